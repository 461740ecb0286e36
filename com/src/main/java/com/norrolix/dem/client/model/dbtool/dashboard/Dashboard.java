/*
 * Describes one saved dashboard record: its id, owner, timestamps, name, description, a type
 * string, a list of data sources with an index, and a CustomDashboard layout. The type string
 * drives every is...Type predicate, each comparing it with fixed literals through CStringUtil.
 * reset copies most fields from another instance, and the list and layout are assigned by
 * reference. getType and setType expose the type field for the Typeable interface.
 */
package com.norrolix.dem.client.model.dbtool.dashboard;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.osservice.dm.Typeable;

import java.io.Serializable;
import java.util.List;

/**
 * DB的配置数据.
 * 
 */
public class Dashboard implements Serializable, Typeable {

	private static final long serialVersionUID = -2665773097490502246L;
	//DMA_DESC:实时监控
	public static final String DMA_DESC="实时监控";
	//DESC:联机大盘
	public static final String DESC="联机大盘";
	public static final String TYPE_UNKNOWN="";
	/**
	 * isCustomType compares type with its own literal rather than with this constant, so the two
	 * strings must stay identical for the check to agree with TYPE_CUSTOM.
	 */
	public static final String TYPE_CUSTOM="自定义";

	/**主键. */
	public long id;
	/** 用户编号. */
	public long userId;
	/** 创建时间. */
	public String gmtCreate;
	/** 修改时间. */
	public String gmtModify;
	/** 名称. */
	public String name;
	/** 描述. */
	public String desc;
	/** 类型. */
	public String type = TYPE_UNKNOWN;
	/**数据源Index. */
	public int dsIndex;
	/**数据源信息列表.  */
	public List<DashboardDatasource> dsList;
	

	/**自定义数据.  */
	public CustomDashboard customDashboard = new CustomDashboard();
	/** 数据库返回的资源编号. */
	public String resId;
	
	/**是否到实时监控.true：实时监控跳转过来的, false：非跳转过来的. */
	public boolean toDma;

	/**
	 * Copies fields from source by plain assignment, so customDashboard and dsList become the same
	 * objects as in source, and later edits through either dashboard show in both. gmtCreate and
	 * gmtModify are not copied and keep this instance's values.
	 */
	public void reset(Dashboard source) {
		this.id = source.id;
		this.name = source.name;
		this.userId = source.userId;
		this.desc = source.desc;
		this.type = source.type;
		this.dsIndex = source.dsIndex;
		this.customDashboard = source.customDashboard;
		this.dsList = source.dsList;
		this.resId = source.resId;
		this.toDma = source.toDma;
	}

	@Override
	public String getType() {
		return this.type;
	}

	@Override
	public void setType(String type) {
		this.type = type;
		
	}
	/**
	 * 是否数据库基本类型.
	 */
	public boolean isDatabaseType() {
		// Matches only the exact literal DB. Group kinds such as DPC or DW do not satisfy this
		// check and are recognised by isDatabaseGroupType instead.
		return CStringUtil.equals("DB", type);
	}
	
	/**
	 * 是否数据库组判断
	 */
	public boolean isDatabaseGroupType() {
		// True when type equals any one of the six group literals. Every other value gives false,
		// including DB and the custom type.
		if(CStringUtil.equals("DPC", type)
				||CStringUtil.equals("MPP", type)
				||CStringUtil.equals("DSC", type)
				||CStringUtil.equals("DW", type)
				||CStringUtil.equals("RW", type)
				||CStringUtil.equals("MCOPY", type)) {
			return true;
		}else {
			return false;
		}
	}

	/**
	 * 是否自定义类型.
	 */
	public boolean isCustomType() {
		return CStringUtil.equals("自定义", type);
	}

	/**
	 * 是否DPC.
	 */
	public boolean isDatabaseGroupDpc() {
		return CStringUtil.equals("DPC", type);
	}
	
	/**
	 * 是否MPP.
	 */
	public boolean isDatabaseGroupMpp() {
		return CStringUtil.equals("MPP", type);
	}
	
	/**
	 *是否DSC.
	 */
	public boolean isDatabaseGroupDsc() {
		return CStringUtil.equals("DSC", type);
	}
	
	/**
	 * 是否DW.
	 */
	public boolean isDatabaseGroupDw() {
		return CStringUtil.equals("DW", type);
	}
	
	/**
	 * 是否读写分离
	 */
	public boolean isDatabaseGroupRw() {
		return CStringUtil.equals("RW", type);
	}
	
	
	
	

}
