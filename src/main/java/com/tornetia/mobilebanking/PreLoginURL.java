package com.tornetia.mobilebanking;

import org.simpleframework.xml.Text;

/**
 * One pre-login page, relative to the mobile site's URL.
 */
class PreLoginURL {
    @Text(required = false)
    public String Value;
}
