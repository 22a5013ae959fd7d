/*
 * Sends GET, POST and DELETE requests through one shared AsyncHttpClient and reports each reply to
 * the caller's Handler as a single Message. A request method builds the URL from
 * Constants.HTTP_URL_HEADER and sets the Authorization header on the shared client. It then hands
 * a ReplyHandler to the client. ReplyHandler reads the result/data/message reply and turns it into
 * a message code. Because the header is stored on the shared client, it stays in place for every
 * later request until another call replaces it.
 */
package com.elreza.zmkmwy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用异步请求工具类<br>
 * 地址为 Constants.HTTP_URL_HEADER + address，参数中的 "Authorization" 作为请求头发送。<br>
 * Handler 消息：what 0 成功（obj 为按 type 解析的 data，type 为 null 时为 data 原值），
 * 1 服务器返回的 message，2 网络失败，3 解析失败。
 */
public class HttpUtils {

    /**
     * One instance for all calls, so timeout and headers set here or by any request apply to every
     * request.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // The timeout is in milliseconds, so this is 50 seconds.
        client.setTimeout(50000);
    }

    /**
     * 描述:包含header的get请求，其余参数拼在地址后<br>
     */
    public static void HttpGetRequest_Asyn(Context context, String address, Map<String, String> params,
                                           final Handler handler, final Type type) {
        RequestParams requestParams = new RequestParams();
        // params must not be null. The token becomes a header, and every other entry becomes a
        // query parameter.
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if ("Authorization".equals(entry.getKey())) {
                client.addHeader("Authorization", entry.getValue());
            } else {
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }
        // 地址末尾的 "?" 由 client 补上
        String url = Constants.HTTP_URL_HEADER + address.replaceAll("\\?$", "");
        client.get(context, url, requestParams, new ReplyHandler(handler, type));
    }

    /**
     * 描述:包含header的post请求，其余参数以 JSON 提交<br>
     * needParse 为 false 时 obj 为 data 原值
     */
    public static void HttpPostRequest_Asyn(Context context, String address, Map<String, ?> params,
                                            final Handler handler, final Type type, final boolean needParse) {
        // This copies the map so that removing the token does not change the caller's map.
        Map<String, Object> body = new HashMap<String, Object>(params);
        Object token = body.remove("Authorization");
        if (token != null) {
            client.addHeader("Authorization", token.toString());
        }
        // The rest of the map is serialized by Gson as the UTF-8 JSON request body, for example
        // {"name":"a"}.
        ByteArrayEntity entity = new ByteArrayEntity(new Gson().toJson(body).getBytes(StandardCharsets.UTF_8));
        client.post(context, Constants.HTTP_URL_HEADER + address, entity, "application/json",
                new ReplyHandler(handler, needParse ? type : null));
    }

    /**
     * 描述:包含header的delete请求，地址为 address + uuid<br>
     */
    public static void HttpDelRequest_Asyn(Context context, String address, String token, String uuid,
                                           final Handler handler, final Type type) {
        client.addHeader("Authorization", token);
        // uuid is appended directly, so address must already end with the path separator the
        // server expects.
        client.delete(context, Constants.HTTP_URL_HEADER + address + uuid, new ReplyHandler(handler, type));
    }

    /**
     * 描述:图片上传，成功时 obj 为图片地址<br>
     */
    public static void HttpImgUpload_Asyn(Context context, String token, Bitmap bitmap, Handler handler) {
        // Upload and the message sent on completion are handled by DataUtils.imageUpload.
        DataUtils.imageUpload(token, bitmap, handler, context);
    }

    /**
     * 按 result/data/message 的返回格式把结果交给 Handler
     */
    private static class ReplyHandler extends AsyncHttpResponseHandler {

        private final Handler handler;
        private final Type type;

        ReplyHandler(Handler handler, Type type) {
            this.handler = handler;
            this.type = type;
        }

        @Override
        public void onFailure(Throwable arg0, String arg1) {
            // A network failure sends what 2 with no obj.
            Message msg = handler.obtainMessage();
            msg.what = 2;
            handler.sendMessage(msg);
        }

        @Override
        public void onSuccess(String arg0) {
            Message msg = handler.obtainMessage();
            try {
                JSONObject obj = new JSONObject(arg0);
                // If "result" is missing or is not a number, getInt throws and the reply is
                // reported as what 3.
                if (1 == obj.getInt("result")) {
                    Object data = obj.opt("data");
                    if (type == null || data == null) {
                        // JSONObject.NULL is turned into a plain null so the Handler never sees
                        // the marker object.
                        msg.obj = data == JSONObject.NULL ? null : data;
                    } else {
                        // A string payload is quoted so Gson reads it as a JSON string. For
                        // example, data abc becomes "abc" before parsing into String. Objects and
                        // arrays use their JSON text.
                        String json = data instanceof String ? JSONObject.quote((String) data) : data.toString();
                        msg.obj = new Gson().fromJson(json, type);
                    }
                    msg.what = 0;
                } else {
                    msg.what = 1;
                    // A missing "message" throws here, so the reply arrives as what 3 and obj is
                    // not set.
                    msg.obj = obj.getString("message");
                }
            } catch (Exception e) {
                e.printStackTrace();
                // This also catches Gson parse errors. obj is left unset in those cases.
                msg.what = 3;
            }
            handler.sendMessage(msg);
        }
    }
}
