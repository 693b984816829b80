/*
 * Lets the script pick an image from the gallery or take a photo, has the system crop it into a
 * file and passes that file's path to a Lua function. getPhoto starts the gallery (request 12) or
 * the camera (11). onActivityResult, fed by the activity, sends either result to photoZoom, which
 * starts the crop (13) writing to a new file in the external cache directory. The crop result
 * triggers the Lua call on the GL thread. photoName and imgUri carry the current file between
 * these steps, so only one pick can be in progress at a time.
 */
package Bridge;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

public class ImageCrop {

    private static String TAG = "ImageCrop";

    /**
     * Static, so every instance uses the activity from the most recent init.
     */
    private static Cocos2dxActivity activity;

    public int lua_function_id = -1;


    // 拍照
    public static final int PHOTOHRAPH = 11;
    // 相册
    public static final int PHOTOALBUM = 12;
    // 剪切
    public static final int PHOTOZOOM = 13;

    /* 取消操作时的结果码 */
    public static final int NONE = 0;
    /* 图片类型 */
    public static final String IMAGE_UNSPECIFIED = "image/*";

    private static final int REQUEST_EXTERNAL_STORAGE = 1;

    private String savePath="";
    private String photoName="";
    private Uri imgUri=null;

    public void init(Cocos2dxActivity act) {
        activity=act;
        savePath = activity.getApplicationContext().getExternalCacheDir().getAbsolutePath();
    }

    // 打开相册或相机
    public void getPhoto(int photoType,int lua_function_id) {

        // Any photoType other than 1 or 2 opens nothing, though the handle is still stored.
        // Storing it after the launch is enough because results arrive later through
        // onActivityResult.
        if(photoType==1){
            openPhoto();
        }else if(photoType==2){
            openCamera();
        }
        this.lua_function_id=lua_function_id;
    }

    public void openPhoto() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_UNSPECIFIED);
        activity.startActivityForResult(intent, PHOTOALBUM);
    }

    // 打开相机
    public void openCamera() {

        File pathFile = new File(savePath);
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        // The camera always writes to the same temp.jpg in savePath, replacing the previous shot;
        // photoZoom then reads it from imgUri.
        photoName = "temp.jpg";
        imgUri = Uri.fromFile(new File(savePath + "/" + photoName));
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        activity.startActivityForResult(intent, PHOTOHRAPH);

    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        Log.e(TAG, "onActivityResult:" + requestCode + "," + resultCode);

        // Result code 0 is the platform's cancel code, so a cancelled pick, shot or crop returns
        // here without calling Lua.
        if (resultCode == NONE) {
            return;
        }

        // 拍照
        if (requestCode == PHOTOHRAPH) {
            photoZoom(activity, imgUri);
        }

        // 读取相册缩放图片
        if (requestCode == PHOTOALBUM) {

            if (data == null) {
                Log.e(TAG, "data is null");
                return;
            }
            if (data.getData() == null) {
                Log.e(TAG, "data.getData() is null");
                return;
            }
            photoZoom(activity, data.getData());
        }



        // 处理结果
        if (requestCode == PHOTOZOOM) {
            // By now imgUri names the crop output set in photoZoom. The bitmap is decoded only to
            // log a failure; Lua receives the file path either way.
            Bitmap bitmap =decodeUriAsBitmap(imgUri);
            if (bitmap == null) {
                Log.e(TAG, "bitmap is null");
            }

            activity.runOnGLThread(new Runnable()
            {
                @Override
                public void run()
                {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(lua_function_id, savePath+"/"+photoName);
                }
            });
        }
    }


    private Bitmap decodeUriAsBitmap(Uri uri) {
        Bitmap bitmap = null;
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return bitmap;
    }


    public void photoZoom(Activity activity, Uri uri) {

        // A millisecond timestamp gives each crop its own file. Replacing photoName and imgUri
        // here is what makes the PHOTOZOOM branch read the cropped file instead of the camera's
        // temp.jpg.
        photoName=System.currentTimeMillis()+".jpg";
        imgUri = Uri.fromFile(new File(savePath, photoName));

        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, IMAGE_UNSPECIFIED);
        intent.putExtra("crop", "true");
        Log.e(TAG, "build model: " + Build.MODEL);
        // One device family gets its own aspect pair; all other devices crop to a 1:1 square.
        if (Build.MODEL.contains("HUAWEI") || Build.MANUFACTURER.equals("HUAWEI")) {
            // huawei机型使用特殊比例
            intent.putExtra("aspectX", 9999);
            intent.putExtra("aspectY", 9998);
        } else {
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }

        intent.putExtra("return-data", false);// 结果写入文件，不通过intent返回
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imgUri);
        activity.startActivityForResult(intent, PHOTOZOOM);
    }
}
