/*
 * Replays a script of bridge calls against a Robolectric AppActivity, printing each line, each
 * return value and every activity that gets started. A non-blank tab-separated line either names a
 * public static Bridge_2 method followed by its arguments, or is a result line answering the
 * activity started most recently. The device id, battery level and media info are preset so those
 * calls have values to return.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Iterator;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;

import Bridge.Bridge_2;

/**
 * The start: Robolectric stands for the phone, and the lines of the file named by -Dcalls play the
 * game's Lua side (see README).
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {
    @Test
    public void run() throws Exception {
        // Sends log output, including the values passed to Lua, to standard output.
        ShadowLog.stream = System.out;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        AppActivity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a0e12d4b7a8");
        activity.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 57).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Any data source gets empty media info, so MediaPlayer can prepare without registered
        // files.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        ShadowActivity shadow = shadowOf(activity);
        // The most recently started activity; result lines answer it.
        Intent last = null;
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            if (line.isBlank()) {
                continue;
            }
            String[] f = line.split("\t");
            System.out.println("> " + line);
            // A result line is "result", code, data URI, JSON extras: with only a code the data is
            // null, and a third field, even empty, makes an Intent, so "result", "-1", "",
            // {"token":"t"} gives an Intent without data and with a token extra.
            if (f[0].equals("result")) {
                Intent data = f.length > 2 ? new Intent() : null;
                if (f.length > 2 && !f[2].isEmpty()) {
                    data.setData(Uri.parse(f[2]));
                }
                if (f.length > 3) {
                    JSONObject extras = new JSONObject(f[3]);
                    for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        Object value = extras.get(key);
                        // Integers, longs and booleans keep their type; anything else, such as
                        // decimals or nested objects, is put in its string form.
                        if (value instanceof Integer) {
                            data.putExtra(key, (Integer) value);
                        } else if (value instanceof Long) {
                            data.putExtra(key, (Long) value);
                        } else if (value instanceof Boolean) {
                            data.putExtra(key, (Boolean) value);
                        } else {
                            data.putExtra(key, value.toString());
                        }
                    }
                }
                shadow.receiveResult(last, Integer.parseInt(f[1]), data);
            } else {
                System.out.println("< " + call(f));
            }
            // Idling runs posted work, such as GL-thread handoffs to Lua, before the started
            // activities are read.
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every started activity, leaving last on the newest.
            for (Intent started; (started = shadow.getNextStartedActivity()) != null; last = started) {
                System.out.println("started: action=" + started.getAction() + " component="
                        + started.getComponent() + " data=" + started.getData() + " extras="
                        + extras(started.getExtras()));
            }
        }
    }

    private static Object call(String[] f) throws Exception {
        for (Method m : Bridge_2.class.getMethods()) {
            // Methods match by name and argument count only, so among overloads of equal count
            // whichever is found first is used.
            if (m.getName().equals(f[0]) && m.getParameterCount() == f.length - 1) {
                Class<?>[] types = m.getParameterTypes();
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    String arg = f[i + 1];
                    // Each argument text becomes int, float or boolean by its parameter type, else
                    // stays a String; "vibrate" with "0.25" passes Float 0.25. invoke gets a null
                    // target since the methods are static.
                    args[i] = types[i] == int.class ? Integer.valueOf(arg)
                            : types[i] == float.class ? Float.valueOf(arg)
                            : types[i] == boolean.class ? Boolean.valueOf(arg) : arg;
                }
                return m.invoke(null, args);
            }
        }
        throw new NoSuchMethodException(f[0]);
    }

    private static String extras(Bundle bundle) {
        // A missing bundle prints as "{}".
        if (bundle == null) {
            return "{}";
        }
        StringBuilder text = new StringBuilder("{");
        for (String key : bundle.keySet()) {
            // The separator goes in only once the builder holds more than the opening brace, that
            // is, before every entry but the first.
            text.append(text.length() > 1 ? ", " : "").append(key).append('=').append(bundle.get(key));
        }
        return text.append('}').toString();
    }
}
