/*
 * Holds one configuration parameter's metadata: its name, modification flags, whether its value
 * comes from the INI file, three value slots, numeric bounds and text. ini.readIni builds these
 * with the shorter constructor, so the value slots stay null and offset stays 0.
 */
package dm.ini;

/**
* 可动态修改参数结构
*
* */
public class dmini_alterable_t {
	//可动态修改标志位 ：0 不可修改;  1 INI文件可修改;  2 sp_set_para_value可修改
	public int dynamic_alter;
	public int mpp_alter; //MPP环境参数可修改标志位  0 不可修改;  1 可修改

	public String para_name;
	public int infile;     //当前参数是否在INI文件中取值  0 不在;  1 在; 2 待定(未确定)
	
	public Object para_value;
	public Object file_value;
	public Object default_value;
	
	//站点起始端口偏移量
	public int offset;
	//参数值的大小(max/min)
	public int max_value;
	/**
	 * ini.readIni stores -1 when a bound cannot be resolved and -2 for ULINT_MAX or USINT_MAX.
	 */
	public int min_value;
	
	public String description;
	public String para_string;

	public dmini_alterable_t(int dynamic_alter, int mpp_alter, String para_name, int infile, Object para_value, Object file_value, Object default_value, int max_value, int min_value, int offset, String description, String para_string) {
		this.dynamic_alter = dynamic_alter;
		this.mpp_alter = mpp_alter;
		this.para_name = para_name;
		this.infile = infile;
		this.para_value = para_value;
		this.file_value = file_value;
		this.default_value = default_value;
		this.max_value = max_value;
		this.min_value = min_value;
		this.offset = offset;
		this.description = description;
		this.para_string = para_string;
	}
	
	/**
	 * Leaves para_value, file_value and default_value null and offset 0.
	 */
	public dmini_alterable_t(int dynamic_alter, int mpp_alter, String para_name, int infile, int max_value, int min_value, String description, String para_string) {
		this.dynamic_alter = dynamic_alter;
		this.mpp_alter = mpp_alter;
		this.para_name = para_name;
		this.infile = infile;
		this.max_value = max_value;
		this.min_value = min_value;
		this.description = description;
		this.para_string = para_string;
	}
}
