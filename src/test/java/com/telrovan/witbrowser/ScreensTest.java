/*
 * Opens several screens straight from hand-built Intents, each after Host.serve has pointed the
 * app at the local server and reset its static state. The two news-config tests seed the class
 * table through openNewsConfig, tap grid cells through click, which runs the main looper past the
 * move animation, and compare adapter contents as comma-joined titles. The lastload test starts
 * frmlastload for result 345 from a real login screen, then hands its answer back through returnTo
 * to see which screen the login screen opens next.
 */
package com.telrovan.witbrowser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebViewClient;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.telrovan.dbcol.dbcol_newclass;
import com.telrovan.ent.entnewclass;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The screens no menu starts, each opened by its Intent. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	@Test
	public void newsConfigMovesAClassInAndSavesTheUsersClasses() throws Exception {
		// openNewsConfig seeds c0-c4 and t2 and gives the guest c0-c2, so the user grid starts
		// with those three and the other grid with the type-1 classes the guest lacks.
		Frmnewsconfig a = openNewsConfig();
		assertEquals("c0,c1,c2", titles(a.userAdapter.items));
		assertEquals("c3,c4", titles(a.selectedAdapter.items));
		// Tapping cell 0 of the other grid moves c3 to the end of the user's list and leaves c4
		// alone there.
		click(a, a.otherGridView, 0);
		assertEquals("c0,c1,c2,c3", titles(a.userAdapter.items));
		assertEquals("c4", titles(a.selectedAdapter.items));
		// The OK view both sets an RESULT_OK result carrying the list as "newsclass" and writes
		// the list to the table, so both are checked.
		a.findViewById(R.id.textok).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
		assertEquals("c0,c1,c2,c3", titles((List<entnewclass>) shadowOf(a).getResultIntent().getSerializableExtra("newsclass")));
		dbcol_newclass db = new dbcol_newclass(a);
		// Getall(-1) reads the guest's rows, stored under iduser -1 by openNewsConfig.
		assertEquals("c0,c1,c2,c3", titles(db.Getall(-1)));
		db.Close();
	}

	@Test
	public void newsConfigKeepsTheFirstTwoAndShowsOneTypePerTab() throws Exception {
		Frmnewsconfig a = openNewsConfig();
		// A tap on position 1 (c1) leaves the list unchanged, while the tap on position 2 below
		// moves c2 out and appends it after c3 and c4.
		click(a, a.userGridView, 1);
		assertEquals("c0,c1,c2", titles(a.userAdapter.items));
		click(a, a.userGridView, 2);
		assertEquals("c0,c1", titles(a.userAdapter.items));
		assertEquals("c3,c4,c2", titles(a.selectedAdapter.items));
		// tab2 fills the lower grid with type-2 classes only, so just t2 shows; tab1 brings back
		// the type-1 list in its moved order.
		a.tab2.performClick();
		assertEquals("t2", titles(a.selectedAdapter.items));
		a.tab1.performClick();
		assertEquals("c3,c4,c2", titles(a.selectedAdapter.items));
	}

	@Test
	public void reglinceShowsThePageItsIntentNames() throws Exception {
		Host.serve();
		Intent it = new Intent(RuntimeEnvironment.getApplication(), Frmreglince.class);
		// The screen takes its address from the "uu" extra and its title from "nn".
		it.putExtra("uu", Host.base() + "page.html");
		it.putExtra("nn", "协议");
		Frmreglince a = Robolectric.buildActivity(Frmreglince.class, it).setup().get();
		assertEquals("协议", a.titleView.getText().toString());
		assertEquals(Host.base() + "page.html", shadowOf(a.webView).getLastLoadedUrl());
		WebViewClient client = shadowOf(a.webView).getWebViewClient();
		// A null answer lets the WebView load page.html itself; the ads path gets a response with
		// null data instead.
		assertNull(client.shouldInterceptRequest(a.webView, Host.base() + "page.html"));
		assertNull(client.shouldInterceptRequest(a.webView, Host.base() + "ads/x.js").getData());
		a.backButton.performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void lastloadChoicesLeadWhereTheLoginScreenSends() throws Exception {
		Host.serve();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

		// With ivret -2 the register choice leaves the screen open; the guest choice finishes it,
		// starts nothing, and the login screen takes the phone extra into its field.
		frmlastload l = openLastload(main, -2);
		l.registerButton.performClick();
		assertFalse(l.isFinishing());
		l.guestButton.performClick();
		assertNull(returnTo(main, l));
		assertEquals("13200000001", main.phoneInput.getText().toString());

		// With ivret 1 the register choice leads to frmreg carrying the "yzm" code.
		Intent next = returnTo(main, click(openLastload(main, 1).registerButton));
		assertEquals(frmreg.class.getName(), next.getComponent().getClassName());
		assertEquals("1234", next.getStringExtra("yzm"));

		// With ivret -1 the register choice is relabelled and leads to the password screen with
		// the phone as "tel".
		l = openLastload(main, -1);
		assertEquals("修改密码", l.registerButton.getText().toString());
		next = returnTo(main, click(l.registerButton));
		assertEquals(frmconfig_forgetpsw.class.getName(), next.getComponent().getClassName());
		assertEquals("13200000001", next.getStringExtra("tel"));

		next = returnTo(main, click(openLastload(main, 1).loginButton));
		assertEquals(Frmdeskmain.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void yuyinShowsItsLayout() throws Exception {
		Host.serve();
		// The screen needs no extras; the check is only that its content root is a LinearLayout
		// and it does not finish at once.
		Frmyuyin a = Robolectric.buildActivity(Frmyuyin.class, new Intent(RuntimeEnvironment.getApplication(), Frmyuyin.class)).setup().get();
		assertTrue(((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0) instanceof LinearLayout);
		assertFalse(a.isFinishing());
	}

	/** Default classes c0-c4 of type 1 and t2 of type 2; the guest (id -1) has chosen c0-c2. */
	private static Frmnewsconfig openNewsConfig() throws Exception {
		Host.serve();
		List<entnewclass> all = new ArrayList<entnewclass>();
		List<entnewclass> mine = new ArrayList<entnewclass>();
		// Six defaults under user 0: i 0-4 give c0-c4 of type 1, i 5 gives t2 of type 2; i 0-2
		// also add the guest's copies of c0-c2.
		for (int i = 0; i < 6; i++) {
			all.add(newsClass(i < 5 ? "c" + i : "t2", i < 5 ? 1 : 2, 0));
			if (i < 3) {
				mine.add(newsClass("c" + i, 1, -1));
			}
		}
		dbcol_newclass db = new dbcol_newclass(RuntimeEnvironment.getApplication());
		db.Addnewclass(all);
		db.Addnewclass(mine);
		db.Close();
		return Robolectric.buildActivity(Frmnewsconfig.class,
				new Intent(RuntimeEnvironment.getApplication(), Frmnewsconfig.class)).setup().get();
	}

	private static entnewclass newsClass(String title, int type, long user) {
		entnewclass e = new entnewclass();
		e.title = title;
		e.type = type;
		e.iduser = user;
		return e;
	}

	/** Taps a cell and lets the move animation run to its end. */
	private static void click(Frmnewsconfig a, GridView grid, int position) {
		// Runs pending main-looper work first so the grid's children match the adapter before the
		// cell is looked up.
		shadowOf(Looper.getMainLooper()).idle();
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Two steps totalling 450 ms: the first lets the move start, the second runs it past its
		// end, after which animating must be false.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		assertFalse(a.animating);
	}

	/**
	 * Joins titles with commas and no spaces, so an empty list gives "".
	 */
	private static String titles(List<entnewclass> list) {
		StringBuilder sb = new StringBuilder();
		for (entnewclass e : list) {
			sb.append(sb.length() > 0 ? "," : "").append(e.title);
		}
		return sb.toString();
	}

	/** The login screen starts frmlastload for its result 345, as its own code does. */
	private static frmlastload openLastload(MainActivity main, int ivret) throws Exception {
		Intent it = new Intent(main, frmlastload.class);
		it.putExtra("phone", "13200000001");
		it.putExtra("yzm", "1234");
		it.putExtra("ivret", ivret);
		// The request code 345 is what the login screen's result handler answers to; Host.next
		// then builds the screen it started.
		main.startActivityForResult(it, 345);
		return Host.next(main, frmlastload.class);
	}

	private static frmlastload click(android.widget.TextView choice) {
		choice.performClick();
		// The button's context is the frmlastload that owns it, so a tap can be chained straight
		// into returnTo.
		return (frmlastload) choice.getContext();
	}

	/** Hands frmlastload's answer to the login screen and returns what that starts next. */
	private static Intent returnTo(MainActivity main, frmlastload l) {
		// The result code and Intent only mean something once the screen has finished.
		assertTrue(l.isFinishing());
		shadowOf(Looper.getMainLooper()).idle();
		// Clears earlier starts so the value returned below is only what the result handler itself
		// starts, or null if it starts nothing.
		shadowOf(main).clearNextStartedActivities();
		// The finished screen's own Intent identifies which startActivityForResult request this
		// result answers.
		shadowOf(main).receiveResult(l.getIntent(), shadowOf(l).getResultCode(), shadowOf(l).getResultIntent());
		return shadowOf(main).getNextStartedActivity();
	}
}
