/*
 * Shows the read-only progress of a lock-exception record as a two-step timeline: responded, then
 * handled. `onCreate` reads the record passed as "data", `initView` binds the views, and
 * `initData` fills them according to the record's status. Status 2 shows the responder and a grey
 * "waiting" step, status 3 adds the handling time, result and a photo grid, and any other status
 * leaves the layout as inflated. Tapping the responder line opens the dialer, and tapping a photo
 * opens the full-screen viewer at that position.
 */
package com.elreza.zmkmwy.opendoorrecord.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.FullImageActivity;
import com.elreza.zmkmwy.opendoorrecord.adapter.WarnProcessImgAdapter;
import com.elreza.zmkmwy.opendoorrecord.entity.WarnRecordEntity;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.SharedPreferencesUtils;
import com.elreza.zmkmwy.widget.CustomGridView;

import java.util.ArrayList;
import java.util.List;

public class OpendoorWarnProcessActivity extends Activity implements View.OnClickListener {

    private WarnRecordEntity mWarnRecordEntity;
    private ImageView leftIv;
    private TextView middleTv;
    private RelativeLayout mRight2Rl;
    private ImageView mCircle1View;
    private View mLine1View;
    private TextView mStatus1Tv;
    private TextView mStatus1TimeTv;
    private TextView mStatus1PhoneTv;

    private ImageView mCircle2View;
    private View mLine2View;
    private TextView mStatus2Tv;
    private TextView mStatus2TimeTv;
    private TextView mStatus2DesTv;
    private TextView mStatus2FeedBackTv;
    private TextView mStatus2GridView;
    private CustomGridView mGridView;
    /**
     * Only 2 and 3 change the timeline, and the photo grid is filled only for 3.
     */
    private int status;
    private WarnProcessImgAdapter mAdapter;
    private List<String> mDataList;
    private String mLoginPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mWarnRecordEntity = (WarnRecordEntity) getIntent().getSerializableExtra("data");
        // Without a record there is nothing to show, so the page closes before initView and initData.
        if(mWarnRecordEntity == null){
            finish();
            return;
        }

        mLoginPhone = SharedPreferencesUtils.getSharedPreferences("phone", this);

        // The layout is inflated only after the record check, so a finished activity never binds
        // views.
        setContentView(R.layout.activity_responsedetail);

        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                finish();
                break;
            // `ACTION_DIAL` opens the dialer with the handler's number filled in but does not
            // place the call. The listener is attached at the end of `initData` for every status.
            case R.id.userphone_tv:
                Intent intent = new Intent(Intent.ACTION_DIAL);
                Uri data = Uri.parse("tel:" + mWarnRecordEntity.getDealPhone());
                intent.setData(data);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void initView() {
        leftIv = (ImageView) findViewById(R.id.iv_left);
        leftIv.setBackgroundResource(R.drawable.fh);
        leftIv.setVisibility(View.VISIBLE);
        leftIv.setOnClickListener(this);

        middleTv = (TextView) findViewById(R.id.tv_middle);
        middleTv.setText("详情");
        middleTv.setVisibility(View.VISIBLE);
        middleTv.setTextColor(Color.parseColor("#454545"));

        mRight2Rl = (RelativeLayout)findViewById(R.id.right2_layout);
        mCircle1View = (ImageView)findViewById(R.id.type_iv);
        mLine1View = findViewById(R.id.bottom_line);
        mStatus1Tv = (TextView)findViewById(R.id.status_tv);
        mStatus1TimeTv = (TextView)findViewById(R.id.datetime_tv);
        mStatus1PhoneTv = (TextView)findViewById(R.id.userphone_tv);
        mCircle2View = (ImageView)findViewById(R.id.type2_iv);
        mLine2View = findViewById(R.id.bottom2_line);
        mStatus2Tv = (TextView)findViewById(R.id.status2_tv);
        mStatus2TimeTv = (TextView)findViewById(R.id.datetime2_tv);
        mStatus2DesTv = (TextView)findViewById(R.id.description_tv);
        mStatus2FeedBackTv = (TextView)findViewById(R.id.feedback_tv);
        mGridView = (CustomGridView)findViewById(R.id.gridview);

    }

    private void initData(){
        status = mWarnRecordEntity.getStatus();

        // A very large `AT_MOST` width and an `UNSPECIFIED` height let the right-hand column
        // measure to its content. Its measured height then sizes the vertical connector line.
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1, View.MeasureSpec.AT_MOST);
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);

        // Times are parsed with `Long.valueOf`, so a missing or non-numeric time string throws
        // `NumberFormatException` and stops the page.
        switch (status){
            case 2:
                mCircle1View.setImageResource(R.drawable.green_circle);
                mLine1View.setBackgroundColor(0xFF00FF00);
                mCircle2View.setImageResource(R.drawable.gray_circle);
                mLine2View.setBackgroundColor(getResources().getColor(R.color.gray7));
                mStatus1Tv.setText("报警已响应");
                mStatus2Tv.setText("等待处理");
                mStatus2Tv.setTextColor(getResources().getColor(R.color.gray6));
                mStatus1TimeTv.setText(CommonUtils.getDateTimeSecondStr(Long.valueOf(mWarnRecordEntity.getRespondTime())));
                mStatus2TimeTv.setVisibility(View.GONE);
                // Empty name or phone values become "" so `String.format` does not print "null"
                // for them. The result goes through `Html.fromHtml`, so markup in the formatted
                // text is rendered.
                String phone = String.format(getResources().getString(R.string.warnrecord_phone),
                        TextUtils.isEmpty(mWarnRecordEntity.getDealName()) ? "" : mWarnRecordEntity.getDealName(),
                        TextUtils.isEmpty(mWarnRecordEntity.getDealPhone()) ? "" : mWarnRecordEntity.getDealPhone());
                mStatus1PhoneTv.setText(Html.fromHtml(phone));
                // While waiting, the description text is set but hidden.
                mStatus2DesTv.setVisibility(View.GONE);
                mStatus2DesTv.setText(mWarnRecordEntity.getDealResult());
                if(TextUtils.isEmpty(mWarnRecordEntity.getEvaluateInfo())){
                    mStatus2FeedBackTv.setVisibility(View.GONE);
                }else {
                    String feedback = String.format(getResources().getString(R.string.warnrecord_feedback), mWarnRecordEntity.getEvaluateInfo());
                    mStatus2FeedBackTv.setText(Html.fromHtml(feedback));
                }
                // This runs in `onCreate`, before the first layout pass, so the changed line
                // height is applied without a `requestLayout` call.
                mRight2Rl.measure(widthMeasureSpec, heightMeasureSpec);
                mLine2View.getLayoutParams().height = mRight2Rl.getMeasuredHeight();
                break;
            case 3:
                mCircle1View.setImageResource(R.drawable.green_circle);
                mLine1View.setBackgroundColor(0xFF00FF00);
                mCircle2View.setImageResource(R.drawable.green_circle);
                mLine2View.setBackgroundColor(0xFF00FF00);
                mStatus1Tv.setText("报警已响应");
                mStatus2Tv.setText("报警已处理");
                mStatus1TimeTv.setText(CommonUtils.getDateTimeSecondStr(Long.valueOf(mWarnRecordEntity.getRespondTime())));
                mStatus2TimeTv.setText(CommonUtils.getDateTimeSecondStr(Long.valueOf(mWarnRecordEntity.getDealTime())));
                String phone2 = String.format(getResources().getString(R.string.warnrecord_phone),
                        TextUtils.isEmpty(mWarnRecordEntity.getDealName()) ? "" : mWarnRecordEntity.getDealName(),
                        TextUtils.isEmpty(mWarnRecordEntity.getDealPhone()) ? "" : mWarnRecordEntity.getDealPhone());
                mStatus1PhoneTv.setText(Html.fromHtml(phone2));
                // Here the result is shown as plain text through a format resource, unlike the
                // phone and feedback lines, which are parsed as HTML.
                String des2 = String.format(getResources().getString(R.string.warnrecord_des), mWarnRecordEntity.getDealResult());
                mStatus2DesTv.setText(des2);
                if(TextUtils.isEmpty(mWarnRecordEntity.getEvaluateInfo())){
                    mStatus2FeedBackTv.setVisibility(View.GONE);
                }else {
                    String feedback = String.format(getResources().getString(R.string.warnrecord_feedback), mWarnRecordEntity.getEvaluateInfo());
                    mStatus2FeedBackTv.setText(Html.fromHtml(feedback));
                }
                // The photo grid is filled only once the record is handled.
                mAdapter = new WarnProcessImgAdapter(this, getPicList(mWarnRecordEntity));
                mGridView.setAdapter(mAdapter);
                mRight2Rl.measure(widthMeasureSpec, heightMeasureSpec);
                mLine2View.getLayoutParams().height = mRight2Rl.getMeasuredHeight();
                mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        //启动查看大图页面
                        Intent intent = new Intent(OpendoorWarnProcessActivity.this, FullImageActivity.class);
                        // Each click sends a freshly split URL list, with the tapped position
                        // passed as a String, not an int.
                        intent.putExtra("photoList", getPicList(mWarnRecordEntity));
                        intent.putExtra("isfromopendoorrecord", false);
                        intent.putExtra("currentPos", String.valueOf(position));
                        startActivity(intent);
                    }
                });
                break;
            default:
                break;
        }
        mStatus1PhoneTv.setOnClickListener(this);
    }

    /**
     * Splits the stored URL string on ";". For example, "u1;u2;" gives [u1,u2] because `split`
     * drops trailing empty strings, while "u1;;u2" would keep an empty entry. A null record or
     * empty string gives an empty list.
     */
    private ArrayList<String> getPicList(WarnRecordEntity entity){
        ArrayList<String> list = new ArrayList<>();
        if(entity == null || TextUtils.isEmpty(entity.getDealPicUrl())){
            return list;
        }
        else {
            String[] urls = entity.getDealPicUrl().split(";");
            for (String url : urls){
                list.add(url);
            }
            return list;
        }

    }
}
