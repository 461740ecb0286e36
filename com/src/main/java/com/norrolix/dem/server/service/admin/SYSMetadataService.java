/*
 * Gives the admin client the list of tables set up for data gathering and builds a text
 * description of one such table. Updates and save-time changes are written through the metadata
 * DAO and then answered with a fresh list read back from it, so callers always get the stored
 * state after their change. The description joins the table's DDL with comment statements built by
 * the comment DAO.
 */
package com.norrolix.dem.server.service.admin;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dma.GatherDataTable;
import com.norrolix.dem.client.service.admin.ISYSMetadataService;
import com.norrolix.dem.server.dao.admin.ISYSMetadataDao;
import com.norrolix.dem.server.service.BaseService;
import com.norrolix.manager.dao.ICommentDao;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;

import java.util.HashMap;
import java.util.List;

public class SYSMetadataService extends BaseService implements ISYSMetadataService {

    private static final long serialVersionUID = 1L;
    /**
     * Holds the gathered-table list, the DDL lookup and the updates.
     */
    private ISYSMetadataDao gatherDataTableDao = DaoFactory.getDao(ISYSMetadataDao.class);
    /**
     * Reads table and column comments and turns them into comment-setting statements.
     */
    private ICommentDao commentDao = DaoFactory.getDao(ICommentDao.class);

    public SYSMetadataService() {
        super();
    }

    @Override
    public List<GatherDataTable> getGatherDataTables() {
        return this.gatherDataTableDao.getGatherDataTables();
    }

    @Override
    public List<GatherDataTable> modifyGatherDataTables(List<GatherDataTable> gdtList) {
        this.gatherDataTableDao.modifyGatherDataTables(gdtList);
        return this.gatherDataTableDao.getGatherDataTables();
    }

    @Override
    public List<GatherDataTable> applySaveDateTime(List<String> gdtIdList, long saveDateTime) {
        this.gatherDataTableDao.applySaveDateTime(gdtIdList, saveDateTime);
        return this.gatherDataTableDao.getGatherDataTables();
    }

    @Override
    public String getGatherDataTableDesc(GatherDataTable gatherDataTable) {
        // The result is the table DDL, a blank line, the table comment statement, a blank line,
        // then one comment statement per column, each on its own line.
        StringBuilder sb = new StringBuilder();
        // The Schema, Table and Column objects are built only to name the table and its columns to
        // the comment DAO.
        Schema schema = new Schema();
        schema.setName(gatherDataTable.getSchemaName());
        Table table = new Table();
        table.setSchema(schema);
        table.setName(gatherDataTable.getTableName());
        String tableDDL = this.gatherDataTableDao.getGatherDataTableDDL(gatherDataTable.getSchemaName(), gatherDataTable.getTableName());
        sb.append(tableDDL).append(SystemUtil.LINE_SEPARATOR).append(SystemUtil.LINE_SEPARATOR);
        String tableComment = this.commentDao.getComment(table);
        String comment = this.commentDao.buildSetCommentDDL(table, tableComment);
        sb.append(comment).append(SystemUtil.LINE_SEPARATOR).append(SystemUtil.LINE_SEPARATOR);
        HashMap<String, String> map = this.commentDao.getColumnCommentMap(table);
        // Columns come out in HashMap key order, so their order in the text can differ from the
        // table's column order.
        for (String key : map.keySet()) {
            Column column = new Column();
            column.setTable(table);
            column.setName(key);
            comment = this.commentDao.buildSetCommentDDL(column, map.get(key));
            sb.append(comment).append(SystemUtil.LINE_SEPARATOR);
        }
        return sb.toString();
    }

}
