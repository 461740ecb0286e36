/*
 * Plain address record: file id, page number and in-page offset.
 */
package dm.knltype;

import dm.OMG;

public class faddr_t extends OMG {
	/**
	 * 文件descriptor
	 */
	public int file_id;
	/**
	 *  页号
	 */
	public int page_no;
	/**
	 *  页面内偏移量，以双字节为基本单位
	 */
	public int offset;

}
