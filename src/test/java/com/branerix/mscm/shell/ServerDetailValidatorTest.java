/*
 * Checks the error list that ServerDetailValidator builds for new and edited profiles. Errors are
 * string resource ids, and the helper also confirms on every call that validate's exception
 * matches whether that list is empty. Missing fields are reported before a malformed URL.
 * Duplicates are found against the stored list ignoring case, and in mode 2 the original passed in
 * is left out of that comparison.
 */
package com.branerix.mscm.shell;

import static org.junit.Assert.assertEquals;

import com.branerix.mscm.shell.exceptions.ValidationException;
import com.branerix.mscm.shell.models.ServerDetail;
import com.branerix.mscm.shell.validators.BeanValidator;
import com.branerix.mscm.shell.validators.ServerDetailValidator;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ServerDetailValidatorTest {

    private static final String URL_A = "https://127.0.0.1/mscm/A";
    private static final String URL_NEW = "https://127.0.0.1/mscm/New";
    private static final List<Integer> NONE = Collections.emptyList();
    private static final List<Integer> REQUIRED = Arrays.asList(R.string.message_required_fields);
    private static final List<Integer> BAD_URL = Arrays.asList(R.string.message_enter_valid_url);
    private static final List<Integer> EXISTS = Arrays.asList(R.string.message_server_details_already_exists);

    private final ServerDetail main = new ServerDetail("Main", URL_A, "app");
    /**
     * The stored profiles every check is compared against; main also serves as the original in the
     * edit cases.
     */
    private final List<ServerDetail> stored = Arrays.asList(main, new ServerDetail("Other", "https://127.0.0.1/mscm/B", "app"));

    /** The errors of validate(), which throws exactly when there are some. */
    private List<Integer> errors(ServerDetail profile, ServerDetail original, int mode) {
        BeanValidator<ServerDetail> validator = new ServerDetailValidator(profile, original, mode, stored);
        boolean thrown = false;
        try {
            validator.validate();
        } catch (ValidationException e) {
            thrown = true;
        }
        assertEquals(!validator.getErrors().isEmpty(), thrown);
        return validator.getErrors();
    }

    private List<Integer> errors(String name, String url, String productLine) {
        // Validates a new profile in mode 1 with no original.
        return errors(new ServerDetail(name, url, productLine), null, 1);
    }

    @Test
    public void missingFieldIsRequired() {
        assertEquals(REQUIRED, errors("", URL_NEW, "app"));
        assertEquals(REQUIRED, errors("New", "", "app"));
        // A null product line counts as missing, the same as an empty string.
        assertEquals(REQUIRED, errors("New", URL_NEW, null));
        assertEquals(NONE, errors("New", URL_NEW, "app"));
    }

    @Test
    public void badUrlIsRefusedAfterMissingFields() {
        assertEquals(BAD_URL, errors("New", "not a url", "app"));
        // A space inside the path makes the URL invalid.
        assertEquals(BAD_URL, errors("New", "https://127.0.0.1/mscm/a b", "app"));
        // A URL without a scheme and an empty product line are both reported, with required fields
        // first.
        assertEquals(Arrays.asList(R.string.message_required_fields, R.string.message_enter_valid_url),
                errors("New", "127.0.0.1/mscm", ""));
    }

    @Test
    public void duplicateNameOrUrlIgnoringCaseIsRefused() {
        // Name and URL each count on their own: either one matching a stored profile ignoring case
        // is enough.
        assertEquals(EXISTS, errors("MAIN", URL_NEW, "app"));
        assertEquals(EXISTS, errors("New", URL_A.toUpperCase(), "app"));
    }

    @Test
    public void editIsNotComparedWithItsOwnOriginal() {
        // In mode 2 the name differs from Main only in case and the URL is Main's own, yet nothing
        // is reported because main is the original. Taking Other's name still clashes, and mode 1
        // compares against main as well.
        assertEquals(NONE, errors(new ServerDetail("MAIN", URL_A, "other"), main, 2));
        assertEquals(EXISTS, errors(new ServerDetail("Other", URL_A, "app"), main, 2));
        assertEquals(EXISTS, errors(new ServerDetail("Main", URL_A, "app"), main, 1));
    }
}
