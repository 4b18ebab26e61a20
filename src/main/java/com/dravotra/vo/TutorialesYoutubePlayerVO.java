/*
 * Holds the default and mobile string values read through Gson.
 */
package com.dravotra.vo;

import com.google.gson.annotations.SerializedName;

public class TutorialesYoutubePlayerVO {
    /**
     * Maps the JSON key default onto _default, because default is a Java keyword and cannot name a
     * field.
     */
    @SerializedName("default")
    private String _default;
    private String mobile;

    public String get_default() {
        return _default;
    }

    public void set_default(final String _default) {
        this._default = _default;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(final String mobile) {
        this.mobile = mobile;
    }
}
