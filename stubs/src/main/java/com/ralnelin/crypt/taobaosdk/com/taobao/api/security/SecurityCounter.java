package com.ralnelin.crypt.taobaosdk.com.taobao.api.security;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Stand-in for the Taobao TOP SDK's SecurityCounter, which no registry here serves: counts the
 * calls of each kind and type.
 */
public class SecurityCounter {

    private static final ConcurrentHashMap<String, AtomicLong> COUNTS = new ConcurrentHashMap<String, AtomicLong>();

    public static void addEncryptCount(String type, String appKey) {
        add("encrypt." + type);
    }

    public static void addDecryptCount(String type, String appKey) {
        add("decrypt." + type);
    }

    public static void addSearchCount(String type, String appKey) {
        add("search." + type);
    }

    private static void add(String name) {
        COUNTS.putIfAbsent(name, new AtomicLong());
        COUNTS.get(name).incrementAndGet();
    }
}
