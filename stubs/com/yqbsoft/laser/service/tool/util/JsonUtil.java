// Stand-in for the platform framework's JSON binder, on the Jackson that Spring Boot brings.
package com.yqbsoft.laser.service.tool.util;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JavaType;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.util.List;

public class JsonUtil {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES);

    public static JsonUtil buildNonDefaultBinder() {
        return new JsonUtil();
    }

    public <T> List<T> getJsonToList(String json, Class<T> clazz) {
        return read(json, MAPPER.getTypeFactory().constructCollectionType(List.class, clazz));
    }

    public <T> T getJsonToObject(String json, Class<T> clazz) {
        return read(json, MAPPER.constructType(clazz));
    }

    private <T> T read(String json, JavaType type) {
        try {
            return MAPPER.readValue(json, type);
        } catch (JsonProcessingException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
