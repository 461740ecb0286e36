/*
 * Base filter model whose isUnFilterd returns false in this class.
 */
package com.norrolix.dts.core.model;

public class BaseFilter extends BaseModel {

	private static final long serialVersionUID = 2182214059041868183L;

    public boolean isUnFilterd(){
    	return false;
    }
}
