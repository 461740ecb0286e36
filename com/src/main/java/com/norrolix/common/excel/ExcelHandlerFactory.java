/*
 * Chooses an Excel read or write implementation, either from an int type code or from a file
 * name's suffix. getExcelReader(int) and getExcelWriter(int) build every instance, and each call
 * returns a new object. The name-based overloads only map suffixes and flags to one of those
 * codes. The three-argument reader overload can also probe: it opens the file with the POI reader
 * and switches to the XML reader when the innermost exception message matches a known signature.
 */
package com.norrolix.common.excel;

/**
 * Excel的创建工厂，包含创建Excel读写操作的静态方法。
 */
public final class ExcelHandlerFactory {
	/**
	 * Excel读写实现类型：JXL API实现。
	 */
	public static final int TYPE_JXL = 1;
	
	/**
	 * Excel读写实现类型：Apache POI实现（xls）。
	 */
	public static final int TYPE_POI = 2;
	
	/**
	 * Excel读写实现类型：Apache POI实现（xlsx）。
	 */
	public static final int TYPE_POI_2007 = 3;

	/**
	 * 使用基于流的方式来读取2007excel
	 */
	public static final int TYPE_STREAM_2007=4;
	/**
	 * Excel读写实现类型：XML实现。
	 */
	public static final int TYPE_XML_2003= 5;
	/**
	 * 获取默认的使用JXL实现的Excel读操作。
	 * 
	 * @return 默认的Excel读写操作类
	 */
	public static final ExcelReader getExcelReader() {
		// The no-argument form defaults to JXL, whereas the name-based overloads default to POI.
		return getExcelReader(TYPE_JXL);
	}

	/**
	 * 获取相应的使用默认实现的Excel读操作。
	 * 
	 * @param fileName
	 *            Excel文件名
	 * 
	 * @return 相应的ExcelReader实现类
	 */
	public static final ExcelReader getExcelReader(String fileName) {
		// The suffix test ignores case, so "A.XLSX" counts as xlsx. Any other name, including .xls
		// or no extension at all, gets the POI xls reader.
		if (fileName.toLowerCase().endsWith(".xlsx")) {
			return getExcelReader(TYPE_POI_2007);
		} else {
			return getExcelReader(TYPE_POI);
		}
	}
	/**
	 * 获取相应的使用默认实现的Excel读操作。
	 * 
	 * @param fileName
	 *            Excel文件名
	 * @param read_2007_by_stream
	 *            是否使用基于流的方式读取2007Excel
	 * @param useXML
	 *            1：使用XML方式读取xls；-1：先尝试POI方式，无法识别时改用XML方式；其它：使用POI方式
	 * 
	 * @return 相应的ExcelReader实现类
	 */
	public static final ExcelReader getExcelReader(String fileName,boolean read_2007_by_stream,int useXML) {
		// For .xlsx names useXML is ignored, and only the stream flag picks between the streaming
		// and POI 2007 readers.
		if (fileName.toLowerCase().endsWith(".xlsx")) {
			if(read_2007_by_stream)
				return getExcelReader(TYPE_STREAM_2007);
			else
				return getExcelReader(TYPE_POI_2007);
		} else if(fileName.toLowerCase().endsWith(".xls")){
			// The probe below uses this value, so the POI reader is the one tried first.
			int default_type = TYPE_POI;
			if(useXML==-1){
				// Probe mode: opening the workbook here is only a test of whether POI can parse
				// the file.
				ExcelReader reader = null;
				try{
					reader = getExcelReader(default_type);
					reader.getWorkbook(fileName);
				}catch(Throwable e){
					// The message is checked on the innermost cause, because the reader wraps
					// library exceptions in ExcelException. For example, an ExcelException
					// wrapping an IOException is checked by the IOException's message.
					Throwable e1 = e;
					while(e1.getCause()!=null){
						e1 = e1.getCause();
					}
					// Only the matching signature switches to the XML 2003 reader. For any other
					// failure, the POI reader built above is still returned.
					if((default_type == TYPE_POI && e1.getMessage().contains("Invalid header signature"))
							|| (default_type == TYPE_JXL && e1.getMessage().contains("Unable to recognize OLE stream")))
						reader = getExcelReader(TYPE_XML_2003);
				}
				// On success this is the POI reader that did the probe, and the caller must open
				// the workbook again itself.
				return reader;
			}
			else{
				// A value of 1 forces the XML reader; every value other than 1 and -1 uses POI.
				if(useXML==1){
					return getExcelReader(TYPE_XML_2003);
				}else{
					return getExcelReader(default_type);
				}
			}
		} else {
			// Names ending in neither .xlsx nor .xls, such as .csv, still get the POI xls reader.
			return getExcelReader(TYPE_POI);
		}
	}

	/**
	 * 获取相应的Excel读操作。
	 * 
	 * @param type
	 *            Excel类型
	 * 
	 * @return 相应的ExcelReader实现类
	 */
	public static final ExcelReader getExcelReader(int type) {
		// Any code not matched below, TYPE_JXL included, falls to the JXL reader. For example,
		// type 0 or 99 yields a JxlExcelReader.
		if (type == TYPE_POI_2007) {
			return new POI2007ExcelReader();
		}
		else if(type==TYPE_STREAM_2007){
			return new OpenXMLExcelStreamReader();
		}
		else if(type==TYPE_XML_2003){
			return new XmlExcelReader();
		}
		else if(type == TYPE_POI){
			return new POIExcelReader();
		}
		else {
			return new JxlExcelReader();
		}
	}

	/**
	 * 获取默认的使用JXL实现的Excel写操作。
	 * 
	 * @return 默认的Excel读写操作类
	 */
	public static final ExcelWriter getExcelWriter() {
		// The no-argument writer defaults to JXL, like the no-argument reader.
		return getExcelWriter(TYPE_JXL);
	}

	/**
	 * 获取相应的使用默认实现的Excel写操作。
	 * 
	 * @param fileName
	 *            Excel文件名
	 * 
	 * @return 相应的ExcelWriter实现类
	 */
	public static final ExcelWriter getExcelWriter(String fileName) {

		// This uses the same suffix mapping as getExcelReader(String): .xlsx gets POI 2007 and
		// everything else gets POI xls.
		if (fileName.toLowerCase().endsWith(".xlsx")) {
			return getExcelWriter(TYPE_POI_2007);
		} else {
			return getExcelWriter(TYPE_POI);
		}
	}

	/**
	 * 获取相应的使用默认实现的Excel写操作。
	 * 
	 * @param fileName
	 *            Excel文件名
	 * @param useXml
	 *            是否使用XML方式读写03版本Excel			
	 * @return 相应的ExcelWriter实现类
	 */
	public static final ExcelWriter getExcelWriter(String fileName, boolean useXml) {

		// The .xlsx suffix takes priority, so useXml only affects other names.
		if (fileName.toLowerCase().endsWith(".xlsx")) {
			return getExcelWriter(TYPE_POI_2007);
		}
		else if(useXml){
			return getExcelWriter(TYPE_XML_2003);
		}
		else {
			return getExcelWriter(TYPE_POI);
		}
	}
	
	/**
	 * 获取相应的Excel写操作。
	 * 
	 * @param type
	 *            Excel类型
	 * 
	 * @return 相应的ExcelWriter实现类
	 */
	public static final ExcelWriter getExcelWriter(int type) {

		// There is no streaming writer, so TYPE_STREAM_2007 (4) reaches the else branch and yields
		// a JxlExcelWriter.
		if (type == TYPE_POI_2007) {
			return new POI2007ExcelWriter();
		} 
		else if(type==TYPE_XML_2003){
			return new XmlExcelWriter();	
		}
		else if(type==TYPE_POI){
			return new POIExcelWriter();
		}
		else {
			return new JxlExcelWriter();
		}
	}
	
	/**
	 * 获取文件的Excel类型。
	 * 
	 * @param fileName
	 *            文件名
	 * 
	 * @return xlsx文件返回TYPE_POI_2007，其它返回TYPE_JXL
	 */
	public static final int getExcelType(String fileName) {

		// Non-xlsx names map to TYPE_JXL here, while getExcelReader(String) and
		// getExcelWriter(String) map the same names to TYPE_POI.
		if (fileName.toLowerCase().endsWith(".xlsx")) {
			return TYPE_POI_2007;
		} else {
			return TYPE_JXL;
		}
	}
}
