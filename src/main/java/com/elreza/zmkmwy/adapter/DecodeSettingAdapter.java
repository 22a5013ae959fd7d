/*
 * Backs a fixed list of eight editable text rows whose edits are written straight back into the
 * supplied List. Each recycled row keeps one watcher, tied to the row's current position. getView
 * detaches the old watcher, sets the text, then attaches a new one.
 */
package com.elreza.zmkmwy.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;

import com.elreza.zmkmwy.R;

import java.util.ArrayList;
import java.util.List;

public class DecodeSettingAdapter extends BaseAdapter {
    private List<String> mDataList = new ArrayList<>();
    private Context mCtx;

    public DecodeSettingAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Edits are written into this same list object, so the caller sees changes without copying.
     * The list must support set() and hold at least 8 entries.
     */
    public void setData(List<String> list) {
        this.mDataList = list;
    }

    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = LayoutInflater.from(mCtx).inflate(R.layout.decodesetting_item, parent, false);
            holder = new ViewHolder();
            holder.mEditTxt = (EditText) convertView.findViewById(R.id.decodesetting_item_edt);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // The old watcher is removed before setText. Otherwise the text set for this position
        // would be written into the slot of the position the row previously showed.
        if (holder.mWatcher != null) {
            holder.mEditTxt.removeTextChangedListener(holder.mWatcher);
        }
        holder.mEditTxt.setText(mDataList.get(position));
        holder.mWatcher = new CustomTextWatcher(holder.mEditTxt, position);
        holder.mEditTxt.addTextChangedListener(holder.mWatcher);

        return convertView;
    }

    @Override
    public int getCount() {
        // The count is fixed at 8 regardless of the list's size; a shorter list makes get() throw
        // for the missing positions.
        return 8;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private class ViewHolder {
        EditText mEditTxt;
        CustomTextWatcher mWatcher;
    }

    class CustomTextWatcher implements TextWatcher {
        private EditText mEdt;
        private int mPos;

        public CustomTextWatcher(EditText edittext, int pos) {
            mEdt = edittext;
            mPos = pos;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Every keystroke overwrites the list entry for this watcher's position with the
            // field's full current text.
            mDataList.set(mPos, s.toString());
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }
}
