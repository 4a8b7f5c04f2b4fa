package com.norvivia.tools.spot;

import com.norvivia.tools.core.util.text.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Store points information. eg. how many points, and time, and so on. This class implements the {@link Serializable} interface for convenient transport.
 * It not only contains the {@link PointEntry} items, but also contains an additional data -  {@link PointsList#currencyName}
 */
public class PointsList implements Serializable {
    private ArrayList points;
    private String currencyName;

    /**
     * Get the currency unit of this collection
     *
     * @return String - currency name
     */
    public String getCurrencyName() {
        return currencyName;
    }

    /**
     * Set the currency name; it is kept unchanged if the given name gives no value.
     *
     * @param name Currency name
     */
    void setCurrencyName(String name) {
        // The name is stored only when normalizing gives a non-null value; otherwise the earlier
        // name stays.
        String s = StringUtils.normalize(name);
        if (s != null) {
            currencyName = s;
        }
    }

    /**
     * To add the point data entry into this list.
     *
     * @param point The instance of PointEntry
     * @return True to indicate added successful. False to indicate failed. Besides, if the <code>point</code> is null, it also return false.
     */
    boolean addPoint(PointEntry point) {
        // Null entries are refused, so get only returns null for an index out of range or an empty
        // list.
        if (point == null) return false;
        initPoints();
        return points.add(point);
    }

    /**
     * The backing list is created on the first add, so an empty list keeps it null and size
     * returns 0.
     */
    private synchronized void initPoints() {
        if (points == null) {
            points = new ArrayList();
        }
    }

    /**
     * To query the specified point entry.
     *
     * @param index The index of point entry.
     * @return The point entry, or null if there is none at this index.
     */
    public PointEntry get(int index) {
        if (points == null) {
            return null;
        }

        // Out-of-range indexes return null instead of throwing.
        if (index < 0 || index >= points.size()) {
            return null;
        }
        return (PointEntry) points.get(index);
    }

    /**
     * @return True to indicate empty, otherwise false.
     */
    public boolean isEmpty() {
        return size() <= 0;
    }

    /**
     * Get the entry size.
     *
     * @return Collection size
     */
    public int size() {
        return points == null ? 0 : points.size();
    }

}
