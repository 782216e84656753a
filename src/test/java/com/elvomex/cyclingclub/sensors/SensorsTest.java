/*
 * Checks Bluetooth sensor pairing, live heart-rate and cadence data, bike parameters and ride
 * settings with Robolectric. Peripheral fakes a Bluetooth LE strap or speed-and-cadence sensor on
 * the shadow adapter. advertise() feeds the app's LE scan callbacks, the GATT interceptor hands
 * over its service when the app connects, and measure() or drop() calls the app's GATT callback
 * directly. Each call idles the main looper so screens are updated before assertions. logInAs must
 * run first, because devices() and rideScreen() use the main field. Pairings are checked through
 * the device table and settings through the application's SharedPreferences.
 */
package com.elvomex.cyclingclub.sensors;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;

import com.elvomex.cyclingclub.CyclingClubApplication;
import com.elvomex.cyclingclub.MainActivity1;
import com.elvomex.cyclingclub.R;
import com.elvomex.cyclingclub.SQLService.SQLService;
import com.elvomex.cyclingclub.ServiceHost;
import com.elvomex.cyclingclub.bean.BindDevice;
import com.elvomex.cyclingclub.setting.BicycleSetUpActivity;
import com.elvomex.cyclingclub.setting.DeviceActivity;
import com.elvomex.cyclingclub.setting.HeartActivity;
import com.elvomex.cyclingclub.setting.RealtimeActivity;
import com.elvomex.cyclingclub.setting.SportssetActivity;
import com.elvomex.cyclingclub.setting.SteppeddataActivity;
import com.elvomex.cyclingclub.setting.TireActivity;
import com.elvomex.cyclingclub.setting.TranActivity;
import com.elvomex.cyclingclub.sport.FestivalOfSportActivity;
import com.elvomex.cylingclub.model.TrajectoryBean;
import com.elvomex.cylingclub.model.User;
import com.elvomex.smartdeviceble.ble.ConnectionManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

import static com.elvomex.cyclingclub.AppTestSupport.click;
import static com.elvomex.cyclingclub.AppTestSupport.inPopup;
import static com.elvomex.cyclingclub.AppTestSupport.mainScreen;
import static com.elvomex.cyclingclub.AppTestSupport.mineRow;
import static com.elvomex.cyclingclub.AppTestSupport.nextStarted;
import static com.elvomex.cyclingclub.AppTestSupport.open;
import static com.elvomex.cyclingclub.AppTestSupport.startServer;
import static com.elvomex.cyclingclub.AppTestSupport.text;
import static com.elvomex.cyclingclub.AppTestSupport.type;
import static com.elvomex.cyclingclub.AppTestSupport.waitFor;
import static com.elvomex.cyclingclub.AppTestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J29 pairing, J30 heart rate, J31 cadence and speed, J32 bike parameters, J54 ride settings. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ServiceHost.GpsStatusForTarget22.class)
public class SensorsTest {

    /**
     * Fixed addresses for the strap and the sensor, used both to create the shadow devices and to
     * check listed and paired rows.
     */
    private static final String STRAP = "C0:FF:EE:00:00:01", SENSOR = "C0:FF:EE:00:00:02";

    /**
     * Set by logInAs; devices() and rideScreen() need it, so every test logs in first.
     */
    private MainActivity1 main;

    @Before
    public void setUp() throws Exception {
        startServer();
        // Tests share one JVM, so the static manager is cleared to keep links from an earlier test
        // out.
        ConnectionManager.connectionManager = null; // a new process: the app's Bluetooth state starts empty
    }

    /** Registers and logs in a member; the main screen runs with its services. */
    private void logInAs(String phone) throws Exception {
        // Created before the main screen and run after it, so the app's services are up when the
        // test goes on.
        ServiceHost host = new ServiceHost();
        main = mainScreen(phone);
        host.run();
    }

    /** Main screen · "Mine" · "My device". */
    private ActivityController<DeviceActivity> devices() throws Exception {
        return Robolectric.buildActivity(DeviceActivity.class, mineRow(main, 3)).setup();
    }

    /** Main screen · the ride tab: the ride screen's page. */
    private View rideScreen() throws Exception {
        click(main, R.id.tab2_text);
        // A one-slot array because the lambda can only capture an effectively final local.
        View[] page = new View[1];
        waitFor(() -> {
            // The ride page is nested one level down: each top fragment's child fragments are
            // searched for FestivalOfSportActivity once its view exists.
            for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
                for (Fragment f : tab.getChildFragmentManager().getFragments()) {
                    if (f instanceof FestivalOfSportActivity && f.getView() != null) {
                        page[0] = f.getView();
                    }
                }
            }
            return page[0] != null;
        });
        return page[0];
    }

    @Test
    public void pairConnectDisconnectAndRemoveAStrapAndASensor() throws Exception {
        logInAs("13917000001");
        DeviceActivity screen = devices().get();
        Peripheral strap = Peripheral.strap(STRAP);
        Peripheral sensor = Peripheral.sensor(SENSOR);

        // Bluetooth is off: the scan button asks the system to turn it on
        click(screen, R.id.addf);
        // With the adapter off, the first scan press only starts the system's enable request.
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, shadowOf(screen).getNextStartedActivity().getAction());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);

        click(screen, R.id.addf);
        // A second press, with Bluetooth on, starts the scan and the button shows the searching
        // text.
        assertEquals(screen.getString(R.string.inSearch), text(screen, R.id.addf));
        strap.advertise();
        sensor.advertise();
        ListView straps = list(screen, 1), sensors = list(screen, 2);
        assertEquals(STRAP, text(row(straps, 0), R.id.MAC));
        // In the sensor list the sensor sits at position 1, the same position connected() and
        // liveData() use.
        assertEquals(SENSOR, text(row(sensors, 1), R.id.MAC));

        // A null view with position and id; the item listener works from the position alone.
        straps.performItemClick(null, 0, 0);
        waitForToast(screen.getString(R.string.ConnectionXinLvSuccessfully));
        sensors.performItemClick(null, 1, 1);
        waitForToast(screen.getString(R.string.ConnectionTaPinSuccessfully));
        // paired() reads the device table by type: 1 for straps, 2 for sensors.
        assertEquals(List.of(STRAP), paired(1));
        assertEquals(List.of(SENSOR), paired(2));
        // The data button shows on a row only while its device is connected.
        assertEquals(View.VISIBLE, row(straps, 0).findViewById(R.id.data).getVisibility());

        // the connected strap's popup: disconnect and delete (bike parameters are the sensor's)
        straps.performItemClick(null, 0, 0);
        // The strap's popup hides the bike-parameter entry; bek disconnects the strap.
        assertEquals(View.GONE, inPopup(R.id.par).getVisibility());
        inPopup(R.id.bek).performClick();
        assertEquals(View.GONE, row(straps, 0).findViewById(R.id.data).getVisibility());
        // Disconnecting leaves the pairing stored.
        assertEquals(List.of(STRAP), paired(1));

        // The long-click listener is called directly with a null view; its popup's delete removes
        // both the row and the pairing.
        straps.getOnItemLongClickListener().onItemLongClick(straps, null, 0, 0);
        inPopup(R.id.delete).performClick();
        assertEquals(0, straps.getAdapter().getCount());
        assertEquals(List.of(), paired(1));
    }

    @Test
    public void aPairedStrapIsListedNotFoundOutOfRangeAndReconnectedWhenTheRideScreenOpens() throws Exception {
        logInAs("13917000005");
        Peripheral strap = Peripheral.strap(STRAP);
        ActivityController<DeviceActivity> first = connected(strap);
        // After the drop the row loses its data button; a tap connects again and brings it back.
        strap.drop(); // the link drops: the row shows it, and a tap connects the strap again
        waitFor(() -> row(list(first.get(), 1), 0).findViewById(R.id.data).getVisibility() == View.GONE);
        list(first.get(), 1).performItemClick(null, 0, 0);
        waitFor(() -> row(list(first.get(), 1), 0).findViewById(R.id.data).getVisibility() == View.VISIBLE);
        list(first.get(), 1).performItemClick(null, 0, 0);
        inPopup(R.id.bek).performClick(); // disconnected, still paired
        // The first screen is destroyed so that a new one has to build its list from the stored
        // pairing.
        first.pause().stop().destroy();

        ActivityController<DeviceActivity> again = devices();
        ListView straps = list(again.get(), 1);
        View row = row(straps, 0);
        assertEquals(STRAP, text(row, R.id.MAC));
        assertEquals("BLE Chest Strap", text(row, R.id.name));
        assertEquals(View.GONE, row.findViewById(R.id.data).getVisibility());
        // The strap no longer advertises, so the tap cannot find it and shows the not-found
        // message.
        straps.performItemClick(null, 0, 0); // out of range
        waitForToast(again.get().getString(R.string.deviceNotFound));
        again.pause().stop().destroy();

        View ride = rideScreen();
        // While the strap is away rate_img2 shows; once it connects, rate_img1 shows instead.
        assertEquals(View.VISIBLE, ride.findViewById(R.id.rate_img2).getVisibility());
        strap.advertise(); // in range again: the ride screen connects the paired strap
        waitFor(() -> ride.findViewById(R.id.rate_img1).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, ride.findViewById(R.id.rate_img2).getVisibility());
    }

    @Test
    public void liveHeartRateFromTheStrap() throws Exception {
        logInAs("13917000002");
        Peripheral strap = Peripheral.strap(STRAP);
        RealtimeActivity live = liveData(strap);

        strap.measure(0, 72); // flags 0: the heart rate is one byte
        strap.measure(0, 80);
        // After 72 and 80 the current value is 80, the maximum 80 and the average (72 + 80) / 2 =
        // 76.
        assertEquals(List.of("80", "80", "76"), texts(live, R.id.stepped_time_text, R.id.stepped_max_text, R.id.stepped_avg_text));
        strap.measure(0, 0); // no contact: shown, but left out of maximum and average
        // The zero shows as the current value, but the maximum stays 80 and the average 76.
        assertEquals(List.of("0", "80", "76"), texts(live, R.id.stepped_time_text, R.id.stepped_max_text, R.id.stepped_avg_text));
    }

    @Test
    public void liveCadenceAndWheelSpeedFromTheSensor() throws Exception {
        logInAs("13917000003");
        Peripheral sensor = Peripheral.sensor(SENSOR);
        SteppeddataActivity live = liveData(sensor);

        // The first measurement only sets the starting counts and times; readings come from the
        // differences to the next one.
        sensor.measure(csc(100, 1000, 50, 1000));
        sensor.measure(csc(104, 2000, 51, 2000)); // 4 wheel turns and 1 crank turn in a second
        sensor.measure(csc(106, 3000, 53, 3000)); // 2 wheel turns and 2 crank turns
        // The crank gives 60 rpm and then 120 rpm, so current and maximum are 120 and the average
        // (60 + 120) / 2 = 90. The wheel's 2 turns in the last second give 120 for rev1.
        assertEquals(List.of("120", "120", "90", "120"), texts(live, R.id.stepped_time_text,
                R.id.stepped_max_text, R.id.stepped_avg_text, R.id.rev1_text));
    }

    @Test
    public void bikeParametersAreKeptAndTheirPerimeterGivesTheSpeedOfARideWithoutGps() throws Exception {
        logInAs("13917000004");
        Peripheral sensor = Peripheral.sensor(SENSOR);
        DeviceActivity screen = connected(sensor).get();
        // Position 1 and id 1 pick the connected sensor's row.
        list(screen, 2).performItemClick(null, 1, 1); // the connected sensor: its popup
        inPopup(R.id.par).performClick();
        ActivityController<BicycleSetUpActivity> controller =
                Robolectric.buildActivity(BicycleSetUpActivity.class, nextStarted(screen)).setup();
        BicycleSetUpActivity bike = controller.get();
        click(bike, R.id.num_text);
        pick(3); // 21 speeds: three rings, seven cogs
        click(bike, R.id.tire);
        // Picks the tire size that ends up stored as "16x1.75".
        pick(4);
        click(bike, R.id.model_check);
        type(bike, R.id.tireEdit, "2100");
        click(bike, R.id.sure_btn);
        assertTrue(bike.isFinishing());
        // The preferences are read only after the screen is done.
        controller.pause().stop().destroy();
        SharedPreferences sp = CyclingClubApplication.getInstance().sp;
        // The values are kept as strings, the gear count with its unit character attached.
        assertEquals("21速", sp.getString("tran_vite", null));
        assertEquals("42-34-24", sp.getString("tran_crankset", null));
        assertEquals("11-13-15-18-21-24-28", sp.getString("tran_flywheel", null));
        assertEquals("16x1.75", sp.getString("tire", null));
        assertEquals("2100", sp.getString("tire_perimeter", null));

        // GPS off: a ride counts the wheel's turns
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // Starts a ride; idling lets the start run before any measurement arrives.
        rideScreen().findViewById(R.id.play_check).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        sensor.measure(csc(100, 1000, 50, 1000));
        // One second of main-looper time passes between the two measurements.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        sensor.measure(csc(104, 2000, 51, 2000));
        // Today's trajectory rows for the member; the ride is the last one.
        List<TrajectoryBean> rows = SQLService.getInstance().queryOneDateTrajectory(User.getUser().getMember_no(),
                new SimpleDateFormat("yyyyMMdd").format(new Date()), 0);
        // Four wheel turns in one second with a 2100 mm perimeter: 4 × 2.1 = 8.4 m of distance and
        // 8.4 m/s of speed.
        TrajectoryBean ride = rows.get(rows.size() - 1);
        assertEquals(3, ride.getMovementType());
        assertEquals(4 * 2.1, ride.getDistance(), 1e-9); // four turns of 2100 mm
        assertEquals(240 / 60.0 * 2.1, ride.getSpeed(), 1e-9); // 240 rpm in m/s
    }

    @Test
    public void rideSettingsKeepTheRemindersGearsAndTire() throws Exception {
        logInAs("13917000006");
        rideScreen().findViewById(R.id.nav_set_btn).performClick();
        ActivityController<SportssetActivity> controller =
                Robolectric.buildActivity(SportssetActivity.class, nextStarted(main)).setup();
        SportssetActivity settings = controller.get();
        // Tapping the mileage label opens its editor.
        click(settings, R.id.km_text);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.range_edit).getVisibility());
        type(settings, R.id.range_edit, "25");
        type(settings, R.id.hourEdit, "01");
        type(settings, R.id.minutesEdit, "30");
        click(settings, R.id.sportRl); // done: the editors close and show what was entered
        // The mileage shows with its unit and the time as hours and minutes.
        assertEquals(List.of("25 km", "01:30"), texts(settings, R.id.km_text, R.id.time_text));

        click(settings, R.id.tran_layout);
        ActivityController<TranActivity> gears = Robolectric.buildActivity(TranActivity.class, nextStarted(settings)).setup();
        click(gears.get(), R.id.rl1);
        pick(5); // 24 speeds
        assertEquals(List.of("24速", "48-38-28", "11-13-15-17-20-23-26-30"),
                texts(gears.get(), R.id.num_text, R.id.num1_text, R.id.num2_text));
        click(gears.get(), R.id.sure_btn);
        assertTrue(gears.get().isFinishing());

        click(settings, R.id.tire_layout);
        TireActivity tire = open(nextStarted(settings));
        click(tire, R.id.tire_size_text);
        pick(12); // 700, whose first width is 18C
        click(tire, R.id.tire_width_text);
        pick(4);
        click(tire, R.id.tire_length_text);
        pick(46);
        // Width row 4 gives 25C and length row 46 gives 2105 mm.
        assertEquals(List.of("700", "25C", "2105"), texts(tire, R.id.tire_size_text, R.id.tire_width_text, R.id.tire_length_text));
        click(tire, R.id.tire_sure_btn);
        assertTrue(tire.isFinishing());

        click(settings, R.id.nav_back_btn);
        controller.pause().stop().destroy();
        SharedPreferences sp = CyclingClubApplication.getInstance().sp;
        assertEquals("25", sp.getString("Pour_mileage", null));
        // Stored as minutes: 01:30 becomes 60 + 30 = 90.
        assertEquals(90, sp.getInt("movement_time", 0));
        assertEquals("24速", sp.getString("tran_vite", null));
        assertEquals("48-38-28", sp.getString("tran_crankset", null));
        assertEquals("11-13-15-17-20-23-26-30", sp.getString("tran_flywheel", null));
        // Size and width are stored as one value joined by "x".
        assertEquals("700x25C", sp.getString("tire", null));
        assertEquals("2105", sp.getString("tire_perimeter", null));
    }

    @Test
    public void rideSettingsPairTheHeartStrap() throws Exception {
        logInAs("13917000007");
        // Turned on here because this path never passes through the devices screen's enable
        // request.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        Peripheral strap = Peripheral.strap(STRAP);
        rideScreen().findViewById(R.id.nav_set_btn).performClick();
        SportssetActivity settings = open(nextStarted(main));
        // Before pairing, the settings show the not-connected string.
        assertEquals(settings.getString(R.string.notConnected), text(settings, R.id.has_text));
        click(settings, R.id.rate_layout);
        Intent pairing = nextStarted(settings);
        HeartActivity heart = open(pairing);
        click(heart, R.id.heart_matching_layout); // a list of straps in range, searching
        strap.advertise();
        // The searching popup's list, filled once the strap advertises.
        ListView found = (ListView) inPopup(R.id.list);
        waitFor(() -> found.getAdapter().getCount() == 1);
        assertEquals("BLE Chest Strap", text(row(found, 0), R.id.name));
        found.performItemClick(null, 0, 0);
        // The strap connects, the screen shows it as connected and bound, and the confirm button
        // becomes usable.
        waitFor(() -> "已连接".equals(text(heart, R.id.heart_connection_text)));
        assertEquals("已绑定", text(heart, R.id.not_text));
        assertTrue(heart.findViewById(R.id.heart_determine_button).isEnabled());
        assertEquals(List.of(STRAP), paired(1));

        click(heart, R.id.nav_back_btn);
        // The heart screen's result is what turns the settings' label to connected.
        shadowOf(settings).receiveResult(pairing, shadowOf(heart).getResultCode(), shadowOf(heart).getResultIntent());
        assertEquals("已连接", text(settings, R.id.has_text));
    }

    private static List<String> paired(int type) {
        List<String> addresses = new ArrayList<>();
        // The member's stored devices of one type, reduced to their addresses in stored order.
        for (BindDevice d : SQLService.getInstance().queryDevice(User.getUser().getMember_no(), type)) {
            addresses.add(d.address);
        }
        return addresses;
    }

    /** Bluetooth on, "My device" scans, the peripheral is found and its row tapped: it connects and is paired. */
    private ActivityController<DeviceActivity> connected(Peripheral peripheral) throws Exception {
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ActivityController<DeviceActivity> screen = devices();
        peripheral.advertise();
        // The heart-rate service 0x180D marks a strap; any other service is treated as the sensor.
        boolean strap = peripheral.service == 0x180D;
        // A strap is row 0 of the strap list and the sensor row 1 of the sensor list; the toast
        // confirms the connection.
        list(screen.get(), strap ? 1 : 2).performItemClick(null, strap ? 0 : 1, 0);
        waitForToast(screen.get().getString(strap ? R.string.ConnectionXinLvSuccessfully : R.string.ConnectionTaPinSuccessfully));
        return screen;
    }

    /** The connected peripheral's row · "Live data". */
    private <T extends Activity> T liveData(Peripheral peripheral) throws Exception {
        // Connects first, because the data button only shows on a connected row.
        DeviceActivity screen = connected(peripheral).get();
        boolean strap = peripheral.service == 0x180D;
        row(list(screen, strap ? 1 : 2), strap ? 0 : 1).findViewById(R.id.data).performClick();
        return open(nextStarted(screen));
    }

    /** The list of straps (type 1) or of sensors (type 2, below the straps' header). */
    private static ListView list(DeviceActivity screen, int type) {
        // Straps are in R.id.list, sensors in R.id.tlist.
        return (ListView) screen.findViewById(type == 1 ? R.id.list : R.id.tlist);
    }

    private static List<String> texts(Activity activity, int... ids) {
        List<String> texts = new ArrayList<>();
        for (int id : ids) {
            texts.add(text(activity, id));
        }
        return texts;
    }

    /** Picks a row of the drop-down list the screen shows last. */
    private static void pick(int position) {
        // The drop-down list of the popup shown last; position and id are both the picked row.
        ListView rows = (ListView) inPopup(R.id.pop_down_list);
        rows.performItemClick(null, position, position);
    }

    /** A CSC measurement with wheel and crank data (flags 3), little-endian as the sensor sends it. */
    private static byte[] csc(int wheelTurns, int wheelTime, int crankTurns, int crankTime) {
        // Eleven bytes: flags 3, wheel turns over four bytes, wheel time over two, crank turns
        // over two and crank time over two, each low byte first. For example, wheelTime 2000
        // (0x07D0) is sent as 0xD0, 0x07.
        return new byte[] {3, (byte) wheelTurns, (byte) (wheelTurns >> 8), (byte) (wheelTurns >> 16),
                (byte) (wheelTurns >> 24), (byte) wheelTime, (byte) (wheelTime >> 8),
                (byte) crankTurns, (byte) (crankTurns >> 8), (byte) crankTime, (byte) (crankTime >> 8)};
    }

    private static View row(ListView list, int position) {
        // Idles first, so pending main-thread updates reach the adapter before the row is built.
        shadowOf(Looper.getMainLooper()).idle();
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * A Bluetooth LE peripheral in range, the strap or the speed and cadence sensor: it advertises its
     * service, accepts a connection, offers the service with its measurement characteristic and
     * notifies measurements.
     */
    private static final class Peripheral {
        /**
         * The shadow device for the address; the app finds it by scanning and connects to it.
         */
        final BluetoothDevice device;
        /**
         * The characteristic that measure() notifies on, carrying the value the app parses.
         */
        final BluetoothGattCharacteristic measurement;
        /**
         * The 16-bit service UUID, used both in the advertisement and to tell a strap from a
         * sensor.
         */
        final short service;

        static Peripheral strap(String address) {
            // The standard Bluetooth Heart Rate service and its Heart Rate Measurement
            // characteristic.
            return new Peripheral(address, "BLE Chest Strap", (short) 0x180D, 0x2A37);
        }

        static Peripheral sensor(String address) {
            // The standard Cycling Speed and Cadence service and its CSC Measurement
            // characteristic.
            return new Peripheral(address, "Bike Combo Sensor", (short) 0x1816, 0x2A5B);
        }

        Peripheral(String address, String name, short service, int characteristic) {
            this.service = service;
            device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
            shadowOf(device).setName(name);
            measurement = new BluetoothGattCharacteristic(uuid(characteristic),
                    BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            // The client characteristic configuration descriptor, which a client writes to turn on
            // notifications.
            measurement.addDescriptor(new BluetoothGattDescriptor(uuid(0x2902),
                    BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
            BluetoothGattService gattService = new BluetoothGattService(uuid(service),
                    BluetoothGattService.SERVICE_TYPE_PRIMARY);
            gattService.addCharacteristic(measurement);
            // Runs when the app connects: the service becomes discoverable, notifications are
            // allowed and the link comes up.
            shadowOf(device).setGattConnectionInterceptor(gatt -> {
                shadowOf(gatt).addDiscoverableService(gattService);
                shadowOf(gatt).allowCharacteristicNotification(measurement);
                gatt.connect(); // accepts: the phone's stack reports the link up
            });
        }

        static UUID uuid(int shortUuid) {
            // Puts a 16-bit UUID into the Bluetooth base UUID: 0x180D gives
            // 0000180d-0000-1000-8000-00805f9b34fb.
            return UUID.fromString(String.format("%08x-0000-1000-8000-00805f9b34fb", shortUuid));
        }

        /** One advertisement: the 16-bit service UUID in a "complete list" field, as the phone's scan reports it. */
        void advertise() {
            // One AD structure: length 3, type 3, then the UUID low byte first, so 0x180D is sent
            // as 0x0D, 0x18.
            byte[] record = {3, 3, (byte) service, (byte) (service >> 8)};
            // The callbacks are copied first, so a callback that stops or starts a scan does not
            // change the list being walked. Each one gets the device with a fixed signal strength
            // of -60.
            for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(
                    shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
                scan.onLeScan(device, -60, record);
            }
            // Runs what the callbacks posted, so lists and toasts are updated on return.
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** The link drops (a supervision timeout), as the phone's stack reports it. */
        void drop() {
            List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
            // The most recent GATT connection is the one the app listens on; at least one
            // connection must exist.
            BluetoothGatt gatt = gatts.get(gatts.size() - 1);
            shadowOf(gatt).getGattCallback().onConnectionStateChange(gatt, 8, BluetoothProfile.STATE_DISCONNECTED);
            shadowOf(Looper.getMainLooper()).idle();
        }

        /** One notification of the measurement characteristic. */
        void measure(int... value) {
            // Each int is cut to its low byte, so measure(0, 72) sends {0, 72}.
            byte[] bytes = new byte[value.length];
            for (int i = 0; i < value.length; i++) {
                bytes[i] = (byte) value[i];
            }
            measure(bytes);
        }

        void measure(byte[] value) {
            List<BluetoothGatt> gatts = shadowOf(device).getBluetoothGatts();
            BluetoothGatt gatt = gatts.get(gatts.size() - 1);
            measurement.setValue(value);
            // The value is set on the characteristic and also passed to the app's callback, which
            // can read it either way.
            shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, measurement, value);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
