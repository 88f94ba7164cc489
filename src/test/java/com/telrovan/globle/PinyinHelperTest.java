/*
 * Sorts names that mix Chinese and Latin script by their pinyin initials with PinyinComparator and
 * checks the resulting order, plus the initials computed for one Chinese name.
 */
package com.telrovan.globle;

import static org.junit.Assert.assertEquals;

import com.telrovan.adaper.PinyinComparator;
import com.telrovan.ent.entphoneuser;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PinyinHelperTest {

	@Test
	public void mixedChineseAndLatinNamesSortByInitials() {
		List<entphoneuser> users = new ArrayList<entphoneuser>();
		for (String name : new String[] { "张三", "bob", "李四", "Alice", "9号" }) {
			entphoneuser u = new entphoneuser();
			u.m_name = name;
			u.m_pycode = PinyinHelper.getPinyinInitials(name);
			users.add(u);
		}
		Collections.sort(users, new PinyinComparator());
		StringBuilder order = new StringBuilder();
		for (entphoneuser u : users) {
			order.append(u.m_name).append(' ');
		}
		// 李四 comes before 张三 because its initials ls sort before zs, and the name that starts with
		// a digit ends the list.
		assertEquals("Alice bob 李四 张三 9号 ", order.toString());
		assertEquals("zs", PinyinHelper.getPinyinInitials("张三"));
	}
}
