package com.norrolix.common.excel;

import com.norrolix.common.xml.XMLStreamReader;

import java.util.List;
import java.util.zip.ZipInputStream;

/**
 * Adds row lookups by row attribute on top of the plain reader. Rows come back as String[][]
 * instead of one list of strings.
 */
public interface ExcelStreamReader extends ExcelReader {
	/**
	 * 根据某种属性描述的行，通过SAX方式，找到该行的所有单元格值，默认从第一列开始取值。
	 * 
	 * @param workbook
	 *            Workbook对象
	 * @param attr
	 * 	          行属性的名字
	 * @param attr_value
	 * 			  行属性值
	 * @return 如果找到则返回该行所有单元格值，否则返回null
	 * @throws Exception 
	 */
	public String[] getRow(Object workbook,Object attr,Object attr_value) throws Exception; 
	/**
	 * 根据某种属性描述的行，通过SAX方式，找到该行的所有单元格值，默认从第一列开始取值。
	 * 
	 * @param workbook
	 *            Workbook对象
	 * @param attr
	 * 	          行属性的名字
	 * @param column_count            
	 *            总列数，最后返回的String数据里面，一行中各单元格值从第一列开始，一但某列值为空的话，
	 *            也会占相应的一列，在下标位置上值为null
	 * @return 如果找到则返回该行所有列的值，否则返回null
	 * @throws Exception 
	 */
	public String[][] getRow(Object workbook,Object attr,int column_count) throws Exception;
	/**
	 * 一次性根据属性获取若干行的各单元格值，默认从第一列开始取值
	 * @param workbook Workbook对象
	 * @param first_row_attr_value 第一行的行属性值
	 * @param row_count 行数
	 * @param column_count 总列数
	 * @return 各行单元格值的列表
	 * @throws Exception 
	 */
	public List<String[][]> getRows(Object workbook,Object first_row_attr_value,
			int row_count,int column_count) throws Exception;
	/**
	 * 获取行中的某列值
	 * @param workbook Workbook对象
	 * @param row 一行中各单元格的值
	 * @param column 正在读的列
	 * @return 该列的值
	 * @throws Exception 
	 */
	public String getCellValue(Object workbook,String[][] row,int column) throws Exception;
	/**
	 * 
	 * 根据文件名读取某个xml流
	 * @param zipis
	 *            输入流
	 * @param name
	 * 	          工作表名，默认的无效
	 * @param file            
	 *            文件名
	 * @return 如果找到则返回该xml的流解析器，否则返回null
	 * @throws Exception 
	 */
	public XMLStreamReader getSheetStreamReader(ZipInputStream zipis,Object name,Object file) throws Exception;
}
