/*
 * Checks the session-cookie helpers in call order. Saving a Set-Cookie style string keeps only its
 * name=value pairs, and updating replaces a cookie by name. When the CookieManager store is
 * emptied, the first saved string comes back, and removal clears both so getCookies yields null.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import android.webkit.CookieManager;

import com.branerix.mscm.shell.utilities.CookieManagerUtility;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CookieManagerUtilityTest {

    @Test
    public void sessionCookiesAreKeptWithoutAttributesAndTheBackupServesWhenTheStoreIsEmpty() {
        Application app = RuntimeEnvironment.getApplication();
        String sent = "JSESSIONID=abc; Path=/; Secure; HttpOnly; SameSite=None; Domain=localhost;"
                + " Expires=Wed, 01 Jan 2031 00:00:00 GMT; SecureLB=2";
        CookieManagerUtility.saveSessionCookies(app, sent);
        assertEquals("JSESSIONID=abc; SecureLB=2", CookieManagerUtility.getCookies(app));

        CookieManagerUtility.updateSessionCookies(List.of("JSESSIONID=def; Path=/; Secure; HttpOnly"));
        // The replaced JSESSIONID now comes after SecureLB, so the new value is appended after the
        // cookies that were kept.
        assertEquals("SecureLB=2; JSESSIONID=def", CookieManagerUtility.getCookies(app));

        // Emptying only the platform store must not lose the session: getCookies returns the exact
        // string saved first, attributes included, untouched by the update.
        CookieManager.getInstance().removeAllCookies(null);
        assertEquals(sent, CookieManagerUtility.getCookies(app));

        CookieManagerUtility.removeAllSessionCookies(app);
        assertNull(CookieManagerUtility.getCookies(app));
    }
}
