/*
 * Classifies a video URL by host pattern and pulls out the part used as its id.
 */
package app.helpers;

import android.webkit.URLUtil;

public abstract class VideoSourceResolver
{
    public enum VideoSourceType
    {
        INVALID,
        MIROTEC,
        YOUTUBE_LONG,
        YOUTUBE_SHORT,
        CUSTOM
    }

    public static VideoSourceType detectSource(String videoUrl)
    {
        // Checks run in order, so a backend video URL is classed before the YouTube tests, and any
        // other valid URL is CUSTOM.
        if (!URLUtil.isValidUrl(videoUrl))
            return VideoSourceType.INVALID;
        else if (videoUrl.startsWith(app.network.BackendUrl.of("http://video.trainer.example", "") + "/videos/"))
            return VideoSourceType.MIROTEC;
        else if(videoUrl.contains("youtube.com"))
            return VideoSourceType.YOUTUBE_LONG;
        else if(videoUrl.contains("youtu.be"))
            return VideoSourceType.YOUTUBE_SHORT;
        else
            return VideoSourceType.CUSTOM;
    }

    public static String extractVideoId(VideoSourceType sourceType, String videoUrl)
    {
        // Long YouTube links keep the text after the last '=', so watch?v=abc123 gives abc123.
        // Every other type keeps the text after the last '/', so youtu.be/abc123 gives abc123.
        if(sourceType == VideoSourceType.YOUTUBE_LONG)
            return videoUrl.substring(videoUrl.lastIndexOf("=") + 1);
        else
            return videoUrl.substring(videoUrl.lastIndexOf("/") + 1);
    }
}
