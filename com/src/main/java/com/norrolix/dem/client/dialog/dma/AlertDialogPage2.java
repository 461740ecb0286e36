/*
 * Builds the wizard page where an alert's rules are listed and edited in a tree table. The table
 * has three kinds of row, told apart by which of getRuleItem() and getRules() is null: a group
 * (item null, rules set), a group member (both set) and a standalone rule (item set, rules null).
 * createArea builds the table and toolbar, and initPage fills the table from the old alert.
 * afterCurrentPageShow drops user-defined rules that match none of the new alert's resource types,
 * and checkFields validates standalone rules and writes groups plus standalone rules into the new
 * alert. Most methods use ruleTable, which only createArea assigns, so createArea must run before
 * them.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Alert;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.shared.DemAlertRule;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 告警向导页：告警规则配置
 */
public class AlertDialogPage2 extends WizardDialogPage {

	/**
	 * actionType goes to the superclass, and initPage reads it back. oldAlert only supplies the
	 * starting rows, while newAlert supplies resources for the dialogs and receives the validated
	 * rule list.
	 */
	public AlertDialogPage2(int actionType, Alert oldAlert, Alert newAlert) {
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
		// An anonymous subclass is used so the double-click, add and delete hooks can reach this
		// page's newAlert and ruleTable.
		ruleTable = new AlertRuleTable() {
			// 双击弹出参数配置
			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				AlertRule rule = (AlertRule) element;
				// Only column 5 of a standalone rule reacts to a double-click; group rows and
				// group members are ignored.
				if (columnNum == 5 && rule.getRuleItem() != null && rule.getRules() == null) {
					// 仅自定义规则可选择监控内容
					if(rule.getRuleItem().isUserDefineRule()) {
						AlertRuleAdvanceSelectDialog dialog = new AlertRuleAdvanceSelectDialog(rule.getRuleItem(), newAlert.getResList(), ruleTable);
						dialog.draw();
					}
				}
			}

			@Override
			protected void runAddAction() {
				chooseRuleTempl();
			}

			// 可以将分组连带成员一起删除
			@Override
			protected void runDeleteAction() {
				// Builds the removal list from the selection: standalone rules on their own, and
				// groups together with every member from getRules().getRuleList().
				Object[] selectedElements = ruleTable.getSelectElements();
				List<Object> validSelectedElementList = new ArrayList<Object>(8);
				int index = 0;
				if (selectedElements != null && selectedElements.length > 0) {
					for (Object element : selectedElements) {
						// A member selected without its group matches neither branch and stays, so
						// members leave only together with their group.
						if (((AlertRule) element).getRuleItem() != null && ((AlertRule) element).getRules() == null) {
							validSelectedElementList.add(element);
						} else if (((AlertRule) element).getRuleItem() == null && ((AlertRule) element).getRules() != null) {
							validSelectedElementList.add(element);
							validSelectedElementList.addAll(((AlertRule) element).getRules().getRuleList());
						}
					}
				}

				if (validSelectedElementList.size() > 0) {
					// The next selection is the row above the first removed element, read before
					// removal while its index still exists.
					index = ruleTable.getElementIndex(validSelectedElementList.get(0)) - 1;
				}
				ruleTable.removeElements(validSelectedElementList.toArray(new Object[0]));

				if (index < 0) {
					index = 0;
				}
				// The index is bounded by one less than the number of removed elements; with
				// nothing removed that bound is -1, so index ends as -1.
				if (index > validSelectedElementList.size() - 1) {
					index = validSelectedElementList.size() - 1;
				}
				ruleTable.selectElement(index);
			}
		};

		addMember(ruleTable.getToolStripLayout(getToolstripActions()));
	}

	// 工具条动作
	private AbstractAction[] getToolstripActions() {
		CommonTreeTable.FilterAction filterAction = new CommonTreeTable.FilterAction() {
			@Override
			public String getActionName() {
				return "规则名称/比较运算符/自定义监控信息/告警级别";
			}

			@SuppressWarnings("deprecation")
			@Override
			protected void filter(String filterString) {
				// Matching uses the plain texts from getFilterMatchColumnTexts rather than the
				// HTML shown in cells.
				ruleTable.filterElements(filterString, 0);
			}
		};

		return new AbstractAction[] { filterAction, ruleTable.addElementsAction, ruleTable.deleteElementAction,
				ruleTable.collapseElementsAction, ruleTable.expandElementsAction };
	}

	@Override
	protected void initPage() {
		// 原始值
		if (oldAlert != null && oldAlert.getRuleList() != null) {
			// expandAll opens every group so its members are visible right after loading.
			ruleTable.setElements(oldAlert.getRuleList().toArray());
			ruleTable.expandAll();
		}

		// 禁用工具栏按钮
		if (actionType == 3) {
			ruleTable.setActionDisabled(true);
		}
	}

	@Override
	public void disable() {
		super.disable();
		// The table is switched along with the page, because the page's own enable state does not
		// reach it here.
		ruleTable.disable();
	}

	@Override
	public void enable() {
		super.enable();
		ruleTable.enable();
	}

	@Override
	protected boolean checkFields() {
		Object[] ruleObjects = ruleTable.getElements();

		// An empty table blocks leaving the page, and focus returns to the table.
		if (ruleObjects == null || ruleObjects.length == 0) { // 没有配置
			SimpleMessageDialog.openError("告警规则不能为空!");
			ruleTable.focus();
			return false;
		}

		List<AlertRule> ruleList = new ArrayList<AlertRule>();
		for (Object obj : ruleObjects) {
			AlertRule rule = (AlertRule) obj;
			// 跳过分组内的规则
			if (rule.getRuleItem() == null || rule.getRules() == null) {
				if (rule.getRules() != null) {
					ruleList.add(rule);
				} else {
					try {
						if (!rule.isValid()) {
							// The row number is the 0-based record index plus one, matching the
							// row-number column; the fourth record reports row 4.
							int row = ruleTable.getRecordIndex(ruleTable.getRecord(obj)) + 1;
							SimpleMessageDialog.openError("第" + row + "行告警规则无效!");
							ruleTable.scrollToRow(row);
							return false;
						}
					} catch (Exception e) {
						// An exception from isValid is treated like an invalid rule, and its
						// message is appended to the error.
						int row = ruleTable.getRecordIndex(ruleTable.getRecord(obj)) + 1;
						SimpleMessageDialog.openError("第" + row + "行告警规则无效, " + e.getMessage());
						ruleTable.scrollToRow(row);
						return false;
					}

					ruleList.add(rule);
				}
			}
		}

		// The new alert's rule list is replaced only after every standalone rule has passed.
		newAlert.setRuleList(ruleList);
		return true;
	}

	@Override
	protected void afterCurrentPageShow() {
		// 将与所选资源类型不匹配的自定义规则从列表中删除
		Object[] rules = ruleTable.getElements();
		if (rules != null && rules.length > 0) {
			List<AlertRule> removeList = new ArrayList<AlertRule>();
			for (Object obj : rules) {
				AlertRule rule = (AlertRule) obj;
				// Every row with a user-defined item is checked, group members included. It is
				// kept if its item contains the type of at least one resource, so an empty
				// resource list removes every such rule.
				if (rule.getRuleItem() != null && rule.getRuleItem().isUserDefineRule()) {
					boolean valid = false;
					for (Resource res : newAlert.getResList()) {
						// Each resource's single type is wrapped in a one-element list for
						// containsResourceType.
						if (rule.getRuleItem().containsResourceType(Arrays.asList(res.getType()))) {
							valid = true;
							break;
						}
					}
					if (!valid) {
						removeList.add(rule);
					}
				}
			}

			// 从列表中删除
			ruleTable.removeElements(removeList.toArray());
		}
	}

	// 规则模板，规则配置
	protected void chooseRuleTempl() {
		// The dialog gets the new alert's resources and the table itself, so it can add rows to it
		// directly.
		AlertRuleSelectDialog dialog = new AlertRuleSelectDialog(newAlert.getResList(), ruleTable);
		dialog.draw();
	}

	public CommonTreeTable getRuleTable() {
		return ruleTable;
	}

	/**
	 * Tree table of AlertRule rows whose eight column indices (0 to 7) are used as numbers in
	 * every method below.
	 */
	public static class AlertRuleTable extends CommonTreeTable {

		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "规则", "比较运算符", "阀值1", "阀值2", "单位", "表名/自定义SQL/自定义程序/脚本/进程监控", "告警级别", "自定义告警信息" };
		}

		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			// HTML escaping is off because getColumnText escapes the text itself and then wraps
			// member rows in a styled div.
			return false;
		}

		// 单元格Hover
		@Override
		protected HoverCustomizer getCellHoverCustomizer(int colNum) {
			return new HoverCustomizer() {
				@Override
				public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
					// Only column 1 of a group row has a hover, showing PropertyEngine's property
					// text for that group.
					AlertRule rule = (AlertRule) getElement(getRecord(rowNum));
					if (colNum == 1) {
						if (rule.getRuleItem() == null && rule.getRules() != null) {
							return PropertyEngine.getProperty(rule).toString();
						} else {
							return null;
						}
					} else {
						return null;
					}
				}
			};
		}

		// 行高
		@Override
		protected int getCellHeightCommon() {
			return 30;
		}

		// 悬浮窗宽
		@Override
		protected Integer getHoverWidthCommon(int colNum) {
			if (colNum == 0) {
				return 350;
			} else {
				return super.getHoverWidthCommon(colNum);
			}
		}

		// 编辑框
		@Override
		protected boolean getColumnTypeIsTextArea(int columnIndex) {
			if (columnIndex == 7) {
				return true;
			}
			return super.getColumnTypeIsTextArea(columnIndex);
		}

		// 是否可以编辑
		@Override
		protected boolean canEdit(int colNum) {
			// Columns 0 and 4 are never editable. For the other columns, canModify further limits
			// edits row by row.
			if (colNum == 0 || colNum == 4) { // 第一列和第5列都不可改
				return false;
			} else {
				return super.canEdit(colNum);
			}
		}

		// 列宽
		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return 150;
			case 1:
				return 75;
			case 2:
				return 50;
			case 3:
				return 50;
			case 4:
				return 50;
			case 5:
				return 300;
			case 6:
				return 75;
			default:
				// The last column, the custom message, takes whatever width remains.
				return "*";
			}
		}

		// 列对齐方式
		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			Alignment alignment = Alignment.LEFT;
			if (columnIndex == 6) {
				alignment = Alignment.CENTER;
			}
			return alignment;
		}

		// 获得对应列的纯文本，不适用的列显示"--"
		protected String getColumnTextPure(AlertRule rule, int columnIndex) {
			// Gives plain cell text. Group rows give their name in column 0 and empty text
			// elsewhere, and columns that do not apply to a rule's item type give "--". For
			// example, an IntRuleItem shows value2 in column 3 only when isRuleDoubleOp(op) holds;
			// otherwise that cell shows "--".
			switch (columnIndex) {
			case 0:
				if (rule.getRuleItem() == null) { // 分组
					return rule.getRules().getName();
				} else {
					return rule.getRuleItem().name;
				}
			case 1:
				if (rule.getRuleItem() == null) { // 分组
					return "";
				} else if (rule.getRuleItem() != null && rule.getRuleItem() instanceof DemAlertRule.IntRuleItem) {
					return rule.getOp();
				} else {
					return "--";
				}
			case 2:
				if (rule.getRuleItem() == null) { // 分组
					return "";
				} else if (rule.getRuleItem() != null && !(rule.getRuleItem() instanceof DemAlertRule.NoValueRuleItem)) {
					return rule.getValue1();
				} else {
					return "--";
				}
			case 3:
				if (rule.getRuleItem() == null) { // 分组
					return "";
				} else if (rule.getRuleItem() != null && rule.getRuleItem() instanceof DemAlertRule.IntRuleItem && AlertRule.isRuleDoubleOp(rule.getOp())) {
					return rule.getValue2();
				} else {
					return "--";
				}
			case 4:
				if (rule.getRuleItem() == null) { // 分组
					return "";
				} else if (rule.getRuleItem() != null && rule.getRuleItem() instanceof DemAlertRule.IntRuleItem
						&& !(((DemAlertRule.IntRuleItem) rule.getRuleItem()).unit.equals(""))) {
					return ((DemAlertRule.IntRuleItem) rule.getRuleItem()).getUnitsDesc();
				} else {
					return "--";
				}
			case 5:
				if (rule.getRuleItem() == null) { // 分组
					return "";
				} else if (rule.getRuleItem() != null && rule.getRuleItem().isUserDefineRule()) {
					return rule.getContent();
				} else {
					return "--";
				}
			case 6:
				if (rule.getRuleItem() == null) { // 分组
					return "";
				} else if (rule.getRuleItem() != null) {
					return rule.getLevel();
				} else {
					return "--";
				}
			case 7:
				if (rule.getRuleItem() == null) { // 分组
					return "";
				} else if (rule.getRuleItem() != null) {
					return rule.getMsg();
				} else {
					return "--";
				}
			default:
				return "";
			}
		}

		// 设置列显示的内容
		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			AlertRule rule = (AlertRule) element;
			Object value = getColumnTextPure(rule, columnIndex);
			// Rows with both an item and a group are group members and are drawn in grey.
			if (rule.getRuleItem() != null && rule.getRules() != null) {
				return "<div style=\"color: #969696;\">"
						+ CHtmlUtil.escape2Html(value == null ? "" : CStringUtil.trimToEmpty(String.valueOf(value))) + "</div>";
			} else {
				// A null value becomes empty text. The value is then trimmed and escaped before
				// display.
				return CHtmlUtil.escape2Html(value == null ? "" : CStringUtil.trimToEmpty(String.valueOf(value)));
			}
		}

		@Override
		protected String[] getFilterMatchColumnTexts(TreeNode record, int... columns) {
			AlertRule rule = (AlertRule) getElement(record);
			// Texts are built for every column whatever `columns` holds, so the filter can match
			// any column's plain text.
			String[] columnTexts = new String[getColumnHeaders().length];
			for (int i = 0; i < getColumnHeaders().length; i++) {
				columnTexts[i] = getColumnTextPure(rule, i);
			}
			return columnTexts;
		}

		// 是否启用右键功能
		@Override
		protected boolean beforeShowContextMenu(Object element, int rowNum, int columnNum) {
			// The context menu opens only on modifiable cells, so group rows, group members and
			// inapplicable columns never show it.
			return canModify((AlertRule) getElement(getRecord(rowNum)), columnNum);
		}

		// 弹出菜单
		@Override
		protected CommonContextAction[] getContextActions() {
			return new CommonContextAction[] { applyFilterAction, applySameRuleAction, applySameOpAction, applyAllAction };
		}

		/**
		 * Copies the clicked cell's value into the same column of the rows that getRecords
		 * returns.
		 */
		private CommonContextAction applyFilterAction = new CommonContextAction() {
			@Override
			public String getActionName() {
				return "应用到过滤行";
			}

			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				ListGridRecord[] filterRecords = getRecords();
				if (filterRecords == null || filterRecords.length == 0) {
					return;
				}

				AlertRule rule = (AlertRule) getElement(getRecord(rowNum));
				Object obj = null;
				for (ListGridRecord record : filterRecords) {
					obj = getElement(record);
					// Rows that canModify rejects for this column keep their value, such as
					// groups, members, or rules whose item type lacks the field.
					if (obj == null || !canModify(obj, columnNum)) {
						continue;
					}
					// Columns 0 and 4 reach the default branch, so nothing is copied for them.
					switch (columnNum) {
					case 1:
						((AlertRule) obj).setOp(rule.getOp());
						break;
					case 2:
						((AlertRule) obj).setValue1(rule.getValue1());
						break;
					case 3:
						((AlertRule) obj).setValue2(rule.getValue2());
						break;
					case 5:
						((AlertRule) obj).setContent(rule.getContent());
						break;
					case 6:
						((AlertRule) obj).setLevel(rule.getLevel());
						break;
					case 7:
						((AlertRule) obj).setMsg(rule.getMsg());
						break;
					default:
						break;
					}
				}
				// Rows are redrawn once after all setters have run, so the new values become
				// visible.
				refreshAllElements();
			}
		};

		private CommonContextAction applyAllAction = new CommonContextAction() {
			@Override
			public String getActionName() {
				return "应用到所有行";
			}

			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				AlertRule rule = (AlertRule) getElement(getRecord(rowNum));

				// Unlike applyFilterAction, this walks getElementList, with the same per-row
				// canModify check.
				for (Object obj : getElementList()) {
					if (!canModify(obj, columnNum)) {
						continue;
					}
					switch (columnNum) {
					case 1:
						((AlertRule) obj).setOp(rule.getOp());
						break;
					case 2:
						((AlertRule) obj).setValue1(rule.getValue1());
						break;
					case 3:
						((AlertRule) obj).setValue2(rule.getValue2());
						break;
					case 5:
						((AlertRule) obj).setContent(rule.getContent());
						break;
					case 6:
						((AlertRule) obj).setLevel(rule.getLevel());
						break;
					case 7:
						((AlertRule) obj).setMsg(rule.getMsg());
						break;
					default:
						break;
					}
				}
				refreshAllElements();
			}
		};

		private CommonContextAction applySameRuleAction = new CommonContextAction() {
			@Override
			public String getActionName() {
				return "应用到所有相同规则行";
			}

			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				// The source row is fetched by row number through getElement(rowNum), not through
				// getRecord as in the two actions above.
				AlertRule rule = (AlertRule) getElement(rowNum);

				for (Object obj : getElementList()) {
					if (!canModify(obj, columnNum)) {
						continue;
					}
					// A row counts as the same rule when its column 0 text, the rule item's name,
					// equals that of the source row.
					if (!CStringUtil.equals(getColumnTextPure((AlertRule) obj, 0), getColumnTextPure(rule, 0))) {
						continue;
					}
					switch (columnNum) {
					case 1:
						((AlertRule) obj).setOp(rule.getOp());
						break;
					case 2:
						((AlertRule) obj).setValue1(rule.getValue1());
						break;
					case 3:
						((AlertRule) obj).setValue2(rule.getValue2());
						break;
					case 5:
						((AlertRule) obj).setContent(rule.getContent());
						break;
					case 6:
						((AlertRule) obj).setLevel(rule.getLevel());
						break;
					case 7:
						((AlertRule) obj).setMsg(rule.getMsg());
						break;
					default:
						break;
					}
				}

				refreshAllElements();
			}
		};

		private CommonContextAction applySameOpAction = new CommonContextAction() {
			@Override
			public String getActionName() {
				return "应用到所有相同单位行";
			}

			@Override
			public void run(int rowNum, int columnNum, ListGridRecord... records) {
				AlertRule rule = (AlertRule) getElement(rowNum);

				for (Object obj : getElementList()) {
					if (!canModify(obj, columnNum)) {
						continue;
					}
					// Rows are matched on the column 4 text. Two rules without a unit both show
					// "--" there, so they count as matching each other.
					if (!CStringUtil.equals(getColumnTextPure((AlertRule) obj, 4), getColumnTextPure(rule, 4))) {
						continue;
					}
					switch (columnNum) {
					case 1:
						((AlertRule) obj).setOp(rule.getOp());
						break;
					case 2:
						((AlertRule) obj).setValue1(rule.getValue1());
						break;
					case 3:
						((AlertRule) obj).setValue2(rule.getValue2());
						break;
					case 5:
						((AlertRule) obj).setContent(rule.getContent());
						break;
					case 6:
						((AlertRule) obj).setLevel(rule.getLevel());
						break;
					case 7:
						((AlertRule) obj).setMsg(rule.getMsg());
						break;
					default:
						break;
					}
				}

				refreshAllElements();
			}
		};

		@Override
		protected boolean showRowNumber() {
			return true;
		}

		// 修改告警规则配置
		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			// Stores the edited value's string form in the field for its column. Columns 0 and 4
			// are not written.
			AlertRule rule = (AlertRule) element;

			switch (columnIndex) {
			case 1:
				rule.setOp(newValue.toString());
				break;
			case 2:
				rule.setValue1(newValue.toString());
				break;
			case 3:
				rule.setValue2(newValue.toString());
				break;
			case 5:
				rule.setContent(newValue.toString());
				break;
			case 6:
				rule.setLevel(newValue.toString());
				break;
			case 7:
				rule.setMsg(newValue.toString());
				break;
			default:
				break;
			}
		}

		// 可编辑值是否有效
		@Override
		protected boolean isValueValid(Object element, int rowNum, int colNum, Object value) {
			// Every typed value is accepted here; rules are checked only later, by isValid in
			// checkFields.
			return true;
		}

		// 是否可以修改告警规则的值
		@Override
		protected boolean canModify(Object element, int columnIndex) {
			AlertRule rule = (AlertRule) element;
			// Any row with a group set, whether a group or one of its members, is read-only.
			if (rule.getRules() != null) {
				return false;
			} else {
				if (columnIndex == 6 || columnIndex == 7) { // 告警级别，自定义信息都可以改
					return true;
				} else if (columnIndex == 1) { // 运算符
					return rule.getRuleItem() instanceof DemAlertRule.IntRuleItem;
				} else if (columnIndex == 2) { // 阀值1
					return !(rule.getRuleItem() instanceof DemAlertRule.NoValueRuleItem);
				} else if (columnIndex == 3) { // 阀值2
					// Threshold 2 opens only for int items with a two-sided operator, so choosing
					// a single operator locks column 3 again.
					if (rule.getRuleItem() instanceof DemAlertRule.IntRuleItem && AlertRule.isRuleDoubleOp(rule.getOp())) {
						return true;
					} else {
						return false;
					}
				} else {
					return false;
				}
			}
		}

		// 给出每一列的Map值
		@Override
		protected Object getColumnValueMap(int columnIndex) {
			if (columnIndex == 1) { // 比较运算符
				// Dropdown choices: ten operators, the last four of them two-sided ranges, and
				// four alert levels for column 6.
				return new String[] { ">", ">=", "<", "<=", "==", "!=", "<...<", "<...<=", "<=...<", "<=...<=" };
			} else if (columnIndex == 6) { // 告警级别
				return new String[] { "致命", "严重", "一般", "轻微" };
			} else {
				return null;
			}
		}

		@Override
		protected Boolean editByCell() {
			return true;
		}

		@Override
		protected String getColumnIdText(Object element) {
			AlertRule rule = (AlertRule) element;
			// Rule rows use the rule's id and group rows the group's id, so a group's id is also
			// its members' parent id.
			if (rule.getRuleItem() != null) {
				return String.valueOf(rule.getId());
			} else {
				return String.valueOf(rule.getRules().getId());
			}
		}

		@Override
		protected String getColumnParentIdText(Object element) {
			AlertRule rule = (AlertRule) element;
			if (rule.getRuleItem() != null) { // 规则项，属于分组时父节点为分组
				// Members hang under their group's id. Groups and standalone rules share the
				// parent id "1" and so sit side by side on one level.
				return rule.getRules() != null ? String.valueOf(rule.getRules().getId()) : "1";
			} else {
				return "1";
			}
		}
	}

	// 规则表格
	private CommonTreeTable ruleTable;
	/**
	 * Receives the rule list in checkFields and supplies the resource list to both dialogs and to
	 * afterCurrentPageShow.
	 */
	private Alert newAlert;
	private Alert oldAlert;
}
