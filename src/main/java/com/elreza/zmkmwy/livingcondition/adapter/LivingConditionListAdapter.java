/*
 * Lists appointment entries (LivingConditionProp). Each row shows an avatar, name, phone, address,
 * and service date and time, plus two buttons whose labels and actions follow the entry's state: 0
 * pending, 1 accepted, 2 checked, 3 cancelled. Accepting a pending entry shows a progress dialog
 * and sends an asynchronous GET to familyLiving/accept with the stored auth token and the entry
 * uuid, passing mHandler to the request. The handler turns message code 0 into a refresh broadcast
 * carrying mType and code 1 into a cancel broadcast carrying mPos. Those two fields are shared
 * state that setType and the accept click must fill before a reply arrives.
 */
package com.elreza.zmkmwy.livingcondition.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.reflect.TypeToken;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.PersonInfoActivity;
import com.elreza.zmkmwy.livingcondition.activity.LivingConditionReportActivity;
import com.elreza.zmkmwy.livingcondition.entity.LivingConditionProp;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LivingConditionListAdapter extends BaseAdapter {
    private List<LivingConditionProp> mDataList = new ArrayList<>();
    private Context mContext;
    /**
     * The base URL comes from shared preferences and is joined to each picurl exactly as stored,
     * with no separator added.
     */
    private String mImageServer;

    private ZmkmProgressBar mProgressbar;

    /**
     * Broadcast actions sent by mHandler. Receivers must register these exact strings to react to
     * accept or cancel results.
     */
    private String mRefreshAction = "com.elreza.zmkmwy.livingcondition.refresh";
    private String mCancelAction = "com.elreza.zmkmwy.livingcondition.cancel";
    /**
     * Position of the last accepted row. It stays -1 until an accept click happens and is sent
     * with the cancel broadcast.
     */
    private int mPos = -1;

    /**
     * Sent as the "type" extra of the refresh broadcast. It stays 0 unless setType is called.
     */
    private int mType;

    public void setType(int type){
        this.mType = type;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that builds the adapter, so
     * handleMessage runs there.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // mProgressbar is still null if no accept click has happened, hence this check.
            if (mProgressbar != null) {
                mProgressbar.dismiss();
            }
            // Code 0 means the accept succeeded: listeners are told to refresh via type. Code 1
            // reports a cancel with the stored position. Any other code only closes the dialog.
            if (msg.what == 0){
                mProgressbar.dismiss();
                Intent intent = new Intent(mRefreshAction);
                intent.putExtra("type",mType);
                mContext.sendBroadcast(intent);
                ToastWidget.newToast("已接受预约",mContext);
            }else if ( 1 == msg.what){
                Intent intent = new Intent(mCancelAction);
                intent.putExtra("pos",mPos);
                mContext.sendBroadcast(intent);
                ToastWidget.newToast("对方已取消",mContext);
            } else {

            }
        }
    };

    public LivingConditionListAdapter(Context context,List<LivingConditionProp> dataList) {
        this.mDataList = dataList;
        this.mContext = context;
        // The image server prefix is read once here, so a later change to the preference does not
        // reach this adapter.
        mImageServer = SharedPreferencesUtils.getSharedPreferences("imageServer",mContext);
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public LivingConditionProp getItem(int pos) {
        return mDataList.get(pos);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int pos, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            // Inflating with a null parent means the layout params of the row's root element are
            // not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.livingcondition_item, null);
            holder.headerimg = (ImageView) view.findViewById(R.id.livingcondition_item_header_iv);
            holder.nametv = (TextView) view.findViewById(R.id.livingcondition_item_name_tv);
            holder.phonetv = (TextView) view.findViewById(R.id.livingcondition_item_phone_tv);
            holder.addresstv = (TextView) view.findViewById(R.id.livingcondition_item_address_tv);
            holder.appdatetv = (TextView) view.findViewById(R.id.livingcondition_item_appdate_tv);
            holder.apptimetv = (TextView) view.findViewById(R.id.livingcondition_item_apptime_tv);
            holder.finishtimetv = (TextView) view.findViewById(R.id.livingcondition_item_finishtime_tv);
            holder.rightbtn = (Button) view.findViewById(R.id.livingcondition_right_btn);
            holder.leftbtn = (Button) view.findViewById(R.id.livingcondition_left_btn);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // The row's appearance is driven by the entry's state; mType is passed along with it.
        initItemView(holder, mType, mDataList.get(pos), pos);

        return view;
    }

    /**
     * 初始化内容
     */
    private void initItemView(ViewHolder holder, int type, final LivingConditionProp prop, final int pos) {
        // The avatar is loaded as a centre-cropped circle. default_head is shown if the load
        // fails.
        Glide.with(mContext)
                .load(mImageServer+prop.getPicurl())
                .centerCrop()
                .transform(new GlideCircleTransform(mContext))
                .error(R.drawable.default_head)
                .into(holder.headerimg);

        // Tapping the avatar opens PersonInfoActivity with flag "pm" and the entry's pm/fm uuid.
        holder.headerimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(mContext, PersonInfoActivity.class);
                i.putExtra("flag","pm");
                i.putExtra("uuid", prop.getPmFmUuid());
                mContext.startActivity(i);
            }
        });



        holder.nametv.setText(prop.getName());
        // Each label is a resource format string with one placeholder, filled with the field's
        // value.
        holder.phonetv.setText(String.format(mContext.getResources().getString(R.string.livingcondition_mobile), prop.getPhone()));
        holder.addresstv.setText(String.format(mContext.getResources().getString(R.string.livingcondition_address), getAddress(prop)));
        holder.appdatetv.setText(String.format(mContext.getResources().getString(R.string.livingcondition_date), prop.getServiceDate()));
        holder.apptimetv.setText(String.format(mContext.getResources().getString(R.string.livingcondition_time), prop.getServiceTime()));

        // Every case sets text, visibility and listeners again because a recycled row keeps
        // whatever the previous entry set.
        switch (prop.getState()) {
            case 0:
                //待接受
                holder.leftbtn.setVisibility(View.VISIBLE);
                holder.finishtimetv.setVisibility(View.GONE);
                holder.leftbtn.setBackgroundResource(R.drawable.et_bg_orange);
                holder.leftbtn.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.leftbtn.setText("接受预约");
                holder.rightbtn.setText("电话联系");
                // The accept action goes through CustomOnclickListener, which records pos and
                // starts the network request.
                holder.leftbtn.setOnClickListener(new CustomOnclickListener(prop,pos));

                holder.rightbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // ACTION_CALL places the call directly rather than opening the dialer,
                        // which requires the call permission.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + prop.getPhone()));
                        mContext.startActivity(intent);
                    }
                });
                break;
            case 1:
                //已接受
                holder.finishtimetv.setVisibility(View.GONE);
                holder.leftbtn.setVisibility(View.VISIBLE);
                holder.leftbtn.setBackgroundResource(R.drawable.et_bg_orange);
                holder.leftbtn.setTextColor(mContext.getResources().getColor(R.color.red));
                holder.leftbtn.setText("开始检测");

                holder.rightbtn.setText("电话联系");

                holder.leftbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转检测页面
                        Intent i = new Intent(mContext, LivingConditionReportActivity.class);
                        i.putExtra("uuid", prop.getUuid());
                        i.putExtra("pagetype",0);
                        mContext.startActivity(i);
                    }
                });
                holder.rightbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + prop.getPhone()));
                        mContext.startActivity(intent);
                    }
                });
                break;
            // Every ".0" in the finish date string is removed. For example, "12:30:00.0" is shown
            // as "12:30:00".
            case 2:
                //已检测

                holder.finishtimetv.setText(String.format(mContext.getResources().getString(R.string.livingcondition_finishdate),prop.getFinishDate().replace(".0","")));
                holder.finishtimetv.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the left button's space, so the right button stays in the same
                // place as in the other states.
                holder.leftbtn.setVisibility(View.INVISIBLE);
                holder.rightbtn.setText("查看报告");

                holder.rightbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //跳转详情，内容
                        Intent i = new Intent(mContext, LivingConditionReportActivity.class);
                        i.putExtra("uuid", prop.getUuid());
                        i.putExtra("pagetype", 2);
                        mContext.startActivity(i);
                    }
                });
                break;
            case 3:
                //取消
                holder.leftbtn.setVisibility(View.VISIBLE);
                holder.finishtimetv.setVisibility(View.GONE);
                holder.leftbtn.setText("对方已取消");
                // The background is removed here, so states 0 and 1 must set et_bg_orange again
                // when this row is recycled.
                holder.leftbtn.setBackground(null);
                holder.leftbtn.setTextColor(mContext.getResources().getColor(R.color.gray4));

                holder.rightbtn.setText("电话联系");

                // The cancelled label is not clickable. Clearing the listener stops an accept
                // handler from a recycled row from firing.
                holder.leftbtn.setOnClickListener(null);
                holder.rightbtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The phone number is read from mDataList at click time instead of from
                        // the captured prop.
                        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + mDataList.get(pos).getPhone()));
                        mContext.startActivity(intent);
                    }
                });
                break;

        }
    }

    /**
     * 组合地址
     */
    private String getAddress(LivingConditionProp prop) {
        // The four parts are joined with no separators, and a null part appears as the text
        // "null".
        return prop.getSegmentName() + prop.getBuildingName() + prop.getUnitName() + prop.getRoomName();
    }

    /**
     * Handles the "接受预约" button for one entry, keeping the entry and its row position for the
     * request.
     */
    public class CustomOnclickListener implements View.OnClickListener{
        private LivingConditionProp livingconditionprop;
        private int localpos = -1;

        public CustomOnclickListener(LivingConditionProp livingconditionprop, int pos) {
            this.livingconditionprop = livingconditionprop;
            this.localpos = pos;
        }

        @Override
        public void onClick(View view) {
            // The position is stored in the shared field for the handler's cancel broadcast. A
            // second accept before the reply overwrites it.
            mPos = localpos;

            //接受预约
            mProgressbar = ZmkmProgressBar.getInstance(mContext);
            mProgressbar.setMessage("加载中");
            mProgressbar.setSpinnerType(0);
            mProgressbar.show();

            HashMap<String, String> paramsmap = new HashMap<String, String>();
            // The token is read from preferences under "authtoken" on every click and sent as
            // "Authorization" with the entry uuid.
            paramsmap.put("Authorization", SharedPreferencesUtils.getSharedPreferences("authtoken", mContext));
            paramsmap.put("uuid", livingconditionprop.getUuid());
            // The TypeToken describes the response as a list of LivingConditionProp. The result
            // comes back through mHandler.
            HttpUtils.HttpGetRequest_Asyn(mContext, "familyLiving/accept?", paramsmap, mHandler, new TypeToken<List<LivingConditionProp>>() {
            }.getType());
        }
    }

    /**
     * Views of one appointment row cached through the view tag.
     */
    class ViewHolder {
        private ImageView headerimg;    //头像
        private TextView nametv;        //名字
        private TextView phonetv;       //电话
        private TextView addresstv;     //地址
        private TextView appdatetv;     //预约日期
        private TextView apptimetv;     //预约时间
        private TextView finishtimetv;  //完成时间
        private Button rightbtn;     //右侧（电话联系、查看报告）
        private Button leftbtn;      //左侧，（接受预约、开始检测）
    }
}
