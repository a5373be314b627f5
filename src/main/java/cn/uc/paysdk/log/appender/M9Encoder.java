/*
 * Encoder for log text built on SecurityUtil's M9 routines. encode and decode pass empty or null
 * input through unchanged. decrypt first turns the string into bytes with ISO-8859-1, the same
 * charset BaseAppender.encrypt uses to build its string.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64DecoderException;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.log.Encoder;

import java.io.UnsupportedEncodingException;

public class M9Encoder implements Encoder {

    @Override
    public String encode(String input) {
        if (!TextUtils.isEmpty(input)) {
            // Encoding uses the V_1_0_1 key constant, while decode below uses the OLD one.
            return SecurityUtil.encodeM9(input, SecurityUtil.M9_SECRET_KEY_V_1_0_1);
        }
        return input;
    }

    @Override
    public String decode(String input) {
        if (!TextUtils.isEmpty(input)) {
            return SecurityUtil.decodeM9(input, SecurityUtil.M9_SECRET_KEY_OLD);
        }
        return input;
    }

    @Override
    public String decrypt(String input) {
        // Returns null for empty input or on either exception, unlike encode and decode, which
        // return their input.
        String result = null;
        if (!TextUtils.isEmpty(input)) {
            try {
                // ISO-8859-1 maps each char below 256 back to a single byte.
                byte[] srcData = input.getBytes("ISO-8859-1");
                if (srcData.length > 0) {
                    result = SecurityUtil.decryptM9ByClientKey(srcData);
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Base64DecoderException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

}
