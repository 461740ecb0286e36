/*
 * Holds one completion proposal for a SQL editor: an object name, its DBObjectType, an optional
 * parent name or alias, two descriptions and a sort rank. The two-argument constructor takes the
 * rank from getDefaultSort. getReplaceString builds the text to insert, quoting names and adding a
 * parent prefix unless the word before the cursor already holds it, and getCursorPosition then
 * places the cursor inside that text. Equality and hashing use name, parent alias, parent name and
 * type only, so descriptions and rank never affect them.
 */
package com.norrolix.isql.editor.assistant.proposal;

import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;

import java.io.Serializable;

import plsql.DBObjectType;

public class ProposalInfo implements Serializable{
	protected String name; 
	protected DBObjectType type;
	protected String parentName;
	protected String parentAlias;
	protected String desc;
	protected String desc2;
	/**
	 * Rank stays 0 after the protected constructor; the public constructor overwrites it with the
	 * default for the type.
	 */
	protected int sort=0;
	public static final int STYLER_DEFAULT = 0;
	public static final int STYLER_COLUMN_DESC = 1;
	public static final int STYLER_HINT = 2;
	public static final int STYLER_KEYWORD = 3;
	public static final int STYLER_MATCH = 4;

	protected ProposalInfo(){
		
	}
	public ProposalInfo(String name, DBObjectType type){
		this();		
		this.name=name;
		this.type=type;
		// A null type throws NullPointerException here, because getDefaultSort switches on it.
		this.sort=getDefaultSort(type);
	}
	
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	public DBObjectType getType() {
		return type;
	}
	public void setType(DBObjectType type) {
		this.type = type;
	}
	
	
	public void setParentName(String name) {
		this.parentName = name;
	}
	public String getParentName() {
		return parentName;
	}
	public String getParentAlias() {
		return parentAlias;
	}
	public void setParentAlias(String parentAlias) {
		this.parentAlias = parentAlias;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public boolean equals(Object obj){

		if(obj!=null && obj instanceof ProposalInfo){
			ProposalInfo tmpProposalInfo=(ProposalInfo)obj;
			if(StringUtil.equals(this.name, tmpProposalInfo.getName())&&
					StringUtil.equals(this.parentAlias, tmpProposalInfo.getParentAlias())&&
					StringUtil.equals(this.parentName, tmpProposalInfo.getParentName())&&
					this.type==tmpProposalInfo.getType()){
				return true;
			}
			else return false;
		}
		else return false;
	}
	
	/**
	 * Mixes the same four fields that equals compares, so equal proposals get equal hashes.
	 */
	public int hashCode( ) {
        int result = 17;

        result = 31 * result + (name == null  ? 0 : name.hashCode() );
        result = 31 * result + (parentAlias == null  ? 0 : parentAlias.hashCode() );
        result = 31 * result + (parentName == null  ? 0 : parentName.hashCode() );
        result = 31 * result + (type == null  ? 0 : type.hashCode() );

	    return result;
	}	
	/**
	 * hint: 您应检查返回值是否为空
	 */
	public String getReplaceString(String previousWord,String userName, boolean ignoreSchName, boolean addDoubleQuoteForObjectName){
		String prefix="";
		String replaceString="";
		// Keywords and symbols come back exactly as stored, with no quoting, prefix or
		// parentheses.
		switch(type){
		case KEY_WORD:
		case SYMBOL:
			return name;
		case ALIAS:
			replaceString=caseSensitiveOfName(name,addDoubleQuoteForObjectName);
			break;
		default:			
			replaceString=caseSensitiveOfName(name,addDoubleQuoteForObjectName);

			prefix = "";
			// A parent alias wins over the parent name; the parent name is dropped when
			// ignoreSchName is set and it equals userName.
			if(StringUtil.isNotEmpty(parentAlias)) prefix = parentAlias;
			else {
				prefix=caseSensitiveOfName(parentName,addDoubleQuoteForObjectName);
				if(ignoreSchName && StringUtil.equals(parentName, userName)) prefix = "";				
			}
		}
		// Drops the prefix when the typed qualifier already names it. For example, prefix EMP and
		// previousWord emp.na cut at the first dot give emp, which matches ignoring case, so the
		// result is just the name. A quoted prefix only loses a trailing dot, since a quoted name
		// may itself contain dots.
		if(StringUtil.isNotEmpty(prefix)&&StringUtil.isNotEmpty(previousWord)){						
			if(prefix.charAt(0)=='"'){
				//使用“”时，只去除上一个单词末尾的点
				if(previousWord.charAt(previousWord.length()-1)=='.') previousWord=previousWord.substring(0, previousWord.length()-1);
			}
			else{
				int index=previousWord.indexOf('.');
				if(index!=-1) previousWord=previousWord.substring(0, index);
			}			
			prefix=equalsIgnoreDoubleQuate(previousWord, prefix)?"":prefix;
		}		
		replaceString=StringUtil.isNotEmpty(prefix)?prefix+"."+replaceString:replaceString;

		switch(type){
		case SYSTEM_FUNCTION:
		case PROCEDURE:
		case FUNCTION:
			// Routines get empty parentheses; getCursorPosition then places the cursor between
			// them.
			replaceString+="()";
			break;
		}
		return replaceString;		
	}
	
	/**
	 * Strips one outer pair of double quotes and hands the inside to SQLUtil for further
	 * processing. A lone quote character, of length 1, is returned unchanged.
	 */
	public static String removeDoubleQuoteOfName(String name){
		if(StringUtil.isEmpty(name)) return name;		
		if(name.length()>1&&name.startsWith("\"")&&name.endsWith("\"")){
			return SQLUtil.removeDoubleQuoteOfName(name.substring(1, name.length()-1));
		}		
		return name;
	}
	
	/**
	 * Compares names without their outer quotes and ignoring case, so a quoted Emp and EMP count
	 * as equal.
	 */
	public static boolean equalsIgnoreDoubleQuate(String str1, String str2) {
		str1=removeDoubleQuoteOfName(str1);
		str2=removeDoubleQuoteOfName(str2);
		return StringUtil.equalsIgnoreCase(str1, str2);
	}
	
	/**
	 * Quotes a name if any character is lowercase or is not a letter, digit or underscore. EMP_1
	 * stays as is, while emp or MY-TAB are wrapped in quotes after SQLUtil processes the inner
	 * text. Setting addDoubleQuoteForObjectName quotes every non-empty name.
	 */
	public String caseSensitiveOfName(String str,boolean addDoubleQuoteForObjectName){
		if(StringUtil.isEmpty(str)) return str;
		boolean sensitive=false;
		int len=str.length();
		for(int i=0;i<len;i++){
			char c=str.charAt(i);
			if(Character.isLowerCase(c) || !(Character.isLetterOrDigit(c)|| c=='_')) {
				sensitive=true;
				break;
			}			
		}
		if(sensitive || addDoubleQuoteForObjectName) return "\""+SQLUtil.processDoubleQuoteOfName(str)+"\"";
		return str;
	}

	/**
	 * 根据即将替换成的字符串，定位光标位置
	 * @param repalceString
	 * @return 
	 */
	public int getCursorPosition(String repalceString) {
		// For a replacement F() of length 3, a routine returns 2, which puts the cursor inside the
		// parentheses; every other type returns the full length.
		switch(type){
		case SYSTEM_FUNCTION:
		case PROCEDURE:
		case FUNCTION:
			return repalceString.length()-1;
		default:
				return repalceString.length();
		}
	}
	
	public String toString(){
		// With an empty previous word and user name, no prefix is stripped and any schema prefix
		// is kept.
		return getReplaceString("","",false,false);
	}	
	
	public void setSort(int sort) {
		this.sort = sort;
	}
	public int getSort() {
		return sort;
	}
	/**
	 * MORE gets Integer.MAX_VALUE, and any type not listed gets 90.
	 */
	public static int getDefaultSort(DBObjectType type){
		switch(type){
		case USER:return 63;
		case TABLESPACE:return 64;
		case SCHEMA: return 60;
		case PUBLIC_SYNONYM: return 62;
		case DIRECTORY: return 67;
		case PUBLIC_DBLINK: return 61;
		case SYSTEM_FUNCTION: return 1500;
		case TABLE: return 21;
		case VIEW: return 22;
		case MATERIALIZED_VIEW: return 32;
		case PROCEDURE: return 25;
		case FUNCTION: return 300;
		case SEQUENCE: return 29;
		case TRIGGER: return 33;
		case PACKAGE: return 26;
		case CLASS: return 27;
		case TYPE: return 28;
		case DOMAIN: return 65;
		case CONTEXT: return 66;
		case SCH_DBLINK: return 30;
		case SCH_SYNONYM: return 31;
		case COLUMN: return 20;
		case INDEX: return 23;
		case CONTEXT_INDEX: return 24;
		case KEY_WORD: return 500;
		case DATA_TYPE: return 2;
		case ALIAS: return 1;
		case SYMBOL: return 400;
		case MORE: return Integer.MAX_VALUE;			
		default: return 90;
		}
	}
	public String getDesc2() {
		return desc2;
	}
	public void setDesc2(String desc2) {
		this.desc2 = desc2;
	}

}
