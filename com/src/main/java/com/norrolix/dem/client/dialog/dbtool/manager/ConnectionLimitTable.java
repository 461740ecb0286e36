/*
 * Renders connection-limit rules as table rows, using one of two layouts chosen at construction.
 * The IP layout shows the IP and a mode column; the DT layout shows start time, end time and a
 * mode column. The mode column is shown only when isAllowExist is true. It is the one column
 * canModify reports as editable, and an edit writes the allow flag back to the ConnectionLimit.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.manager.model.ConnectionLimit;
import com.smartgwt.client.types.Alignment;

class ConnectionLimitTable extends CommonTable {
	private String[] ipLimitColumnNames = {"IP", "限定方式"};
	private String[] ipLimitColumnNamesNoLastCol = {"IP"};
	private String[] dtLimitColumnNames = {"起始时间", "结束时间", "限定方式"};
	private String[] dtLimitColumnNamesNoLastCol = {"起始时间", "结束时间"};
	
	/**
	 * Display text for the allow flag: index 0 stands for true and index 1 for false, both when
	 * rendering a cell and when parsing an edit.
	 */
	private String[] allowYN = {"允许", "不允许"};

	public static final int IP = 1;

	public static final int DT = 2;
	
	/**
	 * Expected to be IP or DT; any other value makes getColumnHeaders fall back to the superclass
	 * headers and every cell render as an empty string.
	 */
	private int type = IP;
	
	private boolean isAllowExist;
	
	public ConnectionLimitTable(int type, boolean isAllowExist) {
		this.type = type;
		this.isAllowExist = isAllowExist;
	}

	@Override
	protected String[] getColumnHeaders() {
		switch(type){
		case IP: {
			if(!isAllowExist){
				return ipLimitColumnNamesNoLastCol;
			}else{
				return ipLimitColumnNames;
			}
		}
		case DT: {
			if(!isAllowExist){
				return dtLimitColumnNamesNoLastCol;
			}else{
				return dtLimitColumnNames;
			}
		}
		}
		return super.getColumnHeaders();
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		return "*";
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		return Alignment.LEFT;
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		// Cells with no matching case, including the mode cell when isAllowExist is false, keep
		// this empty string.
		String text = "";
		ConnectionLimit model = (ConnectionLimit) element;
		switch(type){
		case IP: {
			switch (columnIndex) {
			case 0:
				text = model.getIp();
				break;
			case 1:
				if(isAllowExist){
					text = model.isAllow() ? allowYN[0] : allowYN[1];
				}
				break;
			}
			break;
		}
		case DT: {
			switch (columnIndex){
			case 0:
				text = model.getDt_start();
				break;
			case 1:
				text = model.getDt_end();
				break;
			case 2:
				if(isAllowExist){
					text = model.isAllow() ? allowYN[0] : allowYN[1];
				}
				break;
			}
			break;
		}
		}
		
		return text;
	}

	@Override
	protected boolean canModify(Object element, int columnIndex) {
		// The mode column sits at index 1 in the IP layout and at index 2 in the DT layout; every
		// other column is read-only.
		boolean modify = false;
		switch(type){
		case IP:
			modify = (columnIndex == 1);
			break;
		case DT:
			modify = (columnIndex == 2);
			break;
		}
		return modify;
	}

	@Override
	protected void modify(Object element, int columnIndex, Object newValue) {
		String newText = newValue.toString();
		ConnectionLimit limit = (ConnectionLimit) element;
		switch(type){
		case IP : {
			if (columnIndex == 1) {
				// Only an exact match with the first label sets allow to true; any other text,
				// such as "不允许", sets it to false.
				limit.setAllow(CStringUtil.equals(allowYN[0], newText.toString()));
			}
			break;
		}
		case DT : {
			if (columnIndex == 2) {
				limit.setAllow(CStringUtil.equals(allowYN[0], newText.toString()));
			}
			break;
		}
		}
	}

}
