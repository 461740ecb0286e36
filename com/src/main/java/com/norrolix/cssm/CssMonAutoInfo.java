/*
 * Result object returned by CssMonDLL.cssm_get_css_auto_info, extending ReturnData. It holds an
 * int auto_flag plus, for both asm and db, a name and an int restart value, with plain getters and
 * setters.
 */
package com.norrolix.cssm;

public class CssMonAutoInfo extends ReturnData {
    /**
     * An int here, whereas cssm_get_css_auto_flag returns the flag as a boolean.
     */
    private int auto_flag;
    private String asm_name;
    private int asm_auto_restart;
    private String db_name;
    private int db_auto_restart;

    public int getAuto_flag(){
        return auto_flag;
    }

    public void setAuto_flag(int auto_flag) {
        this.auto_flag=auto_flag;
    }

    public String getAsm_name(){
        return asm_name;
    }

    public void setAsm_name(String asm_name) {
        this.asm_name=asm_name;
    }

    public int getAsm_auto_restart(){
        return asm_auto_restart;
    }

    public void setAsm_auto_restart(int asm_auto_restart) {
        this.asm_auto_restart=asm_auto_restart;
    }

    public String getDb_name(){
        return db_name;
    }

    public void setDb_name(String db_name) {
        this.db_name=db_name;
    }

    public int getDb_auto_restart(){
        return db_auto_restart;
    }

    public void setDb_auto_restart(int db_auto_restart) {
        this.db_auto_restart=db_auto_restart;
    }
}
