package com.norrolix.manager.dao;

import com.norrolix.manager.model.SearchObject;
import com.norrolix.manager.model.SearchObjectOption;

import java.util.List;

/**
 * Searches one schema; matchCase and wholeWord control name matching.
 */
public interface IObjectSearchDao {
	List<SearchObject> getObjects(String schema, boolean matchCase, boolean wholeWord, SearchObjectOption selObjectType);
}
