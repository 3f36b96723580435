/*
 * Gson type adapter that reads JSON numbers as Double and writes Number values, refusing NaN and
 * infinities, which JSON cannot represent. read and write only cast and delegate to readDouble and
 * writeDouble, so callers can use either the raw adapter interface or the typed helpers.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class DoubleTypeAdapter extends TypeAdapter {

    final Gson gson;

    public DoubleTypeAdapter(Gson gson) {
        this.gson = gson;
    }

    @Override
    public Object read(JsonReader reader) throws IOException {
        return readDouble(reader);
    }

    @Override
    public void write(JsonWriter writer, Object value) throws IOException {
        writeDouble(writer, (Number) value);
    }

    public Double readDouble(JsonReader reader) throws IOException {
        Double result = null;
        // A JSON null is consumed and returned as null rather than as a number.
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
        } else {
            // nextDouble throws if the current token cannot be read as a double.
            result = reader.nextDouble();
        }
        return result;
    }

    public void writeDouble(JsonWriter writer, Number value) throws IOException {
        if (value == null) {
            writer.nullValue();
        } else {
            double doubleValue = value.doubleValue();
            // The check runs before any output. A valid value is written as the Number it is, so
            // Integer 3 appears as 3, not 3.0.
            if (Double.isNaN(doubleValue) || Double.isInfinite(doubleValue))
                throw new IllegalArgumentException(doubleValue + " is not a valid double value as per JSON specification.");
            writer.value(value);
        }
    }

}
