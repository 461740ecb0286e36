/*
 * Accumulates a possibly multi-line SQL statement and decides whether it is complete. Lines are
 * joined with the platform line separator, and check() accepts the text only when it ends with a
 * semicolon and a parser shared by all instances parses it without throwing.
 */
package com.norrolix.agent.plugin.isql;

import com.norrolix.common.util.SystemUtil;

import dm.Parser;

public class SQL {

    private static final Parser parser = new Parser();

    private StringBuilder sql = new StringBuilder(128);

    @Override
    public String toString() {
        return sql.toString();
    }

    public SQL clear(){
        sql.delete(0, sql.length());
        return this;
    }
    
    public SQL append(String input) {
        // The separator goes only between lines and never before the first, so "select 1" then
        // "from t;" becomes two lines.
        if(sql.length() > 0) {
            sql.append(SystemUtil.LINE_SEPARATOR);
        }
        sql.append(input);
        return this;
    }

    public boolean check() {
        String sql = toString();
        if(!sql.endsWith(";")) {
            return false;
        }

        try{
            parser.parse(sql);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
    
    public boolean isEmpty(){
    	if(this.sql.length() == 0)
    	    return true;
    	return false;
    }
    
    public SQL reset(String sql){
    	clear();
    	append(sql);
    	return this;
    }
}
