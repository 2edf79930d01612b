package com.branerix.mscm.shell.interfaces;

/**
 * Receives the result of an AsyncTask on the UI thread.
 */
public interface AsyncTaskProcessor {

    void processFinish(String result, boolean flag);
}
