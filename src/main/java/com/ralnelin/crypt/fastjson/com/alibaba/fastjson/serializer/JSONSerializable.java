/*
 * Lets an object write its own JSON through the given serializer, given its field name, declared
 * type and feature flags.
 */
package com.ralnelin.crypt.fastjson.com.alibaba.fastjson.serializer;

import com.alibaba.fastjson.serializer.JSONSerializer;

import java.io.IOException;
import java.lang.reflect.Type;

public interface JSONSerializable {
    void write(JSONSerializer serializer, Object fieldName, Type fieldType, int features) throws IOException;
}
