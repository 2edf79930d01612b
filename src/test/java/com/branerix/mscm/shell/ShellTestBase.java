package com.branerix.mscm.shell;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.RestrictionsManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.webkit.WebView;
import android.widget.TextView;

import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.activities.SSOScreenActivity;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.StubServer;

/**
 * Starts the server stand-in on a free port with a copy of its data, runs AsyncTasks in place and
 * drives the app's screens as a user and the host would.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ShellTestBase {

    protected static final String MPC = "com.branerix.mscm.fsm.mpc";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    protected Application app;
    protected StubServer server;
    protected File dataFile;
    protected File installers;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // AsyncTasks run on the main looper when it idles, after the screen has resumed
        ShadowPausedAsyncTask.overrideExecutor(task -> new Handler(Looper.getMainLooper()).post(task));
        shadowOf(app.getSystemService(RestrictionsManager.class)).setApplicationRestrictions(new Bundle());
        dataFile = temp.newFile("stub-data.json");
        Files.copy(Paths.get("stubs/stub-data.json"), dataFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        installers = temp.newFolder("installers");
        server = StubServer.start(0, dataFile, installers);
        // FileProvider keeps the first test's data folders in a static cache: each test has its own
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected String serverUrl() {
        return "https://localhost:" + server.getPort() + "/mscm/T1";
    }

    protected ServerDetail addProfile(String name, String url) {
        ServerDetail profile = new ServerDetail(name, url, "app");
        profile.setEndpoint("");
        profile.setID((int) new ServerDetailCRUD(app).addServer(profile));
        return profile;
    }

    /** The host installs a launchable product app in its package manager. */
    protected void installProduct(String packageName, int versionCode, String versionName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.versionName = versionName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        ShadowPackageManager packageManager = shadowOf(app.getPackageManager());
        packageManager.installPackage(info);
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        packageManager.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        packageManager.addIntentFilterForActivity(main, filter);
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    protected Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    /** The message of the newest AlertDialog. */
    protected String alertMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** The message of the newest CustomAlertDialog. */
    protected String dialogMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString();
    }

    /** Plays the sign-in page's load in the WebView with the body that the server answers. */
    protected void playSignInPage(SSOScreenActivity sso) throws Exception {
        // Robolectric's WebView is no supported Chrome: close the notice, and the page loads
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        WebView webView = sso.findViewById(R.id.webview);
        String url = shadowOf(webView).getLastLoadedUrl();
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        String body = new String(connection.getInputStream().readAllBytes(), "UTF-8");
        shadowOf(webView).getWebViewClient().onPageFinished(webView, url);
        shadowOf(webView).getLastEvaluatedJavascriptCallback().onReceiveValue(JSONObject.quote(body));
    }

    /** Signs in from the launcher to the one stored profile and opens the dashboard. */
    protected DashboardActivity signIn() throws Exception {
        start(HomeActivity.class, new Intent(app, HomeActivity.class));
        SSOScreenActivity sso = start(SSOScreenActivity.class, nextStarted());
        playSignInPage(sso);
        return start(DashboardActivity.class, nextStarted());
    }
}
