/*
 * Shows a checkbox tree of database objects and their comparison columns, lets the user tick
 * entries, and passes the ticked entries to afterOk. The constructor builds one object-level entry
 * per input object, pre-ticked when it matches the optional preselection. The root node lists
 * those entries, and expanding an object node creates its column entries from compareColumnNames
 * and adds them to the same list. A selection handler copies the tree's selection back onto each
 * entry's checked flag. okPressed gathers the selected nodes' entries, runs the base OK handling,
 * then hands the entries to afterOk.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.compare;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.model.dbtool.manager.DDSQueryObject;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.smartgwt.client.types.SelectionAppearance;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

public class InnerColumnChooseDialog extends BaseDialog{
	private ColumnChooseTree columnChooseTree;
	private DDSQueryObject[] objectQueryObjects=null;
	//仅需选中的部分，可能为空
	private DDSQueryObject[] columnQueryObjects;
	//对象+列全量
	private List<DDSQueryObject> allQueryObjectList;
	//提交时选中的对象
	private List<DDSQueryObject> checkQueryObjectList=new ArrayList<DDSQueryObject>();
	//可选中的列名
	private List<String> compareColumnNames;
	//选中对象默认对象，如果为空，则默认显示为未选中
	public InnerColumnChooseDialog(DDSQueryObject[] objQueryArray,List<String> compareColumnNames,DDSQueryObject[] columnQueryObjects,boolean conf){
		this.compareColumnNames=compareColumnNames;
		// Without conf the preselection is dropped, so columnQueryObjects stays null and
		// getObjectCheckStatus reports every entry as unchecked.
		if(conf)
			this.columnQueryObjects=columnQueryObjects;
		this.objectQueryObjects=objQueryArray;
		// Must run after both arrays are assigned, because getObjectCheckStatus reads
		// columnQueryObjects; a null objQueryArray makes its loop throw.
		initAllQueryObjectList();
	}
	@Override
	protected String getDialogImg() {
		return Images.SQL;
		}
	@Override
	protected String getDialogTitle() {
		return "列选择";
		}
	@Override
	protected int getDialogSize() {
		return 2;
	}
	@Override
	protected void createDialogArea(VLayout dialogLayout) {
		columnChooseTree=new ColumnChooseTree();
		// The root node has no parent and no object of its own; its children come from
		// allQueryObjectList when it loads.
		columnChooseTree.setRoot(new QueryObjectRootNode(columnChooseTree, null, null));
		columnChooseTree.setWidth100();
		columnChooseTree.setHeight100();
		columnChooseTree.addSelectionUpdatedHandler(new SelectionUpdatedHandler() {
			@Override
			public void onSelectionUpdated(SelectionUpdatedEvent event) {
				// getRecords wraps each node anew in SmartGWT 2.5, so the tree's own nodes are read.
				for(TreeNode record:columnChooseTree.getDataTree().getAllNodes())
				{
					CommonTreeNode node=(CommonTreeNode)record;
					DDSQueryObject object=(DDSQueryObject)node.getNodeObject();
					// Nodes without an object, such as the root built with null, are skipped.
					if(object!=null)
					{
						object.setChecked(columnChooseTree.isSelected(record));
					}
				}
			}
		});
		dialogLayout.addMember(columnChooseTree);
	}
	@Override
	protected void okPressed() {
		// Each selected node adds its entry to checkQueryObjectList, whether it is an object row
		// or a column row.
		for(ListGridRecord record:columnChooseTree.getSelectedRecords())
		{
			CommonTreeNode node=(CommonTreeNode)record;
			checkQueryObjectList.add((DDSQueryObject) node.getNodeObject());//多个对象
		}

		//执行其他的逻辑操作，执行关闭操作
		DDSQueryObject[] checkQueryObjectArr=checkQueryObjectList.toArray(new DDSQueryObject[]{});
		// The base OK handling runs before afterOk, which receives the array built above.
		super.okPressed();	
		afterOk(checkQueryObjectArr);
	}
	/**
	 * Hook for subclasses; the base version ignores the chosen entries.
	 */
	protected void afterOk(DDSQueryObject[] checkQueryObjectArr) {
	}
	private void initAllQueryObjectList() {
		allQueryObjectList=new ArrayList<DDSQueryObject>();
		for(DDSQueryObject object:objectQueryObjects){
			// Object-level entry with its column schema and object set to its own names and column
			// name "*", so it can be matched against preselected entries.
			DDSQueryObject objectQueryObject=new DDSQueryObject(object.getObjectSchemaName(), object.getObjectName(), object.getObjectType(),true);
			objectQueryObject.setColumnSchemaName(objectQueryObject.getObjectSchemaName());
			objectQueryObject.setColumnObjectName(objectQueryObject.getObjectName());
			objectQueryObject.setColumnName("*");
			objectQueryObject.setChecked(getObjectCheckStatus(objectQueryObject));
			allQueryObjectList.add(objectQueryObject);
		}
	}
	private boolean getObjectCheckStatus(DDSQueryObject allQueryObject){
		// No preselection, either because conf was false or the array is empty, means nothing
		// starts ticked.
		if(columnQueryObjects==null||columnQueryObjects.length==0)
		{
			return false;
		}
		for(DDSQueryObject colummQueryObject:columnQueryObjects){
			// All three column fields must match, and the first match wins. Example: a preselected
			// entry with column schema S, column object T and column name "*" ticks the object
			// entry for T in S.
			if(CStringUtil.equals(colummQueryObject.getColumnSchemaName(), allQueryObject.getColumnSchemaName())
					&&CStringUtil.equals(colummQueryObject.getColumnObjectName(), allQueryObject.getColumnObjectName())
					&&CStringUtil.equals(colummQueryObject.getColumnName(),allQueryObject.getColumnName()))
			{
				return true;
			}
		}
		return false;
	}
	class ColumnChooseTree extends CommonTree{
		public ColumnChooseTree(){
			// Checkbox selection without the selected-row highlight; partial selection marks an
			// object whose columns are only partly ticked.
			this.setSelectionAppearance(SelectionAppearance.CHECKBOX);
			this.setShowSelectedStyle(false);
			this.setShowPartialSelection(true);
		}
		@Override
		protected String[] getColumnHeaders() {
			return new String[]{"对象名"};
		}
	}
	class QueryObjectRootNode extends CommonTreeNode{

		public QueryObjectRootNode(CommonTree tree,
				CommonTreeNode parentNode, Object nodeObject) {
			super(tree, parentNode, nodeObject);
		}

		@Override
		public boolean hasChild() {
			return true;
		}

		@Override
		protected void loadChild() {
			for(DDSQueryObject object:allQueryObjectList){
				// Only entries whose isObject() is true become top-level nodes.
				if(object.isObject())
				{
					//对象是否被选中取决于对象设置
					addChild(new QueryObjectNode(this, object));
				}
			}
		}
	}
	class QueryObjectNode extends CommonTreeNode{
		public QueryObjectNode(CommonTreeNode parentNode, Object nodeObject) {
			super(parentNode,nodeObject);
			// Selecting in the tree at construction makes the checkbox reflect the entry's checked
			// flag.
			this.setChecked(((DDSQueryObject)nodeObject).isChecked());
		}
		@Override
		public String getNodeImage() {
			return Images.TABLE;
		}
		@Override
		public boolean hasChild() {
			return true;
		}
		/**
		 * Maps the flag onto tree selection rather than storing it, so the selection handler then
		 * writes it back onto the entry.
		 */
		public void setChecked(boolean isChecked){
			if(isChecked)
			{
				getTree().selectRecord(this);
			}else
			{
				getTree().deselectRecord(this);
			}
		}
		@Override
		protected void loadChild() {
			DDSQueryObject object=(DDSQueryObject)this.nodeObject;
			// Re-applies the object's flag on expansion, because it may have changed through the
			// selection handler since the node was built.
			this.setChecked(object.isChecked());
			for(String columnName:compareColumnNames){
				// Each load builds one new column entry per name in compareColumnNames and appends
				// it to allQueryObjectList, so the list grows as objects are expanded.
				DDSQueryObject columnQueryObject=new DDSQueryObject(object.getObjectSchemaName(), object.getObjectName(), columnName, false);
				columnQueryObject.setChecked(getObjectCheckStatus(columnQueryObject));
				allQueryObjectList.add(columnQueryObject);
				addChild(new QueryObjectColumnNode(this, columnQueryObject));
				// Opens the node after each added child; with an empty compareColumnNames the node
				// gets no children and is not opened here.
				openNode();
			}
		
		}
	}
	class QueryObjectColumnNode extends ToolTreeNode{
		public QueryObjectColumnNode(CommonTreeNode parentNode, Object nodeObject) {
			super(parentNode,nodeObject);
			// Mirrors the column entry's preselected state onto the tree's checkbox.
			this.setChecked(((DDSQueryObject)nodeObject).isChecked());
		}
		@Override
		public String getNodeImage() {
			return Images.COLUMN;
		}
		public void setChecked(boolean isChecked){
			if(isChecked)
			{
				getTree().selectRecord(this);
			}else
			{
				getTree().deselectRecord(this);
			}
		}
		@Override
		public boolean hasChild() {
			// Column rows are leaves and never load children.
			return false;
		}
	}
}
