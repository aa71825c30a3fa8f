package com.zalnera.sdk.pplibrary.sender.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * One request of a sender interface: host url, path pattern url_br ({field} placeholders are
 * filled from HttpProtcolParam arguments), method, body type ("json" or form) and answer type.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface HttpSenderCommand {
    String url();

    String url_br() default "";

    String method() default "GET";

    String contentType() default "";

    Class responseBean();

    boolean isList() default false;

    boolean addExtraParam() default false;

    /**
     * Parse only the answer's "data" field into responseBean.
     */
    boolean parseDataField() default false;
}
