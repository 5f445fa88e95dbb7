/*
 * Wraps Encrypt and Decrypt using bytes from Keys.databyte: getEncrypt turns plain text into the
 * encrypted string the handlers send, and getDecrypt turns a server streams value back into plain
 * text.
 */
package com.ixlano.sisterfortendik.handler;

import android.util.Base64;

import com.google.gson.Gson;
import com.ixlano.sisterfortendik.config.secure.Decrypt;
import com.ixlano.sisterfortendik.config.secure.Encrypt;
import com.ixlano.sisterfortendik.config.secure.Keys;
import com.ixlano.sisterfortendik.config.secure.SecureData;

public class EncrDencrHandler {
    private Encrypt encrypt;
    private Decrypt decrypt;

    public EncrDencrHandler(){
    }

    public String getEncrypt(String val_encrypt) {
        String data_Aes = null;
        // Keys.databyte is read as Base64 text and decoded into the raw bytes given to
        // Encrypt.encrypt; on any exception the method returns null.
        byte[] data = Base64.decode(new String(Keys.databyte), Base64.DEFAULT);
        try {
            data_Aes = Encrypt.encrypt(data, val_encrypt);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return data_Aes;
    }

    public String getDecrypt(String val_decrypt) {
        // DECRYPTION
        String _val_decode = new String(Base64.decode(val_decrypt.getBytes(), Base64.DEFAULT));

        // parse json
        Gson gson = new Gson();
        SecureData sec_aes_data = gson.fromJson(_val_decode, SecureData.class);

        String s_keys = new String(Keys.databyte);

        byte[] data_decode = Base64.decode(s_keys, Base64.DEFAULT);

        String plain_text_key = null;
        try {
            plain_text_key = Decrypt.decrypt(data_decode, sec_aes_data.iv, sec_aes_data.value, sec_aes_data.mac);
        } catch (Exception e) {
            e.printStackTrace();
        }


        return plain_text_key;
    }

}
