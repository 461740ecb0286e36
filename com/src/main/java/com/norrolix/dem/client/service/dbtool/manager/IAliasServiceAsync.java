/*
 * Asynchronous twin of IAliasService that GWT client code calls. Each method has the same name and
 * leading parameters as its synchronous partner and returns void. The result comes through a final
 * AsyncCallback typed with the boxed return type, for example Boolean for isAliasEnable and Void
 * for the void methods.
 */
package com.norrolix.dem.client.service.dbtool.manager;

import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.IRemoteServiceAsync;
import com.norrolix.manager.model.Alias;
import com.google.gwt.user.client.rpc.AsyncCallback;

import java.util.List;

/**
 * The methods are declared in a different order from IAliasService. GWT pairs methods by name and
 * parameter types, not by position in the file, so the order here does not matter.
 */
public interface IAliasServiceAsync extends IRemoteServiceAsync
{
	public void initAlias(HttpSession session, AsyncCallback<Void> callBack);
	
	public void clearAlias(HttpSession session, AsyncCallback<Void> callBack);
	
	public void getAlias(HttpSession session, AsyncCallback<List<Alias>> callBack);
	
	public void isAliasEnable(HttpSession session, AsyncCallback<Boolean> callBack);
	
	public void createAlias(HttpSession session, Alias alias, AsyncCallback<Alias> callBack);
	
	public void buildAliasCreateDDL(HttpSession session, Alias alias, AsyncCallback<String> callBack);
	
	public void dropAlias(HttpSession session, Alias alias, AsyncCallback<Void> callBack);
	
	public void buildAliasDropDDL(HttpSession session, Alias alias, AsyncCallback<String> callBack);
	
	public void buildAliasListCreateDDL(HttpSession session, List<Alias> aliases, AsyncCallback<String> callBack);
	
	public void buildAliasListDropDDL(HttpSession session, List<Alias> aliases, AsyncCallback<String> callBack);
	
	public void buildAliasListCreateDDL(HttpSession session, AsyncCallback<String> callBack);
	
	public void buildAliasListDropDDL(HttpSession session, AsyncCallback<String> callBack);
	
	public void initAliasForPublic(HttpSession session, AsyncCallback<Void> callBack);
	
}
