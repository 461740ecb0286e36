/*
 * Base for processors in the resource documentation chapter. It passes the request prototype up to
 * AbstractProcessor and reports DemModule.RESOURCE for every subclass, such as GetMainframe and
 * GetMainframes.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.resource.processor;

import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.shared.DemModule;

@Chapter(name = "resource", title = "资源监控")
public abstract class ResoureProcessor extends AbstractProcessor {

    public ResoureProcessor(BaseRequest baseRequest) {
        super(baseRequest);
    }

    @Override
    public DemModule getModule() {
        return DemModule.RESOURCE;
    }

}
