/*
 * Carries a profile picture URL and a display name as plain fields with no checks; either may be
 * null.
 */
package za.co.caldatix.alvitix.model;

/**
 * The signed-in user as the social provider shows them.
 */
public class UserDetails {

    private String profilePictureUrl;
    private String socialName;

    public String getProfilePictureUrl() {
        return profilePictureUrl;
    }

    public void setProfilePictureUrl(String profilePictureUrl) {
        this.profilePictureUrl = profilePictureUrl;
    }

    public String getSocialName() {
        return socialName;
    }

    public void setSocialName(String socialName) {
        this.socialName = socialName;
    }

    /**
     * Null fields print as the text null, for example socialName='null'.
     */
    @Override
    public String toString() {
        return "UserDetails{" +
                "profilePictureUrl='" + profilePictureUrl + '\'' +
                ", socialName='" + socialName + '\'' +
                '}';
    }
}
