package com.norrolix.common.util;

/**
 * 交互式SQL工具支持的数据库：JDBC驱动类、URL前缀和URL示例。
 */
public enum DBType {
	DM("dm.jdbc.driver.DmDriver", "jdbc:dm:", "jdbc:dm://localhost:5236"),
	Oracle("oracle.jdbc.driver.OracleDriver", "jdbc:oracle:", "jdbc:oracle:thin:@localhost:1521:orcl"),
	MySQL("com.mysql.jdbc.Driver", "jdbc:mysql:", "jdbc:mysql://localhost:3306/mysql"),
	SQLServer("com.microsoft.sqlserver.jdbc.SQLServerDriver", "jdbc:sqlserver:", "jdbc:sqlserver://localhost:1433;databaseName=master"),
	DB2("com.ibm.db2.jcc.DB2Driver", "jdbc:db2:", "jdbc:db2://localhost:50000/sample"),
	Postgres("org.postgresql.Driver", "jdbc:postgresql:", "jdbc:postgresql://localhost:5432/postgres"),
	Informix("com.informix.jdbc.IfxDriver", "jdbc:informix-sqli:", "jdbc:informix-sqli://localhost:9088/sysmaster:INFORMIXSERVER=ol_informix");

	public final String driver;

	public final String url;

	public final String example;

	private DBType(String driver, String url, String example) {
		this.driver = driver;
		this.url = url;
		this.example = example;
	}
}
