/*
 * Shows a two-button confirm dialog using layout dialog_config and style loading_dialog. Cancel or
 * a touch outside only closes it; confirm first calls the listener's setOnCommitListener, skipped
 * when no listener was given, and then dismisses. The buttons are looked up in onCreate, so
 * onClick only matches them once the dialog has been shown.
 */
package com.valvatra.open.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvatra.open.R;

public class DialogConfig extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView btn_config;
	private TextView btn_cancle;
	private OnCommitClickListener mOnCommitClickListener;

	public DialogConfig(Context mContext,OnCommitClickListener onCommitClickListener) {
		super(mContext, R.style.loading_dialog);
		this.mContext = mContext;
		mOnCommitClickListener=onCommitClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_config);
		btn_config = (TextView) findViewById(R.id.btn_config);
		btn_cancle= (TextView) findViewById(R.id.btn_cancle);
		btn_config.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		// A click on any view other than the two buttons does nothing.
		if(v.equals(btn_cancle)){
			dismiss();
		}else if (v.equals(btn_config)){
			if (mOnCommitClickListener!=null){
				mOnCommitClickListener.setOnCommitListener();
			}
			dismiss();
		}
	}
	public interface OnCommitClickListener{
		void setOnCommitListener();
	}
}
