/*
 * A SmartGWT tree grid whose columns, hover, selection, border and header come from protected
 * hooks read in the constructor, so subclasses change the grid by overriding those hooks. Its data
 * lives in a parent-linked Tree keyed by CommonTreeNode ids and installed by setRoot. Record
 * clicks, double clicks and folder opens are cast to CommonTreeNode and forwarded to that node,
 * and context menus are built from the selected nodes' actions, so every record must be a
 * CommonTreeNode. getActionLayout puts the grid under a toolbar of action buttons and moves the
 * loading mask onto that wrapper; showMask and hideMask drive the mask during node loads.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.smartgwt.client.Version;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.TreeModelType;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.CellContextClickEvent;
import com.smartgwt.client.widgets.grid.events.CellContextClickHandler;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordClickHandler;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.tree.Tree;
import com.smartgwt.client.widgets.tree.TreeGrid;
import com.smartgwt.client.widgets.tree.TreeGridField;
import com.smartgwt.client.widgets.tree.TreeNode;
import com.smartgwt.client.widgets.tree.events.FolderOpenedEvent;
import com.smartgwt.client.widgets.tree.events.FolderOpenedHandler;

import java.util.HashSet;

public class CommonTree extends TreeGrid {
	/**
	 * Tree model owned by this grid; setRoot configures and installs it, and nodes add or remove
	 * themselves through getDataTree.
	 */
	private Tree dataTree = new Tree();
	/**
	 * Created only when showPopupMenu returns true, together with the handler that uses it;
	 * otherwise it stays null.
	 */
	public Menu contextMenu;
	/**
	 * toolbarActions and toolbarButtons are parallel arrays filled by getActionToolStrip: slot i
	 * of one matches slot i of the other, and separators hold a null button. Both stay null until
	 * getActionLayout runs.
	 */
	private AbstractAction[] toolbarActions;
	private CommonButton[] toolbarButtons;
	/**
	 * Loading mask: it first covers the grid alone, and getActionLayout replaces it with one
	 * covering toolbar and grid.
	 */
	private ModalWindow modalWindow;
	
	public CommonTree() {
		this(false, false);
	}

	/**
	 * The hooks below are called from the constructor, so overrides run before subclass field
	 * initializers and must not rely on subclass instance fields.
	 */
	public CommonTree(boolean cascadeSection, boolean showRoot) {
		super();
		setCanReorderRecords(true);
		// Children are not fetched by the grid; they come from CommonTreeNode.loadChild, which
		// onFolderOpened triggers.
		setLoadDataOnDemand(false);
		setCanAcceptDroppedRecords(false);
		setShowOpenIcons(true);
		setClosedIconSuffix("");
		// A null hook result keeps SmartGWT's default selection type.
		if (getRecordSelectionStyle() != null) setSelectionType(getRecordSelectionStyle());
		setCanDrag(true);
		setCanDragRecordsOut(true);
		setFixedFieldWidths(getCommonTreeFixedFieldWidths());
		setCascadeSelection(cascadeSection);
		setShowRoot(showRoot);
		setShowAllRecords(true);
		setEmptyMessage(getCommonEmptyMessage());
		
		// Fields are named "column_0", "column_1" and so on. CommonTreeNode.resetNodeProperties
		// stores each node's text under these names by index, so the header count fixes which
		// getColumnText indexes are asked for.
		String[] headers = getColumnHeaders();
		TreeGridField[] fields = new TreeGridField[headers.length];
		for (int i = 0; i < headers.length; i++) {
			fields[i] = new TreeGridField("column_" + i, headers[i]);
			// The width hook may return Integer pixels or any object whose toString is a width,
			// such as the default "100%". It must not return null, because toString is called on
			// it.
			Object value = getColumnWidthCommon(i);
			if(value instanceof Integer){
				fields[i].setWidth(((Integer)value));
			}else{
				fields[i].setWidth(value.toString());
			}
			fields[i].setAlign(getColumnAlign(i));
			fields[i].setType(getColumnType(i));
			value = getColumnImage(i);
			if (value != null) {
				fields[i].setIcon(value.toString());
			}
			fields[i].setCanSort(getColumnCanSort(i));
			// Per-node resetNodeProperties later overwrites this escape setting for each column.
			fields[i].setEscapeHTML(true);
			// Hover wrapping, customizer and width (300 by default) are applied only when the hook
			// returns true.
			if (getShowHoverCommon()){
				fields[i].setShowHover(true);
				fields[i].setAttribute("hoverWrap", true);
				fields[i].setHoverCustomizer(getHoverCustomizer());
				fields[i].setAttribute("hoverWidth", getHoverWidthCommon());
			}
		}
		setFields(fields);
		setShowHeader(showColumnHeader());
		if(!showTreeBorder()) setBorder("0px");
		// The mask is hidden at once so it appears only on showMask.
		modalWindow = new ModalWindow(this);
		modalWindow.hide();
		if(showPopupMenu()){
			contextMenu = new Menu();
			// The event is cancelled after the custom menu is shown, which suppresses the default
			// context menu.
			addCellContextClickHandler(new CellContextClickHandler() {
				public void onCellContextClick(CellContextClickEvent event) {
					final int rowNum = event.getRowNum();
					final int colNum = event.getColNum();
					showContextMenu(rowNum, colNum);
					event.cancel();
				}
			});
		}
		this.addRecordClickHandler(new RecordClickHandler() {
			public void onRecordClick(RecordClickEvent event) {
				onSingleClick(event);
			}
		});
		this.addRecordDoubleClickHandler(new RecordDoubleClickHandler() {
			@Override
			public void onRecordDoubleClick(RecordDoubleClickEvent event) {
				onDoubleClick(event);
				//if the field editable, just return
				try{
					// getField or getCanEdit may throw; any exception is swallowed and treated as
					// not editable, so the toggle below still runs.
					if(event.getField().getCanEdit()) return;
				}catch(Exception e){}
				
				// SmartGWT 4 does not toggle the folder on double click by itself
				if("4".equals(Version.getMajor())){
					toggleFolder((TreeNode)event.getRecord());
				}
			}
		});
		// Opening a folder makes the node load its children, once per refresh.
		this.addFolderOpenedHandler(new FolderOpenedHandler() {
			public void onFolderOpened(FolderOpenedEvent event) {
				CommonTree.this.onFolderOpened(event);
			}
		});
	}

	/**
	 * Nothing is shown when there is no selection or no actions. One selected node supplies its
	 * own single actions; several go through getMultiSelectionActions. The menu items are rebuilt
	 * on every call, replacing the previous ones, and the clicked cell's row and column are passed
	 * on to each action.
	 */
	protected void showContextMenu(int rowNum, int colNum) {
		ListGridRecord[] selectRecords = getSelectedRecords();
		if (null == selectRecords || selectRecords.length == 0) return;
		
		CommonContextAction[] actions = null;
		if (selectRecords.length == 1) {
			actions = ((CommonTreeNode)selectRecords[0]).getSingleActions();
		} else {
			actions = getMultiSelectionActions(selectRecords);
		}
		
		if (actions != null && actions.length > 0) {
			MenuItem[] menuItems = new MenuItem[actions.length];
			int i = 0;
			for (CommonContextAction action : actions) {
				final CommonContextAction action2 = action;
				menuItems[i] = new MenuItem(action2.getActionName(), action2.getActionImage());
				initMenuItems(action, rowNum, colNum, selectRecords, menuItems[i]);
				
				i++;
			}
			contextMenu.setItems(menuItems);
			contextMenu.showContextMenu();
		}
	}

	
	/**
	 * Multi-selection actions exist only when all selected nodes share the exact class and the
	 * same parent. For example, two sibling nodes of one class get the first node's
	 * getMultActions, while a node plus its cousin gets an empty array, so no menu appears.
	 * Top-level nodes with a null parent share one null entry, so they count as the same parent.
	 */
	protected CommonContextAction[] getMultiSelectionActions(ListGridRecord[] selectRecords) {
		HashSet<Class<?>> classes = new HashSet<Class<?>>();
		HashSet<CommonTreeNode> parentNodes = new HashSet<CommonTreeNode>();
		for (ListGridRecord record : selectRecords) {
			CommonTreeNode node = (CommonTreeNode)record;
			classes.add(node.getClass());
			parentNodes.add(node.getParentNode());
		}
		if (classes.size() > 1 || parentNodes.size() > 1) {
			return new CommonContextAction[0];
		}
		
		return ((CommonTreeNode)selectRecords[0]).getMultActions();
	}
	
	protected boolean showPopupMenu() {
		return true;
	}
	
	/**
	 * Recursive: each action with non-empty getActions gets a submenu as deep as its action tree,
	 * and every item, parent or leaf, gets its state and click handler from initMenuItem.
	 */
	protected void initMenuItems(CommonContextAction action, int rowNum, int colNum, ListGridRecord[] selectRecords, MenuItem menuItem) {
		CommonContextAction[] subActions = action.getActions();
		if (subActions != null && subActions.length != 0) {
			Menu subMenu = new Menu();
			MenuItem[] subMenuItems = new MenuItem[subActions.length];
			int i = 0;
			for (CommonContextAction subMenuAction : subActions) {
				subMenuItems[i] = new MenuItem(subMenuAction.getActionName(), subMenuAction.getActionImage());
				initMenuItems(subMenuAction, rowNum, colNum, selectRecords, subMenuItems[i]);
				i++;
			}
			subMenu.setItems(subMenuItems);
			menuItem.setSubmenu(subMenu);
		}
		initMenuItem(action, rowNum, colNum, selectRecords, menuItem);
	}
	
	/**
	 * The click runs the action with the row, column and selection captured when the menu was
	 * built, not those at click time.
	 */
	private void initMenuItem(final CommonContextAction action, final int rowNum, final int colNum, final ListGridRecord[] selectRecords, MenuItem menuItem){
		menuItem.setAttribute("disabledIcon", action.getActionImageDisabled());
		menuItem.setIsSeparator(action.isSeparator());
		menuItem.setEnabled(action.isEnable());
		menuItem.addClickHandler(new ClickHandler() {
			public void onClick(MenuItemClickEvent event) {
				action.run(rowNum, colNum, selectRecords);
			}
		});
	}

	protected boolean getShowHoverCommon(){
		return false;
	}
	
	public int getHoverWidthCommon(){
		return 300;
	}
	
	protected HoverCustomizer getHoverCustomizer(){
		return null;
	}
	
	protected boolean showColumnHeader(){
		return true;
	}
	
	protected boolean showTreeBorder(){
		return true;
	}
	
	protected String[] getColumnHeaders() {
		return new String[]{"Column"};
	}
	
	/**
	 * Integer pixels or a SmartGWT width string.
	 */
	protected Object getColumnWidthCommon(int columnIndex) {
		return "100%";
	}
	
	protected Alignment getColumnAlign(int columnIndex) {
		return Alignment.LEFT;
	}

	protected ListGridFieldType getColumnType(int column) {
		return ListGridFieldType.TEXT;
	}
	
	protected String getColumnImage(int columnIndex) {
		return null;
	}
	
	protected boolean getColumnCanSort(int columnIndex){
		return false;
	}
	
	protected SelectionStyle getRecordSelectionStyle() {
		return null;
	}
	
	protected String getCommonEmptyMessage(){
		return StyleUtil.getEmptyWatermark();
	}
	
	/**
	 * The node receives the clicked field index.
	 */
	protected void onSingleClick(RecordClickEvent event){
		CommonTreeNode node = (CommonTreeNode)event.getRecord();
		node.onSingleClick(event.getFieldNum());
	}
	
	protected void onDoubleClick(RecordDoubleClickEvent event){
		CommonTreeNode node = (CommonTreeNode)event.getRecord();
		node.onDoubleClick(event.getFieldNum());
	}

	/**
	 * reload does nothing if the node already loaded, so repeated opens do not reload until
	 * refresh.
	 */
	protected void onFolderOpened(FolderOpenedEvent event) {
		CommonTreeNode node = (CommonTreeNode)event.getNode();
		node.reload();
	}
	
	/**
	 * In the PARENT model, nodes are linked by parentID to the nodeId of their parent, and the
	 * root value makes children of rootNode top-level. The tree is configured and installed before
	 * refresh because refresh reads the grid's fields and loads children into getDataTree.
	 * rootNode must already have this grid as its tree.
	 */
	public void setRoot(CommonTreeNode rootNode) {
		dataTree.setModelType(TreeModelType.PARENT);
		dataTree.setRootValue(rootNode.getNodeId());
		dataTree.setRoot(rootNode);
		setData(dataTree);
		rootNode.refresh();
	}
	
	/**
	 * Assumes the root was installed by setRoot, so it is a CommonTreeNode.
	 */
	public CommonTreeNode getRoot() {
		TreeNode rootNode = dataTree.getRoot();
		return rootNode == null ? null : (CommonTreeNode)rootNode;
	}
	
	public Tree getDataTree() {
		return dataTree;
	}

	public VLayout getActionLayout(AbstractAction ... actions) {
		return getActionLayout(null, actions);
	}
	
	/**
	 * The grid is stretched to fill the layout below the toolbar. The mask is rebuilt on the
	 * layout, so later showMask calls cover toolbar and grid.
	 */
	public VLayout getActionLayout(String title, AbstractAction ... actions) {
		VLayout vlayout = new VLayout();
		vlayout.setLayoutMargin(0);
		vlayout.setPadding(0);
		ToolStrip toolStrip = getActionToolStrip(title, actions);
		toolStrip.setStyleName("0px");
		vlayout.addMember(toolStrip);
		setWidth100();
		setHeight100();
		setStyleName("borderTop");
		vlayout.addMember(this);
		modalWindow = new ModalWindow(vlayout);
		modalWindow.hide();
		return vlayout;
	}
	
	/**
	 * With no actions, the arrays are set empty so getActionButton returns null instead of hitting
	 * null arrays. A title gets a colon appended unless it already ends with one, so "Users"
	 * becomes "Users:". addFill comes before the buttons, which pushes them to the right end.
	 */
	private ToolStrip getActionToolStrip(String title, AbstractAction ... actions) {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(18);
		if (actions == null || actions.length == 0) {
			toolbarActions = new AbstractAction[0];
			toolbarButtons = new CommonButton[0];
			return toolStrip;
		}
		toolbarActions = actions;
		toolbarButtons = new CommonButton[actions.length];
		if(CStringUtil.isNotEmpty(title)){
			StaticTextItem staticItem = new StaticTextItem();			
			staticItem.setShowTitle(false);								
			staticItem.setValue(title.endsWith(":")?title:title+":");				
			toolStrip.addFormItem(staticItem);		
		}
		toolStrip.addFill();
		int i = 0;
		CommonButton toolStripButton = null;
		for (final AbstractAction action : actions) {
			if (action.isSeparator()) {
				toolStrip.addSeparator();
				toolbarButtons[i++] = null;
			} else {
				// Images are read from the action whenever the button asks for them, not copied at
				// build time.
				toolStripButton = new CommonButton(1){
					@Override
					protected String getButtonImage() {
						return action.getActionImage();
					}
					
					@Override
					protected String getButtonDisabledImage() {
						return action.getActionImageDisabled();
					}
				};
				if (!action.isEnable()) {
					toolStripButton.disable();
				}
				toolStripButton.setTooltip(action.getActionName());
				toolStripButton.setAutoFit(true);
				toolStripButton.addClickHandler(new com.smartgwt.client.widgets.events.ClickHandler() {
					public void onClick(ClickEvent event) {
						action.run();
					}
				});
				toolStrip.addMember(toolStripButton);
				toolbarButtons[i++] = toolStripButton;
			}
		}
		return toolStrip;
	}
	
	/**
	 * Matches by identity and returns null for separators or actions not on the toolbar. It must
	 * be called after getActionLayout, because toolbarActions is null before that.
	 */
	public CommonButton getActionButton(AbstractAction action) {
		for (int i = 0; i < toolbarActions.length; i++) {
			if (action == toolbarActions[i]) {
				return toolbarButtons[i];
			}
		}
		return null;
	}
	
	public void showMask() {
		if (modalWindow != null) {
			modalWindow.show(true);
		}
	}
	public void hideMask() {
		if (modalWindow != null) {
			modalWindow.hide();
		}
	}
	
	protected boolean getCommonTreeFixedFieldWidths(){
		return false;
	}
	
	/**
	 * With a parent, the parent's addChild resets the node's properties and inserts it, and the
	 * folder is opened so the new node is visible. Without a parent, the node goes under the data
	 * root. Either way the new node becomes the only selection.
	 */
	public void addNode(CommonTreeNode node){
		CommonTreeNode parentNode = node.getParentNode();
		if(parentNode!= null){
			parentNode.addChild(node);
			this.getTree().openFolder(parentNode);
		}else{
			this.getTree().add(node, this.getTree().getRoot());
		}
		selectSingleRecord(node);
	}
	
	/**
	 * Only nodes with a parent move the selection, to that parent; top-level removal leaves the
	 * selection as it is.
	 */
	public void removeNode(CommonTreeNode node){
		CommonTreeNode parentNode = node.getParentNode();
		if(parentNode!= null){
			parentNode.removeChild(node);
			selectSingleRecord(parentNode);
		}else{
			this.getTree().remove(node);
		}
	}
	
	/**
	 * Requires a root set by setRoot. The trimmed text is matched against the given columns, or
	 * against all header columns when none are given.
	 */
	public void filterNodes(String filterString, int ... columns) {
		getRoot().filter(CStringUtil.trimToEmpty(filterString), columns);
	}
}
