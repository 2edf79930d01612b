/*
 * Shows the login page of one stored server in a WebView. onCreate loads the profile named by the
 * UID extra, derives the base URL and tenant from its server address, clears WebView and app data,
 * and hands navigation to WebViewUtility. It compares the WebView's Chrome version with the
 * supported version from mscm.properties before loading the PhysicalInventorySelect lists path
 * under the product line. When that check fails, a notice is shown and the page loads only after
 * it is closed. onDestroy drops session cookies.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.Html;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebView;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.ApplicationDataUtility;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.WebViewUtility;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Login screen for all servers
 *          Hosts WebView with connection to login page
 */
public class SSOScreenActivity extends Activity
{
	private static final String DEBUG_TAG = SSOScreenActivity.class.getSimpleName();
	
	private ServerDetailCRUD serverCRUD;
	private int UID;
	private String productLine;
	WebView webView;
	/**
	 * Static so the static hasSupportedBrowser can reach assets and logging; it must be assigned
	 * before that method runs, as onCreate does.
	 */
	public static Activity activity;

	private String mscmserver;
	private String baseURL;
	private String tenantID;
	
	/**
	 * Returns false when the user agent has no Chrome version, when the properties asset cannot be
	 * read, or when CommonUtility.hasSupportedVersion rejects the version. The lookbehind captures
	 * only the dotted number after Chrome/, for example 83.0.4103.106 from Chrome/83.0.4103.106.
	 */
	public static Boolean hasSupportedBrowser(WebView wv) {
		Boolean status = false;
		String userAgent = wv.getSettings().getUserAgentString();
		
		String chromeVersionPattern = "(?<=Chrome/)\\d+(?:\\.\\d+)+";
		Matcher m = Pattern.compile(chromeVersionPattern).matcher(userAgent);

		try {
			Properties property = new Properties();
			InputStream propertyStream = activity.getAssets().open("mscm.properties");
			property.load(propertyStream);
			propertyStream.close();

			String expectedVersion = property.getProperty("supportedChromeVersion");

			if(m.find()) {
				status = CommonUtility.hasSupportedVersion(m.group(), expectedVersion);
			}
		} catch (IOException ex) {
			LoggerUtility.e(DEBUG_TAG, ex.getMessage(), activity);
			ex.printStackTrace();
		}

		return status;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LoggerUtility.i(DEBUG_TAG, "Entered Login Screen.", this);
		setContentView(R.layout.activity_sso_webview);
		
		setTitle(Html.fromHtml("<small>Mobile Supply Chain Management</small>"));
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        activity = this;
        serverCRUD = new ServerDetailCRUD(this);
        // The UID extra is a string; a missing or non-numeric value makes parseInt throw and the
        // screen fails to open.
        UID = Integer.parseInt(getIntent().getStringExtra("UID"));
        ServerDetail selectedProfile = serverCRUD.getServer(UID);
        
        mscmserver = selectedProfile.getmSCMServer();
        baseURL = CommonUtility.getBaseURL(mscmserver);
        tenantID = CommonUtility.getTenantID(mscmserver);
        webView = (WebView) this.findViewById(R.id.webview);

        productLine = selectedProfile.getProductLine();
        
        // Runs before any page loads, so login starts without cached pages, history or form data
        // from an earlier visit.
        clearCache();
        
        //Enable JavaScript engine
        webView.getSettings().setJavaScriptEnabled(true);

        //Set web request focus
        webView.requestFocus(View.FOCUS_DOWN);
      
        //WebViewClient handles every navigation inside WebView
        webView.setWebViewClient(new WebViewUtility(activity, selectedProfile));

        CommonUtility.writeLogs("User agent string=" + webView.getSettings().getUserAgentString());

		// Both branches load the same URL; a failed browser check only delays it until Close is
		// pressed.
		if(!hasSupportedBrowser(webView)){
			AlertDialog.Builder builder = new AlertDialog.Builder(activity);

			Drawable icon = ContextCompat.getDrawable(activity, android.R.drawable.ic_dialog_info).mutate();
			icon.setColorFilter(Color.parseColor("#FF9426"), PorterDuff.Mode.MULTIPLY);
			builder.setIcon(icon);
			builder.setTitle(R.string.option_log_info);

			builder.setMessage(R.string.msg_browser_is_still_running_on_older_version);
			builder.setNegativeButton("Close", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
                    webView.loadUrl(baseURL+"/"+productLine+"/soap/classes/PhysicalInventorySelect/lists");
				}
			});

			builder.show();
		}
		else {
			webView.loadUrl(baseURL+"/"+productLine+"/soap/classes/PhysicalInventorySelect/lists");
		}
	}

	@Override
	protected void onDestroy() {
		//clear session cookie
		CookieManager cookieManager = CookieManager.getInstance();
		// Only session cookies are removed by this call; persistent cookies are not touched here.
		cookieManager.removeSessionCookie();

		super.onDestroy();
	}

	private void clearCache() {
		webView.clearCache(true);
		webView.clearHistory();
		webView.clearFormData();

		ApplicationDataUtility.clearCookies(this);
		ApplicationDataUtility.clearApplicationCache(this);
	}
}
