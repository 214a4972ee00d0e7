/*
 * Builds Wicket PropertyModels from typed getter chains instead of hand-written property strings.
 * bean(), read(), write() or a PModeler store the owner model and an empty name list in
 * thread-locals and return a proxy. Each getter called on that proxy appends its property name and
 * returns a proxy of its return type, so chained getters extend the path. model() then joins the
 * names with dots, wraps the owner in a PropertyModel and clears both thread-locals, so on one
 * thread each bean() must be followed by one model().
 */
package be.ixroria.swu.pmodel;

import com.google.common.base.Joiner;
import com.google.common.collect.ImmutableSet;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;

import java.io.Serializable;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.apache.wicket.model.IModel;
import org.apache.wicket.model.PropertyModel;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PModel
{
	private PModel() {}

	private static final Logger log = LoggerFactory.getLogger(PModel.class);

	/**
	 * Final types in this set, arrays of them, and enums end a chain silently; any other final
	 * type is logged as unproxyable.
	 */
	private static final ImmutableSet<Class<?>> NO_FINAL_WARN = ImmutableSet.<Class<?>>of(String.class, Integer.class, Double.class, Long.class, Float.class, Boolean.class, Byte.class);

	private static final Joiner propertyJoiner = Joiner.on(".");

	private static final ProxyFactory proxyFactory = new ProxyFactory();

	/**
	 * One proxy per class, shared across threads; the handler has no fields and reads the calling
	 * thread's locals, so a cached proxy serves any thread.
	 */
	private static final Map<Class<?>, Object> proxyCache = Maps.newConcurrentMap();

	private static final ThreadLocal<IModel<?>> model = new ThreadLocal<>();
	private static final ThreadLocal<List<String>> expression = new ThreadLocal<>();

	public static <T> IModel<T> model(@Nullable T object)
	{
		log.trace("model called");
		try
		{
			if (model.get() == null)
				throw new PModelException("No model owner, did you forget bean()?");
			if (expression.get() == null)
				throw new PModelException("No model expression, did you forget the expression on bean()'s return value? Model owner is: " + model.get());
			// For example bean(Person.class, m).getAddress().getCity() records [Address, City],
			// giving the expression "Address.City" on m.
			return new PropertyModel<T>((IModel<T>) model.get(), propertyJoiner.join(expression.get()));
		}
		finally
		{
			// Runs even when a check above throws, so the next bean() on this thread starts clean.
			reset();
		}
	}

	public static <T> T bean(Class<T> type, IModel<? extends T> object)
	{
		log.trace("bean called: {}",type);
		if (type == null)
			throw new PModelException("Missing type");
		// An owner still present means an earlier bean() was never closed by model(); state is
		// cleared before throwing so the following bean() can succeed.
		if (model.get() != null)
		{
			IModel<?> previous = model.get();
			reset();
			throw new PModelException("Model owner already set, did you forget model() for a previous of()?  Previous owner is: " + previous);
		}
		reset();
		model.set(object);
		expression.set(Lists.<String>newArrayList());
		return createProxy(type);
	}

	protected static void reset(){
		model.remove();
		expression.remove();
	}

	@Nullable
	private static <T> T createProxy(Class<T> type)
	{
		// Primitive and final types cannot be proxied, so the chain stops here and null is
		// returned; a getter's own name is already recorded by the handler.
		if (type.isPrimitive())
			return null;
		if (Modifier.isFinal(type.getModifiers()))
		{
			final Class<?> warnType;
			if (type.isArray())
				warnType = type.getComponentType();
			else
				warnType = type;
			if (!NO_FINAL_WARN.contains(warnType) && !warnType.isEnum())
			{
				log.warn("Can't proxy {} because the class is final.", type);
			}

			return null;
		}
		// Check and put are separate steps, so two threads may each build a proxy for the same
		// class; either one works, since proxies carry no state.
		T proxy = (T) proxyCache.get(type);
		if (proxy == null)
		{
			proxy = proxyFactory.createProxy(type, new PModelInvocationHandler());
			proxyCache.put(type, proxy);
		}
		return proxy;
	}

	private static class PModelInvocationHandler implements InvocationHandler
	{
		@Override
		public Object invoke(Object proxy, Method method, Object[] args) throws Throwable
		{
			// A cached proxy kept and called after model() or reset() lands here.
			if (model.get() == null || expression.get() == null)
				throw new PModelException("Proxy called outside of normal cycle");

			expression.get().add(getPropertyName(method));

			return createProxy(method.getReturnType());
		}
	}

	public static <T> T read(Class<T> type, IModel<? extends T> object)
	{
		return bean(type, object);
	}

	public static <T> T write(Class<T> type, IModel<? extends T> object)
	{
		return bean(type, object);
	}

	protected static String getPropertyName(Method method)
	{
		// getCity gives "City" and isActive gives "Active"; a bare "get" or "is", or a name such
		// as setCity, is rejected below.
		final String name = method.getName();
		if (name.startsWith("get") && name.length() > 3)
			return name.substring(3);

		if (name.startsWith("is") && name.length() > 2)
			return name.substring(2);

		// Cleared before throwing, as in bean(), so the error does not repeat on the next bean().
		reset();
		throw new PModelException("Not a standard javabean-type method: " + method);
	}

	public static <T> PModeler<T> modeler(Class<T> type, IModel<? extends T> object)
	{
		return new PModeler<>(type, object);
	}

	/**
	 * Keeps a type and owner so a component can start new chains repeatedly; bean(), read() and
	 * write() all call PModel.bean the same way.
	 */
	public static class PModeler<T> implements Serializable
	{
		private final Class<T> type;
		private final IModel<? extends T> model;

		public PModeler(Class<T> type, IModel<? extends T> model)
		{
			this.type = type;
			this.model = model;
		}

		/**
		 * Start to build an expression based on the proxied {@link #PModeler instance provided in the contructor}
		 */
		public T bean()
		{
			return PModel.bean(type, model);
		}
		
		public T read()
		{
			return PModel.bean(type, model);
		}

		public T write()
		{
			return PModel.bean(type, model);
		}
	}
}
