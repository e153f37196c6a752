/*
 * Deletes the image cache folder depth first, removing files before the folder that holds them.
 */
package unnamed;

import java.io.File;

/**
 * Empties the SDK's image cache.
 */
final class CacheCleaner {

    static void clean() {
        delete(ImageResourceCache.directory());
    }

    private static void delete(File file) {
        // listFiles returns null for a plain file or a missing path, which ends the recursion.
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        file.delete();
    }
}
