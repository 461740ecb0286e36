/*
 * Declares event operations offered through the de.novanic event service: checking user
 * registration, adding events to a domain or for the current user, and managing per-domain event
 * filters.
 */
package com.norrolix.dem.server.service.dbtool.manager;

import de.novanic.eventservice.client.event.Event;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.filter.EventFilter;

public interface GWTEventHandle
{
  public boolean isUserRegistered();

  public boolean isUserRegistered(Domain domain);

  public void addEvent(Domain domain, Event event);

  public void addEventUserSpecific(Event event);

  public void setEventFilter(Domain domain, EventFilter eventFilter);

  public EventFilter getEventFilter(Domain domain);

  public void removeEventFilter(Domain domain);
}
