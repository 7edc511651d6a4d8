// Stand-in for DataFixerUpper's DynamicOps: names a serialized format (only JsonOps exists here).
package com.mojang.serialization;

public interface DynamicOps<T> {
    /** The format's empty value. */
    T empty();
}
