package Bridge;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Static helpers shared by the bridge; Bridge_2.setContext sets mContext before anything else runs.
 */
public class Helper {
    public static Cocos2dxActivity mContext;

    /**
     * Reads through mContext, so it throws a NullPointerException if it is called before
     * Bridge_2.setContext has run.
     */
    public static String getDeviceId() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, which this reports as
        // unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Sends the value to the Lua function on the GL thread.
     */
    public static void executeScriptHandler(final int luaFunctionId, final String value) {
        // The Lua call must run on the GL thread, so this only posts it and returns before Lua has
        // the value.
        mContext.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunctionId, value);
            }
        });
    }
}
