/*
 * Compiles the field's string as a regular expression and reports any syntax failure as a
 * validation error that carries the parser's message.
 */
package be.ixroria.swu.validation;

import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;

/**
 * Check if the regex is valid
 */
public class RegexValidator implements IValidator<String> {

	public void validate(IValidatable<String> validatable) {
		try {
			// The compiled pattern is discarded; only whether compilation succeeds matters.
			Pattern.compile(validatable.getValue());
		} catch (PatternSyntaxException ex) {
			ValidationError error = new ValidationError();
			// The exception's own message becomes the error text.
			error.setMessage(ex.getMessage());
			validatable.error(error);
		}
	}

}
