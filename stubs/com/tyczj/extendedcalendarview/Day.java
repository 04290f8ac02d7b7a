/*
 * Stand-in for com.tyczj.extendedcalendarview.Day of the ExtendedCalendarView library, which no package
 * registry serves. Written from the calls in SearchActivity only: one day of the month shown by
 * ExtendedCalendarView. getMonth() is 0-based (January = 0), like Calendar.MONTH.
 */
package com.tyczj.extendedcalendarview;

public class Day {

	private int year;
	private int month;
	private int day;

	public Day(int year, int month, int day) {
		this.year = year;
		this.month = month;
		this.day = day;
	}

	public int getYear() {
		return year;
	}

	/** 0-based: January = 0 */
	public int getMonth() {
		return month;
	}

	public int getDay() {
		return day;
	}
}
