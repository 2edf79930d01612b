/*
 * Holds an installer's file name and the server folder it comes from, as built from
 * download-action module rows. getDownloadPath gives a fixed MSCM folder under external storage
 * that depends on neither field.
 */
package com.branerix.mscm.shell.models;

import android.os.Environment;

public class APK {
    private String apkName;
    private String urlFolder;

    public String getDownloadPath() {
        return Environment.getExternalStorageDirectory() + "/MSCM/";
    }

    public APK(String apkName, String urlFolder) {
        this.apkName = apkName;
        this.urlFolder = urlFolder;
    }

    public String getApkName() {
        return apkName;
    }

    public void setApkName(String apkName) {
        this.apkName = apkName;
    }

    public String getUrlFolder() {
        return urlFolder;
    }

    public void setUrlFolder(String urlFolder) {
        this.urlFolder = urlFolder;
    }
}
