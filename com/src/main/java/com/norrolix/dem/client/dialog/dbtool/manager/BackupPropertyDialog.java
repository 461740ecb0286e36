/*
 * Shows a backup's properties in a property dialog by overriding the parent dialog's hooks for the
 * icon, the type name, the DDL text and the property rows. The DDL is fetched asynchronously from
 * the backup service and passed to setDDL only when the call succeeds. The property rows come from
 * the Backup fields plus the session's current database name. How many rows there are, and what
 * the last ones hold, depend on the backup's range.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IBackupService;
import com.norrolix.dem.client.service.dbtool.manager.IBackupServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Backup;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;

public class BackupPropertyDialog extends DatabaseObjectPropertyDialog {
	private Backup backup;
	/**
	 * RPC proxy created through GWT deferred binding; each dialog instance builds its own.
	 */
	private final IBackupServiceAsync backupService = (IBackupServiceAsync) GWT.create(IBackupService.class);

	public BackupPropertyDialog(HttpSession httpSession, Backup backup) {
		super(httpSession, backup);
		// Kept as a Backup-typed field so the hooks below can call Backup getters without casting.
		this.backup = backup;
	}

	@Override
	protected String getDialogImg() {
		return Images.BACKUP;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "备份";
	}

	@Override
	protected void buildDDL() {
		// On failure setDDL is not called, so the DDL is left unset and only the error dialog
		// appears.
		backupService.buildBackupDDL(httpSession, backup, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败!", caught);
			}
		});
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		// Every yes/no row shows one of these two entries of CStringUtil.strYN.
		String strY = CStringUtil.strYN[0];
		String strN = CStringUtil.strYN[1];
		PropertyItem[] items;
		// A database backup (range 1) shows one extra item for the log
		if (backup.getRange() == 1) {
			// Rows 0–16 are shared by all ranges, and range 1 adds two more at indices 17 and 18,
			// giving 19.
			items = new PropertyItem[19];
		} else {
			// Ranges 2 and 3 fill index 17 with one row; a range that matches no case in the
			// switch leaves items[17] null.
			items = new PropertyItem[18];
		}
		items[0] = new PropertyItem("备份名", backup.getName(), "备份的名称");
		String bkTime = CStringUtil.trimToEmpty(backup.getBackupTime());
		items[1] = new PropertyItem("备份时间", bkTime, "备份的时间");
		items[2] = new PropertyItem("备份路径", backup.getPath(), "备份文件的路径");

		items[3] = new PropertyItem("备份类型", getTypeText(backup.getType()), "备份的类型");
		items[4] = new PropertyItem("基准备份", backup.getBaseName(), "增量备份的基准备份");
		items[5] = new PropertyItem("加密类型", getEncryptTypeText(backup.getEncryptType()), "对备份数据使用的加密类型");

		// Any level above zero counts as compressed: level 0 shows strN, level 3 shows strY.
		items[6] = new PropertyItem("是否压缩", backup.getCompresseLevel() > 0 ? strY : strN, "是否对备份的数据进行压缩");
		items[7] = new PropertyItem("描述", backup.getDescription(), "备份的描述");

		items[8] = new PropertyItem("数据库", httpSession.getDatabase().getName(), "该备份所属的数据库");
		items[9] = new PropertyItem("数据库版本", String.valueOf(backup.getDbVersion()), "备份数据库的版本");
		items[10] = new PropertyItem("服务器版本", backup.getGlobalVersion(), "数据库服务器的版本");
		items[11] = new PropertyItem("页大小", String.valueOf(backup.getPageSize()) + "字节", "备份数据库页大小(字节)");
		items[12] = new PropertyItem("簇大小", String.valueOf(backup.getExtentSize()) + "页", "备份数据库簇大小(页)");
		items[13] = new PropertyItem("日志页大小", String.valueOf(backup.getLogPageSize()) + "字节", "备份数据库日志页大小(字节)");
		items[14] = new PropertyItem("大小写敏感", backup.isCaseSensitive() ? strY : strN, "备份数据库是否大小写敏感");
		// The charset code is used directly as an index, so a value outside DEM.CHARSET_NAME_ARR
		// throws ArrayIndexOutOfBoundsException.
		items[15] = new PropertyItem("字符集编码", DEM.CHARSET_NAME_ARR[backup.getCharset()], "备份数据库使用的字符集编码");
		items[16] = new PropertyItem("是否使用策略", backup.isEnablePolicy() ? strY : strN, "备份数据库是否使用策略");
		switch (backup.getRange()) {
		case 1:
			// The database name comes from the session, not from the backup itself.
			items[17] = new PropertyItem("备份库名", httpSession.getDatabase().getName(), "备份文件对应的数据库");
			items[18] = new PropertyItem("是否备份日志", backup.isWithLog() ? strY : strN, "是否备份日志");
			break;
		case 2:
			items[17] = new PropertyItem("备份表空间名", backup.getObjName(), "备份文件对应的表空间");
			break;
		case 3:
			// Schema and table are joined with a dot, so schema S and table T show as "S.T".
			items[17] = new PropertyItem("备份表名", backup.getSchemaName() + "." + backup.getObjName(), "备份文件对应的表");
			break;
		}
		return items;
	}

	private String getEncryptTypeText(int encryptType) {
		switch (encryptType) {
		case 0:
			return "不加密";
		case 1:
			return "简单加密";
		case 2:
			return "完全加密";
		}
		// An unknown encryption code gives an empty string, so the row shows blank.
		return "";
	}

	private String getTypeText(int type) {
		switch (type) {
		case 0:
			return "完全备份";
		case 1:
			return "增量备份";
		case 2:
			return "B树备份";
		}
		// An unknown type code gives an empty string, so the row shows blank.
		return "";
	}
}
