/*
 * Shows a paged, searchable list of User records fetched by DataUtils.getPMList with the
 * "authtoken" preference. Every response arrives on handlerForPMList, which appends to userList,
 * the same list the adapter displays, toggles the empty view, and steps page back on failure.
 * Pull-to-refresh, clearing the search box and the IME search action all restart at page 1 through
 * the same request path; reaching the last row asks for the next page. Tapping a row opens
 * AuthorityManageAddAuthorityActivity with pagetype 2 and that User, and the header's right button
 * opens it with pagetype 0. onCreateView must run before onActivityCreated, because the listeners
 * there use views found in onCreateView.
 */
package com.elreza.zmkmwy.authoritymanange.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.authoritymanange.activity.AuthorityManageAddAuthorityActivity;
import com.elreza.zmkmwy.authoritymanange.adapter.AuthorityManageAdapter;
import com.elreza.zmkmwy.fragment.BaseFragment;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.Constants;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * 权限管理列表
 */
public class AuthorityManageListFragment extends BaseFragment implements
		OnClickListener,TextWatcher,OnEditorActionListener {

	private View mMainView;
	private PullToRefreshListView mListView;
	/**
	 * 1-based number of the last page requested; raised before a load-more request and lowered
	 * again if that request fails.
	 */
	private int page = 1;
	private ZmkmProgressBar progressDialog;
	/**
	 * Handed to the adapter by reference, so clear and addAll here change the rows shown once
	 * notifyDataSetChanged runs.
	 */
	private LinkedList<User> userList = new LinkedList<User>();
	private int mPageType = -1;
	private RelativeLayout mHeadRl;
	private ImageView mLeftIv;
    private AuthorityManageAdapter mAdapter;
	private ZMKMWYApplication mApplication;
	private TextView mTitleTv;
	private EditText mSearchEdt;
	private RelativeLayout mEmptyView;
	private ImageView mEmptyImg;
	private TextView mEmptyTxt;
	private String mAuthorityDataHasChangeAction = "com.elreza.zmkmwy.authority.datachange"; // 权限相关数据有修改
	private TextView mManageTv; 
	/**
	 * Holds the "sel" preference as it was at the last response; onResume compares it with the
	 * current value to choose between clearing the search box and reloading.
	 */
	private String mCurrentPos = "-1";
	
	@Override
	public void setBackImageView(ImageView backImageView) {
		super.setBackImageView(backImageView);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The adapter shares userList instead of a copy, so the handler only has to append and
		// notify.
		mAdapter = new AuthorityManageAdapter(getActivity());
		mAdapter.setDataForUserList(userList);
		mAdapter.setType(0);
	    mListView.setAdapter(mAdapter);
		
		mSearchEdt.addTextChangedListener(this);
		
		mListView.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Starts over at page 1, dropping the old rows and redrawing before the
						// request so stale rows vanish; the current search text stays the filter.
						progressDialog = ZmkmProgressBar.getInstance(getActivity());
						progressDialog.setMessage("加载中");
						progressDialog.setSpinnerType(0);
						progressDialog.show();
						page = 1;
						userList.clear();
						mAdapter.notifyDataSetChanged();
						DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()),
								mSearchEdt.getText().toString(), page, handlerForPMList);
					}
				});

		mListView.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Raises page before requesting, e.g. from 1 to 2; if page 2 fails, the handler
				// lowers it back to 1 so the next scroll to the end asks for 2 again.
				progressDialog = ZmkmProgressBar.getInstance(getActivity());
				progressDialog.setMessage("加载中");
				progressDialog.setSpinnerType(0);
				progressDialog.show();
				page++;
				DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken", getActivity()),
						mSearchEdt.getText().toString(), page, handlerForPMList);
			}
		});
		
		mListView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(getActivity(),AuthorityManageAddAuthorityActivity.class);
				intent.putExtra("pagetype", 2);
				// position - 1 maps the tapped row back into userList, with position 0 taken as
				// the list's header row; the cast needs User to be Serializable to go into the
				// intent.
				intent.putExtra("data", (Serializable) userList.get(position - 1));
				startActivity(intent);
			}
		});
	}

	@Override
	public void onResume() {
		// When "sel" has changed since the last load, clearing the search box fires onTextChanged
		// with empty text, which reloads page 1; otherwise an empty box reloads directly, and a
		// non-empty box keeps its filtered results.
		if (!SharedPreferencesUtils.getSharedPreferences("sel",
				getActivity()).equals(mCurrentPos)) { 
			mSearchEdt.setText("");
		} else if (TextUtils.isEmpty(mSearchEdt.getEditableText().toString())) { // 如果搜索框没有内容则需要重新加载数据
			userList.clear();
			requestData("");
		} 
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept, so lookups happen once across view recreations, while the
		// header styling below is applied again each time.
		if (mMainView == null) {
			mMainView = inflater.inflate(R.layout.activity_authoritymanage,
					container, false);
			mHeadRl = (RelativeLayout) mMainView.findViewById(R.id.rl_header);
			mLeftIv = (ImageView) mMainView.findViewById(R.id.iv_left);
			setBackImageView(mLeftIv);
			
			mTitleTv = (TextView) mMainView.findViewById(R.id.tv_middle);
			
			mSearchEdt = (EditText) mMainView.findViewById(R.id.et_search);
			mSearchEdt.setOnEditorActionListener(this);
			
			mListView = (PullToRefreshListView) mMainView.findViewById(R.id.page_list);
			// Needs mSearchEdt already found, because the list is anchored below the search box.
			initListViewAccordBottomHeight();
			
			mEmptyView = (RelativeLayout) mMainView.findViewById(R.id.empty);
			mEmptyImg = (ImageView) mEmptyView.findViewById(R.id.blank_text_icon_img);
			mEmptyTxt = (TextView) mEmptyView.findViewById(R.id.blank_tip_text);
			// The empty view shows only its text tip, never the icon.
			mEmptyImg.setVisibility(View.GONE);
			mEmptyTxt.setVisibility(View.VISIBLE);
		}
	
		mHeadRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
		mLeftIv.setBackgroundResource(R.drawable.fh);
		mLeftIv.setVisibility(View.VISIBLE);
		mLeftIv.setOnClickListener(this);

		mTitleTv.setVisibility(View.VISIBLE);
		mTitleTv.setTextColor(Color.parseColor("#454545"));
		mTitleTv.setText(getString(R.string.authoritymanage_title));

		mManageTv = (TextView) mMainView.findViewById(R.id.tv_right);
		mManageTv.setText(R.string.authoritymanage_register);
		mManageTv.setTextColor(getResources().getColor(R.color.backgroud_color));
		mManageTv.setVisibility(View.VISIBLE);
		mManageTv.setOnClickListener(this);

		return mMainView;
	}
	
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Only text becoming empty starts a request, for the unfiltered page 1; typed text does
		// not query until the IME search action.
		if (TextUtils.isEmpty(s.toString())) {
			requestData("");
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_left:
			// The back icon sends a broadcast to show the bottom bar.
			getActivity().sendBroadcast(
					new Intent("com.elreza.zmkmwy.mainactivity.bottombarshow"));
			break;
		case R.id.tv_right:
			Intent intent = new Intent(); 
			intent.setClass(getActivity(), AuthorityManageAddAuthorityActivity.class);
			intent.putExtra("pagetype", 0); 
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	/** isFullScreen 控制底部导航而定 */
	@Override
	public void initListViewAccordBottomHeight() {
		// Outside full screen, a dp_50 bottom margin keeps the list clear of the bottom
		// navigation; in both cases the list sits below the search box with a dp_10 top margin.
		if (!Constants.IsFullScreen) {
			RelativeLayout.LayoutParams mContentViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mContentViewLayoutParams.addRule(RelativeLayout.BELOW, mSearchEdt.getId());
			mContentViewLayoutParams.topMargin = getActivity().getResources()
					.getDimensionPixelOffset(R.dimen.dp_10);
			mContentViewLayoutParams.bottomMargin = getActivity().getResources()
					.getDimensionPixelOffset(R.dimen.dp_50);
			mListView.setLayoutParams(mContentViewLayoutParams);
		} else {
			RelativeLayout.LayoutParams mContentViewLayoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			mContentViewLayoutParams.addRule(RelativeLayout.BELOW, mSearchEdt.getId());
			mContentViewLayoutParams.topMargin = getActivity().getResources()
					.getDimensionPixelOffset(R.dimen.dp_10); 
			mListView.setLayoutParams(mContentViewLayoutParams);
		}
	}

	@SuppressLint("HandlerLeak")
	private Handler handlerForPMList = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Runs for every response, success or failure: the spinner and the pull-to-refresh
			// animation are ended before the result is checked.
			if (progressDialog != null && progressDialog.isShowing())
				progressDialog.dismiss();
			mListView.onRefreshComplete();
			mCurrentPos = SharedPreferencesUtils.getSharedPreferences("sel",
					getActivity());
			// what 0 means success with a LinkedList<User> in obj; it is appended, so page 2 adds
			// to page 1's rows. The empty tip text is set only when no search text is present.
			if (msg.what == 0) {
				LinkedList<User> tempUserlist;
				tempUserlist = (LinkedList<User>) msg.obj;
				userList.addAll(tempUserlist);
				if (userList == null || userList.size() == 0) {
					if (TextUtils.isEmpty(mSearchEdt.getEditableText()
							.toString())) {
						mEmptyTxt.setText(getResources().getString(R.string.authoritymanage_blank_tips));
					}
					mEmptyView.setVisibility(View.VISIBLE);
				} else {
					mEmptyView.setVisibility(View.GONE);
				}
                mAdapter.setType(0);
				mAdapter.setDataForUserList(userList);
				mAdapter.notifyDataSetChanged(); 
			} else if (page > 1) {
				page--;
			}

		};
	};

	/**
	 * Common reload path: resets to page 1 and clears the shown rows before fetching; key is the
	 * search text, "" for the whole list.
	 */
	private void requestData(String key) {

		progressDialog = ZmkmProgressBar.getInstance(getActivity());
		progressDialog.setMessage("加载中");
		progressDialog.setSpinnerType(0);
		progressDialog.show();
		page = 1;
		userList.clear();
		mAdapter.notifyDataSetChanged();
		DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken",
				getActivity()), key, page, handlerForPMList);
	}
	@Override
	public void onDestroyView() {
		// Drops responses still queued, so the handler does not touch views or the adapter after
		// they are gone.
		handlerForPMList.removeCallbacksAndMessages(null); 
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		handlerForPMList.removeCallbacksAndMessages(null); 
		super.onDestroy();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only the IME search action starts a filtered request; returning false leaves the event
		// unconsumed for the default handling.
		if (EditorInfo.IME_ACTION_SEARCH == actionId) {
			requestData(v.getText().toString());
		}
		return false;
	}
	
}
