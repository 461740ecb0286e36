/*
 * Declares the asynchronous twin of ITableSpaceService that GWT client code calls. Each method
 * repeats a service method's parameters and appends an AsyncCallback typed with that method's
 * return type, boxed for primitives and Void for void. The method returns immediately, and the
 * result or failure arrives later through the callback. GWT checks this pairing when it generates
 * the proxy, so any signature change must be made in both interfaces.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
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
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * Methods appear in a different order from the service interface; GWT pairs them by name and
 * parameter types, not by position.
 */
public interface ITableSpaceServiceAsync extends IRemoteServiceAsync {

    void getTableSpaces(HttpSession session, String filter, boolean descending, AsyncCallback<List<TableSpace>> callback);

    /**
     * pageIndex is an int here, exactly as in the four-argument service overload. Declaring it
     * long would break the pairing with that overload.
     */
    void getTableSpaces(HttpSession session, String filter, boolean descending, int pageIndex,
                        AsyncCallback<List<TableSpace>> callback);

    /**
     * Each per-tablespace read takes the selected TableSpace and delivers a list of the matching
     * detail type.
     */
    void getTableSpaceFiles(HttpSession httpSession, TableSpace tableSpace, AsyncCallback<List<TableSpaceFile>> callback);

    void getTableSpacePathList(HttpSession httpSession, TableSpace tableSpace, AsyncCallback<List<TableSpacePath>> callback);

    void getTableSpaceIndexs(HttpSession httpSession, TableSpace tableSpace, AsyncCallback<List<TableSpaceIndex>> callback);

    void getTableSpaceUsers(HttpSession httpSession, TableSpace tableSpace, AsyncCallback<List<TableSpaceUser>> callback);

    void getTableSpaceTables(HttpSession httpSession, TableSpace tableSpace, AsyncCallback<List<TableSpaceTable>> callback);

    /**
     * Unpaged huge-tablespace list; the paged overload is declared further down.
     */
    void getHugeTableSpaces(HttpSession httpSession, AsyncCallback<List<HugeTableSpace>> callback);

    void getHugeTableSpacePaths(HttpSession httpSession, HugeTableSpace hugeTableSpace, AsyncCallback<List<HugeTableSpacePath>> callback);

    void getHugeTableSpaceTables(HttpSession httpSession, HugeTableSpace hugeTableSpace, AsyncCallback<List<HugeTableSpaceTable>> callback);

    /**
     * The service returns int, so the callback is typed Integer.
     */
    void getTableSpaceCount(HttpSession session, String filter, boolean descending, boolean dropIncludedContens, int orderById, AsyncCallback<Integer> callback);

    /**
     * Named files here but tableSpaceFiles in the service; only the types have to agree.
     */
    void createTableSpace(HttpSession session, TableSpace tableSpace, List<TableSpaceFile> files, List<TableSpacePath> tableSpacePathList, AsyncCallback<TableSpace> callback);

    /**
     * getDdl sits before the callback, in the same position as in the service signature.
     */
    void buildTableSpaceCreateDDL(HttpSession httpSession, TableSpace tableSpace, List<TableSpaceFile> tableSpaceFiles, List<TableSpacePath> tableSpacePathList,boolean getDdl, AsyncCallback<String> callback);

    void buildTableSpaceDropDDL(HttpSession httpSession, TableSpace tableSpace, AsyncCallback<String> callback);

    void modifyTableSpace(HttpSession httpSession, TableSpace oldTableSpace, TableSpace tableSpace, List<TableSpaceFile> addTableSpaceFiles, List<TableSpaceFile> dropTableSpaceFiles, List<TableSpacePath> tableSpacePathLists, AsyncCallback<TableSpace> callback);

    /**
     * Delivers a list of statements, whereas the create and drop builders deliver a single String.
     */
    void buildTableSpaceModifyDDL(HttpSession httpSession, TableSpace oldTableSpace, TableSpace tableSpace, List<TableSpaceFile> addTableSpaceFiles, List<TableSpaceFile> dropTableSpaceFiles, List<TableSpacePath> tableSpacePathLists, AsyncCallback<List<String>> callback);

    /**
     * Void callbacks receive null on success, so callers can act only on completion or failure.
     */
    void renameTableSpace(HttpSession httpSession, TableSpace tableSpace, String newName, AsyncCallback<Void> callback);

    void onlineTableSpace(HttpSession httpSession, TableSpace tableSpace, AsyncCallback<Void> callback);

    void offlineTableSpace(HttpSession httpSession, TableSpace tableSpace, AsyncCallback<Void> callback);

    void dropTableSpace(HttpSession httpSession, TableSpace tableSpace, AsyncCallback<Void> callback);

    void resetTempTableSpace(HttpSession httpSession, AsyncCallback<Void> callback);

    /**
     * Unlike getTableSpaceCount, this count also takes pageIndex and pageSize, mirroring the
     * service.
     */
    void getHugeTableSpaceCount(HttpSession httpSession, String isLikeSql, boolean descending, boolean showSys, long pageIndex, long pageSize, AsyncCallback<Integer> callback);

    void createHugeTableSpace(HttpSession httpSession, HugeTableSpace hugeTableSpace, List<HugeTableSpacePath> HugeTableSpacePathList, AsyncCallback<HugeTableSpace> callback);

    /**
     * Huge-tablespace create DDL arrives as a list, unlike the single String from
     * buildTableSpaceCreateDDL.
     */
    void buildHugeTableSpaceCreateDDL(HttpSession httpSession, HugeTableSpace hugeTableSpace, List<HugeTableSpacePath> HugeTableSpacePathList, AsyncCallback<List<String>> callback);

    void buildHugeTableSpaceDropDDL(HttpSession httpSession, HugeTableSpace hugeTableSpace, AsyncCallback<String> callback);

    void dropHugeTableSpace(HttpSession httpSession, HugeTableSpace hugeTableSpace, AsyncCallback<Void> callback);

    void modifyHugeTableSpace(HttpSession httpSession, HugeTableSpace hugeTableSpace, List<HugeTableSpacePath> hugeTableSpacePathList, AsyncCallback<HugeTableSpace> callback);

    void buildHugeTableSpaceModifyDDL(HttpSession httpSession, HugeTableSpace hugeTableSpace, List<HugeTableSpacePath> hugeTableSpacePathList, AsyncCallback<List<String>> callback);

    /**
     * Eight-argument paged overload; the leading comma on the continuation line is layout only.
     */
    void getTableSpaces(HttpSession httpSession, String filter, boolean descending, boolean dropIncludedContens, int orderById, long pageIndex, long pageSize
            , OrderByObject orderByObject, AsyncCallback<List<TableSpace>> callback);

    void getHugeTableSpaces(HttpSession httpSession, String filter, boolean descending, boolean showSys, long pageIndex, long pageSize, OrderByObject orderByObject, AsyncCallback<List<HugeTableSpace>> callback);

    /**
     * Boolean is boxed from the service's primitive boolean.
     */
    void isSupportControlNode(HttpSession httpSession,AsyncCallback<Boolean> callback);

    /**
     * Both this and getBpRafts deliver plain string lists and take no arguments besides the
     * session.
     */
    void getBpGroup(HttpSession httpSession,AsyncCallback<List<String>> callback);
    
    void getBpRafts(HttpSession httpSession,AsyncCallback<List<String>> callback);
   
}
