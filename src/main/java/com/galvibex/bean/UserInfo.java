/*
 * A plain holder with getters, setters and no logic. A key missing from the JSON leaves its field
 * at 0 or null. id and score are ints while grade is text, so a non-numeric id or score in the
 * JSON makes Gson fail.
 */
package com.galvibex.bean;

/**
 * 用户信息。Gson fills it from the server's profile JSON, so the field names are its keys:
 * id, username, email, phone, avatar, score, grade. LoginUtils keeps it in prefs.
 */
public class UserInfo {
	private int id;// 用户id
	private String username;// 用户名
	private String email;// 邮箱
	private String phone;// 手机号
	private String avatar;// 头像
	private String grade;// 等级
	private int score;// 积分

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}
}
