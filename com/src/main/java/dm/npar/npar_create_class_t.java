/*
 * Holds a replace flag and a class declaration object, and defines no decode of its own.
 */
package dm.npar;

import dm.OMG;

public class npar_create_class_t extends OMG
{
	public boolean	replace_option;
	public Object      class_decl		;       
}
