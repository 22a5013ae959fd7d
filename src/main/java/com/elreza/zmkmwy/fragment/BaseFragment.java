package com.elreza.zmkmwy.fragment;

import android.support.v4.app.Fragment;

/**
 * 页面碎片的基类
 */
public class BaseFragment extends Fragment {
}
