package com.norrolix.manager.dao;

import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Table;

import java.util.HashMap;

public interface ICommentDao {
	String buildSetCommentDDL(DatabaseObject dbobj, String comment);
	HashMap<String, String> getColumnCommentMap(Table table);
	String getComment(DatabaseObject dbobj);
	void setComment(DatabaseObject dbobj, String comment);
}
