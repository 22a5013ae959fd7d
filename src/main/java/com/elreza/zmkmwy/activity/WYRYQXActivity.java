/*
 * Lets the user tick or untick eleven permission entries and saves the choice into the
 * quanxianList map held by the application object. onCreate inflates the layout, looks up each
 * row's image and text, and, for every permission key already in that map, marks the row selected
 * and sets its boolean flag. Clicks then flip flags and restyle rows locally without touching the
 * map. Only the submit row writes back: selected keys are put with a label and unselected ones
 * removed, then the activity returns result code 10004 and closes, while the back icon closes with
 * no write.
 */
package com.elreza.zmkmwy.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.application.ZMKMWYApplication;

/**
 * Acts as its own click listener, so every clickable view registered in onCreate is routed through
 * the single onClick switch below.
 */
public class WYRYQXActivity extends BaseActivity implements View.OnClickListener{
    /**
     * Header container whose background is recoloured in onCreate; it takes no clicks.
     */
    private RelativeLayout headRl;
    /**
     * The permission images act as check marks; their background drawable is the only visual sign
     * of whether a permission is selected, alongside the matching text colour.
     */
    private ImageView leftIv,mjIv,ryIv,qxIv,ggIv,kqIv,fwIv,sjIv,yjIv,fkIv,pzIv,shsmIv;
    /**
     * middleTv is the title, and the other text views are the row labels whose colour follows the
     * selected state of the image with the same prefix.
     */
    private TextView middleTv,mjTv,ryTv,qxTv,ggTv,kqTv,fwTv,sjTv,yjTv,fkTv,pzTv,shsmTv;
    /**
     * Row containers used purely as click targets; their resource ids are what onClick switches
     * on, not the images or texts inside them.
     */
    private RelativeLayout rl1,rl2,rl3,rl4,rl5,rl6,rl7,rl8,rl9,rl10,rl11;
    /**
     * Commits the pending selection; nothing reaches the shared map until this row is tapped.
     */
    private RelativeLayout submitRl;

    /**
     * Held so the permission map shared across the process can be read at start-up and rewritten
     * on submit.
     */
    private ZMKMWYApplication zMKMWYApplication;

    /**
     * Pending selection for this screen. All start false and are set true in onCreate only for
     * keys found in the map, so they always mirror what the rows display until submit copies them
     * back.
     */
    private boolean isMj = false,isRy = false,isQx = false,isGg = false,isShsm = false,isFw = false,isYj = false,isFk = false,isKq = false,isSj = false,isPz = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before any findViewById call below, otherwise every lookup
        // returns null and the following setters would throw.
        setContentView(R.layout.activity_wyry_quanxian);

        headRl = (RelativeLayout) findViewById(R.id.rl_header);
        // The header colour is set in code, so it overrides whatever background the layout gives
        // rl_header.
        headRl.setBackgroundColor(Color.parseColor("#f7f7f7"));

        leftIv = (ImageView) findViewById(R.id.iv_left);
        // The back arrow is hidden by default in the shared header and must be made visible and
        // clickable here to offer a way out without submitting.
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        // The title comes from a string resource, so its wording changes through the resource
        // files rather than here.
        middleTv.setText(R.string.wyry_quanxian);
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));
        // Fetched before the key checks further down, which dereference it; moving this line below
        // them would fail at start-up.
        zMKMWYApplication = (ZMKMWYApplication) getApplication();

        // Each row registers this activity for clicks and keeps references to its image and text,
        // which both the start-up checks and the toggle cases restyle.
        rl1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl1.setOnClickListener(this);
        mjIv = (ImageView) findViewById(R.id.iv_mj);
        mjTv = (TextView) findViewById(R.id.tv_mj);

        rl2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl2.setOnClickListener(this);
        ryIv = (ImageView) findViewById(R.id.iv_ry);
        ryTv = (TextView) findViewById(R.id.tv_ry);

        rl3 = (RelativeLayout) findViewById(R.id.rl_3);
        rl3.setOnClickListener(this);
        ggIv = (ImageView) findViewById(R.id.iv_gg);
        ggTv = (TextView) findViewById(R.id.tv_gg);

        rl4 = (RelativeLayout) findViewById(R.id.rl_4);
        rl4.setOnClickListener(this);
        fwIv = (ImageView) findViewById(R.id.iv_fw);
        fwTv = (TextView) findViewById(R.id.tv_fw);

        rl5 = (RelativeLayout) findViewById(R.id.rl_5);
        rl5.setOnClickListener(this);
        yjIv = (ImageView) findViewById(R.id.iv_yj);
        yjTv = (TextView) findViewById(R.id.tv_yj);

        rl6 = (RelativeLayout) findViewById(R.id.rl_6);
        rl6.setOnClickListener(this);
        qxIv = (ImageView) findViewById(R.id.iv_qx);
        qxTv = (TextView) findViewById(R.id.tv_qx);

        rl7 = (RelativeLayout) findViewById(R.id.rl_7);
        rl7.setOnClickListener(this);
        kqIv = (ImageView) findViewById(R.id.iv_kq);
        kqTv = (TextView) findViewById(R.id.tv_kq);

        rl8 = (RelativeLayout) findViewById(R.id.rl_8);
        rl8.setOnClickListener(this);
        sjIv = (ImageView) findViewById(R.id.iv_sj);
        sjTv = (TextView) findViewById(R.id.tv_sj);

        rl9 = (RelativeLayout) findViewById(R.id.rl_9);
        rl9.setOnClickListener(this);
        fkIv = (ImageView) findViewById(R.id.iv_fk);
        fkTv = (TextView) findViewById(R.id.tv_fk);

        rl10 = (RelativeLayout) findViewById(R.id.rl_10);
        rl10.setOnClickListener(this);
        pzIv = (ImageView) findViewById(R.id.iv_pz);
        pzTv = (TextView) findViewById(R.id.tv_pz);

        rl11 = (RelativeLayout) findViewById(R.id.rl_11);
        rl11.setOnClickListener(this);
        shsmIv = (ImageView) findViewById(R.id.iv_shsm);
        shsmTv = (TextView) findViewById(R.id.tv_shsm);

        // The submit row uses the same listener, so it is handled as one more case in onClick.
        submitRl = (RelativeLayout) findViewById(R.id.rl_submit);
        submitRl.setOnClickListener(this);

        // Only the presence of the key decides the start state, not its stored label. If the key
        // is present, the image gets rec_button_sel, the text gets backgroud_color and the flag
        // becomes true; if absent, nothing is set, the flag stays false and the row keeps the look
        // defined in the layout.
        if (zMKMWYApplication.quanxianList.containsKey("3c66cea2-ea34-4531-b807-ece87446e655")){
            mjIv.setBackgroundResource(R.drawable.rec_button_sel);
            mjTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            isMj = true;
        }

        if (zMKMWYApplication.quanxianList.containsKey("72919b10-d5c6-4c28-817e-e053c9fe3335")){
            ryIv.setBackgroundResource(R.drawable.rec_button_sel);
            ryTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            isRy = true;
        }

        if (zMKMWYApplication.quanxianList.containsKey("751b714f-410d-4ae4-8021-7bf967b66dd7")){
            ggIv.setBackgroundResource(R.drawable.rec_button_sel);
            ggTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            isGg = true;
        }

        if (zMKMWYApplication.quanxianList.containsKey("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0")){
            fwIv.setBackgroundResource(R.drawable.rec_button_sel);
            fwTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            isFw = true;
        }

        if (zMKMWYApplication.quanxianList.containsKey("529a2a72-fbf5-4e4a-9ad7-ef22612267bd")){
            yjIv.setBackgroundResource(R.drawable.rec_button_sel);
            yjTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            isYj = true;
        }

        if (zMKMWYApplication.quanxianList.containsKey("0877b406-34cf-4c76-9323-4f7f690d5c70")){
            qxIv.setBackgroundResource(R.drawable.rec_button_sel);
            qxTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            isQx = true;
        }

        if (zMKMWYApplication.quanxianList.containsKey("4f075f4d-937d-474f-868f-6f795f8fcaed")){
            kqIv.setBackgroundResource(R.drawable.rec_button_sel);
            kqTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            isKq = true;
        }

        if (zMKMWYApplication.quanxianList.containsKey("2038f986-e57d-4262-93d0-69e81bf4e393")){
            sjIv.setBackgroundResource(R.drawable.rec_button_sel);
            sjTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            isSj = true;
        }

        if (zMKMWYApplication.quanxianList.containsKey("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad")){
            fkIv.setBackgroundResource(R.drawable.rec_button_sel);
            fkTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            isFk = true;
        }

        if (zMKMWYApplication.quanxianList.containsKey("1038f986-e57d-4262-93d0-69e81bf4e42y")){
            pzIv.setBackgroundResource(R.drawable.rec_button_sel);
            pzTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            isPz = true;
        }

        if (zMKMWYApplication.quanxianList.containsKey("e7e02d88-8acf-4246-ae62-51e9da0439ec")){
            shsmIv.setBackgroundResource(R.drawable.rec_button_sel);
            shsmTv.setTextColor(getResources().getColor(R.color.backgroud_color));
            isShsm = true;
        }

    }

    /**
     * Dispatches on the id of the clicked view: the back icon, the eleven rows and the submit row
     * each have a case, and each row case touches only its own flag and view pair.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Leaves without writing anything, so every toggle made on this screen is discarded;
            // no result is set, so a caller that started this screen for a result receives
            // RESULT_CANCELED.
            case R.id.iv_left:
                finish();
                break;
            // Every row case follows the same two-state flip. When the flag is true, the image
            // switches to rec_button_del, the text to gray1 and the flag to false; otherwise the
            // image goes to rec_button_sel, the text to backgroud_color and the flag to true. Two
            // taps therefore return the row to where it started, for example true to false to
            // true.
            case R.id.rl_1:
                // The flag, not the current drawable, decides which branch runs, so the flag and
                // the visuals must always be changed together.
                if (isMj){
                    mjIv.setBackgroundResource(R.drawable.rec_button_del);
                    mjTv.setTextColor(getResources().getColor(R.color.gray1));
                    isMj = false;
                }else {
                    mjIv.setBackgroundResource(R.drawable.rec_button_sel);
                    mjTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                    isMj = true;
                }
                break;
            case R.id.rl_2:
                if (isRy){
                    ryIv.setBackgroundResource(R.drawable.rec_button_del);
                    ryTv.setTextColor(getResources().getColor(R.color.gray1));
                    isRy = false;
                }else {
                    ryIv.setBackgroundResource(R.drawable.rec_button_sel);
                    ryTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                    isRy = true;
                }
                break;
            case R.id.rl_3:
                if (isQx){
                    qxIv.setBackgroundResource(R.drawable.rec_button_del);
                    qxTv.setTextColor(getResources().getColor(R.color.gray1));
                    isQx = false;
                }else {
                    qxIv.setBackgroundResource(R.drawable.rec_button_sel);
                    qxTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                    isQx = true;
                }
                break;
            case R.id.rl_4:
                if (isGg){
                    ggIv.setBackgroundResource(R.drawable.rec_button_del);
                    ggTv.setTextColor(getResources().getColor(R.color.gray1));
                    isGg = false;
                }else {
                    ggIv.setBackgroundResource(R.drawable.rec_button_sel);
                    ggTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                    isGg = true;
                }
                break;
            case R.id.rl_5:
                if (isShsm){
                    shsmIv.setBackgroundResource(R.drawable.rec_button_del);
                    shsmTv.setTextColor(getResources().getColor(R.color.gray1));
                    isShsm = false;
                }else {
                    shsmIv.setBackgroundResource(R.drawable.rec_button_sel);
                    shsmTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                    isShsm = true;
                }
                break;
            case R.id.rl_6:
                if (isFw){
                    fwIv.setBackgroundResource(R.drawable.rec_button_del);
                    fwTv.setTextColor(getResources().getColor(R.color.gray1));
                    isFw = false;
                }else {
                    fwIv.setBackgroundResource(R.drawable.rec_button_sel);
                    fwTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                    isFw = true;
                }
                break;
            case R.id.rl_7:
                if (isYj){
                    yjIv.setBackgroundResource(R.drawable.rec_button_del);
                    yjTv.setTextColor(getResources().getColor(R.color.gray1));
                    isYj = false;
                }else {
                    yjIv.setBackgroundResource(R.drawable.rec_button_sel);
                    yjTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                    isYj = true;
                }
                break;
            case R.id.rl_8:
                if (isFk){
                    fkIv.setBackgroundResource(R.drawable.rec_button_del);
                    fkTv.setTextColor(getResources().getColor(R.color.gray1));
                    isFk = false;
                }else {
                    fkIv.setBackgroundResource(R.drawable.rec_button_sel);
                    fkTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                    isFk = true;
                }
                break;
            case R.id.rl_9:
                if (isKq){
                    kqIv.setBackgroundResource(R.drawable.rec_button_del);
                    kqTv.setTextColor(getResources().getColor(R.color.gray1));
                    isKq = false;
                }else {
                    kqIv.setBackgroundResource(R.drawable.rec_button_sel);
                    kqTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                    isKq = true;
                }
                break;
            case R.id.rl_10:
                if (isSj){
                    sjIv.setBackgroundResource(R.drawable.rec_button_del);
                    sjTv.setTextColor(getResources().getColor(R.color.gray1));
                    isSj = false;
                }else {
                    sjIv.setBackgroundResource(R.drawable.rec_button_sel);
                    sjTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                    isSj = true;
                }
                break;
            case R.id.rl_11:
                if (isPz){
                    pzIv.setBackgroundResource(R.drawable.rec_button_del);
                    pzTv.setTextColor(getResources().getColor(R.color.gray1));
                    isPz = false;
                }else {
                    pzIv.setBackgroundResource(R.drawable.rec_button_sel);
                    pzTv.setTextColor(getResources().getColor(R.color.backgroud_color));
                    isPz = true;
                }
                break;
            // Each flag is copied into the map whatever its value. A true flag puts the key with
            // its label, a false flag removes the key, so afterwards the map holds exactly the
            // selected keys among these eleven; keys outside this set are never touched.
            case R.id.rl_submit:
                // Submit writes flags in a fixed order, but each key is handled independently, so
                // the order does not affect the final contents of the map.
                if (isMj){
                    zMKMWYApplication.quanxianList.put("3c66cea2-ea34-4531-b807-ece87446e655","门禁管理");
                }else {
                    zMKMWYApplication.quanxianList.remove("3c66cea2-ea34-4531-b807-ece87446e655");
                }
                if (isRy){
                    zMKMWYApplication.quanxianList.put("72919b10-d5c6-4c28-817e-e053c9fe3335","居民管理");
                }else {
                    zMKMWYApplication.quanxianList.remove("72919b10-d5c6-4c28-817e-e053c9fe3335");
                }
                if (isGg){
                    zMKMWYApplication.quanxianList.put("751b714f-410d-4ae4-8021-7bf967b66dd7","社区公告");
                }else {
                    zMKMWYApplication.quanxianList.remove("751b714f-410d-4ae4-8021-7bf967b66dd7");
                }
                if (isFw){
                    zMKMWYApplication.quanxianList.put("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0","服务管理");
                }else {
                    zMKMWYApplication.quanxianList.remove("e4e5d0f0-1cbb-488a-8f4d-25f274a97ef0");
                }
                if (isYj){
                    zMKMWYApplication.quanxianList.put("529a2a72-fbf5-4e4a-9ad7-ef22612267bd","投诉建议");
                }else {
                    zMKMWYApplication.quanxianList.remove("529a2a72-fbf5-4e4a-9ad7-ef22612267bd");
                }
                if (isQx){
                    zMKMWYApplication.quanxianList.put("0877b406-34cf-4c76-9323-4f7f690d5c70","权限管理");
                }else {
                    zMKMWYApplication.quanxianList.remove("0877b406-34cf-4c76-9323-4f7f690d5c70");
                }
                if (isKq){
                    zMKMWYApplication.quanxianList.put("4f075f4d-937d-474f-868f-6f795f8fcaed","考勤管理");
                }else {
                    zMKMWYApplication.quanxianList.remove("4f075f4d-937d-474f-868f-6f795f8fcaed");
                }
                if (isSj){
                    zMKMWYApplication.quanxianList.put("2038f986-e57d-4262-93d0-69e81bf4e393","数据统计");
                }else {
                    zMKMWYApplication.quanxianList.remove("2038f986-e57d-4262-93d0-69e81bf4e393");
                }
                if (isFk){
                    zMKMWYApplication.quanxianList.put("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad","访客管理");
                }else {
                    zMKMWYApplication.quanxianList.remove("b7c9ad56-8e30-45a0-8b1c-e9080dccb0ad");
                }
                if (isPz){
                    zMKMWYApplication.quanxianList.put("1038f986-e57d-4262-93d0-69e81bf4e42y","配置管理");
                }else {
                    zMKMWYApplication.quanxianList.remove("1038f986-e57d-4262-93d0-69e81bf4e42y");
                }
                if (isShsm){
                    zMKMWYApplication.quanxianList.put("e7e02d88-8acf-4246-ae62-51e9da0439ec","送货上门");
                }else {
                    zMKMWYApplication.quanxianList.remove("e7e02d88-8acf-4246-ae62-51e9da0439ec");
                }
                // The result code tells a caller that launched this screen for a result that the
                // selection was saved; it must be set before finish so it is delivered with the
                // closing activity.
                setResult(10004);
                // Closing right after the write means the caller sees the updated map as soon as
                // it resumes, since the map lives on the application object rather than in this
                // activity.
                finish();
                break;
            // Clicks from any other view are ignored, so adding a new clickable view needs its own
            // case here as well as a listener in onCreate.
            default:
                break;
        }
    }
}
