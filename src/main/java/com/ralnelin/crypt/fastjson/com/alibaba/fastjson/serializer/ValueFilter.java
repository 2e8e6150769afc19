/*
 * Filter that returns the value to write, given the owner, name and original value.
 */
package com.ralnelin.crypt.fastjson.com.alibaba.fastjson.serializer;

public interface ValueFilter extends SerializeFilter {
    Object process(Object object, String name, Object value);
}
