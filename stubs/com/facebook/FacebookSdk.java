// Stand-in for the Facebook SDK's FacebookSdk: there is no service to set up here, see README.
package com.facebook;

import android.content.Context;

public class FacebookSdk {
    /**
     * Empty here, unlike the SDK, which sets up its state.
     */
    public static void sdkInitialize(Context context) {
    }
}
