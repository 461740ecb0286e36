/*
 * Reads comments, sets them and builds comment DDL for database objects and table columns, passing
 * each call to a comment DAO from DaoFactory. The HttpSession argument is not read. The object and
 * comment string reach the DAO unchanged, so any quoting is left to it.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.ICommentService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.ICommentDao;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Table;

import java.util.HashMap;

public class CommentService extends BaseToolService implements ICommentService {
	
	/**
	 * Fetched once at construction and used by every method.
	 */
	private ICommentDao commentDao = DaoFactory.getDao(ICommentDao.class);
	
	@Override
	public String getComment(HttpSession httpSession, DatabaseObject dbobj) {
		return commentDao.getComment(dbobj);
	}
	
	@Override
	public void setComment(HttpSession httpSession, DatabaseObject dbobj, String comment) {
		commentDao.setComment(dbobj, comment);
	}
	
	@Override
	public String buildSetCommentDDL(HttpSession httpSession, DatabaseObject dbobj, String comment) {
		return commentDao.buildSetCommentDDL(dbobj, comment);
	}
	
	@Override
	public HashMap<String, String> getColumnCommentMap(HttpSession httpSession, Table table) {
		return commentDao.getColumnCommentMap(table);
	}
}
