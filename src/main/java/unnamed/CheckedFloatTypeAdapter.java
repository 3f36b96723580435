/*
 * Gson adapter that reads JSON numbers, or null, as Float and writes numbers while rejecting NaN
 * and infinities. Reading narrows the double to float, so 0.1 comes back as 0.1f and 1e300 becomes
 * Infinity. The write check uses floatValue, so a Double of 1e300, which is finite as a double, is
 * still rejected.
 */
package unnamed;

import com.google.gson.Gson;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

public class CheckedFloatTypeAdapter extends TypeAdapter<Object> {
	final Gson gson;

	public CheckedFloatTypeAdapter(Gson gson) {
		this.gson = gson;
	}

	@Override
	public Object read(JsonReader jsonReader) throws IOException {
		return readFloat(jsonReader);
	}

	@Override
	public void write(JsonWriter jsonWriter, Object obj) throws IOException {
		writeFloat(jsonWriter, (Number) obj);
	}

	public Float readFloat(JsonReader jsonReader) throws IOException {
		if (jsonReader.peek() == JsonToken.NULL) {
			jsonReader.nextNull();
			return null;
		}
		return (float) jsonReader.nextDouble();
	}

	public void writeFloat(JsonWriter jsonWriter, Number number) throws IOException {
		if (number == null) {
			jsonWriter.nullValue();
			return;
		}
		float floatValue = number.floatValue();
		if (Float.isNaN(floatValue) || Float.isInfinite(floatValue))
			throw new IllegalArgumentException(floatValue + " is not a valid double value as per JSON specification.");
		jsonWriter.value(number);
	}
}
