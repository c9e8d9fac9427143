// Stand-in for the host framework com.netease.ntunisdk.base, which no registry serves: the listener
// that a channel's init reports to (0 success, 1 failure).
package com.netease.ntunisdk.base;

public interface OnFinishInitListener {
    void finishInit(int code);
}
