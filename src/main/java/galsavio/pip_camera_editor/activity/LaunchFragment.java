/*
 * Runs the launch screen. Each of four buttons records a choice in selectedAction and slides its
 * cap image out, and the shared slideOut listener acts on that choice when the animation ends.
 * Choice 1 offers camera or gallery; after a PermissionHelper check, both paths put the picture
 * into temp_photo.jpg under a fixed external-storage folder and send it to CropImage.
 * onActivityResult chains request codes 4 (gallery), 5 (camera) and 6 (crop), and a finished crop
 * saves its path in SharedPreferences and opens PhotoPipeActivity.
 */
package galsavio.pip_camera_editor.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import galsavio.pip_camera_editor.CreationDisplay;
import galsavio.pip_camera_editor.CropImage;
import galsavio.pip_camera_editor.PhotoPipeActivity;
import galsavio.pip_camera_editor.PhotoSettings;
import galsavio.pip_camera_editor.R;
import galsavio.pip_camera_editor.util.PermissionHelper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class LaunchFragment extends Fragment {
    /**
     * Static, so the latest cropped image path is shared with other classes; it is set only after
     * a crop returns a path.
     */
    public static String imagePath;
    /**
     * Name of the SharedPreferences file where the cropped path is saved under the key
     * sharedStringName.
     */
    public static String prefsName = "MySharedString";
    Uri storeUri;
    AdRequest adRequest;
    ImageButton settingsButton;
    private Animation bounceAnim;
    ImageButton creationsButton;
    ImageView creationsCap;
    ImageButton galleryButton;
    ImageView galleryCap;
    ImageButton lovePhotosButton;
    ImageButton photoHoardingsButton;
    ImageButton rateButton;
    ImageView rateCap;
    ImageView settingsCap;
    SharedPreferences prefs;
    private TranslateAnimation slideOut;
    private TranslateAnimation slideIn;
    /**
     * Action to run once permissions are granted: 1 camera, 2 gallery, 3 creations. Any other
     * value runs nothing.
     */
    private int pendingAction;
    /**
     * The button chosen last: 1 camera/gallery dialog, 2 settings, 3 creations, 4 rate. 0 means
     * none, and p() resets it to 0.
     */
    private int selectedAction;
   

    private void launchGalleryPicker() {
        Intent gallery = new Intent(Intent.ACTION_PICK);
        gallery.setType("image/*");
        // Request code 4 marks the gallery result in onActivityResult.
        startActivityForResult(gallery, 4);
    }

    private void launchCamera() {
        // If the device reports no camera feature, a toast is shown and no request is made.
        if (g().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                // The camera writes straight into this fixed file, and the code 5 branch of
                // onActivityResult rebuilds the same path, so both places must name the same
                // folder and file.
                File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/PIP Camera Editor/source file/");
                sdImageMainDirectory.mkdirs();
                File tempphoto = new File(sdImageMainDirectory, "temp_photo.jpg");
                // When SDK_INT is greater than LOLLIPOP_MR1, the camera gets a content URI from
                // the FileProvider authority named by R.string.provider; older versions get a
                // plain file URI.
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 ? FileProvider.getUriForFile(g(), getString(R.string.provider), tempphoto) : Uri.fromFile(tempphoto));
                cameraIntent.putExtra("return-data", true);
            } catch (Exception e) {
                e.printStackTrace();
            }
            startActivityForResult(cameraIntent, 5);
        } else {
            Toast.makeText(g(), "camera has been used by some other applications please close them ", Toast.LENGTH_LONG).show();
        }
    }

    private void openCreations() {
        startActivity(new Intent(g().getApplicationContext(), CreationDisplay.class));
    }

    /**
     * Copies until read returns -1, with at most 1024 bytes per read, and leaves both streams open
     * for the caller to close. A 2500-byte source may be written as 1024, 1024 and 452 bytes; an
     * empty source writes nothing.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {
        byte[] buffer = new byte[1024];
        while (true) {
            int bytesRead = input.read(buffer);
            if (bytesRead != -1) {
                output.write(buffer, 0, bytesRead);
            } else {
                return;
            }
        }
    }

    /**
     * Sends the image path, a 4:4 ratio and a 400 by 400 output size to CropImage as extras. The
     * result comes back with request code 6 and is read under the same image_backup-path key.
     */
    private void openCropper(String imageassetpath) {
        Intent intent = new Intent(g().getApplicationContext(), CropImage.class);
        intent.putExtra("image_backup-path", imageassetpath);
        intent.putExtra("scale", true);
        intent.putExtra("aspectX", 4);
        intent.putExtra("aspectY", 4);
        intent.putExtra("outputX", 400);
        intent.putExtra("outputY", 400);
        startActivityForResult(intent, 6);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mainview = inflater.inflate(R.layout.launch_main, container, false);
        AdView adView = (AdView) mainview.findViewById(R.id.adView);
        adRequest = new AdRequest.Builder().b(getString(R.string.test_device)).a();
        adView.loadAd(adRequest);
        this.galleryButton = (ImageButton) mainview.findViewById(R.id.gallery);
        this.creationsButton = (ImageButton) mainview.findViewById(R.id.creations);
        this.rateButton = (ImageButton) mainview.findViewById(R.id.rateus);
        this.settingsButton = (ImageButton) mainview.findViewById(R.id.camera);
        this.photoHoardingsButton = (ImageButton) mainview.findViewById(R.id.add1);
        this.lovePhotosButton = (ImageButton) mainview.findViewById(R.id.add2);
        this.galleryCap = (ImageView) mainview.findViewById(R.id.gallery_cap);
        this.creationsCap = (ImageView) mainview.findViewById(R.id.creations_cap);
        this.rateCap = (ImageView) mainview.findViewById(R.id.rateus_cap);
        this.settingsCap = (ImageView) mainview.findViewById(R.id.camera_cap);
        // Played on each dialog choice as it is tapped.
        this.bounceAnim = AnimationUtils.loadAnimation(g().getApplicationContext(), R.anim.btn_bounce);
        prefs = g().getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        // Both slides move a cap 50 pixels along x over 100 ms: slideIn goes from -50 back to its
        // place, and slideOut goes from its place to -50.
        this.slideIn = new TranslateAnimation(-50.0f, 0.0f, 0.0f, 0.0f);
        this.slideIn.setDuration(100);
        this.slideOut = new TranslateAnimation(0.0f, -50.0f, 0.0f, 0.0f);
        this.slideOut.setDuration(100);
        // Runs the action chosen by the button once its cap has slid out
        this.slideOut.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }


            @Override
            public void onAnimationEnd(Animation animation) {
                // selectedAction is read when the slide ends, not when the button was tapped, so
                // it holds the last button pressed before the animation finished.
                if (selectedAction == 1) {
                    final Dialog dialog = new Dialog(g());
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(((LayoutInflater) g().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.gallerylayout, null));
                    // getWindow can return null, in which case window sizing is skipped and the
                    // dialog is still shown.
                    if (dialog.getWindow() != null) {
                        // The dialog fills the window, and the transparent background leaves
                        // the area outside the layout clear.
                        dialog.getWindow().getAttributes().width = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog.getWindow().getAttributes().height = WindowManager.LayoutParams.MATCH_PARENT;
                        dialog.getWindow().setGravity(Gravity.CENTER_VERTICAL);
                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
                    }
                    dialog.setCanceledOnTouchOutside(true);
                    dialog.setCancelable(true);
                    // cameraChoice starts the camera path and galleryChoice starts the gallery
                    // path.
                    final ImageButton cameraChoice = (ImageButton) dialog.findViewById(R.id.replacebackground);
                    final ImageButton galleryChoice = (ImageButton) dialog.findViewById(R.id.replaceforekground);
                    cameraChoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            cameraChoice.startAnimation(bounceAnim);
                            dialog.dismiss();
                            // pendingAction is set before the check, so if permissions must first
                            // be requested, onRequestPermissionsResult runs this same action.
                            pendingAction = 1;
                            PermissionHelper.checkPermissions(g(), new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    launchCamera();
                                }
                            });
                        }
                    });
                    galleryChoice.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            galleryChoice.startAnimation(bounceAnim);
                            dialog.dismiss();
                            pendingAction = 2;
                            PermissionHelper.checkPermissions(g(), new PermissionHelper.PermissionCallback() {
                                @Override
                                public void onPermissionGranted() {
                                    launchGalleryPicker();
                                }
                            });
                        }
                    });
                    dialog.show();
                } else if (selectedAction == 2) {
                    startActivity(new Intent(g().getApplicationContext(), PhotoSettings.class));
                } else if (selectedAction == 3) {
                    // Creations is gated by PermissionHelper like camera and gallery, while
                    // settings (2) and rate (4) start at once.
                    pendingAction = 3;
                    PermissionHelper.checkPermissions(g(), new PermissionHelper.PermissionCallback() {
                        @Override
                        public void onPermissionGranted() {
                            openCreations();
                        }
                    });
                } else if (selectedAction == 4) {
                    // Opens the address in R.string.app_url with any app that can view it.
                    Uri uri = Uri.parse(h().getString(R.string.app_url));
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(uri);
                    startActivity(intent);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Returning true claims the whole gesture, so the UP or CANCEL for this press comes back
        // to this listener. These store buttons act on release rather than through a click
        // listener.
        this.photoHoardingsButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    // The icon is tinted blue while it is pressed.
                    case MotionEvent.ACTION_DOWN:
                        photoHoardingsButton.getDrawable().setColorFilter(ContextCompat.getColor(g(), R.color.blue), PorterDuff.Mode.SRC_ATOP);
                        break;
                    // Release opens the store page and then falls through to remove the tint.
                    case MotionEvent.ACTION_UP:
                        storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.photohoardings");
                        Intent goTostore = new Intent(Intent.ACTION_VIEW);
                        goTostore.setData(storeUri);
                        startActivity(goTostore);
                        photoHoardingsButton.invalidate();
                        // falls through to clear the highlight
                    case MotionEvent.ACTION_CANCEL:
                        photoHoardingsButton.getDrawable().clearColorFilter();
                        photoHoardingsButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Same press tint, store link and release handling as photoHoardingsButton, but for a
        // different store page.
        this.lovePhotosButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        lovePhotosButton.getDrawable().setColorFilter(h().getColor(R.color.blue), PorterDuff.Mode.SRC_ATOP);
                        break;
                    case MotionEvent.ACTION_UP:
                        storeUri = Uri.parse("https://play.google.com/store/apps/details?id=com.example.lovephotos");
                        Intent goTostore = new Intent(Intent.ACTION_VIEW);
                        goTostore.setData(storeUri);
                        startActivity(goTostore);
                        lovePhotosButton.invalidate();
                        // falls through to clear the highlight
                    case MotionEvent.ACTION_CANCEL:
                        lovePhotosButton.getDrawable().clearColorFilter();
                        lovePhotosButton.invalidate();
                        break;
                }
                return true;
            }
        });
        // Each of the four buttons only records its choice and slides its own cap out; the action
        // itself runs in slideOut's end listener.
        this.rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAction = 4;
                rateCap.startAnimation(slideOut);
            }
        });
        this.settingsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAction = 2;
                settingsCap.startAnimation(slideOut);
            }
        });
        this.creationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAction = 3;
                creationsCap.startAnimation(slideOut);
            }
        });
        this.galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedAction = 1;
                galleryCap.startAnimation(slideOut);
            }
        });
        return mainview;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Cancelled or failed results are ignored.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Gallery result: the picked content URI is copied into temp_photo.jpg, so the cropper
        // always receives a local file path.
        if (requestCode == 4) {
            try {
                File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/PIP Camera Editor/source file/");
                sdImageMainDirectory.mkdirs();
                File tempphoto = new File(sdImageMainDirectory, "temp_photo.jpg");
                InputStream is = g().getContentResolver().openInputStream(result.getData());
                FileOutputStream fout = new FileOutputStream(tempphoto);
                copyStream(is, fout);
                fout.close();
                is.close();
                openCropper(tempphoto.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (requestCode == 5) {
            // Camera result: the image was already written to the EXTRA_OUTPUT file, so that path
            // goes to the cropper without reading the result intent.
            File sdImageMainDirectory = new File(Environment.getExternalStorageDirectory().toString() + "/PIP Camera Editor/source file/");
            sdImageMainDirectory.mkdirs();
            openCropper(new File(sdImageMainDirectory, "temp_photo.jpg").getAbsolutePath());
        } else if (requestCode == 6) {
            // Crop result: if no path comes back, imagePath and the preferences stay unchanged and
            // nothing is opened.
            String tempImagePath = result.getStringExtra("image_backup-path");
            if (tempImagePath != null) {
                imagePath = tempImagePath;
                // apply saves the path without blocking, and the same path also goes to
                // PhotoPipeActivity as the path extra.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("sharedStringName", imagePath);
                editor.apply();
                Intent image = new Intent(g().getApplicationContext(), PhotoPipeActivity.class);
                image.putExtra("path", imagePath);
                startActivity(image);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Permission outcomes go through PermissionHelper. On a grant the step stored in
        // pendingAction runs, and a denial does nothing.
        PermissionHelper.onRequestPermissionsResult(g(), requestCode, permissions, grantResults, new PermissionHelper.PermissionResultListener() {
            @Override
            public void onGranted() {
                if (pendingAction == 1) {
                    launchCamera();
                } else if (pendingAction == 2) {
                    launchGalleryPicker();
                } else if (pendingAction == 3) {
                    openCreations();
                }
            }

            @Override
            public void onDenied() {
            }
        });
    }

    @Override
    public void a(Bundle savedInstanceState) {
        super.a(savedInstanceState);
    }

    @Override
    public void p() {
        super.p();
        // Slides the cap of the last chosen button back in, then clears selectedAction so that a
        // later call with no new choice animates nothing.
        if (this.selectedAction == 1) {
            this.galleryCap.startAnimation(this.slideIn);
        } else if (this.selectedAction == 2) {
            this.settingsCap.startAnimation(this.slideIn);
        } else if (this.selectedAction == 3) {
            this.creationsCap.startAnimation(this.slideIn);
        } else if (this.selectedAction == 4) {
            this.rateCap.startAnimation(this.slideIn);
        }
        this.selectedAction = 0;
    }
}
