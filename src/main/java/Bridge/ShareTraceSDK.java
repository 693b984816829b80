/*
 * Wraps the ShareTrace library in a lazily created singleton that keeps the last install
 * parameters it reports in a static string. setContext must come first, because it initializes the
 * library with the application and makes the first request.
 */
package Bridge;

import android.util.Log;

import cn.net.shoot.sharetracesdk.AppData;
import cn.net.shoot.sharetracesdk.ShareTrace;
import cn.net.shoot.sharetracesdk.ShareTraceInstallListener;

import org.cocos2dx.lib.Cocos2dxActivity;

public class ShareTraceSDK {
    private static String TAG = "ShareTraceSDK";
    private static ShareTraceSDK instance = null;
    private Cocos2dxActivity mContext = null;
    private static String appDataStr = "";

    public static ShareTraceSDK getInstance(){
        if (instance == null) {
            instance = new ShareTraceSDK();
        }
        return instance;
    }

    public void setContext(Cocos2dxActivity context){
        mContext = context;
        ShareTrace.init(mContext.getApplication());

        getInstallTrace();
    }

    public void getInstallTrace(){
        ShareTrace.getInstallTrace(new ShareTraceInstallListener() {
            @Override
            public void onInstall(AppData appData) {
                Log.i(TAG, "appData=" + appData.paramsData);
                // Each successful report overwrites the stored value; errors leave it unchanged.
                appDataStr = appData.paramsData;
            }
            @Override
            public void onError(int code, String message) {
                Log.e(TAG, "Get install trace info error. code=" + code + ",msg=" + message);
            }
        });
    }

    public String getAppData(){
        getInstallTrace();

        // Returns the value stored so far, which is an empty string until an onInstall callback
        // has run.
        return appDataStr;
    }
}
