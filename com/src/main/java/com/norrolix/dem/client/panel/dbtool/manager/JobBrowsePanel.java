/*
 * Shows a read-only, paged table of job history records for the session and for the job held in
 * the `job` field, which may be null. Creation first asks the database service for a map from DSC
 * node numbers to names. If that call fails or returns nothing, the table has no DSC column;
 * otherwise it gets one. This choice fixes both the header list and the column-index mapping. The
 * table fetches its row count and each page through the agent service, and every fetch reads `job`
 * at that moment, so `refreshPanel` changes which history is shown.
 */
package com.norrolix.dem.client.panel.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.panel.dbtool.BaseToolPanel;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseService;
import com.norrolix.dem.client.service.dbtool.manager.IDatabaseServiceAsync;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.JobHistory;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.LinkedHashMap;
import java.util.List;

//作业历史面板
public class JobBrowsePanel extends BaseToolPanel {
	private CommonTable		jobTable;
	Job						job;

	IAgentServiceAsync		jobService				= GWT.create(IAgentService.class);
	private IDatabaseServiceAsync databaseService = GWT.create(IDatabaseService.class);
	/**
	 * Filled only when the server map is non-empty. The -1 entry is inserted first, so it comes
	 * first in iteration order.
	 */
	LinkedHashMap<Integer,String> dscEpInfoMap = new LinkedHashMap<>(16);
	private final String defaultDscEpName = "<--DEFAULT-->";
	
	public JobBrowsePanel(HttpSession httpSession, Job job) {
		super(httpSession);
		this.job = job;
	}

	/**
	 * Appends the job id only for a non-null job: session id "abc" with job id 7 gives
	 * "JobBrowsePanel_abc7", and with no job gives "JobBrowsePanel_abc".
	 */
	static public String generateId(HttpSession httpSession, Job job) {
		String panelId = new StringBuilder("JobBrowsePanel_").append(httpSession.getId()).toString();
		if (job != null)
			panelId = new StringBuilder(panelId).append(job.getId()).toString();

		return panelId;
	}

	@Override
	public String getPanelId() {
		// The id follows the current `job`, so it changes after `refreshPanel` swaps the job.
		return generateId(httpSession, job);
	}

	@Override
	public String getPanelName() {
		return job == null ? "作业" : job.getName();
	}

	@Override
	public String getPanelImage() {
		return Images.VIEW_HISTORY;
	}

	/**
	 * Needs `jobTable` to exist, which happens only once the node-map callback in `createPanel`
	 * has run; before that `jobTable` is still null.
	 */
	public void refreshPanel(Job job) {
		this.job = job;

		jobTable.refreshData(1);
	}

	@Override
	protected void createPanel() {
		// Table construction waits for this reply, so the column layout is known before any header
		// or width is requested; each outcome builds exactly one table.
		databaseService.getDscEpInfoMap(httpSession, new AsyncCallback<LinkedHashMap<Integer,String>>(){

			@Override
			public void onFailure(Throwable caught) {
				createTable(false);
			}

			@Override
			public void onSuccess(LinkedHashMap<Integer, String> result) {
				if(result==null||result.size()==0) {
					createTable(false);
				}else {
					// Added before the server entries, so a -1 key returned by the server would
					// replace this label.
					dscEpInfoMap.put(-1, defaultDscEpName);
					dscEpInfoMap.putAll(result);
					createTable(true);
				}
				
			}});
		
	}
	
	private void createTable(boolean hasDscEpSeqNameField) {
		jobTable = getJobTable(hasDscEpSeqNameField);
		jobTable.setCanEdit(false);
		Layout layout = jobTable.getLayout(true, false, false, false, null);
		layout.setWidth100();
		layout.setHeight100();

		addMember(layout);

		// Loads page 1 once the layout is added.
		jobTable.refreshData(1);
	}

	private CommonTable getJobTable(boolean hasDscEpSeqNameField) {
		return new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				if(hasDscEpSeqNameField)
					return new String[] { "编号", "作业名", "步骤名","DSC节点","错误类型", "错误码","错误信息", "开始时间", "结束时间", "重试次数", "是否通知" };
				else
					return new String[] { "编号", "作业名", "步骤名", "错误类型", "错误码","错误信息", "开始时间", "结束时间", "重试次数", "是否通知" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Any index not matched below keeps "*". That is the error-message column: index 6
				// with the DSC column, 5 without.
				Object ret = "*";
				if(hasDscEpSeqNameField) {
					switch (columnIndex) {
					case 0:
						ret = 100;
						break;
					case 1:
					case 2:
					case 3:
						ret = 150;
						break;
					case 4:
					case 5:
						ret = 80;
						break;
					case 7:
					case 8:
						ret = 150;
						break;
					case 9:
					case 10:
						ret = 80;

					}
				}else {
					switch (columnIndex) {
					case 0:
						ret = 100;
						break;
					case 1:
					case 2:
						ret = 150;
						break;
					case 3:
					case 4:
						ret = 80;
						break;
					case 6:
					case 7:
						ret = 150;
						break;
					case 8:
					case 9:
						ret = 80;

					}
				}

				return ret;
			}

			@Override
			protected long getPageSize() {
				final long pageSize = 40;

				return pageSize;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Object value = "";

				JobHistory ah = (JobHistory) element;
				if(hasDscEpSeqNameField) {
					switch (columnIndex) {
						case 0:
							value = ah.getId();
							break;
						case 1:
							value = ah.getJobName();
							break;
						case 2:
							value = ah.getStepName();
							break;
						case 3:
							// Node names come from `dscEpInfoMap`; a node number missing from the
							// map yields null.
							value = dscEpInfoMap.get(ah.getDscEpSeqNo());
							break;
						case 4:
							value = ah.getErrType();
							break;
						case 5:
							value = ah.getErrCode();
							break;
						case 6:
							value = ah.getErrInfo();
							break;
						case 7:
							value = ah.getStartTime();
							break;
						case 8:
							value = ah.getEndTime();
							break;
						case 9:
							value = ah.getRetryAttempts();
							break;
						case 10:
							// `strYN[0]` is shown for notified rows and `strYN[1]` otherwise.
							value = ah.isHasNotified() ? CStringUtil.strYN[0] : CStringUtil.strYN[1];
							break;
					}
				}else {
					switch (columnIndex) {
						case 0:
							value = ah.getId();
							break;
						case 1:
							value = ah.getJobName();
							break;
						case 2:
							value = ah.getStepName();
							break;
						case 3:
							value = ah.getErrType();
							break;
						case 4:
							value = ah.getErrCode();
							break;
						case 5:
							value = ah.getErrInfo();
							break;
						case 6:
							value = ah.getStartTime();
							break;
						case 7:
							value = ah.getEndTime();
							break;
						case 8:
							value = ah.getRetryAttempts();
							break;
						case 9:
							value = ah.isHasNotified() ? CStringUtil.strYN[0] : CStringUtil.strYN[1];
							break;
					}
				}
				return value;
			}

			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				// The count request sends the current `job`; on failure only an error dialog opens
				// and `afterGetTotalRowCount` is not called.
				jobService.getJobHistoryCount(httpSession, job, new AsyncCallback<Long>() {

					@Override
					public void onSuccess(Long result) {
						afterGetTotalRowCount(result, curPageNumber, reloadData);
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取总行数失败!", caught);
					}
				});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				jobService.getJobHistory(httpSession, job, pageSize, curPageNumber, new AsyncCallback<List<JobHistory>>() {
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("作业历史获取失败", caught);
					}

					@Override
					public void onSuccess(List<JobHistory> result) {
						// The page's records are passed to the table as an array, and
						// `getColumnText` casts each one back to `JobHistory`.
						afterReloadData(result.toArray());
					}
				});
			}
		};
	}

}
