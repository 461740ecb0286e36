/*
 * Extends the block model with an ordered parameter list and tags each instance as a PROCEDURE.
 * Parameters arrive one at a time or in batches. The list is created only when the first parameter
 * is added, so a procedure without parameters returns null from getParamList. Equality and hashing
 * build on the block's comparison and add the parameter list.
 */
package plsql.model;

import java.util.ArrayList;
import java.util.List;

import plsql.DBObjectType;

/**
 * the procedure object which holds the parameter list
 *
 */
public class OMGProcedure extends OMGBlock
{
	List<SubParameter> paramList;

	public OMGProcedure() 
	{
		super();
		type = DBObjectType.PROCEDURE;
	}
	
	public List<SubParameter> getParamList() 
	{
		return paramList;
	}

	public void addParamList(List<SubParameter> paramList) 
	{
		// Null or empty input returns early and leaves paramList null rather than empty. Other
		// lists are appended, so repeated calls accumulate.
		if(paramList==null || paramList.size()==0) {
			return;
		}
		
		if(this.paramList ==null) {
			this.paramList = new ArrayList<SubParameter>();
		}
		
		this.paramList.addAll(paramList);
	}
	
	public void addParam(SubParameter param) 
	{
		if(this.paramList ==null) {
			this.paramList = new ArrayList<SubParameter>();
		}
		this.paramList.add(param);
	}


	@Override
	public int hashCode() {
		final int prime = 31;
		int result = super.hashCode();
		result = prime * result + ((paramList == null) ? 0 : paramList.hashCode());
		return result;

	}



	@Override
	public boolean equals(Object obj)
	{
		boolean result = super.equals(obj);
		if(result) {
			if(!(obj instanceof OMGProcedure))
			return false;
		
		OMGProcedure newObj = (OMGProcedure)obj;
		if(equals(this.paramList, newObj.getParamList())) {
			return result;
			}
			return false;
		}
		return result;
	}
}
