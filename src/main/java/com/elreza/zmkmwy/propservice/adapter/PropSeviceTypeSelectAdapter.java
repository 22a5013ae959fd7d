/*
 * Shows each PropServiceEntity's service category name as one list row, reusing inflated rows
 * through a ViewHolder kept in the view tag.
 */
package com.elreza.zmkmwy.propservice.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.propservice.entity.PropServiceEntity;

import java.util.ArrayList;
import java.util.List;

public class PropSeviceTypeSelectAdapter extends BaseAdapter{
    private Context context;
    /**
     * Starts empty so getCount is 0 before setData; setData swaps in the caller's list by
     * reference, and that list must be non-null because getCount calls size() on it.
     */
    private List<PropServiceEntity> mDataList = new ArrayList<PropServiceEntity>();

    public PropSeviceTypeSelectAdapter(Context context) {
        this.context = context;
    }

    /**
     * @方法说明：设置适配器的数据集合
     */
    public void setData(List<PropServiceEntity> mDataList) {
        this.mDataList = mDataList;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its text view looked up once; recycled rows take the holder
        // back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.propservice_type_list_item, null);
            holder.nameTv = ((TextView) convertView.findViewById(R.id.propservice_type_item_name_txt));
            convertView.setTag(holder);
        } else holder = (ViewHolder) convertView.getTag();
        // The list view passes a position below getCount, so get(position) stays in range while
        // the list is unchanged.
        holder.nameTv.setText(mDataList.get(position).getServiceCategoryName());
        return convertView;
    }
    class ViewHolder {
        private TextView nameTv;
    }
}
