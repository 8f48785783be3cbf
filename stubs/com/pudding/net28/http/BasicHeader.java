/* Stand-in for the pudding base toolkit's HTTP header (com.pudding.net28.http); not the real library. */
package com.pudding.net28.http;

public class BasicHeader {
    private final String name;
    private final String value;

    public BasicHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}
