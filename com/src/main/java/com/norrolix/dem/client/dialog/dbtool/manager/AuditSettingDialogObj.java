/*
 * Builds a dialog that edits the audit conditions of one database object (table, view, procedure,
 * function or trigger), either for entries picked in a user chooser or for all users, and sends
 * them to the audit service. The constructor caches the object's schema, name and icon,
 * createDialog builds the form items, and initDialog fills them, loads userList into the chooser
 * and fetches the all-users conditions. Selecting a right-hand chooser entry calls
 * getAuditConditions, which reuses a cached array or builds a fresh list of condition names and
 * asks the server for their flags through resetObjAuditConds. Each fetch keeps a "cur" copy shown
 * in a table and an "org" copy as the server returned it, and buildDDL and okPressed both send the
 * cur and org sets to the service.
 */
package com.norrolix.dem.client.dialog.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonItemChoose;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.navigate.dbtool.ToolTreeNode;
import com.norrolix.dem.client.service.dbtool.manager.IAuditService;
import com.norrolix.dem.client.service.dbtool.manager.IAuditServiceAsync;
import com.norrolix.manager.model.AuditCondition;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.View;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.TitleOrientation;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.RadioGroupItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionChangedHandler;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;

import java.util.HashMap;
import java.util.List;
import java.util.Set;

/**
 * 设置审计框
 */
public class AuditSettingDialogObj extends DatabaseObjectDialog {
    
    // 模式名
    private TextItem schemaNameTextItem;
    // 对象名
    private TextItem objNameTextItem;
    // 审计用户
    private RadioGroupItem auditUserRadioGroupItem;
	
	/**
	 * Kind code from the caller: 1 table, 2 view, 3 procedure, 4 function, 5 trigger. It picks the
	 * casts of obj, the label, and which audit-type map supplies the condition rows.
	 */
	private int objType;

    /**
     * Title of the object-name field, chosen by objType.
     */
    private String objTypeName;

    private String image;

    /**
     * The tree node's object, cast by objType wherever its schema, name or id is read.
     */
    private Object obj;

    private String schName;

    /**
     * Object name, shown in the title and sent with schName to the service.
     */
    private String tvpName;
	
	/**
	 * The change handler compares only against index 0 (per-user mode), so any other value
	 * switches to all-users mode.
	 */
	private final static String[] auditUserType = { "指定用户", "所有用户" };
	
	/* 指定用户 */
	// 用户角色选择
	private CommonItemChoose chooser;
	/**
	 * Form item wrapping the chooser, so updateItemStatus can show or hide it as one unit.
	 */
	private CanvasItem chooseCanvasItem;
	private UserRoleTable leftTable;
	private UserRoleTable rightTable;
	// 用户角色审计条件Map
	private AuditConditionTable ucAuditConditionTable;
	private CanvasItem ucAuditTableCanvasItem;
	/**
	 * Per-entry conditions keyed by UserRole full name (an empty name becomes ""). The arrays are
	 * the same ones shown in ucAuditConditionTable.
	 */
	private HashMap<String, AuditCondition[]> curAuditConditionMap;
	/**
	 * Server-returned conditions under the same keys. They are distinct objects from the arrays in
	 * curAuditConditionMap.
	 */
	private HashMap<String, AuditCondition[]> orgAuditConditionMap;
	
	/* 所有用户 */
	private HashMap<Integer, String> tabAuditTypeMap = null;	//表审计类型Map
	private HashMap<Integer, String> viewAuditTypeMap = null;	//视图审计类型Map
	private HashMap<Integer, String> procAuditTypeMap = null;	//存储过程审计类型Map
	private HashMap<Integer, String> trigAuditTypeMap = null;	//触发器类型Map
	private List<User> userList;	//用户列表
	// 审计条件
	private AuditConditionTable cAuditConditionTable;
	private CanvasItem cAuditTableCanvasItem;
	/**
	 * All-users counterparts of the two maps. curAuditConditions holds the shown rows and
	 * orgAuditConditions the server's objects.
	 */
	private AuditCondition[] curAuditConditions;
	private AuditCondition[] orgAuditConditions;
	/**
	 * Map sizes taken at construction. Each one gives the number of rows after the leading "ALL"
	 * row.
	 */
	private int tabAuditCount;
    private int viewAuditCount;
    private int procAuditCount;
    private int trigAuditCount;
	
	private IAuditServiceAsync auditService = GWT.create(IAuditService.class);
    
    /**
     * The four maps are sized here, so none may be null. An objType outside 1–5 leaves the label,
     * schema, name and icon null.
     */
    public AuditSettingDialogObj(int actionType, ToolTreeNode dbObjectTreeNode, int objType, HashMap<Integer, String> tabAuditTypeMap, HashMap<Integer, String> viewAuditTypeMap, HashMap<Integer, String> procAuditTypeMap, HashMap<Integer, String> trigAuditTypeMap, List<User> userList) {
        super(actionType, dbObjectTreeNode);
        this.obj = dbObjectTreeNode.getNodeObject();
        this.objType = objType;
        this.tabAuditTypeMap = tabAuditTypeMap;
        this.viewAuditTypeMap = viewAuditTypeMap;
        this.procAuditTypeMap = procAuditTypeMap;
        this.trigAuditTypeMap = trigAuditTypeMap;
        this.tabAuditCount = tabAuditTypeMap.size();
        this.viewAuditCount = viewAuditTypeMap.size();
        this.procAuditCount = procAuditTypeMap.size();
        this.trigAuditCount = trigAuditTypeMap.size();
        this.userList = userList;
        switch (objType) {
        case 1:
            this.objTypeName = "表名";
            Table table = (Table) obj;
            this.schName = table.getSchema().getName();
            this.tvpName = table.getName();
            this.image = Images.TABLE;
            break;
        case 2:
            this.objTypeName = "视图名";
            View view = (View) obj;
            this.schName = view.getSchema().getName();
            this.tvpName = view.getName();
            this.image = view.isUpdatable() ? Images.VIEW_UPDATABLE : Images.VIEW;
            break;
        case 3:
            this.objTypeName = "存储过程名";
            Procedure proc = (Procedure) obj;
            this.schName = proc.getSchema().getName();
            this.tvpName = proc.getName();
            this.image = Images.PROCEDURE;
            break;
        case 4:
            this.objTypeName = "函数名";
            Function fun = (Function) obj;
            this.schName = fun.getSchema().getName();
            this.tvpName = fun.getName();
            this.image = Images.FUNCTION;
            break;
        case 5:
            this.objTypeName = "触发器名";
            Trigger trig = (Trigger) obj;
            this.schName = trig.getOwnerSchema().getName();
            this.tvpName = trig.getName();
            this.image = Images.TRIGGER;
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void createDialog() {
    	StringBuilder sb = new StringBuilder();
		sb.append("设置审计" + " - ");

		// A schema "S" and table "T" give the title text "S"."T". With an empty schema, only the
		// quoted name follows the prefix.
		if (!CStringUtil.isEmpty(schName)) {
			sb.append("\"" + schName + "\".\"" + tvpName + "\"");
		} else {
			sb.append("\"" + tvpName + "\"");
		}
        this.setTitle(StyleUtil.imgHTML(image, 1) + sb.toString());
        addGeneralPage();
        addDDLPage();
    }
    
    private void addGeneralPage() {
        DynamicForm form = newPage("常规");
        schemaNameTextItem = new TextItem();
        schemaNameTextItem.setWidth("*");
        schemaNameTextItem.setTitle("模式名");
        schemaNameTextItem.setWrapTitle(false);
        objNameTextItem = new TextItem();
        objNameTextItem.setWidth("*");
        objNameTextItem.setTitle(objTypeName);
        objNameTextItem.setWrapTitle(false);
        auditUserRadioGroupItem = new RadioGroupItem();
        auditUserRadioGroupItem.setWrap(false);
        auditUserRadioGroupItem.setVertical(false);
        auditUserRadioGroupItem.setWidth("*");
        auditUserRadioGroupItem.setTitle("审计用户");
        auditUserRadioGroupItem.setWrapTitle(false);
        
        leftTable = new UserRoleTable(true);
		rightTable = new UserRoleTable(true);
		// The chooser moves entries between leftTable and rightTable. It hides the move-all and
		// up/down buttons.
		chooser = new CommonItemChoose() {

			@Override
			protected CommonTable getLeftTable() {
				return leftTable;
			}

			@Override
			protected CommonTable getRightTable() {
				return rightTable;
			}
			
			@Override
			protected boolean showLeftAndRightAllButton() {
                return false;
            }
			
			@Override
			protected boolean showUpAndDownButton() {
                return false;
            }
			
		};
		chooser.setWidth100();
		chooser.setHeight100();
		chooseCanvasItem = new CanvasItem();
		chooseCanvasItem.setShowTitle(false);
		chooseCanvasItem.setColSpan(2);
		chooseCanvasItem.setWidth("100%");
		chooseCanvasItem.setHeight("100%");
		chooseCanvasItem.setCanvas(chooser);
		
		ucAuditConditionTable = new AuditConditionTable();
		ucAuditConditionTable.setWidth100();
		ucAuditConditionTable.setHeight100();
		ucAuditTableCanvasItem = new CanvasItem();
		ucAuditTableCanvasItem.setTitle("审计条件");
		ucAuditTableCanvasItem.setTitleOrientation(TitleOrientation.TOP);
		ucAuditTableCanvasItem.setColSpan(2);
		ucAuditTableCanvasItem.setWidth("100%");
		ucAuditTableCanvasItem.setHeight("100%");
		ucAuditTableCanvasItem.setCanvas(ucAuditConditionTable);
		
		cAuditConditionTable = new AuditConditionTable();
		cAuditConditionTable.setWidth100();
		// Unlike the per-user table, the all-users table has a fixed height of 390 pixels.
		cAuditConditionTable.setHeight(390);
		cAuditTableCanvasItem = new CanvasItem();
		cAuditTableCanvasItem.setTitle("审计条件");
		cAuditTableCanvasItem.setTitleOrientation(TitleOrientation.TOP);
		cAuditTableCanvasItem.setColSpan(2);
		cAuditTableCanvasItem.setWidth("100%");
		cAuditTableCanvasItem.setHeight("100%");
		cAuditTableCanvasItem.setCanvas(cAuditConditionTable);
        
        auditUserRadioGroupItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                if (CStringUtil.equalsIgnoreCase(auditUserRadioGroupItem.getValueAsString(), auditUserType[0])) {
                    updateItemStatus(false);
                } else {
                    updateItemStatus(true);
                }
            }
        });
		
		// The per-user table is cleared first, so an empty selection leaves it blank. Only the
		// first selected entry is loaded.
		rightTable.addSelectionChangedHandler(new SelectionChangedHandler() {
			public void onSelectionChanged(SelectionEvent event) {
				ucAuditConditionTable.removeElements();
				Object[] elements = rightTable.getSelectElements();
				if (elements == null || elements.length == 0) {
					return;
				}
				UserRole ur = (UserRole) elements[0];
				getAuditConditions(ur);
			}
		});
		
        // All six items sit on one form. updateItemStatus decides whether the chooser and per-user
        // table or the all-users table is visible.
        form.setFields(new FormItem[] { schemaNameTextItem, objNameTextItem, auditUserRadioGroupItem, chooseCanvasItem, ucAuditTableCanvasItem, cAuditTableCanvasItem });
    }
	
	// 根据 auditUserRadioGroupItem 选择的内容动态设置其他ctrl状态
	private void updateItemStatus(boolean isALLUser) {
		if (isALLUser) {
			chooseCanvasItem.hide();
			ucAuditTableCanvasItem.hide();
			cAuditTableCanvasItem.show();
		} else {
			chooseCanvasItem.show();
			ucAuditTableCanvasItem.show();
			cAuditTableCanvasItem.hide();
		}
	}
	
	/**
	 * A null ur means all-users mode. A cached, non-empty array for the entry's full name is shown
	 * without a server call. Otherwise a new array is built: for example, a table with three audit
	 * types gives four rows, "ALL" followed by the three type names. The array is then passed on
	 * for the server fetch, which fills and shows it.
	 */
	private void getAuditConditions(UserRole ur) {
		String userFullName = "";
		AuditCondition[] conds = null;
		if (ur != null) {
			userFullName = ur.getFullName();
			conds = curAuditConditionMap.get(userFullName);
			if (conds != null && conds.length > 0) {
				ucAuditConditionTable.addElements(conds);
				return;
			}
		}
		if (conds == null) {
			switch (this.objType) {
			case 1:
				conds = new AuditCondition[tabAuditCount + 1];
				conds[0] = new AuditCondition("ALL");
				setCAuditConditionTableElements(tabAuditTypeMap, conds, ur);
				break;
			case 2:
				conds = new AuditCondition[viewAuditCount + 1];
				conds[0] = new AuditCondition("ALL");
				setCAuditConditionTableElements(viewAuditTypeMap, conds, ur);
				break;
			case 3:
			// Functions share the procedure audit types.
			case 4:
				conds = new AuditCondition[procAuditCount + 1];
				conds[0] = new AuditCondition("ALL");
				setCAuditConditionTableElements(procAuditTypeMap, conds, ur);
				break;
			case 5:
				conds = new AuditCondition[trigAuditCount + 1];
				conds[0] = new AuditCondition("ALL");
				setCAuditConditionTableElements(trigAuditTypeMap, conds, ur);
				break;
			default:
				break;
			}
			// In the all-users mode curAuditConditions is assigned at once, but its flags are filled
			// in later by the async callback. Until then the array only holds names.
			if (ur == null) {
				this.curAuditConditions = conds;
			}
		}
	}
	
	/**
	 * Fills slots 1..n in the map's key iteration order, not sorted by key, and keeps slot 0 for
	 * "ALL". The array must be exactly one longer than the map.
	 */
	private void setCAuditConditionTableElements(HashMap<Integer, String> result, AuditCondition[] conds, UserRole ur) {
		int i = 1;
		for (int key : result.keySet()) {
			conds[i++] = new AuditCondition(result.get(key));
		}
		resetObjAuditConds(conds, ur);
	}
	
	private void resetObjAuditConds(final AuditCondition[] conds, final UserRole ur) {
		String  objId = "";
		// In all-users mode (ur null), "-1" is sent as the user id.
		String userId = ur != null ? ur.getUser().getId() : "-1";
		switch (objType) {
		case 1:
			objId = ((Table) obj).getId();
			break;
		case 2:
			objId = ((View) obj).getId();
			break;
		case 3:
			objId = ((Procedure) obj).getId();
			break;
		case 4:
			objId = ((Function) obj).getId();
			break;
		case 5:
			objId = ((Trigger) obj).getId();
			break;
		default:
			break;
		}
		
		auditService.getAuditConditions(httpSession, userId, objId, 2, new AsyncCallback<List<AuditCondition>>() {
			
			@Override
			public void onSuccess(List<AuditCondition> result) {
				// Copies the all, success and fail flags onto rows whose names match a server
				// condition. Rows with no match keep the state the AuditCondition constructor gave
				// them.
				for (int i = 0; i < conds.length; i++) {
					for (AuditCondition cond : result) {
						if (CStringUtil.equals(conds[i].getName(), cond.getName())) {
							conds[i].setAll(cond.isAll());
							conds[i].setSucc(cond.isSucc());
							conds[i].setFail(cond.isFail());
						}
					}
				}
				if (conds == null || conds.length == 0) {
					return;
				}
				// conds holds locally built objects, while result holds the server's objects.
				// Storing result as org therefore keeps the original flags apart from the rows
				// shown for editing.
				if (ur == null) {
					orgAuditConditions = convert(result.toArray());
					cAuditConditionTable.addElements(conds);
				} else {
					// An empty full name is stored under "", matching how the entry is looked up
					// by name elsewhere.
					orgAuditConditionMap.put(CStringUtil.isEmpty(ur.getFullName()) ? "" : ur.getFullName(), convert(result.toArray()));
					curAuditConditionMap.put(CStringUtil.isEmpty(ur.getFullName()) ? "" : ur.getFullName(), conds);
					ucAuditConditionTable.addElements(conds);
				}
			}
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取审计条件失败!", caught);
			}
		});
	}
	
	/**
	 * Casts each element to AuditCondition in order. A null or empty input gives a zero-length
	 * array rather than null.
	 */
	protected AuditCondition[] convert(Object[] objs) {
        if (objs == null || objs.length == 0) {
            return new AuditCondition[0];
        }
        AuditCondition[] conds = new AuditCondition[objs.length];
        for (int i = 0; i < conds.length; i++) {
            conds[i] = (AuditCondition) objs[i];
        }
        return conds;
    }

    /**
     * Relies on the items built in addGeneralPage. It starts in per-user mode, matching the radio
     * value set below.
     */
    @Override
    protected void initDialog() {
        updateItemStatus(false);
        
        // Schema and object name are shown read-only, because the dialog only edits audit
        // settings.
        schemaNameTextItem.setDisabled(true);
        schemaNameTextItem.setValue(schName);
        objNameTextItem.setDisabled(true);
        objNameTextItem.setValue(tvpName);
        
        auditUserRadioGroupItem.setValueMap(auditUserType);
        auditUserRadioGroupItem.setValue(auditUserType[0]);
        
        // Each user in userList becomes one left-table entry, in list order.
        UserRole[] elements = new UserRole[userList.size()];
        for (int i = 0; i < elements.length; i++) {
            elements[i] = new UserRole(1, userList.get(i), null);
        }
        leftTable.setElements(elements);
        
        // Both maps must exist before any right-table selection, because getAuditConditions reads
        // curAuditConditionMap and the fetch callback writes both maps.
        curAuditConditionMap = new HashMap<String, AuditCondition[]>();
		orgAuditConditionMap = new HashMap<String, AuditCondition[]>();
        
		// Preloads the all-users conditions, so the hidden all-users table is ready when that mode
		// is picked.
		getAuditConditions(null);
    }

    @Override
    protected void buildDDL() {
        // Sends the current and original sets for both modes. Each returned statement is followed
        // by two newlines, so statements s1 and s2 become "s1\n\ns2\n\n" on the DDL page.
        auditService.buildObjAuditSettingDDL(httpSession, schName, tvpName, curAuditConditionMap, orgAuditConditionMap, curAuditConditions, orgAuditConditions, new AsyncCallback<List<String>>() {

            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("获取DDL失败!", caught);
            }

            @Override
            public void onSuccess(List<String> result) {
                StringBuilder sql = new StringBuilder();
                for (String s : result) {
                    sql.append(s).append("\n").append("\n");
                }
                setDDL(sql.toString());
            }
        });    
    }

    @Override
    protected void okPressed() {
        // On failure the error is shown and enableDialog is called. On success the dialog is
        // destroyed.
        auditService.objAuditSetting(httpSession, schName, tvpName, curAuditConditionMap, orgAuditConditionMap, curAuditConditions, orgAuditConditions, new AsyncCallback<Void>() {
            
            @Override
            public void onFailure(Throwable caught) {
                SimpleMessageDialog.openError("设置审计失败!", caught);
                enableDialog();
            }

            @Override
            public void onSuccess(Void result) {
                destroy();
            }
        });
    }

    @Override
    protected boolean checkFields(boolean check) {
    	HashMap<String, AuditCondition[]> tempUrObjCondsMap = new HashMap<String, AuditCondition[]>();
    	Object[] elements = rightTable.getElements();
    	Set<String> urNames = curAuditConditionMap.keySet();
    	for (String urName : urNames) {
    		if (contains(urName, elements)) {
    			tempUrObjCondsMap.put(urName, curAuditConditionMap.get(urName));
    		} else {
    			orgAuditConditionMap.remove(urName);
    		}
    	}
    	curAuditConditionMap = tempUrObjCondsMap;
        return true;
    }
    
    /**
     * Linear scan comparing full names. Every element must be a UserRole.
     */
    private boolean contains(String urName, Object[] elements) {
    	for (Object element : elements) {
    		if (CStringUtil.equals(urName, ((UserRole) element).getFullName())) {
    			return true;
    		}
    	}
    	return false;
	}

}
