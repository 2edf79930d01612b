package com.branerix.mscm.shell.results;

import android.app.Activity;

/**
 * A new profile was saved: the screen closes back to the profile list.
 */
public class ResultAdd extends ResultType {

    public ResultAdd(Activity activity, String result) {
        super(activity, result);
    }

    @Override
    public String process() {
        activity.finish();
        return ResultTypeManager.ADD.getResultType();
    }
}
