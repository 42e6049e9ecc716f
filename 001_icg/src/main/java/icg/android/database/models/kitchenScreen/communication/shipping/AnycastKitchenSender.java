/*
 * Sends one request to a group of kitchen screens and returns the first successful reply, in the
 * manner of anycast. send builds a shuffled queue of clients from the targets and takes them in
 * batches of poolSize. sendBatch runs the caller's ClientSendFunction for each client of a batch
 * on the fixed thread pool, then waits on a one-count latch that the first successful callback, or
 * the last failure, releases. The first batch with a success wins and the clients still queued are
 * closed unused; if every batch fails, send throws with the last batch's error.
 */
package icg.android.database.models.kitchenScreen.communication.shipping;

import android.util.Log;

import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClient;
import icg.android.database.models.kitchenScreen.communication.client.IHioScreenClientFactory;
import icg.tpv.entities.devices.KitchenScreenDevice;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

public class AnycastKitchenSender {
    private final int poolSize;
    private final ExecutorService threadPool;
    /**
     * Close code passed to client.close whenever clients are released after a normal success or
     * failure.
     */
    private static final int CLOSE_NORMAL = 1000;
    /**
     * Seconds sendBatch waits for a batch; after that its tasks are cancelled, and the batch fails
     * unless a result was already stored.
     */
    private static final int WAIT_ANY_RESPONSE_TIMEOUT = 60;
    private static final int MAX_SIMULTANEOUS_CONNECTIONS = 5;
    /**
     * Kept by reference; prepareClients copies it before shuffling, so the caller's list order is
     * never changed.
     */
    private final List<KitchenScreenDevice> targets;
    private final IHioScreenClientFactory clientFactory;

    public AnycastKitchenSender(IHioScreenClientFactory clientFactory, List<KitchenScreenDevice> targets) {
        // At most 5 threads, never more than there are targets, and at least 1 so that an empty
        // target list still builds a pool and send can report that no screens were found.
        this.poolSize = Math.max(1, Math.min(MAX_SIMULTANEOUS_CONNECTIONS, targets.size()));
        this.targets = targets;
        this.clientFactory = clientFactory;
        this.threadPool = Executors.newFixedThreadPool(poolSize);
    }

    @FunctionalInterface
    public interface ClientSendFunction {
        void send(IHioScreenClient client, ClientResultCallback callback);

        interface ClientResultCallback {
            void onResult(IHioScreenClient.AckMessage result);

            /**
             * Does nothing by default; sendBatch's own callback overrides it to record the error
             * and count that client as finished.
             */
            default void onFailure(Exception e) {}
        }
    }

    /**
     * Example: with 7 usable targets and poolSize 5, the first batch has 5 clients; a second batch
     * of 2 runs only if all five fail or time out.
     */
    public String send(ClientSendFunction sendFunction) throws ExecutionException {
        Queue<IHioScreenClient> connectionQueue = prepareClients();

        // The queue is empty when there are no targets, when no target has an IP address, or when
        // creating every client threw.
        if (connectionQueue.isEmpty()) {
            throw new ExecutionException(new IllegalStateException("No kitchen screens found"));
        }

        ExecutionException handledException = null;

        while (!connectionQueue.isEmpty()) {
            List<IHioScreenClient> clients = new ArrayList<>();

            for (int i = 0; i < poolSize && !connectionQueue.isEmpty(); i++) {
                clients.add(connectionQueue.poll());
            }

            try {
                 String response = sendBatch(clients, sendFunction);
                 // The winning batch's clients were already closed by the winning callback; this
                 // closes only the queued clients that were never tried.
                 closeAll(new ArrayList<>(connectionQueue), CLOSE_NORMAL, "HIOPOS: SUCCESS");
                 return response;
            } catch (ExecutionException e) {
                handledException = e;
            }
        }
        // handledException holds only the error of the last batch that failed.
        throw new ExecutionException("All sockets attempts failed or timed out", handledException);
    }

    /**
     * Runs one batch concurrently. latch is released exactly once per outcome, pending counts
     * clients still unanswered, result keeps the first successful response and lastError keeps the
     * most recent failure.
     */
    private String sendBatch(List<IHioScreenClient> clients, ClientSendFunction sendFunction) throws ExecutionException {
        // Concurrency and atomic states
        CountDownLatch latch = new CountDownLatch(1);
        AtomicInteger pending = new AtomicInteger(clients.size());
        AtomicReference<String> result = new AtomicReference<>();
        AtomicReference<Exception> lastError = new AtomicReference<>();
        List<java.util.concurrent.Future<?>> futures = new ArrayList<>();

        for (IHioScreenClient client : clients) {
            // Submission stops early only when a fast client has already won before the loop
            // finished.
            if (latch.getCount() == 0) {
                break; // Winner already found
            }
            java.util.concurrent.Future<?> f = threadPool.submit(() -> sendFunction.send(client, new ClientSendFunction.ClientResultCallback() {
                public void onResult(IHioScreenClient.AckMessage result1) {
                    // Callbacks arriving after the latch opened are ignored, so they neither
                    // overwrite state nor close clients again.
                    if (latch.getCount() == 0) return; // Guard against late callbacks

                    if (!result1.isSuccess()) {
                        // An unsuccessful acknowledgement takes the failure path, so its response
                        // text becomes the lastError message.
                        onFailure(new ExecutionException(result1.getResponse(), null));
                        return;
                    }
                    // compareAndSet lets only the first success store its response, even when two
                    // callbacks run at the same moment.
                    if (result.compareAndSet(null, result1.getResponse())) {
                        // Winner! Stop others and release main thread
                        closeAll(clients, CLOSE_NORMAL, "HIOPOS: SUCCESS");
                        latch.countDown(); // Releases the await() instantly
                    } else {
                        // A success that lost the race is counted like any finished client.
                        checkDone();
                    }
                }

                public void onFailure(Exception e) {
                    lastError.set(e);
                    checkDone();
                }

                private void checkDone() {
                    // Example: with 3 clients, the third failure takes pending from 1 to 0 and
                    // releases the wait; a success before that releases it at once.
                    if (pending.decrementAndGet() == 0) {
                        latch.countDown(); // Releases the await() if all failed
                    }
                }
            }));
            futures.add(f);
        }

        try {
            // Main thread waits here efficiently
            if (!latch.await(WAIT_ANY_RESPONSE_TIMEOUT, TimeUnit.SECONDS)) {
                for (java.util.concurrent.Future<?> f : futures) {
                    f.cancel(true);
                }
            }
        } catch (InterruptedException e) {
            // Restores the interrupt flag that await cleared, so callers can still see it.
            Thread.currentThread().interrupt();
            closeAll(clients, -1, e.getMessage());
            throw new ExecutionException(e);
        }

        // No stored result means every client failed or the timeout passed before any success.
        if (result.get() == null) {
            closeAll(clients, CLOSE_NORMAL, "HIOPOS: FAILED");
            throw new ExecutionException("Batch sockets failed or timed out", lastError.get());
        }

        return result.get();
    }

    private Queue<IHioScreenClient> prepareClients() {
        List<KitchenScreenDevice> list = new ArrayList<>(targets);
        // Shuffling gives each send a random try order, so the first batch is not always the same
        // screens.
        java.util.Collections.shuffle(list);
        Queue<IHioScreenClient> queue = new java.util.ArrayDeque<>();
        for (KitchenScreenDevice hioScreenDevice : list) {
            try {
                // Devices without an IP are skipped, and a device whose client cannot be created
                // is silently left out of the queue.
                if (hioScreenDevice.getIpAddress() != null && !hioScreenDevice.getIpAddress().isEmpty())
                    queue.add(clientFactory.createClient(hioScreenDevice.getIpAddress(), hioScreenDevice.port));
            } catch (IOException | URISyntaxException ignored) {}
        }
        return queue;
    }

    /**
     * Each close failure is logged and the loop continues, so one broken client does not leave the
     * others open.
     */
    private void closeAll(List<IHioScreenClient> clients, int code, String reason) {
        for (IHioScreenClient c : clients) {
            try {
                c.close(code, reason);
            } catch (Exception e) {
                Log.e("ParallelSocketSender", "closeAll: ", e);
            }
        }
    }
}
