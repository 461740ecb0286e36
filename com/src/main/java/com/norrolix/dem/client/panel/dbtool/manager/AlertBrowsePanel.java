/*
 * Shows the alert history for one alert as a paged, read-only table inside a tool panel. The
 * history is fetched through the asynchronous agent service. createPanel builds the table and must
 * run before initPanel or refreshPanel, because both call alertTable. The current alert field is
 * shared by the panel id, the panel name and both service calls, so changing it through
 * refreshPanel changes which history gets loaded.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Alert;
import com.norrolix.manager.model.AlertHistory;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.List;

public class AlertBrowsePanel extends BaseToolPanel {
	private CommonTable alertTable;
	/**
	 * The alert whose history is shown. It may be null; then the panel uses the generic title and
	 * the id has no alert suffix.
	 */
	Alert alert;
	IAgentServiceAsync alertService = (IAgentServiceAsync) GWT
			.create(IAgentService.class);
	public AlertBrowsePanel(HttpSession httpSession, Alert alert) {
		super(httpSession);
		this.alert = alert;
	}

	/**
	 * The id is the prefix plus the session id plus the alert id, with no separator. For example,
	 * session "s1" and alert id 7 give "AlertBrowsePanel_s17".
	 */
	public static String generateId(HttpSession httpSession,
			Alert alert) {
		String panelId = "AlertBrowsePanel_" + httpSession.getId();

		if (alert != null) {
			panelId += alert.getId();
		}

		return panelId;
	}

	@Override
	public String getPanelId() {
		return generateId(httpSession, alert);
	}

	@Override
	public String getPanelName() {
		return alert == null ? "警报"
				: alert.getName();
	}

	@Override
	public String getPanelImage() {
		return Images.VIEW_HISTORY;
	}

	/**
	 * Swaps in a new alert and reloads from page 1, so the table never keeps a page number from
	 * the previous alert.
	 */
	public void refreshPanel(Alert alert) {
		this.alert = alert;
		alertTable.refreshData(1l);
	}

	@Override
	protected void createPanel() {
		alertTable = getAlertTable();
		alertTable.setCanEdit(false);
		// Only the first layout flag is turned on, and no extra control is passed.
		Layout instanceTableLayout = alertTable.getLayout(true, false, false,
				false, null);
		instanceTableLayout.setWidth100();
		instanceTableLayout.setHeight100();
		addMember(instanceTableLayout);
	}

	@Override
	protected void initPanel() {
		alertTable.refreshData(1l);
	}

	private CommonTable getAlertTable() {
		return new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "编号", "警报名", "警报类型", "警报子类型",
						"用户名", "操作时间", "操作用户", "实例名", "模式名", "对象名", "对象类型",
						"授权/回收者", "错误码" };

			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return 150;
			}

			@Override
			protected long getPageSize() {
				return 40;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Starts as an empty string, so a column index outside 0–12 shows an empty cell
				// instead of failing.
				Object value = "";
				AlertHistory ah = (AlertHistory) element;
				// The case numbers follow the order of the column headers, so adding or reordering
				// a header means changing this switch to match.
				switch (columnIndex) {
				case 0:
					value = ah.getId();
					break;
				case 1:
					value = ah.getAlertName();
					break;
				case 2:
					value = ah.getEventType();
					break;
				case 3:
					value = ah.getSubType();
					break;
				case 4:
					value = ah.getUserName();
					break;
				case 5:
					value = ah.getOpTime();
					break;
				case 6:
					value = ah.getOpUser();
					break;
				case 7:
					value = ah.getDbName();
					break;
				case 8:
					value = ah.getSchName();
					break;
				case 9:
					value = ah.getObjName();
					break;
				case 10:
					value = ah.getObjType();
					break;
				case 11:
					value = ah.getGrantName();
					break;
				case 12:
					value = ah.getErrCode();
					break;
				}
				return value;
			}

			@Override
			protected void getTotalRowCount(final long curPageNumber,
					final boolean reloadData) {
				// The row count comes from the service for the current alert. On success, the page
				// number and reload flag are passed back to the table unchanged. On failure, only
				// an error dialog is shown and the table is not updated.
				alertService.getAlertHistoryCount(httpSession, alert,
						new AsyncCallback<Long>() {
							@Override
							public void onSuccess(Long result) {
								afterGetTotalRowCount(result, curPageNumber,
										reloadData);
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取总行数失败!",
										caught);
							}
						});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				// Requests one page using the table's page size (40) and the current page number.
				// The returned list is handed to the table as an array.
				alertService.getAlertHistory(httpSession, alert, pageSize,
						curPageNumber, new AsyncCallback<List<AlertHistory>>() {
							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog
.openError("警报历史获取失败", caught);
							}

							@Override
							public void onSuccess(List<AlertHistory> result) {
								afterReloadData(result.toArray());
							}

						});
			}
		};
	}
}
