package com.norrolix.manager.dao;

import com.norrolix.manager.model.DependObject;

import java.util.List;

public interface IDependObjectDao {
	List<DependObject> getDependOnObjectList(String objId);
	List<DependObject> getDependToObjectList(String objId);
}
