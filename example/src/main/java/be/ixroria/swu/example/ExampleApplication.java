/*
 * Starts the example with HomePage as its home page. It registers the annotation event dispatcher
 * so @OnEvent methods receive sent payloads, and adds the listener that clears leftover PModel
 * state after each request.
 */
package be.ixroria.swu.example;

import be.ixroria.swu.events.AnnotationEventDispatcher;
import be.ixroria.swu.pmodel.PModelRequestCycleListener;

import org.apache.wicket.Page;
import org.apache.wicket.protocol.http.WebApplication;

public class ExampleApplication extends WebApplication {

	@Override
	public Class<? extends Page> getHomePage() {
		return HomePage.class;
	}

	@Override
	protected void init() {
		super.init();
		getFrameworkSettings().add(new AnnotationEventDispatcher());
		getRequestCycleListeners().add(new PModelRequestCycleListener());
	}
}
