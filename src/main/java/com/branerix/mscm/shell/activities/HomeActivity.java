/*
 * Lists saved server profiles and starts login against one of them. On create, profiles come from
 * the local database. On Android 10 and later with MDM app configuration enabled, they are instead
 * merged with configured profiles, validated and rewritten to the database; otherwise an empty
 * database leads to a storage-permission request for a profile file. The shared
 * bootstrapServerList backs the list adapter, the menu state, export and import. Permission
 * results come back here to rerun the app-config merge, import from the file or export. Tapping a
 * row records selectedProfile before the connection test begins.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.adapters.ListServerAdapter;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.exceptions.ServerProfileFileException;
import com.branerix.mscm.shell.exceptions.ValidationException;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.observer.SessionTimeoutObserver;
import com.branerix.mscm.shell.utilities.AlertDialogUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.LoginRedirectUtility;
import com.branerix.mscm.shell.utilities.SSLUtility;
import com.branerix.mscm.shell.utilities.ServerProfileExportUtility;
import com.branerix.mscm.shell.utilities.ServerProfileFileUtility;
import com.branerix.mscm.shell.utilities.ServerProfileImportUtility;
import com.branerix.mscm.shell.validators.BeanValidator;
import com.branerix.mscm.shell.validators.ServerDetailValidator;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Bootstrap Activity for the application.
 * Home activity, contains the start of login flow
 *          loads server details from DB and allows login to
 *          one of them
 */

public class HomeActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback
{
    private static final String DEBUG_TAG = HomeActivity.class.getSimpleName();

    /**
     * Rebuilt on every reloadProfiles call; importPermitted reads the adapter back from the
     * ListView rather than from this field.
     */
    private ListServerAdapter customAdapter;

    /**
     * Backs the adapter, so reloadProfiles clears and refills this same object instead of
     * replacing it; loadProfiles does replace it with the database result, and the reloadProfiles
     * run from onResume binds a new adapter to that object.
     */
    private List<ServerDetail> bootstrapServerList = new ArrayList<>();

    /**
     * Set when a row is tapped and exposed through getSelectedProfile and setSelectedProfile.
     */
    private ServerDetail selectedProfile;

    private ServerDetailCRUD serverCRUD;

    /**
     * Stays false within this class and is passed as is to the storage-permission request in
     * loadProfiles.
     */
    private boolean isImport = false;

    /* Flag to check if app configuration for MDM is enabled. */
    private boolean isAppConfigEnabled = false;

    /* Once a profile is added, the current list view should be refreshed */
    private ListView listProfiles;

    /* Key string for app config. */
    private static final String KEY_PROFILES = "profiles";
    /**
     * Keys read from each bundle inside the profiles parcelable array of the app restrictions.
     */
    private static final String KEY_PROFILE_NAME = "profileName";
    private static final String KEY_SERVER_URL = "serverUrl";
    private static final String KEY_PRODUCT_LINE = "productLine";
    /**
     * Boolean restriction; an absent key reads as false, so app config is off unless the MDM sets
     * it.
     */
    private static final String KEY_CONFIG_ENABLED = "config_enabled";

    /* MDM app configuration. */
    private RestrictionsManager mRestrictionsManager;

    /**
     * Picks the profile source once per creation: app config on Android 10 and later when enabled,
     * otherwise the database and profile-file path in loadProfiles.
     */
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        LoggerUtility.i(DEBUG_TAG, "Entered Profile List Screen", this);
        setContentView(R.layout.activity_home);

        setTitle(Html.fromHtml("<small>" + getString(R.string.app_name)
                + "</small>"));
        // A transparent drawable as the icon keeps the action bar icon slot visually empty.
        getActionBar()
                .setIcon(
                        new ColorDrawable(getResources().getColor(
                                android.R.color.transparent)));
        serverCRUD = new ServerDetailCRUD(this);
        // The ListView must be found before reloadProfiles sets its adapter; that first call
        // passes false because the app-config path or loadProfiles decides below whether to open
        // Add Profile or log in directly.
        listProfiles = (ListView) findViewById(R.id.server_list);

        // Reload profiles to the view.
        reloadProfiles(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            final String log = "Device is Android 10 and above, will now check app config data.";
            LoggerUtility.d(DEBUG_TAG, log, this);

            // Below Android 10 this branch is skipped and app configuration is never read.
            mRestrictionsManager =
                    (RestrictionsManager) this.getSystemService(Context.RESTRICTIONS_SERVICE);

            // Check if app config is enabled.

            isAppConfigEnabled =
                    mRestrictionsManager.getApplicationRestrictions()
                            .getBoolean(KEY_CONFIG_ENABLED, false);

            LoggerUtility.d(DEBUG_TAG, String.format("App config enabled: %s",
                    String.valueOf(isAppConfigEnabled)), this);
            // With app config on, loadProfiles and its profile-file path are not used at all.
            if (isAppConfigEnabled) {
                // Fetch list of valid profiles from App Config.
                fetchProfilesFromAppConfig();
            }  else {
                loadProfiles();
            }
        } else {
            loadProfiles();
        }
    }

    /**
     * Fetch profiles from MDM app configuration
     */
    private void fetchProfilesFromAppConfig() {
        // Valid profiles collected from app configuration and the database.
        Set<ServerDetail> validServerList = new HashSet<>();

        // Read before anything is deleted so stored profiles can be merged with the configured
        // ones.
        List<ServerDetail> existingServerList = serverCRUD.getAllServer();

        Bundle restrictions = mRestrictionsManager.getApplicationRestrictions();

        // Retrieve profiles from app configuration.
        Parcelable[] profiles = restrictions.getParcelableArray(KEY_PROFILES);

        // Iterate through the retrieved profiles.
        if (profiles != null && profiles.length > 0) {
            // Each element is cast to Bundle; a missing key yields null for that field, which is
            // passed on unchecked to ServerDetail and the validator.
            for (int count = 0; count < profiles.length; count++) {
                Bundle profile = (Bundle) profiles[count];
                final String PROFILENAME = profile.getString(KEY_PROFILE_NAME);
                final String SERVER_URL = profile.getString(KEY_SERVER_URL);
                final String PRODUCT_LINE = profile.getString(KEY_PRODUCT_LINE);

                String log = "Profile %d details profileName=%s serverUrl=%s";
                LoggerUtility.d(DEBUG_TAG, String.format(log, (count + 1), PROFILENAME, SERVER_URL), this);

                //Create Server profile object and validate
                ServerDetail serverDetail = new ServerDetail(PROFILENAME, SERVER_URL, PRODUCT_LINE);
                // Each candidate is checked against those already accepted, so when two configured
                // profiles clash, the earlier one in the array is kept.
                if (isProfileValid(serverDetail, validServerList)) {
                    validServerList.add(serverDetail);
                }
            }

            // Stored profiles are checked after the configured ones, so a stored profile that
            // conflicts with a configured one is left out when the table is rewritten.
            if (!existingServerList.isEmpty()) {
                // Validate and Add settings stored on db to list.
                for (ServerDetail existingServer : existingServerList) {

                    if (isProfileValid(existingServer, validServerList)) {
                        validServerList.add(existingServer);
                    }
                }
            }
        }

        // The set is empty when app config supplies no profiles or none pass validation; the
        // database then keeps whatever it already held.
        if (!validServerList.isEmpty()) {
            // Clear and resave the rolled up profile that is valid.
            boolean reAddServers = false;

            // reAddServers records that the delete finished: if the add then throws, the add is
            // tried once more so the table is not left empty; if the delete itself throws, nothing
            // is added. The set is copied into a list, so the stored order follows HashSet
            // iteration, not the array order.
            try {
                serverCRUD.deleteAllServer();

                reAddServers = true;

                serverCRUD.addServers(new ArrayList<>(validServerList));
            } catch (Exception ex) {
                LoggerUtility.e(DEBUG_TAG, ex.getMessage(), this);
                LoggerUtility.e(DEBUG_TAG, "reAddServers: " + reAddServers, this);

                if (reAddServers) {
                    // When there is any error in deleting and resaving save the server list in db as is.
                    serverCRUD.addServers(new ArrayList<>(validServerList));
                }
            }
        }

        // Passing true lets reloadProfiles open Add Profile when nothing is stored, or go straight
        // to the connection test when exactly one profile remains.
        reloadProfiles(true);
    }

    /**
     * Validates one profile against the accepted set and returns true only when validate throws no
     * ValidationException and getErrors is empty.
     */
    private boolean isProfileValid(ServerDetail serverDetail, Set<ServerDetail> validServerList) {
        boolean error = false;

        // The validator takes a List, so the set is copied on every call.
        List<ServerDetail> tempServerList = new ArrayList<>(validServerList);

        BeanValidator<ServerDetail> validator =
                new ServerDetailValidator(serverDetail, null, 1, tempServerList);

        try {
            validator.validate();
        } catch (ValidationException validationExcp) {
            LoggerUtility.e(DEBUG_TAG, validationExcp.getMessage(), this);
            error = true;
        }

        if (validator.getErrors().isEmpty() && !error) {
            return true;
        }

        String log = "Skipping profile %d due to duplicate profileName or serverUrl.";
        LoggerUtility.d(DEBUG_TAG, String.format(log, (validServerList.size() + 1)), this);
        return false;
    }

    /**
     * Rebinds the list to the current database contents. With launchAddProfile true, it also opens
     * Add Profile for an empty list, or starts the connection test for a sole profile unless the
     * intent carries EXTRA_SUPPRESS_DIRECT_LOGIN as true.
     */
    private void reloadProfiles(boolean launchAddProfile) {
        List<ServerDetail> serversList = serverCRUD.getAllServer();

        // Load saved profiles
        bootstrapServerList.clear();
        bootstrapServerList.addAll(serversList);

        // A new adapter and a new click listener replace the previous ones on each call.
        customAdapter = new ListServerAdapter(HomeActivity.this, bootstrapServerList);
        listProfiles.setAdapter(customAdapter);

        listProfiles.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                // pos indexes bootstrapServerList, the same list the adapter shows, so the tapped
                // row and the stored selection match; the selection is set before
                // testConnectionBeforeLogin so it is readable through getSelectedProfile during
                // that call.
                LoggerUtility.i(DEBUG_TAG, "Triggered Profile Name button.", HomeActivity.this);

                //Get selected ServerDetail object and test the connection before login
                selectedProfile = bootstrapServerList.get(pos);
                LoginRedirectUtility.testConnectionBeforeLogin(HomeActivity.this);
            }
        });

        customAdapter.notifyDataSetChanged();

        if (launchAddProfile) {
            /*
                Open Add Profile when no profile exists, or log in directly
                when exactly one profile exists and direct login is not suppressed.
             */
            if (bootstrapServerList.isEmpty()) {
                doOpenAddMscmServerScreen();
            } else {
                // A missing extra reads as false, so direct login for a single profile is the
                // default.
                if (bootstrapServerList.size() == 1 && getIntent() != null
                        && !getIntent().getBooleanExtra(LoginRedirectUtility.EXTRA_SUPPRESS_DIRECT_LOGIN, false)) {
                    LoginRedirectUtility.testConnectionBeforeLogin(this, bootstrapServerList, serverCRUD);
                }
            }
        }
    }

    /**
     * Database-driven startup. An empty table starts the storage-permission request whose answer
     * arrives in onRequestPermissionsResult, and exactly one profile goes straight to the
     * connection test unless suppressed. With two or more profiles, the list is left for the user.
     */
    private void loadProfiles() {
        final Intent intent = getIntent();
        // Replaces the list object the current adapter was bound to; the reloadProfiles call in
        // onResume then binds a fresh adapter.
        bootstrapServerList = serverCRUD.getAllServer();
        // Continue loading objects fetched from local DB
        if (bootstrapServerList.isEmpty()) {
            try {
                // Retrieve any configuration present in Server Profile File
                ServerProfileFileUtility.requestExternalStoragePermission(this, bootstrapServerList, serverCRUD, isImport);
            } catch (ServerProfileFileException serFileExcp) {
                Log.e(DEBUG_TAG, serFileExcp.getMessage());
                Log.d(DEBUG_TAG, Arrays.toString(serFileExcp.getStackTrace()));

                // A profile-file error shows an OK-only alert tied to AddServerActivity instead of
                // loading any profiles.
                AlertDialogUtility.displayAlertDialogOkOnlyStartNewActivity(HomeActivity.this, AddServerActivity.class,
                        R.string.message_error_reading_mscmserver_file, false, 2, new HashMap<String, String>());
            }
        } else if (bootstrapServerList.size() == 1 && intent != null
                && !intent.getBooleanExtra(LoginRedirectUtility.EXTRA_SUPPRESS_DIRECT_LOGIN, false)) {

            LoginRedirectUtility.testConnectionBeforeLogin(this, bootstrapServerList, serverCRUD);
        }
    }

    /**
     * Runs on every return to this screen, including right after onCreate.
     */
    @Override
    protected void onResume() {
        super.onResume();

        try {
            // Reapplies the developer SSL setting on each resume, since it can be changed in
            // DeveloperOptionsActivity; failures are only logged.
            boolean isSSLCheckingOn = DeveloperOptionsActivity.getSSLSetting(getBaseContext());
            if (isSSLCheckingOn) {
                SSLUtility.turnOnSslChecking();
            } else {
                SSLUtility.turnOffSslChecking();
            }
        } catch (KeyManagementException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        }

        // Makes the activity rebuild its options menu, so setMenu rechecks the profile file and
        // the profile list.
        invalidateOptionsMenu();

        Boolean isSessionEnded = SessionTimeoutObserver.isSessionEnded();
        // Shows a one-button notice when SessionTimeoutObserver reports the session ended;
        // touching outside does not close it.
        if (isSessionEnded) {
            AlertDialog alertDialog;
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(R.string.app_name);

            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    LoggerUtility.w(DEBUG_TAG, "Popup is shown: " +
                            getString(R.string.you_session_has_timed_out), HomeActivity.this);
                    dialog.dismiss();

                }
            });

            alertDialog = builder.create();
            alertDialog.setMessage(getString(R.string.you_session_has_timed_out));
            alertDialog.setCanceledOnTouchOutside(false);
            alertDialog.show();

        }
        // Refresh ListView when we come back from login screen (in case something has changed)
        reloadProfiles(false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        setMenu(menu);
        return true;
    }

    /**
     * Enables items by position, so it depends on the item order in R.menu.home: index 1 for the
     * profile-file item and index 2 for the item that needs saved profiles.
     */
    private void setMenu(Menu menu) {
        // Enabled only when the server profile file exists.
        if (ServerProfileFileUtility.checkServerProfileExists(this)) {
            MenuItem fileMenuItem = menu.getItem(1);
            if (fileMenuItem != null) {
                fileMenuItem.setEnabled(true);
            }
        }

        // Enabled only when at least one profile is saved.
        if (!bootstrapServerList.isEmpty()) {
            MenuItem profilesMenuItem = menu.getItem(2);
            if (profilesMenuItem != null) {
                profilesMenuItem.setEnabled(true);
            }
        }
    }

    /**
     * Each handled item opens a screen or starts export or import, and the method then returns the
     * superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId()) {
            case R.id.action_add_mscm_servers:

                LoggerUtility.i(DEBUG_TAG, "Triggered ADD Profile button.", this);
                Intent intent = new Intent(HomeActivity.this, AddServerActivity.class);
                this.overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
                startActivity(intent);
                break;

            case R.id.developerOptions:

                LoggerUtility.i(DEBUG_TAG, "Triggered Developer Options menu item.", this);
                Intent intentDev = new Intent(HomeActivity.this, DeveloperOptionsActivity.class);
                this.overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
                startActivity(intentDev);
                break;

            case R.id.exportServer:

                ServerProfileExportUtility.processExport(this, bootstrapServerList);
                break;

            case R.id.importServer:

                ServerProfileImportUtility.processImport(this, bootstrapServerList, serverCRUD, listProfiles);
                break;

            case R.id.logging:

                LoggerUtility.i(DEBUG_TAG, "Triggered Logging menu item.", this);
                Intent intentLog = new Intent(HomeActivity.this, LoggingActivity.class);
                this.overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
                startActivity(intentLog);
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Developer options and logging are enabled on every menu preparation, regardless of setMenu's
     * checks.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        menu.findItem(R.id.developerOptions).setEnabled(true);
        menu.findItem(R.id.logging).setEnabled(true);
        return true;
    }

    /**
     * Handles the permission results for import and export.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Android passes an empty grantResults when the request is interrupted, and the handlers
        // below treat that as denied.
        int length = grantResults.length;
        if (requestCode == ServerProfileFileUtility.REQUEST_CODE_READ_EXTERNAL) { //Permission for Import
            // With app config enabled, the merge reruns whatever the grant result, since that path
            // does not read the file.
            if (isAppConfigEnabled) {
                fetchProfilesFromAppConfig();
            } else {
                importPermitted(length, grantResults);
            }
        }
        else if (requestCode == ServerProfileExportUtility.REQUEST_CODE_WRITE_EXTERNAL) { //Permission for Export
            exportPermitted(length, grantResults);
        }
    }

    /**
     * Clears both the in-memory list and the whole table before reading the file. A file that
     * yields no profiles therefore leaves nothing stored and opens Add Profile, and a file error
     * after the delete also leaves the table empty.
     */
    private void importPermitted(int length, int[] grantResults) {
        if (length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

            try {
                // Clear current server list and delete all existing bootstrapServerList
                bootstrapServerList.clear();
                serverCRUD.deleteAllServer();

                //Fetch data from MSCMServer JSON file
                ServerProfileFileUtility.loadJsonMscmServerFile(HomeActivity.this, bootstrapServerList);

                if (!bootstrapServerList.isEmpty()) {

                    // Rewrite the server list to the save exported profiles.
                    serverCRUD.addServers(bootstrapServerList);
                    // Refreshes the adapter the ListView currently holds so the imported rows
                    // appear.
                    ListServerAdapter adapter = (ListServerAdapter) listProfiles.getAdapter();
                    adapter.notifyDataSetChanged();

                } else {

                    doOpenAddMscmServerScreen();
                }
            } catch (ServerProfileFileException serverFileExcp) {

                LoggerUtility.e(DEBUG_TAG, Arrays.toString(serverFileExcp.getStackTrace()), this);

                AlertDialogUtility.displayAlertDialogOkOnlyStartNewActivity(HomeActivity.this,
                        AddServerActivity.class, R.string.message_error_reading_mscmserver_file,
                        false,
                        2,
                        new HashMap<String, String>());
            }
        } else {
            // A denied or interrupted request falls back to manual profile entry.
            doOpenAddMscmServerScreen();
        }
    }

    /**
     * on export method.
     * @param length : grant results length.
     * @param grantResults : grant results.
     */
    private void exportPermitted(int length, int[] grantResults) {
        // Export runs only on a granted result; otherwise nothing happens.
        if (length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            ServerProfileExportUtility.performExport(this, bootstrapServerList);
        }
    }

    /**
     * Opens AddServerActivity with the same slide animation used by the other screen changes here.
     */
    public void doOpenAddMscmServerScreen()
    {
        // Start another Activity
        Intent intent = new Intent(HomeActivity.this, AddServerActivity.class);
        this.overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
        startActivity(intent);
    }

    /**
     * Null until a row is tapped or the setter is called.
     */
    public ServerDetail getSelectedProfile() {
        return selectedProfile;
    }

    public void setSelectedProfile(ServerDetail selectedProfile) {
        this.selectedProfile = selectedProfile;
    }

}
