package be.ixroria.swu.events;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Mark an event handler methods. The method should have one of these signatures:
 * <ul>
 * <li>void method(&lt;event&gt;)</li>
 * <li>void method(&lt;event&gt;, IEvent)</li>
 * </ul>
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.METHOD })
public @interface OnEvent {

}
