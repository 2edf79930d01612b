/*
 * Holds one row for a product app update: its ID, module name, package name, a folder URL, the new
 * version and an action string. Every field starts null or 0 until it is set.
 * AutoUpdateFormUtility lists each pending Module in its prompt as the module name followed by the
 * new version in brackets.
 */
package com.branerix.mscm.shell.models;

/**
 * A product app installer waiting for download or install (table AutoUpdate).
 */
public class Module {

    private int ID;
    private String moduleName;
    private String packageName;
    private String urlFolder;
    private String newVersion;
    private String action;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUrlFolder() {
        return urlFolder;
    }

    public void setUrlFolder(String urlFolder) {
        this.urlFolder = urlFolder;
    }

    public String getNewVersion() {
        return newVersion;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }
}
