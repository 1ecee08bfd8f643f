/*
 * Writes one string to a file, reads back a file's first line, and turns a seed into a short token
 * by SHA-1 hashing and Base64 encoding. The file helpers log any IOException at SEVERE and never
 * rethrow, so callers see no failure.
 */
package scouter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.digest.DigestUtils;

public class AuthUtil {

    /**
     * Pattern gives year then month as six digits with no separator.
     */
    public static SimpleDateFormat monFormat = new SimpleDateFormat("yyyyMM");

    /**
     * Writes pass with no line terminator, so load returns it whole unless pass contains a line
     * break.
     */
    static void save(File path, String pass) {
        BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(path));
            bw.write(pass);
            bw.close();
        } catch (IOException ex) {
            Logger.getLogger(AuthUtil.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (bw != null) {
                    bw.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(AuthUtil.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
    }

    /**
     * If opening or reading throws, the initial empty string is returned; an empty file makes
     * readLine return null.
     */
    static String load(File path) {
        FileInputStream fis = null;
        String data = "";
        try {
            fis = new FileInputStream(path);
            InputStreamReader ir = new InputStreamReader(fis);
            BufferedReader br = new BufferedReader(ir);
            data = br.readLine();
        } catch (IOException ex) {
            Logger.getLogger(AuthUtil.class.getName()).log(Level.SEVERE, null, ex);
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
            } catch (IOException ex) {
                Logger.getLogger(AuthUtil.class.getName()).log(Level.SEVERE, null, ex);
            }

        }
        return data;
    }

    /**
     * The 20-byte digest Base64-encodes to 28 characters ending in one '='. Each lowercase letter
     * is deleted along with the character after it, then any '=' left is removed, so token length
     * varies with the digest.
     */
    static String getEncrypt(String seed) {
        String ret = new String(Base64.encodeBase64(DigestUtils.sha(seed)));
        ret = ret.replaceAll("[a-z].", "");
        return ret.replaceAll("=", "");
        
    }
}
