package com.norrolix.common.xml;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * XML读写工厂。DOM读写基于dom4j，流式读写基于StAX。
 */
public class XMLHandlerFactory {

   public static XMLReader getXMLReader() {
      return getDom4jXMLReader();
   }

   public static XMLReader getDom4jXMLReader() {
      return new Dom4jXMLReader();
   }

   public static XMLWriter getXMLWriter() {
      return getDom4jXMLWriter();
   }

   /**
    * Writer with indented output.
    */
   public static XMLWriter getDom4jXMLWriter() {
      return getDom4jXMLWriter(true);
   }

   /**
    * @param prettyPrint whether the output is indented
    */
   public static XMLWriter getDom4jXMLWriter(boolean prettyPrint) {
      return new Dom4jXMLWriter(prettyPrint);
   }

   /**
    * Stream reader of a file, encoding taken from the document.
    */
   public static XMLStreamReader getXMLStreamReader(String fileName) {
      return getXMLStreamReader(fileName, null);
   }

   public static XMLStreamReader getXMLStreamReader(String fileName, String encoding) {
      try {
         return new XMLStreamReader(new BufferedInputStream(new FileInputStream(fileName)), encoding, true);
      } catch (FileNotFoundException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }

   /**
    * Stream reader of a stream that the caller keeps and closes.
    */
   public static XMLStreamReader getXMLStreamReader(InputStream input, String encoding) {
      return new XMLStreamReader(input, encoding, false);
   }

   public static XMLStreamWriter getXMLStreamWriter(String fileName, String encoding) {
      try {
         return new XMLStreamWriter(new BufferedOutputStream(new FileOutputStream(fileName)), encoding);
      } catch (FileNotFoundException e) {
         throw new XMLException(e.getMessage(), e);
      }
   }
}
