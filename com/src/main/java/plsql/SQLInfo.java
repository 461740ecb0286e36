/*
 * Turns the statement tree that a finished parse leaves in the lexer's lpca into one SQL_TYPE
 * code, and for a plain select, a delete or an update it also keeps the where conditions, the from
 * sources and the select items. The lexer-and-parser constructor does all of this at once through
 * init, which dispatches to initSingleSql or walks a block's statement list. initWhere, initFrom
 * and initSelectColumns fill the lists that the query methods read. While filling them they set
 * the shared hasSubQuery flag. The error constructor skips all of this, so those lists stay null.
 */
package plsql;

import static dm.nexp.INEXP.nbexp_ops_exp;
import static dm.nexp.INEXP.nexp_member_name;
import static dm.nexp.INEXP.nexp_param;
import static dm.nexp.INEXP.nexp_query_exp;

import com.norrolix.common.util.StringUtil;

import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.lexer.NLex;
import dm.lexer.Position;
import dm.nexp.nbexp_ops_exp_t;
import dm.nexp.nbexp_t;
import dm.nexp.nexp_t;
import dm.npar.npar_block_t;
import dm.npar.npar_normal_tv_t;
import dm.npar.npar_root_t;
import dm.npar.npar_select_item_t;
import dm.npar.npar_stmt_t;
import dm.parse.parse;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class SQLInfo {

	public static final int SQL_TYPE_INSERT = 1;
	public static final int SQL_TYPE_DELETE = 2;
	public static final int SQL_TYPE_UPDATE = 3;
	public static final int SQL_TYPE_SELECT = 4;
	public static final int SQL_TYPE_CALL = 6;
	public static final int SQL_TYPE_MERGE_INTO = 7;
	public static final int SQL_TYPE_COMMIT = 8;
	public static final int SQL_TYPE_ROLLBACK = 9;
	public static final int SQL_TYPE_EXPLAIN = 10;
	public static final int SQL_TYPE_COMMENT = 11;
	public static final int SQL_TYPE_SAVEPNT = 12;
	public static final int SQL_TYPE_BLOCK = 13;

	/**
	 * DDL codes sit just above 1000 and system codes just above 2000, so a type's group can be
	 * read from its range; for example SQL_TYPE_DROP is 1000 + 4 = 1004.
	 */
	public static final int SQL_TYPE_DDL_BASE = 1000;
	public static final int SQL_TYPE_TRUNCATE = SQL_TYPE_DDL_BASE + 1;
	public static final int SQL_TYPE_CREATE = SQL_TYPE_DDL_BASE + 2;
	public static final int SQL_TYPE_ALTER = SQL_TYPE_DDL_BASE + 3;
	public static final int SQL_TYPE_DROP = SQL_TYPE_DDL_BASE + 4;
	public static final int SQL_TYPE_GRANT = SQL_TYPE_DDL_BASE + 5;
	public static final int SQL_TYPE_REVOKE = SQL_TYPE_DDL_BASE + 6;

	public static final int SQL_TYPE_SYS_BASE = 2000;
	public static final int SQL_TYPE_LOCK_TAB = SQL_TYPE_SYS_BASE + 1;
	public static final int SQL_TYPE_AUDIT = SQL_TYPE_SYS_BASE + 2;
	public static final int SQL_TYPE_BACKUP = SQL_TYPE_SYS_BASE + 3;
	public static final int SQL_TYPE_RESTORE = SQL_TYPE_SYS_BASE + 4;
	
	/**
	 * Default for unparsed, unrecognised and error results.
	 */
	public static final int SQL_TYPE_OTHER = -1;

	private npar_root_t nparRoot;
	private Position errorPosition;
	private int sqlType = SQL_TYPE_OTHER;
	private boolean hasHint = false;
	private Set<String> tvSet;
	/**
	 * Starts as an empty array and is replaced only for a block root, so the getter returns an
	 * empty array, not null, for every other statement.
	 */
	private int[] blockSqlTypes = {};
	private String where;
	/**
	 * Stays null unless initWhere runs, which only happens for a select with subquery type 0, a
	 * delete or an update; findParamExpOnWhere iterates this list.
	 */
	private List<nbexp_t> whereExps;
	private List<npar_normal_tv_t> from;
	/**
	 * Only ever set to true, by any of the three init helpers, and never cleared.
	 */
	private boolean hasSubQuery = false;
	private List<npar_select_item_t> selectColumns;
	
	/**
	 * Copies hint flag, table set and root from the lexer's lpca, then classifies the statement.
	 */
	public SQLInfo(NLex lex, parse parser) {
		hasHint = lex.getP_lpca().hasHint;
		// Holds the parser's own set object, not a copy, so later additions through that parser
		// also show here.
		this.tvSet=parser.tvSet;
		this.nparRoot = lex.getP_lpca().v_root;
		// Must run after nparRoot is assigned, since init reads it to choose the classification.
		this.init();
	}

	/**
	 * Error-only result: isError is true and sqlType stays -1.
	 */
	public SQLInfo(Position errorPosition) {
		this.errorPosition = errorPosition;
	}

	public Position getErrorPosition() {
		return this.errorPosition;
	}

	public npar_root_t getNparRoot() {
		return this.nparRoot;
	}

	public boolean isError() {
		// Depends only on errorPosition; a successful parse with an unrecognised statement is not
		// an error, just SQL_TYPE_OTHER.
		if (this.errorPosition != null) {
			return true;
		} else {
			return false;
		}
	}

	public int getSqlType() {
		return this.sqlType;
	}

	private void init() {
		this.sqlType = SQL_TYPE_OTHER;
		// A null root leaves the type at -1 and every list field null.
		if (nparRoot == null) {
			return;
		}

		// root types: 2 single statement, 4 block, 1 and 7 explain-like
		switch (nparRoot.type) {
		case 2:
			// The root's single member is cast to a statement for type 2 and to a block for type
			// 4.
			this.initSingleSql((npar_stmt_t) nparRoot.single);
			break;

		case 4:
			this.sqlType = SQL_TYPE_BLOCK;
			dm_lst_t stmt_list = ((npar_block_t) nparRoot.single).stmt_list;
			// Array size comes from the list count, so a count smaller than the node chain would
			// overflow the index.
			this.blockSqlTypes = new int[stmt_list.count];
			// Walks the linked nodes in order; a block holding a select and then a commit gives
			// {4, 8}.
			dm_lst_node_t node = stmt_list.start;
			int i = 0;
			while (node != null) {
				// Non-statement nodes map to -1 through getStmtType.
				blockSqlTypes[i++] = getSqlType(getStmtType(node.data));
				node = node.next;
			}
			break;

		case 1:
		case 7:
			this.sqlType = SQL_TYPE_EXPLAIN;
			break;

		default:
			this.sqlType = SQL_TYPE_OTHER;
			break;
		}
	}
	
	public boolean hasHint(){
		return this.hasHint;
	}

	public Set<String> getTvSet(){
		return this.tvSet;
	}
	public String getWhere() {
		return this.where;
	}

	public List<nbexp_t> getWhereExps() {
		return this.whereExps;
	}

	public int[] getBLockSqlTypes() {
		return this.blockSqlTypes;
	}

	public List<npar_select_item_t> getSelectColumns() {
		return this.selectColumns;
	}

	private int getStmtType(Object stmt) {
		if (stmt instanceof npar_stmt_t) {
			return ((npar_stmt_t) stmt).stmt_type;
		} else {
			return -1;
		}
	}

	/**
	 * Must keep the same stmt_type mapping as getSqlType, which classifies block members.
	 */
	private void initSingleSql(npar_stmt_t stmt) {
		// For example stmt_type 3 sets SQL_TYPE_DELETE and then fills where and from from the
		// delete statement.
		switch (stmt.stmt_type) {

		case 2:
			this.sqlType = SQL_TYPE_SELECT;
			// Only subquery type 0 fills columns, where and from; other selects keep those fields
			// null.
			switch (stmt.info.select_stmt.subquery.type) {
			case 0:
				this.initSelectColumns(stmt.info.select_stmt.subquery.query_exp.select_item_list);
				this.initWhere(stmt.info.select_stmt.subquery.query_exp.where_clause_null);
				this.initFrom(stmt.info.select_stmt.subquery.query_exp.from_clause_null);

				break;

			default:
				break;
			}

			break;

		case 5:
			// Insert fills no where, from or select data, so getWhereExps returns null and
			// isFromSingleNormalTV returns false.
			this.sqlType = SQL_TYPE_INSERT;
			break;

		case 3:
			this.sqlType = SQL_TYPE_DELETE;
			// A null where option still yields an empty text and an empty list, so
			// findParamExpOnWhere then returns -1 instead of failing.
			this.initWhere(stmt.info.delete_stmt.where_current_option);
			this.initFrom(stmt.info.delete_stmt.from_tv);
			break;

		case 4:
			this.sqlType = SQL_TYPE_UPDATE;
			this.initWhere(stmt.info.update_stmt.where_current_option);
			this.initFrom(stmt.info.update_stmt.from_clause_null);
			break;

		case 64:
			this.sqlType = SQL_TYPE_COMMIT;
			break;

		case 43:
			this.sqlType = SQL_TYPE_ROLLBACK;
			break;

		case 6:
			this.sqlType = SQL_TYPE_MERGE_INTO;
			break;

		case 42:
			this.sqlType = SQL_TYPE_SAVEPNT;
			break;

		case 45:
		case 202:
			// Both codes classify as a block, the same type a block root gets in init.
			this.sqlType = SQL_TYPE_BLOCK;
			break;

		case 51:
			this.sqlType = SQL_TYPE_CALL;
			break;

		case 123:
			this.sqlType = SQL_TYPE_COMMENT;
			break;
		/* DDL START */

		case 106:
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 117:
		case 119:
		case 121:
		case 122:
		case 125:
		case 128:
		case 133:
		case 134:
		case 135:
		case 136:
		case 137:
		case 138:
		case 139:
		case 140:
		case 142:
		case 152:
		case 156:
		case 157:
		case 158:
		case 159:
		case 161:
		case 167:
		case 203:
			// Every code in this group maps to SQL_TYPE_CREATE (1002).
			this.sqlType = SQL_TYPE_CREATE;
			break;
			
		case 108:
		case 109:
		case 110:
		case 111:
		case 118:
		case 120:
		case 127:
		case 129:
		case 130:
		case 131:
		case 141:
		case 153:
		case 154:
		case 155:
		case 160:
		case 166:
			// Every code in this group maps to SQL_TYPE_ALTER (1003).
			this.sqlType = SQL_TYPE_ALTER;
			break;

		case 148:
			this.sqlType = SQL_TYPE_TRUNCATE;
			break;

		case 144:
			this.sqlType = SQL_TYPE_GRANT;
			break;

		case 145:
			this.sqlType = SQL_TYPE_REVOKE;
			break;

		case 126:
		case 143:
			this.sqlType = SQL_TYPE_DROP;
			break;

		case 200:
		case 204:
			this.sqlType = SQL_TYPE_EXPLAIN;
			break;

		case 74:
			this.sqlType = SQL_TYPE_LOCK_TAB;
			break;

		case 146:
		case 164:
			this.sqlType = SQL_TYPE_BACKUP;
			break;
		case 147:
		case 165:
			this.sqlType = SQL_TYPE_RESTORE;
			break;
		case 150:
		case 151:
			this.sqlType = SQL_TYPE_AUDIT;
			break;

		default:
			this.sqlType = SQL_TYPE_OTHER;
			break;
		}

	}
	
	/**
	 * Same table as initSingleSql but without filling where or from data.
	 */
	private int getSqlType(int stmtType) {
		// A code missing from the switch keeps this -1.
		int sqlType = SQL_TYPE_OTHER;
		switch (stmtType) {

		case 2:
			sqlType = SQL_TYPE_SELECT;
			break;

		case 5:
			sqlType = SQL_TYPE_INSERT;
			break;

		case 3:
			sqlType = SQL_TYPE_DELETE;
			break;

		case 4:
			sqlType = SQL_TYPE_UPDATE;
			break;

		case 64:
			sqlType = SQL_TYPE_COMMIT;
			break;

		case 43:
			sqlType = SQL_TYPE_ROLLBACK;
			break;

		case 6:
			sqlType = SQL_TYPE_MERGE_INTO;
			break;

		case 42:
			sqlType = SQL_TYPE_SAVEPNT;
			break;

		case 45:
		case 202:
			sqlType = SQL_TYPE_BLOCK;
			break;

		case 51:
			sqlType = SQL_TYPE_CALL;
			break;

		case 123:
			sqlType = SQL_TYPE_COMMENT;
			break;
		/* DDL START */

		case 106:
		case 112:
		case 113:
		case 114:
		case 115:
		case 116:
		case 117:
		case 119:
		case 121:
		case 122:
		case 125:
		case 128:
		case 133:
		case 134:
		case 135:
		case 136:
		case 137:
		case 138:
		case 139:
		case 140:
		case 142:
		case 152:
		case 156:
		case 157:
		case 158:
		case 159:
		case 161:
		case 167:
		case 203:
			sqlType = SQL_TYPE_CREATE;
			break;
			
		case 108:
		case 109:
		case 110:
		case 111:
		case 118:
		case 120:
		case 127:
		case 129:
		case 130:
		case 131:
		case 141:
		case 153:
		case 154:
		case 155:
		case 160:
		case 166:
			sqlType = SQL_TYPE_ALTER;
			break;

		case 148:
			sqlType = SQL_TYPE_TRUNCATE;
			break;

		case 144:
			sqlType = SQL_TYPE_GRANT;
			break;

		case 145:
			sqlType = SQL_TYPE_REVOKE;
			break;

		case 126:
		case 143:
			sqlType = SQL_TYPE_DROP;
			break;

		case 200:
		case 204:
			sqlType = SQL_TYPE_EXPLAIN;
			break;

		case 74:
			sqlType = SQL_TYPE_LOCK_TAB;
			break;

		case 146:
		case 164:
			sqlType = SQL_TYPE_BACKUP;
			break;
		case 147:
		case 165:
			sqlType = SQL_TYPE_RESTORE;
			break;
		case 150:
		case 151:
			sqlType = SQL_TYPE_AUDIT;
			break;

		default:
			sqlType = SQL_TYPE_OTHER;
			break;
		}
		return sqlType;
	}

	/**
	 * Null gives an empty text and list; a non-list expression is stored as the sole entry.
	 */
	private void initWhere(Object lst) {
		if (lst == null) {
			this.where = "";//$NON-NLS-1$
			this.whereExps = new LinkedList<nbexp_t>();
			return;
		}
		// The where text is the expression's own toString, not the source text.
		this.where = lst.toString();
		this.whereExps = new LinkedList<nbexp_t>();

		// A non-null value that is not an nbexp_t gets its text stored but leaves whereExps empty.
		if (lst instanceof nbexp_t) {
			// When the expression has a sub-list, each nbexp_t member is stored as its own entry
			// and the outer expression is not; non-nbexp nodes are dropped.
			dm_lst_t expList = ((nbexp_t) lst).info.lst_subs;
			if (expList != null) {
				dm_lst_node_t node = expList.start;
				while (node != null) {
					if (node.data instanceof nbexp_t) {
						if (hasSubQueryOperand((nbexp_t) node.data)) {
							this.hasSubQuery = true;
						}
						this.whereExps.add((nbexp_t) node.data);
					}
					node = node.next;
				}
			} else {
				// Without a sub-list the whole expression becomes the single entry and is checked
				// for a subquery the same way.
				if (hasSubQueryOperand((nbexp_t) lst)) {
					this.hasSubQuery = true;
				}
				this.whereExps.add((nbexp_t) lst);
			}
		}
	}

	/**
	 * True for an operator expression (type 13) with a query expression (type 10) as an operand.
	 */
	private static boolean hasSubQueryOperand(nbexp_t exp) {
		// Only the two direct operands are inspected; a query expression nested deeper inside an
		// operand does not count.
		return exp.type == nbexp_ops_exp && (exp.info.ops_exp.e1.type == nexp_query_exp || exp.info.ops_exp.e2.type == nexp_query_exp);
	}

	/**
	 * Only normal table values are kept; other node kinds are skipped.
	 */
	private void initFrom(Object lst) {
		// A fresh list replaces any earlier one, so only the sources from the latest call remain.
		this.from = new LinkedList<npar_normal_tv_t>();
		// Accepts either a linked list of sources or a single source; any other object leaves the
		// list empty.
		if (lst instanceof dm_lst_t) {
			dm_lst_node_t node = ((dm_lst_t) lst).start;
			while (node != null) {
				if (node.data instanceof npar_normal_tv_t) {
					// tag 1 marks a subquery table source
					if (((npar_normal_tv_t) node.data).tag == 1) {
						this.hasSubQuery = true;
					}
					this.from.add((npar_normal_tv_t) node.data);
				}
				node = node.next;
			}
		} else if (lst instanceof npar_normal_tv_t) {
			this.from.add((npar_normal_tv_t) lst);
		}
	}
	
	private void initSelectColumns(Object lst) {
		// Like initFrom, a list or a single item is accepted and anything else gives an empty
		// list.
		this.selectColumns = new LinkedList<npar_select_item_t>();
		if (lst instanceof dm_lst_t) {
			dm_lst_node_t node = ((dm_lst_t) lst).start;
			while (node != null) {
				if (node.data instanceof npar_select_item_t) {
					// A select item whose expression is itself a query expression, such as a
					// scalar subquery column, marks the statement as having a subquery.
					if (((npar_select_item_t) node.data).exp instanceof nexp_t
							&& ((nexp_t) ((npar_select_item_t) node.data).exp).type == nexp_query_exp) {
						this.hasSubQuery = true;
					}
					this.selectColumns.add((npar_select_item_t) node.data);
				}
				node = node.next;
			}
		} else if (lst instanceof npar_select_item_t) {
			this.selectColumns.add((npar_select_item_t) lst);
		}
	}
	
	/**
	 * True only for exactly one source that has tag 0.
	 */
	public boolean isFromSingleNormalTV() {
		// A null from list, as after insert, and lists of zero or several sources all give false.
		if (this.from != null && this.from.size() == 1) {
			// tag 0 marks a base table
			if (this.from.get(0).tag == 0) {
				return true;
			}
			return false;
		}
		return false;
	}

	public boolean hasSubQuery() {
		return this.hasSubQuery;
	}
	
	/**
	 * Returns the parameter sequence number compared to the column under operator nop, matching
	 * either side; -1 if none. whereExps must be set, or this throws.
	 */
	public int findParamExpOnWhere(String columnName, int nop) {
		// Entries are scanned in list order and the first matching parameter wins.
		for (nbexp_t bexp : this.whereExps) {
			if (bexp.type != nbexp_ops_exp) {
				continue;
			} else {
				nbexp_ops_exp_t exp = bexp.info.ops_exp;
				// Expressions with a different operator code are skipped.
				if (exp.ops != nop) {
					continue;
				}
				// 19: column operand, 7: sql parameter operand
				if (exp.e1.type == nexp_member_name
						&& StringUtil.equals(exp.e1.toString(), columnName)) {
					if (exp.e2.type == nexp_param) {
						return exp.e2.info.sql_param.seq_no;
					}
				} else if (exp.e2.type == nexp_member_name
						&& StringUtil.equals(exp.e2.toString(), columnName)) {
					if (exp.e1.type == nexp_param) {
						return exp.e1.info.sql_param.seq_no;
					}
				}
			}
		}
		return -1;
	}

	public static void main(String[] args) throws IOException {
		// The select list holds a scalar subquery, so hasSubQuery prints true.
		SQLInfo info = ParseUtil.parseSql("select id, (select 1 from dual) from sysobjects where id = 1 and name = ?;");
		System.out.println(info.isFromSingleNormalTV());
		// Prints the sequence number of the parameter compared to NAME under operator code 61, or
		// -1 if no entry matches.
		System.out.println(info.findParamExpOnWhere("NAME", 61));
		System.out.println(info.hasSubQuery());
	}
}
