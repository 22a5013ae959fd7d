/*
 * Shows one chosen door-control device, with its name as the main title, the community text plus
 * the device alias as the subtitle, and its large picture loaded with Glide. The device and
 * community text come only through the two-argument constructor; the views are inflated in
 * onCreateView and filled in onActivityCreated.
 */
package com.elreza.zmkmwy.devicemanage.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.DoorControlLocationResponse;
import com.elreza.zmkmwy.utils.Constants;

/**
 * 搜索到的设备，选中某个设备的一个Fragment
 */

public class DeviceSelectFragment extends Fragment {
    private View mMainView;
    private String mCommunityStr;

    private TextView mMainTitle;
    private TextView mSubTitle;
    private ImageView mImageView;

    private DoorControlLocationResponse mDoorControl;

    /**
     * Needed by the system to recreate the fragment; no device is selected in that case.
     */
    public DeviceSelectFragment(){
    }

    public DeviceSelectFragment(DoorControlLocationResponse dcl,String str){
        mDoorControl = dcl;
        mCommunityStr = str;
    }

    public void onActivityCreated(Bundle savedInstanceState){
        super.onActivityCreated(savedInstanceState);

        mMainTitle = (TextView)mMainView.findViewById(R.id.deviceselect_maintitle_tv);
        mSubTitle = (TextView)mMainView.findViewById(R.id.deviceselect_subtitle_tv);
        mImageView = (ImageView)mMainView.findViewById(R.id.deviceselect_device_iv);

        // A fragment rebuilt through the no-argument constructor has no device, so its views stay
        // empty.
        if(mDoorControl == null){
            return;
        }

        mMainTitle.setText(mDoorControl.getName());
        String subtitles = mCommunityStr;
        String alias = mDoorControl.getAlias();

        // The alias is added only when present: community text "Block A" with alias "Gate 1" gives
        // "Block A(Gate 1)", and an empty alias leaves "Block A".
        if(!TextUtils.isEmpty(alias)){
            subtitles += "("+alias+")";
        }

        mSubTitle.setText(subtitles);

        // The picture path from the response is joined to the service address prefix in Constants.
        String imageUrl = Constants.HTTP_URL_SERVICE_HEADER + mDoorControl.getPicUrlBig();
        Glide.with(getActivity())
                .load(imageUrl)
                .fitCenter()
                .into(mImageView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        mMainView = inflater.inflate(R.layout.fragment_deviceselect,
                container, false);
        return mMainView;
    }
}
