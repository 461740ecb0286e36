/*
 * Holds the LIKE operands, plus e2's variable expression and a constant flag.
 */
package dm.nexp;

import dm.OMG;

public class nbexp_like_t extends OMG {


	public	nexp_t  	e1;
	public	nexp_t  	e2;
	public	nexp_t  	e3;
	public	nexp_t          e2_var; /* 如果e2是变量,那么此变量是变量的表达式 */
	 public   boolean             e2_is_const;
}
