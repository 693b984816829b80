package Bridge;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

/** Starts AppActivity as Android does and reads what the Lua stand-in got. */
@RunWith(RobolectricTestRunner.class)
public abstract class BridgeTestBase {
    protected ActivityController<AppActivity> controller;
    protected AppActivity activity;

    @Before
    public void startApp() {
        // setup runs create, start and resume, so onCreate has already handed the activity to the
        // bridge.
        controller = Robolectric.buildActivity(AppActivity.class).setup();
        activity = controller.get();
    }

    @After
    public void stopApp() {
        // Runs onDestroy, which shuts down the voice client before the next test.
        controller.destroy();
    }

    /** The values that Lua function id has got so far, once the GL thread has run. */
    protected List<String> lua(int id) {
        // In tests the queued GL work runs when the main looper idles.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> values = new ArrayList<>();
        // The logged Lua side writes "id value" under this tag. The prefix includes the space, so
        // id 1 does not match "12 x".
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            if (item.msg.startsWith(id + " ")) {
                values.add(item.msg.substring((id + " ").length()));
            }
        }
        return values;
    }

    /** The activity that the app started last, or null. */
    protected Intent started() {
        shadowOf(Looper.getMainLooper()).idle();
        // Each call consumes one started intent and returns null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The other app answers the activity that the app started for a result. */
    protected void answer(Intent request, int resultCode, Intent data) {
        shadowOf(activity).receiveResult(request, resultCode, data);
    }
}
