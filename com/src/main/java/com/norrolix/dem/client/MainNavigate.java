/*
 * Builds the main navigation as a logo header followed by the database-tool, monitoring and admin
 * groups. Each group is split by a separator, and it only includes modules that show() allows.
 * While the items are built, modules records the panes each visible module received. Items with
 * several panes wrap them in a card set that stores the last selected card title in
 * DEM.preference.customPreference and saves it through savePreference. init calls
 * reloadPreference, which fetches the preference (or reuses the default when nobody is logged in)
 * and then reselects the stored main item.
 */
package com.norrolix.dem.client;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCardSet;
import com.norrolix.common.gwt.gui.CommonNavigate;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.client.model.dbtool.preference.PreferenceFilter;
import com.norrolix.dem.client.navigate.dbtool.ToolTree;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.navigate.dbtool.node.proxy.ProxysNode;
import com.norrolix.dem.client.pane.AdminPane;
import com.norrolix.dem.client.pane.AlertRuleTemplatesPane;
import com.norrolix.dem.client.pane.AlertsPane;
import com.norrolix.dem.client.pane.BackupsPane;
import com.norrolix.dem.client.pane.BasePane;
import com.norrolix.dem.client.pane.BatchesPane;
import com.norrolix.dem.client.pane.DashboardsPane;
import com.norrolix.dem.client.pane.DatabasesPane;
import com.norrolix.dem.client.pane.DeploysPane;
import com.norrolix.dem.client.pane.DeploysV1Pane;
import com.norrolix.dem.client.pane.DtsesPane;
import com.norrolix.dem.client.pane.InspectDBsPane;
import com.norrolix.dem.client.pane.InspectsPane;
import com.norrolix.dem.client.pane.MainframesPane;
import com.norrolix.dem.client.pane.ManagersPane;
import com.norrolix.dem.client.pane.ProcessesPane;
import com.norrolix.dem.client.pane.ReplacesPane;
import com.norrolix.dem.client.pane.ResourcePkgsPane;
import com.norrolix.dem.client.pane.UDScriptsPane;
import com.norrolix.dem.client.pane.UDSqlsPane;
import com.norrolix.dem.client.service.ICurrentUserService;
import com.norrolix.dem.client.service.ICurrentUserServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.DemPermission;
import com.norrolix.dem.shared.RunMode;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Cursor;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

public class MainNavigate extends CommonNavigate {
    /**
     * Rebuilt on every loadItems call, in the order the modules turn out visible. RESOURCE maps to
     * null because its panes are created inside createCanvas. DEPLOY maps to the whole deploy card
     * list, which also holds the DeploysV1Pane when DEPLOY1 shows.
     */
    public LinkedHashMap<DemModule, List<BasePane>> modules = new LinkedHashMap<DemModule, List<BasePane>>();
    /**
     * Read lazily, by the logo's getHeight and by each createCanvas, so a height set after
     * loadItems still reaches canvases created later.
     */
    private int headHeight;
    /**
     * One RPC proxy serves both the preference load in reloadPreference and every save in
     * savePreference.
     */
    ICurrentUserServiceAsync currentUserService = (ICurrentUserServiceAsync) GWT.create(ICurrentUserService.class);

    @Override
    public List<Item> loadItems() {
	// A fresh map, so a module hidden since the last load leaves no stale entry behind.
	modules = new LinkedHashMap<DemModule, List<BasePane>>();
	List<com.norrolix.common.gwt.gui.CommonNavigate.Item> nodes = new LinkedList<Item>();

	// The logo's height follows headHeight, the same value given to each card set's head, so the
	// logo lines up with those heads.
	Item logoItem = new Item("DEM", null) {
	    @Override
	    public int getHeight() {
		return headHeight;
	    }
	};
	// Being disabled, the logo is skipped by both selection loops in reloadPreference, even when
	// the stored title is "DEM".
	logoItem.setDiabled(true);
	// With focus, rollover, down and hover states and the pointer cursor all turned off, the
	// button acts as a static header rather than a clickable entry.
	logoItem.button.setShowFocused(false);
	logoItem.button.setShowRollOver(false);
	logoItem.button.setShowDown(false);
	logoItem.button.setShowHover(false);
	logoItem.button.setCursor(Cursor.DEFAULT);
	logoItem.button.setContents("DEM");
	logoItem.button.setStyleName("demLogo");
	logoItem.button.setShowHoverComponents(true);
	nodes.add(logoItem);

	// Group order is fixed: tool modules, then monitoring modules, then admin, with a separator
	// between each pair.
	nodes.addAll(loadDBTool());
	nodes.add(separator);

	nodes.addAll(loadDma());
	nodes.add(separator);

	nodes.addAll(loadAdmin());

	return nodes;
    }

    public void setHeadHeight(int height) {
	headHeight = height;
    }

    /**
     * A module is shown only if it is in DEM.runModules and the current user has a permission that
     * allows it. With no user or no permission, every module is hidden, except in TOOL mode, where
     * nobody logs in and DEM.runModules alone decides.
     */
    private boolean show(DemModule module) {
	List<DemModule> runModules = DEM.runModules;
	if (!runModules.contains(module))
	    return false;
	// A missing user and a user without a permission are treated alike here.
	DemPermission permission = DEM.currentUser == null ? null : DEM.currentUser.getPermission();
	// For example, a module listed in DEM.runModules with currentUser null shows only when
	// RUN_MODE is TOOL.
	if (permission == null)
	    return DEM.RUN_MODE == RunMode.TOOL;
	if (!permission.isAllow(module))
	    return false;
	return true;
    }

    private List<Item> loadAdmin() {
	List<Item> itemList = new LinkedList<Item>();

	// Single-pane modules go through createItem and store a one-element list in modules.
	if (show(DemModule.RESOURCE_PKG)) {
	    ResourcePkgsPane pane = new ResourcePkgsPane(DemModule.RESOURCE_PKG.title);
	    itemList.add(createItem(DemModule.RESOURCE_PKG.title, Images.getModuleImage(DemModule.RESOURCE_PKG), pane));
	    modules.put(DemModule.RESOURCE_PKG, Arrays.asList(new BasePane[] { pane }));
	}

	// This separator is added whether or not the resource package item appears.
	itemList.add(separator);

	// The five admin modules share one AdminPane item, and none of them gets an entry in modules.
	if (show(DemModule.USER) || show(DemModule.ROLE) || show(DemModule.AUDIT) || show(DemModule.SYSCONFIG) || show(DemModule.SYSSTAT)) {
	    itemList.add(createItem("系统管理", Images.SYSMANAGER, new AdminPane("系统管理")));
	}

	return itemList;
    }

    private List<Item> loadDma() {
	List<Item> itemList = new LinkedList<Item>();

	Item item = null;
	// The resource item builds its three panes (mainframes, databases, processes) only when its
	// canvas is created, so none exists until then.
	if (show(DemModule.RESOURCE)) {
	    item = new Item(DemModule.RESOURCE.title, Images.getModuleImage(DemModule.RESOURCE)) {
		@Override
		protected Canvas createCanvas() {
		    CommonCardSet cardSet = new CommonCardSet() {
			@Override
			protected void afterSelectCard() {
			    // The save is skipped when the card's title already matches the stored one, so
			    // reselecting the same card sends no RPC.
			    if (CStringUtil.equals(DEM.preference.customPreference.resourcesNavigateSelect, selectedCard.title))
				return;
			    DEM.preference.customPreference.resourcesNavigateSelect = selectedCard.title;
			    savePreference();
			}

			@Override
			protected int getDefaultSelectedCardIndex() {
			    // Returns the position, in cards.values() order, of the first card whose title
			    // equals the stored title. It falls back to 0 when no card matches, for instance
			    // when no title was stored yet.
			    Card[] tempCards = cards.values().toArray(new Card[0]);
			    Card card = null;
			    for (int i = 0; i < tempCards.length; i++) {
				card = tempCards[i];
				if (CStringUtil.equals(DEM.preference.customPreference.resourcesNavigateSelect, card.title))
				    return i;
			    }
			    return 0;
			}
		    };
		    cardSet.setHeadStyleName("borderBottom");
		    cardSet.setHeadHeight(headHeight);
		    MainframesPane mfCanvas = new MainframesPane("主机");
		    DatabasesPane dbCanvas = new DatabasesPane("数据库");
		    ProcessesPane processCanvas = new ProcessesPane("进程");
		    BasePane[] panes = new BasePane[] { mfCanvas, dbCanvas, processCanvas };
		    for (BasePane pane : panes) {
			cardSet.addCard(pane.getPaneTitle(), pane);
		    }
		    return cardSet;
		}

		public int getMargin() {
		    return 2;
		};
	    };
	    itemList.add(item);
	    // The null value marks RESOURCE as shown without listing panes, since those panes are
	    // created later.
	    modules.put(DemModule.RESOURCE, null);
	}

	// Only ALERT fills this list, so the check below holds exactly when ALERT shows; both alert
	// panes are built now and reused by the canvas.
	List<BasePane> paneList = new LinkedList<BasePane>();
	if (show(DemModule.ALERT)) {
	    AlertsPane alertCanvas = new AlertsPane(DemModule.ALERT.title);
	    paneList.add(alertCanvas);
	    AlertRuleTemplatesPane alertRuleTemplateCanvas = new AlertRuleTemplatesPane("告警集合");
	    paneList.add(alertRuleTemplateCanvas);
	    modules.put(DemModule.ALERT, Arrays.asList(new BasePane[] { alertCanvas, alertRuleTemplateCanvas }));
	}
	if (paneList.size() > 0) {
	    // Copied into a final local so the anonymous Item can capture it, because paneList is
	    // reassigned further down.
	    final List<BasePane> alertsPaneList = paneList;
	    item = new Item(DemModule.ALERT.title, Images.getModuleImage(DemModule.ALERT)) {
		@Override
		protected Canvas createCanvas() {
		    CommonCardSet cardSet = new CommonCardSet() {
			@Override
			protected void afterSelectCard() {
			    if (CStringUtil.equals(DEM.preference.customPreference.alertsNavigateSelect, selectedCard.title))
				return;
			    DEM.preference.customPreference.alertsNavigateSelect = selectedCard.title;
			    savePreference();
			}

			@Override
			protected int getDefaultSelectedCardIndex() {
			    Card[] tempCards = cards.values().toArray(new Card[0]);
			    Card card = null;
			    for (int i = 0; i < tempCards.length; i++) {
				card = tempCards[i];
				if (CStringUtil.equals(DEM.preference.customPreference.alertsNavigateSelect, card.title))
				    return i;
			    }
			    return 0;
			}
		    };
		    cardSet.setHeadStyleName("borderBottom");
		    cardSet.setHeadHeight(headHeight);
		    for (BasePane pane : alertsPaneList) {
			cardSet.addCard(pane.getPaneTitle(), pane);
		    }
		    return cardSet;
		}

		public int getMargin() {
		    return 2;
		};
	    };
	    itemList.add(item);
	}

	if (show(DemModule.INSPECT)) {
	    InspectsPane pane = new InspectsPane(DemModule.INSPECT.title);
	    itemList.add(createItem(DemModule.INSPECT.title, Images.getModuleImage(DemModule.INSPECT), pane));
	    modules.put(DemModule.INSPECT, Arrays.asList(new BasePane[] { pane }));
	}

	if (show(DemModule.BACKUP)) {
	    BackupsPane pane = new BackupsPane(DemModule.BACKUP.title);
	    itemList.add(createItem(DemModule.BACKUP.title, Images.getModuleImage(DemModule.BACKUP), pane));
	    modules.put(DemModule.BACKUP, Arrays.asList(new BasePane[] { pane }));
	}

	// The UD_SQL and UD_SCRIPT panes share one "自定义监控" item, and each module keeps its own
	// one-pane entry in modules.
	paneList = new LinkedList<BasePane>();
	if (show(DemModule.UD_SQL)) {
	    UDSqlsPane pane = new UDSqlsPane(DemModule.UD_SQL.title);
	    paneList.add(pane);
	    modules.put(DemModule.UD_SQL, Arrays.asList(new BasePane[] { pane }));
	}
	if (show(DemModule.UD_SCRIPT)) {
	    UDScriptsPane pane = new UDScriptsPane(DemModule.UD_SCRIPT.title);
	    paneList.add(pane);
	    modules.put(DemModule.UD_SCRIPT, Arrays.asList(new BasePane[] { pane }));
	}
	// The group item appears when either module shows; with only UD_SCRIPT it holds a single card.
	if (paneList.size() > 0) {
	    final List<BasePane> udsqlsPaneList = paneList;
	    item = new Item("自定义监控", Images.USER_DEFINED) {
		@Override
		protected Canvas createCanvas() {
		    CommonCardSet cardSet = new CommonCardSet() {
			@Override
			protected void afterSelectCard() {
			    // Same pattern as the resource set, keyed on udsqlsNavigateSelect.
			    if (CStringUtil.equals(DEM.preference.customPreference.udsqlsNavigateSelect, selectedCard.title))
				return;
			    DEM.preference.customPreference.udsqlsNavigateSelect = selectedCard.title;
			    savePreference();
			}

			@Override
			protected int getDefaultSelectedCardIndex() {
			    Card[] tempCards = cards.values().toArray(new Card[0]);
			    Card card = null;
			    for (int i = 0; i < tempCards.length; i++) {
				card = tempCards[i];
				if (CStringUtil.equals(DEM.preference.customPreference.udsqlsNavigateSelect, card.title))
				    return i;
			    }
			    return 0;
			}
		    };
		    cardSet.setHeadStyleName("borderBottom");
		    cardSet.setHeadHeight(headHeight);
		    for (BasePane pane : udsqlsPaneList) {
			cardSet.addCard(pane.getPaneTitle(), pane);
		    }
		    return cardSet;
		}

		public int getMargin() {
		    return 2;
		};
	    };
	    itemList.add(item);
	}

	return itemList;
    }

    private void savePreference() {
	// The early return also keeps card and item selection working without a server call.
	if (DEM.currentUser == null) // nobody logs in in TOOL mode, which has no repository
	    return;
	// Fire-and-forget: both callbacks ignore the outcome, so a failed save only loses the
	// remembered selection.
	currentUserService.savePreference(DEM.preference, new AsyncCallback<Void>() {

	    @Override
	    public void onSuccess(Void result) {
		// nothing
	    }

	    @Override
	    public void onFailure(Throwable caught) {
		// nothing
	    }
	});
    }

    private List<Item> loadDBTool() {
	List<Item> itemList = new LinkedList<Item>();
	if (show(DemModule.MANAGER)) {
	    ManagersPane pane = new ManagersPane(DemModule.MANAGER.title);
	    itemList.add(createItem(DemModule.MANAGER.title, Images.getModuleImage(DemModule.MANAGER), pane));
	    modules.put(DemModule.MANAGER, Arrays.asList(new BasePane[] { pane }));
	}

	// 网关管理: a tree under a hidden root, as 对象管理's, whose one folder is ProxysNode, the
	// proxy connections' root, which offers their creation.
	if (show(DemModule.PROXY)) {
	    // The pane's context area is built from a tree rather than a list; title is the pane title
	    // passed to the constructor.
	    BasePane pane = new BasePane(DemModule.PROXY.title) {
		@Override
		protected void createContextArea(VLayout vlayout) {
		    ToolTree tree = new ToolTree(title);
		    // The root node has no parent and no data; it is attached to the tree before becoming
		    // its root, and it receives ProxysNode as its only child.
		    ToolTreeNode rootNode = new ToolTreeNode(null, null);
		    rootNode.setTree(tree);
		    tree.setRoot(rootNode);
		    rootNode.addChild(new ProxysNode(rootNode, null));
		    vlayout.addMember(tree);
		}
	    };
	    itemList.add(createItem(DemModule.PROXY.title, Images.getModuleImage(DemModule.PROXY), pane));
	    modules.put(DemModule.PROXY, Arrays.asList(new BasePane[] { pane }));
	}

	Item item = null;
	List<BasePane> paneList = new LinkedList<BasePane>();
	// The DTS modes go into one list, and modules stores that same list object.
	if (show(DemModule.DTS)) {
	    // Each DTS pane is titled by its mode's name, and that title is also the card title the
	    // DTS preference stores.
	    DtsesPane pane = new DtsesPane(DtsModeType.TRANSFORM.getName(), DtsModeType.TRANSFORM);
	    paneList.add(pane);
	    pane = new DtsesPane(DtsModeType.ESTIMATE.getName(), DtsModeType.ESTIMATE);
	    paneList.add(pane);
	    pane = new DtsesPane(DtsModeType.COMPARE.getName(), DtsModeType.COMPARE);
	    paneList.add(pane);
	    modules.put(DemModule.DTS, paneList);
	}
	// Only DTS fills this list, so the group item appears exactly when DTS shows.
	if (paneList.size() > 0) {
	    final List<BasePane> dtsesPaneList = paneList;
	    item = new Item(DemModule.DTS.title, Images.getModuleImage(DemModule.DTS)) {
		@Override
		protected Canvas createCanvas() {
		    CommonCardSet cardSet = new CommonCardSet() {
			@Override
			protected void afterSelectCard() {
			    // Same skip-if-unchanged pattern, keyed on dtsesNavigateSelect.
			    if (CStringUtil.equals(DEM.preference.customPreference.dtsesNavigateSelect, selectedCard.title))
				return;
			    DEM.preference.customPreference.dtsesNavigateSelect = selectedCard.title;
			    savePreference();
			}

			@Override
			protected int getDefaultSelectedCardIndex() {
			    Card[] tempCards = cards.values().toArray(new Card[0]);
			    Card card = null;
			    for (int i = 0; i < tempCards.length; i++) {
				card = tempCards[i];
				if (CStringUtil.equals(DEM.preference.customPreference.dtsesNavigateSelect, card.title))
				    return i;
			    }
			    return 0;
			}
		    };
		    cardSet.setHeadStyleName("borderBottom");
		    cardSet.setHeadHeight(headHeight);
		    for (BasePane pane : dtsesPaneList) {
			cardSet.addCard(pane.getPaneTitle(), pane);
		    }
		    return cardSet;
		}

		public int getMargin() {
		    return 2;
		};
	    };
	    itemList.add(item);
	}

	// DEPLOY adds three panes, titled "搭建", "维护" and "卸载", and DEPLOY1 adds one more to the same
	// list.
	paneList = new LinkedList<BasePane>();
	if (show(DemModule.DEPLOY)) {
	    DeploysPane pane = new DeploysPane("搭建", 1);
	    paneList.add(pane);
	    pane = new DeploysPane("维护", 2);
	    paneList.add(pane);
	    pane = new DeploysPane("卸载", 3);
	    paneList.add(pane);
	}
	// Unlike DEPLOY, DEPLOY1 also gets its own one-pane entry in modules right away.
	if (show(DemModule.DEPLOY1)) {
	    DeploysV1Pane pane = new DeploysV1Pane("搭建V1");
	    paneList.add(pane);
	    modules.put(DemModule.DEPLOY1, Arrays.asList(new BasePane[] { pane }));
	}
	// The deploy group item is titled after DEPLOY whenever either deploy module shows, and it
	// uses deploysNavigateSelect for its card memory.
	if (paneList.size() > 0) {
	    final List<BasePane> deploysPaneList = paneList;
	    item = new Item(DemModule.DEPLOY.title, Images.getModuleImage(DemModule.DEPLOY)) {
		@Override
		protected Canvas createCanvas() {
		    CommonCardSet cardSet = new CommonCardSet() {
			@Override
			protected void afterSelectCard() {
			    if (CStringUtil.equals(DEM.preference.customPreference.deploysNavigateSelect, selectedCard.title))
				return;
			    DEM.preference.customPreference.deploysNavigateSelect = selectedCard.title;
			    savePreference();
			}

			@Override
			protected int getDefaultSelectedCardIndex() {
			    Card[] tempCards = cards.values().toArray(new Card[0]);
			    Card card = null;
			    for (int i = 0; i < tempCards.length; i++) {
				card = tempCards[i];
				if (CStringUtil.equals(DEM.preference.customPreference.deploysNavigateSelect, card.title))
				    return i;
			    }
			    return 0;
			}
		    };
		    cardSet.setHeadStyleName("borderBottom");
		    cardSet.setHeadHeight(headHeight);
		    for (BasePane pane : deploysPaneList) {
			cardSet.addCard(pane.getPaneTitle(), pane);
		    }
		    return cardSet;
		}

		public int getMargin() {
		    return 2;
		};
	    };
	    itemList.add(item);
	    // This entry is written only here, after the item exists, and it stores the same list
	    // object the card set iterates over.
	    modules.put(DemModule.DEPLOY, paneList);
	}

	if (show(DemModule.DASHBOARD)) {
	    DashboardsPane pane = new DashboardsPane(DemModule.DASHBOARD.title);
	    itemList.add(createItem(DemModule.DASHBOARD.title, Images.getModuleImage(DemModule.DASHBOARD), pane));
	    modules.put(DemModule.DASHBOARD, Arrays.asList(new BasePane[] { pane }));
	}

	if (show(DemModule.INSPECT_DB)) {
	    InspectDBsPane pane = new InspectDBsPane(DemModule.INSPECT_DB.title);
	    itemList.add(createItem(DemModule.INSPECT_DB.title, Images.getModuleImage(DemModule.INSPECT_DB), pane));
	    modules.put(DemModule.INSPECT_DB, Arrays.asList(new BasePane[] { pane }));
	}

	if (show(DemModule.BATCH)) {
	    BatchesPane pane = new BatchesPane(DemModule.BATCH.title);
	    itemList.add(createItem(DemModule.BATCH.title, Images.getModuleImage(DemModule.BATCH), pane));
	    modules.put(DemModule.BATCH, Arrays.asList(new BasePane[] { pane }));
	}

	if (show(DemModule.REPLACE)) {
	    ReplacesPane pane = new ReplacesPane(DemModule.REPLACE.title);
	    itemList.add(createItem(DemModule.REPLACE.title, Images.getModuleImage(DemModule.REPLACE), pane));
	    modules.put(DemModule.REPLACE, Arrays.asList(new BasePane[] { pane }));
	}
	return itemList;
    }

    /**
     * The panes are built by the caller when the item is built, while the card set wrapping them
     * is made only when createCanvas runs; these cards have no saved selection.
     */
    private Item createItem(String title, String image, final BasePane... panes) {
	return new Item(title, image) {
	    @Override
	    protected Canvas createCanvas() {
		// A plain CommonCardSet, without the overrides the group items use, so card choice here is
		// never stored.
		CommonCardSet cardSet = new CommonCardSet();
		cardSet.setHeadStyleName("borderBottom");
		cardSet.setHeadHeight(headHeight);
		for (BasePane pane : panes) {
		    cardSet.addCard(pane.getPaneTitle(), pane);
		}
		return cardSet;
	    }

	    public int getMargin() {
		return 2;
	    };
	};
    }

    public void init() {
	// The items must already be loaded, since the preference callback picks from items.
	reloadPreference();
    }

    /**
     * Returning false leaves the first selection to reloadPreference's callback, which runs once
     * the preference is known.
     */
    protected boolean canSelectItemOnInit() {
	return false;
    };

    protected void afterSelectItem() {
	// The save is skipped when the title is unchanged, which includes the selection
	// reloadPreference makes from the stored title.
	if (CStringUtil.equals(DEM.preference.customPreference.mainNavigateSelect, selectItem.title))
	    return;
	DEM.preference.customPreference.mainNavigateSelect = selectItem.title;
	savePreference();
    }

    public void reloadPreference() {
	// Only the user id is set on the filter before the fetch.
	com.norrolix.dem.client.model.dbtool.preference.PreferenceFilter demPreferenceFilter = new PreferenceFilter();
	AsyncCallback<Preference> callback = new AsyncCallback<Preference>() {

	    public void onFailure(Throwable caught) {
		SimpleMessageDialog.openError("加载首选项失败!", caught);
	    }

	    public void onSuccess(Preference result) {
		// The fetched preference replaces the global one, so every card set's default index and
		// later save use it.
		DEM.preference = result;

		String select = DEM.preference.customPreference.mainNavigateSelect;
		Item item = null;

		// First pass: the first item whose title equals the stored one. If that item is disabled,
		// the loop breaks out to the fallback instead of trying later items with the same title.
		if (CStringUtil.isNotEmpty(select)) {
		    for (int i = 0; i < items.size(); i++) {
			item = items.get(i);
			if (CStringUtil.equals(item.title, select)) {
			    if (item.disabled)
				break;
			    selectItem(item);
			    return;
			}
		    }
		}

		// Fallback: the first enabled item in list order. If no item is enabled, nothing gets
		// selected.
		for (int i = 0; i < items.size(); i++) {
		    item = items.get(i);
		    if (item.disabled)
			continue;
		    selectItem(item);
		    return;
		}
	    }
	};
	// Nobody logs in in TOOL mode: the default preference is kept.
	if (DEM.currentUser == null) {
	    // Called synchronously with the existing preference, so the selection happens before
	    // reloadPreference returns.
	    callback.onSuccess(DEM.preference);
	    return;
	}
	// Reached only with a logged-in user, whose id picks that user's stored preference.
	demPreferenceFilter.setUserId(DEM.currentUser.getId());
	currentUserService.getPreference(demPreferenceFilter, callback);
    }
}
