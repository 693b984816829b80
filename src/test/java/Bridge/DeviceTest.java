/*
 * Checks Bridge_2's device calls against Robolectric shadows: the Android id, vibration, the photo
 * pick or camera flow through cropping, location providers and permissions, the storage path, the
 * SIM-based country, and text and image sharing to an installed package. Flows that open another
 * activity are read with started() and answered with answer(), so each test plays the other app.
 */
package Bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DeviceTest extends BridgeTestBase {
    @Test
    public void deviceIdIsTheAndroidId() {
        // Writes the id into the shadow settings store that the call reads back.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c9a");
        assertEquals("5f3c9a", Bridge_2.getDeviceId());
    }

    @Test
    public void vibrationRunsForTheGivenSecondsAndStops() {
        // 0.25 seconds must become 250 milliseconds.
        Bridge_2.vibrate(0.25f);
        Vibrator vibrator = activity.getSystemService(Vibrator.class);
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
        Bridge_2.cancelVibrate();
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void aPickedPhotoIsCroppedAndItsPathSent() {
        // Source 1 opens a picker and the result goes to Lua function 8; a cancelled pick ends the
        // flow with no further activity.
        Bridge_2.getPhoto(1, 8);
        Intent pick = started();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        answer(pick, Activity.RESULT_CANCELED, null);
        assertEquals(null, started());

        // On an OK pick the chosen URI goes to a crop request with a 1:1 aspect, and finishing the
        // crop sends the crop output's path to Lua exactly once.
        Bridge_2.getPhoto(1, 8);
        Uri image = Uri.parse("content://media/external/images/media/3");
        answer(started(), Activity.RESULT_OK, new Intent().setData(image));
        Intent crop = started();
        assertEquals(image, crop.getData());
        assertEquals(1, crop.getIntExtra("aspectX", 0));
        assertEquals(1, crop.getIntExtra("aspectY", 0));
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        answer(crop, Activity.RESULT_OK, null);
        assertEquals(Collections.singletonList(output.getPath()), lua(8));
    }

    /** The device's media store, which turns the camera's file:// output into a content URI. */
    public static class MediaProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/7"));
            return out;
        }

        @Override
        public boolean onCreate() {
            // Returning true lets the provider finish setting up.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void aCameraShotIsCropped() {
        // Registered under the media store's authority, so calls to that authority reach
        // MediaProvider.
        Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
        // Source 2 opens the camera instead of the picker.
        Bridge_2.getPhoto(2, 8);
        Intent camera = started();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        answer(camera, Activity.RESULT_OK, null);
        // The crop request gets the camera's output, temp.jpg in the external cache, as a file
        // URI.
        assertEquals(Uri.fromFile(new File(activity.getExternalCacheDir(), "temp.jpg")), started().getData());
    }

    /**
     * Builds a fix with the given provider name and coordinates.
     */
    private static Location at(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        return location;
    }

    @Test
    public void gpsAsksSettlesAndLocates() {
        LocationManager manager = activity.getSystemService(LocationManager.class);
        // With both providers off the check fails; the network provider alone is enough to pass.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        assertFalse(Bridge_2.isGPSEnabled());
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        assertTrue(Bridge_2.isGPSEnabled());
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);

        Bridge_2.goToGPSSetting();
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started().getAction());

        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at("gps", 0, 0));
        shadowOf(manager).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, at("network", 1.5, 2.5));
        // Without granted location permission the answer is empty even though fixes exist.
        assertEquals("", Bridge_2.getGPSLocation());
        // Fine and coarse location are requested together, in that order.
        Bridge_2.getGPSPermission();
        assertEquals(Arrays.asList(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION),
                Arrays.asList(shadowOf(activity).getLastRequestedPermission().requestedPermissions));

        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // A GPS fix at 0,0 yields the network fix instead; once the GPS fix is nonzero it wins.
        // Coordinates are sent as strings in a JSON object.
        assertEquals("{\"latitude\":\"1.5\",\"longitude\":\"2.5\"}", Bridge_2.getGPSLocation());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, at("gps", 31.2, 121.5));
        assertEquals("{\"latitude\":\"31.2\",\"longitude\":\"121.5\"}", Bridge_2.getGPSLocation());
    }

    @Test
    public void storageIsTheExternalStoragePath() {
        assertEquals(Environment.getExternalStorageDirectory().getAbsolutePath(),
                Bridge_2.getExternalStorageDirectory());
    }

    @Test
    public void countryFollowsTheSimOperator() {
        TelephonyManager telephony = activity.getSystemService(TelephonyManager.class);
        // The first operator code must map to "CN"; another code and an empty one both map to
        // "OTHER".
        shadowOf(telephony).setSimOperator("46001");
        assertEquals("CN", Bridge_2.getCurrentCountry());
        shadowOf(telephony).setSimOperator("310260");
        assertEquals("OTHER", Bridge_2.getCurrentCountry());
        shadowOf(telephony).setSimOperator("");
        assertEquals("OTHER", Bridge_2.getCurrentCountry());
    }

    @Test
    public void weChatSharesTextAndImages() throws Exception {
        // False until a package with that name is installed, then true.
        assertFalse(Bridge_2.useOriginalIsInstallWXApp());
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(weChat);
        assertTrue(Bridge_2.useOriginalIsInstallWXApp());

        // Text goes to a named share activity of that package, in EXTRA_TEXT.
        Bridge_2.useOriginalShareTextToWX("come play");
        Intent text = started();
        assertEquals("com.tencent.mm.ui.tools.ShareImgUI", text.getComponent().getClassName());
        assertEquals("come play", text.getStringExtra(Intent.EXTRA_TEXT));

        // Writes a real 4x4 PNG so the image share has a file to send.
        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Bridge_2.useOriginalShareImageToWX(png.getPath());
        Intent image = started();
        assertEquals(Intent.ACTION_SEND, image.getAction());
        assertEquals("com.tencent.mm", image.getComponent().getPackageName());
        // The image is passed as a content URI rather than a file path.
        Uri stream = image.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());

        // Without WeChat's share screen the image share is dropped, not a crash.
        shadowOf(activity.getApplication()).checkActivities(true);
        Bridge_2.useOriginalShareImageToWX(png.getPath());
        assertNull(started());
    }
}
