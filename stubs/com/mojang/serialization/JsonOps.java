// Stand-in for DataFixerUpper's JsonOps: the Gson JSON format for codecs.
package com.mojang.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;

public final class JsonOps implements DynamicOps<JsonElement> {
    public static final JsonOps INSTANCE = new JsonOps();

    private JsonOps() {}

    @Override
    public JsonElement empty() { return JsonNull.INSTANCE; }
}
