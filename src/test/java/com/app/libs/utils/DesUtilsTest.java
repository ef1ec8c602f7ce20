/*
 * Encrypts a string with DesUtils and decrypts it with the same key, then checks that a different
 * key does not give the plain text back.
 */
package com.app.libs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;

public class DesUtilsTest {

    @Test
    public void decryptsWithTheKeyItEncryptedWith() throws Exception {
        String secret = DesUtils.encrypt("hk-account", "kz2016");
        assertNotEquals("hk-account", secret);
        assertEquals("hk-account", DesUtils.decrypt(secret, "kz2016"));
    }

    @Test
    public void wrongKeyDoesNotGiveTheTextBack() throws Exception {
        String secret = DesUtils.encrypt("hk-account", "kz2016");
        String back;
        // A wrong key may throw BadPaddingException or may produce other bytes. Both count as not
        // getting the text back, and null stands for the exception.
        try {
            back = DesUtils.decrypt(secret, "other");
        } catch (javax.crypto.BadPaddingException e) {
            back = null;
        }
        assertNotEquals("hk-account", back);
    }
}
