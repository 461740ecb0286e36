package com.norrolix.manager.model;

import java.io.Serializable;

/**
 * Holds one explain result for a debug session. It is tied either to a line number or to a named
 * cursor, as selected by explainType.
 */
public class DebugExplain implements Serializable {

    /**
     * These fields are mutable statics and are not final, so any code can reassign them. Compare
     * explainType against them only at the time of use.
     */
    public static int TYPE_LINE = 0;
    public static int TYPE_CURSOR = 1;
    private int explainType;
    /**
     * Starts as the empty string rather than null, so a read before any set gives "".
     */
    private String objSymbol = "";

    /**
     * These three strings are kept as markers for explain output that has no plan; the caller does
     * the matching, and they should not be edited apart from it.
     */
    public static final String NO_EXPLAIN_FLAG_STR = "INSERT/DELETE/UPDATE/SELECT";
    public static final String NO_EXPLAIN_FLAG_STR_2 = "in current context.";
    public static final String NO_EXPLAIN_FLAG_STR_3 = " plan is null.";
    private int lineNum;
    /**
     * get lineNum
     * @return lineNum
     */
    public int getLineNum() {
        return lineNum;
    }

    /**
     * set lineNum
     * @param lineNum as a parameter
     */
    public void setLineNum(int lineNum) {
        this.lineNum = lineNum;
    }

    private String cursorName;

    private String explain;
    /**
     * get explain
     * @return explain
     */
    public String getExplain() {
        return explain;
    }

    /**
     * set explain
     * @param explain as a parameter
     */
    public void setExplain(String explain) {
        this.explain = explain;
    }

    /**
     * The index is stored exactly as given; this class does no range check against the explain
     * text.
     */
    private int explainShowIndex;

    /**
     * get explainShowIndex
     * @return explainShowIndex
     */
    public int getExplainShowIndex() {
        return explainShowIndex;
    }

    /**
     * set explainShowIndex
     * @param explainShowIndex as a parameter
     */
    public void setExplainShowIndex(int explainShowIndex) {
        this.explainShowIndex = explainShowIndex;
    }

    /**
     * get explainType
     * @return explainType
     */
    public int getExplainType() {
        return explainType;
    }

    /**
     * set explainType
     * @param explainType as a parameter
     */
    public void setExplainType(int explainType) {
        this.explainType = explainType;
    }

    /**
     * get cursorName
     * @return cursorName
     */
    public String getCursorName() {
        return cursorName;
    }

    /**
     * set cursorName
     * @param cursorName as a parameter
     */
    public void setCursorName(String cursorName) {
        this.cursorName = cursorName;
    }

    /**
     * get objSymbol
     * @return objSymbol
     */
    public String getObjSymbol() {
        return objSymbol;
    }

    /**
     * set objSymbol
     * @param objSymbol as a parameter
     */
    public void setObjSymbol(String objSymbol) {
        this.objSymbol = objSymbol;
    }
}
