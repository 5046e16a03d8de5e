/*
 * Describes an error by an optional message and an optional integer code.
 */
package app.net.error;

import org.jetbrains.annotations.Nullable;

public interface ErrorDefinition {
    @Nullable
    String getMessage();

    @Nullable
    Integer getCode();
}
