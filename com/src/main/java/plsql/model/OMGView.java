/*
 * View model tagged as VIEW that holds its defining query, which stays null until set.
 */
package plsql.model;

import plsql.DBObjectType;

public class OMGView extends OMGObject {
	private OMGQuery queryObject;

	public OMGView() {
		super();
		type = DBObjectType.VIEW;
	}

	public void setQueryObject(OMGQuery queryObject) {
		this.queryObject = queryObject;
	}

	public OMGQuery getQueryObject() 
	{
		return queryObject;
	}
}
