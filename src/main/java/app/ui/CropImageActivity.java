/*
 * Drives a pick-then-crop flow for subclasses. setAspectRatio or retryPick starts pickImage, and a
 * picked image returns under code 200. It is checked to be an image, may wait for read-storage
 * permission under code 201, and then goes to ImageCropActivity under code 203, whose result
 * reaches handleSelectedImage. An invalid pick or a crop the subclass did not take is kept in
 * fields and handled in onPostResume. onSaveInstanceState and initMainHandler carry this state
 * across recreation.
 */
package app.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.MenuItem;

import androidx.core.app.ActivityCompat;

import com.mirotec.fitnessbuilder.R;
import com.mirotec.fitnessbuilder.controller.ImageCropActivity;
import com.mirotec.fitnessbuilder.controller.MessageDialogFragment;
import com.theartofdev.edmodo.cropper.CropImage;

import java.util.ArrayList;
import java.util.List;

import app.helpers.SyncUtils;

/**
 * Resim seçme ve kırpma işlevselliği sağlayan soyut aktivite sınıfı.
 *
 * Bu sınıf, cihazdan bir resim seçtirir, seçilen resmi ImageCropActivity ile (isteğe bağlı olarak
 * belirli bir en-boy oranında) kırptırır ve kırpılan resmi {@link #handleSelectedImage(Uri)} metoduna iletir.
 *
 * Kullanım:
 * <pre>
 * {@code
 * public class MyActivity extends CropImageActivity {
 *     @Override
 *     public boolean handleSelectedImage(Uri imageUri) {
 *         // Kırpılan resmi işleme kodu
 *         return true; // false dönerse resim bir sonraki onPostResume'da tekrar iletilir
 *     }
 * }
 * }
 * </pre>
 *
 * @see ImageCropActivity
 */
public abstract class CropImageActivity extends ToolbarActivity {
    /**
     * Holds the picked image while the read-storage grant is pending; it is set before the
     * permission request and used in onRequestPermissionsResult.
     */
    private Uri pendingImageUri;
    /**
     * Holds the cropped image for which handleSelectedImage returned false; it is retried once in
     * onPostResume.
     */
    private Uri pendingCroppedImageUri;

    /**
     * Set when a picked Uri is not an image; onPostResume shows the error dialog and clears the
     * flag.
     */
    private boolean imageUriError;

    /**
     * Requested crop ratio; a 0 in either value means free-form cropping.
     */
    private int aspectRatioX;
    private int aspectRatioY;


    private void showImageErrorDialog() {
        MessageDialogFragment.newInstance(0, getString(R.string.image_error_message), getString(R.string.image_error_title), R.string.ok).show(getSupportFragmentManager());
    }

    /**
     * Uses CropImage.startPickImageActivity when cropping is allowed. Otherwise it opens this class's own chooser under
     * request code 200.
     */
    private void pickImage() {
        if (isCropAllowed()) {
            CropImage.startPickImageActivity(this);
        } else {
            startImageChooser();
        }
    }

    private void startCrop(Uri uri) {
        // Both values must be positive to fix the ratio: (16, 9) gives a 16:9 crop, while (1, 0)
        // falls back to a free crop.
        if (aspectRatioX > 0 && aspectRatioY > 0) {
            startCropWithAspect(uri, aspectRatioX, aspectRatioY);
        } else {
            startActivityForResult(ImageCropActivity.createIntent(this, uri), 203);
            overrideForwardTransition();
        }
    }

    private void startCropWithAspect(Uri uri, int aspectRatioX, int aspectRatioY) {
        startActivityForResult(ImageCropActivity.createIntentWithAspectRatio(this, uri, aspectRatioX, aspectRatioY), 203);
        overrideForwardTransition();
    }

    public static Intent createPickImageIntent(Context context, CharSequence title, boolean includeDocuments) {
        List<Intent> allIntents = new ArrayList<>();

        PackageManager packageManager = context.getPackageManager();

        List<Intent> explicitIntents = CropImage.getGalleryIntents(packageManager, Intent.ACTION_GET_CONTENT, includeDocuments);
        // When no gallery app answers ACTION_GET_CONTENT, the search is repeated with ACTION_PICK.
        if (explicitIntents.size() == 0) {
            explicitIntents = CropImage.getGalleryIntents(packageManager, Intent.ACTION_PICK, includeDocuments);
        }
        allIntents.addAll(explicitIntents);

        Intent target;
        // The last intent found becomes the chooser's main target and the rest are offered as
        // extra entries. With [A, B, C], C is the target and A, B are initial intents; with none,
        // an empty Intent is used.
        if (allIntents.isEmpty()) {
            target = new Intent();
        } else {
            target = allIntents.get(allIntents.size() - 1);
            allIntents.remove(allIntents.size() - 1);
        }

        Intent chooserIntent = Intent.createChooser(target, title);
        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, allIntents.toArray(new Parcelable[allIntents.size()]));

        return chooserIntent;
    }

    @Override
    protected void initMainHandler(Bundle savedInstanceState) {
        super.initMainHandler(savedInstanceState);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Without a saved state, every field resets: no pending Uris, no error flag, and an aspect
        // ratio of 0 by 0.
        String imageUri = savedInstanceState != null ? savedInstanceState.getString("extra_pending_image_uri") : null;
        String croppedImageUri = savedInstanceState != null ? savedInstanceState.getString("extra_pending_cropped_image_uri") : null;
        pendingImageUri = imageUri != null ? Uri.parse(imageUri) : null;
        pendingCroppedImageUri = croppedImageUri != null ? Uri.parse(croppedImageUri) : null;
        imageUriError = savedInstanceState != null ? savedInstanceState.getBoolean("extra_pending_image_uri_error") : false;
        aspectRatioX = savedInstanceState != null ? savedInstanceState.getInt("extra_aspect_ratio_x") : 0;
        aspectRatioY = savedInstanceState != null ? savedInstanceState.getInt("extra_aspect_ratio_y") : 0;
    }

    /**
     * Returning false makes pickImage open this class's own chooser; its result under code 200 is
     * still cropped.
     */
    public boolean isCropAllowed() {
        return true;
    }

    /**
     * Return true once the Uri is consumed. Returning false keeps it for one more call from
     * onPostResume, whose return value is then ignored.
     */
    public abstract boolean handleSelectedImage(Uri imageUri);

    public void retryPick() {
        pickImage();
    }

    /**
     * Stores the ratio, which survives recreation, and starts a pick at once; retryPick reuses the
     * stored ratio.
     */
    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        this.aspectRatioX = aspectRatioX;
        this.aspectRatioY = aspectRatioY;
        pickImage();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only successful results are handled. A cancelled pick or crop changes no state but still
        // reaches super below.
        if (requestCode == 203 && resultCode == RESULT_OK) {
            Uri resultUri = Uri.parse(CropImage.getActivityResult(data).getUri().toString());

            boolean loaded = handleSelectedImage(resultUri);
            if (!loaded) {
                pendingCroppedImageUri = resultUri;
            }
        } else if (requestCode == 200 && resultCode == RESULT_OK) {
            Uri imageUri = CropImage.getPickImageResultUri(this, data);

            if (!SyncUtils.isImageUri(this, imageUri))
                imageUriError = true;
            else {
                // When isReadExternalStoragePermissionsRequired returns true, the crop waits for the read-storage grant under request
                // code 201.
                if (CropImage.isReadExternalStoragePermissionsRequired(this, imageUri)) {
                    pendingImageUri = imageUri;
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
                } else {
                    startCrop(imageUri);
                }
            }
        }

        // super runs for every request code, so results for requests this class did not start
        // still reach the base activity.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();

        // This work waits until here because onActivityResult runs before the activity resumes.
        // Each flag or Uri is acted on once and then cleared.
        if (imageUriError) {
            showImageErrorDialog();
            imageUriError = false;
        }

        if (pendingCroppedImageUri != null) {
            handleSelectedImage(pendingCroppedImageUri);
            pendingCroppedImageUri = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 201) {
            // A denial or an empty result array starts no crop, and pendingImageUri is left set.
            if (pendingImageUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startCrop(pendingImageUri);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // The keys must match those read in initMainHandler. A null Uri is saved as a null string
        // and restored as null.
        outState.putBoolean("extra_pending_image_uri_error", imageUriError);
        outState.putString("extra_pending_image_uri", pendingImageUri != null ? pendingImageUri.toString() : null);
        outState.putString("extra_pending_cropped_image_uri", pendingCroppedImageUri != null ? pendingCroppedImageUri.toString() : null);
        outState.putInt("extra_aspect_ratio_x", aspectRatioX);
        outState.putInt("extra_aspect_ratio_y", aspectRatioY);

        super.onSaveInstanceState(outState);
    }

    private void startImageChooser() {
        // Documents are left out of this chooser, and its result is handled by the code 200 branch
        // of onActivityResult.
        startActivityForResult(
                createPickImageIntent(this, getString(R.string.select_an_image), false),
                200);
    }
}
