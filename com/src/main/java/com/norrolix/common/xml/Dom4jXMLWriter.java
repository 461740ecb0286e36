package com.norrolix.common.xml;

import org.dom4j.Attribute;
import org.dom4j.Branch;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.Node;
import org.dom4j.io.OutputFormat;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

/**
 * XMLWriter on dom4j; output is indented when prettyPrint is set, otherwise written as is.
 * The default encoding is UTF-8.
 */
public class Dom4jXMLWriter implements XMLWriter {

   private static final String DEFAULT_ENCODING = "UTF-8";

   private final boolean prettyPrint;

   public Dom4jXMLWriter(boolean prettyPrint) {
      this.prettyPrint = prettyPrint;
   }

   public Object createDocument() {
      return DocumentHelper.createDocument();
   }

   public Object addChildElement(Object parent, String name) {
      return ((Branch) parent).addElement(name);
   }

   public Object addComment(Object parent, String comment) {
      if (parent instanceof Element) {
         return ((Element) parent).addComment(comment);
      }
      return ((org.dom4j.Document) parent).addComment(comment);
   }

   public void addAttribute(Object element, String name, String value) {
      ((Element) element).addAttribute(name, value);
   }

   public void setAttribute(Object element, String name, String value) {
      addAttribute(element, name, value);
   }

   public void setAttributeName(Object element, String name) {
      ((Attribute) element).setName(name);
   }

   public void setAttributeValue(Object element, String value) {
      ((Attribute) element).setValue(value);
   }

   public void removeAttribute(Object element, String name) {
      Attribute attribute = ((Element) element).attribute(name);
      if (attribute != null) {
         ((Element) element).remove(attribute);
      }
   }

   public void removeAttributes(Object element) {
      ((Element) element).setAttributes(new ArrayList<Attribute>());
   }

   public void setElementValue(Object element, String value) {
      ((Element) element).setText(value);
   }

   /**
    * Gives a detached copy of the node, to be added with addNode.
    */
   public Object importNode(Object document, Object node) {
      return ((Node) node).clone();
   }

   public void addNode(Object element, Object node) {
      ((Branch) element).add((Node) node);
   }

   public void removeNode(Object node) {
      ((Node) node).detach();
   }

   public void removeChildNodes(Object node) {
      ((Branch) node).clearContent();
   }

   public void write(Object document, File file) throws XMLException {
      write(document, file, DEFAULT_ENCODING);
   }

   public void write(Object document, File file, String encoding) throws XMLException {
      try (OutputStream out = new FileOutputStream(file)) {
         write(document, out, encoding);
      } catch (IOException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public void write(Object document, OutputStream output) throws XMLException {
      write(document, output, DEFAULT_ENCODING);
   }

   public void write(Object document, OutputStream output, String encoding) throws XMLException {
      OutputFormat format = prettyPrint ? OutputFormat.createPrettyPrint() : new OutputFormat();
      format.setEncoding(encoding);
      try {
         org.dom4j.io.XMLWriter writer = new org.dom4j.io.XMLWriter(output, format);
         writer.write(document);
         writer.flush();
      } catch (IOException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   public String toXML(Object document) throws XMLException {
      return toXML(document, DEFAULT_ENCODING);
   }

   public String toXML(Object document, String encoding) throws XMLException {
      ByteArrayOutputStream out = new ByteArrayOutputStream();
      write(document, out, encoding);
      try {
         return out.toString(encoding);
      } catch (UnsupportedEncodingException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }
}
