/*
 * Shows a translucent guide overlay over the layout holding my_content_view1 until the user taps
 * it, after which MyPreferences marks the activity class as guided.
 */
package com.obvivan.chinavideo.util;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.obvivan.chinavideo.R;

public class BasicActivityfirst extends FragmentActivity {
	
	@Override
	protected void onStart() {
		super.onStart();
	}
	
	public void addGuideImage() {
		View my_content_view1 = getWindow().getDecorView().findViewById(
				R.id.my_content_view1);
		if (my_content_view1 != null) {

			// The flag is keyed by the runtime class name, so each subclass tracks its own guide
			// separately.
			if (!MyPreferences.activityIsGuided(this, getClass().getName())) {
				ViewParent parentView = my_content_view1.getParent();
	            
				// Only a FrameLayout parent can stack the overlay on top; any other parent skips
				// the guide.
				if(parentView instanceof FrameLayout) {
					final FrameLayout frameLayout = (FrameLayout) parentView;
					final View guardview = getLayoutInflater().inflate(R.layout.guard_4, null);
					FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
		                    FrameLayout.LayoutParams.MATCH_PARENT);
					 
		            guardview.setLayoutParams(layoutParams);
		            // Alpha 180 of 255 leaves the screen below partly visible.
		            guardview.getBackground().setAlpha(180);
		            guardview.setOnClickListener(new View.OnClickListener(){
		            	@Override
		    			public void onClick(View v) {
		    				frameLayout.removeView(guardview);
		    				// Set only on tap, so leaving without tapping shows the guide again on
		    				// the next call.
		    				MyPreferences.setIsGuided(getApplicationContext(), BasicActivityfirst.this.getClass().getName());
		    			}
		            });
		            
		            
					frameLayout.addView(guardview);
					
				}
				
				
			}
		}
	}

}
