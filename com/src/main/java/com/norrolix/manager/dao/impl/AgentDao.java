/*
 * Manages a database job agent. The agent is checked, initialized and cleared in two subsystems: a
 * job system reached through SP_* procedures, and DBMS_SCHEDULER. The class reads and writes the
 * agent's mailboxes, and jobs of three kinds: SYSJOB.SYSJOBS jobs, DBMS_SCHEDULER jobs and
 * DBMS_JOB jobs. It also handles their steps, schedules and run history, alerts with per-operator
 * notifications, and operators. Most writes are split in two: a build method turns a new model and
 * its original into SQL text, and a second method runs that text, so the same text can also be
 * shown as a script. Reads map each row by column position in anonymous ResultSetProcessor
 * instances. Some reads retry with fewer columns when optional columns such as EP_SEQNO, RAFT_NAME
 * or SUCC_NEXT_STEP are not accepted.
 */
package com.norrolix.manager.dao.impl;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.common.persistence.dao.DataAccessException;
import com.norrolix.common.persistence.jdbc.ResultSetProcessor;
import com.norrolix.common.service.Service;
import com.norrolix.common.sql.util.SQLUtil;
import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.JdbcUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.manager.dao.IAgentDao;
import com.norrolix.manager.dao.IAssistDao;
import com.norrolix.manager.model.Agent;
import com.norrolix.manager.model.AgentMail;
import com.norrolix.manager.model.Alert;
import com.norrolix.manager.model.AlertHistory;
import com.norrolix.manager.model.AlertNotify;
import com.norrolix.manager.model.Job;
import com.norrolix.manager.model.JobHistory;
import com.norrolix.manager.model.JobSchedule;
import com.norrolix.manager.model.JobStep;
import com.norrolix.manager.model.Operator;
import com.norrolix.manager.model.OrderByObject;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * AgentDao keeps no fields, so each call builds its statement text afresh and passes it to select,
 * call, update, execute or executes, none of which is defined in this class. Only the database and
 * the model objects the caller passes in outlive a call. Several methods write back into those
 * objects: new ids after a create, enable flags, the mail list of an Agent, and the sort settings
 * of an OrderByObject.
 */
@Service
public class AgentDao extends ToolJdbcDao implements IAgentDao {

    /**
     * Returns true only when both checks read "1" as text from the first column of the first row.
     * The && short-circuits, so when the job system check is not "1" the scheduler function is
     * never called. If the job system query itself throws, the catch runs it a second time, and an
     * exception from that second attempt reaches the caller.
     */
    @Override
    public boolean isAgentEnable() {
        try {
            // Both the job system check and the DBMS_SCHEDULER check must return "1". If the
            // scheduler check throws, the result depends on the job system check alone.
            if (select("select SP_CHECK_JOB_SYS()").getRow(0).getValue(0).toString().equals("1")
                    && select("select SF_CHECK_DBMS_SCHEDULER_SYS()").getRow(0).getValue(0).toString().equals("1")) {
                return true;
            }
            return false;
        } catch (Exception e) {
            // 无法检查DBMS_SCHEDULER时只检查作业系统
            return select("select SP_CHECK_JOB_SYS()").getRow(0).getValue(0).toString().equals("1");
        }
    }

    /**
     * Runs the same job system check as the first half of isAgentEnable but has no fallback. An
     * exception from the query goes straight to the caller, and any value other than the text "1"
     * gives false.
     */
    @Override
    public boolean isAgentEnableSPAndDBMSJob() {
        return select("select SP_CHECK_JOB_SYS()").getRow(0).getValue(0).toString().equals("1");
    }

    @Override
    public boolean isAgentEnableDBMSScheduler() {
        // The processor ignores the row contents and only asks whether a first row exists, so one
        // matching row and several matching rows both give true.
        final ResultSetProcessor<Boolean> rsp = new ResultSetProcessor<Boolean>() {
            @Override
            public Boolean process(ResultSet rs) throws SQLException {
                // The scheduler counts as installed if any system object named DBA_SCHEDULER_JOBS
                // exists.
                if (rs.next()) {
                    return true;
                } else {
                    return false;
                }
            }
        };
        StringBuilder sql = new StringBuilder();
        sql.append("select * from sys.sysobjects where name = 'DBA_SCHEDULER_JOBS';");

        return select(sql.toString(), rsp);
    }

    @Override
    public void fillAgent(final Agent agent) {

        // The processor works on the agent captured from the enclosing call. It builds a fresh
        // list, replaces the agent's mail list with it and returns the same agent, which is why
        // the value returned by select is not used. With no rows in SYSJOB.SYSMAILINFO, the agent
        // gets an empty list rather than null.
        final ResultSetProcessor<Agent> rsp = new ResultSetProcessor<Agent>() {
            @Override
            public Agent process(ResultSet rs) throws SQLException {
                AgentMail mail = null;
                List<AgentMail> mailList = new ArrayList<AgentMail>();
                while (rs.next()) {
                    mail = new AgentMail();
                    // Columns are read by position in select order: LOGIN_NAME, LOGIN_PWD, EMAIL,
                    // SMTP_SERVER, then USER_NAME and USER_PWD, which fill the SMTP user name and
                    // SMTP password. Each value is trimmed to empty, so a SQL NULL becomes an
                    // empty string, and the authentication check below then sees an empty user
                    // name.
                    mail.setLoginName(StringUtil.trimToEmpty(rs.getString(1)));
                    mail.setLoginPwd(StringUtil.trimToEmpty(rs.getString(2)));
                    mail.setEmail(StringUtil.trimToEmpty(rs.getString(3)));
                    mail.setSmtpServer(StringUtil.trimToEmpty(rs.getString(4)));
                    mail.setSmtpUserName(StringUtil.trimToEmpty(rs.getString(5)));
                    mail.setSmtpPwd(StringUtil.trimToEmpty(rs.getString(6)));
                    // SMTP authentication is not stored. It is inferred as required whenever an
                    // SMTP user name is present.
                    if (!StringUtil.isEmpty(mail.getSmtpUserName())) {
                        mail.setSmtpNeedAuth(true);
                    } else {
                        mail.setSmtpNeedAuth(false);
                    }
                    mailList.add(mail);
                }
                agent.setMailList(mailList);
                return agent;
            }
        };
        StringBuilder sql = new StringBuilder();
        sql.append(
                "select LOGIN_NAME, LOGIN_PWD, EMAIL, SMTP_SERVER, USER_NAME, USER_PWD from SYSJOB.SYSMAILINFO");
        select(sql.toString(), rsp);

    }

    @Override
    public void initAgent() {
        // Initialization sets up both the job system and DBMS_SCHEDULER. If the first call fails,
        // the second does not run.
        call("call SP_INIT_JOB_SYS(1);");
        call("call SP_INIT_DBMS_SCHEDULER_SYS(1);");
    }

    /**
     * Each single-subsystem init and clear method below runs one of the two procedures that
     * initAgent and clearAgent run together, so one subsystem can be set up or cleared without
     * touching the other. The argument is 1 to set up and 0 to clear.
     */
    @Override
    public void initAgentSPAndDBMSJob() {
        call("call SP_INIT_JOB_SYS(1);");
    }

    @Override
    public void initAgentDBMSScheduler() {
        call("call SP_INIT_DBMS_SCHEDULER_SYS(1);");
    }

    @Override
    public void clearAgent() {
        // The argument 0 is passed to the same procedures that initialization calls with 1, for
        // both subsystems.
        call("call SP_INIT_JOB_SYS(0);");
        call("call SP_INIT_DBMS_SCHEDULER_SYS(0);");
    }

    @Override
    public void clearAgentSPAndDBMSJob() {
        call("call SP_INIT_JOB_SYS(0);");
    }

    @Override
    public void clearAgentDBMSScheduler() {
        call("call SP_INIT_DBMS_SCHEDULER_SYS(0);");
    }

    @Override
    public void configAgent(Agent agent, Agent orgAgent) {
        // buildAgentConfigDDL joins every mailbox statement into one string, with a line separator
        // after each, so the whole change goes to the database in one call. An empty string means
        // the two mail lists match, and then no call is made at all.
        String sql = buildAgentConfigDDL(agent, orgAgent);
        if (StringUtil.isNotEmpty(sql)) {
            call(sql);
        }
    }

    /**
     * Builds an SP_ADD_MAIL_INFO call with six quoted text arguments. The order differs from the
     * read query: login name, login password, SMTP server, email, SMTP user name, SMTP password.
     * Each value passes through SQLUtil.processSingleQuoteOfName before it is wrapped in single
     * quotes. The smtpNeedAuth flag is not passed, because on read it is inferred from the user
     * name.
     */
    private String getMailAddDDL(AgentMail mail) {
        StringBuilder sql = new StringBuilder(32);
        sql.append("call SP_ADD_MAIL_INFO(");
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getLoginName())).append("',")
                .toString());
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getLoginPwd())).append("',")
                .toString());
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getSmtpServer())).append("',")
                .toString());
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getEmail())).append("',")
                .toString());
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getSmtpUserName()))
                .append("',").toString());
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getSmtpPwd())).append("'")
                .toString());
        sql.append(");");

        return sql.toString();
    }

    /**
     * A mailbox is dropped by its login name alone. The other fields of the mail object are not
     * read.
     */
    private String getMailDropDDL(AgentMail mail) {
        StringBuilder sql = new StringBuilder(32);
        sql.append("call SP_DROP_MAIL_INFO(");
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getLoginName())).append("');")
                .toString());

        return sql.toString();
    }

    /**
     * Takes the same six arguments in the same order as getMailAddDDL but sends them to
     * SP_ALTER_MAIL_INFO. The login name acts as the key, and the other five values are sent in
     * full even if only one of them changed.
     */
    private String getMailAlterDDL(AgentMail mail) {
        StringBuilder sql = new StringBuilder(32);
        sql.append("call SP_ALTER_MAIL_INFO(");
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getLoginName())).append("',")
                .toString());
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getLoginPwd())).append("',")
                .toString());
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getSmtpServer())).append("',")
                .toString());
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getEmail())).append("',")
                .toString());
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getSmtpUserName()))
                .append("',").toString());
        sql.append(new StringBuilder("'").append(SQLUtil.processSingleQuoteOfName(mail.getSmtpPwd())).append("'")
                .toString());
        sql.append(");");

        return sql.toString();
    }

    /**
     * Returns one string of statements, each followed by StringUtil.LINE_SEPARATOR, or an empty
     * string when nothing differs. A null list counts the same as an empty one. For example,
     * original mailboxes a and b, and current mailboxes b with a new password and c, give a drop
     * of a, then an alter of b, then an add of c. Adds and alters follow the order of the current
     * list.
     */
    @Override
    public String buildAgentConfigDDL(Agent agent, Agent orgAgent) {
        StringBuilder sql = new StringBuilder("");
        List<AgentMail> mailList = agent.getMailList();
        List<AgentMail> orgMailList = orgAgent.getMailList();
        // With no original mailboxes, every current one is added. With no current ones, every
        // original one is dropped. Otherwise, mailboxes are matched by login name, exact case.
        if (orgMailList == null || orgMailList.size() == 0) {
            if (mailList != null && mailList.size() > 0) {
                for (AgentMail mail : mailList) {
                    sql.append(getMailAddDDL(mail));
                    sql.append(StringUtil.LINE_SEPARATOR);
                }
            }
        } else if (mailList == null || mailList.size() == 0) {
            for (AgentMail orgMail : orgMailList) {
                sql.append(getMailDropDDL(orgMail));
                sql.append(StringUtil.LINE_SEPARATOR);
            }
        } else {// 都不为空
            boolean has = false;
            AgentMail orgMail = null;
            // Drops are emitted before adds and alters, so in the generated script a removed
            // mailbox is gone before the remaining ones are changed.
            for (AgentMail mail : orgMailList) {
                has = false;
                for (AgentMail tmail : mailList) {
                    // StringUtil.equals decides the match, so "Admin" and "admin" are two
                    // different mailboxes: the old one is dropped and the new one is added rather
                    // than altered.
                    if (StringUtil.equals(tmail.getLoginName(), mail.getLoginName())) {
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    sql.append(getMailDropDDL(mail));
                    sql.append(StringUtil.LINE_SEPARATOR);
                }
            }
            for (AgentMail mail : mailList) {
                has = false;
                orgMail = null;
                for (AgentMail tmail : orgMailList) {
                    if (StringUtil.equals(tmail.getLoginName(), mail.getLoginName())) {
                        orgMail = tmail;
                        has = true;
                        break;
                    }
                }
                if (!has) {
                    sql.append(getMailAddDDL(mail));
                    sql.append(StringUtil.LINE_SEPARATOR);
                } else {
                    // The login name always matches here because it was the lookup key, so only
                    // the other fields can trigger an alter.
                    if (!StringUtil.equals(mail.getLoginName(), orgMail.getLoginName())
                            || !StringUtil.equals(mail.getLoginPwd(), orgMail.getLoginPwd())
                            || !StringUtil.equals(mail.getEmail(), orgMail.getEmail())
                            || mail.isSmtpNeedAuth() != orgMail.isSmtpNeedAuth()
                            || !StringUtil.equals(mail.getSmtpServer(), orgMail.getSmtpServer())
                            || !StringUtil.equals(mail.getSmtpUserName(), orgMail.getSmtpUserName())
                            || !StringUtil.equals(mail.getSmtpPwd(), orgMail.getSmtpPwd())) {
                        sql.append(getMailAlterDDL(mail));
                        sql.append(StringUtil.LINE_SEPARATOR);
                    }
                }
            }

        }

        return sql.toString();
    }

    /**
     * Fetches every matching job with exact matching (like false), no paging (-1 for both page
     * values) and no OrderByObject, so the default order applies. createJob uses this form with a
     * job name and name true to find the id of a job it has just created.
     */
    @Override
    public List<Job> getJobs(String symbol, boolean name) {
        return getJobs(symbol, name, false, -1, -1, null);
    }

    /**
     * Reads jobs from SYSJOB.SYSJOBS and fills operator names with one extra query per row that
     * has an operator id. The same processor serves each of the four fallback queries, because it
     * decides what to read from the columns that actually came back, not from the flags used to
     * build the query.
     */
    @Override
    public List<Job> getJobs(String symbol, boolean name, boolean like, long pageSize, long pageNum,
            OrderByObject obj) {
        // The assist check runs once, outside the processor, so the folder subquery is either in
        // all four fallback queries or in none of them.
        IAssistDao assistDao = DaoFactory.getDao(IAssistDao.class);
        final boolean assistEnabled = assistDao.enabled();

        final ResultSetProcessor<List<Job>> rsp = new ResultSetProcessor<List<Job>>() {

            @Override
            public List<Job> process(ResultSet rs) throws SQLException {
                List<Job> jobList = new ArrayList<Job>();
                // Column presence is checked once per result set, before the first row, and
                // decides how far the running index advances. The reads below must follow the
                // select list built by getJobsSql exactly, or every later column shifts by one.
                boolean hasDscEpSeqNoField = JdbcUtil.hasColumn(rs, "EP_SEQNO");
                boolean hasFolderField = JdbcUtil.hasColumn(rs, "FOLDER");
                boolean hasRaftName = JdbcUtil.hasColumn(rs, "RAFT_NAME");
                while (rs.next()) {
                    Job job = new Job();
                    int index = 1;
                    job.setId(rs.getString(index++));
                    job.setName(rs.getString(index++));
                    job.setEnable(rs.getInt(index++) == 0 ? false : true);
                    job.setEnableEmail(rs.getInt(index++) == 0 ? false : true);
                    int emailOperId = rs.getInt(index++);
                    // An operator id of -1 means no operator. Otherwise the name is looked up by
                    // id with one extra query per row, and it stays unset if no operator matches.
                    if (-1 != emailOperId) {
                        // rs.getInt returns 0 for a SQL NULL, so a null operator id is looked up
                        // as "0" rather than treated as no operator. If the lookup returns
                        // nothing, the email operator name stays unset instead of becoming empty.
                        List<Operator> optList = getOperators(String.valueOf(emailOperId), false);
                        if (optList != null && optList.size() != 0) {
                            job.setEmailOptName(optList.get(0).getName());
                        }
                    } else {
                        job.setEmailOptName("");
                    }
                    job.setEmailType(rs.getInt(index++));
                    job.setEnableNet(rs.getInt(index++) == 0 ? false : true);
                    int netOperId = rs.getInt(index++);
                    if (-1 != netOperId) {
                        List<Operator> optList = getOperators(String.valueOf(netOperId), false);
                        if (optList != null && optList.size() != 0) {
                            job.setNetOptName(optList.get(0).getName());
                        }
                    } else {
                        job.setNetOptName("");
                    }
                    job.setNetType(rs.getInt(index++));
                    job.setDesc(StringUtil.trimToEmpty(rs.getString(index++)));
                    if (hasDscEpSeqNoField) {
                        job.setDscEpSeqno(rs.getInt(index++));
                    }
                    // An EP sequence number of 65535 is stored on the job as -1. Later, -1 stops
                    // SP_JOB_SET_EP_SEQNO from being emitted.
                    if (job.getDscEpSeqno() == 65535) {
                        job.setDscEpSeqno(-1);
                    }
                    if (hasRaftName) {
                        String val = rs.getString(index++);
                        // When RAFT_NAME is present, a null or empty value becomes an empty raft.
                        // The EP sequence number read above then survives the raft check that
                        // follows.
                        job.setRaft(StringUtil.isEmpty(val) ? "" : val);
                    }
                    // A job bound to a raft name never keeps an EP sequence number. It is forced
                    // to -1 whatever the column held.
                    if (StringUtil.isNotEmpty(job.getRaft())) {
                        job.setDscEpSeqno(-1);
                    }
                    int sysFlag = rs.getInt(index++);
                    // SYS_FLAG 2 maps to job type 3, and every other value maps to type 1. The
                    // history queries filter with the same pairing in reverse.
                    if (sysFlag == 2) {
                        job.setType(3);
                    } else {
                        job.setType(1);
                    }

                    if (hasFolderField) {
                        String folders = rs.getString(index++);
                        job.setFolders(AssistDao.decodeFolders(folders));
                    }
                    jobList.add(job);
                }

                return jobList;
            }

        };

        // Columns that may not exist on this server are dropped in turn. The first attempt selects
        // both EP_SEQNO and RAFT_NAME, then EP_SEQNO is dropped, then RAFT_NAME, then both. The
        // processor detects the columns that came back, so the positional reads stay aligned in
        // every case. Only the last attempt lets its exception escape.
        try {
            return select(getJobsSql(symbol, name, like, pageSize, pageNum, obj, true, true, assistEnabled), rsp);
        } catch (Exception e) {
            try {
                return select(getJobsSql(symbol, name, like, pageSize, pageNum, obj, false, true, assistEnabled), rsp);
            } catch (Exception e1) {
                try {
                    return select(getJobsSql(symbol, name, like, pageSize, pageNum, obj, true, false, assistEnabled),
                            rsp);
                } catch (Exception e2) {
                    return select(getJobsSql(symbol, name, like, pageSize, pageNum, obj, false, false, assistEnabled),
                            rsp);
                }
            }
        }
    }

    /**
     * Builds the job list query in the column order that the getJobs processor reads: ten fixed
     * columns, then EP_SEQNO and RAFT_NAME when their flags are set, then SYS_FLAG, then the
     * folder subquery when assist is enabled. The flags only control what is selected. Whether a
     * column exists on the server shows up only as a failed query, which getJobs answers with the
     * next fallback.
     */
    private String getJobsSql(String symbol, boolean name, boolean like, long pageSize, long pageNum, OrderByObject obj,
            boolean hasDscEpSeqNoField, boolean hasRaftName, boolean assistEnabled) {
        StringBuilder sql = new StringBuilder();

        if (pageSize > 0 && pageNum > 0) {
            // The "top offset, count" form skips whole pages. For example, pageSize 20 and pageNum
            // 3 give "top 40, 20", which returns rows 41 to 60. If either value is not positive,
            // every row is returned.
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }
        sql.append(
                " ID, NAME, ENABLE, ENABLE_EMAIL, EMAIL_OPERID, EMAIL_TYPE, ENABLE_NETSEND, NETSEND_OPERID, NETSEND_TYPE, DESCRIBE");
        if (hasDscEpSeqNoField) {
            sql.append(", EP_SEQNO");
        }
        if (hasRaftName) {
            sql.append(", RAFT_NAME");
        }
        sql.append(", SYS_FLAG");
        if (assistEnabled) {
            // The folder is computed per row by a subquery that AssistDao.generateSql builds for
            // OBJECT_FOLDER_JOB. Its alias, folder, is the name the default ordering below sorts
            // on.
            sql.append(new StringBuilder(", (").append(AssistDao.generateSql("OBJECT_FOLDER_JOB", "name")).append(") folder").toString());
        }
        sql.append(" from SYSJOB.SYSJOBS");
        // With a non-empty symbol, the text from getSymbolStr follows " where" directly.
        // getJobCount builds the same condition, so a count and a list taken with the same filter
        // cover the same rows.
        if (StringUtil.isNotEmpty(symbol)) {
            sql.append(" where");
            sql.append(getSymbolStr(symbol, name, like));
        }
        // A sort type of 0 is treated as unset and rewritten on the caller's object to column 1,
        // ascending. An unknown column index leaves "ORDER BY" followed only by a direction.
        if (obj != null) {
            if (obj.getOrderByType() == 0) {
                obj.setColIndex(1);
                obj.setOrderByType(1);
            }
            sql.append(" ORDER BY ");
            switch (obj.getColIndex()) {
                case 1:
                    sql.append("NAME");
                    break;
                case 2:
                    sql.append("DESCRIBE");
                    break;
                case 3:
                    sql.append("ENABLE");
                    break;
                default:
                    break;
            }
            switch (obj.getOrderByType()) {
                case 1:
                    sql.append(" ASC");
                    break;
                case 2:
                    sql.append(" DESC");
                    break;
                default:
                    break;
            }
        } else {
            // With folders enabled, jobs are grouped by folder, and jobs without a folder come
            // last, before the sort by name.
            if (assistEnabled) {
                sql.append(" ORDER BY FOLDER NULLS LAST, NAME");
            } else {
                sql.append(" ORDER BY NAME");
            }
        }
        return sql.toString();
    }

    @Override
    public List<Job> getJobsDBMSScheduler(String symbol, boolean name) {
        return getJobsDBMSScheduler(symbol, name, false, -1, -1, null);
    }

    @Override
    public List<Job> getJobsDBMSScheduler(String symbol, boolean name, boolean like, long pageSize, long pageNum,
            OrderByObject obj) {

        // The select list below has 20 fixed columns, and the processor reads all 20 in order,
        // throwing some away. There is no fallback query, no operator lookup and no folder column,
        // unlike getJobs.
        final ResultSetProcessor<List<Job>> rsp = new ResultSetProcessor<List<Job>>() {

            @Override
            public List<Job> process(ResultSet rs) throws SQLException {
                List<Job> jobList = new ArrayList<Job>();

                while (rs.next()) {
                    Job job = new Job();
                    // No id column is read from DBA_SCHEDULER_JOBS, so a fresh id is generated on
                    // every read. The id is not stable between calls.
                    job.setId(IdGenerator.generateStrId());
                    // Every row from DBA_SCHEDULER_JOBS is given type 2. getJobs assigns only 1 or
                    // 3 from SYS_FLAG, so type 2 never comes from that table.
                    job.setType(2);
                    int index = 0;
                    // Unused columns are still read so that the running index stays aligned with
                    // the select list.
                    rs.getString(++index);//owner
                    job.setName(rs.getString(++index));
                    rs.getString(++index);//job_style
                    rs.getString(++index);//job_creator
                    rs.getString(++index);//program_owner
                    job.setProgram(rs.getString(++index));
                    job.setJobType(rs.getString(++index));
                    job.setAction(rs.getString(++index));
                    job.setNumberOfArguements(rs.getInt(++index));
                    rs.getString(++index);//schedule_owner
                    job.setSchedule(rs.getString(++index));
                    rs.getString(++index);//schedule_type
                    job.setStartDate(rs.getString(++index));
                    job.setRepeatInterval(rs.getString(++index));
                    job.setEndDate(rs.getString(++index));
                    job.setEnable(rs.getBoolean(++index));
                    job.setAutoDrop(rs.getBoolean(++index));
                    rs.getString(++index);//state
                    rs.getString(++index);//max_run_duration
                    job.setComments(rs.getString(++index));

                    jobList.add(job);
                }

                return jobList;
            }

        };

        // The paging prefix, the optional where clause and the ordering switch follow the same
        // pattern as getJobsSql. Here the sort keys are JOB_NAME, COMMENTS and ENABLED, and a null
        // OrderByObject sorts by JOB_NAME.
        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }

        sql.append(" OWNER, JOB_NAME, JOB_STYLE, JOB_CREATOR,");
        sql.append(" PROGRAM_OWNER, PROGRAM_NAME,");
        sql.append(" JOB_TYPE, JOB_ACTION, NUMBER_OF_ARGUMENTS,");
        sql.append(" SCHEDULE_OWNER, SCHEDULE_NAME, SCHEDULE_TYPE,");
        sql.append(" START_DATE, REPEAT_INTERVAL, END_DATE,");
        sql.append(" ENABLED, AUTO_DROP, STATE, MAX_RUN_DURATION, COMMENTS");

        sql.append(" FROM DBA_SCHEDULER_JOBS");

        if (StringUtil.isNotEmpty(symbol)) {
            sql.append(" where");
            sql.append(getSymbolStr(symbol, name, like));
        }

        if (obj != null) {
            if (obj.getOrderByType() == 0) {
                obj.setColIndex(1);
                obj.setOrderByType(1);
            }
            sql.append(" ORDER BY ");
            switch (obj.getColIndex()) {
                case 1:
                    // 作业名称
                    sql.append("JOB_NAME");
                    break;
                case 2:
                    // 描述
                    sql.append("COMMENTS");
                    break;
                case 3:
                    // 启用
                    sql.append("ENABLED");
                    break;
                default:
                    break;
            }
            switch (obj.getOrderByType()) {
                case 1:
                    sql.append(" ASC");
                    break;
                case 2:
                    sql.append(" DESC");
                    break;
                default:
                    break;
            }
        } else {
            sql.append(" ORDER BY JOB_NAME");
        }

        return select(sql.toString(), rsp);
    }

    @Override
    public long getJobCount(String symbol, boolean name, boolean like) {
        final ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                // Count queries return one row, and the last value read wins. With no rows, the
                // result is 0.
                Long count = 0l;
                while (rs.next()) {
                    count = rs.getLong(1);
                }
                return count;
            }
        };
        // Applies the same filter as the job list but no paging and no ordering, so the result is
        // the total number of matching jobs.
        StringBuilder sql = new StringBuilder();
        sql.append("select count(*) from SYSJOB.SYSJOBS");
        if (StringUtil.isNotEmpty(symbol)) {
            sql.append(" where");
            sql.append(getSymbolStr(symbol, name, like));
        }

        return select(sql.toString(), rsp);
    }

    @Override
    public void createJob(Job job, List<JobStep> steps, List<JobStep> orgSteps, List<JobSchedule> sches,
            List<JobSchedule> orgSches) {
        // 创建作业要作业步骤调度都创建
        List<String> sqlList = buildJobCreateDDL(job, steps, orgSteps, sches, orgSches);

        // The job row is created first on its own, and the config statements run after it. If any
        // of them fails, the partly built job is dropped and the original exception is rethrown. A
        // failure of that drop is swallowed so it cannot hide the first error.
        update(sqlList.get(0));
        try {
            for (int i = 1; i < sqlList.size(); i++) {
                execute(sqlList.get(i));
            }
        } catch (DataAccessException e) {// 删除已建
            try {
                dropJob(job);
            } catch (DataAccessException e1) {
                // 忽略删除失败，抛出原异常
            }
            throw e;
        }
        // 获取id
        List<Job> jobList = getJobs(job.getName(), true);
        // After creation, the new id is looked up by exact job name. If no row comes back, the job
        // keeps whatever id it had before.
        if (jobList != null && jobList.size() != 0) {
            job.setId(jobList.get(0).getId());
        }
    }

    @Override
    public void createJobDBMSSchduler(Job job) {
        // Runs the anonymous block from buildJobCreateDDLDBMSScheduler as one statement. The block
        // returns nothing, so the job's id is not updated here.
        String sql = buildJobCreateDDLDBMSScheduler(job);
        execute(sql);
    }

    /**
     * Builds a BEGIN ... END block that calls DBMS_SCHEDULER.CREATE_JOB with named arguments, one
     * per line. For example, a job J of type PLSQL_BLOCK with no action, no named schedule, no
     * dates, enabled, not auto-dropped and without comments gives job_name 'J', job_type
     * 'PLSQL_BLOCK', enabled => true and auto_drop => false. The comma after false is then
     * removed.
     */
    @Override
    public String buildJobCreateDDLDBMSScheduler(Job job) {
        StringBuilder sql = new StringBuilder();
        sql.append("BEGIN");
        sql.append(StringUtil.LINE_SEPARATOR);
        sql.append(" DBMS_SCHEDULER.CREATE_JOB (");
        sql.append(StringUtil.LINE_SEPARATOR);
        sql.append(" job_name => ").append(new StringBuilder("'")
                .append(SQLUtil.processSingleQuoteOfName(job.getName())).append("',").toString());
        sql.append(StringUtil.LINE_SEPARATOR);
        // 任务类型
        if (job.isProgram()) {
            sql.append(" program_name => ").append(new StringBuilder("'")
                    .append(SQLUtil.processSingleQuoteOfName(job.getProgram())).append("',").toString());
            sql.append(StringUtil.LINE_SEPARATOR);
        } else {
            sql.append(" job_type => ").append(new StringBuilder("'")
                    .append(SQLUtil.processSingleQuoteOfName(job.getJobType())).append("',").toString());
            sql.append(StringUtil.LINE_SEPARATOR);
            if (StringUtil.isNotEmpty(job.getAction())) {
                sql.append(" job_action => ").append(new StringBuilder("'")
                        .append(SQLUtil.processSingleQuoteOfName(job.getAction())).append("',").toString());
                sql.append(StringUtil.LINE_SEPARATOR);
            }
        }
        // 调度定义
        if (job.isSchedule()) {
            sql.append(" schedule_name => ").append(new StringBuilder("'")
                    .append(SQLUtil.processSingleQuoteOfName(job.getSchedule())).append("',").toString());
            sql.append(StringUtil.LINE_SEPARATOR);
        } else {
            if (StringUtil.isNotEmpty(job.getStartDate())) {
                sql.append(" start_date => ").append(new StringBuilder("'")
                        .append(SQLUtil.processSingleQuoteOfName(job.getStartDate())).append("',").toString());
                sql.append(StringUtil.LINE_SEPARATOR);
            }
            if (StringUtil.isNotEmpty(job.getRepeatInterval())) {
                sql.append(" repeat_interval => ").append(new StringBuilder("'")
                        .append(SQLUtil.processSingleQuoteOfName(job.getRepeatInterval())).append("',").toString());
                sql.append(StringUtil.LINE_SEPARATOR);
            }
            if (StringUtil.isNotEmpty(job.getEndDate())) {
                sql.append(" end_date => ").append(new StringBuilder("'")
                        .append(SQLUtil.processSingleQuoteOfName(job.getEndDate())).append("',").toString());
                sql.append(StringUtil.LINE_SEPARATOR);
            }
        }
        // 是否启用
        sql.append(" enabled => ").append(job.isEnable() ? "true," : "false,");
        sql.append(StringUtil.LINE_SEPARATOR);
        // 是否自动删除
        sql.append(" auto_drop => ").append(job.isAutoDrop() ? "true," : "false,");
        sql.append(StringUtil.LINE_SEPARATOR);
        // 描述
        if (StringUtil.isNotEmpty(job.getComments())) {
            sql.append(" comments => ").append(new StringBuilder("'")
                    .append(SQLUtil.processSingleQuoteOfName(job.getComments())).append("',").toString());
            sql.append(StringUtil.LINE_SEPARATOR);
        }

        // Every optional argument above ends in "," plus a line separator, and enabled and
        // auto_drop are always written, so the tail always has that shape. This replace removes
        // the last comma and keeps the separator. For example, "auto_drop => false," followed by a
        // separator becomes "auto_drop => false" followed by a separator, so the argument list
        // closes without a dangling comma.
        sql.replace(sql.length() - StringUtil.LINE_SEPARATOR.length() - 1, sql.length(), StringUtil.LINE_SEPARATOR);
        sql.append(" );");
        sql.append(StringUtil.LINE_SEPARATOR);
        sql.append("END;");

        return sql.toString();
    }

    @Override
    public void createJobDBMSJob(Job job) {
        // isCreate is true, so the block declares job_id and selects it after the DBMS_JOB call.
        // The SUBMIT branch below reads that value back.
        String sql = buildJobCreateDDLDBMSJob(job, true);
        // Only SUBMIT produces a new id. ISUBMIT uses the caller's id, so its result is not read.
        if (job.isSubmit()) {
            // 获取返回结果
            final ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
                @Override
                public Long process(ResultSet rs) throws SQLException {
                    long count = 0l;
                    while (rs.next()) {
                        count = rs.getLong(1);
                    }
                    return count;
                }
            };
            // The block ends with "select job_id;". The first column of the last row therefore
            // carries the id that SUBMIT assigned. With no rows the processor returns 0, and the
            // job's id becomes "0".
            long id = select(sql.toString(), rsp);
            job.setId(String.valueOf(id));
        } else {
            // For ISUBMIT the block still runs through select, but its result is discarded because
            // the id is already known.
            select(sql.toString());
        }

    }

    /**
     * Builds a positional DBMS_JOB call: job id, what, next date, interval, a parse flag, then an
     * instance for SUBMIT only. For example, SUBMIT with what X, next date SYSDATE, an empty
     * interval, isNoParse false, instance -1 and isCreate true gives "declare job_id int;", then
     * BEGIN, then " DBMS_JOB.SUBMIT ( job_id, 'X', 'SYSDATE', NULL, true );", then "select
     * job_id;" and END, each on its own line.
     */
    @Override
    public String buildJobCreateDDLDBMSJob(Job job, boolean isCreate) {
        StringBuilder sql = new StringBuilder();

        // Only the creating form declares job_id and selects it at the end. createJobDBMSJob reads
        // the new job id from that result.
        if (isCreate) {
            sql.append("declare job_id int;");
            sql.append(StringUtil.LINE_SEPARATOR);
        }
        sql.append("BEGIN");
        sql.append(StringUtil.LINE_SEPARATOR);
        // When the DDL is built for display rather than creation, a literal 1 is written in place
        // of the job_id output variable.
        if (job.isSubmit()) {
            if (isCreate) {
                sql.append(" DBMS_JOB.SUBMIT ( job_id,");
            } else {
                sql.append(" DBMS_JOB.SUBMIT ( 1,");
            }

        } else {
            // ISUBMIT takes the caller's id, written unquoted, as its first argument. In this form
            // the instance argument is never added, whatever its value.
            sql.append(" DBMS_JOB.ISUBMIT ( ").append(job.getId()).append(",");
        }
        sql.append(" '").append(SQLUtil.processSingleQuoteOfName(job.getWhat())).append("',");
        sql.append(" '").append(SQLUtil.processSingleQuoteOfName(job.getNextDate())).append("',");
        // An empty interval is sent as SQL NULL. The what and next date arguments are always
        // quoted, even when empty.
        if (StringUtil.isEmpty(job.getInterval())) {
            sql.append(" NULL,");
        } else {
            sql.append(" '").append(SQLUtil.processSingleQuoteOfName(job.getInterval())).append("',");
        }
        // The flag written is false when isNoParse is true, and true otherwise.
        sql.append(job.isNoParse() ? " false," : " true,");
        // An instance of -1 means none, so the argument is left out.
        if (job.isSubmit() && job.getInstance() != -1) {
            sql.append(" ").append(job.getInstance()).append(",");
        }
        // Each argument appended above ends with a comma, and the no-parse flag is always written,
        // so the last character is always ",". Dropping it lets " );" close the DBMS_JOB call
        // cleanly.
        sql.replace(sql.length() - 1, sql.length(), "");
        sql.append(" );");
        sql.append(StringUtil.LINE_SEPARATOR);
        if (isCreate) {
            sql.append("select job_id;");
            sql.append(StringUtil.LINE_SEPARATOR);
        }
        sql.append("END;");
        sql.append(StringUtil.LINE_SEPARATOR);

        return sql.toString();
    }

    @Override
    public List<String> buildJobCreateDDL(Job job, List<JobStep> steps, List<JobStep> orgSteps,
            List<JobSchedule> sches, List<JobSchedule> orgSches) {
        List<String> sqlList = new ArrayList<String>();

        // SP_CREATE_JOB must stay at index 0, because createJob runs that element on its own with
        // update and runs the rest with execute.
        sqlList.add(getJobCreateDDL(job));

        // dscEpModify and raftModify are both true here, so getJobConfigDDL never returns an empty
        // list for a new job. The result always holds at least SP_CREATE_JOB, SP_JOB_CONFIG_START
        // and SP_JOB_CONFIG_COMMIT. An EP sequence number of -1 or an empty raft name still adds
        // nothing between the two config calls.
        List<String> configSqlList = getJobConfigDDL(job, steps, orgSteps, sches, orgSches, true, true);
        if (configSqlList != null && configSqlList.size() != 0) {
            for (String confSql : configSqlList) {
                sqlList.add(confSql);
            }
            return sqlList;
        }

        return sqlList;
    }

    /**
     * SP_CREATE_JOB takes, in order: name, enable flag, email flag, email operator name, email
     * type, net-send flag, net-send operator name, net-send type and description. Flags are sent
     * as 1 or 0. Operator names are sent rather than ids, even though getJobs reads ids and
     * resolves them to names. SP_ALTER_JOB in buildJobModifyDDL uses the same order.
     */
    private String getJobCreateDDL(Job job) {
        StringBuilder sql = new StringBuilder();
        sql.append("call SP_CREATE_JOB(");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(job.getName()));
        sql.append("',");
        sql.append(job.isEnable() ? "1" : "0");
        sql.append(",");
        sql.append(job.isEnableEmail() ? "1" : "0");
        sql.append(",");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(job.getEmailOptName()));
        sql.append("',");
        sql.append(job.getEmailType());
        sql.append(",");
        sql.append(job.isEnableNet() ? "1" : "0");
        sql.append(",");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(job.getNetOptName()));
        sql.append("',");
        sql.append(job.getNetType());
        sql.append(",");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(job.getDesc()));
        sql.append("'");
        sql.append(");");
        return sql.toString();
    }

    /**
     * Returns the config statements for one job in a fixed order: START, EP sequence number, step
     * drops, step adds and alters, next-step links, schedule drops, schedule adds and alters, raft
     * name, COMMIT. The caller decides the EP and raft flags. Step and schedule changes are
     * detected here.
     */
    private List<String> getJobConfigDDL(Job job, List<JobStep> steps, List<JobStep> orgSteps,
            List<JobSchedule> sches, List<JobSchedule> orgSches, boolean dscEpModify, boolean raftModify) {
        JobStep orgStep = null;
        JobSchedule sche = null;
        JobSchedule orgSche = null;

        List<String> sqlList = new ArrayList<String>();

        // stepModify and scheModify compare by position, while the statements below pair items by
        // name. A reorder alone therefore sets a flag, yet it can produce no step or schedule
        // statements at all, only the START and COMMIT pair.
        boolean stepModify = this.stepModify(steps, orgSteps);
        boolean scheModify = this.scheModify(sches, orgSches);
        // Nothing is emitted when no part changed. Otherwise every statement below sits between
        // SP_JOB_CONFIG_START and SP_JOB_CONFIG_COMMIT for the same job.
        if (!stepModify && !scheModify && !dscEpModify && !raftModify) {
            return sqlList;
        }

        // The job name is quoted once and reused in every statement of this batch.
        String jobName = SQLUtil.processSingleQuoteOfName(job.getName());
        StringBuilder sql = new StringBuilder();
        // 作业配置开始
        sql.append("call SP_JOB_CONFIG_START('");
        sql.append(jobName);
        sql.append("');");
        sqlList.add(sql.toString());

        // A sequence number of -1 means none is set, so nothing is sent even when the flag says it
        // changed.
        if (dscEpModify && job.getDscEpSeqno() != -1) {
            // The EP sequence number is written unquoted, as an integer, after the quoted job
            // name.
            sql = new StringBuilder();
            sql.append("call SP_JOB_SET_EP_SEQNO('");
            sql.append(jobName);
            sql.append("', ");
            sql.append(job.getDscEpSeqno());
            sql.append(");");
            sqlList.add(sql.toString());
        }

        // Steps missing from the new list are dropped first. After that, the new or changed steps
        // are added or altered, and then the next-step links are set.
        if (stepModify) {
            // 删除已不存在的步骤
            if (orgSteps != null) {
                for (JobStep st : orgSteps) {
                    // findStep is called with an original step and the new list, so a null result
                    // means no new step has that exact name, and the step is dropped. A renamed
                    // step is therefore dropped here and added again below.
                    orgStep = findStep(st, steps);
                    if (orgStep == null) {
                        sql = new StringBuilder();
                        sql.append("call SP_DROP_JOB_STEP(");
                        sql.append("'");
                        sql.append(jobName);
                        sql.append("'");
                        sql.append(", ");
                        sql.append("'");
                        sql.append(SQLUtil.processSingleQuoteOfName(st.getName()));
                        sql.append("'");
                        sql.append(");");
                        sqlList.add(sql.toString());
                    }
                }
            }

            if (steps != null) {
                // Each new step is matched by exact name against the original list. A null
                // original list, as in creation or getJobDDL, makes every step an add.
                for (JobStep st : steps) {
                    sql = new StringBuilder();
                    orgStep = findStep(st, orgSteps);
                    if (orgStep != null) {
                        // A step whose name matches an original step and that equals it is
                        // skipped. A step with a matching name that differs is altered, and one
                        // with no match is added.
                        if (st.equals(orgStep)) {
                            continue;
                        }
                    }

                    if (orgStep != null) {
                        sql.append("call SP_ALTER_JOB_STEP(");
                    } else {
                        sql.append("call SP_ADD_JOB_STEP(");
                    }

                    // SP_ADD_JOB_STEP and SP_ALTER_JOB_STEP take the same ten arguments: job name,
                    // step name, type, command, success action, failure action, retry attempts,
                    // retry interval, output file path and append flag. The numeric values are
                    // written unquoted.
                    sql.append("'");
                    sql.append(jobName);
                    sql.append("'");
                    sql.append(", ");
                    sql.append("'");
                    sql.append(SQLUtil.processSingleQuoteOfName(st.getName()));
                    sql.append("'");
                    sql.append(", ");
                    sql.append(st.getType());
                    sql.append(", ");
                    // An empty command is sent as an empty string literal, whereas an empty output
                    // file path below becomes NULL.
                    if (StringUtil.isEmpty(st.getCommand())) {
                        sql.append("''");
                    } else {
                        sql.append("'");
                        sql.append(SQLUtil.processSingleQuoteOfName(st.getCommand()));
                        sql.append("'");
                    }
                    sql.append(", ");
                    sql.append(st.getSuccAction());
                    sql.append(", ");
                    sql.append(st.getFailAction());
                    sql.append(", ");
                    sql.append(st.getRetryAttempts());
                    sql.append(", ");
                    sql.append(st.getRetryInterval());
                    sql.append(", ");
                    if (StringUtil.isEmpty(st.getOutputFilePath())) {
                        sql.append("NULL");
                    } else {
                        sql.append("'");
                        sql.append(SQLUtil.processSingleQuoteOfName(st.getOutputFilePath()));
                        sql.append("'");
                    }
                    sql.append(", ");
                    sql.append(st.isAppendFlag() ? "1" : "0");
                    sql.append(");");
                    sqlList.add(sql.toString());
                }

            }

            // Links are set only after every step in this batch has been added or altered, so each
            // step named as a successor already exists when it is referenced.
            for (JobStep st : steps != null ? steps : new ArrayList<JobStep>()) {
                orgStep = findStep(st, orgSteps);
                if (orgStep == null) {
                    // A new step with no success or failure successor needs no link call.
                    if (StringUtil.isEmpty(st.getSuccNextStep()) && StringUtil.isEmpty(st.getFailNextStep())) {
                        continue;
                    }
                    sql = new StringBuilder();
                    // For a new step, each successor is quoted when set and NULL when empty. The
                    // call is made when at least one of the two is set.
                    sql.append("CALL SP_JOB_STEP_SET_NEXT_STEP('");
                    sql.append(jobName);
                    sql.append("', '");
                    sql.append(SQLUtil.processSingleQuoteOfName(st.getName()));
                    sql.append("', ");
                    if (!StringUtil.isEmpty(st.getSuccNextStep())) {
                        sql.append(new StringBuilder("'")
                                .append(SQLUtil.processSingleQuoteOfName(st.getSuccNextStep())).append("', ").toString());
                    } else {
                        sql.append("NULL, ");
                    }

                    if (!StringUtil.isEmpty(st.getFailNextStep())) {
                        sql.append(new StringBuilder("'")
                                .append(SQLUtil.processSingleQuoteOfName(st.getFailNextStep())).append("');").toString());
                    } else {
                        sql.append("NULL);");
                    }

                    sqlList.add(sql.toString());

                } else {
                    // For a step that already existed, no link call is made when both successors
                    // are unchanged, even if other fields of the step changed.
                    if (StringUtil.equals(st.getSuccNextStep(), orgStep.getSuccNextStep())
                            && StringUtil.equals(st.getFailNextStep(), orgStep.getFailNextStep())) {
                        continue;
                    }

                    sql = new StringBuilder();
                    sql.append("CALL SP_JOB_STEP_SET_NEXT_STEP('");
                    sql.append(jobName);
                    sql.append("', '");
                    sql.append(SQLUtil.processSingleQuoteOfName(st.getName()));
                    sql.append("', ");

                    // For an existing step, only a successor that changed is sent. An unchanged
                    // one is passed as NULL, just like a cleared one.
                    if (!StringUtil.equals(st.getSuccNextStep(), orgStep.getSuccNextStep())) {
                        if (StringUtil.isEmpty(st.getSuccNextStep())) {
                            sql.append("NULL, ");
                        } else {
                            sql.append(new StringBuilder("'")
                                    .append(SQLUtil.processSingleQuoteOfName(st.getSuccNextStep())).append("', ").toString());
                        }
                    } else {
                        sql.append("NULL, ");
                    }

                    if (!StringUtil.equals(st.getFailNextStep(), orgStep.getFailNextStep())) {
                        if (StringUtil.isEmpty(st.getFailNextStep())) {
                            sql.append("NULL);");
                        } else {
                            sql.append(new StringBuilder("'")
                                    .append(SQLUtil.processSingleQuoteOfName(st.getFailNextStep())).append("');").toString());
                        }
                    } else {
                        sql.append("NULL);");
                    }
                    sqlList.add(sql.toString());
                }
            }

        }

        if (scheModify) {
            // 删除已不存在的调度
            if (orgSches != null) {
                for (JobSchedule sh : orgSches) {
                    // As with steps, a schedule is dropped when no new schedule has the same exact
                    // name. A renamed schedule is therefore dropped and added again.
                    sche = findSchedule(sh, sches);
                    if (sche == null) {
                        sql = new StringBuilder();
                        sql.append("call SP_DROP_JOB_SCHEDULE(");
                        sql.append("'");
                        sql.append(jobName);
                        sql.append("'");
                        sql.append(", ");
                        sql.append("'");
                        sql.append(SQLUtil.processSingleQuoteOfName(sh.getName()));
                        sql.append("'");
                        sql.append(");");
                        sqlList.add(sql.toString());
                    }
                }
            }

            if (sches != null) {
                // Schedules follow the same pattern as steps: drops first, then adds or alters,
                // matched by exact name through findSchedule.
                for (JobSchedule sh : sches) {
                    sql = new StringBuilder();

                    orgSche = findSchedule(sh, orgSches);
                    if (orgSche != null) {
                        // A schedule with a matching name is skipped when JobSchedule.equals
                        // reports it equal to the original. Otherwise it is altered.
                        if (sh.equals(orgSche)) {
                            continue;
                        }
                    }

                    if (orgSche != null) {
                        sql.append("call SP_ALTER_JOB_SCHEDULE(");
                    } else {
                        sql.append("call SP_ADD_JOB_SCHEDULE(");
                    }

                    // SP_ADD_JOB_SCHEDULE and SP_ALTER_JOB_SCHEDULE take twelve arguments: job
                    // name, schedule name, enable flag, stored type, frequency interval,
                    // sub-interval, minute interval, start time, end time, during start date,
                    // during end date and description.
                    sql.append("'");
                    sql.append(jobName);
                    sql.append("'");
                    sql.append(", ");
                    sql.append("'");
                    sql.append(SQLUtil.processSingleQuoteOfName(sh.getName()));
                    sql.append("'");
                    sql.append(", ");
                    sql.append(sh.isEnable() ? "1" : "0");
                    sql.append(", ");
                    // The stored schedule type is one lower than the model value. The readers
                    // below add 1 back, so a model type 1 is stored as 0.
                    sql.append(sh.getType() - 1);
                    sql.append(", ");
                    sql.append(sh.getFreqenceInterval());
                    sql.append(", ");
                    sql.append(sh.getFreqenceSubInterval());
                    sql.append(", ");
                    sql.append(sh.getFreqenceMinuteInterval());
                    sql.append(", ");
                    // Type 1 schedules send no start time. Every other type passes its start time
                    // quoted.
                    if (sh.getType() == 1) {
                        sql.append("NULL");
                    } else {
                        sql.append("'");
                        sql.append(SQLUtil.processSingleQuoteOfName(sh.getStartTime()));
                        sql.append("'");
                    }
                    sql.append(", ");
                    // An empty end time and an empty during end date each become NULL. The during
                    // start date is quoted on both branches below, whatever the type.
                    if (StringUtil.isEmpty(sh.getEndTime())) {
                        sql.append("NULL");
                    } else {
                        sql.append("'");
                        sql.append(SQLUtil.processSingleQuoteOfName(sh.getEndTime()));
                        sql.append("'");
                    }
                    sql.append(", ");
                    if (sh.getType() == 1) {
                        sql.append("'");
                        sql.append(SQLUtil.processSingleQuoteOfName(sh.getDuringStartDate()));
                        sql.append("'");
                    } else {
                        sql.append("'");
                        sql.append(SQLUtil.processSingleQuoteOfName(sh.getDuringStartDate()));
                        sql.append("'");
                    }
                    sql.append(", ");
                    if (StringUtil.isEmpty(sh.getDuringEndDate())) {
                        sql.append("NULL");
                    } else {
                        sql.append("'");
                        sql.append(SQLUtil.processSingleQuoteOfName(sh.getDuringEndDate()));
                        sql.append("'");
                    }
                    sql.append(", ");
                    sql.append("'");
                    // The description is always sent quoted, even when it is empty.
                    sql.append(SQLUtil.processSingleQuoteOfName(sh.getDescription()));
                    sql.append("'");
                    sql.append(");");
                    sqlList.add(sql.toString());
                }
            }
        }

        // A raft name is sent only when it changed and is non-empty. Clearing it to empty emits
        // nothing.
        if (raftModify && StringUtil.isNotEmpty(job.getRaft())) {
            sqlList.add(new StringBuilder("call SP_JOB_SET_RAFT_NAME('").append(jobName)
                    .append("', '").append(SQLUtil.processSingleQuoteOfName(job.getRaft())).append("');").toString());
        }

        // The commit is always last, matching the start statement added at the top of the list.
        sql = new StringBuilder();
        sql.append("call SP_JOB_CONFIG_COMMIT('");
        sql.append(jobName);
        sql.append("');");
        sqlList.add(sql.toString());

        return sqlList;
    }

    /**
     * Runs the CHANGE block through update. The job is identified only by its numeric id.
     */
    @Override
    public void modifyJobDBMSJob(Job job) {
        update(buildJobModifyDDLDBMSJob(job));
    }

    /**
     * Builds a DBMS_JOB."CHANGE" call with id, what, next date, interval and an instance when it
     * is not -1. Unlike creation, no parse flag is passed. For example, id 5, what X, next date D,
     * an empty interval and instance -1 give " DBMS_JOB."CHANGE" ( 5, 'X', 'D', NULL );".
     */
    @Override
    public String buildJobModifyDDLDBMSJob(Job job) {
        StringBuilder sql = new StringBuilder();
        sql.append("BEGIN");
        sql.append(StringUtil.LINE_SEPARATOR);
        sql.append(" DBMS_JOB.\"CHANGE\" ( ").append(job.getId()).append(",");
        sql.append(" '").append(SQLUtil.processSingleQuoteOfName(job.getWhat())).append("',");
        sql.append(" '").append(SQLUtil.processSingleQuoteOfName(job.getNextDate())).append("',");
        if (StringUtil.isEmpty(job.getInterval())) {
            sql.append(" NULL,");
        } else {
            sql.append(" '").append(SQLUtil.processSingleQuoteOfName(job.getInterval())).append("',");
        }
        // An instance of -1 is left out of CHANGE, as it is for SUBMIT.
        if (job.getInstance() != -1) {
            sql.append(" ").append(job.getInstance()).append(",");
        }
        // The interval argument always ends with a comma, and so does the optional instance, so
        // removing one trailing character leaves a well-formed argument list.
        sql.replace(sql.length() - 1, sql.length(), "");
        sql.append(" );");
        sql.append(StringUtil.LINE_SEPARATOR);
        sql.append("END;");
        sql.append(StringUtil.LINE_SEPARATOR);

        return sql.toString();
    }

    /**
     * Statements run one by one through call, in list order. An exception from any of them stops
     * the loop and reaches the caller, and the statements already run stay applied.
     */
    @Override
    public void modifyJob(Job job, Job orgJob, List<JobStep> steps, List<JobStep> orgSteps,
            List<JobSchedule> sches, List<JobSchedule> orgSches) {
        List<String> sqlList = buildJobModifyDDL(job, orgJob, steps, orgSteps, sches, orgSches);
        if (sqlList != null && sqlList.size() != 0) {
            for (String sql : sqlList) {
                call(sql);
            }
        }
    }

    /**
     * Produces SP_ALTER_JOB when any job-level field differs, followed by the config statements.
     * The name is not among the compared fields, because it identifies the job in every call. For
     * example, a change to the description alone gives ALTER, START and COMMIT, while a change to
     * one step alone gives START, the step statements and COMMIT, with no ALTER.
     */
    @Override
    public List<String> buildJobModifyDDL(Job job, Job orgJob, List<JobStep> steps, List<JobStep> orgSteps,
            List<JobSchedule> sches, List<JobSchedule> orgSches) {
        List<String> sqlList = new ArrayList<String>();

        StringBuilder sql = new StringBuilder();
        //判断启用，描述，邮件，告警消息
        if (job.isEnable() != orgJob.isEnable() || !StringUtil.equals(job.getDesc(), orgJob.getDesc())
                || job.isEnableEmail() != orgJob.isEnableEmail()
                || !StringUtil.equals(job.getEmailOptName(), orgJob.getEmailOptName())
                || job.getEmailType() != orgJob.getEmailType() || job.isEnableNet() != orgJob.isEnableNet()
                || !StringUtil.equals(job.getNetOptName(), orgJob.getNetOptName())
                || job.getNetType() != orgJob.getNetType()) {
            sql.append("call SP_ALTER_JOB(");
            sql.append("'");
            sql.append(SQLUtil.processSingleQuoteOfName(job.getName()));
            sql.append("',");
            sql.append(job.isEnable() ? "1" : "0");
            sql.append(",");
            sql.append(job.isEnableEmail() ? "1" : "0");
            sql.append(",");
            sql.append("'");
            sql.append(SQLUtil.processSingleQuoteOfName(job.getEmailOptName()));
            sql.append("',");
            sql.append(job.getEmailType());
            sql.append(",");
            sql.append(job.isEnableNet() ? "1" : "0");
            sql.append(",");
            sql.append("'");
            sql.append(SQLUtil.processSingleQuoteOfName(job.getNetOptName()));
            sql.append("',");
            sql.append(job.getNetType());
            sql.append(",");
            sql.append("'");
            sql.append(SQLUtil.processSingleQuoteOfName(job.getDesc()));
            sql.append("'");
            sql.append(");");

            sqlList.add(sql.toString());
        }

        // The EP sequence number and the raft name count as changes only when they differ from the
        // original job, unlike creation, which passes true for both.
        List<String> configSqlList = getJobConfigDDL(job, steps, orgSteps, sches, orgSches,
                job.getDscEpSeqno() != orgJob.getDscEpSeqno(), !StringUtil.equals(job.getRaft(), orgJob.getRaft()));
        // When getJobConfigDDL returns anything, its own START and COMMIT come with it. The
        // SP_ALTER_JOB statement then sits before START, outside the pair.
        if (configSqlList != null && configSqlList.size() != 0) {
            for (String confSql : configSqlList) {
                sqlList.add(confSql);
            }

            return sqlList;

        }

        // When only SP_ALTER_JOB was produced, it is followed by an empty START/COMMIT pair for
        // the same job. If config statements exist, they already carry their own pair, and the
        // method returned above.
        if (sqlList.size() > 0) {
            String jobName = SQLUtil.processSingleQuoteOfName(job.getName());
            sqlList.add(new StringBuilder("call SP_JOB_CONFIG_START('").append(jobName).append("');").toString());
            sqlList.add(new StringBuilder("call SP_JOB_CONFIG_COMMIT('").append(jobName).append("');").toString());
        }

        return sqlList;
    }

    /**
     * Steps are compared by position, so the same steps in a new order count as a change. Names
     * here are compared ignoring case, whereas findStep matches names exactly.
     */
    private boolean stepModify(List<JobStep> steps, List<JobStep> orgSteps) {
        boolean modify = true;

        // A null original list with a null or empty new list means no change. Any new steps at all
        // count as a change.
        if (orgSteps == null) {
            if (steps == null || steps.size() == 0) {
                modify = false;
            }
            return modify;
        }

        // Reaching this point means orgSteps is not null. A null new list then counts as a change
        // only when the original has steps.
        if (steps == null) {
            if (orgSteps == null || orgSteps.size() == 0) {
                modify = false;
            }
            return modify;
        }

        if (steps.size() != orgSteps.size()) {
            return true;
        }

        JobStep step = null;
        JobStep orgStep = null;
        for (int i = 0; i < steps.size(); i++) {
            step = steps.get(i);
            orgStep = orgSteps.get(i);
            // Eleven fields are compared. The step id and the owning job are not, so a step
            // reloaded with a different id but equal fields counts as unchanged.
            if (!StringUtil.equalsIgnoreCase(step.getName(), orgStep.getName())
                    || step.getType() != orgStep.getType()
                    || !StringUtil.equals(step.getCommand(), orgStep.getCommand())
                    || step.getSuccAction() != orgStep.getSuccAction()
                    || step.getFailAction() != orgStep.getFailAction()
                    || !StringUtil.equals(step.getSuccNextStep(), orgStep.getSuccNextStep())
                    || !StringUtil.equals(step.getFailNextStep(), orgStep.getFailNextStep())
                    || step.getRetryAttempts() != orgStep.getRetryAttempts()
                    || step.getRetryInterval() != orgStep.getRetryInterval()
                    || step.isAppendFlag() != orgStep.isAppendFlag()
                    || !StringUtil.equals(step.getOutputFilePath(), orgStep.getOutputFilePath())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Schedules are compared position by position, like steps, so reordering alone counts as a
     * change.
     */
    private boolean scheModify(List<JobSchedule> sches, List<JobSchedule> orgSches) {
        boolean modify = true;

        // The null handling matches stepModify. A null original list with a null or empty new list
        // means no change, and a null new list with an empty original list also means no change.
        if (orgSches == null) {
            if (sches == null || sches.size() == 0) {
                modify = false;
            }
            return modify;
        }

        if (sches == null) {
            if (orgSches == null || orgSches.size() == 0) {
                modify = false;
            }
            return modify;
        }

        if (sches.size() != orgSches.size()) {
            return true;
        }

        JobSchedule sche = null;
        JobSchedule orgSche = null;
        for (int i = 0; i < sches.size(); i++) {
            sche = sches.get(i);
            orgSche = orgSches.get(i);
            // Schedule names are compared with exact case here, unlike step names in stepModify.
            // Eleven fields are compared, and the id and the owning job are left out.
            if (!StringUtil.equals(sche.getName(), orgSche.getName()) || sche.isEnable() != orgSche.isEnable()
                    || !StringUtil.equals(sche.getDescription(), orgSche.getDescription())
                    || sche.getType() != orgSche.getType()
                    || sche.getFreqenceInterval() != orgSche.getFreqenceInterval()
                    || sche.getFreqenceMinuteInterval() != orgSche.getFreqenceMinuteInterval()
                    || sche.getFreqenceSubInterval() != orgSche.getFreqenceSubInterval()
                    || !StringUtil.equals(sche.getStartTime(), orgSche.getStartTime())
                    || !StringUtil.equals(sche.getEndTime(), orgSche.getEndTime())
                    || !StringUtil.equals(sche.getDuringStartDate(), orgSche.getDuringStartDate())
                    || !StringUtil.equals(sche.getDuringEndDate(), orgSche.getDuringEndDate())) {
                return true;
            }
        }

        return false;
    }

    /**
     * createJob also calls dropJob to remove a partly configured job. The drop uses only
     * job.getName().
     */
    @Override
    public void dropJob(Job job) {
        call(buildJobDropDDL(job));
    }

    @Override
    public String buildJobDropDDL(Job job) {
        StringBuilder sql = new StringBuilder();

        sql.append("call SP_DROP_JOB('");
        sql.append(SQLUtil.processSingleQuoteOfName(job.getName()));
        sql.append("');");

        return sql.toString();
    }

    @Override
    public void dropJobDBMSScheduler(Job job) {
        call(buildJobDropDDLDBMSScheduler(job));
    }

    /**
     * Separates lines with SystemUtil.LINE_SEPARATOR, while the create builder uses
     * StringUtil.LINE_SEPARATOR. job_name, force and defer are always all written, and defer, the
     * last one, carries no comma, so no trailing comma has to be removed.
     */
    @Override
    public String buildJobDropDDLDBMSScheduler(Job job) {
        StringBuilder sql = new StringBuilder();
        sql.append("BEGIN");
        sql.append(" DBMS_SCHEDULER.DROP_JOB (").append(SystemUtil.LINE_SEPARATOR);
        sql.append(" job_name => ").append(new StringBuilder("'")
                .append(SQLUtil.processSingleQuoteOfName(job.getName())).append("',").toString())
           .append(SystemUtil.LINE_SEPARATOR);
        sql.append(" force => ").append(job.isForce() ? "true," : "false,").append(SystemUtil.LINE_SEPARATOR);
        sql.append(" defer => ").append(job.isDefer() ? "true" : "false").append(SystemUtil.LINE_SEPARATOR);
        sql.append(" );").append(SystemUtil.LINE_SEPARATOR);
        sql.append("END;");

        return sql.toString();
    }

    @Override
    public void dropJobDBMSJob(Job job) {
        call(buildJobDropDDLDBMSJob(job));
    }

    /**
     * Removes a DBMS_JOB job by its numeric id, which is written unquoted.
     */
    @Override
    public String buildJobDropDDLDBMSJob(Job job) {
        StringBuilder sql = new StringBuilder();
        sql.append("BEGIN").append(SystemUtil.LINE_SEPARATOR);
        sql.append(" DBMS_JOB.REMOVE (").append(job.getId());
        sql.append(" );").append(SystemUtil.LINE_SEPARATOR);
        sql.append("END;");

        return sql.toString();
    }

    @Override
    public String getJobDDL(Job job) {
        // Steps and schedules are reloaded from the database by job id, while the job-level values
        // such as name, flags and operators come from the job object passed in.
        List<JobStep> stepList = getJobSteps(job);
        List<JobSchedule> scheList = getJobSchedules(job);

        // The originals are passed as null, so every step and schedule is emitted as an add, in a
        // script that recreates the job as it stands.
        List<String> sqlList = buildJobCreateDDL(job, stepList, null, scheList, null);
        StringBuilder sql = new StringBuilder();
        if (sqlList != null && sqlList.size() != 0) {
            for (String tsql : sqlList) {
                // Each statement is preceded by two line separators, so the script begins with a
                // blank gap.
                sql.append(StringUtil.LINE_SEPARATOR + StringUtil.LINE_SEPARATOR);
                sql.append(tsql);
            }
        }
        return sql.toString();
    }

    /**
     * Each check replaces a flag on the job in place. isProgram becomes true only if the job's
     * program is in DBA_SCHEDULER_PROGRAMS, and isSchedule only if its schedule is in
     * DBA_SCHEDULER_SCHEDULES. List.contains compares exactly, so a name that differs in case
     * counts as missing, and the builder then writes job_type or the inline dates instead.
     */
    @Override
    public String getJobDDLDBMSScheduler(Job job) {
        List<String> programNameList = getProgramNameList();
        // 校验程序对象是否存在
        job.setProgram(programNameList.contains(job.getProgram()));
        List<String> scheduleNameList = getScheduleNameList();
        // 校验调度对象是否存在
        job.setSchedule(scheduleNameList.contains(job.getSchedule()));
        return buildJobCreateDDLDBMSScheduler(job);
    }

    /**
     * Builds a DBMS_JOB script from a job's SYSJOBS steps and schedules. The first step's command
     * becomes the what argument, and the first schedule supplies next date and interval. With no
     * steps the what argument is left out, and with no schedules both dates are left out.
     */
    @Override
    public String getJobDDLDBMSJob(Job job) {
        List<JobStep> stepList = getJobSteps(job);
        List<JobSchedule> scheList = getJobSchedules(job);
        StringBuilder sql = new StringBuilder();
        sql.append("BEGIN");
        sql.append(StringUtil.LINE_SEPARATOR);
        // Unlike buildJobCreateDDLDBMSJob with isCreate true, no job_id variable is declared here.
        // A literal 1 fills the SUBMIT id position.
        if (job.isSubmit()) {
            sql.append(" DBMS_JOB.SUBMIT ( 1,");
        } else {
            sql.append(" DBMS_JOB.ISUBMIT ( ").append(job.getId()).append(",");
        }
        if (stepList != null && stepList.size() > 0) {
            // Only the first step's command becomes the job body.
            JobStep step = stepList.get(0);
            sql.append(" '").append(SQLUtil.processSingleQuoteOfName(step.getCommand())).append("',");
        }

        // Only the first schedule supplies the next date and interval.
        if (scheList != null && scheList.size() > 0) {
            JobSchedule schedule = scheList.get(0);
            // The first schedule description is taken as two space-separated "key:value" parts:
            // the interval first, then the next date. The text after the first colon of each part
            // is used. For example, "I:NULL N:SYSDATE" gives interval "NULL" and next date
            // "SYSDATE". A description with no space or no colon will throw here.
            String[] descrtions = schedule.getDescription().split(" ", 2);
            // next_date
            sql.append(" '").append(SQLUtil.processSingleQuoteOfName(descrtions[1].split(":", 2)[1])).append("',");
            String interval = descrtions[0].split(":", 2)[1];
            // The literal text "NULL" means there is no interval, so it becomes SQL NULL rather
            // than a quoted string.
            if (StringUtil.equals(interval, "NULL")) {
                sql.append(" NULL,");
            } else {
                // Every ".0" in the stored interval text is removed before it is written back.
                sql.append(" '").append(SQLUtil.processSingleQuoteOfName(interval.replace(".0", ""))).append("',");
            }
        }

        // The parse flag is always written as false here, whatever isNoParse holds.
        sql.append(" false,");

        if (job.isSubmit() && job.getInstance() != -1) {
            sql.append(" ").append(job.getInstance()).append(",");
        }
        // The no-parse "false," is always appended, so the last character is a comma whether or
        // not the instance is added. Removing it closes the argument list.
        sql.replace(sql.length() - 1, sql.length(), "");
        sql.append(" );");
        sql.append(StringUtil.LINE_SEPARATOR);
        sql.append("END;");
        sql.append(StringUtil.LINE_SEPARATOR);

        return sql.toString();
    }

    @Override
    public long getJobHistoryCount(final Job job) {
        final ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                long count = 0l;
                while (rs.next()) {
                    count = rs.getLong(1);
                }
                return count;
            }
        };
        StringBuilder sql = new StringBuilder();
        // The job-level and step-level counts come from two derived tables and are added together,
        // mirroring the union all of both history tables in getJobHistorySql.
        sql.append("select c1 + c2 from");
        sql.append(" (select count(1) c1 from SYSJOB.SYSJOBHISTORIES2 job_his");
        // A null job counts all history. A named job filters by name. Otherwise, type 3 limits the
        // count to SYS_FLAG 2 jobs and type 1 to SYS_FLAG 0 jobs, and any other type counts
        // everything.
        if (job != null) {
            if (StringUtil.isNotEmpty(job.getName())) {
                sql.append(
                        new StringBuilder(" where job_his.name = '").append(SQLUtil.processSingleQuoteOfName(job.getName())).append("'").toString());
            } else {
                if (job.getType() == 3) {
                    sql.append(" where job_his.name in (select name from SYSJOB.SYSJOBS where SYS_FLAG = 2)");
                } else if (job.getType() == 1) {
                    sql.append(" where job_his.name in (select name from SYSJOB.SYSJOBS where SYS_FLAG = 0)");
                }
            }
        }
        sql.append("),");
        // The step history count repeats the same name or SYS_FLAG filter on SYSSTEPHISTORIES2, so
        // both parts count rows for the same set of job names.
        sql.append(" (select count(1) c2 from SYSJOB.SYSSTEPHISTORIES2 job_step");
        if (job != null) {
            if (StringUtil.isNotEmpty(job.getName())) {
                sql.append(
                        new StringBuilder(" where job_step.name = '").append(SQLUtil.processSingleQuoteOfName(job.getName())).append("'").toString());
            } else {
                if (job.getType() == 3) {
                    sql.append(" where job_step.name in (select name from SYSJOB.SYSJOBS where SYS_FLAG = 2)");
                } else if (job.getType() == 1) {
                    sql.append(" where job_step.name in (select name from SYSJOB.SYSJOBS where SYS_FLAG = 0)");
                }
            }
        }
        sql.append(");");
        return select(sql.toString(), rsp);
    }

    @Override
    public List<JobHistory> getJobHistory(Job job, long pageSize, long pageNum) {
        final ResultSetProcessor<List<JobHistory>> rsp = new ResultSetProcessor<List<JobHistory>>() {

            @Override
            public List<JobHistory> process(ResultSet rs) throws SQLException {
                boolean hasDscEpSeqNoField = JdbcUtil.hasColumn(rs, "EP_SEQNO");
                boolean hasRaftName = JdbcUtil.hasColumn(rs, "RAFT_NAME");

                List<JobHistory> jhList = new ArrayList<JobHistory>();
                while (rs.next()) {
                    JobHistory jh = new JobHistory();
                    int i = 1;
                    // Positions follow the outer select of getJobHistorySql: ten fixed columns,
                    // then EP_SEQNO and RAFT_NAME when present. Job-level rows carry NULL for the
                    // step name, error type and retry attempts. The step name therefore trims to
                    // "", and getInt gives 0 for the others. Step-level rows carry NULL for
                    // has_notified, which reads as false.
                    jh.setId(StringUtil.trimToEmpty(rs.getString(i++)));
                    jh.setJobName(StringUtil.trimToEmpty(rs.getString(i++)));
                    jh.setStepName(StringUtil.trimToEmpty(rs.getString(i++)));
                    jh.setStartTime(rs.getString(i++));
                    jh.setEndTime(rs.getString(i++));
                    jh.setErrType(rs.getInt(i++));
                    jh.setErrCode(rs.getInt(i++));
                    jh.setErrInfo(rs.getString(i++));
                    jh.setHasNotified(rs.getInt(i++) == 0 ? false : true);
                    jh.setRetryAttempts(rs.getInt(i++));
                    if (hasDscEpSeqNoField) {
                        jh.setDscEpSeqNo(rs.getInt(i++));
                    }
                    if (hasRaftName) {
                        jh.setRaftName(rs.getString(i++));
                    }

                    jhList.add(jh);
                }

                return jhList;
            }

        };
        // This uses the same four-step fallback as the job list. The row processor checks which of
        // EP_SEQNO and RAFT_NAME are present, so column positions match whichever query succeeds.
        try {
            return select(getJobHistorySql(job, pageSize, pageNum, true, true), rsp);
        } catch (Exception e) {
            //可能包含dsc字段，需剔除
            try {
                return select(getJobHistorySql(job, pageSize, pageNum, false, true), rsp);
            } catch (Exception e1) {
                //可能包含集群，需剔除
                try {
                    return select(getJobHistorySql(job, pageSize, pageNum, true, false), rsp);
                } catch (Exception e2) {
                    return select(getJobHistorySql(job, pageSize, pageNum, false, false), rsp);
                }
            }
        }
    }

    private String getJobHistorySql(Job job, long pageSize, long pageNum, boolean hasDscEpSeqNoField,
            boolean hasRaftName) {
        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }
        // The outer select qualifies name with job_his, the alias of the whole union, because the
        // join to sysjob.sysjobs added below has a name column as well.
        sql.append(
                " exec_id, job_his.name, stepname, start_time, end_time, errtype, errcode, errinfo, has_notified, retry_attempts ");
        if (hasDscEpSeqNoField) {
            sql.append(", job_his.ep_seqno");
        }
        if (hasRaftName) {
            sql.append(", job_his.raft_name");
        }
        sql.append(" from ");
        sql.append(" ( ");
        // Job-level and step-level history are merged into one list. Columns missing from one side
        // are padded with NULL so the two halves of the union line up.
        sql.append(
                " select exec_id, name, null stepname, start_time, end_time, null errtype, errcode, errinfo, has_notified, null retry_attempts");
        if (hasDscEpSeqNoField) {
            sql.append(", ep_seqno");
        }
        if (hasRaftName) {
            sql.append(", job_his.raft_name");
        }
        sql.append(" from sysjob.sysjobhistories2 job_his ");
        sql.append(" union all ");
        sql.append(
                " select exec_id, name, stepname, start_time, end_time, errtype, errcode, errinfo, null has_notified, retry_attempts");
        if (hasDscEpSeqNoField) {
            sql.append(", ep_seqno");
        }
        if (hasRaftName) {
            sql.append(", step_his.raft_name");
        }
        sql.append(" from sysjob.sysstephistories2 step_his ");
        sql.append(" ) job_his");
        if (job != null) {
            // The left join is added only when a job filter is given. Types other than 1 and 3 add
            // no WHERE clause, so the name condition that follows begins with "and".
            sql.append(" left join sysjob.sysjobs jobs on jobs.name = job_his.name");
            if (job.getType() == 1) {
                sql.append(" where jobs.sys_flag = 0");
            } else if (job.getType() == 3) {
                sql.append(" where jobs.sys_flag = 2");
            }
            // The name condition tests jobs.name from the joined table. When a name is given,
            // history rows whose name has no row in sysjob.sysjobs drop out, just as with the
            // SYS_FLAG conditions.
            if (StringUtil.isNotEmpty(job.getName())) {
                sql.append(
                        new StringBuilder(" and jobs.name = '").append(SQLUtil.processSingleQuoteOfName(job.getName())).append("'").toString());
            }
        }
        // Newest runs come first. Within one start time, rows are sorted by step name.
        sql.append(" order by start_time desc, stepname asc;");

        return sql.toString();
    }

    @Override
    public void clearJobHistory(Job job) {
        // A null job clears all job history, and a given job clears only its own.
        if (job != null) {
            call(new StringBuilder("call SP_JOB_CLEAR_HISTORIES('").append(SQLUtil.processSingleQuoteOfName(job.getName())).append("')").toString());
        } else {
            call("call SP_JOB_CLEAR_ALL_HISTORIES();");
        }
    }

    /**
     * Runs a SYSJOBS job through SP_DBMS_JOB_RUN by its id, written unquoted. The DBMS_SCHEDULER
     * variant below passes the quoted name instead.
     */
    @Override
    public void executeJobSP(Job job) {
        call(new StringBuilder("call SP_DBMS_JOB_RUN(").append(
                job.getId()).append(");").toString());
    }

    @Override
    public void executeJobDBMSScheduler(Job job) {
        call(new StringBuilder("call DBMS_SCHEDULER.RUN_JOB('").append(SQLUtil.processSingleQuoteOfName(job.getName())).append("');").toString());
    }

    /**
     * DBMS_JOB.RUN also takes the numeric id, unquoted.
     */
    @Override
    public void executeJobDBMSJob(Job job) {
        call(new StringBuilder("call DBMS_JOB.RUN(").append(job.getId()).append(");").toString());
    }

    @Override
    public void enableJob(Job job) {
        call(new StringBuilder("call SP_ENABLE_JOB('").append(SQLUtil.processSingleQuoteOfName(job.getName())).append("', 1);").toString());
        // The local flag is updated only after the call returns, so it is unchanged if the call
        // throws.
        job.setEnable(true);
    }

    /**
     * Calls the same procedure as enableJob, with 0 as the second argument. The local flag changes
     * only if the call returns.
     */
    @Override
    public void disableJob(Job job) {
        call(new StringBuilder("call SP_ENABLE_JOB('").append(SQLUtil.processSingleQuoteOfName(job.getName())).append("', 0);").toString());
        job.setEnable(false);
    }

    @Override
    public void enableJobDBMSScheduler(Job job) {
        call(new StringBuilder("call DBMS_SCHEDULER.ENABLE('").append(SQLUtil.processSingleQuoteOfName(job.getName())).append("');").toString());
        job.setEnable(true);
    }

    @Override
    public void disableJobDBMSScheduler(Job job) {
        call(new StringBuilder("call DBMS_SCHEDULER.DISABLE('").append(SQLUtil.processSingleQuoteOfName(job.getName())).append("');").toString());
        // The local flag is cleared only after the scheduler call succeeds.
        job.setEnable(false);
    }

    /**
     * Reads DBMS_SCHEDULER run details, newest log date first. getJobHistoryCountDBMSScheduler
     * uses the same join and the same name filter, so its total matches the unpaged length of this
     * list.
     */
    @Override
    public List<JobHistory> getJobHistoryDBMSScheduler(Job job, long pageSize, long pageNum) {
        final ResultSetProcessor<List<JobHistory>> rsp = new ResultSetProcessor<List<JobHistory>>() {
            @Override
            public List<JobHistory> process(ResultSet rs) throws SQLException {
                List<JobHistory> jobHistoryList = new ArrayList<JobHistory>();
                while (rs.next()) {
                    JobHistory jobHistory = new JobHistory();
                    int i = 1;
                    // Nine columns are read in select order. error# is read as an integer into the
                    // error field, and the other values are kept as returned, without trimming.
                    jobHistory.setId(rs.getString(i++));
                    jobHistory.setLogDate(rs.getString(i++));
                    jobHistory.setOwner(rs.getString(i++));
                    jobHistory.setJobName(rs.getString(i++));
                    jobHistory.setStatus(rs.getString(i++));
                    jobHistory.setError(rs.getInt(i++));
                    jobHistory.setActualStartDate(rs.getString(i++));
                    jobHistory.setSessionId(rs.getString(i++));
                    jobHistory.setAdditionalInfo(rs.getString(i++));
                    jobHistoryList.add(jobHistory);
                }

                return jobHistoryList;
            }

        };

        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }

        sql.append(" run_details.log_id, run_details.log_date,");
        sql.append(" run_details.owner, run_details.job_name,");
        sql.append(" run_details.status, run_details.error#, run_details.actual_start_date,");
        sql.append(" run_details.session_id, run_details.additional_info");

        sql.append(" from DBA_SCHEDULER_JOB_RUN_DETAILS run_details, DBA_SCHEDULER_JOB_LOG log");
        sql.append("  where run_details.log_id = log.log_id");
        // The run details are joined to the job log on log_id, so only runs that have a log entry
        // appear.
        if (job != null && StringUtil.isNotEmpty(job.getName())) {
            sql.append(new StringBuilder(" and run_details.job_name = '").append(
                    SQLUtil.processSingleQuoteOfName(job.getName())).append("'").toString());
        }

        sql.append(" order by run_details.log_date desc;");

        return select(sql.toString(), rsp);
    }

    /**
     * Counts the rows that getJobHistoryDBMSScheduler would list without paging, with no ordering.
     * A null job or an empty name counts every run.
     */
    @Override
    public long getJobHistoryCountDBMSScheduler(Job job) {
        final ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                long count = 0l;
                while (rs.next()) {
                    count = rs.getLong(1);
                }
                return count;
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append("select count(1)");

        sql.append(" from DBA_SCHEDULER_JOB_RUN_DETAILS run_details, DBA_SCHEDULER_JOB_LOG log");
        sql.append(" where run_details.log_id = log.log_id");
        if (job != null && StringUtil.isNotEmpty(job.getName())) {
            sql.append(
                    new StringBuilder(" and run_details.job_name = '").append(
                            SQLUtil.processSingleQuoteOfName(job.getName())).append("'").toString());
        }

        return select(sql.toString(), rsp);
    }

    /**
     * Returns every program name in DBA_SCHEDULER_PROGRAMS, unfiltered and in the order the server
     * returns them. getJobDDLDBMSScheduler uses the list only for an exact contains check.
     */
    @Override
    public List<String> getProgramNameList() {
        final ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> nameList = new ArrayList<String>();
                while (rs.next()) {
                    nameList.add(rs.getString(1));
                }
                return nameList;
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append("select program_name");
        sql.append(" from DBA_SCHEDULER_PROGRAMS;");

        return select(sql.toString(), rsp);
    }

    /**
     * Returns every schedule name in DBA_SCHEDULER_SCHEDULES, unfiltered. getJobDDLDBMSScheduler
     * uses it the same way as the program list.
     */
    @Override
    public List<String> getScheduleNameList() {
        final ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> nameList = new ArrayList<String>();
                while (rs.next()) {
                    nameList.add(rs.getString(1));
                }
                return nameList;
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append("select schedule_name");
        sql.append(" from DBA_SCHEDULER_SCHEDULES;");

        return select(sql.toString(), rsp);
    }

    /**
     * Passes 0 for both page values. Paging needs both to be positive, so, like the -1 used by
     * getJobs, this turns paging off.
     */
    @Override
    public List<Alert> getAlerts(String symbol, boolean name) {
        return getAlerts(symbol, name, false, 0, 0, null);
    }

    @Override
    public List<Alert> getAlerts(String symbol, boolean name, boolean like, long pageSize, long pageNum,
            OrderByObject obj) {
        final ResultSetProcessor<List<Alert>> rsp = new ResultSetProcessor<List<Alert>>() {

            @Override
            public List<Alert> process(ResultSet rs) throws SQLException {
                List<Alert> alertList = new ArrayList<Alert>();
                while (rs.next()) {
                    Alert alert = new Alert();
                    // Columns 1 to 8 follow the select list. ADDITION_TXT is trimmed to empty,
                    // while ID and NAME keep null if the column is null.
                    alert.setId(rs.getString(1));
                    alert.setName(rs.getString(2));
                    alert.setEnable(rs.getInt(3) == 0 ? false : true);
                    alert.setType(rs.getInt(4));
                    alert.setErrType(rs.getInt(5));
                    alert.setErrCode(rs.getInt(6));
                    alert.setDelayTime(rs.getInt(7));
                    alert.setAddText(StringUtil.trimToEmpty(rs.getString(8)));

                    alertList.add(alert);
                }

                return alertList;
            }

        };

        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }
        sql.append(
                " ID, NAME, ENABLE, TYPE, ERRTYPE, ERRCODE, DELAYTIME, ADDITION_TXT from SYSJOB.SYSALERTS");
        if (StringUtil.isNotEmpty(symbol)) {
            sql.append(" where");
            sql.append(getSymbolStr(symbol, name, like));
        }
        if (obj != null) {
            if (obj.getOrderByType() == 0) {
                obj.setColIndex(1);
                obj.setOrderByType(1);
            }
            sql.append(" ORDER BY ");
            switch (obj.getColIndex()) {
                case 1:
                    // 告警名称
                    sql.append("NAME");
                    break;
                case 2:
                    // 消息类别
                    sql.append("TYPE");
                    break;
                case 3:
                    // 延迟时间
                    sql.append("DELAYTIME");
                    break;
                case 4:
                    // 启用
                    sql.append("ENABLE");
                    break;
                default:
                    break;
            }
            switch (obj.getOrderByType()) {
                case 1:
                    sql.append(" ASC");
                    break;
                case 2:
                    sql.append(" DESC");
                    break;
                default:
                    break;
            }
        } else {
            sql.append(" ORDER BY NAME");
        }

        return select(sql.toString(), rsp);
    }

    /**
     * Applies the same symbol filter as getAlerts, with no paging or ordering, so the count covers
     * every match.
     */
    @Override
    public long getAlertCount(String symbol, boolean name, boolean like) {
        final ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                Long count = 0l;
                while (rs.next()) {
                    count = rs.getLong(1);
                }
                return count;
            }
        };
        StringBuilder sql = new StringBuilder();
        sql.append("select count(*) from SYSJOB.SYSALERTS");
        if (StringUtil.isNotEmpty(symbol)) {
            sql.append(" where");
            sql.append(getSymbolStr(symbol, name, like));
        }

        return select(sql.toString(), rsp);
    }

    /**
     * The create statement and the notification statements go to executes together. The id is then
     * read back by exact alert name, and it stays unchanged if no row matches.
     */
    @Override
    public void createAlert(Alert alert, List<AlertNotify> notifyList) {
        List<String> sqlList = buildAlertCreateDDL(alert, notifyList);
        executes(sqlList);

        // 获取id
        List<Alert> alertList = getAlerts(alert.getName(), true);
        if (alertList != null && alertList.size() != 0) {
            alert.setId(alertList.get(0).getId());
        }

    }

    /**
     * SP_CREATE_ALERT takes, in order: name, enable flag, type, error type, error code, delay time
     * and additional text. notifyList must not be null, since it is iterated directly. For
     * example, operators A with email on and B with both flags off give the create call followed
     * by one SP_ALERT_ADD_OPERATOR for A.
     */
    @Override
    public List<String> buildAlertCreateDDL(Alert alert, List<AlertNotify> notifyList) {
        List<String> sqlList = new ArrayList<String>();
        StringBuilder sql = new StringBuilder();
        sql.append("call SP_CREATE_ALERT(");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(alert.getName()));
        sql.append("',");
        sql.append(alert.isEnable() ? "1" : "0");
        sql.append(",");
        sql.append(alert.getType());
        sql.append(",");
        sql.append(alert.getErrType());
        sql.append(",");
        sql.append(alert.getErrCode());
        sql.append(",");
        sql.append(alert.getDelayTime());
        sql.append(",");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(alert.getAddText()));
        sql.append("'");
        sql.append(");");

        sqlList.add(sql.toString());

        // An operator with both email and net send disabled gets no notification row.
        for (AlertNotify notify : notifyList) {
            if (!notify.isEnableEmail() && !notify.isEnableNetSend()) {
                continue;
            }
            sqlList.add(buildAlertNotifyAddDDL(alert, notify));
        }

        return sqlList;
    }

    @Override
    public void modifyAlert(Alert alert, Alert orgAlert, List<AlertNotify> notifyList,
            List<AlertNotify> orgNotifyList) {
        List<String> sqlList = buildAlertModifyDDL(alert, orgAlert, notifyList, orgNotifyList);
        executes(sqlList);
    }

    /**
     * Both notification lists must not be null, because both are iterated. For example, an
     * original list with A (email on) and a new list with A (email and net send on) plus B (both
     * off) give a drop of A and a new add of A. B produces nothing, and the second loop finds A in
     * the new list, so it adds no drop.
     */
    @Override
    public List<String> buildAlertModifyDDL(Alert alert, Alert orgAlert, List<AlertNotify> notifyList,
            List<AlertNotify> orgNotifyList) {
        List<String> sqlList = new ArrayList<String>();
        // SP_ALTER_ALERT is emitted only when at least one alert attribute differs. Notification
        // changes are handled separately below.
        if (alert.isEnable() != orgAlert.isEnable() || alert.getType() != orgAlert.getType()
                || alert.getErrType() != orgAlert.getErrType() || alert.getErrCode() != orgAlert.getErrCode()
                || alert.getDelayTime() != orgAlert.getDelayTime()
                || !StringUtil.equals(alert.getAddText(), orgAlert.getAddText())) {
            StringBuilder sql = new StringBuilder();
            sql.append("call SP_ALTER_ALERT(");
            sql.append("'");
            sql.append(SQLUtil.processSingleQuoteOfName(alert.getName()));
            sql.append("',");
            sql.append(alert.isEnable() ? "1" : "0");
            sql.append(",");
            sql.append(alert.getType());
            sql.append(",");
            sql.append(alert.getErrType());
            sql.append(",");
            sql.append(alert.getErrCode());
            sql.append(",");
            sql.append(alert.getDelayTime());
            sql.append(",");
            sql.append("'");
            sql.append(SQLUtil.processSingleQuoteOfName(alert.getAddText()));
            sql.append("'");
            sql.append(")");

            sqlList.add(sql.toString());
        }

        AlertNotify tnotify = null;
        //以修改后的为基准进行比较
        for (AlertNotify notify : notifyList) {
            // Operators are matched by name, ignoring case. A changed flag combination is applied
            // by dropping the old notification and adding the new one. If both flags are now off,
            // only the drop is emitted.
            tnotify = getNofity(notify.getOptName(), orgNotifyList);
            if (tnotify == null) {
                if (!notify.isEnableEmail() && !notify.isEnableNetSend()) {
                    continue;
                }
                sqlList.add(buildAlertNotifyAddDDL(alert, notify));
            } else {
                if (notify.isEnableEmail() == tnotify.isEnableEmail()
                        && notify.isEnableNetSend() == tnotify.isEnableNetSend()) {
                    continue;
                }

                sqlList.add(buildAlertNotifyDropDDL(alert, notify));
                if (!notify.isEnableEmail() && !notify.isEnableNetSend()) {
                    continue;
                }
                sqlList.add(buildAlertNotifyAddDDL(alert, notify));
            }
        }

        // Operators present only in the original list lose their notification.
        for (AlertNotify notify : orgNotifyList) {
            tnotify = getNofity(notify.getOptName(), notifyList);
            if (tnotify == null) {
                sqlList.add(buildAlertNotifyDropDDL(alert, notify));
            }
        }

        return sqlList;
    }

    /**
     * Returns the first notification whose operator name equals optName ignoring case, or null
     * when none does. The list must not be null.
     */
    private AlertNotify getNofity(String optName, List<AlertNotify> notifyList) {
        for (AlertNotify notify : notifyList) {
            if (StringUtil.equalsIgnoreCase(optName, notify.getOptName())) {
                return notify;
            }
        }
        return null;
    }

    @Override
    public void dropAlert(Alert alert) {
        call(buildAlertDropDDL(alert));
    }

    @Override
    public List<AlertNotify> getAlertNotify(Alert alert) {
        final ResultSetProcessor<List<AlertNotify>> rsp = new ResultSetProcessor<List<AlertNotify>>() {
            @Override
            public List<AlertNotify> process(ResultSet rs) throws SQLException {
                List<AlertNotify> anList = new ArrayList<AlertNotify>();
                while (rs.next()) {
                    // The first column is an operator id, resolved to a name by an extra query per
                    // row. An unknown id leaves the name empty.
                    AlertNotify an = new AlertNotify("");
                    List<Operator> toptList = getOperators(StringUtil.trimToEmpty(rs.getString(1)), false);
                    if (toptList != null && toptList.size() != 0) {
                        an.setOptName(toptList.get(0).getName());
                    } else {
                        an.setOptName("");
                    }
                    an.setEnableEmail(rs.getInt(2) == 0 ? false : true);
                    an.setEnableNetSend(rs.getInt(3) == 0 ? false : true);

                    anList.add(an);
                }
                return anList;
            }

        };

        StringBuilder sql = new StringBuilder();
        sql.append("select OPERID, ENABLE_EMAIL, ENABLE_NETSEND from SYSJOB.SYSALERTNOTIFICATIONS");
        // Rows are filtered by alert name only, and no ORDER BY is added, so the order is whatever
        // the server returns.
        sql.append(new StringBuilder(" where ALERTNAME = '").append(SQLUtil.processSingleQuoteOfName(alert.getName())).append("'").toString());

        return select(sql.toString(), rsp);
    }

    /**
     * Sends a single add with both flags written as 1 or 0. Unlike the alert builders, it does not
     * skip an operator whose flags are both off.
     */
    @Override
    public void addAlertNotify(Alert alert, AlertNotify notify) {
        call(buildAlertNotifyAddDDL(alert, notify));
    }

    private String buildAlertNotifyAddDDL(Alert alert, AlertNotify notify) {
        StringBuilder sql = new StringBuilder();
        sql.append("call SP_ALERT_ADD_OPERATOR(");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(alert.getName()));
        sql.append("',");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(notify.getOptName()));
        sql.append("',");
        sql.append(notify.isEnableEmail() ? "1" : "0");
        sql.append(",");
        sql.append(notify.isEnableNetSend() ? "1" : "0");
        sql.append(");");

        return sql.toString();
    }

    /**
     * Drops the notification of one operator, named by the notify object, for the given alert.
     */
    @Override
    public void dropAlertNotify(Alert alert, AlertNotify notify) {
        call(buildAlertNotifyDropDDL(alert, notify));
    }

    private String buildAlertNotifyDropDDL(Alert alert, AlertNotify notify) {
        StringBuilder sql = new StringBuilder();
        sql.append("call SP_ALERT_DROP_OPERATOR(");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(alert.getName()));
        sql.append("',");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(notify.getOptName()));
        sql.append("'");
        sql.append(");");

        return sql.toString();
    }

    /**
     * Callers in this class pass an operator id as text with name false, when resolving ids in
     * getJobs and getAlertNotify. They pass an operator name with name true after createOperator.
     * Paging is off and the default order by NAME applies.
     */
    @Override
    public List<Operator> getOperators(String symbol, boolean name) {
        return getOperators(symbol, name, false, 0, 0, null);
    }

    @Override
    public List<Operator> getOperators(String symbol, boolean name, boolean like, long pageSize, long pageNum,
            OrderByObject obj) {
        final ResultSetProcessor<List<Operator>> rsp = new ResultSetProcessor<List<Operator>>() {

            @Override
            public List<Operator> process(ResultSet rs) throws SQLException {
                List<Operator> optList = new ArrayList<Operator>();
                while (rs.next()) {
                    Operator opt = new Operator();
                    // Five columns are read in select order. ENABLE becomes a boolean from any
                    // nonzero value, and email and NETSEND_IP are kept as returned, without
                    // trimming.
                    opt.setId(rs.getString(1));
                    opt.setName(rs.getString(2));
                    opt.setEnable(rs.getInt(3) == 0 ? false : true);
                    opt.setEmail(rs.getString(4));
                    opt.setIpAddr(rs.getString(5));

                    optList.add(opt);
                }

                return optList;
            }

        };

        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }
        sql.append(
                " ID, NAME, ENABLE, EMAILADDR, NETSEND_IP from SYSJOB.SYSOPERATORS");
        if (StringUtil.isNotEmpty(symbol)) {
            sql.append(" where");
            sql.append(getSymbolStr(symbol, name, like));
        }
        if (obj != null) {
            if (obj.getOrderByType() == 0) {
                obj.setColIndex(1);
                obj.setOrderByType(1);
            }
            sql.append(" ORDER BY ");
            switch (obj.getColIndex()) {
                case 1:
                    // 操作员名称
                    sql.append("NAME");
                    break;
                case 2:
                    // 主机名或IP
                    sql.append("NETSEND_IP");
                    break;
                case 3:
                    // 启用
                    sql.append("ENABLE");
                    break;
                default:
                    break;
            }
            switch (obj.getOrderByType()) {
                case 1:
                    sql.append(" ASC");
                    break;
                case 2:
                    sql.append(" DESC");
                    break;
                default:
                    break;
            }
        } else {
            sql.append(" ORDER BY NAME");
        }

        return select(sql.toString(), rsp);
    }

    /**
     * Applies the same symbol filter as the operator list, with no paging or ordering.
     */
    @Override
    public long getOperatorCount(String symbol, boolean name, boolean like) {
        final ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                Long count = 0l;
                while (rs.next()) {
                    count = rs.getLong(1);
                }
                return count;
            }
        };
        StringBuilder sql = new StringBuilder();
        sql.append("select count(*) from SYSJOB.SYSOPERATORS");
        if (StringUtil.isNotEmpty(symbol)) {
            sql.append(" where");
            sql.append(getSymbolStr(symbol, name, like));
        }

        return select(sql.toString(), rsp);
    }

    /**
     * The create runs as a single statement through call, and the id is then read back by exact
     * name. The id stays unchanged if the lookup finds nothing.
     */
    @Override
    public void createOperator(Operator opt) {
        call(buildOperatorCreateDDL(opt));

        // 获取id
        List<Operator> optList = getOperators(opt.getName(), true);
        if (optList != null && optList.size() != 0) {
            opt.setId(optList.get(0).getId());
        }
    }

    /**
     * SP_CREATE_OPERATOR takes the name, the enable flag as 1 or 0, the email and the IP address.
     * Each text value is quoted after processSingleQuoteOfName.
     */
    @Override
    public String buildOperatorCreateDDL(Operator opt) {
        StringBuilder sql = new StringBuilder();
        sql.append("call SP_CREATE_OPERATOR(");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(opt.getName()));
        sql.append("',");
        sql.append(opt.isEnable() ? "1" : "0");
        sql.append(",");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(opt.getEmail()));
        sql.append("',");
        sql.append("'");
        sql.append(SQLUtil.processSingleQuoteOfName(opt.getIpAddr()));
        sql.append("'");
        sql.append(")");

        return sql.toString();
    }

    @Override
    public void modifyOperator(Operator opt, Operator orgOpt) {
        String sql = buildOperatorModifyDDL(opt, orgOpt);
        // An empty statement means nothing changed, so no call is made.
        if (!StringUtil.isEmpty(sql)) {
            call(sql);
        }
    }

    @Override
    public String buildOperatorModifyDDL(Operator opt, Operator orgOpt) {
        StringBuilder sql = new StringBuilder();

        // Only the enabled flag, the email and the IP address are compared. The name is the key
        // and is not altered.
        if (opt.isEnable() != orgOpt.isEnable() || !StringUtil.equals(opt.getEmail(), orgOpt.getEmail())
                || !StringUtil.equals(opt.getIpAddr(), orgOpt.getIpAddr())) {
            sql.append("call SP_ALTER_OPERATOR(");
            sql.append("'");
            sql.append(SQLUtil.processSingleQuoteOfName(opt.getName()));
            sql.append("',");
            sql.append(opt.isEnable() ? "1" : "0");
            sql.append(",");
            sql.append("'");
            sql.append(SQLUtil.processSingleQuoteOfName(opt.getEmail()));
            sql.append("',");
            sql.append("'");
            sql.append(SQLUtil.processSingleQuoteOfName(opt.getIpAddr()));
            sql.append("'");
            sql.append(")");
        }

        return sql.toString();
    }

    @Override
    public void dropOperator(Operator opt) {
        call(buildOperatorDropDDL(opt));
    }

    @Override
    public List<JobStep> getJobSteps(final Job job) {
        final ResultSetProcessor<List<JobStep>> rsp = new ResultSetProcessor<List<JobStep>>() {

            @Override
            public List<JobStep> process(ResultSet rs) throws SQLException {
                // hasNextStep is decided from the columns that actually came back, so the same
                // processor serves both the full query and the fallback query. Ids, names,
                // commands and output paths are trimmed to empty.
                boolean hasNextStep = JdbcUtil.hasColumn(rs, "SUCC_NEXT_STEP");

                List<JobStep> stepList = new ArrayList<JobStep>();
                JobStep step = null;
                while (rs.next()) {
                    step = new JobStep();
                    step.setJob(job);
                    step.setId(StringUtil.trimToEmpty(rs.getString(1)));
                    step.setName(StringUtil.trimToEmpty(rs.getString(2)));
                    step.setType(rs.getInt(3));
                    step.setCommand(StringUtil.trimToEmpty(rs.getString(4)));
                    step.setSuccAction(rs.getInt(5));
                    step.setFailAction(rs.getInt(6));
                    step.setRetryAttempts(rs.getInt(7));
                    step.setRetryInterval(rs.getInt(8));
                    step.setOutputFilePath(StringUtil.trimToEmpty(rs.getString(9)));
                    step.setAppendFlag(rs.getInt(10) == 0 ? false : true);

                    if (hasNextStep) {
                        // Column 11 is SEQNO, so the next-step names are read from columns 12 and
                        // 13. The literal text "NULL" is stored as an empty name.
                        String val = rs.getString(12);
                        step.setSuccNextStep(StringUtil.equals(val, "NULL") ? "" : val);
                        val = rs.getString(13);
                        step.setFailNextStep(StringUtil.equals(val, "NULL") ? "" : val);
                    }

                    stepList.add(step);
                }

                return stepList;
            }

        };
        // If the next-step columns cannot be selected, the query is retried without them. The
        // processor then leaves the next-step fields unset.
        try {
            return select(getJobStepSql(job, true), rsp);
        } catch (Exception e) {
            return select(getJobStepSql(job, false), rsp);
        }
    }

    private String getJobStepSql(Job job, boolean hasNextStep) {
        StringBuilder sql = new StringBuilder();
        // The job id is written without quotes, as a number, in the JOBID condition. SEQNO is
        // selected but not read, and it keeps the next-step columns at positions 12 and 13.
        sql.append(
                "select ID, NAME, TYPE, COMMAND, SUCC_ACTION, FAIL_ACTION,");
        sql.append(" RETRY_ATTEMPTS, RETRY_INTERVAL, OUTPUT_FILE_PATH, APPEND_FLAG, SEQNO ");
        if (hasNextStep) {
            sql.append(", SUCC_NEXT_STEP, FAIL_NEXT_STEP");
        }

        // The steps are returned in their stored sequence order, which is the order the
        // position-based comparison relies on.
        sql.append(new StringBuilder(" from SYSJOB.SYSJOBSTEPS where JOBID = ")
                .append(job.getId()).append(" order by SEQNO ASC").toString());
        return sql.toString();
    }

    /**
     * Lists steps across jobs. jobSymbol filters the owning jobs through a subquery on
     * SYSJOB.SYSJOBS, and symbol filters the steps themselves. Unlike the per-job read, the
     * next-step columns are not selected, each step's job is null and no ORDER BY is added.
     */
    @Override
    public List<JobStep> getJobSteps(String jobSymbol, boolean jobName, boolean jobLike, String symbol, boolean name,
            boolean like, long pageSize, long pageNum) {
        final ResultSetProcessor<List<JobStep>> rsp = new ResultSetProcessor<List<JobStep>>() {

            @Override
            public List<JobStep> process(ResultSet rs) throws SQLException {
                List<JobStep> stepList = new ArrayList<JobStep>();
                JobStep step = null;
                while (rs.next()) {
                    step = new JobStep();
                    step.setJob(null);
                    step.setId(StringUtil.trimToEmpty(rs.getString(1)));
                    step.setName(StringUtil.trimToEmpty(rs.getString(2)));
                    step.setType(rs.getInt(3));
                    step.setCommand(StringUtil.trimToEmpty(rs.getString(4)));
                    step.setSuccAction(rs.getInt(5));
                    step.setFailAction(rs.getInt(6));
                    step.setRetryAttempts(rs.getInt(7));
                    step.setRetryInterval(rs.getInt(8));
                    step.setOutputFilePath(StringUtil.trimToEmpty(rs.getString(9)));
                    step.setAppendFlag(rs.getInt(10) == 0 ? false : true);

                    stepList.add(step);
                }

                return stepList;
            }

        };

        boolean where = false;

        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }
        sql.append(
                " ID, NAME, TYPE, COMMAND, SUCC_ACTION, FAIL_ACTION, RETRY_ATTEMPTS, RETRY_INTERVAL, OUTPUT_FILE_PATH, APPEND_FLAG, SEQNO from SYSJOB.SYSJOBSTEPS");
        if (StringUtil.isNotEmpty(jobSymbol)) {
            // An empty job filter leaves the subquery unfiltered, and JOBID still restricts rows
            // to existing jobs.
            String whereStr = getSymbolStr(jobSymbol, jobName, jobLike);
            where = true;
            sql.append(" where");
            sql.append(new StringBuilder(" JOBID in (select ID from SYSJOB.SYSJOBS")
                    .append(StringUtil.isNotEmpty(whereStr) ? (new StringBuilder(" where ").append(whereStr).toString())
                            : "")
                    .append(")").toString());
        }
        // The second condition is joined with "and" only if the job filter already opened the
        // WHERE clause.
        if (StringUtil.isNotEmpty(symbol)) {
            // For example, with both filters the query reads "where JOBID in (select ID from
            // SYSJOB.SYSJOBS where <job condition>) and <step condition>". With only the step
            // filter it reads " where <step condition>".
            sql.append(
                    new StringBuilder(where ? " and " : " where ").append(getSymbolStr(symbol, name, like)).toString());
        }
        return select(sql.toString(), rsp);
    }

    /**
     * Uses the same two-level filter as the cross-job step list, without paging, so it counts
     * every step that list would return.
     */
    @Override
    public long getJobStepCount(String jobSymbol, boolean jobName, boolean jobLike, String symbol, boolean name,
            boolean like) {
        final ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                Long count = 0l;
                while (rs.next()) {
                    count = rs.getLong(1);
                }
                return count;
            }
        };

        boolean where = false;

        StringBuilder sql = new StringBuilder();
        sql.append("select count(*) from SYSJOB.SYSJOBSTEPS");
        if (StringUtil.isNotEmpty(jobSymbol)) {
            String whereStr = getSymbolStr(jobSymbol, jobName, jobLike);
            where = true;
            sql.append(" where");
            sql.append(new StringBuilder(" JOBID in (select ID from SYSJOB.SYSJOBS")
                    .append(StringUtil.isNotEmpty(whereStr) ? (new StringBuilder(" where ").append(whereStr).toString())
                            : "")
                    .append(")").toString());
        }
        if (StringUtil.isNotEmpty(symbol)) {
            sql.append(
                    new StringBuilder(where ? " and " : " where ").append(getSymbolStr(symbol, name, like)).toString());
        }
        return select(sql.toString(), rsp);
    }

    /**
     * Reads the schedules of one job, selected by its job id written unquoted. No ORDER BY is
     * added, so the list order is whatever the server returns.
     */
    @Override
    public List<JobSchedule> getJobSchedules(final Job job) {
        final ResultSetProcessor<List<JobSchedule>> rsp = new ResultSetProcessor<List<JobSchedule>>() {

            @Override
            public List<JobSchedule> process(ResultSet rs) throws SQLException {
                List<JobSchedule> scheList = new ArrayList<JobSchedule>();
                JobSchedule sche = null;
                while (rs.next()) {
                    sche = new JobSchedule();
                    sche.setJob(job);
                    sche.setId(StringUtil.trimToEmpty(rs.getString(1)));
                    sche.setName(StringUtil.trimToEmpty(rs.getString(2)));
                    sche.setEnable(rs.getInt(3) == 0 ? false : true);
                    sche.setDescription(StringUtil.trimToEmpty(rs.getString(4)));
                    // The stored type is one lower than the model value. This is the inverse of
                    // the minus one in the schedule DDL.
                    sche.setType(rs.getInt(5) + 1);
                    sche.setFreqenceInterval(rs.getInt(6));
                    sche.setFreqenceSubInterval(rs.getInt(7));
                    sche.setFreqenceMinuteInterval(rs.getInt(8));
                    // The start and end times and the during dates are kept as returned, possibly
                    // null. The name and description are trimmed to empty.
                    sche.setStartTime(rs.getString(9));
                    sche.setEndTime(rs.getString(10));
                    sche.setDuringStartDate(rs.getString(11));
                    sche.setDuringEndDate(rs.getString(12));

                    scheList.add(sche);
                }

                return scheList;
            }

        };

        StringBuilder sql = new StringBuilder();
        sql.append(new StringBuilder(
                "select ID, NAME, ENABLE, DESCRIBE, TYPE, FREQ_INTERVAL, FREQ_SUB_INTERVAL, FREQ_MINUTE_INTERVAL, STARTTIME, ENDTIME, DURING_START_DATE, DURING_END_DATE from SYSJOB.SYSJOBSCHEDULES where JOBID = ")
                        .append(job.getId()).toString());

        return select(sql.toString(), rsp);
    }

    /**
     * Uses the same two-level filter as the cross-job step list. Each schedule's job is null, and
     * one is added to the stored type, as in the per-job read.
     */
    @Override
    public List<JobSchedule> getJobSchedules(String jobSymbol, boolean jobName, boolean jobLike, String symbol,
            boolean name, boolean like, long pageSize, long pageNum) {
        final ResultSetProcessor<List<JobSchedule>> rsp = new ResultSetProcessor<List<JobSchedule>>() {

            @Override
            public List<JobSchedule> process(ResultSet rs) throws SQLException {
                List<JobSchedule> scheList = new ArrayList<JobSchedule>();
                JobSchedule sche = null;
                while (rs.next()) {
                    sche = new JobSchedule();
                    sche.setJob(null);
                    sche.setId(StringUtil.trimToEmpty(rs.getString(1)));
                    sche.setName(StringUtil.trimToEmpty(rs.getString(2)));
                    sche.setEnable(rs.getInt(3) == 0 ? false : true);
                    sche.setDescription(StringUtil.trimToEmpty(rs.getString(4)));
                    sche.setType(rs.getInt(5) + 1);
                    sche.setFreqenceInterval(rs.getInt(6));
                    sche.setFreqenceSubInterval(rs.getInt(7));
                    sche.setFreqenceMinuteInterval(rs.getInt(8));
                    sche.setStartTime(rs.getString(9));
                    sche.setEndTime(rs.getString(10));
                    sche.setDuringStartDate(rs.getString(11));
                    sche.setDuringEndDate(rs.getString(12));

                    scheList.add(sche);
                }

                return scheList;
            }

        };

        boolean where = false;

        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }
        sql.append(
                " ID, NAME, ENABLE, DESCRIBE, TYPE, FREQ_INTERVAL, FREQ_SUB_INTERVAL, FREQ_MINUTE_INTERVAL, STARTTIME, ENDTIME, DURING_START_DATE, DURING_END_DATE from SYSJOB.SYSJOBSCHEDULES");
        if (StringUtil.isNotEmpty(jobSymbol)) {
            String whereStr = getSymbolStr(jobSymbol, jobName, jobLike);
            where = true;
            sql.append(" where");
            sql.append(new StringBuilder(" JOBID in (select ID from SYSJOB.SYSJOBS")
                    .append(StringUtil.isNotEmpty(whereStr) ? (new StringBuilder(" where ").append(whereStr).toString())
                            : "")
                    .append(")").toString());
        }
        if (StringUtil.isNotEmpty(symbol)) {
            sql.append(
                    new StringBuilder(where ? " and " : " where ").append(getSymbolStr(symbol, name, like)).toString());
        }
        return select(sql.toString(), rsp);
    }

    /**
     * Counts schedules with the same two-level filter as the cross-job schedule list, without
     * paging.
     */
    @Override
    public long getJobScheduleCount(String jobSymbol, boolean jobName, boolean jobLike, String symbol, boolean name,
            boolean like) {
        final ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                Long count = 0l;
                while (rs.next()) {
                    count = rs.getLong(1);
                }
                return count;
            }
        };

        boolean where = false;

        StringBuilder sql = new StringBuilder();
        sql.append("select count(*) from SYSJOB.SYSJOBSCHEDULES");
        if (StringUtil.isNotEmpty(jobSymbol)) {
            String whereStr = getSymbolStr(jobSymbol, jobName, jobLike);
            where = true;
            sql.append(" where");
            sql.append(new StringBuilder(" JOBID in (select ID from SYSJOB.SYSJOBS")
                    .append(StringUtil.isNotEmpty(whereStr) ? (new StringBuilder(" where ").append(whereStr).toString())
                            : "")
                    .append(")").toString());
        }
        if (StringUtil.isNotEmpty(symbol)) {
            sql.append(
                    new StringBuilder(where ? " and " : " where ").append(getSymbolStr(symbol, name, like)).toString());
        }
        return select(sql.toString(), rsp);
    }

    /**
     * Reads 14 columns, including ROWID, from SYSJOB.SYSALERTHISTORIES. A null alert returns every
     * alert's history, and no ORDER BY is added, so paging follows the server's row order.
     */
    @Override
    public List<AlertHistory> getAlertHistory(Alert alert, long pageSize, long pageNum) {
        final ResultSetProcessor<List<AlertHistory>> rsp = new ResultSetProcessor<List<AlertHistory>>() {

            @Override
            public List<AlertHistory> process(ResultSet rs) throws SQLException {
                List<AlertHistory> ahList = new ArrayList<AlertHistory>();
                AlertHistory ah = null;
                while (rs.next()) {
                    ah = new AlertHistory();
                    ah.setRowid(StringUtil.trimToEmpty(rs.getString(1)));
                    ah.setId(StringUtil.trimToEmpty(rs.getString(2)));
                    ah.setAlertName(StringUtil.trimToEmpty(rs.getString(3)));
                    ah.setEventType(rs.getInt(4));
                    ah.setSubType(rs.getInt(5));
                    ah.setUserName(StringUtil.trimToEmpty(rs.getString(6)));
                    ah.setOpTime(StringUtil.trimToEmpty(rs.getString(7)));
                    ah.setOpUser(StringUtil.trimToEmpty(rs.getString(8)));
                    ah.setDbName(StringUtil.trimToEmpty(rs.getString(9)));
                    ah.setSchName(StringUtil.trimToEmpty(rs.getString(10)));
                    ah.setObjName(StringUtil.trimToEmpty(rs.getString(11)));
                    ah.setObjType(StringUtil.trimToEmpty(rs.getString(12)));
                    ah.setGrantName(StringUtil.trimToEmpty(rs.getString(13)));
                    ah.setErrCode(rs.getInt(14));

                    ahList.add(ah);
                }

                return ahList;
            }

        };

        StringBuilder sql = new StringBuilder();
        if (pageSize > 0 && pageNum > 0) {
            sql.append("select top ").append(pageSize * (pageNum - 1)).append(", ").append(pageSize);
        } else {
            sql.append("select ");
        }

        sql.append(
                " ROWID, ID, ALERTNAME, EVENT_TYPE, SUB_TYPE, USERNAME, OPTIME, OPUSER, DB_NAME, SCH_NAME, OBJ_NAME, OBJ_TYPE, GRANTEE_NAME, ERRCODE from SYSJOB.SYSALERTHISTORIES");
        if (alert != null) {
            sql.append(new StringBuilder(" where ALERTNAME = '").append(SQLUtil.processSingleQuoteOfName(alert.getName())).append("'").toString());
        }

        return select(sql.toString(), rsp);
    }

    /**
     * Counts with the same alert-name filter as getAlertHistory. A null alert counts every history
     * row.
     */
    @Override
    public long getAlertHistoryCount(Alert alert) {
        final ResultSetProcessor<Long> rsp = new ResultSetProcessor<Long>() {
            @Override
            public Long process(ResultSet rs) throws SQLException {
                long count = 0l;
                while (rs.next()) {
                    count = rs.getLong(1);
                }
                return count;
            }
        };
        StringBuilder sql = new StringBuilder();
        sql.append("select count(*) from SYSJOB.SYSALERTHISTORIES");
        if (alert != null) {
            sql.append(new StringBuilder(" where ALERTNAME = '").append(SQLUtil.processSingleQuoteOfName(alert.getName())).append("'").toString());
        }

        return select(sql.toString(), rsp);
    }

    @Override
    public void clearAlertHistory(Alert alert) {
        // A null alert clears the history of every alert, and a given alert clears only its own.
        if (alert != null) {
            update(new StringBuilder("call SP_ALERT_DROP_HISTORIES('").append(SQLUtil.processSingleQuoteOfName(alert.getName())).append("')").toString());
        } else {
            update("call SP_ALERT_DROP_ALL_HISTORIES();");
        }
    }

    /**
     * dropAlert runs this text through call. The alert is identified by its quoted name alone.
     */
    @Override
    public String buildAlertDropDDL(Alert alert) {
        StringBuilder sql = new StringBuilder();
        sql.append("call SP_DROP_ALERT('");
        sql.append(SQLUtil.processSingleQuoteOfName(alert.getName()));
        sql.append("');");

        return sql.toString();
    }

    @Override
    public String buildOperatorDropDDL(Operator opt) {
        StringBuilder sql = new StringBuilder();
        sql.append("call SP_DROP_OPERATOR('");
        sql.append(SQLUtil.processSingleQuoteOfName(opt.getName()));
        sql.append("');");

        return sql.toString();
    }

    /**
     * Steps match by exact name, and the first match wins. A null list never matches.
     */
    private JobStep findStep(JobStep step, List<JobStep> steps) {
        if (steps == null) {
            return null;
        }
        for (JobStep tempStep : steps) {
            if (StringUtil.equals(step.getName(), tempStep.getName())) {
                return tempStep;
            }
        }

        return null;
    }

    /**
     * Schedules match by exact name, and the first match wins. A null list never matches.
     */
    private JobSchedule findSchedule(JobSchedule schedule, List<JobSchedule> schedules) {
        if (schedules == null) {
            return null;
        }
        for (JobSchedule tempSchedule : schedules) {
            if (StringUtil.equals(schedule.getName(), tempSchedule.getName())) {
                return tempSchedule;
            }
        }

        return null;
    }

    /**
     * Lists every NAME in SYS.DPC_BP_RAFT, unfiltered. super.select is named explicitly, and since
     * this class defines no select of its own, it is the same method that the other reads call.
     */
    @Override
    public List<String> getRaftNameList() {
        final ResultSetProcessor<List<String>> rsp = new ResultSetProcessor<List<String>>() {
            @Override
            public List<String> process(ResultSet rs) throws SQLException {
                List<String> list = new ArrayList<String>();
                while (rs.next()) {
                    list.add(rs.getString(1));
                }
                return list;
            }
        };

        StringBuilder sql = new StringBuilder();
        sql.append("select NAME from SYS.DPC_BP_RAFT;");

        return super.select(sql.toString(), rsp);
    }

}
