package com.norrolix.manager.dao;

import com.norrolix.manager.model.Directory;

import java.util.List;

public interface IDirectoryDao {
	String buildDirectoryCreateDDL(Directory dir, boolean replace);
	String buildDirectoryDropDDL(Directory dir);
	Directory createDirectory(Directory dir, boolean replace);
	void dropDirectory(Directory dir);
	List<Directory> getDirectorys();
	List<Directory> getDirectorys(String symbol, boolean name, boolean like, long pageSize, long pageNum);
}
