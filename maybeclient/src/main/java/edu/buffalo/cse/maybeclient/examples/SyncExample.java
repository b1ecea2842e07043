package edu.buffalo.cse.maybeclient.examples;

import com.google.gson.Gson;

import edu.buffalo.cse.maybeclient.MaybeClient;

/*
 * Registers a device with the Maybe server, looks it up and deletes it.
 *
 * Arguments: BASE_URL DEVICE_ID [GCM_ID]
 */
public class SyncExample {
    public static void main(String[] args) {
        String baseURL = args[0];
        String deviceId = args[1];
        String gcmId = args.length > 2 ? args[2] : null;
        MaybeClient client = new MaybeClient();
        Gson gson = new Gson();

        System.out.println("sync: " + gson.toJson(client.sync(baseURL, deviceId, gcmId)));
        System.out.println("getDevice: " + gson.toJson(client.getDevice(baseURL, deviceId)));
        System.out.println("delDevice: " + gson.toJson(client.delDevice(baseURL, deviceId)));
    }
}
