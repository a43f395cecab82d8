package com.obvivan.chinavideo;

import android.app.Activity;
import android.os.Bundle;

public class AnchorMsgActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Layout is only inflated; savedInstanceState goes only to the superclass.
		setContentView(R.layout.activity_anchormsg);
		
		
	}
}
