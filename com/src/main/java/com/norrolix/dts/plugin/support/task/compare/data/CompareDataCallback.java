/*
 * Builds one page of data-comparison results from a stream of diff records. readData filters each
 * record by type and text. When key columns are given for both sides, it re-pairs one-sided rows
 * through two keyed diff processors, so a matched source row and destination row become one
 * two-sided diff. readEnd then appends the rows still unmatched, source leftovers before
 * destination ones, until the page is full. It also closes both processors. Callers read the
 * result through getTotal and getCurDatas afterwards.
 */
package com.norrolix.dts.plugin.support.task.compare.data;

import com.norrolix.common.util.IdGenerator;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.log.data.DataReader;
import com.norrolix.dts.core.model.BaseLogData;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareDiff;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.model.compare.CompareObject;
import com.norrolix.dts.core.transformer.compare.BaseComparator;
import com.norrolix.dts.plugin.support.task.compare.BaseCompareDataTask;
import com.norrolix.dts.plugin.support.task.compare.diff.ICompareDiffProcessor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

public class  CompareDataCallback implements DataReader.DataCallback{
	
	long curPageNumber = -1;
	long pageSize = -1;
	/**
	 * total counts displayable rows seen so far, including one-sided rows parked in a processor;
	 * emitted counts only rows that readData produced directly.
	 */
	long total = 0;
	long emitted = 0;
    long start = 0;
    
    List<BaseLogData> curDatas = new ArrayList<BaseLogData>();
    int filterResult;
    String filterText;
    String sourceColumnStrs;
    String destColumnStrs;
    
    private ICompareDiffProcessor sourceDiffProcessor;
    private ICompareDiffProcessor destDiffProcessor;
    
    private String cachePath;
    private BaseCompareDataTask compareDataTask;
    private CompareDataConfig dataConfig;
    private BaseComparator comparator;
    private CompareItem item;
    
    private long count=0;
    
	public CompareDataCallback(BaseComparator comparator,CompareItem item
			,long curPageNumber,long pageSize,int filterResult,String filterText,String sourceColumnStrs,String destColumnStrs) {
		this.curPageNumber = curPageNumber;
		this.pageSize = pageSize;
		// Pages are numbered from 1, so page 3 with pageSize 20 gives start (3-1)*20 = 40, the
		// zero-based position of the first row kept.
		this.start=(curPageNumber-1)*pageSize;
		this.filterResult = filterResult;
		this.filterText = filterText;
		this.sourceColumnStrs=sourceColumnStrs;
		this.destColumnStrs=destColumnStrs;
		this.comparator = comparator;
		// Each callback gets its own path under the comparator's base dir, and each processor
		// appends _source or _dest to it.
		this.cachePath = comparator.getMetaData().getPaths().getBaseDir() + SystemUtil.FILE_SEPARATOR + IdGenerator.generateStrId();
    	this.item=item;
	}
	
	/**
	 * Runs once, when the first record carrying a config arrives; the diff processors are built
	 * from compareDataTask and dataConfig, so this must happen before either processor is created.
	 */
	private void createCompareDataTask(CompareDataConfig dataConfig){
		item.setDataConfig(dataConfig);
		compareDataTask = comparator.createCompareDataTask(item);
		
    	compareDataTask.setUseRowId(Constant.COMPARE_USE_ROWID);
    	compareDataTask.setCompareColumns(dataConfig.getColumnsMaps());	
	}
    
    private ICompareDiffProcessor createDiffProcessor(boolean source,String colStrs,Column[] columns,String destColStrs,Column[] destColumns){
    	return new CompareDiffProcessor(source,compareDataTask,dataConfig,cachePath+(source?"_source":"_dest"),colStrs,columns,destColStrs,destColumns);
    }
    
    
    @Override
	public void readEnd() {
    	try {
    		// Leftover positions follow the rows emitted while reading.
    		final AtomicLong pos = new AtomicLong(emitted);
    		if(sourceDiffProcessor!=null) {
    			sourceDiffProcessor.traverse((co)->{
    				// Leftovers before the page start are skipped; returning false stops the
    				// traversal once the page is full.
    				if(pos.getAndIncrement()<start) {
    					return true;
    				}
    				if(curDatas.size()>=pageSize) {
    					return false;
    				}
    				// An unmatched source row is shown as type 0 with only a source detail; the
    				// destination leftovers below become type 2 with only a destination detail.
    				CompareDiff diff = new CompareDiff();
    	        	diff.setType(0);
    	        	diff.setSourceDetail(co);
    				curDatas.add(diff);
    				return true;
    			});
    		}
    		if(destDiffProcessor!=null) {
    			destDiffProcessor.traverse((co)->{
    				if(pos.getAndIncrement()<start) {
    					return true;
    				}
    				if(curDatas.size()>=pageSize) {
    					return false;
    				}
    				CompareDiff diff = new CompareDiff();
    	        	diff.setType(2);
    	        	diff.setDestDetail(co);
    	            curDatas.add(diff);
    				return true;
    			});
    		}
		} catch (Throwable e) {
			e.printStackTrace();
		}finally {
			MiscUtil.close(sourceDiffProcessor);
			MiscUtil.close(destDiffProcessor);
		}
	}

	@Override
	public void readData(BaseLogData data) throws Throwable {
		count +=1;
		System.out.println(count);

		CompareDiff diff = (CompareDiff) data;
		// The config comes from the first record that carries one and is kept for all later
		// records, including the raw-value lookups of the text filter.
		if(diff.getDataConfig()!=null && dataConfig==null) {
			dataConfig = diff.getDataConfig();
			createCompareDataTask(dataConfig);
		}
		
		CompareObject sourceCo = diff.getSourceDetail()==null?null:diff.getSourceDetail();
		CompareObject destCo = diff.getDestDetail()==null?null:diff.getDestDetail();
		
        boolean noFiltered = (filterResult == -1)
                || filterResult == diff.getType()
                || filterResult == diff.getType()
                || filterResult == diff.getType();
        // The text filter matches case-insensitively against either side's raw value; an empty
        // filterText passes every record that survived the type check.
        if (noFiltered) {
            noFiltered = StringUtil.isEmpty(filterText) || (sourceCo!=null && sourceCo.getRawValue(true, dataConfig).toLowerCase().contains(filterText.toLowerCase())) || (destCo!=null && destCo.getRawValue(false, dataConfig).toLowerCase().contains(filterText.toLowerCase()));
        }
        if(!noFiltered) {
        	return;
        }
        
        // Re-pairing needs both column lists; type 1 records pass straight through, type 0 goes
        // through the source processor and any other type through the destination one.
        if(StringUtil.isNotEmpty(sourceColumnStrs) && StringUtil.isNotEmpty(destColumnStrs) && diff.getType()!=1) {
        	
        	if(diff.getType()==0) {
        		if(sourceDiffProcessor == null) {
        			sourceDiffProcessor = createDiffProcessor(true,sourceColumnStrs,item.getSourceTable().getColumns(),destColumnStrs,item.getDestTable().getColumns());
        		}
        		data = buildNewDiff(true,sourceCo,sourceDiffProcessor,destDiffProcessor);
        	}else {
        		if(destDiffProcessor == null) {
        			destDiffProcessor = createDiffProcessor(false,destColumnStrs,item.getDestTable().getColumns(),sourceColumnStrs,item.getSourceTable().getColumns());
        		}
        		data = buildNewDiff(false,destCo,destDiffProcessor,sourceDiffProcessor);
        	}
        	
            // A match completes a row that was already counted when its partner was parked, so
            // total is lowered here and raised again below, leaving the pair counted once.
            if (data != null) {
                total -= 1;
            }
        }
        
        
        if (data != null) {
            emitted += 1;
        }
        // A row is kept only while the page has room and the running total has reached start;
        // parked rows (data null) are never added here but still raise total.
        if (!(curDatas.size() >= pageSize || data==null || total < start)) {
            curDatas.add(data);
        }

        total += 1;
	}
	
    /**
     * Looks the row up in the other side's processor; on a hit it returns a two-sided diff with
     * details placed by side, otherwise it parks the row in its own processor. Errors are printed
     * and also give null.
     */
    private CompareDiff buildNewDiff(boolean source,CompareObject co,ICompareDiffProcessor processor,ICompareDiffProcessor destProcessor) throws Exception {
    	try {
	    	CompareObject dest = null;
	    	if(destProcessor!=null) {
	    		dest = destProcessor.findAndRemove(co);
	    	}
			if(dest!=null) {
	    		CompareDiff newdiff = new CompareDiff();
	    		if(source) {
	    			newdiff.setSourceDetail(co);
	    			newdiff.setDestDetail(dest);
	    		}else {
	    			newdiff.setSourceDetail(dest);
	    			newdiff.setDestDetail(co);
	    		}
	    		return newdiff;
	    	}else {
	    		processor.add(co);
	    	}
	    	return null;
    	}catch(Exception e) {
    		e.printStackTrace();
    	}
    	return null;
    }

	public long getTotal() {
		return total;
	}

	public List<BaseLogData> getCurDatas() {
		return curDatas;
	}

}
