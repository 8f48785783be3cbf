/* Stand-in for the pudding base toolkit's form pair (com.pudding.net28.http); not the real library. */
package com.pudding.net28.http;

public interface NameValuePair {
    String getName();

    String getValue();
}
