/*
 * Turns monitoring data gathered for databases, hosts, host file stores and user-defined SQL
 * queries into Prometheus gauge families on each scrape. collect() asks the injected handler for
 * one CollectedData snapshot. For each of the four data groups it builds a fresh, empty set of
 * gauge families through a getter, then fills that set through the matching add method, one round
 * per map key. The getters and add methods agree on family names only through the shared string
 * constants, so a family's map key and the constant used to look it up must stay identical. The
 * only state kept across calls is firstFlag. The first call publishes every family with no samples
 * and never calls the handler; later calls publish only the groups whose data came back non-empty.
 * Any exception ends the scrape early and returns whatever families were already appended.
 */
package com.norrolix.dem.server.servlet.prometheus;

import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseStat;
import com.norrolix.agent.plugin.gather.model.gatherData.DatabaseUdSqlStat;
import com.norrolix.agent.plugin.gather.model.gatherData.MainframeStat;
import com.norrolix.agent.shared.SQLRow;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.util.system.DiskData;

import io.prometheus.client.Collector;
import io.prometheus.client.GaugeMetricFamily;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A Prometheus registry calls collect() each time metrics are scraped, so every call here produces
 * a complete new list and nothing from an earlier scrape is reused except firstFlag.
 */
public class DmDEMCollector extends Collector {

    /**
     * Shared logger for the warnings written when one key maps to missing data or when a whole
     * scrape fails.
     */
    private static final Log log = LogFactory.getLog(DmDEMCollector.class);

    /**
     * metric handler to handle collecting metrics
     */
    private CollectorHandler handler;

    /**
     * whether the empty metric families have already been published
     */
    private boolean firstFlag = false;

    /**
     * The handler is stored as given and is first used on the second collect() call; a null
     * handler is not checked here and would end in an exception inside collect(), which is logged
     * and turned into an empty list.
     */
    public DmDEMCollector(CollectorHandler handler) {
        this.handler = handler;
    }

    //label names
    private static final String DATA_TYPE_MF = "mf";
    /**
     * The DATA_TYPE constants serve as label names, not label values: each family's first label is
     * named "db" or "mf" and carries the map key of the stat being exported.
     */
    private static final String DATA_TYPE_DB = "db";
    /**
     * Second label for families that split one value into parts, such as total versus used swap or
     * user versus system CPU; its values are literal strings chosen inside the add methods.
     */
    private static final String LABEL_NAME_TYPE = "type";
    /**
     * Label holding a file store's mount path, used only by the two filesystem families.
     */
    private static final String LABEL_NAME_DIRECTORY = "directory";
    /**
     * Together these identify one user-defined query by its name and one numeric column of its
     * result row by the field name.
     */
    private static final String LABEL_NAME_UD_SQL_NAME = "ud_sql_name";
    private static final String LABEL_NAME_UD_SQL_KEY = "key";

    /**
     * metric family name for database
     */
    private static final String DM_GLOBAL_STATUS_TPS = "dm_global_status_tps";
    /**
     * Each database family name below is both the published metric name and the key under which
     * getDBFamilyMap stores the family and addDBMetrics looks it up, so changing a constant
     * changes both sides together.
     */
    private static final String DM_GLOBAL_STATUS_QPS = "dm_global_status_qps";
    private static final String DM_GLOBAL_STATUS_IPS = "dm_global_status_ips";
    private static final String DM_GLOBAL_STATUS_DPS = "dm_global_status_dps";
    private static final String DM_GLOBAL_STATUS_UPS = "dm_global_status_ups";
    private static final String DM_GLOBAL_STATUS_DDLPS = "dm_global_status_ddlps";
    private static final String DM_GLOBAL_STATUS_NIO_IPS = "dm_global_status_nio_ips";
    private static final String DM_GLOBAL_STATUS_NIO_OPS = "dm_global_status_nio_ops";
    private static final String DM_GLOBAL_STATUS_FIO_IPS = "dm_global_status_fio_ips";
    private static final String DM_GLOBAL_STATUS_FIO_OPS = "dm_global_status_fio_ops";
    private static final String DM_GLOBAL_STATUS_MEM_USED = "dm_global_status_mem_used";
    private static final String DM_GLOBAL_STATUS_CPU_USE_RATE = "dm_global_status_cpu_use_rate";
    private static final String DM_GLOBAL_STATUS_SWAP = "dm_global_status_swap";
    private static final String DM_GLOBAL_STATUS_SESSIONS = "dm_global_status_sessions";
    private static final String DM_GLOBAL_STATUS_TASK_WAITING = "dm_global_status_task_waiting";
    private static final String DM_GLOBAL_STATUS_TASK_READY = "dm_global_status_task_ready";
    private static final String DM_GLOBAL_STATUS_TASK_TOTAL_WAIT_TIME = "dm_global_status_task_total_wait_time";
    private static final String DM_GLOBAL_STATUS_AVG_WAIT_TIME = "dm_global_status_avg_wait_time";
    private static final String DM_GLOBAL_STATUS_THREADS = "dm_global_status_threads";

    /**
     * metric family name for mainframe
     */
    private static final String DM_MF_STATUS_CPU_USE_RATE = "dm_mf_status_cpu_use_rate";

    /**
     * Memory and swap families carry only the host label, so each host contributes one sample to
     * each of them per scrape.
     */
    private static final String DM_MF_STATUS_MEMORY_MEM_TOTAL_BYTES = "dm_mf_status_memory_mem_total_bytes";
    private static final String DM_MF_STATUS_MEMORY_MEM_USED_BYTES = "dm_mf_status_memory_mem_used_bytes";
    private static final String DM_MF_STATUS_MEMORY_SWAP_TOTAL_BYTES = "dm_mf_status_memory_swap_total_bytes";
    private static final String DM_MF_STATUS_MEMORY_SWAP_USED_BYTES = "dm_mf_status_memory_swap_used_bytes";
    private static final String DM_MF_STATUS_MEMORY_SWAP_PAGE_IN = "dm_mf_status_memory_swap_page_in";
    private static final String DM_MF_STATUS_MEMORY_SWAP_PAGE_OUT = "dm_mf_status_memory_swap_page_out";

    /**
     * Host-wide disk totals read from the host stat's aggregate disk data, separate from the
     * per-mount filesystem families further down.
     */
    private static final String DM_MF_STATUS_DISK_TOTAL_BYTES = "dm_mf_status_disk_total_bytes";
    private static final String DM_MF_STATUS_DISK_USED_BYTES = "dm_mf_status_disk_used_bytes";


    /**
     * Disk rates in bytes per second, exported unchanged from the host stat's disk data.
     */
    private static final String DM_MF_STATUS_DISK_WRITE_SPEED_BYTES = "dm_mf_status_disk_write_speed_bytes";
    private static final String DM_MF_STATUS_DISK_READ_SPEED_BYTES = "dm_mf_status_disk_read_speed_bytes";


    /**
     * Network rates in bytes per second, taken from the host stat's network data rather than its
     * disk data.
     */
    private static final String DM_MF_STATUS_NETWORK_RECEIVE_SPEED_BYTES = "dm_mf_status_network_receive_speed_bytes";
    private static final String DM_MF_STATUS_NETWORK_TRANSMIT_SPEED_BYTES = "dm_mf_status_network_transmit_speed_bytes";


    /**
     * These two form their own family group, built by getMFDiskFamilyMap and filled from per-host
     * file store lists, labelled by host and mount directory.
     */
    private static final String DM_MF_STATUS_FILESYSTEM_TOTAL_BYTES = "dm_mf_status_filesystem_total_bytes";
    private static final String DM_MF_STATUS_FILESYSTEM_USED_BYTES = "dm_mf_status_filesystem_used_bytes";

    /**
     * metric family name for ud sql statistical data
     */
    private static final String DM_DEM_DMA_DB_UD_SQL_RESULT = "dm_dem_dma_db_ud_sql_result";
    /**
     * Filled together with the result family: one success sample per query, next to one result
     * sample per numeric column.
     */
    private static final String DM_DEM_DMA_DB_UD_SQL_SUCCESSFUL = "dm_dem_dma_db_ud_sql_successful";


    /**
     * Builds the scrape output in four independent groups in this order: database, host, host file
     * stores, user-defined SQL. A group is appended only when its source map is non-null and
     * non-empty, so a scrape with no host data lists no host families at all. Within a group, a
     * null or empty entry for one key is logged and skipped while the other keys still get their
     * samples.
     */
    @Override
    public List<MetricFamilySamples> collect() {
        // Accumulates families across groups. The catch block returns it as it stands, so a
        // failure in a later group still returns the groups already appended. The group that
        // failed contributes nothing, because its families are appended only after its loop
        // finishes.
        List<MetricFamilySamples> mfs = new ArrayList<MetricFamilySamples>();
        try {
            Map<String, MetricFamilySamples> dbMap;
            Map<String, MetricFamilySamples> mfMap;
            Map<String, MetricFamilySamples> mfDiskMap;
            Map<String, MetricFamilySamples> udSqlStatMap;
            // First call only: every family from all four getters is returned with zero samples
            // and the handler is not consulted, so scrapers see the full set of names before any
            // data exists. firstFlag is set just before the return and never cleared, so this path
            // runs once per instance.
            if (!firstFlag) {
                //first scrape only publishes the empty metric families
                dbMap = getDBFamilyMap();
                mfs.addAll(dbMap.values());
                mfMap = getMFFamilyMap();
                mfs.addAll(mfMap.values());
                mfDiskMap = getMFDiskFamilyMap();
                mfs.addAll(mfDiskMap.values());
                udSqlStatMap = getUDSqlStatFamilyMap();
                mfs.addAll(udSqlStatMap.values());
                firstFlag = true;
                return mfs;
            }

            // One snapshot per scrape; all four groups below read from this same object. If
            // handle() throws, control jumps to the catch and this scrape returns an empty list.
            CollectedData collectedData = handler.handle();

            //database metrics
            Map<String, DatabaseStat> databaseStatMap = collectedData.getDbStatDatas();
            if (databaseStatMap != null && databaseStatMap.size() > 0) {
                // Families are rebuilt on every scrape instead of being kept in fields, so samples
                // from the previous scrape are never carried over.
                dbMap = getDBFamilyMap();
                // Example: keys "a" and "b" both holding stats give each database family two
                // samples, db="a" and db="b"; if "b" maps to null, it is logged and the families
                // hold only the db="a" sample.
                for (String key : databaseStatMap.keySet()) {
                    DatabaseStat databaseStat = databaseStatMap.get(key);
                    if (databaseStat != null) {
                        addDBMetrics(dbMap, databaseStat, key);
                    } else {
                        log.warn("failed to collect DB(" + key + ") data!");
                    }
                }
                mfs.addAll(dbMap.values());
            }

            //mainframe metrics
            Map<String, MainframeStat> mainframeStatMap = collectedData.getMfStatDatas();
            if (mainframeStatMap != null && mainframeStatMap.size() > 0) {
                // Same pattern for hosts: the map key becomes the "mf" label, and a null host stat
                // is skipped with a warning.
                mfMap = getMFFamilyMap();
                for (String key : mainframeStatMap.keySet()) {
                    MainframeStat mainframeStat = mainframeStatMap.get(key);
                    if (mainframeStat != null) {
                        addMFMetrics(mfMap, mainframeStat, key);
                    } else {
                        log.warn("failed to collect MF(" + key + ") data!");
                    }
                }
                mfs.addAll(mfMap.values());
            }

            //mainframe disk metrics
            Map<String, List<DiskData.FileStore>> mainframeDiskMap = collectedData.getMfDiskDatas();
            if (mainframeDiskMap != null && mainframeDiskMap.size() > 0) {
                // A host whose file store list is null or empty gets a warning and no filesystem
                // samples, while other hosts are still exported.
                mfDiskMap = getMFDiskFamilyMap();
                for (String key : mainframeDiskMap.keySet()) {
                    List<DiskData.FileStore> mainframeDiskList = mainframeDiskMap.get(key);
                    if (mainframeDiskList != null && mainframeDiskList.size() > 0) {
                        addMFDiskMetrics(mfDiskMap, mainframeDiskList, key);
                    } else {
                        log.warn("failed to collect MF DISK(" + key + ") data!");
                    }
                }
                mfs.addAll(mfDiskMap.values());
            }

            //user define sql statistical data metrics
            Map<String, List<DatabaseUdSqlStat>> udSqlStatDataMap = collectedData.getDbUDSqlStatDatas();
            if (udSqlStatDataMap != null && udSqlStatDataMap.size() > 0) {
                // Each map key is treated as the database the queries ran against and becomes the
                // "db" label of every sample in this group.
                udSqlStatMap = getUDSqlStatFamilyMap();
                for (String key : udSqlStatDataMap.keySet()) {
                    List<DatabaseUdSqlStat> udSqlStatList = udSqlStatDataMap.get(key);
                    if (udSqlStatList != null && udSqlStatList.size() > 0) {
                        addUDSQLStatMetrics(udSqlStatMap, udSqlStatList, key);
                    } else {
                        log.warn("failed to collect UDSql(" + key + ") data!");
                    }
                }
                mfs.addAll(udSqlStatMap.values());
            }
        } catch (Exception e) {
            // Logged with its stack trace at warn level and not rethrown, so the registry always
            // receives a list, possibly empty or partial.
            log.warn("failed to collect DEM data!", e);
        }
        return mfs;
    }

    /**
     * Creates new, empty gauge families for database stats in a LinkedHashMap, so the published
     * order of families follows the order of these puts. Most families declare the single label
     * "db"; swap and sessions also declare "type". GaugeMetricFamily.addMetric rejects a sample
     * whose label value count differs from the declared label names with an
     * IllegalArgumentException, so addDBMetrics must supply exactly one or two values to match.
     */
    private Map<String, MetricFamilySamples> getDBFamilyMap() {
        Map<String, MetricFamilySamples> map = new LinkedHashMap<>();
        // global status tps gauge.
        GaugeMetricFamily tpsFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_TPS,
                "Transaction per second.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_TPS, tpsFamily);

        // global status qps gauge.
        GaugeMetricFamily qpsFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_QPS,
                "Query per second.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_QPS, qpsFamily);

        // global status ips gauge.
        GaugeMetricFamily ipsFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_IPS,
                "Insert per second.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_IPS, ipsFamily);

        // global status dps gauge.
        GaugeMetricFamily dpsFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_DPS,
                "Delete per second.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_DPS, dpsFamily);

        // global status ups gauge.
        GaugeMetricFamily upsFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_UPS,
                "Update per second.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_UPS, upsFamily);


        // global status ddlps gauge.
        GaugeMetricFamily ddlpsFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_DDLPS,
                "DDL SQL per second.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_DDLPS, ddlpsFamily);

        // global status nio_ips gauge.
        GaugeMetricFamily nioIpsFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_NIO_IPS,
                "total bytes received from client per second.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_NIO_IPS, nioIpsFamily);

        // global status nio_ops gauge.
        GaugeMetricFamily nioOpsFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_NIO_OPS,
                "total bytes send to client per second.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_NIO_OPS, nioOpsFamily);

        // global status fio_ips gauge.
        GaugeMetricFamily fioIpsFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_FIO_IPS,
                "physical read count per second.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_FIO_IPS, fioIpsFamily);

        // global status fio_ops gauge.
        GaugeMetricFamily fioOpsFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_FIO_OPS,
                "physical write count per second.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_FIO_OPS, fioOpsFamily);

        // global status mem_use gauge.
        GaugeMetricFamily memUseFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_MEM_USED,
                "memory used bytes.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_MEM_USED, memUseFamily);

        // global status cpu_use_rate gauge.
        GaugeMetricFamily cpuUseRateFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_CPU_USE_RATE,
                "os DM database cpu rate.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_CPU_USE_RATE, cpuUseRateFamily);

        // global status swap gauge.
        GaugeMetricFamily swapFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_SWAP,
                "swap bytes.", Arrays.asList(DATA_TYPE_DB, LABEL_NAME_TYPE));
        // Declares the extra "type" label; addDBMetrics fills it with "total" and "used".
        map.put(DM_GLOBAL_STATUS_SWAP, swapFamily);

        // global status sessions gauge.
        GaugeMetricFamily sessionCountFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_SESSIONS,
                "Count of sessions.", Arrays.asList(DATA_TYPE_DB, LABEL_NAME_TYPE));
        // Declares the extra "type" label; addDBMetrics fills it with "total" and "active".
        map.put(DM_GLOBAL_STATUS_SESSIONS, sessionCountFamily);

        // global status task-waiting gauge.
        GaugeMetricFamily taskWaitingFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_TASK_WAITING,
                "Count of waiting task.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_TASK_WAITING, taskWaitingFamily);

        // global status task-ready gauge.
        GaugeMetricFamily taskReadyFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_TASK_READY,
                "Count of ready task.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_TASK_READY, taskReadyFamily);

        // global status task-total-wait-time gauge.
        GaugeMetricFamily totalWaitTimeFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_TASK_TOTAL_WAIT_TIME,
                "Total wait time.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_TASK_TOTAL_WAIT_TIME, totalWaitTimeFamily);

        // global status task-avg-wait-time gauge.
        GaugeMetricFamily avgWaitTimeFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_AVG_WAIT_TIME,
                "Average wait time.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_AVG_WAIT_TIME, avgWaitTimeFamily);

        // global status threads gauge.
        GaugeMetricFamily threadCountFamily = new GaugeMetricFamily(DM_GLOBAL_STATUS_THREADS,
                "Number of threads allocated from this db.", Arrays.asList(DATA_TYPE_DB));
        map.put(DM_GLOBAL_STATUS_THREADS, threadCountFamily);

        return map;
    }

    /**
     * Builds the host families in a list first and only then keys them by each family's name
     * field, which is the constant passed to the constructor and the same constant addMFMetrics
     * looks up. Only the CPU family declares the second "type" label; every other host family has
     * just the "mf" label.
     */
    private Map<String, MetricFamilySamples> getMFFamilyMap() {
        List<MetricFamilySamples> list = new ArrayList<MetricFamilySamples>();
        // mainframe status cpu use rate gauge.
        GaugeMetricFamily cpuFamily = new GaugeMetricFamily(DM_MF_STATUS_CPU_USE_RATE,
                "CPU use rate of mainframe.", Arrays.asList(DATA_TYPE_MF, LABEL_NAME_TYPE));
        list.add(cpuFamily);

        // mainframe status memory total bytes gauge.
        GaugeMetricFamily totalMemoryFamily = new GaugeMetricFamily(DM_MF_STATUS_MEMORY_MEM_TOTAL_BYTES,
                "Total bytes of memory in mainframe.", Arrays.asList(DATA_TYPE_MF));
        list.add(totalMemoryFamily);

        // mainframe status memory used bytes gauge.
        GaugeMetricFamily usedMemoryFamily = new GaugeMetricFamily(DM_MF_STATUS_MEMORY_MEM_USED_BYTES,
                "Used bytes of memory in mainframe.", Arrays.asList(DATA_TYPE_MF));
        list.add(usedMemoryFamily);

        // mainframe status swap total bytes gauge.
        GaugeMetricFamily totalSwapFamily = new GaugeMetricFamily(DM_MF_STATUS_MEMORY_SWAP_TOTAL_BYTES,
                "Total bytes of swap in mainframe.", Arrays.asList(DATA_TYPE_MF));
        list.add(totalSwapFamily);

        // mainframe status swap used memory bytes gauge.
        GaugeMetricFamily usedSwapFamily = new GaugeMetricFamily(DM_MF_STATUS_MEMORY_SWAP_USED_BYTES,
                "Used bytes of swap in mainframe.", Arrays.asList(DATA_TYPE_MF));
        list.add(usedSwapFamily);

        // mainframe status swap page in gauge.
        GaugeMetricFamily swapPageInFamily = new GaugeMetricFamily(DM_MF_STATUS_MEMORY_SWAP_PAGE_IN,
                "Number of pages read from swap in mainframe.", Arrays.asList(DATA_TYPE_MF));
        list.add(swapPageInFamily);

        // mainframe status swap page out gauge.
        GaugeMetricFamily swapPageOutFamily = new GaugeMetricFamily(DM_MF_STATUS_MEMORY_SWAP_PAGE_OUT,
                "Number of pages written to swap in mainframe.", Arrays.asList(DATA_TYPE_MF));
        list.add(swapPageOutFamily);

        // mainframe status total disk bytes gauge.
        GaugeMetricFamily totalDiskFamily = new GaugeMetricFamily(DM_MF_STATUS_DISK_TOTAL_BYTES,
                "Total bytes of disk in mainframe.", Arrays.asList(DATA_TYPE_MF));
        list.add(totalDiskFamily);

        // mainframe status used disk bytes gauge.
        GaugeMetricFamily usedDiskFamily = new GaugeMetricFamily(DM_MF_STATUS_DISK_USED_BYTES,
                "Used bytes of disk in mainframe.", Arrays.asList(DATA_TYPE_MF));
        list.add(usedDiskFamily);

        // mainframe status disk write bytes per second gauge.
        GaugeMetricFamily writeSpeedFamily = new GaugeMetricFamily(DM_MF_STATUS_DISK_WRITE_SPEED_BYTES,
                "Per second written bytes to disk in mainframe.", Arrays.asList(DATA_TYPE_MF));
        list.add(writeSpeedFamily);

        // mainframe status disk read bytes per second gauge.
        GaugeMetricFamily readSpeedFamily = new GaugeMetricFamily(DM_MF_STATUS_DISK_READ_SPEED_BYTES,
                "Per second read bytes from disk in mainframe.", Arrays.asList(DATA_TYPE_MF));
        list.add(readSpeedFamily);

        // mainframe status network receive bytes per second gauge.
        GaugeMetricFamily receiveSpeedFamily = new GaugeMetricFamily(DM_MF_STATUS_NETWORK_RECEIVE_SPEED_BYTES,
                "Per second receive bytes from network in mainframe.", Arrays.asList(DATA_TYPE_MF));
        list.add(receiveSpeedFamily);

        // mainframe status network transmit bytes per second gauge.
        GaugeMetricFamily transmitSpeedFamily = new GaugeMetricFamily(DM_MF_STATUS_NETWORK_TRANSMIT_SPEED_BYTES,
                "Per second transmit bytes to network in mainframe.", Arrays.asList(DATA_TYPE_MF));
        list.add(transmitSpeedFamily);

        Map<String, MetricFamilySamples> map = new LinkedHashMap<>();
        // A later entry with an equal name would replace an earlier one; all thirteen names here
        // differ, so the map holds thirteen families in list order.
        for (int i = 0; i < list.size(); i++) {
            map.put(list.get(i).name, list.get(i));
        }
        return map;
    }

    /**
     * Two families, both declaring the labels "mf" and "directory", so every sample needs a host
     * and a mount path.
     */
    private Map<String, MetricFamilySamples> getMFDiskFamilyMap() {
        List<MetricFamilySamples> list = new ArrayList<MetricFamilySamples>();
        // mainframe status filesystem total bytes gauge.
        GaugeMetricFamily fileSystemSizeFamily = new GaugeMetricFamily(DM_MF_STATUS_FILESYSTEM_TOTAL_BYTES,
                "Filesystem total bytes in mainframe.", Arrays.asList(DATA_TYPE_MF, LABEL_NAME_DIRECTORY));
        list.add(fileSystemSizeFamily);

        // mainframe status filesystem used bytes gauge.
        GaugeMetricFamily fileSystemUsedFamily = new GaugeMetricFamily(DM_MF_STATUS_FILESYSTEM_USED_BYTES,
                "Filesystem used bytes in mainframe.", Arrays.asList(DATA_TYPE_MF, LABEL_NAME_DIRECTORY));
        list.add(fileSystemUsedFamily);

        Map<String, MetricFamilySamples> map = new LinkedHashMap<>();
        for (int i = 0; i < list.size(); i++) {
            map.put(list.get(i).name, list.get(i));
        }
        return map;
    }

    /**
     * The result family declares three labels and the success family two, which
     * addUDSQLStatMetrics matches with three and two values per sample.
     */
    private Map<String, MetricFamilySamples> getUDSqlStatFamilyMap() {
        Map<String, MetricFamilySamples> map = new LinkedHashMap<>();
        // user define sql statistical result.
        GaugeMetricFamily udSqlResultFamily = new GaugeMetricFamily(DM_DEM_DMA_DB_UD_SQL_RESULT,
                "User-defined SQL execution result.", Arrays.asList(DATA_TYPE_DB, LABEL_NAME_UD_SQL_NAME, LABEL_NAME_UD_SQL_KEY));
        map.put(udSqlResultFamily.name, udSqlResultFamily);

        // user define sql statistical successful flag.
        GaugeMetricFamily udSqlSuccessfulFamily = new GaugeMetricFamily(DM_DEM_DMA_DB_UD_SQL_SUCCESSFUL,
                "Whether user-defined SQL is successfully executed. 1:success, 0:fail.", Arrays.asList(DATA_TYPE_DB, LABEL_NAME_UD_SQL_NAME));
        map.put(udSqlSuccessfulFamily.name, udSqlSuccessfulFamily);
        return map;
    }

    /**
     * Adds one host's samples to the families from getMFFamilyMap, with mfHost as the "mf" label
     * value. If a family is missing from the map, or the disk or network data object is null, a
     * NullPointerException propagates to collect(), which drops the whole host group for that
     * scrape.
     */
    private void addMFMetrics(Map<String, MetricFamilySamples> map, MainframeStat mainframeStat, String mfHost) {
        // mainframe status cpu use rate gauge.
        GaugeMetricFamily cpuUseRateFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_CPU_USE_RATE);
        // Four samples in one family: host "h1" yields cpu_use_rate{mf="h1",type="user"}, then
        // "system", "wait" and "used" for the same host.
        cpuUseRateFamily.addMetric(Arrays.asList(mfHost, "user"), mainframeStat.getCpuUserPercent());
        cpuUseRateFamily.addMetric(Arrays.asList(mfHost, "system"), mainframeStat.getCpuSysPercent());
        cpuUseRateFamily.addMetric(Arrays.asList(mfHost, "wait"), mainframeStat.getCpuWaitPercent());
        cpuUseRateFamily.addMetric(Arrays.asList(mfHost, "used"), mainframeStat.getCpuUsedPercent());

        // mainframe status memory total bytes gauge.
        GaugeMetricFamily totalMemoryFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_MEMORY_MEM_TOTAL_BYTES);
        totalMemoryFamily.addMetric(Arrays.asList(mfHost), mainframeStat.getMemTotal());

        // mainframe status memory used bytes gauge.
        GaugeMetricFamily usedMemoryFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_MEMORY_MEM_USED_BYTES);
        usedMemoryFamily.addMetric(Arrays.asList(mfHost), mainframeStat.getMemUsed());

        // mainframe status swap total bytes gauge.
        GaugeMetricFamily totalSwapFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_MEMORY_SWAP_TOTAL_BYTES);
        totalSwapFamily.addMetric(Arrays.asList(mfHost), mainframeStat.getSwapTotal());

        // mainframe status swap used memory bytes gauge.
        GaugeMetricFamily usedSwapFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_MEMORY_SWAP_USED_BYTES);
        usedSwapFamily.addMetric(Arrays.asList(mfHost), mainframeStat.getSwapUsed());

        // mainframe status swap page in gauge.
        GaugeMetricFamily swapPageInFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_MEMORY_SWAP_PAGE_IN);
        swapPageInFamily.addMetric(Arrays.asList(mfHost), mainframeStat.getSwapPageIn());

        // mainframe status swap page out gauge.
        GaugeMetricFamily swapPageOutFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_MEMORY_SWAP_PAGE_OUT);
        swapPageOutFamily.addMetric(Arrays.asList(mfHost), mainframeStat.getSwapPageOut());

        // mainframe status total disk bytes gauge.
        GaugeMetricFamily totalDiskFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_DISK_TOTAL_BYTES);
        // Host-wide values from the aggregate disk data, not from the per-mount list handled by
        // addMFDiskMetrics.
        totalDiskFamily.addMetric(Arrays.asList(mfHost), mainframeStat.getDiskData().getTotalMountSize());

        // mainframe status used disk bytes gauge.
        GaugeMetricFamily usedDiskFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_DISK_USED_BYTES);
        usedDiskFamily.addMetric(Arrays.asList(mfHost), mainframeStat.getDiskData().getTotalMountUsed());

        // mainframe status disk write bytes per second gauge.
        GaugeMetricFamily writeSpeedFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_DISK_WRITE_SPEED_BYTES);
        writeSpeedFamily.addMetric(Arrays.asList(mfHost), mainframeStat.getDiskData().getTotalWriteSpeed());

        // mainframe status disk read bytes per second gauge.
        GaugeMetricFamily readSpeedFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_DISK_READ_SPEED_BYTES);
        readSpeedFamily.addMetric(Arrays.asList(mfHost), mainframeStat.getDiskData().getTotalReadSpeed());

        // mainframe status network receive bytes per second gauge.
        GaugeMetricFamily receiveSpeedFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_NETWORK_RECEIVE_SPEED_BYTES);
        // Receive and transmit rates both come from the aggregate network data of the same host
        // stat.
        receiveSpeedFamily.addMetric(Arrays.asList(mfHost), mainframeStat.getNetData().getTotalIspeed());

        // mainframe status network transmit bytes per second gauge.
        GaugeMetricFamily transmitSpeedFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_NETWORK_TRANSMIT_SPEED_BYTES);
        transmitSpeedFamily.addMetric(Arrays.asList(mfHost), mainframeStat.getNetData().getTotalOspeed());
    }

    /**
     * Looks up both filesystem families once, then adds one total and one used sample per file
     * store, labelled by host and mount. Example: host "h1" with stores mounted at "/" and "/data"
     * adds two samples to each family. collect() passes only non-empty lists here.
     */
    private void addMFDiskMetrics(Map<String, MetricFamilySamples> map, List<DiskData.FileStore> mainframeDiskList, String mfHost) {
        // mainframe status filesystem total bytes gauge.
        GaugeMetricFamily fileSystemSizeFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_FILESYSTEM_TOTAL_BYTES);
        // mainframe status filesystem used bytes gauge.
        GaugeMetricFamily fileSystemUsedFamily = (GaugeMetricFamily) map.get(DM_MF_STATUS_FILESYSTEM_USED_BYTES);
        for (int i = 0; i < mainframeDiskList.size(); i++) {
            DiskData.FileStore mainframeDisk = mainframeDiskList.get(i);
            fileSystemSizeFamily.addMetric(Arrays.asList(mfHost, mainframeDisk.getMount()),
                    mainframeDisk.getTotal());
            fileSystemUsedFamily.addMetric(Arrays.asList(mfHost, mainframeDisk.getMount()),
                    mainframeDisk.getUsed());
        }
    }

    /**
     * For each query stat, adds one result sample per numeric field of its result row and one
     * success sample. Example: query "q1" on database "d1" with numeric fields "cnt" and "avg"
     * yields result{db="d1",ud_sql_name="q1",key="cnt"} and the same with key="avg", plus
     * successful{db="d1",ud_sql_name="q1"} set to 1 or 0.
     */
    private void addUDSQLStatMetrics(Map<String, MetricFamilySamples> map, List<DatabaseUdSqlStat> databaseUDSqlStatList, String dbStr) {
        // user define sql statistical result.
        GaugeMetricFamily udSqlResultFamily = (GaugeMetricFamily) map.get(DM_DEM_DMA_DB_UD_SQL_RESULT);

        // user define sql statistical successful flag.
        GaugeMetricFamily udSqlSuccessfulFamily = (GaugeMetricFamily) map.get(DM_DEM_DMA_DB_UD_SQL_SUCCESSFUL);

        for (int i = 0; i < databaseUDSqlStatList.size(); i++) {
            DatabaseUdSqlStat databaseUDSqlStat = databaseUDSqlStatList.get(i);
            SQLRow result = databaseUDSqlStat.result;

            // Only fields the row reports as numeric become samples; a row with no numeric fields
            // still produces the success sample below.
            List<String> numericFields = result.numericFields();
            for (String numericField : numericFields) {
                udSqlResultFamily.addMetric(Arrays.asList(dbStr, databaseUDSqlStat.udSqlName, numericField),
                        result.getNumeric(numericField));
            }
            // The boolean is exported as a gauge value, 1 for success and 0 for failure, as stated
            // in the family's help text.
            udSqlSuccessfulFamily.addMetric(Arrays.asList(dbStr, databaseUDSqlStat.udSqlName),
                    databaseUDSqlStat.success ? 1 : 0);
        }
    }

    /**
     * Adds one database's samples to the families from getDBFamilyMap, using dbStr as the "db"
     * label value; a family missing from the map makes the cast variable null and the next
     * addMetric throw, which collect() catches.
     */
    private void addDBMetrics(Map<String, MetricFamilySamples> map, DatabaseStat databaseStat, String dbStr) {
        // A one-element list reused for every single-label family in this method, so it must keep
        // exactly one entry until the end.
        List<String> labelValues = new ArrayList<String>();
        labelValues.add(dbStr);

        // global status tps gauge.
        GaugeMetricFamily tpsFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_TPS);
        tpsFamily.addMetric(labelValues, databaseStat.getTps());

        // global status qps gauge.
        GaugeMetricFamily qpsFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_QPS);
        qpsFamily.addMetric(labelValues, databaseStat.getQps());

        // global status ips gauge.
        GaugeMetricFamily ipsFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_IPS);
        ipsFamily.addMetric(labelValues, databaseStat.getIps());

        // global status dps gauge.
        GaugeMetricFamily dpsFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_DPS);
        dpsFamily.addMetric(labelValues, databaseStat.getDps());

        // global status ups gauge.
        GaugeMetricFamily upsFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_UPS);
        upsFamily.addMetric(labelValues, databaseStat.getUps());

        // global status ddlps gauge.
        GaugeMetricFamily ddlpsFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_DDLPS);
        ddlpsFamily.addMetric(labelValues, databaseStat.getDdlps());

        // global status nio_ips gauge.
        GaugeMetricFamily nioIpsFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_NIO_IPS);
        nioIpsFamily.addMetric(labelValues, databaseStat.getNioIps());

        // global status nio_ops gauge.
        GaugeMetricFamily nioOpsFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_NIO_OPS);
        nioOpsFamily.addMetric(labelValues, databaseStat.getNioOps());

        // global status fio_ips gauge.
        GaugeMetricFamily fioIpsFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_FIO_IPS);
        fioIpsFamily.addMetric(labelValues, databaseStat.getFioIps());

        // global status fio_ops gauge.
        GaugeMetricFamily fioOpsFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_FIO_OPS);
        fioOpsFamily.addMetric(labelValues, databaseStat.getFioOps());

        // global status mem_use gauge.
        GaugeMetricFamily memUseFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_MEM_USED);
        memUseFamily.addMetric(labelValues, databaseStat.getMemUse());

        // global status cpu_use_rate gauge.
        GaugeMetricFamily cpuUseRateFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_CPU_USE_RATE);
        cpuUseRateFamily.addMetric(labelValues, databaseStat.getCpuUseRate());

        // global status swap gauge.
        GaugeMetricFamily swapFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_SWAP);
        // A new list is built instead of appending to labelValues, so labelValues keeps one entry
        // for the single-label families after this; appending would give them two values against
        // one label name and make addMetric throw. Example: dbStr "d1" gives {"d1","total"} here
        // and then a fresh {"d1","used"}.
        List<String> swapLabelValues = new ArrayList<String>();
        swapLabelValues.addAll(labelValues);
        swapLabelValues.add("total");
        swapFamily.addMetric(swapLabelValues, databaseStat.getSwapTotal());
        // A fresh list is needed again: appending "used" to the previous list would produce three
        // values for a family that declares two labels.
        swapLabelValues = new ArrayList<String>();
        swapLabelValues.addAll(labelValues);
        swapLabelValues.add("used");
        swapFamily.addMetric(swapLabelValues, databaseStat.getSwapUse());

        // global status sessions gauge.
        GaugeMetricFamily sessionCountFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_SESSIONS);
        // Same copy-then-append pattern as swap, giving one sample for "total" sessions and one
        // for "active" sessions.
        List<String> sessionLabelValues = new ArrayList<String>();
        sessionLabelValues.addAll(labelValues);
        sessionLabelValues.add("total");
        sessionCountFamily.addMetric(sessionLabelValues, databaseStat.getSessionCount());
        sessionLabelValues = new ArrayList<String>();
        sessionLabelValues.addAll(labelValues);
        sessionLabelValues.add("active");
        sessionCountFamily.addMetric(sessionLabelValues, databaseStat.getActiveSessionCount());

        // global status task-waiting gauge.
        GaugeMetricFamily taskWaitingFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_TASK_WAITING);
        // Task counts and wait times return to the single "db" label, which works only because
        // labelValues was never extended above.
        taskWaitingFamily.addMetric(labelValues, databaseStat.getWaiting());

        // global status task-ready gauge.
        GaugeMetricFamily taskReadyFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_TASK_READY);
        taskReadyFamily.addMetric(labelValues, databaseStat.getReady());

        // global status task-total-wait-time gauge.
        GaugeMetricFamily totalWaitTimeFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_TASK_TOTAL_WAIT_TIME);
        totalWaitTimeFamily.addMetric(labelValues, databaseStat.getTotalWaitTime());

        // global status task-avg-wait-time gauge.
        GaugeMetricFamily avgWaitTimeFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_AVG_WAIT_TIME);
        avgWaitTimeFamily.addMetric(labelValues, databaseStat.getAvgWaitTime());

        // global status threads gauge.
        GaugeMetricFamily threadCountFamily = (GaugeMetricFamily) map.get(DM_GLOBAL_STATUS_THREADS);
        // After this, each database family holds one sample for this database, and swap and
        // sessions hold two.
        threadCountFamily.addMetric(labelValues, databaseStat.getThreadCount());
    }
}
