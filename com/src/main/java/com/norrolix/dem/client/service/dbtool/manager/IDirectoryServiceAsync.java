/*
 * Async client form of IDirectoryService. Every method returns void and hands its result to a
 * trailing AsyncCallback, with Void for the drop call that returns nothing.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Directory;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IDirectoryServiceAsync extends IRemoteServiceAsync {
    void getDirectorys(HttpSession session, AsyncCallback<List<Directory>> callback);

    void getDirectorys(HttpSession session, String owner, boolean exactMatch, boolean includeSys,
            long currentPageIndex, long limit, AsyncCallback<List<Directory>> callback);

    /**
     * The parameter is named dir instead of directory. GWT matches async methods by name and
     * parameter types, so parameter names may differ.
     */
    void createDirectory(HttpSession session, Directory dir, boolean createOnly, AsyncCallback<Directory> callback);

    void buildDirectoryCreateDDL(HttpSession session, Directory dir, boolean createOnly,
            AsyncCallback<String> callback);

    void dropDirectory(HttpSession session, Directory dir, AsyncCallback<Void> callback);

    void buildDirectoryDropDDL(HttpSession session, Directory dir, AsyncCallback<String> callback);

    void buildDirectoryListCreateDDL(HttpSession session, List<Directory> dirs, AsyncCallback<String> callback);

    /**
     * The overloads with and without a directory list are told apart only by their parameter
     * lists, each ending in the callback.
     */
    void buildDirectoryListCreateDDL(HttpSession session, AsyncCallback<String> callback);

    void buildDirectoryListDropDDL(HttpSession session, List<Directory> dirs, AsyncCallback<String> callback);

    void buildDirectoryListDropDDL(HttpSession session, AsyncCallback<String> callback);
}
