/*
 * Encrypts a file into a sibling .crypt file and decrypts one back, both with AES keyed from salt
 * plus password. Each method streams the data in 8 KB blocks and posts sticky progress events as
 * it goes. It first posts a message, then a maximum of file size over 100, then running bytes
 * processed over 100, so the bar fills as bytes are processed. decrypt must receive the same salt
 * and password as encryptFile to rebuild the key.
 */
package com.lorvenix.flitebook.util;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.util.eventbus.ProgressEvents;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import org.greenrobot.eventbus.EventBus;

public class CryptoUtils {

    public static File encryptFile(String inputFile, String password, String salt)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.encrypting));

        File encrypted = new File(inputFile.concat(".crypt"));
        FileInputStream fis = new FileInputStream(inputFile);
        FileOutputStream fos = null;
        try {
        fos = new FileOutputStream(encrypted);

        byte[] passwordBytes = (salt + password).getBytes("UTF-8");
        // SHA-1 yields 20 bytes, and the next line keeps the first 16 as a 128-bit AES key; a
        // different salt or password gives a different key.
        passwordBytes = MessageDigest.getInstance("SHA-1").digest(passwordBytes);

        byte[] rawKeyBytes = Arrays.copyOf(passwordBytes, 16);

        Key key = new SecretKeySpec(rawKeyBytes, "AES");
        // "AES" alone leaves mode and padding to the provider's default, and decrypt relies on
        // that same default to read the file back.
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        CipherOutputStream cos = new CipherOutputStream(fos, cipher);

        long fileSize = new File(inputFile).length();
        // The cast applies to fileSize before the division. For a 1,000,000-byte file the max is
        // 10,000, and after the first 8192-byte block the progress is 81.
        int oneProcent = (int)fileSize / 100;
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(oneProcent));

        int read = 0, total = 0;
        byte[] block = new byte[8192];
        while ((read = fis.read(block)) != -1) {
            cos.write(block, 0, read);
            total += read;
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(total / 100));
        }

        cos.flush();
        // Closing the cipher stream finishes the cipher and writes the last block before the
        // underlying file is closed.
        cos.close();
        fis.close();
        } finally {
            if (fos != null) fos.close();
            fis.close();
        }

        // Returns the .crypt file, or null if it does not exist after writing.
        return encrypted.exists() ? encrypted : null;
    }

    public static void decrypt(String inputFile, String password, String salt, String outputFile)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMessageRes(R.string.decrypting));

        FileInputStream fis = new FileInputStream(inputFile);
        FileOutputStream fos = null;
        // Set only after all output is written; if the output stream was opened and this stays
        // false, the finally block deletes the partial output file.
        boolean done = false;
        try {
        fos = new FileOutputStream(outputFile);

        byte[] passwordBytes = (salt + password).getBytes("UTF-8");
        passwordBytes = MessageDigest.getInstance("SHA-1").digest(passwordBytes);

        byte[] rawKeyBytes = Arrays.copyOf(passwordBytes, 16);

        Key key = new SecretKeySpec(rawKeyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, key);
        CipherInputStream cis = new CipherInputStream(fis, cipher);

        long fileSize = new File(inputFile).length();
        int oneProcent = (int)fileSize / 100;
        EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryMax(oneProcent));

        int read = 0, total = 0;
        byte[] block = new byte[8192];
        while ((read = cis.read(block)) != -1) {
            fos.write(block, 0, read);
            total += read;
            EventBus.getDefault().postSticky(new ProgressEvents.UpdateSecondaryProgress(total / 100));
        }

        fos.flush();
        fos.close();
        cis.close();
        done = true;
        } finally {
            if (fos != null) {
                fos.close();
                if (!done) new File(outputFile).delete();
            }
            fis.close();
        }
    }
}
