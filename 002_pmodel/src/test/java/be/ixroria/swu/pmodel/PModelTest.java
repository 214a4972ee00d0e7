/*
 * Tests PModel. bean returns a proxy that records a chain of getter calls, and model turns the
 * recorded chain into a read-write model over the base model. The state recorded by bean is held
 * until model consumes it. Calling model without a chain, starting a second bean before the first
 * is finished, or calling a non-getter each throw PModelException, and a new chain still works
 * after each failure. A request-cycle listener clears leftover state when a request ends.
 */
package be.ixroria.swu.pmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.Serializable;

import org.apache.wicket.markup.html.basic.Label;
import org.apache.wicket.model.IModel;
import org.apache.wicket.model.Model;
import org.apache.wicket.model.PropertyModel;
import org.apache.wicket.util.tester.WicketTester;
import org.junit.After;
import org.junit.Test;

public class PModelTest
{
	public static class Address implements Serializable
	{
		private String city;

		public Address(String city)
		{
			this.city = city;
		}

		public String getCity()
		{
			return city;
		}

		public void setCity(String city)
		{
			this.city = city;
		}
	}

	public static class Person implements Serializable
	{
		private final Address address;
		private int age;

		public Person(Address address, int age)
		{
			this.address = address;
			this.age = age;
		}

		public Address getAddress()
		{
			return address;
		}

		public int getAge()
		{
			return age;
		}

		public void setAge(int age)
		{
			this.age = age;
		}
	}

	private final IModel<Person> person = Model.of(new Person(new Address("Ghent"), 40));

	/**
	 * reset clears any chain left open, so leftovers from one test cannot make the next fail.
	 */
	@After
	public void clear()
	{
		PModel.reset();
	}

	@Test
	public void modelFollowsTheRecordedGetterChain()
	{
		IModel<String> city = PModel.model(PModel.bean(Person.class, person).getAddress().getCity());
		assertEquals("Ghent", city.getObject());
		city.setObject("Bruges");
		assertEquals("Bruges", person.getObject().getAddress().getCity());

		IModel<Integer> age = PModel.model(PModel.bean(Person.class, person).getAge());
		// The single getter getAge gives the property expression "Age", keeping the getter's
		// capital letter.
		assertEquals("Age", ((PropertyModel<Integer>) age).getPropertyExpression());
		age.setObject(41);
		assertEquals(41, person.getObject().getAge());

		// The modeler keeps the type and the base model, and read() starts a chain the same way
		// bean does.
		PModel.PModeler<Person> modeler = PModel.modeler(Person.class, person);
		assertEquals("Bruges", PModel.model(modeler.read().getAddress().getCity()).getObject());
	}

	@Test
	public void misuseThrowsAndLeavesNoState()
	{
		expectFailure(new Runnable()
		{
			public void run()
			{
				PModel.model("x");
			}
		});
		// This chain is left open, so the bean call inside the next runnable must fail.
		PModel.bean(Person.class, person);
		expectFailure(new Runnable()
		{
			public void run()
			{
				PModel.bean(Person.class, person);
			}
		});
		expectFailure(new Runnable()
		{
			public void run()
			{
				// toString is not a getter, so recording it is refused.
				PModel.bean(Person.class, person).toString();
			}
		});
	}

	private void expectFailure(Runnable misuse)
	{
		try
		{
			misuse.run();
			fail();
		}
		catch (PModelException e)
		{
			// The next chain starts from empty state.
			assertEquals("Ghent", PModel.model(PModel.bean(Person.class, person).getAddress().getCity()).getObject());
		}
	}

	@Test
	public void requestCycleListenerClearsLeftoverState()
	{
		WicketTester tester = new WicketTester();
		tester.getApplication().getRequestCycleListeners().add(new PModelRequestCycleListener());
		// This chain stays open. The second bean call below would fail unless the listener clears
		// it when the tester's request ends.
		PModel.bean(Person.class, person);
		tester.startComponentInPage(new Label("label", "x"));
		// Succeeds only because the request above ended and the listener reset the state.
		PModel.bean(Person.class, person);
	}
}
