/*
 * Plugs an Excel workbook source into the transfer-to-DM framework, turning each sheet that has
 * columns into a source table: column names come from the header cells and column types from the
 * cell in row 1. createSchemaItems yields one item naming the file, and createObjectItems expands
 * schema-level items into one table item per sheet. fillTransformObject rebuilds each chosen
 * table's columns and leaves the open workbook on the transform file, which
 * ExcelTransformerExecutor closes after the tasks finish. The metadata's use-XML flag is read when
 * a reader is picked and rewritten with the kind actually returned, so later reader calls follow
 * the same choice.
 */
package com.norrolix.dts.plugin.excel.dm7.transformer;

import com.norrolix.common.excel.ExcelHandlerFactory;
import com.norrolix.common.excel.ExcelReader;
import com.norrolix.common.excel.ExcelStreamReader;
import com.norrolix.common.excel.XmlExcelReader;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.Task;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.Constant;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.dialect.DialectAdapter;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Category;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.ExcelTransformFile;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.db.Dm7DbService;
import com.norrolix.dts.core.transformer.TransformerExecutor;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.core.util.DmVersionShowUtil;
import com.norrolix.dts.plugin.excel.dm7.config.TransformerConfiguration;
import com.norrolix.dts.plugin.excel.dm7.dialect.ExcelDmDialectAdapter;
import com.norrolix.dts.plugin.excel.dm7.task.CopyDataTask;
import com.norrolix.dts.plugin.support.dialect.Dm7Dialect;
import com.norrolix.dts.plugin.support.transformer.DmTransformerMetaData;
import com.norrolix.dts.plugin.support.transformer.ToDmTransformer;

import java.io.File;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

public class Transformer extends ToDmTransformer  {


	private static final String WIZARD_CLASS = "com.norrolix.dts.plugin.excel.dm7.gui.wizard.TransformWizard";
	/**
	 * Both dialects are DM7 dialects, but only the destination has a database service;
	 * getSourceService returns null because the workbook is read through ExcelReader instead.
	 */
	private Dialect sourceDialect = new Dm7Dialect();
	private Dialect destDialect = new Dm7Dialect();
	private IDbService destService = new Dm7DbService();

	public Transformer() {
		// Transfers from this plugin run with multi-threading turned off in the metadata.
		getMetaData().setMultiThread(false);
	}
	
	@Override
	public int getId() {
		return 10002;
	}
	
	@Override
	public String getName() {
		// The display name is a fixed EXCEL prefix followed by the DM version text from
		// DmVersionShowUtil.
		return new StringBuilder("EXCEL      ==>  ").append(DmVersionShowUtil.getShowDmVersionStr(true)).toString();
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
		return new ExcelDmDialectAdapter(this);
	}

	@Override
	protected TransformerMetaData createMetaData() {
		return new DmTransformerMetaData(this);
	}

	@Override
	public IDbService getSourceService() {
		return null;
	}

	@Override
	public IDbService getDestService() {
		return this.destService;
	}

	@Override
	public Dialect getSourceDialect() {
		return this.sourceDialect;
	}

	@Override
	public Dialect getDestDialect() {
		return this.destDialect;
	}
	@Override
	public TransformerExecutor createExecutor() {
		return new ExcelTransformerExecutor();
	}

	@Override
	public Task createTask(BaseItem transformItem, int taskType) throws Exception {
		// Only task type 16 is handled here, by a CopyDataTask bound to this transformer and the
		// item; every other type goes to the parent.
		if (taskType == 16)
			return new CopyDataTask(this, transformItem);
		return super.createTask(transformItem, taskType);
	}
	@Override
	public int getSourceType() {
		return 15;
	}
	@Override
	public int getDestType() {
		return 1;
	}

	/**
	 * 默认转换策略，按目标表是否已存在区分
	 */
	@Override
	public Set<TransformStrategy> getTableDefaultTransformStrategies(boolean destTableExist) {
		// A fresh set is built on each call. Existing tables get INSERT_ROW and IDENTITY_INSERT,
		// and missing tables get CREATE as well.
		Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
		if (destTableExist) {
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
		TransformerMetaData md = (TransformerMetaData) this.getMetaData();
		String fileName = md.getTransformFile().getFileName();
		// fileName keeps the bare name for the .xlsx suffix checks below, while filePath is the
		// path that the reader actually opens.
		String filePath = fileName;
		if (StringUtil.isNotEmpty(md.getTransformFile().getBaseDir())) {
			filePath = new StringBuilder(md.getTransformFile().getBaseDir()).append(File.separator).append(fileName).toString();
		}
		// The stored use-XML flag guides which reader the factory returns. It is then overwritten
		// with 1 for an XmlExcelReader and 0 otherwise, so later calls open the file the same way.
		ExcelReader excelReader = ExcelHandlerFactory.getExcelReader(filePath, Constant.READ_EXCEL_BY_OPENXML, md.getUseXML());
		md.setUseXML(excelReader instanceof XmlExcelReader ? 1 : 0);
		Object workbook = excelReader.getWorkbook(filePath);
		Object sheet = null;
		int columnCount = 0;
		Table table = null;
		Column column = null;
		Column[] columns = null;
		String columnName = null;
		int columnType = 0;
		int val = 0;
		// With cell-as-string on, every column becomes VARCHAR(200). Outside the .xlsx streaming
		// path, header cells are then not read at all, so names fall back to COL1, COL2 and so on.
		boolean cellAsString = ((ExcelTransformFile) md.getTransformFile()).isCellAsString();
		String[][] rows = null;

		int sheetCount = excelReader.getSheetCount(workbook);
		List<BaseItem> transformItems = new ArrayList<BaseItem>(sheetCount);

		// Only existing items of type 3 are expanded, and each one yields a table item for every
		// sheet. Two such items therefore list every sheet twice, once for each destination
		// schema.
		TransformItem[] existTransformItems = md.getTransformItems();
		for (int i = 0; i < existTransformItems.length; i++) {
			TransformItem item = existTransformItems[i];
			if (item.getItemType() != 3) {
				continue;
			}
			String schema = item.getDestSchema();
			for (int t = 0; t < sheetCount; t++) {
				sheet = excelReader.getSheet(workbook, t);
				table = new Table();
				table.setSchemaName(schema);
				table.setName(excelReader.getName(sheet));
				columnCount = excelReader.getColumnCount(sheet);
				// A sheet with no columns is skipped, and the scan goes on with the next sheet.
				if (columnCount == 0) {
					continue;
				}
				// Per-sheet state is reset here, so val numbers unnamed columns from 1 again on
				// each sheet.
				columns = new Column[columnCount];
				columnName = null;
				val = 0;
				rows = null;
				// For .xlsx files under OpenXML reading, the reader is cast to ExcelStreamReader
				// and the row at index 1 is fetched once per sheet; any exception is swallowed and
				// rows stays null.
				if (Constant.READ_EXCEL_BY_OPENXML) {
					if (fileName.toLowerCase().endsWith(".xlsx")) {
						try {
							rows = ((ExcelStreamReader)excelReader).getRow(workbook, sheet, 1);
						} catch (Exception e) {
						} 
					}
				}
				// j advances only at the end of the body, so each of the columnCount slots is
				// filled once.
				for (int j = 0; j < columnCount;) {
					columnName = null;
					columnType = 0;
					// Streamed .xlsx files take the name from the fetched row; a read failure
					// leaves it null, which falls through to a COLn name.
					if (Constant.READ_EXCEL_BY_OPENXML && fileName.toLowerCase().endsWith(".xlsx")) {
						try {
							columnName = ((ExcelStreamReader)excelReader).getCellValue(workbook, rows, j);
						} catch (Exception e) {
						} 
					} else {
						if (!cellAsString) {
							columnName = excelReader.getCellValue(sheet, 0, j);
						} 
					}

					column = new Column();
					// Empty names are numbered in the order they appear: headers id, blank, blank
					// become id, COL1, COL2.
					if (StringUtil.isEmpty(columnName)) {
						val++;
						columnName = new StringBuilder("COL").append(String.valueOf(val)).toString();
					}
					column.setColumnName(columnName);

					if (cellAsString) {
						column.setColumnType(Types.VARCHAR);
						column.setColumnTypeName("VARCHAR");
						column.setPrecision(200);
					} else {
						// Only the cell at row 1 of column j decides the type. A type code that
						// matches none of the cases leaves the column's type and type name unset.
						columnType = excelReader.getCellDataType(sheet, 1, j);
						switch (columnType) {
						case Types.VARCHAR:
							column.setColumnType(Types.VARCHAR);
							column.setColumnTypeName("VARCHAR");
							column.setPrecision(200);
							break;
						case Types.BIGINT:
							column.setColumnType(Types.BIGINT);
							column.setColumnTypeName("BIGINT");
							break;
						case Types.DECIMAL:
							column.setColumnType(Types.DECIMAL);
							column.setColumnTypeName("DECIMAL");
							break;
						case Types.DOUBLE:
							column.setColumnType(Types.DOUBLE);
							column.setColumnTypeName("DOUBLE");
							break;
						case Types.TIMESTAMP:
							column.setColumnType(Types.TIMESTAMP);
							column.setColumnTypeName("TIMESTAMP");
							break;
						case Types.DATE:
							column.setColumnType(Types.DATE);
							column.setColumnTypeName("DATE");
							break;
						case Types.BOOLEAN:
							column.setColumnType(Types.BOOLEAN);
							column.setColumnTypeName("BOOLEAN");
							break;
						case Types.TIME:
							column.setColumnType(Types.TIME);
							column.setColumnTypeName("TIME");
							break;
						}
					}
					// Every column is marked nullable, whatever the sampled cell holds.
					column.setNullable(true);
					columns[j] = column;
					j++;
				}
				table.setColumns(columns);
				// The sheet becomes the source table of a new item in the parent item's
				// destination schema, and CREATE among the parent's strategies turns on schema
				// creation.
				TransformItem transformItem = new TransformItem();
				transformItem.setSourceTable(table);
				transformItem.setDestSchema(schema);
				transformItem.setCreateSchema(item.getTransformStrategies().contains(TransformStrategy.CREATE));
				transformItems.add(transformItem);
			}
		}
		return transformItems;
	}
	@Override
	public List<BaseItem> createSchemaItems(String id,
			TransformStrategy[] strategies) {
		// Returns one schema item: the source schema is the bare file name, the destination schema
		// is the destination session's current schema, and the strategy set starts empty.
		List<BaseItem> totalTransforms = new ArrayList<BaseItem>();
		String fileName = ((TransformerMetaData) getMetaData()).getTransformFile().getFileName();
		TransformItem transformItem = new TransformItem();
		transformItem.setSourceSchema(fileName);
		transformItem.setDestSchema(getDestService().getCurrentSchema(getMetaData().getDestSession()));
		transformItem.setTransformStrategies(new HashSet<TransformStrategy>());
		totalTransforms.add(transformItem);
		return totalTransforms;
	}
	
	@Override
	public void fillTransformObject(int itemType, List<TransformObject> objects, 
			List<Set<TransformStrategy>> strategys, IDbService service
			, Session session, boolean source) {
		
		// On the source side only item type 1 is handled; the destination side is handed entirely
		// to the parent, which then returns.
		if (source) {
			if (itemType != 1)
				return;
		} else {
			super.fillTransformObject(itemType, objects, strategys, service, session, source);
			return;
		}
		TransformerMetaData md = (TransformerMetaData) this.getMetaData();
		String fileName = md.getTransformFile().getFileName();
		if (StringUtil.isNotEmpty(md.getTransformFile().getBaseDir())) {
			fileName = new StringBuilder(md.getTransformFile().getBaseDir()).append(File.separator).append(fileName).toString();
		}
		ExcelReader excelReader = ExcelHandlerFactory.getExcelReader(fileName, Constant.READ_EXCEL_BY_OPENXML, md.getUseXML());
		md.setUseXML(excelReader instanceof XmlExcelReader ? 1 : 0);
		Object workbook = excelReader.getWorkbook(fileName);
		// The opened workbook stays on the transform file, and ExcelTransformerExecutor closes it
		// and clears the reference after the tasks finish.
		md.getTransformFile().setDocument(workbook);
		
		Object sheet = null;
		int columnCount = 0;
		Column column = null;
		Column[] columns = null;
		String columnName = null;
		int columnType = 0;
		int val = 0;
		String[][] rows = null;
		
		// Each object is a Table chosen earlier. Its sheet is looked up by the table's name, and
		// its columns are rebuilt from the workbook.
		for (Object object : objects) {
			Table sourceTable = (Table) object;
			sheet = excelReader.getSheet(workbook, sourceTable.getName());
			columnCount = excelReader.getColumnCount(sheet);
			columns = new Column[columnCount];
			columnName = null;
			// val restarts for each table, so unnamed columns are numbered from COL1 within each
			// sheet.
			val = 0;
			rows = null;
			if (Constant.READ_EXCEL_BY_OPENXML) {
				if (fileName.toLowerCase().endsWith(".xlsx")) {
					try {
						rows = ((ExcelStreamReader)excelReader).getRow(workbook, sheet, 1);
					} catch (Exception e) {
						
					}
				}
			}
			for (int j = 0; j < columnCount; j++) {
				if (Constant.READ_EXCEL_BY_OPENXML && fileName.toLowerCase().endsWith(".xlsx")) {
					try {
						columnName = ((ExcelStreamReader)excelReader).getCellValue(workbook, rows, j);
					} catch (Exception e) {
					}
				} else {
					// Unlike createObjectItems, this reads header cell (0, j) even when
					// cell-as-string is on, so real header names are kept in that mode.
					columnName = excelReader.getCellValue(sheet, 0, j);
				}

				column = new Column();
				if (StringUtil.isEmpty(columnName)) {
					val += 1;
					columnName = new StringBuilder("COL").append(String.valueOf(val)).toString();
				}
				column.setColumnName(columnName);

				// Cell-as-string forces VARCHAR(200). Otherwise the row-1 cell decides the type,
				// with the same mapping as in createObjectItems.
				if (((ExcelTransformFile) md.getTransformFile()).isCellAsString()) {
					column.setColumnType(Types.VARCHAR);
					column.setColumnTypeName("VARCHAR");
					column.setPrecision(200);
				} else {
					columnType = excelReader.getCellDataType(sheet, 1, j);
					switch (columnType) {
					case Types.VARCHAR:
						column.setColumnType(Types.VARCHAR);
						column.setColumnTypeName("VARCHAR");
						column.setPrecision(200);
						break;
					case Types.BIGINT:
						column.setColumnType(Types.BIGINT);
						column.setColumnTypeName("BIGINT");
						break;
					case Types.DECIMAL:
						column.setColumnType(Types.DECIMAL);
						column.setColumnTypeName("DECIMAL");
						break;
					case Types.DOUBLE:
						column.setColumnType(Types.DOUBLE);
						column.setColumnTypeName("DOUBLE");
						break;
					case Types.TIMESTAMP:
						column.setColumnType(Types.TIMESTAMP);
						column.setColumnTypeName("TIMESTAMP");
						break;
					case Types.DATE:
						column.setColumnType(Types.DATE);
						column.setColumnTypeName("DATE");
						break;
					case Types.BOOLEAN:
						column.setColumnType(Types.BOOLEAN);
						column.setColumnTypeName("BOOLEAN");
						break;
					case Types.TIME:
						column.setColumnType(Types.TIME);
						column.setColumnTypeName("TIME");
						break;
					}
				}
				column.setNullable(true);
				columns[j] = column;
			}
			// The new array has one Column for each sheet column and replaces whatever columns the
			// table carried before.
			sourceTable.setColumns(columns);
		}
	}
}
