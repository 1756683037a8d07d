/*
 * Mutable holder for a single file name, mapped from the JSON key filename.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

public class FileInfo {
    @SerializedName("filename")
    public String filename;
}
