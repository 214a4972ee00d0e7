/*
 * Tests the inline confirm button. Clicking the main button hides it and shows a confirm part with
 * a message. Cancel restores the main button without submitting. Confirm submits the form once and
 * hides the confirm part again.
 */
package be.ixroria.swu.form;

import static org.junit.Assert.assertEquals;

import java.util.concurrent.atomic.AtomicInteger;

import org.apache.wicket.markup.Markup;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.Test;

public class InlineConfirmButtonTest {

	@Test
	public void asksInlineBeforeSubmitting() {
		WicketTester tester = new WicketTester();
		final AtomicInteger submits = new AtomicInteger();
		Form<Void> form = new Form<Void>("form") {
			@Override
			protected void onSubmit() {
				submits.incrementAndGet();
			}
		};
		tester.startComponentInPage(form.add(new InlineConfirmButton("button")),
				Markup.of("<form wicket:id='form'><div wicket:id='button'></div></form>"));
		// With no label given, the button renders the text Submit.
		tester.assertContains(">Submit</button>");
		tester.assertInvisible("form:button:confirm");

		tester.executeAjaxEvent("form:button:main", "click");
		tester.assertInvisible("form:button:main");
		tester.assertLabel("form:button:confirm:message", "Are you sure?");
		tester.executeAjaxEvent("form:button:confirm:cancel", "click");
		tester.assertVisible("form:button:main");
		tester.assertInvisible("form:button:confirm");
		assertEquals(0, submits.get());

		tester.executeAjaxEvent("form:button:main", "click");
		// The confirmation goes through a form submission that names the confirm button, and that
		// submission is what increments the submit count. The ajax cancel click does not submit.
		tester.newFormTester("form").submit("button:confirm:confirm");
		assertEquals(1, submits.get());
		tester.assertInvisible("form:button:confirm");
	}
}
