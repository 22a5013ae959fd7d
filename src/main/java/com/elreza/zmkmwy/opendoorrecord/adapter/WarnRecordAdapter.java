/*
 * Binds door-lock alarm records to list rows, reusing the door-open row layout but hiding the
 * user, phone, device, method and photo views. Each row shows fixed status text, the time, the
 * location and, when the record has a uuid, an operator label and action button. The status code
 * and whether the record's dealPhone equals the logged-in phone choose the button's text, colour,
 * background and arrow. Button clicks go to the listener passed in, which gets the row position
 * from the button's tag. setData does not notify the view itself.
 */
package com.elreza.zmkmwy.opendoorrecord.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.opendoorrecord.entity.WarnRecordEntity;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class WarnRecordAdapter extends BaseAdapter {

    private Context mContext;

    private ArrayList<WarnRecordEntity> mDataList = new ArrayList<WarnRecordEntity>();

    /**
     * Captured once in the constructor from the "phone" preference. A later login change is not
     * seen, and it must be non-null whenever a record with a uuid and a status other than 1 is
     * bound.
     */
    private String loginPhone;

    /**
     * One listener shared by all action buttons. It tells rows apart only by the position tag set
     * in getView.
     */
    private View.OnClickListener mClicker;

    public WarnRecordAdapter(Context context, View.OnClickListener listener) {
        this.mContext = context;
        loginPhone = SharedPreferencesUtils.getSharedPreferences("phone", mContext);
        this.mClicker = listener;
    }

    /**
     * Keeps the caller's list by reference. A null list makes getCount throw.
     */
    public void setData(ArrayList<WarnRecordEntity> list) {
        this.mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.opendoorrecord_warnlist_item, null);
            vHolder.statusTv = (TextView) convertView.findViewById(R.id.status_txt);
            vHolder.toplineView = convertView.findViewById(R.id.top_line);
            vHolder.mTypeIv = (ImageView) convertView.findViewById(R.id.type_iv);
            vHolder.datetimeTv = (TextView) convertView.findViewById(R.id.datetime_txt);
            vHolder.userNameTv = (TextView) convertView.findViewById(R.id.username_txt);
            vHolder.phoneTv = (TextView) convertView.findViewById(R.id.userphone_txt);
            vHolder.positionTv = (TextView) convertView.findViewById(R.id.opendoor_position_txt);
            vHolder.deviceTv = (TextView) convertView.findViewById(R.id.opendoor_device_txt);
            vHolder.positionTv = (TextView) convertView.findViewById(R.id.opendoor_position_txt);
            vHolder.methodTv = (TextView) convertView.findViewById(R.id.opendoor_method_txt);
            vHolder.warnOperatorTv = (TextView) convertView.findViewById(R.id.operator_status);
            vHolder.warnOperattorBtn = (TextView) convertView.findViewById(R.id.operator_btn);
            vHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.right_main_layout);
            vHolder.subLayout = (LinearLayout) convertView.findViewById(R.id.right_sub_layout);
            vHolder.picLayout = (LinearLayout) convertView.findViewById(R.id.record_pic_layout);
            vHolder.img1Iv = (ImageView) convertView.findViewById(R.id.record1_img);
            vHolder.img2Iv = (ImageView) convertView.findViewById(R.id.record2_img);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // The first row hides its top line but keeps its space. Later rows show it.
        if (position == 0) {
            vHolder.toplineView.setVisibility(View.INVISIBLE);
        } else {
            vHolder.toplineView.setVisibility(View.VISIBLE);
        }

        // The status text and type icon are the same for every alarm row.
        vHolder.statusTv.setText("门锁异常");
        vHolder.mTypeIv.setImageResource(R.drawable.warn_record);
        // The time string is parsed with Long.valueOf. A non-numeric value throws
        // NumberFormatException during binding.
        vHolder.datetimeTv.setText(CommonUtils.getDateTimeSecondStr(Long.valueOf(mDataList.get(position).getTime())));
        // These door-open fields do not apply to alarms and are hidden on every bind.
        vHolder.userNameTv.setVisibility(View.GONE);
        vHolder.phoneTv.setVisibility(View.GONE);
        vHolder.positionTv.setText(mContext.getResources().getString(R.string.opendoorrecord_position, mDataList.get(position).getLoctionInfo()));
        vHolder.deviceTv.setVisibility(View.GONE);
        vHolder.methodTv.setVisibility(View.GONE);
        vHolder.picLayout.setVisibility(View.GONE);
        vHolder.img1Iv.setVisibility(View.GONE);
        vHolder.img2Iv.setVisibility(View.GONE);

        // Only records with a non-empty uuid get the operator label and button. For all others,
        // both are hidden.
        if (!TextUtils.isEmpty(mDataList.get(position).getUuid())) {
            if (mDataList.get(position).getStatus() == 1) {//未响应
                // For status 1 only the button shows, as a red filled button. Its compound
                // drawables are cleared so a recycled row's arrow does not remain.
                vHolder.warnOperatorTv.setVisibility(View.GONE);
                vHolder.warnOperattorBtn.setVisibility(View.VISIBLE);
                vHolder.warnOperattorBtn.setBackgroundResource(R.drawable.red_roundrect);
                vHolder.warnOperattorBtn.setCompoundDrawables(null, null, null, null);
                vHolder.warnOperattorBtn.setText("响应");
                vHolder.warnOperattorBtn.setTextSize(15);
                vHolder.warnOperattorBtn.setTextColor(mContext.getResources().getColor(R.color.white));
            } else {//2已响应，3已处理
                vHolder.warnOperatorTv.setVisibility(View.VISIBLE);
                vHolder.warnOperattorBtn.setVisibility(View.VISIBLE);
                // When the handling phone matches the logged-in user, status 2 offers a green
                // "complete" button. For any other user, status 2 shows a "view" link instead.
                if (loginPhone.equals(mDataList.get(position).getDealPhone())) {//当前用户
                    if (mDataList.get(position).getStatus() == 2) {//已响应
                        vHolder.warnOperatorTv.setText("报警已响应");
                        Drawable nodrawable = mContext.getResources().getDrawable(R.drawable.mark);
                        nodrawable.setBounds(0, 0, nodrawable.getMinimumWidth(), nodrawable.getMinimumHeight());//设置边界
                        vHolder.warnOperatorTv.setCompoundDrawables(nodrawable, null, null, null);
                        vHolder.warnOperatorTv.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5));
                        vHolder.warnOperattorBtn.setBackgroundResource(R.drawable.green_roundrect);
                        vHolder.warnOperattorBtn.setCompoundDrawables(null, null, null, null);//完成
                        vHolder.warnOperattorBtn.setText("完成");
                        vHolder.warnOperattorBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                        vHolder.warnOperattorBtn.setTextSize(15);
                    } else if (mDataList.get(position).getStatus() == 3) {//已处理
                        vHolder.warnOperatorTv.setText("报警已处理");
                        Drawable nopicture = mContext.getResources().getDrawable(R.drawable.breviary_b);
                        nopicture.setBounds(0, 0, nopicture.getMinimumWidth(), nopicture.getMinimumHeight());//设置边界
                        vHolder.warnOperatorTv.setCompoundDrawables(nopicture, null, null, null);
                        vHolder.warnOperatorTv.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5));
                        // Background 0 removes the button background, so it shows as gray text
                        // with a trailing arrow.
                        vHolder.warnOperattorBtn.setBackgroundResource(0);
                        vHolder.warnOperattorBtn.setText("查看");
                        vHolder.warnOperattorBtn.setTextColor(mContext.getResources().getColor(R.color.gray2));
                        vHolder.warnOperattorBtn.setTextSize(15);
                        Drawable arrowDrawable = mContext.getResources().getDrawable(R.drawable.next);
                        // The arrow takes the breviary_b icon's minimum size as its bounds, so it
                        // is drawn at that size rather than its own.
                        arrowDrawable.setBounds(0, 0, nopicture.getMinimumWidth(), nopicture.getMinimumHeight());//设置边界
                        vHolder.warnOperattorBtn.setTextColor(mContext.getResources().getColor(R.color.gray2));
                        vHolder.warnOperattorBtn.setCompoundDrawables(null, null, arrowDrawable, null);
                        vHolder.warnOperattorBtn.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5));
                    } else {//其它
                        vHolder.warnOperatorTv.setVisibility(View.GONE);
                        vHolder.warnOperattorBtn.setVisibility(View.GONE);
                    }
                } else {//非当前用户
                    // The branch for other users: status 2 and 3 both show a "view" link with an
                    // arrow.
                    if (mDataList.get(position).getStatus() == 2) {//已响应
                        vHolder.warnOperatorTv.setText("报警已响应");
                        Drawable nodrawable = mContext.getResources().getDrawable(R.drawable.mark);
                        nodrawable.setBounds(0, 0, nodrawable.getMinimumWidth(), nodrawable.getMinimumHeight());//设置边界
                        vHolder.warnOperatorTv.setCompoundDrawables(nodrawable, null, null, null);
                        vHolder.warnOperatorTv.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5));
                        vHolder.warnOperattorBtn.setBackgroundResource(0);
                        vHolder.warnOperattorBtn.setText("查看");
                        vHolder.warnOperattorBtn.setTextColor(mContext.getResources().getColor(R.color.white));
                        Drawable arrowDrawable = mContext.getResources().getDrawable(R.drawable.next);
                        arrowDrawable.setBounds(0, 0, nodrawable.getMinimumWidth(), nodrawable.getMinimumHeight());//设置边界
                        vHolder.warnOperattorBtn.setTextColor(mContext.getResources().getColor(R.color.gray2));
                        vHolder.warnOperattorBtn.setCompoundDrawables(null, null, arrowDrawable, null);
                        vHolder.warnOperattorBtn.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5));
                        vHolder.warnOperattorBtn.setTextSize(15);
                    } else if (mDataList.get(position).getStatus() == 3) {//已处理
                        vHolder.warnOperatorTv.setText("报警已处理");
                        Drawable nopicture = mContext.getResources().getDrawable(R.drawable.breviary_b);
                        nopicture.setBounds(0, 0, nopicture.getMinimumWidth(), nopicture.getMinimumHeight());//设置边界
                        vHolder.warnOperatorTv.setCompoundDrawables(nopicture, null, null, null);
                        vHolder.warnOperatorTv.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5));
                        vHolder.warnOperattorBtn.setBackgroundResource(0);
                        vHolder.warnOperattorBtn.setText("查看");
                        vHolder.warnOperattorBtn.setTextSize(14);
                        vHolder.warnOperattorBtn.setTextColor(mContext.getResources().getColor(R.color.gray2));
                        Drawable arrowDrawable = mContext.getResources().getDrawable(R.drawable.next);
                        arrowDrawable.setBounds(0, 0, nopicture.getMinimumWidth(), nopicture.getMinimumHeight());//设置边界
                        vHolder.warnOperattorBtn.setTextColor(mContext.getResources().getColor(R.color.gray2));
                        vHolder.warnOperattorBtn.setCompoundDrawables(null, null, arrowDrawable, null);
                        vHolder.warnOperattorBtn.setCompoundDrawablePadding(mContext.getResources().getDimensionPixelOffset(R.dimen.dp_5));
                    } else {//其它
                        vHolder.warnOperatorTv.setVisibility(View.GONE);
                        vHolder.warnOperattorBtn.setVisibility(View.GONE);
                    }
                }
            }
        } else {//其它
            vHolder.warnOperatorTv.setVisibility(View.GONE);
            vHolder.warnOperattorBtn.setVisibility(View.GONE);
        }
        // The tag is set after all branches so the shared listener can map a click back to this
        // row's record. The listener is attached even when the button is hidden.
        vHolder.warnOperattorBtn.setTag(position);
        vHolder.warnOperattorBtn.setOnClickListener(mClicker);
        return convertView;
    }

    /**
     * Caches the alarm row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private TextView statusTv;
        private View toplineView;
        private ImageView mTypeIv;
        private TextView datetimeTv, userNameTv, positionTv, phoneTv, deviceTv, methodTv, warnOperatorTv, warnOperattorBtn;
        private LinearLayout mainLayout, subLayout, picLayout;
        private ImageView img1Iv, img2Iv;
    }
}
