/*
 * Form that creates one child record (a segment, building, unit or room) chosen by the intent's
 * type extra 4, 5, 6 or 7. onCreate relabels the name field for the type and wires two options
 * that set doorControl. Submit checks that the name is not empty, shows a progress bar and calls
 * the matching DataUtils add method with the name, nickname, doorControl, stored auth token and
 * handlerForAdd. That handler dismisses the progress bar and either closes the screen on success
 * or reports the failure in a toast.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

public class WYXMAddActivity extends BaseActivity implements View.OnClickListener {
    private ImageView leftIv;
    private TextView middleTv;
    private RelativeLayout headRl;
    private TextView districtTv;
    private ImageView iv1;
    private TextView tv1;
    private ImageView iv2;
    private TextView tv2;
    private RelativeLayout rl1;
    private RelativeLayout rl2;
    /**
     * 0 or 1 as last picked with rl1 or rl2; starts at 0, which is what is sent if the user never
     * taps either option.
     */
    private int doorControl=0;
    private ZmkmProgressBar progressDialog;
    private EditText districtEt;
    private EditText nickEt;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wyxm_add);
        headRl=(RelativeLayout)findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv=(ImageView)findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv=(TextView)findViewById(R.id.tv_middle);
        // The title comes from the name extra for every type.
        middleTv.setText(getIntent().getStringExtra("name"));
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        districtTv=(TextView)findViewById(R.id.tv_district);
        rl1=(RelativeLayout)findViewById(R.id.rl_1);
        rl2=(RelativeLayout)findViewById(R.id.rl_2);
        // Type 4 keeps the label from the layout; only 5, 6 and 7 relabel it.
        if("5".equals(getIntent().getStringExtra("type"))){
            districtTv.setText("楼栋");
        }else if("6".equals(getIntent().getStringExtra("type"))){
            districtTv.setText("单元");
        }else if("7".equals(getIntent().getStringExtra("type"))){
            districtTv.setText("门牌");
            // Rooms take no door-control choice: both options are hidden, and since invisible
            // views get no clicks, doorControl stays 0 for every room submit.
            rl1.setVisibility(View.INVISIBLE);
            rl2.setVisibility(View.INVISIBLE);
        }
        RelativeLayout submitRl=(RelativeLayout)findViewById(R.id.rl_submit);
        submitRl.setOnClickListener(this);
        iv1=(ImageView)findViewById(R.id.iv_1);
        tv1=(TextView)findViewById(R.id.tv_1);
        iv2=(ImageView)findViewById(R.id.iv_2);
        tv2=(TextView)findViewById(R.id.tv_2);
        rl1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping one option repaints both, so exactly one of them looks chosen.
                doorControl=0;
                iv2.setBackgroundResource(R.drawable.rec_button_del);
                tv2.setTextColor(getResources().getColor(R.color.gray1));
                iv1.setBackgroundResource(R.drawable.rec_button_sel);
                tv1.setTextColor(getResources().getColor(R.color.backgroud_color));
            }
        });
        rl2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doorControl=1;
                iv1.setBackgroundResource(R.drawable.rec_button_del);
                tv1.setTextColor(getResources().getColor(R.color.gray1));
                iv2.setBackgroundResource(R.drawable.rec_button_sel);
                tv2.setTextColor(getResources().getColor(R.color.backgroud_color));
            }
        });
        districtEt = (EditText) findViewById(R.id.et_district);
        nickEt = (EditText) findViewById(R.id.et_nick);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_left:
                finish();
                break;
            case R.id.rl_submit:
                // Each type checks only that the name is non-empty; the nickname may be blank.
                // Types 5 to 7 also pass the uuid extra as the parent, while a segment is added
                // without one. A type outside 4 to 7 makes submit do nothing.
                if("4".equals(getIntent().getStringExtra("type"))){
                    if(TextUtils.isEmpty(districtEt.getText().toString())){
                        ToastWidget.newToast("分区名不能为空", WYXMAddActivity.this);
                    }else{
                        // The instance is kept in a field so handlerForAdd can dismiss it when the
                        // reply arrives.
                        progressDialog = ZmkmProgressBar.getInstance(WYXMAddActivity.this);
                        progressDialog.setMessage("加载中");
                        progressDialog.setSpinnerType(0);
                        progressDialog.show();
                        DataUtils.addSegment(districtEt.getText().toString(),nickEt.getText().toString(),doorControl,SharedPreferencesUtils.getSharedPreferences("authtoken", WYXMAddActivity.this),handlerForAdd,WYXMAddActivity.this);
                    }
                }else if("5".equals(getIntent().getStringExtra("type"))){
                    if(TextUtils.isEmpty(districtEt.getText().toString())){
                        ToastWidget.newToast("楼栋名不能为空", WYXMAddActivity.this);
                    }else{
                        progressDialog = ZmkmProgressBar.getInstance(WYXMAddActivity.this);
                        progressDialog.setMessage("加载中");
                        progressDialog.setSpinnerType(0);
                        progressDialog.show();
                        DataUtils.addBuilding(getIntent().getStringExtra("uuid"),districtEt.getText().toString(),nickEt.getText().toString(),doorControl,SharedPreferencesUtils.getSharedPreferences("authtoken", WYXMAddActivity.this),handlerForAdd,WYXMAddActivity.this);
                    }
                }else if("6".equals(getIntent().getStringExtra("type"))){
                    if(TextUtils.isEmpty(districtEt.getText().toString())){
                        ToastWidget.newToast("单元名不能为空", WYXMAddActivity.this);
                    }else{
                        progressDialog = ZmkmProgressBar.getInstance(WYXMAddActivity.this);
                        progressDialog.setMessage("加载中");
                        progressDialog.setSpinnerType(0);
                        progressDialog.show();
                        DataUtils.addUnit(getIntent().getStringExtra("uuid"),districtEt.getText().toString(),nickEt.getText().toString(),doorControl,SharedPreferencesUtils.getSharedPreferences("authtoken", WYXMAddActivity.this),handlerForAdd,WYXMAddActivity.this);
                    }
                }else if("7".equals(getIntent().getStringExtra("type"))){
                    if(TextUtils.isEmpty(districtEt.getText().toString())){
                        ToastWidget.newToast("门牌名不能为空", WYXMAddActivity.this);
                    }else{
                        progressDialog = ZmkmProgressBar.getInstance(WYXMAddActivity.this);
                        progressDialog.setMessage("加载中");
                        progressDialog.setSpinnerType(0);
                        progressDialog.show();
                        DataUtils.addRoom(getIntent().getStringExtra("uuid"),districtEt.getText().toString(),nickEt.getText().toString(),doorControl,SharedPreferencesUtils.getSharedPreferences("authtoken", WYXMAddActivity.this),handlerForAdd,WYXMAddActivity.this);
                    }
                }
                break;
                default:
                    break;
        }
    }
    @SuppressLint("HandlerLeak")
    private Handler handlerForAdd = new Handler() {
        public void handleMessage(Message message) {
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            }
            // Code 0 is success and closes the form; code 1 carries text in message.obj that is
            // shown as is; code 2 shows the network error string from resources. Other codes only
            // dismiss the progress bar.
            if (message.what == 0) {
                ToastWidget.newToast("添加成功", WYXMAddActivity.this);
                finish();
            } else if (1 == message.what) {
                ToastWidget.newToast(message.obj.toString(), WYXMAddActivity.this);
            } else if (2 == message.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), WYXMAddActivity.this);
            }
        }
    };
}
