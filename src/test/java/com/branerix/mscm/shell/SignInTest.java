/*
 * Covers sign-in from the launcher against the stub server. With a single profile, the app goes
 * straight to the SSO page and on to the dashboard. With two profiles, it shows a list and tests a
 * tapped profile first. Other tests cover a refused permission answer and the developer switch for
 * SSL validation. Some tests first rewrite the server's copy of its data with editData; the stub
 * reads that file again on each request.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.activities.DeveloperOptionsActivity;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.activities.SSOScreenActivity;
import com.branerix.mscm.shell.activities.UpdateServerActivity;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.UserObjectUtility;

import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

public class SignInTest extends ShellTestBase {

    @Test
    public void signInOpensTheLandingPageSavesTheUserAndShowsTheGrantedGrid() throws Exception {
        // With only this profile stored, HomeActivity starts the SSO screen on its own.
        ServerDetail profile = addProfile("Main", serverUrl());

        start(HomeActivity.class, new Intent(app, HomeActivity.class));
        Intent ssoIntent = nextStarted();
        assertEquals(SSOScreenActivity.class.getName(), ssoIntent.getComponent().getClassName());
        // The SSO screen learns the profile from its database ID, passed as the UID extra.
        assertEquals(String.valueOf(profile.getID()), ssoIntent.getStringExtra("UID"));
        SSOScreenActivity sso = start(SSOScreenActivity.class, ssoIntent);
        playSignInPage(sso);
        WebView webView = sso.findViewById(R.id.webview);
        // The landing URL keeps the /mscm base, drops the T1 tenant, and adds the product line app
        // and the PhysicalInventorySelect lists route.
        assertEquals("https://localhost:" + server.getPort() + "/mscm/app/soap/classes/PhysicalInventorySelect/lists",
                shadowOf(webView).getLastLoadedUrl());

        JSONObject user = new UserObjectUtility(app).getUserObject();
        assertEquals(profile.getID(), user.getInt("UID"));
        assertEquals("https://localhost:" + server.getPort() + "/mscm", user.getString("baseURL"));
        assertEquals("T1", user.getString("tenantID"));
        assertEquals("app", user.getString("productLine"));
        // The finished sign-in page queues the dashboard.
        Intent dashboardIntent = nextStarted();
        assertEquals(DashboardActivity.class.getName(), dashboardIntent.getComponent().getClassName());

        DashboardActivity dashboard = start(DashboardActivity.class, dashboardIntent);
        GridView grid = dashboard.findViewById(R.id.gridview);
        // Both products appear even though neither is installed in this test: MPC first, RAD
        // second.
        assertEquals(2, grid.getAdapter().getCount());
        assertGridItem(grid, 0, R.string.mobile_par_and_cycle_counting, R.drawable.new_icon_mpc);
        assertGridItem(grid, 1, R.string.receiving_and_delivery, R.drawable.new_icon_rad);
    }

    @Test
    public void withTwoProfilesATappedProfileThatFailsItsTestOpensItsEditScreen() throws Exception {
        addProfile("Main", serverUrl());
        // A second profile makes the home screen show a list instead of starting SSO, which the
        // null from nextStarted confirms.
        ServerDetail other = addProfile("Other", "https://localhost:" + server.getPort() + "/mscm/T2");
        // With no product lines served, the stub answers 404 to every connection test, so any
        // tapped profile fails.
        editData("\"productLines\": [\"app\"]", "\"productLines\": []");

        HomeActivity home = start(HomeActivity.class, new Intent(app, HomeActivity.class));
        assertNull(nextStarted());
        ListView list = home.findViewById(R.id.server_list);
        // Position 1 is the Other profile, added second.
        shadowOf(list).performItemClick(1);
        idle();

        assertEquals(app.getString(R.string.message_connection_failed), alertMessage());
        // The alert's positive button opens the edit screen for the tapped profile, not for the
        // first one.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        Intent edit = nextStarted();
        assertEquals(UpdateServerActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(String.valueOf(other.getID()), edit.getStringExtra("UID"));
    }

    @Test
    public void refusedAnswerShowsInsufficientPermissionAndNoGrid() throws Exception {
        // With this field emptied in the stub records, sign-in still reaches the dashboard but
        // reports insufficient permission.
        editData("\"MobileSupplyChainResource.FinanceEnterpriseGroup\": \"1\"",
                "\"MobileSupplyChainResource.FinanceEnterpriseGroup\": \"\"");
        addProfile("Main", serverUrl());

        DashboardActivity dashboard = signIn();

        assertEquals(app.getString(R.string.insufficient_permission), alertMessage());
        GridView grid = dashboard.findViewById(R.id.gridview);
        // A refused answer leaves the grid without any items.
        assertEquals(0, grid.getAdapter().getCount());
    }

    @Test
    public void developerOptionRefusesTheSelfSignedCertificateWhenOnAndTrustsItWhenOff() throws Exception {
        addProfile("Main", serverUrl());
        addProfile("Second", "https://localhost:" + server.getPort() + "/mscm/T2");
        // Built through a controller so the home screen can be paused, stopped and restarted
        // around Developer options.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class,
                new Intent(app, HomeActivity.class)).setup();
        idle();

        // The first flip turns validation on, so the stub's self-signed certificate is refused.
        switchSslValidation(home);
        assertTrue(DeveloperOptionsActivity.getSSLSetting(app));
        shadowOf((ListView) home.get().findViewById(R.id.server_list)).performItemClick(0);
        idle();
        assertEquals(app.getString(R.string.ssl_certificate_is_invalid), alertMessage());
        // A refused certificate shows its alert and starts nothing.
        assertNull(nextStarted());

        // The second flip turns validation off, and the same profile then reaches the SSO screen.
        switchSslValidation(home);
        assertFalse(DeveloperOptionsActivity.getSSLSetting(app));
        shadowOf((ListView) home.get().findViewById(R.id.server_list)).performItemClick(0);
        idle();
        assertEquals(SSOScreenActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Opens Developer options from the list's menu, flips the switch and comes back. */
    private void switchSslValidation(ActivityController<HomeActivity> home) {
        // The menu item only queues the Developer options Intent.
        shadowOf(home.get()).clickMenuItem(R.id.developerOptions);
        // Home is paused and stopped before options is built, as when one screen covers another.
        home.pause().stop();
        ActivityController<DeveloperOptionsActivity> options = Robolectric.buildActivity(
                DeveloperOptionsActivity.class, nextStarted()).setup();
        ((Switch) options.get().findViewById(R.id.sw_dev_options_ssl_certificate)).performClick();
        // Back leaves options after the click; options is then torn down and home returns through
        // restart and resume.
        options.get().onBackPressed();
        options.pause().stop().destroy();
        home.restart().resume();
        // Runs what home posted on resume before the next tap.
        idle();
    }

    private void assertGridItem(GridView grid, int position, int nameId, int iconId) {
        // Checks the label text and that the item's image drawable was made from iconId.
        View item = grid.getChildAt(position);
        assertEquals(app.getString(nameId), ((TextView) item.findViewById(R.id.grid_text)).getText().toString());
        assertEquals(iconId, shadowOf(((ImageView) item.findViewById(R.id.grid_image)).getDrawable())
                .getCreatedFromResId());
    }

    private void editData(String from, String to) throws Exception {
        String data = Files.readString(dataFile.toPath());
        // Fails if from is missing, so a change to the stub data cannot make an edit silently do
        // nothing; every occurrence is replaced.
        assertTrue(data.contains(from));
        Files.writeString(dataFile.toPath(), data.replace(from, to));
    }
}
