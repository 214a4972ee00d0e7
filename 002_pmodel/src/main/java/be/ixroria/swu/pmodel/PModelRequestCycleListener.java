/*
 * Clears PModel's thread-local owner and expression when each Wicket request begins, ends,
 * detaches or fails, so a chain left open by one request never leaks into a later request on the
 * same thread.
 */
package be.ixroria.swu.pmodel;

import org.apache.wicket.request.IRequestHandler;
import org.apache.wicket.request.cycle.AbstractRequestCycleListener;
import org.apache.wicket.request.cycle.RequestCycle;

public class PModelRequestCycleListener extends AbstractRequestCycleListener
{
	@Override
	public void onEndRequest(RequestCycle cycle)
	{
		PModel.reset();
	}

	@Override
	public void onDetach(RequestCycle cycle)
	{
		PModel.reset();
	}

	@Override
	public IRequestHandler onException(RequestCycle cycle, Exception ex)
	{
		PModel.reset();
		return super.onException(cycle, ex);
	}

	@Override
	public void onBeginRequest(RequestCycle cycle)
	{
		PModel.reset();
	}
}
