/*
 * Unchecked error for misordered bean() and model() calls or a non-getter call on a proxy.
 */
package be.ixroria.swu.pmodel;

public class PModelException extends RuntimeException
{
	public PModelException(String message)
	{
		super(message);
	}

	public PModelException(String message, Throwable cause)
	{
		super(message, cause);
	}

	public PModelException(Throwable cause)
	{
		super(cause);
	}
}
