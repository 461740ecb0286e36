package com.norrolix.manager.dao;

import com.norrolix.manager.model.Alias;

import java.util.List;

public interface IAliasDao {
	boolean isAliasEnable();
	void initAlias();
	void clearAlias();
	List<Alias> getAlias();
	void createAlias(Alias alias);
	String buildAliasCreateDDL(Alias alias);
	void dropAlias(Alias alias);
	String buildAliasDropDDL(Alias alias);
}
