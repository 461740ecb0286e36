/*
 * Turns a map of dragged tree objects into SQL-like text, one entry per non-null key, chosen by
 * the node class name the map gives for that object. Table, view, column and column-set entries
 * become select statements, functions and procedures become calls whose parameter lists are
 * fetched through DAOs, and other kinds become a placeholder template or the object's own text.
 * Entries follow the map's key iteration order.
 */
package com.norrolix.dem.client.navigate.dbtool;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.manager.dao.IProcedureDao;
import com.norrolix.manager.dao.ITableDao;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.Columns;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.Function;
import com.norrolix.manager.model.Parameter;
import com.norrolix.manager.model.Procedure;
import com.norrolix.manager.model.Sequence;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.Trigger;
import com.norrolix.manager.model.View;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DatabaseNavigatorDragAdapterAssistant {

	/**
	 * Returns an empty string for a null or empty map, so callers get no text rather than an
	 * exception in that case.
	 */
	static public String setDragData(Map<DatabaseObject, String> images) {
		if (images == null || images.size() == 0) {
			return "";
		}
		StringBuilder buffer = new StringBuilder();
		Iterator<DatabaseObject> iterator = images.keySet().iterator();
		while (iterator.hasNext()) {
			DatabaseObject obj = iterator.next();
			if (obj == null) {
				continue;
			}
			// The suffix of the class name picks the branch, and the object is cast to the
			// matching model type, so the map value must describe the key's actual type or the
			// cast fails.
			String className = images.get(obj);
			if (className.endsWith("TableNode")) {
				Table table = (Table) obj;
				buffer.append("select * from " + table.getFullName() + ";");
			} else if (className.endsWith("ViewNode")) {
				View view = (View) obj;
				buffer.append("select * from " + view.getFullName() + ";");
			} else if (className.endsWith("TriggerNode")) {
				Trigger trigger = (Trigger) obj;
				buffer.append(trigger.getFullName());
			} else if (className.endsWith("ColumnNode")) {
				Column column = (Column) obj;
				// The column name is wrapped in double quotes as given, so a column "id" of table
				// s.t yields select "id" from s.t;
				buffer.append("select \"" + column.getName() + "\" from " + column.getTable().getFullName() + ";");
			} else if (className.endsWith("FunctionNode")) {
				Function function = (Function) obj;
				IProcedureDao dao = DaoFactory.getDao(IProcedureDao.class);
				// Parameters come from the procedure DAO, so building this text does a lookup for
				// each dragged function.
				List<Parameter> parameters = dao.getParameters(function);
				buffer.append("select " + function.getFullName() + "(");
				for (Parameter param : parameters) {
					// parameter type 3 is skipped in the argument list
					if (param.getType() != 3) {
						buffer.append("@" + param.getName() + ",");
					}
				}
				// Removes only the comma after the last appended argument; with no arguments kept
				// the last character is "(" and nothing is removed, giving for example select
				// s.f();
				if (buffer.charAt(buffer.length() - 1) == ',') {
					buffer.deleteCharAt(buffer.length() - 1);
				}
				buffer.append(");");
			} else if (className.endsWith("ProcedureNode")) {
				Procedure proc = (Procedure) obj;
				IProcedureDao dao = DaoFactory.getDao(IProcedureDao.class);
				List<Parameter> parameters = dao.getParameters(proc);
				buffer.append("call " + proc.getFullName() + "(");
				for (Parameter param : parameters) {
					if (param.getType() != 3) {
						buffer.append("@" + param.getName() + ",");
					}
				}
				if (buffer.charAt(buffer.length() - 1) == ',') {
					buffer.deleteCharAt(buffer.length() - 1);
				}
				buffer.append(");");
			} else if (className.endsWith("SequenceNode")) {
				Sequence sequence = (Sequence) obj;
				// The CURRVAL|NEXTVAL text is a choice left for the user to edit, not valid SQL as
				// written.
				buffer.append("select " + sequence.getFullName() + ".CURRVAL|NEXTVAL;");
			} else if (className.endsWith("ColumnsNode")) {
				buffer.append("select ");
				Columns columns = (Columns) obj;

				ITableDao dao = DaoFactory.getDao(ITableDao.class);
				List<String> columnNames = dao.getColumnNames(columns.getTable());
				for (String columnname : columnNames) {
					// Each column name goes through SQLUtil.processDoubleQuoteOfName before
					// quoting, then the final trailing comma is removed, so columns a and b of s.t
					// give select "a","b" from s.t;
					buffer.append("\"" + SQLUtil.processDoubleQuoteOfName(columnname) + "\"");
					buffer.append(",");
				}
				buffer.deleteCharAt(buffer.length() - 1);
				buffer.append(" from ");
				buffer.append(columns.getTable().getFullName());
				buffer.append(";");
			} else if (className.endsWith("ClassNode")) {
				com.norrolix.manager.model.Class clss = (com.norrolix.manager.model.Class) obj;
				buffer.append("select|call " + clss.getFullName() + ".ProcedureName|FunctionName();");
			} else if (className.endsWith("PackageNode")) {
				com.norrolix.manager.model.Package pkg = (com.norrolix.manager.model.Package) obj;
				buffer.append("select|call " + pkg.getFullName() + ".ProcedureName|FunctionName();");
			} else {
				// Unrecognised node kinds fall back to the object's trimmed string form.
				String str = CStringUtil.trimToEmpty(obj.toString());
				buffer.append(str);
			}
			// The buffer holds all entries so far, so once anything has been written each later
			// entry also gets a newline, while an empty first entry adds none.
			if (buffer.length() > 0) {
				buffer.append("\n");
			}
		}
		return buffer.toString();
	}
}
