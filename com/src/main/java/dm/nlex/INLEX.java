/*
 * Shared integer constants for keyword lookup results, keyword reservation levels and lexer name
 * and operator lengths.
 */
package dm.nlex;

public interface INLEX {
	static final int KEYWORD_NOT_FOUND = -1;  //无此关键字
    static final int LEX_MAXNAMELEN = 128; 
    static final int LEX_MAXOPLEN = 10; 
    static final int KEYWORD_RESERVED_ALTERABLE = 0;  //保留但可改变属性
    static final int KEYWORD_NOT_RESERVED = 1;   //不保留
    static final int KEYWORD_RESERVED_PERMANENT = 2;  //保留且不能再改变属性
}
