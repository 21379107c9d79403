/*
 * Shows the user's account screen. The user counts as logged in when the "username" preference is
 * not empty. Account rows check that preference again on each click, so a login or logout done in
 * another screen takes effect at once, and onResume updates the name label the same way. Rows that
 * need a login show a toast instead of opening their screen. Pressing back asks before closing
 * every registered activity and ending the process.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivio.ysh.domain.UserInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;

public class MoreActivity extends Activity {

	private TextView title_id;
	private Button title_btn_setting;
	private Button title_btn;
	private MoreActivity context;
	private RelativeLayout my_title_login;
	private EditText name, pass;
	private PopupWindow popupWindow;
	public SharedPreferences sp;
	private String user_id, user_name;
	Dialog progressDialog;
	private TextView username;
	private AlertDialog adi;
	private TextView user_ws;
	private UserInfo userinfo = new UserInfo();
	private HEAD hd = new HEAD();
	private RelativeLayout my_titile_dd, my_titile_wodebaoming,
			my_titile_guanzhudianpu, my_titile_wodeyouhuiquan,
			my_titile_xiaoxizhongxin, my_titile_wodedingyue,my_titile_bq;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;

		setContentView(R.layout.newactivity_more);

		init();
		// Registering lets LocationApplication.exit(), called from back(), close this activity
		// with the rest.
		LocationApplication.getInstance().addActivity(this);
	}

	private void init() {

		sp = PreferenceManager.getDefaultSharedPreferences(context);
		user_name = sp.getString("username", "");

		my_titile_dd = (RelativeLayout) findViewById(R.id.my_titile_dd);
		my_title_login = (RelativeLayout) findViewById(R.id.my_titile_login);
		user_ws = (TextView) findViewById(R.id.user_ws);

		my_titile_wodebaoming = (RelativeLayout) findViewById(R.id.my_titile_wodebaoming);
		my_titile_guanzhudianpu = (RelativeLayout) findViewById(R.id.my_titile_guanzhudianpu);
		my_titile_wodeyouhuiquan = (RelativeLayout) findViewById(R.id.my_titile_wodeyouhuiquan);
		my_titile_xiaoxizhongxin = (RelativeLayout) findViewById(R.id.my_titile_xiaoxizhongxin);
		my_titile_wodedingyue = (RelativeLayout) findViewById(R.id.my_titile_wodedingyue);
		my_titile_bq = (RelativeLayout) findViewById(R.id.my_titile_bq);
		user_ws.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, CXgerenxinxiAcivity.class);
				startActivity(intent);

			}
		});

		username = (TextView) findViewById(R.id.username);

		// The label is only set when a name exists here; onResume runs after onCreate and sets
		// both the logged-in and logged-out text.
		if (!user_name.equals("")) {
			username.setText(user_name);
			user_ws.setVisibility(View.VISIBLE);
		}
		title_btn = (Button) findViewById(R.id.title_btn);
		title_btn.setVisibility(View.GONE);
		title_id = (TextView) findViewById(R.id.title_id);
		title_id.setText("我的");

		title_btn_setting = (Button) findViewById(R.id.title_btn_setting);
		title_btn_setting.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent1 = new Intent(context, SettingActivity.class);
				startActivity(intent1);

			}
		});
		my_title_login.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Read again at click time rather than using the value from init, since a login
				// elsewhere changes it.
				user_name = sp.getString("username", "");
				// When a user is already logged in, clicking this row does nothing.
				if (user_name.equals("")) {
					Intent intent = new Intent(context, DengluActivity.class);

					startActivity(intent);

				}
			}
		});
		my_titile_dd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Orders, tags, subscriptions, coupons and followed shops all use this check: with
				// no stored name they show "please log in" and do not navigate.
				user_name = sp.getString("username", "");
				if (!user_name.equals("")) {
					Intent intent = new Intent(context, MyownActivity.class);

					startActivity(intent);
				} else {
					Toast.makeText(context, "请先登录...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		my_titile_bq.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				user_name = sp.getString("username", "");
				if (!user_name.equals("")) {
					Intent intent = new Intent(context, BQoneActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(context, "请先登录...", Toast.LENGTH_SHORT).show();
				}
			}
		});

		my_titile_wodebaoming.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// Registrations and the message centre open with no login check.
				Intent intent = new Intent(context, MyBaoMingActivity.class);

				startActivity(intent);

			}
		});
		my_titile_xiaoxizhongxin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				Intent intent = new Intent(context, MessageActivity.class);
				startActivity(intent);

			}
		});
		my_titile_wodedingyue.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				user_name = sp.getString("username", "");
				if (!user_name.equals("")) {

					Intent intent = new Intent(context, MydingyueActivity.class);

					startActivity(intent);
				} else {
					Toast.makeText(context, "请先登录...", Toast.LENGTH_SHORT).show();
				}
			}
		});
		my_titile_wodeyouhuiquan.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				user_name = sp.getString("username", "");
				if (!user_name.equals("")) {

					Intent intent = new Intent(context,
							MyyouhuiquanActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(context, "请先登录...", Toast.LENGTH_SHORT).show();
				}

			}
		});
		my_titile_guanzhudianpu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				user_name = sp.getString("username", "");
				if (!user_name.equals("")) {

					Intent intent = new Intent(context,
							ShangjiaListActivity.class);
					// The shared shop list screen gets its heading from this extra.
					intent.putExtra("title", "关注商户");
					startActivity(intent);
				} else {
					Toast.makeText(context, "请先登录...", Toast.LENGTH_SHORT).show();
				}

			}
		});

	}

	@Override
	protected void onResume() {
		super.onResume();

		// Both branches set the label and the visibility of user_ws, so logging out elsewhere
		// hides the profile entry when this screen comes back.
		user_name = sp.getString("username", "");

		if (!user_name.equals("")) {
			username.setText(user_name);
			user_ws.setVisibility(View.VISIBLE);
		
		} else {
			username.setText("登录/注册");
			user_ws.setVisibility(View.GONE);
		}

	}

	@Override
	public void onBackPressed() {

		// Back does not simply finish this screen; it goes through the exit confirmation.
		back();
	}

	public void back() {
		// The dialog is built on the parent activity's context from getParent(), not on this
		// activity.
		new AlertDialog.Builder(getParent())
				.setTitle("提示")
				.setMessage("确定退出程序?")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {

							// exit() closes the registered activities first; killing the process
							// then ends whatever is still running.
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

								// 关闭所有的Activity (即整个应用程序)
								LocationApplication.getInstance().exit();
								// 直接将App的进程结束

								android.os.Process
										.killProcess(android.os.Process.myPid());

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {

							// Cancel does nothing, so the dialog just closes and the screen stays.
							@Override
							public void onClick(DialogInterface dialog,
									int whichButton) {

							}
						}).show();
	}

	public void show() {

		// Each call creates a new dialog and replaces the one stored before.
		progressDialog = new Dialog(context, R.style.progress_dialog);
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView id_tv_loadingmsg = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		id_tv_loadingmsg.setText(R.string.mailijiazai);
		progressDialog.show();

	}


}
