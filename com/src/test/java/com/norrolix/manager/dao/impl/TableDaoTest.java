package com.norrolix.manager.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Path;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.dem.server.service.dbtool.manager.TableService;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.manager.dao.ISchemaDao;
import com.norrolix.manager.dao.ITableDao;
import com.norrolix.manager.dao.ITvBrowseDao;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.ForeignKey;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Table;

/**
 * TableDao's create and drop statements (TableService.createTable / dropTable) and the foreign keys it reads, through
 * DaoFactory, a connected DBSession and the database stand-in.
 */
class TableDaoTest {

	@TempDir
	static Path dir;

	private static DBSession session;

	@BeforeAll
	static void setUp() throws Exception {
		session = StandInSession.open(dir);
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("CREATE SCHEMA S1");
		}
	}

	@AfterAll
	static void tearDown() {
		StandInSession.close(session);
	}

	private static int count(String table) throws Exception {
		try (PreparedStatement ps = session.getConnection().prepareStatement(
				"select count(*) from INFORMATION_SCHEMA.TABLES where TABLE_SCHEMA = 'S1' and TABLE_NAME = ?")) {
			ps.setString(1, table);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return rs.getInt(1);
			}
		}
	}

	@Test
	void createThenDropTable() throws Exception {
		Schema schema = new Schema();
		schema.setName("S1");
		Table table = new Table();
		table.setSchema(schema);
		table.setName("T1");
		SQLColumn id = new SQLColumn();
		id.setName("ID");
		id.setTypeName("INT");
		id.setPrimaryKey(true);
		SQLColumn name = new SQLColumn();
		name.setName("NAME");
		name.setTypeName("VARCHAR");
		name.setSize(20);
		ITableDao dao = DaoFactory.getDao(ITableDao.class);
		dao.createTable(table, new SQLColumn[] { id, name }, null, null);
		assertEquals(1, count("T1"));
		// the tree node the new-table dialog adds lists the columns of the table it handed in
		assertEquals(List.of("ID", "NAME"), dao.getColumns(table, false).stream().map(Column::getName).collect(Collectors.toList()));
		// a table that holds a row is dropped all the same
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("insert into S1.T1 values(1, 'a')");
		}
		// 浏览数据 lists the rows with their ROWID, by which a row is read again
		ITvBrowseDao browse = DaoFactory.getDao(ITvBrowseDao.class);
		SQLRow row = browse.selectBrowseData(table, null, 100, 1).getRows()[0];
		assertEquals(List.of(1, "a"), Arrays.asList(browse.getRow(table, row.getRowId()).getValues()));
		dao.dropTable(table, true);
		assertEquals(0, count("T1"));
	}

	@Test
	void foreignKeyRules() throws Exception {
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("CREATE TABLE S1.DEPT(ID INT PRIMARY KEY); CREATE TABLE S1.EMP(ID INT PRIMARY KEY, DEPT_ID INT,"
					+ " CONSTRAINT FK_EMP_DEPT FOREIGN KEY(DEPT_ID) REFERENCES S1.DEPT(ID) ON DELETE CASCADE)");
		}
		Schema schema = DaoFactory.getDao(ISchemaDao.class).getSchemas().stream().filter(s -> s.getName().equals("S1"))
				.findFirst().get();
		ITableDao dao = DaoFactory.getDao(ITableDao.class);
		Table emp = dao.getTables(schema, 2, false).stream().filter(t -> t.getName().equals("EMP")).findFirst().get();
		ForeignKey fk = dao.getForeignKey(emp).get(0);
		// 键 and 修改外键: the key has no update rule (no action, 3) and deletes in cascade (0)
		assertEquals(List.of("FK_EMP_DEPT", false, 3, true, 0),
				List.of(fk.getName(), fk.isUpdateRef(), fk.getUpdateAction(), fk.isDeleteRef(), fk.getDeleteAction()));
	}

	@Test
	void partitionColumnsOfSubTables() throws Exception {
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("CREATE TABLE S1.P1(A INT, B INT)");
		}
		Schema schema = new Schema();
		schema.setName("S1");
		Table part = new Table();
		part.setSchema(schema);
		part.setName("P1");
		Table none = new Table();
		none.setSchema(schema);
		none.setName("NO_SUCH_TABLE");
		// 属性 of a partitioned table shows "(分区列:" followed by this text, whose last ")" closes it
		TableService service = new TableService();
		assertEquals("(A,B))", service.getColumnNamesByTableList(null, List.of(part)));
		assertEquals(")", service.getColumnNamesByTableList(null, List.of(none)));
	}
}
