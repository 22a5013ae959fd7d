/*
 * Base class for management page fragments. It gives the title bar back icon a click action only
 * when the host is not MainActivity, and has an empty hook that subclasses override to adjust list
 * bottom spacing.
 */
package com.elreza.zmkmwy.fragment;

import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import com.elreza.zmkmwy.activity.MainActivity;

/**
 * 页面碎片的基类。
 * 管理页面既在主页面（MainActivity）里打开，也由独立的页面承载：
 * 在主页面里，返回图标由子类发出底部导航显示的广播，主页面收到后关闭该管理页面；
 * 在独立页面里没有底部导航，返回图标直接关闭承载它的页面。
 */
public class BaseFragment extends Fragment {

    /**
     * 设置标题栏的返回图标
     */
    public void setBackImageView(ImageView backImageView) {
        // Under MainActivity no listener is attached here, so the subclass must give the icon its
        // own click behaviour.
        if (!(getActivity() instanceof MainActivity)) {
            backImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * 列表底部是否给底部导航留出位置（Constants.IsFullScreen），由子类按自己的布局实现
     */
    public void initListViewAccordBottomHeight() {
    }
}
