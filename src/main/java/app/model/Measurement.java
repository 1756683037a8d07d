/*
 * Immutable body-measurement record. MeasurementBuilder collects values through chained setters,
 * and build hands the builder to the constructor, which copies each value into a final field. The
 * builder's copy constructor seeds it from an existing measurement so an edited copy can be built.
 * Instances travel between Android components as Parcelables: writeToParcel and the Parcel
 * constructor stream the same fields in the same order after the TimedItem base part, and CREATOR
 * is how the platform rebuilds them. hasLocalPhoto and resolvePhotoPath choose between a device
 * file path and a remote image address.
 */
package app.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import app.helpers.ImageUrls;

import org.joda.time.LocalDateTime;

/**
 * Both constructors call the TimedItem constructor first, with the builder or the Parcel, so the
 * base part is filled before this class's own fields.
 */
public class Measurement extends TimedItem {

    /**
     * Identifier and creation time are longs that stay 0 when the builder never sets them.
     */
    public final long recordId;
    public final String name;
    public final long createdAt;
    public final boolean useFolds;
    /**
     * The float measurements all default to 0f when their setter is never called, so a built 0
     * cannot be told apart from an unset value.
     */
    public final float chest;
    public final float abdomen;
    public final float thigh;
    public final float bicep;
    public final float hip;
    public final float subscapular;
    public final float tricep;
    public final float suprailiac;
    public final float midaxillary;
    public final float calf;
    public final float forearm;
    /**
     * Null when setMethod was never called. Parcelling turns that null into NOT_DEFINED, so a
     * round-tripped copy differs from the original in this field.
     */
    public final BodyFatMethod method;
    public final float neck;
    public final float wrist;
    public final float shoulder;
    public final float waist;
    public final float height;
    public final float ankle;
    public final float knee;
    public final float weight;
    public final float bodyFat;
    /**
     * Crosses the parcel through Java serialization rather than as separate primitive values.
     */
    public final LocalDateTime measuredOn;
    /**
     * Stored apart from photoPath. hasLocalPhoto and resolvePhotoPath look only at photoPath, so
     * the flag and the path can disagree.
     */
    public final boolean hasPhoto;
    public final String photoPath;
    public final String notes;
    public final float pectoral;
    public final float axillary;
    public final float forearmGirth;
    public final float neckGirth;
    public final float wristGirth;
    public final float shoulderGirth;
    public final float waistGirth;
    public final float calfGirth;
    public final float kneeGirth;

    /**
     * Android looks up this public static field by name when unparcelling; it delegates to the
     * Parcel constructor and to plain array allocation.
     */
    public static final Parcelable.Creator<Measurement> CREATOR = new Parcelable.Creator<Measurement>() {
        @Override
        public Measurement createFromParcel(Parcel source) {
            return new Measurement(source);
        }

        @Override
        public Measurement[] newArray(int size) {
            return new Measurement[size];
        }
    };

    /**
     * Reads the builder's private fields directly, which the nesting of MeasurementBuilder allows;
     * setter calls made on the builder afterwards leave this instance unchanged.
     */
    public Measurement(MeasurementBuilder builder) {
        super(builder);
        recordId = builder.recordId;
        name = builder.name;
        createdAt = builder.createdAt;
        useFolds = builder.useFolds;
        chest = builder.chest;
        abdomen = builder.abdomen;
        thigh = builder.thigh;
        bicep = builder.bicep;
        hip = builder.hip;
        subscapular = builder.subscapular;
        tricep = builder.tricep;
        suprailiac = builder.suprailiac;
        midaxillary = builder.midaxillary;
        calf = builder.calf;
        forearm = builder.forearm;
        method = builder.method;
        neck = builder.neck;
        wrist = builder.wrist;
        shoulder = builder.shoulder;
        waist = builder.waist;
        height = builder.height;
        ankle = builder.ankle;
        knee = builder.knee;
        weight = builder.weight;
        bodyFat = builder.bodyFat;
        measuredOn = builder.measuredOn;
        hasPhoto = builder.hasPhoto;
        photoPath = builder.photoPath;
        notes = builder.notes;
        pectoral = builder.pectoral;
        axillary = builder.axillary;
        forearmGirth = builder.forearmGirth;
        neckGirth = builder.neckGirth;
        wristGirth = builder.wristGirth;
        shoulderGirth = builder.shoulderGirth;
        waistGirth = builder.waistGirth;
        calfGirth = builder.calfGirth;
        kneeGirth = builder.kneeGirth;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    // Local photos are returned as-is; remote ones are resolved against the given url
    public String resolvePhotoPath(String url) {
        if (hasLocalPhoto()) {
            return photoPath;
        } else {
            // A null or empty photoPath also lands here, because hasLocalPhoto is false for it.
            return ImageUrls.generalImageUrl(url, photoPath);
        }
    }

    public boolean hasLocalPhoto() {
        return !TextUtils.isEmpty(photoPath) && photoPath.startsWith("file://");
    }

    /**
     * The write order is the wire format: the Parcel constructor reads the same fields in exactly
     * this sequence, so adding, removing or reordering a field must be mirrored there, or each
     * later value is read from the wrong position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base part goes first, matching super(in) being read first in the Parcel constructor.
        super.writeToParcel(dest, flags);
        dest.writeLong(this.recordId);
        dest.writeString(this.name);
        dest.writeLong(this.createdAt);
        // Booleans go out as one byte, 1 or 0; the reader treats any positive byte as true.
        dest.writeByte((byte) (this.useFolds ? 1 : 0));
        dest.writeFloat(this.chest);
        dest.writeFloat(this.abdomen);
        dest.writeFloat(this.thigh);
        dest.writeFloat(this.bicep);
        dest.writeFloat(this.hip);
        dest.writeFloat(this.subscapular);
        dest.writeFloat(this.tricep);
        dest.writeFloat(this.suprailiac);
        dest.writeFloat(this.midaxillary);
        dest.writeFloat(this.calf);
        dest.writeFloat(this.forearm);
        // A null method is written as NOT_DEFINED's value -1. Constants are sent by their declared
        // int, not their ordinal, so MANUAL goes out as 0 and SKINFOLD_9 as 4.
        dest.writeInt((this.method == null ? BodyFatMethod.NOT_DEFINED : this.method).value);
        dest.writeFloat(this.neck);
        dest.writeFloat(this.wrist);
        dest.writeFloat(this.shoulder);
        dest.writeFloat(this.waist);
        dest.writeFloat(this.height);
        dest.writeFloat(this.ankle);
        dest.writeFloat(this.knee);
        dest.writeFloat(this.weight);
        dest.writeFloat(this.bodyFat);
        // Written as a serialized object; the reader casts it back to LocalDateTime.
        dest.writeSerializable(this.measuredOn);
        dest.writeByte((byte) (this.hasPhoto ? 1 : 0));
        dest.writeString(this.photoPath);
        dest.writeString(this.notes);
        dest.writeFloat(this.pectoral);
        dest.writeFloat(this.axillary);
        dest.writeFloat(this.forearmGirth);
        dest.writeFloat(this.neckGirth);
        dest.writeFloat(this.wristGirth);
        dest.writeFloat(this.shoulderGirth);
        dest.writeFloat(this.waistGirth);
        dest.writeFloat(this.calfGirth);
        dest.writeFloat(this.kneeGirth);
    }

    /**
     * Expects a Parcel positioned at data produced by writeToParcel and consumes the values in
     * that same order.
     */
    public Measurement(Parcel in) {
        super(in);
        this.recordId = in.readLong();
        this.name = in.readString();
        this.createdAt = in.readLong();
        this.useFolds = in.readByte() > 0;
        this.chest = in.readFloat();
        this.abdomen = in.readFloat();
        this.thigh = in.readFloat();
        this.bicep = in.readFloat();
        this.hip = in.readFloat();
        this.subscapular = in.readFloat();
        this.tricep = in.readFloat();
        this.suprailiac = in.readFloat();
        this.midaxillary = in.readFloat();
        this.calf = in.readFloat();
        this.forearm = in.readFloat();
        // -1, or any int no constant carries, comes back as NOT_DEFINED rather than null.
        this.method = BodyFatMethod.buildByValue(in.readInt());
        this.neck = in.readFloat();
        this.wrist = in.readFloat();
        this.shoulder = in.readFloat();
        this.waist = in.readFloat();
        this.height = in.readFloat();
        this.ankle = in.readFloat();
        this.knee = in.readFloat();
        this.weight = in.readFloat();
        this.bodyFat = in.readFloat();
        this.measuredOn = (LocalDateTime) in.readSerializable();
        this.hasPhoto = in.readByte() > 0;
        this.photoPath = in.readString();
        this.notes = in.readString();
        this.pectoral = in.readFloat();
        this.axillary = in.readFloat();
        this.forearmGirth = in.readFloat();
        this.neckGirth = in.readFloat();
        this.wristGirth = in.readFloat();
        this.shoulderGirth = in.readFloat();
        this.waistGirth = in.readFloat();
        this.calfGirth = in.readFloat();
        this.kneeGirth = in.readFloat();
    }

    /**
     * Each constant carries an explicit int, and that int is what the parcel stores; reordering
     * the constants keeps parcelled data readable as long as the numbers stay the same.
     */
    public enum BodyFatMethod {
        NOT_DEFINED(-1), MANUAL(0), NAVY(1), SKINFOLD_3(2), SKINFOLD_7(3), SKINFOLD_9(4);

        public final int value;

        BodyFatMethod(int value) {
            this.value = value;
        }

        /**
         * Scans the six constants in turn; for example 3 yields SKINFOLD_7 and 9 yields
         * NOT_DEFINED, so the result is never null.
         */
        public static BodyFatMethod buildByValue(int value) {
            for (BodyFatMethod method : values()) {
                if (method.value == value) {
                    return method;
                }
            }
            return NOT_DEFINED;
        }
    }

    /**
     * Mutable and reusable: each build call creates a fresh Measurement from the values held at
     * that moment.
     */
    public static class MeasurementBuilder extends Builder {

        private long recordId;
        private String name;
        private long createdAt;
        private boolean useFolds;
        private float chest;
        private float abdomen;
        private float thigh;
        private float bicep;
        private float hip;
        private float subscapular;
        private float tricep;
        private float suprailiac;
        private float midaxillary;
        private float calf;
        private float forearm;
        /**
         * Starts null and stays null unless setMethod or the copy constructor sets it.
         */
        private BodyFatMethod method;
        private float neck;
        private float wrist;
        private float shoulder;
        private float waist;
        private float height;
        private float ankle;
        private float knee;
        private float weight;
        private float bodyFat;
        private LocalDateTime measuredOn;
        private boolean hasPhoto;
        private String photoPath;
        private String notes;
        private float pectoral;
        private float axillary;
        private float forearmGirth;
        private float neckGirth;
        private float wristGirth;
        private float shoulderGirth;
        private float waistGirth;
        private float calfGirth;
        private float kneeGirth;

        /**
         * Each setter returns this so calls can be chained before build; no setter checks its
         * argument.
         */
        public MeasurementBuilder setChest(float chest) {
            this.chest = chest;
            return this;
        }

        /**
         * Null is accepted here; it is later written to parcels as NOT_DEFINED.
         */
        public MeasurementBuilder setMethod(BodyFatMethod method) {
            this.method = method;
            return this;
        }

        public MeasurementBuilder setSuprailiac(float suprailiac) {
            this.suprailiac = suprailiac;
            return this;
        }

        public MeasurementBuilder setTricep(float tricep) {
            this.tricep = tricep;
            return this;
        }

        /**
         * Passes the builder itself to the Measurement constructor, which copies the current
         * values.
         */
        @Override
        public Measurement build() {
            return new Measurement(this);
        }

        public MeasurementBuilder setWaist(float waist) {
            this.waist = waist;
            return this;
        }

        public MeasurementBuilder setSubscapular(float subscapular) {
            this.subscapular = subscapular;
            return this;
        }

        public MeasurementBuilder setNotes(String notes) {
            this.notes = notes;
            return this;
        }

        public MeasurementBuilder setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
            return this;
        }

        public MeasurementBuilder setHip(float hip) {
            this.hip = hip;
            return this;
        }

        public MeasurementBuilder setRecordId(long recordId) {
            this.recordId = recordId;
            return this;
        }

        public MeasurementBuilder setWeight(float weight) {
            this.weight = weight;
            return this;
        }

        /**
         * The value set here is later written with writeSerializable, which Joda's LocalDateTime
         * supports.
         */
        public MeasurementBuilder setMeasuredOn(LocalDateTime measuredOn) {
            this.measuredOn = measuredOn;
            return this;
        }

        public MeasurementBuilder setNeck(float neck) {
            this.neck = neck;
            return this;
        }

        public MeasurementBuilder setAbdomen(float abdomen) {
            this.abdomen = abdomen;
            return this;
        }

        public MeasurementBuilder setCalf(float calf) {
            this.calf = calf;
            return this;
        }

        public MeasurementBuilder setForearm(float forearm) {
            this.forearm = forearm;
            return this;
        }

        public MeasurementBuilder setUseFolds(boolean useFolds) {
            this.useFolds = useFolds;
            return this;
        }

        public MeasurementBuilder setBicep(float bicep) {
            this.bicep = bicep;
            return this;
        }

        /**
         * Sets only the flag; photoPath is unchanged, and the photo-path helpers ignore this flag.
         */
        public MeasurementBuilder setHasPhoto(boolean hasPhoto) {
            this.hasPhoto = hasPhoto;
            return this;
        }

        public MeasurementBuilder setPhotoPath(String photoPath) {
            this.photoPath = photoPath;
            return this;
        }

        public MeasurementBuilder setMidaxillary(float midaxillary) {
            this.midaxillary = midaxillary;
            return this;
        }

        public MeasurementBuilder setHeight(float height) {
            this.height = height;
            return this;
        }

        public MeasurementBuilder setBodyFat(float bodyFat) {
            this.bodyFat = bodyFat;
            return this;
        }

        public MeasurementBuilder setKnee(float knee) {
            this.knee = knee;
            return this;
        }

        public MeasurementBuilder setShoulder(float shoulder) {
            this.shoulder = shoulder;
            return this;
        }

        public MeasurementBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public MeasurementBuilder setForearmGirth(float forearmGirth) {
            this.forearmGirth = forearmGirth;
            return this;
        }

        public MeasurementBuilder setNeckGirth(float neckGirth) {
            this.neckGirth = neckGirth;
            return this;
        }

        public MeasurementBuilder setAxillary(float axillary) {
            this.axillary = axillary;
            return this;
        }

        public MeasurementBuilder setWaistGirth(float waistGirth) {
            this.waistGirth = waistGirth;
            return this;
        }

        public MeasurementBuilder setWristGirth(float wristGirth) {
            this.wristGirth = wristGirth;
            return this;
        }

        public MeasurementBuilder setShoulderGirth(float shoulderGirth) {
            this.shoulderGirth = shoulderGirth;
            return this;
        }

        public MeasurementBuilder setKneeGirth(float kneeGirth) {
            this.kneeGirth = kneeGirth;
            return this;
        }

        public MeasurementBuilder setPectoral(float pectoral) {
            this.pectoral = pectoral;
            return this;
        }

        public MeasurementBuilder setCalfGirth(float calfGirth) {
            this.calfGirth = calfGirth;
            return this;
        }

        public MeasurementBuilder setAnkle(float ankle) {
            this.ankle = ankle;
            return this;
        }

        public MeasurementBuilder setWrist(float wrist) {
            this.wrist = wrist;
            return this;
        }

        public MeasurementBuilder setThigh(float thigh) {
            this.thigh = thigh;
            return this;
        }

        /**
         * Hands null to the base Builder, unlike the copy constructor, which hands over the source
         * measurement.
         */
        public MeasurementBuilder() {
            super(null);
        }

        /**
         * Seeds the builder with each value of an existing measurement, so changing a few fields
         * through setters and calling build yields an edited copy while the original stays
         * untouched. A null argument fails with a NullPointerException at the first field read, if
         * the base constructor has not already thrown.
         */
        public MeasurementBuilder(Measurement measurement) {
            super(measurement);
            this.recordId = measurement.recordId;
            this.name = measurement.name;
            this.createdAt = measurement.createdAt;
            this.useFolds = measurement.useFolds;
            this.chest = measurement.chest;
            this.abdomen = measurement.abdomen;
            this.thigh = measurement.thigh;
            this.bicep = measurement.bicep;
            this.hip = measurement.hip;
            this.subscapular = measurement.subscapular;
            this.tricep = measurement.tricep;
            this.suprailiac = measurement.suprailiac;
            this.midaxillary = measurement.midaxillary;
            this.calf = measurement.calf;
            this.forearm = measurement.forearm;
            this.method = measurement.method;
            this.neck = measurement.neck;
            this.wrist = measurement.wrist;
            this.shoulder = measurement.shoulder;
            this.waist = measurement.waist;
            this.height = measurement.height;
            this.ankle = measurement.ankle;
            this.knee = measurement.knee;
            this.weight = measurement.weight;
            this.bodyFat = measurement.bodyFat;
            this.measuredOn = measurement.measuredOn;
            this.hasPhoto = measurement.hasPhoto;
            this.photoPath = measurement.photoPath;
            this.notes = measurement.notes;
            this.pectoral = measurement.pectoral;
            this.axillary = measurement.axillary;
            this.forearmGirth = measurement.forearmGirth;
            this.neckGirth = measurement.neckGirth;
            this.wristGirth = measurement.wristGirth;
            this.shoulderGirth = measurement.shoulderGirth;
            this.waistGirth = measurement.waistGirth;
            this.calfGirth = measurement.calfGirth;
            this.kneeGirth = measurement.kneeGirth;
        }
    }
}
