/*
 * Checks two bridge basics: values for Lua wait for the GL thread, and each activity result
 * reaches only the helper whose request started that activity.
 */
package Bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.Collections;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class StartTest extends BridgeTestBase {
    @Test
    public void aValueSentToLuaArrivesOnTheGlThread() {
        Helper.executeScriptHandler(3, "ready");
        // Nothing is logged before the looper runs, so the call is posted rather than run at once.
        assertTrue(ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge").isEmpty());
        assertEquals(Collections.singletonList("ready"), lua(3));
    }

    @Test
    public void eachHelperTakesOnlyItsOwnActivityResults() {
        Bridge_2.facebookEvent("{\"type\":2,\"shareType\":1,\"url\":\"https://example.com\"}", 4);
        Intent share = started();
        Bridge_2.getPhoto(1, 9);
        Intent pick = started();

        // The share result sends 0 to function 4 and starts nothing; the pick result then starts a
        // crop and leaves functions 4 and 9 untouched.
        answer(share, Activity.RESULT_OK, new Intent());
        assertNull(started());
        assertEquals(Collections.singletonList("0"), lua(4));

        answer(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
        assertEquals("com.android.camera.action.CROP", started().getAction());
        assertEquals(Collections.singletonList("0"), lua(4));
        assertTrue(lua(9).isEmpty());
    }
}
