/*
 * Holds one immutable text value set through LabelBuilder's chained setter; isBlank reports true
 * when that text is null or empty.
 */
package app.model;

import android.text.TextUtils;

public class Label {

    public final String text;

    public Label(LabelBuilder builder) {
        text = builder.text;
    }

    public boolean isBlank() {
        return TextUtils.isEmpty(text);
    }

    public static class LabelBuilder implements Buildable {

        public String text;

        @Override
        public Label build() {
            return new Label(this);
        }

        public LabelBuilder setText(String text) {
            this.text = text;
            return this;
        }
    }

}
