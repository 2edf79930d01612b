/*
 * Holds one row of the Theme table, whose rows are keyed by user name and profile name together.
 * ThemeCRUD matches both to update or insert a row. When nothing matches it returns a fresh Theme
 * with ID 0 and all strings null, so a null profile name means nothing is saved.
 */
package com.branerix.mscm.shell.models;

/**
 * The theme and colour chosen by a user for a profile (table Theme).
 */
public class Theme {

    private int ID;
    private String profileName;
    private String userName;
    private String selectedTheme;
    private String selectedColor;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getProfileName() {
        return profileName;
    }

    public void setProfileName(String profileName) {
        this.profileName = profileName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getSelectedTheme() {
        return selectedTheme;
    }

    public void setSelectedTheme(String selectedTheme) {
        this.selectedTheme = selectedTheme;
    }

    public String getSelectedColor() {
        return selectedColor;
    }

    public void setSelectedColor(String selectedColor) {
        this.selectedColor = selectedColor;
    }
}
