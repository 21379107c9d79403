/*
 * Shows merchant locations on a Baidu map. onCreate sets up the title bar and a map at zoom 14,
 * then loading() sends a request with trans_code 20009 on a WEIZHIchaxun background task. On a
 * successful reply, onPostExecute turns each MapListInfo into a "latitude,longitude,name" string
 * in list and hands that list to initOverlay. initOverlay adds one marker per entry, adds one
 * marker at fixed coordinates and recentres the map. Tapping a marker shows its title in an
 * InfoWindow, and dragging one ends with a toast of its new position.
 */
package com.bravivio.ysh;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.overlayutil.PoiOverlay;
import com.baidu.mapapi.search.core.PoiInfo;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.bravivio.ysh.domain.MapListInfo;
import com.bravivio.ysh.domain.ResponseInfo;
import com.bravivio.ysh.service.LocationApplication;
import com.bravivio.ysh.util.HEAD;
import com.bravivio.ysh.util.RequestUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MapOverlayActivity extends Activity{
	MapOverlayActivity context;
	
	/**
	 * Collects every MapListInfo the server returns; onPostExecute builds the entries of list from
	 * all of it.
	 */
	private List<MapListInfo> mapinfo =new ArrayList<MapListInfo>();
	private HEAD hd=new HEAD();
	Dialog progressDialog;
	public SharedPreferences sp;
	
	private RelativeLayout title_middle_btnback;
	private Button middle_btnback;
	private TextView title_middle_text;
	
	// 地图相关
    private MapView mMapView;

    private BaiduMap mBaiduMap;
    private InfoWindow mInfoWindow;
    private Marker mMarkeri;
    private WEIZHIchaxun weizhichaxun;
 
    /**
     * Entries are "lat,lng,name" strings read by initOverlay and resetOverlay; for example
     * "38.92,121.64,Shop" becomes a marker at 38.92, 121.64 titled Shop.
     */
    List list =new ArrayList();
   		/**
   		 * Created once with the activity and shared by every marker; bd is recycled in onDestroy.
   		 */
   		BitmapDescriptor bd=BitmapDescriptorFactory.fromResource(R.drawable.ic_map_merchant);//商户图标
   		BitmapDescriptor bdi=BitmapDescriptorFactory.fromResource(R.drawable.btn_map_normal_bg);//自己图标
   		 
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context=this;
        setContentView(R.layout.mapoverlay);
        
      
        sp = PreferenceManager.getDefaultSharedPreferences(context);
		
		progressDialog = new Dialog(context,
				R.style.progress_dialog);
        
		
		mMapView = (MapView) findViewById(R.id.bmapView);
		
		
		title_middle_text=(TextView)findViewById(R.id.title_middle_text);
		title_middle_text.setText(R.string.weizhi);
		middle_btnback=(Button)findViewById(R.id.middle_btnback);
		middle_btnback.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		 // The request starts before mBaiduMap is assigned below, which is fine because
		 // onPostExecute runs on the main thread only after onCreate has returned.
		 loading();
		 
    	// 地图初始化
        mBaiduMap = mMapView.getMap();
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(14.0f);
        mBaiduMap.setMapStatus(msu);
                
        LocationApplication.getInstance().addActivity(this);
        
        }
    
    //初始化覆盖物
    public void initOverlay(List list) {
    	 // 初始化地图
        PoiOverlay overlay = new MyPoiOverlay(mBaiduMap);
        mBaiduMap.setOnMarkerClickListener(overlay);
       	for (int i = 0; i < list.size(); i++) {
   			// Each coordinate is parsed as a float and then widened to double, so it keeps only
   			// float precision.
   			LatLng ll = new LatLng(
   				    Float.parseFloat(list.get(i).toString().split(",")[0]), 
   					Float.parseFloat(list.get(i).toString().split(",")[1])
   					);
   				        	
   			// The limit of -1 keeps trailing empty fields, so "38.9,121.6," still has index 2 (an
   			// empty title) rather than throwing; a name containing a comma keeps only the text
   			// before that comma.
   			OverlayOptions ooi = new MarkerOptions().position(ll).icon(bd)
   					.title(list.get(i).toString().split(",", -1)[2]+"")
   					.zIndex(9).draggable(true);
   			 // mMarkeri is overwritten on each pass, so afterwards it refers only to the most
   			 // recently added marker.
   			 mMarkeri = (Marker) (mBaiduMap.addOverlay(ooi));
    	}
   	
   	
   	//自己位置
    	   LatLng lli = new LatLng(38.928997, 121.649750);
   		    	        	
   			OverlayOptions ooii = new MarkerOptions().position(lli).icon(bdi)
   					.title("自己"+" ")
   					.zIndex(9).draggable(true);
   			 mMarkeri = (Marker) (mBaiduMap.addOverlay(ooii));
   	
    	
    	 // include() accepts the points in either order, so the centre is about 38.92942,
    	 // 121.649999, the midpoint of the two values. newLatLng moves only the centre, so the
    	 // zoom of 14 set in onCreate stays.
    	 LatLng southwest = new LatLng(38.929582, 121.651678);
         LatLng northeast = new LatLng(38.929258, 121.648320);
         LatLngBounds bounds = new LatLngBounds.Builder().include(northeast)
 		.include(southwest).build();
 		// 使用 LatLngBounds设定地图中心点
 		MapStatusUpdate u = MapStatusUpdateFactory
 		.newLatLng(bounds.getCenter());
 		mBaiduMap.setMapStatus(u);
    	 // 设置marker覆盖物的点击事件
        mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			
			@Override
			public boolean onMarkerClick(final Marker marker) {
				Button button=new Button(getApplicationContext());
				button.setBackgroundResource(R.drawable.popup);
				InfoWindow.OnInfoWindowClickListener listener = new InfoWindow.OnInfoWindowClickListener() {
					@Override
					public void onInfoWindowClick() {
						// 隐藏InfoWindow
						mBaiduMap.hideInfoWindow();
					}
				};
				 button.setText(marker.getTitle());
	                button.setTextColor(Color.BLACK);
    
	                LatLng ll = marker.getPosition();
	                // The window shows a bitmap drawn from the button, anchored at the marker's
	                // position with a y offset of -47. Taps on it go to listener, which hides it.
	                mInfoWindow = new InfoWindow(BitmapDescriptorFactory.fromView(button),
	                		ll,  
				                  -47, 
				                  listener);

				        // 显示InfoWindow
				        mBaiduMap.showInfoWindow(mInfoWindow);
		
				 System.out.println(marker.getTitle());
				 button.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// 隐藏InfoWindow
							mBaiduMap.hideInfoWindow();
						}
					});
		
				 return false;
			}
		});
        // 设置marker覆盖物的拖动监听事件
       	mBaiduMap.setOnMarkerDragListener(new BaiduMap.OnMarkerDragListener() {
       		public void onMarkerDrag(Marker marker) {
       			// 拖拽中
       		}
       		public void onMarkerDragEnd(Marker marker) {
       			// Markers are created with draggable(true), so any marker, including the fixed
       			// one, can trigger this toast.
       			Toast.makeText(
       					context,
       					"拖拽结束，位置" + marker.getPosition().latitude + ", "
       							+ marker.getPosition().longitude,
       					Toast.LENGTH_LONG).show();
       		}
       		public void onMarkerDragStart(Marker marker) {
       			// 开始拖拽
       		}
       	});
}
    
    /**
     * Removes every overlay on the map, including the fixed-position marker.
     */
    public void clearOverlay(View view) {
		mBaiduMap.clear();
    }

    /**
     * Rebuilds the markers from the entries kept from the last successful load; with none loaded,
     * only the fixed-position marker appears.
     */
    public void resetOverlay(View view) {
		clearOverlay(null);
		initOverlay(list);
    }
    @Override
    protected void onPause() {
        // activity 暂停时同时暂停地图控件
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        // activity 恢复时恢复地图控件
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // 离开时取消未完成的请求，不再往已销毁的地图上加覆盖物
        if (weizhichaxun != null) {
            // A task that was cancelled does not run onPostExecute. weizhichaxun is null only if
            // loading() never ran.
            weizhichaxun.cancel(true);
        }
        // The map view is destroyed before super.onDestroy().
        mMapView.onDestroy();
        super.onDestroy();
        // 回收 bitmap 资源
       bd.recycle();
    }

    
    /**
	 * 网络请求1查询
	 */
	void loading() {
		show();
		Map<String, String> map1 = new HashMap<String, String>();
		// The header map comes from hd.hd(context); trans_code 20009 is added to it here.
		Map<String, String> maphead = hd.hd(context);
		maphead.put(
				"trans_code",
				"20009"
        );
		Map<String, String> mapdata = new HashMap<String, String>();
		Map<String, Object> maps = new HashMap<String, Object>();
		maps.put("head", maphead);
		maps.put("data", mapdata);
		// This produces {"head":{...,"trans_code":"20009"},"data":{}}, which RequestUtil.ysh
		// receives under the key "json".
		Gson gson = new GsonBuilder().create();
		String json1 = gson.toJson(maps);
		map1.put("json", json1);
		// The task is kept in a field so that onDestroy can cancel it.
		weizhichaxun = new WEIZHIchaxun();
		weizhichaxun.execute(map1);
	}
	
	/**
	 * 菊花
	 */
	public void show() {
		// The dialog is cancelable, so the back key can close it while the request is still
		// running.
		progressDialog.setContentView(R.layout.dialog);
		progressDialog.setCancelable(true);
		progressDialog.getWindow().setBackgroundDrawableResource(
				android.R.color.transparent);
		TextView tv = (TextView) progressDialog
				.findViewById(R.id.id_tv_loadingmsg);
		tv.setText(R.string.mailijiazai);
		progressDialog.show();
	}
	
	
	
	/** 得到商户位置信息****************************** */
	class WEIZHIchaxun extends
			AsyncTask<Map<String, String>, Integer, ResponseInfo> {
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResponseInfo doInBackground(Map<String, String>... param) {
			ResponseInfo responseInfo = null;
			try {
				// Any exception leaves responseInfo null, and onPostExecute treats null as a
				// failed load.
				responseInfo = RequestUtil.ysh(context, param[0]);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return responseInfo;
		}

		@Override
		protected void onPostExecute(ResponseInfo result) {
			super.onPostExecute(result);
			// Only state 1 counts as success; any other state, or a null result, shows the
			// jiazaishibai string instead.
			if (result != null && result.state == 1) {
			
				mapinfo.addAll(result.objlist);
				for (int i = 0; i < mapinfo.size(); i++) {
					list.add(mapinfo.get(i).getMerchant_latitude()+","+ mapinfo.get(i).getMerchant_longitude()+"," +mapinfo.get(i).getMerchant_name());		
				}
				 // Markers are added only after list has been filled from the reply.
				 initOverlay(list);
			     Toast.makeText(context, result.msg, Toast.LENGTH_SHORT)
						.show();
			} else {
				// 连接失败提示
				Toast.makeText(context, R.string.jiazaishibai, Toast.LENGTH_SHORT)
				.show();
			}
			// The dialog is dismissed on both the success path and the failure path.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

	}
    
	/**
	 * Handles POI taps by calling super, reading the PoiInfo at index from its own POI result and
	 * returning true.
	 */
	private class MyPoiOverlay extends PoiOverlay {
		public MyPoiOverlay(BaiduMap baiduMap) {
			super(baiduMap);
		}
		@Override
		public boolean onPoiClick(int index) {
			super.onPoiClick(index);
			PoiInfo poi = getPoiResult().getAllPoi().get(index);
			return true;
		}
	}
	
	
   
}
