package com.norrolix.manager.dao;

import com.norrolix.manager.model.DependObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.UDOperator;
import com.norrolix.manager.model.UDOperatorOverride;

import java.util.List;

public interface IUDOperatorDao {
	String buildDDL(UDOperator udOperator);
	List<String> buildDropDDL(UDOperator udOperator);
	String buildDropOverrideDDL(UDOperatorOverride udOperatorOverride);
	void createUDOperator(UDOperator udOperator);
	void dropUDOperator(UDOperator udOperator);
	void dropUDOperatorOverride(UDOperatorOverride udOperatorOverride);
	String getDDL(UDOperator udOperator);
	List<DependObject> getDependToObjectList(UDOperator udOperator);
	List<String> getSchemaFunctionList(String schName);
	int getUDOperatorCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, int type);
	List<UDOperator> getUDOperatorList(Schema schema, int type);
	List<UDOperator> getUDOperatorList(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, long pageSize, long pageNum, int type, OrderByObject obj);
	String getUDOperatorOverrideDDL(UDOperatorOverride udOperatorOverride);
	UDOperatorOverride resetUDOperatorOverrideArgType(UDOperatorOverride udOperatorOverride);
}
