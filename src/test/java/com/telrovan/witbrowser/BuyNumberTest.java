/*
 * Drives the login screen with phones registered on the server without a number, so each login is
 * refused and the number screen frmbuy_NO opens. The tests then page, search, pick free or priced
 * numbers and confirm them. openNumberScreen keeps the login screen in the login field, and two
 * tests log in there again after the number screen closes. post sends forms straight to the server
 * with the shared password, to set up accounts and pending orders or to check the server's state
 * afterwards. shown, view and offered return null until the expected state appears, so they serve
 * as wait conditions.
 */
package com.telrovan.witbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.telrovan.ent.entno;
import com.telrovan.globle.MyApplication;
import com.telrovan.net.HttpUtil;
import com.telrovan.ui.dlg_payok;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Number purchase from the login screen with an account the server has not opened (registered without a number). */
@RunWith(RobolectricTestRunner.class)
public class BuyNumberTest {

	/**
	 * Every account is registered and logged in with this password, both through post and on the
	 * login screen.
	 */
	static final String PWD = "abc123";
	/**
	 * Set by openNumberScreen and kept alive, so a later login can be tapped after the number
	 * screen finishes.
	 */
	MainActivity login;

	@Test
	public void refusedLoginOpensTheNumberScreenWhichPagesThroughBothKinds() throws Exception {
		// shown(buy, 0) is null while the flow is empty or holds a priced number, so this waits
		// for a page of free numbers only.
		frmbuy_NO buy = openNumberScreen("13100000001");
		List<Long> first = Host.waitFor(() -> shown(buy, 0));
		buy.nextPageButton.performClick();
		// The next page counts as shown only when its list of free numbers differs from the first
		// page's list.
		Host.waitFor(() -> { List<Long> l = shown(buy, 0); return l != null && !l.equals(first); });
		buy.luckyTab.performClick();
		Host.waitFor(() -> shown(buy, 1));
	}

	@Test
	public void searchFindsANumberOrShowsTheServersMessage() throws Exception {
		frmbuy_NO buy = openNumberScreen("13100000002");
		Host.waitFor(() -> shown(buy, 0));
		buy.searchInput.setText("1234");
		buy.searchButton.performClick();
		// A four-digit search is refused before any server call, since the toast is read right
		// after the click without a wait.
		assertEquals("号码必须大于5位", ShadowToast.getTextOfLatestToast());
		buy.searchInput.setText("999999");
		buy.searchButton.performClick();
		// A six-digit search lists exactly that one number, and it is priced (kind 1).
		Host.waitFor(() -> shown(buy, 1) != null && shown(buy, 1).equals(List.of(999999L)));
		buy.searchInput.setText("13100000002999"); // more digits than an int holds
		buy.searchButton.performClick();
		Host.waitFor(() -> "号码不存在或已被占用".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void aFreeNumberOpensTheAccountAndLoginThenReachesTheMainScreen() throws Exception {
		frmbuy_NO buy = openNumberScreen("13100000003");
		Host.waitFor(() -> shown(buy, 0));
		// The free tab holds only free numbers, so the first child is one; its tag carries the
		// number in mguid.
		TextView free = (TextView) buy.numberFlow.getChildAt(0);
		free.performClick();
		long number = ((entno) free.getTag()).mguid;
		assertEquals(number + "", buy.selectedNumberText.getText().toString());
		buy.confirmButton.performClick();
		// Confirming a free number opens the account and the number screen finishes, so the kept
		// login screen is used again.
		Host.waitFor(buy::isFinishing);
		login.loginButton.performClick();
		Host.next(login, Frmdeskmain.class);
		assertEquals(number + "", ((MyApplication) RuntimeEnvironment.getApplication()).getGuid());
	}

	@Test
	public void aPricedNumberStaysPendingUnpaidAndIsOfferedAgainUntilDeleted() throws Exception {
		frmbuy_NO buy = openNumberScreen("13100000004");
		Host.waitFor(() -> shown(buy, 0));
		buy.luckyTab.performClick();
		// view returns null until the lucky tab lists 520520; the wait then hands back that child
		// view.
		View priced = Host.waitFor(() -> view(buy, 520520));
		priced.performClick();
		buy.confirmButton.performClick();
		// Payment fails, so the order stays pending and the dialog offering it comes up; it is
		// dismissed here.
		Host.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Host.waitFor(BuyNumberTest::offered).dismiss();
		buy.finish();
		login.loginButton.performClick(); // still unopened: refused again
		Host.next(login, frmbuy_NO.class);
		// On the next refusal the pending order is offered again, with its number and price in
		// uitxt2.
		dlg_payok again = Host.waitFor(BuyNumberTest::offered);
		assertEquals("继续购买靓号（520520）52元", text(again, R.id.uitxt2));
		again.getContentView().findViewById(R.id.uitxt3).performClick();
		Host.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
		// The server's pending-order lookup for the phone answers result -1 once the order is
		// deleted.
		assertTrue(post("alipay/retrievepending.do", "13100000004", null).contains("\"result\":-1"));
	}

	@Test
	public void withAnOrderPendingAnotherChoiceOrContinuingOffersItAgainUnpaid() throws Exception {
		// The account and a pending order for 886886 exist on the server before the screen opens,
		// so the offer appears as soon as it opens.
		Host.serve();
		post("userprivate/reg.do", "13100000005", null);
		post("alipay/buyfromnative.do", "13100000005", "886886");
		frmbuy_NO buy = openNumberScreen("13100000005");
		Host.waitFor(BuyNumberTest::offered).dismiss(); // offered on opening
		Host.waitFor(() -> shown(buy, 0));
		// Choosing any other number and confirming brings up the pending order instead of buying
		// the new one.
		buy.numberFlow.getChildAt(0).performClick();
		buy.confirmButton.performClick();
		dlg_payok pending = Host.waitFor(BuyNumberTest::offered);
		assertEquals("继续购买靓号（886886）88元", text(pending, R.id.uitxt2));
		// uitxt2 continues the pending order; payment fails and the offer is shown again.
		pending.getContentView().findViewById(R.id.uitxt2).performClick();
		Host.waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
		Host.waitFor(BuyNumberTest::offered);
		// The account is still unopened, so a direct server login answers result -5.
		assertTrue(post("userprivate/login.do", "13100000005", null).contains("\"result\":-5"));
	}

	/** Registers the phone without an automatic number and logs in on the login screen: the refusal opens the number screen. */
	frmbuy_NO openNumberScreen(String phone) throws Exception {
		Host.serve();
		post("userprivate/reg.do", phone, null);
		login = Robolectric.buildActivity(MainActivity.class).setup().get();
		login.phoneInput.setText(phone);
		login.pwdInput.setText(PWD);
		login.loginButton.performClick();
		return Host.next(login, frmbuy_NO.class);
	}

	/**
	 * Sends userphone, userpassword and, only when given, witnum as a form to the mavenwitlinkweb
	 * path, and returns the reply body.
	 */
	static String post(String path, String phone, String witnum) throws Exception {
		Map<String, String> m = new HashMap<String, String>();
		m.put("userphone", phone);
		m.put("userpassword", PWD);
		if (witnum != null)
			m.put("witnum", witnum);
		return HttpUtil.postMap(Host.base() + "mavenwitlinkweb/" + path, m);
	}

	/** The numbers on screen when all are of the kind (0 free, 1 priced), else null. */
	static List<Long> shown(frmbuy_NO buy, int kind) {
		List<Long> l = new ArrayList<Long>();
		for (int i = 0; i < buy.numberFlow.getChildCount(); i++) {
			entno n = (entno) buy.numberFlow.getChildAt(i).getTag();
			// A number is priced when mprice > 0; a single one of the other kind makes the whole
			// result null, so a flow still changing between tabs is not taken.
			if ((n.mprice > 0) != (kind == 1))
				return null;
			l.add(n.mguid);
		}
		// An empty flow also gives null, so a wait on it lasts until numbers are listed.
		return l.isEmpty() ? null : l;
	}

	static View view(frmbuy_NO buy, long number) {
		for (int i = 0; i < buy.numberFlow.getChildCount(); i++)
			if (((entno) buy.numberFlow.getChildAt(i).getTag()).mguid == number)
				return buy.numberFlow.getChildAt(i);
		return null;
	}

	static dlg_payok offered() {
		PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// Only a dlg_payok that is still showing counts; a dismissed one or any other popup gives
		// null.
		return p instanceof dlg_payok && p.isShowing() ? (dlg_payok) p : null;
	}

	static String text(dlg_payok d, int id) {
		return ((TextView) d.getContentView().findViewById(id)).getText().toString();
	}
}
