/*
 * Holds distribution settings: an expression string, a range operator code and a site string, both
 * strings non-null by default. Integer constants 1 to 6 name distribution kinds, though no field
 * in this class stores one.
 */
package com.norrolix.dts.core.model;

public class Distribute extends BaseModel {
    public final static int DIS_TYPE_RANDOMLY = 1;
    public final static int DIS_TYPE_FULLY = 2;
    public final static int DIS_TYPE_HASH = 3;
    public final static int DIS_TYPE_RANGE = 4;
    public final static int DIS_TYPE_LIST = 5;
    public final static int DIS_TYPE_HASH_BY_PK = 6;
    private String exp = "";
    public final static int ROPT_LESS_THAN = 0;
    public final static int ROPT_EQL_OR_LESS_THAN = 1;
    /**
     * Range operator code, 0 for less than or 1 for equal or less than; starts at less than.
     */
    private int roptType = ROPT_LESS_THAN;
    private String site = "";

    public String getExp() {
        return exp;
    }

    public void setExp(String exp){
        this.exp = exp;
    }

    public int getRoptType() {
        return roptType;
    }

    public void setRoptType(int roptType) {
        this.roptType = roptType;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

}
