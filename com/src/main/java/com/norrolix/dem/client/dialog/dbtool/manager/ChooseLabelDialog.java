/*
 * Builds a label string from one security level, chosen ranges and chosen groups of a policy, then
 * writes it into a form item the caller supplies. initDialog chains three asynchronous service
 * calls: levels, then ranges, then groups. Each call starts only from the previous call's success
 * callback. The callbacks fill the level select item and two check-box tables built in
 * createDialogArea, so those widgets must exist before the replies arrive. checkFields assembles
 * the label into a field, and okPressed copies that field into the caller's item and closes the
 * dialog. The inner table class serves both lists and switches its header and icon on a flag.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyService;
import com.norrolix.dem.client.service.dbtool.manager.IPolicyServiceAsync;
import com.norrolix.manager.model.Group;
import com.norrolix.manager.model.Level;
import com.norrolix.manager.model.Policy;
import com.norrolix.manager.model.Range;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 标签选择对话框
 */
public class ChooseLabelDialog extends BaseDialog {

	// 等级选择
	private SelectItem levelChooseSelectItem;
	/**
	 * Caller's item; okPressed writes the finished label into it, so the dialog edits that item in
	 * place instead of returning a value.
	 */
	private FormItem labelTagTextItem;

	// 范围选择表格
	private RangeGroupChooseTable rangeTable;
	/**
	 * Same inner table class as rangeTable but built with range=false, so it shows the group
	 * header and group icon.
	 */
	private RangeGroupChooseTable groupTable;

	/**
	 * Holds the label from the most recent checkFields call, in the form level:ranges:groups;
	 * okPressed copies it out.
	 */
	private String label = "";
	private IPolicyServiceAsync policyService; // 策略服务
	private Policy policy;
	/**
	 * Each level name is both key and display text in the select item. The linked map keeps the
	 * order the server returned.
	 */
	private LinkedHashMap<String, String> levelHashMap = new LinkedHashMap<String, String>();
	private HttpSession httpSession;

	/**
	 * 构造函数
	 */
	public ChooseLabelDialog(int actionType, Policy policy, FormItem labelTagTextItem, HttpSession httpSession) {
		super(actionType);
		// GWT.create produces the asynchronous RPC proxy for IPolicyService.
		this.policyService = GWT.create(IPolicyService.class);
		this.policy = policy;
		this.labelTagTextItem = labelTagTextItem;
		this.httpSession = httpSession;
	}

	@Override
	protected String getDialogImg() {
		return Images.LABEL;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected String getDialogTitle() {
		return "选择标记";
	}

	@Override
	protected void initDialog() {
		// Without a policy no request is made, so the level list and both tables stay empty.
		if (policy == null)
			return;
		// 获取等级
		policyService.getLevels(httpSession, policy, false, new AsyncCallback<List<Level>>() {
			public void onSuccess(List<Level> result) {
				// 创建，处理：等级显示
				for (Level level : result) {
					levelHashMap.put(level.getName(), level.getName());
				}
				levelChooseSelectItem.setValueMap(levelHashMap);
				// Preselects the first level returned.
				levelChooseSelectItem.setValue(result.get(0).getName());
				// 获取范围
				policyService.getRanges(httpSession, policy, new AsyncCallback<List<Range>>() {
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取范围失败", caught);
					}

					public void onSuccess(List<Range> result) {
						// 创建，处理：显示范围表格
						for (Range range : result) {
							rangeTable.addElement(new RangeGroupChooseModel(range.getName()));
						}
						// 获取组
						policyService.getGroups(httpSession, policy, new AsyncCallback<List<Group>>() {
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("获取组失败", caught);
							}

							public void onSuccess(List<Group> result) {
								// 创建，处理：显示组表格
								for (Group group : result) {
									groupTable.addElement(new RangeGroupChooseModel(group.getName()));
								}
							}
						});
					}
				});
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取等级失败", caught);
			}
		});
	}

	@Override
	protected void createDialogArea(VLayout vLayout) {
		// 主布局
		DynamicForm mainForm = new DynamicForm();
		mainForm.setTitleAlign(Alignment.LEFT);
		mainForm.setWidth100();
		mainForm.setHeight100();
		mainForm.setPadding(6);
		mainForm.setCellPadding(4);
		// 等级选择
		levelChooseSelectItem = new SelectItem();
		// With escapeHTML set, level names are shown as plain text rather than read as HTML.
		levelChooseSelectItem.setAttribute("escapeHTML", true);
		levelChooseSelectItem.setTitle("等级");
		levelChooseSelectItem.setWrapTitle(false);
		levelChooseSelectItem.setWidth("*");
		// 范围选择 表格
		rangeTable = new RangeGroupChooseTable(true);
		CanvasItem rangeTableItem = new CanvasItem();
		rangeTableItem.setTitle("范围");
		rangeTableItem.setTitleVAlign(VerticalAlignment.TOP);
		rangeTableItem.setWrapTitle(false);
		rangeTableItem.setWidth("*");
		rangeTableItem.setHeight("*");
		rangeTableItem.setCanvas(rangeTable);
		// 组选择 表格
		groupTable = new RangeGroupChooseTable(false);
		CanvasItem groupTableItem = new CanvasItem();
		groupTableItem.setTitle("组");
		groupTableItem.setTitleVAlign(VerticalAlignment.TOP);
		groupTableItem.setWrapTitle(false);
		groupTableItem.setWidth("*");
		groupTableItem.setHeight("*");
		groupTableItem.setCanvas(groupTable);
		// 设置
		mainForm.setFields(levelChooseSelectItem, rangeTableItem, groupTableItem);
		vLayout.addMember(mainForm);
	}

	@Override
	protected void okPressed() {
		labelTagTextItem.setValue(label);
		destroy();
	}

	@Override
	protected boolean checkFields() {
		// 存储标记
		StringBuilder labelSb = new StringBuilder(32);
		// 等级
		String levelName = levelChooseSelectItem.getValueAsString();
		// A missing level rejects the input without a message and leaves the stored label
		// unchanged.
		if (CStringUtil.isEmpty(levelName))
			return false;
		labelSb.append(levelName);
		labelSb.append(":");
		// 范围
		for (Object element : rangeTable.getElements()) {
			RangeGroupChooseModel model = (RangeGroupChooseModel) element;
			if (model.isSelect()) {
				labelSb.append(model.getName());
				labelSb.append(",");
			}
		}
		// Turns the comma after the last range into the second colon, or appends a colon when no
		// range was ticked. Example: level L1 with ranges A and B gives "L1:A,B:", and with none
		// it gives "L1::".
		if (labelSb.charAt(labelSb.length() - 1) != ',')
			labelSb.append(":");
		else
			labelSb.setCharAt(labelSb.lastIndexOf(","), ':');
		// 组
		for (Object element : groupTable.getElements()) {
			RangeGroupChooseModel model = (RangeGroupChooseModel) element;
			if (model.isSelect()) {
				labelSb.append(model.getName());
				labelSb.append(",");
			}
		}
		// Drops the comma after the last group, so groups G and H turn "L1:A,B:" into
		// "L1:A,B:G,H". With no group the label ends at the second colon.
		if (labelSb.charAt(labelSb.length() - 1) == ',')
			labelSb.deleteCharAt(labelSb.length() - 1);
		label = labelSb.toString();
		return true;
	}

	/**
	 * 范围组列表选择类
	 */
	class RangeGroupChooseTable extends CommonTable {
		private boolean range = true; // 表示选择范围列表，否则选择组列表
		private String[] columnNamesForRange = { " ", " ", "范围名" };
		private String[] columnNamesForGroup = { " ", " ", "组名" };

		// 构造函数
		public RangeGroupChooseTable(boolean range) {
			this.range = range;
			setCanEdit(true);
		}

		@Override
		protected String[] getColumnHeaders() {
			if (range)
				return columnNamesForRange;
			else
				return columnNamesForGroup;
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			// The check-box and icon columns get a fixed width of 25, and the name column takes
			// the remaining space.
			if (columnIndex == 0 || columnIndex == 1)
				return 25;
			return "*";
		}

		@Override
		protected ListGridFieldType getColumnType(int columnIndex) {
			if (columnIndex == 0)
				return ListGridFieldType.BOOLEAN;
			else if (columnIndex == 1)
				return ListGridFieldType.IMAGE;
			return ListGridFieldType.TEXT;
		}

		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			if (columnIndex == 2)
				return Alignment.LEFT;
			return Alignment.CENTER;
		}

		@Override
		protected String getColumnImage(Object element, int columnIndex) {
			if (columnIndex == 1) {
				if (range) {
					return Images.RANGE;
				} else {
					return Images.GROUP;
				}
			}
			return null;
		}

		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			RangeGroupChooseModel model = (RangeGroupChooseModel) element;
			// Column 0 returns the boolean flag so the BOOLEAN column draws a check box. The icon
			// column is supplied by getColumnImage, so it gets empty text here.
			if (columnIndex == 0)
				return model.isSelect();
			else if (columnIndex == 2)
				return model.getName();
			return "";
		}

		protected boolean canModify(Object element, int columnIndex) {
			// Only the check-box column is editable; names cannot be changed in the table.
			if (columnIndex == 0)
				return true;
			return false;
		}

		protected void modify(Object element, int columnIndex, Object newValue) {
			// The edited value is parsed from its text, and Boolean.valueOf gives true only for
			// "true" in any letter case; every other value unticks the row.
			String str = CStringUtil.trimToEmpty(newValue.toString());
			boolean value = Boolean.valueOf(str);
			RangeGroupChooseModel model = (RangeGroupChooseModel) element;
			if (columnIndex == 0)
				model.setSelect(value);
		}
	}
}
