/*
 * Runtime-retained annotation carrying one string value, readable through reflection while the
 * program runs.
 */
package common.analytics;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.RUNTIME)
public @interface Param {
    String value();
}
