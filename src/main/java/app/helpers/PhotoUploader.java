/*
 * Uploads a local image file as a multipart request through the Api's uploadImage call, and
 * returns the parsed FileInfo body. The request also carries text parts for the current time, the
 * file name, a json type marker and the user's id. A missing file returns null before any request
 * is made.
 */
package app.helpers;

import com.mirotec.fitnessbuilder.api.Api;

import java.io.File;
import java.net.URI;

import app.model.FileInfo;
import app.model.UserProfile;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public abstract class PhotoUploader {
    public static FileInfo uploadPhoto(Api api, UserProfile user, String imageUri, String filename) {
        RequestBody formatReq = RequestBody.create(MediaType.parse("text/plain"), String.valueOf(System.currentTimeMillis()));
        RequestBody nameReq = RequestBody.create(MediaType.parse("text/plain"), filename);
        RequestBody typeReq = RequestBody.create(MediaType.parse("text/plain"), "json");
        RequestBody uuidReq = RequestBody.create(MediaType.parse("text/plain"), user.userId);
        File imageFile = new File(URI.create(imageUri));
        if (!imageFile.exists()) {
            return null;
        }
        try {
            return (FileInfo) api.uploadImage(formatReq, nameReq, typeReq, uuidReq, MultipartBody.Part.createFormData("image", imageFile.getName(), RequestBody.create(MediaType.parse("multipart/form-data"), imageFile))).execute().body();
        } catch (Throwable e) {
            // Any failure, checked IO errors included, reaches the caller unwrapped.
            throw sneakyThrow(e);
        }
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast is erased, so any Throwable passes through. The RuntimeException return type
        // only exists so that callers can write throw.
        throw (T) thrown;
    }
}
