/* Stand-in for the pudding base toolkit's Base64 encoder (com.pudding.channel.douyin); not the real library. */
package com.pudding.channel.douyin;

import java.util.Base64;

public class BASE64Encoder {
    /** Standard Base64, no line breaks. */
    public String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
