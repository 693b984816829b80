// Stand-in for the Facebook SDK's ShareContent: content given as Intent extras, see README.
package com.facebook.share.model;

import android.os.Bundle;

public abstract class ShareContent {
    public abstract Bundle toExtras();
}
