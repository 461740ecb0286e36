/*
 * Filter model that adds two field selectors, FILTER_ID and FILTER_USER_ID, as the distinct
 * single-bit values 0x01 and 0x02.
 */
package com.norrolix.dem.client.model.dbtool.deploy;

import com.norrolix.dem.client.model.BaseFilter;

public class DeployFilter extends BaseFilter{

    private static final long serialVersionUID = -5888839007572343804L;
    
    public static final int FILTER_ID = 0x01;
    public static final int FILTER_USER_ID = 0x02;
    

}
