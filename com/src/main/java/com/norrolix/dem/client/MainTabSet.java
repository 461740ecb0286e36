/*
 * Builds the application's main full-size tab set, with a tab scroller, a tab picker and an
 * optional tool strip in the tab bar, and a logo watermark that shows only while no tabs are open.
 * Tab selection, deselection and close-clicks are passed on to panes that are BasePanel instances,
 * which also get to supply their own right-click menu actions. When a panel supplies none, a
 * default close, close-others and close-all menu is built. Those actions reach the tab set through
 * DemMain.demMain.mainTabSet and close panels via PanelEngine.closePanel, skipping any panel whose
 * canClose returns false.
 */
package com.norrolix.dem.client;

import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.entrypoint.DemMain;
import com.norrolix.dem.client.panel.BasePanel;
import com.norrolix.dem.client.panel.PanelEngine;
import com.smartgwt.client.types.TabBarControls;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Img;
import com.smartgwt.client.widgets.events.ShowContextMenuEvent;
import com.smartgwt.client.widgets.events.ShowContextMenuHandler;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tab.events.CloseClickHandler;
import com.smartgwt.client.widgets.tab.events.TabCloseClickEvent;
import com.smartgwt.client.widgets.tab.events.TabContextMenuEvent;
import com.smartgwt.client.widgets.tab.events.TabContextMenuHandler;
import com.smartgwt.client.widgets.tab.events.TabDeselectedEvent;
import com.smartgwt.client.widgets.tab.events.TabDeselectedHandler;
import com.smartgwt.client.widgets.tab.events.TabSelectedEvent;
import com.smartgwt.client.widgets.tab.events.TabSelectedHandler;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

public class MainTabSet extends TabSet {
	/**
	 * Created once in the constructor and then toggled by the selection handler, the close-click
	 * handler and removeTab, so it is visible only while the tab count is zero.
	 */
	private Img watermark;

	public MainTabSet() {
		// The default is a 30-pixel tab bar with no tool strip.
		this(30, null);
	}
	public MainTabSet(int headHeight, ToolStrip toolStrip) {
		// The global component ID is fixed, so a second live instance would share the same ID.
		setID("mainTabSet");
		setStyleName("borderLeft");
		setTabBarThickness(headHeight);
		setAttribute("canReorderTabs", true, true);

		setWidth100();
		setHeight100();

		setPaneContainerClassName("border_null");

		// toolStrip may be null here, as the no-argument constructor passes null.
		setTabBarControls(TabBarControls.TAB_SCROLLER,
				TabBarControls.TAB_PICKER, toolStrip);
		// This must run before addListeners, because the handlers call show and hide on the
		// watermark.
		watermark = StyleUtil.getWatermark(this, Images.DEM_LOGO);

		addListeners();
	}

	private void addListeners() {
		addTabDeselectedHandler(new TabDeselectedHandler() {
			@Override
			public void onTabDeselected(TabDeselectedEvent event) {
				Canvas pane = event.getTabPane();
				// A tab may have no pane, so every handler checks for null before calling into it.
				if (pane != null) {
					pane.setVisible(false);
					if (pane instanceof BasePanel)
						((BasePanel) pane).onPanelDeselected(event);
				}
			}
		});
		addTabSelectedHandler(new TabSelectedHandler() {
			@Override
			public void onTabSelected(TabSelectedEvent event) {
				if (getNumTabs() == 0)
					watermark.show();
				else {
					watermark.hide();
				}
				Canvas panel = event.getTabPane();
				if (panel != null) {
					panel.setVisible(true);
					if (panel instanceof BasePanel)
						((BasePanel) panel).onPanelSelected(event);
				}
			}

		});

		addCloseClickHandler(new CloseClickHandler() {
			@Override
			public void onCloseClick(TabCloseClickEvent event) {
				// At close-click time the count still includes the tab being closed, so a count of
				// 1 means the last tab is going; removeTab checks the count again after the
				// removal.
				if (getNumTabs() == 1)
					watermark.show();
				else {
					watermark.hide();
				}
				Tab tab = event.getTab();
				if (tab != null) {
					Canvas panel = tab.getPane();
					if (panel != null && panel instanceof BasePanel) {
						((BasePanel) panel).onPanelClose(event, false);
					}
				}
			}
		});

		addTabContextMenuHandler(new TabContextMenuHandler() {
			@Override
			public void onTabContextMenu(TabContextMenuEvent event) {
				Tab tab = event.getTab();
				if (tab == null)
					return;

				Canvas pane = tab.getPane();
				if (pane == null || !(pane instanceof BasePanel))
					return;

				BasePanel panel = (BasePanel) pane;
				AbstractAction[] actions = panel.getPanelTabContextMenuActions();
				// A null or empty array from the panel falls back to the three built-in close
				// actions.
				if (actions == null || actions.length == 0) {
					actions = new AbstractAction[]{new CloseAction(panel),
							new CloseOtherAction(panel),
							new CloseAllAction(panel)};
				}
				// Enabled state is set by type, so it also applies to these action types when the
				// panel supplies them. For example, a single unclosable tab disables all three:
				// closing is not allowed, 1 > 1 is false, and so is their OR.
				for (AbstractAction action : actions) {
					if (action instanceof CloseAction)
						action.setEnable(tab.getCanClose());
					if (action instanceof CloseOtherAction)
						action.setEnable((getTabs().length > 1));
					if (action instanceof CloseAllAction)
						action.setEnable(tab.getCanClose()
								|| (getTabs().length > 1));
				}

				Menu contextMenu = createContextMenu(actions);
				contextMenu.showContextMenu();
				// Cancelling stops the tab set's own menu from also appearing over the custom one.
				event.cancel();
			}
		});

		addShowContextMenuHandler(new ShowContextMenuHandler() {
			@Override
			public void onShowContextMenu(ShowContextMenuEvent event) {
				// Suppresses the context menu everywhere on the tab set except tab headers, which
				// are handled above.
				event.cancel();
			}

		});
	}

	@Override
	public void removeTab(Tab tab) {
		// The watermark is updated after every removal, including removals that did not come from
		// a close-click.
		super.removeTab(tab);
		if (getNumTabs() == 0)
			watermark.show();
		else {
			watermark.hide();
		}
	}

	private Menu createContextMenu(final AbstractAction... actions) {
		Menu contextMenu = new Menu();
		for (final AbstractAction action : actions) {
			// Each action becomes one menu item whose click calls that action's run.
			MenuItem item = new MenuItem(action.getActionName(),
					action.getActionImage());
			item.setEnabled(action.isEnable());
			item.setIsSeparator(action.isSeparator());
			item.setAttribute("showRollOver", action.showRollOver());
			item.addClickHandler(new ClickHandler() {
				@Override
				public void onClick(MenuItemClickEvent event) {
					action.run();
				}
			});
			contextMenu.addItem(item);
		}
		return contextMenu;
	}

	//关闭当前Tab页
	public void closePanel(BasePanel panel) {
		// A null panel, or one that refuses to close, is skipped without any message.
		if (panel == null || !panel.canClose())
			return;
		PanelEngine.closePanel(panel);
	}

	//关闭所有Tab页
	public void closePanels() {
		// Every tab's pane is cast to BasePanel, so each pane must be a BasePanel or null.
		Tab[] tabs = getTabs();
		for (Tab tab : tabs) {
			closePanel((BasePanel) tab.getPane());
		}
	}

	//self为false时关闭其他Tab，为true时只关闭指定Tab
	public void closePanels(BasePanel panel, boolean self) {
		// Other tabs are found by comparing panes by reference with the given panel.
		if (!self) {
			Tab[] tabs = getTabs();
			for (Tab tab : tabs) {
				if (tab.getPane() == panel)
					continue;
				closePanel((BasePanel) tab.getPane());
			}
		}
		else {
			closePanel(panel);
		}
	}

	public static final class CloseAction extends AbstractAction {
		private BasePanel panel;

		public CloseAction(BasePanel panel) {
			this.panel = panel;
		}

		@Override
		public String getActionName() {
			return "关闭";
		}

		@Override
		public void run() {
			// Goes through the global instance rather than any particular tab set.
			DemMain.demMain.mainTabSet.closePanel(panel);
		}

	}

	public static final class CloseAllAction extends AbstractAction {
		private BasePanel panel;

		public CloseAllAction(BasePanel panel) {
			this.panel = panel;
		}

		@Override
		public String getActionName() {
			return "关闭所有";
		}

		@Override
		public void run() {
			// Closes every tab whose panel allows it, whichever tab was right-clicked.
			DemMain.demMain.mainTabSet.closePanels();
		}
	}

	public static final class CloseOtherAction extends AbstractAction {
		private BasePanel panel;

		public CloseOtherAction(BasePanel panel) {
			this.panel = panel;
		}

		@Override
		public String getActionName() {
			return "关闭其他";
		}

		@Override
		public void run() {
			// Keeps the right-clicked panel open and closes every other closable one.
			DemMain.demMain.mainTabSet.closePanels(panel, false);
		}
	}

}
