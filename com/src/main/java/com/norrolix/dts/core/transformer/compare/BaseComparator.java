/*
 * Compares database objects between a source and a destination connection and turns the
 * differences into SQL for the destination. createTasks and createTask map an item's type to a
 * compare task bound to this comparator. getFillStrategys and fillItem decide which metadata each
 * side loads. getCompareProps builds paired CompareProp trees, one entry per compared property
 * holding the source and destination values, and getDestUpdateSql walks the same properties to
 * write drop, add and modify statements for tables or a recreate script for several other types.
 * initWriters creates the data writer and the shared compare pool, endWriters sends an end marker
 * and shuts the pool down, and closeWriters closes the writer, so they run in that order; the
 * remaining methods keep the compare item list (pairing selected objects, importing by name,
 * removing out-of-scope items), and readMd5FileRow splits rows of a quoted, delimited text file.
 */
package com.norrolix.dts.core.transformer.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.Task;
import com.norrolix.common.task.TaskRunner;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.config.compare.BaseComparatorConfiguration;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.log.data.DataWriter;
import com.norrolix.dts.core.model.Argument;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.BaseSummary;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.CheckConstraint;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Comment;
import com.norrolix.dts.core.model.Context;
import com.norrolix.dts.core.model.DMClass;
import com.norrolix.dts.core.model.DMPackage;
import com.norrolix.dts.core.model.DMType;
import com.norrolix.dts.core.model.Directory;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Index;
import com.norrolix.dts.core.model.Job;
import com.norrolix.dts.core.model.JobMail;
import com.norrolix.dts.core.model.MView;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.Program;
import com.norrolix.dts.core.model.Schedule;
import com.norrolix.dts.core.model.Sequence;
import com.norrolix.dts.core.model.Synonym;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.Trigger;
import com.norrolix.dts.core.model.UniqueKey;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.model.compare.CompareProp;
import com.norrolix.dts.core.model.compare.CompareSummary;
import com.norrolix.dts.core.model.compare.Md5File;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.BasePluginer;
import com.norrolix.dts.plugin.support.task.compare.BaseAnalyzeCompareTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareContextTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareContextsTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDMClassTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDMPackageTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDMTypeTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDataTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDirectoryTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDirectorysTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareJobTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareMviewTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareProcedureTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareProgramTask;
import com.norrolix.dts.plugin.support.task.compare.BaseComparePubSynonymsTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareScheduleTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareSchemaTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareSequenceTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareSynonymTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareTableDefineTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareTableTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareTriggerTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareViewTask;

import java.io.Reader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiFunction;
import java.util.function.Function;

/**
 * Base for comparators: builds compare tasks per item type, derives the property trees
 * (CompareProp) that decide whether two objects differ, and generates the SQL that brings the
 * destination object in line with the source.
 */
public abstract class BaseComparator extends BasePluginer implements IComparator {

    // 定义compare相关任务结果的描述
    protected List<String> taskDescription = new ArrayList<String>();
    /**
     * Receives CompareDiff records under the compare data path. It is null until the first
     * initWriters, is replaced on every initWriters call, receives the end marker in endWriters
     * and is closed in closeWriters. getDataWriter hands out this same instance, so tasks that log
     * through it share one writer.
     */
    private DataWriter dataWriter;
    /**
     * Unfair lock shared with subclasses and tasks that synchronise on this comparator.
     */
    protected final ReentrantLock lock = new ReentrantLock(false);
    /**
     * Pool for compare work that tasks obtain through getCompareRunner. It is created in
     * initWriters and set to null by endWriters, so a caller asking for it after endWriters and
     * before the next initWriters gets null. compareObjExist does not use it and builds its own
     * pool instead.
     */
    private ThreadPoolExecutor compareRunner;

    @Override
    public ThreadPoolExecutor getCompareRunner() {
        return compareRunner;
    }

    /**
     * The create methods below override BasePluginer hooks so the executor, dialect adapter,
     * metadata and configuration are the comparator variants. The dialect adapter and metadata are
     * constructed with a reference to this comparator, which lets them call back into it.
     */
    @Override
    public BaseExecutor createExecutor() {
        return new ComparatorExecutor();
    }

    @Override
    protected DialectAdapter createDialectAdapter() {
        return new DialectAdapter(this);
    }

    @Override
    protected BaseMetaData createMetaData() {
        return new ComparatorMetaData(this);
    }

    @Override
    protected IConfiguration createConfiguration() {
        return new BaseComparatorConfiguration();
    }

    /**
     * COMPARATOR is an unqualified constant reachable from this class's supertypes; returning it
     * marks this plugin as the comparing kind.
     */
    @Override
    public Category getCategory() {
        return COMPARATOR;
    }

    /**
     * Reads one row of an MD5 export file, splitting on the file's column and row separators while
     * keeping separators that fall inside quoted text. For example, with quote ", column separator
     * "," and row separator "\r\n", the input "a,b",c\r\n gives ["a,b", "c"]. The comma inside
     * quotes is kept because the quote count is odd at that point.
     */
    @Override
    public String[] readMd5FileRow(Reader reader, Md5File md5File) throws Exception {
        // A row separator of a single space is read as "\r\n". Otherwise every space would end a
        // row.
        if (md5File.getRowSeparator().equals(" "))
            md5File.setRowSeparator("\r\n");
        // The three separator values are read after the single-space fix above, so the loop works
        // with the normalised row separator. Any of them may have more than one character;
        // matching is done on the tail of the buffer, not per character.
        String textQuote = md5File.getTextQuote();
        String rowSeparator = md5File.getRowSeparator();
        String columnSeparator = md5File.getColumnSeparator();
        // Two quotes in a row are an escaped quote. The loop tells them apart from a closing quote
        // by this doubled form.
        String doubleTextQuote = new StringBuilder(textQuote).append(textQuote).toString();
        // Quote parity for the row. It is not reset when a field ends, but a field is only cut
        // when the count is even, so every new field starts at an even count and parity stays
        // correct across the row.
        int textQuoteCount = 0;
        int textQuoteLength = textQuote.length();
        int rowSeparatorLength = rowSeparator.length();
        int columnSeparatorLength = columnSeparator.length();
        int c;
        // Holds the text of the field being read, including any trailing separator characters
        // until a full separator is recognised. It is emptied after each field is cut, so its
        // length check and tail match only see the current field.
        StringBuilder str = new StringBuilder(1024);
        List<String> values = new ArrayList<String>();
        StringBuilder currentRowStr = new StringBuilder(1024);
        // Reads one character at a time and appends it before any check, so the tail comparison
        // sees the separator the moment its last character arrives. A two-character row separator
        // such as \r\n is therefore recognised on the \n, and the \r sitting before it is removed
        // with it by the substring cut.
        while ((c = reader.read()) != -1) {
            str.append((char) c);
            currentRowStr.append(((char) c));
            // The quote check comes first in the if-else chain, so a character that ends both a
            // quote and a separator counts only as a quote.
            if (textQuoteLength > 0 && str.length() >= textQuoteLength
                    && endsWith(str, textQuote)) {
                // The second quote of a doubled pair undoes the +1 its first quote added, so the
                // pair leaves the quote parity unchanged. Only the count is affected: the doubled
                // text stays in the value as read. Requiring more than two quote lengths means a
                // value that is just "" counts as an open and a close.
                if (str.length() > textQuoteLength * 2 && endsWith(str, doubleTextQuote)) {
                    // 2个text quote，转为1个
                    textQuoteCount -= 1;
                } else {
                    // Worked example with quote ": reading "x""y" changes the count at the four
                    // quotes to 1, 2, 1 and 2. The third quote completes the doubled pair and
                    // subtracts one, so at the end the count is even and the next separator splits
                    // the field.
                    textQuoteCount += 1;
                }
            } else if (str.length() >= columnSeparatorLength && endsWith(str, columnSeparator)) {
                // An even count means we are outside quoted text, so the separator ends the field.
                // An odd count means it is part of the value and is kept.
                if (textQuoteCount % 2 == 0) {
                    // The separator text is cut off the end of the buffer to get the raw field.
                    // The length check needed for the cut already ran in the else-if condition
                    // above.
                    String value = str.substring(0, str.length() - columnSeparatorLength);
                    // Only values that start with a quote are unquoted. A quote in the middle of
                    // an unquoted field stays as read.
                    if (textQuoteLength > 0 && value.startsWith(textQuote)) {
                        value = textToValue(value, textQuote);
                    }
                    // Fields are added in the order they are completed, so the returned array
                    // keeps the file's column order. An empty field between two column separators
                    // is added as an empty string, unlike an empty last field before the row
                    // separator.
                    values.add(value);
                    str.delete(0, str.length());
                }
            } else if (str.length() >= rowSeparatorLength && endsWith(str, rowSeparator)) {
                // The same parity rule as for the column separator applies here: a row separator
                // inside an open quote is kept as data, so a quoted value can span several
                // physical lines and still come back as one field.
                if (textQuoteCount % 2 == 0) {
                    String value = str.substring(0, str.length() - rowSeparatorLength);
                    // An empty last field before the row separator is not added. So "a,\r\n" gives
                    // ["a"], not ["a", ""].
                    if (value.length() > 0) {
                        if (textQuoteLength > 0 && value.startsWith(textQuote)) {
                            value = textToValue(value, textQuote);
                        }
                        values.add(value);
                    }
                    // Returns once the first unquoted row separator is found, leaving the reader
                    // just after it for the next call.
                    return values.toArray(new String[values.size()]);
                }
            }
        }
        // End of stream without a row separator. The leftover text counts as a value only if it
        // holds something other than CR/LF, but the value added is the untrimmed text.
        if (str.length() > 0) {
            // The CR and LF removal is done on a scratch copy used only for the emptiness test.
            // Text consisting only of a leftover \r or \n is thus ignored rather than reported as
            // a field.
            String temp = str.toString();
            temp = temp.replace("\r", "");
            temp = temp.replace("\n", "");
            if (temp.length() > 0) {
                // Unlike the separator branches, textToValue runs here without a startsWith test.
                // It leaves the text as read unless it both starts and ends with the quote, so an
                // unquoted last field comes through unchanged.
                values.add(textToValue(str.toString(), textQuote));
            }
        }
        // If the stream was already at its end when the call began, nothing is read and an empty
        // array is returned, not null.
        return values.toArray(new String[values.size()]);
    }

    /**
     * Compares the tail of sb with str without building a String. Callers must ensure sb.length()
     * >= str.length(); otherwise the start index is negative.
     */
    private boolean endsWith(StringBuilder sb, String str) {
        // s starts at the first character of sb's tail that must match str, and k walks str in
        // step with it. The first mismatch returns false at once.
        int s = sb.length() - str.length();
        int k = 0;
        int len = sb.length();
        // With an empty str, s starts equal to len, the loop body never runs and the result is
        // true. Callers guard empty quote strings with textQuoteLength > 0; the separator checks
        // have no such guard.
        while (s < len) {
            if (sb.charAt(s) != str.charAt(k)) {
                return false;
            }
            s++;
            k++;
        }
        return true;
    }

    /**
     * 如果text长度不小于quote的2倍，且以quote开始，结尾，则将前后各1个quote删除，否则返回原字符串
     */
    private String textToValue(String text, String textQuote) {
        // With an empty quote, or text shorter than an opening plus a closing quote, there is
        // nothing to strip. For example, with quote "'", the text "'" stays as is.
        if (textQuote.length() == 0 || text.length() < textQuote.length() * 2) {
            // 至少大于等于2个quote长度
            return text;
        }
        // Only one quote is removed from each end. Doubled quotes inside are not collapsed.
        if (text.startsWith(textQuote) && text.endsWith(textQuote)) {
            // Worked examples with quote ': the text 'ab' becomes ab, and the text '' (exactly two
            // quote lengths) becomes an empty string. Text such as 'ab, which starts but does not
            // end with the quote, is returned unchanged.
            text = text.substring(textQuote.length(), text.length() - textQuote.length());
        }
        return text;
    }

    /**
     * Not supported by this base class; callers get null.
     */
    @Override
    public ITask createTask(CompareItem[] comparatorItems) throws Exception {
        return null;
    }

    /**
     * No default comparator file name is produced by this base class; callers get null.
     */
    @Override
    public String createDefaultComparatorFileName(CompareItem comparatorItem) {
        return null;
    }

    /**
     * Task type 200 in createTask goes through this method instead of building BaseCompareDataTask
     * directly. Overriding it therefore changes the data task that createTask returns without
     * touching the rest of the factory.
     */
    public BaseCompareDataTask createCompareDataTask(BaseItem item) {
        return new BaseCompareDataTask(this, item);
    }

    /**
     * Maps an item type to the compare task type passed to createTask. Type -1 gives an empty
     * list; an unmapped type gives null instead of a list, so callers must handle both.
     */
    @Override
    public List<ITask> createTasks(BaseItem item) throws Exception {
        // Each mapped case adds exactly one task, so a non-null result holds zero or one element.
        // Every task type used here is handled by createTask as written in this class, so the
        // added element is not null unless a subclass overrides createTask.
        List<ITask> tasks = new ArrayList<ITask>();
        // Worked example: an item of type 1 gives task type 217, which createTask builds as a
        // BaseCompareTableTask; type 3 gives 201 and a BaseCompareSchemaTask. Task types 1, 200,
        // 221 and 222 are not produced by this switch and are reached only by calling createTask
        // directly.
        switch (item.getItemType()) {
            case -1:
                break;
            case 1:
                ITask compareTableTask = createTask(item, 217);
                tasks.add(compareTableTask);
                break;
            case 2:
                tasks.add(createTask(item, 219));
                break;
            case 3:
                tasks.add(createTask(item, 201));
                break;
            case 4:
                tasks.add(createTask(item, 215));
                break;
            // Item types 5 and 6 share the procedure task, and 8 and 11 share the synonym task.
            case 5:
            case 6:
                tasks.add(createTask(item, 212));
                break;
            case 7:
                tasks.add(createTask(item, 208));
                break;
            case 8:
            case 11:
                tasks.add(createTask(item, 216));
                break;
            case 9:
                tasks.add(createTask(item, 207));
                break;
            case 12:
                tasks.add(createTask(item, 218));
                break;
            case 14:
                tasks.add(createTask(item, 211));
                break;
            case 15:
                tasks.add(createTask(item, 209));
                break;
            case 17:
                tasks.add(createTask(item, 206));
                break;
            case 19:
                tasks.add(createTask(item, 203));
                break;
            case 20:
                tasks.add(createTask(item, 210));
                break;
            case 21:
                tasks.add(createTask(item, 220));
                break;
            case 22:
                tasks.add(createTask(item, 214));
                break;
            case 25:
                tasks.add(createTask(item, 204));
                break;
            case 26:
                tasks.add(createTask(item, 202));
                break;
            case 27:
                tasks.add(createTask(item, 213));
                break;
            default:
                return null;
        }
        return tasks;
    }

    /**
     * Factory for compare tasks keyed by task type. Type 1 expects item.getData() to hold a
     * BaseExecutor. Unknown types return null.
     */
    @Override
    public ITask createTask(BaseItem item, int taskType) throws Exception {
        // Each case builds a new task bound to this comparator and the given item; nothing is
        // cached, so two calls give two separate task objects.
        switch (taskType) {
            case 1:
                // A data value that is not a BaseExecutor fails here with ClassCastException. A
                // null data value passes the cast and reaches the analyze task as null.
                BaseExecutor executor = (BaseExecutor) item.getData();
                Task task = new BaseAnalyzeCompareTask(this, executor);
                return task;
            case 201:
                return new BaseCompareSchemaTask(this, item);
            case 217:
                return new BaseCompareTableTask(this, item);
            case 221:
                return new BaseCompareTableDefineTask(this, item);
            case 200:
                return createCompareDataTask(item);
            case 219:
                return new BaseCompareViewTask(this, item);
            case 208:
                return new BaseCompareDMPackageTask(this, item);
            case 218:
                return new BaseCompareTriggerTask(this, item);
            case 215:
                return new BaseCompareSequenceTask(this, item);
            // Task types 212 and 222 both build a procedure compare task.
            case 212:
            case 222:
                return new BaseCompareProcedureTask(this, item);
            case 216:
                return new BaseCompareSynonymTask(this, item);
            case 213:
                return new BaseComparePubSynonymsTask(this, item);
            case 203:
                return new BaseCompareContextTask(this, item);
            case 202:
                return new BaseCompareContextsTask(this, item);
            case 211:
                return new BaseCompareMviewTask(this, item);
            case 204:
                return new BaseCompareDirectorysTask(this, item);
            case 210:
                return new BaseCompareJobTask(this, item);
            case 220:
                return new BaseCompareProgramTask(this, item);
            case 214:
                return new BaseCompareScheduleTask(this, item);
            case 206:
                return new BaseCompareDirectoryTask(this, item);
            case 207:
                return new BaseCompareDMClassTask(this, item);
            case 209:
                return new BaseCompareDMTypeTask(this, item);
        }
        return null;
    }

    /**
     * Runs after the parent writers are set up. The data writer and compare pool are created per
     * call, so calling again replaces the old ones.
     */
    @Override
    public void initWriters(boolean retry) {
        // The parent's writers are set up first; the data writer and pool are created afterwards,
        // reading paths and configuration from getMetaData.
        super.initWriters(retry);
        dataWriter = new DataWriter(getMetaData().getPaths().getCompareDataPath(), -1, "WRITE-COMPARE-DATA", Constant.COMPRESS_DIFF_DATA);
        // The pool uses twice the configured thread count. Because the queue is unbounded, core
        // and max size are equal and the pool never grows past that count; extra work waits in the
        // queue.
        int maxCompareDataThread = getMetaData().getConfig().getThreadCount() * 2;
        // Worked example: a configured thread count of 4 gives a pool of 8 threads. A configured
        // count of 0 makes both sizes 0, and the ThreadPoolExecutor constructor rejects a maximum
        // size below one with IllegalArgumentException. Because core and maximum sizes are equal,
        // the 5 second keep-alive does not retire idle core threads.
        compareRunner = new ThreadPoolExecutor(maxCompareDataThread, maxCompareDataThread, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    /**
     * The CompareDiff marked as end is queued last so the data writer can tell no more diffs
     * follow. It must be sent before closeWriters closes the writer.
     */
    @Override
    public void endWriters() {
        super.endWriters();
        // The end marker is a bare CompareDiff whose only set field is the end flag. It is logged
        // after the parent's endWriters and before the pool is shut down.
        if (dataWriter != null) {
            CompareDiff data = new CompareDiff();
            data.setEnd(true);
            dataWriter.logData(data);
        }
        // The pool is shut down and cleared so a later initWriters starts a fresh one. Already
        // queued work still finishes.
        if (compareRunner != null) {
            compareRunner.shutdown();
            compareRunner = null;
        }
    }

    @Override
    public DataWriter getDataWriter() {
        return dataWriter;
    }

    /**
     * Only delegates to the parent. The data writer and pool are handled in closeWriters and
     * endWriters, not here.
     */
    @Override
    public void destroy() {
        super.destroy();
    }

    @Override
    public void closeWriters() {
        // The parent's writers close first, then the data writer. The field is not cleared
        // afterwards, so getDataWriter keeps returning the closed writer until the next
        // initWriters.
        super.closeWriters();
        MiscUtil.close(dataWriter);
    }

    /**
     * Default compare strategies for an item type. A LinkedHashSet keeps insertion order, so
     * COMPARE_DEFINE comes first. Type 0 is data-only: definition comparison is removed and
     * replaced by COMPARE_DATA. Type 1 (table) gets the full column, key, index and data set. Type
     * 4 gets the sequence set. The listed types in the first group compare by DDL.
     */
    @Override
    public Set<TransformStrategy> getDefaultStrategies(int itemType, boolean destObjectExist) {
        // The destObjectExist argument does not influence the result here. Worked example: item
        // type 4 yields COMPARE_DEFINE followed by the eight sequence strategies in the order
        // getSequenceDefaultCompareStrategies adds them.
        Set<TransformStrategy> strategies = new LinkedHashSet<TransformStrategy>();
        strategies.add(TransformStrategy.COMPARE_DEFINE);
        switch (itemType) {
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 14:
            case 15:
            case 17:
            case 19:
            case 20:
            case 21:
            case 22:
                strategies.add(TransformStrategy.COMPARE_DDL);
                break;
            case 1:
                strategies.add(TransformStrategy.COMPARE_COLUMNS);
                strategies.add(TransformStrategy.IGNORE_CASE_WHEN_COMPARE_NAME);
                strategies.addAll(getColumnDefaultCompareStrategies());
                strategies.add(TransformStrategy.COMPARE_PK);
                strategies.add(TransformStrategy.COMPARE_FK);
                strategies.add(TransformStrategy.COMPARE_UK);
                strategies.add(TransformStrategy.COMPARE_CK);
                strategies.add(TransformStrategy.COMPARE_INDEX);
                strategies.add(TransformStrategy.COMPARE_DATA);
                break;
            case 0:
                // Removing and then adding leaves COMPARE_DATA as the set's only element.
                strategies.remove(TransformStrategy.COMPARE_DEFINE);
                strategies.add(TransformStrategy.COMPARE_DATA);
                break;
            case 4:
                strategies.addAll(getSequenceDefaultCompareStrategies());
                break;
            // Types not listed in the switch, such as 3, keep just COMPARE_DEFINE.
            default:
                break;
        }
        return strategies;
    }

    /**
     * The six column checks used for tables. getColumnCompareProp tests COMPARE_COLUMN_COUNT and
     * getColumnCompareProps tests the other five by set membership, so taking one out of an item's
     * strategies drops that property from both the comparison and the SQL decisions built on it.
     */
    public Set<TransformStrategy> getColumnDefaultCompareStrategies() {
        Set<TransformStrategy> strategies = new LinkedHashSet<TransformStrategy>();
        strategies.add(TransformStrategy.COMPARE_COLUMN_COUNT);
        strategies.add(TransformStrategy.COMPARE_COLUMN_TYPE_COMPATIBILITY);
        strategies.add(TransformStrategy.COMPARE_COLUMN_PRECISION_SCALE);
        strategies.add(TransformStrategy.COMPARE_COLUMN_DEFAULT);
        strategies.add(TransformStrategy.COMPARE_COLUMN_NULLABLE);
        strategies.add(TransformStrategy.COMPARE_COLUMN_IDENTITY);
        return strategies;
    }

    /**
     * Each of these eight strategies is tested separately in getSequenceCompareProp; a missing one
     * leaves that sequence property out of the comparison.
     */
    public Set<TransformStrategy> getSequenceDefaultCompareStrategies() {
        Set<TransformStrategy> strategies = new LinkedHashSet<TransformStrategy>();
        strategies.add(TransformStrategy.COMPARE_SEQ_START);
        strategies.add(TransformStrategy.COMPARE_SEQ_INCREMENT);
        strategies.add(TransformStrategy.COMPARE_SEQ_MIN);
        strategies.add(TransformStrategy.COMPARE_SEQ_MAX);
        strategies.add(TransformStrategy.COMPARE_SEQ_CUR);
        strategies.add(TransformStrategy.COMPARE_SEQ_CYCLE);
        strategies.add(TransformStrategy.COMPARE_SEQ_CACHE);
        strategies.add(TransformStrategy.COMPARE_SEQ_ORDER);
        return strategies;
    }

    @Override
    protected BaseItem createItem() {
        return new CompareItem();
    }

    /**
     * The key passed in is stored as the summary's object type; no other summary field is set
     * here.
     */
    @Override
    protected BaseSummary createSummary(int key) {
        CompareSummary summary = new CompareSummary();
        summary.setObjectType(key);
        return summary;
    }

    /**
     * Decides which metadata must be loaded for one side before comparing. Passing null
     * compareStrategies uses the item's own strategies.
     */
    public Set<TransformStrategy> getFillStrategys(CompareItem item, Set<TransformStrategy> compareStrategies, boolean source) {
        // Passing null means the item's current strategies are used, so the same call serves both
        // an explicit set and the item's configured one.
        if (compareStrategies == null)
            compareStrategies = item.getTransformStrategies();
        Set<TransformStrategy> fillStrategys = new HashSet<TransformStrategy>();
        // The data config is read only in the data checks below. It is consulted whenever
        // COMPARE_DATA is in the set and COMPARE_DDL is not, so it must be non-null in that case.
        CompareDataConfig config = item.getDataConfig();

        // A DDL comparison works on the definition text only, so no columns, keys or indexes are
        // loaded.
        if (compareStrategies.contains(TransformStrategy.COMPARE_DDL))
            return fillStrategys;
        // A data-only comparison without per-row detail needs no structure either.
        if (!compareStrategies.contains(TransformStrategy.COMPARE_DEFINE) &&
                compareStrategies.contains(TransformStrategy.COMPARE_DATA) && !config.isCompareDataDetail())
            return fillStrategys;
        // Each compare strategy maps to the transform strategy that loads the metadata it needs:
        // COMPARE_COLUMNS to CREATE, COMPARE_PK to TRANSFORM_PRIMARY_KEY, and so on down to
        // comments. Worked example: {COMPARE_DEFINE, COMPARE_COLUMNS, COMPARE_PK} gives {CREATE,
        // TRANSFORM_PRIMARY_KEY}.
        if (compareStrategies.contains(TransformStrategy.COMPARE_COLUMNS))
            fillStrategys.add(TransformStrategy.CREATE);
        if (compareStrategies.contains(TransformStrategy.COMPARE_PK))
            fillStrategys.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);
        if (compareStrategies.contains(TransformStrategy.COMPARE_FK))
            fillStrategys.add(TransformStrategy.TRANSFORM_FOREIGN_KEY);
        if (compareStrategies.contains(TransformStrategy.COMPARE_UK))
            fillStrategys.add(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS);
        if (compareStrategies.contains(TransformStrategy.COMPARE_CK))
            fillStrategys.add(TransformStrategy.TRANSFORM_CHECK_CONSTRAINTS);
        if (compareStrategies.contains(TransformStrategy.COMPARE_INDEX))
            fillStrategys.add(TransformStrategy.TRANSFORM_INDEXES);
        if (compareStrategies.contains(TransformStrategy.COMPARE_COMMENT))
            fillStrategys.add(TransformStrategy.TRANSFORM_COMMENTS);
        // Detailed data comparison needs a row order. Without user sort columns for this side, PK
        // and UK are loaded so rows can be ordered by key. Each side is checked separately, so one
        // side may load keys and the other not.
        if (compareStrategies.contains(TransformStrategy.COMPARE_DATA) && config.isCompareDataDetail()) {
            String sortColumns = source ? config.getSourceSortColumns() : config.getDestSortColumns();
            if (StringUtil.isEmpty(sortColumns)) {
                fillStrategys.add(TransformStrategy.TRANSFORM_UNIQUE_CONSTRAINTS);
                fillStrategys.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);
            }
        }
        // The result is a HashSet, so its iteration order carries no meaning; callers use it for
        // membership only.
        return fillStrategys;
    }

    /**
     * Loads source and then destination metadata, skipping objects already filled. A null strategy
     * set is passed on as null rather than derived. With no destination object, only the source is
     * filled.
     */
    @Override
    public void fillItem(BaseItem item, Set<TransformStrategy> strategys) {
        // Source and destination sets are derived separately because getFillStrategys looks at
        // that side's sort columns. Starting from the caller's set keeps null as null.
        Set<TransformStrategy> sourceStrategys = strategys;
        if (strategys != null) {
            sourceStrategys = getFillStrategys((CompareItem) item, strategys, true);
        }
        // An object already marked filled is left alone even if the current strategies would load
        // more than it holds, so metadata requested later is not added by this call.
        if (!item.getSourceObject().isFilled()) {
            // Arrays.asList(sourceStrategys) makes a list with the whole set as its single
            // element, matching the single object in the object list. The source service and
            // session are used here and the destination ones below; the trailing boolean differs
            // per side.
            fillTransformObject(item.getItemType(), Arrays.asList(item.getSourceObject()),
                    sourceStrategys == null ? null : Arrays.asList(sourceStrategys),
                    getSourceService(), getMetaData().getSourceSession(), true);
        }
        if (item.getDestObject() == null) return;
        Set<TransformStrategy> destStrategys = strategys;
        if (strategys != null) {
            destStrategys = getFillStrategys((CompareItem) item, strategys, false);
        }
        // Same filled check as for the source, using the destination service, session and
        // destination-side strategy set.
        if (!item.getDestObject().isFilled()) {
            fillTransformObject(item.getItemType(), Arrays.asList(item.getDestObject()),
                    destStrategys == null ? null : Arrays.asList(destStrategys),
                    getDestService(), getMetaData().getDestSession(), false);
        }
    }

    /**
     * Runs the caller's callback. A missing callback, or one that throws, counts as true, so the
     * callback can only return false on purpose; an exception never does that.
     */
    private boolean processResult(BiFunction<Integer, CompareItem, Boolean> function, int type, CompareItem item) {
        if (function != null) {
            try {
                return function.apply(type, item);
            } catch (Exception e) {
                // The stack trace goes to standard error and the exception is not rethrown, so one
                // failing callback does not end the task that called it.
                e.printStackTrace();
                return true;
            }
        }
        return true;
    }

    /**
     * Runs only the existence check for schemas and, when enabled at database level, contexts,
     * directories and public synonyms, reporting each difference to function instead of recording
     * it. The tasks run on their own pool sized 2 * thread, not the shared compareRunner, and both
     * pools are shut down in finally.
     */
    public void compareObjExist(int thread, BiFunction<Integer, CompareItem, Boolean> function) {
        // Read once up front. The contexts, directories and public synonyms tasks below are
        // created only when their TRANSFORM_* strategy is in this database-level set.
        Set<TransformStrategy> strategies = getMetaData().getTransformDBStrategies();
        ThreadPoolExecutor executor = null;
        TaskRunner taskRunner = null;
        try {
            // Worked example: thread 3 gives a compare pool of 6 threads, while the TaskRunner
            // that runs the tasks themselves is built with 3.
            int maxThread = 2 * thread;
            executor = new ThreadPoolExecutor(maxThread, maxThread, 5, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
            taskRunner = new TaskRunner(thread);
            List<? extends BaseItem> items = getMetaData().getItems();
            List<ITask> tasks = new ArrayList<ITask>();
            // Shared by every anonymous task below. A false callback result in any of them sets
            // it, and the submitting code checks it between submissions.
            AtomicBoolean cancel = new AtomicBoolean();
            // Only items of type 3 get a task here; createTasks sends the same type to
            // BaseCompareSchemaTask as well, so this reuses the normal schema comparison with
            // different outputs.
            for (BaseItem item : items) {
                if (item.getItemType() == 3) {
                    // Stops submitting more schema tasks once the flag is set. Tasks already
                    // submitted keep running.
                    if (cancel.get()) return;
                    // The anonymous subclass turns the schema task into an existence report:
                    // processSame does nothing, so matching objects produce no output,
                    // doRecordDiff does nothing, and buildDiff passes each difference to the
                    // caller's callback instead of building a diff.
                    BaseCompareSchemaTask baseCompareSchemaTask = new BaseCompareSchemaTask(this, item) {
                        @Override
                        protected void processSame(TransformObject sourceDbObj, TransformObject destDbObj) {

                        }


                        @Override
                        protected CompareDiff buildDiff(int type, CompareObject left, CompareObject right) {
                            // Each difference becomes a temporary CompareItem passed to the
                            // callback with the diff type. Either side may be null when the object
                            // exists on one side only.
                            boolean flag = BaseComparator.this.processResult(function, type, createCompareItem(left == null ? null : (TransformObject) left.getCompareValue(),
                                    right == null ? null : (TransformObject) right.getCompareValue()));
                            // A false result sets the flag and cancels this task with the
                            // user-cancel message.
                            if (!flag) cancel.set(true);
                            if (!flag)
                                cancel(Messages.getMessage("resulttable.tableitem.usercancele"));
                            // Returning null means no CompareDiff is produced, so nothing is
                            // written to the data writer.
                            return null;
                        }

                        @Override
                        protected void afterRun() throws Throwable {
                            // The parent's afterRun finishes first, so the end signal follows
                            // whatever work the parent does when the task ends.
                            super.afterRun();
                            // After the task finishes, the callback is called once with type -1
                            // and a null item to signal the end of that task.
                            BaseComparator.this.processResult(function, -1, null);
                        }

                        @Override
                        protected void doRecordDiff(CompareDiff diff) {
                        }
                    };
                    // Each task gets the local pool through setCompareRunner, not the shared
                    // compareRunner field.
                    baseCompareSchemaTask.setCompareRunner(executor);
                    // asyncRun starts the task without waiting. The task is also kept in the tasks
                    // list so the final wait can cover it.
                    taskRunner.asyncRun(baseCompareSchemaTask);
                    tasks.add(baseCompareSchemaTask);
                }
            }
            // Checked after all schema tasks are submitted, so a cancel raised by one of them
            // prevents the database-level tasks from being started.
            if (cancel.get()) return;
            if (strategies.contains(TransformStrategy.TRANSFORM_CONTEXTES)) {
                // Built with a null item because these checks cover database-level objects rather
                // than one compare item. It uses the same overrides as the schema task, so it too
                // reports differences through the callback and sends one -1 signal when it ends.
                BaseCompareContextsTask baseCompareContextsTask = new BaseCompareContextsTask(this, null) {
                    @Override
                    protected void processSame(TransformObject sourceDbObj, TransformObject destDbObj) {

                    }

                    @Override
                    protected CompareDiff buildDiff(int type, CompareObject left, CompareObject right) {
                        boolean flag = BaseComparator.this.processResult(function, type, createCompareItem(left == null ? null : (TransformObject) left.getCompareValue(),
                                right == null ? null : (TransformObject) right.getCompareValue()));
                        if (!flag) cancel.set(true);
                        if (!flag)
                            cancel(Messages.getMessage("resulttable.tableitem.usercancele"));
                        return null;
                    }


                    @Override
                    protected void afterRun() throws Throwable {
                        super.afterRun();
                        BaseComparator.this.processResult(function, -1, null);
                    }

                    @Override
                    protected void doRecordDiff(CompareDiff diff) {
                    }
                };
                // Runs on the same local pool and TaskRunner as the schema tasks, so all of them
                // share the pool's threads.
                baseCompareContextsTask.setCompareRunner(executor);
                taskRunner.asyncRun(baseCompareContextsTask);
                tasks.add(baseCompareContextsTask);
            }
            if (cancel.get()) return;
            if (strategies.contains(TransformStrategy.TRANSFORM_DIRECTORIES)) {
                // Directory existence check, same pattern as the contexts task: null item,
                // callback per difference, -1 signal at the end, nothing recorded.
                BaseCompareDirectorysTask baseCompareDirectorysTask = new BaseCompareDirectorysTask(this, null) {
                    @Override
                    protected void processSame(TransformObject sourceDbObj, TransformObject destDbObj) {

                    }

                    @Override
                    protected CompareDiff buildDiff(int type, CompareObject left, CompareObject right) {
                        boolean flag = BaseComparator.this.processResult(function, type, createCompareItem(left == null ? null : (TransformObject) left.getCompareValue(),
                                right == null ? null : (TransformObject) right.getCompareValue()));
                        if (!flag) cancel.set(true);
                        if (!flag)
                            cancel(Messages.getMessage("resulttable.tableitem.usercancele"));
                        return null;
                    }

                    @Override
                    protected void afterRun() throws Throwable {
                        super.afterRun();
                        BaseComparator.this.processResult(function, -1, null);
                    }

                    @Override
                    protected void doRecordDiff(CompareDiff diff) {
                    }

                };
                baseCompareDirectorysTask.setCompareRunner(executor);
                taskRunner.asyncRun(baseCompareDirectorysTask);
                tasks.add(baseCompareDirectorysTask);
            }
            if (cancel.get()) return;
            if (strategies.contains(TransformStrategy.TRANSFORM_SYNONYM_PUBLICS)) {
                // Public synonym existence check, last of the database-level groups; its -1 signal
                // is one of several the callback receives, one per task.
                BaseComparePubSynonymsTask baseComparePubSynonymsTask = new BaseComparePubSynonymsTask(this, null) {
                    @Override
                    protected void processSame(TransformObject sourceDbObj, TransformObject destDbObj) {

                    }

                    @Override
                    protected CompareDiff buildDiff(int type, CompareObject left, CompareObject right) {
                        boolean flag = BaseComparator.this.processResult(function, type, createCompareItem(left == null ? null : (TransformObject) left.getCompareValue(),
                                right == null ? null : (TransformObject) right.getCompareValue()));
                        if (!flag) cancel.set(true);
                        if (!flag)
                            cancel(Messages.getMessage("resulttable.tableitem.usercancele"));
                        return null;
                    }

                    @Override
                    protected void afterRun() throws Throwable {
                        super.afterRun();
                        BaseComparator.this.processResult(function, -1, null);
                    }

                    @Override
                    protected void doRecordDiff(CompareDiff diff) {
                    }
                };
                baseComparePubSynonymsTask.setCompareRunner(executor);
                taskRunner.asyncRun(baseComparePubSynonymsTask);
                tasks.add(baseComparePubSynonymsTask);
            }
            // Blocks until all submitted tasks end, so the pools are shut down only after the work
            // is done.
            taskRunner.awaitTasksTermination(tasks);
        } finally {
            // The local pool is shut down so its threads end once queued work finishes; the
            // TaskRunner is shut down after it.
            executor.shutdown();
            executor = null;
            taskRunner.shutdown();
            taskRunner = null;
        }
    }

    /**
     * Compares the item's own source and destination objects; the overload below allows other
     * object pairs to be compared in the item's context.
     */
    public CompareProp[] getCompareProps(BaseItem item) {
        return getCompareProps(item, item.getSourceObject(), item.getDestObject());
    }

    /**
     * 获取对象的比较属性
     */
    public CompareProp[] getCompareProps(BaseItem item, TransformObject sourceObj, TransformObject destObj) {
        // Dispatches on the runtime class of the source object only, and casts the destination to
        // the same class, so both sides must be the same model type or a ClassCastException
        // follows. A null source matches no instanceof test and yields the empty array at the end.
        if (sourceObj instanceof Context) {
            return getContextCompareProp(item, (Context) sourceObj, (Context) destObj);
        } else if (sourceObj instanceof Directory) {
            return getDirectoryCompareProp(item, (Directory) sourceObj, (Directory) destObj);
        } else if (sourceObj instanceof DMClass) {
            return getDMClassCompareProp(item, (DMClass) sourceObj, (DMClass) destObj);
        } else if (sourceObj instanceof DMPackage) {
            return getDMPackageCompareProp(item, (DMPackage) sourceObj, (DMPackage) destObj);
        } else if (sourceObj instanceof DMType) {
            return getDMTypeCompareProp(item, (DMType) sourceObj, (DMType) destObj);
        } else if (sourceObj instanceof Job) {
            return getJobCompareProp(item, (Job) sourceObj, (Job) destObj);
        } else if (sourceObj instanceof MView) {
            return getMViewCompareProp(item, (MView) sourceObj, (MView) destObj);
        } else if (sourceObj instanceof Procedure) {//procedure,function
            return getProcedureCompareProp(item, (Procedure) sourceObj, (Procedure) destObj);
        } else if (sourceObj instanceof Program) {
            return getProgramCompareProp(item, (Program) sourceObj, (Program) destObj);
        } else if (sourceObj instanceof Schedule) {
            return getScheduleCompareProp(item, (Schedule) sourceObj, (Schedule) destObj);
        } else if (sourceObj instanceof Sequence) {
            return getSequenceCompareProp(item, (Sequence) sourceObj, (Sequence) destObj);
        } else if (sourceObj instanceof Synonym) {
            return getSynonymCompareProp(item, (Synonym) sourceObj, (Synonym) destObj);
        } else if (sourceObj instanceof Trigger) {
            return getTriggerCompareProp(item, (Trigger) sourceObj, (Trigger) destObj);
        } else if (sourceObj instanceof Table) {
            // A Table of type 2 is a view and is compared by definition only. Other tables get the
            // full breakdown, and a null item compares with an empty strategy set.
            if (((Table) sourceObj).getType() == 2) {
                return getViewCompareProp(item, (Table) sourceObj, (Table) destObj);
            } else {
                // getTableCompareProp is given the item's strategies, so a table's properties
                // depend on what is set in those strategies.
                return getTableCompareProp(item, (Table) sourceObj, (Table) destObj,
                        item == null ? new LinkedHashSet<>() : item.getTransformStrategies());
            }
        }

        // Unhandled types give an empty array, not null.
        return new CompareProp[0];
    }

    /**
     * Names compare ignoring case only when IGNORE_CASE_WHEN_COMPARE_NAME is set. A null set means
     * case-sensitive.
     */
    private boolean isNameIgnoreCase(Set<TransformStrategy> compareStrategies) {
        if (compareStrategies != null && compareStrategies.contains(TransformStrategy.IGNORE_CASE_WHEN_COMPARE_NAME))
            return true;
        return false;
    }

    /**
     * Delegates to StringUtil's equals or equalsIgnoreCase; how null names compare is decided by
     * those helpers.
     */
    private boolean equalName(String str1, String str2, boolean ignorecase) {
        if (ignorecase) {
            return StringUtil.equalsIgnoreCase(str1, str2);
        } else {
            return StringUtil.equals(str1, str2);
        }
    }

    /**
     * 对table作相关比较
     * <ul>
     * <li>创建语句的比较</li>
     * <li>列的比较（列数，类别，精度，可空性，缺省值等）</li>
     * <li>主键</li>
     * <li>外键</li>
     * <li>唯一键</li>
     * <li>索引</li>
     * <li>check</li>
     * <li>表注释</li>
     * <li>表字段注释/列注释</li>
     * </ul>
     */
    private CompareProp[] getTableCompareProp(BaseItem item, Table source, Table dest, Set<TransformStrategy> compareStrategies) {
        // 获取表定义的比较
        if (compareStrategies.contains(TransformStrategy.COMPARE_DDL)) {
            // The DDL branch yields one Definition property, and columns, keys, indexes and
            // comments are not examined. This matches getFillStrategys, which loads no structure
            // when COMPARE_DDL is set.
            return new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING,
                    "Definition", source.getDefinition(), dest.getDefinition(), null,
                    null, true, true)};
        }
        // 分开比较表的各个特征
        else {
            List<CompareProp> props = new ArrayList<CompareProp>();
            CompareProp prop = null;

            // 类别
            prop = new CompareProp(CompareProp.TYPE_STRING, "type", Globals.getTableType(source),
                    Globals.getTableType(dest));
            prop.setStopWhenDiff(false);
            props.add(prop);
            // 列比较
            if (compareStrategies == null || compareStrategies.contains(TransformStrategy.COMPARE_COLUMNS)) {
                // getColumnCompareProp pairs the two sides' columns by name and returns one
                // TYPE_OBJECT property holding both sides' per-column lists.
                prop = getColumnCompareProp(item, source, dest, compareStrategies);
                // Columns are already aligned by name in getColumnCompareProp, so this property is
                // marked as sorted.
                prop.setSorted(true);
                props.add(prop);
            }
            // 主键比较
            if (compareStrategies == null || compareStrategies.contains(TransformStrategy.COMPARE_PK)) {
                // Primary key is TYPE_OBJECT rather than an array type because getPrimaryKey
                // returns a single key. Each side's list comes from getPkCompareProps with its
                // side flag, and a missing key gives null for that side.
                prop = new CompareProp(CompareProp.TYPE_OBJECT, "Primary key",
                        getPkCompareProps(item, source.getPrimaryKey(), true, isNameIgnoreCase(compareStrategies)),
                        getPkCompareProps(item, dest.getPrimaryKey(), false, isNameIgnoreCase(compareStrategies)));
                prop.setStopWhenDiff(false);
                props.add(prop);
            }

            // 外键比较
            if (compareStrategies == null || compareStrategies.contains(TransformStrategy.COMPARE_FK)) {
                // Foreign keys, unique keys, checks, indexes and comments are TYPE_OBJECT_ARRAY
                // properties whose two sides are built by the same helper with source set to true
                // and false.
                prop = new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Foreign key",
                        getFkCompareProps(item, source.getForeignKeys(), true, isNameIgnoreCase(compareStrategies)),
                        getFkCompareProps(item, dest.getForeignKeys(), false, isNameIgnoreCase(compareStrategies)));
                prop.setStopWhenDiff(false);
                props.add(prop);
            }

            // 唯一键比较
            if (compareStrategies == null || compareStrategies.contains(TransformStrategy.COMPARE_UK)) {
                prop = new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Unique key",
                        getUkCompareProps(item, source.getUniqueKey(), true, isNameIgnoreCase(compareStrategies)),
                        getUkCompareProps(item, dest.getUniqueKey(), false, isNameIgnoreCase(compareStrategies)));
                prop.setStopWhenDiff(false);
                props.add(prop);
            }

            // 索引比较，包括unique，non-unique
            if (compareStrategies == null || compareStrategies.contains(TransformStrategy.COMPARE_INDEX)) {
                // Unique and non-unique indexes form two separate properties, so an index that
                // changes uniqueness shows up as missing from one group and extra in the other.
                prop = new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Unique Index",
                        getIndexCompareProps(item, source.getUniqueIndicies(), true, isNameIgnoreCase(compareStrategies)),
                        getIndexCompareProps(item, dest.getUniqueIndicies(), false, isNameIgnoreCase(compareStrategies)));
                prop.setStopWhenDiff(false);
                props.add(prop);
                prop = new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "NonUnique Index",
                        getIndexCompareProps(item, source.getNonUniqueIndicies(), true, isNameIgnoreCase(compareStrategies)),
                        getIndexCompareProps(item, dest.getNonUniqueIndicies(), false, isNameIgnoreCase(compareStrategies)));
                prop.setStopWhenDiff(false);
                props.add(prop);
            }

            // Check比较
            if (compareStrategies == null || compareStrategies.contains(TransformStrategy.COMPARE_CK)) {
                prop = new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Check",
                        getCheckCompareProps(item, source.getCheckConstraints(), true, isNameIgnoreCase(compareStrategies)),
                        getCheckCompareProps(item, dest.getCheckConstraints(), false, isNameIgnoreCase(compareStrategies)));
                prop.setStopWhenDiff(false);
                props.add(prop);
            }

            // comment比较，包括表注释，字段注释/列注释
            if (compareStrategies == null || compareStrategies.contains(TransformStrategy.COMPARE_COMMENT)) {
                prop = new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Comment",
                        getCommentCompareProps(item, source.getComments(), true, isNameIgnoreCase(compareStrategies)),
                        getCommentCompareProps(item, dest.getComments(), false, isNameIgnoreCase(compareStrategies)));
                prop.setStopWhenDiff(false);
                props.add(prop);
            }

            // Property order in the array follows the order above: type, columns, primary key,
            // foreign keys, unique keys, both index groups, checks, comments.
            return props.toArray(new CompareProp[0]);
        }
    }

    /**
     * 比较表的列
     * <ul>
     * <li>列数</li>
     * <li>列名</li>
     * <li>列类型</li>
     * <li>缺省值</li>
     * <li>可空性</li>
     * </ul>
     */
    private CompareProp getColumnCompareProp(BaseItem item, Table source, Table dest, Set<TransformStrategy> compareStrategies) {
        Column[] sourceColumns = source.getColumns();
        Column[] destColumns = dest.getColumns();
        // A null column array counts as zero columns for the count entry and for sizing the
        // aligned arrays.
        int sourceLen = sourceColumns == null ? 0 : sourceColumns.length;
        int destLen = destColumns == null ? 0 : destColumns.length;
        List<CompareProp> sourceList = new ArrayList<CompareProp>();
        List<CompareProp> destList = new ArrayList<CompareProp>();
        if (compareStrategies.contains(TransformStrategy.COMPARE_COLUMN_COUNT)) {
            // The count entry is one shared object placed in both lists, so it holds both counts.
            CompareProp columnProp = new CompareProp(CompareProp.TYPE_INT, "[COUNT]", sourceLen, destLen);
            sourceList.add(columnProp);
            destList.add(columnProp);
        }
        // The arrays are sized to the longer side. The extra source slots stay null when the
        // destination has more columns.
        int maxLen = Math.max(sourceLen, destLen);
        Column[] newSourceColumns = new Column[maxLen];
        Column[] newDestColumns = new Column[maxLen];
        // First pass: the source column at each position is paired with the first destination
        // column whose name matches under the item's case rule. Worked example: source [ID, NAME]
        // and destination [NAME, AGE, ID] pair ID with ID at position 0 and NAME with NAME at
        // position 1.
        for (int i = 0; i < maxLen; i++) {
            newSourceColumns[i] = i < sourceLen ? sourceColumns[i] : null;
            if (newSourceColumns[i] != null) {
                for (Column destColumn : destColumns) {
                    if (equalName(destColumn.getColumnName(), newSourceColumns[i].getColumnName(), isNameIgnoreCase(compareStrategies))) {
                        newDestColumns[i] = destColumn;
                        break;
                    }
                }
            }
        }
        //找到匹配的列后，将其余的列对应起来
        //因此要判断newDestColumns中不包含当前destColumn
        for (int i = 0; i < maxLen; i++) {
            // Second pass: a position still without a destination column takes the first
            // destination column not yet placed anywhere. Continuing the example, position 2 has
            // no source column and receives AGE. A source column with no name match can thus be
            // paired with a differently named destination column, which then shows as a name
            // difference.
            if (newDestColumns[i] == null) {
                for (Column destColumn : destColumns) {
                    boolean hasAdd = false;
                    for (Column newDestColumn : newDestColumns) {
                        // Placement is checked by reference, so two distinct Column objects with
                        // equal content are treated as separate columns.
                        if (newDestColumn != null && destColumn == newDestColumn) {
                            hasAdd = true;
                            break;
                        }
                    }
                    if (!hasAdd) {
                        newDestColumns[i] = destColumn;
                        break;
                    }
                }
            }
        }
        // Each position yields two mirrored entries, one built from the source column and one from
        // its destination partner, so both lists carry the same labels in the same order after the
        // optional count entry.
        for (int i = 0; i < maxLen; i++) {
            sourceList.add(getColumnCompareProps(item, newSourceColumns[i], newDestColumns[i], true,
                    compareStrategies));
            destList.add(getColumnCompareProps(item, newDestColumns[i], newSourceColumns[i], false,
                    compareStrategies));
        }

        CompareProp prop = new CompareProp(CompareProp.TYPE_OBJECT, "columns",
                sourceList.toArray(new CompareProp[0]), destList.toArray(new CompareProp[0]));
        return prop;
    }

    /**
     * Each side's list holds values only for its own side, with null for the other, so two lists
     * built with source=true and false make a pair. Entries are named comment0, comment1, ... by
     * position, so comments pair up by order.
     */
    private CompareProp[] getCommentCompareProps(BaseItem item, Comment[] comments, boolean source,
                                                 boolean nameIgnoreCase) {
        // A null comment array gives null while an empty array gives an empty list, so the two
        // cases reach the comparison as different values.
        if (comments == null)
            return null;
        List<CompareProp> list = new ArrayList<CompareProp>();
        int i = 0;
        for (Comment comment : comments) {
            // The column-name entry is given the caller's nameIgnoreCase flag, while the content
            // entry uses the four-argument form without case options.
            CompareProp[] props = new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING,
                    "column",
                    source ? comment.getColumnName() : null,
                    source ? null : comment.getColumnName(), nameIgnoreCase, false),
                    new CompareProp(CompareProp.TYPE_STRING,
                            "content",
                            source ? comment.getContent() : null,
                            source ? null : comment.getContent())};
            CompareProp commentProp = new CompareProp(CompareProp.TYPE_OBJECT,
                    "comment" + (i++), source ? props : null, source ? null
                    : props);
            list.add(commentProp);
        }
        return list.toArray(new CompareProp[0]);
    }

    /**
     * check.
     * <ul>
     * <li>check内容</li>
     * <li>check是否有效</li>
     * </ul>
     */
    private CompareProp[] getCheckCompareProps(BaseItem item, CheckConstraint[] checks, boolean source,
                                               boolean nameIgnoreCase) {
        // Like comments, checks are labelled by position (check0, check1, ...). getDestUpdateSql
        // instead pairs checks by their check text.
        if (checks == null)
            return null;
        List<CompareProp> list = new ArrayList<CompareProp>();
        int i = 0;
        for (CheckConstraint check : checks) {
            // On the source side a third value is passed: the check text as the destination
            // dialect renders it for the item's destination table, using the metadata's upper-case
            // setting. The destination side passes null there.
            CompareProp[] props = new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING, "Check info",
                    source ? check.getCheckInfo() : null, source ? null : check.getCheckInfo(),
                    source ? getDestDialect().
                            getCheckInfo(item.getDestTable(),
                                    check, getMetaData().isDestObjectNameToUpperCase()) : null, null,
                    nameIgnoreCase, false),
                    new CompareProp(CompareProp.TYPE_BOOL, "valid", source ? check.getValid() : null,
                            source ? null : check.getValid())};
            CompareProp checkProp = new CompareProp(CompareProp.TYPE_OBJECT,
                    "check" + (i++), source ? props : null, source ? null : props);
            list.add(checkProp);
        }
        return list.toArray(new CompareProp[0]);
    }

    /**
     * 比较索引
     * <ul>
     * <li>索引名</li>
     * <li>索引列，函数索引为表达式</li>
     * <li>其余的各索引属性.如
     * <ul>
     * <li>bitmap</li>
     * <li>global</li>
     * <li>spatial</li>
     * <li>array</li>
     * <li>bitmapJoin</li>
     * </ul>
     * </li>
     * </ul>
     */
    private CompareProp[] getIndexCompareProps(BaseItem item, Index[] ins, boolean source, boolean nameIgnoreCase) {
        if (ins == null)
            return null;
        List<CompareProp> list = new ArrayList<CompareProp>();
        // Each index becomes one TYPE_OBJECT entry holding its name, five flags and either the
        // expression entry or the column entry.
        for (Index ind : ins) {
            // Function-based indexes are compared by expression; other indexes are compared by
            // column list.
            CompareProp colProp = ind.isFbi() ? new CompareProp(CompareProp.TYPE_STRING,
                    "Expression",
                    source ? ind.getExpression() : null,
                    source ? null : ind.getExpression(), true, false)
                    : new CompareProp(CompareProp.TYPE_STRING_ARRAY,
                    "Index column", source ? ind.getColumnNames() : null, source ? null : ind
                    .getColumnNames(), nameIgnoreCase, false);
            // The expression entry passes true in the position where the column and name entries
            // pass nameIgnoreCase.
            CompareProp[] props = new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING,
                    "Index name",
                    source ? ind.getIndexName() : null,
                    source ? null : ind.getIndexName(), nameIgnoreCase, false),
                    new CompareProp(CompareProp.TYPE_BOOL, "Bitmap", source ? ind.isBitmap() : null, source
                            ? null
                            : ind.isBitmap()),
                    new CompareProp(CompareProp.TYPE_BOOL, "Global", source ? ind.isGlobal() : null, source
                            ? null
                            : ind.isGlobal()),
                    new CompareProp(CompareProp.TYPE_BOOL, "Spatial", source ? ind.isSpatial() : null, source
                            ? null
                            : ind.isSpatial()),
                    new CompareProp(CompareProp.TYPE_BOOL, "Array", source ? ind.isArray() : null, source
                            ? null
                            : ind.isArray()),
                    new CompareProp(CompareProp.TYPE_BOOL, "BitmapJoin",
                            source ? ind.isBitmapJoin() : null, source ? null : ind.isBitmapJoin()),
                    colProp};
            // Index entries are named by index name, so pairing is by name, not by position.
            CompareProp prop = new CompareProp(CompareProp.TYPE_OBJECT, ind.getIndexName(),
                    source ? props : null, source ? null : props);
            list.add(prop);
        }
        return list.toArray(new CompareProp[0]);
    }

    /**
     * 比较唯一键
     * <ul>
     * <li>uk名</li>
     * <li>uk列</li>
     * </ul>
     */
    private CompareProp[] getUkCompareProps(BaseItem item, UniqueKey[] uks, boolean source, boolean nameIgnoreCase) {
        if (uks == null)
            return null;
        List<CompareProp> list = new ArrayList<CompareProp>();
        for (UniqueKey uk : uks) {
            // Only the key name and its column list are compared for unique keys.
            CompareProp[] props = new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING,
                    "Unique key name",
                    source ? uk.getName() : null,
                    source ? null : uk.getName(), nameIgnoreCase, false),
                    new CompareProp(CompareProp.TYPE_STRING_ARRAY, "Unique key column",
                            source ? uk.getColumnNames() : null,
                            source ? null : uk.getColumnNames(), nameIgnoreCase, false)};
            CompareProp prop = new CompareProp(CompareProp.TYPE_OBJECT, uk.getName(), source
                    ? props
                    : null, source ? null : props);
            list.add(prop);
        }
        return list.toArray(new CompareProp[0]);
    }

    /**
     * 比较外键
     * <ul>
     * <li>外键列</li>
     * <li>外键参照列</li>
     * </ul>
     */
    private CompareProp[] getFkCompareProps(BaseItem item, ForeignKey[] fks, boolean source, boolean nameIgnoreCase) {
        if (fks == null)
            return null;
        List<CompareProp> list = new ArrayList<CompareProp>();
        for (ForeignKey fk : fks) {
            // Only the two column lists are compared; the referenced table is not among the
            // entries, so two keys pointing at different tables with the same column names compare
            // equal here.
            CompareProp[] props = new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING_ARRAY,
                    "Foreign key column", source ? fk.getFkColumnNames() : null, source ? null
                    : fk.getFkColumnNames(), nameIgnoreCase, false),
                    new CompareProp(CompareProp.TYPE_STRING_ARRAY, "Foreign key refrence column",
                            source ? fk.getPkColumnNames() : null,
                            source ? null : fk.getPkColumnNames(), nameIgnoreCase, false)};
            // Labelled by the foreign key name, in the same way unique keys and indexes are
            // labelled by their names.
            CompareProp prop = new CompareProp(CompareProp.TYPE_OBJECT, fk.getFkName(), source
                    ? props
                    : null, source ? null : props);
            list.add(prop);
        }
        return list.toArray(new CompareProp[0]);
    }

    /**
     * 比较主键
     * <ul>
     * <li>主键列</li>
     * <li>是否为聚簇主键</li>
     * </ul>
     */
    private CompareProp[] getPkCompareProps(BaseItem item, PrimaryKey pk, boolean source, boolean nameIgnoreCase) {
        // A missing primary key gives null, not an empty array, so a key on one side only shows up
        // as a difference.
        if (pk == null)
            return null;
        // The key's name is not among the entries, so two primary keys with different names but
        // the same columns, clustering and validity compare equal.
        List<CompareProp> list = new ArrayList<CompareProp>();
        CompareProp prop = new CompareProp(CompareProp.TYPE_STRING_ARRAY, "Primary key column",
                source ? pk.getColumnNames() : null,
                source ? null : pk.getColumnNames(), nameIgnoreCase, false);
        list.add(prop);
        prop = new CompareProp(CompareProp.TYPE_BOOL, "Primary key cluster",
                source ? pk.isClustered() : null,
                source ? null : pk.isClustered());
        list.add(prop);
        prop = new CompareProp(CompareProp.TYPE_BOOL, "Primary key valid", source ? pk.getValid() : null, source
                ? null
                : pk.getValid());
        list.add(prop);
        return list.toArray(new CompareProp[0]);
    }

    /**
     * 比较表的列
     * <ul>
     * <li>列名</li>
     * <li>列类型,包括精度</li>
     * <li>缺省值</li>
     * <li>可空性</li>
     * <li>是否为identity列</li>
     * <li>identity列增量</li>
     * </ul>
     */
    private CompareProp getColumnCompareProps(BaseItem item, Column column, Column mappingColumn, boolean source,
                                              Set<TransformStrategy> columnStrategies) {
        List<CompareProp> props = new ArrayList<CompareProp>();
        CompareProp prop = null;

        // column is null when this position has no column on this side. Only the name entry is
        // then built, holding null, and every other check below is skipped.
        String columnName = column == null ? null : column.getColumnName();
        {
            // The name entry is added whatever the strategies are, so columns are compared by name
            // even when no column strategy is set.
            prop = new CompareProp(CompareProp.TYPE_STRING, "column name",
                    source ? columnName : null, source ? null : columnName,
                    null, null, isNameIgnoreCase(columnStrategies), false);
            props.add(prop);
        }
        {
            if (column != null) {
                if (columnStrategies.contains(TransformStrategy.COMPARE_COLUMN_TYPE_COMPATIBILITY)) {
                    // The type name is passed as the converted value and also set as this side's
                    // display value; the other side's display value is left as the constructor set
                    // it.
                    prop = new CompareProp(CompareProp.TYPE_STRING, "column type",
                            source ? column.getColumnType() : null, source ? null : column.getColumnType(),
                            source ? column.getColumnTypeName() : null, source ? null : column.getColumnTypeName(), true, false);
                    if (source) {
                        prop.setSourceDisplayValue(column.getColumnTypeName());
                    } else {
                        prop.setDestDisplayValue(column.getColumnTypeName());
                    }
                    props.add(prop);
                }
            }
        }
        {
            // 源端缺省值先按目标库转换，再进行比较
            if (column != null) {
                if (columnStrategies.contains(TransformStrategy.COMPARE_COLUMN_DEFAULT)) {
                    // The converted default is computed only for the source side with a
                    // destination partner. Worked example: a source column with no partner gets
                    // null as its converted default and is compared by its raw default only.
                    prop = new CompareProp(CompareProp.TYPE_STRING, "column default",
                            source ? column.getDefaultValue() : null, source ? null : column
                            .getDefaultValue(), source && mappingColumn != null ?
                            getDialectAdapter().getDefaultValue(item, column, mappingColumn,
                                    column.getDefaultValue()) : null,
                            null, true, false);
                    props.add(prop);
                }
            }
        }

        if (column != null) {
            if (columnStrategies.contains(TransformStrategy.COMPARE_COLUMN_PRECISION_SCALE)) {
                // Precision and scale are controlled by one strategy. Their converted values come
                // from getDestPrecision and getDestScale, and only when a destination partner
                // exists.
                prop = new CompareProp(CompareProp.TYPE_INT, "column precision",
                        source ? column.getPrecision() : null, source
                        ? null
                        : column.getPrecision(),
                        source && mappingColumn != null ? getDialectAdapter().getDestPrecision(column, mappingColumn) : null,
                        null, true, false);
                props.add(prop);
                prop = new CompareProp(CompareProp.TYPE_INT, "column scale",
                        source ? column.getScale() : null, source ? null
                        : column.getScale(),
                        source && mappingColumn != null ? getDialectAdapter().getDestScale(column, mappingColumn) : null,
                        null, true, false);
                props.add(prop);
            }
        }

        if (column != null) {
            if (columnStrategies.contains(TransformStrategy.COMPARE_COLUMN_NULLABLE)) {
                prop = new CompareProp(CompareProp.TYPE_BOOL, "column nullable",
                        source ? column.isNullable() : null, source ? null
                        : column.isNullable());
                props.add(prop);
            }
        }
        if (column != null) {
            if (columnStrategies.contains(TransformStrategy.COMPARE_COLUMN_IDENTITY)) {
                prop = new CompareProp(CompareProp.TYPE_BOOL, "column identity",
                        source ? column.isIdentity() : null, source ? null
                        : column.isIdentity());
                props.add(prop);
                // The identity increment is compared as a string, under the same strategy as the
                // identity flag.
                prop = new CompareProp(CompareProp.TYPE_STRING, "column identity increment",
                        source ? column.getIncrement() : null, source ? null
                        : column.getIncrement());
                props.add(prop);
            }
        }

        String destColumnName = mappingColumn == null ? null : mappingColumn.getColumnName();
        // The entry is named "source/dest" from whichever side this is, so both sides produce the
        // same label, for example "ID/ID", or "C/null" for an unmatched column.
        CompareProp columnProp = new CompareProp(CompareProp.TYPE_OBJECT,
                source ? columnName + "/" + destColumnName : destColumnName + "/" + columnName,
                source ? props.toArray(new CompareProp[0]) : null,
                source ? null : props.toArray(new CompareProp[0]));
        return columnProp;
    }

    /**
     * The source definition is converted to the destination dialect both for comparing and for
     * display.
     */
    private CompareProp[] getViewCompareProp(BaseItem item, Table source, Table dest) {
        // getDestViewDefinition is called twice, once for the converted value used in comparing
        // and once for the source display value.
        CompareProp prop = new CompareProp(CompareProp.TYPE_STRING,
                "Definition", source.getDefinition(), dest.getDefinition(),
                getDialectAdapter().getDestViewDefinition(source, dest), null, true, true);
        prop.setSourceDisplayValue(
                getDialectAdapter().getDestViewDefinition(source, dest));
        return new CompareProp[]{prop};
    }

    private CompareProp[] getTriggerCompareProp(BaseItem item, Trigger source, Trigger dest) {
        // Trigger bodies are trimmed before comparison so leading and trailing whitespace does not
        // count as a difference; a null body stays null. TableOwner also receives the item's
        // source and destination schema names as extra arguments.
        return new CompareProp[]{new CompareProp(CompareProp.TYPE_INT, "Type",
                source.getType(), dest.getType()),
                new CompareProp(CompareProp.TYPE_BOOL, "Encrypt", source.isEncrypt(),
                        dest.isEncrypt()),
                new CompareProp(CompareProp.TYPE_STRING,
                        "Body", source.getTriggerBody() == null ? null : source
                        .getTriggerBody().trim(),
                        dest.getTriggerBody() == null ? null : dest.getTriggerBody().trim(),
                        true, true),
                new CompareProp(CompareProp.TYPE_STRING,
                        "TableName", source.getTableName(), dest.getTableName(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "TriggerEvent",
                        source.getTriggerEvent(), dest.getTriggerEvent(), true, false),
                new CompareProp(
                        CompareProp.TYPE_STRING, "TableOwner", source.getTableOwner(),
                        dest.getTableOwner(), item.getSourceSchema(), item.getDestSchema(), true, false),
                new CompareProp(CompareProp.TYPE_STRING,
                        "WhenCase", source.getWhenCase(), dest.getWhenCase(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "Timer",
                        source.getTimer(), dest.getTimer(), true, false),
                new CompareProp(CompareProp.TYPE_INT, "RsType",
                        source.getRsType(), dest.getRsType()),
                new CompareProp(CompareProp.TYPE_INT, "EType",
                        source.getEType(), dest.getEType()),
                new CompareProp(CompareProp.TYPE_BOOL, "ForIns",
                        source.isForIns(), dest.isForIns()),
                new CompareProp(CompareProp.TYPE_BOOL, "ForDel",
                        source.isForDel(), dest.isForDel()),
                new CompareProp(CompareProp.TYPE_BOOL, "ForUpd",
                        source.isForUpd(), dest.isForUpd()),
                new CompareProp(CompareProp.TYPE_INT, "UType",
                        source.getUType(), dest.getUType()),
                new CompareProp(CompareProp.TYPE_STRING, "AliasNew",
                        source.getAliasNew(), dest.getAliasNew(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "AliasOld",
                        source.getAliasOld(), dest.getAliasOld(), true, false),
                new CompareProp(CompareProp.TYPE_BOOL, "Enabled",
                        source.isEnabled(), dest.isEnabled()),
                new CompareProp(CompareProp.TYPE_STRING_ARRAY, "ColumnNames",
                        source.getColumnNames(), dest.getColumnNames(), true, false)
        };
    }

    private CompareProp[] getSynonymCompareProp(BaseItem item, Synonym source, Synonym dest) {
        // Four parts of the synonym's target are compared: catalog, schema, object name and
        // database link. The synonym's own name is not among them.
        return new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING, "Object Catalog",
                source.getObjectCatalogName(), dest.getObjectCatalogName(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "Object Schema", source.getObjectSchemaName(),
                        dest.getObjectSchemaName(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "Object", source.getObjectName(),
                        dest.getObjectName(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "DbLink", source.getDbLink(),
                        dest.getDbLink(), true, false)
        };
    }


    /**
     * Destination increment, minimum and maximum are computed once and used by the start,
     * increment, limit and cache comparisons below.
     */
    private CompareProp[] getSequenceCompareProp(BaseItem item, Sequence source, Sequence dest) {
        long increment = getDialectAdapter().getDestSequenceIncrement(source);
        String maxValue = getDialectAdapter().getDestSequenceMaxValue(source);
        String minValue = getDialectAdapter().getDestSequenceMinValue(source);
        List<CompareProp> props = new ArrayList<CompareProp>();
        // 源端start为空时以curValue比较
        if (item.getTransformStrategies().contains(TransformStrategy.COMPARE_SEQ_START)) {
            // When the source has no start value, its current value is used in its place.
            props.add(new CompareProp(CompareProp.TYPE_STRING, "Start",
                    source.getStart() == null ? source.getCurValue() : source.getStart(), dest.getStart(),
                    getDialectAdapter().getDestSequenceStart(source,
                            dest, minValue, maxValue, increment), null, true, false));
        }
        // The converted value here is the destination increment computed at the top of the method.
        if (item.getTransformStrategies().contains(TransformStrategy.COMPARE_SEQ_INCREMENT)) {
            props.add(new CompareProp(CompareProp.TYPE_STRING, "Increment", source.getIncrement(),
                    dest.getIncrement(), increment, null, true, false));
        }
        // Minimum and maximum pass the destination limits computed above as their converted
        // values, so a limit the destination cannot hold compares against its adjusted form.
        if (item.getTransformStrategies().contains(TransformStrategy.COMPARE_SEQ_MIN)) {
            props.add(new CompareProp(CompareProp.TYPE_STRING, "MinValue", source.getMinValue(),
                    dest.getMinValue(), minValue, null, true, false));
        }
        if (item.getTransformStrategies().contains(TransformStrategy.COMPARE_SEQ_MAX)) {
            props.add(new CompareProp(CompareProp.TYPE_STRING, "MaxValue", source.getMaxValue(),
                    dest.getMaxValue(), maxValue, null, true, false));
        }
        // The current value is compared as is, without a converted value.
        if (item.getTransformStrategies().contains(TransformStrategy.COMPARE_SEQ_CUR)) {
            props.add(new CompareProp(CompareProp.TYPE_STRING, "CurValue", source.getCurValue(),
                    dest.getCurValue(), true, false));
        }
        if (item.getTransformStrategies().contains(TransformStrategy.COMPARE_SEQ_CYCLE)) {
            props.add(new CompareProp(CompareProp.TYPE_BOOL, "Cycle", source.isCycle(),
                    dest.isCycle()));
        }
        if (item.getTransformStrategies().contains(TransformStrategy.COMPARE_SEQ_CACHE)) {
            props.add(new CompareProp(CompareProp.TYPE_BOOL, "Cache", source.isCache(),
                    dest.isCache()));
            // The cache expression is compared only when either side caches. An empty source
            // expression has no converted value.
            if (source.isCache() || dest.isCache()) {
                props.add(new CompareProp(CompareProp.TYPE_STRING, "CacheExp", source.getCacheExp(),
                        dest.getCacheExp(), StringUtil.isEmpty(source.getCacheExp()) ? null : getDialectAdapter().getDestSequenceCache(maxValue,
                        minValue,
                        increment, source.getCacheExp()),
                        null, true, false));
            }
        }
        // Order is the last sequence property; entries appear in the same order as
        // getSequenceDefaultCompareStrategies lists the strategies.
        if (item.getTransformStrategies().contains(TransformStrategy.COMPARE_SEQ_ORDER)) {
            props.add(new CompareProp(CompareProp.TYPE_BOOL, "Order", source.isOrder(),
                    dest.isOrder()));
        }

        return props.toArray(new CompareProp[0]);
    }

    /**
     * Schedules are compared by type, start and end dates and repeat interval; there is no
     * strategy filter, so all four are always built.
     */
    private CompareProp[] getScheduleCompareProp(BaseItem item, Schedule source, Schedule dest) {
        return new CompareProp[]{new CompareProp(CompareProp.TYPE_INT, "Type", source
                    .getScheduleType(), dest.getScheduleType()),
                new CompareProp(CompareProp.TYPE_STRING, "StartDate", source.getStartDate(),
                        dest.getStartDate(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "EndDate", source.getEndDate(),
                        dest.getEndDate(), true, false),
                new CompareProp(CompareProp.TYPE_STRING,
                        "RepeatInterval", source.getRepeatInterval(),
                        dest.getRepeatInterval(), true, false)
        };
    }

    private CompareProp[] getProgramCompareProp(BaseItem item, Program source, Program dest) {
        // Arguments reuse getJobArgumentCompareProps, so program arguments and job arguments are
        // compared the same way, labelled by list position.
        return new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING, "Type",
                source.getProgramType(), dest.getProgramType(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "Action", source.getProgramAction(),
                        dest.getProgramAction(), true, false),
                new CompareProp(CompareProp.TYPE_INT, "NumberOfArguments",
                        source.getNumberOfArguments(), dest.getNumberOfArguments()),
                new CompareProp(CompareProp.TYPE_BOOL, "Enabled", source
                        .getEnabled(), dest.getEnabled()),
                new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Arguments",
                        getJobArgumentCompareProps(item, source.getProgramArguments(), true),
                        getJobArgumentCompareProps(item, dest.getProgramArguments(), false))
        };
    }

    private CompareProp[] getProcedureCompareProp(BaseItem item, Procedure source, Procedure dest) {
        // A single Definition entry; the destination-form definition from the dialect adapter is
        // the converted source value.
        return new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING,
                "Definition", source.getDefinition(), dest.getDefinition(),
                getDialectAdapter().getDestProcedureDefinition(source, dest),
                null, true, true)};
    }

    private CompareProp[] getContextCompareProp(BaseItem item, Context source, Context dest) {
        // Contexts are compared by the schema and name of the object they refer to.
        return new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING, "Object schema", source
                    .getObjSchemaName(), dest.getObjSchemaName(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "Object", source.getObjName(),
                        dest.getObjName(), true, false)
        };
    }

    private CompareProp[] getDirectoryCompareProp(BaseItem item, Directory source, Directory dest) {
        // Directories are compared by path alone.
        return new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING,
                "Path", source.getPath(), dest.getPath(), true, false)};
    }

    private CompareProp[] getDMClassCompareProp(BaseItem item, DMClass source, DMClass dest) {
        // The body and the specification are converted separately; the third argument of
        // getDestClassDefinition is true for the body entry and false for the definition entry.
        // Parent Schema also receives the item's two schema names.
        return new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING,
                "Body Definition", source.getClassBodyDefinition(), dest
                .getClassBodyDefinition(), getDialectAdapter().getDestClassDefinition(source, dest,
                true), null, true, true),
                new CompareProp(CompareProp.TYPE_STRING,
                        "Definition", source.getDefinition(), dest.getDefinition(),
                        getDialectAdapter().getDestClassDefinition(source, dest, false), null, true, true),
                new CompareProp(CompareProp.TYPE_BOOL, "Encrypt", source.isEncrypt(), dest
                        .isEncrypt()),
                new CompareProp(CompareProp.TYPE_BOOL, "Encrypt Body", source
                        .isEncryptBody(), dest.isEncryptBody()),
                new CompareProp(CompareProp.TYPE_STRING,
                        "Parent Schema",
                        source.getParentSchemaName(),
                        dest.getParentSchemaName(), item.getSourceSchema(), item.getDestSchema(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "Parent",
                        source.getParentName(), dest.getParentName(), true, false),
                new CompareProp(CompareProp.TYPE_BOOL, "Under Parent", source
                        .isUnderParent(), dest.isUnderParent()),
                new CompareProp(CompareProp.TYPE_BOOL, "Not Final", source
                        .isNotFinal(), dest.isNotFinal()),
                new CompareProp(CompareProp.TYPE_BOOL, "Not Instantiable",
                        source.isNotInstantiable(), dest.isNotInstantiable())
        };
    }

    private CompareProp[] getDMPackageCompareProp(BaseItem item, DMPackage source, DMPackage dest) {
        // Same two-definition pattern as classes: body and specification are each converted for
        // the destination before comparing, plus the two encryption flags.
        return new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING,
                "Body Definition", source.getPackageBodyDefinition(),
                dest.getPackageBodyDefinition(), getDialectAdapter().getDestPackageDefinition(source, dest, true),
                null, true, true),
                new CompareProp(CompareProp.TYPE_STRING,
                        "Definition", source.getDefinition(), dest.getDefinition(),
                        getDialectAdapter().getDestPackageDefinition(source, dest, false), null, true, true),
                new CompareProp(CompareProp.TYPE_BOOL, "Encrypt", source.isEncrypt(), dest
                        .isEncrypt()),
                new CompareProp(CompareProp.TYPE_BOOL, "Encrypt Body", source
                        .isEncryptBody(), dest.isEncryptBody())
        };
    }

    private CompareProp[] getDMTypeCompareProp(BaseItem item, DMType source, DMType dest) {
        // Same pattern as classes, using getDestTypeDefinition for body and specification,
        // followed by the parent and inheritance flags.
        return new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING,
                "Body Definition", source.getTypeBodyDefinition(), dest
                .getTypeBodyDefinition(),
                getDialectAdapter().getDestTypeDefinition(source, dest, true),
                null, true, true), new CompareProp(CompareProp.TYPE_STRING,
                "Definition", source.getDefinition(), dest.getDefinition(),
                getDialectAdapter().getDestTypeDefinition(source, dest, false), null, true, true),
                new CompareProp(CompareProp.TYPE_BOOL, "Encrypt", source.isEncrypt(), dest
                        .isEncrypt()),
                new CompareProp(CompareProp.TYPE_BOOL, "Encrypt Body", source
                        .isEncryptBody(), dest.isEncryptBody()),
                new CompareProp(CompareProp.TYPE_STRING, "Parent Schema",
                        source.getParentSchemaName(),
                        dest.getParentSchemaName(), item.getSourceSchema(), item.getDestSchema(),
                        true, false),
                new CompareProp(CompareProp.TYPE_STRING, "Parent",
                        source.getParentName(), dest.getParentName(), true, false),
                new CompareProp(CompareProp.TYPE_BOOL, "Under Parent", source
                        .isUnderParent(), dest.isUnderParent()),
                new CompareProp(CompareProp.TYPE_BOOL, "Not Final", source
                        .isNotFinal(), dest.isNotFinal()),
                new CompareProp(CompareProp.TYPE_BOOL, "Not Instantiable", source
                        .isNotInstantiable(), dest.isNotInstantiable())
        };
    }

    private CompareProp[] getJobCompareProp(BaseItem item, Job source, Job dest) {
        // Job fields are mostly compared as strings, including NumberOfArguments, which programs
        // compare as an int. Mails and arguments form nested object arrays built by the helpers
        // below.
        return new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING, "What", source.getWhat(),
                dest.getWhat(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "NextDate",
                        source.getNextDate(), dest.getNextDate(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "Interval", source.getInterval(),
                        dest.getInterval(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "JobType", source.getJobType(),
                        dest.getJobType(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "JobAction", source.getJobAction(),
                        dest.getJobAction(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "NumberOfArguments",
                        source.getNumberOfArguments(), dest.getNumberOfArguments(), true,
                        false),
                new CompareProp(CompareProp.TYPE_STRING, "StartDate",
                        source.getStartDate(), dest.getStartDate(), true, false),
                new CompareProp(CompareProp.TYPE_STRING,
                        "RepeatInterval", source.getRepeatInterval(),
                        dest.getRepeatInterval(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "EndDate",
                        source.getEndDate(), dest.getEndDate(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "JobClass",
                        source.getJobClass(), dest.getJobClass(), true, false),
                new CompareProp(CompareProp.TYPE_BOOL, "Enabled", source
                        .getEnabled(), dest.getEnabled()),
                new CompareProp(CompareProp.TYPE_BOOL, "AutoDrop", source
                        .getAutoDrop(), dest.getAutoDrop()),
                new CompareProp(CompareProp.TYPE_STRING, "CredentialName",
                        source.getCredentialName(), dest.getCredentialName(), true, false),
                new CompareProp(CompareProp.TYPE_STRING,
                        "DestinationName", source.getDestinationName(),
                        dest.getDestinationName(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "JobStyle",
                        source.getJobStyle(), dest.getJobStyle(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "ProgramName",
                        source.getProgramName(), dest.getProgramName(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "ScheduleName",
                        source.getScheduleName(), dest.getScheduleName(), true, false),
                new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Mail",
                        getJobMailCompareProps(item, source.getJobMails(), true), getJobMailCompareProps(item,
                        dest.getJobMails(), false)),
                new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Arguments",
                        getJobArgumentCompareProps(item, source.getJobArguments(), true), getJobArgumentCompareProps(item,
                        dest.getJobArguments(), false))
        };
    }

    private CompareProp[] getMViewCompareProp(BaseItem item, MView source, MView dest) {
        // Subquery is the only materialized view entry built with true in both trailing flags; the
        // other text entries pass true and false.
        return new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING, "Column",
                source.getColumn(), dest.getColumn(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "Subquery",
                        source.getSubquery(), dest.getSubquery(), true, true),
                new CompareProp(CompareProp.TYPE_INT, "Build", source.getBuildOpt(),
                        dest.getBuildOpt()),
                new CompareProp(CompareProp.TYPE_INT, "Query", source.getQueryOpt(),
                        dest.getQueryOpt()),
                new CompareProp(CompareProp.TYPE_INT, "Refresh", source.getRefreshOpt(),
                        dest.getRefreshOpt()),
                new CompareProp(CompareProp.TYPE_BOOL, "RefreshDemand", source
                        .isRefreshDemand(), dest.isRefreshDemand()),
                new CompareProp(CompareProp.TYPE_BOOL, "RefreshCommit", source
                        .isRefreshCommit(), dest.isRefreshCommit()),
                new CompareProp(CompareProp.TYPE_BOOL,
                        "RefreshWithPrimarykey", source.isRefreshWithPrimarykey(),
                        dest.isRefreshWithPrimarykey()),
                new CompareProp(CompareProp.TYPE_BOOL, "RefreshWithRowid", source
                        .isRefreshWithRowid(), dest.isRefreshWithRowid()),
                new CompareProp(CompareProp.TYPE_BOOL, "RefreshFast", source
                        .isRefreshFast(), dest.isRefreshFast()),
                new CompareProp(CompareProp.TYPE_BOOL, "RefreshComplete", source
                        .isRefreshComplete(), dest.isRefreshComplete()),
                new CompareProp(CompareProp.TYPE_BOOL, "RefreshForce", source
                        .isRefreshForce(), dest.isRefreshForce()),
                new CompareProp(CompareProp.TYPE_STRING, "Sexp", source.getSexp(),
                        dest.getSexp(), true, false),
                new CompareProp(CompareProp.TYPE_STRING, "Nexp", source.getNexp(),
                        dest.getNexp(), true, false),
                new CompareProp(CompareProp.TYPE_BOOL, "CanSexp", source
                        .isCanSexp(), dest.isCanSexp()),
                new CompareProp(CompareProp.TYPE_BOOL, "CanNexp", source
                        .isCanNexp(), dest.isCanNexp())
        };
    }

    private CompareProp[] getJobMailCompareProps(BaseItem item, List<JobMail> mails, boolean source) {
        // A null list gives null, an empty list an empty array, as in the other collection
        // helpers.
        if (mails == null) return null;
        List<CompareProp> list = new ArrayList<CompareProp>();
        int i = 0;
        for (JobMail mail : mails) {
            CompareProp[] props = new CompareProp[]{new CompareProp(CompareProp.TYPE_STRING, "Recipient", source ? mail.getRecipient() : null,
                    source ? null : mail.getRecipient(), true, false),
                    new CompareProp(CompareProp.TYPE_STRING, "Sender", source ? mail.getSender() : null,
                            source ? null : mail.getSender(), true, false),
                    new CompareProp(CompareProp.TYPE_STRING, "Subject", source ? mail.getSubject() : null,
                            source ? null : mail.getSubject(), true, false),
                    new CompareProp(CompareProp.TYPE_STRING, "Body", source ? mail.getBody() : null,
                            source ? null : mail.getBody(), true, true),
                    new CompareProp(CompareProp.TYPE_STRING, "Event", source ? mail.getEvent() : null,
                            source ? null : mail.getEvent(), true, false),
                    new CompareProp(CompareProp.TYPE_STRING, "FilterCondition", source ? mail.getFilterCondition() : null,
                            source ? null : mail.getFilterCondition(), true, false)
            };
            // Mails are labelled mail0, mail1 and so on by list position, in the same way comments
            // are labelled.
            CompareProp prop = new CompareProp(CompareProp.TYPE_OBJECT,
                    "mail" + (i++), source ? props : null, source ? null : props);
            list.add(prop);
        }
        return list.toArray(new CompareProp[0]);
    }

    private CompareProp[] getJobArgumentCompareProps(BaseItem item, List<Argument> args, boolean source) {
        if (args == null) return null;
        List<CompareProp> list = new ArrayList<CompareProp>();
        int i = 0;
        for (Argument arg : args) {
            // The argument's own position value is compared as a field, separately from the arg0,
            // arg1 label that comes from list order.
            CompareProp[] props = new CompareProp[]{new CompareProp(CompareProp.TYPE_INT, "Position", source ? arg.getArgumentPosition() : null,
                    source ? null : arg.getArgumentPosition()),
                    new CompareProp(CompareProp.TYPE_STRING, "Name", source ? arg.getArgumentName() : null,
                            source ? null : arg.getArgumentName(), true, false),
                    new CompareProp(CompareProp.TYPE_STRING, "Type", source ? arg.getArgumentType() : null,
                            source ? null : arg.getArgumentType(), true, false),
                    new CompareProp(CompareProp.TYPE_STRING, "Value", source ? arg.getValue() : null,
                            source ? null : arg.getValue(), true, false),
                    new CompareProp(CompareProp.TYPE_STRING, "OutArgument", source ? arg.getOutArgument() : null,
                            source ? null : arg.getOutArgument(), true, false)

            };
            CompareProp prop = new CompareProp(CompareProp.TYPE_OBJECT,
                    "arg" + (i++), source ? props : null, source ? null : props);
            list.add(prop);
        }
        return list.toArray(new CompareProp[0]);
    }

    private void addSqlComment(long count, StringBuffer str, String comment) {
        str.append("/*").append(count).append(".").append(comment).append("*/").append(StringUtil.LINE_SEPARATOR);
    }

    /**
     * 获取目标库更新sql语句
     */
    public String getDestUpdateSql(BaseItem item) {
        TransformObject source = item.getSourceObject();
        TransformObject dest = item.getDestObject();
        Set<TransformStrategy> strategys = item.getTransformStrategies();
        // Returns an empty string, not null, when either side is missing; an item type outside the
        // switch also ends with an empty string.
        if (source == null || dest == null)
            return "";
        StringBuffer sql = new StringBuffer();
        int itemType = item.getItemType();
        // An AtomicLong is used as a mutable counter that can be handed to
        // getDestUpdatePropertySql, so statements from the helper continue the same numbering.
        AtomicLong count = new AtomicLong(0);
        switch (itemType) {
            case 2:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 11:
            case 12:
            case 15:
            case 17:
            case 19:
                // These types support create or replace, so a single replacing create is emitted,
                // taken from the source definition converted for the destination.
                dest.setReplace(true);
                // setReplace changes the destination object itself before its definition is
                // generated. The comment names the source object in destination dialect form,
                // because the statement recreates it from the source.
                addSqlComment(count.getAndAdd(1), sql, "create or replace " + Globals.getItemTypeName(itemType, true) + " - " + getDestDialect().getFullObjectName(source));
                sql.append(getDialectAdapter().getDestCreateDefinition(source, dest));
                sql.append(StringUtil.LINE_SEPARATOR);
                break;
            case 4:
            case 14:
            case 20:
            case 21:
            case 22:
                // These types are rebuilt by dropping the destination object and then creating it
                // again from the source.
                addSqlComment(count.getAndAdd(1), sql, "drop " + Globals.getItemTypeName(itemType, true) + " - " + getDestDialect().getFullObjectName(dest));
                // The drop names the destination object and the create is built from the source,
                // so a renamed object is dropped under its old name and created under the source
                // name.
                sql.append(getDestDialect().getDropSql(dest));
                sql.append(StringUtil.LINE_SEPARATOR);
                addSqlComment(count.getAndAdd(1), sql, "add " + Globals.getItemTypeName(itemType, true) + " - " + getDestDialect().getFullObjectName(source));
                sql.append(getDialectAdapter().getDestCreateDefinition(source, dest));
                sql.append(StringUtil.LINE_SEPARATOR);
                break;
            case 1:
                Table sourceTable = (Table) source;
                Table destTable = (Table) dest;

                // Tables of different types get only an explanatory comment and no SQL.
                if (Globals.getTableType(sourceTable) != Globals.getTableType(destTable)) {
                    sql.append("/*table-" + getSourceDialect().getFullObjectName(sourceTable) + "-" +
                            getDestDialect().getFullObjectName(destTable) + " type is different,no update sql*/");
                } else {
                    // 列比较
                    if (strategys == null || strategys.contains(TransformStrategy.COMPARE_COLUMNS)) {
                        Column[] sColumns = sourceTable.getColumns();
                        Column[] dColumns = destTable.getColumns();
                        // The column property is rebuilt with the same alignment used for display,
                        // and compare() on it decides whether column SQL is needed at all.
                        CompareProp prop = getColumnCompareProp(item, sourceTable, destTable, strategys);
                        // Column SQL is produced only if the aligned comparison finds a
                        // difference.
                        if (!prop.compare()) {
                            // 如果不相等时，两个表中，旧表存在但新表不存在，则删
                            List<Object> processedDestUks = new ArrayList<>();
                            boolean processed = false;
                            // Each source column tries the destination columns in order: the first
                            // that is fully equal is consumed with no SQL, otherwise the first
                            // same-named one gets a modify statement. Whichever of the two comes
                            // first in the destination array decides the outcome.
                            for (Column sUk : sColumns) {
                                processed = false;
                                for (Column uk : dColumns) {
                                    // A source column matching a destination column in every
                                    // compared property needs no SQL; it is only marked as used.
                                    CompareProp prop1 = new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Column"
                                            , new CompareProp[]{getColumnCompareProps(item, sUk, uk,
                                            true, strategys)},
                                            new CompareProp[]{getColumnCompareProps(item, uk, sUk,
                                                    false, strategys)});
                                    if (prop1.compare()) {
                                        processedDestUks.add(uk);
                                        processed = true;
                                        break;
                                    }
                                    //同名列属性不同时修改列
                                    if (equalName(sUk.getColumnName(), uk.getColumnName(), isNameIgnoreCase(strategys))) {
                                        // getDestColumn converts the source column for the
                                        // destination before the dialect builds the modify
                                        // statement for the destination table.
                                        addSqlComment(count.getAndAdd(1), sql, "modify column - " + uk.getColumnName());
                                        sql.append(getDestDialect().getModifyColumnSql(destTable,
                                                getDialectAdapter().getDestColumn(item, sUk)));
                                        sql.append(StringUtil.LINE_SEPARATOR);

                                        processedDestUks.add(uk);
                                        processed = true;
                                        break;
                                    }
                                }
                                // A source column with no equal or same-named destination column
                                // is added.
                                if (!processed) {
                                    addSqlComment(count.getAndAdd(1), sql, "add column - " + sUk.getColumnName());
                                    sql.append(getDestDialect().getAddColumnSql(destTable,
                                            getDialectAdapter().getDestColumn(item, sUk)));
                                    sql.append(StringUtil.LINE_SEPARATOR);
                                }
                            }

                            // Destination columns not used by any source column are dropped. These
                            // drops are emitted after the modify and add statements.
                            for (Column dFk : dColumns) {
                                // Worked example: source [ID, NAME], destination [ID, AGE] with ID
                                // equal on both sides: ID is consumed, NAME is added, AGE is
                                // dropped. The script reads add column NAME, then drop column AGE.
                                if (!processedDestUks.contains(dFk)) {
                                    addSqlComment(count.getAndAdd(1), sql, "drop column - " + dFk.getColumnName());
                                    sql.append(getDestDialect().getDropColumnSql(destTable, dFk));
                                    sql.append(StringUtil.LINE_SEPARATOR);
                                }
                            }
                        }

                    }

                    // 主键比较
                    if (strategys == null || strategys.contains(TransformStrategy.COMPARE_PK)) {
                        //源表主键不存在，目标表主键存在，则删除目标表的主键
                        if (sourceTable.getPrimaryKey() == null && destTable.getPrimaryKey() != null) {
                            // Only the drop is written; the key's columns stay in the destination
                            // table.
                            addSqlComment(count.getAndAdd(1), sql, "drop primary key - " + destTable.getPrimaryKey().getPrimaryKeyName());
                            sql.append(getDestDialect().getDropConstraintClause(destTable,
                                    destTable.getPrimaryKey().getPrimaryKeyName()));
                            sql.append(StringUtil.LINE_SEPARATOR);
                        }
                        //目标表主键不存在，源表主键存在，增加主键
                        else if (sourceTable.getPrimaryKey() != null && destTable.getPrimaryKey() == null) {
                            PrimaryKey primaryKey = sourceTable.getPrimaryKey();
                            // The add comment uses the source key's name, so the new key gets the
                            // source name even where the destination had another.
                            addSqlComment(count.getAndAdd(1), sql, "add primary key - " + primaryKey.getPrimaryKeyName());
                            // The key's column indices are set from its column names against the
                            // source columns. This changes the source PrimaryKey object itself.
                            primaryKey.setColumnIndicies(
                                    getDialectAdapter().getColumnIndeies(primaryKey.getColumnNames(), sourceTable.getColumns()));
                            // A mapped copy of the destination table carries the source columns,
                            // so the add-key clause names the destination table while resolving
                            // key columns from the source definition.
                            Table tempTable = (Table) destTable.mappingDestObject();
                            tempTable.setColumns(sourceTable.getColumns());
                            tempTable.setPrimaryKey(primaryKey);
                            sql.append(getDestDialect().getAddPrimaryKeyClause(tempTable));
                            sql.append(StringUtil.LINE_SEPARATOR);
                        } else {
                            // Both keys present: they are compared with getPkCompareProps, and any
                            // difference gives a drop of the destination key followed by an add of
                            // the source key. This branch is also reached when neither table has a
                            // primary key.
                            CompareProp prop = new CompareProp(CompareProp.TYPE_OBJECT, "Primary key",
                                    getPkCompareProps(item, sourceTable.getPrimaryKey(), true, isNameIgnoreCase(strategys)),
                                    getPkCompareProps(item, destTable.getPrimaryKey(), false, isNameIgnoreCase(strategys)));
                            if (!prop.compare()) {
                                //主键不同，先删除原来的主键，再增加源表的主键
                                addSqlComment(count.getAndAdd(1), sql, "drop primary key - " + destTable.getPrimaryKey().getPrimaryKeyName());
                                sql.append(getDestDialect().getDropConstraintClause(destTable,
                                        destTable.getPrimaryKey().getPrimaryKeyName()));
                                sql.append(StringUtil.LINE_SEPARATOR);

                                PrimaryKey primaryKey = sourceTable.getPrimaryKey();
                                addSqlComment(count.getAndAdd(1), sql, "add primary key - " + primaryKey.getPrimaryKeyName());
                                primaryKey.setColumnIndicies(
                                        getDialectAdapter().getColumnIndeies(primaryKey.getColumnNames(), sourceTable.getColumns()));
                                Table tempTable = (Table) destTable.mappingDestObject();
                                tempTable.setColumns(sourceTable.getColumns());
                                tempTable.setPrimaryKey(primaryKey);
                                sql.append(getDestDialect().getAddPrimaryKeyClause(tempTable));
                                sql.append(StringUtil.LINE_SEPARATOR);
                            }
                        }
                    }

                    // 外键比较
                    if (strategys == null || strategys.contains(TransformStrategy.COMPARE_FK)) {
                        ForeignKey[] sFks = sourceTable.getForeignKeys();
                        ForeignKey[] dFks = destTable.getForeignKeys();
                        // Foreign keys, unique keys, checks, indexes and comments all use
                        // getDestUpdatePropertySql. The lambdas supply: the comparison, the name
                        // used to pair entries, the drop statement and the add statement.
                        sql.append(getDestUpdatePropertySql(sFks, dFks, (s, d) ->
                                        new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Foreign key",
                                                getFkCompareProps(item, s == null ? null : convertArray(ForeignKey.class, s), true, isNameIgnoreCase(strategys)),
                                                getFkCompareProps(item, d == null ? null : convertArray(ForeignKey.class, d), false, isNameIgnoreCase(strategys)))
                                , fk -> ((ForeignKey) fk).getFkName(),
                                fk -> getDestDialect().getDropConstraintClause(destTable, ((ForeignKey) fk).getFkName()),
                                fk -> {
                                    ((ForeignKey) fk).setFkColumnIndicies(
                                            getDialectAdapter().getColumnIndeies(((ForeignKey) fk).getFkColumnNames(), sourceTable.getColumns()));
                                    Table tempTable = (Table) destTable.mappingDestObject();
                                    tempTable.setColumns(sourceTable.getColumns());
                                    return getDestDialect().getAddForeignKeyClause(tempTable, (ForeignKey) fk);
                                }, strategys, count, "foreign key"));
                    }
                    // 唯一键比较
                    if (strategys == null || strategys.contains(TransformStrategy.COMPARE_UK)) {
                        UniqueKey[] sUks = sourceTable.getUniqueKey();
                        UniqueKey[] dUks = destTable.getUniqueKey();
                        // Unique keys pair by getName. The drop uses the destination key's name,
                        // and the add resolves columns against the source definition on a mapped
                        // destination table, as for foreign keys.
                        sql.append(getDestUpdatePropertySql(sUks, dUks, (s, d) ->
                                        new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Unique key",
                                                getUkCompareProps(item, s == null ? null : convertArray(UniqueKey.class, s), true, isNameIgnoreCase(strategys)),
                                                getUkCompareProps(item, d == null ? null : convertArray(UniqueKey.class, d), false, isNameIgnoreCase(strategys)))
                                ,
                                uk -> ((UniqueKey) uk).getName(),
                                uk -> getDestDialect().getDropConstraintClause(destTable, ((UniqueKey) uk).getName()),
                                uk -> {
                                    ((UniqueKey) uk).setColumnIndices(
                                            getDialectAdapter().getColumnIndeies(((UniqueKey) uk).getColumnNames(), sourceTable.getColumns()));
                                    Table tempTable = (Table) destTable.mappingDestObject();
                                    tempTable.setColumns(sourceTable.getColumns());
                                    return getDestDialect().getAddUniqueClause(tempTable, (UniqueKey) uk);
                                }, strategys, count, "unique key"));
                    }

                    // Check比较
                    if (strategys == null || strategys.contains(TransformStrategy.COMPARE_CK)) {
                        CheckConstraint[] sCcs = sourceTable.getCheckConstraints();
                        CheckConstraint[] dCcs = destTable.getCheckConstraints();
                        // Checks are paired by their check text rather than a name, so two checks
                        // with the same text are treated as the same check. The drop uses the
                        // destination check's name, with an empty string when it has none, and the
                        // add uses the destination table directly, without a mapped table.
                        sql.append(getDestUpdatePropertySql(sCcs, dCcs, (s, d) ->
                                        new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Check",
                                                getCheckCompareProps(item, s == null ? null : convertArray(CheckConstraint.class, s), true, isNameIgnoreCase(strategys)),
                                                getCheckCompareProps(item, d == null ? null : convertArray(CheckConstraint.class, d), false, isNameIgnoreCase(strategys)))
                                , cc -> ((CheckConstraint) cc).getCheckInfo(),
                                fk -> getDestDialect().getDropConstraintClause(destTable,
                                        ((CheckConstraint) fk).getName() == null ? "" : ((CheckConstraint) fk).getName()),
                                fk -> getDestDialect().
                                        getAddCheckClause(destTable,
                                                (CheckConstraint) fk, getMetaData().isDestObjectNameToUpperCase()),
                                strategys, count, "check"));
                    }

                    // 索引比较，包括unique，non-unique
                    if (strategys == null || strategys.contains(TransformStrategy.COMPARE_INDEX)) {
                        // Unique and non-unique indexes go through the helper separately, so their
                        // drops and adds form two groups in the script, the unique group first.
                        Index[] sCcs = sourceTable.getUniqueIndicies();
                        Index[] dCcs = destTable.getUniqueIndicies();
                        sql.append(getDestUpdatePropertySql(sCcs, dCcs, (s, d) ->
                                        new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Index",
                                                getIndexCompareProps(item, s == null ? null : convertArray(Index.class, s), true, isNameIgnoreCase(strategys)),
                                                getIndexCompareProps(item, d == null ? null : convertArray(Index.class, d), false, isNameIgnoreCase(strategys)))
                                , fk -> ((Index) fk).getIndexName(),
                                fk -> getDestDialect().getDropIndexSql((Index) fk),
                                fk -> {
                                    ((Index) fk).setColumnIndicies(
                                            getDialectAdapter().getColumnIndeies(((Index) fk).getColumnNames(), sourceTable.getColumns()));
                                    Table tempTable = (Table) destTable.mappingDestObject();
                                    tempTable.setColumns(sourceTable.getColumns());
                                    return getDestDialect().getIndexDefinition((Index) fk, tempTable);
                                }, strategys, count, "unique index"));

                        sCcs = sourceTable.getNonUniqueIndicies();
                        dCcs = destTable.getNonUniqueIndicies();
                        sql.append(getDestUpdatePropertySql(sCcs, dCcs, (s, d) ->
                                        new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Index",
                                                getIndexCompareProps(item, s == null ? null : convertArray(Index.class, s), true, isNameIgnoreCase(strategys)),
                                                getIndexCompareProps(item, d == null ? null : convertArray(Index.class, d), false, isNameIgnoreCase(strategys)))
                                , fk -> ((Index) fk).getIndexName(),
                                fk -> getDestDialect().getDropIndexSql((Index) fk),
                                fk -> {
                                    ((Index) fk).setColumnIndicies(
                                            getDialectAdapter().getColumnIndeies(((Index) fk).getColumnNames(), sourceTable.getColumns()));
                                    Table tempTable = (Table) destTable.mappingDestObject();
                                    tempTable.setColumns(sourceTable.getColumns());
                                    return getDestDialect().getIndexDefinition((Index) fk, tempTable);
                                }, strategys, count, "nonunique index"));
                    }

                    // comment比较，包括表注释，字段注释/列注释
                    if (strategys == null || strategys.contains(TransformStrategy.COMPARE_COMMENT)) {
                        Comment[] sourceComments = sourceTable.getComments();
                        Comment[] destComments = destTable.getComments();
                        // Comments pair by content, so a comment whose text changed has no
                        // same-named partner: the old one is dropped and the new one added, and
                        // because the helper puts drops first the old text is cleared before the
                        // new text is written.
                        sql.append(getDestUpdatePropertySql(sourceComments, destComments,
                                (s, d) ->
                                        new CompareProp(CompareProp.TYPE_OBJECT_ARRAY, "Comment",
                                                getCommentCompareProps(item, s == null ? null : convertArray(Comment.class, s), true, isNameIgnoreCase(strategys)),
                                                getCommentCompareProps(item, d == null ? null : convertArray(Comment.class, d), false, isNameIgnoreCase(strategys))),
                                cp -> ((Comment) cp).getContent(),
                                fk -> {
                                    // Dropping a comment writes the comment definition again with
                                    // its content set to an empty string, on the object returned
                                    // by copyTO.
                                    Comment comment = ((Comment) fk).copyTO();
                                    comment.setContent("");
                                    return getDestDialect().getCommentDefinition(comment, destTable, getMetaData().isDestObjectNameToUpperCase());
                                },
                                fk -> getDestDialect().getCommentDefinition((Comment) fk, destTable, getMetaData().isDestObjectNameToUpperCase()),
                                strategys, count, "comment"));
                    }
                }
                break;
            default:
                break;
        }
        return sql.toString();
    }

    /**
     * Copies an Object[] into a new array of the given runtime element type, so the generic casts
     * to arrays such as ForeignKey[] hold at runtime. A null targetType returns the input
     * unchanged.
     */
    private <T> T[] convertArray(Class<T> targetType, Object[] arrayObjects) {
        if (arrayObjects == null)
            return null;
        if (targetType == null)
            return (T[]) arrayObjects;
        Object[] targetArray = (Object[]) Array.newInstance(targetType, arrayObjects.length);
        try {
            System.arraycopy(arrayObjects, 0, targetArray, 0, arrayObjects.length);
        } catch (Exception e) {

        }
        return (T[]) targetArray;
    }

    /**
     * 返回对2个key对象集处理后对目标库的属性sql<br>
     * <ul>
     * <li>相同(名称相等，属性相等)的面对比后忽略</li>
     * <li>名称不同，属性不同的面对比，加源库属性，减目标库属性</li>
     * <li>名称相同，属性不同的面对比，减目标库属性,加源库属性</li>
     * </ul>
     */
    private String getDestUpdatePropertySql(Object[] sUks, Object[] dUks,
                                            BiFunction<Object[], Object[], CompareProp> compFun,
                                            Function<Object, String> getNameFun,
                                            Function<Object, String> dropPropFun,
                                            Function<Object, String> addPropFun, Set<TransformStrategy> strategys, AtomicLong count, String propertyName) {
        StringBuffer updateSql = new StringBuffer();
        StringBuffer dropSql = new StringBuffer();
        // The whole sets are compared first; if they match, nothing is emitted and the method
        // returns an empty string.
        CompareProp prop = compFun.apply(sUks, dUks);
        if (!prop.compare()) {
            // 如果不相等时检查
            List<Object> processedDestUks = new ArrayList<>();
            boolean processed = false;
            if (sUks != null) {
                // A null source array skips the add loop, so every destination entry then falls
                // through to the drop loop below.
                for (Object sUk : sUks) {
                    processed = false;
                    if (dUks != null) {
                        for (Object uk : dUks) {
                            {
                                // Each pair is compared as single-element sets, so equality here
                                // means every property of the two entries matches.
                                CompareProp prop1 = compFun.apply(new Object[]{sUk}, new Object[]{uk});
                                // Each pair is wrapped as two one-element arrays so the same
                                // comparison lambda serves whole sets and single entries.
                                if (prop1.compare()) {
                                    processedDestUks.add(uk);
                                    processed = true;
                                    break;
                                }
                                // When names match but properties differ, the destination entry is
                                // dropped and the source entry added; both go into updateSql, so
                                // this drop follows any unmatched destination drops.
                                if (equalName(getNameFun.apply(sUk), getNameFun.apply(uk), isNameIgnoreCase(strategys))) {
                                    //同名但属性不同，先删除目标库中的属性
                                    addSqlComment(count.getAndAdd(1), updateSql, "drop " + propertyName + " - " + getNameFun.apply(uk));
                                    updateSql.append(dropPropFun.apply(uk));
                                    updateSql.append(StringUtil.LINE_SEPARATOR);

                                    //再增加源库中的属性
                                    addSqlComment(count.getAndAdd(1), updateSql, "add " + propertyName + " - " + getNameFun.apply(sUk));
                                    updateSql.append(addPropFun.apply(sUk));
                                    updateSql.append(StringUtil.LINE_SEPARATOR);

                                    processedDestUks.add(uk);
                                    processed = true;
                                    break;
                                }
                            }
                        }
                    }
                    // No equal or same-named destination entry was found, so the source entry is
                    // simply added.
                    if (!processed) {
                        addSqlComment(count.getAndAdd(1), updateSql, "add " + propertyName + " - " + getNameFun.apply(sUk));
                        updateSql.append(addPropFun.apply(sUk));
                        updateSql.append(StringUtil.LINE_SEPARATOR);
                    }
                }
            }

            // Worked example with keys paired by name: source {A(c1), B(c2)}, destination {A(c3),
            // C(c4)}. A differs, so updateSql gets drop A and add A; B has no partner and is
            // added; C is not consumed and goes to dropSql. The result reads drop C, drop A, add
            // A, add B, numbered in generation order, so the leading drop carries the highest
            // number.
            if (dUks != null) {
                for (Object dUk : dUks) {
                    if (!processedDestUks.contains(dUk)) {
                        addSqlComment(count.getAndAdd(1), dropSql, "drop " + propertyName + " - " + getNameFun.apply(dUk));
                        dropSql.append(dropPropFun.apply(dUk));
                        dropSql.append(StringUtil.LINE_SEPARATOR);
                    }
                }
            }
        }
        // Unmatched destination drops go first so a removed constraint or index is gone before a
        // new one that may clash with it is created.
        dropSql.append(updateSql);
        // The returned text is the unmatched drops followed by the paired drops and the adds.
        return dropSql.toString();
    }

    /**
     * 将选中对象加入对比项列表，先精确匹配名称，再忽略大小写匹配名称
     *
     * @param source      作为迁移基准端,true表示选中的source,否则表示dest
     * @param asynAddDest true表示在对端数据库中查找同名对象并创建对比项
     * @param ignoreCase  在对端数据库中查找时所用的匹配方式,false表示精确匹配
     * @param existItems  现有的对比项集合
     * @param selected    选中的对象
     */
    public void addSourceDestCompareItem(boolean source, boolean asynAddDest, boolean ignoreCase, List<BaseItem> existItems, List<TransformObject> selected) {
        // items collects the existing entries that still lack the selected side; these are the
        // slots selected objects may fill. Entries that already have this side are left out.
        List<BaseItem> items = new ArrayList<BaseItem>();
        for (BaseItem item : existItems) {
            if (source) {
                if (item.getSourceObject() == null) {
                    items.add(item);
                }
            } else {
                if (item.getDestObject() == null) {
                    items.add(item);
                }
            }
        }
        // 保存数据库对象，key为schema名加对象类型,value为数据库对象
        Map<String, TransformObject[]> dbMap = new HashMap<String, TransformObject[]>();
        // The exact pass runs before the ignore-case pass, so an exact name match is never taken
        // by a case-insensitive one.
        addCompareItem(source, asynAddDest, ignoreCase, selected, existItems, items, dbMap, false);
        // Matched objects are removed from selected and matched entries from items inside each
        // pass, so the ignore-case pass only sees what the exact pass left.
        addCompareItem(source, asynAddDest, ignoreCase, selected, existItems, items, dbMap, true);

        List<TransformObject> findedTos = new ArrayList<TransformObject>();
        List<BaseItem> findedItems = new ArrayList<BaseItem>();
        // 剩余的选中对象填入尚未匹配的项
        for (int i = 0; i < selected.size(); i++) {
            TransformObject newTo = selected.get(i);
            for (BaseItem item : items) {
                if (findedItems.contains(item)) continue;
                if (source) {
                    item.setSourceSchema(newTo.getSchemaName());
                    item.setSourceObject(newTo);
                } else {
                    item.setDestSchema(newTo.getSchemaName());
                    item.setDestObject(newTo);
                }
                findedTos.add(newTo);
                findedItems.add(item);
                break;
            }
        }
        // Both lists are trimmed so the loop below sees only objects that found no slot.
        selected.removeAll(findedTos);
        items.removeAll(findedItems);

        // 其余选中对象创建新的对比项
        if (selected.size() > 0) {
            // Each object still left becomes a new checked item holding only the selected side,
            // appended to existItems.
            for (int i = 0; i < selected.size(); i++) {
                TransformObject newTo = selected.get(i);
                BaseItem item = new CompareItem();
                item.setChecked(true);
                if (source) {
                    item.setSourceSchema(newTo.getSchemaName());
                    item.setSourceObject(newTo);
                } else {
                    // Only destination-side new items copy the item type from the object.
                    item.setItemType(newTo.getItemType());
                    item.setDestSchema(newTo.getSchemaName());
                    item.setDestObject(newTo);
                }
                existItems.add(item);
            }
        }
    }

    /**
     * @param source          作为迁移基准端,true表示选中的source,否则表示dest
     * @param asynAddDest     true表示在对端数据库中查找同名对象并创建对比项
     * @param ignoreCase      在对端数据库中查找时所用的匹配方式,false表示精确匹配
     * @param selected        选中的对象，匹配成功的对象会被移除
     * @param existItems      现有的对比项集合
     * @param items           缺少基准端对象的对比项
     * @param dbMap           保存数据库对象，key为schema名加对象类型,value为数据库对象
     * @param ignoreCaseEqual true表示名称忽略大小写比较
     */
    private void addCompareItem(boolean source, boolean asynAddDest, boolean ignoreCase, List<TransformObject> selected, List<BaseItem> existItems,
                                List<BaseItem> items, Map<String, TransformObject[]> dbMap, boolean ignoreCaseEqual) {
        List<TransformObject> findedTos = new ArrayList<TransformObject>();
        List<BaseItem> findedItems = new ArrayList<BaseItem>();
        // Each selected object takes the first free item whose other-side object has the same
        // runtime class and a name equal under this pass's case mode.
        for (int i = 0; i < selected.size(); i++) {
            TransformObject newTo = selected.get(i);
            //首先在items中查找所有(排除缺少基准端信息值)满足名称和对象类型相等的项
            for (BaseItem item : items) {
                // Items that already have this side are skipped. The other side's object is then
                // assumed to be non-null.
                if (source && item.getSourceObject() != null
                        || (!source && item.getDestObject() != null)) {
                    continue;
                }
                // The object on the side opposite to the selection, which the new object is
                // matched against.
                TransformObject existObject = source ? item.getDestObject() : item.getSourceObject();
                // Object kinds are matched by runtime class name, so a table never pairs with a
                // view of the same name.
                if (!StringUtil.equals(newTo.getClass().getName(), existObject.getClass().getName())) {
                    continue;
                }
                // 精确模式下名称需相等，忽略大小写模式下名称忽略大小写相等
                if (!ignoreCaseEqual && !StringUtil.equals(newTo.getName(), existObject.getName())
                        || ignoreCaseEqual && !StringUtil.equalsIgnoreCase(newTo.getName(), existObject.getName())) {
                    continue;
                }

                //与items相等项加载项的对象信息
                if (source) {
                    item.setSourceSchema(newTo.getSchemaName());
                    item.setSourceObject(newTo);
                } else {
                    item.setDestSchema(newTo.getSchemaName());
                    item.setDestObject(newTo);
                }
                findedTos.add(newTo);
                findedItems.add(item);
                break;
            }
        }
        // Matched objects leave selected here, so the database lookup below and the next pass do
        // not consider them again.
        selected.removeAll(findedTos);
        items.removeAll(findedItems);

        // 在对端数据库中查找同名对象，创建新的对比项
        findedTos = new ArrayList<TransformObject>();
        findedItems = new ArrayList<BaseItem>();
        // The database lookup runs only in the pass whose case mode equals the requested
        // ignoreCase. This way the other database is searched once, with the mode the caller asked
        // for.
        if (asynAddDest && ignoreCase == ignoreCaseEqual && selected.size() > 0) {
            // 遍历数据库对象，判断对象是否存在
            for (int i = 0; i < selected.size(); i++) {
                TransformObject newTo = selected.get(i);
                // dbObjects保存对端数据库的对象
                IDbService service = source ? getDestService() : getSourceService();
                Session session = source ? getMetaData().getDestSession() : getMetaData().getSourceSession();
                int itemType = newTo.getItemType();
                TransformObject[] dbObjects = dbMap.get(newTo.getSchemaName() == null ? "" : newTo.getSchemaName() + itemType);
                if (dbObjects == null) {
                    //尚未获取该类型的数据库对象
                    TransformStrategy dbStrategy = null;//获取数据库所有的对象
                    TransformStrategy strategy = null;//获取指定schema的所有对象
                    // Database-wide types set dbStrategy and are fetched without a schema;
                    // schema-scoped types set strategy and are fetched for the paired schema found
                    // below. Types not listed fetch nothing.
                    switch (itemType) {
                        case 1:
                            strategy = TransformStrategy.TRANSFORM_TABLES;
                            break;
                        case 2:
                            strategy = TransformStrategy.TRANSFORM_VIEWS;
                            break;
                        case 4:
                            strategy = TransformStrategy.TRANSFORM_SEQUENCES;
                            break;
                        case 5:
                        case 6:
                            strategy = TransformStrategy.TRANSFORM_PROCEDURE_FUNCTIONS;
                            break;
                        case 7:
                            strategy = TransformStrategy.TRANSFORM_PACKAGES;
                            break;
                        case 8:
                            strategy = TransformStrategy.TRANSFORM_SYNONYM;
                            break;
                        case 9:
                            strategy = TransformStrategy.TRANSFORM_CLASSES;
                            break;
                        case 11:
                            dbStrategy = TransformStrategy.TRANSFORM_SYNONYM_PUBLICS;
                            break;
                        case 12:
                            strategy = TransformStrategy.TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS;
                            break;
                        case 14:
                            strategy = TransformStrategy.TRANSFORM_MVIEWS;
                            break;
                        case 15:
                            strategy = TransformStrategy.TRANSFORM_TYPES;
                            break;
                        case 17:
                            dbStrategy = TransformStrategy.TRANSFORM_DIRECTORIES;
                            break;
                        case 19:
                            dbStrategy = TransformStrategy.TRANSFORM_CONTEXTES;
                            break;
                        case 20:
                            dbStrategy = TransformStrategy.TRANSFORM_JOBS;
                            break;
                        case 21:
                            dbStrategy = TransformStrategy.TRANSFORM_PROGRAMS;
                            break;
                        case 22:
                            dbStrategy = TransformStrategy.TRANSFORM_SCHEDULES;
                            break;
                        default:
                            break;
                    }
                    String destSchema = null;
                    if (dbStrategy != null) {
                        dbObjects = getObjectsByStrategy(dbStrategy,
                                service, session, null, null, null);
                        // An empty array is cached for database-level lookups that return nothing,
                        // so the lookup is not repeated.
                        if (dbObjects == null) {
                            dbObjects = new TransformObject[0];
                        }
                    }
                    if (strategy != null) {
                        // The paired schema comes from the first type 3 item whose schema on the
                        // selected side equals the object's schema. Without such an item
                        // destSchema stays null and the lookup runs with a null schema.
                        for (BaseItem item : getMetaData().getItems()) {
                            if (item.getItemType() == 3) {
                                if (source) {
                                    if (StringUtil.equals(item.getSourceSchema(), newTo.getSchemaName())) {
                                        destSchema = item.getDestSchema();
                                        break;
                                    }
                                } else {
                                    if (StringUtil.equals(item.getDestSchema(), newTo.getSchemaName())) {
                                        destSchema = item.getSourceSchema();
                                        break;
                                    }
                                }
                            }
                        }
                        dbObjects = getObjectsByStrategy(strategy, service, session,
                                destSchema, null, null);
                    }
                    dbMap.put((destSchema == null ? "" : destSchema) + itemType, dbObjects);
                }

                if (dbObjects != null) {
                    for (TransformObject dbObject : dbObjects) {
                        // A match needs the same runtime class and a name that is equal under the
                        // current pass's case mode. Only the first match is used.
                        if ((!ignoreCaseEqual && StringUtil.equals(newTo.getClass().getName(), dbObject.getClass().getName()) && StringUtil.equals(newTo.getName(), dbObject.getName()))
                                || (ignoreCaseEqual && StringUtil.equals(newTo.getClass().getName(), dbObject.getClass().getName()) && StringUtil.equalsIgnoreCase(newTo.getName(), dbObject.getName()))) {
                            // A new item is created rather than filling an existing one; it is
                            // appended to existItems, with the selected object on its own side and
                            // the database object on the other.
                            CompareItem item = new CompareItem();
                            item.setChecked(true);
                            if (source) {
                                item.setSourceSchema(newTo.getSchemaName());
                                item.setSourceObject(newTo);
                                item.setDestSchema(dbObject.getSchemaName());
                                item.setDestObject(dbObject);
                            } else {
                                item.setSourceSchema(dbObject.getSchemaName());
                                item.setSourceObject(dbObject);
                                item.setDestSchema(newTo.getSchemaName());
                                item.setDestObject(newTo);
                            }
                            findedTos.add(newTo);
                            existItems.add(item);
                            break;
                        }
                    }
                }
            }
        }
        // Objects paired with a database object leave selected, so later steps of
        // addSourceDestCompareItem do not place them again.
        selected.removeAll(findedTos);
        items.removeAll(findedItems);
    }

    /**
     * 删除无效的导入项<br>
     * <ul>
     * <li>directory/context/job/program/schedule/public synonym对应的数据库策略未选中时删除</li>
     * <li>其余对象的源/目标schema与现有schema对比项都不一致时删除</li>
     * </ul>
     */
    public void removeInvalidObjects(List<BaseItem> importItems) {
        //收集schema项
        List<BaseItem> schemaItems = new ArrayList<BaseItem>();
        // Schema items are the metadata items of type 3; every other imported item must line up
        // with one of them.
        List<? extends BaseItem> items = getMetaData().getItems();
        for (BaseItem item : items) {
            if (item.getItemType() == 3) {
                schemaItems.add(item);
            }
        }
        List<BaseItem> removeItems = new ArrayList<BaseItem>();
        Set<TransformStrategy> dbStrategies = getMetaData().getTransformDBStrategies();
        for (BaseItem item : importItems) {
            TransformStrategy dbStrategy = null;
            // Database-level types are kept only while their strategy is enabled, whatever their
            // schemas. Type 27 here is the type createTasks sends to the public synonyms task.
            switch (item.getItemType()) {
                case 17:
                    dbStrategy = TransformStrategy.TRANSFORM_DIRECTORIES;
                    break;
                case 19:
                    dbStrategy = TransformStrategy.TRANSFORM_CONTEXTES;
                    break;
                case 20:
                    dbStrategy = TransformStrategy.TRANSFORM_JOBS;
                    break;
                case 21:
                    dbStrategy = TransformStrategy.TRANSFORM_PROGRAMS;
                    break;
                case 22:
                    dbStrategy = TransformStrategy.TRANSFORM_SCHEDULES;
                    break;
                case 27:
                    dbStrategy = TransformStrategy.TRANSFORM_SYNONYM_PUBLICS;
                    break;
                default:
                    break;
            }
            if (dbStrategy != null) {
                if (!dbStrategies.contains(dbStrategy))
                    removeItems.add(item);
                // The continue skips the schema check for these types, whether the item was kept
                // or marked for removal.
                continue;
            }

            //表/视图等对象只能为schema的关联user
            boolean compareSchema = false;
            // Other items must match some schema item on both source and destination schema, with
            // null and empty treated alike. Worked example: an item with source schema S and no
            // destination schema survives only if a schema item has S and a null or empty
            // destination schema.
            for (BaseItem schemItem : schemaItems) {
                if (looseCompare(item.getSourceSchema(), schemItem.getSourceSchema())
                        && looseCompare(item.getDestSchema(), schemItem.getDestSchema())) {
                    compareSchema = true;
                    break;
                }
            }
            if (!compareSchema) {
                removeItems.add(item);
            }
        }
        importItems.removeAll(removeItems);
    }

    /**
     * Treats null and "" as equal, so an item without a schema matches a schema item without one.
     */
    private boolean looseCompare(String str1, String str2) {
        if (str1 == null)
            str1 = "";
        if (str2 == null)
            str2 = "";
        return str1.equals(str2);
    }

    @Override
    public int importObject(List<BaseItem> importItems, List<BaseItem> totalItems, boolean checked) {
        // First stage: an import matching an existing item on both schemas and both object names
        // is not added again; the existing item's checked flag is set to the requested value
        // instead.
        List<BaseItem> removeItems = new ArrayList<BaseItem>();
        // 如果待导入项已经存在于totalItems中,那么设置选择标志
        for (BaseItem importItem : importItems) {
            for (BaseItem existItem : totalItems) {
                if (StringUtil.equals(importItem.getSourceSchema(), existItem.getSourceSchema())
                        && StringUtil.equals(importItem.getSourceObjectName(), existItem.getSourceObjectName())
                        && StringUtil.equals(importItem.getDestSchema(), existItem.getDestSchema())
                        && StringUtil.equals(importItem.getDestObjectName(), existItem.getDestObjectName())) {
                    existItem.setChecked(checked);
                    removeItems.add(importItem);
                    break;
                }
            }
        }
        importItems.removeAll(removeItems);
        removeItems.clear();
        // Each stage returns getCheckedItem(totalItems) as soon as nothing is left to import, so
        // later stages run only for leftovers.
        if (importItems.size() == 0)
            return getCheckedItem(totalItems);
        // 如果同用户关联，那么都加入totalItems中
        List<? extends BaseItem> items = getMetaData().getItems();
        TransformObject[] tos = null;
        BaseItem findItem = null;
        Map<String, Boolean> sourceSchemaExistMap = new HashMap<String, Boolean>();
        Map<String, Boolean> destSchemaExistMap = new HashMap<String, Boolean>();
        for (BaseItem importItem : importItems) {
            findItem = null;
            // With no metadata items there are no schema pairs, so the schema-based stage is
            // skipped entirely.
            if (items == null || items.size() == 0)
                break;
            // Second stage: an import is handled under the first type 3 item whose source and
            // destination schemas equal its own.
            for (BaseItem item : items) {
                if (item.getItemType() != 3)
                    continue;
                if (StringUtil.equals(importItem.getSourceSchema(), item.getSourceSchema()) &&
                        StringUtil.equals(importItem.getDestSchema(), item.getDestSchema())) {
                    findItem = item;
                    break;
                }
            }
            if (findItem != null) {//源库和目标库都存在schema时，添加
                if (StringUtil.isNotEmpty(importItem.getSourceSchema())) {
                    // Schema existence is cached per name for this call, so each schema is queried
                    // at most once per side.
                    if (sourceSchemaExistMap.get(importItem.getSourceSchema()) == null) {
                        sourceSchemaExistMap.put(importItem.getSourceSchema(), getSourceService().isSchemaExist(getMetaData().getSourceSession(), importItem.getSourceSchema()));
                    }
                    if (sourceSchemaExistMap.get(importItem.getSourceSchema()) == false) {
                        continue;
                    }
                }
                if (StringUtil.isNotEmpty(importItem.getDestSchema())) {
                    if (destSchemaExistMap.get(importItem.getDestSchema()) == null) {
                        destSchemaExistMap.put(importItem.getDestSchema(), getDestService().isSchemaExist(getMetaData().getDestSession(), importItem.getDestSchema()));
                    }
                    if (destSchemaExistMap.get(importItem.getDestSchema()) == false) {
                        continue;
                    }
                }

                // The matching schema item's strategies decide which object types are tried when
                // the import's type is -1.
                Set<TransformStrategy> strategies = findItem.getTransformStrategies();
                tos = buildImportObjects(strategies, importItem);
                if (tos != null) {
                    // tos[0] is the source object and tos[1] the destination, as built by
                    // doBuildImportObjects.
                    doImportObjects(totalItems, tos[0], tos[1], checked);
                    removeItems.add(importItem);
                }
            }
        }
        sourceSchemaExistMap.clear();
        destSchemaExistMap.clear();
        importItems.removeAll(removeItems);
        removeItems.clear();
        if (importItems.size() == 0)
            return getCheckedItem(totalItems);
        // 移除带schema的项，剩余项按数据库级策略导入
        for (BaseItem impItem : importItems) {
            // Keeps only items with neither schema set. Anything that still has a schema after the
            // schema stage is discarded.
            if (!StringUtil.isNotEmpty(impItem.getSourceSchema()) && !StringUtil.isNotEmpty(impItem.getDestSchema()))
                continue;
            removeItems.add(impItem);
        }
        importItems.removeAll(removeItems);
        removeItems.clear();
        if (importItems.size() == 0)
            return getCheckedItem(totalItems);
        // Third stage: the schema-less leftovers are resolved with the database-level strategies
        // instead of a schema item's strategies.
        Set<TransformStrategy> dbStrategies = getMetaData().getTransformDBStrategies();
        for (BaseItem importItem : importItems) {
            tos = buildImportObjects(dbStrategies, importItem);
            if (tos != null) {
                doImportObjects(totalItems, tos[0], tos[1], checked);
                removeItems.add(importItem);
            }
        }
        return getCheckedItem(totalItems);
    }

    /**
     * Appends a new item with both sides set; duplicates against totalItems are filtered only by
     * importObject's first stage.
     */
    private void doImportObjects(List<BaseItem> totalItems, TransformObject sourceTo, TransformObject destTo, boolean checked) {
        CompareItem newItem = new CompareItem();
        newItem.setChecked(checked);
        newItem.setSourceSchema(sourceTo.getSchemaName());
        newItem.setSourceObject(sourceTo);
        newItem.setDestSchema(destTo.getSchemaName());
        newItem.setDestObject(destTo);
        totalItems.add(newItem);
    }

    /**
     * A known item type is checked directly. Type -1 tries every item type of every strategy in
     * set order, and the first type that exists on both sides wins. Both schemas are checked first
     * so missing schemas fail quickly.
     */
    private TransformObject[] buildImportObjects(Set<TransformStrategy> strategies, BaseItem importItem) {
        // A known item type goes straight to the two existence checks without the schema checks
        // below.
        if (importItem.getItemType() != -1)
            return doBuildImportObjects(importItem.getItemType(), importItem);
            // 类型为-1时，按策略依次尝试对应的对象类型
        else {
            if (StringUtil.isNotEmpty(importItem.getSourceSchema())
                    && !getSourceService().isSchemaExist(getMetaData().getSourceSession(), importItem.getSourceSchema()))
                return null;
            if (StringUtil.isNotEmpty(importItem.getDestSchema())
                    && !getDestService().isSchemaExist(getMetaData().getDestSession(), importItem.getDestSchema()))
                return null;
            TransformObject[] tos = null;
            // Strategies are tried in the set's iteration order, and the types of each strategy in
            // array order; the first pair found on both sides is returned.
            for (TransformStrategy strategy : strategies) {
                // Globals.getItemType maps a strategy to its item types; entries of -1 are
                // skipped.
                int[] itemTypes = Globals.getItemType(strategy);
                for (int i = 0; i < itemTypes.length; i++) {
                    if (itemTypes[i] != -1) {
                        tos = doBuildImportObjects(itemTypes[i], importItem);
                        if (tos != null)
                            return tos;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Returns the source and destination pair only when the object exists in both databases;
     * otherwise null. The destination is looked up only after the source is found.
     */
    private TransformObject[] doBuildImportObjects(int itemType, BaseItem importItem) {
        // TransformObject.create builds a model object of the given type for the schema and name;
        // the existence checks receive the same itemType so both sides are looked up as the same
        // kind of object.
        TransformObject source = TransformObject.create(itemType, importItem.getSourceSchema(), importItem.getSourceObjectName());
        if (getSourceService().isDbObjectExist(getMetaData().getSourceSession(), source, itemType)) {
            TransformObject dest = TransformObject.create(itemType, importItem.getDestSchema(), importItem.getDestObjectName());
            if (getDestService().isDbObjectExist(getMetaData().getDestSession(), dest, itemType)) {
                return new TransformObject[]{source, dest};
            }
        }
        return null;
    }
}
