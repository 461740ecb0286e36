/*
 * Loads the pages of an XML transfer-task document into the TransformerMetaData held by a
 * transformer, and writes that metadata back out as the same pages. fill reads Source, Destination
 * and Config first, then one or two further pages chosen by the selection type that Config sets.
 * fillPage finds each page's node under the root element and passes it to one overridable fill
 * method per page. writePage creates the document when needed, empties or recreates the page node
 * and calls the matching write method. The runtime flag adds steps that need live services:
 * loading database metadata, reading a mapping file and splitting query text into statements.
 */
package com.norrolix.dts.core.config;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.log.Log;
import com.norrolix.common.log.LogFactory;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.sql.yacc.SQLLexer;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.DataSourceType;
import com.norrolix.dts.core.model.DataTypeMapping;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Procedure;
import com.norrolix.dts.core.model.StorageOption;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformFile;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformMode;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.TransformerMetaData;
import com.norrolix.dts.plugin.support.task.TaskComputation;
import com.norrolix.dts.rcp.service.DataTypeMappingService;
import com.norrolix.dts.schedule.ScheduleLogManager;

import java.io.File;
import java.io.IOException;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adds transformer-level page handling on top of BaseConfiguration, whose xmlReader, xmlWriter and
 * helpers such as fillSession, fillModePage and fireConfigChanged it calls. A subclass changes how
 * one page is read or saved by overriding the protected fill or write method for that page, or one
 * of the empty hooks.
 */
public class BaseTransformerConfiguration extends BaseConfiguration {
	/**
	 * Logger shared with subclasses. The logInfo override below discards its message, so the
	 * progress messages this class sends to logInfo produce no output unless a subclass overrides
	 * logInfo again.
	 */
	protected Log log = LogFactory.getLog(BaseTransformerConfiguration.class);
	/**
	 * Starts as null and is replaced by whatever setScheduleLogManager receives.
	 */
	private ScheduleLogManager scheduleLogManager = null;

	/**
	 * Fills every page a task needs, in order. The boolean results of fillPage are ignored, so a
	 * page whose node is missing, or a document that names another transformer, just leaves that
	 * page unfilled and the next page is still tried.
	 */
	@Override
	public void fill(IPluginer transformer, boolean runtime) {
		// Source is filled before Destination because a file Destination page at runtime copies
		// the source dialect's types and the source catalog, which exist only once Source has been
		// filled.
		fillPage(transformer, "Source", runtime);

		fillPage(transformer, "Destination", runtime);

		fillPage(transformer, "Config", runtime);

		// The pages filled after the first three depend on the selection type set from the Config
		// page. Config must therefore be filled before this value is read.
		int selectType = transformer.getMetaData().getSelectObjectType();
		// Selection type 4 fills only Object_strategy after Config. No Mode page is read, so the
		// schema lookup and the runtime mapping-file loading done in the Mode branch do not happen
		// for this type.
		if (selectType == 4){
			fillPage(transformer, "Object_strategy", runtime);
		} else if (selectType == 3) {
			// 输入查询语句
			fillPage(transformer, "Query", runtime);
			// Query must come before Object because fillObjectPage takes the parsed query
			// statements and the schema item that fillQueryPage put on the metadata.
			fillPage(transformer, "Object", runtime);
		} else if (selectType == 2) {
			fillPage(transformer, "Mode", runtime);
			fillPage(transformer, "Object_strategy", runtime);
		} else {
			// Any other selection type, including a value never set by Config, falls through to
			// Mode followed by the per-item Object page.
			fillPage(transformer, "Mode", runtime);
			fillPage(transformer, "Object", runtime);
		}

	}

	/**
	 * Design-time variant. With runtime false no database metadata is loaded, no SQL is split into
	 * statements and no mapping file is read.
	 */
	@Override
	public void fillPage(IPluginer transformer, String pageName) {

		fillPage(transformer, pageName, false);
	}

	/**
	 * Discards every message. Overriding it is the only way for the runtime progress messages
	 * written by this class to reach a log.
	 */
	@Override
	protected void logInfo(String string) {
	}

	@Override
	public boolean fillPage(IPluginer transformer, String pageName, boolean runtime) {
		// Returns false when the document belongs to another transformer or the page node is
		// missing. Otherwise it returns true, even for page names it does not handle.
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();

		// The document is taken from the metadata as it stands, so a config document must already
		// be set before any page is filled.
		Object document = metaData.getConfigDocument();

		Object rootElement = xmlReader.getRootElement(document);

		try{
			String typeStr = xmlReader.getAttributeValue(rootElement, "transformer");
			// The page is filled only when the document's transformer id matches this transformer.
			// A missing or non-numeric attribute throws inside the try, is ignored, and filling
			// goes ahead.
			if (transformer.getId() != Integer.parseInt(typeStr)) {
				return false;
			}
		}catch (Exception e){
			//ignore
		}

		Object pageNode = null;
		// Both object pages read the same TransformItems node, which writePage also uses for them.
		if ("Object".equals(pageName) || "Object_strategy".equals(pageName)){
			pageNode = xmlReader.getNode(rootElement, "TransformItems");
		} else {
			// Every other page is looked up by a child of the root named exactly like the page.
			// For example, the Config page reads the root's Config child.
			pageNode = xmlReader.getNode(rootElement, pageName);
		}
		if (pageNode == null) {
			return false;
		}

		// For endpoint pages the type attribute selects a database session or a file description.
		// Any other type value fills nothing, yet the method still returns true.
		if ("Source".equals(pageName) || "Destination".equals(pageName)) {
			boolean isSource = "Source".equals(pageName);

			String type = xmlReader.getAttributeValue(pageNode, "type");
			if ("db".equals(type)) {
				Dialect dialect = (isSource ? transformer.getSourceDialect() : transformer.getDestDialect());
				// The dialect of the matching side is passed along, so source and destination
				// sessions are each built against their own dialect.
				DTSSession session = fillSession(pageNode, dialect, runtime);

				if (isSource) {
					metaData.setSourceSession(session);
					// The catalog comes from the session's Database entry. When that entry is
					// absent the catalog is set to null, overwriting any catalog already stored.
					metaData.setSourceCatalog(session.get("Database") == null ?
							null : (String) session.get("Database"));
				} else {
					metaData.setDestSession(session);
					metaData.setDestCatalog(session.get("Database") == null ?
							null : (String) session.get("Database"));
				}

				// Only at runtime is the live service asked to load metadata into the session, so
				// a design-time fill needs no open connection.
				if (runtime) {
					IDbService transformService = (isSource ? transformer.getSourceService() : transformer.getDestService());
					session.fillMetaData(transformService, metaData, dialect, isSource);
				}
			} else if ("file".equals(type)) {
				// The casts to ITransformer in this method assume every transformer passed to
				// fillPage implements that interface. Otherwise Java throws ClassCastException
				// here.
				fillFilePage((ITransformer) transformer, document, pageNode, pageName, runtime);
			}
		} else if ("FileFormat".equals(pageName)) {
			fillFileFormatPage((ITransformer) transformer, document, pageNode, pageName, runtime);
		} else if ("Config".equals(pageName)) {
			fillConfigPage((ITransformer) transformer, document, pageNode, pageName, runtime);
		} else if ("Mode".equals(pageName)) {
			// Schemas are looked up from the live source session. Any failure is swallowed, which
			// leaves the source schema and schema list as they were.
			Session sourceSession = metaData.getSourceSession();

			IDbService sourceTransformService = transformer.getSourceService();
			// When the transformer has no source service, the schema lookup is skipped and the
			// source schema stays as it was.
			if (sourceTransformService != null) {
				try {
					String[] sourceSchemas = sourceTransformService.getSchemas(sourceSession);

					String sourceSchema = sourceTransformService.getCurrentSchema(sourceSession, sourceSchemas);
					metaData.setSourceSchema(sourceSchema);

					metaData.setSourceSchemas(sourceSchemas);
				} catch (Exception ex) {
					// ignore
				}
			}

			if (runtime) {
				// A custom mapping file is loaded only at runtime and only when the file exists.
				// With the default map, any other mappings are cleared so that the Config-page
				// mappings, filled before this page, alone are used.
				if (!metaData.isUseDefaultDataTypeMap()) {
					// The mapping file path is kept in the transformer's data under
					// dataTypeMapFile and must be a String, or the cast below fails.
					Object datatypeFile = transformer.getData("dataTypeMapFile");

					File file = null;
					if (datatypeFile != null) {
						file = new File((String) datatypeFile);
					}

					if (file != null && file.exists()) {
						// Both data source type codes are turned into type names before the
						// mapping service reads the file.
						String source = DataSourceType.getTypeName(transformer.getSourceType());
						String target = DataSourceType.getTypeName(transformer.getDestType());

						// This replaces the whole mapping list, including any mappings the Config
						// page appended earlier in the same fill.
						metaData.setDataTypeMappings(DataTypeMappingService.getInstance().getDataTypeMappings(file, source,
								target));
					}
				} else {
					metaData.setDataTypeMappings(metaData.getTransformDataTypeMappings());
				}
			}

			// simple is read with Boolean.parseBoolean. A missing attribute, or any text other
			// than true in any letter case, therefore selects the custom mode.
			String value = xmlReader.getAttributeValue(pageNode, "simple");
			if (Boolean.parseBoolean(value)) {
				fillSimpleModePage((ITransformer) transformer, document, pageNode, pageName, runtime);
			} else {
				fillCustomModePage((ITransformer) transformer, document, pageNode, pageName, runtime);
			}
		} else if ("Query".equals(pageName)) {
			fillQueryPage((ITransformer) transformer, document, pageNode, pageName, runtime);
		} else if ("Object".equals(pageName)) {
			fillObjectPage((ITransformer) transformer, document, pageNode, pageName, runtime);
		} else if ("Object_strategy".equals(pageName)) {
			fillDefaultObjectPage((ITransformer) transformer, document, pageNode, pageName, runtime);
		}

		return true;
	}
	
	/**
	 * Subclasses may return their own TransformFile type for destination file pages.
	 */
	protected TransformFile createTransformFile() {
		return new TransformFile();
	}

	/**
	 * Only the Destination page is read from file settings. A file Source page fills nothing.
	 */
	protected void fillFilePage(ITransformer transformer, Object document, Object pageNode, String pageName,
			boolean runtime) {

		// Only the Destination page carries a File child. writeFilePage writes it under the same
		// condition.
		if ("Destination".equals(pageName)) {
			TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();

			// Without a File child the transform file stays as it was, but the runtime dialect
			// copy below still runs for the Destination page.
			Object fileNode = xmlReader.getNode(pageNode, "File");
			if (fileNode != null) {
				TransformFile transformFile = createTransformFile();

				// The element text becomes the file name, and encoding is set even when the reader
				// returns null. nullString and baseDir keep the TransformFile defaults when they
				// are absent.
				transformFile.setFileName(xmlReader.getElementValue(fileNode));
				transformFile.setEncoding(xmlReader.getAttributeValue(fileNode, "encoding"));

				String nullString = xmlReader.getAttributeValue(fileNode, "nullString");
				if (nullString != null) {
					transformFile.setNullString(nullString);
				}

				String baseDir = xmlReader.getAttributeValue(fileNode, "baseDir");
				if (baseDir != null) {
					transformFile.setBaseDir(baseDir);
				}

				metaData.setTransformFile(transformFile);
			}
		} else {
			// A Source file page returns here, so the runtime dialect copy below only ever runs
			// for a file Destination.
			return;
		}

		if (runtime) {
			Dialect sourceDialect = transformer.getSourceDialect();
			Dialect destDialect = transformer.getDestDialect();

			// A file destination has no native dialect, so every source type name is registered on
			// the destination dialect under the same type code. The source keywords and catalog
			// carry over as well.
			for (int typeCode : sourceDialect.getTypeCodes()) {
				// Each name of a type code is registered separately under that same code, and
				// codes with no names are skipped. For example, a source code with two names gives
				// the destination dialect both names for it.
				String[] typeNames = sourceDialect.getTypeNames(typeCode);
				if (typeNames != null) {
					for (String typeName : typeNames) {
						destDialect.registerColumnType(typeCode, typeName);
					}
				}
			}

			destDialect.setKeywords(sourceDialect.getKeywords());

			TransformerMetaData metaData = ((TransformerMetaData) transformer.getMetaData());
			// The destination catalog copies the source catalog because a file target has no
			// catalog of its own.
			metaData.setDestCatalog(metaData.getSourceCatalog());
		}
	}

	/**
	 * Empty in this class. fill never requests the FileFormat page, so this method is reached only
	 * through a direct fillPage call or a subclass.
	 */
	protected void fillFileFormatPage(ITransformer transformer, Object document, Object pageNode, String pageName,
			boolean runtime) {
	}

	/**
	 * Reads the simple Mode page form. A true isQuery switches the task to query input and skips
	 * the schema pair. A missing or false isQuery means object selection from one source and one
	 * destination schema.
	 */
	protected void fillSimpleModePage(ITransformer transformer, Object document, Object pageNode, String pageName,
			boolean runtime) {
		boolean isQuery = Boolean.parseBoolean(xmlReader.getAttributeValue(pageNode, "isQuery"));
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();

		if (isQuery) {
			metaData.setTransformMode(TransformMode.INPUT_QUERY);
		} else {
			// Both schemas come from the attributes of the single Schema child. writeModePage
			// writes that child only when isQuery is false.
			Object schemaNode = xmlReader.getNode(pageNode, "Schema");
			String schema = xmlReader.getAttributeValue(schemaNode, "source");
			String destSchema = xmlReader.getAttributeValue(schemaNode, "destination");

			metaData.setSourceSchema(schema);
			metaData.setDestSchema(destSchema);

			metaData.setTransformMode(TransformMode.SELECT_OBJECT);

			if (runtime) {
				// Only the source schema is named in the message, which reaches a log only if
				// logInfo is overridden.
				logInfo(Messages.getMessage("dts.config.runtime.mode.schema.toTransform", schema));
			}
		}
	}

	/**
	 * Reads task-wide settings: selection type, import options, name casing, the char-length flag,
	 * error and thread settings, and the data-type mappings stored in the document.
	 */
	protected void fillConfigPage(ITransformer transformer, Object document, Object pageNode, String pageName,
			boolean runtime) {
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();

		// selectObjType is read first because the import settings below depend on it. When the
		// attribute is absent, the type already on the metadata decides.
		String value = xmlReader.getAttributeValue(pageNode, "selectObjType");
		if(value != null) {
			// A non-numeric selectObjType throws NumberFormatException out of the page fill.
			metaData.setSelectObjectType(Integer.parseInt(value));
		}
		// Each import attribute overwrites the config only when present, so absent ones keep
		// whatever values the config already holds.
		if(metaData.getSelectObjectType() == 4) {
			value = xmlReader.getAttributeValue(pageNode, "importFilePath");
			if (value != null) {
				metaData.getConfig().setImportFilePath(value);
			}
			
			value = xmlReader.getAttributeValue(pageNode, "importBaseDir");
			if (value != null) {
				metaData.getConfig().setImportBaseDir(value);
			}
			
			value = xmlReader.getAttributeValue(pageNode, "importFileEncode");
			if (value != null) {
				metaData.getConfig().setImportFileEncode(value);
			}
			
			value = xmlReader.getAttributeValue(pageNode, "importFileColSeparator");
			if (value != null) {
				metaData.getConfig().setImportColumnSeparator(value);
			}
			value = xmlReader.getAttributeValue(pageNode, "importFileTextQuote");
			if (value != null) {
				metaData.getConfig().setImportTextQuote(value);
			}
		}
		// Applied only when present. Boolean.parseBoolean turns any text other than true, in any
		// case, into false.
		value = xmlReader.getAttributeValue(pageNode, "objectNameToUpperCase");
		if (value != null) {
			boolean isDestObjectNameToUpperCase = Boolean.parseBoolean(value);
			metaData.setDestObjectNameToUpperCase(isDestObjectNameToUpperCase);
		}
		// Absent or empty means true. Boolean.valueOf treats any text other than "true", in any
		// case, as false.
		boolean useDefaultDataTypeMap = true;
		String type = xmlReader.getAttributeValue(pageNode, "useDefaultDataTypeMap");
		if(StringUtil.isNotEmpty(type)){
			useDefaultDataTypeMap = Boolean.valueOf(type);
		}
		metaData.setUseDefaultDataTypeMap(useDefaultDataTypeMap);

		// Defaults to "1" when the attribute is missing or empty, and is always stored on the
		// transformer under length_in_char.
		String lenghInChar = "1";
		String lengthInChar = xmlReader.getAttributeValue(pageNode, "lengthInChar");
		if(StringUtil.isNotEmpty(lengthInChar)){
			lenghInChar = lengthInChar;
		}
		transformer.setData("length_in_char", lenghInChar);

		// The attribute object is fetched first, so an attribute that is present but empty still
		// counts and sets continueWhenError to false.
		Object prop = xmlReader.getAttribute(pageNode, "continueWhenError");
		if (prop != null) {
			boolean b = Boolean.parseBoolean(xmlReader.getAttributeValue(prop));
			metaData.setContinueWhenError(b);
		}
		
		prop = xmlReader.getAttribute(pageNode, "threadCount");
		if (prop  != null) {
			// threadCount must be an integer when present, or parsing throws.
			int b = Integer.parseInt(xmlReader.getAttributeValue(prop));
			metaData.getConfig().setThreadCount(b);
		}

		// 填充数据类型映射
		Object dataTypeMappingsNode = xmlReader.getNode(pageNode, "dataTypeMappings");
		// An empty dataTypeMappings node, or one with no dataTypeMapping children, leaves the
		// mapping list untouched.
		if(dataTypeMappingsNode != null){
			// Each dataTypeMapping child becomes one DataTypeMapping. Type names are copied even
			// when missing. Numeric fields are set only when present and non-empty, so absent ones
			// keep the object's defaults.
			List<Object> dataTypeMappingNodes = xmlReader.getNodeList(dataTypeMappingsNode, "dataTypeMapping");

			if(dataTypeMappingNodes != null && dataTypeMappingNodes.size() > 0){
				
				List<DataTypeMapping> dataTypeMappings = new ArrayList<>();
				
				DataTypeMapping dataTypeMapping = null;
				for (Object dataTypeMappingNode : dataTypeMappingNodes) {
					dataTypeMapping = new DataTypeMapping();
					dataTypeMapping.setSourceTypeName(xmlReader.getAttributeValue(dataTypeMappingNode, "sourceTypename"));

					String sourcePrecision = xmlReader.getAttributeValue(dataTypeMappingNode, "sourcePrecision");
					if(StringUtil.isNotEmpty(sourcePrecision)){
						dataTypeMapping.setSourcePrecision(Integer.parseInt(sourcePrecision));
					}

					String sourceScale = xmlReader.getAttributeValue(dataTypeMappingNode, "sourceScale");
					if(StringUtil.isNotEmpty(sourceScale)){
						dataTypeMapping.setSourceScale(Integer.parseInt(sourceScale));
					}

					dataTypeMapping.setDestTypeName(xmlReader.getAttributeValue(dataTypeMappingNode, "destTypename"));

					String destPrecision = xmlReader.getAttributeValue(dataTypeMappingNode, "destPrecision");
					if(StringUtil.isNotEmpty(destPrecision)){
						dataTypeMapping.setDestPrecision(Integer.parseInt(destPrecision));
					}

					String destPrecisionTimes = xmlReader.getAttributeValue(dataTypeMappingNode, "destPrecisionTimes");
					if(StringUtil.isNotEmpty(destPrecisionTimes)){
						// Parsed as a float rather than an int. For example, "1.5" is stored as
						// 1.5f, while a non-numeric value throws NumberFormatException.
						dataTypeMapping.setDestPrecisionTimes(Float.parseFloat(destPrecisionTimes));
					}

					String destScale = xmlReader.getAttributeValue(dataTypeMappingNode, "destScale");
					if(StringUtil.isNotEmpty(destScale)){
						dataTypeMapping.setDestScale(Integer.parseInt(destScale));
					}

					String destIsChar = xmlReader.getAttributeValue(dataTypeMappingNode, "destIsChar");
					if(StringUtil.isNotEmpty(destIsChar)){
						dataTypeMapping.setDestIsChar(Boolean.valueOf(destIsChar));
					}

					// Every mapping read from the document is given type 2 and subtype 2.
					dataTypeMapping.setType(2);
					dataTypeMapping.setSubType(2);
					
					dataTypeMappings.add(dataTypeMapping);
				}

				// Mappings from the config page are appended to any already present rather than
				// replacing them, so filling this page twice adds duplicates.
				if(metaData.getDataTypeMappings() != null){
					metaData.getDataTypeMappings().addAll(dataTypeMappings);
				}else{
					metaData.setDataTypeMappings(dataTypeMappings);
				}
			}
		}
	}

	/**
	 * Marks the task as object selection, then passes the page to the inherited fillModePage
	 * together with the destination service.
	 */
	protected void fillCustomModePage(ITransformer transformer, Object document, Object pageNode, String pageName,
			boolean runtime) {
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();

		// When this attribute is present, the metadata must already hold a source session, such as
		// one set by a database Source page. Otherwise the set call below fails.
		String value = xmlReader.getAttributeValue(pageNode, "oracleMaintained");
		if (value != null) {
			// Stored on the source session as an Integer. writeModePage reads it back from there
			// when saving.
			metaData.getSourceSession().set("oracleMaintained", Integer.parseInt(value));
		}

		// The mode is set before delegating, so the inherited method already sees SELECT_OBJECT.
		metaData.setTransformMode(TransformMode.SELECT_OBJECT);
		super.fillModePage(pageNode, metaData, runtime, transformer.getDestService());
	}

	/**
	 * Reads the destination schema, an optional schema-creation item and the query text. At
	 * runtime it also splits the text into the statements that query items use.
	 */
	protected void fillQueryPage(ITransformer transformer, Object document, Object pageNode, String pageName,
			boolean runtime) {
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();
		

		// Without a Schema child, the destination schema and the item list are left untouched and
		// only the query text is read.
		Object schemaElement = xmlReader.getNode(pageNode, "Schema");
		if(schemaElement != null){
			String destSchema = xmlReader.getAttributeValue(schemaElement, "destination");
			// Set even when the reader returns null. fillObjectPage does not reread it for query
			// items, which take their schema from their own attributes.
			metaData.setDestSchema(destSchema);
			
			String value = xmlReader.getAttributeValue(schemaElement, "destUseParsedSourceSchema");
			if (value != null) {
				boolean destUseParsedsourceSchema = Boolean.parseBoolean(value);
				metaData.setDestUseParsedsourceSchema(destUseParsedsourceSchema);
			}
			// 策略中含有CREATE时，创建模式转换项
			List<Object> strategyNodes = xmlReader.getNodeList(schemaElement, "Strategies/Strategy");
			// Only the first CREATE strategy matters. It replaces the item list with a single
			// schema item whose source and destination schema are both the destination schema.
			for (Object strategyNode : strategyNodes) {
				String elementValue = xmlReader.getElementValue(strategyNode);
				if (TransformStrategy.CREATE.name().equals(elementValue)) {
					TransformItem schemaItem = new TransformItem();
					
					schemaItem.setSourceSchema(destSchema); 
					schemaItem.setDestSchema(destSchema);
					schemaItem.setTransformStrategies(new HashSet<TransformStrategy>());
					schemaItem.getTransformStrategies().add(TransformStrategy.CREATE);
					
					// The item list is replaced by a fixed-size one-element list from
					// Arrays.asList, dropping any items already set.
					metaData.setItems(Arrays.asList(schemaItem));
					break;
				}
			}
		}

		// The whole element text is kept as the query text. At runtime it is also split by the
		// lexer into separate statements, and these are matched in order to query items on the
		// Object page.
		String sql = xmlReader.getElementValue(pageNode);
		// A null text leaves the query text and the statement array as they were.
		if (sql != null) {
			metaData.setQueryText(sql);
			if (runtime) {
				SQLLexer sqlLexer = new SQLLexer();
				try {
					// A lexer IOException is rethrown unchecked with a localized message, which
					// ends the whole fill.
					sqlLexer.parse(sql);
				} catch (IOException e) {
					throw new RuntimeException(Messages.getMessage("error.sql.parse"), e);
				}

				ArrayList<String> sqls = sqlLexer.getSqls();
				// For example, two statements feed the first two query-type items on the Object
				// page, in order, and a third query item gets no SQL.
				metaData.setQuerySQLs(sqls.toArray(new String[sqls.size()]));
			}

		}
	}
	
	/**
	 * Reads the strategy-level object page: a name filter, one template item with table
	 * strategies, sizes and thread counts, and the object-exists check.
	 */
	protected void fillDefaultObjectPage(ITransformer transformer, Object document, Object pageNode, String pageName,
			boolean runtime) {
		
		if (runtime) {
			logInfo(Messages.getMessage("dts.config.runtime.object.start"));
		}
		
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();
		// The attribute object is fetched first, so a filter that is present but empty is still
		// passed to setLikeStr.
		Object prop = xmlReader.getAttribute(pageNode, "filterStr");
		if (prop != null) {
			String filterStr = xmlReader.getAttributeValue(prop);
			metaData.setLikeStr(filterStr);
		}
		
		// The table template item is built and stored only when a TableStrategies node exists.
		// Otherwise the template item already on the metadata remains.
		Object tableTransformerItemNode = xmlReader.getNode(pageNode, "TableStrategies");
		if (tableTransformerItemNode != null) {
			TransformItem tableTransformItem = new TransformItem();
			
			// Only the first Strategies child is read. Any further Strategies children are
			// ignored.
			List<Object> strategies = xmlReader.getNodeList(tableTransformerItemNode, "Strategies");
			if (strategies != null && strategies.size() > 0) {
				if (tableTransformItem.getTransformStrategies() == null) {
					tableTransformItem.setTransformStrategies(new HashSet<TransformStrategy>());
				} else {
					tableTransformItem.getTransformStrategies().clear();
				}
				
				List<Object> strategyList = xmlReader.getNodeList(strategies.get(0), "Strategy");
				TransformStrategy transformStrategy = null;
				for (Object strategy : strategyList) {
					// Here the text is not trimmed and no exception is caught, unlike
					// fillObjectPage. A name that covertOldStrategyToNew does not turn into a
					// TransformStrategy constant throws IllegalArgumentException out of the fill.
					transformStrategy = TransformStrategy.valueOf(covertOldStrategyToNew((xmlReader.getElementValue(strategy))));
					tableTransformItem.getTransformStrategies().add(transformStrategy);
					
					// Loader parameters are read from the same Strategy node that named USE_FLDR.
					if (transformStrategy.ordinal() == TransformStrategy.USE_FLDR.ordinal()) {
						tableTransformItem.setFloaderPara(fillFldrPara(strategy, tableTransformItem));
					}
				}
			}
			
			// Size and thread attributes must be integers when present. A non-numeric value throws
			// NumberFormatException.
			String fetchSize = xmlReader.getAttributeValue(tableTransformerItemNode, "fetchSize");
			if (fetchSize != null) {
				tableTransformItem.setFetchSize(Integer.parseInt(fetchSize));
			}
			String batchSize = xmlReader.getAttributeValue(tableTransformerItemNode, "batchSize");
			if (batchSize != null) {
				tableTransformItem.setBatchSize(Integer.parseInt(batchSize));
			}
			String bufferSize = xmlReader.getAttributeValue(tableTransformerItemNode, "bufferSize");
			if (bufferSize != null) {
				tableTransformItem.setBufSize(Integer.parseInt(bufferSize));
			}
			
			// Each LOB size falls back to its plain counterpart when not given. For example,
			// fetchSize="500" with no fetchSize_lob sets both to 500.
			String fetchSize_lob = xmlReader.getAttributeValue(tableTransformerItemNode, "fetchSize_lob");
			if (fetchSize_lob != null) {
				tableTransformItem.setFetchSize_lob(Integer.parseInt(fetchSize_lob));
			} else if (fetchSize != null) {
				tableTransformItem.setFetchSize_lob(Integer.parseInt(fetchSize));
			}
			String batchSize_lob = xmlReader.getAttributeValue(tableTransformerItemNode, "batchSize_lob");
			if (batchSize_lob != null) {
				tableTransformItem.setBatchSize_lob(Integer.parseInt(batchSize_lob));
			} else if (batchSize != null) {
				tableTransformItem.setBatchSize_lob(Integer.parseInt(batchSize));
			}
			String bufferSize_lob = xmlReader.getAttributeValue(tableTransformerItemNode, "bufferSize_lob");
			if (bufferSize_lob != null) {
				tableTransformItem.setBufSize_lob(Integer.parseInt(bufferSize_lob));
			} else if (bufferSize != null) {
				tableTransformItem.setBufSize_lob(Integer.parseInt(bufferSize));
			}
			// expThread and impThread set the item's parallel export and import counts, with no
			// fallback when absent.
			String expThread = xmlReader.getAttributeValue(tableTransformerItemNode, "expThread");
			if (expThread != null) {
				tableTransformItem.setParallelExpNum(Integer.parseInt(expThread));
			}
			String impThread = xmlReader.getAttributeValue(tableTransformerItemNode, "impThread");
			if (impThread != null) {
				tableTransformItem.setParallelImpNum(Integer.parseInt(impThread));
			}
			metaData.setTableTransformItem(tableTransformItem);
		}
		
		Object otherTransformerItemNode = xmlReader.getNode(pageNode, "OtherStrategies");
		if (otherTransformerItemNode != null) {
			// Set only when present. writeDefaultObjectPage writes it back only when it is not
			// null, so an unset check stays unset through a save and reload.
			String objExistCheckStr = xmlReader.getAttributeValue(otherTransformerItemNode, "ObjExistCheck");
			if (objExistCheckStr != null) {
				metaData.setObjectExistCheck(Boolean.parseBoolean(objExistCheckStr));
			}
		}
		
	}
	
	/**
	 * Builds one TransformItem per TransformItem node: schemas, strategies, source and destination
	 * objects, column maps or stored definitions, sizes and loader parameters. Items the code
	 * cannot place are dropped along the way.
	 */
	protected void fillObjectPage(ITransformer transformer, Object document, Object pageNode, String pageName,
			boolean runtime) {

		// Items already on the metadata, such as the schema item made on the Query page, are kept
		// ahead of the items read here.
		List<TransformItem> allTransformItems = new ArrayList<TransformItem>();
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();
		// Read before the loop because setItems at the end replaces the metadata's item list with
		// the combined one.
		TransformItem[] schemaTransformItems = metaData.getTransformItems();
		if (schemaTransformItems != null) {
			allTransformItems.addAll(Arrays.asList(schemaTransformItems));
		}

		// fillItemCountAndClear receives the node list before any item is built.
		List<Object> transformItemNodeList = xmlReader.getNodeList(pageNode, "TransformItem");
		fillItemCountAndClear(pageNode, runtime, transformItemNodeList);

		boolean definitionAutoGenerated = true;

		String[] querySQLs = metaData.getQuerySQLs();
		// Counts every query-type item that reaches the SQL step, so the nth such item gets the
		// nth parsed statement.
		int queryIndex = 0;

		if (runtime) {
			logInfo(Messages.getMessage("dts.config.runtime.object.start"));
		}

		long lastUpdateTime = System.currentTimeMillis();
		// Progress is logged at most once per 20000 ms while filling at runtime.
		final int SECOND_PER_UPDATE = 20 * 1000;

		// The loop walks a copy because nodes whose file is not found are removed from the
		// original list inside the loop. Removing from a list while a for-each walks it throws
		// ConcurrentModificationException.
		for (Object transformItemNode : new ArrayList<Object>(transformItemNodeList)) {

			String sourceObject = xmlReader.getAttributeValue(transformItemNode, "source");
			String destObject = xmlReader.getAttributeValue(transformItemNode, "destination");

			long now = System.currentTimeMillis();
			if (runtime && (now - lastUpdateTime) >= SECOND_PER_UPDATE) {
				logInfo(new StringBuilder("fill object").append(sourceObject).append("...").toString());
				lastUpdateTime = now;
			}

			String sourceSchema = xmlReader.getAttributeValue(transformItemNode, "sourceSchema");
			String destSchema = xmlReader.getAttributeValue(transformItemNode, "destSchema");

			String typeStr = xmlReader.getAttributeValue(transformItemNode, "type");
			// The true flag is passed with the name, and writeObjectPage uses the same flag for
			// the reverse lookup. The resulting code picks the branches below: 0 and 1 get column
			// maps, while 7, 9 and 15 get body definitions.
			int type = Globals.getItemTypeByName(typeStr, true);
			// The item's sourceSchema doubles as the source file id. It is matched by name against
			// the metadata's transform files.
			String fileId = sourceSchema;

			TransformItem transformItem = new TransformItem();
			String id = xmlReader.getAttributeValue(transformItemNode, "id");
			// A present id must be a valid long. A missing id leaves the item's default id.
			if (id != null) {
				transformItem.setId(Long.parseLong(id));
			}
			if (fileId != null) { // schema为源文件id
				TransformFile[] transformFiles =metaData.getTransformFiles();
				boolean fileExists = false;

				// When the metadata holds no transform files at all, no match is needed and the
				// item is kept with no file attached.
				if (transformFiles != null) {
					for (TransformFile transformFile : transformFiles) {
						if (StringUtil.equals(transformFile.getFileName(), fileId)) {
							transformItem.setTransformFile(transformFile);
							fileExists = true;
							break;
						}
					}

					// For example, sourceSchema "b.csv" when the only file is named "a.csv" drops
					// the node from the list and skips the item.
					if (!fileExists) {
						transformItemNodeList.remove(transformItemNode);
						continue;
					}
				}
			}

			if (sourceSchema != null) {
				transformItem.setSourceSchema(sourceSchema);
			}
			if (destSchema != null) {
				transformItem.setDestSchema(destSchema);
			}

			// As on the strategy page, only the first Strategies child counts, and an existing
			// strategy set is cleared before it is filled.
			List<Object> strategies = xmlReader.getNodeList(transformItemNode, "Strategies");
			Object fldrStrategyObject = null;

			if (strategies != null && strategies.size() > 0) {
				if (transformItem.getTransformStrategies() == null) {
					transformItem.setTransformStrategies(new HashSet<TransformStrategy>());
				} else {
					transformItem.getTransformStrategies().clear();
				}
				// 把transform旧的策略转换成枚举的新的策略
				List<Object> strategyList = xmlReader.getNodeList(strategies.get(0), "Strategy");
				TransformStrategy transformStrategy = null;
				for (Object strategy : strategyList) {
					try{
						// The strategy text is trimmed and old names are converted before the enum
						// lookup. An unknown name throws inside the try and that strategy is
						// skipped without failing the item.
						transformStrategy = TransformStrategy.valueOf(covertOldStrategyToNew((xmlReader.getElementValue(strategy)).trim()));
						transformItem.getTransformStrategies().add(transformStrategy);
						
						// Loader parameters are read only for item types 1 and 0. The node is
						// remembered and read after the sizes below have been set on the item.
						if (transformStrategy.ordinal() == TransformStrategy.USE_FLDR.ordinal() && 
								(type == 1 || type == 0)) {
							fldrStrategyObject = strategy;
						}
						
						if(transformStrategy.ordinal() == TransformStrategy.PARALLEL_INDEX.ordinal()){
							String parallelNumStr = xmlReader.getAttributeValue(strategy, "parallelNum");
							if(StringUtil.isNotEmpty( parallelNumStr)){
								// A non-numeric parallelNum throws inside the try after the
								// strategy was added, so the strategy stays and only the parallel
								// count is lost.
								transformItem.setParallelIndexNum(Integer.valueOf( parallelNumStr));
							}
						}
					}catch(Exception e){
						// ignore
					}
					
				}
			}
			
			// A missing attribute parses as false, so the item is treated as having a
			// user-supplied definition.
			definitionAutoGenerated = Boolean.parseBoolean(xmlReader.getAttributeValue(transformItemNode,
					"isDefinitionAutoGenerated"));

			TransformObject source = TransformObject.create(type, sourceSchema, sourceObject);
			// Items whose source object cannot be created for this type are dropped entirely.
			if (source == null) {
				continue;
			} else {
				// The source catalog is applied only when one is known, while the destination
				// catalog below is set even when it is null.
				if (metaData.getSourceCatalog() != null) {
					source.setCatalogName(metaData.getSourceCatalog());
				}
			}

			TransformObject dest = TransformObject.create(type, destSchema, destObject);
			dest.setCatalogName(transformer.getMetaData().getDestCatalog());
			transformItem.setSourceObject(source);
			transformItem.setDestObject(dest);
			// Type 0 marks query items. They pair with statements parsed on the Query page, which
			// fill reads before this page for selection type 3.
			if (type == 0) {
				// Query-type items are dropped when no parsed queries exist. Otherwise they take
				// queries in order, and queryIndex advances even when no query is left for this
				// item.
				if (querySQLs == null) {
					continue;
				} else {
					if (queryIndex < querySQLs.length) {
						transformItem.getSourceTable().setQuerySQL(querySQLs[queryIndex]);
						transformItem.getSourceTable().setType(0);
					}
					// The destination of a query item is always typed 1, even when no statement
					// was left for its source.
					transformItem.getDestTable().setType(1);
					queryIndex++;
				}
			}
			if (definitionAutoGenerated) {
				if (1 == type || 0 == type) { 
					fillTableColumnMap(transformItemNode, transformer, transformItem);
					String value = xmlReader.getAttributeValue(transformItemNode, "pkConflictOpt");
					if (StringUtil.isNotEmpty(value)) {
						// A non-numeric pkConflictOpt is silently ignored, and the item keeps its
						// default option.
						try {
							transformItem.setPrimaryConflictOpt(Integer.parseInt(value));
						} catch (Exception ex) {
						}
					}
					value = xmlReader.getAttributeValue(transformItemNode, "pkConflictPk");
					if (StringUtil.isNotEmpty(value)) {
						transformItem.setPrimaryColumns(value);
					}

					// Storage options apply only when a source service exists. A missing option
					// node explicitly clears any earlier option.
					if (transformer.getSourceService() != null) {
						// The casts below assume the destination object of types 0 and 1 is a
						// Table, or Java throws ClassCastException.
						String includeTableStorage = xmlReader.getAttributeValue(transformItemNode,
								"includeTableStorage");
						if (includeTableStorage != null) {
							((Table) dest).setIncludeTableStorage(Boolean.parseBoolean(includeTableStorage));
						}
						String includeIndexStorage = xmlReader.getAttributeValue(transformItemNode,
								"includeIndexStorage");
						if (includeIndexStorage != null) {
							((Table) dest).setIncludeIndexStorage(Boolean.parseBoolean(includeIndexStorage));
						}
						Object tableStorageOptionNode = xmlReader.getNode(transformItemNode, "TableStorageOption");
						if (tableStorageOptionNode != null) {
							((Table) dest).setTableStorageOption(fillStorageOption(tableStorageOptionNode));
						} else {
							((Table) dest).setTableStorageOption(null);
						}
						Object indexStorageOptionNode = xmlReader.getNode(transformItemNode, "IndexStorageOption");
						if (indexStorageOptionNode != null) {
							((Table) dest).setIndexStorageOption(fillStorageOption(indexStorageOptionNode));
						} else {
							((Table) dest).setIndexStorageOption(null);
						}
					}
				} else if (7 == type || 9 == type || 15 == type) { 
					fillBodyDefinition(transformItemNode, dest);
				}
			} else {				
				// Definition is read as child text and passed on even when it is null.
				String definition = xmlReader.getElementValue(transformItemNode, "Definition");
				// The create statement head and body are read only for type 1, not for query type
				// 0. writeObjectPage writes them under the same type check.
				if (type == 1) {				
					String createTableSqlHead = xmlReader.getElementValue(transformItemNode, "createTableSqlHead");
					if (createTableSqlHead != null) {
						((Table) dest).setCreateTableSqlHead(createTableSqlHead);
					}
					String createTableSqlBody = xmlReader.getElementValue(transformItemNode, "createTableSqlBody");
					if (createTableSqlBody != null) {
						((Table) dest).setCreateTableSqlBody(createTableSqlBody);
					}
				}
				if (type == 7 || type == 9 || type == 15) {
					fillBodyDefinition(transformItemNode, dest);
				}				
				// definitionAutoGenerated is false on this branch, so the destination object is
				// marked as carrying a stored definition.
				setDestObjectDefinition(transformItem, definition, definitionAutoGenerated);
			}
			
			// The same size and fallback rules as the table template apply. For example,
			// batchSize="1000" with no batchSize_lob sets both batch sizes to 1000.
			String fetchSize = xmlReader.getAttributeValue(transformItemNode, "fetchSize");
			if (fetchSize != null) {
				transformItem.setFetchSize(Integer.parseInt(fetchSize));
			}
			String batchSize = xmlReader.getAttributeValue(transformItemNode, "batchSize");
			if (batchSize != null) {
				transformItem.setBatchSize(Integer.parseInt(batchSize));
			}
			String bufferSize = xmlReader.getAttributeValue(transformItemNode, "bufferSize");
			if (bufferSize != null) {
				transformItem.setBufSize(Integer.parseInt(bufferSize));
			}
			
			String fetchSize_lob = xmlReader.getAttributeValue(transformItemNode, "fetchSize_lob");
			if (fetchSize_lob != null) {
				transformItem.setFetchSize_lob(Integer.parseInt(fetchSize_lob));
			} else if (fetchSize != null) {
				transformItem.setFetchSize_lob(Integer.parseInt(fetchSize));
			} 
			String batchSize_lob = xmlReader.getAttributeValue(transformItemNode, "batchSize_lob");
			if (batchSize_lob != null) {
				transformItem.setBatchSize_lob(Integer.parseInt(batchSize_lob));
			} else if (batchSize != null) {
				transformItem.setBatchSize_lob(Integer.parseInt(batchSize));
			}
			String bufferSize_lob = xmlReader.getAttributeValue(transformItemNode, "bufferSize_lob");
			if (bufferSize_lob != null) {
				transformItem.setBufSize_lob(Integer.parseInt(bufferSize_lob));
			} else if (bufferSize != null) {
				transformItem.setBufSize_lob(Integer.parseInt(bufferSize));
			}
			String expThread = xmlReader.getAttributeValue(transformItemNode, "expThread");
			if (expThread != null) {
				transformItem.setParallelExpNum(Integer.parseInt(expThread));
			}
			String impThread = xmlReader.getAttributeValue(transformItemNode, "impThread");
			if (impThread != null) {
				transformItem.setParallelImpNum(Integer.parseInt(impThread));
			}
			
			// Runs only after the sizes above are set, using the USE_FLDR node remembered while
			// reading strategies.
			if (fldrStrategyObject != null) {
				transformItem.setFloaderPara(fillFldrPara(fldrStrategyObject,transformItem));
			}
			// An item counts as computed once it has a positive fetch size. writeObjectPage
			// computes thresholds for items with fetch size 0.
			transformItem.setComputed(transformItem.getFetchSize() > 0);
			// The subclass hook sees the fully filled item just before it is added to the list.
			fillTransformItem(transformer, transformItem, transformItemNode);
			
			allTransformItems.add(transformItem);
		}

		// The final order is the earlier metadata items first, then document items in node order,
		// leaving out the dropped ones.
		metaData.setItems(allTransformItems);
	}

	/**
	 * Builds one storage option from an element. Huge-table and extent attributes are both read,
	 * so whichever set writeStorageOption left out falls back to defaults.
	 */
	protected StorageOption fillStorageOption(Object storageOptionElement) {
		Object fileGroupAttribute = xmlReader.getAttribute(storageOptionElement, "fileGroup");
		// Without a fileGroup attribute no storage option is created, and every other attribute is
		// ignored.
		if (fileGroupAttribute == null) {
			return null;
		}

		StorageOption storageOption = new StorageOption();

		// An empty fileGroup value still yields a storage option holding that empty group, because
		// it is set before the emptiness check below.
		String fileGroupName = xmlReader.getAttributeValue(fileGroupAttribute);
		storageOption.setFileGroup(fileGroupName);

		String section = xmlReader.getAttributeValue(storageOptionElement, "section");
		String filesize = xmlReader.getAttributeValue(storageOptionElement, "fileSize");
		String delta = xmlReader.getAttributeValue(storageOptionElement, "withDelta");
		String unStatColums = xmlReader.getAttributeValue(storageOptionElement, "unStatColums");

		if (StringUtil.isNotEmpty(fileGroupName)) {
			storageOption.setFileGroup(fileGroupName);
		}

		if (StringUtil.isNotEmpty(section)) {
			// section and fileSize are parsed as long. A non-numeric value throws
			// NumberFormatException.
			storageOption.setHugeSection(Long.parseLong(section));
		}

		if (StringUtil.isNotEmpty(filesize)) {
			storageOption.setHugeFileSize(Long.parseLong(filesize));
		}

		if (StringUtil.isNotEmpty(delta)) {
			storageOption.setWithDelta(Boolean.parseBoolean(delta));
		}

		if (StringUtil.isNotEmpty(unStatColums)) {
			// Comma-separated column names are kept exactly as written, with no trimming.
			// writeStorageOption joins them back with commas.
			String[] unStatColumnArray = unStatColums.split(",");
			List<String> unStatColumnList = new ArrayList<String>();
			for (String unStatColumn : unStatColumnArray) {
				unStatColumnList.add(unStatColumn);
			}
			storageOption.setUnStateColumnList(unStatColumnList);
		}

		String initStr = xmlReader.getAttributeValue(storageOptionElement, "initial");
		// Numeric storage settings default to 0 when absent.
		int init = 0;
		if (initStr != null) {
			init = Integer.parseInt(initStr);
		}

		String nextStr = xmlReader.getAttributeValue(storageOptionElement, "next");
		int next = 0;
		if (nextStr != null) {
			next = Integer.parseInt(nextStr);
		}

		String minExtentStr = xmlReader.getAttributeValue(storageOptionElement, "minExtent");
		int minExtent = 0;
		if (minExtentStr != null) {
			minExtent = Integer.parseInt(minExtentStr);
		}

		String fillFactorStr = xmlReader.getAttributeValue(storageOptionElement, "fillFactor");
		int fillFactor = 0;
		if (fillFactorStr != null) {
			fillFactor = Integer.parseInt(fillFactorStr);
		}

		String maxSizeStr = xmlReader.getAttributeValue(storageOptionElement, "maxSize");
		int maxSize = 0;
		if (maxSizeStr != null) {
			maxSize = Integer.parseInt(maxSizeStr);
		}

		storageOption.setInitial(init);
		storageOption.setNext(next);
		storageOption.setMinExtents(minExtent);
		storageOption.setFillFactor(fillFactor);
		storageOption.setMaxSize(maxSize);

		
		// branchOption defaults to 0 like the extent values. branchList and usingLongRow are set
		// only when present and non-empty.
		String branchOptionStr = xmlReader.getAttributeValue(storageOptionElement, "branchOption");
		int branchOption = 0;
		if(branchOptionStr != null)
		{
			branchOption = Integer.parseInt(branchOptionStr);
		}
		
		storageOption.setBranchOption(branchOption);
		
		String branchList = xmlReader.getAttributeValue(storageOptionElement, "branchList");
		if(!StringUtil.isEmpty(branchList))
		{
			storageOption.setBranchList(branchList);
		}
		
		String usingLongRowStr = xmlReader.getAttributeValue(storageOptionElement, "usingLongRow");
		if(!StringUtil.isEmpty(usingLongRowStr))
		{
			storageOption.setUsingLongRow(Boolean.parseBoolean(usingLongRowStr));
		}
		
		return storageOption;
	}

	protected void fillBodyDefinition(Object transformItemNode, TransformObject dest) {
		String isBodyDefinitionAutoGenerated = xmlReader.getAttributeValue(transformItemNode,
				"isBodyDefinitionAutoGenerated");
		// A body definition is taken only when the flag is present and explicitly false and a
		// BodyDefinition node exists. In every other case the dest object keeps its defaults.
		if (StringUtil.isEmpty(isBodyDefinitionAutoGenerated)) {
			return;
		}

		boolean bodyDefinitionAutoGenerated = Boolean.parseBoolean(isBodyDefinitionAutoGenerated);
		if (bodyDefinitionAutoGenerated) {
			return;
		}

		Object bodyDefinitionNode = xmlReader.getNode(transformItemNode, "BodyDefinition");
		if (bodyDefinitionNode == null) {
			return;
		}
		dest.setBodyDefinitionAutoGenerated(false);
		// writeBodyDefinition writes this same flag and node, so a stored body survives a save and
		// reload.
		dest.setBodyDefinition(xmlReader.getElementValue(bodyDefinitionNode));
	}

	/**
	 * Rebuilds an item's column map from the Columns node, adding primary-key columns to the
	 * destination table as it goes. Without a Columns node the existing map is kept as it is.
	 */
	protected void fillTableColumnMap(Object transformItemNode, ITransformer transformer, TransformItem item) {
		Object columnsNode = xmlReader.getNode(transformItemNode, "Columns");
		if (columnsNode == null) {
			return;
		}
		List<Column> destColumnList = new ArrayList<Column>();

		Map<Column, Column> columnMap = item.getColumnsMap();
		// Any column mapping already on the item is discarded first. Columns absent from the
		// document are therefore not kept.
		columnMap.clear();

		// The destination table collects key columns. The source table is only searched for
		// columns whose names match.
		Table dest = item.getDestTable();
		Table source = item.getSourceTable();
		
		List<Object> columnNodeList = xmlReader.getNodeList(columnsNode, "Column");

		for (Object column : columnNodeList) {
			String srcName = xmlReader.getAttributeValue(column, "sourceName");
			String destName = xmlReader.getAttributeValue(column, "destName");
			String typeName = xmlReader.getAttributeValue(column, "typeName");
			// typeCode, precision and scale must be present as integers. Any of them missing or
			// non-numeric throws and stops the whole page fill.
			int typeCode = Integer.parseInt(xmlReader.getAttributeValue(column, "typeCode"));
			boolean isVirtual = Boolean.parseBoolean(xmlReader.getAttributeValue(column, "isVirtual"));
			String defaultValue = xmlReader.getAttributeValue(column, "default");
			int precision = Integer.parseInt(xmlReader.getAttributeValue(column, "precision"));
			int scale = Integer.parseInt(xmlReader.getAttributeValue(column, "scale"));

			// Only the attribute's presence matters: any pk value, even "false", adds the column
			// to the key. writeTableColumnMap only ever writes "true".
			String pkStr = xmlReader.getAttributeValue(column, "pk");
			if (pkStr != null) {
				PrimaryKey pk = dest.getPrimaryKey();
				if (pk == null) {
					pk = new PrimaryKey();
					dest.setPrimaryKey(pk);
				}

				List<String> pkCols = new ArrayList<String>();
				// Indices are 1-based positions in the key, rebuilt on every pk column. With two
				// earlier key columns the array becomes {1, 2, 3} once this column is appended.
				int[] columnIndicies = new int[1];
				// The key keeps growing across the Column nodes of one item, because the names
				// already on it are copied first each time.
				String[] oldCols = pk.getColumnNames();
				int i = 1;
				if (oldCols != null) {
					columnIndicies = new int[oldCols.length + 1];
					for (String oldCol : oldCols) {
						pkCols.add(oldCol);
						columnIndicies[i - 1] = i;
						i++;
					}
				}

				// The new key column is always appended after those already collected, so the key
				// order follows the order of the Column nodes.
				pkCols.add(destName);
				columnIndicies[i - 1] = i;
				i++;

				pk.setColumnNames(pkCols.toArray(new String[0]));
				pk.setColumnIndicies(columnIndicies);
			}

			boolean nullable = Boolean.parseBoolean(xmlReader.getAttributeValue(column, "nullable"));
			boolean isIdentity = Boolean.parseBoolean(xmlReader.getAttributeValue(column, "isIdentity"));
			
			String expression = xmlReader.getAttributeValue(column, "expression");
			boolean isDatabaseExpr = Boolean.parseBoolean(xmlReader.getAttributeValue(column, "isDatabaseExpr"));

			// 转成字符表示
			String encTypeStr = xmlReader.getAttributeValue(column, "encType");
			char encType = 0;
			if (StringUtil.isNotEmpty(encTypeStr)) {
				// The attribute holds the character's numeric code, not the character itself. For
				// example, "1" becomes the char with code 1.
				encType = (char)Integer.parseInt(encTypeStr);
			}
			//自增类型
			boolean isAutoIncrement = Boolean.parseBoolean(xmlReader.getAttributeValue(column, "isAutoIncrement"));
			// The destination column takes every attribute read above. The dialect's type code
			// replaces the stored one when the dialect resolves the name differently.
			Column destColumn = new Column();
			destColumn.setColumnName(destName);
			destColumn.setColumnTypeName(typeName);
			// The destination dialect resolves the final type code from the name, with the stored
			// code passed in alongside the name.
			destColumn.setColumnType(transformer.getDestDialect().getTypeCode(typeName, typeCode));
			destColumn.setVirtual(isVirtual);
			destColumn.setDefaultValue(defaultValue);
			destColumn.setPrecision(precision);
			destColumn.setScale(scale);
			destColumn.setNullable(nullable);
			destColumn.setIdentity(isIdentity);
			destColumn.setExpression(expression);
			destColumn.setDatabaseExpr(isDatabaseExpr);
			// Cipher names and hash type are read only when an encryption type is set. Here
			// hashType is required, and a missing attribute makes parseInt throw.
			if (encType > 0) {
				String encCipherName = xmlReader.getAttributeValue(column, "encCipherName");
				String hashCipherName = xmlReader.getAttributeValue(column, "hashCipherName");
				char hashType = (char) Integer.parseInt(xmlReader.getAttributeValue(column, "hashType"));
				destColumn.setEnc_type(encType);
				destColumn.setEnc_cipher_name(encCipherName);
				destColumn.setHash_cipher_name(hashCipherName);
				destColumn.setHash_type(hashType);
			}
			destColumn.setAutoIncrement(isAutoIncrement);
			// Seed and increment are required for identity columns, and parsing them fails if they
			// are absent.
			if (isIdentity) {
				long seed = Long.parseLong(xmlReader.getAttributeValue(column, "seed"));
				destColumn.setSeed(seed);
				long increment = Long.parseLong(xmlReader.getAttributeValue(column, "increment"));
				destColumn.setIncrement(increment);
			}
			destColumnList.add(destColumn);

			if (source.getColumns() != null) {
				for (Column srcColumn : source.getColumns()) {
					// Names are compared with equals, so letter case must match exactly, and the
					// first matching source column wins.
					if (srcColumn.getColumnName().equals(srcName)) {
						// The map keeps a copy of the matching source column, so later edits to
						// the map's value leave the source table's column list unchanged.
						columnMap.put(destColumn, srcColumn.copyTo());
						break;
					}
				}
			}

			// A Column node whose source name matches no source column still gets a map entry,
			// holding a column that carries only the source name. Every destination column
			// therefore appears as a key exactly once.
			if (!columnMap.containsKey(destColumn)) {
				Column tempColumn = new Column();
				tempColumn.setColumnName(srcName);
				columnMap.put(destColumn, tempColumn);
			}
		}
	}

	/**
	 * Hook for subclasses to read extra per-item settings after the common ones are filled.
	 */
	protected void fillTransformItem(ITransformer transformer, TransformItem transformItem, Object transformItemNode) {
	}

	/**
	 * Copies the source procedure's call-related fields onto a destination procedure that already
	 * has a name, and sets the destination catalog from the metadata.
	 */
	protected void createDestProcedure(ITransformer transformer, Procedure sourceProc, Procedure destProc) {
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();

		destProc.setExternal(sourceProc.isExternal());
		destProc.setFunName(sourceProc.getFunName());
		destProc.setSqlName(sourceProc.getSqlName());
		destProc.setType(sourceProc.getType());
		destProc.setExternalType(sourceProc.getExternalType());
		destProc.setCatalogName(metaData.getDestCatalog());
		destProc.setLocation(sourceProc.getLocation());

		// Only the name is upper-cased. The other copied fields keep their case.
		if (metaData.isDestObjectNameToUpperCase()) {
			// destProc must already be named, since getName().toUpperCase() is called on it.
			// toUpperCase() with no argument uses the default locale.
			destProc.setName(destProc.getName().toUpperCase());
		}
	}

	/**
	 * Does nothing for items without a destination object.
	 */
	protected void setDestObjectDefinition(TransformItem transformItem, String definition, boolean autoGenerated) {
		if (transformItem.getDestObject() != null) {
			transformItem.getDestObject().setDefinition(definition);
			transformItem.getDestObject().setDefinitionAutoGenerated(autoGenerated);
		}
	}

	/**
	 * Saves one page of the metadata into the config document. Other pages already in the document
	 * are left as they are.
	 */
	@Override
	public void writePage(IPluginer transformer, String pageName) {
		// Creates the document with a TransformTask root carrying the transformer id when none
		// exists yet, then rewrites just the named page.
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();

		Object document = metaData.getConfigDocument();

		Object rootElement = null;

		// A new document is stored on the metadata right away, so later writePage calls add their
		// pages to the same document.
		if (document == null) {
			document = xmlWriter.createDocument();
			xmlWriter.addComment(document,
					MessageFormat.format(Messages.getMessage("common.configfile.comment"),
							DateUtil.getDateTime()));
			// The root's transformer attribute is the id fillPage compares before reading any
			// page.
			rootElement = xmlWriter.addChildElement(document, "TransformTask");
			xmlWriter.addAttribute(rootElement, "transformer", String.valueOf(transformer.getId()));
			metaData.setConfigDocument(document);
		} else {
			rootElement = xmlReader.getRootElement(document);
		}

		// remove page
		Object pageNode = null;
		// Object pages always get a fresh TransformItems node. Other pages reuse their node but
		// are emptied of attributes and children, which keeps the page order in the document.
		if ("Object".equals(pageName) || "Object_strategy".equals(pageName)) {
			pageNode = xmlReader.getNode(rootElement, "TransformItems");
			if (pageNode != null){
				xmlWriter.removeNode(pageNode);
			}
			pageNode = xmlWriter.addChildElement(rootElement, "TransformItems");
		} else {
			pageNode = xmlReader.getNode(rootElement, pageName);
			if (pageNode != null) {
				xmlWriter.removeAttributes(pageNode);
				xmlWriter.removeChildNodes(pageNode);
			} else {
				pageNode = xmlWriter.addChildElement(rootElement, pageName);
			}
		}
		

		// write page
		if ("Source".equals(pageName) || "Destination".equals(pageName)) {
			boolean isSource = "Source".equals(pageName);

			// The stored session must be a DTSSession, or the cast throws ClassCastException.
			DTSSession session = (isSource ? (DTSSession) metaData.getSourceSession()
					: (DTSSession) metaData.getDestSession());

			// A session with a JDBC URL is saved as a database page, and anything else as a file
			// page. This matches the type attribute that fillPage reads.
			String type = (session != null && session.getJdbcURL() != null ? "db" : "file");
			xmlWriter.addAttribute(pageNode, "type", type);
			if ("db".equals(type)) {
				Dialect dialect = (isSource ? transformer.getSourceDialect() : transformer.getDestDialect());

				writeSession(pageNode, session, dialect);
			} else {
				// A missing session, or one without a JDBC URL, is saved as a file page even for
				// the Source side.
				writeFilePage((ITransformer) transformer, document, pageNode, pageName);
			}
		} else if ("FileFormat".equals(pageName)) {
			writeFileFormatPage((ITransformer) transformer, document, pageNode, pageName);
		} else if ("Config".equals(pageName)) {
			writeConfigPage((ITransformer) transformer, document, pageNode, pageName);
		} else if ("Mode".equals(pageName)) {
			writeModePage((ITransformer) transformer, document, pageNode, pageName);
		} else if ("Query".equals(pageName)) {
			writeQueryPage((ITransformer) transformer, document, pageNode, pageName);
		} else if ("Object".equals(pageName)) {
			writeObjectPage((ITransformer) transformer, document, pageNode, pageName);
		} else if ("Object_strategy".equals(pageName)) {
			writeDefaultObjectPage((ITransformer) transformer, document, pageNode, pageName);
		} else if ("Execute".equals(pageName)) {
			// Execute writes nothing. The config-changed event is still fired.
			pageNode = xmlReader.getNode(rootElement, "TransformItems");
		}

		// Listeners are notified after every call, including for page names this method does not
		// handle.
		fireConfigChanged();
	}

	/**
	 * Only the Destination page gets a File child. A Source file page keeps just its type
	 * attribute.
	 */
	protected void writeFilePage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		if ("Destination".equals(pageName)) {
			TransformFile transformFile = ((TransformerMetaData) transformer.getMetaData()).getTransformFile();
			if (transformFile != null) {
				Object file = xmlWriter.addChildElement(pageNode, "File");

				String fileName = transformFile.getFileName();
				if (fileName != null) {
					// A null file name leaves the File element without text.
					xmlWriter.setElementValue(file, fileName);
				}

				String encoding = transformFile.getEncoding();
				if (StringUtil.isNotEmpty(encoding)) {
					xmlWriter.setAttribute(file, "encoding", encoding);
				}

				// Only null is excluded here, unlike encoding and baseDir, so an empty null marker
				// is written and read back as empty.
				if (transformFile.getNullString() != null) {
					xmlWriter.setAttribute(file, "nullString", transformFile.getNullString());
				}
				
				if (StringUtil.isNotEmpty(transformFile.getBaseDir())) {
					xmlWriter.setAttribute(file, "baseDir", transformFile.getBaseDir());
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Writes the task-wide settings that fillConfigPage reads, plus the data-type mappings kept on
	 * the metadata.
	 */
	protected void writeConfigPage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();

		boolean isDestObjectNameToUpperCase = metaData.isDestObjectNameToUpperCase();
		
		// Always written, so fill sees the saved selection type and picks the same later pages on
		// reload.
		xmlWriter.setAttribute(pageNode, "selectObjType",String.valueOf(metaData.getSelectObjectType()));
		// Import settings are written only for selection type 4, the same condition fillConfigPage
		// reads them under.
		if(metaData.getSelectObjectType() == 4) {
			if(StringUtil.isNotEmpty(metaData.getConfig().getImportBaseDir())) {
				xmlWriter.setAttribute(pageNode, "importBaseDir", metaData.getConfig().getImportBaseDir());
			}
			// The path, separator and quote are written unconditionally, while the base dir and
			// encoding are written only when non-empty.
			xmlWriter.setAttribute(pageNode, "importFilePath", metaData.getConfig().getImportFilePath());
			if(StringUtil.isNotEmpty(metaData.getConfig().getImportFileEncode())) {
				xmlWriter.setAttribute(pageNode, "importFileEncode", metaData.getConfig().getImportFileEncode());
			}
			xmlWriter.setAttribute(pageNode, "importFileColSeparator", metaData.getConfig().getImportColumnSeparator());
			xmlWriter.setAttribute(pageNode, "importFileTextQuote", metaData.getConfig().getImportTextQuote());
		}
		xmlWriter.setAttribute(pageNode, "objectNameToUpperCase", String.valueOf(isDestObjectNameToUpperCase));
		// fillConfigPage always stores this value, defaulting to "1", so after a fill the
		// attribute is always written.
		if(transformer.getData("length_in_char") != null){
			xmlWriter.addAttribute(pageNode, "lengthInChar", transformer.getData("length_in_char").toString());
		}
		xmlWriter.addAttribute(pageNode, "continueWhenError", String.valueOf(metaData.isContinueWhenError()));
		// Always written as a number, which keeps the integer parse in fillConfigPage from failing
		// on reload.
		xmlWriter.addAttribute(pageNode, "threadCount", String.valueOf(metaData.getConfig().getThreadCount()));
		xmlWriter.addAttribute(pageNode, "useDefaultDataTypeMap", String.valueOf(metaData.isUseDefaultDataTypeMap()));

		// 保存源-目标数据类型映射
		List<DataTypeMapping> transformdDataTypeMappings = metaData.getTransformDataTypeMappings();

		// The transform mappings are saved, not the current mapping list. Mappings loaded from a
		// file at runtime are therefore not written into the document.
		if(transformdDataTypeMappings != null && transformdDataTypeMappings.size() > 0){
			Object dataTypeMappingsNode = xmlWriter.addChildElement(pageNode, "dataTypeMappings");

			for (DataTypeMapping mapping : transformdDataTypeMappings) {

				Object dataTypeMappingNode = xmlWriter.addChildElement(dataTypeMappingsNode, "dataTypeMapping");

				xmlWriter.addAttribute(dataTypeMappingNode, "sourceTypename", mapping.getSourceTypeName());

				// A value of -1 marks an unset precision or scale and is left out of the document,
				// so reading it back keeps the mapping's own default.
				if(mapping.getSourcePrecision() != -1){
					xmlWriter.addAttribute(dataTypeMappingNode, "sourcePrecision", String.valueOf(mapping.getSourcePrecision()));
				}

				if(mapping.getSourceScale() != -1){
					xmlWriter.addAttribute(dataTypeMappingNode, "sourceScale", String.valueOf(mapping.getSourceScale()));
				}

				xmlWriter.addAttribute(dataTypeMappingNode, "destTypename", mapping.getDestTypeName());

				if(mapping.getDestPrecision() != -1){
					xmlWriter.addAttribute(dataTypeMappingNode, "destPrecision", String.valueOf(mapping.getDestPrecision()));
				}

				// destPrecisionTimes is a float, so only exactly -1.0 is left out.
				if(mapping.getDestPrecisionTimes() != -1){
					xmlWriter.addAttribute(dataTypeMappingNode, "destPrecisionTimes", String.valueOf(mapping.getDestPrecisionTimes()));
				}

				if(mapping.getDestScale() != -1){
					xmlWriter.addAttribute(dataTypeMappingNode, "destScale", String.valueOf(mapping.getDestScale()));
				}

				// destIsChar is written only when true, and its absence reads back as unset.
				if(mapping.isDestIsChar()){
					xmlWriter.addAttribute(dataTypeMappingNode, "destIsChar", String.valueOf(mapping.isDestIsChar()));
				}
			}
		}
	}

	/**
	 * Writes the Mode page in simple or custom form. The choice comes from isSimpleMode, not from
	 * how the page was read, so in this class every Mode page is saved as custom.
	 */
	protected void writeModePage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();
		
		if (isSimpleMode()) {
			xmlWriter.setAttribute(pageNode, "simple", "true");

			boolean isQuery = (metaData.getTransformMode() == TransformMode.INPUT_QUERY);
			xmlWriter.setAttribute(pageNode, "isQuery", String.valueOf(isQuery));

			if (!isQuery) {
				Object schemaNode = xmlWriter.addChildElement(pageNode, "Schema");
				xmlWriter.setAttribute(schemaNode, "source", metaData.getSourceSchema());
				xmlWriter.setAttribute(schemaNode, "destination", metaData.getDestSchema());
			}
		} else {
			xmlWriter.setAttribute(pageNode, "simple", "false");

			// Without a source session the oracleMaintained attribute is left out.
			if (metaData.getSourceSession() != null) {
				if (metaData.getSourceSession().get("oracleMaintained") != null) {
					xmlWriter.setAttribute(pageNode, "oracleMaintained", 
							String.valueOf(metaData.getSourceSession().get("oracleMaintained")));
				}
			}
			// Custom mode delegates to the base class with the database strategies and all items.
			super.writeModePage(pageNode, metaData.getTransformDBStrategies(), metaData.getItems());
		}
	}

	protected boolean isSimpleMode() {

		// Subclasses override this to save the simple schema-pair form of the Mode page.
		return false;
	}

	/**
	 * Empty here, like fillFileFormatPage. writePage calls it only when the FileFormat page is
	 * written directly.
	 */
	protected void writeFileFormatPage(ITransformer transformer, Object document, Object pageNode, String pageName) {
	}

	protected void writeQueryPage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();

		// With empty query text the cleared Query node gets neither a Schema child nor text.
		if (StringUtil.isEmpty(metaData.getQueryText())) {
			return;
		}


		// The Schema element is written only with a destination schema, and fillQueryPage reads
		// schema settings only when it exists.
		if(StringUtil.isNotEmpty(metaData.getDestSchema())){
			Object schemaElement = xmlWriter.addChildElement(pageNode, "Schema");
			xmlWriter.addAttribute(schemaElement, "destination", metaData.getDestSchema());
			xmlWriter.addAttribute(schemaElement, "destUseParsedSourceSchema", String.valueOf(metaData.isDestUseParsedsourceSchema()));
			
			Object strategiesNode = xmlReader.getNode(schemaElement, "Strategies");
			if(strategiesNode == null) {
				strategiesNode = xmlWriter.addChildElement(schemaElement, "Strategies");
			}else {
				//先去除所有的属性和子节点
				xmlWriter.removeAttributes(strategiesNode);
				xmlWriter.removeChildNodes(strategiesNode);
			}
			
			TransformItem[] transformItems =  metaData.getTransformItems();
			if(transformItems != null) {
				for(TransformItem transformItem : transformItems) {
					// The strategies of the first item with item type 3 are saved under the Schema
					// element. fillQueryPage reads back only CREATE from them.
					if(transformItem.getItemType() == 3) {
						Object strategyNode;
						Set<TransformStrategy> transformStrategies = transformItem.getTransformStrategies();
						// Strategy nodes follow the set's iteration order, which the reader does
						// not depend on.
						for (TransformStrategy transformStrategy : transformStrategies) {
							strategyNode = xmlWriter.addChildElement(strategiesNode, "Strategy");
							xmlWriter.setElementValue(strategyNode, transformStrategy.toString());
						}
						break;
					}
				}
			}
		}

		// The query text becomes the page element's own text, after any Schema child, and
		// fillQueryPage reads it back whole.
		xmlWriter.setElementValue(pageNode, metaData.getQueryText());
	}

	/**
	 * Writes what fillDefaultObjectPage reads: the name filter, the table strategies with their
	 * sizes and thread counts, and the object-exists check.
	 */
	protected void writeDefaultObjectPage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();
		// A null filter is left out and an empty one is written, matching how
		// fillDefaultObjectPage reads it.
		if (metaData.getLikeStr() != null) {
			xmlWriter.addAttribute(pageNode, "filterStr", metaData.getLikeStr());
		}
		TransformItem tableTransformItem = metaData.getTableTransformItem();
		if (tableTransformItem != null) {
			Object tableNode = xmlWriter.addChildElement(pageNode, "TableStrategies");
			// Sizes are passed as numbers through the int overload. fillDefaultObjectPage parses
			// them back with parseInt.
			xmlWriter.addAttribute(tableNode, "fetchSize", tableTransformItem.getFetchSize());
			xmlWriter.addAttribute(tableNode, "batchSize", tableTransformItem.getBatchSize());
			xmlWriter.addAttribute(tableNode, "bufferSize", tableTransformItem.getBufSize());
			xmlWriter.addAttribute(tableNode, "fetchSize_lob", tableTransformItem.getFetchSize_lob());
			xmlWriter.addAttribute(tableNode, "batchSize_lob", tableTransformItem.getBatchSize_lob());
			xmlWriter.addAttribute(tableNode, "bufferSize_lob", tableTransformItem.getBufSize_lob());
			xmlWriter.addAttribute(tableNode, "expThread", tableTransformItem.getParallelExpNum());
			xmlWriter.addAttribute(tableNode, "impThread", tableTransformItem.getParallelImpNum());
			// USE_FLDR also gets its loader parameters on the same Strategy node, where
			// fillDefaultObjectPage reads them.
			if (tableTransformItem.getTransformStrategies() != null) {
				Object strategiesNode = xmlWriter.addChildElement(tableNode, "Strategies");
				for (TransformStrategy strategy : tableTransformItem.getTransformStrategies()) {
					Object strategyNode = xmlWriter.addChildElement(strategiesNode, "Strategy");
					xmlWriter.setElementValue(strategyNode, String.valueOf(strategy));
					if (strategy.ordinal() == TransformStrategy.USE_FLDR.ordinal()) {
						writeFldrPara(strategyNode, tableTransformItem, tableTransformItem.getFloaderPara());
					}
				}
			}
		}
		if (metaData.getObjectExistCheck() != null) {
			Object otherNode = xmlWriter.addChildElement(pageNode, "OtherStrategies");
			xmlWriter.addAttribute(otherNode, "ObjExistCheck", String.valueOf(metaData.getObjectExistCheck()));
		}
	}

	/**
	 * Writes one TransformItem node per item, in list order, with the attributes and children
	 * fillObjectPage reads back.
	 */
	protected void writeObjectPage(ITransformer transformer, Object document, Object pageNode, String pageName) {
		TransformerMetaData metaData = (TransformerMetaData) transformer.getMetaData();

		List<? extends BaseItem> items = metaData.getItems();

		// When the item count check fails, nothing is written under the TransformItems node.
		if (!checkItemCount(items)) {
			return;
		}
		
		// The count is written on the page node before any item, once the count check has passed.
		writeItemCount(pageNode, items);
		
		TransformItem transformItem = null;
		for (BaseItem item : items) {
			transformItem = (TransformItem) item;
			// Items with item type 3 are left out here and saved through the Query page.
			if (transformItem.getItemType() == 3) {
				continue;
			}
			// 尚未计算转轨阈值时先计算
			if (transformItem.getFetchSize() == 0) {
				// Thresholds are computed before the size attributes are written. An item with
				// fetch size 0 is therefore saved with the computed sizes.
				TaskComputation.computeThreshold(transformer, transformItem);
			}

			Object transformItemNode = xmlWriter.addChildElement(pageNode, "TransformItem");
			
			Set<TransformStrategy> strategies = transformItem.getTransformStrategies();
			// Size and thread attributes are written only for row-insert strategies or for
			// transformers with ids 1001 and 1005. Without them, fillObjectPage leaves the item's
			// sizes at their defaults.
			if ((strategies != null && (strategies.contains(TransformStrategy.INSERT_ROW) || strategies
					.contains(TransformStrategy.DELETE_AND_INSERT_ROW)))
					|| transformer.getId() == 1001
					|| transformer.getId() == 1005) {
				xmlWriter.addAttribute(transformItemNode, "fetchSize",
						String.valueOf(transformItem.getFetchSize()));
				xmlWriter.addAttribute(transformItemNode, "batchSize",
						String.valueOf(transformItem.getBatchSize()));
				xmlWriter.addAttribute(transformItemNode, "bufferSize",
						String.valueOf(transformItem.getBufSize()));
				xmlWriter.addAttribute(transformItemNode , "fetchSize_lob", 
						String.valueOf(transformItem.getFetchSize_lob()));
				xmlWriter.addAttribute(transformItemNode, "batchSize_lob",
						String.valueOf(transformItem.getBatchSize_lob()));
				xmlWriter.addAttribute(transformItemNode, "bufferSize_lob",
						String.valueOf(transformItem.getBufSize_lob()));
				xmlWriter.addAttribute(transformItemNode, "expThread", 
						String.valueOf(transformItem.getParallelExpNum()));
				xmlWriter.addAttribute(transformItemNode, "impThread",
						String.valueOf(transformItem.getParallelImpNum()));
			}

			// The true flag matches the one fillObjectPage uses to turn the name back into a type
			// code.
			String type = Globals.getItemTypeName(transformItem.getItemType(), true);

			String sourceObjectName = null;
			String destObjectName = null;
			boolean isDefinitionAutoGenerated = true;

			String sourceDefinition = null;
			String destDefinition = null;
			sourceObjectName = transformItem.getSourceObjectName();
			// Every saved item must have a source object, as getDefinition is called on it without
			// a check.
			sourceDefinition = transformItem.getSourceObject().getDefinition();

			if (transformItem.getDestObject() != null) {
				destObjectName = transformItem.getDestObjectName();
				isDefinitionAutoGenerated = transformItem.getDestObject().isDefinitionAutoGenerated();
				destDefinition = transformItem.getDestObject().getDefinition();
			}

			if (StringUtil.isEmpty(destObjectName)) {
				destObjectName = sourceObjectName;
				isDefinitionAutoGenerated = true;
				destDefinition = sourceDefinition;
			}

			xmlWriter.addAttribute(transformItemNode, "id", String.valueOf(transformItem.getId()));
			xmlWriter.addAttribute(transformItemNode, "type", type);
			xmlWriter.addAttribute(transformItemNode, "sourceSchema", transformItem.getSourceSchema());
			xmlWriter.addAttribute(transformItemNode, "destSchema", transformItem.getDestSchema());
			xmlWriter.addAttribute(transformItemNode, "source", sourceObjectName);
			xmlWriter.addAttribute(transformItemNode, "destination", destObjectName);
			xmlWriter.addAttribute(transformItemNode, "isDefinitionAutoGenerated",
					String.valueOf(isDefinitionAutoGenerated));

			// This mirrors the non-auto branch of fillObjectPage: Definition for all types, the
			// create statement parts for type 1, and body definitions for types 7, 9 and 15.
			if (!isDefinitionAutoGenerated) {
				Object definitionNode = xmlWriter.addChildElement(transformItemNode, "Definition");
				xmlWriter.setElementValue(definitionNode, destDefinition);
				if (transformItem.getItemType() == 1 && transformItem.getDestTable() != null) {
					Object createTableSqlHeadNode = xmlWriter.addChildElement(transformItemNode, "createTableSqlHead");
					xmlWriter.setElementValue(createTableSqlHeadNode, transformItem.getDestTable().getCreateTableSqlHead());
					Object createTableSqlBodyNode = xmlWriter.addChildElement(transformItemNode, "createTableSqlBody");
					xmlWriter.setElementValue(createTableSqlBodyNode, transformItem.getDestTable().getCreateTableSqlBody());
				}
				if (transformItem.getItemType() == 7 || transformItem.getItemType() == 9
						|| transformItem.getItemType() == 15) {
					writeBodyDefinition(transformItemNode, transformItem.getDestObject());
				}
			} else {
				if (transformItem.getItemType() == 7 || transformItem.getItemType() == 9
						|| transformItem.getItemType() == 15) {
					writeBodyDefinition(transformItemNode, transformItem.getDestObject());
				}
				if (transformItem.getItemType() == 1 || transformItem.getItemType() == 0) {
					Table destTable = transformItem.getDestTable();

					if (destTable != null) {
						Map<Column, Column> columnMap = transformItem.getColumnsMap();
						if (columnMap != null && columnMap.size() > 0) {
							writeTableColumnMap(transformItemNode, transformItem);
						}
						// Always written for these items. For example, option 2 also writes
						// pkConflictPk, while option 1 does not.
						xmlWriter.addAttribute(transformItemNode, "pkConflictOpt",
								String.valueOf(transformItem.getPrimaryConflictOpt()));
						// The conflict key columns are written only for conflict options 2 and 3.
						if (transformItem.getPrimaryConflictOpt() == 3
								|| transformItem.getPrimaryConflictOpt() == 2) {
							xmlWriter.addAttribute(transformItemNode, "pkConflictPk", transformItem.getPrimaryColumns());
						}

						xmlWriter.addAttribute(transformItemNode, "includeTableStorage",
								Boolean.toString(destTable.isIncludeTableStorage()));
						xmlWriter.addAttribute(transformItemNode, "includeIndexStorage",
								Boolean.toString(destTable.isIncludeIndexStorage()));

						StorageOption tableStorageOption = transformItem.getDestTable()
								.getTableStorageOption();
						// Storage options are written only when the table says to include them.
						// The huge flag decides which attribute set is saved.
						if (destTable.isIncludeTableStorage() && tableStorageOption != null) {
							Object tableStorageOptionElement = xmlWriter.addChildElement(transformItemNode,
									"TableStorageOption");
							writeStorageOption(tableStorageOptionElement, tableStorageOption,
									transformItem.getDestTable().isHugeTable());
						}

						StorageOption indexStorageOption = transformItem.getDestTable()
								.getIndexStorageOption();
						if (destTable.isIncludeIndexStorage() && indexStorageOption != null) {
							Object indexStorageOptionElement = xmlWriter.addChildElement(transformItemNode,
									"IndexStorageOption");
							writeStorageOption(indexStorageOptionElement, indexStorageOption, false);
						}
					}

				}
			}

			// Written in the set's iteration order. fillObjectPage puts them back into a set, so
			// the order has no effect.
			if (strategies != null) {
				Object transformStrategies = xmlWriter.addChildElement(transformItemNode, "Strategies");
				for (TransformStrategy strategy : strategies) {
					Object transformStrategy = xmlWriter.addChildElement(transformStrategies, "Strategy");
					xmlWriter.setElementValue(transformStrategy, String.valueOf(strategy));
					
					if (strategy.ordinal() == TransformStrategy.USE_FLDR.ordinal()
							&& (transformItem.getItemType() == 1 || 
							transformItem.getItemType() == 0)
							&& transformItem.getFloaderPara() != null) {
						writeFldrPara(transformStrategy, transformItem, transformItem.getFloaderPara());
					}
					
					if(strategy.ordinal() == TransformStrategy.PARALLEL_INDEX.ordinal()){
						xmlWriter.addAttribute(transformStrategy, "parallelNum", transformItem.getParallelIndexNum());
					}
				}
			}

			// The external-procedure attributes are written here, but fillObjectPage in this class
			// does not read them back.
			if ("procedure".equals(type) || "function".equals(type)) {
				
				xmlWriter.addAttribute(transformItemNode, "isExternal",
						String.valueOf(transformItem.getSourceProc().isExternal()));
				if(transformItem.getSourceProc().isExternal() && transformItem.getDestProc() != null) {
					xmlWriter.addAttribute(transformItemNode, "externalType", 
							String.valueOf(transformItem.getDestProc().getExternalType()));
					xmlWriter.addAttribute(transformItemNode, "location", transformItem.getDestProc().getLocation());
					xmlWriter.addAttribute(transformItemNode, "funName", transformItem.getDestProc().getFunName());
				}
			
			}
			writeTransformItem(transformer, transformItem, transformItemNode);
		}
	}

	protected void writeStorageOption(Object storageOptionElement, StorageOption storageOption, boolean huge) {
		xmlWriter.addAttribute(storageOptionElement, "fileGroup", storageOption.getFileGroup());
		// Huge tables save section, size and delta settings. Other tables save extent settings.
		// fillStorageOption reads all of them and defaults the absent ones.
		if (huge) {
			// A huge table saves the unstat columns only when the list is non-empty. An absent
			// list reads back as unset.
			xmlWriter.addAttribute(storageOptionElement, "section", String.valueOf(storageOption.getHugeSection()));
			xmlWriter.addAttribute(storageOptionElement, "fileSize", String.valueOf(storageOption.getHugeFileSize()));
			xmlWriter.addAttribute(storageOptionElement, "withDelta", String.valueOf(storageOption.isWithDelta()));
			if (storageOption.getUnStateColumnList() != null && storageOption.getUnStateColumnList().size() > 0) {
				xmlWriter.addAttribute(storageOptionElement, "unStatColums",
						StringUtil.join(storageOption.getUnStateColumnList().toArray(
								new String[storageOption.getUnStateColumnList().size()]), ","));
			}
		} else {
			xmlWriter.addAttribute(storageOptionElement, "initial", String.valueOf(storageOption.getInitial()));
			xmlWriter.addAttribute(storageOptionElement, "next", String.valueOf(storageOption.getNext()));
			xmlWriter.addAttribute(storageOptionElement, "minExtent", String.valueOf(storageOption.getMinExtents()));
			xmlWriter.addAttribute(storageOptionElement, "fillFactor", String.valueOf(storageOption.getFillFactor()));
			xmlWriter.addAttribute(storageOptionElement, "maxSize", String.valueOf(storageOption.getMaxSize()));
			xmlWriter.addAttribute(storageOptionElement, "branchOption", String.valueOf(storageOption.getBranchOption()));
			// branchList is written only when non-empty, matching the emptiness check
			// fillStorageOption uses.
			if(!StringUtil.isEmpty(storageOption.getBranchList()))
			{
				xmlWriter.addAttribute(storageOptionElement, "branchList", String.valueOf(storageOption.getBranchList()));
			}
			xmlWriter.addAttribute(storageOptionElement, "usingLongRow", String.valueOf(storageOption.isUsingLongRow()));			
		}
	}

	/**
	 * Writes the flag whenever a destination exists, and the BodyDefinition node only when the
	 * flag is false, which is the case fillBodyDefinition accepts.
	 */
	protected void writeBodyDefinition(Object transformItemNode, TransformObject dest) {
		if (dest == null) {
			return;
		}
		xmlWriter.addAttribute(transformItemNode, "isBodyDefinitionAutoGenerated",
				String.valueOf(dest.isBodyDefinitionAutoGenerated()));

		if (dest.isBodyDefinitionAutoGenerated()) {
			return;
		}
		Object bodyDefinitionNode = xmlWriter.addChildElement(transformItemNode, "BodyDefinition");
		xmlWriter.setElementValue(bodyDefinitionNode, dest.getBodyDefinition());
	}

	/**
	 * Writes one Column node per map entry. Map iteration order becomes node order, and so the
	 * order of key columns when fillTableColumnMap rebuilds the key.
	 */
	protected void writeTableColumnMap(Object transformItemNode, TransformItem transformItem) {
		Table destTable = transformItem.getDestTable();

		Object columns = xmlWriter.addChildElement(transformItemNode, "Columns");

		for (Map.Entry<Column, Column> columnPair : transformItem.getColumnsMap().entrySet()) {
			Column destColumn = columnPair.getKey();
			Column srcColumn = columnPair.getValue();

			Object column = xmlWriter.addChildElement(columns, "Column");

			// The source name comes from the map value, which fillTableColumnMap fills even for
			// names no source column matched.
			xmlWriter.addAttribute(column, "sourceName", srcColumn.getColumnName());
			xmlWriter.addAttribute(column, "destName", destColumn.getColumnName());
			xmlWriter.addAttribute(column, "typeName", destColumn.getColumnTypeName());
			xmlWriter.addAttribute(column, "typeCode", String.valueOf(destColumn.getColumnType()));
			xmlWriter.addAttribute(column, "precision", String.valueOf(destColumn.getPrecision()));
			xmlWriter.addAttribute(column, "scale", String.valueOf(destColumn.getScale()));

			xmlWriter.addAttribute(column, "isVirtual", String.valueOf(destColumn.isVirtual()));
			xmlWriter.addAttribute(column, "default", destColumn.getDefaultValue());

			// pk attributes are written only when the destination key differs from the source key
			// or the source has none. When the keys are equal, the reload leaves the destination
			// key unset from Column nodes.
			if (destTable.getPrimaryKey() != null && destTable.getPrimaryKey().getColumnNames() != null
					&& (transformItem.getSourceTable().getPrimaryKey() == null
					|| !Arrays.deepEquals(transformItem.getSourceTable().getPrimaryKey().getColumnNames(),
							destTable.getPrimaryKey().getColumnNames()))) {

				for (String columnName : destTable.getPrimaryKey().getColumnNames()) {
					if (StringUtil.equals(columnName, destColumn.getColumnName())) {
						xmlWriter.addAttribute(column, "pk", "true");
					}
				}

				
			}

			xmlWriter.addAttribute(column, "nullable", String.valueOf(destColumn.isNullable()));
			xmlWriter.addAttribute(column, "isIdentity", String.valueOf(destColumn.isIdentity()));
			
			//自增字段
			xmlWriter.addAttribute(column, "isAutoIncrement", String.valueOf(destColumn.isAutoIncrement()));
			// Seed and increment are written only for identity columns, the same case where
			// fillTableColumnMap requires them.
			if (destColumn.isIdentity()) {
				xmlWriter.addAttribute(column, "seed", String.valueOf(destColumn.getSeed()));
				xmlWriter.addAttribute(column, "increment", String.valueOf(destColumn.getIncrement()));
			}

			xmlWriter.addAttribute(column, "expression", destColumn.getExpression());
			xmlWriter.addAttribute(column, "isDatabaseExpr", String.valueOf(destColumn.isDatabaseExpr()));
			// encType is written as the char value. When read back it must be numeric for parseInt
			// in fillTableColumnMap.
			xmlWriter.addAttribute(column, "encType", destColumn.getEnc_type());
			if (destColumn.getEnc_type() > 0) {
				xmlWriter.addAttribute(column, "encCipherName", destColumn.getEnc_cipher_name());
				xmlWriter.addAttribute(column, "hashCipherName", destColumn.getHash_cipher_name());
				// hashType is written only with a positive encType, the only case where
				// fillTableColumnMap reads it.
				xmlWriter.addAttribute(column, "hashType", destColumn.getHash_type());
			}
		}
	}

	/**
	 * Hook for subclasses to save extra per-item settings, called last for each item.
	 */
	protected void writeTransformItem(ITransformer transformer, TransformItem transformItem, Object transformItemNode) {

	}

	@Override
	public void setScheduleLogManager(ScheduleLogManager scheduleLogManager) {
		this.scheduleLogManager = scheduleLogManager;
	}


	/**
	 * Items created through the base class are TransformItems, which the casts in writeObjectPage
	 * rely on.
	 */
	@Override
	protected BaseItem createItem() {
		return new TransformItem();
	}
}
