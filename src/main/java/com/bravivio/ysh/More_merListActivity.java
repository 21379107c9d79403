/*
 * Shows a titled page of activity merchants, where the header back button and the back area both
 * close it. It registers with LocationApplication so the app-wide exit can close it. The inner
 * LISHIchaxun task sends a request map through RequestUtil and shows a failure toast when the
 * request fails.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.Map;

public class More_merListActivity extends Activity {

	private Button middle_btnback;
	private TextView title_middle_text;
	private RelativeLayout title_middle_btnback;

	private More_merListActivity context;

	private HEAD hd = new HEAD();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		setContentView(R.layout.huodonglist);
		init();
		// Registration puts this screen in the set that LocationApplication.exit() closes.
		LocationApplication.getInstance().addActivity(this);
	}

	public void init() {
		title_middle_text = (TextView) findViewById(R.id.title_middle_text);
		title_middle_text.setText(R.string.huodongshangjia);
		title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);
		title_middle_btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		middle_btnback = (Button) findViewById(R.id.middle_btnback);
		middle_btnback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				finish();

			}
		});

	}

	/**
	 * Runs RequestUtil.ysh off the main thread; any exception there becomes a null result.
	 */
	class LISHIchaxun extends
			AsyncTask<Map<String, String>, Integer, ResponseInfo> {

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... params) {
			ResponseInfo resi = null;

			try {
				resi = RequestUtil.ysh(context, params[0]);

			} catch (Exception e) {
				e.printStackTrace();
				resi = null;
			}

			return resi;

		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// A null result, or any state other than 1, shows the load-failure toast; a state of 1
			// changes nothing on screen.
			if (result == null || result.state != 1) {
				Toast.makeText(context, R.string.jiazaishibai,
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
