/*
 * Base layout for the application's content panes: a toolbar above a content area, built lazily
 * when the underlying widget is created. Subclasses supply the toolbar actions and fill the
 * content area through overridable hooks, and they usually assign the shared table field. Toolbar
 * actions become icon buttons, a search field, or menus. Overflowing actions are folded into a
 * "更多..." menu, and countdown actions are embedded in menus as auto-refresh labels. Each widget
 * built for an action is stored back on it via setInfo. The pane's title is pushed to the main
 * window's status display whenever the pane is drawn, shown or clicked.
 */
package com.norrolix.dem.client.pane;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.CountdownLabel;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.gui.dialog.DetailViewerDialog;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.PropertyEngine;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.toolbar.ToolStripMenuButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BasePane extends VLayout {
	/** 第一次显示界面的标志 **/
	public boolean firstShow = true;

	protected String title;

	/**
	 * Left null by this class; SearchAction and resetElements check for null before using it.
	 */
	public PaneTable table;

	// 界面上的动作与功能
	protected DummySearchAction searchAction = new SearchAction("名称");

	class DummyAddAction extends PaneAction {
		public DummyAddAction() {
			super("添加", Images.ADD);
		}
	}

	class DummyEditAction extends PaneAction {
		public DummyEditAction() {
			super("编辑", Images.EDIT);
		}
	}

	class DummyDeleteAction extends PaneAction {
		public DummyDeleteAction() {
			super("删除", Images.DELETE);
		}

		/**
		 * Returns false after showing a warning when the selection is null or empty, and true
		 * otherwise.
		 */
		public boolean checkObjects(Object... objects) {
			if (objects == null || objects.length == 0) {
				SimpleMessageDialog.openWarning("请选择需要删除的对象!");
				return false;
			}
			return true;
		}
	}

	class RefreshAction extends DummyRefreshAction {
		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			BasePane.this.refresh();
		}
	}

	class DummyOpenAction extends PaneAction {
		public DummyOpenAction() {
			super("打开", Images.OPEN);
		}
	}

	class DummyRefreshAction extends PaneAction {
		public DummyRefreshAction() {
			super("刷新", Images.REFRESH);
		}
	}

	class CountdownAction extends PaneAction {
		public String title;
		public String toolStrip;
		public int count;
		public boolean counting;

		/**
		 * Defaults to no title yet ("<无>"), and the starting count comes from the configured page
		 * refresh frequency.
		 */
		public CountdownAction() {
			// 开启或关闭自动刷新, 最新监测时间显示
			this("<无>", "开启或关闭自动刷新, 最新监测时间显示", DEM.config.dem_page_refresh_freq.value.intValue());
		}

		public CountdownAction(String title, String toolStrip, int count) {
			// Name and image are null because this action is drawn as an embedded countdown label
			// in a menu, not as a button or plain menu item.
			super(null, null);
			this.title = title;
			this.toolStrip = toolStrip;
			this.count = count;
		}

		/** countdown时,要执行的动作 **/
		protected void doCountover() {
			BasePane.this.refresh();
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// counting is set by the countdown label's click handler just before run, so the
			// message reports the new state.
			if (counting)
				SimpleMessageDialog.openInformation("自动刷新已开启.");
			else
				SimpleMessageDialog.openWarning("自动刷新已关闭.");
		}

		/**
		 * Takes the largest latest-time among Process, Mainframe and Database resources; any other
		 * resource type counts as 0. For times 100 and 250, 250 is formatted with date style 2. If
		 * no time is positive, the title stays "<无>".
		 */
		public void resetTitle(Resource... resources) {
			String title = "<无>";
			if (resources != null && resources.length > 0) {
				long time = 0, oldTime = 0;
				for (Resource resource : resources) {
					// 根据资源类型提取最新的时间值
					if (resource instanceof com.norrolix.dem.client.model.dma.Process)
						time = ((com.norrolix.dem.client.model.dma.Process) resource).getLatestTime();
					else if (resource instanceof Mainframe)
						time = ((Mainframe) resource).getLatestTime();
					else if (resource instanceof Database)
						time = ((Database) resource).getLatestTime();
					else
						time = 0;

					// 提取最新时间
					if (time > oldTime)
						oldTime = time;
				}

				// 显示最新时间
				if (oldTime > 0)
					title = CDateUtil.getDateString(new Date(oldTime), 2);
			}
			setUICountdownTitle(title);
		}
	}

	class SearchAction extends DummySearchAction {
		public SearchAction(String hint) {
			super(hint);
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			if (BasePane.this.table == null)
				return;

			// Filters the rows already loaded in the table by the typed text over the table's
			// search columns; the server is not queried.
			BasePane.this.table.filterElements(getUIInput(), BasePane.this.table.getSearchColumns());
		}
	}

	class DummySearchAction extends PaneAction {
		public String hint;

		public DummySearchAction(String hint) {
			super(null, null);
			this.hint = hint;
		}

		public void reset() {
			((CommonSearchItem) getInfo()).reset();
		}
	}

	class ExportAction extends DummyExportAction {
		public String title;

		public ExportAction(String title) {
			super();
			this.title = title;
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// For a title "a/b", the name is "export-" followed by the title with characters
			// invalid in file names replaced by "-", then "-" and the current date in style 1.
			String pdfName = "export-" + CSystemUtil.replaceInvalidCharOfFilename(title, "-") + "-"
					+ CDateUtil.getDateString(new Date(), 1);
			// The whole pane, including the toolbar, is handed to the PDF export.
			ExportUtil.exportPdf(BasePane.this, pdfName);
		}
	}

	class DummyExportAction extends PaneAction {
		public DummyExportAction() {
			super("导出", Images.EXPORT);
		}
	}

	class PropertyAction extends DummyPropertyAction {
		public Object element;

		public PropertyAction(Object element) {
			this.element = element;
		}

		@Override
		public void run(int rowNum, int columnNum, ListGridRecord... records) {
			// Uses the display map the property engine builds for the element bound when the
			// action was created.
			PropertyEngine.Property property = PropertyEngine.getObjectProperty(element);
			new DetailViewerDialog("属性", property.displayMap).draw();
		}
	}

	class DummyPropertyAction extends PaneAction {
		public DummyPropertyAction() {
			super("属性", Images.PROPERTY);
		}
	}

	public BasePane(String title) {
		this.title = title;

		// basis
		setWidth100();
		setHeight100();
		setLayoutTopMargin(5);
		setMembersMargin(0);
		setAlign(Alignment.LEFT);
		setAlign(VerticalAlignment.TOP);

		// events
		addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				onPaneClick();
			}
		});
	}

	@Override
	protected void onDraw() {
		super.onDraw();
		DemMain.demMain.showStatus(title);
	}

	@Override
	public void show() {
		super.show();
		DemMain.demMain.showStatus(title);
	}

	public void onPaneClick() {
		DemMain.demMain.showStatus(title);
	}

	public String getPaneTitle() {
		return title;
	}

	@Override
	protected JavaScriptObject create() {
		// The toolbar and content area are added before the underlying widget is created, so they
		// exist as members from the start.
		createPane();
		return super.create();
	}

	protected void createPane() {
		// The toolbar is added first so that the vertical layout stacks it above the content area.
		createToolStrip();
		VLayout areaLayout = new VLayout();
		areaLayout.setWidth100();
		areaLayout.setHeight100();
		areaLayout.setLayoutLeftMargin(3);
		areaLayout.setLayoutRightMargin(3);
		addMember(areaLayout);
		createContextArea(areaLayout);
	}

	protected void createToolStrip() {
		PaneAction[] actions = getToolStripActions();
		// Panes returning null or an empty array get no toolbar at all.
		if (actions == null || actions.length == 0)
			return;

		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setLayoutMargin(0);
		toolStrip.setBorder("0px");
		addMember(toolStrip);

		// 具体的按钮加到tool strip上
		List<PaneAction> moreActions = new ArrayList<PaneAction>();
		int hasAdd = 0;
		// Direct placement stops once three items that each count 1 have been added; separators
		// count 0 and do not use up a slot. Separators that would lead the overflow list are
		// dropped.
		for (final PaneAction action : actions) {
			if (hasAdd < 3)
				hasAdd += addTooStripItem(toolStrip, action);
			else if (moreActions.size() != 0 || !action.isSeparator())
				moreActions.add(action);
		}

		// A single overflowing action is placed directly rather than wrapped in a one-item menu.
		if (moreActions.size() == 1)
			addTooStripItem(toolStrip, moreActions.get(0));
		else if (moreActions.size() > 0)
			addTooStripItem(toolStrip,
					new PaneAction("更多...", Images.MORE, moreActions.toArray(new PaneAction[0])));
	}

	protected int addTooStripItem(ToolStrip toolStrip, final PaneAction action) {
		// Separators return 0 so createToolStrip does not count them toward its limit of three.
		if (action.isSeparator()) {
			toolStrip.addSeparator();
			return 0;
		}

		if (action instanceof DummySearchAction) {
			CommonSearchItem searchItem = new CommonSearchItem(2) {

				@Override
				protected void search(String searchString) {
					action.run();
				}
			};
			// The search field takes the remaining toolbar width.
			searchItem.setWidth("*");
			searchItem.setShowTitle(false);
			searchItem.setHint(((DummySearchAction) action).hint);
			searchItem.setShowHintInField(true);
			toolStrip.addFormItem(searchItem);
			action.setInfo(searchItem);
			return 1;
		} else {
			// An action with sub-actions becomes a menu button built by createMenu; any other
			// action becomes a plain icon button.
			if (action.actions != null && action.actions.length > 0) {
				final ToolStripMenuButton moreButton = new ToolStripMenuButton(
						Canvas.imgHTML(action.getActionImage(), 16, 16));
				moreButton.setMenu(createMenu(action));
				moreButton.setTooltip(action.getActionName());
				moreButton.setShowMenuButtonImage(false); // 不显示向下的箭头
				toolStrip.addMember(moreButton);
				action.setInfo(moreButton);
			} else {
				CommonButton button = new CommonButton(1);
				button.setTooltip(action.getActionName());
				button.setShowTitle(false);
				button.setIcon(action.getActionImage());
				button.setDisabledIcon(action.getActionImageDisabled());
				button.addClickHandler(new ClickHandler() {
					@Override
					public void onClick(ClickEvent event) {
						action.run();
					}
				});
				toolStrip.addMember(button);
				action.setInfo(button);
			}
			return 1;
		}
	}

	/** 设置菜单 **/
	protected Menu createMenu(final PaneAction action) {
		final Menu menu = new Menu();
		menu.setWidth(200);
		menu.setShowIcons(true); // icon images
		for (int i = 0; i < action.actions.length; i++) {
			final PaneAction subAction = action.actions[i];
			if (subAction.isSeparator()) {
				MenuItem menuItem = new MenuItem();
				menuItem.setIsSeparator(true);
				menu.addItem(menuItem);
			} else if (subAction instanceof CountdownAction) {
				// The label counts down from the action's count. When it reaches the end it calls
				// the action's doCountover, which by default refreshes the pane.
				final CountdownLabel countdownLabel = new CountdownLabel(
						((CountdownAction) subAction).count, 1, 1000, true) {

					@Override
					protected void resetContents(int count, String color) {
						setContents(StyleUtil.cusColorString("#FFFFFF", color, String.valueOf(count), false,
								false, "4px", "18px", false, null) + " "
								+ CStringUtil.trimToEmpty(((CountdownAction) subAction).title));
					}

					@Override
					protected void onClick() {
						super.onClick();
						menu.hide();
						((CountdownAction) subAction).counting = !disable;
						((CountdownAction) subAction).run();
					}

					@Override
					protected void doCountover() {
						((CountdownAction) subAction).doCountover();
					}
				};
				countdownLabel.setTooltip(((CountdownAction) subAction).toolStrip);
				countdownLabel.setWrap(false);
				countdownLabel.setWidth(menu.getWidth() - 20);
				countdownLabel.setHeight(24);
				countdownLabel.setSnapTo("TR");

				MenuItem menuItem = new MenuItem();
				// The label is embedded in the menu item rather than shown as text, so the
				// countdown stays live inside the menu.
				menuItem.setAttribute("embeddedComponent", countdownLabel.getOrCreateJsObj());
				menuItem.setAttribute("embeddedComponentFields", new String[] { "key" });
				menu.addItem(menuItem);
				// The label, its menu item and the menu are stored on the action so other code can
				// reach them later.
				subAction.setInfo(countdownLabel);
				subAction.setInfo1(menuItem);
				subAction.setInfo2(menu);
			} else {
				MenuItem menuItem = new MenuItem(subAction.name, subAction.image);
				menuItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
					public void onClick(MenuItemClickEvent event) {
						subAction.run();
					}
				});

				// 设置控件
				menu.addItem(menuItem);
				// The menu item and its menu are stored on the action for later access.
				subAction.setInfo(menuItem);
				subAction.setInfo1(menu);
			}
		}
		return menu;
	}

	// 子类重载
	protected PaneAction[] getToolStripActions() {
		// The default of no actions means createToolStrip adds no toolbar.
		return null;
	}

	protected void createContextArea(VLayout areaLayout) {
	}

	@Override
	protected void onInit() {
		super.onInit();
		// initPane is a hook for subclasses, run after the layout's own initialisation.
		initPane();
	}

	protected void initPane() {
	}

	public void refresh() {
	}

	// 设置界面上的元素
	public void refreshElement(long id, Object... objects) {
	}

	/**
	 * Called with freshly loaded data. When the search field holds text, the filter is rerun so
	 * the new rows respect it.
	 */
	public void resetElements(Object[] elements) {
		if (table != null)
			table.setElements(elements);

		// 查找动作不为空, 并且查找条件可用的情况下, 执行查找动作
		if (searchAction != null && CStringUtil.isNotEmpty(searchAction.getUIInput()))
			searchAction.run();
	}
}
