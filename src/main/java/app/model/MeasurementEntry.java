/*
 * A typed, labelled measurement entry that can be sent through a Parcel. MeasurementType lists
 * header and measurement kinds, each with a unique int value and a header flag, and classifies
 * them as input or full-row items. Both the enum and the entry parcel a type as that int and turn
 * it back with buildByValue.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MeasurementEntry implements Parcelable {

    public enum MeasurementType implements Parcelable {
        PHOTO_HEADER(0, true),
        PHOTO(1, false),
        DATE_HEADER(2, true),
        DATE(3),
        BASIC_HEADER(4, true),
        BODY_FAT_HEADER(5, true),
        HEART_HEADER(6, true),
        GIRTH_HEADER(7, true),
        EDIT(8),
        WEIGHT(10),
        MANUAL_BMI(11),
        MANUAL_BMR(12),
        SK_TRICEPS(20),
        SK_ILLIAC_CREST(21),
        SK_THIGH(22),
        SK_ABDOMINAL(23),
        SK_CHEST(24),
        SK_AXILA(25),
        SK_BICEPS(26),
        SK_SUBSCAPULAR(27),
        SK_CALF(28),
        BODY_FAT_MANUAL(29),
        BP(30),
        RESTING_HR(31),
        BP_OVER(32),
        BP_UNDER(33),
        UPPER_ARMS(40),
        RIGHT_UPPER_ARM(41),
        LEFT_FOREARM(42),
        RIGHT_FOREARM(43),
        THIGH(44),
        RIGHT_THIGH(45),
        CALF(46),
        RIGHT_CALF(47),
        ABDOMEN(48),
        WAIST(49),
        HIP(50),
        NECK(51),
        CHEST(52),
        MANUAL(100),
        NAVY(101),
        SKINFOLD_3(102),
        SKINFOLD_7(103),
        SKINFOLD_9(104);

        public final int value;
        public final boolean isHeader;
        MeasurementType(final int value, boolean isHeader) {
            this.value = value;
            this.isHeader = isHeader;
        }

        /**
         * Types declared with only a value are never headers.
         */
        MeasurementType(final int value) {
            this.value = value;
            this.isHeader = false;
        }

        /**
         * True for every non-header type except DATE, PHOTO and EDIT: WEIGHT (10) gives true,
         * while DATE (3) and GIRTH_HEADER (7) give false.
         */
        public boolean isContainEditText() {
            return !(isHeader || this.value == DATE.value || this.value == PHOTO.value || this.value == EDIT.value);
        }

        /**
         * True for any header, for EDIT and for BP: BP (30) gives true, while BP_OVER (32) gives
         * false.
         */
        public boolean isFullRow() {
            return isHeader || this.value == EDIT.value  || this.value == BP.value;
        }

        /**
         * Linear search over all constants; values are unique, so at most one matches, and an
         * unknown int such as 9 gives null.
         */
        public static MeasurementType buildByValue(final int value) {
            for (final MeasurementType enumValue : MeasurementType.values()) {
                if (enumValue.value == value) {
                    return enumValue;
                }
            }
            return null;
        }


        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Only the int value is written; CREATOR maps it back through buildByValue.
            dest.writeInt(value);
        }


        public static final Creator<MeasurementType> CREATOR = new Creator<MeasurementType>() {
            @Override
            public MeasurementType createFromParcel(final Parcel source) {
                return MeasurementType.buildByValue(source.readInt());
            }

            @Override
            public MeasurementType[] newArray(final int size) {
                return new MeasurementType[size];
            }
        };
    }

    public final MeasurementType type;
    public final String label;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        // Writes the type's int value and then the label, the order the Parcel constructor reads
        // them back in.
        dest.writeInt(type.value);
        dest.writeString(label);
    }

    public MeasurementEntry(final Parcel source){
        // An int with no matching constant leaves the type null.
        type = MeasurementType.buildByValue(source.readInt());
        label = source.readString();
    }

    public MeasurementEntry(final MeasurementType type, final String label){
        this.type = type;
        this.label = label;
    }

    /**
     * Android uses this to rebuild entries from a Parcel.
     */
    public static final Creator<MeasurementEntry> CREATOR = new Creator<MeasurementEntry>() {
        @Override
        public MeasurementEntry createFromParcel(final Parcel source) {
            return new MeasurementEntry(source);
        }

        @Override
        public MeasurementEntry[] newArray(final int size) {
            return new MeasurementEntry[size];
        }
    };
}
