/*
 * Tests two jQuery helpers. callFunction writes a script call into the page head, with its
 * arguments rendered as JSON and a resource reference turned into its URL. JsonAjaxBehavior
 * references jQuery before its own script and answers a request by wrapping the respond result in
 * the callback named by the request. A callback name containing a space gets status 400 and is
 * never echoed back.
 */
package be.ixroria.swu.jquery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.collect.ImmutableMap;

import java.util.regex.Pattern;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.request.Request;
import org.apache.wicket.request.resource.PackageResourceReference;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.Test;

public class JqueryTest {

	private final WicketTester tester = new WicketTester();

	@Test
	public void callFunctionRendersArgumentsAsJson() {
		tester.startComponentInPage(new Label("label") {
			@Override
			public void renderHead(IHeaderResponse response) {
				// The arguments cover a string, a number, null and a resource reference. They are
				// rendered in order: the string quoted, null as null, and the reference as its
				// relative URL.
				Javascripter.callFunction(response, "f", "text", 1, null, new PackageResourceReference(JqueryTest.class, "x.js"));
			}
		});
		assertTrue(tester.getLastResponse().getDocument().contains("f(\"text\", 1, null, \"./resource/be.ixroria.swu.jquery.JqueryTest/x.js\");"));
	}

	@Test
	public void jsonAjaxBehaviorLoadsJQueryFirstAndAnswersTheNamedCallback() {
		JsonAjaxBehavior behavior = new JsonAjaxBehavior() {
			@Override
			protected Object respond(Request request, AjaxRequestTarget target) {
				return ImmutableMap.of("q", request.getRequestParameters().getParameterValue("q").toString());
			}
		};
		tester.startComponentInPage(new Label("label").add(behavior));
		String page = tester.getLastResponse().getDocument();
		int jquery = page.indexOf("jquery/jquery-");
		// The index check requires jQuery to be present and referenced earlier in the page than
		// the behavior's own script.
		assertTrue(jquery >= 0 && jquery < page.indexOf("JsonAjaxBehavior.js"));

		tester.getRequest().setParameter("callback", "cb");
		tester.getRequest().setParameter("q", "x");
		tester.executeBehavior(behavior);
		// Pattern.quote is needed because assertContains takes a regex, and the expected text
		// holds parentheses and braces.
		tester.assertContains(Pattern.quote("cb({\"q\":\"x\"});"));

		tester.getRequest().setParameter("callback", "show match");
		tester.getRequest().setParameter("q", "x");
		tester.executeBehavior(behavior);
		assertEquals(400, tester.getLastResponse().getStatus());
		tester.assertContainsNot("show match");
	}
}
