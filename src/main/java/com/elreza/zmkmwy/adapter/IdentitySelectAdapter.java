/*
 * Lists Identity entries as one text row each, showing the entry's name and reusing row views
 * through a cached holder.
 */
package com.elreza.zmkmwy.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.Identity;

import java.util.LinkedList;

public class IdentitySelectAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Starts empty so that getCount works before setData is called.
	 */
	private LinkedList<Identity> idList = new LinkedList<Identity>();
	
	public IdentitySelectAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * The given list replaces the current one by reference; it is not copied.
	 */
	public void setData(LinkedList<Identity> list){
		this.idList = list;
	}
	
	@Override
	public int getCount() {
		
		return idList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the Identity itself, so click handlers can cast the result of getItem.
		return idList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// The row view is inflated once, and its text view is cached in the tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.identityselect_item, null);
			holder.idTxt = (TextView) convertView.findViewById(R.id.tv_identity_name);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name is set on every bind because a reused view holds the previous row's text.
		holder.idTxt.setText(idList.get(position).getName());
		
		return convertView;
	}
	
	public class ViewHolder{
		public TextView idTxt;
	}
}
