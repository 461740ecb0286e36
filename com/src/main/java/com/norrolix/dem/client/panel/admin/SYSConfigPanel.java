/*
 * Lists the system configuration items in a grouped table, lets the user edit them, and saves them
 * back through an asynchronous config service. refresh() loads a DemConfig, keeps it in the config
 * field and fills the table with the items from its items map. Every edit, whether typed into a
 * cell or returned from a dedicated dialog, changes one of those same item objects and then calls
 * afterModifyConfigItem, which marks the panel dirty. saveConfigs sends the whole config object to
 * the service and, on success, resets the global DEM.config from it. Toolbar buttons open inner
 * dialogs for a mail test, a custom push test, a text encrypt/decrypt tool and a metadata dialog.
 * Closing the tab while edits are unsaved asks whether to save first.
 */
package com.norrolix.dem.client.panel.admin;

import com.norrolix.agent.shared.Freq;
import com.norrolix.agent.shared.FreqItem;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.cutil.CUnitUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.util.CryptFieldModel;
import com.norrolix.common.util.config.Config;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.AbstractFreqConfigDialog;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.admin.DatabaseAuditRecordSendDialog;
import com.norrolix.dem.client.dialog.admin.SYSMetadataDialog;
import com.norrolix.dem.client.dialog.dma.ResourceChooseDialog;
import com.norrolix.dem.client.model.TimeSeriesRange;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.client.model.admin.SmsSendResponse;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.navigate.NavigateTreeNode;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.service.admin.ISYSConfigService;
import com.norrolix.dem.client.service.admin.ISYSConfigServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemConfig;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Panel class; the inner dialogs are non-static so they can reach configService, table and
 * afterModifyConfigItem.
 */
public class SYSConfigPanel extends BaseAdminPanel{
	
	/**
	 * RPC proxy produced by GWT deferred binding; every server call in this panel and its inner
	 * dialogs goes through it.
	 */
	private ISYSConfigServiceAsync configService = GWT.create(ISYSConfigService.class);
	/**
	 * Shared with SmsSendTestDialog, which reads the current rows from it instead of from the
	 * server.
	 */
	private CommonTable table;
	/**
	 * Holds the object last loaded by refresh; the table rows are its items, so saveConfigs sends
	 * whatever edits were made to them.
	 */
	private DemConfig config;
	
	/**
	 * Search field in the tool strip; its search hook filters the table rows.
	 */
	private CommonSearchItem filterTextItem;
	
	/**
	 * No-arg form that passes a null tree node to the main constructor.
	 */
	public SYSConfigPanel(){
		this(null);
	}
	
	public SYSConfigPanel(NavigateTreeNode treeNode) {
		super(treeNode);
	}
	
	@Override
	public String getPanelImage() {
		return Images.getModuleImage(DemModule.SYSCONFIG);
	}

	@Override
	public String getPanelName() {
		return DemModule.SYSCONFIG.title;
	}

	@Override
	protected void createPanel() {
		setMembersMargin(0);
		
		// The tool strip is added before the table, so it comes first among the panel members.
		createToolStrip();
		
		createTable();
	}

	private void createTable(){
		table = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				// Column 0 has an empty header and holds the group value; columns 1 to 3 show the
				// item's name, value and description.
				return new String[] {"","配置项","属性值","描述"};
			}

			@Override
			protected int[] getGroupColumns() {
				// new int[1] is the array {0}, so rows are grouped on column 0 only.
				return new int[1];
			}
			@Override
			protected com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] getGroupValueFunction() {
				return new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction[] { new com.norrolix.common.gwt.gui.CommonTable.CommonGroupValueFunction() {
					@Override
					public Object getGroupValue(Object element, com.norrolix.common.gwt.gui.CommonTable table) {
						// Each row's group key is the item's group field, so items that share a
						// group are shown together.
						return ((Config.Item<?>)element).group;
					}
				}};
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch(columnIndex) {
				// Fixed widths for the group, name and value columns; the description column takes
				// whatever space is left ("*").
				case 0:return "40";
				case 1:return "260";
				case 2:return "300";
				default:return "*";
				}
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				// Only delegates to the base alignment.
				return super.getColumnAlign(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				Config.Item<?> item = (Config.Item<?>)element;
				Object value = null;
				// No case handles column 0, so that cell text stays null and only the grouping
				// fills it.
				switch(columnIndex) {
				case 1:
					value = item.name;
				break;
				case 2:
					// The mail password is shown as a fixed mask, so the stored value is never
					// rendered in the table.
					if (CStringUtil.equals(DEM.config.mail_password.name, item.name)) {
						value = "******";
					} else if(CStringUtil.equals(DEM.config.dem_time_series_compress.name, item.name)) {
						// The compression item shows only its enable flag; its full settings are
						// edited in TimeSeriesCompressConfigDialog.
						value = ((DemConfig.TimeSeriesCompressConfig)item.value).isEnable();
					}else {
						value = item.getValueAsString();
					}
				break;
				case 3:
					value = item.desc;
				break;
				}
				return value;
			}
			
			@Override
			protected boolean canModify(Object element, int columnIndex) {
				Config.Item<?> item = (Config.Item<?>)element;
				// Inline editing is refused for frequency items and for five named items;
				// onDoubleClick opens a dedicated dialog for each of these.
				if (!(item instanceof FreqItem) && !item.name.equals(DEM.config.dem_time_series_compress.name)
					&& !item.name.equals(DEM.config.prometheus_metric_db_nodes.name)
					&& !item.name.equals(DEM.config.database_info_udp_send_db_list.name)
					&& !item.name.equals(DEM.config.prometheus_metric_mf_nodes.name)
					&& !item.name.equals(DEM.config.auditrecord_target_db.name)) {
					return true;
				}
				return false;
			}
			
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				Config.Item<?> item = (Config.Item<?>)element;
				// A null cell value is passed on as null; afterwards the row is redrawn and the
				// panel is marked dirty.
				item.setValueFromString(newValue==null?null:newValue.toString());
				afterModifyConfigItem(item);
			}
		
			@Override
			protected boolean isValueValid(Object element, int rowNum, int colNum, Object newValue) {
				Config.Item<?> item = (Config.Item<?>)element;
				// Validation works by applying the new value and running checkValue; if either
				// step throws, the previous string form is restored and an error is shown. On
				// success the new value stays applied.
				String oldValue = item.getValueAsString();
				try {
					item.setValueFromString(newValue==null?null:newValue.toString());
					item.checkValue();
					return true;
				}catch(Exception e){
					item.setValueFromString(oldValue);
					SimpleMessageDialog.openError("属性值校验失败!", e);
					return false;
				}
			}

			@Override
			protected boolean canEdit(int colNum) {
				// Only the value column (index 2) can be edited.
				if (colNum==2) {
					return true;
				}
				return false;
			}
			
			@Override
			protected Boolean editByCell() {
				return false;
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				// Chooses an editor by item type or name; items with no dedicated dialog fall
				// through to the table's default double-click handling.
				Config.Item<?> item = (Config.Item<?>)element;
				if (item instanceof FreqItem) {
					new FreqConfigDialog((FreqItem)item).draw();
				} else if(item.name.equals(DEM.config.dem_time_series_compress.name)){
					new TimeSeriesCompressConfigDialog((DemConfig.TimeSeriesCompressItem)item).draw();
				} else if(item.name.equals(DEM.config.prometheus_metric_db_nodes.name)
						|| item.name.equals(DEM.config.database_info_udp_send_db_list.name)) {
					// The stored value is a ";"-separated list, for example "db1;db2", which
					// becomes two Resource objects named db1 and db2 preselected in the chooser;
					// an empty or blank value gives no preselection.
					String dbHosts = CStringUtil.trimToEmpty(item.getValueAsString());
					List<Resource> selectList = new ArrayList<Resource>();
					if(CStringUtil.isNotEmpty(dbHosts)){
						for(String host : dbHosts.split(";")){
							Resource resource = new Resource();
							resource.setName(host);
							selectList.add(resource);
						}
					}
					// The chooser is limited to Resource.DB_TYPES and preselects the current
					// hosts.
					ResourceChooseDialog resourceChooseDialog = new ResourceChooseDialog(Resource.DB_TYPES, null, selectList) {
						@Override
						protected void doChoose(Object[] objects) {
							List<String> strList = new ArrayList<String>();
							for (int i = 0; i < objects.length; i++) {
								Resource resource = (Resource) objects[i];
								strList.add(resource.getName());
							}
							if(strList.size() > 0){
								// Chosen names are joined with ";" back into the same format that
								// was split above; an empty choice stores "".
								item.setValueFromString(CStringUtil.join(strList.toArray(),";"));
							}else {
								item.setValueFromString("");
							}
							// Runs after the chooser returns, so the item is changed and the panel
							// marked dirty only when the user confirms.
							afterModifyConfigItem(item);
						}
					};
					resourceChooseDialog.draw();
				} else if(item.name.equals(DEM.config.prometheus_metric_mf_nodes.name)) {
					// Same flow as the database host lists, but the chooser is limited to the "MF"
					// type.
					String mfHosts = CStringUtil.trimToEmpty(item.getValueAsString());
					List<Resource> selectList = new ArrayList<Resource>();
					if(CStringUtil.isNotEmpty(mfHosts)){
						for(String host : mfHosts.split(";")){
							Resource resource = new Resource();
							resource.setName(host);
							selectList.add(resource);
						}
					}
					ResourceChooseDialog resourceChooseDialog = new ResourceChooseDialog(new String[]{"MF"}, null, selectList) {
						@Override
						protected void doChoose(Object[] objects) {
							List<String> strList = new ArrayList<String>();
							for (int i = 0; i < objects.length; i++) {
								Resource resource = (Resource) objects[i];
								strList.add(resource.getName());
							}
							if(strList.size() > 0){
								item.setValueFromString(CStringUtil.join(strList.toArray(),";"));
							}else {
								item.setValueFromString("");
							}
							afterModifyConfigItem(item);
						}
					};
					resourceChooseDialog.draw();
				} else if(item.name.equals(DEM.config.auditrecord_target_db.name)) {
					// The dialog receives the current string value, and afterOk stores the string
					// it returns.
					new DatabaseAuditRecordSendDialog(item.getValueAsString()) {
						@Override
						protected void afterOk(String value) {
							item.setValueFromString(value);
							afterModifyConfigItem(item);
						}
					}.draw();
				} else {
					super.onDoubleClick(element, rowNum, columnNum);
				}
			}
			
		};
		// Wrapped cells with variable row heights let long values and descriptions show in full.
		table.setWrapCells(true);
		table.setFixedRecordHeights(false);
		addMember(table);
	}
	
	/**
	 * The common end of every edit path: the dirty flag drives both saveConfigs and the close
	 * prompt, and refreshElement redraws the changed row.
	 */
	public void afterModifyConfigItem(Config.Item<?> item){
		setPanelDirty(true);
		table.refreshElement(item);
	}
	
	private void createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");

		addMember(toolStrip);

		CommonButton refreshButton = new CommonButton(1);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		toolStrip.addMember(refreshButton);
		refreshButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Reloads from the server and discards any unsaved edits without asking.
				refresh();
			}
		});
		
		toolStrip.addSeparator();	
		
		CommonButton saveButton = new CommonButton(1);
		saveButton.setTitle("保存");
		saveButton.setIcon(Images.SAVE);
		toolStrip.addMember(saveButton);
		saveButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// After a successful save the panel reloads, which also clears the dirty flag.
				saveConfigs(new Runnable() {
					@Override
					public void run() {
						refresh();
					}
				});
			}
		});
		
		toolStrip.addSeparator();
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The file name is "export-", then the panel name with invalid file-name
				// characters replaced by "-", then "-" and the current date from CDateUtil format
				// 1.
				String pdfName = new StringBuilder().append("export-").append(CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-")).append("-").append(CDateUtil.getDateString(new Date(), 1)).toString();
				ExportUtil.exportPdf(SYSConfigPanel.this, pdfName);
			}
		});
		toolStrip.addMember(exportButton);
		toolStrip.addSeparator();
		
		CommonButton mailSendTestButton = new CommonButton(1);
		mailSendTestButton.setTitle("邮件推送测试");
		mailSendTestButton.setIcon(Images.SEND_EMAIL);
		toolStrip.addMember(mailSendTestButton);
		mailSendTestButton.addClickHandler(new ClickHandler() {
		@Override
			public void onClick(ClickEvent event) {
				new MailSendTestDialog().draw();
			}
		});
		
		CommonButton smsSendTestButton = new CommonButton(1);
		smsSendTestButton.setTitle("自定义推送测试");
		smsSendTestButton.setIcon(Images.SEND);
		toolStrip.addMember(smsSendTestButton);
		smsSendTestButton.addClickHandler(new ClickHandler() {
		@Override
			public void onClick(ClickEvent event) {
				new SmsSendTestDialog().draw();
			}
		});
		
		toolStrip.addSeparator();
		CommonButton apiLoginPwdCryptButton = new CommonButton(1);
		apiLoginPwdCryptButton.setTitle(ApiLoginPwdCryptDialog.TITLE);
		apiLoginPwdCryptButton.setIcon(Images.KEY);
		toolStrip.addMember(apiLoginPwdCryptButton);
		apiLoginPwdCryptButton.addClickHandler(new ClickHandler() {
		@Override
			public void onClick(ClickEvent event) {
				new ApiLoginPwdCryptDialog().draw();
			}
		});
		
		toolStrip.addSeparator();
		// Drop-down button with one menu entry, which opens SYSMetadataDialog with argument 1.
		CommonButton moreButton = new CommonButton("历史数据管理", 3) {
			@Override
			protected Menu createMenu() {
				Menu menu = new Menu();
				MenuItem gatherDataButton = new MenuItem("采集数据管理");
				gatherDataButton.setIcon(Images.TABLE);
				gatherDataButton.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
					@Override
					public void onClick(MenuItemClickEvent event) {
						SYSMetadataDialog dialog = new SYSMetadataDialog(1);
						dialog.draw();
					}
				});
				menu.setItems(new MenuItem[] {gatherDataButton});
				return menu;
			}
		};
		moreButton.setIcon(Images.CLEAR);
		toolStrip.addMember(moreButton);
		
		toolStrip.addSeparator();
		filterTextItem = new CommonSearchItem(2) {
			@Override
			protected void search(String searchString) {
				// Filters by the trimmed text in the field itself rather than by the searchString
				// argument.
				table.filterElements(CStringUtil.trimToEmpty(filterTextItem.getValueAsString()));
			}
		};
		filterTextItem.setHint("配置项/属性/描述");
		filterTextItem.setWidth(250);
		toolStrip.addFormItem(filterTextItem);
	}
	
	@Override
	protected void initPanel() {
		// The first load happens when the panel is initialised.
		refresh();
	}
	
	@Override
	public void refresh() {
		SYSConfigFilter filter = new SYSConfigFilter();
		// Requests only the configs matching FILTER_TYPE_CAN_MODIFY.
		filter.setFilterType(SYSConfigFilter.FILTER_TYPE_CAN_MODIFY);
		configService.getConfigs(filter, new AsyncCallback<DemConfig>() {
			@Override
			public void onSuccess(DemConfig result) {
				config = result;
				// The rows are the items of result.items, so table edits change result directly.
				table.setElements(result.items.values().toArray());
				// Raises a changed event on the search field after the rows are replaced, so its
				// change handling runs against the new rows.
				filterTextItem.fireEvent(new ChangedEvent(filterTextItem.getJsObj()));
				// The dirty flag is cleared only on a successful load; after a failure the
				// previous rows and dirty state stay as they were.
				setPanelDirty(false);
			}
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取系统配置信息失败!", caught);
			}
		});
	}
	
	protected void saveConfigs(final Runnable callback) {
		// A clean panel sends nothing, and the callback is not run either.
		if(!isPanelDirty()){
			return;
		}
		// Blocks the save when sms_enable is on but no custom push class is set; this check reads
		// the loaded config object.
		if(config.sms_enable.value && CStringUtil.isEmpty(config.sms_user_defined_enable_class.value)) {
			SimpleMessageDialog.openError("自定义推送类为空!");
			return;
		}
		configService.saveConfigs(config, new AsyncCallback<Void>() {
			@Override
			public void onSuccess(Void result) {
				// The global DEM.config is updated only after the server accepts the save, and the
				// callback runs only in that case.
				DEM.config.reset(config);
				if (callback != null) { callback.run(); }
			}
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("保存配置失败!", caught);
			}
		});
	}
	
	@Override
	public void onPanelClose(TabCloseClickEvent event, boolean byCodeInvoke) {
		// Closes made by code go straight to the base behaviour without the save prompt.
		if (byCodeInvoke) {
			super.onPanelClose(event, byCodeInvoke);
			return;
		}
		if (isPanelDirty()) {
			// The close is cancelled while the question is open; answering "是" saves and closes
			// only if the save succeeds, "否" closes and drops the edits, and any other button
			// keeps the panel open.
			event.cancel();
			SimpleMessageDialog.openQuestionConfirm("是否保存所做的修改?",new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
				@Override
				public void onButtonClick(String buttonId) {
					if (CStringUtil.equals(buttonId, "是")) {
						saveConfigs(new Runnable() {
							@Override
							public void run() {
								PanelEngine.closePanel(getPanelId());
							}
						});
					} else if (CStringUtil.equals(buttonId, "否")) {
						PanelEngine.closePanel(getPanelId());
					}
				}
			});
		} else {
			super.onPanelClose(event, byCodeInvoke);
		}
	}

	/**
	 * Modal window that collects a recipient and a message, checks the server-side mail settings,
	 * then asks the server to send a test mail.
	 */
	public class MailSendTestDialog extends Window{
		
		final int WIDTH = 425;
		final int HEIGHT = 240;
		/**
		 * Recipient address field; despite its name it holds an e-mail address.
		 */
		private TextItem smsTestRecNumText;	/** 收件人邮箱 */
		private TextAreaItem area;	/** 邮件内容 */
		
		public MailSendTestDialog(){
			setWidth(WIDTH);
			setHeight(HEIGHT);
			setCanDragReposition(true);
			setTitle(new StringBuilder().append(StyleUtil.imgHTML(Images.SEND_EMAIL,1)).append("邮件推送测试").toString());
			setShowModalMask(true);
			setIsModal(true);
			setLayoutMargin(0);
			setMargin(0);
			setPadding(0);
			centerInPage();
			
			DynamicForm form = new DynamicForm();
			form.setNumCols(2);
			form.setWidth100();
			form.setHeight100();
			form.setMargin(10);
			form.setTitleAlign(Alignment.LEFT);
			addItem(form);
			
			smsTestRecNumText = new TextItem();
			smsTestRecNumText.setTitle("收件人邮箱");
			smsTestRecNumText.setWidth("100%");
			
			area = new TextAreaItem();
			area.setTitle("邮件内容");
			area.setDisabled(false);
			area.setHeight("100%");
			area.setWidth("100%");
			
			ButtonItem smsSendTestButton = new ButtonItem();
			smsSendTestButton.setTitle("发送测试");		
	        smsSendTestButton.setStartRow(true);
	        smsSendTestButton.setColSpan(2);
	        smsSendTestButton.setAlign(Alignment.RIGHT);
	        smsSendTestButton.setWidth(80);
			form.setFields(smsTestRecNumText,area,smsSendTestButton);
			
			smsSendTestButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
					// Both the recipient and the message must be non-empty before anything is
					// sent.
					String smsTestRecNum = smsTestRecNumText.getValueAsString();
					String message = area.getValueAsString();
					if (CStringUtil.isEmpty(smsTestRecNum)) { SimpleMessageDialog.openError("收件人邮箱不能为空!");return; }
					if (CStringUtil.isEmpty(message)) { SimpleMessageDialog.openError("邮件内容不能为空!");return; }
					mailSendTest(smsTestRecNum, message);
				}
			});
		}
		
		private void mailSendTest(String recipient, String message){
			SYSConfigFilter filter = new SYSConfigFilter();
			filter.setFilterType(SYSConfigFilter.FILTER_TYPE_CAN_MODIFY);
			// Fetches the configs again instead of reading the panel's config, so the checks apply
			// to what the server holds and unsaved panel edits are not used.
			configService.getConfigs(filter, new AsyncCallback<DemConfig>(){
				@Override
				public void onSuccess(DemConfig result) {
					if (CStringUtil.isEmpty(result.mail_address.value)) {
						SimpleMessageDialog.openError("系统邮箱地址不能为空!");return;
					}
					CryptFieldModel password = result.mail_password.value;
					// The password is a CryptFieldModel, so emptiness is judged on its field
					// string.
					if (CStringUtil.isEmpty(password.getFieldStr())) {
						SimpleMessageDialog.openError("系统邮箱密码不能为空!");return;
					}
					if (CStringUtil.isEmpty(result.mail_smtp_host.value)) {
						SimpleMessageDialog.openError("系统邮箱SMTP服务器不能为空!");return;
					}
					configService.mailSendTest(recipient, message, new AsyncCallback<Boolean>(){
						@Override
						public void onSuccess(Boolean result) {
							// A true result means the server reports the mail as sent; false and
							// RPC failures both show an error.
							if (result) { SimpleMessageDialog.openInformation("发送邮件成功!");}
							else {SimpleMessageDialog.openError("发送邮件失败!");}
						}
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("发送邮件失败!", caught);
						}
					});
				}
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError("获取系统配置信息失败!", caught);
				}
			});
		}
		
	}
	

	/**
	 * Modal window that sends a test message through the configured custom push class, on behalf
	 * of the current user.
	 */
	public class SmsSendTestDialog extends Window{
		
		final int WIDTH = 425;
		final int HEIGHT = 240;
		private CheckboxItem fillOtherDataButton;
		private TextAreaItem area;
		
		public SmsSendTestDialog(){
			setWidth(WIDTH);
			setHeight(HEIGHT);
			setCanDragReposition(true);
			setTitle(new StringBuilder().append(StyleUtil.imgHTML(Images.SEND,1)).append("自定义推送测试").toString());
			setShowModalMask(true);
			setIsModal(true);
			setLayoutMargin(0);
			setMargin(0);
			setPadding(0);
			centerInPage();
			
			DynamicForm form = new DynamicForm();
			form.setNumCols(2);
			form.setWidth100();
			form.setHeight100();
			form.setMargin(10);
			form.setTitleAlign(Alignment.LEFT);
			addItem(form);
			
			TextItem sendUserText = new TextItem();
			sendUserText.setTitle("发送用户");
			sendUserText.setDisabled(true);
			sendUserText.setWidth("100%");
			// Shows the current login name in a disabled field; the id of the same user is what is
			// sent to the server.
			sendUserText.setValue(DEM.currentUser.getLoginName());
			
			area = new TextAreaItem();
			area.setTitle("发送内容");
			area.setDisabled(false);
			area.setHeight("100%");
			area.setWidth("100%");
			
			fillOtherDataButton = new CheckboxItem();
			fillOtherDataButton.setTitle("其他信息使用测试数据");
			fillOtherDataButton.setStartRow(true);
			// Checked by default; its value is passed to the server as the fillOtherData flag.
			fillOtherDataButton.setValue(true);
			fillOtherDataButton.setColSpan(2);
			fillOtherDataButton.setWidth(80);
			
			ButtonItem smsSendTestButton = new ButtonItem();
			smsSendTestButton.setTitle("发送测试");		
			smsSendTestButton.setStartRow(true);
			smsSendTestButton.setColSpan(2);
			smsSendTestButton.setAlign(Alignment.RIGHT);
			smsSendTestButton.setWidth(80);
			form.setFields(sendUserText,area,fillOtherDataButton,smsSendTestButton);
			
			smsSendTestButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
					String message = area.getValueAsString();
					if (CStringUtil.isEmpty(message)) { SimpleMessageDialog.openError("发送内容不能为空!");return; }
					smsSendTest(message,fillOtherDataButton.getValueAsBoolean());
				}
			});
		}
		
		private void smsSendTest(String message,boolean fillOtherData){
			boolean enableSms = false;
			String smsUDClass = null;
			// Reads sms_enable and the push class from the table rows, so unsaved edits in the
			// panel take part; names are matched ignoring case.
			for (Object element : table.getElements()) {
				Config.Item<?> item = (Config.Item<?>)element;
				if (DEM.config.sms_enable.name.equalsIgnoreCase(item.name)) {
					enableSms  = (Boolean)item.value;
				} else if (DEM.config.sms_user_defined_enable_class.name.equalsIgnoreCase(item.name)) {
					smsUDClass = item.getValueAsString();
				}
			}
			// Push must be enabled and a class must be set, otherwise an error is shown and no
			// call is made.
			if(!enableSms) {
				SimpleMessageDialog.openError("未启用自定义推送告警信息功能!");
			} else if (CStringUtil.isEmpty(smsUDClass)) {
				SimpleMessageDialog.openError("自定义推送类不能为空!");
			} else {
				configService.smsSendTest(DEM.currentUser.getId(),smsUDClass,message,fillOtherData,new AsyncCallback<SmsSendResponse>(){
					@Override
					public void onSuccess(SmsSendResponse result) {
						// The response carries a success flag and, on failure, a message that is
						// shown to the user.
						if (result.isSuccess()) { SimpleMessageDialog.openInformation("自定义推送成功!"); }
						else { SimpleMessageDialog.openError(new StringBuilder().append("自定义推送失败：").append(result.getMsg()).append("!").toString()); }
					}
					@Override
					public void onFailure(Throwable t) {
						SimpleMessageDialog.openError("自定义推送失败!", t);
					}
				});
			}
		}
		
	}
	
	/**
	 * Modal window that sends the entered text to the server to be encrypted or decrypted and
	 * shows the result in the same text area.
	 */
	public class ApiLoginPwdCryptDialog extends Window{
		
		/**
		 * A compile-time constant, so the toolbar button can read it before any dialog exists.
		 */
		public static final String TITLE = "加解密引擎";
		final int WIDTH = 425;
		final int HEIGHT = 240;
		private TextItem cryptClassTextItem;
		private TextAreaItem pwdTextItem;
		private ButtonItem encryptButton;
		private ButtonItem decryptButton;
		
		public ApiLoginPwdCryptDialog(){
			setWidth(WIDTH);
			setHeight(HEIGHT);
			setCanDragReposition(true);
			setTitle(new StringBuilder().append(StyleUtil.imgHTML(Images.KEY,1)).append(TITLE).toString());
			setShowModalMask(true);
			setIsModal(true);
			setLayoutMargin(0);
			setMargin(0);
			setPadding(0);
			centerInPage();
			
			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setHeight100();
			form.setMargin(10);
			form.setTitleAlign(Alignment.LEFT);
			// Four columns: the class and text fields each take a title cell plus three cells, and
			// the filler takes two cells so the two buttons sit in the last two cells of their
			// row.
			form.setNumCols(4);
			addItem(form);
			
			cryptClassTextItem = new TextItem();
			cryptClassTextItem.setTitle("加解密类");
			cryptClassTextItem.setColSpan(3);
			cryptClassTextItem.setWidth("100%");
			cryptClassTextItem.setDisabled(true);
			// Read-only display of the crypt class from the global DEM.config, trimmed to empty
			// when unset.
			cryptClassTextItem.setValue(CStringUtil.trimToEmpty(DEM.config.api_crypt_class.getValueAsString()));
			
			pwdTextItem = new TextAreaItem();
			pwdTextItem.setTitle("文本");
			pwdTextItem.setColSpan(3);
			pwdTextItem.setWidth("100%");
			pwdTextItem.setHeight("100%");
			
			StaticTextItem fillItem = new StaticTextItem();
			fillItem.setColSpan(2);
			fillItem.setShowTitle(false);
			
			encryptButton = new ButtonItem();
			encryptButton.setTitle("加密");		
			encryptButton.setWidth(80);
			encryptButton.setAlign(Alignment.RIGHT);
			encryptButton.setStartRow(false);
			encryptButton.setEndRow(false);

			decryptButton = new ButtonItem();
			decryptButton.setTitle("解密");		
			decryptButton.setWidth(80);
			decryptButton.setAlign(Alignment.RIGHT);
			decryptButton.setStartRow(false);
			decryptButton.setEndRow(false);
			
			form.setFields(cryptClassTextItem, pwdTextItem, fillItem, encryptButton, decryptButton);
			
			encryptButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
					doClickHandler(true);
				}
			});
			
			decryptButton.addClickHandler(new com.smartgwt.client.widgets.form.fields.events.ClickHandler() {
				@Override
				public void onClick(com.smartgwt.client.widgets.form.fields.events.ClickEvent event) {
					doClickHandler(false);
				}
			});
		}
		
		private void doClickHandler(final boolean encrypt) {
			// The text is trimmed, and empty text is rejected with focus returned to the field.
			String pwd = CStringUtil.trimToEmpty(pwdTextItem.getValueAsString());
			if (CStringUtil.isEmpty(pwd)) { SimpleMessageDialog.openError("密码不能为空!");pwdTextItem.focusInItem(); return; }
			configService.apiLoginPwdCrypt(pwd, encrypt, new AsyncCallback<String>() {
				@Override
				public void onFailure(Throwable caught) {
					SimpleMessageDialog.openError(encrypt?"加密失败!":"解密失败!",caught);
				}
				@Override
				public void onSuccess(String result) {
					// The result replaces the input text, so text can be encrypted and then
					// decrypted again in the same window.
					pwdTextItem.setValue(result);
				}
			});
		}
		
	}
	
	/**
	 * Frequency editor for a FreqItem; the item's value, min, max and nullable flag are passed to
	 * the base dialog.
	 */
	public class FreqConfigDialog extends AbstractFreqConfigDialog {

		private FreqItem freqItem;
		
		public FreqConfigDialog(FreqItem freqItem) {
			super(freqItem.value, freqItem.minValue, freqItem.maxValue, freqItem.nullable);
			this.freqItem = freqItem;
		}

		@Override
		protected LinkedHashMap<String, String> getFreqTypeValues() {
			LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
			// LinkedHashMap keeps insertion order, so the list shows "1" then "2", and the disable
			// option "0" comes last and only when DEM.config.canDisabled allows it for this item.
			valueMap.put("1", "固定频率");
			valueMap.put("2", "自定义");
			if (DEM.config.canDisabled(freqItem.name)) {
				valueMap.put("0", "禁用");
			}
			return valueMap;
		}
		
		@Override
		protected void okPressed() {
			// Marks the panel dirty, redraws the row and closes the dialog; it does not assign
			// anything to freqItem here.
			afterModifyConfigItem(freqItem);
			destroy();
		}
		
	}
	
	/** 时序数据压缩配置项 */
	public class TimeSeriesCompressConfigDialog extends BaseDialog {

		/**
		 * The table item being edited; it is replaced only in okPressed.
		 */
		private DemConfig.TimeSeriesCompressItem configItem;
		
		/**
		 * This dialog's own table; inside this class it hides the panel's table field.
		 */
		private CommonTable table;
		
		/**
		 * Working copy of the compression settings, edited by the dialog before anything is
		 * written back to configItem.
		 */
		private DemConfig.TimeSeriesCompressConfig config;
		private CheckboxItem enableItem;
		
		public TimeSeriesCompressConfigDialog(DemConfig.TimeSeriesCompressItem configItem) {
			this.configItem = configItem;
			if (configItem.value != null) {
				// Converting the value to a string and parsing it gives a separate object, so the
				// item stays unchanged until OK; a null value starts from DEFAULT in the same way.
				this.config = DemConfig.TimeSeriesCompressConfig.parse(configItem.value.toString());
			} else {
				this.config = DemConfig.TimeSeriesCompressConfig.parse(DemConfig.TimeSeriesCompressConfig.DEFAULT.toString());
			}
		}

		@Override
		protected String getDialogTitle() {
			return "时序数据压缩配置";
		}

		@Override
		protected int getDialogSize() {
			return 2;
		}

		@Override
		protected int getDialogMMCButton() {
			return 4;
		}

		@Override
		protected void createDialogArea(VLayout layout) {
			DynamicForm form = new DynamicForm();
			form.setWidth100();
			form.setNumCols(2);
			layout.addMember(form);
			
			enableItem = new CheckboxItem();
			enableItem.setTitle("启用时序数据压缩");
			enableItem.setShowTitle(false);
			form.setItems(enableItem);
			
			table = new CommonTable() {
				
				@Override
				protected String[] getColumnHeaders() {
					return new String[] {"名称","时间跨度","压缩步长(双击编辑)","压缩后时间点数"};
				}

				@Override
				protected Object getColumnWidthCommon(int columnIndex) {
					return "*";
				}

				@Override
				protected Object getColumnText(Object element, int columnIndex) {
					TimeSeriesRange timeRange = (TimeSeriesRange) element;
					switch(columnIndex){
					case 0: return timeRange.name();
					// Time span and step are stored in milliseconds and formatted for display.
					case 1: return CUnitUtil.formatTimeUsed(timeRange.timeRangeInMillis(), "ms");
					case 2: return CUnitUtil.formatTimeUsed(timeRange.stepInMillis(), "ms");
					case 3: return timeRange.pointCount();
					}
					// Any other column index gives an empty cell.
					return "";
				}
				
				@Override
				protected boolean canModify(Object element, int columnIndex) {
					// Only the step column can be edited.
					if (columnIndex == 2) {
						return true;
					} else {
						return false;
					}
				}
				
				@Override
				protected boolean isValueValid(Object element, int rowNum, int colNum, Object value) {
					TimeSeriesRange timeRange = (TimeSeriesRange) element;
					if (colNum == 2) {
						// The step must be positive and shorter than the range's span; for a span
						// of 3,600,000 ms a step of 60,000 ms passes, while 0 or 3,600,000 ms is
						// rejected.
						if (value == null) { return false; }
						long ms = CUnitUtil.toMilliSeconds(value.toString());
						if (ms > 0 && ms < timeRange.timeRangeInMillis()) {
							return true;
						} else {
							return false;
						}
					} else {
						return super.isValueValid(element, rowNum, colNum, value);
					}
				}
				
				@Override
				protected void modify(Object element, int columnIndex, Object newValue) {
					if (columnIndex == 2) {
						TimeSeriesRange timeRange = (TimeSeriesRange) element;
						long ms = CUnitUtil.toMilliSeconds(newValue.toString());
						// Runs only after isValueValid has passed, so the parsed step is already
						// known to be in range.
						timeRange.setStepInMillis(ms);
					}
				}
				
			};
			table.setWidth100();
			table.setHeight100();
			layout.addMember(table);
		}

		@Override
		protected void initDialog() {
			// Fills the checkbox and the rows from the working copy.
			enableItem.setValue(config.isEnable());
			table.setElements(config.timeRanges().toArray());
		}

		@Override
		protected boolean checkFields() {
			// Copies the checkbox into the working copy before OK is handled; it never rejects.
			config.setEnable(enableItem.getValueAsBoolean());
			return true;
		}

		@Override
		protected void okPressed() {
			// Compares string forms: the working copy is stored and the panel marked dirty only
			// when the item had no value or the text differs, so an unchanged OK leaves the panel
			// clean.
			if (configItem.value == null || !CStringUtil.equals(config.toString(), configItem.value.toString())) {
				configItem.value = config;
				afterModifyConfigItem(configItem);
			}
			destroy();
		}
		
	}
	
}
