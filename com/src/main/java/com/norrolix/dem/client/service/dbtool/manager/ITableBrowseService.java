package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLColumn;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dem.client.model.dbtool.manager.TableCellData;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.manager.model.QueryCondition;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

/**
 * The relative path "tableBrowse" is resolved against the GWT module base URL, so the servlet
 * mapping must use the same name or every call here fails to reach the server. Every method is
 * marked with a DB_SESSION annotation and takes the HttpSession first. Methods marked SET change
 * data or state, and methods marked GET only read. Several methods are overloaded, so a change to
 * one parameter list must be matched in the async interface. Note that startIndex is an int in
 * selectBrowseData but a long in buildSql, while pageSize is a long in both. The overloads of
 * getTableCellData and exportTableCellData that take rowId and isCLob keep the parameter named
 * rowId even though its comment calls it an sql statement. For the update and insert overloads
 * that take a CSQLColumn and a value, the isSetNull, isCLob and isBLob flags are passed through as
 * they are, and the shown code does not settle what happens when more than one of them is true.
 */
@RemoteServiceRelativePath("tableBrowse")
public interface ITableBrowseService extends IRemoteService {

    /**
     * 数据浏览
     *
     * @param session        连接
     * @param queryCondition 查询条件
     * @param startIndex     起始行
     * @param pageSize       查询行数
     * @return 数据浏览查询结果
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    CSQLTable selectBrowseData(HttpSession session, Table table, QueryCondition[] queryCondition, int startIndex, long pageSize);

    /**
     * 检查权限
     *
     * @param session 连接
     * @return 设定条件结果
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    boolean checkPrivilegeAndModify(HttpSession session, Table table);

    /**
     * 获取行数
     *
     * @param session        连接
     * @param queryCondition 查询条件
     * @return 查询结果
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    long getRowCount(HttpSession session, Table table, QueryCondition[] queryCondition);

    /**
     * 更新表数据
     *
     * @param session 连接
     * @return 查询结果
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    long updateBrowseData(HttpSession session, String sql);

    /**
     * 更新表数据
     *
     * @param session 连接
     * @return 查询结果
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    long updateBrowseData(HttpSession session, String selectSql,  String columnName, CSQLColumn fieldValueList, String value, boolean isSetNull, boolean isCLob, boolean isBLob);

    /**
     * 插入表数据
     *
     * @param session 连接
     * @return 查询结果
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    String insertBrowseData(HttpSession session, String sql);

    /**
     * 插入表数据
     *
     * @param session 连接
     * @return 查询结果
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    String insertBrowseData(HttpSession session, String tableName, CSQLColumn fieldValueList, String value, boolean isSetNull, boolean isCLob, boolean isBLob);

    /**
     * 删除行
     *
     * @param session        连接
     * @param table          表信息
     * @param rowId          行标识
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void deleteRow(HttpSession session, Table table, String rowId);

    /**
     * 构建Sql
     *
     * @param session        连接
     * @param table          表信息
     * @param queryCondition 查询条件
     * @return 查询Sql语句
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildSql(HttpSession session, Table table, QueryCondition[] queryCondition, long startIndex, long pageSize);

    /**
     * 获取指定行内容
     *
     * @param session        连接
     * @param table          表信息
     * @param rowId          行标识
     * @return 指定行
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    CSQLRow getRow(HttpSession session, Table table, String rowId);

    /**
     * 查询指定单元格
     *
     * @param selectSql  sql语句
     * @param columnName 查询列名
     * @return 查询结果
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    TableCellData getTableCellData(HttpSession session, Table table, String selectSql, String columnName);

    /**
     * 导出指定单元格
     *
     * @param selectSql  sql语句
     * @param columnName 查询列名
     * @return 查询结果
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    LoadFileInfo exportTableCellData(HttpSession session, Table table, String selectSql, String columnName);

    /**
     * 查询指定单元格
     *
     * @param rowId      sql语句
     * @param isCLob     是否大数据字段
     * @return 查询结果
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    TableCellData getTableCellData(HttpSession session, String rowId, boolean isCLob);

    /**
     * 导出指定单元格
     *
     * @param rowId      sql语句
     * @param isCLob     是否大数据字段
     * @return 查询结果
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    LoadFileInfo exportTableCellData(HttpSession session, String rowId, boolean isCLob);
}
