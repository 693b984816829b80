/*
 * Reports whether location providers are on, asks for location permissions, opens the system
 * location settings and reads a last known position as a small JSON string. init must run first to
 * store the activity and fetch the LocationManager that the other methods use. getGPSLocation
 * tries the GPS provider first and falls back to the network provider when GPS gave no usable fix.
 * It never waits for a new fix, so it returns an empty string when the system holds no cached
 * position.
 */
package Bridge;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class GPSHelper {
    static String TAG = "GPSHelper";

    private Cocos2dxActivity mContext;
    /**
     * Request code passed to requestPermissions; the grant result comes back to the activity's
     * permission callback under this code.
     */
    public static int REQUEST_GPS_PERMISSION_CODE = 4;
    private LocationManager locationManager;

    public void init(Cocos2dxActivity context) {
        this.mContext = context;

        this.locationManager = (LocationManager)this.mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * 判断GPS是否打开
     */
    public boolean isGPSEnabled() {
        // True when either the GPS or the network provider is on, so a device with only network
        // location counts as enabled. Any exception, including a null locationManager before init,
        // yields false.
        boolean isGPSEnabled = false;

        try {
            isGPSEnabled = (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                    || this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return isGPSEnabled;

    }

    /**
     * 获取GPS权限
     */
    public void getGPSPermission(){
        // From API 23 only the missing permissions are requested, and nothing happens when both
        // are already granted. Earlier versions grant them at install, so this just reads a
        // location and discards the result.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionCheckFine = this.mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
            int permissionCheckCoarse = this.mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
            List<String> permissions = new ArrayList<String>();
            if (permissionCheckFine != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            if (permissionCheckCoarse != PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }

            if (!permissions.isEmpty()) {
                this.mContext.requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_GPS_PERMISSION_CODE);
            }

        } else {
            // Pre-Marshmallow
            this.getGPSLocation();
        }
    }


    /**
     * 去到GPS设置页面
     *
     */
    public void goToGPSSetting() {
        Intent intent = new Intent(
                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        this.mContext.startActivity(intent);
    }

    /**
     * 获取GPS地址
     */
    public String getGPSLocation() {
        String gpsLocation = "";

        try {
            // 当前GPS开启，直接使用
            if (this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) { // 通过GPS获取位置
                Log.i(TAG, "GPS");
                // Stays null when fine-location permission is missing, which leads to the "null"
                // log line rather than an exception.
                Location location = null;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheck = this.mContext.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION);
                    if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                        location = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                    }
                } else {
                    location = this.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                }
                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    // A fix at exactly 0,0 is treated as invalid and leaves gpsLocation empty, so
                    // the network provider is tried next; network fixes get no such check.
                    if(latitude == 0 && longitude == 0){
                        // 坐标无效，不使用GPS结果

                    }else{
                        // Example: latitude 31.2 and longitude 121.5 give
                        // {"latitude":"31.2","longitude":"121.5"}, with both numbers as JSON
                        // strings.
                        gpsLocation = String.format("{\"latitude\":\"%s\",\"longitude\":\"%s\"}", latitude, longitude);
                        Log.i(TAG, "GPS location:" + gpsLocation);
                    }
                } else {
                    Log.i(TAG, "GPS location is null");
                }
            }
            // Still empty when GPS produced nothing.
            if (gpsLocation.isEmpty() && this.locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                Log.i(TAG, "NETWORK");
                // 当前GPS不可用，尝试使用网络定位
                Location location = null;
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int permissionCheckCoarse = this.mContext.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION);
                    if (permissionCheckCoarse == PackageManager.PERMISSION_GRANTED) {
                        location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                    }
                } else {
                    location = this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }

                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    gpsLocation = String.format("{\"latitude\":\"%s\",\"longitude\":\"%s\"}", latitude, longitude);
                    Log.i(TAG, "NETWORK location:" + gpsLocation);
                } else {
                    Log.i(TAG, "Network location is null");
                }
            }

        } catch (Exception e) {
            // A SecurityException or any other failure is swallowed, and whatever was built so
            // far, usually the empty string, is returned.
            e.printStackTrace();
        }

        return gpsLocation;
    }
}
