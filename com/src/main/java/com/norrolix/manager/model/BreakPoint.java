/*
 * Models a breakpoint on one line of a stored method, identified by schema, package, method, line
 * number and line text. It counts as enabled only when both a system flag and a user flag are
 * true, so the inherited setEnable has no effect. getBreakPointStatus folds dds, stackStatus, skip
 * and that combined enable into one BREAKPOINT_STATUS_* code. The name methods build a quoted,
 * dotted path, which getFullName extends and equals compares.
 */
package com.norrolix.manager.model;

public class BreakPoint extends DatabaseObject {
	/**
	 * getBreakPointStatus treats stackStatus 0 and 1 specially and handles every other value the
	 * way it handles STACK_STATUS_CUR.
	 */
	public static final int STACK_STATUS_NO = 0;
	public static final int STACK_STATUS_PARENT = 1;
	public static final int STACK_STATUS_CUR = 2;
	
	private int seq;
	private int lineNum;
	private String schName;
	private String pkgName;
	private String methodName;
	private String lineContent;
	private boolean systemEnable = true;
	private boolean userEnable = true;
	private boolean skip = false; 
	private boolean dds = true;
	private int stackStatus;
	
	public boolean isSkip() {
		return skip;
	}
	
	public void setSkip(boolean skip) {
		this.skip = skip;
	}
	
	@Override
	public boolean isEnable() {
		if(systemEnable && userEnable)
			return true;
		else 
			return false;
	}
	
	@Override
	public void setEnable(boolean enable) {
	}
	
	public String getMethodName() {
		return methodName;
	}

	public void setMethodName(String methodName) {
		this.methodName = methodName;
	}
	
	public int getSeq() {
		return seq;
	}

	public void setSeq(int seq) {
		this.seq = seq;
	}

	public int getLineNum() {
		return lineNum;
	}

	public void setLineNum(int lineNum) {
		this.lineNum = lineNum;
	}

	public String getSchName() {
		return schName;
	}

	public void setSchName(String schName) {
		this.schName = schName;
	}

	public String getPkgName() {
		return pkgName;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String getLineContent() {
		return lineContent;
	}

	public void setLineContent(String lineContent) {
		this.lineContent = lineContent;
	}

	/**
	 * Returns -1 when dds is false. Otherwise stackStatus picks the group: 0 gives 11 to 14, 1
	 * gives 3 to 6, and any other value gives 7 to 10. Within a group, skip adds 1 and being
	 * disabled adds 2. For example, stackStatus 1, skip false, systemEnable true and userEnable
	 * false give 3 + 2 = 5. This method never returns 1, 2, 1000 or 1001.
	 */
	public int getBreakPointStatus() {
		if(this.dds) {
			if(this.stackStatus == 0) {
				if(this.skip) {
	    			if(this.isEnable()) {
	    				return 12;
	    			} else {
	    				return 14;
	    			}
	    		} else {
	    			if(this.isEnable()) {
	    				return 11;
	    			} else {
	    				return 13;
	    			}
	    		}
			}else if(this.stackStatus == 1) {
	    		if(this.skip) {
	    			if(this.isEnable()) {
	    				return 4;
	    			} else {
	    				return 6;
	    			}
	    		} else {
	    			if(this.isEnable()) {
	    				return 3;
	    			} else {
	    				return 5;
	    			}
	    		}
	    	} else {
	    		if(this.skip) {
	    			if(this.isEnable()) {
	    				return 8;
	    			} else {
	    				return 10;
	    			}
	    		}else {
	    			if(this.isEnable()) {
	    				return 7;
	    			}else {
	    				return 9;
	    			}
	    		}
	    	}
		}
		return -1;
	}
	/**
	 * In each name, the middle word gives the stack group, then enabled or disabled, then whether
	 * the line is skipped.
	 */
	public final static int BREAKPOINT_STATUS_NO_INIT              = 1000;
    public final static int BREAKPOINT_STATUS_SKIP				   = 1001;
    public final static int BREAKPOINT_STATUS_STACK_NO_NO          = 1;
    public final static int BREAKPOINT_STATUS_DEBUG_NO_NO          = 2;
    public final static int BREAKPOINT_STATUS_STACK_ENABLE_NO      = 3;
    public final static int BREAKPOINT_STATUS_STACK_ENABLE_SKIP    = 4;
    public final static int BREAKPOINT_STATUS_STACK_DISABLE_NO     = 5;
    public final static int BREAKPOINT_STATUS_STACK_DISABLE_SKIP   = 6;
    public final static int BREAKPOINT_STATUS_DEBUG_ENABLE_NO      = 7;
    public final static int BREAKPOINT_STATUS_DEBUG_ENABLE_SKIP    = 8;
    public final static int BREAKPOINT_STATUS_DEBUG_DISABLE_NO     = 9;
    public final static int BREAKPOINT_STATUS_DEBUG_DISABLE_SKIP   = 10;
    public final static int BREAKPOINT_STATUS_NO_ENABLE_NO         = 11;
    public final static int BREAKPOINT_STATUS_NO_ENABLE_SKIP       = 12;
    public final static int BREAKPOINT_STATUS_NO_DISABLE_NO        = 13;
    public final static int BREAKPOINT_STATUS_NO_DISABLE_SKIP      = 14;
	
	@Override
	public String getFullName() {
		String methodFullName = this.getMethodFullName();
		return (methodFullName + " [line: " + lineNum + "] - " + lineContent).trim();
	}
	
	public String getPkgFullName() {
		// An empty schName returns an empty string even when pkgName is set.
		if(DatabaseObject.isEmpty(schName)) {
			return "";
		}
		// A part that is empty or equals NULL, ignoring case, is left out. If schName is the text
		// NULL, the result begins with the dot in front of the package part.
		String schNameStr = !isEmpty(getSchName()) && !getSchName().equalsIgnoreCase("NULL") ? "\"" + DatabaseObject.processDoubleQuoteOfName(getSchName()) + "\"" : "";
		String pkgNameStr = !isEmpty(getPkgName()) && !getPkgName().equalsIgnoreCase("NULL") ? ".\"" + DatabaseObject.processDoubleQuoteOfName(getPkgName()) + "\"" : "";
		String pkgFullName = (schNameStr + pkgNameStr);
		if (DatabaseObject.isEmpty(pkgFullName)){
			return "";
		}
		return pkgFullName;
	}
	
	/**
	 * Follows the same rules as getPkgFullName, with the method name added as a third quoted part
	 * after a dot.
	 */
	public String getMethodFullName() {
		if(DatabaseObject.isEmpty(schName)) {
			return "";
		}
		String schNameStr = !isEmpty(getSchName()) && !getSchName().equalsIgnoreCase("NULL") ? "\"" + DatabaseObject.processDoubleQuoteOfName(getSchName()) + "\"" : "";
		String pkgNameStr = !isEmpty(getPkgName()) && !getPkgName().equalsIgnoreCase("NULL")  ? ".\"" + DatabaseObject.processDoubleQuoteOfName(getPkgName()) + "\"" : "";
		String methodNameStr = !isEmpty(getMethodName()) && !getMethodName().equalsIgnoreCase("NULL")  ? ".\"" + DatabaseObject.processDoubleQuoteOfName(getMethodName()) + "\"" : "";
		String methodFullName = (schNameStr + pkgNameStr + methodNameStr);
		if (DatabaseObject.isEmpty(methodFullName))
			return "";
		return methodFullName;
	}

	public boolean isDds() {
		return dds;
	}

	public void setDds(boolean dds) {
		this.dds = dds;
	}
	
	public int getStackStatus() {
		return stackStatus;
	}

	public void setStackStatus(int stackStatus) {
		this.stackStatus = stackStatus;
	}

	public boolean isUserEnable() {
		return userEnable;
	}

	public void setUserEnable(boolean userEnable) {
		this.userEnable = userEnable;
	}

	public boolean isSystemEnable() {
		return systemEnable;
	}

	public void setSystemEnable(boolean systemEnable) {
		this.systemEnable = systemEnable;
	}

	@Override
	public boolean equals(Object obj) {
		// Two breakpoints are equal when their full names match, so seq, the enable flags, skip
		// and stack state are ignored. A null or non-BreakPoint argument never matches.
		if(obj == null || !(obj instanceof BreakPoint))
			return false;
		return this.getFullName().equals(((BreakPoint)obj).getFullName());
	}

}
