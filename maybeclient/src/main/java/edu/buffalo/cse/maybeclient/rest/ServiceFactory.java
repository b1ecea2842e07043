package edu.buffalo.cse.maybeclient.rest;

import retrofit.GsonConverterFactory;
import retrofit.Retrofit;

public class ServiceFactory {
    /**
     * Creates a retrofit service from an arbitrary class (clazz)
     * @param clazz Java interface of the retrofit service
     * @param endPoint REST endpoint url
     * @return retrofit service with defined endpoint
     */
    public static <T> T createRetrofitService(final Class<T> clazz,
                                              final String endPoint) {
        // Built fresh on every call and never cached. Gson converts JSON bodies into the model
        // classes by field name. A malformed endPoint makes baseUrl throw.
        final Retrofit restAdapter = new Retrofit.Builder()
                .baseUrl(endPoint)
                .addConverterFactory(GsonConverterFactory.create())
                .build();

        return restAdapter.create(clazz);
    }
}
