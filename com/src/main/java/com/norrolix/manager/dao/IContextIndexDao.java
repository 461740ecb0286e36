package com.norrolix.manager.dao;

import com.norrolix.manager.model.ContextIndex;

import java.util.List;

public interface IContextIndexDao {
	List<ContextIndex> getContextIndexes();
	int getContextIndexesCount(String symbol, boolean name, boolean like);
	void createContextIndex(ContextIndex contextIndex);
	void dropContextIndex(ContextIndex contextIndex);
	void rebuildContextIndex(ContextIndex contextIndex, boolean isFull);
	String buildRebuildContextIndex(ContextIndex contextIndex, boolean isFull);
	String buildDDL(ContextIndex contextIndex);
	String getDDL(ContextIndex contextIndex);
	String buildDropDDL(ContextIndex contextIndex);
}
