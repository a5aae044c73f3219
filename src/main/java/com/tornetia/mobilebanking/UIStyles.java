package com.tornetia.mobilebanking;

import org.simpleframework.xml.Root;

/**
 * Style section of the settings; the app reads none of its entries.
 */
@Root(strict = false)
class UIStyles {
}
