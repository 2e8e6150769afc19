/*
 * Filter that returns the property name to write, given owner, name and value.
 */
package com.ralnelin.crypt.fastjson.com.alibaba.fastjson.serializer;

public interface NameFilter extends SerializeFilter {
    String process(Object object, String name, Object value);
}
