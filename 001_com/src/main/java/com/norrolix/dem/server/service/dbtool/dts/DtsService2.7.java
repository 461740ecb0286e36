package com.norrolix.dem.server.service.dbtool.dts;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.DataTypeMapping;
import com.norrolix.dts.core.model.ForeignKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.IPluginer;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.sql.Driver;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 数据迁移服务
 * 
 */
public class  DtsService2 extends BaseDemService implements IDtsService2{
	 


	/**
	 * 简单检查指定url是否是符合规范的
	 * 
	 * @param direction
	 * @param path
	 * @param filenames
	 * @param driverClassName
	 * @param url
	 */
	private void doCheckUrl(String direction, String path, String filenames, String driverClassName, String url) {
		try {
			// filenames is a semicolon-separated list; each entry becomes direction/path/filename,
			// so a trailing ";" adds no empty entry because String.split drops trailing empty
			// strings.
			String[] filenameArr = filenames.split(";");
			List<String> netfiles = new ArrayList<>(filenameArr.length);
			for (String filename : filenameArr) {
				netfiles.add(new StringBuilder().append(direction).append(File.separator).append(path)
						.append(File.separator).append(filename).toString());
			}

				// A one-element array lets the lambda record the matching class, since a lambda
				// cannot assign a local variable.
				Class<?>[] driverClass=new Class[1];
				Globals.readDriverFile(netfiles.toArray(new String[0]),(String className, Class<?> clazz) -> {
					// Returning false stops the scan at the first class whose name matches and
					// that implements java.sql.Driver; true keeps scanning.
					if(className.equals(driverClassName) && Driver.class.isAssignableFrom(clazz)){
						driverClass[0]=clazz;
						return false;
					}
						return true;
					}
				);
				if (driverClass==null || driverClass[0] ==null) {
					throw new ShowableException(new StringBuilder(filenames).append("中不存在").append(driverClassName).append("!").toString());
				}else {
					// The array is sized from filenameArr, which matches netfiles one to one.
					URL[] urls = new URL[filenameArr.length];
					int i = 0;
					for (String netfile : netfiles) {
						URL classUrl = new File(netfile).toURI().toURL();
						urls[i++] = classUrl;
					}
			
					// The driver is reloaded through a fresh loader over the same files so
					// acceptsURL runs with the driver's own classes on the path.
					URLClassLoader myClassLoader = new URLClassLoader(urls);
					driverClass[0] =  myClassLoader.loadClass(driverClassName);
					Driver driver = (Driver) driverClass[0].newInstance();
					// The loader is closed on both branches before returning or throwing; an
					// exception from loadClass or newInstance skips the close and is wrapped
					// below.
					if(!driver.acceptsURL(url)){
						myClassLoader.close();
						throw new ShowableException("无效的URL");
					}else {
						myClassLoader.close();
					}
				}
		} catch (Exception e) {
			// Every failure, including the ShowableException thrown above, is rewrapped for
			// display.
			throw newShowableException(e);
		}
	}
	
	  
	/**
	 * Compares canonical paths, so "." and ".." segments and symbolic links are resolved before
	 * the prefix test; any IOException counts as outside.
	 */
	private static boolean isInsideFolder(String folderPath, File file) {
		try {
			String folder = new File(folderPath).getCanonicalPath();
			// The trailing separator stops a sibling such as ".../12" matching the folder ".../1"
			// by plain string prefix.
			if (!folder.endsWith(File.separator)) {
				folder = folder + File.separator;
			}
			return file.getCanonicalPath().startsWith(folder);
		} catch (IOException e) {
			return false;
		}
	}

	@Override
	public String[] getDriverClassNamesFromFile(DtsModeType type, long id, String direction,String filenames) {
		recordTime(id);
		
		// The upload root for this session is the containment boundary; direction is appended
		// after it so a direction cannot widen what isInsideFolder accepts.
		String uploadRoot = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id;
		String basePath = uploadRoot;
		if(StringUtil.isNotEmpty(direction))
			basePath = basePath + SystemUtil.FILE_SEPARATOR + direction;
		String[] filenameArr = filenames.split(";");
		List<String> paths = new ArrayList<String>();
		for (String filename  : filenameArr) {
			String path = basePath + SystemUtil.FILE_SEPARATOR+ filename;
			// Each joined path is canonicalized and must lie under the upload root, so names such
			// as "../x" that resolve outside it are rejected before any file is read.
			if (!isInsideFolder(uploadRoot, new File(path))) {
				throw new ShowableException(new StringBuilder("无效的文件名").append(filename).toString());
			}
			paths.add(path);
		}
		try {
			String[] names = Globals.getDriverClassNamesFromFile(paths.toArray(new String[0]));
			return names;
		} catch (Exception e) {
			throw newShowableException(e);
		}
	           
	}

	
	@Override
	public List<String> deleteUploadFiles(DtsModeType type, long id, String direction, List<String> filenames){
		recordTime(id);
		
		String uploadRoot = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id;
		String basePath = uploadRoot;
		if(StringUtil.isNotEmpty(direction))
			basePath = basePath + SystemUtil.FILE_SEPARATOR + direction;
		List<String>  deleteErrFiles = new ArrayList<>();
		 for (String filename  : filenames) {
			   try{
				   File file = new File(basePath + SystemUtil.FILE_SEPARATOR+ filename);
					// Names outside the upload root are reported as failures rather than deleted,
					// and the loop continues with the remaining names.
					if(!isInsideFolder(uploadRoot, file)){
						deleteErrFiles.add(filename);
						continue;
					}
					// A missing file is not an error; only an existing file that cannot be deleted
					// is reported.
					if(file.exists()){
						if(!FileUtil.delete(file))
							deleteErrFiles.add(filename);
					}
				}catch(Exception e){
					deleteErrFiles.add(filename);
				}
		}
		// Any failure makes the whole call throw, so the returned list is always empty when the
		// method returns normally.
		if(deleteErrFiles.size()>0){
			throw new ShowableException(new StringBuilder("删除").append(StringUtil.join(deleteErrFiles.toArray(new String[deleteErrFiles.size()]), ",")).append("失败!").toString());
		}
		return  deleteErrFiles;
	}
	
	@Override
	public boolean[] checkFilesExist(DtsModeType type, long id, String direction, List<String> filenames){
		recordTime(id);
		String uploadRoot = getUploadPath(type) + SystemUtil.FILE_SEPARATOR + id;
		String basePath = uploadRoot;
		if(StringUtil.isNotEmpty(direction))
			basePath = basePath + SystemUtil.FILE_SEPARATOR + direction;
		// The result is index-aligned with filenames; an empty list gives an empty array.
		boolean[] used=new boolean[filenames.size()];
		int i=0;
		for(String filename:filenames){
			 File file=new File(basePath + SystemUtil.FILE_SEPARATOR+ filename);
			 // A name outside the upload root reports false even when the file exists, so callers
			 // cannot probe paths elsewhere on disk.
			 used[i++]=isInsideFolder(uploadRoot, file) && file.exists();
		}
		return used;
	 
	}
	
	@Override
	public List<DataTypeMapping> getDefaultDataTypeMappings(DtsModeType type, long id) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		List<DataTypeMapping> dataTypeMappings = new ArrayList<>();
		Map<String, String> basicDataTypeMap = pluginer.getDialectAdapter().getDataTypeMap();
		// Source type names already added are skipped, so the dialect adapter's explicit map wins
		// over names derived from the source dialect's type codes.
		final DataTypeMapping[] cur = new DataTypeMapping[1];
		Iterator<String> basicDataTypeMapIterator = basicDataTypeMap.keySet().iterator();
		String sourceTypeName = "";
		List<String> dataTypeMapSourceData_ = new ArrayList<>();
		while (basicDataTypeMapIterator.hasNext()) {
			sourceTypeName = basicDataTypeMapIterator.next();
			if (dataTypeMapSourceData_.contains(sourceTypeName)) {
				continue;
			} else {
				cur[0] = new DataTypeMapping();
				cur[0].setSourceTypeName(sourceTypeName);
				// -1 for precision and scale marks a mapping that applies regardless of size.
				cur[0].setSourcePrecision(-1);
				cur[0].setSourceScale(-1);
				cur[0].setDestTypeName(basicDataTypeMap.get(sourceTypeName));
				cur[0].setDestPrecision(-1);
				cur[0].setDestScale(-1);
				dataTypeMappings.add(cur[0]);
				dataTypeMapSourceData_.add(sourceTypeName);
			}
		}
		// Second pass: every type name the source dialect knows that the adapter map lacks gets
		// the destination dialect's type for the same code.
		Integer[] typeCodes = pluginer.getSourceDialect().getTypeCodes();
		for (Integer typeCode : typeCodes) {
			String[] typeNames = pluginer.getSourceDialect().getTypeNames(typeCode);
			for (String typeName : typeNames) {
				if (dataTypeMapSourceData_.contains(typeName)) {
					continue;
				} else {
					cur[0] = new DataTypeMapping();
					cur[0].setSourceTypeName(typeName);
					cur[0].setSourcePrecision(-1);
					cur[0].setSourceScale(-1);
					cur[0].setDestTypeName(pluginer.getDestDialect().getTypeName(typeCode, typeName));
					cur[0].setDestPrecision(-1);
					cur[0].setDestScale(-1);
					dataTypeMappings.add(cur[0]);
					dataTypeMapSourceData_.add(typeName);
				}
			}
		}
		return dataTypeMappings;
	}

	@Override
	public long getSameTypeItemCount(DtsModeType type, long id, int itemType) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		int count =0;
		// Only checked items of exactly this item type are counted, matching what getSameTypeItems
		// returns.
		List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
		for(BaseItem item:totalItems){
			if(item.getItemType()==itemType && item.isChecked()){
				count+=1;
			}
		}
		return count;
		
	}
	
	@Override
	public List<BaseItem> getSameTypeItems(DtsModeType type,long id, int itemType, long pageSize, long pageNum) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		List<BaseItem> totalItems = getTotalItems(pluginer, itemType);
		List<BaseItem> items=new ArrayList<>();
		for(BaseItem item:totalItems){
			if(item.getItemType()==itemType  && item.isChecked()){
				items.add(item);
			}
		}
		return  page(items,pageSize,pageNum);
 	}
	@Override
	public List<Long> selectSameTypeItems(DtsModeType type,long id, int itemType,int firstRow, int lastRow){
		recordTime(id);
		// Passing -1 for page size and number is expected to return the full filtered list so row
		// indexes line up with what the client displays.
		List<BaseItem> totalItems = getSameTypeItems(type, id, itemType,-1,-1);
		List<Long> selectItems = new ArrayList<>();
		// Both bounds are inclusive: firstRow 2 and lastRow 4 select rows 2, 3 and 4; a bound past
		// the list end throws IndexOutOfBoundsException.
		for(int i = firstRow; i < lastRow + 1; i ++){
			selectItems.add(totalItems.get(i).getId());
		}
		return selectItems;
	}
 
	@Override
	public void configItem(DtsModeType type,long id, BaseItem mappingItem) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		// The stored item is looked up by id and type and updated in place; mappingItem itself is
		// not kept.
		BaseItem item = this.getItem(pluginer, mappingItem.getId(), mappingItem.getItemType());
		// In TRANSFORM mode both items must be TransformItem and in COMPARE mode both CompareItem,
		// or the casts throw ClassCastException.
		if(type==DtsModeType.TRANSFORM){
			  
			((TransformItem) item).setBatchSize(((TransformItem) mappingItem).getBatchSize());
			((TransformItem) item).setFetchSize(((TransformItem) mappingItem).getFetchSize());
			((TransformItem) item).setBufSize(((TransformItem) mappingItem).getBufSize());
			((TransformItem) item).setBatchSize_lob(((TransformItem) mappingItem).getBatchSize_lob());
			((TransformItem) item).setBufSize_lob(((TransformItem) mappingItem).getBufSize_lob());
			((TransformItem) item).setFetchSize_lob(((TransformItem) mappingItem).getFetchSize_lob());
			((TransformItem) item).setParallelExpNum(((TransformItem) mappingItem).getParallelExpNum());
			((TransformItem) item).setParallelImpNum(((TransformItem) mappingItem).getParallelImpNum());
			((TransformItem) item).setFloaderPara(((TransformItem) mappingItem).getFloaderPara());
			
			((TransformItem) item).setColumnsMap(((TransformItem) mappingItem).getColumnsMap());
			((TransformItem) item).setPrimaryColumns(((TransformItem) mappingItem).getPrimaryColumns());
			((TransformItem) item).setPrimaryConflictOpt(((TransformItem) mappingItem).getPrimaryConflictOpt());
			((TransformItem) item).setTransformFile(((TransformItem) mappingItem).getTransformFile());
			
		}
		if(type==DtsModeType.COMPARE){
			((CompareItem) item).setDataConfig(((CompareItem) mappingItem).getDataConfig());
			// A query SQL is copied only for sides whose object item type is 1.
			if(item.getSourceObject().getItemType()  ==1){
				((CompareItem) item).getSourceTable().setQuerySQL(((CompareItem) mappingItem).getSourceTable().getQuerySQL());
			}
			if(item.getDestObject().getItemType()  ==1){
				((CompareItem) item).getDestTable().setQuerySQL(((CompareItem) mappingItem).getDestTable().getQuerySQL());
			}
		}   
		item.setTransformStrategies(mappingItem.getTransformStrategies());
		item.setDestObject(mappingItem.getDestObject());
	}
	 
	
	@Override
	public void applyToOthers(DtsModeType type,long id, BaseItem  mappingItem,Long[] showableItemIds, Set<TransformStrategy> selectStrategies) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		
		List<BaseItem> totalItems = getTotalItems(pluginer, mappingItem.getItemType());
		// sid is a Long compared against a long id, so it is unboxed; a null entry in
		// showableItemIds throws NullPointerException.
		for (Long sid : showableItemIds) {
			for (BaseItem item : totalItems) {
				if (sid == item.getId()) {
					applyOneItem(type,pluginer, item, mappingItem,selectStrategies);
					break;
				}
			}
		}
	}

	private void applyOneItem(DtsModeType type,IPluginer pluginer, BaseItem item,BaseItem   mappingItem,Set<TransformStrategy> selectStrategies) {
		// The target gets selectStrategies, while the strategy checks below read the mapping
		// item's own set.
		item.setTransformStrategies(selectStrategies);
		if(type==DtsModeType.TRANSFORM){
			TransformItem transformItem = (TransformItem)item;
            TransformItem mappingTransformItem = (TransformItem)mappingItem;
			 // Using the fast loader copies its parameters and marks the control file for
			 // regeneration, discarding any previous control.
			 if (mappingItem.getTransformStrategies().contains(TransformStrategy.USE_FLDR)) {
                 transformItem.setFloaderPara(mappingTransformItem.getFloaderPara());
                 transformItem.setCtrlAutoGenerated(true);
                 transformItem.setFldrCtrl(null);
             }
             transformItem.setBatchSize(mappingTransformItem.getBatchSize());
             transformItem.setFetchSize(mappingTransformItem.getFetchSize());
             transformItem.setBufSize(mappingTransformItem.getBufSize());
             transformItem.setBatchSize_lob(mappingTransformItem.getBatchSize_lob());
             transformItem.setBufSize_lob(mappingTransformItem.getBufSize_lob());
             transformItem.setFetchSize_lob(mappingTransformItem.getFetchSize_lob());
             transformItem.setParallelExpNum(mappingTransformItem.getParallelExpNum());
             transformItem.setParallelImpNum(mappingTransformItem.getParallelImpNum());
             // The remaining table settings only apply to item types 0 and 1; other types get just
             // the size and parallelism values.
             if (item.getItemType() != 1 && item.getItemType() != 0)
                 return;
             Set<TransformStrategy> transformStrategies = mappingItem.getTransformStrategies();
            
             Table mappingDestTable = mappingItem.getDestTable();
             Table itemDestTable = item.getDestTable();
             //无论是表还是视图 都需要这些操作
             if(mappingDestTable != null && itemDestTable != null){
                 ForeignKey[] destForeignKeys = itemDestTable.getForeignKeys();
                 if (destForeignKeys != null)
                 {
                     for (ForeignKey destForeignKey : destForeignKeys)
                     {
                         // Foreign keys either keep the referenced table's source catalog and
                         // schema or are repointed to the target table's own catalog and schema.
                         if (transformStrategies.contains(TransformStrategy.KEEP_FOREIGN_KEY_PK_SCHEMA))
                         {
                             destForeignKey.setPkCatalogName(destForeignKey.getPkSourceCatalogName());
                             destForeignKey.setPkSchemaName(destForeignKey.getPkSourceSchemaName());
                         }
                         else
                         {
                             destForeignKey.setPkCatalogName(itemDestTable.getCatalogName());
                             destForeignKey.setPkSchemaName(itemDestTable.getSchemaName());
                         }
                     }
                 }
                 if (transformStrategies.contains(TransformStrategy.TRANSFORM_TABLE_STORE_OPTION))
                 {
                     itemDestTable.setIncludeTableStorage(mappingDestTable.isIncludeTableStorage());
                     // Keeping the storage option takes the item's own source setting; otherwise a
                     // copy of the mapping's option is used so items do not share one instance.
                     if (transformStrategies.contains(TransformStrategy.KEEP_TABLE_STORAGE_OPTION))
                     {
                         itemDestTable.setTableStorageOption(item.getSourceTable().getTableStorageOption());
                     }
                     else
                     {
                         if (mappingDestTable.getTableStorageOption() != null)
                         {
                             itemDestTable.setTableStorageOption(mappingDestTable.getTableStorageOption().copyTO());
                         }
                         else
                         {
                             itemDestTable.setTableStorageOption(null);
                         }
                     }
                 }
                 if (transformStrategies.contains(TransformStrategy.TRANSFORM_INDEX_STORE_OPTION))
                 {
                     itemDestTable.setIncludeIndexStorage(mappingDestTable.isIncludeIndexStorage());
                     if (transformStrategies.contains(TransformStrategy.KEEP_INDEX_STORAGE_OPTION))
                     {
                         itemDestTable.setIndexStorageOption(item.getSourceTable().getIndexStorageOption());
                     }
                     else
                     {
                         if (mappingDestTable.getIndexStorageOption() != null)
                         {
                             itemDestTable.setIndexStorageOption(mappingDestTable.getIndexStorageOption().copyTO());
                         }
                         else
                         {
                             itemDestTable.setIndexStorageOption(null);
                         }
                     }
                 }
                 if (mappingItem.getTransformStrategies().contains(TransformStrategy.PARTITION_AS_LIST))
                 {
                     itemDestTable.setPatitionAsList(mappingDestTable.isPatitionAsList());
                 }
                 
             }
            
             // Destination type 1 uses a text file; an existing file keeps its name and takes the
             // separators, quote and header flag, while a missing one is created from the mapping
             // file with a default name for this item.
             if (pluginer.getDestType() == 1) {
                 TxtTransformFile     txtTransformFile = (TxtTransformFile)mappingTransformItem.getTransformFile();
                 TxtTransformFile     dis_txtTransformFile = (TxtTransformFile)transformItem.getTransformFile();
                 if (txtTransformFile != null){
                	if (dis_txtTransformFile != null){
                		dis_txtTransformFile.setColumnSeparator(txtTransformFile.getColumnSeparator());
                    	dis_txtTransformFile.setRowSeparator(txtTransformFile.getRowSeparator());
                    	dis_txtTransformFile.setTextQuote(txtTransformFile.getTextQuote());
                    	dis_txtTransformFile.setShowColumnHeaders(txtTransformFile.isShowColumnHeaders());
                	}else{
                		 String fileName = txtTransformFile.createDefaultFileName(transformItem);
                         transformItem.setTransformFile(new TxtTransformFile(txtTransformFile, fileName));
                	}
                 }
              
             }
            
		}else if(type==DtsModeType.COMPARE){
			CompareItem destCompareItem = (CompareItem)item;
			// Compare data settings are reset from the mapping item's configuration rather than
			// replaced by the same object.
			destCompareItem.getDataConfig().reset(((CompareItem) mappingItem).getDataConfig());
		}
		   
	}
	@Override
	public boolean isObjectExist(DtsModeType type, long id, TransformObject transformDBObject, int itemType, boolean source) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		IDbService dbService = source ? pluginer.getSourceService() : pluginer.getDestService();
		Session session = source ? pluginer.getMetaData().getSourceSession() : pluginer.getMetaData().getDestSession();
		return dbService.isDbObjectExist(session, transformDBObject, itemType);
	 
	}

	@Override
	public Map<Column, Column> transformGetColumnsMapWithSource(long id, TransformItem transformItem, boolean destNameUpperCase) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Map<Column, Column> columnsMap = transformItem.getColumnsMap();
		// The item's existing column map is cleared and rebuilt, and destination columns are
		// regenerated from the source table's columns.
		columnsMap.clear();
		Column[] destColumns = pluginer.getDialectAdapter().getDestColumns(transformItem, transformItem.getSourceTable().getColumns());
        transformItem.getDestTable().setColumns(destColumns);
        pluginer.getDialectAdapter().initColumnMap(transformItem, transformItem.getSourceTable(), transformItem.getDestTable(), destNameUpperCase);
		return transformItem.getColumnsMap();
	}
	@Override
	public List<  Column> fillColumnTypes(DtsModeType type, long id, List<Column> columns) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Dialect dialect = pluginer.getDestDialect();
		for (Column column : columns) {
        	// The current column type is passed as the fallback code for a type name the
        	// destination dialect may not know.
        	column.setColumnType(dialect.getTypeCode(column.getColumnTypeName(),column.getColumnType()));
        }
		return columns;
	}
	
	@Override
	public LinkedHashMap<String, Integer> getTypeNames(DtsModeType type, long id,   boolean isSource) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Dialect dialect = isSource?pluginer.getSourceDialect():pluginer.getDestDialect() ;
        String[] typeNames = dialect.getTypeNames();
        // Names are sorted in natural order and kept in a LinkedHashMap so the client receives
        // them alphabetically.
        Arrays.sort(typeNames, null);
        LinkedHashMap<String, Integer> valueMap=new LinkedHashMap<>();
        for(String typename:typeNames){
        	// Integer.MIN_VALUE is the fallback code for a name without a known type code.
        	int code=dialect.getTypeCode(typename,Integer.MIN_VALUE);
        	valueMap.put(typename, code);
        }
		return valueMap;
	}
	
	
	@Override
	public List<String> getDmMppNodes(DtsModeType type, long id,   boolean source) {
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		IDbService dbService = source ? pluginer.getSourceService() : pluginer.getDestService();
		Session session = source ? pluginer.getMetaData().getSourceSession() : pluginer.getMetaData().getDestSession();
		// The cast requires the chosen side's service to be a Dm7DbService; any other service
		// throws ClassCastException.
		return ((Dm7DbService) dbService).getMppNodes(session);
	}


	 
}
