package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Synonym;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * Asynchronous mirror of ISynonymService; each method appends an AsyncCallback typed with the
 * synchronous return type.
 */
public interface ISynonymServiceAsync extends IRemoteServiceAsync {
  /**
   * 获取同义词
   * 
   * @param httpSession
   * @param schema
   * @param currentPage
   * @param asyncCallback
   */
  void getSynonyms(HttpSession httpSession, Schema schema, int currentPage,
      AsyncCallback<List<Synonym>> asyncCallback);

  /**
   * 同义词查询
   * 
   * @param httpSession
   * @param schemaName
   * @param queryAllSchemaObjs
   * @param privateSyn
   * @param filterStr
   * @param ignoreCase
   * @param contineIfTimeout
   * @param start
   * @param limit
   * @param currentPage
   * @param maxBatchSize 每次读取最大个数
   * @param orderByObj
   * @param asyncCallback
   */
  public void getSynonyms(HttpSession httpSession, String schemaName,
      boolean queryAllSchemaObjs,
      boolean privateSyn, String filterStr, boolean ignoreCase, boolean contineIfTimeout, long start,
      long limit,
      int currentPage, int maxBatchSize, OrderByObject orderByObj,
      AsyncCallback<List<Synonym>> asyncCallback);

  /**
   * 获取同义词的对象列表
   * 
   * @param httpSession
   * @param schemaName
   * @param asyncCallback
   */
  public void getSchemaObjects(HttpSession httpSession, String schemaName,
      AsyncCallback<List<String>> asyncCallback);

  /**
   * 创建同义词
   * 
   * @param httpSession
   * @param synonym
   * @param asyncCallback
   */
  void createSynonym(HttpSession httpSession, Synonym synonym,
      AsyncCallback<Synonym> asyncCallback);

  /**
   * 生产创建语句
   * 
   * @param httpSession
   * @param synonym
   * @param asyncCallback
   */
  void buildDDL(HttpSession httpSession, Synonym synonym,
      AsyncCallback<String> asyncCallback);

  /**
   * 产生删除同义词语句
   * 
   * @param httpSession
   * @param synonym
   * @param asyncCallback
   */
  void buildDropDDL(HttpSession httpSession, Synonym synonym,
      AsyncCallback<String> asyncCallback);

  /**
   * 删除同义词
   * 
   * @param httpSession
   * @param synonym
   * @param asyncCallback
   */
  void dropSynonym(HttpSession httpSession, Synonym synonym,
      AsyncCallback<Void> asyncCallback);

  /**
   * 获取同义词辩解语句
   * 
   * @param httpSession
   * @param synonym
   * @param asyncCallback
   */
  void getDDL(HttpSession httpSession, Synonym synonym,
      AsyncCallback<String> asyncCallback);

  /**
   * 获取多个同义词创建语句
   * 
   * @param httpSession
   * @param checkedSynonyms
   * @param asyncCallback
   */
  public void getSynonymListCreateDDL(HttpSession httpSession, List<Synonym> checkedSynonyms,
      AsyncCallback<String> asyncCallback);

  /**
   * By position, fetchedObjectCnt is the synchronous side's objectType argument, so it is passed
   * as the int the server expects there.
   */
  public void getSynonymListCreateDDL(HttpSession httpSession, Schema schema, int fetchedObjectCnt,
      AsyncCallback<String> asyncCallback);

  /**
   * 获取多个同义词删除语句
   * 
   * @param httpSession
   * @param schema
   * @param selectCount
   * @param asyncCallback
   */
  public void getSynonymListDropDDL(HttpSession httpSession, Schema schema,
      int selectCount, AsyncCallback<String> asyncCallback);
}
