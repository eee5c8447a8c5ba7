/*
 * Runs one request off the caller's thread and forwards every callback, and the request work
 * itself, to a listener. start drives a small state machine. With the network available it resets
 * the task to idle, so the start goes ahead. Without a network, a task still marked running
 * refuses to start. onSuccess and onError return the task to idle and onFailure marks it failed.
 * The state accessors are synchronized so the calling thread and the worker thread read the same
 * value.
 */
package com.evravex.manager.task;

import android.text.TextUtils;

import com.evravex.common.json.JsonObjectWrapper;
import com.evravex.common.view.ToastManager;
import com.evravex.manager.R;
import com.evravex.manager.application.CMYApplication;
import com.evravex.manager.task.TaskManager;
import com.evravex.manager.response.request.ApiRequest;
import com.evravex.common.request.CommonBaseRequest;

/**
 * 请求任务实体 ----
 *     
 */
public class RequestTask implements RequestListener, Runnable {

	private final int STATE_IDLE = 0;
	private final int STATE_RUNNING = 1;
	private final int STATE_DONE = 2;
	private final int STATE_FAILED = 3;

	// 任务状态
	private int state = STATE_IDLE;
	private String path;
	private CommonBaseRequest params;
	/**
	 * Initial request with code -100, used by the no-argument run if that is called before any
	 * start.
	 */
	private ApiRequest response = new ApiRequest(-100, null);

	/**
	 * All callbacks and the request work go through this listener; while it is null they are
	 * dropped.
	 */
	private RequestListener listener;

	/**
	 * 构造方法 初始化Task实例
	 * 
	 * @param listener
	 */
	public RequestTask(RequestListener listener) {
		this.listener = listener;
	}

	// 当前任务是否正在运行
	private synchronized boolean isRunning() {
		return state == STATE_RUNNING;
	}

	public synchronized void reset() {
		state = STATE_IDLE;
	}

	// 当前任务是否已经完成
	private synchronized boolean isFinished() {
		return state == STATE_DONE;
	}

	/**
	 * 开启任务
	 * 
	 * @param response
	 * @param params
	 */
	public final boolean start(ApiRequest response, String path, CommonBaseRequest params) {
		// With a connection, any earlier state is cleared, so this start always proceeds; without
		// one, a running task blocks it.
		if (CMYApplication.getInstance().getNetStatusManager().isNetworkAvailable()) {
			reset();
		}

		if (isRunning() || isFinished())
			return false;

		this.response = response;
		this.path = path;
		this.params = params;
		// onStart fires only for requests whose enabled flag is set.
		if (response.enabled) {
			onStart(response.requestCode);
		}
		// onStart runs on the caller's thread before the task is queued, so the listener sees it
		// before any result. The queued run gets this start's own path, params and request, so a
		// later start cannot overwrite them before it runs.
		TaskManager.execute(new Runnable() {
			@Override
			public void run() {
				RequestTask.this.run(path, params, response);
			}
		});
		return true;
	}

	private RequestTask replaceListener(RequestListener listener) {
		// Releases the old listener before swapping, so it is not left attached; passing the
		// current listener does nothing.
		if (this.listener != listener) {
			if (this.listener != null) {
				this.listener.release();
				this.listener = null;
			}
			this.listener = listener;
		}
		return this;
	}

	private synchronized void setState(final int state) {
		this.state = state;
	}

	@Override
	public final void run() {
		// Runnable entry point that uses the fields stored by the last start.
		run(path, params, response);
	}

	private void run(String path, CommonBaseRequest params, ApiRequest response) {
		// Marked running before the work; the listener callbacks move it back to idle or on to
		// failed.
		setState(STATE_RUNNING);
		try {
			// An empty path is reported as an error with no payload instead of being sent.
			if (TextUtils.isEmpty(path)) {
				onError(response.requestCode, null);
			} else {
				doRequest(path, params, response);
			}
		} catch (Exception e) {
			// Any exception becomes a server-error toast plus onFailure, and the state ends as
			// failed.
			e.printStackTrace();

			ToastManager.getInstance().show(R.string.cmy_str_server_error);
			onFailure(response.requestCode);
			setState(STATE_FAILED);
		}
	}

	@Override
	public void onStart(int requestCode) {
		if (listener != null)
			listener.onStart(requestCode);
	}

	@Override
	public void onError(int requestCode, JsonObjectWrapper error) {
		setState(STATE_IDLE);
		if (listener != null)
			listener.onError(requestCode, error);
	}

	@Override
	public void onSuccess(int requestCode, Object result) {
		setState(STATE_IDLE);
		if (listener != null)
			listener.onSuccess(requestCode, result);
	}

	@Override
	protected void finalize() throws Throwable {
		try {
			// Releases and drops the listener when the task is garbage collected.
			replaceListener(null);
		} finally {
			super.finalize();
		}
	}

	@Override
	public void doRequest(String path, CommonBaseRequest params, ApiRequest response) throws Exception {
		if (listener != null)
			listener.doRequest(path, params, response);
	}

	@Override
	public void release() {
		if (listener != null) {
			listener.release();
			listener = null;
		}
	}

	@Override
	public void onFailure(int requestCode) {
		setState(STATE_FAILED);
		if (listener != null)
			listener.onFailure(requestCode);
	}
}
