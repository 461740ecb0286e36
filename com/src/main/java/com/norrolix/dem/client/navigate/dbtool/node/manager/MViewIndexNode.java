/*
 * Index node that adds nothing to IndexNode; it declares only the constructor.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.gwt.gui.CommonTreeNode;

public class MViewIndexNode extends IndexNode {

	public MViewIndexNode(CommonTreeNode parentNode, Object nodeObject) {
		super(parentNode, nodeObject);
	}
	
}
