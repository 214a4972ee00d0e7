package be.ixroria.swu.validation;

import com.google.common.base.Preconditions;

import org.apache.wicket.Component;
import org.apache.wicket.MetaDataKey;
import org.apache.wicket.behavior.AttributeAppender;
import org.apache.wicket.behavior.Behavior;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.form.FormComponent;
import org.apache.wicket.model.AbstractReadOnlyModel;
import org.apache.wicket.util.visit.IVisit;
import org.apache.wicket.util.visit.IVisitor;

/**
 * Appends a css class to the "class" attribute of every form component of a form,
 * depending on whether the component is valid ("error" by default when invalid).
 */
public class CssFeedbackBehavior extends Behavior{
	private static final MetaDataKey<Boolean> APPENDED = new MetaDataKey<Boolean>() {
	};

	@Override
	public void onConfigure(Component component) {
		super.onConfigure(component);
		// Only a Form is handled; attached to any other component, this behavior adds nothing.
		if (component instanceof Form) {
			Form<?> form = (Form<?>) component;
			form.visitFormComponents(new IVisitor<FormComponent<?>, Void>() {

				public void component(FormComponent<?> formComponent,
						IVisit<Void> visit) {
					// Appended once per component; the model is read whenever the attribute renders, so
					// the class follows the component's validity at that moment, not at configure time.
					if (formComponent.getMetaData(APPENDED) == null) {
						formComponent.setMetaData(APPENDED, Boolean.TRUE);
						formComponent.add(AttributeAppender.append("class", new ValidFormComponentROM(formComponent)));
					}
				}
			});
		}
	}

	protected String validCssClass = "";
	protected String invalidCssClass = "error";

	public CssFeedbackBehavior setValidCssClass(String validCssClass) {
		// Null is rejected with a NullPointerException; returning this lets setters be chained.
		this.validCssClass = Preconditions.checkNotNull(validCssClass);
		return this;
	}

	public CssFeedbackBehavior setInvalidCssClass(String invalidCssClass) {
		this.invalidCssClass = Preconditions.checkNotNull(invalidCssClass);
		return this;
	}

	public class ValidFormComponentROM extends AbstractReadOnlyModel<String>{
		private final FormComponent<?> formComponent;

		public ValidFormComponentROM(FormComponent<?> formComponent) {
			this.formComponent = formComponent;
		}

		@Override
		public String getObject() {
			// The inner model reads the outer behavior's fields, so a later setter call affects
			// every component already visited.
			return formComponent.isValid()? validCssClass : invalidCssClass;
		}
	}
}
