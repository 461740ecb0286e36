/*
 * Reads tablespace and data file storage figures from system views and turns them into client
 * model objects. The tablespace and data file queries only keep rows where sf_get_ep_seqno(rowid)
 * equals sf_get_self_ep_seqno(). getTableSpace builds one Tablespace per row and, while reading
 * each row, calls getDataFile to run a second query that attaches that tablespace's data files.
 * getTableSpacesCount reuses the whole listing, and getHugeTableSpaces returns raw string rows
 * instead. Every query goes through BaseDao's select methods with an anonymous ResultSetProcessor
 * that maps columns by position.
 */
package com.norrolix.dem.server.dao.dbtool.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.service.Service;
import com.norrolix.dem.client.model.dbtool.monitor.DataFile;
import com.norrolix.dem.client.model.dbtool.monitor.Tablespace;
import com.norrolix.dem.server.dao.BaseDao;
import com.norrolix.dem.server.dao.dbtool.IStorageDao;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.model.FilterCond;

import java.io.File;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

@Service
public class StorageDao extends BaseDao implements IStorageDao {

    @Override
    public List<Tablespace> getTableSpace() {
        List<Tablespace> tablespaceList = new ArrayList<>();
        // Columns are read by position, so the order here must match the select list: page size,
        // id, name, type, status, max size, file count, total size, free size.
        ResultSetProcessor<List<Tablespace>> rsProcessor = new ResultSetProcessor<List<Tablespace>>()
        {
            @Override
            public List<Tablespace> process(ResultSet rs) throws SQLException
            {
                List<Tablespace> tsList = new ArrayList<>();
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                while (rs.next())
                {
                    Tablespace ts = new Tablespace();
                    int columnIndex = 1;
                    // Integer division turns the page size into a multiplier for page counts; for
                    // example 8192 gives 8, so a TOTAL_SIZE of 1000 is stored as 8000, and a page
                    // size below 1024 would give 0.
                    int pageSize = rs.getInt(columnIndex++) / 1024;
                    ts.setId(rs.getInt(columnIndex++));
                    ts.setName(rs.getString(columnIndex++));
                    ts.setType(rs.getInt(columnIndex++));
                    ts.setStatus(rs.getInt(columnIndex++));
                    // The maximum size is stored as read and is not scaled by the page size.
                    ts.setMaxSize(rs.getLong(columnIndex++));
                    ts.setFileNum(rs.getInt(columnIndex++));
                    ts.setTotalSize(rs.getLong(columnIndex++) * pageSize);
                    // free_size comes from the left join and is SQL NULL when no datafile rows
                    // match; getLong then returns 0, so the percentage comes out as 100.
                    ts.setFreeSize(rs.getLong(columnIndex++) * pageSize);
                    // For example, total 8000 and free 2000 give 100 * 6000 / 8000 = 75.0; the
                    // product is formed in long before the double division.
                    double usedPercent = (100L * (ts.getTotalSize() - ts.getFreeSize())) / Double.valueOf(ts.getTotalSize());
                    // A status of 3 reports 0 percent used whatever the sizes are.
                    if (ts.getStatus() == 3) {
                        usedPercent = 0;
                    }
                    // Formatting with "#.##" and parsing back keeps at most two decimals, for
                    // example 33.3333 becomes 33.33.
                    ts.setUsedPercent(Double.parseDouble(decimalFormat.format(usedPercent)));
                    // This runs one extra query per tablespace while this result set is still
                    // open.
                    List<DataFile> dtList = getDataFile(ts);
                    ts.setDfList(dtList);
                    tsList.add(ts);
                }
                return tsList;
            }
        };
        try {
            // The left join keeps tablespaces that have no data files, and free space is summed
            // per group_id, which is joined to the tablespace id.
            String sql = "select sf_get_page_size(),ts.ID, ts.NAME, ts.TYPE$, ts.STATUS$, ts.MAX_SIZE, ts.FILE_NUM,ts.TOTAL_SIZE, free_size from (select * from sys.v$tablespace where sf_get_ep_seqno(rowid)=sf_get_self_ep_seqno()) ts left join (select group_id,sum(free_size) as free_size from sys.v$datafile where sf_get_ep_seqno(rowid)=sf_get_self_ep_seqno() group by group_id) df on df.group_id=ts.id order by ts.id asc;";
            tablespaceList = super.select(sql, rsProcessor);
        }catch (Exception e) {
            // If the first attempt throws, the same statement is executed once more, and an
            // exception from this second attempt leaves the method.
            String sql = "select sf_get_page_size(),ts.ID, ts.NAME, ts.TYPE$, ts.STATUS$, ts.MAX_SIZE, ts.FILE_NUM,ts.TOTAL_SIZE, free_size from (select * from sys.v$tablespace where sf_get_ep_seqno(rowid)=sf_get_self_ep_seqno()) ts left join (select group_id,sum(free_size) as free_size from sys.v$datafile where sf_get_ep_seqno(rowid)=sf_get_self_ep_seqno() group by group_id) df on df.group_id=ts.id order by ts.id asc;";
            tablespaceList = super.select(sql, rsProcessor);
        }
        return tablespaceList;
    }

    /**
     * Loads the data files whose group_id equals the tablespace id, scaling the sizes the same way
     * getTableSpace does.
     */
    private List<DataFile> getDataFile(Tablespace ts) {
        ResultSetProcessor<List<DataFile>> rsProcessor = new ResultSetProcessor<List<DataFile>>()
        {
            @Override
            public List<DataFile> process(ResultSet rs) throws SQLException
            {
                List<DataFile> dfList = new ArrayList<>();
                DecimalFormat decimalFormat = new DecimalFormat("#.##");
                while (rs.next())
                {
                    DataFile df = new DataFile();
                    int columnIndex = 1;
                    int pageSize = rs.getInt(columnIndex++) / 1024;
                    df.setGroupId(rs.getInt(columnIndex++));
                    df.setId(rs.getInt(columnIndex++));
                    df.setPath(rs.getString(columnIndex++));
                    df.setStatus(rs.getInt(columnIndex++));
                    df.setTotalSize(rs.getLong(columnIndex++) * pageSize);
                    df.setFreeSize(rs.getLong(columnIndex++) * pageSize);
                    // Unlike the total and free sizes, the maximum size is read as an int and is
                    // not multiplied by the page size.
                    df.setMaxSize(rs.getInt(columnIndex++));
                    df.setAutoExtend(rs.getInt(columnIndex++));
                    double usedPercent = (100L * (df.getTotalSize() - df.getFreeSize()))/Double.valueOf(df.getTotalSize());
                    df.setUsedPercent(Double.parseDouble(decimalFormat.format(usedPercent)));
                    // The name is the last component of the path, for example "MAIN.DBF" for a
                    // path ending in that file.
                    df.setName(new File(df.getPath()).getName());
                    dfList.add(df);
                }
                return dfList;
            }
        };
        List<DataFile> datafileList = new ArrayList<>();
        try {
            String sql = "select sf_get_page_size(),group_id,id,path,status$,total_size,real_free_size,max_size,auto_extend from sys.v$datafile where sf_get_ep_seqno(rowid)=sf_get_self_ep_seqno() and group_id=?";
            datafileList = super.select(sql, new Object[]{ts.getId()}, rsProcessor);
        }catch (Exception e) {
            // When the query reading real_free_size throws, this query puts free_size in the same
            // position, so the same processor maps both.
            String sql = "select sf_get_page_size(),group_id,id,path,status$,total_size,free_size,max_size,auto_extend from sys.v$datafile where sf_get_ep_seqno(rowid)=sf_get_self_ep_seqno() and group_id=?";
            datafileList = super.select(sql, new Object[]{ts.getId()}, rsProcessor);
        }
        return datafileList;
    }

    @Override
    /**
     * 获取所有超大表空间
     */
    public List<SQLRow> getHugeTableSpaces() {
        ResultSetProcessor<List<SQLRow>> rsProcessor = new ResultSetProcessor<List<SQLRow>>() {
            @Override
            public List<SQLRow> process(ResultSet rs) throws SQLException {
                List<SQLRow> columnValues = new ArrayList<SQLRow>();
                while (rs.next()) {
                    // Each of the four columns becomes a string through String.valueOf, so a SQL
                    // NULL is stored as the text "null".
                    SQLRow row = new SQLRow(4);
                    for (int i = 0; i < 4; i++) {
                        String value = String.valueOf(rs.getObject(i + 1));
                        row.setValue(i, value);
                    }
                    columnValues.add(row);
                }
                return columnValues;
            }
        };
        StringBuilder sql = new StringBuilder(128);
        // Unlike the other queries, this one is not restricted to the own seqno; the rows are only
        // sorted by it.
        sql.append("\r\n SELECT SF_GET_EP_SEQNO(rowid), ID, NAME, PATHNAME");
        sql.append("\r\n FROM SYS.V$HUGE_TABLESPACE");
        sql.append(" order by SF_GET_EP_SEQNO(rowid)");

        // The SQL is printed to standard output only when Constant.DEBUG is set.
        if (Constant.DEBUG) {
            System.out.println("[sql]:" + sql.toString());
        }
        return super.select(sql.toString(), rsProcessor);
    }

    /**
     * Prints the first column of the first row returned by "select 1".
     */
    public void test() {
        System.out.println(super.select("select 1").getRow(0).getValue(0));
    }

    @Override
    public long getTableSpacesCount(List<FilterCond> rowFilterCondList) {
        // The filter list is not used; the count is the size of the full getTableSpace result,
        // which also runs the data file query for every tablespace.
        return getTableSpace().size();
    }
}
