/*
 * Shows a two-level list in which each FamilyLivingConfigResponse is a group row and the entries
 * of its getItem() list are its child rows. Group rows get an icon chosen by position, the group
 * name, and an arrow image that follows the expanded flag. Child rows are drawn in one of three
 * modes set by the status passed to the constructor. In mode 0 tapping the score text flips the
 * item's selected flag. Mode 2 shows a result based on the stored score, and any other value shows
 * a result based on the selected flag. In the result modes, an unmet item that has a shop link
 * gets a tappable icon that opens the link with ACTION_VIEW.
 */
package com.elreza.zmkmwy.livingcondition.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.livingcondition.entity.FamilyLivingConfigResponse;

import java.util.ArrayList;
import java.util.List;

public class LivingConditionAdapter extends BaseExpandableListAdapter {

    /**
     * The constructor replaces this empty list with the caller's own list reference. Selection
     * toggles therefore write into the caller's objects, and a null list would fail at the first
     * getGroupCount call.
     */
    private List<FamilyLivingConfigResponse> mDataList = new ArrayList<FamilyLivingConfigResponse>();
    private Context mContext;
    /**
     * Display mode for child rows: 0 is interactive selection, 2 is a result by score, and every
     * other value is a result by selected flag.
     */
    private int mStatus;

    public LivingConditionAdapter(Context context, List<FamilyLivingConfigResponse> datalist, int status){
        this.mDataList = datalist;
        this.mContext = context;
        this.mStatus = status;
    }

    @Override
    public int getGroupCount() {
        return mDataList.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The child count is the size of the group's item list, so getItem() must not return null
        // for any group.
        return mDataList.get(groupPosition).getItem().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return mDataList.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return mDataList.get(groupPosition).getItem().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are plain positions, and child ids repeat across groups; hasStableIds returning
        // false tells the list view not to rely on them after the data changes.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            GroupHolder holder;
        // Row views are recycled. The first inflation caches the subviews in a GroupHolder stored
        // as the view tag, and later calls reuse it.
        if (convertView == null){
            holder = new GroupHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.livingcondition_report_group_item,parent,false);
            holder.mAboveLine = convertView.findViewById(R.id.above_line);
            holder.mImgIv = (ImageView)convertView.findViewById(R.id.livingcondition_item_group_iv);
            holder.mNameTv = (TextView)convertView.findViewById(R.id.livingcondition_item_group_tv);
            holder.mArrowIv = (ImageView)convertView.findViewById(R.id.livingcondition_item_arrow_iv);
            convertView.setTag(holder);
        } else {
            holder = (GroupHolder)convertView.getTag();
        }

            // The line above the row is hidden only on the first group. The switch below sets the
            // same visibility again for positions 0–3.
            if (groupPosition == 0){
                holder.mAboveLine.setVisibility(View.INVISIBLE);
            } else {
                holder.mAboveLine.setVisibility(View.VISIBLE);
            }

        // Positions 0 to 3 each get their own icon. Any later position falls to default, which
        // uses the first icon and hides the above line. For example, groupPosition 5 is drawn like
        // group 0.
        switch (groupPosition){
            case 0:
                holder.mAboveLine.setVisibility(View.INVISIBLE);
                holder.mImgIv.setImageResource(R.drawable.jtyj_jtaq);
                break;
            case 1:
                holder.mAboveLine.setVisibility(View.VISIBLE);
                holder.mImgIv.setImageResource(R.drawable.jtyj_shbl);
                break;
            case 2:
                holder.mAboveLine.setVisibility(View.VISIBLE);
                holder.mImgIv.setImageResource(R.drawable.jtyj_hjss);
                break;
            case 3:
                holder.mAboveLine.setVisibility(View.VISIBLE);
                holder.mImgIv.setImageResource(R.drawable.jtyj_sbzn);
                break;
            default:
                holder.mAboveLine.setVisibility(View.INVISIBLE);
                holder.mImgIv.setImageResource(R.drawable.jtyj_jtaq);
                break;
        }

        holder.mNameTv.setText(mDataList.get(groupPosition).getName());

        // An expanded group shows the jtyj_close arrow and a collapsed group shows jtyj_open, so
        // the image points to the action the next tap will take.
        if (isExpanded){
            holder.mArrowIv.setImageResource(R.drawable.jtyj_close);
        } else {
            holder.mArrowIv.setImageResource(R.drawable.jtyj_open);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, final int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            ChildHolder holder;

        // Child rows use the same tag-based recycling as groups, with a ChildHolder.
        if (convertView == null){
            holder = new ChildHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.livingcondition_report_child_item,parent,false);
            holder.mToScoreTv = (TextView) convertView.findViewById(R.id.livingcondition_child_score_tv);
            holder.mNameTv = (TextView)convertView.findViewById(R.id.livingcondition_child_tv);
            holder.mResultIv = (ImageView)convertView.findViewById(R.id.livingcondition_child_status_iv);
            holder.mResultTv = (TextView)convertView.findViewById(R.id.livingcondition_child_got_score_tv);

            convertView.setTag(holder);
        } else {
            holder = (ChildHolder) convertView.getTag();
        }

        holder.mNameTv.setText(mDataList.get(groupPosition).getItem().get(childPosition).getName());

        // These values are read once for drawing. The click handlers below read the item again by
        // position at click time instead of using these locals.
        int score = mDataList.get(groupPosition).getItem().get(childPosition).getScore();
        boolean select = mDataList.get(groupPosition).getItem().get(childPosition).isSelected();
        final String link = mDataList.get(groupPosition).getItem().get(childPosition).getShoperLink();

        switch (mStatus){
            // Each recycled row may last have been bound in any mode, so every case sets the
            // visibility of all three result views itself.
            case 0:
                // 分值+选择
                holder.mToScoreTv.setVisibility(View.VISIBLE);
                holder.mResultIv.setVisibility(View.GONE);
                holder.mResultTv.setVisibility(View.GONE);
                holder.mToScoreTv.setText(mDataList.get(groupPosition).getItem().get(childPosition).getScore()+"分");
                // The selected flag becomes the text view's selected state, which lets the score
                // text take its selected appearance.
                if (mDataList.get(groupPosition).getItem().get(childPosition).isSelected()){
                    holder.mToScoreTv.setSelected(true);
                } else {
                    holder.mToScoreTv.setSelected(false);
                }
                // A new listener is set on every bind, replacing the one from the row's previous
                // position. A tap flips the item's flag in the shared data, and
                // notifyDataSetInvalidated redraws the list so setSelected above reflects the new
                // value.
                holder.mToScoreTv.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mDataList.get(groupPosition).getItem().get(childPosition).isSelected()){
                            mDataList.get(groupPosition).getItem().get(childPosition).setSelected(false);
                            notifyDataSetInvalidated();
                        } else {
                            mDataList.get(groupPosition).getItem().get(childPosition).setSelected(true);
                            notifyDataSetInvalidated();
                        }
                    }
                });
                break;
            // In this mode the result depends only on score. Any nonzero score is shown green with
            // a tick, and a zero score is yellow or red depending on whether a link exists.
            case 2:
                // 按分值显示结果：有分值；0分没链接；0分有链接
                holder.mToScoreTv.setVisibility(View.GONE);
                holder.mResultIv.setVisibility(View.VISIBLE);
                holder.mResultTv.setVisibility(View.VISIBLE);
                // The listener is cleared first so a recycled row never keeps a link handler from
                // an earlier item. It is set again only in the red branch.
                holder.mResultIv.setOnClickListener(null);
                if (score!=0){
                    holder.mResultTv.setText(String.valueOf(score) + "分");
                    holder.mResultIv.setImageResource(R.drawable.livingcondition_ok);
                    holder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.livingcondition_green));
                    holder.mResultTv.setTextColor(mContext.getResources().getColor(R.color.livingcondition_green));
                } else {
                    // An empty link or the literal text "null" counts as having no link. For
                    // example, score 0 with link "null" gives a yellow failed icon, the text "0分",
                    // and no click action.
                    if (TextUtils.isEmpty(link) || "null".equals(link)){
                        holder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.livingcondition_yellow));
                        holder.mResultTv.setTextColor(mContext.getResources().getColor(R.color.livingcondition_yellow));
                        holder.mResultIv.setImageResource(R.drawable.livingcondition_failed);
                    } else {
                        holder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.livingcondition_red));
                        holder.mResultTv.setTextColor(mContext.getResources().getColor(R.color.livingcondition_red));
                        holder.mResultIv.setImageResource(R.drawable.livingcondition_warning);

                        holder.mResultIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The link is parsed again at click time. If no app can handle
                                    // the URI, the ActivityNotFoundException is caught and the tap
                                    // has no visible effect.
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mDataList.get(groupPosition).getItem().get(childPosition).getShoperLink()));
                                    mContext.startActivity(intent);
                                } catch (ActivityNotFoundException e) {
                                }
                            }
                        });
                    }
                    holder.mResultTv.setText("0分");
                }
                break;
            // The colours and icons match mode 2, but the branch is chosen by the selected flag. A
            // selected item shows its real score in green even if that score is 0. An unselected
            // item always shows "0分", whatever its score.
            default:
                // 按选择状态显示结果：已选；未选没链接；未选有链接
                holder.mToScoreTv.setVisibility(View.GONE);
                holder.mResultIv.setVisibility(View.VISIBLE);
                holder.mResultTv.setVisibility(View.VISIBLE);
                // This clears any click handler left on the recycled icon, as in mode 2.
                holder.mResultIv.setOnClickListener(null);
                if (select){
                    holder.mResultTv.setText(String.valueOf(score) + "分");
                    holder.mResultIv.setImageResource(R.drawable.livingcondition_ok);
                    holder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.livingcondition_green));
                    holder.mResultTv.setTextColor(mContext.getResources().getColor(R.color.livingcondition_green));
                } else {
                    // The same empty-or-"null" link test chooses between yellow (no link) and red
                    // (link can be opened).
                    if (TextUtils.isEmpty(link) || "null".equals(link)){
                        holder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.livingcondition_yellow));
                        holder.mResultTv.setTextColor(mContext.getResources().getColor(R.color.livingcondition_yellow));
                        holder.mResultIv.setImageResource(R.drawable.livingcondition_failed);
                    } else {
                        holder.mNameTv.setTextColor(mContext.getResources().getColor(R.color.livingcondition_red));
                        holder.mResultTv.setTextColor(mContext.getResources().getColor(R.color.livingcondition_red));
                        holder.mResultIv.setImageResource(R.drawable.livingcondition_warning);

                        holder.mResultIv.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This handler catches any Exception, not only
                                // ActivityNotFoundException, so a malformed link also fails
                                // silently.
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mDataList.get(groupPosition).getItem().get(childPosition).getShoperLink()));
                                    mContext.startActivity(intent);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }
                    // "0分" is set on both unselected branches, after the colour and icon.
                    holder.mResultTv.setText("0分");
                }
                break;
        }

        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Child rows are not selectable list items. The only clickable parts are the score text in
        // mode 0 and the red result icon.
        return false;
    }

    /**
     * Views of a group row cached through the view tag. mAboveLine is a plain View, so it is only
     * shown or hidden.
     */
    class GroupHolder{
        ImageView mImgIv;
        TextView mNameTv;
        ImageView mArrowIv;
        View mAboveLine;
    }

    /**
     * Views of a child row cached through the view tag. Which of them are visible depends on
     * mStatus.
     */
    class ChildHolder{
        TextView mScoredTv;
        ImageView mStatusIv;
        TextView mNameTv;

        TextView mToScoreTv;            // 待选分值

        ImageView mResultIv;
        TextView mResultTv;             // 获得积分
    }
}
