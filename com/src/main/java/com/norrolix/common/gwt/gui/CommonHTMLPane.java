/*
 * An HTML pane for displaying text, with a right-click menu and Ctrl+Home and Ctrl+End shortcuts
 * for scrolling to the top or bottom. Each context-menu request builds a new menu whose top and
 * bottom items are enabled according to the scroll position at that moment. After each key press
 * and each menu scroll, focus returns to the pane so the shortcuts keep working. setContents also
 * redraws the pane when the new contents are empty.
 */
package com.norrolix.common.gwt.gui;

import com.norrolix.common.cutil.CStringUtil;
import com.smartgwt.client.widgets.HTMLFlow;
import com.smartgwt.client.widgets.HTMLPane;
import com.smartgwt.client.widgets.events.KeyPressEvent;
import com.smartgwt.client.widgets.events.KeyPressHandler;
import com.smartgwt.client.widgets.events.ShowContextMenuEvent;
import com.smartgwt.client.widgets.events.ShowContextMenuHandler;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;
import com.smartgwt.client.widgets.menu.events.ClickHandler;
import com.smartgwt.client.widgets.menu.events.MenuItemClickEvent;

public class CommonHTMLPane extends HTMLPane {

    public final MenuItem clearItem = new MenuItem("清理");
    public final MenuItem topItem = new MenuItem("滚动至顶");
    public final MenuItem bottomItem = new MenuItem("滚动至尾");

    public CommonHTMLPane() {
        this.setPadding(5);
        this.setCanFocus(true);
        this.setCanSelectText(true);
        this.setAttribute("selectContentOnSelectAll", true, true);

        this.addShowContextMenuHandler(new ShowContextMenuHandler() {
            @Override
            public void onShowContextMenu(ShowContextMenuEvent event) {
                // The menu is rebuilt on every request so the enabled state of the items matches
                // the current scroll position. A null menu from an override leaves the previously
                // set menu in place.
                Menu contextMenu = createContextMenu();
                if (contextMenu != null) {
                    CommonHTMLPane.this.setContextMenu(contextMenu);
                }
            }
        });

        this.addKeyPressHandler(new KeyPressHandler() {
            @Override
            public void onKeyPress(final KeyPressEvent event) {

                final String keyName = event.getKeyName();
                boolean isCtrlKeyDown = event.isCtrlKeyDown();
                if (CStringUtil.equals(keyName, "Home") && isCtrlKeyDown) {
                    scrollToTop();
                }
                if (CStringUtil.equals(keyName, "End") && isCtrlKeyDown) {
                    scrollToBottom();
                }

                // Focus is taken back after every key press, including keys that are not
                // shortcuts.
                focus();
            }
        });

        clearItem.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(MenuItemClickEvent event) {
                clear();
            }
        });
        topItem.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(MenuItemClickEvent event) {
                scrollToTop();
                focus();
            }
        });
        bottomItem.addClickHandler(new ClickHandler() {
            @Override
            public void onClick(MenuItemClickEvent event) {
                scrollToBottom();
                focus();
            }
        });

    }

    public Menu createContextMenu() {
        // Scroll to top is disabled when scrollTop is already 0, and scroll to bottom is disabled
        // when hasScrollBottom is true.
        topItem.setEnabled(!hasScrollTop());
        bottomItem.setEnabled(!hasScrollBottom());
        // An anonymous Menu subclass sets its items in an instance initializer. The same two
        // MenuItem fields are reused in every menu built.
        return new Menu() {{ setItems(topItem, bottomItem); }};
    }

    public boolean hasScrollTop() {
        if (getScrollTop() == 0) {
            return true;
        }
        return false;
    }

    public boolean hasScrollBottom() {
        // The pane counts as at the bottom when its scrollTop equals getScrollBottom().
        if (getScrollTop() == getScrollBottom()) {
            return true;
        }
        return false;
    }


    public void clear() {
        this.setContents("");
    }

    @Override
    public void setContents(String contents) {
        super.setContents(contents);
        // An explicit redraw follows only when the contents are emptied, as clear() does.
        if (CStringUtil.isEmpty(contents)) {
            this.redraw();
        }
        return;
    }
}
