package com.tornetia.mobilebanking;

import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * Deep link commands the app accepts from an incoming intent.
 */
class AppDeepLinks {
    @ElementList(entry = "DeepLink", inline = true, required = false)
    public List<DeepLink> DeepLink;
}
