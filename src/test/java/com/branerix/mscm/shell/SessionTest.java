/*
 * Runs signed-in sessions through the dashboard. It covers launching a product app from the grid
 * with the session passed in extras, logging out after a confirmation, and logging out after an
 * hour without touch. Sign-in goes from HomeActivity to SSOScreenActivity and, after the sign-in
 * page, to DashboardActivity. The WebView's CookieManager holds the cookies and CSRF value that
 * the launch intent carries. Logout broadcasts shutdown actions, clears cookies and cache, and
 * returns to a HomeActivity that does not sign in again.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.webkit.CookieManager;
import android.widget.GridView;

import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.activities.SSOScreenActivity;
import com.branerix.mscm.shell.utilities.CookieManagerUtility;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class SessionTest extends ShellTestBase {

    @Test
    public void gridIconLaunchesTheInstalledAppWithTheSessionAndRefusesAMissingOne() throws Exception {
        // Only this product is installed, so the first grid entry can launch while the second has
        // no app and is refused.
        installProduct(MPC, 2, "11.0.1.23.00");
        addProfile("Main", serverUrl());
        start(HomeActivity.class, new Intent(app, HomeActivity.class));
        SSOScreenActivity sso = start(SSOScreenActivity.class, nextStarted());
        // the WebView keeps the cookies that the landing page sets
        String landingPage = "https://localhost:" + server.getPort() + "/mscm/app/soap/classes/PhysicalInventorySelect/lists";
        // Cookies set for the landing page before sign-in must appear among the launch cookies,
        // and the csrf extra is taken from the SSO.CSRF cookie.
        CookieManager.getInstance().setCookie(landingPage, "PAGE=1; Path=/");
        CookieManager.getInstance().setCookie(landingPage, "SSO.CSRF=csrf-of-page; Path=/");
        playSignInPage(sso);
        DashboardActivity dashboard = start(DashboardActivity.class, nextStarted());
        GridView grid = dashboard.findViewById(R.id.gridview);

        grid.getChildAt(1).performClick();
        idle();
        // The missing app gets an alert and nothing is started.
        assertEquals(app.getString(R.string.message_app_not_installed), dialogMessage());
        assertNull(nextStarted());

        // Ten idle minutes pass before the launch so the remaining session time can be checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));
        grid.getChildAt(0).performClick();
        idle();
        Intent launch = nextStarted();
        assertEquals(MPC, launch.getComponent().getPackageName());
        String urlParam = launch.getStringExtra("urlParam");
        // urlParam starts with ?, and its server value ends at /mscm, without the product path.
        // The other parameters are matched as fixed substrings, so their order matters.
        assertTrue(urlParam, urlParam.startsWith("?tenantID=T1&mscmserver=https://localhost:" + server.getPort() + "/mscm&"));
        assertTrue(urlParam, urlParam.contains("&barcodeGoodSound=2&barcodeFailSound=1&"));
        assertTrue(urlParam, urlParam.contains("&showDefaultPopup=false&theme=upliftlight.default&logLevel=1&logSize=1.0"
                + "&limit=500&securityAccessFlags={\"hasInventoryAccess\":\"false\",\"hasRequestingAccess\":\"true\"}"
                + "&mscmResource=STUBUSER&actor=STUBUSER&feg=1"));
        String cookies = launch.getStringExtra("cookies");
        // The cookie string carries both the page cookie and the session id set during sign-in.
        assertTrue(cookies, cookies.contains("PAGE=1") && cookies.contains("JSESSIONID="));
        assertEquals("csrf-of-page", launch.getStringExtra("csrf"));
        long timeLeft = Long.parseLong(launch.getStringExtra("TimeoutTimer"));
        // 3000000 ms is 50 minutes, the hour of inactivity shown by the timeout test less the ten
        // minutes idled. The lower bound allows ten seconds for time spent running.
        assertTrue(String.valueOf(timeLeft), timeLeft <= 3000000 && timeLeft > 2990000);
    }

    @Test
    public void logoutAsksThenShutsTheAppsDownClearsTheSessionAndListsProfilesWithoutSigningIn() throws Exception {
        addProfile("Main", serverUrl());
        DashboardActivity dashboard = signIn();
        // A file placed in the cache directory, so the test can show that logout empties it.
        File cached = new File(app.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        assertNotNull(CookieManagerUtility.getCookies(app));

        // Back on the dashboard asks the same logout question, and the negative button keeps the
        // session.
        dashboard.onBackPressed();
        assertEquals(app.getString(R.string.message_are_you_sure_you_want_to_logout), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.negative_button).performClick();
        assertFalse(dashboard.isFinishing());

        dashboard.findViewById(R.id.logoutButton).performClick();
        assertEquals(app.getString(R.string.message_are_you_sure_you_want_to_logout), dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick();
        idle();

        List<String> actions = new ArrayList<>();
        for (Intent broadcast : shadowOf(app).getBroadcastIntents()) {
            actions.add(broadcast.getAction());
        }
        // A shutdown is broadcast for each of these product apps even though none was installed in
        // this test.
        assertTrue(actions.toString(), actions.containsAll(List.of(MPC + ".SHUTDOWN",
                "com.branerix.mscm.fsm.rad.SHUTDOWN", "com.branerix.mscm.fsm.pou.SHUTDOWN")));
        assertNull(CookieManagerUtility.getCookies(app));
        assertFalse(cached.exists());
        assertTrue(dashboard.isFinishing());
        Intent list = nextStarted();
        assertEquals(HomeActivity.class.getName(), list.getComponent().getClassName());

        // A HomeActivity started from this intent must not begin a new sign-in.
        start(HomeActivity.class, list);
        assertNull(nextStarted());
    }

    @Test
    public void sessionWithoutTouchForItsLengthLogsOutToTheListThatSaysItTimedOut() throws Exception {
        addProfile("Main", serverUrl());
        DashboardActivity dashboard = signIn();

        // The touch after 59 minutes restarts the countdown, so a second 59 minutes keeps the
        // session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        dashboard.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(59));
        assertNull(nextStarted());
        assertFalse(dashboard.isFinishing());

        // One more minute makes 60 since the touch, which ends the session.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(dashboard.isFinishing());
        Intent list = nextStarted();
        assertEquals(HomeActivity.class.getName(), list.getComponent().getClassName());
        start(HomeActivity.class, list);
        // The list started by the timeout shows the timed-out alert and starts no sign-in.
        assertEquals(app.getString(R.string.you_session_has_timed_out), alertMessage());
        assertNull(nextStarted());
    }
}
