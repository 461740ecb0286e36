/*
 * Shows the Core monitor entries of one mainframe in a paged table, with a tool strip to refresh,
 * add, edit, delete, export to PDF and search them. The table fetches its rows and row count
 * through the async mainframe service, passing the mainframe id and the shared filter. refresh()
 * writes the search text into that filter before reloading, so the count and the data requests use
 * the same criteria. Add and edit both open MainframeCoreDialog, with action type 1 or 2. Clicking
 * the enable column toggles a row and redraws only that row.
 */
package com.norrolix.dem.client.panel.dma;

import com.norrolix.agent.plugin.gather.model.gatherData.MainframeCore;
import com.norrolix.common.cutil.CDateUtil;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.gwt.gui.CommonSearchItem;
import com.norrolix.common.gwt.util.CHtmlUtil;
import com.norrolix.common.gwt.util.CSystemUtil;
import com.norrolix.common.gwt.util.ExportUtil;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dma.MainframeCoreDialog;
import com.norrolix.dem.client.model.dma.Mainframe;
import com.norrolix.dem.client.model.dma.filter.MainframeCoreFilter;
import com.norrolix.dem.client.panel.PanelEngine;
import com.norrolix.dem.client.service.dma.IMainframeService;
import com.norrolix.dem.client.service.dma.IMainframeServiceAsync;
import com.google.gwt.core.shared.GWT;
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

import java.util.Date;
import java.util.List;

public class MainframeCorePanel extends BaseDmaPanel{

	/**
	 * The mainframe whose cores are listed; its id scopes every service call and the panel id.
	 */
	Mainframe mainframe;
	
	private CommonTable coreTable;
	
	/**
	 * Async RPC proxy made by GWT.create; every call here reports back through an AsyncCallback,
	 * so results arrive after the calling method has returned.
	 */
	IMainframeServiceAsync mfService = (IMainframeServiceAsync) GWT.create(IMainframeService.class);
	
	private String title = "Core监控";
	
	private TextItem searchItem;

	/**
	 * Search criteria shared by refresh(), getTotalRowCount and reloadData; it is changed in
	 * place, not replaced.
	 */
	MainframeCoreFilter filter;
	
	/**
	 * One menu shared by every row's "more" action; its items are rebuilt each time it opens.
	 */
	Menu optMenu;
	
	public MainframeCorePanel(Mainframe mainframe) {
		super(null);
		this.mainframe = mainframe;
		filter = new MainframeCoreFilter();
	}

	@Override
	public String getPanelImage() {
		return Images.CORE;
	}

	@Override
	public String getPanelName() {
		return title;
	}
	
	@Override
	public String getPanelId() {
	
		// The mainframe id is appended so that panels for different mainframes get different ids.
		return super.getPanelId() + mainframe.getId();
	}
	
	@Override
	protected void createPanel() {
		setMembersMargin(0);
		
		// The tool strip is added before the table so it sits above it, and it must exist first
		// because refresh() reads searchItem.
		createToolStrip();
		createTable();
	}
	
	private void createToolStrip() {
		ToolStrip toolStrip = new ToolStrip();
		toolStrip.setWidth100();
		toolStrip.setHeight("30");
		addMember(toolStrip);
		
		CommonButton refreshButton = new CommonButton(1);
    	refreshButton.setIcon(Images.REFRESH);
    	refreshButton.setTitle("刷新");
    	toolStrip.addButton(refreshButton);
		refreshButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				refresh();
				
			}
		});
		toolStrip.addSeparator();
		
		CommonButton addButton = new CommonButton(1);
    	addButton.setIcon(Images.ADD);
    	addButton.setTitle("添加");
    	toolStrip.addButton(addButton);
    	addButton.addClickHandler(new ClickHandler() {
    		
			@Override
			public void onClick(ClickEvent event) {
				// Action type 1 with no core means adding a new entry.
				dealCore(1, null);
				
			}
		});
    	
    	CommonButton editButton = new CommonButton(1);
    	editButton.setIcon(Images.EDIT);
    	editButton.setTitle("编辑");
    	toolStrip.addButton(editButton);
    	editButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Edit works on the table's current selection; without one it only shows a hint.
				Object element = coreTable.getSelectElement();
				if (element == null) {
					SimpleMessageDialog.openInformation("请选择一个Core监控!");
					return;
				}
				MainframeCore mfCore = (MainframeCore) element;
				dealCore(2, mfCore);
			}
		});
    	
		CommonButton deleteButton = new CommonButton(1);
		deleteButton.setIcon(Images.DELETE);
		deleteButton.setTitle("删除");
		toolStrip.addButton(deleteButton);
		deleteButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				deleteCore();
				
			}
		});
		
		toolStrip.addSeparator();
		CommonButton exportButton = new CommonButton(1);
		exportButton.setTitle("导出");
		exportButton.setIcon(Images.EXPORT);
		exportButton.addClickHandler(new ClickHandler() {
			
			@Override
			public void onClick(ClickEvent event) {
				// Name is "export-", then the panel name with characters not allowed in file names
				// replaced by "-", then "-", then the current date in CDateUtil format 1.
				String pdfName = "export-"
						+ CSystemUtil.replaceInvalidCharOfFilename(getPanelName(), "-") + "-"
						+ CDateUtil.getDateString(new Date(), 1);
				ExportUtil.exportPdf(MainframeCorePanel.this, pdfName);
			}
		});
		toolStrip.addMember(exportButton);
		toolStrip.addSeparator();
		
		searchItem = new CommonSearchItem(1) {
			@Override
			protected void search(String searchString) {
				// The typed string is not used directly; refresh() reads it again from searchItem.
				refresh();
			}
		};
		searchItem.setHint("进程名/进程路径/监控目录");
		searchItem.setHeight("25");
		searchItem.setWidth("200");
		toolStrip.addFormItem(searchItem);
	}
	
	private void createTable() {
		coreTable = new CommonTable() {
			@Override
			protected String[] getColumnHeaders() {
				
				return new String[] { "进程名", "启用", "进程路径", "监控目录", "创建日期", "最近一次监控", "操作" };
			}
			
			@Override
			protected boolean getColumnEscapeHTML(int columnIndex) {
				
				// Columns 0 and 1 hold image and switch-button markup, so they must not be
				// escaped; column 0 escapes the process name itself before the icon is added.
				if (columnIndex == 1 || columnIndex == 0)
                    return false;

                return super.getColumnEscapeHTML(columnIndex);
			}
			
			@Override
			protected Object getColumnWidthCommon(int columnIndex) {
				
				// Fixed pixel widths for the name, switch, date and action columns; "*" lets the
				// two path columns share the space left over.
				switch(columnIndex) {
				case 0:
					return 200;
				case 1:
					return 50;
				case 4:
					return 130;
				case 5:
					return 130;
				case 6:
					return 70;
				default:
					return "*";
				}
			}
			
			@Override
			protected boolean showColumnAction() {
				
				return true;
			}
			
			@Override
			protected Alignment getColumnAlign(int columnIndex) {
				
				 if (columnIndex == 6 || columnIndex == 1)
	                    return Alignment.CENTER;

	            return super.getColumnAlign(columnIndex);
			}
			
			@Override
			protected Object getColumnText(Object element, int columnIndex) {
				String text;
                MainframeCore mfCore = (MainframeCore) element;
                Object value = null;
                switch(columnIndex) {
                	case 0:
                		text = mfCore.getProcessName();
						text = CHtmlUtil.html2Escape(text);
						if (mfCore.isValid()) {
							// Valid cores get the processed icon; invalid ones get the alert icon
							// and a bold name.
							text = StyleUtil.imgHTML(Images.PROCESSED, 1) + text;
						} else {
							// 不合理的Core监控提示收集失败的图标
							text = StyleUtil.imgHTML(Images.ALERT, 1) + StyleUtil.boldString(text);
						}

                		value = text;
                		break;
                	case 1:
                		// The switch is drawn "on" when the core is not forbidden.
                		value = StyleUtil.getSwitchButton(!mfCore.isForbidden(), "16px");
                		break;
                	case 2:
                		value = (mfCore.getProcessPath());
                		break;
                	case 3:
                		value = mfCore.getCorePath();
                		break;
                	case 4:
                		value = mfCore.getGmtCreate();
                		break;
                	case 5:
                		// A ts of 0 means no monitoring time is recorded, so the cell is left
                		// empty and not shown as the epoch date.
                		if (mfCore.getTs() == 0)
                			value = null;
                		else 
                			value = CDateUtil.getDateString(new Date(mfCore.getTs()), 2);
                		break;
                	
                }
		
				return value;
			}
			
			// Columns 0 to 5 get custom tooltips with the full cell text; the hover values are
			// plain text, so column 0 escapes the name again.
			protected HoverCustomizer getHoverCustomizerCommon(int colNum) {
				if (colNum == 0) {
					return new HoverCustomizer() {

						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							Object element = getElement(record);
							if (element != null) {
								MainframeCore mfCore = (MainframeCore) element;
								return CHtmlUtil.html2Escape(mfCore.getProcessName());
							}

							return "";
						}
					};
				} else if (colNum == 1) {
					return new HoverCustomizer() {

						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							MainframeCore element = (MainframeCore)getElement(record);
							
							// The tooltip shows the reverse of the switch: "启用" when the core is
							// forbidden and "禁用" when it is enabled.
							if (element.isForbidden()) {
								return "启用";
							} else {
								return "禁用";
							}
						}

					};
				} else if (colNum == 2) {
					return new HoverCustomizer() {

						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							Object element = getElement(record);
							if (element != null) {
								MainframeCore mfCore = (MainframeCore) element;
								
								return mfCore.getProcessPath();
							}
							return "";
						}
					};
				} else if (colNum == 3) {
					return new HoverCustomizer() {

						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							Object element = getElement(record);
							if (element != null) {
								MainframeCore mfCore = (MainframeCore) element;
								
								return mfCore.getCorePath();
							}

							return "";
						}
					};
				} else if (colNum == 4) {
					return new HoverCustomizer() {

						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							Object element = getElement(record);
							if (element != null) {
								MainframeCore mfCore = (MainframeCore) element;
								return mfCore.getGmtCreate();
							}

							return "";
						}
					};
				}  else if (colNum == 5) {
					return new HoverCustomizer() {

						@Override
						public String hoverHTML(Object value, ListGridRecord record, int rowNum, int colNum) {
							Object element = getElement(record);
							if (element != null) {
								MainframeCore mfCore = (MainframeCore) element;
								
								if (mfCore.getTs() == 0)
									return "";
								return CDateUtil.getDateString(new Date(mfCore.getTs()), 2);
							}

							return "";
						}
					};
				}
				return super.getHoverCustomizerCommon(colNum);
			}
			
			protected Integer getHoverWidthCommon(int colNum) {
				// Same 350-pixel tooltip width for every column.
				return 350;
			}
			
			@Override
            protected void onSingleClick(final Object element, int rowNum, int columnNum) {
				// Only the switch column reacts to a single click.
				if (columnNum == 1) {
					final MainframeCore mfCore = (MainframeCore) element;
					mfService.modifyMainframeCoreForbidden(mfCore, new AsyncCallback<MainframeCore>() {

						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("改变启用状态失败", caught);
							
						}

						@Override
						public void onSuccess(MainframeCore result) {
							// The server result is copied into the existing row object, which
							// stays in the table, and then only that row is redrawn.
							mfCore.reset(result);
							refreshElement(mfCore);
						}
					});
				}
			}
			
			@Override
			protected AbstractAction[] getColumnActions(final Object element, int columnIndex) {
				
				// The action column is found from the header count, so it stays the last column if
				// headers are added.
				if (columnIndex == getColumnHeaders().length - 1)
                {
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
							// The history item opens a separate panel for this row's core and the
							// same mainframe.
							MenuItem statItem = new MenuItem("Core监控历史", Images.VIEW_HISTORY);
							statItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {

								@Override
								public void onClick(MenuItemClickEvent event) {
									
									PanelEngine.openPanel(new MainframeCoreHistoryPanel((MainframeCore)element, mainframe) );
								}
							});
							
							MenuItem sepItem = new MenuItem();
							sepItem.setIsSeparator(true);
							
							MenuItem editItem = new MenuItem("编辑", Images.EDIT);
							editItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {

								@Override
								public void onClick(MenuItemClickEvent event) {
									
									// Edit here uses the row the menu was opened from, not the
									// table selection.
									dealCore(2, (MainframeCore) element);
								}
							});
							
							MenuItem deleteItem = new MenuItem("删除", Images.DELETE);
							deleteItem.addClickHandler(new com.smartgwt.client.widgets.menu.events.ClickHandler() {
								
								@Override
								public void onClick(MenuItemClickEvent event) {
									// deleteCore() acts on the table's selected element, not on
									// this row's element.
									deleteCore();
									
								}
							});
							optMenu.setData(new MenuItem[] {statItem, sepItem, editItem, deleteItem});
						
	                        // optMenu is created after the table in createTable, and it exists by
	                        // the time a row action can run.
	                        optMenu.showContextMenu();
	                        
	                    }
	                };

	                return new AbstractAction[] {optMenuAction};
	            }
				
				return super.getColumnActions(element, columnIndex);
				
			}
			
			@Override
			protected void onDoubleClick(Object element, int rowNum, int columnNum) {
				
				// Column 1 is left out so that double-clicking the switch does not also open the
				// edit dialog.
				if (columnNum != 1)
					dealCore(2, (MainframeCore)element);
				
			}
			
			@Override
			protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
				// The count callback passes the returned total and curPageNumber.
				mfService.getMainframeCoreCount(mainframe.getId(), filter, new AsyncCallback<Long>() {
					
					@Override
					public void onSuccess(Long result) {
						afterGetTotalRowCount(result, curPageNumber, reloadData);
						
					}
					
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取主机Core监控数量失败", caught);
						
					}
				});
				
			}
			
			@Override
			protected void reloadData(long pageSize, long curPageNumber) {
				
				// pageSize and curPageNumber are not sent; the service gets only the mainframe id
				// and filter, and the full returned list goes to afterReloadData as an array.
				mfService.getMainframeCores(mainframe.getId(), filter, new AsyncCallback<List<MainframeCore>>() {
					
					@Override
					public void onSuccess(List<MainframeCore> result) {
						afterReloadData(result.toArray());
						
					}
					
					@Override
					public void onFailure(Throwable caught) {
						SimpleMessageDialog.openError("获取主机Core监控信息失败", caught);
						
					}
				});
			}
		};
		
		coreTable.setWidth100();
		coreTable.setHeight100();
		coreTable.setWrapCells(true);
		coreTable.setFixedRecordHeights(false);
		addMember(coreTable);
		coreTable.setStyleName("unBorderTop");
		
		optMenu = new Menu();
		optMenu.setShowShadow(false);
		// The menu is parented to the table so it is shown within the table's area.
		optMenu.setParentElement(coreTable);
	}
	
	@Override
	protected void initPanel()
    {
        // The first load goes through refresh() so the filter matches the search box from the
        // start.
        refresh();
    }
	
	/**
	 * Redraws one row for the given core object without fetching data again.
	 */
	public  void refreshMainframeCore(MainframeCore mfCore) {
		coreTable.refreshElement(mfCore);
	}
	
	public void refresh() {
		String searchContent = searchItem.getValueAsString();

		// Text that is only whitespace counts as no search; filter type 1 is set and the old
		// filterValue is left unchanged.
		if (searchContent != null && !searchContent.trim().equals("")) {
			filter.setFilterType(2);
			filter.setFilterValue(searchContent);
		} else {
			filter.setFilterType(1);
		}

		// Reloads the table starting at page 1, which first requests the count under the new
		// filter.
		coreTable.refreshData(1L);
	}
	
	/**
	 * Action type 1 adds a core (mfCore null) and 2 edits the given one; the dialog gets this
	 * panel, the action type, the mainframe and the core.
	 */
	protected void dealCore(int actionType, MainframeCore mfCore) {
		MainframeCoreDialog dlg = new MainframeCoreDialog(this, actionType, mainframe, mfCore);
        dlg.draw();
	}
	
	protected void deleteCore() {
		// The element is captured as final before the question dialog opens, so the answer applies
		// to the row selected when delete was pressed.
		final Object element = coreTable.getSelectElement();
		if (element == null) {
			SimpleMessageDialog.openInformation("请选择一个Core监控!");
			return;
		}
		SimpleMessageDialog.openQuestion("确认删除选中的Core监控？", new com.norrolix.common.gwt.gui.SimpleMessageDialog.CallBack() {
			
			@Override
			public void onButtonClick(String buttonId) {
				// Only the "是" button deletes; any other answer leaves the row untouched.
				if (buttonId.equals("是")) {
					MainframeCore mfCore = (MainframeCore) element;
					mfService.deleteMainframeCore(mfCore, new AsyncCallback<Void>() {
					
						@Override
						public void onFailure(Throwable caught) {
							SimpleMessageDialog.openError("删除主机Core监控失败",
                                    caught);
							
						}

						@Override
						public void onSuccess(Void result) {
							// After deleting, the table reloads from page 1 with the current
							// search.
							refresh();
							
						}
					});
				}
			}
		});
	}
}
