/*
 * Shows one announcement from values the caller put in the launching Intent: title, publisher,
 * time, text, avatar and up to nine pictures, each loaded with Glide from the stored imageServer
 * prefix plus a relative path. onCreate fills the views and wires each shown picture to a
 * full-screen viewer, passing the list of shown pictures and the tapped one's index. It then
 * starts DataUtils network requests whose replies arrive as Messages on the Handler fields.
 * Loading comments, posting a comment and deleting all show the single progressDialog field, and
 * their handlers dismiss it before acting on msg.what: 0 is success, 1 carries a server message, 2
 * is a network error.
 */
package com.elreza.zmkmwy.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.model.AC;
import com.elreza.zmkmwy.utils.DataUtils;
import com.elreza.zmkmwy.utils.GlideCircleTransform;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomDialog;
import com.elreza.zmkmwy.widget.ToastWidget;
import com.elreza.zmkmwy.widget.ZmkmProgressBar;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * 公告详情
 */
public class GGDetailActivity extends BaseActivity implements OnClickListener {

    /**
     * Header bar views: leftIv is the back button, middleTv the title, leftRightTv the edit action
     * and rightTv the delete action, all set up in onCreate.
     */
    private RelativeLayout headRl;
    private ImageView leftIv;
    private TextView middleTv;
    private TextView rightTv;
    private TextView leftRightTv;
    private ImageView rightIv;
    private ImageView headIv;
    /**
     * Publisher name, comment count, publish time and announcement text; totalTv is rewritten each
     * time the comment list reloads.
     */
    private TextView pnameTv;
    private TextView totalTv;
    private TextView ptimeTv;
    private TextView contentTv;
    private TextView titleTv;
    /**
     * sendBtn posts the text in sendEt as a comment; both live inside detail4Rl, the input panel.
     */
    private Button sendBtn;
    private EditText sendEt;
    /**
     * Container that handlerForProjectList empties and refills with one inflated row per comment.
     */
    private LinearLayout detail3Rl;
    /**
     * Comment input panel, hidden at start; tapping sendRl shows it, and sending or the back key
     * hides it.
     */
    private RelativeLayout detail4Rl;
    private RelativeLayout sendRl;

    /**
     * Nine picture slots, bound in order to iv_photo2 through iv_photo10 and fed from the extras
     * picUrl, picUrl2 through picUrl9.
     */
    private ImageView photoIv;
    private ImageView photoIv2;
    private ImageView photoIv3;
    private ImageView photoIv4;
    private ImageView photoIv5;
    private ImageView photoIv6;
    private ImageView photoIv7;
    private ImageView photoIv8;
    private ImageView photoIv9;


    /**
     * Screen width in pixels, read once in onCreate and used to size the delete confirmation
     * dialog.
     */
    private int width;


    /**
     * One spinner shared by every request this screen starts; each start reassigns it from
     * ZmkmProgressBar.getInstance before showing it.
     */
    private ZmkmProgressBar progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gg_detail);

        // The screen width is stored before any view setup because showDeleteTips needs it later
        // to size the dialog.
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        width = dm.widthPixels;


        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);
        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("公告详情");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        // titleTv is bound to R.id.tv_name and contentTv to R.id.tv_nick; the ids do not match the
        // field names, so check the layout before moving these.
        headIv = (ImageView) findViewById(R.id.iv_head);
        titleTv = (TextView) findViewById(R.id.tv_name);
        photoIv = (ImageView) findViewById(R.id.iv_photo2);
        photoIv2 = (ImageView) findViewById(R.id.iv_photo3);
        photoIv3 = (ImageView) findViewById(R.id.iv_photo4);
        photoIv4 = (ImageView) findViewById(R.id.iv_photo5);
        photoIv5 = (ImageView) findViewById(R.id.iv_photo6);
        photoIv6 = (ImageView) findViewById(R.id.iv_photo7);
        photoIv7 = (ImageView) findViewById(R.id.iv_photo8);
        photoIv8 = (ImageView) findViewById(R.id.iv_photo9);
        photoIv9 = (ImageView) findViewById(R.id.iv_photo10);

        pnameTv = (TextView) findViewById(R.id.tv_pname);
        ptimeTv = (TextView) findViewById(R.id.tv_ptime);
        contentTv = (TextView) findViewById(R.id.tv_nick);
        // Text comes straight from Intent extras; getStringExtra returns null for any extra the
        // caller did not put.
        titleTv.setText(getIntent().getStringExtra("title"));
        pnameTv.setText(getIntent().getStringExtra("pname"));
        ptimeTv.setText(getIntent().getStringExtra("ptime"));
        contentTv.setText(getIntent().getStringExtra("content"));

        // Publisher avatar URL is the imageServer preference followed by the head extra, cropped
        // to a circle, with default_head shown both while loading and on failure.
        Glide.with(GGDetailActivity.this)
                .load(SharedPreferencesUtils.getSharedPreferences("imageServer", GGDetailActivity.this) + getIntent().
                        getStringExtra("head"))
                .placeholder(R.drawable.default_head)
                .error(R.drawable.default_head)
                .centerCrop()
                .transform(new GlideCircleTransform(this))
                .into(headIv);


        // Collects the paths of the shown pictures in slot order. Every tap listener below
        // captures this same list, and all of onCreate runs before any tap can arrive, so a tap
        // always sends the complete list.
        final ArrayList<String> photoList = new ArrayList<>();

        // TextUtils.isEmpty is true for both null and "", so a missing extra leaves the slot as
        // the layout defines it and adds nothing to photoList.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl"))) {
            photoIv.setVisibility(View.VISIBLE);
            photoList.add(getIntent().getStringExtra("picUrl"));

            // The first branch is taken only when the first picture's path contains "_" and there
            // is no second picture. It keeps the slot's layout params from the XML. Example:
            // picUrl "a_640_480.jpg" with picUrl2 absent takes it; any non-empty picUrl2 sends
            // even that path to the else branch.
            if (getIntent().getStringExtra("picUrl").contains("_") && TextUtils.isEmpty(getIntent().getStringExtra
                    ("picUrl2"))) {
                // file name carries the image size as name_width_height.ext
                try {
                String[] temp = getIntent().getStringExtra("picUrl").split("_");
                String size = temp[2];
                String height = size.substring(0, size.indexOf("."));
                int width = Integer.parseInt(temp[1]);
                int heightI = Integer.parseInt(height);
                } catch (IndexOutOfBoundsException e) {
                    // the name does not carry a size
                } catch (NumberFormatException e) {
                    // the name does not carry a size
                }

            } else {
                // Otherwise the slot is forced to a 90dp by 90dp square with a 10dp left margin
                // and center-crop, so it lines up with the other slots. getDimension returns
                // pixels as a float, truncated here by the int cast.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) getResources()
                        .getDimension(R.dimen.dp_90), (int) getResources().getDimension(R.dimen.dp_90));
                photoIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
                params.setMargins((int) getResources().getDimension(R.dimen.dp_10), 0, 0, 0);
                photoIv.setLayoutParams(params);
            }

            photoIv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GGDetailActivity.this, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", photoList);
                    // currentPos is the slot's index in photoList, which holds only the non-empty
                    // slots. The first picture is always added first, so its index is 0.
                    intent.putExtra("currentPos", "0");
                    startActivity(intent);
                }
            });


            // Same URL scheme as the avatar: imageServer prefix plus the stored path, with no
            // placeholder or error image.
            Glide.with(this)
                    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", this) + getIntent().getStringExtra
                            ("picUrl"))
                    .centerCrop()
                    .into(photoIv);
        }

        if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl2"))) {
            photoIv2.setVisibility(View.VISIBLE);
            // The index is read before the add, so it is this picture's position in photoList.
            // Example: picUrl empty, picUrl2 and picUrl3 set gives pos2 = "0" and pos3 = "1". The
            // index is passed as a String, not an int.
            final String pos2 = String.valueOf(photoList.size());
            photoList.add(getIntent().getStringExtra("picUrl2"));
            photoIv2.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GGDetailActivity.this, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", photoList);
                    intent.putExtra("currentPos", pos2);
                    startActivity(intent);
                }
            });

            Glide.with(this)
                    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", this) + getIntent().getStringExtra
                            ("picUrl2"))
                    .centerCrop()
                    .into(photoIv2);
        }
        // Slots three to nine repeat the pattern of slot two: show the view, record the index as
        // photoList.size() before adding, open FullImageActivity on tap, then load the image.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl3"))) {
            photoIv3.setVisibility(View.VISIBLE);
            final String pos3 = String.valueOf(photoList.size());
            photoList.add(getIntent().getStringExtra("picUrl3"));
            photoIv3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GGDetailActivity.this, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", photoList);
                    intent.putExtra("currentPos", pos3);
                    startActivity(intent);
                }
            });

            Glide.with(this)
                    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", this) + getIntent().getStringExtra
                            ("picUrl3"))
                    .centerCrop()
                    .into(photoIv3);
        }
        // Empty slots are skipped without leaving a gap, so later indices stay consecutive.
        // Example: only picUrl and picUrl4 set gives pos4 = "1".
        if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl4"))) {
            photoIv4.setVisibility(View.VISIBLE);
            final String pos4 = String.valueOf(photoList.size());
            photoList.add(getIntent().getStringExtra("picUrl4"));
            photoIv4.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GGDetailActivity.this, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", photoList);
                    intent.putExtra("currentPos", pos4);
                    startActivity(intent);
                }
            });
            Glide.with(this)
                    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", this) + getIntent().getStringExtra
                            ("picUrl4"))
                    .centerCrop()
                    .into(photoIv4);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl5"))) {
            photoIv5.setVisibility(View.VISIBLE);
            final String pos5 = String.valueOf(photoList.size());
            photoList.add(getIntent().getStringExtra("picUrl5"));
            photoIv5.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GGDetailActivity.this, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", photoList);
                    intent.putExtra("currentPos", pos5);
                    startActivity(intent);
                }
            });
            Glide.with(this)
                    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", this) + getIntent().getStringExtra
                            ("picUrl5"))
                    .centerCrop()
                    .into(photoIv5);
        }
        // Every slot opens the viewer with the same photoList object, so the viewer can page
        // through all shown pictures from the tapped one.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl6"))) {
            photoIv6.setVisibility(View.VISIBLE);
            final String pos6 = String.valueOf(photoList.size());
            photoList.add(getIntent().getStringExtra("picUrl6"));
            photoIv6.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GGDetailActivity.this, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", photoList);
                    intent.putExtra("currentPos", pos6);
                    startActivity(intent);
                }
            });
            Glide.with(this)
                    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", this) + getIntent().getStringExtra
                            ("picUrl6"))
                    .centerCrop()
                    .into(photoIv6);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl7"))) {
            photoIv7.setVisibility(View.VISIBLE);
            final String pos7 = String.valueOf(photoList.size());
            photoList.add(getIntent().getStringExtra("picUrl7"));
            photoIv7.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GGDetailActivity.this, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", photoList);
                    intent.putExtra("currentPos", pos7);
                    startActivity(intent);
                }
            });
            Glide.with(this)
                    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", this) + getIntent().getStringExtra
                            ("picUrl7"))
                    .centerCrop()
                    .into(photoIv7);
        }
        if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl8"))) {
            photoIv8.setVisibility(View.VISIBLE);
            final String pos8 = String.valueOf(photoList.size());
            photoList.add(getIntent().getStringExtra("picUrl8"));
            photoIv8.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GGDetailActivity.this, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", photoList);
                    intent.putExtra("currentPos", pos8);
                    startActivity(intent);
                }
            });
            Glide.with(this)
                    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", this) + getIntent().getStringExtra
                            ("picUrl8"))
                    .centerCrop()
                    .into(photoIv8);
        }
        // Last slot: at most nine pictures are read, so photoList ends with between zero and nine
        // entries.
        if (!TextUtils.isEmpty(getIntent().getStringExtra("picUrl9"))) {
            photoIv9.setVisibility(View.VISIBLE);
            final String pos9 = String.valueOf(photoList.size());
            photoList.add(getIntent().getStringExtra("picUrl9"));
            photoIv9.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(GGDetailActivity.this, FullImageActivity.class);
                    intent.putStringArrayListExtra("photoList", photoList);
                    intent.putExtra("currentPos", pos9);
                    startActivity(intent);
                }
            });
            Glide.with(this)
                    .load(SharedPreferencesUtils.getSharedPreferences("imageServer", this) + getIntent().getStringExtra
                            ("picUrl9"))
                    .centerCrop()
                    .into(photoIv9);
        }


        // Right side of the header: rightTv ("删除") opens the delete confirmation, leftRightTv
        // ("编辑") opens the editor, and rightIv is only made visible.
        rightTv = (TextView) findViewById(R.id.tv_right);
        rightTv.setVisibility(View.VISIBLE);
        rightTv.setOnClickListener(this);
        rightIv = (ImageView) findViewById(R.id.iv_right);
        rightIv.setVisibility(View.VISIBLE);
        leftRightTv = (TextView) findViewById(R.id.tv_right_left);
        leftRightTv.setTextColor(getResources().getColor(R.color.backgroud_color));
        leftRightTv.setVisibility(View.VISIBLE);
        leftRightTv.setText("编辑");
        leftRightTv.setOnClickListener(this);
        rightTv.setText("删除");
        rightTv.setTextColor(getResources().getColor(R.color.backgroud_color));


        // One spinner covers both starting requests; handlerForProjectList dismisses it when the
        // comment list reply arrives.
        progressDialog = ZmkmProgressBar.getInstance(GGDetailActivity.this);
        progressDialog.setMessage("加载中");
        progressDialog.setSpinnerType(0);
        progressDialog.show();
        // Requests the comments of the announcement identified by the uuid extra, using the stored
        // authtoken. The reply is handled by handlerForProjectList.
        DataUtils.getACList(getIntent().getStringExtra("uuid"),
                SharedPreferencesUtils.getSharedPreferences("authtoken", this),
                1, handlerForProjectList);

        // Requests the announcement detail with the same uuid and token; the reply goes to
        // handlerForGG.
        DataUtils.getAnnDetail(getIntent().getStringExtra("uuid"),
                SharedPreferencesUtils.getSharedPreferences("authtoken", this),
                1, handlerForGG);

        sendBtn = (Button) findViewById(R.id.btn_send);
        sendBtn.setOnClickListener(this);
        sendEt = (EditText) findViewById(R.id.et_send);

        detail3Rl = (LinearLayout) findViewById(R.id.rl_detail3);
        detail4Rl = (RelativeLayout) findViewById(R.id.rl_detail4);
        // The input panel starts hidden whatever the layout says; rl_send reveals it.
        detail4Rl.setVisibility(View.GONE);
        sendRl = (RelativeLayout) findViewById(R.id.rl_send);
        sendRl.setOnClickListener(this);

        totalTv = (TextView) findViewById(R.id.tv_total2);

        // Tapping the publisher avatar opens PersonInfoActivity with flag "pm" and the pmUuid
        // extra. Comment avatars open the same screen with flag "fm".
        headIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GGDetailActivity.this, PersonInfoActivity.class);
                intent.putExtra("flag", "pm");
                intent.putExtra("uuid", getIntent().getStringExtra("pmUuid"));
                startActivity(intent);
            }
        });

    }

    /**
     * Handles the header actions, the back arrow, the send button and the strip that opens the
     * input panel.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_right_left:
                // The editor gets type "1", the uuid and every field this screen received,
                // unchanged. This screen then finishes, so going back from the editor does not
                // land on the details as they were before the edit.
                Intent intent = new Intent(GGDetailActivity.this, SendGGActivity.class);
                intent.putExtra("type", "1");
                intent.putExtra("uuid", getIntent().getStringExtra("uuid"));
                intent.putExtra("title", getIntent().getStringExtra("title"));
                intent.putExtra("content", getIntent().getStringExtra("content"));
                intent.putExtra("picUrl", getIntent().getStringExtra("picUrl"));
                intent.putExtra("picUrl2", getIntent().getStringExtra("picUrl2"));
                intent.putExtra("picUrl3", getIntent().getStringExtra("picUrl3"));
                intent.putExtra("picUrl4", getIntent().getStringExtra("picUrl4"));
                intent.putExtra("picUrl5", getIntent().getStringExtra("picUrl5"));
                intent.putExtra("picUrl6", getIntent().getStringExtra("picUrl6"));
                intent.putExtra("picUrl7", getIntent().getStringExtra("picUrl7"));
                intent.putExtra("picUrl8", getIntent().getStringExtra("picUrl8"));
                intent.putExtra("picUrl9", getIntent().getStringExtra("picUrl9"));
                startActivity(intent);
                finish();
                break;
            case R.id.tv_right:
                showDeleteTips();
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.btn_send:
                // TextUtils.isEmpty only rejects an empty string, so a comment of spaces alone is
                // still sent.
                final String content = sendEt.getText().toString();
                if (TextUtils.isEmpty(content)) {
                    ToastWidget.newToast("评论内容不能为空", this);
                } else {
                    progressDialog = ZmkmProgressBar.getInstance(GGDetailActivity.this);
                    progressDialog.setMessage("加载中");
                    progressDialog.setSpinnerType(0);
                    progressDialog.show();
                    // Posts the comment; handlerForSetPWD receives the result. The panel is hidden
                    // right away rather than on success, so a failed post leaves it closed.
                    DataUtils.addAc(getIntent().getStringExtra("uuid"), content, SharedPreferencesUtils.getSharedPreferences
                            ("authtoken", this), handlerForSetPWD, this);
                    detail4Rl.setVisibility(View.GONE);
                }
                break;
            case R.id.rl_send:
                // The input is cleared each time the panel is opened, so text from an earlier
                // session does not reappear.
                sendEt.setText("");
                detail4Rl.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Intercepts the back key on its down event only, so one press is handled once; the up event
     * falls through to super.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // isShown is true only when the panel and all its ancestors are visible. Back then
            // closes the panel first and needs a second press to leave the screen.
            if (detail4Rl.isShown()) {
                detail4Rl.setVisibility(View.GONE);
                return true;
            } else {
                finish();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }


    /**
     * Receives the comment list both on first load and after each successful post, and rebuilds
     * the rows and the count from it.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForProjectList = new Handler() {
        @SuppressWarnings("unchecked")
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                // On success msg.obj holds a LinkedList of AC entries; the list is captured by the
                // row listeners created below.
                final LinkedList<AC> projectTempList = (LinkedList<AC>) msg.obj;

                totalTv.setText(String.valueOf(projectTempList.size()));
                // Old rows are removed first, so a reload after posting replaces the list instead
                // of appending a second copy.
                detail3Rl.removeAllViews();
                for (int i = 0; i < projectTempList.size(); i++) {
                    View view = LayoutInflater.from(GGDetailActivity.this).inflate(R.layout
                            .activity_gg_detail_item, null);
                    TextView nameTv = (TextView) view.findViewById(R.id.tv_name);
                    TextView contentTv = (TextView) view.findViewById(R.id.tv_content);
                    TextView timeTv = (TextView) view.findViewById(R.id.tv_time);
                    nameTv.setText(projectTempList.get(i).getFmName());
                    contentTv.setText(projectTempList.get(i).getContent());
                    timeTv.setText(projectTempList.get(i).getTime());

                    // Each comment avatar is loaded as a circle from the imageServer prefix plus
                    // that entry's head shot path, with default_head on failure.
                    final ImageView headIv = (ImageView) view.findViewById(R.id.iv_head);
                    Glide.with(GGDetailActivity.this)
                            .load(SharedPreferencesUtils.getSharedPreferences("imageServer", GGDetailActivity.this) +
                                    projectTempList.get(i).getHeadShot())
                            .centerCrop()
                            .transform(new GlideCircleTransform(GGDetailActivity.this))
                            .error(R.drawable.default_head)
                            .into(headIv);

                    detail3Rl.addView(view);
                    // The loop index cannot be captured by the listener, since i changes on every
                    // pass, so it is stored as a String tag and parsed back on tap to pick the
                    // entry's fm uuid. Example: the third row gets tag "2".
                    headIv.setTag(i + "");
                    headIv.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(GGDetailActivity.this, PersonInfoActivity.class);
                            intent.putExtra("flag", "fm");
                            intent.putExtra("uuid", projectTempList.get(Integer.parseInt((String) v.getTag()))
                                    .getFmUuid());
                            startActivity(intent);
                        }
                    });
                }
            } else if (1 == msg.what) {
                // what 1 shows the server's message text and what 2 shows the network error
                // string; any other value is ignored once the spinner is closed.
                ToastWidget.newToast(msg.obj.toString(), GGDetailActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), GGDetailActivity.this);
            }
        }
    };

    /**
     * Asks for confirmation before deleting the announcement, in a dialog sized from the stored
     * screen width.
     */
    @SuppressLint("RtlHardcoded")
    private void showDeleteTips() {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        // The button labelled "确定" is registered as the negative button and starts the delete; the
        // positive button is the cancel label and only closes the dialog.
        builder.setMessage("确定要删除这条公告吗？").setNegativeButton("确定", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {

                progressDialog = ZmkmProgressBar.getInstance(GGDetailActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                // Deletes the announcement by its uuid with the stored authtoken; handlerForSetDel
                // receives the result.
                DataUtils.delAnn(getIntent().getStringExtra("uuid"), SharedPreferencesUtils.getSharedPreferences
                        ("authtoken", GGDetailActivity.this), handlerForSetDel, GGDetailActivity.this);


                dialog.dismiss();
            }
        }).setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.show();

        // The window attributes are changed after show(). With LEFT gravity, x = 5 and width =
        // width - 10, the dialog keeps a 5 px gap on each side. Example: on a 1080 px wide screen
        // it is 1070 px wide and spans x 5 to 1075.
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        lp.x = 5; // 新位置X坐标
        lp.width = width - 10; // 宽度
        dialogWindow.setAttributes(lp);
    }


    /**
     * Handles the delete result: on success it shows a toast and closes the screen; on failure it
     * stays open and shows the reason.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForSetDel = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                ToastWidget.newToast("删除成功", GGDetailActivity.this);
                finish();
            } else if (1 == msg.what) {
                ToastWidget.newToast(msg.obj.toString(), GGDetailActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), GGDetailActivity.this);
            }
        }
    };

    /**
     * Handles the result of posting a comment. On success the spinner is reopened right after the
     * dismiss above, and the comment list is fetched again with the same arguments as in onCreate,
     * so the new comment and count appear.
     */
    @SuppressLint("HandlerLeak")
    private Handler handlerForSetPWD = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (msg.what == 0) {
                ToastWidget.newToast("评论成功", GGDetailActivity.this);


                progressDialog = ZmkmProgressBar.getInstance(GGDetailActivity.this);
                progressDialog.setMessage("加载中");
                progressDialog.setSpinnerType(0);
                progressDialog.show();
                // The reload goes through handlerForProjectList, which closes this spinner and
                // rebuilds the rows.
                DataUtils.getACList(getIntent().getStringExtra("uuid"),
                        SharedPreferencesUtils.getSharedPreferences("authtoken", GGDetailActivity.this),
                        1, handlerForProjectList);

            } else if (1 == msg.what) {
                // On failure the input panel stays hidden, because onClick already hid it when the
                // post started.
                ToastWidget.newToast(msg.obj.toString(), GGDetailActivity.this);
            } else if (2 == msg.what) {
                ToastWidget.newToast(getResources().getString(R.string.net_error), GGDetailActivity.this);
            }
        }
    };

    @SuppressLint("HandlerLeak")
    private Handler handlerForGG = new Handler() {
        @Override
        public void handleMessage(Message msg) {


        }
    };
}
