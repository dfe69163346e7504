/*
 * Immutable two-value holder built from an annotation and a set, stored through unchecked casts to
 * F and S.
 */
package com.serjltt.moshi.adapters;

import java.lang.annotation.Annotation;
import java.util.Set;

public final class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(Annotation f, Set s) {
        this.first = (F) f;
        this.second = (S) s;
    }
}
