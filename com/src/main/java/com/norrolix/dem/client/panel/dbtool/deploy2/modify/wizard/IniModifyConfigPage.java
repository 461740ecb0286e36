/*
 * Builds the wizard page where each database's config files are listed in a tree and edited,
 * either as raw text (offline) or as live dm.ini parameters (online). When the page is shown it
 * loads the databases, keeps only the files that exist on each host, fills the tree and selects a
 * row. Selecting a row fires the mode selector, which shows either the text editor or the
 * parameter table for the file in selectedIni. Every edit, revert or batch apply goes through
 * saveOfflineModify or saveOnlineModify, which keep modifyIniMap holding only files that differ.
 * They then refresh the tree markers and enable container button 1 only while that map is
 * non-empty; beforeNextPageShow passes the map on to metaData.
 */
package com.norrolix.dem.client.panel.dbtool.deploy2.modify.wizard;

import com.norrolix.agent.plugin.deploy.model.DeployApplicable;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEp;
import com.norrolix.agent.plugin.deploy.model.modify.IniModifyEpIni;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.gwt.util.GWTUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.util.Value;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.modify.IniModifyApplyContentToOtherDialog;
import com.norrolix.dem.client.dialog.dbtool.deploy2.modify.IniModifyApplyParamToOtherDialog;
import com.norrolix.dem.client.model.dbtool.deploy2.Deploy;
import com.norrolix.dem.client.model.dbtool.deploy2.DeployApplyKVParam;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.ShowContextMenuEvent;
import com.smartgwt.client.widgets.events.ShowContextMenuHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class IniModifyConfigPage extends CommonIniModifyPage {

	private CommonTreeTable iniTable;
	/**
	 * Full tree content as built on load, with database rows and file rows in display order; the
	 * filter box shows a subset of it but always searches this complete list.
	 */
	private List<Object> elements;

	/**
	 * Only databases that report at least one ini path are put here, so every file row's
	 * getEp().getDbId() resolves to an entry.
	 */
	private Map<String, Database> idDbMap = new HashMap<>();
	/**
	 * Row last selected in the tree; null until the first selection, and read by nearly every
	 * handler, the editor callback and the prev/next logic.
	 */
	IniModifyEpIni selectedIni;
	/** iniKey (host + path)>objectIni */
	Map<String, IniModifyEpIni> modifyIniMap = new HashMap<>();

	private SelectItem modifyTypeItem;
	private CommonButton revertButton;
	private CommonButton prevButton;
	private CommonButton nextButton;
	private CommonSearchItem filterParamItem;
	private CommonTable onlineTable;

	/**
	 * First row returned by getDmIni, used as the online table's column headers; null shows a
	 * single blank header.
	 */
	String[] header;
	private List<String[]> paramList;

	private CodeMirror offlineText;
	/**
	 * Last editor text seen by codeMirrorChange, so repeated change events with identical text do
	 * not trigger another remote comparison.
	 */
	private String content = "";

	private String pageId;
	private String tabIdPrefix;

	private IDatabaseServiceAsync dbService = (IDatabaseServiceAsync) GWT.create(IDatabaseService.class);

	public IniModifyConfigPage(Deploy deploy) {
		super("page_ini_modify_config", deploy);
		this.pageId = CIDGenerator.generate();
		this.tabIdPrefix = this.pageId + "modifyConfig";

		setTitle("配置文件查看与修改");
		setDescription("按需完成配置文件的查看与修改。");
	}

	/**
	 * Runs on every visit: resets per-visit state, restores edits saved by beforeNextPageShow
	 * (beforePreviousPageShow clears them), then fills the tree through two chained asynchronous
	 * calls.
	 */
	@Override
	public void afterCurrentPageShow() {
		// Online-only controls start hidden; the mode handler shows them again when dm.ini is
		// edited online.
		prevButton.hide();
		nextButton.hide();
		filterParamItem.hide();

		idDbMap.clear();
		relationMap.clear();
		selectedIni = null;
		header = null;

		// Copied before modifyIniMap is cleared, because beforeNextPageShow may have stored this
		// very map object in metaData, and clearing first would empty the source.
		Map<String, IniModifyEpIni> savedIniMap = new HashMap<>(metaData.getModifyIniMap());
		modifyIniMap.clear();
		if (savedIniMap.size() > 0) {
			modifyIniMap.putAll(savedIniMap);
		}

		getDatabases(new AsyncCallback<List<Database>>() {
			@Override
			public void onFailure(Throwable caught) {
				GWTUtil.log(caught.getMessage(), caught);
			}

			@Override
			public void onSuccess(final List<Database> dbList) {
				// ipPathMap groups candidate paths by host for the existence check; ipPathIniMap
				// keys by host plus path and holds a list, because one path can belong to several
				// databases on that host (the dmdcr.ini tooltip below names such a case).
				final Map<String, Set<String>> ipPathMap = new HashMap<>();
				final Map<String, List<IniModifyEpIni>> ipPathIniMap = new HashMap<>();

				for (Database db : dbList) {
					// A database is skipped with an error only when both paths are empty; it then
					// gets no idDbMap entry and no file rows.
					if (CStringUtil.isEmpty(db.getIniPath()) && CStringUtil.isEmpty(db.getDmdcrIniPath())) {
						SimpleMessageDialog.openError(Database.getNameForDisplay(db, false, false) + " ini文件路径信息尚未收集,请稍后重试!");
						continue;
					}
					idDbMap.put(db.getId(), db);

					String ip = db.getOuterIp();
					if (!ipPathMap.containsKey(ip)) {
						ipPathMap.put(ip, new HashSet<String>());
					}
					IniModifyEp ep = databaseIniModifyEp(db);

					Set<String> pathListByIp = ipPathMap.get(ip);

					for (String type : getIniTypes(db)) {
						final String path = IniModifyConfigPage.getIniPath(db, type);

						pathListByIp.add(path);

						IniModifyEpIni ini = new IniModifyEpIni();
						ini.setType(type);
						ini.setPath(path);
						ini.setEp(ep);

						String key = ip + path;
						if (!ipPathIniMap.containsKey(key)) {
							ipPathIniMap.put(key, new ArrayList<IniModifyEpIni>());
						}
						ipPathIniMap.get(key).add(ini);
					}
				}

				// The service returns, per host, the subset of paths that exist; the parameter
				// below shadows the outer map, and only files behind those returned keys reach the
				// tree.
				dmagentService.filterExistRawFiles(ipPathMap, new AsyncCallback<Map<String, Set<String>>>() {

					@Override
					public void onFailure(Throwable caught) {

					}

					@Override
					public void onSuccess(Map<String, Set<String>> ipPathMap) {
						List<IniModifyEpIni> iniList = new ArrayList<>();
						for (String ip : ipPathMap.keySet()) {
							for (String path : ipPathMap.get(ip)) {
								iniList.addAll(ipPathIniMap.get(ip + path));
							}
						}

						elements = eleAdjust(dbList, iniList);
						iniTable.setElements(elements.toArray());
						iniTable.expandAll();
						// With no preselected database the first file row gets selected; otherwise
						// the first file row of the preselected database does. Selecting fires the
						// tree's selection handler, which loads the editor.
						if (deploy.getSelectDb() == null) {
							for (Object element : iniTable.getElements()) {
								if (element instanceof IniModifyEpIni) {
									iniTable.selectElement(element);
									break;
								}
							}
						} else {
							for (Object element : iniTable.getElements()) {
								if (element instanceof IniModifyEpIni
										&& CStringUtil.equals(deploy.getSelectDb().getId(), ((IniModifyEpIni) element).getEp().getDbId())) {
									iniTable.selectElement(element);
									break;
								}
							}
						}
					}

				});
			}

		});
	}

	/**
	 * Container button 1 stays disabled while no file is modified; the save and revert paths
	 * toggle it again as modifyIniMap changes.
	 */
	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		super.updateButtonsAfterCurrentPageShow();

		if (modifyIniMap.size() == 0) {
			getContainer().getButton(1).disable();
		}
	}

	@Override
	public void beforePreviousPageShow(final BooleanCallback callback) {
		// Going back discards the edits, so the next visit starts from the remote files.
		metaData.setModifyIniMap(null);
		super.beforePreviousPageShow(callback);
	}

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		// Hands over the live map, not a copy, so the next page sees exactly the entries kept
		// here.
		metaData.setModifyIniMap(this.modifyIniMap);
		callback.execute(true);
	}

	/**
	 * Left column holds the filter strip and file tree; right column holds the mode strip, then
	 * the text editor form and the online table, of which the mode handler keeps only one visible.
	 */
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {

		HLayout mainLayout = new HLayout();

		VLayout leftLayout = new VLayout();
		leftLayout.setWidth(300);
		VLayout rightLayout = new VLayout();

		ToolStrip leftToolStrip = createLeftToolStrip();
		iniTable = createIniTable();

		ToolStrip rightToolStrip = createRightToolStrip();
		onlineTable = createOnlineTable();
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(1);
		form.setPadding(0);
		form.setCellPadding(0);
		form.setStyleName("borderTopAndRight");

		// The editor is created with a generated id and the three enclosing canvases; its change
		// callback routes every edit into codeMirrorChange.
		offlineText = new CodeMirror(CIDGenerator.generate(), new Canvas[] { form, rightLayout, mainLayout });
		offlineText.setMode(8);
		offlineText.setColSpan(1);
		offlineText.setWidth("100%");
		offlineText.setHeight("100%");
		offlineText.setShowTitle(false);
		offlineText.setShowBorder(false);
		offlineText.setShowLineNum(true);
		offlineText.setTextChangeFn(codeMirrorTextChangeFn());
		form.setFields(offlineText);
		// The context menu is rebuilt on each right-click, so its actions always use the current
		// selection and text.
		form.addShowContextMenuHandler(new ShowContextMenuHandler() {

			@Override
			public void onShowContextMenu(ShowContextMenuEvent event) {
				getOfflineTextMenu();
			}

		});

		leftLayout.addMember(leftToolStrip);
		leftLayout.addMember(iniTable);
		rightLayout.addMember(rightToolStrip);
		rightLayout.addMember(form);
		rightLayout.addMember(onlineTable);
		mainLayout.addMember(leftLayout);
		mainLayout.addMember(rightLayout);
		pageLayout.addMember(mainLayout);
	}

	private ToolStrip createLeftToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth(300);
		toolStrip.setHeight(30);
		toolStrip.setMembersMargin(5);
		toolStrip.setPadding(1);

		// Search runs two passes over elements: the first collects matching databases and matching
		// files, the second rebuilds the tree in the original order so parents stay above their
		// children. For example "dm.ini" keeps every dm.ini row plus the database rows whose
		// relationMap entry lists one of them.
		CommonSearchItem filterIniItem = new CommonSearchItem(2) {

			@Override
			protected void search(String searchString) {
				String filterParam = CStringUtil.trimToEmpty(searchString);

				List<Object> result = new ArrayList<>();
				// A blank or whitespace-only filter restores the full list.
				if (!CStringUtil.isEmpty(filterParam)) {
					List<Database> dbList = new ArrayList<>();
					List<IniModifyEpIni> iniList = new ArrayList<>();

					for (Object element : elements) {
						if (element instanceof Database) {
							Database db = (Database) element;
							if (CStringUtil.containsPartIgnoreCase(new String[] { Database.getNameForDisplay(db, false, false),
									db.getInstName() }, filterParam)) {
								dbList.add(db);
							}
							continue;

						}

						if (element instanceof IniModifyEpIni) {
							IniModifyEpIni ini = (IniModifyEpIni) element;
							if (CStringUtil.containsIgnoreCase(ini.getType(), filterParam)) {
								iniList.add(ini);
								continue;
							}
							// The mode keywords match a file only if modifyIniMap holds an entry
							// for it with that mode set; a plain type match has already been taken
							// above.
							if (CStringUtil.containsPartIgnoreCase(new String[] { "online", "联机修改" }, filterParam)
									&& modifyIniMap.containsKey(iniKey(ini)) && modifyIniMap.get(iniKey(ini)).isOnline()) {
								iniList.add(ini);
								continue;
							}
							if (CStringUtil.containsPartIgnoreCase(new String[] { "offline", "脱机修改" }, filterParam)
									&& modifyIniMap.containsKey(iniKey(ini)) && modifyIniMap.get(iniKey(ini)).isOffline()) {
								iniList.add(ini);
							}

						}
					}

					// A database row is kept if it matched itself or if any matched file's key is
					// in its relationMap entry; a file row is kept if it matched or its database
					// matched, so naming an instance shows all its files.
					for (Object element : elements) {
						if (element instanceof Database) {
							Database db = (Database) element;
							if (dbList.contains(db)) {
								result.add((Database) element);
								continue;
							}

							for (IniModifyEpIni ini : iniList) {
								if (relationMap.get(db.getId()).contains(iniKey(ini))) {
									result.add(db);
									break;
								}
							}
							continue;
						}

						if (element instanceof IniModifyEpIni) {
							IniModifyEpIni ini = (IniModifyEpIni) element;

							if (iniList.contains(ini) || dbList.contains(idDbMap.get(ini.getEp().getDbId()))) {
								result.add(ini);
							}
						}
					}
				} else {
					result = elements;
				}

				iniTable.setElements(result.toArray());
				iniTable.expandAll();
			}
		};
		filterIniItem.setHint("实例名/文件类型/修改方式");
		filterIniItem.setWidth(270);

		Label noteLabel = new Label();
		noteLabel.setWidth(1);
		noteLabel.setWrap(false);
		String noteHtml = "<div style=\"display: inline-block; width: 12px; height: 12px; line-height: 100%; border: 1px solid var(--theme_color_default); border-radius: 50%;"
				+ " overflow: hidden; vertical-align: middle; text-align: center; font-size: 8px;\">?</div>";
		noteLabel.setContents(noteHtml);
		com.smartgwt.client.util.JSOHelper.setAttribute(noteLabel.getConfig(), "hoverAutoFitMaxWidth", 400);
		noteLabel.setPrompt("1.关键词不区分大小写;<br/>"
				+ "2.输入数据库实例名,可以过滤出该实例及其所有INI文件;<br/>"
				+ "3.输入文件类型可以过滤出对应类型的INI文件;<br/>"
				+ "4.输入修改、online/联机修改、offline/脱机修改,可以过滤出对应修改过的INI文件");

		toolStrip.addFormItem(filterIniItem);
		toolStrip.addMember(noteLabel);

		return toolStrip;
	}

	private CommonTreeTable createIniTable() {
		final CommonTreeTable table = new CommonTreeTable() {

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "实例", "修改方式" };
			}

			// Column 0 gets 230 and column 1 gets 60, summing to 290 inside the 300-wide tree; any
			// further column takes the remaining space.
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 230;
				case 1:
					return 60;

				default:
					return "*";
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return Alignment.LEFT;
				case 1:
					return Alignment.CENTER;

				default:
					return super.getColumnAlign(columnIndex);
				}
			}

			// Both visible columns return coloured or div markup from getColumnText, so escaping
			// is turned off for them.
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				switch (columnIndex) {
				case 0:
				case 1:
					return false;

				default:
					return true;
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				if (element instanceof Database) {
					Database db = (Database) element;
					if (columnIndex == 0) {
						// A database name turns blue when any key listed for it in relationMap is
						// in modifyIniMap, so a parent shows that one of its files was changed.
						String value = Database.getNameForDisplay(db, false, false)
								+ (CStringUtil.isNotEmpty(db.getInstName()) ? "(" + db.getInstName() + ")" : "");
						for (String path : relationMap.get(db.getId())) {
							if (modifyIniMap.containsKey(path)) {
								return StyleUtil.colorString(value, "#3088d8");
							}
						}
						return value;
					}

				} else if (element instanceof IniModifyEpIni) {
					IniModifyEpIni ini = (IniModifyEpIni) element;
					// The row object itself never carries the edit state; it is looked up by key
					// each time, so the marker reflects the stored entry.
					boolean modify = modifyIniMap.containsKey(iniKey(ini));
					if (columnIndex == 0) {
						String toolTip = "";
						if (CStringUtil.equals(ini.getType(), "dmdcr.ini")) {
							toolTip = "DSC节点与其ASM、CSS共用同一dmdcr.ini";
						}

						String value = (modify ? "*" : "") + ini.getType();
						String color = modify ? "#3088d8" : "";
						StringBuilder result = new StringBuilder();
						result.append("<div");
						if (CStringUtil.isNotEmpty(toolTip)) {
							result.append(" title=\"").append(toolTip).append("\"");
						}
						if (CStringUtil.isNotEmpty(color)) {
							result.append(" style=\"color: ").append(color).append("\"");
						}
						result.append(">").append(value).append("</div>");

						return result.toString();
					}

					// The mode label comes from the stored entry: both flags give the combined
					// label, otherwise offline or online alone; an unmodified file shows an empty
					// cell.
					if (columnIndex == 1 && modify) {
						ini = modifyIniMap.get(iniKey(ini));
						if (ini.isOffline() && ini.isOnline()) {
							return StyleUtil.colorString("脱+联", "#3088d8");
						}
						if (ini.isOffline()) {
							return StyleUtil.colorString("脱机", "#3088d8");
						}
						if (ini.isOnline()) {
							return StyleUtil.colorString("联机", "#3088d8");
						}
					}
				}

				return "";
			}

			// File rows get the database id plus the file type as their id, and their parent is
			// that database id, so they nest under the database row.
			@Override
			protected String getColumnIdText(Object element) {
				if (element instanceof Database) {
					return ((Database) element).getId();
				}

				if (element instanceof IniModifyEpIni) {
					return ((IniModifyEpIni) element).getEp().getDbId() + ((IniModifyEpIni) element).getType();
				}

				return "";
			}

			@Override
			protected String getColumnParentIdText(Object element) {
				// A database with a primary id nests under that primary's row; one without it is a
				// top-level row.
				if (element instanceof Database) {
					return CStringUtil.isNotEmpty(((Database) element).getDbInfo().getPrimaryId())
							? ((Database) element).getDbInfo().getPrimaryId() : "";
				}

				if (element instanceof IniModifyEpIni) {
					return ((IniModifyEpIni) element).getEp().getDbId();
				}

				return "";
			}

		};
		table.addSelectionChangedHandler(new SelectionChangedHandler() {

			@Override
			public void onSelectionChanged(SelectionEvent event) {
				Object element = table.getSelectElement();
				if (element instanceof IniModifyEpIni) {
					selectedIni = (IniModifyEpIni) element;
					// Only dm.ini offers the online option; the option list is rebuilt for each
					// file so a previous dm.ini choice cannot stay for another type.
					Map<String, String> valueMap = getModifyType(selectedIni.getType());
					modifyTypeItem.setValueMap(new java.util.LinkedHashMap(valueMap));
					// Offline is the default; online is chosen only when the stored entry has
					// online changes and no offline part.
					modifyTypeItem.setValue("offline");
					if (modifyIniMap.containsKey(iniKey(selectedIni))) {
						IniModifyEpIni ini = modifyIniMap.get(iniKey(selectedIni));
						if (!ini.isOffline()) {
							modifyTypeItem.setValue("online");
						}
					}
					// The changed event is fired by hand because setValue alone does not fire
					// change handlers, and the editor or table must reload for the new file.
					modifyTypeItem.fireEvent(new ChangedEvent(modifyTypeItem.getJsObj()));
					return;
				}
			}

		});
		table.setWidth(300);
		table.setHeight100();
		table.setStyleName("borderLeftAndRight");

		return table;
	}

	private ToolStrip createRightToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setMembersMargin(5);
		toolStrip.setPadding(1);
		toolStrip.setStyleName("borderTopAndRight");

		modifyTypeItem = new SelectItem();
		modifyTypeItem.setWidth(100);
		modifyTypeItem.setTitle("修改方式");
		modifyTypeItem.setWrapTitle(false);
		modifyTypeItem.setDefaultToFirstOption(true);
		modifyTypeItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				// Uses selectedIni as set by the tree handler; a change before any file is
				// selected has no entry to work on.
				final Database db = idDbMap.get(selectedIni.getEp().getDbId());
				final String modifyType = (String) modifyTypeItem.getValue();
				if (CStringUtil.equals(modifyType, "online")) {
					offlineText.hide();
					offlineText.getForm().hide();
					onlineTable.show();
					prevButton.show();
					nextButton.show();
					filterParamItem.show();

					// The service returns a header row followed by parameter rows; the header
					// feeds getColumnHeaders and the rows become the table, and clearing the
					// filter keeps the new rows from being hidden by an old search.
					dbService.getDmIni(db, new AsyncCallback<List<String[]>>() {

						@Override
						public void onSuccess(List<String[]> result) {
							if (result == null || result.size() == 0) {
								SimpleMessageDialog.openError("获取dm.ini信息失败!");
								return;
							}
							header = result.get(0);
							paramList = result.subList(1, result.size());
							onlineTable.setElements(paramList.toArray());
							filterParamItem.setValue("");
							refreshPrevAndNextButtonStatus();
						}

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取dm.ini信息失败!", caught);
						}
					});
				} else if (CStringUtil.equals(modifyType, "offline")) {
					onlineTable.hide();
					prevButton.hide();
					nextButton.hide();
					filterParamItem.hide();

					offlineText.getForm().show();
					offlineText.show();

					// Stored offline text wins over the remote file, so returning to an edited
					// file shows the edit and not the original.
					if (modifyIniMap.containsKey(iniKey(selectedIni))) {
						IniModifyEpIni ini = modifyIniMap.get(iniKey(selectedIni));
						if (ini.isOffline()) {
							reloadOfflineText(ini.getContent());
							return;
						}
					}

					dmagentService.getRemoteFileContent(db.getOuterIp(), selectedIni.getPath(), new AsyncCallback<String>() {

						@Override
						public void onFailure(Throwable caught) {
							// On failure the error message is shown in a read-only editor, so it
							// cannot be mistaken for file content and saved.
							offlineText.setReadOnlyInRuntime(true);
							reloadOfflineText(caught.getMessage());
						}

						@Override
						public void onSuccess(String result) {
							offlineText.setReadOnlyInRuntime(false);
							// Line endings become "\n" because saveOfflineModify normalises the
							// remote copy the same way, and a mismatch would mark an unchanged
							// file as modified.
							result = result.replace("\r\n", "\n");
							reloadOfflineText(result);
						}

					});
				}
			}

		});

		revertButton = new CommonButton(1);
		revertButton.setTitle("还原");
		revertButton.setIcon(Images.REVERT);
		revertButton.setTooltip("还原整个文件的所有修改!");
		revertButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Revert removes only the part matching the current mode: with both parts present
				// the other part survives; with one part the whole entry is dropped and button 1
				// may be disabled.
				if (modifyIniMap.containsKey(iniKey(selectedIni))) {
					IniModifyEpIni ini = modifyIniMap.get(iniKey(selectedIni));
					String modifyType = (String) modifyTypeItem.getValue();
					if (CStringUtil.equals(modifyType, "online") && ini.isOnline()) {
						if (ini.isOffline()) {
							ini.setOnline(false);
							ini.setKeyValueScopeMap(null);
						} else {
							modifyIniMap.remove(iniKey(selectedIni));
							if (modifyIniMap.size() == 0) {
								getContainer().getButton(1).disable();
							}
						}
						onlineTable.refreshAllElements();
					} else if (CStringUtil.equals(modifyType, "offline") && ini.isOffline()) {
						if (ini.isOnline()) {
							ini.setOffline(false);
							ini.setContent(null);
						} else {
							modifyIniMap.remove(iniKey(selectedIni));
							if (modifyIniMap.size() == 0) {
								getContainer().getButton(1).disable();
							}
						}
						// Re-firing the mode change reloads the editor, which after the revert
						// falls back to the remote file.
						modifyTypeItem.fireEvent(new ChangedEvent(modifyTypeItem.getJsObj()));
					}
					refreshPrevAndNextButtonStatus();
					refreshIniTable(iniKey(ini));
				}
			}

		});

		prevButton = new CommonButton(1);
		prevButton.setTitle("上一个");
		prevButton.setIcon(Images.UP_LOAD);
		prevButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				String modifyType = (String) modifyTypeItem.getValue();
				if (CStringUtil.equals(modifyType, "online")) {
					IniModifyEpIni ini = modifyIniMap.get(iniKey(selectedIni));
					// goPrevDiff returns -1 when no earlier changed row exists, but the button is
					// disabled in that case by refreshPrevAndNextButtonStatus.
					int prevRow = goPrevDiff(ini);
					onlineTable.scrollToRow(prevRow);
					onlineTable.selectElement(prevRow);

				}
			}

		});

		nextButton = new CommonButton(1);
		nextButton.setTitle("下一个");
		nextButton.setIcon(Images.DOWN_LOAD);
		nextButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				String modifyType = (String) modifyTypeItem.getValue();
				if (CStringUtil.equals(modifyType, "online")) {
					IniModifyEpIni ini = modifyIniMap.get(iniKey(selectedIni));
					int nextRow = goNextDiff(ini);
					onlineTable.scrollToRow(nextRow);
					onlineTable.selectElement(nextRow);
					
				}
			}

		});

		filterParamItem = new CommonSearchItem(2) {

			@Override
			protected void search(String searchString) {
				// Matches the search text against columns 0 and 1, the parameter name and value
				// named in the hint.
				onlineTable.filterElements(CStringUtil.trimToEmpty(searchString), 0, 1);
			}

		};
		filterParamItem.setWidth(250);
		filterParamItem.setHint("PARA_NAME/PARA_VALUE");

		Label noteLabel = new Label();
		noteLabel.setWidth(1);
		noteLabel.setWrap(false);
		String noteHtml = "<div style=\"display: inline-block; width: 12px; height: 12px; line-height: 100%; border: 1px solid var(--theme_color_default); border-radius: 50%;"
				+ " overflow: hidden; vertical-align: middle; text-align: center; font-size: 8px;\">?</div>";
		noteLabel.setContents(noteHtml + CStringUtil.getHtmlBlankSpace(2));
		com.smartgwt.client.util.JSOHelper.setAttribute(noteLabel.getConfig(), "hoverAutoFitMaxWidth", 400);
		noteLabel.setPrompt("<b>1.修改:</b><br/>"
				+ "(1)目前只有dm.ini支持联机修改,其他类型的文件仅支持脱机修改;<br/>"
				+ "(2)dm.ini同时联机脱机修改时,首先执行脱机修改。即,修改同一参数时,以联机修改为准。<br/>"
				+ "<b>2.还原:</b><br/>"
				+ "(1)工具栏还原按钮将还原整个文件的修改;<br/>"
				+ "(2)联机修改时,若需还原单处修改,右键被修改行选择还原。<br/>"
				+ "<b>3.批量应用:</b><br/>"
				+ "(1)联机修改与脱机修改分别支持不同的批量筛选,用户可以选择需要应用的参数;<br/>"
				+ "(2)右键修改面板可将当前页面的配置批量应用到其他同类型文件上;<br/>"
				+ "(3)dmmal.ini/dmasvrmal.ini/dmtimer.ini等类型的文件批量应用时建议使用<b>[应用文件到...]</b>,因为同一集群下各实例的dmmal.ini、dmasvrmal.ini,"
				+ "配置了异步备库的主库与该主库的实时备库的dmtimer.ini,需要保持相同,其他类型的文件不建议使用该功能。");

		toolStrip.addFormItem(modifyTypeItem);
		toolStrip.addSeparator();
		toolStrip.addMember(revertButton);
		toolStrip.addMember(prevButton);
		toolStrip.addMember(nextButton);
		toolStrip.addFormItem(filterParamItem);
		toolStrip.addFill();
		toolStrip.addMember(noteLabel);

		return toolStrip;
	}

	private CommonTable createOnlineTable() {
		CommonTable onlineTable = new CommonTable() {

			@Override
			public String[] getColumnHeaders() {
				return header == null ? new String[] { "" } : header;
			}

			// Widths for the first five columns, with later columns sharing the remainder; the
			// column count comes from the header row returned by getDmIni.
			@Override
			public Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 165;
				case 1:
					return 80;
				case 2:
					return 80;
				case 3:
					return 50;
				case 4:
					return 320;

				default:
					return "*";
				}
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 2:
				case 3:
					return Alignment.CENTER;

				default:
					return super.getColumnAlign(columnIndex);
				}
			}

			@Override
			protected String getColumnText(Object element, int columnIndex) {
				String[] param = (String[]) element;
				// Looks up the stored online entry of the selected file to overlay pending values
				// on the live rows.
				IniModifyEpIni ini = modifyIniMap.get(iniKey(selectedIni));
				if (element == null) {
					return "";
				}
				// The overlay applies only when the live row's index 3 is "1" and the stored value
				// differs: column 1 then shows the stored value. The colour and a "*" prefix on
				// other columns depend on whether the stored array's index 3 is "0" (red) or not
				// (blue).
				if (ini != null && ini.isOnline() && param[3].equals("1")) {
					String[] paramNew = ini.getKeyValueScopeMap().get(param[0]);
					if (paramNew != null && !paramNew[1].equals(param[1])) {
						return StyleUtil.colorString(columnIndex == 1 ? paramNew[1] : (paramNew[3].equals("0") ? "*" + param[columnIndex] : param[columnIndex]),
								paramNew[3].equals("0") ? "#ff0000" : "#3088d8");
					}
				}
				return param[columnIndex];
			}

		};
		onlineTable.setWidth100();
		onlineTable.setHeight100();
		onlineTable.setShowDetailFields(false);
		com.smartgwt.client.util.JSOHelper.setAttribute(onlineTable.getConfig(), "showBackgroundComponents", true);
		onlineTable.setStyleName("borderTopAndRight");
		// Moving the selection changes where prev/next search from, so their enabled state is
		// recomputed.
		onlineTable.addSelectionChangedHandler(new SelectionChangedHandler() {

			@Override
			public void onSelectionChanged(SelectionEvent event) {
				refreshPrevAndNextButtonStatus();
			}

		});

		return onlineTable;
	}

	/**
	 * Narrows the query to the selected group if there is one, else to the selected database, else
	 * leaves it unfiltered; the requested properties supply the dbInfo and mfInfo read by
	 * databaseIniModifyEp.
	 */
	private void getDatabases(AsyncCallback<List<Database>> cb) {
		DatabaseFilter filter = new DatabaseFilter();
		if (deploy.getSelectGroup() != null) {
			filter.setFilterType(5);
			filter.setFilterValue(deploy.getSelectGroup().getId());
		} else if (deploy.getSelectDb() != null) {
			filter.setFilterType(2);
			filter.setFilterValue(deploy.getSelectDb().getId());
		}
		deployService.getDatabases(-1L, -1L, Arrays.asList(filter),
				Database.PROP_DBINFO | Database.PROP_DBSTAT | Database.PROP_MFINFO, cb);
	}

	/**
	 * Copies identity and agent address into the endpoint stored with each file.
	 */
	private IniModifyEp databaseIniModifyEp(Database db) {
		IniModifyEp ep = new IniModifyEp();
		ep.setInstName(db.getInstName());
		ep.setDisplayName(Database.getNameForDisplay(db, false, false));
		ep.setDbId(db.getId());
		ep.setType(db.getType());
		ep.setAgentOuterIP(db.getMfInfo().getOuterIp());
		ep.setAgentPort(db.getMfInfo().getAgentServicePort());

		// A primary or an async standby leads its own group; a synchronous standby joins its
		// primary's group, and any other mode gets no group id.
		if (CStringUtil.equals(db.getDbInfo().getMode(), "PRIMARY")
				|| CStringUtil.equals(db.getDbInfo().getStandbyType(), "ASYNC")) {
			ep.setGroupId(db.getId());
		} else if (CStringUtil.equals(db.getDbInfo().getMode(), "STANDBY")) {
			ep.setGroupId(db.getDbInfo().getPrimaryId());
		}

		// Only endpoints reporting isDb get a JDBC URL, built from outer ip, port, credentials, a
		// fixed socket timeout and any extra connection parameters.
		if (ep.isDb()) {
			ep.setUrl(new StringBuilder("jdbc:dm://").append(db.getOuterIp()).append(":").append(db.getPort())
					.append("?socketTimeout=10000&user=").append(db.getUserName()).append("&password=").append(db.getPassword())
					.append("&").append(CStringUtil.trimToEmpty(db.getUrlConnParams(""))).toString());
		}

		return ep;
	}

	/**
	 * Insertion order keeps "offline" first, which setDefaultToFirstOption relies on.
	 */
	private Map<String, String> getModifyType(String iniType) {
		Map<String, String> modifyTypeMap = new LinkedHashMap<>();
		modifyTypeMap.put("offline", "脱机修改");
		if (CStringUtil.equals(iniType, "dm.ini")) {
			modifyTypeMap.put("online", "联机修改");
		}
		return modifyTypeMap;
	}

	/**
	 * Fetches the current remote file on every call so the edit is compared against what is on
	 * disk and not a cached copy.
	 */
	private void saveOfflineModify(final IniModifyEpIni ini, final String modifyContent) {
		final Database db = idDbMap.get(ini.getEp().getDbId());
		dmagentService.getRemoteFileContent(db.getOuterIp(), ini.getPath(), new AsyncCallback<String>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取文件内容失败!", caught);
			}

			@Override
			public void onSuccess(String result) {
				String remoteContent = result.replace("\r\n", "\n");
				saveOfflineModify(ini, remoteContent, modifyContent);
			}

		});
	}

	/**
	 * Keeps modifyIniMap keyed by host and path. An offline edit equal to the remote file clears the
	 * offline part. The entry is removed only when it carries no online changes either, so a file
	 * is listed only while it differs in some way.
	 */
	private void saveOfflineModify(IniModifyEpIni ini, String remoteContent, String modifyContent) {
		// Reuses the stored entry so an existing online part survives; a new object is only put
		// into the map in the branch that stores a difference.
		IniModifyEpIni modifyIni = modifyIniMap.containsKey(iniKey(ini)) ? modifyIniMap.get(iniKey(ini)) : new IniModifyEpIni();

		if (CStringUtil.equals(remoteContent, modifyContent)) {
			if (modifyIni.isOnline()) {
				modifyIni.setOffline(false);
				modifyIni.setContent(null);
			} else {
				modifyIniMap.remove(iniKey(ini));
			}
		} else {
			modifyIni.setOffline(true);
			modifyIni.setEp(ini.getEp());
			modifyIni.setType(ini.getType());
			modifyIni.setPath(ini.getPath());
			modifyIni.setContent(modifyContent);
			// oldContent keeps the remote baseline that the edit was compared against.
			modifyIni.setOldContent(remoteContent);

			modifyIniMap.put(iniKey(modifyIni), modifyIni);
		}

		// Button 1 is kept in step with the map after every save, enabled only while at least one
		// file is modified.
		if (modifyIniMap.size() == 0) {
			getContainer().getButton(1).disable();
		} else {
			getContainer().getButton(1).enable();
		}

		refreshIniTable(iniKey(ini));
	}

	/**
	 * Each array in modifyKvsMap is [name, new value, scope, old value]; with fillOldValue the old
	 * value is first filled from the target database's live settings, which batch apply needs
	 * because its arrays arrive with index 3 empty.
	 */
	final void saveOnlineModify(final IniModifyEpIni ini, final Map<String, String[]> modifyKvsMap, boolean fillOldValue, final boolean refresh) {
		if (fillOldValue) {
			dbService.getDmIniMap(ini.getEp().getDbId(), new AsyncCallback<Map<String, List<String>>>() {

				@Override
				public void onFailure(Throwable caught) {
				}

				@Override
				public void onSuccess(Map<String, List<String>> result) {
					for (String[] modifyKvs : modifyKvsMap.values()) {
						String key = modifyKvs[0];
						// Takes the first live value listed for each name; a name missing from the
						// live map has no list to read.
						modifyKvs[3] = result.get(key).get(0);
					}

					saveOnlineModify(ini, modifyKvsMap, refresh);
				}

			});
		} else {
			saveOnlineModify(ini, modifyKvsMap, refresh);
		}
	}

	/**
	 * Merges the arrays into the entry's key map: a changed value is stored, a value equal to its
	 * old value removes the key, so editing back to the live value erases that change.
	 */
	private void saveOnlineModify(IniModifyEpIni ini, final Map<String, String[]> modifyKvsMap, boolean refresh) {
		IniModifyEpIni modifyIni = modifyIniMap.containsKey(iniKey(ini)) ? modifyIniMap.get(iniKey(ini)) : new IniModifyEpIni();

		for (String[] modifyKvs : modifyKvsMap.values()) {
			String key = modifyKvs[0];
			if (!CStringUtil.equals(modifyKvs[3], modifyKvs[1])) {
				// An empty scope is taken from the key's earlier stored array, or "1" when the key
				// is new.
				if (CStringUtil.isEmpty(modifyKvs[2])) {
					String[] kvs = modifyIni.getKeyValueScopeMap().get(modifyKvs[0]);
					modifyKvs[2] = kvs == null ? "1" : kvs[2];
				}
				modifyIni.getKeyValueScopeMap().put(key, modifyKvs);
			} else {
				modifyIni.getKeyValueScopeMap().remove(key);
			}
		}

		// The entry stays online while any key remains; with none left it keeps only an existing
		// offline part, or is removed entirely.
		if (modifyIni.getKeyValueScopeMap().size() != 0) {
			modifyIni.setOnline(true);
			modifyIni.setEp(ini.getEp());
			modifyIni.setType(ini.getType());
			modifyIni.setPath(ini.getPath());
			modifyIniMap.put(iniKey(ini), modifyIni);
		} else {
			if (modifyIni.isOffline()) {
				modifyIni.setOnline(false);
			} else {
				modifyIniMap.remove(iniKey(ini));
			}
		}

		// Only the single-file edit path redraws the selected table row; batch apply passes false
		// since its targets are not displayed.
		if (refresh) {
			onlineTable.refreshElement(onlineTable.getSelectElement());
		}

		if (modifyIniMap.size() == 0) {
			getContainer().getButton(1).disable();
		} else {
			getContainer().getButton(1).enable();
		}

		refreshIniTable(iniKey(ini));
	}

	/**
	 * JSNI wrapper that returns a JavaScript function bound to this page instance, so editor
	 * change events call codeMirrorChange on the right object.
	 */
	public native JavaScriptObject codeMirrorTextChangeFn()/*-{
		var that = this;
		return function(obj) {
			that.@com.norrolix.dem.client.panel.dbtool.deploy2.modify.wizard.IniModifyConfigPage::codeMirrorChange(*)(obj);
		};
	}-*/;

	/**
	 * Each real text change starts a remote fetch and comparison, so typing back to the original
	 * text removes the offline part.
	 */
	private void codeMirrorChange(JavaScriptObject changeObj) {
		if (CStringUtil.equals(content, offlineText.getText())) {
			return;
		} else {
			content = offlineText.getText();
			saveOfflineModify(selectedIni, offlineText.getText());
		}
	}

	private Menu getOfflineTextMenu() {
		final MenuItem separator = new MenuItem();
		separator.setIsSeparator(true);
		final Menu contextMenu = new Menu();
		List<MenuItem> menuItemList = new ArrayList<MenuItem>();

		MenuItem applySelectionMenu = new MenuItem("应用选中到...");
		menuItemList.add(applySelectionMenu);
		applySelectionMenu.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {

			@Override
			public void onClick(MenuItemClickEvent event) {
				int startLineNum = offlineText.getLineNumber();
				int selectLineCount = 1;
				if (CStringUtil.isNotEmpty(offlineText.getSelectionText())) {
					String selectText = offlineText.getSelectionText();
					String[] lineTexts = CStringUtil.splitTrim(selectText, "\n");
					startLineNum = offlineText.getLineString(startLineNum).contains(lineTexts[0]) ? startLineNum
							: (startLineNum - lineTexts.length) + 1;
					selectLineCount = lineTexts.length;
				}

				// Yields nothing when the range holds only blanks, comments or section headers,
				// which the error below reports.
				List<DeployApplyKVParam> paramList = decodeLine(startLineNum, selectLineCount);

				if (paramList.size() == 0) {
					SimpleMessageDialog.openError("选中内容应用无效!可能为注释或组名。");
					return;
				}

				IniModifyApplyParamToOtherDialog dlg = creatOfflineApplyDialog(paramList, getOtherIniList());
				dlg.draw();

			}

		});

		MenuItem applyAllMenu = new MenuItem("应用全部到...");
		menuItemList.add(applyAllMenu);
		applyAllMenu.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {

			@Override
			public void onClick(MenuItemClickEvent event) {
				// Parses every line from 0 to the editor's line count, so the whole file is
				// offered for batch apply.
				List<DeployApplyKVParam> paramList = decodeLine(0, offlineText.getLineCount());

				if (paramList.size() == 0) {
					SimpleMessageDialog.openError("选中内容应用无效!可能为注释或组名。");
					return;
				}

				IniModifyApplyParamToOtherDialog dlg = creatOfflineApplyDialog(paramList, getOtherIniList());
				dlg.draw();

			}

		});

		MenuItem applyFileMenu = new MenuItem("应用文件到...");
		menuItemList.add(applyFileMenu);
		applyFileMenu.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {

			@Override
			public void onClick(MenuItemClickEvent event) {
				// Copies the whole editor text to each chosen file; saveOfflineModify then
				// compares it with that target's remote file, so an identical target ends up with
				// no offline part.
				IniModifyApplyContentToOtherDialog dlg = new IniModifyApplyContentToOtherDialog(offlineText.getText(), getOtherIniList()) {

					@Override
					protected void executeApply(String content, List<DeployApplicable> selectObjList) {
						for (DeployApplicable selectObj : selectObjList) {
							IniModifyEpIni selectIni = (IniModifyEpIni) selectObj;
							saveOfflineModify(selectIni, content);
						}
					}

				};
				dlg.draw();

			}

		});

		contextMenu.setData(menuItemList.toArray(new MenuItem[menuItemList.size()]));
		contextMenu.showContextMenu();

		return contextMenu;
	}

	/**
	 * Turns "name = value" lines in the range into parameters tagged with their section, used both
	 * for the section lookup in getOfflineApplyContent and for display in the dialog.
	 */
	private List<DeployApplyKVParam> decodeLine(int startLineNum, int lineCount) {
		String[] lines = offlineText.getText().split("\n");

		Map<Integer, DeployApplyKVParam> map = new HashMap<>();

		for (int lineNum = startLineNum; lineNum < startLineNum + lineCount; lineNum++) {
			String lineText = offlineText.getLineString(lineNum).trim();
			String group = "";

			if (CStringUtil.isEmpty(lineText)) {
				continue;
			}

			// Lines without "=" (headers, comments, blanks after trim) produce no parameter; the
			// group set here is local to this iteration and not carried forward.
			if (!lineText.contains("=")) {
				if (lineText.charAt(0) == '[') {
					group = lineText;
				}
				continue;
			}

			DeployApplyKVParam param = new DeployApplyKVParam();
			String[] kv = CStringUtil.splitTrim(lineText, "=", 2);
			param.setParamName(kv[0]);
			// Text after a "#" in the value is treated as an inline comment and dropped.
			param.setParamValue(kv[1].contains("#") ? CStringUtil.splitTrim(kv[1], "#")[0] : kv[1]);
			param.setParamInfo(group);
			// The section comes from the line just above if it was parsed; otherwise the scan
			// walks upwards past empty lines until a "[" header or an already parsed line.
			// Example: for "[A]", "x=1", "y=2" parsed from x, x scans up to "[A]" and y inherits
			// "[A]" from x.
			int preLineNum = lineNum - 1;
			if (CStringUtil.isEmpty(param.getParamInfo())) {
				if (!map.containsKey(preLineNum)) {
					for (int i = preLineNum; i >= 0; i--) {
						if (CStringUtil.isEmpty(lines[i])) {
							continue;
						}
						if (lines[i].charAt(0) == '[') {
							param.setParamInfo(lines[i]);
							break;
						}
						if (map.containsKey(i)) {
							param.setParamInfo(map.get(i).getParamInfo());
							break;
						}
					}
				} else {
					param.setParamInfo(map.get(preLineNum).getParamInfo());
				}

				// A parameter with no header above it gets the fallback label that
				// getOfflineApplyContent also uses for text before the first section.
				if (CStringUtil.isEmpty(param.getParamInfo())) {
					param.setParamInfo("全局变量");
				}
			}
			map.put(lineNum, param);
		}

		// The map is keyed by line number, so the returned order follows HashMap iteration rather
		// than line order.
		return new ArrayList<>(map.values());
	}

	/**
	 * Lists same-type files at other paths or hosts among the rows currently shown. Filtering the
	 * tree therefore narrows the targets.
	 */
	final List<DeployApplicable> getOtherIniList() {
		List<DeployApplicable> otherIniList = new ArrayList<>();

		for (Object element : iniTable.getElements()) {
			if (element instanceof Database) {
				continue;
			}

			IniModifyEpIni ini = (IniModifyEpIni) element;
			if (CStringUtil.equals(ini.getType(), selectedIni.getType())
					&& !CStringUtil.equals(iniKey(ini), iniKey(selectedIni))) {
				otherIniList.add(ini);
			}
		}

		return otherIniList;
	}

	/**
	 * Offline batch apply: each target is edited on top of its current offline text if it has one,
	 * otherwise on top of its remote file, and then compared against the remote file.
	 */
	private IniModifyApplyParamToOtherDialog creatOfflineApplyDialog(List<DeployApplyKVParam> paramList, final List<DeployApplicable> otherObjList) {
		return new IniModifyApplyParamToOtherDialog(paramList, otherObjList, "GROUP") {

			@Override
			protected void executeApply(List<DeployApplicable> selectObjList, List<DeployApplyKVParam> selectParamList) {
				for (DeployApplicable selectObj : selectObjList) {
					final IniModifyEpIni selectIni = (IniModifyEpIni) selectObj;
					// Each target is fetched and saved in its own callback, so results arrive
					// independently and one failure leaves the others unaffected.
					dmagentService.getRemoteFileContent(selectIni.getEp().getAgentOuterIP(), selectIni.getPath(), new AsyncCallback<String>() {

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("修改文件失败!", caught);
						}

						@Override
						public void onSuccess(String result) {
							String remoteContent = result.replace("\r\n", "\n");
							String modifyContent = remoteContent;
							if (modifyIniMap.containsKey(iniKey(selectIni))) {
								IniModifyEpIni ini = modifyIniMap.get(iniKey(selectIni));
								if (ini.isOffline()) {
									modifyContent = ini.getContent();
								}
							}
							modifyContent = getOfflineApplyContent(modifyContent, selectIni, selectParamList);
							saveOfflineModify(selectIni, remoteContent, modifyContent);
						}

					});
				}
			}

		};
	}

	/**
	 * Writes each parameter into the text: dm.ini is edited by name match anywhere in the file,
	 * other types by section. A name that cannot be placed is appended as "name= value".
	 */
	private String getOfflineApplyContent(String content, IniModifyEpIni selectIni, List<DeployApplyKVParam> paramList) {

		if (CStringUtil.equals(selectIni.getType(), "dm.ini")) {
			// Target widths for the rewritten dm.ini line: the name is padded to 32 characters and
			// the value to 22 before any comment.
			int[] blanks = new int[] { 32, 22 };

			paramLoop: for (DeployApplyKVParam param : paramList) {
				StringBuilder sb = new StringBuilder();
				if (content.contains(param.getParamName())) {
					String[] strs = content.split(param.getParamName(), 2);
					
					// Accepts an occurrence only if it is preceded by whitespace, a newline or the
					// start of text, and followed by a space or "="; otherwise it moves to the
					// next occurrence, and when none is left the parameter is appended.
					boolean flag = true;
					while (flag) {
						char c1 = CStringUtil.isEmpty(strs[0]) ? ' ' : strs[0].charAt(strs[0].length() - 1);
						char c2 = strs[1].charAt(0);
						if ((c1 == ' ' || c1 == '\n' || c1 == '\t') && (c2 == ' ' || c2 == '=')) {
							flag = false;
						} else if (strs[1].contains(param.getParamName())) {
							String[] arr = strs[1].split(param.getParamName(), 2);
							strs[0] += param.getParamName() + arr[0];
							strs[1] = arr[1];
							continue;
						} else {
							//参数名只作为其他内容的一部分出现,将参数追加到末尾
							sb.append(content).append("\n");
							sb.append(param.getParamName()).append("= ").append(param.getParamValue());
							content = sb.toString();
							continue paramLoop;
						}
						
					}
					sb.append(strs[0]);
					sb.append(param.getParamName());
					// Example: name "MAX_SESSIONS" (12 chars) gets 20 spaces, and value "100" gets
					// 19 spaces; longer names or values get no padding.
					int count = blanks[0] - param.getParamName().length();
					while (count-- > 0)
						sb.append(' ');
					sb.append("= ").append(param.getParamValue());
					count = blanks[1] - ((String) param.getParamValue()).length();
					while (count-- > 0)
						sb.append(' ');

					
					// The rest of the old line is replaced, keeping only the text after its "#",
					// and the content after that line is reattached; if no newline follows, the
					// text after the name is not appended.
					if (strs[1].contains("\n")) {
						strs = strs[1].split("\n", 2);
						if (strs[0].contains("#")) {
							sb.append("#")
							.append(strs[0].split("#")[1]);
						} 
						sb.append("\n").append(strs[1]);
					}
				} else {
					sb.append(content).append("\n");
					sb.append(param.getParamName()).append("= ").append(param.getParamValue());
				}

				content = sb.toString();
			}

			return content;
		}

		// Non-dm.ini files are split at "[" into sections keyed "[name]" whose value is the text
		// after "]"; text before the first header goes under the fallback label.
		String[] groups = CStringUtil.splitString(content, "\\[");
		Map<String, String> map = new HashMap<String, String>();
		for (String section : groups) {
			if (CStringUtil.isEmpty(section)) {
				continue;
			}

			if (section.contains("]")) {
				String[] strs = CStringUtil.splitString(section, "\\]");
				map.put("[" + strs[0] + "]", strs[1]);
			} else {
				map.put("全局变量", section);
			}
		}

		for (DeployApplyKVParam keyValue : paramList) {
			StringBuilder sb = new StringBuilder();
			// The section named in paramInfo is edited; replacing keeps the text before the first
			// occurrence of the name and the lines after it, dropping the rest of that line.
			content = map.get(keyValue.getParamInfo());

			if (content.contains(keyValue.getParamName())) {
				String[] strs = content.split(keyValue.getParamName(), 2);
				sb.append(strs[0]);
				sb.append(keyValue.getParamName()).append("= ").append(keyValue.getParamValue());
				if (strs[1].contains("\n")) {
					strs = strs[1].split("\n", 2);
					sb.append("\n").append(strs[1]);
				}
			} else {
				sb.append(content).append("\n");
				sb.append(keyValue.getParamName()).append("= ").append(keyValue.getParamValue());
			}

			map.put(keyValue.getParamInfo(), sb.toString());
		}

		// Rebuilds the file with the fallback section first, followed by each named section's
		// header and body in the map's iteration order.
		StringBuilder sb = new StringBuilder();
		if (map.containsKey("全局变量")) {
			sb.append(map.get("全局变量")).append("\n");
		}

		for (String group : map.keySet()) {
			if (CStringUtil.equals(group, "全局变量")) {
				continue;
			}
			sb.append(group).append("\n");
			sb.append(map.get(group)).append("\n");
		}

		content = sb.toString();

		return content;
	}

	/**
	 * Builds one kvsMap of [name, value, scope, ""] and applies a copy of it to every selected
	 * file. The empty index 3 is filled from each target's live values before comparing.
	 */
	final IniModifyApplyParamToOtherDialog creatOnlineApplyDialog(List<DeployApplyKVParam> paramList, List<DeployApplicable> otherObjList) {
		return new IniModifyApplyParamToOtherDialog(paramList, otherObjList, "SCOPE") {

			@Override
			protected void executeApply(List<DeployApplicable> selectObjList, List<DeployApplyKVParam> selectParamList) {
				// One shared set of arrays is built first; each target then gets its own copies
				// below, because saveOnlineModify writes the target's old value into index 3 and
				// stores the arrays in that target's map.
				Map<String, String[]> kvsMap = new HashMap<>();
				for (DeployApplyKVParam param : selectParamList) {
					kvsMap.put(param.getParamName(), new String[] { param.getParamName(), (String) param.getParamValue(), param.getParamInfo(), "" });
				}

				for (DeployApplicable selectObj : selectObjList) {
					IniModifyEpIni selectIni = (IniModifyEpIni) selectObj;
					Map<String, String[]> iniKvsMap = new HashMap<>();
					for (String[] kvs : kvsMap.values()) {
						iniKvsMap.put(kvs[0], Arrays.copyOf(kvs, kvs.length));
					}
					saveOnlineModify(selectIni, iniKvsMap, true, false);
				}
			}

		};
	}

	final void refreshIniTable(String key) {
		// Refreshes every row for the key, and each database row whose relationMap entry lists
		// it, so the colour and "*" markers update.
		for (Object element : elements) {
			if (element instanceof IniModifyEpIni) {
				IniModifyEpIni refreshIni = (IniModifyEpIni) element;
				if (CStringUtil.equals(key, iniKey(refreshIni))) {
					iniTable.refreshElement(element);
				}
				continue;
			}

			if (element instanceof Database) {
				Database db = (Database) element;
				if (relationMap.get(db.getId()).contains(key)) {
					iniTable.refreshElement(element);
				}
			}
		}
	}

	/**
	 * Both buttons start disabled and are enabled only in online mode for a file with online
	 * changes, and only in a direction where a changed row exists.
	 */
	private void refreshPrevAndNextButtonStatus() {
		prevButton.disable();
		nextButton.disable();

		if (modifyIniMap.containsKey(iniKey(selectedIni))) {
			IniModifyEpIni ini = modifyIniMap.get(iniKey(selectedIni));
			String modifyType = (String) this.modifyTypeItem.getValue();
			if (CStringUtil.equals(modifyType, "online") && ini.isOnline()) {
				if (goPrevDiff(ini) != -1) {
					prevButton.enable();
				}
				if (goNextDiff(ini) != -1) {
					nextButton.enable();
				}
			}
		}
	}

	/**
	 * Scans upwards from the selected row for a parameter name present in the entry's key map,
	 * returning its index or -1. Example: selected row 5 with changes on rows 2 and 9 gives 2 here
	 * and 9 from goNextDiff.
	 */
	private int goPrevDiff(IniModifyEpIni ini) {

		int num = onlineTable.getSelectElement() == null ? -1 : onlineTable.getRecordIndex(onlineTable.getSelectedRecord());
		List<Object> list = onlineTable.getElementList();

		for (int i = num - 1; i >= 0; i--) {
			String[] param = (String[]) list.get(i);
			if (ini.getKeyValueScopeMap().containsKey(param[0])) {
				return i;
			}
		}
		return -1;
	}

	private int goNextDiff(IniModifyEpIni ini) {

		// With no selection the index is -1, so the search starts at row 0 and finds the first
		// changed row.
		int num = onlineTable.getSelectElement() == null ? -1 : onlineTable.getRecordIndex(onlineTable.getSelectedRecord());
		List<Object> list = onlineTable.getElementList();

		for (int i = num + 1; i < list.size(); i++) {
			String[] param = (String[]) list.get(i);
			if (ini.getKeyValueScopeMap().containsKey(param[0])) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Pending retry timer of reloadOfflineText; cancelled whenever a newer text is loaded.
	 */
	private Timer offlineReloadtimer;

	/**
	 * The editor's text area may not be in the DOM yet, so this polls until it appears before
	 * setting the text. A still-pending earlier timer is cancelled first, so only the latest
	 * file's text is applied.
	 */
	private void reloadOfflineText(String content) {
		if (offlineText == null) {
			return;
		}

		if (offlineReloadtimer != null) {
			offlineReloadtimer.cancel();
		}
		int timeout = 1000;
		int sleep = 10;
		final Value<Integer> count = new Value<Integer>(0);
		offlineReloadtimer = new Timer() {

			@Override
			public void run() {
				// Retries every 10 ms and gives up once 10 × count exceeds 1000, i.e. on the 102nd
				// tick, after 101 attempts.
				if ((sleep * count.getValue()) > timeout) {
					cancel();
					return;
				}
				count.setValue(count.getValue() + 1);

				Element textAreaElement = Document.get().getElementById(offlineText.getTextAreaId());
				if (textAreaElement == null) {
					return;
				}

				// Sets the captured parameter, not the field of the same name, so the content
				// field is left unchanged.
				offlineText.setText(content);
				offlineText.reOnLoad();
				cancel();
			}
		};
		offlineReloadtimer.scheduleRepeating(sleep);
	}

}
