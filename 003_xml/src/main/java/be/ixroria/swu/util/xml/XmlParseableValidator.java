/*
 * A Wicket validator that accepts a string only when a Builder taken from the supplier can parse
 * it as XML. Parse and I/O failures both become one validation error whose message starts with
 * "Not a valid xml document:".
 */
package be.ixroria.swu.util.xml;

import com.google.common.base.Supplier;

import java.io.IOException;
import java.io.StringReader;

import nu.xom.Builder;
import nu.xom.ParsingException;

import org.apache.wicket.validation.IValidatable;
import org.apache.wicket.validation.IValidator;
import org.apache.wicket.validation.ValidationError;

public class XmlParseableValidator implements IValidator<String>
{
    /**
     * get() is called on each validation, so the supplier decides whether builders are reused.
     */
    private Supplier<Builder> builderSupplier;

    public XmlParseableValidator(Supplier<Builder> builderSupplier)
    {
        this.builderSupplier = builderSupplier;
    }

    @Override
    public void validate(IValidatable<String> validatable)
    {
        try{
            // The parsed document is discarded, because only whether parsing succeeds matters.
            builderSupplier.get().build(new StringReader(validatable.getValue()));
        }catch (ParsingException ex)
        {
            error(validatable, toErrorMessage(ex));
        }catch (IOException ex)
        {
            error(validatable, ex.getMessage());
        }
    }

    private void error(IValidatable<String> validatable, String msg)
    {
        ValidationError error = new ValidationError();
        error.setMessage("Not a valid xml document: " + msg);
        validatable.error(error);
    }

    private String toErrorMessage(ParsingException ex)
    {
        if (ex.getLineNumber() > 0)
            return ex.getMessage() + " at line "+ex.getLineNumber() +", column "+ex.getColumnNumber();
        return  ex.getMessage();
    }
}
