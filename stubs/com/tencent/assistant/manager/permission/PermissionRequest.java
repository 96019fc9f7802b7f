// Stand-in for the host app's permission request: what to ask for, on which Activity, and what to
// do with the answer.
package com.tencent.assistant.manager.permission;

import android.app.Activity;

public abstract class PermissionRequest {
    public final String permission;

    public PermissionRequest(String permission) {
        this.permission = permission;
    }

    public abstract Activity getActivity();

    /** Shows an explanation before the system request; true when it goes on to the request itself. */
    public boolean onExplain() {
        return false;
    }

    public abstract void onPermissionGranted();

    public abstract void onPermissionDenied();
}
