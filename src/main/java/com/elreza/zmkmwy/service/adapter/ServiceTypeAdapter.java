/*
 * Binds ServiceTypeEntity items to rows that show only the service name, and reuses row views
 * through a ViewHolder stored in each view's tag. setData keeps the caller's list object itself,
 * so changes the caller makes to that list appear after notifyDataSetChanged.
 */
package com.elreza.zmkmwy.service.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.service.entity.ServiceTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class ServiceTypeAdapter extends BaseAdapter {

    private Context context;
    private List<ServiceTypeEntity> mDataList = new ArrayList<ServiceTypeEntity>();// 数据

    public ServiceTypeAdapter(Context context) {
        this.context = context;
    }

    /**
     * getCount and getView read the stored reference directly, so passing null would make both
     * throw.
     */
    public void setData(List<ServiceTypeEntity> dataList) {
        mDataList = dataList;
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

    @SuppressLint("InflateParams")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is supplied; a recycled row already carries
        // its ViewHolder, which avoids repeating findViewById.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.homedelivery_type_list_item, null);
            viewHolder.nameTv = (TextView) convertView.findViewById(R.id.homedelivery_type_item_name_txt);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Indexes mDataList directly by the adapter position.
        viewHolder.nameTv.setText(mDataList.get(position).getServiceName());

        return convertView;
    }

    class ViewHolder {
        private TextView nameTv;
    }

}
