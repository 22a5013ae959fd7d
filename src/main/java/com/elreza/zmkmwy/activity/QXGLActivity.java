/*
 * Lists management users page by page. The list supports a search box, pull-to-refresh and loading
 * the next page when the last row becomes visible; tapping a row opens WYRYEditActivity for that
 * user. Every request is answered through pmListHandler, which wraps handlerForPMList with a
 * generation number. A new search, refresh or resume starts a new generation, so late replies to
 * an older query are dropped, while next-page requests keep the current one. userList collects the
 * pages for the adapter, and page tracks the last page requested; it is rolled back when a page
 * comes back empty or fails.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.WYGLListViewPageAdapter;
import com.elreza.zmkmwy.application.ZMKMWYApplication;
import com.elreza.zmkmwy.model.User;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.LinkedList;

public class QXGLActivity extends PagerBaseActivity implements View.OnClickListener {

    private ZMKMWYApplication zMKMWYApplication;
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv, rightTv, rightLeftTv;
    private View view;
    private EditText searchEt;
    private Context context;

    private PullToRefreshListView listview;
    private WYGLListViewPageAdapter listViewPageAdapter;
    /**
     * Holds every page loaded for the current query; it is cleared before each page-1 request and
     * appended to by each accepted reply.
     */
    private LinkedList<User> userList = new LinkedList<>();
    private int page = 1;
    /**
     * Raised once for each request that starts a new list. Reply handlers compare against it to
     * discard responses to superseded queries.
     */
    private int pmListGeneration = 0;
    /**
     * text2 holds the current trimmed search term, which refresh, pull-to-refresh and paging
     * reuse.
     */
    private String text1 = "", text2 = "";
    private ImageView rightIv;

    private ZmkmProgressBar progressDialog;
    @SuppressLint("HandlerLeak")
    private Handler handlerForPMList = new Handler() {
        @SuppressWarnings("unchecked")
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The pull-to-refresh animation is stopped on every reply that is applied, whatever
            // its result.
            listview.onRefreshComplete();
            if (msg.what == 0) {
                LinkedList<User> tempList = (LinkedList<User>) msg.obj;
                // An empty page past the first rolls page back. For example, if page 3 comes back
                // empty, page returns to 2, so the next scroll to the end asks for page 3 again.
                if (tempList.isEmpty() && page > 1) {
                    page -= 1;
                }
                // Replies are appended, so for a fresh list the earlier clear() is what keeps old
                // rows out.
                userList.addAll(tempList);
                listViewPageAdapter.setType(0);
                listViewPageAdapter.setDataForUserList(userList);
                listViewPageAdapter.notifyDataSetChanged();
            } else if (page > 1) {
                page -= 1;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.context = this;
        initialView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made on the edit screens show up on return. The
        // reload starts at page 1 with the current search term.
        refresh();
    }

    private void initialView() {

        setContentView(R.layout.activity_mjgl);
        initTitle();
        view = (View) findViewById(R.id.mjgl_listview);
        searchEt = (EditText) view.findViewById(R.id.et_search);
        zMKMWYApplication = (ZMKMWYApplication) getApplicationContext();

        searchEt.setHint(getResources().getString(R.string.qxgl_edt_hint));
        searchEt.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke. Each change restarts at page 1 with a new generation,
                // so only the reply for the latest text is shown.
                int length = searchEt.getText().length();
                if (length > 0) {
                    // Input of only spaces trims to an empty term and so behaves like an empty
                    // box.
                    text2 = searchEt.getText().toString().trim();
                    page = 1;
                    // The list is cleared at once, but the adapter only sees the change when the
                    // reply arrives.
                    userList.clear();
                    DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), searchEt.getText().toString().trim(), page, pmListHandler(true));
                } else if (length == 0) {
                    text2 = "";
                    page = 1;
                    userList.clear();
                    DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), "", page, pmListHandler(true));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listview = (PullToRefreshListView) view.findViewById(R.id.page_list);
        listViewPageAdapter = new WYGLListViewPageAdapter(context);
        listview.setAdapter(listViewPageAdapter);
        listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

            @Override
            public void onRefresh(PullToRefreshBase<ListView> data) {
                // Pull-to-refresh reloads page 1 for the current term and starts a new generation.
                page = 1;
                userList.clear();
                DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), text2, page, pmListHandler(true));
            }
        });
        listview.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

            @Override
            public void onLastItemVisible() {
                progressDialog = ZmkmProgressBar.getInstance(QXGLActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                // The next page is requested without a new generation. If a search or refresh
                // starts before it arrives, the reply is dropped; page was already reset to 1 by
                // that new request.
                page += 1;
                DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), text2, page, pmListHandler(false));
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(QXGLActivity.this, WYRYEditActivity.class);
                // The application-wide selectList is cleared and then holds only the tapped user,
                // which is how that user is handed to the edit screen alongside the extras.
                zMKMWYApplication.selectList.clear();
                // List positions are one ahead of userList indexes, so position - 1 picks the
                // tapped user.
                zMKMWYApplication.selectList.add(userList.get(position - 1));
                intent.putExtra("type", "9");
                intent.putExtra("name", userList.get(position - 1).getName());
                intent.putExtra("job", userList.get(position - 1).getJob());
                intent.putExtra("zhize", userList.get(position - 1).getDuty());
                intent.putExtra("idnumber", userList.get(position - 1).getIdCard());
                intent.putExtra("phone", userList.get(position - 1).getPhone());
                try {
                    zMKMWYApplication.selectList.get(0).getMenuAuthorities();
                } catch (Exception e) {
                }
                startActivity(intent);
            }
        });
    }

    public void refresh() {
        // Shows the progress bar and reloads from page 1 with the current term, starting a new
        // generation.
        progressDialog = ZmkmProgressBar.getInstance(QXGLActivity.this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        page = 1;
        userList.clear();
        DataUtils.getPMList(SharedPreferencesUtils.getSharedPreferences("authtoken", context), text2, page, pmListHandler(true));
    }

    /**
     * Returns a one-off Handler tied to the generation current when it is made; newList first
     * bumps the counter. For example, a search for "a" gets generation 4, then typing "ab" makes
     * it 5. When the reply for "a" arrives, 4 does not equal 5, so it is ignored. Returning true
     * marks the message as handled either way.
     */
    private Handler pmListHandler(boolean newList) {
        if (newList) {
            pmListGeneration++;
        }
        final int generation = pmListGeneration;
        return new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (generation == pmListGeneration) {
                    handlerForPMList.handleMessage(msg);
                }
                return true;
            }
        });
    }

    private void initTitle() {
        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        middleTv.setText("权限管理");

        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setText(R.string.wygl_dengji);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        // The register button opens the edit screen in "wyry" mode with request code 100. Whatever
        // is added there appears on return because onResume reloads the list.
        rightTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QXGLActivity.this, WYRYEditActivity.class);
                intent.putExtra("type", "wyry");
                startActivityForResult(intent, 100);
            }
        });
        rightIv = (ImageView) findViewById(R.id.iv_right);
        rightIv.setVisibility(View.VISIBLE);
        rightLeftTv = (TextView) findViewById(R.id.tv_right_left);
        rightLeftTv.setText(R.string.wygl_guanli);
        rightLeftTv.setVisibility(View.VISIBLE);
        rightLeftTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        // The manage button opens WYRYActivity in "qxgl" mode.
        rightLeftTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(QXGLActivity.this, WYRYActivity.class);
                intent.putExtra("type", "qxgl");
                startActivity(intent);
            }
        });
    }

}
