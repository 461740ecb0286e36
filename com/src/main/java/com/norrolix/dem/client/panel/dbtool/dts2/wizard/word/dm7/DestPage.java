/*
 * Wizard page for the destination database: it passes "Destination" to its parent's constructor
 * and clears the source-page flag, which SourcePage sets instead.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.word.dm7;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

/**
 * Word文档迁移到达梦数据库的目标数据库信息页面。
 * 
 */
public class DestPage extends Dm7Page {

    /**
     * 构造函数。
     */
    public DestPage() {
        super("Destination");
        setSourcePage(false);
    }

}
