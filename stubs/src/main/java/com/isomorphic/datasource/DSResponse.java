/*
 * Stand-in for the SmartGWT server edition (com.isomorphic.*), which no registry serves: the answer
 * to a data source request, as far as export uses it: it can hold the built export object (e.g. a
 * workbook) so that later calls reuse it.
 */
package com.isomorphic.datasource;

public class DSResponse {
	private Object exportObject;

	/** The held export object if it is of the given type (any type for null), else null. */
	public Object getExportObject(Class<?> type) {
		return type == null || type.isInstance(exportObject) ? exportObject : null;
	}

	public void setExportObject(Object exportObject) {
		this.exportObject = exportObject;
	}
}
