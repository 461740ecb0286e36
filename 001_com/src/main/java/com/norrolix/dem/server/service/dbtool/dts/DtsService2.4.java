package com.norrolix.dem.server.service.dbtool.dts;
import com.norrolix.common.persistence.jdbc.DefaultResultSetProcessor;
import com.norrolix.common.persistence.jdbc.SQLQuery;
import com.norrolix.common.persistence.model.SQLColumn;
import com.norrolix.common.persistence.model.SQLRow;
import com.norrolix.common.persistence.model.SQLTable;
import com.norrolix.common.persistence.session.Session;
import com.norrolix.common.util.StringUtil;
import com.norrolix.dem.client.model.dbtool.dts2.DtsCMetaData;
import com.norrolix.dem.client.model.dbtool.dts2.DtsModeType;
import com.norrolix.dem.client.model.dbtool.manager.CSQLTable;
import com.norrolix.dem.client.service.dbtool.dts.IDtsService2;
import com.norrolix.dem.server.service.BaseDemService;
import com.norrolix.dem.shared.ShowableException;
import com.norrolix.dts.Globals;
import com.norrolix.dts.core.model.BaseConfigMode;
import com.norrolix.dts.core.model.BaseItem;
import com.norrolix.dts.core.model.Column;
import com.norrolix.dts.core.model.PluginType;
import com.norrolix.dts.core.model.PrimaryKey;
import com.norrolix.dts.core.model.Table;
import com.norrolix.dts.core.model.TransformItem;
import com.norrolix.dts.core.model.TransformObject;
import com.norrolix.dts.core.model.TransformObjectFilter;
import com.norrolix.dts.core.model.TransformStrategy;
import com.norrolix.dts.core.model.TransformerConfigMode;
import com.norrolix.dts.core.model.compare.ComparatorConfigMode;
import com.norrolix.dts.core.service.IDbService;
import com.norrolix.dts.core.transformer.BaseMetaData;
import com.norrolix.dts.core.transformer.IPluginer;
import com.norrolix.dts.core.transformer.ITransformer;
import com.norrolix.dts.core.transformer.compare.ComparatorMetaData;
import com.norrolix.dts.plugin.support.task.TaskComputation;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DtsService2 extends BaseDemService implements IDtsService2
{
	private int getIndex(long[] objs, long obj)
	{
		for (int i = 0; i < objs.length; i++)
		{
			if (objs[i] == obj)
			{
				return i;
			}
		}
		return -1;
	}

	private boolean contains(long[] objs, long obj)
	{
		for (int i = 0; i < objs.length; i++)
		{
			if (objs[i] == obj)
			{
				return true;
			}
		}
		return false;
	}

	@Override
	public void modifyDestSchema(final DtsModeType type,final long id,
			Long itemId,String newSchemaName) 
	{	
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		List<BaseItem> totalItems = getTotalItems(pluginer,3);
		for (BaseItem item:totalItems)
		{
			if (item.getId() == itemId)
			{				
				item.setDestSchema(newSchemaName);
				break;
			}			
		}
	}

	@Override
	public void modifySchemaItemStrategy(final DtsModeType type, final long id,
			Long itemId, TransformStrategy transformStrategy, boolean add) 
	{
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		List<BaseItem> totalItems = getTotalItems(pluginer,3);		
		
		for (BaseItem item:totalItems)
		{
			if (item.getId() != itemId) 
			{
				continue;
			}		
			
			if (add)
			{
				item.getTransformStrategies().add(transformStrategy);
			}
			else
			{
				item.getTransformStrategies().remove(transformStrategy);
			}
			break;
		}
	}
	
	@Override
	public void configObjectPage(final DtsModeType type,final long id, DtsCMetaData cmetaData) 
	{		
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseMetaData metaData = pluginer.getMetaData();
		
		//需要替换的选中项
		List<BaseItem> items = new ArrayList<BaseItem>();//除外schema项		
		List<BaseItem> totalItems = getTotalItems(pluginer,-1);
		for (BaseItem item:totalItems)
		{
			if (!item.isChecked()) continue;			
						
			if (item.getItemType() == 3)
			{
				continue;
			}
			items.add(item);
		}
		
		//原有的schema项
		List<BaseItem> schemaItems = new ArrayList<BaseItem>();
		if (metaData.getItems() != null)
		{
			for(BaseItem item:metaData.getItems())
			{
				if(item.getItemType() == 3)
				{
					schemaItems.add(item);
				}
			}	
		}
		
		metaData.setConfig(cmetaData.getConfig());
		
		List<BaseItem> newItems = new ArrayList<BaseItem>();
		newItems.addAll(schemaItems);
		newItems.addAll(items);
		metaData.setItems(newItems);
	}
	
	@Override
	public void configStrategyPage(final DtsModeType type,final long id, 
			BaseConfigMode configMode) 
	{
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		BaseMetaData metaData = pluginer.getMetaData();
		
		if (type == DtsModeType.COMPARE)
		{				
			((ComparatorMetaData)metaData).setCompareTypeAllDataConfig(((ComparatorConfigMode)configMode).getCompareDataConfig());
			((ComparatorMetaData)metaData).setObjStrategyMap(((ComparatorConfigMode)configMode).getObjStrategyMap());
			if (((ComparatorConfigMode)configMode).isIgnoreCase())
			{
				((ComparatorMetaData)metaData).getCompareTypeAllStrategies().add(TransformStrategy.COMPARE_IGNORE_CASE);
			}
			else
			{
				((ComparatorMetaData)metaData).getCompareTypeAllStrategies().remove(TransformStrategy.COMPARE_IGNORE_CASE);
			}				
		}
		else
		{
			TransformerConfigMode thisConfigMode = (TransformerConfigMode)metaData.getConfig();
			thisConfigMode.setTableTransformItem(((TransformerConfigMode)configMode).getTableTransformItem());
			thisConfigMode.setObjectExistCheck(((TransformerConfigMode)configMode).getObjectExistCheck());	
		}
	}
	
	@Override
	public BaseItem initItem(final DtsModeType type,final long id, Long itemId) 
	{
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		IDbService sourceTransformService = pluginer.getSourceService();
		IDbService destTransformService = pluginer.getDestService();
		Session sourceSession = pluginer.getMetaData().getSourceSession();
		Session destSession = pluginer.getMetaData().getDestSession();
		BaseItem item = this.getItem(pluginer, itemId, -1);
		
		if (type == DtsModeType.TRANSFORM)
		{			
			pluginer.fillTransformObject(item.getItemType(), Arrays.asList(
					new TransformObject[] { item.getSourceObject() }), null,sourceTransformService, sourceSession, true);

			if ((item.getItemType() == 1)
					|| (item.getItemType() == 0))
			{
				Table sourceTable = item.getSourceTable();
				Table destTable = item.getDestTable();

				boolean destTableExist = false;
				if (!(((TransformItem) item).isCreateSchema())
						&& (destTransformService != null)
						&& (destSession != null)
						&& (destSession.isConnect()))
				{
					destTableExist = destTransformService.isDbObjectExist(destSession, destTable, item.getItemType());
				}

				destTable.setExist(destTableExist);
				if ((destTable.getPrimaryKey() != null)
						&& (destTable.getPrimaryKey().getColumnIndicies() == null)
						&& (destTable.getPrimaryKey().getColumnNames() == null))
				{
					destTable.setPrimaryKey(null);
				}

				if ((destTable.getColumns() == null) && (destTableExist))
				{
					PrimaryKey oldPk = destTable.getPrimaryKey();

					Set<TransformStrategy> strategies = new HashSet<TransformStrategy>();
					strategies.add(TransformStrategy.CREATE);
					strategies.add(TransformStrategy.TRANSFORM_PRIMARY_KEY);
					strategies.add(TransformStrategy.TRANSFORM_FOREIGN_KEY);
					strategies.add(TransformStrategy.FILL_PK_REFERED_TABLE);
					destTransformService.fillTableInfo(destSession,new Table[] { destTable }, Arrays.asList(new Set[] { strategies }));

					if (oldPk != null)
					{
						destTable.setPrimaryKey(oldPk);
					}
				}
				if (item.getTransformStrategies() == null)
				{
					item.setTransformStrategies(pluginer.getDefaultStrategies(item.getItemType(), destTableExist));
				}

				Map<Column, Column> columnsMap = ((TransformItem) item).getColumnsMap();				
				if (!columnsMap.isEmpty())
				{
					pluginer.getDialectAdapter().ajustColumnMap(((TransformItem) item),sourceTable, destTable);
				}
				
				pluginer.getDialectAdapter().convertTable(((TransformItem) item),sourceTable, destTable);
				
				if (columnsMap.isEmpty())
				{
					pluginer.getDialectAdapter().initColumnMap((TransformItem) item,
							sourceTable, destTable, pluginer.getMetaData()
									.isDestObjectNameToUpperCase());
				}
				
				TaskComputation.computeThreshold((ITransformer) pluginer, ((TransformItem) item));
			}
		} 
		else if (type == DtsModeType.ESTIMATE)
		{
			sourceTransformService.fillDefinition(sourceSession,new TransformObject[] { item.getSourceObject() }, true);
		}
		else if (type == DtsModeType.COMPARE)
		{
			pluginer.fillItem(item, null);
			if ((item.getSourceTable() != null) && (item.getDestTable() != null))
			{
				sourceTransformService.fillColumns(sourceSession,new Table[] { item.getSourceTable() }, new boolean[] { false });
				destTransformService.fillColumns(destSession,new Table[] { item.getDestTable() }, new boolean[] { false });
			}
		}
		
		if (item.getTransformStrategies() == null)
		{
			item.setTransformStrategies(pluginer.getDefaultStrategies(item.getItemType(), false));
		}
		
		return item;
	}

	@Override
	public long[] getItemCount(final DtsModeType type, final long id, int itemType,TransformObjectFilter filter, 
			TransformStrategy[] strategies, boolean needRefresh, boolean needFill) 
	{
		recordTime(id);
		IPluginer pluginer = getPluginer(id);

		List<BaseItem> totalItems = null;

		if (needRefresh)
		{
			if (itemType == 3)
			{
				totalItems = pluginer.createSchemaItems(String.valueOf(id), strategies);
			}
			else
			{
				//比较功能使用已保存的项，其他则现在去生成目标
				if (type == DtsModeType.COMPARE)
				{
					totalItems = getTotalItems(pluginer,itemType);
					if (totalItems== null)
					{
						totalItems = new ArrayList<BaseItem>();
					}
				}
				else
				{
					totalItems = pluginer.createObjectItems(String.valueOf(id), null);
				}				
			}

			if (needFill)
			{
				fillItems(id, itemType, totalItems, strategies);
			}

			setTotalItems(pluginer, itemType, totalItems);
		}
		else
		{
			totalItems = getTotalItems(pluginer,itemType);
		}

		int i = 0;
		int checkedCount = 0;
		for (BaseItem item:totalItems)
		{
			if (!isElementFiltered(item,filter))
			{
				i++;
			}
			if (item.isChecked())
			{
				checkedCount++;
			}
		}
		
		return new long[] { i, checkedCount };
	}
	
	@SuppressWarnings("unused")
	private boolean schemaFilter(String schema, TransformObjectFilter filter)
	{
		if (filter == null)
		{
			return false;
		}

		if (StringUtil.isEmpty(schema))
		{
			return false;
		}

		if (!StringUtil.isEmpty(filter.getNameFilter())
				&& (schema.toLowerCase().indexOf(
						filter.getNameFilter().toLowerCase()) == -1))
		{
			return true;
		}

		return false;
	}

	private void fillItems(long id, int itemType, List<BaseItem> totalItems, TransformStrategy[] strategys) 
	{	
		IPluginer pluginer = getPluginer(id);
		List<? extends BaseItem> items = pluginer.getMetaData().getItems();
		if (items == null)
		{
			return;
		}
	
		for (BaseItem selectedItem:items)
		{
			if(itemType == 3)
			{
				if(selectedItem.getItemType() !=  3)
				{
					continue;
				}
			}
			else if (selectedItem.getItemType() ==  3)
			{
				continue;
			}
			
			for (BaseItem existItem:totalItems)
			{
				if (existItem.getItemType() != selectedItem.getItemType())
				{
					continue;
				}
				
				boolean find = false;
				if (itemType == 3)
				{
					find = existItem.getSourceSchema().equals(selectedItem.getSourceSchema());
				}
				else
				{
					find = (selectedItem.getItemType() == existItem.getItemType())
							&& looseCompare(selectedItem.getSourceSchema(), existItem.getSourceSchema())
							&& looseCompare(selectedItem.getSourceObjectName(), existItem.getSourceObjectName())
							&& (looseCompare(selectedItem.getDestSchema(), existItem.getDestSchema())
									|| (pluginer.getPluginType() == PluginType.ESTIMATE));
				}	
				
				if (!find)
				{
					continue;
				}
				
				existItem.setChecked(true);
				existItem.setDestSchema(selectedItem.getDestSchema());
				if (itemType == 3)
				{
					Set<TransformStrategy> transformStrategies = existItem.getTransformStrategies();
					transformStrategies.clear();
					for (TransformStrategy transformStrategy:strategys)
					{
						if (selectedItem.getTransformStrategies().contains(transformStrategy))
						{
							transformStrategies.add(transformStrategy);
						}
					}
				}
				else
				{
					existItem.setTransformStrategies(selectedItem.getTransformStrategies());
				}
				existItem.setDestObject(selectedItem.getDestObject());
				
				if (!(selectedItem instanceof TransformItem))
				{
					break;
				}
				
				TransformItem existTransformItem = (TransformItem)existItem;
				TransformItem selectedTransformItem = (TransformItem)selectedItem;
				
				existTransformItem.setTransformFile(selectedTransformItem.getTransformFile());
				existTransformItem.setFetchSize(selectedTransformItem.getFetchSize());
				existTransformItem.setBufSize(selectedTransformItem.getBufSize());
				existTransformItem.setBatchSize(selectedTransformItem.getBatchSize());
				existTransformItem.setFloaderPara(selectedTransformItem.getFloaderPara());
				existTransformItem.setFetchSize_lob(selectedTransformItem.getFetchSize_lob());
				existTransformItem.setBufSize_lob(selectedTransformItem.getBufSize_lob());
				existTransformItem.setBatchSize_lob(selectedTransformItem.getBatchSize_lob());
				existTransformItem.setComputed(selectedTransformItem.isComputed());
				existTransformItem.setPrimaryConflictOpt(selectedTransformItem.getPrimaryConflictOpt());
		    	existTransformItem.setPrimaryColumns(selectedTransformItem.getPrimaryColumns());

				if ((selectedItem.getItemType() != 1) 
						&& (selectedItem.getItemType() != 2)
						&& (selectedItem.getItemType() != 0))
				{
					break;
				}			
			
		        existTransformItem.setColumnsMap(selectedTransformItem.getColumnsMap());
				if (selectedItem.getItemType() == 0)
				{
					existTransformItem.getSourceTable().setQuerySQL(selectedItem.getSourceTable().getQuerySQL());
				}

			
				break;
			}
		}
	}

	private final boolean looseCompare(String str1, String str2)
	{
		if (str1 == null)
		{
			str1 = "";
		}
		if (str2 == null)
		{
			str2 = "";
		}

		return str1.equals(str2);
	}
	
	@Override
	public List<BaseItem> getItems(DtsModeType type,final long id, int itemType,
			TransformObjectFilter filter, final TransformStrategy[] strategies,
			final boolean needRefresh, final boolean needFill,
			final long pageSize, final long pageNum) 
	{		
		recordTime(id);
		IPluginer pluginer = getPluginer(id);

		List<BaseItem> totalItems = null;

		if (needRefresh)
		{
			if (itemType == 3)
			{
				totalItems = pluginer.createSchemaItems(String.valueOf(id), strategies);
			}
			else
			{
				if (type == DtsModeType.COMPARE)
				{
					totalItems = getTotalItems(pluginer,itemType);
					if (totalItems== null)
					{
						totalItems = new ArrayList<BaseItem>();
					}
				}
				else
				{
					totalItems = pluginer.createObjectItems(String.valueOf(id), null);
				}
				 
			}
			
			if (needFill)
			{
				fillItems(id, itemType, totalItems, strategies);
			}
			
			setTotalItems(pluginer,itemType, totalItems);
		}
		else
		{
			totalItems = getTotalItems(pluginer,itemType);
		}

		List<BaseItem> filterItems = new ArrayList<BaseItem>();
		
		int index = 0;
		for (BaseItem item:totalItems)
		{
			item.setId(index);
			
			if(itemType == 3)
			{
				if((StringUtil.isEmpty(filter.getNameFilter()) 
						|| (item.getSourceSchema().toLowerCase().indexOf(filter.getNameFilter().toLowerCase()) != -1))
						&& item.getItemType() == filter.getObjType())
				{
					filterItems.add(item);
				}
			}
			else
			{			
				if (!Globals.isFiltered(item.getSourceObject(), filter))
				{
					filterItems.add(item);
				}
			}
			index++;
		}
		
		return page(filterItems,pageSize,pageNum);
	}
	
	@Override
	public List<Integer> getItemTypes(final DtsModeType type,final long id){

		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		
		List<BaseItem> totalItems = this.getTotalItems(pluginer, -1);
		List<Integer> itemTypes = new ArrayList<Integer>();
		if (totalItems == null)
		{
			return itemTypes;
		}
		
		for (BaseItem item:totalItems)
		{		
			if (itemTypes.contains(item.getItemType()))
			{
				continue;
			}
			itemTypes.add(Integer.valueOf(item.getItemType()));	
		}
		return itemTypes;
	}

	@SuppressWarnings({ "unchecked"})
	@Override
	public long getTableRowCount(DtsModeType type,long id, BaseItem item) 
	{
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Session sourceSession = pluginer.getMetaData().getSourceSession();
		if (sourceSession != null)
		{
			String sql = "";
			if (item.getItemType()  == 0)
			{
				sql = new StringBuilder("select count(*) from (")
				.append(item.getSourceTable().getQuerySQL())
				.append(")").toString();
			}
			else if ((item.getItemType() == 1) || (item.getItemType() == 2))
			{
				Table table = item.getSourceTable();
				sql = "select count(*) from ";
				sql += pluginer.getSourceDialect().getFullObjectName(table);
			}

			PreparedStatement ps = null;
			ResultSet rs = null;
			try
			{
				ps = sourceSession.getConnection().prepareStatement(sql);
				rs = ps.executeQuery();
				if (rs.next())
				{
					return rs.getLong(1);
				}
			}
			catch (Exception e)
			{
				throw new ShowableException("获取总行数失败!", e);
			}
			finally
			{
				try
				{
					if (rs != null)
					{
						rs.close();
					}
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
				try
				{
					if (ps != null)
					{
						ps.close();
					}
				}
				catch (SQLException e)
				{
					e.printStackTrace();
				}
			}
		}
		else
		{
			if (pluginer.getSourceType() == 15){
				CSQLTable table = getExcelDatas(pluginer, (TransformItem) item, -1, -1, true);
				return Long.valueOf(table.getRows()[0].getValue(0));
			}
			else if (pluginer.getSourceType() == 17){
				CSQLTable table = getTxtDatas(pluginer, (TransformItem) item, -1, -1, true);
				return Long.valueOf(table.getRows()[0].getValue(0));
			}
			else if (pluginer.getSourceType() == 18){
				CSQLTable table = getWordDatas(pluginer, (TransformItem) item, -1, -1, true);
				return Long.valueOf(table.getRows()[0].getValue(0));
			}
		}
		return 0;
	}

	@Override
	public CSQLTable getTableDatas(DtsModeType type,long id, BaseItem item, long pageSize,long pageNum) 
	{
		recordTime(id);
		IPluginer pluginer = getPluginer(id);
		Session sourceSession = pluginer.getMetaData().getSourceSession();
		if (sourceSession != null)
		{
			String sql = "";
			if (item.getItemType() == 0)
			{
				sql = item.getSourceTable().getQuerySQL();
			}
			else if ((item.getItemType() == 1) || (item.getItemType() == 2))
			{
				Table table = item.getSourceTable();
				sql = "select * from ";
				sql += pluginer.getSourceDialect().getFullObjectName(table);
			}

			if (pageSize > 0)
			{
				sql = pluginer.getSourceDialect().getLimitString(sql, (int) (pageSize * (pageNum - 1)), (int) pageSize);
			}

			SQLQuery sqlQuery = new SQLQuery(sourceSession.getConnection());
			try
			{
				return getCSQLTable(sqlQuery.execute(sql,new DefaultResultSetProcessor()),
										pluginer.getSourceDialect().supportsLimitOffset() ? -1 : pageSize,pageNum);
			}
			catch (SQLException sqle)
			{
				throw new ShowableException("获取数据失败!", sqle);
			}
			finally
			{
				sqlQuery.close();
			}
		}
		else
		{
			if (pluginer.getSourceType() == 15){
				return getExcelDatas(pluginer, (TransformItem) item, pageSize, pageNum, false);
			}
			else if (pluginer.getSourceType() == 17){
				return getTxtDatas(pluginer, (TransformItem) item, pageSize, pageNum, false);
			}
			else if (pluginer.getSourceType() == 18){
				return getWordDatas(pluginer, (TransformItem) item, pageSize, pageNum, false);
			}
		}
		return getCSQLTable(new SQLTable(new SQLColumn[0], new SQLRow[0]), -1, -1);
	}
}
