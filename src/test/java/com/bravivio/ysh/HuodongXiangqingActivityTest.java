/*
 * Tests the detail screen Huodong_xiangqingActivity and the screens it leads to: the map, the
 * review list and the flash-sale countdown service. open starts a detail with an activityid extra
 * and waits until the merchant name is filled. Several tests change the server's db or the
 * logged-in user between two opens, so the second open must show the new state: coupons left,
 * claimed labels and the follow button. The last test stops and restarts the server to check that
 * a review page which failed is requested again.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.bravivio.ysh.service.RegisterCodeTimerService;
import com.google.gson.JsonArray;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import server.YshServer;

public class HuodongXiangqingActivityTest extends ServerCase {

	private Huodong_xiangqingActivity open(String activityId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Huodong_xiangqingActivity.class).putExtra("activityid", activityId);
		// Each call builds a new activity, and earlier ones are not destroyed here.
		Huodong_xiangqingActivity detail = Robolectric.buildActivity(Huodong_xiangqingActivity.class, intent).setup().get();
		waitFor(() -> text(detail, R.id.huodongshagjia_name).length() > 0);
		return detail;
	}

	@Test
	public void theDetailShowsTheActivityAndFollowsItsMerchant() {
		logIn("1", "张三");
		Huodong_xiangqingActivity detail = open("1");
		assertEquals("本帮菜八折券", text(detail, R.id.xiangxi_mer_name));
		assertEquals("老城隍庙酒家", text(detail, R.id.huodongshagjia_name));
		// Activity 1 starts with 20 coupons left.
		assertEquals("剩余:20张", text(detail, R.id.nowgross));
		assertEquals("排队有点久", text(detail, R.id.username_content));
		assertEquals("关注商户", text(detail, R.id.xiangxi_guanzhu));
		// The follow button toggles: a follow then an unfollow, each with its toast and its label.
		detail.findViewById(R.id.xiangxi_guanzhu).performClick();
		waitForToast("关注成功");
		assertEquals("取消关注", text(detail, R.id.xiangxi_guanzhu));
		detail.findViewById(R.id.xiangxi_guanzhu).performClick();
		waitForToast("取消关注成功");
		assertEquals("关注商户", text(detail, R.id.xiangxi_guanzhu));
		detail.findViewById(R.id.tel).performClick();
		// The phone row starts an intent with the merchant's number as a tel URI.
		assertEquals("tel://021-63210001", shadowOf(detail).getNextStartedActivity().getData().toString());
	}

	@Test
	public void aPictureThatNeverLoadsIsNoLongerFetchedOnceTheScreenCloses() {
		downloadLoopEndsWithTheScreen(Huodong_xiangqingActivity.class, "1");
	}

	@Test
	public void claimingACouponLowersWhatIsLeftAndOnlyOnce() {
		logIn("1", "张三");
		Huodong_xiangqingActivity detail = open("1");
		assertEquals("立即领取", text(detail, R.id.lingquyhq_btn));
		detail.findViewById(R.id.lingquyhq_btn).performClick();
		waitForToast("领取成功");
		assertEquals("领取成功", text(detail, R.id.lingquyhq_btn));
		prefs().edit().remove("lasttime").commit();
		detail.findViewById(R.id.lingquyhq_btn).performClick();
		waitForToast("您已领取过该优惠券");
		Huodong_xiangqingActivity again = open("1");
		// A new open shows 19 left (20 minus one claim) and the claimed label, so the second tap
		// did not count.
		assertEquals("剩余:19张", text(again, R.id.nowgross));
		assertEquals("已领取", text(again, R.id.lingquyhq_btn));
	}

	@Test
	public void noCouponLeftIsShownAsSuch() {
		logIn("2", "李四");
		// User 2 takes the only coupon of activity 2, so user 1 then sees 0 left and the sold-out
		// label.
		open("2").findViewById(R.id.lingquyhq_btn).performClick();
		waitForToast("领取成功");
		logIn("1", "张三");
		Huodong_xiangqingActivity detail = open("2");
		assertEquals("剩余:0张", text(detail, R.id.nowgross));
		assertEquals("已领完", text(detail, R.id.lingquyhq_btn));
	}

	@Test
	public void aFlashSaleCountsDownFromTheDetailsCountDown() {
		Huodong_xiangqingActivity detail = open("7");
		Context app = RuntimeEnvironment.getApplication();
		String seconds = app.getSharedPreferences("config.txt", Context.MODE_PRIVATE).getString("contdown", "");
		// Opening flash-sale activity 7 stores more than 590 seconds in contdown.
		assertTrue(Integer.parseInt(seconds) > 590);
		Intent service = shadowOf(detail).getNextStartedService();
		assertEquals(RegisterCodeTimerService.class.getName(), service.getComponent().getClassName());
		// The service is built and started by hand with the intent the detail asked for. One
		// second of main looper time then lets a tick reach the screen.
		Robolectric.buildService(RegisterCodeTimerService.class, service).create().startCommand(0, 1);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("暂未开始", text(detail, R.id.lingquyhq_btn));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.miaosha_countdown).getVisibility());
		// Under ten minutes the label starts 00:09:, for example 599 seconds gives 00:09:59.
		assertTrue(text(detail, R.id.miaosha_countdown).startsWith("00:09:"));
	}

	@Test
	public void theMapShowsTheMerchant() {
		Huodong_xiangqingActivity detail = open("1");
		detail.findViewById(R.id.map).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		// The map screen is built from the intent the map row started. It shows one marker for the
		// merchant and is centred on its longitude.
		HuodongMapActivity map = Robolectric.buildActivity(HuodongMapActivity.class, intent).setup().get();
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		assertEquals(1, baidu.getMarkers().size());
		assertEquals(31.2352, baidu.getMarkers().get(0).getPosition().latitude, 1e-9);
		assertEquals(121.48, baidu.getCenter().longitude, 1e-9);
	}

	@Test
	public void moreReviewsListsThemWithTheirAverage() {
		Huodong_xiangqingActivity detail = open("1");
		detail.findViewById(R.id.more_pingjia).performClick();
		Intent intent = shadowOf(detail).getNextStartedActivity();
		PingjiaListActivity reviews = Robolectric.buildActivity(PingjiaListActivity.class, intent).setup().get();
		ListView list = reviews.findViewById(R.id.pingjia_listview);
		// More than two items means the two reviews plus the list's extra row are in. The title
		// carries the count 2 and the average reads 4.0.
		waitFor(() -> list.getAdapter().getCount() > 2);
		assertEquals("更多评价 2", ((TextView) reviews.findViewById(R.id.title_middle_text)).getText().toString());
		assertEquals("4.0分", ((TextView) reviews.findViewById(R.id.pingjia_num)).getText().toString());
		assertEquals("排队有点久", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.pingjia_item_content)).getText().toString());
	}

	/** Ten more reviews of activity 1, so that its reviews take two pages. */
	private void tenMoreReviews() {
		JsonArray reviews = server.db.getAsJsonArray("evaluations");
		for (int k = 0; k < 10; k++) {
			reviews.add(reviews.get(0).deepCopy());
		}
	}

	@Test
	public void aNextPageOfReviewsThatFailedIsAskedForAgain() throws Exception {
		tenMoreReviews();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), PingjiaListActivity.class).putExtra("activityid", "1");
		// not laid out, so only the calls below reach the bottom of the list
		PingjiaListActivity reviews = Robolectric.buildActivity(PingjiaListActivity.class, intent).create().get();
		ListView list = reviews.findViewById(R.id.pingjia_listview);
		waitFor(() -> rows(list).getCount() == 10);
		// The scroll listener is called by hand: first item 0, 11 visible of 11 total, which
		// reports the bottom.
		AbsListView.OnScrollListener bottom = shadowOf(list).getOnScrollListener();
		// With the server stopped, the page-2 request fails and a toast shows.
		server.stop();
		bottom.onScroll(list, 0, 11, 11);
		waitFor(() -> ShadowToast.shownToastCount() > 0);
		// The restarted server listens on a new port, so the preference key named by the old base
		// URL is pointed at its address.
		server = YshServer.start(0);
		prefs().edit().putString("http://22.37.17.249:8080", server.address()).commit();
		// The restarted server's db gets the ten copies again.
		tenMoreReviews();
		bottom.onScroll(list, 0, 11, 11);
		// Twelve rows are the 2 original reviews plus the 10 copies: ten on page one and two on
		// the page asked for again.
		waitFor(() -> rows(list).getCount() == 12);
	}
}
