package com.galvibex.bean;

/**
 * 时间重叠的待办：EditActivity保存提醒前列出与所选开始/结束时间重叠的待办(RepeatTimeAdapter)。
 * startTime/finishTime为"yyyy-MM-dd HH:mm:ss"或""；repeat_time取该待办的clock_state(2为闹钟开启)。
 */
public class RepeatBean {
	private String title;
	private String startTime;
	private String finishTime;
	private int repeat_time;

	public RepeatBean(String title, String startTime, String finishTime,
			int repeat_time) {
		this.title = title;
		this.startTime = startTime;
		this.finishTime = finishTime;
		this.repeat_time = repeat_time;
	}

	public String getTitle() {
		return title;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public int getRepeat_time() {
		return repeat_time;
	}
}
