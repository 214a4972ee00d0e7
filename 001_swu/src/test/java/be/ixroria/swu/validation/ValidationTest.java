/*
 * Tests the regex validator together with the CSS feedback behavior. A pattern that does not
 * compile is rejected with the same message PatternSyntaxException gives. The failing field gets
 * the error class, while the other field gets the configured valid class. A correct pattern then
 * submits with no errors.
 */
package be.ixroria.swu.validation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.wicket.markup.Markup;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.Test;

public class ValidationTest {

	@Test
	public void badRegexIsRejectedAndEachFieldMarked() {
		WicketTester tester = new WicketTester();
		Form<Void> form = new Form<Void>("form");
		form.add(new CssFeedbackBehavior().setValidCssClass("valid"));
		form.add(new TextField<String>("regex", Model.of("")).add(new RegexValidator()));
		form.add(new TextField<String>("other", Model.of("")));
		tester.startComponentInPage(form, Markup.of("<form wicket:id='form'><input wicket:id='regex'/><input wicket:id='other'/></form>"));

		FormTester formTester = tester.newFormTester("form");
		formTester.setValue("regex", "a(");
		formTester.setValue("other", "b");
		formTester.submit();
		// The expected message comes from compiling the same input here, so the test does not rely
		// on the JDK's exact wording.
		String message = null;
		try {
			Pattern.compile("a(");
		} catch (PatternSyntaxException e) {
			message = e.getMessage();
		}
		tester.assertErrorMessages(message);
		assertTrue(tester.getTagByWicketId("regex").getAttributeContains("class", "error"));
		assertTrue(tester.getTagByWicketId("other").getAttributeContains("class", "valid"));

		formTester = tester.newFormTester("form");
		formTester.setValue("regex", "[a-z]+");
		formTester.submit();
		tester.assertNoErrorMessage();
		// After the successful submit the class is exactly "valid", so the earlier error class
		// does not linger.
		assertEquals("valid", tester.getTagByWicketId("regex").getAttribute("class"));
	}
}
