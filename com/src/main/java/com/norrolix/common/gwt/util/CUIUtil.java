/*
 * Moves a grid context menu up when it would run past the page bottom, comparing the click
 * position with the page height from CHtmlUtil and an estimated menu height.
 */
package com.norrolix.common.gwt.util;

import com.norrolix.common.cutil.CStringUtil;
import com.google.gwt.core.client.JsArrayInteger;
import com.google.gwt.user.client.Window;
import com.smartgwt.client.util.SC;
import com.smartgwt.client.widgets.grid.events.CellContextClickEvent;
import com.smartgwt.client.widgets.menu.Menu;
import com.smartgwt.client.widgets.menu.MenuItem;

/**
 * 所有与界面相关的工具类<br/>
 */
public class CUIUtil {

    /**
     * 界面修正坐标<br/>
     * 当界面点击（单击、双击、右键等）时，发现超过屏幕底部需要重新修改界面弹出右键坐标<br/>
     * @param menu          需要修改坐标的右键界面<br/>
     * @param menuItemArr   弹出界面的MenuItem<br/>
     * @param event         产生的事件<br/>
     */
    public static void reviseMenuPoint(Menu menu, MenuItem[] menuItemArr, CellContextClickEvent event){
        int reviseHeight = 50;
        int menuheight = 0;
        // Height is estimated per item: 6 for a separator, 22 for an item with an icon outside IE,
        // 21 otherwise; one separator plus two plain items gives 48.
        for(MenuItem tmpMenuItem : menuItemArr){
            if(tmpMenuItem.getIsSeparator()){
                menuheight += 6;
            }else if(CStringUtil.isNotEmpty(tmpMenuItem.getIcon()) && !SC.isIE()){
                menuheight += 22;
            }else{
                menuheight += 21;
            }
        }
        // Index 1 is the page height, the larger of window height and content height; zero means
        // no measurement, so the menu is left where it is.
        JsArrayInteger documentScrollJsObj = CHtmlUtil.getDocumentScrollArr();
        int scrollHeight = documentScrollJsObj.get(1);
        if(scrollHeight == 0){
            return ;
        }

        int mouseHeight = event.getY();
        if(mouseHeight == 0){
            return ;
        }
        // 界面超过底部
        if(mouseHeight+menuheight > (scrollHeight - reviseHeight)){
            // 界面超过顶部
            if(mouseHeight-menuheight < reviseHeight){
                menu.setTop(scrollHeight-reviseHeight-menuheight);
            }else{
                // Opens upward from the click: page 800, mouse 780 and menu 48 give 828 > 750 and
                // 732 ≥ 50, so the top becomes 732.
                menu.setTop(mouseHeight-menuheight);
            }
        }
    }

    public static String getUserAgent(){
        return Window.Navigator.getUserAgent();
    }
}
