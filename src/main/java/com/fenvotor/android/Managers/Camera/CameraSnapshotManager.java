/*
 * Polls camera snapshot images on per-camera timers and reports each bitmap, or a camera's removal
 * after errors, to registered listeners. A single instance is created when the class loads, and it
 * registers for model refresh events. On a refresh with no snapshot settings held, it starts
 * CameraSnapShotInfoTask; the parsed period becomes the interval of every camera timer added
 * afterwards. Each CameraSnapshotTimer ticks on a java.util.Timer thread and, while enabled and
 * not cancelled, starts a CameraSnapShotImageTask that fetches the image over HTTP with
 * credentials and hands the result back through onSnapshotObtained. Errors either drop a camera at
 * once or arm a delayed CameraSnapshotErrorRunnable on the shared executor, which drops it unless
 * onSuccess disarms it first.
 */
package com.fenvotor.android.Managers.Camera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.Log;

import com.fenvotor.android.Managers.Image.CCImageDownloadManager;
import com.fenvotor.android.controller.activity.util.UtilsMethod;
import com.fenvotor.android.data.CCDataTask;
import com.fenvotor.android.data.DataResponse;
import com.fenvotor.android.data.ResponseCode;
import com.fenvotor.android.lib.R;
import com.fenvotor.android.model.Model;
import com.fenvotor.android.model.camera.CameraModel;
import com.fenvotor.android.utilities.CCException;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.HttpEntity;
import cz.msebera.android.httpclient.HttpHeaders;
import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.auth.AuthScope;
import cz.msebera.android.httpclient.auth.AuthenticationException;
import cz.msebera.android.httpclient.auth.MalformedChallengeException;
import cz.msebera.android.httpclient.auth.UsernamePasswordCredentials;
import cz.msebera.android.httpclient.client.CredentialsProvider;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.config.RequestConfig;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.auth.DigestScheme;
import cz.msebera.android.httpclient.impl.client.BasicCredentialsProvider;
import cz.msebera.android.httpclient.impl.client.CloseableHttpClient;
import cz.msebera.android.httpclient.impl.client.HttpClientBuilder;
import cz.msebera.android.httpclient.protocol.BasicHttpContext;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Implements Model.RefreshListener so onRefreshStart can request the snapshot settings; the other
 * two callbacks are empty.
 */
public class CameraSnapshotManager implements Model.RefreshListener
{

	/**
	 * JSON field names that readInfo compares ignoring case; only the period value is kept, while
	 * host and port values are read and discarded.
	 */
	private final static String CAMERA_SNAPSHOT_INFO_FIELD_NAME_HOST = "SNAPSHOT_SERVER_HOST";
	private final static String CAMERA_SNAPSHOT_INFO_FIELD_NAME_PORT = "SNAPSHOT_SERVER_PORT";
	private final static String CAMERA_SNAPSHOT_INFO_FIELD_NAME_PERIOD = "SNAPSHOT_SERVER_PERIOD_MS";

	public static class CameraSnapShotInfo
	{
		/**
		 * Interval in ms used as both first delay and repeat period for timers added while this
		 * info is current; stays 0 when the JSON lacks the period field.
		 */
		public long periodInMillis;

		private CameraSnapShotInfo() { }
	}

	/**
	 * Callbacks can arrive on different threads: onSnapshotObtained from the image task's
	 * onPostExecute or from a Timer tick with no base URL, and the removal callback from the error
	 * executor or whichever thread calls onError.
	 */
	public interface CameraSnapshotListener
	{
		void onSnapshotObtained(CameraSnapshotTimer timer, Bitmap bitmap);
		void onSnapshotRemovedBecauseOfError(CameraSnapshotTimer timer);
	}

	/**
	 * State of one polled camera. While enabled is false, ticks do nothing; it goes false when a
	 * fetch starts or a result is delivered and true again only in onSuccess or onError.
	 * cancelReqeusted is a one-way latch, so a cancelled timer never fetches again and a new one
	 * must come from add.
	 */
	public class CameraSnapshotTimer implements CCImageDownloadManager.CCPicassoCallback {
		public String snapshotId;
		private boolean cancelReqeusted;
		private String cameraQuality;
		private String baseUrl;
		private String username;
		private String password;
		private long period_in_millis;
		private CameraSnapshotManager parent;

		private Timer timer = null;
		private boolean enabled = true;
		private CameraSnapShotImageTask snapshotImageTask = null;

		/**
		 * Runs on the Timer thread at each tick. A tick after cancellation calls cancel, which
		 * returns at once because the latch is already set.
		 */
		private void performSnapshotRetrieval() {
			if (!cancelReqeusted) {
				if (enabled) {
					if (baseUrl != null) {
						// Disabled before the task starts so later ticks skip until the result is
						// handled.
						setEnabled(false);

						// An earlier task still held is cancelled so only the newest fetch reports
						// back; onPostExecute clears this field when a task finishes.
						if (snapshotImageTask != null) {
							snapshotImageTask.cancel(true);
							snapshotImageTask = null;
						}
						Model.getInstance().getContext();
						// The task starts itself in its constructor and holds this timer only
						// weakly, so a collected timer drops the result.
						snapshotImageTask = new CameraSnapShotImageTask(this,getBaseUrl(this),getUsername(this),getPassword(this));
					} else {
						// With no base URL there is nothing to fetch, so listeners get a null
						// bitmap and the timer stays disabled until onSuccess or onError.
						onSnapshotObtainedFor(parent, this, null);
					}
				}
			} else
				cancel();
		}

		public static void retrieveSnapshot(CameraSnapshotTimer timer) {
			timer.performSnapshotRetrieval();
		}

		public static void cancelSnapshot(CameraSnapshotTimer timer) {
			timer.cancel();
		}

		/**
		 * Idempotent through the latch. The Timer is stopped first so no further ticks are
		 * scheduled; then the pending download, the map entry, any error runnable and the
		 * in-flight task are dropped. Removing the entry from the manager's timerHashMap is what
		 * lets add build a fresh timer for the same id later.
		 */
		private void cancel() {
			if (!cancelReqeusted) {
				if (timer != null) {
					timer.cancel();
					timer = null;
				}

				CCImageDownloadManager.getInstance().cancel(imageURL());

				timerHashMap.remove(snapshotId);

				CameraSnapshotErrorRunnable errorRunnable = obtainErrorRunnableFor(this, getInstance());
				if (errorRunnable != null)
					CameraSnapshotErrorRunnable.cancelRunnable(errorRunnable);

				if (snapshotImageTask != null) {
					snapshotImageTask.cancel(true);
					snapshotImageTask = null;
				}

				cancelReqeusted = true;
			}
		}

		private void setEnabled(boolean isEnabled) {
			enabled = isEnabled;
		}

		@Override
		public long errorTimeout() {
			return ERROR_TIMOUT;
		}

		@Override
		public void onError(Exception e, long nextTimeInMillis) {
			if (e != null && exceptionIsA500(e)) {
				removedBecauseOfErrorFor(this, getInstance());
			} else {
				startErrorTimerFor(getInstance(), this, nextTimeInMillis);
				setEnabled(true);
			}
		}

		@Override
		public void onSuccess(Bitmap bitmap) {
			if (!cancelReqeusted) {
				setEnabled(true);
				stopErrorTimerFor(this, getInstance());
			}
		}

		/**
		 * True for any code of 500 or more; false when CCException yields no code.
		 */
		private boolean exceptionIsA500(Exception e) {
			if (e != null) {
				CCException.ResponseCodeResult responseCodeResult = CCException.getResponseCode(e);
				if (responseCodeResult != null) {
					return responseCodeResult.value >= 500;
				}
			}
			return false;
		}

		/**
		 * Call once, after setPeriodInMillis: the period is both first delay and interval, e.g.
		 * 3000 fires at 3 s, 6 s, 9 s. Timer.schedule throws IllegalArgumentException for a period
		 * of 0 or less, so a zero period from the settings fails here.
		 */
		public void start() {
			timer = new Timer();
			TimerTask runTimer = new TimerTask() {
				@Override
				public void run() {
					performSnapshotRetrieval();
				}
			};
			timer.schedule(runTimer, this.period_in_millis, this.period_in_millis);
		}

		/**
		 * Null while the manager holds no snapshot info or the id is null; quality and base URL
		 * are passed along but returnSnapShotUrl does not use them.
		 */
		public Uri imageURL() {
			String urlString = getInstance().urlStringForSnapshotId(snapshotId, cameraQuality, baseUrl);
			if (urlString != null) {
				return Uri.parse(urlString);
			} else {
				return null;
			}
		}

		/**
		 * Static accessors that add uses to fill a new timer before start.
		 */
		public static void setParent(CameraSnapshotTimer timer, CameraSnapshotManager manager) {
			timer.parent = manager;
		}

		public static void setPeriodInMillis(CameraSnapshotTimer timer, long period) {
			timer.period_in_millis = period;
		}

		public static void setCameraQuality(CameraSnapshotTimer timer, String quality) {
			timer.cameraQuality = quality;
		}

		public static void setBaseUrl(CameraSnapshotTimer timer, String baseUrl) {
			timer.baseUrl = baseUrl;
		}

		public static void disable(CameraSnapshotTimer timer) {
			timer.setEnabled(false);
		}

		public static void clearSnapshotImageTask(CameraSnapshotTimer timer) {
			timer.snapshotImageTask = null;
		}

		public static String getUsername(CameraSnapshotTimer timer) {
			return timer.username;
		}
		public static void setUsername(CameraSnapshotTimer timer, String username) {
			timer.username = username;
		}
		public static String getPassword(CameraSnapshotTimer timer) {
			return timer.password;
		}
		public static void setPassword(CameraSnapshotTimer timer, String password) {
			timer.password = password;
		}
		public static String getBaseUrl(CameraSnapshotTimer timer) {
			return timer.baseUrl;
		}
		public static String getCameraQuality(CameraSnapshotTimer timer) {
			return timer.cameraQuality;
		}
	}

	/**
	 * One-shot deadline for a camera after a non-5xx error, stored in errorRunnableHashMap under
	 * the snapshot id while pending. Both run and cancel remove that entry.
	 */
	public class CameraSnapshotErrorRunnable implements Runnable
	{
		private Future<?> future;
		public final CameraSnapshotManager snapshotManager;
		public CameraSnapshotTimer timer;
		public boolean cancelled;

		public CameraSnapshotErrorRunnable(CameraSnapshotTimer timer, CameraSnapshotManager parent) {
			super();
			this.snapshotManager = parent;
			this.timer = timer;
		}

		public static void cancelRunnable(CameraSnapshotErrorRunnable runnable) {
			runnable.cancel();
		}

		/**
		 * future.cancel(true) keeps a pending run from starting; the cancelled flag stops a run
		 * that starts anyway from removing the camera.
		 */
		private void cancel() {
			if (future != null)
				future.cancel(true);

			cancelled = true;
			getErrorRunnableHashMap(snapshotManager).remove(timer.snapshotId);
		}

		public void setFuture(Future<?> value) {
			future = value;
		}

		@Override
		public void run() {
			if (timer != null) {
				getErrorRunnableHashMap(snapshotManager).remove(timer.snapshotId);

				if (!cancelled) {
					removedBecauseOfErrorFor(timer, getInstance());
					timer = null;
				}
			}
		}
	}

	/**
	 * Scheduled pool with 32 core threads that runs the error runnables; the overrides only call
	 * the superclass.
	 */
	public class SnapShotThreadPoolExecutor extends ScheduledThreadPoolExecutor {
		private SnapShotThreadPoolExecutor(int corePoolSize) {
			super(corePoolSize);
		}

		public SnapShotThreadPoolExecutor() {
			this(32);
		}

		@Override
		public final void beforeExecute(Thread t, Runnable r) {
			super.beforeExecute(t, r);
		}

		@Override
		public final void afterExecute(Runnable r, Throwable t) {
			super.afterExecute(r, t);
		}

		@Override
		public final void terminated() {
			super.terminated();
		}
	}

	/**
	 * Pending settings request; on each refresh while no info is held, the old one is cancelled
	 * and replaced.
	 */
	private CameraSnapShotInfoTask cameraSnapShotInfoTask;

	private final SnapShotThreadPoolExecutor executor;
	/**
	 * Null until settings arrive and again after a failed request; while null, add does nothing
	 * and imageURL yields null.
	 */
	private CameraSnapShotInfo snapshotInfo;

	private final ArrayList<CameraSnapshotListener> listeners;
	/**
	 * Active timers by snapshot id; add puts entries and CameraSnapshotTimer.cancel removes them.
	 */
	private final HashMap<String, CameraSnapshotTimer> timerHashMap;
	/**
	 * Pending error runnables by snapshot id; the executor thread removes entries while other
	 * threads add them.
	 */
	private final ConcurrentHashMap<String, CameraSnapshotErrorRunnable> errorRunnableHashMap;

	public static String TAG = "CameraSnapshotManager";

	public static final long ERROR_TIMOUT = 5L;

	/**
	 * Created when the class loads, so the constructor's calls into Model happen then.
	 */
	private static volatile CameraSnapshotManager sInstance = new CameraSnapshotManager();

	/**
	 * Shared decode options set by the constructor; inSampleSize 4 decodes at a quarter of width
	 * and height, e.g. 1920x1080 becomes 480x270.
	 */
	private static BitmapFactory.Options options;

	private CameraSnapshotManager() {
		this.executor = new SnapShotThreadPoolExecutor();
		this.listeners = new ArrayList<>();
		this.timerHashMap = new HashMap<>();
		this.errorRunnableHashMap = new ConcurrentHashMap<>();

		Model.getInstance().addRefreshListener(this);

		options = new BitmapFactory.Options();
		options.inSampleSize = 4;
	}
	public static BitmapFactory.Options getOptions(){
		return options;
	}

	public static CameraSnapshotManager getInstance() {
		return sInstance;
	}

	/**
	 * Cancels and unmaps the runnable for the timer's id; does nothing when none is pending.
	 */
	private void stopErrorTimer(CameraSnapshotTimer timer) {
		CameraSnapshotErrorRunnable runnable = obtainErrorRunnableWithRunnable(timer);
		if (runnable != null) {
			CameraSnapshotErrorRunnable.cancelRunnable(runnable);
			errorRunnableHashMap.remove(timer.snapshotId);
		}
	}

	public static void stopErrorTimerFor(CameraSnapshotTimer timer, CameraSnapshotManager snapshotManager) {
		snapshotManager.stopErrorTimer(timer);
	}

	/**
	 * Arms only when none is pending for the id, so repeated errors do not push the deadline back:
	 * with a 5 s delay, errors at 0 s and 3 s still remove the camera at 5 s unless onSuccess
	 * comes first. The delay is in seconds. The lock keeps two concurrent errors from both finding
	 * no runnable and scheduling two.
	 */
	private void startErrorTimer(CameraSnapshotTimer timer, long delay) {
		synchronized (errorRunnableHashMap) {
			CameraSnapshotErrorRunnable runnable = obtainErrorRunnableWithRunnable(timer);
			if (runnable == null) {
				runnable = new CameraSnapshotErrorRunnable(timer, this);

				ScheduledFuture<?> future = executor.schedule(runnable, delay, TimeUnit.SECONDS);
				runnable.setFuture(future);

				errorRunnableHashMap.put(timer.snapshotId, runnable);
			}
		}
	}

	public static void startErrorTimerFor(CameraSnapshotManager snapshotManager, CameraSnapshotTimer timer, long delay) {
		snapshotManager.startErrorTimer(timer, delay);
	}

	/**
	 * Listeners hear of the removal before the timer is cancelled, so during the callback it is
	 * still in timerHashMap.
	 */
	private void removedBecauseOfError(CameraSnapshotTimer timer) {
		if (listeners.size() > 0) {
			for (CameraSnapshotListener listener : listeners) {
				listener.onSnapshotRemovedBecauseOfError(timer);
			}
		}

		CameraSnapshotTimer.cancelSnapshot(timer);
	}

	public static void removedBecauseOfErrorFor(CameraSnapshotTimer timer, CameraSnapshotManager snapshotManager) {
		snapshotManager.removedBecauseOfError(timer);
	}

	/**
	 * Builds BASE_URL + "v1/cameras/" + id + "/snapshot", e.g. id cam7 gives the base URL followed
	 * by v1/cameras/cam7/snapshot; cameraQuality is not used.
	 */
	public String returnSnapShotUrl(String cameraQuality, String obtainedSnapshotId) {
		String fullUrl ;
		fullUrl = UtilsMethod.Companion.getBASE_URL() + "v1/cameras/" + obtainedSnapshotId + "/snapshot";

		return fullUrl;
	}
	public String urlStringForSnapshotId(String snapshotId, String quality, String baseUrl) {
		String urlString = null;

		if (snapshotInfo != null && snapshotId != null) {
			urlString = returnSnapShotUrl(quality, snapshotId);
		}
		return urlString;
	}

	/**
	 * Clearing the info makes the next onRefreshStart request it again.
	 */
	private void snapshotInfoFailure() {
		snapshotInfoObtained(null);
	}

	/**
	 * Linear scan comparing each key to the timer's id ignoring case; null when none matches.
	 */
	private CameraSnapshotErrorRunnable obtainErrorRunnableWithRunnable(CameraSnapshotTimer timer) {
		CameraSnapshotErrorRunnable errorRunnable = null;

		Set<String> keys = errorRunnableHashMap.keySet();
		for (String key : keys) {
			if (key.equalsIgnoreCase(timer.snapshotId)) {
				errorRunnable = errorRunnableHashMap.get(key);
				break;
			}
		}

		return errorRunnable;
	}

	/**
	 * Scans for a key equal ignoring case but then fetches with the given id, so the result is the
	 * same as timerHashMap.get(snapshot) for a non-null id, and null for a null id.
	 */
	private CameraSnapshotTimer obtainRunnableWithSnapshotId(String snapshot) {
		CameraSnapshotTimer timer = null;

		Set<String> keys = timerHashMap.keySet();
		for (String key : keys) {
			if (key.equalsIgnoreCase(snapshot)) {
				timer = timerHashMap.get(snapshot);
				break;
			}
		}

		return timer;
	}

	/**
	 * Callers get the live maps, so changes act directly on the manager's state.
	 */
	public static ConcurrentHashMap getErrorRunnableHashMap(CameraSnapshotManager snapshotManager) {
		return snapshotManager.errorRunnableHashMap;
	}

	public static HashMap getTimerHashMap(CameraSnapshotManager snapshotManager) {
		return snapshotManager.timerHashMap;
	}

	public static CameraSnapshotErrorRunnable obtainErrorRunnableFor(CameraSnapshotTimer timer, CameraSnapshotManager snapshotManager) {
		return snapshotManager.obtainErrorRunnableWithRunnable(timer);
	}

	/**
	 * An exception from any listener, including a ConcurrentModificationException from changing
	 * the list inside the loop, is swallowed and ends the loop, so later listeners miss that
	 * snapshot.
	 */
	private void onSnapshotObtained(CameraSnapshotTimer timer, Bitmap bitmap) {
		// Disable the timer; onSuccess or onError enables it again.
		CameraSnapshotTimer.disable(timer);

		if (listeners.size() > 0) {
			try {
				for (CameraSnapshotListener listener : listeners) {
					listener.onSnapshotObtained(timer, bitmap);
				}
			} catch (Exception e) {}
		}
	}

	public static void onSnapshotObtainedFor(CameraSnapshotManager snapshotManager, CameraSnapshotTimer timer, Bitmap bitmap) {
		snapshotManager.onSnapshotObtained(timer, bitmap);
	}

	public static void snapshotInfoObtainedFor(CameraSnapshotManager snapshotManager, CameraSnapShotInfo snapShotInfo) {
		snapshotManager.snapshotInfoObtained(snapShotInfo);
	}

	/**
	 * Stores the info, null included. With new info and existing timers, it copies the map first
	 * because clearCameras empties timerHashMap through cancel. Cancelled timers cannot restart,
	 * so each is rebuilt through add with the same credentials and the new period.
	 */
	private void snapshotInfoObtained(CameraSnapShotInfo snapshotInfo) {
		this.snapshotInfo = snapshotInfo;

		if (snapshotInfo != null && timerHashMap.size() > 0) {
			HashMap<String, CameraSnapshotTimer> currentTimerHashMap = new HashMap<>(timerHashMap);
			clearCameras(false);

			for (CameraSnapshotTimer timer : currentTimerHashMap.values()) {
				add(timer.snapshotId, CameraSnapshotTimer.getCameraQuality(timer), CameraSnapshotTimer.getBaseUrl(timer), CameraSnapshotTimer.getUsername(timer), CameraSnapshotTimer.getPassword(timer));
			}
		}
	}

	@Override
	public void onRefreshStateUpdated(Model.SubModel model) {
	}

	@Override
	public void onRefreshStart() {

		if (snapshotInfo == null)
		{
			if (cameraSnapShotInfoTask != null)
			{
				cameraSnapShotInfoTask.cancel(true);
				cameraSnapShotInfoTask = null;
			}

			cameraSnapShotInfoTask = new CameraSnapShotInfoTask(Model.getInstance().getCameraModel());

		}
	}

	@Override
	public void onRefreshFinish() { }

	/**
	 * Does nothing until snapshot info is held, or when a timer already exists for the id;
	 * otherwise builds, registers and starts one. Calls made before the info arrives are not
	 * queued.
	 */
	public void add(String snapshotId, String cameraQuality, String baseUrl, String user, String password) {
		if (snapshotInfo != null) {

			CameraSnapshotTimer timer = obtainRunnableWithSnapshotId(snapshotId);
			if (timer == null) {
				timer = new CameraSnapshotTimer();
				timer.snapshotId = snapshotId;

				CameraSnapshotTimer.setBaseUrl(timer, baseUrl);
				CameraSnapshotTimer.setPeriodInMillis(timer, snapshotInfo.periodInMillis);
				CameraSnapshotTimer.setUsername(timer, user);
				CameraSnapshotTimer.setPassword(timer, password);

				CameraSnapshotTimer.setCameraQuality(timer, cameraQuality);
				CameraSnapshotTimer.setParent(timer, this);

				// Registered before start so remove and clearCameras can find it.
				timerHashMap.put(timer.snapshotId, timer);

				timer.start();
			}
		}
	}

	/**
	 * Unknown ids are ignored; cancel also removes the map entry.
	 */
	public void remove(String snapshotId) {
		CameraSnapshotTimer timer = obtainRunnableWithSnapshotId(snapshotId);
		if (timer != null) {
			CameraSnapshotTimer.cancelSnapshot(timer);
		}
	}

	/**
	 * Ids are collected first because cancelling removes entries from timerHashMap, which would
	 * break iteration over its values.
	 */
	public void clearCameras(boolean clearImageCache) {
		ArrayList<String> snapshotIds = new ArrayList<>();
		for (CameraSnapshotTimer timer : timerHashMap.values()) {
			if (timer != null) {
				snapshotIds.add(timer.snapshotId);
			}
		}

		for (String snapshotId : snapshotIds) {
			CameraSnapshotTimer timer = obtainRunnableWithSnapshotId(snapshotId);
			if (timer != null) {
				CameraSnapshotTimer.cancelSnapshot(timer);
			}
		}

		if (clearImageCache) {
			CCImageDownloadManager.getInstance().clearMemory();
		}
	}

	/**
	 * Duplicates are ignored, so each listener is called once per event.
	 */
	public void addListener(CameraSnapshotListener listener) {
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public void removeListener(CameraSnapshotListener listener) {
		listeners.remove(listener);
	}

	public static class CameraSnapShotInfoResponse extends DataResponse
	{
		private CameraSnapShotInfo info = null;

		public CameraSnapShotInfo getInfo() {
			return info;
		}

		public void setInfo(CameraSnapShotInfo value) {
			info = value;
		}
	}

	/**
	 * Starts itself from its constructor on AsyncTask's thread pool; the integer resource is
	 * passed to CCDataTask.
	 */
	public static class CameraSnapShotInfoTask extends CCDataTask
	{
		private static final String TAG = "CameraSnapShotInfoTask";

		private CameraSnapShotInfoTask(CameraModel model) {
			super(model.getContext().getResources().getInteger(R.integer.MAX_CONNECTION_RETRIES));

			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);
		}

		@Override
		public final ResponseCode readResponseCode(HttpURLConnection connection) throws IOException, CloneNotSupportedException {
			ResponseCode responseCode = super.readResponseCode(connection);

			InputStream is = connection.getInputStream();
			try {
				readInfo(is);
			} catch (ParseException e) {
				responseCode = ResponseCode.FAILURE;
			}

			return responseCode;
		}

		private void readInfo(InputStream is) throws IOException, ParseException {
			JsonReader reader = new JsonReader(new InputStreamReader(is, StandardCharsets.UTF_8));
			CameraSnapShotInfo info = new CameraSnapShotInfo();
			try {
				if (reader.peek() == JsonToken.BEGIN_OBJECT) {
					reader.beginObject();
				} else {
					throw new ParseException("Token is not BEGIN_OBJECT", 0);
				}

				while (reader.hasNext()) {
					String fieldName = reader.nextName();
					if (fieldName.equalsIgnoreCase(CAMERA_SNAPSHOT_INFO_FIELD_NAME_HOST) ||
							fieldName.equalsIgnoreCase(CAMERA_SNAPSHOT_INFO_FIELD_NAME_PORT))
					{
						reader.nextString();
					}
					else if (fieldName.equalsIgnoreCase(CAMERA_SNAPSHOT_INFO_FIELD_NAME_PERIOD))
					{
						// JsonReader.nextString also returns JSON numbers as text. Long.valueOf
						// accepts only a decimal integer, and NumberFormatException is not caught
						// here.
						info.periodInMillis = Long.valueOf(reader.nextString());
					}
					else
					{
						reader.skipValue();
					}
				}

				reader.endObject();
				((CameraSnapShotInfoResponse)response).setInfo(info);
			} finally {
				try {
					reader.close();
				} catch (Exception e) {}
			}
		}

		@Override
		public final void onPostExecute(Object result) {
			CameraSnapShotInfoResponse response = (CameraSnapShotInfoResponse)result;

			if (!isCancelled()) {
				if (response != null && response.isSuccess()) {
					snapshotInfoObtainedFor(CameraSnapshotManager.getInstance(), response.getInfo());
				} else {
					snapshotInfoFailureFor(CameraSnapshotManager.getInstance());
				}
			}
		}

		@Override
		public final String getRequestMethod() {
			return "GET";
		}

		@Override
		public final DataResponse createDataResponse() {
			return new CameraSnapShotInfoResponse();
		}

		@Override
		public final String getUrl() {
			String api_url = String.format(Model.getInstance().getContext().getString(R.string.api_url_snapsho_init),Model.getInstance().getContext().getString(R.string.api_url_host_name));
			return api_url;
		}

		@Override
		public final String getLogTag() {
			return TAG;
		}
	}

	public static class CameraSnapShotImageResponse extends DataResponse
	{
		private Bitmap bitmap;

		public Bitmap getBitmap()
		{
			return bitmap;
		}

		public void setBitmap(Bitmap value)
		{
			bitmap = value;
		}
	}

	public enum SnapShotQuality{
		THUMBNAIL,
		MAX_RESOLUTION
	}
	/**
	 * Fetches one snapshot with its own HTTP client instead of the base task's connection; getUrl
	 * and getRequestMethod only report the values used.
	 */
	public static class CameraSnapShotImageTask extends CCDataTask
	{
		private static final String TAG = "CameraSnapShotImageTask";
		private String url;
		private String username;
		private String password;

		/**
		 * Held weakly so a pending task does not keep a dropped timer alive.
		 */
		private WeakReference<CameraSnapshotTimer> runnable;

		public CameraSnapShotImageTask(CameraSnapshotTimer timerRunnable,String baseURL,String user,String password) {
			super(0);
			url = baseURL;
			this.username = user;
			this.password = password;
			runnable = new WeakReference<>(timerRunnable);
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, (Void[]) null);

		}


		private static void closeClient(CloseableHttpClient client) {
			try {
				client.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		@Override
		public final DataResponse doInBackground(Void[] voids) {
			return fetchSnapshot();
		}

		/**
		 * Runs on the AsyncTask worker. Each returning path sets a code: NETWORK_FAILURE with no
		 * connected network, BAD_REQUEST when the first request throws, otherwise one mapped from
		 * the final status.
		 */
		public final CameraSnapShotImageResponse fetchSnapshot(){
			String apiUrlString = url;
			Log.e("snapshot=>", "ApiURL=>" + apiUrlString.toString() + "=method=>GET");

			CameraSnapShotImageResponse inputStream = new CameraSnapShotImageResponse();


			final ConnectivityManager connectivityManager = (ConnectivityManager) Model.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
			final NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
			if (activeNetwork != null && activeNetwork.isConnected()) {

				int timeoutSocket = 5000;
				int timeoutConnection = 5000;
				// Connect and connection-request timeouts of 5000 ms each; both clients share this
				// config.
				RequestConfig.Builder requestBuilder = RequestConfig.custom().setConnectTimeout(timeoutSocket).setConnectionRequestTimeout(timeoutConnection);
				HttpClientBuilder builder = HttpClientBuilder.create();
				builder.setDefaultRequestConfig(requestBuilder.build());
				CloseableHttpClient httpClient = builder.build();
				BasicHttpContext localContext = new BasicHttpContext();

				HttpGet httpGet = new HttpGet(apiUrlString);
				CredentialsProvider provider = new BasicCredentialsProvider();
				UsernamePasswordCredentials credentials = new UsernamePasswordCredentials(username, password);
				// AuthScope.ANY offers these credentials to any host that challenges.
				provider.setCredentials(AuthScope.ANY, credentials);

				builder = HttpClientBuilder.create();
				builder.setDefaultRequestConfig(requestBuilder.build());
				builder.setDefaultCredentialsProvider(provider);
				CloseableHttpClient credentialsClient = builder.build();

				HttpResponse httpResponse = null;
				try {
					// The credentials client answers auth challenges itself; the manual digest
					// step below runs only if the status is still 401.
					httpResponse = credentialsClient.execute(httpGet);
					Log.e("snapShotApiCall=>", "ApiURL=>" + apiUrlString + "=method=>GET=>Responsecode=>" +httpResponse.getStatusLine().getStatusCode());
					if(httpResponse.getStatusLine().getStatusCode()==401){
						Log.d(TAG, "doInBackground: HTTP_UNAUTHORIZED");
						Header authHeader = httpResponse.getFirstHeader(HttpHeaders.WWW_AUTHENTICATE);
						if (authHeader != null) {
							// Answer the digest challenge by hand and resend with the client that has no credentials provider
							DigestScheme digestScheme = new DigestScheme();
							try {
								// A malformed challenge or failed authenticate is only printed;
								// the request is still resent with whatever header was added.
								digestScheme.processChallenge(authHeader);
							} catch (MalformedChallengeException e) {
								e.printStackTrace();
							}
							UsernamePasswordCredentials usernamePasswordCredentials = new UsernamePasswordCredentials(username, password);
							try {
								Header authorization = digestScheme.authenticate(usernamePasswordCredentials, httpGet, localContext);
								httpGet.addHeader(authorization);
							} catch (AuthenticationException e) {
								e.printStackTrace();
							}

							try {
								// If the resend throws, httpResponse keeps the earlier 401, so the
								// result is AUTH_FAILURE.
								httpResponse = httpClient.execute(httpGet);
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					}
					int i =httpResponse.getStatusLine().getStatusCode();
					HttpEntity httpEntity = httpResponse.getEntity();
					Bitmap bitmap = null;
					if (httpEntity != null) {
						InputStream inputStream1 = null;
						try {
							inputStream1 = httpEntity.getContent();
							// The whole body is buffered in 8 KB reads before decoding;
							// decodeByteArray returns null for undecodable bytes, so a 200 can
							// still carry a null bitmap.
							final int bufferSize = 8192;
							byte[] buffer = new byte[bufferSize];
							ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
							int bytesRead;
							while ((bytesRead = inputStream1.read(buffer)) != -1) {
								byteArrayOutputStream.write(buffer, 0, bytesRead);
							}
							byte[] bb = byteArrayOutputStream.toByteArray();
							bitmap = BitmapFactory.decodeByteArray(bb, 0, bb.length,options);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}
					// Only a 200 attaches the bitmap; any other status leaves it null.
					if(i == 200){
						inputStream.setResponseCode(ResponseCode.SUCCESS);
						inputStream.setBitmap(bitmap);
					}else if(i==401){
						Log.d(TAG, "doInBackground: HTTP_UNAUTHORIZED");
						inputStream.setResponseCode(ResponseCode.AUTH_FAILURE);
					}else if(i==400){
						inputStream.setResponseCode(ResponseCode.BAD_REQUEST);
					}else{
						inputStream.setResponseCode(ResponseCode.REFRESH_FAILURE);
					}
				} catch (IOException e) {
					inputStream.setResponseCode(ResponseCode.BAD_REQUEST);
				} finally {
					// Both clients are closed on every path out of the try, exceptions included.
					closeClient(credentialsClient);
					closeClient(httpClient);
				}

			} else {
				inputStream.setResponseCode(ResponseCode.NETWORK_FAILURE);
			}

			return inputStream;
		}

		@Override
		public final String getRequestMethod() {
			return "GET";
		}

		@Override
		public final String getUrl() {
			return url;
		}

		@Override
		public final DataResponse createDataResponse() {
			return new CameraSnapShotImageResponse();
		}

		@Override
		public final void onPostExecute(Object result) {
			CameraSnapShotImageResponse response = (CameraSnapShotImageResponse)result;

			if (!isCancelled()) {
				CameraSnapshotTimer timer = runnable.get();
				if (timer != null) {
					CameraSnapshotTimer.clearSnapshotImageTask(timer);
					CameraSnapshotManager.onSnapshotObtainedFor(CameraSnapshotManager.getInstance(), timer, response.getBitmap());
				}
			}
		}

		@Override
		public final String getLogTag() {
			return TAG;
		}
	}

	/**
	 * Static entry the info task uses to report failure, which clears the held info.
	 */
	public static void snapshotInfoFailureFor(CameraSnapshotManager snapshotManager) {
		snapshotManager.snapshotInfoFailure();
	}
}
