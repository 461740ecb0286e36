/*
 * Package-derived model that retags its object type as CLASS after the parent constructor.
 */
package plsql.model;

import plsql.DBObjectType;

public class OMGClass extends OMGPackage {
	public OMGClass() {
		super();
		type = DBObjectType.CLASS;
	}
}
