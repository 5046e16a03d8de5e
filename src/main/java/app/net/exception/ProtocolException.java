/*
 * Unchecked exception built from an ErrorDefinition that keeps its message and its nullable code.
 * The constructor calls printStackTrace, which prints the trace and builds a JSON summary only
 * while NetConfig's debug flag is true. Any Throwable raised there is rethrown unchecked through
 * sneakyThrow.
 */
package app.net.exception;

import app.net.NetConfig;
import app.net.error.ErrorDefinition;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import org.json.JSONObject;

public final class ProtocolException extends RuntimeException {
    @Nullable
    private Integer code;

    public ProtocolException(@NotNull ErrorDefinition definition) {
        super(definition.getMessage());
        this.code = definition.getCode();
        printStackTrace();
    }

    @Override
    public final void printStackTrace() {
        try {
            if (NetConfig.Companion.getDebug()) {
                super.printStackTrace();
                JSONObject error = new JSONObject();
                error.put("code", code);
                error.put("message", getMessage());
                error.toString();
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T erases at runtime, so the original Throwable is thrown unchanged; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }
}
