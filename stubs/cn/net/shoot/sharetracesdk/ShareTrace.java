// Stand-in for the ShareTrace install-attribution SDK: with no server, the install parameters are
// the text that the share page left on the clipboard before the app was installed, see README.
package cn.net.shoot.sharetracesdk;

import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class ShareTrace {
    private static Application sApplication;

    public static void init(Application application) {
        sApplication = application;
    }

    /** Answers later on the main looper, as the service would. */
    public static void getInstallTrace(final ShareTraceInstallListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ClipboardManager clipboard = (ClipboardManager) sApplication
                        .getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = clipboard.getPrimaryClip();
                CharSequence text = clip == null || clip.getItemCount() == 0
                        ? null : clip.getItemAt(0).getText();
                if (TextUtils.isEmpty(text)) {
                    listener.onError(-1, "no install parameters");
                    return;
                }
                AppData appData = new AppData();
                appData.paramsData = text.toString();
                listener.onInstall(appData);
            }
        });
    }
}
