/*
 * Offers function names. With no qualifier, it lists the objects for code 540 plus the functions
 * getFunctions returns for a null parent; with a qualifier, only the functions getFunctions
 * returns for the given parts.
 */
package com.norrolix.isql.editor.assistant.state;

import com.norrolix.isql.editor.assistant.SqlEditorSub;
import com.norrolix.isql.editor.assistant.proposal.ProposalInfo;

import dm.parse.YYStack;

import java.util.ArrayList;
import java.util.List;

/**
 * 1、方法名获取（无父级DBObject） 2、参与者DBObject 不添加，父级为其本身 3、参与者DBObject 添加，父级为其本身
 */
public class full_fun_name extends BaseState {

	@Override
	public List<ProposalInfo> getSqlAssistant(SqlEditorSub sqlEditor, YYStack yystack) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		appendList(totalList, getDBObjects(sqlEditor, 540));
		appendList(totalList, getFunctions(sqlEditor, null));
		return totalList;
	}
	
	@Override
	public List<ProposalInfo> getSqlAssistantForId(SqlEditorSub sqlEditor, YYStack yystack, String[] parentArr) {
		List<ProposalInfo> totalList = new ArrayList<ProposalInfo>();
		// parentArr is passed on unchecked, so null or any number of parts reaches getFunctions.
		appendList(totalList, getFunctions(sqlEditor, parentArr));
		return totalList;
	}
}
