/*
 * Fills the cells of the RDBMS MIB tables at the moment they are read. get decodes a database id
 * from the row index, and for parameter rows also a parameter name. It loads the database record
 * through IDatabaseDao, writes the requested column's value into the row, and then lets
 * MOMutableColumn answer from the row. The database-info, server-info and parameter tables answer
 * noSuchInstance when the record is missing or not alive, and the database table does the same
 * when isDb is false; the server table uses only constants. getRdbmsDbInfo and getRdbmsDbTs each
 * open, bind and close their own session per call, so one read of the database-info table makes
 * two lookups.
 */
package com.norrolix.dem.server.listener.snmp;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseTs;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.session.SessionContext;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dma.Database;
import com.norrolix.dem.client.model.dma.filter.DatabaseFilter;
import com.norrolix.dem.client.model.dma.filter.DatabaseTsFilter;
import com.norrolix.dem.server.dao.dma.IDatabaseDao;
import com.norrolix.dem.server.listener.snmp.RdbmsMib.RdbmsDbEntryRow;
import com.norrolix.dem.server.listener.snmp.RdbmsMib.RdbmsDbInfoEntryRow;
import com.norrolix.dem.server.listener.snmp.RdbmsMib.RdbmsRelEntryRow;
import com.norrolix.dem.server.listener.snmp.RdbmsMib.RdbmsSrvEntryRow;
import com.norrolix.dem.server.listener.snmp.RdbmsMib.RdbmsSrvInfoEntryRow;
import com.norrolix.dem.server.listener.snmp.RdbmsMib.RdbmsSrvParamEntryRow;
import com.norrolix.dem.server.session.DEMSession;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Map;

import org.snmp4j.agent.MOAccess;
import org.snmp4j.agent.mo.MOMutableColumn;
import org.snmp4j.agent.mo.MOTableRow;
import org.snmp4j.agent.mo.snmp.DateAndTime;
import org.snmp4j.agent.request.SubRequest;
import org.snmp4j.smi.Counter64;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.Variable;

public class RdbmsMOMutableColumn<V extends Variable> extends MOMutableColumn<V> {

    // logger
    private Log log = LogFactory.getLog(RdbmsMOMutableColumn.class);
    private Variable defaultValue;
    private boolean mutableInService = true;

    public RdbmsMOMutableColumn(int columnID, int syntax) {
        super(columnID, syntax);
    }

    public RdbmsMOMutableColumn(int columnID, int syntax, MOAccess access) {
        super(columnID, syntax, access);
    }

    public RdbmsMOMutableColumn(int columnID, int syntax, MOAccess access, Variable defaultValue) {
        super(columnID, syntax, access);
        this.defaultValue = defaultValue;
    }

    public RdbmsMOMutableColumn(int columnID, int syntax, MOAccess access, Variable defaultValue,
            boolean mutableInService) {
        super(columnID, syntax, access);
        this.defaultValue = defaultValue;
        this.mutableInService = mutableInService;
    }

    public void setDefaultValue(Variable defaultValue) {
        this.defaultValue = defaultValue;
    }

    public void setMutableInService(boolean mutableInService) {
        this.mutableInService = mutableInService;
    }

    public Variable getDefaultValue() {
        return defaultValue;
    }

    public boolean isMutableInService() {
        return mutableInService;
    }

    /**
     * The row's concrete type selects the MIB table, and each branch writes only the requested
     * cell. The early returns answer noSuchInstance without reaching super.get.
     */
    @Override
    public void get(SubRequest subRequest, MOTableRow row, int column) {
        OID index = row.getIndex();

        int[] indexs = index.toIntArray();
        int pos = 0;
        String dbId = "";

        // Parameter and relation rows start their index with a length-prefixed string:
        // index.get(0) is the length, and the next that many sub-ids are the id's bytes, so
        // 3.x.y.z yields the three bytes x, y, z.
        if (row instanceof RdbmsSrvParamEntryRow || row instanceof RdbmsRelEntryRow) {
            dbId = OctetString.fromByteArray(new OID(indexs, pos + 1, index.get(pos)).toByteArray())
                    .toString();
        }
        else {
            // Every other row uses the whole index as the id, with no length prefix and one byte
            // per sub-id.
            dbId = OctetString
                    .fromByteArray(new OID(Arrays.copyOfRange(indexs, pos, indexs.length))
                            .toByteArray())
                    .toString();
        }

        log.info("the snmp agent prepares to parase and process the request which oid is "
                + subRequest.getVariableBinding().getOid() + "and the corresponding db id is" + dbId);

        if (row instanceof RdbmsDbEntryRow) {
            // the request is from the rdbmsDbTable
            Database database = getRdbmsDbInfo(dbId);
            // Only records that exist and are flagged by isDb are served; otherwise the bound
            // value becomes noSuchInstance and the early return skips super.get.
            if (database == null || !database.isDb()) {
                subRequest.getVariableBinding().setVariable(Null.noSuchInstance);
                subRequest.completed();
                return;
            }

            // column is the zero-based position that RdbmsMOTable passes from getCellInfo, not an
            // OID sub-id; a position with no case leaves the row unchanged.
            switch (column) {
            case 0: // rdbmsDbPrivateMibOID
                ((RdbmsDbEntryRow) row).setRdbmsDbPrivateMibOID(RdbmsConstant.dmSubtreeOID);
                break;
            case 1: // rdbmsDbVendorName
                ((RdbmsDbEntryRow) row).setRdbmsDbVendorName(RdbmsConstant.dmVendorName);
                break;
            case 2: // rdbmsDbName
                ((RdbmsDbEntryRow) row).setRdbmsDbName(new OctetString(database.getName()));
                break;
            case 3: // rdbmsDbContact
                ((RdbmsDbEntryRow) row).setRdbmsDbContact(RdbmsConstant.dmContact);
                break;
            default:
                break;
            }
        }
        else if (row instanceof RdbmsDbInfoEntryRow) {
            // the request is from the rdbmsDbInfoTable
            Database database = getRdbmsDbInfo(dbId);
            // This table needs a live database; a missing or not-alive record answers
            // noSuchInstance.
            if (database == null || !database.isAlive()) {
                subRequest.getVariableBinding().setVariable(Null.noSuchInstance);
                subRequest.completed();
                return;
            }

            // Totals are summed over every tablespace record of the database, with used space
            // taken as total minus free for each record. They are computed on every read of this
            // table, whichever column is asked.
            long sizeTotal = 0;
            long sizeUsed = 0;
            List<DatabaseTs> dbTsList = getRdbmsDbTs(dbId);
            for (DatabaseTs databaseTs : dbTsList) {
                sizeTotal += databaseTs.getTotalSize();
                sizeUsed += (databaseTs.getTotalSize() - databaseTs.getFreeSize());
            }

            // Integer32 cannot hold more than Integer.MAX_VALUE, so both sizes are divided by 1024
            // together and the unit code rises by one per step. For example, a total of
            // 3,000,000,000 becomes 2,929,687 with units 3, and an empty list leaves both sizes 0
            // with units 2.
            int sizeUnits = 2;
            while (sizeTotal > Integer.MAX_VALUE) {
                sizeTotal = sizeTotal / 1024;
                sizeUsed = sizeUsed / 1024;
                sizeUnits++;
            }

            switch (column) {
            // An empty instance name or version writes null into the cell rather than an empty
            // string.
            case 0: // rdbmsDbInfoProductName
                ((RdbmsDbInfoEntryRow) row)
                        .setRdbmsDbInfoProductName(StringUtil.isEmpty(database.getDbInfo().getInstanceName())?null:(new OctetString(database.getDbInfo().getInstanceName())));
                break;
            case 1: // rdbmsDbInfoVersion
                ((RdbmsDbInfoEntryRow) row).setRdbmsDbInfoVersion(StringUtil.isEmpty(database.getDbInfo().getDbVersion())?null:(new OctetString(database.getDbInfo().getDbVersion())));
                break;
            case 2: // rdbmsDbInfoSizeUnits
                ((RdbmsDbInfoEntryRow) row).setRdbmsDbInfoSizeUnits(new Integer32(sizeUnits));
                break;
            case 3: // rdbmsDbInfoSizeAllocated
                ((RdbmsDbInfoEntryRow) row).setRdbmsDbInfoSizeAllocated(new Integer32((int)sizeTotal));
                break;
            case 4: // rdbmsDbInfoSizeUsed
                ((RdbmsDbInfoEntryRow) row).setRdbmsDbInfoSizeUsed(new Integer32((int)sizeUsed));
                break;
            case 5: // rdbmsDbInfoLastBackup
                ((RdbmsDbInfoEntryRow) row).setRdbmsDbInfoLastBackup(null);
                break;
            default:
                break;
            }
        }
        else if (row instanceof RdbmsSrvEntryRow) {
            // the request is from the rdbmsSrvTable
            switch (column) {
            case 0: // rdbmsSrvPrivateMibOID
                ((RdbmsSrvEntryRow) row).setRdbmsSrvPrivateMibOID(RdbmsConstant.dmSubtreeOID);
                break;
            case 1: // rdbmsSrvVendorName
                ((RdbmsSrvEntryRow) row).setRdbmsSrvVendorName(RdbmsConstant.dmVendorName);
                break;
            case 2: // rdbmsSrvProductName
                ((RdbmsSrvEntryRow) row).setRdbmsSrvProductName(RdbmsConstant.dmSrvProductName);
                break;
            case 3: // rdbmsSrvContact
                ((RdbmsSrvEntryRow) row).setRdbmsSrvContact(RdbmsConstant.dmContact);
                break;
            default:
                break;
            }
        }
        else if (row instanceof RdbmsSrvInfoEntryRow) {
            // the request is from the rdbmsSrvInfoTable
            Database database = getRdbmsDbInfo(dbId);
            if (database == null || !database.isAlive()) {
                subRequest.getVariableBinding().setVariable(Null.noSuchInstance);
                subRequest.completed();
                return;
            }

            // The stored start time is parsed in the yyyy-MM-dd HH:mm:ss layout; a null result
            // leaves the startup-time cell null.
            Date date = DateUtil.parse(database.getDbInfo().getStartTime(), "yyyy-MM-dd HH:mm:ss");
            switch (column) {
            case 0: // rdbmsSrvInfoStartupTime
                if (date != null) {
                    // The calendar is rebuilt from its year-to-second fields only, so the
                    // DateAndTime value carries zero milliseconds.
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(date);
                    ((RdbmsSrvInfoEntryRow) row).setRdbmsSrvInfoStartupTime(DateAndTime.makeDateAndTime(
                            new GregorianCalendar(calendar.get(Calendar.YEAR),
                                    calendar.get(Calendar.MONTH),
                                    calendar.get(Calendar.DAY_OF_MONTH),
                                    calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                                    calendar.get(Calendar.SECOND))));
                }
                else {
                    ((RdbmsSrvInfoEntryRow) row).setRdbmsSrvInfoStartupTime(null);
                }
                break;
            case 1: // rdbmsSrvInfoFinishedTransactions
                ((RdbmsSrvInfoEntryRow) row).setRdbmsSrvInfoFinishedTransactions(
                        new Counter64(database.getDbInfo().getTrxTotalCount()));
                break;
            // The count goes through its text form into a long, so a value whose text is not a
            // plain integer, such as null, makes Long.valueOf throw NumberFormatException.
            case 2: // rdbmsSrvInfoDiskReads
                ((RdbmsSrvInfoEntryRow) row).setRdbmsSrvInfoDiskReads(
                        new Counter64(Long.valueOf(String.valueOf(database.getDbInfo().getReadTotalCount()))));
                break;
            case 3: // rdbmsSrvInfoLogicalReads
                ((RdbmsSrvInfoEntryRow) row).setRdbmsSrvInfoLogicalReads(null);
                break;
            case 4: // rdbmsSrvInfoDiskWrites
                ((RdbmsSrvInfoEntryRow) row).setRdbmsSrvInfoDiskWrites(
                        new Counter64(Long.valueOf(String.valueOf(database.getDbInfo().getWriteTotalCount()))));
                break;
            case 5: // rdbmsSrvInfoLogicalWrites
                ((RdbmsSrvInfoEntryRow) row).setRdbmsSrvInfoLogicalWrites(null);
                break;
            case 6: // rdbmsSrvInfoPageReads
                ((RdbmsSrvInfoEntryRow) row).setRdbmsSrvInfoPageReads(null);
                break;
            case 7: // rdbmsSrvInfoPageWrites
                ((RdbmsSrvInfoEntryRow) row).setRdbmsSrvInfoPageWrites(null);
                break;
            // Positions 8, 10 and 11 have no case and fall to default, so those cells keep
            // whatever the row already held.
            case 9: // rdbmsSrvInfoHandledRequests
                ((RdbmsSrvInfoEntryRow) row).setRdbmsSrvInfoHandledRequests(null);
                break;
            case 12: // rdbmsSrvInfoHighwaterInboundAssociations
                ((RdbmsSrvInfoEntryRow) row).setRdbmsSrvInfoHighwaterInboundAssociations(null);
                break;
            case 13: // rdbmsSrvInfoMaxInboundAssociations
                ((RdbmsSrvInfoEntryRow) row).setRdbmsSrvInfoMaxInboundAssociations(null);
                break;
            default:
                break;
            }
        }
        else if (row instanceof RdbmsSrvParamEntryRow) {
            // the request is from the rdbmsSrvParamTable
            pos += (index.get(pos) + 1);
            String paramName = OctetString.fromByteArray(new OID(indexs, pos + 1, index.get(pos)).toByteArray())
                    .toString();

            Database database = getRdbmsDbInfo(dbId);
            if (database == null || !database.isAlive()) {
                subRequest.getVariableBinding().setVariable(Null.noSuchInstance);
                subRequest.completed();
                return;
            }
            String paramValue = "";
            // The parameter map is queried for this one name and the first value listed for it is
            // used; an empty map or an empty value leaves the current-value cell null.
            Map<String, List<String>> paramsMap = database.getDbInfo().getDmIniParaValue(
                    new String[] { paramName.toString() });
            if (paramsMap != null && paramsMap.size() > 0) {
                paramValue = paramsMap.get(paramName.toString()).get(0);
            }

            switch (column) {
            case 0: // rdbmsSrvParamID
                ((RdbmsSrvParamEntryRow) row).setRdbmsSrvParamID(null);
                break;
            case 1: // rdbmsSrvParamCurrValue
                ((RdbmsSrvParamEntryRow) row)
                        .setRdbmsSrvParamCurrValue(StringUtil.isEmpty(paramValue) ? null : new OctetString(paramValue));
                break;
            case 2: // rdbmsSrvParamComment
                ((RdbmsSrvParamEntryRow) row).setRdbmsSrvParamComment(null);
                break;
            default:
                break;
            }
        }
        else if (row instanceof RdbmsRelEntryRow) {
            // the request is from the rdbmsRelEntryTable
            Database database = getRdbmsDbInfo(dbId);
            // Unlike the info tables, this one needs only dbInfo to be present, so stopped
            // databases still get a row; the state is 2 when alive and 5 otherwise.
            if (database == null || database.getDbInfo() == null) {
                subRequest.getVariableBinding().setVariable(Null.noSuchInstance);
                subRequest.completed();
                return;
            }

            switch (column) {
            case 0: // rdbmsRelState
                ((RdbmsRelEntryRow) row).setRdbmsRelState(new Integer32(database.isAlive() ? 2 : 5));
                break;
            case 1: // rdbmsRelActiveTime
                ((RdbmsRelEntryRow) row).setRdbmsRelActiveTime(null);
                break;
            default:
                break;
            }
        }

        // the superclass answers the request from the values now held by the row
        super.get(subRequest, row, column);
    }

    /**
     * get Rdbms database information according to db id
     */
    private Database getRdbmsDbInfo(String dbId) {
        // Opens its own DEMSession and makes it the current session before the DAO is fetched and
        // queried, then closes it. Filter type 2 matches on dbId, and the property mask asks for
        // dbInfo and dbStat to be loaded. Returns the first match, or null when the list is null
        // or empty.
        DEMSession session = new DEMSession();
        session.connect();
        SessionContext.setCurrentSession(session);
        IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

        DatabaseFilter filter = new DatabaseFilter();
        filter.setFilterType(2);
        filter.setFilterValue(dbId);

        List<Database> dbList = dbDao.getDatabases(0, 0, Arrays.asList(filter),
                Database.PROP_DBINFO | Database.PROP_DBSTAT);
        MiscUtil.close(session);
        return (dbList == null || dbList.size() <= 0) ? null : dbList.get(0);
    }

    /**
     * get Rdbms database ts information
     */
    private List<DatabaseTs> getRdbmsDbTs(String dbId) {
        // Uses the same session pattern as getRdbmsDbInfo; show type 4, with the id as resId,
        // selects the tablespace records that the size columns sum. The list is returned exactly
        // as the DAO gives it.
        DEMSession session = new DEMSession();
        session.connect();
        SessionContext.setCurrentSession(session);
        IDatabaseDao dbDao = DaoFactory.getDao(IDatabaseDao.class);

        DatabaseTsFilter filter = new DatabaseTsFilter();
        filter.setShowType(4);
        filter.setResId(dbId);

        List<DatabaseTs> dbTsList = dbDao.getDatabaseTs(filter);
        MiscUtil.close(session);
        return dbTsList;
    }

}
