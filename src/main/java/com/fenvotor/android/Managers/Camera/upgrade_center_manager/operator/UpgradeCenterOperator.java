/*
 * Runs firmware and SDK downloads and uploads for upgrade items on a fixed pool of five threads.
 * The pool is created on first use, and an operation is refused while another with the same file
 * path is still tracked. Each operation reports back through this class's listener methods.
 * Failure and success callbacks drop that path's key before forwarding the event to an outer
 * listener, which is held weakly. cleanup() shuts the pool down and clears its keys, and the next
 * request builds a fresh pool.
 */
package com.fenvotor.android.Managers.Camera.upgrade_center_manager.operator;

import com.fenvotor.android.Managers.Camera.upgrade_center_manager.item.UpgradeCenterItem;
import com.fenvotor.android.utilities.CCObjectUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Acts as the listener for every operation it queues and passes each event on to the outer
 * listener. Download events are passed on with the operation's file, and upload events with the
 * invoking item.
 */
public class UpgradeCenterOperator implements UpgradeCenterOperation_Download_Listener, UpgradeCenterOperation_Upload_Listener {
    // MARK: - MEMBERS
    private WeakReference<UpgradeCenterOperatorListener> listener;

    /**
     * Used as both the core and maximum thread count, so at most five operations run at once.
     * Further operations wait in the pool's unbounded queue.
     */
    private static int MAX_QUABLE_OPERATION_COUNT = 5;

    /**
     * Null until the first request and again after cleanup(), which is why the callbacks check it
     * before removing keys.
     */
    public UpgradeThreadPoolExecutor operationQueue = null;

    // MARK: - CONSTRUCTOR
    public UpgradeCenterOperator(UpgradeCenterOperatorListener listener){
        // The outer listener is held weakly, so this operator does not keep it reachable. Once it
        // has been collected, every event is dropped without notice.
        this.listener = new WeakReference<UpgradeCenterOperatorListener>(listener);
    }

    // MARK: - INTERNAL
    private UpgradeThreadPoolExecutor getOperationQueue(){

        // Lazy creation lets a pool shut down by cleanup() be replaced on the next download or
        // upload request.
        if (this.operationQueue == null) {
            this.operationQueue = UpgradeThreadPoolExecutor.newFixedThreadPool(MAX_QUABLE_OPERATION_COUNT);
        }

        return this.operationQueue;
    }

    /**
     * Returns true when the download was queued. It returns false when an operation with the same
     * file path is already tracked.
     */
    private boolean downloadFromURL(String dlURL, String filePath, UpgradeCenterItem sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type){
        UpgradeThreadPoolExecutor queue = this.getOperationQueue();

        if (queue != null) {

            UpgradeCenterOperation_Download operation = new UpgradeCenterOperation_Download(dlURL, filePath, this, type);

            // Keys are file paths, so requesting the same firmware path twice while the first
            // request is pending or running is refused. The key is freed only by a success or
            // failure callback.
            if (queue.containsOperation(operation) == false) {
                queue.addOperation(operation);
                return true;
            }
        }

        return false;
    }

    /**
     * Queues an upload with the same path-based duplicate check as downloadFromURL. Unlike a
     * download, the operation keeps the sender so its callbacks can report the item.
     */
    private boolean uploadWithObject(UpgradeCenterOperation_Upload.UpgradeCenterOperation_Upload_Object obj, UpgradeCenterItem sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type){
        UpgradeThreadPoolExecutor queue = this.getOperationQueue();

        if (queue != null) {
            UpgradeCenterOperation_Upload operation = new UpgradeCenterOperation_Upload(obj, sender, this, type);

            if (queue.containsOperation(operation) == false) {
                queue.addOperation(operation);
                return true;
            }
        }

        return false;
    }

    /**
     * Any type other than FIRMWARE takes the SDK path, name and upload state. The item supplies
     * the command and HTTP method for that state.
     */
    public static UpgradeCenterOperation_Upload.UpgradeCenterOperation_Upload_Object buildUploadObject(UpgradeCenterItem sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type){

        String file_path = (type == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE) ? sender.firmwareFilePath() : sender.sdkFilePath();
        String file_name = (type == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE) ? sender.firmwareFileName() : sender.sdkFileName();

        UpgradeCenterItem.UpgradeCenterItemState state = (type == UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE) ? UpgradeCenterItem.UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_FIRMWARE_UPLOAD : UpgradeCenterItem.UpgradeCenterItemState.UpgradeCenterItemState_UPLOAD_SDK_UPLOAD;

        String command = sender.obtainCommandFor(state);
        String http_method = sender.obtainHTTPMethodFor(state);

        return new UpgradeCenterOperation_Upload.UpgradeCenterOperation_Upload_Object(
                sender.upgradeId(),
                file_path,
                sender.ip_address(),
                file_name,
                command,
                http_method,
                sender.isUploadMultipart(),
                sender.isUploadStreamed(),
                sender.parseByteStreamForType(type)
        );
    }

    // MARK: - PUBLIC
    public void cleanup(){
        // shutdownNow interrupts running operations, discards queued ones and clears every key.
        // Nulling the field lets getOperationQueue build a new pool later.
        if (this.operationQueue != null)
        {
            this.operationQueue.shutdownNow();
            this.operationQueue = null;
        }
    }

    /**
     * Returns the result of downloadFromURL, so false means a download to the same firmware file
     * path is already tracked.
     */
    public boolean downloadFirmware(UpgradeCenterItem sender){
        return downloadFromURL(sender.firmwareURL(), sender.firmwareFilePath(), sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE);
    }

    public boolean downloadSDK(UpgradeCenterItem sender){
        return downloadFromURL(sender.sdkURL(), sender.sdkFilePath(), sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
    }

    /**
     * Builds the upload description from the item's firmware fields and then queues it under the
     * same duplicate rule as downloads.
     */
    public boolean uploadFirmware(UpgradeCenterItem sender){
        UpgradeCenterOperation_Upload.UpgradeCenterOperation_Upload_Object obj = buildUploadObject(sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE);
        return uploadWithObject(obj, sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.FIRMWARE);
    }

    public boolean uploadSDK(UpgradeCenterItem sender){
        UpgradeCenterOperation_Upload.UpgradeCenterOperation_Upload_Object obj = buildUploadObject(sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
        return uploadWithObject(obj, sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type.SDK);
    }

    public boolean isBusy(){
        // Reads operationQueue directly rather than through getOperationQueue, so calling this
        // before any operation or after cleanup() reports not busy without building a pool.
        int count = (this.operationQueue != null) ? this.operationQueue.getActiveCount() : 0;

        // getActiveCount counts only threads that are running a task. Operations still waiting in
        // the queue do not make this true.
        return (count > 0);
    }

    // MARK: - DOWNLOAD LISTENER
    @Override
    public void onDownloadFailure(UpgradeCenterOperation_Download sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type){
        // The key is removed before the outer listener is told. A retry requested from inside
        // onDownloadFailure is therefore not refused as a duplicate.
        if (this.operationQueue != null) this.operationQueue.removeOperation(sender);

        UpgradeCenterOperatorListener hearer = listener.get();
        if (hearer != null) {
            hearer.onDownloadFailure(sender.file(), type);
        }
    }

    /// when a download operation receives progress
    @Override
    public void onDownloadPercentUpdated(UpgradeCenterOperation_Download sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type, int pct){
        // Progress leaves the keys untouched, because the operation is still running.
        UpgradeCenterOperatorListener hearer = listener.get();
        if (hearer != null) {
            hearer.onDownloadPercentUpdated(sender.file(), type, pct);
        }
    }

    /// when a download operation begins
    @Override
    public void onDownloadStart(UpgradeCenterOperation_Download sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type){
        UpgradeCenterOperatorListener hearer = listener.get();
        if (hearer != null) {
            hearer.onDownloadStart(sender.file(), type);
        }
    }

    /// when a download operation completes successfully
    @Override
    public void onDownloadSuccess(UpgradeCenterOperation_Download sender, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type){

        // Frees the path so the same file can be downloaded again, before the listener is
        // notified.
        if (this.operationQueue != null) this.operationQueue.removeOperation(sender);

        UpgradeCenterOperatorListener hearer = listener.get();
        if (hearer != null) {
            hearer.onDownloadSuccess(sender.file(), type);
        }
    }

    // MARK: - UPLOAD LISTENER

    /// called when an upload operation fails
    @Override
    public void onUploadFailure(UpgradeCenterOperation_Upload sender, UpgradeCenterItem invoker, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type){
        // Frees the key first, as the download failure callback does, so the listener can queue
        // the upload again.
        if (this.operationQueue != null) this.operationQueue.removeOperation(sender);

        UpgradeCenterOperatorListener hearer = listener.get();
        if (hearer != null) {
            hearer.onUploadFailure(invoker, type);
        }
    }

    /// when an upload operation receives progress
    @Override
    public void onUploadPercentUpdated(UpgradeCenterOperation_Upload sender, UpgradeCenterItem invoker, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type, int pct){
        UpgradeCenterOperatorListener hearer = listener.get();
        if (hearer != null) {
            hearer.onUploadPercentUpdated(invoker, type, pct);
        }
    }

    /// when an upload operation begins
    @Override
    public void onUploadStart(UpgradeCenterOperation_Upload sender, UpgradeCenterItem invoker, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type){
        UpgradeCenterOperatorListener hearer = listener.get();
        if (hearer != null) {
            hearer.onUploadStart(invoker, type);
        }
    }

    /// when an upload operation receives data
    @Override
    public void onUploadDataRecieved(UpgradeCenterOperation_Upload sender, UpgradeCenterItem invoker, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type , List<String> data){
        // The received lines are passed to the outer listener unchanged.
        UpgradeCenterOperatorListener hearer = listener.get();
        if (hearer != null) {
            hearer.onUploadDataRecieved(invoker, type, data);
        }
    }

    /// when an upload operation completes successfully
    @Override
    public void onUploadSuccess(UpgradeCenterOperation_Upload sender, UpgradeCenterItem invoker, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type){
        // Uses the field directly; a callback that arrives after cleanup() has nulled the pool
        // has no key to free and skips it.
        if (this.operationQueue != null) this.operationQueue.removeOperation(sender);

        UpgradeCenterOperatorListener hearer = listener.get();
        if (hearer != null) {
            hearer.onUploadSuccess(invoker, type);
        }
    }


    /**
     * Thread pool that also records the file path of each operation it was handed. The operator
     * uses these paths to refuse duplicates.
     */
    public static class UpgradeThreadPoolExecutor extends ThreadPoolExecutor{
        /**
         * AbortPolicy throws RejectedExecutionException for a rejected task. With an unbounded
         * queue, that happens only once the pool is shut down.
         */
        private static final RejectedExecutionHandler defaultHandler = new AbortPolicy();
        private UpgradeThreadPoolExecutor(int corePoolSize,
                                   int maxPoolSize,
                                   long keepAliveTime,
                                   TimeUnit unit,
                                   BlockingQueue<Runnable> workQueue) {
            super(corePoolSize, maxPoolSize, keepAliveTime, unit, workQueue,
                    Executors.defaultThreadFactory(), defaultHandler);
        }

        /**
         * Holds one entry per accepted operation, in the order they were added. Entries are
         * removed by the operator's success and failure callbacks, or cleared all at once by
         * shutdownNow.
         */
        private ArrayList<String> keys = new ArrayList<>();

        public static UpgradeThreadPoolExecutor newFixedThreadPool(int pool) {
            // Core and maximum sizes are equal, so the pool never grows past its core threads. The
            // zero keep-alive has no effect on core threads unless core timeout is enabled.
            return new UpgradeThreadPoolExecutor(pool, pool, 0L, TimeUnit.MILLISECONDS,
                    new LinkedBlockingQueue<>());
        }

        public void addOperation(UpgradeCenterOperation cmd) {
            ((UpgradeCenterOperation) CCObjectUtil.uncheckedCast(cmd)).executeOnExecutor(this, (Void[]) null); //This executes the task on this executor
            keys.add(cmd.getFilePath()); //Adds the key to the keys array
        }

        public boolean containsOperation(UpgradeCenterOperation cmd) {
            // Compares only the file path, not the operation type or direction. A download and an
            // upload with the same path count as the same operation.
            return keys.contains(cmd.getFilePath());
        }

        public void removeOperation(UpgradeCenterOperation cmd) {
            // ArrayList.remove(Object) drops the first matching entry and does nothing if the path
            // is absent.
            keys.remove(cmd.getFilePath());
        }

        @Override
        public List<Runnable> shutdownNow(){
            // Keys are cleared before the pool stops, so callbacks that still arrive find nothing
            // left to remove.
            keys.clear();
            return super.shutdownNow();
        }
    }

    // MARK: - LISTENERS
    public interface UpgradeCenterOperatorListener{
        /**
         * Download events identify the operation by its file string. Upload events below identify
         * it by the item that started it.
         */
        void onDownloadFailure(String file, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type);
        void onDownloadPercentUpdated(String file, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type ,int pct);
        void onDownloadStart(String file, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type);
        void onDownloadSuccess(String file, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type);

        void onUploadFailure(UpgradeCenterItem invoker, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type);
        void onUploadPercentUpdated(UpgradeCenterItem invoker, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type ,int pct);
        void onUploadStart(UpgradeCenterItem invoker, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type);
        /**
         * Receives the list of lines that an upload operation reports while it runs.
         */
        void onUploadDataRecieved(UpgradeCenterItem invoker,UpgradeCenterItem.UpgradeCenterOperation_Task_Type type, List<String> data);
        void onUploadSuccess(UpgradeCenterItem invoker, UpgradeCenterItem.UpgradeCenterOperation_Task_Type type);

    }
}
