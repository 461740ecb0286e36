/*
 * Empty subclass of BaseDataExport that adds no behaviour of its own.
 */
package com.norrolix.common.gwt.export.servlet.json;

import com.norrolix.common.gwt.export.servlet.BaseDataExport;

public class JsonExport extends BaseDataExport{

}
