/*
 * Chat screen that works in two modes, picked by the "type" extra. In single mode it talks to the
 * user in the "tuuid" extra; in "more" mode it sends to every user in the application's
 * selectList. Message history comes from DataUtils.getMessageSessionList and arrives on
 * mHandlerForMoreMSGList, which refreshes the adapter. Text and picture sends report back to
 * mHandlerForSendMsg, which reloads page 1 after a success in single mode only. Camera and gallery
 * results come back through onActivityResult, where the image is decoded into toShowBitmap and
 * uploaded. handlerForUpload then sends the upload's result string as a message.
 * isSoftKeyboardShow and the visibility of the two bottom panels are shared by the layout
 * listener, onClick and onKeyDown.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.ChatAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.Message;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.OtherHelper;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;

@SuppressLint("SimpleDateFormat")
public class ChatActivity extends BaseActivity implements View.OnClickListener{

	private
	RelativeLayout headRl;
	/**
	 * Opens the peer's profile; onCreate hides it in "more" mode, where there is no single peer.
	 */
	private ImageView RightBtn;

	private PullToRefreshListView chatLv;
	private EditText chatSendEt;
	private RelativeLayout pictureRl;
	private RelativeLayout biaoqingRl;
	private Button qqBtn;
	private Button symbolBtn;
	/**
	 * Used only by initialData; the reload paths pass a literal 1 instead.
	 */
	private int page = 1;
	/**
	 * A one-slot array that works as an out-parameter: OtherHelper.showImageFromSystem fills slot
	 * 0, and that bitmap is then uploaded.
	 */
	private Bitmap[] toShowBitmap = new Bitmap[1];

	/**
	 * Screen width in pixels, measured in onCreate before initialView hands it to the adapter.
	 */
	private int width;

	private ZMKMWYApplication zMKMApplication;
	private ViewPager viewPager;

	private static final int TYPE_BIAOQING_QQ = 0;
	private static final int TYPE_BIAOQING_SYMBOL = 1;

	/**
	 * MyAdapter counts pages from dots but takes views from gridViews, so the two lists must stay
	 * the same length.
	 */
	private List<GridView> gridViews;
	private List<View> dots;
	/**
	 * Each records the pager position when the user switches to the other emoji tab.
	 */
	private int currentPosForQQ;
	private int currentPosForSymbol;
	private ChatAdapter chatAdapter;

	/**
	 * Holds the raw list from the last load; the adapter is given a separate list built from it,
	 * so clearing this one does not change what is on screen.
	 */
	private LinkedList<Message> chatMessageList = new LinkedList<Message>();

	// 弹出表情和键盘标记变量
	private boolean isSoftKeyboardShow = false;

	private Timer timer;
	private static final int PERIOD = 5000;
	private static final int DELAY = 5000;

	/**
	 * Built in initialView from selectList, in the same order, and passed to every sendMoreMessage
	 * call.
	 */
	private String[] targetUuids;

	/**
	 * Handles send results, and is also given to the adapter. what 0 means sent: in single mode
	 * page 1 is fetched again. In "more" mode nothing is reloaded, so the message appended locally
	 * in onClick stays visible. what 1 shows the text from msg.obj, and what 2 shows the network
	 * error.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandlerForSendMsg = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0) {
				chatMessageList.clear();
				if (!"more".equals(getIntent().getStringExtra("type"))) {
					DataUtils.getMessageSessionList(
							SharedPreferencesUtils.getSharedPreferences(
									"authtoken", ChatActivity.this),
							ChatActivity.this.getIntent().getStringExtra(
									"tuuid"), 1, mHandlerForMoreMSGList);
				}
			} else if (1 == msg.what) {
				Toast.makeText(ChatActivity.this, msg.obj.toString(),
						Toast.LENGTH_SHORT).show();
			} else if (2 == msg.what) {
				Toast.makeText(
						ChatActivity.this,
						ChatActivity.this.getResources().getString(
								R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	@SuppressLint("HandlerLeak")
	private Handler mHandlerForMoreMSGList = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// Called before checking the result code, so the pull indicator stops on errors too.
			chatLv.onRefreshComplete();
			if (msg.what == 0) {
				chatMessageList.clear();
				// The success object is taken to be a LinkedList of Message; any other type fails
				// this cast.
				chatMessageList.addAll((LinkedList<Message>) msg.obj);
				LinkedList<Message> temp = new LinkedList<Message>();
				// temp is filled from chatMessageList through OtherHelper.reverseOrder and becomes
				// the adapter's data.
				OtherHelper.reverseOrder(temp, chatMessageList);
				chatAdapter.setData(temp);
				chatAdapter.notifyDataSetChanged();
				chatLv.getRefreshableView().setSelection(
						chatLv.getRefreshableView().getBottom());
			} else if (2 == msg.what) {
				Toast.makeText(
						ChatActivity.this,
						ChatActivity.this.getResources().getString(
								R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		};
	};

	/**
	 * Visible across the package; only what 1 does anything, reloading page 1 in single mode.
	 */
	@SuppressLint("HandlerLeak")
	final Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				if (!"more".equals(getIntent().getStringExtra("type"))) {
					DataUtils.getMessageSessionList(
							SharedPreferencesUtils.getSharedPreferences(
									"authtoken", ChatActivity.this),
							ChatActivity.this.getIntent().getStringExtra(
									"tuuid"), 1, mHandlerForMoreMSGList);
				}
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * msg.obj on success is the upload's result string. It goes into the fourth argument of the
	 * send call, while text sends put their content in the third. The "more" check comes first, so
	 * a group chat never falls through to the single-target call.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handlerForUpload = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 0 && "more".equals(getIntent().getStringExtra("type"))) {
				DataUtils.sendMoreMessage(
						SharedPreferencesUtils.getSharedPreferences(
								"authtoken", ChatActivity.this), targetUuids,
						"", (String) msg.obj, mHandlerForSendMsg, ChatActivity.this);
			} else if (msg.what == 0) {
				DataUtils.sendMessage(
						SharedPreferencesUtils.getSharedPreferences(
								"authtoken", ChatActivity.this),
						ChatActivity.this.getIntent().getStringExtra("tuuid"),
						"", (String) msg.obj, mHandlerForSendMsg, ChatActivity.this);
			} else if (2 == msg.what) {
				Toast.makeText(
						ChatActivity.this,
						ChatActivity.this.getResources().getString(
								R.string.net_error), Toast.LENGTH_SHORT)
						.show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_chat);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		width = metrics.widthPixels;
		// Fetched before initialView, which reads selectList from it.
		zMKMApplication = (ZMKMWYApplication) getApplicationContext();
		initialView();
		// Single mode loads history right away; "more" mode starts with an empty list and no
		// profile button.
		if (!"more".equals(getIntent().getStringExtra("type"))) {
			initialData();
		} else {
			RightBtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Wires the header, the list, the input bar, both bottom panels and the keyboard detector.
	 */
	private void initialView() {
		headRl=(RelativeLayout)findViewById(R.id.rl_header);
		
		headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		// In "more" mode the title is the names joined with a trailing comma, e.g. "A,B,". An
		// empty selectList gives an empty targetUuids array and an empty title.
		targetUuids = new String[zMKMApplication.selectList.size()];
		String temp = "";
		for (int i = 0; i < zMKMApplication.selectList.size(); i++) {
			targetUuids[i] = zMKMApplication.selectList.get(i).getUuid();
			temp += zMKMApplication.selectList.get(i).getName() + ",";
		}
		TextView middleTv = (TextView) findViewById(R.id.tv_middle);
		middleTv.setVisibility(View.VISIBLE);
		if (!"more".equals(getIntent().getStringExtra("type"))) {
			// Single mode shows the peer nickname passed in the intent.
			middleTv.setText(getIntent().getStringExtra("nickname"));
		} else {
			middleTv.setText(temp);
		}
		middleTv.setTextColor(Color.parseColor("#454545"));
		
		ImageView leftIv=(ImageView)findViewById(R.id.iv_left);
		leftIv.setVisibility(View.VISIBLE);
		leftIv.setBackgroundResource(R.drawable.fh);
		leftIv.setOnClickListener(this);
		
		{
			RightBtn=(ImageView)findViewById(R.id.iv_right2);
			RightBtn.setVisibility(View.VISIBLE);
			RightBtn.setBackgroundResource(R.drawable.man);
			RightBtn.setOnClickListener(this);
		}
		chatLv = (PullToRefreshListView) findViewById(R.id.lv_chat_list);
		chatAdapter = new ChatAdapter(this);
		chatAdapter.setWidth(width);
		chatAdapter.setHandler(mHandlerForSendMsg);
		// The adapter is set before any load starts, so the handlers always have an adapter to
		// update.
		chatLv.setAdapter(chatAdapter);
		if (!"more".equals(getIntent().getStringExtra("type"))) {
			// The pull listener is registered only in single mode.
			chatLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
				@Override
				public void onRefresh(
						PullToRefreshBase<ListView> refreshView) {
				}

			});
		}

		Button pictureBtn = (Button) findViewById(R.id.btn_chat_picture);

		RelativeLayout cameraRl = (RelativeLayout) findViewById(R.id.rl_chat_camera);
		cameraRl.setOnClickListener(this);
		RelativeLayout photoRl = (RelativeLayout) findViewById(R.id.rl_chat_photo);
		photoRl.setOnClickListener(this);
		Button biaoqingBtn = (Button) findViewById(R.id.btn_chat_biaoqing);

		Button sendBtn = (Button) findViewById(R.id.btn_chat_send);
		sendBtn.setOnClickListener(this);
		chatSendEt = (EditText) findViewById(R.id.et_chat_send);
		// Tapping the input field is handled in onClick to close both panels.
		chatSendEt.setOnClickListener(this);
		pictureRl = (RelativeLayout) findViewById(R.id.rl_chat_buttom_more_pic);
		pictureRl.setVisibility(View.GONE);
		biaoqingRl = (RelativeLayout) findViewById(R.id.rl_chat_buttom_more_biaoqing);
		biaoqingRl.setVisibility(View.GONE);
		qqBtn = (Button) findViewById(R.id.qq_btn);
		qqBtn.setOnClickListener(this);
		symbolBtn = (Button) findViewById(R.id.symbol_btn);
		symbolBtn.setOnClickListener(this);
		viewPager = (ViewPager) findViewById(R.id.viewpager);

		gridViews = new ArrayList<GridView>();
		dots = new ArrayList<View>();

		final View activityRootView = findViewById(R.id.root_layout);
		// The root view's height minus this layout's height is treated as the keyboard height. For
		// example, 1920 minus 1200 gives 720, which is over 100, so the keyboard counts as shown
		// and the list scrolls.
		activityRootView.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						int heightDiff = activityRootView.getRootView()
								.getHeight() - activityRootView.getHeight();
						System.out.println("height differ = " + heightDiff);
						if (heightDiff > 100) { // 大小超过100时，一般为显示虚拟键盘事件
							chatLv.getRefreshableView().setSelection(
									chatLv.getRefreshableView().getBottom());
							isSoftKeyboardShow = true;
						} else {
							isSoftKeyboardShow = false;
							// With the keyboard gone, the list also scrolls while a bottom panel
							// is open.
							if (pictureRl.isShown() || biaoqingRl.isShown()) {
								chatLv.getRefreshableView().setSelection(
										chatLv.getRefreshableView().getBottom());
							}
						}
					}
				});
		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// Removes the notification with id 0 when the chat opens.
		nm.cancel(0);
	}

	private void initialData() {
		DataUtils.getMessageSessionList(
				SharedPreferencesUtils.getSharedPreferences("authtoken", this),
				getIntent().getStringExtra("tuuid"), page, mHandlerForMoreMSGList);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (Constants.CAMERA_CODE == requestCode) {
			if (RESULT_OK == resultCode) {
				// A camera result decodes with a null path; the decoded bitmap is read from slot
				// 0.
				OtherHelper.showImageFromSystem(null, 0, toShowBitmap);
				DataUtils.imageUpload(SharedPreferencesUtils
						.getSharedPreferences("authtoken", this),
						toShowBitmap[0], handlerForUpload, this);
			}
		} else if (Constants.PHOTOS_CODE == requestCode) {
			if (RESULT_OK == resultCode) {

				String path = OtherHelper.callSystemPhotos(data, this);
				// An empty path from OtherHelper.callSystemPhotos means the selection could not be
				// used, and the toast reports a wrong image format.
				if ("".equals(path)) {
					Toast.makeText(ChatActivity.this, "图片格式不对",
							Toast.LENGTH_SHORT).show();
				} else {
					OtherHelper.showImageFromSystem(path, 0, toShowBitmap);
					DataUtils.imageUpload(SharedPreferencesUtils
							.getSharedPreferences("authtoken", this),
							toShowBitmap[0], handlerForUpload, this);
				}
			}
		}
		// The superclass is called after both branches, whatever the request code.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_chat_picture:
				// The picture and emoji panels exclude each other, and opening either one
				// collapses the keyboard if it is up.
				pictureRl.setVisibility(View.VISIBLE);
				biaoqingRl.setVisibility(View.GONE);
				if (isSoftKeyboardShow) {
					OtherHelper.collapseSoftInputMethod(this, chatSendEt);
					isSoftKeyboardShow = false;
				}
				chatLv.getRefreshableView().setSelection(
						chatLv.getRefreshableView().getBottom());
				break;
			case R.id.btn_chat_biaoqing:
				pictureRl.setVisibility(View.GONE);
				biaoqingRl.setVisibility(View.VISIBLE);
				if (isSoftKeyboardShow) {
					OtherHelper.collapseSoftInputMethod(this, chatSendEt);
					isSoftKeyboardShow = false;
				}
				chatLv.getRefreshableView().setSelection(
						chatLv.getRefreshableView().getBottom());
				break;
			case R.id.et_chat_send:
				// Tapping the field counts as opening the keyboard and closes both panels.
				isSoftKeyboardShow = true;
				biaoqingRl.setVisibility(View.GONE);
				pictureRl.setVisibility(View.GONE);
				break;
			case R.id.btn_chat_send:
				pictureRl.setVisibility(View.GONE);
				biaoqingRl.setVisibility(View.GONE);
				String content = chatSendEt.getText().toString();
				// Empty input sends nothing and shows a prompt asking for content.
				if (!TextUtils.isEmpty(content)) {
					chatSendEt.setText("");
					if (!"more".equals(getIntent().getStringExtra("type"))) {
						// Single mode waits for mHandlerForSendMsg to reload the list instead of
						// adding the message locally.
						DataUtils.sendMessage(
								SharedPreferencesUtils.getSharedPreferences(
										"authtoken", ChatActivity.this), getIntent()
										.getStringExtra("tuuid"), content, "",
								mHandlerForSendMsg, this);
					} else {
						// "More" mode gets no reload, so a local Message built from this user's
						// stored uuid and photo is appended right away.
						Message message = new Message();
						message.setContent(content);
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						int time = (int) System.currentTimeMillis();
						Timestamp Date = new Timestamp(time);
						String str = Date.toString();
						// The creation time is the full millisecond clock.
						message.setCreatedTime(System.currentTimeMillis());
						message.setSourceUuid(SharedPreferencesUtils
								.getSharedPreferences("pmUuid", this));
						message.setHeadShot(SharedPreferencesUtils
								.getSharedPreferences("photo", this));
						chatAdapter.getData().add(message);
						chatAdapter.notifyDataSetChanged();
						DataUtils.sendMoreMessage(
								SharedPreferencesUtils.getSharedPreferences(
										"authtoken", ChatActivity.this), targetUuids,
								content, "", mHandlerForSendMsg, this);
					}
				} else {
					Toast.makeText(this, "请输入发送内容", Toast.LENGTH_SHORT).show();

				}
				break;
			case R.id.iv_left:

				finish();
				break;
			case R.id.iv_right2:
				Intent intent = new Intent(ChatActivity.this,
						PersonInfoActivity.class);
				intent.putExtra("flag", "pm");
				// The profile screen gets the "pm" flag and the peer's uuid.
				intent.putExtra("uuid", getIntent().getStringExtra("tuuid"));
				startActivity(intent);
				break;
			case R.id.qq_btn:
				// Stores the current pager page before switching tabs, then swaps the two tab
				// backgrounds.
				currentPosForSymbol = viewPager.getCurrentItem();
				qqBtn.setBackgroundResource(R.drawable.biaoqing_tab01);
				symbolBtn.setBackgroundResource(R.drawable.biaoqing_tab02_on);
				break;
			case R.id.symbol_btn:
				currentPosForQQ = viewPager.getCurrentItem();
				qqBtn.setBackgroundResource(R.drawable.biaoqing_tab01_on);
				symbolBtn.setBackgroundResource(R.drawable.biaoqing_tab02);
				break;
			case R.id.rl_chat_camera:
				OtherHelper.callSystemCamera(0, this);
				// The panel is hidden once the camera has been launched.
				pictureRl.setVisibility(View.GONE);
				break;
			case R.id.rl_chat_photo:
				Intent intentPhoto = new Intent();
				intentPhoto.setType("image/*");
				intentPhoto.setAction(Intent.ACTION_GET_CONTENT);
				// Gallery picks return to onActivityResult under PHOTOS_CODE.
				startActivityForResult(intentPhoto, Constants.PHOTOS_CODE);

				pictureRl.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * Pages come from gridViews and are counted by dots. instantiateItem adds the view and returns
	 * it as its own key, which is why isViewFromObject compares by identity.
	 */
	private class MyAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return dots.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(gridViews.get(position));
			return gridViews.get(position);
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View arg0) {

		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View arg0) {

		}

	}

	private class MyPageChangeListener implements ViewPager.OnPageChangeListener {

		/**
		 * Starts at 0, so the first page's dot is treated as focused.
		 */
		private int oldPosition = 0;

		public void onPageSelected(int position) {

			// Selecting page 2 from page 0 resets dot 0, highlights dot 2 and sets oldPosition to
			// 2.
			dots.get(oldPosition).setBackgroundResource(R.drawable.dot_normal);
			dots.get(position).setBackgroundResource(R.drawable.dot_focused);
			oldPosition = position;
		}

		public void onPageScrollStateChanged(int arg0) {

		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open panel and returns false instead of finishing.
			if (pictureRl.isShown() || biaoqingRl.isShown()) {
				pictureRl.setVisibility(View.GONE);
				biaoqingRl.setVisibility(View.GONE);
				return false;
			}
			finish();
			return true;
		}
		// Keys other than back return false without calling the superclass.
		return false;
	}

}
