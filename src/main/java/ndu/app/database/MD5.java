/*
 * Hashes a string with MD5 and returns the digest as a 32-character lowercase hex string, or null
 * if the platform has no MD5 provider.
 */
package ndu.app.database;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {

    public String getMd5 (String pass){

        MessageDigest mdEnc;
        try
        {
            mdEnc = MessageDigest.getInstance("MD5");
            mdEnc.update(pass.getBytes(StandardCharsets.UTF_8));
            // Signum 1 reads the 16 digest bytes as a non-negative number; toString(16) drops
            // leading zeros, so a digest whose first byte is 0x0a yields only 31 characters until
            // padded below.
            String md5 = new BigInteger(1, mdEnc.digest()).toString(16);
            // Pad the hex digest with leading zeros to 32 characters
            while ( md5.length() < 32 ) {
                md5 = "0"+md5;
            }
            return md5;

        }
        catch (NoSuchAlgorithmException e1) {
            e1.printStackTrace();
        }
        return null;
    }
}
