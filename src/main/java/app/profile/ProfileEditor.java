package app.profile;

import app.model.UserProfile;

/**
 * Changes the fields of a profile being rebuilt.
 */
public interface ProfileEditor {
    void edit(UserProfile.Builder builder);
}
