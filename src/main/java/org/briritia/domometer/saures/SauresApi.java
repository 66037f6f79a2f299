/*
 * Retrofit interface for the service: a multipart form login that returns a session, then flat and
 * meter listings that pass the session id as the sid query parameter.
 */
package org.briritia.domometer.saures;

import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

import org.briritia.domometer.saures.model.ApiResponse;
import org.briritia.domometer.saures.model.FlatList;
import org.briritia.domometer.saures.model.SensorList;
import org.briritia.domometer.saures.model.UserSession;

interface SauresApi {
	/**
	 * Each form field travels as its own multipart part; SauresClient.login fills them with
	 * text/plain bodies.
	 */
	@Multipart
	@POST("auth/login")
	Call<ApiResponse<UserSession>> login(@PartMap Map<String, RequestBody> fields);

	@GET("company/flats")
	Call<ApiResponse<FlatList>> getFlats(@Query("sid") String sessionId);

	@GET("meter/meters")
	Call<ApiResponse<SensorList>> getMeters(@Query("sid") String sessionId, @Query("flat_id") long flatId);
}
