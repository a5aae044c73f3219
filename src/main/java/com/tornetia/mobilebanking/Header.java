/*
 * Header values bound from optional, same-named XML elements; a missing element leaves its field
 * null.
 */
package com.tornetia.mobilebanking;

import org.simpleframework.xml.Element;

class Header {
    @Element(required=false)
    public String ImageUrl;

    @Element(required=false)
    public String AlternateText;

    @Element(required=false)
    public String Info;
}
