/*
 * Shows a settings screen with the user's stored communities, the selected one marked, plus rows
 * that open other screens, sign out, check for an update, or show a community code after a
 * password check. Network calls run asynchronously and report back through the Handler fields. In
 * each of them what code 0 means success, with the parsed result in obj. Picking a community
 * stores it in preferences and runs DataUtils.pmAuth, which chains into a menu request whose
 * handler broadcasts the refresh_community action. The rows in mCommunityLayout are built once in
 * onCreate; later the selection highlight is changed in place.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.MenuAuthorities;
import com.elreza.zmkmwy.model.Update;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.OtherHelper;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.vistor.activity.FaceRecogenizeActivity;
import com.elreza.zmkmwy.vistor.activity.VistorIdentityActivity;
import com.elreza.zmkmwy.widget.CustomDialog3;
import com.elreza.zmkmwy.widget.InputDialog;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.HashMap;
import java.util.LinkedList;

public class SettingActivity extends BaseActivity implements View.OnClickListener
{
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private LinearLayout mCommunityLayout;
    private RelativeLayout submitRl;
    private RelativeLayout yijianRl;
    private RelativeLayout aboutRl;
    private ZmkmProgressBar progressDialog;
    private RelativeLayout banbenRl;
    private RelativeLayout forgetRl;
    private RelativeLayout pwdprotendRl;
    private RelativeLayout watchLoginRecordRl;
    private TextView lastLoginTimeTv;
    private TextView identityTv;
    private TextView faceRecognizeTv;
    private TextView mCommunityCodeTv;
    private ZMKMWYApplication mApplication;
    InputDialog mInputDialog;

    /**
     * Action of the broadcast that mSeviceHandler sends at the end of each community switch.
     */
    private String mIntentAction = "refresh_community";

    /**
     * Holds whichever update or up-to-date dialog was built most recently; the button listeners
     * dismiss through this field, so each show method reassigns it before attaching them.
     */
    private CustomDialog3 customDialog;

    /**
     * Receives the reply of DataUtils.pmAuth started by refreshPosition, first step of the
     * community switch chain.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForSel = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {

            if (progressDialog != null)
            {

                if (progressDialog.isShowing())
                {
                    progressDialog.dismiss();

                }
            }

            // On what 0 the obj is the menu list for the newly selected community; it is saved,
            // then the listed keys are overwritten. Any other code skips both steps.
            if (msg.what == 0)
            {

                LinkedList<MenuAuthorities> menuAuthoritiesList = (LinkedList<MenuAuthorities>) msg.obj;
                SharedPreferencesUtils.setMenuSharedPrefernces(menuAuthoritiesList, SettingActivity.this);
                // Reset the cached menu entries
                SharedPreferencesUtils.setSharedPreferences("0877b406-34cf-4c76-9323-4f7f690d5c70", "", SettingActivity.this);
                SharedPreferencesUtils.setSharedPreferences("3c66cea2-ea34-4531-b807-ece87446e655", "", SettingActivity.this);
                SharedPreferencesUtils.setSharedPreferences("72919b10-d5c6-4c28-817e-e053c9fe3335", "", SettingActivity.this);
                SharedPreferencesUtils.setSharedPreferences("751b714f-410d-4ae4-8021-7bf967b66dd7", "", SettingActivity.this);
                SharedPreferencesUtils.setSharedPreferences("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0", "", SettingActivity.this);
                SharedPreferencesUtils.setSharedPreferences("529a2a72-fbf5-4e4a-9ad7-ef22612267bd", "", SettingActivity.this);
                SharedPreferencesUtils.setSharedPreferences("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad", "", SettingActivity.this);
                SharedPreferencesUtils.setSharedPreferences("2038f986-e57d-4262-93d0-69e81bf4e393", "", SettingActivity.this);
                SharedPreferencesUtils.setSharedPreferences("4f075f4d-937d-474f-868f-6f795f8fcaed", "", SettingActivity.this);
                SharedPreferencesUtils.setSharedPreferences("1038f986-e57d-4262-93d0-69e81bf4e42y", "", SettingActivity.this);
                SharedPreferencesUtils.setSharedPreferences("e7e02d88-8acf-4246-ae62-51e9da0439ec", "", SettingActivity.this);

            }
            // Runs on every outcome, so the service menu is still requested and the broadcast
            // still sent when pmAuth did not succeed.
            getHasGotMenuListRequest();
        }
    };

    /**
     * Last step of the switch chain, reached through getHasGotMenuListRequest.
     */
    @SuppressLint("HandlerLeak")
    private Handler mSeviceHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {

            if (msg.what == 0)
            {

                LinkedList<MenuAuthorities> menuAuthoritiesList = (LinkedList<MenuAuthorities>) msg.obj;
                SharedPreferencesUtils.setServiceMenuSharedPrefernces(menuAuthoritiesList, SettingActivity.this);
            }
            // Sent on every message, success or not, so receivers are notified even when the
            // service menu was not stored.
            Intent i = new Intent(mIntentAction);
            sendBroadcast(i);

        }
    };

    /**
     * Handles the reply of getCommunityCodeRequest; only what 0, with obj cast to String, opens
     * CommunityCodeActivity, and other codes are ignored without feedback.
     */
    @SuppressLint("HandlerLeak")
    private Handler mCommunityCodeHandler = new Handler()
    {
        public void handleMessage(android.os.Message msg)
        {

            if (msg.what == 0)
            {
                String communityCode = (String) msg.obj;
                Intent intent = new Intent(SettingActivity.this, CommunityCodeActivity.class);
                intent.putExtra("communitycode", communityCode);
                startActivity(intent);
            }

        }
    };

    /**
     * Handles the reply of DataUtils.publicUpdate triggered by the version row.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandlerForUpdate = new Handler()
    {

        public void handleMessage(Message msg)
        {

            if (0 == msg.what)
            {
                Update update = (Update) msg.obj;
                // Both versions go through OtherHelper.loadClientVersion and are compared as
                // numbers, remote against the installed version name; only a strictly greater
                // remote value offers an update, so an equal or lower one shows the up-to-date
                // dialog.
                if (OtherHelper.loadClientVersion(update.getVersion()) > OtherHelper.loadClientVersion(OtherHelper.getVersionName(SettingActivity.this)))
                {
                    showUpdateDialog(update.getDownloadUrl(), update.getVersion());
                } else
                {
                    showLastestDialog();
                }

            } else if (1 == msg.what || 3 == msg.what)
            {
                // Codes 1 and 3 are treated the same as having no newer version.
                showLastestDialog();
            } else if (2 == msg.what)
            {
                // Code 2 shows the network error toast; any other code does nothing.
                ToastWidget.newToast(getResources().getString(R.string.net_error), SettingActivity.this);
            }
        }

    };

    /**
     * Binds the header and every row listener, builds the community list and fills in the
     * last-login line.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        mApplication = (ZMKMWYApplication) getApplication();

        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("设置");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        mCommunityLayout = (LinearLayout) findViewById(R.id.rl_2);

        // initCommunityView adds children to mCommunityLayout, so it must run after that field is
        // assigned above.
        initCommunityView();

        identityTv = (TextView) findViewById(R.id.identity_tv);
        faceRecognizeTv = (TextView) findViewById(R.id.facerecognize_tv);

        identityTv.setOnClickListener(this);
        faceRecognizeTv.setOnClickListener(this);

        submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
        submitRl.setOnClickListener(this);

        mCommunityCodeTv = (TextView) findViewById(R.id.communitycode_tv);
        mCommunityCodeTv.setOnClickListener(this);
        yijianRl = (RelativeLayout) findViewById(R.id.rl_4_2);
        yijianRl.setOnClickListener(this);

        aboutRl = (RelativeLayout) findViewById(R.id.rl_4_3);
        aboutRl.setOnClickListener(this);

        forgetRl = (RelativeLayout) findViewById(R.id.rl_4_1);
        forgetRl.setOnClickListener(this);

        pwdprotendRl = (RelativeLayout) findViewById(R.id.rl_pwdprotection);
        pwdprotendRl.setOnClickListener(this);

        watchLoginRecordRl = (RelativeLayout) findViewById(R.id.rl_watchloginrecord);
        watchLoginRecordRl.setOnClickListener(this);

        lastLoginTimeTv = (TextView) findViewById(R.id.tv_lastlogintime);

        // The resource string is a format pattern; the text stored under usersafeinfo_lasttime is
        // substituted into it by String.format.
        String lastloginstring = getResources().getString(R.string.loginrecord_lasttime);
        String lastLoginTime = SharedPreferencesUtils.getSharedPreferences("usersafeinfo_lasttime", this);
        lastloginstring = String.format(lastloginstring, lastLoginTime);
        lastLoginTimeTv.setText(lastloginstring);

        banbenRl = (RelativeLayout) findViewById(R.id.rl_6_1);
        banbenRl.setOnClickListener(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();


    }

    /**
     * Dispatches by view id; each row either starts another activity, finishes this one, or starts
     * an async request whose result arrives through a Handler.
     */
    @Override
    public void onClick(View v)
    {
        Intent intent;
        switch (v.getId())
        {

            case R.id.rl_submit:
                // Local data is cleared first, then the screen closes with no confirmation step.
                CommonUtils.clearLocalData(this);
                finish();
                break;
            case R.id.rl_4_2:
                intent = new Intent(SettingActivity.this, SendYiJianActivity.class);
                startActivity(intent);

                break;
            case R.id.rl_4_3:
                intent = new Intent(SettingActivity.this, AboutActivity.class);
                startActivity(intent);
                break;

            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_6_1:
                // The stored auth token goes with the update check; the answer comes back on
                // mHandlerForUpdate.
                String token = SharedPreferencesUtils.getSharedPreferences("authtoken", SettingActivity.this);
                DataUtils.publicUpdate(token, mHandlerForUpdate);
                break;
            case R.id.rl_4_1:

                intent = new Intent(SettingActivity.this, RegisterActivity.class);
                // The flow field on the shared application object is set before RegisterActivity
                // starts, alongside the two extras.
                mApplication.flow = "forgetPWD";
                intent.putExtra("type", "00");
                intent.putExtra("verifycode_type", "2");
                startActivity(intent);

                break;
            case R.id.communitycode_tv:
                // The community code is requested only after the password dialog accepts the
                // input.
                inputPasswordDialog();
                break;
            case R.id.rl_pwdprotection:
                intent = new Intent(SettingActivity.this, PwdProtendActivity.class);
                startActivity(intent);
                break;
            case R.id.rl_watchloginrecord:
                intent = new Intent(SettingActivity.this, LoginRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.identity_tv:
                intent = new Intent(SettingActivity.this, VistorIdentityActivity.class);
                startActivity(intent);
                break;
            case R.id.facerecognize_tv:
                intent = new Intent(SettingActivity.this, FaceRecogenizeActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
    }

    /**
     * Builds a two-button dialog that touching outside cannot close; OK hands the download URL to
     * whatever app handles ACTION_VIEW, Cancel dismisses it.
     */
    private void showUpdateDialog(final String url, final String versionName)
    {
        customDialog = new CustomDialog3(this, 2);
        customDialog.setTitle("升级提示");
        customDialog.setTipMsg("版本更新至：" + versionName + "\n");
        customDialog.setOKText("现在升级");
        customDialog.setCancleText("暂不升级");
        customDialog.setCanceledOnTouchOutside(false);
        customDialog.setOkBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
        customDialog.setCancelBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                customDialog.dismiss();
            }
        });
        customDialog.show();
    }

    /**
     * One-button variant, shown whenever no newer version is offered or the check returns code 1
     * or 3.
     */
    private void showLastestDialog()
    {
        customDialog = new CustomDialog3(this, 1);
        customDialog.setTipMsg("您安装的版本已经是最新的版本");

        customDialog.setConfirmText("确定");
        customDialog.setComfirmBtnListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                customDialog.dismiss();
            }
        });

        customDialog.setCanceledOnTouchOutside(false);
        customDialog.show();
    }

    /**
     * Compares the dialog input with the value kept in preferences under "password". A mismatch
     * shows a toast and leaves the dialog open for another try; a match starts
     * getCommunityCodeRequest and closes the dialog.
     */
    private void inputPasswordDialog()
    {
        mInputDialog = new InputDialog(this);
        mInputDialog.setCancelListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mInputDialog.dismiss();
            }
        });
        mInputDialog.setComfirmListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                //验证密码是否输入正确
                String passwordstring = SharedPreferencesUtils.getSharedPreferences("password", SettingActivity.this);
                String inputPasswordstring = mInputDialog.getEditData();
                if (!passwordstring.equals(inputPasswordstring))
                {
                    Toast.makeText(SettingActivity.this, "密码输入错误", Toast.LENGTH_SHORT).show();
                } else
                {
                    getCommunityCodeRequest();
                    mInputDialog.dismiss();
                }
            }
        });
        mInputDialog.show();
    }

    /**
     * Fills mCommunityLayout with a title row followed by one row per stored address, in address
     * order. The title row is added before the null and empty checks, so it stays even when no
     * rows follow. The row at the index stored under "sel" gets the visible marker and highlight
     * color. A missing or non-numeric value falls back to 0. An index outside the list leaves
     * every row unmarked, e.g. sel "5" with three addresses.
     */
    private void initCommunityView()
    {
        //当前小区
        RelativeLayout communityView = (RelativeLayout) getLayoutInflater().inflate(R.layout.community_list_item, null);
        communityView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_50)));
        TextView communityNameTitle = (TextView) communityView.findViewById(R.id.tv_community);
        TextView communityNameRoom = (TextView) communityView.findViewById(R.id.tv_room);
        communityNameTitle.setText("当前社区");
        communityNameTitle.setTextSize(15);
        communityNameTitle.setVisibility(View.VISIBLE);
        communityNameRoom.setVisibility(View.GONE);
        mCommunityLayout.addView(communityView);
        //切换小区
        User user = SharedPreferencesUtils.getUserSharedPreferences(SettingActivity.this);
        if (user == null)
        {
            return;
        }
        if (user.getAddresses() == null)
        {
            return;
        }
        if (user.getAddresses().isEmpty())
        {
            return;
        }

        int addressSize = user.getAddresses().size();
        String positionSel = SharedPreferencesUtils.getSharedPreferences("sel", SettingActivity.this);
        int position = 0;
        try
        {
            position = Integer.parseInt(positionSel);
        } catch (Exception e)
        {
            position = 0;
        }

        for (int i = 0; i < addressSize; i++)
        {
            final RelativeLayout linearLayout = (RelativeLayout) getLayoutInflater().inflate(R.layout.community_list_item, null);
            linearLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.dp_50)));
            TextView communityName = (TextView) linearLayout.findViewById(R.id.tv_community);
            TextView communityRoom = (TextView) linearLayout.findViewById(R.id.tv_room);
            communityName.setText(user.getAddresses().get(i).getCommunityName());
            communityName.setVisibility(View.VISIBLE);
            communityRoom.setVisibility(View.GONE);
            if (i == position)
            {

                linearLayout.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                communityName.setTextColor(getResources().getColor(R.color.backgroud_color));
            } else
            {
                linearLayout.findViewById(R.id.iv_select).setVisibility(View.GONE);
                communityName.setTextColor(getResources().getColor(R.color.gray1));

            }
            // Each row's listener carries its address index i, not its child index in the layout.
            deliverClickEvent(linearLayout, i);

            mCommunityLayout.addView(linearLayout);
        }
        mCommunityLayout.invalidate();

    }

    /**
     * Copies the index into a final local so the anonymous listener keeps the value for this
     * particular row.
     */
    private void deliverClickEvent(RelativeLayout linearLayout, int j)
    {
        final int pos = j;
        linearLayout.setOnClickListener(new View.OnClickListener()
        {

            public void onClick(View v)
            {
                //按照位置获取,刷新

                refreshPosition(pos);
            }
        });
    }

    /**
     * Makes the tapped address current. It copies the per-index pmUuid and pmName entries into the
     * keys "pmUuid" and "community", records the index under "sel" and sets "authority_sel" to
     * "0". Then it starts pmAuth, whose reply begins the handler chain. For example, tapping the
     * third address row passes 2, so "pmUuid2" and "pmName2" are read.
     */
    private void refreshPosition(final int position)
    {

        String pmUuid = SharedPreferencesUtils.getSharedPreferences("pmUuid" + position, SettingActivity.this);
        String pmName = SharedPreferencesUtils.getSharedPreferences("pmName" + position, SettingActivity.this);
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", SettingActivity.this);
        SharedPreferencesUtils.setSharedPreferences("pmUuid", pmUuid, SettingActivity.this);
        SharedPreferencesUtils.setSharedPreferences("community", pmName, SettingActivity.this);
        SharedPreferencesUtils.setSharedPreferences("sel", String.valueOf(position), SettingActivity.this);
        SharedPreferencesUtils.setSharedPreferences("authority_sel", "0", SettingActivity.this);
        // The highlight below is updated at once, without waiting for this request to answer.
        DataUtils.pmAuth(pmUuid, authToken, handlerForSel);
        // child 0 is the title row, so entries start at index 1
        refreshSelect(position + 1);
    }

    /**
     * Marks child i of mCommunityLayout and unmarks every other address row, skipping child 0. For
     * refreshPosition(2), i is 3 and the third address row is marked.
     */
    private void refreshSelect(int i)
    {
        int size = mCommunityLayout.getChildCount();

        for (int count = 0; count < size; count++)
        {
            RelativeLayout linearLayout = (RelativeLayout) mCommunityLayout.getChildAt(count);
            if (count == 0)
            {
                continue;
            }
            if (count == i)
            {
                linearLayout.findViewById(R.id.iv_select).setVisibility(View.VISIBLE);
                TextView communityName = (TextView) linearLayout.findViewById(R.id.tv_community);
                communityName.setTextColor(getResources().getColor(R.color.backgroud_color));
            } else
            {
                linearLayout.findViewById(R.id.iv_select).setVisibility(View.GONE);
                TextView communityName = (TextView) linearLayout.findViewById(R.id.tv_community);
                communityName.setTextColor(getResources().getColor(R.color.gray1));

            }
        }
        mCommunityLayout.invalidate();
    }

    /**
     * Requests pmmenu/community with the stored token as the Authorization header; the reply,
     * parsed as a LinkedList of MenuAuthorities, goes to mSeviceHandler.
     */
    private void getHasGotMenuListRequest()
    {
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);

        String requestUrl = String.format("pmmenu/community");
        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", authToken);
        HttpUtils.HttpGetRequest_Asyn(this, requestUrl, header, mSeviceHandler, new TypeToken<LinkedList<MenuAuthorities>>()
        {
        }.getType());

    }

    /**
     * Requests communities/getM? with the auth token and the stored password as headers; the reply
     * is parsed as a plain Object and passed to mCommunityCodeHandler, which casts it to String.
     */
    private void getCommunityCodeRequest()
    {
        String authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", this);
        String requestUrl = String.format("communities/" + "getM?");
        HashMap<String, String> header = new HashMap<>();
        header.put("Authorization", authToken);
        String password = SharedPreferencesUtils.getSharedPreferences("password", this);
        header.put("password", password);
        HttpUtils.HttpGetRequest_Asyn(this, requestUrl, header, mCommunityCodeHandler, new TypeToken<Object>()
        {
        }.getType());
    }

    private String getCommunityCode()
    {

        String communityCode = "";
        try
        {
            //切换小区
            User user = SharedPreferencesUtils.getUserSharedPreferences(this);
            communityCode = user.getAddresses().get(Integer.parseInt(SharedPreferencesUtils.getSharedPreferences("sel", this))).getM();


        } catch (NumberFormatException e)
        {
            e.printStackTrace();
        }

        return communityCode;
    }

}
