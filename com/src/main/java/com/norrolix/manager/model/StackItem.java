/*
 * Records one entry of a call stack, with its own schema, package and method names, line number,
 * line text, parameter text and depth, plus the names of the entry that called it. The full-name
 * methods build display strings from these parts. Each part is wrapped in double quotes after
 * DatabaseObject.processDoubleQuoteOfName, and the parts are joined with dots. Parts that are
 * empty are skipped. getSchName, getPkgName and getMethodName return "" in place of null, while
 * the parent getters return the stored values unchanged. For that reason, the parent builders test
 * for null themselves.
 */
package com.norrolix.manager.model;

import com.norrolix.manager.model.ifs.IStackItem;

public class StackItem implements IStackItem {
    private static final long serialVersionUID = -2699705372946118432L;
    @Override
    public String getSchName() {
        // Maps null to "", so the equalsIgnoreCase("") tests in the full-name builders cannot
        // throw on an unset name.
        return this.schName == null ? "" : this.schName;
    }

    @Override
    public void setSchName(String schName) {
        this.schName = schName;
    }

    @Override
    public String getPkgName() {
        return this.pkgName == null ? "" : this.pkgName;
    }

    @Override
    public void setPkgName(String pkgName) {
        this.pkgName = pkgName;
    }

    @Override
    public int getLineNum() {
        return this.lineNum;
    }

    @Override
    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    @Override
    public int getDepth() {
        return this.depth;
    }

    @Override
    public void setDepth(int depth) {
        this.depth = depth;
    }

    @Override
    public String getMethodName() {
        return this.methodName == null ? "" : this.methodName;
    }

    @Override
    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    @Override
    public String getLineContent() {
        return this.lineContent;
    }

    @Override
    public void setLineContent(String lineContent) {
        this.lineContent = lineContent;
    }

    public String getPkgFullName() {
        // With no schema name the result is "", even when a package name is set.
        if (DatabaseObject.isEmpty(this.schName))
            return "";
        // Example: with schema HR and package PKG, and the quote helper leaving both unchanged,
        // the result is "HR"."PKG". With an empty package the result is just "HR", with no
        // trailing dot.
        String schName = getSchName().equalsIgnoreCase("") ? "" : new StringBuilder("\"").append(DatabaseObject.processDoubleQuoteOfName(getSchName())).append("\"").toString();
        String pkgName = getPkgName().equalsIgnoreCase("") ? "" : new StringBuilder(".\"").append(DatabaseObject.processDoubleQuoteOfName(getPkgName())).append("\"").toString();
        String fullName = new StringBuilder(String.valueOf(schName)).append(pkgName).toString();
        return fullName;
    }

    public String getParentPkgFullName() {
        if (DatabaseObject.isEmpty(this.parentSchName))
            return "";
        String schName = this.parentSchName.equalsIgnoreCase("") ? "" : new StringBuilder("\"").append(DatabaseObject.processDoubleQuoteOfName(this.parentSchName)).append("\"").toString();
        // This explicit null test is needed because parentPkgName is read from the raw field, not
        // through a getter that turns null into "".
        String pkgName = (this.parentPkgName == null || this.parentPkgName.equalsIgnoreCase("")) ? "" : new StringBuilder(".\"").append(DatabaseObject.processDoubleQuoteOfName(this.parentPkgName)).append("\"").toString();
        String fullName = new StringBuilder(String.valueOf(schName)).append(pkgName).toString();
        return fullName;
    }

    public String getMethodFullName() {
        // With no schema, only the quoted method name is returned, because package and method are
        // joined only behind a schema.
        if (DatabaseObject.isEmpty(this.schName)) {
            if (DatabaseObject.isNotEmpty(getMethodName()))
                return new StringBuilder("\"").append(DatabaseObject.processDoubleQuoteOfName(getMethodName())).append("\"").toString();
            return "";
        }
        String schName = getSchName().equalsIgnoreCase("") ? "" : new StringBuilder("\"").append(DatabaseObject.processDoubleQuoteOfName(getSchName())).append("\"").toString();
        String pkgName = getPkgName().equalsIgnoreCase("") ? "" : new StringBuilder(".\"").append(DatabaseObject.processDoubleQuoteOfName(getPkgName())).append("\"").toString();
        // Example: schema HR, an empty package and method RUN give "HR"."RUN", since the empty
        // package adds nothing.
        String methodName = getMethodName().equalsIgnoreCase("") ? "" : new StringBuilder(".\"").append(DatabaseObject.processDoubleQuoteOfName(getMethodName())).append("\"").toString();
        String fullName = new StringBuilder(String.valueOf(schName)).append(pkgName).append(methodName).toString();
        return fullName;
    }

    public String getParentMethodFullName() {
        if (DatabaseObject.isEmpty(this.parentSchName)) {
            // With no parent schema, only the quoted parent method name is returned.
            if (DatabaseObject.isNotEmpty(this.parentMethodName))
                return new StringBuilder("\"").append(DatabaseObject.processDoubleQuoteOfName(this.parentMethodName)).append("\"").toString();
            return "";
        }
        String schName = this.parentSchName.equalsIgnoreCase("") ? "" : new StringBuilder("\"").append(DatabaseObject.processDoubleQuoteOfName(this.parentSchName)).append("\"").toString();
        String pkgName = (this.parentPkgName == null || this.parentPkgName.equalsIgnoreCase("")) ? "" : new StringBuilder(".\"").append(DatabaseObject.processDoubleQuoteOfName(this.parentPkgName)).append("\"").toString();
        String methodName = (this.parentMethodName == null || this.parentMethodName.equalsIgnoreCase("")) ? "" : new StringBuilder(".\"").append(DatabaseObject.processDoubleQuoteOfName(this.parentMethodName)).append("\"").toString();
        String fullName = new StringBuilder(String.valueOf(schName)).append(pkgName).append(methodName).toString();
        return fullName;
    }

    public String getFullName() {
        return new StringBuilder(String.valueOf(getMethodFullName())).append((getParamContent() == null) ? "" : getParamContent().trim()).append(" [line: ").append(this.lineNum).append("] - ").append(this.lineContent).toString();
    }

    @Override
    public String getParamContent() {
        return this.paramContent;
    }

    @Override
    public void setParamContent(String paramContent) {
        this.paramContent = paramContent;
    }

    @Override
    public String getParentSchName() {
        return this.parentSchName;
    }

    @Override
    public void setParentSchName(String parentSchName) {
        this.parentSchName = parentSchName;
    }

    @Override
    public String getParentPkgName() {
        return this.parentPkgName;
    }

    @Override
    public void setParentPkgName(String parentPkgName) {
        this.parentPkgName = parentPkgName;
    }

    @Override
    public String getParentMethodName() {
        return this.parentMethodName;
    }

    @Override
    public void setParentMethodName(String parentMethodName) {
        this.parentMethodName = parentMethodName;
    }

    public String getObjName() {
        // A package name wins over a method name. The result is null when neither is set.
        if (DatabaseObject.isNotEmpty(this.pkgName))
            return this.pkgName;
        if (DatabaseObject.isNotEmpty(this.methodName))
            return this.methodName;
        return null;
    }

    public String getObjFullName() {
        // Follows the same order as getObjName: the package full name first, then the method full
        // name, else null.
        if (DatabaseObject.isNotEmpty(this.pkgName))
            return getPkgFullName();
        if (DatabaseObject.isNotEmpty(this.methodName))
            return getMethodFullName();
        return null;
    }

    public String getParentObjName() {
        // Does the same for the caller's names: the parent package first, then the parent method,
        // else null.
        if (DatabaseObject.isNotEmpty(this.parentPkgName))
            return this.parentPkgName;
        if (DatabaseObject.isNotEmpty(this.parentMethodName))
            return this.parentMethodName;
        return null;
    }

    public String getParentObjFullName() {
        if (DatabaseObject.isNotEmpty(this.parentPkgName))
            return getParentPkgFullName();
        if (DatabaseObject.isNotEmpty(this.parentMethodName))
            return getParentMethodFullName();
        return null;
    }

    public static final String DGB_MAIN = "dbg_main";

    private String schName;

    private String pkgName;

    private String methodName;

    /**
     * Stored as given. Nothing here checks it against the parent fields, so callers must keep the
     * depth and the parent names consistent.
     */
    private int depth;

    private int lineNum;

    private String lineContent;

    private String paramContent;

    /**
     * These three parent names are returned raw by their getters and may be null.
     */
    private String parentSchName;

    private String parentPkgName;

    private String parentMethodName;
}
