package com.branerix.mscm.shell.validators;

import com.branerix.mscm.shell.R;
import com.branerix.mscm.shell.models.ServerDetail;

import java.util.List;

/**
 * Validates a server profile: its fields, and that no other profile already has its profile
 * name or server URL (ignoring case).
 */
public class ServerDetailValidator extends BeanValidator<ServerDetail> {

    /* Mode of an edit of an existing profile; 1 is a new profile. */
    private static final int MODE_EDIT = 2;

    private ServerDetail original;

    private int mode;

    private List<ServerDetail> existing;

    /**
     * @param profile the profile to check
     * @param original the stored profile being edited (mode 2), else null
     * @param mode 1 for a new profile, 2 for an edit of original
     * @param existing the profiles to compare with
     */
    public ServerDetailValidator(ServerDetail profile, ServerDetail original, int mode, List<ServerDetail> existing) {
        super(profile);
        this.original = original;
        this.mode = mode;
        this.existing = existing;
    }

    @Override
    protected void validateRules() {
        for (ServerDetail server : existing) {
            // An edit is not compared with the stored entry it edits.
            if (mode == MODE_EDIT && original != null
                    && isSame(server.getProfileName(), original.getProfileName())
                    && isSame(server.getmSCMServer(), original.getmSCMServer())) {
                continue;
            }

            if (isSameIgnoreCase(server.getProfileName(), bean.getProfileName())
                    || isSameIgnoreCase(server.getmSCMServer(), bean.getmSCMServer())) {
                addError(R.string.message_server_details_already_exists,
                        "profile name or server URL already exists: " + server.getProfileName());
                return;
            }
        }
    }

    private static boolean isSame(String first, String second) {
        return first == null ? second == null : first.equals(second);
    }

    private static boolean isSameIgnoreCase(String first, String second) {
        return first != null && first.equalsIgnoreCase(second);
    }
}
