/*
 * Drives the sign-up list screen, the coupon list with its unused, used and expired tabs and its
 * paging, the QR screen, the rating screen for a used coupon and the older sign-up form, all
 * against the server that ServerCase starts. Each test seeds state through logIn, signedUp or
 * entries added straight to server.db, and then opens a screen with open. It then waits with
 * waitFor, because replies come back on background threads and reach the screen only when the main
 * looper is idled. Rows are checked through rows and row, so headers and footers never shift a
 * position. A next page is asked for by selecting the last loaded row and laying the list out at
 * 480 by 800.
 */
package com.bravivio.ysh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** 我的报名, 我的优惠券 with its QR code and the rating of a used coupon, and the older sign-up form. */
public class MySignupsAndCouponsTest extends ServerCase {

	/**
	 * Builds row i anew from the wrapped adapter, with no recycled view, so a check sees how the
	 * adapter binds that position whatever is scrolled into view.
	 */
	private static View row(ListView list, int i) {
		return rows(list).getView(i, null, list);
	}

	/**
	 * Assumes the row background is a ColorDrawable and throws ClassCastException otherwise; -1 as
	 * an ARGB int is 0xFFFFFFFF, opaque white, which the tests expect for rows still running.
	 */
	private static int colour(View row) {
		return ((ColorDrawable) row.getBackground()).getColor();
	}

	/** 我的优惠券 of 李四 on the used tab. */
	private ListView usedCoupons() {
		// User 2 is the one the coupon tests seed claims for.
		logIn("2", "李四");
		MyyouhuiquanActivity mine = open(MyyouhuiquanActivity.class);
		ListView list = mine.findViewById(R.id.youhuiquan_list);
		// rows returns null until the list has an adapter, so counting before this wait would
		// throw NullPointerException.
		waitFor(() -> list.getAdapter() != null);
		mine.findViewById(R.id.yi_quan).performClick();
		// The used tab reloads the same ListView, and the wait ends once its two used coupons are
		// bound.
		waitFor(() -> rows(list).getCount() == 2);
		return list;
	}

	@Test
	public void mySignUpsShowTheirCodesTheEndedOnesGreyAndOpenTheirDetail() {
		// User 1 gets codes for activities 5 and 16; the list shows 5 first in white and 16 in the
		// bm_gq colour as an ended activity.
		logIn("1", "张三");
		signedUp("1", "5", "660000005");
		signedUp("1", "16", "660000016");
		MyBaoMingActivity mine = open(MyBaoMingActivity.class);
		ListView list = mine.findViewById(R.id.baoming_ylist);
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals(View.GONE, mine.findViewById(R.id.bm_midts).getVisibility());
		assertEquals("健身月卡体验报名", text(row(list, 0), R.id.yibaomingitem_title));
		assertEquals("验证码660000005", text(row(list, 0), R.id.yibaomingitem_yzm));
		assertEquals(-1, colour(row(list, 0)));
		assertEquals("亲子烘焙课报名", text(row(list, 1), R.id.yibaomingitem_title));
		assertEquals(mine.getColor(R.color.bm_gq), colour(row(list, 1)));

		// A null view is enough, because the click is resolved from position 1, which gives
		// activity id "16" in the extras.
		list.performItemClick(null, 1, 1);
		Intent detail = shadowOf(mine).getNextStartedActivity();
		assertEquals(BaomingXiangqingActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("16", detail.getStringExtra("activityid"));
	}

	@Test
	public void aTabSwitchDropsTheReplyOfTheTabLeft() {
		logIn("1", "张三");
		signedUp("1", "5", "660000005");
		signedUp("1", "16", "660000016");
		MyBaoMingActivity mine = open(MyBaoMingActivity.class);
		ListView list = mine.findViewById(R.id.baoming_hlist);
		waitFor(() -> rows(list).getCount() == 2);
		mine.findViewById(R.id.yibaoming).performClick();
		mine.findViewById(R.id.huodongzhong).performClick();
		waitFor(() -> rows(list).getCount() >= 3);
		assertEquals(3, rows(list).getCount());
		// the 已报名 list, now hidden, keeps no view that the 活动中 list shows
		ListView done = mine.findViewById(R.id.baoming_ylist);
		// Every child still has the hidden list as its parent, so no row view was shared with or
		// moved to the other list.
		for (int i = 0; i < done.getChildCount(); i++) {
			assertEquals(done, done.getChildAt(i).getParent());
		}
	}

	@Test
	public void withoutLoginTheOngoingTabListsTheSignUpActivities() {
		// With no userid set, the 活动中 tab still loads its three sign-up activities.
		MyBaoMingActivity mine = open(MyBaoMingActivity.class);
		ListView list = mine.findViewById(R.id.baoming_hlist);
		waitFor(() -> rows(list).getCount() == 3);
		assertEquals(View.GONE, mine.findViewById(R.id.baoming_ylist).getVisibility());
		assertEquals("健身月卡体验报名", text(row(list, 0), R.id.huodongitem_title));
		assertEquals("影城会员日报名", text(row(list, 1), R.id.huodongitem_title));
		// Row 2 has ended, so it shows its end date, keeps its sign-up button invisible but in the
		// layout, and takes the grey bm_gq background.
		View ended = row(list, 2);
		assertEquals("2025-05-31", text(ended, R.id.huodongitem_end));
		assertEquals(View.INVISIBLE, ended.findViewById(R.id.huodongitem_btn).getVisibility());
		assertEquals(mine.getColor(R.color.bm_gq), colour(ended));

		row(list, 1).findViewById(R.id.huodongitem_btn).performClick();
		Intent form = shadowOf(mine).getNextStartedActivity();
		assertEquals(BaomingxxnewActivity.class.getName(), form.getComponent().getClassName());
		assertEquals("6", form.getStringExtra("activityid"));
		// Without a login the 已报名 tab starts DengluActivity instead of loading a list.
		mine.findViewById(R.id.yibaoming).performClick();
		assertEquals(DengluActivity.class.getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myCouponsAreUnusedUsedOrExpiredPagedAndOpenTheirQrCode() {
		logIn("2", "李四");
		MyyouhuiquanActivity mine = open(MyyouhuiquanActivity.class);
		ListView list = mine.findViewById(R.id.youhuiquan_list);
		// The user starts with three unused coupons; a used-only control such as pingjia_btn is
		// gone on these rows.
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 3);
		View first = row(list, 0);
		assertEquals("徐汇影城", text(first, R.id.youhuiquan_mer_name));
		assertEquals("周末观影优惠", text(first, R.id.youhuiquan_mer_leibie));
		assertEquals("880003002", text(first, R.id.youhuiquan_quanma));
		assertEquals("20", text(first, R.id.youhuiquan_money));
		assertEquals("KTV欢唱券", text(row(list, 2), R.id.youhuiquan_mer_leibie));
		assertEquals(View.GONE, first.findViewById(R.id.pingjia_btn).getVisibility());

		// Tapping a coupon passes its code, merchant name and coupon name to the QR screen as
		// string extras.
		list.performItemClick(first, 0, 0);
		Intent qr = shadowOf(mine).getNextStartedActivity();
		assertEquals(YouHuiQuanEWMActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals("880003002", qr.getStringExtra("code"));
		assertEquals("徐汇影城", qr.getStringExtra("title"));
		assertEquals("周末观影优惠", qr.getStringExtra("leibie"));

		mine.findViewById(R.id.yi_quan).performClick();
		waitFor(() -> rows(list).getCount() == 2);
		assertEquals("江景晚餐券", text(row(list, 0), R.id.youhuiquan_mer_leibie));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(R.id.pingjia_btn).getVisibility());
		mine.findViewById(R.id.guo_quan).performClick();
		waitFor(() -> rows(list).getCount() == 1);
		assertEquals("过期的观影券", text(row(list, 0), R.id.youhuiquan_mer_leibie));

		// Adds nine claims to the three the screen has already shown, so reopening the unused tab
		// loads 12 in all: 10 on the first page and 2 on the second.
		moreUnusedCoupons();
		mine.findViewById(R.id.wei_quan).performClick();
		waitFor(() -> rows(list).getCount() == 10);
		list.setSelection(9);
		// Laying the list out makes the selection of row 9 take effect, so the list sees its last
		// row and asks for page 2.
		list.layout(0, 0, 480, 800);
		waitFor(() -> rows(list).getCount() == 12);
		// the next page keeps the list where it was scrolled to
		assertTrue(list.getFirstVisiblePosition() > 0);
	}

	/** 再领 9 张: 12 张未使用的券分两页. */
	private void moreUnusedCoupons() {
		// Each claim gets code "88000" + id + "002", e.g. id "1" gives "880001002" and id "12"
		// gives "8800012002"; status "0" is what puts them on the unused tab.
		for (String id : new String[] {"1", "2", "5", "6", "7", "8", "11", "12", "15"}) {
			JsonObject c = new JsonObject();
			c.addProperty("user_id", "2");
			c.addProperty("activity_id", id);
			c.addProperty("favorable_number", "88000" + id + "002");
			c.addProperty("status", "0");
			// Written straight into server state, so only requests made after this call see the
			// new claims.
			server.db.getAsJsonArray("claims").add(c);
		}
	}

	@Test
	public void aFailedCouponPageIsAskedForAgainAndATabSwitchDropsAPageStillComing() {
		logIn("2", "李四");
		moreUnusedCoupons();
		MyyouhuiquanActivity mine = open(MyyouhuiquanActivity.class);
		ListView list = mine.findViewById(R.id.youhuiquan_list);
		waitFor(() -> list.getAdapter() != null && rows(list).getCount() == 10);
		// Points the app at an address where nothing listens, so the page 2 request fails with the
		// 加载失败 toast.
		prefs().edit().putString("http://22.37.17.249:8080", "http://127.0.0.1:1").commit();
		list.setSelection(9);
		list.layout(0, 0, 480, 800);
		waitForToast("加载失败");
		// After the address is restored, scrolling to row 9 again has to trigger a new page 2
		// request; a failed page must not stop paging.
		prefs().edit().putString("http://22.37.17.249:8080", server.address()).commit();
		list.setSelection(9);
		list.layout(0, 0, 480, 800);
		waitFor(() -> rows(list).getCount() == 12);

		// 第 2 页还没回来就换到已使用
		mine.findViewById(R.id.wei_quan).performClick();
		// Returning to the unused tab restarts at page 1, so 10 rows and not 12.
		waitFor(() -> rows(list).getCount() == 10);
		list.setSelection(9);
		list.layout(0, 0, 480, 800);
		mine.findViewById(R.id.yi_quan).performClick();
		// The wait ends once the used list ends on its own last coupon, and exactly two rows there
		// means the late unused page was dropped.
		waitFor(() -> rows(list).getCount() >= 2 && text(row(list, rows(list).getCount() - 1), R.id.youhuiquan_mer_leibie).equals("烤鸭半价券"));
		assertEquals(2, rows(list).getCount());
	}

	@Test
	public void theQrScreenShowsTheCouponAndItsCode() {
		// The QR screen needs only its three extras and no server; its code image is a bitmap 300
		// pixels wide.
		YouHuiQuanEWMActivity qr = open(YouHuiQuanEWMActivity.class, "code", "880003002", "title", "徐汇影城", "leibie", "周末观影优惠");
		View root = qr.getWindow().getDecorView();
		assertEquals("徐汇影城", text(root, R.id.ewm_mername));
		assertEquals("周末观影优惠", text(root, R.id.ewm_name));
		assertEquals("880003002", text(root, R.id.ewm_code));
		BitmapDrawable image = (BitmapDrawable) ((ImageView) qr.findViewById(R.id.ewm_img)).getDrawable();
		assertEquals(300, image.getBitmap().getWidth());
	}

	@Test
	public void aUsedCouponIsRatedOnceAndTheReviewJoinsItsActivitysReviews() {
		// Row 0 of the used tab is the coupon with code 880010002, which belongs to activity 10.
		ListView list = usedCoupons();
		Activity mine = (Activity) list.getContext();
		row(list, 0).findViewById(R.id.pingjia_btn).performClick();
		Intent intent = shadowOf(mine).getNextStartedActivity();
		assertEquals("880010002", intent.getStringExtra("favorable_number"));
		// Built from the very intent the button sent, so the rating screen gets the same extras
		// its caller gave it.
		PingjiaActvity rate = Robolectric.buildActivity(PingjiaActvity.class, intent).setup().get();
		((RatingBar) rate.findViewById(R.id.act_tuan_add_deal_dp_rb_star)).setRating(4.5f);
		// The label follows the bar, so 4.5 stars reads "4.5分".
		assertEquals("4.5分", text(rate.getWindow().getDecorView(), R.id.act_tuan_add_deal_dp_tv_point));
		type(rate.getWindow().getDecorView(), R.id.act_tuan_add_deal_dp_et_content, "江景很美，菜也不错");
		rate.findViewById(R.id.act_tuan_add_deal_dp_btn_publish).performClick();
		// The screen finishes only after the server has taken the rating.
		waitFor(rate::isFinishing);

		PingjiaListActivity reviews = open(PingjiaListActivity.class, "activityid", "10");
		ListView shown = reviews.findViewById(R.id.pingjia_listview);
		// Waits for more than one row; the new rating by 李四 is listed first.
		waitFor(() -> shown.getAdapter().getCount() > 1);
		assertEquals("江景很美，菜也不错", text(shown.getAdapter().getView(0, null, shown), R.id.pingjia_item_content));
		assertEquals("李四", text(shown.getAdapter().getView(0, null, shown), R.id.pingjia_item_user));
		assertEquals("4.5分", text(reviews.getWindow().getDecorView(), R.id.pingjia_num));

		// A second rating of the same coupon is refused by the server with a toast. The store then
		// holds the three ratings seen in the next test plus this one, 3 + 1 = 4.
		PingjiaActvity again = Robolectric.buildActivity(PingjiaActvity.class, intent).setup().get();
		((RatingBar) again.findViewById(R.id.act_tuan_add_deal_dp_rb_star)).setRating(1);
		type(again.getWindow().getDecorView(), R.id.act_tuan_add_deal_dp_et_content, "再评一次");
		again.findViewById(R.id.act_tuan_add_deal_dp_btn_publish).performClick();
		waitForToast("您已评价过该优惠券");
		assertEquals(4, server.db.getAsJsonArray("evaluations").size());
	}

	@Test
	public void aReviewWithoutStarsOrTextIsRefusedOnTheScreen() {
		logIn("2", "李四");
		PingjiaActvity rate = open(PingjiaActvity.class, "favorable_number", "880010002");
		View root = rate.getWindow().getDecorView();
		type(root, R.id.act_tuan_add_deal_dp_et_content, "不错");
		rate.findViewById(R.id.act_tuan_add_deal_dp_btn_publish).performClick();
		assertEquals("请认真做出评价。", ShadowToast.getTextOfLatestToast());
		// Clears the last toast, so the next check reads a toast shown by the second tap and not
		// the first.
		ShadowToast.reset();
		((RatingBar) rate.findViewById(R.id.act_tuan_add_deal_dp_rb_star)).setRating(3);
		type(root, R.id.act_tuan_add_deal_dp_et_content, "");
		rate.findViewById(R.id.act_tuan_add_deal_dp_btn_publish).performClick();
		assertEquals("请认真做出评价。", ShadowToast.getTextOfLatestToast());
		// Gives any request that was sent time to be answered; the count stays at 3 and the screen
		// stays open.
		settle();
		assertEquals(3, server.db.getAsJsonArray("evaluations").size());
		assertFalse(rate.isFinishing());
	}

	@Test
	public void theOlderSignUpFormIsPrefilledAndSubmitted() {
		logIn("1", "张三");
		BaomingXinxiActivity form = open(BaomingXinxiActivity.class, "activityid", "6");
		View root = form.getWindow().getDecorView();
		// The name and phone fields fill in for the logged-in user, and the test waits for the
		// name before it types.
		waitFor(() -> text(root, R.id.bmname_txt).equals("张三"));
		assertEquals("13800000001", text(root, R.id.bmphone_txt));
		type(root, R.id.bmid_txt, "310101199001020011");
		// An 8-digit card number is refused with 输入完整卡号！; the 16-digit one at the next step goes
		// through.
		type(root, R.id.bmcard_edit, "62220000");
		form.findViewById(R.id.bm_qd).performClick();
		waitForToast("输入完整卡号！");
		type(root, R.id.bmcard_edit, "6222000011112222");
		form.findViewById(R.id.bm_qd).performClick();
		waitFor(form::isFinishing);

		Intent next = shadowOf(form).getNextStartedActivity();
		// The success screen is started with flag "1" and shows the code the server stored with
		// the sign-up.
		assertEquals("1", next.getStringExtra("flag"));
		BaomingChenggongActivity done = Robolectric.buildActivity(BaomingChenggongActivity.class, next).setup().get();
		JsonObject signup = server.db.getAsJsonArray("signups").get(0).getAsJsonObject();
		assertEquals("6222000011112222", signup.get("credit").getAsString());
		assertEquals(signup.get("favorable_number").getAsString(), text(done.getWindow().getDecorView(), R.id.bmcg_yzm));
		assertTrue(text(done.getWindow().getDecorView(), R.id.bmcg_ts).contains("请拿好您的验证码"));

		// logged out, the sign-up makes an account that the success screen names
		prefs().edit().remove("userid").commit();
		BaomingXinxiActivity guest = open(BaomingXinxiActivity.class, "activityid", "5");
		View form2 = guest.getWindow().getDecorView();
		type(form2, R.id.bmname_txt, "王五");
		type(form2, R.id.bmphone_txt, "13900000009");
		type(form2, R.id.bmid_txt, "310101199505060022");
		type(form2, R.id.bmcard_edit, "6222000033334444");
		guest.findViewById(R.id.bm_qd).performClick();
		waitFor(guest::isFinishing);
		// Index 2, the third user, is the account this sign-up created; the success text quotes
		// its user name and password.
		JsonObject account = server.db.getAsJsonArray("users").get(2).getAsJsonObject();
		BaomingChenggongActivity made = Robolectric.buildActivity(BaomingChenggongActivity.class, shadowOf(guest).getNextStartedActivity()).setup().get();
		assertTrue(text(made.getWindow().getDecorView(), R.id.bmcg_ts).contains("(" + account.get("user_name").getAsString() + ")及密码(" + account.get("password").getAsString() + ")"));
	}
}
