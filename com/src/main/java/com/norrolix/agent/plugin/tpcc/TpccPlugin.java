/*
 * Runs the TPC-C benchmark phases (table creation, data loading, index creation and the measured
 * run), each synchronously on the calling thread. A specific command type picks one phase; the
 * general TPCC command runs the phases listed in configuration, in order. After a run, InfoRefresh
 * blocks while polling the RunTpcc instance's counters once per second, rewriting a console line
 * with tpmC and tpmTOTAL every configured interval. With the GUI enabled it also samples disk,
 * network, CPU and memory figures and feeds them to TpccGui charts. Within each tick, before()
 * snapshots the counters and after() turns that snapshot into the baseline for the next tick, so
 * the two must bracket every tick in that order.
 */
package com.norrolix.agent.plugin.tpcc;

import com.norrolix.agent.Agent;
import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.AbstractPlugin;
import com.norrolix.agent.plugin.tpcc.gui.TpccGui;
import com.norrolix.agent.plugin.tpcc.model.OlderSysInfoData;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.util.system.CpuData;
import com.norrolix.common.util.system.DiskData;
import com.norrolix.common.util.system.MemData;
import com.norrolix.common.util.system.NetData;

import java.sql.Date;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Formatter;
import java.util.concurrent.atomic.AtomicLong;

public class TpccPlugin extends AbstractPlugin implements Tpcc {
    
    /**
     * Each configured step is upper-cased before it is compared with these names, so "load_data"
     * and "Load_Data" both select LOAD_DATA.
     */
    private static String STEP_CREATE_TABLE = "CREATE_TABLE";
    private static String STEP_LOAD_DATA = "LOAD_DATA";
    private static String STEP_CREATE_INDEX = "CREATE_INDEX";
    private static String STEP_RUN_TPCC = "RUN_TPCC";
    /**
     * Chooses what doStart runs; the plugin itself is always registered under Type.TPCC, whatever
     * this value is.
     */
    private Type command;
    
    /**
     * Only prints the upper-cased literal; it neither builds nor starts a plugin.
     */
    public static void main(String[] args) {
        System.out.println("tpCc_loAd".toUpperCase());
    }
    
    public TpccPlugin(Type command) {
        super(Type.TPCC);
        this.command = command;
    }
    
    @Override
    protected void doStart() {
        // Each phase object gets the plugin's log and runs to completion before doStart returns.
        if (command == Type.TPCC_TABLE) {
            CreateTable createTable = new CreateTable(log);
            createTable.doCreateTable();
        } else if (command == Type.TPCC_LOAD) {
            LoadData loadData = new LoadData(log);
            loadData.doLoadData();
        } else if (command == Type.TPCC_INDEX) {
            CreateIndex createIndex = new CreateIndex(log);
            createIndex.doCreateIndex();
        } else if (command == Type.TPCC_RUN) {
            RunTpcc runTpcc = new RunTpcc(log);
            runTpcc.doRunTpcc();
            // InfoRefresh gets the same RunTpcc, so it reads that instance's counters and session
            // bounds, and run() blocks until the time or transaction target is met.
            new InfoRefresh(runTpcc).run();
        } else if (command == Type.TPCC) {
            String[] steps = Agent.config.tpcc_step.value;
            // A missing or empty step list makes the general command do nothing.
            if (steps == null || steps.length == 0) {
                return;
            }
            // Steps run in configured order and may repeat; an unrecognized step is logged and the
            // loop goes on to the next one.
            for (int i = 0; i < steps.length; i++) {
                if (STEP_CREATE_TABLE.equals(steps[i].toUpperCase())) {
                    CreateTable createTable = new CreateTable(log);
                    createTable.doCreateTable();
                } else if (STEP_LOAD_DATA.equals(steps[i].toUpperCase())) {
                    LoadData loadData = new LoadData(log);
                    loadData.doLoadData();
                } else if (STEP_CREATE_INDEX.equals(steps[i].toUpperCase())) {
                    CreateIndex createIndex = new CreateIndex(log);
                    createIndex.doCreateIndex();
                } else if (STEP_RUN_TPCC.equals(steps[i].toUpperCase())) {
                    RunTpcc runTpcc = new RunTpcc(log);
                    runTpcc.doRunTpcc();
                    new InfoRefresh(runTpcc).run();
                } else {
                    log.error("tpcc step (" + steps[i] + ") fail!");
                }
            }
        } else {
            log.error("tpcc command '" + command + "' error!");
        }
    }

    /**
     * Periodically prints tpmC statistics and, if enabled, updates the GUI charts.
     */
    public class InfoRefresh {

        /**
         * This and the other session values are copied from the parent once, in the constructor.
         */
        private long sessionStartTimestamp;

        /**
         * End of the run in epoch milliseconds, or -1 when the time bound is not used.
         */
        private long sessionEndTargetTime;

        /**
         * Due time of the next one-second tick; after() advances it by exactly 1000, so if the
         * loop falls behind, several ticks fire back to back until it catches up.
         */
        private long sessionNextTimestamp;

        /**
         * -1 means the run has no transaction-count bound.
         */
        private long sessionTargetTransaction;
        
        /**
         * Parent's new-order count as of this tick's before(); the Pre counters hold the previous
         * tick's snapshot, so their differences cover one tick.
         */
        private AtomicLong fastNewOrderCounter = new AtomicLong(0);

        private AtomicLong newOrderPreCounter = new AtomicLong(0);

        private AtomicLong transactionPreCounter = new AtomicLong(0);

        private AtomicLong transactionCounter = new AtomicLong(0);

        private boolean isGuiEnable;

        private TpccGui tpccGui;

        /**
         * Disk and network byte totals from the latest sample; only kept up to date when the GUI
         * is enabled.
         */
        private long readBytesSum;

        private long writeBytesSum;

        private long countIBytes;

        private long countOBytes;

        /**
         * Ticks since the last console print, reset to 0 once it reaches tpcc_gui_interval.
         */
        private int intervalCount;

        /**
         * Holds the previous tick's byte totals, which paintGui subtracts to get rates.
         */
        private OlderSysInfoData olderSysInfoData;

        private double recentTpmC = 0.0;

        private double recentTpmTotal = 0.0;

        private double tpmC;

        private double tpmTotal;

        private RunTpcc parent;

        public InfoRefresh(RunTpcc parent) {
            this.parent = parent;
            this.isGuiEnable = parent.isGuiEnable();
            // The initial sample is saved as the previous one, so the first repaint has a real
            // baseline instead of zero totals.
            if (isGuiEnable) {
                tpccGui = new TpccGui(parent.getGuiDir());
                olderSysInfoData = new OlderSysInfoData();
                getDiskAndNetInfo();
                saveDiskAndNetInfo();
            }
            this.sessionStartTimestamp = parent.getSessionStartTimestamp();
            this.sessionEndTargetTime = parent.getSessionEndTargetTime();
            this.sessionNextTimestamp = sessionStartTimestamp + 1000;
            this.sessionTargetTransaction = parent.getSessionTargetTransaction();
            this.intervalCount = 0;
        }

        public void run() {
            // The poll sleep is a tenth of the interval, in milliseconds: an interval of 5 gives
            // 500 ms. It is used only while waiting for the next tick.
            long sleepTime = Agent.config.tpcc_gui_interval.value.intValue() * 1000 / 10;
            long currTimeMillis = System.currentTimeMillis();

            StringBuilder informativeText = new StringBuilder("");
            // Loops while any active bound is unmet; transactionCounter is the last snapshot, so
            // the count check lags by up to one tick. If both bounds are -1, the loop body never
            // runs.
            while ((sessionEndTargetTime != -1 && currTimeMillis <= sessionEndTargetTime)
                    || (sessionTargetTransaction != -1 && sessionTargetTransaction > transactionCounter.longValue())) {
                currTimeMillis = System.currentTimeMillis();
                if (currTimeMillis >= sessionNextTimestamp) {
                    intervalCount++;
                    // count before
                    before();
                    // Printing and painting happen only every tpcc_gui_interval ticks; with 5 that
                    // is roughly every five seconds.
                    if (intervalCount == Agent.config.tpcc_gui_interval.value.intValue()) {
                        // erase previous string from console
                        for (int count = 0; count < informativeText.length(); count++) {
                            System.out.print("\b \b");
                        }
                        informativeText = new StringBuilder("");
                        Formatter fmt = new Formatter(informativeText);

                        // Multiplying by 100 before the long division and dividing by 100.0 after
                        // it truncates to two decimals: 500 new orders in 7000 ms gives
                        // 3,000,000,000 / 7000 = 428571, printed as 4285.71.
                        tpmC = 60000L * 100 * fastNewOrderCounter.longValue() / (currTimeMillis - sessionStartTimestamp)
                                / 100.0;
                        tpmTotal = 60000L * 100 * transactionCounter.longValue() / (currTimeMillis - sessionStartTimestamp)
                                / 100.0;

                        fmt.format("Term-00, Running Average tpmC: %.2f", tpmC);
                        fmt.format("    Running Average tpmTOTAL: %.2f", tpmTotal);
                        // after() has not yet advanced sessionNextTimestamp, so the divisor is the
                        // time since the previous tick's boundary; with Pre counters from the
                        // previous tick, the current rates cover about the last second, not the
                        // whole interval.
                        recentTpmC = 60000L * 100 * (fastNewOrderCounter.longValue() - newOrderPreCounter.longValue())
                                / (currTimeMillis - sessionNextTimestamp + 1000) / 100.0;
                        recentTpmTotal = 60000L * 100 * (transactionCounter.longValue() - transactionPreCounter.longValue())
                                / (currTimeMillis - sessionNextTimestamp + 1000) / 100.0;
                        fmt.format("    Current tpmC: %.2f", recentTpmC);
                        fmt.format("    Current tpmTOTAL: %.2f", recentTpmTotal);
                        // Reports this JVM's heap in MiB, not system memory.
                        long freeMem = Runtime.getRuntime().freeMemory() / 1048576;
                        long totalMem = Runtime.getRuntime().totalMemory() / 1048576;
                        fmt.format("    Memory Usage: %dMB / %dMB", (totalMem - freeMem), totalMem);

                        System.out.print(informativeText);

                        fmt.close();
                        if (isGuiEnable) {
                            paintGui(currTimeMillis);
                        }
                        intervalCount = 0;
                    }
                    // count after
                    after();
                } else {
                    MiscUtil.sleep(sleepTime);
                }
            }
            // Once the targets are met, waits one more second before returning.
            MiscUtil.sleep(1000L);
        }

        private void paintGui(long currTimeMillis) {
            double cpuUsedPercent;
            double memUsedPersent;
            double diskISpeed = 0;
            double diskOSpeed = 0;
            double netRSpeed = 0;
            double netTSpeed = 0;

            // Byte deltas since the saved totals are divided by whole seconds taken from
            // olderSysInfoData's timestamps (long division by 1000) and then scaled to MB/s with
            // two decimals: 1,234,567 bytes in 1 s gives 1.23.
            double iSpeed = ((double) (readBytesSum - olderSysInfoData.getPreReadBytesSum()))
                    / ((double) ((olderSysInfoData.getCurrTimeMillis() - olderSysInfoData.getSessionNextTimestamp()
                            + 1000) / 1000));
            double oSpeed = ((double) (writeBytesSum - olderSysInfoData.getPreWriteBytesSum()))
                    / ((double) ((olderSysInfoData.getCurrTimeMillis() - olderSysInfoData.getSessionNextTimestamp()
                            + 1000) / 1000));
            diskISpeed = Math.round(iSpeed / 1000000 * 100) / 100.0;
            diskOSpeed = Math.round(oSpeed / 1000000 * 100) / 100.0;

            double nrSpeed = ((double) (countIBytes - olderSysInfoData.getPreCountRxBytes()))
                    / ((double) ((olderSysInfoData.getCurrTimeMillis() - olderSysInfoData.getSessionNextTimestamp()
                            + 1000) / 1000));
            double ntSpeed = ((double) (countOBytes - olderSysInfoData.getPreCountTxBytes()))
                    / ((double) ((olderSysInfoData.getCurrTimeMillis() - olderSysInfoData.getSessionNextTimestamp()
                            + 1000) / 1000));
            netRSpeed = Math.round(nrSpeed / 1000000 * 100) / 100.0;
            netTSpeed = Math.round(ntSpeed / 1000000 * 100) / 100.0;
            // Whole seconds since the session started, shown in the status bar.
            long runTime = (currTimeMillis-sessionStartTimestamp)/1000;
            Date date = new Date(currTimeMillis);
            // kk gives hours 1 to 24; every chart update in this repaint shares this one label.
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMdd_kkmmss");
            String plotTime = dateFormat.format(date) + "_";

            CpuData cpuData = null;
            try {
                cpuData = SystemUtil.getCpuData();
            } catch (Exception e) {
                // A failure is passed to AgentException.throwException together with the cause's
                // message.
                AgentException.throwException("Get cpu data failed : " +e.getMessage());
            }

            MemData memData = null;
            try {
                memData = SystemUtil.getMemData();
            } catch (Exception e) {
                AgentException.throwException("Get memery data failed : " +e.getMessage());
            }
            cpuUsedPercent = Math.round(cpuData.getCpuUsedPercent() * 100) / 100.0;
            // The long division yields a whole percent: 3 of 8 used gives 300 / 8 = 37, so the
            // result is 37.0 and the rounding adds nothing.
            memUsedPersent = Math.round(((100L * memData.getMemUsed()) / memData.getMemTotal()) * 100L) / 100.0;
            
            tpccGui.updateCpuAndMem(plotTime, cpuUsedPercent, memUsedPersent);
            tpccGui.updateFIO(plotTime, diskISpeed, diskOSpeed);
            tpccGui.updateNIO(plotTime, netRSpeed, netTSpeed);
            // Only the comparison chart gets tpm values scaled to units of 10,000; the status bar
            // gets the raw values.
            tpccGui.updateTpmCompare(plotTime, recentTpmC / 10000.0, recentTpmTotal / 10000.0);
            tpccGui.updateStatusBar(runTime, recentTpmC, recentTpmTotal, cpuUsedPercent, memUsedPersent,
                    diskISpeed, diskOSpeed, netRSpeed, netTSpeed);
            tpccGui.show(plotTime);
        }

        /**
         * Fresh AtomicLongs copy the parent's current counts, so the whole tick works from one
         * fixed snapshot while the parent keeps counting.
         */
        private void before() {
            fastNewOrderCounter = new AtomicLong(parent.getFastNewOrderCounter().longValue());
            transactionCounter = new AtomicLong(parent.getTransactionCounter().longValue());
            if (isGuiEnable) {
                getDiskAndNetInfo();
            }
        }

        /**
         * Must run after before() in every tick: it moves the snapshot into the Pre counters and
         * moves the due time forward one second.
         */
        private void after() {
            newOrderPreCounter = new AtomicLong(fastNewOrderCounter.longValue());
            transactionPreCounter = new AtomicLong(transactionCounter.longValue());
            if (isGuiEnable) {
                saveDiskAndNetInfo();
            }
            sessionNextTimestamp += 1000;
        }
        
        /**
         * Reads cumulative totals only; paintGui turns them into rates using the saved previous
         * values.
         */
        private void getDiskAndNetInfo() {
            DiskData diskData = null;
            try {
                diskData = SystemUtil.getDiskData(false);
            } catch (Exception e) {
                AgentException.throwException("Get disk data failed : " +e.getMessage());
            }
            readBytesSum = diskData.getTotalReadBytes();
            writeBytesSum = diskData.getTotalWriteBytes();
            
            NetData netData = null;
            try {
                netData = SystemUtil.getNetData(false);
            } catch (Exception e) {
                AgentException.throwException("Get net data failed : " +e.getMessage());
            }
            countIBytes = netData.getTotalIbytes();
            countOBytes = netData.getTotalObytes();
        }
        
        /**
         * Stores only the four byte totals in olderSysInfoData as the next tick's baseline.
         */
        private void saveDiskAndNetInfo() {
            olderSysInfoData.setPreReadBytesSum(readBytesSum);
            olderSysInfoData.setPreWriteBytesSum(writeBytesSum);
            olderSysInfoData.setPreCountRxBytes(countIBytes);
            olderSysInfoData.setPreCountTxBytes(countOBytes);
        }
    }
}
