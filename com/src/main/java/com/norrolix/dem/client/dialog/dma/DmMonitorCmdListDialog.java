/*
 * Displays a read-only table of queued commands with their sender and send time. The table is
 * filled from the array given to the constructor when the dialog initialises.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dma.DmMonitorCmd;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.layout.VLayout;

public class DmMonitorCmdListDialog extends BaseDialog {

	/**
	 * Commands shown one per row. initDialog hands them to the table as given.
	 */
	private DmMonitorCmd[] cmds;

	private CommonTable cmdTable;

	public DmMonitorCmdListDialog(DmMonitorCmd[] cmds) {
		this.cmds = cmds;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected String getDialogTitle() {
		return "命令队列";
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		cmdTable = new CommonTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "命令", "命令发送者", "发送时间" };

			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				Object value = null;
				switch (columnIndex) {
				case 0:
					value = "*";
					break;
				case 1:
					value = 130;
					break;
				default:
					value = 130;
					break;
				}
				return value;
			}

			protected Alignment getColumnAlign(int columnIndex) {
				Alignment align = Alignment.LEFT;
				switch (columnIndex) {
				case 0:
					align = Alignment.LEFT;
					break;
				default:
					align = Alignment.LEFT;
					break;
				}
				return align;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Each row maps to command, executor and commit time. Any other column index
				// yields null.
				Object value = null;
				DmMonitorCmd dmMonitorCmd = (DmMonitorCmd) element;
				switch (columnIndex) {
				case 0:
					value = dmMonitorCmd.getCmd();
					break;
				case 1:
					value = dmMonitorCmd.getExecutor();
					break;
				case 2:
					value = dmMonitorCmd.getCommitTime();
					break;
				}
				return value;
			}
		};
		cmdTable.setWidth100();
		cmdTable.setHeight100();
		parent.addMember(cmdTable);

	}

	@Override
	protected void initDialog() {
		// Depends on createDialogArea having built cmdTable first.
		cmdTable.setElements(cmds);
	}

	@Override
	protected void okPressed() {
		// OK only runs the base handling; nothing is read back from the table.
		super.okPressed();
	}
}
