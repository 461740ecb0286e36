package com.norrolix.dem.client.dialog.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTable;
import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTreeTable;
import com.norrolix.common.osservice.dm.Typeable;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.Resource;
import com.norrolix.dem.client.model.dma.UdScript;
import com.norrolix.dem.client.model.dma.UdSql;
import com.norrolix.dem.client.service.dma.IAlertService;
import com.norrolix.dem.client.service.dma.IAlertServiceAsync;
import com.norrolix.dem.client.service.dma.IUdScriptService;
import com.norrolix.dem.client.service.dma.IUdScriptServiceAsync;
import com.norrolix.dem.client.service.dma.IUdSqlService;
import com.norrolix.dem.client.service.dma.IUdSqlServiceAsync;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemAlertRule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Dialog for choosing what a new alert rule targets: host scripts, custom SQL statements or
 * database tables, picked by the rule template's id. Each selected row becomes one rule appended
 * to the rule tree table passed in.
 */
public class AlertRuleAdvanceSelectDialog extends BaseDialog {
	
	protected IAlertServiceAsync alertService = (IAlertServiceAsync) GWT.create(IAlertService.class);
	protected IUdSqlServiceAsync udSqlService = (IUdSqlServiceAsync) GWT.create(IUdSqlService.class);
	protected IUdScriptServiceAsync udScriptService = (IUdScriptServiceAsync) GWT.create(IUdScriptService.class);
	
	protected String title = "";
	private CommonTable selTable;
	private DemAlertRule.RuleItem ruleTempl;
	private List<Resource> resList;
	private CommonTreeTable ruleTable;
	private Object[] selectElements;
	
	public AlertRuleAdvanceSelectDialog(DemAlertRule.RuleItem ruleTempl, List<Resource> resList, CommonTreeTable ruleTable) {
		this.ruleTempl = ruleTempl;
		this.resList = resList;
		this.ruleTable = ruleTable;
		// The title chosen here is reused in the dialog title, the first column header, the filter
		// action name and the error messages. Other template ids leave it empty.
		if (ruleTempl.id == DEM.alertRule.mfUD.id || ruleTempl.id == DEM.alertRule.mfUDElapsedTime.id) {//UD脚本
			title = "主机自定义";
		} else if (ruleTempl.id == DEM.alertRule.dbSQLUD.id || ruleTempl.id == DEM.alertRule.dbSQLUDElapsedTime.id) {
			title = "自定义SQL";			
		} else if (ruleTempl.id == DEM.alertRule.dbTableRowCount.id) {
			title = "表数据";
		}
	}

	@Override
	protected String getDialogImg() {
		return super.getDialogImg();
	}

	@Override
	protected String getDialogTitle() {
		return "选择" + title;
	}

	@Override
	protected int getDialogSize() {
		return 2;
	}

	@Override
	protected void initDialog() {
		// The branches here must match the ones in createDialogArea. The init methods fill
		// selTable when their async calls return, so the matching table has to exist by then.
		if (ruleTempl.id == DEM.alertRule.mfUD.id || ruleTempl.id == DEM.alertRule.mfUDElapsedTime.id) {//UD脚本
			initMfExecTable();
		} else if (ruleTempl.id == DEM.alertRule.dbSQLUD.id || ruleTempl.id == DEM.alertRule.dbSQLUDElapsedTime.id) {
			initUDSqlTable();			
		} else if (ruleTempl.id == DEM.alertRule.dbTableRowCount.id) {
			initTableRowCountTable();
		}
	}

	@Override
	protected void getDialogWidthAndHeight() {
		super.getDialogWidthAndHeight();
	}

	@Override
	protected void createDialogArea(VLayout vLayout) {
		// Only the three template ids below create a table. Any other id leaves selTable null, and
		// the sizing calls just below would fail on it.
		if (ruleTempl.id == DEM.alertRule.mfUD.id || ruleTempl.id == DEM.alertRule.mfUDElapsedTime.id) {//UD脚本
			selTable = createMfExecTable();
		} else if (ruleTempl.id == DEM.alertRule.dbSQLUD.id || ruleTempl.id == DEM.alertRule.dbSQLUDElapsedTime.id) {
			selTable = createUDSqlTable();			
		} else if (ruleTempl.id == DEM.alertRule.dbTableRowCount.id) {
			selTable = createTableRowCountTable();
		}
		selTable.setWidth100();
		selTable.setHeight100();
		
		vLayout.addMember(selTable.getToolStripLayout(new com.norrolix.common.gwt.gui.CommonTable.FilterAction() {
			
			@Override
			public String getActionName() {
				return title;
			}

			@Override
			protected void filter(String filterString) {
				// Filtering matches only against column 0, the name column.
				selTable.filterElements(filterString, 0);
			}
		}));
	}

	@Override
	protected void okPressed() {
		for (Object obj : selectElements) {
			AlertRule rule = new AlertRule();
			rule.setId(CIDGenerator.getId());
			rule.setRuleTemplItem(ruleTempl);
			// Every rule created here starts at the fatal level.
			rule.setLevel("致命");
			if (obj instanceof UdScript) {//UD脚本
				UdScript mfScript = (UdScript) obj;
				rule.setContent(mfScript.getName());
				// The rule stores the script id in the monitor item id field. When the item is
				// checked, the host agent id and this id are used together to look up the script.
				rule.setMonItemId(mfScript.getId());//用监控项Id来保存脚本Id，用于检测监控项时，通过主机AgentId和监控项Id获取脚本信息
			} else if (obj instanceof UdSql) {
				UdSql udSql = (UdSql) obj;
				rule.setContent(udSql.getName());
				// The custom SQL id is stored in the monitor item id field. When the item is
				// checked, the database agent id and this id are used together to look up the SQL.
				rule.setMonItemId(udSql.getId());//用监控项Id来保存自定义SQLId，用于检测监控项时，通过数据库AgentId和监控项Id获取数据库SQL信息
			} else if (obj instanceof DatabaseTable) {
				DatabaseTable dbTable = (DatabaseTable) obj;
				// Only table rules set a resource id here, taken from the table's own database.
				// Script and SQL rules leave it unset.
				rule.setResId(dbTable.getDbId());
				rule.setContent(dbTable.getFullName());
				rule.setMonItemId(dbTable.getTabId());//用监控项Id来保存表ID
			}
			List<Object> ruleList = new ArrayList<Object>(8);
			// The tree is rebuilt from its current elements plus the new rule on every pass.
			// Selecting three rows adds three rules, one call to setElements each.
			ruleList.addAll(ruleTable.getElementList());
			ruleList.add(rule);
			ruleTable.setElements(ruleList.toArray(new Object[0]));
			ruleTable.expandAll();
		}
		super.okPressed();
	}

	@Override
	protected boolean checkFields() {
		// This caches the selection for okPressed, which iterates it without a null check. It
		// relies on this check having passed first.
		selectElements = selTable.getSelectElements();
		if (selectElements == null || selectElements.length == 0) {
			SimpleMessageDialog.openError("请选择" + title+"规则!");
			return false;
		}
		return true;
	}
	
	/**
	 * 主机执行表
	 */
	private CommonTable createMfExecTable() {
		CommonTable table = new CommonTable() {
			
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
		    protected boolean showCheckBox() {
				return true;
			}
			
			@Override
		    protected String[] getColumnHeaders() {
				return new String[] {title, "程序或脚本路径"};
			}
			
			@Override
		    protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				    case 0:
				    	// The name column has a fixed width of 150 and the second column takes the
				    	// rest of the width.
				    	return 150;
				    case 1:
				    	return "*";
				    default:
				    	return super.getColumnWidthCommon(columnIndex);
				}
			}
				
			@Override
		    protected boolean getColumnEscapeHTML(int columnIndex) {
				switch (columnIndex) {
				    case 0:
				    	return true;
				    case 1:
				    	return true;
				    default:
				    	return super.getColumnEscapeHTML(columnIndex);
				}
			}
			
			@Override
		    protected Object getColumnText(Object element, int columnIndex) {
				UdScript mfScript = (UdScript) element;
				switch (columnIndex) {
				    case 0:
				    	return mfScript.getName();
				    case 1:
				    	return mfScript.getContent();
				    default:
				    	return "";
				}
			}
		};
		return table;
	}
	
	/**
	 * 初始化主机执行表
	 */
	private void initMfExecTable() {
		List<String> mfIdList = new ArrayList<String>();
		if (resList != null && resList.size() > 0) {
			for (Resource res : resList) {
				// Only resources of type "MF" are treated as hosts, and each one is cast to
				// Mainframe.
				if (CStringUtil.equals(res.getType(), "MF")) {
					mfIdList.add(((Mainframe) res).getId());
				}
			}
		}
		udScriptService.getUdScriptListByMfIds(mfIdList, new AsyncCallback<List<UdScript>>() {
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取" + title +"失败!", caught);
			}
			
			@Override
			public void onSuccess(List<UdScript> result) {
				// An empty or null result leaves the table as it was, with no message shown.
				if (result == null || result.size() == 0) {
					return;
				}
				selTable.setElements(result.toArray(new Object[0]));
			}
		});
	}
	
	/**
	 * 自定义SQL
	 */
	private CommonTable createUDSqlTable() {
		CommonTable table = new CommonTable() {
			
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
		    protected boolean showCheckBox() {
				return true;
			}
			
			@Override
		    protected String[] getColumnHeaders() {
				return new String[] {title, "SQL"};
			}
			
			@Override
		    protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				    case 0:
				    	return 150;
				    case 1:
				    	return "*";
				    default:
				    	return super.getColumnWidthCommon(columnIndex);
				}
			}
				
			@Override
		    protected boolean getColumnEscapeHTML(int columnIndex) {
				switch (columnIndex) {
				    case 0:
				    	return true;
				    case 1:
				    	return true;
				    default:
				    	return super.getColumnEscapeHTML(columnIndex);
				}
			}
			
			@Override
		    protected Object getColumnText(Object element, int columnIndex) {
				UdSql udSql = (UdSql) element;
				switch (columnIndex) {
				    case 0:
				    	return udSql.getName();
				    case 1:
				    	return udSql.getSql();
				    default:
				    	return "";
				}
			}
		};
		return table;
	}
	
	/**
	 * 初始化自定义SQL
	 */
	private void initUDSqlTable() {
		List<String> dbIdList = new ArrayList<String>();
		if (resList != null && resList.size() > 0) {
			for (Resource res : resList) {
				// Every type Typeable.isDb accepts is cast to Database, so each of those resources
				// must be a Database instance.
				if (Typeable.isDb(res.getType())) {
					dbIdList.add(((Database) res).getId());
				}
			}
		}
		udSqlService.getUdSqlListByDbIds(dbIdList, new AsyncCallback<List<UdSql>>() {
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取" + title +"失败!", caught);
			}
			
			@Override
			public void onSuccess(List<UdSql> result) {
				if (result == null || result.size() == 0) {
					return;
				}
				selTable.setElements(result.toArray(new Object[0]));
			}
		});
	}
	
	
	/**
	 * 表数据
	 */
	private CommonTable createTableRowCountTable() {
		CommonTable table = new CommonTable() {
			
			@Override
			protected boolean showRowNumber() {
				return true;
			}
			
			@Override
		    protected boolean showCheckBox() {
				return true;
			}
			
			@Override
		    protected String[] getColumnHeaders() {
				return new String[] {title};
			}
			
			@Override
		    protected Object getColumnText(Object element, int columnIndex) {
				DatabaseTable dbTable = (DatabaseTable) element;
				switch (columnIndex) {
				    case 0:
				    	return dbTable.getFullName();
				    default:
				    	return "";
				}
			}
			
			@Override
		    protected Object getColumnWidthCommon(int columnIndex) {
				return "*";
			}
		};
		return table;
	}
	
	/**
	 * 初始化表数据
	 */
	private void initTableRowCountTable() {
		// The list stays null when there are no resources, unlike the other init methods, which
		// send an empty list. Note the filter here is the exact type "DB" rather than
		// Typeable.isDb.
		List<Database> dbList = null;
		if (resList != null && resList.size() > 0) {
			dbList = new ArrayList<Database>();
			for (Resource res : resList) {
				if (CStringUtil.equals(res.getType(), "DB")) {
					dbList.add((Database) res);
				}
			}
		}
		alertService.getDatabaseTables(dbList, new AsyncCallback<List<DatabaseTable>>() {
			
			@Override
			public void onSuccess(List<DatabaseTable> result) {
				if (result == null || result.size() <= 0) {
					return;
				}
				Map<String, DatabaseTable> map = new HashMap<String, DatabaseTable>();
				for (DatabaseTable table : result) {
					// Tables are deduplicated by database id and full name, and the first one
					// returned wins. Tables with the same full name in different databases each
					// show, and each entry's database id is the one later stored on the rule.
					String key = table.getDbId() + "\u0000" + table.getFullName();
					if (map.containsKey(key)) {
						continue;						
					} 
					map.put(key, table);
				}
				// HashMap values come back in no fixed order, so the rows do not keep the order
				// the service returned them in.
				selTable.setElements(map.values().toArray());
			}
			
			 @Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取" + title +"失败!", caught);
			}
		});
	}
}
