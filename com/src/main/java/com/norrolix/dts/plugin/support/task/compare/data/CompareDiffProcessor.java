/*
 * Keys one side's unmatched compare rows by the MD5 values of the chosen columns, so a row of the
 * other side can find it. getKey applies this side's column list, and getFindKey applies the other
 * side's list to the row being looked up; both feed the base class.
 */
package com.norrolix.dts.plugin.support.task.compare.data;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.model.compare.CompareValueDetail;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDataTask;
import com.norrolix.dts.plugin.support.task.compare.diff.BPlusTreeCompareProcessor;

class CompareDiffProcessor extends BPlusTreeCompareProcessor{
	
	private String colStrs;
	private Column[] columns;
	private String destColStrs;
	private Column[] destColumns;
	private boolean source;
	private BaseCompareDataTask compareDataTask;
	private CompareDataConfig dataConfig;
	

    CompareDiffProcessor(boolean source,BaseCompareDataTask compareDataTask,CompareDataConfig dataConfig,String path,String colStrs,Column[] columns,String destColStrs,Column[] destColumns) {
    	super(path,Constant.COMPARE_DIFF_KEY_M,Constant.COMPARE_DIFF_VALUE_M,false);
    	this.colStrs=colStrs;
    	this.columns=columns;
    	this.destColStrs=destColStrs;
    	this.destColumns=destColumns;
    	this.source=source;
    	this.compareDataTask=compareDataTask;
    	this.dataConfig=dataConfig;
	}

	@Override
	public String getKey(CompareObject co) {
		return doGetKey(co, colStrs, columns);
	}
	
	/**
	 * Column i pairs with detail i, and details past the end of columns are ignored. A detail with
	 * no MD5 yet gets its column set and its value computed first. If that fails, the error is
	 * printed and its MD5 stays empty.
	 */
	private String doGetKey(CompareObject co,String colStrs,Column[] columns) {
		CompareValueDetail[] details = co.getDetails();
    	StringBuffer str=new StringBuffer();
        Column column=null;
        int colCount=0;
    	for(int i=0;i<details.length;i++) {
    		if(columns.length>i) {
    			column=columns[i];
    			// colStrs is a comma-joined list of quoted names; adding a trailing comma makes
    			// "ID" match only the whole entry "ID", not "ID2".
    			if((colStrs+",").contains("\""+SQLUtil.processDoubleQuoteOfName(column.getColumnName())+"\",")) {
    				colCount++;
    				if(StringUtil.isEmpty(details[i].getMd5Value())) {
    					try {
    						details[i].setColumn(columns[i]);
    						compareDataTask.initCompareValueDetail(source,dataConfig,details[i], null);
						} catch (Throwable e) {
							e.printStackTrace();
						}
    				}
			        str.append(details[i].getMd5Value());
    			}
    		}
    	}
        // Two or more key columns are hashed into one MD5; a single column's MD5 is used as is.
        if(colCount>1) {
        	return compareDataTask.getMD5String(str.toString());
        }else {
        	return str.toString();
        }
	}

	@Override
	protected String getFindKey(CompareObject co) {
		return doGetKey(co, destColStrs, destColumns);
	}

	/**
	 * Keys are not written back into objects.
	 */
	@Override
	public void fillKey(CompareObject c, String k) {
	}
    
}
