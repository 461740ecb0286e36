/*
 * Filters a folder's children by name. addChild checks each child against an optional single
 * constraint and an optional constraint list, and silently skips any child that fails. A non-null
 * list also switches the icon to the filter folder image and enables the remove-filter action that
 * subclasses place in their menus.
 */
package com.norrolix.dem.client.navigate.dbtool.node.manager;

import com.norrolix.common.cutil.CStringUtil;
import com.norrolix.common.gwt.gui.CommonContextAction;
import com.norrolix.common.gwt.gui.CommonTreeNode;
import com.norrolix.dem.client.Images;
import com.norrolix.dem.client.navigate.dbtool.action.manager.FilterRemoveAction;
import com.norrolix.dem.client.navigate.dbtool.action.manager.FilterSettingAction;
import com.norrolix.manager.model.FilterConstraint;

import java.util.Iterator;
import java.util.List;

/**
 * 支持过滤器的树形节点：默认所有节点都是支持过滤的
 */
public class FilterableTreeNode extends ScriptableNode {
    private boolean filted = false;//是否存在过滤条件
    private FilterConstraint cons = null;
    private List<FilterConstraint> consList = null;

    public FilterableTreeNode(CommonTreeNode parentNode, Object nodeObject) {
        super(parentNode, nodeObject);
    }

    //单一节点过滤器
    public void setCons(FilterConstraint cons) {
        this.cons = cons;
    }

    //设置当前节点下筛选器list
    public void setConsList(List<FilterConstraint> consList) {
        // Any non-null list, even an empty one, marks the node as filtered. An empty list drops no
        // child but still shows the filter icon. Passing null clears the filtered state.
        this.consList = consList;
        if (consList == null) {
            this.filted = false;
        } else {
            this.filted = true;
        }
    }

    //获取该节点的筛选器list
    public List<FilterConstraint> getConsList() {
        return consList;
    }

    //返回过滤器设置的事件
    protected CommonContextAction getFilterSettingAction() {
        return new FilterSettingAction(this);
    }

    //返回过滤器删除后的事件
    protected CommonContextAction getFilterRemoveAction() {
        CommonContextAction removeFilterAction = new FilterRemoveAction(this);
        if (!filted) {
            removeFilterAction.setEnable(false);
        }
        return removeFilterAction;
    }

    //判断子节点是否应被过滤掉
    private boolean shouldfilter(CommonTreeNode child) {
        String objName = CStringUtil.trimToEmpty(child.getNodeObject().toString());
        //判断单一过滤器
        if (cons != null) {
            if (!satisfyCons(objName, cons)) {
                return true;
            }
        }
        //是否有筛选条件
        if (!filted) {
            return false;
        }
        for (FilterConstraint cons : consList) {
            if (!satisfyCons(objName, cons)) {
                return true;
            }
        }
        return false;
    }

    //判断该节点是否满足当前节点的过滤器的条件
    private boolean satisfyCons(String objName, FilterConstraint cons) {
        boolean ret = true;
        switch (cons.getFilterType()) {
            case 0:
                if (cons.isCaseSensitive()) {
                    ret = objName.contains(cons.getFilterValue());
                } else {
                    ret = objName.toLowerCase().contains(cons.getFilterValue().toLowerCase());
                }
                break;
            case 1:
                if (cons.isCaseSensitive()) {
                    ret = !objName.contains(cons.getFilterValue());
                } else {
                    ret = !objName.toLowerCase().contains(cons.getFilterValue().toLowerCase());
                }
                break;
            case 2:
                if (cons.isCaseSensitive()) {
                    ret = CStringUtil.equals(objName, cons.getFilterValue());
                } else {
                    ret = CStringUtil.equalsIgnoreCase(objName, cons.getFilterValue());
                }
                break;
        }
        return ret;
    }

    //如果某树形节点过滤，则直接在此处进行拦截，使其不显示
    @Override
    public void addChild(CommonTreeNode node) {
        if (shouldfilter(node)) {
            return;
        }
        super.addChild(node);
    }

    @Override
    public String getNodeImage() {
        if (filted) {
            return Images.FILTER_FOLDER;
        } else {
            return super.getNodeImage();
        }
    }
}
