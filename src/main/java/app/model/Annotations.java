/*
 * Immutable set of comments grouped into three lists plus an optional label, built with
 * AnnotationsBuilder. Each Comment is built the same way with its own CommentBuilder. The has*
 * checks let callers test each group without handling null themselves, because lists and labels
 * that were never set stay null.
 */
package app.model;

import android.text.TextUtils;

import java.util.List;

import org.joda.time.LocalDateTime;

public class Annotations {
    public final List<Comment> primaryItems, secondaryItems, extras;
    public final String label;

    public Annotations(AnnotationsBuilder builder) {
        this.primaryItems = builder.primaryItems;
        this.secondaryItems = builder.secondaryItems;
        this.extras = builder.extras;
        this.label = builder.label;
    }

    /**
     * Treats a null list and an empty list alike, so hasPrimaryItems, hasSecondaryItems and
     * hasExtras return false for both.
     */
    private boolean hasElements(List elements){
        return elements != null && !elements.isEmpty();
    }

    public boolean hasPrimaryItems(){
        return hasElements(primaryItems);
    }

    public boolean hasExtras(){
        return hasElements(extras);
    }

    public boolean hasLabel(){
        // TextUtils.isEmpty is true for null or zero-length text, so a label of "" counts as
        // absent, while a label of only spaces counts as present.
        return !TextUtils.isEmpty(label);
    }

    public boolean hasSecondaryItems(){
        return hasElements(secondaryItems);
    }

    public static class Comment {
        public final String author, text, source;
        /**
         * Defaults to 0 when setLikes is never called.
         */
        public final long likes;
        public final LocalDateTime createdAt;

        /**
         * Copies each builder value; the text fields and createdAt stay null if their setters were
         * never called.
         */
        public Comment(CommentBuilder builder) {
            this.author = builder.author;
            this.text = builder.text;
            this.likes = builder.likes;
            this.createdAt = builder.createdAt;
            this.source = builder.source;
        }

        public static class CommentBuilder implements Buildable {
            private String author;
            private long likes;
            private LocalDateTime createdAt;
            private String text;
            private String source;

            public CommentBuilder() {

            }

            @Override
            public Comment build() {
                // Each call gives a new Comment, so one builder can produce several comments that
                // share the values set so far.
                return new Comment(this);
            }

            public CommentBuilder setLikes(long likes) {
                this.likes = likes;
                return this;
            }

            public CommentBuilder setText(String text) {
                this.text = text;
                return this;
            }

            public CommentBuilder setSource(String source) {
                this.source = source;
                return this;
            }

            public CommentBuilder setAuthor(String author) {
                this.author = author;
                return this;
            }

            public CommentBuilder setCreatedAt(LocalDateTime createdAt) {
                this.createdAt = createdAt;
                return this;
            }
        }
    }

    public static class AnnotationsBuilder implements Buildable {
        /**
         * The three lists are kept by reference, and build() passes them on without copying.
         */
        private List<Comment> primaryItems, secondaryItems, extras;
        private String label;

        public AnnotationsBuilder() {

        }

        @Override
        public Annotations build() {
            return new Annotations(this);
        }

        public AnnotationsBuilder setPrimaryItems(List<Comment> primaryItems) {
            this.primaryItems = primaryItems;
            return this;
        }

        public AnnotationsBuilder setExtras(List<Comment> extras) {
            this.extras = extras;
            return this;
        }

        public AnnotationsBuilder setLabel(String label) {
            this.label = label;
            return this;
        }

        public AnnotationsBuilder setSecondaryItems(List<Comment> secondaryItems) {
            this.secondaryItems = secondaryItems;
            return this;
        }
    }
}
