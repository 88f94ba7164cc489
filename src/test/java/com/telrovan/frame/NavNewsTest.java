/*
 * Robolectric tests that log a new account into the main screen, select a tab by its number, and
 * drive its frames with synthetic touches, clicks and main-looper idling, then check the lists,
 * pagers, cache and WebView loads that follow. Most checks poll for asynchronous results through
 * Host.waitFor. The helpers below find the frame now shown, the page fragments of its pagers, and
 * the local news cache, so each test reads app state directly. PageWebView replaces the WebView
 * shadow for every test in the class and records the pages loaded, while ShadowWebView still
 * reports the current URL.
 */
package com.telrovan.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.telrovan.dbcol.Dbnewvalue;
import com.telrovan.ent.entnewitem;
import com.telrovan.witbrowser.Frmdeskmain;
import com.telrovan.witbrowser.Frmnewconfigmy;
import com.telrovan.witbrowser.Host;
import com.telrovan.witbrowser.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The navigation, news, app and home tabs, from the main screen, against the stand-in server. Phones 1380000xxxx. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = NavNewsTest.PageWebView.class)
public class NavNewsTest {

	@Test
	public void navigationTabShowsSitesSwipesAndOpensOne() throws Exception {
		// Each test logs in with its own phone number, so no two tests share an account.
		Frmdeskmain desk = desk("13800000001");
		desk.selectTab(200);
		Frmnal nal = shown(desk, Frmnal.class);
		assertEquals("精选,求知,新闻,娱乐,购物,服务,社交,行业,地方,", texts(nal.newclass));
		assertEquals("维基百科,百度,必应,新浪,", tiles(page(nal, 0)));

		View pager = nal.mviewpage;
		long t = SystemClock.uptimeMillis();
		int w = pager.getWidth();
		// The swipe runs right to left across the pager. With a width of 1000 it goes down at 900,
		// moves in eight 100-pixel steps to 100, and lifts at 100 after 90 ms, so it should
		// advance exactly one page.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, 100, 0));
		for (int i = 1; i <= 8; i++)
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, w * (0.9f - i * 0.1f), 100, 0));
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, 100, 0));
		assertEquals(1, nal.mviewpage.getCurrentItem());
		// After the swipe, the view at index 1 of m_alltViews is expected at half opacity.
		assertEquals(0.5f, nal.m_alltViews[1].getAlpha(), 0);
		Frmnalpage learn = page(nal, 1);
		assertEquals("百度百科,知乎,可汗学院,古诗文网,", tiles(learn));

		// Clicking the second tile on that page opens its site in a browser frame, and the test
		// reads the URL from that frame's WebView.
		learn.m_tvs[1].performClick();
		assertEquals("https://www.zhihu.com/", shown(desk, Frmie.class).m_current.m_webView.getUrl());
	}

	@Test
	public void newsTabListsRefreshesLoadsMoreAndOpens() throws Exception {
		Frmdeskmain desk = desk("13800000002");
		desk.selectTab(500);
		Frmnew news = newsTab(desk);
		assertEquals("国内,国际,社会,财经,科技,健康,娱乐,历史,", texts(news.laynewclass));
		Frmnewpage page = newsPage(news, 0);
		// The adapter field is polled until it is set, because the list fills asynchronously.
		Host.waitFor(() -> page.m_ad_newitem != null);
		assertEquals(10, page.m_ad_newitem.getCount());
		assertEquals("国内消息第1条", title(page, 0));
		// The ten rows shown are also stored in the local cache under class 4.
		assertEquals(10, cached(desk, 4).size());

		ListAdapter rows = page.m_listview.getAdapter();
		// Building the last adapter row directly and clicking it requests the next batch, so ten
		// more rows bring the count to 20.
		rows.getView(rows.getCount() - 1, null, page.m_listview).performClick(); // the footer row
		Host.waitFor(() -> page.m_ad_newitem.getCount() == 20);
		assertEquals("国内消息第11条", title(page, 10));

		Host.server.publish(4, "国内快讯", "https://www.example.com/news/guonei/new.html");
		// Advancing the main looper three seconds lets the refresh cooldown lapse, so the pull
		// that follows is not ignored.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		pull(page.m_listview);
		Host.waitFor(() -> title(page, 0).equals("国内快讯"));
		// The published item goes on top of the twenty already listed, which gives 21.
		assertEquals(21, page.m_ad_newitem.getCount());

		// Clicking list position 1 opens the newly published item. Its cached copy, first in the
		// cache, is then expected to have isread set to 1.
		page.m_listview.performItemClick(null, 1, 0);
		assertEquals("https://www.example.com/news/guonei/new.html", shown(desk, Frmie.class).m_current.m_webView.getUrl());
		assertEquals(1, cached(desk, 4).get(0).isread);
	}

	@Test
	public void editMyNewsClassesAndTheTabFollows() throws Exception {
		Frmdeskmain desk = desk("13800000003");
		desk.selectTab(500);
		Frmnew news = newsTab(desk);
		// The config button starts Frmnewconfigmy as a separate activity, which Host.next returns.
		news.m_config.performClick();
		Frmnewconfigmy cfg = Host.next(desk, Frmnewconfigmy.class);
		ViewGroup mine = cfg.findViewById(R.id.mynews), other = cfg.findViewById(R.id.other);
		assertEquals("国内,国际,社会,财经,科技,健康,娱乐,历史,", texts(mine));
		assertEquals("军事,教育,", texts(other));

		// Dragging the eighth tile onto the second inserts it at index 1 and moves the tiles in
		// between one place right.
		drag(mine.getChildAt(7), mine.getChildAt(1));
		assertEquals("国内,历史,国际,社会,财经,科技,健康,娱乐,", texts(mine));

		// The kind tabs textView1 to textView4 switch the lower list. Each click on a tile there
		// moves it to the end of the chosen list.
		cfg.findViewById(R.id.textView2).performClick();
		assertEquals("美食,旅游,汽车,房产,", texts(other));
		other.getChildAt(0).performClick();
		assertEquals("国内,历史,国际,社会,财经,科技,健康,娱乐,美食,", texts(mine));
		assertEquals("旅游,汽车,房产,", texts(other));

		// Filling from every kind tab until twenty classes are chosen leaves one class unchosen.
		// The next click then tries to add it past the limit.
		for (int tab : new int[] {R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4}) {
			cfg.findViewById(tab).performClick();
			while (other.getChildCount() > 0 && mine.getChildCount() < 20)
				other.getChildAt(0).performClick();
		}
		assertEquals("育儿,", texts(other));
		other.getChildAt(0).performClick();
		assertEquals("我的新闻类别，最多配置20个", ShadowToast.getTextOfLatestToast());
		assertEquals(20, mine.getChildCount());

		cfg.findViewById(R.id.textok).performClick();
		// Robolectric does not pass the finished activity's result back by itself, so the test
		// hands it to the main screen before comparing the tab's class row.
		shadowOf(desk).receiveResult(cfg.getIntent(), shadowOf(cfg).getResultCode(), shadowOf(cfg).getResultIntent());
		assertEquals(texts(mine), texts(news.laynewclass));
		Host.waitFor(() -> cached(desk, 12).size() == 4); // 军事, newly chosen, is fetched ahead
	}

	@Test
	public void appAndHomeTabsLoadTheirPages() throws Exception {
		Frmdeskmain desk = desk("13800000004");
		desk.selectTab(600);
		assertEquals("[file:///android_asset/b6/b5.html]", pages(shown(desk, Frmapp.class).mwebView1));
		desk.selectTab(700);
		assertEquals("[http://www.tingchina.com/]", pages(shown(desk, Frmhy.class).mwebView1));
	}

	/** A class the server has no news for gets a short reply; pull-to-refresh must work again after it. */
	@Test
	public void emptyNewsReplyKeepsPullToRefresh() throws Exception {
		Frmdeskmain desk = desk("13800000005");
		desk.selectTab(500);
		Frmnew news = newsTab(desk);
		// Clicking the third class header switches the pager to page 2.
		news.laynewclass.getChildAt(2).performClick(); // 社会, id 6
		Frmnewpage page = newsPage(news, 2);
		// Idling inside the wait gives each poll three simulated seconds, enough for the cooldown
		// to pass once the reply is in.
		Host.waitFor(() -> {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			return page.bendreflush; // the reply came, and three seconds on refreshing is allowed again
		});
		Host.server.publish(6, "社会新闻", "https://www.example.com/news/shehui/1.html");
		pull(page.m_listview);
		Host.waitFor(() -> page.m_ad_newitem != null && title(page, 0).equals("社会新闻"));
	}

	/** Both tabs' pagers live in the one activity: each page must land in its own tab's pager. */
	@Test
	public void navAndNewsPagersKeepTheirPages() throws Exception {
		Frmdeskmain desk = desk("13800000007");
		desk.selectTab(200);
		Frmnal nal = shown(desk, Frmnal.class);
		desk.selectTab(500);
		Frmnew news = newsTab(desk);
		// Comparing parents by identity shows which pager actually holds each page's view.
		assertTrue(newsPage(news, 0).getView().getParent() == news.mviewpage);
		assertTrue(page(nal, 0).getView().getParent() == nal.mviewpage);
	}

	/** A chosen class goes back to the list of its own kind; the kind tabs list only their kind. */
	@Test
	public void removedClassReturnsUnderItsKind() throws Exception {
		Frmdeskmain desk = desk("13800000006");
		desk.selectTab(500);
		newsTab(desk).m_config.performClick();
		Frmnewconfigmy cfg = Host.next(desk, Frmnewconfigmy.class);
		ViewGroup mine = cfg.findViewById(R.id.mynews), other = cfg.findViewById(R.id.other);
		cfg.findViewById(R.id.textView3).performClick();
		assertEquals("体育,游戏,动漫,时尚,", texts(other));
		// The tile gets raw touch events rather than a click, because the grid decides between tap
		// and drag from them.
		tap(mine.getChildAt(6)); // 娱乐, kind 3
		assertEquals("国内,国际,社会,财经,科技,健康,历史,", texts(mine));
		assertEquals("体育,游戏,动漫,时尚,娱乐,", texts(other));
		cfg.findViewById(R.id.textView4).performClick();
		// Kind 4 lists only its own classes, and the removed tile is not among them.
		assertEquals("读书,文化,育儿,", texts(other));
	}

	// ---- helpers ----

	/** The main screen of a fresh account. */
	static Frmdeskmain desk(String phone) throws Exception {
		return Host.loginToDesk(phone, "pw" + phone);
	}

	static <F extends Framebase> F shown(Frmdeskmain desk, Class<F> cls) throws Exception {
		// The frame is returned only when it has the wanted type and its view exists, so a tab
		// that is still switching keeps the wait going.
		return cls.cast(Host.waitFor(() -> cls.isInstance(desk.currentFrame) && desk.currentFrame.getView() != null ? desk.currentFrame : null));
	}

	static Frmnew newsTab(Frmdeskmain desk) throws Exception {
		Frmnew news = shown(desk, Frmnew.class);
		// The class header row fills after the view exists, so callers wait for at least one
		// child.
		Host.waitFor(() -> news.laynewclass.getChildCount() > 0);
		return news;
	}

	static Frmnalpage page(Frmnal nal, int i) throws Exception {
		// getItem gives the page fragment at that index. Its view exists only after the pager has
		// attached it, which is why the method waits.
		Frmnalpage p = (Frmnalpage) nal.mAdapetr.getItem(i);
		Host.waitFor(() -> p.getView() != null);
		return p;
	}

	static Frmnewpage newsPage(Frmnew news, int i) throws Exception {
		Frmnewpage p = (Frmnewpage) ((android.support.v4.app.FragmentStatePagerAdapter) news.mviewpage.getAdapter()).getItem(i);
		Host.waitFor(() -> p.getView() != null);
		return p;
	}

	static List<entnewitem> cached(Context c, int newsClass) {
		Dbnewvalue db = new Dbnewvalue(c);
		// Reads up to 150 cached items of one class from the local database and closes the
		// database before returning.
		List<entnewitem> items = db.Getdatas(newsClass, 150);
		db.Close();
		return items;
	}

	static String title(Frmnewpage page, int i) {
		return ((entnewitem) page.m_ad_newitem.getItem(i)).newsTitle;
	}

	static String texts(ViewGroup g) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < g.getChildCount(); i++)
			b.append(((TextView) g.getChildAt(i)).getText()).append(',');
		return b.toString();
	}

	static String tiles(Frmnalpage page) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < page.m_tvs.length; i++)
			b.append(page.m_tvs[i].m_t1.getText()).append(',');
		return b.toString();
	}

	/** A finger drawn down the list from its top. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// Starting at y 100 and moving in 50-pixel steps to 600 draws the finger 500 pixels down
		// the list, with event times spaced to match.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
		for (int y = 150; y <= 600; y += 50)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 700, MotionEvent.ACTION_UP, 100, 600, 0));
	}

	/** Holds a tile and drops it on another's place. */
	static void drag(View tile, View onto) throws Exception {
		AbsoluteLayout.LayoutParams from = (AbsoluteLayout.LayoutParams) tile.getLayoutParams(), to = (AbsoluteLayout.LayoutParams) onto.getLayoutParams();
		long t = SystemClock.uptimeMillis();
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// The move shifts the finger by the layout distance between the two tiles. With the tile
		// at x 0 and the target at x 200, the finger goes from 10 to 210.
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 10 + to.x - from.x, 10 + to.y - from.y, 0));
		long held = System.currentTimeMillis(); // the grid times the hold on the wall clock: under 200 ms is a tap
		// Event times alone do not count here. Only a wall-clock wait past 250 ms makes the
		// release count as a drop rather than a tap.
		Host.waitFor(() -> System.currentTimeMillis() - held > 250);
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 10 + to.x - from.x, 10 + to.y - from.y, 0));
	}

	static void tap(View tile) {
		long t = SystemClock.uptimeMillis();
		// Down and up at the same spot, with no real wait between them, stays under the hold limit
		// and counts as a tap.
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		tile.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
	}

	static String pages(WebView v) {
		// The recorded list prints as bracketed URLs, the form the app and home tab checks compare
		// against.
		return ((PageWebView) Shadow.extract(v)).pages.toString();
	}

	/** Keeps the pages a WebView was told to load (not the javascript: calls made into them). */
	@Implements(WebView.class)
	public static class PageWebView extends ShadowWebView {
		final List<String> pages = new ArrayList<String>();

		@Implementation
		protected void loadUrl(String url) {
			if (!url.startsWith("javascript:"))
				pages.add(url);
			// Calling super afterwards keeps ShadowWebView's own record of the URL, which getUrl
			// reads in the browser checks.
			super.loadUrl(url);
		}
	}
}
