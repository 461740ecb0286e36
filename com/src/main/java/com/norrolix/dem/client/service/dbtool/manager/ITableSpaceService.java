/*
 * Declares the synchronous GWT RPC contract for managing ordinary tablespaces and huge
 * tablespaces, implemented by a server servlet and reached from client code only through the
 * matching ITableSpaceServiceAsync proxy, whose methods mirror these one for one with an added
 * callback. Ordinary tablespaces can be listed, counted and read in detail (files, paths, indexes,
 * users, tables), then changed by create, modify, rename, online, offline, drop and temp reset.
 * Create, modify and drop each have a build…DDL counterpart taking the same inputs, so the
 * statement text can be fetched separately from running the change. The huge-tablespace calls
 * follow the same list, count, build-DDL and apply pattern over HugeTableSpacePath lists.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.manager.model.HugeTableSpace;
import com.norrolix.manager.model.HugeTableSpacePath;
import com.norrolix.manager.model.HugeTableSpaceTable;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.TableSpace;
import com.norrolix.manager.model.TableSpaceFile;
import com.norrolix.manager.model.TableSpaceIndex;
import com.norrolix.manager.model.TableSpacePath;
import com.norrolix.manager.model.TableSpaceTable;
import com.norrolix.manager.model.TableSpaceUser;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * The relative path is resolved against the GWT module base URL, so the servlet implementing this
 * interface must be mapped at "tableSpace" or calls will not reach it. Every method takes the
 * caller's HttpSession first and carries a ServiceAnnotation with module MANAGER and session
 * DB_SESSION. Operation is SET on the create, modify, rename, online, offline, drop and reset
 * methods, and GET on the list, count, detail and build…DDL methods, so a new method should follow
 * that split. getTableSpaces and getHugeTableSpaces are overloaded; GWT RPC tells overloads apart
 * by their full parameter types, so each needs an exactly matching async overload. Parameter and
 * return types must be GWT-serializable.
 */
@RemoteServiceRelativePath("tableSpace")
public interface ITableSpaceService extends IRemoteService {

    /**
     * 获取表空间列表
     * @param httpSession
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<TableSpace> getTableSpaces(HttpSession httpSession, String filter, boolean descending);

    /**
     * 获取表空间列表
     * @param httpSession
     * @param filter
     * @param descending
     * @param pageIndex
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<TableSpace> getTableSpaces(HttpSession httpSession, String filter, boolean descending, int pageIndex);


    /**
     * 获取表空间列表
     * @param httpSession
     * @param filter
     * @param descending
     * @param dropIncludedContens
     * @param orderById
     * @param pageIndex
     * @param pageSize
     * @param orderByObject
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<TableSpace> getTableSpaces(HttpSession httpSession, String filter, boolean descending, boolean dropIncludedContens,
                                    int orderById, long pageIndex, long pageSize,
                                    OrderByObject orderByObject);

    /**
     * 获取表空间数量
     * @param httpSession
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    int getTableSpaceCount(HttpSession httpSession, String filter, boolean descending, boolean dropIncludedContens, int orderById);

    /**
     * 创建表空间
     * @param httpSession
     * @param tableSpace
     * @param tableSpaceFiles
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    TableSpace createTableSpace(HttpSession httpSession, final TableSpace tableSpace, final List<TableSpaceFile> tableSpaceFiles,final List<TableSpacePath> tableSpacePathList);


    /**
     * 创建表空间DDL
     * @param httpSession
     * @param tableSpace
     * @param tableSpaceFiles
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildTableSpaceCreateDDL(HttpSession httpSession, TableSpace tableSpace, final List<TableSpaceFile> tableSpaceFiles,final List<TableSpacePath> tableSpacePathList,boolean getDdl);

    /**
     * 创建删除表空间DDL
     * @param httpSession
     * @param tableSpace
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildTableSpaceDropDDL(HttpSession httpSession, TableSpace tableSpace);

    /**
     * 获取表空间文件列表
     * @param httpSession
     * @param tableSpace
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<TableSpaceFile> getTableSpaceFiles(HttpSession httpSession, TableSpace tableSpace);

    /**
     * 修改表空间
     * @param httpSession
     * @param oldTableSpace
     * @param tableSpace
     * @param addTableSpaceFiles
     * @param dropTableSpaceFiles
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation =  ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    TableSpace modifyTableSpace(HttpSession httpSession, TableSpace oldTableSpace, TableSpace tableSpace, List<TableSpaceFile>addTableSpaceFiles,List<TableSpaceFile>dropTableSpaceFiles,List<TableSpacePath> tableSpacePathLists);

    /**
     * 创建修改表空间DDL
     * @param httpSession
     * @param oldTableSpace
     * @param tableSpace
     * @param addTableSpaceFiles
     * @param dropTableSpaceFiles
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation =  ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> buildTableSpaceModifyDDL(HttpSession httpSession, TableSpace oldTableSpace, TableSpace tableSpace, List<TableSpaceFile>addTableSpaceFiles,List<TableSpaceFile>dropTableSpaceFiles,List<TableSpacePath> tableSpacePathLists);

    /**
     * 表空间改名
     * @param httpSession
     * @param tableSpace
     * @param newName
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void renameTableSpace(HttpSession httpSession, TableSpace tableSpace, String newName);

    /**
     * 表空间联机
     * @param httpSession
     * @param tableSpace
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void onlineTableSpace(HttpSession httpSession, TableSpace tableSpace);

    /**
     * 表空间脱机
     * @param httpSession
     * @param tableSpace
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void offlineTableSpace(HttpSession httpSession, TableSpace tableSpace);

    /**
     * 删除表空间
     * @param httpSession
     * @param tableSpace
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void dropTableSpace(HttpSession httpSession, TableSpace tableSpace);

    /**
     * 重置temp表空间
     * @param httpSession
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void resetTempTableSpace(HttpSession httpSession);

    /**
     * 获取索引列表
     * @param httpSession
     * @param tableSpace
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<TableSpaceIndex> getTableSpaceIndexs(HttpSession httpSession, TableSpace tableSpace);

    /**
     * 获取用户列表
     * @param httpSession
     * @param tableSpace
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<TableSpaceUser> getTableSpaceUsers(HttpSession httpSession, TableSpace tableSpace);

    /**
     * 获取表列表
     * @param httpSession
     * @param tableSpace
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<TableSpaceTable> getTableSpaceTables(HttpSession httpSession, TableSpace tableSpace);

    /**
     * 获取表空间路径列表
     * @param httpSession
     * @param tableSpace
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<TableSpacePath> getTableSpacePathList(HttpSession httpSession, TableSpace tableSpace);




    //大对象表空间

    /**
     * 获取大对象表空间列表
     * @param httpSession
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<HugeTableSpace> getHugeTableSpaces(HttpSession httpSession);

    /**
     * 分页获取大对象表空间列表
     * @param httpSession
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<HugeTableSpace> getHugeTableSpaces(HttpSession httpSession,String filter, boolean descending,
                                            boolean showSys, long pageIndex, long pageSize,
                                            OrderByObject orderByObject);


    /**
     * 获得大对象表空间总数
     * @param httpSession
     * @param isLikeSql
     * @param descending
     * @return
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    int getHugeTableSpaceCount(HttpSession httpSession, String isLikeSql, boolean descending, boolean showSys, long pageIndex, long pageSize);

    /**
     * 创建大对象表空间
     * @param httpSession
     * @param hugeTableSpace
     * @param HugeTableSpacePathList
     * @return HugeTableSpace
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    HugeTableSpace createHugeTableSpace(HttpSession httpSession, final HugeTableSpace hugeTableSpace, final List<HugeTableSpacePath> HugeTableSpacePathList);

    /**
     * 构建大对象表空间DDL语句
     * @param httpSession
     * @param hugeTableSpace
     * @param HugeTableSpacePathList
     * @return List<String>
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> buildHugeTableSpaceCreateDDL(HttpSession httpSession, HugeTableSpace hugeTableSpace, List<HugeTableSpacePath> HugeTableSpacePathList);

    /**
     * 构建大对象表空间dropDDL语句
     * @param httpSession
     * @param hugeTableSpace
     * @return String
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    String buildHugeTableSpaceDropDDL(HttpSession httpSession, HugeTableSpace hugeTableSpace);


    /**
     * 删除大对象表空间
     * @param httpSession
     * @param hugeTableSpace
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    void dropHugeTableSpace(HttpSession httpSession, HugeTableSpace hugeTableSpace);

    /**
     * 修改大对象表空间
     * @param httpSession
     * @param hugeTableSpace
     * @param hugeTableSpacePathList
     * @return {@link HugeTableSpace}
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.SET, session = ServiceAnnotation.Session.DB_SESSION)
    HugeTableSpace modifyHugeTableSpace(HttpSession httpSession, HugeTableSpace hugeTableSpace, List<HugeTableSpacePath> hugeTableSpacePathList);

    /**
     * 构建大对象表空间modifyDDL
     * @param httpSession
     * @param hugeTableSpace
     * @param hugeTableSpacePathList
     * @return {@link List}
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> buildHugeTableSpaceModifyDDL(HttpSession httpSession, HugeTableSpace hugeTableSpace, List<HugeTableSpacePath> hugeTableSpacePathList);

    /**
     * 获取大对象表空间路径列表
     * @param httpSession
     * @param hugeTableSpace
     * @return {@link List}
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<HugeTableSpacePath> getHugeTableSpacePaths(HttpSession httpSession, HugeTableSpace hugeTableSpace);

    /**
     * 获取大对象表空间表列表
     * @param httpSession
     * @param hugeTableSpace
     * @return {@link List}
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<HugeTableSpaceTable> getHugeTableSpaceTables(HttpSession httpSession, HugeTableSpace hugeTableSpace);

    /**
     * Takes only the session and yields a primitive boolean, which the async twin receives boxed
     * as Boolean. Like the other reads it is tagged GET. Unlike the listing methods it has no
     * filter, ordering or paging arguments, so the server decides the answer from the session's
     * database alone.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    boolean isSupportControlNode(HttpSession httpSession);

    /**
     * Returns a plain List<String> rather than a model type, with no filter, ordering or paging
     * arguments. The async twin delivers the same list type through its callback.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getBpGroup(HttpSession httpSession);

    /**
     * Same shape as getBpGroup: session in, List<String> out, tagged GET. The two differ only by
     * method name, so GWT dispatches them by name.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = ServiceAnnotation.Operation.GET, session = ServiceAnnotation.Session.DB_SESSION)
    List<String> getBpRafts(HttpSession httpSession);
     
}
