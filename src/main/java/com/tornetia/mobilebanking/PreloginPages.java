package com.tornetia.mobilebanking;

import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * Pages of the mobile site that are shown before sign-in; the back key treats them apart.
 */
class PreloginPages {
    @ElementList(entry = "PreLoginURL", inline = true, required = false)
    public List<PreLoginURL> PreLoginURL;
}
