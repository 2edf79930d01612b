/*
 * Checks that ServerProfileFileUtility.loadJsonMscmServerFile refuses bad profile files with a
 * ServerProfileFileException, whose message is the string resource chosen for the fault. It also
 * checks that a refused file adds nothing to the caller's list. The faults covered are an absent
 * file, JSON that is not an array of profiles, an entry that is null or has an empty or malformed
 * field, and names or URLs repeated within the file ignoring case.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Environment;

import com.branerix.mscm.shell.exceptions.ServerProfileFileException;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.utilities.ServerProfileFileUtility;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServerProfileFileTest {

    /** The message that loading a file with this text (none when null) fails with; nothing is loaded. */
    private String loadError(String text) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(Environment.getExternalStorageDirectory(), app.getString(R.string.mscm_servers_file_name));
        // Removes any file left by an earlier call, so a null text really means no file.
        file.delete();
        if (text != null) {
            // Turns the single quotes used in the Java strings into JSON double quotes.
            Files.write(file.toPath(), text.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        }
        List<ServerDetail> list = new ArrayList<>();
        ServerProfileFileException error = assertThrows(ServerProfileFileException.class,
                () -> ServerProfileFileUtility.loadJsonMscmServerFile(app, list));
        // An error on the second entry must not leave the first one in the list, so loading is all
        // or nothing.
        assertTrue(list.isEmpty());
        return error.getMessage();
    }

    private static String profile(String name, String url, String productLine) {
        return "{'profileName':'" + name + "','serverUrl':'" + url + "','productLine':'" + productLine + "'}";
    }

    private String message(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void brokenOrMissingFileIsRefused() throws Exception {
        // An unclosed array, a bare object and the literal null are all read as corrupt.
        assertEquals(message(R.string.message_file_read_corrupt), loadError("[" + profile("A", "https://h/m/T", "app")));
        assertEquals(message(R.string.message_file_read_corrupt), loadError(profile("A", "https://h/m/T", "app")));
        assertEquals(message(R.string.message_file_read_corrupt), loadError("null"));
        // No file at all gives the read error instead of the corrupt one.
        assertEquals(message(R.string.message_file_read_error), loadError(null));
    }

    @Test
    public void badFieldsAreRefused() throws Exception {
        // Each case below follows one valid profile, so it is the second entry that gets refused.
        String valid = profile("A", "https://h/m/T", "app") + ",";
        assertEquals(message(R.string.mscm_servers_invalid_field_values),
                loadError("[" + valid + profile("B", "https://h/m/U", "") + "]"));
        assertEquals(message(R.string.mscm_servers_invalid_field_values),
                loadError("[" + valid + profile("B", "h/m/U", "app") + "]"));
        assertEquals(message(R.string.mscm_servers_invalid_field_values), loadError("[" + valid + "null]"));
    }

    @Test
    public void duplicatesInTheFileAreRefused() throws Exception {
        String valid = profile("A", "https://h/m/T", "app") + ",";
        assertEquals(message(R.string.mscm_servers_non_unique),
                loadError("[" + valid + profile("a", "https://h/m/U", "app") + "]"));
        // This URL differs from the first one only in the case of its scheme and host, and that
        // already counts as a duplicate.
        assertEquals(message(R.string.mscm_servers_non_unique),
                loadError("[" + valid + profile("B", "HTTPS://H/m/T", "app") + "]"));
    }
}
