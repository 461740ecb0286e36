/*
 * Builds the RDBMS-MIB object tables under 1.3.6.1.2.1.39.1 as SNMP4J agent managed objects and
 * lets an MOServer serve them. Constructing with a factory runs createMO, which builds nine tables
 * in a fixed order. Each table is built from a sub-index list, an index, a column array, a mutable
 * table model with its own row factory, and the table object that wraps them. registerMOs puts all
 * nine tables into one server context and hooks this object in as lookup and row listener, so
 * queryEvent can react when a query resolves to the database table. Each row type maps zero-based
 * column positions to typed getters and setters over a two-phase-commit mutable row, and some
 * columns carry value validation listeners that can reject a proposed value.
 */
package com.norrolix.dem.server.listener.snmp;

import org.snmp4j.agent.DefaultMOServer;
import org.snmp4j.agent.DuplicateRegistrationException;
import org.snmp4j.agent.MOGroup;
import org.snmp4j.agent.MOQueryWithSource;
import org.snmp4j.agent.MOServer;
import org.snmp4j.agent.MOServerLookupEvent;
import org.snmp4j.agent.MOServerLookupListener;
import org.snmp4j.agent.mo.DefaultMOFactory;
import org.snmp4j.agent.mo.DefaultMOMutableRow2PC;
import org.snmp4j.agent.mo.MOAccessImpl;
import org.snmp4j.agent.mo.MOColumn;
import org.snmp4j.agent.mo.MOFactory;
import org.snmp4j.agent.mo.MOMutableColumn;
import org.snmp4j.agent.mo.MOMutableTableModel;
import org.snmp4j.agent.mo.MOTable;
import org.snmp4j.agent.mo.MOTableIndex;
import org.snmp4j.agent.mo.MOTableIndexValidator;
import org.snmp4j.agent.mo.MOTableRow;
import org.snmp4j.agent.mo.MOTableRowEvent;
import org.snmp4j.agent.mo.MOTableRowFactory;
import org.snmp4j.agent.mo.MOTableRowListener;
import org.snmp4j.agent.mo.MOTableSubIndex;
import org.snmp4j.agent.mo.MOValueValidationEvent;
import org.snmp4j.agent.mo.MOValueValidationListener;
import org.snmp4j.agent.mo.snmp.RowStatusEvent;
import org.snmp4j.agent.mo.snmp.RowStatusListener;
import org.snmp4j.agent.request.SubRequest;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.Counter32;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Gauge32;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.SMIConstants;
import org.snmp4j.smi.Variable;

/**
 * Serves as the MIB group and as its own listener. MOGroup supplies registerMOs and unregisterMOs.
 * MOServerLookupListener supplies lookupEvent and queryEvent, which the server calls for the
 * database table once registerMOs has run. MOTableRowListener supplies rowChanged, and
 * RowStatusListener supplies rowStatusChanged. One instance owns every table, model and index
 * field below, so any listener callback sees the same tables that were registered.
 */
public class RdbmsMib implements MOGroup, MOServerLookupListener, MOTableRowListener, RowStatusListener {

	private MOFactory moFactory = DefaultMOFactory.getInstance();

	/**
	 * Root of the object subtree. Every entry OID below extends it, for example oidRdbmsDbEntry is
	 * this root plus .1.1, and oidRdbmsRelEntry is this root plus .9.1.
	 */
	public static final OID oidRdbmsObjects = new OID("1.3.6.1.2.1.39.1");
	/**
	 * Notification OIDs sit under .39.2, beside the object subtree .39.1 rather than inside it.
	 * The out-of-space notification is the next arc, .39.2.2.
	 */
	public static final OID oidRdbmsStateChange = new OID("1.3.6.1.2.1.39.2.1");
	public static final OID oidRdbmsOutOfSpace = new OID("1.3.6.1.2.1.39.2.2");
	public static final OID oidTrapVarRdbmsRelState = new OID("1.3.6.1.2.1.39.1.9.1.1");
	public static final OID oidTrapVarRdbmsSrvInfoDiskOutOfSpaces = new OID("1.3.6.1.2.1.39.1.6.1.9");

	/**
	 * Integer codes for the DbInfo size-units column, which holds an Integer32 at row position
	 * idxRdbmsDbInfoSizeUnits 2 and column sub-identifier 3. The codes run from 1 to 5 with no 0.
	 * For example, new Integer32(RdbmsDbInfoTableSizeUnits.mbytes) stores 3.
	 */
	static final public class RdbmsDbInfoTableSizeUnits {
		public static final int bytes = 1;
		public static final int kbytes = 2;
		public static final int mbytes = 3;
		public static final int gbytes = 4;
		public static final int tbytes = 5;
	}
	
	/**
	 * Integer codes stored in the relation table's state column, read through
	 * RdbmsRelEntryRow.getRdbmsRelState as an Integer32. The codes range from 1 to 5.
	 */
	static final public class RdbmsRelState {
		public static final int other = 1;
		public static final int active = 2;
		public static final int available = 3;
		public static final int restricted = 4;
		public static final int unavailable = 5;
		
	}

	/**
	 * The index object is this entry OID plus .1, as oidRdbmsDbIndex shows, so the data columns of
	 * this table start at sub-identifier 2.
	 */
	public static final OID oidRdbmsDbEntry = new OID("1.3.6.1.2.1.39.1.1.1");
	public static final OID oidRdbmsDbIndex = new OID("1.3.6.1.2.1.39.1.1.1.1");
	/**
	 * Each col constant is the sub-identifier that follows the entry OID, and each idx constant is
	 * the zero-based position in the row's value array. Here idx is col minus 2. For example, the
	 * contact value of a row is addressed as 1.3.6.1.2.1.39.1.1.1.5 followed by the row index, and
	 * RdbmsDbEntryRow reads it with getValue(3).
	 */
	public static final int colRdbmsDbPrivateMibOID = 2;
	public static final int colRdbmsDbVendorName = 3;
	public static final int colRdbmsDbName = 4;
	public static final int colRdbmsDbContact = 5;
	public static final int idxRdbmsDbPrivateMibOID = 0;
	public static final int idxRdbmsDbVendorName = 1;
	public static final int idxRdbmsDbName = 2;
	public static final int idxRdbmsDbContact = 3;
	/**
	 * Filled in by createRdbmsDbEntry and then wrapped into rdbmsDbEntryIndex. The model and the
	 * table are both built with that same index and the same column array, so they agree on the
	 * row layout.
	 */
	private MOTableSubIndex[] rdbmsDbEntryIndexes;
	private MOTableIndex rdbmsDbEntryIndex;
	/**
	 * Compared by reference in queryEvent and with equals in rowChanged, so it must be the same
	 * object that registerMOs put into the server.
	 */
	private MOTable<RdbmsDbEntryRow, MOColumn, MOMutableTableModel<RdbmsDbEntryRow>> rdbmsDbEntry;

	/**
	 * The model's row factory is an RdbmsDbEntryRowFactory, so rows the model creates through it
	 * are RdbmsDbEntryRow instances.
	 */
	private MOMutableTableModel<RdbmsDbEntryRow> rdbmsDbEntryModel;

	/**
	 * Reuses the database index object as its own index, so its row index OIDs are encoded the
	 * same way as rdbmsDbEntry's. No index object lies under this entry, so the columns start at
	 * sub-identifier 1.
	 */
	public static final OID oidRdbmsDbInfoEntry = new OID("1.3.6.1.2.1.39.1.2.1");
	public static final OID oidRdbmsDbInfoIndex = oidRdbmsDbIndex;
	/**
	 * Here idx is col minus 1. For example, SizeUsed is sub-identifier 5 and sits at row position
	 * 4.
	 */
	public static final int colRdbmsDbInfoProductName = 1;
	public static final int colRdbmsDbInfoVersion = 2;
	public static final int colRdbmsDbInfoSizeUnits = 3;
	public static final int colRdbmsDbInfoSizeAllocated = 4;
	public static final int colRdbmsDbInfoSizeUsed = 5;
	public static final int colRdbmsDbInfoLastBackup = 6;
	public static final int idxRdbmsDbInfoProductName = 0;
	public static final int idxRdbmsDbInfoVersion = 1;
	public static final int idxRdbmsDbInfoSizeUnits = 2;
	public static final int idxRdbmsDbInfoSizeAllocated = 3;
	public static final int idxRdbmsDbInfoSizeUsed = 4;
	public static final int idxRdbmsDbInfoLastBackup = 5;
	private MOTableSubIndex[] rdbmsDbInfoEntryIndexes;
	private MOTableIndex rdbmsDbInfoEntryIndex;
	private MOTable<RdbmsDbInfoEntryRow, MOColumn, MOMutableTableModel<RdbmsDbInfoEntryRow>> rdbmsDbInfoEntry;

	private MOMutableTableModel<RdbmsDbInfoEntryRow> rdbmsDbInfoEntryModel;

	/**
	 * The row index has three parts: the database index, the parameter name (entry plus .1) and an
	 * integer sub-index (entry plus .2). Because sub-identifiers 1 and 2 are taken by index
	 * objects, the data columns start at 3, and idx is col minus 3.
	 */
	public static final OID oidRdbmsDbParamEntry = new OID("1.3.6.1.2.1.39.1.3.1");
	public static final OID oidRdbmsDbParamIndex = oidRdbmsDbIndex;
	public static final OID oidRdbmsDbParamName = new OID("1.3.6.1.2.1.39.1.3.1.1");
	public static final OID oidRdbmsDbParamSubIndex = new OID("1.3.6.1.2.1.39.1.3.1.2");
	public static final int colRdbmsDbParamID = 3;
	public static final int colRdbmsDbParamCurrValue = 4;
	public static final int colRdbmsDbParamComment = 5;
	public static final int idxRdbmsDbParamID = 0;
	public static final int idxRdbmsDbParamCurrValue = 1;
	public static final int idxRdbmsDbParamComment = 2;
	private MOTableSubIndex[] rdbmsDbParamEntryIndexes;
	private MOTableIndex rdbmsDbParamEntryIndex;
	private MOTable<RdbmsDbParamEntryRow, MOColumn, MOMutableTableModel<RdbmsDbParamEntryRow>> rdbmsDbParamEntry;

	private MOMutableTableModel<RdbmsDbParamEntryRow> rdbmsDbParamEntryModel;

	/**
	 * The row index has two parts: the database index and the resource name, which is entry plus
	 * .1. The columns therefore start at 2, and idx is col minus 2, so Description at 7 sits at
	 * position 5.
	 */
	public static final OID oidRdbmsDbLimitedResourceEntry = new OID("1.3.6.1.2.1.39.1.4.1");
	public static final OID oidRdbmsDbLimitedResourceIndex = oidRdbmsDbIndex;
	public static final OID oidRdbmsDbLimitedResourceName = new OID("1.3.6.1.2.1.39.1.4.1.1");
	public static final int colRdbmsDbLimitedResourceID = 2;
	public static final int colRdbmsDbLimitedResourceLimit = 3;
	public static final int colRdbmsDbLimitedResourceCurrent = 4;
	public static final int colRdbmsDbLimitedResourceHighwater = 5;
	public static final int colRdbmsDbLimitedResourceFailures = 6;
	public static final int colRdbmsDbLimitedResourceDescription = 7;
	public static final int idxRdbmsDbLimitedResourceID = 0;
	public static final int idxRdbmsDbLimitedResourceLimit = 1;
	public static final int idxRdbmsDbLimitedResourceCurrent = 2;
	public static final int idxRdbmsDbLimitedResourceHighwater = 3;
	public static final int idxRdbmsDbLimitedResourceFailures = 4;
	public static final int idxRdbmsDbLimitedResourceDescription = 5;
	private MOTableSubIndex[] rdbmsDbLimitedResourceEntryIndexes;
	private MOTableIndex rdbmsDbLimitedResourceEntryIndex;
	private MOTable<RdbmsDbLimitedResourceEntryRow, MOColumn, MOMutableTableModel<RdbmsDbLimitedResourceEntryRow>> rdbmsDbLimitedResourceEntry;

	private MOMutableTableModel<RdbmsDbLimitedResourceEntryRow> rdbmsDbLimitedResourceEntryModel;

	public static final OID oidRdbmsSrvEntry = new OID("1.3.6.1.2.1.39.1.5.1");
	/**
	 * applIndex lies in the 1.3.6.1.2.1.27 subtree, outside this MIB. The server tables are
	 * indexed by it, so none of their index objects sit under their own entry.
	 */
	public static final OID oidApplIndex = new OID("1.3.6.1.2.1.27.1.1.1");
	public static final OID oidRdbmsSrvIndex = oidApplIndex;
	/**
	 * With no local index object, the server entry's columns start at 1, and idx is col minus 1.
	 */
	public static final int colRdbmsSrvPrivateMibOID = 1;
	public static final int colRdbmsSrvVendorName = 2;
	public static final int colRdbmsSrvProductName = 3;
	public static final int colRdbmsSrvContact = 4;
	public static final int idxRdbmsSrvPrivateMibOID = 0;
	public static final int idxRdbmsSrvVendorName = 1;
	public static final int idxRdbmsSrvProductName = 2;
	public static final int idxRdbmsSrvContact = 3;
	private MOTableSubIndex[] rdbmsSrvEntryIndexes;
	private MOTableIndex rdbmsSrvEntryIndex;
	private MOTable<RdbmsSrvEntryRow, MOColumn, MOMutableTableModel<RdbmsSrvEntryRow>> rdbmsSrvEntry;

	private MOMutableTableModel<RdbmsSrvEntryRow> rdbmsSrvEntryModel;

	/**
	 * Has 14 columns with idx equal to col minus 1. For example, DiskOutOfSpaces is sub-identifier
	 * 9 at position 8, and MaxInboundAssociations is 14 at position 13.
	 */
	public static final OID oidRdbmsSrvInfoEntry = new OID("1.3.6.1.2.1.39.1.6.1");
	public static final OID oidRdbmsSrvInfoIndex = oidApplIndex;
	public static final int colRdbmsSrvInfoStartupTime = 1;
	public static final int colRdbmsSrvInfoFinishedTransactions = 2;
	public static final int colRdbmsSrvInfoDiskReads = 3;
	public static final int colRdbmsSrvInfoLogicalReads = 4;
	public static final int colRdbmsSrvInfoDiskWrites = 5;
	public static final int colRdbmsSrvInfoLogicalWrites = 6;
	public static final int colRdbmsSrvInfoPageReads = 7;
	public static final int colRdbmsSrvInfoPageWrites = 8;
	public static final int colRdbmsSrvInfoDiskOutOfSpaces = 9;
	public static final int colRdbmsSrvInfoHandledRequests = 10;
	public static final int colRdbmsSrvInfoRequestRecvs = 11;
	public static final int colRdbmsSrvInfoRequestSends = 12;
	public static final int colRdbmsSrvInfoHighwaterInboundAssociations = 13;
	public static final int colRdbmsSrvInfoMaxInboundAssociations = 14;
	public static final int idxRdbmsSrvInfoStartupTime = 0;
	public static final int idxRdbmsSrvInfoFinishedTransactions = 1;
	public static final int idxRdbmsSrvInfoDiskReads = 2;
	public static final int idxRdbmsSrvInfoLogicalReads = 3;
	public static final int idxRdbmsSrvInfoDiskWrites = 4;
	public static final int idxRdbmsSrvInfoLogicalWrites = 5;
	public static final int idxRdbmsSrvInfoPageReads = 6;
	public static final int idxRdbmsSrvInfoPageWrites = 7;
	public static final int idxRdbmsSrvInfoDiskOutOfSpaces = 8;
	public static final int idxRdbmsSrvInfoHandledRequests = 9;
	public static final int idxRdbmsSrvInfoRequestRecvs = 10;
	public static final int idxRdbmsSrvInfoRequestSends = 11;
	public static final int idxRdbmsSrvInfoHighwaterInboundAssociations = 12;
	public static final int idxRdbmsSrvInfoMaxInboundAssociations = 13;
	private MOTableSubIndex[] rdbmsSrvInfoEntryIndexes;
	private MOTableIndex rdbmsSrvInfoEntryIndex;
	private MOTable<RdbmsSrvInfoEntryRow, MOColumn, MOMutableTableModel<RdbmsSrvInfoEntryRow>> rdbmsSrvInfoEntry;

	private MOMutableTableModel<RdbmsSrvInfoEntryRow> rdbmsSrvInfoEntryModel;

	/**
	 * Uses the same three-part layout as the database parameter table, except that the first index
	 * part is applIndex. The name and sub-index objects take sub-identifiers 1 and 2, so the
	 * columns start at 3.
	 */
	public static final OID oidRdbmsSrvParamEntry = new OID("1.3.6.1.2.1.39.1.7.1");
	public static final OID oidRdbmsSrvParamIndex = oidApplIndex;
	public static final OID oidRdbmsSrvParamName = new OID("1.3.6.1.2.1.39.1.7.1.1");
	public static final OID oidRdbmsSrvParamSubIndex = new OID("1.3.6.1.2.1.39.1.7.1.2");
	public static final int colRdbmsSrvParamID = 3;
	public static final int colRdbmsSrvParamCurrValue = 4;
	public static final int colRdbmsSrvParamComment = 5;
	public static final int idxRdbmsSrvParamID = 0;
	public static final int idxRdbmsSrvParamCurrValue = 1;
	public static final int idxRdbmsSrvParamComment = 2;
	private MOTableSubIndex[] rdbmsSrvParamEntryIndexes;
	private MOTableIndex rdbmsSrvParamEntryIndex;
	private MOTable<RdbmsSrvParamEntryRow, MOColumn, MOMutableTableModel<RdbmsSrvParamEntryRow>> rdbmsSrvParamEntry;

	private MOMutableTableModel<RdbmsSrvParamEntryRow> rdbmsSrvParamEntryModel;

	/**
	 * Has a two-part index, applIndex followed by the resource name at entry plus .1. The columns
	 * start at 2, and idx is col minus 2.
	 */
	public static final OID oidRdbmsSrvLimitedResourceEntry = new OID("1.3.6.1.2.1.39.1.8.1");
	public static final OID oidRdbmsSrvLimitedResourceIndex = oidApplIndex;
	public static final OID oidRdbmsSrvLimitedResourceName = new OID("1.3.6.1.2.1.39.1.8.1.1");
	public static final int colRdbmsSrvLimitedResourceID = 2;
	public static final int colRdbmsSrvLimitedResourceLimit = 3;
	public static final int colRdbmsSrvLimitedResourceCurrent = 4;
	public static final int colRdbmsSrvLimitedResourceHighwater = 5;
	public static final int colRdbmsSrvLimitedResourceFailures = 6;
	public static final int colRdbmsSrvLimitedResourceDescription = 7;
	public static final int idxRdbmsSrvLimitedResourceID = 0;
	public static final int idxRdbmsSrvLimitedResourceLimit = 1;
	public static final int idxRdbmsSrvLimitedResourceCurrent = 2;
	public static final int idxRdbmsSrvLimitedResourceHighwater = 3;
	public static final int idxRdbmsSrvLimitedResourceFailures = 4;
	public static final int idxRdbmsSrvLimitedResourceDescription = 5;
	private MOTableSubIndex[] rdbmsSrvLimitedResourceEntryIndexes;
	private MOTableIndex rdbmsSrvLimitedResourceEntryIndex;
	private MOTable<RdbmsSrvLimitedResourceEntryRow, MOColumn, MOMutableTableModel<RdbmsSrvLimitedResourceEntryRow>> rdbmsSrvLimitedResourceEntry;

	private MOMutableTableModel<RdbmsSrvLimitedResourceEntryRow> rdbmsSrvLimitedResourceEntryModel;

	/**
	 * Indexed by the database index followed by applIndex. Both index objects belong to other
	 * entries, so this table's two columns are sub-identifiers 1 and 2 at positions 0 and 1.
	 */
	public static final OID oidRdbmsRelEntry = new OID("1.3.6.1.2.1.39.1.9.1");
	public static final OID oidRdbmsRelDbIndex = oidRdbmsDbIndex;
	public static final OID oidRdbmsRelApplIndex = oidApplIndex;
	public static final int colRdbmsRelState = 1;
	public static final int colRdbmsRelActiveTime = 2;
	public static final int idxRdbmsRelState = 0;
	public static final int idxRdbmsRelActiveTime = 1;
	private MOTableSubIndex[] rdbmsRelEntryIndexes;
	private MOTableIndex rdbmsRelEntryIndex;
	private MOTable<RdbmsRelEntryRow, MOColumn, MOMutableTableModel<RdbmsRelEntryRow>> rdbmsRelEntry;

	private MOMutableTableModel<RdbmsRelEntryRow> rdbmsRelEntryModel;

	/**
	 * Null until queryEvent first refreshes the database table. After that it holds the source of
	 * the lookup event that triggered the most recent refresh.
	 */
	private Object lastRdbmsDbUpdateSource;

	/**
	 * Leaves every table, model and index field null. A subclass that uses this constructor must
	 * call createMO before registerMOs or any getter returns a table.
	 */
	protected RdbmsMib() {
	}

	/**
	 * Fully builds all tables with the given factory, so the instance can be registered as soon as
	 * it is returned.
	 */
	public RdbmsMib(MOFactory moFactory) {
		this();
		createMO(moFactory);
	}

	/**
	 * addTCsToFactory runs first so that anything it adds to the factory is in place before any
	 * column is created. Each create method writes only its own table's fields and reads none
	 * written by the others.
	 */
	protected void createMO(MOFactory moFactory) {
		addTCsToFactory(moFactory);
		createRdbmsDbEntry(moFactory);
		createRdbmsDbInfoEntry(moFactory);
		createRdbmsDbParamEntry(moFactory);
		createRdbmsDbLimitedResourceEntry(moFactory);
		createRdbmsSrvEntry(moFactory);
		createRdbmsSrvInfoEntry(moFactory);
		createRdbmsSrvParamEntry(moFactory);
		createRdbmsSrvLimitedResourceEntry(moFactory);
		createRdbmsRelEntry(moFactory);
	}

	/**
	 * Empty here. Because createMO calls it before building any column, a subclass can override it
	 * to add textual conventions to the factory.
	 */
	protected void addTCsToFactory(MOFactory moFactory) {
	}

	/**
	 * Returns null until createMO has run. The same holds for the other table getters below.
	 */
	public MOTable<RdbmsDbEntryRow, MOColumn, MOMutableTableModel<RdbmsDbEntryRow>> getRdbmsDbEntry() {
		return rdbmsDbEntry;
	}

	public MOTable<RdbmsDbInfoEntryRow, MOColumn, MOMutableTableModel<RdbmsDbInfoEntryRow>> getRdbmsDbInfoEntry() {
		return rdbmsDbInfoEntry;
	}

	public MOTable<RdbmsSrvEntryRow, MOColumn, MOMutableTableModel<RdbmsSrvEntryRow>> getRdbmsSrvEntry() {
		return rdbmsSrvEntry;
	}

	public MOTable<RdbmsSrvInfoEntryRow, MOColumn, MOMutableTableModel<RdbmsSrvInfoEntryRow>> getRdbmsSrvInfoEntry() {
		return rdbmsSrvInfoEntry;
	}

	public MOTable<RdbmsSrvParamEntryRow, MOColumn, MOMutableTableModel<RdbmsSrvParamEntryRow>> getRdbmsSrvParamEntry() {
		return rdbmsSrvParamEntry;
	}

	public MOTable<RdbmsRelEntryRow, MOColumn, MOMutableTableModel<RdbmsRelEntryRow>> getRdbmsRelEntry() {
		return rdbmsRelEntry;
	}

	/**
	 * The single sub-index is an OCTET STRING with length bounds 1 to 64. The true flag passed to
	 * createIndex marks the last sub-index as having an implied length, so its length byte is left
	 * out of the row index. For example, a database index "db1" is encoded as .100.98.49 rather
	 * than .3.100.98.49.
	 */
	private void createRdbmsDbEntry(MOFactory moFactory) {
		rdbmsDbEntryIndexes = new MOTableSubIndex[] { moFactory.createSubIndex(oidRdbmsDbIndex,
				SMIConstants.SYNTAX_OCTET_STRING, 1, 64) };
		// Accepts every index OID, so beyond this validator only the sub-index definitions above
		// constrain row indexes.
		rdbmsDbEntryIndex = moFactory.createIndex(rdbmsDbEntryIndexes, true, new MOTableIndexValidator() {
			public boolean isValidIndex(OID index) {
				boolean isValidIndex = true;

				return isValidIndex;
			}
		});
		// The array order must follow the idx constants: position 0 holds sub-identifier 2, and so
		// on. RdbmsDbEntryRow casts by position, so reordering these entries would make its typed
		// getters throw ClassCastException.
		MOColumn[] rdbmsDbEntryColumns = new MOColumn[4];
		rdbmsDbEntryColumns[0] = moFactory.createColumn(2, SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsDbEntryColumns[1] = moFactory.createColumn(3, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsDbEntryColumns[2] = moFactory.createColumn(4, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		// The contact column is the only read-write column in this table, so it is the one whose
		// value an SNMP SET can change. The listener added next is consulted with each proposed
		// value.
		rdbmsDbEntryColumns[3] = new RdbmsMOMutableColumn<>(5, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_WRITE));
		((MOMutableColumn) rdbmsDbEntryColumns[3])
				.addMOValueValidationListener(new RdbmsDbContactValidator());
		// The cast is needed because setRowFactory exists only on the mutable model type. If the
		// factory returned an immutable model, this line would throw ClassCastException.
		rdbmsDbEntryModel = (MOMutableTableModel<RdbmsDbEntryRow>) moFactory
				.createTableModel(oidRdbmsDbEntry, rdbmsDbEntryIndex, rdbmsDbEntryColumns);
		// Set before createTable, so any row the model creates from now on comes from
		// RdbmsDbEntryRowFactory as a typed row.
		rdbmsDbEntryModel.setRowFactory(new RdbmsDbEntryRowFactory());
		rdbmsDbEntry = moFactory.createTable(oidRdbmsDbEntry, rdbmsDbEntryIndex, rdbmsDbEntryColumns,
				rdbmsDbEntryModel);
		// Makes rowChanged receive row events for this table.
		rdbmsDbEntry.addMOTableRowListener(this);
	}

	/**
	 * The database index sub-index is declared here as an OCTET STRING without length bounds,
	 * unlike in rdbmsDbEntry.
	 */
	private void createRdbmsDbInfoEntry(MOFactory moFactory) {
		rdbmsDbInfoEntryIndexes = new MOTableSubIndex[] { moFactory.createSubIndex(oidRdbmsDbInfoIndex,
				SMIConstants.SYNTAX_OCTET_STRING) };
		rdbmsDbInfoEntryIndex = moFactory.createIndex(rdbmsDbInfoEntryIndexes, true, new MOTableIndexValidator() {
			public boolean isValidIndex(OID index) {
				boolean isValidIndex = true;

				return isValidIndex;
			}
		});
		// SizeAllocated at position 3 is created read-write, and the other five columns are
		// read-only. The three size columns use INTEGER syntax, which matches the Integer32 casts
		// in RdbmsDbInfoEntryRow.
		MOColumn[] rdbmsDbInfoEntryColumns = new MOColumn[6];
		rdbmsDbInfoEntryColumns[0] = moFactory.createColumn(1, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsDbInfoEntryColumns[1] = moFactory.createColumn(2, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsDbInfoEntryColumns[2] = moFactory.createColumn(3, SMIConstants.SYNTAX_INTEGER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsDbInfoEntryColumns[3] = moFactory.createColumn(4, SMIConstants.SYNTAX_INTEGER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_WRITE));
		rdbmsDbInfoEntryColumns[4] = moFactory.createColumn(5, SMIConstants.SYNTAX_INTEGER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsDbInfoEntryColumns[5] = moFactory.createColumn(6, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsDbInfoEntryModel = (MOMutableTableModel<RdbmsDbInfoEntryRow>) moFactory
				.createTableModel(oidRdbmsDbInfoEntry, rdbmsDbInfoEntryIndex, rdbmsDbInfoEntryColumns);
		rdbmsDbInfoEntryModel.setRowFactory(new RdbmsDbInfoEntryRowFactory());
		rdbmsDbInfoEntry = moFactory.createTable(oidRdbmsDbInfoEntry, rdbmsDbInfoEntryIndex,
				rdbmsDbInfoEntryColumns, rdbmsDbInfoEntryModel);
	}

	/**
	 * The three parts are the database index (unbounded), the name (1 to 64 bytes) and an INTEGER
	 * sub-index from 1 to Integer.MAX_VALUE. Because the implied flag applies to the last
	 * sub-index, which is a fixed-size INTEGER here, the name part keeps its length prefix.
	 */
	private void createRdbmsDbParamEntry(MOFactory moFactory) {
		rdbmsDbParamEntryIndexes = new MOTableSubIndex[] {
				moFactory.createSubIndex(oidRdbmsDbIndex, SMIConstants.SYNTAX_OCTET_STRING),
				moFactory.createSubIndex(oidRdbmsDbParamName, SMIConstants.SYNTAX_OCTET_STRING, 1, 64),
				moFactory.createSubIndex(oidRdbmsDbParamSubIndex, SMIConstants.SYNTAX_INTEGER, 1, Integer.MAX_VALUE) };
		rdbmsDbParamEntryIndex = moFactory.createIndex(rdbmsDbParamEntryIndexes, true,
				new MOTableIndexValidator() {
					public boolean isValidIndex(OID index) {
						boolean isValidIndex = true;
						return isValidIndex;
					}
				});
		// The ID column is read-only with OID syntax. CurrValue and Comment are created directly
		// as read-write MOMutableColumn objects, each with its own validation listener.
		MOColumn[] rdbmsDbParamEntryColumns = new MOColumn[3];
		rdbmsDbParamEntryColumns[0] = moFactory.createColumn(3, SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsDbParamEntryColumns[1] = new MOMutableColumn(4, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_WRITE));
		((MOMutableColumn) rdbmsDbParamEntryColumns[1])
				.addMOValueValidationListener(new RdbmsDbParamCurrValueValidator());
		rdbmsDbParamEntryColumns[2] = new MOMutableColumn(5, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_WRITE));
		((MOMutableColumn) rdbmsDbParamEntryColumns[2])
				.addMOValueValidationListener(new RdbmsDbParamCommentValidator());
		rdbmsDbParamEntryModel = (MOMutableTableModel<RdbmsDbParamEntryRow>) moFactory
				.createTableModel(oidRdbmsDbParamEntry, rdbmsDbParamEntryIndex, rdbmsDbParamEntryColumns);
		rdbmsDbParamEntryModel.setRowFactory(new RdbmsDbParamEntryRowFactory());
		rdbmsDbParamEntry = moFactory.createTable(oidRdbmsDbParamEntry, rdbmsDbParamEntryIndex,
				rdbmsDbParamEntryColumns, rdbmsDbParamEntryModel);
	}

	/**
	 * The first part is the database index with length bounds 1 to Integer.MAX_VALUE, and the
	 * second is the resource name without bounds. With the implied flag, the name is the part
	 * whose length byte is omitted.
	 */
	private void createRdbmsDbLimitedResourceEntry(MOFactory moFactory) {
		rdbmsDbLimitedResourceEntryIndexes = new MOTableSubIndex[] {
				moFactory.createSubIndex(oidRdbmsDbLimitedResourceIndex, SMIConstants.SYNTAX_OCTET_STRING, 1,
						Integer.MAX_VALUE),
				moFactory.createSubIndex(oidRdbmsDbLimitedResourceName, SMIConstants.SYNTAX_OCTET_STRING) };
		rdbmsDbLimitedResourceEntryIndex = moFactory.createIndex(rdbmsDbLimitedResourceEntryIndexes, true,
				new MOTableIndexValidator() {
					public boolean isValidIndex(OID index) {
						boolean isValidIndex = true;
						return isValidIndex;
					}
				});
		// The positions follow the idx constants: ID (OID), Limit, Current and Highwater
		// (INTEGER), Failures (Counter32) and Description. Limit and Description are created
		// read-write, and the rest are read-only.
		MOColumn[] rdbmsDbLimitedResourceEntryColumns = new MOColumn[6];
		rdbmsDbLimitedResourceEntryColumns[0] = new MOMutableColumn(2, SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsDbLimitedResourceEntryColumns[1] = new MOMutableColumn(3, SMIConstants.SYNTAX_INTEGER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_WRITE));
		((MOMutableColumn) rdbmsDbLimitedResourceEntryColumns[0])
				.addMOValueValidationListener(new RdbmsDbLimitedResourceLimitValidator());
		rdbmsDbLimitedResourceEntryColumns[2] = moFactory.createColumn(4, SMIConstants.SYNTAX_INTEGER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsDbLimitedResourceEntryColumns[3] = moFactory.createColumn(5, SMIConstants.SYNTAX_INTEGER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsDbLimitedResourceEntryColumns[4] = moFactory.createColumn(6, SMIConstants.SYNTAX_COUNTER32,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsDbLimitedResourceEntryColumns[5] = moFactory.createColumn(7, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_WRITE));
		((MOMutableColumn) rdbmsDbLimitedResourceEntryColumns[0])
				.addMOValueValidationListener(new RdbmsDbLimitedResourceDescriptionValidator());
		rdbmsDbLimitedResourceEntryModel = (MOMutableTableModel<RdbmsDbLimitedResourceEntryRow>) moFactory
				.createTableModel(oidRdbmsDbLimitedResourceEntry, rdbmsDbLimitedResourceEntryIndex,
						rdbmsDbLimitedResourceEntryColumns);
		rdbmsDbLimitedResourceEntryModel.setRowFactory(new RdbmsDbLimitedResourceEntryRowFactory());
		rdbmsDbLimitedResourceEntry = moFactory.createTable(oidRdbmsDbLimitedResourceEntry,
				rdbmsDbLimitedResourceEntryIndex, rdbmsDbLimitedResourceEntryColumns,
				rdbmsDbLimitedResourceEntryModel);
	}

	/**
	 * A single applIndex sub-index of OCTET STRING syntax without length bounds, marked implied by
	 * the true flag.
	 */
	private void createRdbmsSrvEntry(MOFactory moFactory) {
		rdbmsSrvEntryIndexes = new MOTableSubIndex[] {
				moFactory.createSubIndex(oidRdbmsSrvIndex, SMIConstants.SYNTAX_OCTET_STRING) };
		rdbmsSrvEntryIndex = moFactory.createIndex(rdbmsSrvEntryIndexes, true, new MOTableIndexValidator() {
			public boolean isValidIndex(OID index) {
				boolean isValidIndex = true;

				return isValidIndex;
			}
		});
		// PrivateMibOID, VendorName and ProductName are read-only. Contact at position 3 is
		// read-write and carries its own validator, in the same pattern as the database entry's
		// contact column.
		MOColumn[] rdbmsSrvEntryColumns = new MOColumn[4];
		rdbmsSrvEntryColumns[0] = new MOMutableColumn(1, SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvEntryColumns[1] = moFactory.createColumn(2, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvEntryColumns[2] = moFactory.createColumn(3, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvEntryColumns[3] = new RdbmsMOMutableColumn<>(4, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_WRITE));
		((MOMutableColumn) rdbmsSrvEntryColumns[3])
				.addMOValueValidationListener(new RdbmsSrvContactValidator());
		rdbmsSrvEntryModel = (MOMutableTableModel<RdbmsSrvEntryRow>) moFactory.createTableModel(oidRdbmsSrvEntry,
				rdbmsSrvEntryIndex, rdbmsSrvEntryColumns);
		rdbmsSrvEntryModel.setRowFactory(new RdbmsSrvEntryRowFactory());
		rdbmsSrvEntry = moFactory.createTable(oidRdbmsSrvEntry, rdbmsSrvEntryIndex, rdbmsSrvEntryColumns,
				rdbmsSrvEntryModel);
	}

	/**
	 * The server info index is the same unbounded applIndex OCTET STRING as the server entry's
	 * index.
	 */
	private void createRdbmsSrvInfoEntry(MOFactory moFactory) {
		rdbmsSrvInfoEntryIndexes = new MOTableSubIndex[] {
				moFactory.createSubIndex(oidRdbmsSrvInfoIndex, SMIConstants.SYNTAX_OCTET_STRING) };
		rdbmsSrvInfoEntryIndex = moFactory.createIndex(rdbmsSrvInfoEntryIndexes, true, new MOTableIndexValidator() {
			public boolean isValidIndex(OID index) {
				boolean isValidIndex = true;

				return isValidIndex;
			}
		});
		// The syntaxes are: column 1 OCTET STRING; columns 2, 3 and 5 Counter64; columns 4 and 6
		// through 12 Counter32; columns 13 and 14 Gauge32. RdbmsSrvInfoEntryRow casts each
		// position to exactly these types, so a value of any other type stored at that position
		// makes the getter throw.
		MOColumn[] rdbmsSrvInfoEntryColumns = new MOColumn[14];
		rdbmsSrvInfoEntryColumns[0] = moFactory.createColumn(1, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvInfoEntryColumns[1] = moFactory.createColumn(2, SMIConstants.SYNTAX_COUNTER64,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvInfoEntryColumns[2] = moFactory.createColumn(3, SMIConstants.SYNTAX_COUNTER64,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvInfoEntryColumns[3] = moFactory.createColumn(4, SMIConstants.SYNTAX_COUNTER32,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvInfoEntryColumns[4] = moFactory.createColumn(5, SMIConstants.SYNTAX_COUNTER64,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvInfoEntryColumns[5] = moFactory.createColumn(6, SMIConstants.SYNTAX_COUNTER32,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvInfoEntryColumns[6] = moFactory.createColumn(7, SMIConstants.SYNTAX_COUNTER32,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvInfoEntryColumns[7] = moFactory.createColumn(8, SMIConstants.SYNTAX_COUNTER32,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvInfoEntryColumns[8] = moFactory.createColumn(9, SMIConstants.SYNTAX_COUNTER32,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvInfoEntryColumns[9] = moFactory.createColumn(10, SMIConstants.SYNTAX_COUNTER32,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvInfoEntryColumns[10] = moFactory.createColumn(11, SMIConstants.SYNTAX_COUNTER32,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvInfoEntryColumns[11] = moFactory.createColumn(12, SMIConstants.SYNTAX_COUNTER32,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvInfoEntryColumns[12] = moFactory.createColumn(13, SMIConstants.SYNTAX_GAUGE32,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		// Column 14 is built as an RdbmsMOMutableColumn with read-only access and has a validation
		// listener attached.
		rdbmsSrvInfoEntryColumns[13] = new RdbmsMOMutableColumn<>(14, SMIConstants.SYNTAX_GAUGE32,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		((MOMutableColumn) rdbmsSrvInfoEntryColumns[13])
				.addMOValueValidationListener(new RdbmsSrvInfoMaxInboundAssociationsValidator());
		rdbmsSrvInfoEntryModel = (MOMutableTableModel<RdbmsSrvInfoEntryRow>) moFactory
				.createTableModel(oidRdbmsSrvInfoEntry, rdbmsSrvInfoEntryIndex, rdbmsSrvInfoEntryColumns);
		rdbmsSrvInfoEntryModel.setRowFactory(new RdbmsSrvInfoEntryRowFactory());
		rdbmsSrvInfoEntry = moFactory.createTable(oidRdbmsSrvInfoEntry, rdbmsSrvInfoEntryIndex,
				rdbmsSrvInfoEntryColumns, rdbmsSrvInfoEntryModel);
	}

	/**
	 * Unlike the other applIndex-indexed tables, the applIndex part here is bounded to 1 to 64
	 * bytes. The name is also 1 to 64 bytes, and the sub-index is an INTEGER from 1 to
	 * Integer.MAX_VALUE.
	 */
	private void createRdbmsSrvParamEntry(MOFactory moFactory) {
		rdbmsSrvParamEntryIndexes = new MOTableSubIndex[] {
				moFactory.createSubIndex(oidRdbmsSrvParamIndex, SMIConstants.SYNTAX_OCTET_STRING, 1, 64),
				moFactory.createSubIndex(oidRdbmsSrvParamName, SMIConstants.SYNTAX_OCTET_STRING, 1, 64),
				moFactory.createSubIndex(oidRdbmsSrvParamSubIndex, SMIConstants.SYNTAX_INTEGER, 1, Integer.MAX_VALUE) };
		rdbmsSrvParamEntryIndex = moFactory.createIndex(rdbmsSrvParamEntryIndexes, true,
				new MOTableIndexValidator() {
					public boolean isValidIndex(OID index) {
						boolean isValidIndex = true;
						return isValidIndex;
					}
				});
		// ID is read-only. CurrValue and Comment are read-write, and each has a validation
		// listener. The casts to MOMutableColumn are needed because addMOValueValidationListener
		// is declared there, not on MOColumn.
		MOColumn[] rdbmsSrvParamEntryColumns = new MOColumn[3];
		rdbmsSrvParamEntryColumns[0] = moFactory.createColumn(3, SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvParamEntryColumns[1] = new RdbmsMOMutableColumn<>(4, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_WRITE));
		((MOMutableColumn) rdbmsSrvParamEntryColumns[1])
				.addMOValueValidationListener(new RdbmsSrvParamCurrValueValidator());
		rdbmsSrvParamEntryColumns[2] = moFactory.createColumn(5, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_WRITE));
		((MOMutableColumn) rdbmsSrvParamEntryColumns[2])
				.addMOValueValidationListener(new RdbmsSrvParamCommentValidator());
		rdbmsSrvParamEntryModel = (MOMutableTableModel<RdbmsSrvParamEntryRow>) moFactory
				.createTableModel(oidRdbmsSrvParamEntry, rdbmsSrvParamEntryIndex, rdbmsSrvParamEntryColumns);
		rdbmsSrvParamEntryModel.setRowFactory(new RdbmsSrvParamEntryRowFactory());
		rdbmsSrvParamEntry = moFactory.createTable(oidRdbmsSrvParamEntry, rdbmsSrvParamEntryIndex,
				rdbmsSrvParamEntryColumns, rdbmsSrvParamEntryModel);
	}

	/**
	 * The applIndex part here allows lengths from 0 up to Integer.MAX_VALUE, so an empty first
	 * index part is within bounds. The name sub-index has no bounds.
	 */
	private void createRdbmsSrvLimitedResourceEntry(MOFactory moFactory) {
		rdbmsSrvLimitedResourceEntryIndexes = new MOTableSubIndex[] {
				moFactory.createSubIndex(oidRdbmsSrvLimitedResourceIndex, SMIConstants.SYNTAX_OCTET_STRING, 0,
						Integer.MAX_VALUE),
				moFactory.createSubIndex(oidRdbmsSrvLimitedResourceName, SMIConstants.SYNTAX_OCTET_STRING) };
		rdbmsSrvLimitedResourceEntryIndex = moFactory.createIndex(rdbmsSrvLimitedResourceEntryIndexes, true,
				new MOTableIndexValidator() {
					public boolean isValidIndex(OID index) {
						boolean isValidIndex = true;
						return isValidIndex;
					}
				});
		// Only Limit at position 1 is writable. It is a plain MOMutableColumn whose validator
		// rejects negative values, as traced in RdbmsSrvLimitedResourceLimitValidator.
		MOColumn[] rdbmsSrvLimitedResourceEntryColumns = new MOColumn[6];
		rdbmsSrvLimitedResourceEntryColumns[0] = moFactory.createColumn(2, SMIConstants.SYNTAX_OBJECT_IDENTIFIER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvLimitedResourceEntryColumns[1] = new MOMutableColumn(3, SMIConstants.SYNTAX_INTEGER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_WRITE));
		((MOMutableColumn) rdbmsSrvLimitedResourceEntryColumns[1])
				.addMOValueValidationListener(new RdbmsSrvLimitedResourceLimitValidator());
		rdbmsSrvLimitedResourceEntryColumns[2] = moFactory.createColumn(4, SMIConstants.SYNTAX_INTEGER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvLimitedResourceEntryColumns[3] = moFactory.createColumn(5, SMIConstants.SYNTAX_INTEGER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvLimitedResourceEntryColumns[4] = moFactory.createColumn(6, SMIConstants.SYNTAX_COUNTER32,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvLimitedResourceEntryColumns[5] = moFactory.createColumn(7, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsSrvLimitedResourceEntryModel = (MOMutableTableModel<RdbmsSrvLimitedResourceEntryRow>) moFactory
				.createTableModel(oidRdbmsSrvLimitedResourceEntry, rdbmsSrvLimitedResourceEntryIndex,
						rdbmsSrvLimitedResourceEntryColumns);
		rdbmsSrvLimitedResourceEntryModel.setRowFactory(new RdbmsSrvLimitedResourceEntryRowFactory());
		rdbmsSrvLimitedResourceEntry = moFactory.createTable(oidRdbmsSrvLimitedResourceEntry,
				rdbmsSrvLimitedResourceEntryIndex, rdbmsSrvLimitedResourceEntryColumns,
				rdbmsSrvLimitedResourceEntryModel);
	}

	/**
	 * Both parts are OCTET STRINGs of 1 to 64 bytes. Because of the implied flag, the first part
	 * keeps its length byte and the second does not. For example, database "a" with application
	 * "b" gives the index .1.97.98.
	 */
	private void createRdbmsRelEntry(MOFactory moFactory) {
		rdbmsRelEntryIndexes = new MOTableSubIndex[] {
				moFactory.createSubIndex(oidRdbmsRelDbIndex, SMIConstants.SYNTAX_OCTET_STRING, 1, 64),
				moFactory.createSubIndex(oidRdbmsRelApplIndex, SMIConstants.SYNTAX_OCTET_STRING, 1, 64) };
		rdbmsRelEntryIndex = moFactory.createIndex(rdbmsRelEntryIndexes, true, new MOTableIndexValidator() {
			public boolean isValidIndex(OID index) {
				boolean isValidIndex = true;

				return isValidIndex;
			}
		});
		// Both columns are read-only. State holds an RdbmsRelState code as INTEGER, and ActiveTime
		// is an OCTET STRING.
		MOColumn[] rdbmsRelEntryColumns = new MOColumn[2];
		rdbmsRelEntryColumns[0] = moFactory.createColumn(1, SMIConstants.SYNTAX_INTEGER,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsRelEntryColumns[1] = moFactory.createColumn(2, SMIConstants.SYNTAX_OCTET_STRING,
				moFactory.createAccess(MOAccessImpl.ACCESSIBLE_FOR_READ_ONLY));
		rdbmsRelEntryModel = (MOMutableTableModel<RdbmsRelEntryRow>) moFactory.createTableModel(oidRdbmsRelEntry,
				rdbmsRelEntryIndex, rdbmsRelEntryColumns);
		rdbmsRelEntryModel.setRowFactory(new RdbmsRelEntryRowFactory());
		rdbmsRelEntry = moFactory.createTable(oidRdbmsRelEntry, rdbmsRelEntryIndex, rdbmsRelEntryColumns,
				rdbmsRelEntryModel);
	}

	/**
	 * Registers the tables in the order they were created. If one table is already registered in
	 * this context, DuplicateRegistrationException stops the method, and the tables registered
	 * before it stay registered. In that case the listeners below are not added.
	 */
	public void registerMOs(MOServer server, OctetString context) throws DuplicateRegistrationException {
		server.register(rdbmsDbEntry, context);
		server.register(rdbmsDbInfoEntry, context);
		server.register(rdbmsDbParamEntry, context);
		server.register(rdbmsDbLimitedResourceEntry, context);
		server.register(rdbmsSrvEntry, context);
		server.register(rdbmsSrvInfoEntry, context);
		server.register(rdbmsSrvParamEntry, context);
		server.register(rdbmsSrvLimitedResourceEntry, context);
		server.register(rdbmsRelEntry, context);
		// The lookup listener is scoped to rdbmsDbEntry only, so queryEvent and lookupEvent fire
		// only for lookups that match that table.
		server.addLookupListener(this, rdbmsDbEntry);
		// Adds this object as a row listener through the server's static helper, so rowChanged can
		// receive events from the registered tables.
		DefaultMOServer.registerTableRowListener(server, this);
	}

	/**
	 * Removes the same nine tables from the given context. The context must match the one used in
	 * registerMOs for the tables to be found.
	 */
	public void unregisterMOs(MOServer server, OctetString context) {
		server.unregister(rdbmsDbEntry, context);
		server.unregister(rdbmsDbInfoEntry, context);
		server.unregister(rdbmsDbParamEntry, context);
		server.unregister(rdbmsDbLimitedResourceEntry, context);
		server.unregister(rdbmsSrvEntry, context);
		server.unregister(rdbmsSrvInfoEntry, context);
		server.unregister(rdbmsSrvParamEntry, context);
		server.unregister(rdbmsSrvLimitedResourceEntry, context);
		server.unregister(rdbmsRelEntry, context);
	}

	static class RdbmsDbContactValidator implements MOValueValidationListener {
		@Override
		public void validate(MOValueValidationEvent validationEvent) {
			Variable newValue = validationEvent.getNewValue();
		}
	}

	static class RdbmsDbInfoSizeAllocatedValidator implements MOValueValidationListener {
		@Override
		public void validate(MOValueValidationEvent validationEvent) {
			Variable newValue = validationEvent.getNewValue();
			Integer32 i = (Integer32) newValue;
			if ((i.getValue() >= 0) && (i.getValue() <= Integer.MAX_VALUE)) {
				return;
			}
			validationEvent.setValidationStatus(SnmpConstants.SNMP_ERROR_WRONG_VALUE);
		}
	}

	static class RdbmsDbParamCurrValueValidator implements MOValueValidationListener {
		@Override
		public void validate(MOValueValidationEvent validationEvent) {
			Variable newValue = validationEvent.getNewValue();
		}
	}

	static class RdbmsDbParamCommentValidator implements MOValueValidationListener {
		@Override
		public void validate(MOValueValidationEvent validationEvent) {
			Variable newValue = validationEvent.getNewValue();
		}
	}

	static class RdbmsDbLimitedResourceLimitValidator implements MOValueValidationListener {
		@Override
		public void validate(MOValueValidationEvent validationEvent) {
			Variable newValue = validationEvent.getNewValue();
		}
	}

	static class RdbmsDbLimitedResourceDescriptionValidator implements MOValueValidationListener {
		@Override
		public void validate(MOValueValidationEvent validationEvent) {
			Variable newValue = validationEvent.getNewValue();
		}
	}

	static class RdbmsSrvContactValidator implements MOValueValidationListener {
		@Override
		public void validate(MOValueValidationEvent validationEvent) {
			Variable newValue = validationEvent.getNewValue();
		}
	}

	static class RdbmsSrvInfoMaxInboundAssociationsValidator implements MOValueValidationListener {
		@Override
		public void validate(MOValueValidationEvent validationEvent) {
			Variable newValue = validationEvent.getNewValue();
		}
	}

	static class RdbmsSrvParamCurrValueValidator implements MOValueValidationListener {
		@Override
		public void validate(MOValueValidationEvent validationEvent) {
			Variable newValue = validationEvent.getNewValue();
		}
	}

	static class RdbmsSrvParamCommentValidator implements MOValueValidationListener {
		@Override
		public void validate(MOValueValidationEvent validationEvent) {
			Variable newValue = validationEvent.getNewValue();
		}
	}

	/**
	 * Casts the proposed value to Integer32, so a value of any other type throws
	 * ClassCastException. Because getValue returns an int, the upper bound always holds, so in
	 * effect only negative values are rejected. For example, -1 sets wrongValue, while 0 and 500
	 * return with the status untouched, which accepts them.
	 */
	static class RdbmsSrvLimitedResourceLimitValidator implements MOValueValidationListener {
		@Override
		public void validate(MOValueValidationEvent validationEvent) {
			Variable newValue = validationEvent.getNewValue();
			Integer32 i = (Integer32) newValue;
			if ((i.getValue() >= 0) && (i.getValue() <= Integer.MAX_VALUE)) {
				return;
			}
			validationEvent.setValidationStatus(SnmpConstants.SNMP_ERROR_WRONG_VALUE);
		}
	}

	static class Snmp4jDemoEntryCol2Validator implements MOValueValidationListener {
		@Override
		public void validate(MOValueValidationEvent validationEvent) {
			Variable newValue = validationEvent.getNewValue();
			OctetString os = (OctetString) newValue;
			if ((os.length() >= 0) && (os.length() <= 128)) {
				return;
			}
			validationEvent.setValidationStatus(SnmpConstants.SNMP_ERROR_WRONG_LENGTH);
		}
	}

	/**
	 * A non-static inner class, because the row classes are inner classes that need an enclosing
	 * RdbmsMib. The model calls createRow when it needs a new row, and this factory wraps the
	 * given index and values without copying or checking them. Both methods synchronize on the
	 * factory instance, and freeRow does nothing when the model releases a row.
	 */
	class RdbmsDbEntryRowFactory implements MOTableRowFactory<RdbmsDbEntryRow> {
		public synchronized RdbmsDbEntryRow createRow(OID index, Variable[] values) throws UnsupportedOperationException {
			RdbmsDbEntryRow row = new RdbmsMib.RdbmsDbEntryRow(index, values);
			return row;
		}

		public synchronized void freeRow(RdbmsDbEntryRow row) {
		}
	}

	/**
	 * Same pattern for the database info table: each created row is an RdbmsDbInfoEntryRow, and
	 * freeRow leaves released rows alone.
	 */
	class RdbmsDbInfoEntryRowFactory implements MOTableRowFactory<RdbmsDbInfoEntryRow> {
		public synchronized RdbmsDbInfoEntryRow createRow(OID index, Variable[] values)
				throws UnsupportedOperationException {
			RdbmsDbInfoEntryRow row = new RdbmsMib.RdbmsDbInfoEntryRow(index, values);
			return row;
		}

		public synchronized void freeRow(RdbmsDbInfoEntryRow row) {
		}
	}

	/**
	 * Creates RdbmsDbParamEntryRow objects whose index OID holds all three parameter-table index
	 * parts.
	 */
	class RdbmsDbParamEntryRowFactory implements MOTableRowFactory<RdbmsDbParamEntryRow> {
		public synchronized RdbmsDbParamEntryRow createRow(OID index, Variable[] values)
				throws UnsupportedOperationException {
			RdbmsDbParamEntryRow row = new RdbmsMib.RdbmsDbParamEntryRow(index, values);
			return row;
		}

		public synchronized void freeRow(RdbmsDbParamEntryRow row) {
		}
	}

	/**
	 * Creates rows for the database limited-resource table. The values array must follow the
	 * six-column order set in createRdbmsDbLimitedResourceEntry.
	 */
	class RdbmsDbLimitedResourceEntryRowFactory implements MOTableRowFactory<RdbmsDbLimitedResourceEntryRow> {
		public synchronized RdbmsDbLimitedResourceEntryRow createRow(OID index, Variable[] values)
				throws UnsupportedOperationException {
			RdbmsDbLimitedResourceEntryRow row = new RdbmsMib.RdbmsDbLimitedResourceEntryRow(index, values);
			return row;
		}

		public synchronized void freeRow(RdbmsDbLimitedResourceEntryRow row) {
		}
	}

	/**
	 * Creates server entry rows indexed by applIndex.
	 */
	class RdbmsSrvEntryRowFactory implements MOTableRowFactory<RdbmsSrvEntryRow> {
		public synchronized RdbmsSrvEntryRow createRow(OID index, Variable[] values) throws UnsupportedOperationException {
			RdbmsSrvEntryRow row = new RdbmsMib.RdbmsSrvEntryRow(index, values);
			return row;
		}

		public synchronized void freeRow(RdbmsSrvEntryRow row) {
		}
	}

	/**
	 * Creates server info rows. The values array must carry the 14 column types in order, or the
	 * typed getters throw ClassCastException later.
	 */
	class RdbmsSrvInfoEntryRowFactory implements MOTableRowFactory<RdbmsSrvInfoEntryRow> {
		public synchronized RdbmsSrvInfoEntryRow createRow(OID index, Variable[] values)
				throws UnsupportedOperationException {
			RdbmsSrvInfoEntryRow row = new RdbmsMib.RdbmsSrvInfoEntryRow(index, values);
			return row;
		}

		public synchronized void freeRow(RdbmsSrvInfoEntryRow row) {
		}
	}

	/**
	 * Creates server parameter rows keyed by the three-part applIndex, name and sub-index OID.
	 */
	class RdbmsSrvParamEntryRowFactory implements MOTableRowFactory<RdbmsSrvParamEntryRow> {
		public synchronized RdbmsSrvParamEntryRow createRow(OID index, Variable[] values)
				throws UnsupportedOperationException {
			RdbmsSrvParamEntryRow row = new RdbmsMib.RdbmsSrvParamEntryRow(index, values);
			return row;
		}

		public synchronized void freeRow(RdbmsSrvParamEntryRow row) {
		}
	}

	/**
	 * Creates server limited-resource rows with the same six-column layout as the database
	 * variant.
	 */
	class RdbmsSrvLimitedResourceEntryRowFactory implements MOTableRowFactory<RdbmsSrvLimitedResourceEntryRow> {
		public synchronized RdbmsSrvLimitedResourceEntryRow createRow(OID index, Variable[] values)
				throws UnsupportedOperationException {
			RdbmsSrvLimitedResourceEntryRow row = new RdbmsMib.RdbmsSrvLimitedResourceEntryRow(index, values);
			return row;
		}

		public synchronized void freeRow(RdbmsSrvLimitedResourceEntryRow row) {
		}
	}

	/**
	 * Creates relation rows whose index combines the database index and applIndex.
	 */
	class RdbmsRelEntryRowFactory implements MOTableRowFactory<RdbmsRelEntryRow> {
		public synchronized RdbmsRelEntryRow createRow(OID index, Variable[] values)
				throws UnsupportedOperationException {
			RdbmsRelEntryRow row = new RdbmsMib.RdbmsRelEntryRow(index, values);
			return row;
		}

		public synchronized void freeRow(RdbmsRelEntryRow row) {
		}
	}

	/**
	 * A two-phase-commit mutable row for the database table. Each typed getter and setter goes to
	 * the inherited storage by position. The accessors call super.getValue and super.setValue
	 * rather than this class's overrides, because those overrides call back into the accessors and
	 * would otherwise recurse without end.
	 */
	public class RdbmsDbEntryRow extends DefaultMOMutableRow2PC {

		public RdbmsDbEntryRow(OID index, Variable[] values) {
			super(index, values);
		}

		public OID getRdbmsDbPrivateMibOID() {
			return (OID) super.getValue(0);
		}

		public void setRdbmsDbPrivateMibOID(OID newColValue) {
			super.setValue(0, newColValue);
		}

		public OctetString getRdbmsDbVendorName() {
			return (OctetString) super.getValue(1);
		}

		public void setRdbmsDbVendorName(OctetString newColValue) {
			super.setValue(1, newColValue);
		}

		public OctetString getRdbmsDbName() {
			return (OctetString) super.getValue(2);
		}

		public void setRdbmsDbName(OctetString newColValue) {
			super.setValue(2, newColValue);
		}

		public OctetString getRdbmsDbContact() {
			return (OctetString) super.getValue(3);
		}

		public void setRdbmsDbContact(OctetString newColValue) {
			super.setValue(3, newColValue);
		}

		/**
		 * Only delegates to the inherited prepare phase of a SET for the given column. Per-column
		 * checks before commit would be added here, and they need to keep the super call to
		 * preserve the library's behaviour.
		 */
		@Override
		public void prepare(SubRequest subRequest, MOTableRow changeSet, int column) {
			super.prepare(subRequest, changeSet, column);
		}

		/**
		 * Positions 0 to 3 go to the typed getters, which cast the stored value. Any other
		 * position falls through to the inherited getValue unchanged.
		 */
		public Variable getValue(int column) {
			switch (column) {
			case idxRdbmsDbPrivateMibOID: {
				return getRdbmsDbPrivateMibOID();
			}
			case idxRdbmsDbVendorName: {
				return getRdbmsDbVendorName();
			}
			case idxRdbmsDbName: {
				return getRdbmsDbName();
			}
			case idxRdbmsDbContact: {
				return getRdbmsDbContact();
			}
			}
			return super.getValue(column);
		}

		/**
		 * Each case casts the incoming Variable to its column type, so a value of the wrong type
		 * throws ClassCastException before anything is stored. Positions outside 0 to 3 go to the
		 * inherited setValue.
		 */
		public void setValue(int column, Variable value) {
			switch (column) {
			case idxRdbmsDbPrivateMibOID: {
				setRdbmsDbPrivateMibOID((OID) value);
				break;
			}
			case idxRdbmsDbVendorName: {
				setRdbmsDbVendorName((OctetString) value);
				break;
			}
			case idxRdbmsDbName: {
				setRdbmsDbName((OctetString) value);
				break;
			}
			case idxRdbmsDbContact: {
				setRdbmsDbContact((OctetString) value);
				break;
			}
			default:
				super.setValue(column, value);
			}
		}
	}

	/**
	 * Holds one database info row. The three Integer32 positions (2, 3 and 4) match the INTEGER
	 * columns created in createRdbmsDbInfoEntry.
	 */
	public class RdbmsDbInfoEntryRow extends DefaultMOMutableRow2PC {

		public RdbmsDbInfoEntryRow(OID index, Variable[] values) {
			super(index, values);
		}

		public OctetString getRdbmsDbInfoProductName() {
			return (OctetString) super.getValue(0);
		}

		public void setRdbmsDbInfoProductName(OctetString newColValue) {
			super.setValue(0, newColValue);
		}

		public OctetString getRdbmsDbInfoVersion() {
			return (OctetString) super.getValue(1);
		}

		public void setRdbmsDbInfoVersion(OctetString newColValue) {
			super.setValue(1, newColValue);
		}

		public Integer32 getRdbmsDbInfoSizeUnits() {
			return (Integer32) super.getValue(2);
		}

		public void setRdbmsDbInfoSizeUnits(Integer32 newColValue) {
			super.setValue(2, newColValue);
		}

		public Integer32 getRdbmsDbInfoSizeAllocated() {
			return (Integer32) super.getValue(3);
		}

		public void setRdbmsDbInfoSizeAllocated(Integer32 newColValue) {
			super.setValue(3, newColValue);
		}

		public Integer32 getRdbmsDbInfoSizeUsed() {
			return (Integer32) super.getValue(4);
		}

		public void setRdbmsDbInfoSizeUsed(Integer32 newColValue) {
			super.setValue(4, newColValue);
		}

		public OctetString getRdbmsDbInfoLastBackup() {
			return (OctetString) super.getValue(5);
		}

		public void setRdbmsDbInfoLastBackup(OctetString newColValue) {
			super.setValue(5, newColValue);
		}

		/**
		 * Covers positions 0 to 5. For example, getValue(2) returns the stored size-units code as
		 * an Integer32, such as 3 for RdbmsDbInfoTableSizeUnits.mbytes.
		 */
		public Variable getValue(int column) {
			switch (column) {
			case idxRdbmsDbInfoProductName: {
				return getRdbmsDbInfoProductName();
			}
			case idxRdbmsDbInfoVersion: {
				return getRdbmsDbInfoVersion();
			}
			case idxRdbmsDbInfoSizeUnits: {
				return getRdbmsDbInfoSizeUnits();
			}
			case idxRdbmsDbInfoSizeAllocated: {
				return getRdbmsDbInfoSizeAllocated();
			}
			case idxRdbmsDbInfoSizeUsed: {
				return getRdbmsDbInfoSizeUsed();
			}
			case idxRdbmsDbInfoLastBackup: {
				return getRdbmsDbInfoLastBackup();
			}
			}
			return super.getValue(column);
		}

		/**
		 * Casts must match the column types: an OctetString at positions 0, 1 and 5, and an
		 * Integer32 at positions 2, 3 and 4.
		 */
		public void setValue(int column, Variable value) {
			switch (column) {
			case idxRdbmsDbInfoProductName: {
				setRdbmsDbInfoProductName((OctetString) value);
				break;
			}
			case idxRdbmsDbInfoVersion: {
				setRdbmsDbInfoVersion((OctetString) value);
				break;
			}
			case idxRdbmsDbInfoSizeUnits: {
				setRdbmsDbInfoSizeUnits((Integer32) value);
				break;
			}
			case idxRdbmsDbInfoSizeAllocated: {
				setRdbmsDbInfoSizeAllocated((Integer32) value);
				break;
			}
			case idxRdbmsDbInfoSizeUsed: {
				setRdbmsDbInfoSizeUsed((Integer32) value);
				break;
			}
			case idxRdbmsDbInfoLastBackup: {
				setRdbmsDbInfoLastBackup((OctetString) value);
				break;
			}
			default:
				super.setValue(column, value);
			}
		}
	}

	/**
	 * Holds one database parameter row. Only the three data columns are stored; the database
	 * index, name and sub-index live in the row's index OID, not in its values.
	 */
	public class RdbmsDbParamEntryRow extends DefaultMOMutableRow2PC {

		public RdbmsDbParamEntryRow(OID index, Variable[] values) {
			super(index, values);
		}

		public OID getRdbmsDbParamID() {
			return (OID) super.getValue(0);
		}

		public void setRdbmsDbParamID(OID newColValue) {
			super.setValue(0, newColValue);
		}

		public OctetString getRdbmsDbParamCurrValue() {
			return (OctetString) super.getValue(1);
		}

		public void setRdbmsDbParamCurrValue(OctetString newColValue) {
			super.setValue(1, newColValue);
		}

		public OctetString getRdbmsDbParamComment() {
			return (OctetString) super.getValue(2);
		}

		public void setRdbmsDbParamComment(OctetString newColValue) {
			super.setValue(2, newColValue);
		}

		/**
		 * Positions 0 to 2 map to ID, CurrValue and Comment. Any other position goes to the
		 * inherited getValue.
		 */
		public Variable getValue(int column) {
			switch (column) {
			case idxRdbmsDbParamID: {
				return getRdbmsDbParamID();
			}
			case idxRdbmsDbParamCurrValue: {
				return getRdbmsDbParamCurrValue();
			}
			case idxRdbmsDbParamComment: {
				return getRdbmsDbParamComment();
			}
			}
			return super.getValue(column);
		}

		public void setValue(int column, Variable value) {
			switch (column) {
			case idxRdbmsDbParamID: {
				setRdbmsDbParamID((OID) value);
				break;
			}
			case idxRdbmsDbParamCurrValue: {
				setRdbmsDbParamCurrValue((OctetString) value);
				break;
			}
			case idxRdbmsDbParamComment: {
				setRdbmsDbParamComment((OctetString) value);
				break;
			}
			default:
				super.setValue(column, value);
			}
		}
	}

	/**
	 * Holds one database limited-resource row with the six values in column order. The Failures
	 * value at position 4 is a Counter32, and the Limit, Current and Highwater values are
	 * Integer32.
	 */
	public class RdbmsDbLimitedResourceEntryRow extends DefaultMOMutableRow2PC {

		public RdbmsDbLimitedResourceEntryRow(OID index, Variable[] values) {
			super(index, values);
		}

		public OID getRdbmsDbLimitedResourceID() {
			return (OID) super.getValue(0);
		}

		public void setRdbmsDbLimitedResourceID(OID newColValue) {
			super.setValue(0, newColValue);
		}

		public Integer32 getRdbmsDbLimitedResourceLimit() {
			return (Integer32) super.getValue(1);
		}

		public void setRdbmsDbLimitedResourceLimit(Integer32 newColValue) {
			super.setValue(1, newColValue);
		}

		public Integer32 getRdbmsDbLimitedResourceCurrent() {
			return (Integer32) super.getValue(2);
		}

		public void setRdbmsDbLimitedResourceCurrent(Integer32 newColValue) {
			super.setValue(2, newColValue);
		}

		public Integer32 getRdbmsDbLimitedResourceHighwater() {
			return (Integer32) super.getValue(3);
		}

		public void setRdbmsDbLimitedResourceHighwater(Integer32 newColValue) {
			super.setValue(3, newColValue);
		}

		public Counter32 getRdbmsDbLimitedResourceFailures() {
			return (Counter32) super.getValue(4);
		}

		public void setRdbmsDbLimitedResourceFailures(Counter32 newColValue) {
			super.setValue(4, newColValue);
		}

		public OctetString getRdbmsDbLimitedResourceDescription() {
			return (OctetString) super.getValue(5);
		}

		public void setRdbmsDbLimitedResourceDescription(OctetString newColValue) {
			super.setValue(5, newColValue);
		}

		/**
		 * Dispatches on the idx constants 0 to 5. Any other position goes to the inherited
		 * getValue.
		 */
		public Variable getValue(int column) {
			switch (column) {
			case idxRdbmsDbLimitedResourceID: {
				return getRdbmsDbLimitedResourceID();
			}
			case idxRdbmsDbLimitedResourceLimit: {
				return getRdbmsDbLimitedResourceLimit();
			}
			case idxRdbmsDbLimitedResourceCurrent: {
				return getRdbmsDbLimitedResourceCurrent();
			}
			case idxRdbmsDbLimitedResourceHighwater: {
				return getRdbmsDbLimitedResourceHighwater();
			}
			case idxRdbmsDbLimitedResourceFailures: {
				return getRdbmsDbLimitedResourceFailures();
			}
			case idxRdbmsDbLimitedResourceDescription: {
				return getRdbmsDbLimitedResourceDescription();
			}
			}
			return super.getValue(column);
		}

		/**
		 * Position 4 requires a Counter32, and an Integer32 there throws ClassCastException even
		 * though both are numeric SNMP types.
		 */
		public void setValue(int column, Variable value) {
			switch (column) {
			case idxRdbmsDbLimitedResourceID: {
				setRdbmsDbLimitedResourceID((OID) value);
				break;
			}
			case idxRdbmsDbLimitedResourceLimit: {
				setRdbmsDbLimitedResourceLimit((Integer32) value);
				break;
			}
			case idxRdbmsDbLimitedResourceCurrent: {
				setRdbmsDbLimitedResourceCurrent((Integer32) value);
				break;
			}
			case idxRdbmsDbLimitedResourceHighwater: {
				setRdbmsDbLimitedResourceHighwater((Integer32) value);
				break;
			}
			case idxRdbmsDbLimitedResourceFailures: {
				setRdbmsDbLimitedResourceFailures((Counter32) value);
				break;
			}
			case idxRdbmsDbLimitedResourceDescription: {
				setRdbmsDbLimitedResourceDescription((OctetString) value);
				break;
			}
			default:
				super.setValue(column, value);
			}
		}
	}

	/**
	 * Holds one server entry row. The applIndex value lives only in the row index, and positions 0
	 * to 3 hold the four data columns.
	 */
	public class RdbmsSrvEntryRow extends DefaultMOMutableRow2PC {

		public RdbmsSrvEntryRow(OID index, Variable[] values) {
			super(index, values);
		}

		public OID getRdbmsSrvPrivateMibOID() {
			return (OID) super.getValue(0);
		}

		public void setRdbmsSrvPrivateMibOID(OID newColValue) {
			super.setValue(0, newColValue);
		}

		public OctetString getRdbmsSrvVendorName() {
			return (OctetString) super.getValue(1);
		}

		public void setRdbmsSrvVendorName(OctetString newColValue) {
			super.setValue(1, newColValue);
		}

		public OctetString getRdbmsSrvProductName() {
			return (OctetString) super.getValue(2);
		}

		public void setRdbmsSrvProductName(OctetString newColValue) {
			super.setValue(2, newColValue);
		}

		public OctetString getRdbmsSrvContact() {
			return (OctetString) super.getValue(3);
		}

		public void setRdbmsSrvContact(OctetString newColValue) {
			super.setValue(3, newColValue);
		}

		/**
		 * Dispatches positions 0 to 3 to the typed getters. Any other position goes to the
		 * inherited getValue.
		 */
		public Variable getValue(int column) {
			switch (column) {
			case idxRdbmsSrvPrivateMibOID: {
				return getRdbmsSrvPrivateMibOID();
			}
			case idxRdbmsSrvVendorName: {
				return getRdbmsSrvVendorName();
			}
			case idxRdbmsSrvProductName: {
				return getRdbmsSrvProductName();
			}
			case idxRdbmsSrvContact: {
				return getRdbmsSrvContact();
			}
			}
			return super.getValue(column);
		}

		public void setValue(int column, Variable value) {
			switch (column) {
			case idxRdbmsSrvPrivateMibOID: {
				setRdbmsSrvPrivateMibOID((OID) value);
				break;
			}
			case idxRdbmsSrvVendorName: {
				setRdbmsSrvVendorName((OctetString) value);
				break;
			}
			case idxRdbmsSrvProductName: {
				setRdbmsSrvProductName((OctetString) value);
				break;
			}
			case idxRdbmsSrvContact: {
				setRdbmsSrvContact((OctetString) value);
				break;
			}
			default:
				super.setValue(column, value);
			}
		}
	}

	/**
	 * Holds one server info row with 14 values. Positions 1, 2 and 4 are Counter64, positions 3
	 * and 5 through 11 are Counter32, and positions 12 and 13 are Gauge32, matching the syntaxes
	 * in createRdbmsSrvInfoEntry.
	 */
	public class RdbmsSrvInfoEntryRow extends DefaultMOMutableRow2PC {

		public RdbmsSrvInfoEntryRow(OID index, Variable[] values) {
			super(index, values);
		}

		public OctetString getRdbmsSrvInfoStartupTime() {
			return (OctetString) super.getValue(0);
		}

		public void setRdbmsSrvInfoStartupTime(OctetString newColValue) {
			super.setValue(0, newColValue);
		}

		public Counter64 getRdbmsSrvInfoFinishedTransactions() {
			return (Counter64) super.getValue(1);
		}

		public void setRdbmsSrvInfoFinishedTransactions(Counter64 newColValue) {
			super.setValue(1, newColValue);
		}

		public Counter64 getRdbmsSrvInfoDiskReads() {
			return (Counter64) super.getValue(2);
		}

		public void setRdbmsSrvInfoDiskReads(Counter64 newColValue) {
			super.setValue(2, newColValue);
		}

		public Counter32 getRdbmsSrvInfoLogicalReads() {
			return (Counter32) super.getValue(3);
		}

		public void setRdbmsSrvInfoLogicalReads(Counter32 newColValue) {
			super.setValue(3, newColValue);
		}

		public Counter64 getRdbmsSrvInfoDiskWrites() {
			return (Counter64) super.getValue(4);
		}

		public void setRdbmsSrvInfoDiskWrites(Counter64 newColValue) {
			super.setValue(4, newColValue);
		}

		public Counter32 getRdbmsSrvInfoLogicalWrites() {
			return (Counter32) super.getValue(5);
		}

		public void setRdbmsSrvInfoLogicalWrites(Counter32 newColValue) {
			super.setValue(5, newColValue);
		}

		public Counter32 getRdbmsSrvInfoPageReads() {
			return (Counter32) super.getValue(6);
		}

		public void setRdbmsSrvInfoPageReads(Counter32 newColValue) {
			super.setValue(6, newColValue);
		}

		public Counter32 getRdbmsSrvInfoPageWrites() {
			return (Counter32) super.getValue(7);
		}

		public void setRdbmsSrvInfoPageWrites(Counter32 newColValue) {
			super.setValue(7, newColValue);
		}

		public Counter32 getRdbmsSrvInfoDiskOutOfSpaces() {
			return (Counter32) super.getValue(8);
		}

		public void setRdbmsSrvInfoDiskOutOfSpaces(Counter32 newColValue) {
			super.setValue(8, newColValue);
		}

		public Counter32 getRdbmsSrvInfoHandledRequests() {
			return (Counter32) super.getValue(9);
		}

		public void setRdbmsSrvInfoHandledRequests(Counter32 newColValue) {
			super.setValue(9, newColValue);
		}

		public Counter32 getRdbmsSrvInfoRequestRecvs() {
			return (Counter32) super.getValue(10);
		}

		public void setRdbmsSrvInfoRequestRecvs(Counter32 newColValue) {
			super.setValue(10, newColValue);
		}

		public Counter32 getRdbmsSrvInfoRequestSends() {
			return (Counter32) super.getValue(11);
		}

		public void setRdbmsSrvInfoRequestSends(Counter32 newColValue) {
			super.setValue(11, newColValue);
		}

		public Gauge32 getRdbmsSrvInfoHighwaterInboundAssociations() {
			return (Gauge32) super.getValue(12);
		}

		public void setRdbmsSrvInfoHighwaterInboundAssociations(Gauge32 newColValue) {
			super.setValue(12, newColValue);
		}

		public Gauge32 getRdbmsSrvInfoMaxInboundAssociations() {
			return (Gauge32) super.getValue(13);
		}

		public void setRdbmsSrvInfoMaxInboundAssociations(Gauge32 newColValue) {
			super.setValue(13, newColValue);
		}

		/**
		 * Dispatches positions 0 to 13 to the typed getters. For example, getValue(8) returns the
		 * DiskOutOfSpaces Counter32, which is the value behind
		 * oidTrapVarRdbmsSrvInfoDiskOutOfSpaces once a row index is appended.
		 */
		public Variable getValue(int column) {
			switch (column) {
			case idxRdbmsSrvInfoStartupTime: {
				return getRdbmsSrvInfoStartupTime();
			}
			case idxRdbmsSrvInfoFinishedTransactions: {
				return getRdbmsSrvInfoFinishedTransactions();
			}
			case idxRdbmsSrvInfoDiskReads: {
				return getRdbmsSrvInfoDiskReads();
			}
			case idxRdbmsSrvInfoLogicalReads: {
				return getRdbmsSrvInfoLogicalReads();
			}
			case idxRdbmsSrvInfoDiskWrites: {
				return getRdbmsSrvInfoDiskWrites();
			}
			case idxRdbmsSrvInfoLogicalWrites: {
				return getRdbmsSrvInfoLogicalWrites();
			}
			case idxRdbmsSrvInfoPageReads: {
				return getRdbmsSrvInfoPageReads();
			}
			case idxRdbmsSrvInfoPageWrites: {
				return getRdbmsSrvInfoPageWrites();
			}
			case idxRdbmsSrvInfoDiskOutOfSpaces: {
				return getRdbmsSrvInfoDiskOutOfSpaces();
			}
			case idxRdbmsSrvInfoHandledRequests: {
				return getRdbmsSrvInfoHandledRequests();
			}
			case idxRdbmsSrvInfoRequestRecvs: {
				return getRdbmsSrvInfoRequestRecvs();
			}
			case idxRdbmsSrvInfoRequestSends: {
				return getRdbmsSrvInfoRequestSends();
			}
			case idxRdbmsSrvInfoHighwaterInboundAssociations: {
				return getRdbmsSrvInfoHighwaterInboundAssociations();
			}
			case idxRdbmsSrvInfoMaxInboundAssociations: {
				return getRdbmsSrvInfoMaxInboundAssociations();
			}
			}
			return super.getValue(column);
		}

		/**
		 * Each case casts to the exact counter or gauge class. Passing a Counter32 for DiskReads
		 * at position 2 fails, because that position expects a Counter64.
		 */
		public void setValue(int column, Variable value) {
			switch (column) {
			case idxRdbmsSrvInfoStartupTime: {
				setRdbmsSrvInfoStartupTime((OctetString) value);
				break;
			}
			case idxRdbmsSrvInfoFinishedTransactions: {
				setRdbmsSrvInfoFinishedTransactions((Counter64) value);
				break;
			}
			case idxRdbmsSrvInfoDiskReads: {
				setRdbmsSrvInfoDiskReads((Counter64) value);
				break;
			}
			case idxRdbmsSrvInfoLogicalReads: {
				setRdbmsSrvInfoLogicalReads((Counter32) value);
				break;
			}
			case idxRdbmsSrvInfoDiskWrites: {
				setRdbmsSrvInfoDiskWrites((Counter64) value);
				break;
			}
			case idxRdbmsSrvInfoLogicalWrites: {
				setRdbmsSrvInfoLogicalWrites((Counter32) value);
				break;
			}
			case idxRdbmsSrvInfoPageReads: {
				setRdbmsSrvInfoPageReads((Counter32) value);
				break;
			}
			case idxRdbmsSrvInfoPageWrites: {
				setRdbmsSrvInfoPageWrites((Counter32) value);
				break;
			}
			case idxRdbmsSrvInfoDiskOutOfSpaces: {
				setRdbmsSrvInfoDiskOutOfSpaces((Counter32) value);
				break;
			}
			case idxRdbmsSrvInfoHandledRequests: {
				setRdbmsSrvInfoHandledRequests((Counter32) value);
				break;
			}
			case idxRdbmsSrvInfoRequestRecvs: {
				setRdbmsSrvInfoRequestRecvs((Counter32) value);
				break;
			}
			case idxRdbmsSrvInfoRequestSends: {
				setRdbmsSrvInfoRequestSends((Counter32) value);
				break;
			}
			case idxRdbmsSrvInfoHighwaterInboundAssociations: {
				setRdbmsSrvInfoHighwaterInboundAssociations((Gauge32) value);
				break;
			}
			case idxRdbmsSrvInfoMaxInboundAssociations: {
				setRdbmsSrvInfoMaxInboundAssociations((Gauge32) value);
				break;
			}
			default:
				super.setValue(column, value);
			}
		}
	}

	/**
	 * Holds one server parameter row. Its three values follow the same order as the database
	 * parameter row, and the applIndex, name and sub-index live in the row index.
	 */
	public class RdbmsSrvParamEntryRow extends DefaultMOMutableRow2PC {

		public RdbmsSrvParamEntryRow(OID index, Variable[] values) {
			super(index, values);
		}

		public OID getRdbmsSrvParamID() {
			return (OID) super.getValue(0);
		}

		public void setRdbmsSrvParamID(OID newColValue) {
			super.setValue(0, newColValue);
		}

		public OctetString getRdbmsSrvParamCurrValue() {
			return (OctetString) super.getValue(1);
		}

		public void setRdbmsSrvParamCurrValue(OctetString newColValue) {
			super.setValue(1, newColValue);
		}

		public OctetString getRdbmsSrvParamComment() {
			return (OctetString) super.getValue(2);
		}

		public void setRdbmsSrvParamComment(OctetString newColValue) {
			super.setValue(2, newColValue);
		}

		/**
		 * Positions 0 to 2 map to ID, CurrValue and Comment. Any other position goes to the
		 * inherited getValue.
		 */
		public Variable getValue(int column) {
			switch (column) {
			case idxRdbmsSrvParamID: {
				return getRdbmsSrvParamID();
			}
			case idxRdbmsSrvParamCurrValue: {
				return getRdbmsSrvParamCurrValue();
			}
			case idxRdbmsSrvParamComment: {
				return getRdbmsSrvParamComment();
			}
			}
			return super.getValue(column);
		}

		public void setValue(int column, Variable value) {
			switch (column) {
			case idxRdbmsSrvParamID: {
				setRdbmsSrvParamID((OID) value);
				break;
			}
			case idxRdbmsSrvParamCurrValue: {
				setRdbmsSrvParamCurrValue((OctetString) value);
				break;
			}
			case idxRdbmsSrvParamComment: {
				setRdbmsSrvParamComment((OctetString) value);
				break;
			}
			default:
				super.setValue(column, value);
			}
		}
	}

	/**
	 * Holds one server limited-resource row. The limit at position 1 is an Integer32 and is the
	 * value that RdbmsSrvLimitedResourceLimitValidator checks on an SNMP SET.
	 */
	public class RdbmsSrvLimitedResourceEntryRow extends DefaultMOMutableRow2PC {

		public RdbmsSrvLimitedResourceEntryRow(OID index, Variable[] values) {
			super(index, values);
		}

		public OID getRdbmsSrvLimitedResourceID() {
			return (OID) super.getValue(0);
		}

		public void setRdbmsSrvLimitedResourceID(OID newColValue) {
			super.setValue(0, newColValue);
		}

		public Integer32 getRdbmsSrvLimitedResourceLimit() {
			return (Integer32) super.getValue(1);
		}

		public void setRdbmsSrvLimitedResourceLimit(Integer32 newColValue) {
			super.setValue(1, newColValue);
		}

		public Integer32 getRdbmsSrvLimitedResourceCurrent() {
			return (Integer32) super.getValue(2);
		}

		public void setRdbmsSrvLimitedResourceCurrent(Integer32 newColValue) {
			super.setValue(2, newColValue);
		}

		public Integer32 getRdbmsSrvLimitedResourceHighwater() {
			return (Integer32) super.getValue(3);
		}

		public void setRdbmsSrvLimitedResourceHighwater(Integer32 newColValue) {
			super.setValue(3, newColValue);
		}

		public Counter32 getRdbmsSrvLimitedResourceFailures() {
			return (Counter32) super.getValue(4);
		}

		public void setRdbmsSrvLimitedResourceFailures(Counter32 newColValue) {
			super.setValue(4, newColValue);
		}

		public OctetString getRdbmsSrvLimitedResourceDescription() {
			return (OctetString) super.getValue(5);
		}

		public void setRdbmsSrvLimitedResourceDescription(OctetString newColValue) {
			super.setValue(5, newColValue);
		}

		/**
		 * Dispatches the idx constants 0 to 5 to the typed getters. Any other position goes to the
		 * inherited getValue.
		 */
		public Variable getValue(int column) {
			switch (column) {
			case idxRdbmsSrvLimitedResourceID: {
				return getRdbmsSrvLimitedResourceID();
			}
			case idxRdbmsSrvLimitedResourceLimit: {
				return getRdbmsSrvLimitedResourceLimit();
			}
			case idxRdbmsSrvLimitedResourceCurrent: {
				return getRdbmsSrvLimitedResourceCurrent();
			}
			case idxRdbmsSrvLimitedResourceHighwater: {
				return getRdbmsSrvLimitedResourceHighwater();
			}
			case idxRdbmsSrvLimitedResourceFailures: {
				return getRdbmsSrvLimitedResourceFailures();
			}
			case idxRdbmsSrvLimitedResourceDescription: {
				return getRdbmsSrvLimitedResourceDescription();
			}
			}
			return super.getValue(column);
		}

		/**
		 * Casts follow the column order: OID, three Integer32 values, Counter32, then OctetString.
		 */
		public void setValue(int column, Variable value) {
			switch (column) {
			case idxRdbmsSrvLimitedResourceID: {
				setRdbmsSrvLimitedResourceID((OID) value);
				break;
			}
			case idxRdbmsSrvLimitedResourceLimit: {
				setRdbmsSrvLimitedResourceLimit((Integer32) value);
				break;
			}
			case idxRdbmsSrvLimitedResourceCurrent: {
				setRdbmsSrvLimitedResourceCurrent((Integer32) value);
				break;
			}
			case idxRdbmsSrvLimitedResourceHighwater: {
				setRdbmsSrvLimitedResourceHighwater((Integer32) value);
				break;
			}
			case idxRdbmsSrvLimitedResourceFailures: {
				setRdbmsSrvLimitedResourceFailures((Counter32) value);
				break;
			}
			case idxRdbmsSrvLimitedResourceDescription: {
				setRdbmsSrvLimitedResourceDescription((OctetString) value);
				break;
			}
			default:
				super.setValue(column, value);
			}
		}
	}

	/**
	 * Holds one relation row. Position 0 holds the RdbmsRelState code, and position 1 holds the
	 * active time as an OctetString.
	 */
	public class RdbmsRelEntryRow extends DefaultMOMutableRow2PC {

		public RdbmsRelEntryRow(OID index, Variable[] values) {
			super(index, values);
		}

		public Integer32 getRdbmsRelState() {
			return (Integer32) super.getValue(0);
		}

		public void setRdbmsRelState(Integer32 newColValue) {
			super.setValue(0, newColValue);
		}

		public OctetString getRdbmsRelActiveTime() {
			return (OctetString) super.getValue(1);
		}

		public void setRdbmsRelActiveTime(OctetString newColValue) {
			super.setValue(1, newColValue);
		}

		/**
		 * getValue(0) returns the state code, for example an Integer32 of 2 when the row was set
		 * with RdbmsRelState.active.
		 */
		public Variable getValue(int column) {
			switch (column) {
			case idxRdbmsRelState: {
				return getRdbmsRelState();
			}
			case idxRdbmsRelActiveTime: {
				return getRdbmsRelActiveTime();
			}
			}
			return super.getValue(column);
		}

		/**
		 * The state must be passed as an Integer32. Passing a bare Java int is not possible here,
		 * because the parameter type is Variable.
		 */
		public void setValue(int column, Variable value) {
			switch (column) {
			case idxRdbmsRelState: {
				setRdbmsRelState((Integer32) value);
				break;
			}
			case idxRdbmsRelActiveTime: {
				setRdbmsRelActiveTime((OctetString) value);
				break;
			}
			default:
				super.setValue(column, value);
			}
		}
	}

	public void rowStatusChanged(RowStatusEvent event) {
	}

	/**
	 * Filters on the database table with equals, so events from the other tables pass through
	 * without action.
	 */
	public void rowChanged(MOTableRowEvent event) {
		if (event.getTable().equals(rdbmsDbEntry)) {
			switch (event.getType()) {
			default:
				break;
			}
		}
	}

	public void lookupEvent(MOServerLookupEvent event) {
	}

	/**
	 * Runs for lookups that matched rdbmsDbEntry. The table is refreshed only when the result is
	 * that exact table object and the query's source differs from the stored one. The event source
	 * is stored before updateRdbmsDbTable runs, so a later query carrying that same source skips
	 * the refresh, while a query from a new source refreshes again.
	 */
	public void queryEvent(MOServerLookupEvent event) {
		if ((event.getLookupResult() == rdbmsDbEntry)
				&& (!MOQueryWithSource.isSameSource(event.getQuery(), lastRdbmsDbUpdateSource))) {
			lastRdbmsDbUpdateSource = event.getSource();
			updateRdbmsDbTable(event);
		}
	}

	/**
	 * Called from queryEvent with the triggering event. It is public and synchronized on this
	 * RdbmsMib, which is the only object lock it takes, so concurrent calls for the same instance
	 * run one after another.
	 */
	public synchronized void updateRdbmsDbTable(MOServerLookupEvent event) {
	}
}
