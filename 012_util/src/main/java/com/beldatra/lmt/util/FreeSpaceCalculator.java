/*
 * Gives the usable space of the disk holding a path, climbing to the nearest existing parent when
 * the path itself is not there yet.
 */
package com.beldatra.lmt.util;

import java.io.File;
import java.io.IOException;

/**
 * 计算磁盘可用空间.
 */
public final class FreeSpaceCalculator {

    private FreeSpaceCalculator() {
    }

    /**
     * 取得路径所在磁盘的可用空间；路径(文件或目录)尚不存在时，以其最近的已存在的上级目录计算.
     *
     * @param path 文件或目录路径
     * @return 可用的字节数
     * @throws IOException 路径中没有已存在的目录
     */
    public static long freeSpaceWindows(String path) throws IOException {
        // Made absolute first so a relative name like "x" has parents up to the root; otherwise
        // its parent would be null at once.
        File file = new File(path).getAbsoluteFile();
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        if (file == null) {
            throw new IOException("no existing directory in the path: " + path);
        }
        return file.getUsableSpace();
    }
}
