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
<h3>数据库概况</h3>
<@kv o=c keys=["dbStatus", "dbStartupTime", "dbVersion", "instanceName", "instanceMode", "clusterType"]/>
<#if c.enableTableSpace><h3>表空间</h3><@kv o=c keys=["dataFileTotalNum", "tableSpaceTotalSize", "tableSpaceTotalSizeIncre"]/></#if>
<#if c.enableRlog><h3>Redo日志</h3><@kv o=c keys=["rlogTotalSpace", "rlogFreeSpace", "rlogFreePercent"]/></#if>
<#if c.enableBackup><h3>备份</h3><@kv o=c keys=["backupFullFileNum", "backupFullTotalSize"]/></#if>
<#if c.enableUser><h3>用户与会话</h3><@kv o=c keys=["licenseExpiredDate", "liveDays", "sessionTotalNum", "sessionActiveNum"]/></#if>
</#list>
</body></html>
