/*
 * A modal SmartGWT window for editing user preferences. It has pages for the SQL query tool, the
 * data-transfer tool and the manager tool, and saves them through the async current-user service.
 * A tree on the left lists the pages. Each page is a DynamicForm stacked on the right and
 * registered in formMap under its tree node id, and selectPage shows exactly one of them. Three
 * methods switch on the same node id constants: resetForm fills a page's fields from the static
 * DEM.preference object, checkFields validates them, and applyForm writes them back. Apply saves a
 * single page at once, while OK validates every page, applies them all without saving, then sends
 * one save and closes on success.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.preference.DtsPreference;
import com.norrolix.dem.client.model.dbtool.preference.ManagerPreference;
import com.norrolix.dem.client.model.dbtool.preference.SQLEditPreference;
import com.norrolix.dem.client.model.dbtool.preference.SQLMessagePreference;
import com.norrolix.dem.client.model.dbtool.preference.SQLQueryAndAnalyzePreference;
import com.norrolix.dem.client.model.dbtool.preference.SQLResultPreference;
import com.norrolix.dem.client.service.ICurrentUserService;
import com.norrolix.dem.client.service.ICurrentUserServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.google.gwt.core.client.GWT;
import com.google.gwt.core.client.JavaScriptObject;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.types.VerticalAlignment;
import com.smartgwt.client.types.VisibilityMode;
import com.smartgwt.client.widgets.Button;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.Window;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.events.CloseClickEvent;
import com.smartgwt.client.widgets.events.CloseClickHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.SectionStack;
import com.smartgwt.client.widgets.layout.SectionStackSection;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.layout.VStack;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Lifecycle: a constructor only records which page groups to build. All widgets, pages and
 * handlers are created later in create(), so the many item fields stay null until that override
 * has run. Subclasses can change the title, icon and the two empty hooks, initDialog and
 * onSelectionPageChange, without touching the page logic.
 */
public class PreferenceDialog extends Window {

    /**
     * Navigation tree on the left whose nodes carry the page ids; both getCommonTreeNodeByID and
     * the all-pages validation walk its nodes to find pages.
     */
    private CommonTree formTree;
    /**
     * Invisible root of formTree; top-level pages hang directly under it, and it is skipped when
     * all pages are validated because it has no form of its own.
     */
    private CommonTreeNode formTreeRootNode;
    private Label formLabel;
    private VStack formStack;
    /**
     * Maps each page's tree node id to its form; selectPage uses it to hide every form and show
     * one, and newPage uses its size to decide whether a new form starts hidden.
     */
    private Map<String, DynamicForm> formMap = new HashMap<String, DynamicForm>();
    /**
     * Id of the page currently shown. A click on another node validates this page first, so it
     * must be set before any click; newPage sets it when the first top-level page is added.
     */
    private String curTreeNodeId;
    /**
     * Busy indicator beside the OK button, shown by disableDialog while the final save is pending
     * and hidden again by enableDialog.
     */
    private Label waitingLabel;
    private Button okButton;
    private Button cancleButton;
    /**
     * Per-page Apply and Restore-defaults buttons act on whichever tree record is selected, and
     * the click handler hides both on pages that cannot be edited.
     */
    private CommonButton applyCommonButton;
    private CommonButton resetCommonButton;
    /**
     * Bit mask of page groups, tested with the & operator against the three constants below in
     * both createPreferenceTree and okPressed, so both methods always agree on which pages exist.
     */
    private int preferenceType = DDS_PREFERENCE_SQL_AND_ANALYZE;
    /**
     * The values are 1, 2 and 3, so 3 covers both lower bits. With type 3, 3&1, 3&2 and 3&3 are
     * all non-zero and every group is built. With type 1, 1&2 is 0 but 1&3 is 1, giving the SQL
     * and manager groups. With type 2, 2&1 is 0 and 2&3 is 2, giving the DTS and manager groups.
     */
    public static final int DDS_PREFERENCE_SQL_AND_ANALYZE = 1;
    public static final int DDS_PREFERENCE_DTS = 2;
    public static final int DDS_PREFERENCE_MANAGER = 3;

    /**
     * Page ids used both as tree node ids and as formMap keys; resetForm, checkFields and
     * applyForm branch on these exact strings, so a new page needs a branch in each method that
     * should handle it.
     */
    private static final String TREE_NODE_ID_SQL_QUERY_AND_ANALYZE = "tree_node_id_sql_query_and_analyze";
    private static final String TREE_NODE_ID_SQL_MESSAGE = "tree_node_id_sql_message";
    private static final String TREE_NODE_ID_SQL_RESULT = "tree_node_id_sql_result";
    private static final String TREE_NODE_ID_SQL_EDIT = "tree_node_id_sql_edit";
    private static final String TREE_NODE_ID_SQL_EDIT_ASSISTANT = "tree_node_id_sql_edit_assistant";
    private static final String TREE_NODE_ID_SHORTCUT_KEY = "tree_node_id_shortcut_key";
    
    /**
     * Ids of the data-transfer pages; the transform and estimate pages are created as children of
     * the TREE_NODE_ID_DTS node.
     */
    private static final String TREE_NODE_ID_DTS = "tree_node_id_dts";
    private static final String TREE_NODE_ID_DTS_TRANSFORM = "tree_node_id_dts_transform";
    private static final String TREE_NODE_ID_DTS_ESTIMATE = "tree_node_id_dts_estimate";
    
    /**
     * Single page of the manager group; it is created by every preference type shown, since each
     * type value shares a bit with 3.
     */
    private static final String TREE_NODE_ID_MANAGER = "tree_node_id_manager";
    
    //页面
    private CheckboxItem multiSessionCheckboxItem;
    /**
     * Items of the SQL pages. Each one is assigned in its page's create method just before that
     * page's resetForm call, and read later by checkFields and applyForm.
     */
    private CheckboxItem autoOpenEditorCheckboxItem;
    private CheckboxItem autoCommitCheckboxItem;
    private CheckboxItem escapeProcessingCheckboxItem;
    private CheckboxItem showPlanCheckboxItem;
    private CheckboxItem continueWhenErrorCheckboxItem;
    private CheckboxItem closePreviousResultPagesCheckboxItem;
    private  TextItem messageSqlMaxLengthTextItem;
    private  TextItem messageTextMaxSizeTextItem;
    private  CheckboxItem messageNotShowCheckboxItem;
    private TextItem resultResultMaxLobSizeTextItem;
    private CheckboxItem resultPagedResultSetCheckboxItem;
    private TextItem resultPageSizeTextItem;
    private CheckboxItem resultLimitResultSetCheckboxItem;
    private TextItem resultMaxRowsTextItem;
    private CheckboxItem datetimeFormatOptimationCheckboxItem;
    private CheckboxItem columnTypeCheckboxItem;
    private CheckboxItem showLineNumCheckboxItem;
    private CheckboxItem showLinghtLineCheckboxItem;
	private CheckboxItem preCompileCheckboxItem;
    private CheckboxItem objectDefinitionCheckboxItem;
    private CheckboxItem matchHighLighterCheckboxItem;
    private CheckboxItem sqlAssistantCheckboxItem;
    private CheckboxItem addDoubleQuoteForObjectNameCheckboxItem;
    private CheckboxItem ignoreSchNameCheckboxItem;

    /**
     * GWT RPC async proxy made by GWT.create; each savePreference call sends the whole
     * DEM.preference object, even when only one page changed.
     */
    private ICurrentUserServiceAsync preferenceService = GWT.create(ICurrentUserService.class);

    /**
     * Items of the three DTS pages; their numeric text is parsed with Integer.parseInt in both
     * checkFields and applyForm, so validation must pass before applying.
     */
    private TextItem taskBufSizeItem;
    private TextItem itemBufSizeItem;
    private TextItem itemBatchSizeItem;
    private TextItem fillThreadCountItem;
    private TextItem fileSizeItem;
    private CheckboxItem detailReportItem;
    private TextItem estimateThreadItem;
    private CheckboxItem sessionCompileCheckboxItem;
    private TextItem maxThreadTextItem;
    private SelectItem policyUseFldrSelectItem;
    private CheckboxItem createTableParallelItem;
    private CheckboxItem createIndexParallelItem;
    private CheckboxItem createPkParallelItem;
    private TextItem maxSizeItem;
    private TextItem maxTimeItem;
    private CheckboxItem retryConnectItem;
    private TextItem retryConnectCountItem;
    private TextItem retryConnectIntervalItem;
    private CheckboxItem addDoubleQuoteCheckboxItem;

    /**
     * Defaults to type 3, which by the bit tests enables the SQL, DTS and manager groups together.
     */
    public PreferenceDialog() {
        this(DDS_PREFERENCE_MANAGER);
    }

    /**
     * Only stores the type; no widget exists until SmartGWT calls create(), so the type can still
     * be changed by a subclass constructor before then.
     */
    public PreferenceDialog(int preferenceType) {
        super();
        this.preferenceType = preferenceType;
    }

    /**
     * Overridable title text; create() prefixes it with an image tag when getDialogImage returns a
     * non-empty value.
     */
    protected String getDialogTitle() {
        return "首选项";
    }

    protected String getDialogImage() {
        return Images.PREFERENCE;
    }

    /**
     * Adds a top-level page directly under the invisible root node.
     */
    protected DynamicForm newPage(String title, String treeNodeId) {
        return newPage(formTreeRootNode, title, treeNodeId);
    }

    /**
     * Creates an empty full-size form, stacks it in formStack, registers it in formMap under
     * treeNodeId and adds a leaf node for it under parentTreeNode. formStack, formTree and
     * formTreeRootNode must already exist, so this is only valid after createWorkspace. Reusing an
     * id replaces the formMap entry while the old form stays in the stack.
     */
    protected DynamicForm newPage(CommonTreeNode parentTreeNode, final String title, String treeNodeId) {
        DynamicForm form = new DynamicForm();
        form.setWidth100();
        form.setHeight100();
        form.setPadding(6);
        form.setCellPadding(4);
        form.setTitleAlign(Alignment.LEFT);
        // The form joins the right-hand stack immediately; selectPage later decides which one is
        // visible.
        formStack.addMember(form);
        formMap.put(treeNodeId, form);
        // Only the first registered form stays visible. For example, after the query page is added
        // the map size is 1 and it shows; the message page makes it 2 and is hidden.
        if (formMap.size() > 1) {
            form.hide();
        }

        // Anonymous object whose toString returns the page title; selectPage reads it back through
        // getNodeObject().toString() to set the heading label.
        Object nodeObject = new Object() {

            @Override
            public String toString() {
                return title;
            }
        };
        // Page nodes never have children of their own in this override; sub-pages are attached
        // explicitly through addChild with this node as parent.
        CommonTreeNode treeNode = new CommonTreeNode(parentTreeNode, nodeObject) {

            @Override
            public boolean hasChild() {
                return false;
            }


            @Override
            public String getNodeImage() {
                return Images.PROPERTY;
            }
        };
        treeNode.setID(treeNodeId);
        parentTreeNode.addChild(treeNode);
        // Selects the first top-level page as soon as it exists, and sets curTreeNodeId so the
        // first click has a page to validate. For type 2 this is the DTS page, since no SQL page
        // is built.
        if (formTreeRootNode.getChildNodes().size() == 1 && curTreeNodeId == null) {
            CommonTreeNode tmpTreeNode = formTreeRootNode.getChildNodes().get(0);
            curTreeNodeId = tmpTreeNode.getAttribute("id");
            formTree.selectRecord(tmpTreeNode);
        }

        return form;
    }

    @Override
    protected JavaScriptObject create() {
        String title = "";
        if (CStringUtil.isNotEmpty(getDialogImage())) {
            title = StyleUtil.imgHTML(getDialogImage(), 1) + getDialogTitle();
        } else {
            title = getDialogTitle();
        }
        setTitle(title);
        setShowMinimizeButton(false);
        setShowMaximizeButton(true);
        setIsModal(true);
        setShowModalMask(true);
        setCanDragReposition(true);
        setWidth(900);
        setHeight(620);
        setLayoutMargin(0);

        
		// Single vertical container holding the page workspace on top and the OK/Cancel bar below,
		// in the order the two create calls add them.
		VLayout mainVlayout=new VLayout();
		mainVlayout.setWidth100();
		mainVlayout.setHeight100();
		mainVlayout.setLayoutMargin(0);
		addItem(mainVlayout);
		
		// Builds the tree, heading label, form stack and per-page buttons; these must exist before
		// createDialog adds pages.
		createWorkspace(mainVlayout);
		
        //创建按钮
        createButton(mainVlayout);

        //创建窗口实体
        createDialog();

        //添加事件处理器
        addCloseClickHandler(new CloseClickHandler() {

            // Closing by the title-bar button discards the window, including any
            // applied-but-unsaved changes to DEM.preference.
            public void onCloseClick(CloseClickEvent event) {
                destroy();
            }
        });

        // The native object is created first and the window centred afterwards, so the centring
        // uses the final 900 by 620 size set above.
        JavaScriptObject jsobj = super.create();
        centerInPage();

        return jsobj;
    }

	/**
	 * Runs initDialog after SmartGWT initialisation, so subclasses get a hook that runs after the
	 * superclass init.
	 */
	@Override
	protected void onInit() 
	{
		super.onInit();
		initDialog();
	}

	/**
	 * Page creation step called from create(); subclasses may override it to add or replace pages.
	 */
	protected void createDialog() 
	{
		createPreferenceTree();
	}
	
	/**
	 * Empty hook invoked from onInit.
	 */
	protected void initDialog()
	{}

	/**
	 * Lays out the 200-pixel tree section on the left and, on the right, the heading label, the
	 * form stack and the Restore/Apply button row. It assigns formLabel, formStack and the two
	 * common buttons, and getFormTreeSection assigns formTree and formTreeRootNode.
	 */
	private void createWorkspace(VLayout mainVlayout)
	{
		HLayout hlayout=new HLayout();
		hlayout.setHeight100();
		hlayout.setWidth100();
		hlayout.setStyleName("borderBottom");
		
		SectionStack sectionStack=new SectionStack();
		sectionStack.setVisibilityMode(VisibilityMode.MULTIPLE);
		sectionStack.setWidth(200);
		sectionStack.setHeight100();
		sectionStack.setStyleName("borderRight");
		sectionStack.addSection(getFormTreeSection());
		hlayout.addMember(sectionStack);
		
		VLayout vlayout=new VLayout();
		vlayout.setWidth100();
		vlayout.setHeight100();
		vlayout.setLayoutMargin(0);
		
		// Heading over the form stack; it starts with a generic caption, createPreferenceTree
		// changes it when the SQL group exists, and selectPage replaces it with the chosen page's
		// title.
		formLabel = new Label("常规");
        formLabel.setWidth100();
        formLabel.setHeight(25);
        formLabel.setAlign(Alignment.CENTER);
        formLabel.setStyleName("bold");
        vlayout.addMember(formLabel);
        
        // Container of every page form; all forms stay members and are only shown or hidden.
        formStack = new VStack();
        formStack.setWidth100();
        formStack.setHeight100();
        formStack.setStyleName("borderTop");
        vlayout.addMember(formStack);
        
        HLayout buttonLayout=new HLayout();
        buttonLayout.setAlign(Alignment.RIGHT);
        buttonLayout.setLayoutMargin(5);
   		buttonLayout.setMembersMargin(5);
        resetCommonButton=new CommonButton("还原默认值",0);
        applyCommonButton=new CommonButton("应用", 0);
        // Restore fills the selected page with the values of a freshly constructed preference
        // object. Nothing is written to DEM.preference or saved until Apply or OK.
        resetCommonButton.addClickHandler(new ClickHandler() {
    		@Override
    		public void onClick(ClickEvent event) {
    			String nodeId = formTree.getSelectedRecord().getAttribute("id");
                resetForm(nodeId, true);
    		}
    	});
        
        // Apply validates, writes and saves only the page selected in the tree, using the
        // one-argument applyForm that saves to the server.
        applyCommonButton.addClickHandler(new ClickHandler(){
			@Override
			public void onClick(ClickEvent event) {
				String nodeId = formTree.getSelectedRecord().getAttribute("id");
                applyForm(nodeId);
			}
        });
        buttonLayout.addMember(resetCommonButton);
        buttonLayout.addMember(applyCommonButton);
        vlayout.addMember(buttonLayout);
       
        hlayout.addMember(vlayout);
		mainVlayout.addMember(hlayout);
	}

	/**
	 * Builds the single expanded tree section. The tree overrides give one selectable row at a
	 * time with no header or border, and a click handler that guards page changes by validation.
	 */
	private SectionStackSection getFormTreeSection() 
	{
		SectionStackSection formTreeSection=new SectionStackSection("选择项");
		formTreeSection.setExpanded(true);
		formTreeSection.setResizeable(false);
		
		formTree = new CommonTree()
		{
			@Override
			protected boolean showColumnHeader() 
			{
				return false;
			}
			
			@Override
			protected SelectionStyle getRecordSelectionStyle() 
			{
				return SelectionStyle.SINGLE;
			}

			// Leaves the current page only if it validates. On success the hook runs, the new page
			// is shown, curTreeNodeId moves, and the buttons are toggled by canModifyAndSave. On
			// failure the previous page is re-selected, so the tree highlight matches the visible
			// form.
			@Override
			protected void onSingleClick(RecordClickEvent event) 
			{
				String newNodeId = event.getRecord().getAttribute("id");
				// Validation with check=true shows a warning and focuses the bad item before
				// returning false.
				if (checkFields(curTreeNodeId, true))
				{
					onSelectionPageChange(newNodeId);
					selectPage(newNodeId);
					curTreeNodeId = newNodeId;
					// The shortcut-key page is read-only, so its Restore and Apply buttons are
					// hidden; every other page shows them.
					if (!canModifyAndSave(curTreeNodeId))
					{
						resetCommonButton.hide();
						applyCommonButton.hide();
					}else
					{
						resetCommonButton.show();
						applyCommonButton.show();
					}
				}else
				{
					// Puts the tree selection back on the page that failed validation, since the
					// click has already moved it.
					selectPage(curTreeNodeId);
				}
			}
			
			@Override
			protected boolean showTreeBorder() 
			{
				return false;
			}
		};
		// Root with a plain Object payload; it carries no id attribute, so it never matches a page
		// id in getCommonTreeNodeByID.
		formTreeRootNode = new CommonTreeNode(formTree, null, new Object());
		formTree.setRoot(formTreeRootNode);
		formTree.setWidth100();
		formTree.setHeight100();
		
		formTreeSection.setItems(formTree);
		return formTreeSection;
	}

    /**
     * Builds the bottom bar: a hidden busy icon, a stretching spacer, OK, a 20-pixel gap, Cancel,
     * another stretching spacer and a hidden 32-pixel label. The two 100% spacers share the free
     * width, so the OK/Cancel pair stays near the middle.
     */
    protected void createButton(VLayout mainVlayout) {
        HLayout hlayout = new HLayout();
        hlayout.setWidth100();
        hlayout.setHeight(45);
        hlayout.setLayoutMargin(10);
        hlayout.setAlign(Alignment.RIGHT);
        // The two setAlign overloads set horizontal and vertical alignment separately; the second
        // call does not undo the first.
        hlayout.setAlign(VerticalAlignment.CENTER);


        waitingLabel = new Label();
        waitingLabel.setWidth(32);
        waitingLabel.setIcon(Images.BUSY);
        waitingLabel.hide();
        hlayout.addMember(waitingLabel);

        // First stretching spacer; the same local variable is reused for the gap and the right
        // spacer below.
        Label label = new Label();
        label.setWidth100();
        hlayout.addMember(label);

        okButton = new Button("确定");
        okButton.setWidth(100);
        hlayout.addMember(okButton);

        label = new Label();
        label.setWidth(20);
        hlayout.addMember(label);

        cancleButton = new Button("取消");
        cancleButton.setWidth(100);
        hlayout.addMember(cancleButton);

        label = new Label();
        label.setWidth100();
        hlayout.addMember(label);


        // Hidden 32-pixel label matching waitingLabel's width on the opposite side of the bar.
        Label busyLabelBk = new Label();
        busyLabelBk.setWidth(32);
        busyLabelBk.hide();
        hlayout.addMember(busyLabelBk);

        mainVlayout.addMember(hlayout);

        //添加事件处理器
        okButton.addClickHandler(new ClickHandler() {

            // OK first validates every page, stopping at and showing the first invalid one. Only
            // then does it lock the buttons and apply and save everything.
            public void onClick(ClickEvent event) {
                if (checkFields(true)) {
                    disableDialog();
                    okPressed();
                }
            }
        });

        cancleButton.addClickHandler(new ClickHandler() {

            public void onClick(ClickEvent event) {
                destroy();
            }
        });
    }

    /**
     * Shows one page. The tree selection and the heading label follow the node, every form in
     * formMap is hidden, then the requested one is shown. The id must belong to both the tree and
     * formMap.
     */
    protected void selectPage(String nodeId) {
        CommonTreeNode selectNode = getCommonTreeNodeByID(nodeId);
        formTree.selectSingleRecord(selectNode);

        formLabel.setContents(selectNode.getNodeObject().toString());

        //先隐藏所有的表单
        for (String tmpNodeId : formMap.keySet()) {
            formMap.get(tmpNodeId).hide();
        }

        //显示指定的表单
        formMap.get(nodeId).show();
    }

    /**
     * Hook called before a new page is shown; the id is the page about to appear and curTreeNodeId
     * still holds the old one.
     */
    protected void onSelectionPageChange(String nodeId) {
        //nothing to do
    }

    /**
     * Reverses disableDialog; both methods touch only the busy icon and the OK and Cancel buttons,
     * not the per-page Apply and Restore buttons.
     */
    protected void enableDialog() {
        waitingLabel.hide();
        okButton.enable();
        cancleButton.enable();
    }

    /**
     * Shows the busy icon and blocks OK and Cancel while the final save is in flight.
     */
    protected void disableDialog() {
        waitingLabel.show();
        okButton.disable();
        cancleButton.disable();
    }

    /**
     * Writes every page of each enabled group into DEM.preference with saveToDB false, then sends
     * one savePreference for the whole object. The window is destroyed only when the server
     * reports success; a failure shows an error dialog and leaves the window open.
     */
    private void okPressed() {
        // The same bit tests as createPreferenceTree, so only pages that were built, and whose
        // items are therefore non-null, are applied.
        if ((preferenceType & DDS_PREFERENCE_SQL_AND_ANALYZE) != 0) {
            applyForm(TREE_NODE_ID_SQL_QUERY_AND_ANALYZE, false);
            applyForm(TREE_NODE_ID_SQL_MESSAGE, false);
            applyForm(TREE_NODE_ID_SQL_RESULT, false);
            applyForm(TREE_NODE_ID_SQL_EDIT, false);
            applyForm(TREE_NODE_ID_SQL_EDIT_ASSISTANT, false);
        }
        if ((preferenceType & DDS_PREFERENCE_DTS) != 0) {
        	applyForm(TREE_NODE_ID_DTS, false);
        	applyForm(TREE_NODE_ID_DTS_TRANSFORM, false);
        	applyForm(TREE_NODE_ID_DTS_ESTIMATE, false);
		}
        if ((preferenceType & DDS_PREFERENCE_MANAGER) != 0) {
        	applyForm(TREE_NODE_ID_MANAGER, false);
		}
        // A single round trip covers all pages, instead of one save per page as the Apply button
        // does.
        preferenceService.savePreference(DEM.preference, new AsyncCallback<Void>() {

            public void onSuccess(Void result) {
                destroy();
            }

            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("保存选项失败", caught);
            }
        });
    }

    /**
     * Apply-button form: validates, writes and saves one page immediately.
     */
    private void applyForm(String nodeId) {
        applyForm(nodeId, true);
    }

    /**
     * Validates the page, copies its items into the matching sub-preference of DEM.preference and
     * stores that back. When saveToDB is true it also sends the whole preference object to the
     * server, where success is silent and failure opens an error dialog. An invalid page returns
     * early with nothing changed, and an id with no branch, such as the shortcut page, falls
     * through untouched.
     */
    private void applyForm(String nodeId, boolean saveToDB) {
        // Re-validating here means a page with non-numeric text never reaches the parse calls
        // below.
        if (!checkFields(nodeId, true)) {
            return;
        }

        // All seven query-analyzer checkboxes are copied, including the two that are created
        // invisible on their page.
        if (nodeId.equals(TREE_NODE_ID_SQL_QUERY_AND_ANALYZE)) {
            SQLQueryAndAnalyzePreference sqlQueryAndAnalyzePreference =DEM.preference.getSqlQueryAndAnalyzePreference();
            sqlQueryAndAnalyzePreference.setMultiSession(multiSessionCheckboxItem.getValueAsBoolean());
            sqlQueryAndAnalyzePreference.setAutoOpenEditor(autoOpenEditorCheckboxItem.getValueAsBoolean());
            sqlQueryAndAnalyzePreference.setAutoCommit(autoCommitCheckboxItem.getValueAsBoolean());
            sqlQueryAndAnalyzePreference.setEscapeProcessing(escapeProcessingCheckboxItem.getValueAsBoolean());
            sqlQueryAndAnalyzePreference.setShowPlan(showPlanCheckboxItem.getValueAsBoolean());
            sqlQueryAndAnalyzePreference.setContinueWhenError(continueWhenErrorCheckboxItem.getValueAsBoolean());
            sqlQueryAndAnalyzePreference.setClosePreviousResultPages(closePreviousResultPagesCheckboxItem.getValueAsBoolean());
            // Per-page save with an empty success handler; the window stays open after Apply.
            if (saveToDB) {
                preferenceService.savePreference(DEM.preference, new AsyncCallback<Void>() {

                    public void onSuccess(Void result) {

                    }

                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("保存查询分析器选项失败", caught);
                    }
                });
            }

            DEM.preference.setSqlQueryAndAnalyzePreference(sqlQueryAndAnalyzePreference);
        } else if (nodeId.equals(TREE_NODE_ID_SQL_MESSAGE)) {
            SQLMessagePreference sqlMessagePreference = DEM.preference.getSqlMessagePreference();
            // The two length fields are parsed only while messages are shown, so with the box
            // ticked the stored lengths keep their previous values whatever the fields hold.
            if (!messageNotShowCheckboxItem.getValueAsBoolean()) {
                sqlMessagePreference.setSqlDiaplayLength(Integer.valueOf(CStringUtil.trimToEmpty(messageSqlMaxLengthTextItem.getValueAsString())));
                sqlMessagePreference.setMessageMaxSize(Integer.valueOf(CStringUtil.trimToEmpty(messageTextMaxSizeTextItem.getValueAsString())));
            }
            sqlMessagePreference.setNotShowMessage(messageNotShowCheckboxItem.getValueAsBoolean());

            if (saveToDB) {
                preferenceService.savePreference(DEM.preference, new AsyncCallback<Void>() {

                    public void onSuccess(Void result) {

                    }

                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("保存消息选项失败", caught);
                    }
                });
            }

            DEM.preference.setSqlMessagePreference(sqlMessagePreference);
        } else if (nodeId.equals(TREE_NODE_ID_SQL_RESULT)) {
            SQLResultPreference sqlResultPreference = DEM.preference.getSqlResultPreference();
            sqlResultPreference.setMaxLobSize(Integer.valueOf(CStringUtil.trimToEmpty(resultResultMaxLobSizeTextItem.getValueAsString())));
            sqlResultPreference.setPagedResultset(resultPagedResultSetCheckboxItem.getValueAsBoolean());
            // Page size and max rows are stored only when their checkbox is ticked; otherwise the
            // earlier values in the preference object are kept.
            if (resultPagedResultSetCheckboxItem.getValueAsBoolean()) {
                sqlResultPreference.setPageSize(Integer.valueOf(CStringUtil.trimToEmpty(resultPageSizeTextItem.getValueAsString())));
            }
            sqlResultPreference.setLimitResultset(resultLimitResultSetCheckboxItem.getValueAsBoolean());
            if (resultLimitResultSetCheckboxItem.getValueAsBoolean()) {
                sqlResultPreference.setResultMaxrows(Integer.valueOf(CStringUtil.trimToEmpty(resultMaxRowsTextItem.getValueAsString())));
            }
            sqlResultPreference.setDatetimeFormatOptimate(datetimeFormatOptimationCheckboxItem.getValueAsBoolean());
            sqlResultPreference.setShowColumnType(columnTypeCheckboxItem.getValueAsBoolean());

            if (saveToDB) {
                preferenceService.savePreference(DEM.preference, new AsyncCallback<Void>() {

                    public void onSuccess(Void result) {

                    }

                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("保存结果集选项失败", caught);
                    }
                });
            }

            DEM.preference.setSqlResultPreference(sqlResultPreference);
        } else if (nodeId.equals(TREE_NODE_ID_SQL_EDIT)) {
            SQLEditPreference sqlEditPreference = DEM.preference.getSqlEditPreference();
            sqlEditPreference.setShowLineNum(showLineNumCheckboxItem.getValueAsBoolean());
            sqlEditPreference.setShowLinghtLine(showLinghtLineCheckboxItem.getValueAsBoolean());
            sqlEditPreference.setEnableObjDefPrompt(objectDefinitionCheckboxItem.getValueAsBoolean());
            sqlEditPreference.setPreCompile(preCompileCheckboxItem.getValueAsBoolean());
            sqlEditPreference.setMatchHighLighter(matchHighLighterCheckboxItem.getValueAsBoolean());

            if (saveToDB) {
                preferenceService.savePreference(DEM.preference, new AsyncCallback<Void>() {

                    public void onSuccess(Void result) {

                    }

                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("保存编辑器选项失败", caught);
                    }
                });
            }

            DEM.preference.setSqlEditPreference(sqlEditPreference);
        } else if (nodeId.equals(TREE_NODE_ID_SQL_EDIT_ASSISTANT)) {
            SQLEditPreference sqlEditPreference = DEM.preference.getSqlEditPreference();
            sqlEditPreference.setEnableSqlAssistant(sqlAssistantCheckboxItem.getValueAsBoolean());
            sqlEditPreference.setAddDoubleQuoteForObjectName(addDoubleQuoteForObjectNameCheckboxItem.getValueAsBoolean());
            sqlEditPreference.setIgnoreSchName(ignoreSchNameCheckboxItem.getValueAsBoolean());
            if (saveToDB) {
                preferenceService.savePreference(DEM.preference, new AsyncCallback<Void>() {

                    public void onSuccess(Void result) {

                    }

                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("保存SQL助手选项失败", caught);
                    }
                });
            }

            DEM.preference.setSqlEditPreference(sqlEditPreference);
        }else if(nodeId.endsWith(TREE_NODE_ID_DTS)){
        	DtsPreference dtsPreference = DEM.preference.getDtsPreference();
            dtsPreference.setItemBatchSize(Integer.parseInt(CStringUtil.trimToEmpty(itemBatchSizeItem.getValueAsString())));
            dtsPreference.setItemBufSize(Integer.parseInt(CStringUtil.trimToEmpty(itemBufSizeItem.getValueAsString())));
            dtsPreference.setFillThreadCount(Integer.parseInt(CStringUtil.trimToEmpty(fillThreadCountItem.getValueAsString())));
            dtsPreference.setTaskBufSize(Integer.parseInt(CStringUtil.trimToEmpty(taskBufSizeItem.getValueAsString())));
            dtsPreference.setFileSize(Integer.parseInt(CStringUtil.trimToEmpty(fileSizeItem.getValueAsString())));
            dtsPreference.setDetailReportExport(detailReportItem.getValueAsBoolean());
            if (saveToDB) {
            	preferenceService.savePreference(DEM.preference, new AsyncCallback<Void>() {

                    public void onSuccess(Void result) {

                    }

                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("保存数据迁移工具配置失败!", caught);
                    }
                });
            }
            DEM.preference.setDtsPreference(dtsPreference);
		}else if(nodeId.endsWith(TREE_NODE_ID_DTS_TRANSFORM)){
			DtsPreference dtsPreference = DEM.preference.getDtsPreference();
			dtsPreference.setSessionCompile(sessionCompileCheckboxItem.getValueAsBoolean());
			dtsPreference.setCreateTableParallel(createTableParallelItem.getValueAsBoolean());
			dtsPreference.setCreateIndexParallel(createIndexParallelItem.getValueAsBoolean());
			dtsPreference.setCreatePkParallel(createPkParallelItem.getValueAsBoolean());
			dtsPreference.setMaxThreads(Integer.parseInt(CStringUtil.trimToEmpty(maxThreadTextItem.getValueAsString())));
			// The select's value map keys are the strings 1, 2 and 3, so the stored policy is one
			// of those integers; the select defaults to the first option.
			dtsPreference.setPolicyUseFldr(Integer.parseInt(policyUseFldrSelectItem.getValueAsString()));
			// maxSize and maxTime are not range-checked in checkFields; it only rejects text that
			// parseInt cannot read.
			dtsPreference.setLimitMaxSize(Integer.parseInt(CStringUtil.trimToEmpty(maxSizeItem.getValueAsString())));
			dtsPreference.setLimitMaxTime(Integer.parseInt(CStringUtil.trimToEmpty(maxTimeItem.getValueAsString())));
			dtsPreference.setRetryConnect(retryConnectItem.getValueAsBoolean());
			dtsPreference.setRetryConnectCount(Integer.parseInt(CStringUtil.trimToEmpty(retryConnectCountItem.getValueAsString())));
			dtsPreference.setRetryConnectInterval(Integer.parseInt(CStringUtil.trimToEmpty(retryConnectIntervalItem.getValueAsString())));
			if (saveToDB) {
				preferenceService.savePreference(DEM.preference, new AsyncCallback<Void>() {

                    public void onSuccess(Void result) {

                    }

                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("保存数据迁移工具配置失败!", caught);
                    }
                });
            }
			DEM.preference.setDtsPreference(dtsPreference);
		}else if(nodeId.endsWith(TREE_NODE_ID_DTS_ESTIMATE)){
			DtsPreference dtsPreference = DEM.preference.getDtsPreference();
			dtsPreference.setEstimatetThread(Integer.parseInt(CStringUtil.trimToEmpty(estimateThreadItem.getValueAsString())));
			if (saveToDB) {
				preferenceService.savePreference(DEM.preference, new AsyncCallback<Void>() {
                    public void onSuccess(Void result) {
                    }

                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("保存数据迁移工具配置失败!", caught);
                    }
                });
            }
			DEM.preference.setDtsPreference(dtsPreference);
		}else if(nodeId.endsWith(TREE_NODE_ID_MANAGER)){
			ManagerPreference managerPreference = DEM.preference.getManagerPreference();
			managerPreference.setAddDoubleQuote(addDoubleQuoteCheckboxItem.getValueAsBoolean());

            if (saveToDB) {
                preferenceService.savePreference(DEM.preference, new AsyncCallback<Void>() {
                    public void onSuccess(Void result) {
                    }
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("保存管理工具选项失败", caught);
                    }
                });
            }
		}
    }

    /**
     * Validates every page in tree order, skipping the root. The first page that fails is shown
     * and the method returns false, so the user lands on the field the warning refers to.
     */
    private boolean checkFields(boolean check) {
        for (TreeNode tmpTreeNode : formTree.getTree().getAllNodes()) {
            if (tmpTreeNode == formTreeRootNode) {
                continue;
            }
            if (!checkFields(tmpTreeNode.getAttribute("id"), check)) {
                selectPage(tmpTreeNode.getAttribute("id"));

                return false;
            }
        }
        return true;
    }

    /**
     * Per-page validation keyed by page id. It shows a warning, focuses the offending item and
     * returns false on the first bad value; pages with nothing to check, and unknown ids, return
     * true. The check flag only gates the message and result checks, since the DTS checks always
     * run, and every caller shown passes true.
     */
    private boolean checkFields(String nodeId, boolean check) {
        String value = "";
        if (nodeId.equals(TREE_NODE_ID_SQL_QUERY_AND_ANALYZE)) {

        } else if (nodeId.equals(TREE_NODE_ID_SQL_MESSAGE)) {
            // With messages hidden, neither length field is validated, which matches applyForm
            // skipping them.
            if (!messageNotShowCheckboxItem.getValueAsBoolean()) {
                value = CStringUtil.trimToEmpty(messageSqlMaxLengthTextItem.getValueAsString());
                if (check) {
                    if (CStringUtil.isEmpty(value)) {
                        SimpleMessageDialog.openWarning("SQL语句显示最大长度不能为空!");
                        messageSqlMaxLengthTextItem.focusInItem();
                        return false;
                    }
                    // The key filter limits typing to digits, and the value is compared as a long;
                    // for example 1200 exceeds 1000, so the user is warned and the method returns
                    // false.
                    long valueInt = Long.valueOf(value);
                    if (valueInt > 1000) {
                        SimpleMessageDialog.openWarning("SQL语句显示最大长度不能超过1000!");
                        messageSqlMaxLengthTextItem.focusInItem();
                        return false;
                    }
                }

                value = CStringUtil.trimToEmpty(messageTextMaxSizeTextItem.getValueAsString());
                if (check) {
                    if (CStringUtil.isEmpty(value)) {
                        SimpleMessageDialog.openWarning("显示的最大字符数不能为空!");
                        messageTextMaxSizeTextItem.focusInItem();
                        return false;
                    }
                    long valueInt = Long.valueOf(value);
                    if (valueInt > 10000) {
                        SimpleMessageDialog.openWarning("显示的最大字符数不能超过10000!");
                        messageTextMaxSizeTextItem.focusInItem();
                        return false;
                    }
                }
            }
        }
        else if (nodeId.equals(TREE_NODE_ID_SQL_RESULT)) {
            // Maximum LOB load size must be present and at most 10, so 12 is rejected while 10
            // passes.
            value = CStringUtil.trimToEmpty(resultResultMaxLobSizeTextItem.getValueAsString());
            if (check) {
                if (CStringUtil.isEmpty(value)) {
                    SimpleMessageDialog.openWarning("大字段最大加载长度(兆)不能为空!");
                    resultResultMaxLobSizeTextItem.focusInItem();
                    return false;
                }
                long valueInt = Long.valueOf(value);
                if (valueInt > 10) {
                    SimpleMessageDialog.openWarning("大字段最大加载长度(兆)不能超过10!");
                    resultResultMaxLobSizeTextItem.focusInItem();
                    return false;
                }
            }

            if (resultPagedResultSetCheckboxItem.getValueAsBoolean()) {
                value = CStringUtil.trimToEmpty(resultPageSizeTextItem.getValueAsString());
                if (check) {
                    if (CStringUtil.isEmpty(value)) {
                        SimpleMessageDialog.openWarning("每批加载行数不能为空!");
                        resultPageSizeTextItem.focusInItem();
                        return false;
                    }
                }
            }

            if (resultLimitResultSetCheckboxItem.getValueAsBoolean()) {
                value = CStringUtil.trimToEmpty(resultMaxRowsTextItem.getValueAsString());
                if (check) {
                    if (CStringUtil.isEmpty(value)) {
                        SimpleMessageDialog.openWarning("结果集最大显示行数不能为空!");
                        resultMaxRowsTextItem.focusInItem();
                        return false;
                    }
                }
            }
            // Whenever paging is on, the page size must not exceed max rows. For example, page
            // size 500 and max rows 200 gives 500 > 200, a warning, and focus on the max-rows
            // item.
            if (resultPagedResultSetCheckboxItem.getValueAsBoolean()) {
                long paseSize = Long.valueOf(CStringUtil.trimToEmpty(resultPageSizeTextItem.getValueAsString()));
                long maxRow = Long.valueOf(CStringUtil.trimToEmpty(resultMaxRowsTextItem.getValueAsString()));
                if (paseSize > maxRow) {
                    SimpleMessageDialog.openWarning("每次装载行数不能超过结果集最大显示行数!");
                    resultMaxRowsTextItem.focusInItem();
                    return false;
                }
            }
        } else if (nodeId.equals(TREE_NODE_ID_SQL_EDIT)) {

        }else if(nodeId.equals(TREE_NODE_ID_DTS)){
        	// The batch size only has to parse as an int; no range is enforced, so 0 or a negative
        	// number passes.
        	String itemBatchSizeStr = CStringUtil.trimToEmpty(itemBatchSizeItem.getValueAsString());
        	try {
        		Integer.parseInt(itemBatchSizeStr);
			} catch (Exception e) {
				SimpleMessageDialog.openWarning(itemBatchSizeItem.getTitle()+"值无效!");
				itemBatchSizeItem.focusInItem();
				return false;
			}
			
        	String itemBufSizeStr = CStringUtil.trimToEmpty(itemBufSizeItem.getValueAsString());
        	// Each ranged DTS field is handled the same way. Text that parseInt cannot read, such
        	// as an empty field, throws, is caught, and gives the invalid-value warning. A
        	// parsable number outside the range gives the range warning; for example 0 or 65 fails
        	// 1-64. Both paths return false.
        	int itemBufSize = -1;
        	try {
        		itemBufSize=Integer.parseInt(itemBufSizeStr);
        		if(itemBufSize <1 || itemBufSize >64){
        			SimpleMessageDialog.openWarning(itemBufSizeItem.getTitle()+"有效值范围为1-64!");
    				itemBufSizeItem.focusInItem();
    				return false;
        		}
			} catch (Exception e) {
				SimpleMessageDialog.openWarning(itemBufSizeItem.getTitle()+"值无效!");
				itemBufSizeItem.focusInItem();
				return false;
			}
        	
        	String fillThreadCountStr = CStringUtil.trimToEmpty(fillThreadCountItem.getValueAsString());
        	int fillThreadCount = -1;
        	try {
        		fillThreadCount=Integer.parseInt(fillThreadCountStr);
        		if(fillThreadCount<1 || fillThreadCount >64){
        			SimpleMessageDialog.openWarning(fillThreadCountItem.getTitle()+"有效值范围为1-64!");
    				fillThreadCountItem.focusInItem();
    				return false;
        		}
			} catch (Exception e) {
				SimpleMessageDialog.openWarning(fillThreadCountItem.getTitle()+"值无效!");
				fillThreadCountItem.focusInItem();
				return false;
			}
        	
        	String taskBufSizeStr = CStringUtil.trimToEmpty(taskBufSizeItem.getValueAsString());
        	int taskBufSize = -1;
        	try {
        		taskBufSize =Integer.parseInt(taskBufSizeStr);
        		if(taskBufSize < 1 || taskBufSize >64){
        			SimpleMessageDialog.openWarning(taskBufSizeItem.getTitle()+"有效值范围为1-64!");
    				taskBufSizeItem.focusInItem();
    				return false;
        		}
			} catch (Exception e) {
				SimpleMessageDialog.openWarning(taskBufSizeItem.getTitle()+"值无效!");
				taskBufSizeItem.focusInItem();
				return false;
			}
        	
        	String fileSizeStr = CStringUtil.trimToEmpty(fileSizeItem.getValueAsString());
        	int fileSize = -1;
        	try {
        		fileSize =Integer.parseInt(fileSizeStr);
        		if(fileSize < 16 || fileSize >128){
        			SimpleMessageDialog.openWarning(fileSizeItem.getTitle()+"有效值范围为16-128!");
    				fileSizeItem.focusInItem();
    				return false;
        		}
			} catch (Exception e) {
				SimpleMessageDialog.openWarning(fileSizeItem.getTitle()+"值无效!");
				fileSizeItem.focusInItem();
				return false;
			}
		}else if(nodeId.equals(TREE_NODE_ID_DTS_TRANSFORM)){
			String maxThreadStr = CStringUtil.trimToEmpty(maxThreadTextItem.getValueAsString());
				int maxThread = -1;
				try {
					maxThread =Integer.parseInt(maxThreadStr);
					if(maxThread < 1 || maxThread >100){
						SimpleMessageDialog.openWarning(maxThreadTextItem.getTitle()+"有效值范围为1-100!");
						maxThreadTextItem.focusInItem();
						return false;
					}
				} catch (Exception e) {
					SimpleMessageDialog.openWarning(maxThreadTextItem.getTitle()+"值无效!");
					maxThreadTextItem.focusInItem();
					return false;
				}
			
			//重连次数
			String retryConnectCountStr = CStringUtil.trimToEmpty(retryConnectCountItem.getValueAsString());
			// The -1 start value is always overwritten by parseInt or abandoned by the catch.
			int retryConnectCount = -1;
			try {
				retryConnectCount =Integer.parseInt(retryConnectCountStr);
				if(retryConnectCount < 1 || retryConnectCount >10){
					SimpleMessageDialog.openWarning(retryConnectCountItem.getTitle()+"有效值范围为1-10!");
					retryConnectCountItem.focusInItem();
					return false;
				}
			} catch (Exception e) {
				SimpleMessageDialog.openWarning(retryConnectCountItem.getTitle()+"值无效!");
				retryConnectCountItem.focusInItem();
				return false;
			}
			
			//重连间隔
			String retryConnectIntervalStr = CStringUtil.trimToEmpty(retryConnectIntervalItem.getValueAsString());
			int retryConnectInterval = -1;
			try {
				retryConnectInterval =Integer.parseInt(retryConnectIntervalStr);
				if(retryConnectInterval < 1 || retryConnectInterval >300){
					SimpleMessageDialog.openWarning(retryConnectIntervalItem.getTitle()+"有效值范围为1-300!");
					retryConnectIntervalItem.focusInItem();
					return false;
				}
			} catch (Exception e) {
				SimpleMessageDialog.openWarning(retryConnectIntervalItem.getTitle()+"值无效!");
				retryConnectIntervalItem.focusInItem();
				return false;
			}
			// Max size and max time are only required to parse, matching the note in applyForm.
			try {
				Integer.parseInt(CStringUtil.trimToEmpty(maxSizeItem.getValueAsString()));
			} catch (Exception e) {
				SimpleMessageDialog.openWarning(maxSizeItem.getTitle()+"值无效!");
				maxSizeItem.focusInItem();
				return false;
			}
			try {
				Integer.parseInt(CStringUtil.trimToEmpty(maxTimeItem.getValueAsString()));
			} catch (Exception e) {
				SimpleMessageDialog.openWarning(maxTimeItem.getTitle()+"值无效!");
				maxTimeItem.focusInItem();
				return false;
			}
		}else if(nodeId.equals(TREE_NODE_ID_DTS_ESTIMATE)){
			String estimateThreadStr = CStringUtil.trimToEmpty(estimateThreadItem.getValueAsString());
			int estimateThread = -1;
			try {
				estimateThread =Integer.parseInt(estimateThreadStr);
				if(estimateThread < 2 || estimateThread >32){
					SimpleMessageDialog.openWarning(estimateThreadItem.getTitle()+"有效值范围为2-32!");
					estimateThreadItem.focusInItem();
					return false;
				}
			} catch (Exception e) {
				SimpleMessageDialog.openWarning(estimateThreadItem.getTitle()+"值无效!");
				estimateThreadItem.focusInItem();
				return false;
			}
		}else if(nodeId.equals(TREE_NODE_ID_MANAGER)){
			
		}
        // Reached by pages with no checks, such as the editor, manager and shortcut pages, and by
        // any id with no branch.
        return true;
    }

    /**
     * Fills a page from the current DEM.preference values; the page create methods use this form.
     */
    private void resetForm(String nodeId) {
        resetForm(nodeId, false);
    }

    /**
     * Loads a page's items either from a new default preference object (resetDefault true, used by
     * Restore) or from DEM.preference. Where a checkbox controls other items, it also sets their
     * enabled state, because setValue alone does not run the changed handlers.
     */
    private void resetForm(String nodeId, boolean resetDefault) {
        if (nodeId.equals(TREE_NODE_ID_SQL_QUERY_AND_ANALYZE)) {
            SQLQueryAndAnalyzePreference sqlQueryAndAnalyzePreference = null;
            // A freshly constructed sub-preference supplies the defaults; nothing is written to
            // DEM.preference here.
            if (resetDefault) {
                sqlQueryAndAnalyzePreference = new SQLQueryAndAnalyzePreference();
            } else {
                sqlQueryAndAnalyzePreference = DEM.preference.getSqlQueryAndAnalyzePreference();
            }
            multiSessionCheckboxItem.setValue(sqlQueryAndAnalyzePreference.isMultiSession());
            autoOpenEditorCheckboxItem.setValue(sqlQueryAndAnalyzePreference.isAutoOpenEditor());
            autoCommitCheckboxItem.setValue(sqlQueryAndAnalyzePreference.isAutoCommit());
            escapeProcessingCheckboxItem.setValue(sqlQueryAndAnalyzePreference.isEscapeProcessing());
            showPlanCheckboxItem.setValue(sqlQueryAndAnalyzePreference.isShowPlan());
            continueWhenErrorCheckboxItem.setValue(sqlQueryAndAnalyzePreference.isContinueWhenError());
            closePreviousResultPagesCheckboxItem.setValue(sqlQueryAndAnalyzePreference.isClosePreviousResultPages());
        } else if (nodeId.equals(TREE_NODE_ID_SQL_MESSAGE)) {
            SQLMessagePreference sqlMessagePreference = null;
            if (resetDefault) {
                sqlMessagePreference = new SQLMessagePreference();
            } else {
                sqlMessagePreference = DEM.preference.getSqlMessagePreference();
            }
            messageSqlMaxLengthTextItem.setValue(sqlMessagePreference.getSqlDiaplayLength());
            messageTextMaxSizeTextItem.setValue(sqlMessagePreference.getMessageMaxSize());
            messageNotShowCheckboxItem.setValue(sqlMessagePreference.isNotShowMessage());
            // Both length items follow the not-show flag here, while the checkbox handler toggles
            // only the character-count item.
            if (sqlMessagePreference.isNotShowMessage()) {
                messageSqlMaxLengthTextItem.disable();
                messageTextMaxSizeTextItem.disable();
            } else {
                messageSqlMaxLengthTextItem.enable();
                messageTextMaxSizeTextItem.enable();
            }
        } else if (nodeId.equals(TREE_NODE_ID_SQL_RESULT)) {
            SQLResultPreference sqlResultPreference = null;
            if (resetDefault) {
                sqlResultPreference = new SQLResultPreference();
            } else {
                sqlResultPreference = DEM.preference.getSqlResultPreference();
            }
            resultResultMaxLobSizeTextItem.setValue(sqlResultPreference.getMaxLobSize());
            resultPagedResultSetCheckboxItem.setValue(sqlResultPreference.isPagedResultset());
            // Each numeric item is enabled from its checkbox before its value is set, mirroring
            // the two changed handlers on this page.
            if (sqlResultPreference.isPagedResultset()) {
                resultPageSizeTextItem.enable();
            } else {
                resultPageSizeTextItem.disable();
            }
            resultPageSizeTextItem.setValue(sqlResultPreference.getPageSize());
            resultLimitResultSetCheckboxItem.setValue(sqlResultPreference.isLimitResultset());
            if (sqlResultPreference.isLimitResultset()) {
                resultMaxRowsTextItem.enable();
            } else {
                resultMaxRowsTextItem.disable();
            }
            resultMaxRowsTextItem.setValue(sqlResultPreference.getResultMaxrows());
            datetimeFormatOptimationCheckboxItem.setValue(sqlResultPreference.isDatetimeFormatOptimate());
            columnTypeCheckboxItem.setValue(sqlResultPreference.isShowColumnType());
        } else if (nodeId.equals(TREE_NODE_ID_SQL_EDIT)) {
            SQLEditPreference sqlEditPreference = null;
            if (resetDefault) {
                sqlEditPreference = new SQLEditPreference();
            } else {
                sqlEditPreference = DEM.preference.getSqlEditPreference();
            }
            showLineNumCheckboxItem.setValue(sqlEditPreference.isShowLineNum());
            showLinghtLineCheckboxItem.setValue(sqlEditPreference.isShowLinghtLine());
            objectDefinitionCheckboxItem.setValue(sqlEditPreference.isEnableObjDefPrompt());
            preCompileCheckboxItem.setValue(sqlEditPreference.isPreCompile());
            matchHighLighterCheckboxItem.setValue(sqlEditPreference.isMatchHighLighter());
        } else if (nodeId.equals(TREE_NODE_ID_SQL_EDIT_ASSISTANT)) {
            SQLEditPreference sqlEditPreference = null;
            if (resetDefault) {
                sqlEditPreference = new SQLEditPreference();
            } else {
                sqlEditPreference = DEM.preference.getSqlEditPreference();
            }
            sqlAssistantCheckboxItem.setValue(sqlEditPreference.isEnableSqlAssistant());
            addDoubleQuoteForObjectNameCheckboxItem.setValue(sqlEditPreference.isAddDoubleQuoteForObjectName());
            ignoreSchNameCheckboxItem.setValue(sqlEditPreference.isIgnoreSchName());
            // The disabled state is set here only when the assistant is off; when it is on, these
            // two items keep whatever state they already had.
            if (!sqlEditPreference.isEnableSqlAssistant()) {
                addDoubleQuoteForObjectNameCheckboxItem.setDisabled(true);
                ignoreSchNameCheckboxItem.setDisabled(true);
            }
        }else if(nodeId.equals(TREE_NODE_ID_DTS)){
        	DtsPreference dtsPreference = null;
        	if (resetDefault) {
				dtsPreference = new DtsPreference();
			}else {
				dtsPreference = DEM.preference.getDtsPreference();
			}
        	itemBatchSizeItem.setValue(dtsPreference.getItemBatchSize());
        	itemBufSizeItem.setValue(dtsPreference.getItemBufSize());
        	fillThreadCountItem.setValue(dtsPreference.getFillThreadCount());
        	taskBufSizeItem.setValue(dtsPreference.getTaskBufSize());
        	detailReportItem.setValue(dtsPreference.isDetailReportExport());
        	fileSizeItem.setValue(dtsPreference.getFileSize());
		}else if(nodeId.equals(TREE_NODE_ID_DTS_TRANSFORM)){
			DtsPreference dtsPreference = null;
			if (resetDefault) {
				dtsPreference = new DtsPreference();
			}else {
				dtsPreference = DEM.preference.getDtsPreference();
			}
			sessionCompileCheckboxItem.setValue(dtsPreference.isSessionCompile());
			maxThreadTextItem.setValue(dtsPreference.getMaxThreads());
			policyUseFldrSelectItem.setValue(dtsPreference.getPolicyUseFldr());
			createTableParallelItem.setValue(dtsPreference.isCreateTableParallel());
			createIndexParallelItem.setValue(dtsPreference.isCreateIndexParallel());
			createPkParallelItem.setValue(dtsPreference.isCreatePkParallel());
			// The checkbox value is set first, and a ChangedEvent is fired on it after all values
			// are in. Its changed handler re-runs, so the count and interval items are enabled or
			// disabled to match.
			retryConnectItem.setValue(dtsPreference.isRetryConnect());
			retryConnectCountItem.setValue(dtsPreference.getRetryConnectCount());
			retryConnectIntervalItem.setValue(dtsPreference.getRetryConnectInterval());
			maxSizeItem.setValue(dtsPreference.getLimitMaxSize());
			maxTimeItem.setValue(dtsPreference.getLimitMaxTime());
			//如果未选中自动重连，就禁用输入框
			retryConnectItem.fireEvent(new ChangedEvent(retryConnectItem.getJsObj()));
		}else if(nodeId.equals(TREE_NODE_ID_DTS_ESTIMATE)){
			DtsPreference dtsPreference = null;
			if (resetDefault) {
				dtsPreference = new DtsPreference();
			}else {
				dtsPreference = DEM.preference.getDtsPreference();
			}
			estimateThreadItem.setValue(dtsPreference.getEstimatetThread());
		}else if(nodeId.equals(TREE_NODE_ID_MANAGER)){
			ManagerPreference managerPreference = null;
			if (resetDefault) {
				managerPreference = new ManagerPreference();
			}else {
				managerPreference = DEM.preference.getManagerPreference();
			}
			addDoubleQuoteCheckboxItem.setValue(managerPreference.isAddDoubleQuote());
		}
    }

    /**
     * Creates the pages of each group enabled in preferenceType, in tree order. Within a group the
     * parent pages come first because child pages find their parent with getCommonTreeNodeByID.
     */
    private void createPreferenceTree() 
    {
        if ((preferenceType & DDS_PREFERENCE_SQL_AND_ANALYZE) != 0) 
        {
        	formLabel.setContents("查询分析器");
            // The query page must exist before the message, result, editor and shortcut pages,
            // which attach under it; the editor page must precede the SQL-assistant page, which
            // attaches under the editor node.
            createSQLQueryAndAnalyzePage();
            createSQLMessagePage();
            createSQLResultPage();
            createSQLEditPage();
            createSQLAssistantPage();
            createShortCutKeyPage();
        }
        //数据迁移工具选项页面
        if ((preferenceType & DDS_PREFERENCE_DTS) != 0) 
        {
        	createDtsPage();
        	createDtsTransformPage();
        	createDtsEstimatePage();
        }
        //管理工具选项页面
        if ((preferenceType & DDS_PREFERENCE_MANAGER) != 0) 
        {
        	createManagerPage();
        }
    }

    /**
     * Top-level page of seven checkboxes in a four-column form, each spanning all columns with its
     * title beside the box. The multi-session and auto-open-editor boxes are invisible but are
     * still loaded, applied and saved.
     */
    private void createSQLQueryAndAnalyzePage() {
        DynamicForm form = newPage("查询分析器", TREE_NODE_ID_SQL_QUERY_AND_ANALYZE);
        form.setNumCols(4);

        multiSessionCheckboxItem = new CheckboxItem();
        multiSessionCheckboxItem.setColSpan(4);
        multiSessionCheckboxItem.setTitle("多会话模式");
        multiSessionCheckboxItem.setWidth("100%");
        multiSessionCheckboxItem.setShowTitle(false);
        // Hidden items keep their value, so applyForm still copies it into the preference object
        // unchanged.
        multiSessionCheckboxItem.setVisible(false);

        autoOpenEditorCheckboxItem = new CheckboxItem();
        autoOpenEditorCheckboxItem.setColSpan(4);
        autoOpenEditorCheckboxItem.setTitle("连接打开编辑器");
        autoOpenEditorCheckboxItem.setWidth("100%");
        autoOpenEditorCheckboxItem.setShowTitle(false);
        autoOpenEditorCheckboxItem.setVisible(false);

        autoCommitCheckboxItem = new CheckboxItem();
        autoCommitCheckboxItem.setColSpan(4);
        autoCommitCheckboxItem.setTitle("自动提交");
        autoCommitCheckboxItem.setWidth("100%");
        autoCommitCheckboxItem.setShowTitle(false);

        escapeProcessingCheckboxItem = new CheckboxItem();
        escapeProcessingCheckboxItem.setColSpan(4);
        escapeProcessingCheckboxItem.setTitle("启用SQL转义");
        escapeProcessingCheckboxItem.setWidth("100%");
        escapeProcessingCheckboxItem.setShowTitle(false);

        showPlanCheckboxItem = new CheckboxItem();
        showPlanCheckboxItem.setColSpan(4);
        showPlanCheckboxItem.setTitle("显示执行计划");
        showPlanCheckboxItem.setShowTitle(false);

        continueWhenErrorCheckboxItem = new CheckboxItem();
        continueWhenErrorCheckboxItem.setColSpan(4);
        continueWhenErrorCheckboxItem.setTitle("出错后继续执行");
        continueWhenErrorCheckboxItem.setWidth("100%");
        continueWhenErrorCheckboxItem.setShowTitle(false);

        closePreviousResultPagesCheckboxItem = new CheckboxItem();
        closePreviousResultPagesCheckboxItem.setColSpan(4);
        closePreviousResultPagesCheckboxItem.setTitle("执行前关闭以前的结果集和执行计划页");
        closePreviousResultPagesCheckboxItem.setWidth("100%");
        closePreviousResultPagesCheckboxItem.setShowTitle(false);

        // The items are filled from DEM.preference before form.setFields attaches them to the
        // form.
        resetForm(TREE_NODE_ID_SQL_QUERY_AND_ANALYZE);

        form.setFields(
        		multiSessionCheckboxItem, 
                autoOpenEditorCheckboxItem,
                autoCommitCheckboxItem,
                escapeProcessingCheckboxItem,
                showPlanCheckboxItem,
                continueWhenErrorCheckboxItem,
                closePreviousResultPagesCheckboxItem);
    }

    /**
     * Child page of the query page with two numeric text items and a not-show checkbox. The
     * SQL-length item is invisible, but checkFields still requires it to be non-empty and at most
     * 1000 while messages are shown.
     */
    private void createSQLMessagePage() {
        DynamicForm form = newPage(getCommonTreeNodeByID(TREE_NODE_ID_SQL_QUERY_AND_ANALYZE), "消息区", TREE_NODE_ID_SQL_MESSAGE);
        form.setNumCols(4);


        messageSqlMaxLengthTextItem = new TextItem();
        messageSqlMaxLengthTextItem.setColSpan(4);
        messageSqlMaxLengthTextItem.setTitle("SQL语句显示最大长度");
        messageSqlMaxLengthTextItem.setWrapTitle(false);
        messageSqlMaxLengthTextItem.setKeyPressFilter("[0-9]");
        // Typing is limited to single digits by the key press filter, so the parse calls in
        // checkFields and applyForm see digit strings when the user types.
        messageSqlMaxLengthTextItem.setVisible(false);

        messageTextMaxSizeTextItem = new TextItem();
        messageTextMaxSizeTextItem.setColSpan(4);
        messageTextMaxSizeTextItem.setTitle("显示的最大字符数");
        messageTextMaxSizeTextItem.setWrapTitle(false);
        messageTextMaxSizeTextItem.setKeyPressFilter("[0-9]");

        messageNotShowCheckboxItem = new CheckboxItem();
        messageNotShowCheckboxItem.setColSpan(4);
        messageNotShowCheckboxItem.setTitle("不显示消息");
        messageNotShowCheckboxItem.setShowTitle(false);

        resetForm(TREE_NODE_ID_SQL_MESSAGE);

        form.setFields(
        		messageSqlMaxLengthTextItem,
                messageTextMaxSizeTextItem,
                messageNotShowCheckboxItem);
        // The handler is added after setFields and toggles only the character-count item, because
        // the SQL-length item is not visible.
        messageNotShowCheckboxItem.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                if (messageNotShowCheckboxItem.getValueAsBoolean()) {
                    messageTextMaxSizeTextItem.disable();
                } else {
                    messageTextMaxSizeTextItem.enable();
                }
            }
        });
    }

    /**
     * Child page of the query page for result-set loading limits. The page-size and max-rows items
     * are enabled only while their checkbox is ticked, and the limit checkbox itself is invisible,
     * so its state only changes through resetForm.
     */
    private void createSQLResultPage() {
        DynamicForm form = newPage(getCommonTreeNodeByID(TREE_NODE_ID_SQL_QUERY_AND_ANALYZE), "结果集", TREE_NODE_ID_SQL_RESULT);
        form.setNumCols(4);

        // 大字段最大加载长度_兆
        resultResultMaxLobSizeTextItem = new TextItem();
        resultResultMaxLobSizeTextItem.setColSpan(4);
        resultResultMaxLobSizeTextItem.setTitle("大字段最大加载长度(兆)");
        resultResultMaxLobSizeTextItem.setWrapTitle(false);
        resultResultMaxLobSizeTextItem.setKeyPressFilter("[0-9]");


        resultPagedResultSetCheckboxItem = new CheckboxItem();
        resultPagedResultSetCheckboxItem.setColSpan(4);
        resultPagedResultSetCheckboxItem.setTitle("分批加载结果集");
        resultPagedResultSetCheckboxItem.setWidth("100%");
        resultPagedResultSetCheckboxItem.setShowTitle(false);

        resultPageSizeTextItem = new TextItem();
        resultPageSizeTextItem.setColSpan(4);
        resultPageSizeTextItem.setTitle("每批加载行数");
        resultPageSizeTextItem.setWrapTitle(false);
        resultPageSizeTextItem.setKeyPressFilter("[0-9]");

        resultLimitResultSetCheckboxItem = new CheckboxItem();
        resultLimitResultSetCheckboxItem.setColSpan(4);
        resultLimitResultSetCheckboxItem.setTitle("限制结果集显示行数");
        resultLimitResultSetCheckboxItem.setWidth("100%");
        resultLimitResultSetCheckboxItem.setShowTitle(false);
        // Invisible, but its value still decides whether max rows is enabled, validated and
        // stored.
        resultLimitResultSetCheckboxItem.setVisible(false);

        resultMaxRowsTextItem = new TextItem();
        resultMaxRowsTextItem.setColSpan(4);
        resultMaxRowsTextItem.setTitle("结果集最大显示行数");
        resultMaxRowsTextItem.setWrapTitle(false);
        resultMaxRowsTextItem.setKeyPressFilter("[0-9]");


        datetimeFormatOptimationCheckboxItem = new CheckboxItem();
        datetimeFormatOptimationCheckboxItem.setColSpan(4);
        datetimeFormatOptimationCheckboxItem.setTitle("时间类型数据显示优化");
        datetimeFormatOptimationCheckboxItem.setWidth("100%");
        datetimeFormatOptimationCheckboxItem.setShowTitle(false);

        columnTypeCheckboxItem = new CheckboxItem();
        columnTypeCheckboxItem.setColSpan(4);
        columnTypeCheckboxItem.setTitle("浏览数据表头显示列类型");
        columnTypeCheckboxItem.setWidth("100%");
        columnTypeCheckboxItem.setShowTitle(false);

        resetForm(TREE_NODE_ID_SQL_RESULT);
        form.setFields(
        		resultResultMaxLobSizeTextItem,
                resultPagedResultSetCheckboxItem,
                resultPageSizeTextItem,
                resultLimitResultSetCheckboxItem,
                resultMaxRowsTextItem,
                datetimeFormatOptimationCheckboxItem,
                columnTypeCheckboxItem);


        // Keeps the page-size item's enabled state in step with the paging checkbox after the user
        // clicks it.
        resultPagedResultSetCheckboxItem.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                if (resultPagedResultSetCheckboxItem.getValueAsBoolean()) {
                    resultPageSizeTextItem.enable();
                } else {
                    resultPageSizeTextItem.disable();
                }
            }
        });

        resultLimitResultSetCheckboxItem.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                if (resultLimitResultSetCheckboxItem.getValueAsBoolean()) {
                    resultMaxRowsTextItem.enable();
                } else {
                    resultMaxRowsTextItem.disable();
                }
            }
        });
    }

    /**
     * Child page of the query page holding five editor checkboxes, loaded and applied together
     * under the editor id.
     */
    private void createSQLEditPage() {
        DynamicForm form = newPage(getCommonTreeNodeByID(TREE_NODE_ID_SQL_QUERY_AND_ANALYZE), "编辑器", TREE_NODE_ID_SQL_EDIT);
        form.setNumCols(4);

        showLineNumCheckboxItem = new CheckboxItem();
        showLineNumCheckboxItem.setColSpan(4);
        showLineNumCheckboxItem.setTitle("显示行号");
        showLineNumCheckboxItem.setWidth("100%");
        showLineNumCheckboxItem.setShowTitle(false);

        showLinghtLineCheckboxItem = new CheckboxItem();
        showLinghtLineCheckboxItem.setColSpan(4);
        showLinghtLineCheckboxItem.setTitle("高亮显示当前行");
        showLinghtLineCheckboxItem.setWidth("100%");
        showLinghtLineCheckboxItem.setShowTitle(false);
        
        preCompileCheckboxItem = new CheckboxItem();
        preCompileCheckboxItem.setColSpan(4);
        preCompileCheckboxItem.setTitle("启用SQL语法检查");
        preCompileCheckboxItem.setWidth("100%");
        preCompileCheckboxItem.setShowTitle(false);

        objectDefinitionCheckboxItem = new CheckboxItem();
        objectDefinitionCheckboxItem.setColSpan(4);
        objectDefinitionCheckboxItem.setTitle("启用对象定义提示");
        objectDefinitionCheckboxItem.setWidth("100%");
        objectDefinitionCheckboxItem.setShowTitle(false);
        
        matchHighLighterCheckboxItem=new CheckboxItem();
        matchHighLighterCheckboxItem.setColSpan(4);
        matchHighLighterCheckboxItem.setTitle("高亮显示相同文本");
        matchHighLighterCheckboxItem.setWidth("100%");
        matchHighLighterCheckboxItem.setShowTitle(false);


        resetForm(TREE_NODE_ID_SQL_EDIT);

        form.setFields(
                showLineNumCheckboxItem, 
                showLinghtLineCheckboxItem,
                preCompileCheckboxItem, 
                objectDefinitionCheckboxItem, 
                matchHighLighterCheckboxItem);
    }

    /**
     * Nested under the editor page rather than the query page, so it appears one level deeper in
     * the tree; it writes into the same SQLEditPreference as the editor page.
     */
    private void createSQLAssistantPage() {
        DynamicForm form = newPage(getCommonTreeNodeByID(TREE_NODE_ID_SQL_EDIT), "SQL助手", TREE_NODE_ID_SQL_EDIT_ASSISTANT);
        form.setNumCols(4);

        sqlAssistantCheckboxItem = new CheckboxItem();
        sqlAssistantCheckboxItem.setColSpan(4);
        sqlAssistantCheckboxItem.setTitle("启用SQL输入助手");
        sqlAssistantCheckboxItem.setWidth("100%");
        sqlAssistantCheckboxItem.setShowTitle(false);
        // The handler refers to the two items created below. It is safe because it only runs on a
        // user change, after this method has finished.
        sqlAssistantCheckboxItem.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                addDoubleQuoteForObjectNameCheckboxItem.setDisabled(!sqlAssistantCheckboxItem.getValueAsBoolean());
                ignoreSchNameCheckboxItem.setDisabled(!sqlAssistantCheckboxItem.getValueAsBoolean());
            }
        });

        addDoubleQuoteForObjectNameCheckboxItem = new CheckboxItem();
        addDoubleQuoteForObjectNameCheckboxItem.setColSpan(4);
        addDoubleQuoteForObjectNameCheckboxItem.setTitle("自动为语句对象加上双引号");
        addDoubleQuoteForObjectNameCheckboxItem.setWidth("100%");
        addDoubleQuoteForObjectNameCheckboxItem.setShowTitle(false);

        ignoreSchNameCheckboxItem = new CheckboxItem();
        ignoreSchNameCheckboxItem.setColSpan(4);
        ignoreSchNameCheckboxItem.setTitle("忽略当前用户所属模式名称");
        ignoreSchNameCheckboxItem.setWidth("100%");
        ignoreSchNameCheckboxItem.setShowTitle(false);

        resetForm(TREE_NODE_ID_SQL_EDIT_ASSISTANT);

        form.setFields(
        		sqlAssistantCheckboxItem, 
                addDoubleQuoteForObjectNameCheckboxItem,
                ignoreSchNameCheckboxItem);
    }

    /**
     * Read-only child page that lists key bindings in a tree. It has no form items, so resetForm,
     * checkFields and applyForm find no branch for its id and canModifyAndSave hides its buttons.
     */
    private void createShortCutKeyPage() {
        DynamicForm form = newPage(getCommonTreeNodeByID(TREE_NODE_ID_SQL_QUERY_AND_ANALYZE), "快捷键", TREE_NODE_ID_SHORTCUT_KEY);

        //快捷键树
        CommonTree shortCutKeyTree = new CommonTree()
        {
			@Override
			protected String[] getColumnHeaders() 
			{
				return new String[]{"名称","快捷键"};
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) 
			{
				return "100%";
			}
        };
        shortCutKeyTree.setWidth100();
        shortCutKeyTree.setHeight100();
        shortCutKeyTree.setMargin(5);
        // Gives each of the two 100%-wide columns a minimum width of 80 so neither collapses when
        // the page is narrow.
        for (ListGridField field : shortCutKeyTree.getFields()) {
            field.setAttribute("minWidth", 80);
        }

        //填充树结点
        createShortCutKeyTree(shortCutKeyTree);
        // Added as a child widget rather than a form field, since a tree is not a form item.
        form.addChild(shortCutKeyTree);
    }

    /**
     * Builds two category nodes, editor and debugger, with empty key text and a type marker. Their
     * entries are not created here but loaded when each category node loads its children.
     */
    private void createShortCutKeyTree(CommonTree shortCutKeyTree) {
        CommonTreeNode keyRootNode = new CommonTreeNode(shortCutKeyTree, null, null);
        shortCutKeyTree.setRoot(keyRootNode);

        addShortCutKeyTreeNode(keyRootNode, new ShortCutKey("SQL编辑器", "", Images.SQL,ShortCutKey.SHORTCUT_KEY_SQL_EDIT));
        addShortCutKeyTreeNode(keyRootNode, new ShortCutKey("SQL调试", "", Images.DEBUG,ShortCutKey.SHORTCUT_KEY_SQL_DEBUG));
    }

    /**
     * Returns a new fixed list each call: seven debugger bindings when isDebug is true, otherwise
     * nine editor bindings. The strings are display text only and bind no keys.
     */
    private List<ShortCutKey> getShortCutKeyList(boolean isDebug) {
        List<ShortCutKey> list = new ArrayList<ShortCutKey>();
        if (isDebug) {
            list.add(new ShortCutKey("开始", "F10", Images.DEBUG));
            list.add(new ShortCutKey("继续", "F8", Images.CONTINUE));
            list.add(new ShortCutKey("暂停", "Ctrl+Shift+S", Images.PAUSE));
            list.add(new ShortCutKey("停止", "Ctrl+Shift+X", Images.STOP));
            list.add(new ShortCutKey("跳入", "F5", Images.STEPIN));
            list.add(new ShortCutKey("下一步", "F6", Images.STEPOVER));
            list.add(new ShortCutKey("跳出", "F7", Images.STEPRETURN));
        } else {
            list.add(new ShortCutKey("执行", "F8", Images.RUN));
            list.add(new ShortCutKey("批量执行", "F7", Images.RUN_BULK));
            list.add(new ShortCutKey("单步执行", "F6", Images.RUN_STEP));
            list.add(new ShortCutKey("停止", "Ctrl+Shift+X", Images.STOP));
            list.add(new ShortCutKey("提交", "Ctrl+Shift+M", Images.COMMIT));
            list.add(new ShortCutKey("回滚", "Ctrl+Shift+K", Images.ROLLBACK));
            list.add(new ShortCutKey("执行计划", "F9", Images.SHOWPLAN));//showplan
            list.add(new ShortCutKey("格式化", "Ctrl+Shift+F", Images.FOLDER));//format
            list.add(new ShortCutKey("SQL助手提示", "ALT+/", Images.FOLDER));
        }
        return list;
    }

    /**
     * Wraps a ShortCutKey in a tree node that shows its name in column 0 and its key in column 1,
     * with any other column index giving an empty string. The node is appended to parentNode and
     * returned.
     */
    private CommonTreeNode addShortCutKeyTreeNode(CommonTreeNode parentNode, ShortCutKey keyObj) {
        CommonTreeNode childNode = new CommonTreeNode(parentNode, keyObj) {

            @Override
			public String getColumnText(int columnIndex) 
			{
				String val = "";
				ShortCutKey key = (ShortCutKey) nodeObject;
				switch (columnIndex) {
				case 0: val = key.getName();break;
				case 1: val = key.getValue();break;
				}
				return val;
			}

            @Override
            public String getNodeImage() {
                ShortCutKey key = (ShortCutKey) nodeObject;
                return key.getImgaeStr();
            }

            // Only the two category types expand. Entries from getShortCutKeyList use the
            // three-argument constructor, so their type stays 0 and they are leaves.
            @Override
            public boolean hasChild() {
                ShortCutKey key = (ShortCutKey) nodeObject;
                if (key.getType() == ShortCutKey.SHORTCUT_KEY_SQL_DEBUG || key.getType() == ShortCutKey.SHORTCUT_KEY_SQL_EDIT) {
                    return true;
                }
                return false;
            }

            // The category's type picks the list: the debug type loads the debugger bindings, and
            // any other value loads the editor bindings.
            @Override
            protected void loadChild() {
                ShortCutKey key = (ShortCutKey) nodeObject;
                List<ShortCutKey> list = getShortCutKeyList(key.getType() == ShortCutKey.SHORTCUT_KEY_SQL_DEBUG);
                for (ShortCutKey tmpShortCutKey : list) {
                    addShortCutKeyTreeNode(this, tmpShortCutKey);
                }
            }
        };

        parentNode.addChild(childNode);
        return childNode;
    }
    /**
     * Holder for one row of the shortcut tree: display name, key text, icon name and a type that
     * marks category rows. The constants must differ from 0, the default type of entries.
     */
    class ShortCutKey {

		private int type;
        private String imgaeStr;
        private String name;
        private String value;
        //节点类型 1-SQL调试 2-SQL编辑器
        public static final int SHORTCUT_KEY_SQL_DEBUG = 1;
        public static final int SHORTCUT_KEY_SQL_EDIT = 2;

        /**
         * Entry constructor; type keeps its default 0, which hasChild treats as a leaf.
         */
        ShortCutKey(String name, String value, String imgaeStr) {
            this.name = name;
            this.value = value;
            this.imgaeStr = imgaeStr;
        }

        /**
         * Category constructor; pass SHORTCUT_KEY_SQL_DEBUG or SHORTCUT_KEY_SQL_EDIT to make the
         * node expandable.
         */
        ShortCutKey(String name, String value, String imgaeStr, int type) {
            this(name, value, imgaeStr);
            this.type = type;
        }
        
        public int getType() {
			return type;
		}
        
        public void setType(int type) {
			this.type = type;
		}

        public String getImgaeStr() {
            return imgaeStr;
        }

        public void setImgaeStr(String imgaeStr) {
            this.imgaeStr = imgaeStr;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
    
    
    /**数据迁移工具页面构建*/
    private void createDtsPage() {
        // Top-level page for the data-transfer tool. Its numeric items are free text without a key
        // filter, so checkFields must parse every one of them before applyForm does.
        DynamicForm form = newPage("数据迁移工具", TREE_NODE_ID_DTS);
        form.setNumCols(2);
        form.setColWidths("30%","*","*","*");

        itemBatchSizeItem = new TextItem();
        itemBatchSizeItem.setColSpan(3);
        itemBatchSizeItem.setTitle("每次分析对象个数");
        itemBatchSizeItem.setWidth("100%");
        itemBatchSizeItem.setWrapTitle(false);
        
        itemBufSizeItem = new TextItem();
        itemBufSizeItem.setColSpan(3);
        itemBufSizeItem.setTitle("对象缓存池大小");
        itemBufSizeItem.setWidth("100%");
        itemBufSizeItem.setWrapTitle(false);
        
        fillThreadCountItem = new TextItem();
        fillThreadCountItem.setColSpan(3);
        fillThreadCountItem.setTitle("填充对象线程个数");
        fillThreadCountItem.setWidth("100%");
        fillThreadCountItem.setWrapTitle(false);
        
        taskBufSizeItem = new TextItem();
        taskBufSizeItem.setColSpan(3);
        taskBufSizeItem.setTitle("任务缓冲池大小");
        taskBufSizeItem.setWidth("100%");
        taskBufSizeItem.setWrapTitle(false);
    
        detailReportItem = new CheckboxItem();
        detailReportItem.setColSpan(4);
        detailReportItem.setTitle("导出DTS报告时,导出详细信息");
        detailReportItem.setWidth("100%");
        detailReportItem.setShowTitle(false);
        detailReportItem.setWrapTitle(false);
        
        fileSizeItem = new TextItem();
        fileSizeItem.setColSpan(3);
        fileSizeItem.setTitle("存储信息的文件大小(单位:兆)");
        fileSizeItem.setWidth("100%");
        fileSizeItem.setWrapTitle(false);

        resetForm(TREE_NODE_ID_DTS);

        form.setFields(
	                itemBatchSizeItem,
	                itemBufSizeItem,
	                fillThreadCountItem,
	                taskBufSizeItem,
	                detailReportItem,
	                fileSizeItem);
    }
    
    /**数据迁移工具迁移选项页面构建*/
    private void createDtsTransformPage() {
    	// Child of the DTS page, so the DTS page must already exist when this runs.
    	DynamicForm form = newPage(getCommonTreeNodeByID(TREE_NODE_ID_DTS), "迁移配置", TREE_NODE_ID_DTS_TRANSFORM);
        form.setNumCols(4);
        form.setColWidths("30%","*","*","*");
        
        sessionCompileCheckboxItem = new CheckboxItem();
        sessionCompileCheckboxItem.setColSpan(4);
        sessionCompileCheckboxItem.setTitle("忽略编译选项");
        sessionCompileCheckboxItem.setWidth("100%");
        sessionCompileCheckboxItem.setShowTitle(false);
        sessionCompileCheckboxItem.setWrapTitle(false);
        
        maxThreadTextItem = new TextItem();
        maxThreadTextItem.setColSpan(4);
        maxThreadTextItem.setTitle("迁移任务最大并发数");
        maxThreadTextItem.setWidth("100%");
        maxThreadTextItem.setWrapTitle(false);
        
        createTableParallelItem = new CheckboxItem();
        createTableParallelItem.setColSpan(4);
        createTableParallelItem.setTitle("并发创建表");
        createTableParallelItem.setWidth("100%");
        createTableParallelItem.setShowTitle(false);
        createTableParallelItem.setWrapTitle(false);
        
        createIndexParallelItem = new CheckboxItem();
        createIndexParallelItem.setColSpan(4);
        createIndexParallelItem.setTitle("并发创建索引");
        createIndexParallelItem.setWidth("100%");
        createIndexParallelItem.setShowTitle(false);
        createIndexParallelItem.setWrapTitle(false);
        
        createPkParallelItem = new CheckboxItem();
        createPkParallelItem.setColSpan(4);
        createPkParallelItem.setTitle("并发创建主键");
        createPkParallelItem.setWidth("100%");
        createPkParallelItem.setShowTitle(false);
        createPkParallelItem.setWrapTitle(false);
        
        policyUseFldrSelectItem=new SelectItem();
        policyUseFldrSelectItem.setColSpan(4);
        policyUseFldrSelectItem.setTitle("dmfldr默认使用策略");
        policyUseFldrSelectItem.setWidth("100%");
        policyUseFldrSelectItem.setWrapTitle(false);
        
        // LinkedHashMap keeps the options in insertion order, so the first option, which
        // setDefaultToFirstOption picks, is the one keyed 1.
        LinkedHashMap<String,String> valueMap=new LinkedHashMap<String,String>();
        valueMap.put("1", "使用");
        valueMap.put("2", "不使用");
        valueMap.put("3","目的表存在时不使用，目的表不存在时使用");
        policyUseFldrSelectItem.setValueMap(valueMap);
        policyUseFldrSelectItem.setDefaultToFirstOption(true);
        
        maxSizeItem=new TextItem();
        maxSizeItem.setColSpan(4);
        maxSizeItem.setTitle("每批装载最大大小(单位:兆)");
        maxSizeItem.setWidth("100%");
        maxSizeItem.setWrapTitle(false);
        
        maxTimeItem=new TextItem();
        maxTimeItem.setColSpan(4);
        maxTimeItem.setTitle("每批装载最大等待时间(单位:秒)");
        maxTimeItem.setWidth("100%");
        maxTimeItem.setWrapTitle(false);
        
        retryConnectItem=new CheckboxItem();
        retryConnectItem.setColSpan(4);
        retryConnectItem.setTitle("自动重连");
        retryConnectItem.setWidth("100%");
        retryConnectItem.setShowTitle(false);
        retryConnectItem.setWrapTitle(false);
        // Enables the count and interval items only while auto-reconnect is ticked. The handler is
        // added before those items are created, and resetForm's ChangedEvent runs it only after
        // both exist.
        retryConnectItem.addChangedHandler(new ChangedHandler() {

            public void onChanged(ChangedEvent event) {
                if (retryConnectItem.getValueAsBoolean()) {
                    retryConnectCountItem.enable();
                    retryConnectIntervalItem.enable();
                } else {
                	retryConnectCountItem.disable();
                	retryConnectIntervalItem.disable();
                }
            }
        });
        
        retryConnectCountItem=new TextItem();
        retryConnectCountItem.setColSpan(4);
        retryConnectCountItem.setTitle("重连次数");
        retryConnectCountItem.setWidth("100%");
        retryConnectCountItem.setWrapTitle(false);
        
        retryConnectIntervalItem=new TextItem();
        retryConnectIntervalItem.setColSpan(4);
        retryConnectIntervalItem.setTitle("重连间隔(单位:秒)");
        retryConnectIntervalItem.setWidth("100%");
        retryConnectIntervalItem.setWrapTitle(false);
        
        // Loads values and syncs the retry items' enabled state before setFields puts the items on
        // the form.
        resetForm(TREE_NODE_ID_DTS_TRANSFORM);
        form.setFields(
	        		maxThreadTextItem,
	        		sessionCompileCheckboxItem,
	        		createTableParallelItem,
	        		createIndexParallelItem,
	        		createPkParallelItem,
	        		policyUseFldrSelectItem,
	        		maxSizeItem,
	        		maxTimeItem,
	        		retryConnectItem,
	        		retryConnectCountItem,
	        		retryConnectIntervalItem);
    }
    
    /**数据迁移工具评估选项页面构建*/
    private void createDtsEstimatePage() {
        // Child of the DTS page with a single thread-count item, checked by checkFields to lie
        // between 2 and 32.
        DynamicForm form = newPage(getCommonTreeNodeByID(TREE_NODE_ID_DTS), "评估配置", TREE_NODE_ID_DTS_ESTIMATE);
        form.setNumCols(4);
        form.setColWidths("20%","*","*","*");

        estimateThreadItem = new TextItem();
        estimateThreadItem.setColSpan(4);
        estimateThreadItem.setTitle("评估并发数");
        estimateThreadItem.setWidth("100%");
        estimateThreadItem.setWrapTitle(false);
        
        resetForm(TREE_NODE_ID_DTS_ESTIMATE);
        form.setFields(estimateThreadItem);
    }
    /**管理工具页面构建*/
    private void createManagerPage() {
    	// Top-level page with one checkbox, created for every preferenceType value because each
    	// shares a bit with 3.
    	DynamicForm form = newPage("管理工具", TREE_NODE_ID_MANAGER);
        form.setNumCols(4);
        form.setColWidths("20%","*","*","*");

        addDoubleQuoteCheckboxItem = new CheckboxItem();
        addDoubleQuoteCheckboxItem.setColSpan(4);
        addDoubleQuoteCheckboxItem.setTitle("为对象名添加双引号");
        addDoubleQuoteCheckboxItem.setWidth("100%");
        addDoubleQuoteCheckboxItem.setShowTitle(false);
        addDoubleQuoteCheckboxItem.setWrapTitle(false);
        
        resetForm(TREE_NODE_ID_MANAGER);
        form.setFields(addDoubleQuoteCheckboxItem);
    }
    /**
     * Only the shortcut-key page is read-only; every other id, including unknown ones, is treated
     * as editable.
     */
    private boolean canModifyAndSave(String nodeId) {
        if (nodeId.equals(TREE_NODE_ID_SHORTCUT_KEY)) {
            return false;
        }
        return true;
    }

    /**
     * Linear scan of all formTree nodes, comparing the requested id with each node's trimmed id
     * attribute. It returns the first match, or null when none exists, so callers must ask only
     * for pages already created.
     */
    private CommonTreeNode getCommonTreeNodeByID(String nodeID) {
        for (TreeNode tmpTreeNode : formTree.getTree().getAllNodes()) {
            if (nodeID.equals(CStringUtil.trimToEmpty(tmpTreeNode.getAttribute("id")))) {
                return (CommonTreeNode) tmpTreeNode;
            }
        }
        return null;
    }
}
