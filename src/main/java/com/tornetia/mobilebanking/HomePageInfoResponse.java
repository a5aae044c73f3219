/*
 * Root of the XML response, holding a single HomePageInfoList section; that field is null when the
 * section is absent.
 */
package com.tornetia.mobilebanking;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root
public class HomePageInfoResponse
{
    @Element(required = false)
    public HomePageInfoList HomePageInfoList;

}
