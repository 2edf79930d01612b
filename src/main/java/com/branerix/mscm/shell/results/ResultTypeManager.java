/*
 * Maps each result string to the ResultType subclass that does its work. Each constant holds its
 * string and overrides getResultTypeManagerObject to build that subclass with the given activity
 * and result. Each subclass's process returns the string of its own constant, so process hands
 * back the same string that named the kind.
 */
package com.branerix.mscm.shell.results;

import android.app.Activity;

/**
 * The kinds of result, each with its result string and the ResultType that does its work.
 */
public enum ResultTypeManager {
    ADD("add") {
        @Override
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultAdd(activity, result);
        }
    },
    SUCCESS("success") {
        @Override
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultSuccess(activity, result);
        }
    },
    /**
     * This is the only string here that is not the lower-case form of its constant's name.
     */
    TESTSUCCESS("SuccessConnection") {
        @Override
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultTestSuccess(activity, result);
        }
    },
    INSTALL("install") {
        @Override
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultInstall(activity, result);
        }
    },
    FAILED("failed") {
        @Override
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultFailed(activity, result);
        }
    },
    CANCEL("cancel") {
        @Override
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultCancel(activity, result);
        }
    },
    PERMISSIONREQUEST("permissionrequest") {
        @Override
        public ResultType getResultTypeManagerObject(Activity activity, String result) {
            return new ResultPermissionRequest(activity, result);
        }
    };

    /**
     * The string that names this kind of result; each subclass's process also returns it.
     */
    private final String resultType;

    ResultTypeManager(String resultType) {
        this.resultType = resultType;
    }

    public String getResultType() {
        return resultType;
    }

    /**
     * Builds a new object on every call, so no state is shared between two results.
     */
    public abstract ResultType getResultTypeManagerObject(Activity activity, String result);
}
