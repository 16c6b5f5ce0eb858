/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding. The key is the UTF-8
 * bytes of the id from AppUtils.getDeviceId, and the iv is the array set in the constructor.
 * encrypt turns UTF-8 text into Base64 text and decrypt reverses it, so a value decrypts only on a
 * device reporting the same id. Both methods swallow every failure and return null.
 */
package app.task;

import android.content.Context;
import android.util.Base64;

import lib.shared.app.common.base.util.AppUtils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CryptoHelper {

    public Context context;
    public byte[] iv;

    public CryptoHelper(Context context) {
        this.context = context;
        this.iv = new byte[] {0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0};
    }

    public String encrypt(final String data) {
        try {
            String SECRET_KEY = AppUtils.getDeviceId(context);
            byte[] rawData = data.getBytes("UTF-8");
            IvParameterSpec ivParamSpec = new IvParameterSpec(iv);
            // AES accepts only 16, 24 or 32 key bytes, so a device id of any other UTF-8 length
            // makes init throw and the method return null.
            SecretKeySpec keySpec = new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParamSpec);
            byte[] cipheredBytes = cipher.doFinal(rawData);
            // Base64.DEFAULT inserts line breaks into longer output; decrypt decodes with the same
            // flag, which accepts them.
            return Base64.encodeToString(cipheredBytes, Base64.DEFAULT);
        } catch (Throwable e) {
            return null;
        }
    }

    public String decrypt(final String cipherText) {
        try {
            String SECRET_KEY = AppUtils.getDeviceId(context);
            byte[] rawData = Base64.decode(cipherText, Base64.DEFAULT);
            IvParameterSpec ivParamSpec = new IvParameterSpec(iv);
            SecretKeySpec keySpec = new SecretKeySpec(SECRET_KEY.getBytes("UTF-8"), "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec, ivParamSpec);
            byte[] decryptedBytes = cipher.doFinal(rawData);
            return new String(decryptedBytes, "UTF-8");
        } catch (Throwable e) {
            return null;
        }
    }

}
