package com.solrenia.core.base;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Base of every fragment: the host activity and runtime permissions.
 */
public abstract class CoreBaseFragment extends Fragment {

    /** The host activity, set in onAttach, so before onCreate. */
    protected Activity activity;

    /** Called when every permission of requestAppPermissions(perms, requestCode) is granted. */
    public abstract void onPermissionsGranted(int requestCode);

    /** Called when at least one permission of requestAppPermissions(perms, requestCode) is refused. */
    public abstract void onPermissionsDenied(int requestCode);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = context instanceof Activity ? (Activity) context : getActivity();
    }

    /**
     * Calls onPermissionsGranted at once when all perms are granted, otherwise asks the user and
     * answers through onRequestPermissionsResult.
     */
    public void requestAppPermissions(String[] perms, int requestCode) {
        String[] needed = CoreBaseActivity.neededPermissions(perms);
        boolean granted = true;
        for (String p : needed) {
            if (ContextCompat.checkSelfPermission(activity, p) != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) onPermissionsGranted(requestCode);
        else requestPermissions(needed, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && CoreBaseActivity.allGranted(grantResults)) onPermissionsGranted(requestCode);
        else onPermissionsDenied(requestCode);
    }
}
