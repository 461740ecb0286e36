/*
 * Edits a table's horizontal partitioning as a tree plus a tab set: the main partition node, its
 * item nodes and any sub-partition nodes appear in the tree, and the tabs below show the selected
 * node's partition properties and item rows. Model and tree stay in step, because every add or
 * delete updates both the Partition/PartitionItem lists and the tree nodes. Selection changes are
 * routed through saveSelectNodeProperty, which validates the edits of the node being left; if that
 * fails, the selection is put back. The fields orgSelectNode, partitionTreeRootNode and partition
 * are shared by all handlers and must be cleared whenever their nodes leave the tree.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTree;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.manager.model.Partition;
import com.norrolix.manager.model.PartitionItem;
import com.smartgwt.client.types.SelectionStyle;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedEvent;
import com.smartgwt.client.widgets.grid.events.SelectionUpdatedHandler;
import com.smartgwt.client.widgets.layout.HLayout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.tab.Tab;
import com.smartgwt.client.widgets.tab.TabSet;
import com.smartgwt.client.widgets.tree.TreeNode;

import java.util.LinkedList;
import java.util.List;

/**
 * 表的分区信息
 *
 */
class HorizonalPartitionForm extends VLayout{
	
	/**
	 * 分区树
	 */
	CommonTree partitionTree;
	
	/**
	 * Saves the previously selected node's edits before a different node is shown, then enables
	 * the buttons that fit the new node.
	 */
	private SelectionUpdatedHandler  ptnTreeSelectChangedListener ;
	
	/**
	 * 主分区树根节点
	 */
	PartitionNode partitionTreeRootNode;
	
	/**
	 * 分区属性信息
	 */
	private PartitionDialog partitionPropertyTab;
	
	/**
	 * 分区项属性表格
	 */
	private PartitionItemTableViewer partitionItemPropertyTable;
	
	/**
	 * 分区属性表单
	 */
	private TabSet partitionPropertyFormFolder;
	
	/**
	 * 初始选中节点
	 */
	protected CommonTreeNode  orgSelectNode ;
	
	/**
	 * Owning table dialog, handed to every PartitionDialog and to the item table this form
	 * creates.
	 */
	private TableDialog tableDialog;
	
	/**
	 * 主分区对象
	 */
	protected Partition partition ;
	
	private ButtonItem addPtnBtn;
	
	private ButtonItem addPtnItemBtn ;
	
	private ButtonItem deleteBtn ;
	
	/**
	 * The tree form must be built before the property tabs, because the selection handler
	 * installed there refers to the tab fields.
	 */
	public HorizonalPartitionForm(TableDialog tableDialog) {
		this.tableDialog=tableDialog;
		
		 setMembersMargin(5);
		 createPartitionForm(this);
		 createPartitionPropertyForm(this);
	}
	
	/**
	 * Drops the whole partition tree through the same path as the delete button, then restores the
	 * button states a fresh form starts with and passes the new table type to the item table.
	 */
	public void reset(int tableType)
	{
		if(partitionTreeRootNode!=null){
			deletePartitionNode(partitionTreeRootNode);
			partitionTreeRootNode=null;
			orgSelectNode=null;
		}
		addPtnBtn.setDisabled(false);
		addPtnItemBtn.setDisabled(true);
		deleteBtn.setDisabled(true);
		
		partitionItemPropertyTable.resetTableType(tableType);
		
	}
	
	/**
	 * 创建分区表单
	 * @param layout
	 */
	private void createPartitionForm(VLayout layout) {
    	
       	DynamicForm group1 = new DynamicForm();
       	group1.setIsGroup(true);
       	group1.setGroupTitle("分区");
       	group1.setNumCols(2);
       	group1.setHeight("100%");
       	
       	layout.addMember(group1);

		HLayout treeCanvas = new HLayout();
     	treeCanvas.setWidth100();
     	treeCanvas.setHeight100();
     	treeCanvas.setMargin(5);
     	
		partitionTree = new CommonTree();
		partitionTree.setWidth100();
		partitionTree.setHeight100();
		partitionTree.setShowHeader(false);
		partitionTree.setSelectionType(SelectionStyle.SINGLE);
		treeCanvas.addMember(partitionTree);
		
		
		
    	DynamicForm btnComp=new DynamicForm();
    	btnComp.setWidth(100);
    	btnComp.setNumCols(1);
    	btnComp.setHeight100();
    	
    	addPtnBtn=new ButtonItem();
		addPtnBtn.setTitle("添加分区");
		addPtnBtn.setShowTitle(false);
		addPtnBtn.setColSpan(1);
		addPtnBtn.setWidth("*");
		addPtnBtn.setDisabled(false);
		
		addPtnItemBtn=new ButtonItem();
		addPtnItemBtn.setTitle("添加分区项");
		addPtnItemBtn.setShowTitle(false);
		addPtnItemBtn.setColSpan(1);
		addPtnItemBtn.setWidth("*");
		addPtnItemBtn.setDisabled(true);
		
		deleteBtn=new ButtonItem();
		deleteBtn.setTitle("删除");
		deleteBtn.setShowTitle(false);
		deleteBtn.setColSpan(1);
		deleteBtn.setWidth("*");
		deleteBtn.setDisabled(true);
		btnComp.setItems(new FormItem[]{addPtnBtn,addPtnItemBtn,deleteBtn});
		treeCanvas.addMember(btnComp);
		
		CanvasItem treeCanvasItem =new CanvasItem();
		treeCanvasItem.setShowTitle(false);
		treeCanvasItem.setColSpan(2);
		treeCanvasItem.setWidth("*");
		treeCanvasItem.setCanvas(treeCanvas);
		group1.setItems(new FormItem[]{treeCanvasItem});
		
		/**
		 * 树选中节点
		 */
		
		ptnTreeSelectChangedListener= new SelectionUpdatedHandler() {
			
			@Override
			public void onSelectionUpdated(SelectionUpdatedEvent event) {
				CommonTreeNode  curNode=(CommonTreeNode) partitionTree.getSelectedRecord();
				
				// Reselecting the node already shown does nothing, so its edits are not validated
				// twice; this also ends the second call caused by the selectSingleRecord revert
				// below.
				if(orgSelectNode==curNode){
					return;
				}
				
				if(orgSelectNode!=null){
					boolean success=saveSelectNodeProperty(orgSelectNode);
					if(!success){
						// Validation failed, so the old node is selected again and keeps its
						// unsaved edits on screen.
						partitionTree.selectSingleRecord(orgSelectNode);
						return;
					}			
				}
				
				
				addPtnBtn.setDisabled(false);
				
				deleteBtn.setDisabled(curNode==null);
				
				// Items can be added only with the main partition node or an item node selected; a
				// sub-partition node alone leaves the button disabled.
				addPtnItemBtn.setDisabled(!(curNode!=null&&(curNode==partitionTreeRootNode||!(curNode instanceof PartitionNode))));
				
				
				if(curNode!=null){
					resetPartitionPropertyTab1(curNode);
					      					
					resetPartitionPropertyTab2(curNode);
					
					// Tab 0 holds partition properties and tab 1 holds item properties, matching
					// the order in which createPartitionPropertyForm adds them.
					if(curNode instanceof PartitionNode){
						partitionPropertyFormFolder.selectTab(0);
					}else{
						partitionPropertyFormFolder.selectTab(1);
					}
				}

				orgSelectNode=curNode;
			}
		};
		
		partitionTree.addSelectionUpdatedHandler(ptnTreeSelectChangedListener);
		
		// With nothing selected, curNode and orgSelectNode are both null, so this call returns at
		// the first check.
		ptnTreeSelectChangedListener.onSelectionUpdated(null);
		
		/**
		 * 添加分区事件
		 */
		addPtnBtn.addClickHandler(new ClickHandler() 
		{  

			@Override
			public void onClick(ClickEvent event) 
			{
				boolean success=saveSelectNodeProperty((CommonTreeNode) partitionTree.getSelectedRecord());
				if(success){
					// The second argument tells the dialog whether a main partition already
					// exists.
					PartitionDialog dialog=new PartitionDialog(tableDialog, partitionTreeRootNode!=null);
					dialog.draw();
				}
				
			}
		});
		
		
		/**
		 * 添加分区项事件
		 */
		addPtnItemBtn.addClickHandler(new ClickHandler(){  

			@Override
			public void onClick(ClickEvent event) {
				
				
				boolean success=saveSelectNodeProperty((CommonTreeNode)partitionTree.getSelectedRecord());
				
				if(success){
					// The selected node was just saved, so it is forgotten here; the next
					// selection change then skips a second save of it.
					orgSelectNode=null;
					
					CommonTreeNode  selectNode=(CommonTreeNode) partitionTree.getSelectedRecord();
					// Picks the parent of the new item. The main node gets a main item. An item
					// whose partition has a sub-partition gets a sub-item under itself. A sub-item
					// (its parent is an item) gets a sibling under that same parent. Any other
					// item gets a main-level sibling.
					if(selectNode==partitionTreeRootNode){
						addPartitionItemNode(partitionTreeRootNode);
					}else if(selectNode instanceof PartitionItemNode){
						if(((PartitionItemNode)selectNode).getPartition().getSubPartition()!=null){
							addPartitionItemNode((PartitionItemNode)selectNode);
						}else if(selectNode.getParentNode() instanceof PartitionItemNode){
							addPartitionItemNode((PartitionItemNode)selectNode.getParentNode());
						}else{
							addPartitionItemNode(partitionTreeRootNode);
						}
					}
					
				}

			}
			
			// Main-level item nodes hang under the tree's hidden root beside the main partition
			// node, not under that node; the name comes from getNewPartName over the partition's
			// current items.
			private void addPartitionItemNode(PartitionNode parent )
			{
				Partition curPartition=(Partition) parent.getNodeObject();
				PartitionItem newItem= new PartitionItem(curPartition.getType());
				
				String newPartName=PartitionDialog.getNewPartName(curPartition.getPartitionItems()==null?null:curPartition.getPartitionItems().toArray());
			
				newItem.setName(newPartName);
			
				curPartition.addPartitionItem(newItem);
				
				PartitionItemNode newNode=new PartitionItemNode(partitionTree.getRoot(),newItem,curPartition);
				partitionTree.addNode(newNode);
			}
			
			// A sub-item is recorded twice, in the parent item's sub-item list and in the
			// sub-partition's own item list, so both deletion paths find it.
			private void addPartitionItemNode(PartitionItemNode parent)
			{
				Partition partition=parent.getPartition();
				PartitionItem curItem=(PartitionItem) parent.getNodeObject();
				
				PartitionItem newItem=new PartitionItem(partition.getSubPartition().getType());
				
				String newPartName=PartitionDialog.getNewPartName(curItem.getSubPartitionItems()==null?null:curItem.getSubPartitionItems().toArray());
				
				newItem.setName(newPartName);
				
				curItem.addSubPartitionItem(newItem);
				
				partition.getSubPartition().addPartitionItem(newItem);
			
				PartitionItemNode newNode=new PartitionItemNode(parent,newItem,partition.getSubPartition());
				partitionTree.addNode(newNode);
			}		
			
		});
		
		
		/**
		 * 删除事件
		 */
		deleteBtn.addClickHandler(new ClickHandler()
		{
			@Override
			public void onClick(ClickEvent event) 
			{
				TreeNode selectNode=(TreeNode) partitionTree.getSelectedRecord();
				
				// The node about to be deleted must not be saved when the selection moves next.
				if(orgSelectNode==selectNode){
					orgSelectNode=null;
				}
				
				if(selectNode instanceof PartitionItemNode){
					deletePartitionItemNode((PartitionItemNode)selectNode);
				}else if(selectNode instanceof PartitionNode){
					deletePartitionNode((PartitionNode)selectNode);
				}
			}
		});
	}
	
	/**
	 * 添加子分区
	 * @param newPartition
	 */
	void addSubPartition(Partition newPartition)
	{
		// Walks down from the main node, each time into the first PartitionNode child. It stops at
		// a node with no children or with no such child (i reaches children.size()). Example: main
		// → [item, item, sub] and sub has no children, so the new partition becomes sub's
		// sub-partition.
		CommonTreeNode curNode=partitionTreeRootNode;
		List<CommonTreeNode> children=null;
		CommonTreeNode childNode=null;
		int i=0;
		while((children=curNode.getChildNodes())!=null&&children.size()>0){
			for( i=0;i<children.size();i++){
				childNode=children.get(i);
				if(childNode instanceof PartitionNode){
					curNode=childNode;
					break;
				}
			}
			
			if(i==children.size()){
				break;
			}
		}
		
		Partition partition=(Partition) curNode.getNodeObject();
		partition.setSubPartition(newPartition);
		
		PartitionNode newNode=new PartitionNode(curNode,newPartition);
		partitionTree.addNode(newNode);
	}
	
	/** 
	 * 添加主分区
	 * @param newPartition
	 */
	void addMainPartition(Partition newPartition)
	{
		// The hidden root is created only once and is reused after the main partition is deleted
		// and re-added.
		if(partitionTree.getRoot()==null){
			partitionTree.setRoot(new CommonTreeNode(partitionTree, null, null));
		}
		partition=newPartition;
		// Template items are turned into the partition's real items and the template flag is
		// cleared, so the tree only ever shows real items.
		if(partition.isUseTemplate()){
			partition.setUseTemplate(false);
			partition.setPartitionItems(partition.getTemplatePartitionItems());
			partition.setTemplatePartitionItems(null);
		}
		
		partitionTreeRootNode=new PartitionNode(partitionTree.getRoot(),newPartition);
		partitionTree.addNode(partitionTreeRootNode);
		
		if(partition.getPartitionItems()!=null&&partition.getPartitionItems().size()>0){
			for(PartitionItem item:partition.getPartitionItems()){
				partitionTree.addNode(new PartitionItemNode(partitionTree.getRoot(),item,partition));
			}
		}
	}
	
	//删除分区
	private void deletePartitionNode(PartitionNode selectNode)
	{
		// Collects every item node of this partition, including sub-items reached through other
		// items, and deletes them one by one so each also leaves its model lists.
		List<PartitionItemNode> deleteItemNodeList=new LinkedList<>();
		
		Partition delPartition=(Partition) selectNode.getNodeObject();
		getPartitionItemNode(partitionTree.getRoot(), delPartition, deleteItemNodeList);
		
		/**
		 * 删除该分区的所有分区项
		 */
		for(int i=0;i<deleteItemNodeList.size();i++){
			deletePartitionItemNode(deleteItemNodeList.get(i));
		}
		
		//删除自身
		partitionTree.removeNode(selectNode);
		
		// Removing the main partition empties the form state and blanks both tabs. Removing a
		// sub-partition only unlinks it from its parent partition.
		if(selectNode==partitionTreeRootNode){
			partition=null;
			partitionTreeRootNode=null;
			resetPartitionPropertyTab1(null);
			resetPartitionPropertyTab2(null);
		}else{
			/**
			 * 删除子分区
			 */
			CommonTreeNode parentNode=selectNode.getParentNode();	
			if(parentNode instanceof PartitionNode){
				((Partition)((PartitionNode)parentNode).getNodeObject()).setSubPartition(null);
			}
		}
	}
	
	/**
	 * 删除分区项
	 * @param selectNode
	 */
	private void deletePartitionItemNode(PartitionItemNode selectNode)
	{
		PartitionItem partitionItem=(PartitionItem) selectNode.getNodeObject();
		
		CommonTreeNode parentNode=selectNode.getParentNode();
		
		// Nested sub-partition items are deleted first so they leave their own lists too.
		List<CommonTreeNode> childNodes=selectNode.getChildNodes();
		if(childNodes!=null){
			// Iterates over a copy, because each recursive delete removes its child from the list
			// being walked.
			for(CommonTreeNode child:new LinkedList<>(childNodes)){
				if(child instanceof PartitionItemNode){
					deletePartitionItemNode((PartitionItemNode)child);
				}
			}
			// Removing a child reselects this item, which makes it orgSelectNode again; it is
			// cleared so the deleted item is not saved when the selection next moves.
			if(orgSelectNode==selectNode){
				orgSelectNode=null;
			}
		}
		
		// Removes the item from its own partition's list, then from the parent's list below; a
		// main item's parent is the hidden root, a plain CommonTreeNode, so only this removal
		// applies to it.
		selectNode.getPartition().getPartitionItems().remove(partitionItem);
		
		if(parentNode instanceof PartitionItemNode){
			((PartitionItem)parentNode.getNodeObject()).getSubPartitionItems().remove(partitionItem);
		}else if(parentNode instanceof PartitionNode){
			((Partition)parentNode.getNodeObject()).getPartitionItems().remove(partitionItem);
		}
		
		partitionTree.removeNode(selectNode);	
		
		// After a main-level item is deleted, the main partition node is selected so the form
		// shows a live node.
		if(selectNode.getPartition()==partition){
			partitionTree.selectSingleRecord(partitionTreeRootNode);
		}
	}
	
	/**
	 * Returns true at once for null; otherwise validates the shown tabs and, only if they pass,
	 * refreshes the node. For a partition node, every item node of that partition is refreshed as
	 * well.
	 */
	public boolean saveSelectNodeProperty(CommonTreeNode orgSelectNode)
	{
		if(orgSelectNode!=null){
			boolean saveSuccess=savePartitionProperty();
			if(!saveSuccess){
				return false;
			}			
						
			if(orgSelectNode instanceof PartitionNode){
				
				List<PartitionItemNode> refreshItemNodeList=new LinkedList<>();			
				getPartitionItemNode(partitionTree.getRoot(), (Partition) orgSelectNode.getNodeObject(), refreshItemNodeList);
				
				for(PartitionItemNode itemNode:refreshItemNodeList){
					itemNode.refresh();
				}
			}
			orgSelectNode.refresh();
		}
		
		
		return true;
	}
	
	/**
	 * 递归查找所有分区项节点
	 * @param startNode
	 * @param selectPartition
	 * @param itemList
	 */
	private void getPartitionItemNode(CommonTreeNode startNode,Partition selectPartition,List<PartitionItemNode> itemList)
	{
		
		// Adds matching item nodes without looking into their children; only items of other
		// partitions are searched deeper, which is how sub-items under main items are found.
		List<CommonTreeNode> children=startNode.getChildNodes();
		
		if(children!=null&&children.size()>0){
			for(CommonTreeNode treeNode:children){
				if(treeNode instanceof PartitionItemNode){
					if(selectPartition==((PartitionItemNode)treeNode).getPartition()){
						itemList.add((PartitionItemNode)treeNode);
					}else{
						getPartitionItemNode(treeNode,selectPartition, itemList);
					}
					
				}
				
			}
		}
	}
	
	
	/**
	 * 分区属性
	 * @param layout
	 */
	private void createPartitionPropertyForm(VLayout layout) {
		// Both tabs are created once and reused; the selection handler refills them through the
		// two reset methods.
		partitionPropertyFormFolder = new TabSet();
		partitionPropertyFormFolder.setWidth100();
		partitionPropertyFormFolder.setHeight("100%");
		layout.addMember(partitionPropertyFormFolder);

		Tab item1 = new Tab();
		item1.setTitle("分区属性");
		item1.setPane(createPartitionPropertyTab1());
		partitionPropertyFormFolder.addTab(item1);
		
		Tab item2 = new Tab();
		item2.setTitle("分区项属性");
		item2.setPane(createPartitionPropertyTab2());
		partitionPropertyFormFolder.addTab(item2);
		
		
		partitionPropertyFormFolder.setSelectedTab(0);
	}




	private Canvas createPartitionPropertyTab1() 
	{
		// partitionTreeRootNode is still null during construction, so this embedded dialog is
		// always built with false.
		partitionPropertyTab =new PartitionDialog(tableDialog, (partitionTreeRootNode!=null));
		Canvas canvas=partitionPropertyTab.createPageForm();
		partitionPropertyTab.typeCombo.setDisabled(false);
		partitionPropertyTab.modelTable.setHeight(200);
		return canvas;
	}

	/**
	 * Shows the partition of a partition node, or the owning partition of an item node; the second
	 * reset argument is true for any partition other than the main one.
	 */
	void resetPartitionPropertyTab1(CommonTreeNode curNode)
	{
		if(curNode==null){
			partitionPropertyTab.reset(null,false);
		}else{
			Partition partition=null;

			if(curNode instanceof PartitionNode){
				partition=(Partition) curNode.getNodeObject();
			}else{
				partition=((PartitionItemNode)curNode).getPartition();
			}
			
			if(partition!=null){
				partitionPropertyTab.reset(partition,partition!=this.partition);
			}

		}
	}
	
	/**
	 * Partition fields are checked first. Then each row in the item table is checked with
	 * isPartitionItemValid, and the first error is shown, its row selected, and false returned.
	 */
	boolean savePartitionProperty()
	{
		boolean success=partitionPropertyTab.checkFields();
		if(success){
			Object[] objs=partitionItemPropertyTable.getElements();
			
			PartitionItem item=null;
			for(Object obj:objs){
				item=(PartitionItem) obj;
				
				String error=PartitionDialog.isPartitionItemValid(item);
				
				if(CStringUtil.isNotEmpty(error)){
					SimpleMessageDialog.openError(error);
					partitionItemPropertyTable.selectElement(obj);
					return false;
				}
			}
		}
		return success;
	}

	private Canvas createPartitionPropertyTab2() 
	{
		partitionItemPropertyTable =new PartitionItemTableViewer(tableDialog);
		partitionItemPropertyTable.setWidth100();
		partitionItemPropertyTable.setHeight100();
		return partitionItemPropertyTable;
	}

	/**
	 * The table is emptied first, so a null node or a partition without items leaves it blank
	 * rather than showing the previous rows.
	 */
	private void resetPartitionPropertyTab2(CommonTreeNode curNode)
	{
		partitionItemPropertyTable.setElements((Object[]) null);
		if(curNode==null){
			return;
		}
		if(curNode instanceof PartitionItemNode){
			
			PartitionItem pItem=(PartitionItem) curNode.getNodeObject();
			
			partitionItemPropertyTable.setElements(new Object[]{pItem});
		}else if(curNode instanceof PartitionNode){
			// A partition node shows all its items in one table, while an item node shows only its
			// own single row.
			List<PartitionItem>  pItems =((Partition) curNode.getNodeObject()).getPartitionItems();
			
			if(pItems!=null&&pItems.size()>0){
				partitionItemPropertyTable.setElements(pItems.toArray());
			}
			
		}
	}
}
