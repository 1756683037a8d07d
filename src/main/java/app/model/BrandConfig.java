/*
 * Holds one brand's identifiers, logo file names, colour strings, social links and product names
 * as an immutable value. Gson can map it from JSON through its wire names, and Android can pass it
 * between components as a Parcelable. Instances come either from BrandConfigBuilder.build, which
 * copies every builder field into the final fields, or from CREATOR, which reads them back from a
 * Parcel. The builder's copy constructor is the reverse of build, so an existing config can be
 * turned into a builder, changed and rebuilt.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Parcelable brand settings. The SerializedName names are the wire names, which differ from the Java
 * names for id and for the snake_case keys.
 */
public class BrandConfig implements Parcelable {

	@SerializedName("id") final public long brandId;
	@SerializedName("rectLogoFileName") final public String rectLogoFileName;
	@SerializedName("sqLogoFileName") final public String sqLogoFileName;
	@SerializedName("mainHighlightColor") final public String mainHighlightColor;
	@SerializedName("textHighlightColor") final public String textHighlightColor;
	@SerializedName("buttonHighlightColor") final public String buttonHighlightColor;
	@SerializedName("bgColor") final public String bgColor;
	/**
	 * syncsFromAf is the only boolean field, and it is carried through a Parcel as an int.
	 */
	@SerializedName("syncs_from_af") final public boolean syncsFromAf;
	@SerializedName("twitter_news_username") final public String twitterNewsUsername;
	@SerializedName("facebook_page_url") final public String facebookPageUrl;
	@SerializedName("facebook_page_id") final public String facebookPageId;
	@SerializedName("product_name") final public String productName;
	@SerializedName("product_short_name") final public String productShortName;
	@SerializedName("home_page_url") final public String homePageUrl;

	/**
	 * Copies each builder field into the final fields and keeps no reference to the builder, so
	 * later setter calls on the builder do not change this instance.
	 */
	public BrandConfig(BrandConfigBuilder builder) {
		this.brandId = builder.brandId;
		this.rectLogoFileName = builder.rectLogoFileName;
		this.sqLogoFileName = builder.sqLogoFileName;
		this.mainHighlightColor = builder.mainHighlightColor;
		this.textHighlightColor = builder.textHighlightColor;
		this.buttonHighlightColor = builder.buttonHighlightColor;
		this.bgColor = builder.bgColor;
		this.syncsFromAf = builder.syncsFromAf;
		this.twitterNewsUsername = builder.twitterNewsUsername;
		this.facebookPageUrl = builder.facebookPageUrl;
		this.facebookPageId = builder.facebookPageId;
		this.productName = builder.productName;
		this.productShortName = builder.productShortName;
		this.homePageUrl = builder.homePageUrl;
	}

	/**
	 * Returns 0 because no field holds a file descriptor.
	 */
	@Override
	public int describeContents() {
			return 0;
	}

	/**
	 * Writes all fourteen fields in declaration order. The Parcel constructor reads them back in
	 * exactly this order, so a field must be added, removed or moved in both places at once, or
	 * every later field is read from the wrong position.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
			dest.writeLong(this.brandId);
			dest.writeString(this.rectLogoFileName);
			dest.writeString(this.sqLogoFileName);
			dest.writeString(this.mainHighlightColor);
			dest.writeString(this.textHighlightColor);
			dest.writeString(this.buttonHighlightColor);
			dest.writeString(this.bgColor);
			// The boolean goes out as 1 or 0, and the reader treats any non-zero int as true, so
			// both sides must keep using the int form.
			dest.writeInt(this.syncsFromAf ? 1 : 0);
			dest.writeString(this.twitterNewsUsername);
			dest.writeString(this.facebookPageUrl);
			dest.writeString(this.facebookPageId);
			dest.writeString(this.productName);
			dest.writeString(this.productShortName);
			dest.writeString(this.homePageUrl);
	}

	/**
	 * The Android framework looks up this static CREATOR field to rebuild instances from a Parcel.
	 * createFromParcel hands off to the protected Parcel constructor, and newArray only allocates
	 * an array of nulls.
	 */
	public static final Parcelable.Creator<BrandConfig> CREATOR = new Parcelable.Creator<BrandConfig>() {
			@Override
			public BrandConfig createFromParcel(Parcel source) {
					return new BrandConfig(source);
			}

			@Override
			public BrandConfig[] newArray(int size) {
					return new BrandConfig[size];
			}
	};

	/**
	 * Reads the values in the order writeToParcel wrote them, and strings that were null when
	 * written come back null.
	 */
	protected BrandConfig(Parcel in) {
			this.brandId = in.readLong();
			this.rectLogoFileName = in.readString();
			this.sqLogoFileName = in.readString();
			this.mainHighlightColor = in.readString();
			this.textHighlightColor = in.readString();
			this.buttonHighlightColor = in.readString();
			this.bgColor = in.readString();
			this.syncsFromAf = in.readInt() != 0;
			this.twitterNewsUsername = in.readString();
			this.facebookPageUrl = in.readString();
			this.facebookPageId = in.readString();
			this.productName = in.readString();
			this.productShortName = in.readString();
			this.homePageUrl = in.readString();
	}

	/**
	 * Mutable holder for the same fields as BrandConfig, where each setter stores one value and
	 * returns the builder so calls can be chained. Fields never set stay at their Java defaults: 0
	 * for brandId, false for syncsFromAf and null for the strings.
	 */
	static public class BrandConfigBuilder implements Buildable {
		private long brandId;
		private String rectLogoFileName;
		private String sqLogoFileName;
		private String mainHighlightColor;
		private String textHighlightColor;
		private String buttonHighlightColor;
		private String bgColor;
		private boolean syncsFromAf;
		private String twitterNewsUsername;
		private String facebookPageUrl;
		private String facebookPageId;
		private String productName;
		private String productShortName;
		private String homePageUrl;

		public BrandConfigBuilder() {
		}

		public BrandConfigBuilder setTextHighlightColor(String textHighlightColor) {
			this.textHighlightColor = textHighlightColor;

			return this;
		}

		public BrandConfigBuilder setTwitterNewsUsername(String twitterNewsUsername) {
			this.twitterNewsUsername = twitterNewsUsername;

			return this;
		}

		public BrandConfigBuilder setBgColor(String bgColor) {
			this.bgColor = bgColor;

			return this;
		}

		/**
		 * Creates a new BrandConfig from the current values, and the builder stays usable, so
		 * repeated calls give separate instances.
		 */
		@Override
		public BrandConfig build() {
			return new BrandConfig(this);
		}

		public BrandConfigBuilder setButtonHighlightColor(String buttonHighlightColor) {
			this.buttonHighlightColor = buttonHighlightColor;

			return this;
		}

		public BrandConfigBuilder setFacebookPageId(String facebookPageId) {
			this.facebookPageId = facebookPageId;

			return this;
		}

		public BrandConfigBuilder setFacebookPageUrl(String facebookPageUrl) {
			this.facebookPageUrl = facebookPageUrl;

			return this;
		}

		public BrandConfigBuilder setId(long brandId) {
			this.brandId = brandId;

			return this;
		}

		public BrandConfigBuilder setMainHighlightColor(String mainHighlightColor) {
			this.mainHighlightColor = mainHighlightColor;

			return this;
		}

		public BrandConfigBuilder setProductName(String productName) {
			this.productName = productName;

			return this;
		}

		public BrandConfigBuilder setProductShortName(String productShortName) {
			this.productShortName = productShortName;

			return this;
		}

		public BrandConfigBuilder setRectLogoFileName(String rectLogoFileName) {
			this.rectLogoFileName = rectLogoFileName;

			return this;
		}

		public BrandConfigBuilder setSqLogoFileName(String sqLogoFileName) {
			this.sqLogoFileName = sqLogoFileName;

			return this;
		}

		public BrandConfigBuilder setSyncsFromAf(boolean syncsFromAf) {
			this.syncsFromAf = syncsFromAf;

			return this;
		}

		/**
		 * Starts a builder with every field of an existing config copied over, so a caller can
		 * change a few values and build a modified copy while the original stays as it was.
		 */
		public BrandConfigBuilder(BrandConfig copyFrom) {
			this.brandId = copyFrom.brandId;
			this.rectLogoFileName = copyFrom.rectLogoFileName;
			this.sqLogoFileName = copyFrom.sqLogoFileName;
			this.mainHighlightColor = copyFrom.mainHighlightColor;
			this.textHighlightColor = copyFrom.textHighlightColor;
			this.buttonHighlightColor = copyFrom.buttonHighlightColor;
			this.bgColor = copyFrom.bgColor;
			this.syncsFromAf = copyFrom.syncsFromAf;
			this.twitterNewsUsername = copyFrom.twitterNewsUsername;
			this.facebookPageUrl = copyFrom.facebookPageUrl;
			this.facebookPageId = copyFrom.facebookPageId;
			this.productName = copyFrom.productName;
			this.productShortName = copyFrom.productShortName;
			this.homePageUrl = copyFrom.homePageUrl;
		}

	}
}
