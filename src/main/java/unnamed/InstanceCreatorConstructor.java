/*
 * Adapts a Gson InstanceCreator to Gson's internal ObjectConstructor interface. Each construct()
 * call returns whatever the creator's createInstance yields for the type fixed at construction,
 * with no caching between calls.
 */
package unnamed;

import com.google.gson.InstanceCreator;
import com.google.gson.internal.ConstructorConstructor;
import com.google.gson.internal.ObjectConstructor;

import java.lang.reflect.Type;

public class InstanceCreatorConstructor
  implements ObjectConstructor
{
  final ConstructorConstructor constructorConstructor;
  final InstanceCreator instanceCreator;
  final Type type;

  public InstanceCreatorConstructor(ConstructorConstructor constructorConstructor, InstanceCreator instanceCreator, Type type)
  {
    this.constructorConstructor = constructorConstructor;
    this.instanceCreator = instanceCreator;
    this.type = type;
  }

  @Override
  public Object construct()
  {
    return this.instanceCreator.createInstance(this.type);
  }
}
