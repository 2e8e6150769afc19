/*
 * Filter that answers, for a label, whether it applies.
 */
package com.ralnelin.crypt.fastjson.com.alibaba.fastjson.serializer;

public interface LabelFilter extends SerializeFilter {
    boolean apply(String label);
}
