/*
 * Stand-in for the TakePhoto library: InvokeListener, written from this app's calls (activities
 * implement invoke(InvokeParam)). TakePhotoInvocationHandler asks it before each pick call.
 */
package com.jph.takephoto.permission;

import com.jph.takephoto.model.InvokeParam;

public interface InvokeListener {
    /**
     * Called before a TakePhoto pick call runs. Returning WAIT or DENIED holds the call back;
     * GRANTED or NOT_NEED lets it run.
     */
    PermissionManager.TPermissionType invoke(InvokeParam invokeParam);
}
