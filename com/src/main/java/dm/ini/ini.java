/*
 * Loads a table of parameter descriptors from the ini.txt resource beside this class when the
 * class initializes, and offers lookups over it. readIni reads each non-comment line, drops its
 * outer characters, splits it into comma-separated fields with splitLine, and maps the flag texts
 * and bounds to numbers, resolving named bounds through getMinOrMax. The resulting array is shared
 * static state: ini_get_dmini_array_index finds a position by name, and the other lookups take
 * that position. Whether a parameter is a string, double or integer is decided by fixed lists of
 * positions, which follow the order of the lines in the resource.
 */
package dm.ini;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;

import dm.OMG;

import java.io.IOException;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class ini extends OMG {
	public static final int MPP_MAX_EP_SITE = (1024);
	public static final int MAX_HPCNODE_NUM = (16);
	public static final int FIL_TS_MIN_ID = (5);
	public static final int MAX_TS_FIL_NUM = (256);
	public static final int REDO_PRE_LOAD_SIZE = (8 * 1024);
	public static final int REDOS_PRE_LOAD_NUM = (99999);
	public static final int VIOUDP_MIN_IDLE = (5);
	public static final int VIOUDP_MAX_IDLE = (60);
	public static final int VIOUDP_MIN_BTU = (4);
	public static final int VIOUDP_MAX_BTU = (32);
	public static final int IP_LENGTH = (64);
	/**
	 * Filled once during class initialization; if any exception occurs during the parse, the outer
	 * catch keeps only the rows added before it.
	 */
	static dmini_alterable_t[] dmini_alter_array = readIni();

	public static void main(String[] args) {
		// Parses the resource again and discards the result, so the static array is unchanged;
		// only the printed unresolved bounds are visible.
		readIni();
	}

	/**
	 * 从ini文件里读取配置
	 * @return 参数结构数组
	 */
	private static dmini_alterable_t[] readIni() {
		List<dmini_alterable_t> dmini_alter_list = new ArrayList<dmini_alterable_t>();
		// Builds the classpath path from the package name; for example, package dm.ini gives
		// /dm/ini/ini.txt.
		String fileName = "/" + ini.class.getPackage().getName().replace('.', '/') + "/ini.txt";
		try {
			List<String> lines = FileUtil.readLines(ini.class.getResourceAsStream(fileName), "UTF-8");
			for (String line : lines) {
				line = line.trim();
				if (StringUtil.isEmpty(line) || line.startsWith("//") || line.startsWith("/*"))continue;
				// Drops the line's first and last characters before splitting; a line shorter than
				// two characters throws here and ends the whole parse through the outer catch.
				String[] strs = splitLine(line.substring(1, line.length()-1));
				// Unrecognised type names keep 0.
				int dynamic_alter = 0;
				// 0 不可修改  1 INI文件可修改  2 sp_set_para_value可修改
				if (strs[0].equals("INI_PARA_TYPE_CANNOT_MODIF")) {
					dynamic_alter = 0;
				} else if (strs[0].equals("INI_PARA_TYPE_IN_FILE_PARA")) {
					dynamic_alter = 1;
				} else if (strs[0].equals("INI_PARA_TYPE_SYS_PARA")) {
					dynamic_alter = 2;
				} else if (strs[0].equals("INI_PARA_TYPE_SESS_IN_FILE")) {
					dynamic_alter = 3;
				} else if (strs[0].equals("INI_PARA_TYPE_SESS_PARA")) {
					dynamic_alter = 4;
				}
				int mpp_alter = 0;
				//MPP 0 不可修改  1 可修改
				if (strs[1].equals("INI_PARA_MPP_NOT_MOD")) {
					mpp_alter = 0;
				} else if (strs[1].equals("INI_PARA_MPP_CAN_MOD")) {
					mpp_alter = 1;
				}
				// 是否在INI文件中取值
				int infile = 2;
				// Compared case-insensitively; any text other than TRUE or FALSE keeps 2, the
				// undetermined state.
				if (strs[3].equalsIgnoreCase("TRUE")) {
					infile = 1;
				} else if (strs[3].equalsIgnoreCase("FALSE")) {
					infile = 0;
				}
				int max_value = -1;
				// A plain integer is parsed directly; otherwise the text is resolved as a symbol
				// or expression, so 1024 * 1024 becomes 1048576.
				try {
					max_value = Integer.parseInt(strs[7]);
				} catch (Exception e) {
					max_value = getMinOrMax(strs[7]);
				}
				// -1 is returned when nothing matched, so the raw text is printed; a literal -1
				// bound is printed too.
				if (max_value == -1) {
					System.out.println(strs[7]);
				}
				// 参数值的大小(max/min)
				int min_value = -1;
				try {
					min_value = Integer.parseInt(strs[8]);
				} catch (Exception e) {
					min_value = getMinOrMax(strs[8]);
				}
				if (min_value == -1) {
					System.out.println(strs[8]);
				}
				// Field 2 becomes the name, 10 the description and 11 the parameter string; fields
				// 4 to 6 and 9 are not read.
				dmini_alter_list.add(new dmini_alterable_t(dynamic_alter, mpp_alter, strs[2], infile, max_value, min_value, strs[10], strs[11]));
			}
		} catch (Exception e) {
			
		}
		return dmini_alter_list.toArray(new dmini_alterable_t[0]);
	}

	/**
	 * Matches the exact text against known symbols and expressions; otherwise it scans IINI's
	 * declared fields by case-insensitive name and reads the static int via reflection, with the
	 * last match winning, and returns -1 if nothing matches. A reflection failure propagates out
	 * and stops readIni.
	 */
	private static int getMinOrMax(String key) throws IllegalArgumentException, IllegalAccessException {
		int value = -1;
		if ("ULINT_MAX".equals(key)) {
			// Both unsigned maxima map to -2, and the USINT_MAX - MAX_HPCNODE_NUM - 1 case below
			// follows from it: -2 - 16 - 1 = -19.
			value = -2;
		} else if ("USINT_MAX".equals(key)) {
			value = -2;
		} else if ("LINT_MAX".equals(key)) {
			value = Integer.MAX_VALUE;
		} else if ("MAX_TABLES_IN_SELECT".equals(key)) {
			value = 150;
		} else if ("MPP_MAX_EP_SITE".equals(key)) {
			value = MPP_MAX_EP_SITE;
		} else if ("USINT_MAX - MAX_HPCNODE_NUM - 1".equals(key)) {
			value = -19;
		} else if ("1024 * 1024".equals(key)) {
			value = 1024 * 1024;
		} else if ("(32 * 1024)".equals(key)) {
			value = (32 * 1024);
		} else if ("FIL_TS_MIN_ID".equals(key)) {
			value = FIL_TS_MIN_ID;
		} else if ("MAX_TS_FIL_NUM - 1".equals(key)) {
			value = (MAX_TS_FIL_NUM - 1);
		} else if ("256 * 1024".equals(key)) {
			value = (256 * 1024);
		} else if ("REDO_PRE_LOAD_SIZE".equals(key)) {
			value = REDO_PRE_LOAD_SIZE;
		} else if ("REDOS_PRE_LOAD_NUM".equals(key)) {
			value = REDOS_PRE_LOAD_NUM;
		} else if ("VIOUDP_MAX_IDLE".equals(key)) {
			value = VIOUDP_MAX_IDLE;
		} else if ("VIOUDP_MIN_IDLE".equals(key)) {
			value = VIOUDP_MIN_IDLE;
		} else if ("VIOUDP_MAX_BTU".equals(key)) {
			value = VIOUDP_MAX_BTU;
		} else if ("VIOUDP_MIN_BTU".equals(key)) {
			value = VIOUDP_MIN_BTU;
		} else if ("MAX_PATH_LEN".equals(key)) {
			value = 256;
		} else if ("IP_LENGTH".equals(key)) {
			value = IP_LENGTH;
		} else {
			Field[] fields = IINI.class.getDeclaredFields();
			for (Field field : fields) {
				if (field.getName().equalsIgnoreCase(key)) {
					value = field.getInt(field);
				}
			}
		}
		return value;
	}

	/**
	 * Splits on commas at depth zero, keeping commas inside parentheses or double quotes; a,
	 * f(1,2), "x,y", gives three trimmed fields. Text after the last comma is not stored, and a
	 * 14th top-level comma overflows the 13-slot array.
	 */
	private static String[] splitLine(String iniLine) throws IOException {
		StringReader reader = new StringReader(iniLine);
		String[] arrays = new String[13];
		int count = 0;
		int c;
		String ss = "";
		int inbrace = 0;
		int inquote = 0;
		while ((c = reader.read()) != -1) {
			if (c == ',') {
				if (inbrace == 0 && inquote == 0) {
					arrays[count++] = ss.trim();
					ss = "";
				} else {
					ss += (char) c;
				}
				continue;
			}
			ss += (char) c;
			if (c == '(') {
				inbrace++;
			} else if (c == ')') {
				inbrace--;
			} else if (c == '\"') {
				// Quotes toggle rather than nest, so inquote only alternates between 0 and 1.
				if (inquote == 0) {
					inquote++;
				} else {
					inquote--;
				}
			}
		}
		return arrays;
	}
	
	/**
	 * Linear scan by name; returns the first matching position or -1 when absent.
	 */
	public static int ini_get_dmini_array_index(String para_name) {
		int index = -1;
		int count = dmini_alter_array.length;
		for (int i = 0; i < count; i++) {
			if (StringUtil.equals(dmini_alter_array[i].para_name, para_name)) {
				index = i;
				break;
			}
		}
		return index;
	}

	public static dmini_alterable_t ini_get_dmini_alterable_by_index(int para_index) {
		// No bounds check: -1 from the name lookup or any position past the end throws
		// ArrayIndexOutOfBoundsException.
		return dmini_alter_array[para_index];
	}
	
	/**
	 * 返回参数是否为整数
	 *
	 * @param   index
	 *            参数索引
	 * @return  boolean 是否为整数
	 */
	public static boolean ini_para_is_integer(int index) {
	   // Integer is the default: any index outside the string and double lists, including
	   // out-of-range ones, counts as an integer.
	   if (!ini_para_is_string(index) && !ini_para_is_double(index)) {
           return true;
	   }
	   return false;

	}

	/**
	 * 返回参数是否为字符型
	 *
	 * @param   index
	 *            参数索引
	 * @return  boolean 是否为字符型
	 */
	public static boolean ini_para_is_string(int index) {
		// Fixed array positions; inserting a parameter line earlier in the resource shifts which
		// entries these match.
		if (index == 0 || index == 1
			|| index == 3 
			|| index == 4 
			|| index == 5 
			|| index == 6
			|| index == 7
			|| index == 9
			|| index == 10
			|| index == 537 
			|| index == 536
			|| index == 495 
			|| index == 387 
			|| index == 388 
			|| index == 389 
			|| index == 89 
			|| index == 474 
			|| index == 476 
			|| index == 545 
			|| index == 611 
			|| index == 612 
			|| index == 503
			|| index == 608 
			|| index == 609 
			|| index == 610 
			|| index == 645 
			|| index == 659
			|| index == 661
			|| index == 665
			|| index == 543) {
            return true;
		} else {
            return false;
		}
	}

	/**
	 * 返回参数是否为double型
	 *
	 * @param   index
	 *            参数索引
	 * @return  boolean 是否为double型
	 */
	public static boolean ini_para_is_double(int index) {
	   // None of these four positions appears in the string list, so the string and double checks
	   // never both hold.
	   if (index == 229 || index == 230
			|| index == 189 
			|| index == 266) {
           return true;
	   } else {
           return false;
	   }
	}
}
