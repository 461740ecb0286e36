/*
 * Reads MPP cluster layout and statistics from system views through the inherited select methods,
 * and maps each result set to model objects with an anonymous ResultSetProcessor. Several methods
 * first run a query that uses the INST_NAME, IP and MAL_TYPE column names. If that query throws
 * any exception, they run a second query that uses MAL_INST_NAME, MAL_HOST and MAL_NAME instead,
 * and the same processor reads both by column position. getSiteInfo calls getSiteMailMap once per
 * row, so one extra query runs for each configured site. The class keeps no fields, and every call
 * builds its own SQL and processor.
 */
package com.norrolix.monitor.dao.impl;

import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.manager.model.Table;
import com.norrolix.monitor.Constant;
import com.norrolix.monitor.dao.IMPPMonitorDao;
import com.norrolix.monitor.model.Counter;
import com.norrolix.monitor.model.MPPHost;
import com.norrolix.monitor.model.MPPSite;
import com.norrolix.monitor.model.MPPSiteInfo;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@Service
public class MPPMonitorDao extends BaseDao implements IMPPMonitorDao {
    public MPPMonitorDao() {
    }

    public List<MPPSite> getSites() {
        // Columns are read by position. Column 1 becomes mal_type, column 2 is trimmed to empty
        // and becomes the site name, and column 3 becomes the IP. Column 4 sets both mal_port and
        // port, column 5 sets the service name, and column 6 (EP_SEQNO) is stored both as a long
        // seq number and as a string id. Column 7 becomes the state.
        ResultSetProcessor<List<MPPSite>> rsProcessor = new ResultSetProcessor<List<MPPSite>>() {
            public List<MPPSite> process(ResultSet rs) throws SQLException {
                List<MPPSite> siteList = new ArrayList();

                while(rs.next()) {
                    MPPSite mppSite = new MPPSite(StringUtil.trimToEmpty(rs.getString(2)));
                    mppSite.setMal_type(rs.getString(1));
                    mppSite.setIp(rs.getString(3));
                    mppSite.setMal_port(rs.getLong(4));
                    mppSite.setPort(rs.getLong(4));
                    mppSite.setSvc_Name(rs.getString(5));
                    mppSite.setMpp_seq_no(rs.getLong(6));
                    mppSite.setId(rs.getString(6));
                    mppSite.setState(rs.getString(7));
                    siteList.add(mppSite);
                }

                return siteList;
            }
        };

        try {
            StringBuilder sql = new StringBuilder();
            sql.append("select MAL.MAL_TYPE, MAL.INST_NAME, MAL.IP, MAL.MAL_PORT, MPP.SERVICE_NAME, MPP.EP_SEQNO, MPP.STATE from (select distinct * from SYS.V$DM_MAL_INI) MAL, (select distinct * from SYS.V$MPP_CFG_ITEM) MPP where UPPER(MAL.INST_NAME) = UPPER(MPP.INST_NAME);");
            return this.select(sql.toString(), rsProcessor);
        } catch (Exception e) {
            StringBuilder sql = new StringBuilder();
            sql.append("select MAL.MAL_NAME, MAL.MAL_INST_NAME, MAL.MAL_HOST, MAL.MAL_PORT, MPP.SERVICE_NAME, MPP.EP_SEQNO, MPP.STATE from (select distinct * from SYS.V$DM_MAL_INI) MAL, (select distinct * from SYS.V$MPP_CFG_ITEM) MPP where UPPER(MAL.MAL_INST_NAME) = UPPER(MPP.INST_NAME);");
            return this.select(sql.toString(), rsProcessor);
        }
    }

    /**
     * Maps each instance name to its state. DISTINCT removes only identical pairs, so if one name
     * had two states, the row read later would overwrite the earlier one in the map.
     */
    public HashMap<String, String> getSiteState() {
        StringBuilder sql = new StringBuilder();
        sql.append("select distinct inst_name, state from SYS.V$MPP_CFG_ITEM;");
        ResultSetProcessor<HashMap<String, String>> rsProcessor = new ResultSetProcessor<HashMap<String, String>>() {
            public HashMap<String, String> process(ResultSet rs) throws SQLException {
                HashMap<String, String> stateMap = new HashMap();

                while(rs.next()) {
                    stateMap.put(rs.getString(1), rs.getString(2));
                }

                return stateMap;
            }
        };
        return this.select(sql.toString(), rsProcessor);
    }

    /**
     * Gives one MPPSiteInfo per config row in EP_SEQNO order. Because of SELECT *, the source site
     * is whatever column 2 of the view holds. Each row starts a nested getSiteMailMap query while
     * this result set is still being read.
     */
    public List<MPPSiteInfo> getSiteInfo() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT DISTINCT * FROM SYS.V$MPP_CFG_ITEM ORDER BY EP_SEQNO;");
        ResultSetProcessor<List<MPPSiteInfo>> rsProcessor = new ResultSetProcessor<List<MPPSiteInfo>>() {
            public List<MPPSiteInfo> process(ResultSet rs) throws SQLException {
                List<MPPSiteInfo> siteInfoList = new ArrayList();
                // This map is never used as built, because each row replaces it with the map
                // returned for that site.
                HashMap<String, Long> mailMap = new HashMap();

                while(rs.next()) {
                    String srcSite = rs.getString(2);
                    MPPSiteInfo siteInfo = new MPPSiteInfo(srcSite);
                    mailMap = MPPMonitorDao.this.getSiteMailMap(srcSite);
                    siteInfo.setMailMap(mailMap);
                    siteInfoList.add(siteInfo);
                }

                return siteInfoList;
            }
        };
        return this.select(sql.toString(), rsProcessor);
    }

    /**
     * Maps each destination instance name to the letter count sent from srcSite. The map is seeded
     * with srcSite mapped to 0, so the site has an entry even when no rows match. If a row names
     * srcSite as its own destination, its count replaces that 0.
     */
    private HashMap<String, Long> getSiteMailMap(final String srcSite) {
        ResultSetProcessor<HashMap<String, Long>> rsProcessor = new ResultSetProcessor<HashMap<String, Long>>() {
            public HashMap<String, Long> process(ResultSet rs) throws SQLException {
                HashMap<String, Long> mailMap = new HashMap();
                mailMap.put(srcSite, 0L);

                while(rs.next()) {
                    String destSiteName = rs.getString(1);
                    long sendNum = rs.getLong(2);
                    mailMap.put(destSiteName, sendNum);
                }

                return mailMap;
            }
        };

        try {
            StringBuilder sql = new StringBuilder();
            // MAL_SEQ is the count of all MAL rows whose rowid is less than or equal to the row's
            // own rowid, minus one, which gives a zero-based position in rowid order. For example,
            // three rows get 0, 1 and 2. The count subquery has no 'monitor' filter, so positions
            // still count that row. The site name is upper-cased and quoted, and compared against
            // the UPPER of the instance name, so matching ignores case.
            sql.append((new StringBuilder(" SELECT /*+optimizer_version(70032)*/ DEST_MAL_INI.INST_NAME ,MAIL_INFO .SEND_LETTER_NUM FROM SYS.V$MAL_SITE_INFO MAIL_INFO,(select (select count(*) from SYS.V$DM_MAL_INI  a where a.rowid<=b.rowid)-1 as MAL_SEQ ,mal_type,inst_name  from SYS.V$DM_MAL_INI  b WHERE   b.INST_NAME != 'monitor') SRC_MAL_INI ,(select (select count(*) from SYS.V$DM_MAL_INI  a where a.rowid<=b.rowid)-1 as MAL_SEQ ,mal_type,inst_name  from SYS.V$DM_MAL_INI  b WHERE   b.INST_NAME != 'monitor')  DEST_MAL_INI WHERE  UPPER(SRC_MAL_INI.INST_NAME)=")).append(quoteLiteral(srcSite.toUpperCase())).append(" AND SRC_MAL_INI.MAL_SEQ=MAIL_INFO.SRC_SITE_SEQ AND DEST_MAL_INI.MAL_SEQ=MAIL_INFO.DEST_SITE_SEQ;").toString());
            return this.select(sql.toString(), rsProcessor);
        } catch (Exception e) {
            StringBuilder sql = new StringBuilder();
            sql.append((new StringBuilder(" SELECT /*+optimizer_version(70032)*/ DEST_MAL_INI.MAL_INST_NAME, MAIL_INFO.SEND_LETTER_NUM FROM SYS.V$MAL_SITE_INFO MAIL_INFO,(select (select count(*) from SYS.V$DM_MAL_INI  a where a.rowid<=b.rowid)-1 as MAL_SEQ , MAL_NAME, MAL_INST_NAME from SYS.V$DM_MAL_INI b WHERE b.MAL_INST_NAME != 'monitor') SRC_MAL_INI ,(select (select count(*) from SYS.V$DM_MAL_INI  a where a.rowid<=b.rowid)-1 as MAL_SEQ , MAL_NAME, MAL_INST_NAME from SYS.V$DM_MAL_INI b WHERE b.MAL_INST_NAME != 'monitor')  DEST_MAL_INI WHERE  UPPER(SRC_MAL_INI.MAL_INST_NAME)=")).append(quoteLiteral(srcSite.toUpperCase())).append(" AND SRC_MAL_INI.MAL_SEQ = MAIL_INFO.SRC_SITE_SEQ AND DEST_MAL_INI.MAL_SEQ = MAIL_INFO.DEST_SITE_SEQ;").toString());
            return this.select(sql.toString(), rsProcessor);
        }
    }

    /**
     * Groups instance names under hosts keyed by IP. For each row it searches the existing hosts
     * linearly for one whose name equals the IP, and adds the site there, or else it creates a new
     * host. Hosts keep the order in which they first appear. For example, rows (A,h1), (B,h2),
     * (C,h1) give two hosts, h1 holding A and C and h2 holding B.
     */
    public List<MPPHost> getMppHosts() {
        ResultSetProcessor<List<MPPHost>> rsProcessor = new ResultSetProcessor<List<MPPHost>>() {
            public List<MPPHost> process(ResultSet rs) throws SQLException {
                List<MPPHost> mppHostList = new ArrayList();

                while(rs.next()) {
                    String inst_name = rs.getString(1);
                    String ip = rs.getString(2);
                    int flag = 0;
                    if (mppHostList != null && mppHostList.size() > 0) {
                        for(int i = 0; i < mppHostList.size(); ++i) {
                            if (StringUtil.equals(mppHostList.get(i).getName(), ip)) {
                                MPPSite mppSite = new MPPSite(inst_name);
                                mppHostList.get(i).getMppSites().add(mppSite);
                                flag = 1;
                                break;
                            }
                        }
                    }

                    if (flag != 1) {
                        MPPHost mppHost = new MPPHost(ip);
                        List<MPPSite> sites = new ArrayList();
                        mppHost.setMppSites(sites);
                        MPPSite mppSite = new MPPSite(inst_name);
                        mppHost.getMppSites().add(mppSite);
                        mppHostList.add(mppHost);
                    }
                }

                return mppHostList;
            }
        };

        try {
            StringBuilder sql = new StringBuilder();
            // The MONITOR instance is excluded whatever its case, because both sides are
            // upper-cased.
            sql.append("SELECT distinct MAL.INST_NAME, MAL.IP, MAL.MAL_PORT FROM SYS.V$DM_MAL_INI MAL, SYS.V$MPP_CFG_ITEM MPP where UPPER(MAL.INST_NAME) != 'MONITOR' AND UPPER(MAL.INST_NAME) = UPPER(MPP.INST_NAME);");
            return this.select(sql.toString(), rsProcessor);
        } catch (Exception e) {
            StringBuilder sql = new StringBuilder();
            sql.append("SELECT distinct MAL.MAL_INST_NAME, MAL.MAL_HOST, MAL.MAL_PORT FROM SYS.V$DM_MAL_INI MAL, SYS.V$MPP_CFG_ITEM MPP where UPPER(MAL.MAL_INST_NAME) != 'MONITOR' AND UPPER(MAL.MAL_INST_NAME) = UPPER(MPP.INST_NAME);");
            return this.select(sql.toString(), rsProcessor);
        }
    }

    /**
     * Counts the table's rows per EP_SEQNO and writes each count into every counter whose
     * category, parsed as a long, equals that sequence number. Counters are updated in place and
     * the same list is returned. A counter with no matching group keeps its previous value, and a
     * category that is not numeric makes Long.parseLong throw NumberFormatException.
     */
    public List<Counter> getRecordCountBySite(Table table, List<Counter> counters) {
        ResultSetProcessor<List<Counter>> rsProcessor = new ResultSetProcessor<List<Counter>>() {
            public List<Counter> process(ResultSet rs) throws SQLException {
                while(rs.next()) {
                    for (Counter c : counters) {
                        if (Long.parseLong(c.getCategory()) == rs.getLong(1)) {
                            c.setValue(rs.getLong(2));
                        }
                    }
                }

                return counters;
            }
        };
        StringBuilder sql = new StringBuilder(128);
        sql.append("select SF_GET_EP_SEQNO(rowid),COUNT(*) FROM \"");
        // Schema and table names go through processDoubleQuoteOfName and are wrapped in double
        // quotes. As quoted identifiers, they are matched with their exact case.
        sql.append(new StringBuilder(String.valueOf(SQLUtil.processDoubleQuoteOfName(table.getSchema().getName()))).append("\".\"").append(SQLUtil.processDoubleQuoteOfName(table.getName())).append("\"").toString());
        sql.append(" group by SF_GET_EP_SEQNO(rowid)");
        // With DEBUG on, the generated SQL is printed to standard output before it runs.
        if (Constant.DEBUG) {
            System.out.println("[sql]:" + sql.toString());
        }

        return this.select(sql.toString(), rsProcessor);
    }

    /**
     * Returns the first column of the first row as a string. siteId is compared as a quoted string
     * literal. Any exception here, including one raised while reading a row from an empty result,
     * falls through to the MAL_INST_NAME query.
     */
    public String getSiteNameById(String siteId) {
        try {
            StringBuilder sql = new StringBuilder();
            sql.append((new StringBuilder("select MAL.INST_NAME from (select distinct * from SYS.V$DM_MAL_INI) MAL, (select distinct * from SYS.V$MPP_CFG_ITEM) MPP where MAL.INST_NAME = MPP.INST_NAME and MPP.EP_SEQNO = ")).append(quoteLiteral(siteId)).toString());
            sql.append((new StringBuilder(" and MPP.EP_SEQNO = ")).append(quoteLiteral(siteId)).toString());
            return this.select(sql.toString()).getRow(0).getValue(0).toString();
        } catch (Exception e) {
            StringBuilder sql = new StringBuilder();
            sql.append((new StringBuilder("select MAL.MAL_INST_NAME from (select distinct * from SYS.V$DM_MAL_INI) MAL, (select distinct * from SYS.V$MPP_CFG_ITEM) MPP where MAL.MAL_INST_NAME = MPP.INST_NAME and MPP.EP_SEQNO = ")).append(quoteLiteral(siteId)).toString());
            sql.append((new StringBuilder(" and MPP.EP_SEQNO = ")).append(quoteLiteral(siteId)).toString());
            return this.select(sql.toString()).getRow(0).getValue(0).toString();
        }
    }

    /**
     * Only the config view is filtered, so the MAL subquery multiplies the rows and DISTINCT
     * collapses them again. A null name is appended as the text null inside the quotes, so it
     * searches for an instance literally named null.
     */
    public String getSiteIdByName(String siteName) {
        // quotes in the name are doubled so it stays a single SQL literal
        String quotedName = siteName == null ? null : siteName.replace("'", "''");
        StringBuilder sql = new StringBuilder();
        sql.append((new StringBuilder("select distinct MPP.EP_SEQNO from (select distinct * from SYS.V$DM_MAL_INI) MAL, (select distinct * from SYS.V$MPP_CFG_ITEM) MPP where MPP.INST_NAME = '")).append(quotedName).append("'").toString());
        return this.select(sql.toString()).getRow(0).getValue(0).toString();
    }

    /**
     * The query has no FROM clause. The sequence number that SF_GET_EP_SEQNO returns for it is
     * read from the first cell of the result.
     */
    public String getSelfSiteId() {
        StringBuilder sql = new StringBuilder();
        sql.append("SELECT SF_GET_EP_SEQNO(rowid)");
        return this.select(sql.toString()).getRow(0).getValue(0).toString();
    }

    /**
     * Turns a value into an SQL literal by doubling any single quote, so O'Hara becomes 'O''Hara'.
     * A null value becomes the unquoted keyword NULL, and since an = comparison with NULL is never
     * true in SQL, such a query matches no rows.
     */
    private static String quoteLiteral(String value) {
        return value == null ? "NULL" : "'" + value.replace("'", "''") + "'";
    }
}
