/*
 * Defines one monitored metric: its id and group, display name and unit, a type code, optional
 * upper and lower limits with separate defaults, a description and solution text, and an on/off
 * switch. createIndex fills a new instance from its arguments, and clone gives a shallow copy that
 * shares the String fields.
 */
package com.norrolix.monitor.model;

public class Index extends MonitorObject implements Cloneable{
	
	/**
	 * Kind codes: a metric is either a point-in-time reading or a running total.
	 */
	public static final int INDEX_TYPE_CURRENT = 1; //瞬时量型指标
    public static final int INDEX_TYPE_ACCUMULATIVE = 2; //累积量型指标
    //输出值类型
    public static final int INDEX_TYPE_NUM = 0; //数字值，单位为无
    /**
     * Output-value codes; PERCENT shares the value 2 with INDEX_TYPE_ACCUMULATIVE, so which set a
     * stored number belongs to depends on where it is kept.
     */
    public static final int INDEX_TYPE_PERCENT = 2; //百分数
	
    /**
     * Fixed ids 1 to 8 for built-in metrics; createIndex copies its id argument into ukId.
     */
    public static final int INDEX_ID_CONNECT_CURRENT_NUM = 1;	//当前用户数
    public static final int INDEX_ID_NET_RECEIVE_BYTES = 2;		//网络接收流量
    public static final int INDEX_ID_NET_SEND_BYTES = 3;		//网络发送流量
    public static final int INDEX_ID_CPU_RATE = 4;			//CPU占用率
    public static final int INDEX_ID_MEMORYPOOL_CURRENT_SIZE = 5;		//内存池当前大小
    public static final int INDEX_ID_IO_THREAD_CURRENT_NUM = 6;		//IO线程数
    public static final int INDEX_ID_READDISKBYTES_NUM = 7;		//读磁盘字节总数
    public static final int INDEX_ID_WRITEDISKBYTES_NUM = 8;
	
	
	private String category;			//指标类型名称(属于哪一组)
	private String displayName;			//用于显示的指标名称
	private String unit;				//指标单位
	private int type;
	private boolean hasUpperLimit;		//是否有上限
	private boolean hasLowerLimit;		//是否有下限
	/**
	 * Default limits sit apart from the live upperLimit and lowerLimit; createIndex sets only the
	 * defaults, so the live ones stay 0 until set.
	 */
	private double defaultUpperLimit;
	private double defaultLowerLimit;
	private double upperLimit;		
	private double lowerLimit;	
	
	private String description;			//指标说明
	private String solution;
	
	/**
	 * Off by default, and createIndex does not change it, so new metrics start disabled.
	 */
	private boolean enable = false;
	
	private int ukId;
	
	public double getDefaultLowerLimit() {
		return defaultLowerLimit;
	}
	public void setDefaultLowerLimit(double defaultLowerLimit) {
		this.defaultLowerLimit = defaultLowerLimit;
	}
	public double getDefaultUpperLimit() {
		return defaultUpperLimit;
	}
	public void setDefaultUpperLimit(double defaultUpperLimit) {
		this.defaultUpperLimit = defaultUpperLimit;
	}
	public String getDescription() {
		return description;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getDisplayName() {
		return displayName;
	}
	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}
	public boolean hasLowerLimit() {
		return hasLowerLimit;
	}
	public void setHasLowerLimit(boolean hasLowerLimit) {
		this.hasLowerLimit = hasLowerLimit;
	}
	public boolean hasUpperLimit() {
		return hasUpperLimit;
	}
	public void setHasUpperLimit(boolean hasUpperLimit) {
		this.hasUpperLimit = hasUpperLimit;
	}
	public double getLowerLimit() {
		return lowerLimit;
	}
	public void setLowerLimit(double lowerLimit) {
		this.lowerLimit = lowerLimit;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public boolean isEnable() {
		return enable;
	}
	public void setEnable(boolean enable) {
		this.enable = enable;
	}
	public double getUpperLimit() {
		return upperLimit;
	}
	public void setUpperLimit(double upperLimit) {
		this.upperLimit = upperLimit;
	}
	public String getSolution() {
		return solution;
	}
	public void setSolution(String solution) {
		this.solution = solution;
	}
	public String getCategory() {
		return category;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	
	/**
	 * Returns the copy typed as Index, or null only if super.clone throws
	 * CloneNotSupportedException.
	 */
	@Override
	public Index clone() {
		try {
			return (Index)super.clone();
		} catch (CloneNotSupportedException e) {
			e.printStackTrace();
		}
		return null;
	}
	public String getUnit() {
		return unit;
	}
	public void setUnit(String unit) {
		this.unit = unit;
	}
	public int getUkId() {
		return ukId;
	}
	public void setUkId(int ukId) {
		this.ukId = ukId;
	}
	
	/**
	 * Reads nothing from this instance and returns a new one, so any Index can serve as the
	 * receiver; for example id 4 yields ukId 4, enable false and live limits 0.
	 */
	public Index createIndex(int id, String name, String category, String displayName, 
			String unit, int type, boolean hasUpperLimit, boolean hasLowerLimit,
			double defaultUpperLimit, double defaultLowerLimit,
			String description, String solution) {
		Index index = new Index();
		index.setUkId(id);
		index.setName(name);
		index.setCategory(category);
		index.setDisplayName(displayName);
		index.setUnit(unit);
		index.setType(type);
		index.setHasUpperLimit(hasUpperLimit);
		index.setHasLowerLimit(hasLowerLimit);
		index.setDefaultUpperLimit(defaultUpperLimit);
		index.setDefaultLowerLimit(defaultLowerLimit);
		index.setDescription(description);
		index.setSolution(solution);
		return index;
	}

	
	
	
}
