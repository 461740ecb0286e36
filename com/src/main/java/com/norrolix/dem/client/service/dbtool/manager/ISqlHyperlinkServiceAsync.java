/*
 * Asynchronous counterpart of the hyperlink service, with the same three calls, each returning
 * void and delivering its result to a trailing AsyncCallback.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.PlsqlTreeNode;
import com.norrolix.dem.client.model.dbtool.manager.sqlhyperlink.DBObjectShowInfo;
import com.norrolix.dem.client.model.dbtool.manager.sqlhyperlink.SqlHyperlink;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface ISqlHyperlinkServiceAsync extends IRemoteServiceAsync {

  /**
   * GWT matches these methods by name and parameter types, not parameter names. Here loadLevel
   * carries the service's objectType and targetSchema its objectName; in the next two methods
   * schemaName and objectName carry dbName and loadLevel.
   */
  void getHyperlinks(HttpSession httpSession, String schemaName, String loadLevel, String targetSchema,
      AsyncCallback<List<SqlHyperlink>> callback);

  void getDBObjectShowInfo(HttpSession httpSession, String schemaName, String objectName,
      AsyncCallback<DBObjectShowInfo> callback);

  void getPlsqlTreeNode(HttpSession httpSession, String schemaName, String objectName,
      AsyncCallback<PlsqlTreeNode> callback);
}
