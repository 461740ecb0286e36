/*
 * Parses a C header file, read as GBK text, into a CH record, which is appended to the static
 * CH_LIST at the end of gen(). gen() tokenizes the file twice into the inherited wordList. The
 * first pass only collects #define entries. The second walks the tokens and hands typedef, struct,
 * enum and top-level function declarations to the process methods. Each process method takes the
 * index of its starting token and returns the index of the last token it consumed, so the caller's
 * i++ resumes just past the construct.
 */
package dm;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;

class CH_GEN extends AbstractGen{

	/**
	 * Shared by every generator instance; each gen() call appends its CH, so calling gen() twice
	 * on one instance adds the same object twice.
	 */
	public static final List<CH> CH_LIST = new ArrayList<CH>();
	
	private CH ch = new CH();
	private String filePath = null;
	
	public CH_GEN(String filePath)throws IOException{
		this.filePath = filePath;
		File file = new File(filePath);
		String fileName = file.getName();
		// Keeps the file name up to its first dot, so "dm_list.h" gives "dm_list"; a name with no
		// dot makes indexOf return -1 and substring throw.
		ch.name = fileName.substring(0,fileName.indexOf('.'));
		
	}
	@Override
	public void gen()throws Exception {
		//generate defines
		lex(FileUtil.readText(new File(filePath),"GBK"),false,true);
		// processDefine reads value tokens until a "\n" token, so this pass relies on newlines
		// surviving as separate tokens.
		for(int i = 0; i < wordList.size(); i++){
			String word = wordList.get(i);
			if(StringUtil.equals(word, "#define")){//define
				i = processDefine(ch.defineList,i);
			}
		}
		//generate structures & union
		lex(FileUtil.readText(new File(filePath),"GBK"),true,true);
		// Counts only braces seen by this loop; struct, enum and typedef bodies consume their own
		// braces inside the process methods, so an empty stack means top level.
		Stack<String> symStack = new Stack<String>();
		for(int i = 0; i < wordList.size(); i++){
			String word = wordList.get(i);
			if(StringUtil.equals(word, "{")){
				symStack.push("{");
			}else if(StringUtil.equals(word, "}")){
				symStack.pop();
			}else if(StringUtil.equals(word, "typedef")){
				i = processTypedef(ch.typedefList,i);
			}else if(StringUtil.equals(word, "struct")){
				i = processStruct(null,i);
			}else if(StringUtil.equals(word, "enum")){
				i = processEnum(ch.enumList,i);
			}else if(symStack.isEmpty()){// 最外层函数声明
				// A prototype is ")" followed by ";", unless a "\" comes next, which marks a macro
				// continuation line; a definition is ")" followed by "{". processFunction returns
				// the ")" index, so the body's "{" is pushed next and calls inside the body are
				// not taken as declarations.
				if(StringUtil.equals(word, ")") && StringUtil.equals(wordList.get(i+1), ";") && !StringUtil.equals(wordList.get(i+2), "\\")){
					i = processFunction(ch.functionList,locFunc(i));
				}else if(StringUtil.equals(word, ")") && StringUtil.equals(wordList.get(i+1), "{")){
					i = processFunction(ch.functionList,locFunc(i));
				}
			}
		}
		CH_LIST.add(ch);
	} 
	/**
	 * Steps back from ")" to the first "(", skips the name, then skips any "*" tokens and any
	 * leading type words; for "int * f ( x )" it lands on "int", for "unsigned int f ( x )" on
	 * "unsigned".
	 */
	private int locFunc(int i){
		do{
			i--;
		}while(!StringUtil.equals(wordList.get(i),"("));
		i--;
		do{
			i--;
		}while(StringUtil.equals(wordList.get(i),"*"));
		// The i > 0 guard stops the walk at the first token of the list.
		while(i > 0 && isTypeWord(wordList.get(i-1))){
			i--;
		}
		return i;
	}
	private boolean isTypeWord(String word){
		return Arrays.asList("unsigned","signed","const","volatile","short","long","struct","union","enum").contains(word);
	}
	private int processFunction(List<CH.Function> functionList,int i) {
		CH.Function.Item item = new CH.Function.Item();
		CH.Function function = new CH.Function();
		
		// Return-type tokens are joined with no spaces up to the token before "(": for "unsigned
		// int * f (" retType becomes "unsignedint*" and name "f".
		function.retType = wordList.get(i);
		i++;
		while(!StringUtil.equals(wordList.get(i+1), "(")){
			String word = wordList.get(i++);
			function.retType += word;
		}
		function.name = wordList.get(i++);
		//function args
		i++;
		// Trace of "( int a , char * b )": "int" starts a type, "a" before "," names it, and the
		// comma is skipped; "char" and "*" give type "char*", and "b" before ")" names it. The
		// loop stops on ")", whose index is returned.
		while(i < wordList.size()){
			String word = wordList.get(i);
			if(StringUtil.equals(word, ")")){
				break;
			}
			// A token followed by "," or ")" is the parameter name when tokens before it form its
			// type; alone it is an unnamed parameter's type, and a lone void means no parameters.
			if(StringUtil.equals(wordList.get(i+1), ",") ||
					StringUtil.equals(wordList.get(i+1), ")")){
				if(item.type == null){
					item.type = word;
				}else{
					item.name = word;
				}
				if(item.name != null || !StringUtil.equals(item.type, "void")){
					function.itemList.add(item);
				}
				item = new CH.Function.Item();
				// Only a comma is stepped over here; a closing ")" is left for the check at the
				// top of the loop.
				if(!StringUtil.equals(wordList.get(i+1), ")")){
					i++;
				}
			}else{
				if(item.type == null){
					item.type = word;
				}else{
					item.type += word;
				}
			}
			i++;
		}
		functionList.add(function);
		return i;
		
	}
	private int processDefine(List<CH.Define> defineList, int i) {
		CH.Define define = new CH.Define();
		// If the token two ahead is "\" or "{", the define is skipped and i moves onto that token.
		String word = wordList.get(i+2);
		if(StringUtil.equals(word, "\\") || StringUtil.equals(word, "{")){
			i+=2;
		}else{
			// For "#define MAX ( 1 + 2 ) \n" the name is MAX and the value is "(1+2)"; a define
			// with no value tokens stays null and is not added.
			define.name = wordList.get(++i);
			word = wordList.get(++i);
			while(!StringUtil.equals(word, "\n")){
				if(define.value == null){
					define.value = word;
				}else{
					define.value += word;
				}
				word = wordList.get(++i);
			}
			if(define.value != null){
				//如果换行符前最后一个字符是\,则直接丢弃处理
				if(!define.value.endsWith("\\")){
					defineList.add(define);
				}
			}
		}
		return i;
	}
	private int processTypedef(List<CH.Typedef> typedefList, int i) {
		CH.Typedef typedef = new CH.Typedef();
		String word = wordList.get(++i);
		if(StringUtil.equals(word, "struct")){// 结构体的定义
			// The short form "typedef struct A B ;" records A as source and B as alias and returns
			// the ";" index; any other struct form is parsed as a definition whose trailing name
			// becomes the struct's name.
			if(StringUtil.equals(wordList.get(i+3), ";")){//typedef直接定义
				typedef.srcType = wordList.get(i+1);
				typedef.objType = wordList.get(i+2);
				typedefList.add(typedef);
				i+=3;
			}else
				return processStruct(null,i);
		}else if(StringUtil.equals(word, "enum")){
			return processEnum(ch.enumList,i);
		}else if(word.startsWith("DM_LIST")){
			// The word and the next three tokens are joined as the source type, and the fifth
			// token is the alias; i then lands on the token after the alias.
			typedef.srcType = word + wordList.get(i+1) + wordList.get(i+2) + wordList.get(i+3);
			typedef.objType = wordList.get(i+4);
			typedefList.add(typedef);
			i += 5;
		}else if(StringUtil.equals(wordList.get(i+2), ";")){//for example # ulong64;
			typedef.srcType = word;
			typedef.objType = wordList.get(i+1);
			typedefList.add(typedef);
			i += 2;
		}else{
			// Unrecognised typedef forms are reported on stderr, and parsing resumes after the
			// first word.
			System.err.println(word);
			i++;
		}
		return i;
	}
	private int processStruct(CH.Struct parentStruct, int i) {
		CH.Struct.Item item = new CH.Struct.Item();
		CH.Struct struct = new CH.Struct();
		struct.parent = parentStruct;
		Stack<String> symStack = new Stack<String>();
		// A token other than "{" after "struct" is the tag name; the braces that follow drive the
		// loop below.
		String word = wordList.get(i+1);
		if(!StringUtil.equals(word, "{")){
			struct.name = word;
			i++;
		}
		
		do{
			word = wordList.get(++i);
			if(StringUtil.equals(word, "MAGIC_DECLARE")){
				// MAGIC_DECLARE is skipped
			}else if(StringUtil.equals(word, "union")){
				i = processUnion(struct,i);
			}else if(StringUtil.equals(word, "struct") && (StringUtil.equals(wordList.get(i+1), "{") || StringUtil.equals(wordList.get(i+2), "{"))){
				i = processStruct(struct,i);
			}else if(StringUtil.equals(word, "{")){
				symStack.push("{");
			}else if(StringUtil.equals(word, "}")){
				symStack.pop();
			}else if(StringUtil.equals(wordList.get(i+1), ";")){
				item.name = word;
				struct.itemList.add(item);
				item = new CH.Struct.Item();
				i++;
			}else{
				if(item.type == null){
					item.type = word;
				}else{
					item.type += word;
				}
			}
		}while(!symStack.isEmpty());
		word = wordList.get(i+1);
		// A token after the closing brace other than ";" is a typedef alias or variable name; it
		// replaces the tag name, and i ends on the ";".
		if(!StringUtil.equals(word, ";")){
			struct.name = word;
			i += 2;
		}else{
			i++;
		}
		if(parentStruct!=null)
			parentStruct.structList.add(struct);
		else
			ch.structList.add(struct);
		return i;
	}
	private int processUnion(CH.Struct parentStruct,int i) {
		// Only anonymous unions are read, since no tag name is consumed before the brace.
		assert StringUtil.equals(wordList.get(i+1), "{");
		CH.Struct.Item item = new CH.Struct.Item();
		CH.Union union = new CH.Union();
		union.parent = parentStruct;
		Stack<String> symStack = new Stack<String>();
		String word = null;
		do{
			word = wordList.get(++i);
			if(StringUtil.equals(word, "MAGIC_DECLARE")){
				// MAGIC_DECLARE is skipped
			}else if(StringUtil.equals(word, "union")){
				i = processUnion(union,i);
			}else if(StringUtil.equals(word, "struct") && (StringUtil.equals(wordList.get(i+1), "{") || StringUtil.equals(wordList.get(i+2), "{"))){
				// The union itself is passed as the parent, so unions collect nested structs and
				// unions the same way structs do.
				i = processStruct(union,i);
			}else if(StringUtil.equals(word, "{")){
				symStack.push("{");
			}else if(StringUtil.equals(word, "}")){
				symStack.pop();
			}else if(StringUtil.equals(wordList.get(i+1), ";")){
				item.name = word;
				union.itemList.add(item);
				item = new CH.Struct.Item();
				i++;
			}else{
				if(item.type == null){
					item.type = word;
				}else{
					item.type += word;
				}
			}
		}while(!symStack.isEmpty());
		word = wordList.get(i+1);
		if(!StringUtil.equals(word, ";")){
			union.name = word;
			i += 2;
		}else{
			i++;
		}
		parentStruct.unionList.add(union);
		return i;
	}
	private int processEnum(List<CH.Enum> enumList, int i) {
		CH.Enum em = new CH.Enum();
		if(!StringUtil.equals(wordList.get(i+1), "{")){
			em.name = wordList.get(i+1);
			i++;
		}
		// Trace of "enum E { A , B = 5 , C }": A is 0 at its comma, B takes 5 and sets the counter
		// to 6, and C before "}" gets 6.
		int val = 0;
		CH.Enum.Item item = null;
		Stack<String> symStack = new Stack<String>();
		String word = null;
		do{
			word = wordList.get(++i);
			if(StringUtil.equals(word, "=")){
				item = new CH.Enum.Item();
				item.name = wordList.get(i-1);
				try{
					Integer iv = Integer.valueOf(wordList.get(i+1));
					item.value = iv.toString();
					val = iv+1;
				}catch(Exception e){
					item.value = wordList.get(i+1);
				}
				em.itemList.add(item);
				// Skips the value and, when present, the comma after it, so the "," branch does
				// not record the same member again.
				if(StringUtil.equals(wordList.get(i+2), ",")){
					i += 2;
				}else{
					++i;
				}
			}else if(StringUtil.equals(word, ",")){
				item = new CH.Enum.Item();
				item.name = wordList.get(i-1);
				item.value = String.valueOf(val);
				val++;
				em.itemList.add(item);
			}else if(StringUtil.equals(word, "{")){
				symStack.push("{");
			}else if(StringUtil.equals(word, "}")){
				symStack.pop();
			}else if(StringUtil.equals(wordList.get(i+1), "}")){
				item = new CH.Enum.Item();
				item.name = wordList.get(i);
				item.value = String.valueOf(val);
				val++;
				em.itemList.add(item);
			}
		}while(!symStack.isEmpty());
		word = wordList.get(i+1);
		// A trailing alias replaces the tag name; when ";" follows instead, the returned index
		// stays on "}".
		if(!StringUtil.equals(word, ";")){
			em.name = word;
			i++;
		}
		enumList.add(em);
		return i;
	}

}
