/*
 * Reacts to JPush broadcasts. A received notification has its extras logged and checked for
 * keywords. An opened notification has its extras parsed as JSON and starts LoadingActivity
 * carrying the first key present among a, d, e and f. Registration and custom-message broadcasts
 * fall through with no action.
 */
package com.elreza.zmkmwy.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.tencent.mm.sdk.platformtools.Log;
import com.elreza.zmkmwy.activity.LoadingActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class JpushReceiver extends BroadcastReceiver {

    private NotificationManager nm;

    @Override
    public void onReceive(final Context context, Intent intent) {
        // The NotificationManager is looked up only while the field is still null.
        if (null == nm) {
            nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        Bundle bundle = intent.getExtras();
        // The same extras bundle goes to both handlers, which read JPush's extra keys from it.
        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            receivingNotification(context, bundle);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            openNotification(context, bundle);

        }
    }

    private void receivingNotification(Context context, Bundle bundle) {

        String title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        String msg = bundle.getString(JPushInterface.EXTRA_ALERT);

        String extrs = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.d("elreza", "receivingNotification  extras  " + extrs);
        // Without JPush extras nothing more is checked. The keyword tests are plain substring
        // matches on the raw extras text, so "LOGIN" is looked for only when "OPEN" is absent.
        if (extrs == null) return;
        if (extrs.contains("OPEN")) {
        } else if (extrs.contains("LOGIN")) {
        }
    }

    // 打开通知 处理逻辑
    private void openNotification(Context context, Bundle bundle) {

        String extrs = bundle.getString(JPushInterface.EXTRA_EXTRA);
        Log.e("elreza", "openNotification  extras   " + extrs);
        // Null extras stop here, before JSON parsing.
        if (extrs == null) return;

        try {

            JSONObject jsonObject = new JSONObject(extrs);
            // Keys are tested in the order a, d, e, f, and only the first one present starts an
            // activity. For example, {"d":"7","e":"9"} sends only d="7".
            if (jsonObject.has("a")) {
                String goodid = jsonObject.getString("a");
                Intent intent = new Intent(context, LoadingActivity.class);
                intent.putExtra("a", goodid);
                // FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a
                // receiver's context, not from an activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (jsonObject.has("d")) {
                String goodid = jsonObject.getString("d");
                Intent intent = new Intent(context, LoadingActivity.class);
                intent.putExtra("d", goodid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (jsonObject.has("e")) {
                String goodid = jsonObject.getString("e");
                Intent intent = new Intent(context, LoadingActivity.class);
                intent.putExtra("e", goodid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (jsonObject.has("f")) {
                String goodid = jsonObject.getString("f");
                Intent intent = new Intent(context, LoadingActivity.class);
                intent.putExtra("f", goodid);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        } catch (JSONException e) {
            // Extras that are not valid JSON, or whose value cannot be read as a string, are only
            // logged, and no activity starts.
            e.printStackTrace();
        }
    }
}
