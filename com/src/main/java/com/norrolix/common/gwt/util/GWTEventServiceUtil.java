/*
 * Static helpers over the gwteventservice RemoteEventServiceFactory singleton: they bind a client
 * handler to a GWT RPC service, add or remove remote event listeners per domain, list those
 * listeners, and install an unlisten listener. This class holds no state of its own; each call
 * fetches the factory singleton again. addUnlistenListener first checks the unlisten domain, so
 * repeated calls do not stack listeners. When the server reports an unlisten, the no-argument
 * removeListeners is called.
 */
package com.norrolix.common.gwt.util;

import com.google.gwt.user.client.rpc.AsyncCallback;
import com.google.gwt.user.client.rpc.ServiceDefTarget;

import de.novanic.eventservice.client.ClientHandler;
import de.novanic.eventservice.client.event.RemoteEventServiceFactory;
import de.novanic.eventservice.client.event.domain.Domain;
import de.novanic.eventservice.client.event.domain.DomainFactory;
import de.novanic.eventservice.client.event.listener.RemoteEventListener;
import de.novanic.eventservice.client.event.listener.unlisten.UnlistenEvent;
import de.novanic.eventservice.client.event.listener.unlisten.UnlistenEventListenerAdapter;

import java.util.List;

public class GWTEventServiceUtil {
	
	public static void addUnlistenListener(){
		// The listeners already registered on the unlisten domain decide whether one is installed;
		// null and an empty list both count as none.
		List<RemoteEventListener> listenerList = RemoteEventServiceFactory.getInstance().getRemoteEventService().getRegisteredListeners(DomainFactory.UNLISTEN_DOMAIN);

		if( listenerList == null || listenerList.size() == 0 ){
			RemoteEventServiceFactory.getInstance().getRemoteEventService().addUnlistenListener(new UnlistenEventListenerAdapter() {

				@Override
				public void onUnlisten(UnlistenEvent anUnlistenEvent) {
					// On unlisten, listeners are dropped through the no-argument removeListeners,
					// not per domain.
					RemoteEventServiceFactory.getInstance().getRemoteEventService().removeListeners();
				}
				
			}, new AsyncCallback<Void>() {

				// Both the failure and the success of registering are ignored, so callers get no
				// signal either way.
				@Override
				public void onFailure(Throwable caught) {
				}

				@Override
				public void onSuccess(Void result) {
				}
			});
		}
	}
	
	public static void registerClientSpecific(final ServiceDefTarget service){
		final RemoteEventServiceFactory factory = RemoteEventServiceFactory.getInstance();

		// The handler arrives asynchronously, and the service is bound to this client only once
		// onSuccess runs; a failure leaves it unbound without notice.
		factory.requestClientHandler(new AsyncCallback<ClientHandler>() {

			@Override
			public void onSuccess(ClientHandler aClientHandler) {
				factory.registerClientSpecificHandler(service, aClientHandler);
			}

			@Override
			public void onFailure(Throwable caught) {
			}
			
		});
	}
	
	/**
	 * Works like the single-argument form but reports the outcome: onSuccess passes the
	 * ClientHandler as the Object result, and onFailure forwards the error.
	 */
	public static void registerClientSpecific(final ServiceDefTarget service, final AsyncCallback<Object> callback){
		final RemoteEventServiceFactory factory = RemoteEventServiceFactory.getInstance();

		factory.requestClientHandler(new AsyncCallback<ClientHandler>() {

			@Override
			public void onSuccess(ClientHandler aClientHandler) {
				factory.registerClientSpecificHandler(service, aClientHandler);
				callback.onSuccess(aClientHandler);
			}

			@Override
			public void onFailure(Throwable caught) {
				callback.onFailure(caught);
			}
			
		});
	}

	public static void addListener(
			final Domain aDomain,
			final RemoteEventListener aRemoteListener) {
		RemoteEventServiceFactory factory = RemoteEventServiceFactory.getInstance();
		factory.getRemoteEventService().addListener(aDomain, aRemoteListener);
	}
	
	public static void removeListeners(Domain aDomain){
		RemoteEventServiceFactory factory = RemoteEventServiceFactory.getInstance();
		factory.getRemoteEventService().removeListeners(aDomain);
	}
	
	public static List<RemoteEventListener> getRegisteredListeners(Domain domain){
		RemoteEventServiceFactory factory = RemoteEventServiceFactory.getInstance();
		return factory.getRemoteEventService().getRegisteredListeners(domain);
	}
}
