/*
 * Runs MaybeClient's sync, getDevice and delDevice against an in-memory stub of the Maybe server
 * on a local port. One server serves the whole class and keeps its devices between tests, so each
 * test uses its own device ids. A second server that is started and then stopped at once stands
 * for a host that does not answer.
 */
package edu.buffalo.cse.maybeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import edu.buffalo.cse.maybeclient.rest.Choice;
import edu.buffalo.cse.maybeclient.rest.Device;
import edu.buffalo.cse.maybeclient.rest.MaybeRESTService;
import edu.buffalo.cse.maybeclient.rest.PackageChoices;
import edu.buffalo.cse.maybeclient.rest.ServiceFactory;

import java.util.HashMap;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import stubs.MaybeServer;

public class MaybeClientTest {
    /**
     * These fields are static so that BeforeClass and AfterClass share one server across all
     * tests.
     */
    private static MaybeServer server;
    private static String url;
    private final MaybeClient client = new MaybeClient();

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port, and baseUrl reports the port that was chosen.
        server = new MaybeServer(0);
        url = server.baseUrl();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void syncRegistersAnUnknownDeviceOnceWithItsGcmId() {
        Device registered = client.sync(url, "sync-1", "gcm-1");
        assertEquals("sync-1", registered.deviceid);
        assertEquals("gcm-1", registered.gcmid);

        // A second sync answers the stored record: a new GCM id is not registered.
        assertEquals("gcm-1", client.sync(url, "sync-1", "gcm-2").gcmid);
    }

    @Test
    public void getDeviceAnswersTheChoicesTheServerHolds() throws Exception {
        Choice choice = new Choice();
        choice.label = "wifi";
        choice.choice = 2;
        PackageChoices packageChoices = new PackageChoices();
        packageChoices.packageName = "com.example.app";
        packageChoices.labelJSON = new HashMap<>();
        packageChoices.labelJSON.put("wifi", choice);
        Device device = new Device();
        device.deviceid = "get-1";
        device.choices = new HashMap<>();
        device.choices.put("com.example.app", packageChoices);
        // The device is posted straight through the Retrofit service rather than through the
        // client, so the nested choices reach the server exactly as built here. execute blocks
        // until the server answers.
        ServiceFactory.createRetrofitService(MaybeRESTService.class, url).postDevice(device).execute();

        Choice got = client.getDevice(url, "get-1").choices.get("com.example.app").labelJSON.get("wifi");
        assertEquals("wifi", got.label);
        assertEquals(2, got.choice);
        // The server answers an empty list for an unknown id, and the test expects the client to
        // turn that into null.
        assertNull(client.getDevice(url, "unknown"));
    }

    @Test
    public void delDeviceRemovesTheDeviceAndIsNullForAnUnknownOne() {
        // The two-argument sync registers the device without a GCM id.
        client.sync(url, "del-1");
        assertNotNull(client.delDevice(url, "del-1"));
        assertNull(client.getDevice(url, "del-1"));
        // Deleting the same id a second time gets a 404 from the server, which the client is
        // expected to report as null.
        assertNull(client.delDevice(url, "del-1"));
    }

    @Test
    public void aServerThatDoesNotAnswerGivesNull() throws Exception {
        MaybeServer gone = new MaybeServer(0);
        String goneUrl = gone.baseUrl();
        // Stopping the server frees the port, so requests to it fail to connect; each call is
        // expected to return null rather than throw.
        gone.stop();
        assertNull(client.sync(goneUrl, "x"));
        assertNull(client.getDevice(goneUrl, "x"));
        assertNull(client.delDevice(goneUrl, "x"));
    }
}
