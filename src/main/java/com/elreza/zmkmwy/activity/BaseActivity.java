package com.elreza.zmkmwy.activity;

/**
 * 普通页面的基类
 */
public class BaseActivity extends BaseFragmentActivity {
}
