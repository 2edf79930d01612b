/*
 * Holds one row of the BarcodeSound table: its ID, the profile it belongs to and that profile's
 * good and fail tone values. BarcodeSoundCRUD fills it by profile name and saves it by profile
 * name. A fresh instance keeps a null profile name, which marks that no tones were found.
 */
package com.branerix.mscm.shell.models;

/**
 * The good and bad barcode scan tones of a profile (table BarcodeSound).
 */
public class BarcodeSound {

    private int ID;
    private String profileName;
    private String goodSound;
    private String failSound;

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

    public String getGoodSound() {
        return goodSound;
    }

    public void setGoodSound(String goodSound) {
        this.goodSound = goodSound;
    }

    public String getFailSound() {
        return failSound;
    }

    public void setFailSound(String failSound) {
        this.failSound = failSound;
    }
}
