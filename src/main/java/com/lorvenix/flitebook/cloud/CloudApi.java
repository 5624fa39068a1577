/*
 * Retrofit interface for the account server: user meta lookup, a registration nonce, registration,
 * an auth cookie, a JWT token, and per-pilot file listing, public data and file download. Each
 * method returns a Call that the caller runs, and the paths are relative to the client's base URL.
 */
package com.lorvenix.flitebook.cloud;

import com.google.gson.JsonElement;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Streaming;

public interface CloudApi {

	@GET("api/user/get_user_meta/")
	@Headers("Accept: application/json")
	Call<CloudResponse.USER_KEYS> getUserKeys(@Query("user_id") int userId, @Query("cookie") String cookie);

	/**
	 * Asks for a nonce for the user controller's register method; register takes the nonce as its
	 * own query value.
	 */
	@GET("api/get_nonce/?controller=user&method=register")
	@Headers("Accept: application/json")
	Call<CloudResponse.NONCE> getNonce();

	@GET("api/user/register/?reference=flitebook")
	@Headers("Accept: application/json")
	Call<CloudResponse.REGISTRATION> register(@Query("nonce") String nonce, @Query("username") String username, @Query("email") String email
			, @Query("user_pass") String password, @Query("display_name") String displayName, @Query("notify") String notify);

	@POST("api/auth/generate_auth_cookie/")
	@Headers("Accept: application/json")
	Call<Credentials> getAuthCookie(@Query("username") String username, @Query("password") String password);

	@GET("wp-json/simple-jwt-authentication/v1/token")
	@Headers("Accept: application/json")
	Call<JsonElement> getJwtToken(@Query("username") String username, @Query("password") String password, @Query("cookie") String cookie);

	/**
	 * appName, pilot and key fill the path segments a, t and u; the timestamp is sent as the limit
	 * query.
	 */
	@GET("{a}/{t}/{u}?action=list_files")
	@Headers("Accept: application/json")
	Call<CloudFileList> getFileList(@Path("a") String appName, @Path("t") String pilot, @Path("u") String key, @Query("limit") long timestamp);

	/**
	 * Here the pilot segment is an int, unlike the String pilot in getFileList and getFile.
	 */
	@GET("{a}/{v}/{u}?action=get_public_data")
	Call<ResponseBody> getPublicData(@Path("a") String appName, @Path("v") int pilot, @Path("u") String key);

	@Streaming
	@GET("{a}/{t}/{f}?action=get_file")
	Call<ResponseBody> getFile(@Path("a") String appName, @Path("t") String pilot, @Path("f") String fileName, @Query("u") String key);
}
