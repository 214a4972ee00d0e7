/*
 * Ajax behavior that answers with a call to a client-named callback function, passing the
 * subclass's result as its JSON argument. The name comes from the callback request parameter and
 * is checked against a pattern before being written into the response script. The behavior also
 * adds its companion script, which depends on jQuery.
 */
package be.ixroria.swu.jquery;

import java.util.regex.Pattern;

import javax.servlet.http.HttpServletResponse;

import org.apache.wicket.Component;
import org.apache.wicket.ajax.AbstractDefaultAjaxBehavior;
import org.apache.wicket.ajax.AjaxRequestTarget;
import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.request.Request;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.http.flow.AbortWithHttpErrorCodeException;
import org.apache.wicket.request.resource.ResourceReference;

public abstract class JsonAjaxBehavior extends AbstractDefaultAjaxBehavior {

	private static final ResourceReference JAVASCRIPT = new JQueryDependantJavaScriptReference(JsonAjaxBehavior.class, "JsonAjaxBehavior.js");

	/** A function name, possibly dotted: the callback is written into the answer as script. */
	private static final Pattern CALLBACK = Pattern.compile("[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*");

	@Override
	protected final void respond(AjaxRequestTarget target) {
		Request request = RequestCycle.get().getRequest();
		// A missing parameter becomes an empty string, which fails the pattern and ends with 400.
		String func = request.getRequestParameters().getParameterValue("callback").toString("");
		// Example: "app.data.receive" passes; "alert(1)" or "a.b." fail and abort with 400 Bad
		// Request.
		if (!CALLBACK.matcher(func).matches()) {
			throw new AbortWithHttpErrorCodeException(HttpServletResponse.SC_BAD_REQUEST, "Invalid callback");
		}
		Javascripter.callFunction(target.getHeaderResponse(), func, respond(request, target));
	}

	/**
	 * @return value passed to the requested callback function, serialized to json
	 */
	protected abstract Object respond(Request request, AjaxRequestTarget target);

	@Override
	public void renderHead(Component component, IHeaderResponse response) {
		response.render(JavaScriptHeaderItem.forReference(JAVASCRIPT));
		super.renderHead(component, response);
	}

}
