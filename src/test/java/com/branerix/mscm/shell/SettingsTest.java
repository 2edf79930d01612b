/*
 * Drives the settings screen reached from a signed-in dashboard. Each test opens one setting and
 * changes it through the screen's own views. It then checks either what the screen shows or that
 * the change appears in the urlParam extra the dashboard passes when it launches MPC. openSettings
 * must run first, because it fills the profile and dashboard fields that the tests and
 * launchUrlParam read. Clicks only queue Intents under Robolectric, so each next screen is built
 * by hand from nextStarted().
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.branerix.mscm.shell.activities.AboutActivity;
import com.branerix.mscm.shell.activities.BarcodeScanSoundActivity;
import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.activities.DefaultMessagingOptionsActivity;
import com.branerix.mscm.shell.activities.LimitSettingsActivity;
import com.branerix.mscm.shell.activities.LoggingSettingsActivity;
import com.branerix.mscm.shell.activities.ServerDetailsActivity;
import com.branerix.mscm.shell.activities.SettingsActivity;
import com.branerix.mscm.shell.activities.ThemesActivity;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.LoggerUtility;

import java.nio.file.Files;

import org.junit.Test;

public class SettingsTest extends ShellTestBase {

    /**
     * Set by openSettings; its database ID is the UID that each settings screen receives.
     */
    private ServerDetail profile;
    /**
     * Set by openSettings; launchUrlParam taps this dashboard's grid, so a launch goes through the
     * dashboard that signed in.
     */
    private DashboardActivity dashboard;

    /** Signs in with MPC installed (no update pending) and opens the settings screen. */
    private SettingsActivity openSettings() throws Exception {
        // This version name is also what the About screen shows, as
        // aboutShowsTheShellAndInstalledProductVersions checks.
        installProduct(MPC, 2, "11.0.1.23.00");
        profile = addProfile("Main", serverUrl());
        dashboard = signIn();
        // The button only queues the settings Intent, and the next line builds the screen from it.
        dashboard.findViewById(R.id.settingsButton).performClick();
        return start(SettingsActivity.class, nextStarted());
    }

    /**
     * Opens a fresh settings screen and taps the row. It then builds cls from the queued Intent,
     * so cls must be the screen that the row starts; the Intent supplies extras such as UID.
     */
    private <T extends Activity> T openSetting(int rowId, Class<T> cls) throws Exception {
        openSettings().findViewById(rowId).performClick();
        return start(cls, nextStarted());
    }

    /** Taps MPC's grid icon on the dashboard and gives the session handed to the launched app. */
    private String launchUrlParam() {
        // Earlier clicks left settings Intents in the queue; clearing it makes the next started
        // Intent the MPC launch.
        shadowOf(app).clearNextStartedActivities();
        GridView grid = dashboard.findViewById(R.id.gridview);
        // Position 0 is MPC's item, the first in the grid.
        grid.getAdapter().getView(0, null, grid).performClick();
        idle();
        // The launch's whole query string; tests look for &name=value& pieces in it.
        return nextStarted().getStringExtra("urlParam");
    }

    private void select(Activity screen, int spinnerId, int position) {
        ((Spinner) screen.findViewById(spinnerId)).setSelection(position);
        // Runs the main looper so work queued by the selection has run before the next step.
        idle();
    }

    @Test
    public void eachVisibleRowOpensItsScreenWithTheProfileUid() throws Exception {
        SettingsActivity settings = openSettings();
        // The screens get the ID as a String extra named UID.
        String uid = String.valueOf(profile.getID());
        int[] rows = { R.id.rl_container_appsettings_serverdetails, R.id.rl_container_appsettings_barcodescansound,
                R.id.rl_container_appsettings_defaultmessagingoptions, R.id.rl_container_appsettings_themes,
                R.id.rl_container_appsettings_logging, R.id.rl_container_appsettings_limit, R.id.aboutUsRelative };
        // screens[i] is the Activity that rows[i] must start, so both arrays keep the same length
        // and order.
        Class<?>[] screens = { ServerDetailsActivity.class, BarcodeScanSoundActivity.class,
                DefaultMessagingOptionsActivity.class, ThemesActivity.class, LoggingSettingsActivity.class,
                LimitSettingsActivity.class, AboutActivity.class };
        for (int i = 0; i < rows.length; i++) {
            // Clicks only queue Intents, so the settings screen stays in front and every row is
            // tapped on it.
            settings.findViewById(rows[i]).performClick();
            Intent next = nextStarted();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(uid, next.getStringExtra("UID"));
        }
        // These two rows are in the layout but hidden, so the loop leaves them out.
        assertEquals(View.GONE, settings.findViewById(R.id.rl_container_others_developeroptions).getVisibility());
        assertEquals(View.GONE, settings.findViewById(R.id.rl_container_appsettings_appzoom).getVisibility());
    }

    @Test
    public void serverDetailsShowTheSignedInProfile() throws Exception {
        Activity details = openSetting(R.id.rl_container_appsettings_serverdetails, ServerDetailsActivity.class);
        // The three fields show what addProfile stored: the name Main, the stub URL and the
        // product line app.
        assertEquals("Main", ((TextView) details.findViewById(R.id.profileNameEditText)).getText().toString());
        assertEquals(serverUrl(), ((TextView) details.findViewById(R.id.mscmServerEditText)).getText().toString());
        assertEquals("app", ((TextView) details.findViewById(R.id.productLineEditText)).getText().toString());
    }

    @Test
    public void scanTonesAreSavedAndReachTheLaunch() throws Exception {
        Activity sounds = openSetting(R.id.rl_container_appsettings_barcodescansound, BarcodeScanSoundActivity.class);
        // The spinner position is the saved tone itself: positions 3 and 0 come back as
        // barcodeGoodSound=3 and barcodeFailSound=0.
        select(sounds, R.id.spn_good_scan_tone, 3);
        select(sounds, R.id.spn_bad_scan_tone, 0);
        // The & on both sides shows the two values sit side by side and are not the start of
        // longer values.
        assertTrue(launchUrlParam().contains("&barcodeGoodSound=3&barcodeFailSound=0&"));
    }

    @Test
    public void defaultingMessageSwitchIsSavedAndReachesTheLaunch() throws Exception {
        Activity options = openSetting(R.id.rl_container_appsettings_defaultmessagingoptions,
                DefaultMessagingOptionsActivity.class);
        // One click turns the switch on, so it starts off; the launch then carries
        // showDefaultPopup=true.
        options.findViewById(R.id.sw_show_defaulting_message).performClick();
        assertTrue(launchUrlParam().contains("&showDefaultPopup=true&"));
    }

    @Test
    public void appliedThemeIsSavedAndReachesTheLaunch() throws Exception {
        Activity themes = openSetting(R.id.rl_container_appsettings_themes, ThemesActivity.class);
        // Theme position 4 and colour position 6 end up combined into the one theme value after
        // Apply is tapped.
        select(themes, R.id.spn_theme, 4);
        select(themes, R.id.spn_color, 6);
        themes.findViewById(R.id.btn_apply_theme).performClick();
        assertTrue(launchUrlParam().contains("&theme=sohodark.ruby&"));
    }

    @Test
    public void logLevelAndSizeAreSavedFollowedByTheFileAndReachTheLaunch() throws Exception {
        Activity logging = openSetting(R.id.rl_container_appsettings_logging, LoggingSettingsActivity.class);
        // The level constant is used directly as the spinner position.
        select(logging, R.id.spn_logging_log_level, LoggerUtility.LEVEL_DEBUG);
        // Size position 0 comes back as logSize=0.5 in the launch.
        select(logging, R.id.spn_logging_log_size, 0);
        assertTrue(launchUrlParam().contains("&logLevel=4&logSize=0.5&"));
        // The launch itself writes a debug line tagged IconClickListener to the app's log file.
        String log = new String(Files.readAllBytes(LoggerUtility.getLogFile(app).toPath()), "UTF-8");
        assertTrue(log.contains("D/IconClickListener: Starting application " + MPC));
    }

    @Test
    public void limitMovesInStepsOf100From500To5000AndIsSavedOnBack() throws Exception {
        LimitSettingsActivity limit = openSetting(R.id.rl_container_appsettings_limit, LimitSettingsActivity.class);
        SeekBar seekBar = limit.findViewById(R.id.sb_limit_limit_value);
        TextView value = limit.findViewById(R.id.tv_limit_seekbar_value);
        // The bar's maximum is 50 steps; 50 times 100 gives 5000.
        assertEquals(5000, seekBar.getMax() * 100);
        seekBar.setProgress(3);
        // Progress 3 would be 300, but the screen shows the floor of 500.
        assertEquals("500", value.getText().toString());
        seekBar.setProgress(37);
        // Progress 37 shows 37 times 100, which is 3700.
        assertEquals("3700", value.getText().toString());
        // Going back saves the shown value, and the launch then carries it as limit=3700.
        limit.onBackPressed();
        assertTrue(launchUrlParam().contains("&limit=3700&"));
    }

    @Test
    public void aboutShowsTheShellAndInstalledProductVersions() throws Exception {
        Activity about = openSetting(R.id.aboutUsRelative, AboutActivity.class);
        assertEquals("1.0", ((TextView) about.findViewById(R.id.shellVersionName)).getText().toString());
        assertEquals("11.0.1.23.00", ((TextView) about.findViewById(R.id.mpcVersionName)).getText().toString());
        // RAD is never installed here, so its row shows the not-installed message instead of a
        // version.
        assertEquals(app.getString(R.string.message_app_not_installed),
                ((TextView) about.findViewById(R.id.radVersionName)).getText().toString());
    }
}
