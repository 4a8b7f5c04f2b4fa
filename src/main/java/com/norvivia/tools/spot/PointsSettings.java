package com.norvivia.tools.spot;

import android.graphics.Color;
import android.view.View;

import com.norvivia.tools.core.util.text.StringUtils;
import com.norvivia.tools.sdk.core.res.Strings;
import com.norvivia.tools.listener.DialogManager;

/**
 * To support the more customization of the points process:
 * <li><code>Currency name</code> - {@link PointsSettings#setCurrencyName(String)}</li>
 * <li><code>Currency unit</code> - {@link PointsSettings#setCurrencyUnit(String)}</li>
 * <li><code>Color of points text</code> - {@link PointsSettings#setPointsColor(int)}</li>
 * <li><code>Is points text visible</code> - {@link PointsSettings#setPointsVisible(boolean)}</li>
 */
public class PointsSettings {
    /*
     * Currency name; a default name is used while it is empty.
     */
    private static String currencyName;

    /**
     * Currency unit name; a default unit is used while it is empty.
     */
    private static String currencyUnit;

    /**
     * Currency text color.
     */
    private static int pointsColor;

    private static boolean pointsVisible;

    /**
     * Is SDK counter enabled
     */
    private static boolean sdkEnabled;

    /**
     * Public and writable from anywhere; nothing here reads it.
     */
    public static boolean isUsingSdkPointsUnitApi = false;

    static {
        // Built from parts into a full ARGB string with alpha FF; parseColor throws on a malformed
        // string, which would break class loading.
        pointsColor = Color.parseColor("#FF".trim() + "FF".trim() + "BB".trim() + "34");
        pointsVisible = true;
        // Nothing here ever sets this to true.
        sdkEnabled = false;
    }

    /**
     * Set currency name.
     *
     * @param name currency name.
     */
    public static void setCurrencyName(String name) {
        // The value is stored as given, even null or empty; getCurrencyName then returns the
        // default.
        currencyName = name;

        // The dialog manager gets the raw value, not the default that the getter would return.
        DialogManager.getInstance().notifyCurrencyName(name);
    }

    /**
     * Get the currency name.
     *
     * @return Currency name. A default value will be returned if no name was specified.
     */
    public static String getCurrencyName() {
        if (StringUtils.isEmpty(currencyName)) {
            return Strings.defaultCurrencyName();
        }
        return currencyName;
    }

    /**
     * Set currency unit name.
     *
     * @param unit Currency unit name.
     */
    @Deprecated
    public static void setCurrencyUnit(String unit) {
        currencyUnit = unit;

        // The dialog unit is updated only while the SDK is not ready; the stored value changes
        // either way.
        if (!SpotManager.isSdkReady()) {
            DialogManager.getInstance().notifyPointsUnit(unit);
        }
    }

    /**
     * Get the currency unit name.
     *
     * @return Currency unit. A default value will be returned if no unit name was specified.
     */
    @Deprecated
    public static String getCurrencyUnit() {
        if (StringUtils.isEmpty(currencyUnit)) {
            return Strings.defaultCurrencyUnit();
        }
        return currencyUnit;
    }

    /**
     * Set points text color.
     *
     * @param color Color value.
     */
    public static void setPointsColor(int color) {
        pointsColor = color;
        DialogManager.getInstance().notifyPointsColor(color);
    }

    /**
     * Get color value of points.
     *
     * @return Color value of points. Default value will be returned if user does not set it.
     */
    public static int getPointsColor() {
        return pointsColor;
    }

    /**
     * Set color of points visible or invisible.
     *
     * @param visible True to indicate visible, otherwise false.
     * @see PointsSettings#isPointsVisible()
     */
    public static void setPointsVisible(boolean visible) {
        pointsVisible = visible;
        // Hidden maps to GONE, not INVISIBLE, so the text takes up no layout space.
        int visibility = visible ? View.VISIBLE : View.GONE;
        DialogManager.getInstance().notifyPointsVisibility(visibility);
    }

    /**
     * To query the visibility of the view.
     *
     * @return True to indicate visible. Otherwise no. Default value will be returned if user does not set it.
     */
    public static boolean isPointsVisible() {
        return pointsVisible;
    }

    static boolean isSdkEnabled() {
        return sdkEnabled;
    }
}
