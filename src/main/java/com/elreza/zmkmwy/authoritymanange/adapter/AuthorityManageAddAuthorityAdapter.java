/*
 * Drives an editable list of access scopes, each row a three-level choice of segment, building and
 * unit taken from an AuthorityItemEntity. A row whose segmentuuid is "add" is drawn as a button
 * that inserts a blank entry before it. In page types 0 and 1, other rows show their three names,
 * a delete icon and tap targets that start AuthorityManageCommunitySelectActivity for one level
 * with its own request code. Results go to the hosting AuthorityManageAddAuthorityActivity, so the
 * adapter must be built with that activity as its context, and setPageType is called before rows
 * draw.
 */
package com.elreza.zmkmwy.authoritymanange.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.authoritymanange.activity.AuthorityManageAddAuthorityActivity;
import com.elreza.zmkmwy.authoritymanange.activity.AuthorityManageCommunitySelectActivity;
import com.elreza.zmkmwy.authoritymanange.entity.AuthorityItemEntity;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.util.ArrayList;
import java.util.List;

public class AuthorityManageAddAuthorityAdapter extends BaseAdapter {
    private Context mContext;
    private List<AuthorityItemEntity> mDataList = new ArrayList<AuthorityItemEntity>();
    /**
     * -1 matches no case in getView's switch, so until setPageType is called, ordinary rows only
     * get their texts and keep the visibility and listeners that the layout or a recycled view
     * had.
     */
    private int mPageType = -1;
    private String mNotifyRemoveAction = "com.elreza.zmkmwy.notifyauthority.remove";
    private String mNotifyAddAction = "com.elreza.zmkmwy.notifyauthority.add";

    public AuthorityManageAddAuthorityAdapter(Context ctx) {
        mContext = ctx;
    }

    /**
     * Keeps the caller's list object itself, so the delete and add taps below change that same
     * list.
     */
    public void setData(List<AuthorityItemEntity> datalist) {
        mDataList = datalist;
    }

    public void setPageType(int type) {
        mPageType = type;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (null == convertView) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.authoritymanage_addauthority_item, null);
            holder = new ViewHolder();
            holder.delImg = (ImageView) convertView.findViewById(R.id.authoritymanage_addauthority_item_del_img);
            holder.addImg = (ImageView) convertView.findViewById(R.id.authoritymanage_addauthority_item_add_img);
            holder.segmentTxt = (TextView) convertView.findViewById(R.id.authoritymanage_addauthority_item_segment_txt);
            holder.buildingTxt = (TextView) convertView.findViewById(R.id.authoritymanage_addauthority_item_build_txt);
            holder.roomTxt = (TextView) convertView.findViewById(R.id.authoritymanage_addauthority_item_room_txt);
            holder.addauthorityTxt = (TextView) convertView.findViewById(R.id.authoritymanage_addauthority_item_addauthority_txt);
            holder.detailLayout = (LinearLayout) convertView.findViewById(R.id.authoritymanage_authority_detail_layout);
            holder.addLayout = (LinearLayout) convertView.findViewById(R.id.authoritymanage_addauthority_add_layout);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The "add" marker row hides the delete icon and details and shows only the add layout;
        // its texts are not set.
        if ("add".equals(mDataList.get(position).getSegmentuuid())) {
            holder.delImg.setVisibility(View.GONE);
            holder.detailLayout.setVisibility(View.GONE);
            holder.addLayout.setVisibility(View.VISIBLE);
        } else {
            // Types 0 and 1 bind identical listeners: each level passes the uuid of the level
            // above it, so building choice is keyed by segmentuuid and unit choice by builduuid.
            // Type 2 is read-only, with no delete icon and the three texts disabled.
            switch (mPageType) {
                case 0:
                    holder.delImg.setVisibility(View.VISIBLE);
                    holder.addLayout.setVisibility(View.GONE);
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    holder.segmentTxt.setOnClickListener(new CustomClickListener(0, "", position));
                    holder.buildingTxt.setOnClickListener(new CustomClickListener(1, mDataList.get(position).getSegmentuuid(), position));
                    holder.roomTxt.setOnClickListener(new CustomClickListener(2, mDataList.get(position).getBuilduuid(), position));
                    break;
                case 1:
                    holder.delImg.setVisibility(View.VISIBLE);
                    holder.addLayout.setVisibility(View.GONE);
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    holder.segmentTxt.setOnClickListener(new CustomClickListener(0, "", position));
                    holder.buildingTxt.setOnClickListener(new CustomClickListener(1, mDataList.get(position).getSegmentuuid(), position));
                    holder.roomTxt.setOnClickListener(new CustomClickListener(2, mDataList.get(position).getBuilduuid(), position));
                    break;
                case 2://查看权限
                    holder.delImg.setVisibility(View.GONE);
                    holder.addLayout.setVisibility(View.GONE);
                    holder.detailLayout.setVisibility(View.VISIBLE);
                    holder.segmentTxt.setEnabled(false);
                    holder.buildingTxt.setEnabled(false);
                    holder.roomTxt.setEnabled(false);
                    break;
            }
            setTextWord(holder.segmentTxt, holder.buildingTxt, holder.roomTxt, position);
        }


        // Removes the entry at this bind's position and redraws, shifting later rows up; removing
        // index 1 from [A, B, C, add] gives [A, C, add].
        holder.delImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //删除
                mDataList.remove(position);
                notifyDataSetChanged();
            }
        });

        holder.addLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //添加槽
                if (position > 0) {
                    mDataList.add(position, new AuthorityItemEntity());
                } else {
                    mDataList.add(0, new AuthorityItemEntity());
                }
                notifyDataSetChanged();
            }
        });

        return convertView;
    }

    /**
     * Labels each level the same way: uuid "0" shows the all label and "-1" the no-permission
     * label. Any other uuid, null included, shows its stored name, or an empty string when the
     * name is null or empty.
     */
    private void setTextWord(TextView segmenttxt, TextView buildtxt, TextView unittxt, int position) {
        String segmentuuid = mDataList.get(position).getSegmentuuid();
        String builduuid = mDataList.get(position).getBuilduuid();
        String unituuid = mDataList.get(position).getUnituuid();

        if ("0".equals(segmentuuid)) {
            segmenttxt.setText("全部");
        } else if ("-1".equals(segmentuuid)) {
            segmenttxt.setText("无权限");
        } else {
            segmenttxt.setText(TextUtils.isEmpty(mDataList.get(position).getSegmentname()) ? "" : mDataList.get(position).getSegmentname());
        }

        if ("0".equals(builduuid)) {
            buildtxt.setText("全部");
        } else if ("-1".equals(builduuid)) {
            buildtxt.setText("无权限");
        } else {
            buildtxt.setText(TextUtils.isEmpty(mDataList.get(position).getBuildname()) ? "" : mDataList.get(position).getBuildname());
        }

        if ("0".equals(unituuid)) {
            unittxt.setText("全部");
        } else if ("-1".equals(unituuid)) {
            unittxt.setText("无权限");
        } else {
            unittxt.setText(TextUtils.isEmpty(mDataList.get(position).getUnitname()) ? "" : mDataList.get(position).getUnitname());
        }
    }

    private class ViewHolder {
        ImageView delImg;
        ImageView addImg;
        TextView segmentTxt;
        TextView buildingTxt;
        TextView roomTxt;
        TextView addauthorityTxt;
        LinearLayout addLayout;
        LinearLayout detailLayout;
    }

    /**
     * Carries the level to pick (0 segment, 1 building, 2 unit), the uuid of the level above and
     * the row index. These are sent as communitypage, uuid and itempos, so the picked value can be
     * written back to the right row.
     */
    private class CustomClickListener implements View.OnClickListener {
        private int mCommunityPage = -1;//页面
        private String mUuid = "";
        private int mPos = 0;

        private CustomClickListener(int page, String uuid, int pos) {
            mCommunityPage = page;
            mUuid = uuid;
            mPos = pos;
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(mContext, AuthorityManageCommunitySelectActivity.class);
            switch (mCommunityPage) {
                case 0:
                    // For level 0, getView always passes an empty uuid, so neither check here
                    // stops the segment picker from opening.
                    if ("-1".equals(mUuid))//已经没有权限
                    {
                        ToastWidget.newToast("请先更改上一层级设置~", mContext);
                        return;
                    } else {
                        // Uuid "0" means the level above is set to all, so the tap is ignored
                        // without a message.
                        if ("0".equals(mUuid)) {
                            return;
                        }
                    }
                    // Request codes 10001, 10002 and 10003 differ per level, so the activity's
                    // result handler can tell which level a result belongs to.
                    intent.putExtra("communitypage", mCommunityPage);
                    intent.putExtra("itempos", mPos);
                    ((AuthorityManageAddAuthorityActivity) mContext).startActivityForResult(intent, 10001);
                    break;
                case 1:
                    // An empty or "-1" parent uuid means the segment is unset or has no
                    // permission, so the user is asked to change the upper level first.
                    if ("-1".equals(mUuid) || TextUtils.isEmpty(mUuid))//已经没有权限
                    {
                        ToastWidget.newToast("请先更改上一层级设置~", mContext);
                        return;
                    } else {
                        if ("0".equals(mUuid)) {
                            return;
                        }
                    }
                    intent.putExtra("communitypage", mCommunityPage);
                    intent.putExtra("itempos", mPos);
                    intent.putExtra("uuid", mUuid);
                    ((AuthorityManageAddAuthorityActivity) mContext).startActivityForResult(intent, 10002);
                    break;
                case 2:
                    // Same rule as level 1, with builduuid as the parent that must be set.
                    if ("-1".equals(mUuid) || TextUtils.isEmpty(mUuid))//已经没有权限
                    {
                        ToastWidget.newToast("请先更改上一层级设置~", mContext);
                        return;
                    } else {
                        if ("0".equals(mUuid)) {
                            return;
                        }
                    }
                    intent.putExtra("communitypage", mCommunityPage);
                    intent.putExtra("itempos", mPos);
                    intent.putExtra("uuid", mUuid);
                    ((AuthorityManageAddAuthorityActivity) mContext).startActivityForResult(intent, 10003);
                    break;
            }
        }
    }
}
