/*
 * Shows the result of a successful sign-up: the code passed in as favorableNumber, plus a message
 * chosen by the flag extra. For flag "2" the message includes the username and password from the
 * intent; any other flag shows a fixed text. onCreate also registers the activity with
 * LocationApplication.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.TextView;

import com.bravivio.ysh.service.LocationApplication;

public class BaomingChenggongActivity extends Activity {
	private BaomingChenggongActivity context;
	private TextView bmcg_yzm;
	private ImageButton bmcg_back;
	private String favorableNumber;
	private String flag;
	private String username;
	private String password;
	private TextView bmcg_ts;
	/**
	 * ts1 is the message for any flag other than "2". ts2 to ts4 are joined around the bracketed
	 * username and password.
	 */
	private String ts1 = "      亲爱的用户，恭喜您已成功报名参与此项活动，请拿好您的验证码，参与活动时给员工展示，方可兑换有效票据。";
	private String ts2 = "      亲爱的用户，恭喜您已成功报名参与此项活动，系统自动生成一个账号";
	private String ts3 = "及密码";
	private String ts4 = "方便您以后使用";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.baomingchenggong);
		Intent in = getIntent();
		if (in != null) {
			favorableNumber = in.getStringExtra("favorableNumber");
			flag = in.getStringExtra("flag");
			username = in.getStringExtra("username");
			password = in.getStringExtra("password");
		}
		// init runs after the extras are read, because it displays them.
		this.init();
		LocationApplication.getInstance().addActivity(this);
	}

	void init() {
		bmcg_yzm = (TextView) findViewById(R.id.bmcg_yzm);
		bmcg_yzm.setText(favorableNumber);
		bmcg_back = (ImageButton) findViewById(R.id.bmcg_back);
		bmcg_ts=(TextView)findViewById(R.id.bmcg_ts);
		if(flag.equals("2")){
			// For example, username "u1" and password "p1" give ts2+"(u1)"+ts3+"(p1)"+ts4.
			bmcg_ts.setText(ts2+"("+username+")"+ts3+"("+password+")"+ts4);
		}else{
			bmcg_ts.setText(ts1);
		}
		bmcg_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();

			}
		});
	}
}
