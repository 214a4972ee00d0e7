package be.ixroria.swu;

import org.apache.wicket.ajax.markup.html.form.AjaxButton;
import org.apache.wicket.model.IModel;

/**
 * An ajax button that shows its label model as its text.
 */
public abstract class LabeledAjaxButton extends AjaxButton {

	public LabeledAjaxButton(String id, IModel<String> label) {
		super(id, label);
	}
}
