/*
 * Wraps a table-view object and tags it with a kind code taken from its runtime class: a normal
 * table view, a joined table, or an UpdateOrInsertTvObj. Anything else is tagged unknown. The
 * constructor computes the tag once, and setTvObj does not change it, so a caller that replaces
 * the object must also call setType.
 */
package com.norrolix.isql.editor.assistant.state.model;

import dm.npar.npar_joined_table_t;
import dm.npar.npar_normal_tv_t;

public class NparTvObj {
	public final static int TV_TYPE_NORMAL = 1;
	public final static int TV_TYPE_JOIN = 2;
	public final static int TV_TYPE_UPDATE_OR_INSERT = 5;
	public final static int TV_TYPE_UNKNOW = 4;
	
	private int type;
	private Object tvObj;

	public NparTvObj(Object tvObj) {
		super();
		this.type = getTvObjType(tvObj);
		this.tvObj = tvObj;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getTvObj() {
		return tvObj;
	}

	public void setTvObj(Object tvObj) {
		this.tvObj = tvObj;
	}
	
	public static boolean isTvObj(Object obj){
		if (getTvObjType(obj)==TV_TYPE_UNKNOW)
			return false;
		return true;
	}
	
	
	/**
	 * Tests the classes in order and falls back to TV_TYPE_UNKNOW. A null argument matches no
	 * instanceof test, so it is also reported as unknown.
	 */
	private static int getTvObjType(Object tvObj) {
		int type = TV_TYPE_UNKNOW;
		if (tvObj instanceof npar_normal_tv_t){
			type = TV_TYPE_NORMAL;
		}else if (tvObj instanceof npar_joined_table_t){
			type = TV_TYPE_JOIN;
		}else if (tvObj instanceof UpdateOrInsertTvObj){
			type = TV_TYPE_UPDATE_OR_INSERT;
		}
		return type;
	}
	
}
