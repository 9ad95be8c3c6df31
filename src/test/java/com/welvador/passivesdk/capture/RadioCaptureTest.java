package com.welvador.passivesdk.capture;

import static org.junit.Assert.assertEquals;

import android.telephony.TelephonyManager;

import com.welvador.nvcore.bean.DeviceParams;
import com.welvador.nvcore.bean.NeighbourInfo;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.capture.monitoring.PassiveData;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;
import org.robolectric.shadows.ShadowBuild;

@RunWith(RobolectricTestRunner.class)
public class RadioCaptureTest {

    /** The serving LTE cell's RSRP, RSRQ, RSSI and SINR of the first SIM land in the stored capture. */
    @Test
    public void lteSignalOfTheFirstSimIsStored() {
        CaptureFixture phone = new CaptureFixture();

        PassiveData capture = phone.capture("Screen On capturing");

        SdkSignalParameters signal = capture.getSignalParameters();
        assertEquals(Integer.valueOf(-95), signal.getRsrp());
        assertEquals(Integer.valueOf(-10), signal.getRsrq());
        assertEquals(Integer.valueOf(-70), signal.getRssi());
        assertEquals(12.0, signal.getSinr(), 0.0);
        assertEquals("LTE", capture.getNetworkType());
    }

    /**
     * The registered cell is the serving cell; of the others a neighbour keeps its PCI, RSRP and
     * EARFCN, and one with a PCI beyond 511 is left out.
     */
    @Test
    public void servingAndNeighbourCellsAreStored() {
        CaptureFixture phone = new CaptureFixture();
        phone.setCells(CaptureFixture.lteCell(true, 1234567, 77, 3, 1850, 3, CaptureFixture.lteSignal(-95, -10, -70, 12)),
                CaptureFixture.lteCell(false, 1234568, 88, 3, 1850, 3, CaptureFixture.lteSignal(-101, -12, -75, 5)),
                CaptureFixture.lteCell(false, 1234569, 600, 3, 1850, 3, CaptureFixture.lteSignal(-99, -12, -75, 5)));

        PassiveData capture = phone.capture("Screen On capturing");

        SdkNetworkParamHolder serving = capture.getNetworkParams();
        assertEquals(Integer.valueOf(1234567), serving.getCellId());
        assertEquals(Integer.valueOf(77), serving.getPci());
        assertEquals(Integer.valueOf(3), serving.getTac());
        assertEquals(Integer.valueOf(1850), serving.getEarfcn());
        List<NeighbourInfo> neighbours = capture.getNeighbourInfoParams().getNeighbourInfoList();
        assertEquals(1, neighbours.size());
        assertEquals(Integer.valueOf(88), neighbours.get(0).getPci());
        assertEquals(Integer.valueOf(-101), neighbours.get(0).getRsrp());
        assertEquals(Integer.valueOf(1850), neighbours.get(0).getEarfcn());
    }

    /** A UMTS data connection is stored as 3G, with the WCDMA cell's RSCP. */
    @Test
    public void networkTypeAndWcdmaSignalAreStored() {
        CaptureFixture phone = new CaptureFixture();
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_UMTS);
        phone.setCells(CellInfoWcdmaBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityWcdmaBuilder.newBuilder().setMcc("440").setMnc("11").setCid(5678).setLac(12).setPsc(300).setUarfcn(10700).build())
                .setCellSignalStrength(CellSignalStrengthWcdmaBuilder.newBuilder().setRscp(-90).setEcno(-8).build()).build());

        PassiveData capture = phone.capture("Screen On capturing");

        assertEquals("3G", capture.getNetworkType());
        assertEquals("UMTS", capture.getNetworkParams().getNetworkSubtype());
        assertEquals(Integer.valueOf(-90), capture.getSignalParameters().getRscp());
    }

    /** The device's make, model and Android version are stored with the capture. */
    @Test
    public void deviceDetailsAreStored() {
        CaptureFixture phone = new CaptureFixture();
        ShadowBuild.setManufacturer("Sharp");
        ShadowBuild.setModel("SH-M24");

        DeviceParams device = phone.capture("Screen On capturing").getDeviceParams();

        assertEquals("Sharp", device.getMake());
        assertEquals("SH-M24", device.getModel());
        assertEquals("Android15", device.getDeviceOs());
    }
}
