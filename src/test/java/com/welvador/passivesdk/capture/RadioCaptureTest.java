package com.welvador.passivesdk.capture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import com.welvador.nvcore.bean.DeviceParams;
import com.welvador.nvcore.bean.NeighbourInfo;
import com.welvador.nvcore.bean.SdkNetworkParamHolder;
import com.welvador.nvcore.bean.SdkSignalParameters;
import com.welvador.passivesdk.capture.monitoring.PassiveData;
import com.welvador.passivesdk.service.GlobalService;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.CellIdentityGsmBuilder;
import org.robolectric.shadows.CellIdentityNrBuilder;
import org.robolectric.shadows.CellIdentityWcdmaBuilder;
import org.robolectric.shadows.CellInfoGsmBuilder;
import org.robolectric.shadows.CellInfoNrBuilder;
import org.robolectric.shadows.CellInfoWcdmaBuilder;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.CellSignalStrengthNrBuilder;
import org.robolectric.shadows.CellSignalStrengthWcdmaBuilder;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowSubscriptionManager;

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
        // The cell reports no bandwidth, so the unavailable marker is not stored.
        assertNull(capture.getNetworkParams().getBandwidth());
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

    /** A 5G (NR) cell's SS-RSRP, SS-RSRQ and SS-SINR are stored, with its band number. */
    @Test
    public void nrSignalIsStored() {
        CaptureFixture phone = new CaptureFixture();
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_NR);
        phone.setCells(CellInfoNrBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityNrBuilder.newBuilder().setMcc("440").setMnc("11").setNci(123456789L).setPci(500).setTac(7).setNrarfcn(620000).setBands(new int[]{78}).build())
                .setCellSignalStrength(CellSignalStrengthNrBuilder.newBuilder().setSsRsrp(-100).setSsRsrq(-11).setSsSinr(15).build()).build());

        PassiveData capture = phone.capture("Screen On capturing");

        assertEquals("5G", capture.getNetworkType());
        SdkSignalParameters signal = capture.getSignalParameters();
        assertEquals(Integer.valueOf(-100), signal.getNrRsrp());
        assertEquals(Integer.valueOf(-11), signal.getNrRsrq());
        assertEquals(Integer.valueOf(15), signal.getNrSinr());
        assertNull(capture.getNetworkParams().getBandwidth());
    }

    /** A GSM (2G) cell's RX level and bit error rate (RX quality) are stored. */
    @Test
    public void gsmSignalIsStored() {
        CaptureFixture phone = new CaptureFixture();
        phone.setNetworkType(TelephonyManager.NETWORK_TYPE_EDGE);
        phone.setCells(CellInfoGsmBuilder.newBuilder().setRegistered(true)
                .setCellIdentity(CellIdentityGsmBuilder.newBuilder().setMcc("440").setMnc("11").setCid(4321).setLac(21).setArfcn(60).build())
                .setCellSignalStrength(CellSignalStrengthGsmBuilder.newBuilder().setRssi(-85).setBer(3).build()).build());

        PassiveData capture = phone.capture("Screen On capturing");

        assertEquals("2G", capture.getNetworkType());
        assertEquals("EDGE", capture.getNetworkParams().getNetworkSubtype());
        assertEquals(Integer.valueOf(-85), capture.getSignalParameters().getRxLevel());
        assertEquals(Integer.valueOf(3), capture.getSignalParameters().getRxQuality());
        assertEquals(Integer.valueOf(4321), capture.getNetworkParams().getCellId());
    }

    /**
     * The operator's MCC, MNC and name are stored; for an operator whose band the capture looks
     * up, the lookup's answer is stored too: "-" where no band rule maps the LTE cell.
     */
    @Test
    public void operatorAndItsBandRuleAreStored() {
        CaptureFixture phone = new CaptureFixture();
        shadowOf((SubscriptionManager) phone.context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0)
                        .setMcc("440").setMnc("11").setCarrierName("SoftBank").setDisplayName("SoftBank").buildSubscriptionInfo());

        SdkNetworkParamHolder network = phone.capture("Screen On capturing").getNetworkParams();

        assertEquals(Integer.valueOf(440), network.getMcc());
        assertEquals(Integer.valueOf(11), network.getMnc());
        assertEquals("SoftBank", network.getOperatorName());
        assertEquals("-", network.getBand());
    }

    /**
     * When the SDK's service runs and the mobile data network comes up, the SIM carrying data is
     * recorded; later captures store SIM 1 as connected and SIM 2 as not.
     */
    @Test
    public void dataSimIsTrackedIntoTheCapture() {
        CaptureFixture phone = new CaptureFixture();
        Robolectric.buildService(GlobalService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager connectivity = (ConnectivityManager) phone.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onAvailable(connectivity.getActiveNetwork());
        }

        SdkNetworkParamHolder network = phone.capture("Screen On capturing").getNetworkParams();

        assertEquals("Connected", network.getDataState());
        assertEquals("Not Connected", network.getDataStateSim2());
    }

    /**
     * When the SIM carrying data has changed, the mobile network's return (after a loss) is
     * captured as a network switch.
     */
    @Test
    public void dataSimSwitchIsCaptured() {
        CaptureFixture phone = new CaptureFixture();
        Robolectric.buildService(GlobalService.class).create();
        shadowOf(Looper.getMainLooper()).idle();
        ConnectivityManager connectivity = (ConnectivityManager) phone.context.getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback callback = shadowOf(connectivity).getNetworkCallbacks().iterator().next();
        callback.onAvailable(connectivity.getActiveNetwork());
        callback.onAvailable(connectivity.getActiveNetwork());
        ShadowSubscriptionManager.setActiveDataSubscriptionId(2);
        callback.onLost(connectivity.getActiveNetwork());
        callback.onAvailable(connectivity.getActiveNetwork());

        assertEquals("Network Switch", phone.finishCapture().getRequester());
    }

    /** The traffic rate keeps the fraction of a byte per millisecond: 1500 bytes in 1000 ms is 12000 bits a second. */
    @Test
    public void trafficRateKeepsFractionalBytesPerMillisecond() {
        assertEquals(1500 * 8 / 1048576.0, TrafficRateMonitor.getInstance().calculateRateInMbps2(1000, 1500), 1e-12);
    }
}
