/*
 * Shows backup configurations in a paged table with toolbar and context-menu actions that call the
 * asynchronous backup service. The inner table loads a page of configurations and passes them to
 * the inherited resetElements, which fills the table and reapplies any search text. The add, edit,
 * delete and history actions work on the table's current selection. Each action then either
 * refreshes the whole pane or updates only the edited row. Data is first loaded the first time the
 * pane is shown.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.dma.BackupDialog;
import com.norrolix.dem.client.model.dma.Backup;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.panel.dma.BackupHistoryPanel;
import com.norrolix.dem.client.service.dma.IBackupService;
import com.norrolix.dem.client.service.dma.IBackupServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.List;

public class BackupsPane extends BasePane {
	// 功能
	private IBackupServiceAsync backupService = (IBackupServiceAsync) GWT.create(IBackupService.class);

	// 组件
	class Table extends PaneTable {
		/**
		 * Every row uses the backup icon; forbidden configurations get the disabled form of that
		 * icon.
		 */
		@Override
		protected String getColumnImage(Object element, int columnIndex) {
			Backup config = (Backup) element;
			return config.isForbidden() ? Images.getDisabledImage(Images.BACKUP) : Images.BACKUP;
		}

		/**
		 * Only column 1 has text (the title); every other column index yields null.
		 */
		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			Backup config = (Backup) element;
			Object value = null;
			switch (columnIndex) {
			case 1:
				value = config.getTitle();
				break;
			default:
				break;
			}
			return value;
		}

		@Override
		protected void reloadData(long pageSize, long curPageNumber) {
			// The null first argument is passed with the requested page size and page number. A
			// successful result replaces all table elements through the pane, not through the
			// table itself.
			backupService.getBackupConfigs(null, pageSize, curPageNumber, new AsyncCallback<List<Backup>>() {
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取备份配置信息失败!", caught);
				}

				@Override
				public void onSuccess(List<Backup> configs) {
					BackupsPane.this.resetElements(configs.toArray());
				}
			});
		}

		/**
		 * An empty or null selection gives no menu. A multi-row selection offers only delete. A
		 * single row also gets history, edit and properties, with properties bound to that row.
		 */
		@Override
		protected CommonContextAction[] getContextActions() {
			Object[] objects = getSelectElements();
			if (objects == null || objects.length == 0)
				return null;
			if (objects.length > 1)
				return new CommonContextAction[] { new DeleteAction() };
			return new CommonContextAction[] { new HistoryAction(), CommonContextAction.separatorAction,
					new EditAction(), new DeleteAction(), CommonContextAction.separatorAction,
					new PropertyAction(objects[0]) };
		}
	}

	// 动作
	class AddAction extends DummyAddAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			new BackupDialog(1, null) {

				@Override
				protected void afterOkPressed(final Backup config) {
					// A new configuration may belong on any page, so the whole pane is reloaded
					// rather than one row being inserted.
					BackupsPane.this.refresh();
				}
			}.draw();
		}
	}

	class EditAction extends DummyEditAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final Backup backup = (Backup) table.getSelectElement();
			// The dialog is filled from a fresh server copy looked up by ID, not from the row's
			// cached object.
			backupService.getBackupConfigByID(backup.getId(), new AsyncCallback<Backup>() {
				@Override
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取备份配置信息失败!", caught);
				}

				@Override
				public void onSuccess(Backup result) {
					new BackupDialog(2, result) {

						@Override
						protected void afterOkPressed(Backup result) {
							// The row object already held by the table is updated in place and
							// redrawn, so no reload of the page is needed.
							backup.reset(result);
							BackupsPane.this.table.refreshElement(backup);
						}
					}.draw();
				}
			});
		}
	}

	class DeleteAction extends DummyDeleteAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			final Object[] objects = table.getSelectElements();
			// checkObjects shows a warning and stops here when nothing is selected.
			if (!checkObjects(objects))
				return;

			// 确定是否删除这些备份配置?
			com.norrolix.dem.client.dialog.SimpleMessageDialog.openQuestion(
					"确认删除这" + "(" + objects.length + ")" + "个备份配置?",
					new SimpleMessageDialog.CallBack() {
						@Override
						public void onButtonClick(String buttonID) {
							// Only the button whose ID is "是" proceeds; any other button closes
							// the question without deleting.
							if (buttonID.equals("是")) {
								List<Backup> configs = new ArrayList<Backup>();
								// Every selected element is cast to Backup, so the table must hold
								// only Backup instances.
								for (Object object : objects)
									configs.add((Backup) object);

								backupService.deleteBackupConfigs(configs, new AsyncCallback<Void>() {
									@Override
									public void onFailure(Throwable caught) {
										com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("删除备份配置失败!",
												caught);
									}

									@Override
									public void onSuccess(Void result) {
										BackupsPane.this.refresh();
									}
								});
							}
						}
					});
		}
	}

	class HistoryAction extends PaneAction {
		public HistoryAction() {
			super("备份历史", Images.VIEW_HISTORY);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			Backup backup = (Backup) table.getSelectElement();
			// With no selection the action does nothing, so no history panel opens.
			if (backup == null)
				return;

			PanelEngine.openPanel(new BackupHistoryPanel(backup));
		}
	}

	public BackupsPane(String title) {
		super(title);
	}

	@Override
	public void show() {
		super.show();
		// Loading happens only on the first show; later shows keep the current rows until refresh
		// is called.
		if (firstShow) {
			refresh();
			firstShow = false;
		}
	}

	// 子类函数
	@Override
	public void refresh() {
		table.refreshData(1);
	}

	@Override
	protected PaneAction[] getToolStripActions() {
		// The base toolbar builder places the first three non-separator items directly: search,
		// refresh and add. Delete, the separator and export then go into a "更多..." menu, because
		// more than one action overflows.
		return new PaneAction[] { searchAction, new RefreshAction(), new AddAction(), new DeleteAction(),
				PaneAction.separatorAction, new ExportAction(DemModule.BACKUP.title) };
	}

	@Override
	protected void createContextArea(VLayout areaLayout) {
		// The inherited table field is set here; the actions and resetElements in the base pane
		// read it.
		table = new Table();
		table.setWidth100();
		table.setHeight100();
		table.setStyleName("unBorderTop");
		areaLayout.addMember(table);
	}
}
