/*
 * Adapts a Gson instance to the JsonSerializationContext interface so custom serializers can turn
 * nested values into JSON trees; both overloads delegate straight to Gson.toJsonTree, the second
 * passing the given type for generic values.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;

/**
 *
 *	Context for serialization that simply uses the gson object.
 *
 */
public class GsonSerializationContext implements JsonSerializationContext {
    final Gson gson;

    public GsonSerializationContext(Gson gson) {
        this.gson = gson;
    }

    @Override
    public JsonElement serialize(Object src) {
        return gson.toJsonTree(src);
    }

    @Override
    public JsonElement serialize(Object src, Type typeOfSrc) {
        return gson.toJsonTree(src, typeOfSrc);
    }

}
