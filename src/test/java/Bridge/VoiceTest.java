/*
 * Drives Bridge_2.voiceHelper with JSON holding a flag and a file path, replying to Lua function
 * 6: flag 1 starts recording and flag 2 stops it. The file contents and the clock are set by hand,
 * which fixes the reply for a good, empty, short or unpermitted recording.
 */
package Bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertArrayEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

public class VoiceTest extends BridgeTestBase {
    private File file;

    @Before
    public void phone() {
        // Mounted external storage gives getExternalCacheDir a directory to build the path on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        file = new File(activity.getExternalCacheDir(), "voice/1.amr");
    }


    private void flag(int flag) throws Exception {
        Bridge_2.voiceHelper(6, "{\"flag\":" + flag + ",\"path\":\"" + file.getPath() + "\"}");
    }

    private JSONObject last() throws Exception {
        List<String> got = lua(6);
        // Only the latest reply is read; earlier ones stay in the log.
        return new JSONObject(got.get(got.size() - 1));
    }

    @Test
    public void aRecordingOfThreeSecondsReachesLua() throws Exception {
        flag(1);
        assertEquals(0, last().getInt("errorCode"));
        // Bytes are written by hand so the file is not empty.
        Files.write(file.toPath(), new byte[] {1, 2, 3});
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        flag(2);
        JSONObject result = last();
        // The path comes back with backslashes for slashes, time is 3 whole seconds and no
        // errorCode is present.
        assertEquals(file.getPath().replace("/", "\\"), result.getString("path"));
        assertEquals(3, result.getInt("time"));
        assertFalse(result.has("errorCode"));
    }

    @Test
    public void anEmptyOrShortRecordingIsAnError() throws Exception {
        flag(1);
        // Zero bytes after 2 s give -1 and delete the file; one byte after 0.5 s gives -3.
        Files.write(file.toPath(), new byte[0]);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        flag(2);
        assertEquals(-1, last().getInt("errorCode"));
        assertFalse(file.exists());

        flag(1);
        Files.write(file.toPath(), new byte[] {1});
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        flag(2);
        assertEquals(-3, last().getInt("errorCode"));
    }

    @Test
    public void withoutPermissionRecordingAsksForIt() throws Exception {
        // With no requested permissions in the package info, recording is not permitted: flag 1
        // replies -1 and asks for RECORD_AUDIO.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .requestedPermissions = null;
        flag(1);
        assertEquals(-1, last().getInt("errorCode"));
        assertArrayEquals(new String[] {Manifest.permission.RECORD_AUDIO},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }
}
