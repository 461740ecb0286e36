/*
 * Serializable wrapper for one symbol path that notes whether the path passes through
 * qualified_name or member. setProgramList keeps the given list and can only turn the flags on. A
 * later list without those names leaves them true.
 */
package com.norrolix.isql.editor.assistant.bison;

import java.io.Serializable;
import java.util.List;

public class BisonProgram implements Serializable{
	private static final long serialVersionUID = 1L;
	
	private List<String> programList;
	private boolean hasMember;
	private boolean hasQualifiedName;
	
	public List<String> getProgramList() {
		return programList;
	}
	public void setProgramList(List<String> programList) {
		this.programList = programList;
		if(programList.contains("qualified_name")){
			hasQualifiedName = true;
		}
		if(programList.contains("member")){
			hasMember = true;
		}
	}
	public boolean isHasMember() {
		return hasMember;
	}
	public boolean isHasQualifiedName() {
		return hasQualifiedName;
	}
	
}
