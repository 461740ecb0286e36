/*
 * Attaches a user-defined script to monitored resources. It keeps its own UdScript, reloads it by
 * id in initDialog, and shows its resources in a table that groups them automatically. The table's
 * add and delete hooks are routed into this dialog: adding opens a resource chooser that hides
 * rows already listed, and deleting keeps a nearby row selected. checkFields copies every table
 * row into the script's resource list, and okPressed sends the script to the modify service,
 * closing the dialog only when that call succeeds.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.UdScript;
import com.norrolix.dem.client.service.dma.IUdScriptService;
import com.norrolix.dem.client.service.dma.IUdScriptServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用自定义脚本监控
 * 
 */

public class UdScriptApplicationDialog extends BaseDialog {

	private ResourceChooseDialog.ResourceTable resTable;

	/**
	 * One static RPC proxy built by GWT.create and shared by every instance of this dialog.
	 */
	private static IUdScriptServiceAsync udScriptService = (IUdScriptServiceAsync) GWT.create(IUdScriptService.class);

	private UdScript udScript;	// 自定义脚本
	/**
	 * This same list object is handed to udScript in checkFields, so it is cleared and refilled
	 * there rather than replaced.
	 */
	private List<Resource> resourceList = new ArrayList<Resource>();	// 资源列表

	public UdScriptApplicationDialog(UdScript udScript) {
		// Builds a new UdScript and fills it through reset instead of keeping the caller's
		// reference; a null argument leaves the new object as constructed.
		this.udScript = new UdScript();
		if (udScript != null) {
			this.udScript.reset(udScript);
		}
	}

	@Override
	protected String getDialogTitle() {
		return new StringBuilder("应用自定义脚本监控 - \"").append(udScript.getName()).append("\"").toString();
	}

	@Override
	protected String getDialogImg() {
		return Images.FILE_SQL;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		// 资源表格，添加/删除操作由本对话框处理
		resTable = new UdScriptResourceTable() {
			@Override
			protected void runAddAction() {
				chooseRes();
			}

			@Override
			protected void runDeleteAction() {
				deleteRes();
			}
		};

		// The filter action and the table's own add/delete actions are combined here, and the
		// table's actions run the overridden hooks above.
		layout.addMember(resTable.getToolStripLayout(getToolstripActions()));
	}
	
	private AbstractAction[] getToolstripActions() {
		// 名称过滤 Action
		CommonTable.FilterAction filterAction = new CommonTable.FilterAction() {
			public String getActionName() {
				return "名称";
			}
			protected void filter(String filterString) {
				// Matches the typed text against table column 1 only.
				resTable.filterElements(filterString, 1);
			}
		};

		return new AbstractAction[]{ filterAction, resTable.addElementsAction, resTable.deleteElementAction };
	}
	
	@Override
	protected void initDialog() {

		// 获取自定义脚本信息
		udScriptService.getUdScriptById(udScript.getId(), new AsyncCallback<UdScript>() {
			public void onSuccess(UdScript result) {
				// A null result leaves the script and the empty table as they were.
				if (result == null) {
					return;
				}
				
				udScript.reset(result);		
				resTable.setResourcesAutoGroup(udScript.getResourceList());
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取自定义脚本信息失败!", caught);
			}
		});
	}

	@Override
	protected boolean checkFields() {

		// Cleared on every call so that repeated validation does not add the same resources twice.
		resourceList.clear();
		// 获取表格内容
		Object[] resObjects = resTable.getElements();
		if (resObjects != null && resObjects.length > 0) {
			for (Object obj : resObjects) {
				resourceList.add((Resource) obj);
			}
		}
		// An empty table gives an empty resource list; validation never fails here.
		udScript.setResourceList(resourceList);

		return true;
	}

	@Override
	protected void okPressed() {
		
		udScriptService.modifyUdScript(udScript, new AsyncCallback<UdScript>() {
			@Override
			public void onSuccess(UdScript result) {
				destroy();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("修改自定义脚本监控失败!", caught);
				// Buttons are re-enabled only on failure so the user can retry; on success the
				// dialog is destroyed.
				enableButtonsAndHideWaiting();
			}
		});
	}

	private void chooseRes() {
		// Every resource already in the table goes into this list so the chooser cannot offer it
		// again.
		List<Resource> excludeList = new ArrayList<Resource>();
		// 屏蔽掉已监控的资源
		Object[] selectedObjects = resTable.getElements();
		if (selectedObjects != null && selectedObjects.length > 0) {
			for (Object res : selectedObjects) {
				excludeList.add((Resource) res);
			}
		}
		
		// 选择资源对话框
		ResourceChooseDialog dialog = new ResourceChooseDialog(Typeable.MF_TYPES, excludeList) {
			@Override
			protected boolean exclude(Resource res) {
				// Delegates unchanged to the base exclusion rule.
				return super.exclude(res);
			}
			@Override
			protected void doChoose(Object[] objects) {
				if (objects != null && objects.length > 0) {
					// 自动分组
					UdScriptApplicationDialog.this.resTable.addResourcesAutoGroup(objects);
				}
			}
		};
		dialog.draw();
	}

	private void deleteRes() {
        // 删除当前选中的资源
		Object[] selectedElements = resTable.getSelectElements();
		if (selectedElements != null && selectedElements.length != 0) {
			// 定位到需要选中的资源
			int index = 0;
			// The target is the row just before the first selected row, measured before removal.
			// If that row's index is 0, the result is -1, which is raised to 0 below.
			index = resTable.getElementIndex(selectedElements[0]) - 1;
			
        	// 删除
        	resTable.removeElements(selectedElements);
        	// 重新选中删除后的一行
			if (index < 0) {
				index = 0;
			}
			// Clamps to the last remaining row; when the table ends up empty the count is 0, so
			// the index becomes -1.
			if (index > resTable.getElementCount() - 1) {
				index = resTable.getElementCount() - 1;
			}
			resTable.selectElement(index);
		} else {
            // 提示至少选择一个主机资源
			SimpleMessageDialog.openInformation("请选择需要删除的主机资源!");
		}
	}

}
