/*
 * Async client form of IDomainService. Domain lists, counts and DDL strings reach the caller only
 * through the trailing callback. A paged view that needs both a page and a total therefore issues
 * two independent calls whose replies may arrive in either order.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Domain;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

public interface IDomainServiceAsync extends IRemoteServiceAsync {

	void getDomains(HttpSession session, Schema schema, AsyncCallback<List<Domain>> callback);

	/**
	 * Paging here is by offset and limit: with a limit of 20, the third page starts at offset 40.
	 */
	void getDomains(HttpSession session, String keyword, boolean ignoreCase, boolean exactMatch, String owner,
			boolean includeSys, boolean hideInvidual, long offset, long limit, OrderByObject oItem,
			AsyncCallback<List<Domain>> callback);

	/**
	 * getDomainsCount returns a long, so the callback type is the boxed Long.
	 */
	void getDomainsCount(HttpSession session, String keyword, boolean ignoreCase, boolean exactMatch, String owner,
			boolean includeSys, boolean hideInvidual, AsyncCallback<Long> callback);

	void createDomain(HttpSession session, Domain domain, AsyncCallback<Domain> callback);

	void buildDomainCreateDDL(HttpSession session, Domain domain, AsyncCallback<String> callback);

	void buildDomainDropDDL(HttpSession session, Domain domain, boolean cascade,
			AsyncCallback<String> callback);

	void buildDomainListCreateDDL(HttpSession session, List<Domain> Domains, AsyncCallback<String> callback);

	void buildDomainListDropDDL(HttpSession session, List<Domain> Domains, boolean cascade,
			AsyncCallback<String> callback);

	void dropDomain(HttpSession session, Domain domain, boolean cascade, AsyncCallback<Void> callback);

	void buildDomainListCreateDDL(HttpSession session, Schema schema, AsyncCallback<String> callback);

	void buildDomainListDropDDL(HttpSession session, Schema schema, boolean cascade,
			AsyncCallback<String> callback);
}
