/*
 * Shows a centred modal dialog with a title, one text field and cancel and confirm labels, all
 * built from one layout in the constructor. Callers set the texts and click listeners through the
 * setters, show the dialog, and read the entry with getEditData. Nothing in the class dismisses
 * the dialog, so closing it is left to the listeners.
 */
package com.elreza.zmkmwy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.elreza.zmkmwy.R;

public class InputDialog extends Dialog {

    private Context context;

    private TextView titleName, cancelTxt, confirmTxt;

    private EditText messgaeEt;

    public InputDialog(Context context) {
        super(context, R.style.alert_dialog);
        this.context = context;

        ViewGroup viewGroup = (ViewGroup) LayoutInflater.from(context)
                .inflate(R.layout.dialog_input, null);
        viewGroup.bringToFront();

        titleName = (TextView) viewGroup.findViewById(R.id.tv_title_name);

        cancelTxt = (TextView) viewGroup.findViewById(R.id.cancel_txt);

        confirmTxt = (TextView) viewGroup.findViewById(R.id.confirm_txt);

        messgaeEt = (EditText) viewGroup.findViewById(R.id.tv_message);

        // A tap outside the window does not close the dialog, so the user has to act through one
        // of the two labels.
        setCanceledOnTouchOutside(false);
        // This sets only the gravity. onCreate runs later, on the first show, and replaces the
        // width and height and sets the gravity again.
        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.gravity = Gravity.CENTER;
        onWindowAttributesChanged(attributes);

        setContentView(viewGroup);
    }

    /**
     * Returns the current text, which may be empty. It returns null only when the layout has no
     * such field.
     */
    public String getEditData() {
        if (messgaeEt != null) {
            return messgaeEt.getText().toString();
        } else {
            return null;
        }
    }


    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // The window gets a fixed width and height from dimension resources. A long message is
        // bounded by this box rather than by its content.
        int height = getContext().getResources().getDimensionPixelSize(R.dimen.dp_200);

        WindowManager.LayoutParams attributes = getWindow().getAttributes();
        attributes.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_286_7);
        attributes.height = height;
        attributes.gravity = Gravity.CENTER;
        getWindow().setAttributes(attributes);

    }

    public void setEditContent(String msg) {
        if (messgaeEt != null) {
            messgaeEt.setText(msg);
        }
    }


    public void setTitleMsg(String msg) {
        if (titleName != null) {
            titleName.setText(msg);
        }
    }

    /**
     * A null text keeps whatever label the layout already has.
     */
    public void setCancleText(String text) {
        if (text != null)
            cancelTxt.setText(text);
    }

    public void setConfirmText(String text) {
        if (text != null)
            confirmTxt.setText(text);
    }

    public void setMsgHint(String text) {
        if (text != null) {
            messgaeEt.setHint(text);
        }
    }

    public void setComfirmListener(View.OnClickListener listener) {
        if (confirmTxt != null) {
            confirmTxt.setOnClickListener(listener);
        }
    }


    public void setCancelListener(View.OnClickListener listener) {
        if (cancelTxt != null) {
            cancelTxt.setOnClickListener(listener);
        }
    }

}
