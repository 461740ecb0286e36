/*
 * Implements a SmartGWT panel for browsing and managing an ASM file system for the group given to
 * the constructor, using the async IDmAsmService with asmId as the session id on each call.
 * Navigation goes through refreshFiles, which saves the previous target in oldRefreshPath, stores
 * the new one in refreshPath and calls getFiles; an empty refreshPath lists disk groups and any
 * other value lists a directory. Toolbar buttons, the address box, context-menu actions and
 * double-clicks mostly end in refreshFiles, search or a dialog whose success hook reloads
 * refreshPath. Remote calls are wrapped in showMask/hideMask, and failures go to processException,
 * which can offer a re-login.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.AsmCreateFileDialog;
import com.norrolix.dem.client.dialog.dma.AsmDiskGroupDialog;
import com.norrolix.dem.client.dialog.dma.AsmExtentFileDialog;
import com.norrolix.dem.client.dialog.dma.AsmLoginDialog;
import com.norrolix.dem.client.dialog.dma.AsmObjDeleteDialog;
import com.norrolix.dem.client.dialog.dma.AsmObjPropertyDialog;
import com.norrolix.dem.client.dialog.dma.AsmTruncFileDialog;
import com.norrolix.dem.client.dialog.dma.AsmUploadFileDialog;
import com.norrolix.dem.client.model.dma.AsmObj;
import com.norrolix.dem.client.model.dma.Group;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.service.dma.IDmAsmService;
import com.norrolix.dem.client.service.dma.IDmAsmServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dmasm.ASMFile;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DmAsmPanel extends BasePanel {
	/**
	 * Async proxy for every server call this panel makes; each call passes asmId so the server
	 * acts on the same session.
	 */
	private IDmAsmServiceAsync dmasmService = GWT.create(IDmAsmService.class);
	
	/**
	 * Appended to the panel id by getPanelId, so each group gets a separate panel id.
	 */
	private String groupId;
	private String groupName;

	/**
	 * Session id set from outside after construction; it is passed to every service call and
	 * dialog, and destroy closes it.
	 */
	private String asmId; 

	private TextItem pathItem;
	private TextItem searchItem;
	private CommonButton homeItem;
	private CommonButton parentItem;
	private CommonButton refreshItem;
	private CommonButton newItem;
	private CommonButton uploadItem;
	private CommonButton deleteItem;

	private CommonTable fileTv;
	/**
	 * Trimmed text of the address box, copied in by checkFields; handlers read it right after
	 * calling checkFields.
	 */
	private String path;
	/**
	 * Directory currently listed; null or empty means the disk-group list. Parent, new, upload and
	 * search all work relative to this value.
	 */
	private String refreshPath = null;
	private AsmObj parentFile = null;
	private CommonContextAction propertyAction;
	private CommonContextAction openAction;
	private CommonContextAction downloadAction;
	private CommonContextAction deleteAction;
	private CommonContextAction extentAction;
	private CommonContextAction truncFileAction;
	private String searchStr;
	/**
	 * Created lazily by showMask and reused for every later mask.
	 */
	private ModalWindow modalWindow;
	/**
	 * Value of refreshPath before the last refreshFiles call, restored when loading fails or when
	 * the path names a file, so refreshPath keeps pointing at a listed directory.
	 */
	private String oldRefreshPath;
	private Group group;
	private String ip;
	
	/**
	 * Copies the id and name out of the group for the panel id and title, and keeps the group
	 * itself for the re-login dialog in processException.
	 */
	public DmAsmPanel(Group group) {
		groupId = group.getId();
		groupName = group.getName();
		this.group = group;
	}
	
	public String getAsmId() {
		return asmId;
	}

	public void setAsmId(String asmId) {
		this.asmId = asmId;
	}
 
	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	@Override
	public String getPanelId() {
		// Example: a base id of "asm" with group id "g1" gives "asm_g1".
		return super.getPanelId() + "_" + groupId;
	}

	@Override
	public String getPanelName() {
		return "ASM文件系统管理" + " - \"" + groupName + "\"";
	}

	@Override
	public String getPanelImage() {
		return Images.ASM;
	}

	@Override
	protected void initPanel() {
		// checkFields copies the address text into path; with an empty address, refreshFiles lists
		// the disk groups.
		if (checkFields()) {
			refreshFiles(path, "");
		}
		parentItem.focus();
		// No row is selected when the panel opens, so delete starts disabled; the selection
		// handler in createPanel turns it on.
		deleteItem.disable();
	}

	/**
	 * Reads and trims the address box into path and returns true, so every branch guarded by this
	 * call runs; callers depend on the side effect on path.
	 */
	public boolean checkFields() {
		this.path = CStringUtil.trimToEmpty(pathItem.getValueAsString());
		return true;
	}

	@Override
	protected void createPanel() {
		// Stacks the toolbar above the file table; createToolStrip must run before
		// createFileTable's handlers fire, because those handlers use the buttons it creates.
		VLayout mainLayout = new VLayout();
		mainLayout.setWidth100();
		mainLayout.setHeight100();
		mainLayout.setMembersMargin(3);
		mainLayout.setOverflow(Overflow.HIDDEN);

		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		createToolStrip(toolStrip);
		mainLayout.addMember(toolStrip);

		fileTv = createFileTable();
		fileTv.setStyleName("unBorderTop");
		fileTv.setWidth100();
		fileTv.setHeight100();
		// Keeps the delete button in step with the selection: enabled while any row is selected,
		// disabled when none is.
		fileTv.addSelectionChangedHandler(new SelectionChangedHandler() {
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				Object select = fileTv.getSelectElement();
				if (select != null) {
					deleteItem.enable();
				} else {
					deleteItem.disable();
				}
			}
		});
		mainLayout.addMember(fileTv);
		addMember(mainLayout);
	}

	/**
	 * Builds the context-menu actions once; they must exist before the table's getContextActions
	 * and beforeShowContextMenu run, which is why createFileTable calls this first. Each action
	 * acts on the first record it gets, or on the table selection.
	 */
	private void createContextActions() {
		propertyAction = new CommonContextAction() {

			@Override
			public String getActionName() {
				return "属性";
			}

			@Override
			public String getActionImage() {
				return Images.PROPERTY;
			}

			@Override
			public void run(int rowNum, int columnNum,
					ListGridRecord... records) {
				if (records != null && records.length > 0) {
					property((AsmObj) fileTv.getElement(records[0]));
				}
			}
		};

		openAction = new CommonContextAction() {
			@Override
			public String getActionName() {
				return "打开";
			}

			@Override
			public String getActionImage() {
				return Images.FOLDER_OPEN;
			}

			@Override
			public void run(int rowNum, int columnNum,
					ListGridRecord... records) {
				if (records != null && records.length > 0) {
					openAsmObj((AsmObj) fileTv.getElement(records[0]));
				}
			}

		};

		downloadAction = new CommonContextAction() {

			@Override
			public String getActionName() {
				return "下载";
			}

			@Override
			public String getActionImage() {
				return Images.DOWN_LOAD;
			}

			@Override
			public void run(int rowNum, int columnNum,
					ListGridRecord... records) {
				// The server first packs the object, then the browser fetches it from
				// DEM.DMA_ASM_ROOT_PATH/asmId. Type 3 (shown with the file icon) keeps its name,
				// and other types get ".zip". Example: file "a.dbf" is fetched as ".../a.dbf" and
				// directory "orcl" as ".../orcl.zip".
				if (records != null && records.length > 0) {
					showMask("正在打包...");

					final AsmObj asmObj = (AsmObj) fileTv
							.getElement(records[0]);
					// This local path shadows the field of the same name; it is only the download
					// folder for this session.
					final String path = DEM.DMA_ASM_ROOT_PATH + "/" + asmId;
					final String fileName = asmObj.getType() == 3 ? asmObj
							.getName() : asmObj.getName() + ".zip";
					dmasmService.downloadAsmFile(asmId, asmObj,
							new AsyncCallback<Void>() {
								@Override
								public void onFailure(Throwable t) {
									hideMask();
									processException("下载文件" + asmObj.getPath()
											+ "失败!", t);
								}

								@Override
								public void onSuccess(Void arg0) {
									hideMask();
									// The identity is built in the success callback because the
									// packed file exists only after the server call returns.
									String identity = path + "/" + fileName;
									List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
									params.add(new Pair<String, String>(
											"module", DemModule.RESOURCE
													.toString()));
									params.add(new Pair<String, String>(
											"identity", identity));
									Download2File downloadFile = new Download2File(
											"fileDownload", params);
									downloadFile.download();
								}
							});
				}
			}

		};

		deleteAction = new CommonContextAction() {
			@Override
			public String getActionName() {
				return "删除";
			}

			@Override
			public String getActionImage() {
				return Images.DELETE;
			}

			// Ignores the records argument and deletes whatever is selected in the table, the same
			// way the toolbar delete button does.
			@Override
			public void run(int rowNum, int columnNum,
					ListGridRecord... records) {
				deleteAsmObj();
			}

		};

		extentAction = new CommonContextAction() {
			@Override
			public String getActionName() {
				return "扩展";
			}

			@Override
			public String getActionImage() {
				return Images.FOLDER_ADD;
			}

			@Override
			public void run(int rowNum, int columnNum,
					ListGridRecord... records) {
				extentAsmObj();
			}

		};
		
		truncFileAction = new CommonContextAction() {
			@Override
			public String getActionName() {
				return "截断文件";
			}

			@Override
			public String getActionImage() {
				return Images.TRUNCATE_NODE;
			}

			@Override
			public void run(int rowNum, int columnNum,
					ListGridRecord... records) {
				truncAsmObj();
			}

		};
	}

	/**
	 * Columns are addressed by index everywhere in this class: 0 icon, 1 name, 2 type, 3 size, 4
	 * free space, 5 modify time, 6 full path. getFiles and search show or hide columns 3 to 6 by
	 * these indexes.
	 */
	private CommonTable createFileTable() {
		createContextActions();

		CommonTable table = new CommonTable() {
			/**
			 * 获得表头信息
			 * 
			 * @return String[]
			 */
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "", "名称", "类型", "总大小", "可用空间",
						"修改时间", "完整路径" };
			}

			/**
			 * 设置列属性
			 * 
			 * @param columnIndex
			 *            int
			 * @return boolean
			 */
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// Only the name and full path columns, 1 and 6, have HTML escaping turned on.
				return columnIndex == 1 || columnIndex == 6;
			}

			/**
			 * 获得列图片
			 * 
			 * @param element
			 *            Object
			 * @param columnIndex
			 *            int
			 * @return String
			 */
			@Override
			protected String getColumnImage(Object element, int columnIndex) {
				// Type 1 gets the disk icon and type 2 the folder icon; any other type gets the
				// file icon, except that a non-disk object with a null name gets no image.
				if (columnIndex == 0) {
					AsmObj file = (AsmObj) element;
					if (file.getType() == 1) {
						return Images.DISK;
					}
					String name = file.getName();
					if (name == null)
						return null;
					else if (file.getType() == 2) {
						return Images.FOLDER;
					} else {
						return Images.FILE;
					}
				} else {
					return super.getColumnImage(element, columnIndex);
				}
			}

			/**
			 * 获得列数据
			 * 
			 * @param element
			 *            Object
			 * @param columnIndex
			 *            int
			 * @return Object
			 */
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Starts as "" so column 0 and unknown indexes return empty text, and sizes that
				// are empty stay "".
				String text = "";
				AsmObj file = (AsmObj) element;
				switch (columnIndex) {
				case 1:
					text = file.getName();
					break;
				case 2:
					text = file.getTypeStr();
					break;
				case 3:
					if (CStringUtil.isNotEmpty(file.getSize())) {
						text = file.getSize();
					}
					break;
				case 4:
					if (CStringUtil.isNotEmpty(file.getFreeSize())) {
						text = file.getFreeSize();
					}
					break;
				case 5:
					text = file.getModifyTime();
					break;
				case 6:
					text = file.getPath();
					break;
				default:
					break;
				}
				return text;
			}

			/**
			 * 获得列宽
			 * 
			 * @param index
			 *            int
			 * @return Object
			 */
			@Override
			protected Object getColumnWidthCommon(int index) {
				if (index == 0) {
					return 30;
				} else if (index == 1) {
					// Columns given "*" (name and full path) share the width left after the fixed
					// columns.
					return "*";
				} else if (index == 2) {
					return 60;
				} else if (index == 3) {
					return 120;
				} else if (index == 4) {
					return 120;
				} else if (index == 5) {
					return 130;
				} else if (index == 6) {
					return "*";
				} else
					return super.getColumnWidthCommon(index);
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				if (columnIndex == 0) {
					return ListGridFieldType.IMAGE;
				} else {
					return super.getColumnType(columnIndex);
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 0) {
					return Alignment.CENTER;
				} else if (columnIndex == 1 || columnIndex == 6) {
					return Alignment.LEFT;
				} else if (columnIndex == 3 || columnIndex == 4) {
					return Alignment.RIGHT;
				} else {
					return Alignment.CENTER;
				}
			}

			@Override
			protected boolean beforeShowContextMenu(Object element,
					int rowNum, int columnNum) {
				// Enables actions per row type: open only for types 1 and 2, truncate only for
				// type 3, extend for anything but type 2. On a null element the flags keep their
				// previous state. Returning true always shows the menu.
				AsmObj asmObj = (AsmObj) element;
				if (asmObj != null) {
					openAction
							.setEnable(asmObj.getType() == 2 || asmObj.getType() == 1);
					truncFileAction.setEnable(asmObj.getType() == 3);
					extentAction.setEnable(asmObj.getType() != 2);
				}
				return true;
			}

			@Override
			protected CommonContextAction[] getContextActions() {
				return new CommonContextAction[] { openAction, CommonContextAction.separatorAction,
						downloadAction, CommonContextAction.separatorAction,
						deleteAction, extentAction, truncFileAction, CommonContextAction.separatorAction,
						propertyAction };
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum,
					int columnNum) {
				// Acts on the first selected element rather than the clicked one.
				Object[] selElements = fileTv.getSelectElements();
				if (selElements != null && selElements.length > 0) {
					// 磁盘组或目录则打开，否则显示属性
					AsmObj selFile = (AsmObj) selElements[0];
					if (selFile.getType() == 1 || selFile.getType() == 2) {
						openAsmObj(selFile);
					} else {
						property(selFile);
					}
				}
			}
		};
		return table;
	}

	/**
	 * Builds the toolbar in display order: address box, navigation buttons (home, parent,
	 * refresh), edit buttons (new, delete), export, upload, then the search box pushed to the
	 * right by addFill.
	 */
	private void createToolStrip(ToolStrip toolStrip) {
		pathItem = new TextItem();
		pathItem.setColSpan(2);
		pathItem.setTitle("地址");
		pathItem.setTitleColSpan(1);
		pathItem.setWrapTitle(false);
		pathItem.setWidth(200); 
		pathItem.addKeyPressHandler(new KeyPressHandler() {
			@Override
			public void onKeyPress(KeyPressEvent event) {
				// On Enter, an address holding a search key (see getSearchKey) repeats the search;
				// any other text is opened as a path.
				if ("enter".equalsIgnoreCase(event.getKeyName())) {
					if (checkFields()) {
						String searchStr = getSearchKey(path);
						if (CStringUtil.isNotEmpty(searchStr)) {
							search();
						} else
							refreshFiles(path, "");
					}
				}
			}
		});

		pathItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				fileTv.selectSingleRecord(-1);
				location(CStringUtil.trimToEmpty(pathItem.getValueAsString()), true);
			}
		});

		DynamicForm dynamicForm = new DynamicForm();
		dynamicForm.setCellPadding(3);
		dynamicForm.setMinWidth(50);
		dynamicForm.setNumCols(1);
		dynamicForm.setFields(new FormItem[] { pathItem });
		toolStrip.addFormItem(pathItem);
		
		toolStrip.addSeparator();

		homeItem = new CommonButton(1);
		homeItem.setWidth(16);
		homeItem.setIcon(Images.HOME);
		homeItem.setDisabledIcon(Images.HOME_DISABLED);
		homeItem.setTooltip("磁盘组");
		homeItem.setShowTitle(false);
		homeItem.setActionType(SelectionType.BUTTON);
		homeItem.setShowDisabled(false);
		homeItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (checkFields()) {
					refreshFiles("", "");
				}
			}
		});
		toolStrip.addMember(homeItem);

		parentItem = new CommonButton(1);
		parentItem.setWidth(16);
		parentItem.setTooltip("上级目录");
		parentItem.setIcon(Images.FOLDER_UP);
		parentItem.setDisabledIcon(Images.FOLDER_UP_DISABLED);
		parentItem.setShowTitle(false);
		parentItem.setActionType(SelectionType.BUTTON);
		parentItem.setShowDisabled(false);
		parentItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Called only to refresh path, which is then checked for a search key.
				checkFields();
				String searchStr = getSearchKey(path);
				if (CStringUtil.isNotEmpty(searchStr)) {
					// While search results are shown, refreshPath still holds the folder that was
					// searched, so going up just reloads that folder.
					refreshFiles(refreshPath, "");
				} else {
					if (CStringUtil.isNotEmpty(refreshPath)) {
						// Drops the last "/" segment. Example: "+DATA/orcl/datafile" becomes
						// "+DATA/orcl", and "+DATA" has no slash so it goes to "", the disk-group
						// list. With refreshPath already empty nothing happens.
						int lastIndex = refreshPath.lastIndexOf("/");
						if (lastIndex != -1) {
							refreshFiles(
									refreshPath.substring(0, lastIndex), "");
						} else {
							refreshFiles("", "");
						}
					}
				}
			}
		});
		toolStrip.addMember(parentItem);

		refreshItem = new CommonButton(1);
		refreshItem.setWidth(16);
		refreshItem.setIcon(Images.REFRESH);
		refreshItem.setDisabledIcon(Images.REFRESH_DISABLED);
		refreshItem.setShowTitle(false);
		refreshItem.setActionType(SelectionType.BUTTON);
		refreshItem.setShowDisabled(false);
		refreshItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (checkFields()) {
					String searchStr = getSearchKey(path);
					if (CStringUtil.isNotEmpty(searchStr)) {
						search();
					} else {
						refreshFiles(path, "");
					}
				}
			}
		});
		toolStrip.addMember(refreshItem);
		
		toolStrip.addSeparator();

		newItem = new CommonButton(1);
		newItem.setWidth(16);
		newItem.setIcon(Images.ADD);
		newItem.setDisabledIcon(Images.ADD_DISABLED);
		newItem.setTooltip("添加");
		newItem.setShowTitle(false);
		newItem.setActionType(SelectionType.BUTTON);
		newItem.setShowDisabled(false);
		newItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// At the disk-group level a new disk group is created; inside a directory a new
				// file is created under refreshPath.
				if(CStringUtil.isNotEmpty(refreshPath)) {
					createAsmFile(refreshPath);
				} else {
					createDiskGroup();
				}
			}
		});
		toolStrip.addMember(newItem);

		deleteItem = new CommonButton(1);
		deleteItem.setWidth(16);
		deleteItem.setIcon(Images.DELETE);
		deleteItem.setDisabledIcon(Images.DELETE_DISABLED);
		deleteItem.setTooltip("删除");
		deleteItem.setShowTitle(false);
		deleteItem.setActionType(SelectionType.BUTTON);
		deleteItem.setShowDisabled(false);
		deleteItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				deleteAsmObj();
			}
		});
		toolStrip.addMember(deleteItem);
		
		toolStrip.addSeparator();

		// 导出PDF
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The PDF name is "export-", then the panel title with characters that are invalid
				// in file names replaced by "-", then "-" and the current date formatted by
				// CDateUtil style 1.
				String pdfName = "export-"
						+ CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-") + "-" + CDateUtil.getDateString(new Date(), 1);
				ExportUtil.exportHtmlToPdf(DmAsmPanel.this, pdfName);
			}
		});
		toolStrip.addMember(exportButton);
		
		toolStrip.addSeparator();

		uploadItem = new CommonButton(1);
		uploadItem.setWidth(16);
		uploadItem.setTitle("上传");
		uploadItem.setIcon(Images.UPLOAD_FILE2);
		uploadItem.setDisabledIcon(Images.UPLOAD_FILE_DISABLED);
		uploadItem.setTooltip("上传");
		uploadItem.setShowTitle(false);
		uploadItem.setActionType(SelectionType.BUTTON);
		uploadItem.setShowDisabled(false);
		uploadItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				new AsmUploadFileDialog(asmId,refreshPath){
					@Override
					protected void okPressed() {
						// Reloads the current directory after the dialog's own OK handling so the
						// uploaded file shows up.
						super.okPressed();
						refreshFiles(refreshPath, "");
					}}.draw();
			}
		});
		toolStrip.addMember(uploadItem);

		toolStrip.addFill();

		searchItem = new CommonSearchItem(1) {
			@Override
			protected void search(String searchString) {
				DmAsmPanel.this.search();
			}
		};
		toolStrip.addFormItem(searchItem);
	}
	
	/**
	 * Returns the text after "search-key:" when path has the form search builds,
	 * "search-asm:search-path:<folder>&search-key:<text>", otherwise null. The prefix test ignores
	 * case; the substring is taken from the original string at the lower-cased index, which
	 * matches because lower-casing keeps the length here. Example:
	 * "search-asm:search-path:+DATA&search-key:ctl" gives "ctl".
	 */
	private String getSearchKey(String path) {
		if(CStringUtil.isEmpty(path)) {
			return null;
		}
		if(path.toLowerCase().startsWith("search-asm:search-path:") && path.toLowerCase().indexOf("search-key:") != -1) {
			return path.substring(path.toLowerCase().indexOf("search-key:") + 11);
		} else {
			return null;
		}
	}


	private void search() {
		fileTv.setEmptyMessage("沒有与搜索条件匹配的项");
		// An empty search box just reloads the current folder, which also clears the empty-table
		// message set above.
		searchStr = CStringUtil.trimToEmpty(searchItem.getValueAsString());
		if (CStringUtil.isEmpty(searchStr)) {
			refreshFiles(refreshPath, "");
			return;
		} else {
			showMask("正在搜索...");
			dmasmService.searchFiles(asmId, refreshPath, searchStr,
					new AsyncCallback<List<AsmObj>>() {
						@Override
						public void onFailure(Throwable t) {
							hideMask();
							processException("搜索出错!", t);
						}

						@Override
						public void onSuccess(List<AsmObj> asmFiles) {
							LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
							// The address box gets a synthetic key with a value map, so it
							// displays "<folder>中的搜索结果" while its value still holds the key that
							// getSearchKey reads back. The root folder is shown as "ASM文件系统".
							String key = "search-asm:search-path:"
									+ (CStringUtil.isEmpty(refreshPath) ? "ASM文件系统" : refreshPath)
									+ "&search-key:" + searchStr;
							valueMap.put(key, (CStringUtil.isEmpty(refreshPath) ? "ASM文件系统" : refreshPath) + "中的搜索结果");
							pathItem.setValueMap(valueMap);
							pathItem.setValue(key);
							ListGridField[] fields = fileTv.getAllFields();
							// Shows the full path column, since results may come from different
							// subfolders. New and upload are disabled while results are shown, and
							// parent is enabled to go back to refreshPath, which search leaves
							// unchanged.
							fileTv.showFields(fields[6]);
							newItem.disable();
							uploadItem.disable();
							parentItem.enable();
							fileTv.setElements(asmFiles.toArray(new AsmObj[asmFiles
									.size()]));
							hideMask();
						}
					});
		}
	}

	/**
	 * Type 1 rows open the disk-group dialog with that disk group; other non-directory rows open
	 * the file extend dialog. Both reload refreshPath after success. The error text names a disk
	 * group at the root and a file elsewhere.
	 */
	private void extentAsmObj() {
		Object[] elements = fileTv.getSelectElements();
		if (elements == null || elements.length == 0) {
			SimpleMessageDialog.openError("请选择要扩展的"
					+ (CStringUtil.isEmpty(refreshPath) ? "磁盘组" : "文件") + "!");
			return;
		}
		AsmObj asmObj = (AsmObj) elements[0];
		if (asmObj.getType() == 2) {
			SimpleMessageDialog.openError("目录不支持扩展!");
			return;
		}
		
		if(asmObj.getType() == 1) {
			new AsmDiskGroupDialog(this, asmId, asmObj.getDiskGroup()) {
				
				@Override
				protected void afterCreateSuccess() {
					refreshFiles(refreshPath, "");
				}
			}.draw();
		} else {
			new AsmExtentFileDialog(this, asmId, asmObj) {
				@Override
				protected void afterCreateSuccess() {
					refreshFiles(refreshPath, "");
				}
			}.draw();
		}
	}
	
	/**
	 * Only rows that are neither type 1 nor type 2 reach the truncate dialog; the error messages
	 * name those types as disk group and directory.
	 */
	private void truncAsmObj() {
		Object[] elements = fileTv.getSelectElements();
		if (elements == null || elements.length == 0) {
			SimpleMessageDialog.openError("请选择要截断的文件!");
			return;
		}
		AsmObj asmObj = (AsmObj) elements[0];
		if (asmObj.getType() == 1) {
			SimpleMessageDialog.openError("磁盘组不支持截断!");
			return;
		}
		if (asmObj.getType() == 2) {
			SimpleMessageDialog.openError("目录不支持截断!");
			return;
		}
		
		new AsmTruncFileDialog(this, asmId, asmObj) {
			@Override
			protected void afterCreateSuccess() {
				refreshFiles(refreshPath, "");
			}
		}.draw();
	}

	private void deleteAsmObj() {
		Object[] elements = fileTv.getSelectElements();
		if (elements == null || elements.length == 0) {
			SimpleMessageDialog.openError("请选择要删除的"
					+ (CStringUtil.isEmpty(refreshPath) ? "磁盘组" : "文件/目录") + "!");
			return;
		}
		// Every selected row is passed, not just the first. The dialog also receives the table
		// itself, and no reload is done here.
		List<AsmObj> selectedNodeList = new ArrayList<AsmObj>();
		for (Object obj : elements) {
			selectedNodeList.add((AsmObj) obj);
		}
		new AsmObjDeleteDialog(asmId, fileTv, selectedNodeList).draw();
	}
	
	/**
	 * Central navigation step: saves the old target for rollback, resets the empty message and the
	 * new/upload buttons left over from search mode, clears the search box, shows the path in the
	 * address box, then loads. It returns true whatever the result, because loading finishes later
	 * in callbacks.
	 */
	private boolean refreshFiles(String path, String searchKey) {
		oldRefreshPath = refreshPath;
		refreshPath = path;
		fileTv.setEmptyMessage("");
		newItem.enable();
		uploadItem.enable();
		searchItem.setValue("");
		pathItem.setValue(refreshPath);
		getFiles(searchKey);
		return true;
	}


	/**
	 * Loads refreshPath: an empty value asks for disk groups, any other value asks for the path's
	 * entries. On failure both branches restore oldRefreshPath so later navigation starts from the
	 * last listing that loaded.
	 */
	protected void getFiles(final String searchKey) {
		if (CStringUtil.isEmpty(refreshPath)) {
			showMask("正在获取磁盘组...");
			dmasmService.getAsmDiskGroups(asmId,
					new AsyncCallback<List<AsmObj>>() {
						@Override
						public void onSuccess(List<AsmObj> refreshFiles) {
							ListGridField[] fields = fileTv.getAllFields();
							// At the disk-group level there is no parent and no upload target.
							// Column 3 is titled total size, free space is shown, and modify time
							// and full path are hidden.
							parentItem.disable();
							uploadItem.disable();
							fields[3].setTitle("总大小");
							fileTv.showFields(fields[4]);
							fileTv.hideFields(fields[5]);
							fileTv.hideFields(fields[6]);
							fileTv.setElements(refreshFiles
									.toArray(new AsmObj[refreshFiles.size()]));
							fileTv.focus();
							// A non-empty searchKey selects the row whose name matches it exactly
							// once the list is loaded.
							if (CStringUtil.isNotEmpty(searchKey)) {
								location(searchKey, false);
							}
							hideMask();
						}

						@Override
						public void onFailure(Throwable t) {
							hideMask();
							refreshPath = oldRefreshPath;
							processException("获取磁盘组失败 !", t);
						}
					});
		} else {
			showMask("正在获取文件...");
			dmasmService.getFiles(asmId, refreshPath,
					new AsyncCallback<Map<ASMFile, AsmObj[]>>() {
						@Override
						public void onFailure(Throwable t) {
							hideMask();
							refreshPath = oldRefreshPath;
							processException("获取ASM文件失败 !", t);
						}

						@Override
						public void onSuccess(
								Map<ASMFile, AsmObj[]> asmFileMap) {
							// The first key of the map describes the requested path itself and its
							// value holds the entries. For a directory, column 3 is titled size,
							// free space and full path are hidden, and modify time is shown.
							ASMFile asmFile = asmFileMap.keySet().iterator()
									.next();
							if (asmFile.isDir_flag()) {
								ListGridField[] fields = fileTv.getAllFields();
								parentItem.enable();
								uploadItem.enable();
								fields[3].setTitle("大小");
								fileTv.hideFields(fields[4]);
								fileTv.showFields(fields[5]);
								fileTv.hideFields(fields[6]);
								fileTv.setElements(asmFileMap.get(asmFile));
							} else {
								// When the path named a file, the listing is left as it was and
								// the first array element is shown in the property dialog instead.
								refreshPath = oldRefreshPath;
								property(asmFileMap.get(asmFile)[0]);
							}
							hideMask();
						}
					});
		}
	}

	public void processException(String err, Throwable t) {
		// A trimmed message equal to one of the two connection-error texts opens a reconnect
		// prompt; choosing the button with id "确定" opens the login dialog for this group and
		// asmId. Any other error is shown with err as the message.
		if (CStringUtil.isNotEmpty(t.getMessage())
				&& (CStringUtil.trimToEmpty(t.getMessage()).equals("连接丢失") || CStringUtil
						.trimToEmpty(t.getMessage()).equals("连接异常"))) {
			SimpleMessageDialog.openConfirm(t.getMessage() + ",是否重连?",
					new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
						@Override
						public void onButtonClick(String buttonId) {
							if (CStringUtil.equals(buttonId,
									"确定")) {
								new AsmLoginDialog(group, asmId, true).draw();
							}
						}
					});
		} else {
			SimpleMessageDialog.openError(err, t);
		}
	}

	/**
	 * 定位选择该节点地址
	 */
	public void location(String searchKey, boolean fuzzy) {
		// Selects and scrolls to the first element that isSearchElement accepts. An empty key or
		// an empty table does nothing, and when nothing matches the selection is left as it was.
		if(CStringUtil.isEmpty(searchKey)) {
			return;
		}
		Object[] elements = fileTv.getElements();
		if(elements == null || elements.length == 0) {
			return;
		}
		for(Object element : elements) {
			if(isSearchElement(element, searchKey, fuzzy)) {
				fileTv.selectElement(null);
				fileTv.selectElement(element);
				fileTv.scrollToRow(fileTv.getElementIndex(element));
				return;
			}
		}
	}
	
	/**
	 * When parentFile is set and the key starts with its path, the element's full path is
	 * compared; otherwise its name is. Fuzzy mode is a case-insensitive prefix match, and exact
	 * mode needs equal strings. Example: fuzzy key "da" matches name "DATA"; exact key "da" does
	 * not.
	 */
	private boolean isSearchElement(Object element, String searchKey, boolean fuzzy) {
		String name = "";
		if(parentFile != null && (fuzzy ? searchKey.toLowerCase().startsWith(parentFile.getPath().toLowerCase()) : searchKey.startsWith(parentFile.getPath()))) {
			name = CStringUtil.trimToEmpty(((AsmObj)element).getPath());
		} else {
			name = CStringUtil.trimToEmpty(((AsmObj)element).getName());
		}
		return fuzzy ?  name.toLowerCase().startsWith(searchKey.toLowerCase()) :CStringUtil.equals(name, searchKey);
	}
	
	private void createDiskGroup() {
		new AsmDiskGroupDialog(this, asmId, null) {
			@Override
			protected void afterCreateSuccess() {
				// The dialog's own success handling runs first, then the disk-group list
				// (refreshPath) is reloaded.
				super.afterCreateSuccess();
				refreshFiles(refreshPath, "");
			}
		}.draw();
	}
	
	private void createAsmFile(String parentPath) {
		new AsmCreateFileDialog(this, asmId, parentPath) {
			@Override
			protected void afterCreateSuccess() {
				super.afterCreateSuccess();
				refreshFiles(refreshPath, "");
			}
		}.draw();
	}

	private void openAsmObj(AsmObj asmObj) {
		// Only types 1 and 2 open. The path is written into the address box and read back through
		// checkFields so that path and the box agree before refreshFiles runs.
		if (asmObj.getType() == 1 || asmObj.getType() == 2) {
			pathItem.setValue(asmObj.getPath());
			if (checkFields()) {
				refreshFiles(path, "");
			}
		}
	}

	private void property(AsmObj asmObj) {
		new AsmObjPropertyDialog(asmId, asmObj).draw();
	}
	
	@Override
	public void destroy() {
		super.destroy();
		// Asks the server to close the asmId session when the panel goes away; both callbacks do
		// nothing, so a failed close is not reported.
		dmasmService.close(asmId, new AsyncCallback<Void>() {

			@Override
			public void onFailure(Throwable arg0) {
			}

			@Override
			public void onSuccess(Void arg0) {
			}
		});
	}


	public void showMask(String message) {
		if (modalWindow == null) {
			modalWindow = new ModalWindow(this);
		}
		// Both showMask forms share the single lazily created window, so one hideMask call removes
		// either mask.
		modalWindow.show(message, true);
	}
	
	@Override
	public void showMask() {
		if (modalWindow == null) {
			modalWindow = new ModalWindow(this);
		}
		modalWindow.show(true);
	}
	
	@Override
	public void hideMask() {
		// Safe to call before any mask was shown, because the window may not exist yet.
		if (modalWindow != null) {
			modalWindow.hide();
		}
	}
}
