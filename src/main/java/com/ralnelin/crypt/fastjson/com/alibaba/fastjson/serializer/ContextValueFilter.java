/*
 * Value filter that also gets the BeanContext and returns the value to write.
 */
package com.ralnelin.crypt.fastjson.com.alibaba.fastjson.serializer;

import com.alibaba.fastjson.serializer.BeanContext;

public interface ContextValueFilter extends SerializeFilter {
    Object process(BeanContext context, Object object, String name, Object value);
}
