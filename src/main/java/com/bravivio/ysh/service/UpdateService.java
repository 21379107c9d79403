/*
 * Each start reads the download URL from default preferences and hands it to an AsyncTask. The
 * task streams the file into ysh.apk in the app's external files directory, off the main thread.
 * Back on the main thread, onPostExecute either opens the system installer or shows a failure
 * toast, then stops the service. An empty or malformed URL makes the URL constructor throw, and
 * the catch turns that into the failure path.
 */
package com.bravivio.ysh.service;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.bravivio.ysh.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 版本更新: 在后台下载默认设置 "sp_Updata" 地址的安装包, 交给系统安装程序, 然后停止
 */
public class UpdateService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String url = PreferenceManager.getDefaultSharedPreferences(this).getString("sp_Updata", "");
		new Download().execute(url);
		return START_NOT_STICKY;
	}

	/** 下载到 app 的外部文件目录, 成功后打开安装界面 */
	class Download extends AsyncTask<String, Integer, File> {

		@Override
		protected File doInBackground(String... params) {
			// The file name is always the same, so each download overwrites the previous package.
			File apk = new File(getExternalFilesDir(null), "ysh.apk");
			try {
				HttpURLConnection conn = (HttpURLConnection) new URL(params[0]).openConnection();
				conn.setConnectTimeout(10000);
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return null;
				}
				InputStream in = conn.getInputStream();
				OutputStream out = new FileOutputStream(apk);
				byte[] buf = new byte[8192];
				int n;
				while ((n = in.read(buf)) != -1) {
					out.write(buf, 0, n);
				}
				out.close();
				in.close();
				conn.disconnect();
				return apk;
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(File apk) {
			if (apk != null) {
				Intent install = new Intent(Intent.ACTION_VIEW);
				install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
				// Needed because the activity is started from a Service context, which has no task
				// of its own.
				install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(install);
			} else {
				Toast.makeText(UpdateService.this, R.string.jiazaishibai, Toast.LENGTH_SHORT).show();
			}
			stopSelf();
		}
	}
}
