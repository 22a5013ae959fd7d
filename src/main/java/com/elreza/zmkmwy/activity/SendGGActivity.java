/*
 * Lets the user publish a new notice or edit an existing one, with a title, a body and up to nine
 * pictures picked in a grid. The grid's list `path` ends in a "-1" add cell while fewer than nine
 * pictures are chosen, and getPathList strips that cell to get the real picture paths. On submit,
 * onClick checks the text and then runs updateGGdata when the "type" extra is non-empty, otherwise
 * sendGGRequest1st. Each picture is uploaded asynchronously, and uploadHandler collects the
 * returned URLs in picUrlList. Once the count matches, it sends the notice, and submitHandler or
 * updateHandler reports the result and closes the screen.
 */
package com.elreza.zmkmwy.activity;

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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.SendGGAdapter;
import com.elreza.zmkmwy.imageprocess.utils.GlideLoader;
import com.elreza.zmkmwy.imageprocess.utils.ImageConfig;
import com.elreza.zmkmwy.imageprocess.utils.ImageSelector;
import com.elreza.zmkmwy.model.Bimp;
import com.elreza.zmkmwy.model.ImageItem;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.HttpUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomGridView;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SendGGActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout headRl, mSubmitRl;
    private ImageView leftIv;
    private TextView middleTv;
    private EditText contentEdt, titleEdt;
    /**
     * A non-empty value from the "type" extra marks an edit. The header shows the edit title only
     * for exactly "1", but submit treats any non-empty value as an edit.
     */
    public String type = "";
    /**
     * ID of the notice being edited, passed to DataUtils.putUpdateGG.
     */
    public String uuid = "";
    private String authToken;
    private ZmkmProgressBar progressDialog;

    private CustomGridView mGridView;
    public static final int REQUEST_CODE = 1000;
    private SendGGAdapter mAapter;
    /**
     * URLs of uploaded pictures, later sent as picUrl to picUrl9. The list is cleared at the start
     * of each submit and whenever an upload fails.
     */
    private ArrayList<String> picUrlList = new ArrayList<>();
    /**
     * Backing list of the grid adapter and the list handed to the picker, shared by reference, so
     * any change to it needs notifyDataSetChanged. The "-1" entry stands for the add tile.
     */
    private ArrayList<String> path = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read into the fields here; initView reads the same extras again into locals for the
        // header and the prefill.
        type = getIntent().getStringExtra("type");
        uuid = getIntent().getStringExtra("uuid"); //公告ID
        // Token kept in shared preferences and sent with every upload and request below.
        authToken = SharedPreferencesUtils.getSharedPreferences("authtoken", getApplicationContext());
        initView();
        initEvent();
    }

    private void initView() {
        setContentView(R.layout.activity_sendgg1);

        headRl = (RelativeLayout) findViewById(R.id.rl_header);

        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        String type = getIntent().getStringExtra("type");
        middleTv = (TextView) findViewById(R.id.tv_middle);
        if (!TextUtils.isEmpty(type) && "1".equals(type)) {
            middleTv.setText(getString(R.string.sendgg_edittitle));
        } else {
            middleTv.setText(getString(R.string.sendgg_maintitle));
        }
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        contentEdt = (EditText) findViewById(R.id.content_et);
        titleEdt = (EditText) findViewById(R.id.title_et);

        mGridView = (CustomGridView) findViewById(R.id.sqgg_publish_gridview);
        // Seed the grid with only the add cell, so a new notice starts with one tappable tile.
        path.add("-1");
        mAapter = new SendGGAdapter(getApplicationContext(), path);
        mGridView.setAdapter(mAapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only the add cell opens the picker; tapping a chosen picture does nothing. The
                // picker is capped at nine and gets the current list.
                if (path.get(position).equals("-1")) {
                    ImageConfig imageConfig = new ImageConfig.Builder(new GlideLoader()).steepToolBarColor
                            (getResources().getColor(R.color.white))//状态栏颜色
                            .titleBgColor(getResources().getColor(R.color.white))   //标题颜色
                            .titleSubmitTextColor(getResources().getColor(R.color.backgroud_color))   //确定颜色
                            .titleTextColor(getResources().getColor(R.color.gray1))   //标题文字颜色
                            .mutiSelect().mutiSelectMaxSize(9).pathList(path).filePath("/zmkmwy/pictures")//图片存放路径
                            .showCamera().requestCode(REQUEST_CODE).build();//显示相机
                    ImageSelector.open(SendGGActivity.this, imageConfig); //开启图片选择器
                }
            }
        });
        mSubmitRl = (RelativeLayout) findViewById(R.id.submit_rl);


        //编辑公告
        String uuid = getIntent().getStringExtra("uuid");  //公告ID
        String title = getIntent().getStringExtra("title");
        String content = getIntent().getStringExtra("content");
        // When editing, the title and content extras prefill the fields; missing or empty extras
        // leave them blank.
        if (!TextUtils.isEmpty(content)) {
            contentEdt.setText(content);
        }

        if (!TextUtils.isEmpty(title)) {
            titleEdt.setText(title);
        }
    }


    @Override
    public void onClick(View v) {
        if (v == leftIv) {
            finish();
        } else if (v == mSubmitRl) {
            // Checks run in this order: either field empty, then title over 50 characters, then
            // content over 2000. For example, a 51-character title with empty content shows the
            // empty-field message, not the length message.
            if (TextUtils.isEmpty(contentEdt.getEditableText().toString()) || TextUtils.isEmpty(titleEdt.getEditableText().toString())) {
                ToastWidget.newToast("标题和内容不得为空", this);
            } else if (titleEdt.getEditableText().length() > 50) {
                ToastWidget.newToast("标题字数超过限制啰(´･_･`)", this);
            } else if (contentEdt.getEditableText().length() > 2000) {
                ToastWidget.newToast("内容字数超过限制啰(´･_･`)", this);
            } else {
                //提交文章
                if (!TextUtils.isEmpty(type)) {
                    //修改公告
                    updateGGdata();
                } else {
                    //发布公告
                    sendGGRequest1st();
                }
            }
        }
    }

    /**
     * middleTv is registered, but onClick has no branch for it, so tapping the header title does
     * nothing.
     */
    private void initEvent() {
        leftIv.setOnClickListener(this);
        middleTv.setOnClickListener(this);
        mSubmitRl.setOnClickListener(this);
    }

    /**
     * what 0 carries one uploaded picture URL. what 1 and 2 are failures: they set uploadFailed,
     * hide the progress and drop the URLs collected so far, and 2 also shows a network error.
     */
    private Handler uploadHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String result = (String) msg.obj;
                // URLs are appended in the order replies arrive, which can differ from the order
                // of the pictures in the grid.
                picUrlList.add(result);
                // Edits count against Bimp.tempSelectBitmap and send an update. New posts use
                // getPathList, which strips the add cell, so the count is real pictures only.
                if (!TextUtils.isEmpty(type)) {
                    if (picUrlList.size() == Bimp.tempSelectBitmap.size())
                        DataUtils.putUpdateGG(authToken, uuid, titleEdt.getEditableText().toString(), contentEdt.getEditableText().toString(), picUrlList, true, submitHandler, SendGGActivity.this);
                } else if (picUrlList.size() == getPathList().size()) {
                    sendGGRequest2nd();
                }
            } else if (1 == msg.what) {
                uploadFailed = true;
                dismissProgress();
                picUrlList.clear();
            } else if (2 == msg.what) {
                uploadFailed = true;
                dismissProgress();
                picUrlList.clear();
                ToastWidget.newToast(getApplicationContext().getResources().getString(R.string.net_error), SendGGActivity.this);
            }

        }
    };
    /**
     * Reset at the start of each submit and set by uploadHandler on failure. The upload loops stop
     * queueing pictures once they see it set.
     */
    private boolean uploadFailed = false;

    /**
     * Rebuilds the shared Bimp.tempSelectBitmap from the chosen paths, loading a resized bitmap
     * for each. Items lacking a path or bitmap put their path straight into picUrlList; the rest
     * go to DataUtils.imageUpload. With no pictures, the update is sent at once with the false
     * flag and updateHandler.
     */
    private void updateGGdata() {
        picUrlList.clear();
        int i = 0;
        uploadFailed = false;
        showProgress("");
        // Edits work from Bimp.tempSelectBitmap, filled here from the pictures picked in the grid.
        Bimp.tempSelectBitmap.clear();
        for (String picPath : getPathList()) {
            ImageItem item = new ImageItem();
            item.setImagePath(picPath);
            try {
                // If reading the picture fails, the error is only printed and the item is still
                // added to the list.
                item.setBitmap(Bimp.revitionImageSize(picPath));
            } catch (IOException e) {
                e.printStackTrace();
            }
            Bimp.tempSelectBitmap.add(item);
        }
        // An alias of Bimp.tempSelectBitmap, not a copy, so the size checks here and in
        // uploadHandler see the same list.
        final ArrayList<ImageItem> list = Bimp.tempSelectBitmap;
        if (list.size() != 0) {
            for (i = 0; i < list.size(); i++) {
                if (uploadFailed) {
                    picUrlList.clear();
                    break;
                } else {
                    if ((list.get(i).getImagePath() == null) || (list.get(i).getBitmap() == null))
                        picUrlList.add(list.get(i).getImagePath());
                    else {
                        DataUtils.imageUpload(authToken, list.get(i).getBitmap(), uploadHandler, SendGGActivity.this);
                    }
                }

            }
            // This holds only when nothing was queued for upload. In that case the update is sent
            // at once. Otherwise it is left to uploadHandler, which sends the update once every
            // picture has a URL.
            if (picUrlList.size() == Bimp.tempSelectBitmap.size())
                DataUtils.putUpdateGG(authToken, uuid, titleEdt.getEditableText().toString(), contentEdt.getEditableText().toString(), picUrlList, true, submitHandler, SendGGActivity.this);
        } else {
            // This branch alone uses updateHandler, which also clears Bimp.tempSelectBitmap on
            // success.
            DataUtils.putUpdateGG(authToken, uuid, titleEdt.getEditableText().toString(), contentEdt.getEditableText().toString(), picUrlList, false, updateHandler, SendGGActivity.this);

        }
    }

    /**
     * Handles replies for new notices and for edits with pictures. what 0 shows success and closes
     * the screen, 1 only hides the progress, and 2 shows a network error.
     */
    public Handler submitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            dismissProgress();
            if (msg.what == 0) {
                ToastWidget.newToast("成功", SendGGActivity.this);
                finish();

            } else if (1 == msg.what) {

            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), SendGGActivity.this);
            }

        }
    };
    public Handler updateHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            dismissProgress();
            if (msg.what == 0) {
                ToastWidget.newToast("成功", SendGGActivity.this);
                finish();
                // The shared Bimp picture list is cleared only here, after a successful update
                // without pictures.
                Bimp.tempSelectBitmap.clear();
            } else if (1 == msg.what) {
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), SendGGActivity.this);
            }

        }
    };

    /**
     * Posts to "ann" with the token, title, content and one field per URL: index 0 maps to picUrl,
     * 1 to picUrl2, up to 8 to picUrl9. For example, three URLs give picUrl, picUrl2 and picUrl3.
     * Indexes past 8 add no field.
     */
    private void sendGGRequest2nd() {
        String content = contentEdt.getText().toString();
        String title = titleEdt.getText().toString();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("Authorization", authToken);
        params.put("title", title);
        params.put("content", content);
        for (int i = 0; i < picUrlList.size(); i++) {
            switch (i) {
                case 0:
                    params.put("picUrl", picUrlList.get(i));
                    break;
                case 1:
                    params.put("picUrl2", picUrlList.get(i));
                    break;
                case 2:
                    params.put("picUrl3", picUrlList.get(i));
                    break;
                case 3:
                    params.put("picUrl4", picUrlList.get(i));
                    break;
                case 4:
                    params.put("picUrl5", picUrlList.get(i));
                    break;
                case 5:
                    params.put("picUrl6", picUrlList.get(i));
                    break;
                case 6:
                    params.put("picUrl7", picUrlList.get(i));
                    break;
                case 7:
                    params.put("picUrl8", picUrlList.get(i));
                    break;
                case 8:
                    params.put("picUrl9", picUrlList.get(i));
                    break;
            }
        }
        HttpUtils.HttpPostRequest_Asyn(this, "ann", params, submitHandler, null, false);
    }

    /**
     * Loads each chosen path as a bitmap through Glide and uploads it with HttpImgUpload_Asyn,
     * with replies going to uploadHandler. With no pictures, the text-only notice is posted
     * straight away.
     */
    private void sendGGRequest1st() {
        uploadFailed = false;
        picUrlList.clear();
        showProgress("");
        if (!getPathList().isEmpty()) {
            for (final String url : getPathList()) {
                if (uploadFailed) {
                    picUrlList.clear();
                    break;
                } else {
                    Glide.with(getApplicationContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                            HttpUtils.HttpImgUpload_Asyn(getApplicationContext(), authToken, resource, uploadHandler);
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            ToastWidget.newToast("图片加载失败", SendGGActivity.this);
                            // Routes a load failure through uploadHandler's what 1 path, which
                            // marks the failure and drops the collected URLs. There is no retry.
                            uploadHandler.sendEmptyMessage(1);
                        }
                    });
                }

            }

        } else if (getPathList().isEmpty()) {
            sendGGRequest2nd();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled pick or a missing result leaves the grid as it was.
        if (resultCode == RESULT_OK && data != null) {
            List<String> list = data.getStringArrayListExtra("select_result");
            // The picker was given path, so its result may contain the add cell. Removing the cell
            // here lets it be put back once, at the end.
            if (list.contains("-1")) {
                list.remove("-1");
            }
            path.clear();
            path.addAll(list);
            // The add cell returns only under nine pictures. For example, four picked pictures
            // give five entries with "-1" last, while nine give no add tile.
            if (list.size() < 9 && !path.contains("-1")) {
                path.add("-1");
            }
            mAapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns a copy of path without the add cell. The grid's list keeps that cell.
     */
    private ArrayList<String> getPathList() {
        ArrayList<String> list = new ArrayList<>(path);
        if (list.contains("-1")) {
            list.remove("-1");
        }
        return list;
    }
}
