/*
 * Holds a mutable key and a mutable value of any two types, reachable both as public fields and
 * through getters and setters.
 */
package com.teldelin.gamesdk.entity;

public class Pair<K, T> {
    public K key;
    public T value;

    public Pair() {
    }

    public Pair(K key, T value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public void setKey(K key) {
        this.key = key;
    }

    public T getValue() {
        return value;
    }

    public void setValue(T value) {
        this.value = value;
    }
}
