/*
 * Base activity that asks only for the permissions still missing and then calls onPermissionResult
 * with the same request code. The call comes at once when nothing is missing, or after the
 * system's answer returns. The callback fires whatever the user chose, so subclasses must check
 * the grants themselves.
 */
package com.lorrarix.chickenrecipes.util;

import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions not granted yet and reports through onPermissionResult once the answer
 * is in, or at once when all are granted already.
 */
public abstract class RuntimePermission extends AppCompatActivity {

    public abstract void onPermissionResult(int requestCode);

    public void requestRuntimePermissions(String[] permissions, int rationaleStringId, int requestCode) {
        final List<String> missing = new ArrayList<>();
        boolean rationale = false;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
                // The flag is set if any missing permission wants a rationale, so one toast covers
                // the whole batch.
                rationale |= ActivityCompat.shouldShowRequestPermissionRationale(this, permission);
            }
        }

        // An empty permissions array also lands here, giving the callback without any request.
        if (missing.isEmpty()) {
            onPermissionResult(requestCode);
            return;
        }
        if (rationale) {
            Toast.makeText(this, rationaleStringId, Toast.LENGTH_LONG).show();
        }
        ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onPermissionResult(requestCode);
    }
}
