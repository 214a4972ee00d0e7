/*
 * Invokes one handler method on a target object for a Wicket event.
 */
package be.ixroria.swu.events;

import org.apache.wicket.event.IEvent;

public interface EventCaller {

	void call(Object obj, IEvent<?> eventObject);

}
