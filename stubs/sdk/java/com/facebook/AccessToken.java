/*
 * Stand-in for the Facebook SDK (a sign-in service that is not reachable here), with only the
 * members the game calls.
 */
package com.facebook;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.Set;

public class AccessToken {
    private static AccessToken current = null;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;
    /** The person's own fields, as the sign-in gave them: what the graph answers with. */
    final JSONObject fields;

    public AccessToken(String token, String userId, Set<String> permissions, Date expires, JSONObject fields) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(permissions);
        this.expires = expires;
        this.fields = fields;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }
}
