/*
 * Holds a listing of groups as a count and three arrays of sequence numbers, names and types, with
 * the inherited return code.
 */
package com.norrolix.cssm;

public class CssMonGrpNameArray extends ReturnData{
	private int n_group;
	private int[] group_seqno;
	private String[] group_name;
	private String[] group_type;
	/**
	 * n_group is set apart from the arrays, and nothing here keeps it equal to their lengths.
	 */
	public int getN_group() {
		return n_group;
	}
	public void setN_group(int n_group) {
		this.n_group = n_group;
	}
	public int[] getGroup_seqno() {
		return group_seqno;
	}
	public void setGroup_seqno(int[] group_seqno) {
		this.group_seqno = group_seqno;
	}
	public String[] getGroup_name() {
		return group_name;
	}
	public void setGroup_name(String[] group_name) {
		this.group_name = group_name;
	}
	public String[] getGroup_type() {
		return group_type;
	}
	public void setGroup_type(String[] group_type) {
		this.group_type = group_type;
	}
	
}
