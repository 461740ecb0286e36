/*
 * Finds, in a numbered bison grammar listing, every chain of leading non-terminals that runs from
 * each non-terminal down to LT_IDENTIFIER. Parsing fills the static RULE_MAP with first symbols
 * that are lowercase names or exactly LT_IDENTIFIER. Passes then extend the paths until all of
 * them end in LT_IDENTIFIER, and the paths are grouped into BisonPrograms by their starting name.
 * Nothing here clears RULE_MAP between calls.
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

public class BisonNonTerminalSymbolProgramUtil {
	private static final Map<String,BisonNonTerminalSymbolProgram> RULE_MAP = new LinkedHashMap<String,BisonNonTerminalSymbolProgram>();
	
	private static final String FILE_PATH = "C:\\Users\\devuser\\Desktop\\ATS\\rule.txt";
	
	private static void resolveRuleFile(){
		List<String> lineStrList = new ArrayList<String>();
		try {
			lineStrList = FileUtil.readLines(new File(FILE_PATH));
		} catch (IOException e) {
			// A read failure is printed and leaves RULE_MAP untouched.
			e.printStackTrace();
		}
		resolveRuleFile(lineStrList);
	}
	
	/**
	 * Example: "4 col_ref: qualified_name" followed by "5 | LT_IDENTIFIER" gives col_ref the
	 * successors [qualified_name, LT_IDENTIFIER]. KW_ and other tokens are not recorded, and names
	 * starting with '$' get no entry.
	 */
	private static void resolveRuleFile(List<String> lineStrList){
		BisonNonTerminalSymbolProgram rule = null;
		for(int i = 0 ; i < lineStrList.size() ; i++){
			String str = StringUtil.trimToEmpty(lineStrList.get(i));
			if(StringUtil.isEmpty(str)) {
				continue;
			}
			String[] strArr = StringUtil.splitString(str, " ");
			//非终结符
			if(StringUtil.isInteger(strArr[0]) && strArr[1].endsWith(":")){
				if(rule == null){
					rule = new BisonNonTerminalSymbolProgram();
					if(strArr[1].startsWith("$")){
						rule = null;
					}else{
						rule =  new BisonNonTerminalSymbolProgram();
					}
				}else{
					// A non-terminal is stored only if it has at least one successor. The final
					// one in the input is flushed after the loop.
					if(rule.getPostNonTerminalSymbolList().size() != 0){
						RULE_MAP.put(rule.getNonTerminalSymbol(), rule);
					}
					if(strArr[1].startsWith("$")){
						rule = null;
					}else{
						rule =  new BisonNonTerminalSymbolProgram();
					}
				}
				if(rule !=null){
					rule.setNonTerminalSymbol(strArr[1].substring(0, strArr[1].length()-1));
					if(strArr[2].charAt(0) >= 'a' && strArr[2].charAt(0) <= 'z'){
						if(!rule.getPostNonTerminalSymbolList().contains(strArr[2])){
							rule.getPostNonTerminalSymbolList().add(strArr[2]);
						}
					}else if(strArr[2].equals("LT_IDENTIFIER")){
						if(!rule.getPostNonTerminalSymbolList().contains(strArr[2])){
							rule.getPostNonTerminalSymbolList().add(strArr[2]);
						}
					}
				}
			}else if(strArr[1].equals("|")){
				if(strArr[2].charAt(0) >= 'a' && strArr[2].charAt(0) <= 'z'){
					if(!rule.getPostNonTerminalSymbolList().contains(strArr[2])){
						rule.getPostNonTerminalSymbolList().add(strArr[2]);
					}
				}else if(strArr[2].equals("LT_IDENTIFIER")){
					if(!rule.getPostNonTerminalSymbolList().contains(strArr[2])){
						rule.getPostNonTerminalSymbolList().add(strArr[2]);
					}
				}
				
			}
		}
		if(rule != null && rule.getPostNonTerminalSymbolList().size() != 0){
			RULE_MAP.put(rule.getNonTerminalSymbol(), rule);
		}
	}
	
	/**
	 * Starts one single-name path per non-terminal and loops until every path ends in
	 * LT_IDENTIFIER. Example: with a:[b, LT_IDENTIFIER] and b:[LT_IDENTIFIER], [a] becomes [a,b]
	 * and [a,LT_IDENTIFIER], which then become [a,b,LT_IDENTIFIER] and [a,LT_IDENTIFIER]; both go
	 * under "a". A non-terminal whose paths all drop out gets no entry.
	 */
	private static Map<String,BisonPrograms> processRuleData(){
		List<List<String>> list = new ArrayList<List<String>>();
		for(String key : RULE_MAP.keySet()){
			List<String> tmpList = new ArrayList<String>();
			tmpList.add(key);
			list.add(tmpList);
		}
		while(!checkFinish(list)){
			processRuleData(list);
		}
		Map<String,BisonPrograms> bisonProgramMap = new HashMap<String, BisonPrograms>();
		for(List<String> tmpList : list){
			// Paths are grouped by their first element, and the BisonPrograms and its list are
			// created on first use.
			BisonPrograms bisonPrograms = bisonProgramMap.get(tmpList.get(0));
			if(bisonPrograms == null){
				bisonPrograms = new BisonPrograms();
				bisonProgramMap.put(tmpList.get(0), bisonPrograms);
			}
			List<BisonProgram> bisonProgramList = bisonPrograms.getBisonProgramList();
			if(bisonProgramList == null){
				bisonProgramList = new ArrayList<BisonProgram>();
				bisonPrograms.setBisonProgramList(bisonProgramList);
			}
			BisonProgram bisonProgram = new BisonProgram();
			bisonProgram.setProgramList(tmpList);
			bisonProgramList.add(bisonProgram);
		}
		return bisonProgramMap;
	}
	
	/**
	 * In one pass, finished paths are kept as they are, and each other path is copied once per
	 * successor of its last element. A successor already on the path is skipped, which cuts
	 * cycles. A last element with no RULE_MAP entry drops the path. The new set then replaces the
	 * caller's list in place.
	 */
	private static void processRuleData(List<List<String>> list){
		List<List<String>> newList = new ArrayList<List<String>>();
		for(int i = 0 ; i < list.size() ; i++){
			List<String> tmpList = list.get(i);
			if(tmpList.get(tmpList.size()-1).equals("LT_IDENTIFIER")){
				newList.add(tmpList);
			}else{
				BisonNonTerminalSymbolProgram tmpRule = RULE_MAP.get(tmpList.get(tmpList.size()-1));
				if(tmpRule != null){
					for(int j=0 ;j <  tmpRule.getPostNonTerminalSymbolList().size() ; j++){
						List<String> newTmpList = new ArrayList<String>();
						newTmpList.addAll(tmpList);
						if(!newTmpList.contains(tmpRule.getPostNonTerminalSymbolList().get(j))){
							newTmpList.add(tmpRule.getPostNonTerminalSymbolList().get(j));
							newList.add(newTmpList);
						}
					}
				}
			}
		}
		list.clear();
		list.addAll(newList);
	}
	
	/**
	 * Also true for an empty list, so the loop stops if every path was dropped.
	 */
	private static boolean checkFinish(List<List<String>> list){
		for(List<String> tmpList : list){
			if(tmpList.get(tmpList.size()-1).equals("LT_IDENTIFIER")){
				continue;
			}else{
				return false;
			}
		}
		return true;
	}
	
	public static Map<String, BisonPrograms> resolveBisonProgram(List<String> bisonProgram){
		resolveRuleFile(bisonProgram);
		return processRuleData();
	}
	
	public static void main(String[] args) {
		resolveRuleFile();
		System.out.println(RULE_MAP);
	}
}
