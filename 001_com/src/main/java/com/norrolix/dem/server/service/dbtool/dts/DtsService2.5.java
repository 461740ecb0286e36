package com.norrolix.dem.server.service.dbtool.dts;

import com.norrolix.common.excel.ExcelHandlerFactory;
import com.norrolix.common.excel.ExcelReader;
import com.norrolix.common.excel.ExcelStreamReader;
import com.norrolix.common.excel.OpenXMLExcelStreamReader;
import com.norrolix.common.excel.XmlExcelReader;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.word.WordHandlerFactory;
import com.norrolix.common.word.WordReader;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLStreamReader;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.server.parser.SQLTableParser;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.ExcelTransformFile;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.model.WordTransformFile;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.dialect.TxtDbDialectAdapter;
import com.norrolix.dts.plugin.support.dialect.WordDbDialectAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;
import java.util.function.Function;

import javax.xml.stream.XMLStreamConstants;

public class DtsService2 extends BaseDemService implements IDtsService2 {

    private CSQLTable getExcelDatas(IPluginer transformer, TransformItem transformItem, long pageSize, long pageNum,
                                    boolean onlyTotal) {
        TransformerMetaData transformerMetaData = (TransformerMetaData) transformer.getMetaData();
        String filePath = transformerMetaData.getTransformFile().getFileName();
        if (transformerMetaData.getTransformFile().getBaseDir() != null) {
            filePath = transformerMetaData.getTransformFile().getBaseDir() + File.separator + filePath;
        }
        Object workbook = null;
        ExcelReader excelReader = null;
        try {
            excelReader = ExcelHandlerFactory.getExcelReader(filePath, true, transformerMetaData.getUseXML());
            transformerMetaData.setUseXML(excelReader instanceof XmlExcelReader ? 1 : 0);

            workbook = excelReader.getWorkbook(filePath);
            // 获取指定的sheet
            Object sheet = excelReader.getSheet(workbook, transformItem.getSourceObjectName());
            // The sheet's first row counts as a header, so it is taken off the total. A sheet with
            // 101 rows reports 100, and that is the figure returned when only the total is asked
            // for.
            int rowNum = excelReader.getRowCount(sheet) - 1;

            if (onlyTotal) {
                return buildRowCountSQLTable(rowNum);
            }
            boolean readAsString = ((ExcelTransformFile) transformerMetaData.getTransformFile()).isCellAsString();
            // 列数
            int colNum = excelReader.getColumnCount(sheet);
            String[] columnNames = new String[colNum];
            int offset = 0;
            if (readAsString) {
                // When cells are read as strings, no header row is skipped and paging starts at
                // row 0. Otherwise row 0 holds the column names, so data starts at row 1. With
                // pageSize 20 and pageNum 2 the first row read is 20 in string mode, or 21 with a
                // header.
                offset = (int) (pageSize * (pageNum - 1) + 0);
            } else {
                offset = (int) (pageSize * (pageNum - 1) + 1);
            }
            int end = (int) (offset + pageSize);
            // The end row is exclusive and is capped at the last real row index, which is rowNum.
            // With rowNum 100, offset 81 and pageSize 20, end becomes 101 instead of 101+.
            if (end > rowNum + 1) {
                end = rowNum + 1;
            }
            int colNameLine = 0;
            List<SQLRow> rows = new ArrayList<SQLRow>(end - offset);
            if (filePath.toLowerCase().endsWith(".xlsx")) {
                try {
                    if (excelReader instanceof OpenXMLExcelStreamReader) {
                        if (!readAsString) {
                            // The stream reader addresses the header as row 1 rather than row 0,
                            // so its rows are numbered differently from the plain cell reader
                            // further down.
                            String[][] row = ((ExcelStreamReader) excelReader).getRow(workbook, sheet, 1);
                            if (row != null) {
                                for (int i = 0; i < colNum; i++) {
                                    columnNames[i] = ((ExcelStreamReader) excelReader).getCellValue(workbook, row, i);
                                }
                            }
                        }
                        // Only blank names are replaced, numbered in order among the blanks alone.
                        // Headers "A", "", "" become A, COL1, COL2.
                        for (int i = 0; i < colNum; i++) {
                            if (StringUtil.isEmpty(columnNames[i])) {
                                colNameLine++;
                                columnNames[i] = "COL" + String.valueOf(colNameLine);
                            }
                        }
                        List<String[][]> ret = null;
                        try {
                            // If fetching the page fails, the error is printed and ret stays null,
                            // so the page comes back with column names but no rows.
                            ret = ((ExcelStreamReader) excelReader).getRows(workbook, sheet, offset, end);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (ret != null) {
                            for (String[][] row : ret) {
                                SQLRow rr = new SQLRow(colNum);
                                if (row != null) {
                                    for (int i = 0; i < colNum; i++) {
                                        // Each cell arrives as a small array, and the value shown
                                        // is its second element. A null row still adds an empty
                                        // SQLRow, which keeps row positions intact.
                                        rr.setValue(i, row[i][1]);
                                    }
                                }
                                rows.add(rr);
                            }
                        }
                    } else {
                        for (int i = 0; i < colNum; i++) {
                            if (!readAsString) {
                                columnNames[i] = String.valueOf(excelReader.getCellValue(sheet, 0, i));
                            }
                            if (StringUtil.isEmpty(columnNames[i])) {
                                colNameLine++;
                                columnNames[i] = "COL" + String.valueOf(colNameLine);
                            }

                        }

                        for (int i = offset; i < end; i++) {
                            SQLRow ret = new SQLRow(colNum);
                            for (int col = 0; col < colNum; col++) {
                                ret.setValue(col, excelReader.getCellValue(sheet, i, col));
                            }
                            rows.add(ret);
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the .xlsx path renames every column COLn. The counter carries
                    // on from earlier blanks, so names can start above COL1. Rows already
                    // collected stay in the list.
                    for (int i = 0; i < colNum; i++) {
                        colNameLine++;
                        columnNames[i] = "COL" + String.valueOf(colNameLine);
                    }
                }
            } else {
                for (int i = 0; i < colNum; i++) {
                    if (!readAsString) {
                        columnNames[i] = String.valueOf(excelReader.getCellValue(sheet, 0, i));
                    }
                    if (StringUtil.isEmpty(columnNames[i])) {
                        colNameLine++;
                        columnNames[i] = "COL" + String.valueOf(colNameLine);
                    }

                }

                // This path is for spreadsheets saved as XML. The file is re-read as a raw XML
                // event stream, and each Data element is placed in the next column of the current
                // row.
                if (transformerMetaData.getUseXML() == 1) {
                    if (rowNum > 0) {
                        XMLStreamReader reader = XMLHandlerFactory.getXMLStreamReader(filePath);
                        int col = 0;
                        String value = null;
                        // rowNum is reused here as the count of Row end tags seen so far, so it no
                        // longer holds the sheet total.
                        rowNum = 0;
                        SQLRow sqlRow = new SQLRow(colNum);
                        while (reader.hasNext()) {
                            int eventType = reader.getEventType();
                            if (eventType == XMLStreamConstants.START_ELEMENT) {
                                // Start tags are ignored until enough rows have ended to reach the
                                // page offset. This skips earlier rows without storing their
                                // values.
                                if (rowNum < offset) {
                                    reader.next();
                                    continue;
                                }
                                String elName = reader.getLocalName();
                                if ("Data".equalsIgnoreCase(elName)) {
                                    value = reader.getElementText();
                                    sqlRow.setValue(col, value);
                                    col++;
                                }
                            } else if (eventType == XMLStreamConstants.END_ELEMENT) {
                                String elName = reader.getLocalName();
                                if ("Row".equalsIgnoreCase(elName)) {
                                    col = 0;
                                    rowNum++;
                                    if (rowNum < offset) {
                                        reader.next();
                                        continue;
                                    }
                                    rows.add(sqlRow);
                                    sqlRow = new SQLRow(colNum);
                                    // The loop stops once a full page has been added. The end of
                                    // the Table element also stops it, which covers a last page
                                    // that is only partly full.
                                    if (rowNum - offset + 1 == pageSize) {
                                        break;
                                    }
                                }
                                if ("Table".equalsIgnoreCase(elName)) {
                                    break;
                                }
                            }
                            reader.next();
                        }
                    }
                } else {
                    for (int i = offset; i < end; i++) {
                        SQLRow ret = new SQLRow(colNum);
                        for (int col = 0; col < colNum; col++) {
                            ret.setValue(col, excelReader.getCellValue(sheet, i, col));
                        }
                        rows.add(ret);
                    }
                }
            }

            SQLColumn[] columns = new SQLColumn[columnNames.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = new SQLColumn();
                columns[i].setName(columnNames[i]);
            }
            SQLTable table = new SQLTable(columns, rows.toArray(new SQLRow[rows.size()]));
            return this.getCSQLTable(table, -1, -1);
        } catch (Exception e) {
            throw new ShowableException("获取数据失败!", e);
        } finally {
            // The workbook is closed only if it was actually opened. A failure inside getWorkbook
            // leaves nothing to close.
            if (excelReader != null && workbook != null) {
                excelReader.close(workbook);
            }
        }
    }

    private CSQLTable buildRowCountSQLTable(long rowNum) {
        CSQLTable table = new CSQLTable();
        CSQLRow row = new CSQLRow(1);
        row.setValue(0, String.valueOf(rowNum));
        table.setRows(new CSQLRow[] { row });
        return table;
    }

    private CSQLTable getTxtDatas(IPluginer transformer, TransformItem transformItem, long pageSize, long pageNum,
                                  boolean onlyTotal) {

        TransformFile transformFile = transformItem.getTransformFile();
        String filePath = transformFile.getFileName();
        if (transformFile.getBaseDir() != null) {
            filePath = transformFile.getBaseDir() + File.separator + filePath;
        }
        Reader reader = null;
        InputStream is = null;
        InputStreamReader ir = null;
        SQLColumn[] columns = null;
        int index = 0;

        int offset = (int) (pageSize * (pageNum - 1) + 0);
        int end = (int) (offset + pageSize);
        List<SQLRow> rows = new ArrayList<SQLRow>(end - offset);
        try {
            is = new FileInputStream(filePath);
            // Bytes of a byte order mark, as reported for this encoding, are skipped before
            // decoding. Without this the mark would end up in the first header name or the first
            // value.
            is.skip(FileUtil.isBomFile(new File(filePath), transformFile.getEncoding()));
            ir = new InputStreamReader(is, transformFile.getEncoding());
            reader = new BufferedReader(ir, 100 * 1024);
            TxtDbDialectAdapter txt2DmDialectAdapter = (TxtDbDialectAdapter) transformer.getDialectAdapter();
            int colNum = -1;

            // A header line is consumed here. It is not counted in rowNum or index, so offsets and
            // totals count data lines only.
            if (((TxtTransformFile) transformFile).isShowColumnHeaders()) {
                String[] columnNames = txt2DmDialectAdapter.readRow(reader, (TxtTransformFile) transformFile);
                colNum = columnNames.length;
                ((TxtTransformFile) transformFile).setColumnCount(colNum);
                ((TxtTransformFile) transformFile).setColumnNames(columnNames);

                columns = new SQLColumn[colNum];
                for (int i = 0; i < colNum; i++) {
                    columns[i] = new SQLColumn(columnNames[i], java.sql.Types.VARCHAR);
                    // 默认的一些属性
                    columns[i].setTypeName("varchar");
                    columns[i].setSize(200);
                    columns[i].setScale(0);
                    columns[i].setIdentity(true);
                    columns[i].setAllowNull(true);
                    columns[i].setIndex(i);
                }
            }
            long rowNum = 0;

            // When only the total is wanted, the loop reads the whole file and ignores end. An
            // empty array from readRow marks the end of the input.
            while (index < end || onlyTotal) {
                String[] row = txt2DmDialectAdapter.readRow(reader, (TxtTransformFile) transformFile);
                if (row.length == 0) {
                    break;
                }
                rowNum++;
                if (onlyTotal) {
                    continue;
                }
                // With no header, the first data row fixes the column count, and every column name
                // is an empty string. Later rows with more fields than that width are still copied
                // cell by cell.
                if (colNum == -1) {
                    colNum = row.length;
                    String[] columnNames = new String[colNum];
                    columns = new SQLColumn[colNum];
                    for (int i = 0; i < colNum; i++) {
                        columnNames[i] = "";
                        columns[i] = new SQLColumn(columnNames[i], java.sql.Types.VARCHAR);
                        // 默认的一些属性
                        columns[i].setTypeName("varchar");
                        columns[i].setSize(200);
                        columns[i].setScale(0);
                        columns[i].setIdentity(true);
                        columns[i].setAllowNull(true);
                        columns[i].setIndex(i);
                    }
                    ((TxtTransformFile) transformFile).setColumnCount(colNum);
                    ((TxtTransformFile) transformFile).setColumnNames(columnNames);
                }
                // Rows before the page offset are read and thrown away, because a text file can
                // only be read forward. pageSize 50 at pageNum 3 keeps data rows 100 to 149.
                if (index >= offset) {
                    SQLRow sqlRow = new SQLRow(colNum);
                    for (int i = 0; i < row.length; i++) {
                        sqlRow.setValue(i, row[i]);
                    }
                    rows.add(sqlRow);
                }
                index++;
            }
            if (onlyTotal) {
                return buildRowCountSQLTable(rowNum);
            }
            return this.getCSQLTable(new SQLTable(columns, rows.toArray(new SQLRow[rows.size()])), -1, -1);
        } catch (Exception e) {
            throw new ShowableException("获取数据失败!", e);
        } finally {
            // The stream and both readers are closed separately, so each one is released even if
            // another was never created.
            MiscUtil.close(is);
            MiscUtil.close(ir);
            MiscUtil.close(reader);
        }
    }

    private CSQLTable getWordDatas(IPluginer transformer, TransformItem transformItem, long pageSize, long pageNum,
                                   boolean onlyTotal) {
        TransformerMetaData transformerMetaData = (TransformerMetaData) transformer.getMetaData();
        WordTransformFile transformFile = (WordTransformFile) transformerMetaData.getTransformFile();

        String[] columnNames = null;
        WordReader wordReader = null;
        try {
            wordReader = WordHandlerFactory.getWordReader(transformFile.getFileName());
            WordDbDialectAdapter word2DmDialectAdapter = (WordDbDialectAdapter) transformer.getDialectAdapter();
            // The adapter's row counter is reset so that reading starts from the beginning for
            // this request.
            word2DmDialectAdapter.setCurrentRowSize(0);
            int colNum = -1;
            int offset = (int) (pageSize * (pageNum - 1));
            int end = (int) (offset + pageSize);
            List<SQLRow> rows = new ArrayList<SQLRow>(end - offset);
            int rowNum = 0;
            if (transformFile.isReadString()) {
                // In string mode the first row read becomes the header. It is not counted in
                // rowNum, so the total excludes it.
                if (transformFile.showColumnHead) {
                    columnNames = word2DmDialectAdapter.readRow(wordReader, transformFile);
                    colNum = columnNames.length;
                    transformFile.setColumnCount(colNum);
                    transformFile.setColumnNames(columnNames);
                }
                int index = 0;

                while (index < end || onlyTotal) {
                    String[] row = word2DmDialectAdapter.readRow(wordReader, transformFile);
                    if (row.length == 0) {
                        break;
                    }
                    rowNum++;
                    if (onlyTotal) {
                        continue;
                    }
                    if (colNum == -1) {
                        colNum = row.length;
                        columnNames = new String[colNum];
                        for (int i = 0; i < colNum; i++) {
                            columnNames[i] = "";
                        }
                        transformFile.setColumnCount(colNum);
                        transformFile.setColumnNames(columnNames);
                    }
                    if (index >= offset) {
                        SQLRow sqlRow = new SQLRow(colNum);
                        for (int i = 0; i < row.length; i++) {
                            sqlRow.setValue(i, row[i]);
                        }
                        rows.add(sqlRow);
                    }
                    index++;
                }
                if (onlyTotal) {
                    return buildRowCountSQLTable(rowNum);
                }
            } else {
                String filePath = transformFile.getFileName();
                if (transformFile.getBaseDir() != null) {
                    filePath = transformFile.getBaseDir() + File.separator + filePath;
                }
                Object document = wordReader.getDocument(filePath);
                // The table inside the document is picked by the item id, used as an int index.
                Object table = wordReader.getTable(document, (int) transformItem.getId());

                rowNum = wordReader.getRowCount(table);
                if (onlyTotal) {
                    return buildRowCountSQLTable(rowNum);
                }
                colNum = wordReader.getColumnCount(table);

                // The end index is capped at the table's row count before the header shift. When a
                // header is shown, the page is one row shorter at the very end, and rowNum
                // includes the header.
                if (end > rowNum) {
                    end = rowNum;
                }

                if (transformFile.isShowColumnHead()) {
                    // Row 0 is the header, so data reads start one row later. offset 0 becomes 1.
                    offset += 1;
                }
                if (!transformFile.showColumnHead) {
                    columnNames = new String[colNum];
                    for (int i = 0; i < colNum; i++) {
                        // Generated names here start at COL0, unlike the spreadsheet path, which
                        // starts at COL1.
                        columnNames[i] = "COL" + i;
                    }
                } else {
                    List<String> row = wordReader.getRow(table, 0);
                    columnNames = row.toArray(new String[row.size()]);
                    // The column count follows the header row's length, which may differ from
                    // getColumnCount.
                    colNum = columnNames.length;
                    transformFile.setColumnCount(colNum);
                    transformFile.setColumnNames(columnNames);
                }

                for (int i = offset; i < end; i++) {
                    List<String> row = wordReader.getRow(table, i);
                    SQLRow sqlRow = new SQLRow(colNum);
                    for (int k = 0; k < row.size(); k++) {
                        sqlRow.setValue(k, row.get(k));
                    }
                    rows.add(sqlRow);
                }
            }

            SQLColumn[] columns = new SQLColumn[columnNames.length];
            for (int i = 0; i < columns.length; i++) {
                columns[i] = new SQLColumn();
                columns[i].setName(columnNames[i]);
            }
            SQLTable table = new SQLTable(columns, rows.toArray(new SQLRow[rows.size()]));
            return this.getCSQLTable(table, -1, -1);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            if (wordReader != null) {
                wordReader = null;
            }
        }
    }

    private CSQLTable getCSQLTable(SQLTable sqlTable, long pageSize, long pageNum) {
        if (sqlTable == null) {
            return null;
        }
        List<CSQLRow> csqlRows = new ArrayList<CSQLRow>();
        int start = 0;
        int end = 0;
        // A pageSize of -1 means every row is kept. Otherwise rows from (pageNum-1)*pageSize up to
        // pageNum*pageSize are kept, capped at the row count. pageSize 10 and pageNum 2 give rows
        // 10 to 19.
        if (pageSize == -1) {
            start = 0;
            end = sqlTable.getRowCount();
        } else {
            start = (int) ((pageNum - 1) * pageSize);
            end = (int) (pageNum * pageSize);
            if (end > sqlTable.getRowCount()) {
                end = sqlTable.getRowCount();
            }
        }
        for (int i = start; i < end; i++) {
            csqlRows.add(SQLTableParser.parse(sqlTable.getRow(i)));
        }
        CSQLTable csqlTable = new CSQLTable();
        csqlTable.setColumns(SQLTableParser.parse(sqlTable.getColumns()));
        csqlTable.setRows(csqlRows.toArray(new CSQLRow[0]));
        return csqlTable;
    }

    /**
     * 获取移植/对比时的缺省策略
     *
     * @param type     移植类型
     * @param id       任务id
     * @param itemType 对象类型
     * @return 缺省策略
     */
    @Override
    public Set<TransformStrategy> getDefultStrategy(DtsModeType type, long id, int itemType) {
        // Marks the task as active before its pluginer is used.
        this.recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        return pluginer.getDefaultStrategies(itemType, false);
    }

    @Override
    public List<BaseItem> getImportObjects(DtsModeType type, long id, boolean bySql, String fileName,
                                           TxtTransformFile transformFile, String sql, long pageSize, long pageNum) {
        this.recordTime(id);
        return this.getImportObjects(type, id, bySql, fileName, transformFile, sql, pageSize, pageNum, null);
    }

    /**
     * 获取移植对象
     *
     * @param type          任务类型(移植、对比)
     * @param id            任务id
     * @param bysql         是否通过sql获得移植对象
     * @param fileName      上传的文件名
     * @param transformFile txt文件信息
     * @param fun           按行号(从1开始)处理每个读取到的对象
     * @return 移植对象
     */
    private List<BaseItem> getImportObjects(DtsModeType type, long id, boolean bysql, String fileName,
                                            TxtTransformFile transformFile, String sql, long pageSize, long pageNum,
                                            BiFunction<Integer, BaseItem, Boolean> fun) {
        // Only transform and compare tasks read anything. For any other type the list comes back
        // empty.
        IPluginer pluginer = this.getPluginer(id);
        List<BaseItem> totalImportItems = new ArrayList<BaseItem>();
        if (type == DtsModeType.TRANSFORM || type == DtsModeType.COMPARE) {
            // Uploaded files live under a folder specific to this task id.
            String baseDir = this.getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id + SystemUtil.FILE_SEPARATOR +
                                     "impTransformObjFile";
            String filePath = baseDir + SystemUtil.FILE_SEPARATOR + fileName;
            // Items are numbered from 1 in the order the pluginer hands them over. The callback
            // sees every item, whether or not it falls on the requested page.
            AtomicInteger row = new AtomicInteger(0);
            Function<BaseItem, Boolean> itemFun = v -> {
                row.addAndGet(1);
                if (fun != null) {
                    fun.apply(row.get(), v);
                }
                // A negative pageSize or pageNum returns every item. A zero in either returns
                // none. Otherwise only items on the page are kept: pageSize 10 at pageNum 3 keeps
                // items 21 to 30.
                if (pageSize < 0 || pageNum < 0 ||
                            ((pageSize > 0 && pageNum > 0) && (row.get() > (pageNum - 1) * pageSize &&
                                                                       row.get() <= pageNum * pageSize))) {
                    totalImportItems.add(v);
                }
                return true;
            };
            try {
                // The file name must resolve to a path inside this task's upload folder. The check
                // runs only when a name is given, since SQL text alone needs no file.
                if (StringUtil.isNotEmpty(fileName) && !isInsideDir(baseDir, filePath)) {
                    throw new IllegalArgumentException("文件路径无效: " + fileName);
                }
                // The text path reads transformFile's encoding and separators, so transformFile
                // must not be null when bysql is false.
                if (!bysql) { //through txt
                    pluginer.readItemFromTxt(filePath, transformFile.getEncoding(),
                            transformFile.getColumnSeparator(), transformFile.getTextQuote(), itemFun, null);
                } else { // through sql
                    if (StringUtil.isNotEmpty(fileName)) {
                        pluginer.readItemFromSqlFile(filePath, itemFun);
                    } else {
                        pluginer.readItemFromSql(sql, itemFun);
                    }

                }
            } catch (Exception e) {
                // Errors are printed and not rethrown. Callers get whatever items were collected
                // before the failure, and that may be an empty list.
                e.printStackTrace();
            }
        }
        return totalImportItems;
    }

    private boolean isInsideDir(String baseDir, String filePath) throws IOException {
        // Canonical paths resolve ".." and symbolic links, so the comparison uses the real
        // location.
        String base = new File(baseDir).getCanonicalPath();
        String target = new File(filePath).getCanonicalPath();
        // The separator is appended so that a sibling folder whose name merely begins with the
        // base name does not match. The base folder itself does not match either.
        return target.startsWith(base + File.separator);
    }

    @Override
    public long getImportObjectCount(DtsModeType type, long id, boolean bySql, String fileName,
                                     TxtTransformFile transformFile, String sql) {
        this.recordTime(id);
        // Passing -1 for both paging values collects every item, so the count is the full list
        // size.
        List<BaseItem> totItems = this.getImportObjects(type, id, bySql, fileName, transformFile, sql, -1, -1);
        return totItems.size();
    }

    @Override
    public long importObjects(DtsModeType type, long id, boolean bySql, String fileName, TxtTransformFile transformFile,
                              String sql, List<Integer> selectedRows) {
        this.recordTime(id);
        IPluginer pluginer = this.getPluginer(id);
        // With no existing items to match against, nothing is imported and 0 is returned before
        // the file is read.
        List<BaseItem> baseItems = this.getTotalItems(pluginer, -1);
        if (baseItems == null || baseItems.size() == 0) {
            return 0;
        }
        List<BaseItem> importItems = new ArrayList<>();
        this.getImportObjects(type, id, bySql, fileName, transformFile, sql, -1, -1,
                (row, v) -> {
                    // selectedRows holds indexes counted from 0, while the callback numbers rows
                    // from 1, hence row - 1.
                    if (!selectedRows.contains(row - 1)) {
                        return true;
                    }
                    importItems.add(v);
                    return true;
                });
        return pluginer.importObject(importItems, baseItems, true);
    }

}
