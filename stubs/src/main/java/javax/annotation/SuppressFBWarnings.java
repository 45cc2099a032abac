// Stand-in for the host's library: the FindBugs suppression annotation that the code imports from javax.annotation.
package javax.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * Suppresses FindBugs warnings on the annotated element.
 */
@Retention( RetentionPolicy.CLASS )
public @interface SuppressFBWarnings
{
    /**
     * @return the names of the suppressed bug patterns
     */
    String[] value() default {};

    /**
     * @return why the warnings are suppressed
     */
    String justification() default "";
}
