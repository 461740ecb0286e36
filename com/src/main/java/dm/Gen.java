/*
 * Converts C source text into Java declarations and rewrites generated Java files, all through
 * static routines. npar reads a C file line by line, picks a processor from each line's leading
 * keyword, and prints the converted Java text to standard output. Each block processor returns the
 * index of the last line it consumed, so the caller's loop resumes after the block. Typedef lines
 * fill the shared structTypeMap, which processStruct later reads, so a typedef must come before
 * its struct definition to rename the class. The other routines patch allocation macros, add
 * "public " to members across a directory tree, or write per-header Java files from CH_GEN
 * results.
 */
package dm;

import com.norrolix.common.util.FileUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.util.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用于辅助转换C文件
 *
 */
public class Gen {

	/** 存储struct与class的映射 */
	private static final HashMap<String, String> structTypeMap = new HashMap<String, String>();

	/**
	 * Lines that match no branch, such as function bodies or block-comment lines starting with
	 * "*", print nothing and are dropped.
	 */
	public static void npar() throws IOException {
		File file = new File("E:\\dm_src\\server_src\\trunc\\npar\\npar_pub.c");
		List<String> lineList = FileUtil.readLines(file, "gbk");
		String line = null;
		for (int i = 0; i < lineList.size(); i++) {
			line = StringUtil.trimToEmpty(lineList.get(i));

			try {

				if (StringUtil.isEmpty(line)) {
					System.out.println();
				} else if (line.startsWith("#define")) {
					processDefine(line);
				} else if (line.startsWith("typedef struct")) {
					processTypedef(line);
				} else if (line.startsWith("struct")) {
					// The returned index is the block's closing line, and the loop's i++ moves
					// past it.
					i = processStruct(lineList, i);
				} else if (line.startsWith("union")) {
					i = processUnion(lineList, i);
				} else if (line.startsWith("typedef enum")) {
					i = processEnum(lineList, i);
				} else if (line.startsWith("enum")) {
					i = processEnum(lineList, i);
				} else if (line.startsWith("//")) {
					System.out.println(line);
				} else if (line.startsWith("/*") || line.startsWith("*/")) {
					System.out.println(line);
				}

			} catch (Exception e) {
				System.out.println("line: " + line);
				e.printStackTrace();

				// Any exception, such as a NumberFormatException from an enum value, prints the
				// offending line and ends the whole run rather than skipping that line.
				return;
			}

		}
	}

	/**
	 * <p>
	 * Description:判断是否为空格或制表符
	 * </p>
	 * 
	 * @param chr char
	 * @return boolean
	 */
	private static boolean isEmpty(char chr) {
		if (chr == ' ' || chr == '\t') {
			return true;
		}
		return false;
	}

	/**
	 * <p>
	 * Description:处理define
	 * </p>
	 * 
	 * <p>
	 * 	#define GA_COM_PRN_ELE_DM_L(prn_p, ele) \{ \
	 */
	private static void processDefine(String line) {
		// Macros containing "_MAGIC", multi-line macros ending in a backslash, and lines
		// containing " extern" produce no output.
		if (line.contains("_MAGIC")) {
			return;
		}

		if (line.endsWith("\\")) {
			return;
		}

		if (line.contains(" extern")) {
			return;
		}

		// #define XXX 1
		// #define XXX 'a'
		// #define XXX "a"
		// 寻找第一个间隔符
		int lineLen = line.length();
		// Scanning starts one character past "#define", then skips any further spaces or tabs to
		// reach the name.
		int i = "#define".length() + 1, idxF = -1, idxV = -1, idx;

		for (; i < lineLen; i++) {
			if (isEmpty(line.charAt(i))) {
				continue;
			}
			break;
		}

		idxF = i;
		for (; i < lineLen; i++) {
			if (isEmpty(line.charAt(i))) {
				break;
			}
		}
		// 寻找第一个非间隔符
		for (; i < lineLen; i++) {
			if (isEmpty(line.charAt(i))) {
				continue;
			}
			break;
		}

		// idxF marks the name start and idxV the value start; a define with no value, such as
		// "#define FLAG", leaves i at the end and prints nothing.
		idxV = i;
		if (i >= lineLen) {
			return;
		}
		if (line.charAt(idxV) == '"') {
			System.out.print("public final static String ");
		} else if (line.charAt(idxV) == '\'') {
			System.out.print("public final static char ");
		} else {
			System.out.print("public final static int ");
		}

		idx = line.indexOf('/', idxV);

		if (idx > 0) {
			System.out.println(line.substring(idxF, idxV) + "=" + line.substring(idxV, idx) + ";" + line.substring(idx));
		} else {
			System.out.println(line.substring(idxF, idxV) + "=" + line.substring(idxV) + ";");
		}
	}

	/**
	 * <p>
	 * Description:处理typedef struct dmmentset_cnt dmmentset_cnt_t;
	 * </p>
	 * 
	 * @param line String
	 */
	private static void processTypedef(String line) {
		int idx = line.indexOf(';');
		if (idx < 0) {
			return;
		}
		line = line.substring("typedef struct".length(), idx);
		line = StringUtil.trimToEmpty(line);
		// Splits on spaces only, so "typedef struct a a_t;" maps "a" to "a_t", while any other
		// shape is echoed to standard error and not stored.
		String[] splits = line.split("[ ]+");
		if (splits.length == 2) {
			structTypeMap.put(splits[0], splits[1]);
		} else {
			System.err.println(line);
		}
	}

	/**
	 * <p>
	 * Description:处理结构体
	 * </p>
	 * <p>
	 * struct dmmentset_cnt {
	 * 	dmhtab_cnt_t      htab_cnt;
	 * };
	 * </p>
	 * 
	 * @param lineList
	 * @param i
	 */
	private static int processStruct(List<String> lineList, int i) {
		int end = i;
		String line = StringUtil.trimToEmpty(lineList.get(i)), className;
		String[] splits = line.split("[ ]+");
		// splits[1] is the struct tag taken from a header such as "struct dmmentset_cnt {"; it is
		// renamed only if an earlier typedef in the same run registered it.
		className = structTypeMap.get(splits[1]);
		if (className != null) {
			line = line.replace(splits[1], className);
		}
		line = line.replaceFirst("struct", "public class");

		System.out.println(line);
		i++;
		for (; i < lineList.size(); i++) {
			line = StringUtil.trimToEmpty(lineList.get(i));
			if (StringUtil.isEmpty(line)) {
				System.out.println();
			} else if (StringUtil.equals("{", line)) {
				System.out.println("{");
			} else if (StringUtil.equals("MAGIC_DECLARE", line)) {
				// 忽略
			} else if (StringUtil.equals("};", line)) {
				System.out.println("}");
				end = i;
				break;
			} else if (line.startsWith("struct") && !line.contains(";")) {
				// A nested struct header with no ';' has its members flattened into the enclosing
				// class, and i jumps to the nested block's closing line.
				i = processStructInner(lineList, i);
			} else if (line.startsWith("union")) {
				i = processUnion(lineList, i);
			} else {
				replaceType(line);
			}
		}
		// If no "};" line is found, end keeps the header's index.
		return end;
	}

	/**
	 * <p>
	 * Description:处理结构体内部的内部结构体
	 * </p>
	 * 
	 * @param lineList
	 * @param i
	 * @return 返回结束位置
	 */
	private static int processStructInner(List<String> lineList, int i) {
		int end = i;
		i++;
		String line;
		for (; i < lineList.size(); i++) {
			line = StringUtil.trimToEmpty(lineList.get(i));
			if (StringUtil.isEmpty(line)) {
				System.out.println();
			} else if (StringUtil.equalsIgnoreCase(line, "{")) {
				System.out.println("// struct {");
			} else if (line.contains("}")) {
				System.out.println("// " + line);
				end = i;
				break;
			} else {
				replaceType(line);
			}
		}
		return end;
	}

	/**
	 * <p>
	 * Description:处理union内部的内部结构体
	 * </p>
	 * 
	 * @param lineList
	 * @param i
	 * @return 返回结束位置
	 */
	private static int processUnion(List<String> lineList, int i) {
		int end = i;
		i++;
		String line;
		for (; i < lineList.size(); i++) {
			line = StringUtil.trimToEmpty(lineList.get(i));
			if (StringUtil.isEmpty(line)) {
				System.out.println();
			} else if (StringUtil.equalsIgnoreCase(line, "{")) {
				System.out.println("// union {");
			} else if (line.contains("}")) {
				System.out.println("// " + line);
				end = i;
				break;
			} else if (line.startsWith("struct") && !line.contains(";")) {
				i = processStructInner(lineList, i);
			} else {
				replaceType(line);
			}
		}
		return end;
	}

	/**
	 * <p>
	 * Description:处理enum类
	 * </p>
	 * 
	 * @param lineList
	 * @param i
	 * @return 返回结束位置
	 */
	private static int processEnum(List<String> lineList, int i) {
		String line = StringUtil.trimToEmpty(lineList.get(i));
		// A header that already ends with ';', such as a one-line typedef enum, produces nothing
		// and consumes only that line.
		if (line.endsWith(";")) {
			return i;
		}
		int en = line.indexOf("enum");
		boolean useClass = false;
		if (!StringUtil.equals(line, "enum")) {
			// Keeps the text after "enum"; a bare "enum" header gets no class wrapper, so its
			// constants print without an enclosing class.
			line = line.substring(en + 4);

			if (!line.startsWith("/")) {
				// A tag such as "dmtype_enum" becomes "dmtype_t" in the class name.
				line = line.replaceFirst("\\_enum", "_t");
				System.out.println("public class " + line);

				System.out.println("{");
				useClass = true;
			}
		}

		// count holds the implicit value of the next constant, following C enum numbering.
		int count = 0, end = i, idx1, idx2, idx3;
		i++;
		for (; i < lineList.size(); i++) {
			line = StringUtil.trimToEmpty(lineList.get(i));
			if (StringUtil.isEmpty(line) || StringUtil.equals(line, "{")) {
				continue;
			} else if (line.startsWith("/")) {
				System.out.println(line);
			} else if (line.startsWith("}")) {
				end = i;
				break;
			} else {
				idx1 = line.indexOf('=');
				idx2 = line.indexOf(',');
				idx3 = line.indexOf('/');
				// An explicit "= n" resets count, and its slice may end at a comma, at a comment
				// slash or at line end; the value must be a plain decimal for Integer.valueOf.
				if (idx1 > 0) {
					if (idx2 > 0) {
						count = Integer.valueOf(StringUtil.trimToEmpty(line.substring(idx1 + 1, idx2)));
						System.out.println("public final static int " + line.substring(0, idx1).toUpperCase() + "="
								+ count + ";" + line.substring(idx2 + 1));
					} else if (idx3 > 0) {
						count = Integer.valueOf(StringUtil.trimToEmpty(line.substring(idx1 + 1, idx3)));
						System.out.println("public final static int " + line.substring(0, idx1).toUpperCase() + "="
								+ count + ";" + line.substring(idx3));
					} else {
						count = Integer.valueOf(StringUtil.trimToEmpty(line.substring(idx1 + 1)));
						System.out.println("public final static int " + line.substring(0, idx1).toUpperCase() + "="
								+ count + ";");
					}
				} else {
					if (idx2 > 0) {
						System.out.println("public final static int " + line.substring(0, idx2).toUpperCase() + "="
								+ count + ";" + line.substring(idx2 + 1));
					} else if (idx3 > 0) {
						System.out.println("public final static int " + line.substring(0, idx3).toUpperCase() + "="
								+ count + ";" + line.substring(idx3));
					} else {
						System.out.println("public final static int " + line.toUpperCase() + "=" + count + ";");
					}
				}
				count++;
			}
		}
		if (useClass) {
			System.out.println("}");
		}
		return end;
	}

	/**
	 * <p>
	 * Description:替换类型
	 * </p>
	 * 
	 * @param type
	 */
	public static void replaceType(String type) {
		System.out.println(replaceTypeLow(type));
	}

	/**
	 * <p>
	 * Description:替换类型
	 * </p>
	 * 
	 * @param type
	 * @return 替换后的
	 */
	public static String replaceTypeLow(String type) {
		if (type == null) {
			System.out.println("hook");
			return type;
		}
		String rtype = type;
		// Only the first matching prefix is applied, so longer names are tested before their
		// prefixes: "ulint64" before "ulint", "lint64" before "lint" and "schar*" before "schar".
		if (type.startsWith("dmbool")) {
			rtype = type.replaceFirst("dmbool", "boolean");
		} else if (type.startsWith("byte*")) {
			rtype = type.replaceFirst("byte\\*", "Object");
		} else if (type.startsWith("word")) {
			// For word, dword, sysname_t and pathname_t only the leading type name is replaced,
			// so the field name and the ';' are kept.
			rtype = type.replaceFirst("word", "short");
		} else if (type.startsWith("dword")) {
			rtype = type.replaceFirst("dword", "int");
		} else if (type.startsWith("sysname_t")) {
			rtype = type.replaceFirst("sysname_t", "String");
		} else if (type.startsWith("pathname_t")) {
			rtype = type.replaceFirst("pathname_t", "String");
		} else if (type.startsWith("int64")) {
			rtype = type.replaceFirst("int64", "long");
		} else if (type.startsWith("ulint64")) {
			rtype = type.replaceFirst("ulint64", "long");
		} else if (type.startsWith("lint64")) {
			rtype = type.replaceFirst("lint64", "long");
		} else if (type.startsWith("usint")) {
			rtype = type.replaceFirst("usint", "int");
		} else if (type.startsWith("sint")) {
			rtype = type.replaceFirst("sint", "int");
		} else if (type.startsWith("ulint")) {
			rtype = type.replaceFirst("ulint", "int");
		} else if (type.startsWith("lint")) {
			rtype = type.replaceFirst("lint", "int");
		} else if (type.startsWith("schar*")) {
			rtype = type.replaceFirst("schar\\*", "String");
		} else if (type.startsWith("schar *")) {
			rtype = type.replaceFirst("schar \\*", "String");
		} else if (type.startsWith("schar")) {
			rtype = type.replaceFirst("schar", "char");
		} else if (type.startsWith("void*")) {
			rtype = type.replaceFirst("void\\*", "Object");
		} else if (type.startsWith("dm_lst_t*")) {
			rtype = type.replaceFirst("dm_lst_t\\*", "dm_lst_t");
		} else if (type.startsWith("dmcode_t")) {
			rtype = type.replaceFirst("dmcode_t", "int");
		}else if (type.startsWith("DM_LIST_BASE_NODE_T") || type.startsWith("DM_LIST_NODE_T")) {
			// Turns the macro's parentheses into generic brackets, e.g. "DM_LIST_NODE_T(foo_t)
			// link;" becomes "DM_LIST_NODE_T<foo_t> link;".
			rtype = type.replaceFirst("\\(", "<").replaceFirst("\\)", ">");
		}
		
		
		// All asterisks are then removed, so "ulint64* size_p;" ends as "long size_p;".
		return rtype.replace("*", "");
	}

	public static void npar_2() throws IOException {
		File file = new File("E:\\temp\\parser\\src\\dm\\OMG.java");
		List<String> lineList = FileUtil.readLines(file, "utf-8");
		for (String line : lineList) {
			// The four branches cover the spacing variants and the first argument names mem_p and
			// obj, turning "p = RT_MEM_ALLOC(mem_p, sizeof(foo_t.class));" into "p = new
			// foo_t();"; results are printed and the file is not changed.
			if (line.contains("RT_MEM_ALLOC( mem_p, sizeof(") && line.endsWith(".class));")) {
				line = line.replace("RT_MEM_ALLOC( mem_p, sizeof(", "new ");
				line = line.replace(".class));", "();");
			} else if (line.contains("RT_MEM_ALLOC(mem_p, sizeof(") && line.endsWith(".class));")) {
				line = line.replace("RT_MEM_ALLOC(mem_p, sizeof(", "new ");
				line = line.replace(".class));", "();");
			} else if (line.contains("RT_MEM_ALLOC( obj, sizeof(") && line.endsWith(".class));")) {
				line = line.replace("RT_MEM_ALLOC( obj, sizeof(", "new ");
				line = line.replace(".class));", "();");
			} else if (line.contains("RT_MEM_ALLOC(obj, sizeof(") && line.endsWith(".class));")) {
				line = line.replace("RT_MEM_ALLOC(obj, sizeof(", "new ");
				line = line.replace(".class));", "();");
			}
			System.out.println(line);
		}
	}
	
	public static void npar_3() throws IOException {
		File file = new File("E:\\dm7_client\\branches\\develop\\common\\commons-sql\\src\\dm");
		npar_3_single(file);
	}
	
	public static void npar_3_single(File file) throws IOException {
		if (file.isDirectory()) {
			for (File tfile : file.listFiles()) {
				npar_3_single(tfile);
			}
			return;
		} else if (StringUtil.equals(file.getName(), Gen.class.getSimpleName() + ".java")) {
			return;
		}
		
		System.out.println(file.getName() + "...");
		StringBuilder nstr = new StringBuilder();
		List<String> lineList = FileUtil.readLines(file, "utf-8");
		for (String orgLine : lineList) {
			String line = StringUtil.trimToEmpty(orgLine);
			// Lines with these prefixes are kept with their original indentation.
			if (StringUtil.isEmpty(line)
					|| line.startsWith("package")
					|| line.startsWith("import")
					|| line.startsWith("/")
					|| line.startsWith("*")
					|| line.startsWith("{")
					|| line.startsWith("}")
					|| line.startsWith("public")
					|| line.startsWith("private")) {
				nstr.append(orgLine);
			} else {
				// Any other line loses its indentation and gains a "public " prefix, so "int a;"
				// becomes "public int a;".
				nstr.append("public ").append(line);
			}
			nstr.append(SystemUtil.LINE_SEPARATOR);
		}
		// The file is overwritten in place with the rebuilt text.
		FileUtil.writeText(file, nstr.toString());
	}

	public static void g2() throws Exception {
		String[] files = new String[] { "E:\\trunc\\include\\pts.h" };
		AbstractGen gen = null;
		for (String file : files) {
			System.out.println("analyze " + file + "...");
			// The CH entries read below are taken from the static CH_GEN.CH_LIST after all gen
			// calls, not from the gen objects.
			gen = new CH_GEN(file);
			gen.gen();
		}
		StringBuilder str;
		File file, dir;
		for (CH ch : CH_GEN.CH_LIST) {
			System.out.println("convert " + ch.name + "...");
			dir = new File("e:/temp/dm/" + ch.name);
			dir.mkdirs();

			// For a CH named "pts" this writes IPTS.java in package dm.pts under e:/temp/dm/pts,
			// holding the defines and enums appended through their string forms.
			file = new File(dir, "I" + ch.name.toUpperCase() + ".java");
			str = new StringBuilder("package dm." + ch.name + ";");
			str.append(SystemUtil.LINE_SEPARATOR);
			str.append("public interface I" + ch.name.toUpperCase() + " {");
			for (CH.Define define : ch.defineList) {
				str.append(define);
			}
			for (CH.Enum em : ch.enumList) {
				str.append(em);
			}

			str.append("}");
			FileUtil.writeText(file, str.toString());
			String clazzName;
			Map<String, String> typedefMap = new HashMap<String, String>();
			// Maps each typedef's source type to its target name so that struct classes can take
			// the typedef name.
			for (CH.Typedef typedef : ch.typedefList) {
				typedefMap.put(typedef.srcType, typedef.objType);
			}
			for (CH.Struct struct : ch.structList) {
				// A struct with no typedef keeps its own name as the class name and file name.
				clazzName = typedefMap.get(struct.name);
				if (clazzName == null) {
					clazzName = struct.name;
				}
				file = new File(dir, clazzName + ".java");
				str = new StringBuilder("package dm." + ch.name + ";");
				str.append(SystemUtil.LINE_SEPARATOR);
				str.append("public class " + clazzName + " extends OMG {");

				str.append(struct.toStringInner());

				str.append("}");
				FileUtil.writeText(file, str.toString());
			}
		}
	}

	/**
	 * Only Y_GEN is run on one C file here; none of the other routines is called from main.
	 */
	public static void main(String[] args) throws Exception {
		AbstractGen gen = null;
		gen = new Y_GEN("E:\\trunc\\npar\\pts_exp.c");
		gen.gen();
	}
}
