/*
 * Empty marker type that the filter interfaces extend, so they can be handled as one kind.
 */
package com.ralnelin.crypt.fastjson.com.alibaba.fastjson.serializer;

public interface SerializeFilter {
}
