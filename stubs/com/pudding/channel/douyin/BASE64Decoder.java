/* Stand-in for the pudding base toolkit's Base64 decoder (com.pudding.channel.douyin); not the real library. */
package com.pudding.channel.douyin;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    /** Lenient (MIME) Base64: line breaks are ignored; malformed input throws IOException. */
    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
