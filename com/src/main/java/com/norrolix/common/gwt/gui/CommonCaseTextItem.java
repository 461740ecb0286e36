/*
 * A text form item that can force what the user types into upper or lower case. The int
 * constructor installs an input transformer for CASE_UPPER or CASE_LOWER. The no-argument
 * constructor and any other value, CASE_RAW included, install none and leave input unchanged.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.widgets.form.DynamicForm;
import com.smartgwt.client.widgets.form.FormItemInputTransformer;
import com.smartgwt.client.widgets.form.fields.FormItem;
import com.smartgwt.client.widgets.form.fields.TextItem;

public class CommonCaseTextItem extends TextItem {

    public static final int CASE_RAW = 0; // no case transform
    public static final int CASE_UPPER = 1; // upper case only
    public static final int CASE_LOWER = 2; // lower case only

    public CommonCaseTextItem() {
        super();
    }

    public CommonCaseTextItem(int caseStyle) {
        if (caseStyle == CASE_UPPER) {
            this.setInputTransformer(new FormItemInputTransformer() {
                public Object transformInput(DynamicForm form,
                                             FormItem item, Object value, Object oldValue) {
                    // The item is rewritten only when the value changed: typing "ab" over "a" sets
                    // "AB". A null value becomes an empty string. The item's current string is
                    // returned so that the form stores the transformed text.
                    if (!CStringUtil.equals((String) oldValue, (String) value)) {
                        if (value != null) {
                            item.setValue(((String) value).toUpperCase());
                        } else {
                            item.setValue("");
                        }
                    }
                    return ((TextItem) item).getValueAsString();
                }
            });
        } else if (caseStyle == CASE_LOWER) {
            this.setInputTransformer(new FormItemInputTransformer() {
                public Object transformInput(DynamicForm form,
                                             FormItem item, Object value, Object oldValue) {
                    // Mirrors the upper-case transformer, using toLowerCase.
                    if (!CStringUtil.equals((String) oldValue, (String) value)) {
                        if (value != null) {
                            item.setValue(((String) value).toLowerCase());
                        } else {
                            item.setValue("");
                        }
                    }
                    return ((TextItem) item).getValueAsString();
                }
            });
        }
    }
}
