/*
 * Browses the files of a remote host through an asynchronous agent service and lets the user pick
 * files or directories. The toolbar buttons, the host and path boxes and the key handler on the
 * table all lead to refreshFiles. refreshFiles records refreshHost and refreshPath and enables or
 * disables buttons, then getFiles asks the service for the root entries or for the contents of a
 * path. The reply fills the table and records the listed directory in agentFileMap and parentFile.
 * checkFields runs before each refresh and copies the host and path boxes into the host and path
 * fields that are passed on. okPressed checks the selection against selectType and keeps it for
 * getSelectFiles. FolderDialog creates a folder in the directory recorded for the host, then
 * re-lists that directory with the new name as the search key.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * dma远程文件浏览对话框（文件列表显示、新建目录、删除文件等功能）
 */
public class RemoteFileDialog extends BaseDialog {
	/** 文件选择 */
	public static final int SELECT_TYPE_FILE = 1;
	/** 文件夹选择 */
	public static final int SELECT_TYPE_DIR = 2;
	/** 文件夹和文件选择 */
	public static final int SELECT_TYPE_ALL = 0;

	/** 选择类型 */
	private int selectType = SELECT_TYPE_ALL;

	/** 主机 */
	private String host;

	/** 文件路径 */
	protected String path;

	/** 主机控件 */
	protected TextItem hostItem;
	/** 路径控件 */
	protected TextItem pathItem;

	/** home按钮 */
	protected CommonButton homeButton;
	/** 上级按钮 */
	protected CommonButton parentButton;

	/** 刷新按钮 */
	private CommonButton refreshItem;

	/** 新建按钮 */
	protected CommonButton newItem;
	/** 删除按钮 */
	protected CommonButton deleteItem;

	/** 文件列表 */
	protected CommonTable fileTv;

	/** 刷新目录的主机 */
	protected String refreshHost = null;
	/** 刷新目录的路径 */
	protected String refreshPath = null;
	/** 当前列出内容的目录 */
	private Object parentFile = null;

	/** 当前选择的文件 */
	private RemoteFile[] selectFiles;

	/** dma主机所对应的当前目录 */
	protected Map<String, RemoteFile> agentFileMap = new HashMap<String, RemoteFile>();

	/** 服务端接口 */
	protected static IDMAgentServiceClientServiceAsync dmagentClientService = (IDMAgentServiceClientServiceAsync) GWT
			.create(IDMAgentServiceClientService.class);

	/**
	 * Type-ahead state: letters typed into the table less than 500 ms apart are joined in lastKey
	 * to form a name prefix. lastKeyTs holds the time in milliseconds of the last letter press.
	 */
	private String lastKey = "";
	private long lastKeyTs = 0;

	/**
	 * Kept in a field so that the table's Delete key can run the same logic as the toolbar button.
	 */
	private ClickHandler deleteHandler;

	/**
	 * Kept in a field so that the table's Backspace key can run the same logic as the
	 * parent-directory button.
	 */
	private ClickHandler parentClickHandler;

	/**
	 * No widgets exist yet at this point; createDialogArea builds them later. An empty host leaves
	 * the host box editable, because initDialog locks the box only for a non-empty host.
	 */
	public RemoteFileDialog(String host, int selectType) {
		this.host = host;
		this.selectType = selectType;
	}

	@Override
	protected String getDialogTitle() {
		// Only directory mode gets the directory title; SELECT_TYPE_FILE and SELECT_TYPE_ALL both
		// show the file-selection title.
		if (selectType == SELECT_TYPE_DIR) {
			return "目录选择";
		} else {
			return "文件选择";
		}
	}

	@Override
	protected int getDialogSize() {
		return 3;
	}

	@Override
	protected void createDialogArea(VLayout layout) {
		layout.setMembersMargin(0);

		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		layout.addMember(toolStrip);

		// host controls
		hostItem = new TextItem();
		hostItem.setColSpan(2);
		hostItem.setWidth("*");
		hostItem.setTitle("主机");
		hostItem.setWrapTitle(false);
		hostItem.setTitleAlign(Alignment.LEFT);
		hostItem.addKeyPressHandler(new KeyPressHandler() {
			public void onKeyPress(KeyPressEvent event) {
				// checkFields first reloads the host and path fields from the text boxes, so the
				// refresh uses what was just typed. It always returns true here.
				if ("enter".equalsIgnoreCase(event.getKeyName()) && checkFields()) {
					refreshFiles(host, path, "");
				}
			}
		});
		toolStrip.addFormItem(hostItem);

		// path controls
		pathItem = new TextItem();
		pathItem.setColSpan(2);
		pathItem.setWidth("*");
		pathItem.setTitle("路径");
		pathItem.setTitleColSpan(1);
		pathItem.setWrapTitle(false);
		pathItem.addKeyPressHandler(new KeyPressHandler() {
			public void onKeyPress(KeyPressEvent event) {
				if ("enter".equalsIgnoreCase(event.getKeyName()) && checkFields()) {
					refreshFiles(host, path, "");
				}
			}
		});
		// On every edit of the path box, the selection is cleared and a fuzzy search runs. Typing
		// a name prefix, or a path that starts with the listed directory's path, jumps to the
		// first matching row.
		pathItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				// Clearing the selection sends search into its no-selection branch, so the first
				// match in list order is chosen rather than the next match after the old row.
				fileTv.selectSingleRecord(-1);
				search(CStringUtil.trimToEmpty(pathItem.getValueAsString()), true, false);
			}
		});
		toolStrip.addFormItem(pathItem);
		toolStrip.addSeparator();

		// home button
		homeButton = new CommonButton(1);
		homeButton.setWidth(16);
		homeButton.setIcon(Images.HOME);
		homeButton.setDisabledIcon(Images.HOME_DISABLED);
		homeButton.setTooltip("根目录");
		homeButton.setShowTitle(false);
		homeButton.setActionType(SelectionType.BUTTON);
		homeButton.setShowDisabled(false);
		homeButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (checkFields()) {
					// An empty path makes getFiles request the root entries. refreshFiles also
					// disables the parent and new-folder buttons at this level.
					refreshFiles(host, "", "");
				}
			}
		});
		toolStrip.addMember(homeButton);

		// parent button
		parentButton = new CommonButton(1);
		parentButton.setWidth(16);
		parentButton.setTooltip("上级目录");
		parentButton.setIcon(Images.FOLDER_UP);
		parentButton.setDisabledIcon(Images.FOLDER_UP_DISABLED);
		parentButton.setShowTitle(false);
		parentButton.setActionType(SelectionType.BUTTON);
		parentButton.setShowDisabled(false);
		parentClickHandler = new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (checkFields()) {
					// getFiles stores null for a host once its roots are listed. So at root level,
					// or before any directory listing, there is no parent and the error is shown.
					if (refreshHost == null || agentFileMap.get(refreshHost) == null) {
						SimpleMessageDialog.openError("无上级目录!");
						return;
					}
					RemoteFile file = agentFileMap.get(refreshHost);
					// A listed directory without a parent is top-level, so going up lists the root
					// entries with an empty path.
					if (file.getParent() != null) {
						refreshFiles(host, file.getParent().getPath(), "");
					} else {
						refreshFiles(host, "", "");
					}
				}
			}
		};
		parentButton.addClickHandler(parentClickHandler);
		toolStrip.addMember(parentButton);

		// refresh button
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
					refreshFiles(host, path, "");
				}
			}
		});
		toolStrip.addMember(refreshItem);
		toolStrip.addSeparator();

		// new folder button
		newItem = new CommonButton(1);
		newItem.setWidth(16);
		newItem.setIcon(Images.FOLDER_ADD);
		newItem.setDisabledIcon(Images.FOLDER_ADD_DISABLED);
		newItem.setTooltip("新建文件夹");
		newItem.setShowTitle(false);
		newItem.setActionType(SelectionType.BUTTON);
		newItem.setShowDisabled(false);
		newItem.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				if (checkFields()) {
					// After the folder is created, the current directory is re-listed with the new
					// folder name as the search key, so the new folder is selected once the
					// asynchronous reply arrives.
					FolderDialog dialog = new FolderDialog() {

						@Override
						protected void afterNewSuccess() {
							super.afterNewSuccess();

							// The lookup uses the host field as last set by checkFields. Nothing
							// is refreshed if no directory is recorded for that host.
							if (agentFileMap.get(host) != null) {
								String path = "";
								path = agentFileMap.get(host).getPath();
								refreshFiles(host, path, getFolderName());

							}
						}
					};
					dialog.draw();
				}
			}
		});
		toolStrip.addMember(newItem);

		// delete button
		deleteItem = new CommonButton(1);
		deleteItem.setWidth(16);
		deleteItem.setIcon(Images.DELETE);
		deleteItem.setDisabledIcon(Images.DELETE_DISABLED);
		deleteItem.setTooltip("删除");
		deleteItem.setShowTitle(false);
		deleteItem.setActionType(SelectionType.BUTTON);
		deleteItem.setShowDisabled(false);
		deleteHandler = new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				Object[] elements = fileTv.getSelectElements();
				if (elements == null || elements.length == 0) {
					return;
				}
				// Only the first selected entry is passed to deleteFile, even when several rows
				// are selected.
				final RemoteFile rfile = (RemoteFile) elements[0];
				SimpleMessageDialog.openConfirm("确认删除选中的文件?",
						new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
					public void onButtonClick(String buttonId) {
						// Any button other than the confirm label cancels. The request goes to
						// refreshHost, the host of the current listing.
						if (buttonId.equals("确定") && checkFields()) {
							dmagentClientService.deleteFile(refreshHost, rfile, new AsyncCallback<Boolean>() {
								public void onFailure(Throwable t) {
									SimpleMessageDialog.openError("文件删除失败!", t);
								}

								public void onSuccess(Boolean success) {
									// On success the row is removed from the table without a new
									// listing. A false reply is reported as a failed delete.
									if (success) {
										fileTv.removeElement(rfile);
									} else {
										SimpleMessageDialog.openError("文件删除失败!");
									}
								}
							});
						}
					}
				});
			}
		};
		deleteItem.addClickHandler(deleteHandler);
		toolStrip.addMember(deleteItem);
		toolStrip.addFill();

		fileTv = createFileTable();
		fileTv.setStyleName("unBorderTop");
		fileTv.setWidth100();
		fileTv.setHeight100();
		layout.addMember(fileTv);
		fileTv.addSelectionChangedHandler(new SelectionChangedHandler() {
			@Override
			public void onSelectionChanged(SelectionEvent event) {
				Object[] selElements = fileTv.getSelectElements();
				// A root entry as the first selection disables Delete. The table's Delete key
				// checks isEnable, so a root entry can't be deleted by button or key.
				if (selElements == null || selElements.length <= 0 || ((RemoteFile) selElements[0]).isRootFile()) {
					deleteItem.disable();
				} else {
					deleteItem.enable();
				}
			}
		});

		// Directories are opened by writing their path into the path box; checkFields then carries
		// that path into refreshFiles. Files end the dialog in file or all mode, and in directory
		// mode double-clicking a file does nothing. The Enter key also calls this with a null
		// event, which is never read.
		final RecordDoubleClickHandler recordDoubleClickHandler = new RecordDoubleClickHandler() {
			@Override
			public void onRecordDoubleClick(RecordDoubleClickEvent event) {
				Object[] selElements = fileTv.getSelectElements();
				if (selElements == null || selElements.length <= 0) {
					return;
				}

				RemoteFile selFile = (RemoteFile) selElements[0];
				if (selFile.isDirectory()) {
					pathItem.setValue(selFile.getPath());
					if (checkFields()) {
						refreshFiles(host, path, "");
					}
				} else if (selectType == SELECT_TYPE_FILE || selectType == SELECT_TYPE_ALL) {
					// okPressed rebuilds selectFiles from the table selection anyway; this copy is
					// overwritten there.
					selectFiles = new RemoteFile[selElements.length];
					for (int i = 0; i < selElements.length; i++) {
						selectFiles[i] = (RemoteFile) selElements[i];
					}
					okPressed();
				}
			}
		};
		fileTv.addRecordDoubleClickHandler(recordDoubleClickHandler);
		fileTv.addKeyPressHandler(new com.smartgwt.client.widgets.events.KeyPressHandler() {
			@Override
			public void onKeyPress(com.smartgwt.client.widgets.events.KeyPressEvent event) {
				String key = event.getKeyName();
				System.out.println(key);

				// 连续快速输入的字母拼接后按文件名前缀定位
				if (key.length() == 1 && Character.isLetter(key.charAt(0))) {
					long current = System.currentTimeMillis();
					if (CStringUtil.isNotEmpty(lastKey) && current - lastKeyTs < 500) {
						// selectFile starts after the current row, so the row matched by "d" is
						// checked last for "do". Pressing the same single letter again after a
						// pause moves through the entries that begin with it.
						boolean find = selectFile(lastKey + key);
						lastKey = find ? lastKey + key : "";
						lastKeyTs = current;
					} else {
						boolean find = selectFile(key);
						lastKey = find ? key : "";
						lastKeyTs = current;
					}
				} else if (CStringUtil.equalsIgnoreCase(key, "enter")) {
					// The delegated handlers ignore their event argument, so passing null is
					// enough here.
					recordDoubleClickHandler.onRecordDoubleClick(null);
				} else if (CStringUtil.equalsIgnoreCase(key, "backspace")) {
					parentClickHandler.onClick(null);
				} else if (CStringUtil.equalsIgnoreCase(key, "delete") && deleteItem.isEnable()) {
					deleteHandler.onClick(null);
				}
			}
		});
	}

	@Override
	protected void initDialog() {
		// A preset host is shown and locked. With an empty host the user types one, and the first
		// listing shows an empty table, because refreshFiles clears the table when the host is
		// empty.
		if (CStringUtil.isNotEmpty(host)) {
			hostItem.setValue(host);

			hostItem.setDisabled(true);
		}

		// The path box is still empty here, so the first listing is of the root entries.
		if (checkFields()) {
			refreshFiles(host, path, "");
		}

		parentButton.focus();

		// Nothing is selected yet, so Delete starts disabled.
		deleteItem.disable();
	}

	/**
	 * Case-insensitive prefix search that wraps around the list from the row after the selection.
	 * Example: with 5 rows and row 3 selected, start is 4 and the rows visited are 4, 0, 1, 2, 3,
	 * so the selected row comes last. With zero rows the loop never runs, the modulo is never
	 * evaluated, and false is returned with the selection unchanged.
	 */
	private boolean selectFile(String key) {
		int count = fileTv.getElementCount();
		int iElement = 0;
		int start = fileTv.getElementIndex(fileTv.getSelectElement()) + 1;

		RemoteFile element = null;
		for (int i = 0; i < count; i++) {
			iElement = (start + i) % count;
			element = (RemoteFile) fileTv.getElement(iElement);
			if (element.getName().toLowerCase().startsWith(key.toLowerCase())) {
				fileTv.selectElement(element);
				fileTv.scrollToRow(iElement);
				return true;
			}
		}
		return false;
	}

	/**
	 * In fuzzy mode a match is a case-insensitive prefix; in exact mode it is a case-sensitive
	 * equality. With no selection the scan starts at the top. Otherwise doubleClick decides
	 * whether the selected row is tested first or last. Example: with 4 rows, row 2 selected and
	 * doubleClick false, the rows visited are 3, 0, 1, 2; with doubleClick true they are 2, 3, 0,
	 * 1.
	 */
	public void search(String searchKey, boolean fuzzy, boolean doubleClick) {
		if (CStringUtil.isEmpty(searchKey)) {
			return;
		}

		Object[] elements = fileTv.getElements();
		if (elements == null || elements.length == 0) {
			return;
		}

		Object[] selElements = fileTv.getSelectElements();
		if (selElements == null || selElements.length <= 0) {
			for (Object element : elements) {
				// 如果有挂载path文件，则从名称查询变成path查询
				if (isSearchElement(element, searchKey, fuzzy)) {
					fileTv.selectElement(null);
					fileTv.selectElement(element);
					fileTv.scrollToRow(fileTv.getElementIndex(element));
					break;
				}
			}
			return;
		}

		int objIdx = fileTv.getElementIndex(selElements[0]);
		for (int i = (doubleClick ? objIdx : objIdx + 1); i < elements.length; i++) {
			if (isSearchElement(elements[i], searchKey, fuzzy)) {
				fileTv.selectElement(null);
				fileTv.selectElement(elements[i]);
				fileTv.scrollToRow(fileTv.getElementIndex(elements[i]));
				return;
			}
		}
		// Wrap-around part of the scan. It includes the selected row only when doubleClick is
		// false, because with doubleClick true that row was already tested first.
		for (int i = 0; (doubleClick ? i < objIdx : i <= objIdx); i++) {
			if (isSearchElement(elements[i], searchKey, fuzzy)) {
				fileTv.selectElement(null);
				fileTv.selectElement(elements[i]);
				fileTv.scrollToRow(fileTv.getElementIndex(elements[i]));
				return;
			}
		}

	}

	/**
	 * Picks what the key is compared against. A key that starts with the listed directory's path
	 * is treated as a full path and compared with each entry's path; any other key is compared
	 * with the name. Example: with /var listed, the fuzzy key "/var/lo" matches the entry path
	 * "/var/log", and the key "lo" matches the name "log". parentFile is set only by
	 * afterRefreshFiles.
	 */
	private boolean isSearchElement(Object element, String searchKey, boolean fuzzy) {
		String name = "";

		if (parentFile != null) {
			if (fuzzy) {
				if (searchKey.toLowerCase().startsWith(((RemoteFile) parentFile).getPath().toLowerCase())) {
					name = CStringUtil.trimToEmpty(((RemoteFile) element).getPath());
				} else {
					name = CStringUtil.trimToEmpty(((RemoteFile) element).getName());
				}
			} else {
				// 精确匹配，区分大小写
				if (searchKey.startsWith(((RemoteFile) parentFile).getPath())) {
					name = CStringUtil.trimToEmpty(((RemoteFile) element).getPath());
				} else {
					name = CStringUtil.trimToEmpty(((RemoteFile) element).getName());
				}
			}
		} else {
			// 没有父目录，则直接比较名称
			name = CStringUtil.trimToEmpty(((RemoteFile) element).getName());
		}

		if (fuzzy) {
			// 模糊匹配，不区分大小写
			return name.toLowerCase().startsWith(searchKey.toLowerCase());
		} else {
			// 精确匹配，区分大小写
			return CStringUtil.equals(name, searchKey);
		}
	}

	/**
	 * With nothing selected, file mode, or any selectType other than DIR and ALL, shows an error
	 * and returns. DIR and ALL mode return the listed directory when one is known; otherwise
	 * super.okPressed runs without setting selectFiles.
	 */
	@Override
	protected void okPressed() {
		Object[] selFiles = fileTv.getSelectElements();
		if (selFiles == null || selFiles.length == 0) {
			if (selectType != SELECT_TYPE_DIR && selectType != SELECT_TYPE_ALL) {
				selectFiles = null;
				SimpleMessageDialog.openError(selectType == SELECT_TYPE_DIR ? "没有选择目录!" : "没有选择文件!");
				enableButtonsAndHideWaiting();
				return;
			}

			if (parentFile != null) {
				selectFiles = new RemoteFile[1];
				selectFiles[0] = (RemoteFile) parentFile;
			}

			super.okPressed();

			return;
		}

		// Mode rules per entry: ALL accepts everything, DIR rejects any file, and FILE rejects
		// anything that is not a file. The first rejected entry shows an error, re-enables the
		// dialog buttons and returns before super.okPressed.
		selectFiles = new RemoteFile[selFiles.length];
		for (int i = 0; i < selFiles.length; i++) {
			selectFiles[i] = (RemoteFile) selFiles[i];

			if (selectFiles[i].isFile() && selectType != SELECT_TYPE_DIR) {
				continue;
			}
			if (selectType == SELECT_TYPE_DIR && selectFiles[i].isFile()) {
				SimpleMessageDialog.openError("只能选择目录!");
				enableButtonsAndHideWaiting();
				return;
			}
			if (!selectFiles[i].isFile() && selectType == SELECT_TYPE_FILE) {
				SimpleMessageDialog.openError("只能选择文件!");
				enableButtonsAndHideWaiting();
				return;
			}
		}

		super.okPressed();
	}

	/**
	 * Writes the target back into both boxes, so they show what is being listed. An empty host
	 * clears the table and sends no request. The result is always true, and no caller shown reads
	 * it.
	 */
	private boolean refreshFiles(String host, String path, final String searchKey) {
		refreshHost = host;
		refreshPath = path;

		if (CStringUtil.isEmpty(refreshPath)) {
			parentButton.disable();
			newItem.disable();
		} else {
			parentButton.enable();
			newItem.enable();
		}

		hostItem.setValue(refreshHost);
		pathItem.setValue(refreshPath);

		if (CStringUtil.isEmpty(refreshHost)) {
			fileTv.setElements((Object[]) null);

			fileTv.focus();
			return true;
		}
		getFiles(searchKey);

		return true;
	}

	/**
	 * get files
	 */
	protected void getFiles(final String searchKey) {
		// Three service calls: root entries when the path is empty, directories only in DIR mode,
		// and files plus directories otherwise. A non-empty searchKey is searched in exact mode
		// once the reply is shown. On failure an error appears and the table keeps its old
		// contents.
		if (CStringUtil.isEmpty(refreshPath)) {
			dmagentClientService.getRootFiles(refreshHost, new AsyncCallback<RemoteFile[]>() {
				public void onSuccess(RemoteFile[] refreshFiles) {
					fileTv.setElements(refreshFiles);
					// null marks the host as being at root level, which the parent button reads as
					// having no parent. refreshHost is read when the reply arrives, so the entry
					// is stored under the host set by the latest refreshFiles call.
					agentFileMap.put(refreshHost, null);
					fileTv.focus();

					if (CStringUtil.isNotEmpty(searchKey)) {
						search(searchKey, false, false);
					}
				}

				public void onFailure(Throwable t) {
					SimpleMessageDialog.openError("文件列表获取失败 !", t);
				}
			});
		} else {
			if (selectType == SELECT_TYPE_DIR) {
				dmagentClientService.getDirectories(refreshHost, refreshPath,
						new AsyncCallback<Map<RemoteFile, RemoteFile[]>>() {
							public void onFailure(Throwable t) {
								SimpleMessageDialog.openError("文件列表获取失败 !", t);
							}

							public void onSuccess(Map<RemoteFile, RemoteFile[]> rfileMap) {
								afterRefreshFiles(rfileMap);

								if (CStringUtil.isNotEmpty(searchKey)) {
									search(searchKey, false, false);
								}
							}
						});
			} else {
				dmagentClientService.getFiles(refreshHost, refreshPath, new AsyncCallback<Map<RemoteFile, RemoteFile[]>>() {
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("文件列表获取失败 !", t);
					}

					public void onSuccess(Map<RemoteFile, RemoteFile[]> rfileMap) {
						afterRefreshFiles(rfileMap);

						if (CStringUtil.isNotEmpty(searchKey)) {
							search(searchKey, false, false);
						}
					}
				});
			}
		}
	}

	/**
	 * after refresh files
	 * 
	 * @param rfileMap
	 *            current directory mapped to its files
	 */
	protected void afterRefreshFiles(Map<RemoteFile, RemoteFile[]> rfileMap) {
		// Only the first key of the map is used, as the listed directory; its value is the array
		// of children. An empty map makes next() throw NoSuchElementException before anything
		// changes. A null key leaves the table, parentFile and agentFileMap unchanged.
		Set<RemoteFile> rfileSet = rfileMap.keySet();
		Iterator<RemoteFile> rfIterator = rfileSet.iterator();
		RemoteFile rfile = rfIterator.next();
		if (rfile != null) {
			parentFile = rfile;
			fileTv.setElements(rfileMap.get(rfile));
			agentFileMap.put(refreshHost, rfile);
		}
	}

	/**
	 * null until an OK or a file double-click sets it. It holds whatever okPressed or the
	 * double-click handler stored last.
	 */
	public RemoteFile[] getSelectFiles() {
		return selectFiles;
	}

	public String getHost() {
		return host;
	}

	/**
	 * Never rejects, so every guarded action goes ahead. It replaces the constructor's host with
	 * the trimmed contents of the host box.
	 */
	@Override
	public boolean checkFields() {
		// check host
		host = CStringUtil.trimToEmpty(hostItem.getValueAsString());
		// check path
		path = CStringUtil.trimToEmpty(pathItem.getValueAsString());

		return true;
	}

	/**
	 * Columns: 0 icon, 1 name, 2 size, 3 type, 4 modification time, 5 permissions.
	 */
	private CommonTable createFileTable() {
		CommonTable table = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "", "文件名", "大小", "类型", "修改时间", "属性" };
			}

			@Override
			protected String getColumnImage(Object element, int columnIndex) {
				if (columnIndex == 0) {
					RemoteFile file = (RemoteFile) element;
					// Root entries get the disk icon before their name is checked. Other entries
					// with a null name get no icon.
					if (file.isRootFile()) {
						return Images.DISK;
					}

					String name = file.getName();
					if (name == null) {
						return null;
					}

					if (file.isDirectory()) {
						return Images.FOLDER;
					} else {
						return Images.FILE;
					}
				}

				return super.getColumnImage(element, columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String text = "";
				RemoteFile file = (RemoteFile) element;
				switch (columnIndex) {
				case 1:
					// 文件名为空时显示path
					text = file.getName();
					// Entries with an empty name, such as some root entries, show their path
					// instead.
					if (CStringUtil.isEmpty(text)) {
						text = file.getPath();
					}
					break;
				case 2:
					if (file.getFileSize() != null) {
						text = file.getFileSize();
					}
					break;
				case 3:
					text = file.isDirectory() ? "文件夹" : "文件";
					break;
				case 4:
					text = file.getLastModifiedDate();
					break;
				case 5:
					// Permission letters are appended in order. Example: a readable and writable
					// file that is not executable shows "RW".
					if (file.canRead()) {
						text += "R";
					}
					if (file.canWrite()) {
						text += "W";
					}
					if (file.canExecute()) {
						text += "E";
					}
					break;
				}

				return text;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return 30;
				} else if (columnIndex == 1) {
					return "*";
				} else if (columnIndex == 3) {
					return 60;
				} else if (columnIndex == 4) {
					return 150;
				} else if (columnIndex == 5) {
					return 55;
				}

				// Column 2, the size column, takes CommonTable's default width.
				return super.getColumnWidthCommon(columnIndex);
			}

			@Override
			protected ListGridFieldType getColumnType(int columnIndex) {
				if (columnIndex == 0) {
					return ListGridFieldType.IMAGE;
				}
				return super.getColumnType(columnIndex);
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				if (columnIndex == 0) {
					return Alignment.CENTER;
				}
				if (columnIndex == 1) {
					return Alignment.LEFT;
				}
				if (columnIndex == 2) {
					return Alignment.RIGHT;
				}

				return Alignment.CENTER;
			}

			// Left empty; double-clicks are handled by the RecordDoubleClickHandler registered in
			// createDialogArea.
			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
			}
		};

		return table;
	}

	/**
	 * 新建文件夹对话框
	 */
	class FolderDialog extends BaseDialog {

		private TextItem folderNameItem;

		/** 文件夹名称 */
		protected String folderName;

		public FolderDialog() {
		}

		@Override
		protected String getDialogTitle() {
			return "新建文件夹";
		}

		@Override
		protected String getDialogImg() {
			return Images.FOLDER;
		}

		@Override
		protected int getDialogSize() {
			return 1;
		}

		@Override
		protected void createDialogArea(VLayout layout) {
			layout.setAlign(VerticalAlignment.CENTER);

			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setHeight("*");
			form.setMargin(0);
			form.setTitleAlign(Alignment.LEFT);
			form.setNumCols(2);
			form.setColWidths(new Object[] { "20%", "80%" });
			form.setLayoutAlign(VerticalAlignment.BOTTOM);
			form.setPadding(20);

			folderNameItem = new TextItem();
			folderNameItem.setTitle("名称");
			folderNameItem.setColSpan(1);
			folderNameItem.setWidth("*");
			folderNameItem.setAlign(Alignment.CENTER);

			form.setFields(new FormItem[] { folderNameItem });
			layout.addMember(form);
		}

		@Override
		protected void initDialog() {
			// Proposes a name not already used in the current listing, compared ignoring case.
			// Example: if the list holds the default name and the default name with "(1)", the
			// loop tries "(1)", finds it taken, then settles on "(2)".
			String newFolderName = "新建文件夹";

			Object[] elements = fileTv.getElements();
			if (elements != null && elements.length > 0) {
				int i = 1, j = 0;
				for (j = 0; j < elements.length; j++) {
					if (CStringUtil.equalsIgnoreCase(newFolderName, ((RemoteFile) elements[j]).getName())) {
						break;
					}
				}

				// 名称已存在时追加序号，直到找到未使用的名称
				if (j != elements.length) {
					while (true) {
						newFolderName = "新建文件夹(" + i + ")";

						for (j = 0; j < elements.length; j++) {
							if (CStringUtil.equalsIgnoreCase(newFolderName, ((RemoteFile) elements[j]).getName())) {
								break;
							}
						}

						if (j == elements.length) {
							break;
						}
						i++;
					}
				}
			}

			folderNameItem.setValue(newFolderName);
			folderNameItem.focusInItem();
			folderNameItem.selectValue();
		}

		/**
		 * folderName holds the value stored by checkFields. With no directory recorded for the
		 * host, which is the case at root level, nothing is sent and the dialog stays open.
		 */
		@Override
		protected void okPressed() {
			if (agentFileMap.get(host) != null) {
				dmagentClientService.createNewFolder(host, agentFileMap.get(host).getPath(), folderName,
						new AsyncCallback<Boolean>() {
							public void onFailure(Throwable t) {
								SimpleMessageDialog.openError("文件夹创建失败!", t);

								enableButtonsAndHideWaiting();
							}

							public void onSuccess(Boolean success) {
								if (!success) {
									SimpleMessageDialog.openError("文件夹创建失败!");
								}

								// The dialog is destroyed on any server reply, true or false. Only
								// an RPC failure keeps it open with its buttons re-enabled, and
								// afterNewSuccess runs only for true.
								destroy();

								if (success) {
									afterNewSuccess();
								}
							}
						});
			}
		}

		/**
		 * 新文件夹创建成功后调用
		 */
		protected void afterNewSuccess() {

		}

		@Override
		protected boolean checkFields() {
			// The name is trimmed. An empty name shows an error, puts focus back in the field and
			// returns false.
			folderName = CStringUtil.trimToEmpty(folderNameItem.getValueAsString());
			if (CStringUtil.isEmpty(folderName)) {
				SimpleMessageDialog.openError("文件夹名称不能为空!");
				folderNameItem.focusInItem();
				return false;
			}
			return true;
		}

		public String getFolderName() {
			return folderName;
		}
	}
}
