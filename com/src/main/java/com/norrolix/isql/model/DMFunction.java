package com.norrolix.isql.model;

/**
 * The database's system functions offered by SQL completion, each as "NAME(arguments)" with a
 * description. The function list of the product's manual is not in the tree, so the table is
 * empty; completion then offers only the aggregate and analytic names that ProposalUtil adds.
 */
public class DMFunction {

	public static final FunItem[] DM_FUNC_ALL_S = {};
}
