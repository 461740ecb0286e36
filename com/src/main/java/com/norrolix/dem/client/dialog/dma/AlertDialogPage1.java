/*
 * First page of the alert wizard, holding a form for name, enabled flag and description, and a
 * table of the resources the alert covers. initPage fills the widgets from oldAlert and locks them
 * in view mode (actionType 3). checkFields validates the input and copies it into the shared
 * newAlert that the wizard's finish sends. Resources enter the table through chooseRes, which
 * opens a chooser given those already listed, and leave through the table's delete action.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.admin.User;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.model.dma.Resource;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 告警配置第1页面.
 */
public class AlertDialogPage1 extends WizardDialogPage {

	/**
	 * Shared with the other wizard pages; this page fills its title, description, forbidden flag
	 * and resource list.
	 */
	private Alert newAlert;
	private Alert oldAlert;

	private TextItem titleItem;
	private TextAreaItem descItem;
	private DynamicForm form;
	private CheckboxItem statusItem;

	private ResourceChooseDialog.ResourceTable resTable;

	protected List<User> alertUserList;

	public AlertDialogPage1(int actionType, Alert oldAlert, Alert newAlert) {
		super(actionType);

		this.newAlert = newAlert;
		this.oldAlert = oldAlert;
	}

	@Override
	protected String getDialogTitle() {
		return "告警配置";
	}

	@Override
	protected void createArea() {
		setVertical(true);
		setMembersMargin(0);

		form = new DynamicForm();
		form.setWidth100();
		// Three columns: titles, a stretching field, and a 60-pixel column where the untitled
		// enable checkbox sits beside the name; the description field spans the last two columns.
		form.setNumCols(3);
		form.setColWidths(new Object[] { "10%", "*", "60" });
		form.setTitleAlign(Alignment.LEFT);
		addMember(form);

		titleItem = new TextItem();
		titleItem.setTitle("*名称");
		titleItem.setTitleAlign(Alignment.LEFT);
		titleItem.setWidth("*");

		descItem = new TextAreaItem();
		descItem.setColSpan(2);
		descItem.setRowSpan(2);
		descItem.setTitle("描述");
		descItem.setWidth("*");
		descItem.setHeight(80);

		statusItem = new CheckboxItem();
		statusItem.setShowTitle(false);
		statusItem.setTitle("启用");
		statusItem.setWidth("*");
		// New alerts start enabled; initPage overrides this from oldAlert.
		statusItem.setValue(true);
		statusItem.setAlign(Alignment.LEFT);

		form.setItems(new FormItem[] { titleItem, statusItem, descItem });

		resTable = new ResourceChooseDialog.ResourceTable() {
			@Override
			protected boolean showColumnHeader() {
				return false;
			}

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
				AlertDialogPage1.this.chooseRes();
			}

			@Override
			protected void runDeleteAction() {
				Object[] selectedElements = resTable.getSelectElements();
				if (selectedElements != null && selectedElements.length > 0) {

					int index = 0;
					// Remembers the row just above the first selected one so that the selection
					// moves there after removal; e.g. deleting row 3 of five selects row 2, and
					// deleting row 0 gives -1, which is clamped to 0.
					index = resTable.getElementIndex(selectedElements[0]) - 1;

					resTable.removeElements(selectedElements);
					if (index < 0) {
						index = 0;
					}

					// Keeps the index inside the shrunken table.
					if (index > resTable.getElementCount() - 1) {
						index = resTable.getElementCount() - 1;
					}
					resTable.selectElement(index);
				}
			}
		};
		resTable.setWidth100();
		resTable.setHeight100();
		addMember(resTable.getToolStripLayout(getToolstripActions()));
	}

	private AbstractAction[] getToolstripActions() {
		CommonTable.FilterAction filterAction = new CommonTable.FilterAction() {
			@Override
			public String getActionName() {
				return "资源名称/集群名称";
			}

			@Override
			protected void filter(String value) {
				// Filtering matches the typed text against column 0.
				resTable.filterElements(value, 0);
			}
		};
		return new AbstractAction[] { filterAction, resTable.addElementsAction, resTable.deleteElementAction,
				resTable.collapseElementsAction, resTable.expandElementsAction };
	}

	/**
	 * 初始化页面内容.
	 */
	@Override
	protected void initPage() {

		if (oldAlert != null) {
			titleItem.setValue(oldAlert.getTitle());
			descItem.setValue(oldAlert.getDescription());

			// The checkbox means enabled while the model stores forbidden, so the value is
			// inverted both here and in checkFields.
			statusItem.setValue(!oldAlert.isForbidden());

			if (oldAlert.getResList() != null) {
				resTable.setResourcesAutoGroup(oldAlert.getResList());
			}
		}
		if (actionType == 3) {
			form.setDisabled(true);
			resTable.setActionDisabled(true);
		}

	}

	/**
	 * 禁用所有组件.
	 */
	@Override
	public void disable() {
		super.disable();
		// The resource table is toggled explicitly along with the page.
		resTable.disable();
	}

	/**
	 * 启用所有组件.
	 */
	@Override
	public void enable() {
		super.enable();
		resTable.enable();
	}

	/**
	 * 检查输入的合法性.
	 * 
	 * @return true-合法
	 */
	@Override
	protected boolean checkFields() {
		// The name is checked as typed, without trimming; an empty name or one over 128 characters
		// is rejected.
		String value = titleItem.getValueAsString();
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("名称不能为空!");
			titleItem.focusInItem();
			return false;
		}
		if (value.length() > 128) {
			SimpleMessageDialog.openError("名称长度不能超过128!");
			titleItem.focusInItem();
			return false;
		}
		// newAlert is filled field by field, so a later failure leaves the earlier values already
		// set.
		newAlert.setTitle(value);

		value = descItem.getValueAsString();
		// An empty or null description passes; only lengths above 500 are rejected.
		if (CStringUtil.isNotEmpty(value) && value.length() > 500) {
			SimpleMessageDialog.openError("描述长度不能超过500!");
			descItem.focusInItem();
			return false;
		}
		newAlert.setDescription(value);
		newAlert.setForbidden(!statusItem.getValueAsBoolean());
		List<Resource> resList = getResList();
		// getResList has already shown the error and focused the table, so no message is needed
		// here.
		if (resList == null || resList.size() == 0) {
			return false;
		}
		newAlert.setResList(resList);
		return true;
	}

	/**
	 * 获取资源列表.
	 * 
	 * @return null - 数据有误
	 */
	private List<Resource> getResList() {
		// Every table element is cast to Resource, so only Resource objects may be added to the
		// table.
		Object[] resObjects = resTable.getElements();
		if (resObjects == null || resObjects.length == 0) {
			SimpleMessageDialog.openError("请先指定应用资源!");
			resTable.focus();
			return null;
		}
		List<Resource> resList = new ArrayList<>();
		for (Object obj : resObjects) {
			Resource res = (Resource) obj;
			resList.add(res);
		}
		return resList;
	}

	/**
	 * 选择资源.
	 */
	protected void chooseRes() {
		List<Resource> excludeList = new ArrayList<>();
		// The resources already in the table are passed to the chooser as its exclude list.
		Object[] selectedObjects = resTable.getElements();
		if (selectedObjects != null && selectedObjects.length > 0) {
			for (Object obj : selectedObjects) {
				excludeList.add((Resource) obj);
			}
		}

		ResourceChooseDialog dialog = new ResourceChooseDialog(null, excludeList) {
			@Override
			protected void doChoose(Object[] objects) {
				// A null or empty choice leaves the table unchanged.
				if (objects != null && objects.length > 0) {
					resTable.addResourcesAutoGroup(objects);
				}
			}
		};
		dialog.draw();
	}

}
