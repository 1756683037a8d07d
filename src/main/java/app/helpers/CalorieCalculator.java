package app.helpers;

public abstract class CalorieCalculator {


    public static int calculateCaloriesByMinutes(long minutes, float MET, double weightKgs) {
        return calculateCaloriesBySeconds(minutes * 60, MET, weightKgs);
    }

    /**
     * @param seconds   duration
     * @return number of calories burned, 0 for less than two minutes
     */
    public static int calculateCaloriesBySeconds(long seconds, float MET, double weightKgs) {
        int ret = 0;
        if (seconds >= 120) {
            // kcal per minute = MET × 3.5 × kg / 200. For example, 30 min at MET 8 and 70 kg gives
            // 9.8 × 30 = 294.
            ret = (int) Math.round(weightKgs * 3.5 * MET / 200 * (seconds / 60f));
        }
        return ret;
    }
}
