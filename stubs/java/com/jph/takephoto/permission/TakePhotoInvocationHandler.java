/*
 * Stand-in for the TakePhoto library: TakePhotoInvocationHandler, written from this app's calls
 * (TakePhotoInvocationHandler.of(InvokeListener).bind(TakePhoto)). Hands on to
 * java.lang.reflect.Proxy: each pick call (onPickFrom...) is first shown to the InvokeListener,
 * which checks the permissions through PermissionManager; the call runs only when the answer is
 * GRANTED or NOT_NEED. All other calls go straight to the wrapped TakePhoto.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class TakePhotoInvocationHandler implements InvocationHandler {
    private final InvokeListener listener;
    private Object delegate;

    private TakePhotoInvocationHandler(InvokeListener listener) {
        this.listener = listener;
    }

    public static TakePhotoInvocationHandler of(InvokeListener listener) {
        return new TakePhotoInvocationHandler(listener);
    }

    /** Returns a proxy implementing every interface of {@code delegate} (TakePhoto). */
    public Object bind(Object delegate) {
        this.delegate = delegate;
        return Proxy.newProxyInstance(delegate.getClass().getClassLoader(),
                delegate.getClass().getInterfaces(), this);
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        if (listener != null && PermissionManager.needsPermission(method)) {
            PermissionManager.TPermissionType type =
                    listener.invoke(new InvokeParam(delegate, method, args));
            if (type != PermissionManager.TPermissionType.GRANTED
                    && type != PermissionManager.TPermissionType.NOT_NEED) {
                // Held back: PermissionManager.handlePermissionsResult replays it once granted.
                return null;
            }
        }
        try {
            return method.invoke(delegate, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
