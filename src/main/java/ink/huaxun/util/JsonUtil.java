package ink.huaxun.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

/**
 * Jackson kept strict about unknown properties, so a body of another shape does not parse.
 */
public class JsonUtil {

    private static final ObjectMapper MAPPER = new ObjectMapper();

    public static String toString(Object object) {
        try {
            return MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            // A serialization failure answers null, not an exception.
            return null;
        }
    }

    public static <T> T parse(String json, Class<T> clazz) {
        // A null body, as HttpUtil gives when no response came, parses to null.
        if (json == null) {
            return null;
        }
        try {
            // Unknown properties or a body that is not JSON answer null.
            return MAPPER.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            return null;
        }
    }
}
