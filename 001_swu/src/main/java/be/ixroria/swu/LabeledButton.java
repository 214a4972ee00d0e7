package be.ixroria.swu;

import org.apache.wicket.markup.html.form.Button;
import org.apache.wicket.model.IModel;

/**
 * A button that shows its label model as its text.
 */
public class LabeledButton extends Button {

	public LabeledButton(String id, IModel<String> label) {
		super(id, label);
	}
}
