// Stand-in for the host's library: marks a type as internal API of the product.
package com.inet.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marker for types that belong to the internal API.
 */
@Retention( RetentionPolicy.CLASS )
@Target( ElementType.TYPE )
public @interface InternalApi
{
}
