/*
 * Builds one multi-purpose alert dialog from a single layout and shows only the section picked by
 * the constructor's type: a single confirm button (1), an ok/cancel pair (2), a text entry with
 * its own confirm button (3), or a start/end time chooser (4). Callers configure it through the
 * setters, which attach listeners, texts and tags to views found once in the constructor. They
 * then show it and read back the entered text or the chosen times. Type 4 opens a 24-hour
 * TimePickerDialog for each field and writes the picked time, zero padded, into that field's text
 * view.
 */
package com.elreza.zmkmwy.widget;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.elreza.zmkmwy.R;
import com.elreza.zmkmwy.adapter.WYXMEditListViewPageAdapter;
import com.elreza.zmkmwy.utils.CommonUtils;

import java.util.Calendar;

public class CustomDialog3 extends Dialog {
    private Context ctx;
    private ViewGroup tipArea;

    private TextView titleMsg;
    private View titleline;
    private TextView tipMsg;
    private TextView okBtn;
    private TextView cancleButton;
    private TextView cancelTxt;
    private TextView okTxt;

    private TextView confirmTxt;

    private EditText edit_editxt;
    private TextView edit_tip_txt;

    private TextView mjsxstarttimeTxt;

    private TextView mjsxendtimeTxt;

    private Handler mhandler = null;

    private int dialogHeight;

    //时长选择按钮
    private TextView mjsxconfirmTxt;
    private TextView mjsxcancelTxt;


    private View.OnClickListener defaultListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            CustomDialog3.this.cancel();
        }
    };
    private LinearLayout confirmLayout;
    private LinearLayout confirmLayout2;
    private LinearLayout editLayout;
    private LinearLayout timerpickerLayout;
    private RelativeLayout starttimeLayout;
    private RelativeLayout endtimeLayout;
    private RelativeLayout timepickbtnLayout;
    private TextView editconfirmButton;
    private String toastTips = "";

    /**
     * Finds the views of every section whatever the type, so the setters below can be called for
     * any type; a type other than 1 to 4 leaves each section as the layout declares it.
     */
    public CustomDialog3(Context context, int type) {
        super(context, R.style.alert_dialog);
        ctx = context;
        LayoutInflater inflater = LayoutInflater.from(context);

        ViewGroup mainView = (ViewGroup) inflater.inflate(R.layout.confirm_alert_dialog, null);

        titleMsg = (TextView) mainView.findViewById(R.id.title);
        titleline = (View) mainView.findViewById(R.id.title_line);
        tipMsg = (TextView) mainView.findViewById(R.id.tip);
        tipArea = (ViewGroup) mainView.findViewById(R.id.tip_area);

        //确定按钮
        confirmLayout = (LinearLayout) mainView.findViewById(R.id.customdialog_confirm_btn);
        confirmTxt = (TextView) mainView.findViewById(R.id.customdialog_confirm_txt);

        //确定和取消按钮
        confirmLayout2 = (LinearLayout) mainView.findViewById(R.id.customdialog_confirm_2btn);
        okTxt = (TextView) confirmLayout2.findViewById(R.id.customdialog_ok_txt);
        // okBtn is the same view as okTxt, so the tags set by setBtnTag are on the view that the
        // ok listener receives.
        okBtn = okTxt;
        cancelTxt = (TextView) confirmLayout2.findViewById(R.id.customdialog_cancel_txt);

        //编辑框
        editLayout = (LinearLayout) mainView.findViewById(R.id.customdialog_edit_layout);
        edit_editxt = (EditText) mainView.findViewById(R.id.customdialog_edit_editxt);
        edit_tip_txt = (TextView) mainView.findViewById(R.id.customdialog_edit_tip_txt);
        editconfirmButton = (TextView) editLayout.findViewById(R.id.customdialog_edit_comfirm);

        //时间选择器
        timerpickerLayout = (LinearLayout) mainView.findViewById(R.id.customdialog_timepicker_layout);
        starttimeLayout = (RelativeLayout) timerpickerLayout.findViewById(R.id.customdialog_starttime_layout);
        mjsxstarttimeTxt = (TextView) starttimeLayout.findViewById(R.id.customdialog_starttime_txt);
        endtimeLayout = (RelativeLayout) timerpickerLayout.findViewById(R.id.customdialog_endtime_layout);
        mjsxendtimeTxt = (TextView) endtimeLayout.findViewById(R.id.customdialog_endtime_txt);
        timepickbtnLayout = (RelativeLayout) timerpickerLayout.findViewById(R.id.customdialog_timepicker_btn_layout);
        mjsxconfirmTxt = (TextView) timepickbtnLayout.findViewById(R.id.customdialog_mjsx_comfirm);
        mjsxcancelTxt = (TextView) timepickbtnLayout.findViewById(R.id.customdialog_mjsx_cancel);
        if (type == 1) {
            confirmLayout2.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            timerpickerLayout.setVisibility(View.GONE);
        } else if (type == 2) {
            confirmLayout.setVisibility(View.GONE);
            confirmLayout2.setVisibility(View.VISIBLE);
            editLayout.setVisibility(View.GONE);
            timerpickerLayout.setVisibility(View.GONE);
        } else if (type == 3) {
            titleMsg.setVisibility(View.GONE);
            titleline.setVisibility(View.GONE);
            tipMsg.setVisibility(View.GONE);
            tipArea.setVisibility(View.GONE);
            timerpickerLayout.setVisibility(View.GONE);
            confirmLayout.setVisibility(View.GONE);
            confirmLayout2.setVisibility(View.GONE);
            editLayout.setVisibility(View.VISIBLE);
        } else if (type == 4) {
            titleMsg.setVisibility(View.GONE);
            titleline.setVisibility(View.GONE);
            tipMsg.setVisibility(View.GONE);
            tipArea.setVisibility(View.GONE);

            timerpickerLayout.setVisibility(View.VISIBLE);
            confirmLayout.setVisibility(View.GONE);
            confirmLayout2.setVisibility(View.GONE);
            editLayout.setVisibility(View.GONE);


            // In the time chooser the cancel button only dismisses; the confirm button gets no
            // listener until setComfirmUpLoadClickListener is called.
            mjsxcancelTxt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                }
            });

            setStartTimeListener();
            setEndTimeListener();
        }
        setCanceledOnTouchOutside(true);


        // Only gravity is applied here; width and height are set in onCreate.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        onWindowAttributesChanged(lp);

        setContentView(mainView);
        // Default height, used by onCreate unless setHeightParams replaces it first.
        dialogHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_200);
    }


    /**
     * Runs on the first show, so the height it applies is whatever dialogHeight holds at that
     * moment.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_286_7);
        lp.height = dialogHeight;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
    }

    /**
     * Must be called before the dialog is first shown to change the window height, because
     * onCreate reads dialogHeight; a negative msgAreaHeight leaves the tip area's height
     * untouched.
     */
    public void setHeightParams(int areaHeight, int msgAreaHeight) {
        dialogHeight = areaHeight;
        if (tipArea != null && msgAreaHeight >= 0)
            tipArea.getLayoutParams().height = msgAreaHeight;
    }


    /**
     * The listener goes on the whole confirm layout, so a tap anywhere in it counts; only type 1
     * makes that layout visible.
     */
    public void setComfirmBtnListener(View.OnClickListener listener) {
        if (confirmLayout != null) {
            confirmLayout.setOnClickListener(listener);
        }
    }

    public void setOkBtnListener(View.OnClickListener listener) {
        if (okTxt != null) {
            okTxt.setOnClickListener(listener);
        }
    }

    /**
     * Stores a value on the ok view so the ok listener can read it back from the clicked view.
     */
    public void setBtnTag(Object tag) {
        if (okBtn != null) {
            okBtn.setTag(tag);
        }
    }

    public void setBtnTag(int key, Object tag) {
        if (okBtn != null) {
            okBtn.setTag(key, tag);
        }
    }

    public void setTipMsg(String tipStr) {
        if (tipMsg != null) {
            tipMsg.setText(tipStr);
        }
    }

    public void setCancelBtnListener(View.OnClickListener listener) {
        if (cancelTxt != null) {
            cancelTxt.setOnClickListener(listener);
        }
    }

    /**
     * A null text keeps the layout's label; the title, cancel and confirm setters below follow the
     * same rule.
     */
    public void setOKText(String text) {
        if (text != null) {
            okTxt.setText(text);
        }
    }

    /**
     * Makes the title visible again even for types 3 and 4, which hide it in the constructor.
     */
    public void setTitleMsg(String str) {
        if (str != null) {
            titleMsg.setVisibility(View.VISIBLE);
            titleMsg.setText(str);
        }
    }

    public void setCancleText(String text) {
        if (text != null) {
            cancelTxt.setText(text);
        }
    }

    public void setConfirmText(String text) {
        if (text != null) {
            confirmTxt.setText(text);
        }
    }

    public void setToastTips(String tips) {
        toastTips = tips;
    }

    /**
     * Attaches the listener to the edit section's confirm button, which only type 3 shows; the
     * entered text can be read with getEditStr from inside it.
     */
    public void setUploadIdentity(View.OnClickListener listener) {
        editconfirmButton.setOnClickListener(listener);
    }

    /**
     * Returns the edit box text with leading and trailing whitespace removed, so a field of only
     * spaces gives an empty string.
     */
    public String getEditStr() {
        return edit_editxt.getEditableText().toString().trim();
    }

    /**
     * Pads hour and minute to two digits, so 9 and 5 become "09:05", and writes the result into
     * the start time field.
     */
    TimePickerDialog.OnTimeSetListener setting = new TimePickerDialog.OnTimeSetListener() {

        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String sh = "", sm = "";
            if (String.valueOf(hourOfDay).length() == 1) {
                sh = "0" + hourOfDay;
            } else {
                sh = String.valueOf(hourOfDay);
            }
            if (String.valueOf(minute).length() == 1) {
                sm = "0" + minute;
            } else {
                sm = String.valueOf(minute);
            }
            mjsxstarttimeTxt.setText(sh + ":" + sm);
        }
    };
    TimePickerDialog tdialog1;

    /**
     * The picker starts at the hour and minute when this method runs, not when the field is
     * tapped, and is built once and reused for every tap; the last argument selects the 24-hour
     * view.
     */
    public void setStartTimeListener() {
        Calendar mycal = Calendar.getInstance();
        int shour = mycal.get(Calendar.HOUR_OF_DAY);
        int smin = mycal.get(Calendar.MINUTE);
        final TimePickerDialog timePickerDialog = new TimePickerDialog(ctx, setting, shour, smin, true);

        starttimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog.show();
            }
        });
    }

    /**
     * Same padding as the start listener, except that a picked "00:00" is written as "20:00"
     * instead.
     */
    TimePickerDialog.OnTimeSetListener setting2 = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
            String sh = "", sm = "";
            if (String.valueOf(hourOfDay).length() == 1) {
                sh = "0" + hourOfDay;
            } else {
                sh = String.valueOf(hourOfDay);
            }
            if (String.valueOf(minute).length() == 1) {
                sm = "0" + minute;
            } else {
                sm = String.valueOf(minute);
            }
            if ("00".equals(sh) && "00".equals(sm)) {
                mjsxendtimeTxt.setText("20:00");
            } else {
                mjsxendtimeTxt.setText(sh + ":" + sm);
            }
        }
    };
    TimePickerDialog tdialog2;

    /**
     * Same setup as the start field, wired to the end field and its own time listener.
     */
    public void setEndTimeListener() {
        Calendar mycal = Calendar.getInstance();
        int shour = mycal.get(Calendar.HOUR_OF_DAY);
        int smin = mycal.get(Calendar.MINUTE);

        final TimePickerDialog timePickerDialog = new TimePickerDialog(ctx, setting2, shour, smin, true);
        endtimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timePickerDialog.show();
            }
        });
    }

    /**
     * Joins the date string from CommonUtils for the current time, the start field text and "00",
     * then strips every ':' and '-'; a field holding "09:05" contributes "090500" after the date
     * string with its dashes removed.
     */
    public String getStartTime() {
        return (CommonUtils.getShortDateStr(System.currentTimeMillis()) + mjsxstarttimeTxt.getText().toString() + "00").replace(":", "").replace("-", "");
    }

    /**
     * Builds the end value the same way from the end field.
     */
    public String getEndTime() {
        return (CommonUtils.getShortDateStr(System.currentTimeMillis()) + mjsxendtimeTxt.getText().toString() + "00").replace(":", "").replace("-", "");
    }

    /**
     * The upload listener becomes the click listener of the time chooser's confirm button.
     */
    public void setComfirmUpLoadClickListener(WYXMEditListViewPageAdapter.UploadTimerClickListener listener) {
        if(mjsxconfirmTxt != null){
            mjsxconfirmTxt.setOnClickListener(listener);
        }
    }

    /**
     * Sets the text of the edit section's tip view.
     */
    public void setEditTipTxt(String content){
        edit_tip_txt.setText(content);
    }

}
