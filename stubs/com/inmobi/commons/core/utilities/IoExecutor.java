// Stand-in for the InMobi SDK's I/O executor (not the real SDK): a pool of worker threads.
package com.inmobi.commons.core.utilities;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class IoExecutor {
    private static final IoExecutor INSTANCE = new IoExecutor();
    private final ExecutorService pool = Executors.newCachedThreadPool();

    public static IoExecutor getInstance() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        pool.execute(task);
    }
}
