/*
 * Launches another installed app when its icon is clicked, handing over the signed-in user's
 * session and settings. The constructor loads the user object, the server record, the profile's
 * barcode sounds and the last login once. onClick checks that the target package is installed and
 * shows an alert if it is not. Otherwise it copies the server, tenant and product line from the
 * user object into fields and runs TestConnectionAsyncTask. That task tests the server in the
 * background. On success it builds a query string and starts the target app's launch intent. On a
 * connection error it offers a retry, and on a plain or SSL failure it shows a message.
 */
package com.branerix.mscm.shell.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.activities.DefaultMessagingOptionsActivity;
import com.branerix.mscm.shell.builders.LogInApiBuilder;
import com.branerix.mscm.shell.builders.SecurityAccessFlagsBuilder;
import com.branerix.mscm.shell.data.BarcodeSoundCRUD;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.data.ThemeCRUD;
import com.branerix.mscm.shell.models.BarcodeSound;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.models.Theme;
import com.branerix.mscm.shell.observer.SessionTimeoutObserver;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.CookieManagerUtility;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;
import com.branerix.mscm.shell.utilities.LimitUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.UserObjectUtility;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class IconClickListener implements View.OnClickListener {

    private static final String DEBUG_TAG = "IconClickListener";

    private String packageName;
    private Activity mActivity;
    private UserObjectUtility authObjectUtility;
    public Toast toast;
    private JSONObject userObject;
    private ServerDetailCRUD serverCRUD;
    private ServerDetail serverDetail;
    private ServerDetail getServer = null;
    private BarcodeSound barcodesound;
    private Theme theme;
    private Integer UID;
    /**
     * Holds the most recently started task; it is replaced on every click and on every retry.
     */
    protected TestConnectionAsyncTask mTestConnectionTask = null;
    /**
     * These three fields are filled by onClick and read later by the task. They stay empty until
     * the first click.
     */
    private String mscmServer = "";
    private String productLine = "";
    private String tenantID = "";
    private String lastLogin = "";

    /**
     * The listener keeps the user object, server detail, barcode sound and last login from
     * construction and does not reload them on later clicks.
     */
    public IconClickListener(String packageName, Activity mActivity) {
        this.packageName = packageName;
        this.mActivity = mActivity;
        toast = Toast.makeText(mActivity, "", Toast.LENGTH_LONG);
        authObjectUtility = new UserObjectUtility(mActivity.getApplicationContext());
        userObject = authObjectUtility.getUserObject();
        serverCRUD = new ServerDetailCRUD(mActivity);
        // UID is set only when the host is a DashboardActivity, by parsing that activity's string
        // UID. Otherwise it stays null when passed to getServer.
        if (mActivity instanceof DashboardActivity) {
            UID = Integer.parseInt(((DashboardActivity) mActivity).getUID());
        }
        serverDetail = serverCRUD.getServer(UID);
        BarcodeSoundCRUD barcodeSoundCRUD = new BarcodeSoundCRUD(mActivity);
        barcodesound = barcodeSoundCRUD.getBarcodeSoundByProfile(serverDetail.getProfileName());
        lastLogin = authObjectUtility.getLastLogin();
    }

    @Override
    public void onClick(View view) {
        // The install check comes first, so no connection test runs for a package that is not
        // installed.
        if (appInstalledOrNot(this.packageName)) {
            try {
                // getString throws JSONException if a key is missing. In that case no task starts
                // and the failure is only logged.
                mscmServer = userObject.getString("mscmServer");
                tenantID = userObject.getString("tenantID");
                productLine = userObject.getString("productLine");
                mTestConnectionTask = new TestConnectionAsyncTask(mActivity, mscmServer, productLine, true);
                mTestConnectionTask.execute();
            } catch (JSONException jsonException) {
                LoggerUtility.e(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(jsonException.getStackTrace()), mActivity);
            }
        } else {
            LoggerUtility.w(DEBUG_TAG, "Shown popup: " + mActivity.getString(R.string.message_app_not_installed), mActivity);
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(mActivity);
            customAlertDialog.setTitle(R.string.app_name);
            customAlertDialog.setMessage(R.string.message_app_not_installed);
            customAlertDialog.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    customAlertDialog.dismiss();
                }
            });
            customAlertDialog.show();
        }
    }

    /**
     * Returns true if PackageManager can return package info for the name. NameNotFoundException
     * is logged and yields false.
     */
    private boolean appInstalledOrNot(String packageName) {
        PackageManager packageManager = mActivity.getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            LoggerUtility.e(DEBUG_TAG, "App Installed Exception: " + e.getMessage(), mActivity);
        }
        return false;
    }

    /**
     * AsyncTask pipeline: onPreExecute shows a modal progress dialog on the UI thread,
     * doInBackground tests the connection, and onPostExecute branches on the returned string. As
     * an inner class, it reads the listener's fields directly.
     */
    public class TestConnectionAsyncTask extends AsyncTask<String, Void, String> {
        private String mMscmServer;
        private String mProductLine;
        private Context context;
        private CustomAlertDialog customProgressDialog;
        public Toast toast;
        private boolean isSaving;

        public TestConnectionAsyncTask(Context context, String mscmServer, String productLine, boolean isSaving) {
            mMscmServer = mscmServer;
            mProductLine = productLine;
            this.context = context;
            this.isSaving = isSaving;
        }

        @Override
        protected String doInBackground(String... params) {
            // The returned string selects the branch in onPostExecute. "ConnectionError", "failed"
            // and "failedSSLConnection" are errors, and any other value counts as success.
            return LogInApiBuilder.testConnection(context, IconClickListener.this.mscmServer, mProductLine);
        }

        @Override
        protected void onPreExecute() {
            customProgressDialog = new CustomAlertDialog(context);
            customProgressDialog.setAsProgressDialog();
            customProgressDialog.setMessage(context.getString(R.string.message_please_wait));
            // This keeps the progress dialog up until onPostExecute dismisses it.
            customProgressDialog.setCanceledOnTouchOutside(false);
            customProgressDialog.show();
        }

        @Override
        protected void onPostExecute(String result) {
            // The progress dialog is dismissed before every branch, so it never stays under the
            // result dialog.
            customProgressDialog.dismiss();
            final CustomAlertDialog customAlertDialog = new CustomAlertDialog(context);
            customAlertDialog.setTitle(R.string.app_name);
            // A connection error offers a Yes/No choice. Yes retries, and No only closes the
            // dialog.
            if (result.equals("ConnectionError")) {
                LoggerUtility.w(DEBUG_TAG, "Shown popup: " + mActivity.getString(R.string.message_server_connection_failed), context);
                customAlertDialog.setMessage(R.string.message_server_connection_failed);
                customAlertDialog.setPositiveButton(R.string.button_yes, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlertDialog.dismiss();
                        // A new task is built because an AsyncTask instance can execute only once.
                        // It reuses this task's server and product line, and assigning it to the
                        // field makes it the current task.
                        IconClickListener.this.mTestConnectionTask = new TestConnectionAsyncTask(IconClickListener.this.mActivity, mMscmServer,
                                mProductLine, true);
                        IconClickListener.this.mTestConnectionTask.execute();
                    }
                });
                customAlertDialog.setNegativeButton(R.string.button_no, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d(DEBUG_TAG, "No button was clicked, cancelling process");
                        customAlertDialog.dismiss();
                    }
                });
                customAlertDialog.show();
            } else if (result.equals("failed") || result.equals("failedSSLConnection")) {

                // "failed" and "failedSSLConnection" share the single OK dialog. Only the message
                // differs.
                if (result.equals("failedSSLConnection")) {
                    LoggerUtility.w(DEBUG_TAG, "Shown popup: " + mActivity.getString(R.string.ssl_certificate_is_invalid), context);
                    customAlertDialog.setMessage(R.string.ssl_certificate_is_invalid);
                } else {
                    LoggerUtility.w(DEBUG_TAG, "Shown popup: " + mActivity.getString(R.string.message_connection_failed), context);
                    customAlertDialog.setMessage(R.string.message_connection_failed);
                }
                customAlertDialog.setPositiveButton(R.string.button_ok, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        customAlertDialog.dismiss();
                    }
                });
                customAlertDialog.show();

            } else {
                try {
                    // A null profile name means no sound record was stored for this profile, so
                    // defaults of "2" for good and "1" for fail are set on the returned object.
                    if (barcodesound.getProfileName() == null) {
                        barcodesound.setGoodSound("2");
                        barcodesound.setFailSound("1");
                    }

                    ThemeCRUD themeCRUD = new ThemeCRUD(mActivity);
                    theme = themeCRUD.getThemeByUserAndProfile(userObject.getString("userName"), serverDetail.getProfileName());

                    // The theme uses the same convention: a null profile name falls back to
                    // "Uplift Light" with color "Default".
                    if (theme.getProfileName() == null) {
                        theme.setSelectedTheme("Uplift Light");
                        theme.setSelectedColor("Default");
                    }
                    // Whitespace is stripped and the text lowercased, then theme and color are
                    // joined with a dot. For example, "Uplift Light" and "Default" give
                    // "upliftlight.default".
                    String themeParameter = theme.getSelectedTheme().replaceAll("\\s+", "").toLowerCase() + "." + theme.getSelectedColor().replaceAll("\\s+", "").toLowerCase();
                    int level = LoggerUtility.getLogLevel(context);
                    float size = LoggerUtility.getLogSize(context);
                    CookieManagerUtility.getCookies(context);
                    int limit = LimitUtility.getLimit(context);
                    // The access flags are computed for the package being launched, so each target
                    // app can receive different flags.
                    String securityAccessFlags = SecurityAccessFlagsBuilder.getSecurityAccessFlags(context, packageName);
                    // These keys are read only on success. A missing key throws JSONException,
                    // which the catch below logs, and no app is started.
                    String mscmResource = userObject.getString("MobileSupplyChainResource");
                    String actor = userObject.getString("DerivedActor");
                    String fegID = userObject.getString("MobileSupplyChainResource.FinanceEnterpriseGroup");
                    // The arguments fill the 22 placeholders strictly by position, so a new
                    // parameter needs its value inserted at the matching spot. isAuthenticated is
                    // always true and httpScheme is always "https". endpoint, profile and
                    // s3appversion are sent empty, and the user name fills both userName and name.
                    String url = String.format("?tenantID=%s&mscmserver=%s&isAuthenticated=%s&userName=%s&httpScheme=%s&endpoint=%s&profile=%s&name=%s&productline=%s&s3appversion=%s&barcodeGoodSound=%s&barcodeFailSound=%s&lastLogin=%s&showDefaultPopup=%s&theme=%s&logLevel=%s&logSize=%s&limit=%s&securityAccessFlags=%s&mscmResource=%s&actor=%s&feg=%s", tenantID,
                            CommonUtility.getBaseURL(mMscmServer), true, userObject.getString("userName"),
                            "https", "", "", userObject.getString("userName"), userObject.getString("productLine"),
                            "", barcodesound.getGoodSound(), barcodesound.getFailSound(), lastLogin,
                            DefaultMessagingOptionsActivity.getShowDefaultingMessageSetting(mActivity), themeParameter,
                            level, size, limit, securityAccessFlags, mscmResource, actor, fegID);

                    LoggerUtility.d(DEBUG_TAG, "Starting application " + packageName + " with urlParam=" + url, context);
                    // The launch intent comes from the package verified installed at click time.
                    Intent launchIntent = mActivity.getPackageManager().getLaunchIntentForPackage(packageName);
                    launchIntent.putExtra("urlParam", url);
                    // The cookies, CSRF token and remaining session milliseconds go as separate
                    // extras alongside urlParam. The timeout is converted to a string.
                    launchIntent.putExtra("cookies", CookieManagerUtility.getCookies(context));
                    launchIntent.putExtra("csrf", CookieManagerUtility.retrieveCsrfCookieInSharedPref(context));
                    launchIntent.putExtra("TimeoutTimer",  Long.toString(SessionTimeoutObserver.getMillisToTimeout()));
                    // NEW_TASK lets the target run in its own task. CLEAR_TOP removes activities
                    // above an existing instance of it.
                    launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    mActivity.startActivity(launchIntent);
                    // The same right_to_left animation is used for both the entering and the
                    // exiting transition.
                    mActivity.overridePendingTransition(R.anim.right_to_left,R.anim.right_to_left);
                } catch (JSONException jsonException) {
                    LoggerUtility.e(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(jsonException.getStackTrace()), mActivity);
                }

            }
        }
    }


}
