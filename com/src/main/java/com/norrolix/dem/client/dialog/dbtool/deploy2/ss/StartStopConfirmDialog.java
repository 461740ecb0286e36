/*
 * Shows the chosen database endpoints before a start or stop and lets the user decide, on start,
 * whether each one should be restarted automatically. initDialog seeds every StartStopEp's
 * openWatcher from isAutoRestartBack and loads the list into the table. Ticking the auto-restart
 * cell writes openWatcher back onto that same StartStopEp, and a context action copies one row's
 * value to every row. okPressed runs the afterOkPressed hook and then the base OK handling, and
 * the caller's list objects carry the edited flags.
 */
package com.norrolix.dem.client.dialog.dbtool.deploy2.ss;

import com.norrolix.agent.plugin.deploy.model.ss.StartStopEp;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * 正常启停库
 *
 * 
 */
public class StartStopConfirmDialog extends BaseDialog {

	/**
	 * True for start, false for stop; it chooses the hint text and whether the table field at
	 * index 3 is hidden.
	 */
	private boolean start;

	private List<StartStopEp> eps;

	private CommonTable epTable;

	public StartStopConfirmDialog(boolean start, List<StartStopEp> eps) {
		this.start = start;
		this.eps = eps;
	}

	@Override
	protected String getDialogTitle() {
		return "已选数据库列表";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected String getDialogImg() {
		return Images.INFORMATION;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		String hint = start
				? "预览已选数据库<br/>"
						+ "勾选表格中\"自动拉起\"列的选择框以开启守护功能,当检测到进程不存在后,代理会自动拉起进程<br/>"
						+ "点击\"确定\"开始启库" : "预览已选数据库<br/>"
						+ "点击\"确定\"开始停库";
		Label label = new Label(hint);
		label.setHeight(20);
		label.setWidth100();
		epTable = createEpTable();
		
		for (Canvas addedMember : new Canvas[] { label, epTable }) layout.addMember(addedMember);
	}

	@Override
	protected void initDialog() {
		// Runs on every initialization, so any earlier openWatcher value is replaced by the stored
		// auto-restart flag.
		eps.forEach(ep -> ep.setOpenWatcher(ep.isAutoRestartBack()));
		
		// Only the stop case hides the table field at index 3.
		if (!start) {
			// 停库不需要守护选项
			epTable.hideFields(new ListGridField[] { epTable.getField(3) });
		}
		
		epTable.setElements(eps.toArray());

		okButton.focus();
	}

	@Override
	protected boolean checkFields() {
		return super.checkFields();
	}

	@Override
	protected void okPressed() {
		// The hook runs before super.okPressed, while the table edits are already on the
		// StartStopEp objects.
		afterOkPressed();

		super.okPressed();
	}

	/**
	 * 子类重写来执行自定义操作
	 */
	protected void afterOkPressed() {

	}

	/**
	 * Column indices shared by the width, align, type, text, edit, hover and context menu
	 * overrides; the unnamed fourth column falls to the defaults.
	 */
	private static final int EP_COLUMN_NUM_INST = 0;

	private static final int EP_COLUMN_NUM_INSTNAME = 1;

	private static final int EP_COLUMN_NUM_WATCHER = 2;

	private CommonTable createEpTable() {
		CommonTable epTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				// The empty fourth header gives a column that takes the "*" width and shows an
				// empty string.
				return new String[] { "数据库", "实例名", "自动拉起", "" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case EP_COLUMN_NUM_INST:
					return 230;
				case EP_COLUMN_NUM_INSTNAME:
					return 100;
				case EP_COLUMN_NUM_WATCHER:
					return 60;
				default:
					return "*";
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == EP_COLUMN_NUM_WATCHER) {
					return Alignment.CENTER;
				}

				return Alignment.LEFT;
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				// BOOLEAN makes the auto-restart column render as a checkbox bound to
				// isOpenWatcher.
				if (columnIndex == EP_COLUMN_NUM_WATCHER) {
					return ListGridFieldType.BOOLEAN;
				}

				return super.getColumnType(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				StartStopEp ep = (StartStopEp) element;

				switch (columnIndex) {
				case EP_COLUMN_NUM_INST:
					return ep.getDisplayName();
				case EP_COLUMN_NUM_INSTNAME:
					return ep.getInstName();
				case EP_COLUMN_NUM_WATCHER:
					return ep.isOpenWatcher();
				}

				return "";
			}

			@Override
			protected String getColumnHeaderHover(int columnIndex) {
				if (columnIndex == EP_COLUMN_NUM_WATCHER) {
					return "当检测进程不存在时,是否需要由数据库代理自动拉起进程";
				}

				return super.getColumnHeaderHover(columnIndex);
			}

			@Override
			protected boolean showRowNumber() {
				return true;
			}

			// Only the auto-restart cell can be edited; every other column is read-only.
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				if (columnIndex == EP_COLUMN_NUM_WATCHER) {
					return true;
				}

				return false;
			}

			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				if (columnIndex == EP_COLUMN_NUM_WATCHER) {
					// The new value is stringified and trimmed, then Boolean.valueOf yields true
					// only for "true" in any letter case, so anything else clears the flag.
					String value = CStringUtil.trimToEmpty(CStringUtil.toString(newValue));
					((StartStopEp) element).setOpenWatcher(Boolean.valueOf(value));
				}
			}

			@Override
			protected HoverCustomizer getHoverCustomizerCommon(final int columnNum) {
				return new HoverCustomizer() {
					@Override
					public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
						if (columnNum == EP_COLUMN_NUM_WATCHER) {
							return "右键以应用到所有";
						}

						return null;
					}
				};
			}

			@Override
			protected boolean beforeShowContextMenu(Object element, int rowNum, int columnNum) {
				if (columnNum == EP_COLUMN_NUM_WATCHER) {
					return true;
				}

				return false;
			}

			@Override
			protected CommonContextAction[] getContextActions() {
				return new CommonContextAction[] { new CommonContextAction() {
					@Override
					public String getActionImage() {
						return Images.APPLY;
					}

					@Override
					public String getActionName() {
						return "应用到所有站点";
					}

					@Override
					public void run(int rowNum, int columnNum, ListGridRecord... records) {
						// Copies the clicked row's flag to every element and redraws; with five
						// rows and row 2 ticked, all five end up ticked.
						StartStopEp ep = (StartStopEp) getElement(rowNum);

						boolean ss = ep.isOpenWatcher();
						getElementList().forEach(ele -> ((StartStopEp) ele).setOpenWatcher(ss));
						refreshAllElements();
					}
				}

				};
			};
		};

		epTable.setWidth100();
		epTable.setHeight100();

		return epTable;
	}
}
