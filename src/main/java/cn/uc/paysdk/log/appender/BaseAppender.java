/*
 * Holds the formatter and optional encoder that appenders share, and gives them two ways to turn
 * text into output. format runs the formatter and then the encoder. encrypt runs the string
 * through SecurityUtil and turns the resulting bytes back into a string with ISO-8859-1, which
 * maps each byte to exactly one char so the bytes survive the round trip.
 */
package cn.uc.paysdk.log.appender;

import android.text.TextUtils;

import cn.uc.paysdk.common.security.Base64DecoderException;
import cn.uc.paysdk.common.security.SecurityUtil;
import cn.uc.paysdk.log.Appender;
import cn.uc.paysdk.log.Encoder;
import cn.uc.paysdk.log.Formatter;
import cn.uc.paysdk.log.LogContext;
import cn.uc.paysdk.log.LogEvent;

import java.io.UnsupportedEncodingException;

public abstract class BaseAppender implements Appender {

    protected Formatter formatter;
    protected Encoder encoder;

    @Override
    public void setFormatter(Formatter formatter) {
        this.formatter = formatter;
    }

    public void setEncoder(Encoder encoder) {
        this.encoder = encoder;
    }

    protected String format(LogContext context, LogEvent logEvent) {
        // With no formatter the result is an empty string, which NetworkAppender treats as nothing
        // to send.
        if (formatter == null) {
            return "";
        }

        String content = formatter.format(context, logEvent);
        return applyEncoder(content);
    }

    String applyEncoder(String content) {
        // Empty or null content, or a missing encoder, passes the text through unchanged.
        if (TextUtils.isEmpty(content) || encoder == null) {
            return content;
        }
        return encoder.encode(content);
    }

    /**
     * Empty input, or either caught exception, gives an empty string, which FileAppender then
     * skips writing.
     */
    String encrypt(String src) {
        if (!TextUtils.isEmpty(src)) {
            try {
                byte[] bs = SecurityUtil.encryptM9(src);
                return new String(bs, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (Base64DecoderException e) {
                e.printStackTrace();
            }
        }
        return "";
    }

}
