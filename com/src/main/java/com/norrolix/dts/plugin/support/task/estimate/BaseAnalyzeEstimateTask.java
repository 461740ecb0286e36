/*
 * Builds and queues the work items for an estimate task: SQL statements read from text files,
 * MyBatis or iBatis mapper XML or a source database query, source code files (plain or inside zip
 * archives), and database objects either enumerated from the source or taken from the configured
 * selection. createItems sets the order: SQL items, then code items, then a flush of the shared
 * dispatchItems buffer, then object items. Items collect in that buffer through doDispatchItem and
 * go to putItems in batches of fillItemBatch. The file readers stop as soon as the processor they
 * are given returns false, which happens on cancel or on a failed put. The create-item batching
 * hooks are empty.
 */
package com.norrolix.dts.plugin.support.task.estimate;

import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.task.TaskStatus;
import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.MiscUtil;
import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dts.core.log.task.FailTaskReader;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.estimate.EstimateItem;
import com.norrolix.dts.core.model.estimate.EstimateStatistic;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.service.code.java.EstimateJdbcMaps;
import com.norrolix.dts.core.session.DTSSession;
import com.norrolix.dts.core.transformer.BaseExecutor;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.estimate.BaseEstimater;
import com.norrolix.dts.core.transformer.estimate.EstimaterMetaData;
import com.norrolix.dts.plugin.support.task.BaseAnalyzeTask;
import com.ibatis.sqlmap.engine.builder.xml.SqlMapConfigParser;
import com.ibatis.sqlmap.engine.builder.xml.SqlStatementParser;
import com.ibatis.sqlmap.engine.mapping.statement.GeneralStatement;
import com.ibatis.sqlmap.engine.mapping.statement.MappedStatement;
import com.ibatis.sqlmap.engine.scope.RequestScope;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.apache.ibatis.builder.MapperBuilderAssistant;
import org.apache.ibatis.builder.xml.XMLIncludeTransformer;
import org.apache.ibatis.mapping.SqlSource;
import org.apache.ibatis.parsing.XNode;
import org.apache.ibatis.parsing.XPathParser;
import org.apache.ibatis.scripting.xmltags.XMLScriptBuilder;
import org.apache.ibatis.session.Configuration;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class BaseAnalyzeEstimateTask extends BaseAnalyzeTask{
	/**
	 * Shared buffer filled by doDispatchItem and createItemsFromAll. After each putItems call the
	 * field is replaced with a new list rather than cleared, so the list that was handed over is
	 * left untouched.
	 */
	private List<BaseItem> dispatchItems = new ArrayList<>();

	public BaseAnalyzeEstimateTask(IPluginer pluginer, BaseExecutor transformer) {
		super(pluginer, transformer);
	}
	
	public BaseAnalyzeEstimateTask(IPluginer pluginer, BaseExecutor transformer, List<Integer> tabIds,
			FailTaskReader reader, Map<Integer, String> tabToName, Boolean onlyRedoErrorData) {
		super(pluginer, transformer, tabIds, reader, tabToName, onlyRedoErrorData);
	}

	/**
	 * Filling reads only through the source session and service; fillItems never touches the
	 * destination session.
	 */
	@Override
	protected boolean needDestSessionWhenFill() {
		return false;
	}

	/**
	 * Fetches definitions only for source objects that lack one. Schema items (3), SQL items (23),
	 * code items (24) and type -1 items are excluded. The result holds the items whose object
	 * doFillDefinitions reports as failed; it is empty when nothing needed filling or nothing
	 * failed.
	 */
	@Override
	protected List<BaseItem> fillItems(Session sourceSession, IDbService sourceService, Session destSession,
			IDbService destService, List<BaseItem> items) throws Throwable {
		List<BaseItem> failedItems = new ArrayList<BaseItem>();
		List<TransformObject> fillDefineTos = new ArrayList<TransformObject>();
		for (BaseItem item : items) {
			if (item.getItemType() != 3 
					&& item.getItemType() != 23
					&& item.getItemType() != 24
					&& item.getItemType() != -1
					&& !StringUtil.isNotEmpty(item.getSourceObject().getDefinition())) {
				fillDefineTos.add(item.getSourceObject());
			}
        }
		if (fillDefineTos.size() == 0) {
			return failedItems;
        }
        // 获取DDL
		List<TransformObject> faileds = doFillDefinitions(sourceSession, sourceService, fillDefineTos, true);
		if (faileds.size() == 0) {
			return failedItems;
        }
        // Failures are mapped back to items by object equality; schema items are skipped because
        // they were never submitted.
        for (BaseItem item : items) {
        	if (item.getItemType() == 3) {
        		continue;
        	}
			TransformObject to = item.getSourceObject();
			if (faileds.contains(to)) {
				failedItems.add(item);
            }
        }
		return failedItems;
	}

	/**
	 * Create-item batch bookkeeping is turned off for estimates. dispatchItem still calls this
	 * hook and tryCreateItems, and both do nothing.
	 */
	@Override
	@SuppressWarnings("rawtypes")
	protected void addCreateItemBatch(int batch) {
		return;
	}
	
	@Override
	public void releaseCreateItems() {
		return;
	}
	
	@Override
	protected void tryCreateItems() {
		return;
	}
	
	@Override
	protected void createItems() throws Throwable {
		
		// On retry only the redo items are created; SQL, code and object items are not
		// regenerated.
		if (retry) {
            doCreateRedoItems();
            return;
		}
		
		//根据配置添加item(sql审核或者是代码审核)
		EstimaterMetaData metaData = (EstimaterMetaData)transformer.getMetaData();
		if (metaData.isEstimateSql()) {
			addEstimateSqlItem();
		}
		if (metaData.isEstimateCode()) {
			EstimateJdbcMaps estimateJdbcMaps = null;
			// The JDBC class maps are loaded either from the user-supplied driver jars or from the
			// driver chosen by the source type. They are set on the transformer before any code
			// item is queued.
			if (metaData.isUseCustomDriver()) {
			    estimateJdbcMaps = new EstimateJdbcMaps(metaData.getCodeDriverPaths());
			    estimateJdbcMaps.getClassFromJars();
			}
			else {
                estimateJdbcMaps = new EstimateJdbcMaps(transformer.getSourceType());
                estimateJdbcMaps.getClassFromJar();
			}
			((BaseEstimater)transformer).setEstimateJdbcMaps(estimateJdbcMaps);
			addEstimateCodeItem();
		}
		// Flushes the SQL and code items still left in the buffer, so they are put before any
		// object item.
		if (dispatchItems.size() > 0) {
			putItems(dispatchItems);
		}
		if (!metaData.isEstimateObject()) {
			return;
		}
		
		int selectType = metaData.getSelectObjectType();
		// 2: 选择全部对象
		if (selectType == 2) {
			Session sourceSession = null;
			IDbService sourceService = null;
            try {
                // A pooled source session is borrowed, and the service is a fresh reflective
                // instance of the transformer's service class. Either one is null when the
                // transformer has none.
                sourceSession = (transformer.getMetaData().getSourceSession() != null)
                		? ((DTSSession) (transformer.getMetaData().getSourceSession())).borrowSession() : null;
				sourceService = transformer.getSourceService() == null ? null : (IDbService) ReflectUtil
						.newInstance(transformer.getSourceService().getClass());
				createItemsFromAll(sourceSession, sourceService);
            } finally {
                // The session goes back to the pool even when enumeration throws. Errors while
                // returning it are swallowed so they do not replace the original exception.
                try {
                    if (transformer.getMetaData().getSourceSession() != null) {
                    	((DTSSession) (transformer.getMetaData().getSourceSession())).returnSession(sourceSession);
                    }
                } catch (Exception e) {

                }
                sourceService = null;
            }
        } else {
            createItemsFromSelected();        
        }
	}
	
	@Override
	protected void dispatchItem(List<? extends BaseItem> items) throws Exception {
        tryCreateItems();
        int batch = 0;
        // This local list shadows the dispatchItems field, so this path never touches the shared
        // buffer.
        List<BaseItem> dispatchItems = new ArrayList<BaseItem>();
        for (int i = 0; i < items.size(); i++) {
        	if (getTaskStatus() == TaskStatus.CANCELED) {
                return;
            }
        	if (items.get(i).getItemType() == 3 && !items.get(i).
                        getTransformStrategies().contains(TransformStrategy.CREATE)) {
                    continue;
                }
            dispatchItems.add(items.get(i));
            if (dispatchItems.size() >= fillItemBatch) {
                itemBuf.put(dispatchItems);
                batch += 1;
                dispatchItems = new ArrayList<BaseItem>();
            }
	    }
	    // Empties the list that was passed in. From createItemsFromSelected this is the list
	    // returned by the metadata's getItems.
	    items.clear();
	    if (dispatchItems.size() > 0) {
	        itemBuf.put(dispatchItems);
	        batch += 1;
	        dispatchItems = new ArrayList<BaseItem>();
	    }
	    addCreateItemBatch(batch);
	}
	
	/**
	 * Wraps a source object as an estimate item and takes the source schema from the object
	 * itself.
	 */
	private BaseItem createItem(TransformObject to) {
		EstimateItem item = new EstimateItem();
		item.setSourceSchema(to.getSchemaName());
		item.setSourceObject(to);
		return item;
    }
	
	private boolean doDispatchItem(TransformObject to) {
		return doDispatchItem(createItem(to));
    }

    @SuppressWarnings("rawtypes")
	private boolean doDispatchItem(BaseItem item) {
        if (getTaskStatus() == TaskStatus.CANCELED) {
            return false;
        }
        try {
        	dispatchItems.add(item);
            total = total + 1;
            if (dispatchItems.size() >= fillItemBatch) {
            	putItems(dispatchItems);
            	dispatchItems = new ArrayList<BaseItem>();
            }
        } catch (Exception e) {
            createItemThrowable = e;
            return false;
        }
        return true;
    }
	/**
	 * For each schema item in the metadata, the schema is queued first, then every object found
	 * for each of its strategies, scoped to that schema and the configured filters. Only after all
	 * schemas does it flush and enumerate database-level objects with a null schema.
	 */
	private void createItemsFromAll(Session sourceSession, IDbService sourceService) throws Exception {
		BaseMetaData metaData = getPluginer().getMetaData();
		List<TransformObjectFilter> filters = transformer.getMetaData().getFilters();
		List<? extends BaseItem> items = metaData.getItems();
		for(BaseItem item : items) {
			if(item.getItemType() != 3) {
				continue;
			}
			//Schema添加入队，等待后续已依赖的schema及其对象入队
			dispatchItems.add(item);
            total = total + 1;
            if (dispatchItems.size() >= fillItemBatch) {
            	putItems(dispatchItems);
            	dispatchItems = new ArrayList<BaseItem>();
            }
          //获取该schema下所有对象
            for (TransformStrategy strategy : item.getTransformStrategies()) {
				getObjectsByStrategy(strategy, sourceSession, sourceService, item.getSourceSchema(), filters,
					to -> doDispatchItem((TransformObject) to));
            }
		}
		
		//Schema都添加入队了，等待schema和对象入队完毕后，补发一次对象
        if (dispatchItems.size() >= 0) {
        	putItems(dispatchItems);
        	dispatchItems = new ArrayList<BaseItem>();
        }
        /**
         * 过滤其他schema
         */
		Set<TransformStrategy> dbStrategies = transformer.getMetaData().getTransformDBStrategies();
		// Schema-level strategies were already handled above. With no database strategies, or only
		// TRANSFORM_SCHEMAS, there is nothing more to enumerate.
		if(dbStrategies.size() == 0 ||
                (dbStrategies.size() == 1 && dbStrategies.contains(TransformStrategy.TRANSFORM_SCHEMAS))) {
			return;
		}
		for (TransformStrategy strategy : dbStrategies) {
			if(strategy == TransformStrategy.TRANSFORM_SCHEMAS) {
				continue;
			}
			getObjectsByStrategy(strategy, sourceSession, sourceService, null, filters,
			to -> doDispatchItem((TransformObject) to));
		}
	       //Schema都添加入队了，等待schema和对象入队完毕后，补发一次对象
        if (dispatchItems.size() >= 0) {
        	putItems(dispatchItems);
        	dispatchItems = new ArrayList<BaseItem>();
        }
	}
	
	/**
	 * total grows by the full selected list, including schema items that dispatchItem may later
	 * skip for lacking CREATE.
	 */
	private void createItemsFromSelected() throws Exception {
		BaseMetaData metaData = getPluginer().getMetaData();
		List<? extends BaseItem> items = metaData.getItems();
		total += items.size();
		dispatchItem(items);
	}
	
	/**
	 * Each SQL text found becomes a type 23 item through the processor. File types 0, 1 and 2 mean
	 * plain text, MyBatis mappers and iBatis sqlMaps; any other file type yields no items. Without
	 * files, the source service streams SQL from the database, filtered by query, date range and
	 * schema list. Any exception is only logged as a warning.
	 */
	private void addEstimateSqlItem() {
		Session newSession = null;
		EstimaterMetaData esMetaData = (EstimaterMetaData)transformer.getMetaData();
		try {
			Function<EstimateStatistic, Boolean> processor = (EstimateStatistic statistic) -> {
				EstimateItem esItem = new EstimateItem();
				esItem.setEstimateStatistic(statistic);
				esItem.setItemType(23);
				return doDispatchItem((BaseItem)esItem);
			};
			
			if (esMetaData.isSqlFromFile()) {
			    int fileType = esMetaData.getSqlFileType();
			    List<String> filePaths = esMetaData.getSqlFilePaths();
			    String encode = esMetaData.getEncode();
			    String separator = esMetaData.getSeparator();
			    if (fileType == 0) {
			    	getSqlFromTxt(filePaths, encode, separator, processor);
			    }
			    else if (fileType == 1) {
			    	getSqlFromMyBatis(filePaths, encode, separator, processor);
			    }
			    else if (fileType == 2) {
			    	getSqlFromIBatis(filePaths, encode, separator, processor);
			    }
			}
			else {
				newSession = ((DTSSession) (esMetaData.getSourceSession())).borrowSession();
				transformer.getSourceService().getSqls(newSession, esMetaData.isUseQuerySql(),
						esMetaData.getQuerySql(), esMetaData.getSqlWhereStartDate(), 
						esMetaData.getSqlWhereEndDate(), esMetaData.getSchemaList(),  processor);
			}
			
		} catch (Exception e) {
		    //自动过滤，不报错
			logWarn(e.getMessage(), "", e);
		} finally {
		    // The borrowed session is returned whenever the metadata has a source session,
		    // including on the file path, where newSession is still null.
		    if (esMetaData.getSourceSession() != null) {
		        ((DTSSession) (esMetaData.getSourceSession())).returnSession(newSession);
		    }   
        }
	}
	
	/**
	 * Each code file found becomes a type 24 item. Errors are logged as warnings and do not fail
	 * the task.
	 */
	private void addEstimateCodeItem() {
		EstimaterMetaData  metaData = (EstimaterMetaData)transformer.getMetaData();
		try {
			Function<EstimateStatistic, Boolean> processor = (EstimateStatistic statistic) -> {
				EstimateItem esItem = new EstimateItem();
				esItem.setEstimateStatistic(statistic);
				esItem.setItemType(24);
				return doDispatchItem((BaseItem)esItem);
			};
			getCodeTasks(metaData.getCodeFilePaths(), processor);
			
		} catch (Exception e) {
		    //自动过滤，不报错
			logWarn(e.getMessage(), "", e);
		}
		
	}
	
	/**
	 * Splits each file into statements at lines whose trimmed text equals the separator, and skips
	 * statements already seen in any earlier file. For example, with separator "/" the lines
	 * "select 1", "/", "select 1", "/" yield one statement. An exception in one file is swallowed
	 * and reading goes on with the next file.
	 */
	private void getSqlFromTxt(List<String> filePaths, String encode, String separator, Function<EstimateStatistic, Boolean> processor) {
		BufferedReader bufferReader = null;
		List<String> sqls = new ArrayList<String>();
		for(String filePath : filePaths) {
		try {
			// Leading BOM bytes for the given encoding are read off and discarded, so they do not
			// end up in the first statement.
			int bomSize = FileUtil.isBomFile(new File(filePath), encode);
			FileInputStream reader = new FileInputStream(new File(filePath));
            if (bomSize > 0) {
                reader.read(new byte[bomSize]);
            }
            bufferReader = new BufferedReader(new InputStreamReader(reader,encode));
            String line = null;
            StringBuilder sb = new StringBuilder();
            int sqlSize = 0;
            while ((line = bufferReader.readLine()) != null) {
            	if(separator.equals(line.trim())) {
					EstimateStatistic statistic;
					String sql = sb.toString().trim();
				    if (StringUtil.isNotEmpty(sql)
				    		&& !sqls.contains(sql)) {
				        sqls.add(sql);
				    	statistic = new EstimateStatistic();
						statistic.setSourceSql(sql);
						statistic.setFileName(filePath);
				    	// The return runs the finally block first, so the reader is still closed
				    	// when the processor stops everything.
				    	if (!processor.apply(statistic)) {
				    		return;
			    		}
				    }
					sb.delete(0, sb.length());
					sqlSize = 0;
				}
				else {
					// Byte size uses the platform default charset rather than encode, and line
					// separators are not counted.
					sqlSize += line.getBytes().length;
					// Once a statement passes 20 * 1024 * 1024 = 20971520 bytes, the text gathered
					// so far is dropped. A bigSql statistic carrying the file path as its SQL is
					// emitted instead, and later lines start a new statement.
					if(sqlSize > 20 * 1024 *1024) {
						sb.delete(0, sb.length());
						sqlSize = 0;
						EstimateStatistic statistic2 = new EstimateStatistic();
						statistic2.setSourceSql(filePath);
						statistic2.setBigSql(true);
				    	if (!processor.apply(statistic2)) {
				    		return;
			    		}
						continue;
					}
					sb.append(line).append(StringUtil.LINE_SEPARATOR);
				}
			}
					
			// Emits a trailing statement that has no closing separator line. This break leaves the
			// loop over files, so a false result stops all reading just as the return above does.
			if (sb.length() > 0 && StringUtil.isNotEmpty(sb.toString().trim()) 
	        		&& !sqls.contains(sb.toString().trim())) {
				EstimateStatistic statistic = new EstimateStatistic();
				statistic.setSourceSql(sb.toString().trim());
				statistic.setFileName(filePath);
		    	if (!processor.apply(statistic)) {
		    		break;
	    		}
	    	}
		}
		catch (Exception e) {
			
		} finally {
            MiscUtil.close(bufferReader);
        }
		}
	}
	
	/**
	 * Works in two passes over all files with one shared MyBatis Configuration. The first pass
	 * registers every sql fragment under its namespace-qualified id, so an include can refer to a
	 * fragment defined in another file. The second pass expands includes, quotes ${} placeholders
	 * and renders each statement with a null parameter object. Duplicates across files are
	 * skipped.
	 */
	private void getSqlFromMyBatis(List<String> filePaths, String encode, String separator,  Function<EstimateStatistic, Boolean> processor) {
		Configuration configuration = new Configuration();
		List<String> sqls = new ArrayList<String>();
	 	for(String file : filePaths) {
		    try {
		        // The entity resolver answers every external entity with a bare XML declaration,
		        // so a mapper's DTD reference is not loaded from its system id.
		        XPathParser parser = new XPathParser(new InputStreamReader(new FileInputStream(file), encode), false, null, new EntityResolver() {
	                @Override
	                public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
	                    return new InputSource(new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes()));
	                }
	            });
		        MapperBuilderAssistant assistant = new MapperBuilderAssistant(configuration, "");
		        XNode mapperNode = parser.evalNode("/mapper");
	            String namespace = mapperNode.getStringAttribute("namespace");
	            assistant.setCurrentNamespace(namespace == null ? "" : namespace);
	            List<XNode> nodes = parser.evalNodes("/mapper/sql");
	            if (nodes != null) {
	                for (XNode node : nodes) {
	                	configuration.getSqlFragments()
	                    .put(assistant.applyCurrentNamespace(node.getStringAttribute("id"), true), node);
	                }
	            }
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	 	}
	 	for(String file : filePaths) {
		    try {
		    	boolean cancled = false;
		        XPathParser parser = new XPathParser(new InputStreamReader(new FileInputStream(file), encode), false, null, new EntityResolver() {
	                @Override
	                public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
	                    return new InputSource(new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes()));
	                }
	            });
		        MapperBuilderAssistant assistant = new MapperBuilderAssistant(configuration, "");
		        XNode mapperNode = parser.evalNode("/mapper");
	            String namespace = mapperNode.getStringAttribute("namespace");
	            assistant.setCurrentNamespace(namespace == null ? "" : namespace);
	            // Only the four statement kinds directly under the mapper root are rendered. A
	            // failing statement is printed and skipped, and the rest still run.
	            List<XNode> sqlNodes = mapperNode.evalNodes("select|insert|update|delete");
	            for (XNode node : sqlNodes) {
	            	try {
	                    XMLIncludeTransformer includeParser = new XMLIncludeTransformer(configuration, assistant);
	                    includeParser.applyIncludes(node.getNode());
	                    processMybatisSql(node.getNode());
		                XMLScriptBuilder builder = new XMLScriptBuilder(configuration, node);
		                SqlSource sqlSource =  builder.parseScriptNode();
		                String sql = sqlSource.getBoundSql(null).getSql();
			            if (StringUtil.isNotEmpty(sql)
			            		&& !sqls.contains(sql)) {
			            	sqls.add(sql);
							EstimateStatistic statistic = new EstimateStatistic();
							statistic.setSourceSql(sql);
							statistic.setFileName(file);
					    	if (!processor.apply(statistic)) {
					    		// The flag carries the processor's stop signal out of the
					    		// statement loop so the file loop ends as well.
					    		cancled = true;
					    		break;
				    		}
			            }
	            	   } catch (Exception e) {
	                       e.printStackTrace();
	                   }
	            }
	            if(cancled) {
	            	break;
	            }
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	 	}
	}
	
	/**
	 * Walks the DOM subtree and rewrites each ${name} in text and CDATA nodes as a quoted "name".
	 * For example, order by ${col} becomes order by "col". This leaves no ${} substitution for
	 * MyBatis to resolve when the statement is rendered without parameters. Child nodes such as if
	 * elements are visited recursively.
	 */
	private void processMybatisSql(Node node) {
		try {
			if(node.getNodeType() == Node.CDATA_SECTION_NODE || node.getNodeType() == Node.TEXT_NODE) {
				CharacterData chars = (CharacterData)node;
				String data = chars.getData();
				if(data != null) {
					//处理掉${xxx}
					Pattern pa = Pattern.compile("\\$\\{[^\\{^\\}]*\\}");
					Matcher mathcer = pa.matcher(data);
					while(mathcer.find()) {
						String gourp = mathcer.group();
						data = data.replace(gourp, "\"" + gourp.substring(2, gourp.length() - 1) + "\"");
					}
				}
				chars.setData(data);
			}
			//处理if等其他子节点
			NodeList children = node.getChildNodes();
			for (int i = 0; i < children.getLength(); i++) {
		         Node child = children.item(i);
		         processMybatisSql(child);
		    }
		}
		catch (Exception e) {
            e.printStackTrace();
        }
	}
	
	private void getSqlFromIBatis(List<String> filePaths, String encode, String separator,  Function<EstimateStatistic, Boolean> processor) {
		      IbatisSqlMapParser parser = new IbatisSqlMapParser();            
              parser.parser(filePaths, encode, processor);
    }
	
	/**
	 * Extends SqlMapConfigParser so it can fill the inherited vars, whose sqlIncludes and
	 * currentNamespace the SqlStatementParser reads. The MyBatis Configuration and assistant here
	 * are used only to qualify fragment ids with the namespace.
	 */
	class IbatisSqlMapParser extends SqlMapConfigParser {
		public void parser(List<String> filePaths, String encode, Function<EstimateStatistic, Boolean> processor) {
			try {
				List<String> sqls = new ArrayList<String>();
				Configuration configuration = new Configuration();
				for(String file : filePaths) {
			        try {
			            XPathParser parser = new XPathParser(new InputStreamReader(new FileInputStream(file), encode), false, null, new EntityResolver() {
		                    @Override
		                    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		                        return new InputSource(new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes()));
		                    }
		                });
		                MapperBuilderAssistant assistant = new MapperBuilderAssistant(configuration, "");
		                XNode mapperNode = parser.evalNode("/sqlMap");
		                String namespace = mapperNode.getStringAttribute("namespace");
		                assistant.setCurrentNamespace(namespace == null ? "" : namespace);
	                    // First pass: every sql fragment from every file is registered before any
	                    // statement is parsed, so cross-file includes resolve.
	                    List<XNode> nodes = parser.evalNodes("/sqlMap/sql");
	                    if (nodes != null) {
	                        for (XNode node : nodes) {
	                        	vars.sqlIncludes.put(assistant.applyCurrentNamespace(node.getStringAttribute("id"), true),
	                        			node.getNode());
	                        }
	                    }
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
			 	}
			 	for(String file : filePaths) {
			        try {
			        	boolean cancled = false;
			            XPathParser parser = new XPathParser(new InputStreamReader(new FileInputStream(file), encode), false, null, new EntityResolver() {
		                    @Override
		                    public InputSource resolveEntity(String publicId, String systemId) throws SAXException, IOException {
		                        return new InputSource(new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\"?>".getBytes()));
		                    }
			            });
		                XNode mapperNode = parser.evalNode("/sqlMap");
		                String namespace = mapperNode.getStringAttribute("namespace");
	                    // The namespace is set on vars per file before its statements are parsed,
	                    // so includes are looked up in that file's namespace.
	                    vars.currentNamespace = namespace == null ? "" : namespace;
		                // Besides the four DML kinds, iBatis statement and procedure elements are
		                // rendered too. Each is rendered with a fresh RequestScope and a null
		                // parameter object.
		                List<XNode> sqlNodes = mapperNode.evalNodes("select|insert|update|delete|statement|procedure");
				        for (XNode node : sqlNodes) {
		            	   try {
				            	processIbatisSql(node.getNode());
			                    MappedStatement statement = new SqlStatementParser(vars).parseGeneralStatement(node.getNode(), new GeneralStatement());
			                    String sql = statement.getSql().getSql(new RequestScope(), null);
			                    if (StringUtil.isNotEmpty(sql)
			                    		&& !sqls.contains(sql)) {
			                    	EstimateStatistic statistic = new EstimateStatistic();
					            	statistic.setSourceSql(sql);
									statistic.setFileName(file);
					            	sqls.add(sql);
							    	if (!processor.apply(statistic)) {
							    		cancled = true;
							    		break;
						    		}
			                    }
		            	   } catch (Exception e) {
		                       e.printStackTrace();
		                   }
			            }
				        if(cancled) {
				        	break;
				        }
			        } catch (Exception e) {
			            e.printStackTrace();
			        }
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		/**
		 * Rewrites each $name$ in text and CDATA nodes as a quoted "name", recursing into
		 * children. For example, select * from $tab$ becomes select * from "tab", and an empty
		 * pair $$ becomes "".
		 */
		private void processIbatisSql(Node node) {
			try {
				if(node.getNodeType() == Node.CDATA_SECTION_NODE || node.getNodeType() == Node.TEXT_NODE) {
					CharacterData chars = (CharacterData)node;
					String data = chars.getData();
					if(data != null) {
						//处理掉$xxx$
						Pattern pa = Pattern.compile("\\$[^\\$]*\\$");
						Matcher mathcer = pa.matcher(data);
						while(mathcer.find()) {
							String gourp = mathcer.group();
							data = data.replace(gourp, "\"" + gourp.substring(1, gourp.length() - 1) + "\"");
						}
					}
					chars.setData(data);
				}
				//处理if等其他子节点
				NodeList children = node.getChildNodes();
				for (int i = 0; i < children.getLength(); i++) {
			         Node child = children.item(i);
			         processIbatisSql(child);
			    }
			}
			catch (Exception e) {
	            e.printStackTrace();
	        }
		}

	}
		
	/**
	 * Plain .java, .c and .pc paths each yield one statistic that carries the file name. In a
	 * .zip, each non-directory entry with one of those suffixes yields a statistic with the entry
	 * name and the archive path. Suffix checks are case-sensitive, and other files are ignored. A
	 * false from the processor ends the whole scan; a zip error is logged and the next path is
	 * tried.
	 */
	public void getCodeTasks(List<String> filePaths, Function<EstimateStatistic, Boolean> processor) {
		for (String file : filePaths) {
			if (file.endsWith(".java") || file.endsWith(".c") || file.endsWith(".pc")) {
				EstimateStatistic statistic = new EstimateStatistic();
				statistic.setFileName(file);
		    	if (!processor.apply(statistic)) {
		    		return;
	    		}
			} else if (file.endsWith(".zip")) {
				ZipFile zf = null;
			    try {
			        zf = new ZipFile(new File(file));
			        for (Enumeration<? extends ZipEntry> entries = zf.entries(); entries.hasMoreElements(); ) {
			            ZipEntry entry = entries.nextElement();
			            if (!entry.isDirectory() 
			                    && (entry.getName().endsWith(".java") || entry.getName().endsWith(".c") || entry.getName().endsWith(".pc")))
				        {
			            	EstimateStatistic statistic = new EstimateStatistic();
							statistic.setFileName(entry.getName());
							statistic.setZipName(file);
					    	if (!processor.apply(statistic)) {
					    		return;
				    		}
				        }
			        }
			    } catch (Exception e) {
			    	logWarn(e.getMessage(), "", e);
			    } finally {
			        // Closes the archive on every path, including the early return when the
			        // processor stops the scan.
			        MiscUtil.close(zf);
			    }
			}
		}
	}
}
