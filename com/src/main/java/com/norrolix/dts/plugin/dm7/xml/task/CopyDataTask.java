/*
 * Writes the rows of one source table into XML as part of a file export. Batches of rows are taken
 * from the inherited buffer until an empty batch arrives, and each row becomes a Row element whose
 * text is the column values joined by commas. BLOB and CLOB values are streamed by a helper task
 * on a single-thread executor through blobBuf or clobBuf, and are either inlined or written to
 * their own files in a data directory beside the export file. When tables are saved separately, a
 * short Rows entry pointing at the table's file goes into the shared document under a static lock,
 * and the data goes to a new writer. When the shared writer carries a cipher, each written row is
 * encrypted and Base64-encoded as one unit.
 */
package com.norrolix.dts.plugin.dm7.xml.task;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.script.ScriptEngineFactory;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.Base64;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLStreamWriter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BufObject;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.XMLTransformFile;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.BaseDbFileCopyDataTask;

import java.io.BufferedOutputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.security.GeneralSecurityException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Types;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * Export task for a single table. State set by the two setters before the task runs decides the
 * target file, where LOB data goes and whether the task is reported as asynchronous.
 */
public class CopyDataTask extends BaseDbFileCopyDataTask {

    /** 保证主线程与子线程之间同一时间仅生成一个XML文件头 */
    private static final Lock xmlWriterLock = new ReentrantLock();
    /** 具体生成的文件名 */
    private String fileName;
    /** 把不同表的数据保存在各自的文件中 */
    private boolean saveInSeperateFile;
    /** Lob的数据是否单独存文件 */
    private boolean saveLobInSeperateFile;
    /** Lob执行数据写入的执行器 */
    private ExecutorService lobReader;
    /** Lob任务的执行结果 */
    private volatile Future<Object> lobTaskFuture;
    /** 存储XML独立文件的目录。注意避免并发访问 */
    private File dataDir;
    /**
     * One encoder is shared by the whole task and is fed in pieces through update and doFinal. In
     * the encrypted path it holds the running encoding of a row's ciphertext until the row ends,
     * so nothing else may feed it in the middle of a row.
     */
    private Base64 base64;
    /** 独立文件的加密器 */
    private Cipher cipherForSeperateFile;
    /** 本表数据使用的加密器 */
    private Cipher cipherForTable;

    public CopyDataTask(ITransformer transformer, BaseItem transformItem) {
        super(transformer, transformItem);
        // By default the target is the transform file's own output file; setSaveInSeperateFile may
        // later replace it with a per-table path.
        fileName =
                ((TransformerMetaData) transformer.getMetaData()).getTransformFile()
                        .getFileName();
        setTaskName(createTaskName(Messages.getMessage("task.name.transformtofile",
                sourceTableName, fileName)));
        // The encoder is created once here and reused for every row this task writes.
        base64 = Base64.newInstance();
    }

    /**
     * 设置把不同表的数据保存在各自的文件中
     * @param saveInSeperateFile 把不同表的数据保存在各自的文件中
     */
    public void setSaveInSeperateFile(boolean saveInSeperateFile) {
        this.saveInSeperateFile = saveInSeperateFile;
        // When true, generateFileName gives the canonical path of catalog_schema_table.xml inside
        // the data directory, and creates that directory if needed. When false, the name returns
        // to the shared output file.
        if (saveInSeperateFile) {
            this.fileName = generateFileName();
        } else {
            this.fileName =
                    ((TransformerMetaData) transformer.getMetaData()).getTransformFile()
                            .getFileName();
        }
        // The task name is rebuilt so the name shown for the task names the file that will
        // actually be written.
        setTaskName(createTaskName(Messages.getMessage("task.name.transformtofile",
                sourceTableName, fileName)));
    }

    /**
     * 设置Lob的数据是否单独存文件
     * @param saveLobInSeperateFile Lob的数据是否单独存文件
     */
    public void setSaveLobInSeperateFile(boolean saveLobInSeperateFile) {
        this.saveLobInSeperateFile = saveLobInSeperateFile;
    }

    @Override
    public boolean isAsync() {
        // Only the separate-file mode reports itself as asynchronous. Its writes to the shared
        // document happen inside xmlWriterLock, and its rows go to a writer of its own.
        return saveInSeperateFile;
    }

    @Override
    public void internalImp() throws Throwable {
        // A buffer whose only batch is empty means the source produced no rows. The source is
        // closed and no Rows element is written at all; peek leaves that batch in the queue.
        if (null != buf && buf.size() == 1 && buf.peek().getRows().length == 0) {
            closeSourceStmt();
            closeSourceConnection();
            return;
        }
        final Table destTable = item.getDestTable();
        final Column[] columns = destTable.getColumns();
        // The flag is reset on each run, and a script engine is created once, only when at least
        // one destination column has an expression.
        hasJavaExpression = false;
        for (Column column : columns) {
            if (StringUtil.isNotEmpty(column.getExpression())) {
                hasJavaExpression = true;
                scriptEngine = ScriptEngineFactory.createScriptEngine();
                break;
            }
        }
        // This is the writer of the shared export document. In separate-file mode it only receives
        // the short pointer entry.
        XMLStreamWriter xmlStreamWriter =
                (XMLStreamWriter) ((TransformerMetaData) transformer.getMetaData())
                        .getTransformFile().getDocument();
        try {
            if (saveInSeperateFile) {
                // The static lock keeps concurrent tasks from interleaving the start, attributes
                // and end of their pointer entries in the shared document.
                xmlWriterLock.lock();
                try {
                    xmlStreamWriter.writeStartElement("Rows");
                    xmlStreamWriter.writeAttribute("schema", destTable.getSchemaName());
                    xmlStreamWriter.writeAttribute("table", destTable.getName());
                    xmlStreamWriter.writeAttribute("saveLobInSeperateFile",
                            String.valueOf(saveLobInSeperateFile));
                    // The name is built the same way as in generateFileName, so the attribute
                    // names the file this task writes. For example, schema S and table T with no
                    // catalog give S_T.xml.
                    String shortFileName = "";
                    if (StringUtil.isNotEmpty(destTable.getCatalogName())) {
                        shortFileName += destTable.getCatalogName() + '_';
                    }
                    shortFileName += destTable.getSchemaName() + '_' + destTable.getName() + ".xml";
                    // The directory may be null here if setSaveInSeperateFile was never called
                    // with true before the run.
                    if (dataDir == null) {
                        dataDir = generateDir();
                    }
                    if (!dataDir.isDirectory()) {
                        dataDir.mkdir();
                    }
                    // The attribute holds a path relative to the export file's folder. For an
                    // export file out.xml it is out_data followed by the separator and S_T.xml.
                    xmlStreamWriter.writeAttribute("dataFile", dataDir.getName() + File.separator
                            + shortFileName);
                    xmlStreamWriter.writeEndElement();
                } finally {
                    xmlWriterLock.unlock();
                }
                String encoding =
                        ((TransformerMetaData) transformer.getMetaData()).getTransformFile()
                                .getEncoding();
                // The cipher is carried over from the shared writer, so the per-table file is
                // encrypted exactly when the shared document is.
                Cipher cipher = xmlStreamWriter.getCipher();
                // A fresh writer is opened on the per-table file with the export's encoding and
                // gets its own XML declaration.
                xmlStreamWriter = XMLHandlerFactory.getXMLStreamWriter(fileName, encoding);
                xmlStreamWriter.writeStartDocument(encoding, "1.0");
                xmlStreamWriter.setCipher(cipher);
            }
            // In shared mode this Rows element sits in the shared document; in separate mode it
            // becomes the root of the per-table file.
            xmlStreamWriter.writeStartElement("Rows");
            xmlStreamWriter.writeAttribute("schema", destTable.getSchemaName());
            xmlStreamWriter.writeAttribute("table", destTable.getName());
            createBuffer();
            // Row numbers start at 1 and go into LOB file names, so they must grow by one for each
            // row written.
            int rowIndex = 1;
            // One per-table cipher is created per run. writeEncryptRowValue calls doFinal on it at
            // the end of every row, which resets it for the next row.
            if (xmlStreamWriter.getCipher() != null) {
                cipherForTable = this.createCipher();
            }
            while (true) {
                // take blocks until the producer hands over the next batch.
                BufObject bufObject = buf.take();
                Object[][] rows = bufObject.getRows();
                // An empty batch marks the end of the data. Separate mode ends and closes its own
                // document. Shared mode only closes its Rows element and flushes, leaving the
                // shared document open for other tables.
                if (rows.length == 0) {
                    if (saveInSeperateFile) {
                        xmlStreamWriter.writeEndDocument();
                        xmlStreamWriter.flush();
                        xmlStreamWriter.close();
                    } else {
                        xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.flush();
                    }
                    break;
                } else if (taskIsErroredOrCanceled()) {
                    continue;
                } else if (xmlStreamWriter.getCipher() == null) {
                    for (int i = 0, len = rows.length; i < len; i++) {
                        xmlStreamWriter.writeStartElement("Row");
                        writeRowValue(rows[i], columns, rowIndex, xmlStreamWriter);
                        xmlStreamWriter.writeEndElement();
                        // Each row is flushed as soon as it is written, so output reaches the file
                        // row by row.
                        xmlStreamWriter.flush();
                        rowIndex++;
                        // The inherited counter of copied rows is what doTaskUpdate reports.
                        rowHaveCopied++;
                    }
                } else {
                    for (int i = 0, len = rows.length; i < len; i++) {
                        xmlStreamWriter.writeStartElement("Row");
                        writeEncryptRowValue(rows[i], columns, rowIndex, xmlStreamWriter);
                        xmlStreamWriter.writeEndElement();
                        xmlStreamWriter.flush();
                        rowIndex++;
                        rowHaveCopied++;
                    }
                }
                // Progress is reported once per batch, not once per row.
                doTaskUpdate(false);
            }
        } catch (Throwable t) {
            // The failure is recorded and terminateExp is called before the throwable is rethrown
            // to the caller.
            importError = t;
            terminateExp();
            throw t;
        } finally {
            // Cleanup runs on success and on failure. shutdownNow interrupts a LOB copy task that
            // may still be running, and the null check covers runs that never met a LOB.
            closeSourceStmt();
            closeSourceConnection();
            clearBuffer();
            if (lobReader != null) {
                lobReader.shutdownNow();
            }
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected Object getValueFromRs(Connection conn, ResultSet rs, int columnIndex, int columnType,
            String columnTypeName) throws SQLException {
        switch (columnType) {
        case Types.BIT: {
            // getByte returns 0 for a SQL NULL, so wasNull is checked to keep a NULL bit as null.
            byte bitValue = rs.getByte(columnIndex);
            if (rs.wasNull()) {
                return null;
            }
            return bitValue;
        }
        case Types.STRUCT: {
            // A STRUCT is read as its raw bytes and stored as a hex string. A null stream gives a
            // null value.
            InputStream in = rs.getBinaryStream(columnIndex);
            if (in == null) {
                return null;
            }
            try {
                return StringUtil.bytesToHexString(in.readAllBytes());
            } catch (Exception e) {}
            return in;
        }
        default:
            // All other column types are read by the base task.
            return super.getValueFromRs(conn, rs, columnIndex, columnType, columnTypeName);
        }

    }

    private void writeRowValue(Object[] values, Column[] columns, int rowIndex,
            XMLStreamWriter xmlStreamWriter) throws Throwable {
        if (hasJavaExpression) {
            // The current row's source values are bound into the script engine before any
            // expression of this row is evaluated.
            this.bindScriptEngineValues(values, item.getSourceTable().getColumns());
        }
        int columnIndex = 0;
        Object value = null;
        for (Column column : columns) {
            if (StringUtil.isNotEmpty(column.getExpression())) {
                // The expression's result overwrites that column's slot in the row array, so the
                // written value is the computed one.
                values[columnIndex] = scriptEngine.eval(column.getExpression());
            }
            value = values[columnIndex];
            if (value == null) {
                // A null is written as the inherited nullString, without quotes.
                xmlStreamWriter.writeCharacters(nullString);
            } else {
                switch (column.getColumnType()) {
                case Types.BIT:
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.BOOLEAN:
                    // Numeric and boolean values are written bare, with no quotes.
                    xmlStreamWriter.writeCharacters(String.valueOf(value));
                    break;
                case Types.BINARY:
                case Types.VARBINARY:
                    // Fixed-size binary is encoded in one call. For example, the bytes 01 02 03
                    // are written as AQID.
                    xmlStreamWriter.writeCharacters(base64.encode((byte[]) value));
                    break;
                case Types.LONGVARBINARY:
                case Types.BLOB: {
                    Blob blob = (Blob) values[columnIndex];
                    // The queue is bounded to 512 chunks, so a fast reader waits for this thread.
                    // It is cleared so that chunks left over from an earlier LOB are not read as
                    // part of this one.
                    if (blobBuf == null) {
                        blobBuf = new LinkedBlockingQueue<byte[]>(512);
                    } else {
                        blobBuf.clear();
                    }
                    // A new executor is created on first use, or after a shutdownNow at the end of
                    // an earlier run left the old one terminated.
                    if (lobReader == null || lobReader.isTerminated()) {
                        lobReader = Executors.newSingleThreadExecutor();
                    }
                    InputStream in = blob.getBinaryStream();
                    // The submitted task reads the stream on the executor thread and fills
                    // blobBuf, while this thread consumes the chunks. The task's result is read as
                    // a Throwable further down.
                    lobTaskFuture = lobReader.submit(new CopyBlobTask(in, blob.length()));
                    if (saveLobInSeperateFile) {
                        Table destTable = item.getDestTable();
                        if (dataDir == null) {
                            dataDir = generateDir();
                            if (!dataDir.isDirectory()) {
                                dataDir.mkdir();
                            }
                        }
                        // For example, catalog C, schema S, table T, row 3 and the second column
                        // give C_S_T_3_2.img. The column part is columnIndex plus one, so columns
                        // count from 1.
                        String blobFileName =
                                destTable.getCatalogName() + '_' + destTable.getSchemaName() + '_'
                                        + destTable.getName() + '_' + rowIndex + '_'
                                        + (columnIndex + 1) + ".img";
                        // A leading # marks the cell as a reference to a file rather than inline
                        // data.
                        xmlStreamWriter
                                .writeCharacters('#' + dataDir.getName() + File.separator
                                        + blobFileName);
                        File blobFile = new File(dataDir, blobFileName);
                        BufferedOutputStream out =
                                new BufferedOutputStream(new FileOutputStream(blobFile));
                        try {
                            // A zero-length chunk is the end marker placed in the queue. Every
                            // other chunk is written and flushed at once.
                            for (;;) {
                                byte[] buf = blobBuf.take();
                                if (buf.length == 0) {
                                    break;
                                }
                                out.write(buf);
                                out.flush();
                            }
                        } finally {
                            // The consumer closes the LOB stream after the last chunk, or when the
                            // loop fails.
                            in.close();
                            out.close();
                        }
                    } else {
                        try {
                            for (;;) {
                                byte[] buf = blobBuf.take();
                                if (buf.length == 0) {
                                    // Chunks pass through base64.update as they arrive, and the
                                    // end marker triggers base64.doFinal, so the whole BLOB goes
                                    // through one run of the encoder.
                                    xmlStreamWriter.writeCharacters(base64.doFinal());
                                    break;
                                } else {
                                    xmlStreamWriter.writeCharacters(base64.update(buf));
                                    xmlStreamWriter.flush();
                                }
                            }
                        } finally {
                            in.close();
                        }
                    }
                    // get waits for the copy task to finish. A non-null result is the copy task's
                    // failure and is thrown here, after the consumer has finished.
                    if (lobTaskFuture.get() != null) {
                        throw (Throwable) lobTaskFuture.get();
                    }
                    break;
                }
                case Types.LONGVARCHAR:
                case Types.CLOB: {
                    Clob clob = (Clob) values[columnIndex];
                    // This follows the BLOB pattern with char chunks: a bounded queue of 512,
                    // cleared before each CLOB.
                    if (clobBuf == null) {
                        clobBuf = new LinkedBlockingQueue<char[]>(512);
                    } else {
                        clobBuf.clear();
                    }
                    // The character stream is opened before the executor check, but, as with
                    // BLOBs, it is closed only by this thread in the finally block below.
                    Reader in = clob.getCharacterStream();
                    if (lobReader == null || lobReader.isTerminated()) {
                        lobReader = Executors.newSingleThreadExecutor();
                    }
                    lobTaskFuture = lobReader.submit(new CopyClobTask(in, clob.length()));
                    if (saveLobInSeperateFile) {
                        final String encoding =
                                ((TransformerMetaData) transformer.getMetaData())
                                        .getTransformFile().getEncoding();
                        Table destTable = item.getDestTable();
                        if (dataDir == null) {
                            dataDir = generateDir();
                            if (!dataDir.isDirectory()) {
                                dataDir.mkdir();
                            }
                        }
                        // This follows the BLOB naming, with a .txt suffix. For example,
                        // C_S_T_3_2.txt is the second column of row 3.
                        String clobFileName =
                                destTable.getCatalogName() + '_' + destTable.getSchemaName() + '_'
                                        + destTable.getName() + '_' + rowIndex + '_'
                                        + (columnIndex + 1) + ".txt";
                        xmlStreamWriter
                                .writeCharacters('#' + dataDir.getName() + File.separator
                                        + clobFileName);
                        File clobFile = new File(dataDir, clobFileName);
                        // The text file is written in the export's encoding, not in the platform
                        // default.
                        Writer out =
                                new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                                        clobFile), encoding));
                        try {
                            for (;;) {
                                char[] buf = clobBuf.take();
                                if (buf.length == 0) {
                                    break;
                                }
                                out.write(buf);
                                out.flush();
                            }
                        } finally {
                            in.close();
                            out.close();
                        }
                    } else {
                        try {
                            // An inline CLOB is wrapped in one pair of double quotes. Each chunk
                            // goes through processQuoteOfName on its own, so quoting is applied
                            // chunk by chunk.
                            xmlStreamWriter.writeCharacters("\"");
                            for (;;) {
                                char[] buf = clobBuf.take();
                                if (buf.length == 0) {
                                    xmlStreamWriter.writeCharacters("\"");
                                    break;
                                } else {
                                    xmlStreamWriter.writeCharacters(SQLUtil.processQuoteOfName(
                                            new String(buf), "\""));
                                    xmlStreamWriter.flush();
                                }
                            }
                        } finally {
                            in.close();
                        }
                    }
                    if (lobTaskFuture.get() != null) {
                        throw (Throwable) lobTaskFuture.get();
                    }
                    break;
                }
                // Character and date-time values are quoted the same way as the default case
                // below.
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    xmlStreamWriter.writeCharacters("\"");
                    xmlStreamWriter.writeCharacters(SQLUtil.processQuoteOfName(
                            String.valueOf(value), "\""));
                    xmlStreamWriter.writeCharacters("\"");
                    break;
                default:
                    xmlStreamWriter.writeCharacters("\"");
                    xmlStreamWriter.writeCharacters(SQLUtil.processQuoteOfName(
                            String.valueOf(value), "\""));
                    xmlStreamWriter.writeCharacters("\"");
                    break;
                }
            }
            // The separator goes between values only. For three columns a, b and c the row text is
            // a,b,c with no trailing comma.
            if (columnIndex != (columns.length - 1)) {
                xmlStreamWriter.writeCharacters(",");
            }
            columnIndex++;
        }
    }

    /**
     * 把加密的行写入输出文件
     * @param values 行数据
     * @param columns 目的表的列信息
     * @param rowIndex 行号
     * @param xmlStreamWriter xml输出文件
     * @throws Throwable 写文件出错
     */
    private void writeEncryptRowValue(Object[] values, Column[] columns, int rowIndex,
            XMLStreamWriter xmlStreamWriter) throws Throwable {
        if (hasJavaExpression) {
            this.bindScriptEngineValues(values, item.getSourceTable().getColumns());
        }
        int columnIndex = 0;
        Object value = null;
        // The writer's cipher is kept so it can be put back once the row has been written with
        // cipherForTable.
        Cipher cipher = xmlStreamWriter.getCipher();
        // 暂停输出流的加密，本行数据由cipherForTable单独加密
        xmlStreamWriter.setCipher(null);
        for (Column column : columns) {
            if (StringUtil.isNotEmpty(column.getExpression())) {
                values[columnIndex] = scriptEngine.eval(column.getExpression());
            }
            value = values[columnIndex];
            if (value == null) {
                // In this path a null is written as the encrypted text null, not as nullString.
                xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable, "null"));
            } else {
                switch (column.getColumnType()) {
                case Types.BIT:
                case Types.TINYINT:
                case Types.SMALLINT:
                case Types.INTEGER:
                case Types.BIGINT:
                case Types.FLOAT:
                case Types.REAL:
                case Types.DOUBLE:
                case Types.NUMERIC:
                case Types.DECIMAL:
                case Types.BOOLEAN:
                    // Each piece of the row is encrypted with cipherForTable and Base64-encoded
                    // through the shared encoder. The pieces written one after another form one
                    // continuous ciphertext per row.
                    xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable,
                            String.valueOf(value)));
                    break;
                case Types.BINARY:
                case Types.VARBINARY:
                    xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable,
                        base64.encode((byte[]) value)));
                    break;
                case Types.LONGVARBINARY:
                case Types.BLOB: {
                    Blob blob = (Blob) values[columnIndex];
                    if (blobBuf == null) {
                        blobBuf = new LinkedBlockingQueue<byte[]>(512);
                    } else {
                        blobBuf.clear();
                    }
                    if (lobReader == null || lobReader.isTerminated()) {
                        lobReader = Executors.newSingleThreadExecutor();
                    }
                    InputStream in = blob.getBinaryStream();
                    lobTaskFuture = lobReader.submit(new CopyBlobTask(in, blob.length()));
                    if (saveLobInSeperateFile) {
                        Table destTable = item.getDestTable();
                        if (dataDir == null) {
                            dataDir = generateDir();
                            if (!dataDir.isDirectory()) {
                                dataDir.mkdir();
                            }
                        }
                        String blobFileName =
                                (destTable.getCatalogName() == null ? "" : destTable.getCatalogName())
                                        + '_' + destTable.getSchemaName() + '_'
                                        + destTable.getName() + '_' + rowIndex + '_'
                                        + (columnIndex + 1) + ".img";
                        // The # reference is itself encrypted as part of the row text.
                        xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable, '#'
                            + dataDir.getName() + File.separator + blobFileName));
                        File blobFile = new File(dataDir, blobFileName);
                        BufferedOutputStream out;
                        // LOB files are encrypted only when the export is. cipherForSeperateFile
                        // is created on first need and reused, and closing a CipherOutputStream
                        // completes the cipher, so each file holds one finished ciphertext.
                        if (cipher != null) {
                            if (cipherForSeperateFile == null) {
                                cipherForSeperateFile = this.createCipher();
                            }
                            out =
                                    new BufferedOutputStream(new CipherOutputStream(
                                            new FileOutputStream(blobFile), cipherForSeperateFile));
                        } else {
                            out = new BufferedOutputStream(new FileOutputStream(blobFile));
                        }
                        try {
                            for (;;) {
                                byte[] buf = blobBuf.take();
                                if (buf.length == 0) {
                                    break;
                                }
                                out.write(buf);
                                out.flush();
                            }
                        } finally {
                            in.close();
                            out.close();
                        }
                    } else {
                        try {
                            // A separate encoder is used for the BLOB because the shared one is in
                            // the middle of encoding this row's ciphertext. The BLOB's Base64 text
                            // is then encrypted and encoded again as part of the row.
                            Base64 base64ForBlob = Base64.newInstance();
                            for (;;) {
                                byte[] buf = blobBuf.take();
                                if (buf.length == 0) {
                                    xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable,
                                        base64ForBlob.doFinal()));
                                    break;
                                } else {
                                    xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable,
                                        base64ForBlob.update(buf)));
                                    xmlStreamWriter.flush();
                                }
                            }
                        } finally {
                            in.close();
                        }
                    }
                    if (lobTaskFuture.get() != null) {
                        throw (Throwable) lobTaskFuture.get();
                    }
                    break;
                }
                case Types.LONGVARCHAR:
                case Types.CLOB: {
                    Clob clob = (Clob) values[columnIndex];
                    if (clobBuf == null) {
                        clobBuf = new LinkedBlockingQueue<char[]>(512);
                    } else {
                        clobBuf.clear();
                    }
                    Reader in = clob.getCharacterStream();
                    if (lobReader == null || lobReader.isTerminated()) {
                        lobReader = Executors.newSingleThreadExecutor();
                    }
                    lobTaskFuture = lobReader.submit(new CopyClobTask(in, clob.length()));
                    if (saveLobInSeperateFile) {
                        final String encoding =
                                ((TransformerMetaData) transformer.getMetaData())
                                        .getTransformFile().getEncoding();
                        Table destTable = item.getDestTable();
                        if (dataDir == null) {
                            dataDir = generateDir();
                            if (!dataDir.isDirectory()) {
                                dataDir.mkdir();
                            }
                        }
                        String clobFileName =
                                (destTable.getCatalogName() == null ? "" : destTable.getCatalogName())
                                        + '_' + destTable.getSchemaName() + '_'
                                        + destTable.getName() + '_' + rowIndex + '_'
                                        + (columnIndex + 1) + ".txt";
                        xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable, '#'
                            + dataDir.getName() + File.separator + clobFileName));
                        File clobFile = new File(dataDir, clobFileName);
                        Writer out = null;
                        if (cipher != null) {
                            // As with BLOBs, the file cipher is created once and wraps the byte
                            // stream under the encoding writer. Characters are encoded first and
                            // then encrypted.
                            if (cipherForSeperateFile == null) {
                                cipherForSeperateFile = this.createCipher();
                            }
                            out =
                                    new BufferedWriter(new OutputStreamWriter(
                                            new CipherOutputStream(
                                                    new FileOutputStream(clobFile),
                                                    cipherForSeperateFile), encoding));
                        } else {
                            out =
                                    new BufferedWriter(new OutputStreamWriter(new FileOutputStream(
                                            clobFile), encoding));
                        }
                        try {
                            for (;;) {
                                char[] buf = clobBuf.take();
                                if (buf.length == 0) {
                                    break;
                                }
                                out.write(buf);
                                out.flush();
                            }
                        } finally {
                            in.close();
                            out.close();
                        }
                    } else {
                        try {
                            // The opening quote, each processed chunk and the closing quote are
                            // each encrypted as separate pieces of the same row stream.
                            xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable, "\""));
                            for (;;) {
                                char[] buf = clobBuf.take();
                                if (buf.length == 0) {
                                    xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable,
                                        "\""));
                                    break;
                                } else {
                                    xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable,
                                        SQLUtil.processQuoteOfName(new String(buf), "\"")));
                                    xmlStreamWriter.flush();
                                }
                            }
                        } finally {
                            in.close();
                        }
                    }
                    if (lobTaskFuture.get() != null) {
                        throw (Throwable) lobTaskFuture.get();
                    }
                    break;
                }
                case Types.CHAR:
                case Types.VARCHAR:
                case Types.DATE:
                case Types.TIME:
                case Types.TIMESTAMP:
                    // Quotes and value are encrypted as three consecutive pieces rather than as
                    // one string. The ciphertext is the same, because the cipher runs continuously
                    // over the row.
                    xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable, "\""));
                    xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable,
                        SQLUtil.processQuoteOfName(String.valueOf(value), "\"")));
                    xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable, "\""));
                    break;
                default:
                    xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable, "\""));
                    xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable,
                        SQLUtil.processQuoteOfName(String.valueOf(value), "\"")));
                    xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable, "\""));
                    break;
                }
            }
            if (columnIndex != (columns.length - 1)) {
                // The comma separator also passes through the cipher, so the row can be split back
                // into columns only after decryption.
                xmlStreamWriter.writeCharacters(getEncryptStr(cipherForTable, ","));
            }
            columnIndex++;
        }
        // cipherForTable.doFinal returns the bytes the cipher still holds and resets it for the
        // next row. base64.doFinal then closes the row's encoding, so each Row element is one
        // self-contained Base64 ciphertext.
        xmlStreamWriter.writeCharacters(base64.update(cipherForTable.doFinal()));
        xmlStreamWriter.writeCharacters(base64.doFinal());
        xmlStreamWriter.setCipher(cipher);// 恢复加密器
    }

    /**
     * 把输入流转换为加密的输出字符串
     * @param cipher 加密器
     * @param str 待加密字符串
     * @return 加密的输出字符串
     * @throws Exception 加密出错
     */
    private final String getEncryptStr(Cipher cipher, String str) throws Exception {
        // Empty or null text is returned as is and never reaches the cipher.
        if (StringUtil.isEmpty(str)) {
            return str;
        }
        // Text is encrypted as UTF-8 whatever the export encoding is. A block cipher may hold back
        // bytes until a block is full; those bytes come out at the doFinal call that ends the row.
        byte[] bs = cipher.update(str.getBytes("UTF-8"));
        return base64.update(bs);
    }

    /**
     * 生成存储XML独立文件的目录。注意避免并发访问
     * @return 存储XML独立文件的目录
     */
    private File generateDir() {
        // The directory is derived from the shared export file name, not from fileName, which may
        // already point inside this directory.
        String fileName =
                ((TransformerMetaData) transformer.getMetaData()).getTransformFile().getFileName();
        File file = new File(fileName);
        String shortName = file.getName();
        int dotIndex = shortName.lastIndexOf('.');
        // The last dot splits off the suffix. For example, /out/export.xml gives /out/export_data,
        // and a name with no dot, such as dump, gives dump_data.
        String nameWithoutSuffix = dotIndex < 0 ? shortName : shortName.substring(0, dotIndex);
        File dir = new File(file.getParentFile(), nameWithoutSuffix + '_' + "data");
        // mkdir creates only the last level, so the export file's parent folder has to exist
        // already.
        if (!dir.isDirectory()) {
            dir.mkdir();
        }
        return dir;
    }

    /**
     * 生成保存每一个表的数据到不同文件的文件名
     * @return 保存每一个表的数据到不同文件的文件名
     */
    private String generateFileName() {
        // The data directory is created here first, so the per-table file can be placed inside it.
        if (dataDir == null) {
            dataDir = generateDir();
        }
        Table destTable = item.getDestTable();
        String shortFileName = "";
        // The catalog prefix is added only when the catalog is not empty. For example, catalog C
        // with schema S and table T gives C_S_T.xml, and without a catalog the name is S_T.xml.
        if (StringUtil.isNotEmpty(destTable.getCatalogName())) {
            shortFileName += destTable.getCatalogName() + '_';
        }
        shortFileName +=
                destTable.getSchemaName() + '_' + destTable.getName() + ".xml";
        File newFile = new File(dataDir, shortFileName);
        try {
            return newFile.getCanonicalPath();
        } catch (IOException e) {
            // When the canonical path cannot be resolved, the error is printed and null is
            // returned as the file name.
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 创建用于加密XML独立文件的Cipher
     * @return 用于加密XML独立文件的Cipher
     * @throws GeneralSecurityException 安全协议错。一般由无法协商适用的加密方案引起
     */
    private Cipher createCipher() throws GeneralSecurityException {
        // 创建使用 PBE 密钥设置的 PBEParameterSpec 对象
        TransformFile transformFile =
                ((TransformerMetaData) transformer.getMetaData()).getTransformFile();
        // The salt comes from the transform file, which must be an XMLTransformFile for this cast,
        // and the iteration count is 1000. Each call builds a new cipher in encrypt mode from the
        // same password and salt, so ciphers made by different calls encrypt alike.
        PBEParameterSpec pbeParamSpec = new PBEParameterSpec(
                ((XMLTransformFile) transformFile).getSalt(), 1000);
        // 选择 PBE 密钥设置
        PBEKeySpec pbeKeySpec = new PBEKeySpec(transformFile.getPassword().toCharArray());
        // 获得 PBE 密钥工厂
        SecretKeyFactory keyFac = SecretKeyFactory.getInstance("PBEWithMD5AndDES");
        // 使用 PBE 密钥设置产生密钥
        SecretKey pbeKey = keyFac.generateSecret(pbeKeySpec);
        // 创建 PBE 算法的 PBE 密码
        Cipher pbeCipher = Cipher.getInstance("PBEWithMD5AndDES");
        // 使用 PBE密钥和PBEParameterSpec算法参数初始化密码
        pbeCipher.init(Cipher.ENCRYPT_MODE, pbeKey, pbeParamSpec);
        return pbeCipher;
    }

}
