/* Stand-in for the hand-distributed Decoder.BASE64Encoder jar (not served): hands on to java.util.Base64,
 * wrapping lines at 76 characters as that encoder does. */
package Decoder;

import java.util.Base64;

public class BASE64Encoder {
    public String encode(byte[] data) {
        return Base64.getMimeEncoder(76, "\n".getBytes()).encodeToString(data);
    }
}
