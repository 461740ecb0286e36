/*
 * Base for the script actions: each subclass hands its request decoder to AbstractProcessor and
 * gets a DAO looked up from DaoFactory at construction, and inherits UD_SCRIPT as its module. The
 * Chapter annotation groups the actions in the generated docs.
 */
package com.norrolix.dem.server.servlet.api.v2.module.v1.udscript.processor;

import com.norrolix.common.persistence.dao.DaoFactory;
import com.norrolix.dem.server.dao.dma.IUdScriptDao;
import com.norrolix.dem.server.servlet.api.v2.AbstractProcessor;
import com.norrolix.dem.server.servlet.api.v2.BaseRequest;
import com.norrolix.dem.server.servlet.api.v2.doc.Chapter;
import com.norrolix.dem.shared.DemModule;

@Chapter(name = "ud_script", title = "自定义脚本")
public abstract class UdScriptProcessor extends AbstractProcessor {

    protected IUdScriptDao udScriptDao;

    public UdScriptProcessor(BaseRequest baseRequest) {
        super(baseRequest);

        udScriptDao = DaoFactory.getDao(IUdScriptDao.class);
    }

    @Override
    public DemModule getModule() {
        return DemModule.UD_SCRIPT;
    }
}
