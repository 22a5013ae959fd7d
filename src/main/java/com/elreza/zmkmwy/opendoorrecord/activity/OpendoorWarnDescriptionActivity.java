/*
 * Lets the user record how a lock exception was handled: pick one of four outcomes, add an
 * optional note and one to nine photos, then submit. The chosen photos live in `path`, which also
 * backs the grid adapter and ends in a "-1" add tile while fewer than nine are chosen. `submit`
 * decodes each photo with Glide and uploads it; every result lands in `uploadHandler`, which
 * gathers returned URLs in `picUrlList`. Once the count matches the photo count, `getTaskRequest`
 * posts the status update, and `submitHandler` copies what was sent into the record and returns it
 * to the caller with result code 1001.
 */
package com.elreza.zmkmwy.opendoorrecord.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.BaseActivity;
import com.elreza.zmkmwy.imageprocess.utils.GlideLoader;
import com.elreza.zmkmwy.imageprocess.utils.ImageConfig;
import com.elreza.zmkmwy.imageprocess.utils.ImageSelector;
import com.elreza.zmkmwy.opendoorrecord.adapter.WarnoperatorimgAdapter;
import com.elreza.zmkmwy.opendoorrecord.entity.WarnRecordEntity;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomGridView;
import com.elreza.zmkmwy.widget.ToastWidget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OpendoorWarnDescriptionActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Handed to the image selector. `onActivityResult` checks only `resultCode` and the data, not
     * this code.
     */
    public static final int REQUEST_CODE = 1000;
    private ImageView leftIv;
    private TextView middleTv;
    private TextView mRightTv;
    private RadioGroup mRg;
    private RadioButton mRb1;
    private RadioButton mRb2;
    private RadioButton mRb3;
    private RadioButton mRb4;
    private EditText mEdt;
    private CustomGridView mGridView;
    /**
     * Read once in `onCreate` and passed to every image upload. `getTaskRequest` reads the same
     * preference again for the Authorization parameter.
     */
    String authToken;
    private WarnoperatorimgAdapter mAdapter;
    private List<String> mDataList;
    private WarnRecordEntity mWarnRecordEntity;

    /**
     * Uploaded image URLs, in the order the upload messages arrive. It is cleared when a submit
     * starts and on any failure, so its size always counts this round only.
     */
    private ArrayList<String> picUrlList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_opendoorwarndes);

        // The record must carry a uuid, because `getTaskRequest` sends it as the key of the
        // update.
        mWarnRecordEntity = (WarnRecordEntity)getIntent().getSerializableExtra("data");
        if(mWarnRecordEntity == null || TextUtils.isEmpty(mWarnRecordEntity.getUuid())) {
            finish();
        }

        authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", getApplicationContext());
        initView();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                finish();
                break;
            case R.id.tv_right:
                submit();
                break;
        }
    }

    private void initView() {
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("情况说明");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        mRightTv = (TextView) findViewById(R.id.tv_right);
        mRightTv.setText("提交");
        mRightTv.setVisibility(View.VISIBLE);
        mRightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        mRightTv.setOnClickListener(this);

        mRg = (RadioGroup)findViewById(R.id.status_rg);
        mRb1 = (RadioButton)findViewById(R.id.status1_rb);
        mRb2 = (RadioButton)findViewById(R.id.status2_rb);
        mRb3 = (RadioButton)findViewById(R.id.status3_rb);
        mRb4 = (RadioButton)findViewById(R.id.status4_rb);
        mEdt = (EditText)findViewById(R.id.operator_edt);
        mGridView = (CustomGridView)findViewById(R.id.operator_gridview);

        //值为"-1"的item为默认的选择图片
        path.add("-1");
        // The adapter gets the same list instance as `path`, so the in-place `clear`/`addAll` in
        // `onActivityResult` shows up after `notifyDataSetChanged`.
        mAdapter = new WarnoperatorimgAdapter(this, path);
        mGridView.setAdapter(mAdapter);

        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                //如果点击的是默认图片说明是要选择图片
                if (path.get(position).equals("-1")) {
                    // `path`, passed as the preselected list, still holds the "-1" tile here.
                    // `onActivityResult` strips "-1" from whatever comes back.
                    ImageConfig imageConfig = new ImageConfig.Builder(
                            new GlideLoader())
                            .steepToolBarColor(getResources().getColor(R.color.white))
                            .titleBgColor(getResources().getColor(R.color.white))
                            .titleSubmitTextColor(getResources().getColor(R.color.backgroud_color))
                            .titleTextColor(getResources().getColor(R.color.gray1))
                            // 是否多选
                            .mutiSelect()
                                    // 多选时的最大数量
                            .mutiSelectMaxSize(9)
                                    // 已选择的图片路径
                            .pathList(path)
                            .filePath("/zmkmwy/pictures")
                            .showCamera()
                            .requestCode(REQUEST_CODE)
                            .build();
                    ImageSelector.open(OpendoorWarnDescriptionActivity.this, imageConfig);   // 开启图片选择器
                }
            }
        });

        mGridView.setAdapter(mAdapter);
    }

    /**
     * Validates the form first. It then starts one asynchronous decode-and-upload per photo and
     * returns at once; the update request is sent later from `uploadHandler`, not from here.
     */
    private void submit(){
        List<String> paths = new ArrayList<>();
        if(!isparamCorrect()){
           return;
        }
        // getPathList returns a copy of path without the "-1" tile, so the grid adapter keeps its
        // add tile.
        paths = getPathList();
        // Resets the failure flag and collected URLs, so a failed earlier attempt does not block
        // or pollute this one.
        uploadFailed = false;
        picUrlList.clear();
        // The dialog is dismissed by `uploadHandler` on failure, by `getTaskRequest` when the uuid
        // is empty, or by `submitHandler` when the server answers.
        showProgress();
        for(String file : paths) {
            if(uploadFailed) {
                picUrlList.clear();
                return;
            }
            // Glide decodes the local file into a Bitmap and calls back later. Each successful
            // decode starts its own upload, which reports to `uploadHandler`.
            Glide.with(getApplicationContext())
                    .load(file)
                    .asBitmap()//强制Glide返回一个Bitmap对象
                    .into(new SimpleTarget<android.graphics.Bitmap>(){
                        @Override
                        public void onResourceReady(final android.graphics.Bitmap bitmap, GlideAnimation<? super android.graphics.Bitmap> glideAnimation) {
                            HttpUtils.HttpImgUpload_Asyn(getApplicationContext(), authToken, bitmap, uploadHandler);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // A decode failure reuses code 1, so it is treated like a failed
                            // upload: the flag is set, the dialog is closed and the URLs are
                            // dropped.
                            uploadHandler.sendEmptyMessage(1);
                        }
                    });
        }
    }

    /**
     * Returns true only when a radio button is checked and at least one real photo exists. For
     * example, `path` ["-1"] shows the photo toast, while ["a.jpg","-1"] or nine photos with no
     * tile both pass.
     */
    private boolean isparamCorrect(){
        if(mRg.getCheckedRadioButtonId() == -1){
            ToastWidget.newToast("请选择情况说明", OpendoorWarnDescriptionActivity.this);
        }else if(path.contains("-1") && path.size() == 1){
            ToastWidget.newToast("请至少上传一张照片", OpendoorWarnDescriptionActivity.this);
        }else{
            return true;
        }
        return false;
    }

    /**
     * For example, three returned photos give `path` = [p1,p2,p3,"-1"]. Nine give nine entries and
     * no tile, so nothing more can be added.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 回调
        if (resultCode == RESULT_OK && data != null) {
            // 获取返回的图片列表
            List<String> paths = data.getStringArrayListExtra("select_result");
            if (paths.contains("-1")) {
                paths.remove("-1");

            }

            path.clear();
            path.addAll(paths);

            // The tile is re-added only under the nine-photo limit also set in the selector
            // config.
            if (paths.size() < 9 && !path.contains("-1")) {
                path.add("-1");
            }

            mAdapter.notifyDataSetChanged();
        }

    }

    /**
     * Selected file paths plus at most one "-1" tile. This one list is shared by the grid adapter,
     * the image selector and `getPathList`.
     */
    private ArrayList<String> path = new ArrayList<>();
    /**
     * Returns a copy, so removing the tile does not touch the adapter's list. `remove("-1")` drops
     * only the first occurrence; the code in this class adds at most one tile.
     */
    private ArrayList<String> getPathList(){
        ArrayList<String> list = new ArrayList<>(path);
        if(list.contains("-1")){
            list.remove("-1");
        }
        return list;
    }


    /**
     * Message codes: 0 carries one uploaded URL as a String, 1 is a failure handled quietly, and 2
     * is a failure shown as a network error.
     */
    private Handler uploadHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String pic = (String)msg.obj;
                picUrlList.add(pic);
                // The photo count is recomputed from `path`, so `path` must not change while
                // uploads run. With three photos, the third URL to arrive triggers the update
                // request.
                if(picUrlList.size() == getPathList().size()){
                    //提交请求
                    getTaskRequest(mWarnRecordEntity);
                }
            } else if (1 == msg.what) {
                uploadFailed = true;
                dismissProgress();
                picUrlList.clear();
            } else if (2 == msg.what) {
                uploadFailed = true;
                dismissProgress();
                picUrlList.clear();
                ToastWidget.newToast(getApplicationContext().getResources().getString(R.string.net_error), OpendoorWarnDescriptionActivity.this);
            }
        }
    };

    private boolean uploadFailed = false;
    /**
     * Receives the update response from `DataUtils`. Code 0 is success, and code 2 shows a network
     * error.
     */
    public Handler submitHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The progress dialog is closed on every response code before it is examined.
            dismissProgress();
            if (msg.what == 0) {
                ToastWidget.newToast("处理成功", OpendoorWarnDescriptionActivity.this);
                // Mirrors the update locally: status 3, evaluation cleared, and the exact result
                // text and URL string that were sent. The record then goes back to the starting
                // activity under result code 1001.
                mWarnRecordEntity.setStatus(3);
                mWarnRecordEntity.setEvaluateInfo("");
                mWarnRecordEntity.setIsEvaluate(0);
                String tag = TextUtils.isEmpty(mEdt.getText().toString()) ? "" : "；" + mEdt.getText().toString();
                mWarnRecordEntity.setDealPicUrl(dealPicUrl);
                mWarnRecordEntity.setDealResult(dealResult + tag);
                Intent intent = new Intent();
                intent.putExtra("data", mWarnRecordEntity);
                setResult(1001, intent);
                finish();
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), OpendoorWarnDescriptionActivity.this);
            }
        }
    };


    /**
     * Set by `getTaskRequest` and read by `submitHandler`, so the returned record matches what was
     * posted.
     */
    String dealResult = "";
    String dealPicUrl = "";
    private void getTaskRequest(WarnRecordEntity entity){
        if(TextUtils.isEmpty(entity.getUuid())){
            dismissProgress();
            return;
        }

        HashMap<String, String> params = new HashMap<>();
        params.put("Authorization",
                SharedPreferencesUtils.getSharedPreferences("authtoken", this));
        params.put("uuid",entity.getUuid());
        // 3 是已处理
        params.put("status", "3");

        // `isparamCorrect` has already ensured a button is checked, so one of the four fixed
        // outcome texts is chosen.
        switch (mRg.getCheckedRadioButtonId()){
            case R.id.status1_rb:
                dealResult = "未发现异常";
                break;
            case R.id.status2_rb:
                dealResult = "门锁误碰，已无大碍";
                break;
            case R.id.status3_rb:
                dealResult = "门锁被撬，情况严重";
                break;
            case R.id.status4_rb:
                dealResult = "其他";
                break;
        }
        // The note is appended after a full-width semicolon. For example, outcome "其他" with note
        // "ok" sends "其他；ok", and an empty note sends just "其他".
        String tag = TextUtils.isEmpty(mEdt.getText().toString()) ? "" : "；" + mEdt.getText().toString();
        params.put("dealResult",dealResult + tag);
        dealPicUrl = "";
        // Each URL is followed by ";", the last one included. ["u1","u2"] becomes "u1;u2;", which
        // `OpendoorWarnProcessActivity.getPicList` splits back into [u1,u2].
        for (String s: picUrlList) {
            dealPicUrl += (s + ";");
        }
        params.put("dealPicUrl", dealPicUrl);
        DataUtils.HttpPostRequest("qrlock/exception/updateLockExceptionSatus",
                params, null, submitHandler, OpendoorWarnDescriptionActivity.this, null, false);
    }

    /**
     * Every progress dialog in this class uses this default label.
     */
    private void showProgress() {
        showProgress("加载中");
    }
}
