package com.norrolix.manager.model.ifs;

import java.io.Serializable;

/**
 * One frame of the debugger call stack. Serializable so the frames travel to the browser.
 */
public interface IStackItem extends Serializable {
	String getSchName();
	void setSchName(String schName);
	String getPkgName();
	void setPkgName(String pkgName);
	int getLineNum();
	void setLineNum(int lineNum);
	int getDepth();
	void setDepth(int depth);
	String getMethodName();
	void setMethodName(String methodName);
	String getLineContent();
	void setLineContent(String lineContent);
	String getParamContent();
	void setParamContent(String paramContent);
	String getParentSchName();
	void setParentSchName(String parentSchName);
	String getParentPkgName();
	void setParentPkgName(String parentPkgName);
	String getParentMethodName();
	void setParentMethodName(String parentMethodName);
}
