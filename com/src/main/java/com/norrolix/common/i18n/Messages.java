package com.norrolix.common.i18n;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 使用属性文件来完成语言的国际化，支持语言所在国家的划分，也支持变体的划分。
 * 此类不可被继承，且在应用程序中只有一个实例，此实例为单例模式。
 * 此类不是线程安全的，推荐使用者在应用启动的启始阶段就完成初始化（有可能会用到的部分）。
 * <p>
 * Messages通过被LocalePropertyMessages所注册过的属性文件进行工作，当找不到相应的属性时，
 * 根据设置返回null或"???key???"形式的字符串。
 * </p>
 * 
 */
public class Messages {
	/** 用此类的对象为应用程序提供的单例模式 */
	private static Messages instance = new Messages();
	/**
	 * Guide object passed on to each LocalePropertyMessages; only the most recent one given to
	 * registerResource is kept.
	 */
	private Object referObj = null;
	/** Guide object given with each registered prefix */
	private HashMap<String, Object> url2ReferObjMap = new HashMap<String, Object>();

	/** 要处理的资源文件列表(Resource) */
	private ArrayList<String> resourceUrlList;
	/** 按照Locale区分的{@link LocalePropertyMessages}map */
	private HashMap<Locale, List<LocalePropertyMessages>> locale2LocaleMessagesListMap;
	/** 多语信息没找到时是否返回Null */
	private boolean returnNull = false;
	/** 默认的地区 */
	private Locale defaultLocale;

	/**
	 * 缺省的构造函数。默认的Locale取自系统属性"nl"（形如language_country），未设置时取系统的默认Locale。
	 */
	private Messages() {
		resourceUrlList = new ArrayList<String>();
		locale2LocaleMessagesListMap = new HashMap<Locale, List<LocalePropertyMessages>>();
		String nl = System.getProperty("nl");
		if (nl != null) {
			String language = null;
			String country = null;
			// The split is at the first underscore: "zh_CN" gives language "zh" and country "CN";
			// "zh" alone gives an empty country.
			if (nl.indexOf('_') != -1) {
				language = nl.substring(0, nl.indexOf('_'));
				country = nl.substring(nl.indexOf('_') + 1);
			} else {
				language = nl;
				country = "";
			}
			defaultLocale = new Locale(language, country);
		} else {
			defaultLocale = Locale.getDefault();
		}
	}

	/**
	 * 设置默认的Locale
	 * 
	 * @param defaultLocale 默认的Locale
	 */
	public static final void setDefaultLocale(Locale defaultLocale) {
		instance.defaultLocale = defaultLocale;
	}

	/**
	 * 取得当前的默认的Locale
	 * 
	 * @return Locale 返回当前默认的Local
	 */
	public static final Locale getDefaultLocale() {
		return instance.defaultLocale;
	}

	/**
	 * 设置当找不到信息时是否返回Null
	 * 
	 * @param returnNull true/false
	 */
	public static final void setReturnNull(boolean returnNull) {
		instance.returnNull = returnNull;
	}

	/**
	 * 是否返回Null
	 * 
	 * @return 是否返回Null
	 */
	public static final boolean isReturnNull() {
		return instance.returnNull;
	}

	/**
	 * 注册属性文件的路径前缀。注册后会按Locale自动加上"_&lt;locale&gt;.properties"，
	 * 并通过类路径加载对应的属性文件。
	 * <p>
	 * 注意： 参数url只是以该值来打头的文件名前缀
	 * 
	 * @param url 要注册的资源文件
	 */
	public static final void registerResource(String url) {
		registerResource(url, null);
	}

	/**
	 * 注册属性文件的路径前缀。注册后会按Locale自动加上"_&lt;locale&gt;.properties"，
	 * 并通过导引类的类路径加载对应的属性文件。
	 * <p>
	 * 注意： 参数url只是以该值来打头的文件名前缀
	 * 
	 * @param url 要注册的资源文件
	 * @param referObj 指定的导引类
	 */
	public static final void registerResource(String url, Object referObj) {
		// The guide object is kept with this prefix and used whenever the prefix is loaded.
		instance.referObj = referObj;
		instance.doRegisterResource(url);
	}

	/**
	 * 清除所有已注册的属性文件以及已创建的LocalePropertyMessages对象
	 */
	public static void destroy() {
		instance.resourceUrlList.clear();
		// Lists built after this point start with no prefixes until registerResource is called
		// again.
		instance.locale2LocaleMessagesListMap.clear();
	}

	/**
	 * 检索指定key在已注册的属性文件中对应的属性信息，以一句命令完成所有功能。
	 * <p>
	 * 此方法的作用等同于：<code>getMessage(key, null, getDefaultLocale())</code>
	 * 
	 * @param key 属性文件的键名
	 * @return 属性值
	 */
	public static final String getMessage(String key) {
		return getMessage(key, null, null);
	}

	/**
	 * 检索指定key在已注册的属性文件中对应的属性信息，并且将属性值根据参数个数以及参数值，
	 * 构建一个能够相应格式的信息，以一句命令完成所有功能。
	 * <p>
	 * 此方法的作用等同于： <code>getMessage(key, args, getDefaultLocale())</code>
	 * 
	 * @param key 属性文件的键名
	 * @param args 参数值
	 * @return 属性值
	 */
	public static final String getMessage(String key, Object... args) {
		return getMessage(key, args, null);
	}

	/**
	 * 检索指定key在已注册的属性文件中对应的属性信息，以一句命令完成所有功能。
	 * 
	 * @param key 属性文件的键名
	 * @param locale 属性文件对应的Locale
	 * @return 属性对应的语言文字
	 */
	public static final String getMessage(String key, Locale locale) {
		return getMessage(key, null, locale);
	}

	/**
	 * 检索指定key在已注册的属性文件中对应的属性信息，并且将属性值根据参数个数以及参数值，
	 * 构建一个能够相应格式的信息，返回检索的属性实例，以一句命令完成所有功能。
	 * 
	 * @param key 属性文件的键名
	 * @param args 参数值
	 * @param locale 属性文件对应的Locale
	 * @return 属性对应的语言文字
	 */
	public static final String getMessage(String key, Object[] args, Locale locale) {
		return instance.doGetMessage(key, args, locale);
	}

	/**
	 * 注册属性文件的路径前缀，并将其注册到已创建的各LocalePropertyMessages对象中。
	 * <p>
	 * 注意： 参数url只是以该值来打头的文件名前缀
	 * 
	 * @param url 要注册的资源文件的路径
	 */
	protected void doRegisterResource(String url) {
		// A prefix is registered once; a second call with another guide object does not reload it.
		if (resourceUrlList.contains(url)) {
			return;
		}
		resourceUrlList.add(url);
		url2ReferObjMap.put(url, referObj);
		// Each Locale list that already exists picks up the new prefix, so cached lists stay
		// complete.
		for (List<LocalePropertyMessages> localeMessagesList : locale2LocaleMessagesListMap.values()) {
			for (LocalePropertyMessages localeMessages : localeMessagesList) {
				localeMessages.setReferObject(url2ReferObjMap.get(url));
				localeMessages.registerResource(url);
			}
		}
		// Builds the default Locale's list ahead of time, so its files are loaded at registration
		// instead of at the first lookup.
		getLocaleMessagesList(defaultLocale);
	}

	/**
	 * 检索指定key在已注册的属性文件中对应的属性信息，并且将属性值根据参数个数以及参数值， 构建一个能够相应格式的信息，返回检索的属性实例。
	 * 
	 * @param key 属性文件的键名
	 * @param args 参数值
	 * @return 属性对应的语言文字
	 */
	protected String doGetMessage(String key, Object... args) {
		return doGetMessage(key, args, defaultLocale);
	}

	/**
	 * 检索指定key在已注册的属性文件中对应的属性信息，并且将属性值根据参数个数以及参数值， 构建一个能够相应格式的信息，返回检索的属性实例。
	 * 
	 * @param key 属性文件的键名
	 * @param locale 属性文件对应的Locale
	 * @param args 参数值
	 * @return 属性对应的语言文字
	 */
	private String doGetMessage(String key, Object[] args, Locale locale) {
		String message = null;
		Locale lo = locale;
		// A null Locale means the default Locale as it stands at the time of the call.
		if (lo == null) {
			lo = defaultLocale;
		}
		List<LocalePropertyMessages> localeMessagesList = getLocaleMessagesList(lo);
		// The lists run from most specific to least specific, so a country file overrides a
		// language file, and the language file overrides the root file.
		for (LocalePropertyMessages localeMessages : localeMessagesList) {
			message = localeMessages.getMessage(key, args);
			if (message != null) {
				break;
			}
		}
		if (message == null) {
			if (returnNull) {
				return null;
			}
			// Example: a missing key "err.x" gives "???err.x???", which makes gaps easy to spot in
			// the output.
			message = new StringBuilder("???").append(key).append("???").toString();
		}
		return message;
	}

	/**
	 * 根据指定的Locale返回LocalePropertyMessages列表，如果该列表不存在则创建
	 * 
	 * @param locale 当前所采用的Locale
	 * @return 找到的Locale列表
	 */
	private List<LocalePropertyMessages> getLocaleMessagesList(Locale locale) {
		List<LocalePropertyMessages> localeMessagesList = locale2LocaleMessagesListMap.get(locale);
		if (localeMessagesList == null) {
			// A list is built and loaded only once for each Locale; later lookups reuse it from
			// the map.
			List<Locale> localeList = getLocaleList(locale);
			localeMessagesList = new ArrayList<LocalePropertyMessages>(localeList.size());
			for (Locale l : localeList) {
				LocalePropertyMessages localeMessages = new LocalePropertyMessages(l);
				localeMessages.setReferObject(referObj);
				// Loads every prefix registered so far. Prefixes added later reach this list
				// through doRegisterResource.
				for (String resourUrl : resourceUrlList) {
					localeMessages.setReferObject(url2ReferObjMap.get(resourUrl));
					localeMessages.registerResource(resourUrl);
				}
				localeMessagesList.add(localeMessages);
			}
		}
		locale2LocaleMessagesListMap.put(locale, localeMessagesList);
		return localeMessagesList;
	}

	/**
	 * 以给定的Locale为基础，生成查找的Locale列表
	 * 
	 * @param locale 要创建Locale列表的参考Locale
	 * @return 生成的Locale列表
	 */
	private List<Locale> getLocaleList(Locale locale) {
		// The search order is: the given Locale, then language_country_variant, then
		// language_country, then language alone, then the root Locale.
		List<Locale> localeList = new ArrayList<Locale>(4);
		String language = locale.getLanguage();
		String country = locale.getCountry();
		String variant = locale.getVariant();

		localeList.add(locale);
		localeList.add(new Locale(language, country, variant));
		localeList.add(new Locale(language, country, ""));
		localeList.add(new Locale(language, "", ""));
		// The root Locale maps to the bare prefix file, which is the last fallback.
		localeList.add(new Locale("", "", ""));
		return localeList;
	}
}
