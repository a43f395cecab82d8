/*
 * Builds a message dialog with an optional error icon and up to two buttons; callers chain the
 * setters, then call show, which builds a fresh Dialog each time, and closeDialog dismisses the
 * latest one.
 */
package com.obvivan.chinavideo.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvivan.chinavideo.R;

public class ShowMsgDialog {
	
	private String sureText;
	private String cancleText;
	private View.OnClickListener sureListen;
	private View.OnClickListener cancleListen;
	private Button sureBtn;
	private Button cancleBtn;
	private TextView content;
	private ImageView errorImg;
	private Dialog dialog;

	public void show(Context context, String text) {
		creatDialog(context, text, false);
	}
	
	public void show(Context context, String text,boolean isShowError) {
		creatDialog(context, text, isShowError);
	}
	
	
	/**
	 * Updates the live button too, so it works before or after show.
	 */
	public ShowMsgDialog setSureBtnText(String text) {
		sureText = text;
		if(sureBtn != null)
			sureBtn.setText(text);
		return this;
	}
	
	public ShowMsgDialog setCancleBtnText(String text) {
		cancleText = text;
		if(cancleBtn != null)
			cancleBtn.setText(text);
		return this;
	}
	
	/**
	 * Read only when show builds the dialog, so a listener set afterwards applies from the next
	 * show.
	 */
	public ShowMsgDialog setSureBtn(View.OnClickListener surListen) {
		this.sureListen = surListen;
		return this;
	}
	
	public ShowMsgDialog setCancleBtn(View.OnClickListener cancleListen) {
		this.cancleListen = cancleListen;
		return this;
	}
	
	private void creatDialog(Context context, String text,boolean isShowError) {
		// Each call replaces the field, so after two shows closeDialog reaches only the newest
		// dialog.
		dialog = new Dialog(context, R.style.show_dialog);
		View main = LayoutInflater.from(context).inflate(R.layout.show_msg_dialog, null);
		
		content = ((TextView)main.findViewById(R.id.dia_msg_content));
		content.setText(text);
		errorImg = ((ImageView)main.findViewById(R.id.error_icon));
		if(isShowError){
			errorImg.setVisibility(View.VISIBLE);
		}else {
			errorImg.setVisibility(View.GONE);
		}
		sureBtn = ((Button)main.findViewById(R.id.dia_msg_sure_btn));
		cancleBtn = ((Button)main.findViewById(R.id.dia_msg_cancle_btn));
		
		// A button with no listener is hidden, so a dialog with neither listener set has no
		// buttons.
		if(sureListen == null) {
			sureBtn.setVisibility(View.GONE);
		} else {
			sureBtn.setVisibility(View.VISIBLE);
			// Tapping runs only the given listener; the tap alone does not dismiss the dialog.
			sureBtn.setOnClickListener(sureListen);
		}
		
		if(cancleListen == null) {
			cancleBtn.setVisibility(View.GONE);
		} else {
			cancleBtn.setVisibility(View.VISIBLE);
			cancleBtn.setOnClickListener(cancleListen);
		}
		
		
		
		// Null or empty text leaves the layout's default label.
		if(sureText != null && !"".equals(sureText)) {
			sureBtn.setText(sureText);
		}
		
		if(cancleText != null && !"".equals(cancleText)) {
			cancleBtn.setText(cancleText);
		}
		
		
		LinearLayout.LayoutParams LP_W_H = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		
		dialog.setContentView(main, LP_W_H);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	
	public void closeDialog() {
		// Does nothing if show was never called.
		if(dialog != null) {
			dialog.dismiss();
		}
		
	}
	
	
}
