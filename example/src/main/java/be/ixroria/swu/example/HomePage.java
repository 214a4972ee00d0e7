/*
 * A form edits Settings through PModel models: a required regex field checked by RegexValidator,
 * and an XML editor. The inline confirm button submits the form, and onSubmit broadcasts the
 * Settings object from the page so that SavedLabel's @OnEvent method updates its text. A JSON ajax
 * behavior tests text against the current regex. renderHead passes the behavior's callback URL to
 * a script function.
 */
package be.ixroria.swu.example;

import be.ixroria.swu.events.OnEvent;
import be.ixroria.swu.form.InlineConfirmButton;
import be.ixroria.swu.jquery.Javascripter;
import be.ixroria.swu.jquery.JsonAjaxBehavior;
import be.ixroria.swu.pmodel.PModel;
import be.ixroria.swu.util.xml.XmlEditorPanel;
import be.ixroria.swu.validation.CssFeedbackBehavior;
import be.ixroria.swu.validation.RegexValidator;

import com.google.common.base.Supplier;

import java.io.Serializable;
import java.util.regex.Pattern;

import nu.xom.Builder;

import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.event.Broadcast;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.html.WebPage;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.TextField;
import org.apache.wicket.markup.html.panel.FeedbackPanel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.request.Request;

public class HomePage extends WebPage {

	public static class Settings implements Serializable {
		private String regex = "[a-z]+";
		private String xml = "<note>hello</note>";

		public String getRegex() {
			return regex;
		}

		public void setRegex(String regex) {
			this.regex = regex;
		}

		public String getXml() {
			return xml;
		}

		public void setXml(String xml) {
			this.xml = xml;
		}
	}

	/**
	 * Serializable so the editor panel that holds it can be stored with the page; each call
	 * creates a new Builder.
	 */
	private static class BuilderSupplier implements Supplier<Builder>, Serializable {
		@Override
		public Builder get() {
			return new Builder();
		}
	}

	/** Shows what was saved: the form sends the saved settings as an event payload. */
	private static class SavedLabel extends Label {
		SavedLabel(String id) {
			super(id, "Nothing saved yet.");
		}

		@OnEvent
		void onSaved(Settings saved) {
			setDefaultModelObject("Saved " + saved.getRegex() + " and " + saved.getXml());
		}
	}

	private final IModel<Settings> settings = Model.of(new Settings());

	private final JsonAjaxBehavior matcher = new JsonAjaxBehavior() {
		@Override
		protected Object respond(Request request, AjaxRequestTarget target) {
			// Missing text defaults to the empty string. For example, text abc with regex [a-z]+
			// answers "abc" matches [a-z]+.
			String text = request.getRequestParameters().getParameterValue("text").toString("");
			String regex = settings.getObject().getRegex();
			return "\"" + text + (Pattern.matches(regex, text) ? "\" matches " : "\" does not match ") + regex;
		}
	};

	public HomePage() {
		Form<Void> form = new Form<Void>("form") {
			@Override
			protected void onSubmit() {
				// BREADTH from the page reaches every component, including SavedLabel, which is a
				// sibling of the form rather than its child.
				send(getPage(), Broadcast.BREADTH, settings.getObject());
			}
		};
		form.add(new CssFeedbackBehavior());
		form.add(new FeedbackPanel("feedback"));
		// Each bean call opens a new chain that model consumes at once, so the two fields never
		// share recorded state.
		form.add(new TextField<String>("regex", PModel.model(PModel.bean(Settings.class, settings).getRegex()))
				.setRequired(true).add(new RegexValidator()));
		form.add(new XmlEditorPanel("xml", new BuilderSupplier(), PModel.model(PModel.bean(Settings.class, settings).getXml())));
		form.add(new InlineConfirmButton("submit"));
		add(form, new SavedLabel("saved"));
		add(matcher);
	}

	@Override
	public void renderHead(IHeaderResponse response) {
		// The callback URL is the only argument, rendered as a JSON string in the call.
		Javascripter.callFunction(response, "initMatcher", matcher.getCallbackUrl());
	}
}
