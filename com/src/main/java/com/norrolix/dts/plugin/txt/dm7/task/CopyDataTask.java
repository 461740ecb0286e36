/*
 * Loads rows from a delimited text file into a DM7 table along one of two paths chosen by useFldr.
 * On the fast-loader path, internalExp hands the file to a Dm7FastLoader through a control text,
 * while parallelImport polls the loader's sent-row count once a second until expFinish is set,
 * then finishes and frees it. Otherwise internalExp reads the file itself from a byte offset,
 * converts each row with a cloned dialect adapter, and passes full batches through putRows to the
 * inherited import side. The expFinish flag, the open file stream and the row counters are shared
 * by the export and import sides.
 */
package com.norrolix.dts.plugin.txt.dm7.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BufObject;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.DM7FldrProperty;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.plugin.support.dialect.TxtDbDialectAdapter;
import com.norrolix.dts.plugin.support.task.BaseDm7CopyDataTask;
import com.norrolix.dts.plugin.support.task.Dm7FastLoader;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;

public class CopyDataTask extends BaseDm7CopyDataTask {
    
    /**
     * Byte range of the file that this task reads when multi-threaded transfer splits the file;
     * the offsets are counted after any BOM.
     */
    private long startPointSize = 0;
    private long endPointSize = 0;
    /**
     * Running count of bytes consumed, compared against endPointSize to stop a segment.
     */
    private long currentFileSize = 0;
    
    /**
     * Kept as a field so closeSourceStmt can close the stream outside internalExp.
     */
    private InputStream fileInputStream;
        
    /**
     * Position of the identity column among the destination columns, set only on the fast-loader
     * path.
     */
    int identityIndex;
    Column[] destColumns;

    /**
     * 导出线程是否结束
     */
    private volatile boolean expFinish = false;
    
    /**
     * Replaced in the constructor by the file's own null marker.
     */
    private String nullString = "NULL";
    
    public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
        
        setTaskName(createTaskName(Messages.getMessage("task.name.transformtodb",
                ((TransformItem) transformItem).getTransformFile().getFileName(), destTableName)));

        impWaiting = false;
        
        TxtTransformFile transformFile = (TxtTransformFile) (((TransformItem) transformItem).getTransformFile());
        startPointSize = transformFile.getStartPointSize();
        endPointSize = transformFile.getEndPointSize();
        nullString = transformFile.getNullString(); 
        
        // When no primary columns are configured but the table has a primary key, builds a
        // comma-separated quoted list; for example, columns ID and CODE with a quote of " give
        // "ID","CODE". The continue on the last index leaves no trailing comma, and a null
        // column-name array yields an empty string.
        if (StringUtil.isEmpty(((TransformItem) transformItem).getPrimaryColumns())
                && transformItem.getDestTable().getPrimaryKey() != null) {
            String[] columnNames = transformItem.getDestTable().getPrimaryKey().getColumnNames();
            String primarys = "";
            if (columnNames != null) {
                for (int i = 0; i < columnNames.length; i++) {
                    primarys = primarys + transformer.getDestDialect().getQuote() + columnNames[i]
                            + transformer.getDestDialect().getQuote();
                    if (i == columnNames.length - 1)
                        continue;
                    primarys = primarys + ",";
                }
            }
            ((TransformItem) transformItem).setPrimaryColumns(primarys);
        }
    }
    
    /**
     * Ignores the argument and always turns the row-number display off.
     */
    @Override
    public void setShowNum(boolean isShowNum) {
        super.setShowNum(false);
    }
    
    /**
     * 判断txt文件读取是否按照floader分片并行读取处理，如果是返回true 否则返回false
     */
    private boolean readTxtByFldr(){
        return useFldr ? true : false;
    }

    /**
     * Export side of the task; on the fast-loader path it sends the whole file through the loader,
     * otherwise it parses the file row by row into batches.
     */
    protected void internalExp() throws Throwable {
        
        DmTransformerMetaData metaData = ((DmTransformerMetaData)transformer.getMetaData());
        Table destTable = item.getDestTable();
        Column[] destColumns = destTable.getColumns();
        if (readTxtByFldr()) { //按照split size的方式处理txt文件导入
            try {
                // The loader receives file rows without any conversion in this code, so columns
                // with Java or database expressions are refused with an exception.
                testHasExpression(destTable);
                
                if (hasJavaExpression|| hasDbExpression){
                    throw new Exception (Messages.getMessage("error.expression.floader"));
                }
                
                destColumns = destTable.getColumns();
            
                identityIndex = getIdentityColumnIndex(destColumns);
                dm7FastLoader = new Dm7FastLoader();
                if (batchSize == 0)
                    batchSize = Constant.BATCH_SIZE;
    
                dm7FastLoader.init(metaData.getDestSession(), destTableName, buildFldrProperty(),
                        ((TransformItem)item).getFloaderPara(), true);
                String ctr = "";
                
                // The control text is either generated from the full table name and columns, or
                // taken as the user wrote it.
                if (((TransformItem) item).isCtrlAutoGenerated()) {
                    // 自动生成ctr文件
                    String tableName = transformer.getDestDialect().getFullObjectName(null, destTable.getSchemaName(),
                            destTable.getName());
                    ctr = Dm7FastLoader.buildControl(tableName, (TransformItem) item, destColumns);
                } else {
                    ctr = ((TransformItem) item).getFldrCtrl();
                }
                
                // setControl returns the number of rows sent, or -1 on failure, in which case the
                // loader's error message, if any, is added to the thrown error.
                rowHaveCopied = dm7FastLoader.setControl(ctr);
                rowHaveExported = rowHaveCopied;
                if (rowHaveCopied == -1) { //发送失败，根据错误信息抛出异常
                    String message = dm7FastLoader.getErrorMsg();
                    if (StringUtil.isNotEmpty(message)) {
                        message = Messages.getMessage("error.sendData.info") + message;
                    } else {
                        message = Messages.getMessage("error.sendData");
                    }
                    throw new DataAccessException(message);
                }
                doTaskUpdate(false);
            } catch (Exception e) {
                exportError = e;
                e.printStackTrace();
                throw e;
            }finally{
                // Set even on failure, so the polling loop in parallelImport ends.
                expFinish = true;
            }
            return ;
        }
        try {
            TxtDbDialectAdapter dialectAdapter = (TxtDbDialectAdapter)transformer.getDialectAdapter();
            // A private copy, so this task's per-row state such as getCurrentRowSize is kept apart
            // from the shared adapter.
            dialectAdapter=dialectAdapter.clone();
            
            TxtTransformFile transformFile = (TxtTransformFile) (((TransformItem) item).getTransformFile());

            Reader reader = null;
            String fileName = transformFile.getFileName();
            if (StringUtil.isNotEmpty(transformFile.getBaseDir())) {
                fileName = transformFile.getBaseDir() + File.separator + fileName;
            }
            
            // Number of BOM bytes at the start of the file, skipped before any reading.
            int bom_size = FileUtil.isBomFile(new File(fileName), transformFile.getEncoding());
            // Only the segment starting at offset zero holds the header row, which is read and
            // discarded while its size is still counted; other segments skip startPointSize bytes
            // and start counting from there.
            if (startPointSize == 0 && transformFile.isShowColumnHeaders()) {
                fileInputStream = new FileInputStream(fileName);
                fileInputStream.skip(bom_size);
                InputStream bufferInputStream = new BufferedInputStream(fileInputStream, 10 * 1024 * 1024);
                InputStreamReader in = new InputStreamReader(bufferInputStream, transformFile.getEncoding());
                reader = new BufferedReader(in, 10 * 1024 * 1024);
                dialectAdapter.readRow(reader, transformFile);
                currentFileSize +=  dialectAdapter.getCurrentRowSize();
            } else {
                fileInputStream = new FileInputStream(fileName);
                fileInputStream.skip(bom_size);
                InputStream bufferInputStream = new BufferedInputStream(fileInputStream, 10 * 1024 * 1024);
                bufferInputStream.skip(startPointSize);
                InputStreamReader in = new InputStreamReader(bufferInputStream, transformFile.getEncoding());
                reader = new BufferedReader(in, 10 * 1024 * 1024);
                currentFileSize += startPointSize;
            }

            createBuffer();
            Object[][] rows = null;
            int batchRow = 0;
            
            boolean isMultiThreadTranfer = transformFile.isMultiThreadTranfer();
            // In multi-threaded mode the check runs before each read, so a row that crosses
            // endPointSize still belongs to this segment; for example, with rows of 300 bytes and
            // endPointSize 1000, rows end at 300, 600, 900 and 1200, so four rows are read. In
            // single-threaded mode only end of file, interruption, an import error or cancellation
            // stops the loop.
            while ((!isMultiThreadTranfer || (isMultiThreadTranfer && currentFileSize < endPointSize))
                    && !Thread.interrupted() && importError == null && getTaskStatus() != TaskStatus.CANCELED) {
                // A new array is allocated for each batch instead of reusing the one given to
                // putRows.
                if (batchRow == 0) {
                    rows = new Object[batchSize][];
                }
                
                String[] strings = dialectAdapter.readRow(reader, transformFile);

                currentFileSize +=  dialectAdapter.getCurrentRowSize();
                // A null or empty row marks the end of the file.
                if (strings == null || strings.length == 0) {
                    break;
                }
                rows[batchRow++] = dialectAdapter.convertStringsToValues(strings, destColumns, nullString);
                rowHaveExported++;
                if (batchRow == batchSize) {
                    putRows(rows, false);
                    batchRow = 0;
                }
            }
            // Copies a partial batch into an array of exact length; for example, 2500 rows with
            // batchSize 1000 leave 500 rows here.
            if (batchRow > 0 && batchRow < batchSize) {
                Object[][] lastBatchRows = new Object[batchRow][];
                System.arraycopy(rows, 0, lastBatchRows, 0, batchRow);
                putRows(lastBatchRows, false);
                lastBatchRows = null;
            }
            rows = null;
            doTaskUpdate(false);
        } catch (Throwable t) {
            exportError = t;
            throw t;
        } finally {
            // Runs on success and on failure, so the import side is always told that export has
            // ended.
            exportFinished();
        }
    }
    
    /**
     * Adds the parallel thread count, the header flag and the file encoding to the inherited
     * loader settings.
     */
    protected DM7FldrProperty buildFldrProperty(){
        DM7FldrProperty fldrProp =  super.buildFldrProperty();
        fldrProp.setTaskThreadNum(((TransformItem)item).getParallelImpNum());

        fldrProp.setShowColumnName(((TxtTransformFile)(((TransformItem) item).getTransformFile())).isShowColumnHeaders());
        fldrProp.setCharSet(((TxtTransformFile)(((TransformItem) item).getTransformFile())).getEncoding());
        
        return fldrProp;
    }

    
    @Override
    protected void exportFinished() {
        // On the fast-loader path, puts an empty batch with sequence number -1 into the buffer if
        // one exists; errors are printed rather than thrown.
        if (!readTxtByFldr()) {
            super.exportFinished();
            return ;
        }
        
        try {
            if (buf != null) {
                BufObject bufObject = new BufObject();
                bufObject.setRows(new Object[0][]);
                bufObject.setSeqNo(-1);
                buf.put(bufObject);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }
    
    @Override
    protected void beforeImport() throws Exception {
        
        // On the fast-loader path, the inherited preparation is skipped, and only a temporary
        // table is created when conflicts must be handled.
        if (readTxtByFldr()) { //按照split size的方式处理txt文件导入
            //处理冲突方式
            if(needProcessConflict()){
                createTempTable();
            }
            return ;
        }
        
        super.beforeImport();
    }
    
    @Override
    protected void parallelImport(Table destTable) throws Throwable {
        if (!readTxtByFldr()) {
            super.parallelImport(destTable);
            return ;
        }
        
        try {
            
            // Refreshes progress from the loader's sent-row count about once a second until the
            // export side finishes, fails or is cancelled.
            while (!expFinish
                    && !Thread.interrupted() && exportError == null
                    && getTaskStatus() != TaskStatus.CANCELED) {
                if (dm7FastLoader != null) {
                    rowHaveCopied = dm7FastLoader.getSendRows();
                    rowHaveExported = rowHaveCopied;
                    doTaskUpdate(false);
                }
                Thread.sleep(1000);
            }

        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        } finally {
            // done returns the final row count before the loader is freed, whether the loop ended
            // normally or by an exception.
            if (dm7FastLoader != null) {
                rowHaveCopied = dm7FastLoader.done();
                rowHaveExported = rowHaveCopied;
                doTaskUpdate(false);
                dm7FastLoader.free();
            }
        }
    }
    
    protected void adjustImportThread()
    {
        // A single import thread is used on the fast-loader path, since that thread only polls one
        // loader; otherwise importThread is left as it was.
        if (readTxtByFldr()) { //按照split size的方式处理txt文件导入
            importThread = 1;
        }
    }

    @Override
    protected synchronized void closeSourceStmt() {
        if (fileInputStream != null) {
            try {
                fileInputStream.close();
            } catch (Exception e) {
            }
            fileInputStream = null;
        }
    }
}
