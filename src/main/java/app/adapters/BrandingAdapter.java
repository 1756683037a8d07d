package app.adapters;

import app.model.BrandConfig;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Converts brand config from Gson json to BrandConfig.
 */
public class BrandingAdapter extends BaseAdapter {

  /**
   * Read-only. There is no serialize override, and this extends BaseAdapter, so date_created and
   * date_modified are not read. Colours and logo names stay the plain strings the json carries.
   */
  @Override
  public BrandConfig fromJson(
      JsonObject json,
      JsonDeserializationContext context) {

    return new BrandConfig.BrandConfigBuilder()
        .setId(getLong(json, "id"))
        .setRectLogoFileName(getString(json, "rect_logo_file_name"))
        .setSqLogoFileName(getString(json, "sq_logo_file_name"))
        .setMainHighlightColor(getString(json, "main_highlight_color"))
        .setTextHighlightColor(getString(json, "text_highlight_color"))
        .setButtonHighlightColor(getString(json, "button_highlight_color"))
        .setBgColor(getString(json, "bg_color"))
        .setSyncsFromAf(getBoolean(json, "syncs_from_af"))
        .setTwitterNewsUsername(getString(json, "twitter_news_username"))
        .setFacebookPageUrl(getString(json, "facebook_page_url"))
        .setProductName(getString(json, "product_name"))
        .setProductShortName(getString(json, "product_short_name"))
        .build();
  }
}
