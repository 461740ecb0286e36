/*
 * Base class for configuration objects read from XML with dom4j. load parses a file to its root
 * element and hands it to the subclass's decodeConfig, which pulls values out with the helper
 * getters. The element text getters swallow reader and parse failures and fall back to "", false
 * or 0. The attribute getters instead rethrow failures as a RuntimeException naming the attribute
 * and element. fillAttributeValue copies an attribute into a target object by calling its public
 * method tagged with a matching @XmlSet, converting the text to that method's parameter type.
 */
package com.norrolix.agent.plugin;

import com.norrolix.common.util.ReflectUtil;
import com.norrolix.common.util.StringUtil;
import com.norrolix.common.xml.Dom4jXMLReader;
import com.norrolix.common.xml.XMLHandlerFactory;

import java.io.File;
import java.lang.reflect.Method;

import org.dom4j.Document;
import org.dom4j.Element;

public abstract class AbstractXmlConfig {

  /**
   * Static so a file's root element can be read without a config instance. It uses its own reader,
   * not the instance field.
   */
  public static Element parseRootElement(String configFilePath) {
    Dom4jXMLReader xmlReader = (Dom4jXMLReader) XMLHandlerFactory.getDom4jXMLReader();
    Document configDoc = (Document) xmlReader.parse(new File(configFilePath));
    Element root = (Element) xmlReader.getRootElement(configDoc);
    return root;
  }

  protected Dom4jXMLReader xmlReader = (Dom4jXMLReader) XMLHandlerFactory.getDom4jXMLReader();

  /**
   * 读取配置文件
   */
  protected void load(String configFilePath) throws Exception {
    Element rootElement = parseRootElement(configFilePath);
    this.decodeConfig(rootElement);
  }

  protected abstract void decodeConfig(Element rootElement) throws Exception;

  /**
   * Any failure from the reader yields "" instead of an exception.
   */
  protected String getElementTrimText(Element ele) {
    try {
      return xmlReader.getElementValueTrim(ele);
    } catch (Throwable throwable) {
      return "";
    }
  }

  /**
   * ele is dereferenced outside the try, so a null ele throws here. A missing child is passed on
   * as dom4j's null result.
   */
  protected String getElementTrimText(Element ele, String subeleName) {
    return this.getElementTrimText(ele.element(subeleName));
  }

  /**
   * The reader's value is trimmed too, and any failure gives "".
   */
  protected String getElementRawText(Element ele) {
    try {
      return StringUtil.trimToEmpty(xmlReader.getElementValue(ele));
    } catch (Throwable throwable) {
      return "";
    }
  }

  protected String getElementRawText(Element ele, String subeleName) {
    return this.getElementRawText(ele.element(subeleName));
  }

  /**
   * Boolean.parseBoolean is true only for "true" in any letter case, so a missing or different
   * value gives false. The catch covers a null ele.
   */
  protected boolean getElementBool(Element ele, String subeleName) {
    try {
      return Boolean.parseBoolean(this.getElementTrimText(ele, subeleName));
    } catch (Throwable throwable) {
      return false;
    }
  }

  /**
   * Empty or non-numeric text such as "12a" gives 0, which cannot be told apart from a real 0.
   */
  protected int getElementInt(Element ele, String subeleName) {
    try {
      return Integer.parseInt(this.getElementTrimText(ele, subeleName));
    } catch (Throwable throwable) {
      return 0;
    }
  }

  /**
   * A missing attribute gives false, because parseBoolean(null) is false.
   */
  protected boolean getAttributeBool(Element element, String attrName) {
    String valueStr = null;
    try {
      valueStr = element.attributeValue(attrName);
      return Boolean.parseBoolean(valueStr);
    } catch (Throwable e) {
      throw new RuntimeException(String.format("Failed to parse into '%s' type from value '%s' of attribute '%s' in element '%s'", Integer.TYPE.getName(), valueStr, attrName, element.getName()
      ));
    }
  }

  /**
   * A missing attribute reaches parseInt as null. Like "abc", it is rethrown as a RuntimeException
   * that quotes the value, attribute and element.
   */
  protected int getAttributeInt(Element element, String attrName) throws RuntimeException {
    String valueStr = null;
    try {
      valueStr = element.attributeValue(attrName);
      return Integer.parseInt(valueStr);
    } catch (Throwable e) {
      throw new RuntimeException(String.format("Failed to parse into '%s' type from value '%s' of attribute '%s' in element '%s'", Integer.TYPE.getName(), valueStr, attrName, element.getName()
      ));
    }
  }

  /**
   * Returns the attribute value with surrounding whitespace trimmed.
   */
  protected String getAttributeString(Element element, String attrName) throws RuntimeException {
    String valueStr = null;
    try {
      valueStr = element.attributeValue(attrName);
      return StringUtil.trimToEmpty(valueStr);
    } catch (Throwable e) {
      throw new RuntimeException(String.format("Failed to parse into '%s' type from value '%s' of attribute '%s' in element '%s'", "String", valueStr, attrName, element.getName()
      ));
    }
  }

  protected void fillAttributeValue(Element element, String attrName, Object targetObject, boolean isMust) {
    String value = element.attributeValue(attrName);
    this.doFillValue(value, element.getName(), attrName, targetObject, isMust);
  }

  /**
   * Same as the other overload with isMust false, so an empty attribute is skipped.
   */
  protected void fillAttributeValue(Element element, String attrName, Object targetObject) {
    String value = element.attributeValue(attrName);
    this.doFillValue(value, element.getName(), attrName, targetObject, false);
  }

  // 调用目标对象上带有对应 @XmlSet 注解的单参数方法，并按参数类型转换属性值
  private void doFillValue(String value, String elementName, String attrName, Object targetObject, boolean isMust) {
    // An absent or empty attribute throws only when isMust is set; otherwise the target is left
    // unchanged.
    if (StringUtil.isEmpty(value)){
      if (isMust)
        throw new RuntimeException(String.format("Attribute '%s' in element '%s' can't be empty!", attrName, elementName));
      else return ;
    }
    // getMethods covers public methods, inherited ones included. Only the first match is called,
    // and since getMethods returns methods in no set order, two methods tagged with the same name
    // make the choice undefined. If nothing matches, the target is left unchanged.
    for (Method method : targetObject.getClass().getMethods()) {
      XmlSet cfg = method.getAnnotation(XmlSet.class);
      if (cfg != null && attrName.equals(cfg.value()) && method.getParameterCount() == 1) {
        Class<?> clazz = method.getParameterTypes()[0];
        String typename = clazz.getName();
        // Parameter types other than String, boolean, int, long and their wrappers receive the raw
        // string. Example: port="8080" with @XmlSet("port") on setPort(int) passes Integer 8080,
        // while text like "80a" throws a NumberFormatException that propagates to the caller.
        Object obj = value;
        if (typename.equals(String.class.getName())) {
          obj = value;
        } else if (typename.equals(boolean.class.getName()) || typename.equals(Boolean.class.getName())) {
          obj = Boolean.parseBoolean(value);
        } else if (typename.equals(int.class.getName()) || typename.equals(Integer.class.getName())) {
          obj = Integer.parseInt(value);
        } else if (typename.equals(long.class.getName()) || typename.equals(Long.class.getName())) {
          obj = Long.parseLong(value);
        }

        ReflectUtil.executeMethod(method, targetObject, new Object[]{obj});
        break;
      }
    }
  }
}
