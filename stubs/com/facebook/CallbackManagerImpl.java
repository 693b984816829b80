// Stand-in glue for the Facebook SDK's CallbackManager: one callback per request code, see README.
package com.facebook;

import android.app.Activity;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class CallbackManagerImpl implements CallbackManager {
    private final Map<Integer, BiConsumer<Integer, Intent>> handlers = new HashMap<>();

    /**
     * A later registration for the same code replaces the earlier one. The reader turns a
     * RESULT_OK Intent without an "error" extra into the result, or throws FacebookException.
     */
    public <RESULT> void register(int requestCode, FacebookCallback<RESULT> callback,
                                  Function<Intent, RESULT> reader) {
        handlers.put(requestCode, (resultCode, data) -> deliver(callback, reader, resultCode, data));
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        BiConsumer<Integer, Intent> handler = handlers.get(requestCode);
        if (handler == null) {
            return false;
        }
        handler.accept(resultCode, data);
        return true;
    }

    private static <RESULT> void deliver(FacebookCallback<RESULT> callback, Function<Intent, RESULT> reader,
                                         int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_OK) {
            callback.onCancel();
            return;
        }
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            callback.onError(new FacebookException(error));
            return;
        }
        RESULT result;
        try {
            result = reader.apply(data);
        } catch (FacebookException e) {
            callback.onError(e);
            return;
        }
        callback.onSuccess(result);
    }
}
