package com.norrolix.common.xml;

import org.dom4j.Attribute;
import org.dom4j.Branch;
import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.QName;
import org.dom4j.VisitorSupport;
import org.dom4j.XPath;
import org.dom4j.io.SAXReader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * XMLReader on dom4j. A plain name as path (no '/', '[', '@', ':' or '*') selects child elements
 * by local name, so it also finds elements in a default namespace; other paths are XPath, using
 * the namespace prefixes given to the last parse(File, String, Map). A document parsed without
 * such prefixes is read with the names as written: its elements leave their namespace, so XPath
 * finds them by name. An attribute is found by its local or its prefixed name (id, r:id).
 */
public class Dom4jXMLReader implements XMLReader {

   private Map<String, String> namespaceUris;

   private static Document read(SAXReader reader, Object source) {
      try {
         if (source instanceof File) {
            return reader.read((File) source);
         } else if (source instanceof InputStream) {
            return reader.read((InputStream) source);
         }
         return reader.read((Reader) source);
      } catch (DocumentException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   private static Document plain(Document doc) {
      doc.accept(new VisitorSupport() {
         public void visit(Element element) {
            element.setQName(QName.get(element.getName()));
         }
      });
      return doc;
   }

   public Object parse(File file) throws XMLException {
      return plain(read(new SAXReader(), file));
   }

   public Object parse(File file, String encoding, Map<String, String> namespaceUris) throws XMLException {
      this.namespaceUris = namespaceUris;
      try (Reader in = new InputStreamReader(new FileInputStream(file), encoding)) {
         return read(new SAXReader(), in);
      } catch (IOException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public Object parse(InputStream input) throws XMLException {
      return plain(read(new SAXReader(), input));
   }

   public Object parse(Reader reader) throws XMLException {
      return plain(read(new SAXReader(), reader));
   }

   public Object getRootElement(Object document) {
      return ((Document) document).getRootElement();
   }

   private static boolean isPlainName(String path) {
      for (char c : "/[@:*(".toCharArray()) {
         if (path.indexOf(c) >= 0) {
            return false;
         }
      }
      return true;
   }

   private XPath xpath(String path) {
      XPath xpath = org.dom4j.DocumentHelper.createXPath(path);
      if (namespaceUris != null) {
         xpath.setNamespaceURIs(namespaceUris);
      }
      return xpath;
   }

   public Object getNode(Object node, String path) {
      if (isPlainName(path)) {
         List<Object> list = getNodeList(node, path);
         return list.isEmpty() ? null : list.get(0);
      }
      return xpath(path).selectSingleNode(node);
   }

   public List<Object> getNodeList(Object node, String path) {
      if (node == null) {
         return null;
      }
      if (isPlainName(path)) {
         List<Object> list = new ArrayList<Object>();
         for (Object child : ((Branch) node).content()) {
            if (child instanceof Element && path.equals(((Element) child).getName())) {
               list.add(child);
            }
         }
         return list;
      }
      return new ArrayList<Object>(xpath(path).selectNodes(node));
   }

   public List<Object> getChildNodes(Object element) {
      return new ArrayList<Object>(((Element) element).elements());
   }

   public String getElementName(Object element) {
      return ((Element) element).getName();
   }

   public String getElementValue(Object element) {
      return ((Node) element).getText();
   }

   /**
    * Text of the element with surrounding and repeated inner white space removed.
    */
   public String getElementValueTrim(Object element) {
      return ((Element) element).getTextTrim();
   }

   public String getElementValue(Object node, String path) {
      Object found = getNode(node, path);
      return found == null ? null : ((Node) found).getText();
   }

   public Object getAttribute(Object element, String name) {
      return ((Element) element).attribute(name);
   }

   public String getAttributeValue(Object attribute) {
      return ((Attribute) attribute).getValue();
   }

   public String getAttributeValue(Object element, String name) {
      for (Attribute attribute : ((Element) element).attributes()) {
         if (name.equals(attribute.getName()) || name.equals(attribute.getQualifiedName())) {
            return attribute.getValue();
         }
      }
      return null;
   }

   public String evaluate(Object node, String xpath) {
      return xpath(xpath).valueOf(node);
   }
}
