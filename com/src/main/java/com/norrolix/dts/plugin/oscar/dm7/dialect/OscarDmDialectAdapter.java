/*
 * Adapts source column definitions for the destination dialect. It fills the inherited dataTypeMap
 * with type-name pairs, turns BIT columns wider than one into VARCHAR, and rewrites default
 * values. Those defaults lose their :: casts, and each nextval(...) call becomes sequence.nextval,
 * with the sequence's schema moved from the item's source schema to its destination schema.
 */
package com.norrolix.dts.plugin.oscar.dm7.dialect;

import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.transformer.IPluginer;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OscarDmDialectAdapter extends DialectAdapter {

	public OscarDmDialectAdapter(final IPluginer transformer) {
		super(transformer);
	}

	@Override
	protected void initDataTypeMap() {
		// Source type names map to destination names; both boolean spellings map to BIT.
		dataTypeMap.put("INT1", "TINYINT");
		dataTypeMap.put("INT2", "SMALLINT");
		dataTypeMap.put("INT4", "INT");
		dataTypeMap.put("INT8", "BIGINT");
		dataTypeMap.put("FLOAT4", "REAL");
		dataTypeMap.put("FLOAT8", "DOUBLE");
		dataTypeMap.put("BOOL", "BIT");
		dataTypeMap.put("BOOLEAN", "BIT");

		dataTypeMap.put("XML", "CLOB");

	}

	@Override
	public int getDestPrecision(final Column sourceColumn, final Column destColumn) {
		return super.getDestPrecision(sourceColumn, destColumn);
	}

	@Override
	public String getDefaultValue(final BaseItem transformItem, final Column sourceColumn,
			final Column destColumn, String defaultValue) {

		defaultValue = super.getDefaultValue(transformItem, sourceColumn, destColumn, defaultValue);

		// 如果默认值为空，或者是null，那么直接返回null
		if (null == defaultValue || defaultValue.equalsIgnoreCase("null")) {
			return null;
		} else {
			// Drops a cast that ends at a closing parenthesis, e.g. nextval('s1'::regclass)
			// becomes nextval('s1').
			defaultValue = defaultValue.replaceAll("::(\\w|$|)*\\)", ")");
			// Drops a cast ending in whitespace or at the end, with the whitespace, e.g.
			// 'abc'::text becomes 'abc'.
			defaultValue = defaultValue.replaceAll("::(\\w|$|)*(\\s|$)", "");

			// 如果默认值是nextval(...)，那么去找出nextval后面的参数，并处理下
			String myRegex = "(nextval\\((\\w|\\'|\\(|\\)|\\\"|\\.)*\\))";
			// The match may only contain word characters, quotes, parentheses and dots, so the
			// whole nextval argument is captured in one match.
			Pattern r = Pattern.compile(myRegex, Pattern.CASE_INSENSITIVE);
			Matcher m = r.matcher(defaultValue);

			while (m.find()) {
				// 存在nextval
				String para = m.group();
				String seq = "";
				boolean upcase = true;
				// 如果是小写的nextval,那么返回的是seq.nextval
				if (para.toLowerCase().indexOf("nextval(") != -1) {
					upcase = false;
					// The sequence text runs from just after the opening nextval( to the last
					// closing parenthesis, e.g. nextval('s1') gives 's1'.
					seq = para.substring(para.indexOf("nextval(") + 8, para.lastIndexOf(")"));
				}
				// 如果是大写的NEXTVAL,那么返回的是seq.NEXTVAL
				if (para.indexOf("NEXTVAL(") != -1) {
					// The lower-case test also passes for NEXTVAL after toLowerCase, so this
					// branch overrides it and keeps the upper-case suffix.
					upcase = true;
					seq = para.substring(para.indexOf("NEXTVAL(") + 8, para.lastIndexOf(")"));
				}

				// 去杂质
				while ((seq.startsWith("(") && seq.endsWith(")")) || (seq.startsWith("'") && seq.endsWith("'"))) {
					// Peels matched outer parentheses or quotes, so ('s1') becomes s1.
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

				if (upcase) {
					// replace swaps every occurrence of this call text in the default, not only
					// the matched one.
					defaultValue = defaultValue.replace(para, seq + ".NEXTVAL");
				} else {
					defaultValue = defaultValue.replace(para, seq + ".nextval");
				}
			}

			return defaultValue;
		}

	}

	@Override
	public String getDestTypeName(final int sourceTypeCode, final String sourceTypeName, final int sourcePrecision,
			final int sourceScale, final boolean sourceAutoIncrement) {
		// For example BIT(8) becomes VARCHAR, while BIT(1) goes through the inherited mapping.
		if (sourceTypeName.equalsIgnoreCase("BIT") && sourcePrecision > 1)
			return "VARCHAR";
		else
			return super.getDestTypeName(sourceTypeCode, sourceTypeName, sourcePrecision, sourceScale,
					sourceAutoIncrement);
	}

	@Override
	protected String getViewBody(String sourceViewDefinition) {
		return sourceViewDefinition;
	}

	@Override
	public TransformStrategy[] supportSchemaObjectStrategys() {
		return new TransformStrategy[] { TransformStrategy.CREATE, TransformStrategy.TRANSFORM_TABLES,
				TransformStrategy.TRANSFORM_VIEWS, TransformStrategy.TRANSFORM_SEQUENCES,
				TransformStrategy.TRANSFORM_SYNONYM };
	}
}
