package com.dravotra.vo;

import com.j256.ormlite.field.DatabaseField;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * Base VO for ORMLITE DAO classes
 *
 */
public abstract class BaseVO {

    /**
     * Column name shared by all subclasses. ORMLite generates the value on insert, and JSON maps
     * it as "id".
     */
    public final static String COL_ID = "_id";

    /**
     * Identifier property for ORMLITE DAO
     */
    @DatabaseField(columnName = COL_ID, generatedId = true)
    @JsonProperty("id")
    protected Long _id;

    /**
     * Null until the row has been saved.
     */
    public Long get_id() {
        return _id;
    }

    public void set_id(Long _id) {
        this._id = _id;
    }
}
