package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.common.gwt.fileload.LoadFileInfo;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.CSQLColumn;
import com.norrolix.dem.client.model.dbtool.manager.CSQLRow;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dem.client.model.dbtool.manager.TableCellData;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.QueryCondition;
import com.norrolix.manager.model.Table;
import com.google.gwt.user.client.rpc.AsyncCallback;

/**
 * This is the GWT asynchronous pair of ITableBrowseService. Every method here must keep the same
 * name and parameter types as its synchronous form, in the same order, with an AsyncCallback added
 * as the last parameter. The callback's type argument must be the boxed form of the synchronous
 * return type, for example Long for long, Boolean for boolean and Void for void, or GWT will
 * reject the pair when it generates the proxy. Because the calls are asynchronous, two requests
 * sent one after another, such as an update and then selectBrowseData, can complete in either
 * order. A caller that needs the refreshed data must start the second request from inside the
 * first request's callback. Note that the parameter names differ from the synchronous interface in
 * some places: the first updateBrowseData overload names its SQL selectSql here but sql there, and
 * the first insertBrowseData overload does the same. Only the type and position of a parameter has
 * to match, not its name.
 */
public interface ITableBrowseServiceAsync extends IRemoteServiceAsync {

    /**
     * 数据浏览
     *
     * @param session        连接
     * @param queryCondition 查询条件
     * @param startIndex     起始行
     * @param pageSize       查询行数
     * @param asyncCallback  回调函数
     */
    void selectBrowseData(HttpSession session, Table table, QueryCondition[] queryCondition, int startIndex, long pageSize, AsyncCallback<CSQLTable> asyncCallback);

    /**
     * 检查权限
     *
     * @param table         表dom对象
     * @param asyncCallback 回调函数
     */
    void checkPrivilegeAndModify(HttpSession session, Table table, AsyncCallback<Boolean> asyncCallback);

    /**
     * 获取记录总数
     *
     * @param table          表dom对象
     * @param queryCondition 查询条件
     * @param asyncCallback  回调函数
     */
    void getRowCount(HttpSession session, Table table, QueryCondition[] queryCondition, AsyncCallback<Long> asyncCallback);

    /**
     * 更新表数据
     *
     * @param selectSql   更新sql
     * @param asyncCallback  回调函数
     */
    void updateBrowseData(HttpSession session, String selectSql, AsyncCallback<Long> asyncCallback);

    /**
     * 更新表数据
     *
     * @param selectSql   更新sql
     * @param asyncCallback  回调函数
     */
    void updateBrowseData(HttpSession session, String selectSql,  String columnName, CSQLColumn fieldValueList, String value, boolean isSetNull, boolean isCLob, boolean isBLob, AsyncCallback<Long> asyncCallback);

    /**
     * 插入表数据
     *
     * @param selectSql   更新sql
     * @param asyncCallback  回调函数
     */
    void insertBrowseData(HttpSession session, String selectSql, AsyncCallback<String> asyncCallback);

    /**
     * 插入表数据
     *
     * @param asyncCallback  回调函数
     */
    void insertBrowseData(HttpSession session, String tableName, CSQLColumn fieldValueList, String value, boolean isSetNull, boolean isCLob, boolean isBLob, AsyncCallback<String>  asyncCallback );

    /**
     * 删除行
     *
     * @param table         表dom对象
     * @param rowId         查询条件
     * @param asyncCallback 回调函数
     */
    void deleteRow(HttpSession session, Table table, String rowId, AsyncCallback<Void> asyncCallback);

    /**
     * 构建Sql
     *
     * @param session        连接
     * @param table          表信息
     * @param queryCondition 查询条件
     * @param asyncCallback  回调函数
     */
    void buildSql(HttpSession session, Table table, QueryCondition[] queryCondition, long startIndex, long pageSize, AsyncCallback<String> asyncCallback);

    /**
     * 获取指定行内容
     *
     * @param session        连接
     * @param table          表信息
     * @param rowId          行标识
     * @param asyncCallback  回调函数
     */
    void getRow(HttpSession session, Table table, String rowId, AsyncCallback<CSQLRow> asyncCallback);

    /**
     * 查询指定单元格
     *
     * @param selectSql  sql语句
     * @param columnName 查询列名
     * @param asyncCallback 回调函数
     */
    void getTableCellData(HttpSession session, Table table, String selectSql, String columnName, AsyncCallback<TableCellData> asyncCallback);

    /**
     * 导出指定单元格
     *
     * @param selectSql  sql语句
     * @param columnName 查询列名
     * @param asyncCallback 回调函数
     */
    void exportTableCellData(HttpSession session, Table table, String selectSql, String columnName, AsyncCallback<LoadFileInfo> asyncCallback);

    /**
     * 查询指定单元格
     *
     * @param rowId  sql语句
     * @param isCLob 是否大数据字段
     * @param asyncCallback 回调函数
     */
    void getTableCellData(HttpSession session, String rowId, boolean isCLob, AsyncCallback<TableCellData> asyncCallback);

    /**
     * 导出指定单元格
     *
     * @param rowId  sql语句
     * @param isCLob 是否大数据字段
     * @param asyncCallback 回调函数
     */
    void exportTableCellData(HttpSession session, String rowId, boolean isCLob, AsyncCallback<LoadFileInfo> asyncCallback);
}
