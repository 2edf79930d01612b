/*
 * Replaces the stored and displayed profiles with those of the server profile file after the user
 * confirms in a dialog. On yes, processImport calls performImport, which first loads the file into
 * a separate list. Only when loading succeeds does it update the database rows, the caller's
 * serverList and the ListView adapter, in that order. A ServerProfileFileException leaves all
 * three untouched, and its message is appended to the failure toast.
 */
package com.branerix.mscm.shell.utilities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.Toast;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.adapters.ListServerAdapter;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.exceptions.ServerProfileFileException;
import com.branerix.mscm.shell.models.ServerDetail;

import java.util.ArrayList;
import java.util.List;

/**
 * Imports the profiles of the server profile file (HomeActivity's import menu): they replace the
 * stored profiles.
 */
public class ServerProfileImportUtility {

    private static final String DEBUG_TAG = ServerProfileImportUtility.class.getSimpleName();

    private ServerProfileImportUtility() {
    }

    /**
     * Asks for confirmation, then reads the file, replaces the stored profiles and the shown list
     * with its profiles, and says whether it worked. Nothing changes when the file can't be used.
     */
    public static void processImport(final HomeActivity activity, final List<ServerDetail> serverList,
            final ServerDetailCRUD serverCRUD, final ListView listView) {

        LoggerUtility.i(DEBUG_TAG, "Triggered Import menu item.", activity);

        AlertDialog.Builder alertMessageBuilder = new AlertDialog.Builder(activity);
        alertMessageBuilder.setTitle(R.string.app_name);
        alertMessageBuilder.setMessage(activity.getString(R.string.message_import_confirmation));
        alertMessageBuilder.setPositiveButton(activity.getString(R.string.button_yes), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                performImport(activity, serverList, serverCRUD, listView);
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

    private static void performImport(HomeActivity activity, List<ServerDetail> serverList,
            ServerDetailCRUD serverCRUD, ListView listView) {

        // loadJsonMscmServerFile adds to its argument only after every profile has passed, so on
        // failure this list stays empty and serverList is never touched.
        List<ServerDetail> importedList = new ArrayList<ServerDetail>();
        String message;

        try {

            ServerProfileFileUtility.loadJsonMscmServerFile(activity, importedList);

            // The delete runs before the add, so the stored profiles become the imported list
            // rather than a merge. A file holding an empty array leaves no stored profiles.
            serverCRUD.deleteAllServer();
            serverCRUD.addServers(importedList);

            serverList.clear();
            serverList.addAll(importedList);
            ((ListServerAdapter) listView.getAdapter()).notifyDataSetChanged();

            message = activity.getString(R.string.message_import_success);

        } catch (ServerProfileFileException e) {

            LoggerUtility.e(DEBUG_TAG, e.getMessage(), activity);
            message = activity.getString(R.string.message_import_failed) + " " + e.getMessage();
        }

        LoggerUtility.w(DEBUG_TAG, "Toast is shown: " + message, activity);
        Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
    }
}
