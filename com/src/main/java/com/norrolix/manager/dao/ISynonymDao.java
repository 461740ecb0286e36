package com.norrolix.manager.dao;

import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Synonym;

import java.util.List;

public interface ISynonymDao {
	List<Synonym> getSynonyms(Schema schema, int type);
	List<Synonym> getSynonyms(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, long pageSize, long pageNum, int synType, int type, OrderByObject obj);
	int getSynonymsCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, int synType, int type);
	List<String> getSchemaObjects(String schemaName);
	void createSynonym(Synonym synonym);
	void dropSynonym(Synonym synonym);
	String buildDDL(Synonym synonym);
	String getDDL(Synonym synonym);
	String buildDropDDL(Synonym synonym);
}
