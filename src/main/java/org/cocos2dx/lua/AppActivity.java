/*
 * Runs the Cocos2d-x game, hands itself to Bridge_2 on creation and forwards every activity result
 * to it. Its public methods are called through the bridge: window flags change on the UI thread,
 * status-bar height and battery level are read at once, a single MediaPlayer plays an asset, and a
 * KeyboardHeightProvider reports the keyboard height to a stored Lua function id through
 * Helper.executeScriptHandler.
 */
package org.cocos2dx.lua;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import org.cocos2dx.lib.Cocos2dxActivity;

import Bridge.Bridge_2;
import Bridge.Helper;
import Bridge.VoiceHelper;
import Bridge.KeyboardHelper.KeyboardHeightObserver;
import Bridge.KeyboardHelper.KeyboardHeightProvider;

/**
 * The game's activity: it hands itself to the bridge and serves the bridge's window, battery,
 * keyboard and sound calls.
 */
public class AppActivity extends Cocos2dxActivity implements KeyboardHeightObserver {
    private static final String TAG = "AppActivity";

    private KeyboardHeightProvider keyboardHeightProvider;
    private int keyboardLuaFunctionId;
    private MediaPlayer mediaPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bridge_2.setContext(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Bridge_2.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The voice client is shut down while the activity is still alive, before the superclass
        // tears it down.
        VoiceHelper.getClient(this).onDestroy();
        super.onDestroy();
    }

    public void setStatusBarVisible(final boolean visible) {
        // Window flags must change on the UI thread, while bridge calls from Lua arrive on the GL
        // thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (visible) {
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        });
    }

    public float getStatusBarHeight() {
        // Looks the platform dimension up by name; an id of 0 means none exists, and 0 is returned
        // then.
        int id = getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? getResources().getDimensionPixelSize(id) : 0;
    }

    public String getDeviceBattery() {
        // A null receiver registers nothing and only returns the last sticky battery intent.
        Intent battery = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        // Multiplying before dividing keeps integer precision: level 57 of scale 100 gives "57",
        // level 3 of scale 4 gives "75".
        return String.valueOf(level * 100 / scale);
    }

    /**
     * Plays a sound file of the app's assets, stopping the one that played before.
     */
    public void startplayMusic(String musicName) {
        // Releasing the previous player first keeps at most one playing.
        if (mediaPlayer != null) {
            mediaPlayer.stop();
            mediaPlayer.release();
            mediaPlayer = null;
        }
        MediaPlayer player = new MediaPlayer();
        // The descriptor closes after prepare; mediaPlayer is assigned only once start succeeds,
        // so a failing asset leaves it null and its own player released.
        try (AssetFileDescriptor afd = getAssets().openFd(musicName)) {
            player.setDataSource(afd);
            player.prepare();
            player.start();
            mediaPlayer = player;
        } catch (Exception e) {
            player.release();
            Log.e(TAG, "startplayMusic: " + musicName + ": " + e);
        }
    }

    public void addKeyBoardListener(int luaFunctionId) {
        // Detaching any earlier provider keeps one listener attached; the new id replaces the old
        // one.
        removeKeyboardListener();
        keyboardLuaFunctionId = luaFunctionId;
        keyboardHeightProvider = new KeyboardHeightProvider(this, this);
        keyboardHeightProvider.start();
    }

    public void removeKeyboardListener() {
        if (keyboardHeightProvider != null) {
            keyboardHeightProvider.close();
            keyboardHeightProvider = null;
        }
    }

    @Override
    public void onKeyboardHeightChanged(int height, int orientation) {
        // Only the height is sent; the orientation is not used.
        Helper.executeScriptHandler(keyboardLuaFunctionId, String.valueOf(height));
    }
}
