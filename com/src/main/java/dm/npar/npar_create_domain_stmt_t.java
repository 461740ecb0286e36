/*
 * Turns a CREATE DOMAIN statement into SQL text. It writes the qualified name and the datatype's
 * text, then the optional CHARACTER SET, DEFAULT expression, constraint list and constraint
 * attributes, in that order. Each helper that returns a code is checked, and a failure ends decode
 * with that code.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.nexp.nexp_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_create_domain_stmt_t extends OMG
{
  public npar_ddl_info_t ddl_info = new npar_ddl_info_t();
  
  public dm_lst_t full_domain_name;
  public nexp_t default_exp;
  public Object  datatype;
  public dm_lst_t  constraints_lst;
  public npar_cons_attr_t cons_attr;
  public dm_lst_t charset_name_lst;
  
  public String toString(){
    return doToString();
  }
  
  protected int decode(pts_para_t pts_para){
    int code = 0;
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  "CREATE DOMAIN ");
    code = pts_util.pts_qualified_name(pts_para, full_domain_name);
    if( !DM_SUCCESS(code) ) return code;
    
    // datatype is required here, because its toString is called with no null check.
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " " + datatype.toString());
    
    if(charset_name_lst!=null){
    	pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " CHARACTER SET ");
    	code = pts_util.pts_qualified_name(pts_para, charset_name_lst);
        if( !DM_SUCCESS(code) ) return code;
    }
    if( default_exp!=null)
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " DEFAULT ");
      code = pts_util.pts_nexp(pts_para, default_exp);
      if( !DM_SUCCESS(code) ) return code;
    }
    
    // This space is appended even when there are no constraints, so it always separates the type
    // or default from what follows.
    pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr,  " ");
    
    dm_lst_node_t node;
    if( constraints_lst != null  )
    {
      // Constraints are joined by two spaces, with none after the last. Constraints c1 and c2 give
      // "c1  c2".
      node = (dm_lst_node_t)DM_LIST_GET_FIRST(constraints_lst);
      while( node != null )
      {
        pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, node.data.toString());
        node = (dm_lst_node_t)DM_LIST_GET_NEXT(node);
        if( node != null )
        {
          pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, "  ");
        }
      }
      
    }
    
    if( cons_attr != null  )
    {
      pts_util.dmstr_append(pts_para.mem_obj, pts_para.dmstr, " " + cons_attr.toString() );
    }
    
    return code;
  }
}
