// Stand-in for the Facebook SDK's Profile: the user the login screen returned, see README.
package com.facebook;

import android.net.Uri;

import java.util.Objects;

public class Profile {
    private static Profile current;

    private final String id;
    private final String name;
    private final String firstName;
    private final String middleName;
    private final String lastName;
    private final Uri linkUri;

    public Profile(String id, String name, String firstName, String middleName, String lastName,
                   Uri linkUri) {
        this.id = id;
        this.name = name;
        this.firstName = firstName;
        this.middleName = middleName;
        this.lastName = lastName;
        this.linkUri = linkUri;
    }

    public static Profile getCurrentProfile() {
        return current;
    }

    /** Trackers hear only of a profile that differs from the current one, as in the SDK. */
    public static void setCurrentProfile(Profile profile) {
        // Kept in memory and reported to trackers at once here; the SDK also caches the profile
        // and notifies through a local broadcast.
        Profile old = current;
        current = profile;
        if (!Objects.equals(old, profile)) {
            ProfileTracker.notifyTrackers(old, profile);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof Profile)) {
            return false;
        }
        Profile p = (Profile) o;
        return Objects.equals(id, p.id) && Objects.equals(name, p.name)
                && Objects.equals(firstName, p.firstName) && Objects.equals(middleName, p.middleName)
                && Objects.equals(lastName, p.lastName) && Objects.equals(linkUri, p.linkUri);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, name, firstName, middleName, lastName, linkUri);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getMiddleName() {
        return middleName;
    }

    public String getLastName() {
        return lastName;
    }

    public Uri getLinkUri() {
        return linkUri;
    }

    public Uri getProfilePictureUri(int width, int height) {
        return Uri.parse("https://graph.facebook.com/" + id + "/picture?width=" + width
                + "&height=" + height);
    }
}
