/*
 * Keeps a log text plus each entry's length and whether the entry starts with "[ERR" or "[WARN",
 * so that highlighted ranges can be located.
 */
package com.norrolix.dts.core.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrintLog extends BaseModel{
	private static final long serialVersionUID = 1549566498685945458L;

	private StringBuilder logString;
	
	private List<Integer> lengthList;
	
	private List<Boolean> colorList;
	
	public PrintLog(){
		logString = new StringBuilder();
		lengthList = new ArrayList<Integer>();
		colorList = new ArrayList<Boolean>();
	}
	
	public String toString(){
		return logString.toString();
	}
	
	public void append(String log){
		if(log.startsWith("[ERR") || log.startsWith("[WARN"))
			colorList.add(true);
		else
			colorList.add(false);
		logString.append(log);
		lengthList.add(log.length());
	}
	
	/**
	 * Drops the oldest entry and then appends, keeping the entry count fixed. On an empty log,
	 * lengthList.get(0) throws.
	 */
	public void update(String log){
		logString.delete(0, lengthList.get(0));
		lengthList.remove(0);
		colorList.remove(0);
		append(log);
	}
	
	/**
	 * Maps each flagged entry's start offset to its length. For example, entries "ok\n", "[WARN]
	 * x" and "y" give {3=8}.
	 */
	public Map<Integer,Integer> getColorMap(){
		Map<Integer,Integer> map = new HashMap<Integer,Integer>();  
		int start = 0;
		for(int i=0; i<colorList.size();i++){
			if(colorList.get(i))
				map.put(start, lengthList.get(i));
			start+=lengthList.get(i);
		}
		return map;
	}

	public void clear() {
		lengthList.clear();
		colorList.clear();
		logString.delete(0, logString.length());
	}

}
