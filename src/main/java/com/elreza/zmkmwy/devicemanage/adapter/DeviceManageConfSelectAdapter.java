/*
 * Lists door-control locations and labels every row with one shared community name plus that row's
 * alias. setData and setCommunityName only store values, and getView joins them each time a row is
 * drawn. setCommunityName should therefore be called before the list is shown; otherwise a row
 * with an alias reads "null(alias)". Rows reuse their views through a ViewHolder kept in the row
 * tag.
 */
package com.elreza.zmkmwy.devicemanage.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.DoorControlLocationResponse;

import java.util.ArrayList;
import java.util.List;


public class DeviceManageConfSelectAdapter extends BaseAdapter {

    private List<DoorControlLocationResponse> mDataList = new ArrayList<>();
    private String mCommunityStr;
    private Context context;

    public DeviceManageConfSelectAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<DoorControlLocationResponse> dataList) {
        this.mDataList = dataList;
    }

    public void setCommunityName(String name) {
        this.mCommunityStr = name;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public String getItem(int position) {
        // Always null; callers read from the list they passed to setData.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        View root;

        // Only a new row inflates the layout; a recycled one gets its holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            root = LayoutInflater.from(context).inflate(R.layout.devicemanage_conf_select_item, null);
            viewHolder.nameTv = (TextView) root.findViewById(R.id.devicemanage_conf_select_item_name_txt);
            root.setTag(viewHolder);
        } else {
            root = convertView;
            viewHolder = (ViewHolder) root.getTag();
        }

        // Community name, followed by the alias in parentheses when one is set
        String name;
        // For example, community "East Park" with alias "Gate 2" gives "East Park(Gate 2)", while
        // a null or empty alias gives just "East Park".
        if (TextUtils.isEmpty(mDataList.get(position).getAlias())) {
            name = mCommunityStr;
        } else {
            name = mCommunityStr + "(" + mDataList.get(position).getAlias() + ")";
        }
        viewHolder.nameTv.setText(name);
        return root;
    }


    class ViewHolder {
        private TextView nameTv;
    }

}
