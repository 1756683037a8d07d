/*
 * Keeps downloaded videos in a FitnessBuilderVideo folder under the app cache, naming each file by
 * the hex hashCode of its URL. A download writes to a _temp file on a background thread and then
 * renames it. If asked, it posts playback to the view; errors go to the view's error listener on
 * the UI thread. Looking up a path in an existing folder also trims that folder once it passes 500
 * MB.
 */
package app.helpers;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.Environment;

import com.mirotec.fitnessbuilder.view.CachedVideoView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Arrays;

public abstract class VideoCache
{
    // Once the cache exceeds 500 MB, deletes the oldest quarter of its files.
    public static void trimCache(File cacheDir)
    {
        File[] files = cacheDir.listFiles();
        if (files != null)
        {
            // Sums only the direct children's lengths; 500 * 1024 * 1024 is 524,288,000 bytes.
            // Above that, 25% of the file count, rounded down, is removed oldest first: 10 files
            // delete 2, and 3 files delete none.
            long totalSize = 0;
            for (File file : files)
                totalSize += file.length();

            if (totalSize > 500 * 1024 * 1024)
            {
                int remove = (int) (files.length * 0.25f);
                Arrays.sort(files, (f1, f2) -> Long.compare(f1.lastModified(), f2.lastModified()));
                for (int i = 0; i < remove; ++i)
                    files[i].delete();
            }
        }
    }

    public static String getCacheRoot(Context context)
    {
        String state = Environment.getExternalStorageState();
        File appCacheDir;
        if (Environment.MEDIA_MOUNTED.equals(state))
            appCacheDir = context.getExternalCacheDir();
        else
            appCacheDir = context.getCacheDir();
        return appCacheDir.getPath();
    }

    public static String getVideoFile(Context context, String url)
    {
        final String appCacheRoot = getCacheRoot(context);
        File subCacheDir = new File(appCacheRoot + "/FitnessBuilderVideo");
        if (!subCacheDir.exists())
            subCacheDir.mkdir();
        else
            trimCache(subCacheDir);
        // For example, a URL whose hashCode is -1 maps to the file name ffffffff, and the temp
        // name appends _temp to it.
        return appCacheRoot + "/FitnessBuilderVideo/" + Integer.toHexString(url.hashCode());
    }

    public static String getTempVideoFile(Context context, String url)
    {
        return getVideoFile(context, url) + "_temp";
    }

    public static void downloadVideo(CachedVideoView videoView, final String url)
    {
        final String localTempPath = getTempVideoFile(videoView.getContext(), url);
        final String localPath = getVideoFile(videoView.getContext(), url);

        File tempFile = new File(localTempPath);
        File pathFile = new File(localPath);

        // Empty leftovers from an interrupted attempt are removed so the download starts over. An
        // existing non-empty video returns with no download and no playback call.
        if (tempFile.exists() && tempFile.length() == 0)
            tempFile.delete();
        if (pathFile.exists() && pathFile.length() == 0)
            pathFile.delete();

        if(!pathFile.exists())
        {

            new Thread(() ->
            {
                InputStream input = null;
                OutputStream output = null;
                try
                {
                    // downloading and playWhenDownloaded are fields of the view shared with this
                    // worker thread. downloading stays true until the rename or an error.
                    videoView.downloading = true;
                    URL videoUrl = new URL(url);
                    URLConnection connection = videoUrl.openConnection();
                    File file = new File(localTempPath);
                    file.createNewFile();
                    file.setReadable(true);
                    if(file.canWrite())
                    {
                        input = connection.getInputStream();
                        output = new FileOutputStream(file);
                        StreamUtils.copyStream(input, output, 1024);
                    }
                    File videoFile = new File(localPath);
                    videoFile.createNewFile();
                    videoFile.setReadable(true);
                    file.renameTo(videoFile);
                    videoView.downloading = false;
                    // Playback is posted to the view so that it runs on the UI thread.
                    if(videoView.playWhenDownloaded)
                        videoView.post(() -> videoView.playLocalFile(localPath));
                } catch (Exception e)
                {
                    videoView.downloading = false;
                    // FileNotFoundException, which URLConnection raises for example on an HTTP
                    // 404, is reported as error code 1, and anything else as 0. A temporary
                    // MediaPlayer is passed to the listener and released right after.
                    int errorCode = e instanceof FileNotFoundException ? 1 : 0;
                    videoView.post(() -> {
                        MediaPlayer.OnErrorListener listener = videoView.errorListener;
                        if(listener != null)
                        {
                            MediaPlayer player = new MediaPlayer();
                            listener.onError(player, errorCode, 0);
                            player.release();
                        }
                    });
                }
                finally
                {
                    try { if (input != null) input.close(); } catch (Exception ignored) {}
                    try { if (output != null) output.close(); } catch (Exception ignored) {}
                }
            }).start();
        }
    }
}
