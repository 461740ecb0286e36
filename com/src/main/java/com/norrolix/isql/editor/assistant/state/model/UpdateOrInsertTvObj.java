/*
 * Plain holder for an update or insert target: its full table or view name node, its alias node
 * and a select statement node. NparTvObj classifies instances as TV_TYPE_UPDATE_OR_INSERT, and
 * every field stays null until set.
 */
package com.norrolix.isql.editor.assistant.state.model;

import dm.npar.npar_alias_t;
import dm.npar.npar_full_tv_name_t;
import dm.npar.npar_select_stmt_t;

public class UpdateOrInsertTvObj {
	private npar_full_tv_name_t tvNameObj;
	private npar_alias_t aliasObj;
	private npar_select_stmt_t subQuery;
	
	public npar_full_tv_name_t getTvNameObj() {
		return tvNameObj;
	}
	public npar_alias_t getAliasObj() {
		return aliasObj;
	}
	public void setTvNameObj(npar_full_tv_name_t tvNameObj) {
		this.tvNameObj = tvNameObj;
	}
	public void setAliasObj(npar_alias_t aliasObj) {
		this.aliasObj = aliasObj;
	}
	public npar_select_stmt_t getSubQuery() {
		return subQuery;
	}
	public void setSubQuery(npar_select_stmt_t subQuery) {
		this.subQuery = subQuery;
	}

	
	
}
