/*
 * Stand-in for the TakePhoto library: InvokeParam, written from this app's calls (getMethod()).
 * Describes a TakePhoto call held back by TakePhotoInvocationHandler until permissions are granted;
 * PermissionManager.handlePermissionsResult replays it.
 */
package com.jph.takephoto.model;

import java.lang.reflect.Method;

public class InvokeParam {
    private final Object proxy;
    private final Method method;
    private final Object[] args;

    /**
     * @param proxy  the object the call is replayed on (the TakePhoto implementation)
     * @param method the TakePhoto method called
     * @param args   its arguments
     */
    public InvokeParam(Object proxy, Method method, Object[] args) {
        this.proxy = proxy;
        this.method = method;
        this.args = args;
    }

    public Object getProxy() {
        return proxy;
    }

    public Method getMethod() {
        return method;
    }

    public Object[] getArgs() {
        return args;
    }
}
