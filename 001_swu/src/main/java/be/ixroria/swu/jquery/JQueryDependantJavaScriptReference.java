/*
 * JavaScript resource reference that names the application's configured jQuery as its dependency,
 * so Wicket renders jQuery ahead of this script.
 */
package be.ixroria.swu.jquery;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.wicket.Application;
import org.apache.wicket.markup.head.HeaderItem;
import org.apache.wicket.markup.head.JavaScriptHeaderItem;
import org.apache.wicket.request.resource.JavaScriptResourceReference;

public class JQueryDependantJavaScriptReference extends JavaScriptResourceReference {

	public JQueryDependantJavaScriptReference(Class<?> scope,
			String name,
			Locale locale,
			String style,
			String variation) {
		super(scope, name, locale, style, variation);
	}

	public JQueryDependantJavaScriptReference(Class<?> scope, String name) {
		super(scope, name);
	}

	@Override
	public List<HeaderItem> getDependencies() {
		// Read from the current Application on each call, so a request thread with an application
		// attached is required.
		return Collections.singletonList(JavaScriptHeaderItem.forReference(Application.get()
				.getJavaScriptLibrarySettings()
				.getJQueryReference()));
	}
}
