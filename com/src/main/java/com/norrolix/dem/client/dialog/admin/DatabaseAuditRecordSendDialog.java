/*
 * Lets the user choose which databases receive audit records. initDialog loads every database,
 * sorts them by their toString form with CStringUtil.compareIpAndPort, and preselects those whose
 * toString matches an entry in the semicolon-separated string given to the constructor. A
 * selection handler keeps selectedDB rebuilt in that same format, and okPressed sends the selected
 * databases' ids to updateDatabaseAuditRecordSendInfo. On success the selectedDB string is handed
 * to the afterOk hook before the dialog is destroyed.
 */
package com.norrolix.dem.client.dialog.admin;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DatabaseAuditRecordSendDialog extends BaseDialog {
	// 数据库表。
	private CommonTable dbTable;
	// 数据库列表。
	private List<Database> dbList;
	// 选择结束前选择的数据库列表，格式如 192.168.0.10:5236;192.168.0.11:5236
	private String selectedDB;
	// 调出窗口时，初始化选择的数据库列表
	private String orginSelectedDB;
	// 数据库服务。
	private IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);

	public DatabaseAuditRecordSendDialog(String orginSelectedDB) {
		this.orginSelectedDB = orginSelectedDB;
		// Until the table selection first changes, selectedDB holds the string given to the
		// constructor.
		selectedDB = orginSelectedDB;
	}

	@Override
	protected String getDialogTitle() {
		return "选择推送审计日志的数据库";
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void initDialog() {
		// The mask stays up during the load and is hidden in both callbacks before anything else
		// runs.
		showMask();
		dbService.getDatabases(-1L, -1L, null, 0, new AsyncCallback<List<Database>>() {
			public void onFailure(Throwable caught) {
				hideMask();
				SimpleMessageDialog.openError("获取数据库列表失败!", caught);
			}

			public void onSuccess(List<Database> result) {
				hideMask();
				// Sorting happens before setElements, so rows appear in compareIpAndPort order of
				// their toString values.
				Collections.sort(result, new Comparator<Database>() {
					public int compare(Database o1, Database o2) {
						return CStringUtil.compareIpAndPort(o1.toString(), o2.toString());
					}
				});

				dbList = result;
				dbTable.setElements(dbList.toArray());

				String tmpStr = CStringUtil.trimToEmpty(orginSelectedDB);

				// A blank or null original string leaves nothing preselected.
				if (CStringUtil.isEmpty(tmpStr)) {
					return;
				}

				List<String> dbHostAndPortList = new ArrayList<String>();
				// Each entry is trimmed and kept only if it is non-empty, contains a colon, has an
				// address part accepted by CHtmlUtil.checkIP and a port part accepted by
				// CStringUtil.isInteger; rejected entries are skipped silently.
				String[] strArr = tmpStr.split(";");
				for (int i = 0; i < strArr.length; i++) {
					String tmpStr1 = CStringUtil.trimToEmpty(strArr[i]);
					if (CStringUtil.isEmpty(tmpStr1)) {
						continue;
					}
					int index = tmpStr1.indexOf(":");
					if (index == -1) {
						continue;
					}
					if (!CHtmlUtil.checkIP(tmpStr1.substring(0, index))) {
						continue;
					}
					if (!CStringUtil.isInteger(tmpStr1.substring(index + 1))) {
						continue;
					}
					dbHostAndPortList.add(tmpStr1);
				}

				List<Database> selectedDbList = new ArrayList<Database>();
				for (Database db : dbList) {
					// Matching is an exact string comparison between a kept entry and the
					// database's toString.
					if (dbHostAndPortList.contains(db.toString())) {
						selectedDbList.add(db);
					}
				}

				dbTable.selectElements(selectedDbList.toArray());
			}
		});
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		createTable(parent);
	}

	// 创建数据库表格。
	private void createTable(VLayout parent) {
		this.dbTable = new CommonTable() {
			@Override
			protected JavaScriptObject create() {
				// Set before super.create() so the underlying widget is built with simple
				// click-to-toggle selection and no select-all.
				setSelectionType(SelectionStyle.SIMPLE);
				setCanSelectAll(false);
				return super.create();
			}

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "数据库" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			@Override
			protected boolean showCheckBox() {
				return true;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Database db = (Database) element;
				switch (columnIndex) {
				case 0:
					return db.getName();

				default:
					return super.getColumnText(element, columnIndex);
				}
			}

			@Override
			protected boolean canSort(int colNum) {
				return true;
			}
		};
		this.dbTable.setWidth100();
		this.dbTable.setHeight100();
		// Every selection change rebuilds selectedDB, which is the value passed to afterOk.
		this.dbTable.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {
			public void onSelectionUpdated(SelectionUpdatedEvent event) {
				selectedDB = getSelectDBListStr();
			}
		});

		parent.addMember(this.dbTable);
	}

	// ///////////////////////////////////////////////////////////////////////////
	// 按钮方法
	// ///////////////////////////////////////////////////////////////////////////

	@Override
	protected void okPressed() {
		if (!checkDBList()) {
			return;
		}

		// With nothing selected okPressed returns without a request and the dialog stays open.
		Object tempDbs[] = this.dbTable.getSelectElements();
		if (tempDbs == null || tempDbs.length == 0) {
			return;
		}
		List<String> newDbList = new ArrayList<String>();

		for (Object db : tempDbs) {
			// The service receives database ids, not the host-and-port strings kept in selectedDB.
			newDbList.add(((Database) db).getId());
		}

		dbService.updateDatabaseAuditRecordSendInfo(newDbList, new AsyncCallback<Void>() {
			public void onSuccess(Void result) {
				// afterOk runs before destroy; on failure only the error is shown and the dialog
				// stays open.
				afterOk(selectedDB);
				destroy();
			}

			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("更新审计日志的数据库发送信息失败!", caught);
			}
		});
	}

	/**
	 * Empty hook; a subclass overrides it to receive the final selection string.
	 */
	protected void afterOk(String str) {

	}

	/**
	 * 校验子对话框中的input是否合法.
	 */
	private boolean checkDBList() {
		return true;
	}

	/**
	 * Joins the toString of each selected database with ";" and no trailing separator, so three
	 * selections give "a;b;c" and none gives "".
	 */
	private String getSelectDBListStr() {
		StringBuilder sb = new StringBuilder();
		Object[] objArr = this.dbTable.getSelectElements();

		if (objArr.length == 0) {
			return "";
		}

		for (int i = 0; i < objArr.length; i++) {
			sb.append(((Database) objArr[i]).toString());
			if (i < objArr.length - 1) {
				sb.append(";");
			}
		}

		return sb.toString();
	}
}
