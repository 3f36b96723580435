/*
 * Supplies Gson with a new LinkedHashMap each time an object is needed, so decoded maps keep their
 * keys in insertion order.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.util.LinkedHashMap;

public class MapConstructor implements ObjectConstructor {


    public MapConstructor(ConstructorConstructor constructorConstructor) {

        this.constructorConstructor = constructorConstructor;
    }

    final ConstructorConstructor constructorConstructor;

    @Override
    public Object construct() {
        return new LinkedHashMap<Object, Object>();
    }
}
