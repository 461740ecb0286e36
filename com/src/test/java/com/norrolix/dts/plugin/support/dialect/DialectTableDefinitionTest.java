package com.norrolix.dts.plugin.support.dialect;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.Types;

import org.junit.jupiter.api.Test;

import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;

class DialectTableDefinitionTest {

	private static Table table(Column column) {
		column.setNullable(true);
		Table table = new Table();
		table.setSchemaName("S");
		table.setName("T");
		table.setColumns(new Column[] { column });
		return table;
	}

	@Test
	void kingbaseIntervalColumnTypeIsWrittenOnce() {
		Column column = new Column();
		column.setColumnName("d");
		column.setColumnType(Types.OTHER);
		column.setColumnTypeName("interval day to second");
		column.setPrecision(2);
		column.setScale(6);

		String ddl = new KingbaseDialect().getTableDefinition(table(column));
		// the rebuilt INTERVAL text replaces the type name instead of following it
		assertTrue(ddl.replaceAll("\\s+", " ").contains("\"d\" INTERVAL DAY(2) TO SECOND(6) NULL"), ddl);
	}

	@Test
	void mysqlGetdateDefaultBecomesCurrentTimestampOfTheColumnPrecision() {
		Column column = new Column();
		column.setColumnName("created");
		column.setColumnType(Types.TIMESTAMP);
		column.setColumnTypeName("datetime");
		column.setScale(3);
		column.setDefaultValue("(getdate())");
		Table table = table(column);

		String sql = new MysqlDialect().getColumnSql(table, table.getColumns());
		// MySQL accepts neither getdate nor SYSDATE() as a column default, and the precision of
		// CURRENT_TIMESTAMP must match the column's
		assertTrue(sql.replaceAll("\\s+", " ").contains("`created` DATETIME(3) DEFAULT CURRENT_TIMESTAMP(3) NULL"), sql);
	}
}
