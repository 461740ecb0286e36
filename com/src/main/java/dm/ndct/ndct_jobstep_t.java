/*
 * Mutable record for one step of a job, with its command text, success and failure action codes,
 * retry settings and login fields, chainable to other steps through link.
 */
package dm.ndct;

import dm.DM_LIST_NODE_T;
import dm.OMG;

public class ndct_jobstep_t extends OMG {
	public ndct_hdr_t hdr ;
	public ndct_job_t	job ;
	public int id ;
	public String name ;
	public int seqno ;
	public int/*ndct_jobstep_type_t*/  type ;
	/**
	 * A fixed-size char buffer created with each instance, unlike the String fields.
	 */
	public char[] command = new char[1802];
	public int/*ndct_jobstep_act_t*/    succ_action ;
	public int/*ndct_jobstep_act_t*/	  fail_action ;
	public int retry_attempts ;
	public int retry_interval ;
	public String 		 file_path ;	
	/*	instead of use file_path to store IP/master symbol	*/
	public boolean append_flag ;
	public String 		 login_name ;
	public String		 pwd ;
	public DM_LIST_NODE_T<ndct_jobstep_t> link ;
}
