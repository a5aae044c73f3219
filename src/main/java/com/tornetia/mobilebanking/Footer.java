/*
 * Footer values bound by Simple XML from optional elements with the same names.
 */
package com.tornetia.mobilebanking;

import org.simpleframework.xml.Element;

class Footer
{
    @Element(required=false)
    public String Copyright;

    @Element(required=false)
    public String ApplicationVersion;
}
