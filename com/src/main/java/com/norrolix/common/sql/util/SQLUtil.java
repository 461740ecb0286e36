package com.norrolix.common.sql.util;

import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.dem.client.common.util.CSQLUtil;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.sql.Array;
import java.sql.SQLException;
import java.sql.Struct;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * SQL text helpers of the server side: quoting of names, statement splitting, pieces of object
 * definitions, data type names. Where the console's client helper CSQLUtil already does a job
 * (quoting, type tables, type properties), the call is handed on to it.
 */
public class SQLUtil {

	/** The last SQL text that failed, kept by the code that ran it for its error report. */
	public static String errorSql;

	public static final String[] DM_DB_TYPES = CSQLUtil.DM_DB_TYPES;

	public static final String[] DM_DB_TYPES_FOR_PROC = CSQLUtil.DM_DB_TYPES_FOR_PROC;

	/* ---------------------------------------------------------------- names */

	/** Doubles every occurrence of quote in name (O'Neil with ' gives O''Neil). */
	public static String processQuoteOfName(String name, String quote) {
		return CSQLUtil.processQuoteOfName(name, quote);
	}

	/** For a name put between single quotes. */
	public static String processSingleQuoteOfName(String name) {
		return CSQLUtil.processSingleQuoteOfName(name);
	}

	/** For a name put between double quotes. */
	public static String processDoubleQuoteOfName(String name) {
		return CSQLUtil.processDoubleQuoteOfName(name);
	}

	/** Undoes processDoubleQuoteOfName: "" becomes ". */
	public static String removeDoubleQuoteOfName(String name) {
		return name == null ? null : name.replace("\"\"", "\"");
	}

	/** The name as a delimited identifier: "name", with its own double quotes doubled. */
	public static String addDoubleQuoteToName(String name) {
		return new StringBuilder("\"").append(processDoubleQuoteOfName(name)).append('"').toString();
	}

	/**
	 * The name as a literal in a DatabaseMetaData search pattern: '_' and '%' (and the escape
	 * itself) get the escape string in front.
	 */
	public static String getEscapeName(String name, String escape) {
		if (name == null || escape == null || escape.isEmpty()) {
			return name;
		}
		StringBuilder sb = new StringBuilder(name.length() + 8);
		for (int i = 0; i < name.length(); i++) {
			if (name.startsWith(escape, i)) {
				sb.append(escape).append(escape);
				i += escape.length() - 1;
				continue;
			}
			char c = name.charAt(i);
			if (c == '_' || c == '%') {
				sb.append(escape);
			}
			sb.append(c);
		}
		return sb.toString();
	}

	/**
	 * The parts of a dotted name ("SCH"."T".C gives "SCH", "T", C); dots between double quotes
	 * do not split, and each part keeps its quotes.
	 */
	public static String[] splitFullName(String fullName) {
		List<String> parts = new ArrayList<String>();
		if (fullName == null) {
			return new String[0];
		}
		StringBuilder part = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < fullName.length(); i++) {
			char c = fullName.charAt(i);
			if (c == '"') {
				quoted = !quoted;
			} else if (c == '.' && !quoted) {
				parts.add(part.toString().trim());
				part.setLength(0);
				continue;
			}
			part.append(c);
		}
		parts.add(part.toString().trim());
		return parts.toArray(new String[parts.size()]);
	}

	/** A value for a command line of this machine's shell: quoted, with \ and " escaped. */
	public static String processSpecialCharacter(String str) {
		return CSQLUtil.processSpecialCharacter(str, File.separatorChar == '\\');
	}

	public static boolean isRowIdOrRowNum(String columnName) {
		return CSQLUtil.isRowIdOrRowNum(columnName);
	}

	/* ---------------------------------------------------------------- statements */

	/** The statements of a script (see SQLLexer for where statements end). */
	public static List<String> parseSqls(String sqls) throws IOException {
		SQLLexer lexer = new SQLLexer();
		lexer.parse(sqls);
		return lexer.getSqls();
	}

	public static List<String> parseSqls(Reader reader) throws IOException {
		SQLLexer lexer = new SQLLexer();
		lexer.parse(reader);
		return lexer.getSqls();
	}

	/** The first SQLException in t's chain of causes, t included; null when there is none. */
	public static SQLException getSqlException(Throwable t) {
		while (t != null) {
			if (t instanceof SQLException) {
				return (SQLException) t;
			}
			if (t.getCause() == t) {
				break;
			}
			t = t.getCause();
		}
		return null;
	}

	/**
	 * Text of a structured value: TYPENAME(attr, ...) for a Struct, (elem, ...) for an Array,
	 * nested values likewise; anything else as String.valueOf.
	 */
	public static String convertStructTOstr(Object value) throws SQLException {
		if (value instanceof Struct) {
			Struct struct = (Struct) value;
			return struct.getSQLTypeName() + join(struct.getAttributes());
		}
		if (value instanceof Array) {
			return join((Object[]) ((Array) value).getArray());
		}
		return String.valueOf(value);
	}

	private static String join(Object[] values) throws SQLException {
		StringBuilder sb = new StringBuilder("(");
		for (int i = 0; values != null && i < values.length; i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append(convertStructTOstr(values[i]));
		}
		return sb.append(')').toString();
	}

	/* ---------------------------------------------------------------- definitions */

	/**
	 * Where each character of ddl is: true when it is SQL text outside quotes and comments. The
	 * scanning rules are those of SQLLexer.
	 */
	private static boolean[] codeMask(String ddl) {
		boolean[] code = new boolean[ddl.length()];
		int i = 0;
		while (i < ddl.length()) {
			char c = ddl.charAt(i);
			int end = i + 1;
			if (c == '\'' || c == '"') {
				end = ddl.indexOf(c, i + 1);
				while (end >= 0 && end + 1 < ddl.length() && ddl.charAt(end + 1) == c) {
					end = ddl.indexOf(c, end + 2);
				}
				end = end < 0 ? ddl.length() : end + 1;
			} else if (c == '-' && ddl.startsWith("--", i)) {
				end = ddl.indexOf('\n', i);
				end = end < 0 ? ddl.length() : end;
			} else if (c == '/' && ddl.startsWith("/*", i)) {
				end = ddl.indexOf("*/", i + 2);
				end = end < 0 ? ddl.length() : end + 2;
			} else {
				code[i] = true;
			}
			i = end;
		}
		return code;
	}

	/** Index of the first whole word (any of words, case ignored) in SQL text at paren depth 0, from from; -1 if none. */
	private static int findWord(String ddl, boolean[] code, int from, String... words) {
		int depth = 0;
		for (int i = 0; i < ddl.length(); i++) {
			if (!code[i]) {
				continue;
			}
			char c = ddl.charAt(i);
			if (c == '(') {
				depth++;
			} else if (c == ')') {
				depth--;
			}
			if (i < from || depth != 0 || (i > 0 && isWordChar(ddl.charAt(i - 1)))) {
				continue;
			}
			for (String w : words) {
				int e = i + w.length();
				if (ddl.regionMatches(true, i, w, 0, w.length()) && (e >= ddl.length() || !isWordChar(ddl.charAt(e)))) {
					return i;
				}
			}
		}
		return -1;
	}

	private static boolean isWordChar(char c) {
		return Character.isLetterOrDigit(c) || c == '_' || c == '$' || c == '#';
	}

	/**
	 * The body of an object's definition: for a trigger (trigger true) the text from its first
	 * DECLARE or BEGIN, otherwise the text from the first AS or IS of the header (a view's query,
	 * a procedure's declarations and block, behind that word). The whole text when no such word is found.
	 */
	public static String getObjectBody(String ddl, boolean trigger) {
		if (ddl == null) {
			return null;
		}
		boolean[] code = codeMask(ddl);
		if (trigger) {
			int i = findWord(ddl, code, 0, "DECLARE", "BEGIN");
			return i < 0 ? ddl : ddl.substring(i);
		}
		int i = findWord(ddl, code, 0, "AS", "IS");
		return i < 0 ? ddl : ddl.substring(i);
	}

	/** The condition of a trigger's WHEN (...) clause, without the parentheses; "" when there is none. */
	public static String getTriggerCondition(String ddl) {
		if (ddl == null) {
			return "";
		}
		boolean[] code = codeMask(ddl);
		int body = findWord(ddl, code, 0, "DECLARE", "BEGIN");
		int when = findWord(ddl, code, 0, "WHEN");
		if (when < 0 || (body >= 0 && when > body)) {
			return "";
		}
		int open = ddl.indexOf('(', when);
		if (open < 0) {
			return "";
		}
		int depth = 0;
		for (int i = open; i < ddl.length(); i++) {
			if (!code[i]) {
				continue;
			}
			if (ddl.charAt(i) == '(') {
				depth++;
			} else if (ddl.charAt(i) == ')' && --depth == 0) {
				return ddl.substring(open + 1, i).trim();
			}
		}
		return "";
	}

	/**
	 * The partitioning clause of a CREATE TABLE text: from its PARTITION BY to the next table
	 * option (STORAGE, COMPRESS, ENABLE, DISABLE, DISTRIBUTE) or the end; null when the table
	 * is not partitioned.
	 */
	public static String getTablePartition(String ddl) {
		if (ddl == null) {
			return null;
		}
		boolean[] code = codeMask(ddl);
		int start = findWord(ddl, code, 0, "PARTITION");
		if (start < 0) {
			return null;
		}
		int end = findWord(ddl, code, start + 9, "STORAGE", "COMPRESS", "ENABLE", "DISABLE", "DISTRIBUTE");
		String part = end < 0 ? ddl.substring(start) : ddl.substring(start, end);
		part = part.trim();
		if (part.endsWith(";")) {
			part = part.substring(0, part.length() - 1).trim();
		}
		return part;
	}

	private static final Pattern CREATE_TYPE = Pattern.compile("^\\s*CREATE\\s+(OR\\s+REPLACE\\s+)?TYPE\\b.*",
			Pattern.CASE_INSENSITIVE | Pattern.DOTALL);

	/** True when a definition stored as a class is a CREATE [OR REPLACE] TYPE text. */
	public static boolean classIsType(String ddl) {
		return ddl != null && CREATE_TYPE.matcher(ddl).matches();
	}

	/**
	 * The object kind of a catalogue row from its TYPE$ and SUBTYPE$: the sub-type's kind
	 * (UTAB/STAB TABLE, PROC PROCEDURE, PKG PACKAGE, ...), else the type itself.
	 */
	public static String getObjType(String type, String subType) {
		if (subType == null || subType.trim().isEmpty()) {
			return type;
		}
		switch (subType.trim().toUpperCase(Locale.ROOT)) {
		case "UTAB":
		case "STAB":
			return "TABLE";
		case "PROC":
			return "PROCEDURE";
		case "SEQ":
			return "SEQUENCE";
		case "PKG":
			return "PACKAGE";
		case "TRIG":
			return "TRIGGER";
		case "SYNOM":
		case "DSYNOM":
			return "SYNONYM";
		case "JCLASS":
			return "CLASS";
		case "CONS":
			return "CONSTRAINT";
		case "DIR":
			return "DIRECTORY";
		default:
			return subType.trim().toUpperCase(Locale.ROOT);
		}
	}

	/* ---------------------------------------------------------------- data types */

	public static boolean isIntervalType(String typeName) {
		return CSQLUtil.isIntervalType(typeName);
	}

	public static boolean canModifyPrecision(String typeName) {
		return CSQLUtil.canModifyPrecision(typeName);
	}

	public static boolean canModifyScale(String typeName) {
		return CSQLUtil.canModifyScale(typeName);
	}

	public static int[] getDefaultSizeAndScale(String typeName) {
		return CSQLUtil.getDefaultSizeAndScale(typeName);
	}

	/** True for the java.sql.Types codes whose values are written as quoted text. */
	public static boolean isStringValue(int colType) {
		return CSQLUtil.isStringValue(colType);
	}

	/** The type with its precision and scale as written in DDL, e.g. VARCHAR(20). */
	public static String getRealTypeName(String typeName, int precision, int scale) {
		return getRealTypeName(typeName, String.valueOf(precision), String.valueOf(scale));
	}

	public static String getRealTypeName(String typeName, String size, String scale) {
		return CSQLUtil.getRealTypeName(typeName, size, scale);
	}

	/**
	 * An INTERVAL column's catalogue scale holds both of its precisions: the leading field's in
	 * bits 4..7, the fractional seconds' in bits 0..3.
	 */
	public static int getIntervalTypePrecision(int scale) {
		return (scale >> 4) & 0x0F;
	}

	public static int getIntervalTypeScale(int scale) {
		return scale & 0x0F;
	}

	/** {size, scale} as shown for a column: an INTERVAL's are taken apart from its catalogue scale. */
	public static int[] getSizeScale(String dataType, int size, int scale) {
		if (dataType != null && dataType.toUpperCase(Locale.ROOT).startsWith("INTERVAL")) {
			return new int[] { getIntervalTypePrecision(scale), getIntervalTypeScale(scale) };
		}
		return new int[] { size, scale };
	}

	/** True for a built-in type name (the types offered for procedure parameters), case ignored. */
	public static boolean isNormalDbType(String dataType) {
		if (dataType == null) {
			return false;
		}
		String name = dataType.trim();
		int paren = name.indexOf('(');
		if (paren > 0) {
			name = name.substring(0, paren).trim();
		}
		for (String t : DM_DB_TYPES_FOR_PROC) {
			if (t.equalsIgnoreCase(name)) {
				return true;
			}
		}
		return isIntervalType(name);
	}

	/** The java.sql.Types code of a type name (size and scale ignored); Types.OTHER when unknown. */
	public static int getDataType(String typeName) {
		if (typeName == null) {
			return Types.OTHER;
		}
		String name = typeName.trim().toUpperCase(Locale.ROOT);
		int paren = name.indexOf('(');
		if (paren > 0) {
			name = name.substring(0, paren).trim();
		}
		if (name.startsWith("INTERVAL")) {
			return Types.OTHER;
		}
		switch (name) {
		case "CHAR":
		case "CHARACTER":
			return Types.CHAR;
		case "VARCHAR":
		case "VARCHAR2":
			return Types.VARCHAR;
		case "TEXT":
		case "LONGVARCHAR":
			return Types.LONGVARCHAR;
		case "CLOB":
			return Types.CLOB;
		case "NUMERIC":
		case "NUMBER":
			return Types.NUMERIC;
		case "DECIMAL":
		case "DEC":
			return Types.DECIMAL;
		case "BIT":
			return Types.BIT;
		case "BOOL":
		case "BOOLEAN":
			return Types.BOOLEAN;
		case "INT":
		case "INTEGER":
		case "PLS_INTEGER":
			return Types.INTEGER;
		case "BIGINT":
			return Types.BIGINT;
		case "TINYINT":
		case "BYTE":
			return Types.TINYINT;
		case "SMALLINT":
			return Types.SMALLINT;
		case "FLOAT":
			return Types.FLOAT;
		case "REAL":
			return Types.REAL;
		case "DOUBLE":
		case "DOUBLE PRECISION":
			return Types.DOUBLE;
		case "DATE":
			return Types.DATE;
		case "TIME":
		case "TIME WITH TIME ZONE":
			return Types.TIME;
		case "TIMESTAMP":
		case "DATETIME":
		case "TIMESTAMP WITH TIME ZONE":
		case "TIMESTAMP WITH LOCAL TIME ZONE":
			return Types.TIMESTAMP;
		case "BINARY":
			return Types.BINARY;
		case "VARBINARY":
		case "RAW":
			return Types.VARBINARY;
		case "IMAGE":
		case "LONGVARBINARY":
			return Types.LONGVARBINARY;
		case "BLOB":
			return Types.BLOB;
		default:
			return Types.OTHER;
		}
	}
}
