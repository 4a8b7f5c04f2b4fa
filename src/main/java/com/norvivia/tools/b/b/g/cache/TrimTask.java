/*
 * Background pass that prunes a FileCache. It deletes expired files and then, when a size limit is
 * set, deletes the oldest remaining files until their total fits. It reads the cache's
 * package-private directory and limits directly.
 */
package com.norvivia.tools.b.b.g.cache;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

class TrimTask implements Runnable {

    final FileCache cache;

    TrimTask(FileCache cache) {
        this.cache = cache;
    }

    @Override
    public void run() {
        try {
            //clean expired
            File directory = cache.directory;
            if (!directory.exists() && !directory.mkdirs()) {
                return;
            }
            File[] cacheFiles = cache.listCacheFiles();
            if (cacheFiles == null) {
                return;
            }
            // Sum of the sizes of the files kept as trimming candidates.
            long length = 0L;
            List files = new ArrayList();
            for (int i = 0; i < cacheFiles.length; i++) {
                File file = cacheFiles[i];
                if (cache.isExpired(file)) {
                    file.delete();
                    continue;
                }
                // With no size limit, surviving files are not collected, so the list stays empty
                // and nothing more is deleted.
                if ((!file.exists()) || (cache.maxSize == -1)) {
                    continue;
                }
                if (cache.maxSize <= 0) {
                    continue;
                }
                length += file.length();
                files.add(file);
            }

            // clean not need file
            Collections.sort(files, new FileAgeComparator(cache));
            Iterator it = files.iterator();
            File file = null;
            // The loop ends after 10001 deletion attempts even if the total is still over the
            // limit.
            int cnt = 10000;
            // Example: limit 100 and oldest-first sizes 60, 30 and 40 (total 130) deletes the
            // 60-byte file, leaving 70.
            while ((length > cache.maxSize) && (it.hasNext())) {
                try {
                    file = (File) it.next();
                    it.remove();
                    length -= file.length();
                    file.delete();
                } catch (Throwable localThrowable) {
                }
                if (--cnt < 0) {
                    break;
                }
            }
        } catch (Throwable localThrowable1) {
        }
    }

}
