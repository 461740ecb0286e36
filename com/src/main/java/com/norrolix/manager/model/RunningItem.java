/*
 * Holds one execution position: its line number, a sequence number, the schema, package and method
 * it belongs to, that line's text and a call flag. The name getters turn null into an empty
 * string. The two full-name builders rely on that to assemble quoted, dot-separated names,
 * dropping any part that is empty.
 */
package com.norrolix.manager.model;

import com.norrolix.manager.model.ifs.IRunningItem;

public class RunningItem implements IRunningItem{
	private static final long serialVersionUID = 5337736637052405166L;
	private int lineNum;
	private int bpSeq;
	private String schName;
	private String pkgName;
	private String methodName;
	private String lineContent;
	private boolean isCallSql;

	@Override
	public String getLineContent() {
		return lineContent;
	}

	@Override
	public void setLineContent(String lineContent) {
		this.lineContent = lineContent;
	}

	@Override
	public int getBpSeq() {
		return bpSeq;
	}

	@Override
	public void setBpSeq(int bpSeq) {
		this.bpSeq = bpSeq;
	}

	@Override
	public int getLineNum() {
		return lineNum;
	}

	@Override
	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	@Override
	public String getSchName() {
		return schName==null ? "" : schName;
	}

	@Override
	public void setSchName(String schName) {
		this.schName = schName;
	}

	@Override
	public String getPkgName() {
		return pkgName==null ? "" : pkgName;
	}

	@Override
	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	@Override
	public String getMethodName() {
		return methodName==null ? "" : methodName;
	}

	@Override
	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	/**
	 * Returns "" whenever the method name is empty, even if the schema and package are set.
	 * Otherwise schema S and package P give "S"."P", and an empty package gives just "S".
	 */
	public String getPkgFullName(){
		if(DatabaseObject.isEmpty(methodName)){
			return "";
		}else{
			String schName = getSchName().equalsIgnoreCase("") ? "":"\"" + DatabaseObject.processDoubleQuoteOfName(getSchName()) + "\"";
			String pkgName = getPkgName().equalsIgnoreCase("") ? "":".\"" + DatabaseObject.processDoubleQuoteOfName(getPkgName()) + "\"" ;
			String symbol = schName + pkgName;
			return symbol; 
		}
	}
	
	/**
	 * With no schema, the method name is wrapped in quotes as it stands, without
	 * processDoubleQuoteOfName, and the package is ignored. Otherwise empty parts are dropped: S,
	 * P and M give "S"."P"."M", and S with no package gives "S"."M".
	 */
	public String getMethodFullName(){
		if(DatabaseObject.isEmpty(methodName)){
			return "";
		}else{
			if(DatabaseObject.isEmpty(getSchName()) && DatabaseObject.isNotEmpty(methodName)){
				return "\"" + methodName + "\"";
			}else {
				// These locals shadow the fields of the same name; the getter calls on their
				// right-hand sides still read the fields.
				String schName = getSchName().equalsIgnoreCase("") ? "":"\"" + DatabaseObject.processDoubleQuoteOfName(getSchName()) + "\"";
				String pkgName = getPkgName().equalsIgnoreCase("") ? "":".\"" + DatabaseObject.processDoubleQuoteOfName(getPkgName()) + "\"" ;
				String methodName = getMethodName().equalsIgnoreCase("") ? "":".\"" + DatabaseObject.processDoubleQuoteOfName(getMethodName()) + "\"" ;
				String symbol = schName + pkgName + methodName ;
				return symbol;
			}
		}
	}

	@Override
	public boolean isCallSql() {
		return isCallSql;
	}

	@Override
	public void setCallSql(boolean isCallSql) {
		this.isCallSql = isCallSql;
	}
}
