package com.branerix.mscm.shell.utilities;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.activities.HomeActivity;
import com.branerix.mscm.shell.data.ServerDetailCRUD;
import com.branerix.mscm.shell.exceptions.ServerProfileFileException;
import com.branerix.mscm.shell.exceptions.ValidationException;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.validators.BeanValidator;
import com.branerix.mscm.shell.validators.ServerDetailValidator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The server profile file: a JSON list of profiles, e.g.
 * [{"profileName":"Main","serverUrl":"https://host/mscm/T1","productLine":"PL"}]
 * (the keys of ServerDetail's Jackson annotations), named by mscm_servers_file_name,
 * in the external storage directory. Import and export both go through this class.
 */
public class ServerProfileFileUtility {

    private static final String DEBUG_TAG = ServerProfileFileUtility.class.getSimpleName();

    /* Request code of the read permission, handled by HomeActivity.onRequestPermissionsResult. */
    public static final int REQUEST_CODE_READ_EXTERNAL = 10006;

    private ServerProfileFileUtility() {
    }

    /**
     * @return true when the server profile file exists
     */
    public static boolean checkServerProfileExists(Context context) {
        return getServerProfileFile(context).exists();
    }

    /**
     * First start with no stored profile: loads and stores the profiles of the server profile file
     * when it can be read, asks for the read permission when it is missing (HomeActivity handles
     * the answer), and opens the Add profile screen when there is no file or no profile in it.
     *
     * @throws ServerProfileFileException when the file is broken or holds invalid profiles
     */
    public static void requestExternalStoragePermission(HomeActivity homeActivity, List<ServerDetail> serverList,
            ServerDetailCRUD serverDetailCRUD, boolean isImport) throws ServerProfileFileException {

        LoggerUtility.d(DEBUG_TAG, "Checking server profile file, import: " + isImport, homeActivity);

        if (!checkServerProfileExists(homeActivity)) {

            LoggerUtility.d(DEBUG_TAG, "Server profile file not found.", homeActivity);
            homeActivity.doOpenAddMscmServerScreen();

        } else if (ContextCompat.checkSelfPermission(homeActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                == PackageManager.PERMISSION_GRANTED) {

            loadJsonMscmServerFile(homeActivity, serverList);

            if (serverList.isEmpty()) {
                homeActivity.doOpenAddMscmServerScreen();
            } else {
                serverDetailCRUD.addServers(serverList);
            }

        } else {

            ActivityCompat.requestPermissions(homeActivity,
                    new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, REQUEST_CODE_READ_EXTERNAL);
        }
    }

    /**
     * Reads the profiles of the server profile file and adds them to serverList, only when every
     * one of them is valid and unique.
     *
     * @throws ServerProfileFileException with the message for the user when the file can't be
     *         read, is broken, or holds an invalid or duplicate profile
     */
    public static void loadJsonMscmServerFile(Context context, List<ServerDetail> serverList)
            throws ServerProfileFileException {

        List<ServerDetail> profiles;

        try {

            profiles = new ObjectMapper().readValue(getServerProfileFile(context),
                    new TypeReference<List<ServerDetail>>() { });

        } catch (JsonProcessingException e) {

            LoggerUtility.e(DEBUG_TAG, e.getMessage(), context);
            throw new ServerProfileFileException(context.getString(R.string.message_file_read_corrupt));

        } catch (IOException e) {

            LoggerUtility.e(DEBUG_TAG, e.getMessage(), context);
            throw new ServerProfileFileException(context.getString(R.string.message_file_read_error));
        }

        if (profiles == null) {
            throw new ServerProfileFileException(context.getString(R.string.message_file_read_corrupt));
        }

        // Each profile is validated as a new profile against the ones accepted before it.
        List<ServerDetail> accepted = new ArrayList<ServerDetail>();

        for (ServerDetail profile : profiles) {

            if (profile == null) {
                throw new ServerProfileFileException(context.getString(R.string.mscm_servers_invalid_field_values));
            }

            BeanValidator<ServerDetail> validator = new ServerDetailValidator(profile, null, 1, accepted);

            try {

                validator.validate();

            } catch (ValidationException e) {

                LoggerUtility.e(DEBUG_TAG, e.getMessage(), context);

                // Field errors come before the duplicate error.
                if (validator.getErrors().get(0) == R.string.message_server_details_already_exists) {
                    throw new ServerProfileFileException(context.getString(R.string.mscm_servers_non_unique));
                }
                throw new ServerProfileFileException(context.getString(R.string.mscm_servers_invalid_field_values));
            }

            profile.setEndpoint("");
            accepted.add(profile);
        }

        LoggerUtility.d(DEBUG_TAG, "Profiles read from server profile file: " + accepted.size(), context);
        serverList.addAll(accepted);
    }

    /**
     * Writes the profiles to the server profile file, replacing it.
     */
    public static void writeJsonMscmServerFile(Context context, List<ServerDetail> serverList) throws IOException {
        new ObjectMapper().writeValue(getServerProfileFile(context), serverList);
    }

    private static File getServerProfileFile(Context context) {
        return new File(Environment.getExternalStorageDirectory(),
                context.getString(R.string.mscm_servers_file_name));
    }
}
