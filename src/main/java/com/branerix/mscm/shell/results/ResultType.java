package com.branerix.mscm.shell.results;

import android.app.Activity;

/**
 * The work done for one kind of result string. ResultTypeManager makes the matching subclass.
 */
public abstract class ResultType {

    protected Activity activity;
    protected String result;

    public ResultType(Activity activity, String result) {
        this.activity = activity;
        this.result = result;
    }

    /**
     * Does the work of this result and returns its result string.
     */
    public abstract String process();
}
