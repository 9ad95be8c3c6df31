package json;

import com.google.gson.Gson;

import java.lang.reflect.Type;

/**
 * The SDK's JSON reader and writer, on Gson.
 */
public class JsonConverter {

    private final Gson gson = new Gson();

    public String toJson(Object value) {
        return gson.toJson(value);
    }

    public String toJson(Object value, Type type) {
        return gson.toJson(value, type);
    }

    public <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }
}
