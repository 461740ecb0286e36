/*
 * Shows the run log of one DTS plugin in a read-only text area and lets the user export logs as
 * files. createDialogArea builds a toolbar with an all/error filter and an export menu above the
 * text area. initDialog and every filter change call refresh, which asks dtsService.getLog for the
 * plugin's log and puts the returned text into the area. Each export menu item calls export with
 * its own code; export asks the service to produce a file and then downloads it by the returned
 * name. The plugin is identified by the type and metaData given to the constructor.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class DtsLogDialog extends BaseDialog {
	private TextAreaItem logItem;
	/**
	 * Upper bound passed to getLog for the log text shown here: 10 * 1024 * 1024 = 10,485,760,
	 * i.e. 10 MiB. export does not pass this limit.
	 */
	private static final int MAX_SHOW_LOG_SIZE = 10 * 1024 * 1024;
	private SelectItem filterItem;
	/**
	 * Async RPC proxy created by GWT for IDtsService2; both getLog and exportLog go through it.
	 */
	IDtsService2Async dtsService = GWT.create(IDtsService2.class);
	private DtsModeType type;
	private DtsCMetaData metaData;
	private CommonButton exportButton;

	public DtsLogDialog(DtsModeType type, DtsCMetaData metaData) {
		super();
		this.type = type;
		this.metaData = metaData;
	}

	@Override
	protected String getDialogTitle() {
		return type.getName() + "日志";
	}

	@Override
	protected String getDialogImg() {
		return Images.FILE_LOG;
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}

	@Override
	protected void createDialogArea(VLayout dialogBody) {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(25);
		toolStrip.setStyleName("border");
		dialogBody.addMember(toolStrip);
		filterItem = new SelectItem();
		filterItem.setShowTitle(false);
		filterItem.setWidth("100");
		filterItem.setAlign(Alignment.LEFT);
		// Keys are filter codes and values are labels, and LinkedHashMap keeps "0" (all) before
		// "1" (errors) in the drop-down. refresh only tests for "1", so any other value loads the
		// full log.
		Map<String, String> map = new LinkedHashMap<String, String>();
		map.put("0", "所有");
		map.put("1", "错误");
		filterItem.setValueMap(new java.util.LinkedHashMap(map));
		// Starts on "0", so the first refresh from initDialog loads the unfiltered log.
		filterItem.setValue("0");
		filterItem.addChangedHandler(new ChangedHandler() {

			@Override
			public void onChanged(ChangedEvent event) {
				refresh();
			}
		});
		toolStrip.addFormItem(filterItem);
		toolStrip.addFill();
		// Each menu item passes a fixed code to export: 0 for all log entries, 1 for the error
		// log, 2 for error SQL. exportLog receives that code unchanged.
		exportButton = new CommonButton(3) {

			@Override
			protected Menu createMenu() {
				Menu menu = new Menu();
				List<MenuItem> list = new ArrayList<MenuItem>();
				MenuItem exportAllLogButton = new MenuItem("导出所有日志");
				exportAllLogButton.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						export(0);
					}
				});
				list.add(exportAllLogButton);
				MenuItem exportErrorLogButton = new MenuItem("导出错误日志");
				exportErrorLogButton.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						export(1);
					}
				});
				list.add(exportErrorLogButton);
				MenuItem exportErrorSqlButton = new MenuItem("导出错误SQL");
				exportErrorSqlButton.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						export(2);
					}
				});
				list.add(exportErrorSqlButton);
				menu.setItems(list.toArray(new MenuItem[0]));
				return menu;
			}
		};
		exportButton.setIcon(Images.EXPORT);
		exportButton.setDisabledIcon(Images.EXPORT_DISABLED);
		exportButton.setPrompt("导出");
		exportButton.setAlign(Alignment.RIGHT);
		toolStrip.addMember(exportButton);
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setNumCols(1);
		form.setAlign(Alignment.LEFT);
		form.setMargin(5);
		logItem = new TextAreaItem();
		logItem.setColSpan(4);
		logItem.setWidth("*");
		logItem.setHeight("*");
		// Disabled so the log text can be read but not edited.
		logItem.setDisabled(true);
		logItem.setShowTitle(false);
		form.setItems(new FormItem[] { logItem });
		dialogBody.addMember(form);
	}

	@Override
	protected void initDialog() {
		refresh();
	}

	private void refresh() {
		// The third argument is true only when the filter holds "1", which requests error entries
		// only. filterItem and logItem must already exist, so this depends on createDialogArea
		// having run before initDialog.
		dtsService.getLog(type, metaData.getPluginId(), filterItem.getValueAsString().equals("1"),
				MAX_SHOW_LOG_SIZE, new AsyncCallback<String>() {

					@Override
					public void onSuccess(String result) {
						logItem.setValue(result);
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取日志失败!", caught);
						// Clearing the area on failure stops text loaded under an earlier filter
						// from being shown as if it were the current result.
						logItem.setValue("");
					}
				});
	}

	@Override
	protected boolean suportButton() {
		return false;
	}

	private void export(int exportType) {
		// The mask stays up until one of the callbacks below runs. Both callbacks call hideMask,
		// so the mask is removed on success and on failure.
		showMask();
		dtsService.exportLog(type, metaData.getPluginId(), exportType, new AsyncCallback<String>() {

			@Override
			public void onFailure(Throwable t) {
				SimpleMessageDialog.openError("导出失败.", t);
				hideMask();
			}

			@Override
			public void onSuccess(String fileName) {
				// The service returns only a file name. It is sent as the "identity" parameter,
				// together with the DTS module name as "module", to the "fileDownload" target,
				// which fetches the file.
				List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
				String module = DemModule.DTS.toString();
				String identity = fileName;
				params.add(new Pair<String, String>("module", module));
				params.add(new Pair<String, String>("identity", identity));
				Download2File downloadFile = new Download2File("fileDownload", params);
				downloadFile.download();
				hideMask();
			}
		});
	}
}
