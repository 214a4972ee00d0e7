/*
 * Invokes a two-parameter @OnEvent method reflectively with the event's payload first and the
 * event itself second.
 */
package be.ixroria.swu.events;

import com.google.common.base.Preconditions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import org.apache.wicket.event.IEvent;

public class PayloadAndEventCaller implements EventCaller {

	private final Method method;

	public PayloadAndEventCaller(Method method) {
		this.method = Preconditions.checkNotNull(method);
	}

	@Override
	public void call(Object obj, IEvent<?> event) {
		try {
			// A failure inside the handler arrives as InvocationTargetException and is rethrown as
			// EventException, so the handler's exception stays reachable as its cause.
			method.invoke(obj, event.getPayload(), event);
		} catch (IllegalAccessException e) {
			throw new AnnotationEventDispatcher.EventException("Failed to call payload & event @OnEvent method " + method + " on " + obj, e);
		} catch (InvocationTargetException e) {
			throw new AnnotationEventDispatcher.EventException("Failed to call payload & event @OnEvent method " + method + " on " + obj, e);
		}
	}
}
