/*
 * Represents one performance class that holds a list of counters and derives its id from its name.
 * getId compares the name against fifteen fixed labels. It returns the matching class number, 1 to
 * 15, as a string, or "-1" for any other name. The counter list starts empty and can be replaced
 * whole through setCounters.
 */
package com.norrolix.monitor.model;

import java.util.ArrayList;
import java.util.List;

public class StatisticPerformance extends Performance {

	
	/**
	 * Numeric class ids; each one pairs with the label below that has the same suffix, for example
	 * CPU is 12.
	 */
	private  static final  int intDV_CLASSID_DICT =1;
	private  static final  int intDV_CLASSID_SQL =2;
	private  static final  int intDV_CLASSID_TRX =3;
	private  static final  int intDV_CLASSID_CKPT =4;
	private  static final  int intDV_CLASSID_RLOG =5;
	private  static final  int intDV_CLASSID_UNDO =6;
	private  static final  int intDV_CLASSID_IO =7;
	private  static final  int intDV_CLASSID_BTR =8;
	private  static final  int intDV_CLASSID_NET =9;
	private  static final  int intDV_CLASSID_FIL =10;
	private  static final  int intDV_CLASSID_MEM =11;
	private  static final  int intDV_CLASSID_CPU =12;
	private  static final  int intDV_CLASSID_OS =13;
	private  static final  int intDV_CLASSID_BUF =14;
	private  static final  int intDV_CLASSID_OTHER=15;
	
	/**
	 * Labels matched in getId. The comparison is exact and case-sensitive, so "cpu" does not match
	 * "CPU".
	 */
	private  static final  String intDV_CLASSID_DICT_STR ="DICT";
	private  static final  String intDV_CLASSID_SQL_STR ="SQL";
	private  static final  String intDV_CLASSID_TRX_STR ="TRX";
	private  static final  String intDV_CLASSID_CKPT_STR ="CKPT";
	private  static final  String intDV_CLASSID_RLOG_STR ="RLOG";
	private  static final  String intDV_CLASSID_UNDO_STR ="UNDO";
	private  static final  String intDV_CLASSID_IO_STR ="IO";
	private  static final  String intDV_CLASSID_BTR_STR ="BTR";
	private  static final  String intDV_CLASSID_NET_STR ="NET";
	private  static final  String intDV_CLASSID_FIL_STR ="FIL";
	private  static final  String intDV_CLASSID_MEM_STR ="MEM";
	private  static final  String intDV_CLASSID_CPU_STR ="CPU";
	private  static final  String intDV_CLASSID_OS_STR ="OS";
	private  static final  String intDV_CLASSID_BUF_STR ="BUF";
	private  static final  String intDV_CLASSID_OTHER_STR ="OTHER";
	
	/**
	 * Package-private and created empty, so getCounters returns an empty list rather than null
	 * unless setCounters was given null.
	 */
	List<Counter> counters = new ArrayList<Counter>();
	public StatisticPerformance() {
		super();
	}

	public StatisticPerformance(String name) {
		super(name);
	}

	
    public List<Counter> getCounters() {
		return counters;
	}

	public void setCounters(List<Counter> counters) {
		this.counters = counters;
	}
	
	/**
	 * Overrides the inherited id with one derived from the name on every call.
	 */
	@Override
	public String getId() 
	{
		// getName() must not return null here, because equals is called on it and would throw a
		// NullPointerException.
		String emunName=this.getName();
		// Checks run in order and return at the first match. For example, the name "CPU" fails the
		// first 11 checks and returns "12".
		if(emunName.equals(intDV_CLASSID_DICT_STR)) return String.valueOf(this.intDV_CLASSID_DICT);
		if(emunName.equals(intDV_CLASSID_SQL_STR)) return String.valueOf(this.intDV_CLASSID_SQL);
		if(emunName.equals(intDV_CLASSID_TRX_STR)) return String.valueOf(this.intDV_CLASSID_TRX);
		if(emunName.equals(intDV_CLASSID_CKPT_STR)) return String.valueOf(this.intDV_CLASSID_CKPT);
		if(emunName.equals(intDV_CLASSID_RLOG_STR)) return String.valueOf(this.intDV_CLASSID_RLOG);
		if(emunName.equals(intDV_CLASSID_UNDO_STR)) return String.valueOf(this.intDV_CLASSID_UNDO);
		if(emunName.equals(intDV_CLASSID_IO_STR)) return String.valueOf(this.intDV_CLASSID_IO);
		if(emunName.equals(intDV_CLASSID_BTR_STR)) return String.valueOf(this.intDV_CLASSID_BTR);
		if(emunName.equals(intDV_CLASSID_NET_STR)) return String.valueOf(this.intDV_CLASSID_NET);
		if(emunName.equals(intDV_CLASSID_FIL_STR)) return String.valueOf(this.intDV_CLASSID_FIL);
		if(emunName.equals(intDV_CLASSID_MEM_STR)) return String.valueOf(this.intDV_CLASSID_MEM);
		if(emunName.equals(intDV_CLASSID_CPU_STR)) return String.valueOf(this.intDV_CLASSID_CPU);
		if(emunName.equals(intDV_CLASSID_OS_STR)) return String.valueOf(this.intDV_CLASSID_OS);
		if(emunName.equals(intDV_CLASSID_BUF_STR)) return String.valueOf(this.intDV_CLASSID_BUF);
		if(emunName.equals(intDV_CLASSID_OTHER_STR)) return String.valueOf(this.intDV_CLASSID_OTHER);
		// Any name not in the list, such as "Cpu" or "DISK", falls through to "-1".
		return "-1";
	}

}
