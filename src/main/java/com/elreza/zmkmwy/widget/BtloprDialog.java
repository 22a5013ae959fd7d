/*
 * Shows a small centered dialog from the btlopr_dialog layout with two tappable text views. The
 * base constructor inflates the layout and finds both views. The three-argument constructor then
 * gives both views the same index tag and the same click listener, so the caller gets the index
 * from the tag and can tell the two apart by the clicked view. Window size and cancel behaviour
 * are set in onCreate, which runs when the dialog is first shown.
 */
package com.elreza.zmkmwy.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.elreza.zmkmwy.R;

public class BtloprDialog extends Dialog {

    private Context ctx;
    private TextView findTv;
    private TextView confTv;

    private ViewGroup mainView;
    private int dialogHeight;

    public BtloprDialog(@NonNull Context context) {
        super(context, R.style.alert_dialog);
        this.ctx = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        mainView = (ViewGroup) inflater.inflate(R.layout.btlopr_dialog, null);
        findTv = (TextView) mainView.findViewById(R.id.findlock_tv);
        confTv = (TextView) mainView.findViewById(R.id.conflock_tv);
        setContentView(mainView);
    }

    public BtloprDialog(@NonNull Context context, int index, View.OnClickListener clickListener) {
        this(context);
        findTv.setTag(index);
        confTv.setTag(index);
        findTv.setOnClickListener(clickListener);
        confTv.setOnClickListener(clickListener);
    }

    /**
     * Sizes the window from fixed dimension resources, centers it, and lets a tap outside or the
     * back key cancel it; dialogHeight keeps the height that was applied.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = getContext().getResources().getDimensionPixelSize(R.dimen.dp_286_7);
        dialogHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_200);
        lp.height = dialogHeight;
        lp.gravity = Gravity.CENTER;
        window.setAttributes(lp);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
    }
}
