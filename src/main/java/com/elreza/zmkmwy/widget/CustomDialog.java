/*
 * Builds a dialog from the dialog_custom layout with a message and a positive and a negative
 * button. The Builder stores the text and listeners through chained setters. create() inflates the
 * layout, fills it and wires each button to its listener, passing the dialog and the button
 * constant. Clicking a button does not close the dialog, so the listener has to call dismiss().
 */
package com.elreza.zmkmwy.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.elreza.zmkmwy.R;

/**
 * 一段提示文字加左右两个按钮的对话框，由Builder创建。
 * 按钮点击时把对话框和按钮类型交给监听器，关闭对话框由监听器自己调用dismiss()。
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Values set here are read only when create() runs. Setters called afterwards do not change a
     * dialog already built.
     */
    public static class Builder {
        private Context context;
        private String message;
        private String positiveButtonText;
        private String negativeButtonText;
        private DialogInterface.OnClickListener positiveButtonClickListener;
        private DialogInterface.OnClickListener negativeButtonClickListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(int positiveButtonText, DialogInterface.OnClickListener listener) {
            // The resource id is resolved with the Builder's context and stored as text.
            return setPositiveButton(context.getString(positiveButtonText), listener);
        }

        public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
            this.positiveButtonText = positiveButtonText;
            this.positiveButtonClickListener = listener;
            return this;
        }

        public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
            this.negativeButtonText = negativeButtonText;
            this.negativeButtonClickListener = listener;
            return this;
        }

        public CustomDialog create() {
            // R.style.dialog is used as the window theme.
            final CustomDialog dialog = new CustomDialog(context, R.style.dialog);
            // Inflating without a root means layout params in the layout's root element are not
            // applied against a parent.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_custom, null);

            //提示文字
            ((TextView) layout.findViewById(R.id.tv_message)).setText(message);

            //确定按钮
            Button positiveBtn = (Button) layout.findViewById(R.id.btn_positive);
            positiveBtn.setText(positiveButtonText);
            positiveBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is called without a null check, so a positive listener must be
                    // set before the button is clicked.
                    positiveButtonClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });

            //取消按钮
            Button negativeBtn = (Button) layout.findViewById(R.id.btn_negative);
            negativeBtn.setText(negativeButtonText);
            negativeBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The same applies here: a negative listener must be set before this button is
                    // clicked.
                    negativeButtonClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
                }
            });

            dialog.setContentView(layout);
            return dialog;
        }
    }
}
