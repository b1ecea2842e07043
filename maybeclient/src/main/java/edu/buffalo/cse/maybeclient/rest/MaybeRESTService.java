package edu.buffalo.cse.maybeclient.rest;

import java.util.List;

import retrofit.Call;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.POST;
import retrofit.http.Path;
import retrofit.http.Query;

/**
 * The Maybe server's device resource. Paths are relative to the base URL handed to
 * ServiceFactory.
 */
public interface MaybeRESTService {
    // Answers the devices with this id: an empty list when it is unknown.
    @GET("devices/")
    Call<List<Device>> getDevice(@Query("deviceid") String deviceId);

    // Registers the device and answers the stored record.
    @POST("devices/")
    Call<Device> postDevice(@Body Device device);

    @DELETE("devices/{deviceid}/")
    Call<EmptyResponse> delDevice(@Path("deviceid") String deviceId);
}
