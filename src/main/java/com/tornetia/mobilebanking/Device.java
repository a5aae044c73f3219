/*
 * Simple XML mapping for a device entry. Model, Type, OS and Default come from attributes, and the
 * four offset values from child elements. All are optional strings that stay null when absent.
 */
package com.tornetia.mobilebanking;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;

class Device {
    @Attribute(required = false)
    public String Model;
    @Attribute(required = false)
    public String Type;
    @Attribute(required = false)
    public String OS;
    @Attribute(required = false)
    public String Default;
    @Element(required = false)
    public String HeightOffsetPercentage;
    @Element(required = false)
    public String WidthOffsetPercentage;
    @Element(required = false)
    public String OriginXOffset;
    @Element(required = false)
    public String OriginYOffset;
}
