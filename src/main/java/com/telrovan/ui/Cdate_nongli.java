package com.telrovan.ui;

import android.icu.util.ChineseCalendar;

import java.util.Calendar;

/**
 * Chinese lunar date of a Gregorian date, as text such as 甲辰年正月初一 or 甲辰年闰四月廿九.
 */
public class Cdate_nongli {
	static final String[] GAN = {"甲", "乙", "丙", "丁", "戊", "己", "庚", "辛", "壬", "癸"};
	static final String[] ZHI = {"子", "丑", "寅", "卯", "辰", "巳", "午", "未", "申", "酉", "戌", "亥"};
	static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
	static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};

	/**
	 * month is 1-12. The date is taken at noon local time, so the day does not shift.
	 */
	public String getLunarString(int year, int month, int day) {
		Calendar greg = Calendar.getInstance();
		greg.clear();
		greg.set(year, month - 1, day, 12, 0, 0);
		ChineseCalendar cc = new ChineseCalendar();
		cc.setTime(greg.getTime());

		// YEAR is the year within the 60-year cycle, 1 being 甲子.
		int cycleYear = cc.get(ChineseCalendar.YEAR) - 1;
		StringBuilder sb = new StringBuilder();
		sb.append(GAN[cycleYear % 10]).append(ZHI[cycleYear % 12]).append("年");
		if (cc.get(ChineseCalendar.IS_LEAP_MONTH) == 1) {
			sb.append("闰");
		}
		sb.append(MONTHS[cc.get(ChineseCalendar.MONTH)]).append("月");
		int d = cc.get(ChineseCalendar.DAY_OF_MONTH);
		if (d <= 10) {
			sb.append("初").append(DIGITS[d - 1]);
		} else if (d < 20) {
			sb.append("十").append(DIGITS[d - 11]);
		} else if (d == 20) {
			sb.append("二十");
		} else if (d < 30) {
			sb.append("廿").append(DIGITS[d - 21]);
		} else {
			sb.append("三十");
		}
		return sb.toString();
	}
}
