/*
 * Shows the circle screen: after inflating the circle layout it reads the display width in pixels,
 * builds a Circleview with that width and adds it to the Lottery frame at full width and a fixed
 * height of 300 dp.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

import com.bravivio.ysh.view.Circleview;
import com.bravivio.ysh.view.DensityUtil;

public class CircleActivity extends Activity {;
	Circleview view;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.circle);	
    	FrameLayout Lottery=(FrameLayout) this.findViewById(R.id.Lottery);               
        //屏幕宽度
        int screnWidth = getWindowManager().getDefaultDisplay().getWidth();
        Circleview view=new Circleview(this,screnWidth);
        Lottery.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,DensityUtil.dip2px(this, 300)));
	}
}
