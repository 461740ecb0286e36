/*
 * Database wizard page named Destination, with its source flag cleared so it acts as the target
 * side.
 */
package com.norrolix.dem.client.panel.dbtool.dts2.wizard.support.estimate;

import com.norrolix.dem.client.panel.dbtool.dts2.wizard.databasepage.Dm7Page;

public class BaseEstimateDestPage extends Dm7Page
{

    public BaseEstimateDestPage()
    {
        super("Destination");
        setSourcePage(false);
    }
}
