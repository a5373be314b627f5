/*
 * Points the channel SDK's server settings (the fields of UrlHome) at the stand-in server on this machine,
 * as the tests of the game shell app and the start do.
 */
package stub.server;

import com.calvevia.sdk.constant.UrlHome;

public class LocalSettings {

    public static void pointChannelAt(String url) {
        UrlHome.INIT_URL = url + "/v2/game/initSdk";
        UrlHome.LOGIN_URL = url + "/v2/user/login";
        UrlHome.CTEATE_ORDER_URL = url + "/v2/game/create_order";
        UrlHome.UPLOAD_REAL_NAME = url + "/v2/other/realname";
        UrlHome.FORUM = url + "/forum/redpoint";
        UrlHome.SAFE_URL = url + "/sensitive_word";
        UrlHome.POINT_REPORT = url + "/logstores/buried-point/track";
        UrlHome.ACTIVE_REPORT = url + "/logstores/activation/track";
        UrlHome.UPLOAD_URL = url + "/logstores/role-info/track";
        UrlHome.BUG_REPORT = url + "/logstores/http-code/track";
    }
}
