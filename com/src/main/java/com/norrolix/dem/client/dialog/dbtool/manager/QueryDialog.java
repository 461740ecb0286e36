/*
 * Builds a modal query designer in which the user lists target tables or views, output columns and
 * condition columns in three editable tables, and sees the resulting SQL in an editor. Every edit,
 * delete, reorder or toggle of the update-check box calls resetSql, which sends all three tables'
 * rows and the checkbox value to the table service and replaces the editor text with the returned
 * SQL. The chooser dialogs opened by the add and configure actions receive the same tables, SQL
 * editor and flag, so they work on this dialog's state directly. Deleting target objects also
 * drops output and condition rows that point at objects no longer listed. Pressing OK writes "as",
 * a newline and the SQL into the caller's view-body editor, then destroys the dialog.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.codemirror.CodeMirror;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.DDSQueryObject;
import com.norrolix.dem.client.service.dbtool.manager.ITableService;
import com.norrolix.dem.client.service.dbtool.manager.ITableServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.events.DrawEvent;
import com.smartgwt.client.widgets.events.DrawHandler;
import com.smartgwt.client.widgets.events.ResizedEvent;
import com.smartgwt.client.widgets.events.ResizedHandler;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.CheckboxItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class QueryDialog extends BaseDialog {

	/**
	 * Rows of all three tables are DDSQueryObject instances; output and condition rows refer to a
	 * target object through columnSchemaName and columnObjectName, which are matched against
	 * objectSchemaName and objectName of objTable rows.
	 */
	private CommonTable objTable;
	private CommonTable outColTable;
	private CommonTable conColTable;
	
	private AbstractAction addObjAction;
	private AbstractAction deleteObjAction;
	private AbstractAction upObjAction;
	private AbstractAction downObjAction;
	
	private AbstractAction confOutColAction;
	private AbstractAction addOutColAction;
	private AbstractAction deleteOutColAction;
	private AbstractAction upOutColAction;
	private AbstractAction downOutColAction;
	
	private AbstractAction confConColAction;
	private AbstractAction addConColAction;
	private AbstractAction deleteConColAction;
	private AbstractAction upConColAction;
	private AbstractAction downConColAction;
	
	private CodeMirror viewBodyCodeMirror;
	private CodeMirror sqlCodeMirror;
	
	private CheckboxItem updateCheckItem;
	
	/**
	 * Together with viewBodyCodeMirror, this is set only by the three-argument constructor; the
	 * one-argument constructor leaves both null, so okPressed and resetSql need a dialog built the
	 * other way.
	 */
	private HttpSession httpSession;
	/**
	 * One RPC proxy from GWT.create, shared by every dialog instance through the static field.
	 */
	private static final ITableServiceAsync tableService = (ITableServiceAsync) GWT.create(ITableService.class);
	
	public QueryDialog(int actionType) {
		super(actionType);
		setIsModal(true);
	}

	public QueryDialog(HttpSession httpSession, int actionType, CodeMirror viewBodyCodeMirror) {
		this(actionType);
		this.httpSession = httpSession;
		this.viewBodyCodeMirror = viewBodyCodeMirror;
	}

	protected String getDialogImg() {
		return Images.SQL;
	}
	
	protected String getDialogTitle() {
		return "查询设计";
	}
	
	protected int getDialogSize() {
		return 4;
	}
	
	/**
	 * Prefixes the generated SQL with "as" and a line break before handing it to the caller's
	 * editor, so the caller's body receives a complete "as <query>" clause; whatever was in that
	 * editor is replaced.
	 */
	protected void okPressed() {
		viewBodyCodeMirror.setText("as " + "\n" + sqlCodeMirror.getText());
		destroy();
	}
	
	@Override
	protected void createDialogArea(VLayout layout) {
        // The four-column grid places the object table across all four columns, the output and
        // condition tables side by side at two columns each, and the SQL editor and checkbox
        // across the full width below.
        DynamicForm generalForm = new DynamicForm();
        generalForm.setNumCols(4);
        generalForm.setTitleOrientation(TitleOrientation.TOP);
        generalForm.setWidth100();
        generalForm.setHeight100();
        generalForm.setPadding(6);
        generalForm.setCellPadding(4);
        
        CanvasItem objTableItem = createObjTableItem();
        objTableItem.setColSpan(4);
        
        CanvasItem outColTableItem = createOutColTableItem();
        outColTableItem.setColSpan(2);
        
        CanvasItem conColTableItem = createConColTableItem();
        conColTableItem.setColSpan(2);
        
		// The tables above are built before this editor and the checkbox exist, which works
		// because their handlers read sqlCodeMirror and updateCheckItem only when they run, after
		// this method has finished.
		sqlCodeMirror = new CodeMirror(CIDGenerator.generate());
		sqlCodeMirror.setColSpan(4);
		sqlCodeMirror.setTitle("SQL语句");
		sqlCodeMirror.setWrapTitle(false);
		sqlCodeMirror.setWidth("100%");
		sqlCodeMirror.setHeight("100%");
		
        updateCheckItem = new CheckboxItem();
        updateCheckItem.setAlign(Alignment.RIGHT);
        updateCheckItem.setColSpan(4);
        updateCheckItem.setTitle("更新检查");
        updateCheckItem.setWrapTitle(false);
        updateCheckItem.setWidth("*");
        // Rebuilds only if the editor already holds non-blank SQL; toggling the box on an empty
        // design changes nothing now, and the new value is read on the next resetSql.
        updateCheckItem.addChangedHandler(new ChangedHandler() {
			public void onChanged(ChangedEvent event) {
				if (CStringUtil.isNotEmpty(CStringUtil.trimToEmpty(sqlCodeMirror.getText()))) {
					resetSql();
				}
			}
        });
        
		generalForm.setFields(objTableItem, outColTableItem, conColTableItem, sqlCodeMirror, updateCheckItem);
		// The editor's onLoad is called only once the form has drawn, and reOnLoad after every
		// resize of the outer layout.
		generalForm.addDrawHandler(new DrawHandler() {
			public void onDraw(DrawEvent event) {
				if (sqlCodeMirror != null) {
					sqlCodeMirror.onLoad();
				}
			}
		});
		layout.addResizedHandler(new ResizedHandler() {
			public void onResized(ResizedEvent event) {
				if (sqlCodeMirror != null) {
					sqlCodeMirror.reOnLoad();
				}
			}
		});
		layout.addMember(generalForm);
	}

	private CanvasItem createObjTableItem() {
		// Target-object table: read-only columns showing object name, schema and type, with a
		// shared "*" width so they split the space evenly.
		objTable = new CommonTable() {
			protected String[] getColumnHeaders() {
				return new String[] { 
						"对象名", 
						"模式名",
						"对象类型"
				};
			}
			protected Object getColumnText(Object element, int columnIndex) {
				DDSQueryObject queryObj = (DDSQueryObject) element;
				String text = "";
				switch (columnIndex) {
				case 0:
					text = queryObj.getObjectName();
					break;
				case 1:
					text = queryObj.getObjectSchemaName();
					break;
				case 2:
					text = queryObj.getObjectType();
					break;
				}
				return text;
			}
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
		};
		addObjAction = new AbstractAction() {
			public String getActionName() {
				return "添加对象";
			}
			public String getActionImage() {
				return Images.ADD;
			}
			public void run() {
				// The chooser receives references to all three tables, the SQL editor and the
				// current checkbox value, so the objects it adds land directly in objTable.
				DesignerViewChooseDialog dialog = 
						new DesignerViewChooseDialog(httpSession, 
								actionType, 
								3, 
								objTable, 
								outColTable, 
								conColTable, 
								sqlCodeMirror, 
								updateCheckItem.getValueAsBoolean());
				dialog.draw();
			}
		};
		deleteObjAction = new AbstractAction() {
			public String getActionName() {
				return "删除对象";
			}
			public String getActionImage() {
				return Images.DELETE;
			}
			public void run() {
	    		ListGridRecord[] selectRecords = objTable.getSelectedRecords();
	    		if (selectRecords == null || selectRecords.length == 0) return;
	    		
	    		// The index of the first selected record is taken before removal so a neighbouring
	    		// row can be reselected afterwards: removing rows 3 and 4 selects row 2, and
	    		// removing row 0 selects row 0 again.
	    		int idx = objTable.getRecordIndex(selectRecords[0]);
	    		for (ListGridRecord record : selectRecords) {
					objTable.removeReocrd(record);
				}
	    		idx = idx - 1 >= 0 ? idx - 1 : 0;
	    		objTable.selectSingleRecord(idx);
	    		
	    		/// **** 输出列中表/视图对象在对象中不存在则去掉
	    		boolean remove = true;
	    		// An output row survives only if some remaining object has the same schema and
	    		// name; remove is reset to true for each row so one match does not carry over to
	    		// the next row. The loop runs over the array returned by getElements while rows
	    		// are removed from the table.
	    		for (Object outObj : outColTable.getElements()) {
	    			remove = true;
					for (Object objObj : objTable.getElements()) {
						if (CStringUtil.equals(((DDSQueryObject)outObj).getColumnSchemaName(), ((DDSQueryObject)objObj).getObjectSchemaName()) && 
								CStringUtil.equals(((DDSQueryObject)outObj).getColumnObjectName(), ((DDSQueryObject)objObj).getObjectName())) {
							remove = false;
			    			break;
			    		}
					}
			    	if (remove) {
			    		outColTable.removeElement(outObj);
			    	}
				}
	    		// With no target objects left, the configure and add actions of both column tables
	    		// are switched off, since their run methods have no objects to choose columns
	    		// from.
	    		if (objTable.getElementList().size() == 0) {
	    			confOutColAction.setEnable(false);
	    			addOutColAction.setEnable(false);
	    		}
	    		
	    		/// **** 条件列中表/视图对象在对象中不存在则去掉
	    		for (Object condObj : conColTable.getElements()) {
	    			remove = true;
					for (Object objObj : objTable.getElements()) {
						if (CStringUtil.equals(((DDSQueryObject)condObj).getColumnSchemaName(), ((DDSQueryObject)objObj).getObjectSchemaName()) && 
								CStringUtil.equals(((DDSQueryObject)condObj).getColumnObjectName(), ((DDSQueryObject)objObj).getObjectName())) {
				    		remove = false;
							break;
						}
					}
					if (remove) {
						conColTable.removeElement(condObj);
					}
				}
	    		if (objTable.getElementList().size() == 0) {
	    			confConColAction.setEnable(false);
	    			addConColAction.setEnable(false);
	    		}
	    		
	    		// Runs after both prunings so the SQL request never names columns of removed
	    		// objects.
	    		resetSql();
			}
		};
		// Sorting is turned off because row order is set only through the up and down actions, and
		// resetSql sends rows in the order the table lists them.
		objTable.setCanSort(false);
		upObjAction = new UpElementAction(objTable);
		downObjAction = new DownElementAction(objTable);
		VLayout objVlayout = objTable.getActionLayout("目标对象", addObjAction, deleteObjAction, upObjAction, downObjAction);
		objVlayout.setWidth100();
		
        CanvasItem objCanvasItem = new CanvasItem();
        objCanvasItem.setShowTitle(false);
        objCanvasItem.setWidth("100%");
        objCanvasItem.setHeight("100%");
        objCanvasItem.setCanvas(objVlayout);
        
        return objCanvasItem;
	}
	
	private CanvasItem createOutColTableItem() {
		// Output-column table; the headers marked with "*", alias and sort order, are exactly the
		// columns canModify can open for editing.
		outColTable = new CommonTable() {
			protected String[] getColumnHeaders() {
				return new String[] { 
						"列", 
						"别名*",
						"表/视图",
						"模式",
						"排序*"
				};
			}
			protected Object getColumnText(Object element, int columnIndex) {
				DDSQueryObject queryObj = (DDSQueryObject) element;
				String text = "";
				switch (columnIndex) {
				case 0:
					text = queryObj.getColumnName();
					break;
				case 1:
					text = queryObj.getColumnAliasName();
					break;
				case 2:
					text = queryObj.getColumnObjectName();
					break;
				case 3:
					text = queryObj.getColumnSchemaName();
					break;
				case 4:
					text = queryObj.getColumnOrder();
					break;	
				}
				return text;
			}
			// Only the sort column offers a fixed choice list, built from DDSQueryObject.ORDERS
			// with each entry as both key and label; the LinkedHashMap keeps the array's order in
			// the dropdown.
			protected Map<?, ?> getColumnValueMap(int columnIndex) {
				if (columnIndex == 4) {
					LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
			        for (String order : DDSQueryObject.ORDERS) {
			        	valueMap.put(order, order);
					}
			        return valueMap;
				}
				return null;
			}
			// Alias and sort order are editable only on rows whose isObject() is false; the other
			// three columns are never editable.
			protected boolean canModify(Object element, int columnIndex) {
				DDSQueryObject queryObject = (DDSQueryObject) element;
				boolean modify = false;
				switch (columnIndex) {
				case 0:
					modify = false;
					break;
				case 1:
					modify = !queryObject.isObject();
					break;
				case 2:
					modify = false;
					break;
				case 3:
					modify = false;
					break;
				case 4:
					modify = !queryObject.isObject();
					break;
				}
				return modify;
			}
			// Input is trimmed and stored, then the SQL is rebuilt, so every accepted cell edit
			// refreshes the editor.
			protected void modify(Object element, int columnIndex, Object newValue) {
				DDSQueryObject queryObj = (DDSQueryObject) element;
				String newText = CStringUtil.trimToEmpty(newValue.toString());
				switch (columnIndex) {
				case 1:
					queryObj.setColumnAliasName(newText);
					break;
				case 4:
					queryObj.setColumnOrder(newText);
					break;
				}
				resetSql();
			}
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
		};
		confOutColAction = new AbstractAction() {
			public String getActionName() {
				return "配置导出列";
			}
			public String getActionImage() {
				return Images.ENV_EDIT;
			}
			// Reports false from isEnable, as do the other column actions and the move actions;
			// the delete-object handler also calls setEnable(false) on the configure and add
			// actions once objTable is empty.
			public boolean isEnable() {
				return false;
			}
			public void run() {
				// Guards again inside run, returning silently when there are no target objects to
				// choose columns from.
				if (objTable.getElementList() == null || 
						objTable.getElementList().size() <= 0) return;
				// Passes true and true as the last two flags; the add-output action passes true
				// and false, and the condition-table actions pass false as the first of the two.
				InnerColumnChooseDialog dialog = 
						new InnerColumnChooseDialog(httpSession, 
								actionType, 
								objTable, 
								outColTable, 
								conColTable, 
								sqlCodeMirror, 
								updateCheckItem.getValueAsBoolean(), 
								true, 
								true);
				dialog.draw();
			}
		};
		addOutColAction = new AbstractAction() {
			public String getActionName() {
				return "添加导出列";
			}
			public String getActionImage() {
				return Images.ADD;
			}
			public boolean isEnable() {
				return false;
			}
			public void run() {
				if (objTable.getElementList() == null || 
						objTable.getElementList().size() <= 0) return;
				InnerColumnChooseDialog dialog = 
						new InnerColumnChooseDialog(httpSession, 
								actionType, 
								objTable, 
								outColTable, 
								conColTable, 
								sqlCodeMirror, 
								updateCheckItem.getValueAsBoolean(), 
								true, 
								false);
				dialog.draw();
			}
		};
		deleteOutColAction = new AbstractAction() {
			public String getActionName() {
				return "删除导出列";
			}
			public String getActionImage() {
				return Images.DELETE;
			}
			public boolean isEnable() {
				return false;
			}
			public void run() {
	    		ListGridRecord[] selectRecords = outColTable.getSelectedRecords();
	    		if (selectRecords == null || selectRecords.length == 0) return;
	    		
	    		// Same reselection rule as object deletion: the row just before the first removed
	    		// one, or row 0.
	    		int idx = outColTable.getRecordIndex(selectRecords[0]);
	    		for (ListGridRecord record : selectRecords) {
					outColTable.removeReocrd(record);
				}
	    		idx = idx - 1 >= 0 ? idx - 1 : 0;
	    		outColTable.selectSingleRecord(idx);
	    		
				resetSql();
			}
		};
		outColTable.setCanSort(false);
		upOutColAction = new UpElementAction(outColTable);
		downOutColAction = new DownElementAction(outColTable);
		VLayout outColVlayout = outColTable.getActionLayout("导出列", confOutColAction, addOutColAction, deleteOutColAction, upOutColAction, downOutColAction);
		
        CanvasItem outColCanvasItem = new CanvasItem();
        outColCanvasItem.setShowTitle(false);
        outColCanvasItem.setWidth("100%");
        outColCanvasItem.setHeight("100%");
        outColCanvasItem.setCanvas(outColVlayout);
        
        return outColCanvasItem;
	}
	
	private CanvasItem createConColTableItem() {
		// Condition table; comparison operator, comparison value and relation are the starred,
		// editable columns.
		conColTable = new CommonTable() {
			protected String[] getColumnHeaders() {
				return new String[] { 
						"列", 
						"表/视图",
						"模式",
						"比较符*",
						"比较值*",
						"关系*"
				};
			}
			protected Object getColumnText(Object element, int columnIndex) {
				DDSQueryObject queryObj = (DDSQueryObject) element;
				String text = "";
				switch (columnIndex) {
				case 0:
					text = queryObj.getColumnName();
					break;
				case 1:
					text = queryObj.getColumnObjectName();
					break;
				case 2:
					text = queryObj.getColumnSchemaName();
					break;
				case 3:
					text = queryObj.getColumnRopts();
					break;
				case 4:
					text = queryObj.getColumnRoptValue();
					break;
				case 5:
					text = queryObj.getColumnLopts();
					break;
				}
				return text;
			}
			// The operator column lists DDSQueryObject.ROPTS and the relation column lists
			// DDSQueryObject.LOPTS, each entry used as key and label; any other column gets null.
			protected Map<?, ?> getColumnValueMap(int columnIndex) {
				LinkedHashMap<String, String> valueMap = new LinkedHashMap<String, String>();
				if (columnIndex == 3) {
			        for (String order : DDSQueryObject.ROPTS) {
			        	valueMap.put(order, order);
					}
			        return valueMap;
				}
				if (columnIndex == 5) {
					for (String order : DDSQueryObject.LOPTS) {
						valueMap.put(order, order);
					}
					return valueMap;
				}
				return null;
			}
			protected boolean canModify(Object element, int columnIndex) {
				DDSQueryObject queryObject = (DDSQueryObject) element;
				boolean modify = false;
				switch (columnIndex) {
				case 0:
					modify = false;
					break;
				case 1:
					modify = false;
					break;
				case 2:
					modify = false;
					break;
				case 3:
					modify = true;
					break;
				case 4:
					// The last two entries of ROPTS are treated as operators that take no
					// comparison value: with ROPTS of length n, a row whose operator equals entry
					// n-1 or n-2 has its value column locked.
					if (CStringUtil.equals(queryObject.getColumnRopts(), DDSQueryObject.ROPTS[DDSQueryObject.ROPTS.length - 1]) || 
							CStringUtil.equals(queryObject.getColumnRopts(), DDSQueryObject.ROPTS[DDSQueryObject.ROPTS.length - 2])) {
						modify = false;
					} else {
						modify = true;
					}
					break;
				case 5:
					modify = true;
					break;
				}
				return modify;
			}
			protected void modify(Object element, int columnIndex, Object newValue) {
				DDSQueryObject queryObj = (DDSQueryObject) element;
				String newText = CStringUtil.trimToEmpty(newValue.toString());
				switch (columnIndex) {
				case 3:
					queryObj.setColumnRopts(newText);
					// Changing the operator also resets the value: one of the last two ROPTS
					// entries blanks it, matching the lock in canModify, and any other operator
					// puts the "<VALUE>" placeholder in, overwriting a value the user typed
					// earlier.
					if (CStringUtil.equals(newText, DDSQueryObject.ROPTS[DDSQueryObject.ROPTS.length - 1]) || 
							CStringUtil.equals(newText, DDSQueryObject.ROPTS[DDSQueryObject.ROPTS.length - 2])) {
						queryObj.setColumnRoptValue("");
					} else {
						queryObj.setColumnRoptValue("<VALUE>");
					}
					break;
				case 4:
					queryObj.setColumnRoptValue(newText);
					break;
				// The relation choice is stored as given after trimming; every branch then falls
				// through to the SQL rebuild.
				case 5:
					queryObj.setColumnLopts(newText);
					break;
				}
				resetSql();
			}
			protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
		};
		confConColAction = new AbstractAction() {
			public String getActionName() {
				return "配置条件列";
			}
			public String getActionImage() {
				return Images.ENV_EDIT;
			}
			public boolean isEnable() {
				return false;
			}
			public void run() {
				if (objTable.getElementList() == null || 
						objTable.getElementList().size() <= 0) return;
				InnerColumnChooseDialog dialog = 
						new InnerColumnChooseDialog(httpSession, 
								actionType, 
								objTable, 
								outColTable, 
								conColTable, 
								sqlCodeMirror, 
								updateCheckItem.getValueAsBoolean(), 
								false, 
								true);
				dialog.draw();
			}
		};
		addConColAction = new AbstractAction() {
			public String getActionName() {
				return "添加条件列";
			}
			public String getActionImage() {
				return Images.ADD;
			}
			public boolean isEnable() {
				return false;
			}
			public void run() {
				if (objTable.getElementList() == null || 
						objTable.getElementList().size() <= 0) return;
				InnerColumnChooseDialog dialog = 
						new InnerColumnChooseDialog(httpSession, 
								actionType, 
								objTable, 
								outColTable, 
								conColTable, 
								sqlCodeMirror, 
								updateCheckItem.getValueAsBoolean(), 
								false, 
								false);
				dialog.draw();
			}
		};
		deleteConColAction = new AbstractAction() {
			public String getActionName() {
				return "删除条件列";
			}
			public String getActionImage() {
				return Images.DELETE;
			}
			public boolean isEnable() {
				return false;
			}
			public void run() {
	    		ListGridRecord[] selectRecords = conColTable.getSelectedRecords();
	    		if (selectRecords == null || selectRecords.length == 0) return;
	    		
	    		int idx = conColTable.getRecordIndex(selectRecords[0]);
	    		for (ListGridRecord record : selectRecords) {
					conColTable.removeReocrd(record);
				}
	    		idx = idx - 1 >= 0 ? idx - 1 : 0;
	    		conColTable.selectSingleRecord(idx);
	    		
				resetSql();
			}
		};
		conColTable.setCanSort(false);
		upConColAction = new UpElementAction(conColTable);
		downConColAction = new DownElementAction(conColTable);
		VLayout conColVlayout = conColTable.getActionLayout("条件列", confConColAction, addConColAction, deleteConColAction, upConColAction, downConColAction);
		
        CanvasItem conColCanvasItem = new CanvasItem();
        conColCanvasItem.setShowTitle(false);
        conColCanvasItem.setWidth("100%");
        conColCanvasItem.setHeight("100%");
        conColCanvasItem.setCanvas(conColVlayout);
        
        return conColCanvasItem;
	}
	
	/**
	 * An empty or null table is sent as a null array rather than an empty one, so the service
	 * receives null for each missing part; for example, a design with objects but no conditions
	 * sends a null third array.
	 */
	private void resetSql() {
		DDSQueryObject[] objColQueryObjects = null;
		DDSQueryObject[] outColQueryObjects = null;
		DDSQueryObject[] conColQueryObjects = null; 
		
		List<Object> colList = objTable.getElementList();
		if (colList != null && colList.size() > 0) {
			objColQueryObjects = colList.toArray(new DDSQueryObject[colList.size()]);
		}
		
		colList = outColTable.getElementList();
		if (colList != null && colList.size() > 0) {
			outColQueryObjects = colList.toArray(new DDSQueryObject[colList.size()]);
		}
		
		colList = conColTable.getElementList();
		if (colList != null && colList.size() > 0) {
			conColQueryObjects = colList.toArray(new DDSQueryObject[colList.size()]);
		}
		
		// The call is asynchronous; each successful response replaces the whole SQL editor text,
		// discarding hand edits made there, and a failure shows an error dialog while leaving the
		// editor unchanged.
		tableService.buildQueryObjectDDL(httpSession, 
				objColQueryObjects, 
				outColQueryObjects, 
				conColQueryObjects, 
				updateCheckItem.getValueAsBoolean(), 
				new AsyncCallback<String>() {
			public void onSuccess(String result) {
				sqlCodeMirror.setText(result);
			}
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取DDL失败", caught);
			}
		});
	}
	
	/**
	 * Shared by all three tables; each instance is bound to one table and moves its selected rows
	 * up.
	 */
	class UpElementAction extends AbstractAction {
		private CommonTable table;
		public UpElementAction(CommonTable table) {
			this.table = table;
		}
		public String getActionName() {
			return "上移";
		}
		public String getActionImage() {
			return Images.UP;
		}
		public boolean isEnable() {
			return false;
		}
		public void run() {
			// The move relies on newOrder rearranging allElements itself, since that same array is
			// written back after the table is cleared; reselecting selElements keeps the moved
			// rows highlighted.
			Object[] allElements = table.getElements();
			Object[] selElements = table.getSelectElements();
			table.newOrder(allElements, selElements, true);
			table.removeElements();
			table.setElements(allElements);
			table.selectElements(selElements);
			
			// Row order is part of what resetSql sends, so the SQL is rebuilt after every move.
			resetSql();
		}
	}
	
	/**
	 * Mirror of UpElementAction; passing false to newOrder moves the selected rows down instead.
	 */
	class DownElementAction extends AbstractAction {
		private CommonTable table;
		public DownElementAction(CommonTable table) {
			this.table = table;
		}
		public String getActionName() {
			return "下移";
		}
		public String getActionImage() {
			return Images.DOWN;
		}
		public boolean isEnable() {
			return false;
		}
		public void run() {
			Object[] allElements = table.getElements();
			Object[] selElements = table.getSelectElements();
			table.newOrder(allElements, selElements, false);
			table.removeElements();
			table.setElements(allElements);
			table.selectElements(selElements);
			
			// Rebuilds the SQL for the new order, as the up action does.
			resetSql();
		}
	}

}
