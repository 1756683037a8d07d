/*
 * Turns one measurement, the user's profile and an optional profile update into an ordered list of
 * display rows for a report. The list starts with a photo row and a date row, followed by a basic
 * section whose header is always added, then body-fat, heart and girth sections whose headers
 * appear only when some of their input fields are above zero. Each row is an immutable set of
 * type, text and up to two numbers, created through ReportRowBuilder. Values come either straight
 * from Measurement fields or from BodyCalculator results passed through roundToTenth or
 * floorValue, and most value rows are added only when their value is above zero. A blank padding
 * row closes a section when needed to give it an even row count.
 */
package app.model;

import android.content.Context;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.joda.time.LocalDateTime;
import org.joda.time.format.DateTimeFormatter;

import app.helpers.BodyCalculator;
import app.helpers.DateFormats;
import com.mirotec.fitnessbuilder.R;

/**
 * One line of the report. Headers carry value -1, and padding rows carry null text and value -1.
 */
public class ReportRow {

	/**
	 * The percentages passed to calculateTargetHeartRate in formatHeartRates, which produce one
	 * text line per entry in this order, so nine entries give nine lines.
	 */
	public static final int[] percentiles = { 50, 55, 60, 65, 70, 75, 80, 85, 90 };
	/**
	 * Shared formatter for the date part of the NAME row, while the time part uses a formatter
	 * built from the context on each call.
	 */
	private static final DateTimeFormatter formatter = DateFormats.mediumDateFormatter();

	public final RowType type;
	public final String text;
	public final float value;
	public final float secondValue;

	/**
	 * Package-private, so rows are created only through ReportRowBuilder inside app.model.
	 */
	ReportRow(ReportRowBuilder builder) {
		this.type = builder.type;
		this.text = builder.text;
		this.value = builder.value;
		this.secondValue = builder.secondValue;
	}

	/**
	 * Rounds the result of BodyCalculator.calculateTdee to one decimal, and buildReport calls it
	 * only when measurement.forearm is not above zero.
	 */
	public static float computeFatDensity(UserProfile user, UserProfileUpdate update, Measurement measurement) {
		return roundToTenth(
				BodyCalculator.calculateTdee(user, update, measurement)
		);
	}

	/**
	 * Rounds the result of BodyCalculator.calculateBodyFatPercent to one decimal, and is used by
	 * both the NAVY case and the skinfold cases.
	 */
	private static float computeNavyFat(UserProfile user, UserProfileUpdate update, Measurement measurement) {
		return roundToTenth(
				BodyCalculator.calculateBodyFatPercent(user, update, measurement)
		);
	}

	/**
	 * Rounds the result of BodyCalculator.calculateBmi to one decimal, and is used only when
	 * measurement.calf is not above zero.
	 */
	public static float computeLeanMass(UserProfile user, UserProfileUpdate update, Measurement measurement) {
		return roundToTenth(
				BodyCalculator.calculateBmi(user, update, measurement)
		);
	}

	/**
	 * Adds rows top to bottom, so the order of the add calls is the display order. Rows of each
	 * type are added only inside their own section, so countRowsOfType over the whole list gives
	 * that section's count, which the padding checks rely on. user and measurement must be
	 * non-null, while update may be null.
	 */
	public static List buildReport(Context context, UserProfile user, UserProfileUpdate update, Measurement measurement) {
		final DateTimeFormatter timeFormatter = DateFormats.timeFormatter(context);
		// Any non-null update supplies the gender even when its gender field is null, and
		// user.gender is used only when there is no update.
		final UserProfile.Gender gender = update != null ? update.gender : user.gender;
		final List rows = new ArrayList();

		// The photo row carries the path from measurement.resolvePhotoPath, given user.imagePath,
		// with value 0.
		rows.add(
				new ReportRowBuilder().setType(RowType.PHOTO)
					.setText(measurement.resolvePhotoPath(user.imagePath)).setValue(0)
					.build()
		);
		// Shows the date and time of measuredOn joined by a comma and a space.
		rows.add(
				new ReportRowBuilder().setType(RowType.NAME)
					.setText(formatter.print(measurement.measuredOn) + ", " + timeFormatter.print(measurement.measuredOn))
					.build()
		);

		// The basic header is always added, even when no BASIC row follows it.
		rows.add(
				new ReportRowBuilder().setType(RowType.HEADER).setText(context.getString(R.string.report_basic)).setValue(-1)
						.build()
		);

		if (measurement.chest > 0f) {
			rows.add(
					new ReportRowBuilder().setType(RowType.BASIC).setText(context.getString(R.string.report_weight))
							.setValue(measurement.chest).build()
			);
		}

		final float tdeeValue = computeCalories(user, update);

		if (tdeeValue > 0f) {
			rows.add(
					new ReportRowBuilder().setType(RowType.BASIC).setText(context.getString(R.string.report_healthy_weight))
							.setValue(tdeeValue)
							.build()
			);
		}

		// A stored calf value above zero is shown as it is, and computeLeanMass runs only
		// otherwise. The row is skipped when the chosen value is 0 or less.
		final float leanMassValue = measurement.calf > 0 ?
				measurement.calf :
				computeLeanMass(user, update, measurement);

		if (leanMassValue > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.BASIC).setText(context.getString(R.string.report_bmi))
							.setValue(leanMassValue).build()
			);
		}

		// Follows the same rule using forearm and computeFatDensity.
		final float fatDensity = measurement.forearm > 0 ?
				measurement.forearm :
				computeFatDensity(user, update, measurement);

		if (fatDensity > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.BASIC).setText(context.getString(R.string.report_daily_energy))
							.setValue(fatDensity).build()
			);
		}

		// create blank row to force last BASIC row to be full width
		if (countRowsOfType(rows, RowType.BASIC) % 2 == 1) {
			// For example, weight, healthy weight and BMI rows give 3, which is odd, so this blank
			// row makes 4. With 4 rows nothing is added.
			rows.add(
					new ReportRowBuilder().setType(RowType.BASIC).setText(null).setValue(-1).build()
			);
		}

		// This header is added when any of these thirteen fields is above zero, whichever
		// method-specific rows follow.
		if (measurement.neck > 0 ||
		measurement.thigh > 0 ||
		measurement.bicep > 0 ||
		measurement.hip > 0 ||
		measurement.wristGirth > 0 ||
		measurement.forearmGirth > 0 ||
		measurement.pectoral > 0 ||
		measurement.calfGirth > 0 ||
		measurement.shoulderGirth > 0 ||
		measurement.neckGirth > 0 ||
		measurement.kneeGirth > 0 ||
		measurement.axillary > 0 ||
		measurement.waistGirth > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.HEADER).setText(context.getString(R.string.report_body_fat)).setValue(-1)
							.build()
			);
		}

		// measurement.method must not be null, because a switch on a null enum throws
		// NullPointerException. Any method without a case here adds no method-specific rows.
		switch (measurement.method) {
			case NAVY:
				float navyFatValue = computeNavyFat(user, update, measurement);

				if (navyFatValue > 0) {
						rows.add(
								new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_body_fat))
										.setValue(navyFatValue).build()
						);
				}

				// The thigh value is floored here, so 81.7 becomes 81.0, while bicep and hip are
				// shown as stored.
				if (measurement.thigh > 0) {
						rows.add(
								new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_waist))
										.setValue(floorValue(measurement.thigh)).build()
						);
				}

				if (measurement.bicep > 0) {
						rows.add(
								new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_neck))
										.setValue(measurement.bicep).build()
						);
				}

				if (measurement.hip > 0) {
						rows.add(
								new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_hip))
										.setValue(measurement.hip).build()
						);
				}
				break;
			case MANUAL:
				// MANUAL shows the stored neck value under the body-fat label without any
				// calculation.
				if (measurement.neck > 0) {
						rows.add(
								new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_body_fat))
										.setValue(measurement.neck).build()
						);
				}
				break;
			case SKINFOLD_3:
			case SKINFOLD_7:
			case SKINFOLD_9:
				// The three skinfold methods share one path, in which the method and the gender
				// decide which site rows appear.
				final float navyFatValueSf = computeNavyFat(user, update, measurement);

				if (navyFatValueSf > 0) {
						rows.add(
								new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_body_fat))
										.setValue(navyFatValueSf).build()
						);
				}

				// SKINFOLD_3 shows this pair only for MALE and the next pair only for FEMALE,
				// while SKINFOLD_7 and SKINFOLD_9 show both pairs. With SKINFOLD_3 and any other
				// gender, including null, both pairs are skipped. For example, SKINFOLD_3, FEMALE,
				// with every site above zero, gives the body fat row (if its value is above zero)
				// plus triceps, suprailiac and thigh rows.
				if (measurement.method == Measurement.BodyFatMethod.SKINFOLD_7 || measurement.method == Measurement.BodyFatMethod.SKINFOLD_9 || gender == UserProfile.Gender.MALE) {
						if (measurement.wristGirth > 0) {
							rows.add(
									new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_chest))
											.setValue(measurement.wristGirth).build()
							);
						}
						if (measurement.forearmGirth > 0) {
							rows.add(
									new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_abdomen))
											.setValue(measurement.forearmGirth).build()
							);
						}
				}
				if (measurement.method == Measurement.BodyFatMethod.SKINFOLD_7 || measurement.method == Measurement.BodyFatMethod.SKINFOLD_9 || gender == UserProfile.Gender.FEMALE) {
						if (measurement.calfGirth > 0) {
							rows.add(
									new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_triceps))
											.setValue(measurement.calfGirth).build()
							);
						}

						if (measurement.shoulderGirth > 0) {
							rows.add(
									new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_suprailiac))
											.setValue(measurement.shoulderGirth).build()
							);
						}
				}

				if (measurement.pectoral > 0) {
						rows.add(
								new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_thigh))
										.setValue(measurement.pectoral).build()
						);
				}

				// The neckGirth and kneeGirth rows belong to SKINFOLD_7 and SKINFOLD_9 only.
				if (measurement.method == Measurement.BodyFatMethod.SKINFOLD_7 || measurement.method == Measurement.BodyFatMethod.SKINFOLD_9) {
					if (measurement.neckGirth > 0) {
						rows.add(
								new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_lower_back))
										.setValue(measurement.neckGirth).build()
						);
					}

					if (measurement.kneeGirth > 0) {
						rows.add(
								new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_subscapular))
										.setValue(measurement.kneeGirth).build()
						);
					}
				}

				// The axillary and waistGirth rows appear for SKINFOLD_9 only.
				if (measurement.method == Measurement.BodyFatMethod.SKINFOLD_9) {
						if (measurement.axillary > 0) {
							rows.add(
									new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_axilla))
											.setValue(measurement.axillary).build()
							);
						}

						if (measurement.waistGirth > 0) {
							rows.add(
									new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_calf))
											.setValue(measurement.waistGirth).build()
							);
						}
				}
				break;
		}

		// The fat mass and lean mass rows are added after the switch, so they appear for every
		// method whenever their rounded values are above zero.
		final float waistHipValue = computeWaistHip(user, update, measurement);

		if (waistHipValue > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_fat_mass))
							.setValue(waistHipValue).build()
			);
		}

		final float ratioValue = computeRatio(user, update, measurement);

		if (ratioValue > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.BODY_FAT).setText(context.getString(R.string.report_lean_mass))
							.setValue(ratioValue).build()
			);
		}

		// create blank row to force last BODY_FAT row to be full width
		if (countRowsOfType(rows, RowType.BODY_FAT) % 2 == 1) {
			// For example, NAVY with body fat, waist, neck and fat mass rows gives 4, so no blank
			// row is added. Without the fat mass row the count is 3, and one blank row is added.
			rows.add(
					new ReportRowBuilder().setType(RowType.BODY_FAT).setText(null).setValue(-1).build()
			);
		}

		// The heart header needs both blood pressure readings or a resting heart rate, so a single
		// blood pressure reading alone adds neither the header nor a blood pressure row.
		if ((measurement.suprailiac > 0 && measurement.tricep > 0) || measurement.midaxillary > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.HEADER).setText(context.getString(R.string.report_heart)).setValue(-1)
							.build()
			);
		}

		if (measurement.suprailiac > 0 && measurement.tricep > 0) {
			// Both readings are floored, with value holding suprailiac and secondValue holding
			// tricep. This is the only row built here with secondValue set.
			rows.add(
					new ReportRowBuilder().setType(RowType.BLOOD_PRESSURE).setText(context.getString(R.string.report_blood_pressure))
						.setValue(floorValue(measurement.suprailiac)).setSecondValue(floorValue(measurement.tricep))
						.build()
			);
		}

		if (measurement.midaxillary > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.HEART).setText(context.getString(R.string.report_resting_heart_rate))
							.setValue(floorValue(measurement.midaxillary)).build()
			);

			// The heart-rate row needs resolveBirthDate to find a date. The date then passed on is
			// update.birthday whenever update is non-null, and user.birthday otherwise.
			if (BodyCalculator.resolveBirthDate(user, update) != null) {
				final LocalDateTime dobUsed = update != null ? update.birthday : user.birthday;
				rows.add(
						new ReportRowBuilder().setType(RowType.HEART_RATE)
								.setText(formatHeartRates(context, dobUsed, measurement))
								.setValue(measurement.midaxillary)
								.build()
				);
			}
		}

		// create blank row to force last HEART row to be full width
		if (countRowsOfType(rows, RowType.HEART) + countRowsOfType(rows, RowType.HEART_RATE) == 1) {
			// BLOOD_PRESSURE rows are not counted. A heart rate without a birth date gives 1 and
			// gets this blank HEART row, while a birth date gives 2 and no heart rate gives 0, so
			// in those cases nothing is added.
			rows.add(
					new ReportRowBuilder().setType(RowType.HEART).setText(null).setValue(-1).build()
			);
		}

		// Each of these thirteen fields also produces a GIRTH row below, so this header never
		// appears without at least one girth row.
		if (measurement.wrist > 0 ||
			measurement.shoulder > 0 ||
			measurement.weight > 0 ||
			measurement.bodyFat > 0 ||
			measurement.ankle > 0 ||
			measurement.knee > 0 ||
			measurement.waist > 0 ||
			measurement.height > 0 ||
			measurement.abdomen > 0 ||
			measurement.thigh > 0 ||
			measurement.hip > 0 ||
			measurement.bicep > 0 ||
			measurement.subscapular > 0
			) {
			rows.add(
					new ReportRowBuilder().setType(RowType.HEADER).setText(context.getString(R.string.report_girth)).setValue(-1)
							.build()
			);
		}

		if (measurement.wrist > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_left_arm))
							.setValue(measurement.wrist).build()
			);
		}

		if (measurement.shoulder > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_right_arm))
							.setValue(measurement.shoulder).build()
			);
		}

		if (measurement.weight > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_left_forearm))
							.setValue(measurement.weight).build()
			);
		}

		if (measurement.bodyFat > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_right_forearm))
							.setValue(measurement.bodyFat).build()
			);
		}

		if (measurement.ankle > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_left_thigh))
							.setValue(measurement.ankle).build()
			);
		}

		if (measurement.knee > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_right_thigh))
							.setValue(measurement.knee).build()
			);
		}

		if (measurement.waist > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_left_calf))
							.setValue(measurement.waist).build()
			);
		}

		if (measurement.height > 0) {
			rows.add(
					new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_right_calf))
							.setValue(measurement.height).build()
			);
		}

		if (measurement.abdomen > 0) {
				rows.add(
						new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_abdomen))
								.setValue(measurement.abdomen).build()
				);
		}

		// As in the NAVY case, thigh is floored before it is shown.
		if (measurement.thigh > 0) {
				rows.add(
						new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_waist))
								.setValue(floorValue(measurement.thigh)).build()
				);
		}

		if (measurement.hip > 0) {
				rows.add(
						new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_hip))
										.setValue(measurement.hip).build()
				);
		}

		if (measurement.bicep > 0) {
				rows.add(
						new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_neck))
										.setValue(measurement.bicep).build()
				);
		}

		if (measurement.subscapular > 0) {
				rows.add(
						new ReportRowBuilder().setType(RowType.GIRTH).setText(context.getString(R.string.report_chest))
								.setValue(measurement.subscapular).build()
				);
		}

		// Pads the girth section to an even count like the sections above, so 5 girth rows become
		// 6.
		if (countRowsOfType(rows, RowType.GIRTH) % 2 == 1) {
			rows.add(
					new ReportRowBuilder().setType(RowType.GIRTH).setText(null).setValue(-1).build()
			);
		}

		return rows;
	}

	/**
	 * Rounds the result of BodyCalculator.calculateFatMass to one decimal.
	 */
	private static float computeWaistHip(UserProfile user, UserProfileUpdate update, Measurement measurement) {
		return roundToTenth(
				BodyCalculator.calculateFatMass(user, update, measurement)
		);
	}

	/**
	 * Floors the result of BodyCalculator.calculateIdealWeight, so 68.9 becomes 68.0. Any result
	 * below 1 floors to 0 or less, and buildReport then skips the row.
	 */
	private static float computeCalories(UserProfile user, UserProfileUpdate update) {
		return floorValue(
				BodyCalculator.calculateIdealWeight(user, update)
		);
	}

	/**
	 * Counts rows of the given type across the whole list. The raw list is cast to
	 * List<ReportRow>, so it must hold only ReportRow elements or the loop throws
	 * ClassCastException.
	 */
	private static int countRowsOfType(List rows, RowType type) {
		int count = 0;

		for (ReportRow row : (List<ReportRow>) rows) {
			if (row.type == type) {
				count++;
			}
		}

		return count;
	}

	/**
	 * Rounds the result of BodyCalculator.calculateLeanMass to one decimal.
	 */
	private static float computeRatio(UserProfile user, UserProfileUpdate update, Measurement measurement) {
		return roundToTenth(
				BodyCalculator.calculateLeanMass(user, update, measurement)
		);
	}

	/**
	 * Builds one line per percentile from the report_heart_rate format string filled with
	 * calculateTargetHeartRate. Lines are separated by newlines, with none before the first line
	 * or after the last, so nine percentiles give nine lines and eight breaks.
	 */
	private static String formatHeartRates(Context ctx, LocalDateTime dob, Measurement measurement) {
		StringBuilder ret = new StringBuilder();

		for(int perc : percentiles) {
			if (!ret.toString().isEmpty()) {
				ret.append("\n");
			}

			ret.append(
					ctx.getString(
							R.string.report_heart_rate,
							BodyCalculator.calculateTargetHeartRate(dob, measurement, perc)
					)
			);
		}

		return ret.toString();
	}

	/**
	 * Each constant carries a fixed int code, unique from 0 to 8, which buildByValue maps back to
	 * the constant.
	 */
	public static enum RowType {
		PHOTO(0), BASIC(1), BODY_FAT(2), HEART(3), GIRTH(4), HEADER(5), BLOOD_PRESSURE(6), NAME(7), HEART_RATE(8);

		public final int value;

		private RowType(int value) {
			this.value = value;
		}

		/**
		 * Searches every constant in turn, and an unknown code such as 42 returns BASIC instead of
		 * null or an exception.
		 */
		public static RowType buildByValue(int value) {
			for (RowType type : values()) {
				if (type.value == value) {
					return type;
				}
			}

			return BASIC;
		}
	}

	/**
	 * Multiplies by 10 in double, rounds half up to a long and divides back, so 23.46 gives 234.6,
	 * then 235, then 23.5, and -2.25 gives -2.2. A NaN input becomes 0 because Math.round returns
	 * 0 for NaN.
	 */
	private static float roundToTenth(float f) {
		return (float)(Math.round(f * 10d) / 10d);
	}

	/**
	 * Rounds toward negative infinity, so 72.9 gives 72.0 and -0.5 gives -1.0.
	 */
	private static float floorValue(float f) {
		return (float) Math.floor(f);
	}

	/**
	 * Formats with at most two decimals and no trailing zeros, using the default locale's symbols,
	 * so 7 gives "7" and 12.5 gives "12.5".
	 */
	public static String formatNumber(float b) {
		return new DecimalFormat("#.##").format(b);
	}

	/**
	 * Collects a row's fields, and anything not set keeps its default, so type is null and both
	 * values are 0. Its constructor is package-private like ReportRow's.
	 */
	public static class ReportRowBuilder {
				private RowType type;
				private String text;
				private float value;
				private float secondValue;

				ReportRowBuilder() {
				}

				public ReportRow build() {
					return new ReportRow(this);
				}

				public ReportRowBuilder setSecondValue(float secondValue) {
					this.secondValue = secondValue;

					return this;
				}

				public ReportRowBuilder setText(String text) {
					this.text = text;

					return this;
				}

				public ReportRowBuilder setType(RowType type) {
					this.type = type;

					return this;
				}

				public ReportRowBuilder setValue(float value) {
					this.value = value;

					return this;
				}
			}
}
