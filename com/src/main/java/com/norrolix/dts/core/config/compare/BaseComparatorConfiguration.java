/*
 * Moves a comparison task's settings between an XML document, kept in the comparator's metadata,
 * and that metadata, one named page at a time. fill loads six pages in a fixed order through
 * fillPage. fillPage checks the root's comparator id, finds the page element and hands it to a
 * page-specific reader. writePage does the reverse: it creates the document and its CompareTask
 * root on first use, empties or creates the page element, calls the matching writer, then fires a
 * change event. The item page and the strategy page share fillStrategies/writeStrategies and
 * fillDataConfig/writeDataConfig, so the strategy and data-compare layout is the same in both
 * places. Empty protected hooks let subclasses add file-source and per-item details.
 */
package com.norrolix.dts.core.config.compare;

import com.norrolix.common.i18n.Messages;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.DateUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.config.BaseConfiguration;
import com.norrolix.dts.core.config.IConfiguration;
import com.norrolix.dts.core.dialect.Dialect;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.compare.CompareColumnMap;
import com.norrolix.dts.core.model.compare.CompareDataConfig;
import com.norrolix.dts.core.model.compare.CompareItem;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.compare.ComparatorMetaData;
import com.norrolix.dts.core.transformer.compare.IComparator;
import com.norrolix.dts.schedule.ScheduleLogManager;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** 负责比较器配置信息的保存与取得 */
public class BaseComparatorConfiguration extends BaseConfiguration implements IConfiguration {

  public BaseComparatorConfiguration() {}

  public void setScheduleLogManager(ScheduleLogManager scheduleLogManager) {
  }

  /**
   * Source and Destination are loaded before Mode, because the Mode branch of fillPage reads the
   * source and destination sessions those pages store in the metadata. The boolean each fillPage
   * call returns is ignored, so a missing page or a mismatched comparator id simply leaves that
   * part of the metadata as it was.
   */
  public void fill(IPluginer comparator, boolean runtime) {
    fillPage(comparator, "Source", runtime);
    fillPage(comparator, "Destination", runtime);
    fillPage(comparator, "Config", runtime);
    fillPage(comparator, "Mode", runtime);
    fillPage(comparator, "Object", runtime);
    fillPage(comparator, "Object_strategy", runtime);
  }

  /**
   * Design-time overload: runtime is false, so no keywords are fetched from the database services,
   * and the success flag is discarded.
   */
  public void fillPage(IPluginer comparator, String pageName) {
    fillPage(comparator, pageName, false);
  }

  /**
   * Returns false only when the root's comparator attribute parses to a different id or the page
   * element is absent. Otherwise it returns true, even when pageName matches none of the branches
   * below or a Source/Destination type is neither db nor file.
   */
  public boolean fillPage(IPluginer comparator, String pageName, boolean runtime) {
    Object document = comparator.getMetaData().getConfigDocument();
    Object rootElement = xmlReader.getRootElement(document);

    // A missing or non-numeric comparator attribute makes parseInt throw, and the empty catch lets
    // loading go on. Only a readable, different id stops it: comparator="3" with getId() 5 returns
    // false, while comparator="x" proceeds.
    try {
      String typeStr = xmlReader.getAttributeValue(rootElement, "comparator");
      if (comparator.getId() != Integer.parseInt(typeStr)) {
        return false;
      }
    } catch (Exception e) {
    }
    Object pageNode = null;
    // The Object page is stored under the CompareItems element, not under an element named Object;
    // writePage uses the same mapping.
    if ("Object".equals(pageName)) {
      pageNode = xmlReader.getNode(rootElement, "CompareItems");
    } else {
      pageNode = xmlReader.getNode(rootElement, pageName);
    }
    if (pageNode == null) {
      return false;
    }
    // Both sides share one path: isSource picks the dialect, the metadata setters and the service,
    // and the type attribute picks between a database session and the file hook.
    if (("Source".equals(pageName)) || ("Destination".equals(pageName))) {
      boolean isSource = "Source".equals(pageName);
      String type = xmlReader.getAttributeValue(pageNode, "type");
      if ("db".equals(type)) {
        Dialect dialect = isSource ? comparator.getSourceDialect() : comparator.getDestDialect();

        // Builds the session from the page element with the inherited fillSession, passing the
        // dialect of the side being loaded.
        DTSSession session = fillSession(pageNode, dialect, runtime);

        if (isSource) {
          comparator.getMetaData().setSourceSession(session);

          // The catalog comes from the session's "Database" entry; when that entry is absent the
          // catalog is set to null.
          comparator
              .getMetaData()
              .setSourceCatalog(
                  session.get("Database") == null ? null : (String) session.get("Database"));
        } else {
          comparator.getMetaData().setDestSession(session);

          comparator
              .getMetaData()
              .setDestCatalog(
                  session.get("Database") == null ? null : (String) session.get("Database"));
        }

        // The live service is queried only at runtime, for the keyword list of this session, and
        // only then is the dialect attached to the session. Design-time loads leave both
        // untouched.
        if (runtime) {
          IDbService comparatorService =
              isSource ? comparator.getSourceService() : comparator.getDestService();

          dialect.setKeywords(comparatorService.getKeywords(session));

          session.setDialect(dialect);
        }
      } else if ("file".equals(type)) {
        fillMd5FilePage((IComparator) comparator, document, pageNode, pageName, runtime);
      }
    } else if ("Config".equals(pageName)) {
      fillConfigPage(comparator, document, pageNode, pageName, runtime);
    } else if ("Mode".equals(pageName)) {
      // Before the mode settings are read, the schema list and current schema of each side are
      // refreshed from its service. This works only when that side's service and session both
      // exist, and it relies on the Source/Destination pages having been loaded first.
      ComparatorMetaData comparatorMetaData = (ComparatorMetaData) comparator.getMetaData();
      Session sourceSession = comparatorMetaData.getSourceSession();
      IDbService sourceComparatorService = comparator.getSourceService();

      if ((sourceComparatorService != null) && (sourceSession != null)) {
        // Any failure while listing schemas is swallowed, so that side keeps whatever schema
        // values the metadata already held.
        try {
          String[] sourceSchemas = sourceComparatorService.getSchemas(sourceSession);
          String sourceSchema =
              sourceComparatorService.getCurrentSchema(sourceSession, sourceSchemas);
          comparatorMetaData.setSourceSchema(sourceSchema);
          comparatorMetaData.setSourceSchemas(sourceSchemas);
        } catch (Exception e) {
        }
      }
      Session destSession = comparatorMetaData.getDestSession();
      IDbService destComparatorService = comparator.getDestService();

      if ((destComparatorService != null) && (destSession != null)) {
        try {
          String[] destSchemas = destComparatorService.getSchemas(destSession);
          String destSchema = destComparatorService.getCurrentSchema(destSession, destSchemas);
          comparatorMetaData.setDestSchema(destSchema);
          comparatorMetaData.setDestSchemas(destSchemas);
        } catch (Exception e) {
        }
      }
      // The mode page itself is read only after both schema refreshes, so the base reader sees the
      // current schemas.
      fillModePage((IComparator) comparator, document, pageNode, pageName, runtime);
    } else if ("Object".equals(pageName)) {
      fillObjectPage(comparator, document, pageNode, pageName, runtime);
    } else if ("Object_strategy".equals(pageName)) {
      fillStrategyPage(comparator, document, pageNode, pageName, runtime);
    }

    // Reached for every recognised or unrecognised page once the page element exists and the id
    // check passed.
    return true;
  }

  /**
   * Hook for a file-type Source or Destination page; it has an empty body here, so subclasses that
   * support file comparison override it.
   */
  protected void fillMd5FilePage(
      IComparator comparator, Object document, Object pageNode, String pageName, boolean runtime) {}

  /**
   * Delegates to the inherited mode reader and passes the destination service alongside the
   * metadata and runtime flag.
   */
  protected void fillModePage(
      IComparator comparator, Object document, Object pageNode, String pageName, boolean runtime) {
    super.fillModePage(pageNode, comparator.getMetaData(), runtime, comparator.getDestService());
  }

  /**
   * Builds a fresh list that starts with the items already in the metadata and appends one
   * CompareItem per CompareItem element. The list then replaces the metadata's items, so nothing
   * is stored until every element has parsed.
   */
  protected void fillObjectPage(
      IPluginer comparator, Object document, Object pageNode, String pageName, boolean runtime) {
    List<BaseItem> allComparatorItems = new ArrayList<BaseItem>();
    List<? extends BaseItem> schemaComparatorItems = comparator.getMetaData().getItems();

    ComparatorMetaData metaData = (ComparatorMetaData) comparator.getMetaData();
    if (schemaComparatorItems != null) {
      // The existing items are copied here, before fillItemCountAndClear runs, so the new list
      // holds them whatever that call does to the metadata.
      allComparatorItems.addAll(schemaComparatorItems);
    }
    List<Object> comparatorItemNodeList = xmlReader.getNodeList(pageNode, "CompareItem");

    fillItemCountAndClear(pageNode, runtime, comparatorItemNodeList);

    int itemType = 0;
    for (Object comparatorItemNode : comparatorItemNodeList) {
      // A missing or non-numeric itemType throws out of the method, and the metadata keeps its old
      // items because setItems is only reached after the loop.
      itemType =
          Integer.parseInt(xmlReader.getAttributeValue(comparatorItemNode, "itemType"));
      String sourceObject = xmlReader.getAttributeValue(comparatorItemNode, "source");
      String destObject = xmlReader.getAttributeValue(comparatorItemNode, "dest");
      String sourceSchema = xmlReader.getAttributeValue(comparatorItemNode, "sourceSchema");
      String destSchema = xmlReader.getAttributeValue(comparatorItemNode, "destSchema");
      
      String sourceTableFilterSql =
          xmlReader.getAttributeValue(comparatorItemNode, "sourceTableFilterSql");
      String destTableFilterSql =
          xmlReader.getAttributeValue(comparatorItemNode, "destTableFilterSql");
      
      // Both sides use the same item type; only the schema and object name differ between source
      // and destination.
      TransformObject source = TransformObject.create(itemType, sourceSchema, sourceObject);
      TransformObject dest = TransformObject.create(itemType, destSchema, destObject);

      CompareItem comparatorItem = new CompareItem();
      comparatorItem.setSourceSchema(sourceSchema);
      comparatorItem.setDestSchema(destSchema);
      comparatorItem.setSourceObject(source);
      comparatorItem.setDestObject(dest);

      // Filter SQL applies only to items whose type is 1. It is stored encrypted in the XML and
      // decrypted here; writeObjectPage encrypts it with StringUtil.encrypt on the way out. Empty
      // attributes leave the table's query SQL unset.
      if (comparatorItem.getItemType() == 1) {
        if (StringUtil.isNotEmpty(sourceTableFilterSql))
          comparatorItem
              .getSourceTable()
              .setQuerySQL(StringUtil.decrypt(sourceTableFilterSql));
        if (StringUtil.isNotEmpty(destTableFilterSql))
          comparatorItem.getDestTable().setQuerySQL(StringUtil.decrypt(destTableFilterSql));
      }
      // When the element has no Strategies child, fillStrategies returns null. The item then
      // carries null strategies, which writeStrategies later skips on save.
      Set<TransformStrategy> strategies =
          fillStrategies(comparatorItemNode, comparatorItem.getDataConfig());
      comparatorItem.setTransformStrategies(strategies);

      // The subclass hook sees the item after its objects, filters and strategies are set and
      // before it joins the list.
      fillComparatorItem((IComparator) comparator, comparatorItem, comparatorItemNode);

      allComparatorItems.add(comparatorItem);
    }

    metaData.setItems(allComparatorItems);
  }

  /**
   * Reads the strategies that apply to all compare types, the per-object strategy map and the
   * page-level data settings into the comparator metadata.
   */
  protected void fillStrategyPage(
      IPluginer comparator, Object document, Object pageNode, String pageName, boolean runtime) {

    ComparatorMetaData metaData = (ComparatorMetaData) comparator.getMetaData();

    // Called first, because the two calls below read getCompareTypeAllDataConfig and store into
    // the all-type settings after initCompareTypeAll.
    metaData.initCompareTypeAll(comparator.getDialectAdapter());

    Set<TransformStrategy> strategies =
        fillStrategies(pageNode, metaData.getCompareTypeAllDataConfig());

    metaData.setCompareTypeAllStrategies(strategies);

    // Each objStrategy element maps one strategy name in obj to an ordered set of strategy names.
    // The entries go straight into the metadata's own map, so a key already present is replaced
    // and other keys stay.
    Object objStrategysObject = xmlReader.getNode(pageNode, "objStrategys");

    if (objStrategysObject != null) {
      Map<TransformStrategy, Set<TransformStrategy>> objStrategyMap = metaData.getObjStrategyMap();

      List<Object> objStrategyObjects = xmlReader.getNodeList(objStrategysObject, "objStrategy");

      if ((objStrategyObjects != null) && (objStrategyObjects.size() > 0)) {
        for (Object objStrategyObject : objStrategyObjects) {
          String obj = xmlReader.getAttributeValue(objStrategyObject, "obj");

          // Elements with an empty obj and strategy children with an empty name are skipped.
          // Non-empty names go through TransformStrategy.valueOf without a catch, so an unknown
          // name throws out of this method.
          if (!StringUtil.isEmpty(obj)) {
            List<Object> strategyObjects = xmlReader.getNodeList(objStrategyObject, "strategy");

            Set<TransformStrategy> compareStrategys = new LinkedHashSet<TransformStrategy>();

            for (Object strategyObject : strategyObjects) {
              String strategy = xmlReader.getAttributeValue(strategyObject, "name");

              if (!StringUtil.isEmpty(strategy)) {
                compareStrategys.add(TransformStrategy.valueOf(strategy));
              }
            }
            objStrategyMap.put(TransformStrategy.valueOf(obj), compareStrategys);
          }
        }
      }
    }

    // fillDataConfig looks for a dataConfig child of the node it is given, which matches the
    // nested dataConfig/dataConfig layout that writeStrategyPage produces.
    Object dataConfigObject = xmlReader.getNode(pageNode, "dataConfig");

    if (dataConfigObject != null)
      fillDataConfig(dataConfigObject, metaData.getCompareTypeAllDataConfig());
  }
  
  protected void fillComparatorItem(
      IComparator comparator, CompareItem comparatorItem, Object comparatorItemNode) {}

  /**
   * Attributes that are absent leave the metadata's current values. The import settings are read
   * only when the select type, after any new value from this page, equals 4.
   */
  protected void fillConfigPage(
      IPluginer comparator, Object document, Object pageNode, String pageName, boolean runtime) {
    BaseMetaData metaData = comparator.getMetaData();

    String value = xmlReader.getAttributeValue(pageNode, "selectObjType");
    if (value != null) {
      metaData.setSelectObjectType(Integer.parseInt(value));
    }

    // Uses the value just applied, so selectObjType="4" on this page enables the import attributes
    // even if the metadata held another type before.
    if (metaData.getSelectObjectType() == 4) {
      value = xmlReader.getAttributeValue(pageNode, "importFilePath");
      if (value != null) metaData.getConfig().setImportFilePath(value);

      value = xmlReader.getAttributeValue(pageNode, "importBaseDir");
      if (value != null) metaData.getConfig().setImportBaseDir(value);

      value = xmlReader.getAttributeValue(pageNode, "importFileEncode");
      if (value != null) metaData.getConfig().setImportFileEncode(value);

      value = xmlReader.getAttributeValue(pageNode, "importFileColSeparator");
      if (value != null) metaData.getConfig().setImportColumnSeparator(value);

      value = xmlReader.getAttributeValue(pageNode, "importFileTextQuote");
      if (value != null) metaData.getConfig().setImportTextQuote(value);
    }
    // Boolean.parseBoolean treats any text other than a case-insensitive "true" as false. A
    // non-numeric threadCount, by contrast, throws NumberFormatException.
    Object prop = xmlReader.getAttribute(pageNode, "continueWhenError");

    if (prop != null) {
      boolean b = Boolean.parseBoolean(xmlReader.getAttributeValue(prop));
      metaData.setContinueWhenError(b);
    }

    prop = xmlReader.getAttribute(pageNode, "threadCount");
    if (prop != null) {
      int b = Integer.parseInt(xmlReader.getAttributeValue(prop));
      metaData.getConfig().setThreadCount(b);
    }
  }

  /**
   * Writes one page of the task into the document held by the metadata, creating that document if
   * needed.
   */
  public void writePage(IPluginer comparator, String pageName) {
    Object document = comparator.getMetaData().getConfigDocument();
    Object rootElement = null;
    // The first write creates the document with a comment holding the current date-time and a
    // CompareTask root tagged with the comparator id. It stores the document in the metadata so
    // later pages are written into the same tree.
    if (document == null) {
      document = xmlWriter.createDocument();

      xmlWriter.addComment(
          document, MessageFormat.format(Messages.getMessage("common.configfile.comment"), new Object[]{ DateUtil.getDateTime() }));
      rootElement = xmlWriter.addChildElement(document, "CompareTask");
      xmlWriter.addAttribute(rootElement, "comparator", String.valueOf(comparator.getId()));
      comparator.getMetaData().setConfigDocument(document);
    } else {
      rootElement = xmlReader.getRootElement(document);
    }

    Object pageNode = null;
    if ("Object".equals(pageName)) {
      pageNode = xmlReader.getNode(rootElement, "CompareItems");
      // An existing page element loses all attributes and children before rewriting, so saving a
      // page twice replaces its content instead of appending a second copy. The element keeps its
      // position under the root.
      if (pageNode != null) {
        xmlWriter.removeAttributes(pageNode);
        xmlWriter.removeChildNodes(pageNode);
      } else {
        pageNode = xmlWriter.addChildElement(rootElement, "CompareItems");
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
    if (("Source".equals(pageName)) || ("Destination".equals(pageName))) {
      boolean isSource = "Source".equals(pageName);
      DTSSession session =
              (isSource
                  ? (DTSSession) comparator.getMetaData().getSourceSession()
                  : (DTSSession) comparator.getMetaData().getDestSession());

      // A session with a JDBC URL is saved as type db; a null session or one without a URL is
      // saved as type file. fillPage branches on these same two values.
      String type = session != null && session.getJdbcURL() != null ? "db" : "file";
      xmlWriter.addAttribute(pageNode, "type", type);
      if ("db".equals(type))
        writeSession(
            pageNode,
            session,
            isSource ? comparator.getSourceDialect() : comparator.getDestDialect());
      else
        writeMd5FilePage((IComparator) comparator, document, pageNode, pageName);
    }
    else if ("Mode".equals(pageName)) {
      writeModePage((IComparator) comparator, document, pageNode, pageName);
    }
    else if ("Config".equals(pageName)) {
      writeConfigPage((IComparator) comparator, document, pageNode, pageName);
    }
    else if ("Object".equals(pageName)) {
      writeObjectPage((IComparator) comparator, document, pageNode, pageName);
    }
    else if ("Object_strategy".equals(pageName)) {
      writeStrategyPage((IComparator) comparator, document, pageNode, pageName);
    }

    // Fired after every write, including a pageName with no writer, which only leaves an empty
    // element behind.
    fireConfigChanged();
  }

  /**
   * The base writer receives the database-level strategies and the item list from the metadata.
   */
  protected void writeModePage(IComparator comparator, Object document, Object pageNode, String pageName) {
    super.writeModePage(pageNode, comparator.getMetaData().getTransformDBStrategies(), comparator.getMetaData().getItems());
  }
  
  /**
   * Writes one CompareItem element per item, with its type, schemas, object names and strategies.
   * Items of type 3 are skipped, so fillObjectPage never restores them.
   */
  protected void writeObjectPage(IComparator comparator, Object document, Object pageNode, String pageName) {
    ComparatorMetaData metaData = (ComparatorMetaData) comparator.getMetaData();
    List<? extends BaseItem> items = metaData.getItems();
    // If checkItemCount rejects the list, the method returns with the CompareItems element already
    // emptied by writePage, so no items are saved.
    if (!checkItemCount(items))
      return;
    writeItemCount(pageNode, items);
    for (BaseItem item : items) {
      CompareItem comparatorItem = (CompareItem) item;

      if (comparatorItem.getItemType() == 3)
        continue;
      Object itemNode = xmlWriter.addChildElement(pageNode, "CompareItem");
      String sourceObjectName = comparatorItem.getSourceObjectName();
      String destObjectName = comparatorItem.getDestObjectName();
      xmlWriter.addAttribute(itemNode, "itemType", comparatorItem.getItemType());
      xmlWriter.addAttribute(itemNode, "sourceSchema", comparatorItem.getSourceSchema());
      xmlWriter.addAttribute(itemNode, "destSchema", comparatorItem.getDestSchema());
      xmlWriter.addAttribute(itemNode, "source", sourceObjectName);
      xmlWriter.addAttribute(itemNode, "dest", destObjectName);

      // A null strategy set writes no Strategies element, which fillStrategies reads back as null.
      writeStrategies(itemNode, comparatorItem.getTransformStrategies(), comparatorItem.getDataConfig());

      writeComparatorItem(comparator, comparatorItem, itemNode);
      // For type-1 items, non-empty filter SQL is encrypted before saving. Empty or null filters
      // get no attribute, and fillObjectPage then leaves the query SQL unset.
      if (comparatorItem.getItemType() == 1) {
    	  String sourceTableFilterSql = comparatorItem.getSourceTable().getQuerySQL();
		  String destTableFilterSql = comparatorItem.getDestTable().getQuerySQL();
		  if (StringUtil.isNotEmpty(sourceTableFilterSql))
		      xmlWriter.addAttribute(itemNode, "sourceTableFilterSql", StringUtil.encrypt(sourceTableFilterSql));
		  if (StringUtil.isNotEmpty(destTableFilterSql))
		      xmlWriter.addAttribute(itemNode, "destTableFilterSql", StringUtil.encrypt(destTableFilterSql));
      }
    }
  }

  /**
   * Writes the all-type strategies, then one objStrategy element per map entry with a strategy
   * child per value, then the page-level data settings.
   */
  protected void writeStrategyPage(IComparator comparator, Object document, Object pageNode, String pageName)
  {
    ComparatorMetaData metaData = (ComparatorMetaData) comparator.getMetaData();
    if (metaData.getCompareTypeAllStrategies() != null) {
		writeStrategies(
		        pageNode, metaData.getCompareTypeAllStrategies(), metaData.getCompareTypeAllDataConfig());
    }
    if (metaData.getObjStrategyMap() != null) {
		Object objStrategysObject = xmlWriter.addChildElement(pageNode, "objStrategys");
          Set<Map.Entry<TransformStrategy, Set<TransformStrategy>>> sets =
            metaData.getObjStrategyMap().entrySet();

		for (Map.Entry<TransformStrategy, Set<TransformStrategy>> entry : sets) {
			
			Object objStrategyObject = xmlWriter.addChildElement(objStrategysObject, "objStrategy");

          xmlWriter.addAttribute(objStrategyObject, "obj", String.valueOf(entry.getKey()));

			Set<TransformStrategy> compareStrategys = entry.getValue();
			for(TransformStrategy compareStrategy : compareStrategys) {
				Object strategyObject = xmlWriter.addChildElement(objStrategyObject, "strategy");
		          xmlWriter.addAttribute(strategyObject, "name", String.valueOf(compareStrategy));
			}
        }
    }
    // Written unconditionally, and writeDataConfig reads fields of the config directly, so
    // getCompareTypeAllDataConfig must not be null here. The inner dataConfig it adds is what
    // fillStrategyPage expects.
    Object dataConfig = xmlWriter.addChildElement(pageNode, "dataConfig");
    writeDataConfig(dataConfig, metaData.getCompareTypeAllDataConfig());
  }

  /**
   * Import settings are written only for select type 4. The base directory and encoding are
   * omitted when empty, while the file path, separator and quote are written as they are.
   */
  protected void writeConfigPage(IComparator comparator, Object document, Object pageNode, String pageName) {
    BaseMetaData metaData = comparator.getMetaData();
    xmlWriter.setAttribute(pageNode, "selectObjType", String.valueOf(metaData.getSelectObjectType()));
    if (metaData.getSelectObjectType() == 4) {
        if (StringUtil.isNotEmpty(metaData.getConfig().getImportBaseDir())) {
		xmlWriter.setAttribute(pageNode, "importBaseDir", metaData.getConfig().getImportBaseDir());
      }
		xmlWriter.setAttribute(pageNode, "importFilePath", metaData.getConfig().getImportFilePath());

      if (StringUtil.isNotEmpty(metaData.getConfig().getImportFileEncode())) {
        xmlWriter.setAttribute(pageNode, "importFileEncode", metaData.getConfig().getImportFileEncode());
      }
		xmlWriter.setAttribute(pageNode, "importFileColSeparator", metaData.getConfig().getImportColumnSeparator());

		xmlWriter.setAttribute(pageNode, "importFileTextQuote", metaData.getConfig().getImportTextQuote());
    }
    // These two use addAttribute instead of setAttribute; writePage has already cleared the
    // element, so there is no earlier value to collide with.
    xmlWriter.addAttribute(pageNode, "continueWhenError", String.valueOf(metaData.isContinueWhenError()));

    xmlWriter.addAttribute(pageNode, "threadCount", String.valueOf(metaData.getConfig().getThreadCount()));
  }

  /**
   * Produces a Strategies element with one Strategy child per set member, in iteration order,
   * whose text is String.valueOf of the strategy.
   */
  protected  void writeStrategies(Object node, Set<TransformStrategy> strategies, CompareDataConfig dataConfig) {
    if (strategies == null) {
      return;
    }

    Object strategiesObject = xmlWriter.addChildElement(node, "Strategies");

    for (TransformStrategy strategy : strategies) {
		Object transformStrategy = xmlWriter.addChildElement(strategiesObject, "Strategy");
      xmlWriter.setElementValue(transformStrategy, String.valueOf(strategy));

      // Only the COMPARE_DATA strategy carries a nested dataConfig, and only when a config was
      // supplied. fillStrategies looks for it under the same Strategy element.
      if ((strategy.ordinal() == TransformStrategy.COMPARE_DATA.ordinal()) && (dataConfig != null))
        writeDataConfig(transformStrategy, dataConfig);
    }
  }

  /**
   * Returns null when there is no Strategies element; otherwise it returns an insertion-ordered
   * set in document order, where repeated names collapse to one entry.
   */
  protected Set<TransformStrategy> fillStrategies(Object node, CompareDataConfig dataConfig) {
    Object strategiesObject = xmlReader.getNode(node, "Strategies");

    if (strategiesObject == null) {
      return null;
    }

    Set<TransformStrategy> strategies = new LinkedHashSet<TransformStrategy>();

    List<Object> strategyList = xmlReader.getNodeList(strategiesObject, "Strategy");

    TransformStrategy transformStrategy = null;

    for (Object strategy : strategyList) {
      String strategyStr = xmlReader.getElementValue(strategy).trim();
      try {
        // Each trimmed name passes through covertOldStrategyToNew before valueOf, so names in an
        // older spelling can still resolve. A name that still fails is dropped by the catch, and
        // the rest of the list is kept.
        transformStrategy = TransformStrategy.valueOf(covertOldStrategyToNew(strategyStr));

        strategies.add(transformStrategy);

        // For COMPARE_DATA, the nested data settings are read into the caller's config. For items
        // that is the item's own config; for the strategy page it is the all-type config.
        if (transformStrategy.ordinal() == TransformStrategy.COMPARE_DATA.ordinal()) {
          fillDataConfig(strategy, dataConfig);
        }
      }
      catch (Exception e) {
      }
    }
    return strategies;
  }

  /**
   * The row-count and detail flags are always written. Everything else depends on detail being on,
   * which mirrors the early return in fillDataConfig.
   */
  private void writeDataConfig(Object configNode, CompareDataConfig dataConfig) {
    Object dataConfigNode = xmlWriter.addChildElement(configNode, "dataConfig");

    xmlWriter.addAttribute(dataConfigNode, "compareRowCount", String.valueOf(dataConfig.isCompareRowCount()));

    xmlWriter.addAttribute(dataConfigNode, "compareDataDetail", String.valueOf(dataConfig.isCompareDataDetail()));
	
    // With detail off, batch, fetch, sort, diff-table and column settings are not saved at all; a
    // later load keeps whatever values the config object had.
    if (!dataConfig.isCompareDataDetail()) {
      return;
    }

    xmlWriter.addAttribute(dataConfigNode, "batchSize", String.valueOf(dataConfig.getBatchSize()));

    xmlWriter.addAttribute(dataConfigNode, "sourceFetchSize", String.valueOf(dataConfig.getSourceFetchSize()));

    xmlWriter.addAttribute(dataConfigNode, "destFetchSize", String.valueOf(dataConfig.getDestFetchSize()));

    xmlWriter.addAttribute(dataConfigNode, "sourceBufSize", String.valueOf(dataConfig.getSourceBufSize()));

    xmlWriter.addAttribute(dataConfigNode, "destBufSize", String.valueOf(dataConfig.getDestBufSize()));

    xmlWriter.addAttribute(dataConfigNode, "sampleRate", String.valueOf(dataConfig.getSampleRate()));

    xmlWriter.addAttribute(dataConfigNode, "compareType", String.valueOf(dataConfig.getCompareType()));

    xmlWriter.addAttribute(dataConfigNode, "maxInconsistRow", String.valueOf(dataConfig.getMaxInconsistRow()));

    xmlWriter.addAttribute(dataConfigNode, "floatDigits", String.valueOf(dataConfig.getFloatDigits()));

    xmlWriter.addAttribute(dataConfigNode, "numberDigits", String.valueOf(dataConfig.getNumberDigits()));

    if (dataConfig.getTimePattern() != null) {
      xmlWriter.addAttribute(dataConfigNode, "timePattern", dataConfig.getTimePattern());
    }

    if (dataConfig.getTimestampPattern() != null) {
      xmlWriter.addAttribute(dataConfigNode, "timestampPattern", dataConfig.getTimestampPattern());
    }

    xmlWriter.addAttribute(dataConfigNode, "extractSourceDataThread", String.valueOf(dataConfig.getExtractSourceDataThreadCount()));

    xmlWriter.addAttribute(dataConfigNode, "extractDestDataThread", String.valueOf(dataConfig.getExtractDestDataThreadCount()));

    xmlWriter.addAttribute(dataConfigNode, "columnTypeStrategy", String.valueOf(dataConfig.getColumnTypeStrategy()));

    // Sort direction and sort columns are saved only for compare type 2, the same condition
    // fillDataConfig uses to read them back.
    if (dataConfig.getCompareType() == 2) {
      xmlWriter.addAttribute(dataConfigNode, "sourceSortByDesc", String.valueOf(dataConfig.isSourceSortByDesc()));
      xmlWriter.addAttribute(dataConfigNode, "destSortByDesc", String.valueOf(dataConfig.isDestSortByDesc()));

      if (StringUtil.isNotEmpty(dataConfig.getSourceSortColumns())) {
        xmlWriter.addAttribute(dataConfigNode, "sourceSortColumns", dataConfig.getSourceSortColumns());
      }

      if (StringUtil.isNotEmpty(dataConfig.getDestSortColumns())) {
        xmlWriter.addAttribute(dataConfigNode, "destSortColumns", dataConfig.getDestSortColumns());
      }
    }

    xmlWriter.addAttribute(dataConfigNode, "diffInsertTable", String.valueOf(dataConfig.isDiffInsertTable()));
    // The diff-table schema is written even when null or empty, while the name prefix is written
    // only when non-empty.
    if (dataConfig.isDiffInsertTable()) {
      xmlWriter.addAttribute(dataConfigNode, "diffTableOnSource", String.valueOf(dataConfig.isDiffTableOnSource()));

      xmlWriter.addAttribute(dataConfigNode, "diffTableSchema", dataConfig.getDiffTableSchema());

      if (StringUtil.isNotEmpty(dataConfig.getDiffTableNamePre())) {
        xmlWriter.addAttribute(dataConfigNode, "diffTableNamePre", dataConfig.getDiffTableNamePre());
      }

      xmlWriter.addAttribute(dataConfigNode, "dropExistdiffTable", String.valueOf(dataConfig.isDropDiffTable()));
    }

    // Each column pair becomes a Column element. A side with no Column object simply has no
    // sourceName or destName attribute.
    List<CompareColumnMap>  columnMap  = dataConfig.getColumnsMaps();
    if ((columnMap != null) && (columnMap.size() > 0)) {
      Object columns = xmlWriter.addChildElement(dataConfigNode, "ComparatorColumns");

      for (CompareColumnMap compareColumnMap : columnMap) {
        Column destColumn = compareColumnMap.getDest();

        Column srcColumn = compareColumnMap.getSource();

        Object column = xmlWriter.addChildElement(columns, "Column");

        if (srcColumn != null) {
          xmlWriter.addAttribute(column, "sourceName", srcColumn.getColumnName());
        }

        if (destColumn != null)
          xmlWriter.addAttribute(column, "destName", destColumn.getColumnName());
      }
    }
  }

  /**
   * Reads a dataConfig child into the given config. Each attribute is applied only when present,
   * so absent ones keep the config's current values.
   */
  private void fillDataConfig(Object configNode, CompareDataConfig dataConfig) {
    Object dataConfigNode = xmlReader.getNode(configNode, "dataConfig");

    if (dataConfigNode == null) {
      return;
    }

    String compareRowCount = xmlReader.getAttributeValue(dataConfigNode, "compareRowCount");
    if (compareRowCount != null) {
      dataConfig.setCompareRowCount(Boolean.parseBoolean(compareRowCount));
    }

    String compareDataDetail = xmlReader.getAttributeValue(dataConfigNode, "compareDataDetail");
    if (compareDataDetail != null) {
      dataConfig.setCompareDataDetail(Boolean.parseBoolean(compareDataDetail));
    }

    // Checks the flag as it stands after the line above. If compareDataDetail is absent, the
    // config's previous value decides whether the remaining settings are read;
    // compareDataDetail="false" stops after the two flags.
    if (!dataConfig.isCompareDataDetail()) {
      return;
    }

    String sourceFetchSize = xmlReader.getAttributeValue(dataConfigNode, "sourceFetchSize");
    if (sourceFetchSize != null) {
      dataConfig.setSourceFetchSize(Integer.parseInt(sourceFetchSize));
    }

    String destFetchSize = xmlReader.getAttributeValue(dataConfigNode, "destFetchSize");
    if (destFetchSize != null) {
      dataConfig.setDestFetchSize(Integer.parseInt(destFetchSize));
    }

    String batchSize = xmlReader.getAttributeValue(dataConfigNode, "batchSize");
    if (batchSize != null) {
      dataConfig.setBatchSize(Integer.parseInt(batchSize));
    }

    String sourceBufSize = xmlReader.getAttributeValue(dataConfigNode, "sourceBufSize");
    if (sourceBufSize != null) {
      dataConfig.setSourceBufSize(Integer.parseInt(sourceBufSize));
    }

    String destBufSize = xmlReader.getAttributeValue(dataConfigNode, "destBufSize");
    if (destBufSize != null) {
      dataConfig.setDestBufSize(Integer.parseInt(destBufSize));
    }

    String sampleRate = xmlReader.getAttributeValue(dataConfigNode, "sampleRate");
    if (sampleRate != null) {
      // The sample rate is kept as text, unlike the numeric settings around it, which go through
      // Integer.parseInt and throw on non-numeric text.
      dataConfig.setSampleRate(sampleRate);
    }

    String compareType = xmlReader.getAttributeValue(dataConfigNode, "compareType");
    if (compareType != null) {
      dataConfig.setCompareType(Integer.parseInt(compareType));
    }

    String maxInconsistRow = xmlReader.getAttributeValue(dataConfigNode, "maxInconsistRow");
    if (maxInconsistRow != null) {
      dataConfig.setMaxInconsistRow(Integer.parseInt(maxInconsistRow));
    }

    String floatDigits = xmlReader.getAttributeValue(dataConfigNode, "floatDigits");

    if (floatDigits != null) {
      dataConfig.setFloatDigits(Integer.parseInt(floatDigits));
    }

    String numberDigits = xmlReader.getAttributeValue(dataConfigNode, "numberDigits");
    if (numberDigits != null) {
      dataConfig.setNumberDigits(Integer.parseInt(numberDigits));
    }

    String timePattern = xmlReader.getAttributeValue(dataConfigNode, "timePattern");
    if (timePattern != null) {
      dataConfig.setTimePattern(timePattern);
    }

    String timestampPattern = xmlReader.getAttributeValue(dataConfigNode, "timestampPattern");
    if (timestampPattern != null) {
      dataConfig.setTimestampPattern(timestampPattern);
    }

    String extractSourceDataThread = xmlReader.getAttributeValue(dataConfigNode, "extractSourceDataThread");

    if (extractSourceDataThread != null) {
      dataConfig.setExtractSourceDataThreadCount(Integer.parseInt(extractSourceDataThread));
    }

    String extractDestDataThread = xmlReader.getAttributeValue(dataConfigNode, "extractDestDataThread");

    if (extractDestDataThread != null) {
      dataConfig.setExtractDestDataThreadCount(Integer.parseInt(extractDestDataThread));
    }

    String columnTypeStrategy = xmlReader.getAttributeValue(dataConfigNode, "columnTypeStrategy");
    if (columnTypeStrategy != null) {
      dataConfig.setColumnTypeStrategy(Integer.parseInt(columnTypeStrategy));
    }

    // Sort attributes are read only when the compare type, possibly just set from this element, is
    // 2.
    if (dataConfig.getCompareType() == 2) {
      String sourceSortByDesc = xmlReader.getAttributeValue(dataConfigNode, "sourceSortByDesc");

      if (sourceSortByDesc != null) {
        dataConfig.setSourceSortByDesc(Boolean.parseBoolean(sourceSortByDesc));
      }

      String destSortByDesc = xmlReader.getAttributeValue(dataConfigNode, "destSortByDesc");
      if (destSortByDesc != null) {
        dataConfig.setDestSortByDesc(Boolean.parseBoolean(destSortByDesc));
      }

      String sourceSortColumns = xmlReader.getAttributeValue(dataConfigNode, "sourceSortColumns");
      if (sourceSortColumns != null) {
        dataConfig.setSourceSortColumns(sourceSortColumns);
      }

      String destSortColumns = xmlReader.getAttributeValue(dataConfigNode, "destSortColumns");
      if (destSortColumns != null) {
        dataConfig.setDestSortColumns(destSortColumns);
      }
    }

    String diffInsertTable = xmlReader.getAttributeValue(dataConfigNode, "diffInsertTable");
    if (diffInsertTable != null) {
      dataConfig.setDiffInsertTable(Boolean.parseBoolean(diffInsertTable));

      // Once the diff table is on, a missing diffTableOnSource parses as false and a missing
      // diffTableSchema sets the schema to null. Only the name prefix and drop flag are applied
      // conditionally.
      if (dataConfig.isDiffInsertTable()) {
        String diffTableOnSource = xmlReader.getAttributeValue(dataConfigNode, "diffTableOnSource");
        dataConfig.setDiffTableOnSource(Boolean.parseBoolean(diffTableOnSource));
        String diffTableSchema = xmlReader.getAttributeValue(dataConfigNode, "diffTableSchema");
        dataConfig.setDiffTableSchema(diffTableSchema);
        String diffTableNamePre = xmlReader.getAttributeValue(dataConfigNode, "diffTableNamePre");
        if (diffTableNamePre != null) {
          dataConfig.setDiffTableNamePre(diffTableNamePre);
        }
        String dropExistdiffTable = xmlReader.getAttributeValue(dataConfigNode, "dropExistdiffTable");
        if (dropExistdiffTable != null) {
          dataConfig.setDropDiffTable(Boolean.parseBoolean(dropExistdiffTable));
        }
      }
    }
    // When the element exists, the config's column list is cleared and refilled in place. When it
    // is missing, the previous mapping survives.
    Object columnsNode = xmlReader.getNode(dataConfigNode, "ComparatorColumns");
    if (columnsNode != null) {
      List<CompareColumnMap> columnMap = dataConfig.getColumnsMaps();
      columnMap.clear();

      List<Object> columnNodeList = xmlReader.getNodeList(columnsNode, "Column");

      if (columnNodeList != null)
        for (Object columnNode : columnNodeList) {
          String srcName = xmlReader.getAttributeValue(columnNode, "sourceName");
          String destName = xmlReader.getAttributeValue(columnNode, "destName");

          CompareColumnMap compareColumnMap = new CompareColumnMap();

          Column sourceColumn = new Column();

          sourceColumn.setColumnName(srcName);

          compareColumnMap.setSource(sourceColumn);

          Column destColumn = new Column();

          destColumn.setColumnName(destName);

          compareColumnMap.setDest(destColumn);

          // Pairs that CompareColumnMap.equals reports as already present are added once. A
          // missing name still creates a Column, just with a null column name.
          if (!columnMap.contains(compareColumnMap))
            columnMap.add(compareColumnMap);
        }
    }
  }

  /**
   * Hook for subclasses to add attributes or children to a CompareItem element; it runs after
   * strategies and before the filter SQL attributes are added.
   */
  protected void writeComparatorItem(
      IComparator comparator, CompareItem comparatorItem, Object comparatorItemNode) {}

  protected void writeMd5FilePage(IComparator comparator, Object document, Object pageNode, String pageName)
  {
    String path = "";
    Object file = null;
    if (StringUtil.isNotEmpty(path))
      xmlWriter.setElementValue(file, path);
  }

  protected boolean isSaveDatabasePassword()
  {
    return true;
  }

  /**
   * Supplies CompareItem as the item type for this configuration.
   */
  protected BaseItem createItem() {
    return new CompareItem();
  }
}
