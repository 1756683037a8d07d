/*
 * Holds one member's profile in final fields. The fields are filled either from a Builder through
 * UserProfile(Builder) or from a Parcel through CREATOR, and the nested enums map server codes and
 * text values to constants. Every access check starts from accessLevel: getEffectiveAccessLevel
 * turns null into FREE, isFree and isBelowAccessLevel build on that, and hasPaidAccess,
 * hasRestrictedAccess and isBlockedAt follow from them, while isPlus, isPro and isPt compare the
 * raw field. writeToParcel and UserProfile(Parcel) must handle the same fields in the same order.
 * A changed profile is made by copying an existing one into a Builder, calling setters, then
 * build().
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import org.joda.time.LocalDateTime;

/**
 * Immutable profile of the signed-in member, built through Builder, read back from a Parcel, or
 * restored by plain Gson reflection from the saved preferences (so every field is a real typed
 * field).
 */
public class UserProfile implements Parcelable {

    /**
     * The id and value are two separate codes for the same constant, but parcels carry name()
     * instead of either, so a renamed constant makes valueOf throw when an older parcel is read
     * back.
     */
    public enum Gender {
        MALE(1, "male"), FEMALE(2, "female");

        public final int id;
        public final String value;

        Gender(int id, String value) {
            this.id = id;
            this.value = value;
        }

        /**
         * Null for a null or unknown value.
         */
        public static Gender buildByValue(String value) {
            // The match is case-sensitive and runs equals on the constant's value, so "male" gives
            // MALE, "Male" gives null, and a null argument finds no match rather than throwing.
            for (Gender gender : values()) {
                if (gender.value.equals(value)) {
                    return gender;
                }
            }
            return null;
        }

        /**
         * Null for an id that matches no constant, e.g. Integer.MIN_VALUE for a missing one.
         */
        public static Gender buildById(int id) {
            // Example: 2 gives FEMALE, while 0 or 3 fall through the loop and give null.
            for (Gender gender : values()) {
                if (gender.id == id) {
                    return gender;
                }
            }
            return null;
        }
    }

    /**
     * Declaration order is the rank: levels before PRO are members, PRO and after are staff, and
     * AccessInfo parcels the ordinal. The id is what the server sends and what content rows carry
     * as their access level; serverId is the id as text, as stored in text columns.
     */
    public enum AccessLevel {
        /**
         * As declared, each id equals its ordinal (FREE 0 through PT 5), and isBelowAccessLevel
         * compares ids, so the id order is the rank used for locking content; a constant added in
         * the middle needs ids chosen with that comparison in mind.
         */
        FREE(0), PLUS(1), STANDARD(2), PRO(3), GRANDFATHER(4), PT(5);

        public final int id;
        public final String serverId;

        AccessLevel(int id) {
            this.id = id;
            // Computed once per constant when the enum loads: PRO gets "3", FREE gets "0".
            this.serverId = String.valueOf(id);
        }

        /**
         * Null for an id that matches no constant.
         */
        public static AccessLevel buildById(int id) {
            // Example: 4 gives GRANDFATHER, while 6 or -1 match nothing and give null.
            for (AccessLevel level : values()) {
                if (level.id == id) {
                    return level;
                }
            }
            return null;
        }
    }

    /**
     * The value is an integer in text form, as the client record sends it as a number.
     */
    public enum ActivityLevel {
        /**
         * The values are the strings "1" through "5", in the same order as the constants.
         */
        SEDENTARY("1"), LIGHTLY_ACTIVE("2"), MODERATELY_ACTIVE("3"), VERY_ACTIVE("4"), EXTRA_ACTIVE("5");

        public final String value;

        ActivityLevel(String value) {
            this.value = value;
        }

        public static ActivityLevel buildByValue(String value) {
            // Plain string equality, so "3" gives MODERATELY_ACTIVE but "03", " 3" or "3.0" give
            // null.
            for (ActivityLevel level : values()) {
                if (level.value.equals(value)) {
                    return level;
                }
            }
            return null;
        }
    }

    /**
     * value is the server and deep-link code; keywordValue is the word product keywords carry.
     */
    public enum FitnessLevel {
        BEGINNER("1", "beginner"), INTERMEDIATE("2", "intermediate"), ADVANCED("3", "advanced");

        public final String value;
        public final String keywordValue;

        FitnessLevel(String value, String keywordValue) {
            this.value = value;
            this.keywordValue = keywordValue;
        }

        public static FitnessLevel buildByValue(String value) {
            // Only value is compared, never keywordValue: "2" gives INTERMEDIATE, while
            // "intermediate" gives null.
            for (FitnessLevel level : values()) {
                if (level.value.equals(value)) {
                    return level;
                }
            }
            return null;
        }
    }

    public enum UnitSystem {
        IMPERIAL("imperial"), METRIC("metric");

        public final String serializeValue;

        UnitSystem(String serializeValue) {
            this.serializeValue = serializeValue;
        }

        public static UnitSystem buildByValue(String value) {
            // Compares serializeValue, which is lowercase, so "metric" gives METRIC but the enum
            // name "METRIC" gives null.
            for (UnitSystem units : values()) {
                if (units.serializeValue.equals(value)) {
                    return units;
                }
            }
            return null;
        }
    }

    /**
     * Every field is final and set only by the two constructors. Reference fields may be null, and
     * floats and booleans the builder never set stay at 0 and false.
     */
    public final String userId;
    public final String authToken;
    public final String username;
    public final String email;
    public final String firstName;
    public final String lastName;
    public final String imagePath;
    public final float height;
    public final float weight;
    public final Gender gender;
    public final UnitSystem units;
    public final LocalDateTime birthday;
    public final FitnessLevel fitnessLevel;
    public final ActivityLevel activityLevel;
    public final AccessLevel accessLevel;
    public final BrandConfig branding;
    public final String currentPlanId;
    public final LocalDateTime currentPlanStartDate;
    public final String companyFullName;
    public final String companyDisplayName;
    public final boolean hasCompanyLogo;
    public final boolean canSuperShare;
    public final boolean needSync;
    public final String ssoToken;
    public final String localImageUri;
    public final String localBannerImageUri;
    public final String localCompanyLogo;

    /**
     * Values are taken from the builder at this moment, so setters called on the same builder
     * afterwards change only later builds, not this profile.
     */
    public UserProfile(Builder b) {
        this.userId = b.userId;
        this.authToken = b.authToken;
        this.username = b.username;
        this.email = b.email;
        this.firstName = b.firstName;
        this.lastName = b.lastName;
        this.imagePath = b.imagePath;
        this.height = b.height;
        this.weight = b.weight;
        this.gender = b.gender;
        this.units = b.units;
        this.birthday = b.birthday;
        this.fitnessLevel = b.fitnessLevel;
        this.activityLevel = b.activityLevel;
        this.accessLevel = b.accessLevel;
        this.branding = b.branding;
        this.currentPlanId = b.currentPlanId;
        this.currentPlanStartDate = b.currentPlanStartDate;
        this.companyFullName = b.companyFullName;
        this.companyDisplayName = b.companyDisplayName;
        this.hasCompanyLogo = b.hasCompanyLogo;
        this.canSuperShare = b.canSuperShare;
        this.needSync = b.needSync;
        this.ssoToken = b.ssoToken;
        this.localImageUri = b.localImageUri;
        this.localBannerImageUri = b.localBannerImageUri;
        this.localCompanyLogo = b.localCompanyLogo;
    }

    public AccessLevel getAccessLevel() {
        return accessLevel;
    }

    /**
     * A profile without a level is treated as FREE.
     */
    public AccessLevel getEffectiveAccessLevel() {
        // Mapping null to FREE here means every gate built on this method treats a profile with no
        // level as a free one.
        return accessLevel != null ? accessLevel : AccessLevel.FREE;
    }

    public boolean isFree() {
        return getEffectiveAccessLevel() == AccessLevel.FREE;
    }

    public boolean isPlus() {
        // Uses the raw field, so a null level gives false here even though isFree gives true for
        // it.
        return accessLevel == AccessLevel.PLUS;
    }

    public boolean isPro() {
        return accessLevel == AccessLevel.PRO;
    }

    public boolean isPt() {
        return accessLevel == AccessLevel.PT;
    }

    /**
     * The licence gate: only a paid level (any level above FREE) may sign in and use paid
     * content. A missing level is not paid.
     */
    public boolean hasPaidAccess() {
        // Example: PLUS gives true, GRANDFATHER gives true, and a null level becomes FREE through
        // isFree and gives false.
        return !isFree();
    }

    public boolean hasRestrictedAccess() {
        return !hasPaidAccess();
    }

    /**
     * Trainer levels: PRO and PT keep clients.
     */
    public boolean hasProFeatures() {
        // A membership check instead of a rank comparison: GRANDFATHER has id 4, between PRO and
        // PT, yet gets false here.
        return isPro() || isPt();
    }

    public boolean hasClients() {
        return hasProFeatures();
    }

    /**
     * Only PT keeps client groups.
     */
    public boolean hasGroups() {
        return isPt();
    }

    /**
     * The role that may pick recipients from contacts, clients and users alike: the same as
     * hasGroups.
     */
    public boolean isPrime() {
        return hasGroups();
    }

    /**
     * The role that picks recipients from contacts and clients: the same as hasClients.
     */
    public boolean isClient() {
        return hasClients();
    }

    /**
     * True when content of the given level is locked for this profile, i.e. the profile's level
     * id is lower. Example: a PLUS profile (1) is below level 3 and not below level 1.
     */
    public boolean isBelowAccessLevel(int level) {
        // Example: a profile with a null level counts as FREE with id 0, so level 0 is not locked
        // and level 1 is; a PT profile (5) is below only levels 6 and higher.
        return getEffectiveAccessLevel().id < level;
    }

    /**
     * A custom item is locked for free profiles; any other item when the profile is below its
     * level.
     */
    public boolean isBlockedAt(int level, boolean custom) {
        // Example: for a PLUS profile a custom item is never blocked whatever its level, while a
        // non-custom item at level 3 is blocked because 1 < 3.
        return custom ? isFree() : isBelowAccessLevel(level);
    }

    public boolean hasCurrentPlan() {
        // False for both a null and an empty plan id.
        return !TextUtils.isEmpty(currentPlanId);
    }

    /**
     * Two missing plan ids count as the same plan.
     */
    public boolean isCurrentPlan(String planId) {
        // TextUtils.equals is true for two nulls or equal strings, but null against "" gives
        // false, so an empty id and a missing one are different plans here.
        return TextUtils.equals(currentPlanId, planId);
    }

    public boolean hasLocalImage() {
        return !TextUtils.isEmpty(localImageUri);
    }

    /**
     * First and last name joined by a space, leaving out an empty one; "" when both are empty.
     */
    public String getFullName() {
        // Example: first null and last "Lee" give "Lee"; "Ann" and "Lee" give "Ann Lee"; "Ann" and
        // "" give "Ann".
        if (TextUtils.isEmpty(firstName)) {
            return TextUtils.isEmpty(lastName) ? "" : lastName;
        }
        return TextUtils.isEmpty(lastName) ? firstName : firstName + " " + lastName;
    }

    public LocalDateTime getBirthday() {
        return birthday;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Enums travel as their names (null as a null string); the write order must match
     * UserProfile(Parcel).
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Strings may be null; writeString carries a null through and readString gives null back.
        dest.writeString(userId);
        dest.writeString(authToken);
        dest.writeString(username);
        dest.writeString(email);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(imagePath);
        // Floats are written raw, so an unset 0 height or weight comes back as 0.
        dest.writeFloat(height);
        dest.writeFloat(weight);
        dest.writeString(gender != null ? gender.name() : null);
        dest.writeString(units != null ? units.name() : null);
        // LocalDateTime goes through Java serialization inside the parcel; a null birthday is
        // written and read back as null.
        dest.writeSerializable(birthday);
        dest.writeString(fitnessLevel != null ? fitnessLevel.name() : null);
        dest.writeString(activityLevel != null ? activityLevel.name() : null);
        dest.writeString(accessLevel != null ? accessLevel.name() : null);
        // writeParcelable records the object's class, so the reader must supply a class loader
        // that can find it, as UserProfile(Parcel) does.
        dest.writeParcelable(branding, flags);
        dest.writeString(currentPlanId);
        dest.writeSerializable(currentPlanStartDate);
        dest.writeString(companyFullName);
        dest.writeString(companyDisplayName);
        // Each boolean takes one byte, 1 or 0, and the reader treats any non-zero byte as true.
        dest.writeByte((byte) (hasCompanyLogo ? 1 : 0));
        dest.writeByte((byte) (canSuperShare ? 1 : 0));
        dest.writeByte((byte) (needSync ? 1 : 0));
        dest.writeString(ssoToken);
        dest.writeString(localImageUri);
        dest.writeString(localBannerImageUri);
        dest.writeString(localCompanyLogo);
    }

    /**
     * Reads in exactly the order writeToParcel writes; adding, removing or moving a field in only
     * one of the two shifts every later read onto the wrong value.
     */
    protected UserProfile(Parcel in) {
        this.userId = in.readString();
        this.authToken = in.readString();
        this.username = in.readString();
        this.email = in.readString();
        this.firstName = in.readString();
        this.lastName = in.readString();
        this.imagePath = in.readString();
        this.height = in.readFloat();
        this.weight = in.readFloat();
        String name = in.readString();
        // A null string means the field was null; a name that matches no constant makes valueOf
        // throw IllegalArgumentException.
        this.gender = name != null ? Gender.valueOf(name) : null;
        name = in.readString();
        this.units = name != null ? UnitSystem.valueOf(name) : null;
        this.birthday = (LocalDateTime) in.readSerializable();
        name = in.readString();
        this.fitnessLevel = name != null ? FitnessLevel.valueOf(name) : null;
        name = in.readString();
        this.activityLevel = name != null ? ActivityLevel.valueOf(name) : null;
        name = in.readString();
        this.accessLevel = name != null ? AccessLevel.valueOf(name) : null;
        // The class loader of BrandConfig lets readParcelable find the class named in the parcel.
        this.branding = in.readParcelable(BrandConfig.class.getClassLoader());
        this.currentPlanId = in.readString();
        this.currentPlanStartDate = (LocalDateTime) in.readSerializable();
        this.companyFullName = in.readString();
        this.companyDisplayName = in.readString();
        this.hasCompanyLogo = in.readByte() != 0;
        this.canSuperShare = in.readByte() != 0;
        this.needSync = in.readByte() != 0;
        this.ssoToken = in.readString();
        this.localImageUri = in.readString();
        this.localBannerImageUri = in.readString();
        this.localCompanyLogo = in.readString();
    }

    /**
     * Parcelable requires this public static field named CREATOR to rebuild profiles and arrays of
     * them.
     */
    public static final Creator<UserProfile> CREATOR = new Creator<UserProfile>() {
        @Override
        public UserProfile createFromParcel(Parcel in) {
            return new UserProfile(in);
        }

        @Override
        public UserProfile[] newArray(int size) {
            return new UserProfile[size];
        }
    };

    /**
     * Fields left unset keep Java defaults. The copy constructor carries over every field.
     */
    public static class Builder implements Buildable {
        /**
         * One builder field for each profile field, with the same name and type, which build()
         * copies one-to-one.
         */
        private String userId;
        private String authToken;
        private String username;
        private String email;
        private String firstName;
        private String lastName;
        private String imagePath;
        private float height;
        private float weight;
        private Gender gender;
        private UnitSystem units;
        private LocalDateTime birthday;
        private FitnessLevel fitnessLevel;
        private ActivityLevel activityLevel;
        private AccessLevel accessLevel;
        private BrandConfig branding;
        private String currentPlanId;
        private LocalDateTime currentPlanStartDate;
        private String companyFullName;
        private String companyDisplayName;
        private boolean hasCompanyLogo;
        private boolean canSuperShare;
        private boolean needSync;
        private String ssoToken;
        private String localImageUri;
        private String localBannerImageUri;
        private String localCompanyLogo;

        public Builder() {
        }

        /**
         * Copies every field, so a build() after a few setters gives a profile that differs only
         * in those fields; reference fields point to the same objects as the source profile.
         */
        public Builder(UserProfile copy) {
            this.userId = copy.userId;
            this.authToken = copy.authToken;
            this.username = copy.username;
            this.email = copy.email;
            this.firstName = copy.firstName;
            this.lastName = copy.lastName;
            this.imagePath = copy.imagePath;
            this.height = copy.height;
            this.weight = copy.weight;
            this.gender = copy.gender;
            this.units = copy.units;
            this.birthday = copy.birthday;
            this.fitnessLevel = copy.fitnessLevel;
            this.activityLevel = copy.activityLevel;
            this.accessLevel = copy.accessLevel;
            this.branding = copy.branding;
            this.currentPlanId = copy.currentPlanId;
            this.currentPlanStartDate = copy.currentPlanStartDate;
            this.companyFullName = copy.companyFullName;
            this.companyDisplayName = copy.companyDisplayName;
            this.hasCompanyLogo = copy.hasCompanyLogo;
            this.canSuperShare = copy.canSuperShare;
            this.needSync = copy.needSync;
            this.ssoToken = copy.ssoToken;
            this.localImageUri = copy.localImageUri;
            this.localBannerImageUri = copy.localBannerImageUri;
            this.localCompanyLogo = copy.localCompanyLogo;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        /**
         * Sets username; the setter name is capitalised differently from the field.
         */
        public Builder setUserName(String username) {
            this.username = username;
            return this;
        }

        public Builder setEmail(String email) {
            this.email = email;
            return this;
        }

        public Builder setFirstName(String firstName) {
            this.firstName = firstName;
            return this;
        }

        public Builder setLastName(String lastName) {
            this.lastName = lastName;
            return this;
        }

        public Builder setImagePath(String imagePath) {
            this.imagePath = imagePath;
            return this;
        }

        public Builder setHeight(float height) {
            this.height = height;
            return this;
        }

        public Builder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        public Builder setGender(Gender gender) {
            this.gender = gender;
            return this;
        }

        public Builder setUnits(UnitSystem units) {
            this.units = units;
            return this;
        }

        public Builder setBirthday(LocalDateTime birthday) {
            this.birthday = birthday;
            return this;
        }

        public Builder setFitnessLevel(FitnessLevel fitnessLevel) {
            this.fitnessLevel = fitnessLevel;
            return this;
        }

        public Builder setActivityLevel(ActivityLevel activityLevel) {
            this.activityLevel = activityLevel;
            return this;
        }

        public Builder setAccessLevel(AccessLevel accessLevel) {
            this.accessLevel = accessLevel;
            return this;
        }

        public Builder setBranding(BrandConfig branding) {
            this.branding = branding;
            return this;
        }

        public Builder setCurrentPlanId(String currentPlanId) {
            this.currentPlanId = currentPlanId;
            return this;
        }

        public Builder setCurrentPlanStartDate(LocalDateTime currentPlanStartDate) {
            this.currentPlanStartDate = currentPlanStartDate;
            return this;
        }

        public Builder setCompanyFullName(String companyFullName) {
            this.companyFullName = companyFullName;
            return this;
        }

        public Builder setCompanyDisplayName(String companyDisplayName) {
            this.companyDisplayName = companyDisplayName;
            return this;
        }

        public Builder setHasCompanyLogo(boolean hasCompanyLogo) {
            this.hasCompanyLogo = hasCompanyLogo;
            return this;
        }

        public Builder setCanSuperShare(boolean canSuperShare) {
            this.canSuperShare = canSuperShare;
            return this;
        }

        public Builder setNeedSync(boolean needSync) {
            this.needSync = needSync;
            return this;
        }

        public Builder setSsoToken(String ssoToken) {
            this.ssoToken = ssoToken;
            return this;
        }

        public Builder setLocalImageUri(String localImageUri) {
            this.localImageUri = localImageUri;
            return this;
        }

        public Builder setLocalBannerImageUri(String localBannerImageUri) {
            this.localBannerImageUri = localBannerImageUri;
            return this;
        }

        public Builder setLocalCompanyLogo(String localCompanyLogo) {
            this.localCompanyLogo = localCompanyLogo;
            return this;
        }

        @Override
        public UserProfile build() {
            // Each call makes a new profile from the builder's current values, so one builder can
            // be changed and built again.
            return new UserProfile(this);
        }
    }
}
