/*
 * Filter that returns whether a property, given owner, name and value, is kept.
 */
package com.ralnelin.crypt.fastjson.com.alibaba.fastjson.serializer;

public interface PropertyFilter extends SerializeFilter {
    boolean apply(Object object, String name, Object value);
}
