/*
 * Builds a JavaScript function call whose arguments are serialized to JSON by Gson and renders it
 * to run once the DOM is ready.
 */
package be.ixroria.swu.jquery;

import com.google.common.base.Function;
import com.google.common.base.Joiner;
import com.google.common.collect.Iterables;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;
import java.util.Arrays;

import org.apache.wicket.markup.head.IHeaderResponse;
import org.apache.wicket.markup.head.OnDomReadyHeaderItem;
import org.apache.wicket.request.cycle.RequestCycle;
import org.apache.wicket.request.mapper.parameter.PageParameters;
import org.apache.wicket.request.resource.ResourceReference;

public class Javascripter {

	private static final Gson gson;
	static {
		// serializeNulls keeps null fields as null instead of dropping them; the hierarchy adapter
		// covers every ResourceReference subclass.
		gson = new GsonBuilder().serializeNulls()
				.registerTypeHierarchyAdapter(ResourceReference.class, new ResourceReferenceSerializer())
				.create();
	}

	private static class ResourceReferenceSerializer implements JsonSerializer<ResourceReference> {
		@Override
		public JsonElement serialize(ResourceReference src, Type typeOfSrc, JsonSerializationContext context) {
			// Written as the URL the current request cycle generates with no page parameters, so
			// serialization must happen inside a request.
			return new JsonPrimitive(RequestCycle.get().urlFor(src, new PageParameters()).toString());
		}
	}

	private static final Joiner JOINER = Joiner.on(", ");

	private Javascripter() {
	}

	/**
	 * Call a javascript function with these arguments, serialized to json.
	 * 
	 * @param response
	 *            where to add to
	 * @param function
	 *            function to call
	 * @param args
	 *            arguments that will be sent to the function
	 */
	public static void callFunction(IHeaderResponse response, String function, Object... args) {
		// Example: callFunction(r, "app.show", "hi", 3, null) renders app.show("hi", 3, null);
		// with no arguments it renders app.show(); the function text is inserted as written.
		response.render(OnDomReadyHeaderItem.forScript(function + "(" + JOINER.join(Iterables.transform(Arrays.asList(args), new GsonFunction())) + ");"));
	}

	private static class GsonFunction implements Function<Object, String> {
		@Override
		public String apply(Object from) {
			// Converting to String first makes any CharSequence, such as a StringBuilder, a quoted
			// JSON string.
			if (from instanceof CharSequence) {
				return gson.toJson(from.toString());
			} else {
				return gson.toJson(from);
			}
		}
	}
}
