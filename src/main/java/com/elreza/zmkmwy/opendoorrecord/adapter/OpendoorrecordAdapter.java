/*
 * Binds a list of door-open records to list rows, each showing the time, user, phone, location,
 * door device, opening method and up to two photos. setData swaps the backing list without
 * notifying the view, so callers must call notifyDataSetChanged afterwards. getView reads each
 * field from the record at its position. Photo paths get an image-server base prefixed by
 * getImageServer, which looks up the selected address in stored preferences. Tapping a photo opens
 * FullImageActivity with the list built by getPhotoList and a start index. The nested
 * CustomClickListener toggles a detail layout and keeps at most one record flagged open.
 */
package com.elreza.zmkmwy.opendoorrecord.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.FullImageActivity;
import com.elreza.zmkmwy.model.Address;
import com.elreza.zmkmwy.opendoorrecord.entity.OpendoorrecordEntity;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.util.ArrayList;

public class OpendoorrecordAdapter extends BaseAdapter {

    private Context mContext;

    /**
     * Backing list for every adapter call. It starts empty so getCount returns 0 before the first
     * setData.
     */
    private ArrayList<OpendoorrecordEntity> mDataList = new ArrayList<OpendoorrecordEntity>();

    /**
     * These two drawables are loaded once and shared by every CustomClickListener, so setBounds on
     * them affects every row that shows them.
     */
    private Drawable arrowDrawable;
    private Drawable nextDrawable;

    public OpendoorrecordAdapter(Context context) {
        this.mContext = context;
        arrowDrawable = mContext.getResources().getDrawable(R.drawable.arrow);
        nextDrawable = mContext.getResources().getDrawable(R.drawable.next);
    }

    /**
     * Keeps the caller's list by reference rather than copying it. Passing null makes getCount
     * throw on the next layout pass.
     */
    public void setData(ArrayList<OpendoorrecordEntity> list) {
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
        // The row id is just the position, so ids are not stable when the list is replaced or
        // reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder vHolder = null;
        if (convertView == null) {
            vHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.opendoorrecord_list_item, null);
            vHolder.toplineView = convertView.findViewById(R.id.top_line);
            vHolder.datetimeTv = (TextView) convertView.findViewById(R.id.datetime_txt);
            vHolder.userNameTv = (TextView) convertView.findViewById(R.id.username_txt);
            vHolder.phoneTv = (TextView) convertView.findViewById(R.id.userphone_txt);
            vHolder.positionTv = (TextView) convertView.findViewById(R.id.opendoor_position_txt);
            vHolder.deviceTv = (TextView) convertView.findViewById(R.id.opendoor_device_txt);
            vHolder.positionTv = (TextView) convertView.findViewById(R.id.opendoor_position_txt);
            vHolder.methodTv = (TextView) convertView.findViewById(R.id.opendoor_method_txt);
            vHolder.mainLayout = (LinearLayout) convertView.findViewById(R.id.right_main_layout);
            vHolder.subLayout = (LinearLayout) convertView.findViewById(R.id.right_sub_layout);
            vHolder.picLayout = (LinearLayout) convertView.findViewById(R.id.record_pic_layout);
            vHolder.img1Iv = (ImageView) convertView.findViewById(R.id.record1_img);
            vHolder.img2Iv = (ImageView) convertView.findViewById(R.id.record2_img);
            convertView.setTag(vHolder);
        } else {
            vHolder = (ViewHolder) convertView.getTag();
        }

        // INVISIBLE hides the top line on the first row but keeps its space. Both branches are
        // needed because recycled rows carry the last setting.
        if (position == 0) {
            vHolder.toplineView.setVisibility(View.INVISIBLE);
        } else {
            vHolder.toplineView.setVisibility(View.VISIBLE);
        }

        // The record time is a string parsed with Long.valueOf. A non-numeric value throws
        // NumberFormatException during getView.
        vHolder.datetimeTv.setText(CommonUtils.getDateTimeSecondStr(Long.valueOf(mDataList.get(position).getTime())));

        vHolder.userNameTv.setText(mContext.getResources().getString(R.string.opendoorrecord_username, mDataList.get(position).getName()));
        vHolder.phoneTv.setText(mDataList.get(position).getPhone());
        vHolder.positionTv.setText(mContext.getResources().getString(R.string.opendoorrecord_position, mDataList.get(position).getLoctionInfo()));
        // An empty or null door-control value becomes "", so the formatted string does not print
        // "null".
        vHolder.deviceTv.setText(mContext.getResources().getString(R.string.opendoorrecord_device, TextUtils.isEmpty(mDataList.get(position).getDoorControl()) ? "" : mDataList.get(position).getDoorControl()));
        vHolder.methodTv.setText(mContext.getResources().getString(R.string.opendoorrecord_mothod, mDataList.get(position).getTypeInfo()));

        // picurl holds one image path, or two separated by ';'
        String image_server_address = getImageServer();
        final String picurl = mDataList.get(position).getPicurl();
        if (!TextUtils.isEmpty(picurl)) {
            // split drops trailing empty parts. "a.jpg;b.jpg" gives 2 parts and fills both images,
            // while "a.jpg" or "a.jpg;" gives 1 part and hides the second image. Any third path is
            // ignored.
            if (picurl.split(";").length > 1) {
                vHolder.picLayout.setVisibility(View.VISIBLE);
                vHolder.img1Iv.setVisibility(View.VISIBLE);
                vHolder.img2Iv.setVisibility(View.VISIBLE);
                Glide.with(mContext).load(image_server_address + picurl.split(";")[0]).centerCrop().into(vHolder.img1Iv);
                Glide.with(mContext).load(image_server_address + picurl.split(";")[1]).centerCrop().into(vHolder.img2Iv);
            } else {
                vHolder.picLayout.setVisibility(View.VISIBLE);
                vHolder.img1Iv.setVisibility(View.VISIBLE);
                vHolder.img2Iv.setVisibility(View.GONE);
                Glide.with(mContext).load(image_server_address + picurl.split(";")[0]).centerCrop().into(vHolder.img1Iv);
            }
        } else {
            // With no picurl, the photo area and both images are hidden so a recycled row shows no
            // old photos.
            vHolder.picLayout.setVisibility(View.GONE);
            vHolder.img1Iv.setVisibility(View.GONE);
            vHolder.img2Iv.setVisibility(View.GONE);
        }
        // The listener is set again on each bind so it captures this row's position. It opens the
        // viewer at the first photo, with the index passed as the string "0". Any exception while
        // building or starting the intent is swallowed, so the tap simply does nothing.
        vHolder.img1Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", getPhotoList(mDataList.get(position).getPicurl()));
                    intent.putExtra("currentPos", "0");
                    intent.putExtra("isfromopendoorrecord", true);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        // Opens the viewer at the second photo. The view is only visible, and so only clickable,
        // when picurl holds two paths.
        vHolder.img2Iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent intent = new Intent(mContext, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", getPhotoList(mDataList.get(position).getPicurl()));
                    intent.putExtra("currentPos", "1");
                    intent.putExtra("isfromopendoorrecord", true);
                    mContext.startActivity(intent);
                } catch (Exception e) {
                }
            }
        });
        return convertView;
    }

    /**
     * Builds the same prefixed URLs that getView loads, so the viewer's index 0 or 1 matches the
     * thumbnail tapped. With base B, "x;y" yields [Bx, By] and "x" yields [Bx].
     */
    private ArrayList<String> getPhotoList(String picurl) {
        String image_server_address = getImageServer();
        ArrayList<String> list = new ArrayList<>();
        if (picurl.split(";").length > 1) {
            list.add(image_server_address + picurl.split(";")[0]);
            list.add(image_server_address + picurl.split(";")[1]);
        } else {
            list.add(image_server_address + picurl.split(";")[0]);
        }
        return list;
    }

    /**
     * Reads the "sel" preference as an index, defaulting to "0" when empty, and returns that
     * address's picture download URL. A non-numeric index, an out-of-range index or any other
     * failure returns "", so paths are then loaded unprefixed. Preferences are read again on every
     * row bind and every click.
     */
    private String getImageServer() {
        String sel = SharedPreferencesUtils.getSharedPreferences("sel", mContext);
        if (TextUtils.isEmpty(sel)) {
            sel = "0";
        }

        String address = "";
        try {
            int i = Integer.parseInt(sel);
            address = ((Address) SharedPreferencesUtils.getUserSharedPreferences(mContext).getAddresses().get(i)).getPicDownloadUrl();
        } catch (Exception e) {
        }
        return address;
    }

    /**
     * Caches the row's child views so recycled rows skip findViewById.
     */
    class ViewHolder {
        private View toplineView;
        private TextView datetimeTv, userNameTv, positionTv, phoneTv, deviceTv, methodTv;
        private LinearLayout mainLayout, subLayout, picLayout;
        private ImageView img1Iv, img2Iv;
    }

    /**
     * Toggles the detail layout for row mPos and shows the arrow or next icon beside the time.
     */
    class CustomClickListener implements View.OnClickListener {
        private TextView mDatetimeTv;
        private LinearLayout mLayout;
        private int mPos;

        public CustomClickListener(LinearLayout layout, TextView datetimeTv, int pos) {
            this.mLayout = layout;
            this.mDatetimeTv = datetimeTv;
            this.mPos = pos;
        }

        @Override
        public void onClick(View v) {
            // Expanding marks this record open and clears the flag on all other records, so at
            // most one record is open. Collapsing only clears this record's flag and does not
            // refresh the list.
            if (mLayout.getVisibility() == View.GONE) {
                mLayout.setVisibility(View.VISIBLE);
                mDataList.get(mPos).setOpen(true);
                for (int i = 0; i < mDataList.size(); i++) {
                    if (i != mPos) {
                        if (mDataList.get(i).isOpen()) {
                            mDataList.get(i).setOpen(false);
                        }
                    }
                }
                // setCompoundDrawables draws using the drawable's current bounds, so without these
                // bounds the icon would not show at its minimum size.
                arrowDrawable.setBounds(0, 0,
                        arrowDrawable.getMinimumWidth(), arrowDrawable.getMinimumHeight());//设置边界
                mDatetimeTv.setCompoundDrawables(null, null, arrowDrawable, null);
                notifyDataSetChanged();
            } else {
                mLayout.setVisibility(View.GONE);
                nextDrawable.setBounds(0, 0,
                        nextDrawable.getMinimumWidth(), nextDrawable.getMinimumHeight());//设置边界
                mDatetimeTv.setCompoundDrawables(null, null, nextDrawable, null);
                mDataList.get(mPos).setOpen(false);
            }
        }
    }
}
