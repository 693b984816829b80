// Stand-in for the Facebook SDK's ShareDialog: sharing is another app's screen, see README.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog {
    public static final String ACTION = "com.facebook.stub.SHARE";
    public static final int REQUEST_CODE = 0xFB02;

    private final Activity activity;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * Each success yields an empty Sharer.Result; the SDK's carries the post id.
     */
    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        ((CallbackManagerImpl) callbackManager).register(REQUEST_CODE, callback,
                data -> new Sharer.Result());
    }

    public void show(ShareContent content) {
        Intent intent = new Intent(ACTION).putExtras(content.toExtras());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }
}
