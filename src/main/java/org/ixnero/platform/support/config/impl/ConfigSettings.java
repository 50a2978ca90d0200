/*
 * Stores configuration settings keyed by feature, with typed getters and setters that first check
 * the feature's declared kind (boolean, string or number) and throw IllegalArgumentException on a
 * mismatch. Values are stored untyped, so each getter casts after its check.
 */
package org.ixnero.platform.support.config.impl;

import java.util.HashMap;
import java.util.Map;

import org.ixnero.platform.support.config.Configuration;

/***
 * simple convenience helper to handle boolean/string/int settings - there tends to be a lot of them.
 */
public class ConfigSettings extends HashMap<Configuration.Feature, Object> implements Map<Configuration.Feature, Object>
    {

    /**
     * Returns null both for an unset feature and for one explicitly set to null.
     */
    public Boolean getBoolean(final Configuration.Feature f)
        {
        if (!f.isBooleanType())
            {
            throw new IllegalArgumentException(f + " is asked for a Boolean value, but is not a Boolean type");
            }
        // The cast holds only if the value came through setBoolean; an object of another type put
        // directly through the inherited put would throw ClassCastException here.
        return (Boolean) this.get(f);
        }

    public String getString(final Configuration.Feature f)
        {
        if (!f.isStringType())
            {
            throw new IllegalArgumentException(f + " is asked for a String value, but is not a String type");
            }
        return (String) this.get(f);
        }

    /**
     * Number-typed features are always read back as Integer.
     */
    public Integer getInteger(final Configuration.Feature f)
        {
        if (!f.isNumberType())
            {
            throw new IllegalArgumentException(f + " is asked for a number value, but is not a number type");
            }
        return (Integer) this.get(f);
        }


    public void setBoolean(final Configuration.Feature f, final Boolean value)
        {
        if (!f.isBooleanType())
            {
            throw new IllegalArgumentException(f + " is asked to set a Boolean value, but is not a Boolean type");
            }
        this.put(f, value);
        }

    public void setString(final Configuration.Feature f, final String value)
        {
        if (!f.isStringType())
            {
            throw new IllegalArgumentException(f + " is asked to set a String value, but is not a String type");
            }
        this.put(f, value);
        }

    /**
     * A null value is stored as such, so later reads cannot tell it from an unset feature.
     */
    public void setInteger(final Configuration.Feature f, final Integer value)
        {
        if (!f.isNumberType())
            {
            throw new IllegalArgumentException(f + " is asked to set a number value, but is not a number type");
            }
        this.put(f, value);
        }

    }
