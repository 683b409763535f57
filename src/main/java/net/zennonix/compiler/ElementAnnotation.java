/*
 * Runtime-visible metadata on element types: whether an id is required, plus parent, child and
 * attribute names given as strings.
 */
package net.zennonix.compiler;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(value={ElementType.TYPE})
@Retention(value=RetentionPolicy.RUNTIME)
public @interface ElementAnnotation {

	public boolean requiredId() default false;

	public String parent() default "";

	public String childs() default "";

	public String attributes() default "";

}
