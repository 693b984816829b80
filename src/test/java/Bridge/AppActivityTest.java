/*
 * Drives AppActivity through Bridge_2's static calls in the Robolectric activity that
 * BridgeTestBase sets up, and checks the effects on the window flags, battery broadcast, keyboard
 * insets, soft input and MediaPlayer shadows. Values sent to Lua are read back with lua(id).
 */
package Bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Insets;
import android.media.MediaPlayer;
import android.os.BatteryManager;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class AppActivityTest extends BridgeTestBase {
    @Test
    public void statusBarHidesShowsAndHasItsHeight() {
        Bridge_2.setStatusBarVisible(false);
        // runOnUiThread runs at once when called on the main thread, so the flag can be checked
        // without idling.
        assertNotEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bridge_2.setStatusBarVisible(true);
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        int id = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        float height = activity.getResources().getDimensionPixelSize(id);
        assertTrue(height > 0);
        assertEquals(height, Bridge_2.getStatusBarHeight(), 0);
    }

    @Test
    public void batteryIsAPercentage() {
        // registerReceiver(null, ...) reads this sticky intent back; 57 * 100 / 100 gives "57".
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        assertEquals("57", Bridge_2.getDeviceBattery());
    }

    private void keyboard(int height) {
        View decor = activity.getWindow().getDecorView();
        // Dispatching insets on the decor view reaches the provider's listener just as a real
        // keyboard change would.
        decor.dispatchApplyWindowInsets(new WindowInsets.Builder()
                .setInsets(WindowInsets.Type.ime(), Insets.of(0, 0, 0, height)).build());
    }

    @Test
    public void keyboardHeightReachesLuaUntilRemoved() {
        Bridge_2.addKeyBoardListener(7);
        // 700 and then 0 are both changes and both reach Lua; the 500 arrives after removal with
        // no listener attached, so only two values are expected.
        keyboard(700);
        keyboard(0);
        Bridge_2.removeKeyboardListener();
        keyboard(500);
        assertEquals(Arrays.asList("700", "0"), lua(7));
    }

    @Test
    public void keyboardDownHidesTheSoftKeyboard() {
        InputMethodManager imm = activity.getSystemService(InputMethodManager.class);
        // The soft keyboard is shown on the GL view first, so keyboardDown has something to hide.
        imm.showSoftInput(activity.getGLSurfaceView(), 0);
        Bridge_2.keyboardDown();
        assertFalse(shadowOf(imm).isSoftInputVisible());
    }

    @Test
    public void musicPlaysTheNamedAssetAlone() throws Exception {
        // Registers media info for the asset so the shadow player can prepare it.
        try (AssetFileDescriptor afd = activity.getAssets().openFd("click.mp3")) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(afd), new ShadowMediaPlayer.MediaInfo());
        }
        List<MediaPlayer> players = new ArrayList<>();
        // Collects every player in creation order, so each call's player can be checked by index.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        Bridge_2.startplayMusic("click.mp3");
        assertTrue(players.get(0).isPlaying());
        Bridge_2.startplayMusic("click.mp3");
        // The second call stops and releases the first player, which reaches END, while the new
        // one plays.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
        assertTrue(players.get(1).isPlaying());

        // A missing asset makes openFd fail, so the third player is released too and nothing is
        // left playing.
        Bridge_2.startplayMusic("missing.mp3");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(1)).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(2)).getState());
    }
}
