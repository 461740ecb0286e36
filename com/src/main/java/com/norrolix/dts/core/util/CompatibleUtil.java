/*
 * Parses an XML file through the given reader and, when Globals.DM8 is set, rewrites 'dm7'
 * references in the document to 'dm' before returning it. Both parse overloads follow the same
 * path. They read the document, pick a writer that matches the reader's implementation and run
 * modifyConfigXML. If anything changed, they write the document back over the same file and parse
 * it again, so the caller receives the reloaded content. modifyConfigXML covers the destDb and
 * sourceDb attributes of mapping elements and the DmType children of the matched Source and
 * Destination elements, while the two modify helpers only edit nodes in memory.
 */
package com.norrolix.dts.core.util;

import com.norrolix.common.xml.Dom4jXMLReader;
import com.norrolix.common.xml.XMLException;
import com.norrolix.common.xml.XMLHandlerFactory;
import com.norrolix.common.xml.XMLReader;
import com.norrolix.common.xml.XMLWriter;
import com.norrolix.tool.Globals;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class CompatibleUtil {

    /**
     * The same charset is used for the first read, for the write-back and for the re-read, so the
     * rewritten file decodes exactly as the original did.
     */
    public static Object parse(XMLReader xmlReader, File file, String encoding) throws XMLException, UnsupportedEncodingException, FileNotFoundException {
        if (Globals.DM8) {
            XMLWriter xmlWriter = getXMLWriter(xmlReader);
            Object doc = xmlReader.parse(new InputStreamReader(new FileInputStream(file), encoding));
            if (modifyConfigXML(xmlWriter, xmlReader, doc, file)) {
                xmlWriter.write(doc, file, encoding);
                return xmlReader.parse(new InputStreamReader(new FileInputStream(file), encoding));
            }
            return doc;
        }
        return xmlReader.parse(new InputStreamReader(new FileInputStream(file), encoding));
    }
    
    public static Object parse(XMLReader xmlReader, File file) {
        if (Globals.DM8) {
            Object doc = xmlReader.parse(file);
            XMLWriter xmlWriter = getXMLWriter(xmlReader);
            if (modifyConfigXML(xmlWriter, xmlReader, doc, file)) {
                xmlWriter.write(doc, file);
                return xmlReader.parse(file);
            }
            return doc;
        }
        return xmlReader.parse(file);
    }

    /**
     * A dom4j reader gets the dom4j writer so that the writer's node operations apply to the node
     * objects that reader produced; any other reader gets the factory's default writer.
     */
    private static XMLWriter getXMLWriter(XMLReader xmlReader) {
        XMLWriter xmlWriter = null;
        if (xmlReader instanceof Dom4jXMLReader) {
            xmlWriter = XMLHandlerFactory.getDom4jXMLWriter();
        } else {
            xmlWriter = XMLHandlerFactory.getXMLWriter();
        }
        return xmlWriter;
    }

    /**
     * Returns true when at least one node matched any of the four queries, because every matched
     * node is rewritten; when nothing matches, the caller skips writing the file.
     */
    private static boolean modifyConfigXML(XMLWriter xmlWriter, XMLReader xmlReader, Object doc, File file) {
        boolean modifyFlag = false;// 是否修改了xml文件
        String xpath = "//mapping[@destDb='dm7']";
        List<Object> nodeList = xmlReader.getNodeList(doc, xpath);
        // Each matched mapping node gets its destDb attribute set to 'dm' through the writer.
        modifyNodeAttr(xmlWriter, nodeList, "destDb");
        if (nodeList.size() > 0) {
            modifyFlag = true;
        }

        xpath = "//mapping[@sourceDb='dm7']";
        nodeList = xmlReader.getNodeList(doc, xpath);
        modifyNodeAttr(xmlWriter, nodeList, "sourceDb");
        if (nodeList.size() > 0) {
            modifyFlag = true;
        }

        xpath = "//Source[DmType='dm7']";
        // Only the single node returned by getNode is examined, and every DmType node listed under
        // it is set to 'dm'.
        Object node = xmlReader.getNode(doc, xpath);
        if (node != null) {
            nodeList = xmlReader.getNodeList(node, "DmType");
            modifyNodeValue(xmlWriter, nodeList);
            if (nodeList.size() > 0) {
                modifyFlag = true;
            }
        }

        xpath = "//Destination[DmType='dm7']";
        // Same handling as for Source: one Destination node is taken and all of its DmType nodes
        // are set to 'dm'.
        node = xmlReader.getNode(doc, xpath);
        if (node != null) {
            nodeList = xmlReader.getNodeList(node, "DmType");
            modifyNodeValue(xmlWriter, nodeList);
            if (nodeList.size() > 0) {
                modifyFlag = true;
            }
        }
        return modifyFlag;
    }

    private static void modifyNodeAttr(XMLWriter xmlWriter, List<Object> nodeList, String attrName) {
        for (int i = 0; i < nodeList.size(); i++) {
            Object tmpObj = nodeList.get(i);
            xmlWriter.addAttribute(tmpObj, attrName, "dm");
        }
    }

    private static void modifyNodeValue(XMLWriter xmlWriter, List<Object> nodeList) {
        for (int i = 0; i < nodeList.size(); i++) {
            Object tmpObj = nodeList.get(i);
            xmlWriter.setElementValue(tmpObj, "dm");
        }
    }
    
    public static void main(String[] args) {
        XMLReader xmlReader = XMLHandlerFactory.getXMLReader();
        File file = new File("C:\\test\\1.xml");
        parse(xmlReader, file);
    }
    
}
