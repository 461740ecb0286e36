package com.norrolix.common.util.config;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 配置：由若干{@link Item}组成，可与配置文件的行互相转换（浏览器端也使用，不得引用java.io文件类）。
 * <p>
 * 配置行格式：<code># 说明</code>，<code>name(engine) = value</code>；列表与子配置数组的值写成
 * <code>name</code>后跟<code>{ ... }</code>块，数组中每个子配置各占一个<code>{ ... }</code>块。
 * 读行时用{@link Line}作游标，它指向下一个未读的行。
 * </p>
 */
public class Config implements Serializable {

	private static final long serialVersionUID = 1L;

	public static final String UNION_BEGIN = "{";

	public static final String UNION_END = "}";

	/** 按声明顺序登记的配置项 */
	public LinkedHashMap<String, Item<?>> items = new LinkedHashMap<String, Item<?>>();

	/**
	 * 子配置数组需要创建新实例时使用（不用反射）。
	 * @param array true返回空数组，否则返回新实例
	 */
	public Object create(boolean array) {
		return array ? new Config[0] : new Config();
	}

	public String encrypt(String value, String engine) {
		return value;
	}

	public String decrypt(String value, String engine) {
		return value;
	}

	/** 由文件读取；需要文件的子类覆盖此方法 */
	public Config load(String path, String encoding, String... excludes) throws IOException {
		throw new UnsupportedOperationException("load from file is not supported by " + getClass().getName());
	}

	/** 写入文件；需要文件的子类覆盖此方法 */
	public Config save(String path, String encoding, String... excludes) throws IOException {
		throw new UnsupportedOperationException("save to file is not supported by " + getClass().getName());
	}

	/**
	 * 由配置行lines[start..end]读取各项的值，名字不认识或被排除的项跳过。
	 */
	public Config load(List<String> lines, int start, int end, Line current, String... excludes) {
		String line;
		while ((line = nextConfigLine(lines, start, end, current)) != null) {
			int index = current.decrementAndGet();
			String name = splitConfigLine(line)[0];
			Item<?> item = items.get(name);
			if (item == null || match(name, excludes)) {
				current.set(index + 1);
				Line ustart = new Line(current.get()), uend = new Line(end);
				if (nextConfigUnion(lines, ustart, uend, current)) {
					current.set(uend.get() + 1);
				}
				continue;
			}
			item.set(lines, start, end, current);
			if (current.get() <= index) {
				current.set(index + 1);
			}
			item.checkValue();
		}
		return this;
	}

	/** 各项（除excludes外）的配置行 */
	public List<String> toList(String... excludes) {
		List<String> lines = new ArrayList<String>();
		for (Item<?> item : items.values()) {
			if (!match(item.name, excludes)) {
				lines.addAll(item.get(excludes));
			}
		}
		return lines;
	}

	/** 用另一配置中同名项的值替换本配置各项（除excludes外）的值 */
	@SuppressWarnings("unchecked")
	public Config reset(Config config, String... excludes) {
		for (Item<?> item : items.values()) {
			Item<?> other = config.items.get(item.name);
			if (other != null && !match(item.name, excludes)) {
				((Item<Object>) item).value = other.value;
			}
		}
		return this;
	}

	/** 项名到值文本的映射 */
	public Map<String, String> toMap() {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (Item<?> item : items.values()) {
			map.put(item.name, item.getValueAsString());
		}
		return map;
	}

	@Override
	public String toString() {
		return format(toList());
	}

	/** 配置行连成文本 */
	public static String format(List<String> lines) {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			sb.append(line).append('\n');
		}
		return sb.toString();
	}

	/**
	 * 从current（不小于start）起取下一个非空、非注释的行（已去掉首尾空白），current移到其后；
	 * 到end仍没有时返回null，current移到end之后。
	 */
	public static String nextConfigLine(List<String> lines, int start, int end, Line current) {
		for (int i = Math.max(start, current.get()); i <= end && i < lines.size(); i++) {
			String line = lines.get(i) == null ? "" : lines.get(i).trim();
			if (line.length() > 0 && !line.startsWith("#")) {
				current.set(i + 1);
				return line;
			}
		}
		current.set(end + 1);
		return null;
	}

	/**
	 * 下一个配置行是"{"时，找到与之配对的"}"，把start、end分别设为这两行的下标并返回true；
	 * 不移动current。
	 */
	public static boolean nextConfigUnion(List<String> lines, Line start, Line end, Line current) {
		Line cur = new Line(current.get());
		String line = nextConfigLine(lines, start.get(), end.get(), cur);
		if (!UNION_BEGIN.equals(line)) {
			return false;
		}
		int begin = cur.get() - 1, depth = 0;
		for (int i = begin; i <= end.get() && i < lines.size(); i++) {
			String s = lines.get(i) == null ? "" : lines.get(i).trim();
			if (UNION_BEGIN.equals(s)) {
				depth++;
			} else if (UNION_END.equals(s) && --depth == 0) {
				start.set(begin);
				end.set(i);
				return true;
			}
		}
		return false;
	}

	/**
	 * 拆分<code>name(engine) = value</code>，返回{name, engine, value, desc}，没有的部分为null。
	 */
	public static String[] splitConfigLine(String line) {
		String[] nevd = new String[4];
		if (line == null) {
			return nevd;
		}
		int eq = line.indexOf('=');
		String name = (eq < 0 ? line : line.substring(0, eq)).trim();
		int lp = name.indexOf('(');
		if (lp > 0 && name.endsWith(")")) {
			nevd[1] = name.substring(lp + 1, name.length() - 1).trim();
			name = name.substring(0, lp).trim();
		}
		nevd[0] = name;
		nevd[2] = eq < 0 ? null : line.substring(eq + 1).trim();
		return nevd;
	}

	/** 名字是否匹配某个排除模式（模式中可用*） */
	static boolean match(String name, String[] patterns) {
		if (patterns == null || name == null) {
			return false;
		}
		for (String pattern : patterns) {
			if (pattern != null && wildcard(name, 0, pattern, 0)) {
				return true;
			}
		}
		return false;
	}

	private static boolean wildcard(String s, int i, String p, int j) {
		if (j == p.length()) {
			return i == s.length();
		}
		if (p.charAt(j) == '*') {
			for (int k = i; k <= s.length(); k++) {
				if (wildcard(s, k, p, j + 1)) {
					return true;
				}
			}
			return false;
		}
		return i < s.length() && s.charAt(i) == p.charAt(j) && wildcard(s, i + 1, p, j + 1);
	}

	/**
	 * 读配置行时的游标。
	 */
	public static class Line {

		private int value;

		public Line(int value) {
			this.value = value;
		}

		public int get() {
			return value;
		}

		public void set(int value) {
			this.value = value;
		}

		public int incrementAndGet() {
			return ++value;
		}

		public int decrementAndGet() {
			return --value;
		}
	}

	/**
	 * 配置项。值的类型由缺省值决定：String、数值、Boolean、数组（写作[a, b]）、List&lt;String&gt;
	 * 和子配置数组（写作块）；其它类型由子类覆盖{@link #set}/{@link #get}。
	 */
	public static class Item<T> implements Serializable {

		private static final long serialVersionUID = 1L;

		public Config config;

		public String group;

		public String name;

		public T value;

		public T defaultValue;

		public T minValue;

		public T maxValue;

		public T[] canValues;

		public boolean nullable = true;

		/** 值的加解密引擎，空表示明文 */
		public String engine;

		public Config constructor;

		public Integer iinfo;

		public String sinfo;

		public String desc;

		public Item() {
		}

		public Item(Config owner, String group, String name, T value, String desc) {
			this(owner, group, name, value, null, null, null, true, null, null, null, null, desc);
		}

		public Item(Config owner, String group, String name, T value, T minValue, T maxValue, T[] canValues,
				boolean nullable, String desc) {
			this(owner, group, name, value, minValue, maxValue, canValues, nullable, null, null, null, null, desc);
		}

		public Item(Config owner, String group, String name, T value, T minValue, T maxValue, T[] canValues,
				boolean nullable, String engine, Config constructor, Integer iinfo, String sinfo, String desc) {
			this.config = owner;
			this.group = group;
			this.name = name;
			this.value = value;
			this.defaultValue = value;
			this.minValue = minValue;
			this.maxValue = maxValue;
			this.canValues = canValues;
			this.nullable = nullable;
			this.engine = engine;
			this.constructor = constructor;
			this.iinfo = iinfo;
			this.sinfo = sinfo;
			this.desc = desc;
			if (owner != null) {
				owner.items.put(name, this);
			}
		}

		/** 从current指向的本项的行（及其后的块）读取值 */
		@SuppressWarnings("unchecked")
		public void set(List<String> lines, int start, int end, Line current) {
			String[] nevd = splitConfigLine(nextConfigLine(lines, start, end, current));
			if (nevd[1] != null && nevd[1].length() > 0) {
				this.engine = nevd[1];
			}
			Object type = value != null ? value : defaultValue;
			if (type instanceof List || type instanceof Config[]) {
				Line ustart = new Line(current.get()), uend = new Line(end);
				if (!nextConfigUnion(lines, ustart, uend, current)) {
					return;
				}
				if (type instanceof List) {
					List<String> list = new ArrayList<String>();
					String line;
					Line cur = new Line(ustart.get() + 1);
					while ((line = nextConfigLine(lines, ustart.get() + 1, uend.get() - 1, cur)) != null) {
						list.add(config.decrypt(line, engine));
					}
					this.value = (T) list;
				} else {
					Config[] array = (Config[]) type;
					Config prototype = array.length > 0 ? array[0] : constructor;
					List<Config> list = new ArrayList<Config>();
					Line cur = new Line(ustart.get() + 1);
					Line istart = new Line(cur.get()), iend = new Line(uend.get() - 1);
					while (nextConfigUnion(lines, istart, iend, cur)) {
						Config element = (Config) prototype.create(false);
						element.load(lines, istart.get() + 1, iend.get() - 1, new Line(istart.get() + 1));
						list.add(element);
						cur.set(iend.get() + 1);
						istart.set(cur.get());
						iend.set(uend.get() - 1);
					}
					this.value = (T) list.toArray((Config[]) prototype.create(true));
				}
				current.set(uend.get() + 1);
				return;
			}
			this.value = (T) parse(type, config.decrypt(nevd[2], engine));
		}

		/** 本项的配置行 */
		public List<String> get(String... excludes) {
			List<String> lines = new ArrayList<String>();
			if (value instanceof List || value instanceof Config[]) {
				lines.add(format(name, engine, desc));
				lines.add(UNION_BEGIN);
				if (value instanceof List) {
					for (Object line : (List<?>) value) {
						lines.add(config.encrypt(String.valueOf(line), engine));
					}
				} else {
					for (Config element : (Config[]) value) {
						lines.add(UNION_BEGIN);
						lines.addAll(element.toList(excludes));
						lines.add(UNION_END);
					}
				}
				lines.add(UNION_END);
			} else {
				String text = getValueAsString();
				lines.add(format(name, engine, config.encrypt(text == null ? "" : text, engine), desc));
			}
			return lines;
		}

		/** 值的文本，值为null时返回null */
		public String getValueAsString() {
			if (value == null) {
				return null;
			}
			if (value instanceof Object[]) {
				return join((Object[]) value);
			}
			if (value instanceof int[]) {
				int[] ints = (int[]) value;
				Object[] objs = new Object[ints.length];
				for (int i = 0; i < ints.length; i++) {
					objs[i] = ints[i];
				}
				return join(objs);
			}
			if (value instanceof List) {
				return join(((List<?>) value).toArray());
			}
			return String.valueOf(value);
		}

		/** 由文本设置值（不经过解密） */
		public void setValueFromString(String text) {
			List<String> lines = new ArrayList<String>(1);
			Object type = value != null ? value : defaultValue;
			if (type instanceof List) {
				lines.add(format(name, null, null));
				lines.add(UNION_BEGIN);
				for (String part : split(text == null ? "" : text)) {
					lines.add(part);
				}
				lines.add(UNION_END);
			} else {
				lines.add(format(name, null, text, null));
			}
			String engine = this.engine;
			this.engine = null;
			try {
				set(lines, 0, lines.size() - 1, new Line(0));
			} finally {
				this.engine = engine;
			}
		}

		/** 检查值是否可空、是否在最小值与最大值之间、是否为可选值之一 */
		@SuppressWarnings({ "unchecked", "rawtypes" })
		public void checkValue() {
			if (value == null) {
				if (!nullable) {
					throw new RuntimeException("check value fail: can not be null");
				}
				return;
			}
			if (minValue != null && value instanceof Comparable && ((Comparable) value).compareTo(minValue) < 0) {
				throw new RuntimeException("check value fail: less than min value");
			}
			if (maxValue != null && value instanceof Comparable && ((Comparable) value).compareTo(maxValue) > 0) {
				throw new RuntimeException("check value fail: more than max value");
			}
			if (canValues != null && canValues.length > 0) {
				for (T can : canValues) {
					if (value.equals(can)) {
						return;
					}
				}
				throw new RuntimeException("check value fail: not in can values");
			}
		}

		/** <code># desc</code>与<code>name(engine) = value</code>两部分 */
		public String format(String name, String engine, String value, String desc) {
			return format(name, engine, desc) + " = " + (value == null ? "" : value);
		}

		/** 块值的项头：<code># desc</code>与<code>name(engine)</code> */
		public String format(String name, String engine, String desc) {
			StringBuilder sb = new StringBuilder();
			if (desc != null && desc.length() > 0) {
				for (String line : desc.split("\n")) {
					sb.append("# ").append(line).append('\n');
				}
			}
			sb.append(name);
			if (engine != null && engine.length() > 0) {
				sb.append('(').append(engine).append(')');
			}
			return sb.toString();
		}

		private static String join(Object[] values) {
			StringBuilder sb = new StringBuilder("[");
			for (int i = 0; i < values.length; i++) {
				sb.append(i > 0 ? ", " : "").append(values[i]);
			}
			return sb.append(']').toString();
		}

		private static String[] split(String text) {
			text = text.trim();
			if (text.startsWith("[") && text.endsWith("]")) {
				text = text.substring(1, text.length() - 1).trim();
			}
			if (text.length() == 0) {
				return new String[0];
			}
			String[] parts = text.split(",");
			for (int i = 0; i < parts.length; i++) {
				parts[i] = parts[i].trim();
			}
			return parts;
		}

		/** 按type的类型把文本转换为值，空文本（非字符串型）为null */
		private static Object parse(Object type, String text) {
			if (type instanceof String || type == null) {
				return text == null ? "" : text;
			}
			if (text == null || text.length() == 0) {
				return null;
			}
			if (type instanceof Integer) {
				return Integer.valueOf(text);
			} else if (type instanceof Long) {
				return Long.valueOf(text);
			} else if (type instanceof Short) {
				return Short.valueOf(text);
			} else if (type instanceof Double) {
				return Double.valueOf(text);
			} else if (type instanceof Float) {
				return Float.valueOf(text);
			} else if (type instanceof Boolean) {
				return Boolean.valueOf(text);
			} else if (type instanceof int[]) {
				String[] parts = split(text);
				int[] ints = new int[parts.length];
				for (int i = 0; i < parts.length; i++) {
					ints[i] = Integer.parseInt(parts[i]);
				}
				return ints;
			} else if (type instanceof String[]) {
				return split(text);
			}
			throw new RuntimeException("unsupported config value type: " + type.getClass().getName());
		}
	}
}
