/*
 * One-method contract producing a value of type T with no input.
 */
package com.ralnelin.crypt.util;

public interface Supplier<T> {
    T get();
}
