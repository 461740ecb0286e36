/*
 * Shows, page by page, the rows that failed a transform for one plugin, and lets the user export
 * them as a download. The constructor picks the mode. With a non-empty table name the dialog lists
 * that table's errors in two columns. Otherwise it adds a search box and a leading table column,
 * and isFilter steers the toolbar, headers, widths and cell mapping alike. The paging table first
 * asks the service for a row count with the current filter, then loads pages of 50 through
 * transformGetErrorDatas. Export asks the service for an identity string and passes it to a file
 * download request.
 */
package com.norrolix.dem.client.dialog.dbtool.dts2.transform;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.fileload.Download2File;
import com.norrolix.common.gwt.gui.CommonButton;
import com.norrolix.common.util.Pair;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.common.gui.CommonTable;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.transform.ShowableErrorData;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dem.shared.DemModule;
import com.google.gwt.core.shared.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.widgets.form.fields.TextItem;
import com.smartgwt.client.widgets.form.fields.events.ChangedEvent;
import com.smartgwt.client.widgets.form.fields.events.ChangedHandler;
import com.smartgwt.client.widgets.layout.VLayout;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;
import com.smartgwt.client.widgets.toolbar.ToolStrip;

import java.util.ArrayList;
import java.util.List;

public class ErrorDataDialog extends BaseDialog
{
    // 插件ID
    long                       pluginId;
    // 表名
    String                     tableName;
    // 错误数据表格
    private CommonTable                        errorDataTable;
    
    /**
     * Async RPC proxy used for the count, page and export calls; each of these calls reports a
     * failure by opening an error dialog.
     */
    protected IDtsService2Async dtsService       = GWT.create(IDtsService2.class);
    /**
     * Created only in filter mode, so code that reads it must check isFilter first or it would
     * dereference null.
     */
    TextItem searchItem;
    
    /**
     * Stays true unless a table name is given; it decides whether the dialog searches across
     * tables or is fixed to one table.
     */
    boolean isFilter = true;
    public ErrorDataDialog(long pluginId, String tableName)
    {
        this.pluginId = pluginId;
        this.tableName = tableName;
        // A name that isNotEmpty accepts switches the dialog to single-table mode, with no search
        // box and no table column.
        if(CStringUtil.isNotEmpty(tableName)){
          isFilter = false;
        }
    }

    @Override
    protected String getDialogTitle()
    {
        return "错误数据";
    }

    @Override
    protected int getDialogSize()
    {
        return 4;
    }
    
    @Override
    protected void initDialog()
    {
        // Loads page 1 before the base class finishes initialising; errorDataTable must already
        // have been assigned by createDialogArea, or this line throws.
        errorDataTable.refreshData(1);
        super.initDialog();
    }
    
    @Override
    protected void createDialogArea(VLayout layout)
    {
        ToolStrip toolStrip = new ToolStrip();
        toolStrip.setWidth100();
        toolStrip.setHeight(30);
        toolStrip.setStyleName("unBorderBottom");
        // The toolbar is built before errorDataTable is assigned below; this works because the
        // search handler reads that field only later, when the user edits the text.
        createToolStrip(toolStrip);
        layout.addMember(toolStrip);
        
        // 错误数据表格
        this.errorDataTable = createErrorDataTable();
        layout.addMember(errorDataTable.getPageLayout(false));
    }
    
    private void createToolStrip(ToolStrip toolStrip)
    {
        if(isFilter)
        {
            // 查询输入框
          searchItem = new TextItem();
          searchItem.setTitle("查找");
          searchItem.setWrapTitle(false);
          // Every edit of the search text jumps back to page 1, since the number of matches, and
          // so the number of pages, may change.
          searchItem.addChangedHandler(new ChangedHandler()
            {                      
                @Override
                public void onChanged(ChangedEvent event)
                {
                  errorDataTable.refreshData(1);
                }
            });
          toolStrip.addFormItem(searchItem);
        }
        
        // 填充
        toolStrip.addFill();
        
        // 导出按钮
        CommonButton exportButton = new CommonButton(3)
        {
            @Override
            protected Menu createMenu()
            {
                // Both menu entries lead to doExportErrorData and differ only in the isFile flag
                // they pass.
                Menu menu = new Menu();
                
                List<MenuItem> items = new ArrayList<MenuItem>();
                
                MenuItem exportErrorDataButton = new MenuItem("导出错误数据");
                exportErrorDataButton.addClickHandler(new ClickHandler()
                {
                    @Override
                    public void onClick(MenuItemClickEvent event)
                    {
                        doExportErrorData(false);
                    }
                });
                items.add(exportErrorDataButton);
                
                MenuItem exportErrorDataFileButton = new MenuItem("导出错误数据文件");
                exportErrorDataFileButton.addClickHandler(new ClickHandler()
                {
                    @Override
                    public void onClick(MenuItemClickEvent event)
                    {
                        doExportErrorData(true);
                    }
                });
                items.add(exportErrorDataFileButton);
                
                menu.setItems(items.toArray(new MenuItem[0]));
                
                return menu;
            }
        };
        exportButton.setIcon(Images.EXPORT);
        exportButton.setDisabledIcon(Images.EXPORT_DISABLED);
        exportButton.setPrompt("导出");
        toolStrip.addMember(exportButton);
    }
    
    private CommonTable createErrorDataTable()
    {
        return new CommonTable()
        {
            @Override
            protected String[] getColumnHeaders()
            {
              // The header count must match getColumnWidthCommon and getColumnText: three columns
              // in filter mode, two otherwise.
              if( isFilter)
              {
                return new String[]{"表", "错误数据", "错误原因"};
              }
              else
              {
                return new String[]{"错误数据", "错误原因"};
              }
            }
            
            @Override
            protected boolean showRowNumber()
            {
                return true;
            }
            
            @Override
            protected Object getColumnWidthCommon(int columnIndex)
            {
                // Widths are 100, 550 and 260 for table, data and reason in filter mode, and 600
                // and 300 in single-table mode; any other index falls back to the base width.
                if(isFilter)
                {
                    switch (columnIndex)
                    {
                        case 0:
                            return 100;
                        case 1:
                            return 550;
                        case 2:
                            return 260;
                    }
                }
                else
                {
                    switch (columnIndex)
                    {
                        case 0:
                            return 600;
                        case 1:
                            return 300;
                    }
                }
                return super.getColumnWidthCommon(columnIndex);
            }

            @Override
            protected Object getColumnText(Object element, int columnIndex)
            {
              // Shifts the index so both modes share one switch. In filter mode column 0 becomes
              // -1 (table name), 1 becomes 0 (data row) and 2 becomes 1 (exception); in
              // single-table mode the index is unchanged, so -1 never occurs there, and any
              // unmatched index yields an empty string.
              columnIndex = isFilter?columnIndex-1:columnIndex;
              ShowableErrorData data = (ShowableErrorData) element;
                switch (columnIndex)
                {
                case -1:
                  return data.getTableName();
                case 0:
                    return data.getDataRow();
                case 1:
                    return data.getException();
                }
                return "";
            }
            
            @Override
            protected void getTotalRowCount(final long curPageNumber, final boolean reloadData)
            {
              // The filter stays empty in single-table mode, where searchItem does not exist; the
              // count and the page requests send the same pluginId, tableName and filter.
              String filter = "";
              if(isFilter)
              {
                filter = searchItem.getValueAsString();
              }
              dtsService.transformGetErrorDataCount(pluginId, tableName, filter, new AsyncCallback<Long>()
                {
                    @Override
                    public void onSuccess(Long result)
                    {
                        // Hands the count back to the table along with the requested page and
                        // reload flag, which are final so this callback can use them.
                        afterGetTotalRowCount(result, curPageNumber, reloadData);
                    }

                    @Override
                    public void onFailure(Throwable caught)
                    {
                        SimpleMessageDialog.openError("服务器内部错误", caught);
                    }
                });
            }
            
              @Override
          protected void reloadData(long pageSize, long curPageNumber)
              {
                String filter = "";
                if(isFilter)
                {
                  filter = searchItem.getValueAsString();
                }
                // Requests one page of pageSize rows (50, from getPageSize) at curPageNumber, and
                // hands the returned list to afterReloadData as an array.
                dtsService.transformGetErrorDatas(pluginId, tableName, filter, pageSize, curPageNumber,
                    new AsyncCallback<List<ShowableErrorData>>()
                    {
                      @Override
                      public void onFailure(Throwable caught)
                      {
                        SimpleMessageDialog.openError("服务器内部错误", caught);
                      }

                      @Override
                      public void onSuccess(List<ShowableErrorData> result)
                      {
                        afterReloadData(result.toArray());
                      }
                    });
              }
              @Override
              protected long getPageSize()
              {
                return 50L;
              }
        };
    }

    @Override
    protected int getOCButton()
    {
        return 1;
    }
    
    @Override
    protected String getOKButtonTitle()
    {
      return "关闭";
    }
    
    /**
     * isFile is false for "导出错误数据" and true for "导出错误数据文件". The service returns an identity
     * string, which is sent with the DTS module name as the parameters of a "fileDownload" request
     * started by Download2File. The search text is not part of this request.
     */
    private void doExportErrorData(boolean isFile)
    {
        dtsService.transformExportErrorData(pluginId, tableName, isFile, new AsyncCallback<String>()
            {
                @Override
                public void onFailure(Throwable caught)
                {
                    SimpleMessageDialog.openError("导出错误数据失败", caught);
                }

                @Override
                public void onSuccess(String result)
                {
                    String identity = result;
                    List<Pair<String, String>> params = new ArrayList<Pair<String, String>>();
                    params.add(new Pair<String, String>("module", DemModule.DTS.toString()));
                    params.add(new Pair<String, String>("identity", identity));
                    Download2File downloadFile = new Download2File("fileDownload", params);
                    downloadFile.download();
                }
            });
    }
}
