/*
 * Shows a "乐币：" total inside a LiveRoomActivity, then hides itself after three seconds by calling
 * showMommonCountView(false) on that activity. setCurMoney only stores the value, and onCreateView
 * puts it into the text, so it must be called before the view is created. Every onCreateView
 * refreshes the text and restarts the timer; onDestroyView cancels it.
 */
package com.obvivan.chinavideo.fragment;

import android.annotation.SuppressLint;
import android.app.Fragment;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obvivan.chinavideo.LiveRoomActivity;
import com.obvivan.chinavideo.R;

@SuppressLint({ "NewApi", "ValidFragment" })
public class MommonCountFragment extends Fragment{
	
	private LiveRoomActivity mContenxt;
	private int mAllMoney;//当前总值
	private View mCurView;
	private TextView mTextMoney;
	private CountDownTimer mTimer;
	// The activity is kept so the timer can hide this view later.
	public MommonCountFragment(LiveRoomActivity context){
		mContenxt=context;
		}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (mCurView == null) {
			mCurView = inflater.inflate(R.layout.fragment_mommoncount, container,
					false);	
			// The empty listener makes the view clickable, so taps on it do not reach views
			// beneath it.
			mCurView.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {	
				}
			});
		}
		// Unlike inflation, this runs on every onCreateView, so a reshown fragment displays the
		// latest stored value.
		mTextMoney=(TextView)mCurView.findViewById(R.id.text_showmoney);
		mTextMoney.setText("乐币："+mAllMoney);
		
		doShoutDown();
		
		return mCurView;
	}

	@Override
		public void onDestroyView() {
		mTimer.cancel();
		super.onDestroyView();		
	}
	
	// Stores the value only; the text changes at the next onCreateView.
	public void setCurMoney(int money){
		mAllMoney=money;
	}
	
	public void doShoutDown(){
		 // Only onFinish matters. Each call cancels the timer still running, so only the last
		 // onCreateView schedules the hide, and none fires after the view is destroyed.
		 if (mTimer != null) {
			 mTimer.cancel();
		 }
		 // The total time and the tick interval are both 3000 ms, so the empty onTick does no work
		 // and only onFinish matters.
		 mTimer = new CountDownTimer(3000, 3000) {  
             public void onTick(long millisUntilFinished) {  
             }  
  
             public void onFinish() {  
            	 mContenxt.showMommonCountView(false);
             }  
         }.start();  
	}
}
