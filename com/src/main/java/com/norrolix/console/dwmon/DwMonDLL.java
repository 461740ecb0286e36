/*
 * Wraps a native dwmon library in one Java object. A static initializer loads the native
 * libraries. dwmon_init_handle stores a native handle in the handle field. Every other public
 * method passes that handle and its own arguments, unchanged, to a private static native method of
 * the same or a similar name, and returns the native result as is. The Java side adds no checks,
 * caching or locking, and its only state is the handle. The handle is 0 before allocation, the
 * allocated value afterwards, and -1 after dwmon_free_handle, so calls reach an allocated handle
 * only between those two methods.
 */
package com.norrolix.console.dwmon;

import com.norrolix.JNIUtil;

public class DwMonDLL {

    static {
        JNIUtil.loadSSLLibrary();
        // The compression library's base name depends on the platform: zlib on Windows, z
        // everywhere else.
        JNIUtil.loadLibrary(JNIUtil.isWindows() ? "zlib" : "z");
        JNIUtil.loadDmLibrarys("dwmon");
    }

    /**
     * Native handle shared by every wrapper and never exposed directly. Value 0 means not yet
     * allocated or the allocator returned 0; -1 means dwmon_free_handle has already run. The field
     * is neither volatile nor guarded by a lock.
     */
    private long handle = 0;

    /**
     * Each native method is static and takes the handle as an explicit leading long parameter. The
     * public instance wrapper of the same name supplies the field value, and that extra long
     * parameter keeps the two overloads apart.
     */
    private static native long dwmon_alloc_handle();

    /**
     * Stores whatever the native allocator returns and reports whether it is nonzero. For example,
     * a return of 0 gives false and leaves handle at 0, while a return of 140 gives true and
     * handle becomes 140. A second call replaces the stored value.
     */
    public boolean dwmon_init_handle() {
        handle = dwmon_alloc_handle();
        if (handle != 0L) {
            return true;
        }
        return false;
    }

    private static native DwMonMsg dwmon_get_error_msg_by_code(long handle, int code);

    /**
     * The code is forwarded without any range check, and the DwMonMsg built by native code is
     * returned directly.
     */
    public DwMonMsg dwmon_get_error_msg_by_code(int code) {
        return dwmon_get_error_msg_by_code(handle, code);
    }

    private static native int dwmon_init(long handle, String ini_path, String log_path);

    /**
     * The public name differs from the native dwmon_init, and it pairs with dwmon_deinit_env
     * further down. Both paths go to native code as given, including null or empty strings.
     */
    public int dwmon_init_env(String ini_path, String log_path) {
        return dwmon_init(handle, ini_path, log_path);
    }

    /**
     * The message methods below all work on the same handle: wait, get exec message, read the exit
     * flag, set the exit event and deinit. This class imposes no order on them, so any sequence
     * the native side needs must be kept by the caller.
     */
    private static native void dwmon_msg_event_wait(long handle);

    /**
     * No Java lock is held during this call, so another thread can call dwmon_set_msg_exit_event
     * on the same instance while it runs.
     */
    public void dwmon_msg_event_wait() {
        dwmon_msg_event_wait(handle);
    }

    private static native DwMonMsg dwmon_get_exec_msg(long handle);

    public DwMonMsg dwmon_get_exec_msg() {
        return dwmon_get_exec_msg(handle);
    }

    private static native boolean dwmon_get_msg_exit_flag(long handle);

    public boolean dwmon_get_msg_exit_flag() {
        return dwmon_get_msg_exit_flag(handle);
    }

    private static native void dwmon_set_msg_exit_event(long handle);

    public void dwmon_set_msg_exit_event() {
        dwmon_set_msg_exit_event(handle);
    }

    private static native void dwmon_msg_event_deinit(long handle);

    /**
     * Tears down only the message event state through the handle; it does not change the handle
     * field.
     */
    public void dwmon_msg_event_deinit() {
        dwmon_msg_event_deinit(handle);
    }

    private static native DwMonData dwmon_get_version(long handle);

    /**
     * Getters that return DwMonData hand back the native object as is. Which of its two fields,
     * dataValue or stringValue, holds the answer is decided on the native side.
     */
    public DwMonData dwmon_get_version() {
        return dwmon_get_version(handle);
    }

    private static native DwMonData dwmon_get_mpp_flag(long handle);

    public DwMonData dwmon_get_mpp_flag() {
        return dwmon_get_mpp_flag(handle);
    }

    private static native DwMonGrpNameArray dwmon_get_n_group(long handle);

    /**
     * Returns a DwMonGrpNameArray for the whole monitor; no group name is needed.
     */
    public DwMonGrpNameArray dwmon_get_n_group() {
        return dwmon_get_n_group(handle);
    }

    private static native DwMonGroup dwmon_get_group_info(long handle, String group_name);

    /**
     * Takes a group name and returns a DwMonGroup; a null name is not rejected here.
     */
    public DwMonGroup dwmon_get_group_info(String group_name) {
        return dwmon_get_group_info(handle, group_name);
    }

    private static native DwMonDatabaseNameArray dwmon_get_split_sub_group_database(long handle, String group_name,
            String db_name);

    /**
     * Both name arguments are forwarded unchanged; the result is a DwMonDatabaseNameArray rather
     * than a single database.
     */
    public DwMonDatabaseNameArray dwmon_get_split_sub_group_database(String group_name, String db_name) {
        return dwmon_get_split_sub_group_database(handle, group_name, db_name);
    }

    private static native DwMonDatabase dwmon_get_nth_database_info(long handle, String group_name, int nth);

    /**
     * nth is forwarded without bounds checking, and this class does not fix whether indexing
     * starts at 0 or 1.
     */
    public DwMonDatabase dwmon_get_nth_database_info(String group_name, int nth) {
        return dwmon_get_nth_database_info(handle, group_name, nth);
    }

    private static native DwMonDatabase dwmon_get_database_info_by_name(long handle, String group_name,
            String db_name);

    /**
     * Takes the same arguments as dwmon_get_database_info below but reaches a different native
     * entry point and returns DwMonDatabase instead of DwDbInfo.
     */
    public DwMonDatabase dwmon_get_database_info_by_name(String group_name, String db_name) {
        return dwmon_get_database_info_by_name(handle, group_name, db_name);
    }

    private static native DwDbInfo dwmon_get_database_info(long handle, String group_name, String db_name);

    public DwDbInfo dwmon_get_database_info(String group_name, String db_name) {
        return dwmon_get_database_info(handle, group_name, db_name);
    }

    private static native DwEpInfo dwmon_get_nth_ep_info(long handle, String group_name, String db_name, int nth);

    /**
     * Addresses an entry by position within a group and database; nth gets no Java-side
     * validation.
     */
    public DwEpInfo dwmon_get_nth_ep_info(String group_name, String db_name, int nth) {
        return dwmon_get_nth_ep_info(handle, group_name, db_name, nth);
    }

    private static native DwEpInfo dwmon_get_ep_info_by_name(long handle, String group_name, String ep_name);

    /**
     * Addresses an entry by name within a group only; unlike the nth form, it takes no database
     * name.
     */
    public DwEpInfo dwmon_get_ep_info_by_name(String group_name, String ep_name) {
        return dwmon_get_ep_info_by_name(handle, group_name, ep_name);
    }

    private static native DwMonArch dwmon_get_database_arch_info(long handle, String group_name, String db_name);

    /**
     * Returns the DwMonArch object built by native code for the given group and database pair.
     */
    public DwMonArch dwmon_get_database_arch_info(String group_name, String db_name) {
        return dwmon_get_database_arch_info(handle, group_name, db_name);
    }

    private static native DwCtlInfo dwmon_get_watch_ctl_info(long handle, String group_name, String db_name);

    public DwCtlInfo dwmon_get_watch_ctl_info(String group_name, String db_name) {
        return dwmon_get_watch_ctl_info(handle, group_name, db_name);
    }

    private static native DwOpenHistory dwmon_get_database_open_history(long handle, String group_name,
            String db_name);

    /**
     * Returns a single DwOpenHistory for a database; the nth form below selects one entry by index
     * with the same unchecked nth rule.
     */
    public DwOpenHistory dwmon_get_database_open_history(String group_name, String db_name) {
        return dwmon_get_database_open_history(handle, group_name, db_name);
    }

    private static native DwOpenHistory dwmon_get_nth_open_history(long handle, String group_name, String db_name,
            int nth);

    public DwOpenHistory dwmon_get_nth_open_history(String group_name, String db_name, int nth) {
        return dwmon_get_nth_open_history(handle, group_name, db_name, nth);
    }

    private static native DwConfigInfo dwmon_get_watch_config_info(long handle, String group_name, String inst_name);

    /**
     * The second argument here is inst_name rather than db_name; it is passed through just the
     * same.
     */
    public DwConfigInfo dwmon_get_watch_config_info(String group_name, String inst_name) {
        return dwmon_get_watch_config_info(handle, group_name, inst_name);
    }

    private static native DcrConfigInfo dwmon_get_css_config_info(long handle, String group_name, String inst_name);

    /**
     * Same argument shape as dwmon_get_watch_config_info, but it calls a separate native method
     * and returns DcrConfigInfo.
     */
    public DcrConfigInfo dwmon_get_css_config_info(String group_name, String inst_name) {
        return dwmon_get_css_config_info(handle, group_name, inst_name);
    }

    private static native DwMonInfo dwmon_get_monitor_info(long handle, String group_name, String db_name);

    public DwMonInfo dwmon_get_monitor_info(String group_name, String db_name) {
        return dwmon_get_monitor_info(handle, group_name, db_name);
    }

    private static native int dwmon_set_cmd_execing_with_command(long handle, String cmd);

    /**
     * The command string is forwarded verbatim.
     */
    public int dwmon_set_cmd_execing_with_command(String cmd) {
        return dwmon_set_cmd_execing_with_command(handle, cmd);
    }

    private static native int dwmon_reset_cmd_execing(long handle);

    /**
     * The reset takes only the handle, so it cannot name a particular command.
     */
    public int dwmon_reset_cmd_execing() {
        return dwmon_reset_cmd_execing(handle);
    }

    private static native DwMonData dwmon_get_dw_confirm(long handle);

    public DwMonData dwmon_get_dw_confirm() {
        return dwmon_get_dw_confirm(handle);
    }

    private static native int dwmon_set_show_interval(long handle, int show_interval);

    /**
     * Each setter below returns the native int directly, and its getter returns the value wrapped
     * in DwMonData. No range or sign check is done in Java, so for example a show_interval of -5
     * reaches native code unchanged.
     */
    public int dwmon_set_show_interval(int show_interval) {
        return dwmon_set_show_interval(handle, show_interval);
    }

    private static native DwMonData dwmon_get_show_interval(long handle);

    public DwMonData dwmon_get_show_interval() {
        return dwmon_get_show_interval(handle);
    }

    private static native int dwmon_set_log_interval(long handle, int log_interval);

    public int dwmon_set_log_interval(int log_interval) {
        return dwmon_set_log_interval(handle, log_interval);
    }

    private static native DwMonData dwmon_get_log_interval(long handle);

    public DwMonData dwmon_get_log_interval() {
        return dwmon_get_log_interval(handle);
    }

    private static native int dwmon_set_log_file_size(long handle, int log_file_size);

    public int dwmon_set_log_file_size(int log_file_size) {
        return dwmon_set_log_file_size(handle, log_file_size);
    }

    private static native DwMonData dwmon_get_log_file_size(long handle);

    public DwMonData dwmon_get_log_file_size() {
        return dwmon_get_log_file_size(handle);
    }

    private static native DwMonData dwmon_get_log_path(long handle);

    /**
     * This getter has no setter in this class, unlike the interval, size and space-limit values
     * around it.
     */
    public DwMonData dwmon_get_log_path() {
        return dwmon_get_log_path(handle);
    }

    private static native int dwmon_set_log_space_limit(long handle, int log_space_limit);

    public int dwmon_set_log_space_limit(int log_space_limit) {
        return dwmon_set_log_space_limit(handle, log_space_limit);
    }

    private static native DwMonData dwmon_get_log_space_limit(long handle);

    public DwMonData dwmon_get_log_space_limit() {
        return dwmon_get_log_space_limit(handle);
    }

    private static native int dwmon_login(long handle, String username, String password);

    /**
     * The username and password are passed straight through; this class keeps no copy in a field.
     */
    public int dwmon_login(String username, String password) {
        return dwmon_login(handle, username, password);
    }

    private static native int dwmon_logout(long handle);

    /**
     * Takes only the handle, so it applies to whatever session state the native side holds for it.
     */
    public int dwmon_logout() {
        return dwmon_logout(handle);
    }

    private static native int dwmon_set_database_recover_time(long handle, String group_name, String db_name,
            int recover_time);

    /**
     * recover_time is an int forwarded without a unit or range check; the group-level form further
     * down takes the same value for a whole group.
     */
    public int dwmon_set_database_recover_time(String group_name, String db_name, int recover_time) {
        return dwmon_set_database_recover_time(handle, group_name, db_name, recover_time);
    }

    private static native int dwmon_set_database_arch_invalid(long handle, String group_name, String db_name);

    public int dwmon_set_database_arch_invalid(String group_name, String db_name) {
        return dwmon_set_database_arch_invalid(handle, group_name, db_name);
    }

    private static native int dwmon_startup_database_watch(long handle, String group_name, String db_name);

    /**
     * The watch start and stop methods come in three scopes: one database (group and db names),
     * one group (group name), and all (handle only).
     */
    public int dwmon_startup_database_watch(String group_name, String db_name) {
        return dwmon_startup_database_watch(handle, group_name, db_name);
    }

    private static native int dwmon_startup_watch(long handle, String group_name);

    public int dwmon_startup_watch(String group_name) {
        return dwmon_startup_watch(handle, group_name);
    }

    private static native int dwmon_startup_watch_all(long handle);

    public int dwmon_startup_watch_all() {
        return dwmon_startup_watch_all(handle);
    }

    private static native int dwmon_stop_database_watch(long handle, String group_name, String db_name);

    public int dwmon_stop_database_watch(String group_name, String db_name) {
        return dwmon_stop_database_watch(handle, group_name, db_name);
    }

    private static native int dwmon_stop_watch(long handle, String group_name);

    public int dwmon_stop_watch(String group_name) {
        return dwmon_stop_watch(handle, group_name);
    }

    private static native int dwmon_stop_watch_all(long handle);

    public int dwmon_stop_watch_all() {
        return dwmon_stop_watch_all(handle);
    }

    private static native int dwmon_startup_group(long handle, String group_name);

    /**
     * Group start, stop and kill each have a single-group form taking a name and an _all form
     * taking only the handle.
     */
    public int dwmon_startup_group(String group_name) {
        return dwmon_startup_group(handle, group_name);
    }

    private static native int dwmon_startup_group_all(long handle);

    public int dwmon_startup_group_all() {
        return dwmon_startup_group_all(handle);
    }

    private static native int dwmon_stop_group(long handle, String group_name);

    public int dwmon_stop_group(String group_name) {
        return dwmon_stop_group(handle, group_name);
    }

    private static native int dwmon_stop_group_all(long handle);

    public int dwmon_stop_group_all() {
        return dwmon_stop_group_all(handle);
    }

    private static native int dwmon_kill_group(long handle, String group_name);

    public int dwmon_kill_group(String group_name) {
        return dwmon_kill_group(handle, group_name);
    }

    private static native int dwmon_kill_group_all(long handle);

    public int dwmon_kill_group_all() {
        return dwmon_kill_group_all(handle);
    }

    private static native int dwmon_startup_database(long handle, String group_name, String db_name);

    /**
     * The database lifecycle calls below share one argument shape, group plus database name, and
     * each returns the native int unchanged.
     */
    public int dwmon_startup_database(String group_name, String db_name) {
        return dwmon_startup_database(handle, group_name, db_name);
    }

    private static native int dwmon_stop_database(long handle, String group_name, String db_name);

    public int dwmon_stop_database(String group_name, String db_name) {
        return dwmon_stop_database(handle, group_name, db_name);
    }

    private static native int dwmon_kill_database(long handle, String group_name, String db_name);

    public int dwmon_kill_database(String group_name, String db_name) {
        return dwmon_kill_database(handle, group_name, db_name);
    }

    private static native int dwmon_open_database(long handle, String group_name, String db_name);

    public int dwmon_open_database(String group_name, String db_name) {
        return dwmon_open_database(handle, group_name, db_name);
    }

    private static native DwMonDatabaseNameArray dwmon_get_switchover_standby(long handle, String group_name);

    /**
     * Returns candidate names as a DwMonDatabaseNameArray. dwmon_switchover does not check that
     * the name it is given came from this array.
     */
    public DwMonDatabaseNameArray dwmon_get_switchover_standby(String group_name) {
        return dwmon_get_switchover_standby(handle, group_name);
    }

    private static native int dwmon_switchover(long handle, String group_name, String db_name);

    public int dwmon_switchover(String group_name, String db_name) {
        return dwmon_switchover(handle, group_name, db_name);
    }

    private static native DwMonDatabaseNameArray dwmon_get_takeover_standby(long handle, String group_name,
            boolean force_flag);

    /**
     * force_flag only affects this listing call; it is not remembered, so the caller must choose
     * between dwmon_takeover and dwmon_takeover_force separately.
     */
    public DwMonDatabaseNameArray dwmon_get_takeover_standby(String group_name, boolean force_flag) {
        return dwmon_get_takeover_standby(handle, group_name, force_flag);
    }

    private static native int dwmon_takeover(long handle, String group_name, String db_name);

    public int dwmon_takeover(String group_name, String db_name) {
        return dwmon_takeover(handle, group_name, db_name);
    }

    private static native int dwmon_takeover_force(long handle, String group_name, String db_name);

    /**
     * A separate native entry point from dwmon_takeover, with identical Java arguments.
     */
    public int dwmon_takeover_force(String group_name, String db_name) {
        return dwmon_takeover_force(handle, group_name, db_name);
    }

    private static native int dwmon_check_mppctl(long handle);

    /**
     * The mppctl check and recover calls take only the handle and return the native int unchanged.
     */
    public int dwmon_check_mppctl() {
        return dwmon_check_mppctl(handle);
    }

    private static native int dwmon_recover_mppctl(long handle);

    public int dwmon_recover_mppctl() {
        return dwmon_recover_mppctl(handle);
    }

    private static native DwMonMpp dwmon_get_mpp_site_info(long handle);

    /**
     * Returns a DwMonMpp built by native code; no group or database is selected.
     */
    public DwMonMpp dwmon_get_mpp_site_info() {
        return dwmon_get_mpp_site_info(handle);
    }

    private static native int dwmon_tip(long handle);

    /**
     * Forwards the handle alone and returns the native int.
     */
    public int dwmon_tip() {
         return dwmon_tip(handle);
    }

    private static native int dwmon_set_group_arch_invalid(long handle, String group_name);

    public int dwmon_set_group_arch_invalid(String group_name) {
        return dwmon_set_group_arch_invalid(handle, group_name);
    }

    private static native int dwmon_set_group_recover_time(long handle, String group_name, int recover_time);

    public int dwmon_set_group_recover_time(String group_name, int recover_time) {
        return dwmon_set_group_recover_time(handle, group_name, recover_time);
    }

    private static native int dwmon_set_group_para_value(long handle, String group_name, String para_name,
            String para_value);

    /**
     * Parameter name and value are both strings, so any numeric value must be formatted by the
     * caller; nothing is parsed or validated here.
     */
    public int dwmon_set_group_para_value(String group_name, String para_name, String para_value) {
        return dwmon_set_group_para_value(handle, group_name, para_name, para_value);
    }

    private static native int dwmon_set_group_auto_restart_on(long handle, String group_name);

    /**
     * Auto-restart is switched on and off by two distinct native calls rather than by one call
     * with a boolean argument.
     */
    public int dwmon_set_group_auto_restart_on(String group_name) {
        return dwmon_set_group_auto_restart_on(handle, group_name);
    }

    private static native int dwmon_set_group_auto_restart_off(long handle, String group_name);

    public int dwmon_set_group_auto_restart_off(String group_name) {
        return dwmon_set_group_auto_restart_off(handle, group_name);
    }

    private static native int dwmon_detach_database(long handle, String group_name, String db_name);

    /**
     * Detach and attach take the same group and database pair and return native ints unchanged.
     */
    public int dwmon_detach_database(String group_name, String db_name) {
        return dwmon_detach_database(handle, group_name, db_name);
    }

    private static native int dwmon_attach_database(long handle, String group_name, String db_name);

    public int dwmon_attach_database(String group_name, String db_name) {
        return dwmon_attach_database(handle, group_name, db_name);
    }

    private static native DwMonData dwmon_get_source_database_name(long handle, String group_name, String db_name);

    /**
     * The source name returned here fits the source_name parameter of dwmon_get_ep_arch_send_info,
     * whose arguments are ordered group, source, then database.
     */
    public DwMonData dwmon_get_source_database_name(String group_name, String db_name) {
        return dwmon_get_source_database_name(handle, group_name, db_name);
    }

    private static native ArchSendInfo dwmon_get_ep_arch_send_info(long handle, String group_name,
            String source_name, String db_name);

    public ArchSendInfo dwmon_get_ep_arch_send_info(String group_name, String source_name, String db_name) {
        return dwmon_get_ep_arch_send_info(handle, group_name, source_name, db_name);
    }

    private static native ApplyNumInfo dwmon_get_n_apply(long handle, String group_name, String db_name);

    /**
     * Returns an ApplyNumInfo for a group and database. The nth-indexed apply methods below take
     * their nth argument without any check against it.
     */
    public ApplyNumInfo dwmon_get_n_apply(String group_name, String db_name) {
        return dwmon_get_n_apply(handle, group_name, db_name);
    }

    private static native ApplyInfo dwmon_get_ep_nth_apply_info(long handle, String group_name,
            String db_name, int nth);

    public ApplyInfo dwmon_get_ep_nth_apply_info(String group_name, String db_name, int nth) {
        return dwmon_get_ep_nth_apply_info(handle, group_name, db_name, nth);
    }

    private static native ArchApplyStat dwmon_get_ep_nth_apply_stat(long handle, String group_name,
            String db_name, int nth);

    /**
     * Uses the same group, database and nth addressing as dwmon_get_ep_nth_apply_info, but returns
     * an ArchApplyStat.
     */
    public ArchApplyStat dwmon_get_ep_nth_apply_stat(String group_name,
            String db_name, int nth) {
        return dwmon_get_ep_nth_apply_stat(handle, group_name, db_name, nth);
    }

    private static native int dwmon_clear_database_arch_send_info(long handle, String group_name,
            String db_name);

    /**
     * The clear calls exist at database scope (group plus database) and group scope (group only),
     * both for arch send info and for rapply statistics.
     */
    public int dwmon_clear_database_arch_send_info(String group_name, String db_name) {
        return dwmon_clear_database_arch_send_info(handle, group_name, db_name);
    }

    private static native int dwmon_clear_group_arch_send_info(long handle, String group_name);

    public int dwmon_clear_group_arch_send_info(String group_name) {
        return dwmon_clear_group_arch_send_info(handle, group_name);
    }

    private static native int dwmon_clear_database_rapply_stat(long handle, String group_name, String db_name);

    public int dwmon_clear_database_rapply_stat(String group_name, String db_name) {
        return dwmon_clear_database_rapply_stat(handle, group_name, db_name);
    }

    private static native int dwmon_clear_group_rapply_stat(long handle, String group_name);

    public int dwmon_clear_group_rapply_stat(String group_name) {
        return dwmon_clear_group_rapply_stat(handle, group_name);
    }

    private static native int dwmon_check_recover(long handle, String group_name, String db_name);

    /**
     * The check_recover and check_open calls both take a group and database pair and return the
     * native int unchanged.
     */
    public int dwmon_check_recover(String group_name, String db_name) {
        return dwmon_check_recover(handle, group_name, db_name);
    }

    private static native int dwmon_check_open(long handle, String group_name, String db_name);

    public int dwmon_check_open(String group_name, String db_name) {
        return dwmon_check_open(handle, group_name, db_name);
    }

    private static native DwMonTkovtime dwmon_get_group_takeover_time(long handle, String group_name);

    /**
     * Returns a DwMonTkovtime for a whole group; no database name is involved.
     */
    public DwMonTkovtime dwmon_get_group_takeover_time(String group_name) {
        return dwmon_get_group_takeover_time(handle, group_name);
    }

    private static native int dwmon_deinit(long handle);

    /**
     * The public name dwmon_deinit_env maps to the native dwmon_deinit. The handle field is left
     * untouched, so dwmon_free_handle can still release it afterwards.
     */
    public int dwmon_deinit_env() {
        return dwmon_deinit(handle);
    }

    private static native int dwmon_free_handle(long handle);

    /**
     * Frees at most once per stored value. The first call passes the handle to native code, sets
     * the field to -1 and returns the native result. Any later call sees -1 and returns 0 without
     * a native call. For example, with handle 140 the first call frees 140 and the second returns
     * 0. Only -1 counts as already freed, so a handle still at 0 goes to native code.
     */
    public int dwmon_free_handle() {
        if (handle == -1L) {
            return 0;
        }
        int ret = dwmon_free_handle(handle);
        // Set whatever ret is, so a failing native free still marks the object as freed.
        handle = -1L;
        return ret;
    }

    private static native DwMonState dwmon_get_monitor_state(long handle);

    public DwMonState dwmon_get_monitor_state() {
        // Returns the DwMonState object produced by native code for the current handle.
        return dwmon_get_monitor_state(handle);
    }

    private static native int dwmon_set_database_until_time(long handle, String group_name, String db_name,
            String until_time);

    /**
     * until_time is a String passed verbatim; any time format is checked only on the native side.
     */
    public int dwmon_set_database_until_time(String group_name, String db_name, String until_time) {
        return dwmon_set_database_until_time(handle, group_name, db_name, until_time);
    }

    private static native DwMonData dwmon_get_database_until_time(long handle, String group_name,
            String db_name);

    /**
     * Reads back the value set by dwmon_set_database_until_time, wrapped in DwMonData.
     */
    public DwMonData dwmon_get_database_until_time(String group_name, String db_name) {
        return dwmon_get_database_until_time(handle, group_name, db_name);
    }

    private static native ApplyParallelInfo dwmon_get_ep_nth_apply_with_parallel_info(long handle,
            String group_name, String db_name, int nth);

    /**
     * Same group, database and nth addressing as the other apply methods, returning
     * ApplyParallelInfo.
     */
    public ApplyParallelInfo dwmon_get_ep_nth_apply_with_parallel_info(String group_name, String db_name, int nth) {
        return dwmon_get_ep_nth_apply_with_parallel_info(handle, group_name, db_name, nth);
    }

    private static native DwMonData dwmon_get_ep_host(long handle, String group_name, String ep_name);

    /**
     * Takes a group name and ep_name and returns the host as DwMonData.
     */
    public DwMonData dwmon_get_ep_host(String group_name, String ep_name) {
        return dwmon_get_ep_host(handle, group_name, ep_name);
    }
}
