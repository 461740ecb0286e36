package dm.npar;

import dm.OMG;

public class npar_set_trace_stmt_t extends OMG
{
	/**
	 * Holds no decode of its own.
	 */
	public int set_flag; /* 1 set trace */
	public int type; /* 0 sql[on|off]| events[on|off|limit]| default /default name*/
}
