/*
 * Lets the user pick an image from the gallery or take one with the camera, then passes the
 * image's file path to Translate_Camera_Activity under the "picture" extra. onCreate requests
 * storage or media permissions, creates the CameraTranslate picture folder, warns when offline,
 * registers the result launchers and wires the click listeners. Gallery picks flow through
 * selectPhoto and camera captures through cameraPhoto. Camera shots go to one shared file,
 * fileCache inside MEDIA_PATH11 on API 30 and up or MEDIA_PATH10 below, so the capture click and
 * every later reader pick the folder by the same SDK test. A banner ad is built only when the
 * "INAPP" preference is false, and the lifecycle callbacks pause, resume and destroy it.
 */
package com.camera.translate.languages;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowMetrics;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.camera.translate.languages.history.PathUtil;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Silences deprecation warnings for older APIs used below, such as startActivityForResult,
 * onActivityResult, getActiveNetworkInfo and getDefaultDisplay.
 */
@SuppressWarnings("deprecation")
public class PhotoImage extends AppCompatActivity {

    private static final String TAG = "PhotoImage";
    /**
     * Request codes matched in onActivityResult; launches made through the registered
     * ActivityResultLaunchers do not pass through that method.
     */
    private static final int REQUEST_GALLERY = 0;
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_CROP = 5;
    private static final int REQUEST_CROP_VIDEO = 6;

    /**
     * Shares the value 0 with REQUEST_GALLERY without clashing, because permission answers arrive
     * in onRequestPermissionsResult, not onActivityResult.
     */
    private static final int MY_PERMISSIONS_REQUESTS = 0;

    private Uri imageUri;

    private FrameLayout adContainerView;
    private AdView adView;
    /**
     * Gallery picker launcher; its returned URI goes to selectPhoto.
     */
    ActivityResultLauncher<Intent> someActivityResultLauncher;
    /**
     * Camera launcher; on RESULT_OK it calls cameraPhoto, which reads the shared fileCache photo
     * rather than any returned intent.
     */
    ActivityResultLauncher<Intent> camActivityResultLauncher;
    ActivityResultLauncher<Intent> cropActivityResultLauncher;
    ActivityResultLauncher<Intent> cropCamActivityResultLauncher;

    // FOR FOUND FOLDER
    String MEDIA_PATH10 = "" ,MEDIA_PATH11 = "";

    /**
     * Name of the single camera photo file; each capture deletes and rewrites it in the
     * API-dependent folder.
     */
    private String fileCache = "photo.jpg";

    /**
     * Set on the first global layout so the banner is loaded only once.
     */
    private boolean initialLayoutComplete = false;
    /**
     * Both folder paths are computed once at construction; which one is used is chosen later by
     * the same API 30 test wherever the photo path is built.
     */
    public PhotoImage() {
        MEDIA_PATH10 = Environment.getExternalStorageDirectory().getAbsolutePath() + "/CameraTranslate";
        MEDIA_PATH11 = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath() + "/CameraTranslate";
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Repeats the folder creation once the user has answered, whatever the grant results,
        // because the attempt at the end of requestPermissions runs before the asynchronous
        // permission dialog returns.
        if (requestCode == MY_PERMISSIONS_REQUESTS) {
            // API 30 and up uses the Pictures-based path, lower levels the storage-root path,
            // matching every other place that builds the photo path.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                File folder1 = new File(MEDIA_PATH11);
                if (!folder1.exists()) {
                    folder1.mkdirs();
                }
            } else {
                File folder1 = new File(MEDIA_PATH10);
                if (!folder1.exists()) {
                    folder1.mkdirs();
                }
            }

        }
    }

    /**
     * Asks for the permissions this screen needs, then creates the photo folder straight away; the
     * request is asynchronous, so the user's answer arrives later in onRequestPermissionsResult.
     */
    private void requestPermissions() {
        // On API 33 and up READ_MEDIA_IMAGES is requested on every call, since both branches of
        // the rationale test make the same request.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_MEDIA_IMAGES)) {
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, MY_PERMISSIONS_REQUESTS);

            } else {
                PermissionRequester.requestPermissions(this, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, MY_PERMISSIONS_REQUESTS);

            }
        } else {
            // Below API 33 only permissions not yet granted are collected, so with both
            // WRITE_EXTERNAL_STORAGE and CAMERA granted the list stays empty and no dialog is
            // shown.
            List<String> listPermissionsNeeded = new ArrayList<>();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    !=
                    PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                    !=
                    PERMISSION_GRANTED) {
                listPermissionsNeeded.add(Manifest.permission.CAMERA);
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[0]), MY_PERMISSIONS_REQUESTS);


            }
        }

        // mkdirs returns false rather than throwing when it cannot create the folder, and that
        // result is not checked here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File folder1 = new File(MEDIA_PATH11);
            if (!folder1.exists()) {
                folder1.mkdirs();
            }
        } else {
            File folder1 = new File(MEDIA_PATH10);
            if (!folder1.exists()) {
                folder1.mkdirs();
            }
        }

    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_image);

        getWindow().setStatusBarColor(getResources().getColor(R.color.bar_menu));
        getWindow().setNavigationBarColor(getResources().getColor(R.color.contents_text));

        requestPermissions();

        // The dialog only informs: the screen stays usable offline and the OK button just cancels
        // it.
        if (!isOnline()) {
            DialogInterface.OnClickListener dialogClickListener;
            dialogClickListener = (dialog, which) -> dialog.cancel();

            new AlertDialog.Builder(PhotoImage.this).setTitle(getResources().getString(R.string.string_text_alert)).setMessage(R.string.no_internet).setPositiveButton(R.string.ok, dialogClickListener).show();
        }
        // All four launchers are registered here in onCreate, because registerForActivityResult
        // must run before the activity reaches STARTED.
        someActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        Intent data = result.getData();
                        // A null result intent is skipped; otherwise the picked URI goes to
                        // selectPhoto, which resolves it to a path and opens the translation
                        // screen.
                        if (data != null) {
                            Uri selectedImage = data.getData();
                            this.selectPhoto(selectedImage);
                        }
                    }
                });
        camActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // The result intent is not read; cameraPhoto opens the file the capture click
                    // named as EXTRA_OUTPUT.
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        this.cameraPhoto();
                    }
                });
        cropActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    if (result.getResultCode() == Activity.RESULT_OK) {
                        // There are no request codes
                        try {
                            Intent data = result.getData();

                            if (data != null) {
                                Uri selectedImage = data.getData();
                                // PathUtil turns the returned content URI into a file path, which
                                // is logged and sent as the "picture" extra with request code 12,
                                // whose result onActivityResult ignores.
                                String path =PathUtil.getPath(this,selectedImage);
                                Intent imagingtranlation = new Intent(
                                        Intent.ACTION_VIEW);
                                imagingtranlation.setClassName(this,
                                        Translate_Camera_Activity.class.getName());
                                imagingtranlation
                                        .putExtra("picture", path);
                                Log.d("TAG", "orientationpath: " + path);
                                startActivityForResult(imagingtranlation, 12);
                            }
                        }catch (Exception e){

                        }
                    }
                });
        cropCamActivityResultLauncher = registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                result -> {
                    // Requires RESULT_OK and a non-null intent, yet the intent's contents are not
                    // used: the image sent is always the shared fileCache photo in the
                    // API-dependent folder.
                    if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                        try {
                            String pathvar;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                pathvar=MEDIA_PATH11;
                            } else {
                                pathvar=MEDIA_PATH10;
                            }
                            File f = new File(pathvar, this.fileCache);
                            Intent imagingtranlation = new Intent(
                                    Intent.ACTION_VIEW);
                            imagingtranlation.setClassName(this,
                                    Translate_Camera_Activity.class.getName());
                            imagingtranlation
                                    .putExtra("picture", f.getAbsolutePath());

                            startActivityForResult(imagingtranlation, 12);

                        } catch (Exception e) {
                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.string_txt_img_err),Toast.LENGTH_SHORT).show();
                        }



                    }
                });

        // Both gallery controls open the system picker filtered to image MIME types and route the
        // pick through someActivityResultLauncher.
        findViewById(R.id.img_select_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                    Intent i = new Intent(
                            Intent.ACTION_PICK);
                    i.setType("image/*");
                    someActivityResultLauncher.launch(i);


            }
        });

        // Same action as img_select_photo.
        findViewById(R.id.select_photo).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent i = new Intent(
                        Intent.ACTION_PICK);
                i.setType("image/*");
                someActivityResultLauncher.launch(i);

            }
        });

        findViewById(R.id.img_camera_capture).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {

                    // allow handing a file:// uri to the camera app
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                    }

                    // define the file-name to save photo taken by Camera
                    String pathvar;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        pathvar=MEDIA_PATH11;
                    } else {
                        pathvar=MEDIA_PATH10;
                    }
                    File out = new File(pathvar, fileCache);

                    // The earlier photo is removed first, so after a successful capture the file
                    // at this path is the new shot.
                    if (out.exists()) {
                        out.delete();
                    }
                    imageUri = Uri.fromFile(out);
                    Intent i = new Intent();
                    i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    camActivityResultLauncher.launch(i);

                } catch (Exception e) {
                }

            }
        });

        // Same capture flow as img_camera_capture: relax the VM policy, delete the old photo and
        // launch the camera onto fileCache.
        findViewById(R.id.camera_capture).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                try {
                    // allow handing a file:// uri to the camera app
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
                        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                        StrictMode.setVmPolicy(builder.build());
                    }

                    // define the file-name to save photo taken by Camera
                    String pathvar;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        pathvar=MEDIA_PATH11;
                    } else {
                        pathvar=MEDIA_PATH10;
                    }
                    File out = new File(pathvar, fileCache);

                    if (out.exists()) {
                        out.delete();
                    }
                    imageUri = Uri.fromFile(out);
                    Intent i = new Intent();
                    i.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
                    i.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
                    camActivityResultLauncher.launch(i);

                } catch (Exception e) {
                }

            }
        });

        // When the "INAPP" flag is true no AdView is created, adView stays null, and the lifecycle
        // callbacks skip it through their null checks.
        if (!getPurchaseValueFromPref()) {
            adContainerView = findViewById(R.id.fl_adplaceholder);

            adView = new AdView(this);

            adContainerView.addView(adView);

            ViewTreeObserver viewTreeObserver = adContainerView.getViewTreeObserver();
            // The banner loads on the first global layout, when the container normally has a
            // measured width for getAdSize; the listener stays attached, but the flag stops later
            // layouts from loading again.
            viewTreeObserver.addOnGlobalLayoutListener(() -> {
                if (!initialLayoutComplete) {
                    initialLayoutComplete = true;

                    loadBanner();
                }
            });
        }


        ImageView imgBack = findViewById(R.id.imgBack);
        // In right-to-left locales the back button image is replaced by the arow drawable.
        if (isRTL()) {
            imgBack.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.arow));
        }

        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     Method to Load Admob Banner Ad*
     */
    private void loadBanner() {
        // Create an ad request.
        adView.setAdUnitId(getResources().getString(R.string.ad_unit_id));

        // Ad unit and size are set before loadAd; this runs from the layout listener, so the
        // container width is usually known by now.
        adView.setAdSize(getAdSize());

        AdRequest adRequest = new AdRequest.Builder().build();

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
    }

    /**
     * Computes an anchored adaptive banner size from the container width in dp, using the window
     * width while the container still reports 0. Example: a 1080 px container at density 2.75
     * gives 1080 / 2.75 = 392.7, truncated to 392 dp.
     */
    private AdSize getAdSize() {
        try {
            // Determine the screen width (less decorations) to use for the ad width.
            int adWidth;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                WindowMetrics windowMetrics = this.getWindowManager()
                        .getCurrentWindowMetrics();
                // API 30 and up reads the width from the current window bounds; lower levels fill
                // DisplayMetrics from the default display.
                adWidth = windowMetrics.getBounds().width();
            } else {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                this.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                adWidth = displayMetrics.widthPixels;
            }

            // Calculate the ad width
            float widthPixels = adWidth;

            // If the ad hasn't been laid out, default to the full screen width.
            if (adContainerView.getWidth() != 0)
                widthPixels = adContainerView.getWidth();
            // Get the width in dp (density-independent pixels)
            int adWidthDp = (int) (widthPixels / getResources().getDisplayMetrics().density);

            return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidthDp);
        } catch (Exception ex) {
            // If anything above throws, a full-width inline adaptive size with automatic height is
            // used instead.
            return AdSize.getInlineAdaptiveBannerAdSize(AdSize.FULL_WIDTH, AdSize.AUTO_HEIGHT);
        }
    }

    @Override
    public void onPause() {
        // The ad is paused before the superclass pause, and onResume below resumes it after the
        // superclass resume.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
    }

    @Override
    public void onDestroy() {
        // The ad is destroyed before the superclass tears the activity down.
        if (adView != null) {
            adView.destroy();
        }
        System.out.println("Photo33333333: 55");
        super.onDestroy();
    }

    /**
     * Opens the app-wide "MyPref" preferences in private mode (0); every caller using that name
     * sees the same values.
     */
    private SharedPreferences getPreferenceObject() {
        return getApplicationContext().getSharedPreferences("MyPref", 0);
    }

    /**
     * Returns false when the "INAPP" key was never written, so ads show by default.
     */
    private boolean getPurchaseValueFromPref() {
        return getPreferenceObject().getBoolean("INAPP", false);
    }

    public static boolean isRTL() {
        return isRTL(Locale.getDefault());
    }

    /**
     * Tests only the first character of the locale's display name: a name starting with a Hebrew
     * letter gives RIGHT_TO_LEFT and true, while "English (United States)" starts with a
     * left-to-right 'E' and gives false. An empty display name makes charAt(0) throw.
     */
    public static boolean isRTL(Locale locale) {
        final int directionality = Character.getDirectionality(locale.getDisplayName().charAt(0));
        return directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT || directionality == Character.DIRECTIONALITY_RIGHT_TO_LEFT_ARABIC;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Every path through this method, including the outer catch, tries to open
     * Translate_Camera_Activity with the path PathUtil resolves for the URI; the width and
     * extension tests only choose which block runs, and a failed launch shows the
     * string_txt_img_err toast.
     */
    public void selectPhoto(Uri selectedImage) {
        try {
            // The decoded bitmap is used only for its width; if decoding throws, the outer catch
            // resolves the path again and still launches.
            Bitmap imageBitmap = MediaStore.Images.Media.getBitmap(
                    this.getContentResolver(), selectedImage);
            System.out.println("Photo: " + imageBitmap.getWidth());
            // Example: a 20-pixel-wide image skips the path checks and goes to the final else
            // branch, which launches the same way.
            if (imageBitmap.getWidth() > 30) {
                String path = PathUtil.getPath(this, selectedImage);
                if (path != null) {
                    // Paths with and without a .jpeg, .png or .jpg substring lead to identical
                    // launches.
                    if (!path.contains(".jpeg") && !path.contains(".png")
                            && !path.contains(".jpg")) {
                        try {
                            Intent imagingtranlation = new Intent(
                                    Intent.ACTION_VIEW);
                            imagingtranlation.setClassName(this,
                                    Translate_Camera_Activity.class.getName());
                            imagingtranlation
                                    .putExtra("picture", path);

                            // Request code 12 marks launches of the translation screen;
                            // onActivityResult drops their results.
                            startActivityForResult(imagingtranlation, 12);
                        } catch (Exception e) {

                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.string_txt_img_err),Toast.LENGTH_SHORT).show();
                        }
                    } else {

                        try {
                            Intent imagingtranlation = new Intent(
                                    Intent.ACTION_VIEW);
                            imagingtranlation.setClassName(this,
                                    Translate_Camera_Activity.class.getName());
                            imagingtranlation
                                    .putExtra("picture", path);

                            startActivityForResult(imagingtranlation, 12);

                        } catch (Exception e) {


                            Toast.makeText(getApplicationContext(),getResources().getString(R.string.string_txt_img_err),Toast.LENGTH_SHORT).show();
                        }

                    }
                } else {
                    // Here path is null, and that null is still put as the "picture" extra.
                    try {
                        Intent imagingtranlation = new Intent(
                                Intent.ACTION_VIEW);
                        imagingtranlation.setClassName(this,
                                Translate_Camera_Activity.class.getName());
                        imagingtranlation
                                .putExtra("picture", path);

                        startActivityForResult(imagingtranlation, 12);
                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.string_txt_img_err),Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                try {
                    String path = PathUtil.getPath(this, selectedImage);

                    Intent imagingtranlation = new Intent(
                            Intent.ACTION_VIEW);
                    imagingtranlation.setClassName(this,
                            Translate_Camera_Activity.class.getName());
                    imagingtranlation
                            .putExtra("picture", path);

                    startActivityForResult(imagingtranlation, 12);
                } catch (Exception e) {
                    Toast.makeText(getApplicationContext(),getResources().getString(R.string.string_txt_img_err),Toast.LENGTH_SHORT).show();
                }

            }
        } catch (Exception e) {

            try {
                String path = PathUtil.getPath(this, selectedImage);

                Intent imagingtranlation = new Intent(
                        Intent.ACTION_VIEW);
                imagingtranlation.setClassName(this,
                        Translate_Camera_Activity.class.getName());
                imagingtranlation
                        .putExtra("picture", path);

                startActivityForResult(imagingtranlation, 12);
            } catch (Exception e1) {
                Toast.makeText(getApplicationContext(),getResources().getString(R.string.string_txt_img_err),Toast.LENGTH_SHORT).show();

            }

        }
    }

    /**
     * Finds the MediaStore content URI of an image file by matching its absolute path in the DATA
     * column; if no row matches and the file exists, a new row is inserted and its URI returned,
     * otherwise null.
     */
    public static Uri getImageContentUri(Context context, File imageFile) {

        String filePath = imageFile.getAbsolutePath();

        Cursor cursor = context.getContentResolver().query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID},
                MediaStore.Images.Media.DATA + "=? ",
                new String[]{filePath}, null);

        // The cursor is closed on both the match and the no-match path before returning.
        if (cursor != null && cursor.moveToFirst()) {
            // Example: a row with _ID 42 gets "42" appended as the last path segment of the fixed
            // external-images base URI.
            int id = cursor.getInt(cursor
                    .getColumnIndexOrThrow(MediaStore.MediaColumns._ID));
            cursor.close();
            Uri baseUri = Uri.parse("content://media/external/images/media");
            return Uri.withAppendedPath(baseUri, "" + id);
        } else {
            if (cursor != null) {
                cursor.close();
            }
            if (imageFile.exists()) {
                // Only the DATA column is set on the inserted row.
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                return context.getContentResolver().insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } else {
                return null;
            }
        }
    }



    /**
     * Opens the translation screen on the shared camera photo, building the same API-dependent
     * path as the capture click; the path is sent without checking that the file exists.
     */
    public void cameraPhoto() {
        try {

            String path;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                path = MEDIA_PATH11+ "/" + fileCache;
            } else {
                path = MEDIA_PATH10+ "/" + fileCache;
            }
            File f = new File(path);

            Intent imagingtranlation = new Intent(Intent.ACTION_VIEW);
            imagingtranlation.setClassName(this, Translate_Camera_Activity.class.getName());
            imagingtranlation.putExtra("picture", f.getAbsolutePath());
            startActivityForResult(imagingtranlation, 12);
        }

        catch (Exception e) {
            // If the launch throws, a toast is shown; if the toast itself throws, the launch is
            // tried once more and a second failure shows the toast again.
            try {
                Toast.makeText(getApplicationContext(),
                        getResources().getString(R.string.string_txt_img_err),Toast.LENGTH_SHORT).show();
            }catch (Exception e1){

                try {


                    String path;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        path = MEDIA_PATH11+ "/" + fileCache;
                    } else {
                        path = MEDIA_PATH10+ "/" + fileCache;
                    }
                    File f = new File(path);

                    Intent imagingtranlation = new Intent(Intent.ACTION_VIEW);
                    imagingtranlation.setClassName(this, Translate_Camera_Activity.class.getName());
                    imagingtranlation.putExtra("picture", f.getAbsolutePath());
                    startActivityForResult(imagingtranlation, 12);
                }

                catch (Exception ee) {

                    Toast.makeText(getApplicationContext(),
                            getResources().getString(R.string.string_txt_img_err),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("TAG", "orientationpathrequestCode: "+resultCode);

        // Only results of startActivityForResult calls arrive here; launcher results go to their
        // own callbacks in onCreate.
        switch (requestCode) {
            // On RESULT_OK the returned URI goes to selectPhoto, as with the gallery launcher.
            case REQUEST_GALLERY:
                if (resultCode == RESULT_OK) {
                    Uri imageUri1 = data.getData();
                    this.selectPhoto(imageUri1);
                }
                break;
            // Mirrors camActivityResultLauncher: the shared photo file is opened, not the result
            // intent.
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    this.cameraPhoto();
                }
                break;


            // The OK branch and the branch for every other result code both open the translation
            // screen on the shared fileCache photo.
            case REQUEST_CROP_VIDEO:
                if (resultCode == RESULT_OK) {
                    try {
                        String pathvar;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            pathvar=MEDIA_PATH11;
                        } else {
                            pathvar=MEDIA_PATH10;
                        }
                        File f = new File(pathvar, this.fileCache);
                        Intent imagingtranlation = new Intent(
                                Intent.ACTION_VIEW);
                        imagingtranlation.setClassName(this,
                                Translate_Camera_Activity.class.getName());
                        imagingtranlation
                                .putExtra("picture", f.getAbsolutePath());
                        startActivityForResult(imagingtranlation, 12);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.string_txt_img_err),Toast.LENGTH_SHORT).show();
                    }
                } else {
                    try {
                        String pathvar;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                            pathvar=MEDIA_PATH11;
                        } else {
                            pathvar=MEDIA_PATH10;
                        }
                        File f = new File(pathvar, this.fileCache);
                        Intent imagingtranlation = new Intent(
                                Intent.ACTION_VIEW);
                        imagingtranlation.setClassName(this,
                                 Translate_Camera_Activity.class.getName());
                        imagingtranlation
                                .putExtra("picture", f.getAbsolutePath());
                        startActivityForResult(imagingtranlation, 12);

                    } catch (Exception e) {
                        Toast.makeText(getApplicationContext(),getResources().getString(R.string.string_txt_img_err),Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            // A null data intent makes data.getData() throw inside the try, so nothing is
            // launched.
            case REQUEST_CROP:
                if (resultCode == RESULT_OK) {
                    try {
                        String path=PathUtil.getPath(this, data.getData());
                        Intent imagingtranlation = new Intent(
                                Intent.ACTION_VIEW);
                        imagingtranlation.setClassName(this,
                                Translate_Camera_Activity.class.getName());
                        imagingtranlation
                                .putExtra("picture", path);

                        Log.d("TAG", "orientationpath: "+path);
                        startActivityForResult(imagingtranlation, 12);

                    } catch (Exception e) {
                    }

                }
                break;


            // Results from the translation screen, started with code 12, are consumed without
            // action.
            case 12:
                break;

            // Codes not listed above go to the superclass handler.
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Reports online when the active network is connected or connecting; a null network means
     * offline, and an exception during the check counts as online, so no warning dialog appears.
     */
    public boolean isOnline() {
        try {
            ConnectivityManager conMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMgr.getActiveNetworkInfo();
            return (netInfo != null && netInfo.isConnectedOrConnecting());
        } catch (Exception e) {
            return true;
        }
    }
}
