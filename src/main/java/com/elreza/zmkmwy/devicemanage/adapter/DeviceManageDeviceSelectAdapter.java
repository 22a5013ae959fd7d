/*
 * Lets the user pick door-control devices. Each row shows a Glide-loaded image, name, type and a
 * checkbox, plus a minus/plus count control that is visible only while the row is checked. Checked
 * state and count live on the DoorControlEntity objects in the list given to setData, so the
 * caller reads the selection back from that list. Tapping the row, toggling the checkbox or
 * pressing minus/plus updates the entity and calls notifyDataSetChanged, which rebinds rows from
 * the entities. Rows are recycled through a ViewHolder, and every bind attaches new listeners for
 * the current position.
 */
package com.elreza.zmkmwy.devicemanage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.authoritymanange.entity.DoorControlEntity;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.util.ArrayList;
import java.util.List;

public class DeviceManageDeviceSelectAdapter extends BaseAdapter {
    private Context mContext;
    private List<DoorControlEntity> mDataList = new ArrayList<>();

    public DeviceManageDeviceSelectAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<DoorControlEntity> dataList) {
        this.mDataList = dataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHolder;

        // Views are looked up once per inflated row and cached in the tag; recycled rows skip the
        // lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.devicemanage_choosedevice_item, null);
            mViewHolder = new ViewHolder();

            mViewHolder.deviceiconImg = (ImageView) convertView.findViewById(R.id.devicemanage_choosedevice_img);
            mViewHolder.devicenameTxt = (TextView) convertView.findViewById(R.id.devicemanage_choosedevice_name_txt);
            mViewHolder.devicemodelTxt = (TextView) convertView.findViewById(R.id.devicemanage_choosedevice_model_txt);
            mViewHolder.devicesumTxt = (TextView) convertView.findViewById(R.id.devicemanage_choosedevice_sum_txt);
            mViewHolder.deviceSumLayout = (LinearLayout) convertView.findViewById(R.id.devicemanage_choosedevice_sum_layout);
            mViewHolder.minusBtn = (Button) convertView.findViewById(R.id.devicemanage_choosedevice_minus_btn);
            mViewHolder.plusBtn = (Button) convertView.findViewById(R.id.devicemanage_choosedevice_plus_btn);
            mViewHolder.deviceselectCheckBox = (CheckBox) convertView.findViewById(R.id.devicemanage_choosedevice_checkbox);

            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }
        // Set before setChecked, so a listener left on a recycled checkbox resolves this row's
        // entity rather than the row it was last bound to.
        mViewHolder.deviceselectCheckBox.setTag(position);
        // Both branches set checkbox and layout state, because a recycled row may still show
        // another entity's state.
        if (mDataList.get(position).isDeviceIsChecked()) {
            mViewHolder.deviceselectCheckBox.setChecked(true);
            mViewHolder.deviceSumLayout.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.deviceselectCheckBox.setChecked(false);
            mViewHolder.deviceSumLayout.setVisibility(View.GONE);
        }

        // Replaced on every bind so the visibility change applies to this holder's count layout.
        mViewHolder.deviceselectCheckBox.setOnCheckedChangeListener(new CustomCheckedChangeListener(mViewHolder.deviceSumLayout));
        String url = mDataList.get(position).getPicUrl();
        // Loads the entity's picture URL into the icon, cropped to fill the view.
        Glide.with(mContext).load(url).centerCrop().into(mViewHolder.deviceiconImg);
        mViewHolder.devicenameTxt.setText(mDataList.get(position).getName());
        mViewHolder.devicemodelTxt.setText(mDataList.get(position).getType());
        mViewHolder.devicesumTxt.setText(String.valueOf(mDataList.get(position).getDeviceSum()));
        // Each listener records the count when it is created. Every click calls
        // notifyDataSetChanged, so rows are rebound and new listeners pick up the updated count.
        mViewHolder.minusBtn.setOnClickListener(new CustomClickListener(mViewHolder.devicesumTxt, position, 0));
        mViewHolder.plusBtn.setOnClickListener(new CustomClickListener(mViewHolder.devicesumTxt, position, 1));
        // A tap anywhere on the row toggles selection, not only a tap on the checkbox.
        convertView.setOnClickListener(new CheckedClickListener(mViewHolder.deviceselectCheckBox, position));
        return convertView;
    }

    private class ViewHolder {
        ImageView deviceiconImg;
        TextView devicenameTxt, devicemodelTxt, devicesumTxt;
        Button minusBtn, plusBtn;
        LinearLayout deviceSumLayout;
        CheckBox deviceselectCheckBox;
    }

    /**
     * Decrements (type 0) or increments (type 1) the device count, kept between 1 and 10.
     */
    private class CustomClickListener implements View.OnClickListener {
        private TextView mSumTxt;
        private int mType;
        private int mValue;
        private int mPos;

        private CustomClickListener(final TextView sumtxt, final int pos, final int type) {
            this.mSumTxt = sumtxt;
            // The count comes from the entity at construction, not from the text view.
            this.mValue = mDataList.get(pos).getDeviceSum();
            this.mType = type;
            this.mPos = pos;
        }

        @Override
        public void onClick(View view) {
            // The count stays between 1 and 10. Minus at 1 leaves 1, and plus at 10 leaves 10 and
            // shows a toast; from 3, minus gives 2 and plus gives 4.
            switch (mType) {
                case 0:
                    if (mValue > 1) {
                        mValue--;
                    }
                    break;

                case 1:
                    if (mValue < 10) {
                        mValue++;
                    } else {
                        ToastWidget.newToast("最多添加10台设备~", mContext);
                    }
                    break;
            }

            mSumTxt.setText(String.valueOf(mValue));
            // The entity holds the count that the next bind displays; the text update only covers
            // the time until that redraw.
            mDataList.get(mPos).setDeviceSum(mValue);
            notifyDataSetChanged();
        }

    }

    /**
     * Flips the entity's checked flag. setChecked also fires CustomCheckedChangeListener, which
     * writes the same flag and shows or hides the count layout.
     */
    private class CheckedClickListener implements View.OnClickListener {

        private CheckBox mCheckBox;
        private int mPos;

        private CheckedClickListener(final CheckBox checkBox, final int pos) {
            this.mCheckBox = checkBox;
            this.mPos = pos;
        }

        @Override
        public void onClick(View view) {
            if (mDataList.get(mPos).isDeviceIsChecked()) {
                mCheckBox.setChecked(false);
                mDataList.get(mPos).setDeviceIsChecked(false);
            } else {
                mCheckBox.setChecked(true);
                mDataList.get(mPos).setDeviceIsChecked(true);
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Keeps the entity flag and the count layout visibility in step with the checkbox.
     */
    private class CustomCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        private LinearLayout mLayout;

        private CustomCheckedChangeListener(final LinearLayout layout) {
            this.mLayout = layout;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
            // The position is read from the checkbox tag at event time, so the tag must hold an
            // Integer, as set in getView.
            mDataList.get((Integer) compoundButton.getTag()).setDeviceIsChecked(b);
            if (b) {
                mLayout.setVisibility(View.VISIBLE);
            } else {
                mLayout.setVisibility(View.GONE);
            }
            notifyDataSetChanged();
        }
    }

}
