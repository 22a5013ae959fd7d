/*
 * Screen that lets the user replace an image either by picking one from the album or by taking a
 * photo, with the crop shape chosen by the "type" intent extra. onCreate builds the header, then
 * sets the aspect ratio, output size and title from that type. A click opens ImageSelector with a
 * crop config, and its result returns through onActivityResult. There the chosen paths are cleaned
 * and passed back to the caller under "select_result", and the screen finishes.
 */
package com.elreza.zmkmwy.imageprocess.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.imageprocess.utils.GlideLoader;
import com.elreza.zmkmwy.imageprocess.utils.ImageConfig;
import com.elreza.zmkmwy.imageprocess.utils.ImageSelector;
import com.elreza.zmkmwy.utils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 改背景画面
 */
public class ChangeHomebgActivity extends BaseActivity implements View.OnClickListener{
	//标题栏
	private RelativeLayout headRl;
	private ImageView mBackIv;
	private TextView mTitleTv;

	//屏宽度
	private int mScreenWidth;
	//从相册中选取
	private TextView mAblumTv;
	//拍照
	private TextView mCameraTv;
	public static final int REQUEST_CODE = 1000;
	/**
	 * The same key reads the selector's result list and labels the list returned to the caller.
	 */
	private String EXTRA_RESULT = "select_result";
	//要裁切的图片的比例
	private int mAspectX;
	private int mAspectY;
	//要裁切的图片的像素数
	private int mImageWidth;
	private int mImageHeight;
	private int mType = -1;
	/**
	 * Holds the latest selected paths. The album picker receives it as its preselection, and every
	 * successful result clears and refills it.
	 */
	private ArrayList<String>path=new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_changehomebg);
		mScreenWidth = CommonUtils.getScreenWidth(this.getApplicationContext());
		// initView must run before the switch, because each case writes to mTitleTv.
		initView();
		mType = getIntent().getIntExtra("type", -1);
		// For a type other than 0 or 1, the crop ratio and size stay 0 and no title is set.
		switch (mType) {
			case 0:
				mAspectX = 5;
				mAspectY = 3;
				// The division is done on integers first: a width of 1080 gives 1080/16 = 67,
				// times 15 = 1005, and the height is 1005 * 0.6 = 603, a 5:3 box.
				mImageWidth = mScreenWidth/16*15;
				mImageHeight = (int) ((double) mImageWidth*0.6);
				mTitleTv.setText("更换社区封面");
				break;
			case 1:
				mAspectX = 1;
				mAspectY = 1;
				mImageWidth = 450;
				mImageHeight = 450;
				mTitleTv.setText("修改头像");
			default:
				break;
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.iv_left:
				// Going back finishes without setting a result, so the caller gets its default
				// cancelled result.
				finish();
				break;
			//从相册中选
			case R.id.changehomebg_selectablum:
				selectFromAblum();
				break;
			//拍照
			case R.id.changehomebg_takeapicture:
				takeApicture();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// A cancelled result, or one with no data, leaves path unchanged and keeps this screen
		// open.
		if (resultCode== RESULT_OK&&intent!=null)
		{
			//获取选择器返回的数据
			List<String> pathList = intent.getStringArrayListExtra(EXTRA_RESULT);

			//判断裁剪后的图片path是否包含单独处理
			if (pathList.contains("-1"))
			{
				// List.remove(Object) drops only the first "-1" entry.
				pathList.remove("-1");
			}

			path.clear();
			path.addAll(pathList);
			// The screen ends only when at least one path remains; otherwise the user stays here
			// to try again.
			if (path!=null&&!path.isEmpty())
			{
				Intent result=new Intent();
				result.putExtra(EXTRA_RESULT, path);
				setResult(RESULT_OK, result);
				finish();
			}

		}
		super.onActivityResult(requestCode, resultCode, intent);
	}

	private void initView() {
		//标题栏
		headRl= (RelativeLayout) findViewById(R.id.rl_header);
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		//back
		mBackIv= (ImageView) findViewById(R.id.iv_left);
		mBackIv.setBackgroundResource(R.drawable.fh);
		mBackIv.setVisibility(View.VISIBLE);
		mBackIv.setOnClickListener(this);
		//title
		mTitleTv= (TextView) findViewById(R.id.tv_middle);
		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setTextColor(Color.parseColor("#454545"));

		//从相册中选
		mAblumTv= (TextView) findViewById(R.id.changehomebg_selectablum);
		mAblumTv.setOnClickListener(this);
		//拍照
		mCameraTv= (TextView) findViewById(R.id.changehomebg_takeapicture);
		mCameraTv.setOnClickListener(this);
	}
	//从相册中选图
	private void selectFromAblum()
	{
		// Album mode: a single selection of at most one image, cropped to the ratio and size from
		// onCreate, saved under "/zmkmwy/pictures", with the current path preselected. The result
		// comes back with REQUEST_CODE.
		ImageConfig imageConfig
			= new ImageConfig.Builder(
			new GlideLoader())
			// 状态栏颜色
			.steepToolBarColor(getResources().getColor(R.color.white))
			// 标题栏颜色
			.titleBgColor(getResources().getColor(R.color.white))
			// 提交按钮字体颜色
			.titleSubmitTextColor(getResources().getColor(R.color.backgroud_color))
			// 标题字体颜色
			.titleTextColor(getResources().getColor(R.color.backgroud_color))
			// 开启单选
			.singleSelect()
			// 设置返回数据数量
			.mutiSelectMaxSize(1)
			// 当前已选中的图片path
			.pathList(path)
			.crop(mAspectX, mAspectY, mImageWidth, mImageHeight)
			// 图片存放路径
			.filePath("/zmkmwy/pictures")
			.requestCode(REQUEST_CODE)
			.build();
		ImageSelector.open(this, imageConfig);   // 开启图片选择器

	}
	//拍照选图片
	private void takeApicture()
	{
		// Same settings as selectFromAblum, but directTakePicture opens the camera at once, and no
		// preselected path list is given.
		ImageConfig imageConfig
			= new ImageConfig.Builder(
			new GlideLoader())
			// 状态栏颜色
			.steepToolBarColor(getResources().getColor(R.color.white))
			// 标题栏颜色
			.titleBgColor(getResources().getColor(R.color.white))
			// 提交按钮字体颜色
			.titleSubmitTextColor(getResources().getColor(R.color.backgroud_color))
			// 标题字体颜色
			.titleTextColor(getResources().getColor(R.color.backgroud_color))
			// 开启单选
			.singleSelect()
			// 设置返回数据数量
			.mutiSelectMaxSize(1)
			.crop(mAspectX, mAspectY, mImageWidth, mImageHeight)
			// 直接拍照
			.directTakePicture()
			// 图片存放路径
			.filePath("/zmkmwy/pictures")
			.requestCode(REQUEST_CODE)
			.build();
		ImageSelector.open(this, imageConfig);   // 开启图片选择器
	}
}
