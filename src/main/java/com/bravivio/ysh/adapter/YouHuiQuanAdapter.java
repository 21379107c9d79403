/*
 * Binds a list of YouHuiQuanInfo coupon records to youhuiquan_item rows, with a display mode stat
 * fixed at construction. Mode 0 cycles each row through five backgrounds by position; modes 1 and
 * 2 use the youhuiqh background, and mode 1 also shows a rating button. Rows are recycled through
 * a GdCache holder stored as the view tag, which looks up each child view once. Each bind fills in
 * the activity name, dates, coupon number, amount and merchant name. It also sets a click listener
 * on the button that opens PingjiaActvity with the coupon number shown in that row.
 */
package com.bravivio.ysh.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravivio.ysh.PingjiaActvity;
import com.bravivio.ysh.R;
import com.bravivio.ysh.cache.AsyncImageLoader;
import com.bravivio.ysh.cache.ImageCacheManager;
import com.bravivio.ysh.domain.YouHuiQuanInfo;

import java.util.List;

public class YouHuiQuanAdapter  extends ArrayAdapter<YouHuiQuanInfo>{

		
		private static LayoutInflater inflater = null;
		private AsyncImageLoader asyncImageLoader;
		/**
		 * Display mode applied to every row; values other than 0, 1 and 2 leave the background as
		 * the layout or a previously bound row set it.
		 */
		private int stat;

		private ListView listview;
		Activity activity;

		public YouHuiQuanAdapter(final Activity context,
				final List<YouHuiQuanInfo> imageAndTexts,
				final ListView listview,final int stat) {
			super(context, 0, imageAndTexts);
			this.listview = listview;
			this.stat = stat;
			activity = context;
			
			
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			final ImageCacheManager cacheMgr = new ImageCacheManager(context);
			// One loader shared by all rows, backed by the manager's memory and placard file
			// caches.
			asyncImageLoader = new AsyncImageLoader(context, cacheMgr.getMemoryCache(),
					cacheMgr.getPlacardFileCache());

		}

		@SuppressLint("ResourceAsColor")
		@Override
		public View getView(final int position, final View convertView,
				final ViewGroup parent) {

			final Activity activity = (Activity) getContext();

			// Inflate the views from XML
			View rowView = convertView;
			GdCache viewCache;
			// With no recycled view, a row is inflated and given a new holder; a recycled row
			// brings back the holder set on it here.
			if (rowView == null) {
				final LayoutInflater inflater = activity.getLayoutInflater();
				rowView = inflater.inflate(R.layout.youhuiquan_item, null);
				viewCache = new GdCache(rowView);
				rowView.setTag(viewCache);
			} else {
				viewCache = (GdCache) rowView.getTag();
			}

			final YouHuiQuanInfo youHuiQuanInfo = getItem(position);
			final TextView txtcode = viewCache.getTxtcode();
			final TextView txt = viewCache.gettxt();
			final LinearLayout ll1 = viewCache.getYouhuiq_bg();
			Button pingjia_btn = viewCache.getPingjia_btn();
			// Visibility is only ever set to VISIBLE here; for other modes the button keeps the
			// visibility the layout gives it.
			if(stat == 1){
				pingjia_btn.setVisibility(View.VISIBLE);
			}

			if (stat == 1 || stat ==2) {// 0正常优惠券， 已使用 1
				ll1.setBackgroundResource(R.drawable.youhuiqh);
			}
			// Positions 0 to 4 map to youhuiq1 to youhuiq5 and then repeat, e.g. position 7 gives
			// (7+1)%5 = 3, so youhuiq3. Every remainder 0 to 4 is covered, so every row in mode 0
			// gets one of the five.
			if(stat == 0){
				// 正常状态下
				if ((position + 1) % 5 == 1) {
					ll1.setBackgroundResource(R.drawable.youhuiq1);
				} else if ((position + 1) % 5 == 2) {
					ll1.setBackgroundResource(R.drawable.youhuiq2);
				} else if ((position + 1) % 5 == 3) {
					ll1.setBackgroundResource(R.drawable.youhuiq3);
				} else if ((position + 1) % 5 == 4) {
					ll1.setBackgroundResource(R.drawable.youhuiq4);
				} else if ((position + 1) % 5 == 0) {
					ll1.setBackgroundResource(R.drawable.youhuiq5);
				}
			}

			final TextView youhuiquan_money = viewCache.getYouhuiquan_money();
			final TextView youhuiquan_quanma = viewCache.getYouhuiquan_quanma();
			final TextView youhuiquan_shuoming = viewCache.getYouhuiquan_shuoming();
			final TextView youhuiquan_start = viewCache.getYouhuiquan_start();
			final TextView youhuiquan_end = viewCache.getYouhuiquan_end();
			final TextView youhuiquan_mer_leibie = viewCache.getYouhuiquan_mer_leibie();

			youhuiquan_mer_leibie.setText(youHuiQuanInfo.getActivity_name());
			youhuiquan_end.setText(youHuiQuanInfo.getActivity_end_time());
			youhuiquan_start.setText(youHuiQuanInfo.getActivity_start_time());
			youhuiquan_quanma.setText(youHuiQuanInfo.getFavorable_number());
			youhuiquan_money.setText(youHuiQuanInfo.getActivity_money());
			txt.setText(youHuiQuanInfo.getMerchant_name());
			// Read back from the TextView just set, so the click sends exactly the coupon number
			// shown; it is captured per bind.
			final String nubmer = youhuiquan_quanma.getText().toString();
			// Setting a listener replaces any earlier one on the same Button. A recycled row
			// therefore sends the number of the record it now shows, not the one it showed before.
			pingjia_btn.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View arg0) {
					// setClass makes the intent explicit, so it is delivered to PingjiaActvity.
					Intent intent = new Intent(Intent.ACTION_CALL);
					intent.setClass(activity, PingjiaActvity.class);
					// Carries the coupon number under the key favorable_number.
					intent.putExtra("favorable_number", nubmer);
					activity.startActivity(intent);
					
					
				}
			});
		
			return rowView;
		}

		/**
		 * Row holder: each getter finds its child view on first use and keeps it for later binds
		 * of the same row view.
		 */
		class GdCache {
			private View baseView;
	
			private TextView youhuiquan_money_end;
			private TextView youhuiquan_money;
			private TextView youhuiquan_shuoming;
			private TextView youhuiquan_quanma;
			private TextView youhuiquan_start;
			private TextView youhuiquan_end;
			private TextView txtcode;
			private TextView txt;
			private RelativeLayout youhuiquan_left;
			private LinearLayout youhuiq_bg;
			private TextView youhuiquan_mer_leibie;
			private Button pingjia_btn;
			private ImageView imageView;
			public GdCache(final View baseView) {
				this.baseView = baseView;

			}

			public RelativeLayout getYouhuiquan_left() {
				if (youhuiquan_left == null) {
					youhuiquan_left = (RelativeLayout) baseView
							.findViewById(R.id.youhuiquan_left);
				}
				return youhuiquan_left;
			}
			
			public LinearLayout getYouhuiq_bg() {
				if (youhuiq_bg == null) {
					youhuiq_bg = (LinearLayout) baseView
							.findViewById(R.id.youhuiq_bg);
				}
				return youhuiq_bg;
			}
			public TextView getYouhuiquan_money_end() {
				if (youhuiquan_money_end == null) {
					youhuiquan_money_end = (TextView) baseView
							.findViewById(R.id.youhuiquan_money_end);
				}
				return youhuiquan_money_end;
			}
			public TextView getYouhuiquan_mer_leibie() {
				if (youhuiquan_mer_leibie == null) {
					youhuiquan_mer_leibie = (TextView) baseView.findViewById(R.id.youhuiquan_mer_leibie);
				}
				return youhuiquan_mer_leibie;
			}

			public TextView getYouhuiquan_start() {
				if (youhuiquan_start == null) {
					youhuiquan_start = (TextView) baseView
							.findViewById(R.id.youhuiquan_start);
				}
				return youhuiquan_start;
			}
			public TextView getYouhuiquan_end() {
				if (youhuiquan_end == null) {
					youhuiquan_end = (TextView) baseView
							.findViewById(R.id.youhuiquan_end);
				}
				return youhuiquan_end;
			}

			public TextView getYouhuiquan_money() {
				if (youhuiquan_money == null) {
					youhuiquan_money = (TextView) baseView
							.findViewById(R.id.youhuiquan_money);
				}
				return youhuiquan_money;
			}

			public TextView getYouhuiquan_quanma() {
				if (youhuiquan_quanma == null) {
					youhuiquan_quanma = (TextView) baseView
							.findViewById(R.id.youhuiquan_quanma);
				}
				return youhuiquan_quanma;
			}
			
			public TextView getYouhuiquan_shuoming() {
				if (youhuiquan_shuoming == null) {
					youhuiquan_shuoming = (TextView) baseView
							.findViewById(R.id.youhuiquan_shuoming);
				}
				return youhuiquan_shuoming;
			}

			/**
			 * Looks up the view with id activity_id.
			 */
			public TextView getTxtcode() {
				if (txtcode == null) {
					txtcode = (TextView) baseView
							.findViewById(R.id.activity_id);
				}
				return txtcode;
			}

			/**
			 * Looks up the youhuiquan_mer_name view, which getView fills with the merchant name.
			 */
			public TextView gettxt() {
				if (txt == null) {
					txt = (TextView) baseView
							.findViewById(R.id.youhuiquan_mer_name);
				}
				return txt;
			}
			/**
			 * Returns the rating button whose visibility and click listener getView sets.
			 */
			public Button getPingjia_btn() {
				if (pingjia_btn == null) {
					pingjia_btn = (Button) baseView
							.findViewById(R.id.pingjia_btn);
				}
				return pingjia_btn;
			}

		}

	
}
