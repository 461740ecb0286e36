/*
 * Shows a read-only property dialog for one tablespace, with a general page, a data-file table, a
 * path table and a DDL page. The constructors store the given tablespace, file list and path list,
 * and compute an overall usage ratio from the files. createDialog builds the pages in a fixed
 * order. initDialog then fills the tables, and can open and highlight one requested file or path.
 * getPropertyItems supplies the general-page rows, and buildDDL fetches the CREATE statement
 * asynchronously through the tablespace service.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceFile;
import com.norrolix.manager.model.TableSpacePath;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.List;

/**
 * 表空间属性对话框
 * 
 */
public class TableSpacePropertyDialog extends DatabaseObjectPropertyDialog {
	// 数据文件
	private CommonTable tsFileTable;
	// 路径
	private CommonTable tsPathTable;
	// 表空间
	private TableSpace tableSpace;
	/**
	 * Files backing both the usage ratio and the data-file table; initDialog iterates it directly.
	 */
	private List<TableSpaceFile> tsFileList;
	/**
	 * Optional file path to preselect; when empty, the dialog opens without jumping to the file
	 * page.
	 */
	private String tsFilePath;
	private List<TableSpacePath> tsPathList;
	/**
	 * Optional path name to preselect on the path page.
	 */
	private String tsHugePath;

	/**
	 * Indexed by TableSpace.getStatus(), so the status must be 0 (online) or 1 (offline).
	 */
	public static final String[] STATUS = new String[] { "联机", "脱机" };
	/**
	 * Shared by every instance because it is static.
	 */
	private static final ITableSpaceServiceAsync tsService = (ITableSpaceServiceAsync) GWT.create(ITableSpaceService.class);

	public TableSpacePropertyDialog(HttpSession httpSession, TableSpace ts, List<TableSpaceFile> tsFileList, List<TableSpacePath> tsPathList) {
		this(httpSession, ts, tsFileList, null, tsPathList, null);
	}

	public TableSpacePropertyDialog(HttpSession httpSession, TableSpace ts, List<TableSpaceFile> tsFileList, String tsFilePath, List<TableSpacePath> tsPathList) {
		this(httpSession, ts, tsFileList, tsFilePath, tsPathList, null);
	}

	public TableSpacePropertyDialog(HttpSession httpSession, TableSpace ts, List<TableSpaceFile> tsFileList, List<TableSpacePath> tsPathList, String tsHugePath) {
		this(httpSession, ts, tsFileList, null, tsPathList, tsHugePath);
	}

	/**
	 * All shorter constructors funnel here, passing null for whichever preselection they lack.
	 */
	public TableSpacePropertyDialog(HttpSession httpSession, TableSpace ts, List<TableSpaceFile> tsFileList, String tsFilePath, List<TableSpacePath> tsPathList, String tsHugePath) {
		super(httpSession, ts);
		this.tableSpace = ts;
		this.tsFileList = tsFileList;
		this.tsFilePath = tsFilePath;
		this.tsPathList = tsPathList;
		this.tsHugePath = tsHugePath;
		// Sums sizes across all files so the ratio covers the whole tablespace. For example, files
		// of 100 and 50 with 30 and 20 free give (150-50)/150, about 0.667.
		float totalSize = 0;
		float freeSize = 0;
		if (tsFileList != null && tsFileList.size() > 0) {
			for (TableSpaceFile tsFile : tsFileList) {
				totalSize += tsFile.getTotalSize();
				freeSize += tsFile.getFreeSize();
			}
		}
		// With no files both sums stay 0, so the quotient is 0/0, which is NaN in Java floating
		// point.
		tableSpace.setUsedRadio(CStringUtil.toPersent((totalSize - freeSize) / Double.valueOf(totalSize)));
	}

	@Override
	protected PropertyItem[] getPropertyItems() {
		// Array length must match the rows written below: six fixed rows, plus the cipher row when
		// a cipher is set, so index ends exactly at the length.
		PropertyItem[] items = new PropertyItem[CStringUtil.isNotEmpty(tableSpace.getEncryptCipher()) ? 7 : 6];
		int index = 0;
		items[index++] = new PropertyItem("表空间名", tableSpace.getName(), "该表空间的名称");
		items[index++] = new PropertyItem("表空间缓冲区", tableSpace.getBufferPoolStr(), "该表空间的缓冲区");
		items[index++] = new PropertyItem("状态", STATUS[tableSpace.getStatus()], "该表空间所处状态");
		items[index++] = new PropertyItem("空间使用率", tableSpace.getUsedRadio(), "该表空间数据文件的空间使用率");
		if (CStringUtil.isNotEmpty(tableSpace.getEncryptCipher())) {
			items[index++] = new PropertyItem("加密算法", tableSpace.getEncryptCipher(), "该表空间对应加密算法");
		}
		// A copy count of 0 or less is shown as an empty value rather than a number.
		items[index++] = new PropertyItem("副本数", tableSpace.getCopyNum() > 0 ? String.valueOf(tableSpace.getCopyNum()) : "", "该表空间文件在DMTDD中的副本数");
		items[index++] = new PropertyItem("副本策略", CStringUtil.isNotEmpty(tableSpace.getCopyStrategy()) ? tableSpace.getCopyStrategy() : "", "管理DMTDD副本的区块");
		return items;
	}

	/**
	 * Page order matters, because initDialog's selectPage(1) and selectPage(2) refer to the file
	 * page and the path page by the order in which they are added here.
	 */
	@Override
	protected void createDialog() {
		// 常规页
		addGeneralPage();
		// 文件列表
		addFileListPage();
		// 路径列表
		addPathListPage();
		// DDL页
		addDDLPage();
	}

	private void addFileListPage() {
		DynamicForm form = newPage("数据文件");
		tsFileTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "文件路径", "总大小(M)", "空闲大小(M)", "使用率", "自动填充", "扩充尺寸", "扩充上限" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}

			// Text columns (path, extend type) align left and numeric columns align right; any
			// index outside 0–6 falls back to centered.
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
					case 0: {
						return Alignment.LEFT;
					}
					case 1:
					case 2:
					case 3: {
						return Alignment.RIGHT;
					}
					case 4: {
						return Alignment.LEFT;
					}
					case 5:
					case 6: {
						return Alignment.RIGHT;
					}
					default:
						return Alignment.CENTER;
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String text = "";
				TableSpaceFile tsFile = (TableSpaceFile) element;
				switch (columnIndex) {
					case 0: {
						text = tsFile.getFilePath();
						break;
					}
					case 1: {
						text = String.valueOf(tsFile.getTotalSize());
						break;
					}
					case 2: {
						text = String.valueOf(tsFile.getFreeSize());
						break;
					}
					case 3: {
						// Per-file usage is (total - free) / total, the same formula the
						// constructor applies to the sums.
						Double radio = (tsFile.getTotalSize() - tsFile.getFreeSize()) / Double.valueOf(tsFile.getTotalSize());
						text = CStringUtil.toPersent(radio);
						break;
					}
					case 4: {
						// extendType is used directly as an index into CSQLUtil.EXTEND_TYPES.
						text = CSQLUtil.EXTEND_TYPES[tsFile.getExtendType()];
						break;
					}
					case 5: {
						text = String.valueOf(tsFile.getNextExtSize());
						break;
					}
					case 6: {
						text = String.valueOf(tsFile.getMaxExtSize());
						break;
					}
					default:
						break;
				}
				return text;
			}
		};
		tsFileTable.setWidth100();
		tsFileTable.setHeight100();
		tsFileTable.setBorder("1px solid var(--theme_border_color_default)");
		tsFileTable.setCanHover(true);
		VLayout mainVLayout = new VLayout();
		mainVLayout.setWidth100();
		mainVLayout.setHeight100();
		mainVLayout.setPadding(6);
		mainVLayout.setOverflow(Overflow.HIDDEN);
		mainVLayout.addMember(tsFileTable);
		form.addChild(mainVLayout);
	}

	private void addPathListPage() {
		DynamicForm form = newPage("路径");
		tsPathTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "路径" };
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Single column at a fixed width of 450 instead of the file table's "*" width.
				return 450;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				return Alignment.LEFT;
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				return ((TableSpacePath) element).getName();
			}
		};
		tsPathTable.setWidth100();
		tsPathTable.setHeight100();
		tsPathTable.setBorder("1px solid var(--theme_border_color_default)");
		tsPathTable.setCanHover(true);
		VLayout mainVLayout = new VLayout();
		mainVLayout.setWidth100();
		mainVLayout.setHeight100();
		mainVLayout.setPadding(6);
		mainVLayout.setOverflow(Overflow.HIDDEN);
		mainVLayout.addMember(tsPathTable);
		form.addChild(mainVLayout);
	}

	@Override
	protected void initDialog() {
		// The tables are created in createDialog, so this must run after it.
		for (TableSpaceFile file : tsFileList) {
			tsFileTable.addElement(file);
		}
		if (CStringUtil.isNotEmpty(tsFilePath)) {
			selectPage(1);
			// Scans every file without stopping, so all files whose path equals tsFilePath get
			// selected.
			for (TableSpaceFile file : tsFileList) {
				if (CStringUtil.equals(tsFilePath, file.getFilePath())) {
					tsFileTable.selectRecord(tsFileTable.getRecord(file));
				}
			}
		}
		for (TableSpacePath path : tsPathList) {
			tsPathTable.addElement(path);
		}
		if (CStringUtil.isNotEmpty(tsHugePath)) {
			// Runs after the file-page switch, so when both a file path and a path name are given,
			// the path page is the one left showing.
			selectPage(2);
			for (TableSpacePath path : tsPathList) {
				if (CStringUtil.equals(tsHugePath, path.getName())) {
					tsPathTable.selectRecord(tsPathTable.getRecord(path));
				}
			}
		}
	}

	@Override
	protected void buildDDL() {
		// The result arrives asynchronously; setDDL is called only on success, and a failure shows
		// an error dialog instead.
		tsService.buildTableSpaceCreateDDL(httpSession, tableSpace, tsFileList, tsPathList, false, new AsyncCallback<String>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}

			@Override
			public void onSuccess(String result) {
				setDDL(result);
			}
		});
	}

	@Override
	protected String getDialogImg() {
		return Images.TABLE_SPACE;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "表空间";
	}

}
