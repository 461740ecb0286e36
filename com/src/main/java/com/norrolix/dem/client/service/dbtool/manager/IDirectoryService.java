/*
 * Declares the GWT RPC contract for directory objects: listing them, creating and dropping one,
 * and producing SQL text for those actions. The text can cover a single directory, a given list,
 * or, through the overloads without a list, no named directories. Every method carries the same
 * module and session values. Only the operation differs: GET for reads and DDL text, SET for the
 * two calls that change the database. Pairing each build method with its action lets a client show
 * the statement before running it.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.Directory;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

@RemoteServiceRelativePath("directory")
public interface IDirectoryService extends IRemoteService {
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<Directory> getDirectorys(HttpSession session);

    /**
     * Unlike IDomainService, paging here takes a page index and a limit as longs, with no keyword
     * or case options.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    List<Directory> getDirectorys(HttpSession session, String owner, boolean exactMatch, boolean includeSys,
            long currentPageIndex, long limit);

    /**
     * 创建目录
     *
     * @param session
     * @param directory  需要创建的目录对象
     * @param createOnly 是否只创建目录，不创建相应的目录文件夹
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    Directory createDirectory(HttpSession session, Directory directory, boolean createOnly);

    /**
     * Takes the same directory and createOnly arguments as createDirectory, so a client can pass
     * one pair to both.
     */
    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildDirectoryCreateDDL(HttpSession session, Directory directory, boolean createOnly);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.SET, session = Session.DB_SESSION)
    void dropDirectory(HttpSession session, Directory directory);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildDirectoryDropDDL(HttpSession session, Directory directory);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildDirectoryListCreateDDL(HttpSession session, List<Directory> directorys);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildDirectoryListCreateDDL(HttpSession session);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildDirectoryListDropDDL(HttpSession session, List<Directory> directorys);

    @ServiceAnnotation(module = DemModule.MANAGER, operation = Operation.GET, session = Session.DB_SESSION)
    String buildDirectoryListDropDDL(HttpSession session);
}
