/*
 * Holds plain values with no logic: strings for the start time, finish time and repeat state, the
 * alarm sound, and three lists of time strings. Each setter stores what it is given and each
 * getter returns it unchanged, with no checks. A null passed in is stored and later returned as
 * null. The lists are kept by reference, not copied.
 */
package com.galvibex.bean;

import java.util.List;

public class TemporaryBean {
	//开始时间
	private String startTimeState;
	 //开始时间日历周期条件
	private String startTimeState1;
	
	//结束时间
	private String finishTimeState;
	//结束时间   日历周期条件
	private String finishTimeState1;
	
	//休眠时间显示
	private List<String> timeList;
	//重复周期
	private String repeatState;
	//休眠时间后台处理
	private List<String> times;
	
	//提醒时间显示
	private List<String> warnTimeList;
	
	//闹铃声
	private  String clock_voice_state;
	
	
	/**
	 * Getter and setter pairs follow the pattern here, each reading or writing exactly one field.
	 */
	public String getStartTimeState() {
		return startTimeState;
	}
	public void setStartTimeState(String startTimeState) {
		this.startTimeState = startTimeState;
	}
	public String getStartTimeState1() {
		return startTimeState1;
	}
	public void setStartTimeState1(String startTimeState1) {
		this.startTimeState1 = startTimeState1;
	}
	public String getFinishTimeState() {
		return finishTimeState;
	}
	public void setFinishTimeState(String finishTimeState) {
		this.finishTimeState = finishTimeState;
	}
	public String getFinishTimeState1() {
		return finishTimeState1;
	}
	public void setFinishTimeState1(String finishTimeState1) {
		this.finishTimeState1 = finishTimeState1;
	}
	public List<String> getTimeList() {
		return timeList;
	}
	/**
	 * The caller's list object itself is kept, so later adds or removes on it are seen through
	 * getTimeList.
	 */
	public void setTimeList(List<String>timeList) {
		this.timeList = timeList;
	}
	public List<String> getTimes() {
		return times;
	}
	/**
	 * Like the other list fields, the list is shared with the caller rather than copied.
	 */
	public void setTimes(List<String> times) {
		this.times = times;
	}
	public List<String> getWarnTimeList() {
		return warnTimeList;
	}
	public void setWarnTimeList(List<String> warnTimeList) {
		this.warnTimeList = warnTimeList;
	}
	public String getRepeatState() {
		return repeatState;
	}
	public void setRepeatState(String repeatState) {
		this.repeatState = repeatState;
	}
	public String getClock_voice_state() {
		return clock_voice_state;
	}
	public void setClock_voice_state(String clock_voice_state) {
		this.clock_voice_state = clock_voice_state;
	}
	
	
	
}
