/*
 * Holds the string keys that name the batch wizard's pages, plus a few values the pages share: the
 * console line separator, the log polling period and the prefix put before task ids in select-item
 * keys.
 */
package com.norrolix.dem.client.panel.dbtool.batch.wizard;

public class IBatchPageConstant {

    public static final String BATCH_TYPE_SELECT_PAGE = "TYPE";

    public static final String CONFIG_PAGE_COMMAND = "CONFIG_PAGE_COMMAND";
    public static final String CONFIG_PAGE_SQL = "CONFIG_PAGE_SQL";
    public static final String CONFIG_PAGE_SSH = "CONFIG_PAGE_SSH";
    public static final String CONFIG_PAGE_STACK = "CONFIG_PAGE_STACK";
    public static final String CONFIG_PAGE_SERVERLOG = "CONFIG_PAGE_SERVERLOG";

    /**
     * Each summary key is the same string as the config key of its kind, so the two pages of one
     * kind carry one name.
     */
    public static final String SUMMARY_PAGE_COMMAND = CONFIG_PAGE_COMMAND;
    public static final String SUMMARY_PAGE_SQL = CONFIG_PAGE_SQL;
    public static final String EXECUTE_PAGE_COMMAND = "EXECUTE_PAGE_COMMAND";
    public static final String SUMMARY_PAGE_SSH = CONFIG_PAGE_SSH;
    public static final String SUMMARY_PAGE_STACK = CONFIG_PAGE_STACK;
    public static final String SUMMARY_PAGE_SERVERLOG = CONFIG_PAGE_SERVERLOG;


    public static final String EXECUTE_PAGE_SQL = "EXECUTE_PAGE_SQL";
    public static final String EXECUTE_PAGE_SSH = "EXECUTE_PAGE_SSH";
    public static final String EXECUTE_PAGE_STACK = "EXECUTE_PAGE_STACK";
    public static final String EXECUTE_PAGE_SERVERLOG = "EXECUTE_PAGE_SERVERLOG";

    public static final String LINE_SEPARATOR = "\r\n";


    /**
     * Polling period in milliseconds, passed to Timer.scheduleRepeating by the execute page.
     */
    public static final int UPDATE_PERIOD = 500;

    /**
     * Task ids are stored under keys such as "task_id_12"; the execute page strips this prefix to
     * get back "12".
     */
    public static final String TASK_ID_PREFIX_STR = "task_id_";
}
