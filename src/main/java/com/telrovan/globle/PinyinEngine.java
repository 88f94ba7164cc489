/*
 * One shared instance holds a pinyin4j format set to drop tone marks. toPinyinTokens walks the
 * input one char at a time, and a char joins the previous token when both are type 1 or both are
 * type 3. Each type 2 char gets a token of its own.
 */
package com.telrovan.globle;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits a string into tokens: a run of Latin characters (type 1), one Chinese character with its
 * pinyin (type 2, from pinyin4j), or a run of other characters (type 3).
 */
public class PinyinEngine {

	public static class PinyinToken {
		public int type;
		public String original;
		public String pinyin;
	}

	private static PinyinEngine instance;
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private PinyinEngine() {
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
	}

	public static synchronized PinyinEngine getInstance() {
		if (instance == null) {
			instance = new PinyinEngine();
		}
		return instance;
	}

	public ArrayList<PinyinToken> toPinyinTokens(String input) {
		ArrayList<PinyinToken> tokens = new ArrayList<PinyinToken>();
		// Null input gives an empty list.
		if (input == null) {
			return tokens;
		}
		for (char c : input.toCharArray()) {
			String[] pinyins = null;
			try {
				// Chars below 256 are never looked up, and a failed lookup leaves null so the char
				// counts as type 3.
				pinyins = c < 256 ? null : net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
			}
			int type = c < 256 ? 1 : (pinyins != null && pinyins.length > 0 ? 2 : 3);
			PinyinToken last = tokens.isEmpty() ? null : tokens.get(tokens.size() - 1);
			if (type != 2 && last != null && last.type == type) {
				last.original += c;
				last.pinyin = last.original;
				continue;
			}
			PinyinToken token = new PinyinToken();
			token.type = type;
			token.original = String.valueOf(c);
			// Only the first reading of a char with several readings is kept.
			token.pinyin = type == 2 ? pinyins[0] : token.original;
			tokens.add(token);
		}
		return tokens;
	}
}
