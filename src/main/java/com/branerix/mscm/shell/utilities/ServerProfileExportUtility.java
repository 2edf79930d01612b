/*
 * Exports the given profile list to the server profile file after the user confirms in a dialog.
 * On yes, processExport checks the write permission. It then either calls performExport at once or
 * requests the permission under REQUEST_CODE_WRITE_EXTERNAL, in which case the export waits for
 * HomeActivity's handling of the answer. performExport writes through ServerProfileFileUtility and
 * reports the outcome in a toast.
 */
package com.branerix.mscm.shell.utilities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Toast;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.models.ServerDetail;

import java.io.IOException;
import java.util.List;

/**
 * Exports all profiles to the server profile file (HomeActivity's export menu).
 */
public class ServerProfileExportUtility {

    private static final String DEBUG_TAG = ServerProfileExportUtility.class.getSimpleName();

    /* Request code of the write permission, handled by HomeActivity.onRequestPermissionsResult. */
    public static final int REQUEST_CODE_WRITE_EXTERNAL = 10000;

    private ServerProfileExportUtility() {
    }

    /**
     * Asks for confirmation, then exports, first asking for the write permission where it is
     * missing (HomeActivity then calls performExport).
     */
    public static void processExport(final HomeActivity activity, final List<ServerDetail> serverList) {

        LoggerUtility.i(DEBUG_TAG, "Triggered Export menu item.", activity);

        AlertDialog.Builder alertMessageBuilder = new AlertDialog.Builder(activity);
        alertMessageBuilder.setTitle(R.string.app_name);
        alertMessageBuilder.setMessage(activity.getString(R.string.message_export_confirmation));
        alertMessageBuilder.setPositiveButton(activity.getString(R.string.button_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    performExport(activity, serverList);
                } else {
                    // The list is not kept here, so the later call to performExport must be handed
                    // it again by HomeActivity.
                    ActivityCompat.requestPermissions(activity,
                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_CODE_WRITE_EXTERNAL);
                }
            }
        });

        alertMessageBuilder.setNegativeButton(activity.getString(R.string.button_no), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        alertMessageBuilder.create().show();
    }

    /**
     * Writes the profiles to the server profile file and says whether it worked.
     */
    public static void performExport(HomeActivity activity, List<ServerDetail> serverList) {

        // This starts as success and is switched only when the write throws IOException. An empty
        // list therefore counts as success and writes an empty JSON array.
        int messageId = R.string.message_export_success;

        try {

            ServerProfileFileUtility.writeJsonMscmServerFile(activity, serverList);
            LoggerUtility.d(DEBUG_TAG, "Profiles exported: " + serverList.size(), activity);

        } catch (IOException e) {

            // If e.getMessage() is null, the logger records the text "null".
            LoggerUtility.e(DEBUG_TAG, e.getMessage(), activity);
            messageId = R.string.message_export_failed;
        }

        LoggerUtility.w(DEBUG_TAG, "Toast is shown: " + activity.getString(messageId), activity);
        Toast.makeText(activity, messageId, Toast.LENGTH_LONG).show();
    }
}
