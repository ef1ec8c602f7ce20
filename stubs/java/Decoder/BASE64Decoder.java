/* Stand-in for the hand-distributed Decoder.BASE64Decoder jar (not served): hands on to java.util.Base64,
 * ignoring line breaks and other characters outside the alphabet. */
package Decoder;

import java.io.IOException;
import java.util.Base64;

public class BASE64Decoder {
    public byte[] decodeBuffer(String data) throws IOException {
        try {
            return Base64.getMimeDecoder().decode(data);
        } catch (IllegalArgumentException e) {
            throw new IOException(e);
        }
    }
}
