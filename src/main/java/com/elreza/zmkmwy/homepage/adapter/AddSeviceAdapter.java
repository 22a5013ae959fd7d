/*
 * Shows a list of MenuAuthorities entries as checkable rows. Each entry's uuid is matched against
 * a fixed set of known uuids to choose a label and a divider style, and the check mark comes from
 * the entry's isSelected flag. getView reuses rows through a ViewHolder kept as the view tag, so
 * every branch sets the text, the check state and both dividers, overwriting whatever a reused row
 * last showed. Entries whose uuid matches none of the known values keep their position in the list
 * but render with the checkbox and both dividers hidden.
 */
package com.elreza.zmkmwy.homepage.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.tencent.mm.sdk.platformtools.Log;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.MenuAuthorities;

import java.util.LinkedList;

/**
 * Only getView holds logic; the other overrides read straight through to the list, so count and
 * item lookup always agree with what getView indexes.
 */
public class AddSeviceAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The empty initializer is replaced by the constructor argument, so passing null leaves
     * getCount to throw NullPointerException on first layout.
     */
    LinkedList<MenuAuthorities> mDataList = new LinkedList<>();

    public AddSeviceAdapter(Context context, LinkedList<MenuAuthorities> list) {
        this.mContext = context;
        // The caller's list is stored, not copied, so changes to it or to an entry's selected flag
        // appear the next time rows are bound.
        this.mDataList = list;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the MenuAuthorities at that index as Object; callers must cast it.
        return mDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so it is not stable when entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Inflating with a null root means the layout_* attributes on the item layout's root
            // are not applied to the row.
            view = LayoutInflater.from(mContext).inflate(R.layout.addsevice_item, null);
            holder.mCheckTv = (CheckedTextView) view.findViewById(R.id.addsevice_name_checkbox);
            holder.mThinLine = view.findViewById(R.id.thinline);
            holder.mThickLine = view.findViewById(R.id.thickline);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        // Restores the checkbox on every bind because the fallback branch hides it; without this,
        // a reused row that last held an unknown uuid would stay blank after being rebound to a
        // known entry.
        holder.mCheckTv.setVisibility(View.VISIBLE);
       // The first matching uuid wins. getUuid is called on each entry without a null check, so an
       // entry with a null uuid throws here. Every matching branch shows the thin divider except
       // the two for uuids starting 460615a2 and 3038f246, which show the thick divider instead.
       if (mDataList.get(position).getUuid().equals("3c66cea2-ea34-4531-b807-ece87446e655")) {//房间管理
            holder.mCheckTv.setText("房间管理");
            // The check state is re-read from the entry on each bind, so the entry, not the view,
            // is the source of truth for selection.
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("72919b10-d5c6-4c28-817e-e053c9fe3335")) {//用户管理
            holder.mCheckTv.setText("用户管理");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("460615a2-e5fe-45d0-be6c-d497311f350a")) {
           holder.mCheckTv.setText("安全监控");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           // Thick divider shown and thin one hidden; the two lines are always set as a pair so a
           // reused row never shows both.
           holder.mThickLine.setVisibility(View.VISIBLE);
           holder.mThinLine.setVisibility(View.GONE);
        } else if (mDataList.get(position).getUuid().equals("0877b406-34cf-4c76-9323-4f7f690d5c70")) {
            holder.mCheckTv.setText("权限管理");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad")) {
           holder.mCheckTv.setText("访客管理");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("4f075f4d-937d-474f-868f-6f795f8fcaed")) {
           holder.mCheckTv.setText("考勤管理");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("1038f986-e57d-4262-93d0-69e81bf4e42y")) {
           holder.mCheckTv.setText("配置管理");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("2038f986-e57d-4262-93d0-69e81bf4e393")) {
           holder.mCheckTv.setText("数据统计");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("3038f246-e57d-4262-93d0-69e82bf4e595")) {
           holder.mCheckTv.setText("开发者管理");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           // Second of the two thick-divider cases, set the same way as the earlier one.
           holder.mThickLine.setVisibility(View.VISIBLE);
           holder.mThinLine.setVisibility(View.GONE);
        } else if (mDataList.get(position).getUuid().equals("3038f986-e57d-4262-93d0-69e81bf4e395")) {
           holder.mCheckTv.setText("商户管理");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("751b714f-410d-4ae4-8021-7bf967b66dd7")) {
           holder.mCheckTv.setText("社区公告");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("8f4a79c5-dc60-4800-9559-92ffca1304de")) {
           holder.mCheckTv.setText("物业管家");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("a5f1e07a-ed5c-42f7-abb6-73e66f8d8a31")) {
           holder.mCheckTv.setText("开门有礼");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("e7e02d88-8acf-4246-ae62-51e9da0439ec")) {
           holder.mCheckTv.setText("送货上门");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0")) {
           holder.mCheckTv.setText("服务到家");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("d60615a2-e5fe-45d0-be6c-d497311f3a1q")) {
           holder.mCheckTv.setText("邻里互助");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("c6061ca2-e5fe-45d0-be6c-d497311f31r3")) {
           holder.mCheckTv.setText("和谐社区");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("57f6fcc0-591e-481e-8e13-494859060329")) {
           holder.mCheckTv.setText("家庭宜居");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("3c66cea2-ea34-4531-b807-ece87446e689")) {
           holder.mCheckTv.setText("门禁对讲");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("6ea0875f-f2ba-4cc5-945d-66c6f66ce6db")) {
           // Verbose log with the fixed tag each time this row is bound; it does not change what
           // is shown.
           Log.v("elreza", "视频监控");
           holder.mCheckTv.setText("视频监控");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
           // Repeats the visibility already set before the comparisons, so it has no extra effect.
           holder.mCheckTv.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("e60r15a2-e5fe-45d0-be6c-d497311f21q2")) {
           Log.v("elreza", "随手拍");
           holder.mCheckTv.setText("随手拍");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
           holder.mCheckTv.setVisibility(View.VISIBLE);
        } else if (mDataList.get(position).getUuid().equals("529a2a72-fbf5-4e4a-9ad7-ef22612267bd")) {
           holder.mCheckTv.setText("投诉建议");
            holder.mCheckTv.setChecked(mDataList.get(position).isSelected());
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.VISIBLE);
        } else {
            // An unknown uuid still counts in getCount, so the row exists but its checkbox and
            // both dividers are gone.
            holder.mCheckTv.setVisibility(View.GONE);
           holder.mThickLine.setVisibility(View.GONE);
           holder.mThinLine.setVisibility(View.GONE);
        }
        // The same view instance is returned whether it was inflated or reused.
        return view;
    }

    /**
     * Caches the three child views so findViewById runs only when a row is first inflated.
     */
    private class ViewHolder {
        View mThickLine, mThinLine;
        CheckedTextView mCheckTv;
    }
}
