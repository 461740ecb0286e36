/*
 * Alert event type that adds no state or behaviour to NotifyEvent.
 */
package com.norrolix.dem.client.model.dma.event;

import com.norrolix.dem.client.model.NotifyEvent;

public class AlertEvent extends NotifyEvent {

}
