/*
 * Holds a list of price strings that the Builder parses from whitespace-separated text. The array
 * travels through a Parcel as a string array, and the SerializedName annotation maps it to the
 * prices key.
 */
package app.model;

import com.google.gson.annotations.SerializedName;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class PriceList implements Parcelable {
    @SerializedName("prices")
    private final String[] prices;

    public PriceList(Builder builder) {
        prices = builder.prices;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeStringArray(this.prices);
    }

    public static class Builder implements Buildable {

        private String[] prices;

        /**
         * Returns null rather than throwing when nothing was parsed or the count is wrong, so
         * callers must check the result.
         */
        @Override
        public PriceList build() {
            // Only a list of exactly six prices is accepted.
            if (prices == null || prices.length - 1 != 5) {
                return null;
            }
            return new PriceList(this);
        }

        /**
         * Splits on runs of whitespace and drops empty tokens; for example " 1.99  2.99" yields an
         * empty first chunk that is skipped, giving [1.99, 2.99]. Tokens are not checked to be
         * numbers.
         */
        public Builder parsePrices(String raw) {
            // Null or empty input leaves any previously parsed prices in place.
            if (TextUtils.isEmpty(raw)) {
                return this;
            }
            String[] chunks = raw.split("\\s+");
            List<String> strings = new ArrayList<>();
            for (String price : chunks) {
                String p = price.trim();
                if (!TextUtils.isEmpty(p)) {
                    strings.add(p);
                }
            }
            // Each call replaces the whole array rather than appending to it.
            prices = strings.toArray(new String[strings.size()]);
            return this;
        }
    }

    public static final Creator<PriceList> CREATOR = new Creator<PriceList>() {
        @Override
        public PriceList createFromParcel(Parcel source) {
            return new PriceList(source);
        }

        @Override
        public PriceList[] newArray(int size) {
            return new PriceList[size];
        }
    };

    protected PriceList(Parcel in) {
        this.prices = in.createStringArray();
    }
}
