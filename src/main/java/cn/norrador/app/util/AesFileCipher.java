/*
 * Encrypts or decrypts a whole input stream into a file using AES in CBC mode with PKCS7 padding.
 * Encrypted output is written as Base64 text, and decryption expects Base64 input. crypt returns
 * true once the write step finishes. It returns false for any mode other than encrypt or decrypt,
 * and for any exception. In every path it closes the stream it was given.
 */
package cn.norrador.app.util;

import android.util.Base64;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

class AesFileCipher {

    boolean crypt(int mode, InputStream is, String packPath) {
        // Other modes skip all work but still close the input stream, so the caller hands over
        // ownership of the stream in every case.
        if (mode == Cipher.ENCRYPT_MODE || mode == Cipher.DECRYPT_MODE) {
            FileOutputStream fos = null;
            try {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS7Padding");
                cipher.init(mode, new SecretKeySpec("".getBytes("UTF-8"), "AES"), new IvParameterSpec("".getBytes("UTF-8")));
                // The output file is opened before any reading, so it is created or truncated even
                // when reading or the cipher step then fails.
                fos = new FileOutputStream(packPath);
                // The buffer is sized from available() and filled by one read call. If that read
                // returns -1, nothing is written, yet the method still returns true.
                byte data[] = new byte[is.available()];
                if (is.read(data) != -1) {
                    byte[] encData = null;
                    if (mode == Cipher.ENCRYPT_MODE) {
                        encData = Base64.encode(cipher.doFinal(data), Base64.DEFAULT);
                    } else if (mode == Cipher.DECRYPT_MODE) {
                        encData = cipher.doFinal(Base64.decode(data, Base64.DEFAULT));
                    }
                    if(encData != null)
                        fos.write(encData, 0, encData.length);
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (null != is)
                        is.close();
                    if (null != fos)
                        fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else if (null != is) {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
