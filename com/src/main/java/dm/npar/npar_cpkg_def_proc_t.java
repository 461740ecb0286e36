/*
 * Turns one procedure or function node back into PL/SQL text, appending each piece to the shared
 * buffer pts_para.dmstr through pts_util.dmstr_append. decode picks a layout from type. Type 5
 * gives a member procedure header and type 6 a member function header, which is a constructor when
 * plsql_datatype is null. Type 11 gives a procedure and type 12 a function, each with an optional
 * IS/AS body. Most branches write the inheritance options, then the MAP/ORDER attribute from
 * pts_method_attr_null, then STATIC, the keyword, the name and the parameter list. Any other type
 * appends nothing and returns 0.
 */
package dm.npar;

import dm.OMG;
import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.pts.pts_para_t;
import dm.pts_util;

public class npar_cpkg_def_proc_t extends OMG
{
	public boolean      is_proc            ;  
	public String        name               ;  
	/**
	 * Read by pts_method_attr_null: 1 writes MAP, 2 writes ORDER, and any other value writes
	 * nothing.
	 */
	public int            fun_type          ; 
	public dm_lst_t      inherit_option     ;
	public dm_lst_t       param_def_list     ;
	/**
	 * The return type; in type 6 a null value is what marks a constructor.
	 */
	public npar_plsql_datatype_t plsql_datatype   ;  
	public npar_block_t  dmsubprogram       ;
	public boolean      deterministic_flag ;
	public boolean      pipelined_flag     ;
	public boolean      no_check_exec_flag ;
	public boolean      static_flag        ;
	public int            flag              ; 
	public int            inline_flag       ; 
	/**
	 * Selects the layout in decode: 5, 6, 11 or 12.
	 */
	public int            type              ; 
	/**
	 * When non-null, this list replaces deterministic_flag as the source of the options that
	 * follow the return type in types 6 and 12.
	 */
	public dm_lst_t       func_call_option_null2;
	public boolean        startWithPf       ; 
	public boolean        is_as       ;      
	public boolean        is_constructor_fun; 
	public int            lineno;
	public String toString()
	{
		return doToString();
	}

	/**
	 * Returns 0, or the first failing code from pts_param_def_list_option; text appended before
	 * that failure is not removed from the buffer.
	 */
	protected int decode( pts_para_t pts_para)
	{
		int  code = 0;

		// With fun_type 1 and static_flag set, the buffer gets " MAP ", " STATIC ", " PROCEDURE ",
		// the name and " ", then the parameter list.
		if( type == 5 ) //成员过程，非内部过程
		{
			
			if (this.inherit_option != null)
				pts_util.pts_pkg_inherit_lst( pts_para,  this.inherit_option);
		
			pts_method_attr_null(pts_para) ; 

			if (this.static_flag == true)
				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " STATIC ")   ;
			
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " PROCEDURE ")   ; 
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, this.name)   ; 
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ")  ;  

			code = pts_util.pts_param_def_list_option( pts_para, this.param_def_list);	
			if( !DM_SUCCESS(code))
				return code;

		}
		else if (type == 6) //成员函数
		{
			if (this.inherit_option != null)
				pts_util.pts_pkg_inherit_lst( pts_para,  this.inherit_option);

			// A constructor takes no MAP/ORDER or STATIC prefix and always ends with RETURN SELF
			// AS RESULT in place of a return type.
			if( this.plsql_datatype == null)    //构造函数
			{
				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, "CONSTRUCTOR FUNCTION ")   ; 
				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, this.name)   ; 
				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ")  ;   

				code = pts_util.pts_param_def_list_option( pts_para, this.param_def_list);	
				if( !DM_SUCCESS(code))
					return code;

				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " RETURN SELF AS RESULT")   ; 

			}
			else                         //成员函数
			{	
				 
				pts_method_attr_null(  pts_para) ;
				if (this.static_flag == true)
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " STATIC ")   ;

					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " FUNCTION ")   ; 
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, this.name)   ; 
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ")  ;   

				code = pts_util.pts_param_def_list_option( pts_para, this.param_def_list);	
				if( !DM_SUCCESS(code))
					return code;

				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " RETURN ")  ;  
				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, this.plsql_datatype.toString())  ;
				//判断是否有RETURN ...
				if(func_call_option_null2 != null)
				{
					// Each node is one option after the return type. A flag of 2 selects
					// DETERMINISTIC and any other flag, null included, selects RESULT_CACHE.
					// Either is written only when the node data reads as true through
					// Boolean.parseBoolean, and deterministic_flag is ignored on this path.
					dm_lst_node_t lst_node = (dm_lst_node_t)DM_LIST_GET_FIRST(this.func_call_option_null2);
					while (lst_node != null)
					{
						if (lst_node.flag != null && ((Integer) lst_node.flag).intValue() == 2)
						{
							if (Boolean.parseBoolean(lst_node.data.toString()))
								pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " DETERMINISTIC ")   ;
						}
						else
						{
							if (Boolean.parseBoolean(lst_node.data.toString()))
								pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " RESULT_CACHE ")   ;
						}
						lst_node = (dm_lst_node_t)DM_LIST_GET_NEXT(lst_node);
						// RETURN goes between consecutive nodes, never after the last: nodes
						// flagged 2 then 0, both true, give " DETERMINISTIC  RETURN  RESULT_CACHE
						// ".
						if (lst_node != null)
							pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " RETURN ")  ;   
					}
				}
				else
				{
					// Without an option list, deterministic_flag alone decides whether
					// DETERMINISTIC is written.
					if (this.deterministic_flag == true)
						pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " DETERMINISTIC ")   ;
				}
					

				if (this.pipelined_flag == true)
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " PIPELINED ")   ;

			}

		}
		else if (type == 11)    //没有前缀的方法声明
		{
			// When startWithPf is set the prefix block stays empty, so no inheritance, MAP/ORDER
			// or STATIC text is written; EXECUTE NOT CHECK below likewise needs startWithPf clear.
			if (this.startWithPf == true)    //以FUNC PRCE开头的
			{
				
			}
			else
			{
				if (this.inherit_option != null)
					pts_util.pts_pkg_inherit_lst( pts_para,  this.inherit_option);

				pts_method_attr_null(  pts_para) ;
				if (this.static_flag == true)
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " STATIC ")   ;
				
			}
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " PROCEDURE ")   ;   
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, this.name)   ;  
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ")   ;  
			
			code = pts_util.pts_param_def_list_option( pts_para,  this.param_def_list);	
			if( !DM_SUCCESS(code))
				return code;

			if (this.startWithPf == false  )
			{
				if (this.no_check_exec_flag == true)
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " EXECUTE NOT CHECK ")   ;
			}

			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ")   ;   

			// A body is written only when dmsubprogram is set; is_as picks AS over IS, and the
			// body's own text follows.
			if (this.dmsubprogram != null)
			{
				if( this.is_as == true )            //AS
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " AS ")   ;  
				else
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " IS ")   ;  

				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, this.dmsubprogram.toString())  ;
			}

		}
		else if (type == 12)   //无FUNC PROC 前缀的函数声明
		{
			if (this.startWithPf == true)    //以FUNC PRCE开头的
			{
				
			}
			else
			{
				// INLINE comes before the inheritance options and is read from the body node, so a
				// declaration without dmsubprogram never gets it.
				if(this.dmsubprogram != null && this.dmsubprogram.inline_flag == true)
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " INLINE ")   ;

				if (this.inherit_option != null)
					pts_util.pts_pkg_inherit_lst( pts_para,  this.inherit_option);

				// A constructor writes CONSTRUCTOR instead of MAP/ORDER and STATIC, and later SELF
				// AS RESULT instead of a return type and its options.
				if (this.is_constructor_fun == true)
				{
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " CONSTRUCTOR ")  ; 
				}
				else
				{
					pts_method_attr_null(  pts_para) ;
					if (this.static_flag == true)
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " STATIC ")   ;
				}
			
				
			}
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " FUNCTION ")   ;   
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, this.name)   ;  
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ")   ;  
			
			code = pts_util.pts_param_def_list_option( pts_para,  this.param_def_list);	
			if( !DM_SUCCESS(code))
				return code;

			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " RETURN ")  ;   

			if (this.is_constructor_fun == true)
			{
				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " SELF AS RESULT ")   ; 

			}
			else
			{
				// Unlike type 6, constructor status here comes from is_constructor_fun; a null
				// plsql_datatype only leaves out the type text.
				if (this.plsql_datatype != null)
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, this.plsql_datatype.toString())  ;

				//判断是否有RETURN ...
				if(this.func_call_option_null2 != null)
				{
					
					dm_lst_node_t lst_node = (dm_lst_node_t)DM_LIST_GET_FIRST(this.func_call_option_null2);
					
					while (lst_node != null)
					{
						if (lst_node.flag != null && ((Integer) lst_node.flag).intValue() == 2)
						{
							if (Boolean.parseBoolean(lst_node.data.toString()))
								pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " DETERMINISTIC ")   ;
						}
						else
						{
							if (Boolean.parseBoolean(lst_node.data.toString()))
								pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " RESULT_CACHE ")   ;
						}
						lst_node = (dm_lst_node_t)DM_LIST_GET_NEXT(lst_node);
						if (lst_node != null)
							pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " RETURN ")  ;   
					}

				}
				else
				{
					if (this.deterministic_flag == true)
						pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " DETERMINISTIC ")   ;
				}
					

				if (this.pipelined_flag == true)
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " PIPELINED ")   ;

				// In this branch EXECUTE NOT CHECK comes after the return options, whereas type 11
				// writes it right after the parameter list.
				if (this.no_check_exec_flag == true)
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " EXECUTE NOT CHECK ")   ;
				
			}

			if (this.dmsubprogram != null)
			{
				if( this.is_as == true )            //AS
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " AS ")   ;  
				else
					pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " IS ")   ;  
				pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr,  this.dmsubprogram.toString())  ;
			}
		}

		return code;
	}



	/**
	 * Appends the method attribute for fun_type: 1 gives MAP, 2 gives ORDER, and 0 or any other
	 * value writes nothing.
	 */
	private void pts_method_attr_null(  pts_para_t pts_para)
	{
		if (this.fun_type == 0)     //无属性
		{

		}
		else if (this.fun_type == 1) //map函数
		{
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " MAP ")  ;
		}
		else if (this.fun_type == 2)  //order函数
		{
			pts_util.dmstr_append( pts_para.mem_obj, pts_para.dmstr, " ORDER ")  ;
		}
	}
}
