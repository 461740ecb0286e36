/*
 * Holds process-wide settings and lookup helpers for the data transfer tool. A static initializer
 * runs once and resolves the project root and the log and report directory from system properties
 * or a workspace default, creating them when missing. Most methods turn integer codes or enums
 * (item types, diff types, task types, task statuses, estimate results, plugin types) into
 * localized labels through Messages, and getItemTypeByName maps item type labels back to codes.
 * isFiltered matches transform objects against a filter using getTableType, getTableLob and opt,
 * whose label strings line up with the TABLE_TYPES and TABLE_LOBS arrays. readDriverFile walks the
 * classes in jar files, and getDriverClassNamesFromFile builds on it to collect JDBC driver
 * classes.
 */
package com.norrolix.dts;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.task.ITask;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTask;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;
import com.norrolix.dts.plugin.support.task.TaskComputation;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareTableTask;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareTask;
import com.norrolix.dts.plugin.support.task.estimate.BaseEstimateTask;

import java.io.File;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Locale;
import java.util.function.BiFunction;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * 全局配置项
 */
public class Globals
{
    /**
     * 项目根目录
     */
    public static String PROJECT_ROOT = null;

    /**
     * 数据库密码的掩码
     */
    public static final String ENCRYPTED_TEXT = Messages.getMessage("dts.globals.encrypted_text");//$NON-NLS-1$

    /**
     * 日志和报告目录
     */
    public static String LOG_AND_REPORT_DIR = null;
    /**
     * Runs once when the class is first loaded, so PROJECT_ROOT and LOG_AND_REPORT_DIR are set
     * before any caller can read them. The report directory is resolved second because it falls
     * back to the project root, so the two blocks must stay in this order.
     */
    static
    {
		// The empty default makes an unset property take the else branch. A set value is passed
		// through StringUtil.replaceVarForWorkspace with the placeholder "@user.home" and the
		// property name "user.home" before it is used as a path.
		String rootDir = System.getProperty("norrolix.dts.explorer.root", ""); //$NON-NLS-1$ //$NON-NLS-2$
        if (StringUtil.isNotEmpty(rootDir))
        {
            rootDir = StringUtil.replaceVarForWorkspace(rootDir, "@user.home", "user.home"); //$NON-NLS-1$ //$NON-NLS-2$                      
        }
        else
        {
            // The default root is the tool workspace path followed by data, local and dts, joined
            // with the platform file separator. For example, a workspace at /ws gives
            // /ws/data/local/dts on a system whose separator is a slash.
            rootDir = new StringBuilder(String.valueOf(com.norrolix.tool.Globals.getToolWorkspacePath()))
                .append(SystemUtil.FILE_SEPARATOR).append("data")//$NON-NLS-1$
                .append(SystemUtil.FILE_SEPARATOR).append("local")//$NON-NLS-1$
                .append(SystemUtil.FILE_SEPARATOR).append("dts").toString();//$NON-NLS-1$

        }

        // mkdirs also creates any missing parent directories, so a deep default path can be
        // created in one call.
        File root = new File(rootDir);
        if (!root.exists())
        {
            root.mkdirs();
        }
        // getAbsolutePath resolves a relative property value against the process working
        // directory, so later callers always get an absolute root.
        PROJECT_ROOT = root.getAbsolutePath();

		// Uses the same resolution as the root. A non-empty property gets the @user.home
		// substitution. An empty or absent one falls back to PROJECT_ROOT, which must already be
		// assigned at this point.
		String logAndReportDir = System.getProperty("norrolix.dts.log_and_report_dir", ""); //$NON-NLS-1$ //$NON-NLS-2$
		if (StringUtil.isNotEmpty(logAndReportDir))
		{
			logAndReportDir = StringUtil.replaceVarForWorkspace(logAndReportDir, "@user.home", "user.home"); //$NON-NLS-1$ //$NON-NLS-2$ 
		}
		else
		{
			logAndReportDir = PROJECT_ROOT;
		}
		// Created when missing and stored as an absolute path, like the root. When the property is
		// unset, both fields hold the same directory.
		File logAndReportDirFile = new File(logAndReportDir);
		if (!logAndReportDirFile.exists())
		{
			logAndReportDirFile.mkdirs();
		}
		LOG_AND_REPORT_DIR = logAndReportDirFile.getAbsolutePath();

    }

    /**
     * 获取对象类型message。
     *
     * @param itemType
     *            对象类型
     *
     */
    public static String getItemTypeName(int itemType, boolean forceUseEn)
    {
        // Starts as an empty key. An itemType with no case, for example 10 or 13, leaves it empty,
        // and getMessage then returns an empty string without any lookup.
        String msg = ""; //$NON-NLS-1$
        // Each case only picks a message key, and the lookup happens once at the end so forceUseEn
        // applies the same way to every code. The -2 key comes from the report dialog bundle and
        // 24 uses a dte.estimateitem prefix, unlike the dts.transformitem keys of the other cases.
        switch (itemType)
        {
            case -2:
                //总计
                msg = "dts.dialog.TransformReportDialog.totalItem.name"; //$NON-NLS-1$
                break;
            case 5:
                //存储过程
                msg = "dts.transformitem.type.procedure"; //$NON-NLS-1$
                break;
            case 6:
                //存储函数
                msg = "dts.transformitem.type.function"; //$NON-NLS-1$
                break;
            case 2:
                //视图
                msg = "dts.transformitem.type.view"; //$NON-NLS-1$
                break;
            case 7:
                //包
                msg = "dts.transformitem.type.package"; //$NON-NLS-1$
                break;
            case 1:
                //表
                msg = "dts.transformitem.type.table"; //$NON-NLS-1$
                break;
            case 3:
                //模式
                msg = "dts.transformitem.type.schema"; //$NON-NLS-1$
                break;
            case 4:
                //序列
                msg = "dts.transformitem.type.sequence"; //$NON-NLS-1$
                break;
            case 12:
                //触发器
                msg = "dts.transformitem.type.trigger"; //$NON-NLS-1$
                break;
            case 14:
                //物化视图
                msg = "dts.transformitem.type.mview"; //$NON-NLS-1$
                break;
            case 24:
                //代码
                msg = "dte.estimateitem.type.code"; //$NON-NLS-1$
                break;
            case 15:
                // 类型
                msg = "dts.transformitem.type.type"; //$NON-NLS-1$
                break;
            case 17:
                msg = "dts.transformitem.type.directory"; //$NON-NLS-1$
                break;
            case 26:
                msg = "dts.transformitem.type.contexts"; //$NON-NLS-1$
                break;
            case 19:
                msg = "dts.transformitem.type.context"; //$NON-NLS-1$
                break;
            case 20:
                msg = "dts.transformitem.type.job"; //$NON-NLS-1$
                break;
            case 21:
                msg = "dts.transformitem.type.program"; //$NON-NLS-1$
                break;
            case 22:
                msg = "dts.transformitem.type.schedule"; //$NON-NLS-1$
                break;
            case 8:
                //同义词
                msg = "dts.transformitem.type.synonym_private"; //$NON-NLS-1$
                break;
            case 11:
                //公有同义词
                msg = "dts.transformitem.type.synonym_public"; //$NON-NLS-1$
                break;
            case 9:
                msg = "dts.transformitem.type.class"; //$NON-NLS-1$
                break;
            case 25:
                msg = "dts.transformitem.type.directorys"; //$NON-NLS-1$
                break;
            case 0:
                //自定义SQL
                msg = "dts.transformitem.type.query"; //$NON-NLS-1$
                break;
            case 27:
                //公有同义词(需要迁移)
                msg = "dts.transformitem.type.pub_synonyms"; //$NON-NLS-1$
                break;
            // Code 23 returns the literal SQL directly and skips the message lookup, so it is
            // identical in every locale and ignores forceUseEn.
            case 23:
                //SQL语句
                return "SQL"; //$NON-NLS-1$
            default:
                break;

        }

        // Example: itemType 1 with forceUseEn true resolves dts.transformitem.type.table using
        // Locale.ENGLISH.
        return getMessage(msg, forceUseEn);
    }

    /**
     * Shared by getItemTypeName and getItemTypeByName, so labels are produced and matched with the
     * same locale choice. An empty key short-circuits to an empty string.
     */
    private static String getMessage(String msg, boolean forceUseEn)
    {
        if (StringUtil.isNotEmpty(msg))
        {
            // forceUseEn selects Locale.ENGLISH. Otherwise null is passed and the locale choice is
            // left to Messages.
            Locale locale = null;
            if (forceUseEn)
                locale = Locale.ENGLISH;
            return Messages.getMessage(msg, locale);
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * 根据对象类型名称获取对象类型，
     *
     * @param name
     *            对象名称。
     *
     * @return int 值。
     */
    public static int getItemTypeByName(String name, boolean forceUseEn)
    {
        // Tests each known key in turn and returns the code of the first label that equals name
        // exactly and case-sensitively. name must therefore not be null. It must also have been
        // produced with the same forceUseEn flag, or with a locale whose text is identical. Codes
        // -2, 23 and 24, which getItemTypeName can label, have no branch here.
        if (name.equals(getMessage("dts.transformitem.type.query", //$NON-NLS-1$
                forceUseEn)))
        {
            //自定义SQL
            return 0;
        }
        else if (name.equals(getMessage("dts.transformitem.type.procedure", //$NON-NLS-1$
                forceUseEn)))
        {
            //存储过程
            return 5;
        }
        else if (name.equals(getMessage("dts.transformitem.type.function", //$NON-NLS-1$
                forceUseEn)))
        {
            //存储函数
            return 6;
        }
        else if (name.equals(getMessage("dts.transformitem.type.view", //$NON-NLS-1$
                forceUseEn)))
        {
            //视图
            return 2;
        }
        else if (name.equals(getMessage("dts.transformitem.type.package", //$NON-NLS-1$
                forceUseEn)))
        {
            //包
            return 7;
        }
        else if (name.equals(getMessage("dts.transformitem.type.table", //$NON-NLS-1$
                forceUseEn)))
        {
            //表
            return 1;
        }
        else if (name.equals(getMessage("dts.transformitem.type.schema", //$NON-NLS-1$
                forceUseEn)))
        {
            //模式
            return 3;
        }
        else if (name.equals(getMessage("dts.transformitem.type.sequence", //$NON-NLS-1$
                forceUseEn)))
        {
            //序列
            return 4;
        }
        else if (name.equals(getMessage("dts.transformitem.type.synonym_private", //$NON-NLS-1$
                forceUseEn)))
        {
            //同义词
            return 8;
        }
        else if (name.equals(getMessage("dts.transformitem.type.synonym_public", //$NON-NLS-1$
                forceUseEn)))
        {
            //公有同义词
            return 11;
        }
        else if (name.equals(getMessage("dts.transformitem.type.class", //$NON-NLS-1$
                forceUseEn)))
        {
            // 自定义类型
            return 9;
        }
        else if (name.equals(getMessage("dts.transformitem.type.trigger", //$NON-NLS-1$
                forceUseEn)))
        {
            //触发器
            return 12;
        }
        else if (name.equals(getMessage("dts.transformitem.type.mview", //$NON-NLS-1$
                forceUseEn)))
        {
            //物化视图
            return 14;
        }
        else if (name.equals(getMessage("dts.transformitem.type.type", //$NON-NLS-1$
                forceUseEn)))
        {
            //类型
            return 15;
        }
        else if (name.equals(getMessage("dts.transformitem.type.directory", //$NON-NLS-1$
                forceUseEn)))
        {
            //目录
            return 17;
        }
        else if (name.equals(getMessage("dts.transformitem.type.context", //$NON-NLS-1$
                forceUseEn)))
        {
            //上下文
            return 19;
        }
        else if (name.equals(getMessage("dts.transformitem.type.job", //$NON-NLS-1$
                forceUseEn)))
        {
            //作业
            return 20;
        }
        else if (name.equals(getMessage("dts.transformitem.type.program", //$NON-NLS-1$
                forceUseEn)))
        {
            //程序
            return 21;
        }
        else if (name.equals(getMessage("dts.transformitem.type.schedule", //$NON-NLS-1$
                forceUseEn)))
        {
            //进度表
            return 22;
        }
        else if (name.equals(getMessage("dts.transformitem.type.directorys", //$NON-NLS-1$
                forceUseEn)))
        {
            //系统目录
            return 25;
        }
        else if (name.equals(getMessage("dts.transformitem.type.contexts", //$NON-NLS-1$
                forceUseEn)))
        {
            //上下文定义
            return 26;
        }
        else if (name.equals(getMessage("dts.transformitem.type.pub_synonyms", //$NON-NLS-1$
                forceUseEn)))
        {
            //公有同义词(需要迁移)
            return 27;
        }
        // Any name that matches no label gives -1, so a round trip through getItemTypeName for 23,
        // 24 or -2 does not recover the original code.
        return -1;
    }

    /**
     * Index 0 is the all option, which isFiltered treats as no lob restriction. The Yes and No
     * entries use the same message keys that getTableLob returns, so the filter compares them with
     * plain string equality. TABLE_TYPES below pairs with getTableType the same way, and its index
     * 0 is likewise the all option.
     */
    public static final String[] TABLE_LOBS = new String[] { Messages.getMessage("dts.dialog.ObjectAdvanceFilterDialog.lob.all"), //$NON-NLS-1$
            Messages.getMessage("button.label.Yes"), //$NON-NLS-1$
            Messages.getMessage("button.label.No") //$NON-NLS-1$
    };

    //表类型。包含：全部、普通、临时、外部、hugeTable，part表
    public static final String[] TABLE_TYPES = new String[] {
            Messages.getMessage("dts.dialog.ObjectAdvanceFilterDialog.tableType.all"), //$NON-NLS-1$
            Messages.getMessage("dts.table.type.normal"), //$NON-NLS-1$
            Messages.getMessage("dts.table.type.temp"), //$NON-NLS-1$
            Messages.getMessage("dts.table.type.external"), //$NON-NLS-1$
            Messages.getMessage("dts.table.type.huge"), //$NON-NLS-1$
            Messages.getMessage("dts.table.type.huge_part"), //$NON-NLS-1$
            Messages.getMessage("dts.table.type.part"), //$NON-NLS-1$
    };

    /**
     * diff type string.
     *
     */
    public static String getDiffTypeStr(int diffType)
    {
        // Maps compare diff codes: 0 is left only, 1 is different, 2 is right only, 3 is same and
        // 4 is unknown. Any other code returns an empty string rather than throwing.
        switch (diffType)
        {
            case 0:
                //左侧独有
                return Messages.getMessage("dts.compare.diff.type.left"); //$NON-NLS-1$
            case 3:
                //相同
                return Messages.getMessage("dts.compare.diff.type.same"); //$NON-NLS-1$
            case 1:
                //不同
                return Messages.getMessage("dts.compare.diff.type.diff"); //$NON-NLS-1$
            case 2:
                //右侧独有
                return Messages.getMessage("dts.compare.diff.type.right"); //$NON-NLS-1$
            case 4:
                return Messages.getMessage("dts.compare.diff.type.unknown"); //$NON-NLS-1$
            default:
                return ""; //$NON-NLS-1$
        }
    }


    /**
     * 判断对象是否被过滤
     *
     * @param item
     * @param filter
     * @return
     */
    public static boolean isFiltered(TransformObject item, TransformObjectFilter filter)
    {
        // A missing filter or a missing item never counts as filtered, so the caller keeps the
        // item.
        if (filter == null)
        {
            return false;
        }

        if (item == null)
        {
            return false;
        }

        // Returns true as soon as the item fails any active criterion. Because && binds tighter
        // than ||, each clause only applies when its filter field is set. The name check is a
        // case-insensitive substring match: filter emp hides DEPT but keeps EMPLOYEE. An object
        // type of -1 means any type. The table type, lob, row count and used size checks apply
        // only to Table items. They are skipped when the filter holds the all label or a -1 bound.
        if ((!StringUtil.isEmpty(filter.getNameFilter()) &&
                item.getName().toLowerCase().indexOf(filter.getNameFilter().toLowerCase()) == -1 ||
                (filter.getObjType() != -1 && item.getItemType() != filter.getObjType()) ||
                (!StringUtil.isEmpty(filter.getTableType())
                        && !TABLE_TYPES[0].equals(filter.getTableType()) &&
                        item instanceof Table &&
                        !Globals.getTableType((Table) item).equals(filter.getTableType()))
                || (!StringUtil.isEmpty(filter.getTableLob()) &&
                        !TABLE_LOBS[0].equals(filter.getTableLob()) &&
                        item instanceof Table && !Globals.getTableLob((Table) item).equals(filter.getTableLob()))
                || (!StringUtil.isEmpty(filter.getRowNumRopt()) && filter.getOptRowNum() != -1L &&
                        item instanceof Table && !opt(((Table) item).getRowCount(), filter.getRowNumRopt(),
                                filter.getOptRowNum()))
                || ((!StringUtil.isEmpty(filter.getUsedRopt())
                        && filter.getOptUsed() != -1L && item instanceof Table)
                        && !opt(((Table) item).getUsed(), filter.getUsedRopt(), filter.getOptUsed()))
                ))
        {
            // A true result means the item fails the filter.
            return true;
        }
        return false;
    }

    /***
     * 获取表类型
     *
     * @param table
     * @return
     */
    public static String getTableType(Table table)
    {
        //获取表类型
        if (table.getTempType() == 1 ||
                table.getTempType() == 1)
        {
            // Temporary tables (temp type 1) are tested first. A temporary table is therefore
            // labelled temp even if it is also partitioned or has one of the db type codes checked
            // below.
            return Messages.getMessage("dts.table.type.temp"); //$NON-NLS-1$
        }
        else if (table.getTableDbType() == 13)
        {
            // Db type code 13 gives the external label, provided the table is not temporary.
            return Messages.getMessage("dts.table.type.external"); //$NON-NLS-1$
        }
        else if (table.getTableDbType() == 19
                || table.getTableDbType() == 33)
        {
            // Db type codes 19 and 33 give the huge label and are tested before isHugeTable. A
            // table that matches both is therefore reported as huge, not huge_part.
            return Messages.getMessage("dts.table.type.huge"); //$NON-NLS-1$
        }
        else if (table.isHugeTable())
        {
            // Reached only for non-temporary tables whose db type is not 13, 19 or 33 but which
            // report isHugeTable.
            return Messages.getMessage("dts.table.type.huge_part");
        }
        else if (table.getIsPart() || table.getTableDbType() == 6
                || table.getTableDbType() == 7
                || table.getTableDbType() == 8
                || table.getTableDbType() == 7
                || table.getTableDbType() == 11
                || table.getTableDbType() == 12)
        {
            // Either the partition flag or one of db type codes 6, 7, 8, 11 and 12 selects the
            // partitioned label.
            return Messages.getMessage("dts.table.type.part"); //$NON-NLS-1$
        }


        else
        {
            // Anything not matched above is normal. Every label returned here comes from the same
            // keys that fill TABLE_TYPES, which lets isFiltered compare them with equals.
            return Messages.getMessage("dts.table.type.normal"); //$NON-NLS-1$
        }
    }

    /***
     * 获取表是否含有大字段
     *
     * @param table
     * @return
     */
    public static String getTableLob(Table table)
    {
        // Only tables with loaded, non-empty columns get Yes or No, decided by
        // TaskComputation.hasLob. Otherwise the empty string is returned. It never equals the
        // non-empty lob value that isFiltered requires, so such tables are hidden whenever a lob
        // filter other than all is active.
        if (table.getColumns() != null && table.getColumns().length > 0)
            return TaskComputation.hasLob(table.getColumns()) ? Messages
                    .getMessage("button.label.Yes") : Messages.getMessage("button.label.No");  //$NON-NLS-1$//$NON-NLS-2$
        else
            return ""; //$NON-NLS-1$
    }

    /**
     * 对两数进行运算（返回是否符合条件）
     *
     * @param value
     * @param ropt
     * @param compareValue
     * @return
     */
    private static boolean opt(long value, String ropt, long compareValue)
    {
        // Evaluates value ropt compareValue using exact string matches on the operator. Example: a
        // row count of 500 with ropt > and compareValue 1000 gives false, so isFiltered hides that
        // table.
        if ("=".equals(ropt)) //$NON-NLS-1$
        {
            if (value == compareValue) return true;
            return false;
        }
        else if ("!=".equals(ropt)) //$NON-NLS-1$
        {
            if (value != compareValue) return true;
            return false;
        }
        else if (">".equals(ropt)) //$NON-NLS-1$
        {
            if (value > compareValue) return true;
            return false;
        }
        else if (">=".equals(ropt)) //$NON-NLS-1$
        {
            if (value >= compareValue) return true;
            return false;
        }
        else if ("<".equals(ropt)) //$NON-NLS-1$
        {
            if (value < compareValue) return true;
            return false;
        }
        else if ("<=".equals(ropt)) //$NON-NLS-1$
        {
            if (value <= compareValue) return true;
            return false;
        }
        // Any operator other than the six handled, including a padded one such as " = ", counts as
        // a match, so isFiltered does not exclude on it.
        return true;
    }

    /**
     * 获取插件名称
     *
     * @param type
     * @return
     */
    public static String getPluginTypeName(PluginType type)
    {
        // Only the three plugin kinds listed have labels and any other constant gives an empty
        // string. Switching on a null type throws NullPointerException.
        switch (type)
        {
            case TRANSFORM:
                //迁移
                return Messages.getMessage("node.transform"); //$NON-NLS-1$
            case COMPARE:
                //对比
                return Messages.getMessage("node.compare"); //$NON-NLS-1$
            case ESTIMATE:
                //评估
                return Messages.getMessage("node.estimate"); //$NON-NLS-1$
            default:
                return ""; //$NON-NLS-1$
        }

    }

    /**
     * 获取结果名称
     *
     * @param estimateResult
     * @return
     */
    public static String getEstimateResultName(int estimateResult)
    {
        // Estimate result codes 0 to 3 map to unknown, fully compatible, compatible after
        // transform and incompatible. Other codes give an empty string. getTaskMessage uses this
        // for finished estimate tasks.
        switch (estimateResult)
        {
            case 0:
                //未知
                return Messages.getMessage("estimate.task.result.unknow"); //$NON-NLS-1$
            case 1:
                //完全兼容
                return Messages.getMessage(
                        "estimate.task.result.totalcompatible"); //$NON-NLS-1$
            case 2:
                //转换后兼容
                return Messages.getMessage(
                        "estimate.task.result.transformcompatible"); //$NON-NLS-1$
            case 3:
                //不兼容
                return Messages.getMessage(
                        "estimate.task.result.incompatible"); //$NON-NLS-1$
            default:
                return ""; //$NON-NLS-1$
        }
    }

    /**
     * 获取任务类取名称
     *
     * @param taskType
     * @return
     */
    public static String getTaskTypeName(int taskType)
    {
        // Task type codes fall into bands. -2 and -1 mean all and other, 1 to 44 are transform
        // steps, 200 to 222 are compare tasks and 300 to 318 are estimate tasks. Codes inside a
        // band without a case, for example 205 or 221, return an empty string like any unknown
        // code.
        switch (taskType)
        {
            case -2:
                //全部
                return Messages.getMessage("tasktype.name.all"); //$NON-NLS-1$
            case -1:
                //其他
                return Messages.getMessage("tasktype.name.other"); //$NON-NLS-1$
            case 1:
                //分析表
                return Messages
                        .getMessage("tasktype.name.analyze.table"); //$NON-NLS-1$
            case 2:
                //创建模式SQL
                return Messages
                        .getMessage("tasktype.name.create.schema"); //$NON-NLS-1$
            case 3:
                //删除表SQL
                return Messages.getMessage("tasktype.name.drop.table"); //$NON-NLS-1$
            case 4:
                //创建表SQL
                return Messages.getMessage("tasktype.name.create.table"); //$NON-NLS-1$
            case 5:
                //删除视图SQL
                return Messages.getMessage("tasktype.name.drop.view"); //$NON-NLS-1$
            case 6:
                //创建视图SQL
                return Messages.getMessage("tasktype.name.create.view"); //$NON-NLS-1$
            case 7:
                //删除序列SQL
                return Messages
                        .getMessage("tasktype.name.drop.sequence"); //$NON-NLS-1$
            case 8:
                //创建序列SQL
                return Messages
                        .getMessage("tasktype.name.create.sequence"); //$NON-NLS-1$
            case 9:
                //删除存储过程SQL
                return Messages
                        .getMessage("tasktype.name.drop.procedure"); //$NON-NLS-1$
            case 10:
                //创建存储过程SQL
                return Messages
                        .getMessage("tasktype.name.create.procedure"); //$NON-NLS-1$
            case 11:
                //删除包SQL
                return Messages.getMessage("tasktype.name.drop.package"); //$NON-NLS-1$
            case 12:
                //创建包SQL
                return Messages
                        .getMessage("tasktype.name.create.package"); //$NON-NLS-1$
            case 13:
                //创建索引SQL
                return Messages.getMessage("tasktype.name.create.index"); //$NON-NLS-1$
            case 14:
                //创建注释SQL
                return Messages.getMessage(
                        "tasktype.name.create.comment"); //$NON-NLS-1$
            case 15:
                //删除行SQL
                return Messages.getMessage("tasktype.name.delete.row"); //$NON-NLS-1$
            case 16:
                //拷贝数据SQL
                return Messages.getMessage("tasktype.name.copy.data"); //$NON-NLS-1$
            case 17:
                //添加主键
                return Messages
                        .getMessage("tasktype.name.add.primary.key"); //$NON-NLS-1$
            case 18:
                //添加外键
                return Messages
                        .getMessage("tasktype.name.add.foreign.key"); //$NON-NLS-1$
            case 19:
                //添加唯一约束
                return Messages.getMessage("tasktype.name.add.unique"); //$NON-NLS-1$
            case 20:
                //添加检查约束
                return Messages.getMessage("tasktype.name.add.check"); //$NON-NLS-1$
            case 21:
                //创建触发器
                return Messages
                        .getMessage("tasktype.name.create.trigger"); //$NON-NLS-1$
            case 22:
                //授予权限
                return Messages
                        .getMessage("tasktype.name.grarnt.privilege"); //$NON-NLS-1$
            case 23:
                //创建同义词
                return Messages.getMessage(
                        "tasktype.name.create.synonym"); //$NON-NLS-1$
            case 24:
                //删除同义词
                return Messages.getMessage(
                        "tasktype.name.drop.synonym"); //$NON-NLS-1$
            case 25:
                //删除类
                return Messages.getMessage("tasktype.name.drop.class"); //$NON-NLS-1$
            case 26:
                //创建类
                return Messages.getMessage("tasktype.name.create.class"); //$NON-NLS-1$
            case 27:
                //删除触发器
                return Messages
                        .getMessage("tasktype.name.drop.trigger"); //$NON-NLS-1$
            case 28:
                //删除物化视图
                return Messages.getMessage("tasktype.name.drop.mview"); //$NON-NLS-1$
            case 29:
                //创建物化视图
                return Messages.getMessage("tasktype.name.create.mview"); //$NON-NLS-1$
            case 30:
                //删除类型
                return Messages.getMessage("tasktype.name.drop.type"); //$NON-NLS-1$
            case 31:
                //创建类型
                return Messages.getMessage("tasktype.name.create.type"); //$NON-NLS-1$
            case 32:
                //删除目录
                return Messages.getMessage(
                        "tasktype.name.drop.directory"); //$NON-NLS-1$
            case 33:
                //创建目录
                return Messages.getMessage(
                        "tasktype.name.create.directory"); //$NON-NLS-1$
            case 34:
                //删除上下文
                return Messages.getMessage(
                        "tasktype.name.drop.context"); //$NON-NLS-1$
            case 35:
                //创建上下文
                return Messages.getMessage(
                        "tasktype.name.create.context"); //$NON-NLS-1$
            case 36:
                //删除作业
                return Messages.getMessage("tasktype.name.drop.job"); //$NON-NLS-1$
            case 37:
                //创建作业
                return Messages.getMessage("tasktype.name.create.job"); //$NON-NLS-1$
            case 38:
                //删除程序
                return Messages
                        .getMessage("tasktype.name.drop.program"); //$NON-NLS-1$
            case 39:
                //创建程序
                return Messages
                        .getMessage("tasktype.name.create.program"); //$NON-NLS-1$
            case 40:
                //删除进度表
                return Messages
                        .getMessage("tasktype.name.drop.schedule"); //$NON-NLS-1$
            case 41:
                //创建进度表
                return Messages.getMessage(
                        "tasktype.name.create.schedule"); //$NON-NLS-1$
            case 42:
                //添加自增列
                return Messages.getMessage(
                        "tasktype.name.add_auto_inrement"); //$NON-NLS-1$
            case 43:
                //删除函数
                return Messages.getMessage(
                        "tasktype.name.drop.function"); //$NON-NLS-1$
            case 44:
                //创建函数
                return Messages.getMessage(
                        "tasktype.name.create.function"); //$NON-NLS-1$

            // Compare codes are listed out of numeric order. This does not affect the result,
            // since every case value is distinct.
            case 200:
                //比较数据
                return Messages.getMessage(
                        "tasktype.name.compare_data"); //$NON-NLS-1$
            case 201:
                return Messages.getMessage(
                        "tasktype.name.compare_schema"); //$NON-NLS-1$
            case 215:
                return Messages.getMessage(
                        "tasktype.name.compare_sequence"); //$NON-NLS-1$
            case 204:
                return Messages.getMessage(
                        "tasktype.name.compare_directorys"); //$NON-NLS-1$
            case 202:
                return Messages.getMessage(
                        "tasktype.name.compare_contexts"); //$NON-NLS-1$
            case 210:
                return Messages.getMessage(
                        "tasktype.name.compare_job"); //$NON-NLS-1$
            case 214:
                return Messages.getMessage(
                        "tasktype.name.compare_schedule"); //$NON-NLS-1$
            case 220:
                return Messages.getMessage(
                        "tasktype.name.compare_program"); //$NON-NLS-1$
            case 217:
                return Messages.getMessage(
                        "tasktype.name.compare_table"); //$NON-NLS-1$
            case 219:
                return Messages.getMessage(
                        "tasktype.name.compare_view"); //$NON-NLS-1$
            case 212:
                return Messages.getMessage(
                        "tasktype.name.compare_procedure"); //$NON-NLS-1$
            case 222:
                return Messages.getMessage(
                        "tasktype.name.compare_function"); //$NON-NLS-1$
            case 208:
                return Messages.getMessage(
                        "tasktype.name.compare_dmpackage"); //$NON-NLS-1$
            case 209:
                return Messages.getMessage(
                        "tasktype.name.compare_dmtype"); //$NON-NLS-1$
            case 218:
                return Messages.getMessage(
                        "tasktype.name.compare_trigger"); //$NON-NLS-1$
            case 216:
                return Messages.getMessage(
                        "tasktype.name.compare_synonym"); //$NON-NLS-1$
            case 213:
                return Messages.getMessage(
                        "tasktype.name.compare_pub_synonyms"); //$NON-NLS-1$
            case 211:
                return Messages.getMessage(
                        "tasktype.name.compare_mview"); //$NON-NLS-1$
            case 206:
                return Messages.getMessage(
                        "tasktype.name.compare_directory"); //$NON-NLS-1$
            case 203:
                return Messages.getMessage(
                        "tasktype.name.compare_context"); //$NON-NLS-1$
            case 207:
                return Messages.getMessage(
                        "tasktype.name.compare_dmclass"); //$NON-NLS-1$

            // Estimate task codes run contiguously from 300 to 318.
            case 300:
                //评估模式
                return Messages.getMessage(
                        "tasktype.name.estimate.schema"); //$NON-NLS-1$
            case 301:
                //评估序列
                return Messages.getMessage(
                        "tasktype.name.estimate.sequence"); //$NON-NLS-1$
            case 302:
                //评估目录
                return Messages.getMessage(
                        "tasktype.name.estimate.directory"); //$NON-NLS-1$
            case 303:
                //评估上下文
                return Messages.getMessage(
                        "tasktype.name.estimate.context"); //$NON-NLS-1$
            case 304:
                //评估类
                return Messages.getMessage(
                        "tasktype.name.estimate.class"); //$NON-NLS-1$
            case 305:
                //评估表
                return Messages.getMessage(
                        "tasktype.name.estimate.table"); //$NON-NLS-1$
            case 306:
                //评估视图
                return Messages.getMessage(
                        "tasktype.name.estimate.view"); //$NON-NLS-1$
            case 307:
                //评估物化视图
                return Messages.getMessage(
                        "tasktype.name.estimate.mview"); //$NON-NLS-1$
            case 308:
                //评估触发器
                return Messages.getMessage(
                        "tasktype.name.estimate.trigger"); //$NON-NLS-1$
            case 309:
                //评估存储过程
                return Messages.getMessage(
                        "tasktype.name.estimate.procedure"); //$NON-NLS-1$
            case 310:
                //评估同义词
                return Messages.getMessage(
                        "tasktype.name.estimate.synonym"); //$NON-NLS-1$
            case 311:
                //评估包
                return Messages.getMessage(
                        "tasktype.name.estimate.package"); //$NON-NLS-1$
            case 312:
                //评估SQL语句
                return Messages.getMessage(
                        "tasktype.name.estimate.sql"); //$NON-NLS-1$
            case 313:
                //评估类型
                return Messages.getMessage(
                        "tasktype.name.estimate.type"); //$NON-NLS-1$
            case 314:
                //评估作业
                return Messages.getMessage(
                        "tasktype.name.estimate.job"); //$NON-NLS-1$
            case 315:
                //评估程序
                return Messages.getMessage(
                        "tasktype.name.estimate.program"); //$NON-NLS-1$
            case 316:
                //评估进度表
                return Messages.getMessage(
                        "tasktype.name.estimate.schedule"); //$NON-NLS-1$
            case 317:
                //评估代码
                return Messages.getMessage(
                        "tasktype.name.estimate.code"); //$NON-NLS-1$
            case 318:
                //评估函数
                return Messages.getMessage(
                        "tasktype.name.estimate.function"); //$NON-NLS-1$
            default:
                return ""; //$NON-NLS-1$
        }
    }

    /**
     * 获取任务状态字符
     *
     * @param status
     * @return
     */
    public static String getTaskStatusStr(TaskStatus status)
    {
        // Each TaskStatus constant handled here returns its result table label and any other
        // constant gives an empty string. A null status throws NullPointerException.
        switch (status)
        {
            case WAITING:
                //等待执行
                return Messages.getMessage(
                        "resulttable.tableitem.waittoexecute"); //$NON-NLS-1$
            case RUNNING:
                //正在执行
                return Messages.getMessage(
                        "resulttable.tableitem.executing"); //$NON-NLS-1$
            case ERROR:
                //失败
                return Messages.getMessage(
                        "resulttable.tableitem.failed"); //$NON-NLS-1$
            case CANCELED:
                //取消
                return Messages
                        .getMessage("resulttable.tableitem.canceled"); //$NON-NLS-1$

            case FINISHED:
                //已完成
                return Messages
                        .getMessage("resulttable.tableitem.finished"); //$NON-NLS-1$

            default:
                return ""; //$NON-NLS-1$
        }
    }

    /**
     * 获取任务信息主要包含进度响应
     *
     * @param pluginType
     * @param task
     * @return
     */
    public static String getTaskMessage(PluginType pluginType, ITask task)
    {
        // Chooses the text by plugin type first and task class second. Every path that finds
        // nothing to report falls through to the empty string at the end.
        if (pluginType == PluginType.COMPARE)
        {
            // For compare tasks, only a finished task shows its result description and only a
            // running table compare shows progress. Waiting, failed or cancelled compare tasks
            // show nothing.
            if (task instanceof BaseCompareTask)
            {
                if (task.getTaskStatus() == TaskStatus.FINISHED)
                {
                    return ((BaseCompareTask) task).getResultDesc();
                }
                else if (task.getTaskStatus() == TaskStatus.RUNNING)
                {

                    if (task instanceof BaseCompareTableTask)
                    {
                        return ((BaseCompareTableTask) task).getProgress();
                    }
                }
            }
            else if (task instanceof BaseAnalyzeTask)
            {
                // Under the compare plugin, an analyze task that is not a compare task reports its
                // progress whatever its status.
                return ((BaseAnalyzeTask) task).getProgress();
            }
        }
        else if (pluginType == PluginType.ESTIMATE)
        {
            // A finished estimate task shows its result label through getEstimateResultName.
            // Unfinished ones fall through to the analyze check, which reports progress for
            // analyze tasks whatever their status.
            if ((task instanceof BaseEstimateTask))
            {
                if (task.getTaskStatus() == TaskStatus.FINISHED)
                {
                    return getEstimateResultName(((BaseEstimateTask) task).getEstimateResult());
                }
            }

            if (task instanceof BaseAnalyzeTask)
            {
                return ((BaseAnalyzeTask) task).getProgress();
            }

            if (task instanceof BaseAnalyzeTask)
            {
                return ((BaseAnalyzeTask) task).getProgress();
            }
        }
        else
        {
            // Every other plugin type, transform included, only reports on running or finished
            // tasks. Waiting, failed and cancelled tasks show an empty string.
            if (task.getTaskStatus() == TaskStatus.RUNNING
                    || task.getTaskStatus() == TaskStatus.FINISHED)
            {
                if (task instanceof BaseCopyDataTask)
                {
                    //已拷贝和已导出的行数
                    long rowHaveCopied = ((BaseCopyDataTask) task)
                            .getRowHaveCopied();
                    final long rowHaveExported = ((BaseCopyDataTask) task)
                            .getRowHaveExported();
                    //缓冲区大小
                    final int bufed = ((BaseCopyDataTask) task)
                            .getBufed();


                    // Both counters must be non-negative before anything is shown. If either is
                    // negative, the copy task falls through to the empty string.
                    if (rowHaveCopied >= 0 && rowHaveExported >= 0)
                    {
                        // A buffer count of -1 selects the shorter message without it. The
                        // arguments go exported first, then copied. For example, 1200 exported,
                        // 1000 copied and bufed 200 are passed in that order.
                        if (bufed != -1)
                        {
                            return Messages
                                    .getMessage(
                                            "common.text.rowsexported_rowscopied_buf", //$NON-NLS-1$
                                            rowHaveExported, rowHaveCopied,
                                            bufed);
                        }
                        else
                        {
                            return Messages
                                    .getMessage(
                                            "common.text.rowsexported_rowscopied", //$NON-NLS-1$
                                            rowHaveExported, rowHaveCopied);
                        }
                    }

                }
                else if (task instanceof BaseAnalyzeTask)
                {
                    // Analyze tasks report progress here only within the running or finished
                    // condition above.
                    return ((BaseAnalyzeTask) task).getProgress();
                }
            }
        }
        return ""; //$NON-NLS-1$
    }

    /**
     * 获取JDBC的驱动类名
     *
     * @param filePaths 文件路径
     * @return 类名
     * @throws Exception 异常
     */
    public static String[] getDriverClassNamesFromFile(String[] filePaths) throws Exception
    {
        // Collects into a list because the number of driver classes in the jars is not known in
        // advance.
        List<String> classNames = new ArrayList<>();
        // The callback keeps a class when it is java.sql.Driver or a subtype of it, checked with
        // isAssignableFrom. It always returns true, so every entry of every jar is examined.
        readDriverFile(filePaths, (className, clazz) ->
        {
            if (Driver.class.isAssignableFrom(clazz))
            {
                classNames.add(className);
            }
            return true;
        });

        // Returns an empty array when no jar contains a loadable Driver class. Names appear in jar
        // order and then in entry order.
        return classNames.toArray(new String[classNames.size()]);
    }

    /**
     * 读取驱动文件中的类，process 返回 false 时停止读取当前文件
     *
     * @param filePaths 文件路径
     * @param process  处理方法
     * @throws Exception 异常
     */
    public static void readDriverFile(String[] filePaths, BiFunction<String, Class<?>, Boolean> process) throws Exception
    {
        // The loader and jar handle are reassigned for each path. Each pair is closed in the
        // finally block before the next path is opened.
        URLClassLoader classLoader = null;
        JarFile jarFile = null;
        Class<?> clazz = null;
        String className = null;
        for (String filePath : filePaths)
        {
            File file = new File(filePath);
            // A fresh loader per jar with only that jar on its path, and the system class loader
            // as its default parent. Classes of one jar therefore do not see other jars in
            // filePaths unless the parent already provides them.
            classLoader = new URLClassLoader(new URL[]{file.toURI().toURL()});

            // Opened separately from the loader in order to list the entries. A path that cannot
            // be opened as a jar throws here, and the exception leaves the method, ending the
            // scan.
            jarFile = new JarFile(filePath);
            try
            {
                JarEntry jarEntry = null;
                for (Enumeration<JarEntry> entryEnum = jarFile.entries(); entryEnum.hasMoreElements(); )
                {
                    jarEntry = entryEnum.nextElement();
                    className = jarEntry.getName();
                    // Only .class entries are considered. Directories, manifests and other
                    // resources are skipped.
                    if (className.endsWith(".class"))
                    {
                        int len = className.length();
                        // Strips the six characters of .class and turns slashes or backslashes
                        // into dots. For example, com/example/Driver.class becomes
                        // com.example.Driver.
                        className = className.substring(0, len - 6);
                        className = className.replace('/', '.').replace('\\', '.');

                        try
                        {
                            // Loading can fail when a class depends on something outside the jar.
                            // Catching Throwable also covers linkage errors such as
                            // NoClassDefFoundError, and such entries are skipped without calling
                            // process.
                            clazz = classLoader.loadClass(className);
                        }
                        // 加载不成功的忽略
                        catch (Throwable e)
                        {
                            continue;
                        }

                        // The Boolean result is unboxed, so a callback that returns null throws
                        // NullPointerException.
                        Boolean result = process.apply(className, clazz);
                        if (!result)
                        {
                            // Stops only the current jar. The outer loop continues with the next
                            // path.
                            break;
                        }
                    }
                }
            }
            finally
            {
                // Both handles are closed even when process throws. Once the loader is closed, the
                // classes passed to process cannot load further classes through it.
                jarFile.close();
                classLoader.close();
            }
        }
    }

    /**
     * 根据转移对象策略获取迁移对象类型
     *
     * @param strategy 转移策略
     * @return 迁移对象类型
     */
    public static int[] getItemType(TransformStrategy strategy)
    {
        // Maps each transform strategy to the item type codes used by getItemTypeName. For
        // example, TRANSFORM_PROCEDURE_FUNCTIONS gives {5, 6}, the procedure and function codes.
        // Strategies without a case give {-1}. That is the same value isFiltered treats as any
        // object type and getItemTypeByName returns for an unknown name.
        switch (strategy)
        {
            case TRANSFORM_TABLES:
                //表
                return new int[]{1};
            case TRANSFORM_VIEWS:
                //视图
                return new int[]{2};
            case TRANSFORM_MVIEWS:
                //物化视图
                return new int[]{14};
            case TRANSFORM_SEQUENCES:
                //序列
                return new int[]{4};
            case TRANSFORM_PROCEDURE_FUNCTIONS:
                //存储过程,存储函数
                return new int[]{5, 6};
            case TRANSFORM_DATABASE_AND_SCHEMA_TRIGGERS:
                // 数据库和模式上触发器
                return new int[]{12};
            case TRANSFORM_PACKAGES:
                // 包
                return new int[]{7};
            case TRANSFORM_CLASSES:
                //类
                return new int[]{9};
            // Private synonyms use code 8 and public synonyms use 11 below. Code 27, which
            // getItemTypeName also labels, has no strategy here.
            case TRANSFORM_SYNONYM:
                return new int[]{8};
            case TRANSFORM_TYPES:
                // 类型
                return new int[]{15};
            case TRANSFORM_DIRECTORIES:
                return new int[]{17};
            case TRANSFORM_SYNONYM_PUBLICS:
                return new int[]{11};
            case TRANSFORM_CONTEXTES:
                return new int[]{19};
            case TRANSFORM_JOBS:
                return new int[]{20};
            case TRANSFORM_PROGRAMS:
                return new int[]{21};
            case TRANSFORM_SCHEDULES:
                return new int[]{22};
            default:
                return new int[]{-1};
        }
    }
}
