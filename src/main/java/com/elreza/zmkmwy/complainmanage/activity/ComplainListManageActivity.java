/*
 * Shows the complaint list fragment as the whole content of this page.
 */
package com.elreza.zmkmwy.complainmanage.activity;

import android.os.Bundle;

import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.complainmanage.fragment.ComplainListManageFragment;

/**
 * 投诉建议管理页面：承载投诉建议列表碎片，返回图标关闭本页面
 */
public class ComplainListManageActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // After recreation the fragment manager restores the fragment it already holds, so adding
        // only on a fresh start avoids a second copy.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new ComplainListManageFragment()).commit();
        }
    }
}
