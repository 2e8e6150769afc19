package com.ralnelin.crypt.util;

/**
 * Type order is result then input, reversed from java.util.function.Function.
 */
public interface Function<T,I> {
    T apply(I input);
}
