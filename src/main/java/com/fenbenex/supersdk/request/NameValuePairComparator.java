/*
 * Orders name/value pairs by name with case-sensitive String.compareTo; a null name throws
 * NullPointerException.
 */
package com.fenbenex.supersdk.request;

import com.pudding.net28.http.NameValuePair;

import java.util.Comparator;

final class NameValuePairComparator implements Comparator<NameValuePair> {

    @Override
    public int compare(NameValuePair lhs, NameValuePair rhs) {
        return lhs.getName().compareTo(rhs.getName());
    }
}
