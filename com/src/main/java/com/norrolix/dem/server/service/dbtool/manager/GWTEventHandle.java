package com.norrolix.dem.server.service.dbtool.manager;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.filter.EventFilter;

/**
 * The event service operations the server side exposes, each scoped by Domain or by the current
 * user.
 */
public abstract interface GWTEventHandle
{
  public abstract boolean isUserRegistered();

  public abstract boolean isUserRegistered(Domain domain);

  public abstract void addEvent(Domain domain, Event event);

  public abstract void addEventUserSpecific(Event event);

  public abstract void setEventFilter(Domain domain, EventFilter eventFilter);

  public abstract EventFilter getEventFilter(Domain domain);

  public abstract void removeEventFilter(Domain domain);
}
