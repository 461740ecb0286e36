/*
 * Holds a try/catch region as its statements and exception handlers in two lists, each created on
 * the first add. When passed to OMGBlock.addStmtObject, its contents are copied into that block's
 * lists and this object itself is not kept there. Equality and hashing add both lists to the
 * superclass result.
 */
package plsql.model;

import java.util.LinkedList;
import java.util.List;

public class SubTryCatchBlock extends OMGObject 
{
	List<SubStatement> stmtList;
	List<SubException> exceptionList;
	
	public List<SubStatement> getStmtList() 
	{
		return stmtList;
	}
	
	public void setStmtList(List<SubStatement> stmtList) 
	{
		this.stmtList = stmtList;
	}
	
	/**
	 * Appends in call order. OMGBlock later iterates the list in that same order, so statement
	 * order is preserved after flattening.
	 */
	public void addOMGStatement(SubStatement stmt)
	{
		if(stmtList == null) {
			stmtList = new LinkedList<SubStatement>();
		}
		stmtList.add(stmt);
	}
	
	public void addOMGException(SubException ex)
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

	@Override
	public int hashCode() 
	{
		final int prime = 31;
		int result = super.hashCode();
		// A null list adds 0 and an empty list adds 1. For example, setStmtList with an empty list
		// changes the hash compared with never adding a statement.
		result = prime * result
				+ ((stmtList == null) ? 0 : stmtList.hashCode());
		result = prime * result + ((exceptionList == null) ? 0 : exceptionList.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) 
	{
		boolean result = super.equals(obj);
		if(result) {
			if(!(obj instanceof SubTryCatchBlock))
			return false;
		
		SubTryCatchBlock newObj = (SubTryCatchBlock)obj;
		// Both lists must match through the inherited helper; otherwise the result is false
		// despite a matching superclass.
		if(equals(this.stmtList, newObj.getStmtList()) && equals(this.exceptionList, newObj.getExceptionList())) {
			return result;
			}
			return false;
		}
		return result;
	}
}
