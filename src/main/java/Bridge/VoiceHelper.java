/*
 * Records voice clips on command from script code and reports each outcome as a JSON string
 * through Helper.executeScriptHandler, using the callback id of the latest command. openEvent
 * moves work onto the UI thread, where openEvent_p reads a target path and a flag: 1 starts
 * recording after checks for mounted storage and permissions, and 2 stops it, checks the file and
 * reports its path and length. A screen-dim wake lock is held from start until stop or discard.
 */
package Bridge;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.PowerManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class VoiceHelper {

    private static VoiceHelper mVoiceHelper;
    public int mVoiceTime;
    protected PowerManager.WakeLock wakeLock;
    protected RecorderHelper voiceRecorder;
    private Activity mActivity;
    /**
     * Overwritten by every openEvent, so each report goes to the most recent caller's handler.
     */
    private int mCallBackId;
    /**
     * Taken from the command's path field and handed to the recorder when recording starts.
     */
    private String mFilePath;
    private final String TAG = getClass().getSimpleName();

    public VoiceHelper() {
    }

    /**
     * Double-checked creation: only the first call's activity is used, and later arguments are
     * ignored until onDestroy clears the instance.
     */
    public static VoiceHelper getClient(Activity activity) {
        if (mVoiceHelper == null) {
            synchronized (VoiceHelper.class) {
                if (mVoiceHelper == null) {
                    mVoiceHelper = new VoiceHelper();
                    mVoiceHelper.init(activity);
                }
            }
        }
        return mVoiceHelper;
    }

    private void init(Activity mActivity) {
        this.mActivity = mActivity;
        PowerManager power = (PowerManager) mActivity.getApplicationContext()
                .getSystemService(Context.POWER_SERVICE);
        wakeLock = power.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,
                "VoiceHelper");
        voiceRecorder = new RecorderHelper();
    }

    public void onDestroy() {
        // A recording still running is dropped and its lock released before the reference goes.
        discardRecording();
        mVoiceHelper = null;
    }

    private void reportErrorCode(int errorCode){//0 开始录音  -1 无录音权限或保存失败  -2 无存储权限  -3 录音失败  -5 启动录音失败
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("errorCode", errorCode);
            // Error reports carry the recorder's current file path and a time of 0 alongside the
            // code.
            callLua(jsonObject, voiceRecorder.getVoiceFilePath(), 0);

        } catch (JSONException e) {
            Log.e("TAG", "reportErrorCode error: " + e.toString());
        }
    }

    private void callLua(JSONObject jo, String path, int time) {
        if (jo == null) {
            jo = new JSONObject();
        }
        Log.e("TAG", path);
        try {
            // Forward slashes become backslashes, so /sdcard/a.amr is sent as \sdcard\a.amr.
            jo.put("path", path.replace("/", "\\"));
            jo.put("time", time);
            String message = jo.toString();
            Log.e("TAG", "callLua: " + message);
            Helper.executeScriptHandler(mCallBackId, message);
        } catch (JSONException e1) {
            Log.e("TAG", "callLua error: " + e1.toString());
        }
    }

    /**
     * Action codes the touch handler switches on; openEvent_p maps flag 1 to the first and flag 2
     * to the second.
     */
    private final byte ACTION_DOWN = 0;
    private final byte ACTION_UP = 1;

    /**
     * 监听录音按钮事件
     */
    private boolean onPressToSpeakBtnTouch(int action) {
        return onPressToSpeakBtnTouch(action, new Callback() {

            @Override
            public void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength) {
                Log.e("TAG", "onVoiceRecordComplete file path: " + voiceFilePath);
                callLua(null, voiceFilePath, voiceTimeLength);
            }
        });
    }

    /**
     * 监听录音按钮事件
     */
    private boolean onPressToSpeakBtnTouch(int action, Callback callback) {

        switch (action) {
            case ACTION_DOWN:
                startRecording();
                return true;
            case ACTION_UP:
                try {
                    // Releases the wake lock, then the recorder stops and returns the length.
                    int length = stopRecoding();
                    mVoiceTime = length;
                    File file = new File(getVoiceFilePath());
                    long len = file.length();
                    boolean exist = file.exists();
                    Log.e("TAG", "callLua time: " + length);
                    // A file that is empty, or that has a zero length, is deleted before
                    // reporting. For example, length 3 with an empty file deletes the file, then
                    // falls into the -1 branch below and returns false.
                    if (exist && (len == 0 || length == 0)) {
                        file.delete();
                    }
                    if (length > 0) {
                        if (exist && len != 0) {
                            // The callback is null only when a caller passes null, and that case
                            // is reported as -3.
                            if (callback != null) {
                                callback.onVoiceRecordComplete(getVoiceFilePath(),
                                        length);
                            } else {
                                reportErrorCode(-3);
                            }
                        } else {
                            reportErrorCode(-1);
                            return false;
                        }
                    } else {
                        reportErrorCode(-3);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
                return true;
            default:
                discardRecording();
                return false;
        }
    }

    private boolean isSdcardExist() {
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }


    /**
     * Checks audio first, then storage, and requests only the first missing permission, returning
     * -1 or -2. Because the request is asynchronous, this start attempt fails either way and must
     * be retried after the user answers. Returns 0 when both are granted.
     */
    private int haveRecordPermission() {
        PackageManager pm = mActivity.getApplicationContext().getPackageManager();
        if(PackageManager.PERMISSION_GRANTED != pm.checkPermission(Manifest.permission.RECORD_AUDIO, mActivity.getApplicationContext().getPackageName())){
            // 申请录音权限
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.RECORD_AUDIO}, 0);
            return -1;
        }

        if(PackageManager.PERMISSION_GRANTED != pm.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, mActivity.getApplicationContext().getPackageName())){
            // 申请存储权限
            ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);
            return -2;
        }
        return 0;
    }

    private void startRecording() {
        if (!isSdcardExist()) {
            reportErrorCode(-3);
            return;
        }

        int iret = haveRecordPermission();
        if(iret != 0){
            // 提示权限没有获取
            reportErrorCode(iret);
            return;
        }

        try {
            // The lock is taken before the recorder starts so that discardRecording in the catch
            // below can release it.
            wakeLock.acquire();
            voiceRecorder.startRecording(mActivity.getApplicationContext(), mFilePath);
        } catch (Exception e) {
            discardRecording();
            Log.e(TAG, "startRecording: " + e.toString());
            reportErrorCode(-5);
            return;
        }
        reportErrorCode(0);
    }

    private void discardRecording() {
        // isHeld guards the release, because releasing an unheld reference-counted wake lock
        // throws.
        if (wakeLock.isHeld())
            wakeLock.release();
        if (voiceRecorder != null && voiceRecorder.isRecording()) {
            voiceRecorder.discardRecording();
        }
    }

    private int stopRecoding() {
        if (wakeLock.isHeld())
            wakeLock.release();
        return voiceRecorder.stopRecoding();
    }

    public String getVoiceFilePath() {
        return voiceRecorder.getVoiceFilePath();
    }

    public int getVoiceSize() {
        return (int) voiceRecorder.getVoiceFileSize();
    }

    public int getVoiceDuration() {
        return mVoiceTime;
    }

    public void openEvent(final int callbackId, final String jsonStr) {
        // Runs the handling on the activity's UI thread, so the recording steps and the fields
        // they set are all touched from that thread.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                openEvent_p(callbackId, jsonStr);
            }
        });
    }

    private void openEvent_p(int callbackId, String jsonStr) {
        try {
            mCallBackId = callbackId;
            Log.e(TAG, "jsonStr: " + jsonStr);
            JSONObject json = new JSONObject(jsonStr);
            // optString and optInt give an empty path and flag 0 when fields are missing. Any flag
            // other than 1 or 2 does nothing, but the callback id and path are still updated.
            // Malformed JSON throws and is only printed.
            mFilePath = json.optString("path");
            switch (json.optInt("flag")) {
                case 1:
                    onPressToSpeakBtnTouch(ACTION_DOWN);
                    break;
                case 2:
                    onPressToSpeakBtnTouch(ACTION_UP);
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Receives the file path and length once a stop yields a non-empty file.
     */
    private interface Callback {

        /**
         * 录音完毕返回文件
         */
        void onVoiceRecordComplete(String voiceFilePath, int voiceTimeLength);

    }
}
