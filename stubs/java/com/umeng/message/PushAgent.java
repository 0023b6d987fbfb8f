// Stand-in for Umeng's push SDK (a push service, not rebuilt): keeps whether push is on and the
// alias, and answers the alias callback at once.
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    private static PushAgent instance;
    private boolean enabled;
    private String alias, aliasType;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void enable() { enabled = true; }
    public boolean isEnabled() { return enabled; }
    public String getAlias() { return alias; }
    public String getAliasType() { return aliasType; }

    public void setAlias(String alias, String type, UTrack.ICallBack callBack) {
        this.alias = alias;
        this.aliasType = type;
        // Always reports success, unlike Umeng, whose answer can report failure.
        callBack.onMessage(true, alias);
    }
}
