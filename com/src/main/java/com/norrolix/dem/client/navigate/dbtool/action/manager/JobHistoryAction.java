/*
 * Tree-node action with two modes fixed at construction: browsing job history in a panel, or
 * clearing job history after a confirmation dialog. doRun first takes the Job from the node if it
 * is a JobNode and otherwise leaves it null. In browse mode it reuses an open panel found by
 * session and job, refreshing and selecting it, or else opens a new one. In clear mode a null job
 * makes the prompt ask about all history, and the clear service is called only after confirmation.
 * Every path ends in afterDoRun: at once for browse, and from the dialog or service callback for
 * clear.
 */
package com.norrolix.dem.client.navigate.dbtool.action.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNodeAction;
import com.norrolix.dem.client.navigate.dbtool.node.manager.JobNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dbtool.manager.JobBrowsePanel;
import com.norrolix.dem.client.service.dbtool.manager.IAgentService;
import com.norrolix.dem.client.service.dbtool.manager.IAgentServiceAsync;
import com.norrolix.manager.model.Job;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;

public class JobHistoryAction extends ToolTreeNodeAction {

	/**
	 * Set by the constructor: true browses history and false clears it. It also picks the action
	 * name and image.
	 */
	private boolean browse = true;
	/**
	 * Set again on every doRun and left null when the node is not a JobNode. The panel id, the
	 * prompt and the clear call all receive that null as is.
	 */
	private Job job;

	private IAgentServiceAsync jobService = (IAgentServiceAsync) GWT.create(IAgentService.class);

	public JobHistoryAction(CommonTreeNode treeNode,boolean browse) {
		super(treeNode);
		this.browse = browse;
	}

	@Override
	protected void doRun(ListGridRecord... records) throws Exception {

		// Reset first so that a job from an earlier run never carries over to a node that is not a
		// JobNode.
		this.job = null;
		if( this.treeNode instanceof JobNode){
			this.job = (Job) this.treeNode.getNodeObject();
		}
		
		if(this.browse){
			HttpSession httpSession = ((ToolTreeNode) this.treeNode).getHttpSession();
			String panelId = JobBrowsePanel.generateId(httpSession,job);
			// If the panel id is registered but getPanel returns null, nothing is refreshed or
			// selected, yet afterDoRun below still runs.
			if (PanelEngine.hasPanel(panelId)) {
				JobBrowsePanel panel = (JobBrowsePanel) PanelEngine.getPanel(panelId);
				if(panel!=null){
				    panel.refreshPanel(job);
				    PanelEngine.selectPanel(panelId);
				}
			} else {
				JobBrowsePanel jobHisBrowsePanel = new JobBrowsePanel(httpSession,this.job);
				PanelEngine.openPanel(jobHisBrowsePanel);
			}
			afterDoRun();
		}else{
			
			// The prompt asks about all job history when job is null; otherwise it names the job
			// by its full name.
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openConfirm(this.job==null? "确认要删除所有的作业历史吗?" : new StringBuilder("确认要删除")
			.append(job.getFullName()).append("相关的作业历史信息吗?")
			.toString(),new SimpleMessageDialog.CallBack() {
                @Override
            	public void onButtonClick(String buttonId) {
                	// Only the confirm button proceeds; any other button closes with no service
                	// call, and afterDoRun is still called on that path.
                	if (!CStringUtil.equals("确定", buttonId)) {
            			afterDoRun();
            			return;
            		}
                	
                	// Uses the inherited httpSession field, not the local one from the browse
                	// branch, together with the job captured at the start of doRun.
                	jobService.clearJobHistory(httpSession,job, new AsyncCallback<Void>() {

            			@Override
            			public void onSuccess(Void result) {
            				com.norrolix.dem.client.dialog.SimpleMessageDialog.openInformation("作业历史信息清理成功");
            				afterDoRun();
            			}

            			@Override
            			public void onFailure(Throwable caught) {
            				// On failure afterDoRun is called, as on success.
            				com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("作业历史信息清理失败",caught);
            				afterDoRun();
            			}
            		});
            	}
    		});

			
		}
	}

	@Override
	public String getActionName() {
		return new StringBuilder(this.browse?"查看":"清理")
		        .append("作业历史信息")
		        .toString();
	}
	@Override
	protected boolean showMaskWhenDoRun(){
		return true;
	}

	@Override
	public String getActionImage() {
		return this.browse ? Images.VIEW_HISTORY : Images.CLEAR_HISTORY;
	}

}
