/*
 * Gson adapter that reads JSON numbers as Float and writes any Number back as it is. A JSON null
 * is consumed and returned as null. Other values are parsed as double and narrowed, so 3.14159265
 * becomes 3.1415927f.
 */
package unnamed;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public final class FloatTypeAdapter extends TypeAdapter {
    public Object read(JsonReader reader) throws IOException {
        return this.readFloat(reader);
    }

    public void write(JsonWriter writer, Object value) throws IOException {
        this.writeNumber(writer, (Number)value);
    }

    public Number readFloat(JsonReader in) throws IOException {
        Object result = null;
        if(in.peek() == JsonToken.NULL) {
            in.nextNull();
        } else {
            result = Float.valueOf((float)in.nextDouble());
        }

        return (Number)result;
    }

    public void writeNumber(JsonWriter out, Number value) throws IOException {
        out.value(value);
    }
}
