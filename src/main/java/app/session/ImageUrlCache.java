/*
 * Caches image URLs in a private SharedPreferences file of its own. Keys are a prefix plus an id
 * (user_, client_ or banner_user_ followed by the user id) or the fixed company_logo key. Each
 * setter writes and applies one entry at once, and getters return null when nothing is stored.
 * Because the file is separate from AppPreferences, clearAll, which AuthEventHandler calls on an
 * account change, wipes only these URLs.
 */
package app.session;

import android.content.Context;
import android.content.SharedPreferences;

import app.model.UserProfile;
import app.model.UserProfileUpdate;

public class ImageUrlCache {
  /**
   * These key formats are public non-final statics, so reassigning one changes the keys for both
   * reads and writes and hides entries stored under the old format.
   */
  public static String bannerUserUrlKeyFormat = "banner_user_%s";

  public static String clientUrlKeyFormat = "client_%s";

  public static String companyLogoKey = "company_logo";

  public static String preferencesFileName = "SHARED_PREFERENCE_URL_PIC";

  public static String userUrlKeyFormat = "user_%s";

  private final SharedPreferences preferences;

  public ImageUrlCache(Context context) {
    this.preferences = context.getSharedPreferences(preferencesFileName, 0);
  }

  public void clearAll() {
    this.preferences.edit().clear().apply();
  }

  public String getBannerUrl(UserProfile user) {
    String key = String.format(bannerUserUrlKeyFormat, new Object[] { user.userId });
    return this.preferences.getString(key, null);
  }

  public String getClientUrl(UserProfileUpdate user) {
    String key = String.format(clientUrlKeyFormat, new Object[] { user.userId });
    return this.preferences.getString(key, null);
  }

  public String getCompanyLogoUrl() {
    return this.preferences.getString(companyLogoKey, null);
  }

  /**
   * Shares the user_%s format with getUserUrl, so both read the same entry; userId "42" maps to
   * key "user_42", and a null id to "user_null".
   */
  public String getUserUrlById(String userId) {
    String key = String.format(userUrlKeyFormat, new Object[] { userId });
    return this.preferences.getString(key, null);
  }

  public String getUserUrl(UserProfile user) {
    String key = String.format(userUrlKeyFormat, new Object[] { user.userId });
    return this.preferences.getString(key, null);
  }

  public void setBannerUrl(UserProfile user, String url) {
    String key = String.format(bannerUserUrlKeyFormat, new Object[] { user.userId });
    this.preferences.edit().putString(key, url).apply();
  }

  public void setClientUrl(UserProfileUpdate user, String url) {
    String key = String.format(clientUrlKeyFormat, new Object[] { user.userId });
    this.preferences.edit().putString(key, url).apply();
  }

  public void setCompanyLogoUrl(String url) {
    this.preferences.edit().putString(companyLogoKey, url).apply();
  }

  public void setUserUrlById(String userId, String url) {
    String key = String.format(userUrlKeyFormat, new Object[] { userId });
    this.preferences.edit().putString(key, url).apply();
  }

  public void setUserUrl(UserProfile user, String url) {
    String key = String.format(userUrlKeyFormat, new Object[] { user.userId });
    this.preferences.edit().putString(key, url).apply();
  }
}
