package com.norrolix.dts.core.report;

import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.HtmlUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.log.Paths;
import com.norrolix.dts.core.log.task.MultiTaskReader;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseLogData;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.model.StorageTask;
import com.norrolix.dts.core.model.TaskFilter;
import com.norrolix.dts.core.model.TaskGroupStatus;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.compare.CompareSummary;
import com.norrolix.dts.core.model.estimate.EstimateCode;
import com.norrolix.dts.core.model.estimate.EstimateItem;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.norrolix.dts.core.model.estimate.EstimateSummary;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.compare.BaseComparator;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Reports of a transfer, compare or estimate run, built from what the run logged under its
 * Paths: the summaries (one per task or object type, key -2 the total) and the stored tasks.
 */
public class ReportGenerator {

    /**
     * The summaries the run's SummaryWriter saved; empty when none were saved yet or the file is
     * being rewritten.
     */
    public static List<BaseLogData> getSummarys(PluginType type, Paths paths) {
        List<BaseLogData> summarys = new ArrayList<BaseLogData>();
        File file = new File(paths.getSummaryPath());
        if (!file.isFile() || file.length() == 0) {
            return summarys;
        }
        try (ObjectInputStream in = new ObjectInputStream(new BufferedInputStream(new FileInputStream(file)))) {
            summarys.addAll(Arrays.asList((BaseSummary[]) in.readObject()));
        } catch (IOException | ClassNotFoundException e) {
            // an unreadable summary file gives no summary
        }
        return summarys;
    }

    /**
     * Writes the objects of the stored tasks that pass the filter, one a line, as
     * "source schema","source name","dest schema","dest name","type": the layout the object
     * import reads (with separator , and quote ").
     */
    public static void exportObject(PluginType type, Paths paths, String filePath, TaskFilter filter) throws IOException {
        Set<String> lines = new LinkedHashSet<String>();
        createTaskReader(paths).traverseAllTask(filter, tasks -> {
            for (StorageTask task : tasks) {
                BaseItem item = task.getItem();
                if (item != null) {
                    lines.add(csv(item.getSourceSchema(), item.getSourceObjectName(), item.getDestSchema(),
                            item.getDestObjectName(), Globals.getItemTypeName(item.getItemType(), true)));
                }
            }
            return true;
        });
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8)) {
            writer.write("# source schema,source name,dest schema,dest name,type" + StringUtil.LINE_SEPARATOR);
            for (String line : lines) {
                writer.write(line);
                writer.write(StringUtil.LINE_SEPARATOR);
            }
        }
    }

    /**
     * Zip of the estimate: estimate_result.csv (one row per estimated statement or object),
     * estimate_code.csv (the findings in application code) and, for each statement converted for
     * the destination, dest/&lt;n&gt;_&lt;name&gt;.sql.
     */
    public static void exportEstimateResult(Paths paths, String filePath, TaskFilter filter) throws IOException {
        List<String> results = new ArrayList<String>();
        List<String> codes = new ArrayList<String>();
        List<String[]> sqls = new ArrayList<String[]>();
        createTaskReader(paths).traverseAllTask(filter, tasks -> {
            for (StorageTask task : tasks) {
                if (!(task.getItem() instanceof EstimateItem)) {
                    continue;
                }
                EstimateStatistic statistic = ((EstimateItem) task.getItem()).getEstimateStatistic();
                if (statistic == null) {
                    continue;
                }
                String name = task.getItem().getSourceObjectName();
                results.add(csv(statistic.getSchemaName(), name, Globals.getItemTypeName(task.getItem().getItemType(), true),
                        Globals.getEstimateResultName(statistic.getEstimateResult()), statistic.getSourceException(),
                        statistic.getDestException()));
                if (statistic.getEstimateCodes() != null) {
                    for (EstimateCode code : statistic.getEstimateCodes()) {
                        codes.add(csv(code.getFileName(), code.getPosition(), code.getCode(), code.getSuggestion()));
                    }
                }
                if (StringUtil.isNotEmpty(statistic.getDestSql())) {
                    String entry = (sqls.size() + 1) + "_" + String.valueOf(statistic.getObjectName()).replaceAll("[^\\w.-]", "_");
                    sqls.add(new String[] {entry, statistic.getDestSql()});
                }
            }
            return true;
        });
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(filePath), StandardCharsets.UTF_8)) {
            results.add(0, csv("schema", "object", "type", "result", "source error", "dest error"));
            putEntry(zip, "estimate_result.csv", String.join(StringUtil.LINE_SEPARATOR, results));
            codes.add(0, csv("file", "position", "code", "suggestion"));
            putEntry(zip, "estimate_code.csv", String.join(StringUtil.LINE_SEPARATOR, codes));
            for (String[] sql : sqls) {
                putEntry(zip, "dest/" + sql[0] + ".sql", sql[1]);
            }
        }
    }

    /**
     * The report of a run as an HTML page or an Excel workbook: the summary table, and with
     * containDetail the table of all stored tasks.
     */
    public static void exportReport(PluginType type, Paths paths, String filePath, boolean containDetail, boolean html)
            throws IOException {
        List<String[]> summary = new ArrayList<String[]>();
        summary.add(summaryHeader(type));
        for (BaseLogData data : getSummarys(type, paths)) {
            summary.add(summaryRow((BaseSummary) data));
        }
        List<String[]> detail = new ArrayList<String[]>();
        if (containDetail) {
            detail.add(new String[] {"task", "type", "source", "destination", "status", "result", "error"});
            createTaskReader(paths).traverseAllTask(null, tasks -> {
                for (StorageTask task : tasks) {
                    detail.add(detailRow(type, task));
                }
                return true;
            });
        }
        String title = Globals.getPluginTypeName(type);
        if (html) {
            writeHtml(filePath, title, summary, detail);
        } else {
            writeExcel(filePath, title, summary, detail);
        }
    }

    /**
     * Writes the SQL that brings the destination in line with the source for the selected compare
     * tasks of the given result: 0 creates the objects only in the source, 1 updates the objects
     * that differ, 2 drops the objects only in the destination.
     */
    public static void exportCompareObjDiffSqls(IPluginer pluginer, int diffType, MultiTaskReader taskReader,
            List<Integer> selectIds, String filePath) throws IOException {
        StringBuilder sql = new StringBuilder();
        taskReader.traverseTask(selectIds, (directory, task) -> {
            BaseItem item = task.getItem();
            if (item == null || task.getResult() != diffType) {
                return true;
            }
            TransformObject source = item.getSourceObject();
            TransformObject dest = item.getDestObject();
            String text = null;
            if (diffType == 0 && source != null) {
                if (dest == null) {
                    dest = source.mappingDestObject();
                    dest.setSchemaName(item.getDestSchema());
                }
                text = pluginer.getDialectAdapter().getDestCreateDefinition(source, dest);
            } else if (diffType == 1) {
                text = ((BaseComparator) pluginer).getDestUpdateSql(item);
            } else if (diffType == 2 && dest != null) {
                text = pluginer.getDestDialect().getDropSql(dest);
            }
            if (StringUtil.isNotEmpty(text)) {
                sql.append(text).append(StringUtil.LINE_SEPARATOR);
            }
            return true;
        });
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8)) {
            writer.write(sql.toString());
        }
    }

    private static MultiTaskReader createTaskReader(Paths paths) {
        return new MultiTaskReader(paths.getFinishTaskDirectoryFilePath(), paths.getFinishTaskPath(),
                paths.getFailTaskDirectoryPath(), paths.getFailTaskPath());
    }

    private static String[] summaryHeader(PluginType type) {
        switch (type) {
            case ESTIMATE:
                return new String[] {"type", "total", "compatible", "compatible after conversion", "incompatible",
                        "unknown", "compatible ratio"};
            case COMPARE:
                return new String[] {"type", "total", "same", "different", "only in source", "only in destination",
                        "unknown"};
            default:
                return new String[] {"type", "total", "finished", "failed", "canceled", "pending", "time (ms)"};
        }
    }

    private static String[] summaryRow(BaseSummary summary) {
        if (summary instanceof EstimateSummary) {
            EstimateSummary s = (EstimateSummary) summary;
            return values(Globals.getItemTypeName(s.getKey(), false), s.getTotal(), s.getTotalCompatible(),
                    s.getCompatibleAfterConverted(), s.getInCompatible(), s.getUnknown(), s.getCompatiableRatio());
        } else if (summary instanceof CompareSummary) {
            CompareSummary s = (CompareSummary) summary;
            return values(Globals.getItemTypeName(s.getKey(), false), s.getTotal(), s.getSame(), s.getDiff(),
                    s.getOnlySource(), s.getOnlyDest(), s.getUnknown());
        }
        TaskGroupStatus s = (TaskGroupStatus) summary;
        return values(Globals.getTaskTypeName(s.getKey()), s.getTotal(), s.getSuccess(), s.getFail(), s.getCancel(),
                s.getPending(), s.getTotalTime());
    }

    private static String[] detailRow(PluginType type, StorageTask task) {
        BaseItem item = task.getItem();
        String result = "";
        if (type == PluginType.COMPARE) {
            result = Globals.getDiffTypeStr(task.getResult());
        } else if (item instanceof EstimateItem && ((EstimateItem) item).getEstimateStatistic() != null) {
            result = Globals.getEstimateResultName(((EstimateItem) item).getEstimateStatistic().getEstimateResult());
        }
        TaskStatus taskStatus = TaskStatus.newByIndex(task.getTaskStatus());
        String status = taskStatus == null ? "" : Globals.getTaskStatusStr(taskStatus);
        return new String[] {task.getTaskName(), item == null ? "" : Globals.getItemTypeName(item.getItemType(), false),
                item == null ? "" : join(item.getSourceSchema(), item.getSourceObjectName()),
                item == null ? "" : join(item.getDestSchema(), item.getDestObjectName()), status, result,
                task.getError()};
    }

    private static String join(String schema, String name) {
        return StringUtil.isEmpty(schema) ? String.valueOf(name) : schema + "." + name;
    }

    private static String[] values(Object... values) {
        String[] strings = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            strings[i] = String.valueOf(values[i]);
        }
        return strings;
    }

    /** One CSV line, every value quoted (quotes doubled, null as empty). */
    private static String csv(String... values) {
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < values.length; i++) {
            if (i > 0) {
                line.append(',');
            }
            line.append('"').append(values[i] == null ? "" : values[i].replace("\"", "\"\"")).append('"');
        }
        return line.toString();
    }

    private static void putEntry(ZipOutputStream zip, String name, String text) throws IOException {
        zip.putNextEntry(new ZipEntry(name));
        zip.write(text.getBytes(StandardCharsets.UTF_8));
        zip.closeEntry();
    }

    private static void writeHtml(String filePath, String title, List<String[]> summary, List<String[]> detail)
            throws IOException {
        StringBuilder html = new StringBuilder("<!DOCTYPE html><html><head><meta charset=\"UTF-8\"><title>");
        html.append(HtmlUtil.escapeHtml(title)).append("</title><style>");
        html.append("body{font-family:sans-serif;font-size:13px}table{border-collapse:collapse;margin-bottom:16px}");
        html.append("th,td{border:1px solid #999;padding:3px 8px;text-align:left}th{background:#e8e8e8}");
        html.append("</style></head><body><h2>").append(HtmlUtil.escapeHtml(title)).append("</h2>");
        appendTable(html, summary);
        if (!detail.isEmpty()) {
            appendTable(html, detail);
        }
        html.append("</body></html>");
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(filePath), StandardCharsets.UTF_8)) {
            writer.write(html.toString());
        }
    }

    private static void appendTable(StringBuilder html, List<String[]> rows) {
        html.append("<table>");
        for (int r = 0; r < rows.size(); r++) {
            String cell = r == 0 ? "th" : "td";
            html.append("<tr>");
            for (String value : rows.get(r)) {
                html.append('<').append(cell).append('>').append(HtmlUtil.escapeHtml(value)).append("</").append(cell)
                        .append('>');
            }
            html.append("</tr>");
        }
        html.append("</table>");
    }

    private static void writeExcel(String filePath, String title, List<String[]> summary, List<String[]> detail)
            throws IOException {
        try (XSSFWorkbook workbook = new XSSFWorkbook(); OutputStream out = new FileOutputStream(filePath)) {
            fillSheet(workbook.createSheet("summary"), summary);
            if (!detail.isEmpty()) {
                fillSheet(workbook.createSheet("detail"), detail);
            }
            workbook.write(out);
        }
    }

    private static void fillSheet(Sheet sheet, List<String[]> rows) {
        for (int r = 0; r < rows.size(); r++) {
            Row row = sheet.createRow(r);
            String[] values = rows.get(r);
            for (int c = 0; c < values.length; c++) {
                // a cell holds at most 32767 characters
                String value = values[c] == null ? "" : values[c];
                row.createCell(c).setCellValue(value.length() > 32767 ? value.substring(0, 32767) : value);
            }
        }
    }
}
