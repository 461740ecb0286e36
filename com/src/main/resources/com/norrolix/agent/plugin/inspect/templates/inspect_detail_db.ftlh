<#-- v: one value as text; tbl: a list of beans as a table, one column per property; kv: properties of one bean -->
<#function v x><#if x?is_boolean || x?is_number><#return x?c><#elseif x?is_date_like><#return x?string("yyyy-MM-dd HH:mm:ss")></#if><#return x></#function>
<#macro tbl rows cols><#if rows?has_content><table><tr><#list cols as k><th>${k}</th></#list></tr>
<#list rows as o><tr><#list cols as k><td>${v(o[k]!"")}</td></#list></tr>
</#list></table><#else><p>--</p></#if></#macro>
<#macro kv o keys><table><#list keys as k><tr><th>${k}</th><td>${v(o[k]!"")}</td></tr></#list></table></#macro>
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${inspectName!} 巡检报告</title>
<style>body{font-family:sans-serif}table{border-collapse:collapse;margin:4px 0 12px}th,td{border:1px solid #999;padding:2px 6px;text-align:left}</style>
</head><body>
<h1>${inspectName!} 巡检报告</h1>
<@kv o=.data_model keys=["inspectName", "gmtCreate", "lastCreateTime"]/>
<p>resList: <#list resList![] as r>${r}<#sep>, </#list></p>
<#list reportContents as c>
<h2>${c.dbName!}</h2>
<h3>健康度评分: ${c.healthGrade}</h3>
<#if c.gradeItems?has_content><table><tr><th>group</th><th>desc</th><th>score</th><th>suggest</th></tr>
<#list c.gradeItems as g><tr><#list g as cell><td>${cell!}</td></#list></tr>
</#list></table></#if>
<h3>主机概况</h3>
<@kv o=c keys=["mfFail", "mfIp", "mfOs", "mfMem", "mfCpu"]/>
<@tbl rows=c.mfDiskList![] cols=["name", "mount", "type", "total", "used", "usedPercent"]/>
<h3>数据库概况</h3>
<@kv o=c keys=["dbName", "dbStatus", "dbStartupTime", "dbVersion", "instanceName", "instanceMode", "clusterType", "pageSize", "extentSize", "caseSensitive", "charCodeName"]/>
<#if c.enableStat>
<h3>性能概况</h3>
<#if c.mfStat??><h4>mfStat</h4><@kv o=c.mfStat keys=["cpuUserPercent", "cpuSysPercent", "cpuWaitPercent", "cpuUsedPercent", "memTotal", "memUsed", "memUsedPercent", "swapTotal", "swapUsed", "swapUsedPercent", "swapPageIn", "swapPageOut"]/></#if>
<#if c.dbStat??><h4>dbStat</h4><@kv o=c.dbStat keys=["tps", "trxTotal", "qps", "ips", "dps", "ups", "ddlps", "nioIps", "nioOps", "fioIps", "fioITotal", "fioOps", "fioOTotal", "memTotal", "memUse", "memUseRate", "swapTotal", "swapUse", "swapUsedRate", "cpuUseRate", "threadCount", "sessionCount", "activeSessionCount", "waiting", "ready", "totalWaitTime", "avgWaitTime", "dsRsIps", "dsRsOps"]/></#if>
</#if>
<#if c.enableTableSpace>
<h3>表空间</h3>
<@kv o=c keys=["dataFileTotalNum", "tableSpaceTotalSize", "tableSpaceTotalSizeIncre"]/>
<@tbl rows=c.tableSpaceList![] cols=["name", "typeStr", "statusStr", "maxSize", "totalSize", "totalSizeIncre", "usedSize", "freeSize", "usedPercent", "fileNum"]/>
<#list c.tableSpaceList![] as ts><h4>${ts.name!} dfList</h4>
<@tbl rows=ts.dfList![] cols=["id", "name", "path", "mirrorPath", "status", "totalSize", "freeSize", "usedPercent", "autoExtend", "maxSize", "nextSize"]/>
</#list>
</#if>
<#if c.enableRlog>
<h3>Redo日志</h3>
<@kv o=c keys=["rlogTotalSpace", "rlogFreeSpace", "rlogFreePercent", "rlogFileLSN", "rlogCurLSN"]/>
<@tbl rows=c.rlogFileList![] cols=["fileName", "filePath", "fileSize"]/>
</#if>
<#if c.enableArch>
<h3>归档日志</h3>
<@tbl rows=c.archList![] cols=["name", "type", "status", "dest", "spaceLimit"]/>
<h4>archFileList (archDays: ${c.archDays})</h4>
<@tbl rows=c.archFileList![] cols=["name", "status", "len", "free", "closeTime", "path", "increaseRate"]/>
</#if>
<#if c.enableBackup>
<h3>备份</h3>
<@kv o=c keys=["backupDays", "backupCheckDays", "backupFullFileNum", "backupFullTotalSize"]/>
<@tbl rows=c.backupList![] cols=["backupId", "backupName", "typeName", "rangeName", "backupTime", "size", "validString", "deviceType", "backupPath", "backupDir", "beginLsn", "endLsn"]/>
</#if>
<#if c.enableUser>
<h3>用户与会话</h3>
<@kv o=c keys=["licenseSeriesNo", "licenseServerSerie", "licenseExpiredDate", "licenseUser", "licenseUserNum", "liveDays", "sessionTotalNum", "sessionActiveNum"]/>
<@tbl rows=c.userList![] cols=["userId", "userName", "locked", "lockedStatus", "lastestLocked", "lockTime", "failedNum", "failedAttemps", "tableNum", "tableNumIncre", "sessNum", "sessPerUser", "expireDate"]/>
<@tbl rows=c.sessionActiveList![] cols=["sessId", "sqlId", "userName", "state", "createTime", "clntIp", "clntHost", "appName", "sqlText"]/>
</#if>
<#if c.enableDeadlock>
<h3>死锁 (deadlockDays: ${c.deadlockDays})</h3>
<@tbl rows=c.deadlockList![] cols=["happenTime", "trxId", "sessId", "sessSeq", "userName", "appname", "clntIp", "sqlText"]/>
</#if>
<#if c.enableLogHistory>
<h3>运行日志 (logDays: ${c.logDays})</h3>
<@tbl rows=c.logHistoryList![] cols=["logTime", "logLevelStr", "content"]/>
</#if>
<#if c.enableDmini>
<h3>dmini配置: dirtyDminiMap</h3>
<#if c.dirtyDminiMap?has_content><table><tr><th>PARA_NAME</th><th>PARA_VALUE</th><th>DEFAULT_VALUE</th></tr>
<#list c.dirtyDminiMap as name, vals><tr><td>${name}</td><#list vals as val><td>${val!}</td></#list></tr>
</#list></table><#else><p>--</p></#if>
</#if>
</#list>
</body></html>
