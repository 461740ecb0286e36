/*
 * Holds per-execution key/value data under a generated id, and equality and hash code use only
 * that id, so two contexts match just when they share it, whatever data they store.
 */
package com.norrolix.dem.server.sql.executor;

import com.norrolix.common.util.IdGenerator;

import java.util.HashMap;

public class ExecuteContext
{
	private long contextKey;
	private HashMap<String, Object> dataMap = new HashMap<String, Object>();
	/**
	 * Package-private; outside code gets instances through createContext.
	 */
	ExecuteContext()
	{
		contextKey = IdGenerator.generate();
	}

	public int hashCode()
	{
		return (new Long(contextKey)).hashCode();
	}

	public boolean equals( Object obj )
	{
		if ( (obj instanceof ExecuteContext) && ( ( (ExecuteContext) obj ).contextKey == contextKey ) )
			return true;
		else
			return false;
	}
	
	public void set(String key, Object value)
	{
		dataMap.put(key, value);
	}
	
	public Object get(String key)
	{
		return dataMap.get(key);
	}
	
	public static ExecuteContext createContext()
	{
		return new ExecuteContext();
	}
}
