/*
 * Adapts object conversion for copying an Access source into a DM target. Object names are made
 * upper case, view definitions pass through unchanged, and two Access type names get DM
 * replacements. Default values and precision are left to the base adapter.
 */
package com.norrolix.dts.plugin.access.dm7.dialect;

import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.HashMap;

public class AccessDmDialectAdapter extends DialectAdapter {
	protected Log log = LogFactory.getLog(AccessDmDialectAdapter.class);

	public AccessDmDialectAdapter(IPluginer transformer) {
		super(transformer);
	}
	
	/**
	 * 目标库中表、列、主键、索引等名称是否转成大写或使用源代码
	 * <p>
	 * 要注意，对于部分源库, 如SqlServer来说，某些对象(表、列、索引、主键、外键等)的名称全大写与首字母大写是有区别的，<br>
	 * 此处转换时需要不能一刀切判定
	 */
	@Override
	public boolean destObjectNameToUpperCase(){
		return true;
	}
	
	@Override
	protected String getViewBody(String sourceViewDefinition) {
		// The source definition is used verbatim as the view body, with no syntax rewriting.
		return sourceViewDefinition;
	}

	@Override
	protected void initDataTypeMap() {
		// A fresh map is assigned here, so only these two entries apply: BOOLEAN becomes BIT, and
		// OTHER (the attachment type the copy task merges into one value) becomes BLOB.
		dataTypeMap=new HashMap<String,String>();
		dataTypeMap.put("BOOLEAN","BIT");
		dataTypeMap.put("OTHER","BLOB");
	}
	
	@Override
	public String getDefaultValue(BaseItem transformItem, Column sourceColumn, Column destColumn, String defaultValue) {
		
		return super.getDefaultValue(transformItem, sourceColumn, destColumn, defaultValue);
	}
	
	@Override
	public int getDestPrecision(Column sourceColumn, Column destColumn) {
		return super.getDestPrecision(sourceColumn, destColumn);
	}
}
