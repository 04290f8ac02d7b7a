/*
 * Mutable bean carrying one note record, with every field except the two media lists stored as a
 * String and left null until set. The image and audio lists start as empty ArrayLists, and their
 * accessors pass the list reference in and out directly, so callers share one list object with the
 * note.
 */
package com.galvibex;

import java.util.ArrayList;
import java.util.List;

public class NoteModel {
    /**
     * The key is a String here, while BookMarkModel keys bookmarks by int.
     */
    private String id; //主索引
    private String qz;//群组ID
    private String hj;
    private String userid;//用户ID
    private String note;//笔记标题
    private String mark;//笔记内容标题
    /**
     * Held as a String, whereas BookMarkModel keeps its id as an int, so matching a note to its
     * bookmark needs a conversion between the two.
     */
    private String bookmarkid;//书签ID
    /**
     * Flags such as this one and top are plain Strings; no value set or parsing is enforced here,
     * so any text, including null, is accepted.
     */
    private String alarm_status;//是否标签
    private String alarm_voice;//标签声音
    private String alarm_category;//标签事件
    private String top;//是否置顶！
    private String top_time;//置顶时间！
    private String remind_time;//提醒时间！
    /**
     * start_time and end_time are unchecked strings; nothing here requires either to be set or the
     * start to come before the end.
     */
    private String start_time;
    private String end_time;
    /**
     * Timestamps are kept as text with no format enforced, so sorting them as strings orders them
     * correctly only if every writer uses one fixed-width format.
     */
    private String group_time;//时间戳！
    private String add_time;//时间戳（添加时间）
    private String sync_status; //同步标志！
    /**
     * Starts empty rather than null, so a freshly built note can be iterated without a null check.
     */
    private List<String> imglist = new ArrayList<>();//图片集合
    private List<String> audiolist = new ArrayList<>();//音频集合

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getQz() {
        return qz;
    }

    public void setQz(String qz) {
        this.qz = qz;
    }

    public String getHj() {
        return hj;
    }

    public void setHj(String hj) {
        this.hj = hj;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getMark() {
        return mark;
    }

    public void setMark(String mark) {
        this.mark = mark;
    }

    public String getBookmarkid() {
        return bookmarkid;
    }

    public void setBookmarkid(String bookmarkid) {
        this.bookmarkid = bookmarkid;
    }

    public String getAlarm_status() {
        return alarm_status;
    }

    public void setAlarm_status(String alarm_status) {
        this.alarm_status = alarm_status;
    }

    public String getAlarm_voice() {
        return alarm_voice;
    }

    public void setAlarm_voice(String alarm_voice) {
        this.alarm_voice = alarm_voice;
    }

    public String getAlarm_category() {
        return alarm_category;
    }

    public void setAlarm_category(String alarm_category) {
        this.alarm_category = alarm_category;
    }

    public String getTop() {
        return top;
    }

    public void setTop(String top) {
        this.top = top;
    }

    public String getTop_time() {
        return top_time;
    }

    public void setTop_time(String top_time) {
        this.top_time = top_time;
    }

    public String getRemind_time() {
        return remind_time;
    }

    public void setRemind_time(String remind_time) {
        this.remind_time = remind_time;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getGroup_time() {
        return group_time;
    }

    public void setGroup_time(String group_time) {
        this.group_time = group_time;
    }

    public String getAdd_time() {
        return add_time;
    }

    public void setAdd_time(String add_time) {
        this.add_time = add_time;
    }

    public String getSync_status() {
        return sync_status;
    }

    public void setSync_status(String sync_status) {
        this.sync_status = sync_status;
    }

    /**
     * Returns the live list, not a copy, so adding to it changes this note.
     */
    public List<String> getImglist() {
        return imglist;
    }

    /**
     * Stores the given reference as is; passing null makes getImglist return null instead of an
     * empty list.
     */
    public void setImglist(List<String> imglist) {
        this.imglist = imglist;
    }

    public List<String> getAudiolist() {
        return audiolist;
    }

    /**
     * Same sharing rule as setImglist: the note keeps the caller's list, and null replaces the
     * empty default.
     */
    public void setAudiolist(List<String> audiolist) {
        this.audiolist = audiolist;
    }
}
