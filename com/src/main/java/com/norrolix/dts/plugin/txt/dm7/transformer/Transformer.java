/*
 * Sets up a transformer that loads delimited text files into a Dm7 destination, using Dm7 dialects
 * on both sides and no source database service. Each file becomes a source table whose column
 * count, and optionally its column names, come from the first row read through the
 * TxtDbDialectAdapter; every column is typed VARCHAR with precision 200. Unless the USE_FLDR
 * strategy is chosen, the data copy is split into byte ranges. The file is cut into
 * Constant.MAX_THREADS equal blocks, and each cut is moved forward by the size of the row read at
 * that offset. One CopyDataTask is made per range, with the range written onto the item's
 * TxtTransformFile just before each task is created.
 */
package com.norrolix.dts.plugin.txt.dm7.transformer;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.service.ServiceException;
import com.norrolix.common.task.Task;
import com.norrolix.common.util.Encoding;
import com.norrolix.common.util.EncodingDetector;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.TxtTransformFile;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.dialect.TxtDbDialectAdapter;
import com.norrolix.dts.plugin.support.task.BaseCopyDataTask;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;
import com.norrolix.dts.plugin.txt.dm7.config.TransformerConfiguration;
import com.norrolix.dts.plugin.txt.dm7.task.CopyDataTask;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.Function;

public class Transformer extends ToDmTransformer {
	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.txt.dm7.gui.wizard.TransformWizard";
	private IDbService destService = new Dm7DbService();
	private Dialect sourceDialect = new Dm7Dialect();
	private Dialect destDialect = new Dm7Dialect();
	
	public Transformer() {
		// Turns off the metadata's multi-thread flag; splitting one text file into several copy
		// tasks is decided per item in createCopyDataTasks instead.
		this.getMetaData().setMultiThread(false);
	}
	
	@Override
	protected DialectAdapter createDialectAdapter() {
		return new TxtDbDialectAdapter(this);
	}
	
	@Override
	public int getId() {
		return 10001;
	}

	@Override
	public String getName() {
		// The display name pairs the text source with the destination version string supplied by
		// DmVersionShowUtil.
		return "TXT        ==>  " + DmVersionShowUtil.getShowDmVersionStr(true);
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
	protected TransformerMetaData createMetaData() {
		return new DmTransformerMetaData(this);
	}
	
	@Override
	public Category getCategory() {
		return FILE_TO_DM;
	}
	
	@Override
	public IDbService getSourceService() {
		// A text-file source has no database service, so callers of this getter receive null.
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
	public Task createTask(BaseItem transformItem, int taskType) throws Exception {
		// Task type 16 is served by this plugin's CopyDataTask; every other type falls through to
		// the parent transformer.
		if(taskType == 16){
			return new CopyDataTask(this, transformItem);
		}
		return super.createTask(transformItem, taskType);
	}
	
	@Override
	protected BaseCopyDataTask[] createCopyDataTasks(TransformItem transformItem) throws Exception {
		// With USE_FLDR the parent builds the copy tasks; otherwise this method splits the file
		// into byte ranges.
		if(transformItem.getTransformStrategies().contains(TransformStrategy.USE_FLDR)){
			return super.createCopyDataTasks(transformItem);
		}else{
			int i =0;
			Map<Long, Long> startEndSizeMap = getTXT2DMStartEndSizeMap(transformItem);
			BaseCopyDataTask[] copyDataTasks = new BaseCopyDataTask[startEndSizeMap.size()];
			// The TreeMap yields ranges in ascending start order. Start and end are set on the one
			// TxtTransformFile shared by the item right before each task is made, so after the
			// loop the file holds the last range.
			for (Map.Entry<Long, Long> entry : startEndSizeMap.entrySet()) {
				TxtTransformFile transformFile = (TxtTransformFile) transformItem.getTransformFile();
				transformFile.setStartPointSize(entry.getKey());
				transformFile.setEndPointSize(entry.getValue());
				BaseCopyDataTask copyDataTask = (BaseCopyDataTask)createTask(transformItem, 16);
				copyDataTasks[i++] = copyDataTask;
			} 
			return copyDataTasks;
		}
		
	}
	

	/**
	 * 获取TXT拆分后各线程处理的文件起点及终点
	 * @return Map<start, end>
	 * @throws Exception
	 */
	private Map<Long, Long> getTXT2DMStartEndSizeMap(TransformItem transformItem) throws Exception{
		TxtTransformFile transformFile = (TxtTransformFile)transformItem.getTransformFile();
		String fileName = transformFile.getFileName();
		if(StringUtil.isNotEmpty(transformFile.getBaseDir())){
			fileName = transformFile.getBaseDir() + File.separator + fileName;
		}
		// The path is resolved the same way as in fillTxtFileInfo: baseDir plus separator when
		// baseDir is set, otherwise the bare file name.
		long fileLength = new File(fileName).length();
		// 按线程数分块
		long fileBlockSize = fileLength/Constant.MAX_THREADS;
		// 多线程起点 = 多线程个数-1
		long[] endPointSizes = new long[Constant.MAX_THREADS -1];
		Map<Long, Long> startEndMap = new TreeMap<>();
		// 先均分文件，如果多线程起点处读取数据有截断，则将起点跳过此截断数据处理
		if(transformFile.isMultiThreadTranfer()){
			// Example: fileLength 1000 and MAX_THREADS 4 give a block of 250 and cut points 250,
			// 500 and 750. The remainder of the integer division stays in the last range.
			for (int i = 1; i < Constant.MAX_THREADS; i++) {
				endPointSizes[i - 1] = fileBlockSize * i;
			}
			List<Long> realEndPointSizeList = new ArrayList<>();
			for (int i = 0; i < endPointSizes.length; i++) {
				long endPointSize = endPointSizes[i];
				// A cut is tried only when it lies beyond the last adjusted cut. If a long row
				// pushed the previous cut from 250 to 520, the nominal cut at 500 is dropped, so
				// ranges never overlap or come out empty.
				if (realEndPointSizeList.size()<=0 || endPointSize > realEndPointSizeList.get(realEndPointSizeList.size() - 1)) {
					InputStream fileInputStream = new FileInputStream(fileName);
					fileInputStream.skip(endPointSize);
					TxtDbDialectAdapter dialectAdapter = (TxtDbDialectAdapter)getDialectAdapter();
					// A clone is used so that the row size read here comes from a separate adapter
					// instance, not the one returned by getDialectAdapter.
					dialectAdapter = dialectAdapter.clone();
					dialectAdapter.readRowWithoutQuote(fileInputStream,transformFile);
					int rowSize = dialectAdapter.getCurrentRowSize();
					// Example: if the row read at offset 250 is 30 bytes long, the range boundary
					// becomes 280, so no row is split between two tasks.
					long realEndPointSize = endPointSize + rowSize;
					// A cut that lands exactly at the end of the file is discarded; keeping it
					// would produce a final range from fileLength to fileLength.
					if (realEndPointSize != fileLength) {
						realEndPointSizeList.add(realEndPointSize);
					}
					if (fileInputStream != null) {
						fileInputStream.close();
					}
				}
			}
			if (realEndPointSizeList.size()>0) {
				// With n cuts this builds n+1 contiguous ranges. For cuts 280, 520 and 760 in a
				// 1000-byte file the map becomes 0→280, 280→520, 520→760 and 760→1000.
				for (int i = 0; i < realEndPointSizeList.size() + 1; i++) {
					if (i == 0) {
						startEndMap.put(0L, realEndPointSizeList.get(i));
					} else if (i == realEndPointSizeList.size()) {
						startEndMap.put(realEndPointSizeList.get(i - 1), fileLength);
					} else {
						startEndMap.put(realEndPointSizeList.get(i - 1), realEndPointSizeList.get(i));
					}
				}
			}
		}
		// The map is still empty when multi-thread transfer is off or when no cut survived. In
		// that case one range covers the whole file; an empty file gives 0→0.
		if(startEndMap.size()==0){
			startEndMap.put(0l,fileLength);
		}
		return startEndMap;
	}
	
	@Override
	public int getSourceType() {
		return 17;
	}

	@Override
	public int getDestType() {
		return 1;
	}
	
	@Override
	public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
		Set<TransformStrategy> strategies = new HashSet<>();
		// INSERT_ROW and IDENTITY_INSERT are always included; CREATE is added only when the
		// destination table does not exist yet.
		if (destTableExist) { // 创建策略
			strategies.add(TransformStrategy.INSERT_ROW);
			strategies.add(TransformStrategy.IDENTITY_INSERT);
		} else {
			strategies.add(TransformStrategy.CREATE);
			strategies.add(TransformStrategy.INSERT_ROW);
			strategies.add(TransformStrategy.IDENTITY_INSERT);
		}	
		return strategies;
	}
	
	@Override
	public List<BaseItem> createObjectItems(String id, Function fun) {
		TransformItem[] items = ((TransformerMetaData) this.getMetaData()).getTransformItems();
		TxtTransformFile txtFile = null;
		int txtCount = items.length;
		List<BaseItem> transformItems = new ArrayList<>(5);
		for (int i = 0; i < txtCount; i++) {
			// Only metadata items of type 3 produce table items; all others are skipped.
			if (items[i].getItemType() != 3) {
				continue;
			}
			
			Table table = new Table();
			table.setType(1);
			
			txtFile = (TxtTransformFile) items[i].getTransformFile();
			// Column count and names are read from the file only once; a positive count means
			// fillTxtFileInfo has already run for this file.
			if (txtFile.getColumnCount() <= 0) {
				
				fillTxtFileInfo(txtFile);
			}
			
			String fileName = txtFile.getFileName();
			if(StringUtil.isNotEmpty(txtFile.getBaseDir())){
				fileName = txtFile.getBaseDir() + File.separator + fileName;
			}
			// The table is named after the file with its extension removed.
			table.setName(FileUtil.getFileNameWithoutExtension(fileName));
			
			int columnCount = txtFile.getColumnCount();
			Column[] columns = new Column[columnCount];
			for (int j = 0; j < columnCount; j++) {
				Column column = new Column();
				if(txtFile.isShowColumnHeaders()){
					// When a column has no matching header name, the exception is printed and that
					// column's name is left unset rather than failing the whole item.
					try {
						column.setColumnName(txtFile.getColumnNames()[j].toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					// Without headers, columns are named by 1-based position: COL1, COL2, and so
					// on.
					column.setColumnName("COL" + (j + 1));
				}
				
				column.setColumnType(Types.VARCHAR);
				column.setColumnTypeName("VARCHAR");
				column.setPrecision(200);
				column.setNullable(true);

				columns[j] = column;
			}
			table.setColumns(columns);
			TransformItem transformItem = new TransformItem();
			transformItem.setSourceSchema(items[i].getSourceSchema());
			transformItem.setDestSchema(items[i].getDestSchema());
			transformItem.setSourceTable(table);
			transformItem.setTransformFile(txtFile);
			// Whether the schema is created follows the CREATE strategy of the original metadata
			// item.
			transformItem.setCreateSchema(items[i].getTransformStrategies().contains(TransformStrategy.CREATE));
			transformItems.add(transformItem);
		}
		return transformItems;
	}

	// 读取文件首行，填充列数及列名
	private void fillTxtFileInfo(TxtTransformFile txtFile) {
		Reader reader = null;
		try {
			String filePath = txtFile.getFileName();
			if (StringUtil.isNotEmpty(txtFile.getBaseDir())) {
				filePath = txtFile.getBaseDir() + File.separator + txtFile.getFileName();
			}
			InputStream inputStream = null;
			// 如果是自动识别字符集，根据字符集识别工具类进行识别并更新transformFile信息为特定字符集（初始值为自动识别）
			if (ENCODING_SELF_DETECT.equals(txtFile.getEncoding())) {
				EncodingDetector sinodetector = new EncodingDetector();
				// The detected index is mapped through Encoding.javaname, and the result replaces
				// the marker on the file object. Later reads therefore use the concrete charset,
				// and detection does not run again.
				int type = sinodetector.detectEncoding(new File(filePath), 10000);
				String encoding = Encoding.javaname[type];
				txtFile.setEncoding(encoding);
				inputStream = new FileInputStream(filePath);
			} else {
				inputStream = new FileInputStream(filePath);
			}
			// Skips the number of bytes that FileUtil.isBomFile returns for this file and
			// encoding, so a byte-order mark is not read into the first field.
			inputStream.skip(FileUtil.isBomFile(new File(filePath), txtFile.getEncoding()));

			InputStreamReader in = new InputStreamReader(inputStream, txtFile.getEncoding());
			reader = new BufferedReader(in, 102400);
			TxtDbDialectAdapter txtDbDialectAdapter = (TxtDbDialectAdapter)getDialectAdapter();
			 String[] strings = txtDbDialectAdapter.readRow(reader,txtFile);
			// The column count is the field count of the first row, whether that row holds headers
			// or data.
			txtFile.setColumnCount(strings.length);
			if(txtFile.isShowColumnHeaders()){
				txtFile.setColumnNames(strings);
			}else{
				txtFile.setColumnNames(new String[]{});
			}
			
		} catch (Exception e) {
			// Any I/O, decoding or parsing failure is rethrown as a ServiceException; the reader
			// is still closed in the finally block.
			throw new ServiceException(e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	@Override
	public List<BaseItem> createSchemaItems(String id, TransformStrategy[] strategies) {
		List<BaseItem> totalTransforms = new ArrayList<>();
		TransformFile[] transformFiles = ((TransformerMetaData) this.getMetaData()).getTransformFiles();
		// Every file item gets the destination session's current schema as its target, and the
		// file name as its source schema.
		String destCurrentSchema = this.getDestService().getCurrentSchema(getMetaData().getDestSession());
		for (TransformFile transformFile : transformFiles) {
			String fileName = transformFile.getFileName();
			TransformItem ti = new TransformItem();
			ti.setSourceSchema(fileName);
			ti.setTransformFile(transformFile);
			ti.setDestSchema(destCurrentSchema);
			// Each item starts with an empty, modifiable strategy set.
			ti.setTransformStrategies(new HashSet<>());
			totalTransforms.add(ti);
		}
		return totalTransforms;
	}
	
	@Override
	public void fillTransformObject(int itemType, List<TransformObject> objects, List<Set<TransformStrategy>> strategys, IDbService service, Session session, boolean source) {
		// Only the source side is built from the text files; destination objects are filled by the
		// parent from the database.
		if(!source){
			super.fillTransformObject(itemType, objects, strategys, service, session, source);
			return;
		}
		
		TransformerMetaData transformerMetaData = (TransformerMetaData) this.getMetaData();
		TransformFile[] txtFiles = transformerMetaData.getTransformFiles();
		TxtTransformFile txtTransformFile = null;
		for (TransformObject to : objects) {
			
			for (int i = 0; i < txtFiles.length; i++) {
				// A file is matched to an object when the file name without its extension equals
				// the object's name.
				if (FileUtil.getFileNameWithoutExtension(((TxtTransformFile) txtFiles[i]).getFileName()).equals(to.getName())) {
					
					txtTransformFile = (TxtTransformFile) txtFiles[i];
					break;
				}
			}
			if (txtTransformFile == null) {
				continue;
			}
			if (txtTransformFile.getColumnCount() <= 0) {
				fillTxtFileInfo(txtTransformFile);
			}
			int columnCount = txtTransformFile.getColumnCount();
			Column[] columns = new Column[columnCount];
			// Columns are built the same way as in createObjectItems: header names or COLn,
			// VARCHAR, precision 200, nullable.
			for (int j = 0; j < columnCount; j++) {
				Column column = new Column();
				if(txtTransformFile.isShowColumnHeaders()){
					column.setColumnName(txtTransformFile.getColumnNames()[j].toString());
				}else{
					column.setColumnName("COL" + (j + 1));
				}
				
				column.setColumnType(Types.VARCHAR);
				column.setColumnTypeName("VARCHAR");
				column.setPrecision(200);
				column.setNullable(true);

				columns[j] = column;
			}
			((Table) to).setColumns(columns);
		}
	}
	
	/**
	 * Marker encoding value that tells fillTxtFileInfo to detect the charset from the file
	 * contents.
	 */
	private static final String ENCODING_SELF_DETECT = "<自动识别>";
	
}
