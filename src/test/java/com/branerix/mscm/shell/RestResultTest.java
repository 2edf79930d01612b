/*
 * Checks RESTCallUtility.makeRestCall against the test server, and ResultTypeFactory's handling of
 * failed results. The call returns a JSONObject whose result is SuccessConnection with the body in
 * a data string, failed with no data for an error status, or ConnectionError when there is no
 * active network. Each failure code then maps to its own alert text, while process returns failed.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.ConnectivityManager;

import com.branerix.mscm.shell.results.ResultTypeFactory;
import com.branerix.mscm.shell.utilities.RESTCallUtility;
import com.branerix.mscm.shell.utilities.SSLUtility;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

public class RestResultTest extends ShellTestBase {

    @Test
    public void restCallGivesDataOnSuccessFailedOnAnErrorStatusAndConnectionErrorOffline() throws Exception {
        // SSL checking is switched off first, so the HTTPS call to the local test server is
        // accepted.
        SSLUtility.turnOffSslChecking();
        URL lists = new URL("https://localhost:" + server.getPort() + "/mscm/app/soap/classes/PhysicalInventorySelect/lists");

        // data holds the response body as a string, so it is parsed again as a JSONArray to read
        // the second entry's Description.
        JSONObject success = RESTCallUtility.makeRestCall(app, "", lists, null);
        assertEquals("SuccessConnection", success.getString("result"));
        assertEquals("Main storeroom",
                new JSONArray(success.getString("data")).getJSONObject(1).getJSONObject("_fields").getString("Description"));

        // A path outside the product's service gives an error status, and the result carries no
        // data.
        JSONObject notFound = RESTCallUtility.makeRestCall(app, "",
                new URL("https://localhost:" + server.getPort() + "/mscm/other/soap"), null);
        assertEquals("failed", notFound.getString("result"));
        assertFalse(notFound.has("data"));

        // Clearing the active network alone is enough for the utility to report ConnectionError.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals("ConnectionError", RESTCallUtility.makeRestCall(app, "", lists, null).getString("result"));
    }

    @Test
    public void eachFailedResultTellsItsReason() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        assertFailedMessage(activity, "failed", R.string.message_connection_failed);
        assertFailedMessage(activity, "ConnectionError", R.string.message_internet_offline);
        assertFailedMessage(activity, "failedSSLConnection", R.string.ssl_certificate_is_invalid);
        assertFailedMessage(activity, "failedInsufficientPermission", R.string.insufficient_permission);
        // A body that is none of the known codes falls back to the generic connection-failed
        // message.
        assertFailedMessage(activity, "{\"MobileSupplyChainEnabled\":\"true\"}", R.string.message_connection_failed);
    }

    /**
     * Checks both the return of process and the alert text that it shows for one result code.
     */
    private void assertFailedMessage(Activity activity, String result, int messageId) {
        assertEquals("failed", ResultTypeFactory.createResultTypeManager(activity, result).process());
        assertEquals(activity.getString(messageId), alertMessage());
    }
}
