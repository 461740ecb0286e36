package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteService;
import com.norrolix.dem.shared.DemModule;
import com.norrolix.dem.shared.ServiceAnnotation;
import com.norrolix.dem.shared.ServiceAnnotation.Operation;
import com.norrolix.dem.shared.ServiceAnnotation.Session;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Synonym;
import com.google.gwt.user.client.rpc.RemoteServiceRelativePath;

import java.util.List;

/**
 * Synchronous RPC contract mapped to the relative path "synonym". GET methods only read or build
 * DDL text; createSynonym and dropSynonym are the SET operations that change the database.
 */
@RemoteServiceRelativePath("synonym")
public interface ISynonymService extends IRemoteService {
  /**
   * Paged listing for one Schema object; currentPage selects the page. The full filter and order
   * options are on the overload below.
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  List<Synonym> getSynonyms(HttpSession httpSession, Schema schema, int currentPage);

  /**
   * 同义词查询
   * 
   * @param httpSession
   * @param schemaName 模式名
   * @param queryAllSchemaObjs 查询所有用户 true 查询; false 不查询
   * @param privateSyn
   * @param filterStr 名称过滤，支持通配*
   * @param ignoreCase 忽略大小写
   * @param contineIfTimeout 发生超时后返回之前查询结果
   * @param start 开始行
   * @param limit 最大查询行数
   * @param currentPage 当前页
   * @param maxBatchSize 分页后每页个数
   * @param orderByObj 查询结果按orderByObj排序
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  List<Synonym> getSynonyms(HttpSession httpSession, String schemaName,
      boolean queryAllSchemaObjs,
      boolean privateSyn, String filterStr, boolean ignoreCase, boolean contineIfTimeout,
      long start, long limit,
      int currentPage, int maxBatchSize, OrderByObject orderByObj);

  /**
   * 获取同义词
   * 
   * @param httpSession
   * @param schemaName
   * @return 对象列表
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  List<String> getSchemaObjects(HttpSession httpSession, String schemaName);

  /**
   * 创建同义词
   * 
   * @param httpSession
   * @param synonym
   * @return
   */
  @ServiceAnnotation(operation = Operation.SET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  Synonym createSynonym(HttpSession httpSession, Synonym synonym);

  /**
   * 生成创建语句
   * 
   * @param httpSession
   * @param synonym
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  String buildDDL(HttpSession httpSession, Synonym synonym);

  /**
   * 生成删除语句
   * 
   * @param httpSession
   * @param synonym
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  String buildDropDDL(HttpSession httpSession, Synonym synonym);

  /**
   * 同义词删除
   * 
   * @param httpSession
   * @param synonym
   */
  @ServiceAnnotation(operation = Operation.SET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  void dropSynonym(HttpSession httpSession, Synonym synonym);

  /**
   * 同义词DDL
   * 
   * @param httpSession
   * @param synonym
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  String getDDL(HttpSession httpSession, Synonym synonym);

  /**
   * 选中同义词创建DDL
   * 
   * @param httpSession
   * @param synonyms
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  String getSynonymListCreateDDL(HttpSession httpSession, List<Synonym> synonyms);

  /**
   * 选中同义词创建ddl（不是所有，而是部分）
   * 
   * @param httpSession
   * @param schema
   * @param objectType
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  String getSynonymListCreateDDL(HttpSession httpSession, Schema schema, int objectType);

  /**
   * 选中同义词删除DDL
   * 
   * @param httpSession
   * @param schema
   * @param objectType
   * @return
   */
  @ServiceAnnotation(operation = Operation.GET, module = DemModule.MANAGER, session = Session.DB_SESSION)
  String getSynonymListDropDDL(HttpSession httpSession, Schema schema, int objectType);

}
