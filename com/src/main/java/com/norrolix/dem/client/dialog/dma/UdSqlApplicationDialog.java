/*
 * Dialog for choosing which database resources a custom SQL monitor applies to. initDialog reloads
 * the UdSql by id from the service and fills the resource table, grouped automatically. The
 * table's add and delete actions route to chooseRes and deleteRes. checkFields copies every table
 * row into the UdSql's resource list, and okPressed sends the whole UdSql to modifyUdSql, closing
 * the dialog only when that call succeeds.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.UdSql;
import com.norrolix.dem.client.service.dma.IUdSqlService;
import com.norrolix.dem.client.service.dma.IUdSqlServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用自定义SQL监控对话框
 */
public class UdSqlApplicationDialog extends BaseDialog {

	private ResourceChooseDialog.ResourceTable resTable;

	/**
	 * A single async service proxy, created once through GWT.create, is shared by all instances of
	 * the dialog.
	 */
	private static IUdSqlServiceAsync udSqlService = GWT.create(IUdSqlService.class);

	private UdSql udSql;
	/**
	 * This list is reused across calls and cleared at the start of each checkFields, so repeated
	 * checks do not duplicate entries.
	 */
	private List<Resource> resourceList = new ArrayList<Resource>();

	public UdSqlApplicationDialog(UdSql oldUdSql) {
		// The dialog edits a new UdSql filled by reset from oldUdSql; with null it starts empty,
		// and its id is still what initDialog queries.
		udSql = new UdSql();
		if (oldUdSql != null)
			udSql.reset(oldUdSql);
	}

	@Override
	protected String getDialogTitle() {
		return "应用自定义SQL监控 - \"" + udSql.getName() + "\"";
	}

	@Override
	protected String getDialogImg() {
		return Images.FILE_SQL;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		// The anonymous table shows row numbers without checkboxes and sends its add and delete
		// actions to this dialog's chooseRes and deleteRes.
		resTable = new ResourceChooseDialog.ResourceTable() {
			@Override
			protected boolean showCheckBox() {
				return false;
			}

			@Override
			protected boolean showRowNumber() {
				return true;
			}

			@Override
			protected void runAddAction() {
				chooseRes();
			}

			@Override
			protected void runDeleteAction() {
				deleteRes();
			}
		};
		layout.addMember(resTable.getToolStripLayout(getToolstripActions()));
	}

	private AbstractAction[] getToolstripActions() {
		CommonTable.FilterAction filterAction = new CommonTable.FilterAction() {
			@Override
			public String getActionName() {
				return "资源名称/集群名称";
			}

			@Override
			protected void filter(String filterString) {
				// Filtering applies to column index 0.
				resTable.filterElements(filterString, 0);
			}
		};
		return new AbstractAction[] { filterAction, resTable.addElementsAction, resTable.deleteElementAction,
				resTable.collapseElementsAction, resTable.expandElementsAction };
	}

	@Override
	protected void initDialog() {
		udSqlService.getUdSqlById(udSql.getId(), new AsyncCallback<UdSql>() {
			@Override
			public void onSuccess(UdSql result) {
				// A null result leaves the dialog as constructed, with an empty table.
				if (result == null)
					return;
				udSql.reset(result);
				resTable.setResourcesAutoGroup(udSql.getResourceList());
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取自定义SQL信息失败!", caught);
			}
		});
	}

	@Override
	protected boolean checkFields() {
		resourceList.clear();
		// All table rows are taken, not just the selected ones, and an empty table yields an empty
		// resource list.
		Object[] resObjects = resTable.getElements();
		if (resObjects != null && resObjects.length > 0)
			for (Object obj : resObjects)
				resourceList.add((Resource) obj);
		udSql.setResourceList(resourceList);
		return true;
	}

	@Override
	protected void okPressed() {
		// The dialog is destroyed only on success; on failure an error is shown and the dialog
		// stays open.
		udSqlService.modifyUdSql(udSql, new AsyncCallback<UdSql>() {
			@Override
			public void onSuccess(UdSql result) {
				destroy();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("修改自定义SQL监控失败!", caught);
			}
		});
	}

	/** 选择资源 */
	private void chooseRes() {
		// Resources already in the table are passed to the chooser as its exclude list.
		List<Resource> excludeList = new ArrayList<Resource>();
		Object[] selectedObjects = resTable.getElements();
		if (selectedObjects != null && selectedObjects.length > 0)
			for (Object obj : selectedObjects)
				excludeList.add((Resource) obj);

		ResourceChooseDialog dialog = new ResourceChooseDialog(Typeable.DB_TYPES, excludeList) {
			@Override
			protected boolean exclude(Resource res) {
				if (res instanceof Database) {
					// Databases of type "BP" or "MP" are also excluded, and every other resource
					// falls back to the parent rule.
					if ("BP".equals(((Database) res).getType()) || "MP".equals(((Database) res).getType()))
						return true;
				}
				return super.exclude(res);
			}

			@Override
			protected void doChoose(Object[] objects) {
				// A null or empty choice adds nothing.
				if (objects == null || objects.length <= 0)
					return;
				resTable.addResourcesAutoGroup(objects);
			}
		};
		dialog.draw();
	}

	/** 删除选中的资源 */
	private void deleteRes() {
		Object[] selectedElements = resTable.getSelectElements();
		if (null == selectedElements || 0 == selectedElements.length) {
			SimpleMessageDialog.openInformation("请选择需要删除的数据库资源!");
			return;
		}
		int index = 0;
		// Selection moves to the row above the first deleted one: with rows 0–4, deleting row 3
		// selects row 2, and deleting row 0 gives -1, which is clamped to 0.
		index = resTable.getElementIndex(selectedElements[0]) - 1;
		resTable.removeElements(selectedElements);
		if (index < 0)
			index = 0;
		// If the table is left empty, the count is 0, so the index is clamped to -1.
		if (index > resTable.getElementCount() - 1)
			index = resTable.getElementCount() - 1;
		resTable.selectElement(index);
	}
}
