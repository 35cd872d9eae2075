// Stand-in for the maker's SDK config object (what com.cssq.base.config.ProjectConfig.config holds), written from
// its callers. Java, so that callers can write both `isVip` and `isVip()` (and `isShowAdIcon` / `isShowAdIcon()`).
package com.cssq.base.config;

import com.cssq.base.util.MMKVUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class ProjectConfigBean {

    private boolean initialized;

    /** The saved member info ("MemberInfo", as UserSession saves it) says VIP or forever VIP. */
    public boolean isVip() {
        try {
            JSONObject info = new JSONObject(MMKVUtil.INSTANCE.get("MemberInfo", "{}"));
            return info.optInt("is_vip") == 1 || info.optInt("is_forever_vip") == 1;
        } catch (JSONException e) {
            return false;
        }
    }

    /** Whether the ad marks and ad slots show: the ad service is not rebuilt, so never. */
    public boolean isShowAdIcon() {
        return false;
    }

    /** Whether this install is on the ad black list: it is not. */
    public boolean isBlackAd() {
        return false;
    }

    public String serviceQQ() {
        return AppConfigJson.appConfigValue("serviceQQ");
    }

    public String filingLink() {
        return AppConfigJson.appConfigValue("filingLink");
    }

    public String getVersion() {
        return AppConfigJson.appConfigValue("version");
    }

    /** Marks the SDK as initialized (SplashActivity calls it once the ad SDK is set up). */
    public void setIsInitialized() {
        initialized = true;
    }
}
