<#-- customizedTaskMap: task name -> one list per query; its first array holds the column names, the rest the rows -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${inspectName!} 巡检报告</title>
<style>body{font-family:sans-serif}table{border-collapse:collapse;margin:4px 0 12px}th,td{border:1px solid #999;padding:2px 6px;text-align:left}</style>
</head><body>
<h1>${inspectName!} 巡检报告</h1>
<#list reportContents as c>
<h2>${c.dbName!}</h2>
<#list c.customizedTaskMap as taskName, results>
<h3>${taskName}</h3>
<#list results as result><table>
<#list result as row><tr><#list row as cell><#if row?is_first><th>${cell!}</th><#else><td>${cell!}</td></#if></#list></tr>
</#list></table>
</#list>
</#list>
</#list>
</body></html>
