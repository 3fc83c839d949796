/*
 * Bookshelf folder holder with getters and setters around private fields.
 */
package com.bratevel.phone.bean;

import java.util.List;

/**
 * 书架文件夹（旧版文件夹管理用）
 */
public class FolderBean {
	/** 文件夹id */
	private int _id;
	/** 文件夹名称 */
	private String name;
	/** 文件夹内期刊数量 */
	private int num;
	/** 排序规则 */
	private int rank;
	/** 文件夹内期刊的封面地址 */
	private List<String> paths;

	public int get_id() {
		return _id;
	}

	public void set_id(int _id) {
		this._id = _id;
	}

	/**
	 * Returns the same value as get_id; both read _id.
	 */
	public int getId() {
		return _id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public int getRank() {
		return rank;
	}

	/**
	 * Returns the stored list itself, so a caller's changes show up in this bean.
	 */
	public List<String> getPaths() {
		return paths;
	}

	public void setPaths(List<String> paths) {
		this.paths = paths;
	}
}
