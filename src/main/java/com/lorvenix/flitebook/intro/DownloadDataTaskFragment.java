/*
 * Downloads the public data file and, when the server lists a matching map file, that map, then
 * checks each by size and MD5 and reports through DataDownloadListener. onCreate starts
 * DownloadDataTask with the airline and employee id from the arguments; downloadData fetches the
 * metadata, stores encrypted passwords, salts and the backup zip value through KeyHelper, then
 * streams each file to disk. Progress and status text are posted to the UI thread through the
 * hosting activity, and the final code reaches the listener through showResult or, after
 * cancelTask, through handleCancel. While no listener is set, every update is skipped.
 */
package com.lorvenix.flitebook.intro;

import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.lorvenix.flitebook.R;
import com.lorvenix.flitebook.cloud.CloudApi;
import com.lorvenix.flitebook.cloud.CloudServiceGenerator;
import com.lorvenix.flitebook.tasks.FlitebookTask;
import com.lorvenix.flitebook.util.FileUtils;
import com.lorvenix.flitebook.util.KeyHelper;
import com.lorvenix.flitebook.util.MD5;
import com.lorvenix.flitebook.util.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * This fragment is used to download the public data file and, if needed, the map data from the server.
 * After each part has been downloaded, file size and MD5 sum are compared in order to check for corruption.
 * If all parts are downloaded successfully, return 200 as result.
 */

public class DownloadDataTaskFragment extends Fragment {

	//region vars

	public static final String TAG = DownloadDataTaskFragment.class.getSimpleName();

	/**
	 * Created in onCreate; cancelTask dereferences it, so cancelTask may only be called after
	 * onCreate has run.
	 */
	private DownloadDataTask mTask;
	private boolean isTaskRunning = false;

	/**
	 * Set by the hosting screen and replaced with a new one after recreation; every use checks it
	 * for null first.
	 */
	private DataDownloadListener mListener;

	/**
	 * Progress values for setMax and setProgress are byte counts divided by 100; resultCode is 200
	 * on success, -1 when cancelled, 0 on a local failure, or the HTTP status of a failed request.
	 */
	public interface DataDownloadListener {
		void onDownloadComplete(final int resultCode, String resultMessage);

		void onDownloadCancelled();

		void setProgressMessage(String message);

		void setMax(int max);

		void setProgress(int progress);
	}

	//endregion

	//region lifecycle

	public static DownloadDataTaskFragment newInstance(String airline, String employeeId) {
		// The two keys stored here are the ones onCreate reads back to start the task.
		DownloadDataTaskFragment fragment = new DownloadDataTaskFragment();
		Bundle args = new Bundle();
		args.putString("airline", airline);
		args.putString("employeeId", employeeId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps this instance, and the task it holds, across activity recreation, so the new
		// screen only has to attach its listener again.
		setRetainInstance(true);

		if (!isTaskRunning) {
			String airline = getArguments().getString("airline");
			String employeeId = getArguments().getString("employeeId");
			mTask = new DownloadDataTask(getContext());
			mTask.execute(airline, employeeId);

		}
	}

	//endregion

	//region helper
	public void addDownloadCompleteListener(DataDownloadListener listener) {
		this.mListener = listener;
	}

	public void cancelTask() {
		// Cancelling makes the isCancelled checks inside downloadData return -1 at the next chunk
		// or step, and the task then reports through onCancelled and handleCancel.
		mTask.cancel(true);
	}
	//endregion

	private class DownloadDataTask extends FlitebookTask<String, Void, Integer> {

		private Context context;
		/**
		 * Filled by downloadData with either a failure text or the success message, then handed to
		 * the listener by showResult.
		 */
		private String error;

		private DownloadDataTask(Context context) {
			this.context = context;
		}

		@Override
		protected Integer doInBackground(String... params) {
			return downloadData(params);
		}

		@Override
		protected void onCancelled(Integer message) {
			handleCancel(message);
		}

		@Override
		protected void onPostExecute(Integer result) {
			showResult(result);
		}

		/**
		 * Returns 200 when every part is stored and verified, 0 on a local failure such as bad
		 * metadata or a checksum mismatch, -1 when cancelled, or the HTTP code of the first failed
		 * request; params are airline then employee id.
		 */
		protected Integer downloadData(String... params) {
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
			String airline = params[0];
			String employeeId = params[1];

			// change api base url
			CloudServiceGenerator.changeApiBaseUrl("https://api.example/");
			CloudApi service = CloudServiceGenerator.createService(CloudApi.class);

			try {
				Call<ResponseBody> getPublicDataCall = service.getPublicData(airline, Util.getVersionCode(context), employeeId);
				Response<ResponseBody> getPublicDataResponse = getPublicDataCall.execute();

				if (getPublicDataResponse.isSuccessful()) {
					// Every key below is read with getString or getLong, so a missing key throws
					// JSONException, which the outer catch turns into result 0 with the exception
					// message.
					JSONObject getPublicDataJsonData = new JSONObject(getPublicDataResponse.body().string());

					String backupZip = getPublicDataJsonData.getString("backup_zip");
					String salt = getPublicDataJsonData.getString("salt");
					String backupSalt = getPublicDataJsonData.getString("backup_salt");
					String backupPassword = getPublicDataJsonData.getString("backup");

					JSONObject publicDataJsonObject = getPublicDataJsonData.getJSONObject("public_data");
					String publicDataPassword = publicDataJsonObject.getString("key");
					String publicDataFileName = publicDataJsonObject.getString("file");
					long publicDataFileSize = publicDataJsonObject.getLong("size");
					long totalFileSize = publicDataFileSize;
					String publicDataMD5 = publicDataJsonObject.getString("md5");

					JSONObject mapDataJsonObject = getPublicDataJsonData.getJSONObject("map");
					String mapDataFileName = mapDataJsonObject.getString("file");
					// Part 2 (the map) is downloaded only when the file name is not empty and contains
					// "maps_r1". Otherwise its size counts as 0 toward the progress total.
					boolean hasMapDataUpdate = !TextUtils.isEmpty(mapDataFileName) && mapDataFileName.contains("maps_r1");
					long mapDataFileSize = hasMapDataUpdate ? mapDataJsonObject.getLong("size") : 0;
					totalFileSize += mapDataFileSize;
					// The map md5 is read even when the map is skipped, so the metadata must carry
					// it in both cases.
					String mapDataMD5 = mapDataJsonObject.getString("md5");

					// if password is null, abort
					if (TextUtils.isEmpty(backupPassword) || backupPassword.equalsIgnoreCase("null") ||
							TextUtils.isEmpty(publicDataPassword) || publicDataPassword.equalsIgnoreCase("null")) {
						// Result 0 with this text reaches the listener as a normal failure;
						// nothing has been written to preferences yet.
						error = context.getString(R.string.invalid_x, context.getString(R.string.profile_employee_id));
						return 0;
					}

					// save passwords, salts and backup zip value into shared preferences
					KeyHelper keyHelper = KeyHelper.getInstance(context);

					// Each value is encrypted and saved under its own fixed preference key before
					// any file is downloaded, so these stay stored even if a download below fails.
					String encryptedBackupPassword = keyHelper.encrypt(context, backupPassword);
					keyHelper.saveStringToSharedPrefs(context,
							"key03479", encryptedBackupPassword);

					String encryptedPublicDataPassword = keyHelper.encrypt(context, publicDataPassword);
					keyHelper.saveStringToSharedPrefs(context,
							"key23689", encryptedPublicDataPassword);

					String encryptedBackupFileExtension = keyHelper.encrypt(context, backupZip);
					keyHelper.saveStringToSharedPrefs(context,
							"key17893", encryptedBackupFileExtension);

					String encryptedSalt = keyHelper.encrypt(context, salt);
					keyHelper.saveStringToSharedPrefs(context,
							"key68320", encryptedSalt);

					String encryptedBackupSalt = keyHelper.encrypt(context, backupSalt);
					keyHelper.saveStringToSharedPrefs(context,
							"key49872", encryptedBackupSalt);

					// Last cancel check before any file transfer starts.
					if (isCancelled()) return -1;

					// Progress runs in units of 100 bytes: public data of 500,000 bytes plus a map
					// of 1,500,000 bytes gives a maximum of 20,000.
					if (mListener != null)
						mListener.setMax((int) totalFileSize / 100);

					/**
					 * Download public data file from server and store in internal memory
					 */

					final String downloadingMessage = context.getString(R.string.downloading_x,
							context.getString(R.string.part_x_of_y, 1, hasMapDataUpdate ? 2 : 1));
					// The listener updates views, so the call is posted through the activity; with
					// no activity attached, the message is skipped.
					if (mListener != null && getActivity() != null)
						getActivity().runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mListener.setProgressMessage(downloadingMessage);
							}
						});

					// size of the downloaded public data, used as progress offset for the maps
					long publicDataLength = 0;

					// download from server
					Call<ResponseBody> getPublicDataFileCall = service.getFile(airline, "public_data", publicDataFileName, employeeId);
					Response<ResponseBody> getPublicDataFileResponse = getPublicDataFileCall.execute();

					if (getPublicDataFileResponse.isSuccessful()) {
						ResponseBody body = getPublicDataFileResponse.body();
						if (body != null) {
							long contentLength = body.contentLength();
							long downloaded = 0;
							// Written to a fixed name in the app files directory, replacing any
							// earlier copy; handleCancel deletes this same path.
							File publicFile = new File(context.getFilesDir(), "public.data");

							InputStream input = body.byteStream();
							OutputStream output = new FileOutputStream(publicFile);

							byte data[] = new byte[16 * 1024];
							int count;
							while ((count = input.read(data)) != -1) {
								// Cancellation is checked once per 16 KiB chunk, leaving a partial
								// public.data that handleCancel removes.
								if (isCancelled()) {
									input.close();
									output.close();
									return -1;
								}
								output.write(data, 0, count);
								downloaded += count;
								// A final copy of the running count is needed for the Runnable,
								// since downloaded keeps changing while the post waits.
								final long factor = downloaded;
								if (mListener != null && getActivity() != null)
									getActivity().runOnUiThread(new Runnable() {
										@Override
										public void run() {
											mListener.setProgress((int) (factor / 100));
										}
									});
							}
							input.close();
							output.close();
							// The header length becomes the progress offset for the map. When the
							// length is unknown, OkHttp reports -1, which never equals the file
							// length, so the check below fails and the file is deleted.
							publicDataLength = contentLength;

							// check filesize and md5 checksum
							if (contentLength == publicFile.length() && MD5.checkMD5(publicDataMD5, publicFile)) {
								// everything is OK
							} else { // file broken
								publicFile.delete();
								error = context.getString(R.string.download_failed) + ": Public Data";
								return 0;
							}
						}
					} else {
						error = getPublicDataFileResponse.message();
						// A 404 with an empty message is replaced in showResult by the invalid
						// employee id text.
						return  getPublicDataFileResponse.code();
					}
					/**
					 * Maps
					 */

					if (hasMapDataUpdate) {
						// Cancel check between the two parts.
						if (isCancelled()) return -1;

						final String downloadingMapsMessage = context.getString(R.string.downloading_x,
								context.getString(R.string.part_x_of_y, 2, 2));
						if (mListener != null && getActivity() != null)
							getActivity().runOnUiThread(new Runnable() {
								@Override
								public void run() {
									mListener.setProgressMessage(downloadingMapsMessage);
								}
							});

						File mapsDir = new File(FileUtils.getDir(context, "Maps"));
						File mapsFile = new File(mapsDir, mapDataFileName);
						// The file name comes from the server, so the target must resolve inside
						// the maps directory before anything is written.
						if (!isInsideDir(mapsDir, mapsFile)) {
							error = context.getString(R.string.download_failed) + ": Map Data";
							return 0;
						}

						// download from server
						Call<ResponseBody> getMapsFileCall = service.getFile(airline, "map", mapDataFileName, employeeId);
						Response<ResponseBody> getMapsFileResponse = getMapsFileCall.execute();
						if (getMapsFileResponse.isSuccessful()) {
							ResponseBody body = getMapsFileResponse.body();
							if (body != null) {
								long contentLength = body.contentLength();
								long downloaded = 0;

								InputStream input = body.byteStream();
								OutputStream output = new FileOutputStream(mapsFile);

								byte data[] = new byte[16 * 1024];
								int count;
								while ((count = input.read(data)) != -1) {
									if (isCancelled()) {
										input.close();
										output.close();
										return -1;
									}
									output.write(data, 0, count);
									downloaded += count;
									// Map progress continues after the public data: with 500,000
									// bytes done there, 200,000 map bytes report (500,000 +
									// 200,000) / 100 = 7,000.
									final long offset = publicDataLength;
									final long factor = downloaded;
									if (mListener != null && getActivity() != null)
										getActivity().runOnUiThread(new Runnable() {
											@Override
											public void run() {
												mListener.setProgress((int) ((offset + factor) / 100));
											}
										});
								}
								input.close();
								output.close();

								// check filesize and md5 checksum
								if (contentLength == mapsFile.length() && MD5.checkMD5(mapDataMD5, mapsFile)) {
									// everyhing is OK
									// Check if other maps exists (delete if so)
									for (File file : mapsDir.listFiles()) {
										// Older entries in the maps directory are removed only
										// after the new map passed both checks, so a failed
										// download leaves the previous map in place.
										if (!file.getName().equals(mapDataFileName)) {
											if (file.isDirectory())
												FileUtils.deleteDirectory(file);
											else
												file.delete();
										}
									}

								} else { // file broken
									// The broken map file is removed; the older maps were not
									// touched yet.
									mapsFile.delete();
									error = context.getString(R.string.download_failed) + ": Map Data";
									return 0;
								}
							}
						} else {
							error = getMapsFileResponse.message();
							return getMapsFileResponse.code();
						}
					}

					// Everything is OK at this point.
					error = context.getString(R.string.x_successful, context.getString(R.string.download));
					return 200;
				} else {
					error = getPublicDataResponse.message();
					return getPublicDataResponse.code();
				}
			} catch (Exception e) {
				// Any IO, JSON or other exception ends here and falls through to result 0; the
				// message may be null.
				error = e.getMessage(); // Prepared error message to show to the user
			}
			return 0;
		}

		/**
		 * Compares canonical paths so "." and ".." segments are resolved first: with dir
		 * /files/Maps, the name "../x" becomes /files/x and is rejected. The separator is appended
		 * so a sibling such as /files/Maps2/x does not pass the prefix test.
		 */
		private boolean isInsideDir(File dir, File file) throws IOException {
			String dirPath = dir.getCanonicalPath();
			String filePath = file.getCanonicalPath();
			return filePath.startsWith(dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator);
		}

		/**
		 * Turns a 404 without any message into an invalid employee id message before handing
		 * result and text to the listener.
		 */
		protected void showResult(Integer result) {
			// employee id is invalid, send message to user
			if (result == 404 && TextUtils.isEmpty(error))
				error = getString(R.string.invalid_x, getString(R.string.profile_employee_id));

			if (mListener != null)
				mListener.onDownloadComplete(result, error);
		}

		/**
		 * Tells the listener first, then deletes public.data on a separate thread, so a partly
		 * written file never remains under that name.
		 */
		protected void handleCancel(Integer message) {
			if (mListener != null)
				mListener.onDownloadCancelled();
			new Thread(new Runnable() {
				@Override
				public void run() {
					File file = new File(context.getFilesDir(), "public.data");
					if (file.exists()) file.delete();
				}
			}).start();

		}
	}

}
