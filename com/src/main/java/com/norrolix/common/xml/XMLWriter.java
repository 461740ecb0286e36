package com.norrolix.common.xml;

import java.io.File;
import java.io.OutputStream;

/**
 * Interface to write XML documents.
 */
public interface XMLWriter {

   /**
    * Create a document using the currently configured parser.
    */
   Object createDocument();

   /**
    * Add a child element.
    */
   Object addChildElement(Object parent, String name);

   /**
    * Add a comment.
    */
   Object addComment(Object parent, String comment);

   /**
    * Add an attribute.
    */
   void addAttribute(Object element, String name, String value);

   /**
    * Add an attribute.
    */
   default void addAttribute(Object element, String name, int value) {
      // The number is turned into text with String.valueOf, so 42 is stored as the attribute text
      // "42". It then goes through the String overload, so an implementation only has to provide
      // that one.
      addAttribute(element, name, String.valueOf(value));
   }
   
   /**
    * Add an attribute.
    */
   default void addAttribute(Object element, String name, boolean value) {
      // String.valueOf writes the flag as "true" or "false", which is then passed to the String
      // overload.
      addAttribute(element, name, String.valueOf(value));
   }

   /**
    * Set the value of an attribute.
    */
   void setAttribute(Object element, String name, String value);

   /**
    * Set the name of an attribute.
    */
   void setAttributeName(Object element, String name);

   /**
    * Set the value of an attribute.
    */
   void setAttributeValue(Object element, String value);

   /**
    * Remove an attribute.
    */
   void removeAttribute(Object element, String name);

   /**
    * Removes all attributes.
    */
   void removeAttributes(Object element);

   /**
    * Set the value of an element.
    */
   void setElementValue(Object element, String value);

   /**
    * Import a node.
    */
   Object importNode(Object document, Object node);

   /**
    * Add a node.
    */
   void addNode(Object element, Object node);

   /**
    * Remove a node.
    */
   void removeNode(Object node);

   /**
    * Remove child nodes.
    */
   void removeChildNodes(Object node);

   /**
    * Write an XML document to a file.
    */
   void write(Object document, File file) throws XMLException;

   /**
    * Write an XML document to a file.
    */
   void write(Object document, File file, String encoding) throws XMLException;

   /**
    * Write an XML document to an output stream.
    */
   void write(Object document, OutputStream output) throws XMLException;

   /**
    * Write an XML document to an output stream.
    */
   void write(Object document, OutputStream output, String encoding)
      throws XMLException;

   /**
    * Return an XML document as a text string.
    */
   String toXML(Object document) throws XMLException;

   /**
    * Return an XML document as a text string.
    */
   String toXML(Object document, String encoding) throws XMLException;
}
