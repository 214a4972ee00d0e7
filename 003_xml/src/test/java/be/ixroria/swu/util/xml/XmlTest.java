/*
 * Tests XML validation and the XML editor panel. The validator parses the text with a builder from
 * the supplier and reports a parse failure with its line and column. The panel renders a textarea
 * and adds the CodeMirror script, its own script and stylesheet, and an init call naming the
 * textarea's markup id. It keeps the model unchanged when the submitted text does not parse and
 * stores the text when it does. Once it is not required, it stores null for empty input.
 */
package be.ixroria.swu.util.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.common.base.Supplier;

import nu.xom.Builder;

import org.apache.wicket.feedback.FeedbackMessage;
import org.apache.wicket.MarkupContainer;
import org.apache.wicket.markup.IMarkupResourceStreamProvider;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.model.Model;
import org.apache.wicket.util.resource.IResourceStream;
import org.apache.wicket.util.resource.StringResourceStream;
import org.apache.wicket.util.tester.FormTester;
import org.apache.wicket.util.tester.WicketTester;
import org.apache.wicket.validation.ValidationError;
import org.apache.wicket.validation.Validatable;
import org.junit.Test;

public class XmlTest
{
    /**
     * Gives a fresh Builder on each call and is shared by the validator and the panel.
     */
    private final Supplier<Builder> builders = new Supplier<Builder>()
    {
        @Override
        public Builder get()
        {
            return new Builder();
        }
    };

    /**
     * Serves its own inline markup, so the panel sits in a form on a full page with a head where
     * its header contributions are rendered.
     */
    public static class FormPage extends WebPage implements IMarkupResourceStreamProvider
    {
        @Override
        public IResourceStream getMarkupResourceStream(MarkupContainer container, Class<?> containerClass)
        {
            return new StringResourceStream("<html><head></head><body><form wicket:id='form'><div wicket:id='editor'></div></form></body></html>");
        }
    }

    @Test
    public void validatorRejectsUnparseableXmlWithPosition()
    {
        Validatable<String> good = new Validatable<String>("<a><b/></a>");
        new XmlParseableValidator(builders).validate(good);
        assertTrue(good.isValid());

        Validatable<String> bad = new Validatable<String>("<a>\n<b></a>");
        new XmlParseableValidator(builders).validate(bad);
        String message = ((ValidationError) bad.getErrors().get(0)).getMessage();
        assertTrue(message, message.matches("Not a valid xml document: .+ at line 2, column \\d+"));
    }

    @Test
    public void editorPanelLoadsItsScriptsAndValidatesOnSubmit()
    {
        WicketTester tester = new WicketTester();
        Model<String> xml = Model.of("<a/>");
        XmlEditorPanel panel = new XmlEditorPanel("editor", builders, xml);
        FormPage formPage = new FormPage();
        formPage.add(new Form<Void>("form").add(panel));
        tester.startPage(formPage);
        String page = tester.getLastResponseAsString();
        String id = tester.getComponentFromLastRenderedPage("form:editor:xml").getMarkupId();
        assertTrue(tester.getTagById(id).getName().equals("textarea"));
        // The init call takes the base script URL, then the color stylesheet URL, then the
        // textarea id, in that order.
        for (String loaded : new String[] { "codemirror-0.94.js", "XmlEditorPanel.js", "XmlEditorPanel.css",
                "swu.xmlEditor.initXml(\"./resource/be.ixroria.swu.util.xml.XmlEditorPanel/codemirror_base-0.94.js\", "
                        + "\"./resource/be.ixroria.swu.util.xml.XmlEditorPanel/xmlcolors.css\", \"" + id + "\");" })
            assertTrue(loaded, page.contains(loaded));

        submit(tester, "<a>");
        assertEquals(1, tester.getMessages(FeedbackMessage.ERROR).size());
        // Text that does not parse leaves the model at its last valid value.
        assertEquals("<a/>", xml.getObject());

        submit(tester, "<b/>");
        tester.assertNoErrorMessage();
        assertEquals("<b/>", xml.getObject());

        // Once the panel is not required, empty text passes validation and the model becomes null.
        panel.setRequired(false);
        submit(tester, "");
        tester.assertNoErrorMessage();
        assertEquals(null, xml.getObject());
    }

    private void submit(WicketTester tester, String text)
    {
        FormTester form = tester.newFormTester("form");
        form.setValue("editor:xml", text);
        form.submit();
    }
}
