/*
 * Runs an interactive SQL console loop. It reads lines through `Reader` and handles `help`,
 * `login`/`conn`, `logout`, `edit`/`ed`, `exit` and `/` as commands. Every other line goes into
 * the shared `SQL` buffer until a statement is complete, and the buffer is then passed to
 * `Executor`. `DB` holds the connection fields filled in by `login`. The console title shows
 * whether a session is connected, and SQL errors reported through `prompt(Exception)` can reset
 * it.
 */
package com.norrolix.agent.plugin.isql;

import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.common.util.DBType;
import com.norrolix.common.util.console.ConsoleUtil;

import dm.jdbc.util.MiscUtil;
import dm.jdbc.util.StringUtil;

import java.sql.SQLException;
import java.util.Arrays;

/**
 * 交互式SQL命令行插件
 */
public class ISQLPlugin extends AbstractPlugin {
    /**
     * Created in `doStart`, so it is null before the console loop begins.
     */
    public Reader             reader;
    /**
     * Holds the statement currently being typed. It is cleared for each new non-command line, so
     * `/` re-executes the last statement that was built.
     */
    public SQL                sql      = new SQL();
    public DB                 db       = new DB(this);

    /**
     * Left null when the `Editor` constructor throws; `edit()` checks for that.
     */
    private Editor            editor;
    private Executor          executor = new Executor(this);

    private static final String PROMPT_NOT_CONNECT = "login first!";
    private static final String  PROMPT_TITLE_NOT_CONNECT = "NOT CONNECT";

    /**
     * Any `Throwable` from creating the editor is swallowed, so the console can still run where
     * editing is unavailable.
     */
    public ISQLPlugin(){
        super(Type.ISQL);
        try {
            editor = new Editor(this);
        } catch (Throwable e) {
        }
    }

    public static void main(String[] args) throws SQLException {
        ISQLPlugin isql = new ISQLPlugin();
        isql.start();
    }

    /**
     * Closes the reader, connection, editor and executor in that order before printing the
     * farewell.
     */
    private void exit() {
        MiscUtil.close(reader);
        MiscUtil.close(db);
        MiscUtil.close(editor);
        MiscUtil.close(executor);
        System.out.println("see you, bye...");
    }

    private void help() {
        StringBuilder usages = new StringBuilder();
        // `%-15s` left-pads each command name to 15 characters so the descriptions line up.
        usages.append(String.format("%-15s - %s\n", "\"help\"", "show this usage message"));
        usages.append(String.format("%-15s - %s\n", "\"login\"", "login database, alias: \"conn\""));
        usages.append(String.format("%-15s - %s\n", "\"logout\"", "logout database"));
        usages.append(String.format("%-15s - %s\n", "\"edit\"", "edit sql, alias: \"ed\""));
        usages.append(String.format("%-15s - %s\n", "\"exit\"", "exit this program"));
        usages.append(String.format("%-15s - %s\n", "\"/\"", "last execute sql execute again"));
        usages.append(String.format("%-15s - %s\n", "\"`...\"", "execute sql file"));
        usages.append(String.format("%-15s - %s\n", "\"desc ...\"", "get table or view columns description"));
        usages.append(String.format("%-15s - %s", "\"explain ...\"", "get sql execute plan"));
        prompt(usages.toString(), null);
    }

    @Override
    protected void doStart() throws Exception {
        // Sets the console title to the not-connected state before the first prompt.
        prompt(null, PROMPT_TITLE_NOT_CONNECT);
        reader = new Reader(this);
        String input;
        // The prompt shows "ISQL" while disconnected, else the connected database type. A null
        // line ends the loop and runs `exit()`.
        while ((input = reader.readLine((db.isClosed() ? "ISQL" : db.type) + "> ")) != null) {
            if (StringUtil.isEmpty(input)) {
                continue;
            }
            if (StringUtil.equalsIgnoreCase(input, "help")) {
                help();
            } else if (StringUtil.equalsIgnoreCase(input, "exit")) {
                break;
            } else if (StringUtil.equalsIgnoreCase(input, "login") || StringUtil.equalsIgnoreCase(input, "conn")) {
                login();
            } else if (StringUtil.equalsIgnoreCase(input, "logout")) {
                logout();
            } else if (StringUtil.equalsIgnoreCase(input, "edit") || StringUtil.equalsIgnoreCase(input, "ed")) {
                edit();
            } else if (StringUtil.equalsIgnoreCase(input, "/")) {
                if (!sql.isEmpty()) {
                    execute();
                }
            } else if (sql.clear().append(input).check() //
                       || StringUtil.startWithIgnoreCase(input, "desc") //
                       || StringUtil.startWithIgnoreCase(input, "`")) {
                // The `else if` condition always runs first, so the buffer is reset to this line
                // even for `desc` or backtick input. Input that completes a statement, or that
                // starts with `desc` or a backtick, runs at once.
                execute();
            } else {
                // An unfinished statement keeps reading continuation lines until `/` or until
                // `check()` passes. A null line drops back to the main loop without executing.
                String promption = "> ";
                while ((input = reader.readLine(promption)) != null && !StringUtil.equalsIgnoreCase(input, "/") && !sql.append(input).check()) {
                    continue;
                }
                if (input == null) {
                    continue;
                } else if (StringUtil.equalsIgnoreCase(input, "/")) {
                    execute();
                } else {
                    execute();
                }
            }
        }
        exit();
    }

    /**
     * Prints an example URL for each supported type, then reads URL, user and password. A null
     * from any read aborts the login. Only the password read passes '*', where the other reads
     * pass null. The console title changes to "user - url" only when `connect()` succeeds.
     */
    private void login() {
        StringBuilder prompt = new StringBuilder();
        prompt.append(String.format("%s URL Format:", Arrays.toString(DBType.values())));
        prompt.append(String.format("\n%-15s - %s", DBType.DM, DBType.DM.example));
        prompt.append(String.format("\n%-15s - %s", DBType.Oracle, DBType.Oracle.example));
        prompt.append(String.format("\n%-15s - %s", DBType.MySQL, DBType.MySQL.example));
        prompt.append(String.format("\n%-15s - %s", DBType.SQLServer, DBType.SQLServer.example));
        prompt.append(String.format("\n%-15s - %s", DBType.DB2, DBType.DB2.example));
        prompt.append(String.format("\n%-15s - %s", DBType.Postgres, DBType.Postgres.example));
        prompt.append(String.format("\n%-15s - %s", DBType.Informix, DBType.Informix.example));
        prompt(prompt.toString(), null);
        db.url = reader.readLine("URL> ", null, false);
        if (db.url == null) {
            return;
        }

        db.user = reader.readLine("USR> ", null, false);
        if (db.user == null) {
            return;
        }

        db.password = reader.readLine("PWD> ", '*', false);
        if (db.password == null) {
            return;
        }

        // The time printed is the wall-clock duration of `db.connect()` alone, in milliseconds.
        long start = System.currentTimeMillis();
        if (db.connect()) {
            long end = System.currentTimeMillis();
            prompt("login success, escapes: " + (end - start) + "ms.", db.user + " - " + db.url);
        }
        System.out.println();
    }

    private void logout() {
        MiscUtil.close(db);
        prompt("logout.", PROMPT_TITLE_NOT_CONNECT);
        System.out.println();
    }

    private void edit() {
        if (this.editor == null) {
            prompt("current environment not support!", null);
            System.out.println();
            return;
        }
        editor.edit();
    }

    /**
     * Sends the whole buffered statement to the executor, but only when a connection exists;
     * otherwise it prints the login hint.
     */
    private void execute() {
        if (db.hasConnect()) {
            executor.execute(sql.toString(), true);
        } else {
            prompt(PROMPT_NOT_CONNECT, PROMPT_TITLE_NOT_CONNECT);
        }
        System.out.println();
    }

    /**
     * Either argument may be null to skip printing the message or setting the title.
     */
    public void prompt(String info, String titleInfo) {
        if (info != null) {
            System.out.println(info);
        }
        if (titleInfo != null) {
            ConsoleUtil.setConsoleTitle(titleInfo);
        }
    }

    /**
     * An `SQLException` prints as "code: message" and resets the title to the not-connected state
     * when `isConnectException` matches. Other exceptions print only their message.
     */
    public void prompt(Exception e) {
        if (e instanceof SQLException) {
            SQLException se = (SQLException) e;
            String title = isConnectException(se) ? PROMPT_TITLE_NOT_CONNECT : null;
            prompt(se.getErrorCode() + ": " + se.getMessage(), title);
        } else {
            prompt(e.getMessage(), null);
        }
    }

    /**
     * Recognises only two error codes, and only when connected to the DM type; every other type
     * returns false.
     */
    public boolean isConnectException(SQLException e) {
        if (db.type != DBType.DM) {
            return false;
        }
        int errorCode = e.getErrorCode();
        if (errorCode == 6001 || errorCode == -6010) {
            return true;
        }
        return false;
    }

    /**
     * Matches one error code for DM and one for Oracle; all other types return false.
     */
    public boolean isNeedParametersException(SQLException e) {
        int errorCode = e.getErrorCode();
        if (db.type == DBType.DM) {
            if (errorCode == -6804) {
                return true;
            }
            return false;
        } else if (db.type == DBType.Oracle) {
            if (errorCode == 1008) {
                return true;
            }
            return false;
        }

        return false;
    }
}
