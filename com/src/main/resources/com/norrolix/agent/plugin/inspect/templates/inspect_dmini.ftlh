<#-- dminiMap: parameter name -> [PARA_VALUE, DEFAULT_VALUE] (or [PARA_VALUE] only) -->
<!DOCTYPE html>
<html><head><meta charset="UTF-8"><title>${inspectName!} 巡检报告</title>
<style>body{font-family:sans-serif}table{border-collapse:collapse;margin:4px 0 12px}th,td{border:1px solid #999;padding:2px 6px;text-align:left}</style>
</head><body>
<h1>${inspectName!} 巡检报告</h1>
<#list reportContents as c>
<#if c.enableDmini>
<h2>${c.dbName!}</h2>
<#if c.dminiMap?has_content><table><tr><th>PARA_NAME</th><th>PARA_VALUE</th><th>DEFAULT_VALUE</th></tr>
<#list c.dminiMap as name, vals><tr><td>${name}</td><#list vals as val><td>${val!}</td></#list></tr>
</#list></table><#else><p>--</p></#if>
</#if>
</#list>
</body></html>
