// Stand-in for DataFixerUpper's DataResult: a codec's value or its error message.
package com.mojang.serialization;

import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final String error; // null on success

    private DataResult(R value, String error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R value) {
        return new DataResult<>(value, null);
    }

    public static <R> DataResult<R> error(Supplier<String> message) {
        return new DataResult<>(null, message.get());
    }

    /** The value; throws IllegalStateException with the error message on failure. */
    public R getOrThrow() {
        if (error != null) throw new IllegalStateException(error);
        return value;
    }
}
