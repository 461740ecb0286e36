package plsql;

import dm.dm_lst_node_t;
import dm.dm_lst_t;
import dm.lexer.NLex;
import dm.nblk.nblk_t;
import dm.npar.npar_column_def_t;
import dm.npar.npar_create_package_body_stmt_t;
import dm.npar.npar_create_package_stmt_t;
import dm.npar.npar_create_proc_stmt_t;
import dm.npar.npar_create_sequence_stmt_t;
import dm.npar.npar_create_synonym_stmt_t;
import dm.npar.npar_create_table_stmt_t;
import dm.npar.npar_create_view_stmt_t;
import dm.npar.npar_decl_stmt_t;
import dm.npar.npar_normal_tv_t;
import dm.npar.npar_param_def_t;
import dm.npar.npar_root_t;
import dm.npar.npar_select_item_t;
import dm.npar.npar_stmt_t;
import dm.npar.npar_subquery_t;
import dm.parse.parse;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import plsql.model.OMGBlock;
import plsql.model.OMGColumn;
import plsql.model.OMGFunction;
import plsql.model.OMGObject;
import plsql.model.OMGPackage;
import plsql.model.OMGProcedure;
import plsql.model.OMGQuery;
import plsql.model.OMGSynonym;
import plsql.model.OMGTable;
import plsql.model.OMGView;
import plsql.model.SubDeclaration;
import plsql.model.SubParameter;
import plsql.model.SubStatement;

/**
 * Runs the SQL parser and turns its tree into the simpler plsql.model objects the editor and
 * the console use.
 */
public class ParseUtil {

	/**
	 * Parses one statement. A failed parse (syntax error, or a parser that cannot run) gives an
	 * SQLInfo that holds only the error position.
	 */
	public static SQLInfo parseSql(String sql) {
		NLex lex = new NLex(new StringReader(sql));
		parse parser = new parse(lex);
		try {
			parser.parse();
		} catch (Exception e) {
			return new SQLInfo(lex.nlex_get_err_pos(lex.getP_lpca()));
		}
		return new SQLInfo(lex, parser);
	}

	/** {schema, name} of a qualified name: its last part is the name, the one before the schema. */
	public static String[] extractFullName(dm_lst_t qualified_name) {
		String[] result = new String[2];
		if (qualified_name == null || qualified_name.end == null) {
			return result;
		}
		dm_lst_node_t last = qualified_name.end;
		result[1] = last.data == null ? null : last.data.toString();
		if (last.prev != null && last.prev.data != null) {
			result[0] = last.prev.data.toString();
		}
		return result;
	}

	/** The objects created by the CREATE statements of a parse tree; null without a tree. */
	public static List<OMGObject> getCreateObject(npar_root_t root) {
		if (root == null) {
			return null;
		}
		List<OMGObject> objs = new ArrayList<OMGObject>();
		for (npar_stmt_t stmt : statements(root)) {
			OMGObject obj = createObject(stmt);
			if (obj != null) {
				objs.add(obj);
			}
		}
		return objs;
	}

	/** The block, procedure, function or package a PL/SQL text defines; null when it does not parse. */
	public static OMGObject getPlsqlObject(String sql) {
		SQLInfo info = parseSql(sql);
		npar_root_t root = info.getNparRoot();
		if (root == null) {
			return null;
		}
		if (root.single instanceof nblk_t) {
			OMGBlock block = new OMGBlock();
			fillBlock(block, (nblk_t) root.single);
			return block;
		}
		for (npar_stmt_t stmt : statements(root)) {
			OMGObject obj = createObject(stmt);
			if (obj instanceof OMGBlock) {
				return obj;
			}
		}
		return null;
	}

	/** The select list and FROM tables of a query; null when it is no query or does not parse. */
	public static OMGQuery getQueryObject(String sql) {
		SQLInfo info = parseSql(sql);
		npar_root_t root = info.getNparRoot();
		if (root == null || !(root.single instanceof npar_stmt_t)
				|| ((npar_stmt_t) root.single).info.select_stmt == null) {
			return null;
		}
		return queryObject(((npar_stmt_t) root.single).info.select_stmt.subquery);
	}

	private static List<npar_stmt_t> statements(npar_root_t root) {
		List<npar_stmt_t> list = new ArrayList<npar_stmt_t>();
		if (root.single instanceof npar_stmt_t) {
			list.add((npar_stmt_t) root.single);
		}
		if (root.stmt_lst != null) {
			for (dm_lst_node_t n = root.stmt_lst.start; n != null; n = n.next) {
				if (n.data instanceof npar_stmt_t) {
					list.add((npar_stmt_t) n.data);
				}
			}
		}
		return list;
	}

	private static <T extends OMGObject> T named(T obj, dm_lst_t qualified_name, npar_stmt_t stmt) {
		String[] name = extractFullName(qualified_name);
		obj.setSchema(name[0]);
		obj.setName(name[1]);
		if (stmt != null && stmt.location != null) {
			obj.setStartPosition(stmt.location.begin);
			obj.setEndPosition(stmt.location.end);
		}
		return obj;
	}

	private static OMGObject createObject(npar_stmt_t stmt) {
		npar_stmt_t.npar_stmt_struct$info info = stmt.info;
		if (info.create_table_stmt != null) {
			npar_create_table_stmt_t ct = info.create_table_stmt;
			OMGTable table = named(new OMGTable(), ct.full_table_name, stmt);
			if (ct.table_element_list != null) {
				for (dm_lst_node_t n = ct.table_element_list.start; n != null; n = n.next) {
					if (n.data instanceof npar_column_def_t) {
						npar_column_def_t def = (npar_column_def_t) n.data;
						OMGColumn col = new OMGColumn();
						col.setName(def.col_name);
						col.setTable(table.getName());
						col.setSchema(table.getSchema());
						col.setDataType(def.datatype == null ? null : def.datatype.toString());
						table.getColumnList().add(col);
					}
				}
			}
			return table;
		}
		if (info.create_view_stmt != null) {
			npar_create_view_stmt_t cv = info.create_view_stmt;
			OMGView view = named(new OMGView(), cv.full_view_name, stmt);
			view.setQueryObject(queryObject(cv.subqry));
			return view;
		}
		if (info.create_proc_stmt != null) {
			npar_create_proc_stmt_t cp = info.create_proc_stmt;
			OMGProcedure proc = named(cp.is_proc ? new OMGProcedure() : new OMGFunction(), cp.full_proc_name, stmt);
			if (cp.param_def_list != null) {
				for (dm_lst_node_t n = cp.param_def_list.start; n != null; n = n.next) {
					if (n.data instanceof npar_param_def_t) {
						SubParameter p = new SubParameter();
						p.setName(((npar_param_def_t) n.data).param_name);
						proc.addParam(p);
					}
				}
			}
			if (!cp.is_proc) {
				SubParameter ret = new SubParameter();
				ret.setName("RETURN");
				proc.addParam(ret);
			}
			if (cp.func_action != null && cp.func_action.dmsubprogram != null) {
				fillBlock(proc, cp.func_action.dmsubprogram);
			}
			return proc;
		}
		if (info.create_package_stmt != null) {
			npar_create_package_stmt_t pk = info.create_package_stmt;
			OMGPackage pkg = named(new OMGPackage(), pk.full_name, stmt);
			addMembers(pkg, pk.def_list);
			return pkg;
		}
		if (info.create_package_body_stmt != null) {
			npar_create_package_body_stmt_t pb = info.create_package_body_stmt;
			OMGPackage pkg = named(new OMGPackage(), pb.full_name, stmt);
			addMembers(pkg, pb.def_list);
			if (pb.body_init != null) {
				fillBlock(pkg, pb.body_init);
			}
			return pkg;
		}
		if (info.create_synonym_stmt != null) {
			npar_create_synonym_stmt_t cs = info.create_synonym_stmt;
			OMGSynonym syn = named(new OMGSynonym(DBObjectType.SYNONYM), cs.full_synonym_name, stmt);
			if (cs.full_object_name != null) {
				String[] target = extractFullName(cs.full_object_name.qualified_name);
				syn.setRelatedSchemaName(target[0]);
				syn.setRelatedObjectName(target[1]);
			}
			return syn;
		}
		if (info.create_sequence_stmt != null) {
			npar_create_sequence_stmt_t cq = info.create_sequence_stmt;
			OMGObject seq = named(new OMGObject(), cq.full_sequence_name, stmt);
			seq.setType(DBObjectType.SEQUENCE);
			return seq;
		}
		return null;
	}

	/** Procedures and declarations of a package specification or body. */
	private static void addMembers(OMGPackage pkg, dm_lst_t def_list) {
		if (def_list == null) {
			return;
		}
		for (dm_lst_node_t n = def_list.start; n != null; n = n.next) {
			if (n.data instanceof npar_stmt_t) {
				OMGObject member = createObject((npar_stmt_t) n.data);
				if (member != null) {
					pkg.addStmtObject(member);
				} else {
					pkg.addStmtObject(statement((npar_stmt_t) n.data));
				}
			} else if (n.data instanceof npar_decl_stmt_t) {
				SubDeclaration decl = new SubDeclaration();
				npar_decl_stmt_t d = (npar_decl_stmt_t) n.data;
				decl.setName(d.var_name_lst == null ? null : d.var_name_lst.toString());
				pkg.addStmtObject(decl);
			}
		}
	}

	private static void fillBlock(OMGBlock block, nblk_t blk) {
		if (blk.stmt_list == null) {
			return;
		}
		for (dm_lst_node_t n = blk.stmt_list.start; n != null; n = n.next) {
			if (n.data instanceof npar_decl_stmt_t) {
				SubDeclaration decl = new SubDeclaration();
				npar_decl_stmt_t d = (npar_decl_stmt_t) n.data;
				decl.setName(d.var_name_lst == null ? null : d.var_name_lst.toString());
				block.addStmtObject(decl);
			} else if (n.data instanceof npar_stmt_t) {
				npar_stmt_t stmt = (npar_stmt_t) n.data;
				OMGObject sub = createObject(stmt);
				block.addStmtObject(sub != null ? sub : statement(stmt));
			}
		}
	}

	private static SubStatement statement(npar_stmt_t stmt) {
		SubStatement sub = new SubStatement();
		sub.setStmtType(stmt.stmt_type);
		sub.setName(sub.getDisplayName());
		if (stmt.location != null) {
			sub.setStartPosition(stmt.location.begin);
			sub.setEndPosition(stmt.location.end);
		}
		return sub;
	}

	private static OMGQuery queryObject(npar_subquery_t subquery) {
		if (subquery == null || subquery.query_exp == null) {
			return null;
		}
		OMGQuery query = new OMGQuery();
		List<OMGColumn> columns = new ArrayList<OMGColumn>();
		List<OMGTable> tables = new ArrayList<OMGTable>();
		Object items = subquery.query_exp.select_item_list;
		if (items instanceof dm_lst_t) {
			for (dm_lst_node_t n = ((dm_lst_t) items).start; n != null; n = n.next) {
				if (!(n.data instanceof npar_select_item_t)) {
					continue;
				}
				npar_select_item_t item = (npar_select_item_t) n.data;
				OMGColumn col = new OMGColumn();
				if (item.qualified_name != null) {
					// "t.*" or "s.t.*": the table it names
					String[] name = extractFullName(item.qualified_name);
					col.setName("*");
					col.setTable(name[1]);
					col.setSchema(name[0]);
				} else if (item.exp == null) {
					col.setName("*");
				} else {
					String text = item.exp.toString();
					int dot = text.lastIndexOf('.');
					col.setName(dot < 0 ? text : text.substring(dot + 1));
					col.setTable(dot < 0 ? null : text.substring(0, dot));
				}
				col.setAlias(item.alias == null ? null : item.alias.toString());
				columns.add(col);
			}
		}
		dm_lst_t from = subquery.query_exp.from_clause_null;
		if (from != null) {
			for (dm_lst_node_t n = from.start; n != null; n = n.next) {
				if (n.data instanceof npar_normal_tv_t && ((npar_normal_tv_t) n.data).full_tv_name != null) {
					npar_normal_tv_t tv = (npar_normal_tv_t) n.data;
					OMGTable table = named(new OMGTable(), tv.full_tv_name.qualified_name, null);
					table.setAlias(tv.alias_name == null ? null : tv.alias_name.toString());
					tables.add(table);
				}
			}
		}
		query.setColumnList(columns);
		query.setTableList(tables);
		return query;
	}
}
