/*
 * Clears the app's cache directory and removes session cookies through CookieManagerUtility. Both
 * methods are static, and the private constructor keeps the class from being made.
 */
package com.branerix.mscm.shell.utilities;

import android.content.Context;

import java.io.File;

/**
 * Clears the app's cached data and cookies.
 */
public class ApplicationDataUtility {

    private ApplicationDataUtility() {
    }

    public static void clearApplicationCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    public static void clearCookies(Context context) {
        CookieManagerUtility.removeAllSessionCookies(context);
    }

    /**
     * Empties each subdirectory first, because File.delete removes a directory only when it is
     * empty. The top directory itself is kept. listFiles gives null for a path that is not a
     * readable directory, which ends the call, and failed deletes are ignored.
     */
    private static void deleteContents(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    deleteContents(file);
                }
                file.delete();
            }
        }
    }
}
