/*
 * Loads and saves the XML configuration of an estimate task, moving values between the config
 * document held by the estimater's EstimaterMetaData and that metadata's fields. fill reads the
 * pages in a fixed order: Config sets the estimateObject, estimateSql and estimateCode flags that
 * later pages test, Source sets the destDB flag that Destination tests, and Mode builds the schema
 * items that Object then extends. writePage goes the other way: it finds or creates the page
 * element, empties it, writes the current metadata into it and fires a config-changed notice. The
 * xmlReader and xmlWriter helpers are inherited from BaseConfiguration, and the "Object" page is
 * stored under an element named "EstimateItems".
 */
package com.norrolix.dts.core.config.estimate;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.config.BaseConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.estimate.EstimateItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.estimate.EstimaterMetaData;
import com.norrolix.dts.core.transformer.estimate.IEstimater;
import com.norrolix.dts.schedule.ScheduleLogManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BaseEstimaterConfiguration extends BaseConfiguration {

	/**
	 * The body is empty, so a schedule log manager passed to this configuration is not kept.
	 */
	@Override
	public void setScheduleLogManager(ScheduleLogManager scheduleLogManager){
	}

	@Override
	public void fill(IPluginer estimater, boolean runtime) {
		// Order matters: Config's flags gate Mode and Object, Source's hasDestDB gates
		// Destination, and Mode's schema items are the starting list for Object. The boolean
		// results are ignored, so a missing page just leaves its metadata as it was.
		fillPage(estimater, "Config",runtime);
		
		fillPage(estimater, "Source", runtime);
		fillPage(estimater, "Destination", runtime);
		fillPage(estimater, "Mode", runtime);
		fillPage(estimater, "Object", runtime);

	}

	@Override
	public void fillPage(IPluginer estimater, String pageName) {
		// Delegates with runtime false, so sessions are built but no database metadata is loaded
		// through the services.
		fillPage(estimater, pageName, false);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public boolean fillPage(IPluginer estimater, String pageName,boolean runtime) {

		// Assumes the plugin's metadata is an EstimaterMetaData; any other type fails here with a
		// ClassCastException.
		EstimaterMetaData metaData = (EstimaterMetaData) estimater.getMetaData();
		
		Object document = metaData.getConfigDocument();
		Object rootElement = xmlReader.getRootElement(document);
		
		// The root's "estimater" attribute must match the plugin id; for example, estimater="5"
		// with id 7 returns false and loads nothing. If reading or parsing the attribute throws,
		// the exception is swallowed and loading goes on, so a file without a usable id is
		// accepted.
		try {
			String typeStr = xmlReader.getAttributeValue(rootElement, "estimater");
			if (estimater.getId() != Integer.parseInt(typeStr)) {
				return false;
			}
		} catch (Exception e) {
		}
		
		Object pageNode = null;
		// The "Object" page reads the "EstimateItems" element; every other page reads the element
		// named after the page.
		if ("Object".equals(pageName)) {
			pageNode = xmlReader.getNode(rootElement, "EstimateItems");
		}else{
			pageNode = xmlReader.getNode(rootElement, pageName);
		}
		
		// A missing page element returns false and leaves the metadata for that page untouched.
		if (pageNode == null)
			return false;

		// Boolean.valueOf yields false for null or any text other than "true" (ignoring case), so
		// an absent flag turns that estimate kind off. The flags must be set before
		// fillConfigPage, which decides what to read from them.
		if ("Config".equals(pageName)) {
			String estimateObject=xmlReader.getAttributeValue(pageNode, "estimateObject");
			String estimateSql=xmlReader.getAttributeValue(pageNode, "estimateSql");
			String estimateCode=xmlReader.getAttributeValue(pageNode, "estimateCode");
			metaData.setEstimateObject(Boolean.valueOf(estimateObject));
			metaData.setEstimateSql(Boolean.valueOf(estimateSql));
			metaData.setEstimateCode(Boolean.valueOf(estimateCode));
			fillConfigPage(metaData, pageNode);
		}  else if ("Source".equals(pageName)) {
			Dialect dialect = estimater.getSourceDialect();
			String hasDestDB=xmlReader.getAttributeValue(pageNode, "hasDestDB");
			metaData.setDestDB(Boolean.valueOf(hasDestDB));
			// The catalog comes from the session's "Database" entry and stays null when that entry
			// is absent. Only at runtime does the session pull source metadata through the source
			// service.
			DTSSession session = fillSession(pageNode, dialect, runtime);
			metaData.setSourceSession(session);
			metaData.setSourceCatalog(session.get("Database") == null ? null : (String) session.get("Database"));
			if (runtime) {
				IDbService estimateService = estimater.getSourceService();
				session.fillMetaData(estimateService, metaData, dialect, true);
			}
		} else if ("Destination".equals(pageName) && metaData.isDestDB()) {
			Dialect dialect = estimater.getDestDialect();
			DTSSession session = fillSession(pageNode, dialect, runtime);
			metaData.setDestSession(session);
			metaData.setDestCatalog(session.get("Database") == null ? null : (String) session.get("Database"));
			if (runtime) {
				IDbService estimateService = estimater.getDestService();
				session.fillMetaData(estimateService, metaData, dialect, true);
			}
		} else if ("Mode".equals(pageName) && metaData.isEstimateObject()) {
			
			// Same object as metaData above, fetched again.
			EstimaterMetaData estimaterMetaData = (EstimaterMetaData) estimater.getMetaData();
			
			Session sourceSession = estimaterMetaData.getSourceSession();
			IDbService sourceEstimaterService= estimater.getSourceService();
			
			// Schema lookup needs both the source service and the source session set by the Source
			// page. Any failure is swallowed, so the Mode page still loads with whatever schema
			// values were already stored.
			try{
				if(sourceEstimaterService != null && sourceSession != null){
					String sourceSchemas[] =sourceEstimaterService.getSchemas(sourceSession);
					String sourceSchema = sourceEstimaterService.getCurrentSchema(sourceSession, sourceSchemas);
					estimaterMetaData.setSourceSchema(sourceSchema);
					estimaterMetaData.setSourceSchemas(sourceSchemas);
				}
			}catch(Exception e){
			}
			
			fillModePage((IEstimater) estimater, document, pageNode, pageName, runtime);
			
		} else if ("Object".equals(pageName) && metaData.isEstimateObject()) {
			fillObjectPage(estimater, document, pageNode, pageName, runtime);
		}
		// True means the page element was found and the id check did not reject it, even when a
		// flag caused the branch to be skipped.
		return true;
	}

	/**
	 * Reads the detail elements of the Config page, choosing sections by the three flags already
	 * stored in metaData.
	 */
	protected void fillConfigPage(EstimaterMetaData metaData, Object pageNode) {

		if (metaData.isEstimateObject()) {
			// SelectObjectType is optional: an empty value keeps the current setting, while a
			// non-numeric one throws NumberFormatException.
			String value = xmlReader.getAttributeValue(pageNode, "SelectObjectType");
			if(StringUtil.isNotEmpty(value)){
				metaData.setSelectObjectType(Integer.parseInt(value));	
			}
		}

		if (metaData.isEstimateSql()) {
			String sqlFromFile = xmlReader.getElementValue(pageNode, "SqlFromFile");
			metaData.setSqlFromFile(Boolean.valueOf(sqlFromFile));

			// File mode requires a numeric SqlFileType element, since parseInt throws otherwise.
			// File paths are collected in document order.
			if (metaData.isSqlFromFile()) {
				int sqlFileType = Integer.parseInt(xmlReader.getElementValue(pageNode, "SqlFileType"));
				Object sqlFilesNode = xmlReader.getNode(pageNode, "SqlFilePaths");
				List<Object> sqlFileNodes = xmlReader.getNodeList(sqlFilesNode, "SqlFilePath");
				List<String> sqlFilePaths = new ArrayList<String>();
				for (Object object : sqlFileNodes) {
					sqlFilePaths.add(xmlReader.getAttributeValue(object, "Path"));
				}
				String encode = xmlReader.getElementValue(pageNode, "Encode");
				String separator = xmlReader.getElementValue(pageNode, "Separator");
				metaData.setSqlFileType(sqlFileType);
				metaData.setSqlFilePaths(sqlFilePaths);
				metaData.setEncode(encode);
				metaData.setSeparator(separator);
			} else {
			
				// Database mode stores the date bounds as raw strings, and reads QuerySql only
				// when UseQuerySql is true, leaving the stored query as it was otherwise.
				boolean useQuerySql = Boolean.valueOf(xmlReader.getElementValue(pageNode, "UseQuerySql"));
				String sqlWhereStartDate = xmlReader.getElementValue(pageNode, "SqlWhereStartDate");
				String sqlWhereEndData = xmlReader.getElementValue(pageNode, "SqlWhereEndDate");
				metaData.setUseQuerySql(useQuerySql);
				if (useQuerySql) {
					String querysql = xmlReader.getElementValue(pageNode, "QuerySql");
					metaData.setQuerySql(querysql);
				}
				metaData.setSqlWhereStartDate(sqlWhereStartDate);
				metaData.setSqlWhereEndDate(sqlWhereEndData);
				
				Object sqlSchemasNode = xmlReader.getNode(pageNode, "SqlSchemas");
				List<Object> sqlSchemaNodes = xmlReader.getNodeList(sqlSchemasNode, "SqlSchema");
				// If getNodeList gives null, the stored schema list is left as it was rather than
				// emptied.
				if(sqlSchemaNodes != null){
					List<String> sqlSchemas = new ArrayList<String>();
					for (Object object : sqlSchemaNodes) {
						sqlSchemas.add(xmlReader.getAttributeValue(object, "Name"));
					}
					metaData.setSchemaList(sqlSchemas);
				}
			}
		}

		if (metaData.isEstimateCode()) {
			Object codeFilesNode = xmlReader.getNode(pageNode, "CodeFilePaths");
			List<Object> codeFileNodes = xmlReader.getNodeList(codeFilesNode, "CodeFilePath");
			List<String> codeFilePaths = new ArrayList<String>();
			for (Object object : codeFileNodes) {
				codeFilePaths.add(xmlReader.getAttributeValue(object, "Path"));
			}

			metaData.setCodeFilePaths(codeFilePaths);

			metaData.setUseCustomDriver(Boolean.valueOf(xmlReader.getElementValue(pageNode, "UseCustomDriver")));
			// Driver paths are read only when UseCustomDriver is true; otherwise the previously
			// stored list remains.
			if (metaData.isUseCustomDriver()) {
				Object codeDriversNode = xmlReader.getNode(pageNode, "CodeDriverPaths");
				List<Object> codeDriverNodes = xmlReader.getNodeList(codeDriversNode, "CodeDriverPath");
				List<String> codeDriverPaths = new ArrayList<String>();
				for (Object object : codeDriverNodes) {
					codeDriverPaths.add(xmlReader.getAttributeValue(object, "Path"));
				}
				metaData.setCodeDriverPaths(codeDriverPaths);
			}

		}
	}

	/**
	 * Rebuilds the database-level strategies and one EstimateItem per Schema element, then
	 * replaces the metadata's item list.
	 */
	protected void fillModePage(IEstimater estimater,
			Object document, Object pageNode, String pageName, boolean runtime) {
		BaseMetaData metaData = estimater.getMetaData();
		List<Object> dbStrategyNodes = xmlReader.getNodeList(pageNode, "DBStrategies/Strategy");
		// Cleared first so that reloading replaces the strategies instead of adding to them.
		// Enum.valueOf throws IllegalArgumentException for a name that is not a TransformStrategy
		// constant.
		metaData.getTransformDBStrategies().clear();
		for (Object object : dbStrategyNodes) {
			String elementValue = xmlReader.getElementValue(object);
			metaData.getTransformDBStrategies().add(TransformStrategy.valueOf(elementValue));
		}

		// With no Strategy elements, TRANSFORM_SCHEMAS is used as the only database strategy.
		if (metaData.getTransformDBStrategies().size() == 0) {
			metaData.getTransformDBStrategies().add(TransformStrategy.TRANSFORM_SCHEMAS);
		}

		List<EstimateItem> items = new ArrayList<EstimateItem>(3);
		List<Object> schemaNodes = xmlReader.getNodeList(pageNode, "Schema");
		StringBuffer schemaSb = new StringBuffer();
		for (Object schemaObject : schemaNodes) {
			EstimateItem transformItem = new EstimateItem();
			String sourceSchema = xmlReader.getAttributeValue(schemaObject, "source");
			String destSchema = xmlReader.getAttributeValue(schemaObject, "destination");
			transformItem.setSourceSchema(sourceSchema);
			transformItem.setDestSchema(destSchema);

			List<Object> strategyNodes = xmlReader.getNodeList(schemaObject, "Strategies/Strategy");
			Set<TransformStrategy> transformStrategies = new HashSet<TransformStrategy>();
			for (Object strategyObject : strategyNodes) {
				String elementValue = xmlReader.getElementValue(strategyObject);
				// Per-schema names pass through covertOldStrategyToNew before valueOf, unlike the
				// database-level strategies above. The set drops duplicate strategies.
				transformStrategies
						.add(TransformStrategy.valueOf(covertOldStrategyToNew(elementValue)));
			}
			transformItem.setTransformStrategies(transformStrategies);
			// Only at runtime are schema names gathered for the log and destination schemas
			// uppercased. Uppercasing needs a non-blank name, the CREATE strategy and
			// isDestObjectNameToUpperCase; for example, "hr" becomes "HR".
			if (runtime) {
				schemaSb.append(sourceSchema + ",");
				if(destSchema != null && destSchema.trim().length() > 0 &&  transformItem.getTransformStrategies().contains(TransformStrategy.CREATE) &&metaData.isDestObjectNameToUpperCase() ){
					transformItem.setDestSchema(destSchema.toUpperCase());
				}
			}
			items.add(transformItem);
		}
		// Drops the trailing comma, so "a,b," logs as "schema:a,b". Outside runtime the buffer
		// stays empty and "no schema!" is logged even when schemas exist.
		if (schemaSb.length() > 0) {
			logInfo("schema:" + schemaSb.deleteCharAt(schemaSb.length() - 1).toString());
		} else {
			logInfo("no schema!");
		}
		metaData.setItems(items);
	}
	
	/**
	 * Builds the final item list: the schema items left by fillModePage first, then one
	 * EstimateItem per EstimateItem element.
	 */
	@SuppressWarnings("rawtypes")
	protected void fillObjectPage(IPluginer estimater, Object document,
			Object pageNode, String pageName, boolean runtime) {

		List<BaseItem> allEstimaterItems = new ArrayList<BaseItem>();
		List<? extends BaseItem> schemaEstimaterItems = estimater.getMetaData().getItems();
		EstimaterMetaData metaData = (EstimaterMetaData) estimater.getMetaData();
		if (schemaEstimaterItems != null) {
			allEstimaterItems.addAll(schemaEstimaterItems);
		}

		// Both attributes are optional; when absent, the current continueWhenError and multiThread
		// values are kept.
		Object prop = xmlReader.getAttribute(pageNode, "continueWhenError");
		if (prop != null) {
			boolean b = Boolean.parseBoolean(xmlReader.getAttributeValue(prop));
			metaData.setContinueWhenError(b);
		}
		
		prop = xmlReader.getAttribute(pageNode, "multiThread");
		if (prop != null) {
			boolean b = Boolean.parseBoolean(xmlReader.getAttributeValue(prop));
			metaData.setMultiThread(b);
		}

		List<Object> estimaterItemNodeList = xmlReader.getNodeList(pageNode, "EstimateItem");

		fillItemCountAndClear(pageNode, runtime, estimaterItemNodeList);

		int itemType = 0;
		for (Object estimaterItemNode : estimaterItemNodeList) {
			// itemType must be present and numeric, or parseInt throws and the page is left
			// half-read with items not yet replaced.
			itemType = Integer.parseInt(xmlReader.getAttributeValue(estimaterItemNode, "itemType"));

			String sourceObject = xmlReader.getAttributeValue(estimaterItemNode, "source");
			String sourceSchema = xmlReader.getAttributeValue(estimaterItemNode, "sourceSchema");
			TransformObject source = TransformObject.create(itemType, sourceSchema,
					sourceObject);
			
			
			EstimateItem estimateItem = new EstimateItem();
			estimateItem.setSourceSchema(sourceSchema);
			estimateItem.setSourceObject(source);
			estimateItem.setItemType(itemType);
			
			allEstimaterItems.add(estimateItem);
		}

		// The combined list replaces the items, so after fill they hold the Mode items followed by
		// the Object items.
		metaData.setItems(allEstimaterItems);
	}

	@Override
	@SuppressWarnings("rawtypes")
	public void writePage(IPluginer estimater, String pageName) {

		// A new document gets a timestamped comment, an EstimateTask root and an "estimater"
		// attribute set to the plugin id, which fillPage later checks. It is stored back in the
		// metadata so later pages are written into the same document.
		Object document = estimater.getMetaData().getConfigDocument();
		Object rootElement = null;
		if (document == null) {

			document = xmlWriter.createDocument();
			xmlWriter.addComment(document, MessageFormat.format(Messages.getMessage("estimate.configfile.comment"),  DateUtil.getDateTime()));
			rootElement = xmlWriter.addChildElement(document, "EstimateTask");
			xmlWriter.addAttribute(rootElement, "estimater", String.valueOf(estimater.getId()));
			estimater.getMetaData().setConfigDocument(document);
		} else {
			rootElement = xmlReader.getRootElement(document);

		}

		Object pageNode = null;

		// An existing page element is reused but stripped of attributes and children, so each
		// write replaces the page rather than adding to it.
		if ("Object".equals(pageName)) {
			pageNode = xmlReader.getNode(rootElement, "EstimateItems");
			if (pageNode != null) {
				xmlWriter.removeAttributes(pageNode);
				xmlWriter.removeChildNodes(pageNode);
			} else {
				pageNode = xmlWriter.addChildElement(rootElement, "EstimateItems");
			}
		} else {
			pageNode = xmlReader.getNode(rootElement, pageName);
			if (pageNode != null) {
				xmlWriter.removeAttributes(pageNode);
				xmlWriter.removeChildNodes(pageNode);
			} else {
				pageNode = xmlWriter.addChildElement(rootElement, pageName);
			}
		}

		if ("Config".equals(pageName)) {
			writeConfigPage((EstimaterMetaData) estimater.getMetaData(), pageNode);
		}  else if ("Source".equals(pageName)) {
			DTSSession session = (DTSSession) estimater.getMetaData().getSourceSession();
			xmlWriter.addAttribute(pageNode, "hasDestDB", ((EstimaterMetaData) estimater.getMetaData()).isDestDB());
			writeSession(pageNode, session, estimater.getSourceDialect());
		} else if ("Destination".equals(pageName)&& ((EstimaterMetaData) estimater.getMetaData()).isDestDB()) {
			DTSSession session = (DTSSession) estimater.getMetaData().getDestSession();
			writeSession(pageNode, session, estimater.getDestDialect());
		} else if ("Mode".equals(pageName)) {
			writeModePage((IEstimater) estimater, document, pageNode, pageName);
		} else if ("Object".equals(pageName)) {
			writeObjectPage((IEstimater) estimater, document, pageNode, pageName);
		}

		// Fired after every writePage call, including pages where no branch wrote anything.
		fireConfigChanged();
	}

	/**
	 * Writes the same element and attribute names that fillConfigPage reads, under the same flag
	 * conditions, so a write followed by a read restores the values.
	 */
	protected void writeConfigPage(EstimaterMetaData metaData, Object pageNode) {

		xmlWriter.addAttribute(pageNode, "estimateObject", metaData.isEstimateObject());
		xmlWriter.addAttribute(pageNode, "estimateSql", metaData.isEstimateSql());
		xmlWriter.addAttribute(pageNode, "estimateCode", metaData.isEstimateCode());
		
		if (metaData.isEstimateObject()) {
			xmlWriter.addAttribute(pageNode, "SelectObjectType",  metaData.getSelectObjectType());
		} 

		if (metaData.isEstimateSql()) {
			Object sqlFromSqlFileNode = xmlWriter.addChildElement(pageNode, "SqlFromFile");
			xmlWriter.setElementValue(sqlFromSqlFileNode, String.valueOf(metaData.isSqlFromFile()));
			if (metaData.isSqlFromFile()) {
				Object sqlFiletypeNode = xmlWriter.addChildElement(pageNode, "SqlFileType");
				xmlWriter.setElementValue(sqlFiletypeNode, String.valueOf(metaData.getSqlFileType()));
				
				Object sqlFilePathsNode = xmlWriter.addChildElement(pageNode, "SqlFilePaths");
				
				List<String> sqlFilePaths = metaData.getSqlFilePaths();
				for (String sqlFilePath : sqlFilePaths) {
					Object sqlFilePathNode = xmlWriter.addChildElement(sqlFilePathsNode, "SqlFilePath");
					xmlWriter.addAttribute(sqlFilePathNode, "Path", sqlFilePath);
				}
				Object encodeNode = xmlWriter.addChildElement(pageNode, "Encode");
				xmlWriter.setElementValue(encodeNode, metaData.getEncode());
				Object separator = xmlWriter.addChildElement(pageNode, "Separator");
				xmlWriter.setElementValue(separator, metaData.getSeparator());
			} else {

				Object useQuerySqlNode = xmlWriter.addChildElement(pageNode, "UseQuerySql");
				xmlWriter.setElementValue(useQuerySqlNode, String.valueOf(metaData.isUseQuerySql()));
				if (metaData.isUseQuerySql()) {
					Object querySqlNode = xmlWriter.addChildElement(pageNode, "QuerySql");
					xmlWriter.setElementValue(querySqlNode, metaData.getQuerySql());
				}
				
				// Date bounds are written only when non-empty, so an empty date adds no element.
				if (StringUtil.isNotEmpty(metaData.getSqlWhereStartDate())) {
					Object sqlWhereStartDateNode = xmlWriter.addChildElement(pageNode, "SqlWhereStartDate");
					xmlWriter.setElementValue(sqlWhereStartDateNode, metaData.getSqlWhereStartDate());
				}
				if (StringUtil.isNotEmpty(metaData.getSqlWhereEndDate())) {
					Object sqlWhereEndDateNode = xmlWriter.addChildElement(pageNode, "SqlWhereEndDate");
					xmlWriter.setElementValue(sqlWhereEndDateNode, metaData.getSqlWhereEndDate());
				}
				
				List<String> sqlSchemaPaths = metaData.getSchemaList();
				// SqlSchemas is written only for a non-empty list.
				if(sqlSchemaPaths != null && sqlSchemaPaths.size() > 0){
					Object sqlSchemasNode = xmlWriter.addChildElement(pageNode, "SqlSchemas");
					
					for (String sqlSchema : sqlSchemaPaths) {
						Object sqlSchemaNode = xmlWriter.addChildElement(sqlSchemasNode, "SqlSchema");
						xmlWriter.addAttribute(sqlSchemaNode, "Name", sqlSchema);
					}
				}
				
			}
		} 
		if (metaData.isEstimateCode()) {

			Object codeFilePathsNode = xmlWriter.addChildElement(pageNode, "CodeFilePaths");
			List<String> codeFilePaths = metaData.getCodeFilePaths();
			for (String codeFilePath : codeFilePaths) {
				Object codeFilePathNode = xmlWriter.addChildElement(codeFilePathsNode, "CodeFilePath");
				xmlWriter.addAttribute(codeFilePathNode, "Path", codeFilePath);
			}
			Object useCustomDriverNode  = xmlWriter.addChildElement(pageNode, "UseCustomDriver");
			xmlWriter.setElementValue(useCustomDriverNode, String.valueOf(metaData.isUseCustomDriver()));
			if (metaData.isUseCustomDriver()) {
				Object codeDriverPathsNode = xmlWriter.addChildElement(pageNode, "CodeDriverPaths");
				List<String> codeDriverPaths = metaData.getCodeDriverPaths();
				for (String codeDriverPath : codeDriverPaths) {
					Object codeDriverPathNode = xmlWriter.addChildElement(codeDriverPathsNode, "CodeDriverPath");
					xmlWriter.addAttribute(codeDriverPathNode, "Path", codeDriverPath);
				}
			}
		}
		
	}
	
	@SuppressWarnings("rawtypes")
	protected void writeModePage(IEstimater estimater, Object document,
			Object pageNode, String pageName) {

		// Delegates to the inherited writer with the database-level strategies and the current
		// items.
		super.writeModePage(pageNode, estimater.getMetaData()
				.getTransformDBStrategies(), estimater.getMetaData().getItems());
	}

	protected void writeObjectPage(IEstimater estimater, Object document, Object pageNode, String pageName) {
		EstimaterMetaData metaData = (EstimaterMetaData) estimater.getMetaData();
		List<? extends BaseItem> items = metaData.getItems();
		// If checkItemCount rejects the list, the method returns early and the page element stays
		// empty.
		if (!checkItemCount(items)) {
			return;
		}

		writeItemCount(pageNode, items);

		for (BaseItem item : items) {
			// Every item must be an EstimateItem, including those built by fillModePage; any other
			// BaseItem fails the cast.
			EstimateItem estimateItem = (EstimateItem) item;
			// items of type 3 are not saved to the config file
			if(estimateItem.getItemType() == 3){
				continue;
			}
			
			// Writes itemType, sourceSchema and source, the three attributes fillObjectPage reads
			// to rebuild each item.
			Object itemNode = xmlWriter.addChildElement(pageNode, "EstimateItem");
			xmlWriter.addAttribute(itemNode, "itemType", estimateItem.getItemType());
			xmlWriter.addAttribute(itemNode, "sourceSchema", estimateItem.getSourceSchema());
			xmlWriter.addAttribute(itemNode, "source", estimateItem.getSourceObjectName());
		}
	}

	@Override
	protected BaseItem createItem() {
		return new EstimateItem();
	}

}
