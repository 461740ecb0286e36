package com.norrolix.manager.dao.impl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.sql.Statement;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.dem.server.service.dbtool.manager.SequenceService;
import com.norrolix.dem.server.session.DBSession;
import com.norrolix.manager.dao.IMViewDao;
import com.norrolix.manager.dao.IRoleDao;
import com.norrolix.manager.dao.ISchemaDao;
import com.norrolix.manager.dao.ISequenceDao;
import com.norrolix.manager.dao.ITableDao;
import com.norrolix.manager.dao.ITableSpaceDao;
import com.norrolix.manager.dao.ITriggerDao;
import com.norrolix.manager.dao.IUserDao;
import com.norrolix.manager.dao.IViewDao;
import com.norrolix.manager.model.Column;
import com.norrolix.manager.model.DatabaseObject;
import com.norrolix.manager.model.OrderByObject;
import com.norrolix.manager.model.Privilege;
import com.norrolix.manager.model.Role;
import com.norrolix.manager.model.Schema;
import com.norrolix.manager.model.Sequence;
import com.norrolix.manager.model.Table;
import com.norrolix.manager.model.TableCreateColumnModel;
import com.norrolix.manager.model.User;
import com.norrolix.manager.model.UserInfo;

/**
 * The object manager's lists (SchemaService, TableService, ViewService, UserService) through DaoFactory,
 * a connected DBSession and the database stand-in's catalogue.
 */
class ObjectManagerListsTest {

	@TempDir
	static Path dir;

	private static DBSession session;

	@BeforeAll
	static void setUp() throws Exception {
		session = StandInSession.open(dir);
	}

	@AfterAll
	static void tearDown() {
		StandInSession.close(session);
	}

	private static List<String> names(List<? extends DatabaseObject> objects) {
		return objects.stream().map(DatabaseObject::getName).collect(Collectors.toList());
	}

	@Test
	void newObjectsAreListed() throws Exception {
		Schema schema = new Schema();
		schema.setName("S2");
		DaoFactory.getDao(ISchemaDao.class).createSchema(schema);
		assertEquals("SYSDBA", schema.getOwner());
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("CREATE TABLE S2.T(ID INT PRIMARY KEY, NAME VARCHAR(20)); CREATE VIEW S2.V AS SELECT NAME FROM S2.T");
		}
		ITableDao tableDao = DaoFactory.getDao(ITableDao.class);
		List<Table> tables = tableDao.getTables(schema, 2, false);
		assertEquals(List.of("T"), names(tables));
		List<Column> columns = tableDao.getColumns(tables.get(0), false);
		assertEquals(List.of("ID", "NAME"), names(columns));
		assertTrue(columns.get(0).getSqlColumn().isPrimaryKey());
		assertFalse(columns.get(1).getSqlColumn().isPrimaryKey());
		assertEquals(20, columns.get(1).getSqlColumn().getSize());
		assertEquals(List.of("V"), names(DaoFactory.getDao(IViewDao.class).getViews(schema, 2, null, false, false)));

		// H2 rebuilds the table to add a column; the table read before still finds its columns
		SQLColumn added = new SQLColumn();
		added.setName("NOTE");
		added.setTypeName("VARCHAR");
		added.setSize(10);
		List<TableCreateColumnModel> org = columns.stream()
				.map(c -> new TableCreateColumnModel(c.getSqlColumn(), false, c.getId())).collect(Collectors.toList());
		tableDao.modifyTable(tables.get(0), tables.get(0), org, org, List.of(new TableCreateColumnModel(added, true)), List.of());
		assertEquals(List.of("ID", "NAME", "NOTE"), names(tableDao.getColumns(tables.get(0), false)));

		// the user is made with the server's "identified by", which the stand-in hands to H2 as its PASSWORD
		User user = new User();
		user.setName("U2");
		UserInfo info = new UserInfo();
		info.setPassword("Secret_pw2");
		info.setPasswordPolicy(-1);
		IUserDao userDao = DaoFactory.getDao(IUserDao.class);
		userDao.createUser(user, info, new Privilege[0], new Privilege[0], new HashMap<>(), new HashMap<>());
		assertEquals(List.of("SYSDBA", "U2"), names(userDao.getUsers(0)));
	}

	private static Schema publicSchema() {
		return DaoFactory.getDao(ISchemaDao.class).getSchemas().stream().filter(s -> s.getName().equals("PUBLIC")).findFirst().get();
	}

	@Test
	void newSequenceIsListed() {
		Sequence seq = new Sequence();
		seq.setSchema(publicSchema());
		seq.setName("SQ");
		seq.setStartValue("10");
		seq.setIncrement("5");
		seq.setMaxValue("100");
		ISequenceDao dao = DaoFactory.getDao(ISequenceDao.class);
		// the new-sequence dialog reads the sequence back with its settings
		assertEquals(seq, dao.createSequence(seq));
		assertEquals(List.of("10", "5", "1", "100", "5"),
				List.of(seq.getStartValue(), seq.getIncrement(), seq.getMinValue(), seq.getMaxValue(), seq.getCurrentValue()));
		assertEquals(List.of("SQ"), names(dao.getSequences(seq.getSchema())));
		// the schema's select script for its sequences selects from them and drops none
		assertEquals("select " + seq.getFullName() + ".CURRVAL|NEXTVAL;\n\n",
				new SequenceService().getSequenceListSelectDDL(null, seq.getSchema()));
	}

	@Test
	void roleGetsASystemPrivilegeOfTheAdministrator() {
		IUserDao userDao = DaoFactory.getDao(IUserDao.class);
		User sysdba = userDao.getUsers(0).stream().filter(u -> u.getName().equals("SYSDBA")).findFirst().get();
		// the new-role dialog offers the system privileges of the user it runs as
		List<Privilege> privs = userDao.getAllSysPrivileges(sysdba);
		assertEquals(List.of("ALTER ANY SCHEMA"), privs.stream().map(Privilege::getPrivName).collect(Collectors.toList()));
		privs.get(0).setBeGrant(true);
		Role role = new Role();
		role.setName("R2");
		IRoleDao roleDao = DaoFactory.getDao(IRoleDao.class);
		roleDao.createRole(role, new Privilege[0], privs.toArray(new Privilege[0]), new HashMap<>(), new HashMap<>());
		assertEquals(List.of("ALTER ANY SCHEMA"),
				roleDao.getSysPrivileges(role, sysdba).stream().map(Privilege::getPrivName).collect(Collectors.toList()));
	}

	@Test
	void tableSpacesSortByStatus() {
		// the tablespace list sorted by its status column
		OrderByObject order = new OrderByObject();
		order.setColIndex(3);
		order.setOrderByType(2);
		assertEquals(List.of("MAIN"),
				names(DaoFactory.getDao(ITableSpaceDao.class).getTableSpaces(null, false, false, -1, 0, 0, order)));
	}

	@Test
	void triggerListsRun() {
		Schema schema = publicSchema();
		ITriggerDao triggerDao = DaoFactory.getDao(ITriggerDao.class);
		// the tree's four trigger folders: database, schema, table and view triggers (H2's are none of these)
		assertEquals(List.of(), triggerDao.getDatabaseTriggers(schema));
		assertEquals(List.of(), triggerDao.getSchemaTriggers(schema));
		assertEquals(List.of(), triggerDao.getTableTriggers(schema));
		assertEquals(List.of(), triggerDao.getViewTriggers(schema));
	}

	@Test
	void mviewListRuns() throws Exception {
		// the server's SF_GET_MV_PROPERTY(INFO5, selector), which the stand-in lacks; H2's views are no materialized views
		try (Statement st = session.getConnection().createStatement()) {
			st.execute("CREATE ALIAS SYS.SF_GET_MV_PROPERTY AS 'String p(byte[] info5, int selector) { return null; }'");
		}
		assertEquals(List.of(), DaoFactory.getDao(IMViewDao.class).getMViews(publicSchema(), null, false));
	}
}
