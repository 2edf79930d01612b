package com.branerix.mscm.shell.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.branerix.mscm.shell.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Message dialogs with an OK button.
 */
public class AlertDialogUtility {

    private static final String DEBUG_TAG = "AlertDialogUtility";

    private AlertDialogUtility() {
    }

    /**
     * Shows the message with OK.
     *
     * @param finishActivity true when the screen can't go on: OK closes it
     * @param theme the dialog theme, e.g. AlertDialog.THEME_HOLO_DARK (2)
     */
    public static void displayAlertDialogOkOnly(Activity activity, int messageId, boolean finishActivity, int theme) {
        displayAlertDialogOkOnlyStartNewActivity(activity, null, messageId, finishActivity, theme, null);
    }

    /**
     * Shows the message with OK; OK starts the given screen with the extras, where one is given.
     */
    public static void displayAlertDialogOkOnlyStartNewActivity(final Activity activity, final Class<?> cls, int messageId,
            final boolean finishActivity, int theme, final HashMap<String, String> extras) {
        LoggerUtility.w(DEBUG_TAG, "Popup is shown: " + activity.getString(messageId), activity);
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, theme);
        builder.setTitle(R.string.app_name);
        builder.setMessage(messageId);
        builder.setCancelable(false);
        builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (cls != null) {
                    Intent intent = new Intent(activity, cls);
                    for (Map.Entry<String, String> extra : extras.entrySet()) {
                        intent.putExtra(extra.getKey(), extra.getValue());
                    }
                    activity.startActivity(intent);
                }
                if (finishActivity) {
                    activity.finish();
                }
            }
        });
        builder.create().show();
    }
}
