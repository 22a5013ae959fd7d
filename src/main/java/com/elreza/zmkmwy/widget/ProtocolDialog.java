/*
 * Shows an untitled dialog that asks the user to accept a user agreement and a privacy policy.
 * onCreateView inflates the layout, and initView wires both buttons to onClick and fills the text
 * from getProtocolString, whose two link spans open ProtocolActivity with a page address in the
 * "url" extra. onStart then sizes the window to a share of the screen. Either button reports the
 * choice to the ProtocolCallback given by setCallback and dismisses the dialog, so setCallback has
 * to be called before the user can tap a button.
 */
package com.elreza.zmkmwy.widget;

import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.activity.ProtocolActivity;
import com.elreza.zmkmwy.utils.CommonUtils;
import com.elreza.zmkmwy.utils.ProtocolCallback;

public class ProtocolDialog extends DialogFragment implements View.OnClickListener{

    /**
     * getClass() gives the runtime class, so a subclass logs under its own name.
     */
    private String TAG = this.getClass().getSimpleName();
    private View mainView;
    private ProtocolCallback callback;
    private Button comfirmBtn;
    private Button cancelBtn;
    private TextView protocolTv;

    /**
     * Creates the fragment with an empty argument bundle; the callback is not part of it and has
     * to be set separately through setCallback.
     */
    public static ProtocolDialog newInstance() {

        Bundle args = new Bundle();

        ProtocolDialog fragment = new ProtocolDialog();
        fragment.setArguments(args);
        return fragment;
    }

    public void setCallback(ProtocolCallback callback){
        this.callback = callback;
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate, before the dialog is built, so that the title bar is dropped.
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        mainView = inflater.inflate(R.layout.dialog_protocol, container, false);
        initView();
        return mainView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();

        // The dialog window exists by onStart, so its size is set here: 70% of screen width and
        // 50% of screen height, truncated to int. A 1080 x 1920 screen gives 756 x 960.
        WindowManager.LayoutParams layoutParams = getDialog().getWindow().getAttributes();
        int width  = (int) (CommonUtils.getScreenWidth(getActivity())*0.7);//宽高可设置具体大小
        int height = (int) (CommonUtils.getScreenHeight(getActivity())*0.5);
        layoutParams.width = width;
        layoutParams.height = height;
        getDialog().getWindow().setAttributes(layoutParams);
    }

    //onClickListener
    @Override
    public void onClick(View v) {
        // Only the two buttons registered in initView call this, so any other id does nothing.
        switch (v.getId()){
            case R.id.btn_cancel:
                denyProtocol();
                break;
            case R.id.btn_comfirm:
                agreeProtocol();
                break;
        }
    }

    /**
     * The callback runs before dismiss, so it is called while the dialog is still showing.
     */
    private void denyProtocol(){
        callback.denyProtocol();
        dismiss();
    }

    private void agreeProtocol(){
        callback.agreeProtocol();
        dismiss();
    }


    private void initView() {
        protocolTv = (TextView) mainView.findViewById(R.id.protocol_tv);
        comfirmBtn = (Button) mainView.findViewById(R.id.btn_comfirm);
        cancelBtn = (Button) mainView.findViewById(R.id.btn_cancel);

        comfirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        initProtocolString();
    }

    private void initProtocolString() {
        // LinkMovementMethod is what forwards taps on the text to the ClickableSpans; without it
        // the two bracketed titles would not react.
        protocolTv.setMovementMethod(LinkMovementMethod.getInstance());
        protocolTv.setText(getProtocolString());
    }


    /**
     * Builds the consent sentence from five SpannableStrings: three plain parts coloured gray1,
     * and two bracketed titles that are both clickable and coloured backgroud_color. Each span
     * covers its whole piece with SPAN_EXCLUSIVE_EXCLUSIVE, and appending to the builder carries
     * the spans over at their new offsets. It calls getResources(), so the fragment must be
     * attached to an activity.
     */
    public SpannableStringBuilder getProtocolString(){
        SpannableString string0 = new SpannableString("您选择【同意】即表示充分阅读．理解并接受");
        string0.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray1)),
                0,"您选择【同意】即表示充分阅读．理解并接受".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString string1 = new SpannableString("《用户协议》");
        string1.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                Log.e(TAG, "用户协议点击");
                // Starts through the hosting activity, while the second link starts through the
                // fragment; both pass only the "url" extra to ProtocolActivity.
                Intent intent = new Intent(getActivity(), ProtocolActivity.class);
                intent.putExtra("url", "http://203.0.113.10/agreement/agreement_yh.html");
                getActivity().startActivity(intent);
            }
        }, 0, string1.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        string1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.backgroud_color)),
                0,
                string1.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString string2 = new SpannableString("和");
        string2.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray1)),
                0,"和".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString string3 = new SpannableString("《隐私政策》");
        string3.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {

                Intent intent = new Intent(getActivity(), ProtocolActivity.class);
                intent.putExtra("url", "http://203.0.113.10/agreement/agreement_ys.html");
                startActivity(intent);
                Log.e(TAG, "隐私政策");
            }
        }, 0, string3.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        string3.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.backgroud_color)),
                0,
                string3.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString string4 = new SpannableString("的全部内容");
        string4.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray1)),
                0,"的全部内容".length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        stringBuilder.append(string0);

        stringBuilder.append(string1);

        stringBuilder.append(string2);

        stringBuilder.append(string3);

        stringBuilder.append(string4);

        return stringBuilder;
    }
}
