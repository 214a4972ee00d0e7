/*
 * Tests that the annotation dispatcher added to the application's framework settings delivers a
 * sent payload to a component's methods marked @OnEvent, choosing them by the type of their first
 * parameter. Only methods that take the payload alone, or the payload and the IEvent, are called.
 * A method with any other second parameter is skipped, and an overriding method runs in place of
 * the inherited one, not in addition to it.
 */
package be.ixroria.swu.events;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.wicket.event.Broadcast;
import org.apache.wicket.event.IEvent;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.mock.MockApplication;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.Test;

public class AnnotationEventDispatcherTest {

	static class BaseSink extends Label {
		final List<Object> received = new ArrayList<Object>();

		BaseSink() {
			super("sink");
		}

		@OnEvent
		void onText(String payload) {
			received.add(payload);
		}
	}

	static class Sink extends BaseSink {
		@OnEvent
		void onNumber(Integer payload, IEvent<?> event) {
			received.add(payload + " " + event.getType());
		}

		@OnEvent
		void onOtherSignature(Long payload, String extra) {
			received.add(payload);
		}
	}

	static class OverridingSink extends BaseSink {
		@OnEvent
		@Override
		void onText(String payload) {
			received.add("overridden " + payload);
		}
	}

	@Test
	public void deliversPayloadToOnEventMethodsOfBothSignaturesOnly() {
		// Building the tester makes this application current, so the sends below go through its
		// settings and the added dispatcher, even though the tester is not used again.
		new WicketTester(new MockApplication() {
			@Override
			protected void init() {
				super.init();
				getFrameworkSettings().add(new AnnotationEventDispatcher());
			}
		});
		Sink sink = new Sink();
		sink.send(sink, Broadcast.EXACT, "hello");
		sink.send(sink, Broadcast.EXACT, 42);
		sink.send(sink, Broadcast.EXACT, 7L);
		// The Integer 42 reaches onNumber as "42 EXACT". The Long 7L reaches nothing, because
		// onOtherSignature has a String second parameter.
		assertEquals(Arrays.<Object>asList("hello", "42 EXACT"), sink.received);

		OverridingSink overriding = new OverridingSink();
		overriding.send(overriding, Broadcast.EXACT, "hello");
		assertEquals(Arrays.<Object>asList("overridden hello"), overriding.received);
	}
}
