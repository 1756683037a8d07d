package app.model;

/**
 * Mutable JSON holder, unlike the builder-made models. filename stays null until assigned.
 */
public class FileInfo {
    @json.JsonKey("filename")
    public String filename;
}
