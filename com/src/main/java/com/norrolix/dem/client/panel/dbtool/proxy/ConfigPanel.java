/*
 * Lets the user edit a proxy configuration as text in an editable CodeMirror item. The current
 * text is fetched for the node's session, checked and saved back through the asynchronous proxy
 * service. A second, read-only editor holds a sample configuration that the service formats once
 * in initPanel; it stays hidden until the toolbar toggle shows it. The service callbacks write
 * into editor fields that createPanel builds, so initPanel and refresh must run after createPanel.
 * The panel's dirty flag links the parts: editor changes set it, a successful load or save clears
 * it, and closing the tab while it is set asks whether to save.
 */
package com.norrolix.dem.client.panel.dbtool.proxy;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.proxy.Message;
import com.norrolix.dem.client.model.dbtool.proxy.DemSession;
import com.norrolix.dem.client.model.dbtool.proxy.ProxyConnection;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxyNode;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyService;
import com.norrolix.dem.client.service.dbtool.proxy.IProxyServiceAsync;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ReadOnlyDisplayAppearance;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

public class ConfigPanel extends BasePanel {
	
	/**
	 * Node whose node object is cast to ProxyConnection to get the session used by every load and
	 * save call; it also locates the tree node for error messages.
	 */
	private ProxyNode node;
	private HLayout hLayout;
	
	/**
	 * The button title doubles as the toggle state: the click handler compares the current title
	 * with showTemplateTitle to choose between showing and hiding the template.
	 */
	private static final String showTemplateTitle = "显示配置模板";
	private static final String hideTemplateTitle = "隐藏配置模板";
	private CommonButton templateButton;
	private DynamicForm formForConfig;
	private CodeMirror codeMirrorItemForConfig;
	private DynamicForm formForTemplate;
	private CodeMirror codeMirrorItemForTemplate;
	/**
	 * Text from the last successful refresh; codeMirrorChange compares the editor text against it
	 * to decide whether the panel became dirty, and it stays null until the first load returns.
	 */
	private String codeMirrorText;
	
	/**
	 * Session used for the panel name and panel id; resetDemSession replaces it with the node's
	 * current session whenever the node has one.
	 */
	private DemSession demSession;
	/**
	 * Created through GWT deferred binding; every call is asynchronous, so results only reach the
	 * editors inside the callbacks.
	 */
	private IProxyServiceAsync proxyService = (IProxyServiceAsync)GWT.create(IProxyService.class);
	
	/**
	 * Sample configuration that is only passed to formatMsConfigs in initPanel, and its formatted
	 * result fills the read-only template editor; save never sends it.
	 */
	private String templateConfig = "#msite\r\n" + 
										"ms_list                                                                           #used for ps to send information and receive instruction, used for dem to send configuration\r\n" + 
										"{\r\n" + 
										"192.168.0.94:5000\r\n" + 
										"192.168.0.94:5001\r\n" + 
										"}\r\n" + 
										"\r\n" + 
										"#general\r\n" + 
										"interactive_freq                        = 10000                                   #communicate frequency\r\n" + 
										"instruction_threshold                   = 10000                                   #threshold to continue send instruction\r\n" + 
										"\r\n" + 
										"#stat\r\n" + 
										"stat_enable                             = true                                    #whether enable statistic\r\n" + 
										"sql_cache_size                          = 1000                                    #sql cache size, used for frequency SQL and slow sql statistics\r\n" + 
										"hfreq_sqls                              = 100                                     #high frequency SQL count\r\n" + 
										"slow_sqls                               = 100                                     #slow SQL count\r\n" + 
										"slow_sql_threshold                      = 1000                                    #slow SQL threshold\r\n" + 
										"\r\n" + 
										"#monitor log\r\n" + 
										"log_flush_freq                          = 10000                                   #monitor log flush freq\r\n" + 
										"log_storage                             = 3                                       #1 indicates file storage, 2 indicates database storage, 3 indicates both of file storage and database storage, 0 indicates disable monitor log\r\n" + 
										"file_log_maxsize                        = 10                                      #the max size of each file(M), default 10, min 1, max 100\r\n" + 
										"database_log_dbtype                     = DM                                      #monitor log dbtype, DM indicates DM DATABASE; DM6 indicates DM6 DATABASE\r\n" + 
										"database_log_url                        = jdbc:dm://192.168.0.94:5236             #monitor log database url \r\n" + 
										"database_log_user                       = SYSDBA                                  #monitor log database user\r\n" + 
										"database_log_password                   = SYSDBA                                  #monitor log database password\r\n" + 
										"\r\n" + 
										"#wall\r\n" + 
										"wall_enable                             = true                                    #whether enable SQL wall\r\n" + 
										"create_allow                            = true                                    #whether create statement is allowed\r\n" + 
										"drop_allow                              = true                                    #whether drop statement is allowed\r\n" + 
										"alter_allow                             = true                                    #whether alter statement is allowed\r\n" + 
										"call_allow                              = true                                    #whether call statement is allowed\r\n" + 
										"truncate_allow                          = true                                    #whether truncate statement is allowed\r\n" + 
										"grant_allow                             = true                                    #whether grant statement is allowed\r\n" + 
										"revoke_allow                            = true                                    #whether revoke statement is allowed\r\n" + 
										"block_allow                             = true                                    #whether statement block is allowed\r\n" + 
										"hint_allow                              = true                                    #whether hint is allowed\r\n" + 
										"parameter_less_allow                    = true                                    #whether must parameterized\r\n" + 
										"condition_where_always_true_allow       = true                                    #delete/update hasn't where condition\r\n" + 
										"timeout_policy                          = 0                                       #time out policy. 0:disable; 1:kill session; 2:lock session;\r\n" + 
										"query_timeout                           = 10                                      #query timeout million seconds\r\n" + 
										"timeout_count                           = 10                                      #allow times of time out\r\n" + 
										"lock_session_time                       = 10000                                   #lock session million seconds due to timeout\r\n" + 
										"insert_tables                                                                     #permit[Y] or deny[N] to insert tables\r\n" + 
										"{\r\n" + 
										"    [Y]SYSTEM.%.%\r\n" + 
										"    [N]SYSTEM.SYSDBA.TEST\r\n" + 
										"}\r\n" + 
										"delete_tables                                                                     #permit[Y] or deny[N] to delete tables\r\n" + 
										"{\r\n" + 
										"   [Y]SYSTEM.%.%\r\n" + 
										"   [N]SYSTEM.SYSDBA.TEST\r\n" + 
										"}\r\n" + 
										"update_tables                                                                     #permit[Y] or deny[N] to update tables\r\n" + 
										"{\r\n" + 
										"   [Y]SYSTEM.%.%\r\n" + 
										"  [N]SYSTEM.SYSDBA.TEST\r\n" + 
										"}\r\n" + 
										"select_tables                                                                     #permit[Y] or deny[N] to select tables\r\n" + 
										"{\r\n" + 
										"   [Y]SYSTEM.%.%\r\n" + 
										"   [N]SYSTEM.SYSDBA.TEST\r\n" + 
										"}\r\n" + 
										"\r\n" + 
										"#login dm6 users\r\n" + 
										"dm_users                                                                          #can supply encrypt engine like: dm_users(com.norrolix.proxy.util.Security)\r\n" + 
										"{\r\n" + 
										"    USER1/USER1->SYSDBA/SYSDBA@192.168.0.94:5237\r\n" +
										"}\r\n" + 
										"\r\n" + 
										"#login dm6 users\r\n" + 
										"dm6_users                                                                         #can supply encrypt engine like: dm6_users(com.norrolix.proxy.util.Security)\r\n" + 
										"{\r\n" + 
										"    SYSDBA/SYSDBA->SYSDBA/SYSDBA@192.168.0.94:12345\r\n" + 
										"   USER2/USER2->SYSDBA/SYSDBA@192.168.0.94:12345\r\n" + 
										"}\r\n" + 
										"\r\n" + 
										"[USER1]\r\n" + 
										"wall_enable                             = false                                   #whether enable SQL wall\r\n" + 
										"insert_tables                                                                     #permit[Y] or deny[N] to insert tables\r\n" + 
										"{\r\n" + 
										"    [Y]SYSTEM.%.%\r\n" + 
										"    [N]SYSTEM.SYSDBA.TEST1\r\n" + 
										"}";
	
	/**
	 * Only stores its arguments; the widgets are built later in createPanel, so the editor fields
	 * are null until then.
	 */
	public ConfigPanel(ProxyNode node, DemSession demSession) {
		super();
		this.node = node;
		this.demSession = demSession;
	}
	
	@Override
	public String getPanelImage() {
		return Images.CONFIG_EDIT;
	}
	
	@Override
	public String getPanelName() {
		// Built as the fixed title text, then " - " and the session string in quotes, so a session
		// printing as X gives the title text followed by - "X".
		return new StringBuilder().append("配置").append(" - \"").append(demSession.toString()).append("\"").toString();
	}
	
	@Override
	protected void createPanel() {
		// The toolbar is added as a member before the layout, and the layout must exist before its
		// create methods run because they add the forms to hLayout.
		setMembersMargin(0);
		
		createToolStrip();
		createHlayout();
	}
	
	@Override
	protected void initPanel() {
		// Formats the sample once per panel; on failure only an error dialog appears and the
		// template editor keeps no text.
		proxyService.formatMsConfigs(templateConfig, new AsyncCallback<String>() {
			@Override
			public void onSuccess(String result) {
				String text = result;
				codeMirrorItemForTemplate.setText(text);
			}
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("格式化配置模板失败!", caught);
			}
		});
		
		// Loads the live configuration after the template request has been sent; the two replies
		// may arrive in either order because they fill different editors.
		refresh();
	}
	
	@Override
	public void refresh() {
		// Refreshes the panel's own session first; the service call itself reads the session again
		// from the node's ProxyConnection.
		resetDemSession();
		proxyService.getMsConfigs(((ProxyConnection)node.getNodeObject()).getDemSession(), new AsyncCallback<String>() {
			@Override
			public void onFailure(Throwable caught) {
				Message.openError("获取配置信息失败!", caught, ProxyNode.getProxyConnTreeNode(node));
			}
			@Override
			public void onSuccess(String result) {
				// The reply replaces the editor text and becomes the baseline for change
				// detection. Clearing the dirty flag last undoes any dirty mark that a change
				// callback may raise while the new text is being set.
				codeMirrorItemForConfig.setText(result);
				codeMirrorText = result;
				
				setPanelDirty(false);
			}
		});
	}
	
	/**
	 * The config editor's title is shown only while the template is visible, so both side-by-side
	 * editors are labelled.
	 */
	private void hideTemplate() {
		codeMirrorItemForConfig.setShowTitle(false);
		formForTemplate.hide();
		templateButton.setTitle(showTemplateTitle);
	}
	
	private void showTemplate() {
		codeMirrorItemForConfig.setShowTitle(true);
		formForTemplate.show();
		templateButton.setTitle(hideTemplateTitle);
	}
	
	private void createHlayout() {
		hLayout = new HLayout();
		hLayout.setMargin(0);
		addMember(hLayout);
		
		createCodeMirrorForConfig();
		createCodeMirrorForTemplate();
	}
	
	private void createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		addMember(toolStrip);
		
		// The same constructor argument is used for every button on this toolbar.
		CommonButton refreshButton = new CommonButton(1);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		toolStrip.addMember(refreshButton);
		refreshButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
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
				// Saving is two steps: the server first checks the editor text, and only a passing
				// check calls saveConfigs; on failure an error dialog appears and nothing is
				// written.
				proxyService.checkMsConfigs(codeMirrorItemForConfig.getText(), new AsyncCallback<Void>(){
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("配置信息错误!", caught);
					}
					@Override
					public void onSuccess(Void result) {
						// saveConfigs does nothing unless the panel is dirty, so saving unchanged
						// text sends no update even after a passing check.
						saveConfigs();
					}
				});
			}
		});
		
		toolStrip.addSeparator();
		templateButton = new CommonButton(1);
		templateButton.setTitle(showTemplateTitle);
		templateButton.setIcon(Images.PROXY_CONFIG_TEMPLATE);
		toolStrip.addMember(templateButton);
		templateButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// Starts by showing the template, because the button is created with
				// showTemplateTitle and the template form starts hidden.
				if (templateButton.getTitle().equals(showTemplateTitle)) {
					showTemplate();
				} else {
					hideTemplate();
				}
			}
		});
	}
	
	private void createCodeMirrorForConfig() {
		codeMirrorItemForConfig = new CodeMirror(CIDGenerator.generate());
		codeMirrorItemForConfig.setMode(5);
		
		codeMirrorItemForConfig.setShowTitle(false);
		codeMirrorItemForConfig.setTitle("配置");
		codeMirrorItemForConfig.setTitleAlign(Alignment.LEFT);
		codeMirrorItemForConfig.setTitleOrientation(TitleOrientation.TOP);
		
		codeMirrorItemForConfig.setWidth("*");
		codeMirrorItemForConfig.setHeight("*");
		codeMirrorItemForConfig.setShowLineNum(true); //显示行号
		codeMirrorItemForConfig.setShowLineWrapping(false); //自动换行
		codeMirrorItemForConfig.setReadOnly(false); //只读
		codeMirrorItemForConfig.setColSpan(1);
		// Registers the JSNI callback so each edit in this editor reaches codeMirrorChange, which
		// drives the dirty flag.
		codeMirrorItemForConfig.setTextChangeFn(exportCodeMirrorTextChangeFn());
		
		DynamicForm formForConfig = new DynamicForm();
		formForConfig.setWidth100();
		formForConfig.setHeight100();
		
		formForConfig.setAlign(Alignment.LEFT);
		formForConfig.setTitleAlign(Alignment.LEFT);
		formForConfig.setWrapItemTitles(false);
		formForConfig.setBorder("0px");
		
		formForConfig.setNumCols(1);
		formForConfig.setCanDragResize(true);
		formForConfig.setItems(new FormItem[]{codeMirrorItemForConfig});
		// The editor is loaded once the form has been drawn. At that point a panel-level resize
		// handler is also attached so the editors follow the panel's size.
		formForConfig.addDrawHandler(new DrawHandler() {
			public void onDraw(DrawEvent event) {
				codeMirrorItemForConfig.onLoad();
				addResizedHandler();
			}
		});
		// The form can be drag-resized, so each resize reloads the editor to fit the new size.
		formForConfig.addResizedHandler(new ResizedHandler() {
			public void onResized(ResizedEvent event) {
				codeMirrorItemForConfig.reOnLoad();
			}
		});
		
		hLayout.addMember(formForConfig);
	}
	
	private void createCodeMirrorForTemplate() {
		codeMirrorItemForTemplate = new CodeMirror(CIDGenerator.generate());
		codeMirrorItemForTemplate.setMode(5);
		
		codeMirrorItemForTemplate.setShowTitle(true);
		codeMirrorItemForTemplate.setTitle("模板");
		codeMirrorItemForTemplate.setTitleAlign(Alignment.LEFT);
		codeMirrorItemForTemplate.setTitleOrientation(TitleOrientation.TOP);
		
		codeMirrorItemForTemplate.setWidth("*");
		codeMirrorItemForTemplate.setHeight("*");
		codeMirrorItemForTemplate.setShowLineNum(true); //显示行号
		codeMirrorItemForTemplate.setShowLineWrapping(false); //自动换行
		// Read-only on three levels: the item, the disabled form below, and the runtime read-only
		// setting applied on draw.
		codeMirrorItemForTemplate.setReadOnly(true); //只读
		codeMirrorItemForTemplate.setColSpan(1);
		
		formForTemplate = new DynamicForm();
		formForTemplate.setWidth100();
		formForTemplate.setHeight100();
		
		formForTemplate.setAlign(Alignment.LEFT);
		formForTemplate.setTitleAlign(Alignment.LEFT);
		formForTemplate.setWrapItemTitles(false);
		formForTemplate.setBorder("0px");
		
		formForTemplate.setNumCols(1);
		formForTemplate.setCanDragResize(true);
		formForTemplate.setDisabled(true);
		formForTemplate.setItems(new FormItem[]{codeMirrorItemForTemplate});
		formForTemplate.addDrawHandler(new DrawHandler() {
			public void onDraw(DrawEvent event) {
				// The text is read before reOnLoad and written back after it. This keeps the
				// formatted template, which may have arrived while the form was hidden, across the
				// reload on first show.
				String template = codeMirrorItemForTemplate.getText();
				codeMirrorItemForTemplate.reOnLoad();
				codeMirrorItemForTemplate.setText(template);
				codeMirrorItemForTemplate.setReadOnlyInRuntime(true);
				codeMirrorItemForTemplate.setAttribute("readOnlyDisplay", ReadOnlyDisplayAppearance.READONLY);
				addResizedHandler();
			}
		});
		
		// Starts hidden, which matches the button's initial show title.
		formForTemplate.hide();
		hLayout.addMember(formForTemplate);
	}
	
	/**
	 * Runs on each form's draw, so resizing the whole panel reloads both editors.
	 */
	private void addResizedHandler() {
		this.addResizedHandler(new ResizedHandler() {
			@Override
			public void onResized(ResizedEvent event) {
				codeMirrorItemForConfig.reOnLoad();
				codeMirrorItemForTemplate.reOnLoad();
			}
		});
	}
	
	/**
	 * 处理关闭配置Tab页
	 */
	@Override
	public void onPanelClose(TabCloseClickEvent event, final boolean byCodeInvoke) {
		//点击关闭的事件（去确认当前配置Panel状态）
		if (byCodeInvoke) {
			//代码执行关闭时，直接调用父类关闭方法
			super.onPanelClose(event, byCodeInvoke);
			// Closes requested by code skip the dirty check and the save prompt entirely.
			return;
		}
		
		// When the user closes a dirty panel, the tab close is cancelled and a question decides
		// the outcome. "是" saves without closing, "否" closes and discards the edits, and any other
		// button leaves the panel open.
		if (isPanelDirty()) {
			//按钮点击关闭，并且需要确认是否关闭
			event.cancel(); //取消直接关闭
			
			com.norrolix.common.gwt.gui.SimpleMessageDialog.openQuestionConfirm("是否保存所做的修改?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
				@Override
				public void onButtonClick(String buttonId) {
					if (CStringUtil.equals(buttonId, "是")) {
						saveConfigs();
					} else if (CStringUtil.equals(buttonId, "否")) {
						// Closed by id, which includes the session id, so it targets this panel's
						// own tab.
						PanelEngine.closePanel(getPanelId());
					}
				}
			});
		} else {
			//配置未修改，关闭配置Tab页
			PanelEngine.closePanel(getPanelId());
		}
	}
	
	/**
	 * Sends only when the panel is dirty and the node still has a session; otherwise nothing
	 * happens. The server's returned text replaces the editor content, and the dirty flag is
	 * cleared only on success.
	 */
	private void saveConfigs() {
		if (isPanelDirty()) {
			resetDemSession();
			if (((ProxyConnection)node.getNodeObject()).getDemSession() != null) {
				proxyService.updateMsConfigs(((ProxyConnection)node.getNodeObject()).getDemSession(), codeMirrorItemForConfig.getText(), new AsyncCallback<String>() {
					@Override
					public void onFailure(Throwable caught) {
						Message.openError("配置信息更新失败!", caught, ProxyNode.getProxyConnTreeNode(node));
					}
					@Override
					public void onSuccess(String result) {
						codeMirrorItemForConfig.setText(result);
						setPanelDirty(false);
					}
				});
			}
		}
	}
	
	/**
	 * 重置DEM主动获取的连接信息
	 */
	private void resetDemSession() {
		// If the node has no session, the session from the constructor or an earlier reset is
		// kept, so demSession is not set to null here.
		if (ProxyNode.getProxyDemSession(node) != null) {
			demSession = ProxyNode.getProxyDemSession(node);
		}
	}
	
	@Override
	public String getPanelId() {
		// The base panel id with the current session id appended; a base id "P" and session id "7"
		// give "P7".
		return new StringBuilder().append(super.getPanelId()).append(demSession.getId()).toString();
	}
	
	/**
	 * JSNI bridge: captures this panel and wraps the callback in $entry so CodeMirror change
	 * events enter GWT code and call codeMirrorChange with the change object.
	 */
	public native JavaScriptObject exportCodeMirrorTextChangeFn() /*-{
	    var that = this;
	    return $entry(function(changeObj) {
			that.@com.norrolix.dem.client.panel.dbtool.proxy.ConfigPanel::codeMirrorChange(Lcom/google/gwt/core/client/JavaScriptObject;)(changeObj);
		});
	}-*/;
	
	/**
	 * The change object is not read; only the editor text is compared. The method never clears the
	 * flag, so typing the original text back keeps the panel dirty until a refresh or save.
	 */
	private void codeMirrorChange(JavaScriptObject changeObj) {
		//标记配置有过修改
		if (isDirty()) {
			// Once the panel is dirty, further edits skip the text comparison.
			return;
		}
		
		// Before the first refresh returns, codeMirrorText is null, so changes made before the
		// configuration has loaded never mark the panel dirty.
		if (codeMirrorItemForConfig != null && codeMirrorText != null) {
			if (!codeMirrorText.equals(codeMirrorItemForConfig.getText())) {
				setPanelDirty(true);
			}
		}
	}
}
