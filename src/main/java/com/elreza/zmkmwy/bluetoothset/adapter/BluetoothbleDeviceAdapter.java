/*
 * Feeds a list view with one row per Bluetooth device, showing the device name and two tappable
 * text views. Both text views in every row share the single click listener passed in. Each is
 * tagged with its row position, so that listener can find the tapped device through getTag(). Rows
 * are recycled through a ViewHolder kept in the row view's tag.
 */
package com.elreza.zmkmwy.bluetoothset.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkmwy.R;

import java.util.ArrayList;

public class BluetoothbleDeviceAdapter extends BaseAdapter {
    private Context mContext;//上下文对象
    private ArrayList<BluetoothDevice> mDataList = new ArrayList<BluetoothDevice>();
    private android.view.View.OnClickListener onClickListener;

    public BluetoothbleDeviceAdapter(Context context, ArrayList<BluetoothDevice> list, android.view.View.OnClickListener innerClickListener) {
        mContext = context;
        // Keeps the caller's list itself rather than a copy, so rows follow whatever the caller
        // later puts in it once the list view refreshes.
        mDataList = list;
        onClickListener = innerClickListener;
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
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.bluetoothble_item, null);
            viewHolder.devicenameTv = (TextView) convertView.findViewById(R.id.bluetoothble_name_tv);
            viewHolder.finddeviceTv = (TextView) convertView.findViewById(R.id.bluetoothble_find_tv);
            viewHolder.confdeviceTv = (TextView) convertView.findViewById(R.id.bluetoothble_conf_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        viewHolder.devicenameTv.setText(mDataList.get(position).getName());
        // Tags are set on every bind, not only on inflate, because a recycled row still carries
        // the position it showed before.
        viewHolder.finddeviceTv.setTag(position);
        viewHolder.confdeviceTv.setTag(position);
        viewHolder.finddeviceTv.setOnClickListener(onClickListener);
        viewHolder.confdeviceTv.setOnClickListener(onClickListener);
        return convertView;
    }

    class ViewHolder {
        private TextView devicenameTv;
        private TextView finddeviceTv;
        private TextView confdeviceTv;
    }
}
