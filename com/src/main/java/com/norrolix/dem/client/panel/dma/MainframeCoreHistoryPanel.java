/*
 * Shows a paged, checkbox-selectable table of core history records for one process core on one
 * mainframe, loaded through the asynchronous mainframe service. createPanel builds a toolbar and
 * the table; initPanel and the toolbar actions call refresh, which rebuilds the search filter from
 * the search box and reloads the table from page 1. The table's overrides then fetch the row count
 * and the page, both with the shared searchFilter and selectFilter. Rows are grouped by how many
 * local calendar days lie between the crash time and today, using calcGroup and daysOfTwo. The
 * mark, mark-all and delete actions ask for confirmation, call the service, and refresh on
 * success.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCore;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCoreHistory;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.gui.SimpleMessageDialog;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.dma.MainframeCoreStackInfoDialog;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeCoreHistoryFilter;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.widgets.events.ClickEvent;
import com.smartgwt.client.widgets.events.ClickHandler;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.grid.HoverCustomizer;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MainframeCoreHistoryPanel extends BaseDmaPanel{

	/**
	 * The core whose history is shown; its id keys every count, page and mark-all call, and its
	 * process name is part of the panel title.
	 */
	MainframeCore mfCore;

	private Mainframe mainframe;
	private CommonTable coreTable;
	Menu optMenu;
	/**
	 * One GWT RPC proxy, created once and shared by every instance of the panel.
	 */
	static IMainframeServiceAsync mfService = GWT.create(IMainframeService.class);

	private String title = "Core监控历史";
	private CommonButton handleButton;
	private CommonButton handleAllButton;
	private CommonButton deleteButton;

	private CommonButton allButton;

	private TextItem searchItem;
	/**
	 * searchFilter gets type 1 or 2 from refresh depending on the search text; selectFilter gets
	 * type 3 or 4 from the All and Unhandled buttons; both go with every query.
	 */
	MainframeCoreHistoryFilter searchFilter;
	MainframeCoreHistoryFilter selectFilter;
	private CommonButton unhandleButton;
	
	/**
	 * Group codes 1 to 5 are returned by calcGroup and turned into titles by getGroupStr.
	 */
	private static final int GROUP_FUTURE = 1;

	private static final int GROUP_TODAY = 2;

	private static final int GROUP_YESTORY = 3;

	private static final int GROUP_YESTORY_BEFORE = 4;

	private static final int GROUP_EARLIER = 5;

	public MainframeCoreHistoryPanel(MainframeCore mfCore, Mainframe mainframe) {
		super(null);
		this.mfCore = mfCore;
		this.mainframe = mainframe;
		searchFilter = new MainframeCoreHistoryFilter();
		selectFilter = new MainframeCoreHistoryFilter();
		// Type 3 is the value the All button sets, so the panel opens with all records.
		selectFilter.setFilterType(3);
	}

	@Override
	public String getPanelImage() {
		return Images.CORE;
	}

	@Override
	public String getPanelName() {
		// With a mainframe named db01 and a process named java this gives: Core监控历史 - "db01" -
		// "java". The export file name is also built from it.
		return title+" - \""+mainframe.getName()+"\""+" - \""+mfCore.getProcessName()+"\"";
	}

	@Override
	public String getPanelId() {
		// The id is made unique per mainframe by appending the mainframe id only.
		return super.getPanelId()+mainframe.getId();
	}
	
	@Override
	public void createPanel() {
		// The toolbar is added before the table so it sits above it; refresh reads both searchItem
		// and coreTable, so both methods must have run before it.
		setMembersMargin(0);
		createToolStrip();
		createTable();
	}

	private void createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight(30);
		this.addMember(toolStrip);
		
		toolStrip.addSeparator();
		
		handleButton = new CommonButton(1);
		handleButton.setIcon(Images.PROCESSED);
		handleButton.setTitle("标记已处理");
		toolStrip.addButton(handleButton);
		handleButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				markSelect();
			}
		});
		handleAllButton = new CommonButton(1);
		handleAllButton.setIcon(Images.ALL_PROCESSED);
		handleAllButton.setTitle("全部标记已处理");
		toolStrip.addButton(handleAllButton);
		handleAllButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				markAll();
			}
		});
		deleteButton = new CommonButton(1);
		deleteButton.setIcon(Images.DELETE);
		deleteButton.setTitle("删除");
		toolStrip.addButton(deleteButton);
		deleteButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				delete();
			}
		});
		toolStrip.addSeparator();

		CommonButton exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {
			@Override
			public void onClick(ClickEvent event) {
				// The name is export-, then the panel name with characters invalid in file names
				// replaced by "-", then the current date in getDateString style 1.
				String pdfName = "export-"+CSystemUtil.replaceInvalidCharOfFilename(getPanelName(),"-")+"-"+CDateUtil.getDateString(new Date(),1);
				ExportUtil.exportPdf(MainframeCoreHistoryPanel.this, pdfName);
			}
		});
		toolStrip.addMember(exportButton);
		
		toolStrip.addSeparator();
		
		allButton = new CommonButton(1);
		allButton.setIcon(Images.ALL);
		allButton.setTitle("所有");
		toolStrip.addMember(allButton);
		allButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				// Changing selectFilter alone reloads nothing; refresh also recomputes
				// searchFilter and goes back to page 1.
				selectFilter.setFilterType(3);
				refresh();
			}
		});
		unhandleButton = new CommonButton(1);
		unhandleButton.setIcon(Images.NOT_PROCESSED);
		unhandleButton.setTitle("未处理");
		toolStrip.addMember(unhandleButton);
		unhandleButton.addClickHandler(new ClickHandler() {

			@Override
			public void onClick(ClickEvent event) {
				selectFilter.setFilterType(4);
				refresh();
			}
		});
		
		
		toolStrip.addSeparator();
		
		// The searchString argument is ignored, because refresh reads the box value itself.
		searchItem = new CommonSearchItem(1){
			@Override
			protected void search(String searchString) {
				refresh();
			}
		};
		searchItem.setHint("Core文件名");
		toolStrip.addFormItem(searchItem);
		
		toolStrip.addFill();
	}

	private void createTable() {
		// The overrides below supply the columns, cell HTML, hovers, the row menu, date grouping
		// and paged loading.
		coreTable = new CommonTable(){
			@Override
			protected String[] getColumnHeaders() {
				return new String[]{"文件名","进程名","进程崩溃时间","文件路径","进程路径","操作系统","CORE来源","操作"};
			}

			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				// Numbers are pixel widths; "*" lets the column take the space left, as the source
				// column does.
				if(columnIndex == 0) return 150;
				else if(columnIndex == 1) return 100;
				else if(columnIndex == 2) return 135;
				else if(columnIndex == 3) return 340;
				else if(columnIndex == 4) return 340;
				else if(columnIndex == 5) return 60;
				else if(columnIndex == 6) return "*";
				else if(columnIndex == 7) return 60;
				else return "*";
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				switch (columnIndex) {
				case 5:
				case 7:
					return Alignment.CENTER;
				default:
					return Alignment.LEFT;
				}
			}
			@Override
			protected boolean showCheckBox() {
				return true;
			}
			@Override
			protected boolean showColumnAction() {
				return true;
			}
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				// Escaping is off for every column because cells return HTML such as icons and
				// bold text, so each text value is escaped with html2Escape here instead.
				return false;
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String text = "";
				MainframeCoreHistory mfCoreHistory = (MainframeCoreHistory)element;
				switch (columnIndex) {
				case 0:
					text = mfCoreHistory.getCoreName();
					text = CHtmlUtil.html2Escape(text);
					
					if(mfCoreHistory.isValid()) text = StyleUtil.boldString(CHtmlUtil.html2Escape(text));
					// A valid record is shown with the processed icon, any other with the alert
					// icon; in both cases the name ends up bold.
					if(mfCoreHistory.isValid()){
						text = StyleUtil.imgHTML(Images.PROCESSED,1)+text;
					}else{
						text = StyleUtil.imgHTML(Images.ALERT,1)+StyleUtil.boldString(text);
					}
					break;
				case 1:
					text = CHtmlUtil.html2Escape(mfCoreHistory.getProcessName());
					break;
				case 2:
					// getTs is read as epoch milliseconds; the same style-2 string is what the
					// grouping function passes to calcGroup.
					text = CDateUtil.getDateString(new Date(mfCoreHistory.getTs()),2);
					break;
				case 3:
					text = CHtmlUtil.html2Escape(mfCoreHistory.getCorePath());
					break;
				case 4:
					text = CHtmlUtil.html2Escape(mfCoreHistory.getProcessPath());
					break;
				case 5:
					// Codes 0, 1 and 2 name the system; any other value leaves the cell empty.
					int osType = mfCoreHistory.getOsType();
					if(osType==0){
						text = "Windows";
					}else if(osType==1){
						text = "Linux";
					}else if(osType==2){
						text = "MacOS";
					}
					break;
				case 6:
					// A null source leaves the cell as the empty string.
					if(mfCoreHistory.getCoreSource()==null) break;
					text = CHtmlUtil.html2Escape(mfCoreHistory.getCoreSource());
					break;
				default:
					break;
				}
				return text;
			}
			
			@Override
			protected HoverCustomizer getHoverCustomizerCommon(final int colNum) {
				// Each hover repeats its column's value as plain escaped text without icons or
				// bold; column 7 and any later column get no hover.
				if(colNum==0){
					return new HoverCustomizer(){
						@Override
						public String hoverHTML(Object value,
								ListGridRecord record, int rowNum, int colNum) {
							// When the record maps to no element the hover is empty.
							Object element = getElement(record);
							if (element != null) {
								MainframeCoreHistory mfCoreHistory = (MainframeCoreHistory) element;
								return CHtmlUtil.html2Escape(mfCoreHistory.getCoreName());
							}
							return "";
						}
					};
				}else if(colNum==1){
					return new HoverCustomizer(){
						@Override
						public String hoverHTML(Object value,
								ListGridRecord record, int rowNum, int colNum) {
							Object element = getElement(record);
							if (element != null) {
								MainframeCoreHistory mfCoreHistory = (MainframeCoreHistory) element;
								return CHtmlUtil.html2Escape(mfCoreHistory.getProcessName());
							}
							return "";
						}
					};
				}else if(colNum==2){
					return new HoverCustomizer(){
						@Override
						public String hoverHTML(Object value,
								ListGridRecord record, int rowNum, int colNum) {
							Object element = getElement(record);
							if (element != null) {
								MainframeCoreHistory mfCoreHistory = (MainframeCoreHistory) element;
								return CDateUtil.getDateString(new Date(mfCoreHistory.getTs()),2);
							}
							return "";
						}
					};
				}else if(colNum==3){
					return new HoverCustomizer(){
						@Override
						public String hoverHTML(Object value,
								ListGridRecord record, int rowNum, int colNum) {
							Object element = getElement(record);
							if (element != null) {
								MainframeCoreHistory mfCoreHistory = (MainframeCoreHistory) element;
								return CHtmlUtil.html2Escape(mfCoreHistory.getCorePath());
							}
							return "";
						}
					};
				}else if(colNum==4){
					return new HoverCustomizer(){
						@Override
						public String hoverHTML(Object value,
								ListGridRecord record, int rowNum, int colNum) {
							Object element = getElement(record);
							if (element != null) {
								MainframeCoreHistory mfCoreHistory = (MainframeCoreHistory) element;
								return CHtmlUtil.html2Escape(mfCoreHistory.getProcessPath());
							}
							return "";
						}
					};
				}else if(colNum == 5) {
					return new HoverCustomizer(){
						@Override
						public String hoverHTML(Object value,
								ListGridRecord record, int rowNum, int colNum) {
							Object element = getElement(record);
							if (element != null) {
								MainframeCoreHistory mfCoreHistory = (MainframeCoreHistory) element;
								int osType = mfCoreHistory.getOsType();
								if(osType==0){
									return "Windows";
								}else if(osType==1){
									return "Linux";
								}else if(osType==2){
									return "MacOS";
								} else {
									return "";
								}
							}
							return "";
						}
					};
				}else if(colNum == 6) {
					return new HoverCustomizer(){
						@Override
						public String hoverHTML(Object value,
								ListGridRecord record, int rowNum, int colNum) {
							Object element = getElement(record);
							if (element != null) {
								MainframeCoreHistory mfCoreHistory = (MainframeCoreHistory) element;
								if(mfCoreHistory.getCoreSource()==null) return "";
								return CHtmlUtil.html2Escape(mfCoreHistory.getCoreSource());
							}
							return "";
						}
					};
				}else {
					return null;
				}
			}
			
			@Override
			protected Integer getHoverWidthCommon(int colNum) {
				return 350;
			}
			
			@Override
			protected AbstractAction[] getColumnActions(Object element,final int columnIndex) {
				// Only the last column, the operations column at index 7, gets the menu action;
				// all other columns use the superclass actions.
				if(columnIndex == getColumnHeaders().length-1){
					
					// Held as final so the menu handlers below refer to this row's record.
					final MainframeCoreHistory mfCoreHistory = (MainframeCoreHistory) element;
					
					AbstractAction optMenuAction = new AbstractAction() {

						@Override
						public String getActionImage() {
							return Images.MORE;
						}
						
						@Override
						public String getActionImageDisabled() {
							return Images.MORE_DISABLED;
						}

						@Override
						public String getActionName() {
							return "";
						}
						@Override
						public void run() {
							// The items are rebuilt on every click and set into the single shared
							// optMenu, replacing whatever an earlier row put there.
							MenuItem handleItem = new MenuItem("标记已处理", Images.PROCESSED);
							handleItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
								public void onClick(MenuItemClickEvent event) {
									// The handle and delete items act on the checkbox selection
									// through getSelectElements, not only on the row whose menu
									// was opened.
									markSelect();
								}
							});
							MenuItem deleteItem = new MenuItem("删除", Images.DELETE);
							deleteItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
								public void onClick(MenuItemClickEvent event) {
									delete();
								}
							});
							MenuItem viewItem = new MenuItem("查看堆栈信息", Images.SEARCH);
							viewItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
								public void onClick(MenuItemClickEvent event) {
									// Only the view item works on this row's record, opening its
									// stack dialog.
									new MainframeCoreStackInfoDialog(0,mfCoreHistory).draw();
								}
							});
							// 仅 Linux 下的 Core 提供查看堆栈信息
							if(mfCoreHistory.getOsType()==1){
								// osType 1 is the code the table shows as Linux.
								optMenu.setData(new MenuItem[] { handleItem, deleteItem, viewItem});
							}else{
								optMenu.setData(new MenuItem[] { handleItem, deleteItem});
							}
							optMenu.showContextMenu();
						}
					};
					return new AbstractAction[] { optMenuAction };
				}else{
					return super.getColumnActions(element, columnIndex);
				}
			}
			
			@Override
			protected int[] getGroupColumns() {
				// Groups hang on column index 3, but the group value comes from the function
				// below, not from that column's text.
				return new int[]{3};
			}
			
			@Override
			protected CommonGroupValueFunction[] getGroupValueFunction() {
				return new CommonGroupValueFunction[]{
					new CommonGroupValueFunction(){
						@Override
						public Object getGroupValue(Object element,
								com.norrolix.common.gwt.gui.CommonTable table) {
							// A null element falls back to the superclass group value.
							if(element==null) return super.getGroupValue(element, table);
							// The timestamp is formatted as a style-2 string and bucketed by
							// calcGroup; a crash dated yesterday gives GROUP_YESTORY, which is 3.
							String time = CDateUtil.getDateString(new Date(((MainframeCoreHistory)element).getTs()),2);
							return calcGroup(time);
						}
					}
				};
			}
			
			@Override
			protected CommonGroupTitleRenderer[] getGroupTitleRenderer() {
				return new CommonGroupTitleRenderer[]{
					new CommonGroupTitleRenderer(){
						@Override
						public String getGroupTitle(Object groupValue,
								List<Object> elementList, com.norrolix.common.gwt.gui.CommonTable table) {
							String groupTitle = "";
							// groupValue is the Integer from calcGroup. For four rows from today
							// the title is 今天 followed by a link showing 4, which calls
							// selectOrUnselectTableGroup with the table id and group code 2.
							int group = (Integer)groupValue;
							groupTitle = MainframeCoreHistoryPanel.getGroupStr(group);
							return groupTitle+" (<a href=\"javascript:selectOrUnselectTableGroup('"+tableId+"', '"+group+"')\">"+elementList.size()+"</a>)";
						}
					}
				};
			}

			@Override
			protected void getTotalRowCount(final long curPageNumber,final boolean reloadData) {
				// The count uses the same filters as reloadData, so the page count matches the
				// pages; on success afterGetTotalRowCount gets the page number and reload flag
				// passed in.
				mfService.getMainframeCoreHistoryCount(mfCore.getId(), searchFilter,selectFilter, new AsyncCallback<Long>() {
					
					@Override
					public void onSuccess(Long result) {
						afterGetTotalRowCount(result, curPageNumber, reloadData);
					}
					
					@Override
					public void onFailure(Throwable caught) {
						// On failure only an error is shown and afterGetTotalRowCount is not
						// called.
						SimpleMessageDialog.openError("获取Core监控历史数量失败!",caught);
					}
				});
			}

			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				mfService.getMainframeCoreHistory(mfCore.getId(), searchFilter,selectFilter,pageSize,curPageNumber,new AsyncCallback<List<MainframeCoreHistory>>() {
					
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取Core监控历史失败", caught);
					}
					
					@Override
					public void onSuccess(List<MainframeCoreHistory> result) {
						// The typed list is turned into an Object array for afterReloadData.
						afterReloadData(result.toArray(new Object[0]));
					}
				});
			}
		};
		
		coreTable.setCellHeight(20);
		coreTable.setFixedRecordHeights(true);
		coreTable.setWidth100();
		coreTable.setHeight100();
		
		addMember(coreTable);
		coreTable.setStyleName("borderLeftAndRight");
		// A single menu is created once, attached to the table, and refilled by each row action.
		optMenu = new Menu();  
		optMenu.setShowShadow(false);
		optMenu.setParentElement(coreTable);
	}



	@Override
	protected void initPanel() {
		refresh();
	}

	@Override
	public void refresh() {
		String searchContent = searchItem.getValueAsString();
		// Empty or whitespace-only text gives filter type 1; any other text gives type 2 with the
		// untrimmed text as the filter value.
		if(searchContent==null || searchContent.trim().equals("")){
			searchFilter.setFilterType(1);
		}else{
			searchFilter.setFilterType(2);
			searchFilter.setFilterValue(searchItem.getValueAsString());
		}
		// Every refresh starts again at page 1.
		coreTable.refreshData(1L);
	}
	
	/**
	 * Any code outside 1 to 4, including GROUP_EARLIER, gives the title 更早.
	 */
	public static String getGroupStr(int group) {
		switch (group) {
		case GROUP_FUTURE:return "未来";
		case GROUP_TODAY:return "今天";
		case GROUP_YESTORY:return "昨天";
		case GROUP_YESTORY_BEFORE:return "前天";
		case GROUP_EARLIER:return "更早";
		default:return "更早";
		}
	}
	
	/**
	 * 根据时间字符串计算列表分组类型
	 */
	public static int calcGroup(String time) {
		// Text that is empty, or whose first space is missing or at index 0, is put in
		// GROUP_EARLIER.
		if(CStringUtil.isNotEmpty(time)){
			int idx = time.indexOf(' ');
			if(idx>0){
				// The part before the first space is parsed with CDateUtil.getDate(String) and
				// compared with CDateUtil.getDate(). daysOfTwo returns the second minus the first,
				// so a crash on the 10th seen on the 12th gives 2 and GROUP_YESTORY_BEFORE, and a
				// later date gives a negative count. A null from either call makes daysOfTwo
				// return -1, which lands in GROUP_FUTURE.
				int days = daysOfTwo(CDateUtil.getDate(time.substring(0,idx)), CDateUtil.getDate());
				if(days<0) return GROUP_FUTURE;
				if(days==0) return GROUP_TODAY;
				if(days==1) return GROUP_YESTORY;
				if(days==2) return GROUP_YESTORY_BEFORE;
				return GROUP_EARLIER;
			}
		}
		return GROUP_EARLIER;
	}
	
	// 按本地日历日计算两个日期相差的天数
	private static int daysOfTwo(Date fDate, Date oDate) {  
	    if(fDate!=null && oDate!=null){
	    	// Each date is reduced to its local midnight, and the gap is rounded to whole days so
	    	// that a daylight saving shift of an hour does not change the count.
	    	long fTime = new Date(fDate.getYear(), fDate.getMonth(), fDate.getDate()).getTime();
	    	long oTime = new Date(oDate.getYear(), oDate.getMonth(), oDate.getDate()).getTime();
	    	
	    	// The result is positive when oDate is the later day. Midnights 47 hours apart give
	    	// 169200000 / 86400000.0 = 1.958, which rounds to 2.
	    	return (int) Math.round((oTime - fTime) / 86400000.0);  
	    }
	    // If either date is null the result is -1.
	    return -1;
	} 
	
	final void markSelect(){
		// The selection is read now and used inside the dialog callback.
		final Object[] objects = coreTable.getSelectElements();
		if(objects==null || objects.length==0){
			SimpleMessageDialog.openWarning("尚未选择记录!");
			return;
		}
		SimpleMessageDialog.openQuestion("确认标记所选记录?", new SimpleMessageDialog.CallBack() {
			@Override
			public void onButtonClick(String buttonId) {
				// Only the button id 是 goes on; any other id closes the dialog with no call.
				if(buttonId.equals("是")){
					List<Long> mfCoreHistoryList = new ArrayList<Long>();
					for (Object object : objects) {
						MainframeCoreHistory mfCoreHistory = (MainframeCoreHistory) object;
						// Each selected element is cast to MainframeCoreHistory, and only its id
						// is sent.
						mfCoreHistoryList.add(mfCoreHistory.getId());
					}
					mfService.markSelectMainframeHistory(mfCoreHistoryList, new AsyncCallback<Void>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("标记Core失败!",caught);
						}
						@Override
						public void onSuccess(Void result) {
							// On success refresh reloads from page 1 so the marked rows show their
							// new state; on failure the table is left as it was.
							refresh();
						}
					});
				}else{
					return;
				}
			}
		});
	}
	
	private void markAll(){
		SimpleMessageDialog.openQuestion("确认标记所有记录?", new SimpleMessageDialog.CallBack() {
			@Override
			public void onButtonClick(String buttonId) {
				if(buttonId.equals("是")){
					// Marks by the core's id rather than by the selection, so no selection check
					// is needed first.
					mfService.markAllMainframeHistory(mfCore.getId(),new AsyncCallback<Void>() {
						
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("标记Core失败!",caught);
						}
						
						@Override
						public void onSuccess(Void result) {
							refresh();
						}
					});
				}else{
					return;
				}
			}
		});
	}

	/**
	 * Follows the same steps as markSelect: check the selection, confirm, send the ids, then
	 * refresh on success.
	 */
	public void delete() {
		final Object[] objects = coreTable.getSelectElements();
		if(objects==null || objects.length==0){
			SimpleMessageDialog.openWarning("尚未选择记录!");
			return;
		}
		SimpleMessageDialog.openQuestion("确认删除所选记录?", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
			@Override
			public void onButtonClick(String buttonId) {
				if(buttonId.equals("是")){
					List<Long> mfCoreHistoryList = new ArrayList<Long>();
					for (Object object : objects) {
						MainframeCoreHistory mfCoreHistory = (MainframeCoreHistory) object;
						mfCoreHistoryList.add(mfCoreHistory.getId());
					}
					// Removes the selected records by id; on failure only an error dialog is shown
					// and the table is not reloaded.
					mfService.deleteSelectMainframeCoreHistory(mfCoreHistoryList, new AsyncCallback<Void>() {
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("删除Core监控历史失败",caught);
						}
						@Override
						public void onSuccess(Void result) {
							refresh();
						}
					});
				}else{
					return;
				}
			}
		});
	}
	
}
