/*
 * Manages database links through a DB-link DAO and builds scripts that cover many links. Methods
 * for a single link pass straight to the DAO. The list builders take either a caller's list or all
 * links from getDBLinks filtered by the public flag. Create scripts overwrite each link's password
 * before the DDL is built, and each statement gets a semicolon from CStringUtil.appendSemicolon
 * and a following blank line.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IDBLinkService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IDBLinkDao;
import com.norrolix.manager.model.DBLink;
import com.norrolix.manager.model.OrderByObject;

import java.util.List;

public class DBLinkService extends BaseToolService implements IDBLinkService {

	private IDBLinkDao dblinkDao = DaoFactory.getDao(IDBLinkDao.class);
	
	@Override
	public List<DBLink> getDBLinks(HttpSession httpSession) {
		return dblinkDao.getDbLinks();
	}
	
	@Override
	public List<DBLink> getDBLinks(HttpSession httpSession, String schSymbol, boolean schName, boolean schLike,
			String symbol, boolean name, boolean like, int linkType, long pageSize, long pageNum, OrderByObject obj) {
		return dblinkDao.getDbLinks(schSymbol, schName, schLike, symbol, name, like, linkType, pageSize, pageNum, obj);
	}
	
	@Override
	public int getDbLinksCount(HttpSession httpSession, String schSymbol, boolean schName, boolean schLike,
			String symbol, boolean name, boolean like, int linkType) {
		return dblinkDao.getDbLinksCount(schSymbol, schName, schLike, symbol, name, like, linkType);
	}

	@Override
	public DBLink createDbLink(HttpSession httpSession, DBLink link) {
		// Returns the argument after the DAO call.
		dblinkDao.createDbLink(link);
		return link;
	}

	@Override
	public String buildDbLinkCreateDDL(HttpSession httpSession, DBLink link) {
		return dblinkDao.buildDbLinkCreateDDL(link);
	}

	@Override
	public void dropDbLink(HttpSession httpSession, DBLink link) {
		dblinkDao.dropDbLink(link);
	}

	@Override
	public String buildDbLinkDropDDL(HttpSession httpSession, DBLink link) {
		return dblinkDao.buildDbLinkDropDDL(link);
	}

	@Override
	public String buildDbLinkListCreateDDL(HttpSession httpSession, List<DBLink> linkList) {
		StringBuilder sql = new StringBuilder();
		for (DBLink dblink : linkList) {
			// Overwrites the password on the caller's own DBLink objects with the literal
			// "(PASSWORD)", so the script carries that text instead of the stored password. The
			// objects keep that text after the call.
			dblink.setPassword("(PASSWORD)");
			sql.append(dblinkDao.buildDbLinkCreateDDL(dblink));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
	
	@Override
	public String buildDbLinkListDropDDL(HttpSession httpSession, List<DBLink> linkList) {
		StringBuilder sql = new StringBuilder();
		for (DBLink dblink : linkList) {
			sql.append(dblinkDao.buildDbLinkDropDDL(dblink));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
	
	@Override
	public String buildDbLinkListCreateDDL(HttpSession httpSession, boolean isPublic) {
		List<DBLink> linkList = getDBLinks(httpSession);
		StringBuilder sql = new StringBuilder();
		for (DBLink dblink : linkList) {
			// With isPublic true, only links whose isPub() is true are kept; with false, only the
			// others are kept. The two calls together cover every link.
			if (dblink.isPub() != isPublic)
				continue;
			// As in the variant that takes a list, the password is replaced on each kept link
			// before its DDL is built.
			dblink.setPassword("(PASSWORD)");
			sql.append(dblinkDao.buildDbLinkCreateDDL(dblink));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	@Override
	public String buildDbLinkListDropDDL(HttpSession httpSession, boolean isPublic) {
		List<DBLink> linkList = getDBLinks(httpSession);
		StringBuilder sql = new StringBuilder();
		for (DBLink dblink : linkList) {
			// Uses the same public-flag filter as the create script, and the passwords are left
			// unchanged for drops.
			if (dblink.isPub() != isPublic)
				continue;
			sql.append(dblinkDao.buildDbLinkDropDDL(dblink));
			CStringUtil.appendSemicolon(sql);
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

}
