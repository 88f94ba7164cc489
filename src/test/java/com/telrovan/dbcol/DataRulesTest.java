/*
 * Robolectric tests of the local database classes with the app's server running. They cover
 * favourites seeding and editing in dbcol_fav, per-user setting defaults in dbcol_config, and
 * offline login with first-account status in dbcol_user.
 */
package com.telrovan.dbcol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.telrovan.ent.CdbentFav;
import com.telrovan.ent.CdbentFavtype;
import com.telrovan.ent.entconfig;
import com.telrovan.ent.entfav;
import com.telrovan.ent.entuser;
import com.telrovan.globle.MyApplication;
import com.telrovan.witbrowser.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DataRulesTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void serve() throws Exception {
		Host.serve();
	}

	@Test
	public void favouritesSeedOnceThenAddRenameReorderDelete() {
		// The database classes are built on this context, which must be the app's MyApplication.
		assertTrue(ctx instanceof MyApplication);
		dbcol_fav db = new dbcol_fav(ctx);
		List<entfav> seeded = db.Getfavalls(20);
		// A new user id gets eight seeded entries, and a second read still gives eight, so seeding
		// is not repeated.
		assertEquals(8, seeded.size());
		assertEquals(8, db.Getfavalls(20).size());

		CdbentFavtype folder = new CdbentFavtype();
		folder.m_name = "新夹";
		folder.m_iduser = 20;
		folder.m_id = db.AddFavtype(folder, 20);
		int favId = db.AddFav(new CdbentFav("站", "http://example.org/", folder.m_id, 20, ""), 20);
		folder.m_name = "改名";
		db.UpdateType(folder);

		List<CdbentFavtype> types = db.Getfavtypes(20);
		CdbentFavtype mine = null;
		for (CdbentFavtype t : types) {
			if (t.m_id == folder.m_id) {
				mine = t;
			}
		}
		assertEquals("改名", mine.m_name);
		types.remove(mine);
		types.add(0, mine);
		db.Setsort(types);
		// Setsort stores the list's order, so moving the folder to the front makes it the first
		// one read back.
		assertEquals(folder.m_id, db.Getfavtypes(20).get(0).m_id);

		db.Remove_favitem(favId);
		assertEquals(0, db.Getfavalls(20).get(0).m_favs.size());
		db.Remove_favtype(folder.m_id);
		// Removing the folder leaves only the eight seeded ones.
		assertEquals(8, db.Getfavtypes(20).size());
		db.Close();
	}

	@Test
	public void settingsGetTheirDefaultsPerUser() {
		dbcol_config db = new dbcol_config(ctx);
		List<entconfig> mine = db.Getdatas(30);
		assertEquals(17, mine.size());
		assertEquals(-1, mine.get(4).configv);
		assertEquals(10, mine.get(15).configv);
		// update takes a 1-based setting id, so id 2 is read back at index 1. User 31 keeps the
		// default 0.
		db.update(30, 2, 5);
		assertEquals(5, db.Getdatas(30).get(1).configv);
		assertEquals(0, db.Getdatas(31).get(1).configv);
		db.Close();
	}

	@Test
	public void storedAccountLogsInOfflineAndFirstBecomesAdmin() {
		dbcol_user db = new dbcol_user(ctx);
		db.add2db("13800000001", "pw1", 1001, "t1");
		db.add2db("13800000002", "pw2", 1002, "t2");
		entuser first = db.login("13800000001", "pw1");
		assertNotNull(first);
		// The first account stored on the device gets fistlogin 1 and later ones get 0. A wrong
		// password returns null.
		assertEquals(1, first.fistlogin);
		assertEquals(0, db.login("13800000002", "pw2").fistlogin);
		assertNull(db.login("13800000001", "wrong"));
		db.Close();
	}
}
