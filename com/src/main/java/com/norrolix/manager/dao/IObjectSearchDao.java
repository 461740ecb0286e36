/*
 * Declares a single search over database objects, filtered by a symbol, name and like flags and a
 * SearchObjectOption.
 */
package com.norrolix.manager.dao;

import com.norrolix.manager.model.SearchObject;
import com.norrolix.manager.model.SearchObjectOption;

import java.util.List;

public interface IObjectSearchDao {
	List<SearchObject> getObjects(String symbol, boolean name, boolean like, SearchObjectOption option);
}
