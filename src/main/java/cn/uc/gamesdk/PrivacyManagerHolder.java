/*
 * Keeps one process-wide SdkPrivacyManager behind synchronized accessors. getManager returns null
 * when none is set; otherwise it returns a new wrapper whose four methods forward to whatever the
 * static field holds at the moment each is called, not the instance seen when the wrapper was
 * built.
 */
package cn.uc.gamesdk;

import cn.tornevia.sdk.shell.open.SdkPrivacyManager;

public class PrivacyManagerHolder {
    private static SdkPrivacyManager manager;

    public synchronized static void setManager(SdkPrivacyManager manager) {
        PrivacyManagerHolder.manager = manager;
    }

    public synchronized static SdkPrivacyManager getManager() {
        return manager == null ? null : new SdkPrivacyManager() {
            @Override
            public boolean hadShowPrivacyDlg() {
                return manager.hadShowPrivacyDlg();
            }

            @Override
            public String getImei() {
                return manager.getImei();
            }

            @Override
            public String getImsi() {
                return manager.getImsi();
            }

            @Override
            public String getAndroidId() {
                return manager.getAndroidId();
            }
        };
    }
}
