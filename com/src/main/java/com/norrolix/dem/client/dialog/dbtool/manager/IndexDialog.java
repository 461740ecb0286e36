/*
 * Dialog for creating an index on a table or changing an existing one, with a general page, a
 * storage page and a DDL preview page. Action type 1 means create; any other value edits the Index
 * held by the navigator node. initDialog fills the widgets from that Index and loads the table's
 * columns through asynchronous service calls, so the column tables fill in only after the calls
 * return. checkFields copies the form into tempIndex, indexColumns and ts, and buildDDL and
 * okPressed send those values, together with the original index, table space and columns, to the
 * table service. After a successful create or modify, resetIndex copies the server's returned
 * Index back into the node's Index.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonCaseTextItem;
import com.norrolix.common.gwt.gui.CommonItemChoose;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.node.manager.IndexNode;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.manager.model.Index;
import com.norrolix.manager.model.IndexColumn;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableSpace;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.TextAreaItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the DatabaseObjectDialog hooks. createDialog builds the widgets, initDialog loads
 * values into them, and checkFields, buildDDL and okPressed turn the form into service calls.
 * initDialog uses widgets that only createDialog creates, so it cannot run first.
 */
public class IndexDialog extends DatabaseObjectDialog
{
	private TextItem schemaNameTextItem;
	private TextItem tableNameTextItem;
	private CommonCaseTextItem indexNameTextItem;
	private CheckboxItem globalCheckboxItem;
	private SelectItem storageSelectItem;
	private SelectItem clusterSelectItem;
	private CheckboxItem uniIndexCheckBoxItem;
	private CheckboxItem funIndexCheckBoxItem;
	private CheckboxItem spatialCheckBoxItem;
	private CheckboxItem arrayButtonCheckBoxItem;
	private CheckboxItem nosortCheckBoxItem;
	private CheckboxItem onlineCheckBoxItem;
	private CheckboxItem reverseCheckBoxItem;
	private CheckboxItem unusableCheckBoxItem;
	/**
	 * Two-table chooser that moves columns between leftTable, which lists the available columns,
	 * and rightTable, which lists the chosen index columns.
	 */
	private CommonItemChoose choose;
	private IndexTable leftTable;
	private IndexTable rightTable;
	/**
	 * Wraps the chooser so it can sit in the general form as one field spanning all five columns.
	 */
	private CanvasItem chooseCanvasItem;
	private TextAreaItem expTextAreaItem;
	/**
	 * Editor for the bitmap join clause. It is visible only while the bitmap join storage option
	 * is selected.
	 */
	private CodeMirror joinCodeMirror;
	private SelectItem tableSpaceItem;
	private TextItem initExtentsItem;
	private TextItem nextExtentsItem;
	private TextItem minExtentsItem;

	/**
	 * GWT RPC proxy for the table service. Every server call here is asynchronous, so each result
	 * is handled in a callback after the calling method has already returned.
	 */
	private static final ITableServiceAsync tableService = GWT.create(ITableService.class);
	private static final String ITEM_NAME = "索引";
	/**
	 * These labels are also the select's value map. checkFields and the handlers turn a label back
	 * into a flag by its position, so reordering this array changes the meaning of each option.
	 */
	private static final String[] STORAGE_OPTIONS = new String[]{"B树索引","位图索引","位图连接索引"};
	/**
	 * Position 0 is secondary and position 1 is clustered; checkFields sets the cluster flag only
	 * for position 1.
	 */
	private static final String[] CLUSTER_OPTIONS = new String[]{"二级索引","聚簇索引"};

	/**
	 * The node's own Index. In modify mode it keeps the original values, which are sent alongside
	 * tempIndex so the server can compare them.
	 */
	private Index index;
	private Index tempIndex;
	/**
	 * Table spaces supplied by the caller. getTsNames builds the select options from this list,
	 * and getTs searches it by name or by id.
	 */
	private List<TableSpace> tsList;
	/**
	 * Table space chosen on the storage page, set in checkFields. A null value is what gets sent
	 * when no table space in tsList matches the selection.
	 */
	private TableSpace ts;
	/**
	 * Original table space in modify mode, found through the index's tsId. It is null in create
	 * mode or when no entry in tsList has that id.
	 */
	private TableSpace orgTs;
	/**
	 * Columns that are sent with the index, set in checkFields. The array is empty for bitmap join
	 * and function indexes, and otherwise holds the right table's rows in their displayed order.
	 */
	private IndexColumn[] indexColumns;
	/**
	 * Original index columns, set only by the modify-mode callbacks in initGeneralPage. In create
	 * mode it is never assigned and stays null.
	 */
	private IndexColumn[] orgIndexColumns;

	/**
	 * The node's object must be an Index, because the cast fails otherwise. tsList is stored as
	 * given and is later used by both pages.
	 */
	public IndexDialog(int actionType, IndexNode indexNode, List<TableSpace> tsList)
	{
		super(actionType,indexNode);
		this.index=(Index)indexNode.getNodeObject();
		this.tsList=tsList;
		// Action type 1 means create: edits go straight into the node's Index. Otherwise a fresh
		// Index carrying only id, name and table collects the edits, so the node's Index keeps the
		// original values that buildIndexModifyDDL and modifyIndex compare against.
		if(actionType==1)
		{
			tempIndex=index;
		}
		else
		{
			tempIndex=new Index();
			tempIndex.setId(index.getId());
			tempIndex.setName(index.getName());
			tempIndex.setTable(index.getTable());
		}
	}

	@Override
	protected String getDialogImg()
	{
		return Images.INDEX;
	}

	@Override
	protected String getDatabaseObjectTypeName()
	{
		return ITEM_NAME;
	}

	/**
	 * Pages are added in this order, so page 0 is the general page; checkFields relies on this
	 * when it calls selectPage(0) to show a field that failed validation.
	 */
	@Override
	protected void createDialog()
	{
		addGeneralPage();
		addStoragePage();
		addDDLPage();
	}

	private void addGeneralPage()
	{
		DynamicForm generalForm=newPage("常规");
		// Five columns: one for the title and four for the field. A full-width field such as the
		// name spans 4; with the global checkbox it becomes 3 + 1.
		generalForm.setNumCols(5);

		schemaNameTextItem=new TextItem();
		schemaNameTextItem.setWrapTitle(false);
		schemaNameTextItem.setTitle("模式名");
		schemaNameTextItem.setWidth("100%");
		schemaNameTextItem.setColSpan(4);
		schemaNameTextItem.setDisabled(true);

		tableNameTextItem=new TextItem();
		tableNameTextItem.setWrapTitle(false);
		tableNameTextItem.setTitle("表名");
		tableNameTextItem.setWidth("100%");
		tableNameTextItem.setColSpan(4);
		tableNameTextItem.setDisabled(true);

		// The case mode passed in is 1 when the double-quote preference is off and 0 when it is
		// on. checkFields later sends the same preference with the index.
		indexNameTextItem=new CommonCaseTextItem(!DEM.preference.getManagerPreference().isAddDoubleQuote()?1:0);
		indexNameTextItem.setWrapTitle(false);
		indexNameTextItem.setTitle("索引名称");
		indexNameTextItem.setWidth("100%");
		indexNameTextItem.setColSpan(4);

		// Only database types 6, 8 and 11 get the global-index checkbox; the name field shrinks to
		// span 3 so that the name and checkbox still fill the 4 columns beside the title.
		int dbtype=index.getTable().getDbType();
		if(dbtype==6||dbtype==8||dbtype==11)
		{
			indexNameTextItem.setColSpan(3);

			globalCheckboxItem=new CheckboxItem("全局索引");
			globalCheckboxItem.setShowTitle(false);
			globalCheckboxItem.setWidth("100%");
			globalCheckboxItem.setColSpan(1);
		}

		// The storage select has a title and spans one column. The cluster select beside it shows
		// no title, so the two sit side by side on one row.
		storageSelectItem=new SelectItem();
		storageSelectItem.setWrapTitle(false);
		storageSelectItem.setTitle("索引类型");
		storageSelectItem.setWidth("100%");
		storageSelectItem.setColSpan(1);

		clusterSelectItem=new SelectItem();
		clusterSelectItem.setShowTitle(false);
		clusterSelectItem.setWidth("100%");
		clusterSelectItem.setColSpan(1);

		uniIndexCheckBoxItem=new CheckboxItem("唯一索引");
		uniIndexCheckBoxItem.setShowTitle(false);
		uniIndexCheckBoxItem.setWidth("100%");
		uniIndexCheckBoxItem.setColSpan(1);

		funIndexCheckBoxItem=new CheckboxItem("函数索引");
		funIndexCheckBoxItem.setShowTitle(false);
		funIndexCheckBoxItem.setWidth("100%");
		funIndexCheckBoxItem.setColSpan(1);

		spatialCheckBoxItem=new CheckboxItem("空间索引");
		spatialCheckBoxItem.setShowTitle(false);
		spatialCheckBoxItem.setWidth("100%");
		spatialCheckBoxItem.setColSpan(1);

		arrayButtonCheckBoxItem=new CheckboxItem("数组索引");
		arrayButtonCheckBoxItem.setShowTitle(false);
		arrayButtonCheckBoxItem.setWidth("100%");
		arrayButtonCheckBoxItem.setColSpan(1);

		// The presorted, asynchronous and unusable options are created only when creating an
		// index, so every later use must check them for null. The asynchronous option is also left
		// out for MPP sessions and huge tables.
		if(actionType==1)
		{
			nosortCheckBoxItem=new CheckboxItem("索引已有序");
			nosortCheckBoxItem.setShowTitle(false);
			nosortCheckBoxItem.setWidth("100%");
			nosortCheckBoxItem.setColSpan(1);

			Table table=index.getTable();
			if(!httpSession.isMpp()&&!table.isHugeTable())
			{
				onlineCheckBoxItem=new CheckboxItem("异步索引");
				onlineCheckBoxItem.setShowTitle(false);
				onlineCheckBoxItem.setWidth("100%");
				onlineCheckBoxItem.setColSpan(1);
			}
		}

		reverseCheckBoxItem=new CheckboxItem("反向索引");
		reverseCheckBoxItem.setShowTitle(false);
		reverseCheckBoxItem.setWidth("100%");
		reverseCheckBoxItem.setColSpan(1);

		if(actionType==1)
		{
			unusableCheckBoxItem=new CheckboxItem("无效索引");
			unusableCheckBoxItem.setShowTitle(false);
			unusableCheckBoxItem.setWidth("100%");
			unusableCheckBoxItem.setColSpan(1);
		}

		// true builds the read-only available-columns table, and false builds the chosen-columns
		// table with an editable sort column.
		leftTable=new IndexTable(true);
		rightTable=new IndexTable(false);
		// Move-all buttons are hidden and up/down buttons are shown. The right table's order,
		// which these buttons change, becomes the column order of indexColumns in checkFields.
		choose=new CommonItemChoose()
		{
			@Override
			protected CommonTable getLeftTable()
			{
				return IndexDialog.this.leftTable;
			}

			@Override
			protected CommonTable getRightTable()
			{
				return IndexDialog.this.rightTable;
			}

			@Override
			protected boolean showLeftAndRightAllButton()
			{
				return false;
			}

			@Override
			protected boolean showUpAndDownButton()
			{
				return true;
			}
		};
		choose.setHeight100();
		chooseCanvasItem=new CanvasItem();
		chooseCanvasItem.setTitle("索引列");
		chooseCanvasItem.setTitleOrientation(TitleOrientation.TOP);
		chooseCanvasItem.setColSpan(5);
		chooseCanvasItem.setWidth("100%");
		chooseCanvasItem.setHeight("100%");
		chooseCanvasItem.setCanvas(choose);

		expTextAreaItem=new TextAreaItem();
		expTextAreaItem.setWrapTitle(false);
		expTextAreaItem.setTitle("表达式");
		expTextAreaItem.setTitleOrientation(TitleOrientation.TOP);
		expTextAreaItem.setWidth("100%");
		expTextAreaItem.setHeight("100%");
		expTextAreaItem.setColSpan(5);
		expTextAreaItem.setVisible(false);

		// Each editor gets a freshly generated id, so every dialog instance has its own editor
		// element.
		joinCodeMirror=new CodeMirror(CIDGenerator.generate());
		joinCodeMirror.setWrapTitle(false);
		joinCodeMirror.setTitle("连接子句");
		joinCodeMirror.setTitleOrientation(TitleOrientation.TOP);
		joinCodeMirror.setWidth("100%");
		joinCodeMirror.setHeight("100%");
		joinCodeMirror.setColSpan(5);
		joinCodeMirror.setVisible(false);

		// CodeMirror can only be loaded after the form has drawn, so its text is set here and not
		// in initGeneralPage. New indexes get a commented template of the join syntax; existing
		// ones show their stored join expression.
		generalForm.addDrawHandler(new DrawHandler()
		{
			@Override
			public void onDraw(DrawEvent event)
			{
				if(joinCodeMirror!=null)
				{
					joinCodeMirror.onLoad();
					if(actionType==1)
					{
						joinCodeMirror.setText("/*[<模式名>.]<表名>(<索引列定义>{,<索引列定义>})\n"+
							"<索引列定义>::= [[<模式名>.]<表名|别名>]<索引列表达式>[ASC|DESC]*/\n(col1,col2)\n"+
							"/*[<模式名>.]<基表名>[别名]{,[<模式名>.]<基表名>[别名]}*/\nfrom tab1,tab2\n"+
							"/*列等值连接表达式*/\nwhere tab1.col1=tab2.col1");
					}
					else
					{
						// In modify mode, initGeneralPage also sets the stored join text for
						// bitmap join indexes. Whichever of the two runs later leaves its value,
						// and both use the same stored expression.
						joinCodeMirror.setText(index.getBitmapJoinExp());
					}
				}
			}
		});

		// Optional items are added only when they were created above, so the form never receives a
		// null field.
		List<FormItem> textItemList=new ArrayList<FormItem>();
		textItemList.add(schemaNameTextItem);
		textItemList.add(tableNameTextItem);
		textItemList.add(indexNameTextItem);
		if(globalCheckboxItem!=null)
		{
			textItemList.add(globalCheckboxItem);
		}
		textItemList.add(storageSelectItem);
		textItemList.add(clusterSelectItem);
		textItemList.add(uniIndexCheckBoxItem);
		textItemList.add(funIndexCheckBoxItem);
		textItemList.add(spatialCheckBoxItem);
		textItemList.add(arrayButtonCheckBoxItem);
		if(nosortCheckBoxItem!=null)
		{
			textItemList.add(nosortCheckBoxItem);
		}
		if(onlineCheckBoxItem!=null)
		{
			textItemList.add(onlineCheckBoxItem);
		}
		textItemList.add(reverseCheckBoxItem);
		if(unusableCheckBoxItem!=null)
		{
			textItemList.add(unusableCheckBoxItem);
		}
		textItemList.add(chooseCanvasItem);
		textItemList.add(expTextAreaItem);
		textItemList.add(joinCodeMirror);

		// The form takes its fields in list order, and the layout depends on that order: 5
		// columns, with each row filled by column spans.
		generalForm.setFields(textItemList.toArray(new FormItem[0]));
		putFormAndCodeMirror(generalForm,joinCodeMirror);

		storageSelectItem.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				// Option strings are compared as labels, so STORAGE_OPTIONS order matters: index 0
				// is B-tree, 1 is bitmap, 2 is bitmap join. Both bitmap kinds clear and lock the
				// cluster, unique and function options, along with the presorted, asynchronous,
				// reverse and unusable options.
				String value=event.getValue().toString();
				//B树索引
				if(CStringUtil.equalsIgnoreCase(value,STORAGE_OPTIONS[0]))
				{
					clusterSelectItem.enable();
					uniIndexCheckBoxItem.enable();
					funIndexCheckBoxItem.enable();
					chooseCanvasItem.show();
					expTextAreaItem.hide();
					joinCodeMirror.hide();
					if(nosortCheckBoxItem!=null)
					{
						nosortCheckBoxItem.enable();
					}
					if(onlineCheckBoxItem!=null)
					{
						onlineCheckBoxItem.enable();
					}
					reverseCheckBoxItem.enable();
					if(unusableCheckBoxItem!=null)
					{
						unusableCheckBoxItem.enable();
					}
				}
				//位图索引
				else if(CStringUtil.equalsIgnoreCase(value,STORAGE_OPTIONS[1]))
				{
					// Bitmap leaves the chooser visible, because a bitmap index is still defined
					// by columns; only bitmap join switches to the join editor.
					clusterSelectItem.disable();
					uniIndexCheckBoxItem.disable();
					funIndexCheckBoxItem.disable();
					funIndexCheckBoxItem.setValue(false);

					chooseCanvasItem.show();
					expTextAreaItem.hide();
					joinCodeMirror.hide();
					if(nosortCheckBoxItem!=null)
					{
						nosortCheckBoxItem.setValue(false);
						nosortCheckBoxItem.disable();
					}
					if(onlineCheckBoxItem!=null)
					{
						onlineCheckBoxItem.setValue(false);
						onlineCheckBoxItem.disable();
					}
					reverseCheckBoxItem.setValue(false);
					reverseCheckBoxItem.disable();
					if(unusableCheckBoxItem!=null)
					{
						unusableCheckBoxItem.setValue(false);
						unusableCheckBoxItem.disable();
					}
				}
				//位图连接索引
				else
				{
					clusterSelectItem.disable();
					uniIndexCheckBoxItem.disable();
					funIndexCheckBoxItem.disable();
					funIndexCheckBoxItem.setValue(false);

					chooseCanvasItem.hide();
					expTextAreaItem.hide();
					joinCodeMirror.show();
					if(nosortCheckBoxItem!=null)
					{
						nosortCheckBoxItem.setValue(false);
						nosortCheckBoxItem.disable();
					}
					if(onlineCheckBoxItem!=null)
					{
						onlineCheckBoxItem.setValue(false);
						onlineCheckBoxItem.disable();
					}
					reverseCheckBoxItem.setValue(false);
					reverseCheckBoxItem.disable();
					if(unusableCheckBoxItem!=null)
					{
						unusableCheckBoxItem.setValue(false);
						unusableCheckBoxItem.disable();
					}
				}
			}
		});

		// The second option (index 1) is the clustered kind; choosing it clears and disables the
		// function, presorted, asynchronous, reverse and unusable options, and choosing secondary
		// re-enables them.
		clusterSelectItem.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				String value=event.getValue().toString();
				// Compares against label 0, so any other value, including the clustered label,
				// takes the disabling branch.
				if(CStringUtil.equalsIgnoreCase(value,CLUSTER_OPTIONS[0]))
				{
					funIndexCheckBoxItem.enable();
					if(nosortCheckBoxItem!=null)
					{
						nosortCheckBoxItem.enable();
					}
					if(onlineCheckBoxItem!=null)
					{
						onlineCheckBoxItem.enable();
					}
					reverseCheckBoxItem.enable();
					if(unusableCheckBoxItem!=null)
					{
						unusableCheckBoxItem.enable();
					}
				}
				else
				{
					funIndexCheckBoxItem.disable();
					funIndexCheckBoxItem.setValue(false);

					if(nosortCheckBoxItem!=null)
					{
						nosortCheckBoxItem.setValue(false);
						nosortCheckBoxItem.disable();
					}
					if(onlineCheckBoxItem!=null)
					{
						onlineCheckBoxItem.setValue(false);
						onlineCheckBoxItem.disable();
					}
					reverseCheckBoxItem.setValue(false);
					reverseCheckBoxItem.disable();
					if(unusableCheckBoxItem!=null)
					{
						unusableCheckBoxItem.setValue(false);
						unusableCheckBoxItem.disable();
					}
				}
			}
		});

		// Toggling the function option only swaps which input is visible; it does not change any
		// other option's enabled state.
		funIndexCheckBoxItem.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				changeInterfaceForFunIndex();
			}
		});

		spatialCheckBoxItem.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				// Spatial forces a plain B-tree secondary index and clears every other option.
				// changeInterfaceForFunIndex must run after the function box is cleared, so the
				// column chooser is shown again in place of the expression area.
				if(spatialCheckBoxItem.getValueAsBoolean())
				{
					storageSelectItem.setValue(STORAGE_OPTIONS[0]);
					storageSelectItem.disable();
					clusterSelectItem.setValue(CLUSTER_OPTIONS[0]);
					clusterSelectItem.disable();
					uniIndexCheckBoxItem.setValue(false);
					uniIndexCheckBoxItem.disable();
					funIndexCheckBoxItem.setValue(false);
					funIndexCheckBoxItem.disable();
					// Setting a value in code does not raise ChangedEvent, so the visibility
					// switch is called directly rather than through the function box's handler.
					changeInterfaceForFunIndex();
					arrayButtonCheckBoxItem.setValue(false);
					arrayButtonCheckBoxItem.disable();
					if(nosortCheckBoxItem!=null)
					{
						nosortCheckBoxItem.setValue(false);
						nosortCheckBoxItem.disable();
					}
					if(onlineCheckBoxItem!=null)
					{
						onlineCheckBoxItem.setValue(false);
						onlineCheckBoxItem.disable();
					}
					reverseCheckBoxItem.setValue(false);
					reverseCheckBoxItem.disable();
					if(unusableCheckBoxItem!=null)
					{
						unusableCheckBoxItem.setValue(false);
						unusableCheckBoxItem.disable();
					}
				}
				else
				{
					storageSelectItem.enable();
					clusterSelectItem.enable();
					uniIndexCheckBoxItem.enable();
					funIndexCheckBoxItem.enable();
					arrayButtonCheckBoxItem.enable();
					if(nosortCheckBoxItem!=null)
					{
						nosortCheckBoxItem.enable();
					}
					if(onlineCheckBoxItem!=null)
					{
						onlineCheckBoxItem.enable();
					}
					reverseCheckBoxItem.enable();
					if(unusableCheckBoxItem!=null)
					{
						unusableCheckBoxItem.enable();
					}
				}
			}
		});

		arrayButtonCheckBoxItem.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				// Array works like spatial, except that it also clears and locks the spatial box.
				if(arrayButtonCheckBoxItem.getValueAsBoolean())
				{
					storageSelectItem.setValue(STORAGE_OPTIONS[0]);
					storageSelectItem.disable();
					clusterSelectItem.setValue(CLUSTER_OPTIONS[0]);
					clusterSelectItem.disable();
					uniIndexCheckBoxItem.setValue(false);
					uniIndexCheckBoxItem.disable();
					funIndexCheckBoxItem.setValue(false);
					funIndexCheckBoxItem.disable();
					spatialCheckBoxItem.setValue(false);
					spatialCheckBoxItem.disable();
					// Runs after both the storage select and the function box have been reset, so
					// it shows the column chooser.
					changeInterfaceForFunIndex();
					if(nosortCheckBoxItem!=null)
					{
						nosortCheckBoxItem.setValue(false);
						nosortCheckBoxItem.disable();
					}
					if(onlineCheckBoxItem!=null)
					{
						onlineCheckBoxItem.setValue(false);
						onlineCheckBoxItem.disable();
					}
					reverseCheckBoxItem.setValue(false);
					reverseCheckBoxItem.disable();
					if(unusableCheckBoxItem!=null)
					{
						unusableCheckBoxItem.setValue(false);
						unusableCheckBoxItem.disable();
					}
				}
				else
				{
					storageSelectItem.enable();
					clusterSelectItem.enable();
					uniIndexCheckBoxItem.enable();
					funIndexCheckBoxItem.enable();
					spatialCheckBoxItem.enable();
					if(nosortCheckBoxItem!=null)
					{
						nosortCheckBoxItem.enable();
					}
					if(onlineCheckBoxItem!=null)
					{
						onlineCheckBoxItem.enable();
					}
					reverseCheckBoxItem.enable();
					if(unusableCheckBoxItem!=null)
					{
						unusableCheckBoxItem.enable();
					}
				}
			}
		});

		if(nosortCheckBoxItem!=null)
		{
			nosortCheckBoxItem.addChangedHandler(new ChangedHandler()
			{
				@Override
				public void onChanged(ChangedEvent event)
				{
					// Turning presorted on clears and locks the asynchronous, reverse and unusable
					// options. Turning it off enables them again.
					if(nosortCheckBoxItem.getValueAsBoolean())
					{
						if(onlineCheckBoxItem!=null)
						{
							onlineCheckBoxItem.setValue(false);
							onlineCheckBoxItem.disable();
						}
						reverseCheckBoxItem.setValue(false);
						reverseCheckBoxItem.disable();
						if(unusableCheckBoxItem!=null)
						{
							unusableCheckBoxItem.setValue(false);
							unusableCheckBoxItem.disable();
						}
					}
					else
					{
						if(onlineCheckBoxItem!=null)
						{
							onlineCheckBoxItem.enable();
						}
						reverseCheckBoxItem.enable();
						if(unusableCheckBoxItem!=null)
						{
							unusableCheckBoxItem.enable();
						}
					}
				}
			});
		}

		if(onlineCheckBoxItem!=null)
		{
			onlineCheckBoxItem.addChangedHandler(new ChangedHandler()
			{
				@Override
				public void onChanged(ChangedEvent event)
				{
					// Asynchronous and presorted/unusable exclude each other. Unchecking enables the
					// other two again.
					if(onlineCheckBoxItem.getValueAsBoolean())
					{
						if(nosortCheckBoxItem!=null)
						{
							nosortCheckBoxItem.setValue(false);
							nosortCheckBoxItem.disable();
						}
						if(unusableCheckBoxItem!=null)
						{
							unusableCheckBoxItem.setValue(false);
							unusableCheckBoxItem.disable();
						}
					}
					else
					{
						if(nosortCheckBoxItem!=null)
						{
							nosortCheckBoxItem.enable();
						}
						if(unusableCheckBoxItem!=null)
						{
							unusableCheckBoxItem.enable();
						}
					}
				}
			});
		}

		// Reverse and presorted exclude each other. Checking reverse clears and locks presorted,
		// and unchecking enables presorted again, while the asynchronous and unusable boxes are
		// left as they are.
		reverseCheckBoxItem.addChangedHandler(new ChangedHandler()
		{
			@Override
			public void onChanged(ChangedEvent event)
			{
				if(reverseCheckBoxItem.getValueAsBoolean())
				{
					if(nosortCheckBoxItem!=null)
					{
						nosortCheckBoxItem.setValue(false);
						nosortCheckBoxItem.disable();
					}
				}
				else
				{
					if(nosortCheckBoxItem!=null)
					{
						nosortCheckBoxItem.enable();
					}
				}
			}
		});

		if(unusableCheckBoxItem!=null)
		{
			// Unusable excludes both presorted and asynchronous, which mirrors the asynchronous
			// handler; reverse stays available.
			unusableCheckBoxItem.addChangedHandler(new ChangedHandler()
			{
				@Override
				public void onChanged(ChangedEvent event)
				{
					if(unusableCheckBoxItem.getValueAsBoolean())
					{
						if(nosortCheckBoxItem!=null)
						{
							nosortCheckBoxItem.setValue(false);
							nosortCheckBoxItem.disable();
						}
						if(onlineCheckBoxItem!=null)
						{
							onlineCheckBoxItem.setValue(false);
							onlineCheckBoxItem.disable();
						}
					}
					else
					{
						if(nosortCheckBoxItem!=null)
						{
							nosortCheckBoxItem.enable();
						}
						if(onlineCheckBoxItem!=null)
						{
							onlineCheckBoxItem.enable();
						}
					}
				}
			});
		}
	}

	/**
	 * Decides which single input is visible: the expression area for function indexes, the join
	 * editor for bitmap join, and the column chooser otherwise.
	 */
	private void changeInterfaceForFunIndex()
	{
		//函数索引
		if(funIndexCheckBoxItem.getValueAsBoolean())
		{
			chooseCanvasItem.hide();
			joinCodeMirror.hide();
			expTextAreaItem.show();
		}
		else
		{
			//位图连接索引
			if(CStringUtil.equalsIgnoreCase(storageSelectItem.getValueAsString(),STORAGE_OPTIONS[2]))
			{
				chooseCanvasItem.hide();
				joinCodeMirror.show();
				expTextAreaItem.hide();
			}
			else
			{
				chooseCanvasItem.show();
				joinCodeMirror.hide();
				expTextAreaItem.hide();
			}
		}
	}

	private void addStoragePage()
	{
		DynamicForm storageForm=newPage("存储");
		// Three columns with a fixed 420-pixel middle column; the table space select spans the
		// middle and right columns.
		storageForm.setColWidths("*",420,"*");
		storageForm.setNumCols(3);

		tableSpaceItem=new SelectItem();
		// Escapes HTML in the option values, so table space names are shown as text instead of
		// being interpreted as markup.
		tableSpaceItem.setAttribute("escapeHTML", true);
		tableSpaceItem.setColSpan(2);
		tableSpaceItem.setTitle("表空间设置");
		tableSpaceItem.setWrapTitle(false);
		tableSpaceItem.setWidth("100%");

		initExtentsItem=new TextItem();
		initExtentsItem.setTitle("初始分配簇");
		initExtentsItem.setWrapTitle(false);
		initExtentsItem.setWidth("100%");
		// Key presses are limited to digits. The 1 to 256 range appears only as a hint, and
		// checkFields sends the text unchanged.
		initExtentsItem.setHint("<nobr>(1~256)</nobr>");
		initExtentsItem.setKeyPressFilter("[0-9]");

		nextExtentsItem=new TextItem();
		nextExtentsItem.setTitle("下次分配簇");
		nextExtentsItem.setWrapTitle(false);
		nextExtentsItem.setWidth("100%");
		nextExtentsItem.setHint("<nobr>(1~256)</nobr>");
		nextExtentsItem.setKeyPressFilter("[0-9]");

		minExtentsItem=new TextItem();
		minExtentsItem.setTitle("最小分配簇");
		minExtentsItem.setWrapTitle(false);
		minExtentsItem.setWidth("100%");
		minExtentsItem.setHint("<nobr>(1~256)</nobr>");
		minExtentsItem.setKeyPressFilter("[0-9]");

		storageForm.setFields(tableSpaceItem,initExtentsItem,nextExtentsItem,minExtentsItem);
	}

	/**
	 * The general page starts its column requests before the storage page is filled, but the
	 * results arrive later through callbacks.
	 */
	@Override
	protected void initDialog()
	{
		initGeneralPage();
		initStoragePage();
	}

	private void initGeneralPage()
	{
		schemaNameTextItem.setValue(index.getTable().getSchema().getName());
		tableNameTextItem.setValue(index.getTable().getName());

		// defaultToFirstOption makes a new index start as a B-tree secondary index, because those
		// labels are at position 0.
		storageSelectItem.setValueMap(STORAGE_OPTIONS);
		storageSelectItem.setDefaultToFirstOption(true);
		clusterSelectItem.setValueMap(CLUSTER_OPTIONS);
		clusterSelectItem.setDefaultToFirstOption(true);

		if(actionType==1)
		{
			// Creating: every table column is offered on the left. Each row from the service is
			// read as [name, type].
			tableService.getColumnNamesWithType(httpSession,index.getTable(),new AsyncCallback<List<List<String>>>()
			{
				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("获取列名失败",caught);
				}

				@Override
				public void onSuccess(List<List<String>> columns)
				{
					// The local array shadows the field of the same name; the field is set only in
					// checkFields. For example, the rows [ID, INT] and [NAME, VARCHAR] give two
					// left-table entries, while the right table starts empty.
					IndexColumn[] indexColumns=new IndexColumn[columns.size()];
					for(int i=0;i<indexColumns.length;i++)
					{
						indexColumns[i]=new IndexColumn();
						indexColumns[i].setName(columns.get(i).get(0));
						indexColumns[i].setTypeName(columns.get(i).get(1));
					}
					leftTable.setElements(indexColumns);
				}
			});
		}
		else
		{
			// The name and global flag describe the existing index and are locked in modify mode;
			// checkFields therefore skips the name.
			indexNameTextItem.setValue(index.getName());
			indexNameTextItem.setDisabled(true);
			if(globalCheckboxItem!=null)
			{
				globalCheckboxItem.setValue(index.isGlobal());
				globalCheckboxItem.disable();
			}

			// Bitmap join is tested before bitmap, so an Index with both flags set shows as bitmap
			// join.
			storageSelectItem.setValue(index.isBitmapJoin()?STORAGE_OPTIONS[2]:index.isBitmap()?STORAGE_OPTIONS[1]:STORAGE_OPTIONS[0]);
			clusterSelectItem.setValue(index.isCluster()?CLUSTER_OPTIONS[1]:CLUSTER_OPTIONS[0]);
			uniIndexCheckBoxItem.setValue(index.isUnique());
			spatialCheckBoxItem.setValue(index.isSpatial());
			arrayButtonCheckBoxItem.setValue(index.isArray());

			if(index.isBitmapJoin())
			{
				joinCodeMirror.setText(index.getBitmapJoinExp());
				joinCodeMirror.show();
				chooseCanvasItem.hide();
				expTextAreaItem.hide();

				tableService.getColumnNamesWithType(httpSession,index.getTable(),new AsyncCallback<List<List<String>>>()
				{
					@Override
					public void onFailure(Throwable caught)
					{
						SimpleMessageDialog.openError("获取列名失败",caught);
					}

					@Override
					public void onSuccess(List<List<String>> allColumns)
					{
						// Every table column is listed on the left and the right table stays
						// empty, because the join clause, not a column list, defines this index.
						List<IndexColumn> idxColumns=new ArrayList<IndexColumn>();
						for(List<String> column:allColumns)
						{
							IndexColumn idxColumn=new IndexColumn();
							idxColumn.setName(column.get(0));
							idxColumn.setTypeName(column.get(1));
							idxColumns.add(idxColumn);
						}
						// For bitmap join and function indexes, the original column list is set
						// empty, so the modify call sees no column changes.
						leftTable.setElements(idxColumns.toArray());
						orgIndexColumns=new IndexColumn[0];
					}
				});
			}
			else if(index.isFbi())
			{
				funIndexCheckBoxItem.setValue(true);
				expTextAreaItem.setValue(index.getExpression());
				expTextAreaItem.show();
				joinCodeMirror.hide();
				chooseCanvasItem.hide();

				tableService.getColumnNamesWithType(httpSession,index.getTable(),new AsyncCallback<List<List<String>>>()
				{
					@Override
					public void onFailure(Throwable caught)
					{
						SimpleMessageDialog.openError("获取列名失败",caught);
					}

					@Override
					public void onSuccess(List<List<String>> allColumns)
					{
						List<IndexColumn> idxColumns=new ArrayList<IndexColumn>();
						for(List<String> column:allColumns)
						{
							IndexColumn idxColumn=new IndexColumn();
							idxColumn.setName(column.get(0));
							idxColumn.setTypeName(column.get(1));
							idxColumns.add(idxColumn);
						}
						leftTable.setElements(idxColumns.toArray());
						orgIndexColumns=new IndexColumn[0];
					}
				});
				// Reads characters 1 to 7 of the stored expression; an expression that is null or
				// shorter than 8 characters is not treated as reverse.
				reverseCheckBoxItem.setValue(index.getExpression()!=null&&index.getExpression().length()>=8&&CStringUtil.equals(index.getExpression().substring(1,8),"REVERSE"));
			}
			else
			{
				// Plain index: first fetch its columns and keep clones as the originals, since
				// editing the right table changes those objects in place. Then fetch all columns
				// and list only the ones not already indexed on the left.
				tableService.getIndexColumns(httpSession,index,new AsyncCallback<List<IndexColumn>>()
				{
					@Override
					public void onFailure(Throwable caught)
					{
						SimpleMessageDialog.openError("获取索引列失败",caught);
					}

					@Override
					public void onSuccess(final List<IndexColumn> idxColumns)
					{
						// For example, an index on A and B stores clones of A and B here. The left
						// table then gets every other column, and the right table gets A and B
						// themselves.
						orgIndexColumns=new IndexColumn[idxColumns.size()];
						for(int i=0;i<orgIndexColumns.length;i++)
						{
							orgIndexColumns[i]=idxColumns.get(i).clone();
						}

						// Chained inside the first callback, so this request starts only after the
						// index columns have arrived, and both tables are filled together.
						tableService.getColumnNamesWithType(httpSession,index.getTable(),new AsyncCallback<List<List<String>>>()
						{
							@Override
							public void onFailure(Throwable caught)
							{
								SimpleMessageDialog.openError("获取列名失败",caught);
							}

							@Override
							public void onSuccess(List<List<String>> allColumns)
							{
								List<IndexColumn> otherColumns=new ArrayList<IndexColumn>();
								for(List<String> column:allColumns)
								{
									// Skips a column already in the index, using the
									// case-insensitive match in contains.
									if(contains(idxColumns,column.get(0)))
									{
										continue;
									}
									IndexColumn indexColumn=new IndexColumn();
									indexColumn.setName(column.get(0));
									indexColumn.setTypeName(column.get(1));
									otherColumns.add(indexColumn);
								}
								leftTable.setElements(otherColumns.toArray());
								// The right table receives the objects returned by the service,
								// not the clones, so sort-order edits reach indexColumns while
								// orgIndexColumns keeps the values as they were loaded.
								rightTable.setElements(idxColumns.toArray());
							}
						});
					}
				});
			}
		}
	}

	/**
	 * Case-insensitive name match, so a column listed in a different case is still treated as
	 * already indexed.
	 */
	private boolean contains(List<IndexColumn> idxCols,String colName)
	{
		for(IndexColumn idxCol:idxCols)
		{
			if(CStringUtil.equalsIgnoreCase(idxCol.getName(),colName))
			{
				return true;
			}
		}
		return false;
	}

	private void initStoragePage()
	{
		// The first option is the default marker, and defaultToFirstOption shows it whenever no
		// table space is set below.
		tableSpaceItem.setValueMap(getTsNames(true));
		tableSpaceItem.setDefaultToFirstOption(true);

		if(actionType==1)
		{
			// A new index starts with 1 in each extent field.
			initExtentsItem.setValue("1");
			nextExtentsItem.setValue("1");
			minExtentsItem.setValue("1");
		}
		else
		{
			// Looks up by id. For example, a tsId of "5" with an entry whose id is "5" and whose
			// name is "MAIN" selects "MAIN". With no match, orgTs stays null and the default
			// marker remains selected.
			orgTs=getTs(index.getTsId(),false);
			if(orgTs!=null)
			{
				tableSpaceItem.setValue(orgTs.getName());
			}
			initExtentsItem.setValue(index.getInitial());
			nextExtentsItem.setValue(index.getNext());
			minExtentsItem.setValue(index.getMinextents());
		}
		// Huge tables keep their extent values, but the fields are locked.
		if(index.getTable().isHugeTable())
		{
			initExtentsItem.disable();
			nextExtentsItem.disable();
			minExtentsItem.disable();
		}
	}

	/**
	 * With def true, the list starts with the "<--DEFAULT-->" marker, so 3 table spaces give 4
	 * entries.
	 */
	private String[] getTsNames(boolean def)//true:首项为默认表空间选项
	{
		String[] names=null;
		if(def)
		{
			names=new String[tsList.size()+1];
			names[0]="<--DEFAULT-->";

			// Slot 0 holds the marker, so list entry i-1 goes into slot i. For example, [A, B]
			// becomes [<--DEFAULT-->, A, B].
			for(int i=1;i<names.length;i++)
			{
				names[i]=tsList.get(i-1).getName();
			}
		}
		else
		{
			names=new String[tsList.size()];
			for(int i=0;i<names.length;i++)
			{
				names[i]=tsList.get(i).getName();
			}
		}
		return names;
	}

	/**
	 * Looks up by name when name is true, otherwise by id; returns null when nothing matches.
	 */
	private TableSpace getTs(String symbol,boolean name)
	{
		for(TableSpace ts:tsList)
		{
			if(name)
			{
				if(CStringUtil.equals(ts.getName(),symbol))
				{
					return ts;
				}
			}
			else
			{
				if(CStringUtil.equals(ts.getId(),symbol))
				{
					return ts;
				}
			}
		}
		return null;
	}

	@Override
	protected void buildDDL()
	{
		if(actionType==1)
		{
			// The double-quote preference is copied here as well as in okPressed, so the preview
			// is built with the same quoting as the create call.
			tempIndex.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			// The request sends the new index, the chosen table space (null when none matched) and
			// the columns from checkFields.
			tableService.buildIndexCreateDDL(httpSession,tempIndex,ts,indexColumns,false,new AsyncCallback<String>()
			{
				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("获取DDL失败",caught);
				}

				@Override
				public void onSuccess(String result)
				{
					setDDL(result);
				}
			});
		}
		else
		{
			// Arguments come in new/old pairs: tempIndex and index, ts and orgTs, indexColumns and
			// orgIndexColumns. The server can return several statements.
			tableService.buildIndexModifyDDL(httpSession,tempIndex,index,ts,orgTs,indexColumns,orgIndexColumns,new AsyncCallback<List<String>>()
			{
				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("获取DDL失败",caught);
				}

				@Override
				public void onSuccess(List<String> result)
				{
					// For example, the statements S1 and S2 give "S1\n\nS2\n\n".
					StringBuilder sql=new StringBuilder();
					for(String str:result)
					{
						// Each statement is followed by a blank line in the preview.
						sql.append(str+"\n"+"\n");
					}
					setDDL(sql.toString());
				}
			});
		}
	}

	@Override
	protected void okPressed()
	{
		if(actionType==1)
		{
			tempIndex.setAddDoubleQuote(DEM.preference.getManagerPreference().isAddDoubleQuote());
			tableService.createIndex(httpSession,tempIndex,ts,indexColumns,false,new AsyncCallback<Index>()
			{
				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("新建索引失败",caught);
					// On failure the dialog is re-enabled so the user can correct input and retry;
					// on success the node is updated and the dialog is closed.
					enableDialog();
				}

				@Override
				public void onSuccess(Index result)
				{
					// resetIndex runs before addNewNode, so the node's Index already holds the
					// server's id and flags when the node is added.
					resetIndex(result);
					addNewNode();
					destroy();
				}
			});
		}
		else
		{
			tableService.modifyIndex(httpSession,tempIndex,index,ts,orgTs,indexColumns,orgIndexColumns,new AsyncCallback<Index>()
			{
				@Override
				public void onFailure(Throwable caught)
				{
					SimpleMessageDialog.openError("修改索引失败",caught);
					enableDialog();
				}

				@Override
				public void onSuccess(Index result)
				{
					// Modify only updates the existing node's Index and adds no node.
					resetIndex(result);
					destroy();
				}
			});
		}
	}

	/**
	 * Copies the form into tempIndex, indexColumns and ts; both buildDDL and okPressed depend on
	 * this running first. When check is false, empty values are accepted without warnings, which
	 * lets DDL be previewed. The name is read only when creating, because it cannot be edited when
	 * modifying.
	 */
	@Override
	protected boolean checkFields(boolean check)
	{
		if(actionType==1)
		{
			// trimToEmpty turns a name made only of spaces into an empty string, which triggers
			// the warning when check is true.
			String indexName=CStringUtil.trimToEmpty(indexNameTextItem.getValueAsString());
			if(check && CStringUtil.isEmpty(indexName))
			{
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("索引名不能为空!");
				selectPage(0);
				indexNameTextItem.focusInItem();
				return false;
			}
			tempIndex.setName(indexName);
		}

		// Without the checkbox, the global flag in tempIndex is left as it is.
		if(globalCheckboxItem!=null)
		{
			tempIndex.setGlobal(globalCheckboxItem.getValueAsBoolean());
		}
		// The bitmap flag is true only for position 1. A bitmap join index (position 2) sends
		// bitmap false, and bitmapJoin true is set below.
		tempIndex.setBitmap(CStringUtil.equalsIgnoreCase(storageSelectItem.getValueAsString(),STORAGE_OPTIONS[1]));
		tempIndex.setCluster(CStringUtil.equalsIgnoreCase(clusterSelectItem.getValueAsString(),CLUSTER_OPTIONS[1]));
		tempIndex.setUnique(uniIndexCheckBoxItem.getValueAsBoolean());
		tempIndex.setFbi(funIndexCheckBoxItem.getValueAsBoolean());
		tempIndex.setSpatial(spatialCheckBoxItem.getValueAsBoolean());
		tempIndex.setArray(arrayButtonCheckBoxItem.getValueAsBoolean());
		// The presorted, asynchronous and unusable flags are written only when their boxes exist,
		// which happens only in create mode.
		if(nosortCheckBoxItem!=null)
		{
			tempIndex.setNosort(nosortCheckBoxItem.getValueAsBoolean());
		}
		if(onlineCheckBoxItem!=null)
		{
			tempIndex.setOnline(onlineCheckBoxItem.getValueAsBoolean());
		}
		tempIndex.setReverse(reverseCheckBoxItem.getValueAsBoolean());
		if(unusableCheckBoxItem!=null)
		{
			tempIndex.setUnusable(unusableCheckBoxItem.getValueAsBoolean());
		}

		//位图连接索引
		if(CStringUtil.equalsIgnoreCase(storageSelectItem.getValueAsString(),STORAGE_OPTIONS[2]))
		{
			// Bitmap join and function indexes send no column list: the join clause or the
			// expression defines the index.
			indexColumns=new IndexColumn[0];

			// Clears the expression so a bitmap join index never carries a function expression
			// with it.
			tempIndex.setExpression("");
			tempIndex.setBitmapJoin(true);

			String joinExp=CStringUtil.trimToEmpty(joinCodeMirror.getText());
			if(check && CStringUtil.isEmpty(joinExp))
			{
				com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("连接子句不能为空!");
				selectPage(0);
				joinCodeMirror.focusInItem();
				return false;
			}
			tempIndex.setBitmapJoinExp(joinExp);
		}
		//一般索引
		else
		{
			tempIndex.setBitmapJoin(false);
			// Clears the join clause so a plain or function index sends no join text.
			tempIndex.setBitmapJoinExp("");
			//列
			if(!funIndexCheckBoxItem.getValueAsBoolean())
			{
				tempIndex.setExpression("");

				// The right table's elements are the IndexColumn objects themselves, including the
				// ASC/DESC flags edited in the table.
				Object[] objs=rightTable.getElements();
				if(check && objs.length==0)
				{
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("索引列不能为空!");
					selectPage(0);
					return false;
				}
				// Keeps the right table's row order, so the order set with the up/down buttons is
				// the column order sent to the server.
				indexColumns=new IndexColumn[objs.length];
				for(int i=0;i<indexColumns.length;i++)
				{
					indexColumns[i]=(IndexColumn)objs[i];
				}
			}
			//函数
			else
			{
				indexColumns=new IndexColumn[0];

				String fbiExp=CStringUtil.trimToEmpty(expTextAreaItem.getValueAsString());
				if(check && CStringUtil.isEmpty(fbiExp))
				{
					com.norrolix.common.gwt.gui.SimpleMessageDialog.openWarning("表达式不能为空!");
					selectPage(0);
					expTextAreaItem.focusInItem();
					return false;
				}

				// The trimmed expression is sent, so leading and trailing whitespace is dropped.
				tempIndex.setExpression(fbiExp);
			}
		}

		// Compares the item's value field name, not the selected value, against the default
		// marker; when they differ, getTs looks up the selected name, and the marker itself
		// matches no table space, so ts becomes null either way.
		if(CStringUtil.equalsIgnoreCase(tableSpaceItem.getValueFieldName(),"<--DEFAULT-->"))
		{
			ts=null;
		}
		else
		{
			ts=getTs(tableSpaceItem.getValueAsString(),true);
		}
		// Extent values are sent as the raw text of each field, without trimming or a range check.
		tempIndex.setInitial(initExtentsItem.getValueAsString());
		tempIndex.setNext(nextExtentsItem.getValueAsString());
		tempIndex.setMinextents(minExtentsItem.getValueAsString());

		return true;
	}

	/**
	 * Copies the server's result back into the node's Index so the navigator reflects it. The
	 * name, spatial, array, nosort and online values are not copied.
	 */
	private void resetIndex(Index tempIndex)
	{
		index.setId(tempIndex.getId());
		index.setGlobal(tempIndex.isGlobal());
		index.setBitmap(tempIndex.isBitmap());
		index.setCluster(tempIndex.isCluster());
		index.setUnique(tempIndex.isUnique());
		index.setFbi(tempIndex.isFbi());
		index.setReverse(tempIndex.isReverse());
		index.setExpression(tempIndex.getExpression());
		index.setBitmapJoin(tempIndex.isBitmapJoin());
		index.setBitmapJoinExp(tempIndex.getBitmapJoinExp());
		index.setUnusable(tempIndex.isUnusable());
		index.setTsId(tempIndex.getTsId());
		index.setInitial(tempIndex.getInitial());
		index.setNext(tempIndex.getNext());
		index.setMinextents(tempIndex.getMinextents());
	}

	/**
	 * Column table for the chooser; the left instance lists available columns (name, type,
	 * read-only), the right lists chosen index columns with an editable sort-order third column.
	 */
	class IndexTable extends CommonTable
	{
		/**
		 * Position 0 is the ascending label. getColumnText and modify both map the asc flag to and
		 * from these two labels by position.
		 */
		private String[] ascDesc=new String[]{"升序","降序"};
		/**
		 * Selects which of the two layouts this instance uses: available columns on the left or
		 * chosen columns on the right.
		 */
		private boolean left;

		public IndexTable(boolean left)
		{
			this.left=left;
		}

		@Override
		protected Object getColumnWidthCommon(int columnIndex)
		{
			return "*";
		}

		@Override
		protected String[] getColumnHeaders()
		{
			if(left)
			{
				return new String[]{"列名","数据类型"};
			}
			return new String[]{"列名","数据类型","排序"};
		}

		@Override
		protected Object getColumnValueMap(int columnIndex)
		{
			// Only the right table's third column gets a value map, so only the sort order is
			// offered as a dropdown.
			if(!left && columnIndex==2)
			{
				return ascDesc;
			}
			return null;
		}

		@Override
		protected boolean canModify(Object element,int columnIndex)
		{
			// The left table is read-only, and in the right table only the sort column can be
			// edited; the name and type come from the server.
			if(left)
			{
				return false;
			}

			if(columnIndex==2)
			{
				return true;
			}
			return false;
		}

		@Override
		protected void modify(Object element,int columnIndex,Object newValue)
		{
			IndexColumn column=(IndexColumn)element;
			// Any value other than the first label ("升序") is stored as descending.
			if(CStringUtil.equalsIgnoreCase(newValue.toString(),ascDesc[0]))
			{
				column.setAsc(true);
			}
			else
			{
				column.setAsc(false);
			}
		}

		@Override
		protected Object getColumnText(Object element,int columnIndex)
		{
			// Index 0 gives the name, 1 the type and 2 the sort label; any other index gives an
			// empty string.
			IndexColumn column=(IndexColumn)element;

			String text="";
			switch(columnIndex)
			{
			case 0:
				text=column.getName();
				break;
			case 1:
				text=column.getTypeName();
				break;
			case 2:
				text=column.isAsc()?ascDesc[0]:ascDesc[1];
				break;
			default:
				break;
			}

			return text;
		}

		/**
		 * Left empty, so double-clicking a row in either table has no effect from this class.
		 */
		@Override
		protected void onDoubleClick(Object element,int rowNum,int columnNum)
		{
		}
	}
}
