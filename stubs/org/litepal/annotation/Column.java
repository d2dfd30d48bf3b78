// Stand-in for LitePal's @Column (org.litepal.guolindev:core, an AAR not served here): column options
// of a model field. The field named id is the row's primary key, whatever its options.
package org.litepal.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface Column {
    String defaultValue() default "";

    boolean unique() default false;
}
