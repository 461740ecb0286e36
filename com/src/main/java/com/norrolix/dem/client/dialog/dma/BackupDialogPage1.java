/*
 * First page of the backup wizard, collecting the configuration's name, description, enabled flag
 * and the resources to back up. initPage copies an existing configuration into the widgets and
 * makes the page read-only for action type 3. checkFields validates the input and writes it into
 * the shared newConfig step by step, stopping at the first failing check. Resources are edited
 * through add and delete actions. Adding opens a ResourceChooseDialog and passes it the resources
 * already listed as its exclude list.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.model.dma.Resource;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.layout.Layout;

import java.util.ArrayList;
import java.util.List;

public class BackupDialogPage1 extends WizardDialogPage {
	private Backup newConfig;
	private Backup oldConfig;

	private DynamicForm form;
	private TextItem titleItem;
	private TextAreaItem descItem;
	private CheckboxItem statusItem;
	private ResourceChooseDialog.ResourceTable resTable;

	public BackupDialogPage1(final int actionType, final Backup oldConfig, final Backup newConfig) {
		super(actionType);
		this.oldConfig = oldConfig;
		this.newConfig = newConfig;
	}

	@Override
	protected String getDialogTitle() {
		return "备份配置";
	}

	@Override
	protected void createArea() {
		setVertical(true);
		setMembersMargin(5);

		form = new DynamicForm();
		form.setWidth100();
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
		// New configurations start enabled. initPage overrides this from oldConfig when one is
		// given.
		statusItem.setValue(true);
		statusItem.setAlign(Alignment.LEFT);

		form.setItems(new FormItem[] { titleItem, statusItem, descItem });

		resTable = new BackupResourceTable();
		// The resource table's layout is built with the add and delete actions from getResActions.
		final Layout resLayout = resTable.getLayout(false, false, false, true, "*应用资源", getResActions());
		resLayout.setWidth100();
		resLayout.setHeight100();

		addMember(resLayout);
	}

	protected void initPage() {
		if (oldConfig != null) {
			titleItem.setValue(oldConfig.getTitle());
			descItem.setValue(oldConfig.getDescription());
			// The checkbox shows "enabled", so it is the inverse of the stored forbidden flag.
			// checkFields inverts it back.
			statusItem.setValue(!oldConfig.isForbidden());

			if (oldConfig.getResList() != null) {
				resTable.setResourcesAutoGroup(oldConfig.getResList());
			}
		}

		// view mode: read only
		if (actionType == 3) {
			form.setDisabled(true);
			resTable.setActionDisabled(true);
		}
	}

	@Override
	public void disable() {
		super.disable();
		// The resource table is disabled and enabled explicitly, together with the page.
		resTable.disable();
	}

	@Override
	public void enable() {
		super.enable();
		resTable.enable();
	}

	@Override
	protected boolean checkFields() {
		// 名称
		String value = titleItem.getValueAsString();
		// The name must be non-empty and at most 256 characters. On failure an error is shown and
		// focus moves to the field.
		if (CStringUtil.isEmpty(value)) {
			SimpleMessageDialog.openError("名称不能为空!");
			titleItem.focusInItem();
			return false;
		}
		if (value.length() > 256) {
			SimpleMessageDialog.openError("名称长度不能超过256!");
			titleItem.focusInItem();
			return false;
		}

		// newConfig is updated one field at a time as checks pass, so a later failure leaves the
		// earlier fields already set.
		newConfig.setTitle(value);

		// 描述
		value = descItem.getValueAsString();
		// An empty description is allowed and stored as it is. Only text longer than 1000
		// characters is rejected.
		if (CStringUtil.isNotEmpty(value) && value.length() > 1000) {
			SimpleMessageDialog.openError("描述长度不能超过1000!");
			descItem.focusInItem();
			return false;
		}
		newConfig.setDescription(value);

		newConfig.setForbidden(!statusItem.getValueAsBoolean());

		List<Resource> resList = getResList();
		if (resList == null || resList.size() == 0) {
			// getResList has already shown the error, so this only stops the page from advancing.
			return false;
		}
		newConfig.setResList(resList);

		return true;
	}

	private List<Resource> getResList() {
		Object[] ritems = resTable.getElements();
		if (ritems == null || ritems.length == 0) {
			SimpleMessageDialog.openError("请先指定应用资源!");
			resTable.focus();
			return null;
		}

		List<Resource> resList = new ArrayList<Resource>();
		for (Object obj : ritems) {
			// Each table element is cast to Resource and its reference copied into a new list.
			resList.add((Resource) obj);
		}
		return resList;
	}

	private AbstractAction[] getResActions() {
		final AbstractAction addResAction = new AbstractAction() {

			@Override
			public String getActionImage() {
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.ADD_DISABLED;
			}

			@Override
			public String getActionName() {
				return "添加";
			}

			@Override
			public void run() {
				chooseRes();
			}
		};

		final AbstractAction delResAction = new AbstractAction() {

			@Override
			public String getActionImage() {
				return Images.DELETE;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.DELETE_DISABLED;
			}

			@Override
			public String getActionName() {
				return "删除";
			}

			@Override
			public void run() {
				Object[] ritems = resTable.getSelectElements();
				if (ritems != null && ritems.length > 0) {
					int index = 0;
					// Targets the row just above the first selected element, then clamps it to the
					// rows that remain. For example, with five rows, deleting the row at index 2
					// gives index 1, which is still valid with four rows. Deleting the row at
					// index 0 gives -1, which is clamped to 0.
					index = resTable.getElementIndex(ritems[0]) - 1;

					resTable.removeElements(ritems);

					if (index < 0) {
						index = 0;
					}
					if (index > resTable.getElementCount() - 1) {
						index = resTable.getElementCount() - 1;
					}

					resTable.selectElement(index);
				}
			}
		};

		return new AbstractAction[] { addResAction, delResAction };
	}

	protected void chooseRes() {
		final List<Resource> excludeList = new ArrayList<Resource>();
		final Object[] selectedObjects = resTable.getElements();
		// Resources already in the table go into the exclude list passed to the chooser.
		if (selectedObjects != null && selectedObjects.length > 0) {
			for (Object obj : selectedObjects) {
				excludeList.add((Resource) obj);
			}
		}

		final ResourceChooseDialog dialog = new ResourceChooseDialog(Resource.DB_TYPES, excludeList) {

			@Override
			protected void doChoose(Object[] objects) {
				if (objects != null && objects.length > 0) {
					// Chosen resources are added with automatic grouping, the same way initPage
					// loads an existing list.
					resTable.addResourcesAutoGroup(objects);
				}
			}
		};
		dialog.draw();
	}

}
