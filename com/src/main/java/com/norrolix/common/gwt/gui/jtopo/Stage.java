/*
 * Declares nothing beyond serialVersionUID.
 */
package com.norrolix.common.gwt.gui.jtopo;

import java.io.Serializable;

public class Stage implements Serializable {

    private static final long serialVersionUID = 1L;

}
