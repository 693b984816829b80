// Stand-in for the Facebook SDK's CallbackManager: routes screen results by request code, see README.
package com.facebook;

import android.content.Intent;

public interface CallbackManager {
    /** Returns whether a callback owned the request code. */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
