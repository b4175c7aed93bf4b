package com.solrenia.core.base;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.os.Build;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.solrenia.core.api_response.Res_Currency;
import com.solrenia.core.utils.App_Setting;
import com.solrenia.core.utils.BaseVars;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Base of every activity: app language, progress dialog, runtime permissions, image compression.
 */
public abstract class CoreBaseActivity extends AppCompatActivity {

    private static final Map<Activity, Dialog> progressDialogs = new WeakHashMap<>();
    private static int startedActivities = 0;

    /** Called when every permission of requestAppPermissions(perms, requestCode) is granted. */
    public abstract void onPermissionsGranted(int requestCode);

    /** Called when at least one permission of requestAppPermissions(perms, requestCode) is refused. */
    public abstract void onPermissionsDenied(int requestCode);

    /** Applies the language stored under Pref_App_Language, if any, to this activity. */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(withAppLanguage(newBase));
    }

    private static Context withAppLanguage(Context base) {
        String lang = base.getSharedPreferences(BaseVars.PREF_NAME, Context.MODE_PRIVATE)
                .getString("Pref_App_Language", "");
        if (lang == null || lang.equals("")) return base;
        Locale locale = new Locale(lang);
        Locale.setDefault(locale);
        Configuration config = new Configuration(base.getResources().getConfiguration());
        config.setLocale(locale);
        return base.createConfigurationContext(config);
    }

    @Override
    protected void onStart() {
        super.onStart();
        startedActivities++;
        BaseVars.APP_BACKGROUND = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        startedActivities = Math.max(0, startedActivities - 1);
        BaseVars.APP_BACKGROUND = startedActivities == 0;
    }

    /**
     * Sets BaseVars.staUserCurrency to the currency of App_Setting.listCurrency chosen in
     * Pref_User_Currency (default App_Setting.currency), or the first one when none matches.
     */
    public void AccessAppInfo() {
        SharedPreferences pref = getSharedPreferences(BaseVars.PREF_NAME, MODE_PRIVATE);
        String code = pref.getString("Pref_User_Currency", App_Setting.currency);
        ArrayList<Res_Currency> list = App_Setting.listCurrency;
        if (list.isEmpty()) return;
        Res_Currency chosen = list.get(0);
        for (Res_Currency c : list) {
            if (c.getCurrency_code().equals(code)) chosen = c;
        }
        BaseVars.staUserCurrency = chosen;
    }

    /** Shows a modal progress dialog on the activity; a second call while one shows does nothing. */
    public static void showProgress(Activity activity) {
        if (activity == null) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(() -> showProgress(activity));
            return;
        }
        if (activity.isFinishing() || activity.isDestroyed()) return;
        Dialog dialog = progressDialogs.get(activity);
        if (dialog != null && dialog.isShowing()) return;
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        if (dialog.getWindow() != null)
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        progressDialogs.put(activity, dialog);
        dialog.show();
    }

    /** Dismisses the progress dialog of the activity, if any; safe to call twice or after finish. */
    public static void hideProgress(Activity activity) {
        if (activity == null) return;
        if (Looper.myLooper() != Looper.getMainLooper()) {
            activity.runOnUiThread(() -> hideProgress(activity));
            return;
        }
        Dialog dialog = progressDialogs.remove(activity);
        if (dialog != null && dialog.isShowing() && !activity.isDestroyed()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException ignored) {
                // the window was already detached
            }
        }
    }

    /** Hides the soft keyboard from the focused view. */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) view = getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Calls onPermissionsGranted at once when all perms are granted, otherwise asks the user and
     * answers through onRequestPermissionsResult.
     */
    public void requestAppPermissions(String[] perms, int requestCode) {
        String[] needed = neededPermissions(perms);
        boolean granted = true;
        for (String p : needed) {
            if (ContextCompat.checkSelfPermission(this, p) != PackageManager.PERMISSION_GRANTED) granted = false;
        }
        if (granted) onPermissionsGranted(requestCode);
        else ActivityCompat.requestPermissions(this, needed, requestCode);
    }

    /**
     * Drops the storage permissions that the running Android version never grants (images come
     * through the picker there): WRITE from Android 11, READ from Android 13.
     */
    static String[] neededPermissions(String[] perms) {
        ArrayList<String> list = new ArrayList<>();
        for (String p : perms) {
            if (p.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) continue;
            if (p.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) continue;
            list.add(p);
        }
        return list.toArray(new String[0]);
    }

    static boolean allGranted(int[] grantResults) {
        for (int r : grantResults) {
            if (r != PackageManager.PERMISSION_GRANTED) return false;
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && allGranted(grantResults)) onPermissionsGranted(requestCode);
        else onPermissionsDenied(requestCode);
    }

    /**
     * Writes a JPEG copy of the image at path, at most 1280 px on its longer side and upright per
     * its EXIF orientation, into the cache dir and returns its path; returns path unchanged when the
     * image cannot be read.
     */
    public String compressImage(String path) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (opts.outWidth <= 0 || opts.outHeight <= 0) return path;
        int max = 1280, sample = 1;
        while (Math.max(opts.outWidth, opts.outHeight) / (sample * 2) >= max) sample *= 2;
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) return path;
        float scale = Math.min(1f, (float) max / Math.max(bitmap.getWidth(), bitmap.getHeight()));
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90) matrix.postRotate(90);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_180) matrix.postRotate(180);
            else if (orientation == ExifInterface.ORIENTATION_ROTATE_270) matrix.postRotate(270);
        } catch (Exception ignored) {
            // no EXIF data: keep the orientation
        }
        Bitmap out = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        File file = new File(getCacheDir(), "IMG_" + System.currentTimeMillis() + ".jpg");
        try (FileOutputStream fos = new FileOutputStream(file)) {
            out.compress(Bitmap.CompressFormat.JPEG, 80, fos);
        } catch (Exception e) {
            return path;
        }
        return file.getAbsolutePath();
    }
}
