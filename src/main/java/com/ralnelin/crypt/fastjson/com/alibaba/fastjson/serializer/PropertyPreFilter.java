/*
 * Property filter called with the serializer, owner and name but no value, returning whether to
 * keep it.
 */
package com.ralnelin.crypt.fastjson.com.alibaba.fastjson.serializer;

import com.alibaba.fastjson.serializer.JSONSerializer;

public interface PropertyPreFilter extends SerializeFilter {
    boolean apply(JSONSerializer serializer, Object object, String name);
}
