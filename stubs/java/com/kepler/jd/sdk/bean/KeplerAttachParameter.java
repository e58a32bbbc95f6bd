/* Stand-in for the JD Kepler SDK's KeplerAttachParameter: extra tracking values sent along when a JD page is opened (none are set by the app). */
package com.kepler.jd.sdk.bean;

import java.io.Serializable;

public class KeplerAttachParameter implements Serializable {
}
