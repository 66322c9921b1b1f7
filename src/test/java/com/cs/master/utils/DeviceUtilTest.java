/*
 * Checks DeviceUtil against device values planted through Robolectric's telephony and Build
 * shadows, using the test application as context.
 */
package com.cs.master.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowTelephonyManager;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private Context context;
    private ShadowTelephonyManager telephony;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        telephony = shadowOf(context.getSystemService(TelephonyManager.class));
    }

    @Test
    public void deviceFacts() {
        telephony.setDeviceId("860000000000001");
        telephony.setSimSerialNumber("898600");
        ShadowBuild.setManufacturer("acme");
        assertEquals("860000000000001", DeviceUtil.getIMEI(context));
        String uuid = DeviceUtil.getDeviceUUID(context);
        // The UUID stays the same across calls for one device ID but changes when the IMEI does.
        assertEquals(uuid, DeviceUtil.getDeviceUUID(context));
        telephony.setDeviceId("860000000000002");
        assertNotEquals(uuid, DeviceUtil.getDeviceUUID(context));
        // The manufacturer comes back upper-cased: acme gives ACME.
        assertEquals("ACME", DeviceUtil.getMobileManufacturer());
        // The test application's version code is 1.
        assertEquals(1, DeviceUtil.getVersionCode(context));
    }

    @Test
    public void carrierFromImsiPrefix() {
        // The first five IMSI digits choose the carrier name; 46011 and a missing IMSI both give
        // null.
        String[][] cases = {{"460001234", "中国移动"}, {"460011234", "中国联通"},
                {"460031234", "中国电信"}, {"460111234", null}, {null, null}};
        for (String[] c : cases) {
            telephony.setSubscriberId(c[0]);
            // The IMSI is the assertion message, so a failure names its case.
            assertEquals(c[0], c[1], DeviceUtil.getCarrier(context));
        }
    }
}
