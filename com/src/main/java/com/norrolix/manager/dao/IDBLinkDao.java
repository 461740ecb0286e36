package com.norrolix.manager.dao;

import com.norrolix.manager.model.DBLink;
import com.norrolix.manager.model.OrderByObject;

import java.util.List;

public interface IDBLinkDao {
	String buildDbLinkCreateDDL(DBLink link);
	String buildDbLinkDropDDL(DBLink link);
	void createDbLink(DBLink link);
	void dropDbLink(DBLink link);
	List<DBLink> getDbLinks();
	List<DBLink> getDbLinks(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, int linkType, long pageSize, long pageNum, OrderByObject obj);
	int getDbLinksCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, int linkType);
}
