/*
 * Connects the script to Facebook login, link or photo sharing and game-request invites, and
 * reports outcomes back to Lua through Helper.executeScriptHandler. setContext must run before
 * anything else: it initialises the SDK, creates the one callback manager shared by the login,
 * share and invite callbacks, builds both dialogs and registers those callbacks. facebookEvent is
 * the single entry from the script. It stores the Lua handle in m_lua_function_id and dispatches
 * on the "type" field, so every later callback answers whichever request came last. Results from
 * the SDK's own screens arrive only when the activity forwards onActivityResult to
 * fbCallbackManager.
 */
package Bridge;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.HttpMethod;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.Sharer;
import com.facebook.share.model.GameRequestContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.model.SharePhotoContent;
import com.facebook.share.widget.GameRequestDialog;
import com.facebook.share.widget.ShareDialog;

import java.text.SimpleDateFormat;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

    private static String TAG = "Facebook";

    /**
     * Static, so a later instance's setContext replaces the dialogs that every instance shares.
     */
    public static GameRequestDialog gameRequestDialog;
    private Cocos2dxActivity mContext;
    public static ShareDialog shareDialog;
    private CallbackManager fbCallbackManager;

    private AccessToken fbAccessToken;
    private AccessTokenTracker fbAccessTokenTracker;
    private Profile fbProfile;
    private ProfileTracker fbProfileTracker;
    /**
     * Set when the script asks to log in, and cleared once user info is requested or an error is
     * reported. fbLoginCallback does nothing while it is false, which keeps profile changes made
     * outside a login from reaching Lua.
     */
    private boolean toWaitForLogin = false;

    /**
     * Lua 方法Handle
     */
    private int m_lua_function_id;

    public void setContext(Cocos2dxActivity context) {
        this.mContext = context;
        FacebookSdk.sdkInitialize(mContext.getApplicationContext());
        AppEventsLogger.activateApp(mContext);


        fbCallbackManager = CallbackManager.Factory.create();
        shareDialog = new ShareDialog(mContext);
        gameRequestDialog = new GameRequestDialog(mContext);

        // The callback manager and dialogs created above must exist before these registrations,
        // which attach to them.
        initLogin();
        initShare();

        initInvite();
    }

    /**
     * Example: {"type":3,"msg":"hi"} sends a game request with message "hi". A missing "type"
     * returns at once and an unknown one does nothing; neither sends a Lua callback, though the
     * handle is still stored.
     */
    public void facebookEvent(String paramsString, int lua_function_id) {

        // m_lua_function_id在这里被赋值, 供之后的回调使用
        m_lua_function_id = lua_function_id;

        try {
            JSONObject params = new JSONObject(paramsString);

            if(!params.has("type")) {
                return;
            }
            int type = params.getInt("type");
            switch (type) {
                case 1:
                    login();
                    break;
                case 2:
                    shareToTimeline(params);
                    break;
                case 3:
                    // getString throws when "msg" is absent; the catch below only prints the
                    // trace, so the script gets no answer.
                    String msg = params.getString("msg");
                    invite(msg);
                    break;
                default:
                    break;

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化登录相关变量和监听
     */
    private void initLogin() {
        /**
         * AccessTokenTracker来监听回调
         */
        fbAccessTokenTracker = new AccessTokenTracker() {      //添加AccessToken 状态监听
            @Override
            protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken)
            {
                // Keeps fbAccessToken in step with the SDK between logins; the initial value is
                // read just below.
                fbAccessToken = currentAccessToken;
            }
        };
        fbAccessToken = AccessToken.getCurrentAccessToken();
        /** ProfileTracker来监听回调 */
        fbProfileTracker = new ProfileTracker() {
            @Override
            protected void onCurrentProfileChanged
                    (Profile oldProfile, Profile currentProfile) {
                // A null current profile, as on logout, leaves fbProfile at the old profile;
                // otherwise the newest non-null profile wins. Either way fbLoginCallback runs, and
                // it only proceeds while a login is pending and a current profile exists.
                if (oldProfile != null) {
                    fbProfile = oldProfile;
                }
                if(currentProfile != null){
                    fbProfile = currentProfile;
                }
                fbLoginCallback();

            }
        };

        LoginManager.getInstance().registerCallback(fbCallbackManager,
                new FacebookCallback<LoginResult>() {
                    // Success is reported here only when the current profile is already this
                    // user's, as when the same user logs in again and no profile change follows;
                    // else the report waits for the profile change, so user info uses a loaded
                    // profile.
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, ": login onSuccess");
                        Profile profile = Profile.getCurrentProfile();
                        if (profile != null && profile.getId().equals(loginResult.getAccessToken().getUserId())) {
                            fbLoginCallback();
                        }

                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, ": login onCancel");
                        // Error codes sent to Lua: -1 cancelled, -2 SDK error, -3 no Graph
                        // response, -4 response without a JSON body.
                        fbLoginCallbackErr(-1);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG, "facebook login onError:" + error.getMessage());
                        fbLoginCallbackErr(-2);
                    }
                });


    }

    /**
     * 登录
     */
    public void login() {
        this.mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Without network the user gets a dialog to open system settings or to quit the
                // whole process; no result is sent to Lua and toWaitForLogin is left unchanged.
                if (!Helper.isNetworkAvailable(mContext)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    builder.setMessage("网络未连接，请连接网络");
                    builder.setPositiveButton("设置", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 跳转到系统的设置界面
                            Intent intent = new Intent(Settings.ACTION_SETTINGS);
                            mContext.startActivityForResult(intent, 0);

                        }
                    });
                    builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            System.exit(0);
                        }
                    });

                    builder.show();
                } else {
                    // Marking the login as pending before either branch lets fbLoginCallback go
                    // ahead, whether it is called directly here or later by the profile tracker or
                    // the login success callback. A saved token that has not expired skips the
                    // login screen.
                    toWaitForLogin = true;
                    fbAccessToken = AccessToken.getCurrentAccessToken();
                    if (fbAccessToken != null && !fbAccessToken.isExpired()) {
                        fbLoginCallback();
                    } else {
                        // Passes no permission list; the outcome arrives through the registered
                        // LoginManager callback once onActivityResult is forwarded.
                        LoginManager.getInstance().logInWithReadPermissions(mContext, null);
                    }
                }

            }
        });

    }

    public void fbLoginCallback() {
        if (toWaitForLogin == false)
            return;
        // Until the profile has loaded the login stays pending; the profile tracker calls again.
        if (Profile.getCurrentProfile() == null)
            return;
        // Cleared before the request so that a second profile change cannot start another Graph
        // request for the same login.
        toWaitForLogin = false;
        fbAccessToken = AccessToken.getCurrentAccessToken();
        fbProfile = Profile.getCurrentProfile();
        requestUserInfo();
    }

    /**
     * 发送Graph请求获取用户信息
     */
    public void requestUserInfo() {
        //请求返回信息
        Bundle params = new Bundle();
        // Asks the Graph API for the id, name and gender of the profile's user, authorised by the
        // current token; the callback runs when the request completes.
        params.putString("fields", "id, name, gender");
        GraphRequest request = new GraphRequest(
                AccessToken.getCurrentAccessToken(),
                fbProfile.getId(),
                params,
                HttpMethod.GET,
                new GraphRequest.Callback() {
                    public void onCompleted(GraphResponse response) {
                        if (response == null) {
                            Log.d(TAG, "fbLoginCallbackErr, response = null");
                            fbLoginCallbackErr(-3);
                            return;
                        }

                        Log.e(TAG, "onCompleted: " + response.getRawResponse());

                        JSONObject jObject = response.getJSONObject();

                        if (jObject == null) {
                            Log.d(TAG, "fbLoginCallbackErr, jObject = null");
                            fbLoginCallbackErr(-4);
                            return;
                        }
                        // The response is only checked for presence; the values sent to Lua are
                        // read from fbProfile and fbAccessToken, not from the response fields.
                        String userID = fbProfile.getId();
                        String name = fbProfile.getName();
                        String firstName = fbProfile.getFirstName();
                        String middleName = fbProfile.getMiddleName();
                        String lastName = fbProfile.getLastName();
                        String url = String.valueOf(fbProfile.getLinkUri());
                        String pictureUrl = fbProfile.getProfilePictureUri(100, 100).toString();
                        String token = fbAccessToken.getToken();
                        String applicationId = fbAccessToken.getApplicationId();



                        // refreshDate is the token's last refresh in this pattern and the device's
                        // default time zone. A null middle name becomes String.valueOf's "null",
                        // which quote turns into the JSON string "null" rather than JSON null.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                        // Names are quoted as JSON strings, so a quote or backslash in a name stays
                        // valid JSON.
                        String returnValue = String.format("{\"userID\":\"%s\",\"name\":%s,\"firstName\":%s,\"middleName\":%s,\"lastName\":%s,\"url\":\"%s\",\"refreshDate\":\"%s\",\"picture\":\"%s\",\"token\":\"%s\",\"applicationId\":\"%s\"}",
                                userID, JSONObject.quote(String.valueOf(name)), JSONObject.quote(String.valueOf(firstName)),
                                JSONObject.quote(String.valueOf(middleName)), JSONObject.quote(String.valueOf(lastName)), url, sdf.format(fbAccessToken.getLastRefresh()), pictureUrl, token, applicationId);

                        // User info is delivered only for a positive handle, whereas
                        // fbLoginCallbackErr and callLua send to whatever handle is stored.
                        if (m_lua_function_id > 0) {
                            Log.d("JPTest:facebookcallback", "M=" + m_lua_function_id);
                            Helper.executeScriptHandler(m_lua_function_id, returnValue);
                        }


                    }
                });
        request.executeAsync();
    }

    /**
     * 登录失败
     */
    private void fbLoginCallbackErr(int errCode) {
        // Clearing the flag ends the pending login, so a later profile change cannot deliver user
        // info after an error. Example: a cancelled login sends {"error":-1}.
        toWaitForLogin = false;
        Helper.executeScriptHandler(m_lua_function_id, "{\"error\":" + errCode + "}");
    }

    /**
     * 分享
     */
    private void initShare(){
        shareDialog.registerCallback(fbCallbackManager,
                new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        // 分享结果回调,需要在shareDialog注册
                        Log.d(TAG, "share-->onSuccess");
                        // Share and invite results use the same codes, 0 success, 1 cancel and 2
                        // error, sent through callLua as plain strings such as "0".
                        callLua(0);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "share-->onCancel");
                        callLua(1);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.e(TAG, "share error: " + error.getMessage());
                        callLua(2);
                    }
                }
        );
    }

    /**
     * 分享
     * @param objectJson 分享参数
     */
    public void shareToTimeline(JSONObject objectJson) {
        // shareType 1 shares the "url" link with an optional "msg" quote that defaults to empty; 2
        // shares the image file at "path". Any other value, or a missing key, shows nothing and
        // sends no result to Lua.
        if(!objectJson.has("shareType")){
            return;
        }
        try {
            int shareType = objectJson.getInt("shareType");
            if(shareType == 1){
                String url = objectJson.getString("url");
                String msg = objectJson.has("msg")?objectJson.getString("msg"):"";
                Log.d(TAG, "111invite-->url->" + url);

                ShareLinkContent content = new ShareLinkContent.Builder()
                        .setQuote(msg)
                        .setContentUrl(Uri.parse(url))
                        .build();
                shareDialog.show(content);

            }else if(shareType == 2){
                String path = objectJson.getString("path");
                // decodeFile returns null when the file cannot be decoded as an image; the photo
                // is built with that bitmap regardless.
                Bitmap image = BitmapFactory.decodeFile(path);
                SharePhoto photo = new SharePhoto.Builder()
                        .setBitmap(image)
                        .build();
                SharePhotoContent content = new SharePhotoContent.Builder()
                        .addPhoto(photo)
                        .build();
                shareDialog.show(content);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 初始化邀请
     */
    private void initInvite(){
        gameRequestDialog.registerCallback(fbCallbackManager,
                new FacebookCallback<GameRequestDialog.Result>() {
                    @Override
                    public void onSuccess(GameRequestDialog.Result result) {
                        // 邀请结果回调,需要在gameRequestDialog注册
                        Log.d(TAG, "invite-->onSuccess->"+result);
                        callLua(0);
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "invite-->onCancel");
                        callLua(1);
                    }

                    @Override
                    public void onError(FacebookException error) {
                        Log.d(TAG, "invite-->onError:"+error.getMessage());
                        callLua(2);
                    }
                }
        );
    }

    /**
     * 邀请
     */
    public void invite(String msg){
        Log.d(TAG, "invite+" + msg);

        // The outcome reaches Lua through the callback registered in initInvite, using the handle
        // stored by facebookEvent.
        GameRequestContent content = new GameRequestContent.Builder()
                .setMessage(msg)
                .build();

        gameRequestDialog.show(content);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Without this forwarding, the login, share and invite callbacks registered on
        // fbCallbackManager never fire.
        fbCallbackManager.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * 结果返回给Lua
     * @param code 结果码
     */
    public void callLua(int code){
        Helper.executeScriptHandler(m_lua_function_id, String.valueOf(code));
    }

}
