/*
 * Holds the serializable layout of a user-defined dashboard: a grid of colNum columns whose rows
 * are rowHeight high, plus a list of blocks. Each block pairs a visualization config with a
 * DashboardDatasource and a grid size and offset. Every field is public and mutable, with defaults
 * set by field initializers. A fresh dashboard is therefore an empty 24-column grid with 30-high
 * rows. Each new block starts as a line chart that appends data and refreshes every 5, reading
 * from a data source whose default data type is DATA_TYPE_DB_SQL.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义DB的配置数据.
 * 
 */
public class CustomDashboard implements Serializable {
	private static final long serialVersionUID = 4309383498336644365L;

	/** 栅格列数. */
	public int colNum = 24;

	/** 栅格行高. */
	public int rowHeight = 30;
	
	/** 组件列表. */
	public List<CustomDashboardBlock> blocks = new ArrayList<>(4);
	
	/**
	 * 自定义BLOCK.
	 *
	 */
	public static class CustomDashboardBlock implements Serializable{

		
		/**
		 * Field initializers give each block its own new visualization and data source objects at
		 * construction, so two fresh blocks do not share them.
		 */
		private static final long serialVersionUID = 4635334222497055501L;
		
		/**
		 * 可视化配置.
		 */
		public CustomDashboardVisualization visualization = new CustomDashboardVisualization();
		
		/**数据源. */
		public DashboardDatasource ds = new DashboardDatasource();
		
		/**栅格列. */
		public int col;
		/**栅格行. */
		public int row;
		/**栅格列偏移. */
		public int leftCol;
		/**栅格行偏移. */
		public int topRow;
		
		
		/**
		 * 可视化配置.
		 * 
		 */
		public static class CustomDashboardVisualization implements Serializable{

		
			/**
			 * type holds one of the TYPE_ constants and addData one of the ADD_DATA_ constants
			 * declared beside them. chartMaxPoint limits line chart points and tableMaxRow limits
			 * table rows.
			 */
			private static final long serialVersionUID = 828237496916987266L;
			
			/**图表类型:折线图. */
			public static final String TYPE_CHART_LINE="折线图";;
			/**图表类型:面积图. */
			public static final String TYPE_CHART_AREA="面积图";
			/**图表类型:饼图. */
			public static final String TYPE_CHART_PIE="饼图";
			/**图表类型:表格. */
			public static final String TYPE_TABLE="表格";
			/**图表类型:指标值. */
			public static final String TYPE_SINGLE_STAT="指标值";
			/** 图表类型.默认折线图. */
			public String type = TYPE_CHART_LINE;
			
			
			/**追加配置:追加. */
			public static final String ADD_DATA_APPEND="追加";
			/**追加配置:替换. */
			public static final String ADD_DATA_REPALCE="替换";
			/** 追加配置.默认追加. */
			public String addData = ADD_DATA_APPEND;

			/**标题.默认标题. */
			public String title = "标题";
			
			/**刷新频率.默认5秒. */
			public int refreshFreq = 5;
			
			/**折线图最大点数.默认30. */
			public int chartMaxPoint = 30;
			
			/**表格最大行数.默认10. */
			public int tableMaxRow = 10;
			
		}




	}
}
