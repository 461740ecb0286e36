/*
 * Stand-in for the database server (see dm.jdbc.driver.DmDriver, which hands the work to H2): the part
 * of the server's catalogue that the console reads when it connects to a database, lists and edits its
 * objects and watches its sessions, SQL and locks, and the backups of the database. catalog.sql (beside this class) makes it in schema
 * SYS: views computed from H2's INFORMATION_SCHEMA, sessions and locks, and the server's system
 * functions as H2 aliases of the methods below (H2 passes the session's connection first). Names the
 * console writes without a schema find SYS through the connection's schema search path.
 *
 * Object ids are H2's own; the objects that H2 numbers 0 or below (the PUBLIC role and schema,
 * INFORMATION_SCHEMA) get ids of their own below -100, as the server's queries take -1 and 0 for
 * "none". H2 gives a table a new id when ALTER TABLE rebuilds it, while the console keeps a table's id
 * across changes, so a table's or view's id is made from its schema and name (and changes when it is
 * renamed). A column's id is its position from 0, as on the server. Values that only the server would
 * know (version text, instance name and status, page size) are constants; the process that serves the database
 * stands for the server's process. A foreign key's update and delete rules (SF_GET_UPD_RULE, SF_GET_DEL_RULE) are
 * the java.sql.DatabaseMetaData codes the console reads; H2 keeps NO ACTION, the rule of a key declared without one,
 * as RESTRICT, which reads as no action, code 3.
 */
package dm.jdbc.stub;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeSet;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentSkipListSet;
import java.util.stream.Stream;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import com.sun.management.OperatingSystemMXBean;

import org.h2.constraint.Constraint;
import org.h2.engine.Constants;
import org.h2.engine.Database;
import org.h2.engine.DbObject;
import org.h2.engine.Right;
import org.h2.engine.SessionLocal;
import org.h2.index.Index;
import org.h2.jdbc.JdbcConnection;
import org.h2.schema.Schema;
import org.h2.schema.Sequence;
import org.h2.table.Table;
import org.h2.table.TableType;
import org.h2.tools.SimpleResultSet;
import org.h2.value.ValueInteger;

public final class Catalog {
	private static final String SCRIPT = "dm/jdbc/stub/catalog.sql";
	/** Marks the catalogue made from this catalog.sql (the comment on schema SYS). */
	private static final String VERSION = version();

	private Catalog() {
	}

	private static String version() {
		try (InputStream in = Catalog.class.getClassLoader().getResourceAsStream(SCRIPT)) {
			return "catalogue " + Integer.toHexString(new String(in.readAllBytes(), StandardCharsets.UTF_8).hashCode());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * Called for each new H2 connection: (re)makes the catalogue when an administrator opens a database
	 * whose catalogue is missing or older than catalog.sql, and lets the connection find SYS's names.
	 */
	public static void open(Connection h2) throws SQLException {
		try (Statement st = h2.createStatement()) {
			boolean stale;
			try (ResultSet rs = st.executeQuery("SELECT IS_ADMIN, (SELECT REMARKS FROM INFORMATION_SCHEMA.SCHEMATA"
					+ " WHERE SCHEMA_NAME = 'SYS') FROM INFORMATION_SCHEMA.USERS WHERE USER_NAME = CURRENT_USER")) {
				stale = rs.next() && rs.getBoolean(1) && !VERSION.equals(rs.getString(2));
			}
			if (stale) {
				st.execute("DROP SCHEMA IF EXISTS SYS CASCADE");
				st.execute("RUNSCRIPT FROM 'classpath:/" + SCRIPT + "'");
				st.execute("COMMENT ON SCHEMA SYS IS '" + VERSION + "'");
			}
			st.execute("SET SCHEMA_SEARCH_PATH SYS");
		}
	}

	private static SessionLocal session(Connection c) {
		return (SessionLocal) ((JdbcConnection) c).getSession();
	}

	// ---------------------------------------------------------------- ids

	/**
	 * OBJ_ID(kind, schema, name): the id of a schema (SCH), user or role (UR), table or view (TAB),
	 * index (INDEX), constraint (CONS) or sequence (SEQ); null when there is none.
	 */
	public static Integer objId(Connection c, String kind, String schemaName, String name) {
		SessionLocal s = session(c);
		Database db = s.getDatabase();
		Schema schema = schemaName == null ? null : db.findSchema(schemaName);
		DbObject o;
		switch (kind) {
		case "SCH":
			o = db.findSchema(name);
			break;
		case "UR":
			o = db.findUserOrRole(name);
			break;
		case "TAB":
			return schema == null || schema.findTableOrView(s, name) == null ? null : tableId(schemaName, name);
		case "INDEX":
			o = schema == null ? null : schema.findIndex(s, name);
			break;
		case "CONS":
			o = schema == null ? null : schema.findConstraint(s, name);
			break;
		case "SEQ":
			o = schema == null ? null : schema.findSequence(name);
			break;
		default:
			throw new IllegalArgumentException(kind);
		}
		if (o == null)
			return null;
		if (o.getId() > 0)
			return o.getId();
		return o == db.getPublicRole() ? -100 : -101 + o.getId();
	}

	/** The id of a table or view: from 2^30 up, made from its schema and name. */
	private static int tableId(String schema, String name) {
		return 0x40000000 | Objects.hash(schema, name) & 0x3FFFFFFF;
	}

	/** UID(): the current user's id. */
	public static Integer uid(Connection c) {
		return objId(c, "UR", null, session(c).getUser().getName());
	}

	/**
	 * SF_CHECK_PRIV_OPT(uid, userType, tableId, ownerId, ownerInfo, objId): 1 when the user may see the
	 * object: an administrator, the owner of its schema, or a holder of a right on its table.
	 */
	public static int checkPrivOpt(Connection c, Long uid, Integer userType, Long tableId, Long ownerId, Long ownerInfo,
			Long objId) {
		SessionLocal s = session(c);
		if (s.getUser().isAdmin() || uid != null && uid.equals(ownerId))
			return 1;
		for (Table t : s.getDatabase().getAllTablesAndViews())
			if (tableId != null && tableId(t.getSchema().getName(), t.getName()) == tableId)
				return s.getUser().hasTableRight(t, Right.SELECT) ? 1 : 0;
		return 0;
	}

	// ---------------------------------------------------------------- grants

	/** The rights H2 grants, numbered from 1 as SYSGRANTS.PRIVID. */
	private static final String[] RIGHTS = { "SELECT", "INSERT", "UPDATE", "DELETE", "ALTER ANY SCHEMA" };

	/** SF_GET_SYS_PRIV(privId): the name of a right. */
	public static String sysPriv(Integer privId) {
		return privId == null || privId < 1 || privId > RIGHTS.length ? null : RIGHTS[privId - 1];
	}

	/**
	 * SF_GET_OBJ_FULL_NAME(objId, colId): "schema"."object" ("object" when it is in no schema), with
	 * ."column" for a column id other than -1.
	 */
	public static String objFullName(Connection c, Integer objId, Integer colId) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT COALESCE(QUOTE_IDENT(S.NAME) || '.', '') || QUOTE_IDENT(O.NAME)"
				+ " || COALESCE('.' || QUOTE_IDENT((SELECT NAME FROM SYS.SYSCOLUMNS WHERE ID = O.ID AND COLID = ?)), '')"
				+ " FROM SYS.SYSOBJECTS O LEFT JOIN SYS.SYSOBJECTS S ON S.ID = O.SCHID AND S.TYPE$ = 'SCH' WHERE O.ID = ?")) {
			ps.setObject(1, colId);
			ps.setObject(2, objId);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	// ---------------------------------------------------------------- sessions

	private static SessionLocal session(Connection c, Integer id) {
		for (SessionLocal s : session(c).getDatabase().getSessions(false))
			if (id != null && s.getId() == id)
				return s;
		return null;
	}

	/** SESSION_SCHEMA(id): the current schema of session id. */
	public static String sessionSchema(Connection c, Integer id) {
		SessionLocal s = session(c, id);
		return s == null ? null : s.getCurrentSchemaName();
	}

	/** SESSION_AUTOCOMMIT(id): Y when session id commits each statement, else N. */
	public static String sessionAutoCommit(Connection c, Integer id) {
		SessionLocal s = session(c, id);
		return s == null ? null : s.getAutoCommit() ? "Y" : "N";
	}

	/**
	 * SET_SESSION_COMPILE(n): the session's switch, kept in its variable @SESSION_COMPILE: while it is 0 the
	 * session creates views without compiling them (the driver writes CREATE FORCE VIEW, see DmDriver), 1 (the
	 * default) compiles them again.
	 */
	public static void setSessionCompile(Connection c, int n) {
		session(c).setVariable("SESSION_COMPILE", ValueInteger.get(n));
	}

	// ---------------------------------------------------------------- the serving process and its machine

	/**
	 * OS_STAT(name): a figure of the process that runs the query, the one that serves the database (others reach it
	 * through that one), or of its machine: PID, THREADS, MEM_TOTAL and MEM_USED (its heap), CPU and OS_CPU (its and the
	 * machine's load, percent), N_CPU, PHY_TOTAL and PHY_FREE (memory), VIR_TOTAL and VIR_FREE (swap), DISK_TOTAL and
	 * DISK_FREE (the disk of the database's folder); sizes in bytes.
	 */
	public static long osStat(Connection c, String name) {
		OperatingSystemMXBean os = (OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean();
		Runtime rt = Runtime.getRuntime();
		switch (name) {
		case "PID":
			return ProcessHandle.current().pid();
		case "THREADS":
			return ManagementFactory.getThreadMXBean().getThreadCount();
		case "MEM_TOTAL":
			return rt.totalMemory();
		case "MEM_USED":
			return rt.totalMemory() - rt.freeMemory();
		case "CPU":
			return Math.round(Math.max(0, os.getProcessCpuLoad()) * 100);
		case "OS_CPU":
			return Math.round(Math.max(0, os.getCpuLoad()) * 100);
		case "N_CPU":
			return os.getAvailableProcessors();
		case "PHY_TOTAL":
			return os.getTotalMemorySize();
		case "PHY_FREE":
			return os.getFreeMemorySize();
		case "VIR_TOTAL":
			return os.getTotalSwapSpaceSize();
		case "VIR_FREE":
			return os.getFreeSwapSpaceSize();
		case "DISK_TOTAL":
			return new File(systemPath(c)).getTotalSpace();
		case "DISK_FREE":
			return new File(systemPath(c)).getUsableSpace();
		default:
			throw new IllegalArgumentException(name);
		}
	}

	/** PROCESS_NAME(): the name of the program of the process that serves the database. */
	public static String processName() {
		return ProcessHandle.current().info().command().map(cmd -> new File(cmd).getName()).orElse(null);
	}

	/** SF_GET_SESSION_SQL(id): the statement session id is running. */
	public static String sessionSql(Connection c, Integer id) {
		SessionLocal s = session(c, id);
		return s == null || s.getCurrentCommand() == null ? null : s.getCurrentCommand().toString();
	}

	/** ID_CODE(): the build of the server, H2's. */
	public static String idCode() {
		return Constants.FULL_VERSION;
	}

	/** UNIX_TIMESTAMP(t) and FROM_UNIXTIME(s): seconds since 1970 of a time, and back. */
	public static Long unixTimestamp(Timestamp t) {
		return t == null ? null : t.getTime() / 1000;
	}

	public static Timestamp fromUnixtime(Long seconds) {
		return seconds == null ? null : new Timestamp(seconds * 1000);
	}

	/** LNNVL(condition): true when the condition is false or unknown. */
	public static boolean lnnvl(Boolean condition) {
		return condition == null || !condition;
	}

	// ---------------------------------------------------------------- columns, indexes, constraints

	/** SF_GET_COLUMN_SIZE(type, length, scale): the size shown for a column, its LENGTH$. */
	public static int columnSize(String type, Integer length, Integer scale) {
		return length == null ? 0 : length;
	}

	/** Position (from 1) of column colId among an index's keys (SYSINDEXES.KEYINFO), 0 when not a key. */
	private static int keyPos(String keyInfo, int colId) {
		String[] keys = keyInfo == null ? new String[0] : keyInfo.split(",");
		for (int i = 0; i < keys.length; i++)
			if (keys[i].startsWith(colId + " "))
				return i + 1;
		return 0;
	}

	/** SF_COL_IS_IDX_KEY(keyNum, keyInfo, colId): 1 when the column is a key of the index. */
	public static int colIsIdxKey(Integer keyNum, String keyInfo, Integer colId) {
		return keyPos(keyInfo, colId) > 0 ? 1 : 0;
	}

	/** SF_GET_INDEX_KEY_SEQ(keyNum, keyInfo, colId): the column's place among the keys, from 1. */
	public static int indexKeySeq(Integer keyNum, String keyInfo, Integer colId) {
		return keyPos(keyInfo, colId);
	}

	/** SF_GET_INDEX_KEY_ORDER(keyNum, keyInfo, colId): A (ascending) or D (descending). */
	public static String indexKeyOrder(Integer keyNum, String keyInfo, Integer colId) {
		int pos = keyPos(keyInfo, colId);
		return pos == 0 ? null : keyInfo.split(",")[pos - 1].substring(String.valueOf(colId).length() + 1);
	}

	/**
	 * The rule names of SYSCONS.FACTION in the order of their java.sql.DatabaseMetaData codes (importedKeyCascade 0 ...);
	 * H2's RESTRICT stands for NO ACTION (importedKeyNoAction 3).
	 */
	private static final List<String> RULES = Arrays.asList("CASCADE", null, "SET NULL", "RESTRICT", "SET DEFAULT");

	/** SF_GET_UPD_RULE(faction) and SF_GET_DEL_RULE(faction): the parts of SYSCONS.FACTION, as the rule's code. */
	public static Integer updRule(String faction) {
		return faction == null ? null : RULES.indexOf(faction.substring(0, faction.indexOf('/')));
	}

	public static Integer delRule(String faction) {
		return faction == null ? null : RULES.indexOf(faction.substring(faction.indexOf('/') + 1));
	}

	/** IDENT_SEED('"schema"."table"') and IDENT_INCR(...): start and step of the table's identity column. */
	public static Long identSeed(Connection c, String table) throws SQLException {
		return identity(c, table, "IDENTITY_START");
	}

	public static Long identIncr(Connection c, String table) throws SQLException {
		return identity(c, table, "IDENTITY_INCREMENT");
	}

	private static Long identity(Connection c, String table, String column) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT " + column + " FROM INFORMATION_SCHEMA.COLUMNS"
				+ " WHERE QUOTE_IDENT(TABLE_SCHEMA) || '.' || QUOTE_IDENT(TABLE_NAME) = ? AND IS_IDENTITY = 'YES'")) {
			ps.setString(1, table);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getLong(1) : null;
			}
		}
	}

	/** TABLE_USED_SPACE(schema, table) and TABLE_USED_PAGES(schema, table): the pages the table's data takes. */
	public static long tableUsedSpace(Connection c, String schema, String table) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT DISK_SPACE_USED(QUOTE_IDENT(?) || '.' || QUOTE_IDENT(?))")) {
			ps.setString(1, schema);
			ps.setString(2, table);
			try (ResultSet rs = ps.executeQuery()) {
				rs.next();
				return (rs.getLong(1) + pageSize() - 1) / pageSize();
			}
		}
	}

	// ---------------------------------------------------------------- sequences

	/** SF_SEQUENCE_GET_MAX(schema, name): the sequence's largest value. */
	public static Long sequenceMax(Connection c, String schema, String name) throws SQLException {
		return sequence(c, "MAXIMUM_VALUE", schema, name);
	}

	/** SF_SEQUENCE_GET_MIN(schema, name): the sequence's smallest value. */
	public static Long sequenceMin(Connection c, String schema, String name) throws SQLException {
		return sequence(c, "MINIMUM_VALUE", schema, name);
	}

	/** SF_SEQUENCE_GET_CACHE_NUM(schema, name): how many values the sequence takes ahead at a time. */
	public static Long sequenceCacheNum(Connection c, String schema, String name) throws SQLException {
		return sequence(c, "CACHE", schema, name);
	}

	/** SF_SEQ_CURRVAL(schema, name): the value last handed out (one step below the start before the first). */
	public static Long sequenceCurrVal(Connection c, String schema, String name) throws SQLException {
		return sequence(c, "BASE_VALUE - INCREMENT", schema, name);
	}

	private static Long sequence(Connection c, String value, String schema, String name) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT " + value + " FROM INFORMATION_SCHEMA.SEQUENCES"
				+ " WHERE SEQUENCE_SCHEMA = ? AND SEQUENCE_NAME = ?")) {
			ps.setString(1, schema);
			ps.setString(2, name);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getLong(1) : null;
			}
		}
	}

	// ---------------------------------------------------------------- backups

	/** The list of the database's backups (their files, one a line), beside the database's file. */
	private static Path backups(Connection c) {
		return Paths.get(session(c).getDatabase().getDatabasePath() + ".backups");
	}

	/** The default backup folder, bak beside the database's file (BAK_PATH). */
	private static File bak(Connection c) {
		return new File(systemPath(c), "bak");
	}

	/**
	 * BACKUP DATABASE ... [TO name] [BACKUPSET 'folder'] (see DmDriver): H2's backup of the database into
	 * folder/name.zip, listed in the database's backups. A relative folder is taken in bak beside the
	 * database's file, as is the name when no folder is given; a folder without a name gives its own.
	 */
	public static void backupDatabase(Connection c, String name, String folder) throws SQLException, IOException {
		File bak = bak(c);
		File dir = folder == null ? new File(bak, name == null ? "DB_FULL_" + System.currentTimeMillis() : name)
				: new File(folder).isAbsolute() ? new File(folder) : new File(bak, folder);
		File zip = new File(dir, (name == null ? dir.getName() : name) + ".zip");
		Files.createDirectories(dir.toPath());
		try (Statement st = c.createStatement()) {
			st.execute("BACKUP TO '" + zip.getAbsolutePath().replace("'", "''") + "'");
		}
		Files.writeString(backups(c), zip.getAbsolutePath() + "\n", StandardCharsets.UTF_8, StandardOpenOption.CREATE,
				StandardOpenOption.APPEND);
	}

	/**
	 * BACKUP_SETS(): the backups of the database whose file is still there, as V$BACKUPSET lists them (see
	 * backupFiles): id, name, folder and the file's time.
	 */
	public static ResultSet backupSets(Connection c) throws SQLException, IOException {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("BACKUP_ID", Types.INTEGER, 10, 0);
		rs.addColumn("BACKUP_NAME", Types.VARCHAR, 128, 0);
		rs.addColumn("BACKUP_PATH", Types.VARCHAR, 256, 0);
		rs.addColumn("BACKUP_TIME", Types.TIMESTAMP, 26, 6);
		if (c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
			return rs;
		for (Map.Entry<Integer, File> set : backupFiles(c).entrySet()) {
			File zip = set.getValue();
			rs.addRow(set.getKey(), zip.getName().substring(0, zip.getName().length() - 4), zip.getParent(),
					new Timestamp(zip.lastModified()));
		}
		return rs;
	}

	// ---------------------------------------------------------------- backup directories and backup pieces

	/** The backup directories each session added (SF_BAKSET_BACKUP_DIR_ADD), which V$BACKUPSET searches too. */
	private static final Map<SessionLocal, Set<String>> BACKUP_DIRS = Collections.synchronizedMap(new WeakHashMap<>());

	/** SF_BAKSET_BACKUP_DIR_ADD(device, dir): adds a directory to the session's backup directories. */
	public static int backupDirAdd(Connection c, String device, String dir) {
		BACKUP_DIRS.computeIfAbsent(session(c), s -> new ConcurrentSkipListSet<>()).add(dir);
		return 1;
	}

	/** SF_BAKSET_BACKUP_DIR_REMOVE_ALL(): the session's backup directories are dropped. */
	public static int backupDirRemoveAll(Connection c) {
		BACKUP_DIRS.remove(session(c));
		return 1;
	}

	/**
	 * The backups V$BACKUPSET lists, by id: those BACKUP DATABASE made (id: their line in the list) whose file
	 * is there, then, numbered on, the other backups of this database (zips holding its file) found in the
	 * default backup folder (bak beside the database's file, BAK_PATH) and the session's backup directories,
	 * in them or one folder down.
	 */
	private static Map<Integer, File> backupFiles(Connection c) throws IOException {
		Map<Integer, File> sets = new LinkedHashMap<>();
		List<String> made = Files.exists(backups(c)) ? Files.readAllLines(backups(c), StandardCharsets.UTF_8) : List.of();
		for (int i = 0; i < made.size(); i++)
			if (new File(made.get(i)).isFile())
				sets.put(i + 1, new File(made.get(i)));
		Set<String> dirs = new TreeSet<>(BACKUP_DIRS.getOrDefault(session(c), Set.of()));
		dirs.add(bak(c).getPath());
		String file = databaseFile(c);
		Set<File> found = new TreeSet<>();
		for (String dir : dirs) {
			if (!new File(dir).isDirectory())
				continue;
			try (Stream<Path> paths = Files.walk(Paths.get(dir).toAbsolutePath(), 2)) {
				paths.map(Path::toFile).filter(f -> f.getName().endsWith(".zip") && holds(f, file)).forEach(found::add);
			}
		}
		found.removeAll(sets.values());
		int id = made.size();
		for (File zip : found)
			sets.put(++id, zip);
		return sets;
	}

	/** The name of the database's file, which a zip of a backup of it holds. */
	private static String databaseFile(Connection c) {
		return new File(session(c).getDatabase().getDatabasePath()).getName() + Constants.SUFFIX_MV_FILE;
	}

	private static boolean holds(File zip, String entry) {
		try (ZipFile z = new ZipFile(zip)) {
			return z.getEntry(entry) != null;
		} catch (IOException e) {
			return false;
		}
	}

	/** BACKUP_PIECES(): the files of the backups V$BACKUPSET lists (one zip each), as V$BACKUPSET_BKP lists them. */
	public static ResultSet backupPieces(Connection c) throws SQLException, IOException {
		SimpleResultSet rs = new SimpleResultSet();
		rs.addColumn("BACKUP_ID", Types.INTEGER, 10, 0);
		rs.addColumn("FILE_NAME", Types.VARCHAR, 256, 0);
		rs.addColumn("BKP_LEN", Types.BIGINT, 19, 0);
		if (c.getMetaData().getURL().startsWith("jdbc:columnlist:"))
			return rs;
		for (Map.Entry<Integer, File> set : backupFiles(c).entrySet())
			rs.addRow(set.getKey(), set.getValue().getPath(), set.getValue().length());
		return rs;
	}

	/**
	 * SF_BAKSET_CHECK(device, folder): 1 when the backup folder holds a backup of this database and every zip of
	 * this database there reads whole (each entry's checksum right), else 0.
	 */
	public static int backupCheck(Connection c, String device, String folder) {
		String file = databaseFile(c);
		File[] zips = new File(folder).listFiles((d, n) -> n.endsWith(".zip"));
		boolean valid = false;
		for (File zip : zips == null ? new File[0] : zips) {
			if (!holds(zip, file))
				continue;
			try (ZipInputStream in = new ZipInputStream(new FileInputStream(zip))) {
				while (in.getNextEntry() != null)
					in.transferTo(OutputStream.nullOutputStream());
			} catch (IOException e) {
				return 0;
			}
			valid = true;
		}
		return valid ? 1 : 0;
	}

	// ---------------------------------------------------------------- end of backup directories and backup pieces

	// ---------------------------------------------------------------- settings and constants the server reports

	/** SF_GET_PARA_VALUE(scope, name) and SF_GET_PARA_STRING_VALUE(scope, name): a setting of V$DM_INI. */
	public static String paraValue(Connection c, Integer scope, String name) throws SQLException {
		try (PreparedStatement ps = c.prepareStatement("SELECT PARA_VALUE FROM SYS.V$DM_INI WHERE PARA_NAME = ?")) {
			ps.setString(1, name);
			try (ResultSet rs = ps.executeQuery()) {
				return rs.next() ? rs.getString(1) : null;
			}
		}
	}

	/** SF_GET_SYSTEM_PATH(): the folder of the database's file. */
	public static String systemPath(Connection c) {
		return new File(session(c).getDatabase().getDatabasePath()).getParent();
	}

	/** SF_GET_PAGE_SIZE() and PAGE(): the page size in bytes. */
	public static int pageSize() {
		return 8192;
	}

	/** SF_GET_EXTENT_SIZE(): pages per extent. */
	public static int extentSize() {
		return 16;
	}

	/**
	 * A value that is 0 on the stand-in, whatever the arguments: SF_GET_SVI, SF_GET_PRIV_FLAG,
	 * CURRENT_USERTYPE (an administrator), SF_GET_LENGTH_IN_CHAR, SF_GET_EP_SEQNO and SF_GET_SELF_EP_SEQNO (one node),
	 * SF_VIEW_IS_UPDATABLE (H2's views take no changes), SF_CHECK_DTYPE_SYS (no type aliases),
	 * SP_CHECK_JOB_SYS (no job system).
	 */
	public static int zero(String... args) {
		return 0;
	}

	/**
	 * A value the stand-in has none of: SF_GET_CIPHER_NAME (no column ciphers), SF_MAC_LABEL_TO_CHAR (no labels),
	 * FBI_DEF (no function-based indexes), SF_GET_TRI_EVENT_FROM_INFO3 (SYSOBJECTS lists no triggers: H2's are Java
	 * classes, which the console's trigger statements cannot make).
	 */
	public static String none(String... args) {
		return null;
	}

	/**
	 * A value that is 1 on the stand-in: SF_GET_UNICODE_FLAG and UNICODE (UTF-8), SF_GET_CASE_SENSITIVE_FLAG and
	 * CASE_SENSITIVE.
	 */
	public static int one() {
		return 1;
	}

	// ---------------------------------------------------------------- object definitions: TABLEDEF, VIEWDEF, INDEXDEF, SEQDEF
	// (H2's own definitions of the objects, as its SCRIPT writes them; each statement ends in ";")

	/**
	 * TABLEDEF(schema, name): the table's CREATE TABLE and its own constraints (ALTER TABLE ... ADD CONSTRAINT,
	 * which also make the constraints' indexes); null when there is no such table. Its other indexes are
	 * INDEXDEF's, as the callers append those.
	 */
	public static String tableDef(Connection c, String schemaName, String name) {
		Table t = tableOrView(c, schemaName, name);
		if (t == null)
			return null;
		StringBuilder def = new StringBuilder(t.getCreateSQL()).append(';');
		List<Constraint> constraints = new ArrayList<>();
		if (t.getConstraints() != null)
			constraints.addAll(t.getConstraints());
		constraints.sort(null);
		for (Constraint k : constraints)
			if (k.getTable() == t)
				def.append('\n').append(k.getCreateSQLWithoutIndexes()).append(';');
		return def.toString();
	}

	/** VIEWDEF(schema, name): the view's CREATE VIEW; null when there is no such view. */
	public static String viewDef(Connection c, String schemaName, String name) {
		Table t = tableOrView(c, schemaName, name);
		return t == null || t.getTableType() != TableType.VIEW ? null : t.getCreateSQL() + ";";
	}

	private static Table tableOrView(Connection c, String schemaName, String name) {
		SessionLocal s = session(c);
		Schema schema = schemaName == null ? null : s.getDatabase().findSchema(schemaName);
		return schema == null || name == null ? null : schema.findTableOrView(s, name);
	}

	/**
	 * INDEXDEF(id, flag): the CREATE INDEX of the index with that SYSOBJECTS id (H2's); null when there is none
	 * and for an index that a constraint makes (TABLEDEF's ALTER TABLE makes it).
	 */
	public static String indexDef(Connection c, Integer id, Integer flag) {
		if (id == null)
			return null;
		for (Schema schema : session(c).getDatabase().getAllSchemas())
			for (Index index : schema.getAllIndexes())
				if (index.getId() == id)
					return index.getIndexType().getBelongsToConstraint() ? null : index.getCreateSQL() + ";";
		return null;
	}

	/** SEQDEF(id, flag): the CREATE SEQUENCE of the sequence with that SYSOBJECTS id (H2's); null when there is none. */
	public static String seqDef(Connection c, Integer id, Integer flag) {
		if (id == null)
			return null;
		for (Schema schema : session(c).getDatabase().getAllSchemas())
			for (Sequence seq : schema.getAllSequences())
				if (seq.getId() == id)
					return seq.getCreateSQL() + ";";
		return null;
	}

	// ---------------------------------------------------------------- end of object definitions
}
