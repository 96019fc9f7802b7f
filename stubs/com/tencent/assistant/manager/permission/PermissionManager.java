// Stand-in for the host app's permission manager: hands on to Android's permission request and
// hands the answer back to the request.
package com.tencent.assistant.manager.permission;

import android.content.pm.PackageManager;

public class PermissionManager {
    public static final int REQUEST_CODE = 0x51;
    private static final PermissionManager INSTANCE = new PermissionManager();

    private PermissionRequest pending;

    public static PermissionManager get() {
        return INSTANCE;
    }

    public void requestPermission(PermissionRequest request) {
        if (request.getActivity().checkSelfPermission(request.permission) == PackageManager.PERMISSION_GRANTED) {
            request.onPermissionGranted();
        } else if (!request.onExplain()) {
            requestSystemPermission(request);
        }
    }

    public void requestSystemPermission(PermissionRequest request) {
        pending = request;
        request.getActivity().requestPermissions(new String[]{request.permission}, REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        PermissionRequest request = pending;
        if (requestCode != REQUEST_CODE || request == null) {
            return;
        }
        pending = null;
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            request.onPermissionGranted();
        } else {
            request.onPermissionDenied();
        }
    }
}
