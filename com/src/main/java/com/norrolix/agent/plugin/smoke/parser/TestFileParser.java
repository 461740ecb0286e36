/*
 * Turns an XML smoke-test file into a tree of AbstractLabel objects. decode reads the file through
 * SAXReaderWithLocator, whose read(InputSource) installs SAXContentHandlerWithLocator and gives it
 * the DocumentFactoryWithLocator, so each element is built as an ElementWithLocation stamped with
 * the parser's line and column. decodeLabels then walks the elements depth-first. It picks a
 * LabelType with getLabelType and a concrete label with newLabel, and carries a loop nesting level
 * and a flag that marks elements under CLEAR. Any failure while reading or walking is reported
 * through AgentException.
 */
package com.norrolix.agent.plugin.smoke.parser;

import com.norrolix.agent.AgentException;
import com.norrolix.agent.plugin.smoke.enums.LabelType;
import com.norrolix.agent.plugin.smoke.parser.label.AbstractLabel;
import com.norrolix.agent.plugin.smoke.parser.label.BEGINTRANS;
import com.norrolix.agent.plugin.smoke.parser.label.BREAK;
import com.norrolix.agent.plugin.smoke.parser.label.CLEAR;
import com.norrolix.agent.plugin.smoke.parser.label.COLUMN;
import com.norrolix.agent.plugin.smoke.parser.label.COLUMNNUMS;
import com.norrolix.agent.plugin.smoke.parser.label.CONNECT;
import com.norrolix.agent.plugin.smoke.parser.label.CONTENT;
import com.norrolix.agent.plugin.smoke.parser.label.DELFILE;
import com.norrolix.agent.plugin.smoke.parser.label.DISCONNECT;
import com.norrolix.agent.plugin.smoke.parser.label.ELSE;
import com.norrolix.agent.plugin.smoke.parser.label.ENDTRANS;
import com.norrolix.agent.plugin.smoke.parser.label.EXP;
import com.norrolix.agent.plugin.smoke.parser.label.FETCHNEXT;
import com.norrolix.agent.plugin.smoke.parser.label.FMES;
import com.norrolix.agent.plugin.smoke.parser.label.IF;
import com.norrolix.agent.plugin.smoke.parser.label.IGNORE;
import com.norrolix.agent.plugin.smoke.parser.label.LINUX;
import com.norrolix.agent.plugin.smoke.parser.label.LOOP;
import com.norrolix.agent.plugin.smoke.parser.label.MORETHREAD;
import com.norrolix.agent.plugin.smoke.parser.label.MORETHREAD_NUM;
import com.norrolix.agent.plugin.smoke.parser.label.MORETHREAD_TIMES;
import com.norrolix.agent.plugin.smoke.parser.label.NEWCONNECTEXECUTE;
import com.norrolix.agent.plugin.smoke.parser.label.OPEN;
import com.norrolix.agent.plugin.smoke.parser.label.OUTPARAM;
import com.norrolix.agent.plugin.smoke.parser.label.PARAMETER;
import com.norrolix.agent.plugin.smoke.parser.label.PORT;
import com.norrolix.agent.plugin.smoke.parser.label.PWD;
import com.norrolix.agent.plugin.smoke.parser.label.RDM;
import com.norrolix.agent.plugin.smoke.parser.label.RECONNECT;
import com.norrolix.agent.plugin.smoke.parser.label.RECORD;
import com.norrolix.agent.plugin.smoke.parser.label.RECORDNUMS;
import com.norrolix.agent.plugin.smoke.parser.label.RESULT;
import com.norrolix.agent.plugin.smoke.parser.label.RESULTROWS;
import com.norrolix.agent.plugin.smoke.parser.label.SERVER;
import com.norrolix.agent.plugin.smoke.parser.label.SETCONNECTID;
import com.norrolix.agent.plugin.smoke.parser.label.SLEEP;
import com.norrolix.agent.plugin.smoke.parser.label.SMES;
import com.norrolix.agent.plugin.smoke.parser.label.SQL;
import com.norrolix.agent.plugin.smoke.parser.label.SQLFILE;
import com.norrolix.agent.plugin.smoke.parser.label.SQLSTR;
import com.norrolix.agent.plugin.smoke.parser.label.SQLTEST;
import com.norrolix.agent.plugin.smoke.parser.label.SQL_CASE;
import com.norrolix.agent.plugin.smoke.parser.label.STARTTIMES;
import com.norrolix.agent.plugin.smoke.parser.label.TEMPSTR;
import com.norrolix.agent.plugin.smoke.parser.label.TIMEOUT;
import com.norrolix.agent.plugin.smoke.parser.label.TIMES;
import com.norrolix.agent.plugin.smoke.parser.label.TYPE;
import com.norrolix.agent.plugin.smoke.parser.label.UID;
import com.norrolix.agent.plugin.smoke.parser.label.VAR;
import com.norrolix.agent.plugin.smoke.parser.label.WINDOWS;
import com.norrolix.common.util.FileUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentFactory;
import org.dom4j.Element;
import org.dom4j.ElementHandler;
import org.dom4j.Namespace;
import org.dom4j.QName;
import org.dom4j.io.SAXContentHandler;
import org.dom4j.io.SAXReader;
import org.dom4j.tree.DefaultElement;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.LocatorImpl;

public class TestFileParser {
	public static List<AbstractLabel<?>> decode(File file) throws AgentException {

		try {
			// The placeholder LocatorImpl gives the factory a locator to query before the parser
			// supplies its own; the factory and the reader share this same object.
			Locator locator = new LocatorImpl();
			DocumentFactory docFactory = new DocumentFactoryWithLocator(locator);
			SAXReader reader = new SAXReaderWithLocator(docFactory, locator);
			// do not resolve external entities from test files
			reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
			reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			// The text is decoded with the charset that FileUtil reports for the file, not with an
			// encoding declared in the XML.
			Document doc = reader.read(new InputStreamReader(new FileInputStream(file), FileUtil.getFileEncode(file)));

			List<AbstractLabel<?>> labels = new LinkedList<AbstractLabel<?>>();

			// The root is wrapped in a one-element list so the recursive walk can treat it like
			// any sibling at index 0. The root itself becomes the first label and holds the rest
			// of the file as its children. A DATABASE or TESTPOINTBEGIN root leaves the list
			// empty.
			decodeLabels(labels, Arrays.asList(doc.getRootElement()), 0, 0, false);
			return labels;
		} catch (Throwable t) {
			// Every exception or error is rewrapped with code -1, including parse errors and
			// failures thrown while building labels.
			AgentException.throwException(-1, "--Test file parse failed!", t);
			// Reached only if throwException returns instead of throwing.
			return null;
		}
	}

	/**
	 * @param isClear     是否是在CLEAR块下
	 * @throws Exception
	 */
	@SuppressWarnings("unchecked")
	private static void decodeLabels(List<AbstractLabel<?>> list, List<Element> xmlElements, int index, int loopLevel,
			boolean isClear) throws Exception {
		// Each call handles only the element at index. Callers loop over the siblings, passing the
		// same list with each index, so labels land in the order the elements appear.
		Element curElement = xmlElements.get(index);
		// Guards against a document with no root element.
		if (curElement == null) {
			return;
		}
		LabelType type = getLabelType(curElement);

		List<Element> childElements = curElement.elements();
		// The following sibling, or null for the last one, is looked up only so an SQL label can
		// learn what comes after it. For siblings SQL then RESULT, the SQL gets RESULT; a trailing
		// SQL gets null.
		Element nextElement = ((index < xmlElements.size() - 1) ? xmlElements.get(index + 1) : null);
		switch (type) {

		case CLEAR:
			// A CLEAR is always flagged clear itself. Everything below it is decoded with isClear
			// true and loop level 0, so the flag is inherited by the whole subtree.
			if (childElements == null || childElements.size() == 0) {
				list.add(newLabel(curElement, type, null, true));
			} else {
				List<AbstractLabel<?>> subList = new LinkedList<AbstractLabel<?>>();
				// The label is added before its children are decoded. It holds this same subList
				// object, which the loop below fills afterwards.
				list.add(newLabel(curElement, type, subList, true));
				for (int i = 0; i < childElements.size(); i++) {
					decodeLabels(subList, childElements, i, 0, true);
				}
			}
			break;
		// DATABASE elements, and everything inside them, produce no label; TESTPOINTBEGIN below is
		// treated the same way.
		case DATABASE:
			break;
		case LOOP:
			// A LOOP with no child elements is dropped entirely.
			if (childElements != null && childElements.size() != 0) {
				List<AbstractLabel<?>> subList = new LinkedList<AbstractLabel<?>>();
				// Post-increment: the LOOP gets the current level and its children see one more. A
				// LOOP at level 0 that contains another LOOP yields levels 0 and 1. isClear passes
				// through, so loops inside CLEAR stay flagged.
				list.add(new LOOP(curElement, subList, loopLevel++, isClear));

				for (int i = 0; i < childElements.size(); i++) {
					decodeLabels(subList, childElements, i, loopLevel, isClear);
				}
			}
			break;
		case SQL:
			// SQL never gets child labels, so any elements nested inside it are ignored.
			list.add(new SQL(curElement, null, isClear, (nextElement != null) ? getLabelType(nextElement) : null));
			break;
		case TESTPOINTBEGIN:
			break;
		default:
			// Every other type, including unknown names mapped to VAR, recurses like CLEAR but
			// keeps the inherited isClear. Children restart at loop level 0, so a LOOP nested
			// inside some other label within a LOOP counts from 0 again.
			if (childElements == null || childElements.size() == 0) {
				list.add(newLabel(curElement, type, null, isClear));
			} else {
				List<AbstractLabel<?>> subList = new LinkedList<AbstractLabel<?>>();
				list.add(newLabel(curElement, type, subList, isClear));
				for (int i = 0; i < childElements.size(); i++) {
					decodeLabels(subList, childElements, i, 0, isClear);
				}
			}
			break;
		}
	}

	/**
	 * Maps each LabelType to its own label class. LOOP, SQL, DATABASE and TESTPOINTBEGIN have no
	 * case here and would fall to the default VAR. decodeLabels builds LOOP and SQL itself and
	 * skips the other two before this method is reached.
	 */
	@SuppressWarnings("rawtypes")
	private static AbstractLabel<?> newLabel(Element xmlElement, LabelType type, List<AbstractLabel<?>> subLabels,
			boolean isClear) throws Exception {
		AbstractLabel<?> label = null;
		switch (type) {
		case BEGINTRANS:
			label = new BEGINTRANS(xmlElement, subLabels, isClear);
			break;
		case BREAK:
			label = new BREAK(xmlElement, subLabels, isClear);
			break;
		case CLEAR:
			label = new CLEAR(xmlElement, subLabels, isClear);
			break;
		case COLUMN:
			label = new COLUMN(xmlElement, subLabels, isClear);
			break;
		case COLUMNNUMS:
			label = new COLUMNNUMS(xmlElement, subLabels, isClear);
			break;
		case CONNECT:
			label = new CONNECT(xmlElement, subLabels, isClear);
			break;
		case CONTENT:
			label = new CONTENT(xmlElement, subLabels, isClear);
			break;
		case DELFILE:
			label = new DELFILE(xmlElement, subLabels, isClear);
			break;
		case DISCONNECT:
			label = new DISCONNECT(xmlElement, subLabels, isClear);
			break;
		case ELSE:
			label = new ELSE(xmlElement, subLabels, isClear);
			break;
		case ENDTRANS:
			label = new ENDTRANS(xmlElement, subLabels, isClear);
			break;
		case EXP:
			label = new EXP(xmlElement, subLabels, isClear);
			break;
		case FETCHNEXT:
			label = new FETCHNEXT(xmlElement, subLabels, isClear);
			break;
		case FMES:
			label = new FMES(xmlElement, subLabels, isClear);
			break;
		case IF:
			label = new IF(xmlElement, subLabels, isClear);
			break;
		case IGNORE:
			label = new IGNORE(xmlElement, subLabels, isClear);
			break;
		case LINUX:
			label = new LINUX(xmlElement, subLabels, isClear);
			break;
		case MORETHREAD_NUM:
			label = new MORETHREAD_NUM(xmlElement, subLabels, isClear);
			break;
		case MORETHREAD_TIMES:
			label = new MORETHREAD_TIMES(xmlElement, subLabels, isClear);
			break;
		case MORETHREAD:
			label = new MORETHREAD(xmlElement, subLabels, isClear);
			break;
		case NEWCONNECTEXECUTE:
			label = new NEWCONNECTEXECUTE(xmlElement, subLabels, isClear);
			break;
		case OPEN:
			label = new OPEN(xmlElement, subLabels, isClear);
			break;
		case OUTPARAM:
			label = new OUTPARAM(xmlElement, subLabels, isClear);
			break;
		case PARAMETER:
			label = new PARAMETER(xmlElement, subLabels, isClear);
			break;
		case PORT:
			label = new PORT(xmlElement, subLabels, isClear);
			break;
		case PWD:
			label = new PWD(xmlElement, subLabels, isClear);
			break;
		case RDM:
			label = new RDM(xmlElement, subLabels, isClear);
			break;
		case RECONNECT:
			label = new RECONNECT(xmlElement, subLabels, isClear);
			break;
		case RECORD:
			label = new RECORD(xmlElement, subLabels, isClear);
			break;
		case RECORDNUMS:
			label = new RECORDNUMS(xmlElement, subLabels, isClear);
			break;
		case RESULT:
			label = new RESULT(xmlElement, subLabels, isClear);
			break;
		case RESULTROWS:
			label = new RESULTROWS(xmlElement, subLabels, isClear);
			break;
		case SERVER:
			label = new SERVER(xmlElement, subLabels, isClear);
			break;
		case SETCONNECTID:
			label = new SETCONNECTID(xmlElement, subLabels, isClear);
			break;
		case SLEEP:
			label = new SLEEP(xmlElement, subLabels, isClear);
			break;
		case SMES:
			label = new SMES(xmlElement, subLabels, isClear);
			break;
		case SQL_CASE:
			label = new SQL_CASE(xmlElement, subLabels, isClear);
			break;
		case SQLFILE:
			label = new SQLFILE(xmlElement, subLabels, isClear);
			break;
		case SQLSTR:
			label = new SQLSTR(xmlElement, subLabels, isClear);
			break;
		case SQLTEST:
			label = new SQLTEST(xmlElement, subLabels, isClear);
			break;
		case STARTTIMES:
			label = new STARTTIMES(xmlElement, subLabels, isClear);
			break;
		case TEMPSTR:
			label = new TEMPSTR(xmlElement, subLabels, isClear);
			break;
		case TIMEOUT:
			label = new TIMEOUT(xmlElement, subLabels, isClear);
			break;
		case TIMES:
			label = new TIMES(xmlElement, subLabels, isClear);
			break;
		case TYPE:
			label = new TYPE(xmlElement, subLabels, isClear);
			break;
		case UID:
			label = new UID(xmlElement, subLabels, isClear);
			break;
		case VAR:
			label = new VAR(xmlElement, subLabels, isClear);
			break;
		case WINDOWS:
			label = new WINDOWS(xmlElement, subLabels, isClear);
			break;
		default:
			label = new VAR(xmlElement, subLabels, isClear);
			break;
		}
		return label;
	}

	private static LabelType getLabelType(Element element) {
		// Upper-casing makes the match case-insensitive, so if and If both resolve to IF.
		String name = element.getName().toUpperCase();

		LabelType type = null;
		// The prefix test runs before the exact-name lookup, so any name beginning with SQLSTR,
		// such as sqlstr2, still resolves to SQLSTR.
		if (name.startsWith("SQLSTR")) {
			type = LabelType.SQLSTR;
		} else {
			try {
				type = LabelType.valueOf(name);
			} catch (Throwable e) {
				// unknown label names are treated as VAR
			} finally {
				// Checked in finally so the method never returns null, whatever valueOf threw.
				if (type == null) {
					type = LabelType.VAR;
				}
			}
		}

		return type;
	}

	/**
	 * Each element built through createElement(QName) or createElement(String) is an
	 * ElementWithLocation. It copies the locator's line and column at the moment of creation,
	 * which during parsing is when the start tag is reported.
	 */
	static class DocumentFactoryWithLocator extends DocumentFactory {
		/**
		 * Starts as the placeholder passed to the constructor and is replaced through setLocator
		 * once the parser supplies its own locator.
		 */
		private Locator locator;

		public DocumentFactoryWithLocator(Locator locator) {
			this.locator = locator;
		}

		@Override
		public Element createElement(QName qname) {
			ElementWithLocation element = new ElementWithLocation(qname);
			element.setLocation(locator.getLineNumber(), locator.getColumnNumber());
			return element;
		}

		@Override
		public Element createElement(String name) {
			ElementWithLocation element = new ElementWithLocation(name);
			element.setLocation(locator.getLineNumber(), locator.getColumnNumber());
			return element;
		}

		public void setLocator(Locator locator) {
			this.locator = locator;
		}

	}

	/**
	 * A DefaultElement that also carries its source position. lineNum and colNum stay 0 until
	 * setLocation runs, so 0 means no position was recorded.
	 */
	public static class ElementWithLocation extends DefaultElement {
		private int lineNum = 0;
		private int colNum = 0;

		public ElementWithLocation(QName qname) {
			super(qname);
		}

		public ElementWithLocation(QName qname, int attrCount) {
			super(qname, attrCount);
		}

		public ElementWithLocation(String name) {
			super(name);
		}

		public ElementWithLocation(String name, Namespace namespace) {
			super(name, namespace);
		}

		public int getColumnNumber() {
			return colNum;
		}

		public int getLineNumber() {
			return lineNum;
		}

		/**
		 * Takes the line first, then the column.
		 */
		public void setLocation(int lineNum, int colNum) {
			this.colNum = colNum;
			this.lineNum = lineNum;
		}

	}

	/**
	 * Forwards each locator the SAX parser supplies to the location-stamping factory, so element
	 * positions come from the live parse rather than from the placeholder.
	 */
	static class SAXContentHandlerWithLocator extends SAXContentHandler {
		/**
		 * Kept apart from the factory held by the superclass. It is null until setDocFactory runs,
		 * and while it is null no locator is forwarded, so setDocFactory has to run before parsing
		 * starts.
		 */
		private DocumentFactoryWithLocator documentFactory;

		public SAXContentHandlerWithLocator(DocumentFactory documentFactory, ElementHandler dispatchHandler) {
			super(documentFactory, dispatchHandler);
		}

		public void setDocFactory(DocumentFactoryWithLocator fac) {
			this.documentFactory = fac;
		}

		@Override
		public void setDocumentLocator(Locator documentLocator) {
			// The superclass keeps its own reference to the locator as well.
			super.setDocumentLocator(documentLocator);
			if (documentFactory != null) {
				documentFactory.setLocator(documentLocator);
			}

		}

	}

	/**
	 * Wires the location-stamping factory and handler together for each parse. The one-argument
	 * constructor leaves locator null, and that null is what read hands to the handler before
	 * parsing.
	 */
	static class SAXReaderWithLocator extends SAXReader {

		DocumentFactory docFactory;
		Locator locator;

		public SAXReaderWithLocator(DocumentFactory docFactory) {
			super(docFactory);
			this.docFactory = docFactory;

		}

		public SAXReaderWithLocator(DocumentFactory docFactory, Locator locator) {
			super(docFactory);
			this.docFactory = docFactory;
			this.locator = locator;
		}

		@Override
		protected SAXContentHandler createContentHandler(XMLReader reader) {

			// Returning the locator-aware handler is what makes the cast in read succeed; the
			// XMLReader argument is not used.
			return new SAXContentHandlerWithLocator(getDocumentFactory(), super.getDispatchHandler());

		}

		/**
		 * Prepares the parser and the content handler, then parses. An entity resolver is built
		 * from the input's system id only when none is set, and it is stored back on this reader
		 * so later reads reuse it.
		 */
		public Document read(InputSource in) throws DocumentException {
			try {
				XMLReader reader = getXMLReader();
				reader = installXMLFilter(reader);

				EntityResolver thatEntityResolver = super.getEntityResolver();
				if (thatEntityResolver == null) {
					thatEntityResolver = createDefaultEntityResolver(in.getSystemId());
					super.setEntityResolver(thatEntityResolver);
				}

				reader.setEntityResolver(thatEntityResolver);

				SAXContentHandler contentHandler = createContentHandler(reader);

				contentHandler.setEntityResolver(thatEntityResolver);

				contentHandler.setInputSource(in);

				// The DTD, text-merging, whitespace and comment settings of this reader are copied
				// onto the handler before it is attached.
				boolean internal = isIncludeInternalDTDDeclarations();
				boolean external = isIncludeExternalDTDDeclarations();
				contentHandler.setIncludeInternalDTDDeclarations(internal);
				contentHandler.setIncludeExternalDTDDeclarations(external);
				contentHandler.setMergeAdjacentText(isMergeAdjacentText());
				contentHandler.setStripWhitespaceText(isStripWhitespaceText());
				contentHandler.setIgnoreComments(isIgnoreComments());
				reader.setContentHandler(contentHandler);
				configureReader(reader, contentHandler);

				((SAXContentHandlerWithLocator) contentHandler)
						.setDocFactory((DocumentFactoryWithLocator) this.docFactory);
				// The factory is attached first, so this call hands it the placeholder locator;
				// the parser's own setDocumentLocator during parse then replaces it. Both casts
				// assume the types built by decode, and any other types cause a
				// ClassCastException.
				contentHandler.setDocumentLocator(locator);

				reader.parse(in);

				return contentHandler.getDocument();
			} catch (Exception e) {
				// Parse errors report the failing line number and the system id, which is an empty
				// string when the input has none. Every other exception keeps its message and is
				// wrapped as a DocumentException.
				if (e instanceof SAXParseException) {
					SAXParseException parseException = (SAXParseException) e;
					String systemId = parseException.getSystemId();
					if (systemId == null) {
						systemId = "";
					}

					String message = "Error on line" + parseException.getLineNumber() + "of document " + systemId
							+ " : " + parseException.getMessage();
					throw new DocumentException(message, e);
				} else {
					throw new DocumentException(e.getMessage(), e);
				}

			}
		}
	}
}
