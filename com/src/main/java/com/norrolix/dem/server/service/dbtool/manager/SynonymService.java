/*
 * Serves synonym management by passing most calls straight through to ISynonymDao. On top of that
 * it builds multi-statement scripts: create scripts from DAO-generated DDL and drop scripts
 * assembled here, with each statement followed by a blank line.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ISynonymService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.ISynonymDao;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Synonym;

import java.util.List;

public class SynonymService extends BaseToolService implements ISynonymService {

  private ISynonymDao synonymDao;

  public SynonymService() {
    this.synonymDao = DaoFactory.getDao(ISynonymDao.class);
  }

  public List<Synonym> getSynonyms(HttpSession httpSession, Schema schema, int objType) {
    return synonymDao.getSynonyms(schema, objType);
  }

  @Override
  public List<Synonym> getSynonyms(HttpSession httpSession, String schSymbol, boolean schName,
      boolean schLike, String symbol, boolean name, boolean like, long pageSize, long pageNum,
      int synType, int type, OrderByObject obj) {
    return synonymDao.getSynonyms(schSymbol, schName, schLike, symbol, name, like, pageSize,
        pageNum, synType, type, obj);
  }

  public List<String> getSchemaObjects(HttpSession httpSession, String schemaName) {
    return synonymDao.getSchemaObjects(schemaName);
  }

  public Synonym createSynonym(HttpSession httpSession, Synonym synonym) {
    // Returns the same object that was passed in, after the DAO has created it.
    synonymDao.createSynonym(synonym);
    return synonym;
  }

  public String buildDDL(HttpSession httpSession, Synonym synonym) {
    return synonymDao.buildDDL(synonym);
  }

  public String buildDropDDL(HttpSession httpSession, Synonym synonym) {
    return synonymDao.buildDropDDL(synonym);
  }

  public void dropSynonym(HttpSession httpSession, Synonym nodeObject) {
    synonymDao.dropSynonym(nodeObject);
  }

  public String getDDL(HttpSession httpSession, Synonym synonym) {
    return synonymDao.getDDL(synonym);
  }

  /**
   * Each synonym's DDL is ended with a semicolon by CStringUtil and followed by a blank line; an
   * empty list gives an empty string.
   */
  public String getSynonymListCreateDDL(HttpSession httpSession, List<Synonym> synonymList) {
    StringBuilder sql = new StringBuilder();
    for (Synonym synonym : synonymList) {
      sql.append(synonymDao.buildDDL(synonym));
      CStringUtil.appendSemicolon(sql);
      sql.append("\n");
      sql.append("\n");
    }
    return sql.toString();
  }

  /**
   * Same output format as the list variant, but the synonyms are loaded by schema and object type
   * first.
   */
  public String getSynonymListCreateDDL(HttpSession httpSession, Schema schema, int objType) {
    List<Synonym> synonymList =
        getSynonyms(httpSession, schema, objType);
    StringBuilder sql = new StringBuilder();
    for (Synonym synonym : synonymList) {
      sql.append(synonymDao.buildDDL(synonym));
      CStringUtil.appendSemicolon(sql);
      sql.append("\n");
      sql.append("\n");
    }
    return sql.toString();
  }

  /**
   * Drop statements are built here rather than with buildDropDDL: public synonyms use only their
   * own name, others are qualified by schema, e.g. schema full name S and synonym full name X give
   * "drop synonym S.X;".
   */
  public String getSynonymListDropDDL(HttpSession httpSession, Schema schema, int objType) {
    List<Synonym> synonymList = getSynonyms(httpSession, schema, objType);
    StringBuilder sql = new StringBuilder();

    for (Synonym synonym : synonymList) {
      if (synonym.isPublic()) {
        sql.append("drop public synonym ");
        sql.append(synonym.getFullName()).append(";");
      } else {
        sql.append("drop synonym ");
        sql.append(synonym.getSchema().getFullName() + "." + synonym.getFullName()).append(";");
      }
      sql.append("\n");
      sql.append("\n");
    }
    return sql.toString();
  }
}
