/*
 * Encrypts strings with DES in ECB mode with PKCS5 padding and encodes the result as uppercase
 * hex, and reverses that to decrypt. Both directions build the same key from a fixed string on
 * each call, so a value encrypted here decrypts with decrypt. Any failure is logged and yields
 * null.
 */
package org.briritia.domometer.settings;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import org.briritia.domometer.log.Logger;

/**
 * Класс для шифрования/дешифрования
 */
@SuppressWarnings("unused")
public class DesCipher {
    private static final String TAG = DesCipher.class.getSimpleName();

    /**
     * Дешифровать строку
     *
     * @param value Шифрованная строка
     * @return Расшифрованная строка
     */
    public static String decrypt(String value) {
        try {
            SecretKey key = createKey();

            Cipher dcipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            dcipher.init(Cipher.DECRYPT_MODE, key);
            // Reads the text as hex pairs: an odd trailing character is ignored, and a non-hex
            // pair throws and returns null. "FF" becomes 255, which byteValue turns into -1.
            int len = value.length() / 2;
            byte[] data = new byte[len];
            for (int i = 0; i < len; i++) {
                String toByte = value.substring(i * 2, i * 2 + 2);
                data[i] = Integer.valueOf(toByte, 16).byteValue();
            }
            // The decrypted bytes are decoded with the platform default charset, while encrypt
            // encodes with UTF-8.
            return new String(dcipher.doFinal(data));
        } catch (Exception e) {
            Logger.error(TAG, "Decryption error: " + e);
            return null;
        }
    }

    /**
     * Создать ключ шифрования
     *
     * @return Ключ шифрования
     * @throws Exception Исключение
     */
    private static SecretKey createKey() throws Exception {
        // DESKeySpec uses the first eight bytes, and this string is exactly eight ASCII bytes.
        byte[] raw = "Settings".getBytes("UTF8");
        return SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(raw));
    }
    
    /**
     * Зашифровать строку
     *
     * @param value Исходная строка
     * @return Шифрованная строка
     */
    public static String encrypt(String value) {
        try {
            SecretKey key = createKey();

            Cipher ecipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
            ecipher.init(Cipher.ENCRYPT_MODE, key);

            byte[] data = ecipher.doFinal(value.getBytes("UTF8"));
            if (data == null) {
                return "";
            }

            StringBuffer buf = new StringBuffer(data.length * 2);
            for (int i = 0; i < data.length; i++) {
                // Appends the high nibble, then the low nibble: byte -1 gives "FF" and byte 0x3A
                // gives "3A". PKCS5 pads to whole 8-byte blocks, so a 5-byte input yields 8 bytes
                // and 16 hex characters.
                buf.append("0123456789ABCDEF".charAt((data[i] >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(data[i] & 0x0f));
            }
            return buf.toString();
        } catch (Exception e) {
            Logger.error(TAG, "Encryption error: " + e);
            return null;
        }
    }
}
