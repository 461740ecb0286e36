/*
 * Plugs a Word document source into the DM migration framework. It turns each table of a document,
 * or a single text stream read from it, into a source table whose columns are all nullable VARCHAR
 * with precision 200. createSchemaItems yields one schema item per document table, and
 * createObjectItems builds a table item for each schema item. fillTransformObject later rebuilds
 * the columns of those source tables, recovering each table's position from the digits that follow
 * the file's base name in its table name. It also opens the document and leaves it on the shared
 * transform file, where WordTransformerExecutor closes it once all tasks finish.
 */
package com.norrolix.dts.plugin.word.dm7.transformer;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.task.Task;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;
import com.norrolix.common.word.WordHandlerFactory;
import com.norrolix.common.word.WordReader;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.WordTransformFile;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.TransformerExecutor;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.WordDbDialectAdapter;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;
import com.norrolix.dts.plugin.word.dm7.config.TransformerConfiguration;
import com.norrolix.dts.plugin.word.dm7.task.CopyDataTask;

import java.io.File;
import java.io.Reader;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class Transformer extends ToDmTransformer {
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.word.dm7.gui.wizard.TransformWizard";

	// 源端数据库方言配置
	private Dialect sourceDialect = new Dm7Dialect();

	// 目标端达梦数据库方言配置
	private Dialect destDialect = new Dm7Dialect();

	// 目标端服务配置
	private IDbService destService;
	
	public Transformer() {
		this.destService = new Dm7DbService();
		// Switches off multi-threaded execution in the shared metadata, so this plugin's work runs
		// on one thread.
		this.getMetaData().setMultiThread(false);
	}
	
	@Override
	public int getId() {
		return 10005;
	}

	@Override
	public String getName() {
		return "WORD       ==>  " + DmVersionShowUtil.getShowDmVersionStr(true);
	}

	@Override
	public String getWizard() {
		return WIZARD_CLASS;
	}

	@Override
	protected IConfiguration createConfiguration() {
		return new TransformerConfiguration();
	}

	@Override
	public Category getCategory() {
		return FILE_TO_DM;
	}

	@Override
	protected DialectAdapter createDialectAdapter() {
		return new WordDbDialectAdapter(this);
	}


	@Override
	protected TransformerMetaData createMetaData() {
		return new DmTransformerMetaData(this);
	}

	/**
	 * There is no source database service, because the source is read from the Word file through
	 * WordReader instead of a database connection.
	 */
	@Override
	public IDbService getSourceService() {
		return null;
	}

	@Override
	public IDbService getDestService() {
		return destService;
	}

	@Override
	public Dialect getSourceDialect() {
		return sourceDialect;
	}

	@Override
	public Dialect getDestDialect() {
		return destDialect;
	}

	@Override
	public TransformerExecutor createExecutor() {
		return new WordTransformerExecutor();
	}
	
	@Override
	public Task createTask(BaseItem transformItem, int taskType) throws Exception {
		// Task type 16 is served by the plugin's own CopyDataTask, and every other type falls
		// through to the base transformer.
		if (taskType == 16) {
			return new CopyDataTask(this, transformItem);
		} else {
			return super.createTask(transformItem, taskType);
		}
	}
	
	@Override
	public int getSourceType() {
		return 18;
	}
	
	@Override
	public int getDestType() {
		return 1;
	}
	
	/**
	 * Builds table items from the schema items of item type 3 held in the metadata. In text-stream
	 * mode it produces a single table named after the file. In file mode it uses each item's
	 * position in the items array as the table index in the document, so items and document tables
	 * must line up in the same order.
	 */
	@Override
	public List<BaseItem> createObjectItems(String taskId, Function fun) {
		TransformerMetaData metaData = (TransformerMetaData) getMetaData();
		WordTransformFile simpleWordTransformFile = (WordTransformFile) metaData.getTransformFile(); 
		String fileName = simpleWordTransformFile.getFileName(); // 因为一开始设置的是srcSchema为fileName
		TransformItem[] items = metaData.getTransformItems();
		
		//如果加载时是读文本流
		if (simpleWordTransformFile.isReadString()) { //读文档
			// When the column count is not yet known, it is filled lazily from the first row of
			// the stream by fillWordFileInfo.
			if (simpleWordTransformFile.getColumnCount() <= 0) {
				fillWordFileInfo(simpleWordTransformFile);	
			}
			List<BaseItem> trans = new ArrayList<BaseItem>(5);
			Table table = new Table();
			table.setType(1);
			table.setName(FileUtil.getFileNameWithoutExtension(simpleWordTransformFile.getFileName()));
			// With a header, names are taken by position from getColumnNames. Without one, columns
			// are numbered from one, so three columns give COL1, COL2 and COL3.
			int len = simpleWordTransformFile.getColumnCount();
			Column[] columns = new Column[len];
			for (int i = 0; i < len;i++) {
				Column column = new Column();
				if (simpleWordTransformFile.isShowColumnHead()) {
					try {
						column.setColumnName(simpleWordTransformFile.getColumnNames()[i].toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					column.setColumnName("COL" + (i + 1));
				}
				column.setColumnType(Types.VARCHAR);
				column.setColumnTypeName("VARCHAR");
				column.setPrecision(200);
				column.setNullable(true);
				columns[i] = column;
			}
			// columns is never null here, so this returns the empty list only when the column
			// count is zero.
			if (columns == null || columns.length <= 0)
				return trans;
			table.setColumns(columns);
			TransformItem transformItem = new TransformItem();
			TransformItem schItem = null;
			// The destination schema and the create-schema flag are copied from the first item of
			// type 3 in the metadata.
			for(TransformItem it : items) {
				if (it.getItemType() == 3) {
					schItem = it;
					break;
				}
			}
			transformItem.setSourceSchema(fileName);
			transformItem.setDestSchema(schItem.getDestSchema());
			transformItem.setSourceTable(table);
			transformItem.setTransformFile(simpleWordTransformFile);
			transformItem.setCreateSchema(schItem.getTransformStrategies().contains(
					TransformStrategy.CREATE));
			trans.add(transformItem);
			return trans;
		}
		//如果加载时是文件
		String filePath = fileName;
		// A non-empty base directory is joined in front of the file name, and otherwise the name
		// is used as the path itself.
		if (StringUtil.isNotEmpty(metaData.getTransformFile().getBaseDir())) {
			filePath = metaData.getTransformFile().getBaseDir() + File.separator + fileName;
		}
		WordReader wordHandler = WordHandlerFactory.getWordReader(filePath);
		Object document = null;
		try {
			document = wordHandler.getDocument(filePath);
			int tableCount = wordHandler.getTableCount(document);
			List<BaseItem> trans = new ArrayList<BaseItem>(tableCount);
			// i indexes both the items array and the document's tables, so the item at position 2
			// reads the document's table 2.
			for (int i = 0; i < items.length; i++) {
				TransformItem currentItem = items[i];
				if(currentItem.getItemType() == 3){
					Object wordTable = wordHandler.getTable(document, i);
					String schema = currentItem.getDestSchema();
					boolean isCreateSchema = currentItem.getTransformStrategies().contains(TransformStrategy.CREATE);
					Table table = new Table();
					table.setType(1);
					table.setSchemaName(schema);
					// The numeric suffix, for example 2 in report2 for report.docx, is what
					// fillTransformObject later parses back into the table index.
					table.setName(FileUtil.getFileNameWithoutExtension(filePath)+ i);
					int columnCount = wordHandler.getColumnCount(wordTable);
					// A table with no columns stops the whole scan and returns only the items
					// built before it.
					if(columnCount == 0)
						return trans;
					String defalutName = "";
					int noNameCellNum = 0;
					String cellValue = "";
					Column[] column = null;
					column = new Column[columnCount];
					// With a header row, first-row cells name the columns and blank cells are
					// numbered by a running count of blanks. For example, cells ID, blank, NAME,
					// blank give ID, COL1, NAME, COL2. Without a header, names run COL0, COL1 and
					// so on.
					for(int j = 0; j < columnCount;j++){
						if(simpleWordTransformFile.isShowColumnHead()){
							cellValue = wordHandler.getCellValue(wordTable,0,j);
							if(StringUtil.isEmpty(cellValue)){
								noNameCellNum++;
								defalutName = "COL" + String.valueOf(noNameCellNum);
							}else{
								defalutName = cellValue;
							}
						}else{
							defalutName = "COL" + String.valueOf(j);
						}
						Column c = new Column();
						c.setColumnName(defalutName);
						c.setColumnType(Types.VARCHAR);
						c.setColumnTypeName("VARCHAR");
						c.setPrecision(200);
						c.setNullable(true);
						column[j] = c;
					}
					table.setColumns(column);
					TransformItem transformItem = new TransformItem();
					transformItem.setSourceSchema(fileName);
					transformItem.setSourceTable(table);
					transformItem.setDestSchema(schema);
					transformItem.setCreateSchema(isCreateSchema);
					trans.add(transformItem);
				}
			}
			return trans;
		} finally {
			if (document != null) {
				try {
					wordHandler.close(document);
				} catch (Exception e) {

				}
			}
		}
	}

	
	/**
	 * 对word表格类型做填充
	 * @param simpleWordTransformFile 表格定义类型
	 */
	public void fillWordFileInfo(WordTransformFile simpleWordTransformFile){
		Reader reader = null;
		try {
			String filePath = simpleWordTransformFile.getFileName();
			if (StringUtil.isNotEmpty(simpleWordTransformFile.getBaseDir())) {
				filePath = simpleWordTransformFile.getBaseDir() + File.separator + simpleWordTransformFile.getFileName();
			}
			// Only text-stream mode is filled in, and a file-mode transform file is left
			// unchanged.
			if (simpleWordTransformFile.isReadString()) {
                WordReader wordReader = null;
                try {
                		wordReader = WordHandlerFactory.getWordReader(filePath);
                		WordDbDialectAdapter adapter = (WordDbDialectAdapter) getDialectAdapter();
                		// Resetting the adapter's row counter makes readRow return the first row,
                		// and that row's cell count fixes the column count.
                		adapter.setCurrentRowSize(0);
                		String[] strs = adapter.readRow(wordReader,simpleWordTransformFile);
                		simpleWordTransformFile.setColumnCount(strs.length);
                		if(simpleWordTransformFile.isShowColumnHead()){
                			simpleWordTransformFile.setColumnNames(strs);
                		}else{
                			// Without a header the counter is put back to 0 again and the names
                			// are left empty. Callers then name the columns COL1 to COLn by
                			// position.
                			adapter.setCurrentRowSize(0);
                			simpleWordTransformFile.setColumnNames(new String[0]);
                		}
                } catch (Exception e) {
                    // Any failure while reading the row is rethrown wrapped in ServiceException.
                    throw new ServiceException(e);
                } finally {
                    if (wordReader != null) {
                        wordReader = null;
                    }
                }
            }
        } catch (Exception e1) {
            throw new ServiceException(e1);
        } finally {
            MiscUtil.close(reader);
        }
	}
	
	/**
	 * In file mode this yields one item per document table, named base name plus index, for
	 * example report0 and report1. In text-stream mode it yields a single item named after the
	 * file. Every item gets the destination session's current schema and its own empty, mutable
	 * strategy set.
	 */
	@Override
	public List<BaseItem> createSchemaItems(String taskId,
			TransformStrategy[] defaultStrategys) {
		List<BaseItem> totalTransforms = new ArrayList<BaseItem>();
		TransformerMetaData metaData = (TransformerMetaData) getMetaData();
		String fileName = metaData.getTransformFile().getFileName(); // 因为一开始设置的是srcSchema为fileName
		if(!((WordTransformFile)metaData.getTransformFile()).isReadString()){
			String filePath = fileName;
			// As in the other methods, only a non-empty base directory is joined here.
			if (StringUtil.isNotEmpty(metaData.getTransformFile().getBaseDir())) {
				filePath = metaData.getTransformFile().getBaseDir() + SystemUtil.FILE_SEPARATOR + fileName;
			}
			WordReader wordHandler = WordHandlerFactory.getWordReader(filePath);
			int tableCount = 0;
			Object summary = null;
			try {
				summary = wordHandler.getDocument(filePath);
				// A failure to open or count the tables leaves tableCount at 0, so the result is
				// an empty list rather than an exception.
				tableCount = wordHandler.getTableCount(summary);
			} catch (Exception e) {
				
			} finally {
				if(summary != null) {
					try {
						wordHandler.close(summary);
					} catch (Exception e) {
						
					}
				}
			}
			for(int i = 0 ; i < tableCount; i++){
				TransformItem transformItem = new TransformItem();
				transformItem.setSourceSchema(FileUtil.getFileNameWithoutExtension(fileName) + String.valueOf(i));
				transformItem.setDestSchema(this.getDestService().getCurrentSchema(getMetaData().getDestSession()));
				transformItem.setTransformStrategies(new HashSet<TransformStrategy>());
				totalTransforms.add(transformItem);
			}
			return totalTransforms;
		}
		TransformItem transformItem = new TransformItem();
		transformItem.setSourceSchema(fileName);
		transformItem.setDestSchema(this.getDestService().getCurrentSchema(getMetaData().getDestSession()));
		transformItem.setTransformStrategies(new HashSet<TransformStrategy>());
		totalTransforms.add(transformItem);
		return totalTransforms;
	}
	
	/**
	 * Both cases insert rows with identity insert, and CREATE is added only when the destination
	 * table does not exist yet.
	 */
	@Override
	public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
		Set<TransformStrategy> scs = new HashSet<TransformStrategy>();
		if(destTableExist){
			scs.add(TransformStrategy.INSERT_ROW);
			scs.add(TransformStrategy.IDENTITY_INSERT);
		}else {
			scs.add(TransformStrategy.CREATE);
			scs.add(TransformStrategy.INSERT_ROW);
			scs.add(TransformStrategy.IDENTITY_INSERT);
		}
		return scs;
	}
	
	/**
	 * 获取源对象及插入策略
	 * @param itemType 类型(如表或视图等)
	 * @param sourceObjects 源端对象,一般只有一个
	 * @param transformStrategies 目标端的插入策略
	 * @param service 数据库服务
	 * @param session 会话
	 * @param source true为源端
	 */
	@Override
	public void fillTransformObject(int itemType, List<TransformObject> sourceObjects, List<Set<TransformStrategy>> transformStrategies,
			IDbService service, Session session, boolean source) {
		// Destination objects are filled by the base transformer. On the source side only item
		// type 1 is handled, and other types are left untouched.
		if(!source){
			super.fillTransformObject(itemType, sourceObjects, transformStrategies, service, session, source);
			return ;
		}
		if(itemType != 1){
			return;
		}
		TransformerMetaData metaData = (TransformerMetaData) this.getMetaData();
		WordTransformFile simpleWordTransformFile = (WordTransformFile) metaData.getTransformFile();
		String fileName = simpleWordTransformFile.getFileName(); // 因为一开始设置的是srcSchema为fileName
		if(StringUtil.isNotEmpty(simpleWordTransformFile.getBaseDir())){
			fileName = simpleWordTransformFile.getBaseDir() + File.separator + fileName;
		}
		WordReader wordHandler = WordHandlerFactory.getWordReader(fileName);
		// The document is opened in both modes and stays open after this call. It is stored on the
		// transform file and closed by WordTransformerExecutor.afterTasksFinished.
		Object document = wordHandler.getDocument(fileName);
		metaData.getTransformFile().setDocument(document);
		//如果加载时是word的文本流
		if (simpleWordTransformFile.isReadString()) {
			// In text-stream mode only the first source object receives columns. They are built
			// from the count and names that fillWordFileInfo stored, with the same naming as
			// createObjectItems.
			int len = simpleWordTransformFile.getColumnCount();
			Column[] columns = new Column[len];
			for (int i = 0; i < len;i++) {
				Column column = new Column();
				if (simpleWordTransformFile.showColumnHead) {
					try {
						column.setColumnName(simpleWordTransformFile.getColumnNames()[i].toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					column.setColumnName("COL" + (i + 1));
				}
				column.setColumnType(Types.VARCHAR);
				column.setColumnTypeName("VARCHAR");
				column.setPrecision(200);
				column.setNullable(true);
				columns[i] = column;
			}
			((Table) sourceObjects.get(0)).setColumns(columns);
			return ;
		}
		//如果加载时是文件
		String fileNameStr = getFileNameWithoutSuffix(fileName);
		for(TransformObject s : sourceObjects){
			Table table = (Table) s;
			String tableName = table.getName();
			int index = tableName.indexOf(fileNameStr);
			String str = tableName.substring(index + fileNameStr.length());
			Object wordTable = wordHandler.getTable(document,Integer.parseInt(str));
			int columnCount = wordHandler.getColumnCount(wordTable);
			String defalutName = "";
			int noNameCellNum = 0;
			String cellValue = "";
			Column[] column = null;
			column = new Column[columnCount];
			// Columns are rebuilt with the same header and COL naming rule as createObjectItems,
			// so both passes give the same names for the same table.
			for(int j = 0; j < columnCount;j++){
				if(simpleWordTransformFile.isShowColumnHead()){
					cellValue = wordHandler.getCellValue(wordTable,0,j);
					if(StringUtil.isEmpty(cellValue)){
						noNameCellNum++;
						defalutName = "COL" + String.valueOf(noNameCellNum);
					}else{
						defalutName = cellValue;
					}
				}else{
					defalutName = "COL" + String.valueOf(j);
				}
				Column c = new Column();
				c.setColumnName(defalutName);
				c.setColumnType(Types.VARCHAR);
				c.setColumnTypeName("VARCHAR");
				c.setPrecision(200);
				c.setNullable(true);
				column[j] = c;
			}
			table.setColumns(column);
		}
	}
	// 取路径中的文件名并去掉扩展名
	private String getFileNameWithoutSuffix(String filePath) {
        // Directories are dropped first and the name is then cut at its last dot, so
        // /data/report.v2.docx gives report.v2. A name without a dot is returned whole, and null
        // gives null.
        if ( filePath == null )
            return null;
        File file = new File(filePath);
        String fileName =  file.getName();
        int end = fileName.lastIndexOf(".");
        if(end == -1){
            return fileName;
        }else{
            return fileName.substring(0, end);
        }
    }
}
