/*
 * Shows a button which, when pressed, is swapped by Ajax for an inline confirmation area with a
 * message, a confirm button and a cancel button. The showConfirm flag picks the visible part each
 * time the children are configured, and each Ajax handler re-renders the whole panel after
 * changing it. Subclasses alter texts through the new* factory methods.
 */
package be.ixroria.swu.form;

import be.ixroria.swu.LabeledAjaxButton;
import be.ixroria.swu.LabeledButton;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.html.WebMarkupContainer;
import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.markup.html.form.Form;
import org.apache.wicket.markup.html.panel.Panel;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;

public class InlineConfirmButton extends Panel {

	private boolean showConfirm;

	public InlineConfirmButton(String id) {
		super(id);
	}

	@Override
	protected void onInitialize() {
		super.onInitialize();
		// Needed so that target.add of this panel can replace it in the page.
		setOutputMarkupId(true);

		// Default form processing is off, so pressing it neither validates nor updates models; it
		// only switches to the confirmation.
		add(new LabeledAjaxButton("main", newSubmitLabel()) {
			@Override
			protected void onConfigure() {
				super.onConfigure();
				setVisible(!showConfirm);
			}

			@Override
			protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
				showConfirm = true;
				target.add(InlineConfirmButton.this);
			}

			@Override
			protected void onError(AjaxRequestTarget target, Form<?> form) {
			}
		}.setDefaultFormProcessing(false));
		add(new WebMarkupContainer("confirm") {

			@Override
			protected void onConfigure() {
				super.onConfigure();
				setVisible(showConfirm);
			}

			@Override
			protected void onInitialize() {
				super.onInitialize();
				add(newMessage("message"));
				// Plain submit with normal form processing: onSubmit resets the flag only after
				// validation passes, otherwise the confirmation stays shown.
				add(new LabeledButton("confirm", newConfirmLabel()) {
					@Override
					public void onSubmit() {
						showConfirm = false;
					}
				});
				add(new LabeledAjaxButton("cancel", newCancelLabel()) {

					@Override
					protected void onSubmit(AjaxRequestTarget target, Form<?> form) {
						showConfirm = false;
						target.add(InlineConfirmButton.this);
					}

					@Override
					protected void onError(AjaxRequestTarget target, Form<?> form) {
					}

				}.setDefaultFormProcessing(false));
			}

		});
	}

	protected IModel<String> newCancelLabel() {
		return Model.of("Cancel");
	}

	protected IModel<String> newSubmitLabel() {
		return Model.of("Submit");
	}

	protected Component newMessage(String id) {
		return new Label(id, "Are you sure?");
	}

	protected IModel<String> newConfirmLabel() {
		return Model.of("Confirm");
	}
}
