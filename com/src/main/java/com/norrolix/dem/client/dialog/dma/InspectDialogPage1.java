/*
 * Builds the first wizard page, which takes a name, a description, an enabled flag and a list of
 * application resources. initPage fills the widgets from oldConfig when one exists and locks them
 * in view mode. checkFields validates the fields in order and writes each accepted value straight
 * into the shared newConfig. It stops at the first bad field, shows an error and focuses that
 * field. Resource rows are added through a chooser dialog that excludes rows already listed. They
 * are removed by a delete action that then reselects a neighbouring row.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Inspect;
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

public class InspectDialogPage1 extends WizardDialogPage {

	/**
	 * May be null when adding; it is only read, to prefill the page.
	 */
	private Inspect oldConfig;
	private Inspect newConfig;

	private TextItem titleItem;
	private TextAreaItem descItem;
	private DynamicForm form;
	private CheckboxItem statusItem;

	private ResourceChooseDialog.ResourceTable resTable;

	public InspectDialogPage1(int actionType, Inspect oldConfig, Inspect newConfig) {
		super(actionType);
		this.oldConfig = oldConfig;
		this.newConfig = newConfig;
	}

	@Override
	protected String getDialogTitle() {
		return "巡检配置";
	}

	@Override
	protected void createArea() {
		setVertical(true);
		setMembersMargin(5);

		form = new DynamicForm();
		form.setWidth100();
		form.setNumCols(3);
		// Three columns hold titles, a stretching field and a fixed 60-pixel slot for the untitled
		// checkbox beside the name.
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

		// 启用
		statusItem = new CheckboxItem();
		statusItem.setShowTitle(false);
		statusItem.setTitle("启用");
		statusItem.setWidth("*");
		// Checked by default for a new config; initPage overrides it from the old config.
		statusItem.setValue(true);
		statusItem.setAlign(Alignment.LEFT);

		form.setItems(new FormItem[] { titleItem, statusItem, descItem });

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
			protected Object getColumnText(Object element, int columnIndex) {
				// Only column 1 is customised; every other column keeps the base table's text.
				if (columnIndex != 1) {
					return super.getColumnText(element, columnIndex);
				}
				if (isDatabase(element)) {
					String text = Database.getNameForDisplay(getDatabase(element));
					// A database without a backup search path gets a warning icon whose tooltip
					// says inspection will only search its default backup path.
					if(CStringUtil.isEmpty(getDatabase(element).getBackupSeachPath())){
						text = text + StyleUtil.imgHTML(Images.SPACE)
								+ StyleUtil.imgHTML(Images.WARNING, "title=\"未配置备份扫描路径!请在数据库编辑页面添加备份扫描路径,否则巡检将只从数据库默认备份路径搜索备份集.\"");
					}
					return text;
				} else {
					return getResource(element).getName();
				}
			}
		};
		Layout resLayout = resTable.getLayout(false, false, false, true, "*应用资源",
				getResActions());
		resLayout.setWidth100();
		resLayout.setHeight100();
		addMember(resLayout);

	}

	@Override
	protected void initPage() {
		if (oldConfig != null) {
			titleItem.setValue(oldConfig.getTitle());
			descItem.setValue(oldConfig.getDescription());
			// The checkbox shows the inverse of forbidden, and checkFields inverts it back.
			statusItem.setValue(!oldConfig.isForbidden());
			if (oldConfig.getResList() != null) {
				resTable.setResourcesAutoGroup(oldConfig.getResList());
			}
		}
		// View mode locks both the form and the table's add and delete actions.
		if (actionType == 3) {
			form.setDisabled(true);
			resTable.setActionDisabled(true);
		}
	}

	@Override
	public void disable() {
		super.disable();
		// The resource table is switched too, so its actions follow the page state.
		resTable.disable();
	}

	@Override
	public void enable() {
		super.enable();
		resTable.enable();
	}

	@Override
	protected boolean checkFields() {
		String title = titleItem.getValueAsString();
		if (CStringUtil.isEmpty(title)) {
			SimpleMessageDialog.openError("名称不能为空!");
			titleItem.focusInItem();
			return false;
		}
		// The limit is inclusive: a 256-character name passes and 257 fails.
		if (title.length() > 256) {
			SimpleMessageDialog.openError("名称长度不能超过256!");
			titleItem.focusInItem();
			return false;
		}
		newConfig.setTitle(title);

		String desc = descItem.getValueAsString();
		// An empty description is allowed and stored as read.
		if (CStringUtil.isNotEmpty(desc) && desc.length() > 1000) {
			SimpleMessageDialog.openError("描述长度不能超过1000!");
			descItem.focusInItem();
			return false;
		}
		newConfig.setDescription(desc);

		// 设置状态
		newConfig.setForbidden(!statusItem.getValueAsBoolean());

		// 获取资源列表
		List<Resource> resList = getResList();
		// getResList has already shown the error and set focus, so this only blocks the page.
		if (resList == null || resList.size() == 0) {
			return false;
		}

		newConfig.setResList(resList);

		return true;
	}

	private List<Resource> getResList() {
		// Takes every row in the table, not just the selected ones.
		Object[] resObjects = resTable.getElements();
		if (resObjects == null || resObjects.length == 0) {
			SimpleMessageDialog.openError("请先指定应用资源!");
			resTable.focus();
			return null;
		}

		List<Resource> resList = new ArrayList<Resource>();
		for (Object obj : resObjects) {
			resList.add((Resource) obj);
		}
		return resList;
	}

	private AbstractAction[] getResActions() {
		AbstractAction addResAction = new AbstractAction() {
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

		AbstractAction delResAction = new AbstractAction() {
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
				Object[] selectedElements = resTable.getSelectElements();
				if (selectedElements == null || selectedElements.length <= 0) {
					return;
				}

				int index = 0;
				// Remembers the row just before the first selected one, computed before removal so
				// it still refers to the old positions.
				index = resTable.getElementIndex(selectedElements[0]) - 1;
				resTable.removeElements(selectedElements);

				// Clamps the remembered index into the range of the rows that remain, so after
				// deleting the top row the new top row is selected.
				if (index < 0) {
					index = 0;
				}
				if (index > (resTable.getElementCount() - 1)) {
					index = resTable.getElementCount() - 1;
				}
				resTable.selectElement(index);
			}
		};
		return new AbstractAction[] { addResAction, delResAction };
	}

	/**
	 * 选择资源.
	 */
	protected void chooseRes() {
		// Rows already in the table are passed as the exclusion list so the chooser does not offer
		// them again.
		List<Resource> excludeList = new ArrayList<Resource>();
		Object[] selectedObjects = resTable.getElements();
		if (selectedObjects != null && selectedObjects.length > 0) {
			for (Object obj : selectedObjects) {
				excludeList.add((Resource) obj);
			}
		}

		ResourceChooseDialog dialog = new ResourceChooseDialog(Resource.DB_TYPES,
				excludeList) {
			@Override
			protected void doChoose(Object[] objects) {
				if (objects == null || objects.length <= 0) {
					return;
				}
				// An empty or cancelled choice adds nothing; otherwise the chosen rows are
				// appended with automatic grouping.
				resTable.addResourcesAutoGroup(objects);
			}
		};
		dialog.draw();
	}
}
