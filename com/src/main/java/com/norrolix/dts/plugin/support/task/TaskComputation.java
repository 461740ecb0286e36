/*
 * Decides per-table transfer sizes (batch, fetch and buffer counts) for a TransformItem from the
 * JVM's maximum heap, the destination columns and the threading setup. A static initializer sorts
 * the heap limit into a MemoryLevel once per class load. computeThreshold then combines that level
 * with an estimated row width, the column count and the runner's thread limit. testLob, hasLob and
 * isLob only set a flag telling whether any destination column has a large-object type. Both entry
 * points pick columns the same way: the column-map keys when the map is non-empty, otherwise the
 * destination table's columns.
 */
package com.norrolix.dts.plugin.support.task;

import java.sql.Types;

import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.transformer.ITransformer;

public class TaskComputation
{
	
	/**
	 * Assigned in the static block below, whose branches cover every possible heap size, so it is
	 * non-null after class initialization.
	 */
	public static MemoryLevel MEMORYLEVEL;
	
	static
	{
		Runtime rt = Runtime.getRuntime();
		// Heap ceiling in MiB; for example a 300 MiB limit lands in HIGH and a 512 MiB limit in
		// VERYHIGH.
		long memory = rt.maxMemory()/(1024*1024);
		if(memory<64)
		{
			MEMORYLEVEL = MemoryLevel.VERYLOW;
		}
		else if(memory>=64&&memory<128)
		{
			MEMORYLEVEL = MemoryLevel.LOW;
		}
		else if(memory>=128&&memory<256)
		{
			MEMORYLEVEL = MemoryLevel.MEDIUM;
		}
		else if(memory>=256&&memory<512)
		{
			MEMORYLEVEL = MemoryLevel.HIGH;
		}
		else if(memory>=512)
		{
			MEMORYLEVEL = MemoryLevel.VERYHIGH;
		}
		
	}
	
	public static void testLob(TransformItem transformItem)
	{
		Column[] destColumns=null;
		if (!transformItem.getColumnsMap().isEmpty())
		{
			destColumns = transformItem.getColumnsMap().keySet().toArray(new Column[transformItem.getColumnsMap().size()]);
			
		}
		else
		{
			if (transformItem.getDestTable() != null)
			{
				destColumns = transformItem.getDestTable().getColumns();
			}
		}
		// With neither a column map nor a destination table, the hasLob flag is left as it was.
		if (destColumns == null)
		{
			return;
		}
		transformItem.setHasLob(hasLob(destColumns));
		
	}
	
	public static boolean hasLob(Column[] columns)
	{
		for (Column column : columns)
		{
			if (isLob(column))
				return true;
		}
		return false;
	}
	
	/**
	 * Only the six JDBC type codes below count as large objects, judged by getColumnType alone.
	 */
	public static boolean isLob(Column column)
	{
		
		switch (column.getColumnType())
		{
			case Types.BLOB:
			case Types.CLOB:
			case Types.LONGVARCHAR:
			case Types.LONGNVARCHAR:
			case Types.LONGVARBINARY:
			case Types.NCLOB:
				return true;
			default:
				return false;
		}
		
	}
	
	public static void computeThreshold(ITransformer transformer, TransformItem transformItem)
	{
		// The computed flag is set before any work, so repeated calls for the same item return at
		// once; it is cleared again only when no columns are found, which lets a later call retry.
		if (transformItem.isComputed())
			return;
		transformItem.setComputed(true);
		
		if (Constant.AUTO_CONFIG)
		{
			Column[] destColumns=null;
			if (!transformItem.getColumnsMap().isEmpty())
			{
				destColumns = transformItem.getColumnsMap().keySet().toArray(new Column[transformItem.getColumnsMap().size()]);
			}
			else
			{
				if (transformItem.getDestTable() != null)
				{
					destColumns = transformItem.getDestTable().getColumns();
				}
			}
			if (destColumns == null)
			{
				transformItem.setBatchSize(Constant.BATCH_SIZE);
				transformItem.setFetchSize(Constant.FETCH_SIZE);
				transformItem.setBufSize(Constant.BUFFER_SIZE);
				transformItem.setBatchSize_lob(Constant.BATCH_SIZE);
				transformItem.setFetchSize_lob(Constant.FETCH_SIZE);
				transformItem.setBufSize_lob(Constant.BUFFER_SIZE);
				transformItem.setComputed(false);
				return;
			}
			// Estimated row size from the destination column types
			int size=0;
			int fetch_size = transformItem.getFetchSize();
			int batch_size = transformItem.getBatchSize();
			// Bytes per row: binary types count their precision, CHAR/VARCHAR twice the precision,
			// the four numeric types 8, small integers 4, and any other type nothing. Example: ten
			// VARCHAR(100) columns plus one INTEGER give 2004 bytes.
			for (Column column:destColumns)
			{
				switch (column.getColumnType())
				{
					case Types.BINARY:
					case Types.VARBINARY:
						size += column.getPrecision();
						break;
					case Types.CHAR:
					case Types.VARCHAR:
						size += 2*column.getPrecision();
						break;
					case Types.NUMERIC:
					case Types.DECIMAL:
					case Types.FLOAT:
					case Types.REAL:
						size += 8;
						break;
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
						size += 4;
						break;
					// The first of these four types met in column order fixes every size by memory
					// level alone and returns, skipping the width, column-count and thread
					// adjustments below; a HIGH heap, for example, gives 512 rows and buffer 2.
					case Types.BLOB:
					case Types.CLOB:
					case Types.LONGVARBINARY:
					case Types.LONGVARCHAR:
						switch(MEMORYLEVEL)
						{
							case VERYLOW:
							case LOW:
								transformItem.setBatchSize(128);
								transformItem.setFetchSize(128);
								transformItem.setBufSize(1);
								transformItem.setBatchSize_lob(128);
								transformItem.setFetchSize_lob(128);
								transformItem.setBufSize_lob(1);
								break;
							case MEDIUM:
								transformItem.setBatchSize(256);
								transformItem.setFetchSize(256);
								transformItem.setBufSize(2);
								transformItem.setBatchSize_lob(256);
								transformItem.setFetchSize_lob(256);
								transformItem.setBufSize_lob(2);
								break;
							case HIGH:
								transformItem.setBatchSize(512);
								transformItem.setFetchSize(512);
								transformItem.setBufSize(2);
								transformItem.setBatchSize_lob(512);
								transformItem.setFetchSize_lob(512);
								transformItem.setBufSize_lob(2);
								break;
							case VERYHIGH:
								transformItem.setBatchSize(1024);
								transformItem.setFetchSize(1024);
								transformItem.setBufSize(2);
								transformItem.setBatchSize_lob(1024);
								transformItem.setFetchSize_lob(1024);
								transformItem.setBufSize_lob(2);
								break;
							default:
								transformItem.setBatchSize(512);
								transformItem.setFetchSize(512);
								transformItem.setBufSize(1);
								transformItem.setBatchSize_lob(512);
								transformItem.setFetchSize_lob(512);
								transformItem.setBufSize_lob(1);
						}
						return ;
				}
			}
			// Converts to KiB and rounds down to a power of two: 2004 bytes gives 1 (1024 rows),
			// 5000 bytes gives 4 (512), 20000 bytes gives 19 then 16 (128). A sum that overflowed
			// to a negative value gives Integer.MIN_VALUE and takes the default branch.
			size=size/1024;
			size=Integer.highestOneBit(size);
			switch (size)
			{
				case 0:
				case 1:
				case 2:
					batch_size = 1024;
					fetch_size = 1024;
					transformItem.setBufSize(2);
					transformItem.setBufSize_lob(2);
					break;
				case 4:
					batch_size = 512;
					fetch_size = 512;
					transformItem.setBufSize(2);
					transformItem.setBufSize_lob(2);
					break;
				case 8:
					batch_size = 256;
					fetch_size = 256;
					transformItem.setBufSize(2);
					transformItem.setBufSize_lob(2);
					break;
				case 16:
					batch_size = 128;
					fetch_size = 128;
					transformItem.setBufSize(2);
					transformItem.setBufSize_lob(2);
					break;
				case 32:
					batch_size = 64;
					fetch_size = 64;
					transformItem.setBufSize(2);
					transformItem.setBufSize_lob(2);
					break;
				// Rows of 64 KiB or more fall here and get 32 with buffer 1, continuing the
				// halving above.
				default:
					batch_size = 32;
					fetch_size = 32;
					transformItem.setBufSize(1);
					transformItem.setBufSize_lob(1);
					break;
			}
			// VERYLOW has no case and, like LOW, keeps the value; MEDIUM doubles, HIGH quadruples
			// and VERYHIGH multiplies by eight, so the 512-row case becomes 4096 on a VERYHIGH
			// heap.
			switch (MEMORYLEVEL)
			{
				case LOW:
					break;
				case MEDIUM:
					batch_size=batch_size*2;
					fetch_size=fetch_size*2;
					break;
				case HIGH:
					batch_size=batch_size*4;
					fetch_size=fetch_size*4;
					break;
				case VERYHIGH:
					batch_size=batch_size*8;
					fetch_size=fetch_size*8;
					break;
			}
			// Wide tables cut the sizes: under 32 columns there is no change, 32 to 127 columns
			// halve, 128 to 1023 quarter, and 1024 to 2047 divide by 16.
			int columnNum = destColumns.length / 32;
			columnNum = Integer.highestOneBit(columnNum);
			switch (columnNum)
			{
				case 0:
					break;
				case 1:
				case 2:
					batch_size = batch_size / 2;
					fetch_size = fetch_size / 2;
					break;
				case 4:
				case 8:
				case 16:
					batch_size = batch_size / 4;
					fetch_size = fetch_size / 4;
					break;
				case 32:
					batch_size = batch_size / 16;
					fetch_size = fetch_size / 16;
					break;
				default:
					break;
			}
			// In multi-thread mode each thread gets an equal share, for example 4096 rows over 8
			// threads is 512; a non-positive thread limit leaves the values undivided.
			if (transformer.getMetaData().isMultiThread())
			{
				int maxThread = transformer.getTaskRunner().getMaxThreads();
				if (maxThread > 0)
				{
					batch_size = batch_size / maxThread;
					fetch_size = fetch_size / maxThread;
				}
			}
			// The integer divisions above can reach zero (64 rows over 128 threads), so both sizes
			// are floored at 1; buffer sizes were set earlier and are not floored here.
			if (batch_size <= 0)
			{
				transformItem.setBatchSize(1);
				transformItem.setBatchSize_lob(1);
			}
			else
			{
				transformItem.setBatchSize(batch_size);
				transformItem.setBatchSize_lob(batch_size);
			}
			if (fetch_size <= 0)
			{
				transformItem.setFetchSize(1);
				transformItem.setFetchSize_lob(1);
			}
			else
			{
				transformItem.setFetchSize(fetch_size);
				transformItem.setFetchSize_lob(fetch_size);
			}
			
		}
		else
		{
			// With automatic configuration off, every item gets the fixed Constant values for both
			// the regular and the LOB settings.
			transformItem.setBatchSize(Constant.BATCH_SIZE);
			transformItem.setFetchSize(Constant.FETCH_SIZE);
			transformItem.setBufSize(Constant.BUFFER_SIZE);
			transformItem.setBatchSize_lob(Constant.BATCH_SIZE);
			transformItem.setFetchSize_lob(Constant.FETCH_SIZE);
			transformItem.setBufSize_lob(Constant.BUFFER_SIZE);
		}
	}
	
	
}
