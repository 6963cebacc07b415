package com.lorrirex.mupa.Model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * The EncodingUtil class encodes values for a URI query string.
 */
public class EncodingUtil {

    /**
     * public static String encodeURIComponent(String input)
     * Encodes input as UTF-8 the way a URI component is encoded: letters, digits and - _ . ! ~ * ' ( )
     * stay, a space becomes %20 and every other character its %XX bytes.
     * @param input
     * @return encoded input
     */
    public static String encodeURIComponent(String input){
        try {
            return URLEncoder.encode(input, "UTF-8")
                    .replaceAll("\\+", "%20")
                    .replaceAll("%21", "!")
                    .replaceAll("%27", "'")
                    .replaceAll("%28", "(")
                    .replaceAll("%29", ")")
                    .replaceAll("%7E", "~");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return input;
        }
    }
}
