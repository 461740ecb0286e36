package dm.nexp;

import dm.OMG;

	/*
	 <Invocation> ::= [<IntoPkg>.]?<IntoCls>.]?<IntoMtd>
		当_e==NULL时,表示仅仅是一个IntoMtd,需要调用patch_package
		当_e!=NULL是，此时_e是一个[<IntoPkg>.]?<IntoCls>
		*_name_id指向的信息是如下的内容:
		    1.如果是一个字段名,该内容是字段名,
		    2.如果是一个变量名,该内容是字段名,
		    3.是一个内置函数,该内容是内置函数
	
	*/       

public class nbexp_invocation_t extends OMG {


	/**
	 * Null e means a bare method name that patch_package must resolve; otherwise e is the package
	 * or class prefix.
	 */
	public	nexp_t   e;
	public    String  method_name;

}
