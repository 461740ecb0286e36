/*
 * Converts PostgreSQL schema metadata into DM form by overriding hooks of DialectAdapter. Column
 * types go through a few special cases in getDestTypeName and otherwise reach the parent, with the
 * rename table filled in initDataTypeMap. Default values take the parent's result, lose their
 * PostgreSQL casts, and have nextval(...) calls rewritten as seq.nextval with the source schema
 * swapped for the destination schema. Check constraints are rebuilt with column identifiers
 * quoted. Precision, scale and view bodies come from the parent or pass through unchanged.
 */
package com.norrolix.dts.plugin.postgresql.dm7.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapts a PostgreSQL source schema to DM: type renames, defaults without casts, quoted check
 * constraints.
 */
public class PostgresqlDmDialectAdapter extends DialectAdapter {

	public PostgresqlDmDialectAdapter(final IPluginer transformer) {
		super(transformer);
	}

	@Override
	protected void initDataTypeMap() {
		// Keys are upper-case PostgreSQL type names, and several keys can share one DM name, as
		// FLOAT4 and FLOAT8 do here.
		dataTypeMap.put("FLOAT4", "FLOAT");
		dataTypeMap.put("FLOAT8", "FLOAT");
		dataTypeMap.put("INT2", "SMALLINT");
		dataTypeMap.put("INT4", "INT");
		dataTypeMap.put("INT8", "BIGINT");
		dataTypeMap.put("BPCHAR", "CHAR");
		dataTypeMap.put("TIMETZ", "TIME WITH TIME ZONE");
		dataTypeMap.put("TIMESTAMPTZ", "TIMESTAMP WITH TIME ZONE");

		dataTypeMap.put("REGPROC", "VARCHAR(100)");
		dataTypeMap.put("TEXT", "TEXT");
		dataTypeMap.put("NAME", "VARCHAR(100)");
		dataTypeMap.put("XID", "INT");
		dataTypeMap.put("BOOL", "BIT");
		dataTypeMap.put("BOOLEAN", "BIT");
		dataTypeMap.put("BYTEA", "BLOB");
		dataTypeMap.put("XML", "TEXT");
		dataTypeMap.put("CHARACTER VARYING", "VARCHAR");
		dataTypeMap.put("ABSTIME", "TIMESTAMP WITH TIME ZONE");

		// Serial columns become plain integers; their nextval(...) defaults are turned into
		// sequence calls by getDefaultValue.
		dataTypeMap.put("SERIAL", "INT");
		dataTypeMap.put("BIGSERIAL", "BIGINT");

		dataTypeMap.put("TSQUERY", "TEXT");
		dataTypeMap.put("UUID", "VARCHAR");
		dataTypeMap.put("CIRCLE", "VARCHAR");
		dataTypeMap.put("POLYGON", "TEXT");
		dataTypeMap.put("PATH", "TEXT");
		dataTypeMap.put("BOX", "VARCHAR");
		dataTypeMap.put("LSEG", "VARCHAR");
		dataTypeMap.put("LINE", "VARCHAR");
		dataTypeMap.put("POINT", "VARCHAR");

		dataTypeMap.put("TSVECTOR", "TEXT");
		dataTypeMap.put("BIT", "BINARY");
		dataTypeMap.put("VARBIT", "VARBINARY");
		dataTypeMap.put("MACADDR", "VARCHAR");
		dataTypeMap.put("INET", "VARCHAR");
		dataTypeMap.put("CIDR", "VARCHAR");
		dataTypeMap.put("MONEY", "NUMBER");
	}

	@Override
	public int getDestPrecision(final Column sourceColumn, final Column destColumn) {
		// Defers to the parent unchanged, as getDestScale does below.
		int destPrecision = super.getDestPrecision(sourceColumn, destColumn);
		return destPrecision;
	}

	@Override
	public int getDestScale(final Column sourceColumn, final Column destColumn) {
		int destScale = super.getDestScale(sourceColumn, destColumn);
		return destScale;
	}

	@Override
	protected String getViewBody(String sourceViewDefinition) {
		// The view text is returned verbatim, so its PostgreSQL syntax reaches DM as written.
		return sourceViewDefinition;
	}

	@Override
	public String getDestTypeName(final int sourceTypeCode, String sourceTypeName, final int sourcePrecision,
			final int sourceScale, final boolean sourceAutoIncrement) {
		// A leading underscore names an array type; every array becomes TEXT before the type map
		// is consulted.
		if (sourceTypeName.startsWith("_")) {//数组直接转换成text
			return "TEXT";
		}

		// INTERVAL has no entry in the type map and is kept as text up to 100 characters.
		if (sourceTypeName.equalsIgnoreCase("INTERVAL")) {
			return "VARCHAR(100)";
		}

		// PostGIS types go to the DM spatial type regardless of their subtype.
		if (sourceTypeName.toLowerCase().equals("geometry") || sourceTypeName.toLowerCase().equals("geography")) {
			return "SYSGEO.ST_GEOMETRY";
		}

		return super.getDestTypeName(sourceTypeCode, sourceTypeName, sourcePrecision, sourceScale, sourceAutoIncrement);
	}

	@Override
	public String getDefaultValue(final BaseItem transformItem, final Column sourceColumn,
			final Column destColumn, String defaultValue) {

		// Null or the literal word null from the parent becomes a real null, so no default is
		// emitted.
		defaultValue = super.getDefaultValue(transformItem, sourceColumn, destColumn, defaultValue);
		// 如果默认值为空，或者是null，那么直接返回null
		if (null == defaultValue || defaultValue.equalsIgnoreCase("null")) {
			return null;
		} else {

			// 字符后面有character varying
			defaultValue = defaultValue.replaceAll("::character varying$", "");

			// Removes a cast just before a closing parenthesis, e.g. "('abc'::text)" becomes
			// "('abc')".
			defaultValue = defaultValue.replaceAll("::(\\w|$|)*\\)", ")");
			// Removes a cast at the end or before whitespace, along with that whitespace, e.g.
			// "0::integer" becomes "0".
			defaultValue = defaultValue.replaceAll("::(\\w|$|)*(\\s|$)", "");

			// 如果默认值是nextval(...)，那么去找出nextval后面的参数，并处理下
			String myRegex = "(nextval\\((\\w|\\'|\\(|\\)|\\\"|\\.)*\\))";
			Pattern r = Pattern.compile(myRegex, Pattern.CASE_INSENSITIVE);
			Matcher m = r.matcher(defaultValue);
			// The matcher scans the string it was created on, so reassigning defaultValue inside
			// the loop does not disturb the search.
			while (m.find()) {
				// 存在nextval
				String para = m.group();
				String seq = "";
				// 如果是小写的nextval,那么返回的是seq.nextval
				if (para.indexOf("nextval(") != -1) {
					// The text after "nextval(" runs up to the last ")", giving
					// "'public.t_id_seq'" in the example.
					seq = para.substring(para.indexOf("nextval(") + 8, para.lastIndexOf(")"));
				}
				// 去杂质
				while ((seq.startsWith("(") && seq.endsWith(")")) || (seq.startsWith("'") && seq.endsWith("'"))) {
					seq = seq.substring(1, seq.length() - 1);
				}

				if (transformItem != null) {
					// 处理替换旧的seq名称
					String schemaName = transformItem.getSourceSchema();
					String destSchemaName = transformItem.getDestSchema();
					// 参数的序列模式已带引号
					seq = StringUtil.replaceAll(seq, "\"" + schemaName + "\"\\.", "\"" + destSchemaName + "\"" + ".", true);
					seq = StringUtil.replaceAll(seq, schemaName + "\\.", destSchemaName + ".", false);
				}

				// Gives "s2.t_id_seq.nextval" in the example; every copy of the same call text is
				// replaced at once.
				defaultValue = defaultValue.replace(para, seq + ".nextval");
			}

			return defaultValue;
		}

	}

	/**
	 * 获得目标表的check定义
	 *
	 * @param sourceTable
	 * @param destTable
	 * @return destCheckDefinition
	 */
	@Override
	public String getDestCheckDefinition(final Table sourceTable, final Table destTable) {
		// Builds "\tCHECK(...)" lines joined by ",\n"; returns null when there are no checks.
		CheckConstraint[] checks = sourceTable.getCheckConstraints();
		// A null or empty constraint array yields null.
		if (checks != null && checks.length > 0) {
			StringBuilder checkClause = new StringBuilder();
			for (CheckConstraint check : checks) {
				StringBuilder newCheck = new StringBuilder("");
				// Marks how much of checkInfo has already been copied into newCheck.
				int checkIndex = 0;
				String checkInfo = check.getCheckInfo();
				// Casts are removed first so their type names are not quoted as columns.
				checkInfo = checkInfo.replaceAll("::\\w+", "");
				// Every identifier except keywords, boolean literals and function names is wrapped in
				// double quotes as a column name, e.g. "(age > 0)" becomes "("age" > 0)".
				Matcher matcher = Pattern.compile("[a-zA-Z_]+\\w*").matcher(checkInfo);
				while (matcher.find()) {
					String group = matcher.group();
					if ("AND".equalsIgnoreCase(group) || "OR".equalsIgnoreCase(group) || "IN".equalsIgnoreCase(group)
							|| "IS".equalsIgnoreCase(group) || "NOT".equalsIgnoreCase(group)
							|| "NULL".equalsIgnoreCase(group) || "LIKE".equalsIgnoreCase(group)
							|| "BETWEEN".equalsIgnoreCase(group) || "TRUE".equalsIgnoreCase(group)
							|| "FALSE".equalsIgnoreCase(group)) {
						continue;
					}
					int endIndex = matcher.end();
					// An identifier followed, after optional whitespace, by "(" is a function call
					// and stays unquoted, e.g. upper in "upper(name)".
					while (endIndex < checkInfo.length() && Character.isWhitespace(checkInfo.charAt(endIndex))) {
						endIndex++;
					}
					if (endIndex < checkInfo.length() && checkInfo.charAt(endIndex) == '(') {
						continue;
					}

					int startIndex = matcher.start();
					//这种情况 通过 ''解决
					if (checkInfo.charAt(startIndex - 1) == '\''
							|| (startIndex - checkInfo.substring(0, startIndex).replace("'", "").length()) % 2 == 1) {
						continue;
					}
					newCheck.append(checkInfo.substring(checkIndex, startIndex));
					newCheck.append("\"").append(group).append("\"");
					checkIndex = startIndex + group.length();
				}
				// Copies the text after the last quoted identifier.
				newCheck.append(checkInfo.substring(checkIndex));

				checkClause.append("	CHECK").append(newCheck.toString()).append(",\n");
			}
			int length = checkClause.length();
			// Removes the trailing ",\n" left by the last constraint.
			checkClause.replace(length - 2, length, "");
			return checkClause.toString();
		} else {
			return null;
		}
	}

	@Override
	public TransformStrategy[] supportSchemaObjectStrategys() {
		// Four strategies are advertised for this source and target pair.
		return new TransformStrategy[] { TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES,
				TransformStrategy.TRANSFORM_VIEWS, TransformStrategy.TRANSFORM_SEQUENCES };
	}

}
