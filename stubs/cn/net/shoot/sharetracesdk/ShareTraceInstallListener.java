// Stand-in for the ShareTrace install-attribution SDK: its service can't be reached here, see README.
package cn.net.shoot.sharetracesdk;

public interface ShareTraceInstallListener {
    void onInstall(AppData appData);

    void onError(int code, String message);
}
