package dm.npar;

import dm.OMG;
import dm.dm_lst_t;

public class npar_assign_obj_t extends	OMG{
	/**
	 * Only the nested holder matching type is expected to be filled, like a C union.
	 */
	public int type;//1=stmt_para  2=id lst(sp_para_name) 3=id cplx(trig_name.col_name) 4=id list OM_new
	
	//union  un
	public static class npar_assign_obj_struct$un {
		//1=stmt_para
		public static class npar_assign_obj_struct$un$obj_1{
		public npar_stmt_para_t param;
		}
		public npar_assign_obj_struct$un$obj_1 obj_1;
		//2=id lst(sp_para_name)
		public static class npar_assign_obj_struct$un$obj_2{
		public dm_lst_t q_name;
		}
		public npar_assign_obj_struct$un$obj_2 obj_2;
		//3=id cplx(trig_name.col_name)
		public static class npar_assign_obj_struct$un$obj_3{
		public dm_lst_t trig_name;
		public dm_lst_t col_name;
		}
		public npar_assign_obj_struct$un$obj_3 obj_3;
		//4=id list OM_new
		public static class npar_assign_obj_struct$un$obj_4{
		public dm_lst_t col_name;	
		}
		public npar_assign_obj_struct$un$obj_4 obj_4;
		
		
	}
	/**
	 * Exactly one member, chosen by type, is meaningful.
	 */
	public  npar_assign_obj_struct$un un;
	
}
