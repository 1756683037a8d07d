/*
 * Derives body metrics from a UserProfile, an optional pending UserProfileUpdate and a
 * Measurement: daily energy expenditure, BMI, ideal weight, body-fat percentage, fat and lean
 * mass, and a target heart rate. Sex, height, birth date and activity level pass through resolve
 * helpers, which read every value from the update when one is given and from the profile
 * otherwise; the unit system always comes from the profile. Body fat is dispatched on
 * measurement.method to one formula helper, and calculateFatMass and calculateLeanMass build on
 * calculateBodyFatPercent. Inputs that fail a method's zero or null checks give 0 rather than an
 * error, and the class keeps no state.
 */
package app.helpers;

import app.model.Measurement;
import app.model.UserProfile;
import app.model.UserProfileUpdate;

import org.joda.time.LocalDateTime;
import org.joda.time.Years;

/**
 * Utility for computing body metrics from a {@link UserProfile} and a
 * {@link Measurement}.
 */
public abstract class BodyCalculator
{
    /**
     * Multiplier applied to the basal rate in calculateTdee; any level not named in the switch
     * falls to the default 1.2. A null level would make the switch throw, which calculateTdee
     * avoids by checking activityLevel before calling this.
     */
    private static float activityFactor(UserProfile.ActivityLevel level)
    {
        float factor;

        switch (level)
        {
            case LIGHTLY_ACTIVE:
                factor = 1.375f;
                break;
            case MODERATELY_ACTIVE:
                factor = 1.55f;
                break;
            case VERY_ACTIVE:
                factor = 1.725f;
                break;
            case EXTRA_ACTIVE:
                factor = 1.9f;
                break;
            default:
                factor = 1.2f;
        }

        return factor;
    }

    /**
     * A non-null update is taken whole, here and in the other resolve helpers: its field is
     * returned even when null or zero, and the profile value is not used as a fallback. For
     * example, an update with no birthday set gives age 0 and so a TDEE of 0.
     */
    private static UserProfile.ActivityLevel resolveActivityLevel(
            UserProfile profile,
            UserProfileUpdate update)
    {
        UserProfile.ActivityLevel activityLevel;

        if (update != null)
        {
            activityLevel = update.activityLevel;
        }
        else
        {
            activityLevel = profile.activityLevel;
        }

        return activityLevel;
    }

    /**
     * Counts whole years from birthDate up to now, so a birthday not yet reached this year counts
     * one year less. A null date gives 0, which the age > 0 checks in the TDEE and skinfold
     * formulas treat as missing; a birth date later than now gives a negative count that fails the
     * same checks.
     */
    private static int ageInYears(LocalDateTime birthDate)
    {
        int age;

        if (birthDate == null)
        {
            age = 0;
        }
        else
        {
            age = Years.yearsBetween(birthDate, LocalDateTime.now()).getYears();
        }

        return age;
    }

    /**
     * Estimated daily energy expenditure: the basal metabolic rate scaled by the
     * activity factor. Returns 0 if inputs are invalid.
     */
    public static float calculateTdee(
            UserProfile profile,
            UserProfileUpdate update,
            Measurement measurement)
    {
        float tdee;
        UserProfile.Gender sex = resolveSex(profile, update);
        float height = resolveHeight(profile, update);
        // Every weight-based formula in this class reads the weight from measurement.chest, and
        // the other methods read it the same way.
        float weight = measurement.chest;
        // The unit system is never taken from the update, even when the height in the update is
        // used.
        UserProfile.UnitSystem unitSystem = profile.units;
        UserProfile.ActivityLevel activityLevel = resolveActivityLevel(profile, update);
        LocalDateTime birthDate = resolveBirthDate(profile, update);
        int age = ageInYears(birthDate);

        // All five inputs must be usable: a zero or negative height, weight or age, or a null sex
        // or level, gives 0 rather than a partial estimate.
        if (height > 0 &&
                weight > 0 &&
                age > 0 &&
                activityLevel != null &&
                sex != null)
        {
            // Basal rate is a sex-specific constant plus weighted weight and height, minus an age
            // term. Example: male, metric, weight 80, height 180, age 30 gives 66 + 1096 + 900 -
            // 204 = 1858.
            switch (sex)
            {
                case MALE:
                    if (unitSystem == UserProfile.UnitSystem.METRIC)
                    {
                        tdee = 66 + 13.7f * weight + 5 * height - 6.8f * age;
                    }
                    else
                    {
                        // The imperial coefficients differ from the metric ones because height and
                        // weight arrive in imperial units. These are the same units that
                        // calculateBmi scales with its 703 factor.
                        tdee = 66 + 6.23f * weight + 12.7f * height - 6.8f * age;
                    }
                    break;
                case FEMALE:
                    if (unitSystem == UserProfile.UnitSystem.METRIC)
                    {
                        tdee = 655 + 9.6f * weight + 1.8f * height - 4.7f * age;
                    }
                    else
                    {
                        tdee = 655 + 4.35f * weight + 4.7f * height - 4.7f * age;
                    }
                    break;
                default:
                    // A sex value other than MALE or FEMALE leaves 0, and the multiplication below
                    // keeps it 0.
                    tdee = 0;
                    break;
            }

            // Continuing the example, a moderately active user gets 1858 * 1.55 = about 2880.
            tdee *= activityFactor(activityLevel);
        }
        else
        {
            tdee = 0;
        }

        return tdee;
    }

    /**
     * Resolves the user's birth date, preferring any pending update over the current value.
     */
    public static LocalDateTime resolveBirthDate(UserProfile profile, UserProfileUpdate update)
    {
        LocalDateTime birthDate;

        if (update != null)
        {
            birthDate = update.birthday;
        }
        else
        {
            birthDate = profile.birthday;
        }

        return birthDate;
    }

    /**
     * Example: percentOf(80, 20) gives 80 * 20 / 100 = 16.
     */
    private static float percentOf(float base, float percent)
    {
        return base * percent / 100f;
    }

    /**
     * Estimated fat mass in the same units as the measurement weight.
     */
    public static float calculateFatMass(
            UserProfile profile,
            UserProfileUpdate update,
            Measurement measurement)
    {
        // When no estimate is available the percentage is 0, so the fat mass is also 0.
        float bodyFatPercent = calculateBodyFatPercent(profile, update, measurement);

        return percentOf(measurement.chest, bodyFatPercent);
    }

    /**
     * Returns a body-fat percentage chosen by measurement.method; each formula helper returns 0
     * when its own required fields are zero.
     */
    private static float calculateBodyFat(
            UserProfile.Gender sex,
            UserProfile.UnitSystem unitSystem,
            float height,
            LocalDateTime birthday,
            Measurement measurement)
    {
        double bodyFat;

        switch (measurement.method)
        {
            case MANUAL:
                // The manual method takes the value stored in measurement.neck as the percentage
                // itself, with no calculation.
                bodyFat = measurement.neck;
                break;
            case NAVY:
                bodyFat = navyBodyFat(sex, unitSystem, height, measurement);
                break;
            case SKINFOLD_3:
                bodyFat = skinfold3BodyFat(sex, birthday, measurement);
                break;
            case SKINFOLD_7:
                bodyFat = skinfold7BodyFat(sex, birthday, measurement);
                break;
            case SKINFOLD_9:
                // This is the only method that needs neither sex nor age; it takes the unit system
                // instead so it can convert the weight.
                bodyFat = skinfold9BodyFat(unitSystem, measurement);
                break;
            default:
                // Any method value not listed here gives 0.
                bodyFat = 0;
                break;
        }

        return (float) bodyFat;
    }

    /**
     * Estimated body fat percentage using the body measurements method selected in the measurement.
     */
    public static float calculateBodyFatPercent(
            UserProfile profile,
            UserProfileUpdate update,
            Measurement measurement)
    {
        // Resolves the same inputs that every body-fat formula might need, even though each
        // formula uses only some of them.
        UserProfile.Gender gender = resolveSex(profile, update);
        UserProfile.UnitSystem unitSystem = profile.units;
        float height = resolveHeight(profile, update);
        LocalDateTime birthDate = resolveBirthDate(profile, update);
        float bodyFat;

        bodyFat = calculateBodyFat(gender, unitSystem, height, birthDate, measurement);

        return bodyFat;
    }

    /**
     * Converts a body density to a percentage. Example: density 1.05 gives 495 / 1.05 - 450 =
     * 471.43 - 450 = about 21.4.
     */
    private static double bodyFatFromDensity(double density)
    {
        return 495 / density - 450;
    }

    /**
     * Estimated lean mass (weight minus fat mass) in the same units as the measured weight.
     */
    public static float calculateLeanMass(
            UserProfile profile,
            UserProfileUpdate update,
            Measurement measurement)
    {
        float leanMass;
        float bodyFatPercent = calculateBodyFatPercent(profile, update, measurement);

        // A percentage of exactly 0 is treated as "no estimate", so the result is 0 rather than
        // the full weight.
        if (bodyFatPercent == 0)
        {
            leanMass = 0f;
        }
        else
        {
            float weight = measurement.chest;
            // Example: weight 80 at 20% gives fat 16 and lean mass 64.
            float fatMass = percentOf(weight, bodyFatPercent);

            leanMass = weight - fatMass;
        }

        return leanMass;
    }

    /**
     * @return BMI in kg/m^2, returns 0 if inputs are invalid.
     */
    public static float calculateBmi(
            UserProfile profile,
            UserProfileUpdate update,
            Measurement measurement)
    {
        float bmi;
        float height = resolveHeight(profile, update);
        float weight = measurement.chest;
        UserProfile.UnitSystem unitSystem = profile.units;

        // A zero or negative height or weight gives 0, which also avoids dividing by zero.
        if (height > 0 && weight > 0)
        {
            if (unitSystem == UserProfile.UnitSystem.METRIC)
            {
                // Metric height is in centimetres. Example: 180 cm becomes 1.8 m, so 81 / 3.24 =
                // 25.0.
                float heightMeters = height / 100f;

                bmi = weight / (heightMeters * heightMeters);
            }
            else
            {
                // Example: 160 / (70 * 70) * 703 = 160 / 4900 * 703 = about 22.95.
                bmi = weight / (height * height) * 703.0f;
            }
        }
        else
        {
            bmi = 0f;
        }

        return bmi;
    }

    /**
     * Resolves the user's sex, preferring any pending update over the current value.
     */
    private static UserProfile.Gender resolveSex(UserProfile profile, UserProfileUpdate update)
    {
        UserProfile.Gender gender;

        if (update != null)
        {
            gender = update.gender;
        }
        else
        {
            gender = profile.gender;
        }

        return gender;
    }

    /**
     * @return Ideal weight in the same units as the measurement weight, returns 0 if inputs are invalid.
     */
    public static float calculateIdealWeight(
            UserProfile profile,
            UserProfileUpdate update)
    {
        float idealWeight;
        UserProfile.Gender gender = resolveSex(profile, update);
        float height = resolveHeight(profile, update);
        UserProfile.UnitSystem unitSystem = profile.units;

        // Only height is checked; a missing gender is handled in each branch below by falling to
        // 0.
        if (height > 0)
        {
            if (unitSystem == UserProfile.UnitSystem.METRIC)
            {
                //Height above 152 cm is converted to inches.
                if (gender == UserProfile.Gender.FEMALE)
                {
                    // The centimetres above 152 are converted to inches by dividing by 2.54, and
                    // each inch adds 1.7. Heights below 152 give a negative increment, and the
                    // result is not clamped.
                    idealWeight = 49f + (height - 152f) / 2.54f * 1.7f;
                }
                else if (gender == UserProfile.Gender.MALE)
                {
                    // Example: 180 cm gives 28 / 2.54 = 11.02 inches, times 1.9 is 20.94, plus 52
                    // is about 72.9.
                    idealWeight = 52f + (height - 152f) / 2.54f * 1.9f;
                }
                else
                {
                    // The gender tests use ==, so a null gender lands here and gives 0 instead of
                    // throwing.
                    idealWeight = 0;
                }
            }
            else
            {
                //Height above 60 inches.
                if (gender == UserProfile.Gender.FEMALE)
                {
                    // Example: a 65-inch female gives 100 + 5 * 5 = 125.
                    idealWeight = 100f + 5 * (height - 60);
                }
                else if (gender == UserProfile.Gender.MALE)
                {
                    idealWeight = 110f + 5 * (height - 60);
                }
                else
                {
                    idealWeight = 0;
                }
            }
        }
        else
        {
            idealWeight = 0;
        }

        return idealWeight;
    }

    /**
     * Resolves the user's height, preferring any pending update over the current value.
     */
    private static float resolveHeight(UserProfile profile, UserProfileUpdate update)
    {
        float height;

        if (update != null)
        {
            height = update.height;
        }
        else
        {
            height = profile.height;
        }

        return height;
    }

    /**
     * Computes a percentage from log10 of a combination of circumferences and log10 of height. A
     * height of exactly 0 gives 0 before any logarithm is taken.
     */
    private static float navyBodyFat(
            UserProfile.Gender sex,
            UserProfile.UnitSystem unitSystem,
            float height,
            Measurement measurement)
    {
        double bodyFat;

        if (height == 0)
        {
            bodyFat = 0.0f;
        }
        else
        {
            double logHeight;

            switch (sex)
            {
                case MALE:
                {
                    // Male needs thigh and bicep to be non-zero; the formula uses their
                    // difference.
                    if (measurement.thigh != 0 &&
                            measurement.bicep != 0)
                    {
                        switch (unitSystem)
                        {
                            case METRIC:
                                //bodyFat = 76.5 * log10(thigh - bicep) - 68.7 * log10(height) + 46.9
                                logHeight = Math.log10(height);
                                // Example: thigh 90, bicep 35 and height 180 give 76.5 * log10(55)
                                // - 68.7 * log10(180) + 46.9 = 133.14 - 154.94 + 46.9 = about
                                // 25.1.
                                bodyFat = 76.5 * Math.log10(measurement.thigh - measurement.bicep) - 68.7 * logHeight + 46.9;
                                break;
                            case IMPERIAL:
                                //bodyFat = 86.010 * log10(thigh - bicep) - 70.041 * log10(height) + 36.76
                                logHeight = Math.log10(height);
                                bodyFat = 86.010 * Math.log10(measurement.thigh - measurement.bicep) -
                                        70.041 * logHeight + 36.76;
                                break;
                            // A unit system other than METRIC or IMPERIAL gives 0.
                            default:
                                bodyFat = 0;
                                break;
                        }
                    }
                    else
                    {
                        bodyFat = 0;
                    }
                    break;
                }
                case FEMALE:
                {
                    // Female also needs hip, which is added to thigh before bicep is subtracted.
                    if (measurement.thigh != 0 &&
                            measurement.hip != 0 &&
                            measurement.bicep != 0)
                    {
                        switch (unitSystem)
                        {
                            case METRIC:
                                //bodyFat = 163.205 * log10(thigh + hip - bicep) - 97.684 * log10(height) - 104.912
                                logHeight = Math.log10(height);
                                bodyFat = 163.205 * Math.log10(measurement.thigh + measurement.hip - measurement.bicep) -
                                        97.684 * logHeight - 104.912;
                                break;
                            case IMPERIAL:
                                //bodyFat = 163.205 * log10(thigh + hip - bicep) - 97.684 * log10(height) - 78.387
                                logHeight = Math.log10(height);
                                // The imperial formula differs from the metric one only in its
                                // final constant.
                                bodyFat = 163.205 * Math.log10(measurement.thigh + measurement.hip - measurement.bicep) -
                                        97.684 * logHeight - 78.387;
                                break;
                            default:
                                bodyFat = 0;
                                break;
                        }
                    }
                    else
                    {
                        bodyFat = 0;
                    }
                    break;
                }
                default:
                    bodyFat = 0;
            }
        }

        return (float)bodyFat;
    }

    /**
     * Sums three fields chosen by sex, turns the sum and the age into a body density with a
     * quadratic formula, and converts that density through bodyFatFromDensity. Age must be
     * positive and each field non-zero, otherwise the result is 0.
     */
    private static float skinfold3BodyFat(
            UserProfile.Gender gender,
            LocalDateTime birthDate,
            Measurement measurement)
    {
        double bodyFat;
        int age = ageInYears(birthDate);

        switch (gender)
        {
            case MALE:
            {
                if (age > 0 &&
                        measurement.wristGirth != 0 &&
                        measurement.forearmGirth != 0 &&
                        measurement.pectoral != 0)
                {
                    double measurementSum = measurement.wristGirth +
                        measurement.forearmGirth + measurement.pectoral;

                    // Example: sum 60 at age 30 gives density 1.10938 - 0.049602 + 0.00576 -
                    // 0.007722 = 1.057816, then 495 / 1.057816 - 450 = about 17.95.
                    bodyFat = bodyFatFromDensity(1.10938 -
                            (0.0008267 * measurementSum) +
                            (0.0000016 * (measurementSum * measurementSum)) -
                            (0.0002574 * age));
                }
                else
                {
                    bodyFat = 0;
                }
                break;
            }
            case FEMALE:
            {
                // Female uses calfGirth and shoulderGirth in place of wristGirth and forearmGirth;
                // pectoral is common to both.
                if (age > 0 &&
                        measurement.calfGirth != 0 &&
                        measurement.shoulderGirth != 0 &&
                        measurement.pectoral != 0)
                {
                    double measurementSum = measurement.calfGirth +
                            measurement.shoulderGirth + measurement.pectoral;

                    bodyFat = bodyFatFromDensity(1.0994921 -
                            (0.0009929 * measurementSum) +
                            (0.0000023 * (measurementSum * measurementSum)) -
                            (0.0001392 * age));
                }
                else
                {
                    bodyFat = 0;
                }
                break;
            }
            default:
            {
                bodyFat = 0;
                break;
            }
        }

        return (float)bodyFat;
    }

    private static float skinfold7BodyFat(
            UserProfile.Gender gender,
            LocalDateTime birthDate,
            Measurement measurement)
    {
        double bodyFat;
        int age = ageInYears(birthDate);

        // All seven fields and a positive age are required, whatever the sex, before the density
        // formula runs.
        if (age > 0 &&
                measurement.wristGirth != 0 &&
                measurement.forearmGirth != 0 &&
                measurement.pectoral != 0 &&
                measurement.neckGirth != 0 &&
                measurement.calfGirth != 0 &&
                measurement.kneeGirth != 0 &&
                measurement.shoulderGirth != 0)
        {
            // The sum is formed in float and widened to double in each case before it is squared.
            float measurementSumFloat = measurement.wristGirth +
                    measurement.forearmGirth + measurement.pectoral + measurement.neckGirth +
                    measurement.calfGirth + measurement.kneeGirth + measurement.shoulderGirth;

            switch (gender)
            {
                case MALE:
                {
                    double measurementSum = measurementSumFloat;

                    bodyFat = bodyFatFromDensity(1.112 -
                            (0.00043499 * measurementSum) +
                            (0.00000055 * (measurementSum * measurementSum)) -
                            (0.00028826 * age));
                    break;
                }
                case FEMALE:
                {
                    double measurementSum = measurementSumFloat;

                    bodyFat = bodyFatFromDensity(1.097 -
                            (0.00046971 * measurementSum) +
                            (0.00000056 * (measurementSum * measurementSum)) -
                            (0.00012828 * age));
                    break;
                }
                default:
                {
                    bodyFat = 0;
                    break;
                }
            }
        }
        else
        {
            bodyFat = 0;
        }

        return (float)bodyFat;
    }

    /**
     * Derives the percentage as 27 times the sum of nine fields divided by the weight in pounds.
     */
    private static float skinfold9BodyFat(UserProfile.UnitSystem unitSystem, Measurement measurement)
    {
        float bodyFat;

        // Any zero field gives 0. Checking chest here also rules out a zero weight as the divisor
        // below.
        if (measurement.chest == 0 ||
                measurement.wristGirth == 0 ||
                measurement.forearmGirth == 0 ||
                measurement.pectoral == 0 ||
                measurement.neckGirth == 0 ||
                measurement.calfGirth == 0 ||
                measurement.kneeGirth == 0 ||
                measurement.shoulderGirth == 0 ||
                measurement.axillary == 0 ||
                measurement.waistGirth == 0)
        {
            bodyFat = 0f;
        }
        else
        {
            float weight = measurement.chest;

            // Any unit system other than IMPERIAL, including null, is treated as kilograms and
            // converted to pounds.
            if (unitSystem != UserProfile.UnitSystem.IMPERIAL)
            {
                weight = UnitConverter.kgToLb(weight);
            }

            float measurementSum = (measurement.wristGirth + measurement.forearmGirth +
                    measurement.pectoral + measurement.neckGirth + measurement.calfGirth +
                    measurement.kneeGirth + measurement.shoulderGirth + measurement.axillary +
                    measurement.waistGirth);

            // Example: a sum of 100 at 180 lb gives 27 * 100 / 180 = 15.
            bodyFat = 27f * measurementSum / weight;
        }

        return bodyFat;
    }

    /**
     * Applies workIntensity as a percentage of the heart-rate reserve, which is the gap between
     * the maximum and the resting rate, and adds that share back onto the resting rate.
     */
    public static int calculateTargetHeartRate(
            LocalDateTime birthDate,
            Measurement measurement,
            int workIntensity)
    {
        // A null birth date gives age 0, so the maximum becomes 220.
        float maxHeartRate = 220 - ageInYears(birthDate);
        // The resting rate is read from measurement.midaxillary.
        float restingHeartRate = measurement.midaxillary;

        float heartRateReserve = (maxHeartRate - restingHeartRate) * workIntensity /
                100f;
        float targetHeartRate = heartRateReserve + restingHeartRate;

        // The cast truncates. Example: age 30, resting 60 and intensity 70 give (190 - 60) * 70 /
        // 100 + 60 = 151.
        return (int) targetHeartRate;
    }
}
