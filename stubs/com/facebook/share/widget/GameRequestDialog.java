// Stand-in for the Facebook SDK's GameRequestDialog: requests are another app's screen, see README.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;
import com.facebook.share.model.GameRequestContent;

public class GameRequestDialog {
    public static final String ACTION = "com.facebook.stub.GAME_REQUEST";
    public static final int REQUEST_CODE = 0xFB03;

    private final Activity activity;

    public GameRequestDialog(Activity activity) {
        this.activity = activity;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Result> callback) {
        ((CallbackManagerImpl) callbackManager).register(REQUEST_CODE, callback,
                data -> new Result());
    }

    public void show(GameRequestContent content) {
        Intent intent = new Intent(ACTION).putExtra("message", content.getMessage());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    /**
     * Empty here; the SDK's result carries the request id and the recipients.
     */
    public static class Result {
    }
}
