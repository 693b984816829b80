// Stand-in for the Facebook SDK's AppEventsLogger: no service to report to, see README.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {
    /**
     * Empty here; the SDK logs an app activation.
     */
    public static void activateApp(Context context) {
    }
}
