/*
 * Serializer whose write receives a BeanContext in place of the field name, declared type and
 * feature flags.
 */
package com.ralnelin.crypt.fastjson.com.alibaba.fastjson.serializer;

import com.alibaba.fastjson.serializer.BeanContext;
import com.alibaba.fastjson.serializer.JSONSerializer;

import java.io.IOException;

public interface ContextObjectSerializer extends ObjectSerializer {
    void write(JSONSerializer serializer, Object object, BeanContext context) throws IOException;
}
