/*
 * A wizard page lets the user build the dashboard's list of data sources in a table and tick one
 * row as the query node. The rows can be mainframes, processes or databases. dsTable stays null
 * until one of the three create methods assigns it, and every page hook uses it. When the page is
 * shown, the table is loaded from the wizard dashboard's dsList. Going back or forward writes the
 * table back into dsList. dashboard.dsIndex is shared state marking the query node by list
 * position, and rendering, clicks, process edits and deletion all read or adjust it.
 */
package com.norrolix.dem.client.dialog.dbtool.dashboard.wizard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonPasswordItem;
import com.norrolix.common.gwt.gui.wizard.CommonWizardPage;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dashboard.ProcessDatasourceDialog;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.dashboard.Dashboard;
import com.norrolix.dem.client.model.dbtool.dashboard.DashboardDatasource;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeFilter;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardService;
import com.norrolix.dem.client.service.dbtool.dashboard.IDashboardServiceAsync;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.fields.CanvasItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.events.EditorExitEvent;
import com.smartgwt.client.widgets.form.fields.events.EditorExitHandler;
import com.smartgwt.client.widgets.grid.CellFormatter;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.VLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseDashboardDatasourcePage extends CommonWizardPage {
	
	/**
	 * Static async proxy shared by every instance of the page; only getMainframes calls it.
	 */
	private static IDashboardServiceAsync dashboardService = (IDashboardServiceAsync) GWT.create(IDashboardService.class);
	
	/**
	 * Holds DashboardDatasource objects as its elements; the concrete subclass is chosen by
	 * whichever create method ran last.
	 */
	protected CommonTable dsTable;

	protected BaseDashboardDatasourcePage(String pageName) {
		super(pageName);
		setTitle("配置数据源");
	}

	@Override
	public void beforePreviousPageShow(BooleanCallback callback) {
		// Going back saves the rows without any validation, so half-finished edits survive a round
		// trip; an empty table is stored as null, which afterCurrentPageShow turns back into an
		// empty table.
		List<Object> elementList = dsTable.getElementList();
		if (elementList == null || elementList.size() == 0) {
			((DashboardWizard) getWizard()).dashboard.dsList = null;
		} else {
			List<DashboardDatasource> dsList = new ArrayList<DashboardDatasource>(4);
			for (Object element : elementList) {
				dsList.add((DashboardDatasource) element);
			}
			((DashboardWizard) getWizard()).dashboard.dsList = dsList;
		}
		callback.execute(true);
	}
	
	@Override
	public void beforeNextPageShow(BooleanCallback callback) {
		// Leaving forward requires at least one row; on failure callback gets false and dsList
		// keeps its previous value.
		if (dsTable.getElementCount() == 0) {
			SimpleMessageDialog.openError("数据源不能为空!");
			callback.execute(false);
			return;
		}
		List<DashboardDatasource> dsList = new ArrayList<DashboardDatasource>(4);
		List<Object> elementList = dsTable.getElementList();
		DashboardDatasource ds = null;
		for (int i = 0; i < elementList.size(); i++) {
			ds = (DashboardDatasource) elementList.get(i);
			// User name and password are required only on the two database page types, so process
			// and mainframe pages skip both checks. The first offending row is selected before the
			// error so the user can see it, and the loop stops there.
			if (CStringUtil.isEmpty(ds.userName) && (this instanceof DatabaseDashboardDatasourcePage || this instanceof DatabaseGroupDashboardDatasourcePage)) {
				dsTable.selectRecord(i);
				SimpleMessageDialog.openError("选中行数据源的用户名不能为空!");
				callback.execute(false);
				return;
			}
			if (CStringUtil.isEmpty(ds.password) && (this instanceof DatabaseDashboardDatasourcePage || this instanceof DatabaseGroupDashboardDatasourcePage)) {
				dsTable.selectRecord(i);
				SimpleMessageDialog.openError("选中行数据源的密码不能为空!");
				callback.execute(false);
				return;
			}
			dsList.add(ds);
		}
		((DashboardWizard) getWizard()).dashboard.dsList = dsList;
		callback.execute(true);
	}
	
	@Override
	public IWizardPage getPreviousPage() {
		// Navigation is fixed by page name: back goes to the page registered as TYPE and forward
		// to OVERVIEW.
		return getWizard().getPage("TYPE");
	}

	@Override
	public IWizardPage getNextPage() {
		return getWizard().getPage("OVERVIEW");
	}
	
	/**
	 * Shown as the page description on every display; subclasses may override it to change the
	 * instructions.
	 */
	protected String getStepDesc() {
		return "1、添加数据源 2、在已添加的数据源中勾选一个节点为查询节点";
	}
	
	@Override
	public void afterCurrentPageShow() {
		setDescription(getStepDesc());
		DashboardWizard wizard = (DashboardWizard) getWizard();
		// The table is rebuilt from the dashboard model each time the page appears, so the model,
		// not the previous table state, is the source of truth.
		if (wizard.dashboard.dsList == null) {
			dsTable.setElements(new Object[0]);
		} else {
			dsTable.setElements(wizard.dashboard.dsList.toArray(new Object[0]));
		}
	}
	
	@Override
	protected void doCreatePageLayout(VLayout pageLayout) {
	}
	
	@Override
	protected void updateButtonsAfterCurrentPageShow() {
		super.updateButtonsAfterCurrentPageShow();
		// Forces the container's button at index 3 enabled after the base logic has set the button
		// states.
		getContainer().getButton(3).enable();
	}
	
	protected void createMainframeTable() {
		// Uses the plain two-column Table: query-node checkbox plus the row's ip.
		dsTable = new Table();
		dsTable.setWidth100();
		dsTable.setHeight100();
		dsTable.setStyleName("borderLeftAndRight");
	}
	
	protected void createProcessTable() {
		// Process variant: column 1 shows the host name and column 2 the start command, while
		// column 0 keeps the inherited checkbox rendering; it also inherits Table's canModify and
		// modify.
		dsTable = new Table() {
			
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "查询节点", "主机", "进程" };
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DashboardDatasource ds = (DashboardDatasource) element;
				switch (columnIndex) {
				case 1:
					return ds.getName();
				case 2:
					return ds.processStartCmd;
				}
				return super.getColumnText(element, columnIndex);
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 60;
				case 1:
					return 190;
				case 2:
					return "*";
				}
				return super.getColumnWidthCommon(columnIndex);
			}
		};
		dsTable.setWidth100();
		dsTable.setHeight100();
		dsTable.setStyleName("borderLeftAndRight");
	}
	
	protected void createDatabaseTable() {
		// Database variant with five columns: checkbox, data source, user name, password and
		// connection parameters.
		dsTable = new Table() {
			
			// Context action that copies the clicked row's value in column 2, 3 or 4 to every row
			// that canModify allows. With Table's canModify that is every row, because only column
			// 0 is blocked. For any other column nothing is copied, but the table is still
			// refreshed.
			private CommonContextAction applyAllAction = new CommonContextAction() {
				
				@Override
				public String getActionName() {
					return "应用到所有行";
				}
				
				@Override
				public void run(int rowNum, int columnNum, ListGridRecord... records) {
					DashboardDatasource ds = (DashboardDatasource) getElement(rowNum);
					switch (columnNum) {
					case 2:
						for (Object obj : getElementList()) {
							if (!canModify(obj, columnNum)) {
								continue;
							}
							((DashboardDatasource) obj).userName = ds.userName;
						}
						break;
					case 3:
						for (Object obj : getElementList()) {
							if (!canModify(obj, columnNum)) {
								continue;
							}
							((DashboardDatasource) obj).password = ds.password;
						}
						break;
					case 4:
						for (Object obj : getElementList()) {
							if (!canModify(obj, columnNum)) {
								continue;
							}
							((DashboardDatasource) obj).connParams = ds.connParams;
						}
						break;
					}
					refreshAllElements();
				}
			};
			
			@Override
			protected String[] getColumnHeaders() {
				return new String[] { "查询节点", "数据源", "用户名", "密码", "连接参数" };
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				DashboardDatasource ds = (DashboardDatasource) element;
				switch (columnIndex) {
				case 1:
					return ds.getName();
				case 2:
					return ds.userName;
				case 3:
					return ds.password;
				case 4:
					return ds.connParams;
				}
				return super.getColumnText(element, columnIndex);
			}
			
			@Override
			protected boolean beforeShowContextMenu(Object element, int rowNum, int columnNum) {
				// The context menu opens only on modifiable cells, so it never appears on the
				// checkbox column.
				return canModify((DashboardDatasource) getElement(rowNum), columnNum);
			}
			
			@Override
			protected CommonContextAction[] getContextActions() {
				return new CommonContextAction[] { applyAllAction };
			}
			
			@Override
			protected CellFormatter getCellFormatter(int colNum) {
				// The data source cell reads the row directly rather than the passed value. For
				// type "X" and name "n" it renders "[X]n", and a standby row gets a connector icon
				// in front.
				if (colNum == 1) {
					return new CellFormatter() {
						
						@Override
						public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
							DashboardDatasource ds = (DashboardDatasource) getElement(rowNum);
							String type = "";
							if (CStringUtil.isNotEmpty(ds.type)) {
								type = new StringBuilder("[").append(ds.type).append("]").toString();
							}
							String name = new StringBuilder(type).append(ds.getName()).toString();
							if (ds.isStandby) {
								name = new StringBuilder(StyleUtil.imgHTML(Images.CONNECTOR_END, 1)).append(name).toString();
							}
							return name;
						}
					};
				}
				if (colNum == 3) {
					// mask the password column
					return new CellFormatter() {
						
						@Override
						public String format(Object value, ListGridRecord record, int rowNum, int colNum) {
							// The real password is never displayed; its trimmed length decides the
							// bullet count, so "abc " shows three bullets.
							return CStringUtil.repeat("●", CStringUtil.trimToEmpty((String) value).length());
						}
					};
				}
				return super.getCellFormatter(colNum);
			}
			
			@Override
			protected boolean canCustomizerEditor() {
				return true;
			}
			
			@Override
			protected FormItem getColumnEditor(final Object element, int columnIndex, int rowNum, ListGridEditorContext context) {
				// The password column gets a custom editor: a password field inside a one-column
				// form, wrapped in a CanvasItem so it fits the grid cell. Other columns return
				// null, leaving the editor choice to CommonTable.
				if (columnIndex == 3) {
					CanvasItem browseItem = new CanvasItem();
					browseItem.setShowTitle(false);
					DynamicForm form = new DynamicForm();
					form.setWidth100();
					form.setMargin(0);
					form.setNumCols(1);
					form.setColWidths("*");
					form.setHeight(getCellHeight());
					form.setTitleAlign(Alignment.LEFT);

					final CommonPasswordItem passwordItem = new CommonPasswordItem();
					passwordItem.setShowTitle(false);
					passwordItem.setWidth("*");
					passwordItem.setColSpan(1);
					Object str = getColumnText(element, columnIndex);
					if (str != null) {
						passwordItem.setValue(str.toString());
					}

					passwordItem.addBlurHandler(new EditorExitHandler() {
						
						@Override
						public void onEditorExit(EditorExitEvent event) {
							// On blur the trimmed text is written straight into ds.password and
							// the row redrawn; this path does not go through modify, so it has no
							// empty-value check.
							String newPassword = CStringUtil.trimToEmpty(passwordItem.getValueAsString());
							DashboardDatasource ds = (DashboardDatasource) element;
							ds.password = newPassword;
							refreshElement(element);
						}
					});

					form.setFields(passwordItem);
					browseItem.setCanvas(form);

					return browseItem;
				}
				return null;
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				switch (columnIndex) {
				case 0:
					return 60;
				case 1:
					return 280;
				case 2:
					return 100;
				case 3:
					return 100;
				case 4:
					return "*";
				}
				return super.getColumnWidthCommon(columnIndex);
			}
			
			@Override
			protected void modify(Object element, int columnIndex, Object newValue) {
				// Columns 1 to 3 reject a null or empty value with "<header>不能为空!" and leave the
				// row unchanged; connection parameters in column 4 may be cleared.
				if (columnIndex != 0 && columnIndex != 4) {
					if (newValue == null || CStringUtil.isEmpty(newValue.toString())) {
						SimpleMessageDialog.openError(new StringBuilder(getColumnHeaders()[columnIndex]).append("不能为空!").toString());
						return;
					}
				}
				String value = CStringUtil.trimToEmpty(CStringUtil.toString(newValue));
				DashboardDatasource ds = (DashboardDatasource) element;
				switch (columnIndex) {
				case 1:
					if (CStringUtil.containsIgnoreCase(value, ":")) {
						String[] values = CStringUtil.splitString(value, ":");
						ds.ip = values[0];
						ds.port = values[1];
					} else {
						ds.ip = value;
						ds.port = "";
					}
					break;
				case 2:
					ds.userName = value;
					break;
				case 3:
					ds.password = value;
					break;
				case 4:
					ds.connParams = value;
					break;
				}
			}
		};
		dsTable.setWidth100();
		dsTable.setHeight100();
		dsTable.setStyleName("borderLeftAndRight");
	}
	
	/**
	 * Fire-and-forget disconnect: only a failure is reported, and success is ignored.
	 */
	protected void disConnect(HttpSession httpSession) {
		httpSession.disconnect(new AsyncCallback<HttpSession>() {
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("断开数据库连接失败!");
			}
			
			@Override
			public void onSuccess(HttpSession result) {
			}
		});
	}
	
	protected void addDatabase() {
		// A new database row defaults to localhost:5236; when rows already exist, the port is
		// moved on from an existing one.
		DashboardDatasource ds = new DashboardDatasource();
		ds.ip = "localhost";
		ds.port = "5236";
		List<Object> elementList = dsTable.getElementList();
		if (elementList == null) {
			elementList = new ArrayList<Object>();
		} else if (elementList.size() > 0) {
			// Names of all current rows, used to test whether the candidate name is already taken.
			Map<String, Boolean> map = new HashMap<String, Boolean>();
			DashboardDatasource element = null;
			for (Object object : elementList) {
				element = (DashboardDatasource) object;
				map.put(element.getName(), true);
			}
			// derive the next port from the last entry with a numeric port, until the name is unused
			int elementIdx = elementList.size() - 1;
			// The loop is capped at 1000 tries so it cannot spin forever.
			for (int i = 0; i < 1000; i++) {
				try {
					ds.port = String.valueOf(Integer.valueOf(element.port).intValue() + 1);
				} catch (Exception e) {
					// A port that does not parse as an integer makes the loop step back one row.
					// For example, last row port "" and the one before "5240" gives 5241. If no
					// row has a numeric port, the default 5236 is kept.
					if (--elementIdx < 0) {
						break;
					}
					element = (DashboardDatasource) elementList.get(elementIdx);
					continue;
				}
				if (!map.containsKey(ds.getName())) {
					break;
				}
			}
		}
		elementList.add(ds);
		dsTable.setElements(elementList);
	}
	
	protected void addMainframe() {
		int count = dsTable.getElementCount();
		DashboardDatasource ds = new DashboardDatasource();
		if (count == 0) {
			ds.ip = "localhost";
		} else {
			// Name suffix comes from the row count, e.g. two existing rows give localhost_3; every
			// mainframe row gets port 6364.
			ds.ip = new StringBuilder("localhost_").append(count + 1).toString();
		}
		ds.port = "6364";
		List<Object> elementList = dsTable.getElementList();
		if (elementList == null) {
			elementList = new ArrayList<Object>();
		}
		elementList.add(ds);
		dsTable.setElements(elementList);
	}
	
	protected void addProcess() {
		// The host list must be fetched before the dialog opens, because ProcessDatasourceDialog
		// needs it. In mode 1 there is no existing source, and confirming appends the new row.
		getMainframes(new AsyncCallback<List<Mainframe>>() {
			
			@Override
			public void onSuccess(List<Mainframe> mfList) {
				new ProcessDatasourceDialog(1, null, mfList) {
					
					@Override
					protected void onAfterOk(DashboardDatasource ds) {
						dsTable.addElement(ds);
					}
				}.draw();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取主机列表失败!", caught);
			}
		});
	}
	
	protected void modifyProcess() {
		final Object[] selectedElements = dsTable.getSelectElements();
		if (selectedElements == null || selectedElements.length == 0) {
			SimpleMessageDialog.openError("请选择要修改的数据源!");
			return;
		}
		getMainframes(new AsyncCallback<List<Mainframe>>() {
			
			@Override
			public void onSuccess(List<Mainframe> mfList) {
				// Edits only the first selected row, opening the dialog in mode 2 with that row
				// prefilled.
				new ProcessDatasourceDialog(2, (DashboardDatasource) selectedElements[0], mfList) {
					
					@Override
					protected void onAfterOk(DashboardDatasource ds) {
						Dashboard dashboard = ((DashboardWizard) BaseDashboardDatasourcePage.this.getWizard()).dashboard;
						// The edited row is removed and the new one appended at the end, so
						// dsIndex must follow. With rows A,B,C and dsIndex 2 (C), editing A leaves
						// B,C,A' and dsIndex drops to 1. Editing C sets dsIndex to 3-1=2, which is
						// where the new C' lands.
						int oldIndex = dsTable.getElementList().indexOf(selectedElements[0]);
						if (oldIndex >= 0 && oldIndex == dashboard.dsIndex) {
							dashboard.dsIndex = dsTable.getElementCount() - 1;
						} else if (oldIndex >= 0 && oldIndex < dashboard.dsIndex) {
							dashboard.dsIndex--;
						}
						dsTable.removeElement((DashboardDatasource) selectedElements[0]);
						dsTable.addElement(ds);
					}
				}.draw();
			}
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("获取主机列表失败!", caught);
			}
		});
	}
	
	protected void deleteDs() {
		Object[] selectedElements = dsTable.getSelectElements();
		if (selectedElements == null || selectedElements.length == 0) {
			SimpleMessageDialog.openError("请选择要删除的数据源!");
			return;
		}
		// Rows are matched to the selection by name, so any row sharing a name with a selected row
		// is removed too.
		Map<String, Boolean> selectedMap = new HashMap<String, Boolean>(4);
		for (Object selectedElement : selectedElements) {
			selectedMap.put(((DashboardDatasource) selectedElement).getName(), true);
		}
		List<Object> elementList = dsTable.getElementList();
		List<Object> unSelectedElementList = new ArrayList<Object>(4);
		DashboardWizard wizard = (DashboardWizard) getWizard();
		Dashboard dashboard = wizard.dashboard;
		// Remembers the query node by name before deleting; this needs dsIndex to point inside the
		// current list.
		DashboardDatasource ds = (DashboardDatasource) elementList.get(dashboard.dsIndex);
		for (Object element : dsTable.getElements()) {
			if (!selectedMap.containsKey(((DashboardDatasource) element).getName())) {
				unSelectedElementList.add(element);
			}
		}
		// After deletion dsIndex is the surviving query node's new position, or 0 if it was
		// removed. For example, deleting A from A,B,C with C checked gives index 1.
		wizard.dashboard.dsIndex = 0;
		for (int i = 0; i < unSelectedElementList.size(); i++) {
			if (CStringUtil.equals(ds.getName(), ((DashboardDatasource) unSelectedElementList.get(i)).getName())) {
				wizard.dashboard.dsIndex = i;
			}
		}
		dsTable.setElements(unSelectedElementList);
	}
	
	protected void testDatabase() {
		Object[] selectedElements = dsTable.getSelectElements();
		if (selectedElements == null || selectedElements.length == 0) {
			SimpleMessageDialog.openError("请选择要测试的数据源!");
			return;
		}
		DashboardDatasource datasource = (DashboardDatasource) selectedElements[0];
		// A throwaway session is built from the first selected row's host, port, credentials and
		// parameters just to test the connection.
		HttpSession httpSession = new HttpSession();
		httpSession.setDbSessionHost(datasource.ip);
		httpSession.setDbSessionPort(datasource.port);
		httpSession.setDbSessionUserName(datasource.userName);
		httpSession.setDbSessionPassword(datasource.password);
		httpSession.setDbSessionParams(datasource.connParams);
		httpSession.testConnect(new AsyncCallback<String>() {
			
			@Override
			public void onFailure(Throwable caught) {
				SimpleMessageDialog.openError("数据库连接失败!", caught);
			}
			
			@Override
			public void onSuccess(String result) {
				// testConnect reports success as a null result; any returned string is the error
				// text, shown wrapped in a Throwable.
				if (result == null) {
					SimpleMessageDialog.openInformation("数据库连接成功.");
				} else {
					SimpleMessageDialog.openError("数据库连接失败!", new Throwable(result));
				}
			}
		});
	}
	
	protected void getMainframes(final AsyncCallback<List<Mainframe>> callback) {
		List<MainframeFilter> filterList = new ArrayList<MainframeFilter>();
		MainframeFilter netFilter = new MainframeFilter();
		netFilter.setFilterType(4);
		netFilter.setFilterValue("1");
		filterList.add(netFilter);
		// Requests mainframes with a single filter (type 4, value "1"), two zero long arguments
		// and PROP_NULL, and passes the result or failure through to the caller unchanged.
		dashboardService.getMainframes(0L, 0L, filterList, Mainframe.PROP_NULL, new AsyncCallback<List<Mainframe>>() {
			
			@Override
			public void onSuccess(List<Mainframe> mfList) {
				callback.onSuccess(mfList);
			}
			
			@Override
			public void onFailure(Throwable caught) {
				callback.onFailure(caught);
			}
		});
	}
	
	/**
	 * Base table shared by all variants, defining the checkbox column and how clicking it moves
	 * the query node.
	 */
	class Table extends CommonTable {
		
		@Override
		protected String[] getColumnHeaders() {
			return new String[] { "查询节点", "数据源" };
		}
		
		@Override
		protected Object getColumnWidthCommon(int columnIndex) {
			switch (columnIndex) {
			case 0:
				return 60;
			case 1:
				return "*";
			}
			return super.getColumnWidthCommon(columnIndex);
		}
		
		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			if (columnIndex == 0) {
				return Alignment.CENTER;
			}
			return Alignment.LEFT;
		}
		
		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {
			// HTML escaping is off for every column so the checkbox and icon markup render as
			// images; cell text therefore goes out as raw HTML.
			return false;
		}
		
		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			DashboardDatasource ds = (DashboardDatasource) element;
			switch (columnIndex) {
			case 0:
				// Rows that cannot be selected always show a disabled box, whatever dsIndex says.
				if (!ds.canSelected()) {
					return Canvas.imgHTML(Images.CHECKBOX_UNCHECKED_DISABLE, 16, 16);
				}
				int dsIndex = ((DashboardWizard) getWizard()).dashboard.dsIndex;
				List<Object> elementList = getElementList();
				// Compares by name, not identity, so every row whose name matches the row at
				// dsIndex shows as checked; a dsIndex past the end checks nothing.
				boolean checked = dsIndex < elementList.size() && CStringUtil.equals(((DashboardDatasource) elementList.get(dsIndex)).getName(), ds.getName());
				return checked ? Canvas.imgHTML(Images.CHECKBOX_CHECKED, 16, 16) : Canvas.imgHTML(Images.CHECKBOX_UNCHECKED, 16, 16);
			case 1:
				return ds.ip;
			}
			return super.getColumnText(element, columnIndex);
		}
		
		@Override
		protected boolean canModify(Object element, int columnIndex) {
			// Only the checkbox column is read-only; it changes through onSingleClick instead.
			if (columnIndex != 0) {
				return true;
			}
			return false;
		}
		
		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			// Unlike the database variant, every column here rejects an empty value.
			if (newValue == null || CStringUtil.isEmpty(newValue.toString())) {
				SimpleMessageDialog.openError(new StringBuilder(getColumnHeaders()[columnIndex]).append("不能为空!").toString());
				return;
			}
			String value = CStringUtil.trimToEmpty(CStringUtil.toString(newValue));
			DashboardDatasource ds = (DashboardDatasource) element;
			switch (columnIndex) {
			case 1:
				if (CStringUtil.containsIgnoreCase(value, ":")) {
					String[] values = CStringUtil.splitString(value, ":");
					ds.ip = values[0];
					ds.port = values[1];
				} else {
					ds.ip = value;
					ds.port = "";
				}
				break;
			}
		}
		
		@Override
		protected void onSingleClick(Object element, int rowNum, int columnNum) {
			// Only a click in the checkbox column of a selectable row changes the query node;
			// clicking the already-checked row does nothing.
			if (columnNum != 0) {
				return;
			}
			DashboardDatasource ds = (DashboardDatasource) element;
			if (!ds.canSelected()) {
				return;
			}
			int dsIndex = getElementList().indexOf(ds);
			if (dsIndex == ((DashboardWizard) getWizard()).dashboard.dsIndex) {
				return;
			}
			((DashboardWizard) getWizard()).dashboard.dsIndex = dsIndex;
			// All rows are redrawn, not just the clicked one, so the previously checked row clears
			// its box.
			refreshAllElements();
		}
		
		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {
		}
	}
}
