/*
 * Base modal window for creating, modifying, viewing or dropping a database object from a tool
 * tree. The window shows a page list on the left and form pages on the right, with OK and cancel
 * buttons below. create() builds the workspace before calling the createDialog hook, so subclasses
 * add pages through newPage and addDDLPage once the page tree and page stack exist. Each page's
 * position in formList matches its record in the page tree, and clicks use that one index for
 * both. OK runs checkFields(true), masks the window and calls okPressed. The addNewNode methods
 * then place created objects into the navigation tree.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.gui.ModalWindow;
import com.norrolix.common.gwt.util.CReflectUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.manager.model.DatabaseObject;
import com.google.gwt.core.client.JavaScriptObject;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.layout.VStack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseObjectDialog extends Window {
	
	
	
	private CommonTree formTree;
	private CommonTreeNode formTreeRootNode;
	
	private Label formLabel;
	private VStack formStack;
	
	/**
	 * Pages in the order newPage added them; each page's index equals the index of its record in
	 * formTree, which selectPage and the click handler rely on.
	 */
	private List<DynamicForm> formList = new ArrayList<DynamicForm>();
	
	protected Button okButton;
	protected Button cancleButton;
	
	/**
	 * Read-only editor on the DDL page; it stays null until addDDLPage runs, and setDDL writes
	 * into it.
	 */
	private CodeMirror ddlTextArea;

	public static final int ACTION_TYPE_DEFAULT = 0;
	public static final int ACTION_TYPE_NEW = 1;
	public static final int ACTION_TYPE_MODIFY = 2;
	public static final int ACTION_TYPE_PROPERTY = 3;
	public static final int ACTION_TYPE_DROP = 4;
	/**
	 * Chooses the title wording in getDialogTitle; every constructor overwrites this initial
	 * value, and the one-argument constructor sets ACTION_TYPE_DEFAULT.
	 */
	protected int actionType = ACTION_TYPE_NEW;
	
	protected ToolTreeNode dbObjectTreeNode;
	protected List<ToolTreeNode> dbObjectTreeNodeList;
	protected ToolTreeNode parentNode;
	
	protected HttpSession httpSession;
	
	protected DatabaseObject dbObject;
	
	/**
	 * Index of the DDL page in formList, or -1 while there is none, which no record number can
	 * match.
	 */
	private int ddlPageIndex = -1;
	
	/**
	 * Editors per page, reloaded when the page stack is resized while their page is visible.
	 */
	private Map<DynamicForm, CodeMirror[]> codeMirrorMap = new HashMap<DynamicForm, CodeMirror[]>();
	
	private VLayout mainVlayout;
	
	private ModalWindow modalWindow;
	
	public DatabaseObjectDialog(ToolTreeNode dbObjectTreeNode){
		// Passes 0, which is ACTION_TYPE_DEFAULT, so the title is just the object's full name.
		this(0, dbObjectTreeNode);
	}
	
	public DatabaseObjectDialog(int actionType, ToolTreeNode dbObjectTreeNode){
		this.actionType = actionType;
		this.dbObjectTreeNode = dbObjectTreeNode;
		if (this.dbObjectTreeNode != null) {
			this.httpSession = dbObjectTreeNode.getHttpSession();
			this.dbObject = (DatabaseObject) this.dbObjectTreeNode.getNodeObject();
		}
	}
	
	public DatabaseObjectDialog(int actionType, ToolTreeNode parentNode, List<ToolTreeNode> dbObjectTreeNodeList){
		this.actionType = actionType;
		this.parentNode = parentNode;
		this.dbObjectTreeNodeList = dbObjectTreeNodeList;
		// The session comes from the parent node, and dbObject stays null, so titles built for
		// this constructor carry no object name.
		if (this.dbObjectTreeNodeList != null) {
			this.httpSession = parentNode.getHttpSession();
		}
	}
	
	@Override
	protected JavaScriptObject create() {
		// When a subclass supplies an image, the title gets an icon prefix.
		if (CStringUtil.isNotEmpty(getDialogImg())) {
			setTitle(new StringBuilder(StyleUtil.imgHTML(getDialogImg(), 1)).append(getDialogTitle(dbObject)).toString());
		} else {
			setTitle(getDialogTitle(dbObject));
		}
		setShowMinimizeButton(false);
		setShowMaximizeButton(true);
		setIsModal(true);
		setShowModalMask(true);
		setCanDragReposition(true);
		setKeepInParentRect(true);
		setWidth(800);
		setHeight(620);
		setLayoutMargin(0);
		
		mainVlayout = new VLayout();
		mainVlayout.setWidth100();
		mainVlayout.setHeight100();
		mainVlayout.setLayoutMargin(0);
		addItem(mainVlayout);
		
		// Must run before createDialog, because the pages that subclasses add through newPage go
		// into formStack and under formTreeRootNode, both of which are made here.
		createWorkspace(mainVlayout);
		
		createButton(mainVlayout);
		
		createDialog();
		
		addCloseClickHandler(new CloseClickHandler() {

			@Override
			public void onCloseClick(CloseClickEvent event) {
				destroy();
			}
			
		});
		
		addResizedHandler(new ResizedHandler() {

			@Override
			public void onResized(ResizedEvent event) {
				// Stretches every page back to the full size of the window after it is resized.
				if(formList == null || formList.size() <= 0) {
					return;
				}
				
				for (DynamicForm form : formList) {
					form.resizeTo("100%", "100%");
					
				}
			}
			
		});

		JavaScriptObject jsobj = super.create();
		centerInPage();
		
		// The mask wraps mainVlayout, is made only after the native window exists, and starts
		// hidden.
		modalWindow = new ModalWindow(mainVlayout);
		modalWindow.hide();

		return jsobj;
	}
	
	@Override
	protected void onInit() {
		super.onInit();
		// initDialog runs after the base initialisation, so subclasses can adjust widgets at that
		// point.
		initDialog();
	}
	
	/**
	 * 为了扩展提供的一个方法，用以初始化一些界面元素
	 */
	protected void initDialog() {
	}
	
	protected String getDialogImg() {
		return "";
	}
	
	protected String getDialogTitle(DatabaseObject dbObject) {
		String title = "";
		String dbobjTypeName = getDatabaseObjectTypeName();
		String dbobjName = getDatabaseObjectName(dbObject);
		switch (actionType) {
		case ACTION_TYPE_NEW:
			title = new StringBuilder("").append("新建").append(dbobjTypeName).toString();
			break;
		case ACTION_TYPE_MODIFY:
			title = new StringBuilder("").append("修改").append(dbobjTypeName).toString();
			break;
		case ACTION_TYPE_PROPERTY:
			title = new StringBuilder().append(dbobjTypeName).append("属性").toString();
			break;
		case ACTION_TYPE_DROP:
			title = new StringBuilder("").append("删除").append(dbobjTypeName).toString();
			break;
		default:
			break;
		}
		// The name is never added for NEW. For MODIFY, with type name T and full name s.o, the
		// result is the modify prefix followed by "T - s.o". For DEFAULT no prefix is set, so the
		// title is the bare name without the separator.
		if (actionType != ACTION_TYPE_NEW && CStringUtil.isNotEmpty(dbobjName)) {
			if (CStringUtil.isEmpty(title)) {
				title = new StringBuilder(title).append(dbobjName).toString();
			} else {
				title = new StringBuilder(title).append(" - ").append(dbobjName).toString();
			}
		}
		return title;
	}
	
	protected String getDatabaseObjectTypeName() {
		return "TODO";
	}
	
	protected String getDatabaseObjectName(DatabaseObject dbObject) {
		return dbObject != null ? dbObject.getFullName() : "";
	}
	
	/**
	 * The given columns reordered to the order of names, the constraint's own column order. Each
	 * column is a list whose first entry is its name.
	 */
	protected static List<List<String>> inNameOrder(List<String> names, List<List<String>> columns){
		// Names with no matching column are skipped, columns named nowhere are dropped, and only
		// the first column with a given name is used. For example, names [b, a] and columns [a1,
		// b1], whose first entries are a and b, give [b1, a1].
		List<List<String>> ordered = new ArrayList<List<String>>();
		for (String name : names) {
			for (List<String> column : columns) {
				if (name.equals(column.get(0))) {
					ordered.add(column);
					break;
				}
			}
		}
		return ordered;
	}
	
	protected void createDialog() {
	}
	
	protected DynamicForm newPage(final String title) {
		DynamicForm form = new DynamicForm();
		form.setWidth100();
		form.setHeight100();
		form.setPadding(6);
		form.setCellPadding(4);
		form.setTitleAlign(Alignment.LEFT);
		// The form joins the stack and the list before its tree node is made; only the first page
		// stays visible.
		formStack.addMember(form);
		formList.add(form);
		if(formList.size() > 1) {
			form.hide();
		}
		
		
		// The anonymous object's toString gives the tree node its text, and selectPage later
		// copies that text into the heading label.
		Object nodeObject = new Object() {
			@Override
			public String toString() {
				return title;
			}
		};
		CommonTreeNode treeNode = new CommonTreeNode(formTreeRootNode, nodeObject) {
			@Override
			public boolean hasChild() {
				return false;
			}
			
			@Override
			public String getNodeImage() {
				return Images.PROPERTY;
			}
		};
		formTreeRootNode.addChild(treeNode);
		// The first page's record is selected so that the tree agrees with the one visible form.
		if(formTreeRootNode.getChildNodes().size() == 1) {
			formTree.selectRecord(treeNode);
		}
		return form;
	}
	
	private void createWorkspace(VLayout mainVlayout) {
		HLayout hlayout = new HLayout();
		hlayout.setHeight100();
		hlayout.setWidth100();
		hlayout.setStyleName("borderBottom");
		
		SectionStack sectionStack = new SectionStack();
		sectionStack.setVisibilityMode(VisibilityMode.MULTIPLE);
		sectionStack.setWidth(200);
		sectionStack.setHeight100();
		sectionStack.setStyleName("borderRight");
		sectionStack.addSection(getFormTreeSection());
		if(showConnectionInfo()) {
			sectionStack.addSection(getConnectionInfoSection());
		}
		hlayout.addMember(sectionStack);
		
		VLayout vlayout = new VLayout();
		vlayout.setWidth100();
		vlayout.setHeight100();
		vlayout.setLayoutMargin(0);
		formLabel = new Label("常规");
		formLabel.setWidth100();
		formLabel.setHeight(25);
		formLabel.setAlign(Alignment.CENTER);
		formLabel.setStyleName("bold");
		vlayout.addMember(formLabel);
		formStack = new VStack();
		formStack.setWidth100();
		formStack.setHeight100();
		formStack.setStyleName("borderTop");
		vlayout.addMember(formStack);

		formStack.addResizedHandler(new ResizedHandler() {

			@Override
			public void onResized(ResizedEvent event) {
				
				// Only visible pages are reloaded; hidden pages keep their editors untouched.
				for (DynamicForm form : codeMirrorMap.keySet()) {
					if (form.isVisible()) {
						CodeMirror[] mirrors = codeMirrorMap.get(form);
						for (CodeMirror tmpCodeMirror : mirrors) {
							if (tmpCodeMirror != null) {
								tmpCodeMirror.reOnLoad();
							}
						}
					}
				}
			}
		});
		
		hlayout.addMember(vlayout);
		mainVlayout.addMember(hlayout);
	}
	
	private SectionStackSection getFormTreeSection() {
		SectionStackSection formTreeSection = new SectionStackSection("选择项");
		formTreeSection.setExpanded(true);
		formTreeSection.setResizeable(false);
		formTree = new CommonTree() {
			
			@Override
			protected boolean showColumnHeader() {
				return false;
			}
			
			@Override
			protected SelectionStyle getRecordSelectionStyle() {
				return SelectionStyle.SINGLE;
			}
			
			@Override
			protected void onSingleClick(RecordClickEvent event) {
				// recordNum indexes formList directly, which holds because newPage adds a page and
				// its tree record together.
				int recordNum = event.getRecordNum();
				formList.get(recordNum).show();
				// Leaving for the DDL page first runs checkFields(false), and only a passing check
				// regenerates the DDL. On failure the DDL page shown above is hidden again and the
				// handler returns before onSelectionPageChange and selectPage, so the heading label
				// and the other pages' visibility stay as they were.
				if(recordNum == ddlPageIndex) {
					if(!checkFields(false)) {
						formList.get(recordNum).hide();
						return;
					}
					buildDDL();
				}
				// The hook runs before selectPage hides the other pages and updates the heading.
				DatabaseObjectDialog.this.onSelectionPageChange(recordNum);
				DatabaseObjectDialog.this.selectPage(recordNum);
			}

			@Override
			protected boolean showTreeBorder() {
				return false;
			}
			
		};
		// Root of the page list; every page node is added under it by newPage.
		formTreeRootNode = new CommonTreeNode(formTree, null, new Object());
		formTree.setRoot(formTreeRootNode);
		formTree.setWidth100();
		formTree.setHeight100();
		formTreeSection.setItems(new Canvas[]{formTree});
		return formTreeSection;
	}
	
	private SectionStackSection getConnectionInfoSection() {
		SectionStackSection connectionInfoSection = new SectionStackSection("连接信息");
		connectionInfoSection.setExpanded(true);
		connectionInfoSection.setResizeable(false);
		Label connInfoLabel = new Label();
		connInfoLabel.setHeight(100);
		connInfoLabel.setMargin(3);
		connInfoLabel.setPadding(3);
		connInfoLabel.setValign(VerticalAlignment.CENTER);
		// The contents are computed once, from httpSession, when the section is built.
		connInfoLabel.setContents(getSessionInfo(httpSession));
		connectionInfoSection.setItems(connInfoLabel);
		return connectionInfoSection;
	}
	
	/**
	 * 连接信息
	 */
	protected String getSessionInfo(HttpSession httpSession) {
		
		StringBuilder sb = new StringBuilder();
		sb.append("<b>服务器</b>: ");
		sb.append(httpSession.getDbSessionHost());
		sb.append("<br/>");
		sb.append("<br/>");
		sb.append("<b>当前登录</b>: ");
		sb.append(httpSession.getDbSessionUserName());
		
		return sb.toString();
	}
	
	protected void createButton(VLayout mainVlayout) {
		HLayout hlayout = new HLayout();
		hlayout.setWidth100();
		hlayout.setHeight(45);
		hlayout.setLayoutMargin(10);
		hlayout.setAlign(Alignment.RIGHT);
		// Each setAlign overload sets one axis. The flexible labels on either side center the two
		// buttons, and a 20 pixel label separates them.
		hlayout.setAlign(VerticalAlignment.CENTER);
		
		Label label1 = new Label();
		label1.setWidth100();
		hlayout.addMember(label1);
		
		okButton = new Button("确定");
		okButton.setWidth(100);
		hlayout.addMember(okButton);
		
		Label label = new Label();
		label.setWidth(20);
		hlayout.addMember(label);
		
		cancleButton = new Button("取消");
		cancleButton.setWidth(100);
		hlayout.addMember(cancleButton);
		
		Label label2 = new Label();
		label2.setWidth100();
		hlayout.addMember(label2);
		
		mainVlayout.addMember(hlayout);
		
		okButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// A failing check leaves the window unmasked and okPressed uncalled. After a
				// passing check the mask stays until enableDialog or hideMask is called.
				if(checkFields(true)) {
					disableDialog();
					okPressed();
				}
			}
			
		});
		
		cancleButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				cancle();
			}
			
		});
	}
	
	protected void selectPage(int pageNum) {
		// Selects the record, sets the heading from the node text, then hides every page before
		// showing the chosen one.
		formTree.selectSingleRecord(pageNum);
		CommonTreeNode selectNode = (CommonTreeNode)formTree.getRecord(pageNum);
		formLabel.setContents(selectNode.getNodeObject().toString());
		for (DynamicForm form : formList) {
			form.hide();
		}
		formList.get(pageNum).show();
	}
	
	protected void onSelectionPageChange(int pageNum) {
	}
	
	protected void enableDialog() {
		hideMask();
	}
	
	protected void disableDialog() {
		showMask();
	}
	
	public void showMask() {
		// Builds the mask if none exists yet, for example when showMask is called before create()
		// has run.
		if(modalWindow == null){
			modalWindow = new ModalWindow(mainVlayout);
		}
		modalWindow.show(true);
	}
	
	public void hideMask() {
		if (modalWindow != null) {
			modalWindow.hide();
		}
	}
	
	protected void addDDLPage() {
		// Read before newPage adds the page, so it equals the new page's index. With two pages
		// already added, it becomes 2.
		ddlPageIndex = formList.size();
		DynamicForm ddlPage = newPage("DDL");
		ddlPage.setNumCols(1);
		
		ddlTextArea = new CodeMirror(CIDGenerator.generate());
		ddlTextArea.setShowTitle(false);
		ddlTextArea.setReadOnly(true);
		ddlTextArea.setShowBorder(true);
		ddlTextArea.setShowLineNum(true);
		ddlPage.setFields(new FormItem[]{ddlTextArea});
		// The editor is loaded only once its page is drawn.
		ddlPage.addDrawHandler(new DrawHandler() {

			@Override
			public void onDraw(DrawEvent event) {
				if(ddlTextArea != null) {
					ddlTextArea.onLoad();
				}
			}
			
		});
		
		// Registering the editor lets the stack resize handler reload it.
		putFormAndCodeMirror(ddlPage, ddlTextArea);
	}
	
	protected void setDDL(String ddl) {
		// Blank input clears the editor. Other text gets a trailing semicolon unless it already
		// ends in ";" or "/", so "drop table t" becomes "drop table t;".
		ddl = CStringUtil.trimToEmpty(ddl);
		if(CStringUtil.isEmpty(ddl)) {
			ddlTextArea.setText("");
		} else {
			if(!ddl.endsWith(";") && !ddl.endsWith("/")) {
				ddl =  new StringBuilder(ddl).append(";").toString();
			}
			ddlTextArea.setText(ddl);
		}
		
	}
	
	/**
	 * 生成DDL页的内容，由子类实现
	 */
	protected void buildDDL() {
	}
	
	protected void okPressed() {
	}
	
	protected void cancle() {
		destroy();
	}
	
	/**
	 * check is true when OK is pressed and false when moving to the DDL page; the base version
	 * accepts everything.
	 */
	protected boolean checkFields(boolean check) {
		return true;
	}
	
	/**
	 * Attaches dbObjectTreeNode itself under its own parent in its tree; nothing happens when the
	 * node, its tree or its parent is missing.
	 */
	protected void addNewNode() {
		if (dbObjectTreeNode != null) {
			CommonTree tree = dbObjectTreeNode.getTree();
			CommonTreeNode parentTreeNode = dbObjectTreeNode.getParentNode();
			if(tree != null && parentTreeNode != null) {
				// The new node is attached only when the parent's children are already loaded.
				// Otherwise the parent's children (the new one among them) are loaded and the folder
				// opened: the tree's programmatic openFolder loads nothing by itself.
				if(parentTreeNode.hasLoad()) {
					parentTreeNode.addChild(dbObjectTreeNode);
					tree.getTree().openFolder(parentTreeNode);
					tree.selectSingleRecord(dbObjectTreeNode);
				} else {
					parentTreeNode.reload();
					tree.getTree().openFolder(parentTreeNode);
				}
			}
		}
	}
	
	protected void addNewNodes() {
		
		if (dbObjectTreeNodeList != null && dbObjectTreeNodeList.size() > 0 && parentNode != null ) {
			CommonTree tree = parentNode.getTree();
			// Unlike addNewNode, nothing happens when the parent has not loaded its children. Each
			// node is selected as it is added, so the last one ends up selected.
			if(tree != null && parentNode.hasLoad()) {
				for (ToolTreeNode node : dbObjectTreeNodeList) {
					parentNode.addChild(node);
					tree.getTree().openFolder(parentNode);
					tree.selectSingleRecord(node);
				}
			}
		}
	}
	
	protected void addNewNodes(List<? extends DatabaseObject> dbObjectList, Class<? extends ToolTreeNode> nodeClass) {
		// dbObjectTreeNode must be non-null here, because it is dereferenced without a check.
		CommonTree tree = dbObjectTreeNode.getTree();
		CommonTreeNode parentTreeNode = dbObjectTreeNode.getParentNode();
		if(tree != null && parentTreeNode != null) {
			if(parentTreeNode.hasLoad()) {
				HttpSession httpSession = ((ToolTreeNode)parentTreeNode).getHttpSession();
				List<CommonTreeNode> newNodeList = new ArrayList<CommonTreeNode>();
				for (DatabaseObject dbObject : dbObjectList) {
					// Each node is built by reflection from nodeClass and takes its session from
					// the parent node, not from this dialog.
					ToolTreeNode treeNode = (ToolTreeNode) CReflectUtil.newInstance(nodeClass);
					treeNode.setTree(tree);
					treeNode.setNodeObject(dbObject);
					treeNode.setParentNode(parentTreeNode);
					treeNode.setHttpSession(httpSession);
					parentTreeNode.addChild(treeNode);
					tree.getTree().openFolder(parentTreeNode);
					
					newNodeList.add(treeNode);
				}
				// The first new node is selected on its own before all the new nodes are selected
				// together.
				tree.selectSingleRecord(newNodeList.get(0));
				tree.selectRecords(newNodeList.toArray(new CommonTreeNode[]{}));
			}
		}
	}
	
	protected void putFormAndCodeMirror(DynamicForm form, CodeMirror ... codeMirrors) {
		// A call with no editors registers nothing, so the stack resize handler skips that form.
		if(codeMirrors != null && codeMirrors.length > 0) {
			codeMirrorMap.put(form, codeMirrors);
		}
	}
	
	/**
	 * Subclasses return false to leave out the connection section built from httpSession.
	 */
	protected boolean showConnectionInfo() {
		return true;
	}
	
}
