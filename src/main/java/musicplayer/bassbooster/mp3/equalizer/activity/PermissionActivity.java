package musicplayer.bassbooster.mp3.equalizer.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.WeakAlertDialog;
import androidx.core.app.ActivityCompat;

import musicplayer.bassbooster.mp3.equalizer.R;

import unnamed.ActivityUtils;
import unnamed.PermissionUtils;

public class PermissionActivity extends SuperActivity {

    private static final String[] requiredPermissions = new String[]{
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * If the permissions are already held, the result is reported as true at once and no dialog is
     * shown.
     */
    protected void requestRecordPermission() {
        if (PermissionUtils.hasPermissions(this, getRequiredPermissions())) {
            onPermissionResult(true);
        } else {
            showPermissionDialog();
        }
    }

    protected String getPermissionMessage() {
        return getString(R.string.dialog_message_micro_permission);
    }

    /**
     * Subclasses may override this. The same array is used for the check, the dialog and the
     * request.
     */
    protected String[] getRequiredPermissions() {
        return requiredPermissions;
    }

    protected void showPermissionDialog() {
        // true: the permission can still be requested; false: only the settings screen can grant it
        final boolean canRequest = PermissionUtils.canRequest(this, getRequiredPermissions());
        new WeakAlertDialog.Builder(this)
                .setCancelable(false)
                .setTitle(R.string.dialog_title_permissions)
                .setMessage(getPermissionMessage())
                .setNegativeButton(R.string.dialog_button_exit, null)
                .setPositiveButton((canRequest ?
                        R.string.dialog_button_ok : R.string.dialog_button_settings), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            if (canRequest) {
                                // Below Android M permissions are granted at install, so no
                                // request is made.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    ActivityCompat.requestPermissions(PermissionActivity.this,
                                            getRequiredPermissions(), 1003);
                                }
                            } else {
                                // Opens this app's details page. Nothing from that screen is
                                // reported back through onPermissionResult.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                        Uri.parse("package:" + getPackageName()));
                                intent.addCategory(Intent.CATEGORY_DEFAULT);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        } catch (Throwable ignored) {
                        }
                    }
                })
                .show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A library that fails to load is tolerated here, as in MyApplication.
        try {
            NativeLoader.native_setup(this);
        } catch (LinkageError ignored) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results that arrive while finishing are dropped. Only request code 1003, the one
        // showPermissionDialog requests with, is handled.
        if (!ActivityUtils.isFinishing(this)) {
            if (requestCode == 1003) {
                onPermissionResult(PermissionUtils.isAllGranted(this, permissions, grantResults));
            }
        }
    }

    /**
     * Does nothing here. Subclasses override it to act on the outcome.
     */
    protected void onPermissionResult(boolean granted) {

    }
}
