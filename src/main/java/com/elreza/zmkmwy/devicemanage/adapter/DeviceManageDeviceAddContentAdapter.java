/*
 * Edits a list of door-control devices. Each row shows name, type and a memo field, plus a delete
 * icon. The mode set with setType decides what can change: 0 makes the memo editable and the row
 * deletable, 1 makes it editable but lets only non-appended entries be deleted, and 2 makes it
 * read-only. Memo edits are written straight into the entity at the row's position. Deletion goes
 * through a confirmation dialog that removes the entry from the shared list and refreshes the
 * list.
 */
package com.elreza.zmkmwy.devicemanage.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.authoritymanange.entity.DoorControlEntity;
import com.elreza.zmkmwy.devicemanage.entity.DevicesEntity;
import com.elreza.zmkmwy.widget.CustomDialog3;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class
DeviceManageDeviceAddContentAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Starts at -1, which matches no case in getView, so rows keep the layout's own memo and
     * delete-icon state until setType is called.
     */
    private int mAdapterType = -1;
    private int index = -1;
    private CustomDialog3 mComfirmDialog;

    private List<DoorControlEntity> mDataList = new ArrayList<>();

    private HashMap<Integer, String> mMemoMap = new HashMap<>();

    public DeviceManageDeviceAddContentAdapter(Context context) {
        this.mContext = context;
    }

    public void setData(List<DoorControlEntity> dataList) {
        this.mDataList = dataList;
    }

    public void setType(int type) {
        this.mAdapterType = type;
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // convertView is ignored: a new row is inflated on every call, so each row gets its own
        // listeners bound to its own position.
        View root = LayoutInflater.from(mContext).inflate(R.layout.devicemanage_addcontent_item, null);
        // Read before binding; the cast requires the Context to be an Activity.
        final View view = ((Activity) mContext).getCurrentFocus();
        TextView deviceNameTv = (TextView) root.findViewById(R.id.devicemanage_addcontent_item_name_txt);
        TextView deviceModelTv = (TextView) root.findViewById(R.id.devicemanage_addcontent_item_model_txt);
        final EditText devicememoTv = (EditText) root.findViewById(R.id.devicemanage_addcontent_item_memo_edt);
        ImageView deleteImg = (ImageView) root.findViewById(R.id.devicemanage_addcontent_item_del_img);
        deleteImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                delComfirmDialog(position);
            }
        });

        deviceNameTv.setText(mDataList.get(position).getName());
        deviceModelTv.setText(mDataList.get(position).getType());
        devicememoTv.setText(mDataList.get(position).getDoorcontrolMemo());
        switch (mAdapterType) {
            case 0:
                devicememoTv.setEnabled(true);
                deleteImg.setVisibility(View.VISIBLE);
                break;
            case 1:
                devicememoTv.setEnabled(true);
                // Entries that were appended earlier cannot be deleted
                if (mDataList.get(position).isAppend()) {
                    deleteImg.setVisibility(View.GONE);
                } else {
                    deleteImg.setVisibility(View.VISIBLE);
                }
                break;
            case 2:
                devicememoTv.setEnabled(false);
                deleteImg.setVisibility(View.GONE);
                break;

            default:
                break;

        }

        if (view != null) {
            view.clearFocus();
        }

        // Attached after the first setText, so filling in the stored memo does not write back.
        // Every later change, whether typed or set in code, is stored on the entity.
        devicememoTv.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                mDataList.get(position).setDoorcontrolMemo(editable.toString());
            }
        });

        // For an empty memo the text is set again with the watcher already attached, so the entity
        // receives the field's current text.
        if (TextUtils.isEmpty(mDataList.get(position).getDoorcontrolMemo())) {
            devicememoTv.setText(mDataList.get(position).getDoorcontrolMemo());
        }


        return root;
    }

    /**
     * Maps each list index to its device memo and stores null or empty memos as an empty string.
     * For memos [null, "A"] the map becomes {0: "", 1: "A"}.
     */
    private void updateMemoMap(List<DevicesEntity> list) {
        mMemoMap.clear();
        for (int i = 0; i < list.size(); i++) {
            String s = list.get(i).getDeviceMemo();
            if (TextUtils.isEmpty(s)) {
                s = "";
            }
            mMemoMap.put(i, s);
        }
    }

    /**
     * Builds a new dialog on each call and keeps it in mComfirmDialog so the button listeners can
     * dismiss it. Touching outside does not close it, so only OK or cancel does.
     */
    private void delComfirmDialog(final int add_Position) {
        mComfirmDialog = new CustomDialog3(mContext, 2);
        mComfirmDialog.setTitle("提示");
        mComfirmDialog.setTipMsg("确定要删除该设备类型吗？");
        mComfirmDialog.setOKText(mContext.getResources().getString(R.string.confirm));
        mComfirmDialog.setCancleText(mContext.getResources().getString(R.string.cancel));
        mComfirmDialog.setCanceledOnTouchOutside(false);

        mComfirmDialog.setOkBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Removing shifts later entries down by one; for example, deleting index 1 of [A,
                // B, C] puts C at index 1. notifyDataSetChanged then rebuilds every row, so the
                // positions captured by their listeners match again.
                mDataList.remove(add_Position);
                notifyDataSetChanged();
                mComfirmDialog.dismiss();
            }
        });
        mComfirmDialog.setCancelBtnListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mComfirmDialog.dismiss();
            }
        });

        mComfirmDialog.show();
    }


    private class ViewHolder {
        private TextView devicenameTxt, devicemodelTxt;
        private EditText devicememoTxt;
        private ImageView devicedelImg;
    }

}
