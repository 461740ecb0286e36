/*
 * Constraint record with name, id, char type, schema and table ids and a disabled flag; its info
 * member holds the index id, check details and reference spec.
 */
package dm.ndct;

import dm.OMG;

public class ndct_cons_t extends OMG {
	public ndct_hdr_t hdr;

	public String      name;
	public int         id;
	public char       type;
	public int         schid;
	public int         tableid;
    public int         dmn_consid;

	public int	 info_bit;  //约束详细信息位

  	public boolean disabled;
	public int		domainid;

	
	   public static class ndct_cons_struct$info {
		public int         indexid;

		public ndct_check_t   chk;
		public ndct_cons_ref_t    ref_spec;
		
	   }
	   public ndct_cons_struct$info info;
	
}
