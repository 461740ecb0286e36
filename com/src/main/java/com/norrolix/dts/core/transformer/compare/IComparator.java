/*
 * Plugin contract for comparators. It supplies numeric ids for the comparator and MD5-generator
 * variants, two categories, and the operations for building a task from compare items, naming
 * result files, reading rows of an MD5 file, and exposing the comparison thread pool and data
 * writer. By default the plugin type is COMPARE.
 */
package com.norrolix.dts.core.transformer.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.task.ITask;
import com.norrolix.dts.core.log.data.DataWriter;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.compare.Md5File;
import com.norrolix.dts.core.transformer.IPluginer;

import java.io.Reader;
import java.util.concurrent.ThreadPoolExecutor;

public interface IComparator extends IPluginer {
	
	/**
	 * The ids fall in three blocks: direct comparators from 1, MD5 comparators from 21, and MD5
	 * generators from 1001.
	 */
	public static final int COMPARATOR_ID_DM7_COMPARATOR_DM7 = 1;
	public static final int COMPARATOR_ID_ORACLE_COMPARATOR_DM7 = 2;
	public static final int COMPARATOR_ID_MYSQL_COMPARATOR_DM7 = 3;
	public static final int COMPARATOR_ID_MD5_COMPARATOR_DM7 = 21;
	public static final int COMPARATOR_ID_MD5_COMPARATOR_ORACLE = 22;
	public static final int COMPARATOR_ID_MD5_COMPARATOR_MD5 = 23;
	
	public static final int COMPARATOR_ID_MD5GENERATOR_DM7_TO_MD5 = 1001;
	public static final int COMPARATOR_ID_MD5GENERATOR_ORACLE_TO_MD5 = 1002;
	

	/**
	 * Both categories are built when the interface is initialized, so their localized names are
	 * looked up once, with ids 1 and 2.
	 */
	public static final Category COMPARATOR = new Category( 1,Messages.getMessage("dts.compare.category.db_and_db"),false);
	public static final Category GENERATOR_MD5 = new Category( 2,Messages.getMessage("dts.compare.category.generator_md5"),false);
			
	public ITask createTask(CompareItem[] compareItems) throws Exception;

	public String createDefaultComparatorFileName(CompareItem compareItem);

	public String[] readMd5FileRow(Reader reader, Md5File md5File) throws Exception;

	public ThreadPoolExecutor getCompareRunner();

	public DataWriter getDataWriter();
	
	/**
	 * Implementations report COMPARE unless they override this.
	 */
	@Override
	public default PluginType getPluginType() {
		return PluginType.COMPARE;
	}

}
