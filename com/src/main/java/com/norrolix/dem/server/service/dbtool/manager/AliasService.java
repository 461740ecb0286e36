/*
 * Manages database aliases through one IAliasDao fetched at construction: enabling and clearing
 * alias support, listing, creating and dropping aliases, and producing their DDL. The session
 * argument is never consulted. The list builders call this class's own single-alias DDL builders
 * and separate the statements with a blank line.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IAliasService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IAliasDao;
import com.norrolix.manager.model.Alias;

import java.util.List;

public class AliasService extends BaseToolService implements IAliasService {

	private IAliasDao aliasDao;
	
	public AliasService() {
		super();
		aliasDao = DaoFactory.getDao(IAliasDao.class);
	}
	
	@Override
	public void initAlias(HttpSession httpSession) {
		aliasDao.initAlias();
	}

	@Override
	public void clearAlias(HttpSession httpSession) {
		aliasDao.clearAlias();
	}

	@Override
	public List<Alias> getAlias(HttpSession httpSession) {
		return aliasDao.getAlias();
	}

	@Override
	public boolean isAliasEnable(HttpSession httpSession) {
		return aliasDao.isAliasEnable();
	}

	/**
	 * 仅在alias尚未初始化时调初始化接口
	 */
	@Override
	public void initAliasForPublic(HttpSession httpSession) {
		// When the flag reads true, the method returns after that single read; only a false result
		// leads to the second DAO call.
		boolean isAliasEnable = aliasDao.isAliasEnable();
		if (!isAliasEnable) {
			aliasDao.initAlias();
		}
	}

	@Override
	public Alias createAlias(HttpSession httpSession, Alias alias) {
		aliasDao.createAlias(alias);
		return alias;
	}

	@Override
	public String buildAliasCreateDDL(HttpSession httpSession, Alias alias) {
		return aliasDao.buildAliasCreateDDL(alias);
	}

	@Override
	public void dropAlias(HttpSession httpSession, Alias alias) {
		aliasDao.dropAlias(alias);
	}

	@Override
	public String buildAliasDropDDL(HttpSession httpSession, Alias alias) {
		return aliasDao.buildAliasDropDDL(alias);
	}

	/**
	 * Each alias's create DDL is followed by two newlines, which leaves a blank line between
	 * statements and a trailing blank line; aliases A and B give "ddlA\n\nddlB\n\n". An empty list
	 * gives "", and a null list throws NullPointerException from the for-each loop.
	 */
	@Override
	public String buildAliasListCreateDDL(HttpSession httpSession, List<Alias> aliasList) {
		StringBuilder sql = new StringBuilder();
		for (Alias alias : aliasList) {
			sql.append(buildAliasCreateDDL(httpSession, alias)).append("\n").append("\n");
		}
		
		return sql.toString();
	}
	
	/**
	 * Same output format as the list overload, but over every alias returned by getAlias; a null
	 * result from getAlias throws in the loop because nothing checks it first.
	 */
	@Override
	public String buildAliasListCreateDDL(HttpSession httpSession) {
		List<Alias> aliasList = getAlias(httpSession);
		StringBuilder sql = new StringBuilder();
		for (Alias alias : aliasList) {
			sql.append(buildAliasCreateDDL(httpSession, alias)).append("\n").append("\n");
		}
		
		return sql.toString();
	}

	/**
	 * Drop counterpart of the create overload, with the same blank-line separation and the same
	 * empty and null behaviour.
	 */
	@Override
	public String buildAliasListDropDDL(HttpSession httpSession, List<Alias> aliasList) {
		StringBuilder sql = new StringBuilder();
		for (Alias alias : aliasList) {
			sql.append(buildAliasDropDDL(httpSession, alias)).append("\n").append("\n");
		}
		
		return sql.toString();
	}
	
	@Override
	public String buildAliasListDropDDL(HttpSession httpSession) {
		List<Alias> aliasList = getAlias(httpSession);
		StringBuilder sql = new StringBuilder();
		for (Alias alias : aliasList) {
			sql.append(buildAliasDropDDL(httpSession, alias)).append("\n").append("\n");
		}
		
		return sql.toString();
	}
}
