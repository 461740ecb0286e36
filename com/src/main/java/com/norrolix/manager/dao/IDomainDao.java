package com.norrolix.manager.dao;

import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;

import java.util.List;

public interface IDomainDao {
	String buildDomainCreateDDL(Domain domain);
	String buildDomainDropDDL(Domain domain, boolean cascade);
	void createDomain(Domain domain);
	void dropDomain(Domain domain, boolean cascade);
	List<Domain> getDomains(Schema schema);
	List<Domain> getDomains(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj);
	long getDomainsCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like);
}
