/*
 * Runs a balloon game driven by the shared static counter i. Taps on the first image add 20 to i.
 * A background thread wakes every 200 ms and posts a task to the main thread that takes 20 off i
 * and redraws the balloon frame and count through setDialog. Past 400 the balloon is hidden and a
 * win message is shown. onDestroy resets i, releases any recorder and clears the loop flag, so the
 * thread stops after its current sleep.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;

public class RecordActivity extends Activity {
	private static double voiceValue = 0.0;
	 /**
	  * Static, so the count outlives one instance until onDestroy sets it back to 0; every shown
	  * write runs on the main thread, from the click listener or from tasks posted to handler.
	  */
	 public static int i = 0;
	 private ImageView record_image1;
	 private TextView dialog_text; // 对话框文本
		private ImageView dialog_img;// 话筒图片
		private MediaRecorder mediaRecorder;
		private TextView textView;// 计数显示
		static final int PP = 0x01;// 用于确定计数textView线程
		/**
		 * Loop condition for myThread; onDestroy sets it false to end the loop.
		 */
		public boolean bool = true;// 线程标识
		public boolean click = false;// 音量图片显示线程标识
		private Button middle_btnback;// 返回按钮
	    private RelativeLayout title_middle_btnback;// 返回按钮
		private TextView title_middle_text;
		private long firstTime = 0;
	     File directory;
		/**
		 * Created with the activity and started once in onCreate, since a Thread can be started
		 * only once.
		 */
		myThread mythread = new myThread();
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.record);
		record_image1 = (ImageView) this.findViewById(R.id.record_image1);
		 dialog_text = (TextView) findViewById(R.id.dialog_text);
		 dialog_img = (ImageView) findViewById(R.id.dialog_img);
		 textView = (TextView) findViewById(R.id.textView);
		 
		 middle_btnback = (Button) findViewById(R.id.middle_btnback);
			title_middle_btnback = (RelativeLayout) findViewById(R.id.title_middle_btnback);
			title_middle_text = (TextView) findViewById(R.id.title_middle_text);
			title_middle_text.setText("打气球");
			// Both the back button and the layout around it close the screen.
			middle_btnback.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			title_middle_btnback.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					finish();
				}
			});
    	
		// Starts the tick loop that lets the balloon shrink back between taps.
		mythread.start();

		record_image1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap raises the count by 20, up to past 400 where the prize shows.
				if (i <= 400) {
					// From 380 a tap gives 400, which still shows frame qi10; the next tap gives
					// 420, which setDialog shows as the win state.
					i = i + 20;
				}
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Resets the shared counter so the next instance starts with an empty balloon.
		i = 0;
		// Only start() creates the recorder, so it is stopped and released only if that ran.
		if (mediaRecorder != null) {
			mediaRecorder.stop();
			mediaRecorder.release();
			mediaRecorder = null;
		}
		bool = false;
		// Clearing bool lets run() leave its loop after the current sleep; nulling the field drops
		// this activity's reference to the thread.
		if (mythread != null) {
			bool = false;
			mythread = null;
		}
		super.onDestroy();
	}

	/**
	 * Records the microphone to maaa.amr at the external storage root. MediaRecorder needs the
	 * source, format, encoder and output file set in this order before prepare(), and start() only
	 * after prepare() succeeds. If prepare() throws, the recorder stays created but never starts
	 * recording.
	 */
	public void start() {
		mediaRecorder = new MediaRecorder();
		// 下面这两行是说明允许使用麦克风
		// 以及设置存储文件的格式是 RAW_AMR 也就是amr格式
		// 下面这行设置使用的编码方式 AMR_NB
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.RAW_AMR);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		String s = android.os.Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		s = s + "/maaa.amr";
		// 下面这行是存储录音文件的路径
		mediaRecorder.setOutputFile(s);
		// 这两句就是启动准备
		try {
			mediaRecorder.prepare();
			mediaRecorder.start();// 开始录音
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The thread only sleeps and posts; all reads and writes of i and the views happen on the main
	 * thread inside the posted task.
	 */
	class myThread extends Thread {

		@Override
		public void run() {
			while (bool) {
				try {
					Thread.sleep(200);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Decay stops at both ends: at 20 or below the balloon stays as it is,
							// and from 400 up i is left alone, so a win stays shown. For example,
							// 60 becomes 40 after one tick.
							if (i > 20 &&i < 400 ) {		
							    i = i - 20 ;
							}
							setDialog();
						}
					});
				} catch (Exception e) {
					// An interrupt or other failure is only logged, and the loop goes on while
					// bool is true.
					Log.e("e", "e");
				}
			}

		}

	}

	/**
	 * Built during activity construction on the main thread, so it runs work on the main looper.
	 * handleMessage updates the count text for PP messages, while myThread uses the handler only
	 * through post.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case PP:
				textView.setText(String.valueOf(i));
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Chooses one of frames qi01 to qi15 for i in bands of 13. Past 190 it pins i at 200 and shows
	 * the 100-point prize. It then moves i by the level Db: below 200 it subtracts 4, between 1600
	 * and 3200 it adds 1, and above 28000 it adds 10. Each change is guarded so i stays within 0
	 * to 200. For example, i=150 with Db=6000 shows qi12 and becomes 153.
	 */
	void setDialogImage(float Db) {
		if (i <= 13) {
			dialog_img.setImageResource(R.drawable.qi01);
		} else if (i > 13 && i <= 26) {
			dialog_img.setImageResource(R.drawable.qi02);
		} else if (i > 26 && i <= 39) {
			dialog_img.setImageResource(R.drawable.qi03);
		} else if (i > 39 && i <= 52) {
			dialog_img.setImageResource(R.drawable.qi04);
		} else if (i > 52 && i <= 65) {
			dialog_img.setImageResource(R.drawable.qi05);
		} else if (i > 65 && i <= 78) {
			dialog_img.setImageResource(R.drawable.qi06);
		} else if (i > 78 && i <= 91) {
			dialog_img.setImageResource(R.drawable.qi07);
		} else if (i > 91 && i <= 104) {
			dialog_img.setImageResource(R.drawable.qi08);
		} else if (i > 104 && i <= 117) {
			dialog_img.setImageResource(R.drawable.qi09);
		} else if (i > 117 && i <= 130) {
			dialog_img.setImageResource(R.drawable.qi10);
		} else if (i > 130 && i <= 143) {
			dialog_img.setImageResource(R.drawable.qi11);
		} else if (i > 143 && i <= 156) {
			dialog_img.setImageResource(R.drawable.qi12);
		} else if (i > 156 && i <= 169) {
			dialog_img.setImageResource(R.drawable.qi13);
		} else if (i > 169 && i <= 182) {
			dialog_img.setImageResource(R.drawable.qi14);
		} else if (i > 182 && i < 190) {
			dialog_img.setImageResource(R.drawable.qi15);
		} else if (i > 190) {
			i = 200;
			dialog_text.setVisibility(View.VISIBLE);
			dialog_text.setText("中奖100积分");
			dialog_img.setVisibility(View.GONE);
		}
		if (Db < 200) {
			if (i >= 4 && i < 200) {
				i = i - 4;
			}
		} else if (Db > 200 && Db < 400) {
			if (i >= 3 && i < 200) {
				i = i - 3;
			}
		} else if (Db > 400 && Db < 800) {
			if (i >= 2 && i < 200) {
				i = i - 2;
			}
		} else if (Db > 800 && Db < 1600) {
			if (i >= 1 && i < 200) {
				i = i - 1;
			}
		} else if (Db > 1600 && Db < 3200) {
			if (i >= 0 && i <= 199) {
				i = i + 1;
			}
		} else if (Db > 3200 && Db < 5000) {
			if (i >= 0 && i <= 198) {
				i = i + 2;
			}
		} else if (Db > 5000 && Db < 7000) {
			if (i >= 0 && i <= 197) {
				i = i + 3;
			}
		} else if (Db > 7000 && Db < 10000) {
			if (i >= 0 && i <= 196) {
				i = i + 4;
			}
		} else if (Db > 10000 && Db < 14000) {
			if (i >= 0 && i <= 195) {
				i = i + 5;
			}
		} else if (Db > 14000 && Db < 17000) {
			if (i >= 0 && i <= 194) {
				i = i + 6;
			}
		} else if (Db > 17000 && Db < 20000) {
			if (i >= 0 && i <= 193) {
				i = i + 7;
			}
		} else if (Db > 20000 && Db < 24000) {
			if (i >= 0 && i <= 192) {
				i = i + 8;
			}
		} else if (Db > 24000 && Db < 28000) {
			if (i >= 0 && i <= 191) {
				i = i + 9;
			}
		} else if (Db > 28000) {
			if (i >= 0 && i <= 190) {
				i = i + 10;
			}
		}
	}

	/**
	 * Picks one of ten balloon frames from i in bands of 40, so 0 to 40 shows qi01 and 361 to 400
	 * shows qi10. Above 400 it hides the balloon and shows the win text. In every case it then
	 * writes i to the counter.
	 */
	void setDialog() {
		if (i <= 40) {
			dialog_img.setImageResource(R.drawable.qi01);
		} else if (i > 40 && i <= 80) {
			dialog_img.setImageResource(R.drawable.qi02);
		} else if (i > 80 && i <= 120) {
			dialog_img.setImageResource(R.drawable.qi03);
		} else if (i > 120 && i <= 160) {
			dialog_img.setImageResource(R.drawable.qi04);
		} else if (i > 160 && i <= 200) {
			dialog_img.setImageResource(R.drawable.qi05);
		} else if (i > 200 && i <= 240) {
			dialog_img.setImageResource(R.drawable.qi06);
		} else if (i > 240 && i <= 280) {
			dialog_img.setImageResource(R.drawable.qi07);
		} else if (i > 280 && i <= 320) {
			dialog_img.setImageResource(R.drawable.qi08);
		} else if (i > 320 && i <= 360) {
			dialog_img.setImageResource(R.drawable.qi09);
		} else if (i > 360 && i <= 400) {
			dialog_img.setImageResource(R.drawable.qi10);
		} else if (i > 400) {
			dialog_text.setVisibility(View.VISIBLE);
			dialog_text.setText("中奖了");
			dialog_img.setVisibility(View.GONE);
		}		
		textView.setText(String.valueOf(i));

	}

}
