// Stand-in for the phone's Nokia UI API (com.nokia.mid.ui), which no registry serves. The
// backlight is a device: this plain stand-in does nothing.
package com.nokia.mid.ui;

public class DeviceControl {

	public static void setLights(int light, int level) {
	}
}
