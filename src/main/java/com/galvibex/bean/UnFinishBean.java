/*
 * Holds one note entry with its title, dates, colour marks, label, media, alarm settings and
 * grouping key, and offers no behaviour beyond getters, setters and toString. Most field names
 * match columns of the unfinish table that DB_One creates. The table's m_order column corresponds
 * by name to the order field here. Columns such as is_lock, num, clock_warn, sync_status, second,
 * repeat_time and add_time have no field. Objects are filled either field by field through setters
 * after the empty constructor, or all at once through the 24-argument constructor.
 */
package com.galvibex.bean;

public class UnFinishBean {
	/**
	 * Row key; stays 0 when the empty constructor is used and no setter is called.
	 */
	private int _id;// 数据库id
	private String title;// 事记标题
	private String time;// 日历时间
	private String time_hour;// 当天时间
	/**
	 * Stored as an int with no check, so any value other than 1 or 0 is kept as given.
	 */
	private int clock_state;// 是否闹钟标记 1开启0关闭

	private int star_state;// 是否标为红色
	private int light_state;// 标为黄色

	private String label;// 标签
	/**
	 * The column matching this field by name is m_order, not order.
	 */
	private int order; // 排序
	private String images;// 事件的图片
	private String records;// 录音
	private String clock_repeat;// 周期
	private String clock_voice;// 闹钟声音
	/**
	 * The alarm month, day, hour and minute are separate ints, while clock_time holds a time as a
	 * string; nothing here keeps the two in step.
	 */
	private int clock_month;// 闹钟月份
	private int clock_day;// 闹钟日期
	private int clock_hour;// 闹钟小时
	private int clock_minute;// 闹钟分钟
	private String clock_week;// 闹钟星期
	private String clock_time;// 闹钟时间
	/**
	 * The alarm start and end are stored as free-form strings and are not parsed or compared.
	 */
	private String clock_start;//从何时开始提醒
	private String clock_finish;//何时结束提醒
	private int finish_state;
	/**
	 * Plain string key for grouping entries; nothing here derives it from time.
	 */
	private String time_group;// 分组时间

	/**
	 * Has no comment like its neighbours; the field is just stored and returned.
	 */
	private int noteid;

	public String getClock_start() {
		return clock_start;
	}

	public void setClock_start(String clock_start) {
		this.clock_start = clock_start;
	}

	public String getClock_finish() {
		return clock_finish;
	}

	public void setClock_finish(String clock_finish) {
		this.clock_finish = clock_finish;
	}

	/**
	 * Leaves every int at 0 and every String at null until setters are called.
	 */
	public UnFinishBean() {

	}

	public int getNoteid() {
		return noteid;
	}

	public void setNoteid(int noteid) {
		this.noteid = noteid;
	}

	/**
	 * Arguments are positional and follow the field order, except that clock_start and
	 * clock_finish come last, after noteid. Because many neighbouring parameters are Strings or
	 * ints, swapping two of them still compiles, so callers must match this order exactly.
	 */
	public UnFinishBean(int _id, String title, String time, String time_hour, int clock_state, int star_state, int light_state, String label,
			int order, String images, String records, String clock_repeat, String clock_voice, int clock_month, int clock_day, int clock_hour,
			int clock_minute, String clock_week, String clock_time, int finish_state, String time_group, int noteid,String clock_start,String clock_finish) {
		super();
		this._id = _id;
		this.title = title;
		this.time = time;
		this.time_hour = time_hour;
		this.clock_state = clock_state;
		this.star_state = star_state;
		this.light_state = light_state;
		this.label = label;
		this.order = order;
		this.images = images;
		this.records = records;
		this.clock_repeat = clock_repeat;
		this.clock_voice = clock_voice;
		this.clock_month = clock_month;
		this.clock_day = clock_day;
		this.clock_hour = clock_hour;
		this.clock_minute = clock_minute;
		this.clock_week = clock_week;
		this.clock_time = clock_time;
		this.finish_state = finish_state;
		this.time_group = time_group;
		this.noteid = noteid;
		this.clock_start=clock_start;
		this.clock_finish=clock_finish;
	}

	public String getImages() {
		return images;
	}

	public void setImages(String images) {
		this.images = images;
	}

	public String getRecords() {
		return records;
	}

	public void setRecords(String records) {
		this.records = records;
	}

	public String getClock_repeat() {
		return clock_repeat;
	}

	public void setClock_repeat(String clock_repeat) {
		this.clock_repeat = clock_repeat;
	}

	public String getClock_voice() {
		return clock_voice;
	}

	public void setClock_voice(String clock_voice) {
		this.clock_voice = clock_voice;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	/**
	 * The accessors keep the underscore names of the fields, such as get_id and getClock_start.
	 */
	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTime_hour() {
		return time_hour;
	}

	public void setTime_hour(String time_hour) {
		this.time_hour = time_hour;
	}

	public int getClock_state() {
		return clock_state;
	}

	public void setClock_state(int clock_state) {
		this.clock_state = clock_state;
	}

	public int getStar_state() {
		return star_state;
	}

	public void setStar_state(int star_state) {
		this.star_state = star_state;
	}

	public int getLight_state() {
		return light_state;
	}

	public void setLight_state(int light_state) {
		this.light_state = light_state;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public int getClock_month() {
		return clock_month;
	}

	public void setClock_month(int clock_month) {
		this.clock_month = clock_month;
	}

	public int getClock_day() {
		return clock_day;
	}

	public void setClock_day(int clock_day) {
		this.clock_day = clock_day;
	}

	public int getClock_hour() {
		return clock_hour;
	}

	public void setClock_hour(int clock_hour) {
		this.clock_hour = clock_hour;
	}

	public int getClock_minute() {
		return clock_minute;
	}

	public void setClock_minute(int clock_minute) {
		this.clock_minute = clock_minute;
	}

	public String getClock_week() {
		return clock_week;
	}

	public void setClock_week(String clock_week) {
		this.clock_week = clock_week;
	}

	public String getClock_time() {
		return clock_time;
	}

	public void setClock_time(String clock_time) {
		this.clock_time = clock_time;
	}

	public int getFinish_state() {
		return finish_state;
	}

	public void setFinish_state(int finish_state) {
		this.finish_state = finish_state;
	}

	public String getTime_group() {
		return time_group;
	}

	public void setTime_group(String time_group) {
		this.time_group = time_group;
	}

	/**
	 * Only title, time, clock_state, star_state, light_state and label are printed, so two entries
	 * that differ in _id, media or alarm fields can print the same.
	 */
	@Override
	public String toString() {
		// Null strings are concatenated as the text null and do not throw.
		return "UnFinishBean [title=" + title + ", time=" + time + ", clock_state=" + clock_state + ", star_state=" + star_state
				+ ", light_state=" + light_state + ", label=" + label + "]";
	}

}
