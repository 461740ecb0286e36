/*
 * Implements GWTEventHandle by forwarding every call to the executor returned by the inherited
 * getEventExecutorService. It also overrides two request-related hooks of its base class.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import com.norrolix.dem.server.service.dbtool.BaseToolService;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.filter.EventFilter;

import javax.servlet.http.HttpServletRequest;

public class GWTEventService extends BaseToolService implements GWTEventHandle
{
    public boolean isUserRegistered()
    {
        // Each method fetches the executor anew on every call instead of keeping it in a field.
        return getEventExecutorService().isUserRegistered();
    }

    public boolean isUserRegistered(Domain aDomain)
    {
        return getEventExecutorService().isUserRegistered(aDomain);
    }

    public void addEvent(Domain aDomain, Event anEvent)
    {
        getEventExecutorService().addEvent(aDomain, anEvent);
    }

    public void addEventUserSpecific(Event anEvent)
    {
        getEventExecutorService().addEventUserSpecific(anEvent);
    }

    public void setEventFilter(Domain aDomain, EventFilter anEventFilter)
    {
        getEventExecutorService().setEventFilter(aDomain, anEventFilter);
    }

    public EventFilter getEventFilter(Domain aDomain)
    {
        return getEventExecutorService().getEventFilter(aDomain);
    }

    public void removeEventFilter(Domain aDomain)
    {
        getEventExecutorService().removeEventFilter(aDomain);
    }

    protected void checkPermutationStrongName()
            throws SecurityException
    {
    }

    /**
     * Returns the request bound to the current thread through the inherited getThreadLocalRequest,
     * so the result is meaningful only while a request is being handled on that thread.
     */
    protected HttpServletRequest getRequest()
    {
        return getThreadLocalRequest();
    }
}
