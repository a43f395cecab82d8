/*
 * Wraps a Dialog built from the loc_dia layout with a confirm button, a cancel button and a
 * checkbox. Set listeners through the chainable setters before calling show, because they are
 * attached only while the dialog is built. Buttons do not close the dialog on their own, so a
 * listener must call closeDialog. getCheckBox returns null until show has run.
 */
package com.obvivan.chinavideo.roundperson;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.obvivan.chinavideo.R;

public class LocationDialog
{

	private Button sureBtn;
	
	private Button cancleBtn;
	
	private View.OnClickListener onSureClickListen;
	
	private View.OnClickListener onCancleClickListen;
	
	private Dialog dialog;
	
	private CheckBox checkBox;
	public CheckBox getCheckBox()
	{
		return checkBox;
	}

	public LocationDialog()
	{
	}
	
	/**
	 * Each call builds a new dialog and replaces the stored one without dismissing an earlier one,
	 * so closeDialog reaches only the latest.
	 */
	public void show(Context content)
	{
		creatDialog(content);
	}
	
	public LocationDialog setOnSureClickListen(View.OnClickListener onSureClickListen) 
	{
		this.onSureClickListen = onSureClickListen;
		return this;
	}

	public LocationDialog setOnCancleClickListen(View.OnClickListener onCancleClickListen) 
	{
		this.onCancleClickListen = onCancleClickListen;
		return this;
	}
	
	private void creatDialog(Context context)
	{
		dialog = new Dialog(context,R.style.show_dialog);
		View v = LayoutInflater.from(context).inflate(R.layout.loc_dia, null);
		sureBtn = (Button)v.findViewById(R.id.loc_dia_sure);
		cancleBtn = (Button)v.findViewById(R.id.loc_dia_cancle);
		// A null listener leaves that button with no handler, so tapping it does nothing.
		if (onSureClickListen != null) 
		{
			sureBtn.setOnClickListener(onSureClickListen);
		}
		
		if (onCancleClickListen != null) 
		{
			cancleBtn.setOnClickListener(onCancleClickListen);
		}
		
		checkBox=(CheckBox)v.findViewById(R.id.checkbox);
		
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		dialog.setContentView(v, layoutParams);
		// Touches outside do not close the dialog, though the back key still cancels it by Dialog
		// default.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}
	
	public void closeDialog()
	{
		// Does nothing if show was never called.
		if (dialog != null) 
		{
			dialog.dismiss();
		}
	}
}
