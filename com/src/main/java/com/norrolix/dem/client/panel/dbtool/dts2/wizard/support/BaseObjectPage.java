/*
 * Shows the DTS service's object items in a paged table with name and object-type filters, where
 * the user selects items and can preview or configure them. The needRefresh and needFill flags go
 * with every count and list request and are cleared only after a count succeeds. Page completion
 * is recomputed whenever the selection changes or the page is re-entered. Before moving on,
 * beforeNextPageShow sends the whole metadata to configObjectPage. The inner ObjectTable forwards
 * its column behaviour to the outer do* hooks, so overriding those hooks changes the table.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support;

import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.AbstractAction;
import com.norrolix.common.gwt.gui.wizard.IWizardPage;
import com.norrolix.common.gwt.util.StyleUtil;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.dialog.dbtool.dts2.PreviewDataDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.panel.dbtool.dts2.wizard.IPluginPageConstant;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.estimate.EstimateItem;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.util.BooleanCallback;
import com.smartgwt.client.widgets.Canvas;
import com.smartgwt.client.widgets.form.fields.ButtonItem;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.SelectItem;
import com.smartgwt.client.widgets.form.fields.StaticTextItem;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.form.fields.events.ClickEvent;
import com.smartgwt.client.widgets.form.fields.events.ClickHandler;
import com.smartgwt.client.widgets.grid.ListGridEditorContext;
import com.smartgwt.client.widgets.grid.ListGridRecord;
import com.smartgwt.client.widgets.grid.events.SelectionEvent;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BaseObjectPage extends BasePluginWizardPage {		

    protected ObjectTable objectTable; // 中部的表格对象
    /**
     * GWT.create builds the RPC proxy for IDtsService2, and every server call on this page goes
     * through this one instance.
     */
    protected IDtsService2Async dtsService = GWT.create(IDtsService2.class);

    /**
     * Only the success callback of getItemCount resets this flag; getItems passes it along but
     * never clears it.
     */
    protected boolean needRefresh = false; // 是否需要刷新..（需要重新从远程过滤加载数据中）
    protected boolean needFill = true;  // 是否需要填充数据..通过父类中的数据，填充到自己的数据源中（每次在进这页的时候，需要填充一下）

	public BaseObjectPage() {
	    super("Object"); // ID
	    setTitle("指定对象"); // Title
        setDescription("选择需要迁移的数据库对象");
	}

    @Override
    public void afterCurrentPageShow() {
        this.needFill = true;
        if (!hasRefreshedList) {    // 在下一页向上一页跳转的时候手动将该值设置为false,因此可以在这里实现重新刷新当前列表
            needRefresh = true;
            objectTypeMap = null;
            objectTable.refreshData(1);  // 重新刷新一下...
        } else { // 直接验证是否可以进行下一步操作
            validatePage();   // 原来已经跳到了下一页，又跳回来
        }
    }

    @Override
    public void beforePreviousPageShow(BooleanCallback callback) {
        super.beforePreviousPageShow(callback);
        // Resetting the flag makes the next afterCurrentPageShow reload the list instead of only
        // revalidating.
        hasRefreshedList = false;
    }

    @Override
    protected void validatePage() {
        List<? extends BaseItem> items = getMetaData().getConfig().getItems();
        if (items != null && items.size() > 0) {
            for (BaseItem item : items) {   // 选中的项中依然包含的是表格项的话，允许字段级别转换的可以不用选择
                if (item.getItemType() == 3
                        && item.getTransformStrategies() != null
                        && item.getTransformStrategies().contains(
                                TransformStrategy.CREATE)) {
                    setPageComplete(true);
                    return;
                }
            }
        }
        // Creating from a schema skips the row-selection requirement entirely.
        boolean isTransFromFile = this.getMetaData().isHasCreateSchema();
        if(isTransFromFile){
            setPageComplete(true);
            return;
        }
        setPageComplete(objectTable.hasChecked());
    }

	@Override
	public void beforeNextPageShow(final BooleanCallback callback) {
		DtsCMetaData cMetaData = this.getMetaData();
	    dtsService.configObjectPage(getDtsModeType(), cMetaData.getPluginId(), cMetaData,
                new AsyncCallback<Void>() {

                    @Override
                    public void onSuccess(Void result) {
                        callback.execute(true);
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        SimpleMessageDialog.openError("创建" + getDtsModeType().getName()
                                + "项失败!", caught);
                        callback.execute(false);
                    }

                });

	}

	@Override
	protected void doCreatePageLayout(VLayout pageLayout) { // 用户内部元素，内嵌到pageLayout布局中
		pageLayout.setMargin(5);
		
	    // 顶部工具条
		toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        toolStrip.setStyleName("unBorderBottom");
        createToolStrip(toolStrip);
        pageLayout.addMember(toolStrip);
		
		// 创建表格
		objectTable = new ObjectTable(getDtsModeType(),getMetaData().getPluginId());
		objectTable.setWidth100();
		objectTable.setHeight100();
		pageLayout.addMember(objectTable.getPageLayout(false));			
	}
    private ToolStrip toolStrip;
    /**
     * getFilter reads the name filter from here, and doOnSelectionChanged gives focus back to it.
     */
    private TextItem searchItem;
    /**
     * Shows the total item count as "(共N)", filled in after each successful count request.
     */
    private StaticTextItem searchHintItem;
    /**
     * Filled lazily from getItemTypes after a list load, with "-1" as the all-types entry.
     */
    private SelectItem objectTypeItem;
    /**
     * 创建表格的顶部工具栏
     * 
     * @param toolStrip
     */
    private void createToolStrip(ToolStrip toolStrip) {

        // 查询条
        searchItem = new TextItem();
        searchItem.setTitle("查找");
        searchItem.setWrapTitle(false);
        // Every edit of the search text restarts the listing at page 1 with the new filter.
        searchItem.addChangedHandler(new ChangedHandler() {

            @Override
            public void onChanged(ChangedEvent event) {
                objectTable.refreshData(1); // 重新刷新一下...
            }
        });
        toolStrip.addFormItem(searchItem);

        searchHintItem = new StaticTextItem(); // 输入框后展示总记录数
        searchHintItem.setShowTitle(false);
        searchHintItem.setWrap(false);
        toolStrip.addFormItem(searchHintItem);

        // 支持对象类型的过滤...
        objectTypeItem = new SelectItem();
        objectTypeItem.setShowTitle(false);
        objectTypeItem.setWrapTitle(false);
        // A type change also restarts at page 1, because getFilter reads the selected type.
        objectTypeItem.addChangedHandler(new ChangedHandler() {
            @Override
            public void onChanged(ChangedEvent event) {
                objectTable.refreshData(1);
            }
        });
        toolStrip.addFormItem(objectTypeItem);
        toolStrip.addFill();
        // The fill pushes any extra buttons to the right edge of the toolbar.
        createTabTopRightButtons(toolStrip);

    }
	
	protected void createTabTopRightButtons(ToolStrip toolStrip) {
	    // 子类实现，默认不创建按钮
	}

	/**
	 * Fetches a fresh copy of the item by id before opening the dialog, so the dialog sees
	 * server-side state. The mask is hidden on both outcomes.
	 */
	protected void openConfigDialog(BaseItem item){
	    showMask("获取对象信息...");
	    dtsService.initItem(getDtsModeType(), getMetaData().getPluginId(), item.getId(),
                new AsyncCallback<BaseItem>() {

                    @Override
                    public void onSuccess(BaseItem result) {
                        hideMask();
                        doOpenConfigDialog(result);
                    }

                    @Override
                    public void onFailure(Throwable caught) {
                        hideMask();
                        SimpleMessageDialog.openError("服务器内部错误!", caught);
                    }
                });
	}
	
	/**
	 * Default hook does nothing, so transform actions have no effect unless this is overridden.
	 */
	protected void doOpenConfigDialog(BaseItem transformItem) {
	    
	}
	
	/**
	 * By default no cell is editable.
	 */
	protected boolean doCanModify(Object element, int columnIndex) {
		return false;
	}
	
	protected void doModify(Object element, int columnIndex, Object newValue) {
		
	}
	
	/**
	 * Five columns. Indices 0–4 in every doGetColumn* switch below refer to these headers in this
	 * order.
	 */
	protected String[] doGetColumnHeaders() {						
		return new String[] { "源模式", "源对象", "目的模式", "目的对象", "操作" };
	}
	
	/**
	 * Column 1 puts a type icon before the source name when getImg returns one. Column 3 is empty
	 * when there is no destination object. Any other index, including the action column 4, falls
	 * back to element.toString().
	 */
	protected Object doGetColumnText(final Object element, final int columnIndex) {
		final BaseItem item = (BaseItem) element;
		switch (columnIndex) {
		case 0:
			return item.getSourceSchema();
		case 1:
			String image = IPluginPageConstant.getImg(item.getItemType());
			return (image != null ? StyleUtil.imgHTML(image, 1) : "")
					+ item.getSourceObject().getName();
		case 2:
			return item.getDestSchema();
		case 3:
			if (item.getDestObject() != null) {
				return item.getDestObject().getName();
			} else {
				return "";
			}

		default:
			return element != null ? element.toString() : "";
		}
	}
	
	/**
	 * Only column 4 gets actions. The EstimateItem check comes first, so an estimate item gets
	 * only preview even when its type is 0, 1 or 2. Other items of type 0, 1 or 2 get preview and
	 * transform, and every remaining type gets transform only.
	 */
	protected AbstractAction[] doGetColumnActions(final Object element,
			final int columnIndex) {
		if (columnIndex == 4) {		
		    final  BaseItem item = (BaseItem) element;
            final AbstractAction previewAction = new AbstractAction() {  // 预览动作

                @Override
                public String getActionImage() {
                    return Images.PREVIEW;
                }

                @Override
                public String getActionName() {
                    return "预览";
                }

                @Override
                public void run() {
                    preview(item);
                }
            };
            final AbstractAction transformAction = new AbstractAction() {   // 转换动作

                @Override
                public String getActionImage() {
                    return Images.CONFIG_EDIT;
                }

                @Override
                public String getActionName() {
                    return "转换";
                }

                @Override
                public void run() {
                    openConfigDialog(item);
                }
            };
            
            // 评估项只能预览
            if(item instanceof EstimateItem){
                return new AbstractAction[] { previewAction};
            } else if(item.getItemType() == 1 ||
                      item.getItemType() == 2 ||
                      item.getItemType() == 0){
                return new AbstractAction[] { previewAction, transformAction };
            } else {
                return new AbstractAction[] {transformAction };
            }
		} else {
			return null;
		}
	}
	
	/**
	 * Column 4 renders as images because it holds the action icons.
	 */
	protected ListGridFieldType doGetColumnType(int columnIndex) {		
		switch (columnIndex) {		
		case 4:
			return ListGridFieldType.IMAGE;	
		default:
			return ListGridFieldType.TEXT;
		}
	}
	
	/**
	 * The "*" width lets columns 1 and 3 share the leftover space, while the others use fixed
	 * pixel widths.
	 */
	protected Object doGetColumnWidthCommon(int columnIndex) {		
		switch (columnIndex) {
		case 0:
			return 120;
		case 1:
			return "*";			
		case 2:
			return 200;
		case 3:
			return "*";				
		case 4:
			return 60;	
		default:
			return new Integer(100);
		}
	}
	
	protected Alignment doGetColumnAlign(int columnIndex) {		
		switch (columnIndex) {		
		case 4:
			return Alignment.CENTER;
		default:
			return Alignment.LEFT;
		}
	}

    /**
     * Returns the grid's default editor properties unchanged.
     */
    protected FormItem doGetColumnEditor(Object element, int columnIndex, int rowNum,
            ListGridEditorContext context) {
        return context.getDefaultProperties();
    }
    
	
	/**
	 * 对象转换内部类
	 */
	public class ObjectTable extends BaseItemTable {
	
		public ObjectTable(DtsModeType type, long pluginId) {
			super(type, pluginId);
		}

		@Override
		protected String[] getColumnHeaders() {
			return doGetColumnHeaders();
		}
		
		@Override
		protected long getPageSize() {
		    // Ten items per page.
		    return 10;
		}
		
		@Override
		protected Alignment getColumnAlign(int columnIndex) {
			return doGetColumnAlign(columnIndex);
		}
		
		@Override
		protected ListGridFieldType getColumnType(int columnIndex) {
			return doGetColumnType(columnIndex);
		}
		
		@Override
		protected boolean canModify(Object element, int columnIndex) {
			return doCanModify(element, columnIndex);
		}

		@Override
		protected void modify(Object element, int columnIndex, Object newValue) {
			doModify(element, columnIndex, newValue);
		}
		
		@Override
		protected Object getColumnText(Object element, int columnIndex) {
			return doGetColumnText(element, columnIndex);
		}
		
		@Override
		protected boolean getColumnEscapeHTML(int columnIndex) {	
			if(columnIndex==3 && getDtsModeType()!=DtsModeType.COMPARE){
				return true;
			}
			return false;
		}
		
		@Override
		protected Object getColumnWidthCommon(int columnIndex) {	
			return doGetColumnWidthCommon(columnIndex);
		}	
		
		/**
		 * Setting needRefresh first makes the base refresh ask the server to re-filter instead of
		 * reusing its data.
		 */
		protected void onRefreshButtonClick() {
			needRefresh = true; // 基础元素需要重新加载 
			super.onRefreshButtonClick();
		}

        /**
         * The mask appears only for a full reload. result[0] is the total count and result[1] is
         * the selected count. On failure the flags stay set, so the next attempt repeats the
         * refresh and fill.
         */
        protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
            if(reloadData) {
                getContainer().showMask();
            }
            // The filter is stored in the outer field so that the following list request uses the
            // same criteria.
            filter = getFilter();
            dtsService.getItemCount(getDtsModeType(), getMetaData().getPluginId(), -1, filter, null,
                    needRefresh, needFill, new AsyncCallback<long[]>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            if(reloadData) {
                                getContainer().hideMask();
                            }
                            SimpleMessageDialog.openError("服务器内部错误", caught);
                        }

                        @Override
                        public void onSuccess(long[] result) {
                            if (needRefresh) {
                                needRefresh = false;
                            }
                            if (needFill) {
                                needFill = false;
                            }
                            
                            searchHintItem.setValue("(共" + result[0] + ")");
                            setSelectedCount(result[1]);
                            afterGetTotalRowCount(result[0], curPageNumber, reloadData);
                            initObjNames();
                        }

                    });
        }
        
        /**
         * Loads one page of items with the current filter. After the first successful load, if
         * objectTypeMap is still null, it also fetches the available item types to build the type
         * selector.
         */
        protected void reloadData(long pageSize, long curPageNumber) {
            filter = getFilter();
            dtsService.getItems(getDtsModeType(), getMetaData().getPluginId(), -1,
                    filter, null, needRefresh, needFill,
                    pageSize, curPageNumber, new AsyncCallback<List<BaseItem>>() {

                        @Override
                        public void onFailure(Throwable caught) {
                            getContainer().hideMask();
                            SimpleMessageDialog.openError("服务器内部错误", caught);
                        }
                        @Override
                        public void onSuccess(List<BaseItem> result) {
                            afterReloadData(result.toArray());
                            if (objectTypeMap == null) {
                                dtsService.getItemTypes(getDtsModeType(),
                                        getMetaData().getPluginId(), new AsyncCallback<List<Integer>>() {
                                            // Errors are ignored and the map stays null, so the
                                            // next list load asks again.
                                            @Override
                                            public void onFailure(Throwable caught) {
                                            }

                                            @Override
                                            public void onSuccess(
                                                    List<Integer> result) {
                                                // A null result leaves the map null, so getFilter
                                                // keeps omitting the object type.
                                                if(result==null) {
                                                    return;
                                                }
                                                objectTypeMap = new LinkedHashMap<String, String>();
                                                // A LinkedHashMap keeps insertion order, so "all
                                                // types" is the first option and the selected value
                                                // -1 matches its "-1" key.
                                                objectTypeMap.put("-1", "所有对象类型");
                                                for (Integer type : result) {
                                                    objectTypeMap.put(String.valueOf(type),
                                                            IPluginPageConstant.getItemTypeStr(type));
                                                }
                                                objectTypeItem.setValueMap(new java.util.LinkedHashMap(objectTypeMap));
                                                objectTypeItem.setValue(-1);
                                            }
                                        });
                            }
                            // Runs right after the type request is sent, without waiting for its
                            // reply.
                            getContainer().hideMask();
                        }

                    });
        }
        
        
        
		@Override
		protected Canvas createRecordComponent(ListGridRecord record, Integer colNum) {
			Canvas canvas =  super.createRecordComponent(record, colNum);		    
			if(canvas!=null) {
    		    if(isElementSelected(getElement(record))) {
    		    	canvas.enable();
    		    } else {    		       	 
    		    	canvas.disable();
    		    }   		   
			}
		    return canvas;		  	    
  	}		
		
		@Override
	    protected AbstractAction[] getColumnActions(Object element, int columnIndex) {		
	    	return doGetColumnActions(element,columnIndex);
	    }
		
	   /**
	    * Runs the clicked action directly, ignoring the record and the event.
	    */
	   protected void actionImgClick(AbstractAction action,ListGridRecord record,
	           com.smartgwt.client.widgets.events.ClickEvent event) {
            action.run();
	   }		
		
		@Override
	    public void selectElements(Object[] elements) {
	        super.selectElements(elements);
	        if(elements!=null && elements.length>0){
	        	onSingleClick(elements[0],getElementIndex(elements[0]),0);
	        	refreshElement(elements[0]);
	        }
	    }
	   
		@Override
		protected void onDoubleClick(Object element, int rowNum, int columnNum) {		
			    if(type== DtsModeType.COMPARE && columnNum==1) {
			        return;
			    }
			    
			    if(columnNum==3) {
			        return;
			    }
			    
			    if(isElementSelected(element)) {
			        openConfigDialog((BaseItem)element);
			    }
		}
		
		@Override
	    protected void doOnSelectionChanged(SelectionEvent event) {
		    // Focus is read before super runs, because the selection change can take focus away
		    // from the search box.
		    Boolean searchFocused = Boolean.TRUE.equals(searchItem.getAttributeAsBoolean("hasFocus"));
		    // 该组件的值修改时焦点也被抢走，此处重新设定焦点
	        super.doOnSelectionChanged(event);
	        if (event != null) {
	            // Wraps the event's JS record so that getElement can map it back to its item.
	            ListGridRecord select = ListGridRecord.getOrCreateRef(event.getRecord().getJsObj());
	            BaseItem transformItem = (BaseItem)getElement(select);
	            // A record with no backing item skips validation.
	            if (transformItem != null) {
	            	validatePage();
	            }
	        } else {
	            validatePage();
	        }
	        if (searchFocused != null && searchFocused) { // 重复的下一步可能失去焦点
	            searchItem.focusInItem();
	        }
	    }
	
@Override
protected void onSingleClick(Object element, int rowNum, int columnNum) {
	super.onSingleClick(element, rowNum, columnNum);		
}

        @Override
        protected TransformObjectFilter getFilter() {
            TransformObjectFilter filter = new TransformObjectFilter();
            filter.setNameFilter(searchItem.getValueAsString());
            if (objectTypeMap != null) {
                filter.setObjType(Integer.valueOf(objectTypeItem.getValueAsString()));
            }
            return filter;
        }

	    @Override
	    protected void addOtherButtons(ToolStrip pageToolStrip) {
	        doAddOtherButtons(pageToolStrip);
	    }
	   
	    @Override
	    protected FormItem getColumnEditor(Object element, int columnIndex, int rowNum,
	            ListGridEditorContext context) {
	        return doGetColumnEditor(element, columnIndex, rowNum, context);
	    }
	    
	    @Override
	    protected boolean canCustomizerEditor() {
	        // COMPARE mode always allows custom editors. Other modes defer to the base table.
	        if(type == DtsModeType.COMPARE) {
	            return true;
	        } else {
	            return super.canCustomizerEditor();
	        }
	    }

		
	}
			
	/**
	 * 预览
	 * @param item
	 */

	protected void preview(BaseItem item) {
		PreviewDataDialog dlg = new PreviewDataDialog(getDtsModeType(), this.getMetaData().getPluginId(), item);
		dlg.draw();	
	}
	
	@Override
	protected void doFillPage(BaseConfigMode inputMode) {
        BaseConfigMode outPut = this.getMetaData().getConfig();
        outPut.setItems(inputMode.getItems());
	}
	
    @Override
    public IWizardPage getNextPage() {
        return this.getWizard().getPage("Summay");
    }

	/**
	 * 创建导出已选择对象按钮
	 */
    protected ButtonItem createExportItem() {
	    ButtonItem expItem = new ButtonItem();
        expItem.setStartRow(false);
        expItem.setEndRow(false);
        expItem.setTitle("导出" + getDtsModeType().getName() + "对象");
        expItem.setWidth(100);
        class ExportClickHandler implements ClickHandler {
            
            public void onClick(ClickEvent event) {
                getContainer().showMask();
                dtsService.exportObjects(getDtsModeType(), getMetaData().getPluginId(), new AsyncCallback<String>() {

                    @Override
                    public void onFailure(Throwable t) {
                        SimpleMessageDialog.openError("导出失败.", t);
                        getContainer().hideMask();
                    }

                    @Override
                    public void onSuccess(String fileName) {
                        String identity = fileName;
                        List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                        params.add(new Pair<String, String>("module", DemModule.DTS.toString()));
                        params.add(new Pair<String, String>("identity", identity));

                        Download2File downloadFile = new Download2File("fileDownload", params);
                        downloadFile.download();
                        
                        getContainer().hideMask();
                    }
                });
                
            }
        }
        expItem.addClickHandler(new ExportClickHandler());
        return expItem;
	}
	
	protected void doAddOtherButtons(ToolStrip pageToolStrip) {
    
    }
	
	/**
	 * Holds the most recent filter built by getTotalRowCount or reloadData.
	 */
	private TransformObjectFilter filter;
	
    /**
     * Null means the type options have not been loaded. Entering the page sets it to null again.
     */
    Map<String, String> objectTypeMap;
	
	/**
	 * 子类可以重写该方法以便展示对象列表时，需要的其它要素
	 */
	protected void initObjNames() {};
	/**
	 * When false, afterCurrentPageShow reloads the list; otherwise it only revalidates.
	 */
	protected boolean hasRefreshedList = false;
}
