/*
 * Defines the backup history grid: five columns (name, status, start time, duration and storage
 * location), grouped by backed-up object. Rows load in two asynchronous steps through the panel's
 * service and filter. First a count request returns the total to the table, then a page request
 * builds the display names and passes the rows in. Each request shows the mask, and its callback
 * hides it.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseBackupStat;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.util.CUnitUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;

class BackupHistoryTable extends CommonTable {
    /**
     * The owning panel, which supplies the service proxy and the current filter.
     */
    final BackupHistoryPanel panel;

    BackupHistoryTable(BackupHistoryPanel panel) {
        this.panel = panel;
    }

	@Override
	protected String[] getColumnHeaders() {
		return new String[]{
				"备份名",
				"状态",
				"开始时间",
				"耗时",
				"存储位置",
		};
	}

	@Override
	protected Object getColumnWidthCommon(int columnIndex) {
		// The first four columns have fixed pixel widths, and the storage column takes the
		// remaining space.
		switch(columnIndex){
		case 0:
			return 350;
		case 1:
			return 100;
		case 2:
			return 150;
		case 3:
			return 80;
		default:
			return "*"; 
		}
	}
	
	@Override
	protected String getCellCSSText(ListGridRecord record, int rowNum, int colNum) {
		return super.getCellCSSText(record, rowNum, colNum);
	}

	@Override
	protected Alignment getColumnAlign(int columnIndex) {
		switch(columnIndex){
		case 1:
			return Alignment.CENTER;
		default:
			return super.getColumnAlign(columnIndex);
		}
	}
	
	@Override
	protected boolean getColumnEscapeHTML(int columnIndex) {
		// Name and status carry generated HTML (images and coloured text), so they are not
		// escaped; the name was already escaped in the data callback.
		switch(columnIndex){
		case 0:
		case 1:
			return false;
			default:
				return super.getColumnEscapeHTML(columnIndex);
		}
	}
	
	@Override
    protected Object getColumnText(Object element, int columnIndex) {
        DatabaseBackupStat bt = (DatabaseBackupStat) element;

        switch (columnIndex) {
            case 0:
                return bt.getDisplayName();
            case 1:
                // Failed runs are shown in red, running ones in blue, and all others in green.
                if(bt.isFail()){
                	return StyleUtil.cusColorString("#B85450", null, bt.getStatusInfo(), true, true, false);
                }else if (bt.isRunning()) {
                	return StyleUtil.cusColorString("#3088d8", null, bt.getStatusInfo(), true, true, false);
				}else {
					return StyleUtil.cusColorString("#82B366", null, bt.getStatusInfo(), true, true, false);
				}
            case 2:
                return bt.getStartTime();
            case 3:
            	// Duration is formatted from milliseconds only after the run ends; unfinished runs
            	// show "--".
            	return bt.isEnd() ? CUnitUtil.formatTimeUsed(bt.getUsedMs(), "毫秒") : "--";
            case 4:
            	return bt.getBackupInfo() == null ? "--" : bt.getBackupInfo().getFileInfo().getBackupDirectory();
            default:
                return "--";
        }
    }
	
    @Override
    protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
        // Only the name column gets the backup detail tooltip.
        if(colNum != 0){
            return super.getHoverCustomizerCommon(colNum);
        }else{
            return new BackupHistoryHoverCustomizer(this);
        }
    }

	@Override
	protected boolean showColumnAction() {
		return true;
	}

	@Override
	protected AbstractAction[] getColumnActions(Object element, int columnIndex) {
		return super.getColumnActions(element, columnIndex);
	}

	/**
	 * 获取数据总量
	 */
	@Override
	protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
		// The mask stays until BackupHistoryCountCallback hides it, on success or failure.
		showMask();
		panel.backupService.getDatabaseBackupStatCount(panel.filter, new BackupHistoryCountCallback(this, curPageNumber, reloadData));
	}

	/**
	 * 获取数据
	 */
	@Override
	protected void reloadData(long pageSize, long curPageNumber) {
		showMask();
		// The service call takes the page number before the page size, the reverse of this
		// method's parameter order.
		panel.backupService.getDatabaseBackupStats(panel.filter, curPageNumber, pageSize, new BackupHistoryDataCallback(this));
	}

	@Override
	protected int[] getGroupColumns() {
		  // The one-element array holds 0, so grouping is on column 0, with the value and title
		  // supplied by the single function and renderer below.
		  return new int[1];
	}
	
	@Override
	protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] getGroupValueFunction() {
		return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[]{
				new BackupHistoryGroupValueFunction(this)
		};
	}
	
	@Override
	protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupTitleRenderer[] getGroupTitleRenderer() {
		return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupTitleRenderer[]{new BackupHistoryGroupTitleRenderer(this)};
	}
}
