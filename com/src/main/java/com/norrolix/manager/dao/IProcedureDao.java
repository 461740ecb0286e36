package com.norrolix.manager.dao;

import com.norrolix.manager.model.ExternalFunction;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Parameter;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Schema;

import java.util.List;

public interface IProcedureDao {
	List<Procedure> getProcedures(Schema schema, boolean isFunction, int type);
	List<String> getProcedureNames(String schemaName, boolean isFunction, int type);
	List<Procedure> getProcedures(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, long pageSize, long pageNum, boolean isFunction, int type, OrderByObject obj);
	int getProceduresCount(String schSymbol, boolean schName, boolean schLike, String symbol, boolean name, boolean like, boolean isFunction, int type);
	void fillProcedure(Procedure procedure);
	void createProcedure(Procedure procedure);
	void modifyProcedure(Procedure procedure);
	void dropProcedure(Procedure procedure);
	String buildDDL(Procedure procedure, int actionType);
	String getDDL(Procedure procedure);
	List<Parameter> getParameters(Procedure procedure);
	void compileProcedure(Procedure proc, boolean debug);
	String buildCompileProcedureDDL(Procedure proc, boolean debug);
	String buildDropDDL(Procedure procedure);
	List<ExternalFunction> getExternalFunctions(String schemaName, String id);
	void createExternalFunction(ExternalFunction newFunc);
	void modifyExternalFunction(ExternalFunction newFunc);
	String buildExternalFunctionDDL(ExternalFunction newFunc, boolean isModify);
}
