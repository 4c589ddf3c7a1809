/*
 * Stand-in for the TakePhoto library: PermissionManager and its TPermissionType enum, written from
 * this app's calls (checkPermission, onRequestPermissionsResult, handlePermissionsResult,
 * TPermissionType.WAIT). Hands on to Android's runtime permissions (ContextCompat /
 * ActivityCompat): the camera needs CAMERA, and before Android 10 both pick calls also need
 * WRITE_EXTERNAL_STORAGE (the app's manifest declares both).
 */
package com.jph.takephoto.permission;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.jph.takephoto.app.TakePhoto;
import com.jph.takephoto.model.InvokeParam;
import com.jph.takephoto.model.TContextWrap;
import com.jph.takephoto.model.TImage;
import com.jph.takephoto.model.TResult;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class PermissionManager {

    /** Request code used for ActivityCompat.requestPermissions. */
    public static final int REQUEST_CODE_PERMISSION = 0x7A01;

    public enum TPermissionType {
        /** All needed permissions are held. */
        GRANTED,
        /** The user refused at least one needed permission. */
        DENIED,
        /** Permissions were requested; the answer comes in onRequestPermissionsResult. */
        WAIT,
        /** The call needs no permission (or the result was not a TakePhoto request). */
        NOT_NEED
    }

    private PermissionManager() {
    }

    /** True for the TakePhoto calls that open the camera or the picker. */
    static boolean needsPermission(Method method) {
        return method.getName().startsWith("onPickFrom");
    }

    private static List<String> neededPermissions(Method method) {
        List<String> needed = new ArrayList<>();
        if (method == null || !needsPermission(method)) {
            return needed;
        }
        if (method.getName().startsWith("onPickFromCapture")) {
            needed.add(Manifest.permission.CAMERA);
        }
        if (Build.VERSION.SDK_INT < 29) {
            needed.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        return needed;
    }

    /**
     * GRANTED when every permission the call needs is held, NOT_NEED when it needs none;
     * otherwise asks for the missing ones and returns WAIT.
     */
    public static TPermissionType checkPermission(TContextWrap contextWrap, Method method) {
        Activity activity = contextWrap.getActivity();
        List<String> needed = neededPermissions(method);
        if (needed.isEmpty()) {
            return TPermissionType.NOT_NEED;
        }
        List<String> missing = new ArrayList<>();
        for (String p : needed) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) {
                missing.add(p);
            }
        }
        if (missing.isEmpty()) {
            return TPermissionType.GRANTED;
        }
        ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]),
                REQUEST_CODE_PERMISSION);
        return TPermissionType.WAIT;
    }

    /** Maps an Activity permission result to GRANTED/DENIED (NOT_NEED for other request codes). */
    public static TPermissionType onRequestPermissionsResult(int requestCode, String[] permissions,
                                                             int[] grantResults) {
        if (requestCode != REQUEST_CODE_PERMISSION) {
            return TPermissionType.NOT_NEED;
        }
        if (grantResults == null || grantResults.length == 0) {
            return TPermissionType.DENIED; // the request was interrupted
        }
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) {
                return TPermissionType.DENIED;
            }
        }
        return TPermissionType.GRANTED;
    }

    /**
     * GRANTED replays the held-back call; DENIED reports takeFail; anything else does nothing.
     */
    public static void handlePermissionsResult(Activity activity, TPermissionType type,
                                               InvokeParam invokeParam,
                                               TakePhoto.TakeResultListener listener) {
        if (type == TPermissionType.GRANTED) {
            if (invokeParam == null || invokeParam.getMethod() == null) {
                return;
            }
            try {
                invokeParam.getMethod().invoke(invokeParam.getProxy(), invokeParam.getArgs());
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            } catch (InvocationTargetException e) {
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                throw new IllegalStateException(cause);
            }
        } else if (type == TPermissionType.DENIED) {
            if (listener != null) {
                listener.takeFail(TResult.of(TImage.of(null)), "permission denied");
            }
        }
    }
}
