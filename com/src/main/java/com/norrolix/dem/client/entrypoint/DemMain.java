/*
 * Builds and runs the browser-side main screen: a full-page vertical layout holding a navigation
 * tree, a tab set with a header toolbar, and a status footer, plus a slide-in notification panel.
 * onModuleLoad stores the instance in the static demMain, fetches system properties and (outside
 * TOOL mode) system configuration, then calls loadHomePage. loadHomePage sorts Handler objects
 * into a before-login and an after-login list from the auto-login settings and runs the first list
 * at once; executeAfterLoginHandlers runs the second. Static helpers such as logout, showNotify
 * and showMask act on that shared instance, and several native methods bridge to functions defined
 * on the host page's window.
 */
package com.norrolix.dem.client.entrypoint;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.callback.CommonRunAsyncCallback;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.Line;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.common.gwt.util.GWTEventServiceUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.MainNavigate;
import com.norrolix.dem.client.MainTabSet;
import com.norrolix.dem.client.NotifyCenter;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.dialog.AboutDialog;
import com.norrolix.dem.client.dialog.LoginDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.admin.CurrentUserModifyDialog;
import com.norrolix.dem.client.dialog.dbtool.manager.PreferenceDialog;
import com.norrolix.dem.client.entrypoint.handler.HomePageLoadHandler;
import com.norrolix.dem.client.entrypoint.handler.LoginDialogLoadHandler;
import com.norrolix.dem.client.entrypoint.handler.OpenNodeHandler;
import com.norrolix.dem.client.entrypoint.handler.OpenPanelHandler;
import com.norrolix.dem.client.model.AutoLoginModel;
import com.norrolix.dem.client.model.BaseNotifyModel;
import com.norrolix.dem.client.model.Handler;
import com.norrolix.dem.client.model.NotifyEvent;
import com.norrolix.dem.client.model.NotifyFilter;
import com.norrolix.dem.client.model.admin.SYSConfigFilter;
import com.norrolix.dem.client.pane.BasePane;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.service.ICurrentUserService;
import com.norrolix.dem.client.service.ICurrentUserServiceAsync;
import com.norrolix.dem.client.service.ILoginService;
import com.norrolix.dem.client.service.ILoginServiceAsync;
import com.norrolix.dem.client.service.INotifyCenterService;
import com.norrolix.dem.client.service.INotifyCenterServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemConfig;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.RunMode;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.Cookies;
import com.google.gwt.user.client.Window;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.MouseDownEvent;
import com.smartgwt.client.widgets.events.MouseDownHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.events.VisibilityChangedEvent;
import com.smartgwt.client.widgets.events.VisibilityChangedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.MenuItemSeparator;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.listener.RemoteEventListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * DEM主入口界面
 * 
 */
public class DemMain extends BaseMain {

	protected VLayout mainVLayout; // 主窗口垂直布局
	protected CommonButton helpButton;
	protected CommonButton userButton;
	protected Menu userMenu;

	/**
	 * 主题Cookie名称
	 */
	public static final String THEME_COOKIE_NAME = "dem_skin_name_2_4";

	public static final String THEME_NAME_LIGHT = "light";
	public static final String THEME_NAME_DARK = "dark";

	/**
	 * Assigned only when the user button's menu is built; refreshAlertCount rewrites its title
	 * with the unread count.
	 */
	protected MenuItem userNotifyItem;

	protected NotifyCenter notifyCenter;
	/**
	 * Set by showNotifyCenter and cleared by hiddenNotifyCenter; the layout's mouse-down and
	 * resize handlers act only while it is true.
	 */
	protected boolean notifyCenterVisible = false;
	/**
	 * Count badge drawn as a child of userButton; created hidden and shown only while the count is
	 * above zero.
	 */
	protected Label notifyLabel;

	public MainNavigate mainNavigate;
	/**
	 * Also published to PanelEngine.mainTabSet in createWorkspace.
	 */
	public MainTabSet mainTabSet;
	protected HLayout rooterLayout;
	protected Label statusLabel; // 状态栏Label
	protected Label versionLabel;

	public static ModalWindow modalWindow; // 遮罩窗体
	/**
	 * Set at the start of onModuleLoad; the static methods and the window functions from
	 * registerGwtFunction reach instance state only through this reference.
	 */
	public static DemMain demMain;

	/**
	 * Filled by loadHomePage and run as soon as it finishes; entries are appended and the list is
	 * never cleared here.
	 */
	protected List<Handler> beforeLoginHandlerList = new ArrayList<Handler>();
	/**
	 * Filled by loadHomePage and run, in insertion order, only when executeAfterLoginHandlers is
	 * called.
	 */
	protected List<Handler> afterLoginHandlerList = new ArrayList<Handler>();

	// 异步的服务类对象
	protected static final INotifyCenterServiceAsync notifyService = (INotifyCenterServiceAsync) GWT
			.create(INotifyCenterService.class);
	/**
	 * GWT.create makes the RPC proxy once per class load; it is shared by every instance and by
	 * the static methods.
	 */
	protected static ILoginServiceAsync loginService = (ILoginServiceAsync) GWT
			.create(ILoginService.class);
	protected static ICurrentUserServiceAsync currentUserService = (ICurrentUserServiceAsync) GWT
			.create(ICurrentUserService.class);

	/**
	 * 头部布局栏高度
	 */
	public static final int HEAD_HEIGHT = 40;

	/**
	 * 构造函数
	 */
	public DemMain(AutoLoginModel autoLoginModel) {
		super(autoLoginModel);
	}

	/**
	 * 创建UI
	 */
	public void createUI() {
		// Rebuilding the UI discards any earlier layout, so calling createUI again does not stack
		// a second copy on the page.
		if (mainVLayout != null) {
			mainVLayout.destroy();
		}
		String title = DemMain.getDemTitle();
		// A title supplied by the host page replaces DEM.title only when non-empty; otherwise the
		// existing value stays.
		if (CStringUtil.isNotEmpty(title)) {
			DEM.title = title;
		}
		mainVLayout = new VLayout();
		mainVLayout.setWidth100();
		mainVLayout.setHeight100();
		mainVLayout.addMouseDownHandler(new MouseDownHandler() {

			@Override
			public void onMouseDown(MouseDownEvent event) {
				// Clicks only matter while the notification panel is open, so the event is ignored
				// otherwise.
				if (notifyCenter == null || !notifyCenterVisible) {
					return;
				}
				// 点击在通知中心区域内时不隐藏
				if (event.getX() > notifyCenter.getLeft()
						&& event.getX() < notifyCenter.getLeft()
								+ notifyCenter.getWidth()
						&& event.getY() > notifyCenter.getTop()
						&& event.getY() < notifyCenter.getTop()
								+ notifyCenter.getHeight()) {
					return;
				}
				// Any mouse-down outside the panel's bounds closes it; the bounds test is strict,
				// so a click exactly on an edge also closes it.
				hiddenNotifyCenter();
			}
		});
		mainVLayout.addResizedHandler(new ResizedHandler() {

			@Override
			public void onResized(ResizedEvent event) {
				if (notifyCenter == null || !notifyCenterVisible) {
					return;
				}
				// Hiding and showing again recomputes the panel's size and position from the new
				// layout dimensions.
				hiddenNotifyCenter();
				showNotifyCenter();
			}
		});
		// The mask covers the new layout and starts hidden; showMask and hideMask toggle it and
		// the static field is replaced on each rebuild.
		modalWindow = new ModalWindow(mainVLayout);
		modalWindow.hide();
		// Workspace is added before the footer, so the footer sits at the bottom of the vertical
		// layout.
		createWorkspace();
		createRooter();
	}

	/**
	 * Builds the toolbar that MainTabSet places in its header: a help menu, a user menu and an
	 * unread-count badge.
	 */
	protected ToolStrip createHeaderButtons() {
		ToolStrip headerLayout = new ToolStrip();
		headerLayout.setAutoWidth();
		headerLayout.setHeight(HEAD_HEIGHT);
		headerLayout.setStyleName("border_null");

		this.helpButton = new CommonButton("帮助", 3) {

			@Override
			protected Menu createMenu() {
				MenuItem doc1 = new MenuItem("DEM 使用手册");
				doc1.setIcon(Images.FILE);
				doc1.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						// The second argument "true" makes openDoc resolve the file name under the
						// resource document folder.
						DemMain.openDoc("DEM.pdf", "true");
					}
				});
				MenuItem doc2 = new MenuItem("DM 安装手册");
				doc2.setIcon(Images.FILE);
				doc2.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						DemMain.openDoc("DM8 Install.pdf", "true");
					}
				});
				MenuItem doc3 = new MenuItem("DM SQL语言使用手册");
				doc3.setIcon(Images.FILE);
				doc3.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						DemMain.openDoc("DM8 SQL.pdf", "true");
					}
				});
				MenuItem doc4 = new MenuItem("DM 系统管理员手册");
				doc4.setIcon(Images.FILE);
				doc4.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						DemMain.openDoc("DM8 DBA.pdf", "true");
					}
				});
				MenuItem doc5 = new MenuItem("DM 程序员手册");
				doc5.setIcon(Images.FILE);
				doc5.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						DemMain.openDoc("DM8 Program.pdf", "true");
					}
				});
				Menu helpMenu = new Menu();
				helpMenu.setShowShadow(false);
				helpMenu.setCursor(Cursor.HAND);
				helpMenu.setItems(doc1, doc2, doc3, doc4, doc5);
				return helpMenu;
			}
		};
		// A fixed height: in SmartGWT 2.5 addMember creates the strip before the tab set holds it, so 100% would
		// be taken from the whole page.
		this.helpButton.setHeight(HEAD_HEIGHT);
		this.helpButton.setIcon(Images.HOME_HELP_DOC);
		this.helpButton.setShowMenuIcon(false);
		headerLayout.addMember(this.helpButton);

		this.userButton = new CommonButton("", 3) {

			@Override
			protected Menu createMenu() {
				userNotifyItem = new MenuItem("通知");
				userNotifyItem.setIcon(Images.NOTIFY);
				userNotifyItem.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						// Without a logged-in user there are no notifications to show, so the
						// click is ignored.
						if (DEM.currentUser == null) {
							return;
						}
						demMain.showNotifyCenter();
					}
				});
				MenuItem propertyItem = new MenuItem("编辑");
				propertyItem.setIcon(Images.EDIT);
				propertyItem.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						CurrentUserModifyDialog.editCurrentUser();
					}
				});
				MenuItem preferenceItem = new MenuItem("首选项");
				preferenceItem.setIcon(Images.PREFERENCE);
				preferenceItem.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						new PreferenceDialog().draw();
					}
				});

				final MenuItem lightItem = new MenuItem("亮色");
				lightItem.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						themeChange(THEME_NAME_LIGHT);
					}
				});
				final MenuItem darkItem = new MenuItem("暗色");
				darkItem.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						themeChange(THEME_NAME_DARK);
					}
				});
				MenuItem themeItem = new MenuItem("主题");
				themeItem.setIcon(Images.THEME);
				// Theme choices sit in a submenu; the dot marking the active one is set when the
				// user menu is shown.
				themeItem.setSubmenu(new Menu() {{ setItems(new MenuItem[] {
						lightItem, darkItem }); }});

				MenuItem logoutItem = new MenuItem("登出");
				logoutItem.setIcon(Images.LOGOUT);
				logoutItem.addClickHandler(new ClickHandler() {

					@Override
					public void onClick(MenuItemClickEvent event) {
						DemMain.logout();
					}
				});

				userMenu = new Menu();
				userMenu.setShowShadow(false);
				userMenu.setCursor(Cursor.HAND);
				userMenu.setItems(new MenuItem[] { userNotifyItem,
						new MenuItemSeparator(), preferenceItem, propertyItem,
						new MenuItemSeparator(), themeItem,
						new MenuItemSeparator(), logoutItem });

				userMenu.addVisibilityChangedHandler(new VisibilityChangedHandler() {

					@Override
					public void onVisibilityChanged(
							VisibilityChangedEvent event) {
						// Only the show transition matters; the dot is recomputed each time so it
						// follows a theme changed elsewhere, for example through
						// window.topGwtChangeTheme.
						if (!event.getIsVisible()) {
							return;
						}
						if (isTheme(THEME_NAME_LIGHT)) {
							lightItem.setIcon(Images.DOT);
							darkItem.setIcon(null);
						} else {
							lightItem.setIcon(null);
							darkItem.setIcon(Images.DOT);
						}
					}
				});
				return userMenu;
			}
		};
		this.userButton.setIcon(Images.USER);
		this.userButton.setHeight100();
		this.userButton.setShowMenuIcon(false);
		this.userButton.setHeight(headerLayout.getHeight());
		headerLayout.addMember(this.userButton);

		this.notifyLabel = new Label("0");
		this.notifyLabel.setStyleName("notify-count");
		this.notifyLabel.setHeight(headerLayout.getHeight());
		this.notifyLabel.setWidth(35);
		this.notifyLabel.setCursor(Cursor.HAND);
		this.userButton.addChild(this.notifyLabel);
		// Starts hidden with text "0"; refreshAlertCount shows it with the real count.
		this.notifyLabel.hide();
		return headerLayout;
	}

	/**
	 * 创建工作面板
	 */
	protected void createWorkspace() {
		// Holds navigation and tabs side by side; AUTO overflow adds scrollbars when the window is
		// narrower or shorter than the members' minimum sizes.
		HLayout workspaceLayout = new HLayout();
		workspaceLayout.setWidth100();
		workspaceLayout.setHeight100();
		workspaceLayout.setOverflow(Overflow.AUTO);
		mainVLayout.addMember(workspaceLayout);

		mainNavigate = new MainNavigate();
		// Navigation is fixed at 340 pixels wide; the tab set takes the remaining width.
		mainNavigate.setMinWidth(340);
		mainNavigate.setWidth(340);
		mainNavigate.setMinHeight(640);
		mainNavigate.setHeight100();
		mainNavigate.setHeadHeight(HEAD_HEIGHT);
		workspaceLayout.addMember(mainNavigate);

		// The header toolbar is created here, so the help and user buttons exist only after
		// createWorkspace has run.
		mainTabSet = new MainTabSet(HEAD_HEIGHT, createHeaderButtons());
		mainTabSet.setMinHeight(640);
		workspaceLayout.addMember(mainTabSet);

		PanelEngine.mainTabSet = mainTabSet;
	}

	/**
	 * 创建页脚布局
	 */
	protected void createRooter() {
		// Footer of 30 pixels; showNotifyCenter subtracts its height when sizing the notification
		// panel.
		rooterLayout = new HLayout();
		rooterLayout.setHeight(30);
		rooterLayout.setWidth100();
		rooterLayout.setLayoutLeftMargin(6);
		rooterLayout.setLayoutRightMargin(6);
		rooterLayout.setLayoutTopMargin(0);
		rooterLayout.setLayoutBottomMargin(0);
		rooterLayout.setMembersMargin(0);
		rooterLayout.addStyleName("demMainRooter");
		// 状态Label
		statusLabel = new Label();
		statusLabel.setWidth100();
		statusLabel.setAlign(Alignment.LEFT);
		// Status text stays on one line and takes the remaining width beside the 88-pixel version
		// label.
		statusLabel.setWrap(false);
		statusLabel.setMargin(3);
		rooterLayout.addMember(statusLabel);

		rooterLayout.addMember(new Line(0));

		versionLabel = new Label();
		versionLabel.setWidth(88);
		versionLabel.setWrap(false);
		versionLabel.setAlign(Alignment.RIGHT);
		versionLabel.setCursor(Cursor.HAND);
		versionLabel.setContents("Version: " + DEM.version);
		rooterLayout.addMember(versionLabel);
		// Clicking the version text opens the about dialog.
		versionLabel.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				AboutDialog dialog = new AboutDialog();
				dialog.draw();
			}
		});
		mainVLayout.addMember(rooterLayout);
	}

	/**
	 * 获取一个功能模块的第一个面板,没有面板时返回null
	 * 
	 * @param module
	 *            功能模块
	 */
	public BasePane getModulePane(DemModule module) {
		// Returns null both when the module has no entry in the navigation map and when its list
		// is empty; otherwise the first pane in the list.
		List<BasePane> panes = getModulePanes(module);
		if (panes == null || panes.size() == 0) {
			return null;
		}
		return panes.get(0);
	}

	/**
	 * 获取一个功能模块的面板
	 * 
	 * @param module
	 */
	public List<BasePane> getModulePanes(DemModule module) {
		// Reads the navigation's module map directly; the result is null for a module with no
		// entry.
		return mainNavigate.modules.get(module);
	}

	@Override
	public void onModuleLoad() {
		// Must be assigned before anything below runs, since callbacks and static helpers read
		// demMain.
		demMain = this;
		hideLoadingImage();
		// Registering the window functions inside runAsync places that code behind a split point;
		// it runs once the fragment loads.
		GWT.runAsync(new CommonRunAsyncCallback() {

			@Override
			public void onSuccess() {
				registerGwtFunction();
			}
		});

		GWTEventServiceUtil.addListener(NotifyEvent.DOMAIN,
				new RemoteEventListener() {

					@Override
					public void apply(Event anEvent) {
						// Server events on this domain are shown only when they are NotifyEvent
						// instances addressed to the current user's id; a null id list is treated
						// as addressed to nobody.
						if (!(anEvent instanceof NotifyEvent)) {
							return;
						}
						if (DEM.currentUser == null) {
							return;
						}
						if (((NotifyEvent) anEvent).getUserIdList() == null
								|| !((NotifyEvent) anEvent).getUserIdList()
										.contains(DEM.currentUser.getId())) {
							return;
						}
						// An event with no notify model still refreshes the unread count, but
						// shows no popup.
						if (((NotifyEvent) anEvent).getNotifyModel() != null) {
							showNotify(((NotifyEvent) anEvent).getNotifyModel());
						}
						refreshAlertCount();
					}
				});
		loginService.getSysProperties(new AsyncCallback<Map<String, String>>() {

			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取系统属性失败!", caught);
			}

			@Override
			public void onSuccess(Map<String, String> properties) {
				// In TOOL mode the home page loads straight after the properties arrive, with no
				// second request for configuration.
				DEM.resetSysProperties(properties);
				if (DEM.RUN_MODE == RunMode.TOOL) {
					loadHomePage();
					return;
				}
				SYSConfigFilter filter = new SYSConfigFilter();
				// Only the configuration subset selected by FILTER_TYPE_SAFE is requested here;
				// DEM.config holds that result.
				filter.setFilterType(SYSConfigFilter.FILTER_TYPE_SAFE);
				loginService
						.getSysConfigs(filter, new AsyncCallback<DemConfig>() {

							@Override
							public void onFailure(Throwable caught) {
								// On either failure an error dialog is shown and loadHomePage is
								// never reached, so the login and home-page handlers do not run.
								SimpleMessageDialog.openError("获取系统配置信息失败!",
										caught);
							}

							@Override
							public void onSuccess(DemConfig result) {
								DEM.config = result;
								loadHomePage();
							}
						});
			}
		});
	}

	/**
	 * 加载首页
	 */
	private void loadHomePage() {
		// A missing model or a blank login type both become the empty string, which selects the
		// plain login path below.
		String loginType = CStringUtil
				.trimToEmpty(autoLoginModel == null ? ""
						: autoLoginModel.getAuto_login_type());
		if (CStringUtil.isEmpty(loginType)) {
			// 加载登录窗
			if (DEM.RUN_MODE == RunMode.TOOL) {
				// 工具方式运行DEM,直接加载首页即可
				beforeLoginHandlerList.add(new HomePageLoadHandler(demMain));
			} else {
				// Outside TOOL mode the login dialog is opened first and the home page is deferred
				// until after login.
				beforeLoginHandlerList.add(new LoginDialogLoadHandler(null));
				afterLoginHandlerList.add(new HomePageLoadHandler(demMain));
			}
		} else {
			int version = autoLoginModel.getVersion();
			// Version 2 decides through the AutoLoginModel predicates; e.g. a type that allows
			// login and opening a node queues the login dialog now and home page plus node opening
			// after login.
			if (version == 2) {
				// 自动登录类型的视图
				if (AutoLoginModel.canLoginDem(loginType)) {
					beforeLoginHandlerList
							.add(new LoginDialogLoadHandler(autoLoginModel));
					afterLoginHandlerList.add(new HomePageLoadHandler(demMain));
					if (AutoLoginModel.canOpenPanel(loginType)) {
						afterLoginHandlerList.add(new OpenPanelHandler(
								autoLoginModel));
					}
					if (AutoLoginModel.canOpenNode(loginType)) {
						afterLoginHandlerList.add(new OpenNodeHandler(
								autoLoginModel));
					}
				} else {
					// A type that cannot log in but can open a node loads the home page and opens
					// the node immediately, without a login dialog; if neither applies nothing is
					// queued.
					if (AutoLoginModel.canOpenNode(loginType)) {
						beforeLoginHandlerList.add(new HomePageLoadHandler(
								demMain));
						beforeLoginHandlerList.add(new OpenNodeHandler(
								autoLoginModel));
					}
				}
			} else {
				// Other versions match fixed type strings, ignoring case; "db" adds node opening
				// after login, "only_db" skips login entirely, and any other value queues nothing.
				if (CStringUtil.equalsIgnoreCase(loginType, "dem")) {
					// login_by_dem
					beforeLoginHandlerList.add(new LoginDialogLoadHandler(
							autoLoginModel));
					afterLoginHandlerList.add(new HomePageLoadHandler(demMain));
				} else if (CStringUtil.equalsIgnoreCase(loginType, "db")) {
					// login_by_db
					beforeLoginHandlerList.add(new LoginDialogLoadHandler(
							autoLoginModel));
					afterLoginHandlerList.add(new HomePageLoadHandler(demMain));
					afterLoginHandlerList.add(new OpenNodeHandler(
							autoLoginModel));
				} else if (CStringUtil.equalsIgnoreCase(loginType, "only_db")) {
					beforeLoginHandlerList.add(new HomePageLoadHandler(demMain));
					beforeLoginHandlerList.add(new OpenNodeHandler(
							autoLoginModel));
				}
			}
		}
		// Handlers run synchronously in the order they were added.
		for (Handler handler : beforeLoginHandlerList) {
			handler.handle();
		}
	}

	/**
	 * Runs the after-login handlers queued by loadHomePage, in insertion order; if loadHomePage
	 * queued none, nothing happens.
	 */
	public void executeAfterLoginHandlers() {
		for (Handler handler : afterLoginHandlerList) {
			handler.handle();
		}
	}

	/**
	 * 初始化函数
	 */
	public void init() {
		if (DEM.RUN_MODE == RunMode.TOOL) {
			// 工具方式运行DEM,隐藏帮助按钮
			helpButton.hide();
		}
		// Must run after createUI, since it uses helpButton, userButton and mainNavigate created
		// there.
		refreshHeader();
		mainNavigate.init();
	}

	public void refreshHeader() {
		// Without a user the button is hidden; this method never shows it again.
		if (DEM.currentUser == null) {
			userButton.hide();
			return;
		}
		userButton.setTitle(DEM.currentUser.getLoginName());
		refreshAlertCount();
	}

	/**
	 * Requests the count with two filters, type 3 with no value and type 2 carrying the current
	 * user's id; a failed request is ignored and the old count stays displayed.
	 */
	private void refreshAlertCount() {
		if (DEM.currentUser != null) {
			// 刷新通知个数
			List<NotifyFilter> filters = new ArrayList<NotifyFilter>();
			NotifyFilter filter = new NotifyFilter();
			filter.setFilterType(3);
			filters.add(filter);
			filter = new NotifyFilter();
			filter.setFilterType(2);
			filter.setFilterValue(String.valueOf(DEM.currentUser.getId()));
			filters.add(filter);
			notifyService.getNotifiesCount(filters,
					new AsyncCallback<Long>() {

						@Override
						public void onFailure(Throwable caught) {
						}

						@Override
						public void onSuccess(Long count) {
							DEM.currentUser.setAlertCount(count);

							String notify = "";
							// The menu title always shows the count, for example " (0)" in one
							// color and " (7)" in another.
							if (count > 0) {
								notify = StyleUtil.colorString(
										" (" + count + ")", "#B85450");
							} else {
								notify = StyleUtil.colorString(
										" (" + count + ")", "#969696");
							}
							userNotifyItem.setTitle("通知" + notify);
							userMenu.redraw();
							if (count > 0) {
								// The badge shows at most two digits: 7 shows "7", 150 shows
								// "...".
								notifyLabel
										.setContents(count > 99 ? "..."
												: String.valueOf(count));
								notifyLabel.redraw();
								notifyLabel.show();
							} else {
								notifyLabel.hide();
							}
						}
					});
		}

	}

	protected void themeChange(String theme) {
		// Choosing the active theme does nothing, so no cookie is written and no message appears.
		if (isTheme(theme)) {
			return;
		}
		themeChangeImmediately(theme);
		// The choice is kept in a cookie under THEME_COOKIE_NAME after the page's own skin switch
		// has run.
		Cookies.setCookie(THEME_COOKIE_NAME, theme);
		SimpleMessageDialog.openInformation("主题已切换, 部分组件需刷新后生效!");
	}

	/**
	 * Closes tabs, drops the notification panel, closes popups and destroys the layout before
	 * reopening the login dialog; the server logout call is then sent and both its outcomes are
	 * ignored.
	 */
	public static void logout() {
		demMain.mainTabSet.closePanels();
		if (demMain.notifyCenter != null) {
			demMain.notifyCenter.destroy();
			// Nulling the panel makes the next showNotifyCenter build a fresh one inside the new
			// layout.
			demMain.notifyCenter = null;
		}
		SimpleMessageDialog.closeNotify();
		demMain.mainVLayout.destroy();
		LoginDialog.open();
		currentUserService.logout(new AsyncCallback<Void>() {

			@Override
			public void onSuccess(Void result) {
			}

			@Override
			public void onFailure(Throwable caught) {
			}
		});
	}

	/**
	 * 显示通知
	 * 
	 * @param notifyModel
	 */
	public static void showNotify(final BaseNotifyModel notifyModel) {
		// An open notification panel reloads so the new item appears there as well as in the
		// popup.
		if (demMain.notifyCenter != null) {
			demMain.notifyCenter.refresh();
		}
		StringBuilder builder = new StringBuilder(128);
		// Popup text is the bold title cut to 30 characters, a line break, then the message cut to
		// 80.
		builder.append(StyleUtil.boldString(CStringUtil.getLimitLengthStr(
				notifyModel.getNotifyTitle(), 30, "&nbsp;")));
		builder.append("<br/>");
		builder.append(CStringUtil.getLimitLengthStr(
				notifyModel.getNotifyMessage(), 80));
		builder.append("<br/>");
		com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack detailCallback = new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {

			@Override
			public void onButtonClick(String buttonId) {
				NotifyCenter.viewNotifyDetail(notifyModel);
				SimpleMessageDialog.closeNotify(messageID);
			}
		};
		int notifyType = notifyModel.getNotifyType();
		// Type 2 opens an error-style popup, type 3 a warning, and every other type an information
		// popup, all with the same button and callback.
		if (notifyType == 2) {
			SimpleMessageDialog.openError(builder.toString(), null,
					new String[] { "查看..." }, detailCallback);
		} else if (notifyType == 3) {
			SimpleMessageDialog.openWarning(builder.toString(),
					new String[] { "查看..." }, detailCallback);
		} else {
			SimpleMessageDialog.openInformation(builder.toString(),
					new String[] { "查看..." }, detailCallback);
		}
	}

	public void showNotifyCenter() {
		// The panel is created lazily and parented to the main layout, so it floats over the page
		// instead of taking layout space.
		if (notifyCenter == null) {
			notifyCenter = new NotifyCenter();
			notifyCenter.setOpacity(100);
			notifyCenter.setParentElement(demMain.mainVLayout);
		}
		notifyCenter.setWidth(250);
		// Fills the height between header and footer: with an 800-pixel layout and a 30-pixel
		// footer, 800 - 40 - 30 = 730.
		notifyCenter.setHeight(demMain.mainVLayout.getHeight() - HEAD_HEIGHT
				- demMain.rooterLayout.getHeight());
		// Anchored to the right edge: a 1280-pixel-wide layout puts its left at 1280 - 250 = 1030.
		notifyCenter.setLeft(demMain.mainVLayout.getWidth() - 250);
		notifyCenter.setTop(HEAD_HEIGHT);
		notifyCenter.show();
		notifyCenterVisible = true;
	}

	public void hiddenNotifyCenter() {
		// Safe to call before the panel exists; it simply returns.
		if (notifyCenter == null) {
			return;
		}
		notifyCenter.hide();
		notifyCenterVisible = false;
	}

	/**
	 * Exposes the theme switch to page JavaScript as window.topGwtChangeTheme. It calls the
	 * immediate switch only, so no cookie is written and no message is shown. window.login is
	 * what the login page's HTML (LoginDialog) calls.
	 */
	public static native void registerGwtFunction()/*-{
		$wnd.topGwtChangeTheme = function(theme) {
			var main = @com.norrolix.dem.client.entrypoint.DemMain::demMain;
			main.@com.norrolix.dem.client.entrypoint.DemMain::themeChangeImmediately(Ljava/lang/String;)(theme);
		};
		$wnd.login = $entry(function(loginName, password) {
			@com.norrolix.dem.client.dialog.LoginDialog::login(Ljava/lang/String;Ljava/lang/String;)(loginName, password);
		});
		$wnd.newWindowToNorrolixHome = $entry(function() { @com.norrolix.dem.client.entrypoint.DemMain::newWindowToNorrolixHome()(); });
	}-*/;

	/**
	 * Calls the page's loader-hiding function only when the page defines it.
	 */
	public static native void hideLoadingImage()/*-{
		if ($wnd._hideLoadingImage) {
			$wnd._hideLoadingImage(0, 500, 0, 1);
		}
	}-*/;

	/**
	 * Reads the skin name the host page keeps on window.skinName; isTheme compares against this.
	 */
	public static native String currentTheme()/*-{
		return $wnd.skinName;
	}-*/;

	public static boolean isTheme(String theme) {
		return CStringUtil.equals(theme, currentTheme());
	}

	/**
	 * Delegates to the page's changeSkin and returns its result; it is an instance method so the
	 * window function reaches it through demMain.
	 */
	protected native String themeChangeImmediately(String theme)/*-{
		return $wnd.changeSkin(theme);
	}-*/;

	/**
	 * Reads window.demTitle from the host page; createUI uses it to override DEM.title.
	 */
	public static native String getDemTitle()/*-{
		return $wnd.demTitle;
	}-*/;

	/**
	 * 显示遮罩
	 */
	public static void showMask() {
		// Before createUI has built the mask, showMask and hideMask do nothing.
		if (DemMain.modalWindow != null) {
			DemMain.modalWindow.show(true);
		}
	}

	/**
	 * 隐藏遮罩
	 */
	public static void hideMask() {
		if (DemMain.modalWindow != null) {
			DemMain.modalWindow.hide();
		}
	}

	/**
	 * 打开文档
	 * 
	 * @param path
	 *            文档路径
	 * @param isDoc
	 *            是否为文档
	 */
	public static void openDoc(String path, String isDoc) {
		// Boolean.parseBoolean accepts "true" in any case; any other value, including null, opens
		// path as given.
		if (Boolean.parseBoolean(isDoc)) {
			// For example "DEM.pdf" becomes RES_FILE_ROOT_PATH/RES_DOCUMENT_ROOT_PATH/DEM.pdf.
			String viewNowUrl = DEM.RES_FILE_ROOT_PATH + "/"
					+ DEM.RES_DOCUMENT_ROOT_PATH + "/" + path;
			Window.open(viewNowUrl, "", "");
		} else {
			Window.open(path, "", "");
		}
	}

	/**
	 * 状态栏显示信息
	 * 
	 * @param content
	 *            显示信息
	 */
	public void showStatus(String content) {
		// Calls made before the footer exists are dropped.
		if (statusLabel == null) {
			return;
		}
		// Null content clears the status line instead of showing text.
		statusLabel.setContents(content == null ? "" : content);
	}

	/**
	 * 状态栏显示资源属性
	 * 
	 * @param property
	 *            资源属性
	 */
	public void showStatus(PropertyEngine.Property property) {
		// A null property clears the status line through the string overload.
		showStatus(property == null ? null : property.toString(false));
	}

	/**
	 * 打开官网首页
	 */
	public static void newWindowToNorrolixHome() {
		// Opens a fixed site in a named window, so repeated calls reuse the same browser window.
		Window.open("http://www.vendor.example", "vendor", null);
	}

	/**
	 * @return mainVLayout
	 */
	public VLayout getMainVLayout() {
		return mainVLayout;
	}
}
