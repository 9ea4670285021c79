/*
 * Shows a two-button confirm dialog using layout dialog_commit and style loading_dialog. Cancel or
 * a touch outside only closes it; confirm dismisses and then calls the listener's
 * setOnCommitListener when a listener was given. Its nested OnCommitClickListener is a separate
 * type from DialogConfig's, so an implementation of one does not serve the other.
 */
package com.valvatra.open.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.valvatra.open.R;

public class DialogNotLike extends Dialog implements View.OnClickListener {
	private Context mContext;
	private TextView btn_config;
	private TextView btn_cancle;
	private OnCommitClickListener mOnCommitClickListener;

	public DialogNotLike(Context mContext,OnCommitClickListener onCommitClickListener) {
		super(mContext, R.style.loading_dialog);
		this.mContext = mContext;
		mOnCommitClickListener=onCommitClickListener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_commit);
		btn_config = (TextView) findViewById(R.id.btn_config);
		btn_cancle= (TextView) findViewById(R.id.btn_cancle);
		btn_config.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		setCanceledOnTouchOutside(true);
	}

	@Override
	public void onClick(View v) {
		if(v.equals(btn_cancle)){
			dismiss();
		}else if (v.equals(btn_config)){
			// Dismissal comes before the callback here, the reverse of the order in DialogConfig.
			dismiss();
			if (mOnCommitClickListener!=null){
				mOnCommitClickListener.setOnCommitListener();
			}
		}
	}
	public interface OnCommitClickListener{
		void setOnCommitListener();
	}
}
