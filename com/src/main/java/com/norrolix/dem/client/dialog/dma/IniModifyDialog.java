/*
 * Builds a dialog for changing INI parameters across several database sites, either online through
 * the database service or offline by rewriting the file through an agent on each host.
 * createDialogArea builds a text area for "name=value" lines, an online/offline radio group, and a
 * checkbox table of sites grouped by type, where each site's INI path can be edited, browsed,
 * viewed or saved. initDialog fills the table and decides whether the radio group is shown.
 * checkFields parses the text into modifyIniList and the checked rows into applyDatabases.
 * okPressed then opens ConfirmIniDialog, whose afterOk sends the change, so checkFields must have
 * run first.
 */
package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.service.model.RemoteFile;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class IniModifyDialog extends BaseDialog {
	private IDatabaseServiceAsync databaseService = (IDatabaseServiceAsync) GWT.create(IDatabaseService.class);
	private TextAreaItem iniTextItem;
	private CommonTable epTableViewer;
	protected RadioGroupItem modifyTypeItem;
	/**
	 * Sites passed in first; used as the table contents when otherDatabases has at most one entry.
	 */
	private Database[] databases;
	private Database[] otherDatabases;
	/**
	 * The list currently behind the table, chosen in initDialog; the mode handler filters this
	 * list and never replaces it.
	 */
	private Database[] allDatabases;

	protected static final String MODIFY_ONLINE = "online";
	protected static final String MODIFY_OFFLINE = "offline";
	/**
	 * Each entry holds three strings: the upper-cased parameter name, the value, and the scope
	 * string. checkFields rebuilds it on every OK.
	 */
	protected List<String[]> modifyIniList = new ArrayList<String[]>();
	/**
	 * Checked sites to apply to, rebuilt by checkFields and read later by the confirm dialog and
	 * both send methods.
	 */
	protected List<Database> applyDatabases = new ArrayList<Database>();

	protected String modifyType;

	/**
	 * Defaults only; both constructors overwrite these two fields.
	 */
	String iniName = "DM.INI";
	String iniFileName = "dm.ini";

	public IniModifyDialog(Database[] models, Database[] otherDatabases) {
		// Needs models to be non-null and non-empty, because the names are read from the first
		// element before the other constructor's null check runs.
		this(models, otherDatabases, models[0].getIniName(), models[0].getIniFileName());
	}

	public IniModifyDialog(Database[] models, Database[] otherDatabases, String iniName, String iniFileName) {
		this.databases = models == null ? null : Database.adjust(models);
		this.otherDatabases = otherDatabases == null ? null : Database.adjust(otherDatabases);
		this.iniName = iniName;
		this.iniFileName = iniFileName;
	}

	/**
	 * CSS sites keep their file under a separate path field. The table column, the editor, both
	 * actions and offline sending all go through this getter and setIniPath, so they always read
	 * and write the same field.
	 */
	protected String getIniPath(Database model) {
		if ("CSS".equals(model.getType())) {
			return model.getDmdcrIniPath();
		}
		return model.getIniPath();
	}

	protected void setIniPath(Database model, String iniPath) {
		if ("CSS".equals(model.getType())) {
			model.setDmdcrIniPath(iniPath);
		} else {
			model.setIniPath(iniPath);
		}
	}

	@Override
	protected String getDialogImg() {
		return Images.ENV_EDIT;
	}

	@Override
	protected String getDialogTitle() {
		return new StringBuilder("修改").append(iniName).toString();
	}

	@Override
	protected int getDialogMMCButton() {
		return 7;
	}

	@Override
	protected void createDialogArea(VLayout parent) {
		DynamicForm dynamicForm = new DynamicForm();
		dynamicForm.setWidth100();
		dynamicForm.setHeight100();
		// 设置标签对齐方式
		dynamicForm.setTitleAlign(Alignment.LEFT);
		dynamicForm.setNumCols(1);// 共占用列
		dynamicForm.setPadding(5);
		parent.addMember(dynamicForm);
		// 标签1
		StaticTextItem staticTextItem = new StaticTextItem();
		// The title is built from iniName, so the same dialog labels itself for whichever INI file
		// it was opened for.
		staticTextItem.setTitle(new StringBuilder("修改的").append(iniName).append("参数").toString());
		staticTextItem.setWrapTitle(false);
		staticTextItem.setColSpan(1);// 单独占一列
		// 标签2
		StaticTextItem labelItem = new StaticTextItem();
		labelItem.setValue(StyleUtil.colorString(getFormatTip(), "#B85450"));
		labelItem.setShowTitle(false);
		labelItem.setWrap(true);
		labelItem.setColSpan(1);
		labelItem.setHeight("40");

		// 文本框
		iniTextItem = new TextAreaItem();
		iniTextItem.setShowTitle(false);
		iniTextItem.setWidth("*");
		iniTextItem.setHeight("*");
		iniTextItem.setColSpan(1);// 单独占一列
		// 选择修改方式
		modifyTypeItem = new RadioGroupItem();
		modifyTypeItem.setShowTitle(false);
		modifyTypeItem.setVertical(false);
		// Switching mode rebuilds the table rows. Online keeps only sites where supportOnline is
		// true; offline shows every site. The earlier selection is captured first and re-applied
		// afterwards, so switching does not clear checks on rows that stay listed.
		modifyTypeItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(ChangedEvent event) {
				Object[] oldSlctOBJs = epTableViewer.getSelectElements();
				if (!"offline".equals(modifyTypeItem.getValueAsString())) {
					List<Object> modelList = new ArrayList<Object>();
					for (Database database : allDatabases) {
						if (supportOnline(database)) {
							modelList.add(database);
						}
					}
					epTableViewer.setElements(modelList.toArray(new Database[0]));
				} else {
					epTableViewer.setElements(allDatabases);
				}
				epTableViewer.selectElements(oldSlctOBJs);
			}
		});
		dynamicForm.setFields(modifyTypeItem, staticTextItem, labelItem, iniTextItem);

		dynamicForm = new DynamicForm();
		dynamicForm.setWidth100();
		dynamicForm.setHeight100();
		// 设置标签对齐方式
		dynamicForm.setTitleAlign(Alignment.LEFT);
		dynamicForm.setNumCols(1);// 共占用列
		dynamicForm.setPadding(5);
		parent.addMember(dynamicForm);

		CanvasItem applyDatabaseItem = new CanvasItem();
		applyDatabaseItem.setTitle("应用到站点");
		applyDatabaseItem.setColSpan(1);// 单独占一列
		applyDatabaseItem.setWidth("*");
		applyDatabaseItem.setTitleOrientation(TitleOrientation.TOP);
		// The later setColSpan(2) is the value in effect; it replaces the span of 1 set above.
		applyDatabaseItem.setColSpan(2);
		epTableViewer = new CommonTable() {

			@Override
			protected boolean showCheckBox() {
				return true;
			}

			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "站点", iniName + "路径(双击可编辑)", "操作" };
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				// Column 2 is the action column holding the save and view icons.
				if (columnIndex == 2) {
					return Alignment.CENTER;
				}
				return super.getColumnAlign(columnIndex);
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Database model = (Database) element;
				String text = "";
				switch (columnIndex) {
				case 0:
					text = model.getFullName();
					break;
				case 1:
					text = getIniPath(model);
					break;
				}
				return text;
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				if (columnIndex == 0) {
					return 200;
				} else if (columnIndex == 2) {
					return 60;
				} else {
					return "*";
				}
			}

			@Override
			protected boolean canModify(Object element, int columnIndex) {
				// Only the path column is editable, and only on rows that canSelectRecord allows
				// in the current mode.
				if (columnIndex == 1 && canSelectRecord(getRecord(element))) {
					return true;
				} else {
					return false;
				}

			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// Site names in column 0 are not HTML-escaped, so any markup in the full name is
				// rendered.
				if (columnIndex == 0) {
					return false;
				}
				return super.getColumnEscapeHTML(columnIndex);
			}

			@Override
			protected boolean showColumnAction() {
				return true;
			}

			@Override
			protected AbstractAction[] getColumnActions(final Object element, int columnIndex) {
				// Only the last column gets actions. There are two: save this row's path, and view
				// the file at that path.
				if (columnIndex == this.getColumnHeaders().length - 1) {
					AbstractAction action = new AbstractAction() {
						@Override
						public String getActionImage() {
							return Images.SAVE;
						}

						@Override
						public String getActionImageDisabled() {
							return Images.SAVE_DISABLED;
						}

						@Override
						public String getActionName() {
							return new StringBuilder("保存").append(iniName).append("路径").toString();
						}

						@Override
						public void run() {
							Database model = (Database) element;
							if (CStringUtil.isEmpty(getIniPath(model))) {
								SimpleMessageDialog.openError(new StringBuilder(String.valueOf(iniName)).append("路径不能为空!").toString());
								return;
							}
							// Saves just this row, with tip set to true so the user sees a success
							// or failure message.
							saveiniPath(new Database[] { model }, true);
						}
					};

					AbstractAction action2 = new AbstractAction() {
						@Override
						public String getActionImage() {
							return Images.VIEW_CONTENT;
						}

						@Override
						public String getActionImageDisabled() {
							return Images.VIEW_CONTENT;
						}

						@Override
						public String getActionName() {
							return new StringBuilder("查看").append(iniName).toString();
						}

						@Override
						public void run() {
							Database model = (Database) element;
							// Viewing needs both a host and a path, so each missing value is
							// reported separately before the viewer opens.
							if (CStringUtil.isEmpty(model.getOuterIp())) {
								SimpleMessageDialog.openError(new StringBuilder(String.valueOf(iniName)).append("所在主机为空,无法查看!").toString());
								return;
							}
							if (CStringUtil.isEmpty(getIniPath(model))) {
								SimpleMessageDialog.openError(new StringBuilder(String.valueOf(iniName)).append("路径为空,无法查看!").toString());
								return;
							}
							IniViewDialog dlg = new IniViewDialog(model, iniName, getIniPath(model));
							dlg.draw();

						}
					};
					return new AbstractAction[] { action, action2 };
				}
				return super.getColumnActions(element, columnIndex);
			}

			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}

			public boolean canSelectRecord(ListGridRecord record) {
				// Every row is selectable when the mode is unset or offline. In online mode, rows
				// whose type is BP or MP cannot be checked.
				if (modifyTypeItem == null || CStringUtil.isEmpty(modifyTypeItem.getValueAsString()) || modifyTypeItem.getValueAsString().equals("offline")) {
					return true;
				}
				Object element = getElement(record);
				return supportOnline(element);
			}

			@Override
			protected boolean canSelectGroups() {
				return true;
			}

			@Override
			protected int[] getGroupColumns() {
				// A one-element int array defaults to {0}, so grouping is keyed on the first
				// column. The value function below groups by database type instead, and the title
				// renders that type as text.
				return new int[1];
			}

			@Override
			protected CommonGroupValueFunction[] getGroupValueFunction() {
				return new CommonGroupValueFunction[] { new CommonGroupValueFunction() {
					@Override
					public Object getGroupValue(Object element, CommonTable table) {
						return ((Database) element).getType();
					}
				} };
			}

			@Override
			protected CommonGroupTitleRenderer[] getGroupTitleRenderer() {
				return new CommonGroupTitleRenderer[] { new CommonGroupTitleRenderer() {
					@Override
					public String getGroupTitle(Object groupValue, List<Object> elementList, CommonTable table) {
						return groupValue.toString();
					}
				} };
			}

			@Override
			protected FormItem getColumnEditor(final Object element, final int columnIndex, int rowNum, ListGridEditorContext context) {
				final Database model = (Database) element;
				if (columnIndex == 1) {
					CanvasItem canvasItem = new CanvasItem();
					canvasItem.setShowTitle(false);

					// 容器
					DynamicForm dynamicForm = new DynamicForm();
					dynamicForm.setWidth100();
					dynamicForm.setMargin(0);
					dynamicForm.setHeight(getCellHeight());
					dynamicForm.setTitleAlign(Alignment.LEFT);
					dynamicForm.setNumCols(2);
					dynamicForm.setColWidths("*", "30");
					// 文本框
					final TextItem contentItem = new TextItem();
					contentItem.setShowTitle(false);
					contentItem.setWidth("*");
					contentItem.setColSpan(1);

					Object title = getColumnText(model, columnIndex);
					if (title != null) {
						contentItem.setValue(title.toString());
					}
					contentItem.addChangedHandler(new ChangedHandler() {

						@Override
						public void onChanged(ChangedEvent event) {
							String value = contentItem.getValueAsString();
							setIniPath(model, value);
							epTableViewer.refreshElement(element);
						}

					});
					// 打开远程文件对话框的按钮
					ButtonItem imgButton = new ButtonItem();
					imgButton.setAlign(Alignment.CENTER);
					imgButton.setTitle("...");
					imgButton.setWidth(30);
					imgButton.setColSpan(1);// 单独占一列
					imgButton.setStartRow(false);
					imgButton.addClickHandler(new ClickHandler() {
						@Override
						public void onClick(ClickEvent event) {
							// The remote file browser runs against the row's host; the second
							// argument is passed through unchanged.
							RemoteFileDialog dlg = new RemoteFileDialog(model.getOuterIp(), 1) {
								@Override
								protected void okPressed() {
									super.okPressed();
									RemoteFile[] remoteFiles = getSelectFiles();
									if (remoteFiles != null && remoteFiles.length > 0) {
										// The chosen path is lower-cased but iniFileName is not,
										// so a match needs iniFileName to be lower case. For
										// example, "/opt/DM.INI" becomes "/opt/dm.ini" and matches
										// "dm.ini". A wrong file shows an error and leaves the
										// path as it was.
										if (!remoteFiles[0].getPath().toLowerCase().endsWith(iniFileName)) {
											SimpleMessageDialog.openError(new StringBuilder("指定的文件不是").append(iniName).append("文件!").toString());
											return;
										}
										setIniPath(model, remoteFiles[0].getPath());
										epTableViewer.refreshElement(model);
									}
								}
							};
							dlg.draw();
						}
					});
					dynamicForm.setFields(contentItem, imgButton);

					canvasItem.setCanvas(dynamicForm);
					return canvasItem;
				}
				return super.getColumnEditor(element, columnIndex, rowNum, context);
			}
		};
		epTableViewer.setWidth100();
		epTableViewer.setHeight100();
		applyDatabaseItem.setCanvas(epTableViewer);
		dynamicForm.setFields(applyDatabaseItem);
	}

	/**
	 * Sites of type BP or MP cannot be changed online. Any other type, and any element that is not
	 * a Database, counts as supporting online change.
	 */
	final boolean supportOnline(Object element) {
		if (element instanceof Database && (((Database) element).getType().equals("BP") || ((Database) element).getType().equals("MP"))) {
			return false;
		}
		return true;
	}

	@Override
	protected void initDialog() {
		super.initDialog();
		// A list of other sites with zero or one entries is ignored, and the dialog falls back to
		// the sites it was opened with.
		if (otherDatabases == null || otherDatabases.length <= 1) {
			allDatabases = databases;
		} else {
			allDatabases = otherDatabases;
		}
		epTableViewer.setElements(allDatabases);
		// The online/offline choice exists only for dm.ini (any case), and is shown only if at
		// least one listed site supports online change.
		if (iniName.equalsIgnoreCase("dm.ini") ) {
			boolean needOnline = false;
			for (Object element : epTableViewer.getElements()) {
				if (supportOnline(element)) {
					needOnline = true;
					break;
				}
			}
			if (needOnline) {
				modifyTypeItem.setVisible(true);
				LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
				valueMap.put("online", "联机修改");
				valueMap.put("offline", "脱机修改");
				modifyTypeItem.setValueMap(valueMap);
				modifyTypeItem.setDisabled(false);
				// Offline is the default. Setting a value in code does not trigger the
				// ChangedHandler, so the event is fired by hand to run the row filter once.
				modifyTypeItem.setValue("offline");
				modifyTypeItem.fireEvent(new ChangedEvent(modifyTypeItem.getJsObj()));
			} else {
				modifyTypeItem.setVisible(false);
			}
		} else {
			modifyTypeItem.setVisible(false);
		}
	}

	protected String getFormatTip() {
		// The dm.ini tip explains the optional "(scope)" suffix that checkFields parses. Other INI
		// files get the plain name=value format.
		if (iniName.equalsIgnoreCase("dm.ini")) {
			return "(格式:参数名=参数值[(scope)],其中scope为联机修改时的修改范围,取值0,1,2。0表示修改内存中的参数值,1表示修改内存和INI文件中参数值,0和1都只能修改动态配置参数,2表示修改INI文件中参数值,2可用来修改静态配置参数和动态配置参数。不指定默认为1。多个参数按行分隔)";
		} else {
			return "(格式:参数名=参数值,多个参数按行分隔)";
		}
	}

	@Override
	protected boolean checkFields() {
		modifyIniList.clear();
		String iniStr = CStringUtil.trimToEmpty(iniTextItem.getValueAsString());
		if (CStringUtil.isEmpty(iniStr)) {
			SimpleMessageDialog.openError("没有要修改的参数!");
			return false;
		}
		String[] dminis = null;
		// Splits on LF or CRLF. Each line is split only at its first '=', so values may themselves
		// contain '='. Lines with no '=' or an empty name are skipped silently.
		String[] iniStrs = iniStr.split("\\r?\\n");
		String[] iniItems = null;
		String iniValue = null;
		String scope = "1";
		for (String ini : iniStrs) {
			dminis = new String[3];
			iniValue = null;
			scope = "1";
			iniItems = ini.split("=", 2);
			if (CStringUtil.isNotEmpty(iniItems[0].trim()) && iniItems.length == 2) {
				iniValue = iniItems[1] == null ? "" : iniItems[1].trim();
				// A trailing "(...)" is read as a scope. Only 0, 1 or 2 is stripped from the
				// value. For example, "buffer = 100 (2)" gives name "BUFFER", value "100 " with
				// the space kept, and scope "2". For "a=x(abc)" the value stays "x(abc)" but scope
				// becomes "abc". Without parentheses, scope stays "1".
				if (iniValue.indexOf('(') != -1 && iniValue.endsWith(")")) {
					scope = iniValue.substring(iniValue.lastIndexOf('(') + 1, iniValue.lastIndexOf(')')).trim();
					if (scope.equals("0") || scope.equals("1") || scope.equals("2")) {
						iniValue = iniValue.substring(0, iniValue.lastIndexOf('('));
					}
				}
				dminis[0] = iniItems[0].trim().toUpperCase();
				dminis[1] = iniValue;
				dminis[2] = scope;

				modifyIniList.add(dminis);
			}
		}
		// The list is still empty if every line was skipped, so the same error is shown as for an
		// empty text area.
		if (modifyIniList.size() == 0) {
			SimpleMessageDialog.openError("没有要修改的参数!");
			return false;
		}
		// Offline is assumed unless the radio group is visible. getVisible returns a Boolean, so
		// only an explicit FALSE counts as hidden.
		modifyType = "offline";
		if (!Boolean.FALSE.equals(this.modifyTypeItem.getVisible())) {
			modifyType = this.modifyTypeItem.getValueAsString();
		}
		applyDatabases.clear();
		Object[] elements = this.epTableViewer.getSelectElements();
		if (elements == null || elements.length == 0) {
			SimpleMessageDialog.openError(new StringBuilder("请选择修改的").append(iniName).append("参数要应用到的站点!").toString());
			return false;
		}
		Database db = null;
		for (Object element : elements) {
			db = (Database) element;
			// Offline change needs a host and an INI path for every checked site, and the first
			// site missing either stops validation. Online change skips both checks.
			if (!modifyType.equals(MODIFY_ONLINE)) {
				if (CStringUtil.isEmpty(db.getOuterIp())) {
					SimpleMessageDialog.openError(new StringBuilder(String.valueOf(db.getFullName())).append("的所在主机没有配置,无法修改!").toString());
					return false;
				}
				if (CStringUtil.isEmpty(getIniPath(db))) {
					SimpleMessageDialog.openError(new StringBuilder(String.valueOf(db.getFullName())).append("的").append(iniName).append("路劲为空,无法修改!").toString());
					return false;
				}
			}
			applyDatabases.add(db);
		}
		// Each site was added to applyDatabases only after passing its checks, so a failed check
		// returns before the base validation runs.
		return super.checkFields();
	}

	@Override
	protected void okPressed() {
		// On success, offline mode also stores each applied site's current INI path without a
		// message, then closes the dialog. On failure, the buttons are re-enabled so the user can
		// retry.
		final AsyncCallback<Void> modifyCallback = new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				SimpleMessageDialog.openInformation("修改成功!");
				if (modifyType.equals(MODIFY_OFFLINE)) {
					saveiniPath(applyDatabases.toArray(new Database[0]), false);
				}
				destroy();
			}

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError(new StringBuilder("修改").append(iniName).append("出错!").toString(), caught);
				enableButtonsAndHideWaiting();
			}
		};

		// Nothing is sent until the user confirms the summary. Cancelling re-enables this dialog's
		// buttons, which are left disabled and waiting otherwise.
		final ConfirmIniDialog dlg = new ConfirmIniDialog() {
			@Override
			protected void afterOk() {
				if (modifyType.equals(MODIFY_ONLINE)) {
					modifyInisOnline(modifyCallback);
				} else {
					modifyInisOffline(modifyCallback);
				}
			}

			@Override
			protected void cancle() {
				super.cancle();
				enableButtonsAndHideWaiting();
			}
		};
		dlg.draw();
	}

	/**
	 * Sends the checked sites and the parsed parameter triples in one call to the database
	 * service.
	 */
	protected void modifyInisOnline(AsyncCallback<Void> modifyCallback) {
		List<Database> dbs = new ArrayList<Database>();
		for (Database model : applyDatabases) {
			dbs.add(model);
		}
		databaseService.modifyDmInis(dbs, modifyIniList, modifyCallback);
	}

	/**
	 * Builds two lists in step, so the host at index i goes with the INI path at index i, both
	 * taken from the same applyDatabases entry.
	 */
	protected void modifyInisOffline(AsyncCallback<Void> modifyCallback) {
		IDMAgentServiceClientServiceAsync dmAgentServiceClientService = (IDMAgentServiceClientServiceAsync) GWT.create(IDMAgentServiceClientService.class);
		List<String> outIpList = new ArrayList<String>();
		List<String> iniPathList = new ArrayList<String>();
		for (Database model : applyDatabases) {
			outIpList.add(model.getOuterIp());
			iniPathList.add(getIniPath(model));
		}
		dmAgentServiceClientService.modifyInis(outIpList, iniPathList, modifyIniList, modifyCallback);
	}

	/**
	 * Reads the outer applyDatabases, modifyIniList and modifyType when its area is created, so it
	 * must be built only after checkFields has filled them.
	 */
	class ConfirmIniDialog extends BaseDialog {
		@Override
		protected String getDialogTitle() {
			return "请确认";
		}

		@Override
		protected int getDialogSize() {
			return 2;
		}

		@Override
		protected void createDialogArea(VLayout parent) {
			HTMLPane htmlPane = new HTMLPane();
			htmlPane.setWidth100();
			htmlPane.setHeight100();
			parent.addMember(htmlPane);
			StringBuffer summaryStr = new StringBuffer();

			summaryStr.append(new StringBuilder("要修改").append(iniName).append("参数的站点:").toString()).append("<br/>");
			for (Database db : applyDatabases) {
				summaryStr.append(CStringUtil.getHtmlBlankSpace(4)).append(db.getFullName()).append("<br/>");
			}
			summaryStr.append("<br/>");
			summaryStr.append(new StringBuilder("修改的").append(iniName).append("参数:").toString()).append("<br/>");
			for (String[] iniItem : modifyIniList) {
				summaryStr.append(CStringUtil.getHtmlBlankSpace(4)).append(iniItem[0]).append("=").append(iniItem[1]);
				// The scope is listed only for online change. Offline sends it in the triples too,
				// but the summary does not show it.
				if (modifyType.equals(MODIFY_ONLINE)) {
					summaryStr.append(new StringBuilder("(scope:").append(iniItem[2]).append(")").toString());
				}
				summaryStr.append("<br/>");
			}
			htmlPane.setContents(summaryStr.toString());
		}

		@Override
		protected void okPressed() {
			// Runs the base OK handling first, then the afterOk hook, which the outer okPressed
			// overrides to send the change.
			super.okPressed();
			afterOk();
		}

		protected void afterOk() {
		}

	}

	/**
	 * The tip flag controls feedback: the row save action shows results, while the silent save
	 * after an offline change swallows both success and failure.
	 */
	final void saveiniPath(Database[] models, final boolean tip) {
		doSaveiniPaths(models, new AsyncCallback<Void>() {
			@Override
			public void onFailure(Throwable caught) {
				if (tip) {
					SimpleMessageDialog.openError("保存失败!", caught);
				}
			}

			@Override
			public void onSuccess(Void result) {
				if (tip) {
					SimpleMessageDialog.openInformation("保存成功!");
				}
			}
		});
	}

	/**
	 * Copies the array into a list and sends every given site to the start-parameter update, which
	 * carries the INI path fields set through setIniPath.
	 */
	protected void doSaveiniPaths(Database[] models, AsyncCallback<Void> callback) {
		List<Database> dbs = new ArrayList<Database>();
		for (Database model : models) {
			dbs.add(model);
		}
		databaseService.modifyDatabasesStartParams(dbs, callback);
	}

}
