package com.norrolix.dem.client.dialog.dbtool.dts2;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonTable;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.dialog.BaseDialog;
import com.norrolix.dem.client.dialog.SimpleMessageDialog;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2Async;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformItem;
import com.google.gwt.core.client.GWT;
import com.google.gwt.user.client.rpc.AsyncCallback;
import com.smartgwt.client.types.Alignment;
import com.smartgwt.client.types.ListGridFieldType;
import com.smartgwt.client.widgets.layout.VLayout;

/**
 * 数据预览界面,源可以是文本文件或数据库表
 *
 */
public class PreviewDataDialog extends BaseDialog{

    private CommonTable sqlTableViewer;
    private long pluginId;
    private BaseItem item;
    // 异步通讯接口
    private IDtsService2Async dtsService=GWT.create(IDtsService2.class);
    // 传输模式
    private DtsModeType type;

    public PreviewDataDialog(DtsModeType type,long pluginId, BaseItem item) {
        this.pluginId=pluginId;
        this.item=item;
        this.type=type;
    }

    @Override
    protected String getDialogImg() {
        return Images.PREVIEW;
    }

    /**
     * A TransformItem that has a transform file shows its file name. Any other item shows the
     * schema-qualified source name, for example schema SYSTEM and object T1 gives "预览--SYSTEM.T1",
     * or "预览--T1" when the schema is null. A TransformItem without a file falls through to the
     * schema form.
     */
    @Override
    public String getDialogTitle() {
        if(item instanceof TransformItem){
            TransformItem fileItem=(TransformItem)item;
            if(fileItem.getTransformFile()!=null){
                return "预览--"+fileItem.getTransformFile().getFileName();
            }
        }

        return "预览--"+((item.getSourceSchema()!=null)? item.getSourceSchema()+".":"")+item.getSourceObjectName();
    }

    @Override
    protected void initDialog() {
        // sqlTableViewer is set only in createDialogArea, so this call depends on that method
        // having run first.
        sqlTableViewer.refreshData(1L);
    }

    @Override
    protected void createDialogArea(VLayout layout) {
        sqlTableViewer=new PagedSQLTable();
        layout.addMember(sqlTableViewer.getPageLayout(false));
    }

    /**
     * This is a non-static inner class, so its service calls use the enclosing dialog's type,
     * pluginId, item and dtsService. CommonTable's paging calls getTotalRowCount and reloadData,
     * and this class feeds the results back through afterGetTotalRowCount and afterReloadData.
     */
    class PagedSQLTable extends CommonTable {
        protected Object getNullDisplayValue() {
            return "NULL";
        }

        @Override
        protected Object getColumnText(Object element, int columnIndex) {
            // Each element is cast to CSQLRow. A null cell shows "NULL", a byte array becomes a
            // hex string and any other value is returned as is.
            CSQLRow sqlRow=(CSQLRow)element;
            Object content=sqlRow.getValue(columnIndex);
            if(content==null){
                return getNullDisplayValue();
            }
            if(content instanceof byte[]){
            	return CStringUtil.bytesToHexString((byte[]) content, true);
            }
            return content;
        }
        /**
        * 数据预览显示行号
        */
       @Override
       protected boolean showRowNumber(){
           return true;
       }

        @Override
        protected void getTotalRowCount(final long curPageNumber, final boolean reloadData) {
           // On failure only an error dialog is shown. afterGetTotalRowCount is not called, so the
           // paging state is not updated by this request.
           dtsService.getTableRowCount(type, pluginId, item, new AsyncCallback<Long>() {
                public void onSuccess(Long result) {
                    // 获取总行数成功后交给afterGetTotalRowCount处理
                    afterGetTotalRowCount(result, curPageNumber, reloadData);
                }
                public void onFailure(Throwable caught) {
                   SimpleMessageDialog.openError("获取总行数失败!",caught);
                }
            });
        }

        @Override
        protected void reloadData(long pageSize, long curPageNumber) {
            // 获取当前页数据后重设列头并填充数据
        	dtsService.getTableDatas(type,pluginId, item ,pageSize, curPageNumber,
                    new AsyncCallback<CSQLTable>() {
                        public void onFailure(Throwable caught) {
                           SimpleMessageDialog.openError("数据获取失败!",caught);
                        }

                        public void onSuccess(CSQLTable sqlTable) {

                            String[] columnNames = sqlTable.getColumnNames();
                            Object[] columnWidths = new Object[columnNames.length];
                            Object[] columnValueMaps = new Object[columnNames.length];
                            Object[] columnAligns = new Object[columnNames.length];
                            Object[] columnTypes = new Object[columnNames.length];
                            Object[] columnImages = new Object[columnNames.length];

                            // Every column gets the same settings: flexible width "*", left
                            // alignment, text type, and no value map or image. The arrays match
                            // the column count, so a result with no columns yields empty arrays.
                            for (int i = 0; i < columnNames.length; i++) {
                                columnWidths[i]="*";
                                columnValueMaps[i] = null;
                                columnAligns[i] = Alignment.LEFT;
                                columnTypes[i] = ListGridFieldType.TEXT;
                                columnImages[i] = null;
                            }

                            // The headers are reset before the rows are handed over, so the rows
                            // are shown under the columns of this page's result.
                            resetColumnHeaders(columnNames, columnWidths,columnValueMaps,columnAligns,columnTypes,columnImages);
                            afterReloadData(sqlTable.getRows());
                        }
                    });
        }
    }
}
