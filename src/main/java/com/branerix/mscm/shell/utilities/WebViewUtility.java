package com.branerix.mscm.shell.utilities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.DashboardActivity;
import com.branerix.mscm.shell.activities.DeveloperOptionsActivity;
import com.branerix.mscm.shell.models.ServerDetail;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * WebViewClient that loads the server pages and reads the JSON response from the page body.
 */
public class WebViewUtility extends WebViewClient {
    private static final String DEBUG_TAG = "WebViewUtility";
    private Activity activity;
    private String bodyTextScript;
    private ProgressDialog bar;

    // Request is the end part of the URL, splitting it out to enable to find when
    // the requesting page (the one that actually has the data we need) is loaded.
    private String request;

    // User Properties
    private int UID;
    private String mscmserver;
    private String baseURL;
    private String tenantID;
    private String productLine;

    // Boolean value to keep track of the loading page if the webviewclient is already loading the page
    private boolean isLoading = false;

    public WebViewUtility(Activity activity, ServerDetail serverDetail) {
        this.activity = activity;
        UID = serverDetail.getID();
        mscmserver = serverDetail.getmSCMServer();
        baseURL = CommonUtility.getBaseURL(mscmserver);
        tenantID = CommonUtility.getTenantID(mscmserver);
        productLine = serverDetail.getProductLine();

        request = "PhysicalInventorySelect/lists";

        bar = new ProgressDialog(activity);
        bar.setCancelable(false);
        bar.setCanceledOnTouchOutside(false);
        bar.setMessage(activity.getApplicationContext().getString(R.string.message_please_wait));
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        LoggerUtility.i(DEBUG_TAG, "onPageStarted: " + url, activity);
        if (url.contains(request) && !isLoading) {
            isLoading = true;
            view.setVisibility(View.GONE);
            // Reload the requested url with the CSRF header.
            Map<String, String> extraHeaders = new HashMap<>();
            extraHeaders.put("SSO.CSRF", CookieManagerUtility.retrieveCsrfCookieInSharedPref(view.getContext()));
            view.loadUrl(url, extraHeaders);
        }
        if (!bar.isShowing()) bar.show();
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Hide the web view while on the user authentication page.
        if (url.contains("auth/user")) {
            view.setVisibility(View.GONE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
        view.loadUrl(url);
        return true;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        CookieManagerUtility.saveCookiesFromWebView(view, url);

        // Read the text of the page body, which holds the JSON response.
        bodyTextScript = "(function() { return (document.getElementsByTagName('body')[0].textContent); })();";
        view.evaluateJavascript(bodyTextScript, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                String htmlBasedJSONData = value.substring(1, value.length() - 1).replace("\\\\\\\"", "&quot;").replace("\\", "");
                processResponse(htmlBasedJSONData);
            }
        });

        bar.dismiss();
    }

    @Override
    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // If SSL checking is set in Developer options, show an error message and close; otherwise ignore the error.
        if (DeveloperOptionsActivity.getSSLSetting(activity)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.ssl_certificate_is_invalid);
            builder.setPositiveButton(R.string.button_ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    activity.finish();
                }
            });
            LoggerUtility.w(DEBUG_TAG, "Shown popup: " + activity.getString(R.string.ssl_certificate_is_invalid), activity);
            builder.create().show();
        } else {
            handler.proceed();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        AlertDialogUtility.displayAlertDialogOkOnly(activity,
                R.string.message_connection_failed, true , 2);
    }

    @Override
    public void onReceivedHttpAuthRequest(WebView view, HttpAuthHandler handler, String host, String realm) {

        LoggerUtility.i(DEBUG_TAG, String.format("Showing basic auth dialog for host(%s).", host), activity);

        // Build a "Sign in" dialog layout
        LinearLayout parent = new LinearLayout(activity);
        parent.setOrientation(LinearLayout.VERTICAL);
        final EditText editTextUserName = new EditText(activity);
        editTextUserName.setHint(R.string.username);
        parent.addView(editTextUserName);
        final EditText editTextPassword = new EditText(activity);
        editTextPassword.setHint(R.string.password);
        editTextPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        parent.addView(editTextPassword);

        // Build the dialog and set up the button click handlers
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.sign_in)
                .setMessage(String.format(activity.getString(R.string.url_requires_a_username_and_password), host))
                .setView(parent)
                .setPositiveButton(R.string.sign_in, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed(editTextUserName.getText().toString(), editTextPassword.getText().toString());
                    }
                })
                .setNegativeButton(R.string.button_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        handler.cancel();
                    }
                });

        // Display the dialog
        alertDialogBuilder.show();
    }

    private void processResponse(String htmlBasedJSONData) {
        try {
            // Just to test if the response data from webpage is valid JSONArray Response or Not
            new JSONArray(htmlBasedJSONData);

            // Reset Loading state//
            isLoading = false;

            // Build the user object //
            JSONObject userObject = new JSONObject();
            userObject.put("UID", UID);
            userObject.put("mscmServer", mscmserver);
            userObject.put("baseURL", baseURL);
            userObject.put("tenantID", tenantID);
            userObject.put("userName", "tempUserName");
            userObject.put("productLine", productLine);

            // Save the user object //
            new UserObjectUtility(activity.getApplicationContext()).setUserObject(userObject.toString());

            // Start the dashboard
            Intent intent = new Intent(activity, DashboardActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
        } catch (JSONException e) {
            Log.d(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(e.getStackTrace()));
        }
    }
}
