/*
 * Reads, registers and deletes device records on a REST service through Retrofit, keyed by device
 * id. Each public method builds a fresh service for the given base URL through ServiceFactory and
 * passes it to a private overload that runs one blocking call with execute(). sync looks the
 * device up first and posts a new record only when that lookup returns null. A non-success HTTP
 * status, an empty lookup result or an IOException all come back as null, so callers must check
 * for null.
 */
package edu.buffalo.cse.maybeclient;

import edu.buffalo.cse.maybeclient.rest.Device;
import edu.buffalo.cse.maybeclient.rest.EmptyResponse;
import edu.buffalo.cse.maybeclient.rest.MaybeRESTService;
import edu.buffalo.cse.maybeclient.rest.ServiceFactory;

import java.io.IOException;
import java.util.List;

import retrofit.Call;
import retrofit.Response;

public class MaybeClient {

    public MaybeClient() {}

    /**
     * Delegates with a null GCM id, so a device created here is posted with gcmid left null.
     */
    public Device sync (String baseURL, String deviceId) {
        return sync(baseURL, deviceId, null);
    }

    public Device sync (String baseURL, String deviceId, String gcm_id) {
        MaybeRESTService maybeRESTService =
                ServiceFactory.createRetrofitService(MaybeRESTService.class,
                        baseURL);
        Device device = getDevice(maybeRESTService, deviceId);
        // Null covers both "no such device" and a failed or errored GET, so a network error during
        // lookup also leads to a POST attempt.
        if(device == null)
            return post(maybeRESTService, deviceId, gcm_id);
        else
            return device;
    }

    public Device getDevice (String baseURL, String deviceId) {
        MaybeRESTService maybeRESTService =
                ServiceFactory.createRetrofitService(MaybeRESTService.class,
                        baseURL);
        return getDevice(maybeRESTService, deviceId);
    }

    /**
     * Returns the first element of the list the service sends for this id; any further matches are
     * ignored.
     */
    private Device getDevice (MaybeRESTService maybeRESTService, String deviceId) {
        Call<List<Device>> getCall = maybeRESTService.getDevice(deviceId);
        try {
            Response<List<Device>> get_response = getCall.execute();
            if (get_response.isSuccess()
                    && get_response.body().size() > 0) {
                return get_response.body().get(0);
            } else {
                return null;
            }
        } catch (IOException e) {
            // The exception is only printed, then control falls through to the null return below.
            e.printStackTrace();
        }
        return null;
    }

    private Device post (MaybeRESTService maybeRESTService,
                                               String deviceId, String gcm_id) {
        // Only deviceid and gcmid are set, so choices is sent as null in the request body.
        Device reqDevice = new Device();
        reqDevice.deviceid = deviceId;
        reqDevice.gcmid = gcm_id;
        Call<Device> postCall = maybeRESTService.postDevice(reqDevice);
        try {
            Response<Device> post_response = postCall.execute();
            if (post_response.isSuccess()) {
                // Device registered
                return post_response.body();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public EmptyResponse delDevice (String baseURL, String deviceId) {
        MaybeRESTService maybeRESTService =
                ServiceFactory.createRetrofitService(MaybeRESTService.class,
                        baseURL);
        return delDevice(maybeRESTService, deviceId);
    }

    private EmptyResponse delDevice(MaybeRESTService maybeRESTService,
                                    String deviceId) {
        // Returns the response body on a success status; null means a non-success status or a
        // failed send.
        Call<EmptyResponse> delCall = maybeRESTService.delDevice(deviceId);

        try {
            Response<EmptyResponse> delResponse = delCall.execute();
            if (delResponse.isSuccess()) {
                return delResponse.body();
            } else {
                return null;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }
}
