/*
 * Gson ObjectConstructor that returns a new, empty LinkedTreeMap on every construct call;
 * construct does not use the stored ConstructorConstructor.
 */
package unnamed;

import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.internal.ObjectConstructor;

public class LinkedTreeMapConstructor implements ObjectConstructor {
    final ConstructorConstructor constructorConstructor;

    public LinkedTreeMapConstructor(ConstructorConstructor constructorConstructor){
        this.constructorConstructor = constructorConstructor;
    }

    @Override public Object construct() {
        return new LinkedTreeMap();
    }
}
