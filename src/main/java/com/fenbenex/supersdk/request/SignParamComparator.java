/*
 * Gives parameter pairs a total, repeatable order, so sorting the same set always yields the same
 * sequence: name first, then value to break ties.
 */
package com.fenbenex.supersdk.request;

import com.pudding.net28.http.NameValuePair;

import java.util.Comparator;

/**
 * Orders pairs by name, then by value (case-sensitive; null sorts first), for signParams.
 */
final class SignParamComparator implements Comparator<NameValuePair> {

    @Override
    public int compare(NameValuePair lhs, NameValuePair rhs) {
        int byName = compareNullFirst(lhs.getName(), rhs.getName());
        return byName != 0 ? byName : compareNullFirst(lhs.getValue(), rhs.getValue());
    }

    private static int compareNullFirst(String a, String b) {
        if (a == null) {
            return b == null ? 0 : -1;
        }
        // compareTo compares UTF-16 code units, so "B" sorts before "a" and "Z" before "b".
        return b == null ? 1 : a.compareTo(b);
    }
}
