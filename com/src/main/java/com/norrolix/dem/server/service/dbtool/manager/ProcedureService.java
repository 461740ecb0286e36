/*
 * Server-side service for stored procedures, functions and external functions, where nearly every
 * method forwards its arguments to one IProcedureDao from DaoFactory and returns either the DAO
 * result or, for create, modify, fill and compile, the same object it was passed. The methods that
 * script several objects at once first get procedures from a given list or from a schema through
 * getProcedures. They call fillProcedure on each before reading its DDL, parameters or encryption
 * flag, and then join the text with a blank line after each object. Call and select scripts write
 * each input parameter as a <"name",type> placeholder for the user to replace.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.client.common.util.CSQLUtil;
import com.norrolix.dem.client.model.HttpSession;
import com.norrolix.dem.client.service.dbtool.manager.IProcedureService;
import com.norrolix.dem.server.service.dbtool.BaseToolService;
import com.norrolix.manager.dao.IProcedureDao;
import com.norrolix.manager.model.ExternalFunction;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Parameter;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Schema;

import java.util.Iterator;
import java.util.List;

public class ProcedureService extends BaseToolService implements IProcedureService{
	
	/**
	 * One DAO serves every method of this instance; it is fetched once when the service is
	 * constructed.
	 */
	private IProcedureDao procedureDao = DaoFactory.getDao(IProcedureDao.class);
	
	/**
	 * 获取模式下所有存储过程或函数
	 */
	@Override
	public List<Procedure> getProcedures(HttpSession httpSession,Schema schema,boolean isFunction,int type) {
		return procedureDao.getProcedures(schema,isFunction,type);
	}

	/**
	 * 获取模式下所有存储过程或函数名称
	 */
	@Override
	public List<String> getProcedureNames(HttpSession httpSession,String schemaName,boolean isFunction,int type) {
		return procedureDao.getProcedureNames(schemaName,isFunction,type);
	}

	/**
	 * 获取一个存储过程的参数
	 */
	@Override
	public List<Parameter> getParameters(HttpSession httpSession,Procedure procedure) {
		return procedureDao.getParameters(procedure);
	}

	/**
	 * 生成创建或编辑过程的DDL
	 */
	@Override
	public String buildDDL(HttpSession httpSession,Procedure proc, int actionType) {
		return procedureDao.buildDDL(proc,actionType);
	}

	/**
	 * 生成删除过程的DDL
	 */
	@Override
	public String buildDropDDL(HttpSession httpSession,Procedure proc) {
		return procedureDao.buildDropDDL(proc);
	}
	
	/**
	 * 创建过程
	 */
	@Override
	public Procedure createProcedure(HttpSession httpSession,Procedure procedure){
		procedureDao.createProcedure(procedure);
		// Returns the argument itself, so the caller sees whatever the DAO set on that same
		// object.
		return procedure;
	}
	
	/**
	 * 编辑过程
	 */
	@Override
	public Procedure modifyProcedure(HttpSession httpSession,Procedure procedure){
		procedureDao.modifyProcedure(procedure);
		return procedure;
	}
	
	/**
	 * 填充存储过程对象属性
	 */
	@Override
	public Procedure fillProcedure(HttpSession httpSession,Procedure proc){
		procedureDao.fillProcedure(proc);
		// Hands back the instance it received; the script builders below rely on this and read
		// getDDL, getParameters and isEncrypted from that object after the call.
		return proc;
	}
	
	/**
	 * 获取DDL脚本
	 */
	@Override
	public String getDDL(HttpSession httpSession,Procedure procedure) {
		return procedureDao.getDDL(procedure);
	}

	/**
	 * 编译存储过程或函数
	 */
	@Override
	public Procedure compileProcedure(HttpSession httpSession,Procedure proc, boolean isDebug) {
		procedureDao.compileProcedure(proc, isDebug);
		return proc;
	}

	/**
	 * 编译过程的DDL
	 */
	@Override
	public String buildCompileProcedureDDL(HttpSession httpSession,Procedure proc, boolean isDebug) {
		return procedureDao.buildCompileProcedureDDL(proc, isDebug);
	}
	
	/**
	 * 删除过程
	 */
	@Override
	public void dropProcedure(HttpSession httpSession,Procedure proc) {
		procedureDao.dropProcedure(proc);
	}
	
	/**
	 * 生成复制过程DDL
	 */
	@Override
	public String getProcedureListCreateDDL(HttpSession httpSession,List<Procedure> procedureList) {
		// Input order is kept, and an empty list yields an empty string.
		StringBuilder sql=new StringBuilder();
		Iterator<Procedure> iterator=procedureList.iterator();
		while(iterator.hasNext()){
			Procedure procedure=iterator.next();
			// Filling comes first because the encryption flag and the DDL are read from this same
			// object right afterwards.
			procedureDao.fillProcedure(procedure);
			if(procedure.isEncrypted()){
				// Encrypted objects get a fixed SQL block comment, saying the definition is
				// encrypted, in place of their definition.
				sql.append("/*对象的定义被加密，不可见*/");
			}else{
				sql.append(procedure.getDDL());
			}
			// Two newlines leave a blank line between objects, and also one after the last.
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
	
	/**
	 * 生成复制过程调用DDL
	 */
	@Override
	public String getProcedureListCallDDL(HttpSession httpSession,List<Procedure> procedureList) {
		StringBuilder sqls=new StringBuilder();
		Iterator<Procedure> procedureIterator=procedureList.iterator();;
		while(procedureIterator.hasNext()) {
			Procedure procedure=procedureIterator.next();
			// Each procedure's statement is built in its own buffer and appended to sqls once it
			// is complete.
			StringBuilder sql=new StringBuilder();
			procedureDao.fillProcedure(procedure);
			sql.append("call ").append(procedure.getFullName());			
			sql.append('(');
			List<Parameter> parameters=procedure.getParameters();
			boolean hasParam= false;
			// A null or empty parameter list gives empty parentheses, as in call <fullName>();
			if(parameters!=null&&parameters.size()>0){
				Iterator<Parameter> iterator=parameters.iterator();
				while(iterator.hasNext()){
					Parameter parameter=iterator.next();
					if(parameter.getType()!=3) { //排除返回参数
						// Each kept parameter becomes <"name",type> plus a comma; the type text
						// comes from CSQLUtil.getRealTypeName, with precision and scale turned
						// into strings by CStringUtil.toString.
						sql.append("<\"").append(parameter.getName()).append("\",")
							.append(CSQLUtil.getRealTypeName(parameter.getDataType(),CStringUtil.toString(parameter.getPrecision()),CStringUtil.toString(parameter.getScale())))
							.append(">,");
						hasParam= true;
					}
				}
				// Strip the last character only when a placeholder was written, because then it is
				// the trailing comma; if every parameter was skipped, the last character is '('
				// and removing it would break the statement. Example: parameters a and b plus one
				// of type 3 give (<"a",T1>,<"b",T2>, which becomes (<"a",T1>,<"b",T2> before ");"
				// is added.
				if(hasParam) {
					sql.deleteCharAt(sql.length()-1);
				}
			}
			sql.append(')').append(";");
			sql.append("\n");
			sql.append("\n");
			sqls.append(sql);
		}
		return sqls.toString();
	}

	/**
	 * 生成复制过程select调用DDL
	 */
	@Override
	public String getProcedureListSelectDDL(HttpSession httpSession,List<Procedure> procedureList) {
		// Same placeholder format as the call script, but with select, and written straight into
		// one shared buffer. The trailing-comma removal still works because that comma is then the
		// last character of the buffer.
		StringBuilder sql=new StringBuilder();
		Iterator<Procedure> procedureIterator=procedureList.iterator();;
		while(procedureIterator.hasNext()) {
			Procedure procedure=procedureIterator.next();
			procedureDao.fillProcedure(procedure);
			sql.append("select ").append(procedure.getFullName());			
			sql.append('(');
			List<Parameter> parameters=procedure.getParameters();
			boolean hasParam= false;
			if(parameters!=null&&parameters.size()>0){
				Iterator<Parameter> iterator=parameters.iterator();
				while(iterator.hasNext()){
					Parameter parameter=iterator.next();
					if(parameter.getType()!=3) { //排除返回参数
						sql.append("<\"").append(parameter.getName()).append("\",")
								.append(CSQLUtil.getRealTypeName(parameter.getDataType(),CStringUtil.toString(parameter.getPrecision()),CStringUtil.toString(parameter.getScale())))
								.append(">,");
						hasParam= true;
					}
				}
				if(hasParam) {
					sql.deleteCharAt(sql.length()-1);
				}
			}
			sql.append(')').append(";");
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
	
	/**
	 * 生成复制模式下过程DDL
	 */
	@Override
	public String getProcedureListCreateDDL(HttpSession httpSession,Schema schema) {
		// Loads the schema's procedures with isFunction false and type code 2, then scripts them
		// exactly as the list-based overload does.
		List<Procedure> procedureList=getProcedures(httpSession, schema, false, 2);
		StringBuilder sql=new StringBuilder();
		Iterator<Procedure> iterator=procedureList.iterator();
		while(iterator.hasNext()){
			Procedure procedure=iterator.next();
			procedureDao.fillProcedure(procedure);
			if(procedure.isEncrypted()){
				sql.append("/*对象的定义被加密，不可见*/");
			}else{
				sql.append(procedure.getDDL());
			}
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
	
	/**
	 * 生成模式下过程删除DDL
	 */
	@Override
	public String getProcedureListDropDDL(HttpSession httpSession,Schema schema) {
		// Uses the same lookup as the create script but never calls fillProcedure; only the full
		// name and the runtime class are read.
		List<Procedure> procedureList=getProcedures(httpSession, schema, false, 2);
		StringBuilder sql=new StringBuilder();
		Iterator<Procedure> procedureIterator=procedureList.iterator();
		while(procedureIterator.hasNext()) {
			Procedure procedure=procedureIterator.next();
			// The keyword is chosen by runtime class: a Function instance gets drop function, and
			// anything else gets drop procedure.
			sql.append("drop ").append((procedure instanceof Function)?"function ":"procedure ");
			sql.append(procedure.getFullName()).append(";");
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}

	/**
	 * 生成模式下过程调用DDL
	 */
	@Override
	public String getProcedureListCallDDL(HttpSession httpSession,Schema schema, int objectType) {
		// Unlike the type-2 lookups above, the object type comes from the caller; isFunction is
		// false here but true in the select variant below.
		List<Procedure> procedureList=getProcedures(httpSession, schema, false, objectType);
		StringBuilder sqls=new StringBuilder();
		Iterator<Procedure> procedureIterator=procedureList.iterator();;
		while(procedureIterator.hasNext()) {
			Procedure procedure=procedureIterator.next();
			StringBuilder sql=new StringBuilder();
			procedureDao.fillProcedure(procedure);
			sql.append("call ").append(procedure.getFullName());			
			sql.append('(');
			List<Parameter> parameters=procedure.getParameters();
			boolean hasParam= false;
			if(parameters!=null&&parameters.size()>0){
				Iterator<Parameter> iterator=parameters.iterator();
				while(iterator.hasNext()){
					Parameter parameter=iterator.next();
					if(parameter.getType()!=3) { //排除返回参数
						sql.append("<\"").append(parameter.getName()).append("\",")
								.append(CSQLUtil.getRealTypeName(parameter.getDataType(),CStringUtil.toString(parameter.getPrecision()),CStringUtil.toString(parameter.getScale())))
								.append(">,");
						hasParam= true;
					}
				}
				if(hasParam) {
					sql.deleteCharAt(sql.length()-1);
				}
			}
			sql.append(");");
			sql.append("\n");
			sql.append("\n");
			sqls.append(sql);
		}
		return sqls.toString();
	}

	/**
	 * 生成模式下过程select调用DDL
	 */
	@Override
	public String getProcedureListSelectDDL(HttpSession httpSession,Schema schema, int objectType) {
		// The lookup passes isFunction true, unlike the call variant; the rest mirrors the
		// list-based select script.
		List<Procedure> procedureList=getProcedures(httpSession, schema, true, objectType);
		StringBuilder sql=new StringBuilder();
		Iterator<Procedure> procedureIterator=procedureList.iterator();
		while(procedureIterator.hasNext()) {
			Procedure procedure=procedureIterator.next();
			procedureDao.fillProcedure(procedure);
			sql.append("select ").append(procedure.getFullName());			
			sql.append('(');
			List<Parameter> parameters=procedure.getParameters();
			boolean hasParam= false;
			if(parameters!=null&&parameters.size()>0){
				Iterator<Parameter> iterator=parameters.iterator();
				while(iterator.hasNext()){
					Parameter parameter=iterator.next();
					if(parameter.getType()!=3) { //排除返回参数
						sql.append("<\"").append(parameter.getName()).append("\",")
								.append(CSQLUtil.getRealTypeName(parameter.getDataType(),CStringUtil.toString(parameter.getPrecision()),CStringUtil.toString(parameter.getScale())))
								.append(">,");
						hasParam= true;
					}
				}
				if(hasParam) {
					sql.deleteCharAt(sql.length()-1);
				}
			}
			sql.append(");");
			sql.append("\n");
			sql.append("\n");
		}
		return sql.toString();
	}
	
	/**
	 * 生成复制过程CREATE脚本
	 */
	@Override
	public String getProcedureCreateDDL(HttpSession httpSession,Procedure procedure) {
		StringBuilder sql=new StringBuilder();
		// Goes through this class's fillProcedure rather than the DAO; the effect is the same,
		// since that method only delegates and returns its argument.
		Procedure proc =fillProcedure(httpSession, procedure);
		if(proc.isEncrypted()){
			sql.append("/*对象的定义被加密，不可见*/");
		}else{
			sql.append(proc.getDDL());
		}
		return sql.toString();
	}
	
	/**
	 * 生成复制过程调用DDL
	 */
	@Override
	public String getProcedureCallDDL(HttpSession httpSession,Procedure procedure) {
		StringBuilder sql=new StringBuilder();
		// Single-object form of the call script, with the same placeholders and comma handling but
		// no blank line after the statement.
		Procedure proc =fillProcedure(httpSession, procedure);
		sql.append("call ");
		sql.append(proc.getFullName());			
		sql.append('(');
		List<Parameter> parameters=proc.getParameters();
		boolean hasParam= false;
		if(parameters!=null&&parameters.size()>0){
			Iterator<Parameter> iterator=parameters.iterator();
			while(iterator.hasNext()){
				Parameter parameter=iterator.next();
				if(parameter.getType()!=3) { //排除返回参数
					sql.append("<\"");
					sql.append(parameter.getName());
					sql.append("\",");
					sql.append(CSQLUtil.getRealTypeName(parameter.getDataType(),CStringUtil.toString(parameter.getPrecision()),CStringUtil.toString(parameter.getScale())));
					sql.append(">,");
					hasParam= true;
				}
			}
			if(hasParam) {
				sql.deleteCharAt(sql.length()-1);
			}
		}
		sql.append(");");
		return sql.toString();
	}

	/**
	 * 生成复制过程select调用DDL
	 */
	@Override
	public String getProcedureSelectDDL(HttpSession httpSession,Procedure procedure) {
		StringBuilder sql=new StringBuilder();
		// Select counterpart of getProcedureCallDDL, differing only in the leading keyword.
		Procedure proc=fillProcedure(httpSession, procedure);
		sql.append("select ").append(proc.getFullName());			
		sql.append('(');
		List<Parameter> parameters=proc.getParameters();
		boolean hasParam= false;
		if(parameters!=null&&parameters.size()>0){
			Iterator<Parameter> iterator=parameters.iterator();
			while(iterator.hasNext()){
				Parameter parameter=iterator.next();
				if(parameter.getType()!=3) { //排除返回参数
					sql.append("<\"");
					sql.append(parameter.getName());
					sql.append("\",");
					sql.append(CSQLUtil.getRealTypeName(parameter.getDataType(),CStringUtil.toString(parameter.getPrecision()),CStringUtil.toString(parameter.getScale())));
					sql.append(">,");
					hasParam=true;
				}
			}
			if(hasParam) {
				sql.deleteCharAt(sql.length()-1);
			}
		}
		sql.append(");");
		return sql.toString();
	}

	@Override
	public List<Procedure> getProcedures(HttpSession httpSession,
			String schSymbol, boolean schName, boolean schLike,
			String symbol, boolean name, boolean like, long pageSize,
			long pageNum, boolean isFunction, int type, OrderByObject orderBy) {
		// Search and paging arguments reach the DAO unchanged; pageSize and pageNum are not
		// checked here.
		return procedureDao.getProcedures(schSymbol, schName, schLike, symbol, name, like, pageSize, pageNum, isFunction, type, orderBy);
	}

	@Override
	public List<ExternalFunction> getExternalFunctions(
			HttpSession httpSession, String schemaName, String id) {
		return procedureDao.getExternalFunctions(schemaName, id);
	}

	@Override
	public String buildExternalFunctionDDL(HttpSession httpSession,
			ExternalFunction newFunc, boolean isModify) {
		return procedureDao.buildExternalFunctionDDL(newFunc, isModify);
	}

	/**
	 * Like createProcedure, returns the same ExternalFunction it received once the DAO call
	 * completes.
	 */
	@Override
	public ExternalFunction createExternalFunction(HttpSession httpSession,
			ExternalFunction newFunc) {
		procedureDao.createExternalFunction(newFunc);
		return newFunc;
	}

	@Override
	public ExternalFunction modifyExternalFunction(HttpSession httpSession,
			ExternalFunction newFunc) {
		procedureDao.modifyExternalFunction(newFunc);
		return newFunc;
	}
}
