/*
 * Sends text or an image to one fixed activity of a hard-coded app package through ACTION_SEND
 * intents, and checks whether that package is installed. Every method goes through the static
 * mContext, so setContext must run before any other call. Image sharing happens in two steps:
 * shareImage stores the path and handles the storage permission, then doShareImage decodes the
 * file, copies it into the media store and starts the share.
 */
package Bridge;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxActivity;

public class OriginalHelper {
    private static String TAG = "OriginalHelper:";
    /**
     * Static, so the activity set through any instance serves every instance.
     */
    private static Cocos2dxActivity mContext;


    public void setContext(final Cocos2dxActivity context) {
        mContext = context;
    }

    //检查是否已安装微信
    public boolean isInstallWXApp(){
        // getPackageInfo throws when the package is not installed; that exception and any other
        // leave the result false.
        boolean isInstall = false;
        try{
            PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            if(packageInfo != null){
                isInstall = true;
            }
        }catch(Exception e){
        }
        return isInstall;
    }

    //分享文字
    public void shareText(String textContent)
    {
        // The explicit component sends the text to that one activity only; if it is absent,
        // startActivity throws and the exception is just logged.
        try {
            Log.d(TAG, textContent);
            Intent intent = new Intent(Intent.ACTION_SEND);
            ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
            intent.setComponent(componentName);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_TEXT, textContent);
            mContext.startActivity(intent);
        } catch (Exception e) {
            Log.e(TAG, ":" + e);
        }
    }

    //分享图片
    private static String shareImgPath;
    /**
     * Passed to requestPermissions so the activity's permission-result handler can tell this
     * request apart.
     */
    public final static int REQUEST_CODE_SOME_FEATURES_PERMISSIONS = 5;

    public void shareImage(String imgPath)
    {
        // Stored before the permission check so doShareImage can read it without a parameter.
        shareImgPath = imgPath;
        // Runtime permissions exist from API 23 on; below that the grant comes with install, so
        // the share starts at once. When the permission is missing, only the request is made and
        // nothing is shared in this call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int write = mContext.getPackageManager().checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, mContext.getPackageName());
            List<String> permissions = new ArrayList<String>();

            if (write != PackageManager.PERMISSION_GRANTED) {
                permissions.add(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }
            if (!permissions.isEmpty()) {
                mContext.requestPermissions(permissions.toArray(new String[permissions.size()]), REQUEST_CODE_SOME_FEATURES_PERMISSIONS);
            } else {
                doShareImage();
            }
        } else {
            doShareImage();
        }
    }

    private void doShareImage(){
        // Returns quietly when no path has been stored or a null one was passed.
        if (shareImgPath==null)     return;

        Log.d(TAG, "shareImgPath=" + shareImgPath);

        Bitmap bitmap= BitmapFactory.decodeFile(shareImgPath);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        ComponentName componentName = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");
        intent.setComponent(componentName);
        // insertImage copies the bitmap into the media store and returns a content URI string; a
        // failed decode or insert returns null, and nothing is shared.
        String imageUri = MediaStore.Images.Media.insertImage(mContext.getContentResolver(), bitmap, null, null);
        if (imageUri==null)     return;
        intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(imageUri));
        intent.setType("image/*");
        // Lets the receiving app read the content URI returned by the media store.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // As in shareText, a missing share target is only logged.
        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Log.e(TAG, ":" + e);
        }
    }
}
