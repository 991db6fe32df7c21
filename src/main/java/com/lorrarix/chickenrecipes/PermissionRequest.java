/*
 * Requests external storage write access with request code 10 and the R.string.permission text,
 * then opens Home and closes itself.
 */
package com.lorrarix.chickenrecipes;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import com.lorrarix.chickenrecipes.util.RuntimePermission;

public class PermissionRequest extends RuntimePermission {

    @Override
    public void onPermissionResult(int requestCode) {
        // requestCode is never checked, so Home opens for any result that arrives here.
        startActivity(new Intent(this, Home.class));
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_home);

        requestRuntimePermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, R.string.permission, 10);

    }
}
