/*
 * Checks that the install data call returns an empty string until the clipboard holds plain text,
 * and then returns that text once the main looper has run.
 */
package Bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.os.Looper;

import org.junit.Test;

public class ShareTraceTest extends BridgeTestBase {
    @Test
    public void installDataComesFromTheClipboardOnceKnown() {
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Bridge_2.getInstallDataByShareTraceSDK());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", Bridge_2.getInstallDataByShareTraceSDK());

        activity.getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("install", "room=88&inviter=7"));
        // The test expects the clip text only after a call followed by idling the main looper, so
        // this call and the idle come before the check.
        Bridge_2.getInstallDataByShareTraceSDK();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("room=88&inviter=7", Bridge_2.getInstallDataByShareTraceSDK());
    }
}
