/*
 * Drives the profile list end to end under Robolectric. Profiles reach the ServerDetailCRUD store
 * from direct adds, a version-2 database, the profile file on external storage, or app
 * restrictions, and the HomeActivity list must show the same names. The add and edit screens are
 * checked for their refusals, connection test, discard prompt and save. Export and import are
 * checked against the JSON that the profile file or a picked document holds. Helpers read names
 * from the list rows and, sorted, from the store, so each test can compare the two.
 */
package com.branerix.mscm.shell;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.RestrictionsManager;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Parcelable;
import android.view.Menu;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.branerix.mscm.shell.activities.AddServerActivity;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.activities.UpdateServerActivity;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ProfilesTest extends ShellTestBase {

    /**
     * Fixed profile URLs that differ from serverUrl(), used where a profile only has to be stored,
     * listed, exported or compared.
     */
    private static final String URL_A = "https://127.0.0.1:1/mscm/A";
    private static final String URL_B = "https://127.0.0.1:1/mscm/B";
    /**
     * Written with single quotes inside the Java string, and the replace turns them into valid
     * double-quoted JSON holding two profiles, FileA and FileB.
     */
    private static final String FILE_PROFILES = ("[{'profileName':'FileA','serverUrl':'" + URL_A + "','productLine':'app'},"
            + "{'profileName':'FileB','serverUrl':'" + URL_B + "','productLine':'app'}]").replace('\'', '"');

    private HomeActivity home() {
        return start(HomeActivity.class, new Intent(app, HomeActivity.class));
    }

    /**
     * Collects the profile name text of each child row in display order, so it reflects only the
     * rows the ListView has laid out.
     */
    private List<String> rowNames(HomeActivity home) {
        ListView list = home.findViewById(R.id.server_list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.profileName)).getText().toString());
        }
        return names;
    }

    /**
     * Reads names straight from the database and sorts them, so comparisons don't depend on the
     * store's row order.
     */
    private List<String> storedNames() {
        List<String> names = new ArrayList<>();
        for (ServerDetail profile : new ServerDetailCRUD(app).getAllServer()) {
            names.add(profile.getProfileName());
        }
        Collections.sort(names);
        return names;
    }

    /**
     * The profile file sits at the top of external storage under the name in the app's string
     * resource; first-start loading, export and import all use this location.
     */
    private File profileFile() {
        return new File(Environment.getExternalStorageDirectory(), app.getString(R.string.mscm_servers_file_name));
    }

    /**
     * Clicks a button of the newest alert and then idles, so work queued by the click finishes
     * before the test checks its effect.
     */
    private void clickAlertButton(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }

    /** A stored profile whose connection test fails: the direct sign-in offers its edit screen. */
    private UpdateServerActivity openEditScreen() {
        // The endpoint is set so the export test can check that it is written. The positive button
        // of the connection-failed alert is what starts UpdateServerActivity.
        ServerDetail profile = new ServerDetail("Main", serverUrl(), "none");
        profile.setEndpoint("main-endpoint");
        new ServerDetailCRUD(app).addServer(profile);
        home();
        assertEquals(app.getString(R.string.message_connection_failed), alertMessage());
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);
        return start(UpdateServerActivity.class, nextStarted());
    }

    @Test
    public void profileListShowsOneRowPerStoredProfile() {
        addProfile("Main", URL_A);
        addProfile("Other", URL_B);

        assertEquals(Arrays.asList("Main", "Other"), rowNames(home()));
    }

    @Test
    public void profilesOfAVersion2DatabaseAreListedAfterTheUpgrade() {
        // Builds the table as version 2 had it, with no product line column, so starting
        // HomeActivity must bring the schema up to date and still list both rows.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("AndroidShell"), null);
        old.execSQL("CREATE TABLE ServerDetail (ID INTEGER PRIMARY KEY AUTOINCREMENT, Endpoint TEXT, MSCMServer TEXT, ProfileName TEXT)");
        old.execSQL("INSERT INTO ServerDetail (MSCMServer, ProfileName) VALUES (?, 'Main'), (?, 'Other')", new Object[] {URL_A, URL_B});
        old.setVersion(2);
        old.close();

        assertEquals(Arrays.asList("Main", "Other"), rowNames(home()));
    }

    @Test
    public void firstStartLoadsTheProfileFileOrOpensAddProfile() throws Exception {
        // With no stored profiles and no profile file, the first start goes straight to
        // AddServerActivity.
        HomeActivity home = home();
        assertEquals(AddServerActivity.class.getName(), nextStarted().getComponent().getClassName());
        home.finish();

        // Once the file exists and read permission is granted, the next start imports its two
        // profiles into the store and lists them.
        Files.write(profileFile().toPath(), FILE_PROFILES.getBytes(UTF_8));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        home = home();

        assertEquals(Arrays.asList("FileA", "FileB"), storedNames());
        assertEquals(Arrays.asList("FileA", "FileB"), rowNames(home));
    }

    @Test
    public void appConfigurationProfilesAreValidatedMergedAndSaved() {
        addProfile("Main", URL_A);
        Bundle config = new Bundle();
        config.putBoolean("config_enabled", true);
        // "Aa" and "BB" have one hash code, and so have URLs that end in them
        config.putParcelableArray("profiles", new Parcelable[] {
                configProfile("Aa", URL_B + "Aa"), configProfile("BB", URL_B + "BB"), configProfile("Bad", "not a url")});
        // The bundle carries config_enabled and a profiles array of per-profile bundles, which
        // HomeActivity reads from app restrictions when it starts.
        shadowOf(app.getSystemService(RestrictionsManager.class)).setApplicationRestrictions(config);

        HomeActivity home = home();

        // The result is a merge: the stored Main stays, both colliding profiles are kept as
        // separate entries, and the one with an invalid URL is dropped.
        assertEquals(Arrays.asList("Aa", "BB", "Main"), storedNames());
        List<String> rows = rowNames(home);
        // The rows are sorted here because row order after a merge is not what this test checks.
        Collections.sort(rows);
        assertEquals(Arrays.asList("Aa", "BB", "Main"), rows);
    }

    private Bundle configProfile(String name, String url) {
        Bundle profile = new Bundle();
        profile.putString("profileName", name);
        profile.putString("serverUrl", url);
        profile.putString("productLine", "app");
        return profile;
    }

    @Test
    public void addProfileRefusesInvalidEntriesThenTestsAndSaves() {
        addProfile("Main", URL_A);
        addProfile("Other", URL_B);
        shadowOf(home()).clickMenuItem(R.id.action_add_mscm_servers);
        AddServerActivity add = start(AddServerActivity.class, nextStarted());
        EditText name = add.findViewById(R.id.profileNameEditText);
        EditText url = add.findViewById(R.id.mscmServerEditText);
        ((EditText) add.findViewById(R.id.productLineEditText)).setText("app");

        // Each row holds a name, a URL and the expected alert. The cases are a missing name, a
        // malformed URL, a name matching Main ignoring case, and a URL matching URL_B ignoring
        // case.
        String[][] refusals = {
            {"", serverUrl(), app.getString(R.string.message_required_fields)},
            {"New", "not a url", app.getString(R.string.message_enter_valid_url)},
            {"main", serverUrl(), app.getString(R.string.message_server_details_already_exists)},
            {"New", URL_B.toUpperCase(), app.getString(R.string.message_server_details_already_exists)}};
        for (String[] refusal : refusals) {
            name.setText(refusal[0]);
            url.setText(refusal[1]);
            shadowOf(add).clickMenuItem(R.id.saveServer);
            idle();
            assertEquals(refusal[2], alertMessage());
            // A refusal leaves the screen open so the fields can be corrected.
            assertFalse(add.isFinishing());
        }

        name.setText("New");
        // The spaces around the URL are trimmed before saving, as the stored value below shows.
        url.setText(" " + serverUrl() + " ");
        shadowOf(add).clickMenuItem(R.id.saveServer);
        idle();

        assertTrue(add.isFinishing());
        assertEquals(Arrays.asList("Main", "New", "Other"), storedNames());
        // Relies on getAllServer returning rows in insertion order here, which puts the new
        // profile at index 2.
        assertEquals(serverUrl(), new ServerDetailCRUD(app).getAllServer().get(2).getmSCMServer());
    }

    @Test
    public void editProfileTestsConnectionAsksToDiscardAndSaves() {
        UpdateServerActivity edit = openEditScreen();
        ((EditText) edit.findViewById(R.id.productLineEditText)).setText("app");

        // With product line app, the same URL that failed at sign-in under none now connects.
        edit.findViewById(R.id.btn_test_connection).performClick();
        idle();
        assertEquals(app.getString(R.string.message_connection_success), alertMessage());

        ((EditText) edit.findViewById(R.id.profileNameEditText)).setText("Renamed");
        // Renaming makes Back ask before discarding. The negative button keeps the activity open
        // with the edit still in the field, and the save below stores it.
        edit.onBackPressed();
        assertEquals(app.getString(R.string.message_discard), alertMessage());
        clickAlertButton(AlertDialog.BUTTON_NEGATIVE);
        assertFalse(edit.isFinishing());

        shadowOf(edit).clickMenuItem(R.id.saveServer);
        idle();

        assertTrue(edit.isFinishing());
        // Saving an edit updates the one stored profile rather than adding another, so index 0
        // carries the new name and product line.
        ServerDetail stored = new ServerDetailCRUD(app).getAllServer().get(0);
        assertEquals("Renamed", stored.getProfileName());
        assertEquals("app", stored.getProductLine());
    }

    @Test
    public void exportOneProfileWritesTheChosenDocument() throws Exception {
        UpdateServerActivity edit = openEditScreen();

        shadowOf(edit).clickMenuItem(R.id.exportServer);
        idle();
        // Single-profile export asks for a target through ACTION_CREATE_DOCUMENT; the test answers
        // with a file URI to a temporary file as the picked document.
        ShadowActivity.IntentForResult picker = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, picker.intent.getAction());
        File document = temp.newFile("export.json");
        shadowOf(edit).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(document)));

        JSONObject written = new JSONObject(new String(Files.readAllBytes(document.toPath()), UTF_8));
        // The document is one JSON object with exactly these four fields, endpoint among them.
        assertEquals(4, written.length());
        assertEquals("Main", written.getString("profileName"));
        assertEquals(serverUrl(), written.getString("serverUrl"));
        assertEquals("main-endpoint", written.getString("endpoint"));
        assertEquals("none", written.getString("productLine"));
        assertEquals(app.getString(R.string.message_export_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void exportProfilesWritesAllToTheProfileFile() throws Exception {
        addProfile("Main", URL_A);
        addProfile("Other", URL_B);
        // Writing the shared profile file needs write permission on external storage.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        HomeActivity home = home();

        shadowOf(home).clickMenuItem(R.id.exportServer);
        // Exporting all profiles asks for confirmation first, and only the positive button writes
        // the file.
        assertEquals(app.getString(R.string.message_export_confirmation), alertMessage());
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);

        // The file is read back into ServerDetail with Jackson; Other at index 1 shows that stored
        // order is kept.
        List<ServerDetail> written = new ObjectMapper().readValue(profileFile(), new TypeReference<List<ServerDetail>>() { });
        assertEquals(2, written.size());
        assertEquals("Other", written.get(1).getProfileName());
        assertEquals(URL_B, written.get(1).getmSCMServer());
        assertEquals("app", written.get(1).getProductLine());
        assertEquals(app.getString(R.string.message_export_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void importProfilesReplacesTheStoredOnes() throws Exception {
        addProfile("Main", serverUrl());
        addProfile("Other", "https://127.0.0.1:1/mscm/C");
        // The two stored profiles differ from the two in the file, so the result shows a
        // replacement rather than a merge.
        Files.write(profileFile().toPath(), FILE_PROFILES.getBytes(UTF_8));
        HomeActivity home = home();
        // Builds the options menu by hand to check that the import item is enabled while the
        // profile file exists.
        Menu menu = new PopupMenu(home, null).getMenu();
        home.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.importServer).isEnabled());

        shadowOf(home).clickMenuItem(R.id.importServer);
        assertEquals(app.getString(R.string.message_import_confirmation), alertMessage());
        clickAlertButton(AlertDialog.BUTTON_POSITIVE);

        // Main and Other are gone, and only the file's profiles remain in both the store and the
        // list.
        assertEquals(Arrays.asList("FileA", "FileB"), storedNames());
        assertEquals(Arrays.asList("FileA", "FileB"), rowNames(home));
        assertEquals(app.getString(R.string.message_import_success), ShadowToast.getTextOfLatestToast());
    }
}
