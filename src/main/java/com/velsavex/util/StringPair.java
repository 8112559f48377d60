/*
 * Mutable holder for one string key and its string value, both public and starting as null.
 */
package com.velsavex.util;

/**
 * 键值对
 */
public class StringPair {
    public String key;
    public String value;
}
