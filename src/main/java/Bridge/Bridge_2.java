/*
 * Static entry points that Lua script code calls into. Each one forwards to the activity, a
 * platform service, one of the four helper objects created when the class loads, or the
 * VoiceHelper and ShareTraceSDK clients. setContext has to run first: it stores the activity here
 * and in Helper.mContext and hands it to the four helpers and ShareTraceSDK. Until then mContext
 * is null, so any call that goes through it throws NullPointerException. Calls that take
 * lua_function_id pass that handle on so the helper can report back to the script later.
 */
package Bridge;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Vibrator;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.Locale;

import org.cocos2dx.lua.AppActivity;

public class Bridge_2 {
    static AppActivity mContext;

    /**
     * Created at class load with no activity; they become usable only after setContext has
     * initialised them.
     */
    static Facebook facebook = new Facebook();
    static ImageCrop imageCrop = new ImageCrop();
    static GPSHelper gpsHelper = new GPSHelper();
    static OriginalHelper originalHelper = new OriginalHelper();

    public static void setContext(AppActivity context) {
        Helper.mContext = context;

        mContext = context;
        facebook.setContext(context);
        imageCrop.init(context);
        gpsHelper.init(context);
        originalHelper.setContext(context);
        ShareTraceSDK.getInstance().setContext(context);
    }

    /**
     * Every result goes to both helpers in turn, and ImageCrop reacts only to its codes 11, 12 and
     * 13, so any new consumer of activity results has to be added here as well.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 调用 onActivityResult()
        facebook.onActivityResult(requestCode, resultCode, data);
        imageCrop.onActivityResult(requestCode, resultCode, data);
    }

    public static void voiceHelper(int eventNum, String jsonStr) {
        VoiceHelper.getClient(mContext).openEvent(eventNum, jsonStr);
    }

    public static void facebookEvent(String jsonStr, int lua_function_id) {
        facebook.facebookEvent(jsonStr, lua_function_id);
    }

    public static void setStatusBarVisible(boolean visible) {
        mContext.setStatusBarVisible(visible);
    }

    public static float getStatusBarHeight() {
        return mContext.getStatusBarHeight();
    }

    public static String getDeviceId() {
        return Helper.getDeviceId();
    }

    public static void addKeyBoardListener(int lua_function_id) {
        mContext.addKeyBoardListener(lua_function_id);
    }

    public static void removeKeyboardListener() {
        mContext.removeKeyboardListener();
    }

    static String TAG = "Bridge";

    /**
     * Vibrate constant
     *
     * @param duration
     *            of the vibration in seconds
     */
    public static void vibrate(float duration) {
        Log.e(TAG, "vibrate: " + duration);
        Vibrator vib = (Vibrator) mContext.getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);
        // Seconds become whole milliseconds by truncation: 0.5 gives 500 ms and 0.0019 gives 1 ms.
        vib.vibrate((int) (duration * 1000));
    }

    public static void cancelVibrate() {
        Vibrator vib = (Vibrator) mContext.getApplication().getSystemService(
                Context.VIBRATOR_SERVICE);
        vib.cancel();
    }

    public static String getDeviceBattery(){
        return mContext.getDeviceBattery();
    }

    public static void getPhoto(int photoType,int lua_function_id){
        imageCrop.getPhoto(photoType,lua_function_id);
    }

    /**
     * 按下软键盘
     */
    public static void keyboardDown() {
        // The keyboard is closed on the UI thread, which owns the view; setKeyboardShouldDown
        // below is not posted and runs on the calling thread.
        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mContext.getGLSurfaceView().keyboardDown();
            }
        });
    }

    public static void setKeyboardShouldDown(boolean bShould) {
        mContext.getGLSurfaceView().setSoftkeyboardShouldDown(bShould);
    }

    public static void getGPSPermission(){
        gpsHelper.getGPSPermission();
    }

    /**
     * 判断GPS是否是开启
     */
    public static boolean isGPSEnabled(){
        return gpsHelper.isGPSEnabled();
    }

    /**
     * 去到GPS设置页面
     */
    public static void goToGPSSetting(){
        gpsHelper.goToGPSSetting();
    }

    public static String getGPSLocation(){
        return gpsHelper.getGPSLocation();
    }

    public static String getExternalStorageDirectory(){
        return Environment.getExternalStorageDirectory().getPath();
    }

    /**
     * 根据SIM卡获取当前国家
     */
    public static String getCurrentCountry() {
        // 如何判断国家
        // ISO-3166-1 ，两个大写字母 例如中国 CN 美国 US
        // 中国人目前主要使用三种卡:中国移动、中国联通、中国电信。这3种卡在中国的MCC值都是460
        // 这个方法并不能通过判断mcc来判断国家，只能判断主流运营商卡是否来自中国
        if (isChinaSimCard(Helper.mContext)) {
            return "CN";
        } else {
            return "OTHER";
        }
    }


    /**
     * Returns the SIM's MCC+MNC string, or null when the telephony call throws, which
     * isOperatorEmpty then treats as no SIM.
     */
    private static String getSimOperator(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        try {
            return telephonyManager.getSimOperator();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Counts null, the empty string and any value containing "null" in any letter case, such as
     * "NULL", as no operator, so isChinaSimCard answers false for all of them.
     */
    private static boolean isOperatorEmpty(String operator) {
        if (operator == null) {
            return true;
        }
        if (operator.equals("") || operator.toLowerCase(Locale.US).contains("null")) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否是中国SIM卡
     */
    public static boolean isChinaSimCard(Context context) {
        String operator = getSimOperator(context);
        if (isOperatorEmpty(operator)) {
            return false;
        }
        // Example: "46001" starts with 460 and yields true, so getCurrentCountry returns "CN";
        // "310260" or an empty operator yields false and "OTHER".
        return operator.startsWith("460"); // 移动,联通,电信
    }


    /**
     * 播放音乐
     * @param musicName 音乐名
     */
    public static void startplayMusic(String musicName){
        Log.d(TAG, "startplayMusic: " + musicName);
        mContext.startplayMusic(musicName);
    }

    /**
     * These WX methods and the install-data lookup only forward to their helpers and return
     * whatever those return.
     */
    public static void useOriginalShareTextToWX(String text){
        originalHelper.shareText(text);
    }

    public static void useOriginalShareImageToWX(String path){
        originalHelper.shareImage(path);
    }

    public static boolean useOriginalIsInstallWXApp(){
        return originalHelper.isInstallWXApp();
    }

    public static String getInstallDataByShareTraceSDK(){
        return ShareTraceSDK.getInstance().getAppData();
    }
}
