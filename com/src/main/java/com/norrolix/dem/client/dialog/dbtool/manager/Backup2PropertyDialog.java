/*
 * Shows the read-only properties of one backup set as pages of a property dialog. The constructor
 * keeps the backup set and its info object, and every page builder reads from that info object.
 * The file page either lists the files of a single backup or holds one group form per sub-backup,
 * with a selector that shows one form at a time. Small switch helpers turn numeric codes into
 * display text. The DDL text comes from an asynchronous call to the backup service and is handed
 * to setDDL when it arrives.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2Service;
import com.norrolix.dem.client.service.dbtool.manager.IBackup2ServiceAsync;
import com.norrolix.manager.model.Backupset;
import com.norrolix.manager.model.BackupsetArch;
import com.norrolix.manager.model.BackupsetBKP;
import com.norrolix.manager.model.BackupsetDBF;
import com.norrolix.manager.model.BackupsetDbInfo;
import com.norrolix.manager.model.BackupsetFileInfo;
import com.norrolix.manager.model.BackupsetInfo;
import com.norrolix.manager.model.BackupsetTableInfo;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VStack;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class Backup2PropertyDialog extends DatabaseObjectPropertyDialog {
	/**
	 * The RPC proxy is created once per dialog and used only by buildDDL.
	 */
	private final IBackup2ServiceAsync backup2Service = GWT.create(IBackup2Service.class);

	/**
	 * The backup is kept whole because buildDDL sends it back to the service.
	 */
	private Backupset backup;
	/**
	 * Every page builder reads this info object, so it must be non-null by the time createDialog
	 * runs, or the first getTableInfo call throws.
	 */
	private BackupsetInfo props;

	public Backup2PropertyDialog(HttpSession httpSession, Backupset backup) {
		super(httpSession, backup);
		this.backup = backup;
		this.props = backup.getProps();
	}
	@Override
	protected String getDialogImg() {
		return Images.BACKUP;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "备份";
	}

	/**
	 * Pages are added in a fixed order: general, table info (only when present), files, database
	 * info, then DDL when showDDLPage allows it.
	 */
	@Override
	protected void createDialog() {
		addGeneralPage();
		// Only table-level backup sets carry table info, so other sets get no table page instead
		// of a page of empty rows.
		if (props.getTableInfo() != null) { // 表级备份集有表备份信息页
			addTableInfoPage();
		}
		addDataFileInfoPage();
		addDbInfoPage();
		if (showDDLPage()) {
			addDDLPage();
		}
	}
	private void addTableInfoPage() {
		addPropertyPage("表信息", getTableInfoSQLRows());
	}

	/**
	 * String fields go through trimToEmpty so that missing values show as blank rows rather than
	 * nulls. The table type is a code looked up in TablePropertyDialog.DB_TYPE_MAP, and the
	 * numeric meta version is turned into text by concatenation, so 3 shows as "3".
	 */
	private PropertyItem[] getTableInfoSQLRows() {
		BackupsetTableInfo tableInfo = props.getTableInfo();

		List<PropertyItem> items = new ArrayList<PropertyItem>();
		items.add(new PropertyItem("备份表的模式名", CStringUtil.trimToEmpty(tableInfo.getSchemaName()),
				"备份表所属的模式名"));
		items.add(new PropertyItem("备份表名", CStringUtil.trimToEmpty(tableInfo.getTableName()),
				"备份表的名称"));
		items.add(new PropertyItem("备份表类型", TablePropertyDialog.DB_TYPE_MAP.get(tableInfo.getTableType()),
				"备份表的类型"));
		items.add(new PropertyItem("所属表空间", CStringUtil.trimToEmpty(tableInfo.getTsName()),
				"备份表所属表空间名"));
		items.add(new PropertyItem("执行用户名", CStringUtil.trimToEmpty(tableInfo.getUserName()),
				"执行备份的用户名"));
		items.add(new PropertyItem("建表语句", CStringUtil.trimToEmpty(tableInfo.getInitSql()),
				"建表语句，忽略引用约束（语句可能会被截断，DMRMAN可查看完整语句）"));
		items.add(new PropertyItem("禁用约束的创建语句", CStringUtil.trimToEmpty(tableInfo.getDconsSql()),
				"备份表中被禁用约束的创建语句（语句可能会被截断，DMRMAN可查看完整语句）"));
		items.add(new PropertyItem("无效二级索引创建语句", CStringUtil.trimToEmpty(tableInfo.getDidxSql()),
				"备份表中无效二级索引的创建语句（语句可能会被截断，DMRMAN可查看完整语句）"));
		items.add(new PropertyItem("元信息版本号", tableInfo.getMetaVersion()+"",
				"表备份的元信息的版本号"));
		return items.toArray(new PropertyItem[0]);
	}

	/**
	 * Collects all form items first and sets them on the page in one call at the end. With
	 * sub-backups the page gets a count, a name selector and a stack of group forms. Without them,
	 * the single file info is laid out directly on the page.
	 */
	private void addDataFileInfoPage() {
		DynamicForm form = newPage("文件信息");
		List<FormItem> formItemList = new ArrayList<FormItem>();

		// A null or empty sub list both fall through to the flat layout, so the page never shows a
		// selector with nothing to pick.
		if(props.getSubList() != null && props.getSubList().size() > 0) {
			List<BackupsetInfo> subList = props.getSubList();

			TextItem subNumText = new TextItem();
			subNumText.setTitle("子备份数");
			subNumText.setColSpan(2);
			subNumText.setWidth("*");
			subNumText.setDisabled(true);
			subNumText.setValue(subList.size()+"");
			formItemList.add(subNumText);

			final SelectItem subNameSelectItem = new SelectItem();
			subNameSelectItem.setTitle("子备份名");
			subNameSelectItem.setColSpan(2);
			subNameSelectItem.setWidth("*");
			formItemList.add(subNameSelectItem);

			final CanvasItem subsStackCanvasItem = new CanvasItem();
			subsStackCanvasItem.setShowTitle(false);
			subsStackCanvasItem.setColSpan(2);
			subsStackCanvasItem.setWidth("*");
			subsStackCanvasItem.setHeight("*");

			VStack subsStack = new VStack();
			subsStackCanvasItem.setCanvas(subsStack);
			formItemList.add(subsStackCanvasItem);

			// The forms are kept in the same order as subList, so position i in this list is
			// sub-backup i.
			final List<Canvas> subCompList = new LinkedList<>();
			LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
			for(int i = 0; i < subList.size(); i++) {
				BackupsetInfo sub = subList.get(i);
				// The selector keys are list positions as strings. With three sub-backups the keys
				// are "0", "1" and "2", mapped to their backup names, so a key can be parsed
				// straight back into an index into subCompList.
				valueMap.put(String.valueOf(i), sub.getBackupName());

				DynamicForm subComposite = new DynamicForm();
				subComposite.setNumCols(2);
				subComposite.setWidth100();
				subComposite.setHeight100();
				subComposite.setPadding(6);
				subComposite.setCellPadding(4);
				subComposite.setTitleAlign(Alignment.LEFT);
				subComposite.setGroupTitle("子备份");
				subComposite.setIsGroup(true);
				// Each sub-backup gets its own item list, so its directory and file tables land
				// inside its group form rather than on the page.
				List<FormItem> subItemList = new LinkedList<>();
				addSubBackupItems(subItemList, sub.getFileInfo());
				subComposite.setItems(subItemList.toArray(new FormItem[0]));
				subCompList.add(subComposite);
				subsStack.addMember(subComposite);
			}

			subNameSelectItem.addChangedHandler(new ChangedHandler() {
				@Override
				public void onChanged(ChangedEvent event) {
					// Parses the selected key back into a position. Choosing "1" shows the second
					// form and hides the rest.
					resetSubBackup(subCompList, Integer.valueOf(subNameSelectItem.getValue().toString()));
				}
			});
			subNameSelectItem.setValueMap(valueMap);
			subNameSelectItem.setDefaultToFirstOption(true);
			// Shows only the first form at start, which matches setDefaultToFirstOption so the
			// visible form and the selected name agree before any change event.
			resetSubBackup(subCompList, 0);
		} else {
			addSubBackupItems(formItemList, props.getFileInfo());
		}
		form.setItems(formItemList.toArray(new FormItem[0]));
	}

	/**
	 * Shows the form at selectIndex and hides every other one. selectIndex is unboxed for the
	 * comparison, so a null argument throws, and an index outside the list hides all forms.
	 */
	protected void resetSubBackup(List<Canvas> subCompList, Integer selectIndex) {
		for(int i = 0; i < subCompList.size(); i++) {
			if(i == selectIndex) {
				subCompList.get(i).show();
			} else {
				subCompList.get(i).hide();
			}
		}
	}
	/**
	 * Appends to whichever list the caller passes, either the page list or a sub-backup's own
	 * list. The directory row is always added, while the piece, data file and archive tables each
	 * appear only when their list is non-null and non-empty, in that order.
	 */
	private void addSubBackupItems(List<FormItem> formItemList, BackupsetFileInfo fileInfo) {
		TextItem backupDirText = new TextItem();
		backupDirText.setTitle("备份集目录");
		backupDirText.setColSpan(2);
		backupDirText.setWidth("*");
		backupDirText.setDisabled(true);
		formItemList.add(backupDirText);
		backupDirText.setValue(fileInfo.getBackupPath());

		if(fileInfo.getBkpList() != null && fileInfo.getBkpList().size() > 0) {
			createBkpTable(formItemList, fileInfo);
		}

		if(fileInfo.getDbfList() != null && fileInfo.getDbfList().size() > 0) {
			createDbfTable(formItemList, fileInfo);
		}

		if(fileInfo.getArchList() != null && fileInfo.getArchList().size() > 0) {
			createArchTable(formItemList, fileInfo);
		}
	}

	/**
	 * Adds a count row followed by a table of backup pieces. The count comes from getBkpNum, while
	 * the rows come from getBkpList.
	 */
	private void createBkpTable(List<FormItem> formItemList, BackupsetFileInfo fileInfo) {
		TextItem bkpNumText = new TextItem();
		bkpNumText.setTitle("备份片数");
		bkpNumText.setColSpan(2);
		bkpNumText.setWidth("*");
		bkpNumText.setDisabled(true);
		bkpNumText.setValue(fileInfo.getBkpNum()+"");
		formItemList.add(bkpNumText);

		CommonTable bkpTable = new CommonTable() {
			protected String[] getColumnHeaders() {
				return new String[] {"备份片编号", "备份片大小", "备份片文件名"};
			}

			// The number column is fixed at 80 and the size column at 150, and "*" lets the file
			// name column take the remaining width.
			protected Object getColumnWidthCommon(int columnIndex) {
				switch(columnIndex) {
				case 0: // 编号
					return 80;
				case 1: // 文件大小
					return 150;
				default:
					return "*";
				}
			}

			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.CENTER;
			}

			// An index outside 0 to 2 yields an empty cell rather than an error.
			protected Object getColumnText(Object element, int columnIndex) {
				BackupsetBKP piece = (BackupsetBKP)element;
				String str = "";
				switch(columnIndex) {
				case 0:
					str = piece.getBkpNth()+"";
					break;
				case 1:
					str = piece.getBkpLen()+"";
					break;
				case 2:
					str = piece.getFileName();
					break;
				}
				return str;
			}
		};
		bkpTable.setWidth100();
		bkpTable.setHeight100();
		bkpTable.setBorder("1px solid var(--theme_border_color_default)");
		bkpTable.setCanEdit(false);

		CanvasItem bkpTableItem = new CanvasItem();
		bkpTableItem.setTitle("备份片");
		bkpTableItem.setColSpan(2);
		bkpTableItem.setWidth("*");
		bkpTableItem.setCanvas(bkpTable);
		formItemList.add(bkpTableItem);

		// Rows are filled from the list only after the table has been wrapped in its form item.
		bkpTable.setElements(fileInfo.getBkpList().toArray());
	}

	/**
	 * Builds the data file table the same way as the piece table, with fifteen columns.
	 */
	private void createDbfTable(List<FormItem> formItemList, BackupsetFileInfo fileInfo) {
		TextItem dbfNumText = new TextItem();
		dbfNumText.setTitle("数据文件数");
		dbfNumText.setColSpan(2);
		dbfNumText.setWidth("*");
		dbfNumText.setDisabled(true);
		dbfNumText.setValue(fileInfo.getDbfNum()+"");
		formItemList.add(dbfNumText);

		CommonTable dbfTable = new CommonTable() {
			protected String[] getColumnHeaders() {
				return new String[] {"序号", "文件ID", "文件路径", "文件大小(字节)", "表空间ID", "表空间名", "表空间状态", "文件镜像路径", "文件最大大小(M)", "自动扩展", "扩展大小(M)", "起始备份片编号", "起始备份片偏移", "结束备份片编号", "结束备份片偏移"};
			}

			// Only the number column and the two path columns (2 and 7) get explicit widths; every
			// other column keeps the CommonTable default from super.
			protected Object getColumnWidthCommon(int columnIndex) {
				switch(columnIndex) {
				case 0: // 编号
					return 60;
				case 2:
				case 7:
					return 150;
				default:
					return super.getColumnWidthCommon(columnIndex);
				}
			}

			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.CENTER;
			}

			// The case indices must stay aligned with the fifteen headers above: adding or
			// reordering a header without changing these cases shifts every later cell under the
			// wrong title.
			protected Object getColumnText(Object element, int columnIndex) {
				BackupsetDBF dataFile = (BackupsetDBF)element;
				String str = "";
				switch(columnIndex) {
				case 0:
					str = dataFile.getFileSeq()+"";
					break;
				case 1:
					str = dataFile.getFileId()+"";
					break;
				case 2:
					str = dataFile.getFileName();
					break;
				case 3:
					str = dataFile.getFileLen()+"";
					break;
				case 4:
					str = dataFile.getTsId()+"";
					break;
				case 5:
					str = dataFile.getTsName();
					break;
				case 6:
					// The tablespace state is stored as a code and shown through getTsStateText,
					// so an unknown code gives an empty cell.
					str = getTsStateText(dataFile.getTsState());
					break;
				case 7:
					str = dataFile.getMirrorPath();
					break;
				case 8:
					str = dataFile.getMaxLimitSize()+"";
					break;
				case 9:
					// strYN[0] is the yes text and strYN[1] the no text, the same convention used
					// by the boolean rows of the property pages.
					str = dataFile.isAutoExtend()?CStringUtil.strYN[0]:CStringUtil.strYN[1];
					break;
				case 10:
					str = dataFile.getNextSize()+"";
					break;
				case 11:
					str = dataFile.getStartBkpSeq()+"";
					break;
				case 12:
					str = dataFile.getStartBkpOff()+"";
					break;
				case 13:
					str = dataFile.getEndBkpSeq()+"";
					break;
				case 14:
					str = dataFile.getEndBkpOff()+"";
					break;
				}
				return str;
			}
		};
		dbfTable.setWidth100();
		dbfTable.setHeight100();
		dbfTable.setBorder("1px solid var(--theme_border_color_default)");
		dbfTable.setCanEdit(false);

		CanvasItem dbfTableItem = new CanvasItem();
		dbfTableItem.setTitle("数据文件");
		dbfTableItem.setColSpan(2);
		dbfTableItem.setWidth("*");
		dbfTableItem.setCanvas(dbfTable);
		formItemList.add(dbfTableItem);

		dbfTable.setElements(fileInfo.getDbfList().toArray());
	}

	/**
	 * Builds the archive file table the same way, with fourteen columns whose case indices must
	 * match the header array.
	 */
	private void createArchTable(List<FormItem> itemList, BackupsetFileInfo fileInfo) {
		TextItem archNumText = new TextItem();
		archNumText.setTitle("归档文件数");
		archNumText.setWidth("*");
		archNumText.setColSpan(2);
		archNumText.setDisabled(true);
		archNumText.setValue(fileInfo.getArchNum()+"");
		itemList.add(archNumText);

		CommonTable archFileTable = new CommonTable() {
			protected String[] getColumnHeaders() {
				return new String[] {"序号","DSC节点号", "归档文件路径", "归档文件大小", 
						"起始LSN", "起始归档序号", "始归档页内偏移", "结束LSN", 
						"归档文件创建时间", "归档文件关闭时间", "起始备份片编号", "起始备份片偏移",
						"结束备份片编号", "结束备份片偏移" };
			}

			// Only the number column and the archive path column get explicit widths; the rest
			// fall back to super.
			protected Object getColumnWidthCommon(int columnIndex) {
				switch(columnIndex) {
				case 0: 
					return 80;
				case 2:
					return 150;
				default:
					return super.getColumnWidthCommon(columnIndex);
				}
			}

			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.CENTER;
			}

			protected Object getColumnText(Object element, int columnIndex) {
				BackupsetArch arch = (BackupsetArch)element;

				String str = "";
				switch(columnIndex) {
				case 0:
					str = arch.getFileSeq()+"";
					break;
				case 1:
					str = arch.getDscSeqno()+"";
					break;
				case 2:
					str = arch.getFileName()+"";
					break;
				case 3:
					str = arch.getFileLen()+"";
					break;
				case 4:
					str = arch.getBeginLSN()+"";
					break;
				case 5:
					str = arch.getBeginSeqno()+"";
					break;
				case 6:
					str = arch.getBeginRpagOff()+"";
					break;
				case 7:
					str = arch.getEndLSN()+"";
					break;
				case 8:
					// The create and close times are already strings, so they are shown as given
					// without conversion.
					str = arch.getCreateTime();
					break;
				case 9: 
					str = arch.getCloseTime();
					break;
				case 10:
					str = arch.getStartBkpSeq()+"";
					break;
				case 11:
					str = arch.getStartBkpOff()+"";
					break;
				case 12:
					str = arch.getEndBkpSeq()+"";
					break;
				case 13:
					str = arch.getEndBkpOff()+"";
					break;
				}
				return str;
			}
		};
		archFileTable.setWidth100();
		archFileTable.setHeight100();
		archFileTable.setBorder("1px solid var(--theme_border_color_default)");
		archFileTable.setCanEdit(false);

		CanvasItem archFileTableItem = new CanvasItem();
		archFileTableItem.setTitle("归档文件");
		archFileTableItem.setColSpan(2);
		archFileTableItem.setWidth("*");
		archFileTableItem.setCanvas(archFileTable);
		itemList.add(archFileTableItem);

		archFileTable.setElements(fileInfo.getArchList().toArray());
	}

	private void addDbInfoPage() {
		addPropertyPage("数据库信息", getDbInfoSQLRow());
	}

	/**
	 * Converts the database info of the backup into label, value and description rows, with units
	 * appended where the raw number has one.
	 */
	private PropertyItem[] getDbInfoSQLRow() {
		BackupsetDbInfo dbInfo = props.getDbInfo();

		List<PropertyItem> items = new ArrayList<PropertyItem>();

		String strY = CStringUtil.strYN[0];
		String strN = CStringUtil.strYN[1];

		items.add(new PropertyItem("数据库MAGIC", String.valueOf(dbInfo.getDbMagic()),
				"数据库的MAGIC"));
		items.add(new PropertyItem("数据库永久MAGIC", String.valueOf(dbInfo.getPmMagic()),
				"数据库的永久MAGIC"));
		items.add(new PropertyItem("数据库版本", String.valueOf(dbInfo.getDbVersion()),
				"备份数据库的版本"));
		items.add(new PropertyItem("服务器版本", dbInfo.getGlobalVersion(),
				"数据库服务器的版本"));
		// The unit is appended to the number, so an extent size of 16 shows as 16 followed by the
		// pages unit, and page sizes get the bytes unit in the same way.
		items.add(new PropertyItem("簇大小", dbInfo.getExtentSize()+"页",
				"备份数据库簇大小(页)"));
		items.add(new PropertyItem("页大小", dbInfo.getPageSize()+"字节",
				"备份数据库页大小(字节)"));
		items.add(new PropertyItem("日志页大小", dbInfo.getLogPageSize()+"字节",
				"备份数据库日志页大小(字节)"));
		items.add(new PropertyItem("大小写敏感", dbInfo.isCaseSensitive()?strY:strN,
				"备份数据库是否大小写敏感"));
		items.add(new PropertyItem("是否使用策略", dbInfo.isEnablePolicy()?strY:strN,
				"备份数据库是否使用策略"));
		// The unicode flag is used directly as an array index, so it must fall inside
		// CHARSET_NAME_ARR or the lookup throws.
		items.add(new PropertyItem("字符集编码", CHARSET_NAME_ARR[dbInfo.getUnicodeFlag()],
				"数据库使用的字符集编码"));
		items.add(new PropertyItem("是否归档", dbInfo.isArchFlag()?strY:strN,
				"备份数据库日志文件是否归档"));
		items.add(new PropertyItem("RAC节点", dbInfo.getRacNode()+"", 
				"RAC节点"));
		items.add(new PropertyItem("页检查模式", dbInfo.getPageCheck()+"",
				"是否启用页面内容校验, 0:不启用; 1:简单校验; 2:严格校验(使用CRC16算法生成校验码);"));
		items.add(new PropertyItem("日志文件是否加密", dbInfo.isRlogEncrypt()?strY:strN,
				"备份数据库日志文件是否加密"));
		items.add(new PropertyItem("外部加密算法", dbInfo.getExCipherName(),
				"外部加密算法的名称"));
		items.add(new PropertyItem("外部HASH加密算法", dbInfo.getExHashName(),
				"外部HASH加密算法的名称"));
		items.add(new PropertyItem("VARCHAR长度是否以字符为单位", dbInfo.isLengthInChar()?strY:strN,
				"VARCHAR类型长度是否以字符为单位"));
		items.add(new PropertyItem("是否使用新HASH算法", dbInfo.isUseNewHash()?strY:strN,
				"是否使用新的改进的字符类型HASH算法"));
		items.add(new PropertyItem("空格填充模式", dbInfo.getBlankPadMode()+"",
				"字符串比较时，结尾空格填充模式是否兼容ORACLE。0不兼容，1兼容。"));

		return items.toArray(new PropertyItem[0]);
	}

	/**
	 * Asks the service for the backup's DDL asynchronously. On success the text goes to setDDL; on
	 * failure an error dialog shows the cause, and setDDL is not called.
	 */
	@Override
	protected void buildDDL() {
		backup2Service.buildBackupDDL(httpSession, backup, false, new AsyncCallback<String>() {
			public void onSuccess(String result) {
				setDDL(result);
			}
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败!", caught);
			}
		});
	}

	/**
	 * Builds the rows describing the backup set itself. Code-valued fields go through the helpers
	 * below, and flags become yes/no text.
	 */
	protected PropertyItem[] getPropertyItems() {
		List<PropertyItem> items = new ArrayList<PropertyItem>();
		String strY = CStringUtil.strYN[0];
		String strN = CStringUtil.strYN[1];
		items.add(new PropertyItem("备份集ID", props.getBackupId()+"",
				"备份集的唯一标识"));
		items.add(new PropertyItem("备份名", props.getBackupName(),
				"备份的名称"));
		items.add(new PropertyItem("备份集目录", props.getBackupPath(),
				"备份集所在的目录"));
		items.add(new PropertyItem("备份时间", props.getBackupTime(),
				"备份的时间"));
		// Mode, range and type are separate codes, each decoded by its own helper, so an unknown
		// code leaves its row blank instead of failing.
		items.add(new PropertyItem("备份模式", getLevelText(props.getLevel()),
				"备份模式(联机备份, 脱机备份)"));
		items.add(new PropertyItem("备份级别", getRangeText(props.getRange()),
				"备份级别(库级, 表空间级, 表级, 归档级)"));
		items.add(new PropertyItem("备份类型", getTypeText(props.getType()),
				"备份的类型(基备份, 增量备份, 表备份, 归档备份)"));
		items.add(new PropertyItem("基准备份", props.getBaseName(),
				"增量备份的基准备份"));
		items.add(new PropertyItem("备份库名", props.getObjName(),
				"备份文件对应的数据库"));
		items.add(new PropertyItem("是否累积增量备份", props.isCumulative()?strY:strN,
				"增量备份是否为累积增量备份"));
		items.add(new PropertyItem("数据库克隆", props.isDdlClone()?strY:strN,
				"备份的数据库是否为数据库克隆"));
		// The stored flag says whether logs were left out, so it is inverted here: a true
		// withoutLog shows no for the log-backup row.
		items.add(new PropertyItem("备份日志", props.isWithoutLog()?strN:strY,
				"是否备份日志"));
		items.add(new PropertyItem("加密类型", getEncryptTypeText(props.getEncryptType()),
				"对备份数据使用的加密类型(不加密, 简单加密, 完全加密)"));
		items.add(new PropertyItem("压缩级别", props.getCompresseLevel()+"",
				"对备份的数据进行压缩的级别"));
		// The device type is shown as the string the info object holds, not through
		// getBackupsetDeviceTypeText.
		items.add(new PropertyItem("介质类型", props.getDeviceType(),
				"存储备份的介质类型(磁盘, 磁带)"));
		items.add(new PropertyItem("备份开始LSN", props.getBeginLSN()+"",
				"备份的开始LSN"));
		items.add(new PropertyItem("备份结束LSN", props.getEndLSN()+"",
				"备份的结束LSN"));
		items.add(new PropertyItem("备份片个数", props.getBkpNum()+"",
				"备份集中备份片的个数"));
		items.add(new PropertyItem("数据文件个数", props.getDbfNum()+"",
				"备份的数据文件个数"));
		items.add(new PropertyItem("并行数", props.getParallelNum()+"",
				"备份的并行数"));
		items.add(new PropertyItem("是否MPP", props.isMppFlag()?strY:strN,
				"备份的并行数"));
		items.add(new PropertyItem("事务最小的LSN", props.getMinTrxStartLSN()+"",
				"备份时活动事务最小的LSN"));
		items.add(new PropertyItem("最小执行码的版本号", props.getMinExecVer()+"",
				"备份集适用的最小执行码的版本号"));
		items.add(new PropertyItem("备份描述", props.getDescription(),
				"备份的描述"));
		return items.toArray(new PropertyItem[0]);
	}

	/**
	 * Maps 0, 1 and 2 to the encryption type texts; any other code gives an empty string.
	 */
	private String getEncryptTypeText(int encryptType) {
		switch(encryptType) {
		case 0:
			return "不加密";
		case 1:
			return "简单加密";
		case 2:
			return "完全加密";
		}
		return "";
	}

	/**
	 * Maps codes 0 to 3 to the backup type texts; other codes give an empty string.
	 */
	private String getTypeText(int type) {
		switch(type) {
		case 0:
			return "完全备份";
		case 1:
			return "增量备份";
		case 2:
			return "表备份";
		case 3:
			return "归档备份";
		}
		return "";
	}

	/**
	 * Maps 0 and 1 to the backup mode texts; other codes give an empty string.
	 */
	public static String getLevelText(int level) {
		switch(level) {
		case 0:
			return "联机备份";
		case 1:
			return "脱机备份";
		}
		return "";
	}

	/**
	 * The range codes start at 1, so 0 falls through to the empty string together with any code
	 * above 4.
	 */
	public static String getRangeText(int range) {
		switch(range) {
		case 1:
			return "库级备份";
		case 2:
			return "表空间级备份";
		case 3:
			return "表级备份";
		case 4:
			return "归档级备份";
		}
		return "";
	}

	/**
	 * Maps 1 and 2 to the device type texts. Unlike the other helpers, any other code returns a
	 * visible default marker instead of an empty string.
	 */
	public static String getBackupsetDeviceTypeText(int deviceType) {
		switch(deviceType) {
		case 1:
			return "磁盘";
		case 2:
			return "磁带";
		}
		return "<--DEFAULT-->";
	}

	/**
	 * Maps codes 0 to 3 to the tablespace state texts for the data file table; other codes give an
	 * empty string.
	 */
	public static String getTsStateText(int tsState) {
		switch(tsState) {
		case 0:
			return "联机";
		case 1:
			return "脱机";
		case 2:
			return "损坏";
		case 3:
			return "还原脱机";
		}
		return "";
	}
}
