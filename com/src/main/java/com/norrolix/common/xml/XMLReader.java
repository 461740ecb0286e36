package com.norrolix.common.xml;

import java.io.File;
import java.io.InputStream;
import java.io.Reader;
import java.util.List;
import java.util.Map;

/**
 * Interface to read XML documents. Nodes are passed as Object; paths are XPath expressions
 * relative to the given node.
 */
public interface XMLReader {

   /**
    * Parse a file into a document.
    */
   Object parse(File file) throws XMLException;

   /**
    * Parse a file with the given encoding; the namespace prefixes (prefix to URI) can then be
    * used in paths.
    */
   Object parse(File file, String encoding, Map<String, String> namespaceUris) throws XMLException;

   /**
    * Parse an input stream into a document.
    */
   Object parse(InputStream input) throws XMLException;

   /**
    * Parse a reader into a document.
    */
   Object parse(Reader reader) throws XMLException;

   /**
    * Return the root element of a document.
    */
   Object getRootElement(Object document);

   /**
    * Return the first node matching the path, or null.
    */
   Object getNode(Object node, String path);

   /**
    * Return all nodes matching the path; null when there is no node to search.
    */
   List<Object> getNodeList(Object node, String path);

   /**
    * Return the child elements of an element.
    */
   List<Object> getChildNodes(Object element);

   /**
    * Return the name of an element.
    */
   String getElementName(Object element);

   /**
    * Return the text of an element.
    */
   String getElementValue(Object element);

   /**
    * Return the text of the first node matching the path, or null when there is none.
    */
   String getElementValue(Object node, String path);

   /**
    * Return an attribute node of an element, or null.
    */
   Object getAttribute(Object element, String name);

   /**
    * Return the value of an attribute node.
    */
   String getAttributeValue(Object attribute);

   /**
    * Return the value of an attribute of an element, or null.
    */
   String getAttributeValue(Object element, String name);

   /**
    * Return the string value of an XPath expression.
    */
   String evaluate(Object node, String xpath);
}
