/*
 * Holds one pending column binding for the native loader: the column position, a type code from
 * DataTypes, the data array or buffer, the date format, the maximum element length and the ind_len
 * int array. DataConvertor creates these and reads them back in sendRows.
 */
package com.norrolix.floader;

public class BindItem {
	private int colpos;
	private int type;
	private int[] ind_len;
	private Object data;
	private int maxlen;
	private String datefmt; 
	/**
	 * Selects the direct bind call in DataConvertor.sendRows; the six-argument constructor leaves
	 * it false.
	 */
	private boolean isDirect;

	public BindItem(int colpos, int type, Object data, String datefmt, int maxlen, int[] ind_len) {
		this.type = type;
		this.colpos = colpos;
		this.maxlen = maxlen;
		this.data = data;
		this.datefmt = datefmt;
		this.ind_len = ind_len;
		this.isDirect = false;
	}

	public BindItem(int colpos, int type, Object data, String datefmt, int maxlen, int[] ind_len, boolean isDirect) {
		this.type = type;
		this.colpos = colpos;
		this.maxlen = maxlen;
		this.data = data;
		this.datefmt = datefmt;
		this.ind_len = ind_len;
		this.isDirect = isDirect;
	}

	public int getColpos() {
		return colpos;
	}

	public void setColpos(int colpos) {
		this.colpos = colpos;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	public int getMaxlen() {
		return maxlen;
	}

	public void setMaxlen(int maxlen) {
		this.maxlen = maxlen;
	}

	public String getDatefmt() {
		return datefmt;
	}

	public void setDatefmt(String datefmt) {
		this.datefmt = datefmt;
	}

	public int[] getInd_len() {
		return ind_len;
	}

	public void setInd_len(int[] ind_len) {
		this.ind_len = ind_len;
	}

	public boolean isDirect() {
		return isDirect;
	}

	public void setDirect(boolean isDirect) {
		this.isDirect = isDirect;
	}
	
}
