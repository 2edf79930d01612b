/*
 * Runs the main app-grid screen after login: it shows the stored products as icons and drives the
 * self-update flow from the new-version check through download, permission requests and
 * installation. Lifecycle callbacks, button listeners and async-task callbacks all end up in
 * processFinish. That method lazily registers the session-timeout observer, resets the idle timer
 * and hands its output string to ResultTypeFactory. The idle timer is stopped while a download
 * runs or a logout starts. Update progress is kept through AutoUpdateUtility flags and states, so
 * an update begun before a restart can resume in onCreate.
 */
package com.branerix.mscm.shell.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.adapters.IconAdpater;
import com.branerix.mscm.shell.asynctasks.DownloadNewInstaller;
import com.branerix.mscm.shell.asynctasks.ServerCheckerAsyncTask;
import com.branerix.mscm.shell.data.ProductsCRUD;
import com.branerix.mscm.shell.interfaces.AsyncTaskProcessor;
import com.branerix.mscm.shell.interfaces.AutoUpdate;
import com.branerix.mscm.shell.models.APK;
import com.branerix.mscm.shell.models.Product;
import com.branerix.mscm.shell.observer.SessionTimeoutObserver;
import com.branerix.mscm.shell.results.ResultTypeFactory;
import com.branerix.mscm.shell.utilities.ApplicationDataUtility;
import com.branerix.mscm.shell.utilities.AutoUpdateFormUtility;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;
import com.branerix.mscm.shell.utilities.BroadcastUtility;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.LoginRedirectUtility;
import com.branerix.mscm.shell.utilities.PermissionUtility;
import com.branerix.mscm.shell.utilities.SSLUtility;
import com.branerix.mscm.shell.utilities.UserObjectUtility;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Gets its timer observers from TimeoutObservableActivity and receives results from async tasks as
 * AsyncTaskProcessor and AutoUpdate.
 */
public class DashboardActivity extends TimeoutObservableActivity implements 
        AsyncTaskProcessor, ActivityCompat.OnRequestPermissionsResultCallback, AutoUpdate {
    
    /**
     * Request code for the system "install unknown apps" settings screen; onActivityResult only
     * logs the answer.
     */
    public static final int REQUEST_CODE_INSTALL_UNKNOWN_SOURCES = 20001; 
    
    /**
     * Output value that processFinish passes to ResultTypeFactory to move on to installing
     * downloaded APKs.
     */
    private static final String INSTALL_RESULT_TYPE = "install"; 
    private static final String DEBUG_TAG = "Dashboard_Activity";

    private List<Product> listOfProduct;
    private ProductsCRUD productCRUD;
    private GridView gridview;
    /**
     * Holds the last UID read from the user object. If a later read fails, the old value stays, or
     * null if none was ever read.
     */
    private String uid;    
    private AutoUpdateFormUtility mscmUpdater;
    /**
     * Replaced on each startDownloading, because an AsyncTask instance can be executed only once;
     * onStart checks the current one.
     */
    DownloadNewInstaller doDownload;     
    private ImageButton notificationBell;   
    private Button updateNowButton;
    private long millistToTimeout;
    /**
     * Static reference to the most recently created instance, so that logoutFromOtherApp and the
     * utility calls can reach it without a Context argument.
     */
    private static Activity activity;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LoggerUtility.i(DEBUG_TAG, "Entered Apps Menu (Dashboard) Screen.", this);
        setContentView(R.layout.activity_dashboard);
        getActionBar().hide();
        // Must be set before onLoginSuccess, which passes activity to AutoUpdateUtility and the
        // server-check task.
        activity = this;          
        // Runs before mscmUpdater, gridview and doDownload are assigned; its processFinish calls
        // pass false, so the grid is not touched yet.
        onLoginSuccess();        
        
        mscmUpdater = new AutoUpdateFormUtility(this);       
        gridview = (GridView) findViewById(R.id.gridview);
        
        Button btnSettings = (Button) findViewById(R.id.settingsButton);
        Button btnLogout = (Button) findViewById(R.id.logoutButton);
        updateNowButton = (Button) findViewById(R.id.updateNowTextButton);        
        notificationBell = (ImageButton) findViewById(R.id.new_notification);
        
        notificationBell.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {                
                LoggerUtility.i(DEBUG_TAG, "Triggered Notification Bell button.", DashboardActivity.this);
                mscmUpdater.showMSCMUpdaterAlert();
            }
        });
        
        btnLogout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogout();
            }
        });
        
        btnSettings.setOnClickListener(new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                goToSettingsActivity();
            }
        });

        updateNowButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LoggerUtility.i(DEBUG_TAG, "Triggered Update Now button.", DashboardActivity.this);
                // Stores the started flag first, so that if the screen is recreated mid-update,
                // onLoginSuccess resumes the installation instead of checking the server again.
                AutoUpdateUtility.setIsUpdateStarted(activity, true);
                startDownloading();

            }
        });
        // Created but not executed, so onStart can safely read its status before any download has
        // begun.
        doDownload = new DownloadNewInstaller(activity);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Keeps the idle timer stopped when the screen comes back while a download is still
        // running, so the session does not expire during it.
        if (doDownload.getStatus().equals(AsyncTask.Status.RUNNING)) {
            notifyObservers("StopTimer");
        }
    }
    
    @Override
    public void onResume() {               
        super.onResume();
        
        try {
            // The SSL-checking mode is reapplied on every resume, so a change made in developer
            // options takes effect on return. Failures are only logged and the previous mode
            // stays.
            if(DeveloperOptionsActivity.getSSLSetting(getBaseContext())){
                SSLUtility.turnOnSslChecking();
            } else {
                SSLUtility.turnOffSslChecking();
            }
            
        } catch (KeyManagementException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        } catch (NoSuchAlgorithmException e) {
            Log.v(DEBUG_TAG, e.getMessage());
        }
        
        // The product list is reloaded from storage on every resume, so icons saved by
        // processFinish or elsewhere show up without restarting the screen.
        productCRUD = new ProductsCRUD(activity);        
        listOfProduct = productCRUD.getAllProducts();        
        gridview.setAdapter(new IconAdpater(listOfProduct, this));              
        
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any update dialog so that it does not outlive the paused screen.
        mscmUpdater.forceDismissAlert();
    }
    
    @Override
    public void onDestroy() {
        // Clears the update-started flag before shutdown, so the next onCreate runs a fresh server
        // check rather than resuming the install.
        AutoUpdateUtility.setIsUpdateStarted(activity, false);
        BroadcastUtility.broadcastShutdown(activity);
        super.onDestroy();
    }
    
    @Override
    public void onBackPressed (){
        // Back never leaves the screen directly; it always goes through the logout confirmation.
        doLogout();
    }    

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(DEBUG_TAG, "onActivityResult called");
        
        // For an install result, OK moves to the next queued APK if any remain in the folder,
        // otherwise it sets state 0. Cancel deletes the current APK and forgets its preference key
        // before re-entering the install step. An error only records the cancelled state.
        if (requestCode == AutoUpdateUtility.REQUEST_CODE_INSTALL_NEW_VERSION) {
            switch(resultCode){
                case Activity.RESULT_OK:
                    LoggerUtility.d(DEBUG_TAG, "Successfull install.", this);   
                    if(AutoUpdateUtility.getApksFromFolder(activity).length > 0){
                        AutoUpdateUtility.setState(activity, AutoUpdateUtility.STATE_NEXT_INSTALLATION);
                    } else {
                        AutoUpdateUtility.setState(activity, 0);
                    }
                    
                    // Tells ResultTypeFactory that the install succeeded, without rebuilding the
                    // grid.
                    processFinish("success", false);
                    break;
                    
                case Activity.RESULT_CANCELED:
                    LoggerUtility.d(DEBUG_TAG, "Installation cancelled.", this);
                    AutoUpdateUtility.setState(activity, AutoUpdateUtility.STATE_CANCELLED_INSTALLATION);
                    AutoUpdateUtility.deleteApkFile(AutoUpdateUtility.getCurrentApkToInstall(activity));
                    AutoUpdateUtility.removeSharedPreferenceKey(activity, AutoUpdateUtility.SP_TAG_CURRENTAPKTOINSTALL);  
                    // Re-enters the install step, which picks up any other APKs still waiting in
                    // the folder.
                    processFinish(INSTALL_RESULT_TYPE, false);
                    break;
                    
                case Activity.RESULT_FIRST_USER:
                    LoggerUtility.e(DEBUG_TAG, "Installation error.", this);
                    AutoUpdateUtility.setState(activity, AutoUpdateUtility.STATE_CANCELLED_INSTALLATION);
                    break;
                    
                default:
                    LoggerUtility.d(DEBUG_TAG, "Unknown installation result code.", this);
                    break;
            }
            
        } else if (requestCode == REQUEST_CODE_INSTALL_UNKNOWN_SOURCES) {
            switch (resultCode) {
                case Activity.RESULT_OK:
                    LoggerUtility.e(DEBUG_TAG, "Install unknown sources allowed.", this);
                    break;
                    
                case Activity.RESULT_CANCELED:
                    LoggerUtility.e(DEBUG_TAG, "Install unknown sources cancelled.", this);
                    break;
                case Activity.RESULT_FIRST_USER:
                    LoggerUtility.e(DEBUG_TAG, "Install unknown sources error.", this);
                    break;
    
                default:
                    LoggerUtility.d(DEBUG_TAG, "Unknown installation result code.", this);
                    break;
            }
        }
    }

    @Override
    public void processFinish(String output, boolean doProcessGridIcons) {
        // Registers the session-timeout observer on first use only. The check prevents a duplicate
        // registration, and it is needed because onLoginSuccess can call this before any observer
        // exists.
        if(observers.isEmpty()){
            registerObserver(SessionTimeoutObserver.getInstance(this));
        }
        
        // Any finished task counts as activity and restarts the idle countdown.
        notifyObservers("ResetTimer");

        // With true, output must be the product payload. It is saved, the auto-update setting is
        // read from it, and the grid is rebuilt from storage rather than from output directly.
        if (doProcessGridIcons) {
            CommonUtility.saveProducts(output, activity);    
            AutoUpdateUtility.saveAutoUpdateEnabledConfig(activity, output);
            productCRUD = new ProductsCRUD(activity);
            listOfProduct = productCRUD.getAllProducts();
            gridview.setAdapter(new IconAdpater(listOfProduct, this));
        }
        
        // Always runs, with either flag, so ResultTypeFactory decides the follow-up from the
        // output string.
        ResultTypeFactory.createResultTypeManager(activity, output).process();
        
    }



    @Override
    public void startDownloading() {       
        // Stopped before the permission check, so a download or permission dialog cannot trigger a
        // session timeout.
        notifyObservers("StopTimer");

        if (PermissionUtility.isPermittedToWriteExternal(activity)) {
            List<APK> forDownloadProcess = AutoUpdateUtility.getForDownloadProcess(getApplicationContext());

            // An empty download list with APKs already in the folder goes straight to installing
            // them. If both are empty, no further step is taken here.
            if (!forDownloadProcess.isEmpty()) {
                doDownload = new DownloadNewInstaller(activity);
                doDownload.execute(forDownloadProcess);
                
            } else   {
                if(AutoUpdateUtility.getApksFromFolder(activity).length > 0){
                    processFinish(INSTALL_RESULT_TYPE, false);
                }
            }
        } else {
            // Asks for write permission; the answer arrives in onRequestPermissionsResult, which
            // does not restart the download when permission is granted.
            PermissionUtility.checkWriteExternalPermission(activity);
        }
    }    
    

    
    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
            
                    // Set before the request code is checked, so it is stored for every permission
                    // response.
                    PermissionUtility.setNotifyUser(this, true);
            
                    if (PermissionUtility.REQUEST_CODE_WRITE_EXTERNAL == requestCode) {
                        
                        for (int i =0; i < permissions.length; ++i) {      
                            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                                Log.i(DEBUG_TAG, "Permission Granted");               
                            } else {
                                //PERMISSION NOT GRANTED         
                                if (ActivityCompat.shouldShowRequestPermissionRationale(activity,
                                        permissions[i])){
                                    //DENIED, may be asked again
                                    PermissionUtility.setPermissionState(activity, 201);
                                } else {
                                    //NEVER ASK AGAIN SELECTED
                                    PermissionUtility.setPermissionState(activity, 202);
                                }
                                
                                //delete already downloaded apk's
                                AutoUpdateUtility.deleteDownloadedAPKS(activity);
                                
                                // Runs once for each denied permission in the response, after
                                // downloaded APKs are deleted, so ResultTypeFactory can react to
                                // the refusal.
                                processFinish("permissionrequest", false);
                                
                            }
                        }
                    }
        
    }  
    
    @Override
    public void onCheckNewVersionFinish(int notificationCount) {     
        // A positive count opens the updater alert and shows the bell so the user can reopen it.
        // Zero or less hides the bell.
        if (notificationCount > 0) {
            mscmUpdater.showMSCMUpdater();
            notificationBell.setVisibility(View.VISIBLE);
       } else {
            notificationBell.setVisibility(View.GONE);
       } 
        
    }

    @Override
    public void downloadComplete() {
        // Called by the download task when it finishes, to move on to the install step.
        processFinish(INSTALL_RESULT_TYPE, false);
    }
    
    
    /**
     * If the user object has no "UID", the error is logged and the previously cached uid is
     * returned, which may be null.
     */
    public String getUID () {
        JSONObject userObject = new UserObjectUtility(activity).getUserObject();
        
        try {
            uid = userObject.getString("UID");
        } catch (JSONException e) {
            Log.e(DEBUG_TAG, e.getMessage());
        }         
        return uid;
    }
    
    
    /*--------------------------------------------
     * Custom Methods
     *--------------------------------------------*/
    private void  onLoginSuccess() {
        // A restart during an update resumes installing if APKs are waiting. If the folder is
        // empty, the stale flag is cleared and a normal server check runs instead.
        if (AutoUpdateUtility.isUpdateStarted(activity)) {
            if(AutoUpdateUtility.getApksFromFolder(activity).length > 0){
                processFinish(INSTALL_RESULT_TYPE, false);
                
            } else {
                AutoUpdateUtility.setIsUpdateStarted(activity, false);
                new ServerCheckerAsyncTask(activity).execute();
            }
            
        } else {
            new ServerCheckerAsyncTask(activity).execute();
        }
    }
    
    /**
     * Only the Yes button logs out. In order, it stops the timer, broadcasts shutdown, clears the
     * cache and cookies, then opens HomeActivity with the direct-login extra set and finishes this
     * screen.
     */
    private void doLogout () {
        
       LoggerUtility.i(DEBUG_TAG, "Triggered Logout button.", this);
       
        final CustomAlertDialog customAlertDialog = new CustomAlertDialog(activity);
        customAlertDialog.setTitle(R.string.app_name);
        customAlertDialog.setMessage(getString(R.string.message_are_you_sure_you_want_to_logout));
        customAlertDialog.setPositiveButton(
                R.string.button_yes, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
                
                // notifyObserver to stop idle timer
                notifyObservers("StopTimer");
                
                BroadcastUtility.broadcastShutdown(activity);
                
                ApplicationDataUtility.clearApplicationCache(activity);
                ApplicationDataUtility.clearCookies(activity);
                
                Intent intent = new Intent(activity, HomeActivity.class);
                // CLEAR_TOP removes any activities above an existing HomeActivity, so the user
                // cannot navigate back into the dashboard.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra(LoginRedirectUtility.EXTRA_SUPPRESS_DIRECT_LOGIN, true);
                
                activity.startActivity(intent);
    
                
                DashboardActivity.this.finish();
                
            }
        });
        
      customAlertDialog.setNegativeButton(
              R.string.button_no, new View.OnClickListener() {            
            @Override
            public void onClick(View v) {
                customAlertDialog.dismiss();
                
            }
        });
      
      customAlertDialog.show();
    }

    /**
     * Reads the UID the same way as getUID and passes the cached value as the "UID" extra, even if
     * this read failed.
     */
    private void goToSettingsActivity()  {
        LoggerUtility.i(DEBUG_TAG, "Triggered Settings button.", this);
        JSONObject userObject = new UserObjectUtility(activity).getUserObject();
        
        try {
            uid = userObject.getString("UID");
        } catch (JSONException e) {
            Log.e(DEBUG_TAG, e.getMessage());
        } 
        
        Intent settingsIntent = new Intent(DashboardActivity.this, SettingsActivity.class);
        settingsIntent.putExtra("UID", uid);
        
        startActivity(settingsIntent);
        this.overridePendingTransition(R.anim.right_to_left, R.anim.right_to_left);
    }
    
    /**
     * Acts on the static activity, so a DashboardActivity must already have been created;
     * otherwise the call on the null reference throws. Unlike doLogout, it does not clear the
     * cache or cookies.
     */
    public static void logoutFromOtherApp() {
        TimeoutObservableActivity app = (TimeoutObservableActivity)activity;        
        app.notifyObservers("StopTimer");
        BroadcastUtility.broadcastShutdown(activity);
        
        Intent intent = new Intent(activity, HomeActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra(LoginRedirectUtility.EXTRA_SUPPRESS_DIRECT_LOGIN, true);
        
        activity.startActivity(intent);
        activity.finish();
   
    }
    
    /**
     * Opens the system screen where the user allows this package to install apps, identified by a
     * "package:" URI built from getPackageName.
     */
    @Override
    public void showInstallUnknownSources() {
        startActivityForResult(
                new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES)
                            .setData(Uri.parse(String.format("package:%s", getPackageName()))),
                            REQUEST_CODE_INSTALL_UNKNOWN_SOURCES);     
        
    }   
    
    
}
