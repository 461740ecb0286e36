/*
 * Defines the session table: its seventeen headers, widths, alignment and the text of each cell
 * read from a session row. Loading runs in two steps through the pane's service and filter: a
 * count query answered by the count callback, then a page query whose callback sorts the rows by
 * instance. getGroupColumns names column 7, and the single group function labels groups by
 * database instance name.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseGroupSession;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.smartgwt.client.types.Alignment;

import java.util.Date;

class DatabaseGroupDwSessionTable extends CommonTable {
	final DatabaseGroupDwSessionPane pane;

	DatabaseGroupDwSessionTable(DatabaseGroupDwSessionPane pane) {
		this.pane = pane;
	}
	
	@Override
	protected String[] getColumnHeaders() {
		return new String[] {
				"收集时间", 
				"会话ID", 
				"SQL语句", 
				"用户",
				"应用名称",
				"客户IP", 
				"客户端主机名称",
				"会话响应间隔(MS)", 
				"会话创建时间", 
				"网络接收字节数",  
				"网络发送字节数", 
				"执行SQL数", 
				"语句块中执行SQL数",
				"运行时对象占用空间大小",
				"I/O等待时间",
				"全表扫描次数",
				"哈希连接次数"
				};
	}

	/**
	 * Column 6 and columns 9 to 16 fall to the default, which returns the string "100", while the
	 * listed columns get numbers.
	 */
	protected Object getColumnWidthCommon(int columnIndex) {
		switch (columnIndex) {
			case 0:
				return 150;
			case 1:
				return 110;
			case 2:
				return 300;
			case 3:
			case 4:
			case 5:
				return 100;
				
			case 7:
				return 120;
			case 8:
				return 130;
			default:
				return "100";
		}
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		// Right-aligns column 7 and columns 9 to 16; column 8 is the creation time and keeps the
		// default alignment.
		if (columnIndex == 7 || columnIndex > 8) {
			return Alignment.RIGHT;
		}
		return super.getColumnAlign(columnIndex);
	}

	@Override
	protected Object getColumnText(Object element, int columnIndex) {
		// A null element or an index outside 0 to 16 yields null.
		Object value = null;
		if (element != null) {
			DatabaseGroupSession groupSess = (DatabaseGroupSession) element;
			switch (columnIndex) {
				case 0:
					value = CDateUtil.getDateString(new Date(groupSess.getTs()), 2);
					break;
				case 1:
					value = groupSess.getSessId();
					break;
				case 2:
					// The full SQL text is also available through getColumnSql for this column.
					value = CStringUtil.m2sLine(groupSess.getSqlText());
					break;
				case 3:
					value = groupSess.getUserName();
					break;
				case 4:
					value = groupSess.getAppName();
					break;
				case 5:
					value = groupSess.getClntIp();
					break;
				case 6:
					value = groupSess.getClntHost();
					break;
				case 7:
					value = groupSess.getSessInterval();
					break;
				case 8:
					value = groupSess.getCreateTime();
					break;
				case 9:
					value = groupSess.getNetBytesR();
					break;
				case 10:
					value = groupSess.getNetBytesS();
					break;
				case 11:
					// Sum of five per-kind counts; for example 3 selects, 1 insert, 0 deletes, 2
					// updates and 0 DDL give 6.
					value = groupSess.getSelSqlCnt() + groupSess.getInsSqlCnt() + groupSess.getDelSqlCnt() + groupSess.getUpdSqlCnt() + groupSess.getDdlSqlCnt();
					break;
				case 12:
					// Sums the in-block select, insert, delete and update counts plus the dynamic
					// execution count.
					value = groupSess.getSelInPlCnt() + groupSess.getInsInPlCnt() + groupSess.getDelInPlCnt() + groupSess.getUpdInPlCnt() + groupSess.getDynExecCnt();
					break;
				case 13:
					value = groupSess.getRuntimeObjSizeCnt();
					break;
				case 14:
					value = groupSess.getIoWaitTime();
					break;
				case 15:
					value = groupSess.getTabScanCnt();
					break;
				case 16:
					value = groupSess.getHashJoinCnt();
					break;
				default:
					break;
			}

		}
		return value;
	}

	/**
	 * Only column 2 returns raw SQL text; every other column returns null.
	 */
	public String getColumnSql(Object element, int columnNum) {
		if (columnNum == 2) {
			return ((DatabaseGroupSession) element).getSqlText();
		}
		return null;
	}

	@Override
	protected int[] getGroupColumns() {
		return new int[] {7};
	}

	@Override
	protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] getGroupValueFunction() {
		return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] {
				new DatabaseGroupDwSessionTableGroupFunction(this)
		};
	}

	@Override
	protected void getTotalRowCount(long curPageNumber, boolean reloadData) {
		// The page number and reload flag travel with the callback so afterGetTotalRowCount can
		// use them once the count arrives.
		pane.databaseService.getDatabaseGroupDwSessionCount(pane.filter, new DatabaseGroupDwSessionTableCountCallback(this, curPageNumber, reloadData));
	}

	@Override
	protected void reloadData(long pageSize, long curPageNumber) {
		// The callback passes non-empty pages through the pane's sort, which refreshes dbSymbolMap
		// before the rows reach the table.
		pane.databaseService.getDatabaseGroupDwSessionList(pane.filter, pageSize, curPageNumber, new DatabaseGroupDwSessionTableDataCallback(this));
	}	
}
