/*
 * Shows the file tree of one distributed-file-system database as a browsable table under a
 * toolbar, inside a panel whose id and title come from that database. The inner FileBrowse fetches
 * the whole tree through an async service and keeps two pieces of state: the root node and the
 * directory currently listed. Home, parent, the path box, double click, Enter and Backspace only
 * change which node's sub file list fills the table; only refresh calls the service again. The
 * search box filters the current listing, and typing letters in the table jumps to a matching
 * name.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.DdfsFile;
import com.norrolix.dem.client.service.dma.IDdfsService;
import com.norrolix.dem.client.service.dma.IDdfsServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.SelectionType;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.KeyPressEvent;
import com.smartgwt.client.widgets.form.fields.events.KeyPressHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.Date;
import java.util.List;

public class DdfsFilePanel extends BaseDmaPanel {
	private FileBrowse fileBrowse;
	/**
	 * Assigned by FileBrowse while it builds its toolbar, so it stays null until createPanel has
	 * run.
	 */
	public TextItem pathItem;

	private Database ddfsDb;

	public DdfsFilePanel(Database ddfsDb) {
		super(null);
		this.ddfsDb = ddfsDb;
	}

	public String getPanelImage() {
		return Images.DDFS_FILE;
	}

	public String getPanelId() {
		// Adds the database id to the base id, giving each database its own panel id.
		return super.getPanelId() + "_" + ddfsDb.getId();
	}

	public String getPanelName() {
		String name = Database.getNameForDisplay(ddfsDb);
		return "DFS文件管理 - \"" + name + "\"";
	}

	@Override
	protected void createPanel() {
		fileBrowse = new FileBrowse();
		fileBrowse.setWidth100();
		fileBrowse.setHeight100();
		addMember(fileBrowse);
	}

	@Override
	protected void initPanel() {
		super.initPanel();
		// Null means that after the first fetch only the root is opened, with no second lookup by
		// path.
		fileBrowse.refresh(null);
	}

	class FileBrowse extends VLayout {
		private CommonTable fileTv;

		private IDdfsServiceAsync ddfsService = (IDdfsServiceAsync) GWT.create(IDdfsService.class);

		/**
		 * Type-ahead state: the prefix matched so far and the time of the key that extended it.
		 */
		private String lastKey = "";
		private long lastKeyTs = 0;

		private CommonButton homeButton;
		private CommonButton parentButton;
		private CommonButton refreshItem;
		private TextItem searchItem;
		private ClickHandler parentClickHandler;

		/**
		 * Node whose children are listed; null before the first load and when the fetched tree is
		 * empty.
		 */
		private DdfsFile currentDir;
		/**
		 * Root from the last successful fetch; navigation resolves paths against it.
		 */
		private DdfsFile fileRoot;

		public FileBrowse() {
			setMembersMargin(0);
			createToolStrip();
			createContextArea();
		}

		private void createToolStrip() {
			ToolStrip toolStrip = new ToolStrip();
			toolStrip.setWidth100();
			toolStrip.setHeight(30);
			addMember(toolStrip);

			// address text
			pathItem = new TextItem();
			pathItem.setColSpan(2);
			pathItem.setTitle("路径");
			pathItem.setWidth(300);
			pathItem.setTitleColSpan(1);
			pathItem.setWrapTitle(false);
			pathItem.setDisabled(false);
			pathItem.addKeyPressHandler(new KeyPressHandler() {
				@Override
				public void onKeyPress(KeyPressEvent event) {
					if (CStringUtil.equalsIgnoreCase(event.getKeyName(), "enter")) {
						// Enter resolves the typed text with the string overload, which reports a
						// path it cannot find.
						openDir(pathItem.getValueAsString());
					}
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
			// disable default disable logic
			homeButton.setShowDisabled(false);
			homeButton.addClickHandler(new ClickHandler() {
				public void onClick(ClickEvent event) {
					// Does nothing until a tree has been loaded.
					if (fileRoot != null) {
						openDir(fileRoot);
					}
				}
			});
			toolStrip.addMember(homeButton);

			// up button
			parentButton = new CommonButton(1);
			parentButton.setWidth(16);
			parentButton.setTooltip("上级目录");
			parentButton.setIcon(Images.FOLDER_UP);
			parentButton.setDisabledIcon(Images.FOLDER_UP_DISABLED);
			parentButton.setShowTitle(false);
			parentButton.setActionType(SelectionType.BUTTON);
			// disable default disable logic
			parentButton.setShowDisabled(false);
			// Kept in a field so Backspace in the table can reuse it; calling it with a null event
			// works because the handler never reads the event.
			parentClickHandler = new ClickHandler() {
				public void onClick(ClickEvent event) {
					if (currentDir != null && currentDir.getParentFile() != null) {
						openDir(currentDir.getParentFile());
					}
				}
			};
			parentButton.addClickHandler(parentClickHandler);
			toolStrip.addMember(parentButton);

			refreshItem = new CommonButton(1);
			refreshItem.setWidth(16);
			refreshItem.setIcon(Images.REFRESH);
			refreshItem.setDisabledIcon(Images.REFRESH_DISABLED);
			refreshItem.setShowTitle(false);
			refreshItem.setActionType(SelectionType.BUTTON);
			// disable default disable logic
			refreshItem.setShowDisabled(false);
			refreshItem.addClickHandler(new ClickHandler() {

				public void onClick(ClickEvent event) {
					// Sends the current directory's full name so the string openDir can find it
					// again in the newly fetched tree.
					refresh(currentDir == null ? null : currentDir.getFullName());
				}
			});
			toolStrip.addMember(refreshItem);
			toolStrip.addSeparator();

			searchItem = new CommonSearchItem(1) {
				@Override
				protected void search(String searchString) {
					FileBrowse.this.search();
				}
			};
			toolStrip.addFormItem(searchItem);
			toolStrip.addSeparator();

			final CommonButton exportButton = new CommonButton(1);
			exportButton.setTitle("导出");
			exportButton.setIcon(Images.EXPORT);
			exportButton.addClickHandler(new ClickHandler() {

				@Override
				public void onClick(ClickEvent event) {
					// Builds the file name from the panel title, with characters not allowed in
					// file names replaced by "-", followed by the current date string.
					String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-") + "-"
							+ CDateUtil.getDateString(new Date(), 1);
					ExportUtil.exportHtmlToPdf(DdfsFilePanel.this, pdfName);
				}
			});
			toolStrip.addMember(exportButton);
		}

		private void createContextArea() {
			fileTv = createFileTable();
			// kill double line with toolstrip
			fileTv.setStyleName("unBorderTop");
			fileTv.setWidth100();
			fileTv.setHeight100();
			addMember(fileTv);
			fileTv.addKeyPressHandler(new com.smartgwt.client.widgets.events.KeyPressHandler() {

				@Override
				public void onKeyPress(com.smartgwt.client.widgets.events.KeyPressEvent event) {
					String key = event.getKeyName();
					System.out.println(key);
					// Single letters do type-ahead. A letter within 500 ms of the last matched key
					// extends the prefix; for example, "a" and then "b" 300 ms later searches
					// "ab". A failed match clears the prefix, so the next key starts a new search.
					if (key.length() == 1 && Character.isLetter(key.charAt(0))) {
						long current = System.currentTimeMillis();
						if (CStringUtil.isNotEmpty(lastKey) && current - lastKeyTs < 500) {
							boolean find = selectFile(lastKey + key);
							lastKey = find ? (lastKey + key) : "";
							lastKeyTs = current;
						} else {
							boolean find = selectFile(key);
							lastKey = find ? key : "";
							lastKeyTs = current;
						}
					} else if (CStringUtil.equalsIgnoreCase(key, "enter")) {
						// Only directories open; Enter on a plain file does nothing.
						DdfsFile file = (DdfsFile) fileTv.getSelectElement();
						if (file != null && file.isDir()) {
							openDir(file);
						}
					} else if (CStringUtil.equalsIgnoreCase(key, "backspace")) {
						parentClickHandler.onClick(null);
					}
				}
			});
		}

		private CommonTable createFileTable() {
			return new CommonTable() {

				@Override
				protected String[] getColumnHeaders() {
					// Column 0 has no header and holds only the folder or file icon.
					return new String[] { "", "文件名", "大小", "副本数", "区块大小", "类型", "修改时间" };
				}

				@Override
				protected String getColumnImage(Object element, int columnIndex) {
					if (columnIndex == 0) {
						DdfsFile file = ((DdfsFile) element);
						if (file.isDir()) {
							return Images.FOLDER;
						} else {
							String name = file.getName();
							// A file with no name gets no icon.
							if (name == null) {
								return null;
							}
							return Images.FILE;
						}
					}

					return super.getColumnImage(element, columnIndex);
				}

				@Override
				protected Object getColumnText(Object element, int columnIndex) {
					Object text = "";
					DdfsFile file = (DdfsFile) element;
					switch (columnIndex) {
					case 1:
						text = file.getName();
						break;
					case 2:
						text = CStringUtil.getSizeWithUnit(file.getFileSize());
						break;
					case 3:
						// Copy counts above 10 leave the cell as an empty string.
						if (file.getCopyNum() <= 10) {
							text = file.getCopyNum();
						}
						break;
					case 4:
						text = file.getRegionSize();
						break;
					case 5:
						text = file.getTypeDescription();
						break;
					case 6:
						text = file.getModifyDate();
						break;
					}
					return text;
				}

				protected Object getColumnWidthCommon(int columnIndex) {
					if (columnIndex == 0) {
						return 30;
					} else if (columnIndex == 1) {
						// "*" lets the name column take whatever width is left after the fixed
						// columns.
						return "*";
					} else if (columnIndex == 5) {
						return 100;
					} else if (columnIndex == 6) {
						return 150;
					}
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
					// Size, copy count and region size align right; the rest, including type and
					// time, are centered.
					if (columnIndex == 2 || columnIndex == 3 || columnIndex == 4) {
						return Alignment.RIGHT;
					}

					return Alignment.CENTER;
				}

				protected void onDoubleClick(Object element, int rowNum, int columnNum) {
					DdfsFile file = (DdfsFile) element;
					if (file != null && file.isDir()) {
						openDir(file);
					}
				}
			};
		}

		protected void search() {
			String filterText = searchItem.getValueAsString();
			// 若搜索框为空，显示所有
			if (CStringUtil.isEmpty(filterText)) {
				// An empty search box restores the full child list of the current directory.
				fileTv.setElements(currentDir == null || currentDir.getSubFileList() == null ? new Object[0]
						: currentDir.getSubFileList().toArray());
				return;
			}

			// 过滤文件
			filterText = filterText.trim().toLowerCase();
			// The table is cleared first, so with no current directory it stays empty.
			fileTv.removeElements();
			if (currentDir != null && currentDir.getSubFileList() != null) {
				for (DdfsFile file : currentDir.getSubFileList()) {
					if (file.getName().toLowerCase().contains(filterText)) {
						fileTv.addElement(file);
					}
				}
			} else {
				return;
			}
		}

		private boolean selectFile(String key) {
			int count = fileTv.getElementCount();
			int iElement = 0;
			// The scan starts on the row after the selection and wraps modulo count, so pressing
			// the same letter again moves on to the next match. For example, with count 5 and
			// start 3 it checks rows 3, 4, 0, 1, 2. With count 0 the loop never runs and the
			// method returns false.
			int start = fileTv.getElementIndex(fileTv.getSelectElement()) + 1;
			DdfsFile element = null;

			for (int i = 0; i < count; i++) {
				iElement = (start + i) % count;
				element = (DdfsFile) fileTv.getElement(iElement);
				if (element.getName().toLowerCase().startsWith(key.toLowerCase())) {
					fileTv.selectElement(element);
					fileTv.scrollToRow(iElement);
					return true;
				}
			}

			return false;
		}

		private void refresh(final String dir) {
			// The whole tree is fetched again on every call, not just the requested directory.
			ddfsService.getDdfsFileTree(ddfsDb, new AsyncCallback<DdfsFile>() {
				@Override
				public void onSuccess(DdfsFile result) {
					fileRoot = result;// 根节点为Root
					if (fileRoot != null) {// 展开根目录
						// The root is always opened first, so if the lookup of dir fails, the root
						// listing stays on screen behind the error.
						openDir(fileRoot);
					} else {// 根目录为空
						searchItem.clearValue();
						pathItem.clearValue();
						fileTv.setElements(new Object[] {});
						currentDir = null;
					}
					if (dir != null) {
						openDir(dir);
					}
				}

				@Override
				public void onFailure(Throwable caught) {
					// On failure the old root, listing and current directory are left as they
					// were.
					SimpleMessageDialog.openError("获取文件信息失败!", caught);
				}
			});
		}

		private void openDir(DdfsFile dir) {
			searchItem.clearValue();
			// The path box shows "$" before the full name; the string overload accepts "$" as the
			// first segment.
			pathItem.setValue("$" + dir.getFullName());
			fileTv.setElements(dir.getSubFileList() == null ? new Object[] {} : dir.getSubFileList().toArray());
			currentDir = dir;
		}

		private void openDir(String path) {
			if (CStringUtil.isEmpty(path)) {
				SimpleMessageDialog.openError("指定目录不能为空!");
				return;
			}
			// Backslashes become slashes, so "$\a\b" becomes "$/a/b" and splits into "$", "a",
			// "b". That resolves to the root, then its child "a", then "b", each name matched
			// ignoring case.
			path = path.trim().replaceAll("\\\\", "/");
			DdfsFile node = null;
			// A bare "/" is handled separately because splitting it yields an empty array, which
			// would leave node null.
			if (!CStringUtil.equals(path, "/")) {
				String[] dirs = path.split("/");
				for (int i = 0; i < dirs.length; i++) {
					if (i == 0) {
						// The first segment must be "$", empty (from a leading slash), or the
						// root's name ignoring case; anything else stops the walk with node null.
						if (CStringUtil.equals(dirs[i], "$") || CStringUtil.equals(dirs[i], "")
								|| CStringUtil.equalsIgnoreCase(fileRoot.getName(), dirs[i])) {
							node = fileRoot;
						} else {
							break;
						}
					} else {
						// A missing segment stops the walk with node null, and the error below
						// reports the path.
						node = getFile(node.getSubFileList(), dirs[i]);
						if (node == null) {
							break;
						}
					}
				}
			} else {
				node = fileRoot;
			}

			if (node == null) {
				SimpleMessageDialog.openError("指定目录[" + path + "]不存在!");
				return;
			}
			// Same display steps as the DdfsFile overload, applied to the resolved node.
			searchItem.clearValue();
			pathItem.setValue("$" + node.getFullName());
			fileTv.setElements(node.getSubFileList() == null ? new Object[] {} : node.getSubFileList().toArray());
			currentDir = node;
		}

		private DdfsFile getFile(List<DdfsFile> fileList, String name) {
			// a node without children has no sub file list
			if (fileList == null) {
				return null;
			}
			// Returns the first child whose name matches ignoring case; later children with the
			// same name cannot be reached.
			for (DdfsFile file : fileList) {
				if (CStringUtil.equalsIgnoreCase(file.getName(), name)) {
					return file;
				}
			}
			return null;
		}
	}
}
