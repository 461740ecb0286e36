/*
 * Parses a numbered bison grammar listing and works out, for each non-terminal, which KW_ tokens
 * its alternatives can start with. Parsing fills the static NON_TERM_SYMBOL_KW_MAP with the first
 * symbol of each alternative. Repeated passes then replace non-terminal entries with their own
 * candidates until every list holds only KW_ tokens. Nothing here clears the static map, so
 * entries from earlier calls stay and a later non-terminal with the same name overwrites the
 * earlier one.
 */
package com.norrolix.isql.editor.assistant.bison;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BisonNonTermSymbolKwUtil {
	/**
	 * The LinkedHashMap keeps file order. Lists are rewritten in place, so a non-terminal expanded
	 * earlier already holds only keywords when a later one refers to it.
	 */
	private static final Map<String,BisonNonTermSymbolKw> NON_TERM_SYMBOL_KW_MAP = new LinkedHashMap<String,BisonNonTermSymbolKw>();
	
	private static final String FILE_PATH = "C:\\Users\\devuser\\Desktop\\ATS\\rule.txt";
	
	/**
	 * An IOException is printed and parsing goes on with an empty list.
	 */
	private static void resolveRuleFile(){
		List<String> lineStrList = new ArrayList<String>();
		try {
			lineStrList = FileUtil.readLines(new File(FILE_PATH));
		} catch (IOException e) {
			e.printStackTrace();
		}
		resolveBisonProgram(lineStrList);
	}

	
	/**
	 * Example: the line "12 stmt: KW_SELECT cols" followed by "13 | sub_stmt" gives stmt the list
	 * [KW_SELECT, sub_stmt]. Only the third token of each line is examined.
	 */
	private static void resolveRuleFile(List<String> lineStrList){
		BisonNonTermSymbolKw ruleKw = null;
		for(int i = 0 ; i < lineStrList.size() ; i++){
			String str = StringUtil.trimToEmpty(lineStrList.get(i));
			if(StringUtil.isEmpty(str)) {
				continue;
			}
			String[] strArr = StringUtil.splitString(str, " ");
			//非终结符
			if(StringUtil.isInteger(strArr[0]) && strArr[1].endsWith(":")){
				if(ruleKw == null){
					ruleKw = new BisonNonTermSymbolKw();
					if(strArr[1].startsWith("$")){
						ruleKw = null;
					}else{
						ruleKw =  new BisonNonTermSymbolKw();
					}
				}else{
					// The previous non-terminal is stored only when it collected at least one
					// candidate. The last non-terminal in the file is stored after the loop.
					if(ruleKw.getKwList().size() != 0){
						NON_TERM_SYMBOL_KW_MAP.put(ruleKw.getNonTerminalSymbol(), ruleKw);
					}
					if(strArr[1].startsWith("$")){
						ruleKw = null;
					}else{
						ruleKw =  new BisonNonTermSymbolKw();
					}
				}
				if(ruleKw !=null){
					ruleKw.setNonTerminalSymbol(strArr[1].substring(0, strArr[1].length()-1));
					// A first symbol that starts with a lowercase letter is a non-terminal to
					// expand later, and a KW_ token is final. Other tokens are ignored and
					// duplicates are skipped.
					if(strArr[2].charAt(0) >= 'a' && strArr[2].charAt(0) <= 'z'){
						if(!ruleKw.getKwList().contains(strArr[2])){
							ruleKw.getKwList().add(strArr[2]);
						}
					}else if(strArr[2].startsWith("KW_")){
						if(!ruleKw.getKwList().contains(strArr[2])){
							ruleKw.getKwList().add(strArr[2]);
						}
					}
				}
			}else if(strArr[1].equals("|")){
				if(strArr[2].charAt(0) >= 'a' && strArr[2].charAt(0) <= 'z'){
					if(!ruleKw.getKwList().contains(strArr[2])){
						ruleKw.getKwList().add(strArr[2]);
					}
				}else if(strArr[2].startsWith("KW_")){
					if(!ruleKw.getKwList().contains(strArr[2])){
						ruleKw.getKwList().add(strArr[2]);
					}
				}
				
			}
		}
		if(ruleKw != null && ruleKw.getKwList().size() != 0){
			NON_TERM_SYMBOL_KW_MAP.put(ruleKw.getNonTerminalSymbol(), ruleKw);
		}
	}
	
	/**
	 * usedRuleNameList lives for all passes over one non-terminal, so each name is expanded at
	 * most once and cycles end. Example: stmt [KW_A, sub] with sub [KW_B] becomes [KW_A, KW_B]
	 * after one pass.
	 */
	private static Map<String,BisonNonTermSymbolKw> processRuleData(){
		for(String key : NON_TERM_SYMBOL_KW_MAP.keySet()){
			BisonNonTermSymbolKw programRuleKw = NON_TERM_SYMBOL_KW_MAP.get(key);
			List<String> usedRuleNameList = new ArrayList<String>();
			while(!checkFinish(programRuleKw.getKwList())){
				processRuleData(programRuleKw.getKwList(),usedRuleNameList);
			}
		}
		Map<String,BisonNonTermSymbolKw> bisonProgramMap = new HashMap<String, BisonNonTermSymbolKw>();
		for(String tmpStr : NON_TERM_SYMBOL_KW_MAP.keySet()){
			bisonProgramMap.put(tmpStr, NON_TERM_SYMBOL_KW_MAP.get(tmpStr));
		}
		return bisonProgramMap;
	}
	
	/**
	 * Names containing "resvd" or "reserved" drop out, as do names already expanded and names
	 * missing from the map. The result overwrites the caller's list.
	 */
	private static void processRuleData(List<String> list , List<String> usedRuleNameList){
		List<String> newList = new ArrayList<String>();
		for(int i = 0 ; i < list.size() ; i++){
			String tmpStr = list.get(i);
			if(tmpStr.startsWith("KW_")){
				if(!newList.contains(tmpStr)){
					newList.add(tmpStr);
				}
				continue;
			} else {
				if(tmpStr.contains("resvd")||tmpStr.contains("reserved")||usedRuleNameList.contains(tmpStr)){
					//判断规则是否使用，去掉已经使用过的规则
					continue;
				}else{
					usedRuleNameList.add(tmpStr);
					BisonNonTermSymbolKw programRuleKw = NON_TERM_SYMBOL_KW_MAP.get(tmpStr);
					if(programRuleKw != null){
						List<String> tmpList = programRuleKw.getKwList();
						for(int j = 0 ; j < tmpList.size() ; j++){
							String tmpStr_2 = tmpList.get(j);
							if(!usedRuleNameList.contains(tmpStr_2)&&!newList.contains(tmpStr_2)){
								newList.add(tmpStr_2);
							}
						}
					}
				}
			}
		}
		list.clear();
		list.addAll(newList);
	}
	
	/**
	 * An empty list also counts as finished.
	 */
	private static boolean checkFinish(List<String> list){
		for(String tmpStr : list){
			if(tmpStr.startsWith("KW_")){
				continue;
			}else{
				return false;
			}
		}
		return true;
	}
	
	public static Map<String, BisonNonTermSymbolKw> resolveBisonProgram(List<String> bisonProgram){
		resolveRuleFile(bisonProgram);
		return processRuleData();
	}
	
	public static void main(String[] args) {
		resolveRuleFile();
	}

}
