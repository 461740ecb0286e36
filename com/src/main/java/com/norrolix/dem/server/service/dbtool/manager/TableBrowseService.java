/*
 * Serves the table-browsing screen by calling the browse and table DAOs and turning their results
 * into client models and cell data. Cell values are read one cell at a time, and LOB content is
 * cut to the user's maximum LOB size preference. The same cell can be exported to a newly named
 * file in the manager repository. Paths sent by the client are resolved under the repository's
 * manager folder, and requireInside rejects any that resolve outside it. Each public method takes
 * the HTTP session but works only through the DAOs, the path helpers and the logged-in user's
 * preference.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CIDGenerator;
import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.Base64;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.JdbcUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.common.util.CDEMPreferenceUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLColumn;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dem.client.model.dbtool.manager.TableCellData;
import com.norrolix.dem.client.model.dbtool.preference.Preference;
import com.norrolix.dem.client.service.dbtool.manager.ITableBrowseService;
import com.norrolix.dem.server.parser.SQLTableParser;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.dem.server.util.PathUtil;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.manager.dao.ITableDao;
import com.norrolix.manager.dao.ITvBrowseDao;
import com.norrolix.manager.model.QueryCondition;
import com.norrolix.manager.model.Table;

import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;
import java.sql.Struct;

import javax.imageio.ImageIO;

public class TableBrowseService extends BaseToolService implements ITableBrowseService
{

    /**
     * Browse DAO that does the row-level work: paging, counting, SQL building, cell reads and
     * writes, and row deletes.
     */
    private ITvBrowseDao tableBrowseDao = DaoFactory.getDao(ITvBrowseDao.class);

    /**
     * Table DAO, used here only to ask whether a table can be modified.
     */
    private ITableDao tableDao = DaoFactory.getDao(ITableDao.class);

    @Override
    public CSQLTable selectBrowseData(HttpSession httpSession, Table tv, QueryCondition[] conditions, int pageSize,
            long pageNum)
    {
        SQLTable sqlTable = tableBrowseDao.selectBrowseData(tv, conditions, pageSize, pageNum);
        return getCSQLTable(sqlTable);
    }

    /**
     * The privilege check runs first, and whatever it returns is not used; the result comes only
     * from tableDao.tableCanModify.
     */
    @Override
    public boolean checkPrivilegeAndModify(HttpSession httpSession, Table tv)
    {
        // 测试表是否可以更改
        tableBrowseDao.checkPrivilege(tv);

        // 获取表是否可以修改
        boolean modifiable = tableDao.tableCanModify(tv);

        return modifiable;
    }

    @Override
    public long getRowCount(HttpSession httpSession, Table tv, QueryCondition[] conditions)
    {
        return tableBrowseDao.getRowCount(tv, conditions);
    }

    @Override
    public long updateBrowseData(HttpSession httpSession, String sql)
    {
        return tableBrowseDao.updateBrowseData(sql);
    }

    /**
     * When fileWay is set, data is a path relative to the repository's manager folder, and the DAO
     * gets the full path plus the binary flag; otherwise data is the literal new value.
     */
    @Override
    public long updateBrowseData(HttpSession httpSession, String fullTableName, String rowId, CSQLColumn column,
            String data, boolean setNull, boolean fileWay, boolean binary)
    {
        if (fileWay)
        {
            File file = FileUtil.getNewFile(PathUtil.getRepoPath(), DemModule.MANAGER.toString().toLowerCase()
                    + SystemUtil.FILE_SEPARATOR + data);
            // Rejects a data value such as "../x" that would resolve outside the manager folder
            // before any path reaches the DAO.
            requireInside(FileUtil.getNewFile(PathUtil.getRepoPath(), DemModule.MANAGER.toString().toLowerCase()), file);
            String filePath = file.getPath();
            return tableBrowseDao.updateBrowseData(fullTableName, rowId, SQLTableParser.parse(column), filePath, setNull, binary);
        }
        else
        {
            return tableBrowseDao.updateBrowseData(fullTableName, rowId, SQLTableParser.parse(column), data, setNull);
        }
    }

    @Override
    public String insertBrowseData(HttpSession httpSession, String sql)
    {
        return tableBrowseDao.insertBrowseData(sql);
    }

    /**
     * Works like the file-or-value branch of updateBrowseData, but inserts and returns the DAO's
     * string result instead of a row count.
     */
    @Override
    public String insertBrowseData(HttpSession httpSession, String fullTableName, CSQLColumn column, String data,
            boolean setNull, boolean fileWay, boolean binary)
    {
        if (fileWay)
        {
            File file = FileUtil.getNewFile(PathUtil.getRepoPath(), DemModule.MANAGER.toString().toLowerCase()
                    + SystemUtil.FILE_SEPARATOR + data);
            requireInside(FileUtil.getNewFile(PathUtil.getRepoPath(), DemModule.MANAGER.toString().toLowerCase()), file);
            String filePath = file.getPath();
            return tableBrowseDao.insertBrowseData(fullTableName, SQLTableParser.parse(column), filePath, setNull, binary);
        }
        else
        {
            return tableBrowseDao.insertBrowseData(fullTableName, SQLTableParser.parse(column), data, setNull);
        }
    }

    @Override
    public void deleteRow(HttpSession httpSession, Table table, String rowId)
    {
        tableBrowseDao.deleteRow(table, rowId);
    }


    @Override
    public String buildSql(HttpSession httpSession, Table tv, QueryCondition[] conditions, long pageSize, long pageNum)
    {
        return tableBrowseDao.buildSql(tv, conditions, pageSize, pageNum);
    }

    @Override
    public CSQLRow getRow(HttpSession httpSession, Table table, String rowId)
    {
        SQLRow row = tableBrowseDao.getRow(table, rowId);
        return SQLTableParser.parse(row);
    }

    @Override
    public TableCellData getTableCellData(HttpSession httpSession, Table table, String rowId, String column)
    {
        // Passes getBytes as false, so the returned cell data carries text, Base64 and image size
        // but no raw bytes.
        Object obj = getTableCellDataObj(httpSession, table, rowId, column);
        return getTableCellData(obj, false, getLoginUser().getPreference());
    }

    private Object getTableCellDataObj(HttpSession httpSession, Table table, String rowId, String column)
    {
        // Fetches a single cell; the value is taken from column 0 of the only row.
        SQLTable table2 = tableBrowseDao.getTableCell(table, rowId, column);
        SQLRow[] rows = table2.getRows();
        // Zero rows, several rows or a null row array all end in a RuntimeException rather than a
        // null value.
        if (rows != null && rows.length == 1)
        {
            return rows[0].getValue(0);
        }
        else
        {
            throw new RuntimeException("查询大字段数据失败!");
        }
    }

    /**
     * 获取大字段数据
     * @param getBytes 是否需要获取 bytes 数据
     * @return 大字段数据
     */
    private TableCellData getTableCellData(Object obj, boolean getBytes, Preference ddsPreference)
    { // Blob、Clob超过最大大字段长度时只读取前面部分
        // Sets at most one of the text and the byte array from the object's runtime type; the text
        // is what the client shows.
        TableCellData data = new TableCellData();
        String value = null;
        byte[] byteValue = null;
        try
        {
            if (obj == null)
            {
                value = null;
            }
            else if (obj instanceof Clob)
            {
                Clob clob = (Clob) obj;
                long length = clob.length();
                // The preference is in megabytes, so for example a setting of 2 gives a limit of 2
                // * 1024 * 1024 = 2097152 characters, and a 3 MB Clob returns only its first
                // 2097152 characters with dataCut set.
                if (length > CDEMPreferenceUtil.getMaxLobSize(ddsPreference) * 1024 * 1024)
                {
                    // Reads from position 1, the first position in JDBC LOB numbering.
                    value = JdbcUtil.getClobData(clob, 1, CDEMPreferenceUtil.getMaxLobSize(ddsPreference) * 1024 * 1024);
                    data.setDataCut(true);
                }
                else
                {
                    value = JdbcUtil.getClobData(clob);
                }
            }
            else if (obj instanceof Blob)
            {
                Blob blob = (Blob) obj;
                long length = blob.length();
                if (length > CDEMPreferenceUtil.getMaxLobSize(ddsPreference) * 1024 * 1024)
                {
                    byteValue = JdbcUtil.getBlobData(blob, 1, CDEMPreferenceUtil.getMaxLobSize(ddsPreference) * 1024 * 1024);
                    data.setDataCut(true);
                }
                else
                {
                    byteValue = JdbcUtil.getBlobData(blob);
                    // Size probing is done only for uncut Blobs; ImageIO.read returns null when
                    // the bytes are not a readable image, so non-image Blobs get no size.
                    BufferedImage bi = ImageIO.read(blob.getBinaryStream(1, length));
                    if (bi != null)
                    {
                        data.setImageSize(new int[] { bi.getWidth(), bi.getHeight() });
                    }
                }
                // Blobs are shown as a hex string and also carry Base64 text, whether or not they
                // were cut.
                value = StringUtil.bytesToHexString(byteValue, true);

                Base64 base64 = Base64.newInstance();
                String encodeText = base64.encode(byteValue);
                data.setBase64Text(encodeText);
            }
            else if (obj instanceof byte[])
            {
                // Raw byte arrays get hex text only, with no Base64 or image size.
                byteValue = (byte[]) obj;
                value = StringUtil.bytesToHexString(byteValue, true);
            }
            else if (obj instanceof Struct)
            {
                try
                {
                    // If the Struct cannot be converted, its toString form is used instead of
                    // failing the call.
                    value = SQLUtil.convertStructTOstr(obj);
                }
                catch (SQLException e)
                {
                    value = String.valueOf(obj);
                }
            }
            else
            {
                value = String.valueOf(obj);
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException("查询大字段数据失败!", e);
        }
        // Raw bytes are attached only on request, as for exports, so that browse calls do not send
        // the byte array as well.
        if (getBytes)
        {
            data.setBytes(byteValue);
        }
        data.setText(value);
        return data;
    }

    /**
     * Writes one cell to a file with a generated name in the manager repository, and returns that
     * name with an empty parent path for the download step.
     */
    @Override
    public LoadFileInfo exportTableCellData(HttpSession httpSession, Table table, String rowId, String column)
    {
        LoadFileInfo fileInfo = new LoadFileInfo();
        String fileParentPath = PathUtil.getManagerRepoPath();
        fileInfo.setFileParentPath("");
        String fileName = CIDGenerator.generate();
        fileInfo.setFileName(fileName);
        File downloadFile = new File(fileParentPath + "/" + fileName);

        // Creates the repository folder on first use so that the output stream can open.
        if (!downloadFile.getParentFile().exists())
        {
            downloadFile.getParentFile().mkdirs();
        }
        try
        {
            Object obj = getTableCellDataObj(httpSession, table, rowId, column);
            TableCellData data = getTableCellData(obj, true, getLoginUser().getPreference());
            String value = data.getText();
            byte[] byteValue = data.getBytes();
            if (obj instanceof Blob)
            {
                // LOBs are copied in full from their own streams, so the export is not limited by
                // the max LOB size that applies to display.
                InputStream in = new BufferedInputStream(((Blob) obj).getBinaryStream());
                OutputStream out = new BufferedOutputStream(new FileOutputStream(downloadFile));
                FileUtil.copy(in, out);
                out.close();
                in.close();
            }
            
            else if (obj instanceof Clob)
            {
                Reader reader = new BufferedReader(((Clob) obj).getCharacterStream());
                Writer writer = new BufferedWriter(new FileWriter(downloadFile));
                FileUtil.copy(reader, writer);
                writer.close();
                reader.close();
            }else
            {
                // Non-LOB values are written as bytes first, then as text, and a SQL null becomes
                // the four characters NULL.
                if (byteValue != null)
                {
                    FileUtil.writeBytes(downloadFile, byteValue);
                }
                else if (value != null)
                {
                    FileUtil.writeText(downloadFile, value);
                }
                else
                {
                    FileUtil.writeText(downloadFile, "NULL");
                }
            }
        }
        catch (Exception e)
        {
            throw new RuntimeException("导出文件内容失败!");
        }
        return fileInfo;
    }

    /**
     * Makes a download file either from an uploaded file or from a literal value, under a freshly
     * generated name.
     */
    @Override
    public LoadFileInfo exportTableCellData(HttpSession httpSession, String pathOrValue, boolean fileWay)
    {
        LoadFileInfo fileInfo = new LoadFileInfo();
        String outFileName = CIDGenerator.generate();
        fileInfo.setFileName(outFileName);
        String fileParentPath = PathUtil.getManagerRepoPath();
        fileInfo.setFileParentPath("");
        File downloadFile = new File(fileParentPath + "/" + outFileName);
        if (!downloadFile.getParentFile().exists())
        {
            downloadFile.getParentFile().mkdirs();
        }
        try
        {
            if (fileWay)
            {
                String uploadFileParentPath = PathUtil.getManagerRepoPath();
                // The relative path is joined by plain string concatenation with no separator
                // added, and the result is then checked with requireInside.
                String uploadFilePath = uploadFileParentPath + pathOrValue;
                File uploadFile = new File(uploadFilePath);
                requireInside(new File(uploadFileParentPath), uploadFile);

                // If the uploaded file is missing, nothing is written, but the file info is still
                // returned.
                if (uploadFile.exists())
                {
                    FileUtil.copy(uploadFile, downloadFile);
                }
            }
            else
            {
                // A null value becomes an empty file.
                FileUtil.writeText(downloadFile, StringUtil.trimToEmpty(pathOrValue));
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException("导出文件内容失败!");
        }
        return fileInfo;
    }

    /**
     * Reads a previously uploaded file under the manager folder as cell data, either as an image
     * or as text.
     */
    @Override
    public TableCellData getTableCellData(HttpSession httpSession, String path, boolean image)
    {
        TableCellData tableCellData = new TableCellData();

        File file = FileUtil.getNewFile(PathUtil.getRepoPath(), DemModule.MANAGER.toString().toLowerCase()
                + SystemUtil.FILE_SEPARATOR + path);
        requireInside(FileUtil.getNewFile(PathUtil.getRepoPath(), DemModule.MANAGER.toString().toLowerCase()), file);

        Preference ddsPreference = getLoginUser().getPreference();
        try
        {
            int length = (int) file.length();
            // The read length is capped at the max LOB size in bytes; with a 1 MB setting, a
            // 5000000-byte file gives a readerLength of 1048576, and dataCut is set.
            int readerLength = length > CDEMPreferenceUtil.getMaxLobSize(ddsPreference) * 1024 * 1024 ? CDEMPreferenceUtil.getMaxLobSize(ddsPreference) * 1024 * 1024 : length;
            
            if(readerLength<length)
            {
                tableCellData.setDataCut(true);
            }
            
            if (image)
            {
                byte[] bytes = FileUtil.readBytes(file,readerLength);
                // A cut image is not probed or Base64-encoded, because only part of its bytes was
                // read.
                if (!tableCellData.isDataCut())
                {
                    BufferedImage bi = ImageIO.read(file);
                    if (bi != null)
                    {
                        tableCellData.setImageSize(new int[] { bi.getWidth(), bi.getHeight() });
                        Base64 base64 = Base64.newInstance();
                        String encodeText = base64.encode(bytes);
                        tableCellData.setBase64Text(encodeText);
                    }
                }
                tableCellData.setBytes(bytes);
                tableCellData.setText(StringUtil.bytesToHexString(bytes, true));
            }
            else
            {
                EncodingDetector detector = new EncodingDetector();
                // The encoding found by EncodingDetector selects a Java charset name from
                // Encoding.javaname, and at most readerLength is read as text.
                String text = FileUtil.readText(file, Encoding.javaname[detector.detectEncoding(file, 10000)], readerLength);
                tableCellData.setText(text);
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException("读取文件内容失败!");
        }
        return tableCellData;
    }

   

    /**
     * Compares canonical paths, so "." and ".." segments and symbolic links are resolved before
     * the check, and the file itself is returned when it is the base or lies beneath it.
     */
    private static File requireInside(File base, File file)
    {
        try
        {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            // The trailing separator stops a sibling such as /repo/manager2/x from passing as
            // inside /repo/manager.
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            if (!filePath.equals(basePath) && !filePath.startsWith(prefix))
            {
                throw new RuntimeException("文件路径无效!");
            }
        }
        catch (IOException e)
        {
            throw new RuntimeException("文件路径无效!", e);
        }
        return file;
    }

    /**
     * A null DAO result stays null; otherwise each row and the column list are turned into
     * client-side models, keeping their order.
     */
    private CSQLTable getCSQLTable(SQLTable sqlTable)
    {
        if (sqlTable == null)
        {
            return null;
        }
        CSQLRow[] rows = new CSQLRow[sqlTable.getRowCount()];
        for (int i = 0; i < rows.length; i++)
        {
            rows[i] = SQLTableParser.parse(sqlTable.getRow(i));
        }
        CSQLTable table = new CSQLTable();
        table.setColumns(SQLTableParser.parse(sqlTable.getColumns()));
        table.setRows(rows);
        return table;
    }

}
