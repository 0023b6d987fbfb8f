// Stand-in for Umeng's push SDK (a push service, not rebuilt): the alias callback.
package com.umeng.message;

public class UTrack {
    public interface ICallBack {
        void onMessage(boolean isSuccess, String message);
    }
}
