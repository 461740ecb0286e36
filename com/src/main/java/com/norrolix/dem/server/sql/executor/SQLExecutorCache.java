/*
 * Holds the last mode, SQL text and parsed statements so SQLExecutor can skip reparsing; isChanged
 * returns false only when all match and the first item starts at sqlBegin.
 */
package com.norrolix.dem.server.sql.executor;

import java.util.List;

public class SQLExecutorCache {
	public int type;
	public String sql;
	public List<ExecuteItem> parsedExecuteItems;
	
	public boolean isChanged(int type,String sql,int sqlBegin){
		if(parsedExecuteItems==null||type!=this.type){
			return true;
		}
		if(!sql.equals(this.sql)){
			return true;
		}	
		ExecuteItem item=parsedExecuteItems.get(0);
		if(item==null){
			return true;
		}
		if(item.startOffset!=sqlBegin){
			return true;
		}
		return false;
	}
}
