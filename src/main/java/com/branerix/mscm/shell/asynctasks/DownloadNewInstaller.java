/*
 * Downloads each APK in a list from the server recorded in the stored user object and writes it to
 * a local folder, while a progress dialog shows the percentage. The context must be an Activity
 * implementing AutoUpdate. The server string is read once in the constructor and supplies the URL
 * base, the folder choice and the tenant header. APKs are fetched in list order, and the first
 * exception stops the loop and makes the result false. onPostExecute always calls
 * downloadComplete; on failure it also logs, shows a toast and clears the update-started flag.
 */
package com.branerix.mscm.shell.asynctasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.interfaces.AutoUpdate;
import com.branerix.mscm.shell.models.APK;
import com.branerix.mscm.shell.utilities.AutoUpdateUtility;
import com.branerix.mscm.shell.utilities.CommonUtility;
import com.branerix.mscm.shell.utilities.CustomAlertDialog;
import com.branerix.mscm.shell.utilities.LoggerUtility;
import com.branerix.mscm.shell.utilities.UserObjectUtility;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadNewInstaller extends AsyncTask<List<APK>, Integer, Boolean> {

    private static final String DEBUG_TAG = "DownloadNewInstaller";
    private CustomAlertDialog customProgressDialog;

    private AutoUpdate delegate = null;
    private Activity context;
    /**
     * Stays null if the user object has no "mscmServer" entry, because the JSONException is only
     * logged. doInBackground then throws at mscmServer.contains, catches the exception and returns
     * false.
     */
    private String mscmServer;
    /**
     * Written on the worker thread for each APK and read by onProgressUpdate, so the progress
     * message names the file currently downloading.
     */
    private String apkName;
    private String secretKey;
    private String publicKey;

    public DownloadNewInstaller(Activity context) {
        this.context = context;
        this.delegate = (AutoUpdate) context;
        UserObjectUtility userObjectUtility = new UserObjectUtility(context);
        JSONObject userObject = userObjectUtility.getUserObject();
        try {
            mscmServer = userObject.getString("mscmServer");
        } catch (JSONException e) {
            LoggerUtility.e(DEBUG_TAG, "JsonObjectException: " + Arrays.toString(e.getStackTrace()), this.context);
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        customProgressDialog = new CustomAlertDialog(this.context);
        customProgressDialog.setAsProgressDialog();
        customProgressDialog.setMessage(context.getString(R.string.message_downloading));
        customProgressDialog.setCanceledOnTouchOutside(false);
        customProgressDialog.show();
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);

        // Values from 0 to 99 show the file name and percent, for example 512 of 1024 bytes shows
        // 50. A value of 100, reached on the last chunk when the length is known, switches the
        // message to finishing.
        if (values[0] <= 99) {
            customProgressDialog.updateMessage(context.getString(R.string.message_downloading_apk, apkName, values[0]));
        } else {
            customProgressDialog.updateMessage(context.getString(R.string.message_finishing));
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        customProgressDialog.dismiss();
        // Called on success and failure alike; only the failure path resets the update-started
        // flag.
        delegate.downloadComplete();

        if (!result) {
            LoggerUtility.w(DEBUG_TAG, "Error in downloading APK file.", this.context);
            Toast.makeText(context, R.string.message_error_downloading, Toast.LENGTH_SHORT).show();

            AutoUpdateUtility.setIsUpdateStarted(this.context, false);
        }
    }

    @Override
    protected Boolean doInBackground(List<APK>... apkList) {

        try {
            for (APK apk : apkList[0]) {
                apkName = apk.getApkName();
                // The name is used both in the URL and as the local file name, so names with
                // directory parts are rejected. The exception ends the whole loop, not just this
                // APK.
                if (!isPlainFileName(apkName)) {
                    throw new IOException("Invalid APK file name: " + apkName);
                }
                // Default server folder, replaced by the APK's own folder when the server string
                // contains "/mscm".
                String urlFolder = "/fsm/Requester/mscminstallers/";
                Log.i(DEBUG_TAG, "mscmServer: "+ mscmServer);
                if (mscmServer.contains("/mscm")) {
                    urlFolder = apk.getUrlFolder();
                }
                String baseURL = CommonUtility.getBaseURL(mscmServer);

                URL apkURL = new URL(baseURL + urlFolder + apkName);
                String tenantID = CommonUtility.getTenantID(mscmServer);

                HttpURLConnection urlConnection = (HttpURLConnection) apkURL.openConnection();
                urlConnection.setRequestMethod("GET");
                // The tenant header is derived from the same server string as the base URL.
                urlConnection.setRequestProperty("X-Infor-TenantID", tenantID);
                urlConnection.connect();

            /*
            From Android 10 on, download into the app-specific external folder
             */
                File downloadFolder = new File(apk.getDownloadPath());
                // On Android 10 (API 29) and later, the APK's download path is ignored in favour
                // of the app's external "MSCM" folder. getExternalFilesDir may return null when
                // external storage is unavailable; mkdirs then throws, and the download is
                // reported as failed.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    downloadFolder = context.getExternalFilesDir("/MSCM/");
                }
                downloadFolder.mkdirs();

                File file = new File(downloadFolder, apk.getApkName());
                // An existing file is deleted first. If deletion fails, only a warning is logged,
                // and FileOutputStream then truncates and overwrites the file anyway.
                if (file.exists()) {
                    boolean isFileDeleted = file.delete();
                    if (!isFileDeleted) {
                        LoggerUtility.w(DEBUG_TAG, "Cannot delete apk file.", this.context);
                    }
                }
                downloadApk(urlConnection, file);
            }
        } catch (Exception e) {
            // Any error in the loop, whether name, network or file, returns false; APKs earlier in
            // the list stay on disk.
            LoggerUtility.e(DEBUG_TAG, "Download error: " + Arrays.toString(e.getStackTrace()), this.context);
            return false;
        }

        return true;
    }

    /**
     * Streams the response body to the file in 1 KB chunks and publishes a percentage after each
     * chunk. getContentLength returns -1 when the length is unknown; in that case nothing is
     * published and the dialog keeps its first message. Both streams are closed in finally, and
     * copy errors still propagate to doInBackground.
     */
    private void downloadApk(final HttpURLConnection urlConnection,
                             final File file) throws IOException {
        FileOutputStream fileOutput = null;
        InputStream inputStream = null;

        try {
            fileOutput = new FileOutputStream(file);
            inputStream = urlConnection.getInputStream();

            int fileLength = urlConnection.getContentLength();
            int downloadedSize = 0;
            byte[] buffer = new byte[1024];
            int bufferLength;

            while ((bufferLength = inputStream.read(buffer)) > -1) {
                fileOutput.write(buffer, 0, bufferLength);
                downloadedSize += bufferLength;
                if (fileLength > 0) {
                    // The float multiplication keeps downloadedSize * 100 from overflowing int on
                    // files over about 21 MB; for example, 300 of 1200 bytes gives 25.
                    int progress = (int) (downloadedSize * 100f / fileLength);
                    publishProgress(progress);
                }
            }
        } finally {
            closeQuietly(fileOutput);
            closeQuietly(inputStream);
        }
    }

    /**
     * Rejects null, empty, "." and "..", and any name that File.getName changes, for example
     * "a/b.apk" becomes "b.apk" and so does not match.
     */
    private static boolean isPlainFileName(final String name) {
        return name != null
                && !name.isEmpty()
                && !".".equals(name)
                && !"..".equals(name)
                && name.equals(new File(name).getName());
    }

    /**
     * Logs a close failure instead of throwing, so the second stream is still closed and an
     * exception from the copy is not replaced.
     */
    private void closeQuietly(final Closeable closeableResource) {
        try {
            if (closeableResource != null) {
                closeableResource.close();
            }
        } catch (IOException e) {
            LoggerUtility.e(DEBUG_TAG, "Cannot close resource." + Arrays.toString(e.getStackTrace()), this.context);
        }
    }
}
