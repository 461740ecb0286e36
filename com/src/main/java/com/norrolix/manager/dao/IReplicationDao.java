package com.norrolix.manager.dao;

import com.norrolix.manager.model.Mal;

import java.util.List;

public interface IReplicationDao {
	List<Mal> getMal();
}
