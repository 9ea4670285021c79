/*
 * Wraps a single, lazily created Dialog that shows the loading_dialog layout with an optional
 * message. Each showProgress call inflates a fresh layout view and makes it the dialog's content.
 * The first call also creates the dialog and fixes its cancel behaviour, and later calls reuse
 * that dialog. dismiss closes it only while it is showing.
 */
package com.valvatra.open.view.swipebacklayout;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valvatra.open.R;

/**
 * 自定义
 */
public class MProgressDialog {

    private Context mContext;
    private Dialog loadingDialog;
    private LayoutInflater inflater = null;
    /**
     * 显示进度配置文字
     */
    private TextView tipTextView;

    public MProgressDialog(Context context) {
        mContext = context;
    }

    /**
     * isCloseSelf only matters on the call that creates the dialog; later calls keep the cancel
     * setting chosen then. Touches outside never cancel it.
     */
    public Dialog showProgress(String text, boolean isCloseSelf) {
        if (inflater == null) {
            inflater = LayoutInflater.from(mContext);
        }
        View v = inflater.inflate(R.layout.loading_dialog, null);
        v.setFocusableInTouchMode(true);

        tipTextView = (TextView) v.findViewById(R.id.tipTextView);
        // Null or empty text leaves the layout's own default text in place.
        if (text != null && !text.equals("")) {
            tipTextView.setText(text);
        }
        if (loadingDialog == null) {
            loadingDialog = new Dialog(mContext, R.style.loading_dialog);
            loadingDialog.setCanceledOnTouchOutside(false);

            if (!isCloseSelf) {
                loadingDialog.setCancelable(false);
            } else {
                loadingDialog.setCancelable(true);
            }
            loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));// 设置布局
            loadingDialog.show();
        } else {
            loadingDialog.setContentView(v, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));
            loadingDialog.show();
            // Attached only on the reuse path. Any key on the new content view dismisses the
            // dialog, and returning false leaves the key event unconsumed.
            v.setOnKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    dismiss();
                    return false;
                }
            });
        }
        return loadingDialog;
    }

    public void dismiss() {
        // Does nothing before the first showProgress or when the dialog is already hidden.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
}
