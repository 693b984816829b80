// Stand-in for the Facebook SDK's AccessToken: no sign-in service can be reached here, see README.
package com.facebook;

import java.util.Date;

public class AccessToken {
    private static AccessToken current;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Date expires;
    private final Date lastRefresh = new Date();

    /** A null expiry date means the token never expires. */
    public AccessToken(String token, String applicationId, String userId, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    /**
     * Unlike the SDK, which persists it and reports only changes, this stub tells trackers at
     * once, even of no change.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old = current;
        current = accessToken;
        AccessTokenTracker.notifyTrackers(old, accessToken);
    }

    public boolean isExpired() {
        return expires != null && !new Date().before(expires);
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getUserId() {
        return userId;
    }

    public Date getLastRefresh() {
        return lastRefresh;
    }
}
