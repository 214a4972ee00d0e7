package be.ixroria.swu.pmodel;

import com.google.common.base.Defaults;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import net.bytebuddy.ByteBuddy;
import net.bytebuddy.dynamic.loading.ClassLoadingStrategy;
import net.bytebuddy.implementation.InvocationHandlerAdapter;
import net.bytebuddy.matcher.ElementMatchers;

import org.objenesis.Objenesis;
import org.objenesis.ObjenesisStd;

/**
 * Creates an instance of a generated subclass (or implementation) of a type, whose every method
 * call goes to a handler. No constructor of the type is run.
 */
public class ProxyFactory
{
	private final Objenesis objenesis = new ObjenesisStd();

	public <T> T createProxy(Class<T> type, final InvocationHandler handler)
	{
		final Class<? extends T> proxyType = new ByteBuddy()
				.subclass(type)
				.method(ElementMatchers.any())
				.intercept(InvocationHandlerAdapter.of(new InvocationHandler()
				{
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
					{
						final Object result = handler.invoke(proxy, method, args);
						// A primitive return type cannot take null: its default value stands in.
						return result == null ? Defaults.defaultValue(method.getReturnType()) : result;
					}
				}))
				.make()
				.load(type.getClassLoader() == null ? ProxyFactory.class.getClassLoader() : type.getClassLoader(), ClassLoadingStrategy.Default.INJECTION)
				.getLoaded();
		return objenesis.newInstance(proxyType);
	}
}
