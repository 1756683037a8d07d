/*
 * Builds a BrandConfig from one brand-config JSON object. Each key is read with a BaseAdapter
 * getter and passed straight to the matching builder setter. Only the read path exists here; there
 * is no serialize method.
 */
package app.adapters;

import app.model.BrandConfig;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;

/**
 * Converts brand config from Gson json to BrandConfig.
 */
public class BrandingAdapter extends BaseAdapter {

  /**
   * Each setter takes the key that has the same name in snake case, so renaming a key on either
   * side means changing this chain too.
   */
  @Override
  public BrandConfig fromJson(
      JsonObject json,
      JsonDeserializationContext context) {

    // syncs_from_af is the only boolean and id the only long; every other key is read with
    // getString2.
    return new BrandConfig.BrandConfigBuilder()
        .setId(getLong(json, "id"))
        .setRectLogoFileName(getString2(json, "rect_logo_file_name"))
        .setSqLogoFileName(getString2(json, "sq_logo_file_name"))
        .setMainHighlightColor(getString2(json, "main_highlight_color"))
        .setTextHighlightColor(getString2(json, "text_highlight_color"))
        .setButtonHighlightColor(getString2(json, "button_highlight_color"))
        .setBgColor(getString2(json, "bg_color"))
        .setSyncsFromAf(getBoolean(json, "syncs_from_af"))
        .setTwitterNewsUsername(getString2(json, "twitter_news_username"))
        .setFacebookPageUrl(getString2(json, "facebook_page_url"))
        .setProductName(getString2(json, "product_name"))
        .setProductShortName(getString2(json, "product_short_name"))
        .build();
  }
}
