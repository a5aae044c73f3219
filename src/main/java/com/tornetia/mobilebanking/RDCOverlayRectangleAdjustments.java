package com.tornetia.mobilebanking;

import java.util.List;

import org.simpleframework.xml.ElementList;

/**
 * Per-device adjustments of the cheque capture overlay rectangle.
 */
class RDCOverlayRectangleAdjustments {
    @ElementList(entry = "Device", inline = true, required = false)
    public List<Device> Device;
}
