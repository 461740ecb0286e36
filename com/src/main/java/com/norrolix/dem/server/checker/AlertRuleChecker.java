/*
 * Evaluates one alert rule against gathered monitoring data. getRuleChecker picks a concrete
 * subclass by rule template id, and the caller then sets the rule and the gathered data. check
 * asks the subclass for the measured value through getRealValue, fetches one or two thresholds
 * according to the rule's operator, and lets compare test the value. check yields true or false,
 * or null when the rule, the measured value or a needed threshold is missing, so callers must
 * handle three outcomes. getAlertMsg renders the rule and the current value as text.
 */
package com.norrolix.dem.server.checker;

import com.norrolix.agent.plugin.gather.model.BaseGatherData;
import com.norrolix.common.util.UnitUtil;
import com.norrolix.dem.client.model.dma.AlertRule;
import com.norrolix.dem.shared.DEM;
import com.norrolix.dem.shared.DemAlertRule;

import java.math.BigDecimal;

public abstract class AlertRuleChecker {
    /**
     * Rule being evaluated. Its operator string selects the comparison in compare, and its base
     * values supply the default thresholds. It must be set before check or getAlertMsg.
     */
    protected AlertRule rule;

    /**
     * Gathered sample the check runs against. It is not read in this class; it is held for
     * subclasses to derive the measured value from.
     */
    protected BaseGatherData gatherData;

    /**
     * getRealValue is evaluated first, then the rule; either being null gives null rather than
     * false.
     */
    public Boolean check() {
        Object realValue = getRealValue();
        if (rule == null || realValue == null) {
            return null;
        }
        // Single-value operators need only the first threshold, range operators both; a missing
        // threshold again gives null instead of a comparison.
        if (AlertRule.isRuleSingleOp(rule.getOp())) {
            Object alertValue1 = getAlertValue1();
            if (realValue == null || alertValue1 == null) {
                return null;
            }
            return compare(realValue, alertValue1, null);
        } else if (AlertRule.isRuleDoubleOp(rule.getOp())) {
            Object alertValue1 = getAlertValue1();
            Object alertValue2 = getAlertValue2();
            if (realValue == null || alertValue1 == null || alertValue2 == null) {
                return null;
            }
            return compare(realValue, alertValue1, alertValue2);
        }
        // For an operator classified as neither single nor range, the measured value is passed as
        // its own threshold; compare then returns false unless the operator string matches one of
        // its cases.
        return compare(realValue, realValue, null);
    }

    /**
     * 获取告警信息
     *
     * @return
     */
    public String getAlertMsg() {
        try {
            // Joins the rule item's name, the text of getOpAndValue, ", 当前值" and the real value
            // formatted by UnitUtil with the unit of the rule item, which is cast to IntRuleItem.
            String msgValue = new StringBuilder(String.valueOf(rule.getRuleItem().name)).append(rule.getOpAndValue())
                .append(", 当前值").append(UnitUtil.format(getRealValue(), ((DemAlertRule.IntRuleItem) rule.getRuleItem()).unit)).toString();
            return msgValue;
        } catch (Exception e) {
            // Any failure while building the full text, such as a rule item that is not an
            // IntRuleItem and so fails the cast, drops the current value and keeps only the name
            // and operator text.
            return new StringBuilder(String.valueOf(rule.getRuleItem().name)).append(rule.getOpAndValue()).toString();
        }
    }

    /**
     * 获取实际采集值
     *
     * @return
     */
    public abstract Object getRealValue();

    /**
     * Only a Number real value is compared; anything else, and any operator string not listed,
     * returns false. Both sides go through toString into BigDecimal and then to double, so
     * thresholds may be numbers or numeric strings, while a non-numeric string throws
     * NumberFormatException. The == and != tests compare the resulting doubles exactly.
     */
    protected boolean compare(Object realValue, Object alertValue1, Object alertValue2) {
        boolean retFlag = false;
        if (realValue instanceof Number) {
            if ("==".equals(rule.getOp())) { // ==
                retFlag = new BigDecimal(realValue.toString()).doubleValue() == new BigDecimal(alertValue1.toString())
                    .doubleValue();
            } else if (">".equals(rule.getOp())) { // >
                retFlag = new BigDecimal(realValue.toString()).doubleValue() > new BigDecimal(alertValue1.toString())
                    .doubleValue();
            } else if (">=".equals(rule.getOp())) { // >=
                retFlag = new BigDecimal(realValue.toString()).doubleValue() >= new BigDecimal(alertValue1.toString())
                    .doubleValue();
            } else if ("<".equals(rule.getOp())) { // <
                retFlag = new BigDecimal(realValue.toString()).doubleValue() < new BigDecimal(alertValue1.toString())
                    .doubleValue();
            } else if ("<=".equals(rule.getOp())) { // <=
                retFlag = new BigDecimal(realValue.toString()).doubleValue() <= new BigDecimal(alertValue1.toString())
                    .doubleValue();
            } else if ("!=".equals(rule.getOp())) { // !=
                retFlag = new BigDecimal(realValue.toString()).doubleValue() != new BigDecimal(alertValue1.toString())
                    .doubleValue();
            } else if ("<...<".equals(rule.getOp())) {
                double v = new BigDecimal(realValue.toString()).doubleValue();
                double v1 = new BigDecimal(alertValue1.toString()).doubleValue();
                double v2 = new BigDecimal(alertValue2.toString()).doubleValue();
                retFlag = v > v1 && v < v2;
            } else if ("<=...<".equals(rule.getOp())) {
                double v = new BigDecimal(realValue.toString()).doubleValue();
                double v1 = new BigDecimal(alertValue1.toString()).doubleValue();
                double v2 = new BigDecimal(alertValue2.toString()).doubleValue();
                retFlag = v >= v1 && v < v2;
            } else if ("<...<=".equals(rule.getOp())) {
                double v = new BigDecimal(realValue.toString()).doubleValue();
                double v1 = new BigDecimal(alertValue1.toString()).doubleValue();
                double v2 = new BigDecimal(alertValue2.toString()).doubleValue();
                retFlag = v > v1 && v <= v2;
            } else if ("<=...<=".equals(rule.getOp())) {
                double v = new BigDecimal(realValue.toString()).doubleValue();
                double v1 = new BigDecimal(alertValue1.toString()).doubleValue();
                double v2 = new BigDecimal(alertValue2.toString()).doubleValue();
                retFlag = v >= v1 && v <= v2;
            }
        }
        return retFlag;
    }

    /**
     * 获取告警值1，默认为基值
     *
     * @return
     */
    protected Object getAlertValue1() {
        // The default first threshold is the rule's first base value; because the method is
        // protected, subclasses can override it to supply a derived threshold.
        return rule.getBaseValue1();
    }

    /**
     * 获取告警值2，默认为基值
     *
     * @return
     */
    protected Object getAlertValue2() {
        // The second base value is read only by check for range operators.
        return rule.getBaseValue2();
    }

    public void setRule(AlertRule rule) {
        this.rule = rule;
    }

    public AlertRule getRule() {
        return rule;
    }

    public void setGatherData(BaseGatherData gatherData) {
        this.gatherData = gatherData;
    }

    public BaseGatherData getGatherData() {
        return gatherData;
    }

    /**
     * Maps a rule template id to a new checker by testing ids in order and returning the first
     * match; an id matching none returns null, so callers must check for it. Each call builds a
     * fresh checker, so a rule and data set on one checker do not carry over to another.
     */
    public static AlertRuleChecker getRuleChecker(int ruleTemplId) {

        if (ruleTemplId == DEM.alertRule.mfCpuUsedRate.id) return new MFCpuUsedChecker();
        if (ruleTemplId == DEM.alertRule.mfMemUsedRate.id) return new MFMemUsedChecker();
        if (ruleTemplId == DEM.alertRule.mfDiskUsedRate.id) return new MFDiskUsedChecker();
        if (ruleTemplId == DEM.alertRule.mfUD.id) return new MFExecChecker();
        if (ruleTemplId == DEM.alertRule.mfUDElapsedTime.id) return new MFExecElapsedTimeChecker();
        if (ruleTemplId == DEM.alertRule.mfSwapUsedRate.id) return new MFSwapUsedChecker();
        if (ruleTemplId == DEM.alertRule.mfCore.id) return new MFCoreChecker();

        if (ruleTemplId == DEM.alertRule.dbCpuUsedRate.id) return new DBCpuUsedChecker();
        if (ruleTemplId == DEM.alertRule.dbMemUsedRate.id) return new DBMemUsedChecker();
        if (ruleTemplId == DEM.alertRule.dbFioRead.id) return new DBFioOpsChecker();
        if (ruleTemplId == DEM.alertRule.dbFioWrite.id) return new DBFioIpsChecker();
        if (ruleTemplId == DEM.alertRule.dbTask.id) return new DBTaskWaitingChecker();
        if (ruleTemplId == DEM.alertRule.dbTsFileSize.id) return new DBTsFileChecker();
        if (ruleTemplId == DEM.alertRule.dbTsUsedRate.id) return new DBTsUsedChecker();
        if (ruleTemplId == DEM.alertRule.dbTableRowCount.id) return new DBTableChecker();
        if (ruleTemplId == DEM.alertRule.dbSessTotal.id) return new DBSessionCountChecker();
        if (ruleTemplId == DEM.alertRule.dbActiveSessTotal.id) return new DBActiveSessionCountChecker();
        if (ruleTemplId == DEM.alertRule.dbSQLError.id) return new DBSqlErrChecker();
        if (ruleTemplId == DEM.alertRule.dbSQLTimeout.id) return new DBSqlTimeoutChecker();
        if (ruleTemplId == DEM.alertRule.dbSQLUD.id) return new DBUdSqlChecker();
        if (ruleTemplId == DEM.alertRule.dbSQLUDElapsedTime.id) return new DBUdSqlElapsedTimeChecker();
        if (ruleTemplId == DEM.alertRule.dbDeadLock.id) return new DBDeadLockChecker();
        if (ruleTemplId == DEM.alertRule.dbTrxWaitCount.id) return new DBTrxWaitCountChecker();
        if (ruleTemplId == DEM.alertRule.dbTrxWaitTime.id) return new DBTrxWaitTimeChecker();
        if (ruleTemplId == DEM.alertRule.dbLoginError.id) return new DBUserLockChecker();
        if (ruleTemplId == DEM.alertRule.dbRunLog.id) return new DBLogChecker();
        if (ruleTemplId == DEM.alertRule.dbTranLogFileFreeSize.id) return new DBRlogFreeSpaceChecker();
        if (ruleTemplId == DEM.alertRule.dbTranLogFileCurlsnSubFilelsn.id) return new DBRlogCurlsnSubFilelsnChecker();
        if (ruleTemplId == DEM.alertRule.dbTranLogFileFilelsnSubCkptlsn.id) return new DBRlogFilelsnSubCkptlsnChecker();
        if (ruleTemplId == DEM.alertRule.dbBakFail.id) return new DBBackupChecker();
        if (ruleTemplId == DEM.alertRule.dbArchStatus.id) return new DBArchStatusChecker();// 归档状态检查
        if (ruleTemplId == DEM.alertRule.dbArchWaiting.id) return new DBArchWaitingChecker(); // 归档阻塞个数检查
        if (ruleTemplId == DEM.alertRule.dbArchAvgWaitTime.id) return new DBArchAvgWaitTimeChecker(); // 归档进程平均等待时间
        if (ruleTemplId == DEM.alertRule.dbArchFileIncreaseRate.id) return new DBArchFileIncreaseRateChecker(); // 归档文件增长率

        if (ruleTemplId == DEM.alertRule.processCpuUsedRate.id) return new ProcessCpuUsedChecker();
        if (ruleTemplId == DEM.alertRule.processMemUsedRate.id) return new ProcessMemUsedChecker();
        if (ruleTemplId == DEM.alertRule.processFioIps.id) return new ProcessFioIpsChecker();
        if (ruleTemplId == DEM.alertRule.processFioOps.id) return new ProcessFioOpsChecker();

        return null;
    }

}
