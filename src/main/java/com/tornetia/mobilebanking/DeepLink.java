/*
 * Simple XML mapping with optional URL, Name and Action child elements; absent ones stay null.
 */
package com.tornetia.mobilebanking;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
class DeepLink {
    @Element(required = false)
    public String URL;
    @Element(required = false)
    public String Name;
    @Element(required = false)
    public String Action;
}
