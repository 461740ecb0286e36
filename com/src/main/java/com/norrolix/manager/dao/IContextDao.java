package com.norrolix.manager.dao;

import com.norrolix.manager.model.Context;

import java.util.List;

public interface IContextDao {
	String buildContextDDL(Context context, boolean modify);
	String buildContextDropDDL(Context context);
	Context createContext(Context context);
	void dropContext(Context context);
	List<Context> getContexts();
	List<Context> getContexts(String symbol, boolean name, boolean like);
	Context modifyContext(Context context);
}
