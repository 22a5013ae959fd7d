// Stand-in for the JPush SDK: the push host can't be had, so this keeps what the app sets
// (debug mode, the alias) in memory and answers setAlias with success. A push is simulated by
// sending the broadcast JpushReceiver listens to (ACTION_* below) with the EXTRA_* it reads.
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

public class JPushInterface {

    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";

    public static final String EXTRA_NOTIFICATION_TITLE = "cn.jpush.android.NOTIFICATION_TITLE";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    /** 推送附带的 JSON 字符串 */
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";

    private static final String TAG = "JPushInterface";

    private static boolean debugMode;
    private static Context appContext;
    private static String alias;

    public static void setDebugMode(boolean debug) {
        debugMode = debug;
    }

    public static void init(Context context) {
        appContext = context.getApplicationContext();
        if (debugMode) {
            Log.d(TAG, "init " + appContext.getPackageName());
        }
    }

    /** 记下别名（空字符串即清除），并以成功回调 */
    public static void setAlias(Context context, String newAlias, TagAliasCallback callback) {
        alias = newAlias;
        if (debugMode) {
            Log.d(TAG, "setAlias " + newAlias);
        }
        if (callback != null) {
            callback.gotResult(0, newAlias, null);
        }
    }

    /** 当前别名，供测试查看 */
    public static String getAlias() {
        return alias;
    }
}
