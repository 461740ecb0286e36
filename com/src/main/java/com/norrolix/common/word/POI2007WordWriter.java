package com.norrolix.common.word;

import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRelation;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.openxmlformats.schemas.wordprocessingml.x2006.main.CTHyperlink;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Writer for .docx files via XWPF. The document object is a Document holding the XWPFDocument and
 * the file it is written to; the style arguments are not used.
 */
public class POI2007WordWriter implements WordWriter {

	static class Document {
		final XWPFDocument doc = new XWPFDocument();
		final String fileName;

		Document(String fileName) {
			this.fileName = fileName;
		}
	}

	@Override
	public Object createDocument(String fileName) throws WordException {
		return new Document(fileName);
	}

	@Override
	public Object createTable(Object document, String name, int rows, int columns) {
		XWPFDocument doc = ((Document) document).doc;
		doc.createParagraph().createRun().setText(name);
		return doc.createTable(rows, columns);
	}

	private static XWPFParagraph cellParagraph(Object table, int row, int column) {
		XWPFTable xwpfTable = (XWPFTable) table;
		while (xwpfTable.getNumberOfRows() <= row) {
			xwpfTable.createRow();
		}
		XWPFTableCell cell = xwpfTable.getRow(row).getCell(column);
		return cell.getParagraphs().get(0);
	}

	@Override
	public void setCellValue(Object table, int row, int column, String value, String style) {
		cellParagraph(table, row, column).createRun().setText(value);
	}

	@Override
	public void setCellLinkValue(Object table, int row, int column, String value, String link, String style) {
		XWPFParagraph paragraph = cellParagraph(table, row, column);
		String id = paragraph.getDocument().getPackagePart()
				.addExternalRelationship(link, XWPFRelation.HYPERLINK.getRelation()).getId();
		CTHyperlink hyperlink = paragraph.getCTP().addNewHyperlink();
		hyperlink.setId(id);
		hyperlink.addNewR().addNewT().setStringValue(value);
	}

	@Override
	public void write(Object document) throws WordException {
		Document d = (Document) document;
		try (OutputStream out = new FileOutputStream(d.fileName)) {
			d.doc.write(out);
		} catch (IOException e) {
			throw new WordException(e);
		}
	}

	@Override
	public void close(Object document) {
		try {
			((Document) document).doc.close();
		} catch (IOException e) {
			throw new WordException(e);
		}
	}
}
