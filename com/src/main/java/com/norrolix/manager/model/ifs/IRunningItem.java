package com.norrolix.manager.model.ifs;

import java.io.Serializable;

/**
 * The line the debugger is stopped at. Serializable so it travels to the browser.
 */
public interface IRunningItem extends Serializable {
	String getLineContent();
	void setLineContent(String lineContent);
	int getBpSeq();
	void setBpSeq(int bpSeq);
	int getLineNum();
	void setLineNum(int lineNum);
	String getSchName();
	void setSchName(String schName);
	String getPkgName();
	void setPkgName(String pkgName);
	String getMethodName();
	void setMethodName(String methodName);
	boolean isCallSql();
	void setCallSql(boolean callSql);
}
