/*
 * Shows a full-screen popup over a half-transparent black background. It offers three type
 * buttons, a clear button and a cancel button. The four non-cancel buttons all share the caller's
 * listener, which must tell them apart by view id, while cancel only dismisses. Tapping the area
 * above the pop_layout panel also dismisses the popup.
 */
package com.obvivan.chinavideo.roundperson;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.obvivan.chinavideo.R;

public class SelectPopWindow extends PopupWindow
{

	private Button btn_cancel, anchorBtn, playerBtn, allBtn, clearInfoBtn;
	private View mMenuView;
	/**
	 * Only the value 1 picks the short label; any other value gets the longer one.
	 */
	private int isSteath=0;
	@SuppressWarnings("deprecation")
	public SelectPopWindow(Activity context, View.OnClickListener itemsOnClick,int isSteath)
	{
		super(context);
		this.isSteath=isSteath;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.round_person_choose, null);
		btn_cancel = (Button) mMenuView.findViewById(R.id.btn_cancel);
		btn_cancel.setOnClickListener(new View.OnClickListener()
		{

			public void onClick(View v)
			{
				// 销毁弹出框
				dismiss();
			}
		});
		// 设置按钮监听
		anchorBtn=(Button)mMenuView.findViewById(R.id.only_zhubo);
		// The shared listener is not wrapped, so the popup stays open after these clicks unless
		// the listener dismisses it.
		anchorBtn.setOnClickListener(itemsOnClick);
		playerBtn=(Button)mMenuView.findViewById(R.id.only_player);
		playerBtn.setOnClickListener(itemsOnClick);
		allBtn=(Button)mMenuView.findViewById(R.id.only_all);
		allBtn.setOnClickListener(itemsOnClick);
		clearInfoBtn=(Button)mMenuView.findViewById(R.id.clear_location);
		clearInfoBtn.setOnClickListener(itemsOnClick);
		if(this.isSteath==1)
		{
			clearInfoBtn.setText("退出");
		}
		else
		{
			clearInfoBtn.setText("清除位置信息并退出");
		}
		// 设置SelectPopWindow的View
		this.setContentView(mMenuView);
		// 设置SelectPopWindow弹出窗体的宽
		this.setWidth(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPopWindow弹出窗体的高
		this.setHeight(ViewGroup.LayoutParams.FILL_PARENT);
		// 设置SelectPopWindow弹出窗体可点击
		this.setFocusable(true);
		// 设置SelectPopWindow弹出窗体动画效果
		this.setAnimationStyle(R.style.loading_dialog);
		// 实例化一个ColorDrawable颜色为半透明
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(R.color.black_50));
		// 设置SelectPopWindow弹出窗体的背景
		this.setBackgroundDrawable(dw);
		// 点击弹出框上方的区域时关闭弹出框
		mMenuView.setOnTouchListener(new View.OnTouchListener()
		{

			public boolean onTouch(View v, MotionEvent event)
			{

				// getTop is measured within mMenuView, the same coordinates as event.getY here.
				// For example, with a panel top of 600, a release at y 400 dismisses the popup and
				// one at 700 does not.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				// Checking only the release means one tap dismisses once, not on both down and up.
				if (event.getAction() == MotionEvent.ACTION_UP)
				{
					if (y < height)
					{
						dismiss();
					}
				}
				// Returns true to consume every touch that reaches the root view, including
				// touches below the panel top.
				return true;
			}
		});

	}

}
