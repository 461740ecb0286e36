/*
 * Serializable holder for three lookup tables: bison states keyed by state number, path groups
 * keyed by non-terminal name, and integer lists keyed by a full symbol string. Each map starts as
 * an empty HashMap. The setters store the caller's map itself, so later changes to that map show
 * through the getters.
 */
package com.norrolix.isql.editor.assistant.bison;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BisonData implements Serializable{
	private static final long serialVersionUID = 1L;
	private Map<Integer,BisonState> bisonStateMap = new HashMap<Integer, BisonState>();
	private Map<String,BisonPrograms> bisonProgramMap = new HashMap<String, BisonPrograms>();
	private Map<String,List<Integer>> fullSymbolStrMap = new HashMap<String, List<Integer>>();
	public Map<Integer, BisonState> getBisonStateMap() {
		return bisonStateMap;
	}
	public void setBisonStateMap(Map<Integer, BisonState> bisonStateMap) {
		this.bisonStateMap = bisonStateMap;
	}
	
	public Map<String, BisonPrograms> getBisonProgramMap() {
		return bisonProgramMap;
	}
	public void setBisonProgramMap(Map<String, BisonPrograms> bisonProgramMap) {
		this.bisonProgramMap = bisonProgramMap;
	}
	public Map<String, List<Integer>> getFullSymbolStrMap() {
		return fullSymbolStrMap;
	}
	public void setFullSymbolStrMap(Map<String, List<Integer>> fullSymbolStrMap) {
		this.fullSymbolStrMap = fullSymbolStrMap;
	}
	
}
