/*
 * Serializable pair of a directory path and a stylesheet file name. PdfExport builds these from
 * configured CSS paths and joins the two parts through toString to read, copy and later delete the
 * files.
 */
package com.norrolix.common.gwt.export.servlet.pdf;

import java.io.Serializable;

public class ExtraStyleSheet implements Serializable {

	private String pathExtraStyleSheet;
	private String nameExtraStyleSheet;

	public String getPathExtraStyleSheet() {
		return pathExtraStyleSheet;
	}

	public void setPathExtraStyleSheet(String pathExtraStyleSheet) {
		this.pathExtraStyleSheet = pathExtraStyleSheet;
	}

	public String getNameExtraStyleSheet() {
		return nameExtraStyleSheet;
	}

	public void setNameExtraStyleSheet(String nameExtraStyleSheet) {
		this.nameExtraStyleSheet = nameExtraStyleSheet;
	}

	public String toString() {
		return pathExtraStyleSheet + nameExtraStyleSheet;
	}
	
	/**
	 * Both parts must be set for PdfExport to link the sheet into the exported page.
	 */
	public boolean notEmpty() {
		if (pathExtraStyleSheet != null
				&& nameExtraStyleSheet != null
				&& pathExtraStyleSheet != ""
				&& nameExtraStyleSheet != ""
		) {
			return true;
		} else {
			return false;
		}
	}
}
