/*
 * Package-derived model that retags its object type as TYPE after the parent constructor.
 */
package plsql.model;

import plsql.DBObjectType;

public class OMGType extends OMGPackage {
	public OMGType() {
		super();
		type = DBObjectType.TYPE;
	}
}
