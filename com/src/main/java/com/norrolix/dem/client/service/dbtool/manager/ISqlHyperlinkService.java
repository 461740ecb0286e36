/*
 * Declares three synchronous GWT-RPC calls served under the relative path sqlHyperlink. One lists
 * the hyperlinks for a schema object given by schema, type and name; the other two load show
 * information or a PL/SQL tree node for a database alias at a given load level.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.model.dbtool.manager.PlsqlTreeNode;
import com.norrolix.dem.client.model.dbtool.manager.sqlhyperlink.DBObjectShowInfo;
import com.norrolix.dem.client.model.dbtool.manager.sqlhyperlink.SqlHyperlink;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * The generated client proxy appends sqlHyperlink to the module base URL to form the endpoint it
 * posts to.
 */
@RemoteServiceRelativePath("sqlHyperlink")
public interface ISqlHyperlinkService extends IRemoteService {

  /**
   * All three methods carry the same annotation: a GET operation in the MANAGER module that needs
   * a DB_SESSION.
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER,
      session = Session.DB_SESSION)
  public List<SqlHyperlink> getHyperlinks(HttpSession httpSession, String schemaName,
      String objectType, String objectName);

  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER,
      session = Session.DB_SESSION)
  public DBObjectShowInfo getDBObjectShowInfo(HttpSession httpSession, String dbName,
      String loadLevel);

  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER,
      session = Session.DB_SESSION)
  public PlsqlTreeNode getPlsqlTreeNode(HttpSession httpSession, String dbName, String loadLevel);

}
