/*
 * Runs the app's start-up gate and the services its fragments share. On a fresh start, onCreate
 * launches LockCodeActivity unless the code was accepted earlier. onActivityResult then chains
 * into askPinCode, which launches PinCodeActivity only when a PIN is stored; a result other than
 * RESULT_OK from either screen finishes the activity, and passing both checks the My Log radio
 * button. Image requests go through getImageFrom, which keeps the request code so a permission
 * grant can replay it. onActivityResult then hands a file path to the one listener set through
 * setOnImageReceivedListener. The language stored in PrefsHandler is applied before the layout is
 * inflated and again before recreate().
 */
package com.app.stegvis.activities;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.app.stegvis.R;
import com.app.stegvis.commans.Config;
import com.app.stegvis.commans.Constants;
import com.app.stegvis.fragments.BaseFragment;
import com.app.stegvis.helpers.PrefsHandler;
import com.app.stegvis.interfaces.OnImageReceivedListener;
import com.app.stegvis.views.NavigationDrawerHandler;

import java.io.File;
import java.util.Locale;

/**
 * Hosts every screen. At start it asks for the unlock code and the PIN when needed, then shows
 * My Log. It also takes pictures from the camera or the gallery for the fragments.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * These must differ from the image request codes in Constants, or onActivityResult would treat
     * a picture result as a gate result and never pass it on.
     */
    private static final int LOCK_CODE_REQUEST_CODE = 1;
    private static final int PIN_CODE_REQUEST_CODE = 2;
    /**
     * All three are requested together as soon as any one is missing, and a replay needs every one
     * of them granted.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private PrefsHandler prefsHandler;
    private NavigationDrawerHandler navigationDrawerHandler;
    private OnImageReceivedListener onImageReceivedListener;
    /**
     * Kept across the permission dialog so that onRequestPermissionsResult can repeat the same
     * camera or gallery request.
     */
    private int pendingImageRequestCode;
    /**
     * Chosen before the camera starts; onActivityResult passes this field, not the result intent,
     * to the listener.
     */
    private String capturedImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Created first because getSelectedLanguage reads from it; setLocale runs before
        // super.onCreate so the new configuration is already in force when the layout is inflated.
        prefsHandler = new PrefsHandler(this);
        setLocale();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        navigationDrawerHandler = new NavigationDrawerHandler(this, R.string.app_name, R.string.app_name,
                drawerLayout, findViewById(R.id.content_frame));

        // A reload (refreshActivity) asks for neither code again.
        if (savedInstanceState == null) {
            // A stored accepted flag skips the lock screen and goes straight to the PIN step.
            if (prefsHandler.getPrefrences(Constants.IS_LOCK_CODE_ACCEPTED, false)) {
                askPinCode();
            } else {
                // The outcome returns through onActivityResult, which calls askPinCode only on
                // RESULT_OK.
                startActivityForResult(new Intent(this, LockCodeActivity.class), LOCK_CODE_REQUEST_CODE);
            }
        }
    }

    private void askPinCode() {
        // With no PIN stored, the gate ends here and My Log is selected at once.
        if (prefsHandler.getPrefrences(Constants.PIN_CODE_KEY, false)) {
            Intent intent = new Intent(this, PinCodeActivity.class);
            intent.putExtra(Constants.IS_SET_PIN_CODE, false);
            startActivityForResult(intent, PIN_CODE_REQUEST_CODE);
        } else {
            ((RadioButton) findViewById(R.id.myLog)).setChecked(true);
        }
    }

    /**
     * Replaces whatever fragment sits in content_frame; with addToBackStack, Back restores the
     * previous one. The commit runs when the main looper next processes it, not during this call.
     */
    public void switchFragment(Fragment fragment, boolean addToBackStack) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_frame, fragment);
        if (addToBackStack) {
            transaction.addToBackStack(null);
        }
        transaction.commit();
    }

    public void toggleNavigationDrawer() {
        navigationDrawerHandler.toggle();
    }

    public void lockDrawer() {
        navigationDrawerHandler.lockDrawer();
    }

    public void unlockDrawer() {
        navigationDrawerHandler.unlockDrawer();
    }

    public void lockOrientationToPortrait() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    public void unLockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
    }

    /**
     * Does nothing when no view has focus, since the window token comes from the focused view.
     */
    public void hideSoftKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * The stored language, else the device's.
     */
    public String getSelectedLanguage() {
        // For example, with nothing stored on a device set to Swedish, this returns "sv".
        return prefsHandler.getPrefrences(Constants.SELECTED_LANGUAGE, Locale.getDefault().getLanguage());
    }

    @SuppressWarnings("deprecation")
    public void setLocale() {
        // Sets both the JVM default and the resource configuration, so formatting and string
        // lookups follow the same choice.
        Locale locale = new Locale(getSelectedLanguage());
        Locale.setDefault(locale);
        Configuration configuration = getResources().getConfiguration();
        configuration.locale = locale;
        getResources().updateConfiguration(configuration, getResources().getDisplayMetrics());
    }

    /**
     * Reloads the screens in the selected language.
     */
    public void refreshActivity() {
        // Runs first so that the recreated activity's resources already use the new language.
        setLocale();
        recreate();
    }

    public void setOnImageReceivedListener(OnImageReceivedListener onImageReceivedListener) {
        this.onImageReceivedListener = onImageReceivedListener;
    }

    /**
     * Takes a picture with the camera (CAPTURE_IMAGE_REQUEST_CODE) or picks one from the gallery
     * (GALLERY_IMAGE_REQUEST_CODE), once the permissions are granted.
     */
    public void getImageFrom(int requestCode) {
        // Stored before the permission check so that a later grant can replay this same request.
        pendingImageRequestCode = requestCode;
        // One missing permission is enough to ask for all three; the return leaves the picture
        // step to onRequestPermissionsResult.
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, Constants.ALL_PERMISSION);
                return;
            }
        }
        if (requestCode == Constants.CAPTURE_IMAGE_REQUEST_CODE) {
            // The photo goes to a file named from FILE_NAME plus the current milliseconds plus
            // .jpg, so repeated captures do not overwrite each other.
            File folder = new File(Environment.getExternalStorageDirectory(), Constants.FOLDER_NAME);
            folder.mkdirs();
            File file = new File(folder, Constants.FILE_NAME + System.currentTimeMillis() + ".jpg");
            capturedImagePath = file.getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera app writes through a content URI from the FileProvider with this
            // authority, and the write flag lets it open that URI.
            intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, "com.app.stegvis.fileprovider", file));
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, requestCode);
        } else if (requestCode == Constants.GALLERY_IMAGE_REQUEST_CODE) {
            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            startActivityForResult(intent, requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Results for any other permission request are ignored here.
        if (requestCode != Constants.ALL_PERMISSION) {
            return;
        }
        // Empty results, as on an interrupted request, grant nothing.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            // One denial makes the whole result false; for example, results of granted, denied and
            // granted end as false.
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            // Repeats the permission check, which now passes and starts the camera or the gallery.
            getImageFrom(pendingImageRequestCode);
        } else {
            BaseFragment.showAlert(this, getString(R.string.error), getString(R.string.permissionRequired));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Gate results return early, so they never reach the image listener.
        if (requestCode == LOCK_CODE_REQUEST_CODE || requestCode == PIN_CODE_REQUEST_CODE) {
            if (resultCode != RESULT_OK) {
                finish();
            } else if (requestCode == LOCK_CODE_REQUEST_CODE) {
                askPinCode();
            } else {
                ((RadioButton) findViewById(R.id.myLog)).setChecked(true);
            }
            return;
        }
        // A cancelled picker, or a screen that registered no listener, drops the picture without
        // any message.
        if (resultCode != RESULT_OK || onImageReceivedListener == null) {
            return;
        }
        if (requestCode == Constants.CAPTURE_IMAGE_REQUEST_CODE) {
            // Uses the path chosen before the camera was launched.
            onImageReceivedListener.OnImageReceived(capturedImagePath);
        } else if (requestCode == Constants.GALLERY_IMAGE_REQUEST_CODE && data != null && data.getData() != null) {
            String path = getPath(data.getData());
            // If the path cannot be resolved or its extension is not in Config.extensions, an
            // alert is shown instead of passing the path on.
            if (path != null && hasAllowedExtension(path)) {
                onImageReceivedListener.OnImageReceived(path);
            } else {
                BaseFragment.showAlert(this);
            }
        }
    }

    private String getPath(Uri uri) {
        // A file URI already holds the path. A content URI is looked up in the MediaStore DATA
        // column, and the method returns null when there is no cursor or no row.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    private boolean hasAllowedExtension(String path) {
        // Takes the text after the last dot; for example, "/a/photo.JPG" gives "JPG", which is
        // matched ignoring case. With no dot, lastIndexOf gives -1, so the whole path is compared.
        String extension = path.substring(path.lastIndexOf('.') + 1);
        for (String allowed : Config.extensions) {
            if (allowed.equalsIgnoreCase(extension)) {
                return true;
            }
        }
        return false;
    }

    public Bitmap decodeSampledBitmapFromFile(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first decode reads only the size. The sample size then doubles while halving once
        // more still leaves both sides at least the requested size. Example: a 4000x3000 file with
        // a request of 1000x700 gives 2, then 4 (1000x750), then stops because 500 is less than
        // 1000, so it is decoded at 4.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int inSampleSize = 1;
        while (options.outHeight / (inSampleSize * 2) >= reqHeight && options.outWidth / (inSampleSize * 2) >= reqWidth) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    public Bitmap getRoundCornersBitmap(Bitmap bitmap) {
        // Draws a rounded rectangle as a mask, then SRC_IN keeps the picture only where the mask
        // was drawn, so the corners stay transparent in the ARGB_8888 output.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        // The corner radius is an eighth of the shorter side; for example, 40 for a 320x480
        // picture.
        float radius = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 8f;
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Shows the picture over the whole screen root; a tap closes it.
     */
    public void zoomImageFromThumb(View thumbView, Bitmap bitmap, View rootView) {
        // rootView must be a ViewGroup. The ImageView fills it and is added last so it draws over
        // the other children, and its click removes that same view.
        final ViewGroup root = (ViewGroup) rootView;
        final ImageView zoomedImageView = new ImageView(this);
        zoomedImageView.setImageBitmap(bitmap);
        zoomedImageView.setBackgroundColor(Color.BLACK);
        zoomedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                root.removeView(zoomedImageView);
            }
        });
        root.addView(zoomedImageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
