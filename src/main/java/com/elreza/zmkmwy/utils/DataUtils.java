/*
 * Wraps a set of server endpoints as static calls. Each call builds one request on a shared
 * asynchronous HTTP client and reports the outcome to an Android Handler that the caller supplies.
 * A call assembles a query string, RequestParams or a UTF-8 JSON body, often stores an
 * Authorization token on the client, and returns at once; the response callback later parses the
 * JSON reply and posts a Message. In most callbacks what=0 means success with the decoded payload
 * in obj or arg1, 1 a server refusal with its message text, 2 a transport failure and 3 an
 * unreadable reply. A token stored by one call stays on the shared client and goes out with later
 * requests too, including calls that set none. Calls built on HTTP_URL_SERVICE_HEADER read
 * error_code, errorMessage or a bare data field instead of result and message.
 */
package com.elreza.zmkmwy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.elreza.zmkmwy.model.AC;
import com.elreza.zmkmwy.model.CS;
import com.elreza.zmkmwy.model.GG;
import com.elreza.zmkmwy.model.Help;
import com.elreza.zmkmwy.model.Identity;
import com.elreza.zmkmwy.model.LoginData;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.model.PersonalMessage;
import com.elreza.zmkmwy.model.Project;
import com.elreza.zmkmwy.model.Reply;
import com.elreza.zmkmwy.model.ServiceDetail;
import com.elreza.zmkmwy.model.ServiceType;
import com.elreza.zmkmwy.model.Update;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.model.UserSafeInfo;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 数据请求工具类<br>
 */


public class DataUtils {

    /**
     * Single client shared by every method in the class, so its timeout and any header added
     * through it apply to all requests issued from here. The methods only queue a request and
     * return; the anonymous response handlers run later, when the reply or the error arrives,
     * which is why every result reaches the caller through a Handler rather than a return value.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    static {
        // Runs once, when the class is first loaded, before any request method can execute. The
        // library reads the value as milliseconds, so a request gets up to 50 seconds before it is
        // treated as failed and the onFailure callback is invoked.
        client.setTimeout(50000);
    }

    /**
     * 描述:管理员登录接口<br>
     * 方法名: login<br>
     *
     * @param phone
     * @param password
     * @param handler void<br>
     */

    public static void login(String phone, String password,
                             final Handler handler) {
        // The GET call appends these RequestParams to the URL as a query string. No Authorization
        // header is set here, so whatever token an earlier call left on the shared client is still
        // sent along with the login request.
        RequestParams params = new RequestParams();
        params.put("phone", phone);
        params.put("password", password);
        // The flag is sent as the text 1. pmAuth also sends isPc=1 while getMenuList sends isPc=0,
        // so keep the values in step if any of these requests change.
        params.put("isPc", String.valueOf(1));
        client.get(Constants.HTTP_URL_HEADER + "pm/login", params, new AsyncHttpResponseHandler() {

            // Timeouts, connection errors and error statuses arrive here. The handler only learns
            // that the request failed (what=2); neither the throwable nor the body text is passed
            // on.
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                // The raw body text is parsed by hand, so a reply that is not a JSON object, such
                // as an HTML error page delivered with a success status, lands in the catch below
                // and is reported as what=3.
                try {
                    JSONObject obj = new JSONObject(arg0);
                    // Replies without a result key fall through every branch and post nothing, so
                    // a caller waiting for a Message from this request gets none in that case.
                    if (obj.has("result")) {
                        // Only the value 1 counts as success; org.json also accepts the string "1"
                        // here because getInt converts numeric text. Any other value, such as 0 or
                        // -1, takes the else branch and forwards the server's message text.
                        if (1 == obj.getInt("result")) {
                            // A success reply that lacks data posts no Message at all, the same
                            // silent outcome as a missing result key.
                            if (obj.has("data")) {
                                Gson gson = new Gson();
                                // Gson re-reads the data object's JSON text into a User. The
                                // anonymous TypeToken only wraps the plain User class, so it
                                // behaves the same as passing User.class.
                                User userInfo = gson.fromJson(obj.getString("data"),
                                        new TypeToken<User>() {
                                        }.getType());
                                // obtainMessage returns a recycled Message already targeted at
                                // this handler; sendMessage queues it on the handler's own thread,
                                // which is why callers can update views in handleMessage.
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = userInfo;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            // If message is missing, getString throws JSONException and the catch
                            // below replaces the planned what=1 with what=3.
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    // The stack trace only goes to the log; what=3 is the signal the caller acts
                    // on.
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:获取固定二维码<br>
     * 方法名: getQRLock<br>
     *
     * @param token
     * @param handler void<br>
     */
    public static void getQRLock(String token, final Handler handler) {
        // addHeader stores the token on the shared client rather than on this one request, so it
        // stays attached to every later request until some call adds a different Authorization
        // value.
        client.addHeader("Authorization", token);
        // No query parameters are sent; the token header is the only input, and the reply's data
        // field is forwarded without decoding.
        client.get(Constants.HTTP_URL_HEADER + "qrlock/new", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                // getString turns any JSON value into text, so if data were an
                                // object or a number the caller would receive its JSON text rather
                                // than a parsed value.
                                msg.obj = obj.getString("data");
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:获取验证码<br>
     * 方法名: getVerifyCode<br>
     *
     * @param phone
     * @param handler void<br>
     */

    public static void getVerifyCode(String phone,
                                     final Handler handler, final int flag) {
        // phone and flag are concatenated into the query without encoding, so phone must already
        // be URL-safe; a null phone would be sent as the literal text null because string
        // concatenation renders null that way.
        client.get(Constants.HTTP_URL_HEADER + "verify"
                + "?phone=" + phone + "&flag=" + flag, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        // Success is signalled without looking for data, unlike most calls here;
                        // obj stays null on what=0, so the caller learns only that the server
                        // accepted the request.
                        if (1 == obj.getInt("result")) {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:校验验证码<br>
     * 方法名: checkVerifyCode<br>
     *
     * @param phone
     * @param verifyCode
     * @param handler    void<br>
     */

    public static void checkVerifyCode(String phone, final String verifyCode,
                                       final int regflag, final Handler handler) {
        // type is fixed at 2 while regflag comes from the caller. Neither verifyCode nor phone is
        // encoded. No token is set here, so a header from a previous call may still be present on
        // the shared client.
        client.get(Constants.HTTP_URL_HEADER + "checkverify"
                + "?phone=" + phone + "&verify=" + verifyCode + "&regflag=" + regflag + "&type=" + 2, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                // The server's data value is passed through as a string in obj for
                                // the caller to interpret.
                                msg.obj = obj.getString("data");
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:设置密码<br>
     * 方法名: setPassword<br>
     *
     * @param token
     * @param password
     * @param handler
     * @param context  void<br>
     */
    public static void setPassword(String token, String password,
                                   final Handler handler, Context context) {
        // The body holds a single password field. JSONObject.put only throws for a null name or a
        // non-finite number, so with a string value this catch is not expected to run.
        JSONObject object = new JSONObject();
        try {
            object.put("password", password);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            // The JSON text is wrapped in a UTF-8 string entity so non-ASCII characters keep their
            // bytes; the application/json content type is given separately in the post call below.
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // JsonHttpResponseHandler parses the reply before calling back, so onSuccess here receives
        // a JSONObject instead of the raw text that the AsyncHttpResponseHandler callbacks
        // receive.
        client.post(context, Constants.HTTP_URL_HEADER + "password",
                entity, "application/json", new JsonHttpResponseHandler() {

                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response.getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        // The base implementation runs after the Message has been posted, so
                        // anything it does happens after the caller has already been notified.
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        // Only the fact of failure is forwarded as what=2; the throwable and any
                        // parsed error body stay inside this callback.
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:管理员列表
     *
     * @param token
     * @param condition
     * @param pageNum
     * @param handler
     *            void
     */
    public static void getPMList(String token, String condition, int pageNum,
                                 final Handler handler) {
        // Token for the administrator list; it stays on the shared client after this call returns.
        client.addHeader("Authorization", token);
        // condition passes through Uri.encode, so spaces and non-ASCII text keep their meaning in
        // the query. pageSize is fixed at 10, and pageNum is sent exactly as the caller gives it,
        // with no check for zero or negative values.
        client.get(Constants.HTTP_URL_HEADER + "pm"+"?condition=" +Uri.encode(condition)+"&pageSize="+10+"&pageNum="+pageNum
                        , new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj.getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        // This empty list is replaced by Gson's result two lines
                                        // down, so an empty data array yields a new empty list,
                                        // not this instance.
                                        LinkedList<User> userList = new LinkedList<>();
                                        // getJSONArray throws when data is not an array, for
                                        // example null or an object, and the catch turns that into
                                        // what=3.
                                        JSONArray array=obj.getJSONArray("data");
                                        // The anonymous TypeToken subclass keeps the element type
                                        // at runtime, so Gson builds User objects; a raw
                                        // LinkedList class would give generic maps as elements
                                        // instead.
                                        userList = gson.fromJson(array.toString(),
                                                new TypeToken<LinkedList<User>>() {
                                                }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        // The receiver casts obj back to a list of User, so a
                                        // change of collection or element type here must be
                                        // matched in every handler that reads this message.
                                        msg.obj = userList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * @param token      管理员token
     * @param name       要绑定管理员姓名
     * @param job        要绑定管理员job
     * @param duty       要绑定管理员duty
     * @param phone      要绑定管理员phone
     * @param menuAuthes 要绑定管理员的权限集合
     * @param idCard     绑定人身份证号码
     * @param handler
     * @param context    描述:添加管理员
     */

    public static void addPM(String token, String name, String job, String duty, String phone, ArrayList<String> menuAuthes, String idCard,
                             final Handler handler, Context context) {
        // Body for creating an administrator. A null menuAuthes throws NullPointerException at the
        // size call below, which this JSONException catch does not cover, so the method stops
        // before any request is made.
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("job", job);
            object.put("duty", duty);
            object.put("phone", phone);
            JSONArray jsonArray = new JSONArray();
            // Copies the permission identifiers in list order; an empty list produces an empty
            // JSON array, sent as menuAuthes: [].
            for (int i = 0; i < menuAuthes.size(); i++) {
                jsonArray.put(menuAuthes.get(i));
            }
            object.put("menuAuthes", jsonArray);
            object.put("idCard", idCard);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to the collection path creates the record; updatePM sends the same fields with PUT
        // to pm/ followed by the uuid.
        client.post(context, Constants.HTTP_URL_HEADER + "pm",
                entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response.getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        // On success the server's data value is forwarded as text
                                        // in obj.
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:更新管理员
     *
     * @param uuid
     * @param token      void
     * @param name
     * @param idCard
     * @param job
     * @param duty
     * @param phone
     * @param menuAuthes
     * @param handler
     * @param context
     */

    public static void updatePM(String uuid, String token, String name, String idCard, String job, String duty, String phone, ArrayList<String> menuAuthes,
                                final Handler handler, Context context) {
        // Same fields as addPM; the order in which keys are put has no effect on the meaning of
        // the JSON object.
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("job", job);
            object.put("duty", duty);
            object.put("phone", phone);
            object.put("idCard", idCard);
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < menuAuthes.size(); i++) {
                jsonArray.put(menuAuthes.get(i));
            }
            object.put("menuAuthes", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // The uuid is appended to the path without encoding, so it must not contain characters
        // such as / or ? that would change which URL is requested.
        client.put(context, Constants.HTTP_URL_HEADER + "pm"
                + "/" + uuid, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode,
                                  JSONObject response) {
                try {
                    if (response.has("result")) {
                        if (1 == response.getInt("result")) {
                            if (response.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = response.getString("data");
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = response.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
                super.onSuccess(statusCode, response);
            }

            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
                super.onFailure(e, errorResponse);
            }
        });
    }

    /**
     * 描述:删除管理员
     *
     * @param uuid
     * @param token void
     */

    public static void delPM(String uuid, String token, final Handler handler, Context context) {
        // DELETE addressed by the uuid in the path. Success is reported as what=0 with no payload,
        // and only when the reply carries a data key; a success reply without data sends nothing.
        client.addHeader("Authorization", token);
        client.delete(Constants.HTTP_URL_HEADER + "pm"
                + "/" + uuid, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:获取小区列表<br>
     * 方法名: getSegmentList<br>
     *
     * @param token
     * @param condition
     * @param pageNum
     * @param handler void<br>
     */

    public static void getSegmentList(String token, String condition,
                                      int pageNum, final Handler handler) {
        client.addHeader("Authorization", token);
        // The name filter is Uri-encoded. This overload always requests 256 records per page,
        // while the overload below lets the caller choose the page size.
        client.get(Constants.HTTP_URL_HEADER + "segment"
                        + "?name=" + Uri.encode(condition) + "&pageSize=" + 256 + "&pageNum="
                        + pageNum,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            // The total is read from a nested pages object and defaults to 0 when
                            // pages is absent; for a reply like {"pages":{"totalCount":37}} arg1
                            // becomes 37. It is computed before result is checked, but only the
                            // success branch forwards it.
                            int totalCount = obj.has("pages") ? ((JSONObject) obj.get("pages"))
                                    .getInt("totalCount") : 0;
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        // Placeholder only; Gson's result replaces it on the next
                                        // statement.
                                        LinkedList<Project> segmentList = new LinkedList<Project>();
                                        segmentList = gson.fromJson(obj
                                                        .getJSONArray("data").toString(),
                                                new TypeToken<LinkedList<Project>>() {
                                                }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = segmentList;
                                        // The list goes in obj and the overall count in arg1, so a
                                        // single Message gives the caller both the current page
                                        // and the total it needs to decide whether to request
                                        // more.
                                        msg.arg1 = totalCount;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * Same request and reply handling as the fixed-size overload above, except that pageSize comes
     * from the caller; for example pageSize 20 with pageNum 3 puts pageSize=20&pageNum=3 in the
     * query, and the handler again receives the list in obj and pages.totalCount in arg1.
     */
    public static void getSegmentList(String token, String condition,
                                      int pageNum, int pageSize, final Handler handler) {
        client.addHeader("Authorization", token);
        // Both overloads share the segment path and the encoded name parameter; only the source of
        // the page size differs.
        client.get(Constants.HTTP_URL_HEADER + "segment"
                        + "?name=" + Uri.encode(condition) + "&pageSize=" + pageSize + "&pageNum="
                        + pageNum,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            // As in the other overload, a missing pages object leaves arg1 at 0
                            // while the decoded list is still delivered in obj.
                            int totalCount = obj.has("pages") ? ((JSONObject) obj.get("pages"))
                                    .getInt("totalCount") : 0;
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        LinkedList<Project> segmentList = new LinkedList<Project>();
                                        segmentList = gson.fromJson(obj
                                                        .getJSONArray("data").toString(),
                                                new TypeToken<LinkedList<Project>>() {
                                                }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = segmentList;
                                        msg.arg1 = totalCount;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:获取住户列表<br>
     * 方法名: getFMList<br>
     *
     * @param condition
     * @param segmentUuid
     * @param buildingUuid
     * @param unitUuid
     * @param roomUuid
     * @param handler      void<br>
     */

    public static void getFMList(String token, String condition,
                                 String segmentUuid, String buildingUuid, String unitUuid,
                                 String roomUuid, int pageNum, int memberType,
                                 final Handler handler) {
        // Token for the resident list request.
        client.addHeader("Authorization", token);
        // Only condition is encoded. The segment, building, unit and room uuids, pageNum and
        // memberType are appended as given, so a null uuid goes out as the literal text null and
        // an empty one as an empty value such as buildingUuid=.
        client.get(Constants.HTTP_URL_HEADER + "fm/new"
                        + "?condition=" + Uri.encode(condition) + "&segmentUuid=" + segmentUuid
                        + "&buildingUuid=" + buildingUuid + "&unitUuid=" + unitUuid
                        + "&roomUuid=" + roomUuid + "&pageSize=" + 10 + "&pageNum="
                        + pageNum + "&memberType=" + memberType,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        LinkedList<User> fmList = new LinkedList<>();
                                        // Each element of the data array becomes a User; getPMList
                                        // decodes its reply into the same model.
                                        fmList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<User>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = fmList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:获取幢<br>
     * 方法名: getBuildingList<br>
     *
     * @param token
     * @param segmentUuid
     * @param handler
     *          void<br>
     */

    public static void getBuildingList(String token, String segmentUuid,
                                       int pageNum, final Handler handler) {
        client.addHeader("Authorization", token);
        // Buildings are filtered by segmentUuid, which is not encoded, with up to 256 per page.
        client.get(Constants.HTTP_URL_HEADER + "building"
                        + "?segmentUuid=" + segmentUuid + "&pageSize=" + 256
                        + "&pageNum=" + pageNum,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        // Buildings decode into Project, the same model the
                                        // segment, unit and room list calls use, so a handler can
                                        // treat every level of the hierarchy with one type.
                                        LinkedList<Project> segmentList = new LinkedList<Project>();
                                        segmentList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<Project>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = segmentList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:获取单元<br>
     * 方法名: getUnitList<br>
     *
     * @param token
     * @param buildingUuid
     * @param pageNum      void<br>
     */

    public static void getUnitList(String token, String buildingUuid,
                                   int pageNum, final Handler handler) {
        client.addHeader("Authorization", token);
        // Units for a building, ten per page, from the unit path; getUnitNewList below asks
        // unit_new for up to 256 per page.
        client.get(Constants.HTTP_URL_HEADER + "unit"
                        + "?buildingUuid=" + buildingUuid + "&pageSize=" + 10
                        + "&pageNum=" + pageNum,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        LinkedList<Project> segmentList = new LinkedList<Project>();
                                        segmentList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<Project>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = segmentList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }
    /**
     * Fetches units for a building from the unit_new path with up to 256 per page and posts the
     * decoded LinkedList of Project in obj; the reply handling and message codes are the same as
     * getUnitList.
     */
    public static void getUnitNewList(String token, String buildingUuid,
                                   int pageNum, final Handler handler) {
        client.addHeader("Authorization", token);
        client.get(Constants.HTTP_URL_HEADER + "unit_new"
                        + "?buildingUuid=" + buildingUuid + "&pageSize=" + 256
                        + "&pageNum=" + pageNum,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        LinkedList<Project> segmentList = new LinkedList<Project>();
                                        segmentList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<Project>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = segmentList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }


    /**
     * 描述:获取房间<br>
     * 方法名: getRoomList<br>
     *
     * @param token
     * @param unitUuid
     * @param pageNum
     * @param handler  void<br>
     */

    public static void getRoomList(String token, String unitUuid, int pageNum,
                                   final Handler handler) {
        client.addHeader("Authorization", token);
        // Rooms for one unit, ten per page; unitUuid is appended without encoding.
        client.get(Constants.HTTP_URL_HEADER + "room"
                        + "?unitUuid=" + unitUuid + "&pageSize=" + 10 + "&pageNum="
                        + pageNum,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        // Rooms also decode into Project, matching the other
                                        // hierarchy levels.
                                        LinkedList<Project> segmentList = new LinkedList<Project>();
                                        segmentList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<Project>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = segmentList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:添加住户<br>
     * 方法名: addFM<br>
     *
     * @param token
     * @param name
     * @param segmentUuid
     * @param buildingUuid
     * @param unitRoomUuids : 单元和房间，格式为'单元uuid;房间uuid'
     * @param phone
     * @param memberType   void<br>
     */

    public static void addFM(String token, String name, String segmentUuid,
                             String buildingUuid, String unitRoomUuids, String idCard,
                             String phone, int memberType, String iden, int isOwner,
                             final Handler handler, Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("segmentUuid", segmentUuid);
            object.put("buildingUuid", buildingUuid);
            // unitRoomUuids carries unit and room joined by ';', so "u1;r7" gives unitUuid u1 here
            // and roomUuid r7 on the next line. A value without ';' makes index 1 throw
            // ArrayIndexOutOfBoundsException, which escapes this JSONException catch and stops the
            // call before any request is sent.
            object.put("unitUuid", unitRoomUuids.split(";")[0]);
            object.put("roomUuid", unitRoomUuids.split(";")[1]);
            object.put("idCard", idCard);
            object.put("phone", phone);
            // type is written as the constant 0 in the body.
            object.put("type", 0);
            // This key is snake_case while the others are camelCase; the body field name is
            // exactly this string, so renaming it changes what the server receives.
            object.put("family_members_identity_uuid", iden);
            // isOwner is sent as a JSON number because put receives an int.
            object.put("isOwner", isOwner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to fm creates the resident; updateFM sends the same body with PUT to fm/ plus the
        // resident uuid.
        client.post(context, Constants.HTTP_URL_HEADER
                        + "fm", entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:删除住户<br>
     * 方法名: delFM<br>
     *
     * @param uuid
     * @param token
     * @param handler
     *          void<br>
     */

    public static void delFM(String uuid, String token,
                             final Handler handler, Context context) {
        // DELETE by resident uuid in the path; as with the other delete calls, what=0 carries no
        // payload.
        client.addHeader("Authorization", token);
        client.delete(Constants.HTTP_URL_HEADER
                + "fm" + "/" + uuid,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    // A success reply without data sends nothing to the handler.
                                    if (obj.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:获取二维码<br>
     * 方法名: getQRLockAuth<br>
     *
     * @param token
     * @param handler void<br>
     */

    public static void getQRLockAuth(String token, final Handler handler) {
        client.addHeader("Authorization", token);
        // The URL ends in a bare '?' with no parameters after it; the reply's data arrives as a
        // string in obj.
        client.get(Constants.HTTP_URL_HEADER + "qrlock/auth_new" + "?"
                , new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = obj.getString("data");
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:获取项目二维码<br>
     * 方法名: getQRLockSegment<br>
     *
     * @param segmentUuid
     * @param handler     void<br>
     */

    public static void getQRLockSegment(String segmentUuid, String token,
                                        final Handler handler) {
        client.addHeader("Authorization", token);
        // The segment uuid becomes the last path segment of qrlock/set/segment_new/; the building
        // and unit variants below differ only in that path.
        client.get(Constants.HTTP_URL_HEADER + "qrlock/set/segment_new/"
                + segmentUuid, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = obj.getString("data");
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:获取栋二维码<br>
     * 方法名: getQRLockBuilding<br>
     *
     * @param buildingUuid
     * @param handler      void<br>
     */

    public static void getQRLockBuilding(String buildingUuid, String token,
                                         final Handler handler) {
        client.addHeader("Authorization", token);
        // Same as the segment variant, but under qrlock/set/building_new/ with the building uuid
        // appended.
        client.get(Constants.HTTP_URL_HEADER + "qrlock/set/building_new/"
                + buildingUuid, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = obj.getString("data");
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:获取单元二维码<br>
     * 方法名: getQRLockUnit<br>
     *
     * @param unitUuid
     * @param handler  void<br>
     */

    public static void getQRLockUnit(String unitUuid, String token,
                                     final Handler handler) {
        client.addHeader("Authorization", token);
        // Same as the segment variant, but under qrlock/set/unit_new/ with the unit uuid appended.
        client.get(Constants.HTTP_URL_HEADER + "qrlock/set/unit_new/"
                + unitUuid, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = obj.getString("data");
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 更新小区
     *
     * @param uuid
     * @param name
     * @param alias
     * @param doorControl
     * @param token
     * @param handler
     * @param context
     */
    public static void updateSegment(String uuid, String name,
                                     String alias, int doorControl, String token,
                                     final Handler handler, Context context) {
        // name, alias and doorControl make up the body of every segment, building, unit and room
        // add and update call in this class.
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("alias", alias);
            // doorControl is written as a JSON number because put receives an int.
            object.put("doorControl", doorControl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // PUT to segment/ plus uuid updates that record; the uuid is not encoded.
        client.put(context, Constants.HTTP_URL_HEADER
                        + "segment" + "/" + uuid, entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 更新幢
     *
     * @param uuid
     * @param name
     * @param alias
     * @param doorControl
     * @param token
     * @param handler
     * @param context
     */
    public static void updateBuilding(String uuid, String name,
                                      String alias, int doorControl,
                                      String token, final Handler handler, Context context) {
        // Same three-field body as updateSegment.
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("alias", alias);
            object.put("doorControl", doorControl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // PUT to building/ plus the unencoded uuid.
        client.put(context, Constants.HTTP_URL_HEADER
                        + "building" + "/" + uuid, entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 更新单元
     *
     * @param uuid
     * @param name
     * @param alias
     * @param doorControl
     * @param token
     * @param handler
     * @param context
     */
    public static void updateUnit(String uuid, String name,
                                  String alias, int doorControl,
                                  String token, final Handler handler, Context context) {
        // Same three-field body as the segment and building updates.
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("alias", alias);
            object.put("doorControl", doorControl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // PUT to unit/ plus the unencoded uuid.
        client.put(context, Constants.HTTP_URL_HEADER
                        + "unit" + "/" + uuid, entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 更新房间
     *
     * @param uuid
     * @param name
     * @param alias
     * @param doorControl
     * @param token
     * @param handler
     * @param context
     */
    public static void updateRoom(String uuid, String name,
                                  String alias, int doorControl,
                                  String token, final Handler handler, Context context) {
        // Same three-field body as the other hierarchy updates.
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("alias", alias);
            object.put("doorControl", doorControl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // PUT to room/ plus the unencoded uuid.
        client.put(context, Constants.HTTP_URL_HEADER
                        + "room" + "/" + uuid, entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 添加小区
     *
     * @param name
     * @param alias
     * @param doorControl
     * @param token
     * @param handler
     * @param context
     */
    public static void addSegment(String name, String alias, int doorControl,
                                  String token, final Handler handler, Context context) {
        // Same three fields as the update calls, with no uuid anywhere in the request.
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("alias", alias);
            object.put("doorControl", doorControl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to the bare segment path; addBuilding, addUnit and addRoom instead post to their
        // path followed by a uuid.
        client.post(context, Constants.HTTP_URL_HEADER
                        + "segment", entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 添加幢
     *
     * @param uuid
     * @param name
     * @param alias
     * @param doorControl
     * @param token
     * @param handler
     * @param context
     */
    public static void addBuilding(String uuid, String name,
                                   String alias, int doorControl, String token,
                                   final Handler handler, Context context) {
        // The body matches updateBuilding; the uuid goes only into the path.
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("alias", alias);
            object.put("doorControl", doorControl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // The URL building/ plus uuid is the same one updateBuilding sends a PUT to, so only the
        // HTTP method tells the two requests apart.
        client.post(context, Constants.HTTP_URL_HEADER
                        + "building" + "/" + uuid, entity,
                "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 添加单元
     *
     * @param uuid
     * @param name
     * @param alias
     * @param doorControl
     * @param token
     * @param handler
     * @param context
     */
    public static void addUnit(String uuid, String name,
                               String alias, int doorControl, String token,
                               final Handler handler, Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("alias", alias);
            object.put("doorControl", doorControl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to unit/ plus uuid, the same URL updateUnit sends a PUT to.
        client.post(context, Constants.HTTP_URL_HEADER
                        + "unit" + "/" + uuid, entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 添加房间
     *
     * @param uuid
     * @param name
     * @param alias
     * @param doorControl
     * @param token
     * @param handler
     * @param context
     */
    public static void addRoom(String uuid, String name,
                               String alias, int doorControl, String token,
                               final Handler handler, Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("alias", alias);
            object.put("doorControl", doorControl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to room/ plus uuid, the same URL updateRoom sends a PUT to.
        client.post(context, Constants.HTTP_URL_HEADER
                        + "room" + "/" + uuid, entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    // 删除小区
    public static void delSegment(String uuid, String token,
                                  final Handler handler, Context context) {
        // DELETE segment/ plus uuid; success carries no payload.
        client.addHeader("Authorization", token);
        client.delete(Constants.HTTP_URL_HEADER + "segment" + "/"
                + uuid, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    // 删除幢
    public static void delBuilding(String uuid, String token,
                                   final Handler handler, Context context) {
        // DELETE building/ plus uuid; success carries no payload.
        client.addHeader("Authorization", token);
        client.delete(Constants.HTTP_URL_HEADER
                + "building" + "/" + uuid,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    // 删除单元
    public static void delUnit(String uuid, String token,
                               final Handler handler, Context context) {
        // DELETE unit/ plus uuid; success carries no payload.
        client.addHeader("Authorization", token);
        client.delete(Constants.HTTP_URL_HEADER + "unit"
                + "/" + uuid, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    // 删除房间
    public static void delRoom(String uuid, String token,
                               final Handler handler, Context context) {
        // DELETE room/ plus uuid; success carries no payload.
        client.addHeader("Authorization", token);
        client.delete(Constants.HTTP_URL_HEADER + "room" + "/"
                + uuid, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:获取客服电话列表<br>
     * 方法名: getCsList<br>
     *
     * @param condition
     * @param handler   void<br>
     */

    public static void getCsList(String token, String condition,
                                 final Handler handler) {
        client.addHeader("Authorization", token);
        // condition is appended without encoding, so the caller must pass text that is already
        // valid in a query string; no paging parameters are sent.
        client.get(
                Constants.HTTP_URL_HEADER + "cs"
                        + "?condition=" + condition, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        // data is fetched as text with getString and Gson parses
                                        // that text; for an array value this yields the same list
                                        // as getJSONArray followed by toString.
                                        LinkedList<CS> csList = gson.fromJson(
                                                obj.getString("data"),
                                                new TypeToken<LinkedList<CS>>() {
                                                }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = csList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }

                    }

                });
    }

    /**
     * 描述:获取未指派的客服电话列表<br>
     * 方法名: getUnusedCsList<br>
     *
     * @param token
     * @param condition
     * @param handler   void<br>
     */

    public static void getUnusedCsList(String token, String condition,
                                       final Handler handler) {
        client.addHeader("Authorization", token);
        // Same handling as getCsList, but against cs/unused; condition is again appended
        // unencoded.
        client.get(Constants.HTTP_URL_HEADER + "cs/unused" + "?condition=" + condition, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        LinkedList<CS> csList = gson.fromJson(
                                                obj.getString("data"),
                                                new TypeToken<LinkedList<CS>>() {
                                                }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = csList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }

                    }

                });
    }

    /**
     * 更新客服信息
     *
     * @param uuid
     * @param token
     * @param supplyname
     * @param contractor
     * @param supplyPhone
     * @param supplyDays
     * @param supplyStartTime
     * @param supplyEndTime
     * @param personsPhone
     * @param price
     * @param remark
     * @param handler
     * @param context
     */

    public static void updateCs(String uuid, String token, String supplyname,
                                String contractor, String supplyPhone, String supplyDays,
                                String supplyStartTime, String supplyEndTime,
                                String personsPhone, String price, String remark,
                                final Handler handler, Context context) {
        JSONObject object = new JSONObject();
        try {
            // Parameter names map to different JSON keys: supplyname to supplyName, contractor to
            // contactor, supplyPhone to phone, supplyDays to serviceDays, the two times to
            // startTime and endTime, personsPhone to contactorPhone and remark to description.
            object.put("supplyName", supplyname);
            object.put("contactor", contractor);
            object.put("phone", supplyPhone);
            object.put("serviceDays", supplyDays);
            object.put("startTime", supplyStartTime);
            object.put("endTime", supplyEndTime);
            object.put("contactorPhone", personsPhone);
            // price is sent as a JSON string, not a number, because the parameter is a String.
            object.put("price", price);
            object.put("description", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // PUT to cs/ plus the unencoded uuid.
        client.put(context, Constants.HTTP_URL_HEADER + "cs"
                + "/" + uuid, entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 添加客服信息
     *
     * @param serviceUuid
     * @param token
     * @param supplyname
     * @param contractor
     * @param supplyPhone
     * @param supplyDays
     * @param supplyStartTime
     * @param supplyEndTime
     * @param personsPhone
     * @param price
     * @param remark
     * @param handler
     * @param context
     */
    public static void addCs(String serviceUuid, String token,
                             String supplyname, String contractor, String supplyPhone,
                             String supplyDays, String supplyStartTime,
                             String supplyEndTime, String personsPhone, String price,
                             String remark, final Handler handler, Context context) {
        JSONObject object = new JSONObject();
        try {
            // serviceUuid is the one field addCs sends that updateCs does not; the rest use the
            // same key mapping.
            object.put("serviceUuid", serviceUuid);
            object.put("supplyName", supplyname);
            object.put("contactor", contractor);
            object.put("phone", supplyPhone);
            object.put("serviceDays", supplyDays);
            object.put("startTime", supplyStartTime);
            object.put("endTime", supplyEndTime);
            object.put("contactorPhone", personsPhone);
            object.put("price", price);
            object.put("description", remark);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to the bare cs path creates the entry.
        client.post(context, Constants.HTTP_URL_HEADER + "cs",
                entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 删除客服信息
     *
     * @param uuid
     * @param token
     * @param handler
     * @param context void
     */
    public static void delCS(String uuid, String token,
                             final Handler handler, Context context) {
        // DELETE cs/ plus uuid; success carries no payload.
        client.addHeader("Authorization", token);
        client.delete(Constants.HTTP_URL_HEADER
                        + "cs" + "/" + uuid,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:获取公告列表<br>
     * 方法名: getGGList<br>
     *
     * @param token
     * @param pageNum
     * @param handler void<br>
     */
    public static void getGGList(String token, int pageNum,
                                 final Handler handler) {
        client.addHeader("Authorization", token);
        // Announcements, ten per page, with no filter parameter.
        client.get(Constants.HTTP_URL_HEADER + "ann"
                        + "?pageSize=" + 10 + "&pageNum=" + pageNum,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        // Placeholder only; Gson's result replaces it.
                                        LinkedList<GG> ggList = new LinkedList<>();
                                        ggList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<GG>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = ggList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }

                    }
                });
    }

    /**
     * 发布公告
     *
     * @param token
     * @param title   标题
     * @param content 内容
     * @param picurl  图片
     * @param handler
     * @param context void<br>
     */
    public static void addGG(String token, String title, String content,
                             String picurl, final Handler handler, Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("title", title);
            object.put("content", content);
            // A single image goes under picUrl; sendGG and putUpdateGG further down can add
            // picUrl2, picUrl3 and so on.
            object.put("picUrl", picurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to ann, the same path sendGG uses.
        client.post(context, Constants.HTTP_URL_HEADER
                        + "ann", entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:图片上传<br>
     * 方法名: imageUpload<br>
     *
     * @param bitmap
     * @param handler void<br>
     */
    public static void imageUpload(String token, Bitmap bitmap, final Handler handler, Context context) {
        // The multipart entity is created even without a bitmap; with a null bitmap it is posted
        // with no parts.
        MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
        if (bitmap != null) {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // Encodes the bitmap as JPEG at quality 75 into an in-memory stream; the whole encoded
            // image is then copied into one byte array.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 75, baos);
            byte[] data = baos.toByteArray();

            // The bytes form a part named file with the filename image.jpg, whatever the bitmap's
            // source.
            ByteArrayBody fileBody = new ByteArrayBody(data, "image.jpg");
            entity.addPart("file", fileBody);
        }
        client.addHeader("Authorization", token);
        // Passing null as the content type leaves the Content-Type header to the multipart entity,
        // which carries the boundary the server needs to split the parts.
        client.post(context, Constants.HTTP_URL_HEADER
                + "upload", entity, null, new AsyncHttpResponseHandler() {
            // A transport failure here uses what=1 with obj null, the same code a server refusal
            // uses with obj set, so for this call a null obj is what separates the two cases.
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 1;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj
                                .getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                // The server's data string for the upload is handed on in obj.
                                msg.obj = obj.getString("data");
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 描述:获取评论列表
     *
     * @param annUuid
     * @param token
     * @param pageNum
     * @param handler
     *          void
     */

    public static void getACList(String annUuid, String token, int pageNum,
                                  final Handler handler) {
        client.addHeader("Authorization", token);
        // pageSize 99999 lets one page hold up to 99999 comments for the announcement; annUuid is
        // appended without encoding.
        client.get(
                Constants.HTTP_URL_HEADER + "ac" + "?annUuid="
                        + annUuid + "&pageSize=" + 99999 + "&pageNum=" + pageNum,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        // Placeholder only; Gson's result replaces it.
                                        LinkedList<AC> commentList = new LinkedList<>();
                                        commentList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<AC>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = commentList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:添加评论<br>
     * 方法名: addAc<br>
     *
     * @param annUuid
     * @param content
     * @param token
     * @param handler void<br>
     */

    public static void addAc(String annUuid, String content, String token,
                             final Handler handler, Context context) {
        JSONObject object = new JSONObject();
        try {
            // A comment is tied to its announcement by annUuid in the body rather than in the
            // path.
            object.put("annUuid", annUuid);
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to ac.
        client.post(context, Constants.HTTP_URL_HEADER
                        + "ac", entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:删除公告<br>
     * 方法名: delAnn<br>
     *
     * @param uuid
     * @param token
     * @param handler void<br>
     */

    public static void delAnn(String uuid, String token,
                              final Handler handler, Context context) {
        client.addHeader("Authorization", token);
        // DELETE ann/ plus uuid; what=0 carries nothing.
        client.delete(Constants.HTTP_URL_HEADER
                + "ann" + "/" + uuid, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });

    }

    /**
     * 描述:更新公告<br>
     * 方法名: updateAnn<br>
     *
     * @param uuid
     * @param token
     * @param title   标题
     * @param content 内容
     * @param picurl  图片
     * @param handler void<br>
     */

    public static void updateAnn(String uuid, String token, String title,
                                 String content, String picurl, final Handler handler,
                                 Context context) {
        JSONObject object = new JSONObject();
        try {
            object.put("title", title);
            object.put("content", content);
            // Replaces title, content and a single picUrl; putUpdateGG is the variant that handles
            // several image keys.
            object.put("picUrl", picurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // PUT to ann/ plus the unencoded uuid.
        client.put(context, Constants.HTTP_URL_HEADER
                        + "ann" + "/" + uuid, entity,
                "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:获取公告详情<br>
     * 方法名: getAnnDetail<br>
     *
     * @param uuid
     * @param token
     * @param pageNum
     * @param handler void<br>
     */

    public static void getAnnDetail(String uuid, String token, int pageNum,
                                    final Handler handler) {
        client.addHeader("Authorization", token);
        // GET ann/ plus uuid, with only the token header as additional input.
        client.get(Constants.HTTP_URL_HEADER + "ann" + "/"
                + uuid, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        // Success is reported as what=0 without obj; the reply's data is not
                        // forwarded.
                        if (1 == obj.getInt("result")) {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:获取建议列表<br>
     *
     * @param token
     * @param pageNum
     * @param handler void<br>
     */

    public static void getSuggestList(String token, int pageNum,
                                      final Handler handler) {
        client.addHeader("Authorization", token);
        // The list comes from the complain path, ten per page, and is decoded into Help objects.
        client.get(
                Constants.HTTP_URL_HEADER + "complain"
                        + "?pageSize=" + 10 + "&pageNum=" + pageNum, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        LinkedList<Help> helpsList = new LinkedList<>();
                                        helpsList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<Help>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = helpsList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:获取投诉回复列表<br>
     *
     * @param complainUuid
     * @param token
     * @param pageNum
     * @param handler      void<br>
     */

    public static void getTSReplyList(String complainUuid, String token,
                                      int pageNum, final Handler handler) {
        client.addHeader("Authorization", token);
        // Replies for one complaint, selected by complainUuid, with a page size of 99999.
        client.get(
                Constants.HTTP_URL_HEADER + "complain/reply" + "?complainUuid="
                        + complainUuid + "&pageSize=" + 99999 + "&pageNum=" + pageNum,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        LinkedList<Reply> replyList = new LinkedList<Reply>();
                                        replyList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<Reply>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = replyList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:添加投诉回复<br>
     * 方法名: addSuggestReply<br>
     *
     * @param typeUuid
     * @param content
     * @param token
     * @param handler
     * @param context void<br>
     */

    public static void addSuggestReply(String typeUuid, String content,
                                       String token, final Handler handler, Context context) {
        JSONObject object = new JSONObject();
        try {
            // The complaint is referenced through typeUuid in the body.
            object.put("typeUuid", typeUuid);
            object.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to complain/reply, the same path getTSReplyList reads with GET.
        client.post(context, Constants.HTTP_URL_HEADER
                        + "complain/reply", entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:获取消息列表<br>
     * 方法名: getMessageList<br>
     *
     * @param token
     * @param condition
     * @param pageNum
     * @param handler   void<br>
     */
    public static void getMessageList(String token, String condition,
                                      int pageNum, final Handler handler) {
        client.addHeader("Authorization", token);
        // condition is appended without encoding; ten per page.
        client.get(
                Constants.HTTP_URL_HEADER + "message" + "?condition="
                        + condition + "&pageSize=" + 10 + "&pageNum=" + pageNum,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        // Elements decode into PersonalMessage, whereas
                                        // getMessageSessionList decodes into the model Message
                                        // class.
                                        LinkedList<PersonalMessage> massageList = new LinkedList<PersonalMessage>();
                                        massageList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<PersonalMessage>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = massageList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:获取个人消息session列表<br>
     * 方法名: getMessageSessionList<br>
     *
     * @param token
     * @param sourceUuid
     * @param pageNum
     * @param handler    void<br>
     */
    public static void getMessageSessionList(String token, String sourceUuid,
                                             int pageNum, final Handler handler) {
        client.addHeader("Authorization", token);
        // A session is selected by sourceUuid; up to 200 per page.
        client.get(
                Constants.HTTP_URL_HEADER + "message/session"
                        + "?sourceUuid=" + sourceUuid + "&pageSize=" + 200
                        + "&pageNum=" + pageNum, new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        // The model class is written fully qualified because
                                        // android.os.Message is imported under the same simple
                                        // name and is used for the handler messages.
                                        LinkedList<com.elreza.zmkmwy.model.Message> massageList = new LinkedList<com.elreza.zmkmwy.model.Message>();
                                        massageList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<com.elreza.zmkmwy.model.Message>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = massageList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:发送消息<br>
     * 方法名: sendMessage<br>
     *
     * @param targetUuid
     * @param content
     * @param picUrl
     * @param token
     * @param handler
     * @param context void<br>
     */
    public static void sendMessage(String token, String targetUuid,
                                   String content, String picUrl, final Handler handler,
                                   Context context) {
        JSONObject object = new JSONObject();
        try {
            // Body for one recipient; sendMoreMessage sends a targetUuids array to the messages
            // path instead.
            object.put("targetUuid", targetUuid);
            object.put("content", content);
            object.put("picUrl", picUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to message.
        client.post(
                context,
                Constants.HTTP_URL_HEADER + "message", entity,
                "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:发送更多消息<br>
     * 方法名: sendMoreMessage<br>
     *
     * @param targetUuid
     * @param content
     * @param picUrl
     * @param token
     * @param handler
     * @param context void<br>
     */
    public static void sendMoreMessage(String token, String[] targetUuid,
                                       String content, String picUrl, final Handler handler,
                                       Context context) {
        JSONObject object = new JSONObject();
        JSONArray arr = new JSONArray();
        // Copies every recipient uuid in array order; an empty array sends targetUuids: [] and a
        // null array throws NullPointerException before any request.
        for (int i = 0; i < targetUuid.length; i++) {
            arr.put(targetUuid[i]);
        }
        try {
            object.put("targetUuids", arr);
            object.put("content", content);
            object.put("picUrl", picUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to messages, the plural path.
        client.post(
                context,
                Constants.HTTP_URL_HEADER + "messages",
                entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:获取个人信息<br>
     * 方法名: memberPm<br>
     *
     * @param uuid
     * @param handler void<br>
     */

    public static void memberPm(String uuid, final Handler handler) {
        // No Authorization header is set here, so the request carries whichever token an earlier
        // call left on the shared client, or none if no call has set one.
        client.get(Constants.HTTP_URL_HEADER + "member/pm"
                + "/" + uuid, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Gson gson = new Gson();
                                // data decodes to a single User.
                                User user = gson.fromJson(
                                        obj.getString("data"),
                                        new TypeToken<User>() {
                                        }.getType());
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = user;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:生成分享二维码<br>
     * 方法名: qrLockShare<br>
     *
     * @param token
     * @param handler
     * @param context void<br>
     */

    public static void qrLockShare(String token, final Handler handler, Context context) {

        // The body is an empty JSON object, sent as the two characters {}; the token header is the
        // only input.
        JSONObject object = new JSONObject();

        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        client.addHeader("Authorization", token);
        // POST to share/qrlock; the reply's data arrives as a string.
        client.post(
                context,
                Constants.HTTP_URL_HEADER + "share/qrlock",
                entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:获取未读消息数<br>
     * 方法名: getUnread<br>
     *
     * @param token
     * @param handler void<br>
     */
    public static void getUnread(String token, final Handler handler) {
        client.addHeader("Authorization", token);
        // GET message/unread/count with the token header.
        client.get(
                Constants.HTTP_URL_HEADER + "message/unread/count",
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        // The count travels in arg1, not obj; getInt throws if
                                        // data is not numeric, which ends in what=3.
                                        msg.arg1 = obj.getInt("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:获取自己发布的公告列表<br>
     *
     * @param token
     * @param pageNum
     * @param handler void<br>
     */

    public static void getSelfGGList(String token, int pageNum,
                                     final Handler handler) {
        client.addHeader("Authorization", token);
        // The ann/self path, ten per page; elements decode into GG as in getGGList.
        client.get(
                Constants.HTTP_URL_HEADER + "ann/self"
                        + "?pageSize=" + 10 + "&pageNum=" + pageNum,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        LinkedList<GG> ggList = new LinkedList<GG>();
                                        ggList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<GG>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = ggList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:更新个人信息<br>
     *
     * @param token
     * @param username
     * @param sex
     * @param signature
     * @param picurl
     * @param handler
     * @param context   void<br>
     */

    public static void updateMember(String username, int sex,
                                    String signature, String picurl, String token,
                                    final Handler handler, Context context) {
        JSONObject object = new JSONObject();
        try {
            // username is sent under the key nickname.
            object.put("nickname", username);
            object.put("sex", sex);
            object.put("signature", signature);
            // The key is lowercase picurl here, while the announcement and message bodies use
            // picUrl.
            object.put("picurl", picurl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // PUT to member with no uuid in the path; the only identifying input this call sends is
        // the Authorization token.
        client.put(
                context,
                Constants.HTTP_URL_HEADER + "member",
                entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:提交意见反馈<br>
     * 方法名: addFeed<br>
     *
     * @param feedback
     * @param picUrl
     * @param token
     * @param handler
     * @param context  void<br>
     */
    public static void addFeed(String feedback, String picUrl, String token,
                               final Handler handler, Context context) {
        JSONObject object = new JSONObject();
        try {
            // Feedback text and an optional image reference make up the body.
            object.put("feedback", feedback);
            object.put("picUrl", picUrl);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to feedback.
        client.post(
                context,
                Constants.HTTP_URL_HEADER + "feedback", entity,
                "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:获取版本更新信息<br>
     *
     * @param token
     * @param handler void<br>
     */
    public static void publicUpdate(String token, final Handler handler) {
        client.addHeader("Authorization", token);
        // GET system/android/pm/version with the token header.
        client.get(Constants.HTTP_URL_HEADER + "system/android/pm/version", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Gson gson = new Gson();
                                // This new Update is discarded when Gson's result is assigned.
                                Update update = new Update();
                                update = gson.fromJson(
                                        obj.getString("data"),
                                        new TypeToken<Update>() {
                                        }.getType());
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = update;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:管理员根据业主uuid获取业主信息<br>
     * 方法名: memberFm<br>
     *
     * @param uuid
     * @param handler void<br>
     */
    public static void memberFm(String uuid, final Handler handler) {
        // Like memberPm, but under member/fm; no token is set here either.
        client.get(Constants.HTTP_URL_HEADER + "member/fm"
                + "/" + uuid, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Gson gson = new Gson();
                                User user = gson.fromJson(
                                        obj.getString("data"),
                                        new TypeToken<User>() {
                                        }.getType());
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = user;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:更新业主背景<br>
     * 方法名: updateBackground<br>
     *
     * @param background
     * @param token
     * @param handler
     * @param context    void<br>
     */
    public static void updateBackground(String background,
                                        String token, final Handler handler, Context context) {
        JSONObject object = new JSONObject();
        try {
            // Only background is sent.
            object.put("background", background);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // PUT to member/background.
        client.put(
                context,
                Constants.HTTP_URL_HEADER + "member/background",
                entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:获取辅助管理员的权限<br>
     *
     * @param pmUuid
     * @param token
     * @param handler void<br>
     */

    public static void pmAuth(String pmUuid, String token,
                              final Handler handler) {
        client.addHeader("Authorization", token);
        // pmUuid and isPc=1 go in the query; the reply decodes into MenuAuthorities, the same
        // model getMenuList uses.
        client.get(Constants.HTTP_URL_HEADER + "pm/auth/menu"
                        + "?pmUuid=" + pmUuid + "&isPc=" + 1,
                new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        LinkedList<MenuAuthorities> auths = new LinkedList<>();
                                        auths = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<MenuAuthorities>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = auths;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }

    /**
     * 描述:获取家庭成员身份<br>
     * 方法名: getIdentity<br>
     *
     * @param query void<br>
     * @param handler
     */
    public static void getIdentity(String query, final Handler handler) {
        // query is appended after the '?' as given, so the caller supplies the whole parameter
        // string, such as "a=1&b=2", already encoded.
        client.get(Constants.HTTP_URL_HEADER + "fm/identity?" + query,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        // data is read as text and then decoded into a list of
                                        // Identity.
                                        LinkedList<Identity> identities = gson.fromJson(
                                                obj.getString("data"),
                                                new TypeToken<LinkedList<Identity>>() {
                                                }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = identities;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }

                    }

                });
    }

    /**
     * 描述:设置身份<br>
     * 方法名: addIdentity<br>
     *
     * @param token
     * @param name  void<br>
     * @param handler
     * @param context
     */
    public static void addIdentity(String token, String[] name,
                                   final Handler handler, Context context) {
        JSONObject object = new JSONObject();
        JSONArray names = new JSONArray();
        // Each identity name becomes one element of a JSON array under the key name; a null array
        // throws before the request.
        for (int i = 0; i < name.length; i++) {
            names.put(name[i]);
        }
        try {
            object.put("name", names);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to fm/identity, the same path getIdentity reads.
        client.post(context,
                Constants.HTTP_URL_HEADER + "fm/identity", entity,
                "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }

                });
    }

    /**
     * 发布通知
     *
     * @param token        token
     * @param title        标题
     * @param content      内容
     * @param picUrls      图片地址
     * @param have3Picture 有没有三张图片
     * @param handler      handler
     * @param context      上下文
     */
    public static void sendGG(String token, String title, String content, ArrayList<String> picUrls, boolean have3Picture,
                              final Handler handler, Context context) {
        // Body for a new announcement with optional multiple images.
        JSONObject object = new JSONObject();
        try {
            object.put("title", title);
            object.put("content", content);
            //有三张图
            if (have3Picture) {
                for (int i = 0; i < picUrls.size(); i++) {
                    if (i == 0) {
                        // The first URL goes under picUrl without a number.
                        object.put("picUrl", picUrls.get(i));
                    } else {
                        // Later URLs are numbered from 2: index 1 becomes picUrl2 and index 2
                        // becomes picUrl3, so a list of three yields picUrl, picUrl2 and picUrl3.
                        object.put("picUrl" + (i + 1), picUrls.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        client.post(context, Constants.HTTP_URL_HEADER
                        + "ann", entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            // A messageCode of BUI0001 is checked before result, so such a reply
                            // is treated as a refusal even if it also carries result 1.
                            if (response.has("messageCode") && "BUI0001".equals(response.getString("messageCode"))) {
                                // Shows a short toast using the context passed to sendGG, then
                                // posts what=1 with obj left null.
                                Toast.makeText(context,"请重新登录",Toast.LENGTH_SHORT).show();
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }else if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 编辑通知
     *
     * @param token        token
     * @param annUuid      这条通知的uuid
     * @param title        标题
     * @param content      内容
     * @param picUrls      图片url
     * @param have3Picture 是否添加了图片
     * @param handler      handler
     * @param context      上下文
     */
    public static void putUpdateGG(String token, String annUuid, String title, String content, ArrayList<String> picUrls, boolean have3Picture,
                                   final Handler handler, Context context) {
        // Same image-key scheme as sendGG.
        JSONObject object = new JSONObject();
        try {
            object.put("title", title);
            object.put("content", content);
            if (have3Picture) {
                for (int i = 0; i < picUrls.size(); i++) {
                    if (i == 0) {
                        object.put("picUrl", picUrls.get(i));
                    } else {
                        object.put("picUrl" + (i + 1), picUrls.get(i));
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // PUT to ann/ plus annUuid.
        client.put(context, Constants.HTTP_URL_HEADER
                        + "ann/" + annUuid, entity, "application/json",
                new JsonHttpResponseHandler() {
                    // This override receives the error body as a string, unlike the JSONObject
                    // form used by most other JSON calls here; it reports what=2.
                    @Override
                    public void onFailure(Throwable e, String errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    // The single-argument onSuccess is used here instead of the status-code form.
                    @Override
                    public void onSuccess(JSONObject response) {
                        // The base call runs first, before the Message is built.
                        super.onSuccess(response);
                        Message msg = handler.obtainMessage();
                        // optInt yields 0 when result is missing or not numeric, so such a reply
                        // becomes what=1, and optString then gives an empty string rather than
                        // throwing.
                        if (1 == response.optInt("result")) {
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                            msg.obj = response.optString("message");
                        }
                        handler.sendMessage(msg);
                    }
                });
    }

    /**
     * 修改住户信息
     * @param token token
     * @param fmUuid 住户的uuid
     * @param name 住户的姓名
     * @param segmentUuid 小区的uuid
     * @param buildingUuid 栋的uuid
     * @param unitRoomUuids 单元房间的uuid
     * @param phone phone
     * @param memberType 住户类型
     * @param iden 身份
     * @param isOwner 是否是业主
     * @param handler  handler
     * @param context  上下文
     */
    public static void updateFM(String token,String fmUuid, String name, String segmentUuid,
                                String buildingUuid, String unitRoomUuids, String idCard,
                                String phone, int memberType, String iden, int isOwner,
                                final Handler handler, Context context) {
        // Same body as addFM, including the split of unitRoomUuids.
        JSONObject object = new JSONObject();
        try {
            object.put("name", name);
            object.put("segmentUuid", segmentUuid);
            object.put("buildingUuid", buildingUuid);
            // As in addFM, "u1;r7" splits into u1 and r7, and a value without ';' throws before
            // the request is sent.
            object.put("unitUuid", unitRoomUuids.split(";")[0]);
            object.put("roomUuid", unitRoomUuids.split(";")[1]);
            object.put("idCard", idCard);
            object.put("phone", phone);
            object.put("type", 0);
            object.put("family_members_identity_uuid", iden);
            object.put("isOwner", isOwner);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // PUT to fm/ plus fmUuid.
        client.put(context, Constants.HTTP_URL_HEADER
                        + "fm" + "/" + fmUuid, entity, "application/json",
                new JsonHttpResponseHandler() {
                    // Uses the opt getters, so a reply without result or message still yields
                    // what=1 with an empty obj instead of what=3.
                    @Override
                    public void onSuccess(JSONObject response) {
                        super.onSuccess(response);
                        Message msg = handler.obtainMessage();
                        // Success is what=0 with no payload.
                        if (1 == response.optInt("result")) {
                            msg.what = 0;
                        } else {
                            msg.what = 1;
                            msg.obj = response.optString("message");
                        }
                        handler.sendMessage(msg);
                    }

                    // Transport failure is what=2; super is called after the Message is sent.
                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:获取顶部引导菜单<br>
     */
    public static void getMenuList(String token, final Handler handler) {
        client.addHeader("Authorization", token);
        // isPc=0 is part of the fixed path string; the reply decodes into MenuAuthorities.
        client.get(Constants.HTTP_URL_HEADER + "pmmenu?isPc=0", new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(Throwable arg0, String arg1) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                    }

                    @Override
                    public void onSuccess(String arg0) {
                        try {
                            JSONObject obj = new JSONObject(arg0);
                            if (obj.has("result")) {
                                if (1 == obj
                                        .getInt("result")) {
                                    if (obj.has("data")) {
                                        Gson gson = new Gson();
                                        LinkedList<MenuAuthorities> menuList = new LinkedList<>();
                                        menuList = gson
                                                .fromJson(
                                                        obj.getJSONArray("data")
                                                                .toString(),
                                                        new TypeToken<LinkedList<MenuAuthorities>>() {
                                                        }.getType());
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;
                                        msg.obj = menuList;
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    msg.obj = obj.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                    }
                });
    }
    /*******************************************************************************/
    //社会事务模块
    /*******************************************************************************/

    /**
     * 描述:检测用户是否已在住宅项目注册<br>
     */
    public static void checkIsUser(String num, final Handler handler) {
        // Targets the second base URL. Every whitespace character is removed from the whole URL,
        // including the username value, so "12 34" is sent as 1234.
        client.get((Constants.HTTP_URL_SERVICE_HEADER + "app/zmkm/service/checkIsUser.jsp" + "?username=" + num ).replaceAll("\\s*",""), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    // This service reports status through error_code instead of result.
                    if (obj.has("error_code")) {
                        if (0 == obj.getInt("error_code")) {
                            if (obj.has("data")) {
                            }
                        } else {
                            // A nonzero error_code reaches the caller as what=1 with the code in
                            // arg1 and no text.
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.arg1 = obj.getInt("error_code");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }



    /**
     * 描述:从注册模块调用住宅接口，新增服务信息<br>
     */
    public static void addService( String id, String userName,String serviceUuid,String content , String phone ,
                               String  directoryId1,String cycle ,String times ,String startDate ,String endDate,String amount ,String istime,
                               String price,String communityUuid,String openFalg,String operUserName,
                                   final Handler handler, Context context) {
        // content has its whitespace removed before Uri.encode, so "fix the door" is sent as
        // fixthedoor. The remaining values are appended unencoded, and the finished URL is
        // stripped of whitespace once more.
        client.get((Constants.HTTP_URL_SERVICE_HEADER + "app/android/server/add.jsp" + "?id=" + id + "&userName=" + userName + "&serviceUuid=" + serviceUuid + "&content=" +
               Uri.encode(content.replaceAll("\\s*",""))  + "&phone=" + phone  + "&directoryId1=" + directoryId1  + "&cycle=" + cycle  + "&times=" + times  + "&startDate=" + startDate  + "&endDate=" +
                        endDate  + "&amount=" + amount  + "&istime=" + istime  + "&price=" + price  + "&communityUuid=" + communityUuid  + "&openFalg=" + openFalg  + "&operUserName=" + operUserName).replaceAll("\\s*",""), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("error_code")) {
                        // error_code 0 is success. Even then the text comes from errorMessage,
                        // which the caller receives as obj with what=0.
                        if (0 == obj.getInt("error_code")) {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.obj = obj.getString("errorMessage");
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            // Failure text also comes from errorMessage; if that key is missing,
                            // getString throws and the reply becomes what=3.
                            msg.obj = obj.getString("errorMessage");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }



    /**
     * 描述:从注册模块调用住宅接口，编辑服务信息<br>
     */
    public static void editService( String id, String userName,String serviceUuid,String content , String phone ,
                                   String  directoryId1,String cycle ,String times ,String startDate ,String endDate,String amount ,String istime,
                                   String price,String communityUuid,String openFalg,String operUserName,
                                   final Handler handler, Context context) {
        // Unlike addService, content is not Uri-encoded here; it is concatenated as given and only
        // loses its whitespace in the final strip, so content must not contain characters with
        // meaning in a URL, such as & or #.
        client.get((Constants.HTTP_URL_SERVICE_HEADER + "app/android/server/edit.jsp" + "?id=" + id + "&userName=" + userName + "&serviceUuid=" + serviceUuid + "&content=" +
                content  + "&phone=" + phone  + "&directoryId1=" + directoryId1  + "&cycle=" + cycle  + "&times=" + times  + "&startDate=" + startDate  + "&endDate=" +
                endDate  + "&amount=" + amount  + "&istime=" + istime  + "&price=" + price  + "&communityUuid=" + communityUuid  + "&openFalg=" + openFalg  + "&operUserName=" + operUserName).replaceAll("\\s*",""), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("error_code")) {
                        // Same error_code rule as addService: 0 means success, and errorMessage
                        // supplies obj either way.
                        if (0 == obj.getInt("error_code")) {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.obj = obj.getString("errorMessage");
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("errorMessage");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 描述:从注册模块调用住宅接口，获取服务类型列表<br>
     */
    public static void getNewServerTypeList(final Context context, String communityUuid, final Handler handler) {
        // communityUuid is the only parameter; whitespace is stripped from the whole URL.
        client.get((Constants.HTTP_URL_SERVICE_HEADER + "app/android/server/communityService.jsp" + "?communityUuid=" + communityUuid   ).replaceAll("\\s*",""), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    // This reply has no result field. The presence of data alone decides success,
                    // and the array decodes into ServiceType.
                    if (obj.has("data")) {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        Gson gson = new Gson();
                        LinkedList<ServiceType> typeList = gson.fromJson(
                                jsonArray.toString(),
                                new TypeToken<LinkedList<ServiceType>>() {
                                }.getType());
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = typeList;
                        handler.sendMessage(msg);
                    } else {
                        // Without data, the errorMessage text is forwarded as what=1.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = obj.getString("errorMessage");
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 描述:从注册模块调用住宅接口，获取服务详情<br>
     */
    public static void getNewServerDetail(final Context context, String id, final Handler handler) {
        // Detail lookup by id.
        client.get((Constants.HTTP_URL_SERVICE_HEADER + "app/android/server/communityServiceDetail.jsp" + "?id=" + id  ).replaceAll("\\s*",""), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("data")) {
                        // Here data must be an object; an array or a string makes getJSONObject
                        // throw, giving what=3.
                        JSONObject jsonObject = obj.getJSONObject("data");
                        Gson gson = new Gson();
                        ServiceDetail detail = gson.fromJson(
                                jsonObject.toString(),
                                new TypeToken<ServiceDetail>() {
                                }.getType());
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = detail;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = obj.getString("errorMessage");
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:从注册模块调用住宅接口，拨打客服电话<br>
     */
    public static void sendDialService(final Context context, String phone, String communityUuid, String serverId, final Handler handler) {
        // phone, communityUuid and serverId go into the query, then all whitespace is removed.
        client.get((Constants.HTTP_URL_SERVICE_HEADER + "app/android/count/appServerPlay.jsp" + "?phone=" + phone +
                "&communityUuid=" + communityUuid + "&serverId=" + serverId   ).replaceAll("\\s*",""), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("error_code")) {
                        // error_code is read as text, so both "0" and 0 compare equal to "0"
                        // below.
                        String code = obj.getString("error_code");
                        // An empty error_code is a failure; TextUtils.isEmpty also accepts null.
                        if(TextUtils.isEmpty(code)){
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("errorMessage");
                            handler.sendMessage(msg);
                        }else if (code.equals("0")){
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        }else{
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("errorMessage");
                            handler.sendMessage(msg);
                        }
                    }else{
                        // A reply without error_code is a failure; if errorMessage is missing too,
                        // the lookup throws and the reply becomes what=3.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = obj.getString("errorMessage");
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:获取已注销的服务目录<br>
     */
    public static void getUnuseService(final Context context, String communityUuid, final Handler handler) {
        // Lists services for a community from communityServiceNoUse, with the same data-only
        // success rule and ServiceType model as getNewServerTypeList.
        client.get((Constants.HTTP_URL_SERVICE_HEADER + "app/android/server/communityServiceNoUse.jsp" + "?communityUuid=" + communityUuid  ).replaceAll("\\s*",""), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);

                    if (obj.has("data")) {
                        JSONArray jsonArray = obj.getJSONArray("data");
                        Gson gson = new Gson();
                        LinkedList<ServiceType> typeList = gson.fromJson(
                                jsonArray.toString(),
                                new TypeToken<LinkedList<ServiceType>>() {
                                }.getType());
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = typeList;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = obj.getString("errorMessage");
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:从注册模块调用住宅接口，注销服务信息<br>
     */
    public static void DelCommunityService(final Context context, String id ,String operUserName, final Handler handler) {
        // id and operUserName go in the query, and whitespace is stripped.
        client.get((Constants.HTTP_URL_SERVICE_HEADER + "app/android/server/delCommunityService.jsp" + "?id=" + id + "&operUserName=" + operUserName ).replaceAll("\\s*",""), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    // getString throws when error_code is absent, so such a reply becomes what=3
                    // rather than a refusal.
                    String code = obj.getString("error_code");
                    if ("0".equals(code)) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        // On success obj is a fixed text set here rather than the server's
                        // message.
                        msg.obj = "取消服务成功";
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = obj.getString("errorMessage");
                            handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 描述:从注册模块调用住宅接口，接单结算<br>
     */
    public static void SettleService(final Context context, String id , String starttime,String endtime, final Handler handler) {
        // The query is appended directly after HTTP_URL_SETTLESERVICE with no '?' added here, so
        // that constant must supply the path and the start of the query; id is sent as serverId.
        client.get((Constants.HTTP_URL_SERVICE_HEADER + Constants.HTTP_URL_SETTLESERVICE + "serverId=" + id + "&starttime=" + starttime +"&endtime=" +
                endtime ).replaceAll("\\s*",""), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    String code = obj.getString("error_code");
                    // Success and failure both forward errorMessage, so obj holds the server's
                    // text in either case.
                    if ("0".equals(code)) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = obj.getString("errorMessage");
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = obj.getString("errorMessage");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:从注册模块调用住宅接口，修改服务开启状态<br>
     */
    public static void ChangeOpen(final Context context, String id ,String serviceUuid, String communityUuid ,String openFalg,
                                  String operUserName, final Handler handler) {
        // id is sent as serverId; openFalg is the parameter name the URL carries, spelled exactly
        // this way.
        client.get((Constants.HTTP_URL_SERVICE_HEADER + "app/android/server/changeOpen.jsp" + "?serverId=" + id + "&serviceUuid=" + serviceUuid + "&communityUuid=" + communityUuid + "&openFalg=" +
                openFalg  + "&operUserName=" + operUserName).replaceAll("\\s*",""), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    String code = obj.getString("error_code");
                    // Same error_code and errorMessage handling as SettleService.
                    if ("0".equals(code)) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        msg.obj = obj.getString("errorMessage");
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = obj.getString("errorMessage");
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:获取带时间参数的二维码<br>
     */
    public static void getQRLockTime(String token, String startTime, String endTime, final Handler handler) {
        // Token for the timed code request.
        client.addHeader("Authorization", token);
        // startTime goes in parameter i and endTime in o, both unencoded; the format of the times
        // is up to the caller.
        client.get(Constants.HTTP_URL_HEADER + "qrlock/new/time?i=" + startTime + "&o="+ endTime , new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj.getInt("result")) {
                            if (obj.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = obj.getString("data");
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:查询业主的安全信息<br>
     */
    public static void getUserSafeInfo(final Context context, String userName, final Handler handler) {
        // Uses the main base URL with phone and flag=1; no token is set and no whitespace is
        // stripped.
        client.get((Constants.HTTP_URL_HEADER + "secure/member"+"?phone=" + userName+"&flag=1" ), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // A messageCode of SYS9999 only shows a toast; no Message is posted, so the
                    // caller receives nothing for that reply.
                    if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))){
                            Toast.makeText(context ,"请重新登录",Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.has("result")) {
                        if (1 == jsonObject.getInt("result")) {
                            if (jsonObject.has("data")) {
                                // data decodes into UserSafeInfo.
                                Gson gson = new Gson();
                                UserSafeInfo user = gson.fromJson(
                                        jsonObject.getString("data"),
                                        new TypeToken<UserSafeInfo>() {}.getType());
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = user;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = jsonObject.getString("message");
                            handler.sendMessage(msg);
                        }
                    }

                } catch (Exception e) {
                    // This catch takes any exception, including Gson's, and reports it as what=1
                    // with obj null rather than the what=3 used elsewhere.
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    handler.sendMessage(msg);
                }
            }
        });
    }



    /**
     * 描述:运维助手获取业主登录记录<br>
     */
    public static void getLoginRecord(final Context context, String uuid, int pageNum , int pageSize, final Handler handler) {
        // The uuid argument is what goes in the Authorization header, replacing any earlier token
        // on the shared client.
        client.addHeader("Authorization", uuid);
        // Paging values come from the caller; no other filter is sent.
        client.get((Constants.HTTP_URL_HEADER + "fm/login/data/list"+"?pageNum="+pageNum +"&pageSize="+pageSize), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // One Message is obtained up front and filled by whichever branch runs; if no
                    // branch sends it, it is never sent.
                    Message msg = handler.obtainMessage();
                    // SYS9999 shows a toast and posts what=1 with no obj.
                    if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))){
                        Toast.makeText(context ,"请重新登录",Toast.LENGTH_SHORT).show();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }else if (jsonObject.has("result")) {
                        if (1 == jsonObject.getInt("result")) {
                            if (jsonObject.has("data")) {
                                Gson gson = new Gson();
                                // data is read as text and decoded into an ArrayList of LoginData,
                                // not the LinkedList used by most list calls.
                                ArrayList<LoginData> list  = gson.fromJson(
                                        jsonObject.getString("data"),
                                        new TypeToken<ArrayList<LoginData>>() {}.getType());
                                msg.obj = list;
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        } else {
                            msg.what = 1;
                            msg.obj = jsonObject.getString("message");
                            handler.sendMessage(msg);
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:运维助手上传业主登录记录<br>
     */
    public static void uploadLoginRecord(final Context context, String uuid,String phone, String device, int deviceType,String deviceName, final Handler handler) {
        // The uuid argument becomes the Authorization token.
        client.addHeader("Authorization", uuid);
        // The upload is a GET with phone, device, deviceType and deviceName in the query, none of
        // them encoded.
        client.get((Constants.HTTP_URL_HEADER + "fm/login/data"+"?phone="+phone +"&device="+device+"&deviceType="+deviceType
                +"&deviceName="+deviceName), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    Message msg = handler.obtainMessage();
                    // Any reply other than SYS9999 counts as success, whatever result it carries.
                    if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))){
                        Toast.makeText(context ,"请重新登录",Toast.LENGTH_SHORT).show();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }else {
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:注销账号<br>
     */
    public static void lockAccount(final Context context, String userName ,final Handler handler) {
        // GET secure/lock/ plus userName; no token is set.
        client.get((Constants.HTTP_URL_HEADER + "secure/lock" + "/" + userName ), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    Message msg = handler.obtainMessage();
                    // result is compared as text, so both 1 and "1" succeed.
                    if (jsonObject.has("result") && "1".equals(jsonObject.getString("result"))){
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }else {
                        // The refusal text is read before the toast; if message is missing,
                        // getString throws and the reply becomes what=3 without a toast.
                        String st = jsonObject.getString("message");
                        // The toast appears only when the text is non-empty; the Message itself
                        // carries no obj.
                        if(!TextUtils.isEmpty(st)){
                            Toast.makeText(context, st, Toast.LENGTH_SHORT).show();
                        }
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:校验身份证号码<br>
     *
     * @param uuid
     * @param card
     * @param handler 校验uuid对应账号的身份证号码是否和card一致
     */
    public static void ValidateIdNumber(String uuid, String card, final Handler handler, Context context) {


        // uuid and card form the body; this method sets no Authorization header.
        JSONObject object = new JSONObject();
        try {
            object.put("uuid", uuid);
            object.put("card", card);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // POST to secure/card/check.
        client.post(context, Constants.HTTP_URL_HEADER
                        + "secure/card/check", entity, "application/json",
                new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            // Success when result is present and reads as 1, whether sent as a
                            // number or a string; otherwise the message is forwarded.
                            if (response.has("result") && "1".equals(response.getString("result"))) {

                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                handler.sendMessage(msg);
                            } else {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.obj = response.getString("message");
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:解冻账号<br>
     */
    public static void unlockAccount(final Context context, String uuid, String verify, String newPassword, final Handler handler) {
        // These values reach the URL as the query parameters verify and newPwd because the request
        // is a GET.
        RequestParams params = new RequestParams();
        params.put("verify", verify);
        params.put("newPwd", newPassword);
        // uuid is the last path segment of secure/unlock/.
        client.get((Constants.HTTP_URL_HEADER + "secure/unlock" + "/" +uuid ), params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);

                    Message msg = handler.obtainMessage();
                    // SYS9999 shows a toast and reports what=1.
                    if (jsonObject.has("messageCode") && "SYS9999".equals(jsonObject.getString("messageCode"))){
                        Toast.makeText(context ,"请重新登录",Toast.LENGTH_SHORT).show();
                        msg.what = 1;
                        handler.sendMessage(msg);
                    }else {
                        // Every other reply is reported as success, without reading result.
                        msg.what = 0;
                        handler.sendMessage(msg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:设置密码提示问题和答案<br>
     * 方法名: setPwdProtect<br>
     *
     * @param token
     * @param answer
     * @param handler
     * @param context  void<br>
     */
    public static void setPwdProtect(String token, String answer,
                                     final Handler handler, Context context) {
        // One-field body holding the answer.
        JSONObject object = new JSONObject();
        try {
            object.put("answer", answer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        client.post(context, Constants.HTTP_URL_HEADER + "secure/answer",
                entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            Message msg = handler.obtainMessage();
                            // Same SYS9999 rule as unlockAccount: a toast and what=1; anything
                            // else is what=0.
                            if (response.has("messageCode") && "SYS9999".equals(response.getString("messageCode"))){
                                Toast.makeText(context ,"请重新登录",Toast.LENGTH_SHORT).show();
                                msg.what = 1;
                                handler.sendMessage(msg);
                            }else {
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }

    /**
     * 描述:校验密码提示问题和答案<br>
     * 方法名: ValidatePwdProtect<br>
     *
     * @param uuid
     * @param answer
     * @param handler
     * @param context  void<br>
     */
    public static void ValidatePwdProtect(String uuid, String answer,
                                     final Handler handler, Context context) {
        // uuid and answer make up the body, with no token set.
        JSONObject object = new JSONObject();
        try {
            object.put("uuid", uuid);
            object.put("answer", answer);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // POST to secure/answer/check.
        client.post(context, Constants.HTTP_URL_HEADER + "secure/answer/check",
                entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result") && "1".equals(response.getString("result"))){
                                Message msg = handler.obtainMessage();
                                // On success the server's message text is passed along as well, so
                                // obj is set for both outcomes.
                                msg.obj = response.getString("message");
                                msg.what = 0;
                                handler.sendMessage(msg);
                            }else {
                                Message msg = handler.obtainMessage();
                                msg.what = 1;
                                msg.obj = response.getString("message");
                                handler.sendMessage(msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }


    /**
     * 描述:获取验证码<br>
     * 方法名: getVerifyCode<br>
     *
     * @param context
     * @param phone
     * @param handler void<br>
     */

    public static void getVerifyCode(final Context context, String phone, final int flag,
                                     final Handler handler) {
        // Same endpoint as the earlier getVerifyCode, with a context added for the toast.
        client.get(Constants.HTTP_URL_HEADER + "verify"
                + "?phone=" + phone + "&flag="+flag, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // SYS9999 shows a toast and posts nothing; other replies follow the result
                    // rules of the first overload.
                    if (jsonObject.has("messageCode")&&"SYS9999".equals(jsonObject.getString("messageCode"))){
                        Toast.makeText(context ,"请重新登录",Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.has("result")) {
                        if (1 == jsonObject.getInt("result")) {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            handler.sendMessage(msg);
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = jsonObject.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 描述:校验验证码<br>
     * 方法名: checkVerifyCode<br>
     *
     * @param phone
     * @param verifyCode
     * @param handler    void<br>
     */

    public static void checkVerifyCode(final Context context, String phone, final String verifyCode,
                                       final int regflag, final Handler handler) {
        // Same request as the earlier checkVerifyCode, with type fixed at 2.
        client.get(Constants.HTTP_URL_HEADER + "checkverify"
                + "?phone=" + phone + "&verify=" + verifyCode + "&regflag=" + regflag + "&type=" + 2, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    // SYS9999 shows a toast and posts no Message.
                    if (jsonObject.has("messageCode")&&"SYS9999".equals(jsonObject.getString("messageCode"))){
                        Toast.makeText(context ,"请重新登录",Toast.LENGTH_SHORT).show();
                    }else if (jsonObject.has("result")) {
                        if (1 == jsonObject.getInt("result")) {
                            if (jsonObject.has("data")) {
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = jsonObject.getString("data");
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = jsonObject.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }



    /**
     * 描述:包含header的get请求<br>
     *
     * @param address
     * @param params
     * @param context
     * @param handler
     * @param type
     */

    public static void HttpGetRequest(String address, HashMap<String, String> params, final Context context,
                                      final Handler handler, final Type type) {
        // The address is appended to the base URL as given and no '?' is added, so address must
        // end with '?' or '&' when params are expected; for example "fm/list?" with {pageNum=1}
        // gives fm/list?pageNum=1.
        StringBuffer buffer = new StringBuffer(Constants.HTTP_URL_HEADER + address);
        if (!params.isEmpty()) {
            // An Authorization entry is moved from the map to the shared client's headers and
            // removed from the caller's map, so the same map passed again no longer carries the
            // token.
            if (params.containsKey("Authorization")) {
                client.addHeader("Authorization", params.get("Authorization"));
                params.remove("Authorization");
            }
            // HashMap iteration order is unspecified, so the order of parameters in the URL can
            // differ between runs; values are appended without encoding.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                buffer.append(key + "=" + value + "&");
            }
        }
        // Drops the trailing '&' left by the loop, so "a=1&b=2&" becomes "a=1&b=2"; when the last
        // character is not '&', nothing is removed.
        if (buffer.lastIndexOf("&") == buffer.length() - 1) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        client.get(buffer.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            // The status-code overload of onSuccess receives the raw body text.
            @Override
            public void onSuccess(int statusCode, String message) {
                try {
                    JSONObject jsonObject = new JSONObject(message);
                    Message msg = handler.obtainMessage();
                    // SYS9999 is reported as what=1 with the server's message, without a toast.
                    if (jsonObject.has("messageCode")&&"SYS9999".equals(jsonObject.getString("messageCode"))){
                        msg.what = 1;
                        msg.obj = jsonObject.getString("message");
                        handler.sendMessage(msg);
                    }else if (jsonObject.has("result")) {
                        if (1 == jsonObject.getInt("result")) {
                            if (jsonObject.has("data")) {
                                // A null type means the caller only wants to know that the call
                                // succeeded, so what=0 is sent with no obj.
                                if (type == null) {
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                } else {
                                    Gson gson = new Gson();
                                    String jsonData = jsonObject.getString("data");
                                    // For a plain class, TypeToken's getType returns that class
                                    // itself, so this identity check matches when the caller
                                    // passes String.class; the data is then handed over as text
                                    // without Gson.
                                    if (type ==new TypeToken<String>() {
                                    }.getType()){
                                        msg.obj = jsonData;
                                    }else{
                                        // Any other type, such as a TypeToken for
                                        // LinkedList<User>, is decoded by Gson from the data text.
                                        msg.obj = gson.fromJson(jsonData, type);
                                    }
                                    msg.what = 0;
                                    handler.sendMessage(msg);
                                }
                            }
                        } else {
                            msg.what = 1;
                            msg.obj = jsonObject.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (Exception e) {
                    // The catch covers any exception, including Gson parse errors, and reports
                    // what=3.
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 描述:包含header的post请求<br>
     */

    public static void HttpPostRequest(String address, HashMap<String, String> params, HashMap<String, JSONArray> arryParams,
                                       final Handler handler, final Context context, final Type type, final boolean needParse) {
        // Parameters are copied into a flat JSON object; every value taken from params becomes a
        // JSON string.
        JSONObject jsonParams = new JSONObject();
        try{
        if (!params.isEmpty()) {
            // Same Authorization handling as HttpGetRequest: the entry becomes a header and is
            // removed from the caller's map.
            if (params.containsKey("Authorization")) {
                client.addHeader("Authorization", params.get("Authorization"));
                params.remove("Authorization");
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                jsonParams.put(key, value);
            }
        }
        // arryParams may be null. Its entries are added as JSON arrays, and a key present in both
        // maps ends up with the array value because it is put last.
        if (arryParams!= null){
            for (Map.Entry<String, JSONArray> entry : arryParams.entrySet()) {
                String key = entry.getKey();
                JSONArray value = entry.getValue();
                jsonParams.put(key, value);
            }
        }}catch (Exception e){
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonParams.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // address is appended to the base URL as given.
        String url = Constants.HTTP_URL_HEADER + address;
        client.post(context, url, entity, "application/json", new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, JSONObject response) {
                try {
                    // SYS9999 is checked first and reported as what=1 with the server's message.
                    if (response.has("messageCode")&&"SYS9999".equals(response.getString("messageCode"))){
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response.getString("message");
                        handler.sendMessage(msg);
                    }else if((response.has("result"))){
                    if (1 == response.getInt("result")) {
                        if (response.has("data")) {
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            Gson gson = new Gson();
                            String json = response.getString("data");
                            // An empty data text is forwarded as an empty string without calling
                            // Gson.
                            if (TextUtils.isEmpty(json)) {
                                msg.obj = json;
                            } else {
                                // With needParse false the caller receives the data text, for
                                // example a plain id string; with needParse true it is decoded
                                // using the given type.
                                if (needParse) {
                                    msg.obj = gson.fromJson(json, type);
                                } else {
                                    msg.obj = json;
                                }
                            }
                            handler.sendMessage(msg);
                        }
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = response.getString("message");
                        handler.sendMessage(msg);
                    }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
            // Only what=2 is sent; unlike most JSON calls here, super.onFailure is not called.
            @Override
            public void onFailure(Throwable e, JSONObject errorResponse) {

                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }
        });
    }


    /**
     * 描述:包含header的put请求<br>
     */

    public static void HttpPutRequest(String address, HashMap<String, String> params, HashMap<String, JSONArray> arryParams,
                                       final Handler handler, final Context context){
        // Built the same way as HttpPostRequest, including the removal of Authorization from the
        // caller's map.
        JSONObject jsonParams = new JSONObject();
        try{
            if (!params.isEmpty()) {
                if (params.containsKey("Authorization")) {
                    client.addHeader("Authorization", params.get("Authorization"));
                    params.remove("Authorization");
                }
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    jsonParams.put(key, value);
                }
            }
            if (arryParams!= null){
                for (Map.Entry<String, JSONArray> entry : arryParams.entrySet()) {
                    String key = entry.getKey();
                    JSONArray value = entry.getValue();
                    jsonParams.put(key, value);
                }
            }}catch (Exception e){
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(jsonParams.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = Constants.HTTP_URL_HEADER + address;
        // PUT with a JSON body; on success no payload is returned to the caller.
        client.put(context,url,entity,"application/json",new JsonHttpResponseHandler(){
            // Uses the overload with a string error body, reported as what=2.
            @Override
            public void onFailure(Throwable e, String errorResponse) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                try {
                    // result must be present and read as 1; a missing result throws and is handled
                    // below.
                    if ("1".equals(jsonObject.getString("result"))) {
                        Message msg = handler.obtainMessage();
                        msg.what = 0;
                        handler.sendMessage(msg);
                    } else {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = jsonObject.getString("message");
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    // A reply without result or message is reported as what=1 with a fixed
                    // fallback text, not what=3.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    msg.obj = "未知异常，请稍后重试！";
                    handler.sendMessage(msg);
                    e.printStackTrace();
                }
            }
        });
    }




    /**
     * 描述:包含header的get请求，社会事务的接口<br>
     *
     * @param address
     * @param params
     * @param context
     * @param handler
     * @param type
     * @param isList
     */

    public static void HttpGetRequestShsm(String address, Map<String, String> params, final Context context,
                                      final Handler handler, final Type type, final boolean isList) {
        // Same URL and parameter building as HttpGetRequest, but on the service base URL and with
        // any Map implementation.
        StringBuffer buffer = new StringBuffer(Constants.HTTP_URL_SERVICE_HEADER + address);
        if (!params.isEmpty()) {
            if (params.containsKey("Authorization")) {
                client.addHeader("Authorization", params.get("Authorization"));
                params.remove("Authorization");
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                buffer.append(key + "=" + value + "&");
            }
        }
        // Same trailing '&' removal as in HttpGetRequest.
        if (buffer.lastIndexOf("&") == buffer.length() - 1) {
            buffer.deleteCharAt(buffer.length() - 1);
        }
        client.get(buffer.toString(), new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String message) {

                try {
                    JSONObject obj = new JSONObject(message);
                    // Success is decided by the presence of data alone; there is no result check
                    // for this base URL.
                    if (obj.has("data")) {
                        // isList chooses between reading data as an array and as an object, and
                        // type must match that choice, for example a TypeToken for
                        // LinkedList<ServiceType> with isList true.
                        if (isList) {
                            JSONArray jsonArray = obj.getJSONArray("data");
                            Gson gson = new Gson();
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.obj = gson.fromJson(
                                    jsonArray.toString(),
                                    type);
                            handler.sendMessage(msg);
                        } else {
                            // With isList false, data must be an object; an array here throws and
                            // becomes what=3.
                            JSONObject jsonObject = obj.getJSONObject("data");
                            Gson gson = new Gson();
                            Message msg = handler.obtainMessage();
                            msg.what = 0;
                            msg.obj = gson.fromJson(
                                    jsonObject.toString(),
                                    type);
                            handler.sendMessage(msg);
                        }

                    } else {
                        // Without data, errorMessage is forwarded as what=1.
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = obj.getString("errorMessage");
                        handler.sendMessage(msg);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }
    /**
     * Fetches the menu entries under pmmenu/community with the given token and posts them as a
     * LinkedList of MenuAuthorities; updateCommunityService writes to the same path.
     */
    public static void getServiceMenuList(String token, final Handler handler) {
        client.addHeader("Authorization", token);
        client.get(Constants.HTTP_URL_HEADER + "pmmenu/community", new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable arg0, String arg1) {
                Message msg = handler.obtainMessage();
                msg.what = 2;
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject obj = new JSONObject(arg0);
                    if (obj.has("result")) {
                        if (1 == obj
                                .getInt("result")) {
                            if (obj.has("data")) {
                                Gson gson = new Gson();
                                // data is read as text and then decoded.
                                LinkedList<MenuAuthorities> menuList = gson
                                        .fromJson(
                                                obj.getString("data"),
                                                new TypeToken<LinkedList<MenuAuthorities>>() {
                                                }.getType());
                                Message msg = handler.obtainMessage();
                                msg.what = 0;
                                msg.obj = menuList;
                                handler.sendMessage(msg);
                            }
                        } else {
                            Message msg = handler.obtainMessage();
                            msg.what = 1;
                            msg.obj = obj.getString("message");
                            handler.sendMessage(msg);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    handler.sendMessage(msg);
                }
            }
        });
    }


    /**
     * 描述:设置社会事务权限<br>
     */
    public static void updateCommunityService(String token, ArrayList<String> menuAuthes,
                                              final Handler handler, Context context) {
        // Only the permission list is sent, as menuAuthes, in list order.
        JSONObject object = new JSONObject();
        try {
            JSONArray jsonArray = new JSONArray();
            for (int i = 0; i < menuAuthes.size(); i++) {
                jsonArray.put(menuAuthes.get(i));
            }
            object.put("menuAuthes", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        StringEntity entity = null;
        try {
            entity = new StringEntity(object.toString(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        client.addHeader("Authorization", token);
        // POST to pmmenu/community, the path getServiceMenuList reads.
        client.post(context, Constants.HTTP_URL_HEADER + "pmmenu/community",
                entity, "application/json", new JsonHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, JSONObject response) {
                        try {
                            if (response.has("result")) {
                                if (1 == response
                                        .getInt("result")) {
                                    if (response.has("data")) {
                                        Message msg = handler.obtainMessage();
                                        msg.what = 0;

                                        // The data string is forwarded in obj.
                                        msg.obj = response.getString("data");
                                        handler.sendMessage(msg);
                                    }
                                } else {
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;

                                    msg.obj = response.getString("message");
                                    handler.sendMessage(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Message msg = handler.obtainMessage();
                            msg.what = 3;
                            handler.sendMessage(msg);
                        }
                        super.onSuccess(statusCode, response);
                    }

                    @Override
                    public void onFailure(Throwable e, JSONObject errorResponse) {
                        Message msg = handler.obtainMessage();
                        msg.what = 2;
                        handler.sendMessage(msg);
                        super.onFailure(e, errorResponse);
                    }
                });
    }



}
