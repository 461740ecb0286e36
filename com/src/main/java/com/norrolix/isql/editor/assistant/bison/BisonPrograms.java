/*
 * Groups all paths that start from the same non-terminal and answers whether any one of them
 * contains member or qualified_name.
 */
package com.norrolix.isql.editor.assistant.bison;

import java.io.Serializable;
import java.util.List;

public class BisonPrograms implements Serializable{
	private static final long serialVersionUID = 1L;
	private List<BisonProgram> bisonProgramList;

	public List<BisonProgram> getBisonProgramList() {
		return bisonProgramList;
	}

	public void setBisonProgramList(List<BisonProgram> bisonProgramList) {
		this.bisonProgramList = bisonProgramList;
	}
	
	/**
	 * Returns true at the first path whose flag is set. An empty list gives false.
	 */
	public boolean isHasMember(){
		for(int i = 0 ;i < bisonProgramList.size() ; i++){
			if(bisonProgramList.get(i).isHasMember()){
				return true;
			}
		}
		return false;
	}
	
	public boolean isHasQualifiedName(){
		for(int i = 0 ;i < bisonProgramList.size() ; i++){
			if(bisonProgramList.get(i).isHasQualifiedName()){
				return true;
			}
		}
		return false;
	}
}
