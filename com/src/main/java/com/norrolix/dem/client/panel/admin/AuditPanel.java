/*
 * Shows audit records in a paged table, with a toolbar above it for refresh, PDF export, a date
 * range and a text search. search() reads the toolbar controls into the shared filters list and
 * then calls refresh(). refresh() restarts the table at page 1, and the table's count and page
 * callbacks pass that same list to the async audit service. Double-clicking a row opens a detail
 * dialog built from the clicked record.
 */
package com.norrolix.dem.client.panel.admin;

import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonDetailViewer;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.dialog.DetailViewerDialog;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.admin.DemAudit;
import com.norrolix.dem.client.model.admin.DemAuditFilter;
import com.norrolix.dem.client.navigate.NavigateTreeNode;
import com.norrolix.dem.client.service.admin.IAuditService;
import com.norrolix.dem.client.service.admin.IAuditServiceAsync;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.safehtml.shared.SafeHtmlUtils;
import com.google.gwt.safehtml.shared.SimpleHtmlSanitizer;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.Label;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.DateTimeItem;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.layout.Layout;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;

public class AuditPanel extends BaseAdminPanel
{
	/**
	 * GWT deferred binding creates this async proxy, and both the row-count query and the page
	 * query go through it.
	 */
	IAuditServiceAsync auditService=GWT.create(IAuditService.class);
	private CommonTable table;
	private CommonSearchItem searchText;
	/**
	 * Shared between search() and the table callbacks; it stays null until search() first runs, so
	 * any load before that sends null filters to the service.
	 */
	List<DemAuditFilter> filters;
	private DateTimeItem startDateItem;
	private DateTimeItem endDateItem;
	
	public AuditPanel() 
	{
		// No navigation node is given, but the image and name overrides below do not consult the
		// node in any case.
		this(null);
	}

	public AuditPanel(NavigateTreeNode treeNode) {
		super(treeNode);
	}

	@Override
	public String getPanelImage() 
	{
		// Overrides the node-based lookup in BaseAdminPanel, so the image comes from the audit
		// module even when a tree node was passed in.
		return Images.getModuleImage(DemModule.AUDIT);
	}

	@Override
	public String getPanelName() 
	{
		return DemModule.AUDIT.title;
	}

	@Override
	protected void createPanel()
	{
		// The toolbar is added as a member before the table layout, so it sits above it;
		// createToolStrip also assigns the search and date items that search() reads.
		this.setMembersMargin(0);
		
		//创建ToolStrip
		createToolStrip();
		
		//创建审计信息表格
		createTable();
	}
	
	/**
	 * 创建审计信息表格
	 */
	private void createTable()
	{
		table = new CommonTable(){

			@Override
			protected String[] getColumnHeaders()
			{
				// Eight headers, indexed 0 to 7; every switch below relies on this order.
				return new String[]{"时间", "模块", "操作", "状态", "用户", "用户IP", "连接的数据库", "备注"};
			}

			@Override
			protected boolean showRowNumber() {
				return true;
			}

			@Override
			protected boolean getColumnEscapeHTML(int columnIndex)
			{
				// Status (3) and remarks (7) are rendered without escaping because getColumnText
				// already returns markup for them: coloured failure text, sanitized description or
				// escaped SQL.
				if(columnIndex!=3 && columnIndex!=7)
					return super.getColumnEscapeHTML(columnIndex);
				else
					return false;
			}

			@Override
			protected Alignment getColumnAlign(int columnIndex)
			{
				switch(columnIndex)
				{
				case 1:
				case 3:
					return Alignment.CENTER;
				default:
					return super.getColumnAlign(columnIndex);
				}
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) 
			{
				switch(columnIndex)
				{
				case 0:
					return 140;
				case 1:
					return 120;
				case 3:
					return 60;
				case 4:
				case 5:
					return 120;
				case 6:
					return 160;
				default:
					// Operation (2) and remarks (7) fall through to "*" and share whatever width
					// the fixed columns leave.
					return "*";
				}
			}

			@Override
			protected Object getColumnText(Object element, int columnIndex) 
			{
				DemAudit audit=(DemAudit) element;
				Object ret="";
				switch(columnIndex)
				{
				case 0:
					ret=CDateUtil.getDateString(audit.getTs(), 2);
					break;
				case 1:
					ret=audit.getModule();
					break;
				case 2:
					// The display name is preferred, and the method name is the fallback when the
					// name is empty.
					if(CStringUtil.isNotEmpty(audit.getName()))  ret=audit.getName();
					else ret=audit.getMethodName();
					break;
				case 3:
					if(audit.isSuccFlag()) ret="成功";
					else ret=StyleUtil.colorString("失败","#B85450");
					break;
				case 4:
					ret=audit.getUserName();
					break;
				case 5:
					ret=audit.getUserIp();
					break;
				case 6:
					if(CStringUtil.isNotEmpty(audit.getDbIp()))
					{
						ret=CStringUtil.trimToEmpty(audit.getDbIp())+":"+CStringUtil.trimToEmpty(audit.getDbPort());
					}
					break;
				case 7:
					// Because column 7 is unescaped, the description is sanitized and the SQL is
					// escaped first; the description wins over the SQL, and if both are empty the
					// cell stays "".
					if(CStringUtil.isNotEmpty(audit.getDescription())) ret=SimpleHtmlSanitizer.sanitizeHtml(audit.getDescription()).asString();
					else if(CStringUtil.isNotEmpty(audit.getSql())) ret="SQL: "+SafeHtmlUtils.htmlEscape(audit.getSql());
					break;
				}
				return ret;
			}

			@Override
			protected HoverCustomizer getHoverCustomizerCommon(int colNum) 
			{
				// Hovering the status column shows the record's failure message, escaped; it
				// returns null when there is no message and "" when the row has no element.
				if (colNum == 3) 
				{
					return new HoverCustomizer() {
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum)
						{
							Object element = getElement(record);
							if (element != null)
							{
								String failMsg = ((DemAudit) element).getFailMsg();
								return failMsg == null ? null : SafeHtmlUtils.htmlEscape(failMsg);
							}

							return "";
						}
					};
				}
				return super.getHoverCustomizerCommon(colNum);
			}

			// Single clicks do nothing; the detail view opens only on a double click.
			@Override
			protected void onSingleClick(Object element, int rowNum,int columnNum) 
			{
				
			}

			@Override
			protected void onDoubleClick(Object element, int rowNum,int columnNum)
			{
				DemAudit audit=(DemAudit) element;
				
				// LinkedHashMap keeps insertion order, so the dialog lists the fields in the order
				// they are put below; the values are plain text, with no colour markup.
				LinkedHashMap<String, String> valueMap=new LinkedHashMap<String, String>();
				valueMap.put("时间", CDateUtil.getDateString(audit.getTs(), 2));
				valueMap.put("所属模块", audit.getModule());
				valueMap.put("操作", CStringUtil.isEmpty(audit.getName())?audit.getMethodName():audit.getName());
				valueMap.put("状态", audit.isSuccFlag()?"成功":"失败");
				valueMap.put("异常信息", CStringUtil.trimToEmpty(audit.getFailMsg()));
				valueMap.put("登录名", audit.getUserName());
				valueMap.put("登录IP", audit.getUserIp());
				valueMap.put("连接的数据库", CStringUtil.isNotEmpty(audit.getDbIp())?CStringUtil.trimToEmpty(audit.getDbIp())+":"+CStringUtil.trimToEmpty(audit.getDbPort()):"");
				valueMap.put("数据库登录用户", audit.getDbUser());
				valueMap.put("执行sql", CStringUtil.trimToEmpty(audit.getSql()));
				valueMap.put("执行接口", CStringUtil.trimToEmpty(audit.getClassName())+"."+CStringUtil.trimToEmpty(audit.getMethodName()));
				valueMap.put("备注", CStringUtil.trimToEmpty(audit.getDescription()));
				
				DetailViewerDialog dialog=new DetailViewerDialog(valueMap);
				dialog.draw();
			}


			@Override
			protected void reloadData(long pageSize, long curPageNumber)
			{
				// The service takes the page number before the page size, the reverse of this
				// method's parameters; on failure an error dialog opens and afterReloadData is not
				// called.
				auditService.getAudits(filters,curPageNumber, pageSize, new AsyncCallback<List<DemAudit>>() {

					@Override
					public void onSuccess(List<DemAudit> result) {
						afterReloadData(result.toArray());
					}

					@Override
					public void onFailure(Throwable ex) {
						SimpleMessageDialog.openError("获取审计信息失败!",ex);
					}
				});
			}

			@Override
			protected void getTotalRowCount(final long curPageNumber,final boolean reloadData) 
			{
				// The count uses the same filters as the page query, so the pager's total matches
				// the rows it can load; curPageNumber and reloadData are passed through unchanged.
				auditService.getAuditCount(filters,new AsyncCallback<Long>()
				{
					@Override
					public void onSuccess(Long totalRowCount) {
						afterGetTotalRowCount(totalRowCount, curPageNumber, reloadData);
					}

					@Override
					public void onFailure(Throwable ex) {
						SimpleMessageDialog.openError("获取审计信息数量失败!",ex);
					}
				});
			}
		};

		// The table layout fills the rest of the panel below the toolbar.
		Layout tableLayout=table.getLayout(true,false, false,false,null);
		tableLayout.setWidth100();
		tableLayout.setHeight100();
		addMember(tableLayout);
	}
	
	/**
	 * 创建ToolStrip
	 */
	private void createToolStrip()
	{
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		toolStrip.setStyleName("unBorderBottom");

		//Add ToolStrip到Layout
		this.addMember(toolStrip);
		
		//刷新按钮
		CommonButton refreshButton=new CommonButton(1);
		refreshButton.setTitle("刷新");
		refreshButton.setIcon(Images.REFRESH);
		toolStrip.addMember(refreshButton);
		refreshButton.addClickHandler(new ClickHandler() 
		{
			@Override
			public void onClick(ClickEvent event) 
			{
				refresh();
			}
		});
			
		toolStrip.addSeparator();
		
		//导出按钮
		CommonButton exportButton=new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() 
		{
			@Override
			public void onClick(ClickEvent clickevent) 
			{
				// The name is built as "export-", then the panel name with invalid filename
				// characters replaced by "-", then "-" and the current date in CDateUtil format 1.
				String pdfName="export-"+CSystemUtil.replaceInvalidCharOfFilename(getPanelName(),"-")+"-"+CDateUtil.getDateString(new Date(), 1);
				// Exports the whole panel, toolbar included, rather than only the table.
				ExportUtil.exportPdf(AuditPanel.this,pdfName);
			}
		});
		toolStrip.addMember(exportButton);
		
		toolStrip.addSeparator();
		
		//开始时间
		startDateItem = new DateTimeItem();
		startDateItem.setTitle("时间");
		startDateItem.setHint("起始时间");
		// Set as a raw attribute so the hint is shown inside the text field instead of beside it.
		startDateItem.setAttribute("showHintInField", true);
		startDateItem.setWrapTitle(false);
		startDateItem.setUseTextField(true);
		toolStrip.addFormItem(startDateItem);
		
		//连接器
		Label label=new Label();
		label.setContents("-");
		label.setAutoWidth();
		toolStrip.addMember(label);
		
		//结束时间
		endDateItem = new DateTimeItem();
		endDateItem.setTitle("--");
		// The title is hidden; the "-" label added before this item is the only visual joiner
		// between the two dates.
		endDateItem.setShowTitle(false);
		
		endDateItem.setHint("结束时间");
		endDateItem.setAttribute("showHintInField", true);
		endDateItem.setWrapTitle(false);
		endDateItem.setUseTextField(true);
		toolStrip.addFormItem(endDateItem);
		
		toolStrip.addSeparator();
		
		//搜索框
		searchText = new CommonSearchItem(1) {	
			@Override
			protected void search(String searchString)
			{
				// The typed string is ignored here; search() rereads the text box and both date
				// items, so one search applies all three criteria together.
				AuditPanel.this.search();
			}
		};
		searchText.setHint("操作/用户/用户IP");
		searchText.setWidth(250);
		toolStrip.addFormItem(searchText);
	}

	/**
	 * 初始化面板
	 */
	@Override
	protected void initPanel()
	{
		refresh();
	}
	
	//搜索
	private void search()
	{
		String symbol=CStringUtil.trimToEmpty(searchText.getValueAsString());
		Date startDate=startDateItem.getValueAsDate();
		Date endDate=endDateItem.getValueAsDate();
		
		// A new list on each search drops earlier criteria; if every control is blank the list is
		// empty but not null.
		filters=new ArrayList<DemAuditFilter>();
		if(CStringUtil.isNotEmpty(symbol))
		{
			DemAuditFilter filter=new DemAuditFilter();
			// Type 1 is the text match on operation, user or user IP, as the search box hint says.
			filter.setFilterType(1);
			filter.setFilterValue(symbol);
			filters.add(filter);
		}
		
		if(startDate!=null)
		{
			DemAuditFilter filter=new DemAuditFilter();
			filter.setFilterType(2);
			// Type 2 (start) and type 3 (end) send Date.getTime() as decimal text, that is
			// milliseconds since the epoch; for example a date 1.5 s after the epoch becomes
			// "1500".
			filter.setFilterValue(String.valueOf(startDate.getTime()));
			filters.add(filter);
		}
		
		if(endDate!=null)
		{
			DemAuditFilter filter=new DemAuditFilter();
			filter.setFilterType(3);
			filter.setFilterValue(String.valueOf(endDate.getTime()));
			filters.add(filter);
		}
		
		refresh();
	}
	
	/**
	 * 刷新
	 */
	@Override
	public void refresh()
	{
		// Reloads from page 1, so a changed filter always shows the first page of its results.
		table.refreshData(1L);
	}

	/**
	 * Dialog that shows a single audit in a detail viewer; detailTable is created in
	 * createDialogArea and filled in initDialog, so initDialog must run after createDialogArea or
	 * setElement hits null.
	 */
	class AuditDetailDialog extends BaseDialog
	{
		private DemAudit audit;
		private CommonDetailViewer detailTable = null;
				
		AuditDetailDialog(DemAudit audit)
		{
			this.audit=audit;
		}
		
		@Override
		protected String getDialogImg()
		{
			return super.getDialogImg();
		}

		@Override
		protected String getDialogTitle()
		{
			return "审计详细信息";
		}
		
		@Override
		protected int getDialogSize()
		{
			return 3;
		}
		
		@Override
		protected boolean suportButton() 
		{
			// No dialog buttons are shown, because the dialog only displays data.
			return false;
		}
	
		@Override
		protected void initDialog() 
		{
			detailTable.setElement(audit);
		}
		
		@Override
		protected void createDialogArea(VLayout layout) 
		{
			detailTable=new CommonDetailViewer(2){
				
				@Override
				protected String[] getColumnHeaders() 
				{
					// Twelve headers, indexed 0 to 11 in the switch below; an index outside that
					// range falls through to "".
					return new String[]{"时间","登录名","登录IP","操作","所属模块","状态","异常信息","连接的数据库","数据库登录用户","执行接口","执行sql","备注"};
				}

				@Override
				protected Object getColumnText(Object element, int columnIndex) 
				{
					DemAudit audit=(DemAudit) element;
					
					switch(columnIndex)
					{
					case 0:
						return CDateUtil.getDateString(audit.getTs(), 2);
					case 1:
						return audit.getUserName();
					case 2:
						return audit.getUserIp();
					case 3:
						return CStringUtil.isEmpty(audit.getName())?audit.getMethodName():audit.getName();
					case 4:
						return audit.getModule();
					case 5:
						return audit.isSuccFlag()?"成功":"失败";
					case 6:
						return CStringUtil.trimToEmpty(audit.getFailMsg());
					case 7:
						return CStringUtil.isNotEmpty(audit.getDbIp())?CStringUtil.trimToEmpty(audit.getDbIp())+":"+CStringUtil.trimToEmpty(audit.getDbPort()):"";
					case 8:
						return audit.getDbUser();
					case 9:
						return CStringUtil.trimToEmpty(audit.getClassName())+"."+CStringUtil.trimToEmpty(audit.getMethodName());
					case 10:
						return CStringUtil.trimToEmpty(audit.getSql());
					case 11:
						return CStringUtil.trimToEmpty(audit.getDescription());
					}
					return "";
				}
			};
			
			layout.addMember(detailTable);
		}	
	}
}
