/*
 * Shows a paged table of database users in a lock state, with the rows fetched from the
 * asynchronous database service. A single filter object is shared by the count request and the
 * page request. The constructor sets the filter's resource id, and refresh sets its time window.
 * The table asks for the total row count and then a page of users through its overridden hooks,
 * and passes the results back through afterGetTotalRowCount and afterReloadData.
 */
package com.norrolix.dem.client.panel.dma.pane;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUser;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseUserFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.List;

public class DatabaseUserLockPane extends BaseDmaPane {
	private CommonTable userTable;
	IDatabaseServiceAsync dbService = (IDatabaseServiceAsync)GWT.create(IDatabaseService.class);
	/**
	 * Both service calls read this filter, so the count and page queries always agree on the
	 * resource id and the time window.
	 */
	DatabaseUserFilter filter = new DatabaseUserFilter();
	
	public DatabaseUserLockPane(Database db){
		// If the database is null, the resource id is left unset.
		if(db != null){
			filter.setResId(db.getId());
		}
	}
	@Override
	protected void createPane() {
		createUserTable(this);	
	}
	
	private void createUserTable(Layout layout){
		userTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] {"用户ID", "用户名", "状态","最后锁定时间","锁定时长(分钟)"};
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// The last-locked-time column gets a fixed width of 200, and every other column
				// takes "*".
				if(columnIndex == 3) return 200;
				return "*";
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DatabaseUser user = (DatabaseUser) element;
				Object value = null;
				switch (columnIndex) {
				case 0: value = user.getUserId(); break;
				case 1: value = user.getUserName(); break;
				// Only a status of exactly 1 shows the login-locked label; any other value, such
				// as 0 or 2, shows normal.
				case 2: value = user.getLockedStatus()==1 ? "登录锁定" : "正常"; break;
				case 3: value = user.getLastestLocked(); break;
				case 4: value = user.getLockTime(); break;
				default:
					value = "";
				}
				return value;
			}
			
			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				dbService.getDatabaseLockedUserCount(filter, new AsyncCallback<Long>() {
					public void onSuccess(Long totalRowCount) {
						afterGetTotalRowCount(totalRowCount, curPageNumber, reloadData);
					}

					public void onFailure(Throwable caught) {
					}
				});
			}
			
			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				dbService.getDatabaseLockedUsers(filter, pageSize, curPageNumber,new AsyncCallback<List<DatabaseUser>>(){
					@Override
					public void onSuccess(List<DatabaseUser> result) {
						afterReloadData(result.toArray());
					}

					@Override
					public void onFailure(Throwable caught) {
						
					}
				});
			}
		};
		layout.addMember(userTable.getLayout(true, false, false, false, ""));
	}

	@Override
	public void refresh(long last, String startDate, String endDate) {
		// The new window is written into the shared filter before the reload, so both queries use
		// it.
		filter.setLast(last).setStartDate(startDate).setEndDate(endDate);
		// userTable is built in createPane, so that must run before refresh; the reload starts
		// again from page 1.
		userTable.refreshData(1);
	}
}
