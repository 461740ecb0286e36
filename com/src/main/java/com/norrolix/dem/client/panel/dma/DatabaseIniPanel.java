/*
 * Shows a database's configuration files in a read-only panel, either as raw file text fetched
 * from the host or, for dm.ini, as a parameter table. A button group lists the ini types.
 * getIniTypes hides every button not titled dm.ini, asks the agent which of the type paths exist
 * on the host, shows those buttons, then clicks the first one. A click fills the source selector
 * and fires its changed handler. That handler loads either the table rows through the database
 * service or the file text through the agent service. The refresh button reruns one of these
 * paths, and reloadIniText waits for the editor's text area to exist before writing into it.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonButtonGroup;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.util.Value;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.panel.dbtool.deploy2.modify.wizard.CommonIniModifyPage;
import com.norrolix.dem.client.service.IDMAgentServiceClientService;
import com.norrolix.dem.client.service.IDMAgentServiceClientServiceAsync;
import com.norrolix.dem.client.service.dma.IDatabaseService;
import com.norrolix.dem.client.service.dma.IDatabaseServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.dom.client.Document;
import com.google.gwt.dom.client.Element;
import com.google.gwt.user.client.Timer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DatabaseIniPanel extends BaseDmaPanel {
	
	/** 动态视图 */
	private static final String INI_SOURCE_VIEW = "动态视图";
	/** 配置文件 */
	private static final String INI_SOURCE_FILE = "配置文件";
	
	private IDMAgentServiceClientServiceAsync agentService = GWT.create(IDMAgentServiceClientService.class);
	private IDatabaseServiceAsync dbService = GWT.create(IDatabaseService.class);
	
	private CommonButtonGroup iniGroup;
	private SelectItem iniSourceItem;
	private CommonTable paramTable;
	private CommonSearchItem filterParamItem;
	
	private CodeMirror iniText;
	/**
	 * Holds the pending text-load poller, so a newer reload can cancel an older one before it
	 * writes stale content.
	 */
	private Timer iniTextReloadtimer;
	
	private Database db;
	
	public DatabaseIniPanel(Database db) {
		super(null);
		this.db = db;
	}
	
	@Override
	public String getPanelImage() {
		return Images.FILE_INI;
	}

	@Override
	public String getPanelName() {
		StringBuilder sb = new StringBuilder(30);
		sb.append("查看配置").append(" - ").append('"').append(db.getName()).append('"');
		return sb.toString();
	}
	
	@Override
	public String getPanelId() {
		// Appending the database id gives each database its own panel id, so panels for different
		// databases stay apart.
		return super.getPanelId() + db.getId();
	}
	
	@Override
	protected void initPanel() {
		// Hides the table up front because the file source is the default; this needs createPanel
		// to have built paramTable first.
		paramTable.hide();
		getIniTypes(db);
	}
	
	@Override
	protected void createPanel() {
		
		VLayout layout = new VLayout();
		
		iniGroup = new CommonButtonGroup(true) {
			@Override
			protected String[] getButtonTitles() {
				// onButtonClick maps a clicked index back to a title through this same array, so
				// the button order and this array must match.
				return CommonIniModifyPage.getIniTypes(db);
			}
			@Override
			protected String getCssStyleName() {
				return "unBorderBottom";
			}
			@Override
			protected int getButtonWidth() {
				return 100;
			}
			@Override
			protected void onButtonClick(int index) {
				String btnTitle = getButtonTitles()[index];
				// Resets the source choices for the chosen type and defaults to the file view;
				// setting a value in code does not run the changed handler, so the event is fired
				// by hand to load the new content.
				iniSourceItem.setValueMap(getIniSources(btnTitle));
				iniSourceItem.setValue(INI_SOURCE_FILE);
				iniSourceItem.fireEvent(new ChangedEvent(iniSourceItem.getJsObj()));
			}
		};
		
		ToolStrip toolStrip = createToolStrip();
		
		paramTable = createParamTable();
		
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(1);
		form.setPadding(0);
		form.setCellPadding(0);
		form.setStyleName("unBorderTop");
		iniText = new CodeMirror(CIDGenerator.generate(), form, layout, this);
		iniText.setMode(8);
		iniText.setShowBorder(true);
		iniText.setShowTitle(false);
		iniText.setShowLineNum(true);
		iniText.setColSpan(1);
		iniText.setWidth("100%");
		iniText.setHeight("100%");
		iniText.setReadOnly(true);
		iniText.setShowBorder(false);
		form.setFields(iniText);
		
		layout.addMember(iniGroup);
		layout.addMember(toolStrip);
		layout.addMember(paramTable);
		layout.addMember(form);
		
		this.addMember(layout);
	}
	
	private ToolStrip createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		
		toolStrip.setStyleName("border");
		
		CommonButton refreshButton = new CommonButton(1);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		refreshButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// With no ini path known yet, the record is fetched again (with 0 as the second
				// argument) and the button setup is rerun, so paths collected since the panel
				// opened can show up; otherwise the current source is reloaded by refiring the
				// change event.
				if (CStringUtil.isEmpty(db.getIniPath())) {
					dbService.getDatabaseById(db.getId(), 0, new AsyncCallback<Database>() {
						@Override
						public void onSuccess(Database result) {
							db.reset(result);
							getIniTypes(db);
						}
						
						@Override
						public void onFailure(Throwable caught) {
							
						}
					});
				} else {
					iniSourceItem.fireEvent(new ChangedEvent(iniSourceItem.getJsObj()));
				}
			}
		});
		
		iniSourceItem = new SelectItem();
		iniSourceItem.setWidth(100);
		iniSourceItem.setTitle("配置来源");
		iniSourceItem.setWrapTitle(false);
		iniSourceItem.setDefaultToFirstOption(true);
		iniSourceItem.addChangedHandler(new ChangedHandler() {
			@Override
			public void onChanged(final ChangedEvent event) {
				String iniSource = iniSourceItem.getValueAsString();
				// The view branch shows the parameter table and its filter and hides the editor
				// with its form; the file branch does the reverse.
				if (INI_SOURCE_VIEW.equals(iniSource)) {
					paramTable.show();
					filterParamItem.show();
					// 动态视图
					iniText.hide();
					iniText.getForm().hide();
					dbService.getDmIni(db, new AsyncCallback<List<String[]>>() {
						@Override
						public void onSuccess(List<String[]> result) {
							// The first row is the header and the rest are parameter rows; an
							// empty list is reported as an error, while a list holding only the
							// header gives an empty table.
							if (result == null || result.size() == 0) {
								SimpleMessageDialog.openError("获取dm.ini信息失败!");
								return;
							}
							paramTable.resetColumnHeaders(result.get(0), null, null, null, null, null);
							paramTable.setElements(result.subList(1, result.size()).toArray());
						}
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取dm.ini信息失败!", caught);
						}
					});
				} else {
					paramTable.hide();
					filterParamItem.hide();
					iniText.getForm().show();
					iniText.show();
					// 配置文件
					String path = getIniPath(db, iniGroup.getSelectedButton().getTitle());
					if (CStringUtil.isEmpty(path)) {
						SimpleMessageDialog.openError("ini文件路径信息尚未收集,请稍后重试!");
						// Clearing the editor keeps the previous type's text from staying on
						// screen when this type has no path.
						reloadIniText("");
						return;
					}
					agentService.getRemoteFileContent(db.getOuterIp(), path, new AsyncCallback<String>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取文件内容失败!", caught);
							reloadIniText("");
						}
						@Override
						public void onSuccess(String result) {
							reloadIniText(result);
						}
					});
				}
			}
		});
		filterParamItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				// Matches the trimmed search text against the first two columns, the name and
				// value columns named in the hint.
				paramTable.filterElements(CStringUtil.trimToEmpty(searchString), 0, 1);
			}
		};
		filterParamItem.setWidth(250);
		filterParamItem.setHint("PARA_NAME/PARA_VALUE");
		
		toolStrip.addMember(refreshButton);
		toolStrip.addSeparator();
		toolStrip.addFormItem(iniSourceItem);
		toolStrip.addFormItem(filterParamItem);
		
		return toolStrip;
	}
	
	private CommonTable createParamTable() {
		CommonTable iniTable = new CommonTable() {
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Each element is a String[] row taken from getDmIni and read by column index;
				// every column gets the same "*" width.
				String[] row = (String[])element;
				return CStringUtil.trimToEmpty(row[columnIndex]);
			}
		};
		iniTable.setWidth100();
		iniTable.setHeight100();
		iniTable.setStyleName("unBorderTop");
		return iniTable;
	}
	
	private String getIniPath(Database db, String iniType) {
		return CommonIniModifyPage.getIniPath(db, iniType);
	}
	
	private void getIniTypes(final Database db) {
		for (CommonButton button : iniGroup.getButtons()) {
			// The button titled dm.ini is left as it was, while every other type starts hidden and
			// is shown only if its file is found below.
			if (!CStringUtil.equals(button.getTitle(), "dm.ini")) {
				button.hide();
			}
		}
		// With neither path known, nothing can be checked on the host, so the first button is
		// clicked directly.
		if (CStringUtil.isEmpty(db.getIniPath()) && CStringUtil.isEmpty(db.getDmdcrIniPath())) {
			iniGroup.selectButton(0);
			final CommonButton firstButton = iniGroup.getButton(0);
			firstButton.fireEvent(new ClickEvent(firstButton.getJsObj()));
		} else {
			// Keys are host ip plus path, so each path the agent reports can be turned back into
			// its button; if two types share a path, only the later type is kept here, and the
			// path set holds that path once.
			final Map<String, String> ipPathTypeMap = new HashMap<String, String>();
			final Map<String, Set<String>> ipPathMap = new HashMap<String, Set<String>>();
			Set<String> paths = new HashSet<String>();
			for (String type : CommonIniModifyPage.getIniTypes(db)) {
				String path = getIniPath(db, type);
				paths.add(path);
				ipPathTypeMap.put(db.getOuterIp() + path, type);
			}
			ipPathMap.put(db.getOuterIp(), paths);
			agentService.filterExistRawFiles(ipPathMap, new AsyncCallback<Map<String, Set<String>>>() {
				@Override
				public void onSuccess(Map<String, Set<String>> result) {
					for (String ip : result.keySet()) {
						for (String path : result.get(ip)) {
							iniGroup.getButton(ipPathTypeMap.get(ip + path)).show();
						}
					}
					// The first button is selected and clicked whatever was found, which loads its
					// content through onButtonClick.
					iniGroup.selectButton(0);
					final CommonButton firstButton = iniGroup.getButton(0);
					firstButton.fireEvent(new ClickEvent(firstButton.getJsObj()));
				}
				@Override
				public void onFailure(Throwable caught) {
				}
			});
		}
	}
	
	private String[] getIniSources(String iniType) {
		// Only dm.ini offers the parameter-table view; other types can only be shown as file text.
		return "dm.ini".equals(iniType) ? 
				new String[]{INI_SOURCE_FILE, INI_SOURCE_VIEW} : new String[]{INI_SOURCE_FILE};
	}
	
	private void reloadIniText(final String content) {
		if (iniText == null) {
			return;
		}
		// Stops an earlier poll so it cannot write its older content after this one.
		if (iniTextReloadtimer != null) {
			iniTextReloadtimer.cancel();
		}
		final int timeout = 1000;
		final int sleep = 10;
		final Value<Integer> count = new Value<Integer>(0);
		iniTextReloadtimer = new Timer() {
			@Override
			public void run() {
				// Polls every 10 ms until the editor's text area exists in the page; the check
				// runs before the increment, so the poll gives up once count reaches 101 (10 * 101
				// > 1000), about one second.
				if ((sleep * count.getValue()) > timeout) {
					cancel();
					return;
				}
				count.setValue(count.getValue() + 1);
				Element textAreaElement = Document.get().getElementById(iniText.getTextAreaId());
				if (textAreaElement == null) {
					return;
				}
				iniText.setText(content);
				iniText.reOnLoad();
				cancel();
			}
		};
		iniTextReloadtimer.scheduleRepeating(sleep);
	}
}
