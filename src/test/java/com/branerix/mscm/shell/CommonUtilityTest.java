/*
 * Robolectric tests of CommonUtility: splitting a profile URL into base URL and tenant, comparing
 * versions, checking URLs, and which products saveProducts stores for a set of access flags. The
 * product test builds a real Activity to give saveProducts and ProductsCRUD a working Context, and
 * reads the stored names back after each call.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.branerix.mscm.shell.data.ProductsCRUD;
import com.branerix.mscm.shell.models.Product;
import com.branerix.mscm.shell.utilities.CommonUtility;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilityTest {

    @Test
    public void baseUrlAndTenantComeFromTheProfileUrl() {
        // The expected base URL is lowercased and ends before the tenant segment. A string that is
        // not a URL comes back unchanged.
        assertEquals("https://host.example:8443/mscm", CommonUtility.getBaseURL("https://Host.Example:8443/MSCM/T1"));
        assertEquals("https://host", CommonUtility.getBaseURL("https://host/"));
        assertEquals("https://host", CommonUtility.getBaseURL("https://host"));
        assertEquals("Bad URL", CommonUtility.getBaseURL("Bad URL"));

        assertEquals("T1", CommonUtility.getTenantID("https://host:8443/mscm/T1"));
        // The tenant is the segment after the first path segment, and later segments are ignored.
        // A URL without that segment, or text that is not a URL, gives an empty string.
        assertEquals("T1", CommonUtility.getTenantID("https://host/mscm/T1/more"));
        assertEquals("", CommonUtility.getTenantID("https://host/mscm"));
        assertEquals("", CommonUtility.getTenantID("Bad URL"));
    }

    @Test
    public void supportedVersionComparesNumbersPartByPart() {
        assertTrue(CommonUtility.hasSupportedVersion("3.1", "3.1"));
        assertFalse(CommonUtility.hasSupportedVersion("3.1", "3.1.2"));
        // Parts compare as numbers: 10 beats 9, and 120 beats 119 whatever the part counts. Yet
        // 3.1 against 3.1.2 fails, so a shorter version with the same prefix ranks lower.
        assertTrue(CommonUtility.hasSupportedVersion("2.10", "2.9"));
        assertTrue(CommonUtility.hasSupportedVersion("120.0.6099.43", "119"));
        assertFalse(CommonUtility.hasSupportedVersion("99.9", "119.0"));
    }

    @Test
    public void validUrlNeedsAProtocolAndNoSpaces() {
        assertTrue(CommonUtility.isValidURL("https://localhost:8443/mscm/T1"));
        assertFalse(CommonUtility.isValidURL("localhost/mscm/T1"));
        assertFalse(CommonUtility.isValidURL("https://local host/mscm"));
    }

    @Test
    public void productGridFollowsTheAccessFlags() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        // Flags in order: enabled, requesting, inventory, receiving, delivery. Requesting gives
        // MPC, inventory gives MPC and RAD, and receiving or delivery gives RAD. A false enabled
        // flag gives nothing, whatever the others are.
        assertEquals(List.of("MPC"), saveProducts(activity, "true", "true", "false", "false", "false"));
        assertEquals(List.of("MPC", "RAD"), saveProducts(activity, "true", "false", "true", "false", "false"));
        assertEquals(List.of("RAD"), saveProducts(activity, "true", "false", "false", "true", "false"));
        assertEquals(List.of("RAD"), saveProducts(activity, "true", "false", "false", "false", "true"));
        assertEquals(List.of(), saveProducts(activity, "true", "false", "false", "false", "false"));
        assertEquals(List.of(), saveProducts(activity, "false", "true", "true", "true", "true"));
    }

    private List<String> saveProducts(Activity activity, String enabled, String requesting, String inventory,
            String receiving, String delivery) throws Exception {
        CommonUtility.saveProducts(new JSONObject().put("MobileSupplyChainEnabled", enabled)
                .put("HasRequestingAccess", requesting).put("HasInventoryAccess", inventory)
                .put("HasReceivingAccess", receiving).put("HasDeliveryAccess", delivery).toString(), activity);
        List<String> names = new ArrayList<>();
        for (Product product : new ProductsCRUD(activity).getAllProducts()) {
            names.add(product.getName());
        }
        return names;
    }
}
