/*
 * Exposes domain objects for one schema or for a filtered, paged search, creates and drops them
 * through an IDomainDao, and assembles DDL scripts. getDomainsCount takes the same filter
 * arguments as the paged search but no paging or ordering, so the two can be paired to count
 * pages. The four list builders call the DAO directly for each domain, pass the growing builder to
 * CStringUtil.appendSemicolon after each statement, and then add two newlines.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IDomainService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IDomainDao;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;

import java.util.List;

public class DomainService extends BaseToolService implements IDomainService
{

    private IDomainDao domainDao;

    public DomainService() 
    {
        domainDao = DaoFactory.getDao(IDomainDao.class);
    }

	public List<Domain> getDomains(HttpSession httpSession, Schema schema) {
	    return domainDao.getDomains(schema);
	}

	public List<Domain> getDomains(HttpSession httpSession, String schSymbol,
	        boolean schName, boolean schLike, String symbol, boolean name,
	        boolean like, long pageSize, long pageNum, OrderByObject obj) {

	    return domainDao.getDomains(schSymbol, schName, schLike, symbol, name, like,
	            pageSize, pageNum, obj);
	}

	public long getDomainsCount(HttpSession httpSession, String schSymbol,
	        boolean schName, boolean schLike, String symbol, boolean name,
	        boolean like) {
	    return domainDao.getDomainsCount(schSymbol, schName, schLike, symbol, name,
	            like);
	}

    public Domain createDomain(HttpSession httpSession, Domain domain){
    	domainDao.createDomain(domain);
    	// Returns the same Domain instance that was passed in, not one read back from the
    	// database.
    	return domain;
    }
    
    public String buildDomainCreateDDL(HttpSession httpSession, Domain domain){
    	return domainDao.buildDomainCreateDDL(domain);
    }

    public String buildDomainDropDDL(HttpSession httpSession, Domain domain,
            boolean cascade) {
        // Only builds the text; dropDomain is what runs the drop, with the same cascade flag.
        return domainDao.buildDomainDropDDL(domain,cascade);
    }
    public void dropDomain(HttpSession httpSession, Domain domain,
            boolean cascade){
    	domainDao.dropDomain(domain, cascade);
    }
	public String buildDomainListCreateDDL(HttpSession httpSession, List<Domain> domainList) {
		StringBuilder sql =  new StringBuilder();
		for(Domain domain :domainList){
			sql.append(domainDao.buildDomainCreateDDL(domain));
			// appendSemicolon receives the whole builder, not just the latest statement, so it
			// works on all the text gathered so far. An empty list yields an empty string.
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	public String buildDomainListDropDDL(HttpSession httpSession, List<Domain> domainList, boolean cascade) {
		StringBuilder sql =  new StringBuilder();
		for(Domain domain :domainList){
			// The cascade flag applies alike to every domain in the list.
			sql.append(domainDao.buildDomainDropDDL(domain,cascade));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	public String buildDomainListCreateDDL(HttpSession httpSession, Schema schema) {
		// Loads all domains of the schema through getDomains, so the script follows whatever order
		// the DAO returns them in.
		List<Domain> domainList = getDomains(httpSession, schema) ;
		StringBuilder sql =  new StringBuilder();
		for(Domain domain :domainList){
			sql.append(domainDao.buildDomainCreateDDL(domain));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	public String buildDomainListDropDDL(HttpSession httpSession, Schema schema, boolean cascade) {
		// Builds a drop script for every domain in the schema, each with the same cascade choice.
		List<Domain> domainList = getDomains(httpSession, schema) ;
		StringBuilder sql =  new StringBuilder();
		for(Domain domain :domainList){
			sql.append(domainDao.buildDomainDropDDL(domain,cascade));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
}
