/*
 * Attaches suppressedException to cause through Throwable.addSuppressed, implementing the platform
 * hook.
 */
package app.suppress;

import org.jetbrains.annotations.NotNull;

import platform.PlatformSupport;

public class ThrowableSuppressor extends PlatformSupport {
    @Override
    public void addSuppressed(@NotNull Throwable cause, @NotNull Throwable suppressedException) {
        cause.addSuppressed(suppressedException);
    }
}
