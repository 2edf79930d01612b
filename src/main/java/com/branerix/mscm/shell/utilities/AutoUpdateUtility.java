/*
 * Drives self-updating of the suite's installed apps. For each server row it resolves the
 * installed package for a product and compares version codes; newer versions are recorded as
 * download-action modules through ModuleCRUD. getForDownloadProcess turns those rows back into APK
 * entries. Downloaded installers sit in an MSCM folder, where getApksFromFolder prunes corrupted
 * or already-installed files before installNewVersion hands one to the system installer. Progress
 * and switches live in the private MSCMUPDATER shared preferences, handled by the helpers at the
 * end.
 */
package com.branerix.mscm.shell.utilities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.util.Log;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.data.ModuleCRUD;
import com.branerix.mscm.shell.models.APK;
import com.branerix.mscm.shell.models.Module;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.jar.JarFile;

import org.json.JSONException;
import org.json.JSONObject;

public final class AutoUpdateUtility {
    private static final String DEBUG_TAG = "AutoUpdateUtility";
    private static final String PREFERENCE = "MSCMUPDATER";
    private static final String SP_TAG_STATE = "STATE";
    private static final String SP_TAG_UPDATESTARTED = "UPDATESTARTED";
    private static final String SP_TAG_DOWNLOADING = "DOWNLOADING";
    public static final String SP_TAG_CURRENTAPKTOINSTALL = "CURRENTAPKINSTALL";
    private static final String SP_TAG_ENABLE_AUTOUPDATE = "AUTOUPDATE";
    private static final String SP_TAG_ENABLE_AUTOUPDATE_TENANT_WIDE = "AUTOUPDATETENANTWIDE";

    /**
     * These are the values saved under STATE. getState returns 0 when nothing is stored, and
     * installNewVersion writes 0 back, so 0 works as a neutral state outside this range.
     */
    public static final int STATE_READY = 100;
    public static final int STATE_UPDATE_READY = 101;
    public static final int STATE_PERMISSION_DENIED_DEFINITELY = 102;
    public static final int STATE_CANCELLED_INSTALLATION = 103;
    public static final int STATE_FAILED_INSTALLATION = 104;
    public static final int STATE_NEXT_INSTALLATION = 105;

    /**
     * The activity's result handler must match this request code to receive the installer's
     * outcome.
     */
    public static final int REQUEST_CODE_INSTALL_NEW_VERSION = 20000;

    /**
     * This is API 24; from that level on, installNewVersion shares the file through FileProvider
     * instead of a plain file URI.
     */
    private static final int NOUGAT_SDK_INT = 24;

    /**
     * Below Android Q the methods use this path; from Q on they switch to the app's own external
     * files directory.
     */
    private static final String FILE_LOCATION =
            Environment.getExternalStorageDirectory().toString() + "/MSCM";

    /**
     * Resets the state and records path as the current APK, then launches the package installer
     * with REQUEST_CODE_INSTALL_NEW_VERSION. On API 24 and above, path must be a file that the
     * file_provider_authority provider can serve.
     */
    public static void installNewVersion(Activity activity, String path) {
        setState(activity, 0); // reset back to default
        setCurrentApkToInstall(activity, path);
        Intent intent = new Intent(Intent.ACTION_INSTALL_PACKAGE);
        Uri packageUri;

        if (Build.VERSION.SDK_INT >= NOUGAT_SDK_INT) {
            File file = new File(path);
            packageUri = FileProvider.getUriForFile(activity, activity.getString(R.string.file_provider_authority), file);
        } else {
            packageUri = Uri.fromFile(new File(path));
        }

        // The read grant lets the installer open the content URI. EXTRA_RETURN_RESULT asks it to
        // report the outcome back to the activity.
        intent.setDataAndType(packageUri, "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
        activity.startActivityForResult(intent, REQUEST_CODE_INSTALL_NEW_VERSION);
    }

    /**
     * Reads the version code stored inside an APK file; path must point to an archive that
     * PackageManager can parse.
     */
    public static int getAppVersion(Context context, String path) {
        PackageManager pm = context.getPackageManager();
        PackageInfo packageArchiveInfo = pm.getPackageArchiveInfo(path, 0);
        return packageArchiveInfo.versionCode;
    }

    /**
     * Maps a product to its package. By default this is com.branerix.<product>.mscm, with fixed
     * names for androidshell and pou, and an installed fsm variant takes priority. For example,
     * "rad" gives com.branerix.rad.mscm unless com.branerix.mscm.fsm.rad is installed.
     */
    public static String getPackageName(Context context, String product) {
        String packageName = "com.branerix."+product+".mscm";
        String fsmPackageName = "com.branerix.mscm.fsm." + product;

        if(product.equalsIgnoreCase("androidshell")) {
            packageName = "com.branerix.mscm.shell";
            fsmPackageName = "com.branerix.mscm.fsm.androidshell";
        } else if("pou".equalsIgnoreCase(product)) {
            packageName = "com.branerix.poudi.mscm";
            fsmPackageName = "com.branerix.mscm.fsm.pou";
        }

        if(isPackageInstalled(context, fsmPackageName)) {
            packageName = fsmPackageName;
        }

        return packageName;
    }

    /**
     * Checks one server row and returns 1 after saving a download module for it, or 0 otherwise.
     * The row must hold MobileSupplyChainAndroidVersionCode, which is lowercased and resolved to a
     * package as in getPackageName. The row's VersionCode must be a decimal integer.
     */
    public static int addToUpdateProcessAsHashMap(Context context, Map<String, String> rowData) {
        PackageManager pm = context.getPackageManager();
        String product = rowData.get("MobileSupplyChainAndroidVersionCode").toLowerCase();
        String newVersionCode = rowData.get("VersionCode");

        String packageName = "com.branerix."+product+".mscm";
        String fsmPackageName = "com.branerix.mscm.fsm." + product;

        int moduleCount = 0;

        if("androidshell".equalsIgnoreCase(product)) {
            packageName = "com.branerix.mscm.shell";
            fsmPackageName = "com.branerix.mscm.fsm.androidshell";
        } else if("pou".equalsIgnoreCase(product)) {
            packageName = "com.branerix.poudi.mscm";
            fsmPackageName = "com.branerix.mscm.fsm.pou";
        }

        if(isPackageInstalled(context, fsmPackageName)) {
            packageName = fsmPackageName;
        }

        if(isPackageInstalled(context, packageName)) {
            try {
                int versionCode = pm.getPackageInfo(packageName, 0).versionCode;
                String appVersion = pm.getPackageInfo(packageName, 0).versionName;

                StringBuilder builder = new StringBuilder("Package name: " + packageName);
                builder.append("\nCurrent version code: " + versionCode);
                builder.append("\nCurrent version name: " + appVersion);
                builder.append("\nLatest version code: " + newVersionCode);

                // Both conditions must hold. For example, installed code 40 with name 11.0.1.22.00
                // is skipped even when the server offers code 50.
                if (Integer.parseInt(newVersionCode) > versionCode && isGreaterThanBaseVersion(appVersion)) {
                    moduleCount = (moduleCount + 1);

                    // insert packageName + app - version code to db
                    // for processing of install
                    updateActionToDownloadAsHashMap(context, rowData, packageName, newVersionCode);

                    builder.append("\nPackage has been added for downloading.");
                } else {
                    builder.append("\nPackage is NOT added for downloading.");
                }

                LoggerUtility.i(DEBUG_TAG, builder.toString(), context);
            } catch (PackageManager.NameNotFoundException e) {
                LoggerUtility.e(DEBUG_TAG, "NameNotFoundException: " + Arrays.toString(e.getStackTrace()), context);
            }
        } else {
            LoggerUtility.i(DEBUG_TAG, "Package " + packageName + " is currently not installed.", context);
        }

        return moduleCount;
    }

    private static boolean isGreaterThanBaseVersion(String version) {
        final String baseVersion = "11.0.1.23.00";

        // if length of version number is 4 number then we set default of 0 for missing number
        boolean fourNumberVersion = version.split("\\.").length == 4;

        if(fourNumberVersion) {
            version += ".0";
        }

        try {
            long baseVal = 0;
            long appVal = 0;

            String[] baseStr = baseVersion.split("\\.");
            String[] appStr = version.split("\\.");

            int size = baseStr.length;

            for (int i = 0; i < size; i++) {
                baseVal += Integer.parseInt(baseStr[i]) * Math.pow(256, (size - 1) - i);
                appVal += Integer.parseInt(appStr[i]) * Math.pow(256, (size - 1) - i);
            }

            return baseVal <= appVal;
        } catch (Exception ex) {
            return false;
        }
    }

    /**
     * A package counts as installed only if its launch intent resolves to at least one activity,
     * so an app without a launcher activity counts as absent.
     */
    private static boolean isPackageInstalled(Context context, String packagename) {
        PackageManager pm = context.getPackageManager();
        Intent appStartIntent = pm.getLaunchIntentForPackage(packagename);
        if (null != appStartIntent) {
            List<ResolveInfo> ri = pm.queryIntentActivities(appStartIntent, PackageManager.MATCH_DEFAULT_ONLY);
            if (ri.isEmpty()) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static List<Module> getPendingProcess(Context context) {
        ModuleCRUD uc = new ModuleCRUD(context);
        List<Module> modules = uc.getAllModules();
        return modules;
    }

    /**
     * Only modules with the download action, as saved by updateActionToDownloadAsHashMap, become
     * APK entries, each keeping its name and URL folder.
     */
    public static List<APK> getForDownloadProcess(Context context) {
        ModuleCRUD uc = new ModuleCRUD(context);

        List<Module> modules = uc.getModuleByAction("download");
        List<APK> apks = new ArrayList<>();

        for (Module module : modules) {
            APK apk = new APK(module.getModuleName(), module.getUrlFolder());
            apks.add(apk);
        }

        LoggerUtility.d(DEBUG_TAG, "Number of files to download: " + apks.size(), context);

        return apks;
    }

    /**
     * Saves one download module from the row's FileName and folder values plus the resolved
     * package and new version code.
     */
    public static void updateActionToDownloadAsHashMap(Context context, Map<String, String> rowData, String packageName,
                                                         String newVersion) {
        ModuleCRUD uc = new ModuleCRUD(context);
        String moduleName = rowData.get("FileName");
        String urlFolder = rowData.get("folder");

        Module module = new Module();
        module.setModuleName(moduleName);
        module.setPackageName(packageName);
        module.setUrlFolder(urlFolder);
        module.setNewVersion(newVersion);
        module.setAction("download");

        uc.addModule(module);
    }

    public static void deleteAllSavedModules(Context context) {
        ModuleCRUD uc = new ModuleCRUD(context);
        uc.deleteAllModules();
    }

    /**
     * Returns the installers still worth installing. It lists the folder, lets
     * deleteCorruptedAndInstalledAPK remove bad or outdated files, then lists again so the result
     * leaves them out.
     */
    public static File[] getApksFromFolder(Context context) {
        File mscmAppsDir = new File(FILE_LOCATION);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mscmAppsDir = context.getExternalFilesDir("/MSCM/");
        }

        // mkdirs creates the folder on first use, so a fresh device yields an empty listing rather
        // than null.
        if (!mscmAppsDir.exists()) {
            mscmAppsDir.mkdirs();
        }

        File[] filesFromDirectory = mscmAppsDir.listFiles();

        if (filesFromDirectory == null) {
            // the folder can't be listed: no installer
            return new File[0];
        }

        if (filesFromDirectory.length > 0) {
            for (int i = 0; i < filesFromDirectory.length; i++) {
                // The file's own name serves as productName, so an installer must be named after
                // its product; for example, rad.apk maps to product rad.
                File file = new File(mscmAppsDir, filesFromDirectory[i].getName());
                deleteCorruptedAndInstalledAPK(context, file, filesFromDirectory[i].getName());
            }

            filesFromDirectory = mscmAppsDir.listFiles();
        }

        return filesFromDirectory;
    }

    /**
     * Removes each file in the MSCM folder and does nothing when the folder is missing or can't be
     * listed.
     */
    public static void deleteDownloadedAPKS(Context context) {

        File mscmAppsDir = new File(FILE_LOCATION);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mscmAppsDir = context.getExternalFilesDir("/MSCM/");
        }

        if (mscmAppsDir != null) {
            File[] listFile = mscmAppsDir.listFiles();

            if (listFile != null) {
                for (File file : listFile) {
                    file.delete();
                }
            }
        }
    }

    public static void deleteApkFile(String path) {
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes file when it can't be opened as a jar archive, or when the matching installed
     * package already has an equal or higher version code. The checked path is rebuilt from
     * productName, so it must name the same file as file.
     */
    public static void deleteCorruptedAndInstalledAPK(Context context, File file, String productName) {

        PackageManager pm = context.getPackageManager();

        try {
            String filePath = FILE_LOCATION + "/" + productName;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                filePath = context.getExternalFilesDir("/MSCM") + File.separator + productName;
            }

            // opening the archive throws if the downloaded file is corrupted
            new JarFile(filePath).close();

            int apkVersionCode = getAppVersion(context, filePath);
            String packageName = getPackageName(context, productName.toLowerCase().replace(".apk", ""));

            if (isPackageInstalled(context, packageName)) {
                try {
                    int versionCode = pm.getPackageInfo(packageName, 0).versionCode;

                    // For example, installed code 42 with installer code 42 deletes the file,
                    // while installer code 43 keeps it.
                    if (versionCode >= apkVersionCode && file.exists()) {
                        LoggerUtility.i(DEBUG_TAG, "APK installer for " + packageName + " has beed deleted.", context);

                        file.delete();
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    LoggerUtility.e(DEBUG_TAG, "NameNotFoundException: " + Arrays.toString(e.getStackTrace()), context);
                }
            }

            Log.e(DEBUG_TAG, "Product: " + apkVersionCode);
        } catch (Exception e) {
            LoggerUtility.i(DEBUG_TAG,
                    "File downloaded " + productName + " may have been corrupted: " + Arrays.toString(e.getStackTrace()), context);

            if (file.exists()) {
                file.delete();
            }
        }
    }

    /**
     * Writes MobileSupplyChainAutoUpdateEnabled to both switches. Only a string value of exactly
     * "true" enables them. Bad JSON or a missing key keeps the default true, which the finally
     * block still saves.
     */
    public static void saveAutoUpdateEnabledConfig(Context context, String result) {
        boolean enableAutoUpdate = true;

        try {
            JSONObject jsonObject = new JSONObject(result);
            enableAutoUpdate = jsonObject.get("MobileSupplyChainAutoUpdateEnabled").equals("true");
        } catch (JSONException e) {
            LoggerUtility.e(DEBUG_TAG, "JSONException: " + Arrays.toString(e.getStackTrace()), context);
        } finally {
            setEnableAutoUpdate(context, enableAutoUpdate);
            setEnableAutoUpdateTenantWide(context, enableAutoUpdate);
        }
    }

    // Shared Preferences usage

    public static void setState(Context context, int state) {
        // commit writes synchronously, so a getState made straight afterwards sees the new value.
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(SP_TAG_STATE, state);
        editor.commit();
    }

    /**
     * Returns 0 when no state has been saved yet.
     */
    public static int getState(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE,
                Context.MODE_PRIVATE);
        return sp.getInt(SP_TAG_STATE, 0);
    }

    public static void setIsUpdateStarted(Context context, boolean val) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE,
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_TAG_UPDATESTARTED, val);
        editor.commit();
    }

    public static void setCurrentApkToInstall(Context context, String path) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(SP_TAG_CURRENTAPKTOINSTALL, path);
        editor.commit();
    }

    public static void removeSharedPreferenceKey(Context context, String keyName) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(keyName);
        editor.commit();
    }

    /**
     * Returns the path saved by installNewVersion, or null when none was saved or it was removed.
     */
    public static String getCurrentApkToInstall(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sp.getString(SP_TAG_CURRENTAPKTOINSTALL, null);
    }

    public static boolean isUpdateStarted(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE,
                Context.MODE_PRIVATE);
        return sp.getBoolean(SP_TAG_UPDATESTARTED, false);
    }

    // To track if current version enable auto-update
    public static void setEnableAutoUpdate(Context context, boolean enableAutoUpdate) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_TAG_ENABLE_AUTOUPDATE, enableAutoUpdate);
        editor.commit();
    }

    /**
     * The device switch defaults to false while the tenant-wide one defaults to true. Until
     * saveAutoUpdateEnabledConfig runs, ResultSuccess therefore skips auto-update.
     */
    public static boolean getEnableAutoUpdate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_TAG_ENABLE_AUTOUPDATE, false);
    }

    // To track if .config file enabled auto-update
    public static void setEnableAutoUpdateTenantWide(Context context, boolean enableAutoUpdate) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(SP_TAG_ENABLE_AUTOUPDATE_TENANT_WIDE, enableAutoUpdate);
        editor.commit();
    }

    public static boolean getEnableAutoUpdateTenantWide(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFERENCE, Context.MODE_PRIVATE);
        return sp.getBoolean(SP_TAG_ENABLE_AUTOUPDATE_TENANT_WIDE, true);
    }
}
