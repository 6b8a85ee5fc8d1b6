// Stand-in for the platform framework's string checks, handed on to Spring's.
package com.yqbsoft.laser.service.tool.util;

public class StringUtils {
    public static boolean isEmpty(String str) {
        return !org.springframework.util.StringUtils.hasLength(str);
    }

    public static boolean isBlank(Object obj) {
        return obj == null || !org.springframework.util.StringUtils.hasText(obj.toString());
    }
}
