/*
 * An immutable row of table label: local _id, name and state, fixed once constructed.
 */
package com.galvibex.bean;

/**
 * 表 label 的一行：_id、名字、state（1 是固定的“所有”）。
 */
public class Label {

	private int _id;
	private String name;
	private int state;

	public Label(int _id, String name, int state) {
		this._id = _id;
		this.name = name;
		this.state = state;
	}

	public int get_id() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public int getState() {
		return state;
	}
}
