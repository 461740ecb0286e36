/*
 * Excel-specific transform file settings: flags one and cellAsString, both true by default, and a
 * suffix that getDefaultFileSuffix returns.
 */
package com.norrolix.dts.core.model;

public class ExcelTransformFile extends TransformFile {

    private boolean one = true;
    private boolean cellAsString = true;
    private String suffix = SUFFIX_XLS;

    public final static String SUFFIX_XLS = ".xls";
    public final static String SUFFIX_XLSX = ".xlsx";
    
    public void setCellAsString(boolean cellAsString) {
        this.cellAsString = cellAsString;
    }

    public boolean isCellAsString() {
        return cellAsString;
    }

    public boolean isOne() {
        return one;
    }

    public void setOne(boolean one) {
        this.one = one;
    }

    @Override
    public String getDefaultFileSuffix() {
        return suffix;
    }
    
    /**
     * Accepts any string, not only SUFFIX_XLS or SUFFIX_XLSX; getDefaultFileSuffix returns it as
     * given.
     */
    public void setSuffix(String suffix) {
        this.suffix = suffix;
    }
}
