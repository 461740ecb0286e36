/*
 * Models a code block as four lists: declarations, statements, exception handlers and nested
 * procedures. Callers pass parsed child objects to addStmtObject, which sorts each one by its
 * runtime type into the matching list. A try/catch block is flattened: its statements and handlers
 * are copied into this block's own lists. Each list stays null until its first add or a setter
 * call, so getters can return null. Equality and hashing extend the superclass result with all
 * four lists.
 */
package plsql.model;

import java.util.LinkedList;
import java.util.List;

/**
 * the block object which can contain several child objects.
 *
 */
public class OMGBlock extends OMGObject 
{
	List<SubDeclaration> declareList;
	List<SubStatement> stmtList;
	List<SubException> exceptionList;
	List<OMGProcedure> procList;
	
	 public List<SubStatement> getStmtList() 
	 {
		 return stmtList;
	 }

	public void setStmtList(List<SubStatement> stmtList) 
	{
		this.stmtList = stmtList;
	}
	
	/**
	 * Creates the list on first use. This and the other private adders are reached only through
	 * addStmtObject.
	 */
	private void addOMGStatement(SubStatement stmt)
	{
		if(stmtList == null) {
			stmtList = new LinkedList<SubStatement>();
		}
		stmtList.add(stmt);
	}
	
	private void addOMGException(SubException ex)
	{
		if(exceptionList == null) {
			exceptionList = new LinkedList<SubException>();
		}
		exceptionList.add(ex);
	}
	
	public List<SubException> getExceptionList() 
	{
		return exceptionList;
	}
	
	public void setExceptionList(List<SubException> exceptionList) 
	{
		this.exceptionList = exceptionList;
	}
	 
	public List<SubDeclaration> getDeclareList() 
	{
		return declareList;
	}
	
	public void setDeclareList(List<SubDeclaration> declareList) 
	{
		this.declareList = declareList;
	}
	
	private void addOMGDeclaration(SubDeclaration declare)
	{
		if(declareList == null) {
			declareList = new LinkedList<SubDeclaration>();
		}
		declareList.add(declare);
	}
	
	public List<OMGProcedure> getProcList() 
	{
		return procList;
	}

	public void setProcList(List<OMGProcedure> procList) 
	{
		this.procList = procList;
	}
	public void addOMGProcedure(OMGProcedure proc)
	{
		if(procList ==  null) {
			procList = new LinkedList<OMGProcedure>();
		}
		procList.add(proc);
	}
	
	/**
	 * Type checks run in this order and the first match wins. An object matching none of the four
	 * types is dropped without error. A try/catch block is not stored as one unit, so where its
	 * contents began and ended is lost once they are merged.
	 */
	public void addStmtObject(OMGObject omgObject)
	{
		if(omgObject instanceof SubDeclaration) {
			this.addOMGDeclaration((SubDeclaration)omgObject);
		} else if(omgObject instanceof SubStatement) {
			this.addOMGStatement((SubStatement)omgObject);
		} else if(omgObject instanceof OMGProcedure) {
			this.addOMGProcedure((OMGProcedure)omgObject);
		} else if(omgObject instanceof SubTryCatchBlock) {
			SubTryCatchBlock tryBlock = (SubTryCatchBlock)omgObject;
			if(tryBlock.getStmtList() !=null) {
				for (SubStatement stmt : tryBlock.getStmtList()) {
					this.addOMGStatement(stmt);
				}
			}

			if(tryBlock.getExceptionList() !=null) {
				for(SubException ex: tryBlock.getExceptionList()) {
					this.addOMGException(ex);
				}
			}
		}
	}

	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = super.hashCode();
		// A null list adds 0 while an empty list adds 1 under the List hash contract. So a block
		// given an empty list through a setter hashes differently from one never filled.
		result = prime * result + ((declareList == null) ? 0 : declareList.hashCode());
		result = prime * result + ((stmtList == null) ? 0 : stmtList.hashCode());
		result = prime * result + ((exceptionList == null) ? 0 : exceptionList.hashCode());
		result = prime * result + ((procList == null) ? 0 : procList.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		boolean result = super.equals(obj);
		if(result) {
			if(!(obj instanceof OMGBlock))
			return false;
		
			OMGBlock newObj = (OMGBlock)obj;
			// Any list mismatch returns false even when the superclass comparison succeeded.
			if(equals(this.declareList, newObj.getDeclareList()) 
					&& equals(this.stmtList, newObj.getStmtList()) 
					&& equals(this.exceptionList, newObj.getExceptionList()) 
					&& equals(this.procList, newObj.getProcList())) {
				return result;
			}
			return false;
		}
		return result;
	}
}
