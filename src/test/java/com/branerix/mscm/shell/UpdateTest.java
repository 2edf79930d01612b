/*
 * Tests the product update flow on the dashboard. The stub server offers an MPC installer with
 * version code 2 while version code 1 is installed. The flow tests tap Update now and feed the
 * install, unknown-sources and storage-permission results back into the dashboard.
 * signInWithOlderMpc must come first, since it builds the installer that the server serves. The
 * last test calls AutoUpdateUtility directly to show which installed versions get queued.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.view.View;

import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

public class UpdateTest extends ShellTestBase {

    /** Signs in with MPC 1 installed and MPC 2's installer (a real apk made by aapt) on the server. */
    private DashboardActivity signInWithOlderMpc(boolean canRequestInstalls) throws Exception {
        File manifestFolder = temp.newFolder("manifest");
        File manifest = new File(manifestFolder, "AndroidManifest.xml");
        // A manifest holding only the package and version code 2 is enough for aapt to build an
        // apk for MPC 2.
        Files.writeString(manifest.toPath(), "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\""
                + MPC + "\" android:versionCode=\"2\"/>");
        // Needs aapt on the PATH and the framework resources at this path; the apk is written into
        // the folder the stub serves installers from.
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.getPath(), "-I",
                "/usr/share/android-framework-res/framework-res.apk", "-F", new File(installers, "mpc.apk").getPath())
                .inheritIO().start();
        // Exit code 0 means the apk was written.
        assertEquals(0, aapt.waitFor());
        // Installed version code 1 is below the installer's 2, so an update is pending after
        // sign-in.
        installProduct(MPC, 1, "11.0.1.23.00");
        // Decides whether Update now installs at once or first asks for unknown sources.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(canRequestInstalls);
        addProfile("Main", serverUrl());
        return signIn();
    }

    private void tapUpdateNow() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        idle();
    }

    @Test
    public void updateNowDownloadsAndInstallsTheNewerProductApp() throws Exception {
        DashboardActivity dashboard = signInWithOlderMpc(true);
        // The update dialog shows the pending installer's file name and version code.
        assertEquals("mpc.apk (2)", dialogMessage());
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.new_notification).getVisibility());

        tapUpdateNow();

        // Update now downloads into the app's external files under /MSCM/.
        File installer = new File(app.getExternalFilesDir("/MSCM/"), "mpc.apk");
        assertTrue(installer.exists());
        IntentForResult install = shadowOf(dashboard).getNextStartedActivityForResult();
        assertEquals(AutoUpdateUtility.REQUEST_CODE_INSTALL_NEW_VERSION, install.requestCode);
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.intent.getAction());
        // The install Intent points at the file through the app's FileProvider authority.
        assertEquals("content://com.branerix.mscm.shell.fileprovider/mscm/mpc.apk", install.intent.getData().toString());

        // Cancelling the install records the cancelled state and deletes the download.
        shadowOf(dashboard).receiveResult(install.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals(AutoUpdateUtility.STATE_CANCELLED_INSTALLATION, AutoUpdateUtility.getState(app));
        assertFalse(installer.exists());
    }

    @Test
    public void unknownSourcesAreAskedFirstThenUpdateNowInstallsAndRefusedPermissionIsExplained() throws Exception {
        DashboardActivity dashboard = signInWithOlderMpc(false);
        tapUpdateNow();

        IntentForResult asked = shadowOf(dashboard).getNextStartedActivityForResult();
        // Without install permission, Update now opens the unknown-sources settings for the
        // shell's own package.
        assertEquals(DashboardActivity.REQUEST_CODE_INSTALL_UNKNOWN_SOURCES, asked.requestCode);
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, asked.intent.getAction());
        assertEquals("package:com.branerix.mscm.shell", asked.intent.getDataString());
        // Granted before the OK result is handed back, as if the user had allowed it.
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(dashboard).receiveResult(asked.intent, Activity.RESULT_OK, null);
        // The notification opens the update dialog again.
        dashboard.findViewById(R.id.new_notification).performClick();
        tapUpdateNow();
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, shadowOf(dashboard).getNextStartedActivityForResult().intent.getAction());

        String[] permissions = { Manifest.permission.WRITE_EXTERNAL_STORAGE };
        int[] denied = { PackageManager.PERMISSION_DENIED };
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], true);
        // While a rationale may still be shown, a denial shows the deny-once message and leaves
        // /MSCM/ empty.
        dashboard.onRequestPermissionsResult(10000, permissions, denied);
        idle();
        assertEquals(app.getString(R.string.message_permission_deny_once), dialogMessage());
        assertEquals(0, app.getExternalFilesDir("/MSCM/").listFiles().length);

        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        // No rationale after a denial means the user asked not to be asked again, so the
        // deny-definitely message follows.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permissions[0], false);
        dashboard.onRequestPermissionsResult(10000, permissions, denied);
        idle();
        assertEquals(app.getString(R.string.message_permission_deny_definitely), dialogMessage());
    }

    @Test
    public void newerVersionCodeIsQueuedOnlyFromTheBaseVersionOn() {
        // One update row as the server lists it: MPC names the product and 2 is its version code.
        Map<String, String> row = new HashMap<>();
        row.put("MobileSupplyChainAndroidVersionCode", "MPC");
        row.put("VersionCode", "2");
        row.put("FileName", "mpc.apk");
        row.put("folder", "/installers/");
        // MPC is not installed yet, so nothing is queued and 0 comes back.
        assertEquals(0, AutoUpdateUtility.addToUpdateProcessAsHashMap(app, row));

        // Version name 11.0.1.22.99 is not queued.
        installProduct(MPC, 1, "11.0.1.22.99");
        assertEquals(0, AutoUpdateUtility.addToUpdateProcessAsHashMap(app, row));
        // Version code 2 equals the row's 2, so nothing newer is on offer.
        installProduct(MPC, 2, "11.0.1.23.00");
        assertEquals(0, AutoUpdateUtility.addToUpdateProcessAsHashMap(app, row));
        installProduct(MPC, 1, "11.0.1.23");
        assertEquals(1, AutoUpdateUtility.addToUpdateProcessAsHashMap(app, row));
        installProduct(MPC, 1, "11.0.1.23.00");
        assertEquals(1, AutoUpdateUtility.addToUpdateProcessAsHashMap(app, row));

        // Two queued calls leave two entries for the same package, so queuing again does not
        // replace the first entry.
        assertEquals(2, AutoUpdateUtility.getPendingProcess(app).size());
        assertEquals(MPC, AutoUpdateUtility.getPendingProcess(app).get(0).getPackageName());
    }
}
