/*
 * Keeps the message texts of one locale, read from property files on the classpath.
 * registerResource turns a prefix into a file name with the locale suffix, opens it through the
 * class of the guide object from setReferObject (or this class if none is set) and stores the
 * Properties under that prefix. getMessage searches all stored maps and formats the text with
 * MessageFormat when arguments are given. The guide object counts only at load time, so it must be
 * set before the matching registerResource call.
 */
package com.norrolix.common.i18n;

import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Properties;

/**
 * 基于属性文件的、针对特定Locale的多语言信息工具。
 * <p>
 * 创建<code>LocalePropertyMessages</code>对象后，需要通过<code>registerResource()</code>方法将
 * 多语言信息对应的属性文件注册到这个对象中，然后才可以使用<code>getMessage()</code>检索多语言信息。
 * <p>
 * 本工具属于Messages实现的一部分。
 */
class LocalePropertyMessages {
	/** 该对象的Locale */
	private Locale locale;
	
	/** 指定的导引类实例 */
	private Object referObj;
	
	/** 注册过的URL和对应的Properties的对应关系Map */
	private HashMap<String, Properties> urlResourceMap;

	/**
	 * 构造函数.指定该对象的Locale
	 * 
	 * @param locale 要处理的Locale
	 */
	public LocalePropertyMessages(Locale locale) {
		this.locale = locale;
		urlResourceMap = new HashMap<String, Properties>();
	}

	/**
	 * 返回该对象的Locale
	 * 
	 * @return Locale 该对象的Locale
	 */
	public Locale getLocale() {
		return locale;
	}

	/**
	 * 设置指定的导引类，并根据导引类的不同而从各自的<b>classpath</b>路径下加载属性资源。
	 * 
	 * @param referObj 指定的导引类
	 */
	public void setReferObject(Object referObj) {
		this.referObj = referObj;
	}
	
	/**
	 * 注册属性文件的路径前缀,实际加载的资源是<code>url</code>+"&lt;Locale后缀&gt;"+".properties"，
	 * 通过类路径加载。
	 * 
	 * @param url 要注册的资源文件
	 */
	public void registerResource(String url) {
		// A prefix already loaded is not read again, even if the guide object has changed since.
		if (urlResourceMap.containsKey(url)) {
			return;
		}

		Properties props = new Properties();
		InputStream stream = null;
		String name = url + getLocaleSuffix(locale) + ".properties";

		if (referObj != null) {
			stream = referObj.getClass().getResourceAsStream(name);	
		}else {
			stream = this.getClass().getResourceAsStream(name);
		}
		
		//对于某些语言没有定义语言文件，要允许旁略。
		if(stream ==null) return;
		
		// A missing file is not stored, so the prefix stays unregistered and a later call tries it
		// again.
		try {
			props.load(stream);
		} catch (IOException e) {
			// A read error keeps an empty map under the prefix, so the prefix counts as loaded but
			// supplies no keys.
			props.clear();
		} finally {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}
		urlResourceMap.put(url, props);
	}

	/**
	 * 取消属性文件的URL路径, 如果该url路径下的属性文件没有被注册，则此方法什么也不做。
	 * 
	 * @param url 要移除的资源文件
	 */
	public void removeResource(String url) {
		urlResourceMap.remove(url);
	}

	/**
	 * 取得指定的Locale所对应的后缀(包括下划线)
	 * 
	 * @param locale 要处理的Locale
	 * @return 生成的Locale对应的后缀
	 */
	private String getLocaleSuffix(Locale locale) {
		Locale lo = locale;
		if (lo == null) {
			// The constructor accepts null, but loading then fails here.
			throw new NullPointerException();
		}

		String language = lo.getLanguage();
		if (language == null) {
			language = "";
		}
		String country = lo.getCountry();
		if (country == null) {
			country = "";
		}
		// Example: the root locale gives an empty suffix, so prefix /msg/app loads
		// /msg/app.properties, while Locale("zh","cn") gives _zh_CN and loads
		// /msg/app_zh_CN.properties.
		if (language.length() < 1 && country.length() < 1) {
			return "";
		}

		StringBuilder sb = new StringBuilder(32);
		if (language.length() > 0) {
			sb.append('_');
			sb.append(language.toLowerCase());
		}
		if (country.length() > 0) {
			sb.append('_');
			sb.append(country.toUpperCase());
		}

		String variant = lo.getVariant();
		if ((variant != null) && (variant.length() > 0)) {
			sb.append('_');
			sb.append(variant);
		}
		return sb.toString();
	}

	/**
	 * 此方法的作用是等于：<code>getMessage(key, null)</code>
	 * 
	 * @param key
	 *        属性文件的键名
	 * @return 属性对应的语言文字
	 */
	public String getMessage(String key) {
		return getMessage(key, null);
	}

	/**
	 * 从已注册的多语言文件中检索指定key的属性信息，
	 * 如果已存在该key，则返回相应的属性。使用参数args对从属性文件进行格式化。
	 * <p>
	 * 将参数值args传入从属性文件中得到的字符串，该字符串的格式可以是：
	 * <code>"Error Code:{0,number,0}"</code>，其中数字代表args中的索引，
	 * 从0开始。如果存在不止一个参数，则一一对应<code>{0},{1},{2},…</code>等。
	 * 此格式使用<code>MessageFormat</code>来实现，格式化失败时返回未格式化的信息。
	 * <p>
	 * 属性值的设置例如 Locale=default Key=message Value=消息
	 * Locale=en_us Key=message Value={0} message
	 * 
	 * @param key 属性文件的键名
	 * @param args 参数值
	 * @return 属性对应的语言文字
	 */
	public String getMessage(String key, Object[] args) {
		String message = null;

		// HashMap order is unspecified, so when two prefixes define the same key, registration
		// order does not decide which text wins.
		for (Properties props : urlResourceMap.values()) {
			message = props.getProperty(key);
			if (message != null) {
				break;
			}
		}

		if (message == null || args == null || args.length == 0) {
			return message;
		}

		try {
			// Doubling apostrophes keeps them literal: it's {0} becomes it''s {0} and formats back
			// to it's plus the argument, so quotes cannot escape braces here.
			if (message.contains("'")) {
				message = message.replace("'", "''");
			}
			MessageFormat format = new MessageFormat(message);
			return format.format(args);

		} catch (RuntimeException e) {
			// A pattern that MessageFormat rejects, such as one with an unbalanced brace, comes
			// back with its apostrophes already doubled.
			return message;
		}
	}
}
