/*
 * Shows the details of one compare task as a dialog with a tree on the left and a stack of views
 * on the right. Clicking a tree node brings that node's own view to the front and hides the rest.
 * Loading the tree root's children fetches the compared properties from the service. The callback
 * then builds a definition node, whose view pairs a filterable property tree with a read-only
 * merge view. For data compares it also builds row-count and detail nodes, whose tables page
 * through diff rows from the service. The task is shared state: labels and service calls read its
 * item, and each page fetch replaces that item. The tree and right pane must exist before the root
 * is set, and the first node is clicked after loading so that only one view stays visible.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.codemirror.CodeMirrorLoadHandle;
import com.norrolix.common.codemirror.MergeView;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.common.util.GUIUtil;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsShowableTask;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseLogData;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.compare.CompareColumnMap;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.model.compare.CompareProp;
import com.norrolix.dts.core.model.compare.CompareValueDetail;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Overflow;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridField;
import com.smartgwt.client.widgets.grid.events.RecordClickEvent;
import com.smartgwt.client.widgets.grid.events.RecordDoubleClickEvent;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * 执行对比的对比记录的详细对比信息查看界面
 *
 */
public class CompareResultDetailDialog extends BaseDialog{
	/**
	 * Placeholder text that getNoRecordReason returns for every reason code outside its listed
	 * cases.
	 */
	public static final String NO_RECORD="<无>";
	/**
	 * The task being shown. Its item is read by the row-count and detail labels and by every
	 * service call. It is replaced by the item returned with each page of diff rows, so later
	 * reads see the server's latest copy.
	 */
	private DtsShowableTask task;
	private long pluginId;
	protected CommonTree tree;
	protected VLayout leftLayout;
	protected VLayout rightLayout;
	protected CompareDefineLayout defineLayout;
	/**
	 * Every right-hand view added so far, in creation order. showOnTop walks this list to make
	 * exactly one of them visible.
	 */
	private List<RightLayout> rightLayoutList=new ArrayList<RightLayout>();
	/**
	 * For tasks of type 217, the define result becomes the definition view's diff type, which
	 * chooses its layout, default filter and icon. The data result becomes the data node's icon
	 * type and feeds the detail result.
	 */
	private int tableDefineResult=4;
	private int tableDataResult=4;
	/**
	 * Service proxy made once by GWT.create and shared by every instance. All its calls are
	 * asynchronous and answer through AsyncCallback.
	 */
	protected static final IDtsService2Async dtsService = GWT.create(IDtsService2.class);
	/**
	 * Only stores the arguments; no widget is built until createDialogArea runs.
	 */
	public CompareResultDetailDialog(DtsShowableTask task,long pluginId,int tableDefineResult,int tableDataResult) {
		this.task=task;
		this.pluginId=pluginId;
		this.tableDefineResult=tableDefineResult;
		this.tableDataResult=tableDataResult;
	}
	@Override
	public String getDialogTitle() {
		return "对比详细 - "+task.getTaskName();
	}

	@Override
	protected int getDialogSize() {
		return 4;
	}
	/**
	 * Splits the area 30/70 into the tree and the right pane. The tree is built before the root
	 * node is set. The right pane exists before the root's children arrive, because the service
	 * callback adds views into rightLayout.
	 */
	@Override
	protected void createDialogArea(VLayout layout) {
		HLayout mainLayout = new HLayout();
		mainLayout.setWidth100();
		mainLayout.setHeight100();
		layout.addMember(mainLayout);
		leftLayout=new VLayout();
		leftLayout.setWidth("30%");
		leftLayout.setHeight100();
		mainLayout.addMember(leftLayout);
		createLeft(leftLayout);
		rightLayout=new VLayout();
		rightLayout.setWidth("70%");
		rightLayout.setHeight100();
		mainLayout.addMember(rightLayout);
		// The root's loadChild is where the service call that fills the tree starts.
		TreeRootNode rootNode = new TreeRootNode(tree,null,"");
		tree.setRoot(rootNode);
	}

	private void createLeft(VLayout vLayout) {
		tree = new CommonTree(){
			@Override
			protected boolean showColumnHeader() {
				return false;
			}
		};
		// HTML escaping is turned off on every tree column, so node text is rendered as markup.
		ListGridField[] fields=tree.getFields();
		for(ListGridField field:fields){
			field.setEscapeHTML(false);
		}
		tree.setWidth100();
		tree.setHeight100();
		vLayout.addMember(tree);
	}
	/**
	 * Shows the given layout and hides every other registered view. A layout that is not in
	 * rightLayoutList leaves all of them hidden.
	 */
	public void showOnTop(Layout showOnTopLayout){
		for(Layout layout:rightLayoutList){
			if(layout==showOnTopLayout){
				layout.setVisible(true);
			}else{
				layout.setVisible(false);
			}
		}
	}
	/**
	 * 树根
	 * 
	 *
	 */
	public class TreeRootNode extends CommonTreeNode {

		/**
		 * Root of the left tree. It always reports children and loads them through the dialog's
		 * loadTreeNodeChild.
		 */
		public TreeRootNode(CommonTree tree, CommonTreeNode parentNode,Object nodeObject) {
			super(tree, parentNode,nodeObject);
		}
		@Override
		public boolean hasChild() {
			return true;
		}
		@Override
		protected void loadChild() {
			loadTreeNodeChild(this);
		}
		@Override
		public void openNode() {
			super.openNode();
			
		}
	}
	/**
	 * 添加树右侧显示视图
	 * 
	 * @param layout
	 */
	private void addRightLayout(RightLayout layout){
		// Each view fills the whole right pane, so all views overlap and showOnTop decides which
		// one is seen. Without the add to the pane the view is never drawn; without the add to the
		// list it is never hidden or shown by showOnTop.
		layout.setWidth100();
		layout.setHeight100();
		rightLayout.addMember(layout);
		rightLayoutList.add(layout);
	}
	private void addDefineNode(TreeRootNode parent,CompareProp[] compareProps,int diffType){
		// defineLayout keeps only the latest definition view. The node gets the same diffType as
		// its icon type.
		defineLayout=new CompareDefineLayout(compareProps,diffType);
		addRightLayout(defineLayout);
		LeftTreeNode node = new LeftTreeNode(parent,"定义",false, defineLayout,diffType);
		parent.addChild(node);
	}
	private void addDataNode(TreeRootNode parent){
		// Data nodes appear only when the task has an item, its result is not 4 and its type is
		// 217. Otherwise the tree holds the definition node alone.
		if(task.getItem()==null||task.getResult()==4||task.getTaskType()!=217) {
			return;
		}
		// Builds the data node with a row-count child and a detail child, and under the detail
		// child one sub-node for each diff type. The data node is opened before its children are
		// added.
		CompareDataDetailLayout dataLayout = new CompareDataDetailLayout();
		addRightLayout(dataLayout);
		LeftTreeNode dataNode = new LeftTreeNode(parent,"数据",true, dataLayout,tableDataResult);
		parent.addChild(dataNode);
		dataNode.openNode();
		
		CompareRowCountLayout rowLayout = new CompareRowCountLayout();
		addRightLayout(rowLayout);
		LeftTreeNode node = new LeftTreeNode(dataNode,"行数",false, rowLayout,((CompareItem)task.getItem()).getRowCountResult());
		dataNode.addChild(node);
		// The detail result is computed from the item with tableDataResult. When it is 3 the
		// detail node gets no sub-nodes, and the detail view shows a hint instead of a table,
		// because CompareDetailLayout checks the same value.
		int dataDetailResult=((CompareItem)task.getItem()).getDataDetailResult(tableDataResult);
		CompareDetailLayout detailLayout = new CompareDetailLayout(-1, dataDetailResult);
		addRightLayout(detailLayout);
		LeftTreeNode detailNode = new LeftTreeNode(dataNode,"详情",true, detailLayout,dataDetailResult);
		dataNode.addChild(detailNode);
		if(dataDetailResult==3) {
			return;
		}
		// Each sub-view is fixed to one diff type (1, 0 and 2). The parent detail view uses -1,
		// which adds the type selector, the matching-column button and the pairing table. Each
		// sub-node's icon type equals its diff type.
		CompareDetailLayout diffLayout = new CompareDetailLayout(1, tableDataResult);
		addRightLayout(diffLayout);
		node = new LeftTreeNode(detailNode,"不一致",false, diffLayout,1);
		detailNode.addChild(node);
		
		CompareDetailLayout onlySourceLayout = new CompareDetailLayout(0, tableDataResult);
		addRightLayout(onlySourceLayout);
		node = new LeftTreeNode(detailNode,"仅源中存在",false, onlySourceLayout,0);
		detailNode.addChild(node);

		CompareDetailLayout onlyDestLayout = new CompareDetailLayout(2, tableDataResult);
		addRightLayout(onlyDestLayout);
		node = new LeftTreeNode(detailNode,"仅目的中存在",false, onlyDestLayout,2);
		detailNode.addChild(node);
		detailNode.openNode();
	}
	/**
	 * Runs when the properties arrive or fail. The definition node is added before the data nodes,
	 * so it is the row that selectRecord(0) picks. Calling its onSingleClick is what hides every
	 * other view; without it, all views built here would stay visible, stacked in the right pane.
	 */
	private void doLoadTreeNodeChild(TreeRootNode treeRootNode,CompareProp[] result) {
		if(task.getTaskType()==217){
			addDefineNode(treeRootNode,result,tableDefineResult);
		}else{
			addDefineNode(treeRootNode,result,task.getResult());
		}
		addDataNode(treeRootNode);
		treeRootNode.openNode();
		//selected the first tree node
		tree.selectRecord(0);
		((LeftTreeNode)tree.getRecord(0)).onSingleClick(0);
	}
	/**
	 * 加载左侧树子节点
	 * 
	 * @param treeRootNode
	 */
	protected void loadTreeNodeChild(final TreeRootNode treeRootNode) {
		// A failed fetch is not reported. The tree is still built with an empty property array, so
		// the data nodes stay reachable and only the definition tree is empty.
		dtsService.compareGetCompareProps(pluginId, task, new AsyncCallback<CompareProp[]>() {
			@Override
			public void onFailure(Throwable caught) {
				doLoadTreeNodeChild(treeRootNode,new CompareProp[0]);
			}
			@Override
			public void onSuccess(CompareProp[] result) {
				doLoadTreeNodeChild(treeRootNode,result);
			}
		});
	}
	/**
	 * Base for the right-hand views. refresh is called each time a tree node brings its view to
	 * the front; the default does nothing.
	 */
	public class RightLayout extends VLayout{
		
		public void refresh(){
			
		}
	}
	/**
	 * Left tree node bound to one right-hand view. The text is the only column shown, and
	 * resultType chooses the icon through IPluginPageConstant.
	 */
	public class LeftTreeNode extends CommonTreeNode {
		private String text;
		private boolean hasChild;
		private RightLayout layout;
		private int resultType;

		public LeftTreeNode(CommonTreeNode parentNode,String text,boolean hasChild, RightLayout layout,int resultType) {
			super(parentNode, null);
			this.text = text;
			this.hasChild = hasChild;
			this.layout=layout;
			this.resultType=resultType;
		}

		@Override
		public void reload() {
		}

		@Override
		public String getColumnText(int columnIndex) {
			return text;
		}

		@Override
		public String getNodeImage() {
			return IPluginPageConstant.getCompareDiffImg(resultType);
		}

		@Override
		public boolean hasChild() {
			return hasChild;
		}
		/**
		 * A node without a view ignores clicks. Otherwise its view is brought to the front and
		 * then refreshed, so a detail view reloads page 1 each time it is selected.
		 */
		@Override
		protected void onSingleClick(int colNum) {
			if(layout==null){
				return;
			}
			showOnTop(layout);
			layout.refresh();
		}
		/**
		 * A double click behaves exactly like a single click.
		 */
		@Override
		protected void onDoubleClick(int colNum) {
			onSingleClick(colNum);
		}
		@Override
		public void openNode() {
			refresh();
			super.openNode();
		}
	}
	/**
	 * 左侧定义选择后在右侧显示视图
	 * 
	 *
	 */
	protected class CompareDefineLayout extends RightLayout {

		/**
		 * Definition view: a filtered property tree on top and a read-only merge view below that
		 * shows the selected row's source and destination text.
		 */
		protected CommonTree tree;
		protected SelectItem filterItem;
		protected MergeView defineDiffViewer;
		protected Label defineUnknowLabel;
		private CompareProp[] props;
		private int tableDefineResult;
		public CompareDefineLayout(CompareProp[] props,int tableDefineResult) {
			this.props=props;
			this.tableDefineResult=tableDefineResult;
			// When the result is 4 the view is a single label reading the unknown marker. No tree,
			// filter or merge view is made, and they stay null.
			if(tableDefineResult==4){
				defineUnknowLabel = new Label();
				defineUnknowLabel.setWidth100();
				defineUnknowLabel.setHeight(30);
				StringBuilder content = new StringBuilder();
				content.append(CStringUtil.getHtmlBlankSpace(2))
						.append(StyleUtil.formatAsFormTitle("定义"))
						.append(StyleUtil.colorString("未知", "#D6B656"));
				defineUnknowLabel.setContents(content.toString());
				addMember(defineUnknowLabel);
			}else{
				createCompareDefineLayout();
			}
		}
		
		/**
		 * createTop builds the filter before the tree's root is set, because loadTreeNodeChild
		 * parses the filter value. The viewer must exist too, since property() writes into it.
		 */
		public void createCompareDefineLayout() {
			VLayout topLayout = new VLayout();
			topLayout.setWidth100();
			topLayout.setHeight("30%");
			addMember(topLayout);
			createTop(topLayout);
			VLayout diffViewerLayout = new VLayout();
			diffViewerLayout.setWidth100();
			diffViewerLayout.setHeight("70%");
			addMember(diffViewerLayout);
			createDiffViewer(diffViewerLayout);
			TopTreeRootNode rootNode = new TopTreeRootNode(tree,null,"");
			tree.setRoot(rootNode);
			// Select the first entry when one exists. The viewer's load handler then shows its
			// text once the editor is ready. The rows are counted, not read: SmartGWT 2.5's
			// getRecords wraps each node anew, which cuts it from its TopTreeNode.
			if(tree.getTotalRows()>0){
				tree.selectRecord(0);
			}
		}

		/**
		 * 加载对比项树子节点
		 *
		 * @param treeRootNode
		 */
		protected void loadTreeNodeChild(final TopTreeRootNode treeRootNode) {
			// The filter value is read back from the select item's text. It must hold one of the
			// RESULT_* values set in createToolStrip, or the parse fails.
			int filter=Integer.parseInt(filterItem.getValueAsString());
			// Each top-level property becomes one row whose result comes from compare(). The left
			// element holds the source text with the row's result; the right element holds the
			// destination text.
			for(CompareProp prop:props){
				int result=prop.compare()?TopTreeNode.RESULT_SAME:TopTreeNode.RESULT_DIFF;
				if(filter==TopTreeNode.RESULT_ALL||filter==result){
					CompareTextElement leftChild=new CompareTextElement(prop.getKey(),prop.getText(true),result);
					CompareTextElement rightChild=new CompareTextElement(prop.getKey(),prop.getText(false),TopTreeNode.RESULT_ALL);
					TopTreeNode node=new TopTreeNode(treeRootNode, leftChild, rightChild, result);
					treeRootNode.addChild(node);
					node.openNode();
					// Nested rows are built only for types 4 and 5 where at least one side is
					// non-null, because only then are the values cast to CompareProp[].
					if((prop.getSourceValue()==null&&prop.getDestValue()==null)||(prop.getType()!=4&&prop.getType()!=5)){
						continue;
					}
					addChildElement(node,leftChild,rightChild,(CompareProp[])prop.getSourceValue(),(CompareProp[])prop.getDestValue());
				}
			}
		}

		private void addChildElement(TopTreeNode parentNode,CompareTextElement leftParent,CompareTextElement rightParent,CompareProp[] sourceChilds,CompareProp[] destChilds) {
			// Source children drive the loop when present, and destination children when source
			// is null or empty. Entries are paired by position, so with source [a,b] and dest [x]
			// the second pair is (b, null) and is marked different.
			CompareProp[] childProps=(sourceChilds!=null&&sourceChilds.length>0)||destChilds==null?sourceChilds:destChilds;
			// The filter is re-read at every level, so a change applies to nested rows as well as
			// top rows.
			int filter=Integer.parseInt(filterItem.getValueAsString());
			CompareProp leftProp=null;
			CompareProp rightProp=null;
			int i=0;
			for(CompareProp prop:childProps){
				// A non-null but empty source array takes the else branch, where childProps is the
				// destination array.
				if(sourceChilds!=null&&sourceChilds.length>0){
					leftProp=prop;
					rightProp=destChilds!=null&&i<destChilds.length?destChilds[i]:null;
				}else{
					leftProp=sourceChilds!=null&&i<sourceChilds.length?sourceChilds[i]:null;
					rightProp=prop;
				}
				int result=TopTreeNode.RESULT_DIFF;
				if((sourceChilds==null||sourceChilds.length==0)&&(destChilds==null||destChilds.length==0)){
					result=TopTreeNode.RESULT_SAME;
				}else if(sourceChilds!=null&&sourceChilds.length!=0&&destChilds!=null&&destChilds.length!=0){
					if(leftProp==null||rightProp==null){
						result=TopTreeNode.RESULT_DIFF;
					}else{
						result=leftProp.compare(rightProp)?TopTreeNode.RESULT_SAME:TopTreeNode.RESULT_DIFF;
					}
				}else{
					result=TopTreeNode.RESULT_DIFF;
				}
				// Rows hidden by the filter still advance i, so later rows keep their positional
				// pairing. Dropping that increment would pair every later row with the wrong
				// partner.
				if(filter==TopTreeNode.RESULT_ALL||filter==result){
				}else{
					i++;
					continue;
				}
				CompareTextElement leftChild=new CompareTextElement(prop.getKey(),leftProp!=null?leftProp.getText(true):null,result);
				// destChilds[i] is the same object as rightProp in both branches, so this reads
				// the destination text of the paired entry.
				CompareTextElement rightChild=new CompareTextElement(prop.getKey(),rightProp!=null?destChilds[i].getText(false):null,result);
				leftParent.addChild(leftChild);
				rightParent.addChild(rightChild);
				TopTreeNode node=new TopTreeNode(parentNode, leftChild, rightChild, result);
				parentNode.addChild(node);
				// Grandchildren are looked up with getValue, which returns null for a missing
				// side, and recursion happens only if either side has a value. Example: source [a
				// (type 4, children [p,q])] with destination [x (type 4, no value)] gives row
				// (a,x) with children (p,null) and (q,null), both different.
				if(prop.getType()==4||prop.getType()==5){
					CompareProp[] sourceGrandChilds=getValue(leftProp,true);
					CompareProp[] destGrandChilds=getValue(rightProp,false);
					if(sourceGrandChilds!=null||destGrandChilds!=null){
						addChildElement(node,leftChild,rightChild,sourceGrandChilds,destGrandChilds);
					}
				}
				i++;
			}
		}

		/**
		 * Returns the chosen side's value cast to CompareProp[], or null when the property or that
		 * side's value is null.
		 */
		private CompareProp[] getValue(CompareProp prop, boolean source) {
			if(prop==null){
				return null;
			}
			if(source){
				if(prop.getSourceValue()==null){
					return null;
				}else{
					return (CompareProp[]) prop.getSourceValue();
				}
			}else{
				if(prop.getDestValue()==null){
					return null;
				}else{
					return (CompareProp[]) prop.getDestValue();
				}
			}
		}

		/**
		 * One row of the definition tree, holding the paired source and destination text elements.
		 * The row's label is the left element's name, and its icon follows result.
		 */
		public class TopTreeNode extends CommonTreeNode {
			private boolean hasChild;
			public static final int RESULT_ALL=-1;//所有
			public static final int RESULT_DIFF=0;//不一致
			public static final int RESULT_SAME=1;//一致
			private CompareTextElement leftChild;
			private CompareTextElement rightChild;
			private int result=RESULT_ALL;
			
			public TopTreeNode(CommonTreeNode parentNode,CompareTextElement leftChild,CompareTextElement rightChild,int result) {
				super(parentNode, null);
				this.leftChild=leftChild;
				this.rightChild=rightChild;
				this.result=result;
			}

			@Override
			public void reload() {
			}

			@Override
			public String getColumnText(int columnIndex) {
				return leftChild.getName();
			}

			@Override
			public String getNodeImage() {
				// RESULT_ALL rows show no icon.
				if(result==RESULT_ALL){
					return null;
				}else if(result==RESULT_DIFF){
					return Images.DTC_DIFF;
				}else{
					return Images.DTC_SAME;
				}
			}

			@Override
			public boolean hasChild() {
				return hasChild;
			}

			@Override
			public void openNode() {
				refresh();
				super.openNode();
			}

			public CompareTextElement getLeftChild() {
				return leftChild;
			}

			public void setLeftChild(CompareTextElement leftChild) {
				this.leftChild = leftChild;
			}

			public CompareTextElement getRightChild() {
				return rightChild;
			}

			public void setRightChild(CompareTextElement rightChild) {
				this.rightChild = rightChild;
			}

			/**
			 * The source text goes into the merge view's left value option and the destination
			 * text becomes its main text; reOnLoad then redraws.
			 */
			public void property() {
				defineDiffViewer.setLeftOption("value",leftChild.getText());
				defineDiffViewer.setText(rightChild.getText());
				defineDiffViewer.reOnLoad();
				
			}
		}

		/**
		 * Root of the definition tree. Its refresh is redirected to loadChild, which the filter's
		 * change handler relies on to rebuild the rows.
		 */
		public class TopTreeRootNode extends CommonTreeNode {

			public TopTreeRootNode(CommonTree tree, CommonTreeNode parentNode,Object nodeObject) {
				super(tree, parentNode,null);
			}
			@Override
			public boolean hasChild() {
				return true;
			}
			@Override
			protected void loadChild() {
				loadTreeNodeChild(this);
			}
			@Override
			public void openNode() {
				CompareDefineLayout.this.refresh();
				super.openNode();
				
			}
			@Override
			public void refresh() {
				loadChild();
			}
		}

		/**
		 * Filter values are the RESULT_* constants stored as strings, which loadTreeNodeChild and
		 * addChildElement parse back. The default is all results when the define result is 3, and
		 * differences only otherwise.
		 */
		private void createToolStrip(ToolStrip toolStrip) {
			filterItem = new SelectItem();
			filterItem.setShowTitle(true);
			filterItem.setTitle("对比项");
			filterItem.setWrapTitle(false);
			LinkedHashMap<String, String> diffTypeMap = new LinkedHashMap<String, String>();
			diffTypeMap.put(String.valueOf(TopTreeNode.RESULT_ALL), "所有对比结果");
			diffTypeMap.put(String.valueOf(TopTreeNode.RESULT_DIFF), "不一致");
			diffTypeMap.put(String.valueOf(TopTreeNode.RESULT_SAME), "一致");
			filterItem.setValueMap(diffTypeMap);
			if(tableDefineResult==3){
				filterItem.setValue(TopTreeNode.RESULT_ALL);
			}else{
				filterItem.setValue(TopTreeNode.RESULT_DIFF);
			}
			filterItem.addChangedHandler(new ChangedHandler() {

				@Override
				public void onChanged(ChangedEvent event) {
					// Children are removed before refresh because loadTreeNodeChild only adds
					// rows; without the removal, a filter change would append a second copy of
					// every row.
					tree.getRoot().removeChildren();
					tree.getRoot().refresh();
					tree.getRoot().openNode();
					defineDiffViewer.reOnLoad();
				}
			});
			toolStrip.addFormItem(filterItem);

		}

		private void createTop(VLayout vLayout) {
			ToolStrip toolStrip = new ToolStrip();
			toolStrip.setWidth100();
			toolStrip.setHeight(30);
			toolStrip.setStyleName("unBorderBottom");
			createToolStrip(toolStrip);
			vLayout.addMember(toolStrip);
			// A click on a row loads that row's text pair into the merge view. The cast expects
			// every row to be a TopTreeNode.
			tree = new CommonTree(){
				@Override
				protected boolean showColumnHeader() {
					return false;
				}
				@Override
				protected void onSingleClick(RecordClickEvent event){
					TopTreeNode treeNode = (TopTreeNode) event.getRecord();
					treeNode.property();
				}
				@Override
				protected void onDoubleClick(RecordDoubleClickEvent event){
					TopTreeNode treeNode = (TopTreeNode) event.getRecord();
					treeNode.property();
				}
			};
			tree.setWidth100();
			tree.setHeight100();
			vLayout.addMember(tree);
		}
		private void createDiffViewer(VLayout vLayout){
			// The viewer gets a freshly generated id, is read-only, and starts with empty value
			// and origLeft text until a row is chosen.
			defineDiffViewer=new MergeView(CIDGenerator.generate(),vLayout);
			defineDiffViewer.setMode(8);
			defineDiffViewer.setWidth("100%");
			defineDiffViewer.setHeight("100%");
			defineDiffViewer.setReadOnly(true);
			defineDiffViewer.setShowTitle(false);
			defineDiffViewer.setShowBorder(false);
			defineDiffViewer.setShowLineNum(true);
			defineDiffViewer.setShowLineWrapping(false);
			defineDiffViewer.setShowRevertButtons(false);
			defineDiffViewer.setOption("value", "", false);
			defineDiffViewer.setOption("origLeft", "", false);
			defineDiffViewer.getContainer().setStyleName("0px");
			defineDiffViewer.getContainer().setOverflow(Overflow.HIDDEN);
			// Runs once when the editor has loaded. It shows the row that
			// createCompareDefineLayout selected, and does nothing when no row is selected.
			defineDiffViewer.addOnceLoadHandle(new CodeMirrorLoadHandle() {

				@Override
				public void handle() {
					TreeNode node= (TreeNode) tree.getSelectedRecord();
					if(node==null){
						return;
					}
					((TopTreeNode)node).property();
					return;
				}
			});
			vLayout.addMember(defineDiffViewer.getContainer());
		}
		/**
		 * Text node for one side of a definition row. Its child elements mirror the nested rows
		 * built by addChildElement. Its RESULT_* constants hold the same values as TopTreeNode's.
		 */
		public class CompareTextElement {
			private String name;
			private String text;
			private List<CompareTextElement> children=new ArrayList<CompareTextElement>();
			private int result=TopTreeNode.RESULT_ALL;
			public static final int RESULT_ALL=-1;//所有
			public static final int RESULT_DIFF=0;//不一致
			public static final int RESULT_SAME=1;//一致
			public CompareTextElement(String name,String text,int result){
				this.name=name;
				this.text=text;
				this.result=result;
			}
			public String getName() {
				return name;
			}
			public String getText() {
				return text;
			}

			public void addChild(CompareTextElement element){
				children.add(element);
			}

			public List<CompareTextElement> getChildren() {
				return children;
			}
			public int getResult() {
				return result;
			}
			public void setText(String text) {
				this.text = text;
			}
			public void setResult(int result) {
				this.result = result;
			}
		}
		/**
		 * Left empty so that TopTreeRootNode.openNode, which calls this refresh, does not reload
		 * the rows; reloading is done by the root's own refresh.
		 */
		@Override
		public void refresh() {
		}
	}
	/**
	 * 左侧数据对比选择后在右侧显示视图
	 * 
	 *
	 */
	protected class CompareDataDetailLayout extends RightLayout {
		/**
		 * Summary view for the data node, with one label for the total row counts and one for the
		 * overall detail result. Both are set once in the constructor, so they show the item as it
		 * was when the tree loaded.
		 */
		protected Label totalRowCountLabel=new Label();
		protected Label dataDetailLabel;
		public CompareDataDetailLayout() {
			totalRowCountLabel.setWidth100();
			totalRowCountLabel.setHeight(30);
			totalRowCountLabel.setContents(getRowCountStr());
			addMember(totalRowCountLabel);
			dataDetailLabel = new Label();
			dataDetailLabel.setWidth100();
			dataDetailLabel.setHeight(30);
			dataDetailLabel.setContents(getDataDetailLabelStr());
			addMember(dataDetailLabel);
		}
	}
	/**
	 * Builds the detail summary from the diff-type text and color of the detail result. It adds a
	 * note when one side has zero rows and the other has more. Example: source 0 and destination 5
	 * appends the note naming 5 destination rows; both at 0 adds nothing.
	 */
	private String getDataDetailLabelStr() {
		StringBuilder content = new StringBuilder();
		content.append(CStringUtil.getHtmlBlankSpace(2))
				.append(StyleUtil.formatAsFormTitle("数据详情"));
		StringBuilder detail = new StringBuilder();
		int result=getDataDetailResult();
		detail.append(IPluginPageConstant.getDiffTypeStr(result));
		CompareItem item=((CompareItem) task.getItem());
		if(item.getSourceTable().getRowCount()==0&&item.getDestTable().getRowCount()>0) {
			detail.append("(源行数0，目的行数"+item.getDestTable().getRowCount()+"导致不一致，未读取数据详情)");
		}
		if(item.getSourceTable().getRowCount()>0&&item.getDestTable().getRowCount()==0) {
			detail.append("(源行数"+item.getSourceTable().getRowCount()+"，目的行数"+0+"导致不一致，未读取数据详情)");
		}
		content.append(
				StyleUtil.colorString(
						detail.toString(),
						IPluginPageConstant.getDiffColor(result)));
		return content.toString();
	}
	private int getDataDetailResult() {
		return ((CompareItem) task.getItem()).getDataDetailResult(tableDataResult);
	}
	/**
	 * A count of -1 on either side gives the unknown marker in yellow. When row counts are not
	 * compared, both counts show in grey with no verdict. When they are compared, a same or
	 * different verdict shows in green before the counts. Example: source 10 and destination 12,
	 * compared, gives the different verdict.
	 */
	private String getRowCountStr() {
		StringBuilder content = new StringBuilder();
		content.append(CStringUtil.getHtmlBlankSpace(2))
				.append(StyleUtil.formatAsFormTitle("总行数"));
		CompareItem item=((CompareItem) task.getItem());
		if(item.getSourceTable().getRowCount()==-1L
				||item.getDestTable().getRowCount()==-1L){//-1 means the row count could not be obtained
			String str = "未知";
			content.append(
					StyleUtil.colorString(
							str,
							"#D6B656"));
			return content.toString();
		}
		String str="";
		String color="#82B366";
		if(!((CompareItem) task.getItem()).getDataConfig().isCompareRowCount()) {
			str= "(源："
					+ String.valueOf(task.getItem().getSourceTable().getRowCount())
					+ ", 目的：" + String.valueOf(task.getItem().getDestTable().getRowCount()) + ")";
			color="#969696";
		}else {
			str=(item.getSourceTable().getRowCount() == item.getDestTable().getRowCount() ? "一致" : "不一致") + "(源："
					+ String.valueOf(task.getItem().getSourceTable().getRowCount())
					+ ", 目的：" + String.valueOf(task.getItem().getDestTable().getRowCount()) + ")";
		}
		// This check overrides both earlier colors, so a count mismatch is red even when counts
		// are not compared; the 10 and 12 example above ends red.
		if(item.getSourceTable().getRowCount() != item.getDestTable().getRowCount()) {
			color="#B85450";
		}
		content.append(
				StyleUtil.colorString(
						str,
						color));
		return content.toString();
	}

	/**
	 * 左侧行数选择后在右侧显示视图
	 * 
	 *
	 */
	protected class CompareRowCountLayout extends RightLayout {

		/**
		 * View for the row-count node, holding the same row-count label as the data summary, built
		 * once.
		 */
		protected Label totalRowCountLabel=new Label();
		public CompareRowCountLayout() {
			totalRowCountLabel.setWidth100();
			totalRowCountLabel.setHeight(30);
			totalRowCountLabel.setContents(getRowCountStr());
			addMember(totalRowCountLabel);
		}
	

	}
	/**
	 * 左侧数据一致、数据不一致、仅源中存在、仅目的中存在中选择后在右侧显示视图
	 * 
	 *
	 */
	protected class CompareDetailLayout extends RightLayout {

		/**
		 * Diff-row view for one diff type: 1, 0 or 2 for a fixed type, or -1 for the combined
		 * view. When the detail result is 3, only a hint label is built, and the table, tool
		 * strip, search box and buttons stay null.
		 */
		protected Label dataDetailLabel;
		protected DiffDataTable diffDataTable;
		protected TextItem searchItem;
		protected SelectItem diffDataTypeItem;
		protected ButtonItem customColumnButton;
		protected ButtonItem exportDataButton;
		protected DataDetailCompareTable dataDetailCompareTable;
		
		private int diffType;
		/**
		 * Matching columns chosen in RowCompareSettingDialog. They are null until the user
		 * confirms that dialog and are sent with every page request.
		 */
		private String sourceCompareCols;
		private String destCompareCols;
		
		public CompareDetailLayout(int diffType, int tableDataResult) {
			this.diffType=diffType;
			dataDetailLabel = new Label();
			dataDetailLabel.setWidth100();
			dataDetailLabel.setHeight(30);
			dataDetailLabel.setContents(getDataDetailLabelStr());
			addMember(dataDetailLabel);
			if(getDataDetailResult()==3){
				Label hintLabel=new Label();
				hintLabel.setWidth100();
				hintLabel.setHeight(30);
				hintLabel.setContents(CStringUtil.getHtmlBlankSpace(2)+StyleUtil.colorString("不保留对比一致的数据详情", "#969696"));
				addMember(hintLabel);
			}else{
				ToolStrip toolStrip = new ToolStrip();
				toolStrip.setWidth100();
				toolStrip.setHeight(30);
				toolStrip.setStyleName("unBorderBottom");
				createToolStrip(toolStrip);
				addMember(toolStrip);
				
				diffDataTable=new DiffDataTable(diffType);
				diffDataTable.setWidth100();
				diffDataTable.setHeight100();
				addMember(diffDataTable.getPageLayout(true));
				if(diffType==-1){
					Label hintLabel=new Label();
					hintLabel.setWidth100();
					hintLabel.setHeight(30);
					hintLabel.setContents(CStringUtil.getHtmlBlankSpace(2)+StyleUtil.formatAsFormTitle("分别选择源和目的数据进行对比查看"));
					addMember(hintLabel);
					
					dataDetailCompareTable=new DataDetailCompareTable();
					dataDetailCompareTable.setWidth100();
					dataDetailCompareTable.setHeight(100);
					addMember(dataDetailCompareTable);
					
				}
			}
		}

		/**
		 * Runs each time the node is selected. The matching-column button is enabled only when the
		 * item has a data config with no source or destination sort columns. Page 1 is then
		 * reloaded. An exception while reading the config is rethrown as a ShowableException.
		 */
		@Override
		public void refresh() {
			try {
				CompareDataConfig dataConfig=((CompareItem) task.getItem()).getDataConfig();
				GUIUtil.setEnabled(customColumnButton, dataConfig!=null&&CStringUtil.isEmpty(dataConfig.getSourceSortColumns())&&CStringUtil.isEmpty(dataConfig.getDestSortColumns()));
			} catch (Exception e) {
				throw new ShowableException();
			}
			//no table is created when the data details are not kept
			if(diffDataTable!=null){
				diffDataTable.refreshData(1);
			}
		}
		private void createToolStrip(ToolStrip toolStrip) {
			//对比类型下拉列表
			if(diffType==-1){
				diffDataTypeItem = new SelectItem();
				diffDataTypeItem.setShowTitle(false);
				diffDataTypeItem.setWrapTitle(false);
				LinkedHashMap<String, String> diffTypeMap = new LinkedHashMap<String, String>();
				diffTypeMap.put("-1", "所有对比结果");
				diffTypeMap.put("1", "源与目的不一致");
				diffTypeMap.put("0", "仅源中存在");
				diffTypeMap.put("2", "仅目的中存在");
				diffDataTypeItem.setValueMap(diffTypeMap);
				diffDataTypeItem.setValue(-1);
				diffDataTypeItem.addChangedHandler(new ChangedHandler() {
					
					@Override
					public void onChanged(ChangedEvent event) {
						diffDataTable.refreshData(1);
					}
				});
				toolStrip.addFormItem(diffDataTypeItem);
			}
			//搜索框
			searchItem = new TextItem();
			searchItem.setShowTitle(false);
			// Every change to the search text reloads from page 1, and the text is sent to the
			// server with compareGetDiffDatas.
			searchItem.addChangedHandler(new ChangedHandler() {
				
				@Override
				public void onChanged(ChangedEvent event) {
					diffDataTable.refreshData(1);
				}
			});
			toolStrip.addFormItem(searchItem);

			toolStrip.addFill();

			createTabTopRightButtons(toolStrip);

		}

		/**
		 * The matching-column button is created for every diff type but added to the strip only in
		 * the combined view.
		 */
		protected void createTabTopRightButtons(ToolStrip toolStrip) {
			//设置匹配列
			customColumnButton = new ButtonItem();
			customColumnButton.setStartRow(false);
			customColumnButton.setEndRow(false);
			customColumnButton.setTitle("设置匹配列");
			customColumnButton.setWidth(100);
			customColumnButton.addClickHandler(new ClickHandler() {

				public void onClick(ClickEvent event) {
					RowCompareSettingDialog dlg=new RowCompareSettingDialog(sourceCompareCols, destCompareCols,task) {

						@Override
						public void afterOk(String sourceText,
								String destText) {
							// Confirming the settings stores both column lists and reloads page 1
							// with them.
							CompareDetailLayout.this.sourceCompareCols=sourceText;
							CompareDetailLayout.this.destCompareCols=destText;
							CompareDetailLayout.this.diffDataTable.refreshData(1);
						}
					};
					dlg.draw();
				}
			});
			if(diffType==-1){
				toolStrip.addFormItem(customColumnButton);
			}
			//导出数据
			exportDataButton = new ButtonItem();
			exportDataButton.setStartRow(false);
			exportDataButton.setEndRow(false);
			exportDataButton.setTitle("导出数据");
			exportDataButton.setWidth(100);
			exportDataButton.addClickHandler(new ClickHandler() {

				public void onClick(ClickEvent event) {
					// Export sends the selected type in the combined view, and the fixed type
					// otherwise, together with the current search text. The server answers with an
					// identity, which the file download request passes back together with the DTS
					// module name.
					dtsService.compareExportDiffData(pluginId,task,diffType==-1?Integer.valueOf(diffDataTypeItem.getValueAsString()):diffType, searchItem.getValueAsString(), new AsyncCallback<String>() {
						@Override
						public void onSuccess(String result) {
							String identity=result;
							List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
							params.add(new Pair("module", DemModule.DTS.toString()));
							params.add(new Pair("identity", identity));
							Download2File downloadFile = new Download2File("fileDownload", params);
							downloadFile.download();
						}
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("获取信息失败!", caught);
						}
					
					});
					
				}
			});
			toolStrip.addFormItem(exportDataButton);
			
		}

		/**
		 * Paged table of diff rows, ten per page, with one column for each side.
		 */
		protected class DiffDataTable extends CommonTable{
			private int diffType;
			public DiffDataTable(int diffType) {
				this.diffType=diffType;
			}
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "源数据", "目的数据" };
			}
			@Override
			protected long getPageSize() {
				return 10L;
			}
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				// Each side shows getRawValue of its detail, or an empty string when that side has
				// no detail.
				CompareDiff diff=(CompareDiff)element;
				switch (columnIndex) {
				case 0:
					if (diff.getSourceDetail() != null) {
						CompareObject left = diff.getSourceDetail();
						return getRawValue(true,left,diff.getDataConfig());
					}
					return "";
				case 1:
					if (diff.getDestDetail() != null) {
						CompareObject right = diff.getDestDetail();
						return getRawValue(false,right,diff.getDataConfig());
					}
					return "";
				default:
					return "";
				}
			}
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return "*";
				case 1:
					return "*";
				default:
					return "*";
				}
			}
			@Override
			public void setElements(Object[] elements) {
				super.setElements(elements);
				GUIUtil.setEnabled(exportDataButton,
						elements != null && elements.length>0);
			}
			/**
			 * In the combined view this builds a single pairing row. A click on the source column
			 * sets its source side, and a click on the destination column sets its destination
			 * side, keeping the other side from earlier clicks. Example: clicking row 3's source
			 * cell and then row 5's destination cell pairs row 3's source with row 5's
			 * destination.
			 */
			@Override
			protected void onSingleClick(Object element, int rowNum, int columnNum) {
				//the compare table only exists in the view of all compare results
				if(dataDetailCompareTable==null){
					return;
				}
				CompareDiff diff=(CompareDiff)element;
				CompareDiff needCompareDiff=null;
				if(dataDetailCompareTable.getElementCount()==0){
					needCompareDiff=new CompareDiff();
				}else{
					needCompareDiff=(CompareDiff)dataDetailCompareTable.getElement(0);
				}
				if(columnNum==0){
					needCompareDiff.setSourceDetail(diff.getSourceDetail());
				}else if(columnNum==1){
					needCompareDiff.setDestDetail(diff.getDestDetail());
				}
				dataDetailCompareTable.setElements(new CompareDiff[]{needCompareDiff});
				dataDetailCompareTable.refreshData(1);
			}
			/**
			 * A row with neither side is ignored. Otherwise the server fills in the detail, and a
			 * CompareRowDialog shows the result.
			 */
			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				CompareDiff diff=(CompareDiff)element;
				if(diff.getSourceDetail()==null&&diff.getDestDetail()==null){
					return;
				}
				dtsService.compareFillCompareObjectDetail(pluginId,diff,task.getItem(), new AsyncCallback<CompareDiff>() {
					
					@Override
					public void onSuccess(CompareDiff result) {
						CompareRowDialog dlg = new CompareRowDialog(
								result,pluginId,task.getItem());
						dlg.draw();
					}
					
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("不一致列信息填充失败.", caught);
					}
				});
			}
			@Override
			protected boolean showCheckBox() {
				return false;
			}
			
			/**
			 * One request returns the total, the page rows and a fresh item, in that order. An
			 * empty answer is ignored and leaves the table as it was. The item replaces the task's
			 * item, which later refreshes and detail calls read.
			 */
			@Override
			protected void getTotalRowCount(long curPageNumber, final boolean reloadData) {
				dtsService.compareGetDiffDatas(pluginId,task, diffType==-1?Integer.valueOf(diffDataTypeItem.getValueAsString()):diffType,
						searchItem.getValueAsString(), sourceCompareCols, destCompareCols,
						pageSize, curPageNumber, new AsyncCallback<List<Object>>() {

					@Override
					public void onSuccess(List<Object> result) {
						if (result.size() == 0) {
							return;
						}
						long count = (Long) result.get(0);
						List<BaseLogData> datas = (List<BaseLogData>) result.get(1);
						afterGetTotalRowCount(count, curPageNumber, reloadData);
						BaseItem item=(BaseItem) result.get(2);
						task.setItem(item);
						if (reloadData) {
							afterReloadData(datas.toArray());
						}
					}

					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取信息失败!", caught);
					}
				});
			}
		}
		/**
		 * Holds the row paired up by DiffDataTable clicks; its third column is an action link.
		 */
		protected class DataDetailCompareTable extends CommonTable{
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "源数据", "目的数据","操作" };
			}
			@Override
			protected long getPageSize() {
				return 10L;
			}
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex){
				// Escaping is off only for the action column, so its colored link text renders as
				// HTML while the data columns stay escaped.
				return columnIndex!=2;
			}
			@Override
			protected void onSingleClick(Object element, int rowNum, int columnNum) {
				CompareDiff diff=(CompareDiff)element;
				// Only the action column asks the server to fill the pair's details and opens a
				// CompareRowDialog. The base click handling still runs for every column.
				if(columnNum==2){
					try {
						dtsService.compareFillCompareObjectDetail(pluginId,diff,task.getItem(), new AsyncCallback<CompareDiff>() {

							@Override
							public void onSuccess(CompareDiff result) {
								CompareRowDialog dlg = new CompareRowDialog(
										result,pluginId,task.getItem());
								dlg.draw();
							}

							@Override
							public void onFailure(Throwable caught) {
								SimpleMessageDialog.openError("不一致列信息填充失败.", caught);
							}
						});
					} catch (Exception e) {
						throw new ShowableException();
					}
				}
				super.onSingleClick(element, rowNum, columnNum);
			}
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				CompareDiff diff=(CompareDiff)element;
				switch (columnIndex) {
				case 0:
					if (diff.getSourceDetail() != null) {
						CompareObject left = diff.getSourceDetail();
						return getRawValue(true,left,diff.getDataConfig());
					}
					return "";
				case 1:
					if (diff.getDestDetail() != null) {
						CompareObject right = diff.getDestDetail();
						return getRawValue(false,right,diff.getDataConfig());
					}
					return "";
				case 2:
					return StyleUtil.colorString("对比","#3088d8");
				default:
					return "";
				}
			}
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return "*";
				case 1:
					return "*";
				default:
					return 80;
				}
			}

		}
	}
	/**
	 * Joins detail values with "|", skipping null entries. A detail whose record type is not 1
	 * shows its reason placeholder instead of its value. Without details, it falls back to the
	 * ROWID, then the raw ids, then the id; the last two are prefixed with the key column names.
	 * Example: details v1, null and v2 give "v1|v2". An empty detail list gives an empty string,
	 * not the fallback.
	 */
	private String getRawValue(boolean source, CompareObject co, CompareDataConfig dataConfig) {
		StringBuffer raw=new StringBuffer();
		if(co.getDetails()!=null) {
			for(CompareValueDetail detail:co.getDetails()) {
				if(detail!=null) {
					if(raw.length()>0) {
						raw.append("|");
					}
					if(detail.getRecordType()!=1) {
						raw.append(getNoRecordReason(detail.getNoRecordReason()));
					}else {
						raw.append(detail.getRawValue());
					}
				}
			}
		}else 
		if(CStringUtil.isNotEmpty(co.getRowid())) {
			raw.append("ROWID=").append(co.getRowid());
		}else if(CStringUtil.isNotEmpty(co.getRawIds())) {
			raw.append(getPkColumns(source, dataConfig)).append("=").append(co.getRawIds());
		}else if(CStringUtil.isNotEmpty(co.getId())) {
			raw.append(getPkColumns(source, dataConfig)).append("=").append(co.getId());
		}
		return raw.toString();
	}
	/**
	 * Maps a reason code to the placeholder shown instead of a value. Codes 1 and 3 share one
	 * text, and any unlisted code gives NO_RECORD.
	 */
	public static String getNoRecordReason(int noreasonType) {
		switch (noreasonType) {
		case 1:
		case 3:
			return "(长文本)";
		case 2:
			return "(二进制数据)";
		case 4:
			return "<对象类型>";
		default:
			return NO_RECORD;
		}
	}
	/**
	 * Without a config this returns "KEY". Otherwise it joins the compare columns of the chosen
	 * side with commas, in map order. Example: ID and CODE compared, NAME not, gives "ID,CODE".
	 * With no compare columns the prefix is empty.
	 */
	private String getPkColumns(boolean source, CompareDataConfig dataConfig) {
		if(dataConfig==null) {
			return "KEY";
		}
		StringBuffer str=new StringBuffer();
		int i=0;
		for (CompareColumnMap compareColumnMap : dataConfig.getColumnsMaps()) {
			Column c=source?compareColumnMap.getSource():compareColumnMap.getDest();
			if (!c.isCompareColumn())
				continue;
			if (i > 0) {
				str.append(",");
			}
			str.append(c.getColumnName());
			i++;
		}
		return str.toString();
	}
}
