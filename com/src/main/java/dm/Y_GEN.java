/*
 * Reads a GBK-encoded source file, tokenizes it with the inherited lex into wordList, and rewrites
 * the tokens in one pass into Java-style text, which it prints to standard output together with
 * the number of casts it added. In gen, each token is copied unchanged, replaced, or made to
 * consume the tokens after it by advancing the loop index. Pointer arrows become dots, NULL
 * becomes null, and allocation and list macros become constructor or call forms. Tokens of the
 * form $n go through typeConvert, which finds the enclosing call argument or assignment target and
 * gets a cast type from getParamType or getItemType; both search the parsed headers in
 * CH_GEN.CH_LIST. typeConvertCount is shared state and is incremented only when a cast is added.
 */
package dm;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Stack;

class Y_GEN extends AbstractGen{

	/**
	 * Path of the file read by gen; it is set only by the constructor.
	 */
	private String filePath = null;
	
	/**
	 * Counts the casts added to $n tokens; nothing resets it, so repeated gen calls add to the
	 * same total.
	 */
	private int typeConvertCount = 0;
	/**
	 * When true, a closing brace that leaves no brace open is followed by a new line and a public
	 * static prefix for the next top-level function.
	 */
	public boolean pureC = true;
	
	public Y_GEN(String filePath) throws IOException{
		this.filePath = filePath;
	}
	
	@Override
	public void gen() throws IOException {
		// lex fills the inherited wordList, which the loop below indexes directly.
		String text = FileUtil.readText(new File(this.filePath),"GBK");
		lex(text,false,true);
		// Holds only open braces, so an empty stack after a pop means a top-level block has just
		// closed.
		Stack<String> symStack = new Stack<String>();
		StringBuilder result = new StringBuilder();
		String word;
		// Branches also advance i to consume tokens a rewrite has already used; the loop increment
		// then steps past the last consumed token.
		for(int i=0;i<wordList.size();i++){
			word = wordList.get(i);
			if(StringUtil.equals(word, "{")){
				symStack.push("{");
				result.append(word+" ");
			}else if(StringUtil.equals(word, "}")){
				symStack.pop();
				result.append(word+" ");
				if(pureC){
					if(symStack.isEmpty()){
						// The prefix is added only when at least two more tokens follow: with 10
						// tokens, a brace at index 7 qualifies but one at index 8 does not, so the
						// file's final brace gets no trailing prefix.
						if(i<wordList.size()-2){	//确定后面是函数
							result.append("\npublic static ");
						}
					}
				}
			}else if(StringUtil.equals(word, "->")){
				result.append(".");
			}else if(StringUtil.equals(word, "*")){
				// This branch never writes the star itself: after a comma it becomes a space, and
				// after a name ending in _t it becomes a space only when the token two places on
				// is ; or ,; in every other case nothing is written.
				if(StringUtil.equals(wordList.get(i-1), ",")){
					result.append(" ");
				}else if(wordList.get(i-1).endsWith("_t")){	//dm_xxx_t
					if(StringUtil.equals(wordList.get(i+2), ";") || StringUtil.equals(wordList.get(i+2), ",")){
						result.append(" ");
					}
				}
			}else if(StringUtil.equals(word, "DllExport")){
				
			}else if(StringUtil.equals(word, "NULL")){
				result.append("null");
			}else if(StringUtil.equals(word, "sizeof")){
				// Expects the form sizeof ( T ): T is taken two tokens on and i lands on the
				// closing parenthesis, so sizeof ( foo_t ) yields sizeof(foo_t.class).
				result.append("sizeof("+wordList.get(i+2)+".class)");
				i = i+3;
			}else if(word.startsWith("MAGIC_")){
				// The MAGIC_ token and the rest of its line are joined without spaces behind a
				// line comment, and the newline is written so the comment ends there.
				result.append("// ");
				while(true){
					if(StringUtil.equals(word, "\n")){
						result.append("\n");
						break;
					}else{
						result.append(word);
						word = wordList.get(++i);
					}
				}
			}else if(StringUtil.equals(word, "mem_heap_alloc") || StringUtil.equals(word, "mem_heap_alloc_fast") || StringUtil.equals(word, "RT_MEM_ALLOC")){
				// The macro name and its first argument are skipped up to the first comma, and the
				// token after the comma picks the form: alloc ( h , sizeof ( foo_t ) ) gives (new
				// foo_t() and alloc ( h , n ) gives (new char[n]. The call's own closing
				// parenthesis is left for the loop to emit, which completes either form.
				while(true){
					if(StringUtil.equals(word, ",")){
						if(StringUtil.equals(wordList.get(i+1), "sizeof")){
							result.append(" (new "+wordList.get(i+3)+"()");
							i = i+4;
							break;
						}else{
							result.append(" (new char["+wordList.get(i+1)+"]");
							i = i+1;
							break;
						}
					}else{
						word = wordList.get(++i);
					}
				}
			}else if(StringUtil.equals(word, "NPAR_ALLOC")){
				// NPAR_ALLOC ( T ) becomes new T(), with i left on the closing parenthesis.
				result.append("new "+wordList.get(i+2)+"()");
				i = i+3;
			}else if(StringUtil.equals(word, "GET_LPCA")){
				// GET_LPCA and the CURR_ macros expand to field reads on lpca; the fields shared
				// between statement kinds get a cast, e.g. CURR_CTAB reads ddl_stmt as
				// npar_create_table_stmt_t.
				result.append("lpca");
			}else if(StringUtil.equals(word, "CURR_BLK")){
				result.append("(lpca.curr_block)");
			}else if(StringUtil.equals(word, "CURR_COL")){
				result.append("((npar_column_def_t)(lpca.column_def))");
			}else if(StringUtil.equals(word, "CURR_REF")){
				result.append("((npar_refs_spec_t)(lpca.refs_spec))");
			}else if(StringUtil.equals(word, "CURR_QP")){
				result.append("(lpca.curr_query_exp)");
			}else if(StringUtil.equals(word, "CURR_CDB")){
				result.append("((npar_create_db_stmt_t)(lpca.ddl_stmt))");
			}else if(StringUtil.equals(word, "CURR_CTAB")){
				result.append("((npar_create_table_stmt_t)(lpca.ddl_stmt))");
			}else if(StringUtil.equals(word, "CURR_BAK")){
				result.append("((npar_backup_stmt_t)(lpca.ddl_stmt))");
			}else if(StringUtil.equals(word, "CURR_JMPSTMT")){
				result.append("(lpca.curr_jmpstmt)");
			}else if(StringUtil.equals(word, "CURR_GRANT")){
				result.append("((npar_grant_stmt_t)(lpca.ddl_stmt))");
			}else if(StringUtil.equals(word, "CURR_RES")){
				result.append("((npar_restore_stmt_t)(lpca.ddl_stmt))");
			}else if(StringUtil.equals(word, "RET_IF_TRUE") || StringUtil.equals(word, "RET_IF_NULL")){
				boolean retTrue = StringUtil.equals(word, "RET_IF_TRUE");
				String condition = "";
				String expression = "";
				// Skips the macro name and its opening parenthesis.
				i = i+2;
				word = wordList.get(i);
				// The condition runs up to the first comma, with -> turned into . and stars
				// dropped; i ends on the token after the comma.
				while(true){
					if(StringUtil.equals(word, ",")){
						i++;
						break;
					}else{
						if(StringUtil.equals(word, "->")){
							word = ".";
						}
						if(StringUtil.equals(word, "*")){
							word = "";
						}
						condition = condition+word;
						word = wordList.get(++i);
					}
				}
				word = wordList.get(i);
				// The expression runs to the end of the line, so it still holds the macro's
				// closing parenthesis and any semicolon.
				while(true){
					if(StringUtil.equals(word, "\n")){
						break;
					}else{
						if(StringUtil.equals(word, "->")){
							word = ".";
						}
						if(StringUtil.equals(word, "*")){
							word = "";
						}
						expression = expression+word;
						word = wordList.get(++i);
					}
				}
				// Trims that tail: for tokens y ) ; the expression y); becomes y, and y) without a
				// semicolon also becomes y.
				if(expression.endsWith(");")){
					expression = expression.substring(0, expression.length()-2);
				}else{
					expression = expression.substring(0, expression.length()-1);
				}
				// i still points at the newline that ended the expression, so the loop increment
				// skips it and the appended text adds its own line break.
				if(retTrue){
					result.append("{ if ("+condition+") return ("+ expression+"); }"+"\n");
				}else{
					result.append("{ if (null == ("+condition+")) return ("+ expression+"); }"+"\n");
				}
			}else if(StringUtil.equals(word, "void") && StringUtil.equals(wordList.get(i+1), "*")){
				// void * becomes Object, and a second star, as in void **, is consumed as well.
				result.append("Object ");
				if(StringUtil.equals(wordList.get(i+2), "*")){
					i = i+2;
				}else{
					i = i+1;
				}
			}else if(StringUtil.equals(word, "int3264") || StringUtil.equals(word, "uint3264")){
				result.append("Object");
			}else if(StringUtil.equals(word, "&")){
				// An & right after (, ), a comma or = is dropped; in any other position it is
				// kept.
				String pword = wordList.get(i-1);
				if(!StringUtil.equals(pword, "(") && !StringUtil.equals(pword, ")") && !StringUtil.equals(pword, ",") && !StringUtil.equals(pword, "=")){
					result.append(word);
				}
			}else if(StringUtil.equals(word, "*")){
				String pword = wordList.get(i-1);
				String nword = wordList.get(i+1);
				if(!StringUtil.equals(pword, "(") && !StringUtil.equals(nword, ")") && !StringUtil.equals(pword, ",") && !StringUtil.equals(pword, "=")){
					result.append(word);
				}
			}else if(StringUtil.equals(word, "\r") || StringUtil.equals(word, "\n")){
				result.append(word);
			}else if(StringUtil.equals(word, "%") && StringUtil.equals(wordList.get(i+1), "prec")){
				// Keeps %prec together as one spaced directive and consumes the prec token.
				result.append(" %prec ");
				i = i+1;
			}else if(StringUtil.equals(word, "DM_LIST_NODE_INIT") || StringUtil.equals(word, "DM_LIST_ADD_FIRST")
					|| StringUtil.equals(word, "DM_LIST_ADD_LAST") || StringUtil.equals(word, "DM_LIST_CON_LAST")
					|| StringUtil.equals(word, "DM_LIST_DATA_APPEND_WITH_HEAP") || StringUtil.equals(word, "DM_LIST_INSERT_BEFORE")
					|| StringUtil.equals(word, "DM_LIST_INSERT_AFTER") || StringUtil.equals(word, "DM_LIST_REMOVE")
					|| StringUtil.equals(word, "DM_LIST_REMOVE_AND_ADD_LAST") || StringUtil.equals(word, "DM_LIST_VALIDATE")){
				// The macro name is joined to the opening parenthesis and i skips one
				// first-argument token and its comma, so DM_LIST_ADD_FIRST ( a , lst , n ) emits
				// DM_LIST_ADD_FIRST( and drops a.
				result.append(word+wordList.get(i+1));
				i = i+3;
			}else if(StringUtil.equals(word, "DM_LIST_GET_NEXT") || StringUtil.equals(word, "DM_LIST_GET_PREV")){
				// Same as above, with a dm_lst_node_t cast in front of the call.
				result.append("(dm_lst_node_t)"+word+wordList.get(i+1));
				i = i+3;
			}else if(StringUtil.equals(word, "DM_LIST_GET_FIRST") || StringUtil.equals(word, "DM_LIST_GET_LAST")){
				// Only the cast is added; all arguments are kept.
				result.append("(dm_lst_node_t)"+word);
			}else if(StringUtil.equals(word, "NPAR_LST_CREATE") || StringUtil.equals(word, "NPAR_LST_APPEND") || StringUtil.equals(word, "NPAR_LST_NODE_CREATE")){
				// The first argument becomes the assignment target: tokens up to the comma are
				// written first, then i stops on the comma, so NPAR_LST_APPEND ( lst , x ) becomes
				// lst=NPAR_LST_APPEND( followed by x and the closing parenthesis.
				int j = i+2;
				String tword = wordList.get(j);
				while(true){
					if(StringUtil.equals(tword, ",")){
						break;
					}else{
						result.append(tword);
					}
					tword = wordList.get(++j);
				}
				result.append("="+word+"(");
				i = j;
			}else if(word.startsWith("$") && Character.isDigit(word.charAt(1))){
				// No space follows when the next token is a separator.
				word = typeConvert(i,word);
				result.append(word+((i<wordList.size()-1) && isSeparate(wordList.get(i+1))?"":" "));
			}else if(StringUtil.equals("schar", word) && StringUtil.equals("*", wordList.get(i+1))){
				// schar * becomes String, consuming the star.
				result.append("String ");
				i++;
			}else{
				String newType = null;
				// Quoted literals and comments pass through unchanged; other tokens go through
				// Gen.replaceTypeLow, and a changed result is treated as a type whose following
				// star is consumed.
				if(word.startsWith("'") || word.startsWith("\"") || word.startsWith("/*") || word.startsWith("//")){
					newType = word;
				}else{
					newType = Gen.replaceTypeLow(word);
				}
				if(!StringUtil.equals(newType, word)){
					result.append(newType+" ");
					if(StringUtil.equals("*", wordList.get(i+1))){
						i++;
					}
				}else{
					// A token left unchanged gets a trailing space unless the next token is a
					// separator other than *, so a = b stays spaced while f ( is joined.
					result.append(newType+((i<wordList.size()-1) && isSeparate(wordList.get(i+1)) && !StringUtil.equals(wordList.get(i+1),"*")?"":" "));
				}
			}
		}
		
		// The converted text goes only to standard output; no file is written.
		System.out.println(result);
		System.out.println(typeConvertCount);
	}

	/**
	 * 类型转换
	 */
	private String typeConvert(int i, String curWord) {
		// The token before $n decides the cast. After ) there is none. After ( it is the first
		// argument of the call named two tokens back, unless = follows or if comes before. After a
		// comma the argument index is counted backwards. After = the assignment target decides.
		String word = this.wordList.get(i-1);
		if(StringUtil.equals(word, ")")){
			return curWord;
		}else if(StringUtil.equals(word, "(") && !StringUtil.equals(this.wordList.get(i+1), "=") && !StringUtil.equals(this.wordList.get(i-2),"if")){
			String paramType = this.getParamType(this.wordList.get(i-2),0);
			if(paramType != null){
				typeConvertCount++;
				return "("+paramType+")"+curWord;
			}else{
				// A failed lookup prints the function name to standard error and leaves the token
				// uncast.
				System.err.println(this.wordList.get(i-2)+"-"+0);
				return curWord;
			}
		}else if(StringUtil.equals(word, ",")){
			String tword;
			int paramIndex;
			// Starts at the comma before $n and walks backwards, counting commas, until it reaches
			// a ( with no pending ); for f ( a , b , $1 ) the count is 2.
			Stack<String> symStack = new Stack<String>();
			tword = this.wordList.get(--i);
			paramIndex = 0;
			while(!(StringUtil.equals(tword, "(") && symStack.isEmpty())){
				if(StringUtil.equals(tword, ")")){
					symStack.push(")");
				}else if(StringUtil.equals(tword, "(")){
					symStack.pop();
				}else if(StringUtil.equals(tword, ",")){
					paramIndex++;
				}
				tword = this.wordList.get(--i);
			}
			// i now rests on the call's opening parenthesis, so the token before it is the
			// function name.
			String paramType = this.getParamType(this.wordList.get(i-1),paramIndex);
			if(paramType != null){
				typeConvertCount++;
				return "("+paramType+")"+curWord;
			}else{
				System.err.println(this.wordList.get(i-1)+"-"+0);
				return curWord;
			}
		}else if(StringUtil.equals(word, "=")){
			// A target named lst or lst_node is cast to the list types. A member target such as x
			// -> field = $1 gets the field's declared type from the headers. A plain variable
			// target gets no cast.
			if(StringUtil.equals(this.wordList.get(i-2),"lst")){
				return "(dm_lst_t)"+curWord;
			}else if(StringUtil.equals(this.wordList.get(i-2),"lst_node")){
				return "(dm_lst_node_t)"+curWord;
			}else{
				word = this.wordList.get(i-3);
				if(StringUtil.equals(word, "->") || StringUtil.equals(word, ".")){
					String itemType = this.getItemType(this.wordList.get(i-2));
					if(itemType != null){
						typeConvertCount++;
						return "("+itemType+")"+curWord;
					}else{
						System.err.println(this.wordList.get(i-2));
						return curWord;
					}
				}
			}
		}
		return curWord;
	}

	/**
	 * Returns the converted type of the first member with this name across all parsed headers. The
	 * search covers a struct's own items, then its nested structs, then its unions. Names are not
	 * qualified by struct, so a member name used in several structs takes its first match.
	 */
	private String getItemType(String itemName) {
		for(CH ch:CH_GEN.CH_LIST){
			List<CH.Struct> structList = ch.structList;
			for(CH.Struct struct:structList){
				for(CH.Struct.Item item:struct.itemList){
					if(StringUtil.equals(itemName, item.name)){	//找到变量
						return Gen.replaceTypeLow(item.type);
					}
				}
				if(struct.structList == null){
					continue;
				}
				for(CH.Struct istruct:struct.structList){
					for(CH.Struct.Item item:istruct.itemList){
						if(StringUtil.equals(itemName, item.name)){
							return Gen.replaceTypeLow(item.type);
						}
					}
				}
				if(struct.unionList != null){
					for(CH.Struct iunion:struct.unionList){
						for(CH.Struct.Item item:iunion.itemList){
							if(StringUtil.equals(itemName, item.name)){
								return Gen.replaceTypeLow(item.type);
							}
						}
					}
				}
			}
		}
		return null;
	}

	/**
	 * List macros get fixed answers by name and argument position. Any other name is looked up as
	 * a function in the parsed headers, and the declared type of the argument at paramIndex is
	 * converted. A name found nowhere returns null.
	 */
	private String getParamType(String funcName, int paramIndex) {
		if(StringUtil.equals(funcName, "NPAR_LST_CREATE") || StringUtil.equals(funcName, "NPAR_LST_APPEND") || StringUtil.equals(funcName, "NPAR_LST_NODE_CREATE")){
			return "Object";
		}else{
			if(StringUtil.equals(funcName, "DM_LIST_INIT")){
				return "DM_LIST_BASE_NODE_T";
			}else if(StringUtil.equals(funcName, "DM_LIST_NODE_INIT")){
				return "DM_LIST_NODE_T";
			}else if(StringUtil.equals(funcName, "DM_LIST_ADD_FIRST")){
				if(paramIndex == 0){
					return "DM_LIST_BASE_NODE_T";
				}else {
					return "DM_LIST_NODE_T";
				}
			}else if(StringUtil.equals(funcName, "DM_LIST_ADD_LAST")){
				if(paramIndex == 0){
					return "DM_LIST_BASE_NODE_T";
				}else {
					return "DM_LIST_NODE_T";
				}
			}else if(StringUtil.equals(funcName, "DM_LIST_CON_LAST")){
				if(paramIndex == 0){
					return "DM_LIST_BASE_NODE_T";
				}else {
					return "DM_LIST_BASE_NODE_T";	
				}
			}else if(StringUtil.equals(funcName, "DM_LIST_INSERT_BEFORE")){
				if(paramIndex == 0){
					return "DM_LIST_BASE_NODE_T";
				}else if(paramIndex == 1){
					return "DM_LIST_NODE_T";
				}else {
					return "DM_LIST_NODE_T";
				}
			}else if(StringUtil.equals(funcName, "DM_LIST_INSERT_AFTER")){
				if(paramIndex == 0){
					return "DM_LIST_BASE_NODE_T";
				}else if(paramIndex == 1){
					return "DM_LIST_NODE_T";
				}else {
					return "DM_LIST_NODE_T";
				}
			}else if(StringUtil.equals(funcName, "DM_LIST_REMOVE")){
				if(paramIndex == 0){
					return "DM_LIST_BASE_NODE_T";
				}else {
					return "DM_LIST_NODE_T";
				}
			}else if(StringUtil.equals(funcName, "DM_LIST_REMOVE_AND_ADD_LAST")){
				if(paramIndex == 0){
					return "DM_LIST_BASE_NODE_T";
				}else {
					return "DM_LIST_BASE_NODE_T";
				}
			}else if(StringUtil.equals(funcName, "DM_LIST_GET_NEXT")){
				// When a macro above has no answer for this index, control falls through to the
				// header search below.
				if(paramIndex == 0){
					return "DM_LIST_NODE_T";
				}
			}else if(StringUtil.equals(funcName, "DM_LIST_GET_PREV")){
				if(paramIndex == 0){
					return "DM_LIST_NODE_T";
				}
			}else if(StringUtil.equals(funcName, "DM_LIST_GET_LEN")){
				if(paramIndex == 0){
					return "DM_LIST_BASE_NODE_T";
				}
			}else if(StringUtil.equals(funcName, "DM_LIST_GET_FIRST")){
				if(paramIndex == 0){
					return "DM_LIST_BASE_NODE_T";
				}
			}else if(StringUtil.equals(funcName, "DM_LIST_GET_LAST")){
				return "DM_LIST_BASE_NODE_T";
			}else if(StringUtil.equals(funcName, "DM_LIST_FREE")){
				if(paramIndex == 0){
					return "DM_LIST_BASE_NODE_T";
				}
			}else if(StringUtil.equals(funcName, "DM_LST_APPEND")){
				if(paramIndex == 0){
					return "dm_lst_t";
				}else{
					return "Object";
				}
			}else if(StringUtil.equals(funcName, "DM_LST_APPEND_FIRST")){
				if(paramIndex == 0){
					return "dm_lst_t";
				}else{
					return "Object";
				}
			}
			
			for(CH ch:CH_GEN.CH_LIST){
				List<CH.Function> functionList = ch.functionList;
				for(CH.Function func:functionList){
					if(StringUtil.equals(funcName, func.name)){
						// List.get throws if the function declares fewer than paramIndex+1
						// parameters.
						return Gen.replaceTypeLow(func.itemList.get(paramIndex).type);
					}
				}
			}
		}
		return null;
	}

	/**
	 * Separators are the tokens that take no space before them. The list has no = and no single
	 * minus, so a = b and a - b keep their spaces.
	 */
	private boolean isSeparate(String word) {
		if(StringUtil.equals(word, "&") || StringUtil.equals(word, "&&") || StringUtil.equals(word, "&=")
				|| StringUtil.equals(word, "|") || StringUtil.equals(word, "||") || StringUtil.equals(word, "|=")
				|| StringUtil.equals(word, "%") || StringUtil.equals(word, "%%") || StringUtil.equals(word, "%=")
				|| StringUtil.equals(word, "$") || StringUtil.equals(word, "$$")
				|| StringUtil.equals(word, "+") || StringUtil.equals(word, "++") || StringUtil.equals(word, "+=")
				|| StringUtil.equals(word, "--") || StringUtil.equals(word, "-=")
				|| StringUtil.equals(word, "*") || StringUtil.equals(word, "*=")
				|| StringUtil.equals(word, "/") || StringUtil.equals(word, "/=")
				|| StringUtil.equals(word, "\r") || StringUtil.equals(word, "\n")
				|| StringUtil.equals(word, ",") || StringUtil.equals(word, ";")
				|| StringUtil.equals(word, "(") || StringUtil.equals(word, ")") 
				|| StringUtil.equals(word, "{") || StringUtil.equals(word, "}") 
				|| StringUtil.equals(word, ".") || StringUtil.equals(word, "->") 
				|| StringUtil.equals(word, "!") || StringUtil.equals(word, "#")){
			return true;
		}
		return false;
	}
}
