/*
 * Routes Wicket events to methods of the sink component that carry @OnEvent, picked by the class
 * of the event payload. The sink's class is looked up in a cache; the first lookup scans that
 * class and its superclasses, builds an immutable payload-type-to-caller map and reuses it for
 * later events. The chosen caller invokes the method by reflection and reports failures as
 * EventException.
 */
package be.ixroria.swu.events;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.CacheLoader;
import com.google.common.cache.LoadingCache;
import com.google.common.collect.ImmutableMap;
import com.google.common.collect.Maps;

import java.lang.reflect.Method;
import java.util.Map;

import org.apache.wicket.Component;
import org.apache.wicket.IEventDispatcher;
import org.apache.wicket.event.IEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AnnotationEventDispatcher implements IEventDispatcher {

	private static final Logger log = LoggerFactory.getLogger(AnnotationEventDispatcher.class);

	/**
	 * Guava loading cache: one scan per sink class, run by ClassEventAnnotationsFunction on the
	 * first miss; getUnchecked rethrows loader failures unchecked.
	 */
	private final LoadingCache<Class<?>, EventAnnotations> annotations = CacheBuilder.newBuilder().build(new ClassEventAnnotationsFunction());

	@Override
	public void dispatchEvent(Object sink, IEvent<?> event, Component sinkComponent) {
		// Anything that is not a Component, or an event without a payload, is ignored silently.
		if (sink != null && sink instanceof Component && event != null && event.getPayload() != null) {
			// Lookup uses the payload's exact runtime class, so a handler taking Foo is not found
			// for a payload of a Foo subclass.
			final EventCaller caller = annotations.getUnchecked(sink.getClass()).getCaller(event.getPayload().getClass());
			if (caller != null) {
				caller.call(sink, event);
			}
		}
	}

	public static class EventAnnotations {

		private final ImmutableMap<Class<?>, EventCaller> callers;

		public EventAnnotations(ImmutableMap<Class<?>, EventCaller> methods) {
			this.callers = Preconditions.checkNotNull(methods);
		}

		public EventCaller getCaller(Class<?> type) {
			return callers.get(type);
		}

	}

	private static class ClassEventAnnotationsFunction extends CacheLoader<Class<?>, EventAnnotations> {

		@Override
		public EventAnnotations load(Class<?> input) throws Exception {
			// The first method found for a payload type, the most derived class's, is kept.
			final Map<Class<?>, EventCaller> callers = Maps.newHashMap();
			Class<?> current = input;
			// Only the superclass chain is walked, so annotated methods declared only on
			// interfaces are never scanned.
			while (current != null && current != Object.class) {
				for (Method method : current.getDeclaredMethods()) {
					if (method.isAnnotationPresent(OnEvent.class)) {
						if (!registerMethod(callers, method)) {
							logInvalidMethod(current, method);
						}

					}
				}
				current = current.getSuperclass();
			}

			return new EventAnnotations(ImmutableMap.copyOf(callers));
		}

		/**
		 * Accepted shapes are (payload) or (payload, IEvent subtype), with the payload type not
		 * itself an IEvent; any other shape returns false and is only logged.
		 */
		private boolean registerMethod(Map<Class<?>, EventCaller> callers, Method method) {
			if (!method.isAccessible()) {
				method.setAccessible(true);
			}
			final Class<?>[] parameters = method.getParameterTypes();
			if (parameters.length == 1) {
				final Class<?> payloadType = parameters[0];
				if (!IEvent.class.isAssignableFrom(payloadType)) {
					callers.putIfAbsent(payloadType, new PayloadOnlyCaller(method));
					return true;
				}
			} else if (parameters.length == 2) {
				final Class<?> payloadType = parameters[0];
				final Class<?> iEventType = parameters[1];
				if (!IEvent.class.isAssignableFrom(payloadType) && IEvent.class.isAssignableFrom(iEventType)) {
					callers.putIfAbsent(payloadType, new PayloadAndEventCaller(method));
					return true;
				}
			}
			return false;
		}

		private void logInvalidMethod(Class<?> current, Method method) {
			log.warn("Invalid @OnEvent method {} in {}", method, current);
		}
	}

	public static class EventException extends RuntimeException {

		public EventException(String message, Throwable cause) {
			super(message, cause);
		}
	}
}
