// Stand-in for the unserved library com.ornach.bitpermission (BitPermission): only the members
// the app calls.
package com.ornach.bitpermission;

import java.util.ArrayList;

public interface PermissionListener {
    void onPermissionGranted();

    void onPermissionDenied(ArrayList<String> deniedPermissions);
}
