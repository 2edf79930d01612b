/*
 * Callbacks for the stages of an app update's download and version check.
 */
package com.branerix.mscm.shell.interfaces;

public interface AutoUpdate {

    void startDownloading();

    void downloadComplete();

    void showInstallUnknownSources();

    void onCheckNewVersionFinish(int status);
}
