/*
 * Drives a dialog that creates a tablespace (actionType 1) or modifies an existing one (any other
 * value), with a general page for name, data files, buffer pool, encryption and cluster options, a
 * path page, and a DDL page. createDialog builds the widgets, then initDialog fills their choice
 * lists and, when modifying, loads the current settings, clones of the existing files, and
 * (asynchronously) the path list. checkFields copies the form into tempTs, fileList and
 * tsPathList. buildDDL and okPressed pass those three to the async service, so checkFields has to
 * run first. After a successful save, resetTs copies the server's result back into the node's own
 * TableSpace.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonNumberTextItem;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.node.manager.TableSpaceNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceService;
import com.norrolix.dem.client.service.dbtool.manager.ITableSpaceServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Cipher;
import com.norrolix.manager.model.Database;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceFile;
import com.norrolix.manager.model.TableSpacePath;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class TableSpaceDialog extends DatabaseObjectDialog {
	private CommonCaseTextItem nameTextItem;
	private CommonTable dataFileTable;
	private CommonButton addDataFileButton;
	private CommonButton deleteDataFileButton;

	private SelectItem bufferPoolSelectItem;
	private TextItem controlNodeItem;
	private SelectItem encCipherSelectItem;
	private CommonPasswordItem encPasswdText;
	private TextItem copyNumItem;
	private SelectItem copyStrategyItem;
	private SelectItem bpGroupItem;
	private SelectItem raftGroupItem;
	
	private CommonTable hugePathTable;
	private CommonButton addHugePathButton;
	private CommonButton deleteHugePathButton;

	/**
	 * All server work here goes through this async proxy: group lists, path lists, DDL preview,
	 * create and modify. Each result arrives later in a callback, never as a return value.
	 */
	private ITableSpaceServiceAsync tsService = GWT.create(ITableSpaceService.class);

	/**
	 * The tablespace object held by the tree node. resetTs writes server results into it, so the
	 * tree sees the update without reloading.
	 */
	private TableSpace ts = null;
	private List<TableSpaceFile> fileList;
	/**
	 * Files as supplied by the caller. The table only ever holds clones of them, so this list
	 * stays as loaded and is sent alongside fileList for the modify calls.
	 */
	private List<TableSpaceFile> orgFileList;
	/**
	 * On create this is the same object as ts. On modify it is a fresh object carrying only name
	 * and id. checkFields fills it from the form, and it is sent next to ts so the service
	 * receives both the new and the current settings.
	 */
	private TableSpace tempTs = null;
	/**
	 * Maps cipher id (the select value) to cipher name. The first entry is an empty key, meaning
	 * no encryption.
	 */
	private LinkedHashMap<String, String> cipherValueMap = new LinkedHashMap<String, String>();
	private LinkedHashMap<String, String> extendTypeValueMap = new LinkedHashMap<String, String>();

	private int pageSize = httpSession.getDatabase().getPageSize();
	/**
	 * Integer division by 1024 truncates. For example, pageSize 8192 gives 4 * 8 = 32, pageSize
	 * 4096 gives 16, and anything under 1024 gives 0. The value is used both as the default size
	 * of new files and in the size column header.
	 */
	private int minFilSize = 4 * (pageSize / 1024);
	private List<Cipher> cipherList;
	private List<String> bpGroupList;
	private List<String> bpRaftList;
	private List<TableSpacePath> tsPathList;
	
	/**
	 * While false, controlNodeItem is never built and stays null, and the null checks in
	 * initDialog and checkFields skip it.
	 */
	private boolean isSupportControlNode=false;

	public TableSpaceDialog(int actionType, TableSpaceNode tsNode, List<Cipher> cipherList, List<TableSpaceFile> tsFileList) {
		super(actionType, tsNode);
		this.ts = (TableSpace) dbObjectTreeNode.getNodeObject();
		this.cipherList = cipherList;
		this.orgFileList = tsFileList;
		
		// When creating, edits go straight into the node's object. When modifying, only name and
		// id are copied, so the current settings in ts stay intact for the modify call.
		if (actionType==1) {
			this.tempTs = ts;
		} else {
			this.tempTs = new TableSpace();

			tempTs.setName(ts.getName());
			tempTs.setId(ts.getId());
		}
	}

	protected String getDialogImg() {
		return Images.TABLE_SPACE;
	}

	@Override
	protected String getDatabaseObjectTypeName() {
		return "表空间";
	}

	/**
	 * Page order matters: checkFields calls selectPage(0) to show errors on the general page and
	 * selectPage(1) for path errors.
	 */
	protected void createDialog() {
		addGeneralPage();
		addHugePathPage();
		addDDLPage();
	}

	private void addGeneralPage() {
		DynamicForm generalForm = newPage("常规");

		nameTextItem = new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote() ? 1 : 0);
		nameTextItem.setColSpan(2);
		nameTextItem.setTitle("表空间名");
		nameTextItem.setWrapTitle(false);
		nameTextItem.setWidth("100%");

		dataFileTable = getDataFileTable();
		dataFileTable.setWidth100();
		dataFileTable.setHeight100();
		dataFileTable.setCanEdit(true);
		// Delete is enabled as soon as any selected row is a file added in this dialog. A
		// selection made only of existing files, or no selection, disables it, because existing
		// files cannot be removed here.
		dataFileTable.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {
			public void onSelectionUpdated(SelectionUpdatedEvent event) {
				Object[] files = dataFileTable.getSelectElements();
				if (files != null) {
					for (Object file : files) {
						if (((TableSpaceFile) file).isNewFile()) {
							deleteDataFileButton.enable();
							return;
						}
					}
					deleteDataFileButton.disable();
				} else {
					deleteDataFileButton.disable();
				}
			}
		});

		AbstractAction addDataFileAction = new AbstractAction() {
			public void run() {
				// New rows come from createTableSpaceFile, so they are flagged as new and start at
				// the minimum size. Selecting the row triggers the selection handler, which
				// enables Delete.
				TableSpaceFile file = createTableSpaceFile();
				dataFileTable.addElement(file);
				dataFileTable.selectElement(file);
			}

			@Override
			public String getActionName() {
				return "添加";
			}

			@Override
			public String getActionImage() {
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.ADD_DISABLED;
			}

		};
		AbstractAction deleteDataFileAction = new AbstractAction() {
			public void run() {
				Object[] files = dataFileTable.getSelectElements();
				if (files == null) {
					return;
				}
				// The index of the first selected row is taken before anything is removed. It
				// decides which row gets selected after the removal.
				int idx = dataFileTable.getElementIndex(files[0]);
				Object[] elements = files;
				// Only rows flagged as new are removed, and existing files in a mixed selection
				// stay.
				for (Object file : elements) {
					if (((TableSpaceFile) file).isNewFile()) {
						dataFileTable.removeElement(file);
					}
				}
				// Selection moves to the row before the first removed one, or to row 0 if that was
				// the top row. For example, if rows 3 and 4 are removed, row 2 becomes selected.
				if (idx - 1 < 0) {
					dataFileTable.selectSingleRecord(0);
				} else {
					dataFileTable.selectSingleRecord(idx - 1);
				}
			}

			@Override
			public String getActionName() {
				return "删除";
			}

			@Override
			public String getActionImage() {
				return Images.DELETE;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.DELETE_DISABLED;
			}

		};
		// The layout creates one button per action. The buttons are then fetched so the selection
		// handler can toggle them. Delete starts disabled because nothing is selected yet.
		VLayout tableVlayout = dataFileTable.getActionLayout("", addDataFileAction, deleteDataFileAction);
		tableVlayout.setWidth100();
		tableVlayout.setHeight100();
		addDataFileButton = dataFileTable.getActionButton(addDataFileAction);
		addDataFileButton.enable();
		deleteDataFileButton = dataFileTable.getActionButton(deleteDataFileAction);
		deleteDataFileButton.disable();

		CanvasItem tableCanvasItem = new CanvasItem();
		tableCanvasItem.setWidth("*");
		tableCanvasItem.setShowTitle(false);
		tableCanvasItem.setColSpan(2);
		tableCanvasItem.setCanvas(tableVlayout);

		bufferPoolSelectItem = new SelectItem();
		bufferPoolSelectItem.setColSpan(2);
		bufferPoolSelectItem.setTitle("缓存");
		bufferPoolSelectItem.setWrapTitle(false);
		bufferPoolSelectItem.setWidth("100%");

		encCipherSelectItem = new SelectItem();
		encCipherSelectItem.setAttribute("escapeHTML", true);
		encCipherSelectItem.setColSpan(2);
		encCipherSelectItem.setTitle("加密算法");
		encCipherSelectItem.setWrapTitle(false);
		encCipherSelectItem.setWidth("100%");
		encCipherSelectItem.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				// An unset value trims to "", the empty first key of cipherValueMap. The password
				// field is usable only while a real cipher id is chosen, and it starts disabled to
				// match.
				String cipherId = CStringUtil.trimToEmpty(encCipherSelectItem.getValueAsString());
				if (CStringUtil.isEmpty(cipherId)) {
					encPasswdText.disable();
				} else {
					encPasswdText.enable();
				}
			}
		});

		encPasswdText = new CommonPasswordItem();
		encPasswdText.setColSpan(2);
		encPasswdText.setTitle("加密密码");
		encPasswdText.setWrapTitle(false);
		encPasswdText.setWidth("100%");
		encPasswdText.disable();

		if(this.isSupportControlNode) {
			controlNodeItem = new CommonNumberTextItem();
			controlNodeItem.setColSpan(2);
			controlNodeItem.setTitle("控制节点");
			controlNodeItem.setWrapTitle(false);
			controlNodeItem.setWidth("100%");
		}

		// supportCopyNum is called again when the form items are assembled, and both calls must
		// agree so that the two copy items are never added to the form as null.
		if (supportCopyNum()) {
			copyNumItem = new CommonNumberTextItem();
			copyNumItem.setColSpan(2);
			copyNumItem.setTitle("副本数");
			copyNumItem.setWrapTitle(false);
			copyNumItem.setWidth("100%");

			copyStrategyItem = new SelectItem();
			copyStrategyItem.setColSpan(2);
			copyStrategyItem.setTitle("副本策略");
			copyStrategyItem.setWrapTitle(false);
			copyStrategyItem.setWidth("100%");
		}

		// BP group and RAFT group selects appear only in this session mode. The BP group select is
		// built only when creating, while the RAFT group select is built in both cases.
		if (httpSession != null && httpSession.getDpcMode() == HttpSession.DPC_SP) {
			if (actionType == 1) {
				bpGroupItem = new SelectItem();
				bpGroupItem.setColSpan(2);
				bpGroupItem.setTitle("BP组");
				bpGroupItem.setWrapTitle(false);
				bpGroupItem.setWidth("100%");
			}

			raftGroupItem = new SelectItem();
			raftGroupItem.setColSpan(2);
			raftGroupItem.setTitle("RAFT组");
			raftGroupItem.setWrapTitle(false);
			raftGroupItem.setWidth("100%");

			// BP group item exists only when creating a tablespace
			if (bpGroupItem != null) {
				// Choosing a BP group disables the RAFT group select, and clearing it enables the
				// select again. The handler below does the reverse, so at most one of the two can
				// be set by the user.
				bpGroupItem.addChangedHandler(new ChangedHandler() {
					public void onChanged(ChangedEvent event) {
						String bpGroup = CStringUtil.trimToEmpty(bpGroupItem.getValueAsString());
						if (CStringUtil.isEmpty(bpGroup)) {
							raftGroupItem.enable();
						} else {
							raftGroupItem.disable();
						}
					}
				});
			}

			raftGroupItem.addChangedHandler(new ChangedHandler() {
				public void onChanged(ChangedEvent event) {
					String bpRaft = CStringUtil.trimToEmpty(raftGroupItem.getValueAsString());
					if (CStringUtil.isEmpty(bpRaft)) {
						bpGroupItem.enable();
					} else {
						bpGroupItem.disable();
					}
				}
			});
		}

		// Fields appear in this order on the page. Optional items are added only when they were
		// built above.
		List<FormItem> formItemList = new ArrayList<FormItem>();
		formItemList.add(nameTextItem);
		formItemList.add(tableCanvasItem);
		formItemList.add(bufferPoolSelectItem);
		formItemList.add(encCipherSelectItem);
		formItemList.add(encPasswdText);
		if(this.isSupportControlNode) {
			formItemList.add(controlNodeItem);
		}

		if (supportCopyNum()) {
			formItemList.add(copyNumItem);
			formItemList.add(copyStrategyItem);
		}

		if (bpGroupItem != null) {
			formItemList.add(bpGroupItem);
		}
		if (raftGroupItem != null) {
			formItemList.add(raftGroupItem);
		}

		// The list is converted to the array form that setFields takes.
		generalForm.setFields(formItemList.toArray(new FormItem[0]));
	}

	private void addHugePathPage() {
		DynamicForm hugePathForm = newPage("路径");

		hugePathTable = getHugePathTable();
		hugePathTable.setWidth100();
		hugePathTable.setHeight100();
		hugePathTable.setCanEdit(true);
		hugePathTable.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {
			public void onSelectionUpdated(SelectionUpdatedEvent event) {
				// In this session mode the Add button is disabled once the table holds exactly one
				// path, and enabled for zero or two or more. The check reruns only when the
				// selection changes.
				if (httpSession != null && httpSession.getDpcMode() == HttpSession.DPC_SP) {
					Object[] elements = hugePathTable.getElements();
					if (elements != null && elements.length == 1) {
						addHugePathButton.disable();
					} else {
						addHugePathButton.enable();
					}
				}

				// As with data files, only paths added in this dialog (temp flag set) can be
				// deleted.
				Object[] paths = hugePathTable.getSelectElements();
				if (paths != null) {
					for (Object path : paths) {
						if (((TableSpacePath) path).isTemp()) {
							deleteHugePathButton.enable();
							return;
						}
					}
					deleteHugePathButton.disable();
				} else {
					deleteHugePathButton.disable();
				}
			}
		});

		AbstractAction addHugePathAction = new AbstractAction() {
			public void run() {
				// A new path starts with an empty name, which checkFields rejects when validating.
				// The temp flag makes its type column read "新增" and keeps its name editable.
				TableSpacePath path = new TableSpacePath();
				path.setName("");
				path.setTemp(true);

				hugePathTable.addElement(path);
				hugePathTable.selectElement(path);
			}

			@Override
			public String getActionName() {
				return "添加";
			}

			@Override
			public String getActionImage() {
				return Images.ADD;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.ADD_DISABLED;
			}

		};
		AbstractAction deleteHugePathAction = new AbstractAction() {
			public void run() {
				Object[] paths = hugePathTable.getSelectElements();
				if (paths == null) {
					return;
				}
				// Same selection rule as the data-file delete: take the index of the first
				// selected row before removing only the temp paths, then select the row before it,
				// or row 0.
				int idx = hugePathTable.getElementIndex(paths[0]);
				Object[] elements = paths;
				for (Object path : elements) {
					if (((TableSpacePath) path).isTemp()) {
						hugePathTable.removeElement(path);
					}
				}
				if (idx - 1 < 0) {
					hugePathTable.selectSingleRecord(0);
				} else {
					hugePathTable.selectSingleRecord(idx - 1);
				}
			}

			@Override
			public String getActionName() {
				return "删除";
			}

			@Override
			public String getActionImage() {
				return Images.DELETE;
			}

			@Override
			public String getActionImageDisabled() {
				return Images.DELETE_DISABLED;
			}

		};
		VLayout tableVlayout = hugePathTable.getActionLayout("", addHugePathAction, deleteHugePathAction);
		tableVlayout.setWidth100();
		tableVlayout.setHeight100();
		addHugePathButton = hugePathTable.getActionButton(addHugePathAction);
		addHugePathButton.enable();
		deleteHugePathButton = hugePathTable.getActionButton(deleteHugePathAction);
		deleteHugePathButton.disable();

		CanvasItem tableCanvasItem = new CanvasItem();
		tableCanvasItem.setWidth("*");
		tableCanvasItem.setShowTitle(false);
		tableCanvasItem.setColSpan(2);
		tableCanvasItem.setCanvas(tableVlayout);

		hugePathForm.setFields(new FormItem[] { tableCanvasItem });
	}

	/**
	 * True only when the session has a database whose server version passes
	 * CStringUtil.versionSupport with the fixed arguments shown. A null session or database gives
	 * false.
	 */
	private boolean supportCopyNum() {
		Database db = (httpSession != null) ? httpSession.getDatabase() : null;
		if (db != null && CStringUtil.versionSupport(db.getServerVersion(), 8, 112374L)) {
			return true;
		}
		return false;
	}

	/**
	 * Defaults for a newly added row: extend type 0 (the "默认" entry set in initDialog), no
	 * extension sizes, and total and free size equal to minFilSize. The new-file flag unlocks
	 * deletion and the mirror column.
	 */
	private TableSpaceFile createTableSpaceFile() {
		TableSpaceFile file = new TableSpaceFile();
		file.setExtendType(0);
		file.setFilePath("");
		file.setNextExtSize(0L);
		file.setMaxExtSize(0L);
		file.setTotalSize(minFilSize);
		file.setFreeSize(minFilSize);
		file.setNewFile(true);
		return file;
	}

	private CommonTable getDataFileTable() {
		return new CommonTable() {

			protected String[] getColumnHeaders() {
				// Columns are, in order: path, total size, extend type, extension size, extension
				// limit, mirror path. The index numbers used below follow this order.
				return new String[] { "文件路径", "文件大小(:>=" + minFilSize + ")", "自动扩充", "扩充尺寸(M:0~2048)", "扩充上限(M)", "镜像文件" };
			}

			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 1:
				case 3:
				case 4:
					return Alignment.RIGHT;
				case 2:
					return Alignment.CENTER;
				}
				return super.getColumnAlign(columnIndex);
			}

			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 150;
				case 1:
					return 130;
				case 2:
					return 60;
				case 3:
					return 130;
				case 4:
					return 80;
				case 5:
					return 150;
				}
				return "*";
			}

			protected ListGridFieldType getColumnType(int columnIndex) {
				switch (columnIndex) {
				case 1:
				case 3:
				case 4:
					return ListGridFieldType.INTEGER;
				}
				return super.getColumnType(columnIndex);
			}

			protected String getColumnText(Object element, int columnIndex) {
				String text = "";
				TableSpaceFile file = (TableSpaceFile) element;
				switch (columnIndex) {
				case 0:
					text = file.getFilePath();
					break;
				case 1:
					text = String.valueOf(file.getTotalSize());
					break;
				case 2:
					text = String.valueOf(file.getExtendType());
					break;
				case 3:
					text = String.valueOf(file.getNextExtSize());
					break;
				case 4:
					text = String.valueOf(file.getMaxExtSize());
					break;
				case 5:
					text = file.getMirrorPath();
					break;
				default:
					break;
				}
				return text;
			}

			protected void modify(Object element, int column, Object newValue) {
				// A null value changes nothing. Otherwise the text is trimmed before it is stored
				// or parsed.
				String value = newValue == null ? "" : CStringUtil.trimToEmpty(newValue.toString());
				TableSpaceFile tsFile = (TableSpaceFile) element;
				if (newValue != null) {
					switch (column) {
					case 0:
						tsFile.setFilePath(value);
						break;
					case 1:
						try {
							long size = Long.parseLong(value);
							tsFile.setTotalSize(size);
						} catch (NumberFormatException exp) {
							tsFile.setTotalSize(0L);
							SimpleMessageDialog.openWarning("无效的配置数据");
						}
						break;
					case 2:
						// Parsed without a catch. The keys of extendTypeValueMap, which is
						// attached to this column in initDialog, are "0", "1" and "2".
						int extendType = Integer.parseInt(value);
						tsFile.setExtendType(extendType);
						break;
					case 3:
						try {
							long size = Long.parseLong(value);
							tsFile.setNextExtSize(size);
						} catch (NumberFormatException exp2) {
							tsFile.setNextExtSize(0L);
							SimpleMessageDialog.openWarning("无效的配置数据");
						}
						break;
					case 4:
						try {
							long size = Long.parseLong(value);
							tsFile.setMaxExtSize(size);
						} catch (NumberFormatException exp) {
							tsFile.setMaxExtSize(0L);
							SimpleMessageDialog.openWarning("无效的配置数据");
						}
						break;
					case 5:
						tsFile.setMirrorPath(value);
						break;
					default:
						break;
					}
				}
			} 

			protected boolean canModify(Object element, int columnIndex) {
				TableSpaceFile file = (TableSpaceFile) element;
				// An existing file of the tablespace named TEMP may only change its size. The
				// new-file test runs first, so getTableSpace() is consulted only for existing
				// files.
				if (!file.isNewFile() && file.getTableSpace().getName().equals("TEMP")) {
					if (columnIndex == 1) {
						return true;
					} else {
						return false;
					}
				}
				// Extension size and limit are locked when extend type is 1, the "关闭" entry. For
				// example, switching a row from 2 to 1 makes both cells read-only.
				if (columnIndex == 3 || columnIndex == 4) {
					if (file.getExtendType() != 1) {
						return true;
					} else {
						return false;
					}
				} else if (columnIndex == 5 && TableSpaceDialog.this.actionType == 2 && !file.isNewFile()) {
					return false;
				}
				return true;
			}
		};
	}

	private CommonTable getHugePathTable() {
		return new CommonTable() {

			protected String[] getColumnHeaders() {
				return new String[] { "路径", "类型" };
			}

			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 1:
					return Alignment.CENTER;

				default:
					break;
				}
				return super.getColumnAlign(columnIndex);
			}

			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 450;
				case 1:
					return 100;

				default:
					break;
				}
				return "*";
			}

			protected String getColumnText(Object element, int columnIndex) {
				TableSpacePath path = (TableSpacePath) element;
				String text = "";
				switch (columnIndex) {
				case 0:
					text = path.getName();
					break;
				case 1:
					text = path.isTemp() ? "新增" : "已有";
					break;
				default:
					break;
				}
				return text;
			}

			protected void modify(Object element, int column, Object newValue) {
				// The name is trimmed and stored on the path object itself, and the trimmed text
				// is then handed on to the base modify.
				String text = newValue == null ? "" : CStringUtil.trimToEmpty(newValue.toString());
				if (column == 0) {
					((TableSpacePath) element).setName(text);
				}
				super.modify(element, column, text);
			}

			protected boolean canModify(Object element, int columnIndex) {
				// Only the name of a path added in this dialog is editable. The type column is
				// never editable.
				if (columnIndex == 0) {
					return ((TableSpacePath) element).isTemp();
				}
				return false;
			}
		};
	}

	protected void initDialog() {
		// Display labels for the extend-type column of the data-file table. The keys match the
		// integers stored by modify and tested in canModify.
		this.extendTypeValueMap.put("0", "默认");
		this.extendTypeValueMap.put("1", "关闭");
		this.extendTypeValueMap.put("2", "打开");
		this.dataFileTable.getField(2).setValueMap(extendTypeValueMap);

		LinkedHashMap<String, String> bufferPoolValueMapForSelect = new LinkedHashMap<String, String>();
		bufferPoolValueMapForSelect.put(String.valueOf(0), "KEEP");
		bufferPoolValueMapForSelect.put(String.valueOf(1), "NORMAL");

		// The TEMP tablespace gets an extra RECYCLE choice (value 2). Every other tablespace, and
		// every create, uses only KEEP and NORMAL.
		LinkedHashMap<String, String> bufferPoolValueMapForTemp = new LinkedHashMap<String, String>();
		bufferPoolValueMapForTemp.put(String.valueOf(0), "KEEP");
		bufferPoolValueMapForTemp.put(String.valueOf(1), "NORMAL");
		bufferPoolValueMapForTemp.put(String.valueOf(2), "RECYCLE");

		cipherValueMap.put("", "");
		for (Cipher cipher : this.cipherList) {
			cipherValueMap.put(cipher.getId(), cipher.getName());
		}
		encCipherSelectItem.setValueMap(cipherValueMap);

		if (copyStrategyItem != null) {
			LinkedHashMap<String, String> copyStrategyValueMapForSelect = new LinkedHashMap<String, String>();
			copyStrategyValueMapForSelect.put("", "");
			copyStrategyValueMapForSelect.put("GREAT", "GREAT");
			copyStrategyValueMapForSelect.put("MICRO", "MICRO");
			copyStrategyItem.setValueMap(copyStrategyValueMapForSelect);
		}

		if (httpSession != null && httpSession.getDpcMode() == HttpSession.DPC_SP) {
			// The two group lists load independently and fill their selects whenever the replies
			// arrive. A failed reply is ignored and leaves that select with no choices.
			tsService.getBpGroup(httpSession, new AsyncCallback<List<String>>() {
				public void onFailure(Throwable caught) {}

				public void onSuccess(List<String> result) {
					bpGroupList = result;

					if (bpGroupItem != null) {
						LinkedHashMap<String, String> bpGroupValueMap = new LinkedHashMap<String, String>();
						bpGroupValueMap.put("", "");
						for (String bpGroup : bpGroupList) {
							bpGroupValueMap.put(bpGroup, bpGroup);
						}
						bpGroupItem.setValueMap(bpGroupValueMap);
					}
				}
			});
			tsService.getBpRafts(httpSession, new AsyncCallback<List<String>>() {
				public void onFailure(Throwable caught) {}

				public void onSuccess(List<String> result) {
					bpRaftList = result;
					if (raftGroupItem != null) {
						LinkedHashMap<String, String> bpRaftValueMap = new LinkedHashMap<String, String>();
						bpRaftValueMap.put("", "");
						for (String bpRaft : bpRaftList) {
							bpRaftValueMap.put(bpRaft, bpRaft);
						}
						raftGroupItem.setValueMap(bpRaftValueMap);
					}
				}
			});
		}

		// Modify mode: the name is fixed, and encryption, copy and RAFT settings are shown
		// read-only, so only files, buffer pool and paths can change.
		if (actionType != 1) {
			this.nameTextItem.setValue(ts.getName());
			this.nameTextItem.setDisabled(true);
			for (TableSpaceFile file : this.orgFileList) {
				// The table gets clones, so edits there never touch orgFileList. The service can
				// then compare fileList against the original files.
				TableSpaceFile tempFile = file.clone();
				this.dataFileTable.addElement(tempFile);
			}
			// The buffer pool is locked for these four tablespace names. TEMP also uses the map
			// with the RECYCLE choice.
			if (CStringUtil.equals("RLOG", ts.getName()) || CStringUtil.equals("ROLL", ts.getName())
					|| CStringUtil.equals("SYSTEM", ts.getName()) || CStringUtil.equals("TEMP", ts.getName())) {
				this.bufferPoolSelectItem.setDisabled(true);
			}
			if (CStringUtil.equals("TEMP", ts.getName())) {
				this.bufferPoolSelectItem.setValueMap(bufferPoolValueMapForTemp);
			} else {
				this.bufferPoolSelectItem.setValueMap(bufferPoolValueMapForSelect);
			}
			this.bufferPoolSelectItem.setValue(String.valueOf(ts.getBufferPool()));
			if (CStringUtil.isNotEmpty(ts.getEncryptCipher())) {
				this.encCipherSelectItem.setValue(ts.getEncryptCipher());
			}
			this.encCipherSelectItem.disable();
			if (CStringUtil.isNotEmpty(ts.getEncrypePassword())) {
				this.encPasswdText.setValue(ts.getEncrypePassword());
			}
			this.encPasswdText.disable();
			if (copyNumItem != null && copyStrategyItem != null) {
				if (ts.getCopyNum()>0) {
					this.copyNumItem.setValue(String.valueOf(ts.getCopyNum()));
				}
				copyNumItem.disable();
				if (CStringUtil.isNotEmpty(ts.getCopyStrategy())) {
					this.copyStrategyItem.setValue(ts.getCopyStrategy());
				}
				this.copyStrategyItem.disable();
			}
			// 0xff is 255, the value checkFields stores when the control node field is left empty,
			// so that value leaves the field blank here.
			if(controlNodeItem!=null&&ts.getControlNode()!=0xff) {
				this.controlNodeItem.setValue(ts.getControlNode());
			}
			if (httpSession != null && httpSession.getDpcMode() == HttpSession.DPC_SP) {
				raftGroupItem.setValue(ts.getRaftName());
				this.raftGroupItem.disable();
			}
			// The path table fills whenever the reply arrives. checkFields later rebuilds
			// tsPathList from the table, so this assignment is replaced at that point.
			tsService.getTableSpacePathList(httpSession, ts, new AsyncCallback<List<TableSpacePath>>() {
				public void onFailure(Throwable caught) {}

				public void onSuccess(List<TableSpacePath> result) {
					tsPathList = result;
					if (tsPathList != null) {
						hugePathTable.setElements(tsPathList.toArray(new TableSpacePath[0]));
					}
				}
			});
		} else {
			// Create mode preselects "1" (NORMAL). This guarantees the buffer pool has a value for
			// the Integer.valueOf call in checkFields.
			this.bufferPoolSelectItem.setValueMap(bufferPoolValueMapForSelect);
			this.bufferPoolSelectItem.setValue(String.valueOf(1));
		}
	}

	protected void buildDDL() {
		if (this.actionType == 1) {
			tempTs.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());

			// Create returns the whole DDL as one string. Both branches read fileList and
			// tsPathList, which only checkFields fills.
			this.tsService.buildTableSpaceCreateDDL(this.httpSession, tempTs, this.fileList, this.tsPathList, false, new AsyncCallback<String>() {
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取DDL失败", caught);
				}

				public void onSuccess(String result) {
					setDDL(result);
				}
			});
		} else {
			this.tsService.buildTableSpaceModifyDDL(this.httpSession, tempTs, ts, this.fileList, this.orgFileList, this.tsPathList, new AsyncCallback<List<String>>() {
						public void onFailure(Throwable caught) {
							com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("获取DDL失败", caught);
						}

						// Each modify statement is followed by a blank line. For example, ["A",
						// "B"] becomes "A\n\nB\n\n".
						public void onSuccess(List<String> result) {
							StringBuilder sql = new StringBuilder();
							for (String str : result) {
								sql.append(str).append("\n").append("\n");
							}
							setDDL(sql.toString());
						}
					});
		}
	}

	protected void okPressed() {
		if (this.actionType == 1) {
			tempTs.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());

			this.tsService.createTableSpace(httpSession, tempTs, this.fileList, this.tsPathList, new AsyncCallback<TableSpace>() {
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("创建表空间失败!", caught);
					enableDialog();
				}

				// The server's tablespace is merged into ts before the node is added, so the new
				// node shows the returned id and status. On failure the dialog is re-enabled
				// instead of closed.
				public void onSuccess(TableSpace result) {
					resetTs(result);
					addNewNode();
					destroy();
				}
			});
		} else {
			this.tsService.modifyTableSpace(this.httpSession, tempTs, ts, this.fileList, this.orgFileList, this.tsPathList, new AsyncCallback<TableSpace>() {
				public void onFailure(Throwable caught) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("修改表空间失败!", caught);
					enableDialog();
				}

				public void onSuccess(TableSpace result) {
					resetTs(result);
					dbObjectTreeNode.refresh();
					destroy();
				}
			});
		}
	}

	/**
	 * The parameter shadows the field of the same name and is the object returned by the server.
	 * Only these five properties are copied into the node's object.
	 */
	private void resetTs(TableSpace tempTs) {
		this.ts.setId(tempTs.getId());
		this.ts.setStatus(tempTs.getStatus());
		this.ts.setUsedRadio(tempTs.getUsedRadio());
		this.ts.setBufferPool(tempTs.getBufferPool());
		this.ts.setControlNode(tempTs.getControlNode());
	}

	/**
	 * Returns false at the first problem, after showing an error and selecting the page or row
	 * concerned. When validate is false the empty and range checks are skipped, but an unparsable
	 * copy count or control node still returns false. Every pass rebuilds fileList and tsPathList
	 * from the tables.
	 */
	protected boolean checkFields(boolean validate) {
		if (actionType == 1) {
			// The name is read only when creating. In modify mode tempTs already carries the name
			// copied in the constructor.
			String val = CStringUtil.trimToEmpty(nameTextItem.getValueAsString());
			if (validate && CStringUtil.isEmpty(val)) {
				SimpleMessageDialog.openError("表空间名不能为空!");
				selectPage(0);
				nameTextItem.focusInItem();
				return false;
			} else {
				tempTs.setName(val);
			}
		}

		List<Object> elementList = dataFileTable.getElementList();
		if (validate && (elementList == null || elementList.size() == 0)) {
			SimpleMessageDialog.openError("数据文件不能为空!");
			selectPage(0);
			return false;
		} else {
			// Rebuilt on each call, so rows deleted from the table since the last call are
			// dropped.
			fileList = new ArrayList<TableSpaceFile>(8);
			if (elementList != null) {
				for (Object tableSpaceFile : elementList) {
					TableSpaceFile file = (TableSpaceFile) tableSpaceFile;
					if (validate && CStringUtil.isEmpty(file.getFilePath())) {
						SimpleMessageDialog.openError("文件路径不能为空!");
						selectPage(0);

						dataFileTable.selectElements(new Object[] { file });
						return false;
					}
					// A file is rejected when its size is 0 or less, including the 0 that modify
					// stores for unparsable input. Extension size must lie between 0 and 2048, and
					// the limit must not be negative.
					if (validate && file.getTotalSize() <= 0) {
						SimpleMessageDialog.openError("文件大小设置无效!");
						selectPage(0);

						dataFileTable.selectElements(new Object[] { file });
						return false;
					}
					if (validate && (file.getNextExtSize() < 0 || file.getNextExtSize() > 2048)) {
						SimpleMessageDialog.openError("扩充尺寸设置无效!");
						selectPage(0);

						dataFileTable.selectElements(new Object[] { file });
						return false;
					}
					if (validate && file.getMaxExtSize() < 0) {
						SimpleMessageDialog.openError("扩充上限设置无效!");
						selectPage(0);

						dataFileTable.selectElements(new Object[] { file });
						return false;
					}
					fileList.add(file);
				}
			}
		}

		// The select always has a value because initDialog preselects one in both modes.
		tempTs.setBufferPool(Integer.valueOf(this.bufferPoolSelectItem.getValueAsString()));

		String cipherId = CStringUtil.trimToEmpty(encCipherSelectItem.getValueAsString());
		// The selected id is turned back into the cipher name, and the name is what gets stored.
		// The password is copied only when the name is non-empty, so choosing the blank entry
		// sends no password.
		String cipher = cipherValueMap.get(cipherId);
		tempTs.setEncryptCipher(cipher);
		if (CStringUtil.isNotEmpty(cipher)) {
			String encPasswd = encPasswdText.getValueAsString();
			tempTs.setEncrypePassword(encPasswd);
		}
		// An empty copy count leaves tempTs unchanged. A non-numeric one aborts even when validate
		// is false.
		if (copyNumItem != null && copyStrategyItem != null) {
			String copyNumStr = CStringUtil.trimToEmpty(copyNumItem.getValueAsString());
			if (CStringUtil.isNotEmpty(copyNumStr)) {
				try {
					tempTs.setCopyNum(Integer.parseInt(copyNumStr));
				} catch (NumberFormatException e) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("副本数配置无效!");
					return false;
				}
			}
			String copyStrategy = copyStrategyItem.getValueAsString();
			tempTs.setCopyStrategy(copyStrategy);
		}

		// An empty control-node field stores 255, which initDialog treats as "not set" when it
		// loads an existing tablespace.
		if(controlNodeItem!=null) {
			String controlNodeStr = CStringUtil.trimToEmpty(controlNodeItem.getValueAsString());
			if (CStringUtil.isNotEmpty(controlNodeStr)) {
				try {
					tempTs.setControlNode(Integer.parseInt(controlNodeStr));
				} catch (NumberFormatException e) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("控制节点配置无效!");
					return false;
				}
			} else {
				tempTs.setControlNode(255);
			}
		}
		
		// Both groups are copied only when both selects exist, which happens only when creating in
		// DPC_SP mode.
		if (bpGroupItem != null && raftGroupItem != null) {
			tempTs.setBpGroupName(this.bpGroupItem.getValueAsString());
			tempTs.setRaftName(this.raftGroupItem.getValueAsString());
		}

		// Paths are collected in table order. When validating, the first empty name stops the save
		// and is selected on the path page.
		tsPathList = new ArrayList<TableSpacePath>();

		elementList = hugePathTable.getElementList();
		if (elementList != null) {
			for (int i = 0; i < elementList.size(); i++) {
				TableSpacePath path = (TableSpacePath) elementList.get(i);
				if (validate && CStringUtil.isEmpty(path.getName())) {
					com.norrolix.dem.client.dialog.SimpleMessageDialog.openError("Huge路径不能为空!");
					selectPage(1);

					hugePathTable.selectElements(new Object[] { path });
					return false;
				}
				tsPathList.add(path);
			}
		}
		return true;
	}
}
